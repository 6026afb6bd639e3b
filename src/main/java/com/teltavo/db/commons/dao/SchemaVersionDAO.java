package com.teltavo.db.commons.dao;

import com.teltavo.db.commons.dto.SchemaVersionDTO;

import java.sql.SQLException;

/**
 * Read access to the stored schema version. All failures are reported as SQLException.
 */
public interface SchemaVersionDAO {

    /**
     * @return The current schema version
     * @throws SQLException 
     * 		In case of an error during DB access or SQL processing. 
     */
    SchemaVersionDTO getSchemaVersion() throws SQLException;

}
