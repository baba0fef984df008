package app.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.telmelix.nexchar.models.Entity.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Item item(String id, String name, String barcode, String sku, double stock) {
        Item item = new Item();
        item.itemId = id;
        item.name = name;
        item.barcode = barcode;
        item.sku = sku;
        item.unitPrice = 10;
        item.finalPrice = 9;
        item.stock = stock;
        item.category = "Drinks";
        return item;
    }

    @Test
    public void savedItemsReadBackSearchAndUpdate() {
        ItemDao dao = new ItemDao(context);
        dao.insertItems(Arrays.asList(item("1", "Tea", "111,222", "T-1", 5), item("2", "Coffee", "333", "C-1", 0)));

        List<Item> all = dao.getAllItems();
        assertEquals(2, all.size());
        Item tea = dao.getItemById("1");
        assertEquals("Tea", tea.name);
        assertEquals(5, tea.stock, 0);
        assertEquals("Drinks", tea.category);

        // A column may hold several comma-separated barcodes; the SKU finds an item too.
        assertEquals("1", dao.getItemsByBarcode(" 222 ").get(0).itemId);
        assertEquals("2", dao.findItemByBarcodeOrSku("C-1").itemId);
        assertTrue(dao.getItemsByBarcode("999").isEmpty());

        tea.name = "Green tea";
        tea.stock = 7;
        dao.updateItem(tea);
        assertEquals("Green tea", dao.getItemById("1").name);
        assertEquals(7, dao.getItemById("1").stock, 0);

        dao.deleteItem("2");
        assertNull(dao.getItemById("2"));
        assertEquals(1, dao.getAllItems().size());
    }
}
