/*
 * Tests TransactionManager on the example's wiring, with the item table recreated before each
 * test. It shows that a clause's result is returned and its work committed. A SQLException leaves
 * wrapped in a RuntimeException, while other runtime exceptions pass through as they are, and both
 * cases roll back. A nested call joins the outer transaction, so an outer failure undoes the inner
 * insert. Requiring an existing transaction runs nothing when none is open.
 */
package com.teltavo.db.commons.transaction;

import static com.teltavo.db.commons.TestDb.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;
import com.teltavo.db.commons.TestDb;
import com.teltavo.db.commons.mybatis.SqlMapClient;
import com.teltavo.db.commons.sql.exception.UniqueException;

import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

public class TransactionManagerTest {
    private final Injector injector = TestDb.exampleInjector();
    private final SqlMapClient client = injector.getInstance(SqlMapClient.class);
    private final ITransactionManager manager = injector.getInstance(ITransactionManager.class);

    @Before
    public void createTable() throws Exception {
        TestDb.createItemTable(client);
    }

    /**
     * Asserts that the previous call left no transaction open, then counts the committed rows in a
     * managed transaction of its own.
     */
    private int committedCount() throws SQLException {
        assertNull(client.getCurrentConnection());
        return (Integer) manager.doInTransaction(status -> client.queryForList("item.all").size());
    }

    @Test
    public void clauseWorkIsCommitted() throws SQLException {
        Object result = manager.doInTransaction(status -> {
            assertTrue(status.isActive());
            return client.insert("item.insert", item(1, "one"));
        });
        // insert returns the affected row count, 1, and the manager passes it back unchanged.
        assertEquals(1, result);
        assertEquals(1, committedCount());
    }

    @Test
    public void sqlExceptionLeavesAsRuntimeExceptionAndRollsBack() throws SQLException {
        RuntimeException thrown = assertThrows(RuntimeException.class, () -> manager.doInTransaction(status -> {
            client.insert("item.insert", item(1, "one"));
            return client.insert("item.insert", item(1, "again"));
        }));
        // The duplicate insert's converted UniqueException is the wrapped cause.
        assertTrue(thrown.getCause() instanceof UniqueException);
        IllegalStateException failure = new IllegalStateException();
        // A RuntimeException thrown by the clause is not wrapped: the very same object comes out.
        assertSame(failure, assertThrows(IllegalStateException.class, () -> manager.doInTransaction(status -> {
            throw failure;
        })));
        assertEquals(0, committedCount());
    }

    @Test
    public void nestedCallJoinsTheOuterTransaction() throws SQLException {
        SQLException failure = new SQLException("outer clause fails");
        RuntimeException thrown = assertThrows(RuntimeException.class, () -> manager.doInTransaction(outer -> {
            // The inner call finds the outer's connection current, so it neither commits nor ends;
            // its insert is undone when the outer call ends without committing.
            manager.doInTransaction(inner -> client.insert("item.insert", item(1, "one")));
            assertTrue(outer.isActive());
            // A checked SQLException thrown straight from the clause is also wrapped, with itself
            // as the cause.
            throw failure;
        }));
        assertSame(failure, thrown.getCause());
        assertEquals(0, committedCount());
    }

    @Test
    public void requiredExistingTransactionRunsNothingWithoutOne() throws SQLException {
        // No transaction is open and the flag is set, so the manager returns null without running
        // the clause, and no row is written.
        assertNull(manager.doInTransaction(status -> client.insert("item.insert", item(1, "one")), true));
        assertEquals(0, committedCount());
    }
}
