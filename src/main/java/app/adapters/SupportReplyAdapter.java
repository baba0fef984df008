/*
 * Shows the replies of a support thread as rows with message content, author name and relative
 * time, using SupportModel for each reply. Binding runs inside a try/catch that catches any
 * exception, so a row that fails to bind keeps whatever text it showed before and the list does
 * not crash.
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
import com.telmelix.nexchar.models.viewmodels.SupportModel;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class SupportReplyAdapter extends RecyclerView.Adapter<SupportReplyAdapter.SupportReplyHolder> {
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    Context context;
    /**
     * Untyped list: each element is cast to SupportModel inside the try block, so a wrong type is
     * caught and does not propagate.
     */
    List items = new ArrayList<>();
    AppPreferences preferences;
    ResultCallback listener;

    public SupportReplyAdapter(Context context, ResultCallback listener, List items) {
        this.context = context;
        this.items = items;
        preferences = new AppPreferences(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SupportReplyHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(final SupportReplyHolder holder, int position) {
        try {
            final SupportModel model = (SupportModel) items.get(position);
            holder.contentView.setText(model.content);
            // The author shown for a reply is the model's openedByName field.
            holder.nameView.setText(model.openedByName);
            holder.timeView.setText(model.relativeTime);
        } catch (Exception r) {

        }
    }


    @Override
    public SupportReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rowView = layoutInflater.inflate(R.layout.row_support_reply, parent, false);
        return new SupportReplyHolder(rowView);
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
     * Looks up the content, name and time views once per inflated row.
     */
    public class SupportReplyHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public TextView contentView;
        public TextView nameView, timeView;

        public SupportReplyHolder(View rowView) {
            super(rowView);
            contentView = rowView.findViewById(R.id.lbl_content);
            nameView = rowView.findViewById(R.id.lbl_name);
            timeView = rowView.findViewById(R.id.lbl_time);
            this.rowView = rowView;
        }
    }
}
