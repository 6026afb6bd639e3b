/*
 * Session strategy fixed to one TransactionIsolationLevel: openSession delegates to
 * SessionFactory, which opens a REUSE-executor session at that level, so every session from this
 * instance uses the same isolation.
 */
package com.teltavo.db.commons.mybatis.session.configuration;

import com.teltavo.db.commons.mybatis.session.factory.SessionFactory;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.TransactionIsolationLevel;

/**
 * Always open a new session for the given {@link TransactionIsolationLevel}.
 */
public class TransactionIsolationLevelConfiguration extends SimpleConfiguration {
	private final TransactionIsolationLevel level;

	public TransactionIsolationLevelConfiguration(final TransactionIsolationLevel level) {
		this.level = level;
	}

	@Override
	public SqlSession openSession(final SessionFactory sessionFactory) {
		return sessionFactory.openSession(level);
	}

}
