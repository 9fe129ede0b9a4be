/*
 * Implements the person lookups as single-row queries on hrmresource through a JdbcTemplate
 * obtained once per instance from JdbcTemplateFactory. Each lookup returns the row as a column map
 * and logs the message instead of throwing when the query fails.
 */
package com.zalmevel.ningb.soa.workflow.request.dao.impl;

import com.zalmevel.ningb.dao.DataAccessException;
import com.zalmevel.ningb.jdbc.core.JdbcTemplate;
import com.zalmevel.ningb.jdbc.oa.JdbcTemplateFactory;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.workflow.request.dao.WorkflowRequestDao;

import java.util.Map;

import org.apache.commons.logging.Log;

public class WorkflowRequestDaoImpl implements WorkflowRequestDao {
	private static final Log logger = LogFactory.getLog(WorkflowRequestDaoImpl.class);

	private JdbcTemplate jdbcTemplate;
	
	public WorkflowRequestDaoImpl() {
		// The template is fetched once, in the constructor, and shared by all three lookups.
		jdbcTemplate = JdbcTemplateFactory.getJdbcTemplate();
	}

	@Override
	public Map<String, Object> getUser(String userid) {
		Map<String, Object> result = null;

		try {
			String sql = "select * from hrmresource where id = ?";

			result = jdbcTemplate.queryForMap(sql, userid);
		} catch (DataAccessException e) {
			logger.error("getUser Exception: " + e.getMessage());
		}

		return result;
	}

	@Override
	public Map<String, Object> getUserByWorkcode(String workcode) {
		Map<String, Object> result = null;

		try {
			String sql = "select * from hrmresource where workcode = ?";

			result = jdbcTemplate.queryForMap(sql, workcode);
		} catch (DataAccessException e) {
			// Only DataAccessException is caught, so other runtime exceptions propagate to the
			// caller.
			logger.error("getUserByWorkcode Exception: " + e.getMessage());
		}

		return result;
	}

	@Override
	public Map<String, Object> getUserByLoginid(String loginid) {
		Map<String, Object> result = null;

		try {
			String sql = "select * from hrmresource where loginid = ?";

			result = jdbcTemplate.queryForMap(sql, loginid);
		} catch (Exception e) {
			logger.error("getUserByLoginid Exception: " + e.getMessage());
		}

		return result;
	}
}
