/*
 * Exercises FormModeManagerImpl save, query, update and delete of a mode record with its detail
 * rows, both by direct calls and through the "ws" web-service path, along with the XML and JSON
 * entry points and their error codes. Before each test HostFixture rebuilds the database and root
 * folder and configures mode 5, so each test starts from empty tables. The save, update and
 * assertGone helpers carry the shared checks. save stores name "first" with two rows in
 * uf_test_dt1, update changes one row, deletes one and adds one, and assertGone checks that the
 * main row, its details and its share rows are removed. Results are checked by their codes and by
 * reading the tables directly.
 */
package com.zalmevel.ningb.soa.formmode.core;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.ningb.HostFixture;
import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeResult;
import com.zalmevel.ningb.soa.formmode.service.support.FormModeServiceWSUtils;

public class FormModeManagerImplTest {

	/**
	 * Counts the detail rows of uf_test_dt1 that belong to one main record id.
	 */
	private static final String ITEMS = "select count(*) from uf_test_dt1 where mainid = ?";

	/**
	 * Runs before every test, so ids and counts in one test never see another test's rows.
	 */
	@Before
	public void setUp() throws Exception {
		HostFixture.newDatabase();
		HostFixture.newRoot();
		HostFixture.configureMode();
	}

	@Test
	public void savesAndQueriesWithAndWithoutDetails() throws Exception {
		Integer id = save(new FormModeManagerImpl());

		// The four-argument query is expected to include detail rows: table "0" holds both saved
		// rows, and modedatacreater holds the user "2" passed to save.
		FormModeResult<FormModeQueryInfo> full = new FormModeManagerImpl().query("5", id.toString(), "2", null);
		assertEquals("0", full.getCode());
		assertEquals("first", full.getData().getMainMap().get("name"));
		assertEquals("2", full.getData().getMainMap().get("modedatacreater"));
		assertEquals(2, full.getData().getDetailMap().get("0").size());
		// Passing false as the fifth argument leaves details out, so getDetailMap is null rather
		// than an empty map.
		FormModeResult<FormModeQueryInfo> main = new FormModeManagerImpl().query("5", id.toString(), "2", null, false);
		assertEquals("first", main.getData().getMainMap().get("name"));
		assertNull(main.getData().getDetailMap());
		// The save also writes a share row for mode 5 whose content is the saving user "2".
		assertEquals("2", HostFixture.value("select content from modedatashare_5 where sourceid = ?", id));
	}

	/** A row kept under a higher id than the table gives out: the save answers its own row's id. */
	@Test
	public void aSaveAnswersTheIdOfItsOwnRow() throws Exception {
		// Row 100 sits above the ids the table gives out next, so the newest row is not the one
		// with the highest id. The asserts expect the returned id to hold "first" and no detail
		// row to be linked to 100.
		HostFixture.execute("insert into uf_test (id, name) values (100, 'kept')");
		Integer id = save(new FormModeManagerImpl());
		assertEquals("first", HostFixture.value("select name from uf_test where id = ?", id));
		assertEquals("0", HostFixture.value(ITEMS, 100));
	}

	@Test
	public void updatesMainAndAddsUpdatesAndDeletesDetailRows() throws Exception {
		update(new FormModeManagerImpl(), save(new FormModeManagerImpl()));
	}

	@Test
	public void deletesRecordDetailsAndShares() throws Exception {
		Integer id = save(new FormModeManagerImpl());
		assertEquals("0", new FormModeManagerImpl().delete("5", id.toString(), "2", null).getCode());
		assertGone(id);
	}

	@Test
	public void doesTheSameThroughTheWebService() throws Exception {
		// The "ws" argument sends each call through the web-service path, where the same helpers
		// and asserts as in the direct tests must hold.
		FormModeManagerImpl manager = new FormModeManagerImpl("ws");
		Integer id = save(manager);
		FormModeResult<FormModeQueryInfo> full = manager.query("5", id.toString(), "2", null);
		assertEquals("first", full.getData().getMainMap().get("name"));
		assertEquals(2, full.getData().getDetailMap().get("0").size());
		assertNull(manager.query("5", id.toString(), "2", null, false).getData().getDetailMap());
		update(manager, id);
		assertEquals("0", manager.delete("5", id.toString(), "2", null).getCode());
		assertGone(id);
	}

	/** Two detail tables: a query gives them under the keys of the save, and an update by that key reaches its table. */
	@Test
	public void aWebServiceQueryKeysDetailTablesAsTheSaveDid() throws Exception {
		// Registers a second detail table, uf_test_dt2, for bill -10 at order 2 and creates it, so
		// the mode has detail keys "0" and "1".
		HostFixture.execute("insert into workflow_billdetailtable (billid, tablename, orderid) values (-10, 'uf_test_dt2', 2)",
				"create table uf_test_dt2 (id int identity primary key, mainid int, pen varchar(100))");
		FormModeManagerImpl manager = new FormModeManagerImpl("ws");
		Map<String, List<Map<String, String>>> details = new HashMap<String, List<Map<String, String>>>();
		details.put("0", Arrays.asList(row("item", "a", "qty", "1")));
		details.put("1", Arrays.asList(row("pen", "red")));
		Integer id = manager.save("5", "2", null, row("name", "first"), details).getData();

		Map<String, List<Map<String, String>>> found = manager.query("5", id.toString(), "2", null).getData().getDetailMap();
		assertEquals("1", found.get("0").get(0).get("qty"));
		// The pen row's id is read from the query result under key "1", so the update below can
		// only reach uf_test_dt2 if the query keys tables as the save did.
		String pen = found.get("1").get(0).get("id");
		details.put("1", Arrays.asList(row("_action", "update", "id", pen, "pen", "blue")));
		// Dropping key "0" leaves the first detail table out of the update entirely.
		details.remove("0");
		assertEquals("0", manager.update("5", id.toString(), "2", null, row("name", "second"), details).getCode());
		assertEquals("blue", HostFixture.value("select pen from uf_test_dt2 where id = ?", pen));
	}

	@Test
	public void savesAndQueriesByXml() throws Exception {
		FormModeManagerImpl manager = new FormModeManagerImpl();
		// The save document carries modeid, userid and an empty id in its header, one main field,
		// and one detail row with action add in table "0". The filedname and filedvalue element
		// names are written as the format spells them.
		String save = "<ROOT><header><modeid>5</modeid><userid>2</userid><id></id></header><search><right>r</right></search>"
				+ "<data><maintable><field><filedname>name</filedname><filedvalue>xml</filedvalue></field></maintable>"
				+ "<detail><detailtable id=\"0\"><row id=\"\" action=\"add\"><field><filedname>item</filedname><filedvalue>a</filedvalue></field></row>"
				+ "</detailtable></detail></data></ROOT>";
		// parseResponse turns the XML answer of saveByXml into a result whose data is the new id.
		FormModeResult<Integer> saved = FormModeServiceWSUtils.parseResponse("save", manager.saveByXml(save));
		assertEquals("0", saved.getCode());

		// The query document reuses the header with the saved id filled in, and the answer's
		// billid must equal that id.
		String query = "<ROOT><header><modeid>5</modeid><userid>2</userid><id>" + saved.getData() + "</id></header><search><right>r</right></search></ROOT>";
		FormModeResult<FormModeQueryInfo> found = FormModeServiceWSUtils.parseResponseToData("query", manager.queryByXml(query));
		assertEquals("0", found.getCode());
		assertEquals(saved.getData().intValue(), found.getData().getBillid());
		assertEquals("xml", found.getData().getMainMap().get("name"));
		assertEquals("a", found.getData().getDetailMap().get("0").get(0).get("item"));
	}

	@Test
	public void savesAndQueriesByJson() throws Exception {
		FormModeManagerImpl manager = new FormModeManagerImpl();
		// Here modeid and userid are JSON numbers, while the Java calls pass them as strings.
		JsonObject saved = JsonParser.parseString(manager.saveByJson(
				"{\"modeid\":5,\"userid\":2,\"mainMap\":{\"name\":\"json\"},\"detailMap\":{\"0\":[{\"item\":\"a\",\"qty\":\"1\"}]}}")).getAsJsonObject();
		assertEquals("0", saved.get("code").getAsString());

		JsonObject found = JsonParser.parseString(manager.queryByJson(
				"{\"modeid\":5,\"userid\":2,\"billid\":" + saved.get("data").getAsInt() + "}")).getAsJsonObject();
		assertEquals("0", found.get("code").getAsString());
		JsonObject data = found.getAsJsonObject("data");
		assertEquals("json", data.getAsJsonObject("mainMap").get("name").getAsString());
		assertEquals("a", data.getAsJsonObject("detailMap").getAsJsonArray("0").get(0).getAsJsonObject().get("item").getAsString());
	}

	@Test
	public void refusesEmptyMainAndMissingRecordAndRollsBackFailedDetails() throws Exception {
		FormModeManagerImpl manager = new FormModeManagerImpl();
		// An empty main map and a delete of an id that does not exist are both expected to give
		// "-3".
		assertEquals("-3", manager.save("5", "2", null, new HashMap<String, String>()).getCode());
		assertEquals("-3", manager.delete("5", "99", "2", null).getCode());

		// The detail row names a column that uf_test_dt1 lacks, so its insert fails. The expected
		// "-5" and a uf_test count of 0 show that the main row is not kept either.
		FormModeResult<Integer> failed = manager.save("5", "2", null, row("name", "x"), Arrays.asList(row("nosuchcolumn", "1")));
		assertEquals("-5", failed.getCode());
		assertEquals("0", HostFixture.value("select count(*) from uf_test"));
	}

	@Test
	public void answersMinusOneToAnUnreadableDocument() throws Exception {
		FormModeManagerImpl manager = new FormModeManagerImpl();
		// "<ROOT>" is never closed, so it can't be parsed, yet the answer still parses and carries
		// "-1" with null data.
		FormModeResult<Integer> xml = FormModeServiceWSUtils.parseResponse("save", manager.saveByXml("<ROOT>"));
		assertEquals("-1", xml.getCode());
		assertNull(xml.getData());
		// "{" is cut-off JSON; the JSON answer has code "-1" and no data member at all.
		JsonObject json = JsonParser.parseString(manager.queryByJson("{")).getAsJsonObject();
		assertEquals("-1", json.get("code").getAsString());
		assertFalse(json.has("data"));
	}

	/** Saves name "first" with two detail rows, and gives the new id. */
	private static Integer save(FormModeManagerImpl manager) throws Exception {
		// The rows go in as a plain list, which the query later shows under detail key "0". The
		// ITEMS check confirms that both rows reached uf_test_dt1 under the returned id.
		FormModeResult<Integer> result = manager.save("5", "2", null, row("name", "first", "status", "0"),
				Arrays.asList(row("item", "a", "qty", "1"), row("item", "b", "qty", "2")));
		assertEquals("0", result.getCode());
		assertEquals("2", HostFixture.value(ITEMS, result.getData()));
		return result.getData();
	}

	/** Renames the record, updates row a, deletes row b and adds row c. */
	private static void update(FormModeManagerImpl manager, Integer id) throws Exception {
		// The ids of rows a and b are read from the table because save returns only the main id.
		String a = HostFixture.value("select id from uf_test_dt1 where mainid = ? and item = 'a'", id);
		String b = HostFixture.value("select id from uf_test_dt1 where mainid = ? and item = 'b'", id);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// _action picks the work for each row: update and delete name an existing row by id, and
		// add inserts a new one.
		rows.add(row("_action", "update", "id", a, "qty", "5"));
		rows.add(row("_action", "delete", "id", b));
		rows.add(row("_action", "add", "item", "c", "qty", "3"));
		FormModeResult<Integer> result = manager.update("5", id.toString(), "2", null, row("name", "second"), rows);
		assertEquals("0", result.getCode());
		// update answers the id of the record it changed.
		assertEquals(id, result.getData());
		assertEquals("second", HostFixture.value("select name from uf_test where id = ?", id));
		assertEquals("5", HostFixture.value("select qty from uf_test_dt1 where id = ?", a));
		assertNull(HostFixture.value("select id from uf_test_dt1 where id = ?", b));
		assertEquals("3", HostFixture.value("select qty from uf_test_dt1 where mainid = ? and item = 'c'", id));
		// Rows a and c remain: 2 saved, minus 1 deleted, plus 1 added, gives 2.
		assertEquals("2", HostFixture.value(ITEMS, id));
	}

	/**
	 * Checks that the main row, its detail rows and its share rows are all gone after a delete.
	 */
	private static void assertGone(Integer id) throws Exception {
		assertNull(HostFixture.value("select id from uf_test where id = ?", id));
		assertEquals("0", HostFixture.value(ITEMS, id));
		assertEquals("0", HostFixture.value("select count(*) from modedatashare_5 where sourceid = ?", id));
	}

	/**
	 * Builds a map from alternating key and value arguments. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps its last value.
	 */
	private static Map<String, String> row(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
