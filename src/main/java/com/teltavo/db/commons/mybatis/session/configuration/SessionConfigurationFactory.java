/*
 * Static factory for SessionConfiguration strategies: a Connection gives a strategy bound to that
 * connection, a TransactionIsolationLevel gives one that uses that level, and the default gives
 * plain REUSE-executor sessions. Each call returns a new instance.
 */
package com.teltavo.db.commons.mybatis.session.configuration;

import java.sql.Connection;

import org.apache.ibatis.session.TransactionIsolationLevel;

/**
 * Factory for init'ing MyBatis session configuration.
 */
public final class SessionConfigurationFactory {

	private SessionConfigurationFactory() {
		super();
	}
	
	public static SessionConfiguration getConfiguration(final Connection conn) {
		return new ConnectionConfiguration(conn);
	}
	
	public static SessionConfiguration getConfiguration(final TransactionIsolationLevel level) {
		return new TransactionIsolationLevelConfiguration(level);
	}
	
	public static SessionConfiguration getDefaultConfiguration() {
		return new SimpleConfiguration();
	}
	

}
