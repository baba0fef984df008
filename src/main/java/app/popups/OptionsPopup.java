package app.popups;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.telmelix.nexchar.R;

import listeners.OptionsListener;

/**
 * Checkout options menu. Each item calls one OptionsListener method and then dismisses the popup.
 */
public class OptionsPopup {

    Context context;
    OptionsListener listener;
    String label="";

    public OptionsPopup(Context context, OptionsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showOptions(View view){

        PopupWindow popup;
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        View menuview = inflater.inflate(R.layout.popup_online_checkout, null);

        popup = new PopupWindow(menuview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.showAtLocation(menuview, Gravity.TOP, 0, 0);


        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        popup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Measuring with zero (UNSPECIFIED) specs gives the menu's natural size, which the offsets
        // below need before layout.
        menuview.measure(0, 0);
        // Places the menu to the left of the anchor and raises it by half of the menu height plus
        // the anchor height. For example, a 300x400 menu on a 100 px anchor gives x -300 and y
        // -250, using integer division.
        popup.showAsDropDown(view,  -menuview.getMeasuredWidth(), -(menuview.getMeasuredHeight()+view.getHeight())/2);


        ImageButton close = menuview.findViewById(R.id.btn_popup_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();

            }
        });

        menuview.findViewById(R.id.view_invoice).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                listener.onViewInvoice();
                popup.dismiss();

            }
        });
        menuview.findViewById(R.id.update_tax).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                listener.onTaxClick();
                popup.dismiss();

            }
        });
        menuview.findViewById(R.id.add_delivery_charge).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

listener.onDeliveryCharge();
                popup.dismiss();

            }
        });
        menuview.findViewById(R.id.add_discount).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

listener.onNoAction();
                popup.dismiss();

            }
        });
        menuview.findViewById(R.id.add_note).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

listener.onOrderNote();
                popup.dismiss();

            }
        });
        menuview.findViewById(R.id.cancel_order).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

listener.onCancelOrder();
                popup.dismiss();

            }
        });


    }

}
