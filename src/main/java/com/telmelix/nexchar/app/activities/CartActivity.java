/*
 * Shows the shared cart list (Utility.CartList), adds items to it from camera barcode scans, and
 * opens the discount, note, clear-cart and checkout dialogs. A scan goes from the scanner's decode
 * callback onto the UI thread into handleScanResult. That method looks the code up through
 * ItemDao, falls back to embedded weight or price barcodes, and passes the item and quantity to
 * addItemToCart. Each change to the cart ends in refreshCart, which recomputes totals through
 * CreateSalesMapping and redraws the list. The scanner is built once by startScanner, waits for
 * camera permission if needed, and is released in onPause.
 */
package com.telmelix.nexchar.app.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CartAdapter;
import app.customer.ItemDao;
import app.popups.CartActionDialog;
import app.popups.CheckoutPopupMenu;
import app.popups.ClearCartDialog;
import app.popups.ConfirmPaymentDialog;
import app.popups.DiscountDialogs;
import app.popups.NonInventoryItemDialog;
import app.popups.OrderNoteDialog;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.ScanMode;
import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.mapping.CreateSalesMapping;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;


import com.telmelix.nexchar.app.state.CartState;

import common.DiscountInfo;

import listeners.CheckoutMenuListener;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class CartActivity extends BaseActivity{

    /**
     * Static flags that other screens and dialogs read or set. onCreate clears the two discount
     * flags each time this screen is opened, and onResume clears orderUpdated once it has
     * redrawn the cart.
     */
    public static boolean orderUpdated=false,discountCodeApplied=false,hasDiscount=false;
    /**
     * Request code passed to requestPermissions in startScanner and matched again in
     * onRequestPermissionsResult.
     */
    private final int CAMERARESULT = 10;
    private CodeScannerView scannerView;
    private CodeScanner codeScanner;
    private CartAdapter cartAdapter;
    private TextView itemCountLabel, totalBillLabel;
    private Context context5;
    /**
     * Rebuilt from the current cart and preferences on each updateTotals call, so it is only as
     * fresh as the last refresh.
     */
    CreateSalesModel salesModel;
    private RelativeLayout rootLayout;
    private RecyclerView cartRecycler;
    private RecyclerView.LayoutManager cartLayoutManager;
    private com.github.clans.fab.FloatingActionButton scanAgainButton;
    private boolean mRequestingLocationUpdates;//Set once camera permission is granted; onResume restarts the preview then
    /**
     * True when the screen was opened with the displayScanner extra or the scan button was
     * pressed; onPause releases the scanner only when this is set, which is also when startScanner
     * has created it.
     */
    private boolean requestScan=false;

    /**
     * Copies the catalogue item into a new order line with the given quantity, stores it in the
     * shared cart, redraws the list and totals, then plays the default notification sound as
     * feedback.
     */
    private void addItemToCart(Item item, double quantity) {
        OrderEntity orderItem = new OrderEntity();
        orderItem.barcode = item.barcode;
        orderItem.currencySymbol = item.currencySymbol;
        orderItem.discount = item.discountInPercent;
        orderItem.finalPrice = item.finalPrice;
        orderItem.image = item.image;
        orderItem.itemId = item.itemId;
        orderItem.itemName = item.name;
        orderItem.quantity = quantity;
        orderItem.unit = item.unit;
        orderItem.unitPrice = item.unitPrice;
        // The quantity goes both in the entity and as an argument, so Utility.addToCart decides
        // how an existing line for the same item is handled.
        Utility.addToCart(orderItem, quantity);
        refreshCart();
        Toast.makeText(context5, "Item added successfully", Toast.LENGTH_SHORT).show();
        scanAgainButton.setVisibility(View.VISIBLE);

        // The sound is only feedback, so any failure to get or play the ringtone is logged and the
        // item stays added.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The adapter is created lazily the first time, so this can be called from initViews before
     * any item exists; totals are updated before the list is told to redraw.
     */
    private void refreshCart() {
        if(cartAdapter==null){
            setupCartAdapter();
        }
        updateTotals();
        cartAdapter.notifyDataSetChanged();
        cartRecycler.setVisibility(View.VISIBLE);
    }
    /**
     * Resolves a decoded barcode to one item and a quantity, trying a direct barcode lookup first
     * and then an embedded barcode. Every path that stops without adding shows the scan-again
     * button, except the multiple-match dialog, which handles that itself.
     */
    private void handleScanResult(Result rawResult) {
        String code = rawResult.getText();
        BarcodeFormat codeFormat = rawResult.getBarcodeFormat();
        String barcodeType = preferences.getEmbeddedBarcodeTye();
        Item item = null;
        double quantity = 1;
        List<Item> items = new ItemDao(context5).getItemsByBarcode(code);
        // Several items share this barcode: the user picks one by "name (sku)" and addChosenItem
        // finishes the add with quantity 1, so this method returns here.
        if (items.size() > 1) {
            final String[] itemNames = new String[items.size()];
            for(int i = 0; i < items.size(); i++) {
                itemNames[i] = items.get(i).name + " (" + items.get(i).sku + ")";
            }
            new AlertDialog.Builder(context5).setTitle("Multiple products found for barcode")
                    .setItems(itemNames, (dialog, which) -> addChosenItem(items, dialog, which))
                    .setNegativeButton("Cancel", this::onItemDialogCancel).show();
            return;
        }else if(items.size() == 1) {
            item = items.get(0);
        }
        if (item == null){
            // Only UPC-A and EAN-13 codes can carry an embedded product number and quantity; any
            // other format with no match falls through to "Item not found".
            if (codeFormat == BarcodeFormat.UPC_A || codeFormat == BarcodeFormat.EAN_13) {//check for embedded barcode
                if("None".equals(barcodeType)){
                    Snackbar.make(rootLayout, "Embedded barcode setting is not enabled", Snackbar.LENGTH_SHORT).show();
                    showScanAgainButton();
                    return;
                }

                // For EAN-13, e.g. 2012345012506, the product part is characters 2 to 6 ("12345")
                // and the quantity part is characters 7 to 11 ("01250"); UPC-A uses characters 1
                // to 5 and 6 to 10. A code that is too short throws and lands in the catch below.
                try {
                    String barcodeQuantity,barcodeProduct;
                    if(codeFormat== BarcodeFormat.UPC_A){
                        barcodeQuantity= code.substring(6,11);
                        barcodeProduct= code.substring(1,6);
                    }else{
                        barcodeQuantity= code.substring(7,12);
                        barcodeProduct=code.substring(2,7);
                    }
                    // The five-digit product part is matched against either the barcode or the SKU
                    // of an item.
                    item = new ItemDao(context5).findItemByBarcodeOrSku(barcodeProduct);
                    if(item==null){
                        Toast.makeText(context5,"Item not found",Toast.LENGTH_SHORT).show();
                        showScanAgainButton();
                        return;
                    }
                    // Parsing errors from calculateQuantity are thrown inside this try, so a
                    // non-numeric quantity part also ends as "Invalid barcode format".
                    quantity=calculateQuantity(barcodeType,barcodeQuantity,item.finalPrice,item.unit);
                    // A negative result means calculateQuantity has already shown its message and
                    // the scan-again button.
                    if(quantity<0){
                        return;
                    }

                } catch (Exception ex) {
                    // Also catches the ArithmeticException thrown when a price-embedded barcode
                    // divides by an item price of zero.
                    Toast.makeText(context5,"Invalid barcode format",Toast.LENGTH_SHORT).show();
                    showScanAgainButton();
                    return;
                }

            }
        }

        if (item == null) {
            Toast.makeText(context5, "Item not found", Toast.LENGTH_SHORT).show();
            showScanAgainButton();
            return;
        }

        // This check runs for every scanned item; an item picked from the multiple-match dialog
        // gets the same check in addChosenItem.
        if (!Utility.preventAddToCart(preferences, context5, quantity, true, item.itemId)) {
            scanAgainButton.setVisibility(View.VISIBLE);
            return;
        }

        addItemToCart(item, quantity);

    }
    /**
     * The adapter works on Utility.CartList itself, so edits made through it or by removeCartItem
     * show after a notifyDataSetChanged.
     */
    private void setupCartAdapter() {
        cartAdapter = new CartAdapter(context5, rootLayout,this::onCartChanged,Utility.CartList);
        cartAdapter.setRemoveListener(this::removeCartItem);
        cartRecycler.setLayoutManager(new LinearLayoutManager(context5, LinearLayoutManager.VERTICAL, false));
        cartRecycler.setAdapter(cartAdapter);
    }
    /**
     * Looks up the views, hides the scanner and scan-again button, opens the scanner right away if
     * the launching intent asked for it, and draws the current cart.
     */
    private void initViews() {
        cartRecycler = (RecyclerView) findViewById(R.id.recycler_view_cart);
        itemCountLabel = (TextView) findViewById(R.id.lbl_total_item);
        totalBillLabel = (TextView) findViewById(R.id.lbl_total_bill);
        scanAgainButton = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.barcode_scan_again);
        scanAgainButton.setVisibility(View.GONE);
        scannerView = (CodeScannerView) findViewById(R.id.scanner_view);
        scannerView.setVisibility(View.GONE);
        cartLayoutManager = new LinearLayoutManager(this);
        cartRecycler.setLayoutManager(cartLayoutManager);
        cartRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        if(requestScan){
            startScanner();
        }
        refreshCart();
    }
    /**
     * Applies a discount chosen in the discount dialog. A "Fixed" type records the amount in
     * CartState; any other type clears the fixed amount and stores the percent in Utility.
     */
    private  void applyDiscount(DiscountInfo discountInfo) {
        if (discountInfo.type.equals("Fixed")) {
            CartState.fixedDiscountEnabled = true;
            CartState.fixedDiscountAmount = discountInfo.amount;
        } else {
            CartState.fixedDiscountEnabled = false;
            CartState.fixedDiscountAmount = 0;
            Utility.discountInPercent = discountInfo.percent;
        }
        // In both cases every cart line gets the percent discount: unitPrice 200 with percent 10
        // gives finalPrice 200 - 10 * 200 / 100 = 180.
        for(OrderEntity selectedItem: Utility.CartList) {
            selectedItem.discount = discountInfo.percent;
            selectedItem.discountType = "Percent";
            selectedItem.finalPrice = selectedItem.unitPrice -discountInfo.percent * selectedItem.unitPrice /100;
        }
        hasDiscount=true;
        refreshCart();
    }
    /**
     * Finishes a scan after the user picked one of several items sharing a barcode, using quantity
     * 1 and the same cart check as a direct scan; a false result stops the add.
     */
    private void addChosenItem(List<Item> items, DialogInterface dialog, int which) {
        Item item = items.get(which);
        double quantity = 1.0;
        if (!Utility.preventAddToCart(preferences, context5, quantity, true, item.itemId)) {
            scanAgainButton.setVisibility(View.VISIBLE);
            return;
        }
        addItemToCart(item, quantity);
    }
    private void onItemDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        showScanAgainButton();
    }
    /**
     * Called by the adapter when a line's quantity or price changes, so totals and list stay in
     * step with the shared cart.
     */
    private void onCartChanged(Object payload) {
        refreshCart();
        cartAdapter.notifyDataSetChanged();
    }
    /**
     * The position is an index into the shared cart list, which the adapter displays directly.
     */
    private void removeCartItem(int position) {
        Utility.CartList.remove(position);
        refreshCart();
    }
    /**
     * Posted to the UI thread because handling the result shows dialogs, toasts and changes views.
     */
    private void onBarcodeScanned(Result result) {
        runOnUiThread(() -> handleScanResult(result));
    }
    private static void logCameraDenied() {
        Log.v("error", "Camera permission is denied");
    }
    /**
     * Scanner errors are reported on the UI thread and leave the scan-again button visible so the
     * user can retry.
     */
    private void onScanError(Throwable throwable) {
        runOnUiThread(() -> {
            Log.e("error", "Scanner error", throwable);
            Toast.makeText(context5, "Scanner error", Toast.LENGTH_SHORT).show();
            showScanAgainButton();
        });
    }
    /**
     * Tapping the scanner view restarts the preview, since single scan mode stops after each
     * decode.
     */
    private void onScannerClick(View view) {
        codeScanner.startPreview();
        scanAgainButton.setVisibility(View.GONE);
    }
    private void showScanAgainButton() {
        scanAgainButton.setVisibility(View.VISIBLE);
    }
    /**
     * Turns the five-digit quantity part of an embedded barcode into a cart quantity. "Weight"
     * reads grams: "01250" gives 1.25. "Price" reads cents and divides by the item price: "01250"
     * at price 5.0 gives 12.50 / 5.0 = 2.5. Any other type leaves 0.
     */
    private double calculateQuantity(String barcodeType,String barcodeValue,double itemPrice,String unit) {
        double quantity = 0;
        if ("Weight".equals(barcodeType)) {
            final double val = Double.parseDouble(barcodeValue);
            quantity = val / 1000.0;
        } else if ("Price".equals(barcodeType)) {
            final double val = Double.parseDouble(barcodeValue);
            quantity = new BigDecimal(barcodeValue).movePointLeft(2)
                    .divide(BigDecimal.valueOf(itemPrice), MathContext.DECIMAL64).doubleValue();
        }

        // A fractional quantity is refused for items sold by the piece; -1 tells handleScanResult
        // to stop without adding.
        if (quantity % 1 != 0) {//Check if there is fractional part in quantity
            if ("piece".equalsIgnoreCase(unit)) {
                Toast.makeText(context5, "Invalid product unit and quantity", Toast.LENGTH_SHORT).show();
                showScanAgainButton();
                return -1;
            }
        }
        return quantity;
    }
    /**
     * Recomputes the sale from the shared cart through CreateSalesMapping and writes the pre-tax
     * total on the cart button. rootLayout is assigned only here, and the snackbars in this class
     * use it, so onCreate calls this before any click handler can run.
     */
    private void updateTotals() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        Button btn_cartTotal = findViewById(R.id.cartTotal);
        CreateSalesMapping mapping = new CreateSalesMapping(preferences,null);
        salesModel =mapping.invoke();
        // Shows, e.g., "$ 12.5 + VAT": currency symbol, trimmed total without tax, and the
        // configured tax name.
        btn_cartTotal.setText(preferences.getCurrencySymbol() +" " + Utility.trimDecimal(salesModel.getTotalWithoutTax()) +" + "+ preferences.getTaxName());
    }
    /**
     * Shows the scanner view and, on the first call only, builds the scanner with its decode and
     * error callbacks; later calls just make the view visible again.
     */
    private void startScanner() {

        scannerView.setVisibility(View.VISIBLE);
        if (codeScanner != null) {
            return;
        }

        codeScanner = new CodeScanner(this, scannerView);
        codeScanner.setAutoFocusEnabled(true);
        // Single mode stops the preview after one decode, which is why each decode path that stops
        // shows the scan-again button.
        codeScanner.setScanMode(ScanMode.SINGLE);
        codeScanner.setDecodeCallback(this::onBarcodeScanned);
        codeScanner.setErrorCallback(this::onScanError);

        //cam permission
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without permission the preview is not started here; onRequestPermissionsResult
            // starts it once the user grants it.
            mRequestingLocationUpdates=false;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERARESULT);
        } else {
            mRequestingLocationUpdates = true;
        }
        scannerView.setOnClickListener(this::onScannerClick);
    }
    /**
     * Restarts the preview of a scanner that startScanner has already built.
     */
    public void btnBarcodeScan(View v) {
        codeScanner.startPreview();
        scanAgainButton.setVisibility(View.GONE);
    }
    /**
     * Sets requestScan before startScanner so onPause will release the scanner it creates.
     */
    public void btnBarcodeScanClick(View v) {
       requestScan = true;
        startScanner();
        scanAgainButton.setVisibility(View.GONE);
        if (codeScanner !=null) codeScanner.startPreview();
    }
    /**
     * Checkout is offered only when the shared cart has at least one line; otherwise a snackbar
     * says the cart is empty.
     */
    public void checkout_click(View v) {
        if(Utility.CartList.size() >0)
            new ConfirmPaymentDialog(context5).confirmPayment(getString(R.string.order_confirm));
        else
            Snackbar.make(rootLayout, R.string.cart_empty, Snackbar.LENGTH_SHORT).show();
    }
    /**
     * Opens the direct discount dialog with the current cart total, if the preferences allow
     * direct discounts; the chosen discount comes back through applyDiscount.
     */
    public void directDiscountClick(View view) {
        //Check for discount permission
        if(!preferences.getAllowDirectDiscount()) {
            Snackbar.make(rootLayout, R.string.settings_disable, Snackbar.LENGTH_SHORT).show();
            return;
        }
        CreateSalesMapping mapping = new CreateSalesMapping(preferences,null);

        // The total is computed fresh here rather than read from salesModel, so it includes any
        // cart change since the last refresh.
        final double total = mapping.invoke().getTotal();
        DiscountDialogs.showDiscountDialog(context5, total, this::applyDiscount);
    }
    public void discountCodeClick(View view) {
        Intent intent = new Intent(context5, DiscountCodeActivity.class);
        context5.startActivity(intent);
    }

    /**
     * Opens the checkout menu; each entry opens its own dialog, and the cart-action and add-item
     * dialogs call back into this screen to refresh totals or the list.
     */
    public void footerMenuClick(View view) {

        CheckoutPopupMenu menu = new CheckoutPopupMenu(context5, new CheckoutMenuListener() {
            @Override
            public void onOrderNote() {
                new OrderNoteDialog(context5,null).showOrderNoteDialog(view);
            }

            @Override
            public void onDirectDiscount() {
                directDiscountClick(null);
            }

            @Override
            public void onCartAction() {
              // Cart actions only change totals, so the callback reruns updateTotals without
              // redrawing the list.
              new CartActionDialog(context5, this::refreshTotals).showCartActionDialog(view);
            }

            @Override
            public void onClearCart() {
                new ClearCartDialog(context5).confirmClearCart();
            }

            @Override
            public void onAddItem() {
                new NonInventoryItemDialog(context5, this::refreshCartAndTotals).showAddItemDialog(view);
            }

            private void refreshTotals(Object ignored) {
                updateTotals();
            }

            private void refreshCartAndTotals(Object ignored) {
                refreshCart();
                updateTotals();
            }
        });

        menu.showCheckoutMenu(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Coupon lines are removed from the shared cart when leaving the screen by back press; the
        // toolbar home button does the same below.
        Utility.removeCouponItemsFormCart(context5);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        discountCodeApplied =false;
        hasDiscount =false;
        context5 = this;
        preferences = new AppPreferences(this);
        // When true, initViews opens the camera scanner as soon as the screen is shown.
        requestScan = getIntent().getBooleanExtra("displayScanner", false);
        CreateSalesMapping mapping = new CreateSalesMapping(preferences,null);
        salesModel =mapping.invoke();
        setupToolbar(getString(R.string.title_cart_activity));
        initViews();
        updateTotals();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home does the same coupon cleanup as back press before closing.
        if (id == android.R.id.home) {
            Utility.removeCouponItemsFormCart(context5);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        // Releases the camera only when a scanner was started in this session; otherwise
        // codeScanner may not exist.
        if(requestScan){
            codeScanner.releaseResources();
        }
        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted answer to this screen's camera request starts the preview; a denial or an
        // empty result shows the denied message.
        if (requestCode == CAMERARESULT && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mRequestingLocationUpdates=true;
            codeScanner.startPreview();
            scanAgainButton.setVisibility(View.GONE);
        } else {
            Toast.makeText(this, R.string.camera_denied, Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Other screens set orderUpdated after changing the shared cart, so the list is redrawn
        // once on return.
        if (orderUpdated) {
            refreshCart();
            orderUpdated=false;
        }

        // Set once camera permission has been granted, so the preview is restarted when the screen
        // returns to the foreground.
        if(mRequestingLocationUpdates) {
            if (codeScanner != null) {
                codeScanner.startPreview();

            }
        }

    }
}
