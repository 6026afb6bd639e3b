package com.teltavo.db.commons.mybatis.session.configuration;

import com.teltavo.db.commons.mybatis.session.factory.SessionFactory;

import org.apache.ibatis.session.SqlSession;

/**
 * Strategy for configuring how to init MyBatis sessions.
 */
public interface SessionConfiguration {

	/**
	 * The implementations here open a new session on each call, each through a different
	 * SessionFactory overload.
	 */
	SqlSession openSession(final SessionFactory sessionFactory);

}
