/*
 * Submits a request through the platform RequestService and turns its string reply into a result
 * with WorkflowRequestServiceUtils.parseResponse. saveRequest clears the forward flag on the
 * facade's RequestInfo and then runs createRequest on the same facade. In each method an exception
 * is logged and replaced by parseResponse of Constant.WORKFLOW_EXCEPTION, not rethrown.
 */
package com.zalmevel.ningb.soa.workflow.request.service.impl;

import com.zalmevel.ningb.soa.workflow.Constant;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestFacade;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestResult;
import com.zalmevel.ningb.soa.workflow.request.service.WorkflowRequestService;
import com.zalmevel.ningb.soa.workflow.request.service.support.WorkflowRequestServiceUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import weaver.soa.workflow.request.RequestInfo;
import weaver.soa.workflow.request.RequestService;

public class WorkflowRequestServiceSOAImpl implements WorkflowRequestService {
	private static final Log logger = LogFactory.getLog(WorkflowRequestServiceSOAImpl.class);
	/**
	 * One RequestService per instance, created with it and shared by every call on that instance.
	 */
	private RequestService service = new RequestService();
	
	@Override
	public WorkflowRequestResult<Integer> saveRequest(WorkflowRequestFacade info) {
		WorkflowRequestResult<Integer> result = null;
		String task = "saveRequest";
		try {
			// A null info or a missing RequestInfo raises an exception on this line or the next,
			// and the catch below maps it to the exception result.
			RequestInfo requestInfo = info.getRequestInfo();
			// save only: do not forward to the next flow node
			requestInfo.setIsNextFlow("0");
			info.setRequestInfo(requestInfo);
			// The caller's RequestInfo keeps isNextFlow "0" after this returns, because the object
			// is changed in place, not copied.
			result = createRequest(info);
		} catch (Exception e) {
			result = WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE, task, Constant.WORKFLOW_EXCEPTION);
			logger.error("saveRequest Exception: ", e);
		}
		return result;
	}

	@Override
	public WorkflowRequestResult<Integer> createRequest(WorkflowRequestFacade info) {
		WorkflowRequestResult<Integer> result = null;
		String task = "createRequest";
		try {
			// RequestInfo is sent unchanged, so its isNextFlow value, whether set by the caller or
			// by saveRequest, goes through as it is.
			String response = service.createRequest(info.getRequestInfo());
			result = WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE, task, response);
		} catch (Exception e) {
			result = WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE, task, Constant.WORKFLOW_EXCEPTION);
			// The null checks keep the logging step itself from throwing when info or its
			// RequestInfo is missing.
			logger.error(String.format(task + " ForwardNextFlow = %s Exception: ", info == null || info.getRequestInfo() == null ? null : info.getRequestInfo().getIsNextFlow()) , e);
		}
		return result;
	}
}
