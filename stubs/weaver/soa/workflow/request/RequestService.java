/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.soa.workflow.request;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import weaver.StandInDb;

/** Creates workflow requests in the stand-in database. */
public class RequestService {

	/**
	 * Returns the new request id; "-2" when the creator is not an active hrmresource, "-3" when
	 * the request base cannot be written, "-4" when the form's main or detail rows cannot.
	 */
	public String createRequest(RequestInfo info) {
		try {
			Connection con = StandInDb.connect();
			try {
				return create(con, info);
			} finally {
				con.close();
			}
		} catch (SQLException e) {
			return "-3";
		}
	}

	private String create(Connection con, RequestInfo info) throws SQLException {
		if (StandInDb.value(con, "select id from hrmresource where id = ? and status < 4", info.getCreatorid()) == null) {
			return "-2";
		}
		con.setAutoCommit(false);
		int requestid;
		try {
			Map<String, Object> base = new LinkedHashMap<String, Object>();
			base.put("workflowid", info.getWorkflowid());
			base.put("requestname", info.getDescription());
			base.put("requestlevel", info.getRequestlevel());
			base.put("creater", info.getCreatorid());
			base.put("currentnodetype", "0".equals(info.getIsNextFlow()) ? 0 : 1);
			requestid = StandInDb.insert(con, "workflow_requestbase", base);
		} catch (SQLException e) {
			con.rollback();
			return "-3";
		}
		try {
			writeForm(con, info, requestid);
		} catch (SQLException e) {
			con.rollback();
			return "-4";
		}
		con.commit();
		return String.valueOf(requestid);
	}

	/** The main row (requestid and each property) and each detail table's rows under it. */
	private void writeForm(Connection con, RequestInfo info, int requestid) throws SQLException {
		String formid = StandInDb.value(con, "select formid from workflow_base where id = ?", info.getWorkflowid());
		String table = StandInDb.value(con, "select tablename from workflow_bill where id = ?", formid);
		Map<String, Object> main = new LinkedHashMap<String, Object>();
		main.put("requestid", requestid);
		for (Property property : info.getMainTableInfo().getProperty()) {
			main.put(property.getName(), property.getValue());
		}
		int mainid = StandInDb.insert(con, table, main);
		for (DetailTable detail : info.getDetailTableInfo().getDetailTable()) {
			String detailTable = StandInDb.value(con, "select tablename from workflow_billdetailtable where billid = ? and orderid = ?",
					formid, detail.getId());
			for (Row row : detail.getRow()) {
				Map<String, Object> values = new LinkedHashMap<String, Object>();
				values.put("mainid", mainid);
				for (Cell cell : row.getCell()) {
					values.put(cell.getName(), cell.getValue());
				}
				StandInDb.insert(con, detailTable, values);
			}
		}
	}
}
