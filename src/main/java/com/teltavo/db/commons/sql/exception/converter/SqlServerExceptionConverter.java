/*
 * Classifies SQL Server SQLExceptions for the base converter. Unique and foreign key violations
 * share SQLState 23000, so those checks, like the deadlock check, also need a matching vendor
 * error code; data too large matches on SQLState alone.
 */
package com.teltavo.db.commons.sql.exception.converter;

import java.sql.SQLException;

public final class SqlServerExceptionConverter extends AbstractSQLExceptionConverter {

	private static final String UNIQUE_KEY = "23000";
	private static final int UNIQUE_KEY_VENDOR_CODE = 2627;
	private static final String FOREIGN_KEY = "23000";
	private static final int FOREIGN_KEY_VENDOR_CODE = 547;
	private static final String DEADLOCK_KEY = "40001";
	private static final int DEADLOCK_KEY_VENDOR_CODE = 1205;
	private static final String DATA_TOO_LARGE = "22001";

	@Override
	protected boolean isUniqueException(SQLException e) {
		// Example: SQLState 23000 with error code 547 fails here but passes isForeignKeyException,
		// so convert wraps it as ForeignKeyException; any other code leaves it unwrapped.
		if (UNIQUE_KEY.equals(e.getSQLState())) {
			return UNIQUE_KEY_VENDOR_CODE == e.getErrorCode();
		}
		return false;
	}

	@Override
	protected boolean isForeignKeyException(SQLException e) {
		if (FOREIGN_KEY.equals(e.getSQLState())) {
			return FOREIGN_KEY_VENDOR_CODE == e.getErrorCode();
		}
		return false;
	}

	@Override
	protected boolean isDeadlockException(SQLException e) {
		if (DEADLOCK_KEY.equals(e.getSQLState())) {
			return DEADLOCK_KEY_VENDOR_CODE == e.getErrorCode();
		}
		return false;
	}

	@Override
	protected boolean isDataTooLargeForColumnException(SQLException e) {
		return DATA_TOO_LARGE.equals(e.getSQLState());
	}
}
