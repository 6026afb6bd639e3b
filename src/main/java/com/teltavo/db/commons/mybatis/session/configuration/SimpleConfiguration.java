/*
 * Default session strategy, used by SessionFactory.openSession(); the connection and
 * isolation-level strategies extend it but override openSession, so they inherit no behaviour from
 * it.
 */
package com.teltavo.db.commons.mybatis.session.configuration;

import com.teltavo.db.commons.mybatis.session.factory.SessionFactory;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;

/**
 * Always open a new session with ExecutorType.REUSE.
 */
public class SimpleConfiguration implements SessionConfiguration {

	@Override
	public SqlSession openSession(final SessionFactory sessionFactory) {
		return sessionFactory.openSession(ExecutorType.REUSE);
	}

}
