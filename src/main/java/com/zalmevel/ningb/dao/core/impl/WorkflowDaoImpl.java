/*
 * Looks up, in the workflow metadata tables, the storage table names, field ids and select-option
 * lists that belong to a workflow's form. Each lookup comes in three forms: keyed by workflow id,
 * which workflow_base.formid turns into a form id; by request id, which workflow_requestbase first
 * turns into a workflow id; or by form id directly. The detail-field and detail-option methods
 * first call the matching getDetailTablename* method to turn an order number into a detail table
 * name, then filter on that name. All queries go through one JdbcTemplate chosen at construction.
 * A DataAccessException is logged and the method returns null instead of throwing.
 */
package com.zalmevel.ningb.dao.core.impl;

import com.zalmevel.ningb.dao.DataAccessException;
import com.zalmevel.ningb.dao.core.WorkflowDao;
import com.zalmevel.ningb.jdbc.core.JdbcTemplate;
import com.zalmevel.ningb.jdbc.core.ResultSetExtractor;
import com.zalmevel.ningb.jdbc.oa.JdbcTemplateFactory;
import com.zalmevel.ningb.logging.LogFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class WorkflowDaoImpl implements WorkflowDao {
	private static final Log logger = LogFactory.getLog(WorkflowDaoImpl.class);
	/**
	 * Set once by a constructor and used by every query, so the data source chosen at construction
	 * serves every lookup of this instance; nothing else is cached between calls.
	 */
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Takes the factory's default template.
	 */
	public WorkflowDaoImpl(){
		jdbcTemplate = JdbcTemplateFactory.getJdbcTemplate();
	}

	/**
	 * Takes the template the factory returns for dataSourceId.
	 */
	public WorkflowDaoImpl(String dataSourceId){
		jdbcTemplate = JdbcTemplateFactory.getJdbcTemplate(dataSourceId);
	}
	
	@Override
	public List<String> getTablenames(String workflowid) {
		// Stays null if the query throws a DataAccessException, so a null result means the lookup
		// failed, not that no tables exist.
		List<String> list = null;
		try{
			// The main table gets a constant orderid of 0 so that, after the outer sort, it comes
			// before the detail tables, which keep their own orderid. Example: a main table M with
			// detail tables D1 (orderid 1) and D2 (orderid 2) yields [M, D1, D2]. A detail table
			// that also has orderid 0 ties with M, and the sort does not fix which comes first.
			// The union also drops rows whose (tablename, orderid) pair repeats.
			String sql = "select tablename from (" +
							"select a.tablename, 0 orderid " +
							"from workflow_bill a join workflow_base b on a.id = b.formid " +
							"where b.id = ? " +
							"union " +
							"select tablename, orderid " +
							"from workflow_billdetailtable " +
							"where billid = (" +
							"select formid " +
							"from workflow_base " +
							"where id = ?" +
						")) a order by orderid asc ";
			// workflowid is bound twice, once for the ? in each union branch, in the order the
			// placeholders appear.
			list = jdbcTemplate.queryForList(sql, String.class, new Object[] {workflowid, workflowid});
		} catch(DataAccessException exception){
			logger.error("getTablenames Exception: " + exception.getMessage());
		}
		return list;
	}
	
	@Override
	public List<String> getTablenamesByRequestid(String requestid) {
		List<String> list = null;
		try{
			// Same shape as getTablenames, but both branches reach the workflow id through
			// workflow_requestbase, so each branch repeats that nested lookup and requestid is
			// bound twice.
			String sql = 
				"select tablename from (" +
					"select a.tablename, 0 orderid " +
					"from workflow_bill a join workflow_base b on a.id = b.formid " +
					"where b.id = (select workflowid from workflow_requestbase where requestid = ?) " +
					"union " +
					"select tablename, orderid " +
					"from workflow_billdetailtable " +
					"where billid = (select formid from workflow_base where id = (select workflowid from workflow_requestbase where requestid = ?)" +
				")) a order by orderid asc ";
			list = jdbcTemplate.queryForList(sql, String.class, new Object[] {requestid, requestid});
		}catch(DataAccessException exception){
			logger.error("getTablenamesByRequestid Exception: " + exception.getMessage());
		}
		return list;
	}

	@Override
	public List<String> getTablenamesByFormid(String formid) {
		List<String> list = null;
		try{
			// No join is needed here because formid is already the workflow_bill id and the billid
			// of its detail tables.
			String sql = 
				"select tablename from (" +
					"select tablename, 0 orderid " +
					"from workflow_bill " +
					"where id = ? " +
					"union " +
					"select tablename, orderid " +
					"from workflow_billdetailtable " +
					"where billid = ?" +
				") a order by orderid asc ";
			list = jdbcTemplate.queryForList(sql, String.class, new Object[] {formid, formid});
		}catch(DataAccessException exception){
			logger.error("getTablenamesByFormid Exception: " + exception.getMessage());
		}
		return list;
	}
	
	@Override
	public String getTablename(String workflowid) {
		String tablename = null;
		try{
			// Joins workflow_base to workflow_bill through formid to get only the main table of
			// the workflow's form; detail tables are not included.
			String sql = "select a.tablename from workflow_bill a join workflow_base b on a.id = b.formid where b.id = ?";
			tablename = jdbcTemplate.queryForObject(sql, String.class, workflowid);
		} catch(DataAccessException exception){
			logger.error("getTablename Exception: " + exception.getMessage());
		}
		return tablename;
	}

	@Override
	public String getTablenameByRequestid(String requestid) {
		String tablename = null;
		try{
			// Same join as getTablename, with the workflow id first read from workflow_requestbase
			// for this request.
			String sql = "select a.tablename from workflow_bill a join workflow_base b on a.id = b.formid where b.id = (select workflowid from workflow_requestbase where requestid = ?)";
			tablename = jdbcTemplate.queryForObject(sql, String.class, requestid);
		}catch(DataAccessException exception){
			logger.error("getTablenameByRequestid Exception: " + exception.getMessage());
		}
		return tablename;
	}
	
	@Override
	public String getTablenameByFormid(String formid) {
		String tablename = null;
		try{
			// formid is the workflow_bill key itself, so no join is needed.
			String sql = "select tablename from workflow_bill where id = ?";
			tablename = jdbcTemplate.queryForObject(sql, String.class, formid);
		}catch(DataAccessException exception){
			logger.error("getTablenameByFormid Exception: " + exception.getMessage());
		}
		return tablename;
	}
	
	@Override
	public List<String> getDetailTablenames(String workflowid) {
		List<String> list = null;
		try{
			// Returns only the detail tables of the workflow's form, sorted by orderid. Unlike
			// getTablenames, the main table is not in this list.
			String sql = "select tablename from workflow_billdetailtable where billid = (select formid from workflow_base where id = ?) order by orderid asc ";
			list = jdbcTemplate.queryForList(sql, String.class, new Object[] {workflowid});
		} catch(DataAccessException exception){
			logger.error("getDetailTablenames Exception: " + exception.getMessage());
		}
		return list;
	}
	
	@Override
	public List<String> getDetailTablenamesByRequestid(String requestid) {
		List<String> list = null;
		try{
			// The form id is reached in two steps, request to workflow to form, before the detail
			// tables are read.
			String sql = "select tablename from workflow_billdetailtable where billid = (select formid from workflow_base where id = (select workflowid from workflow_requestbase where requestid = ?)) order by orderid asc ";
			list = jdbcTemplate.queryForList(sql, String.class, new Object[] {requestid});
		} catch(DataAccessException exception){
			logger.error("getDetailTablenameByRequestid Exception: " + exception.getMessage());
		}
		return list;
	}

	@Override
	public List<String> getDetailTablenamesByFormid(String formid) {
		List<String> list = null;
		try{
			// The form id is compared straight against billid.
			String sql = "select tablename from workflow_billdetailtable where billid = ? order by orderid asc ";
			list = jdbcTemplate.queryForList(sql, String.class, new Object[] {formid});
		} catch(DataAccessException exception){
			logger.error("getDetailTablenameByFormid Exception: " + exception.getMessage());
		}
		return list;
	}
	
	@Override
	public String getDetailTablename(String workflowid, int orderid) {
		String detailTablename = null;
		try{
			// Picks one detail table of the workflow's form by its orderid. Example: orderid 2
			// selects the workflow_billdetailtable row whose billid equals the form id and whose
			// orderid is 2. getFieldids and getFieldSelect use this name as their detailtable
			// filter.
			String sql = "select tablename from workflow_billdetailtable where billid = (select formid from workflow_base where id = ?) and orderid = ?";
			// Arguments are passed as varargs in placeholder order: workflowid, then orderid.
			detailTablename = jdbcTemplate.queryForObject(sql, String.class, workflowid, orderid);
		} catch(DataAccessException exception){
			logger.error("getDetailTablename Exception: " + exception.getMessage());
		}
		return detailTablename;
	}
	
	@Override
	public String getDetailTablenameByRequestid(String requestid, int orderid) {
		String detailTablename = null;
		try{
			String sql = "select tablename from workflow_billdetailtable where billid = (select formid from workflow_base where id = (select workflowid from workflow_requestbase where requestid = ?)) and orderid = ?";
			// Arguments follow placeholder order: requestid for the nested lookup, then orderid.
			detailTablename = jdbcTemplate.queryForObject(sql, String.class, requestid, orderid);
		} catch(DataAccessException exception){
			logger.error("getDetailTablenameByRequestid Exception: " + exception.getMessage());
		}
		return detailTablename;
	}
	
	@Override
	public String getDetailTablenameByFormid(String formid, int orderid) {
		String detailTablename = null;
		try{
			String sql = "select tablename from workflow_billdetailtable where billid = ? and orderid = ?";
			// Arguments follow placeholder order: formid, then orderid.
			detailTablename = jdbcTemplate.queryForObject(sql, String.class, formid, orderid);
		} catch(DataAccessException exception){
			logger.error("getDetailTablenameByFormid Exception: " + exception.getMessage());
		}
		return detailTablename;
	}

	@Override
	public Map<String, String> getFieldids(String workflowid, int type, Integer orderid) {
		Map<String, String> map = null;
		try{
			// type picks the field set. 0 returns every field of the form, 1 only viewtype 0
			// fields, and 2 only viewtype 1 fields of the detail table at orderid. Any other value
			// runs no query and leaves map null.
			if(type == 0){
				// The rows come sorted by viewtype, then id, but they are collected into a HashMap
				// keyed by fieldname, so that order is lost. When names repeat, the row read last
				// wins. Example: "amount" with id 10 (viewtype 0) and id 25 (viewtype 1) ends as
				// "amount" -> "25".
				String sql = "select id, fieldname from workflow_billfield a where billid = (select formid from workflow_base where id = ?) order by viewtype, id";
				map = jdbcTemplate.query(sql, new Object[] {workflowid}, new ResultSetExtractor<Map<String, String>>() {
					public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
						// Builds a map from fieldname to field id, both as strings.
						Map<String, String> map = new HashMap<String, String>();
						while(rs.next()) {
							String fieldid = rs.getString("id");
							String fieldname = rs.getString("fieldname");
							// A null id or name becomes "". Rows with a null fieldname therefore
							// all share the key "", and the last such row keeps its id.
							fieldid = (fieldid == null || "".equals(fieldid)) ? "" : fieldid;
							fieldname = (fieldname == null || "".equals(fieldname)) ? "" : fieldname;
							map.put(fieldname, fieldid);
						}
						return map;
					}
				});
			}else if(type == 1){
				String sql = "select id, fieldname from workflow_billfield a where billid = (select formid from workflow_base where id = ?) and viewtype = 0 order by id";
				map = jdbcTemplate.query(sql, new Object[] {workflowid}, new ResultSetExtractor<Map<String, String>>() {
					public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, String> map = new HashMap<String, String>();
						while(rs.next()) {
							String fieldid = rs.getString("id");
							String fieldname = rs.getString("fieldname");
							fieldid = (fieldid == null || "".equals(fieldid)) ? "" : fieldid;
							fieldname = (fieldname == null || "".equals(fieldname)) ? "" : fieldname;
							map.put(fieldname, fieldid);
						}
						return map;
					}
				});
			}else if(type == 2){
				// The Integer orderid is unboxed to int here, so a null orderid raises a
				// NullPointerException, which the DataAccessException catch does not handle.
				// getDetailTablename catches its own query errors and returns null.
				String detailTablename = getDetailTablename(workflowid, orderid);

				// If no detail table has this orderid, no field query runs and the method returns
				// null rather than an empty map.
				if(detailTablename != null && !"".equals(detailTablename)){
					// A detail field must have viewtype 1 and carry the resolved table name in
					// detailtable. The array binds workflowid and detailTablename in placeholder
					// order.
					String sql = "select id, fieldname from workflow_billfield a where billid = (select formid from workflow_base where id = ?) and viewtype = 1 and detailtable = ? order by id";
					map = jdbcTemplate.query(sql, new Object[] {workflowid, detailTablename}, new ResultSetExtractor<Map<String, String>>() {
						public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							Map<String, String> map = new HashMap<String, String>();
							while(rs.next()) {
								String fieldid = rs.getString("id");
								String fieldname = rs.getString("fieldname");
								fieldid = (fieldid == null || "".equals(fieldid)) ? "" : fieldid;
								fieldname = (fieldname == null || "".equals(fieldname)) ? "" : fieldname;
								map.put(fieldname, fieldid);
							}
							return map;
						}
					});
				}
			}
		} catch(DataAccessException exception){
			// Errors from any branch end here. Only the message is logged, and map stays null
			// unless the query had already returned.
			logger.error("getFieldids Exception: " + exception.getMessage());
		}
		
		return map;
	}

	@Override
	public Map<String, String> getFieldidsByRequestid(String requestid, int type, Integer orderid) {
		Map<String, String> map = null;
		try{
			if(type == 0){
				// Same three-way choice as getFieldids, with the workflow id read from
				// workflow_requestbase for this request; the result again keys field ids by
				// fieldname.
				String sql = "select id, fieldname from workflow_billfield a where billid = (select formid from workflow_base where id = (select workflowid from workflow_requestbase where requestid = ?)) order by viewtype, id";
				map = jdbcTemplate.query(sql, new Object[] {requestid}, new ResultSetExtractor<Map<String, String>>() {
					public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, String> map = new HashMap<String, String>();
						while(rs.next()) {
							String fieldid = rs.getString("id");
							String fieldname = rs.getString("fieldname");
							fieldid = (fieldid == null || "".equals(fieldid)) ? "" : fieldid;
							fieldname = (fieldname == null || "".equals(fieldname)) ? "" : fieldname;
							map.put(fieldname, fieldid);
						}
						return map;
					}
				});
			}else if(type == 1){
				// Type 1 keeps only viewtype 0 fields, in id order before the HashMap discards it.
				String sql = "select id, fieldname from workflow_billfield a where billid = (select formid from workflow_base where id = (select workflowid from workflow_requestbase where requestid = ?)) and viewtype = 0 order by id";
				map = jdbcTemplate.query(sql, new Object[] {requestid}, new ResultSetExtractor<Map<String, String>>() {
					public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, String> map = new HashMap<String, String>();
						while(rs.next()) {
							String fieldid = rs.getString("id");
							String fieldname = rs.getString("fieldname");
							fieldid = (fieldid == null || "".equals(fieldid)) ? "" : fieldid;
							fieldname = (fieldname == null || "".equals(fieldname)) ? "" : fieldname;
							map.put(fieldname, fieldid);
						}
						return map;
					}
				});
			}else if(type == 2){
				// Uses the request-based detail lookup so that both queries resolve the same form
				// from requestid. A null orderid fails on unboxing here as well.
				String detailTablename = getDetailTablenameByRequestid(requestid, orderid);

				if(detailTablename != null && !"".equals(detailTablename)){
					// requestid is bound once inside the nested workflow lookup, then
					// detailTablename for the detailtable filter.
					String sql = "select id, fieldname from workflow_billfield a where billid = (select formid from workflow_base where id = (select workflowid from workflow_requestbase where requestid = ?)) and viewtype = 1 and detailtable = ? order by id";
					map = jdbcTemplate.query(sql, new Object[] {requestid, detailTablename}, new ResultSetExtractor<Map<String, String>>() {
						public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							Map<String, String> map = new HashMap<String, String>();
							while(rs.next()) {
								String fieldid = rs.getString("id");
								String fieldname = rs.getString("fieldname");
								fieldid = (fieldid == null || "".equals(fieldid)) ? "" : fieldid;
								fieldname = (fieldname == null || "".equals(fieldname)) ? "" : fieldname;
								map.put(fieldname, fieldid);
							}
							return map;
						}
					});
				}
			}
		} catch(DataAccessException exception){
			logger.error("getFieldidsByRequestid Exception: " + exception.getMessage());
		}
		
		return map;
	}
	
	@Override
	public Map<String, String> getFieldidsByFormid(String formid, int type, Integer orderid) {
		Map<String, String> map = null;
		try{
			if(type == 0){
				// The form id goes straight into billid, with the same type rules as getFieldids.
				String sql = "select id, fieldname from workflow_billfield a where billid = ? order by viewtype, id";
				map = jdbcTemplate.query(sql, new Object[] {formid}, new ResultSetExtractor<Map<String, String>>() {
					public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, String> map = new HashMap<String, String>();
						while(rs.next()) {
							String fieldid = rs.getString("id");
							String fieldname = rs.getString("fieldname");
							fieldid = (fieldid == null || "".equals(fieldid)) ? "" : fieldid;
							fieldname = (fieldname == null || "".equals(fieldname)) ? "" : fieldname;
							map.put(fieldname, fieldid);
						}
						return map;
					}
				});
			}else if(type == 1){
				String sql = "select id, fieldname from workflow_billfield a where billid = ? and viewtype = 0 order by id";
				map = jdbcTemplate.query(sql, new Object[] {formid}, new ResultSetExtractor<Map<String, String>>() {
					public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, String> map = new HashMap<String, String>();
						while(rs.next()) {
							String fieldid = rs.getString("id");
							String fieldname = rs.getString("fieldname");
							fieldid = (fieldid == null || "".equals(fieldid)) ? "" : fieldid;
							fieldname = (fieldname == null || "".equals(fieldname)) ? "" : fieldname;
							map.put(fieldname, fieldid);
						}
						return map;
					}
				});
			}else if(type == 2){
				// Resolves the detail table from the form id itself; no workflow or request lookup
				// takes part.
				String detailTablename = getDetailTablenameByFormid(formid, orderid);

				if(detailTablename != null && !"".equals(detailTablename)){
					// Matches on the form id plus the detail table name found above.
					String sql = "select id, fieldname from workflow_billfield a where billid = ? and viewtype = 1 and detailtable = ? order by id";
					map = jdbcTemplate.query(sql, new Object[] {formid, detailTablename}, new ResultSetExtractor<Map<String, String>>() {
						public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							Map<String, String> map = new HashMap<String, String>();
							while(rs.next()) {
								String fieldid = rs.getString("id");
								String fieldname = rs.getString("fieldname");
								fieldid = (fieldid == null || "".equals(fieldid)) ? "" : fieldid;
								fieldname = (fieldname == null || "".equals(fieldname)) ? "" : fieldname;
								map.put(fieldname, fieldid);
							}
							return map;
						}
					});
				}
			}
		} catch(DataAccessException exception){
			logger.error("getFieldidsByFormid Exception: " + exception.getMessage());
		}
		
		return map;
	}
	
	@Override
	public Map<String, Object> getFieldSelect(String workflowid, String fieldName, Boolean isDetail, Integer orderid) {
		Map<String, Object> map = null;
		try{
			// A null isDetail counts as false, so the main-field branch runs.
			if(isDetail != null && isDetail){
				// orderid is unboxed here, so it must be non-null whenever isDetail is true.
				String detailTablename = getDetailTablename(workflowid, orderid);
				
				// If no detail table matches, no option query runs and the method returns null.
				if(detailTablename != null && !"".equals(detailTablename)){
					// The innermost select gives the workflow's form id. viewtype 1 together with
					// the detail table name and fieldName picks the field, whose options come back
					// sorted by selectvalue. Because "in" accepts any number of field ids, options
					// of all matching fields are merged.
					String sql = 
						"select selectvalue, selectname from workflow_selectitem where fieldid in ( " +
							"select id from workflow_billfield where billid in ( " +
							"select a.id from workflow_bill a join workflow_base b on a.id = b.formid where b.id = ? " +
							") and viewtype = 1 and detailtable = ? and fieldname = ? " +
						") order by selectvalue";
					// This overload takes the extractor first and the parameters last, as varargs
					// in placeholder order: workflowid, detailTablename, fieldName.
					map = jdbcTemplate.query(sql, new ResultSetExtractor<Map<String, Object>>() {
						public Map<String, Object> extractData(ResultSet rs) throws SQLException, DataAccessException {
							// Maps each selectvalue to its selectname. The HashMap drops the
							// selectvalue order, and a value repeated across matched fields keeps
							// the name from the last row read.
							Map<String, Object> map = new HashMap<String, Object>();
							while(rs.next()) {
								String selectvalue = rs.getString("selectvalue");
								String selectname = rs.getString("selectname");
								// A null value or name becomes "", so options with a null
								// selectvalue collapse onto the key "".
								selectvalue = (selectvalue == null || "".equals(selectvalue)) ? "" : selectvalue;
								selectname = (selectname == null || "".equals(selectname)) ? "" : selectname;
								map.put(selectvalue, selectname);
							}
							return map;
						}
					}, workflowid, detailTablename, fieldName);
				}
			}else{
				// Main-field options need viewtype 0 and no detail table name. Only workflowid and
				// fieldName are bound.
				String sql =
					"select selectvalue, selectname from workflow_selectitem where fieldid in ( " +
						"select id from workflow_billfield where billid in ( " +
						"select a.id from workflow_bill a join workflow_base b on a.id = b.formid where b.id = ? " +
						") and viewtype = 0 and fieldname = ? " +
					") order by selectvalue";
				map = jdbcTemplate.query(sql, new ResultSetExtractor<Map<String, Object>>() {
					public Map<String, Object> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, Object> map = new HashMap<String, Object>();
						while(rs.next()) {
							String selectvalue = rs.getString("selectvalue");
							String selectname = rs.getString("selectname");
							selectvalue = (selectvalue == null || "".equals(selectvalue)) ? "" : selectvalue;
							selectname = (selectname == null || "".equals(selectname)) ? "" : selectname;
							map.put(selectvalue, selectname);
						}
						return map;
					}
				}, workflowid, fieldName);
			}
		} catch(DataAccessException exception){
			logger.error("getFieldSelect Exception: " + exception.getMessage());
		}
		
		return map;
	}
	
	@Override
	public Map<String, Object> getFieldSelectByRequestid(String requestid, String fieldName, Boolean isDetail, Integer orderid) {
		Map<String, Object> map = null;
		try{
			// Same rules as getFieldSelect: a null isDetail means main field, and the detail
			// branch needs a non-null orderid.
			if(isDetail != null && isDetail){
				// The detail table is resolved through the request so that it belongs to the same
				// form the option query reaches.
				String detailTablename = getDetailTablenameByRequestid(requestid, orderid);
				
				if(detailTablename != null && !"".equals(detailTablename)){
					// The form id comes from workflow_requestbase, then workflow_base, then
					// workflow_bill, inside the "in" subquery.
					String sql = 
						"select selectvalue, selectname from workflow_selectitem where fieldid in ( " +
							"select id from workflow_billfield where billid in ( " +
							"select a.id from workflow_bill a join workflow_base b on a.id = b.formid where b.id = (select workflowid from workflow_requestbase where requestid = ?) " +
							") and viewtype = 1 and detailtable = ? and fieldname = ? " +
						") order by selectvalue";
					map = jdbcTemplate.query(sql, new ResultSetExtractor<Map<String, Object>>() {
						public Map<String, Object> extractData(ResultSet rs) throws SQLException, DataAccessException {
							Map<String, Object> map = new HashMap<String, Object>();
							while(rs.next()) {
								String selectvalue = rs.getString("selectvalue");
								String selectname = rs.getString("selectname");
								selectvalue = (selectvalue == null || "".equals(selectvalue)) ? "" : selectvalue;
								selectname = (selectname == null || "".equals(selectname)) ? "" : selectname;
								map.put(selectvalue, selectname);
							}
							return map;
						}
					}, requestid, detailTablename, fieldName);
				}
			}else{
				// Main-field variant: viewtype 0 with requestid and fieldName bound in that order.
				String sql =
					"select selectvalue, selectname from workflow_selectitem where fieldid in ( " +
						"select id from workflow_billfield where billid in ( " +
						"select a.id from workflow_bill a join workflow_base b on a.id = b.formid where b.id = (select workflowid from workflow_requestbase where requestid = ?) " +
						") and viewtype = 0 and fieldname = ? " +
					") order by selectvalue";
				map = jdbcTemplate.query(sql, new ResultSetExtractor<Map<String, Object>>() {
					public Map<String, Object> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, Object> map = new HashMap<String, Object>();
						while(rs.next()) {
							String selectvalue = rs.getString("selectvalue");
							String selectname = rs.getString("selectname");
							selectvalue = (selectvalue == null || "".equals(selectvalue)) ? "" : selectvalue;
							selectname = (selectname == null || "".equals(selectname)) ? "" : selectname;
							map.put(selectvalue, selectname);
						}
						return map;
					}
				}, requestid, fieldName);
			}
		} catch(DataAccessException exception){
			logger.error("getFieldSelectByRequestid Exception: " + exception.getMessage());
		}
		
		return map;
	}
	
	@Override
	public Map<String, Object> getFieldSelectByFormid(String formid, String fieldName, Boolean isDetail, Integer orderid) {
		Map<String, Object> map = null;
		try{
			// Same isDetail rules as the other getFieldSelect methods, keyed directly by form id.
			if(isDetail != null && isDetail){
				String detailTablename = getDetailTablenameByFormid(formid, orderid);
				
				if(detailTablename != null && !"".equals(detailTablename)){
					// Here the single ? inside "billid in (?)" is the form id itself, so the field
					// filter compares against just that one value.
					String sql = 
						"select selectvalue, selectname from workflow_selectitem where fieldid in ( " +
							"select id from workflow_billfield where billid in ( " +
							"? " +
							") and viewtype = 1 and detailtable = ? and fieldname = ? " +
						") order by selectvalue";
					map = jdbcTemplate.query(sql, new ResultSetExtractor<Map<String, Object>>() {
						public Map<String, Object> extractData(ResultSet rs) throws SQLException, DataAccessException {
							Map<String, Object> map = new HashMap<String, Object>();
							while(rs.next()) {
								String selectvalue = rs.getString("selectvalue");
								String selectname = rs.getString("selectname");
								selectvalue = (selectvalue == null || "".equals(selectvalue)) ? "" : selectvalue;
								selectname = (selectname == null || "".equals(selectname)) ? "" : selectname;
								map.put(selectvalue, selectname);
							}
							return map;
						}
					}, formid, detailTablename, fieldName);
				}
			}else{
				// Main-field variant bound with formid, then fieldName. Results are keyed by
				// selectvalue, as in the other option lookups.
				String sql =
					"select selectvalue, selectname from workflow_selectitem where fieldid in ( " +
						"select id from workflow_billfield where billid in ( " +
						"? " +
						") and viewtype = 0 and fieldname = ? " +
					") order by selectvalue";
				map = jdbcTemplate.query(sql, new ResultSetExtractor<Map<String, Object>>() {
					public Map<String, Object> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, Object> map = new HashMap<String, Object>();
						while(rs.next()) {
							String selectvalue = rs.getString("selectvalue");
							String selectname = rs.getString("selectname");
							selectvalue = (selectvalue == null || "".equals(selectvalue)) ? "" : selectvalue;
							selectname = (selectname == null || "".equals(selectname)) ? "" : selectname;
							map.put(selectvalue, selectname);
						}
						return map;
					}
				}, formid, fieldName);
			}
		} catch(DataAccessException exception){
			logger.error("getFieldSelectByFormid Exception: " + exception.getMessage());
		}
		
		// Null here means the query failed, no detail table matched, or a DataAccessException was
		// logged.
		return map;
	}
}
