/*
 * Robolectric tests of DatabaseManager's two file-to-hash tables. Before each test the singleton
 * field is cleared by reflection, so getIntence builds a new manager instead of reusing one from
 * an earlier test.
 */
package com.ixnevio.gamecenter.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    private DatabaseManager manager;

    @Before
    public void openFresh() throws Exception {
        Field single = DatabaseManager.class.getDeclaredField("db");
        single.setAccessible(true);
        // The field is static, so set takes a null target.
        single.set(null, null);
        manager = DatabaseManager.getIntence(RuntimeEnvironment.getApplication());
    }

    private static ContentValues row(String file, String hash) {
        ContentValues values = new ContentValues();
        values.put("file", file);
        values.put("v", "1");
        values.put("hash", hash);
        return values;
    }

    @Test
    public void bothTablesKeepEveryRowApart() throws Exception {
        manager.insert(row("a.ab", "h1"));
        manager.insert(row("b.ab", "h2"));
        // A second row for a.ab does not change the answers: SelectHash still gives h1, and
        // SelectAll, keyed by file, has two entries.
        manager.insert(row("a.ab", "dup"));
        manager.insert2(row("c.ab", "h3"));

        assertEquals("h1", manager.SelectHash("a.ab"));
        // Rows from insert2 live only in the second table and are invisible to SelectHash.
        assertNull(manager.SelectHash("c.ab"));
        assertEquals("h3", manager.SelectHash2("c.ab"));
        JSONObject all = manager.SelectAll();
        assertEquals(2, all.length());
        assertEquals("h2", all.getString("b.ab"));
        assertEquals("{\"c.ab\":\"h3\"}", manager.SelectAll2().toString());

        // After delete, SelectHash returns null, so no a.ab row is left, the duplicate included.
        manager.delete("a.ab");
        assertNull(manager.SelectHash("a.ab"));
        assertEquals(1, manager.SelectAll().length());
        // deleteAll empties only the first table; the second is emptied here through delete2.
        manager.deleteAll();
        manager.delete2("c.ab");
        assertEquals(0, manager.SelectAll().length());
        assertEquals(0, manager.SelectAll2().length());
    }

    @Test
    public void dropTableRemovesTheTable() {
        manager.insert(row("a.ab", "h1"));
        manager.dropTable();
        manager.dropTable2();
        for (Runnable read : new Runnable[]{manager::SelectAll, manager::SelectAll2}) {
            // fail throws an AssertionError, which the SQLiteException catch does not swallow, so
            // each read must throw to pass.
            try {
                read.run();
                fail("table still there");
            } catch (SQLiteException expected) {
            }
        }
    }
}
