package listeners;

import com.telmelix.nexchar.models.viewmodels.OrderEntity;

/**
 * A cart line of an online order whose quantity was changed (app.adapters.CartAdapter2).
 */
public interface CartListener {
    void onQuantityChanged(OrderEntity entity);
}
