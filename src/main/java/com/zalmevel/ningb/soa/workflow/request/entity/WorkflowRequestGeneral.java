package com.zalmevel.ningb.soa.workflow.request.entity;

import java.util.List;
import java.util.Map;

/**
 * Header values with the main fields by name and the detail rows by table id; both maps stay
 * null until set.
 */
public class WorkflowRequestGeneral extends WorkflowRequestBase {
	private static final long serialVersionUID = 1L;
	private Map<String, String> mainMap;
	private Map<String, List<Map<String, String>>> detailMap;

	public Map<String, String> getMainMap() {
		return mainMap;
	}
	public void setMainMap(Map<String, String> mainMap) {
		this.mainMap = mainMap;
	}
	public Map<String, List<Map<String, String>>> getDetailMap() {
		return detailMap;
	}
	public void setDetailMap(Map<String, List<Map<String, String>>> detailMap) {
		this.detailMap = detailMap;
	}
}
