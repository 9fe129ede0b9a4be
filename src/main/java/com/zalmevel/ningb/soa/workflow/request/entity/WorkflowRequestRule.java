package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;

/**
 * One rule of a code in workflow-codes.xml: the code and message it translates to.
 */
public class WorkflowRequestRule implements Serializable  {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
