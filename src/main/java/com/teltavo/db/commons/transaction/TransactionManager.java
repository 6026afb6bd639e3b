package com.teltavo.db.commons.transaction;

import com.teltavo.db.commons.mybatis.SqlMapClient;
import com.google.inject.Inject;

import java.sql.SQLException;

/**
 * {@link ITransactionManager} over a {@link SqlMapClient}'s per-thread transaction. Only the outermost call
 * starts, commits and ends the transaction; a nested call runs inside it. A SQLException leaves as a
 * RuntimeException whose cause it is.
 */
public class TransactionManager implements ITransactionManager {
    private final SqlMapClient sqlMapClient;

    @Inject
    public TransactionManager(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    @Override
    public Object doInTransaction(TransactionalClause clause) {
        return doInTransaction(clause, false);
    }

    @Override
    public Object doInTransaction(TransactionalClause clause, boolean requiresExistingTransaction) {
        try {
            final boolean outermost = sqlMapClient.getCurrentConnection() == null;
            if (outermost && requiresExistingTransaction) {
                return null;
            }
            if (outermost) {
                sqlMapClient.startTransaction();
            }
            final TransactionStatus status = new TransactionStatus();
            try {
                status.setActive();
                final Object result = clause.execute(status);
                if (outermost) {
                    sqlMapClient.commitTransaction();
                }
                return result;
            } finally {
                status.setNotActive();
                if (outermost) {
                    // Rolls back whatever was not committed.
                    sqlMapClient.endTransaction();
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
