package ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import kotlin.enums.EnumEntries;

import org.junit.Test;

public class EnumEntriesListTest {

    @Test
    public void listsEnumEntriesInOrdinalOrder() {
        EnumEntries entries = EnumEntriesKt.enumEntries(TimeUnit.values());
        assertEquals(7, entries.size());
        assertEquals(TimeUnit.SECONDS, entries.get(3));
        assertTrue(entries.contains(TimeUnit.DAYS));
        assertFalse(entries.contains("DAYS"));
        assertEquals(2, entries.indexOf(TimeUnit.MILLISECONDS));
        assertEquals(2, entries.lastIndexOf(TimeUnit.MILLISECONDS));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void getOutsideTheEntriesThrows() {
        EnumEntriesKt.enumEntries(TimeUnit.values()).get(7);
    }
}
