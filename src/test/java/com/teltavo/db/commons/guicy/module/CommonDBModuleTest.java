/*
 * Checks CommonDBModule's settings checks and what its bindings yield. Good settings give a
 * provider whose client reports POSTGRES and whose statements carry the "postgres" database id. A
 * blank or null setting is refused with IllegalArgumentException when the module is built. An
 * unknown driver class passes that check and only fails when Guice creates the injector.
 */
package com.teltavo.db.commons.guicy.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.inject.CreationException;
import com.google.inject.Guice;
import com.teltavo.db.commons.TestDb;
import com.teltavo.db.commons.mybatis.SqlMapClient;
import com.teltavo.db.commons.mybatis.provider.SqlMapClientProvider;
import com.teltavo.db.commons.type.DataBaseType;
import com.teltavo.db.commons.util.DatabaseConstants;
import com.teltavo.utils.DataSourceProperties;

import org.junit.Test;

public class CommonDBModuleTest {

    @Test
    public void goodSettingsGiveAPostgresClientFromTheDefaultConfig() {
        // No SqlMapClient binding is installed here, so the client comes from the provider's
        // default configuration rather than TestDb.CONFIG.
        SqlMapClient client = Guice.createInjector(TestDb.module(TestDb.URL)).getInstance(SqlMapClientProvider.class)
                .get();
        assertEquals(DataBaseType.POSTGRES, client.getDatabaseType());
        assertEquals("postgres", client.getMappedStatement("savepoint.set").getConfiguration().getDatabaseId());
    }

    @Test
    public void incompleteSettingsAreRefused() {
        // An empty password alone is enough, as validateProps rejects any null or empty setting.
        assertThrows(IllegalArgumentException.class,
                () -> new CommonDBModule(TestDb.URL, DatabaseConstants.DRIVER_POSTGRES, TestDb.USER, ""));
        assertThrows(IllegalArgumentException.class, () -> new CommonDBModule((DataSourceProperties) null));
        assertThrows(IllegalArgumentException.class, () -> new CommonDBModule(
                new DataSourceProperties(TestDb.USER, TestDb.PASS, null, DatabaseConstants.DRIVER_POSTGRES)));
    }

    @Test
    public void unknownDriverFailsInjectorCreation() {
        CommonDBModule module = new CommonDBModule(TestDb.URL, "org.example.Driver", TestDb.USER, TestDb.PASS);
        assertThrows(CreationException.class, () -> Guice.createInjector(module));
    }
}
