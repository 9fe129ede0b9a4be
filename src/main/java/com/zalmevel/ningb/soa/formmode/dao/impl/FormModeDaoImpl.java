/*
 * Reads, inserts, updates and deletes rows of a main table and of its detail tables, where each
 * detail row points to its main row through a mainid column. Table and column names are joined
 * into the SQL text, while values are bound as positional parameters. createSqlByInsert and
 * createSqlByUpdate turn a column-to-value map into a statement and an argument array, and the
 * public methods run that statement and turn the affected row count into a boolean or an id.
 * saveDetails and updateDetails pair each key of a data map with a table name and delegate table
 * by table, stopping at the first failure. A DataAccessException is logged and becomes false, -1
 * or null instead of propagating.
 */
package com.zalmevel.ningb.soa.formmode.dao.impl;

import com.zalmevel.ningb.dao.DataAccessException;
import com.zalmevel.ningb.jdbc.core.JdbcTemplate;
import com.zalmevel.ningb.jdbc.oa.JdbcTemplateFactory;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.formmode.dao.FormModeDao;
import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

import weaver.general.Util;

public class FormModeDaoImpl implements FormModeDao {

    private static final Log logger = LogFactory.getLog(FormModeDaoImpl.class);

    /**
     * Obtained from JdbcTemplateFactory with the TRANSACTION type when the instance is created.
     * Every method here shares it, and getJdbcTemplate hands out this same object.
     */
    private JdbcTemplate jdbcTemplate = JdbcTemplateFactory.
                getJdbcTemplate(JdbcTemplateFactory.JDBCTEMPLATE_TYPE.TRANSACTION);

    @Override
    public FormModeQueryInfo query(int id, String tablename) {

        // Passing null skips the detail loop, so the result carries only the main-table map.
        return query(id,tablename,null);
    }

    @Override
    public FormModeQueryInfo query(int id, String tablename,List<String> detailTablenames) {

        // Stays null both when no main row is found and when the query fails, so callers cannot
        // tell the two cases apart.
        FormModeQueryInfo result = null;
        String task = "query";
        try {
            String sql = "select * from " + tablename + " where id = ?";

            // Each ? is turned into %s only so that String.format can show id in the log line; the
            // statement itself still binds id as a parameter.
            logger.info(String.format(task + " sql: " + sql.replaceAll("\\?", "%s"),id));

            Map<String,Object> map = jdbcTemplate.queryForMap(sql,id);
            if(map != null && map.size() > 0) {

                Map<String, String> mainMap = new HashMap<String,String>(map.size());
                for(String key : map.keySet()) {
                    // Every column value goes through Util.null2String, so mainMap holds only
                    // String values.
                    mainMap.put(key,Util.null2String(map.get(key)));
                }
                map.clear();

                result = new FormModeQueryInfo();
                result.setBillid(id);
                result.setMainMap(mainMap);

                if(detailTablenames != null && detailTablenames.size() > 0) {
                    Map<String, List<Map<String, String>>> details = new HashMap<>(detailTablenames.size());
                    // Detail lists are keyed by the position of the table name in
                    // detailTablenames, not by the name. Blank names are skipped but still use up
                    // a position, so ["dt_a", "", "dt_b"] yields keys "0" and "2".
                    for(int i = 0; i < detailTablenames.size() ; i++) {
                        String detailTablename = detailTablenames.get(i);
                        if(StringUtils.isBlank(detailTablename)) {
                            continue;
                        }
                        String sqlDetail = "select * from " + detailTablename + " where mainid = ?";
                        logger.info(String.format(task + " " + i + " sqlDetail: " + sqlDetail.replaceAll("\\?", "%s"),id));

                        List<Map<String,Object>> list = jdbcTemplate.queryForList(sqlDetail,id);
                        // A detail table with no matching rows gets no key in details at all.
                        if(list != null && list.size() > 0) {
                            List<Map<String, String>> detailList = new ArrayList<>(list.size());
                            for(Map<String, Object> mapDetail : list) {
                                // Empty row maps are dropped, so a detail list can be shorter than
                                // the query result.
                                if(mapDetail != null && mapDetail.size() > 0) {
                                    Map<String, String> detailMap = new HashMap<String, String>(mapDetail.size());
                                    for (String key : mapDetail.keySet()) {
                                        detailMap.put(key,Util.null2String(mapDetail.get(key)));
                                    }
                                    detailList.add(detailMap);
                                }
                            }
                            list.clear();
                            details.put(String.valueOf(i),detailList);
                        }
                    }
                    // Set only when detail table names were given; otherwise the detail map on the
                    // result is left untouched.
                    result.setDetailMap(details);
                }
            }

        }catch (DataAccessException e) {
            logger.error(task + " Exception: " + e.getMessage());
            result = null;
        }

        return result;
    }

    @Override
    public int save(String tablename, Map<String, String> map) {
        // Stays -1 if the insert statement cannot be built, if no generated key comes back, or if
        // the database call fails.
        int id = -1;
        String task = "save";
        try {
            // Returns null when any key in map is blank, in which case nothing is inserted and -1
            // is returned.
            Map<String, Object> sqls = createSqlByInsert(tablename,map);
            if(sqls == null) {
                return id;
            }
            String sql = String.valueOf(sqls.get("sql"));
            Object [] args = (Object[]) sqls.get("args");
            logger.info(String.format(task + " sql: " + sql.replaceAll("\\?", "%s"), args));

            // The id that the database gave this row, not the table's highest.
            Integer key = jdbcTemplate.insert(sql,"id",args);
            if(key != null) {
                id = key;
            }

        }catch (DataAccessException e) {
            logger.error(task + " Exception: " + e.getMessage());
        }

        return id;
    }

    @Override
    public boolean saveDetails(int id, Map<String, String> tables, Map<String, List<Map<String, String>>> map) {
        boolean flag = true;
        String task = "saveDetails";
        try {
            // Null or empty input counts as success with nothing written.
            if(tables == null || tables.size() <= 0 || map == null || map.size() <= 0) {
                logger.info(task + " tables or map is null");
                return flag;
            }

            // Only the counts are compared; a key in map with no match in tables is skipped
            // further down instead of failing here.
            if(tables.size() != map.size()) {
                logger.info(task + " tables size not equals map size");
                flag = false;
                return flag;
            }

            // Counts only the tables that were saved, and is used only in the failure log.
            int i = 0;
            // Tables are visited in the map's own iteration order. Tables saved before a failing
            // one stay written, because this method returns at once without undoing them.
            for(Map.Entry<String, List<Map<String, String>>> entry : map.entrySet()) {
                String key = entry.getKey();
                List<Map<String, String>> value = entry.getValue();

                if(StringUtils.isBlank(key)) {
                    continue;
                }
                String tablename = tables.get(key);
                // A key with no table name, or a blank one, is skipped silently and does not
                // change the result.
                if(StringUtils.isBlank(tablename)) {
                    continue;
                }

                flag = saveDetail(id,tablename,value);
                if(!flag) {
                    logger.info(task + " save " + i + " Failure");
                    return flag;
                }
                i++;
            }

        }catch (DataAccessException e) {
            logger.error(task + " Exception: " + e.getMessage());
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean saveDetail(int id, String tablename, List<Map<String, String>> list) {

        boolean flag = true;
        String task = "saveDetail";
        try {
            // A null or empty list means nothing to insert and is reported as success.
            if(list == null || list.size() <= 0) {
                logger.info(task + " list is null");
                return flag;
            }
            for(int i = 0; i < list.size() ; i++) {
                Map<String, String> map = list.get(i);
                if(map != null && map.size() > 0) {

                    // Removes the "_action" marker so it is not treated as a column, then sets
                    // mainid to the main row's id. Both steps change the caller's map, and any
                    // mainid already in the map is overwritten.
                    map.remove("_action");
                    map.put("mainid",String.valueOf(id));

                    // A row with a blank column name yields null here and is skipped without
                    // failing the batch.
                    Map<String, Object> sqls = createSqlByInsert(tablename,map);
                    if(sqls != null) {
                        String sql = String.valueOf(sqls.get("sql"));
                        Object [] args = (Object[]) sqls.get("args");
                        logger.info(String.format(task + " " + i + " sql: " + sql.replaceAll("\\?", "%s"), args));

                        // update is used instead of insert because the generated id of a detail
                        // row is not needed.
                        int iFlag = jdbcTemplate.update(sql,args);
                        // Zero affected rows stops the loop; rows already inserted in earlier
                        // iterations remain.
                        if(iFlag <= 0) {
                            flag = false;
                            return flag;
                        }
                    }
                }
            }

        }catch (DataAccessException e) {
            logger.error(task + " Excpetion: " + e.getMessage());
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean saveDetail(int id, String tablename, Map<String, String> map) {
        boolean flag = true;
        String task = "saveDetail";
        try {
            // Unlike the list overload, this method does not strip "_action"; updateDetail removes
            // it before calling here.
            map.put("mainid",String.valueOf(id));
            Map<String, Object> sqls = createSqlByInsert(tablename,map);
            if(sqls == null) {
                // A blank column name means no statement could be built, and that still reports
                // true.
                return flag;
            }
            String sql = String.valueOf(sqls.get("sql"));
            Object [] args = (Object[]) sqls.get("args");
            logger.info(String.format(task + " sql: " + sql.replaceAll("\\?", "%s"), args));

            int iFlag = jdbcTemplate.update(sql,args);
            flag = (iFlag > 0);
        }catch (DataAccessException e) {
            logger.error(task + " Excpetion: " + e.getMessage());
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean update(int id,String tablename,Map<String, String> map) {
        boolean flag = true;
        String task = "update";

        try {
            // The argument array ends with id, which fills the trailing "where id = ?".
            Map<String, Object> sqls = createSqlByUpdate(tablename,id,map);
            if(sqls == null) {
                // Null means the map had a blank key; the method returns true without touching the
                // row.
                return flag;
            }

            String sql = String.valueOf(sqls.get("sql"));
            Object [] args = (Object []) sqls.get("args");
            logger.info(String.format(task + " sql: " + sql.replaceAll("\\?", "%s"), args));

            int iFlag = jdbcTemplate.update(sql,args);
            // False when no row has that id, because the update then affects zero rows.
            flag = (iFlag > 0);
        }catch (DataAccessException e) {
            logger.error(task + " Exception: " + e.getMessage());
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean updateDetails(int id, Map<String, String> tables, Map<String, List<Map<String, String>>> map) {
        boolean flag = true;
        String task = "updateDetails";
        try {
            // The same guards as saveDetails: empty input succeeds, and differing counts fail
            // before any write.
            if(tables == null || tables.size() <= 0 || map == null || map.size() <= 0) {
                logger.info(task + " tables or map is null");
                return flag;
            }

            if(tables.size() != map.size()) {
                logger.info(task + " tables size not equals map size");
                flag = false;
                return flag;
            }

            int i = 0;
            for(Map.Entry<String, List<Map<String, String>>> entry : map.entrySet()) {
                String key = entry.getKey();
                List<Map<String, String>> value = entry.getValue();

                if(StringUtils.isBlank(key)) {
                    continue;
                }
                String tablename = tables.get(key);
                if(StringUtils.isBlank(tablename)) {
                    continue;
                }

                // Each table's rows go through updateDetail, which picks add, update or delete row
                // by row.
                flag = updateDetail(id,tablename,value);
                if(!flag) {
                    logger.info(task + " update " + i + " Failure");
                    return flag;
                }
                i++;
            }

        }catch (DataAccessException e) {
            logger.error(task + " Exception: " + e.getMessage());
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean updateDetail(int id, String tablename, List<Map<String, String>> list) {
        boolean flag = true;
        String task = "updateDetail";
        try {
            if(list == null || list.size() <= 0) {
                logger.info(task + " list is null");
                return flag;
            }
            for(int i = 0; i < list.size() ; i++) {
                Map<String, String> map = list.get(i);
                if(map != null && map.size() > 0) {

                    // The action is read before the marker is removed, so the marker never reaches
                    // the generated SQL. Values other than blank, "add", "update" or "delete"
                    // match no branch, and that row is ignored.
                    String action = map.get("_action");
                    map.remove("_action");
                    // rows without an action are inserted like "add"
                    if(StringUtils.isBlank(action) || "add".equals(action)) {

                        flag = saveDetail(id,tablename,map);
                        if(!flag) {
                            return flag;
                        }
                    }else if("update".equals(action)) {
                        // The "id" entry stays in the map, so it also appears in the SET list. For
                        // example, {"_action":"update","id":"7","name":"x"} builds "update t set
                        // id = ?, name = ? where id = ?" with args "7", "x", "7", with the SET
                        // order following the map's iteration.
                        String rowId = map.get("id");
                        // A row without an id cannot be targeted, so it is logged and skipped
                        // rather than failing the batch.
                        if(StringUtils.isBlank(rowId)) {
                            logger.info(task + " update id is null");
                            continue;
                        }

                        // Util.getIntValue turns the string row id into the int that
                        // createSqlByUpdate binds last.
                        Map<String, Object> sqls = createSqlByUpdate(tablename,Util.getIntValue(rowId),map);
                        if(sqls != null) {
                            String sql = String.valueOf(sqls.get("sql"));
                            Object [] args = (Object []) sqls.get("args");
                            logger.info(String.format(task + " " + i + " sql: " + sql.replaceAll("\\?", "%s"), args));

                            int iFlag = jdbcTemplate.update(sql,args);
                            flag = (iFlag > 0);
                            if(!flag) {
                                return flag;
                            }
                        }
                    }else if("delete".equals(action)) {
                        String rowId = map.get("id");
                        // As with update, a delete row without an id is logged and skipped.
                        if(StringUtils.isBlank(rowId)) {
                            logger.info(task + " delete id is null");
                            continue;
                        }

                        // deleteDetail removes by mainid; one row goes by its own id
                        flag = jdbcTemplate.update("delete " + tablename + " where id = ?", Util.getIntValue(rowId)) > 0;
                        if(!flag) {
                            return flag;
                        }
                    }
                }
            }

        }catch (DataAccessException e) {
            logger.error(task + " Excpetion: " + e.getMessage());
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean delete(int id, String tablename, List<String> detailTablenames) {
        // Starts false and becomes true only when the main row is removed.
        boolean flag = false;
        String task = "delete";
        try {
            // The main row is deleted first, and detail tables are touched only when that delete
            // removed at least one row.
            String sql = "delete " + tablename + " where id = ?";
            logger.info(String.format(task + " sql: " + sql.replaceAll("\\?", "%s"),id));

            int iFlag = jdbcTemplate.update(sql,id);
            flag = (iFlag > 0);
            if(!flag) {
                logger.info(task + " " + tablename + " delete Failure");
                return flag;
            }

            if(detailTablenames != null && detailTablenames.size() > 0) {
                for(String detailTablename : detailTablenames) {
                    // Unlike query, blank detail table names are not skipped here.
                    String sqlDetail = "delete " + detailTablename + " where mainid = ?";
                    logger.info(String.format(task + " sqlDetail: " + sqlDetail.replaceAll("\\?", "%s"),id));

                    // A detail delete that removes nothing is only logged, so the return value
                    // depends on the main-table delete alone.
                    int iDetailFlag = jdbcTemplate.update(sqlDetail,id);
                    boolean tempflag = (iDetailFlag > 0);
                    if(!tempflag) {
                        logger.info(task + " " + detailTablename + " delete Failure");
                    }
                }
            }
        }catch (DataAccessException e) {
            logger.error(task + " Excpetion: " + e.getMessage());
            flag = false;
        }

        return flag;
    }

    @Override
    public boolean deleteDetail(int billid, String tablename) {
        boolean flag = false;
        String task = "deleteDetail";
        try {
            // Removes every row whose mainid matches. It returns false when there were none, and
            // also on any exception, because this method catches Exception.
            String sql = "delete " + tablename + " where mainid = ?";

            int iFlag = jdbcTemplate.update(sql,billid);
            flag = (iFlag > 0);

        }catch (Exception e) {
            logger.error(task + " Excpetion: " + e.getMessage());
        }

        return flag;
    }

    @Override
    public boolean deleteRight(int id, String tablename) {
        boolean flag = false;
        String task = "deleteRight";
        try {
            // Removes every row whose sourceid equals id; false when none matched or when any
            // exception is caught.
            String sql = "delete " + tablename + " where sourceid = ?";

            int iFlag = jdbcTemplate.update(sql,id);
            flag = (iFlag > 0);
        }catch (Exception e) {
            logger.error(task + " Excpetion: " + e.getMessage());
        }

        return flag;
    }


    /**
     * Builds "insert into t (a,b) values (?,?) " and stores it under "sql", with the values in the
     * same order under "args". For {"name":"x","mainid":"5"} the statement gets two placeholders
     * and args "x" and "5", in the map's iteration order.
     */
    private Map<String, Object> createSqlByInsert(String tablename, Map<String, String> map) {
        Map<String, Object> result = null;
        try {
            String sqlColumns = "";
            String sqlValues = "";
            List<String> args = new ArrayList<String>(map.size());

            for(Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                // Null values become strings through Util.null2String before binding, so no null
                // is passed to the statement.
                String value = Util.null2String(entry.getValue());
                if(StringUtils.isBlank(key)) {
                    continue;
                }

                if(StringUtils.isBlank(sqlColumns)) {
                    sqlColumns = key;
                    sqlValues = "?";
                }else {
                    sqlColumns = sqlColumns + "," + key;
                    sqlValues = sqlValues + "," + "?";
                }

                args.add(value);
            }

            // A skipped blank key leaves args shorter than map, so the whole statement is dropped
            // and null is returned instead of inserting a partial row.
            if(args.size() != map.size()) {
                return result;
            }

            StringBuffer sql = new StringBuffer("insert into " + tablename + " ");
            sql.append("(" + sqlColumns + ") ");
            sql.append("values ");
            sql.append("(" + sqlValues + ") ");

            result = new HashMap<String, Object>(2);
            result.put("sql",sql.toString());
            result.put("args",args.toArray(new Object[args.size()]));


        }catch (Exception e) {
            // Any failure while building is logged at info level and leaves result null, which
            // callers read as "nothing to run".
            logger.info("createSqlByInsert Exception: ",e);
        }

        return result;
    }

    /**
     * Builds "update t set  a = ? ,b = ?  where id = ? " and returns it under "sql", with the
     * column values followed by id under "args".
     */
    private Map<String, Object> createSqlByUpdate(String tablename, int id, Map<String, String> map) {
        Map<String, Object> result = null;
        try {
            String sqlColumns = "";
            List<String> args = new ArrayList<String>(map.size() + 1);

            for(Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = Util.null2String(entry.getValue());
                if(StringUtils.isBlank(key)) {
                    continue;
                }

                if(StringUtils.isBlank(sqlColumns)) {
                    sqlColumns = key + " = ? ";
                }else {
                    sqlColumns = sqlColumns + "," + key + " = ? ";
                }

                args.add(value);
            }

            // id goes last as a string so that it lines up with the trailing "where id = ?"
            // placeholder.
            args.add(String.valueOf(id));

            // Expects one argument per map entry plus the id; any blank key breaks this, and null
            // is returned.
            if(args.size() != map.size() + 1) {
                return result;
            }

            StringBuffer sql = new StringBuffer("update " + tablename + " set ");
            sql.append(" " + sqlColumns + " ");
            sql.append("where id = ? ");

            result = new HashMap<String, Object>(2);
            result.put("sql",sql.toString());
            result.put("args",args.toArray(new Object[args.size()]));

        }catch (Exception e) {
            logger.info("createSqlByUpdate Exception: ",e);
        }

        return result;
    }

    @Override
    public JdbcTemplate getJdbcTemplate() {
        // Returns the shared instance, so callers run their own statements on the same template
        // these methods use.
        return jdbcTemplate;
    }
}
