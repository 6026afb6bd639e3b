/*
 * Tests the schema-version DAO on an injector wired as the example wires it. The first test
 * recreates schema_version from the sql/schema_version.sql resource on a separate connection and
 * stores one version. It then reads that version twice, first with no transaction open and then
 * inside one the test opened. The second test drops the table to cover the error path. The @After
 * hook ends any transaction a test left open, so the thread's session does not carry over.
 */
package com.teltavo.db.commons.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import com.google.common.io.Resources;
import com.google.inject.Injector;
import com.teltavo.db.commons.TestDb;
import com.teltavo.db.commons.mybatis.SqlMapClient;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;

public class SchemaVersionDAOImplTest {
    private final Injector injector = TestDb.exampleInjector();
    private final SqlMapClient client = injector.getInstance(SqlMapClient.class);
    private final SchemaVersionDAO dao = injector.getInstance(SchemaVersionDAO.class);

    @After
    public void endTransaction() throws SQLException {
        client.endTransaction();
    }

    private static void execute(Connection connection, String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }

    @Test
    public void readsTheStoredVersionInsideOrOutsideATransaction() throws Exception {
        try (Connection connection = client.getConnection()) {
            execute(connection, "DROP TABLE IF EXISTS schema_version");
            execute(connection, Resources.toString(Resources.getResource("sql/schema_version.sql"),
                    StandardCharsets.UTF_8));
            try (PreparedStatement insert = connection.prepareStatement(
                    "INSERT INTO schema_version (version) VALUES (?)")) {
                insert.setString(1, "7.1");
                insert.executeUpdate();
            }
        }
        // No transaction is open here, so the DAO starts one for this read and ends it itself.
        assertEquals("7.1", dao.getSchemaVersion().getVersion());
        client.startTransaction();
        // A transaction is now current, so the DAO reads inside it and leaves it open, which the
        // next assertion checks.
        assertEquals("7.1", dao.getSchemaVersion().getVersion());
        assertNotNull("the caller's transaction stays open", client.getCurrentConnection());
    }

    @Test
    public void missingTableThrowsSQLException() throws Exception {
        try (Connection connection = client.getConnection()) {
            execute(connection, "DROP TABLE IF EXISTS schema_version");
        }
        // With the table gone the query fails, and the DAO's finally still ends the transaction it
        // started; assertThrows also accepts a SQLException subclass from the converter.
        assertThrows(SQLException.class, dao::getSchemaVersion);
    }
}
