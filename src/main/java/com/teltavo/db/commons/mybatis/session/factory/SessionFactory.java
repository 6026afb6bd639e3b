/*
 * Wraps a MyBatis SqlSessionFactory, exposing the data source, mapped statements, lazy-loading
 * flag and caches from its configuration, and opens sessions. The no-argument and
 * SessionConfiguration overloads go through a strategy object, which calls back into the
 * ExecutorType, Connection or isolation-level overload. Every overload except the ExecutorType one
 * fixes the executor to REUSE.
 */
package com.teltavo.db.commons.mybatis.session.factory;

import com.teltavo.db.commons.mybatis.session.configuration.SessionConfiguration;
import com.teltavo.db.commons.mybatis.session.configuration.SessionConfigurationFactory;

import java.sql.Connection;
import java.util.Collection;

import javax.sql.DataSource;

import org.apache.ibatis.cache.Cache;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.TransactionIsolationLevel;

public class SessionFactory {
	private final SqlSessionFactory factory;
	
	public SessionFactory(final SqlSessionFactory factory) {
		this.factory = factory;
	}
	
	public DataSource getDataSource() {
		return factory.getConfiguration().getEnvironment().getDataSource();
	}
	
	public MappedStatement getMappedStatement(String statement) {
		return factory.getConfiguration().getMappedStatement(statement);
	}
	
	public boolean isLazyLoadingEnabled() {
		return factory.getConfiguration().isLazyLoadingEnabled();
	}
	
	public Collection<Cache> getCaches() {
		return factory.getConfiguration().getCaches();
	}
	
	/**
	 * Has the same effect as openSession(ExecutorType.REUSE), by way of SimpleConfiguration.
	 */
	public SqlSession openSession() {
		return SessionConfigurationFactory.getDefaultConfiguration().openSession(this);
	}
	
	/**
	 * Double dispatch: the strategy decides which of the overloads below is called with this
	 * factory.
	 */
	public SqlSession openSession(final SessionConfiguration config) {
		return config.openSession(this);
	}
	
	public SqlSession openSession(final ExecutorType executorType) {
		return factory.openSession(executorType);
	}
	
	public SqlSession openSession(final Connection conn) {
		return factory.openSession(ExecutorType.REUSE,conn);
	}
	
	public SqlSession openSession(final TransactionIsolationLevel level) {
		return factory.openSession(ExecutorType.REUSE,level);
	}
	

	
}
