/*
 * Groups a request into a base header, a main part holding the field list and a map of detail
 * tables keyed by a string, each with its rows. Any part stays null until its setter is called.
 */
package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;
import java.util.Map;

public class WorkflowRequestInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private WorkflowRequestBase base;
	private WorkflowRequestMainInfo main;
	private Map<String, WorkflowRequestDetailInfo> details;
	public WorkflowRequestBase getBase() {
		return base;
	}
	public void setBase(WorkflowRequestBase base) {
		this.base = base;
	}
	public WorkflowRequestMainInfo getMain() {
		return main;
	}
	public void setMain(WorkflowRequestMainInfo main) {
		this.main = main;
	}
	public Map<String, WorkflowRequestDetailInfo> getDetails() {
		return details;
	}
	public void setDetails(Map<String, WorkflowRequestDetailInfo> details) {
		this.details = details;
	}
}
