package app.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.BuyXGetY;
import com.telmelix.nexchar.models.viewmodels.discountcode.Discount;
import com.telmelix.nexchar.models.viewmodels.discountcode.DiscountCodeProduct;

import java.util.List;

/**
 * Dialog that describes a discount code. The header fields are always filled; after that, either
 * the buy-X-get-Y section, the fixed-percent section, or neither is shown.
 */
public class DiscountDetailsDialog {
    Context context;
    Discount discount;
    AppPreferences preferences;

    public DiscountDetailsDialog(Context context) {
        this.context = context;
        this.preferences = new AppPreferences(context);
    }

    /**
     * Lists the discounted product names and the percent rounded to two decimals, and hides the
     * buy/get section.
     */
    private void fillFixedDiscount(View layout) {
        WebView productView = layout.findViewById(R.id.fixed_discount_products);
        TextView percentDiscountText = layout.findViewById(R.id.fixed_percent_discount);
        String bodyHtml = buildProductsHtml(discount.percentDiscount.discountedProducts);
        productView.loadData(bodyHtml, "text/html", "UTF-8");
        View buyGetSection = layout.findViewById(R.id.buyXgetYLayout);
        buyGetSection.setVisibility(View.GONE);
        percentDiscountText.setText(
                Utility.trimDecimal(Utility.roundTo2Decimals(discount.percentDiscount.discountInPercent))
                        + " % off on following products"
        );
    }

    /**
     * Wraps a table in a full HTML page. Every row shows the same itemQuantity, which is the
     * rule's quantity and not a per-product value, followed by that product's unit.
     */
    private String buildBuyGetHtml(List<DiscountCodeProduct> products, double itemQuantity) {

        String tempText = "<!DOCTYPE html> <html> <head>{{style}}</head> <body>";
        String quantityStyle = "<style>"
                + "table{width:100%;} table thead tr th{font-size:12px;font-weight:500} "
                + "</style>";
        tempText = tempText.replace("{{style}}", (quantityStyle));

        String table = "<table style='width:100%'>";
        table += "<thead><tr>"
                + " <th style='text-align:left'>Product</th>"
                + "    <th>Quantity</th>"
                + "      </tr></thead>";
        for (DiscountCodeProduct buyProduct : products) {
            table += "<tr>"
                    + "<td style='width:80%'>" + buyProduct.itemName + "</td>"
                    + "<td style='text-align:center'>" + Utility.trimDecimal(itemQuantity) + " " + buyProduct.unit + "</td>"
                    + "</tr>";
        }

        table += "<table/>";
        tempText += table;
        tempText += "</body></html>";
        return tempText;
    }

    /**
     * A bare table of item names with no html or body wrapper and no style block.
     */
    private String buildProductsHtml(List<DiscountCodeProduct> products) {
        String html = "<table>";
        for (DiscountCodeProduct product : products) {
            html += "<tr><td>" + product.itemName + "</td></tr>";
        }
        html += "<table/>";
        return html;
    }

    private void fillBuyGetDiscount(View layout) {
        WebView buyProductView = layout.findViewById(R.id.buy_products);
        WebView getProductView = layout.findViewById(R.id.getProducts);
        BuyXGetY buyXGetY = discount.buyXGetY;
        String buyHtml = buildBuyGetHtml(
                buyXGetY.buyProducts, buyXGetY.buyQuantity
        );
        buyProductView.loadData(buyHtml, "text/html", "UTF-8");
        String getHtml = buildBuyGetHtml(
                discount.buyXGetY.getProducts, discount.buyXGetY.getQuantity
        );
        getProductView.loadDataWithBaseURL(null, getHtml, "text/html", "utf-8", null);
        View fixedPercent = layout.findViewById(R.id.fixedPercentDiscount);
        fixedPercent.setVisibility(View.GONE);
    }

    public void showDiscountDetails(View anchorView, Discount discountDetail) {
        // Must be set before the fill methods run, since they read this field instead of taking a
        // parameter.
        this.discount = discountDetail;
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        Activity activity = (Activity) context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.pop_up_discount_code, null);
        dialogBuilder.setView(layout);
        ((TextView) layout.findViewById(R.id.lbl_discount_code)).setText(discountDetail.discountCode);
        ((TextView) layout.findViewById(R.id.lbl_discount_title)).setText(discountDetail.title);
        ((TextView) layout.findViewById(R.id.lbl_discount_active_form)).setText(discountDetail.activeForm);
        ((TextView) layout.findViewById(R.id.lbl_discount_uses_limit)).setText(discountDetail.usesLimit);
        // "BuyGet" and "FixedDiscount" each hide the other section; any other option hides both. A
        // null discountOption throws here.
        if (discount.discountOption.equals("BuyGet")) {
            fillBuyGetDiscount(layout);
        } else if (discount.discountOption.equals("FixedDiscount")) {
            fillFixedDiscount(layout);
        } else {
            View fixedPercent = layout.findViewById(R.id.fixedPercentDiscount);
            fixedPercent.setVisibility(View.GONE);
            View buyGet = layout.findViewById(R.id.buyXgetYLayout);
            buyGet.setVisibility(View.GONE);
        }
        // An empty handler is enough, since AlertDialog buttons dismiss the dialog themselves.
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Initialize the dialog instance
        Dialog dialog = dialogBuilder.create();
        // Outside taps are ignored; OK or back closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
