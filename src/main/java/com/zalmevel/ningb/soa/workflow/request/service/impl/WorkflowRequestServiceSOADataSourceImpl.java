/*
 * Implements the request service with saveRequest and createRequest each returning null without
 * touching the facade; a caller gets no result object and must check for null.
 */
package com.zalmevel.ningb.soa.workflow.request.service.impl;

import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestFacade;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestResult;
import com.zalmevel.ningb.soa.workflow.request.service.WorkflowRequestService;

public class WorkflowRequestServiceSOADataSourceImpl implements WorkflowRequestService {

	@Override
	public WorkflowRequestResult<Integer> saveRequest(WorkflowRequestFacade info) {
		return null;
	}

	@Override
	public WorkflowRequestResult<Integer> createRequest(WorkflowRequestFacade info) {
		return null;
	}
}
