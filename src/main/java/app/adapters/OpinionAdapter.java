/*
 * Lists Opinion items in two layouts. In full mode a row shows name, opinion text, status and
 * relative time. In compactMode the opinion text goes into the name slot, the time into the
 * opinion slot, and the other two are blanked. Tapping any row opens EditOpinionActivity with the
 * opinion's id, its personId as customerId, and the whole opinion as Gson JSON.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.opinion.EditOpinionActivity;
import com.telmelix.nexchar.models.viewmodels.Opinion;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class OpinionAdapter extends RecyclerView.Adapter<OpinionAdapter.OpinionViewHolder> {
    Context context;
    /**
     * Public and read on every bind, so a change applies to rows bound afterwards.
     */
    public boolean compactMode = false;
     List opinions = new ArrayList<>();
    AppPreferences prefs;
    private final ViewBinderHelper swipeHelper = new ViewBinderHelper();
     ResultCallback listener;

    /**
     * compactMode arrives as a boxed Boolean and is unboxed into the field, so it must not be
     * null.
     */
    public OpinionAdapter( Context context, ResultCallback listener,  List opinions, Boolean compactMode) {
        this.context = context;
        this.opinions = opinions;
        prefs = new AppPreferences(context);
        this.listener = listener;
        this.compactMode = compactMode;
    }

    @Override
    public OpinionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_opinion, parent, false);
        return new OpinionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OpinionViewHolder holder, int position) {
        bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return opinions.size();
    }
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void bind( OpinionViewHolder holder, int position) {
        // Raw list; elements must be Opinion.
        final Opinion opinion = (Opinion) opinions.get(position);
        if(compactMode){

            holder.nameView.setText(opinion.opinionText);
            holder.opinionView.setText(opinion.relativeTime);
            // Blanked explicitly so a holder recycled from a full-mode row does not show stale
            // status or time.
            holder.statusView.setText("");
            holder.timeView.setText("");
        } else {
            holder.nameView.setText(opinion.name);
            holder.opinionView.setText(opinion.opinionText);
            holder.statusView.setText(opinion.status);
            holder.timeView.setText(opinion.relativeTime);
        }
        // The listener is replaced on every bind and captures the final opinion for this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditOpinionActivity.class);
                intent.putExtra("id", opinion.id);
                intent.putExtra("customerId", opinion.personId);
                // The full opinion is also sent as JSON, alongside the separate id and customerId
                // extras.
                intent.putExtra("json", new Gson().toJson(opinion));

                context.startActivity(intent);
            }
        });

    }


    public class OpinionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView opinionView;
        public TextView statusView;
        public TextView timeView;
        public View itemView;

        public OpinionViewHolder( View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.lbl_customer_name);
            opinionView = itemView.findViewById(R.id.lbl_opinion);
            statusView = itemView.findViewById(R.id.lbl_status);
            timeView = itemView.findViewById(R.id.lbl_time);
            this.itemView = itemView;
        }

    }
}
