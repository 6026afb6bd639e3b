package com.teltavo.db.commons.guicy.module;

import com.teltavo.db.commons.connection.ConnectionInitializer;
import com.teltavo.db.commons.connection.ConnectionInitializerFactory;
import com.teltavo.db.commons.sql.exception.converter.SQLExceptionConverter;
import com.teltavo.db.commons.sql.exception.converter.SQLExceptionConverterFactory;
import com.teltavo.db.commons.type.DataBaseType;
import com.teltavo.utils.DataSourceProperties;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

/**
 * The base DAO Module class. Binds the connection properties as named constants, together with the
 * {@link ConnectionInitializer} and {@link SQLExceptionConverter} for the configured database type.
 */
public class CommonDBModule extends AbstractModule {
    protected final DataSourceProperties dsp;


    /**
     * Create a new CommonDBModule using a {@link DataSourceProperties} object as the connection source.
     * 
     * @param dsp The source of Database connection information.
     */
    public CommonDBModule(DataSourceProperties dsp) {
        this.dsp = dsp;
        // The properties are stored before validation. An invalid object still aborts
        // construction, so no module instance exists with properties that validateProps rejects.
        if (!DataSourceProperties.validateProps(dsp)) {
            throw new IllegalArgumentException("Error, DataSourceProperties supplied to DAO module are invalid (user,"
                    + " pass, url, and driver must all be populated).");
        }
    }


    /**
     * Create a new CommonDBModule using explicitly given connection properties.  A {@link DataSourceProperties} object
     *  will be created from the parameters and used as the connection source.  NOTE: Passing nulls for any parameter
     *  will result in an error (see {@link #CommonDBModule(DataSourceProperties)}).
     * 
     * @param dbUrl The DB JDBC connection url.
     * @param dbDriver The DB JDBC driver.  Can't be null.
     * @param dbUser The DB connection user.
     * @param dbPass The DB connection pass.
     */
    public CommonDBModule(String dbUrl, String dbDriver, String dbUser, String dbPass) {
        // The DataSourceProperties constructor takes user, pass, url, driver. That is a different
        // order from this constructor's url, driver, user, pass.
        dsp = new DataSourceProperties(dbUser, dbPass, dbUrl, dbDriver);
        if (!DataSourceProperties.validateProps(dsp)) {
            throw new IllegalArgumentException("Error, DataSourceProperties supplied to DAO module are invalid (user,"
                    + " pass, url, and driver must all be populated).");
        }
    }


    @Override
    protected void configure() {
        // These names must match the @Named annotations at the injection points. A mismatch only
        // shows up when the injector is created.
        bindConstant().annotatedWith(Names.named("dbUrl")).to(dsp.getUrl());
        bindConstant().annotatedWith(Names.named("dbDriver")).to(dsp.getDriver());
        bindConstant().annotatedWith(Names.named("dbUser")).to(dsp.getUser());
        bindConstant().annotatedWith(Names.named("dbPass")).to(dsp.getPass());

        // The database type is derived from the driver string, not the URL. So the driver value
        // alone decides which initializer and converter get bound.
        DataBaseType type = DataBaseType.fromProductName(dsp.getDriver());
        // An unsupported type fails here, while the injector is being created, not when the module
        // is constructed.
        ConnectionInitializer connectionInitializer = ConnectionInitializerFactory.createInitializer(type);
        bind(ConnectionInitializer.class).toInstance(connectionInitializer);

        // Built from the same type as the initializer, so the bound converter and initializer
        // always target the same database.
        SQLExceptionConverter sqlExceptionConverter = SQLExceptionConverterFactory.createConverter(type);
        bind(SQLExceptionConverter.class).toInstance(sqlExceptionConverter);
    }
}
