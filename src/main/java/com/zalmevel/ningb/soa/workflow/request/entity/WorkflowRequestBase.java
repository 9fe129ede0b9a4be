/*
 * Carries the header values of a workflow request (workflowid, workflowCreator, workflowName and
 * workflowLevel) as strings in a serializable bean; WorkflowRequestInfo keeps one of these as its
 * base part.
 */
package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;

public class WorkflowRequestBase implements Serializable  {
	private static final long serialVersionUID = 1L;
	/**
	 * The id is kept as a String, so nothing here checks that it is numeric or non-empty.
	 */
	private String workflowid;
	private String workflowCreator;
	private String workflowName;
	private String workflowLevel;

	public String getWorkflowid() {
		return workflowid;
	}
	public void setWorkflowid(String workflowid) {
		this.workflowid = workflowid;
	}
	public String getWorkflowCreator() {
		return workflowCreator;
	}
	public void setWorkflowCreator(String workflowCreator) {
		this.workflowCreator = workflowCreator;
	}
	public String getWorkflowName() {
		return workflowName;
	}
	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}
	public String getWorkflowLevel() {
		return workflowLevel;
	}
	public void setWorkflowLevel(String workflowLevel) {
		this.workflowLevel = workflowLevel;
	}
}
