/*
 * Checks WorkflowRequestTranslate on a fresh root folder. translate with two arguments, or with
 * false, gives the outward code and message for a result name, while true gives the internal
 * entry, whose code is the name itself. An unknown name yields null rather than a result.
 */
package com.zalmevel.ningb.soa.workflow.request.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalmevel.ningb.HostFixture;
import com.zalmevel.ningb.soa.workflow.request.translate.entity.WorkflowRequestTranslateResult;

import org.junit.Test;

public class WorkflowRequestTranslateTest {

	@Test
	public void translateByOutwardAndInternalRule() throws Exception {
		HostFixture.newRoot();
		WorkflowRequestTranslate translate = new WorkflowRequestTranslate();

		// This name maps outward to code "-2" and the message asserted below.
		WorkflowRequestTranslateResult outward = translate.translate("task", "request-create-user-nopermission");
		assertEquals("-2", outward.getCode());
		assertEquals("用户无权限", outward.getMessage());
		assertEquals("0", translate.translate("task", "success", false).getCode());

		WorkflowRequestTranslateResult internal = translate.translate("task", "success", true);
		assertEquals("success", internal.getCode());
		assertEquals("task", internal.getTask());
		assertEquals("success", internal.getName());

		assertNull(translate.translate("task", "unknown"));
	}
}
