/*
 * Checks the per-database SQL exception converters made by the factory. A match returns a new
 * exception of the mapped type with the original as its cause. No match returns the very same
 * object. PostgreSQL maps on the SQL state alone, with vendor code 0 throughout, while SQL Server
 * needs the state and the vendor code to match as a pair.
 */
package com.teltavo.db.commons.sql.exception.converter;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.teltavo.db.commons.sql.exception.DataTooLargeForColumnException;
import com.teltavo.db.commons.sql.exception.DeadlockException;
import com.teltavo.db.commons.sql.exception.ForeignKeyException;
import com.teltavo.db.commons.sql.exception.UniqueException;
import com.teltavo.db.commons.type.DataBaseType;

import java.sql.SQLException;

import org.junit.Test;

public class SQLExceptionConverterTest {

    /**
     * Builds an exception from state and code; on a wrong type the message names the state, the
     * code and what came back.
     */
    private static void assertConverts(SQLExceptionConverter converter, String state, int code, Class<?> type) {
        SQLException original = new SQLException("failed", state, code);
        SQLException converted = converter.convert(original);
        assertTrue(state + "/" + code + " gave " + converted, type.isInstance(converted));
        // The original must survive as the cause, so the vendor details stay reachable after
        // conversion.
        assertSame(original, converted.getCause());
    }

    private static void assertUnchanged(SQLExceptionConverter converter, String state, int code) {
        SQLException original = new SQLException("failed", state, code);
        assertSame(original, converter.convert(original));
    }

    @Test
    public void postgresStatesMapByStateAlone() {
        SQLExceptionConverter converter = SQLExceptionConverterFactory.createConverter(DataBaseType.POSTGRES);
        assertConverts(converter, "23505", 0, UniqueException.class);
        assertConverts(converter, "23503", 0, ForeignKeyException.class);
        assertConverts(converter, "40P01", 0, DeadlockException.class);
        assertConverts(converter, "22001", 0, DataTooLargeForColumnException.class);
        assertUnchanged(converter, "42P01", 0);
        // A null state is passed through unchanged instead of failing.
        assertUnchanged(converter, null, 0);
    }

    @Test
    public void sqlServerStatesNeedTheirVendorCodes() {
        SQLExceptionConverter converter = SQLExceptionConverterFactory.createConverter(DataBaseType.SQLSERVER);
        assertConverts(converter, "23000", 2627, UniqueException.class);
        assertConverts(converter, "23000", 547, ForeignKeyException.class);
        assertConverts(converter, "40001", 1205, DeadlockException.class);
        assertConverts(converter, "22001", 8152, DataTooLargeForColumnException.class);
        // These three are not mapped pairs: an unmapped code under a mapped state, a mapped state
        // with code 0, and a PostgreSQL state, which means nothing to the SQL Server converter.
        assertUnchanged(converter, "23000", 515);
        assertUnchanged(converter, "40001", 0);
        assertUnchanged(converter, "23505", 0);
    }
}
