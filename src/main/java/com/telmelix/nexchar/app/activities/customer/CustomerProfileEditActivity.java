/*
 * Edits one stored customer's profile, chosen by the "id" extra, and saves it locally before
 * syncing. onCreate loads the record from CustomerDao, and initViews fills the form from it.
 * Pressing update runs Saripaar validation, and on success the fields are copied back, the store
 * is updated and, when online, a background Sync starts. The photo path runs through a permission
 * check, a gallery pick or camera result, a crop, and then a multipart upload whose returned
 * picture value is written to the stored record. The country is chosen on another screen and
 * handed back through the static selectedCountry, which onResume applies.
 */
package com.telmelix.nexchar.app.activities.customer;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.app.activities.SetupStoreActivity;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.http.SyncCallback;
import com.telmelix.nexchar.http.MultipartBody;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.RawJsonRequester;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.models.Entity.Customer;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.customer.CustomerDao;
import com.yalantis.ucrop.UCrop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;

public class CustomerProfileEditActivity extends BaseActivity implements Validator.ValidationListener {

    // Country picked in SelectItemActivity, applied on resume
    public static String selectedCountry;
    /**
     * Built in initViews against this activity, so validate() only works after initViews has run.
     */
    Validator validator;
    LinearLayout formLayout;
    /**
     * The annotation covers all three fields declared on the next line, so identifier, name and
     * phone must be non-empty; the remaining fields are not checked.
     */
    @NotEmpty
    EditText txtIdentifier, txtName, txtPhone;
    EditText addressField, stateField, cityField, countryField, emailField;
    ImageView profileImage;
    /**
     * Taken from the "id" extra and used both to load the record and as the CustomerId form field
     * in the upload.
     */
    String customerId;

    /**
     * Loaded once in onCreate and changed in place on save; initViews dereferences it at once, so
     * the id must match a stored customer.
     */
    private Customer editingCustomer = null;
    private CustomerDao customerStore;

    /**
     * Must run after editingCustomer is loaded, because it reads the record for the toolbar title
     * and every field, then creates the validator and wires the country picker.
     */
    private void initViews() {
        formLayout = findViewById(R.id.lin_form);
        // Keeps the keyboard hidden when the screen opens instead of raising it for the first
        // field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupToolbarWithBack("Update " + editingCustomer.name + "'s profile");

        profileImage = findViewById(R.id.item_image);
        txtName = findViewById(R.id.txt_edit_name);
        txtPhone = findViewById(R.id.txt_edit_phone);
        txtIdentifier = findViewById(R.id.txt_edit_identifier);
        addressField = findViewById(R.id.txt_edit_address);
        emailField = findViewById(R.id.txt_edit_email);
        stateField = findViewById(R.id.txt_edit_state);
        cityField = findViewById(R.id.txt_edit_city);
        countryField = findViewById(R.id.txt_edit_country);

        txtName.setText(editingCustomer.name);
        // emptyIfNull maps null or empty to "", so setText never receives null.
        txtPhone.setText(emptyIfNull(editingCustomer.contactNumber));
        txtIdentifier.setText(emptyIfNull(editingCustomer.identifier));
        addressField.setText(emptyIfNull(editingCustomer.address));
        emailField.setText(Utility.getString(editingCustomer.email));
        // With no stored country, it falls back to the store's country code and then to the device
        // locale if that lookup throws; for example, code "US" gives a display name such as
        // "United States" in an English locale.
        String country = editingCustomer.country;
        if (TextUtils.isEmpty(country)) {
            try {
                country = new Locale("", SetupStoreActivity.getCountryCode(this)).getDisplayCountry();
            } catch (Exception ex) {
                country = getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry();
            }
        }

        countryField.setText(Utility.getString(country));
        stateField.setText(Utility.getString(editingCustomer.state));
        cityField.setText(Utility.getString(editingCustomer.city));

        validator = new Validator(this);
        validator.setValidationListener(this);
        // A failed load shows default_profile; with no stored image the builder is never used and
        // the layout's own drawable stays.
        RequestBuilder requestBuilder = Glide.with(context).asBitmap()
                .error(R.drawable.default_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.centerCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade());

        if (editingCustomer.image != null && editingCustomer.image.length() > 0) {
            requestBuilder.load(editingCustomer.image).into(profileImage);
        }
        // The pick comes back through selectedCountry, not an activity result, so it is applied in
        // onResume.
        countryField.setOnClickListener(view -> {
            Intent i = new Intent(CustomerProfileEditActivity.this.context, SelectItemActivity.class);
            i.putExtra("type", "country");
            i.putExtra("source", "customerProfile");
            startActivity(i);
        });
    }

    private String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Reads the cropped file at the URI's path, shows it, then uploads the decoded bitmap; any
     * failure, including a null URI, is only logged, so nothing is shown or uploaded.
     */
    private void loadPickedImage(Uri fileUri) {
        try {
            File imgFile = new File(fileUri.getPath());

            FileInputStream imageStream = new FileInputStream(imgFile);
            Bitmap myBitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            profileImage.setImageBitmap(myBitmap);

            String path = fileUri.getPath();
            // Takes the text after the last slash, e.g. "/cache/abc.jpg" gives "abc.jpg".
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            uploadProfilePicture(myBitmap, fileName);
        } catch (Exception ex) {
            Log.v("NexcharLog", "ex" + ex.getMessage());
        }
    }

    /**
     * Sends CustomerId as a form field and the bitmap re-encoded as JPEG under the "file" key,
     * always named image.jpeg; each of the three callbacks dismisses the progress dialog.
     */
    private void uploadProfilePicture(Bitmap bitmap, String fileName) {
        progressDialog.show();
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("CustomerId", customerId);
        Map<String, MultipartBody.FilePart> fileWithKey = new HashMap<>();
        fileWithKey.put("file", new MultipartBody.FilePart("image.jpeg", bitmapToJpegBytes(bitmap)));
        new RawJsonRequester(context).postJson(requestBody, fileWithKey, new ResponseCallback() {
            @Override
            public void onError(String content) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object object) {
                JSONObject content = (JSONObject) object;
                // Re-reads the record from the store rather than using editingCustomer, then saves
                // whatever getStringOrNull returns for "profilePicture".
                Customer customer = customerStore.getById(customerId);
                customer.image = ApiRequester.getStringOrNull(content, "profilePicture");
                customerStore.update(customer);

                Toast.makeText(context, "Profile picture updated successfully", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String content) {
                progressDialog.dismiss();
            }
        }, Utility.HOST + "api/v1/Customers/UploadProfilePicture");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 69 && resultCode == RESULT_OK) {
            Uri uri = UCrop.getOutput(data);
            loadPickedImage(uri);
        }
        if (requestCode == 101 && resultCode == RESULT_OK) {
            Uri imageUri = Uri.parse(cameraImageUri);
            // The camera photo is cropped onto its own file.
            cropImage(imageUri, imageUri, 500, 500, 5, 5, this);
        } else if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
            try {
                Uri uri = data.getData();
                // A new file is made as the crop destination, so the crop writes there rather than
                // to the picked content.
                Uri mDestinationUri = Uri.fromFile(createImageFile());
                cropImage(uri, mDestinationUri, 500, 500, 5, 5, this);
            } catch (Exception ex) {
                Log.v("NexcharLog", "ex" + ex.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_profile_edit_activity);
        context = this;
        // Only the "id" extra is read; the matching record must exist because initViews uses it
        // immediately.
        customerId = getIntent().getStringExtra("id");
        customerStore = new CustomerDao(this);
        editingCustomer = customerStore.getById(customerId);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static pick so a later instance does not open with this screen's country.
        selectedCountry = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empty means nothing was picked, so the field keeps the customer's country.
        if (!TextUtils.isEmpty(selectedCountry)) {
            countryField.setText(selectedCountry);
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Saripaar reports each failing view; text fields get an inline error and any other view a
        // snackbar.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Name, phone, identifier, address, email and country are always overwritten, even with
        // empty text for the optional ones.
        editingCustomer.name = txtName.getText().toString();
        editingCustomer.contactNumber = txtPhone.getText().toString();
        editingCustomer.identifier = txtIdentifier.getText().toString();
        editingCustomer.address = addressField.getText().toString();
        editingCustomer.email = emailField.getText().toString();
        editingCustomer.country = countryField.getText().toString();
        String city = cityField.getText().toString();
        String state = stateField.getText().toString();
        // An empty city or state field keeps the stored value, so these two cannot be cleared from
        // this form.
        if (!TextUtils.isEmpty(city))
            editingCustomer.city = city;
        if (!TextUtils.isEmpty(state))
            editingCustomer.state = state;

        // The local save happens first and is confirmed at once; the sync below runs on a
        // background thread and both callbacks ignore its outcome.
        customerStore.update(editingCustomer);
        Snackbar.make(findViewById(R.id.lin_form), "Updated successfully", Snackbar.LENGTH_LONG).show();
        if (Utility.isInternetConnected(context, false)) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Sync sync = new Sync(context);
                    sync.SyncSystem(new SyncCallback() {
                        @Override
                        public void callbackFailed() {

                        }

                        @Override
                        public void callbackSuccess() {
                        }
                    });
                }
            });
        }
    }


    /**
     * Bound from the layout; it only triggers validation, and saving happens in
     * onValidationSucceeded.
     */
    public void updateClick(View view) {
        validator.validate();
    }

    /**
     * Requests camera and storage permissions together, then opens the gallery picker once Dexter
     * reports, without reading which were granted; a thrown exception is shown as a toast.
     */
    public void uploadImageClick(View view) {
        Dexter.withContext(this)
                .withPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        try {
                            pickImageFromGallery();
                        } catch (Exception ex) {
                            Toast.makeText(CustomerProfileEditActivity.this.context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system request instead of showing a rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Reveals the extra fields and hides the link that opened them.
     */
    public void view_more_click(View view) {
        findViewById(R.id.lbl_view_more).setVisibility(View.GONE);
        findViewById(R.id.more_options).setVisibility(View.VISIBLE);
    }
}
