/*
 * Not a host class: the stand-ins' own access to the stand-in database (H2 in SQL Server mode),
 * used only to build and test the library.
 */
package weaver;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public final class StandInDb {

	private static final String DEFAULT_URL = "jdbc:h2:mem:weaver;MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1";

	private static final Set<String> initialised = new HashSet<String>();

	private StandInDb() {
	}

	/** A connection to property weaver.db.url (default an in-memory database). */
	public static Connection connect() throws SQLException {
		return connect(System.getProperty("weaver.db.url", DEFAULT_URL));
	}

	/** A plain connection to url; the first one to a url creates the host's tables. */
	public static Connection connect(String url) throws SQLException {
		Connection con = DriverManager.getConnection(url);
		synchronized (initialised) {
			if (initialised.add(url)) {
				InputStream in = StandInDb.class.getResourceAsStream("/weaver/host-schema.sql");
				String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				Statement st = con.createStatement();
				for (String sql : text.replaceAll("(?m)^--.*$", "").split(";")) {
					if (sql.trim().length() > 0) {
						st.execute(sql);
					}
				}
				st.close();
			}
		}
		return con;
	}

	/** Each row as lower-case column name to text (NULL stays null), in column order. */
	public static List<Map<String, String>> rows(Connection con, String sql, Object... params) throws SQLException {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		PreparedStatement ps = prepare(con, sql, params);
		ResultSet rs = ps.executeQuery();
		ResultSetMetaData meta = rs.getMetaData();
		while (rs.next()) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int c = 1; c <= meta.getColumnCount(); c++) {
				row.put(meta.getColumnLabel(c).toLowerCase(), rs.getString(c));
			}
			rows.add(row);
		}
		ps.close();
		return rows;
	}

	/** The first column of the first row, or null. */
	public static String value(Connection con, String sql, Object... params) throws SQLException {
		List<Map<String, String>> rows = rows(con, sql, params);
		return rows.isEmpty() ? null : rows.get(0).values().iterator().next();
	}

	/** Runs an update; returns the count of rows changed. */
	public static int execute(Connection con, String sql, Object... params) throws SQLException {
		PreparedStatement ps = prepare(con, sql, params);
		int count = ps.executeUpdate();
		ps.close();
		return count;
	}

	/** Inserts one row of column values into table; returns its generated id. */
	public static int insert(Connection con, String table, Map<String, ?> values) throws SQLException {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String name : values.keySet()) {
			names.append(names.length() > 0 ? ", " : "").append(name);
			marks.append(marks.length() > 0 ? ", ?" : "?");
		}
		String sql = "insert into " + table + " (" + names + ") values (" + marks + ")";
		PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		bind(ps, blankAsNull(values.values()));
		ps.executeUpdate();
		ResultSet keys = ps.getGeneratedKeys();
		int id = keys.next() ? keys.getInt(1) : -1;
		ps.close();
		return id;
	}

	/** Sets the column values of the row with this id; returns the count of rows changed. */
	public static int update(Connection con, String table, int id, Map<String, ?> values) throws SQLException {
		if (values.isEmpty()) {
			return execute(con, "update " + table + " set id = id where id = ?", id);
		}
		StringBuilder sets = new StringBuilder();
		List<Object> params = new ArrayList<Object>(Arrays.asList(blankAsNull(values.values())));
		for (String name : values.keySet()) {
			sets.append(sets.length() > 0 ? ", " : "").append(name).append(" = ?");
		}
		params.add(id);
		return execute(con, "update " + table + " set " + sets + " where id = ?", params.toArray());
	}

	/** Field values as bound: an empty text is NULL, so it also fits a number column. */
	private static Object[] blankAsNull(Collection<?> values) {
		Object[] params = values.toArray();
		for (int i = 0; i < params.length; i++) {
			params[i] = "".equals(params[i]) ? null : params[i];
		}
		return params;
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		bind(ps, params);
		return ps;
	}

	private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
	}
}
