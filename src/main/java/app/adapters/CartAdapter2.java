/*
 * Binds cart line items into swipeable rows showing name, quantity, unit price, an optional
 * struck-through original price, a line total and a product image. The plus and minus buttons
 * change the OrderEntity in place and report it through CartListener. The delete button only
 * forwards the row position to the CartItemRemovedListener, so the owner must remove the item and
 * refresh the list. The items list is kept by reference from the constructor, so changes the owner
 * makes to it are what binding and getItemCount see. ViewBinderHelper keeps swipe state per item
 * id so that at most one row is open.
 */
package app.adapters;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import listeners.CartListener;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class CartAdapter2 extends RecyclerView.Adapter {

    Context context;
    /**
     * Stays null until setOnItemRemovedListener is called, and removeItem calls it directly, so it
     * must be set before any delete click.
     */
    CartItemRemovedListener itemRemovedListener;

    /**
     * The empty list is replaced by the one passed to the constructor.
     */
    List items = new ArrayList<OrderEntity>();


    /**
     * Holds open/closed swipe state keyed by the item id string, so the state belongs to the item
     * rather than to the recycled holder.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    AppPreferences preferences;
    String TAG = "CartAdapter";
    CartListener cartListener;



    /**
     * Leaves items untouched; the listener gets the position and is responsible for changing the
     * list and notifying the adapter.
     */
    public void removeItem(int position) {

        itemRemovedListener.onItemRemoved(position);
    }

    public void bindCartItem(final CartViewHolder holder, final int position) {

        final OrderEntity entity = (OrderEntity) this.items.get(position);
        // With open-only-one set, opening any row closes the one that was open before.
        viewBinderHelper.setOpenOnlyOne(true);
        viewBinderHelper.bind(holder.swipeLayout, String.valueOf(entity.itemId));
        // Each bind forces this item's row closed, so a recycled holder never shows a swiped-open
        // state.
        viewBinderHelper.closeLayout(String.valueOf(entity.itemId));

        holder.nameView.setText(entity.itemName);
        holder.quantityView.setText(String.valueOf(entity.quantity));

        // The line total is final price times quantity, e.g. 12.5 × 3 = 37.5, formatted through
        // Utility.trimDecimal.
        double total = entity.finalPrice * entity.quantity;
        holder.totalView.setText(Utility.trimDecimal(total));

        // The raw double is printed with the currency symbol after it.
        holder.finalPriceView.setText(entity.finalPrice + " " + preferences.getCurrencySymbol());

        // Show the original price struck through when a discounted price applies
        if (entity.unitPrice != entity.finalPrice) {
            holder.oldPriceView.setVisibility(View.VISIBLE);
            holder.oldPriceView.setText(entity.unitPrice + " " + preferences.getCurrencySymbol(), TextView.BufferType.SPANNABLE);
            Spannable spannable = (Spannable) holder.oldPriceView.getText();
            // The span covers only the characters of the unit price number, e.g. for "20.0 $" it
            // strikes the four characters of "20.0" and leaves the space and symbol plain.
            spannable.setSpan(new StrikethroughSpan(), 0, String.valueOf(((OrderEntity)items.get(position)).unitPrice).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            holder.oldPriceView.setVisibility(View.GONE);
        }


        // Built on each bind but used only when the entity has an image. A failed load falls back
        // to the default product drawable.
        com.bumptech.glide.RequestBuilder imageRequest = Glide
                .with(context)
                .asBitmap()
                .error(R.drawable.product_default_image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.centerCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade());

        // With a single item left, delete is disabled, so the cart cannot be emptied by swiping.
        holder.deleteButton.setEnabled(items.size() == 1 ? false : true);

        // A null or empty image URL shows the bundled default directly, without going through
        // Glide.
        if (((OrderEntity)items.get(position)).image == null || ((OrderEntity)items.get(position)).image.isEmpty()) {
            holder.productImage.setImageDrawable(context.getResources().getDrawable(R.drawable.product_default_image));
        } else {
            imageRequest.load(((OrderEntity)items.get(position)).image).into(holder.productImage);
        }

        holder.addButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Changes the entity object in the list itself; the listener receives that same
                // object.
                entity.quantity = entity.quantity+ 1;
                holder.quantityView.setText(String.valueOf(entity.quantity));
                cartListener.onQuantityChanged(entity);
            }
        });

        holder.minusButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // The quantity floor is 1: at 1 a minus click returns without changing anything or
                // notifying the listener.
                if (entity.quantity - 1 <= 0) return;
                entity.quantity = entity.quantity - 1;
                holder.quantityView.setText(String.valueOf(entity.quantity));
                cartListener.onQuantityChanged(entity);
            }
        });


        holder.deleteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Uses the position captured when this row was bound.
                removeItem(position);
            }
        });

    }


    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_online_cart, parent, false);
        return new CartViewHolder(view);
    }

    public void setOnItemRemovedListener(CartItemRemovedListener listener) {
        itemRemovedListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCartItem((CartViewHolder) holder, position);
    }

    /**
     * The AppPreferences created here supplies the currency symbol for every bind.
     */
    public CartAdapter2(Context context, CartListener listener, List items) {
        this.context = context;
        this.items = items;
        preferences = new AppPreferences(context);
        this.cartListener=listener;
    }

    /**
     * Looks up the row's views once per inflated row so that binding only sets values on them.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, quantityView, totalView,finalPriceView,oldPriceView;
        public ImageView productImage, minusButton, addButton;
        SwipeRevealLayout swipeLayout;
        LinearLayout swipeView;
        public Button deleteButton;

        public CartViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.add_image_cart);

            nameView = (TextView) itemView.findViewById(R.id.lbl_item_name_cart);
            quantityView = (TextView) itemView.findViewById(R.id.lbl_item_number_cart);
            finalPriceView = (TextView) itemView.findViewById(R.id.lbl_cart_final_price);
            oldPriceView = (TextView) itemView.findViewById(R.id.lbl_cart_old_price);

            addButton=(ImageView) itemView.findViewById(R.id.add_image);
            minusButton = (ImageView) itemView.findViewById(R.id.del_image_cart);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            deleteButton = (Button) itemView.findViewById(R.id.textViewDelete);
            swipeView = (LinearLayout) itemView.findViewById(R.id.swipe_view);
            totalView = (TextView) itemView.findViewById(R.id.lbl_cart_total);

        }
    }

    /**
     * Implemented by the owner to remove the cart item at the given adapter position.
     */
    public interface CartItemRemovedListener {
        void onItemRemoved(int position);
    }
}
