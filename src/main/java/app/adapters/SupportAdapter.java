/*
 * Lists support tickets with subject, opener name, status and relative time, and opens
 * SupportChatActivity for the tapped ticket. Each bind sets the four text views and a new click
 * listener that captures that row's model, so recycled holders always open the ticket they
 * currently show.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.support.SupportChatActivity;
import com.telmelix.nexchar.models.viewmodels.SupportModel;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class SupportAdapter extends RecyclerView.Adapter<SupportAdapter.SupportHolder> {
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    Context context;
    /**
     * Untyped list: bindRow casts each element to SupportModel, so another element type throws
     * ClassCastException.
     */
    List items = new ArrayList<>();
    AppPreferences preferences;
    ResultCallback listener;

    /**
     * Unlike most adapters here, the arguments come as context, listener, then items.
     */
    public SupportAdapter(Context context, ResultCallback listener, List items) {
        this.context = context;
        this.items = items;
        preferences = new AppPreferences(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SupportHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(final SupportHolder holder, int position) {
        final SupportModel model = (SupportModel) items.get(position);
        holder.subjectView.setText(model.subject);
        holder.createdByView.setText(model.openedByName);
        holder.statusView.setText(model.status);
        // relativeTime is shown as a ready-made string; the adapter does no time arithmetic, so
        // the text changes only when the model changes and the row is rebound.
        holder.timeView.setText(model.relativeTime);
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the ticket id goes into the intent, under the key "id".
                Intent supportDetails = new Intent(context, SupportChatActivity.class);
                supportDetails.putExtra("id", model.id);
                context.startActivity(supportDetails);
            }
        });

    }


    @Override
    public SupportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself.
        View rowView = layoutInflater.inflate(R.layout.row_support, parent, false);
        return new SupportHolder(rowView);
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
     * Looks up the four views once per inflated row.
     */
    public class SupportHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public TextView subjectView;
        public TextView createdByView, statusView, timeView;

        public SupportHolder(View rowView) {
            super(rowView);
            subjectView = rowView.findViewById(R.id.lbl_support_subject);
            createdByView = rowView.findViewById(R.id.lbl_created_by);
            statusView = rowView.findViewById(R.id.lbl_status);
            timeView = rowView.findViewById(R.id.lbl_time);
            this.rowView = rowView;
        }
    }
}
