package com.zalmevel.ningb.jdbc.oa;

import com.zalmevel.ningb.jdbc.core.JdbcTemplate;

public abstract class JdbcTemplateFactory {

	/**
	 * TRANSACTION：与 DataSourceTransactionManager 共用一个连接；MANUANL：使用者自行归还连接
	 */
	public enum JDBCTEMPLATE_TYPE {
		TRANSACTION, MANUANL
	}

	/**
	 * @description 连接池默认连接的 JdbcTemplate
	 * @return
	 */
	public static JdbcTemplate getJdbcTemplate() {
		return new JdbcTemplate(new DataSourceImpl());
	}

	/**
	 * @description 指定数据源的 JdbcTemplate
	 * @param dataSourceId
	 * @return
	 */
	public static JdbcTemplate getJdbcTemplate(String dataSourceId) {
		return new JdbcTemplate(new DataSourceImpl(dataSourceId));
	}

	/**
	 * @description 事务或手动数据源的 JdbcTemplate，每个模板一个连接
	 * @param type
	 * @return
	 */
	public static JdbcTemplate getJdbcTemplate(JDBCTEMPLATE_TYPE type) {
		if (type == JDBCTEMPLATE_TYPE.TRANSACTION) {
			return new JdbcTemplate(new DataSourceTransactionImpl());
		}
		return new JdbcTemplate(new DataSourceManualImpl());
	}
}
