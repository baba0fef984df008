/*
 * Shows a full-screen action menu for one customer and routes each choice. Report, opinions and
 * reminders open their screens with the customer's id, and opinions and reminders also pass the
 * name. Edit and delete are handed back to the caller through the CustomerOptionsListener given at
 * construction. The stored context launches the activities, while the tapped view supplies the
 * inflater and the anchor.
 */
package app.popups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.ReminderActivity;
import com.telmelix.nexchar.app.activities.customer.CustomerReportActivity;
import com.telmelix.nexchar.app.activities.opinion.OpinionsActivity;
import com.telmelix.nexchar.models.Entity.Customer;

import callbacks.CustomerOptionsListener;

public class CustomerMenuPopup {
    CustomerOptionsListener listener;
    Context context;

    String emptyText = "";
    public CustomerMenuPopup(Context mContext, CustomerOptionsListener listener){
        context = mContext;
        this.listener = listener;
    }

    /**
     * Each call inflates and shows a new PopupWindow, so nothing carries over between menus. Every
     * option closes the menu, either before or after it acts.
     */
    public void showCustomerMenu(View view, Customer customer) {
        View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_customer_menu, null);
        PopupWindow menuPopup = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                true);
        // The menu is shown first at the top of the screen, then measured with unconstrained specs
        // so that its natural size can feed the offsets below.
        menuPopup.showAtLocation(
                popupView,
                Gravity.TOP, 0, 0);
        // PopupWindow settings changed while the window is showing take effect only when it is
        // next shown, which the dismiss and re-show below provide.
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // With a 300 px wide, 400 px tall popup and a 60 px anchor, xOffset is -300 and yOffset is
        // -(400 + 60) / 2 = -230. Java integer division truncates toward zero.
        int xOffset = -popupView.getMeasuredWidth();
        int yOffset = -(popupView.getMeasuredHeight() + view.getHeight()) / 2;
        // The menu is closed and reopened anchored to the tapped view, using those offsets.
        menuPopup.dismiss();
        menuPopup.showAsDropDown(view, xOffset, yOffset);
        View btnOpeCls = popupView.findViewById(R.id.btn_popup_cancel);
        btnOpeCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
            }
        });

        popupView.findViewById(R.id.purchase_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerReportActivity.class);
                // Receiving activities read the extras under the keys id and name.
                intent.putExtra("id", customer.id);
                context.startActivity(intent);
                menuPopup.dismiss();
            }
        });

        popupView.findViewById(R.id.update_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit closes the menu and then hands the customer to the listener, while delete
                // below calls the listener first and closes afterwards.
                menuPopup.dismiss();
                listener.onEdit(customer);
            }
        });

        popupView.findViewById(R.id.opinions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OpinionsActivity.class);
                intent.putExtra("id", customer.id);
                intent.putExtra("name", customer.name);
                context.startActivity(intent);
                menuPopup.dismiss();
            }
        });

        popupView.findViewById(R.id.delete_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(customer);
                menuPopup.dismiss();
            }
        });

        popupView.findViewById(R.id.reminders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ReminderActivity.class);
                intent.putExtra("id", customer.id);
                intent.putExtra("name", customer.name);
                context.startActivity(intent);
                menuPopup.dismiss();
            }
        });

    }

}
