package com.teltavo.db.commons.type;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Enum of various data table types and their display names. Each data table
 * type represents a database table and all their dependent tables.
 */
public enum DataTableType {
	
	/**
	 * Table of asset level data of model type. Many columns are added 
	 * dynamically to capture asset-specific data.
	 */
	MODEL_ASSET("model_asset_", "Table of asset level data of model type. Many columns are added dynamically to capture asset-specific data."),

	/**
	 * Table of factor level data. For risk models, many columns are added 
	 * dynamically to capture factor covariances
	 */
	MODEL_FACTOR("model_factor_", "Table of factor level data. For risk models, many columns are added dynamically to capture factor covariances"),

	/**
	 * Table of asset level data of market type. Many columns are added 
	 * dynamically to capture asset-specific data.
	 */
	MARKET_ASSET("market_asset_", "Table of asset level data of market type. Many columns are added dynamically to capture asset-specific data."),

	/**
	 * Currency level data
	 */
	MARKET_CURRENCY("market_currency_", "Currency level data"),

	/**
	 * Table of asset level data of user type. Many columns are added 
	 * dynamically to capture asset-specific data.
	 */
	USER_ASSET("user_asset_", "Table of asset level data of user type. Many columns are added dynamically to capture asset-specific data."),

	/**
	 * Task level summary data
	 */
	TASK_INSTANCE_RESULT_SUMMARY("tir_summary_data_", "Task instance result summary level data"),

	/**
	 * Task result entity level data
	 */
	TASK_INSTANCE_RESULT_ENTITY("tir_entity_data_", "Task instance result entity level data"),

	/**
	 * Task Result asset level data
	 */
	TASK_INSTANCE_RESULT_ASSET("tir_asset_data_", "Task instance result asset level data"),

	/**
	 * Task Result composite asset level data
	 */
	TASK_INSTANCE_RESULT_COMPOSITE_ASSET("tir_casset_data_", "Task instance result composite asset level data"),

	/**
	 * Table of specific covariance data. This captures covariances between
	 * assets that move together, such as A-shares and B-shares of the same fund
	 * company.
	 */
	MODEL_SPECIFIC_COVARIANCE("msc_", "Table of specific covariance data. This captures covariances between assets that move together, such as A-shares and B-shares of the same fund company."),

	/**
	 * Tables of country attribute data
	 */
	MARKET_COUNTRY("market_country_", "Tables of country attribute data"),

	/**
	 * Table of asset level data of benchmark type. Many columns are added 
	 * dynamically to capture asset-specific data.
	 */
	BENCHMARK_ASSET("benchmark_asset_", "Table of asset level data of benchmark type. Many columns are added dynamically to capture asset-specific data."),

	/**
	 * Table of asset level data of classification type. Many columns are added 
	 * dynamically to capture asset-specific data.
	 */
	CLASSIFICATION_ASSET("classification_asset_", "Table of asset level data of classification type. Many columns are added dynamically to capture asset-specific data."),

	/**
	 * Table of asset level data of composite constituents type. Many columns are added 
	 * dynamically to capture asset-specific data.
	 */
	COMPOSITE_CONST_ASSET("composite_const_asset_", "Table of asset level data of composite constituents type. Many columns are added dynamically to capture asset-specific data."),

	/**
	 * Table of asset level data of identifier type. Many columns are added 
	 * dynamically to capture asset-specific data.
	 */
	IDENTIFIER_ASSET("identifier_asset_", "Table of asset level data of identifier type. Many columns are added dynamically to capture asset-specific data."),

	/**
	 * Stores dated metadata for data columns (like dated portfolio returns etc.,)
	 */
	DATA_COLUMN_METADATA("user_dc_md_", "Stores dated metadata for data columns (like dated portfolio returns etc.,)"),

	/**
	 * Table of asset level data of future asset. Many columns are added 
	 * dynamically to capture asset-specific data.
	 */
	FUTURE_ASSET("future_asset_", "Table of asset level data of future asset. Many columns are added dynamically to capture asset-specific data.");
	
	/**
	 * List include all data table types of asset.
	 */
	public static final List<DataTableType> ASSET_TYPES = 
		ImmutableList.of(MARKET_ASSET,
				MODEL_ASSET,
				USER_ASSET,
				BENCHMARK_ASSET,
				CLASSIFICATION_ASSET,
				COMPOSITE_CONST_ASSET,
				IDENTIFIER_ASSET,
				FUTURE_ASSET);

	
	/**
	 * Short names of tables that do not add suffix when creating new tables
	 */
	public static final List<DataTableType> TYPES_THAT_DO_NOT_NEED_SUFFIX =
		ImmutableList.of(MARKET_ASSET,
				MARKET_COUNTRY,
				MARKET_CURRENCY,
				CLASSIFICATION_ASSET,
				COMPOSITE_CONST_ASSET,
				IDENTIFIER_ASSET,
				BENCHMARK_ASSET,
				FUTURE_ASSET);
	
	/**
	 * Every prefix ends in an underscore, and no prefix is the start of another. So a table name
	 * can begin with at most one type's prefix. Keep both properties when adding a constant, or a
	 * table name could match two types.
	 */
	private String tableNameRequiredPrefix;
	private String tableComment;
	
	/**
	 * Do not call needsSuffix or read the static lists from here. Enum constants are built before
	 * the static lists are assigned, so the lists are still null during construction.
	 */
	DataTableType(String tableNameRequiredPrefix, String tableComment) {
		this.tableNameRequiredPrefix = tableNameRequiredPrefix;
		this.tableComment = tableComment;
	}
	
	/**
	 * Returns the prefix of the table in the name i.e if 'model' is the table 
	 * type then the table name will be 'model_yyyyy_xxxxxx_xxxxxx' where the
	 * 'model' is the the required prefix in the table name. This is used in the
	 * metadata tables and it is very important to distinguish each table type.
	 * 
	 * @return tableNameRequiredPrefix
	 */
	public String getTableNameRequiredPrefix() {
		return tableNameRequiredPrefix;
	}

	/**
	 * Returns the table comment associated with each table
	 * 
	 * @return tableComment
	 */
	public String getTableComment() {
		return tableComment;
	}
	
	/**
	 * Returns true if this type uses suffix while creating new tables
	 * 
	 * @return
	 */
	public boolean needsSuffix() {
		// A type needs a suffix unless it is listed in TYPES_THAT_DO_NOT_NEED_SUFFIX, so a new
		// constant gets a suffix by default. Today MODEL_ASSET, MODEL_FACTOR, USER_ASSET,
		// MODEL_SPECIFIC_COVARIANCE, DATA_COLUMN_METADATA and the four task-result types return
		// true. ASSET_TYPES is a separate list. It holds only the eight types with an "asset_"
		// prefix, so TASK_INSTANCE_RESULT_ASSET and TASK_INSTANCE_RESULT_COMPOSITE_ASSET are not
		// in it. A new asset type must be added to each list on its own.
		return !TYPES_THAT_DO_NOT_NEED_SUFFIX.contains(this);
	}

}
