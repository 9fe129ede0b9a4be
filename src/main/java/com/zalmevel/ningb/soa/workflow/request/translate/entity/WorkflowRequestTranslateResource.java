/*
 * Carries the parsed return-code map between the facade, which fills it from workflow-codes.xml,
 * and the translator, which reads entries by translation key.
 */
package com.zalmevel.ningb.soa.workflow.request.translate.entity;

import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestCode;

import java.io.Serializable;
import java.util.Map;

/**
 * @name 工作流Request操作翻译数据源实体类
 * @description 对工作流Request操作翻译提供对应的数据源实体类
 */
public class WorkflowRequestTranslateResource implements Serializable {
	
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 工作流操作翻译代码
	 */
	private Map<String, WorkflowRequestCode> code;
	
	/*
	 * (non-Javadoc)
	 * Getter and Setter methods
	 */
	public Map<String, WorkflowRequestCode> getCode() {
		return code;
	}
	
	/**
	 * The map is null when parsing failed, and the translator then logs this and returns no
	 * result.
	 */
	public void setCode(Map<String, WorkflowRequestCode> code) {
		this.code = code;
	}
}
