package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopRecords.text;
import static com.telmelix.nexchar.app.activities.ShopRecords.next;
import static com.telmelix.nexchar.app.activities.ShopRecords.record;
import static com.telmelix.nexchar.app.activities.ShopRecords.rows;
import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.click;
import static com.telmelix.nexchar.app.activities.ShopServerRule.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.report.CustomerDuesReportActivity;
import com.telmelix.nexchar.app.activities.report.DailyCashActivity;
import com.telmelix.nexchar.app.activities.report.DueCollectionActivity;
import com.telmelix.nexchar.app.activities.report.RefundTransactionActivity;
import com.telmelix.nexchar.app.activities.report.ReportActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Set;

import pdf.PdfGenerator;
import shopserver.Store;

/** The end-of-day cash report (A23): the day's figures from the stored records, its drill-downs and the day's purchases. */
@RunWith(RobolectricTestRunner.class)
public class DailyCashReportTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void theDaysCashIsComputedFromItsRecordsWithDrillDowns() throws Exception {
        Store store = server.store();
        store.register("Ann", EMAIL, "secret1", 6);
        Store.Customer bob = store.addCustomer(EMAIL, "Bob Stone", "5550101");
        JsonObject credit = ShopRecords.sale(store, EMAIL, bob, 0, 10, 1, new Object[]{"i1", "Tea", 2, 5, 3});
        ShopRecords.sale(store, EMAIL, null, 0, 20, 0, new Object[]{"i2", "Cake", 2, 10, 4});
        JsonObject older = ShopRecords.sale(store, EMAIL, bob, 1, 40, 0, new Object[]{"i2", "Cake", 5, 10, 4});
        record(store, EMAIL, "saleReceipts", 0, "salesId", older.get("salesId").getAsString(), "amount", 3, "paymentMethod", "Cash", "receivedBy", "Ann");
        record(store, EMAIL, "salePays", 0, "salesId", credit.get("salesId").getAsString(), "amount", 2, "paymentMethod", "Cash", "paidBy", "Ann");
        record(store, EMAIL, "expenses", 0, "amount", 7, "note", "Milk", "transactionFor", "Supplies");
        record(store, EMAIL, "expenses", 1, "amount", 100, "note", "Rent", "transactionFor", "Rent");
        record(store, EMAIL, "cashIns", 0, "amount", 5, "transactionFor", "Tips");
        record(store, EMAIL, "walletTransactions", 0, "customerId", bob.id, "customerName", "Bob Stone", "amount", 4, "type", "Recharge", "reason", "Top up");
        record(store, EMAIL, "purchases", 0, "grandTotal", 40, "amountPaid", 25, "amountDue", 15, "supplierName", "Mill");
        MainActivity main = server.signedInMain(EMAIL, "secret1");

        ReportActivity reports = ShopRecords.reports(main);
        click(reports, R.id.lng_daily_cash);
        DailyCashActivity cash = next(reports, DailyCashActivity.class);
        await(() -> cash.findViewById(R.id.lnrCashOnHandWrapper).getVisibility() == View.VISIBLE);
        assertEquals("$ 31.00", text(cash, R.id.lbl_total_sales));
        assertEquals("$ 30.00", text(cash, R.id.lbl_total_payment_receive));
        assertEquals("$ 3.00", text(cash, R.id.lbl_total_due_collected));
        assertEquals("$ 33.00", text(cash, R.id.lbl_total_sales_cashin));
        assertEquals("$ 2.00", text(cash, R.id.lbl_total_refund));
        assertEquals("$ 7.00", text(cash, R.id.lbl_total_expense));
        assertEquals("$ 5.00", text(cash, R.id.lbl_total_cashin));
        assertEquals("$ 4.00", text(cash, R.id.lbl_total_wallet_recharge));
        assertEquals("$ 1.00", text(cash, R.id.lbl_total_dues));
        assertEquals("$ 33.00", text(cash, R.id.lbl_total_cash_on_hand));

        // The day's purchases, on request.
        click(cash, R.id.view_purchase_report);
        await(() -> cash.findViewById(R.id.tabla_purchase).getVisibility() == View.VISIBLE);
        assertEquals("$ 40.00", text(cash, R.id.lbl_total_purchase));
        assertEquals("$ 15.00", text(cash, R.id.lbl_purchase_dues));

        // Drill-downs of the day: dues collected, refunds, dues.
        cash.dailyCollectionClick(null);
        DueCollectionActivity collected = next(cash, DueCollectionActivity.class);
        RecyclerView collectedList = collected.findViewById(R.id.menu_recycler);
        await(() -> rows(collectedList) == 1);
        cash.refundClick(null);
        RefundTransactionActivity refunds = next(cash, RefundTransactionActivity.class);
        RecyclerView refundList = refunds.findViewById(R.id.menu_recycler);
        await(() -> rows(refundList) == 1);
        cash.duesClick(null);
        CustomerDuesReportActivity dues = next(cash, CustomerDuesReportActivity.class);
        RecyclerView duesList = dues.findViewById(R.id.customer_dues_recyclerView);
        await(() -> rows(duesList) == 1);

        // The next day has no records.
        cash.btnNextDateCaick(null);
        await(() -> "$ 0.00".equals(text(cash, R.id.lbl_total_sales)) && cash.findViewById(R.id.lnrCashOnHandWrapper).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cash.findViewById(R.id.walletRecharge).getVisibility());

        // The HTML the PDF is made from comes with the report.
        assertTrue(((String) org.robolectric.util.ReflectionHelpers.getField(cash, "reportHtml")).contains("Cash on hand"));

        // The PDF is behind the subscription check, so it is made as the button makes it. Robolectric
        // loads no page and has no PdfDocument (README): the page's load is signalled, then the
        // generator lays it out and writes, up to the document.
        cash.download_pdf_click(null);
        assertEquals(SubscriptionExpiredActivity.class.getName(), ShopServerRule.awaitNext(cash).getComponent().getClassName());
        ReflectionHelpers.callInstanceMethod(cash, "generatePdf", ClassParameter.from(String.class, "<html>Cash on hand</html>"),
                ClassParameter.from(String.class, "daily_sales"));
        Set<PdfGenerator> running = ReflectionHelpers.getStaticField(PdfGenerator.class, "running");
        WebView page = ReflectionHelpers.getField(running.iterator().next(), "webView");
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        IllegalStateException noPdfDocument = assertThrows(IllegalStateException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals("document is closed!", noPdfDocument.getMessage());
        assertTrue(running.isEmpty());
    }
}
