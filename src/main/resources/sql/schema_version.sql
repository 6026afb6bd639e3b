CREATE TABLE schema_version (version VARCHAR(50) NOT NULL);
