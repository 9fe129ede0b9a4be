/*
 * Looks up one person record as a column map by internal id, work code, or login id.
 */
package com.zalmevel.ningb.soa.workflow.request.dao;

import java.util.Map;

public interface WorkflowRequestDao {
	public Map<String, Object> getUser(String userid);
	
	public Map<String, Object> getUserByWorkcode(String workcode);
	
	public Map<String, Object> getUserByLoginid(String loginid);
}
