package com.teltavo.db.commons.util;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * This class defines all the constants pertaining to the database.
 * 
 */
public final class DatabaseConstants {

	/** The one and only DB URL property. */
	public static final String DBURL = "dbUrl";
	/** The DB driver property */
	public static final String DBDRIVER = "dbDriver";
	/** The DB vendor property */
	public static final String DBVENDOR = "dbVendor";
	/** The user property */
	public static final String DBUSER = "dbUser";
	/** The password property */
	public static final String DBPASS = "dbPass";
	/** The host property */
	public static final String DBHOST = "dbHost";
	/** The port property */
	public static final String DBPORT = "dbPort";
	/** The DB name property */
	public static final String DBNAME = "dbName";
	/** The schema name property */
	public static final String SCHEMANAME = "schemaName";
	/** The schema version table name property */
	public static final String SCHEMATABLENAME = "schemaVersionTableName";
	/** The username property. */
	public static final String USERNAME = "username";

	/** Used to suppress unchecked warnings in Java. */
	public static final String UNCHECKED = "unchecked";

	/** The default primary map name */
	public static final String DEFAULT_PRIMARY_MAP = "AXIOMAID";

	/** The date property. */
	public static final String DATE = "date";

	/** The date property. */
	public static final String DT = "dt";

	/** The primary symbol property */
	public static final String PRIMARY_SYMBOL = "primarySymbol";
	/** The primary symbol list property */
	public static final String PRIMARY_SYMBOL_LIST = "primarySymbolList";
	/** The asset type property. */
	public static final String ASSET_TYPE = "assetType";

	/** The iso code property. */
	public static final String ISO_CODE = "isoCode";

	/** The column name property */
	public static final String COLUMN_NAME = "columnName";
	/** The sparseClause property */
	public static final String SPARSE_CLAUSE = "sparseClause";

	/** The column display name property */
	public static final String COLUMN_DISPLAY_NAME = "columnDisplayName";

	/** The suffix appended to each column name for a currency portfolio. */
	public static final String CURRENCY_COLUMN_SUFFIX = "_crnc";
	/** The name of the currency column e.g. currency */
	public static final String CURRENCY_COLUMN_NAME = "currencyColumnName";
	/** The value of currency i.e. USD */
	public static final String CURRENCY_VALUE = "currencyValue";

	/** The factor column name property */
	public static final String FACTOR_COLUMN_NAME = "factorColumnName";
	/** The factor column display name property */
	public static final String FACTOR_COLUMN_DISPLAY_NAME = "factorColumnDisplayName";
	/** The entity column display name property */
	public static final String ENTITY_COLUMN_DISPLAY_NAME = "entityColumnDisplayName";
	/** The factor name property */
	public static final String FACTOR_NAME = "factorName";
	/** The entity name property */
	public static final String ENTITY_NAME = "entityName";
	/** The entity names property */
	public static final String ENTITY_NAMES = "entityNames";
	/** The model name variable. */
	public static final String MODEL_NAME = "modelName";
	/** The table name variable. */
	public static final String TABLE_NAME = "tableName";
	/** The table display name variable. */
	public static final String TABLE_DISPLAY_NAME = "tableDisplayName";
	/** The data table name variable. */
	public static final String DATA_TABLE_NAME = "dataTableName";
	/** The task instance id property */
	public static final String TASK_INSTANCE_ID = "taskInstanceId";
	/** The task type name property */
	public static final String TASK_TYPE_NAME = "taskTypeName";

	/** The column name list variable. */
	public static final String COLUMN_NAME_LIST = "columnNameList";
	/** The column name => value pair list variable. */
	public static final String COLUMN_NAME_VALUE_PAIR_LIST = "columnNameValuePairList";

	/** The value variable. */
	public static final String VALUE = "value";

	/** The start date property */
	public static final String START_DATE = "startDate";

	/** The end date property */
	public static final String END_DATE = "endDate";

	/** The country iso code property */
	public static final String COUNTRY_ISO_CODE_2 = "isoCountryCode2";

	/** The table suffix variable for CountryTables */
	public static final String TABLE_SUFFIX = "suffix";

	/** name property */
	public static final String TABLE_TYPE_NAME = "tableTypeName";

	/** min value of a range */
	public static final String LIMIT_VALUE = "limitValue";

	/** date limit (less than this) */
	public static final String DATE_LIMIT = "dateLimit";

	/** names of tables */
	public static final String TABLE_NAME_LIST = "tableNameList";

	/** The default schema version table name */
	public static final String SCHEMA_VERSION_TABLE_NAME = "schema_version";

	/** The Reporting schema */
	public static final String REPORTING_SCHEMA_NAME = "ax_reports";

	/** The Reporting Schema version table name */
	public static final String REPORTING_SCHEMA_VERSION_TABLE_NAME = "schema_version_report";

	/** The country market property. */
	public static final String MARKET = "market";
	/** The country property. */
	public static final String COUNTRY = "country";
	/** attribute prefix delimiter */
	public static final String ATTRIBUTE_PREFIX_DELIMITER = ".";
	/** market attribute prefix */
	public static final String MARKET_ATTRIBUTE_PREFIX = MARKET + ATTRIBUTE_PREFIX_DELIMITER;

	/**
	 * Maps a driver class name to a URL template. Its ${dbHost}, ${dbPort} and ${dbName}
	 * placeholders use the same names as DBHOST, DBPORT and DBNAME. The two templates repeat
	 * SQL_SERVER_DB_URL_PATTERN and POSTGRESQL_URL_PATTERN, so change them together.
	 */
	public static final Map<String, String> DRIVER_CLASS_MAP = Maps.newHashMap();

	/**
	 * Keys are the vendor strings returned by DataBaseType.getVendor. A plain map lookup is
	 * case-sensitive, unlike DataBaseType.fromVendorName.
	 */
	public static final Map<String, String> VENDOR_DRIVER_MAP = Maps.newHashMap();

	static {
		// These literals repeat DRIVER_*, VENDOR_* and the DataBaseType values. A mismatch in any
		// one of them makes lookups between them return null.
		DRIVER_CLASS_MAP.put("com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver://${dbHost}:${dbPort};database=${dbName}");
		DRIVER_CLASS_MAP.put("org.postgresql.Driver", "jdbc:postgresql://${dbHost}:${dbPort}/${dbName}");
		VENDOR_DRIVER_MAP.put("postgresql", "org.postgresql.Driver");
		VENDOR_DRIVER_MAP.put("sqlserver", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
	}

	public static final String SQL_SERVER_DB_URL_PATTERN = "jdbc:sqlserver://${dbHost}:${dbPort};database=${dbName}";

	public static final String POSTGRESQL_URL_PATTERN = "jdbc:postgresql://${dbHost}:${dbPort}/${dbName}";
	
	/**
	 * Must equal the driver string of DataBaseType.SQLSERVER and the key used in DRIVER_CLASS_MAP.
	 */
	public static final String DRIVER_SQLSERVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	
	/**
	 * Must equal DataBaseType.SQLSERVER.getVendor() and the key used in VENDOR_DRIVER_MAP.
	 */
	public static final String VENDOR_SQLSERVER = "sqlserver";
	
	/**
	 * Must equal the driver string of DataBaseType.POSTGRES and the key used in DRIVER_CLASS_MAP.
	 */
	public static final String DRIVER_POSTGRES = "org.postgresql.Driver";
	
	/**
	 * Must equal DataBaseType.POSTGRES.getVendor() and the key used in VENDOR_DRIVER_MAP.
	 */
	public static final String VENDOR_POSTGRES = "postgresql";
	
	/** Template string for creating temp tables */
	public static final String TEMP_TABLE = "tempTable";

	/**
	 * Hide utility class constructor.
	 */
	private DatabaseConstants() {

	}

}
