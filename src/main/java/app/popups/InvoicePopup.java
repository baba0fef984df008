package app.popups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.models.Entity.Sales;

import callbacks.InvoiceActions;

/**
 * Bottom menu of actions for one sale. Each option hands the sale to InvoiceActions and then
 * dismisses the menu.
 */
public class InvoicePopup {
    Context context;
    InvoiceActions actions;
    String label="";

    AppPreferences preferences;
    /**
     * Replaced on every showInvoiceMenu call. The click handlers read this field, so they dismiss
     * the most recently created window.
     */
    PopupWindow popup=null;

    /**
     * Constructs a new InvoicePopup instance.
     *
     * @param context   The Context used for accessing resources and showing UI.
     * @param actions   The InvoiceActions instance that handles invoice actions.
     */
    public InvoicePopup(Context context, InvoiceActions actions) {
        this.context = context;
        this.actions = actions;
        this.preferences = new AppPreferences(context);
    }

    /**
     * Shows an invoice menu with options such as assigning a customer, adding a sales note, returning items, giving an item, receiving a payment, viewing sales troubleshooting, showing a sales reminder, and deleting an invoice.
     * @param view The view that triggered the menu.
     * @param sale The sale information that the menu options are related to.
     */
    public void showInvoiceMenu(View view, Sales sale) {


        LayoutInflater inflater = LayoutInflater.from(context);
        View menuview = inflater.inflate(R.layout.popup_invoice_details, null);
        // Full screen on phones. On tablets it is replaced by a window TABScreenRatia of the
        // screen width and wrap-content high; for example, a ratio of 0.5 on a 1600 px screen
        // gives 800 px.
        popup = new PopupWindow(menuview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        if (Utility.isTablet(context)){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int tabletWidth = (int) (screenWidth * Utility.TABScreenRatia);
            popup = new PopupWindow(menuview, tabletWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        }if (Utility.isTablet(context)){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int tabletWidth = (int) (screenWidth * Utility.TABScreenRatia);
            popup = new PopupWindow(menuview, tabletWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        }
        popup.showAtLocation(menuview, Gravity.BOTTOM, 0, 0);

        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        popup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        menuview.measure(0, 0);
        View close = menuview.findViewById(R.id.btn_popup_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        // Both are made visible first so the customer branch below decides their final visibility.
        View v=  menuview.findViewById(R.id.give_item);
        v.setVisibility(View.VISIBLE);
        v=  menuview.findViewById(R.id.receive_payment);
        v.setVisibility(View.VISIBLE);

        // A sale with exactly this customerId gets Assign Customer and hides return, give item and
        // receive payment. Any other id shows Return and hides Assign Customer.
        if(sale.customerId.equals("00000000-0000-0000-0000-000000000000")) {
            v=  menuview.findViewById(R.id.assign_customer);
            v.setVisibility(View.VISIBLE);
            v=  menuview.findViewById(R.id.return_item);
            v.setVisibility(View.GONE);

            v=  menuview.findViewById(R.id.give_item);
            v.setVisibility(View.GONE);
            v=  menuview.findViewById(R.id.receive_payment);
            v.setVisibility(View.GONE);
        }else {
            v=  menuview.findViewById(R.id.return_item);
            v.setVisibility(View.VISIBLE);
            v=  menuview.findViewById(R.id.assign_customer);
            v.setVisibility(View.GONE);

        }

        // Only the "customer" type and the "AssignCustomerToSales" source are passed as extras;
        // the sale itself is not put in the intent.
        menuview.findViewById(R.id.assign_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SelectItemActivity.class);
                intent.putExtra("type", "customer");
                intent.putExtra("source", "AssignCustomerToSales");
                context.startActivity(intent);

                popup.dismiss();
            }
        });
        menuview.findViewById(R.id.sales_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actions.onEditNote(sale);
                popup.dismiss();
            }
        });
        menuview.findViewById(R.id.return_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                actions.onReturnItems(sale);
                popup.dismiss();
            }
        });
        preferences.getPermissions().contains("RSD");

            LinearLayout give_item = menuview.findViewById(R.id.give_item);
            give_item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    actions.onAddPayment(sale);

                    popup.dismiss();
                }
            });
            LinearLayout receive_payment = menuview.findViewById(R.id.receive_payment);
            receive_payment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    actions.onAddPayment(sale);

                    popup.dismiss();
                }
            });
            LinearLayout sales_troubleshooting=menuview.findViewById(R.id.sales_troubleshooting);
            sales_troubleshooting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actions.onTroubleshoot(sale);
                    popup.dismiss();

                }
            });
            LinearLayout sales_reminder=menuview.findViewById(R.id.sales_reminder);
            sales_reminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actions.onReminder(sale);
                    popup.dismiss();

                }
            });
            // The reminder option is hidden when the customer name is null or blank.
            if (sale.customerName == null || sale.customerName.trim().isEmpty()) {
                sales_reminder.setVisibility(View.GONE);
            }
            menuview.findViewById(R.id.delete_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actions.onDelete(sale);
                    popup.dismiss();

                }
            });
            // disable give item and/or receive payment depending on the amount due
        if (sale.amountDue > 0) {
            // View.setOnClickListener makes a view clickable again, so these setClickable(false)
            // calls only hold because they run after the listeners are attached. A positive amount
            // due disables give item.
            give_item.setAlpha(.4f);
            give_item.setClickable(false);
        }

        if (sale.amountDue < 0) {
            receive_payment.setAlpha(.4f);
            receive_payment.setClickable(false);
        }
        // A zero amount due disables both give item and receive payment.
        if (sale.amountDue == 0) {
            receive_payment.setAlpha(.4f);
            receive_payment.setClickable(false);
            give_item.setAlpha(.4f);
            give_item.setClickable(false);
        }

        // Deleted sales swap Delete for Undo and dim every other action that changes the sale.
        // This runs after the amount-due rules, so it overrides them.
        if (sale.status.equals("Deleted")){
            menuview.findViewById(R.id.delete_item).setVisibility(View.GONE);
            menuview.findViewById(R.id.undo_invoice).setVisibility(View.VISIBLE);
            menuview.findViewById(R.id.return_item).setAlpha(.4f);
            menuview.findViewById(R.id.return_item).setClickable(false);
            menuview.findViewById(R.id.sales_note).setAlpha(.4f);
            menuview.findViewById(R.id.sales_note).setClickable(false);
            receive_payment.setAlpha(.4f);
            receive_payment.setClickable(false);
            give_item.setAlpha(.4f);
            give_item.setClickable(false);
        }

            // The listener is always attached, but Undo is only made visible above, for Deleted
            // sales.
            menuview.findViewById(R.id.undo_invoice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actions.onRecover(sale);
                    popup.dismiss();

                }
            });


        // Runs last, so holding "RSD" hides Delete regardless of the sale's state.
        if (preferences.getPermissions().contains("RSD")) {
            View deleteItem = menuview.findViewById(R.id.delete_item);
            deleteItem.setVisibility(View.GONE);
        }
    }
}
