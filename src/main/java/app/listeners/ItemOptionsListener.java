package app.listeners;

/**
 * An item whose deletion was confirmed in an item menu (app.popups.ItemMenuPopup).
 */
public interface ItemOptionsListener {
    void onDeleteItem(String itemId);
}
