package com.teltavo.db.commons.mybatis;

import com.teltavo.db.commons.connection.ConnectionInitializer;
import com.teltavo.db.commons.sql.exception.converter.SQLExceptionConverter;
import com.teltavo.db.commons.type.DataBaseType;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.cache.Cache;
import org.apache.ibatis.mapping.MappedStatement;

/**
 * An interface for executing SQL operations in MyBatis framework.
 * 
 * @see SqlMapClientImpl
 */
public interface SqlMapClient {

    /**
     * Executes the SQL INSERT statement in the currently 'selected' database.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @param parameter
     *            a parameter object to pass to the statement
     * @return an insertion key (generated ID in some databases) or {@code null} if not applicable
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public Object insert(String statement, Object parameter) throws SQLException;

    /**
     * Executes the SQL INSERT statement in the currently 'selected' database.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @return an insertion key (generated ID in some databases) or {@code null} if not applicable
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public Object insert(String statement) throws SQLException;

    /**
     * Executes the SQL UPDATE statement of the currently 'selected' database.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @param parameter
     *            a parameter object to pass to the statement
     * @return the number of affected rows (can be 0)
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public int update(String statement, Object parameter) throws SQLException;

    /**
     * Executes the SQL UPDATE statement of the currently 'selected' database.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @return the number of affected rows (can be 0)
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public int update(String statement) throws SQLException;

    /**
     * Executes a SQL DELETE statement in the currently 'selected' database.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @param parameter
     *            a parameter object to pass to the statement
     * @return the number of affected rows (can be 0)
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public int delete(String statement, Object parameter) throws SQLException;

    /**
     * Executes a SQL DELETE statement in the currently 'selected' database.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @return the number of affected rows (can be 0)
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public int delete(String statement) throws SQLException;

    /**
     * Executes a SQL SELECT statement that returns data in an object.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @param parameter
     *            a parameter object to pass to the statement
     * @return an {@link Object} if found, or {@code null} if none was found
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public Object queryForObject(String statement, Object parameter) throws SQLException;

    /**
     * Executes a SQL SELECT statement that returns data in an object.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @return an {@link Object} if found, or {@code null} if none was found
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public Object queryForObject(String statement) throws SQLException;

    /**
     * Executes a SQL SELECT statement that returns data in a {@link List}.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @param parameter
     *            a parameter object to pass to the statement
     * @return a {@link List} if found, or {@code empty List} if none was found
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public <T> List<T> queryForList(String statement, Object parameter) throws SQLException;

    /**
     * Executes a SQL SELECT statement that returns data in a {@link List}.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @return a {@link List} if found, or {@code empty List} if none was found
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public <T> List<T> queryForList(String statement) throws SQLException;

    /**
     * Executes a SQL SELECT statement that returns data in a {@link List}. The {@code parameter} object is passed to
     * the statement.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @param parameter
     *            a parameter object to pass to the statement
     * @param skip
     *            the number of rows to ignore from the beginning of the result set
     * @param max
     *            the maximum number of rows to be returned
     * @return a {@link List} if found, or {@code empty List} if none was found
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public <T> List<T> queryForList(String statement, Object parameter, int skip, int max) throws SQLException;

    /**
     * Executes a SQL SELECT statement that returns data in a {@link List}.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @param skip
     *            the number of rows to ignore from the beginning of the result set
     * @param max
     *            the maximum number of rows to be returned
     * @return a {@link List} if found, or {@code empty List} if none was found
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public <T> List<T> queryForList(String statement, int skip, int max) throws SQLException;

    /**
     * Executes a SQL SELECT statement that returns data in a {@link Map}.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @param parameter
     *            a parameter object to pass to the statement
     * @param keyProp
     *            the property of the result object to be used as the key
     * @return a {@link Map} if found, or {@code empty Map} if none was found
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public <K, V> Map<K, V> queryForMap(String statement, Object parameter, String keyProp) throws SQLException;

    /**
     * Executes a SQL SELECT statement that returns data in a {@link Map}.
     * 
     * @param statement
     *            the SQL statement ID to execute
     * @param parameter
     *            a parameter object to pass to the statement
     * @param keyProp
     *            the property of the result object to be used as the key
     * @param skip
     *            the number of rows to ignore from the beginning of the result set
     * @param max
     *            the maximum number of rows to be returned
     * @return a {@link Map} if found, or {@code empty Map} if none was found
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public <K, V> Map<K, V> queryForMap(String statement, Object parameter, String keyProp, int skip, int max)
            throws SQLException;

    /**
     * Begins a transaction.
     * 
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public void startTransaction() throws SQLException;

    /**
     * Commits a transaction for the currently 'selected' database.
     * 
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public void commitTransaction() throws SQLException;

    /**
     * Ends a transaction by releasing any resources held.
     * 
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public void endTransaction() throws SQLException;

    /**
     * Sets a save point with the given name.
     * 
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public void setSavepoint(String name) throws SQLException;

    /**
     * Release of a save point with the given name.
     * 
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public void releaseSavepoint(String name) throws SQLException;

    /**
     * Roll back a save point with the given name.
     * 
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public void rollbackSavepoint(String name) throws SQLException;

    /**
     * Begins a batch.
     * 
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public void startBatch() throws SQLException;

    /**
     * Executes a batch.
     * 
     * @return the number of rows affected by this call (can be 0)
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public int executeBatch() throws SQLException;

    /**
     * Returns the current JDBC connection if a transaction started and null otherwise.
     * 
     * @return the current JDBC connection used in the transaction, or {@code null} if a transaction did not start
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public Connection getCurrentConnection() throws SQLException;

    /**
     * Returns a JDBC connection from the internal pool.
     * 
     * @return a JDBC connection
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public Connection getConnection() throws SQLException;

    /**
     * Returns an instance of the required {@link MappedStatement} for the given statement ID, or null if the given
     * statement ID is not found.
     * 
     * @param statement
     *            the SQL statement ID to search for
     * @return A {@link MappedStatement} or {@code null}.
     */
    public MappedStatement getMappedStatement(String statement);

    /**
     * Returns whether the Lazy loading feature is enabled. The Lazy loading feature currently loads deeply-nested
     * selects on demand.
     * 
     * @return {@code true} if the laziness support is enabled, otherwise {@code false}
     */
    public boolean isLazyLoadingEnabled();

    /**
     * Flushes the cache with the given name.
     * 
     * @param cacheName
     *            The name of the cache whose content has to be flushed.
     */
    public void flushMyCache(String cacheName);

    /**
     * Flushes the contents of all the caches.
     * 
     * @throws SQLException
     *             in case of an error during DB access or SQL processing
     */
    public void flushDataCache() throws SQLException;
    
    /**
     * Get all available caches
     * 
     * @return all available caches
     */
    Collection<Cache> getCaches();

    /**
     * Get database type used by connection.
     * 
     * @return the type of database that this client is using
     */
    public DataBaseType getDatabaseType();

    /**
     * Get exception converter used by client.
     */
    public SQLExceptionConverter getSqlExceptionConverter();

    /**
     * get the connectionInitializer used by client
     */
    public ConnectionInitializer getConnectionInitializer();

}
