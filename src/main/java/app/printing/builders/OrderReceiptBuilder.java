/*
 * Builds the printable text of an order ticket: a header with the store name, order number, an
 * optional table number, the creation time and the signed-in user, then the items with their
 * add-ons nested under them, showing quantities but no prices. Receipt settings are read once in
 * the constructor and choose between a 32-column and a 48-column layout. The method returns an
 * EscPosPrinter with the text already added, ready to hand to a print job.
 */
package app.printing.builders;

import android.content.Context;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.FileIO.ReceiptSettingsIO;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;
import com.telmelix.nexchar.models.viewmodels.ReceiptSettings;

import app.printing.EscPosPrinter;
import bluetooth.BluetoothPrinter;
import app.support.StringHelper;

public class OrderReceiptBuilder {
    BluetoothPrinter printer;
    public String paperWidth = "80";
    Context context;
    ReceiptSettings settings;
    private final ReceiptFormatter formatter;

    /**
     * Loads the saved receipt settings once. The local named formatter is the settings reader, not
     * the ReceiptFormatter field. A settings change made after construction needs a new builder to
     * take effect.
     */
    public OrderReceiptBuilder(Context context) {
        this.context = context;
        ReceiptSettingsIO formatter = new ReceiptSettingsIO(context);
        this.settings = formatter.get();
        this.formatter = new ReceiptFormatter(context, settings);
    }

    public EscPosPrinter buildOrderReceipt(CreateOrderModel createOrderModel) {
        AppPreferences preference = new AppPreferences(context);
        String itemSeperator = "";
        String itemsSaperator2 = "";
        StringBuilder items = new StringBuilder();
        items.append("[L]Item[R]Qnty\n");

        // Starts with the narrow 32-column printer. Any paper type other than exactly "57mm"
        // replaces it with the 48-column one, and each separator string is as long as its layout's
        // line.
        EscPosPrinter printer = new EscPosPrinter(this.printer, 203, 48f, 32);
        if ( settings.printerPaperType.equals("57mm") ) {
            itemSeperator = "[C]--------------------------------\n";
            itemsSaperator2 = "[C]================================\n";
        }
        else {
            printer = new EscPosPrinter(this.printer, 203, 72f, 48);
            itemSeperator = "[C]------------------------------------------------\n";
            itemsSaperator2 = "[C]================================================\n";
        }

        items.append(itemSeperator);

        for (int i = 0;i < createOrderModel.salesItems.size(); i++) {
            // Top-level items only; their add-ons are listed right below them
            if (createOrderModel.salesItems.get(i).ParentId == null || createOrderModel.salesItems.get(i).ParentId.equals("null") ||
                    createOrderModel.salesItems.get(i).ParentId.isEmpty() ||
                    createOrderModel.salesItems.get(i).ParentId.equals("00000000-0000-0000-0000-000000000000"))
            {
                items.append("[L]" + createOrderModel.salesItems.get(i).itemName + "[R]" + Utility.trimDecimal(createOrderModel.salesItems.get(i).quantity) + "\n");

                // For each top-level item, scans the whole list for entries whose ParentId equals
                // its itemId and prints them in list order, indented with "+ ". Because equals is
                // called on itemId, itemId must be non-null.
                for (int j = 0;j < createOrderModel.salesItems.size(); j++)
                {
                    if (createOrderModel.salesItems.get(i).itemId.equals(createOrderModel.salesItems.get(j).ParentId))
                    {
                        items.append("[L]" + "+ " + createOrderModel.salesItems.get(j).itemName + "[R]" + Utility.trimDecimal(createOrderModel.salesItems.get(j).quantity) + "\n");
                    }
                }
            }
            if (i != createOrderModel.salesItems.size() - 1)
            {
                items.append("[L]" + "\n");
            }
        }

        items.append(itemSeperator);

        // String.replace removes every occurrence, not just a prefix: "CA001234" becomes "001234",
        // and a "CA" or "CD" anywhere else in the number is removed too.
        String billNumber = createOrderModel.invoiceNumber.replace("CA", "").replace("CD", "");
        String billDate = Global.formatDateTime(createOrderModel.createdOn, true);

        String billId = "[L]<b>Order Number :</b>[L]{value}\n".replace("{value}", Utility.getLastSixDigits(billNumber));
        // The table line is dropped entirely when the table number is null or blank.
        String tableId = (StringHelper.isNullOrBlank(createOrderModel.tableNumber)) ? "" : "[L]<b>Table Number :</b>[L]{value}\n".replace("{value}", createOrderModel.tableNumber);
        String date = "[L]<b>Created On   :</b>[L]{value}\n".replace("{value}", billDate);
        String createdBy = "[L]<b>Created By   :</b>[L]{value}\n".replace("{value}", preference.getFullName());


        EscPosPrinter escPosPrinter = printer.addText(
                "[C]<u><font size='tall'>" + preference.getStoreName() + "</font></u>\n" + itemsSaperator2 +
                        billId +
                        tableId +
                        date +
                        createdBy +
                        itemSeperator +
                        items.toString() +
                        "                           ");

        return escPosPrinter;
    }
}
