/*
 * Lists cart items as editable order rows, each with a name, a struck-out unit price, a final
 * price, a quantity, a unit and an image loaded through Glide. bindRow fills a row and wires its
 * plus and minus buttons, which change the cart through Utility and then refresh the total and
 * cart-count TextViews passed in by the caller. A long press opens showEditPopup, where the user
 * either sets the quantity directly or types a price that is turned into a quantity. The fields
 * enteredQuantity and quantityFromPrice carry those values from the text watchers to the apply
 * button. Each cart change ends by rewriting totalView and cartCountView so they match the cart.
 */
package app.adapters;


import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;


public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the list given to the constructor; rows read it by position.
     */
    List<OrderEntity> items = new ArrayList<>();
    Context context;
    TextView totalView;
    AppPreferences preferences;
    TextView cartCountView;
    /**
     * Built once in the constructor and reused for every row. Bitmaps are centre-cropped,
     * cross-faded in and cached on disk as transformed resources, and the default product image is
     * shown on error.
     */
    RequestBuilder imageRequest;

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView priceView;
        public TextView finalPriceView;
        public TextView quantityView;
        public TextView unitView;
        public ImageView addButton;
        public ImageView deleteButton;
        public ImageView productImage;
        public View itemView;

        public OrderViewHolder(View rowView) {
            super(rowView);
            nameView = rowView.findViewById(R.id.lbl_item_name);
            quantityView = rowView.findViewById(R.id.lbl_item_number);
            priceView = rowView.findViewById(R.id.lbl_item_name_price);
            finalPriceView = rowView.findViewById(R.id.lbl_item_name_final_price);
            addButton = rowView.findViewById(R.id.add_image);
            productImage = rowView.findViewById(R.id.img_get_feature_restaurants_deal);
            deleteButton = rowView.findViewById(R.id.del_image);
            unitView = (TextView) rowView.findViewById(R.id.lbl_item_unit);
            this.itemView = rowView;
        }
    }

    public OrderAdapter(Context context, List<OrderEntity> items, TextView totalView, TextView cartCountView) {
        this.context = context;
        this.items = items;
        this.totalView = totalView;
        preferences = new AppPreferences(context);
        this.cartCountView = cartCountView;

        imageRequest = Glide.with(context).asBitmap()
                .error(R.drawable.product_default_image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.centerCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade());
    }

    String TAG = "OrderAdapter";

    public void bindRow(final OrderViewHolder holder, final int position) {
        //Strike Line
        final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        final OrderEntity item = items.get(position);

        holder.nameView.setText(item.itemName);

        // Both prices are formatted the same way so they can be compared as text below. With
        // unitPrice 10, finalPrice 8 and symbol € this gives "10 €" and "8 €".
        String price = Global.formatNumberWithTrim(item.unitPrice) + " " + preferences.getCurrencySymbol();
        String finalPrice = Global.formatNumberWithTrim(item.finalPrice) + " " + preferences.getCurrencySymbol();

        //Line remove logic
        holder.priceView.setTextColor(context.getResources().getColor(R.color.red));
        // The SPANNABLE buffer type lets getText be cast to Spannable, so the strike span can be
        // attached to the shown text.
        holder.priceView.setText(price, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) holder.priceView.getText();
        // The struck range runs from 0 to the length of the formatted unitPrice number, without
        // the currency symbol.
        spannable.setSpan(STRIKE_THROUGH_SPAN, 0, Global.formatNumberWithTrim(item.unitPrice).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.finalPriceView.setText(finalPrice);

        // Identical strings mean there is no discount, so the struck price is hidden. The explicit
        // VISIBLE branch undoes a hide left over from a recycled row. In the example "10 €"
        // differs from "8 €", so both prices show.
        if (price.equals(finalPrice)) {
            holder.priceView.setVisibility(View.GONE);
        } else {
            holder.priceView.setVisibility(View.VISIBLE);
        }

        holder.quantityView.setText(Utility.trimDecimalV2(item.quantity));

        if (holder.unitView != null) {
            holder.unitView.setText(Utility.trimDecimalZero(item.unit));
        }

        // Any exception thrown while starting the image load is caught and ignored, so the rest of
        // the row still binds.
        try {
            imageRequest.load(items.get(position).image).into(holder.productImage);
            if (items.get(position).image != null) {
                if (!items.get(position).image.isEmpty()) {
                }
            }
        } catch (Exception e) {
        }
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // preventAddToCart decides whether one more unit of this item may be added; when
                // it returns false the click does nothing.
                if (!Utility.preventAddToCart(preferences, context, 1, true, item.itemId)) {
                    return;
                }

                Utility.addToCart(item);
                // The new count is read from the shown text, not from item, so that text must hold
                // a number Double can parse. For example "2" becomes 3 and is shown again through
                // trimDecimal.
                double currentValue = Double.parseDouble(holder.quantityView.getText().toString());
                currentValue += 1;
                holder.quantityView.setText(Utility.trimDecimal(currentValue));
                // The payable total is recomputed from the cart using the stored currency code,
                // symbol and VAT, then written to the caller's total view.
                String payable = Utility.displayCartTotalAndShippingChargeAndVat(preferences.getCurrencyCode(), preferences.getCurrencySymbol(), preferences.getVat());
                totalView.setText(payable);
                cartCountView.setText("" + Utility.getTotalCartItems());


            }

        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.removeFromCart(item);

                // After removal from the cart, a negative quantity on the item is clamped to zero
                // before it is shown.
                if (item.quantity < 0) {
                    item.quantity = 0;
                }
                holder.quantityView.setText(Utility.trimDecimal(item.quantity));
                String payable = Utility.displayCartTotalAndShippingChargeAndVat(preferences.getCurrencyCode(), preferences.getCurrencySymbol(), preferences.getVat());
                totalView.setText(payable);
                cartCountView.setText("" + Utility.getTotalCartItems());


            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {


            @Override
            public boolean onLongClick(View v) {

                showEditPopup(holder.itemView, item, holder.quantityView);

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });


    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_menu_listview, parent, false);
        return (new OrderViewHolder(itemView));
    }

    /**
     * Shared by the adapter: each showEditPopup replaces it, and the listeners set up there
     * dismiss whichever popup is current.
     */
    PopupWindow popupWindow = null;


    /**
     * Written by the popup's text watchers and read by the apply button. Both fields are reset at
     * the start of every showEditPopup, so values from an earlier popup do not carry over.
     */
    double enteredQuantity = 0;
    double quantityFromPrice = 0;


    public void showEditPopup(View anchorView, OrderEntity item, TextView quantiTextView) {

        enteredQuantity = 0;
        quantityFromPrice = 0;
        // The final price per unit, captured once, links the two inputs: quantity times this value
        // gives the amount, and a typed price divided by it gives the quantity.
        double unitFinalPrice = item.finalPrice;
        // Create the popup content view
        View popupView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.pop_item_quantiry_price, null);


        // Create the popup window and show it as a drop-down
        popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT, // Width
                LinearLayout.LayoutParams.MATCH_PARENT // Height
                ,
                true
        );


        // On tablets the full-screen popup is replaced by one whose width is the screen width
        // times Utility.TABScreenRatia, still at full height.
        if (Utility.isTablet(context)) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowmanager1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowmanager1.getDefaultDisplay().getMetrics(metrics);
            int dialogWidth = (int) (metrics.widthPixels * Utility.TABScreenRatia);

            popupWindow = new PopupWindow(
                    popupView,
                    dialogWidth, // Width
                    LinearLayout.LayoutParams.MATCH_PARENT //
                    ,
                    true
            );

        }


        popupWindow.setElevation(20);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));


        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();
        // These offsets place the popup to the left of the anchor and centre it vertically on the
        // anchor. A 300×200 popup on a row 100 pixels high gives xOffset -300 and yOffset -150.
        int xOffset = -popupWidth;
        int yOffset = -(popupHeight + anchorView.getHeight()) / 2;

        popupWindow.showAsDropDown(anchorView, xOffset, yOffset);


        final TextView label_final_price = (TextView) popupView.findViewById(R.id.label_final_price);
        final TextView label_final_qnt = (TextView) popupView.findViewById(R.id.label_final_qnt);
        final EditText priceEditText = (EditText) popupView.findViewById(R.id.edittext_change_price);
        final EditText quantityEditText = (EditText) popupView.findViewById(R.id.edittext_change_quantity);
        final Button popup_btn_ok = (Button) popupView.findViewById(R.id.btn_popup_apply);
        final Button popup_btn_cancel = (Button) popupView.findViewById(R.id.btn_popup_cancel);
        final TextView titleView = (TextView) popupView.findViewById(R.id.lbl_item_quantity_title);
        titleView.setText("Change Price");

        final LinearLayout priceEditTextHolder = (LinearLayout) popupView.findViewById(R.id.lnr_input_price);
        final LinearLayout quantityEditTextHolder = (LinearLayout) popupView.findViewById(R.id.lnr_input_qnt);
        final LinearLayout btnTab = (LinearLayout) popupView.findViewById(R.id.btn_tab);
        final Button priceButton = (Button) popupView.findViewById(R.id.btn_pop_input_price);
        final Button quantityButton = (Button) popupView.findViewById(R.id.btn_pop_input_quantity);

        final TextView popup_product_unit = (TextView) popupView.findViewById(R.id.lbl_unit_text);

        popup_product_unit.setText(item.unit);

        final TextView current_currency_code = (TextView) popupView.findViewById(R.id.currency_code_label);
        current_currency_code.setText(preferences.getCurrencyCode());


        // Price mode hides the quantity input, shows the price input and highlights the price tab.
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityEditTextHolder.setVisibility(View.GONE);
                priceEditTextHolder.setVisibility(View.VISIBLE);

                //set button color
                titleView.setText("Change Price");
                // Clearing the quantity field fires its watcher, which sets enteredQuantity to 0,
                // so apply falls back to quantityFromPrice from the price field.
                quantityEditText.setText("");
                priceButton.setBackground(ContextCompat.getDrawable(priceButton.getContext(), R.color.colorPrimary));
                priceButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                quantityButton.setBackground(ContextCompat.getDrawable(priceButton.getContext(), R.color.Gray));
                quantityButton.setTextColor(ContextCompat.getColor(context, R.color.black));
                //End set button color


                priceEditText.setSelection(priceEditText.getText().length());
                priceEditText.requestFocus();


                priceEditText.setFocusable(true);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(false);

                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                // Asks the input method to show the keyboard for the price field.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(priceEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });


        // Quantity mode mirrors price mode: it shows the quantity input, highlights the quantity
        // tab and clears the field so a fresh value is typed.
        quantityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceEditTextHolder.setVisibility(View.GONE);
                quantityEditTextHolder.setVisibility(View.VISIBLE);

                titleView.setText("Change Quantity");
                quantityEditText.setText("");

                //set button color

                quantityButton.setBackground(ContextCompat.getDrawable(priceButton.getContext(), R.color.colorPrimary));
                quantityButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                priceButton.setBackground(ContextCompat.getDrawable(priceButton.getContext(), R.color.Gray));
                priceButton.setTextColor(ContextCompat.getColor(context, R.color.black));
                //End set button color

                quantityEditText.setSelection(quantityEditText.getText().length());
                quantityEditText.requestFocus();

                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.showSoftInput(quantityEditText, InputMethodManager.SHOW_IMPLICIT);


            }
        });

        popup_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // preventAddToCart is given enteredQuantity and false; when it returns false the
                // popup stays open and the item is left unchanged.
                if (!Utility.preventAddToCart(preferences, context, enteredQuantity, false, item.itemId)) {
                    return;
                }

                // A positive typed quantity takes priority; otherwise the quantity derived from
                // the price is used. A price of 125 at a unit price of 50 sets the quantity to
                // 2.5.
                if (enteredQuantity > 0) {
                    item.quantity = enteredQuantity;
                    quantiTextView.setText(Global.formatNumberWithTrim(enteredQuantity));
                } else {
                    item.quantity = quantityFromPrice;
                    quantiTextView.setText(Global.formatNumberWithTrim(quantityFromPrice));

                }
                // customAddToCart stores the item with its new quantity, and the row label is then
                // rewritten from item.quantity.
                Utility.customAddToCart(item);
                quantiTextView.setText(Utility.trimDecimal(item.quantity));

                String payable = Utility.displayCartTotalAndShippingChargeAndVat(preferences.getCurrencyCode(), preferences.getCurrencySymbol(), preferences.getVat());
                totalView.setText(payable);
                cartCountView.setText("" + Utility.getTotalCartItems());

                popupWindow.dismiss();
            }
        });


        popup_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel hides the keyboard from both input fields and closes the popup without
                // changing the item or the cart.
                InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(quantityEditText.getWindowToken(), 0);
                imm2.hideSoftInputFromWindow(priceEditText.getWindowToken(), 0);

                popupWindow.dismiss();
            }
        });


        TextView currency_symbole = (TextView) popupView.findViewById(R.id.currency_symbol);

        currency_symbole.setText(preferences.getCurrencySymbol());


        // quantityEditText

        quantityEditText.setText(Global.formatNumberWithTrim(item.quantity));
        // The field was filled before this watcher was attached, so that earlier write left
        // enteredQuantity untouched.
        quantityEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input counts as 0, and input that cannot be parsed also gives 0. The
                // amount label shows quantity times unit final price, so 3 at 50 shows 150.
                String qnt = (s.length() != 0) ? s.toString() : "0";
                qnt = !TextUtils.isEmpty(qnt) ? qnt : "0";

                try {
                    enteredQuantity = Double.parseDouble(qnt);
                } catch (NumberFormatException e) {
                    enteredQuantity = 0;
                }


                label_final_price.setText("Amount: " + preferences.getCurrencySymbol() + " " + Utility.trimDecimalZero(String.valueOf(Utility.trimDecimalV2((enteredQuantity * unitFinalPrice)))));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // The watcher is attached by now, so the setText("") that follows fires it. That resets
        // enteredQuantity to 0 and replaces this label with the amount for 0.
        label_final_price.setText("Price: " + "0" + " " + preferences.getCurrencyCode());
        quantityEditText.setText("");
        quantiTextView.setText(String.valueOf(item.quantity));

        priceEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A unit price of zero would divide by zero, so it yields quantity 0. Otherwise
                // the typed price is divided by the unit price and shown rounded to two decimals.
                String priceVale = (s.length() != 0) ? s.toString() : "0";
                double priceValeDouble = 0;
                try {
                    priceValeDouble = Double.parseDouble(priceVale);
                } catch (NumberFormatException e) {

                }

                if (unitFinalPrice == 0) {
                    quantityFromPrice = 0;
                } else {
                    quantityFromPrice = priceValeDouble / unitFinalPrice;
                }

                label_final_qnt.setText("Quantity: " + Global.formatNumberWithTrim(Utility.roundTo2Decimals(quantityFromPrice)) + " " + item.unit);


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


        // Clearing fires the price watcher, which sets quantityFromPrice to 0; the next line then
        // replaces the quantity label it wrote.
        priceEditText.setText("");
        label_final_qnt.setText("Quantity:" + "0.00" + " " + item.unit);


        priceEditText.setSelection(priceEditText.getText().length());
        priceEditText.requestFocus();


        priceEditText.setSelection(priceEditText.getText().length());
         priceEditText.requestFocus();


        popupWindow.showAsDropDown(popupView, 0, 0);


        // item.unit must not be null here. Items sold by the piece get only quantity input: the
        // price tab is hidden and the quantity tab is clicked after 500 ms. Other units open in
        // price mode the same way.
        if (item.unit.equalsIgnoreCase("piece")) {

            priceEditTextHolder.setVisibility(View.GONE);
            quantityEditTextHolder.setVisibility(View.VISIBLE);
            priceButton.setVisibility(View.GONE);

            // The delayed click runs the tab's listener after the popup is shown, and that
            // listener sets the colours, the focus and the keyboard.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ((Button) quantityButton).performClick();
                }
            }, 500);

        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ((Button) priceButton).performClick();
                }
            }, 500);
        }


    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((OrderViewHolder) holder, position);


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Delegates to the RecyclerView default, so items carry no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


}
