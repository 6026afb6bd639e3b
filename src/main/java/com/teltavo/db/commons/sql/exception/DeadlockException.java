/*
 * Wraps an SQLException as its cause, so handlers can catch this type separately.
 */
package com.teltavo.db.commons.sql.exception;

import java.sql.SQLException;

public class DeadlockException extends SQLException {
	
	private static final long serialVersionUID = 1L;

	public DeadlockException(SQLException sqlEx) {
		super(sqlEx);
	}

}
