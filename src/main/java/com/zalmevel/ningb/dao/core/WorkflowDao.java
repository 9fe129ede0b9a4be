/*
 * Declares table-name, field-id and select-option lookups for a workflow, each in up to three
 * keyings: by workflow id, by request id and by form id. The method families match FormModeDao's.
 * The workflow id takes the place of the mode id, and there is an extra request-id variant for
 * each lookup.
 */
package com.zalmevel.ningb.dao.core;

import java.util.List;
import java.util.Map;

public interface WorkflowDao {

    /**
     * Plural lookups return several table names for one key; the getTablename family below returns
     * a single name.
     */
    public List<String> getTablenames(String workflowid);
    
    public List<String> getTablenamesByRequestid(String requestid);

    public List<String> getTablenamesByFormid(String formid);

    public String getTablename(String workflowid); 
    
    public String getTablenameByRequestid(String requestid);

    public String getTablenameByFormid(String formid);

    /**
     * Detail-table lists only; the getDetailTablename family below picks one detail table by
     * orderid.
     */
    public List<String> getDetailTablenames(String workflowid);
    
    public List<String> getDetailTablenamesByRequestid(String requestid);

    public List<String> getDetailTablenamesByFormid(String formid);

    /**
     * 
     * @param workflowid
     * @param orderid 明细表顺序，从0开始，不是int[]的index
     * @return
     */
    public String getDetailTablename(String workflowid, int orderid);
    
    /**
     * 
     * @param requestid
     * @param orderid 明细表顺序，从0开始，不是int[]的index
     * @return
     */
    public String getDetailTablenameByRequestid(String requestid, int orderid);
    
    /**
     * 
     * @param formid
     * @param orderid 明细表顺序，从0开始，不是int[]的index
     * @return
     */
    public String getDetailTablenameByFormid(String formid, int orderid);
    
    /**
     * @param workflowid
     * @param orderid 明细表顺序，从0开始，不是int[]的index
     */
    public Map<String, String> getFieldids(String workflowid, int type, Integer orderid);
    
    /**
     * @param requestid
     * @param orderid 明细表顺序，从0开始，不是int[]的index
     */
    public Map<String, String> getFieldidsByRequestid(String requestid, int type, Integer orderid);
    
    /**
     * @param formid
     * @param orderid 明细表顺序，从0开始，不是int[]的index
     */
    public Map<String, String> getFieldidsByFormid(String formid, int type, Integer orderid);
    
    /**
     * Same parameter shape as FormModeDao.getFieldSelect, keyed by workflow id instead of mode id.
     */
    public Map<String, Object> getFieldSelect(String workflowid, String fieldName, Boolean isDetail, Integer orderid);
    
    public Map<String, Object> getFieldSelectByRequestid(String requestid, String fieldName, Boolean isDetail, Integer orderid);
    
    /**
     * Form-id variant; it is the only keying shared with FormModeDao.getFieldSelectByFormid.
     */
    public Map<String, Object> getFieldSelectByFormid(String formid, String fieldName, Boolean isDetail, Integer orderid);
    
}
