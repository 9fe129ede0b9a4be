/*
 * Pairs a name with two WorkflowRequestRule references, rule and ruleOut, in a serializable bean;
 * the setters store the objects as given and nothing is validated.
 */
package com.zalmevel.ningb.soa.workflow.request.entity;

import java.io.Serializable;

public class WorkflowRequestCode implements Serializable  {
	private static final long serialVersionUID = 1L;
	private String name;
	private WorkflowRequestRule rule;
	private WorkflowRequestRule ruleOut;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public WorkflowRequestRule getRule() {
		return rule;
	}
	public void setRule(WorkflowRequestRule rule) {
		this.rule = rule;
	}
	public WorkflowRequestRule getRuleOut() {
		return ruleOut;
	}
	public void setRuleOut(WorkflowRequestRule ruleOut) {
		this.ruleOut = ruleOut;
	}
}
