/*
 * Checks the workflow lookups by workflow id, by request id and by form id against fixture
 * workflow 30 on form -20, asserting that each route yields the same tables, field ids and select
 * options.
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

public class WorkflowDaoImplTest {

	@Test
	public void looksUpFormByWorkflowRequestAndFormId() throws Exception {
		HostFixture.newDatabase();
		HostFixture.newRoot();
		HostFixture.configureWorkflow();
		// A request row ties a new request id to workflow 30, and the detail field item (208) gets
		// one option.
		HostFixture.execute("insert into workflow_requestbase (workflowid) values (30)",
				"insert into workflow_selectitem (fieldid, selectvalue, selectname) values (208, 0, 'pen')");
		// The database assigns the request id, so it is read back as the largest one.
		String requestid = HostFixture.value("select max(requestid) from workflow_requestbase");
		WorkflowDaoImpl dao = new WorkflowDaoImpl();
		List<String> tables = Arrays.asList("formtable_main_20", "formtable_main_20_dt1");
		List<String> details = Collections.singletonList("formtable_main_20_dt1");
		Map<String, Object> kinds = new HashMap<String, Object>();
		kinds.put("0", "travel");
		kinds.put("1", "office");

		assertEquals(tables, dao.getTablenames("30"));
		assertEquals(tables, dao.getTablenamesByRequestid(requestid));
		assertEquals(tables, dao.getTablenamesByFormid("-20"));
		assertEquals("formtable_main_20", dao.getTablename("30"));
		assertEquals("formtable_main_20", dao.getTablenameByRequestid(requestid));
		assertEquals("formtable_main_20", dao.getTablenameByFormid("-20"));
		assertEquals(details, dao.getDetailTablenames("30"));
		assertEquals(details, dao.getDetailTablenamesByRequestid(requestid));
		assertEquals(details, dao.getDetailTablenamesByFormid("-20"));
		assertEquals("formtable_main_20_dt1", dao.getDetailTablename("30", 1));
		assertEquals("formtable_main_20_dt1", dao.getDetailTablenameByRequestid(requestid, 1));
		assertEquals("formtable_main_20_dt1", dao.getDetailTablenameByFormid("-20", 1));
		// With 0 all nine fixture fields come back, main and detail.
		assertEquals(9, dao.getFieldids("30", 0, null).size());
		// The request id reaches field 203 (kind) through the request's workflow and its form.
		assertEquals("203", dao.getFieldidsByRequestid(requestid, 1, null).get("kind"));
		assertEquals("209", dao.getFieldidsByFormid("-20", 2, 1).get("qty"));
		assertEquals(kinds, dao.getFieldSelect("30", "kind", false, null));
		// A null flag gives the same main field options as false.
		assertEquals(kinds, dao.getFieldSelectByRequestid(requestid, "kind", null, null));
		// Only one option was added for item, so the detail map holds just 0 mapped to pen.
		assertEquals(Collections.singletonMap("0", "pen"), dao.getFieldSelectByFormid("-20", "item", true, 1));
	}
}
