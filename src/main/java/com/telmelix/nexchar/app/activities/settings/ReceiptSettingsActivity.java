/*
 * Shows and edits the receipt printer settings: switches, two paper-width radio buttons and
 * several popup dialogs all read and write one ReceiptSettings object. Every change is written
 * back at once through ReceiptSettingsIO.insert. onCreate loads that object, and initViews first
 * paints it into the switches and only then attaches their listeners. Turning on the header,
 * customer-info, footer, website or logo switch opens the matching dialog to collect its text or
 * choice, while loadSettingsIntoViews raises updatingFromSettings so a repaint opens none of them.
 * The logo dialog starts an image picker whose result comes back in onActivityResult, which uses
 * the image and text views the dialog kept in fields; a sync button refetches the settings and
 * repaints the views.
 */
package com.telmelix.nexchar.app.activities.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.models.FileIO.ReceiptSettingsIO;
import com.telmelix.nexchar.models.viewmodels.ReceiptSettings;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.notify.ImageFileCache;
import app.support.ReceiptLogoLoader;

/**
 * Uses context, progressDialog and preferences inherited from BaseActivity; context is set to this
 * activity in onCreate, and the dialogs cast it back to Activity.
 */
public class ReceiptSettingsActivity extends BaseActivity {

    /**
     * The single in-memory copy of the settings. Listeners read this field on every event rather
     * than capturing it, so after a sync replaces the object they update the new one. Each change
     * saves the whole object, not just the flag that changed.
     */
    ReceiptSettings receiptSettings;
    ReceiptSettingsIO receiptSettingsIO;
    Switch displayPhoneSwitch;
    Switch displayEmailSwitch;
    Switch footerTextSwitch;
    /**
     * Assigned only by showLogoDialog from the dialog's layout, so this and logoDefaultText stay
     * null until the logo dialog has been opened; onActivityResult relies on them.
     */
    ImageView logoImageView;
    TextView logoDefaultText;
    Switch displayLogoSwitch;
    Switch displaySalesNoteSwitch;
    Switch displayFullProductNameSwitch;
    Switch customHeaderSwitch;
    Switch customerInfoSwitch;
    Switch displayBarcodeSwitch;
    Switch websiteSwitch;
    Switch hideZeroValuesSwitch;
    RadioButton radio57mm ;
    RadioButton radio80mm;
    // Set while switches are filled from stored settings, so no popups open
    boolean updatingFromSettings = false;

    /**
     * Looks up each switch, paints the stored values into them, and only then attaches listeners.
     * Because painting comes first, the initial fill triggers no listener; each listener
     * afterwards copies its flag into receiptSettings and saves the whole object.
     */
    private void initViews(){
        displayEmailSwitch = (Switch) findViewById(R.id.switch_display_email);
        displayPhoneSwitch = (Switch) findViewById(R.id.switch_display_phone);
        displaySalesNoteSwitch = (Switch) findViewById(R.id.switch_display_sales_note);
        displayFullProductNameSwitch = (Switch) findViewById(R.id.switch_display_full_product_name);
        displayBarcodeSwitch = (Switch) findViewById(R.id.switch_display_barcode);
        customHeaderSwitch = (Switch) findViewById(R.id.custom_header_switch);
        customerInfoSwitch = (Switch) findViewById(R.id.customer_info_switch);
        footerTextSwitch = (Switch) findViewById(R.id.footer_text_switch);
        websiteSwitch = (Switch) findViewById(R.id.website_switch);
        displayLogoSwitch = (Switch) findViewById(R.id.display_logo_switch);
        hideZeroValuesSwitch = (Switch) findViewById(R.id.display_hide_zero_values);
        loadSettingsIntoViews();

        hideZeroValuesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.hideZeroValueCells = isChecked;
                receiptSettingsIO.insert(receiptSettings);
            }
        });
        displayPhoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.displayStorePhoneNumber = isChecked;
                receiptSettingsIO.insert(receiptSettings);
            }
        });
        displayEmailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.displayStoreEmailAddress = isChecked;
                receiptSettingsIO.insert(receiptSettings);
            }
        });
        displaySalesNoteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.displaySalesNote = isChecked;
                receiptSettingsIO.insert(receiptSettings);
            }
        });
        displayFullProductNameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.displayCompleteProductName = isChecked;
                receiptSettingsIO.insert(receiptSettings);
            }
        });
        displayBarcodeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.displayBarcode = isChecked;
                receiptSettingsIO.insert(receiptSettings);
            }
        });
        customHeaderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.displayOtherHeader = isChecked;
                receiptSettingsIO.insert(receiptSettings);
                // Only switching on opens the header editor; switching off just saves the flag and
                // keeps the stored header text. During a repaint the flag is still saved but no
                // dialog opens.
                if(isChecked){
                    if(!updatingFromSettings){

                        popupUpdateCustomCode(null);
                    }
                }
            }
        });
        customerInfoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.displayCustomerInformatin = isChecked;
                receiptSettingsIO.insert(receiptSettings);
                // The customer-info type is saved separately by the dialog; cancelling it leaves
                // this flag on with the previously stored type.
                if(isChecked){
                    if(!updatingFromSettings){

                        customerInfoClick(null);
                    }
                }

            }
        });
        footerTextSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.displayReceiptFooter = isChecked;
                receiptSettingsIO.insert(receiptSettings);
                // Cancelling the footer dialog leaves this flag on and the old footer text in
                // place.
                if(isChecked){
                    if(!updatingFromSettings){
                        showFooterTextDialog();
                    }
                }
            }
        });
        websiteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.displayStoreWebsite = isChecked;
                receiptSettingsIO.insert(receiptSettings);
                // Same pattern for the website: the flag is saved first, then the editor asks for
                // the URL.
                if(isChecked){
                    if(!updatingFromSettings){
                        popupUpdateWebsite(null);
                    }
                }

            }
        });
        displayLogoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                receiptSettings.displayReceiptLogo = isChecked;
                receiptSettingsIO.insert(receiptSettings);
                // Switching the logo off only saves the flag; it does not delete the cached logo
                // file.
                if(isChecked){
                    if(!updatingFromSettings){
                        showLogoDialog();
                    }
                }
            }
        });
    }
    /**
     * setChecked calls a listener only when the state actually changes, so on a reload after a
     * sync every switch whose value differs fires its listener and resaves the object. The flag
     * keeps those listeners from opening popups. Example: if the sync turns the website on,
     * websiteSwitch goes from false to true, its listener saves, and popupUpdateWebsite is
     * skipped.
     */
    private void loadSettingsIntoViews(){
        updatingFromSettings = true;
        displayEmailSwitch.setChecked(receiptSettings.displayStoreEmailAddress);
        displayPhoneSwitch.setChecked(receiptSettings.displayStorePhoneNumber);
        displaySalesNoteSwitch.setChecked(receiptSettings.displaySalesNote);
        displayFullProductNameSwitch.setChecked(receiptSettings.displayCompleteProductName);
        displayBarcodeSwitch.setChecked(receiptSettings.displayBarcode);
        customHeaderSwitch.setChecked(receiptSettings.displayOtherHeader);
        customerInfoSwitch.setChecked(receiptSettings.displayCustomerInformatin);
        footerTextSwitch.setChecked(receiptSettings.displayReceiptFooter);
        websiteSwitch.setChecked(receiptSettings.displayStoreWebsite);
        displayLogoSwitch.setChecked(receiptSettings.displayReceiptLogo);
        hideZeroValuesSwitch.setChecked(receiptSettings.hideZeroValueCells);
        // Only the exact string "57mm" selects the 57mm button; the 80mm button is set to the
        // opposite state.
        radio57mm.setChecked(receiptSettings.printerPaperType.equals("57mm"));
        radio80mm.setChecked(!radio57mm.isChecked());
        // Cleared at the end so later user toggles open their dialogs again.
        updatingFromSettings = false;
    }
    /**
     * Builds and shows the logo dialog, and keeps its image and text views in fields for
     * onActivityResult. The dialog shows the cached receipt_logo.png if there is one, lets the
     * user delete it after confirming, and starts the image picker for a new one.
     */
    public void showLogoDialog(){
        Activity activity = (Activity) context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_upload_logo, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setTitle("Receipt logo (size:400 x 120)");
        final Button btnUploadFile = (Button)dialogView.findViewById(R.id.btn_upload_logo);
        logoDefaultText = (TextView) dialogView.findViewById(R.id.popup_image_default_text);
        logoImageView = (ImageView) dialogView.findViewById(R.id.popup_image_id);
        final TextView deleteLogoView = (TextView) dialogView.findViewById(R.id.delete_logo_image);
        // Starts in the no-logo state, with the text shown and the image and delete link hidden.
        // The cache check below switches this if a stored logo exists.
        logoDefaultText.setVisibility(View.VISIBLE);
        deleteLogoView.setVisibility(View.GONE);
        logoImageView.setVisibility(View.GONE);

        try {
            ImageFileCache cache = new ImageFileCache(context);
            // showBitmap tells whether receipt_logo.png exists in the cache and puts it into the
            // view. Any exception leaves the no-logo state showing.
            Boolean bitmapExisted = cache.showBitmap("receipt_logo.png", logoImageView);
            if(bitmapExisted){
                logoDefaultText.setVisibility(View.GONE);
                logoImageView.setVisibility(View.VISIBLE);
                deleteLogoView.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){

        }

        deleteLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            // Only a confirmed Yes deletes; No falls through and closes the
                            // confirmation without changes.
                            case DialogInterface.BUTTON_POSITIVE:
                                logoDefaultText.setVisibility(View.VISIBLE);
                                logoImageView.setVisibility(View.GONE);
                                deleteLogoView.setVisibility(View.GONE);
                                ImageFileCache cache = new ImageFileCache(context);
                                // Removes only the cached file; displayReceiptLogo keeps its
                                // current value.
                                cache.deleteFile("receipt_logo.png");
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:

                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

            }
        });

        btnUploadFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult handles. The image view is revealed
                // before the picker returns, so the result handler has to restore the views if
                // loading fails.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
                logoDefaultText.setVisibility(View.GONE);
                logoImageView.setVisibility(View.VISIBLE);
            }
        });
        // Close only dismisses; nothing further is saved here.
        dialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        Dialog dialog = dialogBuilder.create();
        // Together with the builder flag, back presses and taps outside are ignored, so the dialog
        // closes only through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }
    /**
     * Edits receiptSettings.footertText in a dialog that stays open until the text is valid or the
     * user cancels.
     */
    public void showFooterTextDialog() {
        Activity activity = (Activity) context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setCancelable(false);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_order_note, null);
        dialogBuilder.setView(dialogView);

        TextView lbl = (TextView) dialogView.findViewById(R.id.lbl_name);
        final EditText txtNote = (EditText) dialogView.findViewById(R.id.txt_note);

        lbl.setText("Footer text : ");
        txtNote.setHint("");
        // A null footer leaves the box empty; any stored text, even a blank one, is put back for
        // editing.
        String existingNote = receiptSettings.footertText;
        if (existingNote != null){
            txtNote.setText(existingNote);
        }
        // A null listener here, replaced after show(), stops OK from dismissing the dialog
        // automatically, so invalid input can keep it open. getButton returns the button only once
        // the dialog has been shown, which is why the listener is attached after show().
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Cancel dismisses the dialog by itself; this only hides the keyboard and saves
                // nothing.
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(txtNote.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        txtNote.requestFocus();

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String comment = txtNote.getText().toString();
                // Empty and whitespace-only text are rejected. For example, "   " trims to empty
                // and shows the required-fields toast with the dialog still open. Text that passes
                // is stored untrimmed.
                if (comment == null || comment.isEmpty() || comment.trim().isEmpty()) {
                    Toast.makeText(context, R.string.all_required,
                            Toast.LENGTH_LONG).show();
                }else{
                    receiptSettings.footertText = comment;
                    receiptSettingsIO.insert(receiptSettings);
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(txtNote.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    alertDialog.dismiss();
                }
            }
        });

    }
    /**
     * Builds a radio list of the three choices at run time and preselects the stored one. The
     * chosen button's label is what gets saved, so these option strings are also the stored
     * values, and renaming one stops older saved values from being preselected.
     */
    public void customerInfoClick(View view){
        CharSequence options[] = new CharSequence[] {"Customer name", "Customer name and phone number", "Customer name and code"};
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_radio_options, null);
        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
        RadioButton xx = null;
        for (int i = 0; i < options.length; i++) {
            String option = (String)options[i];
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(option);
            // Since option and the stored type must be equal in every branch, this reduces to
            // option equals the stored type. The "Don't show customer information" branches can
            // never match because no option has that text, so nothing is preselected in that case.
            // Example: a stored "Customer name and code" preselects the third button.
            if ((receiptSettings.customerInformationType.equals("Don't show customer information") && option.equals(receiptSettings.customerInformationType)) ||
                    (receiptSettings.customerInformationType.equals("Customer name") && option.equals(receiptSettings.customerInformationType)) ||
                    (receiptSettings.customerInformationType.equals("Customer name and phone number") && option.equals(receiptSettings.customerInformationType)) ||
                    (receiptSettings.customerInformationType.equals("Customer name and code") && option.equals(receiptSettings.customerInformationType)) ||
                    (receiptSettings.customerInformationType.equals("Don't show customer information") && option.equals(receiptSettings.customerInformationType) )) {
                // Set this radio button as the default selection
                xx = radioButton;
            }
            // RadioGroup gives each added child that has no id a generated one, and
            // getCheckedRadioButtonId later returns that id.
            radioGroup.addView(radioButton);
        }
        if (xx != null) {
            xx.setChecked(true);
        }

        new AlertDialog.Builder(this)
                .setTitle("Select an Option")
                .setView(dialogView)
                .setPositiveButton("OK" , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Get the selected radio button
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        // -1 means no button is checked. For example, the stored type matched no
                        // option and the user pressed OK without choosing; nothing is saved then.
                        if (selectedId != -1) {
                            RadioButton selectedRadioButton = (RadioButton) dialogView.findViewById(selectedId);
                            receiptSettings.customerInformationType = selectedRadioButton.getText().toString();
                            receiptSettingsIO.insert(receiptSettings);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel keeps the previously stored type and only shows a toast.
                        Toast.makeText(context,"Selection canceled",Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }
    public void hideZeroValuesClick(View view){

    }

    /**
     * Opens the logo dialog from the layout click, whether or not the display-logo switch is on.
     */
    public void invoiceLogoClick(View view){
        showLogoDialog();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 1:
                // A cancelled pick arrives without data and is skipped, so the dialog keeps the
                // image view that the upload button revealed.
                if(resultCode == RESULT_OK && data != null && data.getData() != null){
                    Uri uri = data.getData();

                    try {
                        // Reads the picked image as a full bitmap; failure to read it, for example
                        // an unreadable file, ends up in the catch below.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                        // Passes the bitmap to ReceiptLogoLoader along with the view stored by
                        // showLogoDialog and the inherited progress dialog.
                        ReceiptLogoLoader loader = new ReceiptLogoLoader(logoImageView, context, progressDialog);
                        loader.loadLogo(bitmap);

                    }catch (Exception ex){
                        ex.printStackTrace();
                        // The stored logo, if any, is shown again; otherwise the default text.
                        if (!new ImageFileCache(context).showBitmap("receipt_logo.png", logoImageView)) {
                            logoImageView.setVisibility(View.GONE);
                            logoDefaultText.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(context, "Could not load the selected image", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_settings);
        // context must be set before ReceiptSettingsIO and the dialogs use it.
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Receipt Printer Settings");

        // Looked up before initViews because loadSettingsIntoViews reads both buttons and would
        // fail on null fields.
        radio57mm = (RadioButton) findViewById(R.id.radio_57_mm);
        radio80mm = (RadioButton) findViewById(R.id.radio_80_mm);

        receiptSettingsIO = new ReceiptSettingsIO(context);
        // The loaded object becomes the one every listener and dialog mutates and saves.
        receiptSettings = receiptSettingsIO.get();
        initViews();

        // Selects the same button that loadSettingsIntoViews already chose: "57mm" picks 57mm, and
        // any other value picks 80mm.
        if(receiptSettings.printerPaperType.equals("57mm")){
            radio57mm.setChecked(true);
        }else{
            radio80mm.setChecked(true);
        }
    }

    /**
     * Edits receiptSettings.otherHeaderText using the same dialog pattern as the footer editor. OK
     * is rewired after show() so blank input keeps the dialog open.
     */
    public void popupUpdateCustomCode(View view) {
        Activity activity = (Activity) context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setCancelable(false);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_generic_label_with_textbox, null);
        dialogBuilder.setView(dialogView);

        TextView lbl = (TextView) dialogView.findViewById(R.id.lbl_generic_name);
        final EditText txtTextBox = (EditText) dialogView.findViewById(R.id.txt_generic_textbox);

        lbl.setText("Custom header");
        txtTextBox.setHint("");
        String header = receiptSettings.otherHeaderText;
        // Only non-blank stored text is prefilled. Unlike the footer editor, a whitespace-only
        // header shows an empty box.
        if (header != null && !header.trim().isEmpty()){
            txtTextBox.setText(header);
        }
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(txtTextBox.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        txtTextBox.requestFocus();

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String otherHeader = txtTextBox.getText().toString();
                // For example, "  " is refused with the required-fields toast, while " Thanks " is
                // saved as typed, spaces included.
                if (otherHeader == null || otherHeader.isEmpty() || otherHeader.trim().isEmpty()) {
                    Toast.makeText(context, R.string.all_required,
                            Toast.LENGTH_LONG).show();
                }else{
                    receiptSettings.otherHeaderText = otherHeader;
                    receiptSettingsIO.insert(receiptSettings);
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(txtTextBox.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    alertDialog.dismiss();
                }
            }
        });

    }

    /**
     * Edits receiptSettings.website with the same validating dialog pattern.
     */
    public void popupUpdateWebsite(View view) {
        Activity activity = (Activity) context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setCancelable(false);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.popup_generic_label_with_textbox, null);
        dialogBuilder.setView(dialogView);

        TextView lbl = (TextView) dialogView.findViewById(R.id.lbl_generic_name);
        final EditText txtTextBox = (EditText) dialogView.findViewById(R.id.txt_generic_textbox);

        lbl.setText("Website");
        txtTextBox.setHint("Website URL");
        String xx = receiptSettings.website;
        if (xx != null && !xx.trim().isEmpty()){
            txtTextBox.setText(xx);
        }
        dialogBuilder.setPositiveButton("OK", null);
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(txtTextBox.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String website = txtTextBox.getText().toString();
                // Only blankness is checked. Any non-blank text, such as "shop", is stored as the
                // website unchanged.
                if (website == null || website.isEmpty() || website.trim().isEmpty()) {
                    Toast.makeText(context, R.string.all_required,
                            Toast.LENGTH_LONG).show();
                }else{
                    receiptSettings.website = website;
                    receiptSettingsIO.insert(receiptSettings);
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(txtTextBox.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    alertDialog.dismiss();
                }
            }
        });
        // Focus is requested after show() so the text box, not the buttons, receives input first.
        txtTextBox.requestFocus();
    }

    /**
     * Sets both radios explicitly and saves "57mm", the exact string that loadSettingsIntoViews
     * and onCreate compare against.
     */
    public void printer57mmClick(View view){
        radio57mm.setChecked(true);
        radio80mm.setChecked(false);
        receiptSettings.printerPaperType = "57mm";
        receiptSettingsIO.insert(receiptSettings);
    }
    /**
     * Stores "80mm"; any value other than "57mm" would show as 80mm on the next load anyway.
     */
    public void printer80mmClick(View view){
        radio57mm.setChecked(false);
        radio80mm.setChecked(true);
        receiptSettings.printerPaperType = "80mm";
        receiptSettingsIO.insert(receiptSettings);
    }
    /**
     * Runs the settings sync with the inherited progress dialog. The callback ignores its result,
     * reads the settings from storage into a new object and repaints the views with popups held
     * back by the repaint flag.
     */
    public void receiptSyncClick(View view){
        Sync sync = new Sync(context);
        sync.syncReceiptSettings(progressDialog, new ResultCallback() {
            @Override
            public void onResult(Object results) {
                receiptSettings = receiptSettingsIO.get();
                loadSettingsIntoViews();
            }
        });
    }
    /**
     * Opens the footer editor directly, without touching the footer switch or its stored flag.
     */
    public void updateFooterText(View view){
        showFooterTextDialog();
    }
}
