/*
 * Shows a list of CashIn expense rows in a RecyclerView, each with a title, an amount prefixed by
 * the currency symbol and a swipe-to-reveal delete action. onCreateViewHolder inflates a row and
 * ExpenseViewHolder caches its views. onBindViewHolder passes each position to bindRow, which
 * fills the row from the shared expenses list and the stored preferences. A tap on the revealed
 * delete text goes through onDeleteClick and notifyDelete to the ExpenseListener given to
 * setListener, so setListener must be called before any row can be deleted.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Entity.CashIn;
import com.telmelix.nexchar.models.Global;

import java.util.List;

public class ExpenseAdapter extends RecyclerView.Adapter {

    /**
     * The list passed to the constructor is kept as the same reference, and getItemCount and
     * bindRow read it directly, so the caller's later changes show once the adapter is notified.
     */
    List<CashIn> expenses;
    /**
     * One helper for the whole adapter remembers which swipe layout is open, keyed by each row's
     * CashIn id.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    ExpenseListener listener;
    Context context;
    AppPreferences preferences;

    public class ExpenseViewHolder extends RecyclerView.ViewHolder {

        public TextView amountView;
        public TextView titleView;
        public LinearLayout goToNextView;
        public LinearLayout holder;
        ImageView moreButton;
        SwipeRevealLayout swipeLayout;
        public TextView deleteView;
        public LinearLayout container;
        public View itemView;

        public ExpenseViewHolder(View itemView) {
            super(itemView);
            holder = itemView.findViewById(R.id.holder);
            amountView = (TextView) itemView.findViewById(R.id.lbl_amount);
            titleView = (TextView) itemView.findViewById(R.id.lbl_transaction_name);
            moreButton = (ImageView) itemView.findViewById(R.id.more_option);
            // The overflow button is hidden for every expense row.
            moreButton.setVisibility(View.GONE);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeLayout);
            deleteView = (TextView) itemView.findViewById(R.id.textViewDelete);
            container = itemView.findViewById(R.id.container);
            goToNextView = itemView.findViewById(R.id.go_to_next);
            this.itemView = itemView;
        }
    }


    public interface ExpenseListener {
        void onDelete(CashIn cashIn);
    }


    public ExpenseAdapter(Context context, List<CashIn> expenses) {
        this.context = context;
        this.expenses = expenses;
        preferences = new AppPreferences(context);
    }

    /**
     * The clicked view is not used; only the row's CashIn reaches the listener.
     */
    private void onDeleteClick(CashIn cashIn, View view) {
        notifyDelete(cashIn);
    }

    public void notifyDelete(CashIn cashIn) {
        listener.onDelete(cashIn);
    }

    public void bindRow(final ExpenseViewHolder holder, final int position) {
        final CashIn cashIn = expenses.get(position);

        // Only one row may stay swiped open at a time. Binding by id and then closing makes a
        // recycled row start closed, even if the item it last showed was open.
        viewBinderHelper.setOpenOnlyOne(true);
        viewBinderHelper.bind(holder.swipeLayout, String.valueOf(cashIn.id));
        viewBinderHelper.closeLayout(String.valueOf(cashIn.id));

        final CashIn expense = expenses.get(position);
        holder.titleView.setText(expense.transactionFor);
        holder.amountView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(expense.amount));

        // When the stored permissions contain "RID", the row's holder layout is hidden.
        if (preferences.getPermissions().contains("RID")) {
            holder.holder.setVisibility(View.GONE);
        }
        holder.deleteView.setOnClickListener((v) -> onDeleteClick(cashIn, v));
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_expense, parent, false);
        return (new ExpenseViewHolder(itemView));
    }

    public void setListener(ExpenseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((ExpenseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return expenses.size();
    }

    /**
     * Delegates to the RecyclerView default, so items carry no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


}
