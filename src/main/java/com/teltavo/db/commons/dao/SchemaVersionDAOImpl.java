package com.teltavo.db.commons.dao;

import com.teltavo.db.commons.dto.SchemaVersionDTO;
import com.teltavo.db.commons.mybatis.SqlMapClient;
import com.teltavo.db.commons.util.DatabaseConstants;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;

import java.sql.SQLException;

/**
 * Reads the schema version from {@link DatabaseConstants#SCHEMA_VERSION_TABLE_NAME}, inside the caller's open
 * transaction or, with none open, inside one of its own.
 */
public class SchemaVersionDAOImpl implements SchemaVersionDAO {
    private final SqlMapClient sqlMapClient;

    @Inject
    public SchemaVersionDAOImpl(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }

    @Override
    public SchemaVersionDTO getSchemaVersion() throws SQLException {
        // endTransaction closes the thread's session for every caller, so only a transaction started here is ended.
        final boolean ownTransaction = sqlMapClient.getCurrentConnection() == null;
        if (ownTransaction) {
            sqlMapClient.startTransaction();
        }
        try {
            return (SchemaVersionDTO) sqlMapClient.queryForObject("schemaVersion.getSchemaVersion",
                    ImmutableMap.of(DatabaseConstants.SCHEMATABLENAME, DatabaseConstants.SCHEMA_VERSION_TABLE_NAME));
        } finally {
            if (ownTransaction) {
                sqlMapClient.endTransaction();
            }
        }
    }
}
