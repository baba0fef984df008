/*
 * Builds a sales record from the shared cart, the customer and the order payment state held in
 * Utility and from store settings in AppPreferences. invoke walks Utility.CartList and turns each
 * line into an item with its discount, tax and subtotal, adding these into running totals on the
 * instance. It then replaces the line discounts with a cart-wide fixed discount when CartState
 * enables one. Shipping is added last, and the amount due is taken from the order's paid total.
 */
package com.telmelix.nexchar.models.mapping;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.viewmodels.CreateSalesItemsModel;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import com.telmelix.nexchar.app.state.CartState;

public class CreateSalesMapping {

    private final AppPreferences appPrefs;
    private final Customer customer;
    /**
     * Running totals filled by the item loop in invoke and then copied onto the sales model.
     */
    private double totalPurchase = 0;
    private double totalTax = 0;
    private double totalDiscountedAmount = 0;

    public CreateSalesMapping(AppPreferences appPreferences, Customer customer) {
        appPrefs = appPreferences;
        this.customer = customer;
    }

    public CreateSalesModel invoke() {

        totalPurchase = 0;
        CreateSalesModel createSales = new CreateSalesModel();

        // Customer details are copied only when there is a customer with an id, so walk-in sales
        // leave these fields unset.
        if (customer != null) {
            if (customer.id != null) {
                createSales.customerId  = customer.id;
                createSales.customerName = customer.name;
                createSales.setCustomerContact(customer.contactNumber);
            }
        }

        createSales.createdByName = appPrefs.getFullName();
        createSales.outletId = appPrefs.getoutletId();
        createSales.storeId =  appPrefs.getStoreId();
        createSales.amountReceive = Utility.order.totalPaid;
        createSales.createdOn =  Utility.GetGMTTime();
        createSales.invoiceNumber = Utility.getUniqueId();
        createSales.deliveryCharge = Utility.shippingCharge;

        // A null shipping method or address becomes an empty string before trimming, so trim
        // cannot throw.
        String shipMethod = Utility.shippingMethod == null? "": Utility.shippingMethod;
        createSales.deliveryMethod = shipMethod.trim();

        String shipAddress = Utility.shippingAddress == null? "": Utility.shippingAddress;
        createSales.deliveryAddress = shipAddress.trim();

        createSales.comment = Utility.note;
        createSales.discountCode = Utility.discountCode;

        for (OrderEntity item : Utility.CartList) {

            CreateSalesItemsModel orderItem = new CreateSalesItemsModel();
            orderItem.itemId = item.itemId;
            orderItem.discountPercent = item.discount;
            orderItem.discountType = item.discountType;
            orderItem.taxPercent = item.tax ;
            orderItem.isNonInventoryItem = false;
            orderItem.unitPrice = item.unitPrice;
            orderItem.quantity = item.quantity;
            orderItem.itemName = item.itemName;
            orderItem.total = Utility.roundTo2Decimals(item.quantity *  item.unitPrice);

            // Per-unit discount from the percentage. For example, 10 percent of a unit price of 50
            // gives 5.
            double discountCalValue = (item.discount * orderItem.unitPrice) / 100.0;

            // A "Fixed" line uses the per-item cash amount instead of the percentage value worked
            // out above.
            if (orderItem.discountType.equals("Fixed")) {
                discountCalValue = item.customCartCashDiscountEachItem;
            }

            orderItem.taxPercent = item.tax;
            double tax= 0;

            // "After": tax is charged on the discounted price
            if(appPrefs.getTaxRule().equals("After")){
                tax = ((item.unitPrice - discountCalValue) * item.tax) / 100.0;
            }else{
                tax = ((orderItem.unitPrice) * item.tax) / 100.0;
            }

            // Tax is rounded per unit and then multiplied by quantity. For example, with the
            // "After" rule, price 50, discount 5 and tax 15: (50 - 5) * 15 / 100 = 6.75, so
            // quantity 2 gives 13.5.
            tax = Utility.roundTo2Decimals(tax);
            orderItem.totalTax = tax * orderItem.quantity;

            orderItem.discountPercent = item.discount;

            orderItem.discountedAmount = Utility.roundDecimals(discountCalValue * item.quantity, 2);
            // Line subtotal is total plus tax minus discount. Continuing the example: 100 + 13.5 -
            // 10 = 103.5.
            orderItem.subTotal  = Utility.roundDecimals(orderItem.total + orderItem.totalTax - orderItem.discountedAmount , 2);

            totalTax += orderItem.totalTax;
            totalDiscountedAmount += orderItem.discountedAmount;
            totalPurchase += orderItem.total;
            createSales.grandTotal = createSales.grandTotal + orderItem.subTotal;
            createSales.salesItems.add(orderItem);
        }

        // A cart-wide fixed discount replaces the summed line discounts, and grandTotal is rebuilt
        // from the totals rather than from the line subtotals.
        if (CartState.fixedDiscountEnabled) {
            totalDiscountedAmount = CartState.fixedDiscountAmount;
            createSales.grandTotal = totalPurchase + totalTax - totalDiscountedAmount;
        }

        createSales.setTotal3(totalPurchase);
        createSales.setTotalTaxAmount(totalTax);
        createSales.setDiscountedAmount(totalDiscountedAmount);
        createSales.totalDiscountAmount = totalDiscountedAmount;

        // Shipping is added only after the discount step, so no discount ever reduces it.
        createSales.grandTotal =  Utility.roundTo2Decimals(createSales.grandTotal + Utility.shippingCharge);

        // Goes negative when more has been paid than the grand total.
        createSales.paymentDue = Utility.roundTo2Decimals(createSales.grandTotal - Utility.order.totalPaid);
        createSales.paymentMethod = Utility.order.paymentMethod;
        createSales.cashReceive =  Utility.roundTo2Decimals(Utility.order.cashReceive);
        createSales.changeAmount = Utility.roundTo2Decimals(Utility.order.changeAmount);

       return createSales;
    }

}
