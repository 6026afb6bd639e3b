package com.teltavo.utils;

import com.google.common.base.Strings;

/**
 * The four settings needed to reach a database through JDBC: user, password, URL and driver class name.
 */
public class DataSourceProperties {
    private final String user;
    private final String pass;
    private final String url;
    private final String driver;

    /**
     * @param user The DB connection user.
     * @param pass The DB connection pass.
     * @param url The DB JDBC connection url.
     * @param driver The DB JDBC driver class name.
     */
    public DataSourceProperties(String user, String pass, String url, String driver) {
        this.user = user;
        this.pass = pass;
        this.url = url;
        this.driver = driver;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }

    public String getUrl() {
        return url;
    }

    public String getDriver() {
        return driver;
    }

    /**
     * @param dsp The properties to check.
     * @return false for a null object or when user, pass, url or driver is null or empty.
     */
    public static boolean validateProps(DataSourceProperties dsp) {
        return dsp != null && !Strings.isNullOrEmpty(dsp.user) && !Strings.isNullOrEmpty(dsp.pass)
                && !Strings.isNullOrEmpty(dsp.url) && !Strings.isNullOrEmpty(dsp.driver);
    }
}
