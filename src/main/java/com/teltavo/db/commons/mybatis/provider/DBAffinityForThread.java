/*
 * Holds a per-thread choice between OLTP and REPORTING: getCurrent returns the calling thread's
 * own instance, created on first access with OLTP, and setDBAffinity changes it for that thread
 * only, until it is set again.
 */
package com.teltavo.db.commons.mybatis.provider;

public class DBAffinityForThread  {
	
	public enum DBAffinity {
		OLTP, REPORTING
	}
	
	
	private static ThreadLocal<DBAffinityForThread> databaseAffinityHolder = new ThreadLocal<DBAffinityForThread>() {
        @Override
		public DBAffinityForThread initialValue() {
		    return new DBAffinityForThread();
		}
	};
	
	private DBAffinity dbAffinity;
	
	
	 /** default to OLTP */
	public DBAffinityForThread() {
		this.dbAffinity = DBAffinity.OLTP;
	}
	
	
	 /** Returns the DB affinity for the current thread */
	public static DBAffinityForThread getCurrent() {
		return databaseAffinityHolder.get();
	}
	
	
	/**
	 * There is no null check; after passing null, isReportingDBAffinity is false and getDBAffinity
	 * returns null.
	 */
	public void setDBAffinity(DBAffinity dbAffinity) {		
		this.dbAffinity = dbAffinity;
	}
	
	public boolean isReportingDBAffinity() {
		return dbAffinity == DBAffinity.REPORTING;
	}	

	
	public DBAffinity getDBAffinity() {
		return dbAffinity;
	}

}
