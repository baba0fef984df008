/*
 * Lets the user edit an existing catalog item. It fetches the item's details for the id passed in
 * the intent and fills a form with them. After validation and a confirmation dialog, it sends the
 * edited values back through ItemApi. The unit and category are chosen on other screens and come
 * back through the static selected* fields, which onResume copies into the form and onDestroy
 * clears. A new picture goes through a permission check, a crop step and then a multipart upload,
 * and the returned path is also saved into the local item record.
 */
package com.telmelix.nexchar.app.activities.item;

import com.yalantis.ucrop.UCrop;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.app.activities.category.CategoryActivity;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.ItemApi;
import com.telmelix.nexchar.http.MultipartBody;
import com.telmelix.nexchar.http.RawJsonRequester;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.Entity.ItemDetails;

import app.customer.ItemDao;


import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Implements Saripaar's listener, so validate() reports back through onValidationSucceeded or
 * onValidationFailed.
 */
public class EditItemActivity extends BaseActivity implements Validator.ValidationListener{
    ImageView itemImageView;
    EditText barcodeEditText;
    EditText skuEditText;
    /**
     * NotEmpty marks the four fields that must hold text before saving: this one, itemName, price
     * and txtUnit.
     */
    @NotEmpty
    EditText costperItem;
    EditText descriptionEditText;
    EditText categoryEditText;
    CheckBox pointOfSaleCheckBox;
    CheckBox ecommerceCheckBox;
    LinearLayout contentLayout;
    LinearLayout footerLayout;

    /**
     * Holds the last weight unit. It starts as "Kg", then takes the loaded item's unit and any
     * unit picked on the unit screen, and is written back into txtUnit when Weight is tapped.
     */
    String soldBy = "Kg";

    @NotEmpty
    EditText itemName;

    Button eachButton;
    Button weightButton;

    @NotEmpty
    EditText price;
    @NotEmpty
    EditText txtUnit;

    Validator validator;
    LinearLayout formLayout;
    /**
     * Read by onResume and reset to null in onDestroy; being static, it outlives this instance and
     * can be set from outside the activity.
     */
    public static String selectedUnit;

    /**
     * The category id is sent with updateItem and, when non-null, makes onResume show
     * selectedCategoryName. onDestroy nulls the id but leaves the name.
     */
    public static String selectedCategoryId;
    public static String selectedCategoryName="";
    /**
     * Taken from the "itemId" intent extra; used to fetch details, to update, as the upload form
     * field and to find the local record.
     */
    String itemId;

    /**
     * Local store, used only after an image upload to write the new image path into the stored
     * item.
     */
    ItemDao itemRepository;
    /**
     * Set from the fetched details or from the upload response; profilePictureClick replaces an
     * empty value with a default address.
     */
    String imageUrl = null;

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout. It
     * sets the inherited context and preferences before anything uses them, and starts the detail
     * fetch whose callback fills the form.
     */
    private void initViews() {
        this.context = this;
        this.preferences = new AppPreferences(this);
        setupToolbar("Update Item");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentLayout = findViewById(R.id.content);
        eachButton = findViewById(R.id.btnEach);
        weightButton = findViewById(R.id.btnWeight);
        footerLayout = findViewById(R.id.footer);
        itemImageView = findViewById(R.id.item_image);
        itemId = getIntent().getStringExtra("itemId");
        itemRepository = new ItemDao(this.context);
        // Built once and reused in the fetch callback. On a load failure it shows the default
        // product drawable, and it crops to fill the view with a cross-fade.
        RequestBuilder imageRequest = Glide.with(context).asBitmap().error(R.drawable.product_default_image).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(RequestOptions.centerCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade());

        pointOfSaleCheckBox = findViewById(R.id.chkPointOfSale);
        ecommerceCheckBox = findViewById(R.id.chkEcommerce);
        itemName = findViewById(R.id.txt_item_name);
        price = findViewById(R.id.txt_retail_price);
        costperItem = findViewById(R.id.txt_wholesale_price);
        txtUnit = findViewById(R.id.txt_unit);
        barcodeEditText = findViewById(R.id.txt_barcode);
        skuEditText = findViewById(R.id.txt_sku);
        descriptionEditText = findViewById(R.id.txt_description);
        categoryEditText = findViewById(R.id.txt_item_category);
        formLayout = findViewById(R.id.lin_form);

        // The validator scans this activity's annotated fields, and results come back to this
        // class's listener methods.
        validator = new Validator(context);
        validator.setValidationListener(this);

        // Opens the shared picker in unit mode, with "source" naming this screen as the caller;
        // onResume copies selectedUnit into the field once it has been set.
        txtUnit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SelectItemActivity.class);
                intent.putExtra("type", "unit");
                intent.putExtra("source", "EditItem");
                startActivity(intent);
            }
        });
        // The dialog stays up until one of the three callbacks dismisses it.
        progressDialog.show();
        new ItemApi(this.context, new ResponseCallback() {
            @Override
            public void onError(String body) {
                // On a fetch error the form cannot be saved: the update button is disabled, the
                // footer hidden and the form centred around the message.
                Snackbar snackbar = Snackbar.make(formLayout, body, Snackbar.LENGTH_LONG);
                snackbar.show();
                findViewById(R.id.btn_update_item).setEnabled(false);
                footerLayout.setVisibility(View.GONE);
                formLayout.setGravity(Gravity.CENTER);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object result) {
                hideInfoMessage();
                progressDialog.dismiss();
                // The result is cast directly, so any other type would throw here.
                ItemDetails item = ((ItemDetails)result);
                EditItemActivity.this.price.setText(Utility.trimDecimal( item.retailPrice));
                EditItemActivity.this.costperItem.setText(Utility.trimDecimal(item.costPerItem));
                EditItemActivity.this.itemName.setText(item.name);
                EditItemActivity.this.barcodeEditText.setText(item.barcode);
                EditItemActivity.this.skuEditText.setText(item.sku);
                EditItemActivity.this.descriptionEditText.setText(item.description);
                imageUrl = item.image;
                // Only a non-empty address is loaded; otherwise the view keeps the image from the
                // layout.
                if(imageUrl != null && !imageUrl.isEmpty()) {
                    imageRequest.load(item.image).into(itemImageView);
                }
                // Category fields are filled only when the item has one, so an uncategorised item
                // keeps whatever the static fields already held.
                if(item.categoryId != null){
                    selectedCategoryId = item.categoryId;
                    selectedCategoryName = item.category;
                    categoryEditText.setText(selectedCategoryName);
                }
                txtUnit.setText(item.unit);
                soldBy = item.unit;
                resetSoldByButtons();
                // The match ignores case, so "piece" or "PIECE" selects Each, hides the unit row
                // and normalises the text to "Piece". Any other unit selects Weight and shows the
                // row.
                if(item.unit.equalsIgnoreCase("piece")){
                    eachButton.setBackground(eachButton.getContext().getResources().getDrawable(R.color.colorPrimary));
                    eachButton.setTextColor(getResources().getColor(R.color.white));
                    findViewById(R.id.unt_ctr).setVisibility(View.GONE);
                    txtUnit.setText("Piece");
                }else{
                    findViewById(R.id.unt_ctr).setVisibility(View.VISIBLE);
                    weightButton.setBackground(weightButton.getContext().getResources().getDrawable(R.color.colorPrimary));
                    weightButton.setTextColor(getResources().getColor(R.color.white));
                    findViewById(R.id.unt_ctr).setVisibility(View.VISIBLE);
                    resetUnitIfPiece();
                }
                pointOfSaleCheckBox.setChecked(item.salesFromPointOfSaleFlag);
                ecommerceCheckBox.setChecked(item.salesFromEcommerceFlag);
                // A cost the server adjusts automatically is shown read-only with a fixed
                // background color.
                if(item.automaticCostAdjustment){
                    costperItem.setEnabled(false);
                    costperItem.setBackgroundColor(Color.parseColor("#f4f4f4"));
                }

            }

            @Override
            public void onErrorBody(String body) {
                progressDialog.dismiss();
            }
        }).getItemDetails(itemId);

        // selectable is set to true before the launch and set back to false in onDestroy.
        categoryEditText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CategoryActivity.class);
                CategoryActivity.selectable = true;
                context.startActivity(intent);
            }
        });
    }

    /**
     * Turns a "piece" unit, in any case, into "Kg". Example: a loaded unit "Piece" makes soldBy
     * "Piece"; tapping Weight writes "Piece" into txtUnit, and this then replaces it with "Kg".
     */
    private void resetUnitIfPiece(){
        if(txtUnit.getText().toString().equalsIgnoreCase("piece")){
            txtUnit.setText("Kg");
        }
    }

    /**
     * Gives both buttons the bordered, unselected look; callers then highlight the chosen one.
     */
    private void resetSoldByButtons(){
        eachButton.setBackground(eachButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        eachButton.setTextColor(getResources().getColor(R.color.black));
        weightButton.setBackground(weightButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        weightButton.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Reads the form as raw strings, with no parsing of the prices, and sends them with the static
     * category id and name. It is reached only from the Yes button of the confirmation dialog,
     * after validation passed.
     */
    private void updateItem() {
        String name = itemName.getText().toString();
        String retailPrice = price.getText().toString();
        String wholesalePrice = costperItem.getText().toString();
        String unit =  txtUnit.getText().toString();
        String sku = skuEditText.getText().toString();
        String barcode = barcodeEditText.getText().toString();
        String description = descriptionEditText.getText().toString();
        Boolean pointOfSale = pointOfSaleCheckBox.isChecked();
        Boolean ecommerce = ecommerceCheckBox.isChecked();

        new ItemApi(this.context, new ResponseCallback() {
            @Override
            public void onError(String body) {
                Snackbar snackbar = Snackbar.make(formLayout, body, Snackbar.LENGTH_SHORT);
                snackbar.show();
            }

            @Override
            public void onSuccess(Object result) {
                // Sets ItemActivity's refreshRequired flag so that screen can tell an item
                // changed.
                ItemActivity.refreshRequired = Boolean.TRUE;
                Snackbar snackbar = Snackbar.make(formLayout, "Item updated successfully", Snackbar.LENGTH_LONG);
                snackbar.show();
            }

            @Override
            public void onErrorBody(String body) {
                Toast.makeText(context, body, Toast.LENGTH_LONG).show();
            }
        }).updateItem(itemId, name, wholesalePrice, retailPrice, unit, sku, barcode, description, pointOfSale, ecommerce, selectedCategoryId, selectedCategoryName);

    }

    /**
     * Reveals the extra fields section and hides the label that opened it.
     */
    public void moreClick(View view){
        findViewById(R.id.lbl_more).setVisibility(View.GONE);
        findViewById(R.id.more_content).setVisibility(View.VISIBLE);
    }

    /**
     * Reads the file at the URI's path, shows the bitmap and uploads it. Example: a path ending
     * "/cache/crop_1.jpg" gives fileName "crop_1.jpg". Any exception, such as a missing file, ends
     * the method silently with no upload.
     */
    private void loadCroppedImage(Uri croppedImage) {
        try {
            File croppedImageFile = new File(croppedImage.getPath());
            InputStream croppedImageInputStream = new FileInputStream(croppedImageFile);
            Bitmap bitmap = BitmapFactory.decodeStream(croppedImageInputStream);
            croppedImageInputStream.close();
            itemImageView.setImageBitmap(bitmap);
            String path = croppedImage.getPath();
            String fileName = path.substring(path.lastIndexOf('/') + 1);

            uploadImage(bitmap, fileName);
        }catch (Exception ignored){
        }
    }

    /**
     * Posts the itemId form field and the JPEG bytes, as part "image" named "image.jpeg", to the
     * UploadImage endpoint. Every callback path dismisses the progress dialog shown here.
     */
    private void uploadImage(Bitmap bitmap, String fileName) {
        progressDialog.show();
        Map<String, String> formParams = new HashMap<>();
        formParams.put("itemId", itemId);
        Map<String,MultipartBody.FilePart> multipartParams = new HashMap<>();
        byte[] byteArray = bitmapToJpegBytes(bitmap);
        MultipartBody.FilePart part = new MultipartBody.FilePart("image.jpeg", byteArray);
        multipartParams.put("image", part);
        new RawJsonRequester(context).postJson(formParams, multipartParams, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject json = ((JSONObject)result);

                    // The local record is updated only if it exists. With no local copy, imageUrl
                    // stays unchanged and a generic success toast is shown.
                    Item item = itemRepository.getItemById(itemId);
                    if(item == null){
                        progressDialog.dismiss();
                        Toast.makeText(context, "Successful image upload", Toast.LENGTH_SHORT).show();

                    }else {
                        // imageUrl takes the server's "path", so a later tap on the picture opens
                        // the new image.
                        imageUrl = ApiRequester.getStringOrNull(json, "path");
                        String message = ApiRequester.getStringOrNull(json, "message");
                        item.image = imageUrl;
                        itemRepository.updateItem(item);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }catch (Exception ignored){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onErrorBody(String body) {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String body) {
                progressDialog.dismiss();
            }
        }, Utility.HOST + "api/v1/Items/UploadImage");
    }
    /**
     * Drives the image flow: codes 101 and 102 start a crop, and the crop's result then arrives as
     * code 69. Results that are not OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result under 69 is decoded by UCrop.getOutput and then shown and uploaded.
        if (requestCode == 69 && resultCode == Activity.RESULT_OK) {
            Uri croppedImageUri = UCrop.getOutput(data);
            loadCroppedImage(croppedImageUri);
        }
        // For 101, the stored cameraImageUri string is parsed and used as both the input and the
        // output of the crop.
        if(requestCode == 101 && resultCode == Activity.RESULT_OK){
            Uri uri = Uri.parse(cameraImageUri);
            cropImage(uri, uri, 800, 800, 1, 1, this);
        }else if(requestCode == 102 && resultCode == RESULT_OK){
            if (data != null) {
                Uri selectedImageUri = data.getData();
                try {
                    Uri outputUri =  Uri.fromFile(createImageFile());
                    cropImage(selectedImageUri, outputUri, 800, 800, 1, 1, this);
                } catch (Exception ignored) {
                }
            }
        }

    }

    /**
     * The layout must be set before initViews looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_item);
        initViews();
    }

    /**
     * Clears the static unit and category id so a later instance does not pick them up, and turns
     * category selection off.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedCategoryId = null;
        selectedUnit = null;
        CategoryActivity.selectable = Boolean.FALSE;
    }

    /**
     * Runs each time the screen returns from the unit or category picker and copies their static
     * results into the form; a chosen unit also becomes soldBy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(selectedUnit != null){
            txtUnit.setText(selectedUnit);
            soldBy = selectedUnit;
        }
        if(selectedCategoryId != null){
            categoryEditText.setText(selectedCategoryName);
        }
    }

    /**
     * Each failed EditText gets an inline error; any other view falls back to a snackbar.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks for confirmation. Only the positive button reaches updateItem; the negative one falls
     * through the switch and just closes the dialog.
     */
    @Override
    public void onValidationSucceeded() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                case (DialogInterface.BUTTON_POSITIVE):
                updateItem();
                break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure want to update?").setPositiveButton("Yes", listener)
                .setNegativeButton("No", listener).show();
    }

    /**
     * Opens imageUrl in an external viewer. An empty or blank address is replaced by a default
     * image address and stored back in imageUrl. If no app can handle the intent a toast says so,
     * and any exception is logged and reported by a toast.
     */
    public void profilePictureClick(View view) {
        if(imageUrl == null || imageUrl.trim().isEmpty()) {
            imageUrl = "https://images.example/images/default/product-default-image.png";
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageUrl));
            // setDataAndType replaces the data set by the constructor and adds the image type used
            // to resolve a viewer.
            intent.setDataAndType(Uri.parse(imageUrl), "image/*");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Grant read permission
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "No app found to view the image.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error opening image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles both buttons. btnEach fixes the unit to "Piece" and hides the unit row; any other
     * view id is treated as Weight, which restores soldBy and maps a piece unit to "Kg".
     */
    public void selectSoldBy(View view) {
        resetSoldByButtons();
        if(view.getId() == R.id.btnEach){
            eachButton.setBackground(eachButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            eachButton.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.unt_ctr).setVisibility(View.GONE);
            txtUnit.setText("Piece");
        }else{
            weightButton.setBackground(weightButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            weightButton.setTextColor(getResources().getColor(R.color.white));
            findViewById(R.id.unt_ctr).setVisibility(View.VISIBLE);
            txtUnit.setText(soldBy);
            resetUnitIfPiece();
        }
    }

    /**
     * Starts validation; saving goes on only through onValidationSucceeded.
     */
    public void updateItemClick(View view) {
        validator.validate();
    }

    /**
     * Requests camera and storage permissions through Dexter, then calls pickImageFromGallery once
     * the check completes, whatever the report says. When a rationale is due, the request simply
     * continues.
     */
    public void uploadImageClick(View view) {
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        pickImageFromGallery();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(
                            List<PermissionRequest> permissions,
                            PermissionToken token
                    ) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }
}
