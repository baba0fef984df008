package sheets;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing store items (OrderEntity) with a search box. Tapping an item hands it to
 * the callback and closes the sheet.
 */
public class ItemPickerSheet extends BottomSheetDialogFragment {

    private final List items;
    private final ResultCallback callback;
    private final List<OrderEntity> shown = new ArrayList<>();
    private boolean fullHeight;

    public ItemPickerSheet(List items, ResultCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    /** When true the sheet opens expanded to the full screen height. */
    public void setFullHeight(boolean fullHeight) {
        this.fullHeight = fullHeight;
    }

    /** The heading above the list. */
    protected String title() {
        return "Select an item";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        if (fullHeight) {
            dialog.setOnShowListener(d -> {
                View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (sheet != null) {
                    sheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        root.setPadding(pad, pad, pad, pad);

        TextView heading = new TextView(requireContext());
        heading.setText(title());
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(heading);

        EditText search = new EditText(requireContext());
        search.setHint("Search");
        search.setSingleLine(true);
        root.addView(search);

        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        ItemRowsAdapter adapter = new ItemRowsAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        filter("");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return root;
    }

    /** Keeps the items whose name or barcode contains the text (case-insensitive). */
    private void filter(String text) {
        String query = text.trim().toLowerCase();
        shown.clear();
        for (Object o : items) {
            OrderEntity entity = (OrderEntity) o;
            String name = entity.itemName == null ? "" : entity.itemName.toLowerCase();
            String barcode = entity.barcode == null ? "" : entity.barcode.toLowerCase();
            if (query.isEmpty() || name.contains(query) || barcode.contains(query)) {
                shown.add(entity);
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class ItemRowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(0, dp(12), 0, dp(12));
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            OrderEntity entity = shown.get(position);
            String price = (entity.currencySymbol == null ? "" : entity.currencySymbol + " ") + Global.formatNumber(entity.unitPrice);
            ((TextView) holder.itemView).setText(entity.itemName + "  —  " + price);
            holder.itemView.setOnClickListener(v -> {
                callback.onResult(entity);
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
