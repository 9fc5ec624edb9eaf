/*
 * Checks DatabaseUtil on Robolectric's database: a cache row can be inserted, read, updated by id
 * and deleted, and Insert reports false once the table is gone.
 */
package com.velvoza.dalu.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvoza.dalu.model.CacheBaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {

    @Test
    public void cacheRowIsStoredUpdatedAndDeleted() {
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
        assertNull(db.queryFirstData());

        CacheBaseData data = new CacheBaseData();
        data.setHomebanner("[banner]");
        data.setAllcity("[cities]");
        assertTrue(db.Insert(data));

        CacheBaseData row = db.queryFirstData();
        assertEquals("[banner]", row.getHomebanner());
        assertEquals("[cities]", row.getAllcity());

        // Only the update with the row's own id takes effect; row.getId() + 1 matches no row, so
        // allcity stays "[cities]".
        db.Up_Categorytop("[top]", row.getId());
        db.Up_Allcity("[new cities]", row.getId() + 1);
        row = db.queryFirstData();
        assertEquals("[top]", row.getCategorytop());
        assertEquals("[cities]", row.getAllcity());

        // After the delete the table is empty again, so queryFirstData returns null.
        db.Delete(row.getId());
        assertNull(db.queryFirstData());
    }

    @Test
    public void insertWithoutTableReportsFalse() {
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
        // The table is dropped through a second helper, so the next insert has no table to write
        // to.
        new MyHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("drop table " + MyHelper.TABLE_NAME);
        assertFalse(db.Insert(new CacheBaseData()));
    }
}
