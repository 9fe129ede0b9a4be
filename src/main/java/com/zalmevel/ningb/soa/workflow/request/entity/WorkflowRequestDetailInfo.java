/*
 * Wraps the list of rows of one detail table; WorkflowRequestInfo keeps these in a map keyed by a
 * string.
 */
package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;
import java.util.List;

public class WorkflowRequestDetailInfo implements Serializable  {
	private static final long serialVersionUID = 1L;
	private List<WorkflowRequestDetailRowInfo> rows;

	public List<WorkflowRequestDetailRowInfo> getRows() {
		return rows;
	}
	public void setRows(List<WorkflowRequestDetailRowInfo> rows) {
		this.rows = rows;
	}
}
