/*
 * Copies a CreateSalesModel into the stored Sales or OfflineSales entity, including a line item
 * for each sales item and a JSON copy of those lines. Each record is marked "Complete" and
 * unsynced. The offline variant also parses the creation time from UTC into the device zone. The
 * list overloads map each model in order.
 */
package com.telmelix.nexchar.models.mapping;

import com.google.gson.Gson;
import com.telmelix.nexchar.models.Entity.OfflineSales;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.Entity.SalesItem;
import com.telmelix.nexchar.models.viewmodels.CreateSalesItemsModel;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CreateSalesModelToSales {

    public CreateSalesModelToSales(){

    }
    /**
     * Both subTotal and grandTotal take the model's grandTotal. Discount and totalDiscount both
     * take the model's discounted amount.
     */
    public Sales invoke(CreateSalesModel model) {
        Sales sale = new Sales();
        sale.salesId = model.salesId;
        sale.total = model.getTotal();
        sale.discount =  model.getDiscountedAmount();
        sale.totalDiscount = model.getDiscountedAmount();
        sale.totalTax = model.getTotalTaxAmount();

        sale.subTotal = model.grandTotal;
        sale.grandTotal = model.grandTotal;
        sale.amountReceive = model.amountReceive;
        sale.amountDue = model.paymentDue;
        String customerName = model.customerName;
        sale.createdOn = model.createdOn ;
        sale.status = "Complete";
        String invoiceNumber = model.invoiceNumber;
        sale.shippingCharge = model.deliveryCharge;
        sale.customerName = customerName;
        sale.customerId = model.customerId;
        sale.note = model.comment;

        // New records start unsynced, which marks them for a later upload.
        sale.synced = false;
        sale.invoiceNumber =   invoiceNumber;

        for (CreateSalesItemsModel item : model.salesItems) {
            SalesItem salesItem = new SalesItem();
            salesItem.itemName = item.itemName;
            salesItem.unitPrice = item.unitPrice;
            salesItem.quantity = item.quantity;
            salesItem.taxInPercent = item.taxPercent;
            salesItem.total = item.total;
            salesItem.tax = item.totalTax;
            salesItem.discount = item.discountPercent;
            salesItem.discountedValue = item.discountedAmount;
            salesItem.subTotal = item.subTotal;
            sale.salesItems.add(salesItem);
        }



        // Serialised after the loop so the JSON holds every line added above.
        String data = new Gson().toJson(sale.salesItems);
        sale.itemJSON = data;

        sale.changeAmount = model.changeAmount;
        sale.cashReceive = model.cashReceive;

        return sale;
    }

    /**
     * Same field mapping as invoke, but it fills an OfflineSales and also sets LocalDateTime
     * through getDateTime.
     */
    public OfflineSales invokeOffline(CreateSalesModel model) {
        OfflineSales sale = new OfflineSales();
        sale.salesId = model.salesId;
        sale.total = model.getTotal();
        sale.discount =  model.getDiscountedAmount();
        sale.totalDiscount = model.getDiscountedAmount();
        sale.totalTax = model.getTotalTaxAmount();

        sale.subTotal = model.grandTotal;
        sale.grandTotal = model.grandTotal;
        sale.amountReceive = model.amountReceive;
        sale.amountDue = model.paymentDue;
        String customerName = model.customerName;
        sale.createdOn = model.createdOn ;
        sale.status = "Complete";
        String invoiceNumber = model.invoiceNumber;
        sale.shippingCharge = model.deliveryCharge;
        sale.customerName = customerName;
        sale.customerId = model.customerId;
        sale.note = model.comment;

        sale.synced = false;
        sale.invoiceNumber =   invoiceNumber;

        for (CreateSalesItemsModel item : model.salesItems) {
            SalesItem salesItem = new SalesItem();
            salesItem.itemName = item.itemName;
            salesItem.unitPrice = item.unitPrice;
            salesItem.quantity = item.quantity;
            salesItem.taxInPercent = item.taxPercent;
            salesItem.total = item.total;
            salesItem.tax = item.totalTax;
            salesItem.discount = item.discountPercent;
            salesItem.discountedValue = item.discountedAmount;
            salesItem.subTotal = item.subTotal;
            sale.salesItems.add(salesItem);
        }

        String data = new Gson().toJson(sale.salesItems);
        sale.itemJSON = data;
        getDateTime(sale.createdOn,sale);


        return sale;
    }

    /**
     * Returns one Sales per model, in the input order. An empty input gives an empty list.
     */
    public List<Sales> invoke(List<CreateSalesModel> models) {
        List<Sales> sales = new ArrayList<>();
        for(CreateSalesModel model : models){
            sales.add(invoke(model));
        }
        return sales;
    }

    public List<OfflineSales> invokeOffline(List<CreateSalesModel> models) {
        List<OfflineSales> sales = new ArrayList<>();
        for(CreateSalesModel model : models){
            sales.add(invokeOffline(model));
        }
        return sales;
    }

    // Converts the UTC creation time into the device's local time zone
    private void getDateTime(String givenDateString,OfflineSales sales){
        // createdOn is read as "dd-MM-yyyy HH:mm:ss" in UTC. For example, 10:00:00 UTC becomes
        // 15:30:00 on a device at UTC+5:30.
        SimpleDateFormat utcSdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        utcSdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat receivedSdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());
        receivedSdf.setTimeZone(TimeZone.getDefault());

        try {
            Date utcDate = utcSdf.parse(givenDateString);

            SimpleDateFormat localSdf= new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            localSdf.setTimeZone(TimeZone.getDefault());
            String dateInLocalTimeZoneInString = localSdf.format(utcDate);

            // Reparsing the local string in the same zone gives back a Date for the same instant,
            // at whole-second precision.
            sales.LocalDateTime = localSdf.parse(dateInLocalTimeZoneInString);

        } catch (ParseException e) {
        }

    }
}
