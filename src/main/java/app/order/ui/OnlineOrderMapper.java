/*
 * Converts an OnlineOrderModel into a CreateOrderModel. Totals, customer and delivery fields are
 * copied across, and the line items are parsed with Gson from the order's item JSON string, each
 * SalesItem becoming a CreateOrderItemsModel. Outlet id, store id and tax name come from the
 * AppPreferences given to the constructor, not from the online order.
 */
package app.order.ui;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.models.Entity.SalesItem;
import com.telmelix.nexchar.models.viewmodels.CreateOrderItemsModel;
import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderModel;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.reflect.TypeToken;


public class OnlineOrderMapper {
    /**
     * Read on every mapping call, so each order gets the outlet, store and tax name stored at that
     * moment.
     */
    AppPreferences preferences;
    public OnlineOrderMapper(AppPreferences preferences)
    {
        this.preferences  = preferences;
    }
    public CreateOrderModel toCreateOrderModel(OnlineOrderModel m) {
        Gson gson = new Gson();
       // The TypeToken keeps the generic List<SalesItem> type, so Gson builds SalesItem objects
       // rather than generic maps.
       List<SalesItem> items = gson.fromJson(m.itemJSON, new TypeToken<List<SalesItem>>(){}.getType());
       // Gson yields null for a null item string; swapping in an empty list lets the loop run zero
       // times and return an order with no items.
       if (items == null) {
           items = new ArrayList<>();
       }
        CreateOrderModel order = new CreateOrderModel();

        order.salesId = m.orderId;
        order.salesItems = new ArrayList<>();
        order.grandTotal = m.grandTotal;
        order.tableNumber = m.tableNumber;
        order.taxAmount = m.totalTax;
        order.discountedAmount = m.totalDiscount ;
        order.total = m.total;
        order.deliveryAddress = m.deliveryAddress;
        order.deliveryCharge = m.shippingCharge;
        order.invoiceNumber = m.invoiceNumber;
        order.outletId = preferences.getoutletId();
        order.storeId = preferences.getStoreId();
        order.taxName =  preferences.getTaxName();
        order.taxRule = m.taxRule;
        order.comment = m.comment;
        order.customerId = m.customerId;
        order.customerName = m.customerName;

        for (SalesItem salesItem : items) {
            CreateOrderItemsModel orderItem = new CreateOrderItemsModel();
            orderItem.ParentId = salesItem.parentId;
            orderItem.quantity = salesItem.quantity;
            orderItem.subTotal = salesItem.subTotal;
            double taxPercent = salesItem.taxPercent;
            orderItem.total = salesItem.total;
            orderItem.totalTax = salesItem.tax;
            orderItem.unitPrice = salesItem.unitPrice;
            orderItem.taxPercent = taxPercent;
            orderItem.discountedAmount = salesItem.discountedValue;
            orderItem.discountPercent = salesItem.discount;
            orderItem.itemId = salesItem.itemId;
            orderItem.itemName = salesItem.itemName;
            // Every mapped line is flagged as neither a component nor a non-inventory item,
            // whatever the source item held.
            orderItem.isComponent = false;
            orderItem.isNonInvertoryItem = false;
            order.salesItems.add(orderItem);
        }
        return order;
    }
}
