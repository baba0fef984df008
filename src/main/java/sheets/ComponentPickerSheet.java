package sheets;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.List;

/**
 * The item picker used to add an add-on (component) to an order line.
 */
public class ComponentPickerSheet extends ItemPickerSheet {

    public ComponentPickerSheet(List items, ResultCallback callback) {
        super(items, callback);
    }

    @Override
    protected String title() {
        return "Select an add-on";
    }
}
