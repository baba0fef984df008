package fragments;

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
import com.telmelix.nexchar.models.viewmodels.info.ItemSpecification;

import java.util.ArrayList;

import app.product.adapter.SpecificationAdapter;

/**
 * The Specifications tab of the product details: one label/value row per specification, or a
 * message when there is none.
 */
public class SpecificationsFragment extends Fragment {
    private static final String ARG_SPECIFICATIONS = "specifications";

    public static SpecificationsFragment newInstance(ArrayList<ItemSpecification> specifications) {
        SpecificationsFragment fragment = new SpecificationsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_SPECIFICATIONS, specifications);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_specifications, container, false);
        ArrayList<ItemSpecification> specifications = requireArguments().getParcelableArrayList(ARG_SPECIFICATIONS);
        if (specifications == null) {
            specifications = new ArrayList<>();
        }
        RecyclerView list = view.findViewById(R.id.rvSpecifications);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new SpecificationAdapter(specifications));
        view.findViewById(R.id.tvNoSpecifications).setVisibility(specifications.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }
}
