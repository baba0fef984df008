package app.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.telmelix.nexchar.models.Entity.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomerDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Customer customer(String id, String name, String phone) {
        Customer customer = new Customer();
        customer.id = id;
        customer.name = name;
        customer.contactNumber = phone;
        customer.identifier = "ID-" + id;
        return customer;
    }

    @Test
    public void savedCustomersReadBackSearchAndUpdate() {
        CustomerDao dao = new CustomerDao(context);
        dao.bulkInsert(Arrays.asList(customer("c1", "Alice Smith", "0170001"), customer("c2", "Bob Jones", "0180002")));

        assertEquals("Alice Smith", dao.getById("c1").name);
        assertEquals(2, dao.getAll2().size());
        assertEquals("c2", dao.search("Jon").get(0).id);
        assertEquals("c1", dao.search("0170").get(0).id);
        assertTrue(dao.search("Zed").isEmpty());

        Customer alice = dao.getById("c1");
        alice.name = "Alice Brown";
        dao.update(alice);
        assertEquals("Alice Brown", dao.getById("c1").name);
    }

    @Test
    public void unsyncedCustomersComeFromRowsAndFileUntilMarkedSynced() {
        CustomerDao dao = new CustomerDao(context);
        dao.insert2(customer("c3", "Carol", "0190003"));
        // The new customer is both a row and a file entry; the row wins, so it is listed once.
        assertEquals(1, dao.getAllIncludingFile().size());
        dao.markAllSynced();
        assertTrue(dao.getAllIncludingFile().isEmpty());
    }
}
