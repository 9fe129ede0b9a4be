/*
 * Bundles three forms of one request so a single argument can reach any service implementation:
 * the project's own WorkflowRequestInfo, the platform RequestInfo, and the web-service
 * WorkflowRequestInfo.
 */
package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;

import weaver.soa.workflow.request.RequestInfo;

public class WorkflowRequestFacade implements Serializable  {
	private static final long serialVersionUID = 1L;
	private WorkflowRequestInfo info;
	private RequestInfo requestInfo;
	/**
	 * Fully qualified because its simple name clashes with the WorkflowRequestInfo in this
	 * package.
	 */
	private weaver.workflow.webservices.WorkflowRequestInfo workflowRequestInfo;

	public WorkflowRequestInfo getInfo() {
		return info;
	}
	public void setInfo(WorkflowRequestInfo info) {
		this.info = info;
	}
	public RequestInfo getRequestInfo() {
		return requestInfo;
	}
	public void setRequestInfo(RequestInfo requestInfo) {
		this.requestInfo = requestInfo;
	}
	public weaver.workflow.webservices.WorkflowRequestInfo getWorkflowRequestInfo() {
		return workflowRequestInfo;
	}
	public void setWorkflowRequestInfo(weaver.workflow.webservices.WorkflowRequestInfo workflowRequestInfo) {
		this.workflowRequestInfo = workflowRequestInfo;
	}
}
