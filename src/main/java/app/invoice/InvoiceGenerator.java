/*
 * Builds a complete HTML invoice page for one Sales record by filling brace-delimited placeholders
 * in a fixed template. The values come from the sale, the customer looked up by id, a Base64 logo,
 * app preferences and invoice settings. The constructor loads the settings and preferences, and
 * buildInvoiceHtml reuses them on every call. Display switches in the settings either strip a
 * section out of the template or leave it to be filled, so each removal runs before its
 * placeholder is filled. Any exception while building yields an empty string instead of being
 * thrown.
 */
package app.invoice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Entity.InvoiceSettings;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.Entity.SalesItem;
import com.telmelix.nexchar.models.FileIO.InvoiceSetingsIO;
import com.telmelix.nexchar.models.Global;

import app.customer.CustomerDao;
import app.support.LogoStore;

public class InvoiceGenerator {

    /**
     * Used by LogoStore and CustomerDao inside buildInvoiceHtml, and by the stores created in the
     * constructor.
     */
    Context context;
    InvoiceSetingsIO settingsStore;
    /**
     * Fetched once, in the constructor; buildInvoiceHtml reads this instance and never calls the
     * settings store again.
     */
    InvoiceSettings settings;
    /**
     * Supplies the currency symbol, the tax label and the store's name, phone, email and address.
     */
    AppPreferences preferences;

    public InvoiceGenerator(Context context) {
        this.context = context;

        preferences = new AppPreferences(context);
        settingsStore = new InvoiceSetingsIO(context);
        settings = settingsStore.get();
    }

    /**
     * Every placeholder must be spelled exactly as buildInvoiceHtml searches for it, or it appears
     * verbatim in the output. Keys such as {border_color}, {secondary_color} and {currency_symbol}
     * occur several times, and each replace call fills all of them at once.
     */
    private String getTemplate() {
        // The payment and terms labels in the body are matched as whole literal strings when those
        // sections are hidden, so editing their markup here needs the same edit in
        // buildInvoiceHtml.
        String htmlTemplate = " <!DOCTYPE html>\n" +
                "        <html lang='en'>\n" +
                "            <head>\n" +
                "                <meta charset='UTF-8' />\n" +
                "                <meta name='viewport' content='width=device-width, initial-scale=1.0' />\n" +
                "                <title>Invoice</title>\n" +
                "                <style>\n" +
                "               \n" +
                "                * {\n" +
                "                           -webkit-print-color-adjust: exact !important; \n" +
                "                       }  \n" +
                "                    body {\n" +
                "                        font-family: Arial, sans-serif;\n" +
                "                        margin: 0;\n" +
                "                        padding: 0;\n" +
                "                        background-color: #ffffff;\n" +
                "                    }\n" +
                "                    \n" +
                "                    .invoice-container {\n" +
                "                        width: 190mm;\n" +
                "                        min-height: 297mm;\n" +
                "                        margin: auto;\n" +
                "                        padding: 0mm;\n" +
                "                       \n" +
                "                    }\n" +
                "                    .header {\n" +
                "                        display: flex;\n" +
                "                        justify-content: space-between;\n" +
                "                        align-items: center;\n" +
                "                        background-color: {primary_color};\n" +
                "                        \n" +
                "                        padding: 10mm;\n" +
                "                        margin-bottom: 10mm;\n" +
                "                        border-bottom: 1px solid {border_color};\n" +
                "                        height: 20mm;\n" +
                "                    }\n" +
                "\n" +
                "                    .header h1 {\n" +
                "                        font-size: 30px;\n" +
                "                        margin: 0;\n" +
                "                        padding-left : {caption_pading}\n" +
                "                    }\n" +
                "                    .logo {\n" +
                "                        max-width: 60mm;\n" +
                "                        max-height: 20mm;\n" +
                "                        padding-right : {caption_pading}\n" +
                "                    }\n" +
                "                    .section {\n" +
                "                        margin-bottom: 10mm;\n" +
                "                    }\n" +
                "                    .billing-section {\n" +
                "                        display: flex;\n" +
                "                        justify-content: space-between;\n" +
                "                        font-size: 14px;\n" +
                "                    }\n" +
                "                    .billing-column {\n" +
                "                        width: 32%;\n" +
                "                         padding: 2mm;\n" +
                "                        box-sizing: border-box;\n" +
                "                    }\n" +
                "                    .billing-column:not(:last-child) {\n" +
                "                        border-right: 1px solid {border_color};\n" +
                "                    }\n" +
                "                    .billing-column:last-child {\n" +
                "                        text-align: right;\n" +
                "                    }\n" +
                "\n" +
                "                    .items-table {\n" +
                "                        width: 100%;\n" +
                "                        border-collapse: collapse;\n" +
                "                        margin-bottom: 10mm;\n" +
                "                        font-size: 12px;\n" +
                "                    }\n" +
                "                    .items-table th {\n" +
                "                       \n" +
                "                        background-color: {tertiary_color};\n" +
                "                        padding: 10px;\n" +
                "                        text-align: left;\n" +
                "                        border-bottom: 1px solid {border_color};\n" +
                "                        color : {secondary_color}\n" +
                "                    }\n" +
                "                    .items-table td {\n" +
                "                        padding: 10px;\n" +
                "                        text-align: left;\n" +
                "                        border-bottom: 0.7px solid {border_color};\n" +
                "                               \n" +
                "                    }\n" +
                "                    .items-table th:last-child {\n" +
                "                        text-align: right;\n" +
                "                    }\n" +
                "\n" +
                "                    .items-table td:last-child {\n" +
                "                        text-align: right;\n" +
                "                    }\n" +
                "\n" +
                "                    .summary-container {\n" +
                "                        display: flex;\n" +
                "                        justify-content: space-between;\n" +
                "                        margin-top: 10mm;\n" +
                "                    }\n" +
                "                    .payment-details {\n" +
                "                        width: 45%;\n" +
                "                        font-size: 12px;\n" +
                "                        line-height: 1.6;\n" +
                "                    }\n" +
                "                    .summary-table {\n" +
                "                        width: 50%;\n" +
                "                        border-collapse: collapse;\n" +
                "                        font-size: 12px;\n" +
                "                    }\n" +
                "                    .summary-table th,\n" +
                "                    .summary-table td {\n" +
                "                        padding: 8px;\n" +
                "                        text-align: right;\n" +
                "                    }\n" +
                "                    .summary-table th {\n" +
                "                        text-align: left;\n" +
                "                        background-color: {tertiary_color};\n" +
                "                                color: {secondary_color};\n" +
                "                    }\n" +
                "        \n" +
                "                            .summary-table th {\n" +
                "                                text-align: left;\n" +
                "                                background-color: {tertiary_color};\n" +
                "                                                        color: {secondary_color};\n" +
                "                            }\n" +
                "                    .footer {\n" +
                "                        display: flex;\n" +
                "                        justify-content: space-between;\n" +
                "                        align-items: center;\n" +
                "                        margin-top: 20mm;\n" +
                "                        font-size: 12px;\n" +
                "                        color: #666;\n" +
                "                    }\n" +
                "                    .footer .left,\n" +
                "                    .footer .right {\n" +
                "                        width: 48%;\n" +
                "                    }\n" +
                "                    .footer .left {\n" +
                "                        text-align: left;\n" +
                "                    }\n" +
                "                    .footer .right {\n" +
                "                        text-align: right;\n" +
                "                    }\n" +
                "                </style>\n" +
                "            </head>\n" +

                "            <body>\n" +
                "                <div class='invoice-container'>\n" +
                "                    <!-- Header Section -->\n" +
                "                    <div class='header' style='padding-left: 2mm; padding-right: 2mm;'>\n" +
                "                        <h1 class='h1'>{title}</h1>\n" +
                "                        {logo}\n" +
                "                    </div>\n" +
                "\n" +
                "                    <!-- Billing Section -->\n" +
                "                    <div class='section billing-section'>\n" +
                "                        <div class='billing-column'>\n" +
                "                            <strong>Billed To:</strong><br />\n" +
                "                            {bill_to}\n" +
                "                        </div>\n" +
                "                        <div class='billing-column'>\n" +
                "                            <strong>Invoice Number:</strong><br />\n" +
                "                            {inv_no}<br />\n" +
                "                            <strong>Date of Issue:</strong><br />\n" +
                "                            {inv_date}\n" +
                "                            {inv_extra}" +
                "                        </div>\n" +
                "                        <div class='billing-column'>\n" +
                "                            <strong>Invoice From:</strong><br />\n" +
                "                            {bill_from}\n" +
                "                        </div>\n" +
                "                    </div>\n" +
                "\n" +
                "                    <!-- Items Table -->\n" +
                "                    <div class='section'>\n" +
                "                        <table class='items-table'>\n" +
                "                            <thead>\n" +
                "                                <tr>\n" +
                "                                    <th>#SL</th>\n" +
                "                                    <th>Item Name</th>\n" +
                "                                 \n" +
                "                                    <th>Price ({currency_symbol})</th>\n" +
                "                                    <th>QTY</th>\n" +
                "                                    <th>Total ({currency_symbol})</th>\n" +
                "                                </tr>\n" +
                "                            </thead>\n" +
                "                            <tbody>\n" +
                "                                {item_table}\n" +
                "                            </tbody>\n" +
                "                        </table>\n" +
                "                    </div>\n" +
                "\n" +
                "                    <!-- Summary Section -->\n" +
                "                    <div class='summary-container'>\n" +
                "                        <!-- Payment Details -->\n" +
                "                        <div class='payment-details'>\n" +
                "                            <strong>Payment Information:</strong><br/>{payment_method}\n" +
                "                            <br />\n" +
                "                            <strong>Terms & Conditions:</strong><br/>{terms_and_condition}\n" +
                "                        </div>\n" +
                "\n" +
                "                        <!-- Totals -->\n" +
                "                        <table class='summary-table'>\n" +
                "                            {inv_summary_table}\n" +
                "                        </table>\n" +
                "                    </div>\n" +
                "\n" +
                "                    <!-- Footer -->\n" +
                "                    <div class='footer'>\n" +
                "                        <div class='left'>\n" +
                "                            {footer_text}\n" +
                "                        </div>\n" +
                "                        <div class='right'>\n" +
                "                            {authorized_sign}\n" +
                "                        </div>\n" +
                "                    </div>\n" +
                "                </div>\n" +
                "            </body>\n" +
                "        </html>";
        return htmlTemplate;
    }

    /**
     * Treats whitespace-only text like null or empty, so a setting of "   " counts as absent and
     * hides its section.
     */
    private boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Fills the template with String.replace, which substitutes every occurrence and leaves the
     * text unchanged when the key is absent. That is why a section removed early is not brought
     * back when its placeholder is filled later. A null sale or null invoice number throws inside
     * the try and produces an empty string.
     */
    public String buildInvoiceHtml(Sales sale) {
        try {
            // Removes each occurrence of CI, CA or CD anywhere in the number, so "CI1025" becomes
            // "1025". The result is written back into the caller's Sales object and stays stripped
            // after the call.
            sale.invoiceNumber = sale.invoiceNumber.replaceAll("CI|CA|CD", "");
            String template = getTemplate();
            // Fetched once and reused in every summary row and in both price column headers.
            String currencySymbol = preferences.getCurrencySymbol();
            String taxName = preferences.getTaxName();


            String base = LogoStore.getLogoBase64(context);
            String inlineBase64 = "<img src=\"data:image/png;base64," + base + "\" alt='Logo' class='logo' />";
            // The img tag is used only when the settings enable the logo and a Base64 string was
            // obtained; otherwise nothing is inserted.
            String orgLogo = (settings.isDisplayLogo && base != null) ? inlineBase64 : "";

            /* Display logo and title */
            if (settings.headerType != null && !settings.headerType.isEmpty() && !settings.headerType.equalsIgnoreCase("Default")) {
                // Any non-empty header type other than "Default" (ignoring case) blanks both the
                // logo and the title. A null or empty header type behaves like "Default" and shows
                // the "Invoice" title with the logo.
                template = template.replace("{logo}", "");
                template = template.replace("{title}", "");
            } else {
                template = template.replace("{logo}", orgLogo);
                template = template.replace("{title}", "Invoice");
            }

            // The label and its placeholder are removed together as one literal string, so this
            // must run before {payment_method} is filled below. After that fill the string would
            // no longer match.
            if (!settings.displayPaymentInfo || isBlank(settings.paymentInfo)) {
                template = template.replace("<strong>Payment Information:</strong><br/>{payment_method}", "");
            }
            // Same pattern for terms: the label and placeholder go together when the switch is off
            // or the text is blank, ahead of the terms fill further down.
            if (!settings.isDisplayTermsCondition || isBlank(settings.termsCondition)) {
                template = template.replace("<strong>Terms & Conditions:</strong><br/>{terms_and_condition}", "");
            }
            if (!settings.isDisplayFooterText || isBlank(settings.footerText)) {
                // With the placeholder gone, the later footer fill finds nothing, so footer text
                // that is stored but switched off never reaches the page.
                template = template.replace("{footer_text}", "");
            }
            if (!settings.isDisplayAuthorizeSign || isBlank(settings.authorizeText)) {
                // Same effect for the signature text: a disabled or blank signature leaves the
                // right footer cell empty.
                template = template.replace("{authorized_sign}", "");
            }
            
/* Customer String */
            try {
                // An empty id or the all-zero id skips the database lookup and prints "Anonymous";
                // a lookup that finds no record does the same.
                if (!TextUtils.isEmpty(sale.customerId) && !sale.customerId.equals("00000000-0000-0000-0000-000000000000")) {
                    CustomerDao customerDao = new CustomerDao(context);
                    Customer customer = customerDao.getById(sale.customerId);

                    if (customer != null) {
                        StringBuilder custBuilder = new StringBuilder();
                        if (!TextUtils.isEmpty(customer.name)) {
                            custBuilder.append(TextUtils.htmlEncode(customer.name)).append("<br/>");
                        }
                        // A delivery address on the sale takes precedence over the customer's
                        // stored address, and only one of the two is printed. Each value is
                        // HTML-encoded, so characters like < or & display as text.
                        if (sale.remote != null && !TextUtils.isEmpty(sale.remote.deliveryAddress)) {
                            custBuilder.append(TextUtils.htmlEncode(sale.remote.deliveryAddress)).append("<br/>");
                        } else if (!TextUtils.isEmpty(customer.address)) {
                            custBuilder.append(TextUtils.htmlEncode(customer.address)).append("<br/>");
                        }
                        if (!TextUtils.isEmpty(customer.contactNumber)) {
                            custBuilder.append(TextUtils.htmlEncode(customer.contactNumber)).append("<br/>");
                        }
                        if (!TextUtils.isEmpty(customer.email)) {
                            custBuilder.append(TextUtils.htmlEncode(customer.email));
                        }
                        // If no field was non-empty the builder is empty, and "Anonymous" is used
                        // instead of a blank column.
                        String html = custBuilder.toString().trim();
                        template = template.replace("{bill_to}", html.isEmpty() ? "Anonymous" : html);
                    } else {
                        template = template.replace("{bill_to}", "Anonymous");
                    }

                } else {
                    template = template.replace("{bill_to}", "Anonymous");
                }
            } catch (Exception e) {
                // The inner try keeps a failing customer lookup from aborting the invoice. The
                // billing column falls back to "Anonymous" and building continues.
                template = template.replace("{bill_to}", "Anonymous");
                Log.v("PosAppLog", "Error Customer : " + e.getMessage());
            }
            // Uses the invoice number already stripped of CI, CA and CD at the top of the method.
            template = template.replace("{inv_no}", sale.invoiceNumber);
            template = template.replace("{inv_date}", Global.formatDateTime(sale.createdOn, true));
            // The delivery method is appended under the date only when the sale carries a
            // non-empty one. Otherwise {inv_extra} is blanked so the raw key does not show.
            if (sale.remote != null && !TextUtils.isEmpty(sale.remote.deliveryMethod)) {
                String delivery = " <br/><strong>Delivery Method:</strong><br />" + TextUtils.htmlEncode(sale.remote.deliveryMethod);
                template = template.replace("{inv_extra}", delivery);
            } else {
                template = template.replace("{inv_extra}", "");

            }

            String billFromString = "";
            String store = preferences.getStoreName();
            String phone = preferences.getPhoneNumber();
            String email = preferences.getStoreEmail();
            String address = preferences.getAddress();

            // Null preference values become empty strings, but all three <br/> separators are
            // always emitted. A missing field therefore leaves a blank line rather than shifting
            // the others up.
            billFromString =
                    (store == null ? "" : store) + "<br/>" +
                            (address == null ? "" : address) + "<br/>" +
                            (phone == null ? "" : phone) + "<br/>" +
                            (email == null ? "" : email);

            template = template.replace("{bill_from}", billFromString);

            // Rows are numbered from 1 in list order. A null item list leaves the table body empty
            // while the header row still renders.
            StringBuilder items = new StringBuilder();
            if (sale.salesItems != null) {
                int i = 1;
                for (SalesItem item : sale.salesItems) {
                    items.append("<tr> <td>");
                    items.append(i++);
                    items.append("</td>");

                    // A null item name prints an empty cell; other names are HTML-encoded.
                    items.append(" <td>").append(item.itemName == null ? "" : TextUtils.htmlEncode(item.itemName)).append("</td> ");

                    items.append(" <td>").append(Global.formatNumber(item.unitPrice)).append("</td>");
                    items.append(" <td>").append(Global.formatNumberWithTrim(item.quantity)).append("</td>");
                    items.append(" <td>").append(Global.formatNumber(item.total)).append("</td>");
                    items.append(" </tr>");
                }
            }
            template = template.replace("{item_table}", items.toString());

            // Newlines become <br> tags so multi-line payment text keeps its breaks in HTML. If
            // the section was removed above, this replace has no target.
            String pInfo = settings.paymentInfo != null ? settings.paymentInfo.replace("\n", "<br>") : "";
            template = template.replace("{payment_method}", pInfo);

            // Same newline conversion for the terms text, with the same no-op when that section
            // was hidden.
            String terms = settings.termsCondition != null ? settings.termsCondition.replace("\n", "<br>") : "";
            template = template.replace("{terms_and_condition}", terms);

            String summay_table = "";
            // Each summary row pairs a th label with a td amount prefixed by the currency symbol
            // and a space.
            StringBuilder sb = new StringBuilder();

            sb.append("<tr> <th>Sub Total:</th> <td>");
            sb.append(currencySymbol).append(" ").append(Global.formatNumber(sale.total)).append("</td> </tr>\n");

            // A null tax name falls back to "Tax", giving the label "Tax Total:".
            sb.append("<tr> <th>").append(taxName != null ? taxName : "Tax").append(" Total:</th> <td>")
                    .append(currencySymbol + " " + Global.formatNumber(sale.totalTax)).append("</td> </tr>\n");

            // The discount row is added only for a positive discount; zero or negative values are
            // left out.
            if (sale.totalDiscount > 0)
                sb.append("<tr> <th>Discount:</th> <td>")
                        .append(currencySymbol + " " + Global.formatNumber(sale.totalDiscount)).append("</td> </tr>\n");

            // The grand total is always present and is the last row unless a balance is still
            // owed.
            sb.append("<tr> <th><strong>Total:</strong></th> <td><strong>")
                    .append(currencySymbol + " " + Global.formatNumber(sale.grandTotal)).append("</strong></td> </tr>\n");

            // Paid and due rows appear only when something is still owed. For example, with grand
            // total 100, received 60 and due 40, two rows follow Total showing 60 and 40. A fully
            // paid sale ends at the Total row.
            if (sale.amountDue > 0) {
                sb.append("<tr> <th>Amount Paid:</th> <td>")
                        .append(currencySymbol + " " + Global.formatNumber(sale.amountReceive)).append("</td> </tr>\n");
                sb.append("<tr> <th>Amount Due:</th> <td>")
                        .append(currencySymbol + " " + Global.formatNumber(sale.amountDue)).append("</td> </tr>\n");
            }
            summay_table =sb.toString();

            template = template.replace("{inv_summary_table}", summay_table);

            String foot = (settings.footerText == null) ? "" : settings.footerText;
            // Fills the left footer only if its placeholder survived the display check above; null
            // text becomes empty.
            template = template.replace("{footer_text}", foot);

            String sign = (settings.authorizeText == null) ? "" : settings.authorizeText;
            // Fills the right footer only if the signature placeholder survived its display check;
            // null text becomes empty.
            template = template.replace("{authorized_sign}", sign);

            // Fills the currency symbol in both the Price and Total column headers of the items
            // table.
            template = template.replace("{currency_symbol}", currencySymbol);

            // A missing theme colour defaults to #C0C0C0 before being passed to
            // ThemeColors.resolveColor. Its result sets the table header background and every
            // border.
            String tempColor = settings.themeColor == null ? "#C0C0C0" : settings.themeColor;
            String theme = ThemeColors.resolveColor(tempColor);

            // The header band background is always white and table header text defaults to black.
            // The caption padding is fixed at 0mm.
            String primary = "#fff";
            String secondary = "#000";
            String tertiary = theme;
            String border = theme;
            String padding = "0mm";

            template = template.replace("{primary_color}", primary);
            // For the four listed theme values the table header text turns white; any other theme
            // keeps black. This comparison is exact and case-sensitive.
            if (theme.equals("#E56E18") || theme.equals("#1D4AB8") || theme.equals("#B71E1E") || theme.equals("#000000"))
                template = template.replace("{secondary_color}", "#fff");
            else
                template = template.replace("{secondary_color}", secondary);
            template = template.replace("{tertiary_color}", tertiary);
            // Borders in the theme colour would match the white page when the theme is white, so
            // they turn black. This check lowercases the theme first, so "#FFFFFF" matches too.
            if (theme.toLowerCase().equals("#ffffff"))
                template = template.replace("{border_color}", "#000");
            else
                template = template.replace("{border_color}", border);
            // One value sets both the title's left padding and the logo's right padding.
            template = template.replace("{caption_pading}", padding);


            return template;
        } catch (Exception ex) {
            // Callers receive an empty string rather than an exception, so an empty result must be
            // treated as a failed build.
            Log.v("PosAppLog", "final error:" + ex.getMessage());
            return "";
        }
    }

}
