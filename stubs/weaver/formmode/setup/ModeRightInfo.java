/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.formmode.setup;

import java.sql.Connection;
import java.sql.SQLException;

import weaver.StandInDb;

public class ModeRightInfo {

	/** Gives the user the share of one record: its row in modeDataShare_&lt;modeid&gt;, replacing earlier ones. */
	public void editModeDataShare(int userid, int modeid, int billid) throws SQLException {
		String table = "modeDataShare_" + modeid;
		Connection con = StandInDb.connect();
		try {
			StandInDb.execute(con, "delete from " + table + " where sourceid = ?", billid);
			StandInDb.execute(con, "insert into " + table + " (sourceid, content) values (?, ?)", billid, userid);
		} finally {
			con.close();
		}
	}
}
