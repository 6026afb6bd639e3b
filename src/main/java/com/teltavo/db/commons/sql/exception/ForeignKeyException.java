/*
 * The SQL state and vendor code stay on the wrapped cause, not on this exception.
 */
package com.teltavo.db.commons.sql.exception;

import java.sql.SQLException;

public class ForeignKeyException extends SQLException {
	
	private static final long serialVersionUID = 1L;

	public ForeignKeyException(SQLException sqlEx) {
		super(sqlEx);
	}

}
