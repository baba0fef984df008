package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telmelix.nexchar.R;

/**
 * The Description tab of the product details: the short description above the full one. An empty
 * text hides its view.
 */
public class DescriptionFragment extends Fragment {
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_SHORT_DESCRIPTION = "shortDescription";

    public static DescriptionFragment newInstance(String description, String shortDescription) {
        DescriptionFragment fragment = new DescriptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DESCRIPTION, description);
        args.putString(ARG_SHORT_DESCRIPTION, shortDescription);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description, container, false);
        Bundle args = requireArguments();
        show((TextView) view.findViewById(R.id.tvShortDescription), args.getString(ARG_SHORT_DESCRIPTION));
        show((TextView) view.findViewById(R.id.tvDescription), args.getString(ARG_DESCRIPTION));
        return view;
    }

    private void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null || text.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }
}
