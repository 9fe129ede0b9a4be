/*
 * Builds a workflow request with WorkflowRequestManagerUtils.createRequest and checks what
 * ActionUtils.getActionInfo reads back from it: main fields, detail rows by table key, and the
 * request itself.
 */
package com.zalmevel.ningb.soa.workflow.action.support;

import static org.junit.Assert.assertEquals;

import com.zalmevel.ningb.soa.workflow.request.core.WorkflowRequestManagerUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ActionUtilsTest {

	@Test
	public void getActionInfo() {
		Map<String, String> main = new HashMap<String, String>();
		main.put("title", "trip");
		// A null main value is expected back as an empty string, not null.
		main.put("amount", null);
		Map<String, String> row = new HashMap<String, String>();
		row.put("item", "ticket");
		Map<String, List<Map<String, String>>> details = new HashMap<String, List<Map<String, String>>>();
		details.put("1", Collections.singletonList(row));

		// The request is for workflow "30", with a single detail table keyed "1".
		ActionInfo info = ActionUtils.getActionInfo(WorkflowRequestManagerUtils.createRequest("30", "2", "trip", "0", main, details));

		assertEquals("trip", info.getMainMap().get("title"));
		assertEquals("", info.getMainMap().get("amount"));
		assertEquals("ticket", info.getDetailMap("1").get(0).get("item"));
		assertEquals("30", info.getRequest().getWorkflowid());
	}
}
