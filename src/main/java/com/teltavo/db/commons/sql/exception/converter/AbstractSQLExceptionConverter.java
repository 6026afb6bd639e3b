package com.teltavo.db.commons.sql.exception.converter;

import com.teltavo.db.commons.sql.exception.DataTooLargeForColumnException;
import com.teltavo.db.commons.sql.exception.DeadlockException;
import com.teltavo.db.commons.sql.exception.ForeignKeyException;
import com.teltavo.db.commons.sql.exception.UniqueException;

import java.sql.SQLException;

/**
 * Basic {@link SQLExceptionConverter} class that maps SQL Exceptions to a specific set of data access exceptions. This class can be extended
 * by other vendor-specific implementations.
 */
public abstract class AbstractSQLExceptionConverter implements SQLExceptionConverter {

	@Override
	public SQLException convert(SQLException sqlException) {
		// An exception that matches none of the checks is returned as is, so a non-null input
		// always gives a non-null result.
		SQLException convertedException = sqlException;
		// The first matching check wins, in this order: deadlock, unique, data too large, foreign
		// key. Keep the order in mind if a vendor maps several kinds to one SQL state.
		if (isDeadlockException(sqlException)) {
			convertedException = new DeadlockException(sqlException);
		} else if (isUniqueException(sqlException)){
			convertedException = new UniqueException(sqlException);
		} else if(isDataTooLargeForColumnException(sqlException)) {
			convertedException = new DataTooLargeForColumnException(sqlException);
		} else if(isForeignKeyException(sqlException)) {
			convertedException = new ForeignKeyException(sqlException);
		}
		return convertedException;
	}
	
	/**
	 * Returns true if exception is a foreign key constraint violation
	 * 
	 * @param e
	 * @return
	 */
	protected abstract boolean isForeignKeyException(SQLException e);
	
	/**
	 * Returns true if exception is a unique key constraint violation
	 * 
	 * @param e
	 * @return
	 */
	protected abstract boolean isUniqueException(SQLException e);

	/**
	 * Returns true if exception is a deadlock
	 * 
	 * @param e
	 * @return
	 */
	protected abstract boolean isDeadlockException(SQLException e);
	
	/**
	 * Returns true if exception is "Data too large for column" - string or binary data
	 * 
	 * @param e
	 * @return
	 */
	protected abstract boolean isDataTooLargeForColumnException(SQLException e);
	
}
