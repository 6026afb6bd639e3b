package com.teltavo.db.commons.sql.exception.converter;

import java.sql.SQLException;

/**
 * The converters here return the input itself when no mapping applies.
 */
public interface SQLExceptionConverter {
	
	/**
	 * Converts a SQLException (usually a generic SQL/database error) to one of the application-specific SQLException class
	 * 
	 * @param sqlException to be converted
	 * @return
	 */
	public SQLException convert(SQLException sqlException);
}
