/*
 * Guice provider that builds SqlMapClient instances and caches them per MyBatis config file and
 * per database URL, driver and user. On a cache miss, get reads the XML config with the injected
 * connection properties, wraps the built SqlSessionFactory in a SessionFactory and a
 * SqlMapClientImpl, caches the client, then logs database metadata. The caches are static, so
 * every provider instance shares them until flushProviderMapCache clears them. The injected fields
 * must be set before get is called.
 */
package com.teltavo.db.commons.mybatis.provider;

import com.teltavo.db.commons.connection.ConnectionInitializer;
import com.teltavo.db.commons.mybatis.SqlMapClient;
import com.teltavo.db.commons.mybatis.SqlMapClientImpl;
import com.teltavo.db.commons.mybatis.session.factory.SessionFactory;
import com.teltavo.db.commons.sql.exception.converter.SQLExceptionConverter;
import com.teltavo.db.commons.type.DataBaseType;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.logging.LogFactory;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.log4j.Logger;

public class SqlMapClientProvider implements Provider<SqlMapClient> {
	private static final Logger LOG = Logger.getLogger(SqlMapClientProvider.class);
	private static final String CONFIG_FILE = "sqlmaps/SqlMapConfig.xml";
	/**
	 * Both cache levels are capped at 50 entries each; once a limit is reached Guava evicts older
	 * entries, and a later get for an evicted key builds a new client.
	 */
	private static Cache<String, Cache<String,SqlMapClient>> providerMap = CacheBuilder.newBuilder().maximumSize(50).build();
	private final String configFile;

	@Inject @Named("dbUrl") private String dbUrl;
	@Inject @Named("dbDriver") private String dbDriver;
	@Inject @Named("dbUser") private String dbUser;
	@Inject @Named("dbPass") private String dbPass;
	@Inject private ConnectionInitializer connectionInitializer;
	@Inject private SQLExceptionConverter sqlExceptionConverter;

	public SqlMapClientProvider() {
		this(CONFIG_FILE);
	}

	public SqlMapClientProvider(final String configFile) {
		this.configFile = configFile;

	}

	@Override
	public SqlMapClient get() {
		// computeIfAbsent on the map view creates the inner cache for a config file atomically,
		// the first time that file is used.
		final Cache<String, SqlMapClient> urlMap = providerMap.asMap().computeIfAbsent(configFile,
				file -> CacheBuilder.newBuilder().maximumSize(50).build());
		
		// dbPass is not part of the key, so configurations that differ only in password share one
		// client; for example, url jdbc:x, driver d and user u give the key "jdbc:x|d|u".
		final String key = dbUrl+"|"+dbDriver+"|"+dbUser;
		SqlMapClient sqlMapClient = urlMap.getIfPresent(key);
		if(sqlMapClient == null) {
			try {
				LOG.debug("CACHE MISS - creating SqlMapClient and adding to providerMap cache ("+dbUrl+").");
				final Reader reader = Resources.getResourceAsReader(configFile);
				final Properties props = new Properties();
				props.setProperty("dbUrl", dbUrl);
				props.setProperty("dbDriver", dbDriver);
				props.setProperty("dbUser", dbUser);
				props.setProperty("dbPass", dbPass);
				// The lower-cased enum name is passed to the XML config as the dbId property.
				final DataBaseType type = DataBaseType.fromProductName(dbDriver);
				props.setProperty("dbId", type.toString().toLowerCase());
				LogFactory.useLog4JLogging();
				final SqlSessionFactory sqlSessionFactory = new SqlSessionFactoryBuilder().build(reader, props);
				// The reader is only needed while build parses the XML.
				reader.close();
				final SessionFactory sessionFactory = new SessionFactory(sqlSessionFactory);
				sqlMapClient = new SqlMapClientImpl(sessionFactory, connectionInitializer, sqlExceptionConverter);
				// The client is cached before the metadata probe runs. The probe only logs
				// SQLExceptions, so a failed probe never removes the cached client. A client that
				// another thread cached first is kept and returned instead.
				final SqlMapClient cached = urlMap.asMap().putIfAbsent(key, sqlMapClient);
				if (cached != null) return cached;
				debugDatabaseProperties(sqlMapClient);
			} catch (IOException exception) {
				LOG.error(exception);
				// An IOException from reading or closing the config becomes unchecked, so callers
				// of get don't declare it; nothing is cached in that case.
				throw new RuntimeException("SqlMapClientProvider unable to create instance.", exception);
			}
		}
		return sqlMapClient;

	}
	
	/**
	 * Empties the inner caches for all config files at once, so later get calls build new clients;
	 * clients already returned keep working for their holders.
	 */
	public static void flushProviderMapCache() {
		LOG.debug("flushProviderMapCache");
		providerMap.invalidateAll();
	}
	
	/**
	 * Opens one connection through the client, logs the product, driver, JDBC version, user and
	 * URL from its metadata at INFO level, and in finally closes the connection unless it is
	 * already closed.
	 */
	private void debugDatabaseProperties(final SqlMapClient sqlMapClient) {
		Connection conn = null;
		
		if (sqlMapClient==null) {
			LOG.info("SqlMapClientProvider unable to debug - sqlMapClient null");
			return;
		}
		
        try {
            conn = sqlMapClient.getConnection();
            final StringBuilder sb = new StringBuilder();
            final DatabaseMetaData md = conn.getMetaData();
            sb.append("\n  database product name - "+md.getDatabaseProductName())
              .append("\n  database product version - "+md.getDatabaseProductVersion())
              .append("\n  database driver - "+md.getDriverName()+" "+md.getDriverVersion())
              .append("\n  database JDBC version - "+md.getJDBCMajorVersion()+"."+md.getJDBCMinorVersion())
              .append("\n  database user name - "+md.getUserName())
              .append("\n  database url - "+md.getURL());
            LOG.info("SqlMapClientProvider database metadata: "+sb.toString());
            
        } catch (SQLException e) {
            // The exception's detail is dropped; only this fixed message is logged.
            LOG.error("Issues in database properties.");
        } finally {
        	try {
				if (conn!=null && !conn.isClosed()) conn.close();
			} catch (SQLException e) {
				LOG.error(e);
			}
        }
	}

}
