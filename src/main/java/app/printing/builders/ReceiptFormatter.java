package app.printing.builders;

import android.content.Context;
import android.graphics.Bitmap;

import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.ReceiptSettings;

import app.customer.CustomerDao;
import app.notify.ImageFileCache;
import app.printing.EscPosPrinter;
import app.support.StringHelper;

/**
 * The optional receipt lines, in the printer's formatted-text markup, each shown or left out
 * ("") as the receipt settings say. Every non-empty result ends with a line break.
 */
public class ReceiptFormatter {

    /** The id of the walk-in customer, who has no details to print. */
    private static final String NO_CUSTOMER = "00000000-0000-0000-0000-000000000000";

    private final Context context;
    private final ReceiptSettings settings;

    public ReceiptFormatter(Context context, ReceiptSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    private static boolean on(Boolean flag) {
        return flag != null && flag;
    }

    public String formatPhone(String phone) {
        if (!on(settings.displayStorePhoneNumber) || StringHelper.isNullOrBlank(phone)) {
            return "";
        }
        return "[C]Phone: " + phone.trim() + "\n";
    }

    public String formatEmail(String email) {
        if (!on(settings.displayStoreEmailAddress) || StringHelper.isNullOrBlank(email)) {
            return "";
        }
        return "[C]Email: " + email.trim() + "\n";
    }

    /** The "other header" line, which holds the store's tax registration (e.g. "BIN 123456"). */
    public String formatTaxRegistration() {
        if (!on(settings.displayOtherHeader) || StringHelper.isNullOrBlank(settings.otherHeaderText)) {
            return "";
        }
        return "[C]" + settings.otherHeaderText.trim() + "\n";
    }

    /** The store website under the header. */
    public String formatHeaderInfo() {
        if (!on(settings.displayStoreWebsite) || StringHelper.isNullOrBlank(settings.website)) {
            return "";
        }
        return "[C]" + settings.website.trim() + "\n";
    }

    public String formatFooter() {
        if (!on(settings.displayReceiptFooter) || StringHelper.isNullOrBlank(settings.footertText)) {
            return "";
        }
        return "[C]<font size='small'>" + settings.footertText.trim() + "</font>\n";
    }

    public String formatNote(String note) {
        if (!on(settings.displaySalesNote) || StringHelper.isNullOrBlank(note)) {
            return "";
        }
        return "[L]Note: " + note.trim() + "\n";
    }

    /** Same rule as the tax and discount lines: a zero charge is left out only when zero cells are hidden. */
    public String formatShipping(double shippingCharge) {
        if (shippingCharge == 0 && on(settings.hideZeroValueCells)) {
            return "";
        }
        return "[R]Shipping :[R]" + Global.formatNumber(shippingCharge) + "\n";
    }

    public String formatAmountDue(double amountDue) {
        return amountDue > 0 ? "[C]<b>DUE</b>\n" : "[C]<b>PAID</b>\n";
    }

    /**
     * The customer's details as customerInformationType asks ("Customer name", "Customer name and
     * phone number", "Customer name and code"), read from the local customer table.
     */
    public String formatCustomer(String customerId) {
        String type = settings.customerInformationType == null ? "" : settings.customerInformationType;
        if (!on(settings.displayCustomerInformatin) || type.equals("Don't show customer information")
                || StringHelper.isNullOrBlank(customerId) || customerId.equals(NO_CUSTOMER)) {
            return "";
        }
        Customer customer = new CustomerDao(context).getById(customerId);
        if (StringHelper.isNullOrBlank(customer.name)) {
            return "";
        }
        StringBuilder lines = new StringBuilder("[L]Customer: " + customer.name.trim() + "\n");
        if (type.equals("Customer name and phone number") && !StringHelper.isNullOrBlank(customer.contactNumber)) {
            lines.append("[L]Phone: ").append(customer.contactNumber.trim()).append("\n");
        } else if (type.equals("Customer name and code") && !StringHelper.isNullOrBlank(customer.identifier)) {
            lines.append("[L]Code: ").append(customer.identifier.trim()).append("\n");
        }
        return lines.toString();
    }

    public String formatInvoiceBarcode(String invoiceNumber) {
        if (!on(settings.displayBarcode) || StringHelper.isNullOrBlank(invoiceNumber)) {
            return "";
        }
        return "[C]<barcode type='128' height='10'>" + invoiceNumber.trim() + "</barcode>\n";
    }

    /** The receipt logo saved by the receipt settings (receipt_logo.png), sized for this job's printer. */
    public String formatLogo(EscPosPrinter printer) {
        if (!on(settings.displayReceiptLogo)) {
            return "";
        }
        Bitmap logo = new ImageFileCache(context).loadBitmap("receipt_logo.png");
        if (logo == null) {
            return "";
        }
        return "[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, logo) + "</img>\n";
    }
}
