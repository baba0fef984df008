/*
 * Lists expenses as swipe-to-reveal RecyclerView rows. Tapping a row's content opens
 * UpdateExpenseActivity prefilled with that expense, and tapping the revealed delete text hands
 * the expense to the registered ExpenseDeleteListener. A single ViewBinderHelper tracks the swipe
 * state of each row by expense id, and bindExpense closes each row as it is bound. This adapter
 * does not remove the expense from its list itself.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.expense.UpdateExpenseActivity;
import com.telmelix.nexchar.models.Entity.Expense;
import com.telmelix.nexchar.models.Global;

import java.util.ArrayList;
import java.util.List;

public class ExpenseAdapter2 extends RecyclerView.Adapter {

    List items=new ArrayList<Object>();
    Context context;
    String tag="OrderAdapter";
    AppPreferences prefs;

    /**
     * Set through setListener; it must be set before any delete tap, because notifyExpenseDeleted
     * calls it without a null check.
     */
    ExpenseDeleteListener listener;

    public interface ExpenseDeleteListener{
        void onDelete(Expense expense);
    }

    /**
     * One helper is shared by all rows so it can keep each row's open or closed state across view
     * recycling, keyed by the id string passed in bindExpense.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public  ExpenseAdapter2(Context context,List items) {
        this.context = context;
        this.items = items;
        prefs=new AppPreferences(context);
    }

    @Override
    public ExpenseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_expense,
                parent, false);
        // Return a new holder instance
        ExpenseHolder viewHolder = new ExpenseHolder(view);
        return viewHolder;
    }

    public void setListener(ExpenseDeleteListener listener) {
        this.listener = listener;
    }

    public void notifyExpenseDeleted(Expense expense){
        listener.onDelete(expense);
    }

    public class ExpenseHolder extends RecyclerView.ViewHolder {


        public TextView amountView,transactionView;SwipeRevealLayout swipeLayout;
        public TextView deleteView;
        public LinearLayout containerLayout;

        public LinearLayout holderLayout;

        public View rootView;
        public ExpenseHolder(View view){
            super(view);

            holderLayout=view.findViewById(R.id.holder);
            amountView=view.findViewById(R.id.lbl_amount);
            transactionView=view.findViewById(R.id.lbl_transaction_name);
            swipeLayout=view.findViewById(R.id.swipeLayout);
            deleteView=view.findViewById(R.id.textViewDelete);
            containerLayout=view.findViewById(R.id.container);


            rootView=view;
        }

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ExpenseHolder holder = (ExpenseHolder) viewHolder;
        bindExpense(holder,position);
    }

    public void bindExpense(ExpenseHolder holder, int position){
        final Expense expense =(Expense) items.get(position);

        // With open-only-one set, opening one row's swipe layout closes any other open row.
        viewBinderHelper.setOpenOnlyOne(true);

        // Save/restore the open/close state.
        // You need to provide a String id which uniquely defines the data object.
        viewBinderHelper.bind(holder.swipeLayout, String.valueOf(expense.id));
        // Closing right after binding makes every freshly bound row start closed, even if its id
        // was recorded as open.
        viewBinderHelper.closeLayout(String.valueOf(expense.id));

        // row is the same list element as expense; both names are used below.
        final Expense row =(Expense) items.get(position);
        holder.transactionView.setText(row.transactionFor);

        // When the stored permissions contain RED, the holder layout is hidden for this row.
        if(prefs.getPermissions().contains("RED")){
            holder.holderLayout.setVisibility(View.GONE);
        }

        holder.amountView.setText(prefs.getCurrencySymbol()+" "+Global.formatNumber(row.amount));


        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount travels as a String while id is passed in its own type, so the
                // receiving screen must read each extra with a matching getter.
                Intent disIntent=new Intent(context, UpdateExpenseActivity.class);
                disIntent.putExtra("id",expense.id);
                disIntent.putExtra("amount",String.valueOf(expense.amount));
                disIntent.putExtra("date",expense.expenseDate);
                disIntent.putExtra("reason",expense.transactionFor);
                disIntent.putExtra("note",expense.note);
                context.startActivity(disIntent);
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the expense captured at bind time rather than the position, so the item
                // reported is the one this row showed even if positions later shift.
                notifyExpenseDeleted(expense

                );
            }
        });



    }


}
