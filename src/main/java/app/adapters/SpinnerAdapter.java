/*
 * Supplies spinner rows from a list of strings. The closed spinner and its dropdown use the same
 * row_spinner layout, through one createRow method.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmelix.nexchar.R;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter {
    private final List items;

    public SpinnerAdapter(Context context, int resource, List items) {
        super(context, resource, items);
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return createRow(position, convertView, parent);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createRow(position, convertView, parent);
    }

    /**
     * convertView is ignored, so every call inflates a new row. Items must be CharSequence, or the
     * cast fails.
     */
    private View createRow(int position, View convertView, ViewGroup parent) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_spinner, parent, false);
        TextView nameView = (TextView) rowView.findViewById(R.id.tv_spinnervalue);
        nameView.setText((CharSequence) this.items.get(position));
        return rowView;
    }
}
