package com.teltavo.db.commons.connection;

import com.teltavo.db.commons.type.DataBaseType;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * {@link ConnectionInitializer} for PostgreSQL: sets READ COMMITTED, the level at which every session is opened.
 */
public class PostgresConnectionInitializer implements ConnectionInitializer {

    @Override
    public void initialize(Connection connection) throws SQLException {
        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
    }

    @Override
    public DataBaseType getDatabaseType() {
        return DataBaseType.POSTGRES;
    }
}
