/*
 * Serializable carrier for the outcome of a form mode operation: a task, a string code, a message
 * and a payload of caller-chosen type T, all set and read through plain accessors with no checks.
 */
package com.zalmevel.ningb.soa.formmode.entity;

import java.io.Serializable;

/**
 * 自定义表单操作结果对象类
 */
public class FormModeResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private String task;

	/**
	 * "0" for success; a negative code names the step that failed.
	 */
	private String code;

	private String message;

	/**
	 * Typed by the caller through T; stays null until setData is called.
	 */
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
