package com.telmelix.nexchar.app.activities;

import static com.telmelix.nexchar.app.activities.ShopServerRule.await;
import static com.telmelix.nexchar.app.activities.ShopServerRule.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.android.material.navigation.NavigationView;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.sales.CreateSaleActivity;
import com.telmelix.nexchar.app.activities.settings.ReceiptPrinterBluetoothSettingsActivity;
import com.telmelix.nexchar.app.activities.settings.StttingsActivity;
import com.telmelix.nexchar.models.FileIO.SalesFileIO;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import com.telmelix.nexchar.app.activities.settings.InvoiceSettingsActivity;
import com.telmelix.nexchar.app.activities.settings.ReceiptSettingsActivity;
import com.telmelix.nexchar.models.FileIO.InvoiceSetingsIO;

import app.invoice.InvoiceGenerator;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.Entity.SalesItem;
import com.telmelix.nexchar.models.FileIO.ReceiptSettingsIO;

import org.junit.Rule;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.printing.builders.SalesReceiptBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Receipt printing: the printer screen and the receipt of a sale, on a paired Bluetooth printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintingJobsTest {
    @Rule
    public ShopServerRule server = new ShopServerRule();

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = ShopServerRule.awaitNext(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** Taps the view that shows this text (a button bound by its layout's onClick). */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no view shows " + text);
        view.performClick();
    }

    static View find(View view, String text) {
        return ShopRecords.withText(view, text);
    }

    static StttingsActivity settings(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.mnu_settings));
        return next(main, StttingsActivity.class);
    }

    @Test
    public void thePrinterScreenConnectsAPairedPrinterAndPrintsATestReceipt() throws Exception {
        PairedPrinter printer = new PairedPrinter("PT-210", "00:11:22:33:44:55");
        MainActivity main = server.signedInMain("ann@example.com", "secret1");
        StttingsActivity settings = settings(main);
        tap(settings, "Bluetooth printer");
        ReceiptPrinterBluetoothSettingsActivity screen = next(settings, ReceiptPrinterBluetoothSettingsActivity.class);

        RecyclerView list = screen.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(ShopServerRule.shows(screen, "PT-210"));
        assertTrue(ShopServerRule.shows(screen, "1 POS printer found"));
        tap(screen, "Connect");
        await(() -> ShopServerRule.shows(screen, "Connected"));
        assertTrue(ShopServerRule.shows(screen, "POS printer 'PT-210' is connected"));

        tap(screen, "Test print");
        assertTrue(printer.printed().contains("Congratulations!"));
    }

    @Test
    public void aSaleIsSavedAndItsReceiptPrinted() throws Exception {
        PairedPrinter printer = new PairedPrinter("PT-210", "00:11:22:33:44:55");
        MainActivity main = server.signedInMain("ann@example.com", "secret1");
        OrderEntity coffee = new OrderEntity();
        coffee.itemId = "item-1";
        coffee.itemName = "Coffee beans";
        coffee.unitPrice = 2.5;
        coffee.quantity = 2;
        Utility.CartList.add(coffee);
        Utility.order.totalPaid = 5;
        Utility.order.cashReceive = 10;
        Utility.order.changeAmount = 5;

        CreateSaleActivity sale = launch(CreateSaleActivity.class, new Intent(main, CreateSaleActivity.class));
        String bill = ((TextView) sale.findViewById(R.id.bill_no_create_sale)).getText().toString();
        sale.printClick(null);
        next(sale, MainActivity.class);

        String paper = printer.printed();
        assertTrue(paper, paper.contains("Coffee beans"));
        assertTrue(paper, paper.contains("Bill NO. " + bill));
        assertTrue(paper, paper.contains("Bill Total"));
        assertTrue(paper, paper.contains("5.00"));
        assertTrue(paper, paper.contains("Change :"));
        assertEquals(1, new SalesFileIO(RuntimeEnvironment.getApplication()).getAll().size());
    }

    static Sales sale(String item, double price, double quantity) {
        Sales sale = new Sales();
        sale.invoiceNumber = "CA1001";
        sale.createdOn = "2026-12-17T09:00:00";
        SalesItem line = new SalesItem();
        line.itemName = item;
        line.unitPrice = price;
        line.quantity = quantity;
        line.total = price * quantity;
        sale.salesItems.add(line);
        sale.total = line.total;
        sale.grandTotal = line.total;
        return sale;
    }

    @Test
    public void receiptSettingsComeFromTheServerAndShapeTheReceipt() throws Exception {
        MainActivity main = server.signedInMain("ann@example.com", "secret1");
        server.store().shop("ann@example.com").recptSettings.addProperty("printerPaperType", "80mm");
        StttingsActivity settings = settings(main);
        tap(settings, "Receipt settings");
        ReceiptSettingsActivity screen = next(settings, ReceiptSettingsActivity.class);
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_57_mm)).isChecked());

        // With no website and no footer on the server, the placeholder footer prints and no website.
        tap(screen, "Sync from server");
        await(() -> ((RadioButton) screen.findViewById(R.id.radio_80_mm)).isChecked());
        String placeholders = new SalesReceiptBuilder(screen).buildSaleReceipt(sale("Tea", 3, 1)).getText();
        assertTrue(placeholders, placeholders.contains("Powered by") && !placeholders.contains("www."));
        server.store().shop("ann@example.com").recptSettings.addProperty("footertText", "Thank you for shopping");
        tap(screen, "Sync from server");
        await(() -> "Thank you for shopping".equals(new ReceiptSettingsIO(screen).get().footertText));
        ((Switch) screen.findViewById(R.id.display_hide_zero_values)).setChecked(true);
        assertTrue(new ReceiptSettingsIO(screen).get().hideZeroValueCells);

        // A blank footer is refused and the dialog stays open.
        tap(screen, "Edit footer text");
        AlertDialog footer = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) footer.findViewById(R.id.txt_note)).setText("  ");
        footer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(screen.getString(R.string.all_required), ShadowToast.getTextOfLatestToast());
        assertTrue(footer.isShowing());

        String receipt = new SalesReceiptBuilder(screen).buildSaleReceipt(sale("Tea", 3, 1)).getText();
        assertTrue(receipt, receipt.contains("Thank you for shopping"));
        assertTrue(receipt, receipt.contains("[C]------------------------------------------------\n"));
        assertTrue(receipt, !receipt.contains("Discount :"));
    }

    @Test
    public void invoiceSettingsAreKeptAndShapeTheInvoice() throws Exception {
        // The download keeps the shop's invoice terms from the server.
        JsonObject terms = server.store().register("Ann", "ann@example.com", "secret1", 6).invSettings;
        terms.addProperty("termsAndConditionFlag", true);
        terms.addProperty("termsAndConditionText", "Goods once sold are not returned");
        MainActivity main = server.signedInMain("ann@example.com", "secret1");
        StttingsActivity settings = settings(main);
        tap(settings, "Invoice settings");
        InvoiceSettingsActivity screen = next(settings, InvoiceSettingsActivity.class);

        RecyclerView colors = screen.findViewById(R.id.recyclerViewColors);
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((Switch) screen.findViewById(R.id.footer_text_switch)).setChecked(true);
        tap(screen, "Footer text");
        AlertDialog footer = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) footer.findViewById(R.id.txt_note)).setText("Thanks, come again");
        footer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(!footer.isShowing());
        tap(screen, "Blue");
        assertEquals("BLUE", new InvoiceSetingsIO(screen).get().themeName);

        String html = new InvoiceGenerator(screen).buildInvoiceHtml(sale("Tea", 3, 1));
        assertTrue(html.contains("Thanks, come again"));
        assertTrue(html.contains("Goods once sold are not returned"));
        assertTrue(html.contains("#1D4AB8"));
        assertTrue(html.contains("<h1 class='h1'>Invoice</h1>"));
        tap(screen, "No header");
        html = new InvoiceGenerator(screen).buildInvoiceHtml(sale("Tea", 3, 1));
        assertTrue(!html.contains("<h1 class='h1'>Invoice</h1>"));

        tap(screen, "Demo invoice");
    }
}
