/*
 * Builds an offline cart of ManualOrderItem lines in a static list that the invoice screen later
 * reads. On start it loads store items from ItemDao and opens a product picker sheet; each pick
 * adds a new cart line. The list adapter reports edits, deletions and add-on requests through
 * cartItemListener. Add-ons are fetched from ItemApi and merged into a line's component list.
 * Every change calls refreshCart, which rebuilds the adapter and recomputes the count and total
 * labels. The Next button moves on to customer selection only when the cart has at least one line.
 */
package com.telmelix.nexchar.app.activities.onlineorder.offline;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ItemApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.ManualOrderItem;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import app.adapters.OfflineOrderAdapter;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import listeners.OfflineOrderActions;
import app.customer.ItemDao;
import sheets.ComponentPickerSheet;
import sheets.ItemPickerSheet;

public class OfflineOrderActivity extends BaseActivity {
    /**
     * This list is static, so it outlives this activity and is shared with the invoice screen;
     * nothing in this class empties it.
     */
    public static List cartItems = new ArrayList();
    OfflineOrderAdapter cartAdapter;
    /**
     * The picker's entries are refilled from storeItems each time the picker opens.
     */
    List pendingEntities = new ArrayList<>();
    List storeItems; // populated from local DB

    TextView cartCountLabel;
    TextView cartTotalLabel;

    Button nextButton;
    private Context activityContext;

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With an empty cart the Next tap is ignored without any message.
            if (cartItems.size() == 0)
                return;
            Intent intent = new Intent(activityContext, SelectCustomerOfflineOrderActivity.class);
            startActivity(intent);
        }
    };

    OfflineOrderActions cartItemListener = new OfflineOrderActions() {
        @Override
        public void onEditItem(ManualOrderItem item) {
            showEditItemDialog(item);
        }

        @Override
        public void onDeleteItem(String cartItemId) {
            // An iterator is used so a line can be removed during the loop. Only the first line
            // whose id matches is removed, and each line gets its own random id when created.
            if (cartItems == null || cartItemId == null)
                return;
            for (Iterator<ManualOrderItem> it = cartItems.iterator(); it.hasNext();) {
                if (cartItemId.equals(it.next().id)) {
                    it.remove();
                    break;
                }
            }
            refreshCart();
        }

        @Override
        public void onAddComponent(String cartItemId, String itemId) {
            // The progress dialog is hidden on every outcome: in the finally block on success, and
            // in both error callbacks.
            progressDialog.show();
            ItemApi itemApi = new ItemApi(activityContext, new ResponseCallback() {
                @Override
                public void onSuccess(Object data) {
                    String content;
                    try {
                        // The response is a JSON string whose "content" field holds a JSON array
                        // of items; Gson parses it using a TypeToken for List<Item>.
                        JSONObject dataObject = new JSONObject((String) data);
                        content = dataObject.getString("content");
                        Gson gson = new Gson();
                        List<Item> items = gson.fromJson(content, new TypeToken<List<Item>>() {
                        }.getType());

                        double vat = preferences.getVat();
                        List entities = new ArrayList();
                        for (Item item : items) {
                            entities.add(toOrderEntity(item, vat));
                        }

                        ComponentPickerSheet bottomSheet = new ComponentPickerSheet(entities,
                                new ResultCallback() {
                                    @Override
                                    public void onResult(Object result) {
                                        OrderEntity productEntity = (OrderEntity) result;
                                        ManualOrderItem newItem = toManualOrderItem(productEntity);
                                        // The picked add-on is attached to the cart line with the
                                        // matching id. If that line was deleted while the sheet
                                        // was open, no line matches and the pick is dropped.
                                        for (ManualOrderItem cartItem : (List<ManualOrderItem>) cartItems) {
                                            if (cartItem.id.equals(cartItemId)) {
                                                if (cartItem.component == null)
                                                    cartItem.component = new ArrayList<>();
                                                // Merge with an existing component of the same item
                                                boolean componentExists = false;
                                                // Picking the same add-on twice raises its quantity
                                                // instead of adding a second entry; for example, an
                                                // existing quantity of 1 plus a new pick of 1 gives
                                                // 2.
                                                for (ManualOrderItem existingItem : cartItem.component) {
                                                    if (existingItem.itemId.equals(newItem.itemId)) {
                                                        existingItem.quantity += newItem.quantity;
                                                        componentExists = true;
                                                        break;
                                                    }
                                                }
                                                if (!componentExists)
                                                    cartItem.component.add(newItem);
                                                refreshCart();
                                                return;
                                            }
                                        }
                                    }
                                });
                        bottomSheet.show(getSupportFragmentManager(), "CartBottomSheet");
                    } catch (Exception e) {
                        Log.e("NexcharLog", "Error: " + e.getMessage());
                    } finally {
                        progressDialog.hide();
                    }
                }

                @Override
                public void onError(String message) {
                    progressDialog.hide();
                }

                @Override
                public void onErrorBody(String body) {
                    progressDialog.hide();
                }
            });
            // The request starts only after the callback above is set up; the results arrive in
            // onSuccess.
            itemApi.getItemAddOns(itemId, 1, 20);
        }

        // Each converted add-on gets a new random id and a quantity of 1, whatever quantity the
        // entity carried.
        private ManualOrderItem toManualOrderItem(OrderEntity productEntity) {
            ManualOrderItem newItem = new ManualOrderItem();
            newItem.id = UUID.randomUUID().toString();
            newItem.itemId = productEntity.itemId;
            newItem.name = productEntity.itemName;
            newItem.finalPrice = productEntity.finalPrice;
            newItem.unitPrice = productEntity.unitPrice;
            newItem.unit = productEntity.unit;
            newItem.quantity = 1;
            newItem.taxPercent = productEntity.tax;
            newItem.discountPercent = productEntity.defaultDiscount;
            return newItem;
        }

        // Unlike the product picker, this mapping takes the quantity from Utility.findQuantity and
        // replaces a null barcode on the entity only, leaving the Item unchanged. The tax uses the
        // item's own percentage when custom tax is enabled, and the shop VAT otherwise.
        private OrderEntity toOrderEntity(Item item, double vat) {
            OrderEntity productEntity = new OrderEntity();
            productEntity.currencySymbol = item.currencySymbol;
            productEntity.finalPrice = item.finalPrice;
            productEntity.unitPrice = item.unitPrice;
            productEntity.image = item.image;
            productEntity.defaultDiscount = item.discountInPercent;
            productEntity.discount = item.discountInPercent;
            String barcodeValue = item.barcode;
            if (barcodeValue == null)
                barcodeValue = "";
            productEntity.barcode = barcodeValue;
            productEntity.itemId = item.itemId;
            productEntity.itemName = item.name;
            productEntity.quantity = Utility.findQuantity(item.itemId);
            productEntity.unit = item.unit;
            productEntity.tax = item.enableCustomTax ? item.taxInPercent : vat;
            return productEntity;
        }
    };

    /**
     * A new adapter is built on every call, so refreshCart is a full rebind. The adapter's own
     * callback only notifies the existing adapter and recomputes the totals.
     */
    private void setupRecycler() {
        cartAdapter = new OfflineOrderAdapter(activityContext, cartItems,
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        cartAdapter.notifyDataSetChanged();
                        updateCartTotals();
                    }
                },
                cartItemListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cartAdapter);
        updateCartTotals();
    }

    /**
     * The count shows the number of cart lines, not the sum of quantities. For example, two lines
     * with quantities 3 and 1 show a count of 2, while the total adds each line's
     * calculateFinalPrice().
     */
    private void updateCartTotals() {
        double totalAmount = 0;
        for (Object obj : cartItems) {
            totalAmount = totalAmount + ((ManualOrderItem) obj).calculateFinalPrice();
        }
        cartCountLabel.setText(Utility.trimDecimalV2(cartItems.size()));
        cartTotalLabel.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(totalAmount));
    }

    private void showProductPicker() {
        pendingEntities.clear();
        double vat = preferences.getVat();
        for (Object o : storeItems) {
            Item item = (Item) o;
            // Out-of-stock items are skipped when the stock type is "Hide"
            if (preferences.getStockType().equals("Hide")) {
                if (item.stock <= 0)
                    continue;
            }
            String barcodeValue = item.barcode;
            // A null or empty barcode is replaced with "" on the stored Item itself, so the change
            // stays in storeItems for later picker openings.
            if (barcodeValue == null || barcodeValue.isEmpty())
                item.barcode = "";
            OrderEntity productEntity = new OrderEntity();
            productEntity.currencySymbol = item.currencySymbol;
            productEntity.finalPrice = item.finalPrice;
            productEntity.unitPrice = item.unitPrice;
            productEntity.image = item.image;
            productEntity.defaultDiscount = item.discountInPercent;
            productEntity.discount = item.discountInPercent;
            productEntity.barcode = item.barcode;
            productEntity.itemId = item.itemId;
            productEntity.itemName = item.name;
            productEntity.quantity = 1;
            productEntity.unit = item.unit;
            // The tax chosen here is copied into the cart line's taxPercent when the product is
            // picked.
            if (item.enableCustomTax)
                productEntity.tax = item.taxInPercent;
            else
                productEntity.tax = vat;
            // Products with a unit price of zero or less are never offered, whatever their stock.
            if (item.unitPrice > 0)
                pendingEntities.add(productEntity);
        }
        ItemPickerSheet bottomSheet = new ItemPickerSheet(pendingEntities, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                OrderEntity productEntity = (OrderEntity) result;
                // Every pick creates a separate cart line with quantity 1, even if the same
                // product is already in the cart; only add-ons are merged.
                ManualOrderItem cartItem = new ManualOrderItem();
                cartItem.id = UUID.randomUUID().toString();
                cartItem.itemId = productEntity.itemId;
                cartItem.name = productEntity.itemName;
                cartItem.finalPrice = productEntity.finalPrice;
                cartItem.unitPrice = productEntity.unitPrice;
                cartItem.quantity = 1;
                cartItem.taxPercent = productEntity.tax;
                cartItem.discountPercent = productEntity.defaultDiscount;
                cartItem.unit = productEntity.unit;
                cartItem.component = new ArrayList<>();
                cartItems.add(cartItem);
                refreshCart();
                Toast.makeText(activityContext, "Product added to your cart", Toast.LENGTH_SHORT).show();
            }
        });
        bottomSheet.setFullHeight(true);
        bottomSheet.show(getSupportFragmentManager(), "CartBottomSheet");
    }

    /**
     * A quantity of zero or less removes the whole line and closes the dialog. Otherwise, if the
     * line has components, the selected component's quantity is updated, or the component is
     * removed when that quantity is zero or less. The line quantity is set last, so a non-numeric
     * entry in either field shows "Invalid quantity", changes no quantity, and keeps the dialog
     * open.
     */
    private void applyItemEdit(EditText qtyInput, ManualOrderItem item, AlertDialog dialog,
                               Spinner componentSpinner, List components,
                               EditText componentQuantity, View v) {
        String qtyStr = qtyInput.getText().toString().trim();
        try {
            double qty = Double.parseDouble(qtyStr);
            if (qty <= 0) {
                cartItems.remove(item);
                Toast.makeText(activityContext, "Item removed", Toast.LENGTH_SHORT).show();
                refreshCart();
                dialog.dismiss();
                return;
            }
            int compPos = componentSpinner.getSelectedItemPosition();
            if (components != null && !components.isEmpty() && compPos >= 0) {
                // components is the item's own component list, so a removal or quantity change
                // here alters the cart line directly.
                double compQty = Double.parseDouble(componentQuantity.getText().toString().trim());
                ManualOrderItem comp = (ManualOrderItem) components.get(compPos);
                if (compQty <= 0) {
                    components.remove(compPos);
                    Toast.makeText(activityContext, "Component removed", Toast.LENGTH_SHORT).show();
                } else {
                    comp.quantity = compQty;
                }
            }
            item.quantity = qty;
            refreshCart();
            dialog.dismiss();
        } catch (NumberFormatException e) {
            Toast.makeText(activityContext, "Invalid quantity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the line from the shared cart, rebuilds the list and closes the dialog.
     */
    private void deleteItem(ManualOrderItem item, AlertDialog dialog, View v) {
        cartItems.remove(item);
        refreshCart();
        dialog.dismiss();
    }

    private void showEditItemDialog(ManualOrderItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        View dialogView = inflater.inflate(R.layout.dialog_order_edit_item, null);
        TextView nameText = dialogView.findViewById(R.id.item_name);
        EditText qtyInput = dialogView.findViewById(R.id.quantity_input);
        Spinner componentSpinner = dialogView.findViewById(R.id.component_spinner);
        EditText componentQuantity = dialogView.findViewById(R.id.component_quantity);
        Button updateButton = dialogView.findViewById(R.id.update_button);
        Button deleteButton = dialogView.findViewById(R.id.delete_button);

        nameText.setText("Item: " + item.name);
        qtyInput.setText(Utility.trimDecimalV2(item.quantity));
        // A "Piece" unit (any letter case) allows whole numbers only; any other unit also allows
        // decimals.
        qtyInput.setInputType("Piece".equalsIgnoreCase(item.unit)
                ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        List component = item.component;
        List<String> componentNames = new ArrayList<>();
        if (component != null && !component.isEmpty()) {
            for (Object comp : component) {
                ManualOrderItem c = (ManualOrderItem) comp;
                componentNames.add(c.name + " (Qty: " + Utility.trimDecimalV2(c.quantity) + ")");
            }
            ArrayAdapter<String> componentAdapter = new ArrayAdapter<>(activityContext,
                    android.R.layout.simple_spinner_dropdown_item, componentNames);
            componentSpinner.setAdapter(componentAdapter);
            componentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the component list directly, because the spinner labels
                    // were built from that list in the same order.
                    ManualOrderItem selectedComp = (ManualOrderItem) component.get(position);
                    componentQuantity.setText(Utility.trimDecimalV2(selectedComp.quantity));
                    componentQuantity.setInputType("Piece".equalsIgnoreCase(selectedComp.unit)
                            ? InputType.TYPE_CLASS_NUMBER
                            : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // With no components, the spinner shows a single placeholder entry and the quantity
            // field is disabled. applyItemEdit then skips component handling because the list is
            // null or empty.
            componentNames.add("No components");
            ArrayAdapter<String> componentAdapter = new ArrayAdapter<>(activityContext,
                    android.R.layout.simple_spinner_dropdown_item, componentNames);
            componentSpinner.setAdapter(componentAdapter);
            componentQuantity.setEnabled(false);
        }
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // The button handlers are attached after create() because they capture the dialog in order
        // to dismiss it.
        updateButton.setOnClickListener(v -> applyItemEdit(qtyInput, item, dialog,
                componentSpinner, component, componentQuantity, v));
        deleteButton.setOnClickListener(v -> deleteItem(item, dialog, v));
        dialog.show();
    }

    /**
     * Every cart change goes through here, and each one recreates the adapter and recomputes the
     * totals.
     */
    public void refreshCart() {
        setupRecycler();
    }

    public void addItemClick(View view) {
        showProductPicker();
    }

    public void cartClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_order);
        activityContext = this;
        preferences = new AppPreferences(this);
        // The list and both labels must be looked up before setupRecycler, because
        // updateCartTotals writes to the labels straight away.
        recyclerView = findViewById(R.id.offline_order_listview);
        cartCountLabel = findViewById(R.id.total_cart_item_count_lbl);
        cartTotalLabel = findViewById(R.id.cart_total_label);
        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(nextClickListener);
        setupToolbarWithBack("Create Order");
        setupRecycler();

        ItemDao itemDao = new ItemDao(activityContext);
        // storeItems must be loaded before showProductPicker, which iterates over it; the picker
        // therefore opens as soon as the screen starts.
        storeItems = itemDao.getItemsLimited(preferences.getPlanName(), true);
        showProductPicker();
    }
}
