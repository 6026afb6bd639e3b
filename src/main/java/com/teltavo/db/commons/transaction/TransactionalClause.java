package com.teltavo.db.commons.transaction;

import java.sql.SQLException;

/**
 * An interface to be implemented by any method that wants to be executed within
 * a transaction.
 * 
 */
public interface TransactionalClause {

	/**
	 * Executes the sql statements within a transactional clause. All statements
	 * will be treated atomically.
	 * 
	 * @throws SQLException
	 */
	public Object execute(TransactionStatus transactionStatus) throws SQLException;

}
