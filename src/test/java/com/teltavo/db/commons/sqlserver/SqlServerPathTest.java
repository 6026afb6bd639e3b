/*
 * Runs the client against a SQL Server URL and driver through CommonDBModule and the tests'
 * configuration. It checks type detection and the "sqlserver" database id, then inserts two rows.
 * Next it provokes a duplicate key and an over-long name, and both are converted to the library's
 * exceptions. Finally it commits, and a read in a fresh transaction finds exactly the two good
 * rows.
 */
package com.teltavo.db.commons.sqlserver;

import static com.teltavo.db.commons.TestDb.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.teltavo.db.commons.TestDb;
import com.teltavo.db.commons.guicy.module.CommonDBModule;
import com.teltavo.db.commons.mybatis.SqlMapClient;
import com.teltavo.db.commons.sql.exception.DataTooLargeForColumnException;
import com.teltavo.db.commons.sql.exception.UniqueException;
import com.teltavo.db.commons.type.DataBaseType;
import com.teltavo.db.commons.util.DatabaseConstants;

import org.junit.After;
import org.junit.Test;

/**
 * The SQL Server path, through the stand-in driver in stubs/.
 */
public class SqlServerPathTest {
    private final SqlMapClient client = TestDb.client(new CommonDBModule(
            "jdbc:sqlserver://localhost:1433;database=dbcommons", DatabaseConstants.DRIVER_SQLSERVER, "sa", "sa"));

    /**
     * Ends any transaction a failed assertion left open, so the thread's session does not outlive
     * the test.
     */
    @After
    public void endTransaction() throws Exception {
        client.endTransaction();
    }

    @Test
    public void errorsAreConvertedAndEarlierRowsCommitWithoutSavepoints() throws Exception {
        assertEquals(DataBaseType.SQLSERVER, client.getDatabaseType());
        assertEquals("sqlserver", client.getMappedStatement("item.insert").getConfiguration().getDatabaseId());
        TestDb.createItemTable(client);
        client.startTransaction();
        client.insert("item.insert", item(1, "one"));
        client.insert("item.insert", item(2, "two"));
        assertThrows(UniqueException.class, () -> client.insert("item.insert", item(1, "again")));
        // A name longer than the item column allows converts to DataTooLargeForColumnException.
        assertThrows(DataTooLargeForColumnException.class,
                () -> client.insert("item.insert", item(3, "far too long a name")));
        client.commitTransaction();
        // Ending after the commit and starting again makes the count see only committed rows; a
        // failed insert must not have undone ids 1 and 2.
        client.endTransaction();
        client.startTransaction();
        assertEquals(2, client.queryForList("item.all").size());
    }
}
