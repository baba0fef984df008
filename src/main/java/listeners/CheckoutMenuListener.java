package listeners;

/**
 * Items of the cart's checkout menu (app.popups.CheckoutPopupMenu).
 */
public interface CheckoutMenuListener {
    void onOrderNote();

    void onDirectDiscount();

    /** The delivery-charge item. */
    void onCartAction();

    void onClearCart();

    /** The non-inventory item entry. */
    void onAddItem();
}
