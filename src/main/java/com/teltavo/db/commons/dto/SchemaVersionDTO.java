/*
 * Carries the stored schema version string; the DAO casts its query result to this type.
 */
package com.teltavo.db.commons.dto;

/**
 * The stored schema version.
 */
public class SchemaVersionDTO {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
