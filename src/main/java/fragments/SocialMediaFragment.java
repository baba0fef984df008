package fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ItemApi2;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.info.ProductSocialMedia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.product.adapter.SocialMediaAdapter;

/**
 * The Social tab of the product details: the product's social media posts. Add post and Edit open
 * the post's fields and save them through ItemApi2.saveSocialPost; View (or a tap on the card)
 * opens the post's URL; Delete asks, then removes the post through ItemApi2.deleteSocialPost.
 */
public class SocialMediaFragment extends Fragment implements SocialMediaAdapter.SocialMediaListener {
    private static final String ARG_ITEM_ID = "itemId";
    private static final String ARG_POSTS = "posts";

    private Context context;
    private Dialog progressDialog;
    private SocialMediaAdapter adapter;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    /** itemId is the product the posts belong to; progressDialog is shown while the server works. */
    public static SocialMediaFragment newInstance(String itemId, Context context, List<ProductSocialMedia> posts, Dialog progressDialog) {
        SocialMediaFragment fragment = new SocialMediaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_ID, itemId);
        args.putParcelableArrayList(ARG_POSTS, new ArrayList<>(posts));
        fragment.setArguments(args);
        fragment.context = context;
        fragment.progressDialog = progressDialog;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the tab adapter restores was not made by newInstance.
        if (context == null) {
            context = requireContext();
            progressDialog = ((BaseActivity) requireActivity()).progressDialog;
        }
        View view = inflater.inflate(R.layout.fragment_social_media, container, false);
        List<ProductSocialMedia> posts = requireArguments().getParcelableArrayList(ARG_POSTS);
        RecyclerView list = view.findViewById(R.id.rvSocialMedia);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new SocialMediaAdapter(posts, this);
        list.setAdapter(adapter);
        view.findViewById(R.id.btnAddPost).setOnClickListener(v -> showPostDialog(null));
        return view;
    }

    @Override
    public void onView(ProductSocialMedia item) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPostUrl())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open this link", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEdit(ProductSocialMedia item) {
        showPostDialog(item);
    }

    @Override
    public void onDelete(ProductSocialMedia item) {
        new AlertDialog.Builder(context)
                .setTitle("Delete post")
                .setMessage("Do you want to delete this " + item.getPlatformName() + " post?")
                .setPositiveButton("Delete", (dialog, which) -> deletePost(item))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** A new post of the item when post is null, else the post's fields to change. */
    private void showPostDialog(ProductSocialMedia post) {
        View form = LayoutInflater.from(context).inflate(R.layout.dialog_social_post, null);
        Spinner platform = form.findViewById(R.id.spSocialPlatform);
        EditText url = form.findViewById(R.id.etPostUrl);
        EditText campaign = form.findViewById(R.id.etCampaignName);
        EditText notes = form.findViewById(R.id.etPostNotes);
        EditText postedDate = form.findViewById(R.id.etPostedDate);
        postedDate.setText(dateFormat.format(new Date()));
        if (post != null) {
            // The platform list is in the order of the platform ids.
            platform.setSelection(post.getSocialPlatformId() - ProductSocialMedia.PLATFORM_FACEBOOK);
            url.setText(post.getPostUrl());
            campaign.setText(post.getCampaignName());
            notes.setText(post.getNotes());
            if (post.getPostedDate() != null) postedDate.setText(dateFormat.format(post.getPostedDate()));
        }
        new AlertDialog.Builder(context)
                .setTitle(post == null ? "Add post" : "Edit post")
                .setView(form)
                .setPositiveButton("Save", (dialog, which) -> savePost(post,
                        String.valueOf(ProductSocialMedia.PLATFORM_FACEBOOK + platform.getSelectedItemPosition()),
                        url.getText().toString().trim(), campaign.getText().toString().trim(),
                        notes.getText().toString().trim(), postedDate.getText().toString().trim()))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /** saveSocialPost takes the item's id for a new post and the post's id for an edited one. */
    private void savePost(ProductSocialMedia post, String platformId, String url, String campaign, String notes, String postedDate) {
        progressDialog.show();
        new ItemApi2(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                ProductSocialMedia saved = null;
                try {
                    saved = new Gson().fromJson((String) response, ProductSocialMedia.class);
                } catch (JsonSyntaxException e) {
                    // An error body, which saveSocialPost also hands on through onSuccess.
                }
                if (saved == null || saved.getId() == null) {
                    Toast.makeText(context, "Failed to save data", Toast.LENGTH_SHORT).show();
                } else if (post == null) {
                    adapter.addItem(saved);
                } else {
                    adapter.updateItem(saved);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                failed(errorBody);
            }

            @Override
            public void onError(String error) {
                failed(error);
            }
        }).saveSocialPost(post == null ? requireArguments().getString(ARG_ITEM_ID) : post.getId(),
                platformId, url, campaign, notes, postedDate);
    }

    private void failed(String message) {
        progressDialog.dismiss();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private void deletePost(ProductSocialMedia item) {
        progressDialog.show();
        // deleteSocialPost reports success as "" through onSuccess, and any other text is the server's
        // message.
        new ItemApi2(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                if ("".equals(response)) {
                    adapter.removeItem(item);
                } else {
                    Toast.makeText(context, String.valueOf(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                failed(errorBody);
            }

            @Override
            public void onError(String error) {
                failed(error);
            }
        }).deleteSocialPost(item.getId());
    }
}
