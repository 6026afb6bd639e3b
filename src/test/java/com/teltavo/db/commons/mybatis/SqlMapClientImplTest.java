/*
 * Exercises the SQL map client on PostgreSQL through the tests' configuration, whose item mappers
 * work on a table of id and name. Before each test the item table is dropped and recreated in its
 * own committed transaction. After each test the thread's transaction is ended, so a failed test
 * leaves no session behind. Tests cover statements and paging inside a transaction, rollback when
 * a transaction ends uncommitted, refusal outside a transaction, per-statement recovery from a
 * duplicate key, connection initialization, release after a broken connection, session opening,
 * cache flushing and the provider's client cache.
 */
package com.teltavo.db.commons.mybatis;

import static com.teltavo.db.commons.TestDb.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.teltavo.db.commons.TestDb;
import com.teltavo.db.commons.mybatis.provider.SqlMapClientProvider;
import com.teltavo.db.commons.mybatis.session.configuration.SessionConfigurationFactory;
import com.teltavo.db.commons.mybatis.session.factory.SessionFactory;
import com.teltavo.db.commons.sql.exception.UniqueException;
import com.teltavo.db.commons.util.DatabaseConstants;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.ibatis.cache.Cache;
import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.session.TransactionIsolationLevel;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SqlMapClientImplTest {
    private final SqlMapClient client = TestDb.client(TestDb.module(TestDb.URL));

    @Before
    public void createTable() throws Exception {
        TestDb.createItemTable(client);
    }

    @After
    public void endTransaction() throws Exception {
        client.endTransaction();
    }

    /**
     * Ids run from 1 to count with names "n" + id; count 2 inserts (1, "n1") and (2, "n2").
     */
    private void insertItems(int count) throws Exception {
        for (int id = 1; id <= count; id++) {
            client.insert("item.insert", item(id, "n" + id));
        }
    }

    private int committedCount() throws Exception {
        client.endTransaction();
        client.startTransaction();
        return client.queryForList("item.all").size();
    }

    @Test
    public void statementsRunAndCommitInATransaction() throws Exception {
        client.startTransaction();
        insertItems(4);
        assertEquals(1, client.update("item.rename", item(2, "two")));
        assertEquals(1, client.delete("item.delete", 4));
        assertEquals("two", client.queryForObject("item.name", 2));
        // Rows 1, 2 and 3 remain after deleting 4; skipping one row and taking one yields id 2,
        // which was renamed "two".
        List<Map<String, Object>> page = client.queryForList("item.all", 1, 1);
        assertEquals(1, page.size());
        assertEquals("two", page.get(0).get("name"));
        // The null parameter is passed to item.all, and each row is keyed by its id column value.
        Map<Integer, Map<String, Object>> byId = client.queryForMap("item.all", null, "id");
        assertEquals("n3", byId.get(3).get("name"));
        client.commitTransaction();
        // Four inserted minus one deleted leaves 3 committed rows.
        assertEquals(3, committedCount());
    }

    @Test
    public void endWithoutCommitRollsBack() throws Exception {
        client.startTransaction();
        insertItems(2);
        // Neither insert was committed, so ending the transaction inside committedCount rolls both
        // back and the count is 0.
        assertEquals(0, committedCount());
    }

    @Test
    public void statementOutsideTransactionIsRefused() {
        // No startTransaction was called, so the client refuses the statement with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> client.queryForList("item.all"));
    }

    @Test
    public void duplicateKeyRollsBackOnlyItsStatement() throws Exception {
        client.startTransaction();
        insertItems(2);
        // The duplicate becomes UniqueException, yet the transaction stays usable: the next insert
        // and the commit succeed, leaving ids 1, 2 and 3.
        assertThrows(UniqueException.class, () -> client.insert("item.insert", item(1, "again")));
        client.insert("item.insert", item(3, "n3"));
        client.commitTransaction();
        assertEquals(3, committedCount());
    }

    @Test
    public void connectionsAreInitializedAndOnlyTheSessionsIsCurrent() throws Exception {
        // The server's own default is SERIALIZABLE here, so READ COMMITTED comes from the initializer.
        String url = TestDb.URL + (TestDb.URL.contains("?") ? "&" : "?")
                + "options=-c%20default_transaction_isolation%3Dserializable";
        // A separate client on the serializable URL still hands out READ COMMITTED connections, so
        // the initializer's setting wins over the server default.
        try (Connection connection = TestDb.client(TestDb.module(url)).getConnection()) {
            assertEquals(Connection.TRANSACTION_READ_COMMITTED, connection.getTransactionIsolation());
        }
        // Using another client's connection gives this client no current connection; it only gets
        // one from startTransaction.
        assertNull(client.getCurrentConnection());
        client.startTransaction();
        // The session's own connection also passes through the initializer.
        assertEquals(Connection.TRANSACTION_READ_COMMITTED, client.getCurrentConnection().getTransactionIsolation());
    }

    /**
     * Builds a SessionFactory straight from the tests' configuration, passing the connection
     * settings and dbId "postgres" as properties. It bypasses the Guice module and provider, so
     * the factory and its pool belong to the test alone.
     */
    private static SessionFactory sessionFactory() throws Exception {
        Properties props = new Properties();
        props.setProperty(DatabaseConstants.DBURL, TestDb.URL);
        props.setProperty(DatabaseConstants.DBDRIVER, DatabaseConstants.DRIVER_POSTGRES);
        props.setProperty(DatabaseConstants.DBUSER, TestDb.USER);
        props.setProperty(DatabaseConstants.DBPASS, TestDb.PASS);
        props.setProperty("dbId", "postgres");
        return new SessionFactory(
                new SqlSessionFactoryBuilder().build(Resources.getResourceAsReader(TestDb.CONFIG), props));
    }

    @Test
    public void endingAfterTheConnectionBrokeStillReleasesIt() throws Exception {
        SessionFactory factory = sessionFactory();
        // Reuses the injected client's initializer and exception converter on the private factory,
        // so the pool checked below serves only this client.
        SqlMapClient own = new SqlMapClientImpl(factory, client.getConnectionInitializer(),
                client.getSqlExceptionConverter());
        own.startTransaction();
        own.insert("item.insert", item(1, "n1"));
        // Closing the underlying connection beneath the pool's wrapper breaks the session
        // mid-transaction.
        own.getCurrentConnection().unwrap(Connection.class).close();
        // The rollback fails with PersistenceException, yet the next two checks show the session
        // was still cleared and its connection returned: no current connection and zero active
        // pool connections.
        assertThrows(PersistenceException.class, own::endTransaction);
        assertNull(own.getCurrentConnection());
        assertEquals(0, ((PooledDataSource) factory.getDataSource()).getPoolState().getActiveConnectionCount());
    }

    @Test
    public void sessionFactoryOpensSessionsThroughEachConfiguration() throws Exception {
        SessionFactory factory = sessionFactory();
        // Opens sessions three ways: on a given connection, at a given isolation level and with
        // defaults; try-with-resources closes all four resources.
        try (Connection connection = client.getConnection();
                SqlSession given = factory.openSession(SessionConfigurationFactory.getConfiguration(connection));
                SqlSession serializable = factory.openSession(
                        SessionConfigurationFactory.getConfiguration(TransactionIsolationLevel.SERIALIZABLE));
                SqlSession plain = factory.openSession()) {
            assertSame(connection, given.getConnection());
            assertEquals(Connection.TRANSACTION_SERIALIZABLE, serializable.getConnection().getTransactionIsolation());
            // The default session reads the table @Before recreated empty, so it finds 0 rows.
            assertEquals(0, plain.selectList("item.all").size());
        }
    }

    @Test
    public void cachesAreFlushed() throws Exception {
        // Picks the cache of the item namespace by id; get() fails the test if the configuration
        // defines none.
        Cache cache = client.getCaches().stream().filter(c -> c.getId().equals("item")).findFirst().get();
        client.startTransaction();
        client.queryForList("item.all");
        client.commitTransaction();
        // The query's result reaches the cache on commit, giving one entry.
        assertEquals(1, cache.getSize());
        client.flushMyCache("item");
        assertEquals(0, cache.getSize());
        // No new startTransaction is needed because the transaction from before is still open
        // after its commit; this second query's commit caches one entry again.
        client.queryForObject("item.name", 1);
        client.commitTransaction();
        assertEquals(1, cache.getSize());
        // flushDataCache empties the item cache as well, not just a named one.
        client.flushDataCache();
        assertEquals(0, cache.getSize());
    }

    @Test
    public void flushedProviderCacheBuildsANewClient() {
        Injector injector = Guice.createInjector(TestDb.module(TestDb.URL));
        SqlMapClient first = injector.getInstance(SqlMapClientProvider.class).get();
        // Provider instances fetched separately return the same client, so its cache is shared by
        // them; the static flush empties it and the next get builds a new client.
        assertSame(first, injector.getInstance(SqlMapClientProvider.class).get());
        SqlMapClientProvider.flushProviderMapCache();
        assertNotSame(first, injector.getInstance(SqlMapClientProvider.class).get());
    }
}
