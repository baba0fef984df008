/*
 * Shows OrderEntity menu items in a RecyclerView grid. Each cell shows the item's name, its final
 * price, and the unit price struck through when the two formatted prices differ. It also shows a
 * Glide-loaded image, an optional barcode and the current quantity. A tap passes the
 * Utility.preventAddToCart check, calls Utility.addToCart, raises the cell's quantity by one and
 * rewrites the caller's total and count views. A long press opens a popup where the user types
 * either a quantity or a money amount, which is divided by the final price to get a quantity.
 * Apply then stores that quantity on the item and calls Utility.customAddToCart. The popup's
 * working values live in adapter fields that are reset each time a popup opens.
 */
package app.adapters;


import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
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

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Raw adapter type: onCreateViewHolder returns a MenuViewHolder and onBindViewHolder casts back to
 * it.
 */
public class MenuGridAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this list with the caller's list, and each element must be an
     * OrderEntity.
     */
    List items = new ArrayList<>();
    String tag = "OrderAdapter";
    Context context;
    /**
     * These views sit outside the grid, and both are rewritten after every cart change made by a
     * tap or by Apply.
     */
    TextView totalView;
    TextView countView;
    AppPreferences prefs;
    ResultCallback listener;
    /**
     * The last value parsed from the popup's quantity field. It is 0 when the field is empty or
     * its text is not a number.
     */
    double typedQuantity = 0;
    /**
     * The amount typed in the popup's price field divided by the item's final price. It is 0 when
     * the final price is 0.
     */
    double quantityFromPrice = 0;
    double pendingValue = 0;
    /**
     * Holds the most recently opened popup. The popup's listeners go through this field, so they
     * act on the latest popup shown.
     */
    PopupWindow popupWindow = null;
    com.bumptech.glide.RequestBuilder imageRequest;

    public MenuGridAdapter(Context context, List items, TextView totalView, TextView countView, ResultCallback listener) {
        this.context = context;
        this.items = items;
        this.totalView = totalView;
        this.prefs = new AppPreferences(context);
        this.countView = countView;
        this.listener = listener;

        // Built once and reused for every cell: it loads a bitmap, falls back to the default
        // product image on error, caches the transformed resource on disk, center-crops and
        // cross-fades.
        imageRequest = Glide.with(context).asBitmap()
                .error(R.drawable.product_default_image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.centerCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade());
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_menu_gridview, parent, false);
        return new MenuViewHolder(view);
    }

    /**
     * Binds one cell and installs its tap and long-press listeners, which capture this holder and
     * item.
     */
    public void bindItem(final MenuViewHolder holder, int position) {
        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();

        final OrderEntity item = (OrderEntity) items.get(position);
        holder.nameLabel.setText(item.itemName);
        holder.fullNameLabel.setText(item.itemName);
        // Both prices are formatted the same way, so the string comparison below tells whether a
        // discount is shown.
        String itemPrice = Utility.trimDecimalV2(item.unitPrice) + " " + prefs.getCurrencySymbol();
        String finalItemPrice = Utility.trimDecimalV2(item.finalPrice) + " " + prefs.getCurrencySymbol();

        holder.priceLabel.setTextColor(context.getResources().getColor(R.color.red));
        // The SPANNABLE buffer type makes getText return a Spannable, which the cast on the next
        // line relies on.
        holder.priceLabel.setText(itemPrice, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) holder.priceLabel.getText();
        int startIndexOfLink = 0;

        // The strike covers the first N characters of the label, where N is the length of
        // String.valueOf(unitPrice), capped at the label length. For 12.5 that string is "12.5", so the first 4 characters are
        // struck.
        spannable.setSpan(STRIKE_THROUGH_SPAN, startIndexOfLink, Math.min(spannable.length(), String.valueOf(((OrderEntity) items.get(position)).unitPrice).length()),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.finalPriceLabel.setText(finalItemPrice);

        // Prices are compared as formatted text. For example, a unit price of 10 and a final price
        // of 10 give equal strings, so the struck price is hidden.
        if (itemPrice.equals(finalItemPrice))
            holder.priceLabel.setVisibility(View.GONE);
        else
            holder.priceLabel.setVisibility(View.VISIBLE);


        // The request is issued for every cell. For an empty or null image path, the code below
        // then hides the image view, shows the name text and sets the default drawable directly.
        imageRequest.load(((OrderEntity) items.get(position)).image).into(holder.productImage);

        if (((OrderEntity) items.get(position)).image == null || ((OrderEntity) items.get(position)).image.isEmpty()) {
            holder.productImage.setVisibility(View.GONE);
            holder.nameLabel.setVisibility(View.VISIBLE);
            holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.product_default_image));
        } else {
            holder.productImage.setVisibility(View.VISIBLE);
            holder.nameLabel.setVisibility(View.GONE);
        }

        // Without a barcode, the container is made INVISIBLE rather than GONE, so it still takes
        // up its space in the cell.
        if (!TextUtils.isEmpty(item.barcode)) {
            holder.barcodeLabel.setText(item.barcode);
            holder.barcodeLabel.setVisibility(View.VISIBLE);
            holder.barcodeContainer.setVisibility(View.VISIBLE);
        } else
            holder.barcodeContainer.setVisibility(View.INVISIBLE);

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Opens the price/quantity popup anchored to this cell. Apply in that popup writes
                // the new quantity into this cell's quantity label.
                showPriceQuantityPopup(holder.rootView, item, holder.quantityLabel);

                // Returning true consumes the long press, so the click listener below
                // does not run when the finger lifts.
                return true;
            }
        });
        holder.quantityLabel.setText(Utility.trimDecimalV2(item.quantity));
        // The quantity badge appears only for a positive quantity.
        if (item.quantity <= 0)
            holder.quantityLayout.setVisibility(View.GONE);
        else
            holder.quantityLayout.setVisibility(View.VISIBLE);
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the check returns false, nothing in the cart or the views changes.
                if (!Utility.preventAddToCart(prefs, context, 1, true, item.itemId)) {
                    return;
                }
                Utility.addToCart(item);
                // The new quantity is read back from the label, which must hold text that
                // Double.parseDouble accepts. For example, "2" becomes 3.0 and is shown through
                // trimDecimal.
                double qnt = Double.parseDouble(holder.quantityLabel.getText().toString()) + 1;
                holder.quantityLabel.setText(Utility.trimDecimal(qnt));
                String subTotal = Utility.displayCartTotalAndShippingChargeAndVat(prefs.getCurrencyCode(), prefs.getCurrencySymbol(), prefs.getVat());
                totalView.setText(subTotal);
                countView.setText(Utility.getTotalCartItems() + "");

                holder.quantityLayout.setVisibility(View.VISIBLE);
                // The listener receives an empty string as a plain change signal.
                listener.onResult("");

            }
        });
    }

    /**
     * Builds and shows the popup for one item. Its two tabs switch between quantity entry and
     * price entry, and Apply decides which of the two values to use.
     */
    public void showPriceQuantityPopup(View view, OrderEntity item, TextView quantityTextView) {
        // Reset so that values typed in an earlier popup cannot reach this popup's Apply.
        typedQuantity = 0;
        quantityFromPrice = 0;
        // Read once here, so every conversion in this popup uses the final price as it was when
        // the popup opened.
        double finalPrice = item.finalPrice;

        LayoutInflater inflater1 = LayoutInflater.from(view.getContext());
        View popupView = inflater1.inflate(R.layout.pop_item_quantiry_price, null);
        // Full-screen by default. On a tablet it is replaced by a popup whose width is widthPixels
        // times Utility.TABScreenRatia, truncated to int.
        popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        if(Utility.isTablet(context)){
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

            int width = (int) (metrics.widthPixels * Utility.TABScreenRatia);
            popupWindow = new PopupWindow(popupView, width,ViewGroup.LayoutParams.MATCH_PARENT, true);}
        popupWindow.setElevation(20);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        popupView.measure(0, 0);
        int popUpWidth = popupView.getMeasuredWidth();
        int popupHeight = popupView.getMeasuredHeight();
        int buttonHeight = view.getHeight();
        // Offsets from the anchor: for a 300×400 popup over a 100 px tall cell, x = -300 and y =
        // -(400+100)/2 = -250 with integer division.
        int x = - popUpWidth; // Calculate the X position
        int y = -(popupHeight + buttonHeight) / 2; // Calculate the Y position
        popupWindow.showAsDropDown(view, x, y);


        LinearLayout btnTab = popupView.findViewById(R.id.btn_tab);

        TextView finalAmountLabel = popupView.findViewById(R.id.label_final_price);
        TextView finalQuantityLabel = popupView.findViewById(R.id.label_final_qnt);
        EditText editTextChangePrice = popupView.findViewById(R.id.edittext_change_price);
        EditText editTextChangeQnt = popupView.findViewById(R.id.edittext_change_quantity);
        final Button btnApply = popupView.findViewById(R.id.btn_popup_apply);
        final Button btnCancel = popupView.findViewById(R.id.btn_popup_cancel);
        final TextView priceText = popupView.findViewById(R.id.lbl_item_quantity_title);
        priceText.setText("Change Price");
        final LinearLayout lnrInputPrice = popupView.findViewById(R.id.lnr_input_price);
        final LinearLayout lnrInputQnt = popupView.findViewById(R.id.lnr_input_qnt);
        final Button tabPrice = popupView.findViewById(R.id.btn_pop_input_price);
        final Button tabQnt = popupView.findViewById(R.id.btn_pop_input_quantity);
        TextView unitText = popupView.findViewById(R.id.lbl_unit_text);
        unitText.setText(item.unit);

        TextView currencyText = popupView.findViewById(R.id.currency_code_label);
        currencyText.setText(prefs.getCurrencyCode());

        // The price tab clears the quantity field. That fires the quantity watcher and sets
        // typedQuantity to 0, so Apply then falls back to quantityFromPrice. The tab then styles
        // itself as selected, focuses the price field and asks for the soft keyboard.
        tabPrice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lnrInputQnt.setVisibility(View.GONE);
                lnrInputPrice.setVisibility(View.VISIBLE);
                priceText.setText("Change Price");
                editTextChangeQnt.setText("");
                tabPrice.setBackground(ContextCompat.getDrawable(tabPrice.getContext(), R.color.colorPrimary));
                tabPrice.setTextColor(ContextCompat.getColor(context, R.color.white));
                tabQnt.setBackground(ContextCompat.getDrawable(tabPrice.getContext(), R.color.Gray));
                tabQnt.setTextColor(ContextCompat.getColor(context, R.color.black));
                editTextChangePrice.setSelection(editTextChangePrice.getText().length());
                editTextChangePrice.requestFocus();
                editTextChangePrice.setFocusable(true);
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextChangePrice, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The quantity tab also clears the quantity field, leaving typedQuantity at 0 until the
        // user types. The price field is not cleared, so any earlier price entry still holds
        // quantityFromPrice.
        tabQnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lnrInputPrice.setVisibility(View.GONE);
                lnrInputQnt.setVisibility(View.VISIBLE);
                priceText.setText("Change Quantity");
                editTextChangeQnt.setText("");
                tabQnt.setBackground(ContextCompat.getDrawable(tabPrice.getContext(), R.color.colorPrimary));
                tabQnt.setTextColor(ContextCompat.getColor(context, R.color.white));
                tabPrice.setBackground(ContextCompat.getDrawable(tabPrice.getContext(), R.color.Gray));
                tabPrice.setTextColor(ContextCompat.getColor(context, R.color.black));
                editTextChangeQnt.setSelection(editTextChangeQnt.getText().length());
                editTextChangeQnt.requestFocus();
                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextChangeQnt, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // A typed quantity wins when it is positive. Otherwise the quantity derived from price is
        // used, and that may be 0.
        btnApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Utility.preventAddToCart(prefs, context, 1, true, item.itemId)) {
                    return;
                }
                // For example, typing 3 gives quantity 3. Typing nothing and a price of 25 with a
                // final price of 10 gives 2.5.
                if (typedQuantity > 0) {
                    item.quantity = typedQuantity;
                    quantityTextView.setText(Global.formatNumberWithTrim(typedQuantity));
                } else {
                    item.quantity = quantityFromPrice;
                    quantityTextView.setText(Global.formatNumberWithTrim(quantityFromPrice));
                }
                Utility.customAddToCart(item);
                // This replaces the label text set just above with the item's quantity formatted
                // by trimDecimal, after customAddToCart.
                quantityTextView.setText(Utility.trimDecimal(item.quantity));
                String subTotal = Utility.displayCartTotalAndShippingChargeAndVat(prefs.getCurrencyCode(), prefs.getCurrencySymbol(), prefs.getVat());
                totalView.setText(subTotal);
                countView.setText(Utility.getTotalCartItems() + "");
                popupWindow.dismiss();
            }
        });

        // Cancel hides the keyboard from both fields and closes the popup. The item and the cart
        // are left unchanged.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextChangeQnt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(editTextChangePrice.getWindowToken(), 0);
                popupWindow.dismiss();
            }
        });

        final TextView currencySymbolPrice = popupView.findViewById(R.id.currency_symbol);
        currencySymbolPrice.setText(prefs.getCurrencySymbol());
        // The field is pre-filled before the watcher is attached, so this text does not change
        // typedQuantity.
        editTextChangeQnt.setText(Global.formatNumberWithTrim(item.quantity));

        editTextChangeQnt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // An empty field counts as "0", and text that does not parse gives 0. The amount shown
            // is typedQuantity times finalPrice, for example 3 × 12.5 = 37.5.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String qnt = "0";
                if (s.length() != 0) qnt = s.toString();
                if (!TextUtils.isEmpty(qnt)) qnt = qnt;
                else qnt = "0";
                try {
                    typedQuantity = Double.parseDouble(qnt);
                } catch (NumberFormatException e) {
                    typedQuantity = 0;
                }

                finalAmountLabel.setText("Amount: " + prefs.getCurrencySymbol() + " " + Utility.trimDecimalZero(String.valueOf(Utility.trimDecimalV2(typedQuantity * finalPrice))));
            }
        });
        finalAmountLabel.setText("Price: 0 " + prefs.getCurrencyCode());
        // The watcher is attached by now, so clearing the field resets typedQuantity to 0 and
        // rewrites the amount label.
        editTextChangeQnt.setText("");
        // Java string concatenation of a double, so a quantity of 2 shows as "2.0".
        quantityTextView.setText(item.quantity + "");
        editTextChangePrice.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // An empty or unparsable field leaves the amount at 0. For example, 25 with a final
            // price of 10 gives 2.5, and 10 with a final price of 3 is displayed as 3.33 while
            // 3.333… is stored.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = "0";
                double typedAmt = 0;
                if (s.length() != 0) txt = s.toString();
                try {
                    typedAmt = Double.parseDouble(txt);
                } catch (NumberFormatException e) {

                }
                // Without this guard, double division would give Infinity or NaN rather than
                // throw.
                if (finalPrice == 0) quantityFromPrice = 0;
                else quantityFromPrice = typedAmt / finalPrice;
                finalQuantityLabel.setText("Quantity: " + Global.formatNumberWithTrim(Utility.roundTo2Decimals(quantityFromPrice)) + " " + item.unit);
            }
        });
        // Cleared after the watcher is attached, so quantityFromPrice goes back to 0.
        editTextChangePrice.setText("");
        finalQuantityLabel.setText("Quantity:0.00 " + item.unit);
        editTextChangePrice.setSelection(editTextChangePrice.getText().length());
        editTextChangePrice.requestFocus();


        editTextChangePrice.setSelection(editTextChangePrice.getText().length());
        editTextChangePrice.requestFocus();

        popupWindow.showAsDropDown(popupView, 0, 0);
        // The unit is matched ignoring case. For pieces the price input and its tab are hidden.
        // The Handler is bound to the current thread's looper, and the tab click runs after 500
        // ms, so its styling, focus and keyboard request happen after the popup is shown.
        if (item.unit.equalsIgnoreCase("piece")) {
            lnrInputPrice.setVisibility(View.GONE);
            lnrInputQnt.setVisibility(View.VISIBLE);
            tabPrice.setVisibility(View.GONE);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabQnt.performClick();
                }
            }, 500);
        } else {
            // For every other unit the price tab is selected after the same 500 ms delay.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabPrice.performClick();
                }
            }, 500);
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        bindItem((MenuViewHolder) viewHolder, position);
    }

    /**
     * Delegates to RecyclerView.Adapter, which returns NO_ID because stable ids are not enabled
     * here.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Caches the cell's views once at inflate time, so bindItem only has to set their content.
     */
    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        ImageView productImage;
        public TextView nameLabel;
        public TextView quantityLabel;
        LinearLayout quantityLayout;
        public TextView priceLabel;
        public TextView unitLabel;
        public TextView finalPriceLabel;
        public TextView fullNameLabel;
        LinearLayout barcodeContainer;
        public TextView barcodeLabel;

        public MenuViewHolder(View view) {
            super(view);
            quantityLayout = view.findViewById(R.id.lnr_qnt_layout);
             productImage = view.findViewById(R.id.img_product_image);
            nameLabel = (TextView) view.findViewById(R.id.lbl_item_name);
            fullNameLabel = (TextView) view.findViewById(R.id.lbl_item_name_full);
            quantityLabel = (TextView) view.findViewById(R.id.lbl_item_number);
            priceLabel = (TextView) view.findViewById(R.id.lbl_item_name_price);
            finalPriceLabel = (TextView) view.findViewById(R.id.lbl_item_name_final_price);
            barcodeLabel = (TextView) view.findViewById(R.id.lbl_grid_view_barcode);
            unitLabel = (TextView) view.findViewById(R.id.lbl_item_unit);
            barcodeContainer = view.findViewById(R.id.grid_layout_barcode_container);
            rootView = view;
        }
    }
}
