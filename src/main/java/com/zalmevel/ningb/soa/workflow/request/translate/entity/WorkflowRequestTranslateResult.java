/*
 * Serializable bean holding one translated outcome of a workflow request operation: the task, the
 * key name the translation was found under, and the resulting code and message. All four are plain
 * strings, set and read without any checks.
 */
package com.zalmevel.ningb.soa.workflow.request.translate.entity;

import java.io.Serializable;

/**
 * @name 工作流Request操作翻译结果实体类
 * @description 翻译后的任务、键名、返回码与信息
 */
public class WorkflowRequestTranslateResult implements Serializable {
	
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 操作任务
	 */
	private String task;
	
	/**
	 * 翻译键名
	 */
	private String name;
	
	/**
	 * 返回码
	 */
	private String code;
	
	/**
	 * 返回信息
	 */
	private String message;
	
	/*
	 * (non-Javadoc)
	 * Getter and Setter methods
	 */
	public String getTask() {
		return task;
	}
	
	public void setTask(String task) {
		this.task = task;
	}
	
	/**
	 * Kept apart from code, so the key looked up and the code it yields can differ.
	 */
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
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
}
