/*
 * Declares the save and create operations on a request facade, each returning a result typed by
 * Integer.
 */
package com.zalmevel.ningb.soa.workflow.request.service;

import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestFacade;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestResult;

public interface WorkflowRequestService {
	public WorkflowRequestResult<Integer> saveRequest(WorkflowRequestFacade info);
	
	public WorkflowRequestResult<Integer> createRequest(WorkflowRequestFacade info);
}
