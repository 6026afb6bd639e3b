/*
 * Stand-in for Microsoft SQL Server's JDBC driver and server, which cannot run here. It takes URLs of the form
 * jdbc:sqlserver://host:port;database=NAME and hands all SQL to an in-memory H2 database NAME in H2's
 * MSSQLServer mode; H2 does the real work. Its one addition: the errors that SqlServerExceptionConverter reads
 * reach the caller with SQL Server's SQLState and error number, H2's exception as their cause.
 */
package com.microsoft.sqlserver.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A {@link Driver} under SQL Server's driver class name that runs its SQL on H2.
 */
public class SQLServerDriver implements Driver {
    private static final String PREFIX = "jdbc:sqlserver://";
    private static final String DATABASE = "database=";

    /** SQL Server's SQLState and error number for an H2 SQLState. */
    private record ServerError(String state, int number) {
    }

    private static final Map<String, ServerError> ERRORS = Map.of(
            "23505", new ServerError("23000", 2627),
            "23503", new ServerError("23000", 547),
            "23506", new ServerError("23000", 547),
            "40001", new ServerError("40001", 1205),
            "22001", new ServerError("22001", 8152));

    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String database = "master";
        for (String part : url.substring(PREFIX.length()).split(";")) {
            if (part.toLowerCase().startsWith(DATABASE)) {
                database = part.substring(DATABASE.length());
            }
        }
        Connection h2 = org.h2.Driver.load()
                .connect("jdbc:h2:mem:" + database + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", info);
        return wrap(Connection.class, h2);
    }

    /** A proxy that reports the target's errors as SQL Server does, and wraps the statements it makes. */
    private static <T> T wrap(Class<T> type, Object target) {
        return type.cast(Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    final Object result;
                    try {
                        result = method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw translate(e.getCause());
                    }
                    Class<?> returned = method.getReturnType();
                    if (result != null && Statement.class.isAssignableFrom(returned)) {
                        return wrap(returned, result);
                    }
                    return result;
                }));
    }

    private static Throwable translate(Throwable error) {
        if (error instanceof SQLException) {
            ServerError serverError = ERRORS.get(((SQLException) error).getSQLState());
            if (serverError != null) {
                return new SQLException(error.getMessage(), serverError.state(), serverError.number(), error);
            }
        }
        return error;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
