/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.conn;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import weaver.StandInDb;

/** Runs a query on the pool's database and keeps its rows; columns are read by name, any case. */
public class RecordSet {

	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	private int index = -1;

	public boolean executeQuery(String sql, Object... params) {
		index = -1;
		rows = new ArrayList<Map<String, String>>();
		try {
			Connection con = StandInDb.connect();
			try {
				rows = StandInDb.rows(con, sql, params);
			} finally {
				con.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean next() {
		return ++index < rows.size();
	}

	/** The column's value in the current row, "" when missing or NULL. */
	public String getString(String column) {
		String value = index >= 0 && index < rows.size() ? rows.get(index).get(column.toLowerCase()) : null;
		return value == null ? "" : value;
	}
}
