package listeners;

/**
 * Items of an online order's options menu (app.popups.OptionsPopup).
 */
public interface OptionsListener {
    void onViewInvoice();

    void onTaxClick();

    void onDeliveryCharge();

    /** The discount item. */
    void onNoAction();

    void onOrderNote();

    void onCancelOrder();
}
