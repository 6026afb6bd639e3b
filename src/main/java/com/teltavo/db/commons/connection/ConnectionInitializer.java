package com.teltavo.db.commons.connection;

import com.teltavo.db.commons.type.DataBaseType;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Prepares a connection for one database type before it is handed out.
 */
public interface ConnectionInitializer {

    /**
     * Runs the database-specific set-up on a connection.
     * 
     * @param connection the connection to prepare.
     * @throws SQLException in case of an error during DB access.
     */
    void initialize(Connection connection) throws SQLException;

    /**
     * @return the database type this initializer is for.
     */
    DataBaseType getDatabaseType();
}
