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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.ItemApi2;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.info.ProductSocialMedia;

import java.util.ArrayList;
import java.util.List;

import app.product.adapter.SocialMediaAdapter;

/**
 * The Social tab of the product details: the product's social media posts. View (or a tap on the
 * card) opens the post's URL; Delete asks, then removes the post on the server
 * (ItemApi2.deleteItem) and from the list. The server offers no call to change a post, so Edit
 * does nothing.
 */
public class SocialMediaFragment extends Fragment implements SocialMediaAdapter.SocialMediaListener {
    private static final String ARG_ITEM_ID = "itemId";
    private static final String ARG_POSTS = "posts";

    private Context context;
    private Dialog progressDialog;
    private SocialMediaAdapter adapter;
    private View emptyView;
    private List<ProductSocialMedia> posts;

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
        if (context == null) {
            context = requireContext();
        }
        View view = inflater.inflate(R.layout.fragment_social_media, container, false);
        posts = requireArguments().getParcelableArrayList(ARG_POSTS);
        if (posts == null) {
            posts = new ArrayList<>();
        }
        emptyView = view.findViewById(R.id.tvNoSocialPosts);
        RecyclerView list = view.findViewById(R.id.rvSocialMedia);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SocialMediaAdapter(posts, this);
        list.setAdapter(adapter);
        updateEmptyView();
        return view;
    }

    private void updateEmptyView() {
        emptyView.setVisibility(posts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onView(ProductSocialMedia item) {
        if (item.getPostUrl() == null || item.getPostUrl().trim().isEmpty()) {
            Toast.makeText(context, "This post has no link", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPostUrl().trim())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app can open this link", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEdit(ProductSocialMedia item) {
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

    private void deletePost(ProductSocialMedia item) {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // deleteItem reports success as "" through onSuccess, and any other text is the server's
        // message.
        new ItemApi2(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                dismissProgress();
                if ("".equals(response)) {
                    adapter.removeItem(item);
                    updateEmptyView();
                } else {
                    Toast.makeText(context, String.valueOf(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                dismissProgress();
                Toast.makeText(context, errorBody, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }).deleteItem(item.getId());
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
