/*
 * Loads a saved offline order, lets the user edit its cart of items and add-on components, and
 * keeps the order's totals in step with that cart. onCreate parses the order from the "obj" intent
 * extra. setupViews turns the order's top-level sales lines into entries in the static
 * OfflineOrderActivity.cartItems list, and loadOrderDetails then fetches the order from the
 * server. Each edit path changes cartItems and then calls refreshCartView or recalculateTotals,
 * which rebuild salesItems and write the totals and itemJSON back into onlineOrder. btnNextClick
 * sends that recalculated order on to payment, while checkout_click and deleteOrderClick use the
 * launch JSON and the order id.
 */
package com.telmelix.nexchar.app.activities.onlineorder.offline.updateorder;

import app.adapters.OfflineOrderAdapter;

import android.app.AlertDialog;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlinePaymentActivity;
import com.telmelix.nexchar.app.activities.onlineorder.offline.OfflineOrderActivity;
import com.telmelix.nexchar.http.ItemApi;
import com.telmelix.nexchar.http.OnlineOrderApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.Entity.SalesItem;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;
import com.telmelix.nexchar.models.viewmodels.ManualOrderItem;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderDetails;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderModel;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import sheets.ComponentPickerSheet;
import sheets.ItemPickerSheet;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.order.SalesItemMapper;
import app.customer.ItemDao;
import app.support.ConfirmDialog;
import listeners.OfflineOrderActions;
import app.order.ui.OnlineOrderMapper;
import services.OrderService;
import com.google.gson.reflect.TypeToken;

/**
 * Cart state lives in the static OfflineOrderActivity.cartItems list, which that activity shares,
 * so every method here reads and writes that same list rather than a field of this class.
 */
public class OfflineOrderDetailsActivity extends BaseActivity {
    RelativeLayout customerOrderLayout;
    /**
     * Id read from the "salesId" extra, used only to fetch the order details from the server.
     */
    String salesId;
    CreateOrderModel createOrderModel;
    /**
     * Order being edited; recalculateTotals overwrites its totals, itemJSON and amountDue, and a
     * successful server fetch replaces the whole object.
     */
    OnlineOrderModel onlineOrder;
    OfflineOrderAdapter orderAdapter;
    /**
     * Set to true by the item picker, onEditItem, onDeleteItem, the adapter callback and the
     * component picker.
     */
    boolean dataChanged = false;
    /**
     * Raw JSON of the "obj" extra, kept unchanged and passed as-is by checkout_click.
     */
    String orderJson = "";
    Button checkoutButton, cartTotalButton;

    private void setupViews() {
        customerOrderLayout = findViewById(R.id.customer_order);
        recyclerView = findViewById(R.id.recycler_view_cart);


        //setup toolbar
        setupToolbarWithBack("Order details");
        context = this;
        preferences = new AppPreferences(this);
        checkoutButton = findViewById(R.id.btn_checkout);
       cartTotalButton = findViewById(R.id.cartTotal);
        // refreshCartView later installs a new layout manager of its own, replacing this one.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Gson gson = new Gson();
        // Gson returns null when itemJSON is null, hence the fallback below; these parsed lines
        // only seed the cart, since recalculateTotals later replaces salesItems with lines rebuilt
        // from the cart.
        salesItems = gson.fromJson(onlineOrder.itemJSON, new TypeToken<List<SalesItem>>() {
        }.getType());
        if (salesItems == null) {
            salesItems = new ArrayList<>();
        }

        Customer customer = new Customer();
        customer.name = onlineOrder.customerName;
        customer.id = onlineOrder.customerId;

        OnlineOrderMapper mapper = new OnlineOrderMapper(preferences);
        createOrderModel = mapper.toCreateOrderModel(onlineOrder);
        // cartItems is static, so entries left from an earlier order would otherwise be mixed into
        // this one.
        OfflineOrderActivity.cartItems.clear();
        for (SalesItem item : (List<SalesItem>) salesItems) {
            // Only lines whose parentId is null or equals this fixed id become cart entries; the
            // mapper also receives the whole salesItems list with each such line.
            if (item.parentId == null || item.parentId.equals("00000000-0000-0000-0000-000000000000")) {
                ManualOrderItem manualItem = SalesItemMapper.toManualOrderItem(item, salesItems);
                OfflineOrderActivity.cartItems.add(manualItem);
            }

        }
        Log.v("NexcharLog", "size: " + createOrderModel.salesItems.size());
        // Shows the cart and totals from the intent's order at once, before the fetch below
        // finishes; the fetch's success path then recalculates against the fetched model.
        refreshCartView();
        loadOrderDetails();


    }

    private void loadOrderDetails() {
        // Each callback branch dismisses this dialog: the success path and both error paths.
        progressDialog.show();
        new com.telmelix.nexchar.http.OnlineOrderApi(context, new com.telmelix.nexchar.http.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                progressDialog.dismiss();
                onlineOrder = ((OnlineOrderModel) result);
                // The fetched model replaces onlineOrder, but its totals and itemJSON are then
                // overwritten from the cart.
                recalculateTotals();

            }

            @Override
            public void onError(String message) {
                // The API's error text is shown in a snackbar on the order layout, and onlineOrder
                // keeps the model parsed from the intent.
                Snackbar.make(customerOrderLayout, message, Snackbar.LENGTH_SHORT).show();

                progressDialog.dismiss();

            }

            @Override
            public void onErrorBody(String message) {
                Snackbar.make(customerOrderLayout, message, Snackbar.LENGTH_SHORT).show();

                progressDialog.dismiss();

            }
        }).getOrderDetail(salesId, preferences.getGMTOffset());
    }


    private void addItemsToCart(List<Item> items) {

        // Global VAT from preferences, used as the line tax for items without custom tax.
        double globalTax = preferences.getVat();
        // orderEntities is a field reused across calls, so it is cleared first; otherwise the
        // previous picker's items would be listed again.
        orderEntities.clear();

        for (Item item : items) {
            // With the "Hide" stock setting, items with zero or negative stock are left out of the
            // picker.
            if (preferences.getStockType().equals("Hide")) {
                if (item.stock <= 0)
                    continue;
            }
            if (item.barcode == null || item.barcode.isEmpty()) {
                item.barcode = "";
            }
            OrderEntity orderEntity = new OrderEntity();
            orderEntity.currencySymbol = item.currencySymbol;
            orderEntity.finalPrice = item.finalPrice;
            orderEntity.unitPrice = item.unitPrice;
            orderEntity.image = item.image;
            orderEntity.discount = item.discountInPercent;
            orderEntity.defaultDiscount = item.discountInPercent;
            orderEntity.barcode = item.barcode;
            orderEntity.itemId = item.itemId;
            orderEntity.itemName = item.name;
            orderEntity.quantity = Utility.findQuantity(item.itemId);
            orderEntity.unit = item.unit;

            // Custom per-item tax takes precedence over the global VAT; for example,
            // enableCustomTax with taxInPercent 5 gives tax 5 whatever the VAT setting is.
            if (item.enableCustomTax)
                orderEntity.tax = item.taxInPercent;
            else
                orderEntity.tax = globalTax;

            // Items with a unit price of zero or less are never offered in the picker.
            if (item.unitPrice > 0)
                orderEntities.add(orderEntity);
        }
        ItemPickerSheet bottomSheet = new ItemPickerSheet(orderEntities, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                dataChanged = true;

                OrderEntity orderEntity = (OrderEntity) o;
                ManualOrderItem manualItem = new ManualOrderItem();
                // Each pick becomes a new cart line with its own random id, even when that itemId
                // is already in the cart; onDeleteItem and onAddComponent find lines by this id,
                // not by itemId.
                manualItem.id = UUID.randomUUID().toString();
                manualItem.itemId = orderEntity.itemId;
                manualItem.name = orderEntity.itemName;
                manualItem.finalPrice = orderEntity.finalPrice;
                manualItem.unitPrice = orderEntity.unitPrice;
                manualItem.quantity = 1;
                manualItem.taxPercent = orderEntity.tax;
                manualItem.discountPercent = orderEntity.defaultDiscount;
                manualItem.unit = orderEntity.unit;
                // Starts with an empty component list, so recalculateTotals can iterate it and
                // onAddComponent can append to it.
                manualItem.component = new ArrayList<>();

                OfflineOrderActivity.cartItems.add(manualItem);
                refreshCartView();
                Toast.makeText(context, "Item added to cart successfully", Toast.LENGTH_SHORT).show();
            }
        });

        bottomSheet.show(getSupportFragmentManager(), "CartBottomSheet");
    }


    List orderEntities = new ArrayList<>();


    private void showEditItemDialog(ManualOrderItem cartItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_order_edit_item, null);

        TextView itemName = view.findViewById(R.id.item_name);
        EditText quantityInput = view.findViewById(R.id.quantity_input);
        Spinner componentSpinner = view.findViewById(R.id.component_spinner);
        EditText componentQuantity = view.findViewById(R.id.component_quantity);
        Button updateButton = view.findViewById(R.id.update_button);
        Button deleteButton = view.findViewById(R.id.delete_button);

        itemName.setText("Item: " + cartItem.name);
        quantityInput.setText(Utility.trimDecimalV2(cartItem.quantity));
        // The check ignores case, so "piece" or "PIECE" units get an integer-only keyboard, and
        // every other unit also allows decimals.
        boolean isPieceUnit = "Piece".equalsIgnoreCase(cartItem.unit);

        quantityInput.setInputType(isPieceUnit ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        List<ManualOrderItem> components = cartItem.component;

        List<String> componentList = new ArrayList<>();

        // Spinner labels are built in the same order as components, so a spinner position indexes
        // straight into that list.
        if (components != null && !components.isEmpty()) {
            for (ManualOrderItem component : components) {
                componentList.add(component.name + " (Qty: " + Utility.trimDecimalV2(component.quantity) + ")");
            }
            ArrayAdapter<String> componentAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, componentList);
            componentSpinner.setAdapter(componentAdapter);

            componentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ManualOrderItem selectedComponent = components.get(position);
                    // Choosing a component loads its quantity into the one shared field and sets
                    // its keyboard type, so each update edits at most one component.
                    componentQuantity.setText(Utility.trimDecimalV2(selectedComponent.quantity));
                    boolean isComponentPiece = "Piece".equalsIgnoreCase(selectedComponent.unit);
                    componentQuantity.setInputType(isComponentPiece ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } else {
            // A placeholder entry is shown and the component field is disabled; updateCartItem
            // skips components in this case because the list is null or empty.
            componentList.add("No components");
            ArrayAdapter<String> componentAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, componentList);
            componentSpinner.setAdapter(componentAdapter);
            componentQuantity.setEnabled(false);
        }

        // The dialog is created before the listeners are set, so both button handlers can dismiss
        // it.
        AlertDialog dialog = builder.setView(view).create();

        updateButton.setOnClickListener(v ->
                updateCartItem(quantityInput, cartItem, dialog, componentSpinner, components, componentQuantity, v));
        deleteButton.setOnClickListener(v ->
                removeCartItem(cartItem, dialog, v));

        dialog.show();
    }

    // Separate method for update logic
    private void updateCartItem(EditText quantityInput,
                                ManualOrderItem cartItem,
                                AlertDialog dialog,
                                Spinner componentSpinner,
                                List<ManualOrderItem> components,
                                EditText componentQuantity,
                                View view) {
        try {
            // An empty or non-numeric field throws NumberFormatException; the catch below shows a
            // toast and leaves the dialog open.
            double newQuantity = Double.parseDouble(quantityInput.getText().toString().trim());
            // A quantity of zero or less removes the whole line, components included, and skips
            // any component change.
            if (newQuantity <= 0) {
                OfflineOrderActivity.cartItems.remove(cartItem);
                Toast.makeText(context, "Item removed", Toast.LENGTH_SHORT).show();
                refreshCartView();
                dialog.dismiss();
                return;
            }
            // This is set before the component field is parsed, so if that parse fails the new
            // item quantity is already stored, though the view is not refreshed.
            cartItem.quantity = newQuantity;

            int selectedPosition = componentSpinner.getSelectedItemPosition();
            // getSelectedItemPosition returns -1 when nothing is selected, so the position check
            // keeps the get below in range.
            if (components != null && !components.isEmpty() && selectedPosition >= 0) {
                double newComponentQuantity = Double.parseDouble(componentQuantity.getText().toString().trim());
                ManualOrderItem selectedComponent = components.get(selectedPosition);
                // A component quantity of zero or less removes that component by its position
                // instead of storing the value.
                if (newComponentQuantity <= 0) {
                    components.remove(selectedPosition);
                    Toast.makeText(context, "Component removed", Toast.LENGTH_SHORT).show();
                } else {
                    selectedComponent.quantity = newComponentQuantity;
                }
            }
            refreshCartView();
            dialog.dismiss();
        } catch (NumberFormatException e) {
            Toast.makeText(context, "Invalid quantity", Toast.LENGTH_SHORT).show();
        }
    }

    // Separate method for delete logic
    private void removeCartItem(ManualOrderItem cartItem, AlertDialog dialog, View view) {
        // Removes this entry from the shared list; dataChanged is not set here, but onEditItem set
        // it before the dialog opened.
        OfflineOrderActivity.cartItems.remove(cartItem);
        refreshCartView();
        dialog.dismiss();
    }


    /**
     * This builds a new adapter on every call. The totals and the total text are recomputed from
     * the cart here and on each quantity change.
     */
    void refreshCartView() {
        // Totals are recomputed first, so the total button is current even before the new adapter
        // binds.
        recalculateTotals();

        // The callback fires on changes made inside the adapter; it redraws the rows and
        // recalculates without building a new adapter.
        orderAdapter = new OfflineOrderAdapter(context, OfflineOrderActivity.cartItems, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                dataChanged = true;

                orderAdapter.notifyDataSetChanged();
                recalculateTotals();
            }
        }, orderActions);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void updateTotalText() {
        // onlineOrder.total is the gross sum of quantity times unit price, before discount, tax
        // and shipping; the tax name is appended only when totalTax is above zero.
        String grandTotalText = Global.formatNumberWithTrim(onlineOrder.total) + " " + preferences.getCurrencyCode();
        if (onlineOrder.totalTax > 0) {
            grandTotalText = Global.formatNumberWithTrim(onlineOrder.total) + " " + preferences.getCurrencyCode() + " +" + preferences.getTaxName();
        }
        cartTotalButton.setText(preferences.getCurrencySymbol() + " " + grandTotalText + " ");
    }

    OfflineOrderActions orderActions = new OfflineOrderActions() {
        @Override
        public void onEditItem(ManualOrderItem orderEntity) {
            // Open a dialog to edit quantity and components
            dataChanged = true;
            showEditItemDialog(orderEntity);
        }

        @Override
        public void onDeleteItem(String id) {
            Log.v("NexcharLog", "called : " + id);
            // Does nothing for a null id; the loop removes at most the first line with a matching
            // id, and the cart is refreshed even when none matched.
            if (OfflineOrderActivity.cartItems != null && id != null) {
                Iterator<ManualOrderItem> iterator = OfflineOrderActivity.cartItems.iterator();
                while (iterator.hasNext()) {
                    ManualOrderItem orderEntity = iterator.next();
                    if (id.equals(orderEntity.id)) {
                        Log.v("NexcharLog", "item found");
                        iterator.remove(); // safe way to remove
                        dataChanged = true;
                        break; // exit loop after removing
                    }
                }
                refreshCartView();

            }
        }

        // Same field mapping as addItemsToCart, but without its stock and unit-price filters, so
        // every fetched add-on is offered.
        private OrderEntity toOrderEntity(Item item, double globalTax) {
            OrderEntity orderEntity = new OrderEntity();
            orderEntity.currencySymbol = item.currencySymbol;
            orderEntity.finalPrice = item.finalPrice;
            orderEntity.unitPrice = item.unitPrice;
            orderEntity.image = item.image;
            orderEntity.discount = item.discountInPercent;
            orderEntity.defaultDiscount = item.discountInPercent;
            orderEntity.barcode = item.barcode != null ? item.barcode : "";
            orderEntity.itemId = item.itemId;
            orderEntity.itemName = item.name;
            orderEntity.quantity = Utility.findQuantity(item.itemId);
            orderEntity.unit = item.unit;
            orderEntity.tax = item.enableCustomTax ? item.taxInPercent : globalTax;

            return orderEntity;
        }

        // Unlike the item picker, this sets neither the unit nor the component list; the component
        // starts at quantity 1 with the picked entity's tax and default discount.
        private ManualOrderItem toManualOrderItem(OrderEntity orderEntity) {
            ManualOrderItem manualItem = new ManualOrderItem();
            manualItem.id = UUID.randomUUID().toString();
            manualItem.itemId = orderEntity.itemId;
            manualItem.name = orderEntity.itemName;
            manualItem.finalPrice = orderEntity.finalPrice;
            manualItem.unitPrice = orderEntity.unitPrice;
            manualItem.quantity = 1;
            manualItem.taxPercent = orderEntity.tax;
            manualItem.discountPercent = orderEntity.defaultDiscount;
            return manualItem;
        }

        @Override
        public void onAddComponent(String cartItemId, String itemId) {
            progressDialog.show();
            com.telmelix.nexchar.http.ItemApi api = new com.telmelix.nexchar.http.ItemApi(context, new com.telmelix.nexchar.http.ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        // The response is parsed as a JSON object whose "content" field holds the
                        // item list; a missing field or bad JSON throws and is logged below.
                        JSONObject jsonObject = new JSONObject((String) result);
                        String content = jsonObject.getString("content");
                        Gson gson = new Gson();
                        List<Item> items = gson.fromJson(
                                content,
                                new TypeToken<List<Item>>() {
                                }.getType()
                        );
                        double globalTax = preferences.getVat();
                        // A local list, separate from the orderEntities field that the item picker
                        // uses.
                        List<OrderEntity> orderEntities = new ArrayList<>();
                        for (Item item : items) {
                            orderEntities.add(toOrderEntity(item, globalTax));
                        }
                        ComponentPickerSheet bottomSheet = new ComponentPickerSheet(orderEntities, new ResultCallback() {
                            @Override
                            public void onResult(Object o) {
                                OrderEntity orderEntity = (OrderEntity) o;
                                ManualOrderItem manualItem = toManualOrderItem(orderEntity);

                                dataChanged = true;

                                for (ManualOrderItem item : (List<ManualOrderItem>) OfflineOrderActivity.cartItems) {
                                    // Matches the cart line by its own id, so the component goes
                                    // to exactly one line even when several lines share an itemId.
                                    if (item.id.equals(cartItemId)) {
                                        if (item.component == null) {
                                            item.component = new ArrayList<>();
                                        }

                                        boolean exists = false;
                                        for (ManualOrderItem component : item.component) {
                                            // If the line already has a component with the same
                                            // itemId, that component's quantity rises by the new
                                            // one's 1 instead of a duplicate being added; picking
                                            // the same add-on twice gives one component with
                                            // quantity 2.
                                            if (component.itemId.equals(manualItem.itemId)) {
                                                component.quantity += manualItem.quantity;
                                                exists = true;
                                                break;
                                            }
                                        }
                                        if (!exists) {
                                            item.component.add(manualItem);
                                        }
                                        refreshCartView();
                                        break;
                                    }
                                }
                            }
                        });

                        bottomSheet.show(getSupportFragmentManager(), "CartBottomSheet");

                    } catch (Exception ex) {
                        Log.e("NexcharLog", "Error: " + ex.getMessage());
                    } finally {
                        // Runs after both success and a caught parse error, so the progress dialog
                        // shown at the start is hidden on this path.
                        progressDialog.hide();
                    }
                }

                @Override
                public void onError(String message) {
                    progressDialog.hide();
                }

                @Override
                public void onErrorBody(String message) {
                    progressDialog.hide();
                }
            });
            // Only the first page of 20 add-ons of the item is fetched.
            api.getItemAddOns(itemId, 1, 20);

        }
    };


    public void btnNextClick(View view) {
        // Recalculates first, so the serialized order carries totals and itemJSON that match the
        // current cart.
        recalculateTotals();


        Intent intent = new Intent(context, OnlinePaymentActivity.class);
        // Passes the order's own orderId as "salesId", not the salesId extra this screen received.
        intent.putExtra("salesId", onlineOrder.orderId);

        Gson gson = new Gson();
        String model = gson.toJson(onlineOrder);
        intent.putExtra("obj", model);

        startActivity(intent);

        // Closing this screen removes it from the back stack, so backing out of payment does not
        // return to this cart.
        finish();
    }

    /**
     * Rebuilds salesItems from the cart, components after their item, then recomputes every line
     * and the order totals from them. Worked example: quantity 2,
     * unitPrice 10, discount 10, taxPercent 5 gives total 20, discountedValue 2 and a per-unit
     * discount of 1.00. Under "After" the tax is round((10 - 1) * 5 / 100) = 0.45 per unit, times
     * 2 = 0.90, so subTotal = 18 + 0.90 = 18.90. Under any other rule the tax is 0.50 per unit,
     * times 2 = 1.00.
     */
    private void recalculateTotals() {
        // salesItems is rebuilt from the cart on each call, so the lines parsed in setupViews are
        // discarded after the first call.
        salesItems = new ArrayList<>();
        for (ManualOrderItem cartItem : (List<ManualOrderItem>) OfflineOrderActivity.cartItems) {
            salesItems.add(toSalesItem(cartItem, null));
            // Each component follows its parent line and carries the parent's itemId as its
            // parentId.
            for (ManualOrderItem component : cartItem.component)
                salesItems.add(toSalesItem(component, cartItem.itemId));
        }

        double total = 0;
        double totalTax = 0;
        double totalDiscount = 0;
        for (SalesItem salesItem : (List<SalesItem>) salesItems) {
            // taxInPercent mirrors taxPercent on every line.
            salesItem.taxInPercent = salesItem.taxPercent;
            salesItem.total = salesItem.quantity * salesItem.unitPrice;
            salesItem.discountedValue = salesItem.total * salesItem.discount / 100;
            totalDiscount += salesItem.discountedValue;
            // Holds the discount amount per unit, rounded to two decimals; discount 10 on
            // unitPrice 10 gives 1.00.
            double afterDiscount = Utility.roundTo2Decimals(salesItem.discount * salesItem.unitPrice / 100);

            // taxRule must be non-null here or equals throws; any value other than "After" taxes
            // the undiscounted unit price.
            if (onlineOrder.taxRule.equals("After")) {
                salesItem.tax = Utility.roundTo2Decimals((salesItem.unitPrice - afterDiscount) * salesItem.taxPercent / 100);
            } else {
                salesItem.tax = Utility.roundTo2Decimals((salesItem.taxPercent * salesItem.unitPrice) / 100);
            }
            // Tax is rounded per unit before it is multiplied by quantity, so a line's tax can
            // differ slightly from rounding the tax on the whole line.
            salesItem.tax = salesItem.tax * salesItem.quantity;
            totalTax += salesItem.tax;
            salesItem.subTotal = (salesItem.total - salesItem.discountedValue) + salesItem.tax;
            // The total sums gross line amounts; discount and tax are applied separately below.
            total += salesItem.total;
        }
        onlineOrder.total = total;
        onlineOrder.totalTax = totalTax;
        onlineOrder.totalDiscount = totalDiscount;
        // subTotal and grandTotal get the same value: gross total plus Utility.shippingCharge,
        // minus discount, plus tax. With the worked line and zero shipping, 20 + 0 - 2 + 0.90 =
        // 18.90.
        onlineOrder.subTotal = onlineOrder.grandTotal = total + Utility.shippingCharge - totalDiscount +
                totalTax;
        // itemJSON is rewritten from the rebuilt lines, so the serialized order always reflects
        // the cart.
        onlineOrder.itemJSON = new Gson().toJson(salesItems);
        // amountPaid is read from onlineOrder as it stands and only subtracted; nothing here
        // changes it.
        onlineOrder.amountDue = onlineOrder.subTotal - onlineOrder.amountPaid;

        updateTotalText();
    }

    List salesItems;

    /**
     * Copies only identity, quantity, price, tax percent and discount; recalculateTotals fills in
     * the totals.
     */
    private static SalesItem toSalesItem(ManualOrderItem cartItem, String parentId) {
        SalesItem salesItem = new SalesItem();
        salesItem.itemId = cartItem.itemId;
        salesItem.itemName = cartItem.name;
        salesItem.quantity = cartItem.quantity;
        salesItem.unitPrice = cartItem.unitPrice;
        salesItem.taxPercent = cartItem.taxPercent;
        salesItem.discount = cartItem.discountPercent;
        salesItem.parentId = parentId;
        return salesItem;
    }

    /**
     * Items come from the local ItemDao, limited by the plan name, not from the server.
     */
    public void addItemClick(View view) {
        ItemDao itemDao = new ItemDao(context);

        List<Item> items = itemDao.getItemsLimited(preferences.getPlanName(), true);

        addItemsToCart(items);
    }

    public void checkout_click(View view) {
        Intent orderDetail = new Intent(OfflineOrderDetailsActivity.this, OfflineConfirmOrderActivity.class);
        // Sends the JSON received at launch, not the recalculated onlineOrder that btnNextClick
        // serializes.
        orderDetail.putExtra("json", orderJson);
        startActivity(orderDetail);
    }


    public void deleteOrderClick(View view) {
        // The order is deleted only after the user confirms.
        ConfirmDialog.show2(context, null, "Are you sure?", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                OrderService orderDetailService = new OrderService(context, progressDialog, customerOrderLayout, null);
                orderDetailService.deleteOrder(onlineOrder.orderId);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_order_details);

        salesId = getIntent().getStringExtra("salesId");
        orderJson = getIntent().getStringExtra("obj");
        Gson gson = new Gson();
        // A missing "obj" extra makes Gson return null, so the next line would throw a
        // NullPointerException.
        onlineOrder = gson.fromJson(orderJson, new TypeToken<OnlineOrderModel>() {
        }.getType());
        OnlineOrderDetails details = onlineOrder.details;

        // setupViews needs onlineOrder already parsed, since it reads the order's itemJSON and
        // customer fields straight away.
        setupViews();

    }


}
