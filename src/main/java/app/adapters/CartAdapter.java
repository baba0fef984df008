/*
 * Binds a list of OrderEntity cart rows into a RecyclerView, showing name, quantity, unit and
 * discounted price, row total and a product image, and wiring up each row's buttons. The quantity
 * and delete buttons are blocked while the entity carries a discount code or the shared
 * CartActivity.discountCodeApplied flag is set. Every change made through a row is reported to the
 * ResultCallback given to the constructor. Removing a whole row is handed to an
 * OnItemRemoveListener, which must be set through setRemoveListener before any removal is
 * triggered. A long press and several tap targets open a per-item action menu whose entries depend
 * on preferences and on the premium and subscription checks.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.CartActivity;
import com.telmelix.nexchar.app.activities.productinto.ProductDetailsActivity;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.popups.DynamicPricingDialog;
import app.popups.DiscountDialog;
import com.telmelix.nexchar.app.state.CartState;
import com.bumptech.glide.Glide;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class CartAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of OrderEntity objects held by reference, so the caller and this adapter see the
     * same entries; binding casts each element to OrderEntity.
     */
    List items;
    Context context;
    String logTag = "CartAdapter";
    /**
     * Called with the changed entity after every quantity, discount or price change made from a
     * row, so the owner can recompute its totals.
     */
    ResultCallback changeListener;

    /**
     * Stays null until setRemoveListener is called; removeItem forwards to it directly.
     */
    OnItemRemoveListener removeListener;
    AppPreferences prefs;

    RelativeLayout layout;



    /**
     * Preferences are created once here and read on every bind for the currency symbol and the
     * feature flags.
     */
    public CartAdapter(Context context, RelativeLayout layout, ResultCallback changeListener, List items) {
        this.context = context;
        this.items = items;
        prefs = new AppPreferences(context);
        this.changeListener = changeListener;
        this.layout = layout;
    }

    /**
     * Implemented by the owner to delete the row at the given adapter position; the adapter never
     * changes items itself.
     */
    public interface OnItemRemoveListener {
        void onItemRemove(int position);
    }

    /**
     * Caches the row_cart views once per holder, so binding a recycled row does not search the
     * layout again.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {

        public TextView nameLabel;
        public TextView quantityLabel;
        public TextView finalPriceLabel;

        public TextView oldPriceLabel;

        public TextView deleteLabel;
        public TextView totalLabel;
        public ImageView itemImage;

        public ImageView moreButton;

        public View rowView;
        public ImageView addButton;
        public ImageView deleteButton;

        LinearLayout rootLayout;
        LinearLayout nameLayout;

        public CartViewHolder(View view) {
            super(view);

            nameLayout = (LinearLayout) view.findViewById(R.id.cart_layout_item_name);
            moreButton = (ImageView) view.findViewById(R.id.img_more);
            itemImage = view.findViewById(R.id.add_image_cart);
            nameLabel = (TextView) view.findViewById(R.id.lbl_item_name_cart);
            quantityLabel = (TextView) view.findViewById(R.id.lbl_item_number_cart);
            finalPriceLabel = (TextView) view.findViewById(R.id.lbl_cart_final_price);
            oldPriceLabel = (TextView) view.findViewById(R.id.lbl_cart_old_price);

            addButton = (ImageView) view.findViewById(R.id.add_image);
            deleteButton = (ImageView) view.findViewById(R.id.del_image_cart);

            deleteLabel = (TextView) view.findViewById( R.id.textViewDelete );
            rootLayout = (LinearLayout) view.findViewById(R.id.root);

            totalLabel = (TextView) view.findViewById(R.id.lbl_cart_total);

            rowView = view;
        }
    }

    /**
     * Reached from the delete label and from the menu's remove action, with the position captured
     * when the row was bound.
     */
    public void removeItem(int position) {
        removeListener.onItemRemove(position);
    }

    public void setRemoveListener(OnItemRemoveListener listener) {
        removeListener = listener;
    }


    /**
     * Fills one row from items[position] and attaches all of its listeners. The listeners close
     * over this entity and position, so each bind of a recycled holder replaces them.
     */
    public void bindCartItem(CartViewHolder holder, int position) {
        final OrderEntity entity = (OrderEntity) items.get(position);

        holder.nameLabel.setText(entity.itemName);

        String quantityVal = String.valueOf(Utility.trimDecimalV2(entity.quantity));
        String discountStr = Utility.trimDecimalV2(entity.discount);  // представляет из себя число в процентах

        // Percent badge such as "15% off". It is prepended to the final price only in the
        // discounted branch below.
        String sPrice = discountStr + "% off";


        holder.quantityLabel.setText(quantityVal);

        // set price
        holder.finalPriceLabel.setText(Utility.trimDecimalV2(entity.finalPrice) + " " + prefs.getCurrencySymbol());
        // set total price for row item
        holder.totalLabel.setText(Utility.trimDecimalV2(entity.finalPrice * entity.quantity) + " " + prefs.getCurrencySymbol());

        // A unit price that differs from the final price marks a discounted line: the unit price
        // is shown struck through in red and the final price gets the badge. Otherwise the
        // old-price label is hidden, so a recycled row does not keep the previous item's price.
        if (entity.unitPrice != entity.finalPrice) {
            try {
                // Kept so the strike-through span covers exactly the text set below; both strings
                // come from the same trimDecimal call, so their lengths match.
                String oldPrice = Utility.trimDecimal(entity.unitPrice);


                holder.oldPriceLabel.setVisibility(View.VISIBLE);
                holder.oldPriceLabel.setText(Utility.trimDecimal(entity.unitPrice), TextView.BufferType.SPANNABLE);


                // Setting the text with BufferType.SPANNABLE makes getText return a Spannable,
                // which is what makes this cast and setSpan work.
                Spannable spannable = (Spannable) holder.oldPriceLabel.getText();
                spannable.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // установка зачеркивания
                holder.oldPriceLabel.setTextColor(ContextCompat.getColor(context, R.color.red));

                // Replaces the plain final price set above. For example, unitPrice 20, finalPrice
                // 17 and discount 15 show 20 struck through and "15% off 17" followed by the
                // currency symbol.
                holder.finalPriceLabel.setText(sPrice + " " + Utility.trimDecimalV2(entity.finalPrice) + " " + prefs.getCurrencySymbol());

            } catch (Exception ignored) {
            }
        } else {
            holder.oldPriceLabel.setVisibility(View.GONE);
        }

        // Shared request setup: the image is decoded as a bitmap, center-cropped, faded in and
        // cached as the transformed resource, and it falls back to the default product image if
        // loading fails.
        RequestBuilder builder = Glide.with( context )
                .asBitmap()
                .error(R.drawable.product_default_image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply( RequestOptions.centerCropTransform() )
                .transition(BitmapTransitionOptions.withCrossFade());


        // A null or empty image string skips Glide. Clearing first cancels any load still pending
        // for this recycled ImageView, so that load cannot later overwrite the default image.
        if( ((OrderEntity)items.get(position)).image!=null && !((OrderEntity)items.get(position)).image.isEmpty() ) {
            builder.load(((OrderEntity)items.get(position)).image).into(holder.itemImage);
        } else {
            Glide.with( context ).clear( holder.itemImage );
            holder.itemImage.setImageDrawable( context.getResources().getDrawable(R.drawable.product_default_image) );
        }

        // Adds one unit. The tap is refused with a snackbar while a discount code applies, and
        // Utility.preventAddToCart can veto one more unit of this item; otherwise the label is
        // refreshed from entity.quantity and the owner is notified.
        holder.addButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Quantity edits are locked once a promo code is attached to this line or to the
                // whole cart.
                if( entity.discountCode != null || CartActivity.discountCodeApplied ) {
                    Snackbar.make(view, R.string.promo_code_error, Snackbar.LENGTH_SHORT)
                            .show();
                    return;
                }

                boolean canAddMoreItems = Utility.preventAddToCart(CartAdapter.this.prefs, CartAdapter.this.context, 1.0, true, entity.itemId);
                if (!canAddMoreItems) return;

                Utility.addToCart(entity);
                String quantityVal = String.valueOf(Utility.trimDecimalV2(entity.quantity));
                holder.quantityLabel.setText(quantityVal);

                changeListener.onResult(entity);
            }
        });

        // Removes one unit. After Utility.removeFromCart, the local quantity is lowered and held
        // at no less than 1, so 3 becomes 2 while 1 stays 1. Removing the row entirely goes
        // through the delete label or the menu instead.
        holder.deleteButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if( entity.discountCode != null || CartActivity.discountCodeApplied ) {
                    Snackbar.make(view, R.string.promo_code_error, Snackbar.LENGTH_SHORT)
                            .show();
                    return;
                }

                Utility.removeFromCart(entity);
                entity.quantity -= 1;
                if ( entity.quantity <= 1) {
                    entity.quantity = 1;
                }
                holder.quantityLabel.setText(String.valueOf(Utility.trimDecimalV2(entity.quantity)));
                changeListener.onResult(entity);
            }
        });

        // Returning true consumes the long press, so no ordinary click fires after the menu opens.
        holder.rootLayout.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showActionMenu(entity, position);
                return true;
            }
        });

        // The name area, the more button and the total all open the same action menu as a long
        // press.
        holder.nameLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionMenu(entity, position);
            }
        });

        holder.moreButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionMenu(entity, position);
            }
        });

        // или зайти сюда для добавления лайн диссконта
        holder.totalLabel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActionMenu(entity, position);
            }
        });

        // Applies the same promo-code lock as the quantity buttons before the row is handed to the
        // remove listener.
        holder.deleteLabel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( entity.discountCode != null || CartActivity.discountCodeApplied ) {
                    Snackbar.make(view, R.string.promo_code_error, Snackbar.LENGTH_SHORT)
                            .show();
                    return;
                }

                removeItem( position );
            }
        });
    }

    /**
     * Builds the menu entries for this entity, then maps the tapped index back to an action key.
     * Labels and keys stay paired because the CharSequence array is filled in choiceList order.
     */
    private void showActionMenu(OrderEntity entity, int position) {

        final List<CartAction> choiceList = new ArrayList<>();

        choiceList.add( new CartAction( "Remove from list", "REMOVE" ) );
        // The custom line discount is offered only when direct discounts are allowed and no
        // discount code is applied to the cart.
        if( prefs.getAllowDirectDiscount() && !CartActivity.discountCodeApplied ) choiceList.add( new CartAction( "Custom line-item discount", "DISCOUNT" ) );
        Log.v("PosLog", "getDynamicPricingEnabled : " + prefs.getDynamicPricingEnabled());
        Log.v("PosLog", "isPremiumPOS : " + Utility.isPremiumPOS(context));
        Log.v("PosLog", "isSubscriptionActive : " + Utility.isSubscriptionActive(context));
        // Dynamic pricing needs a non-inventory item, the preference switched on, and both the
        // premium and active-subscription checks passing; the Log lines above record each of these
        // inputs.
        if( !entity.isInventoryItem && prefs.getDynamicPricingEnabled() && Utility.isPremiumPOS(context) && Utility.isSubscriptionActive(context)) choiceList.add( new CartAction( "Dynamic Pricing", "DYNAMIC_PRICING" ) );
        // An inventory item's menu therefore holds only Remove and, when allowed, the discount
        // entry.
        if( !entity.isInventoryItem ) choiceList.add( new CartAction( "Product Info", "PRODUCT_INFO" ) );

        CharSequence[] ca = new CharSequence[ choiceList.size() ];
        for( int i = 0; i < choiceList.size(); i++ ) {
            ca[i] = choiceList.get(i).label;
        }
        AlertDialog alertDlg;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle( "Select the action" );

        // The value of which is an index into ca, and so also into choiceList.
        builder.setItems( ca, ( dialog, which ) -> {

            String choice = choiceList.get( which ).key;

            switch( choice ) {
                // Case labels come from CartAction's constant strings, which must equal the keys
                // given to the CartAction entries above.
                case CartAction.Remove.REMOVE: {
                    removeItem( position );
                    break;
                }
                case CartAction.Discount.DISCOUNT: {

                    new DiscountDialog( context, Utility.roundTo2DecimalsV2(entity.unitPrice), prefs.getCurrencyCode(), 0, info -> {
                        // Resets the cart-wide fixed discount state in CartState whenever a line
                        // discount is confirmed.
                        CartState.fixedDiscountAmount = 0.0;
                        CartState.fixedDiscountEnabled = false;
                        // A type of "Fixed" passes both the percent and the amount. Any other
                        // type, including null, applies only the percent.
                        if ("Fixed".equals(info.type)) {
                            Utility.addCustomLineFixedDiscount(entity.itemId, info.percent, info.amount);
                        } else {
                            Utility.addCustomLineDiscount(entity.itemId, info.percent);
                        }
                        changeListener.onResult(entity);
                        Log.v( "PosLog", "Discount Type: " + info.type );
                        Log.v( "PosLog", "Percent: " + info.percent );
                        Log.v( "PosLog", "Cash: " + info.amount );
                    }).show();
                    break;
                }
                case CartAction.DynamicPrice.DYNAMIC_PRICING: {
                    // The dialog returns an Object that is cast to Double. refreshCart runs before
                    // the owner's callback.
                    new DynamicPricingDialog( context, val -> {
                        Utility.dynamicPrice( entity.itemId, (Double) val );
                        Utility.refreshCart();
                        changeListener.onResult( entity );
                    } ).show();
                    break;
                }
                case CartAction.ProductInfo.PRODUCT_INFO: {
                    // go to item profile
                    Intent intent = new Intent( context, ProductDetailsActivity.class );
                    // The item is passed under the extra key "itemId", so the detail screen must
                    // read it under that same name.
                    intent.putExtra( "itemId", entity.itemId );
                    context.startActivity( intent );
                    break;
                }
            }

        });


        alertDlg = builder.create();
        alertDlg.show();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext())
                .inflate( R.layout.row_cart, group, false );

        return new CartViewHolder( view );
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever creates CartViewHolder.
        this.bindCartItem( (CartViewHolder) holder, i );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Defers to RecyclerView's default, which reports no stable id.
        return super.getItemId(i);
    }

    /**
     * Pairs a menu label with the key the click handler switches on.
     */
    private static class CartAction {
        String label;
        String key;
        CartAction( String label, String key ) {
            this.label = label;
            this.key = key;
        }
        /**
         * Declared as static final String constants, so they are compile-time constants that can
         * be used as switch case labels.
         */
        public static class Remove { public final static String REMOVE = "REMOVE"; }
        public static class Discount { public final static String DISCOUNT = "DISCOUNT"; }
        public static class DynamicPrice { public final static String DYNAMIC_PRICING = "DYNAMIC_PRICING"; }
        public static class ProductInfo { public final static String PRODUCT_INFO = "PRODUCT_INFO"; }
    }




}
