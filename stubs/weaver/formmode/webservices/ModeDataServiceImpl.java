/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.formmode.webservices;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import weaver.StandInDb;
import weaver.formmode.setup.ModeRightInfo;
import weaver.general.Util;

/**
 * Reads and writes a mode's records (modeinfo.formid, workflow_bill, workflow_billdetailtable) in
 * the stand-in database. Replies ROOT/return (returnnode "0" or "-1", returnmessage, id); a read
 * replies ROOT/header (modeid, userid, id) and data/maintable, and data/detail for "Y".
 */
public class ModeDataServiceImpl implements ModeDateService {

	/** A blank header id inserts the record, another updates it; detail rows add, update or delete. */
	public String saveModeData(String xml) {
		try {
			Element root = DocumentHelper.parseText(xml).getRootElement();
			Element header = root.element("header");
			int modeid = Util.getIntValue(header.elementTextTrim("modeid"), 0);
			int userid = Util.getIntValue(header.elementTextTrim("userid"), 0);
			int billid = Util.getIntValue(header.elementTextTrim("id"), 0);
			boolean insert = billid <= 0;
			Connection con = StandInDb.connect();
			try {
				con.setAutoCommit(false);
				billid = save(con, modeid, userid, billid, root.element("data"));
				con.commit();
			} catch (Exception e) {
				con.rollback();
				throw e;
			} finally {
				con.close();
			}
			if (insert) {
				new ModeRightInfo().editModeDataShare(userid, modeid, billid);
			}
			return reply("0", "success", billid);
		} catch (Exception e) {
			return reply("-1", String.valueOf(e.getMessage()), 0);
		}
	}

	public String getModeDataByID(int modeid, int billid, int userid, String right, String inDetail) {
		try {
			Connection con = StandInDb.connect();
			try {
				List<Map<String, String>> main = StandInDb.rows(con, "select * from " + table(con, modeid) + " where id = ?", billid);
				if (main.isEmpty()) {
					return reply("-1", "no record " + billid, 0);
				}
				Document document = DocumentHelper.createDocument();
				Element root = document.addElement("ROOT");
				Element header = root.addElement("header");
				header.addElement("modeid").setText(String.valueOf(modeid));
				header.addElement("userid").setText(String.valueOf(userid));
				header.addElement("id").setText(String.valueOf(billid));
				Element data = root.addElement("data");
				addFields(data.addElement("maintable"), main.get(0));
				if ("Y".equals(inDetail)) {
					Element detail = data.addElement("detail");
					for (Map<String, String> table : detailTables(con, modeid)) {
						Element detailtable = detail.addElement("detailtable");
						detailtable.addAttribute("id", String.valueOf(Util.getIntValue(table.get("orderid")) - 1));
						for (Map<String, String> row : StandInDb.rows(con, "select * from " + table.get("tablename") + " where mainid = ?", billid)) {
							addFields(detailtable.addElement("row").addAttribute("id", row.get("id")), row);
						}
					}
				}
				return document.asXML();
			} finally {
				con.close();
			}
		} catch (Exception e) {
			return reply("-1", String.valueOf(e.getMessage()), 0);
		}
	}

	/** Deletes the record, its detail rows and its share rows. */
	public String deleteModeDataById(int modeid, int billid, int userid, String right) {
		try {
			Connection con = StandInDb.connect();
			try {
				con.setAutoCommit(false);
				if (StandInDb.execute(con, "delete from " + table(con, modeid) + " where id = ?", billid) == 0) {
					con.rollback();
					return reply("-1", "no record " + billid, 0);
				}
				for (Map<String, String> table : detailTables(con, modeid)) {
					StandInDb.execute(con, "delete from " + table.get("tablename") + " where mainid = ?", billid);
				}
				StandInDb.execute(con, "delete from modeDataShare_" + modeid + " where sourceid = ?", billid);
				con.commit();
				return reply("0", "success", billid);
			} catch (SQLException e) {
				con.rollback();
				throw e;
			} finally {
				con.close();
			}
		} catch (Exception e) {
			return reply("-1", String.valueOf(e.getMessage()), 0);
		}
	}

	private int save(Connection con, int modeid, int userid, int billid, Element data) throws SQLException {
		String table = table(con, modeid);
		Map<String, Object> main = fields(data.element("maintable"));
		if (billid <= 0) {
			Date now = new Date();
			main.put("formmodeid", modeid);
			main.put("modedatacreater", userid);
			main.put("modedatacreatertype", 0);
			main.put("modedatacreatedate", new SimpleDateFormat("yyyy-MM-dd").format(now));
			main.put("modedatacreatetime", new SimpleDateFormat("HH:mm:ss").format(now));
			billid = StandInDb.insert(con, table, main);
		} else if (StandInDb.update(con, table, billid, main) == 0) {
			throw new SQLException("no record " + billid);
		}
		Element detail = data.element("detail");
		if (detail != null) {
			for (Element detailtable : elements(detail)) {
				saveRows(con, modeid, billid, detailtable);
			}
		}
		return billid;
	}

	/** Detail table key k is the table with orderid k + 1. */
	private void saveRows(Connection con, int modeid, int billid, Element detailtable) throws SQLException {
		int orderid = Util.getIntValue(detailtable.attributeValue("id"), 0) + 1;
		String table = StandInDb.value(con, "select d.tablename from modeinfo m, workflow_billdetailtable d where m.id = ? and d.billid = m.formid and d.orderid = ?",
				modeid, orderid);
		for (Element row : elements(detailtable)) {
			String action = row.attributeValue("action");
			int id = Util.getIntValue(row.attributeValue("id"), 0);
			Map<String, Object> values = fields(row);
			if (StringUtils.isBlank(action) || "add".equals(action)) {
				values.put("mainid", billid);
				StandInDb.insert(con, table, values);
			} else if ("update".equals(action)) {
				StandInDb.update(con, table, id, values);
			} else if ("delete".equals(action)) {
				StandInDb.execute(con, "delete from " + table + " where id = ? and mainid = ?", id, billid);
			}
		}
	}

	/** Each field's name and value; an attachment field keeps the file id of its download link. */
	private static Map<String, Object> fields(Element element) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Element field : elements(element)) {
			String value = field.elementText("filedvalue");
			if ("files".equals(field.getName())) {
				value = StringUtils.substringBetween(field.element("file").elementText("filecontent"), "fileid=", "&");
			}
			values.put(field.elementTextTrim("filedname"), value);
		}
		return values;
	}

	private static void addFields(Element parent, Map<String, String> row) {
		for (Map.Entry<String, String> column : row.entrySet()) {
			Element field = parent.addElement("field");
			field.addElement("filedname").setText(column.getKey());
			field.addElement("filedvalue").setText(Util.null2String(column.getValue()));
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Element> elements(Element element) {
		return element.elements();
	}

	private static String table(Connection con, int modeid) throws SQLException {
		return StandInDb.value(con, "select b.tablename from modeinfo m, workflow_bill b where m.id = ? and b.id = m.formid", modeid);
	}

	private static List<Map<String, String>> detailTables(Connection con, int modeid) throws SQLException {
		return StandInDb.rows(con, "select d.tablename, d.orderid from modeinfo m, workflow_billdetailtable d where m.id = ? and d.billid = m.formid order by d.orderid",
				modeid);
	}

	private static String reply(String code, String message, int id) {
		Document document = DocumentHelper.createDocument();
		Element result = document.addElement("ROOT").addElement("return");
		result.addElement("returnnode").setText(code);
		result.addElement("returnmessage").setText(message);
		result.addElement("id").setText(id > 0 ? String.valueOf(id) : "");
		return document.asXML();
	}
}
