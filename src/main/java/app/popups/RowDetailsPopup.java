/*
 * Shows a modal dialog containing a title and a RecyclerView that RowDetailsAdapter fills from the
 * given list. The dialog can be closed only with its OK button.
 */
package app.popups;

import app.adapters.RowDetailsAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;

import java.util.List;

public class RowDetailsPopup {
    Context context;
    public RowDetailsPopup(Context context){
        this.context = context;
    }
    /**
     * context is cast to Activity to get its LayoutInflater. Constructing this class with a
     * context that is not an Activity makes this call throw ClassCastException.
     */
    public void showRowDetails(View view, String title, List orders){
        Activity activity = (Activity)context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_row_details, null);
        dialogBuilder.setView(dialogView);
        RecyclerView rows  = dialogView.findViewById(R.id.recycler_view);
        TextView rowTitle = dialogView.findViewById(R.id.row_title);
        rowTitle.setText(title);
        RowDetailsAdapter rowAdapter = new RowDetailsAdapter(context, orders);
        rows.setLayoutManager(new LinearLayoutManager(context));
        rows.setAdapter(rowAdapter);
        // A null listener still closes the dialog, because AlertDialog buttons dismiss by default.
        // Since cancelling and outside touches are disabled below, OK is the only way out.
        dialogBuilder.setPositiveButton("OK", null);
        Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
