package listeners;

/**
 * A supplier row tapped or deleted in app.adapters.SupplierAdapter; the object is the Supplier.
 */
public interface SupplierListener {
    void onItemClick(Object supplier);

    void onDelete(Object supplier);
}
