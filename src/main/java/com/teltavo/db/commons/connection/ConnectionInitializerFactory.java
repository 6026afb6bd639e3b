package com.teltavo.db.commons.connection;

import com.teltavo.db.commons.type.DataBaseType;
import com.google.common.base.Preconditions;

/**
 * Factory for creating appropriate {@link ConnectionInitializer} implementation for a given {@link DataBaseType}.
 */
public final class ConnectionInitializerFactory {

    private ConnectionInitializerFactory() {

    }

    /**
     * Creates an implementation of {@link ConnectionInitializer} specific for the given <code>type</code>.
     * 
     * @param type
     *            database type for which initializer will be created.
     * @return creates and initializer specific for the given database type.
     */
    public static ConnectionInitializer createInitializer(DataBaseType type) {
        // Null is rejected here with IllegalArgumentException. Without this check, the switch
        // below would throw a NullPointerException when it reads the enum.
        Preconditions.checkArgument(type != null, "Database type cannot be null");

        switch (type) {
        case SQLSERVER:
            return new SqlServerConnectionInitializer();
        case POSTGRES:
            return new PostgresConnectionInitializer();
        default:
            // Any DataBaseType constant without a case above ends up here. A new database type
            // therefore needs its own initializer case before it can be used.
            throw new IllegalStateException("No " + ConnectionInitializer.class.getSimpleName()
                    + " defined for " + DataBaseType.class.getSimpleName() + ": " + type);
        }
    }
}
