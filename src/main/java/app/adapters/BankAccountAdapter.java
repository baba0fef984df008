package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.BankAccountModel;

import java.util.List;

/**
 * The store's bank accounts. A tap hands the account to the listener; in pick mode (choosing an
 * account for another screen) the balance is not shown.
 */
public class BankAccountAdapter extends RecyclerView.Adapter<BankAccountAdapter.BankAccountViewHolder> {
    private final List<BankAccountModel> accounts;
    private final boolean pickMode;
    private final ResultCallback listener;
    private final AppPreferences prefs;

    static class BankAccountViewHolder extends RecyclerView.ViewHolder {
        final TextView bankName;
        final TextView accountName;
        final TextView accountNumber;
        final TextView balance;

        BankAccountViewHolder(@NonNull View itemView) {
            super(itemView);
            bankName = itemView.findViewById(R.id.lbl_bank_name);
            accountName = itemView.findViewById(R.id.lbl_account_name);
            accountNumber = itemView.findViewById(R.id.lbl_account_number);
            balance = itemView.findViewById(R.id.lbl_account_balance);
        }
    }

    public BankAccountAdapter(Context context, List<BankAccountModel> accounts, boolean pickMode, ResultCallback listener) {
        this.accounts = accounts;
        this.pickMode = pickMode;
        this.listener = listener;
        this.prefs = new AppPreferences(context);
    }

    @NonNull
    @Override
    public BankAccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank_account, parent, false);
        return new BankAccountViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull BankAccountViewHolder holder, int position) {
        BankAccountModel account = accounts.get(position);
        holder.bankName.setText(account.bankName);
        holder.accountName.setText(account.accountName);
        holder.accountNumber.setText(account.accountNumber);
        holder.balance.setText(prefs.getCurrencySymbol() + " " + Global.formatNumber(account.balance));
        holder.balance.setVisibility(pickMode ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> listener.onResult(account));
    }

    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }
}
