package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;

/**
 * Result of one request call: the task, the translated code and message, and the data (the
 * request id) when there is one.
 */
public class WorkflowRequestResult<T> implements Serializable  {
	private static final long serialVersionUID = 1L;
	private String task;
	private String code;
	private String message;
	private T data;

	public String getTask() {
		return task;
	}
	public void setTask(String task) {
		this.task = task;
	}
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
	public T getData() {
		return data;
	}
	public void setData(T data) {
		this.data = data;
	}
}
