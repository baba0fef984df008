/*
 * Shows a sticker preview for one product's barcode and prints that sticker on a paired Bluetooth
 * ESC/POS thermal printer. onCreate reads the id, name, price and barcode from the intent,
 * initViews wires the views and the name-length spinner, applyStickerSize sizes the preview, and
 * encodeBarcode renders a Code 128 bitmap into it. A print tap goes through printClick, which
 * checks the printer connection, Bluetooth and runtime permissions in turn, and then calls
 * printBarcode either directly or later from onRequestPermissionsResult. displayName is shared by
 * the spinner handler and the printed text, and the printer object lives in a field from the first
 * print until onDestroy.
 */
package com.telmelix.nexchar.app.activities.item;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.settings.ReceiptPrinterBluetoothSettingsActivity;
import com.telmelix.nexchar.http.ItemApi;

import java.util.HashMap;
import java.util.Map;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;

import app.support.DisplayUtils;
import bluetooth.BluetoothHelper;


public class BarcodeActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    String productId;
    /**
     * Name shown in the preview and printed under the barcode. It is either fullName or a version
     * cut to 32 characters.
     */
    String displayName;
    /**
     * The untruncated name from the intent, kept so the spinner can switch back to it.
     */
    String fullName;
    ImageView barcodeViewer;
    Bitmap barcodeBitmap;
    TextView productNameView;
    TextView productPriceView;
    TextView barcodeText;
    EditText numberOfCopies;
    MaterialButton printButton;
    EscPosPrinter printer = null;
    String priceText;
    LinearLayout stickerLayout;
    LinearLayout stickerContent;
    RelativeLayout rootLayout;
    String barcodeValue;
    Context context3;
    AppPreferences preferences2;

    private void applyStickerSize() {
        int sizeInPixelsWidth = DisplayUtils.cmToPx(this, 5f);
        int sizeInPixelsHeight = DisplayUtils.cmToPx(this, 3f);
        stickerLayout.setMinimumWidth(sizeInPixelsWidth);
        stickerLayout.setMinimumHeight(sizeInPixelsHeight);
        LinearLayout stickerContent = (LinearLayout) this.findViewById(R.id.sticker_content);
        // 57f / 10f is 5.7 cm, and cmToPixels turns that into 57 mm, so the content area is 57 mm
        // by 30 mm.
        float width = cmToPixels(57f / 10f);
        float  height = cmToPixels(3f);
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams((int) width, (int) height);
        // These margins are raw pixels, not density-scaled values.
        marginLayoutParams.setMargins(10, 20, 10, 20);

        stickerContent.setLayoutParams(marginLayoutParams);
    }

    private void initViews() {
        rootLayout = findViewById(R.id.barcode_activity);
        context3 = this;
        preferences2 = new AppPreferences(this);
        barcodeViewer = findViewById(R.id.barcode_viewer);
        productNameView = findViewById(R.id.product_name);
        productPriceView = findViewById(R.id.product_price);
        barcodeText = findViewById(R.id.barcode_text);
        stickerLayout = findViewById(R.id.sticker);
        stickerContent = findViewById(R.id.sticker_content);
        // onCreate uses this density to size the barcode image in centimetres.
        dpi = DisplayUtils.getDensityDpi(context3);
        printButton = findViewById(R.id.barcode_print_button);
        numberOfCopies = findViewById(R.id.number_of_copy);
        Spinner spinner = findViewById(R.id.display_spinner);
        // onItemSelected relies on this order: position 0 is the shortened single line and
        // position 1 is the full name.
        String[] displayOptions= new String[]{"Single Line", "Multiple Line"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, displayOptions);
        spinner.setOnItemSelectedListener(this);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Names longer than 32 characters keep their first 30 plus "..", which is 32 in total. For
        // example, a 40-character name prints as 32. The display-name row is shown only in that
        // case.
        if (fullName.length() > 32) {
            findViewById(R.id.tbl_display_name).setVisibility(View.VISIBLE);
            displayName = fullName.substring(0, 30);
            displayName += "..";
            productNameView.setText(displayName);
        }
        // This call passes a null callback, so the screen gets no response from it.
        new ItemApi(context3, null).checkDuplicateBarcode(barcodeValue);
    }

    // Converts centimetres to pixels
    private float cmToPixels(float cm) {
        // COMPLEX_UNIT_MM converts millimetres using the display metrics, so centimetres are
        // multiplied by 10 first. For example, 3 cm is passed as 30 mm.
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, cm * 10f, getResources()
                .getDisplayMetrics());
        return pixels;
    }

    private void printBarcode() {
        // Disabling the button blocks repeated taps during a print. Because the catch does not
        // return, the button is re-enabled after both success and failure.
        printButton.setEnabled(false);
        try {
            // The printer object is created on the first print and reused after that. onDestroy
            // disconnects it and clears the field.
            if (printer == null) {
                progressDialog.show();
                // selectFirstPaired picks the first paired Bluetooth printer. The other arguments
                // are the DantSu library's printer dpi (203), paper width in millimetres (48) and
                // characters per line (32).
                printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);
                progressDialog.hide();
            }
            String barcodeText = "[C]<barcode type='128' height='10'>" + barcodeValue + "</barcode>\n";
            // Text that does not parse, including an empty field, falls back to one copy. A typed
            // 0 or a negative number parses, so the loop runs zero times and nothing prints.
            int copies=0;
            try{
                copies = Integer.parseInt(numberOfCopies.getText().toString());
            }catch (Exception ex) {copies=1;}
            // The symbology follows the value. Exactly 13 digits gives EAN-13, exactly 8 digits
            // gives EAN-8, and anything else stays Code 128. So "12345678" prints as EAN-8 and
            // "A1234567" as Code 128.
            if(barcodeValue.length() == 13 && Utility.containsOnlyNumbers(barcodeValue)){
                barcodeText = "[C]<barcode type='ean13' height='10'>" + barcodeValue + "</barcode>\n";
            }else     if(barcodeValue.length() == 8 && Utility.containsOnlyNumbers(barcodeValue)){
                barcodeText = "[C]<barcode type='ean8' height='10'>" + barcodeValue + "</barcode>\n";
            }
            Log.v("PosLog", barcodeText);
            for(int i=0; i<copies; i++) {
                // Each copy prints the barcode, name and price, all centred by the [C] prefix,
                // then feeds 60 mm of paper and cuts.
                printer.printFormattedTextAndCut(
                        barcodeText +
                                "[C]" + displayName + "\n" +
                                "[C]" + priceText + "\n"
                        ,60);
            }

        } catch (Exception ex) {
            // If the printer constructor throws, the hide at 311 is skipped, so the dialog is
            // hidden here.
            progressDialog.hide();
            Snackbar.make(rootLayout, ex.getMessage(), Snackbar.LENGTH_SHORT).show();
        }
        printButton.setEnabled(true);
    }

    /**
     * The preview always uses CODE_128, even for values that printBarcode prints as EAN-13 or
     * EAN-8. MARGIN 0 removes the quiet zone so the bars span the full requested width.
     */
    public Bitmap encodeBarcode(String code, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //optional encoding declaration
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix result = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width, height, hints);

        // The pixel array is row-major with index y * width + x. For example, with a width of 200,
        // pixel (5, 2) is at index 405.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (result.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                } else {
                    pixels[y * width + x] = Color.WHITE;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    float dpi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        productId = getIntent().getStringExtra("id");
        displayName = getIntent().getStringExtra("name");
        priceText = getIntent().getStringExtra("price");
        barcodeValue = getIntent().getStringExtra("barcode");
        fullName = displayName;
        initViews();
        setupToolbarWithBack("Print barcode");
        applyStickerSize();
        // dpi / 2.54 gives pixels per centimetre, so these bounds are 3.5 cm by 0.8 cm. At 420 dpi
        // that is 165.35 pixels per cm, giving a width of 578 and a height of 132.
        int width = (int) (dpi/2.54*3.5);
        barcodeViewer.setMaxWidth(width);
        int height =  (int) (dpi/2.54*0.8);
        barcodeViewer.setMaxHeight(height);
        // With a blank barcode, printing is disabled and the method returns before encoding, so
        // the name and price labels are not filled from here.
        if (barcodeValue == null || barcodeValue.trim().isEmpty()) {
            printButton.setEnabled(false);
            Snackbar.make(rootLayout, "Invalid barcode", Snackbar.LENGTH_SHORT).show();
            return;
        }
        try {
            barcodeBitmap = encodeBarcode(barcodeValue,
                    width,
                    height
            );
            barcodeViewer.setImageBitmap(barcodeBitmap);
            barcodeText.setText(barcodeValue);
            productNameView.setText(displayName);
            productPriceView.setText(priceText);
        } catch (Exception ex) {
            printButton.setEnabled(false);
            Snackbar.make(rootLayout, "Invalid barcode", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from disconnecting are swallowed so teardown finishes. The field is cleared
        // only when the disconnect succeeds.
        try {
            if (printer != null) {
                printer.disconnectPrinter();
                printer = null;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // For position 0, names of 32 characters or fewer are left as they are, which is already
        // the full name because short names are never cut.
        if(i==1){
            displayName = fullName;
            productNameView.setText(displayName);
        }else if(i==0){
            if (fullName.length() > 32) {
                displayName = fullName.substring(0, 30);
                displayName += "..";
                productNameView.setText(displayName);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // These codes match the four requests in printClick. A grant calls printBarcode directly
        // without rerunning printClick's checks for the other permissions.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                printBarcode();
            } else {
                Snackbar.make(rootLayout, "Bluetooth Permission Denied", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The checks run in order: printer connected, then BluetoothHelper.isBluetoothEnabled (failing shows the
     * turn-on-Bluetooth message), then permissions. Each tap asks for at most one missing
     * permission, and printing then starts from onRequestPermissionsResult once it is granted.
     */
    public void printClick(View view) {
        // printerConnected is a static flag on the settings activity. The dialog's Yes button
        // opens that screen to connect, and No only closes the dialog.
        if (!ReceiptPrinterBluetoothSettingsActivity.printerConnected) {
            DialogInterface.OnClickListener listener =
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    Intent intent = new Intent(context3,
                                            ReceiptPrinterBluetoothSettingsActivity.class);
                                    startActivity(intent);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                            }
                        }
                    };
            new AlertDialog.Builder(context3)
                    .setTitle("Printer is not connected")
                    .setMessage("Do you want to connect with a thermal printer?")
                    .setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
            return;
        }
        try {
            if (!BluetoothHelper.isBluetoothEnabled(context3)) {
                Snackbar.make(rootLayout, R.string.turn_on_bluetooth, Snackbar.LENGTH_SHORT).show();
                return;
            }

            // Before Android 12 (S), the BLUETOOTH and BLUETOOTH_ADMIN permissions are checked.
            // From S on, the BLUETOOTH_CONNECT and BLUETOOTH_SCAN permissions are checked instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 2);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 3);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 4);
            } else {
                printBarcode();
            }
        } catch (Exception ex) {
            Snackbar.make(rootLayout, ex.getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }

    public void printerConnect(View view) {
        // Opens the printer settings screen without the connection check or confirmation dialog
        // used by printClick.
        startActivity(new Intent(this,ReceiptPrinterBluetoothSettingsActivity.class));
    }
}
