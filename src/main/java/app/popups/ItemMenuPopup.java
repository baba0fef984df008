/*
 * Shows the per-item action menu and wires each option either to a screen or to the
 * ItemOptionsListener. Discount, barcode, edit, report, stock and purchase open activities keyed
 * by itemId, while delete goes through a Yes/No confirmation before onDeleteItem is called. Which
 * options are visible depends on the role and the permission letters in AppPreferences, applied
 * after all click handlers are set. The RelativeLayout serves only as the parent for the
 * missing-barcode Snackbar.
 */
package app.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.item.BarcodeActivity;
import com.telmelix.nexchar.app.activities.item.EditItemActivity;
import com.telmelix.nexchar.app.activities.item.StockUpdateActivity;
import com.telmelix.nexchar.app.activities.item.UpdateDiscountActivity;
import com.telmelix.nexchar.app.activities.purchase.AllPurchaseActivity;
import com.telmelix.nexchar.app.activities.purchase.NewPurchaseActivity;
import com.telmelix.nexchar.app.activities.report.ProfitLossReportActivity;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import app.listeners.ItemOptionsListener;

public class ItemMenuPopup {
    ItemOptionsListener listener;
    RelativeLayout layout;
    Context context;
    AppPreferences preferences;
    String emptyText = "";
    public ItemMenuPopup(RelativeLayout layout, Context mContext, AppPreferences preferences, ItemOptionsListener listener){
        context = mContext;
        this.listener = listener;
        this.preferences = preferences;
        this.layout = layout;
    }

    /**
     * Only the Yes button reaches the listener, so No leaves the item in place. This dialog stays
     * open on its own after the delete handler closes the menu.
     */
    private void confirmDelete(String itemId){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        listener.onDeleteItem(itemId);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    /**
     * order supplies the discount, barcode, name, price and unit. itemId and itemName are passed
     * separately and become the extras for most screens.
     */
    public void showItemMenu(View view, OrderEntity order, String itemId, String itemName) {
        View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_item_menu, null);
        PopupWindow menuPopup = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                true);
        // The menu is shown once so it can be measured. The settings below take effect when it is
        // dismissed and shown again as a drop-down.
        menuPopup.showAtLocation(
                popupView,
                Gravity.TOP, 0, 0);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For a 250 px wide, 500 px tall popup and a 48 px anchor, xOffset is -250 and yOffset is
        // -(500 + 48) / 2 = -274.
        int xOffset = -popupView.getMeasuredWidth();
        int yOffset = -(popupView.getMeasuredHeight() + view.getHeight()) / 2;
        menuPopup.dismiss();
        menuPopup.showAsDropDown(view, xOffset, yOffset);
        ImageButton btnOpeCls = (ImageButton)popupView.findViewById(R.id.btn_popup_cancel);
        btnOpeCls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
            }
        });

        popupView.findViewById(R.id.change_discount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UpdateDiscountActivity.class);
                intent.putExtra("itemId", itemId);
                // If discount is fractional, the int cast truncates toward zero, so 12.75 is sent
                // as 12.
                intent.putExtra("discount", (int)order.discount);
                context.startActivity(intent);
                menuPopup.dismiss();
            }
        });

        popupView.findViewById(R.id.print_barcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null, empty or whitespace-only barcode shows a Snackbar on layout instead of
                // opening the barcode screen. The menu still closes afterwards.
                if(order.barcode == null || order.barcode.trim().isEmpty()){
                    Snackbar.make(layout, "Barcode is not available",
                    Snackbar.LENGTH_SHORT).show();
                }
                else {
                    // An expired subscription leaves the menu open
                    if (Utility.isSubscriptionExpired(context, preferences)) {
                        return;
                    }
                    Intent intent = new Intent(context, BarcodeActivity.class);
                    intent.putExtra("itemId", itemId);
                    intent.putExtra("name", order.itemName);
                    intent.putExtra("barcode", order.barcode);
                    // The price extra is a display string: the currency symbol followed by
                    // Utility.trimDecimalV2 of finalPrice.
                    intent.putExtra("price", preferences.getCurrencySymbol() + Utility.trimDecimalV2(order.finalPrice));
                    context.startActivity(intent);
                }
                menuPopup.dismiss();
            }
        });
        popupView.findViewById(R.id.edit_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditItemActivity.class);
                intent.putExtra("itemId", itemId);
                context.startActivity(intent);
                menuPopup.dismiss();
            }
        });
        popupView.findViewById(R.id.item_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfitLossReportActivity.class);
                intent.putExtra("itemId", itemId);
                intent.putExtra("itemName", itemName);
                context.startActivity(intent);
                menuPopup.dismiss();
            }
        });
        popupView.findViewById(R.id.stock_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StockUpdateActivity.class);
                intent.putExtra("itemId", itemId);
                intent.putExtra("itemName", itemName);
                intent.putExtra("unit", order.unit);
                context.startActivity(intent);
                menuPopup.dismiss();
            }
        });
        // This check reads the raw permission string, unlike the filtered one below. For an
        // Administrator it is the only visibility rule, because the method returns before the
        // role-based block.
        if(!preferences.getPermissions().contains("P")){
            popupView.findViewById(R.id.purchase_item).setVisibility(View.GONE);
        }
        popupView.findViewById(R.id.purchase_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllPurchaseActivity.class);
                intent.putExtra("itemId", itemId);
                intent.putExtra("itemName", itemName);
                // The item is also written to NewPurchaseActivity's static fields. That shared
                // state stays set after this popup is gone, until something overwrites it.
                NewPurchaseActivity.itemId = itemId;
                NewPurchaseActivity.itemName = itemName;
                context.startActivity(intent);
                menuPopup.dismiss();
            }
        });
        popupView.findViewById(R.id.delete_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes at once, while the confirmation dialog stays open independently.
                confirmDelete(itemId);
                menuPopup.dismiss();
            }
        });
        // Administrators keep every option set above, except purchase_item when their raw
        // permissions lack P.
        if(preferences.getRole().equals("Administrator")){
            return;
        }
        // Other roles only see the options their permissions allow
        String permission = Utility.filterSpecialPermission(preferences.getPermissions());
        if(permission.contains("P")) {
            popupView.findViewById(R.id.stock_update).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.print_barcode).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.purchase_item).setVisibility(View.VISIBLE);
        }
        else{
            popupView.findViewById(R.id.stock_update).setVisibility(View.GONE);
            popupView.findViewById(R.id.print_barcode).setVisibility(View.GONE);
            popupView.findViewById(R.id.purchase_item).setVisibility(View.GONE);
        }
        if(permission.contains("I")){
            popupView.findViewById(R.id.edit_item).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.change_discount).setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.delete_item).setVisibility(View.VISIBLE);
        }
        else{
            popupView.findViewById(R.id.edit_item).setVisibility(View.GONE);
            popupView.findViewById(R.id.change_discount).setVisibility(View.GONE);
            popupView.findViewById(R.id.delete_item).setVisibility(View.GONE);
        }
    }
}
