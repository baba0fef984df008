/*
 * Lists shifts, each row showing a period title and the creator, and opens ShiftDetailsActivity
 * for the tapped shift. bind rebuilds each item's title from its start and end dates before
 * showing it, and the detail screen receives that rebuilt title.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.shift.ShiftDetailsActivity;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.ShiftViewModel;

import java.util.ArrayList;
import java.util.List;

public class ShiftAdapter extends RecyclerView.Adapter<ShiftAdapter.ShiftViewHolder> {
    Context context;
     List items = new ArrayList<>();
    AppPreferences prefs;
    String tag = "OrderAdapter";

    public ShiftAdapter( Context context,  List items) {
        this.context = context;
        this.items = items;
        prefs = new AppPreferences(context);
    }

    @Override
    public ShiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shift, parent, false);
        return new ShiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShiftViewHolder holder, int position) {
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

    public void bind( ShiftViewHolder holder, int position) {
        ShiftViewModel item = (ShiftViewModel) items.get(position);
        // title must be non-null. If it contains now in any case, the shift counts as open and its
        // end shows Now; otherwise both dates are formatted. The result is written back into
        // item.title, so the model itself changes. Because an open shift's new title ends in Now,
        // later binds still pick the open branch.
        if(item.title.toLowerCase().contains("now")) {
            item.title = Global.formatDateTimeTruncateMonth(item.startDate, false) + " to " + "Now";
        } else {
            item.title = Global.formatDateTimeTruncateMonth(item.startDate, false) + " to " + Global.formatDateTimeTruncateMonth(item.endDate,false);
        }
        holder.titleView.setText(item.title);
        // The second line shows who created the shift.
        holder.contentView.setText(item.createdBy);
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShiftDetailsActivity.class);

                intent.putExtra("id", item.id);
                // This list always sends endButton as false.
                intent.putExtra("endButton", false);
                // The title sent is the rebuilt one, for example a formatted start followed by to
                // Now.
                intent.putExtra("title", item.title);
                context.startActivity(intent);

            }
        });
     }

    public class ShiftViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView contentView;
        public View rowView;

        public ShiftViewHolder( View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.lbl_title);
            contentView = itemView.findViewById(R.id.lbl_content);
            rowView = itemView;
        }

    }
}
