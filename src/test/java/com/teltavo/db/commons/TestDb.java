package com.teltavo.db.commons;

import com.google.common.collect.ImmutableMap;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.teltavo.db.commons.dao.SchemaVersionDAO;
import com.teltavo.db.commons.dao.SchemaVersionDAOImpl;
import com.teltavo.db.commons.guicy.module.CommonDBModule;
import com.teltavo.db.commons.mybatis.SqlMapClient;
import com.teltavo.db.commons.mybatis.provider.SqlMapClientProvider;
import com.teltavo.db.commons.transaction.ITransactionManager;
import com.teltavo.db.commons.transaction.TransactionManager;
import com.teltavo.db.commons.util.DatabaseConstants;

import java.sql.SQLException;
import java.util.Map;

/**
 * The tests' settings, read from DB_URL, DB_USER and DB_PASS (.ci/run points them at its PostgreSQL),
 * and the wiring a caller would write.
 */
public final class TestDb {
    public static final String URL = setting("DB_URL", "jdbc:postgresql://localhost:5432/dbcommons");
    public static final String USER = setting("DB_USER", "dbcommons");
    public static final String PASS = setting("DB_PASS", "dbcommons");
    /** The tests' own MyBatis configuration: the shipped mappers plus the item table's. */
    public static final String CONFIG = "sqlmaps/TestSqlMapConfig.xml";

    private TestDb() {
    }

    private static String setting(String name, String fallback) {
        String value = System.getenv(name);
        return value == null ? fallback : value;
    }

    public static CommonDBModule module(String url) {
        return new CommonDBModule(url, DatabaseConstants.DRIVER_POSTGRES, USER, PASS);
    }

    /** The modules with SqlMapClient bound to a provider of the tests' configuration. */
    public static Module withClient(Module module) {
        return binder -> {
            binder.install(module);
            binder.bind(SqlMapClient.class).toProvider(new SqlMapClientProvider(CONFIG));
        };
    }

    public static SqlMapClient client(Module module) {
        return Guice.createInjector(withClient(module)).getInstance(SqlMapClient.class);
    }

    /** An injector wired as the example wires it, with the tests' configuration. */
    public static Injector exampleInjector() {
        return Guice.createInjector(withClient(module(URL)), binder -> {
            binder.bind(ITransactionManager.class).to(TransactionManager.class);
            binder.bind(SchemaVersionDAO.class).to(SchemaVersionDAOImpl.class);
        });
    }

    /** Drops and creates the item table in a transaction of its own. */
    public static void createItemTable(SqlMapClient client) throws SQLException {
        client.startTransaction();
        try {
            client.update("item.create");
            client.commitTransaction();
        } finally {
            client.endTransaction();
        }
    }

    public static Map<String, Object> item(int id, String name) {
        return ImmutableMap.of("id", id, "name", name);
    }
}
