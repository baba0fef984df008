/*
 * Shows and edits the current store's invoice settings. onCreate loads one InvoiceSettings object
 * through InvoiceSetingsIO into the settings field. Every switch, header button, theme radio,
 * color swatch and text dialog then changes that same object and writes the whole of it back at
 * once with settingsIO.insert. onCreate must run first, because it sets context, settingsIO and
 * settings and finds the views the other methods use. A logo picked through the system chooser is
 * size-checked in onActivityResult and saved as a private PNG, and demoInvoiceClick renders a
 * sample sale through InvoiceGenerator and InvoiceExporter.
 */
package com.telmelix.nexchar.app.activities.settings;

import app.adapters.ColorAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.FontDownloadCallback;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.models.Entity.InvoiceSettings;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.Entity.SalesItem;
import com.telmelix.nexchar.models.FileIO.InvoiceSetingsIO;

import exporters.InvoiceExporter;
import invoice.InvoiceTheme;
import app.invoice.InvoiceGenerator;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class InvoiceSettingsActivity extends BaseActivity {

    /**
     * These views are found in onCreate and stay null until then, so the helpers that touch them
     * may run only after those findViewById calls.
     */
    Switch displayLogoSwitch, termsConditionSwitch, footerTextSwitch, authorizeSignSwitch, paymentInfoSwitch;
    Button headerDefaultButton, headerEmptyHeaderButton, headerNoHeaderButton;
    InvoiceSetingsIO settingsIO;
    /**
     * Shared working copy of the saved settings. Every handler changes this one object and passes
     * it whole to settingsIO.insert, so each later write also carries the earlier changes.
     */
    InvoiceSettings settings;
    /**
     * These two views are reassigned each time showLogoDialog builds its popup, so
     * onActivityResult updates the views of the latest logo dialog; before the first dialog they
     * are null.
     */
    ImageView logoImage;
    TextView defaultLogoText;
    /**
     * Callback whose two methods do nothing and which holds no state.
     */
    FontDownloadCallback noOpCallback = new FontDownloadCallback() {
        @Override
        public void onSuccess(Object result) {
            // No action required
        }

        @Override
        public void onError(Object error) {
            // No action required
        }
    };


    /**
     * Sets each of the five switches to its saved value and then attaches a listener that copies
     * the new value into settings and persists it. Because setChecked runs before the listener is
     * attached, restoring the saved state writes nothing. Attaching the listener first would save
     * the settings once per switch on every launch.
     */
    private void bindSwitches() {
        displayLogoSwitch.setChecked(settings.isDisplayLogo);
        displayLogoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.isDisplayLogo = b;
                settingsIO.insert(settings);
            }
        });
        authorizeSignSwitch.setChecked(settings.isDisplayAuthorizeSign);
        authorizeSignSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.isDisplayAuthorizeSign = b;
                settingsIO.insert(settings);
            }
        });
        paymentInfoSwitch.setChecked(settings.displayPaymentInfo);
        paymentInfoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.displayPaymentInfo = b;
                settingsIO.insert(settings);
            }
        });
        termsConditionSwitch.setChecked(settings.isDisplayTermsCondition);
        termsConditionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.isDisplayTermsCondition = b;
                settingsIO.insert(settings);
            }
        });
        footerTextSwitch.setChecked(settings.isDisplayFooterText);
        footerTextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.isDisplayFooterText = b;
                settingsIO.insert(settings);
            }
        });
    }

    /**
     * Highlights the button that matches settings.headerType with the primary color and white
     * text. It never resets the other buttons, which is why selectInvoiceHeaderType clears all
     * three first. The match is exact and case-sensitive: any value other than "No header" or
     * "Empty header", such as "Default", lights the default button, and a null headerType throws
     * here.
     */
    private void updateHeaderButtons() {
        if (settings.headerType.equals("No header")) {
            headerNoHeaderButton.setBackground(headerNoHeaderButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            headerNoHeaderButton.setTextColor(getResources().getColor(R.color.white));
        } else if (settings.headerType.equals("Empty header")) {
            headerEmptyHeaderButton.setBackground(headerEmptyHeaderButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            headerEmptyHeaderButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            headerDefaultButton.setBackground(headerDefaultButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            headerDefaultButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Receives the hex string picked in the color list, for example "#1D4AB8", logs it and
     * persists it as themeColor.
     */
    private void saveThemeColor(String color) {
        Log.v("NexcharLog",color);
        settings.themeColor = color;
        settingsIO.insert(settings);
    }


    /**
     * Starts from the default radio, so a null or unmatched name, including "Default", leaves the
     * default checked. Each branch calls equals on the InvoiceTheme string rather than on theme,
     * so a null theme does not throw. A name stored by themeColorClick is restored on the next
     * launch only if it equals one of these toString values.
     */
    private void selectThemeButton(String theme) {
        RadioButton   selectedRadio = findViewById(R.id.btn_theme_default);
        if (InvoiceTheme.BLUE.toString().equals(theme)) {
            selectedRadio = findViewById(R.id.btn_theme_blue);
        } else if (InvoiceTheme.GRAY.toString().equals(theme)) {
            selectedRadio = findViewById(R.id.btn_theme_gray);
        } else if (InvoiceTheme.GREEN.toString().equals(theme)) {
            selectedRadio = findViewById(R.id.btn_theme_green);
        } else if (InvoiceTheme.YELLOW.toString().equals(theme)) {
            selectedRadio = findViewById(R.id.btn_theme_yellow);
        } else if (InvoiceTheme.RED.toString().equals(theme)) {
            selectedRadio = findViewById(R.id.btn_theme_red);
        } else if (InvoiceTheme.PURPLE.toString().equals(theme)) {
            selectedRadio = findViewById(R.id.btn_theme_purple);
        } else if (InvoiceTheme.ORANGE.toString().equals(theme)) {
            selectedRadio = findViewById(R.id.btn_theme_orange);
        }
        selectedRadio.setChecked(true);
    }

    /**
     * Opens a modal text dialog for the payment details. It is prefilled with the saved text or,
     * when that is null or empty, with a two-line sample. OK saves only non-blank input, and
     * Cancel discards the edit.
     */
    public void showPaymentInfoDialog() {
        Activity activity = (Activity) this.context;
        LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context).setCancelable(false);

        final View inflatedLayout = inflater.inflate(R.layout.popup_order_note, null);
        dialogBuilder.setView(inflatedLayout);
        final TextView lblName = inflatedLayout.findViewById(R.id.lbl_name);
        final EditText noteInput = inflatedLayout.findViewById(R.id.txt_note);
        lblName.setText("Payment Information : ");
        noteInput.setHint("");
        String info = "Bank Name : Demo Bank\n" +
                "Account Number : xxxxxxxxxxx";
        // An empty saved value counts as unset here, while the other text dialogs check only for
        // null.
        if(settings.paymentInfo != null && !settings.paymentInfo.isEmpty()){
            info = settings.paymentInfo;
        }
        noteInput.setText(info);

        // The builder gets a null listener for OK, and the real listener is attached after show.
        // Any builder listener would make AlertDialog dismiss on click, whereas replacing the
        // button's own click handler lets a blank entry keep the dialog open.
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
            }
        });
        final Dialog dialog = dialogBuilder.create();
        // Together these flags stop outside taps and the back key from closing the dialog, so it
        // closes only through OK or Cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open; both ways out of the dialog hide it again with
        // hideSoftInputFromWindow.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        noteInput.requestFocus();



        // getButton returns the button only after the dialog has been shown, which is why this
        // lookup follows show().
        Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String noteText = noteInput.getText().toString();
                // Whitespace-only input such as "   " fails trim().isEmpty(), so it shows the
                // required-field toast and leaves the dialog open.
                if (noteText == null || noteText.isEmpty() || noteText.trim().isEmpty()) {
                    Toast.makeText(context, R.string.all_required, Toast.LENGTH_LONG).show();
                } else {
                    // The text is stored untrimmed, so leading and trailing spaces are kept in the
                    // saved value.
                    settings.paymentInfo = noteText;
                    settingsIO.insert(settings);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Same dialog flow as the payment dialog, applied to termsCondition; a null saved value leaves
     * the field empty and no sample text is offered.
     */
    public void showTermsConditionDialog() {
        Activity activity = (Activity) this.context;
        LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context).setCancelable(false);

        final View inflatedLayout = inflater.inflate(R.layout.popup_order_note, null);
        dialogBuilder.setView(inflatedLayout);
        final TextView lblName = inflatedLayout.findViewById(R.id.lbl_name);
        final EditText noteInput = inflatedLayout.findViewById(R.id.txt_note);
        lblName.setText("Terms and condition");
        noteInput.setHint("");
        if (settings.termsCondition != null) {
            noteInput.setText(settings.termsCondition);
        }
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
            }
        });
        final Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        noteInput.requestFocus();


        Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String noteText = noteInput.getText().toString();
                if (noteText == null || noteText.isEmpty() || noteText.trim().isEmpty()) {
                    Toast.makeText(context, R.string.all_required, Toast.LENGTH_LONG).show();
                } else {
                    settings.termsCondition = noteText;
                    settingsIO.insert(settings);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Shows the current logo, or a placeholder text, next to an upload button. The picked image is
     * handled in onActivityResult under request code 1, which links the two methods.
     */
    public void showLogoDialog() {
        Activity activity = (Activity) this.context;
        LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context).setCancelable(false);

        final View inflatedLayout = inflater.inflate(R.layout.popup_upload_logo, null);
        dialogBuilder.setView(inflatedLayout);

        dialogBuilder.setTitle("Invoice logo (size:400 x 120)");


        Button btnUploadLogo = inflatedLayout.findViewById(R.id.btn_upload_logo);
        defaultLogoText = inflatedLayout.findViewById(R.id.popup_image_default_text);
        logoImage = inflatedLayout.findViewById(R.id.popup_image_id);
        Bitmap b = null;
        try {
            // The file name is the store id followed by "logo.png", the same name onActivityResult
            // writes, so each store id has its own logo file.
            FileInputStream fis = context.openFileInput(new AppPreferences(context).getStoreId()+ "logo.png");
            b = BitmapFactory.decodeStream(fis);
            fis.close();
            logoImage.setImageBitmap(b);
        } catch (Exception ignored) {
        }
        // If the file is missing or cannot be decoded, b stays null, either through the swallowed
        // exception or because decodeStream returned null, and the placeholder text is shown
        // instead of the image.
        if (b == null) {
            defaultLogoText.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
        } else {
            defaultLogoText.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
        }
        btnUploadLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 1 must match the check in onActivityResult; the chosen image is
                // stored only after it passes the size check there.
                startActivityForResult(Intent.createChooser(i, "Select Picture"), 1);
            }
        });

        // Close only dismisses the dialog; a valid logo is already saved when it is picked, not
        // when the dialog closes.
        dialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        final Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Same dialog flow as the other text dialogs, applied to authorizeText, but with a single-line
     * plain-text field.
     */
    public void showAuthorizeTextDialog() {
        Activity activity = (Activity) this.context;
        LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context).setCancelable(false);

        final View inflatedLayout = inflater.inflate(R.layout.popup_order_note, null);
        dialogBuilder.setView(inflatedLayout);
        final TextView lblName = inflatedLayout.findViewById(R.id.lbl_name);
        final EditText noteInput = inflatedLayout.findViewById(R.id.txt_note);
        noteInput.setLines(1);
        // TYPE_CLASS_TEXT without the multi-line flag makes the field single-line, so the saved
        // text cannot contain typed line breaks.
        noteInput.setInputType(InputType.TYPE_CLASS_TEXT);
        lblName.setText("Authorize text : ");
        noteInput.setHint("");
        if (settings.authorizeText != null) {
            noteInput.setText(settings.authorizeText);
        }

        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
            }
        });
        final Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        noteInput.requestFocus();


        Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String noteText = noteInput.getText().toString();
                if (noteText == null || noteText.isEmpty() || noteText.trim().isEmpty()) {
                    Toast.makeText(context, R.string.all_required, Toast.LENGTH_LONG).show();
                } else {
                    settings.authorizeText = noteText;
                    settingsIO.insert(settings);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Same dialog flow as the other text dialogs, applied to footerText; a null saved value leaves
     * the field empty.
     */
    public void showFooterTextDialog() {
        Activity activity = (Activity) this.context;
        LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context).setCancelable(false);

        final View inflatedLayout = inflater.inflate(R.layout.popup_order_note, null);
        dialogBuilder.setView(inflatedLayout);
        final TextView lblName = inflatedLayout.findViewById(R.id.lbl_name);
        final EditText noteInput = inflatedLayout.findViewById(R.id.txt_note);
        lblName.setText("Footer text : ");
        noteInput.setHint("");
        if (settings.footerText != null) {
            noteInput.setText(settings.footerText);
        }

        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
            }
        });
        final Dialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        noteInput.requestFocus();


        Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String noteText = noteInput.getText().toString();
                if (noteText == null || noteText.isEmpty() || noteText.trim().isEmpty()) {
                    Toast.makeText(context, R.string.all_required, Toast.LENGTH_LONG).show();
                } else {
                    settings.footerText = noteText;
                    settingsIO.insert(settings);
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Builds an in-memory sale with fixed ids, a demo customer and every amount set to zero. It
     * then renders and exports that sale like an invoice, so the current settings can be
     * previewed.
     */
    public void demoInvoiceClick(View view) {
        Sales sales = new Sales();
        sales.createdOn = Utility.GetGMTTime();
        sales.customerId = "00000000";
        sales.customerName ="Demo customer 1";
        sales.salesId = "00000000";
        sales.shippingCharge = 0;
        sales.subTotal=0;
        sales.amountReceive=0;
        sales.amountPaid=0;
        sales.amountDue=0;
        sales.grandTotal=0;
        sales.taxInPercent=0;
        sales.totalTax=0;
        sales.discount=0;
        sales.totalDiscount=0;
        sales.total=0;
        sales.invoiceNumber="012545578880";

        List<SalesItem>salesItemList= new ArrayList<>();
        // i runs from 0 to 4 inclusive, giving five items named "Demo item 1" to "Demo item 5",
        // each with quantity 1, zero prices and a fresh random UUID as item id.
        for (int i=0;i<=4;i++){
           SalesItem salesItem = new SalesItem();
            salesItem.total =0;
            salesItem.unitPrice =0;
            salesItem.taxInPercent=0;
            salesItem.tax=0;
            salesItem.quantity =1;
            salesItem.subTotal=0;
            salesItem.itemName = "Demo item "+(i+1);
            salesItem.itemId = UUID.randomUUID().toString();
            salesItemList.add(salesItem);
        }
            sales.salesItems = salesItemList;
        // InvoiceGenerator turns the sale into HTML, and InvoiceExporter exports that HTML under
        // the invoice number using the progressDialog inherited from BaseActivity.
        InvoiceGenerator invoiceGenerator = new InvoiceGenerator(context);
        String html = invoiceGenerator.buildInvoiceHtml(sales);
        InvoiceExporter invoiceHandler = new InvoiceExporter(context, progressDialog);
        invoiceHandler.export(html, sales.invoiceNumber);

    }

    /**
     * Click handler that only opens the logo dialog.
     */
    public void invoiceLogoClick(View view) {
        showLogoDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            defaultLogoText.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
            Uri param = intent.getData();
            logoImage.setImageURI(param);

            Uri uri = intent.getData();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds the decode below fills only outWidth and outHeight and
            // builds no pixels. The size check therefore opens its own stream, while the full
            // bitmap to save comes from MediaStore.
            options.inJustDecodeBounds = true;
            try {
                Bitmap bitmap =
                        MediaStore.Images.Media.getBitmap(getContentResolver(), param);
                InputStream imageStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(imageStream, null, options);
                imageStream.close();
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;

                // The logo must be exactly 400 x 120
                if (imageHeight != 120 || imageWidth != 400) {
                    // For example, a 400 x 120 image is saved, while 800 x 240 is rejected even
                    // though its ratio is the same. The preview still shows the rejected image,
                    // and any logo file saved earlier is left as it was.
                    Toast.makeText(context, "Invalid logo file size", Toast.LENGTH_SHORT).show();
                } else {
                    // MODE_PRIVATE writes to the app's own files directory and replaces any
                    // earlier logo under this store's name, which is where showLogoDialog reads it
                    // from.
                    FileOutputStream out = openFileOutput(new AppPreferences(context).getStoreId() + "logo.png", Context.MODE_PRIVATE);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                }

            } catch (Exception e) {
                // Any failure to read, decode or write the image ends here with a log entry and a
                // toast.
                Log.v("image_size", "Error " + e.getMessage());
                Toast.makeText(context, "Could not save logo", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice_settings);

        setupToolbarWithBack("Invoice Settings");
        this.context = this;

        settingsIO = new InvoiceSetingsIO(this);
        settings = settingsIO.get();
        preferences = new AppPreferences(this.context);
        displayLogoSwitch = findViewById(R.id.display_logo_switch);
        termsConditionSwitch = findViewById(R.id.switch_terms_condition);
        footerTextSwitch = findViewById(R.id.footer_text_switch);
        selectThemeButton(settings.themeName);
        headerDefaultButton = findViewById(R.id.header_type_default);
        headerNoHeaderButton = findViewById(R.id.header_type_no_header);
        headerEmptyHeaderButton = findViewById(R.id.header_type_empty_header);
        paymentInfoSwitch = findViewById(R.id.switch_payment_method);
        authorizeSignSwitch = findViewById(R.id.authorize_sign_switch);
        updateHeaderButtons();
        bindSwitches();
        RecyclerView recyclerView = findViewById(R.id.recyclerViewColors);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Fixed swatch list. indexOf returns -1 when the saved themeColor is null or not one of
        // these exact strings, for example a lowercase "#c0c0c0", and that -1 is passed on as the
        // selected index.
        List<String> colors = Arrays.asList("#C0C0C0", "#E56E18", "#1D4AB8", "#B71E1E", "#000000", "#FFFFFF");

        int previouslySelectedIndex = colors.indexOf(settings.themeColor);
        // saveThemeColor is the adapter's selection callback, so picking a swatch persists the
        // choice immediately.
        recyclerView.setAdapter(new ColorAdapter(colors, previouslySelectedIndex, this::saveThemeColor));

    }

    /**
     * Only calls super; all screen state is set up in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets all three header buttons to white with black text, stores the tapped button's label
     * as headerType and lets updateHeaderButtons highlight the match. Because the label text is
     * what gets stored, the other two buttons must read exactly "No header" and "Empty header" to
     * be recognised later. An unknown view id keeps the old headerType but still persists the
     * settings.
     */
    public void selectInvoiceHeaderType(View view) {
        Button headerNoHeaderButton = findViewById(R.id.header_type_no_header);
        Button headerEmptyHeaderButton = findViewById(R.id.header_type_empty_header);
        headerDefaultButton.setBackground(headerDefaultButton.getContext().getResources().getDrawable(R.color.white));
        headerDefaultButton.setTextColor(getResources().getColor(R.color.black));

        headerNoHeaderButton.setBackground(headerNoHeaderButton.getContext().getResources().getDrawable(R.color.white));
        headerNoHeaderButton.setTextColor(getResources().getColor(R.color.black));
        headerEmptyHeaderButton.setBackground(headerEmptyHeaderButton.getContext().getResources().getDrawable(R.color.white));
        headerEmptyHeaderButton.setTextColor(getResources().getColor(R.color.black));

        if (view.getId() == R.id.header_type_default) {
            settings.headerType = headerDefaultButton.getText().toString();
        } else if (view.getId() == R.id.header_type_no_header) {
            settings.headerType = headerNoHeaderButton.getText().toString();

        } else if (view.getId() == R.id.header_type_empty_header) {
            settings.headerType = headerEmptyHeaderButton.getText().toString();
        }
        updateHeaderButtons();
        settingsIO.insert(settings);

    }

    /**
     * Click handler that only opens the payment dialog; its OK button does the saving.
     */
    public void selectPaymentMethod(View view) {
        showPaymentInfoDialog();
    }

    /**
     * Click handler that only opens the terms dialog; its OK button does the saving.
     */
    public void termsConditionClick(View view) {
        showTermsConditionDialog();
    }

    /**
     * Maps the tapped theme radio to an upper-case name, or "Default", and persists it. An id that
     * matches no branch saves the settings unchanged.
     */
    public void themeColorClick(View view) {
        if (view.getId() == R.id.btn_theme_default) {
            settings.themeName = "Default";
        } else if (view.getId() == R.id.btn_theme_green) {
            settings.themeName = "GREEN";
        } else if (view.getId() == R.id.btn_theme_gray) {
            settings.themeName = "GRAY";
        } else if (view.getId() == R.id.btn_theme_blue) {
            settings.themeName = "BLUE";
        } else if (view.getId() == R.id.btn_theme_yellow) {
            settings.themeName = "YELLOW";
        } else if (view.getId() == R.id.btn_theme_red) {
            settings.themeName = "RED";
        } else if (view.getId() == R.id.btn_theme_purple) {
            settings.themeName = "PURPLE";
        } else if (view.getId() == R.id.btn_theme_orange) {
            settings.themeName = "ORANGE";
        }
        settingsIO.insert(settings);
    }

    /**
     * Click handler that only opens the authorize-text dialog; its OK button does the saving.
     */
    public void updateAuthorizeSignatureText(View view) {
        showAuthorizeTextDialog();
    }

    /**
     * Click handler that only opens the footer-text dialog; its OK button does the saving.
     */
    public void updateFooterText(View view) {
        showFooterTextDialog();
    }

}
