/*
 * Checks that the form mode lookups by mode id and by form id resolve the same tables, field ids
 * and select options from the host fixture's mode 5 on form -10. Each by-mode call is paired with
 * its by-form call and both are compared with one expected value.
 */
package com.zalmevel.ningb.dao.core.impl;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.zalmevel.ningb.HostFixture;

public class FormModeDaoImplTest {

	/** Every option of a select field comes back, not just the first row. */
	@Test
	public void looksUpFormByModeAndFormId() throws Exception {
		// Fresh database and root, so the fixture inserts do not collide with another test's rows.
		HostFixture.newDatabase();
		HostFixture.newRoot();
		HostFixture.configureMode();
		// Gives the detail field item (103) two options so its select map can be compared as well.
		HostFixture.execute("insert into workflow_selectitem (fieldid, selectvalue, selectname) values (103, 0, 'pen')",
				"insert into workflow_selectitem (fieldid, selectvalue, selectname) values (103, 1, 'ink')");
		FormModeDaoImpl dao = new FormModeDaoImpl();
		List<String> tables = Arrays.asList("uf_test", "uf_test_dt1");
		List<String> details = Collections.singletonList("uf_test_dt1");
		Map<String, Object> statuses = new HashMap<String, Object>();
		statuses.put("0", "draft");
		statuses.put("1", "valid");
		Map<String, Object> items = new HashMap<String, Object>();
		items.put("0", "pen");
		items.put("1", "ink");

		assertEquals(Integer.valueOf(-10), dao.getFormid("5"));
		assertEquals(tables, dao.getTablenames("5"));
		assertEquals(tables, dao.getTablenamesByFormid("-10"));
		assertEquals("uf_test", dao.getTablename("5"));
		assertEquals("uf_test", dao.getTablenameByFormid("-10"));
		assertEquals(details, dao.getDetailTablenames("5"));
		assertEquals(details, dao.getDetailTablenamesByFormid("-10"));
		// Index 1 picks the single detail table, which the fixture stores with orderid 1.
		assertEquals("uf_test_dt1", dao.getDetailTablename("5", 1));
		assertEquals("uf_test_dt1", dao.getDetailTablenameByFormid("-10", 1));
		// With 0 all four fixture fields come back, main and detail.
		assertEquals(4, dao.getFieldids("5", 0, null).size());
		assertEquals("102", dao.getFieldids("5", 1, null).get("status"));
		// With 2 and detail index 1, the detail field qty maps to its id 104.
		assertEquals("104", dao.getFieldidsByFormid("-10", 2, 1).get("qty"));
		assertEquals(statuses, dao.getFieldSelect("5", "status", false, null));
		// true with index 1 looks item up in the detail table and returns both options, not just
		// the first row.
		assertEquals(items, dao.getFieldSelect("5", "item", true, 1));
		// A null flag gives the same main field options as false.
		assertEquals(statuses, dao.getFieldSelectByFormid("-10", "status", null, null));
		assertEquals(items, dao.getFieldSelectByFormid("-10", "item", true, 1));
	}
}
