package callbacks;

import com.telmelix.nexchar.models.Entity.Sales;

/**
 * Actions picked in a sale's invoice menu (app.popups.InvoicePopup).
 */
public interface InvoiceActions {
    void onEditNote(Sales sale);

    void onReminder(Sales sale);

    void onDelete(Sales sale);

    /** Receive a payment, or give money back when the amount due is negative. */
    void onAddPayment(Sales sale);

    void onReturnItems(Sales sale);

    void onRecover(Sales sale);

    void onTroubleshoot(Sales sale);
}
