package downloads;

import android.content.Context;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.utils.UpdateLocalCaching;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;
import com.telmelix.nexchar.models.viewmodels.SyncModel;

import app.customer.CustomerDao;
import app.customer.ItemDao;

/**
 * Applies a performSync reply (the changes since the last sync) to the local store: deleted and
 * updated items and customers, and the store's settings.
 */
public class DownloadResponseSaver {
    private final Context context;
    private final AppPreferences preferences;

    public DownloadResponseSaver(Context context, AppPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public void save(Object response) {
        Gson gson = new Gson();
        ResponseViewModel reply = gson.fromJson((String) response, ResponseViewModel.class);
        if (reply == null || reply.flag == null || !reply.flag) {
            return;
        }
        SyncModel changes = gson.fromJson(reply.content, SyncModel.class);
        ItemDao itemDao = new ItemDao(context);
        if (changes.deletedItems != null) {
            for (String id : changes.deletedItems) itemDao.deleteItem(id);
        }
        if (changes.updatedItems != null) {
            for (Item item : changes.updatedItems) itemDao.deleteItem(item.itemId);
            itemDao.insertItems(changes.updatedItems);
        }
        CustomerDao customerDao = new CustomerDao(context);
        if (changes.deletedCustomers != null) {
            for (String id : changes.deletedCustomers) customerDao.deleteById(id);
        }
        if (changes.updatedCustomers != null) {
            for (Customer customer : changes.updatedCustomers) customerDao.updateOrInsert(customer);
        }
        if (changes.store != null) {
            new UpdateLocalCaching(preferences).updateStore(changes.store, true, context);
        }
    }
}
