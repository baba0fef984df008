/*
 * Shows one product's details for the item id taken from the launching intent. onCreate calls
 * loadProductInfo, and its callback parses the JSON reply into productInfo. The callback then
 * replaces the price with the local ItemDao record's price, marks the item in stock when stock is
 * positive and calls setupViews. populateProductViews, setupImageSlider, setupTabs and
 * bindLocationAndNote all read productInfo, so they only make sense after a successful load. Load
 * failures open a non-cancelable dialog whose Retry repeats the load and whose Close finishes the
 * activity. The location and note edit dialogs update the local strings and text views at once,
 * then send the value through ItemApi2 with LocationUpdateCallback or NoteUpdateCallback.
 */
package com.telmelix.nexchar.app.activities.productinto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ItemApi2;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.info.ProductExtraInfo;

import app.product.adapter.ImageSliderAdapter;
import app.customer.ItemDao;
import fragments.DescriptionFragment;
import fragments.SocialMediaFragment;
import fragments.SpecificationsFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and passed to ItemApi2, ItemDao, the save callbacks and
     * SocialMediaFragment.
     */
    Context activityContext;
    ProductExtraInfo productInfo;
    /**
     * Supplies the currency symbol put in front of the price text.
     */
    AppPreferences preferences3;
    /**
     * Read from the "itemId" intent extra, so it is null when the extra is absent; it is used for
     * the load, the local price lookup, both saves and the social tab.
     */
    String itemId;


    // UI
    private TabLayout tabLayout;
    private ViewPager2 tabViewPager;
    private ViewPager2 imageViewPager;
    private TextView locationText, noteText, shortDescriptionText;
    private LinearLayout locationLayout, noteLayout;
    private View editLocationButton, editNoteButton;
    /**
     * Both start empty and change only in saveLocation and saveNote, so the edit dialogs are
     * prefilled with the last value saved in this activity, not the loaded one.
     */
    private String location = "";
    private String note = "";


    // ---------------- INIT ----------------

    private void setupViews() {

        // findLocationAndNoteViews must run before bindLocationAndNote, because the latter calls
        // methods on the fields the former assigns.
        findLocationAndNoteViews();
        setupToolbar();
        setupImageSlider();
        setupTabs();

        populateProductViews();

        bindLocationAndNote();
    }

    /**
     * Multiplies by screen density and truncates, e.g. 8 dp at density 2.75 gives 22.0, so 22 px;
     * at density 1.5 it gives 12 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }


    private void findLocationAndNoteViews() {

        locationText = findViewById(R.id.tvLocation);
        noteText = findViewById(R.id.tvProductNote);

        locationLayout = findViewById(R.id.locationLayout);
        noteLayout = findViewById(R.id.noteLayout);

        editLocationButton = findViewById(R.id.btnEditLocation);
        editNoteButton = findViewById(R.id.btnEditNote);
    }

    private void onEditLocationClick(View v) {
        showEditLocationDialog();
    }

    private void onEditNoteClick(View v) {
        showEditNoteDialog();
    }

    /**
     * Positions match the order in which setupTabs adds fragments; any other position leaves the
     * tab without a title.
     */
    private static void setTabTitle(TabLayout.Tab tab, int position) {

        switch (position) {
            case 0 -> tab.setText("Description");
            case 1 -> tab.setText("Specifications");
            case 2 -> tab.setText("Social");
        }

    }


    /**
     * Closes the dialog without touching location or locationText.
     */
    private static void cancelLocationEdit(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Trims the input; empty or whitespace-only text shows a toast and returns with the dialog
     * still open.
     */
    private void saveLocation(EditText etLocation, Dialog dialog, View view) {
        String newNote = etLocation.getText().toString().trim();

        if (TextUtils.isEmpty(newNote)) {
            Toast.makeText(this, "Please enter a note", Toast.LENGTH_SHORT).show();
            return;
        }

        // Save locally
        location = newNote;
        // The local value and text view change before the request is sent, so they keep the new
        // text even if the backend save fails.
        locationText.setText(newNote);

        // Send to backend
         progressDialog.show();
         // LocationUpdateCallback hides the progress dialog shown just above, whatever the
         // outcome.
         new ItemApi2(activityContext, new LocationUpdateCallback(this)).saveItemLocation(newNote,itemId);

        // The edit dialog closes at once without waiting for the server reply.
        dialog.dismiss();
    }

    private static void cancelNoteEdit(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Works like saveLocation, but the result goes to NoteUpdateCallback, which is given
     * progressDialog as the dialog to hide.
     */
    private void saveNote(EditText etNote, Dialog dialog, View view) {
        String newNote = etNote.getText().toString().trim();

        if (TextUtils.isEmpty(newNote)) {
            Toast.makeText(this, "Please enter a note", Toast.LENGTH_SHORT).show();
            return;
        }

        // Save locally
        note = newNote;
        noteText.setText(newNote);

        // Send to backend
       progressDialog.show();
       new ItemApi2(activityContext, new NoteUpdateCallback(this, progressDialog)).saveItemNotes(newNote,itemId);

        dialog.dismiss();
    }

    /**
     * Repeats the whole load; a successful retry runs setupViews again and rebuilds the views.
     */
    private void onRetryClick(DialogInterface dialogInterface, int __) {
        loadProductInfo();
    }

    private void onCloseClick(DialogInterface dialogInterface, int __) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_info);

        activityContext = this;
        preferences3 = new AppPreferences(this);

        // getStringExtra returns null if the intent has no such extra.
        itemId = getIntent().getStringExtra("itemId");

        // The layout stays unpopulated until the load callback runs setupViews.
        loadProductInfo();
    }

    // ---------------- LOAD PRODUCT ----------------

    private void loadProductInfo() {
        // Each of the three callback paths below dismisses this dialog.
        progressDialog.show();
        new ItemApi2(activityContext, new ResponseCallback() {

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                showErrorDialog("Connection error.\nPlease check your internet and try again.");
            }

            @Override
            public void onSuccess(Object response) {
                // The response is cast to String, so a non-String response throws
                // ClassCastException, which the catch below shows in the error dialog.
                try {
                    Gson gson = new Gson();
                    String jsonString = (String) response;

                    productInfo = gson.fromJson(
                            jsonString,
                            new TypeToken<ProductExtraInfo>() {
                            }.getType());
                    // A locally stored item's unitPrice overrides the price from the server; when
                    // no local item is found, the server price stays.
                    Item item = new ItemDao(activityContext).getItemById(itemId);
                    if(item != null) {
                        productInfo.setPrice(item.unitPrice);
                    }

                    // Only sets inStock to true; with stock 0 or less, whatever inStock value Gson
                    // parsed is kept.
                    if(productInfo.stock > 0) {
                        productInfo.setInStock(true);
                    }

                    // Called inside the try, so an exception thrown while building the views is
                    // also reported through the error dialog.
                    setupViews();

                } catch (Exception e) {
                    // The exception message is appended after a blank line, so the user sees the
                    // raw cause.
                    String userMessage = "Failed to process product information.\n\n" + e.getMessage();

                    // Show error dialog
                    showErrorDialog(userMessage);
                } finally {
                    // Always dismiss progress dialog, even if exception occurs
                    progressDialog.dismiss();
                }
            }

            // The server's error body text is shown directly as the dialog message.
            @Override
            public void onErrorBody(String msg) {
                progressDialog.dismiss();
                showErrorDialog(msg);
            }
        }).getItemAdditionalInfo(itemId);
    }

    // ---------------- VIEW POPULATION ----------------

    private void populateProductViews() {

        TextView productNameText = findViewById(R.id.tvProductName);
        TextView categoryText = findViewById(R.id.tvCategory);
        TextView priceText = findViewById(R.id.tvPrice);
        TextView skuText = findViewById(R.id.tvSku);
        TextView barcodeText = findViewById(R.id.tvBarcode);
        TextView ratingText = findViewById(R.id.tvRating);
        TextView reviewsText = findViewById(R.id.tvReviews);
        TextView stockStatusText = findViewById(R.id.tvStockStatus);
        TextView stockText = findViewById(R.id.tvStock);
        shortDescriptionText = findViewById(R.id.tvShortDescription);

        // A null or empty short description hides the view so it takes no space.
        String shortDescription = productInfo.getShortDescription();
        if (shortDescription != null && !shortDescription.isEmpty()) {
            shortDescriptionText.setText(shortDescription);
            shortDescriptionText.setVisibility(View.VISIBLE);
        } else {
            shortDescriptionText.setVisibility(View.GONE);
        }

        // The stock is formatted by Global.formatNumber and followed by a space and the unit.
        stockText.setText((String.format("%s %s", Global.formatNumber(productInfo.stock), productInfo.unit)));

        productNameText.setText(productInfo.getItemName());
        categoryText.setText(productInfo.getCategory());
        // The currency symbol is followed by the price with two decimals, e.g. "$" and 12.5 give
        // "$12.50". %.2f uses the default locale, so the decimal separator can differ.
        priceText.setText(String.format("%s%s", preferences3.getCurrencySymbol(), String.format("%.2f", productInfo.getPrice())));
        skuText.setText(productInfo.getSku());
        barcodeText.setText(productInfo.getBarcode());
        ratingText.setText(String.valueOf(productInfo.getRating()));
        // The review count is wrapped in parentheses, e.g. 42 becomes "(42)".
        reviewsText.setText("(" + productInfo.getReviewsCount() + ")");

        int badgeRes;

        // Picks both the label and the badge drawable from inStock, a green badge for in stock and
        // red otherwise.
        if (productInfo.isInStock()) {
            stockStatusText.setText("In Stock");
            badgeRes = R.drawable.stock_badge_green;
        } else {
            stockStatusText.setText("Out of Stock");
            badgeRes = R.drawable.stock_badge_red;
        }

        stockStatusText.setBackgroundResource(badgeRes);
    }

    // ---------------- DOT INDICATORS ----------------

    private void createDotIndicators(int count, LinearLayout dotsContainer) {

        // Clearing first keeps the dots from stacking up when a retry rebuilds the slider.
        dotsContainer.removeAllViews();

        // Each dot is an 8 dp square with 4 dp start and end margins. Only the first dot starts
        // active, matching the pager's initial page 0.
        for (int i = 0; i < count; i++) {

            View dot = new View(this);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(dpToPx(8), dpToPx(8));

            params.setMarginStart(dpToPx(4));
            params.setMarginEnd(dpToPx(4));

            dot.setLayoutParams(params);

            dot.setBackground(
                    ContextCompat.getDrawable(
                            this,
                            i == 0
                                    ? R.drawable.dot_active
                                    : R.drawable.dot_inactive));

            dotsContainer.addView(dot);
        }
    }

    // ---------------- IMAGE SLIDER ----------------

    private void setupImageSlider() {

        imageViewPager = findViewById(R.id.imageViewPager);

        // The default image always comes first, then the other URLs. The list size drives the dot
        // count and the counter.
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add(productInfo.getDefaultImageURL());
        imageUrls.addAll(productInfo.getImageUrls());

        ImageSliderAdapter adapter =
                new ImageSliderAdapter(imageUrls);

        imageViewPager.setAdapter(adapter);

        LinearLayout dotsContainer = findViewById(R.id.dotsContainer);

        createDotIndicators(imageUrls.size(), dotsContainer);

        Chip imageCounter = findViewById(R.id.imageCounter);
        // With 3 images the counter starts at "1/3".
        imageCounter.setText("1/" + imageUrls.size());


        // A new callback is registered each time setupImageSlider runs, and the callbacks are not
        // removed.
        imageViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

             @Override
             public void onPageSelected(int position) {

                 updateDotIndicators(position);
                 // The zero-based page position becomes a one-based counter, e.g. position 2 of 3
                 // images shows "3/3".
                 imageCounter.setText(position + 1 + "/" + imageUrls.size());
             }
        });
    }

    private void bindLocationAndNote() {
        // Shows the loaded values but does not copy them into the location and note fields.
        locationText.setText(productInfo.getLocation());
        noteText.setText(productInfo.productNote);

        editLocationButton.setOnClickListener(this::onEditLocationClick);

        editNoteButton.setOnClickListener(this::onEditNoteClick);
    }

    // ---------------- TABS ----------------

    private void setupTabs() {

        tabLayout = findViewById(R.id.tabLayout);
        tabViewPager = findViewById(R.id.tabViewPager);

        // The fragments are built once, and their order fixes tab positions 0 to 2, which
        // setTabTitle relies on.
        List<Fragment> tabFragments = new ArrayList<>();

        tabFragments.add(
                DescriptionFragment
                        .newInstance(
                                productInfo.getDescription(),productInfo.getShortDescription()));

        // The specifications are copied into a new ArrayList before being handed to the fragment.
        tabFragments.add(
                SpecificationsFragment
                        .newInstance(new ArrayList<>(productInfo.getSpecifications())));

        // A null social media list becomes an empty list before it is passed on.
        var socialMedias =
                productInfo.getSocialMedias();

        tabFragments.add(
                SocialMediaFragment.newInstance(
                        itemId,
                        activityContext,
                socialMedias != null
                        ? new ArrayList<>(socialMedias)
                        : new ArrayList<>(),
                progressDialog));

        // The adapter returns the prebuilt instances from the list rather than creating new ones,
        // and its count is the list size.
        FragmentStateAdapter tabAdapter =
                new FragmentStateAdapter(this) {

                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        return tabFragments.get(position);
                    }

                    @Override
                    public int getItemCount() {
                        return tabFragments.size();
                    }
                };

        tabViewPager.setAdapter(tabAdapter);

        // The mediator links the tab strip to the pager and names each tab through setTabTitle.
        new TabLayoutMediator(
                tabLayout,
                tabViewPager,
                (tab, position) -> setTabTitle(tab, position))
                .attach();
    }

    // ---------------- TOOLBAR ----------------

    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // The null check covers the case where no action bar is available after
        // setSupportActionBar.
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * The dialog width is 90% of the screen width, e.g. 1080 px gives 972 px, and its height wraps
     * the content. The transparent window background lets the layout's own background show.
     */
    private void showEditLocationDialog() {

        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_location);

        if (dialog.getWindow() != null) {

            int width =
                    (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

            dialog.getWindow()
                    .setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow()
                    .setBackgroundDrawableResource(android.R.color.transparent);
        }

        EditText etLocation =
                dialog.findViewById(R.id.etLocation);

        AppCompatButton btnCancel =
                dialog.findViewById(R.id.btnCancelLocation);

        AppCompatButton btnSave =
                dialog.findViewById(R.id.btnSaveLocation);

        // Prefills the current location and puts the cursor at its end.
        etLocation.setText(location);
        etLocation.setSelection(location.length());

        btnCancel.setOnClickListener(v -> cancelLocationEdit(dialog, v));

        btnSave.setOnClickListener(v -> saveLocation(etLocation, dialog, v));

        dialog.show();
    }

    /**
     * Mirrors showEditLocationDialog, but uses the note layout, the note field and saveNote.
     */
    private void showEditNoteDialog() {

        Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_note);

        if (dialog.getWindow() != null) {

            int width =
                    (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

            dialog.getWindow()
                    .setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow()
                    .setBackgroundDrawableResource(android.R.color.transparent);
        }

        EditText etNote =
                dialog.findViewById(R.id.etNote);

        AppCompatButton btnCancel =
                dialog.findViewById(R.id.btnCancelNote);

        AppCompatButton btnSave =
                dialog.findViewById(R.id.btnSaveNote);

        // Prefills the current note and puts the cursor at its end.
        etNote.setText(note);
        etNote.setSelection(note.length());

        btnCancel.setOnClickListener(v -> cancelNoteEdit(dialog, v));
        btnSave.setOnClickListener(v -> saveNote(etNote, dialog, v));

        dialog.show();
    }

    // ---------------- DIALOG ----------------

    private void showErrorDialog(String message) {

        // The dialog is non-cancelable, so the user must choose Retry, which reloads, or Close,
        // which finishes the activity.
        new android.app.AlertDialog.Builder(this)
                .setTitle("Request Failed")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Retry", this::onRetryClick)
                .setNegativeButton("Close", this::onCloseClick)
                .show();
    }

    // ---------------- MENU ----------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated product_menu appear.
        getMenuInflater()
                .inflate(R.menu.product_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow, enabled in setupToolbar, behaves like the back button.
        if (item.getItemId() == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the dot at selectedIndex the active drawable and every other dot the inactive one; an
     * index past the last dot leaves all of them inactive.
     */
    private void updateDotIndicators(int selectedIndex) {
        LinearLayout dotsContainer = findViewById(R.id.dotsContainer);
        for (int i = 0; i < dotsContainer.getChildCount(); i++) {
            View dot = dotsContainer.getChildAt(i);
            dot.setBackground(
                    ContextCompat.getDrawable(this, i == selectedIndex ? R.drawable.dot_active : R.drawable.dot_inactive)
            );
        }
    }
}
