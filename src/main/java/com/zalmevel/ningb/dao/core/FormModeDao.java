/*
 * Declares lookups that take a mode id, or a form id directly, and return table names, field ids
 * and select-option maps. Each method has a ByFormid twin; FormModeDaoImpl turns the mode id into
 * a form id through modeinfo, so both twins reach the same rows.
 */
package com.zalmevel.ningb.dao.core;

import java.util.List;
import java.util.Map;

public interface FormModeDao {
    /**
     * FormModeDaoImpl reads modeinfo.formid and returns null when the query fails.
     */
    public Integer getFormid(String modeid);

    public List<String> getTablenames(String modeid);

    public List<String> getTablenamesByFormid(String formid);

    public String getTablename(String modeid);

    public String getTablenameByFormid(String formid);
    
    public List<String> getDetailTablenames(String modeid);
    
    public List<String> getDetailTablenamesByFormid(String formid);

    /**
     * 
     * @param modeid
     * @param orderid
     *            明细表顺序，从0开始，不是int[]的index
     * @return
     */
    public String getDetailTablename(String modeid, int orderid);

    /**
     * 
     * @param formid
     * @param orderid
     *            明细表顺序，从0开始，不是int[]的index
     * @return
     */
    public String getDetailTablenameByFormid(String formid, int orderid);
    
    /**
     * @param modeid
     * @param orderid
     *            明细表顺序，从0开始，不是int[]的index
     */
    public Map<String, String> getFieldids(String modeid, int type, Integer orderid);

    /**
     * @param formid
     * @param orderid
     *            明细表顺序，从0开始，不是int[]的index
     */
    public Map<String, String> getFieldidsByFormid(String formid, int type, Integer orderid);

    /**
     * isDetail chooses between main-table and detail-table fields; orderid matters only when
     * isDetail is true.
     */
    public Map<String, Object> getFieldSelect(String modeid, String fieldName, Boolean isDetail, Integer orderid);

    public Map<String, Object> getFieldSelectByFormid(String formid, String fieldName, Boolean isDetail, Integer orderid);
}
