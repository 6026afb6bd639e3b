/*
 * Builds a Guice injector from CommonDBModule, given the four command-line arguments, plus
 * bindings for the SQL map client, the transaction manager and the schema-version DAO. It prints
 * the client's database type, then reads the schema version inside a managed transaction. The DAO
 * is fetched first and called from the clause, so it finds the manager's transaction already open
 * and does not start or end one of its own.
 */
package com.teltavo.db.commons.example;

import com.teltavo.db.commons.dao.SchemaVersionDAO;
import com.teltavo.db.commons.dao.SchemaVersionDAOImpl;
import com.teltavo.db.commons.dto.SchemaVersionDTO;
import com.teltavo.db.commons.guicy.module.CommonDBModule;
import com.teltavo.db.commons.mybatis.SqlMapClient;
import com.teltavo.db.commons.mybatis.provider.SqlMapClientProvider;
import com.teltavo.db.commons.transaction.ITransactionManager;
import com.teltavo.db.commons.transaction.TransactionManager;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

/**
 * Prints the database type and the stored schema version. Arguments: dbUrl dbDriver dbUser dbPass.
 */
public final class Example {

    private Example() {
    }

    public static void main(String[] args) {
        // The arguments go to the module in the order URL, driver, user, password; with fewer than
        // four, args[3] throws ArrayIndexOutOfBoundsException before any wiring happens.
        Injector injector = Guice.createInjector(new CommonDBModule(args[0], args[1], args[2], args[3]),
                new AbstractModule() {
                    @Override
                    protected void configure() {
                        bind(SqlMapClient.class).toProvider(SqlMapClientProvider.class);
                        bind(ITransactionManager.class).to(TransactionManager.class);
                        bind(SchemaVersionDAO.class).to(SchemaVersionDAOImpl.class);
                    }
                });
        System.out.println("Database type: " + injector.getInstance(SqlMapClient.class).getDatabaseType());
        SchemaVersionDAO dao = injector.getInstance(SchemaVersionDAO.class);
        // doInTransaction returns Object, hence the cast; a SQLException from the DAO comes out of
        // it wrapped in a RuntimeException.
        SchemaVersionDTO version = (SchemaVersionDTO) injector.getInstance(ITransactionManager.class)
                .doInTransaction(status -> dao.getSchemaVersion());
        System.out.println("Schema version: " + version.getVersion());
    }
}
