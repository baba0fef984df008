/*
 * Displays a typed list of RowDetailsModel as title and value pairs, with no click handling.
 * Because the list is generic, elements come out already typed and bindRow needs no cast.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.viewmodels.RowDetailsModel;

import java.util.ArrayList;
import java.util.List;

public class RowDetailsAdapter extends RecyclerView.Adapter<RowDetailsAdapter.RowDetailsHolder> {
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    Context context;
    /**
     * Typed as RowDetailsModel, so a wrong element type is rejected at compile time instead of at
     * bind.
     */
    List<RowDetailsModel> items = new ArrayList<>();
    AppPreferences preferences;

    /**
     * Keeps the caller's list reference, so later changes show after the adapter is notified.
     */
    public RowDetailsAdapter(Context context, List<RowDetailsModel> items) {
        this.context = context;
        this.items = items;
        preferences = new AppPreferences(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RowDetailsHolder holder, int position) {
        bindRow(holder, position);
    }

    /**
     * Copies only title and value into their views; nothing else on the row changes, so there is
     * no state to reset on recycling.
     */
    public void bindRow(final RowDetailsHolder holder, int position) {
        final RowDetailsModel model = items.get(position);
        holder.titleView.setText(model.title);
        holder.valueView.setText(model.value);
    }


    @Override
    public RowDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself.
        View rowView = layoutInflater.inflate(R.layout.row_row_details, parent, false);
        return new RowDetailsHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Looks up the title and value views once per inflated row.
     */
    public class RowDetailsHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public TextView titleView;
        public TextView valueView;

        public RowDetailsHolder(View rowView) {
            super(rowView);
            titleView = rowView.findViewById(R.id.row_row_title);
            valueView = rowView.findViewById(R.id.row_row_value);
            this.rowView = rowView;
        }
    }
}
