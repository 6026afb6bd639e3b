package com.teltavo.db.commons.transaction;

/**
 * Represents a transaction state. Each transactional clause will have it's own
 * transaction state
 */
public class TransactionStatus {

    /**
     * A new status reports false until a caller marks it active. Only setActive() and
     * setNotActive() change this flag.
     */
    private boolean active = false;

    /**
     * Returns the state of the transaction
     * 
     * @return true if transaction is active
     */
    public boolean isActive() {
	return active;
    }

    /**
     * Sets the state of the transaction
     * 
     * @param active
     */
    private void setActive(boolean active) {
	this.active = active;
    }

    /**
     * Set the state of the transaction to Active
     */
    public void setActive() {
	setActive(true);
    }

    /**
     * Set the state of the transaction to Non-Active
     */
    public void setNotActive() {
	setActive(false);
    }
}
