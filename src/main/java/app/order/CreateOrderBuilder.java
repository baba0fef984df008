/*
 * Turns the offline cart into a CreateOrderModel ready to submit. The constructor fixes the
 * customer, preferences, delivery and payment details, and callers may then set the public
 * discount fields before calling build(). build() reads OfflineOrderActivity.cartItems and prices
 * each line and its components through convertItem. convertItem returns a priced line and also
 * adds its gross, tax and discount amounts to three running totals, which build() zeroes first and
 * then copies into the order. The delivery charge is added to the grand total last, and payment
 * due equals the grand total because the received amount is zero.
 */
package app.order;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.onlineorder.offline.OfflineOrderActivity;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.viewmodels.CreateOrderItemsModel;
import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;
import com.telmelix.nexchar.models.viewmodels.ManualOrderItem;

import java.util.List;

public class CreateOrderBuilder {
    private final Customer customer;
    private final AppPreferences preferences;
    public String taxRule;
    public String tableNumber;
    public String paymentMethod;

    /**
     * Only the value "Fixed" has an effect: build() then reports fixedDiscount as the order's
     * discount amount in place of the summed per-line discounts.
     */
    public String discountMode;


    /**
     * Running sums for one build() call, filled by convertItem and reset at the start of build(),
     * so repeated builds do not accumulate.
     */
    private double grossTotal = 0;
    private double taxTotal = 0;
    private double discountTotal = 0;

    public double fixedDiscount=0;

    public double deliveryCharge=0;

    public String deliveryMethod;
    public String deliveryAddress;

    /**
     * When above zero, this percentage replaces each line's own percentage in the discount and tax
     * arithmetic, components included.
     */
    public double discountPercentOverride=0;

    public CreateOrderBuilder(AppPreferences preferences, Customer customer, String TaxRule, double deliveryCharge, String deliveryMethod, String deliveryAddress, String tableNumber, String paymentMethod) {
        this.preferences = preferences;
        this.customer = customer;
        this.taxRule = TaxRule;
        this.deliveryMethod = deliveryMethod;
        this.deliveryAddress = deliveryAddress;
        this.deliveryCharge = deliveryCharge;
        this.tableNumber = tableNumber;
        this.paymentMethod = paymentMethod;
    }

    /**
     * Prices one line. With quantity 2, unitPrice 100, discountPercent 10 and taxPercent 5: total
     * is 200 and the per-unit discount is 10. Under rule "After" the tax is round((100 − 10) × 5 /
     * 100) = 4.5, times 2 = 9; otherwise it is round(5) × 2 = 10. discountedAmount is 20 and
     * subTotal is 200 + 9 − 20 = 189. Per-unit tax is rounded before it is multiplied by quantity.
     */
    private CreateOrderItemsModel convertItem(ManualOrderItem manualItem) {
        CreateOrderItemsModel item = new CreateOrderItemsModel();
        item.itemId = manualItem.itemId;
        item.discountPercent = manualItem.discountPercent;

        if(discountPercentOverride > 0){
            item.discountPercent = discountPercentOverride;
        }

        item.taxPercent = manualItem.taxPercent;
        item.isNonInvertoryItem = false;
        item.unitPrice = manualItem.unitPrice;
        item.quantity = manualItem.quantity;
        item.itemName = manualItem.name;

        item.total = Utility.roundTo2Decimals(item.quantity * item.unitPrice);
        double discountRowValue = (item.discountPercent * item.unitPrice) / 100;
        item.taxPercent = manualItem.taxPercent;
        // taxRule must be non-null because equals is called on it; any value other than "After"
        // taxes the undiscounted price.
        item.totalTax = taxRule.equals("After")
                ? Utility.roundTo2Decimals((manualItem.unitPrice - discountRowValue) * manualItem.taxPercent / 100) * item.quantity
                : Utility.roundTo2Decimals(manualItem.taxPercent * manualItem.unitPrice / 100) * item.quantity;

        // The stored percentage is the item's own, while the amounts above used the override
        // whenever one is set.
        item.discountPercent = manualItem.discountPercent;
        item.discountedAmount = Utility.roundDecimals((discountRowValue * manualItem.quantity), 2);
        item.subTotal = Utility.roundDecimals(item.total + item.totalTax - item.discountedAmount, 2);

        // These sums become the order's gross, tax and discount totals in build().
        taxTotal += item.totalTax;
        discountTotal += item.discountedAmount;
        grossTotal += item.total;

        return item;
    }

    public  CreateOrderModel build() {
        grossTotal = 0;
        taxTotal = 0;
        discountTotal = 0;

        CreateOrderModel order = new CreateOrderModel();
        order.deliveryCharge = deliveryCharge;
        order.deliveryAddress=  deliveryAddress;
        order.deliveryMethod = deliveryMethod;
        order.paymentMethod = paymentMethod;
        order.taxRule = taxRule;
        order.tableNumber = tableNumber;

        // The customer fields stay at their defaults when there is no customer or the customer has
        // no id.
        if (customer != null && customer.id!=null) {
            order.customerId = customer.id;
            order.customerName = customer.name;
            order.setCustomerContact(customer.contactNumber);
        }

        order.createdByName = preferences.getFullName();
        order.outletId = preferences.getoutletId();
        order.storeId = preferences.getStoreId();
        order.amountReceive = 0;
        order.createdOn = Utility.GetGMTTime();
        order.invoiceNumber = Utility.getUniqueId();
        order.comment = "";
        order.discountCode = "";


        // The cart is a static raw list on the activity and is cast here. Components go through
        // the same convertItem call, so they add to every running total and to grandTotal just as
        // top-level lines do.
        for (ManualOrderItem manualItem : (List<ManualOrderItem>) OfflineOrderActivity.cartItems) {
            CreateOrderItemsModel tm = convertItem(manualItem);

            order.grandTotal += tm.subTotal;
            order.salesItems.add(tm);

            if(manualItem.component != null && manualItem.component.size() > 0){
                for (ManualOrderItem mc : manualItem.component) {
                    CreateOrderItemsModel cm = convertItem(mc);
                    cm.isComponent = true;
                    // The component is linked to its parent by the parent's itemId, not by the
                    // parent's line id.
                    cm.ParentId = manualItem.itemId;
                    order.grandTotal += cm.subTotal;
                    order.salesItems.add(cm);
                }
            }
        }

        order.setTotal3(Utility.roundTo2Decimals(grossTotal));

        order.setTaxAmount(Utility.roundTo2Decimals(taxTotal));
        // Only the reported discount amount changes here; grandTotal still sums the per-line
        // subTotals, which already subtracted the per-line discounts.
        if (discountMode != null && discountMode.equals("Fixed")) {
            discountTotal = fixedDiscount;
        }
        order.setDiscountedAmount( Utility.roundTo2Decimals(discountTotal));

        // The delivery charge is added once per order, after summing. Because amountReceive is 0,
        // paymentDue equals this value.
        order.grandTotal = Utility.roundTo2Decimals(order.grandTotal+deliveryCharge);
        order.paymentDue = Utility.roundTo2Decimals(order.grandTotal - order.amountReceive);
        // The returned order's paymentMethod comes from Utility.order and replaces the value set
        // from the constructor above.
        order.paymentMethod = Utility.order.paymentMethod;
        return order;
    }
}
