package com.teltavo.db.commons.mybatis;

import com.teltavo.db.commons.connection.ConnectionInitializer;
import com.teltavo.db.commons.mybatis.session.factory.SessionFactory;
import com.teltavo.db.commons.sql.exception.converter.SQLExceptionConverter;
import com.teltavo.db.commons.type.DataBaseType;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.cache.Cache;
import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.RowBounds;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.TransactionIsolationLevel;
import org.apache.log4j.Logger;

/**
 * A MyBatis based SqlMapClient implementation. For transaction management, each thread holds its current
 * {@link SqlSession} in a ThreadLocal.
 * 
 * @see SqlMapClient
 * @see SqlSession#commit()
 */
public class SqlMapClientImpl implements SqlMapClient {

    /**
     * Default transaction isolation level.
     */
    private static final TransactionIsolationLevel DEFAULT_ISOLATION_LEVEL = TransactionIsolationLevel.READ_COMMITTED;

    private static final Logger LOG = Logger.getLogger(SqlMapClientImpl.class);

    /**
     * A holder of current {@link SqlSession} instances.
     */
    private static ThreadLocal<SqlSession> sessionHolder = new ThreadLocal<SqlSession>() {

        @Override
        public SqlSession initialValue() {
            // Null means the thread has no open transaction. Every method here treats it that way.
            return null;
        }

    };

    /**
     * SqlMap factory methods.
     */
    private final SessionFactory factory;

    /**
     * ConnectionInitializer specific to the database type of the SqlMapClient
     */
    private final ConnectionInitializer connectionInitializer;

    /**
     * Database specific implementation of SQLExceptionConverter
     */
    private final SQLExceptionConverter sqlExceptionConverter;

    /**
     * Default constructor.
     * 
     * @param factory
     *            the Factory for {@link SqlSession} instances used to make all calls to MyBatis
     * @param initializer
     *            the class that executes initialization between connection creation into connection pool and assigning
     *            it
     * @param converter
     *            the class that converts (DB specific) SQLexceptions into more general ones
     * 
     */
    public SqlMapClientImpl(SessionFactory factory, ConnectionInitializer initializer,
            SQLExceptionConverter converter) {
        this.factory = factory;
        this.connectionInitializer = initializer;
        this.sqlExceptionConverter = converter;

    }

    @Override
    public Object insert(final String statement, final Object parameter) throws SQLException {

        // SqlSession.insert returns the affected row count, so this yields that count boxed as an
        // Integer.
        return doInSession(new DoInSessionClosure<Object>() {

            @Override
            public Object execute(SqlSession session) {
                return session.insert(statement, parameter);
            }

        });

    }

    @Override
    public Object insert(final String statement) throws SQLException {

        return doInSession(new DoInSessionClosure<Object>() {

            @Override
            public Object execute(SqlSession session) {
                return session.insert(statement);
            }

        });

    }

    @Override
    public SQLExceptionConverter getSqlExceptionConverter() {
        return this.sqlExceptionConverter;
    }

    @Override
    public ConnectionInitializer getConnectionInitializer() {
        return this.connectionInitializer;
    }

    @Override
    public int update(final String statement, final Object parameter) throws SQLException {

        return doInSession(new DoInSessionClosure<Integer>() {

            @Override
            public Integer execute(SqlSession session) {
                return session.update(statement, parameter);
            }

        });

    }

    @Override
    public int update(final String statement) throws SQLException {

        return doInSession(new DoInSessionClosure<Integer>() {

            @Override
            public Integer execute(SqlSession session) {
                return session.update(statement);
            }

        });

    }

    @Override
    public int delete(final String statement, final Object parameter) throws SQLException {

        return doInSession(new DoInSessionClosure<Integer>() {

            @Override
            public Integer execute(SqlSession session) {
                return session.delete(statement, parameter);
            }

        });

    }

    @Override
    public int delete(final String statement) throws SQLException {

        return doInSession(new DoInSessionClosure<Integer>() {

            @Override
            public Integer execute(SqlSession session) {
                return session.delete(statement);
            }

        });

    }

    @Override
    public Object queryForObject(final String statement, final Object parameter) throws SQLException {

        return doInSession(new DoInSessionClosure<Object>() {

            @Override
            public Object execute(SqlSession session) {
                return session.selectOne(statement, parameter);
            }

        });

    }

    @Override
    public Object queryForObject(final String statement) throws SQLException {

        return doInSession(new DoInSessionClosure<Object>() {

            @Override
            public Object execute(SqlSession session) {
                return session.selectOne(statement);
            }

        });

    }

    @Override
    public <T> List<T> queryForList(final String statement, final Object parameter) throws SQLException {

        return doInSession(new DoInSessionClosure<List<T>>() {

            @Override
            public List<T> execute(SqlSession session) {
                return session.selectList(statement, parameter);
            }

        });

    }

    @Override
    public <T> List<T> queryForList(final String statement) throws SQLException {

        return doInSession(new DoInSessionClosure<List<T>>() {

            @Override
            public List<T> execute(SqlSession session) {
                return session.selectList(statement);
            }

        });

    }

    @Override
    public <T> List<T> queryForList(final String statement, final Object parameter, int skip, int max)
            throws SQLException {

        // For example, skip 20 and max 10 return the 21st to 30th rows of the result.
        final RowBounds rowBounds = new RowBounds(skip, max);
        return doInSession(new DoInSessionClosure<List<T>>() {

            @Override
            public List<T> execute(SqlSession session) {
                return session.selectList(statement, parameter, rowBounds);
            }

        });

    }

    @Override
    public <T> List<T> queryForList(final String statement, int skip, int max) throws SQLException {

        // A null parameter is passed for statements that take none.
        return queryForList(statement, null, skip, max);

    }

    @Override
    public <K, V> Map<K, V> queryForMap(final String statement, final Object parameter, final String keyProp)
            throws SQLException {

        return doInSession(new DoInSessionClosure<Map<K, V>>() {

            @Override
            public Map<K, V> execute(SqlSession session) {
                return session.selectMap(statement, parameter, keyProp);
            }
        });

    }

    @Override
    public <K, V> Map<K, V> queryForMap(final String statement, final Object parameter, final String keyProp, int skip,
            int max) throws SQLException {

        final RowBounds rowBounds = new RowBounds(skip, max);
        return doInSession(new DoInSessionClosure<Map<K, V>>() {

            @Override
            public Map<K, V> execute(SqlSession session) {
                return session.selectMap(statement, parameter, keyProp, rowBounds);
            }
        });

    }

    @Override
    public void startTransaction() throws SQLException {

        // A second start on the same thread reuses the open session instead of nesting. One
        // endTransaction then closes it for both callers.
        SqlSession currentSession = sessionHolder.get();
        // Checks for an open transaction
        if (currentSession == null) {
            currentSession = this.openSession();
            // Puts session into TLS, as a flag ;)
            sessionHolder.set(currentSession);
        }
        
    }

    @Override
    public void commitTransaction() throws SQLException {

        SqlSession currentSession = sessionHolder.get();
        if (currentSession != null) {
            // Commit leaves the session open and still stored. Later statements keep using it, and
            // endTransaction must still be called to release it.
            currentSession.commit();
            LOG.debug(String.format("Thread %s committed on session %s", Thread.currentThread().getName(),
                    currentSession));
        } else {
            // Committing with no open transaction is not an error. It is only logged at debug
            // level.
            LOG.debug(String.format("Thread %s wanted to commit, but there's no current transaction/session", Thread
                    .currentThread().getName()));
        }

    }

    @Override
    public void endTransaction() throws SQLException {

        // Always rolls back before closing, so anything not committed is discarded. Calling it
        // after commitTransaction is the normal pairing.
        closeCurrentSession();

    }

    /**
     * Statements issued after this call still run immediately.
     */
    @Override
    public void startBatch() throws SQLException {

        // Batch mode is not supported; this is a no-op.

    }

    /**
     * Always returns 0, whatever statements were run.
     */
    @Override
    public int executeBatch() throws SQLException {

        // Batch mode is not supported; nothing is executed.
        return 0;

    }

    @Override
    public Connection getCurrentConnection() throws SQLException {

        SqlSession currentSession = sessionHolder.get();
        // Returns null instead of throwing when no transaction is open, unlike the statement
        // methods.
        return (currentSession != null ? currentSession.getConnection() : null);

    }

    @Override
    public Connection getConnection() throws SQLException {

        // Taken straight from the data source, outside the thread's session and transaction. The
        // caller owns it and is responsible for closing it.
        Connection connection = this.factory.getDataSource().getConnection();
        // The database-specific initialization runs on every connection handed out here. If it
        // fails, the connection goes back to the pool before the error is rethrown.
        try {
            connectionInitializer.initialize(connection);
        } catch (SQLException e) {
            connection.close();
            throw e;
        }

        return connection;

    }

    /**
     * For more info, please see Configuration.getMappedStatement().
     */
    @Override
    public MappedStatement getMappedStatement(String statement) {

        return this.factory.getMappedStatement(statement);

    }

    /**
     * For more info, please see Configuration.isLazyLoadingEnabled().
     */
    @Override
    public boolean isLazyLoadingEnabled() {

        return this.factory.isLazyLoadingEnabled();

    }

    /**
     * Create a new {@link SqlSession} with the default transaction isolation level.
     * 
     * @return a new {@link SqlSession} instance
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    private SqlSession openSession() throws SQLException {

        SqlSession ss = this.factory.openSession(DEFAULT_ISOLATION_LEVEL);
        // Every session is opened at READ_COMMITTED.
        LOG.debug(String.format("Thread %s acquired new SqlSession %s", Thread.currentThread().getName(), ss));
        return ss;

    }

    /**
     * Closes the current session.
     * 
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    private void closeCurrentSession() throws SQLException {

        // Rollbacks and closes the session
        SqlSession currentSession = sessionHolder.get();
        try {
            if (currentSession != null) {
                // Rolling back before close discards uncommitted changes on every end, including
                // failure paths. The session is closed even when the rollback throws.
                try {
                    currentSession.rollback();
                } finally {
                    currentSession.close();
                }
                LOG.debug(String.format("Thread %s released SqlSession %s", Thread.currentThread().getName(),
                        currentSession));
            }
        } finally {
            // Runs even if rollback or close throws, so the thread never keeps a closed session in
            // the holder.
            sessionHolder.set(null);
        }

    }

    /**
     * Flushes the content of a particular cache of this SqlMapClient.
     * 
     * @param cacheName
     *            The name of the cache whose content has to be flushed.
     */
    @Override
    public void flushMyCache(String cacheName) {

        Collection<Cache> caches = this.getCaches();
        for (Cache cache : caches) {
            // Compared with equals, so a null cacheName throws NullPointerException. An unknown
            // name clears nothing, and only the first matching cache is cleared.
            if (cacheName.equals(cache.getId())) {
                cache.clear();
                break;
            }
        }

    }

    /**
     * Flushes the content of the caches of this SqlMapClient.
     * 
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    @Override
    public void flushDataCache() throws SQLException {

        Collection<Cache> caches = this.getCaches();
        for (Cache cache : caches) {
            cache.clear();
        }

    }

    /**
     * Last chance to close the current session when this client is garbage collected.
     */
    @Override
    protected void finalize() throws Throwable {

        // Runs on the finalizer thread, so it acts on that thread's slot in the shared
        // sessionHolder.
        this.closeCurrentSession();
        super.finalize();

    }

    /**
     * Executes a database operation in a existing session.
     * 
     * @param closure
     *            the closure to be run in an active session
     * @return the result of the closure.
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    protected <T> T doInSession(DoInSessionClosure<T> closure) throws SQLException {

        // Every statement method requires startTransaction first. Otherwise this throws
        // IllegalStateException.
        SqlSession currentSession = getExistentSession();
        // Each statement sets and releases the same savepoint around itself. A failure rolls back
        // only that statement and keeps earlier work in the transaction.
        final String SAVEPOINT_NAME = "executingStatement";
        try {
            // create a checkpoint in case something goes wrong
            setSavepoint(SAVEPOINT_NAME);
            T retVal = closure.execute(currentSession);
            releaseSavepoint(SAVEPOINT_NAME);
            return retVal;
        } catch (PersistenceException e) {
            // If this rollback itself throws, its exception propagates in place of the converted
            // original.
            rollbackSavepoint(SAVEPOINT_NAME);
            // Converts the native persistence exception into a SQLException
            throw this.convert(e);
        }

    }

    /**
     * Attempt to retrieve the current {@link SqlSession} from the {@link #sessionHolder}.
     * 
     * @return A SqlSession
     * @throws IllegalStateException
     *             if no current {@link SqlSession} is available
     */
    private SqlSession getExistentSession() {

        SqlSession currentSession = sessionHolder.get();
        if (currentSession == null) {
            throw new IllegalStateException("There's no open transaction.");
        }
        return currentSession;

    }

    /**
     * Converts a native MyBatis exception to a Java SQLException.
     * 
     * @param pe
     *            the native MyBatis exception
     * @return the Java SQLException
     */
    private SQLException convert(PersistenceException pe) throws SQLException {

        Throwable cause = pe.getCause();
        if (cause != null) {
            // Passed through unconverted so the caller keeps its per-statement update counts.
            if (cause instanceof BatchUpdateException) {
                return (SQLException) cause;
            } else if (cause instanceof SQLException) {
                // Other SQL errors go through the database-specific converter bound with this
                // client.
                return this.sqlExceptionConverter.convert((SQLException) cause);
            } else {
                // Non-SQL causes are wrapped, keeping the cause.
                return new SQLException(cause.getMessage(), cause);
            }
        }

        // Without a cause, only the message survives.
        return new SQLException(pe.getMessage());
    }

    /**
     * Retrieves all the Caches from MyBatis.
     * 
     * @return All the caches
     */
    @Override
    public Collection<Cache> getCaches() {
        return this.factory.getCaches();
    }

    /**
     * Identify database type
     * 
     * @return The DatabaseType derived based on driver information ( vendor specific )
     */
    @Override
    public DataBaseType getDatabaseType() {
        // Comes from the initializer chosen at construction, not from inspecting a live
        // connection.
        return this.connectionInitializer.getDatabaseType();
    }

    /**
     * This method creates a save point in case of any failure to prevent current transaction from being rollbacked
     * entirely.
     */
    @Override
    public void setSavepoint(String name) throws SQLException {

        // Savepoints are issued as mapped statements with the ids savepoint.set, savepoint.release
        // and savepoint.rollback. These must exist in the mapper configuration for every database
        // except SQL Server.
        SqlSession currentSession = getExistentSession();
        // Savepoints are skipped for SQL Server
        if (!"sqlserver".equals(currentSession.getConfiguration().getDatabaseId())) {
            currentSession.insert("savepoint.set", name);
            LOG.trace("Thread " + Thread.currentThread().getName() + " created a savepoint on session "
                    + currentSession.toString());
        }

    }

    /**
     * The release deletes or removes a save point after the execution is done, but before the current transaction is
     * committed
     */
    @Override
    public void releaseSavepoint(String name) throws SQLException {

        SqlSession currentSession = getExistentSession();
        // Must use the same SQL Server test as setSavepoint, or a release would run without a
        // matching set.
        if (!"sqlserver".equals(currentSession.getConfiguration().getDatabaseId())) {
            currentSession.insert("savepoint.release", name);
            LOG.trace("Thread " + Thread.currentThread().getName() + " released the savepoint on session "
                    + currentSession.toString());
        }

    }

    /**
     * This method rollback the transaction to a save point that is supposed to be either deleted or removed.
     */
    @Override
    public void rollbackSavepoint(String name) throws SQLException {

        SqlSession currentSession = getExistentSession();
        // On SQL Server nothing is rolled back here, so a failed statement leaves earlier work in
        // the session untouched by this step.
        if (!"sqlserver".equals(currentSession.getConfiguration().getDatabaseId())) {
            currentSession.insert("savepoint.rollback", name);
            LOG.trace("Thread " + Thread.currentThread().getName() + " rolled back the savepoint on session "
                    + currentSession.toString());
        }

    }

    /**
     * Executes some code within an active session.
     */
    private interface DoInSessionClosure<T> {

        /**
         * Receives the thread's open session. MyBatis failures raised here arrive as
         * PersistenceException and are converted by doInSession.
         */
        T execute(SqlSession session);

    }

}
