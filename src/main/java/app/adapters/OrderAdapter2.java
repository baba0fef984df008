/*
 * Lists time zone entries as single-line rows showing each entry's zoneId, and passes the tapped
 * TimeZoneEntry to the ResultCallback given in the constructor. Every element of the list must be
 * a TimeZoneEntry or the cast in bind fails.
 */
package app.adapters;

import android.content.Context;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;

import java.util.ArrayList;
import java.util.List;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.support.TimeZoneEntry;

public class OrderAdapter2 extends RecyclerView.Adapter<OrderAdapter2.OrderViewHolder> {

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View rowView;

        public OrderViewHolder(View rowView) {
            super(rowView);
            titleView = rowView.findViewById(R.id.title);
            this.rowView = rowView;
        }
    }
    /**
     * Replaced by the caller's list in the constructor; the adapter reads it in place.
     */
    List items = new ArrayList<>();
    Context context;
    AppPreferences prefs;
    /**
     * Receives the TimeZoneEntry of the tapped row.
     */
    ResultCallback listener;
    String tag= "OrderAdapter";

    public OrderAdapter2(Context con, List data, ResultCallback callback) {
        context = con;
        items = data;
        prefs = new AppPreferences(con);
        listener = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // row_single_item supplies only the title label the holder looks up.
        View userView = inflater.inflate(R.layout.row_single_item, parent, false);
        return new OrderViewHolder(userView);
    }


    @Override
    public void onBindViewHolder(OrderViewHolder holder, int pos) {
        bind(holder, pos);
    }

    // Involves populating data into the item through holder
    public void bind(final OrderViewHolder holder, final int position) {
        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        // Kept final so the tap handler returns this row's entry even after the holder is
        // recycled.
        final TimeZoneEntry entry = (TimeZoneEntry) items.get(position);
        holder.titleView.setText(entry.zoneId);

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter keeps no selection state of its own; the callback decides what a
                // pick means.
                listener.onResult(entry);
            }
        });
    }
}
