/*
 * Tests creating and saving workflow requests through WorkflowRequestManagerImpl from Java maps,
 * XML and JSON, reading results straight from formtable_main_20, its detail table and
 * workflow_requestbase. setUpHost runs once for the class and writes a workflow.properties listing
 * salts s1 and s2 before users and the workflow are configured, so all tests share one database.
 * Documents carry an auth part with syskey and syscode. CODE is accepted, while a code made with
 * an unlisted salt, or an altered code, is refused with "-9" and no new request row.
 */
package com.zalmevel.ningb.soa.workflow.request.core;

import static com.zalmevel.ningb.HostFixture.USER;
import static com.zalmevel.ningb.HostFixture.WORKFLOWID;
import static com.zalmevel.ningb.HostFixture.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.ningb.HostFixture;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.BeforeClass;
import org.junit.Test;

import weaver.general.MD5;

public class WorkflowRequestManagerImplTest {

	private static final String SYSKEY = "erp";

	/** The syscode of SYSKEY with the second salt of the installation. */
	private static final String CODE = new MD5().getMD5ofStr(SYSKEY + "s2");

	/**
	 * concat_ws skips null columns, so a request that sets only title and amount reads back as
	 * "trip,12.5".
	 */
	private static final String MAIN = "select concat_ws(',', title, amount, kind, applicant, subcompany, department, attachment) from formtable_main_20 where requestid = ?";

	/**
	 * Joins detail rows to the main row of the given request, giving item and qty for each row.
	 */
	private static final String DETAIL = "select concat_ws(',', d.item, d.qty) from formtable_main_20_dt1 d join formtable_main_20 m on d.mainid = m.id where m.requestid = ?";

	/**
	 * createRequest is expected to leave "1" here, and saveRequest "0".
	 */
	private static final String NODETYPE = "select currentnodetype from workflow_requestbase where requestid = ?";

	private final WorkflowRequestManager manager = new WorkflowRequestManagerImpl();

	@BeforeClass
	public static void setUpHost() throws Exception {
		HostFixture.newDatabase();
		File root = HostFixture.newRoot();
		// Written before any request, so every test sees both salts; CODE is made with s2.
		Files.write(new File(root, "ningb/conf/prop/workflow.properties").toPath(),
				"workflow.request.auth.salts=s1,s2\n".getBytes("UTF-8"));
		HostFixture.configureUsers();
		HostFixture.configureWorkflow();
	}

	@Test
	public void createAndSaveRequest() throws Exception {
		Map<String, String> main = new HashMap<String, String>();
		main.put("title", "trip");
		main.put("amount", "12.5");
		Map<String, String> row = new HashMap<String, String>();
		row.put("item", "ticket");
		row.put("qty", "2");
		List<Map<String, String>> rows = Collections.singletonList(row);

		WorkflowRequestResult<Integer> created = manager.createRequest(WORKFLOWID, USER, "trip", "0", main, rows);
		assertEquals("0", created.getCode());
		assertEquals("trip,12.5", value(MAIN, created.getData()));
		assertEquals("ticket,2", value(DETAIL, created.getData()));
		assertEquals("1", value(NODETYPE, created.getData()));

		// Takes the same arguments as createRequest; the difference checked is the node type.
		WorkflowRequestResult<Integer> saved = manager.saveRequest(WORKFLOWID, USER, "trip", "0", main, rows);
		assertEquals("0", saved.getCode());
		assertEquals("ticket,2", value(DETAIL, saved.getData()));
		assertEquals("0", value(NODETYPE, saved.getData()));
	}

	@Test
	public void createRequestByXml() throws Exception {
		String doc = xml(CODE, "trip", "<title>trip</title>", "<row><item>ticket</item><qty>2</qty></row>");
		Element created = response(manager.createRequestByXml(doc));
		assertEquals("0", created.elementText("code"));
		assertEquals("trip", value(MAIN, created.elementText("requestid")));
		assertEquals("ticket,2", value(DETAIL, created.elementText("requestid")));

		Element saved = response(manager.saveRequestByXml(doc));
		assertEquals("0", saved.elementText("code"));
		assertEquals("0", value(NODETYPE, saved.elementText("requestid")));

		// The request count before the refused call; an equal count afterwards shows nothing was
		// written.
		String count = value("select count(*) from workflow_requestbase");
		// Swapping in a code made with salt s3, which the properties don't list, must give "-9"
		// and no requestid element.
		Element refused = response(manager.createRequestByXml(doc.replace(CODE, new MD5().getMD5ofStr(SYSKEY + "s3"))));
		assertEquals("-9", refused.elementText("code"));
		assertNull(refused.element("requestid"));
		assertEquals(count, value("select count(*) from workflow_requestbase"));
	}

	@Test
	public void createAndSaveRequestByJson() throws Exception {
		String doc = "{\"auth\":{\"syskey\":\"" + SYSKEY + "\",\"syscode\":\"" + CODE + "\"},\"workflowid\":\"30\","
				+ "\"workflowCreator\":\"2\",\"workflowName\":\"trip\",\"workflowLevel\":\"0\",\"mainMap\":{\"title\":\"json\"},"
				+ "\"detailMap\":{\"1\":[{\"item\":\"ticket\",\"qty\":\"3\"}]}}";
		JsonObject created = JsonParser.parseString(manager.createRequestByJson(doc)).getAsJsonObject();
		assertEquals("0", created.get("code").getAsString());
		assertEquals("json", value(MAIN, created.get("data").getAsString()));
		assertEquals("ticket,3", value(DETAIL, created.get("data").getAsString()));

		JsonObject saved = JsonParser.parseString(manager.saveRequestByJson(doc)).getAsJsonObject();
		assertEquals("0", saved.get("code").getAsString());
		assertEquals("0", value(NODETYPE, saved.get("data").getAsString()));

		String count = value("select count(*) from workflow_requestbase");
		// Prefixing X alters the code so that it matches no salt.
		JsonObject refused = JsonParser.parseString(manager.createRequestByJson(doc.replace(CODE, "X" + CODE))).getAsJsonObject();
		assertEquals("-9", refused.get("code").getAsString());
		assertFalse(refused.has("data"));
		// A document cut off after "auth" can't be parsed, yet it is answered with "-9", the same
		// code as a refused syscode.
		assertEquals("-9", JsonParser.parseString(manager.saveRequestByJson("{\"auth\":")).getAsJsonObject().get("code").getAsString());
		assertEquals(count, value("select count(*) from workflow_requestbase"));
	}

	/** Value attribute over text, text, a sync to a field, to a user's subcompany and department, converts, a sync's own convert. */
	@Test
	public void fieldValuesByXml() throws Exception {
		// This gives "trip,1,1,2,21,11". The value attribute wins over the text "ignored", kind
		// copies amount's 1 by synctype 0, and applicant zhangsan converts to 2 by rule 2.
		// Subcompany and department then take 21 and 11 from the applicant by synctypes 1 and 2,
		// and the null attachment is skipped by concat_ws.
		String main = "<title value=\"trip\">ignored</title><amount>1</amount><kind synctype=\"0\" syncname=\"amount\"/>"
				+ "<applicant converttype=\"0\" convertrule=\"2\">zhangsan</applicant>"
				+ "<subcompany synctype=\"1\" syncname=\"applicant\"/><department synctype=\"2\" syncname=\"applicant\"/>";
		// item converts "3" to 3 by rule 0, and qty converts "W002" to 2 by rule 1, giving "3,2".
		String rows = "<row><item converttype=\"0\" convertrule=\"0\">3</item><qty converttype=\"0\" convertrule=\"1\">W002</qty></row>";
		Element created = response(manager.createRequestByXml(xml(CODE, "trip", main, rows)));
		assertEquals("0", created.elementText("code"));
		assertEquals("trip,1,1,2,21,11", value(MAIN, created.elementText("requestid")));
		assertEquals("3,2", value(DETAIL, created.elementText("requestid")));

		// department syncs from title, whose text zhangsan is converted by the sync's own rule 2,
		// so it reaches the same department, 11.
		String synced = "<title>zhangsan</title><department synctype=\"2\" syncname=\"title\" converttype=\"0\" convertrule=\"2\"/>";
		created = response(manager.createRequestByXml(xml(CODE, "trip", synced, rows)));
		assertEquals("11", value("select department from formtable_main_20 where requestid = ?", created.elementText("requestid")));
	}

	@Test
	public void attachmentBecomesDocument() throws Exception {
		// An attach-type element carries file name, type and content; the field stores the id of
		// the document it becomes.
		String main = "<title>doc</title><attachment type=\"attach\"><filename>a.txt</filename><filetype>txt</filetype>"
				+ "<filecontent>0x4142</filecontent></attachment>";
		Element created = response(manager.createRequestByXml(xml(CODE, "doc", main, "")));
		assertEquals("0", created.elementText("code"));
		String docid = value("select attachment from formtable_main_20 where requestid = ?", created.elementText("requestid"));
		// The document takes the file name as its subject, and doccreaterid 2 matches the
		// workflowcreator in the request document.
		assertEquals("a.txt,7,2", value("select concat_ws(',', docsubject, seccategory, doccreaterid) from docdetail where id = ?", docid));
		// The content is stored so that utf8tostring reads it back as "AB".
		assertEquals("AB", value("select utf8tostring(filecontent) from docimagefile where docid = ?", docid));
	}

	@Test
	public void blankBaseFieldGivesMainnull() throws Exception {
		// A workflowname of a single space counts as blank: the answer is "-10", with no
		// requestid.
		Element response = response(manager.createRequestByXml(xml(CODE, " ", "<title>trip</title>", "")));
		assertEquals("-10", response.elementText("code"));
		assertNull(response.element("requestid"));
	}

	private static String xml(String syscode, String name, String main, String rows) {
		// Each document targets workflow 30 as creator 2 at level 0. Rows go inside detailtable id
		// "1", and an empty rows string leaves that table with no row.
		return "<request><auth><syskey>" + SYSKEY + "</syskey><syscode>" + syscode + "</syscode></auth>"
				+ "<base><workflowid>30</workflowid><workflowcreator>2</workflowcreator><workflowname>" + name
				+ "</workflowname><workflowlevel>0</workflowlevel></base><maintable>" + main + "</maintable>"
				+ "<detailtables><detailtable id=\"1\">" + rows + "</detailtable></detailtables></request>";
	}

	private static Element response(String xml) throws Exception {
		// Parses an answer and gives its root, from which the tests read code and requestid.
		return DocumentHelper.parseText(xml).getRootElement();
	}
}
