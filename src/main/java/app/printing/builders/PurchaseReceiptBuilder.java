/*
 * Builds a 32-column receipt for a single purchase from a supplier: a store header, the purchase
 * date, one item line with unit price and quantity, the subtotal with the paid and due amounts,
 * and then the supplier's name. Unlike the sales and order builders, it reads no receipt settings
 * and always uses the narrow layout.
 */
package app.printing.builders;

import android.content.Context;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import app.printing.EscPosPrinter;
import bluetooth.BluetoothPrinter;
import com.telmelix.nexchar.models.Entity.Purchase;
import com.telmelix.nexchar.models.Entity.Supplier;

public class PurchaseReceiptBuilder {
    Context context;
    public PurchaseReceiptBuilder(Context _context) {
        this.context = _context;
    }

    public EscPosPrinter buildPurchaseReceipt(BluetoothPrinter printer, Supplier supplier, Purchase purchase) {
        AppPreferences preference = new AppPreferences(context);
        // Only the quantity is rounded to two decimals; the price and the totals below are
        // concatenated as stored.
        StringBuilder items = new StringBuilder()
                .append("[L]<b>" + purchase.itemName + "</b>[R]" + purchase.unitPrice + "৳\n")
                .append("[L]" + "  + Quantity : " + Utility.roundTo2Decimals(purchase.quantity) + "\n")
                .append("[L]" + "\n");

        // A missing supplier is replaced by a blank one, and a null name is set to the empty
        // string on the caller's own Supplier object. Either way the supplier line prints empty
        // instead of the text "null" that string concatenation would produce.
        if (supplier == null)
            supplier = new Supplier();
        if (supplier.name == null)
            supplier.name = "";

        // Despite the variable name, the date printed is the stored purchase date, used as is
        // without formatting.
        String today = purchase.purchaseDate;

        return new EscPosPrinter(printer, 203, 48f, 32)
                .addText("[L]" + "\n" +
                "[C]<u><font size='tall'>" + preference.getStoreName() + "</font></u>\n" + // store name
                "[L]<b>" + preference.getAddress() + "</b>\n" + // address
                "[C]<u type='double'>" + "Phone: " + preference.getPhoneNumber() + "</u>\n" + // phone
                "[C]--------------------------------\n" +
                "[L]" + "\n" +
                "[C]" + "<u type='double'>" + "Date: " + today + "</u>\n" + // print date
                "[C]" + "\n" +
                "[C]================================\n" +
                "[L]" + "\n" +
                items.toString() +
                "[L]" + "\n" +
                "[C]--------------------------------\n" +
                "[R]" + "TOTAL :" + "[R]" + purchase.subTotal + "৳" + "\n" +
                "[R]<b>Amount Paid</b> :" + "[R]" + purchase.amountReceive + "৳" + "\n" +
                "[R]<b>Amount Due</b> :" + "[R]" + purchase.amountDue + "৳" + "\n" +
                "[L]" + "\n" +
                "[C]================================\n" +
                "[L]" + "\n" +
                "[L]<u><font color='bg-black' size='tall'> Supplier :</font></u>\n" + "\n" +
                "[L]" + supplier.name + "\n" + "[L]" + "\n" +
                "[C]<font size='small'>Powered by vendor.example </font>\n");
    }
}
