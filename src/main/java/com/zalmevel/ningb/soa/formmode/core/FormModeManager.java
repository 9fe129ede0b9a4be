/*
 * Declares create, read, update and delete of form-mode records. Each record is addressed by a
 * mode id, a bill id where the record already exists, a user id and a right string. Map-based
 * methods return a FormModeResult. The JSON and XML methods take a whole request as one string and
 * return the answer as a string in the same format.
 */
package com.zalmevel.ningb.soa.formmode.core;

import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeResult;

import java.util.List;
import java.util.Map;

public interface FormModeManager {
    
    public FormModeResult<FormModeQueryInfo> query(String modeid, String billid, String userid, String right);
    
    /**
     * inDetail is passed into the query condition; in FormModeManagerImpl the shorter query
     * overload passes true.
     */
    public FormModeResult<FormModeQueryInfo> query(String modeid, String billid, String userid, String right, boolean inDetail);
    
    public FormModeResult<Integer> save(String modeid, String userid, String right, Map<String, String> mainMap);
    
    /**
     * A detailList is a single detail table given as rows of field maps, while the detailMap form
     * keys several tables by name.
     */
    public FormModeResult<Integer> save(String modeid, String userid, String right, Map<String, String> mainMap, List<Map<String, String>> detailList);
    
    public FormModeResult<Integer> save(String modeid, String userid, String right, Map<String, String> mainMap, Map<String, List<Map<String, String>>> detailMap);
    
    public FormModeResult<Integer> update(String modeid, String billid, String userid, String right, Map<String, String> mainMap);
    
    public FormModeResult<Integer> update(String modeid, String billid, String userid, String right, Map<String, String> mainMap, List<Map<String, String>> detailList);
    
    public FormModeResult<Integer> update(String modeid, String billid, String userid, String right, Map<String, String> mainMap, Map<String, List<Map<String, String>>> detailMap);
    
    public FormModeResult<Integer> delete(String modeid, String billid, String userid, String right);
    
    public String queryByJson(String json);
    
    public String saveByJson(String json);
    
    public String updateByJson(String json);
    
    public String deleteByJson(String json);
    
    public String queryByXml(String xml);
    
    public String saveByXml(String xml);
    
    public String updateByXml(String xml);
    
    public String deleteByXml(String xml);
}
