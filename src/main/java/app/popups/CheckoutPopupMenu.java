package app.popups;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.CartActivity;
import com.telmelix.nexchar.app.activities.DiscountCodeActivity;

import listeners.CheckoutMenuListener;

/**
 * Full-screen popup of cart actions. Each item calls the listener or opens an activity, then
 * dismisses the popup.
 */
public class CheckoutPopupMenu {

    Context context;

    CheckoutMenuListener listener;

    AppPreferences preferences;


    public CheckoutPopupMenu(Context context, CheckoutMenuListener listener) {
        this.context = context;
        this.listener = listener;
        preferences = new AppPreferences(context);
    }

    public void showCheckoutMenu(View view){

        LayoutInflater layoutInflater = LayoutInflater.from(view.getContext());
        final View popupView = layoutInflater.inflate(R.layout.popup_checkout_menu, null);
        final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.showAtLocation(popupView, Gravity.TOP, 0, 0);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        popup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Same offsets as the user menu: left by the content width, up by half of content plus
        // anchor height.
        popup.showAsDropDown(view, -popupView.getMeasuredWidth(), -(popupView.getMeasuredHeight() + view.getHeight()) / 2);

        View cancel = popupView.findViewById(R.id.btn_popup_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });

        popupView.findViewById(R.id.add_non_inventory_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAddItem();

                popup.dismiss();
            }
        });

        popupView.findViewById(R.id.add_delivery_charge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCartAction();

                popup.dismiss();
            }
        });


        popupView.findViewById(R.id.add_discount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDirectDiscount();

                popup.dismiss();
            }
        });

        popupView.findViewById(R.id.add_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOrderNote();

                popup.dismiss();
            }
        });

        popupView.findViewById(R.id.clear_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClearCart();

                popup.dismiss();
            }
        });

        popupView.findViewById(R.id.add_discount_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, DiscountCodeActivity.class);

                context.startActivity(intent);

                popup.dismiss();
            }
        });

        // This local shadows the field of the same name; both are built from the same context.
        AppPreferences preferences = new AppPreferences(context);

        // Without direct-discount permission the item is only dimmed, not disabled, so taps still
        // reach listener.onDirectDiscount().
        if(!preferences.getAllowDirectDiscount()){
            popupView.findViewById(R.id.add_discount).setAlpha(0.3f);
        }

        // The static flags on CartActivity are read when the menu opens. A discount or code
        // already applied disables that item, allowing one of each per cart.
        if(CartActivity.hasDiscount){
            popupView.findViewById(R.id.add_discount).setAlpha(0.3f);
            popupView.findViewById(R.id.add_discount).setEnabled(false);
        }

        if(CartActivity.discountCodeApplied){
            popupView.findViewById(R.id.add_discount_code).setAlpha(0.3f);
            popupView.findViewById(R.id.add_discount_code).setEnabled(false);
        }

        // Non-inventory items are blocked entirely when the preference disallows them.
        if(!this.preferences.getAllowNonInventoryItems()){
            popupView.findViewById(R.id.add_non_inventory_item).setEnabled(false);
            popupView.findViewById(R.id.add_non_inventory_item).setAlpha(0.3f);
        }

    }
}
