/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.docs.webservices;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import weaver.StandInDb;
import weaver.hrm.User;

public class DocServiceImpl {

	/** Stores the document and its attachments as the user; returns the new id, or -1 on failure. */
	public int createDocByUser(DocInfo info, User user) {
		try {
			Connection con = StandInDb.connect();
			try {
				Map<String, Object> doc = new LinkedHashMap<String, Object>();
				doc.put("docsubject", info.getDocSubject());
				doc.put("seccategory", info.getSeccategory());
				doc.put("doccreaterid", user.getUid());
				doc.put("docstatus", info.getDocStatus());
				int docid = StandInDb.insert(con, "docdetail", doc);
				for (DocAttachment attachment : info.getAttachments()) {
					Map<String, Object> file = new LinkedHashMap<String, Object>();
					file.put("docid", docid);
					file.put("imagefilename", attachment.getFilename());
					file.put("filecontent", Base64.getMimeDecoder().decode(attachment.getFilecontent()));
					StandInDb.insert(con, "docimagefile", file);
				}
				return docid;
			} finally {
				con.close();
			}
		} catch (SQLException e) {
			return -1;
		}
	}
}
