package listeners;

import com.telmelix.nexchar.models.viewmodels.ManualOrderItem;

/**
 * Changes asked for on a line of an offline order (app.adapters.OfflineOrderAdapter).
 */
public interface OfflineOrderActions {
    void onEditItem(ManualOrderItem item);

    void onDeleteItem(String cartItemId);

    void onAddComponent(String cartItemId, String itemId);
}
