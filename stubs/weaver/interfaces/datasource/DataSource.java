/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.interfaces.datasource;

import java.sql.Connection;
import java.sql.SQLException;

import weaver.StandInDb;

/** A data source for one JDBC URL. */
public class DataSource {

	private final String url;

	public DataSource(String url) {
		this.url = url;
	}

	public Connection getConnection() throws SQLException {
		return StandInDb.connect(url);
	}
}
