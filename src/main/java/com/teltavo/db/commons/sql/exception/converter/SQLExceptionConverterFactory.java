package com.teltavo.db.commons.sql.exception.converter;

import com.teltavo.db.commons.type.DataBaseType;

public final class SQLExceptionConverterFactory {

	private SQLExceptionConverterFactory() {
	}

	/**
	 * Creates a implementation of {@link SQLExceptionConverter} based on the {@link DataBaseType}
	 * 
	 * @param databaseType
	 * @return
	 */
	public static SQLExceptionConverter createConverter(DataBaseType databaseType) {
		// A null type throws NullPointerException from the switch. A type with no case here throws
		// IllegalStateException. Each call builds a new converter.
		switch (databaseType) {
		case SQLSERVER:
			return new SqlServerExceptionConverter();
		case POSTGRES:
			return new PostgresSQLExceptionConverter();
		default:
			throw new IllegalStateException("No SQLExceptionConverter defined for DataBaseType: " + databaseType);
		}
	}

}
