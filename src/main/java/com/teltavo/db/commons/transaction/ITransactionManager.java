package com.teltavo.db.commons.transaction;

/**
 * Interface for transactional management for JDBC transactions
 * <p>
 * A transactional procedure is one which either succeeds completely or fails
 * completely. The JDBC way of performing such transactional procedures is to
 * make the connection non-autocommit and performing commit/rollback once the
 * task is complete. It gets complicate from there - nested transactional
 * methods and handling the non-autocommit makes the code quite difficult to
 * understand and maintain.
 * </p>
 * <p>
 * Using this interface, one can specify a {@link TransactionalClause} and the
 * implementation can take care of the commit/rollback -- removing the burden
 * from the client.
 * </p>
 * 
 */
public interface ITransactionManager {

	/**
	 * Runs SQLs within a {@link TransactionalClause} as one atomic transaction.
	 * Note that if this is called within an existing transaction, it just runs
	 * it within the current existing transaction. Only the outermost call of
	 * this within nested calls should commit or rollback
	 * 
	 * @param clause
	 * @return
	 */
	public Object doInTransaction(TransactionalClause clause);

	/**
	 * Runs SQLs within a {@link TransactionalClause} as one atomic transaction.
	 * Will honor {@code requiresExistingTransaction} flag.
	 * <ul>
	 * <li>If {@code requiresExistingTransaction}, then the {@link TransactionalClause} will only be executed if it is 
	 * within an existing transaction. If not, nothing is executed.</li>
	 * <li> If not {@code requiresExistingTransaction} "DoInTransaction" will work as usual.
	 * </ul>
	 * 
	 * @param clause
	 * @param requiresExistingTransaction 
	 * @return
	 */
	public Object doInTransaction(TransactionalClause clause, boolean requiresExistingTransaction);

}
