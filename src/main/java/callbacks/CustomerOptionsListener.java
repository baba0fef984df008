package callbacks;

import com.telmelix.nexchar.models.Entity.Customer;

/**
 * Edit or delete picked in a customer's menu (app.popups.CustomerMenuPopup).
 */
public interface CustomerOptionsListener {
    void onEdit(Customer customer);

    void onDelete(Customer customer);
}
