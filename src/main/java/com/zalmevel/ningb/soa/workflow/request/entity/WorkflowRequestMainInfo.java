/*
 * Holds the main-table fields of a request; the list reference is stored and returned as given,
 * without copying.
 */
package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;
import java.util.List;

public class WorkflowRequestMainInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	private List<WorkflowRequestFieldInfo> fields;

	public List<WorkflowRequestFieldInfo> getFields() {
		return fields;
	}

	public void setFields(List<WorkflowRequestFieldInfo> fields) {
		this.fields = fields;
	}
}
