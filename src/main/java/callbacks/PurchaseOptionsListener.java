package callbacks;

import com.telmelix.nexchar.models.Entity.Purchase;

/**
 * Actions picked in a purchase's options menu (popups.PurchaseOptionsPopup).
 */
public interface PurchaseOptionsListener {
    void onCashReceive(Purchase purchase);

    void onGivePayment(Purchase purchase);

    void onReceiveDelivery(Purchase purchase);

    void onReturn(Purchase purchase);

    void onDelete(Purchase purchase);
}
