package popups;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Entity.Purchase;

import callbacks.PurchaseOptionsListener;

/**
 * Bottom menu of actions for one purchase (the purchase twin of app.popups.InvoicePopup). Each
 * option hands the purchase to the listener and closes the menu. Paying is offered while money is
 * owed to the supplier, receiving cash while the supplier owes money back, receiving delivery
 * while quantity is still to arrive; a deleted purchase offers nothing.
 */
public class PurchaseOptionsPopup {

    private final Context context;
    private final PurchaseOptionsListener listener;

    public PurchaseOptionsPopup(Context context, PurchaseOptionsListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(View anchor, Purchase purchase) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.popup_purchase_options, null);
        PopupWindow popup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        menuView.findViewById(R.id.btn_popup_cancel).setOnClickListener(v -> popup.dismiss());
        boolean deleted = purchase.deleted != null && purchase.deleted;
        bind(menuView, R.id.purchase_give_payment, !deleted && purchase.amountDue > 0, popup, () -> listener.onGivePayment(purchase));
        bind(menuView, R.id.purchase_cash_receive, !deleted && purchase.amountDue < 0, popup, () -> listener.onCashReceive(purchase));
        bind(menuView, R.id.purchase_receive_delivery, !deleted && purchase.qntToReceive > 0, popup, () -> listener.onReceiveDelivery(purchase));
        bind(menuView, R.id.purchase_return, !deleted, popup, () -> listener.onReturn(purchase));
        bind(menuView, R.id.purchase_delete, !deleted, popup, () -> listener.onDelete(purchase));
    }

    /** A disabled option is dimmed and does nothing. */
    private static void bind(View menuView, int id, boolean enabled, PopupWindow popup, Runnable action) {
        View option = menuView.findViewById(id);
        option.setAlpha(enabled ? 1f : .4f);
        option.setEnabled(enabled);
        option.setOnClickListener(v -> {
            popup.dismiss();
            action.run();
        });
    }
}
