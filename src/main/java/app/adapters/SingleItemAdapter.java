/*
 * Shows a list of plain strings, one per row, and reports the tapped string to a ResultCallback.
 * No formatting is applied; each row's text is the list element itself.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class SingleItemAdapter extends RecyclerView.Adapter<SingleItemAdapter.SingleItemViewHolder> {
    Context context;
     List<String> items = new ArrayList<>();
    AppPreferences prefs;
    String tag = "OrderAdapter";
    private final ViewBinderHelper swipeHelper = new ViewBinderHelper();
     ResultCallback listener;

    /**
     * Keeps the caller's list and callback by reference.
     */
    public SingleItemAdapter( Context context,  List<String> items,  ResultCallback listener) {
        this.context = context;
        this.items = items;
        prefs = new AppPreferences(context);
        this.listener = listener;
    }

    @Override
    public SingleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_single_item, parent, false);
        return new SingleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SingleItemViewHolder holder, int position) {
        bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void bind( SingleItemViewHolder holder, int position) {
        swipeHelper.setOpenOnlyOne(true);
        holder.titleView.setText((items.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string is looked up when the row is clicked, using the position captured at
                // bind time.
                listener.onResult(items.get(position));

            }
        });

    }


    /**
     * Holds the row's single title view and the item view that receives the click.
     */
    public class SingleItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View itemView;

        public SingleItemViewHolder( View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            this.itemView = itemView;
        }

    }
}
