/*
 * Checks database-type lookups by driver and vendor name, which data table types need a suffix,
 * and that the DB affinity is held per thread.
 */
package com.teltavo.db.commons.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltavo.db.commons.mybatis.provider.DBAffinityForThread;
import com.teltavo.db.commons.mybatis.provider.DBAffinityForThread.DBAffinity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class TypesTest {

    @Test
    public void databaseTypeLookups() {
        assertEquals(DataBaseType.POSTGRES, DataBaseType.fromProductName("org.postgresql.Driver"));
        // Lookup by driver name is case-sensitive: a differently cased name gives null, and null
        // gives null rather than throwing.
        assertNull(DataBaseType.fromProductName("org.PostgreSQL.Driver"));
        assertNull(DataBaseType.fromProductName(null));
        assertEquals(DataBaseType.SQLSERVER, DataBaseType.fromVendorName("SqlServer"));
        assertNull(DataBaseType.fromVendorName("oracle"));
        assertNull(DataBaseType.fromVendorName(null));
    }

    @Test
    public void onlyListedTableTypesGoWithoutSuffix() {
        // Only the two types listed here need a suffix; MARKET_ASSET does not.
        assertTrue(DataTableType.MODEL_ASSET.needsSuffix());
        assertTrue(DataTableType.TASK_INSTANCE_RESULT_ASSET.needsSuffix());
        assertFalse(DataTableType.MARKET_ASSET.needsSuffix());
    }

    @Test
    public void affinityStaysWithItsThread() throws InterruptedException {
        DBAffinityForThread.getCurrent().setDBAffinity(DBAffinity.REPORTING);
        AtomicReference<DBAffinity> seen = new AtomicReference<>();
        // The new thread reads its own affinity before setting it; reading OLTP there shows the
        // REPORTING set on the test thread does not reach it.
        Thread other = new Thread(() -> {
            seen.set(DBAffinityForThread.getCurrent().getDBAffinity());
            DBAffinityForThread.getCurrent().setDBAffinity(DBAffinity.OLTP);
        });
        other.start();
        other.join();
        assertEquals(DBAffinity.OLTP, seen.get());
        // The other thread's OLTP did not overwrite this thread's REPORTING.
        assertTrue(DBAffinityForThread.getCurrent().isReportingDBAffinity());
        // Clearing to null makes isReportingDBAffinity false and leaves this thread without
        // REPORTING for later tests.
        DBAffinityForThread.getCurrent().setDBAffinity(null);
        assertFalse(DBAffinityForThread.getCurrent().isReportingDBAffinity());
    }
}
