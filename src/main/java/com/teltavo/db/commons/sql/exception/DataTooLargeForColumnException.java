/*
 * SQLException subtype that wraps any Throwable as its cause and can be caught by its own type.
 */
package com.teltavo.db.commons.sql.exception;

import java.sql.SQLException;

public class DataTooLargeForColumnException  extends SQLException {

	private static final long serialVersionUID = 1L;

	public DataTooLargeForColumnException(Throwable throwable) {
		super(throwable);
	}
}
