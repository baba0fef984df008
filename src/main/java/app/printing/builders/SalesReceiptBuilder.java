/*
 * Turns a sale into the full customer receipt. The receipt has an optional logo, a store header
 * with contact lines, the bill number and date, an item table with rate, quantity and amount, and
 * totals with tax, discount and shipping. A payment block, a note, the customer, a footer and an
 * invoice barcode follow. Paper width comes from receipt settings loaded once in the constructor,
 * and a ReceiptFormatter built from the same settings supplies most of the optional fragments.
 */
package app.printing.builders;

import android.content.Context;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.FileIO.ReceiptSettingsIO;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.ReceiptSettings;

import app.printing.EscPosPrinter;
import bluetooth.BluetoothPrinter;
import app.support.StringHelper;

public class SalesReceiptBuilder
{
    BluetoothPrinter printer;
    public String paperWidth = "80";
    Context context;
    ReceiptSettings settings;
    private final ReceiptFormatter formatter;

    /**
     * Settings are read once, and the formatter gets the same snapshot, so the layout chosen here
     * and the fragments it formats come from the same settings.
     */
    public SalesReceiptBuilder(Context context)
    {
        this.context = context;
        ReceiptSettingsIO settingsIO = new ReceiptSettingsIO(context);
        this.settings = settingsIO.get();
        this.formatter = new ReceiptFormatter(context, settings);
    }

    public EscPosPrinter buildSaleReceipt(Sales sales)
    {
        AppPreferences preference = new AppPreferences(context);
        String itemSeperator = "";
        String itemsSaperator2 = "";
        StringBuilder items = new StringBuilder();
        // Any paper type other than exactly "57mm" switches to the 48-column printer and the
        // matching 48-character separators.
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

        items.append("[L]Item[C]Rate[C]Qnty[R]Amount\n");
        items.append(itemSeperator);
        // Each item takes two lines: the name alone, then rate, quantity and amount. A separator
        // goes between items but not after the last one, because the assembled text adds a
        // separator right after the list.
        for (int i = 0;i < sales.salesItems.size(); i++)
        {
            items.append("[L]" + sales.salesItems.get(i).itemName + "\n");
            items.append("[L]" + "[C]" + Global.formatNumberWithTrim(sales.salesItems.get(i).unitPrice) + "[C]" + Global.formatNumberWithTrim(sales.salesItems.get(i).quantity) +"" + "[R]" + Global.formatNumber(sales.salesItems.get(i).total) + "\n");
            if (i != sales.salesItems.size() - 1)
            {
                items.append(itemSeperator);
            }
        }

        // Variables from settings specific to Sales
        String billNumber = sales.invoiceNumber.replace("CA", "").replace("CD", "");
        String phone     = formatter.formatPhone(preference.getPhoneNumber());
        String storeMail = preference.getStoreEmail();
        // Uses the store's own email and falls back to the account email when the store email is
        // null or blank.
        String mail      = StringHelper.isNullOrBlank(storeMail) ? preference.getEmail() : storeMail;
        String email     = formatter.formatEmail(mail);
        String footer    = formatter.formatFooter();
        String saleDate  = Global.formatDateTime(sales.createdOn, true);
        String shipping  = formatter.formatShipping(sales.shippingCharge);
        String customer  = formatter.formatCustomer(sales.customerId);
        String amountDueStatus  = formatter.formatAmountDue(sales.amountDue);

        String note = formatter.formatNote(sales.note);
        String tin = formatter.formatTaxRegistration();
        String headerInfo = formatter.formatHeaderInfo();
        // The barcode encodes the full invoice number, while the printed bill number has every
        // "CA" and "CD" removed.
        String barcode = formatter.formatInvoiceBarcode(sales.invoiceNumber);
        // Called after the paper-type branch because it receives the narrow or wide printer chosen
        // there.
        String logo = formatter.formatLogo(printer);

        StringBuilder payment = new StringBuilder();
        // Change takes precedence. With cashReceive 500 and changeAmount 50, the block shows
        // Customer Paid 500 and Change 50 even if amountDue is also positive. Only when there is
        // no change and amountDue is positive are the paid and due amounts shown; otherwise the
        // block is empty. Each non-empty block starts with a blank line.
        if (sales.changeAmount > 0) {
            payment.append("\n[R]Customer Paid :" + "[R]" + Global.formatNumber(sales.cashReceive) + "\n");
            payment.append("[R]Change :" + "[R]" + Global.formatNumber(sales.changeAmount) + "\n");
        }
        else if ( sales.amountDue > 0) {
            payment.append("\n[R]Amount Paid  :" + "[R]" + Global.formatNumber(sales.amountReceive) + "\n");
            payment.append("[R]Amount Due :" + "[R]" + Global.formatNumber(sales.amountDue) + "\n");
        }
        else {
            payment.append("");
        }

        StringBuilder vatSection = new StringBuilder();
        // Tax and discount lines print when they are nonzero or when hiding zero values is off.
        // With totalTax 0 and hideZeroValueCells true, the tax line is dropped. Tax is rounded
        // with Utility.roundTo2Decimals, unlike the other amounts.
        if(sales.totalTax != 0 || !settings.hideZeroValueCells) {
            vatSection.append("[R]" + preference.getTaxName() + " :" + "[R]" + Utility.roundTo2Decimals(sales.totalTax) + "\n") ;
        }
        if(sales.totalDiscount != 0 || !settings.hideZeroValueCells) {
            vatSection.append("[R]Discount :" + "[R]" + Global.formatNumber(sales.totalDiscount) + "\n");
        }


        // Fragments are joined in a fixed order, and the formatter's fragments are inserted with
        // no newlines added around them, so any line breaks they need must come from the formatter
        // itself.
        EscPosPrinter escPosPrinter = printer.addText(
            logo +
                "[C]<u><font size='tall'>" + preference.getStoreName() + "</font></u>\n" + // store name
                "[C]" + preference.getAddress() + "\n" + // address
                phone + // phone
                email + // email
                tin + // TIN
                headerInfo +
                itemSeperator +
                "[C]Bill NO. " + billNumber + "\n" +
                "[C]Date: " + saleDate + "\n" +
                itemsSaperator2 +
                "[L]\n" +
                items +
                itemSeperator +
                "[R]Subtotal :" + "[R]" + Global.formatNumber(sales.total) + "\n" +
                vatSection.toString() +
                shipping +
                "[R]<b>Bill Total</b> :" + "[R]" + Global.formatNumber(sales.grandTotal) + "\n" +
                payment +
                "" +
                itemsSaperator2 +
                "\n" + note +
                customer + // customer name
                footer +
                barcode +
                "\n                           ");

        return escPosPrinter;
    }

}
