package com.teltavo.db.commons.sql.exception;

/**
 * Static class for determining # of SQL retries when a deadlock occurs.
 */
public final class RetryOnDeadlock {
	private static final int DEFAULT = 9;
	
	private RetryOnDeadlock() {
		super();
	}
	
	/**
	 * Always 9; no configuration or per-call override is consulted.
	 */
	public static int getNumberOfRetries() {
		
		return DEFAULT;
	}

}
