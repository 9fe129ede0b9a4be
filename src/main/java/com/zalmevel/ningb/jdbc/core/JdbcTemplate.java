package com.zalmevel.ningb.jdbc.core;

import com.zalmevel.ningb.dao.DataAccessException;
import com.zalmevel.ningb.jdbc.database.DataSource;
import com.zalmevel.ningb.jdbc.oa.JdbcUtils;
import com.zalmevel.ningb.jdbc.support.JdbcAccessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs SQL on the connections of its DataSource. Values are bound as parameters. Each call takes
 * its connection from the data source and gives it back through oa.JdbcUtils.doReleaseConnection;
 * an SQLException becomes the DataAccessException of the exception translator.
 */
public class JdbcTemplate extends JdbcAccessor {

	public JdbcTemplate(DataSource dataSource) {
		setDataSource(dataSource);
	}

	/**
	 * @description 执行一条语句（如 DDL），不绑定参数。
	 * @param sql
	 * @throws DataAccessException
	 */
	public void execute(String sql) throws DataAccessException {
		doExecute("execute", sql, null, null, null);
	}

	/**
	 * @description 执行增删改语句。
	 * @return 影响的行数
	 */
	public int update(String sql, Object... args) throws DataAccessException {
		return (Integer) doExecute("update", sql, args, null, null);
	}

	/**
	 * @description 执行插入语句。
	 * @param keyColumn 由数据库生成值的列，如 id
	 * @return 新行该列的值；没有时返回 null
	 */
	public Integer insert(String sql, String keyColumn, Object... args) throws DataAccessException {
		return (Integer) doExecute("insert", sql, args, null, keyColumn);
	}

	public <T> T query(String sql, Object[] args, ResultSetExtractor<T> rse) throws DataAccessException {
		return query(sql, rse, args);
	}

	@SuppressWarnings("unchecked")
	public <T> T query(String sql, ResultSetExtractor<T> rse, Object... args) throws DataAccessException {
		return (T) doExecute("query", sql, args, rse, null);
	}

	/**
	 * @description 查询第一行第一列的值；没有结果时返回 null。
	 * @param requiredType Integer 或 String
	 */
	public <T> T queryForObject(String sql, final Class<T> requiredType, Object... args) throws DataAccessException {
		return query(sql, new ResultSetExtractor<T>() {
			public T extractData(ResultSet rs) throws SQLException {
				return rs.next() ? getColumnValue(rs, requiredType) : null;
			}
		}, args);
	}

	/**
	 * @description 查询每行第一列的值。
	 */
	public <T> List<T> queryForList(String sql, final Class<T> elementType, Object... args) throws DataAccessException {
		return query(sql, new ResultSetExtractor<List<T>>() {
			public List<T> extractData(ResultSet rs) throws SQLException {
				List<T> list = new ArrayList<T>();
				while (rs.next()) {
					list.add(getColumnValue(rs, elementType));
				}
				return list;
			}
		}, args);
	}

	/**
	 * @description 查询所有行，每行为 列标签 → 值。
	 */
	public List<Map<String, Object>> queryForList(String sql, Object... args) throws DataAccessException {
		return query(sql, new ResultSetExtractor<List<Map<String, Object>>>() {
			public List<Map<String, Object>> extractData(ResultSet rs) throws SQLException {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				while (rs.next()) {
					list.add(getRow(rs));
				}
				return list;
			}
		}, args);
	}

	/**
	 * @description 查询一行，列标签 → 值；没有结果时返回 null。
	 */
	public Map<String, Object> queryForMap(String sql, Object... args) throws DataAccessException {
		return query(sql, new ResultSetExtractor<Map<String, Object>>() {
			public Map<String, Object> extractData(ResultSet rs) throws SQLException {
				return rs.next() ? getRow(rs) : null;
			}
		}, args);
	}

	/**
	 * Without args the SQL runs as a plain statement; with them it is prepared and the args are
	 * bound. Gives the extractor's result, the generated value of keyColumn when one is named, or
	 * else the update count.
	 */
	private Object doExecute(String task, String sql, Object[] args, ResultSetExtractor<?> rse, String keyColumn) throws DataAccessException {
		DataSource dataSource = getDataSource();
		try {
			Connection con = JdbcUtils.doGetConnection(dataSource);
			try {
				if (con == null) {
					throw new SQLException("Could not get JDBC Connection");
				}
				if (args == null) {
					try (Statement stmt = con.createStatement()) {
						stmt.execute(sql);
					}
					return null;
				}
				try (PreparedStatement ps = keyColumn == null ? con.prepareStatement(sql) : con.prepareStatement(sql, new String[] { keyColumn })) {
					for (int i = 0; i < args.length; i++) {
						ps.setObject(i + 1, args[i]);
					}
					if (keyColumn != null) {
						ps.executeUpdate();
						ResultSet keys = ps.getGeneratedKeys();
						return keys.next() ? getColumnValue(keys, Integer.class) : null;
					}
					return rse == null ? ps.executeUpdate() : rse.extractData(ps.executeQuery());
				}
			} finally {
				JdbcUtils.doReleaseConnection(con, dataSource);
			}
		} catch (SQLException e) {
			throw getExceptionTranslator().translate(task, sql, e);
		}
	}

	private static <T> T getColumnValue(ResultSet rs, Class<T> requiredType) throws SQLException {
		if (requiredType == String.class) {
			return requiredType.cast(rs.getString(1));
		}
		Object value = rs.getObject(1);
		if (value instanceof Number && requiredType == Integer.class) {
			value = ((Number) value).intValue();
		}
		return requiredType.cast(value);
	}

	private static Map<String, Object> getRow(ResultSet rs) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			row.put(metaData.getColumnLabel(i), rs.getObject(i));
		}
		return row;
	}
}
