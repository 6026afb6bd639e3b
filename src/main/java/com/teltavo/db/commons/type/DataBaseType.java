package com.teltavo.db.commons.type;

/**
 * Represents the various supported database types.
 * 
 */
public enum DataBaseType {
	
	/**
	 * MSSQL Server DB 
	 */
	SQLSERVER("com.microsoft.sqlserver.jdbc.SQLServerDriver", "sqlserver"),

	/**
	 * Postgres DB
	 */
	POSTGRES("org.postgresql.Driver", "postgresql"); 
		
	private String driver;
	private String vendor;
	
	private DataBaseType(String driver, String vendor) {
		this.driver = driver;
		this.vendor = vendor;
	}
 
	/**
	 * Fetches a DataBaseType based on its JDBC driver class name, as getDriver returns it. The
	 * product name of Metadata.getDatabaseProductName() finds none.
	 * 
	 * @param driverName is the JDBC driver class name.
	 * @return DataBaseType
	 */
	public static DataBaseType fromProductName(String driverName) {
		for(DataBaseType type: DataBaseType.values()) {
			// The match on the driver class name is exact and case-sensitive. A null or unknown
			// name falls through to null, so callers must handle null.
			if(type.driver.equals(driverName)) {
				return type;
			}
		}
		return null;
	}
	
	/**
	 * Fetches a DataBaseType based on the name of the vendor.
	 * 
	 * @param vName is the name of the vendor.
	 * @return DataBaseType.
	 */
	public static DataBaseType fromVendorName(String vName) {
		for(DataBaseType type: DataBaseType.values()) {
			// Vendor lookup ignores case, so "PostgreSQL" finds POSTGRES. A null or unknown name
			// returns null.
			if(type.vendor.equalsIgnoreCase(vName)) {
				return type;
			}
		}
		return null;
	}
	
	public String getDriver() {
		return driver;
	}
	
	public String getVendor() {
		return vendor;
	}

}
