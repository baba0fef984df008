/*
 * Shows notifications as rows and turns a tap into navigation chosen by the notification's numeric
 * type. bindRow sets the title, content and display date, then installs a click handler. Most
 * handled types build an Intent that is started at the end, one type starts its activity itself,
 * and two show a RowDetailsPopup anchored to the tapped row. Unlisted types do nothing. Items must
 * be NotificationModel objects, and context is used both to build Intents and to start them.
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
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.app.activities.expense.ExpenseActivity;
import com.telmelix.nexchar.app.activities.opinion.OpinionsActivity;
import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;
import com.telmelix.nexchar.models.viewmodels.NotificationModel;
import com.telmelix.nexchar.models.viewmodels.RowDetailsModel;

import app.popups.RowDetailsPopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter{
    Context context;
    /**
     * The constructor replaces this with the caller's list; bindRow casts every entry to
     * NotificationModel.
     */
    List items = new ArrayList();
    String tag = "OrderAdapter";
    AppPreferences prefs;

    public NotificationAdapter(Context context, List items){
        this.context = context;
        this.items = items;
        prefs = new AppPreferences(context);
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {
        public TextView titleText, contentText, dateText;
        public View rootView;

        public NotificationHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.lbl_title);
            contentText = v.findViewById(R.id.lbl_content);
            dateText = v.findViewById(R.id.lbl_date);
            rootView = v;
        }
    }

    public void bindRow(NotificationHolder holder, final int position){
        final NotificationModel notification = (NotificationModel) items.get(position);
        String title = notification.title;
        // String.replace removes every "CD" and then every "CA" anywhere in the title, not just
        // the prefix; e.g. "CA1042" becomes "1042" and "CD7CA" becomes "7". Titles that start with
        // anything else are shown unchanged.
        if(notification.title.startsWith("CA") || notification.title.startsWith("CD")){
            title = notification.title.replace("CD", "").replace("CA", "");
        }
        holder.titleText.setText(title);
        holder.contentText.setText(notification.content);
        // displayDate is shown exactly as stored, with no formatting here.
        holder.dateText.setText(notification.displayDate);

        // Open the screen matching the notification type
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays null in the branches that return early; reaching the final startActivity
                // means a branch assigned it.
                Intent intent = null;
                // Type 5 opens sales details with type "deleted" and the id taken from dataId;
                // types 45 and 46 open the same screen, take the id from param1 and send no type
                // extra.
                if(notification.type == 5) {
                    intent = new Intent(context, SalesDetailsActivity.class);
                    intent.putExtra("type", "deleted");
                    intent.putExtra("salesId", notification.dataId);
                } else if(notification.type == 51) {
                    intent = new Intent(context, OpinionsActivity.class);
                    intent.putExtra("id", notification.param1);
                    intent.putExtra("name", notification.param2);
                } else if(notification.type == 42){
                    // param2 is parsed to a Date and sent as epoch milliseconds under "date". This
                    // branch starts its own Intent and returns, so the shared startActivity is
                    // skipped.
                    Date dateObj = Utility.getDateFromStr(notification.param2);
                    Intent i = new Intent(context, ExpenseActivity.class);
                    i.putExtra("date", dateObj.getTime());
                    context.startActivity(i);
                    return;
                } else if(notification.type == 45) {
                    intent = new Intent(context, SalesDetailsActivity.class);
                    intent.putExtra("salesId", notification.param1);
                } else if(notification.type == 46) {
                    intent = new Intent(context, SalesDetailsActivity.class);
                    intent.putExtra("salesId", notification.param1);
                } else if(notification.type == 12 || notification.type == 22 || notification.type == 14) {
                    intent = new Intent(context, CustomerProfileActivity.class);
                    intent.putExtra("type", "customer");
                    intent.putExtra("id", notification.dataId);
                    // The Intent is already built, but a dataId that is null or at most five
                    // characters long returns before startActivity, so the tap does nothing; e.g.
                    // "12345" is rejected and "123456" opens the profile.
                    if(notification.dataId == null || notification.dataId.length() <= 5) {
                        return;
                    }
                } else if(notification.type == 31){
                    // Types 31 and 32 build the same four label/value rows, differing only in the
                    // type text and popup title. They show them in a popup anchored to the tapped
                    // view instead of opening a screen, and createdOn is passed through
                    // Utility.parseJOSNDate first.
                    List data = new ArrayList();
                    data.add(new RowDetailsModel("Date  ", notification.displayDate));
                    data.add(new RowDetailsModel("Type  ", "Expense Deleted"));
                    data.add(new RowDetailsModel("Created On  ", Utility.parseJOSNDate(notification.createdOn)));
                    data.add(new RowDetailsModel("Created by  ", notification.createdByName));
                    RowDetailsPopup detailsPopup = new RowDetailsPopup(context);
                    detailsPopup.showRowDetails(view, "Expense", data);
                    return;
                } else if(notification.type == 32){
                    List data = new ArrayList();
                    data.add(new RowDetailsModel("Date  ", notification.displayDate));
                    data.add(new RowDetailsModel("Type  ", "Income Deleted"));
                    data.add(new RowDetailsModel("Created On  ", Utility.parseJOSNDate(notification.createdOn)));
                    data.add(new RowDetailsModel("Created by  ", notification.createdByName));
                    RowDetailsPopup detailsPopup = new RowDetailsPopup(context);
                    detailsPopup.showRowDetails(view, "Income", data);
                    return;
                } else {
                    // Any other type is ignored on tap.
                    return;
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_notification, parent, false);
        return new NotificationHolder(v);
    }

    @Override
    public long getItemId(final int position) {
        // Uses the base adapter's RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((NotificationHolder)holder, position);
    }

}
