/*
 * Classifies Postgres SQLExceptions for the base converter by comparing only the SQLState string
 * with one fixed code per category; the vendor error code is ignored.
 */
package com.teltavo.db.commons.sql.exception.converter;

import java.sql.SQLException;

public final class PostgresSQLExceptionConverter extends AbstractSQLExceptionConverter {
	private static final String FOREIGN_KEY = "23503";
	private static final String UNIQUE_KEY = "23505";
	private static final String DATA_TOO_LARGE = "22001";
	private static final String DEADLOCK = "40P01";

	@Override
	protected boolean isForeignKeyException(SQLException e) {
		// Calling equals on the constant makes a null SQLState give false, so convert returns the
		// original exception.
		return FOREIGN_KEY.equals(e.getSQLState());
	}

	@Override
	protected boolean isUniqueException(SQLException e) {
		return UNIQUE_KEY.equals(e.getSQLState());
	}

	@Override
	protected boolean isDeadlockException(SQLException e) {
		return DEADLOCK.equals(e.getSQLState());
	}

	@Override
	protected boolean isDataTooLargeForColumnException(SQLException e) {
		return DATA_TOO_LARGE.equals(e.getSQLState());
	}

}
