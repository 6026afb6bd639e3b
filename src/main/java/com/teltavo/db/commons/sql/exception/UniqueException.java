/*
 * SQLException subtype whose cause is the original SQLException.
 */
package com.teltavo.db.commons.sql.exception;

import java.sql.SQLException;

public class UniqueException extends SQLException {
	
	private static final long serialVersionUID = 1L;

	public UniqueException(SQLException sqlEx) {
		super(sqlEx);
	}

}
