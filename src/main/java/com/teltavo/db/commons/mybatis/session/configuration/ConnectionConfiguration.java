/*
 * Session strategy bound to one JDBC connection: openSession always asks the SessionFactory for a
 * REUSE-executor session on that stored connection, and getConfiguration(Connection) creates it.
 */
package com.teltavo.db.commons.mybatis.session.configuration;

import com.teltavo.db.commons.mybatis.session.factory.SessionFactory;

import java.sql.Connection;

import org.apache.ibatis.session.SqlSession;

/**
 * Always open a new session for the given connection.
 */
public class ConnectionConfiguration extends SimpleConfiguration {
	private final Connection conn;

	public ConnectionConfiguration(final Connection conn) {
		this.conn = conn;
	}

	@Override
	public SqlSession openSession(final SessionFactory sessionFactory) {
		return sessionFactory.openSession(conn);
	}

}
