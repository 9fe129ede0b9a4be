/*
 * Builds the entity objects that FormModeManagerImpl hands to the service from plain strings and
 * field maps. String ids are converted with Util.getIntValue, passing -1 as the fallback. A bill
 * id is set only when it is not blank. createMain and createDetails turn each map entry into a
 * name-value field, and createDetail adds per-row action and id handling. Null or empty input
 * yields null rather than an empty entity.
 */
package com.zalmevel.ningb.soa.formmode.core;

import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.formmode.entity.FormModeBaseInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeConditionInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeDetailInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeDetailRowInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeFieldInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeGeneral;
import com.zalmevel.ningb.soa.formmode.entity.FormModeMainInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

import weaver.general.Util;

public class FormModeManagerUtils {
    // 日志
    private static final Log logger = LogFactory.getLog(FormModeManagerUtils.class);
    
    public static FormModeBaseInfo createBase(String modeid, String action, String userid, String right) {
        // Delegates with a null billid, so the base gets no bill id; save uses this form.
        return createBase(modeid, action, null, userid, right);
    }
    
    public static FormModeBaseInfo createBase(String modeid, String action, String billid, String userid, String right) {
        FormModeBaseInfo baseInfo = new FormModeBaseInfo();
        baseInfo.setModeid(Util.getIntValue(modeid, -1));
        baseInfo.setAction(action);
        // A blank billid, as for add, leaves the bill id unset, which separates new records from
        // updates and deletes.
        if(!StringUtils.isBlank(billid)) {
            baseInfo.setBillid(Util.getIntValue(billid, -1));
        }
        baseInfo.setUserid(Util.getIntValue(userid, -1));
        baseInfo.setRight(right);
        
        return baseInfo;
    }
    
    public static FormModeConditionInfo createCondition(boolean inDetail) {
        FormModeConditionInfo conditionInfo = new FormModeConditionInfo();
        conditionInfo.setInDetail(inDetail);
        return conditionInfo;
    }
    
    public static FormModeMainInfo createMain(Map<String, String> mainMap) {
        // A null or empty map gives null, which leaves the info's main unset. Otherwise there is
        // one field per entry, in the map's iteration order, so a HashMap gives no fixed field
        // order.
        if(mainMap != null && mainMap.size() > 0) {
            FormModeMainInfo mainInfo = new FormModeMainInfo();
            List<FormModeFieldInfo> fields = new ArrayList<FormModeFieldInfo>(mainMap.size());
            
            Iterator<Map.Entry<String, String>> it = mainMap.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                fields.add(createField(key, value));
            }
            
            mainInfo.setFields(fields);
            
            return mainInfo;
        }
        
        return null;
    }
    
    public static Map<String, FormModeDetailInfo> createDetails(Map<String, List<Map<String, String>>> detailMap) {
        // Null or empty input gives null. Tables whose row list is null or empty, or for which
        // createDetail returns null, are dropped, so the result can be an empty map; e.g. {"0":
        // [], "1": [row]} yields only key "1".
        if(detailMap != null && detailMap.size() > 0) {
            Map<String, FormModeDetailInfo> detailInfoMap = new HashMap<String, FormModeDetailInfo>(detailMap.size());
            Iterator<Map.Entry<String, List<Map<String, String>>>> it = detailMap.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, List<Map<String, String>>> entry = it.next();
                String key = entry.getKey();
                List<Map<String, String>> detailList = entry.getValue();
                if(detailList != null && detailList.size() > 0) {
                    FormModeDetailInfo detailInfo = createDetail(detailList);
                    if(detailInfo != null) {
                        detailInfoMap.put(key, detailInfo);
                    }
                }
            }
            
            return detailInfoMap;
        }
        
        return null;
    }
    
    public static FormModeGeneral createGeneral(String modeid, String action, String billid, String userid, String right, Map<String, String> mainMap, Map<String, List<Map<String, String>>> detailMap) {
        FormModeGeneral general = new FormModeGeneral();
        general.setModeid(Util.getIntValue(modeid, -1));
        general.setAction(action);
        // The caller's maps are passed to the general unchanged next to the parsed ids; a blank
        // billid leaves the bill id unset.
        if(!StringUtils.isBlank(billid)) {
            general.setBillid(Util.getIntValue(billid, -1));
        }
        general.setUserid(Util.getIntValue(userid, -1));
        general.setRight(right);
        general.setMainMap(mainMap);
        general.setDetailMap(detailMap);
        
        return general;
    }
    /**
     * Builds one detail table from its rows. An exception is logged and the detailInfo built so
     * far is returned; if the failure came before setRows, that object has no rows.
     */
    private static FormModeDetailInfo createDetail(List<Map<String, String>> detailList) {
        FormModeDetailInfo detailInfo = null;
        try {
            if(detailList != null && detailList.size() > 0) {
                detailInfo = new FormModeDetailInfo();
                List<FormModeDetailRowInfo> rows = new ArrayList<FormModeDetailRowInfo>(detailList.size());
                for(Map<String, String> detailMap : detailList) {
                    // Null or empty row maps are skipped, so the row count can be lower than
                    // detailList.size().
                    if(detailMap != null && detailMap.size() > 0) {
                        FormModeDetailRowInfo row = new FormModeDetailRowInfo();
                        // "_action"为行操作标识, 缺省为新增
                        String action = detailMap.get("_action");
                        if(StringUtils.isBlank(action)) {
                            action = "add";
                        }
                        row.setAction(action);
                        // "id" names the existing row that "update" and "delete" act on
                        if(!StringUtils.isBlank(detailMap.get("id"))) {
                            row.setId(Util.getIntValue(detailMap.get("id"), -1));
                        }
                        
                        // The capacity also counts the "_action" entry, though that entry is
                        // skipped below.
                        List<FormModeFieldInfo> fields = new ArrayList<FormModeFieldInfo>(detailMap.size());
                        Iterator<Map.Entry<String, String>> it = detailMap.entrySet().iterator();
                        while(it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            String key = entry.getKey();
                            String value = entry.getValue();
                            // Only "_action" is left out of the fields, so "id" appears both as
                            // the row id and as a field. Example: {"_action": "update", "id": "7",
                            // "name": "x"} gives action update, an id parsed from "7", and the
                            // fields id and name.
                            if("_action".equals(key)) {
                                continue;
                            }
                            fields.add(createField(key, value));
                        }
                        
                        row.setFields(fields);
                        rows.add(row);
                    }
                }
                
                detailInfo.setRows(rows);
                
            }
        }
        catch(Exception e) {
            logger.error("createDetail Exception: ", e);
        }
        
        return detailInfo;
    }
    
    private static FormModeFieldInfo createField(String name, String value) {
        // Pairs the name and value with no checks, so a null value is passed on as is.
        FormModeFieldInfo fieldInfo = new FormModeFieldInfo();
        fieldInfo.setFieldName(name);
        fieldInfo.setFieldValue(value);
        
        return fieldInfo;
    }
}
