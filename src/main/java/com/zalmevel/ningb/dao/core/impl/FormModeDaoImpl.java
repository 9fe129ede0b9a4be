/*
 * Answers the FormModeDao lookups with SQL run through one JdbcTemplate, which JdbcTemplateFactory
 * supplies at construction. Mode-keyed methods turn the mode id into a form id with a modeinfo
 * subquery or join. The ByFormid twins use the form id as the bill id directly, so both reach the
 * same workflow_bill, workflow_billdetailtable, workflow_billfield and workflow_selectitem rows.
 * Field and select lookups for detail tables first call the matching getDetailTablename method to
 * turn orderid into a table name. Each method catches DataAccessException, logs only its message
 * and returns null.
 */
package com.zalmevel.ningb.dao.core.impl;

import com.zalmevel.ningb.dao.DataAccessException;
import com.zalmevel.ningb.dao.core.FormModeDao;
import com.zalmevel.ningb.jdbc.core.JdbcTemplate;
import com.zalmevel.ningb.jdbc.core.ResultSetExtractor;
import com.zalmevel.ningb.jdbc.oa.JdbcTemplateFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FormModeDaoImpl implements FormModeDao {
    /**
     * The logger is named after the FormModeDao interface, not this class, and only e.getMessage()
     * is written, so stack traces are not logged.
     */
    private static final Log logger = LogFactory.getLog(FormModeDao.class);

    /**
     * Set once by a constructor and shared by every query in this class; which database it reaches
     * is up to JdbcTemplateFactory.
     */
    private JdbcTemplate jdbcTemplate;

    /** Reads every option row of a select field into a selectvalue → selectname map. */
    private static final ResultSetExtractor<Map<String, Object>> SELECT_EXTRACTOR = new ResultSetExtractor<Map<String, Object>>() {
        @Override
        public Map<String, Object> extractData(ResultSet rs) throws SQLException, DataAccessException {
            // A new map for each call, so the shared static extractor carries nothing from one
            // query to the next.
            Map<String, Object> map = new HashMap<String, Object>();

            while (rs.next()) {
                String selectvalue = rs.getString("selectvalue");
                String selectname = rs.getString("selectname");
                // A null value or name becomes "". When two rows share a selectvalue, the later
                // row's name replaces the earlier one. The HashMap keeps no selectvalue order
                // despite the SQL ordering.
                map.put(selectvalue == null ? "" : selectvalue, selectname == null ? "" : selectname);
            }

            return map;
        }
    };

    /**
     * Takes the factory's default template.
     */
    public FormModeDaoImpl() {
        jdbcTemplate = JdbcTemplateFactory.getJdbcTemplate();
    }

    /**
     * dataSourceId is handed to JdbcTemplateFactory to choose the template.
     */
    public FormModeDaoImpl(String dataSourceId) {
        jdbcTemplate = JdbcTemplateFactory.getJdbcTemplate(dataSourceId);
    }

    @Override
    public Integer getFormid(String modeid) {
        Integer formid = null;

        try {
            String sql = "select formid from modeinfo where id = ?";
            // modeinfo.formid is converted to Integer; on DataAccessException the null set above
            // is returned.
            formid = jdbcTemplate.queryForObject(sql, Integer.class, modeid);
        } catch (DataAccessException e) {
            logger.error("getFormid Exception: " + e.getMessage());
        }

        return formid;
    }

    @Override
    public List<String> getTablenames(String modeid) {
        List<String> list = null;

        try {
            // The main table gets the constant orderid 0 and detail tables keep their stored
            // orderid, so ascending order puts the main table ahead of detail tables numbered
            // above 0. For example, main table M with detail tables D1 (orderid 1) and D2 (orderid
            // 2) gives [M, D1, D2]. UNION also drops duplicate (tablename, orderid) pairs.
            String sql = "select tablename from (select a.tablename, 0 orderid from workflow_bill a join modeinfo b on a.id = b.formid where b.id = ? union select tablename, orderid from workflow_billdetailtable where billid = (select formid from modeinfo where id = ?)) a order by orderid asc ";
            // modeid is bound twice, once for each ? in the union.
            list = jdbcTemplate.queryForList(sql, String.class, modeid, modeid);
        } catch (DataAccessException e) {
            logger.error("getTablenames Exception: " + e.getMessage());
        }

        return list;
    }

    @Override
    public List<String> getTablenamesByFormid(String formid) {
        List<String> list = null;

        try {
            // Same union keyed by form id: workflow_bill.id and workflow_billdetailtable.billid
            // both take formid.
            String sql = "select tablename from (select tablename, 0 orderid from workflow_bill where id = ? union select tablename, orderid from workflow_billdetailtable where billid = ?) a order by orderid asc ";
            list = jdbcTemplate.queryForList(sql, String.class, formid, formid);
        } catch (DataAccessException e) {
            logger.error("getTablenamesByFormid Exception: " + e.getMessage());
        }

        return list;
    }

    @Override
    public String getTablename(String modeid) {
        String tablename = null;

        try {
            // Reads only the main table through modeinfo.formid; detail tables are not part of
            // this result.
            String sql = "select a.tablename from workflow_bill a join modeinfo b on a.id = b.formid where b.id = ?";
            tablename = jdbcTemplate.queryForObject(sql, String.class, modeid);
        } catch (DataAccessException e) {
            logger.error("getTablename Exception: " + e.getMessage());
        }

        return tablename;
    }

    @Override
    public String getTablenameByFormid(String formid) {
        String tablename = null;

        try {
            String sql = "select tablename from workflow_bill where id = ?";
            tablename = jdbcTemplate.queryForObject(sql, String.class, formid);
        } catch (DataAccessException e) {
            logger.error("getTablenameByFormid Exception: " + e.getMessage());
        }

        return tablename;
    }

    @Override
    public List<String> getDetailTablenames(String modeid) {
        List<String> list = null;

        try {
            // Detail tables only, by ascending orderid; unlike getTablenames the main table is
            // left out.
            String sql = "select tablename from workflow_billdetailtable where billid = (select formid from modeinfo where id = ?) order by orderid asc ";
            list = jdbcTemplate.queryForList(sql, String.class, modeid);
        } catch (DataAccessException e) {
            logger.error("getDetailTablenames Exception: " + e.getMessage());
        }

        return list;
    }

    @Override
    public List<String> getDetailTablenamesByFormid(String formid) {
        List<String> list = null;

        try {
            // billid is the form id itself, so no modeinfo subquery is needed.
            String sql = "select tablename from workflow_billdetailtable where billid = ? order by orderid asc ";
            list = jdbcTemplate.queryForList(sql, String.class, formid);
        } catch (DataAccessException e) {
            logger.error("getDetailTablenameByFormid Exception: " + e.getMessage());
        }

        return list;
    }

    @Override
    public String getDetailTablename(String modeid, int orderid) {
        String detailTablename = null;

        try {
            // Both the subquery's form id and orderid must match. getFieldids and getFieldSelect
            // call this method to resolve their detail table.
            String sql = "select tablename from workflow_billdetailtable where billid = (select formid from modeinfo where id = ?) and orderid = ?";
            detailTablename = jdbcTemplate.queryForObject(sql, String.class, modeid, orderid);
        } catch (DataAccessException e) {
            logger.error("getDetailTablename Exception: " + e.getMessage());
        }

        return detailTablename;
    }

    @Override
    public String getDetailTablenameByFormid(String formid, int orderid) {
        String detailTablename = null;

        try {
            // Form-keyed twin used by getFieldidsByFormid and getFieldSelectByFormid.
            String sql = "select tablename from workflow_billdetailtable where billid = ? and orderid = ?";
            detailTablename = jdbcTemplate.queryForObject(sql, String.class, formid, orderid);
        } catch (DataAccessException e) {
            logger.error("getDetailTablenameByFormid Exception: " + e.getMessage());
        }

        return detailTablename;
    }

    @Override
    public Map<String, String> getFieldids(String modeid, int type, Integer orderid) {
        Map<String, String> map = null;

        try {
            // type 0 reads every field of the form, type 1 reads only main fields, and type 2
            // reads only the fields of the detail table at orderid. Any other type runs no query
            // and returns null.
            if (type == 0) {
                // Rows come main fields first (viewtype 0) and then detail fields, and later puts
                // win. A detail field sharing a name with a main field therefore replaces the main
                // id: main amount id 10 and detail amount id 25 leave amount → 25.
                String sql = "select id, fieldname from workflow_billfield a where billid = (select formid from modeinfo where id = ?) order by viewtype, id";
                map = jdbcTemplate.query(sql, new Object[] { modeid }, new ResultSetExtractor<Map<String, String>>() {
                    @Override
                    public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        Map<String, String> map = new HashMap<String, String>();

                        while (rs.next()) {
                            String fieldid = rs.getString("id");
                            String fieldname = rs.getString("fieldname");
                            // Null and empty are both stored as "". All rows without a fieldname
                            // collapse onto the single key "", and the last such row wins.
                            if (fieldid == null || "".equals(fieldid)) {
                                fieldid = "";
                            }
                            if (fieldname == null || "".equals(fieldname)) {
                                fieldname = "";
                            }
                            // Keyed by fieldname, giving a name → id map of strings.
                            map.put(fieldname, fieldid);
                        }

                        return map;
                    }
                });
            } else if (type == 1) {
                // 主字段
                String sql = "select id, fieldname from workflow_billfield a where billid = (select formid from modeinfo where id = ?) and viewtype = 0 order by id";
                // Main-table fields only, so detail fields cannot overwrite them here.
                map = jdbcTemplate.query(sql, new Object[] { modeid }, new ResultSetExtractor<Map<String, String>>() {
                    @Override
                    public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        Map<String, String> map = new HashMap<String, String>();

                        while (rs.next()) {
                            String fieldid = rs.getString("id");
                            String fieldname = rs.getString("fieldname");
                            if (fieldid == null || "".equals(fieldid)) {
                                fieldid = "";
                            }
                            if (fieldname == null || "".equals(fieldname)) {
                                fieldname = "";
                            }
                            map.put(fieldname, fieldid);
                        }

                        return map;
                    }
                });
            } else if (type == 2) {
                // 明细表字段
                String detailTablename = getDetailTablename(modeid, orderid);
                // A null orderid fails auto-unboxing in the call above with NullPointerException,
                // which this method's DataAccessException catch does not handle. An unknown or
                // empty detail table leaves the map null and runs no query.
                if (detailTablename != null && !"".equals(detailTablename)) {
                    // Restricting to viewtype 1 and the resolved table name excludes fields of the
                    // other detail tables.
                    String sql = "select id, fieldname from workflow_billfield a where billid = (select formid from modeinfo where id = ?) and viewtype = 1 and detailtable = ? order by id";
                    map = jdbcTemplate.query(sql, new Object[] { modeid, detailTablename }, new ResultSetExtractor<Map<String, String>>() {
                        @Override
                        public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                            Map<String, String> map = new HashMap<String, String>();

                            while (rs.next()) {
                                String fieldid = rs.getString("id");
                                String fieldname = rs.getString("fieldname");
                                if (fieldid == null || "".equals(fieldid)) {
                                    fieldid = "";
                                }
                                if (fieldname == null || "".equals(fieldname)) {
                                    fieldname = "";
                                }
                                map.put(fieldname, fieldid);
                            }

                            return map;
                        }
                    });
                }
            }
        } catch (DataAccessException e) {
            // map is assigned only after a query returns, so a failure yields null rather than a
            // partial map.
            logger.error("getFieldids Exception: " + e.getMessage());
        }

        return map;
    }

    @Override
    public Map<String, String> getFieldidsByFormid(String formid, int type, Integer orderid) {
        Map<String, String> map = null;

        try {
            if (type == 0) {
                // Same three type cases as getFieldids, with formid bound directly as billid.
                String sql = "select id, fieldname from workflow_billfield a where billid = ? order by viewtype, id";
                map = jdbcTemplate.query(sql, new Object[] { formid }, new ResultSetExtractor<Map<String, String>>() {
                    @Override
                    public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        Map<String, String> map = new HashMap<String, String>();

                        while (rs.next()) {
                            String fieldid = rs.getString("id");
                            String fieldname = rs.getString("fieldname");
                            if (fieldid == null || "".equals(fieldid)) {
                                fieldid = "";
                            }
                            if (fieldname == null || "".equals(fieldname)) {
                                fieldname = "";
                            }
                            map.put(fieldname, fieldid);
                        }

                        return map;
                    }
                });
            } else if (type == 1) {
                // 主字段
                String sql = "select id, fieldname from workflow_billfield a where billid = ? and viewtype = 0 order by id";
                map = jdbcTemplate.query(sql, new Object[] { formid }, new ResultSetExtractor<Map<String, String>>() {
                    @Override
                    public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                        Map<String, String> map = new HashMap<String, String>();

                        while (rs.next()) {
                            String fieldid = rs.getString("id");
                            String fieldname = rs.getString("fieldname");
                            if (fieldid == null || "".equals(fieldid)) {
                                fieldid = "";
                            }
                            if (fieldname == null || "".equals(fieldname)) {
                                fieldname = "";
                            }
                            map.put(fieldname, fieldid);
                        }

                        return map;
                    }
                });
            } else if (type == 2) {
                // 明细表字段
                String detailTablename = getDetailTablenameByFormid(formid, orderid);
                // getDetailTablenameByFormid resolved orderid just above. A null or empty name
                // skips the field query, and null is returned.
                if (detailTablename != null && !"".equals(detailTablename)) {
                    String sql = "select id, fieldname from workflow_billfield a where billid = ? and viewtype = 1 and detailtable = ? order by id";
                    map = jdbcTemplate.query(sql, new Object[] { formid, detailTablename }, new ResultSetExtractor<Map<String, String>>() {
                        @Override
                        public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
                            Map<String, String> map = new HashMap<String, String>();

                            while (rs.next()) {
                                String fieldid = rs.getString("id");
                                String fieldname = rs.getString("fieldname");
                                if (fieldid == null || "".equals(fieldid)) {
                                    fieldid = "";
                                }
                                if (fieldname == null || "".equals(fieldname)) {
                                    fieldname = "";
                                }
                                map.put(fieldname, fieldid);
                            }

                            return map;
                        }
                    });
                }
            }
        } catch (DataAccessException e) {
            logger.error("getFieldidsByFormid Exception: " + e.getMessage());
        }

        return map;
    }

    @Override
    public Map<String, Object> getFieldSelect(String modeid, String fieldName, Boolean isDetail, Integer orderid) {
        Map<String, Object> map = null;

        try {
            // A null isDetail counts as false and selects main-table fields; orderid is read only
            // on the detail branch.
            if (isDetail != null && isDetail) {
                // A null orderid fails unboxing here with NullPointerException, outside the
                // DataAccessException catch.
                String detailTablename = getDetailTablename(modeid, orderid);
                if (detailTablename != null && !"".equals(detailTablename)) {
                    // fieldName must equal workflow_billfield.fieldname exactly. Options of every
                    // matching field id are gathered, so same-named fields in one detail table
                    // merge into one map.
                    String sql = "select selectvalue, selectname from workflow_selectitem where fieldid in ( select id from workflow_billfield where billid in ( select a.id from workflow_bill a join modeinfo b on a.id = b.formid where b.id = ? ) and viewtype = 1 and detailtable = ? and fieldname = ? ) order by selectvalue";
                    // Arguments bind in placeholder order: modeid, detailTablename, fieldName.
                    map = jdbcTemplate.query(sql, SELECT_EXTRACTOR, modeid, detailTablename, fieldName);
                }
            } else {
                // viewtype 0 limits the match to main-table fields with this name.
                String sql = "select selectvalue, selectname from workflow_selectitem where fieldid in ( select id from workflow_billfield where billid in ( select a.id from workflow_bill a join modeinfo b on a.id = b.formid where b.id = ? ) and viewtype = 0 and fieldname = ? ) order by selectvalue";
                // SELECT_EXTRACTOR holds no state, so one static instance serves every call.
                map = jdbcTemplate.query(sql, SELECT_EXTRACTOR, modeid, fieldName);
            }
        } catch (DataAccessException e) {
            logger.error("getFieldSelect Exception: " + e.getMessage());
        }

        // null when the detail table is unknown, isDetail is true without a table, or a
        // DataAccessException occurred. An empty map means the field matched no option rows.
        return map;
    }

    @Override
    public Map<String, Object> getFieldSelectByFormid(String formid, String fieldName, Boolean isDetail, Integer orderid) {
        Map<String, Object> map = null;

        try {
            if (isDetail != null && isDetail) {
                String detailTablename = getDetailTablenameByFormid(formid, orderid);
                if (detailTablename != null && !"".equals(detailTablename)) {
                    // billid in ( ? ) binds one form id, so only that form's fields match.
                    String sql = "select selectvalue, selectname from workflow_selectitem where fieldid in ( select id from workflow_billfield where billid in ( ? ) and viewtype = 1 and detailtable = ? and fieldname = ? ) order by selectvalue";
                    map = jdbcTemplate.query(sql, SELECT_EXTRACTOR, formid, detailTablename, fieldName);
                }
            } else {
                String sql = "select selectvalue, selectname from workflow_selectitem where fieldid in ( select id from workflow_billfield where billid in ( ? ) and viewtype = 0 and fieldname = ? ) order by selectvalue";
                // Main-table twin of the query above, binding formid then fieldName.
                map = jdbcTemplate.query(sql, SELECT_EXTRACTOR, formid, fieldName);
            }
        } catch (DataAccessException e) {
            logger.error("getFieldSelectByFormid Exception: " + e.getMessage());
        }

        // Same null and empty-map outcomes as getFieldSelect.
        return map;
    }
}
