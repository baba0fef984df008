package fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.viewmodels.info.ProductSocialMedia;

import java.util.ArrayList;
import java.util.List;

import app.product.adapter.SocialMediaAdapter;

/**
 * The Social tab of the product details: the product's social media posts, listed.
 */
public class SocialMediaFragment extends Fragment {
    private static final String ARG_POSTS = "posts";

    public static SocialMediaFragment newInstance(String itemId, Context context, List<ProductSocialMedia> posts, Dialog progressDialog) {
        SocialMediaFragment fragment = new SocialMediaFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_POSTS, new ArrayList<>(posts));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_media, container, false);
        List<ProductSocialMedia> posts = requireArguments().getParcelableArrayList(ARG_POSTS);
        RecyclerView list = view.findViewById(R.id.rvSocialMedia);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(new SocialMediaAdapter(posts, null));
        return view;
    }
}
