/*
 * Implements FormModeManager by turning plain strings and maps into the entity objects
 * FormModeManagerUtils builds, then handing them to one FormModeService chosen at construction.
 * Shorter overloads fill in defaults and delegate to the fullest form of each operation. The JSON
 * and XML entry points decode a request into a FormModeGeneral and dispatch it through execute to
 * the map-based methods. They then encode the FormModeResult back into the same format. Exceptions
 * are caught and logged at each level, so map-based methods answer null on failure and string
 * methods answer an error result.
 */
package com.zalmevel.ningb.soa.formmode.core;

import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.formmode.entity.FormModeGeneral;
import com.zalmevel.ningb.soa.formmode.entity.FormModeInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeResult;
import com.zalmevel.ningb.soa.formmode.service.FormModeService;
import com.zalmevel.ningb.soa.formmode.service.impl.FormModeServiceDataSourceImpl;
import com.zalmevel.ningb.soa.formmode.service.impl.FormModeServiceImpl;
import com.zalmevel.ningb.soa.formmode.service.impl.FormModeServiceWSDataSourceImpl;
import com.zalmevel.ningb.soa.formmode.service.impl.FormModeServiceWSImpl;
import com.zalmevel.ningb.soa.formmode.service.support.FormModeServiceWSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

import com.google.gson.Gson;

import weaver.general.Util;

public class FormModeManagerImpl implements FormModeManager {

    // 日志
    private Log logger = LogFactory.getLog(FormModeManager.class);
    
    /**
     * Set once by the constructor and shared by every operation.
     */
    private FormModeService service = null;
    
    public FormModeManagerImpl() {
        // Takes the blank-type branch, giving FormModeServiceImpl.
        this(null);
    }
    
    public FormModeManagerImpl(String type) {
        // Blank gives FormModeServiceImpl, "db" the data-source service, "ws" the web-service one
        // and "wsdb" the web-service data-source one. Any other value leaves service null, so each
        // later call throws inside its try, is logged, and returns null.
        if(StringUtils.isBlank(type)) {
            service = new FormModeServiceImpl();
        }
        else if("db".equals(type)) {
            service = new FormModeServiceDataSourceImpl();
        }
        else if("ws".equals(type)) {
            service = new FormModeServiceWSImpl();
        }
        else if("wsdb".equals(type)) {
            service = new FormModeServiceWSDataSourceImpl();
        }
    }

    public FormModeResult<FormModeQueryInfo> query(String modeid, String billid, String userid, String right) {
        // Defaults inDetail to true.
        return query(modeid, billid, userid, right, true);
    }
    
    public FormModeResult<FormModeQueryInfo> query(String modeid, String billid, String userid, String right, boolean inDetail) {
        FormModeResult<FormModeQueryInfo> result = null;
        String task = "query";
        try {
            // 调用OA提供的建模接口
            FormModeInfo info = new FormModeInfo();
            // Action "query" with billid; createBase parses the ids and sets billid only when it
            // is not blank.
            info.setBase(FormModeManagerUtils.createBase(modeid, "query", billid, userid, right));
            info.setCondition(FormModeManagerUtils.createCondition(inDetail));
            // Any exception from building the request or from the service call is logged, and the
            // method returns null instead of rethrowing.
            result = service.query(info);
        }
        catch(Exception e) {
            logger.error(task + " Exception: ", e);
        }

        return result;
    }
    
    public FormModeResult<Integer> save(String modeid, String userid, String right, Map<String, String> mainMap) {
        // An empty list makes the next overload pass a null detailMap, so no details are set.
        return save(modeid, userid, right, mainMap, new ArrayList<Map<String, String>>(0));
    }
    
    public FormModeResult<Integer> save(String modeid, String userid, String right, Map<String, String> mainMap, List<Map<String, String>> detailList) {
        Map<String, List<Map<String, String>>> detailMap = null;
        // A null or empty list gives a null detailMap. Otherwise the one list becomes the detail
        // table under key "0", e.g. three rows give {"0": [row1, row2, row3]}.
        if(detailList != null && detailList.size() > 0) {
            detailMap = new HashMap<String, List<Map<String, String>>>(1);
            detailMap.put("0", detailList);
        }
        
        return save(modeid, userid, right, mainMap, detailMap);
    }
    
    public FormModeResult<Integer> save(String modeid, String userid, String right, Map<String, String> mainMap, Map<String, List<Map<String, String>>> detailMap) {
        FormModeResult<Integer> result = null;
        final String task = "save";
        try {
            // 调用OA提供的建模接口
            FormModeInfo info = new FormModeInfo();
            // Save uses the four-argument createBase, so no bill id is set; the general below also
            // gets a null billid.
            info.setBase(FormModeManagerUtils.createBase(modeid, "add", userid, right));
            info.setMain(FormModeManagerUtils.createMain(mainMap));
            info.setDetails(FormModeManagerUtils.createDetails(detailMap));
            // The general carries the raw maps beside the converted main and detail entities.
            info.setGeneral(FormModeManagerUtils.createGeneral(modeid, "add", null, userid, right, mainMap, detailMap));
            result = service.save(info);
        }
        catch(Exception e) {
            logger.error(task + " Exception: ", e);
        }
        
        return result;
    }
    
    public FormModeResult<Integer> update(String modeid, String billid, String userid, String right, Map<String, String> mainMap) {
        return update(modeid, billid, userid, right, mainMap, new ArrayList<Map<String, String>>(0));
    }
    
    public FormModeResult<Integer> update(String modeid, String billid, String userid, String right, Map<String, String> mainMap, List<Map<String, String>> detailList) {
        Map<String, List<Map<String, String>>> detailMap = null;
        // Same wrapping as in save: a non-empty list goes under key "0".
        if(detailList != null && detailList.size() > 0) {
            detailMap = new HashMap<String, List<Map<String, String>>>(1);
            detailMap.put("0", detailList);
        }
        
        return update(modeid, billid, userid, right, mainMap, detailMap);
    }
    
    public FormModeResult<Integer> update(String modeid, String billid, String userid, String right, Map<String, String> mainMap, Map<String, List<Map<String, String>>> detailMap) {
        FormModeResult<Integer> result = null;
        final String task = "update";
        try {
            // 调用OA提供的建模接口
            FormModeInfo info = new FormModeInfo();
            // Unlike save, update passes billid so the base and the general name the record to
            // change.
            info.setBase(FormModeManagerUtils.createBase(modeid, "update", billid, userid, right));
            info.setMain(FormModeManagerUtils.createMain(mainMap));
            info.setDetails(FormModeManagerUtils.createDetails(detailMap));
            info.setGeneral(FormModeManagerUtils.createGeneral(modeid, "update", billid, userid, right, mainMap, detailMap));
            result = service.update(info);
        }
        catch(Exception e) {
            logger.error(task + " Exception: ", e);
        }
        
        return result;
    }

    public FormModeResult<Integer> delete(String modeid, String billid, String userid, String right) {
        FormModeResult<Integer> result = null;
        final String task = "delete";
        try {
            // 调用OA提供的建模接口
            FormModeInfo info = new FormModeInfo();
            info.setBase(FormModeManagerUtils.createBase(modeid, "delete", billid, userid, right));
            // Delete sends only a base and a general with null maps; no main or detail entities
            // are built.
            info.setGeneral(FormModeManagerUtils.createGeneral(modeid, "delete", billid, userid, right, null, null));
            result = service.delete(info);
        }
        catch(Exception e) {
            logger.error(task + " Exception: ", e);
        }
        
        return result;
    }
    
    public String queryByJson(String json) {
        return executeByJson("query", json);
    }
    
    public String saveByJson(String json) {
        return executeByJson("save", json);
    }
    
    public String updateByJson(String json) {
        return executeByJson("update", json);
    }
    
    public String deleteByJson(String json) {
        return executeByJson("delete", json);
    }
    
    public String queryByXml(String xml) {
        return executeByXml("query", xml);
    }
    
    public String saveByXml(String xml) {
        return executeByXml("save", xml);
    }

    public String updateByXml(String xml) {
        return executeByXml("update", xml);
    }
    
    public String deleteByXml(String xml) {
        return executeByXml("delete", xml);
    }
    
    /**
     * The request holds FormModeGeneral's properties; the answer is the FormModeResult as JSON.
     */
    private String executeByJson(String task, String json) {
        FormModeResult<?> result = null;
        try {
            // Gson maps the JSON onto FormModeGeneral; malformed input throws and is caught here.
            // A null json gives a null general, whose use in execute throws and is caught too.
            result = execute(task, new Gson().fromJson(json, FormModeGeneral.class));
        }
        catch(Exception e) {
            logger.error(task + " Exception: ", e);
        }
        
        // Never answers with a null body: when parsing failed or the map-based method returned
        // null, the error result is serialised instead.
        return new Gson().toJson(result != null ? result : error(task));
    }
    
    /**
     * The request is the document FormModeServiceWSUtils.createRequest writes; the answer is the
     * reply its parseResponse (query: parseResponseToData) reads.
     */
    private String executeByXml(String task, String xml) {
        FormModeResult<?> result = null;
        try {
            // parseRequest turns the document into a FormModeGeneral for the same execute dispatch
            // the JSON path uses.
            result = execute(task, FormModeServiceWSUtils.parseRequest(task, xml));
        }
        catch(Exception e) {
            logger.error(task + " Exception: ", e);
        }
        if(result == null) {
            result = error(task);
        }
        
        // Only a query result carries FormModeQueryInfo. Its ids and maps are rebuilt into a
        // FormModeInfo so createResponse can write the main and detail fields, with the bill id as
        // the data value.
        if(result.getData() instanceof FormModeQueryInfo) {
            FormModeQueryInfo data = (FormModeQueryInfo) result.getData();
            FormModeInfo info = new FormModeInfo();
            info.setBase(FormModeManagerUtils.createBase(String.valueOf(data.getModeid()), task, String.valueOf(data.getBillid()), String.valueOf(data.getUserid()), null));
            info.setMain(FormModeManagerUtils.createMain(data.getMainMap()));
            info.setDetails(FormModeManagerUtils.createDetails(data.getDetailMap()));
            return FormModeServiceWSUtils.createResponse(task, result.getCode(), result.getMessage(), data.getBillid(), info);
        }
        // Save, update, delete and error results pass their data as is, with no FormModeInfo.
        return FormModeServiceWSUtils.createResponse(task, result.getCode(), result.getMessage(), result.getData(), null);
    }
    
    /**
     * Calls the map-based method of the task with the general's values.
     */
    private FormModeResult<?> execute(String task, FormModeGeneral general) {
        String modeid = String.valueOf(general.getModeid());
        String billid = Util.null2String(general.getBillid());
        String userid = String.valueOf(general.getUserid());
        // The public wrappers pass only "query", "save", "update" or "delete", so the final branch
        // serves delete.
        if("query".equals(task)) {
            // The four-argument query, so details are always included on this path.
            return query(modeid, billid, userid, general.getRight());
        }
        else if("save".equals(task)) {
            // Save takes no bill id; billid is read above only for query, update and delete.
            return save(modeid, userid, general.getRight(), general.getMainMap(), general.getDetailMap());
        }
        else if("update".equals(task)) {
            return update(modeid, billid, userid, general.getRight(), general.getMainMap(), general.getDetailMap());
        }
        return delete(modeid, billid, userid, general.getRight());
    }
    
    /**
     * The answer to a document that can't be read: code "-1" and no data, as the service gives
     * for an exception.
     */
    private FormModeResult<Integer> error(String task) {
        // The task is set so the answer names the operation; data is left unset.
        FormModeResult<Integer> result = new FormModeResult<Integer>();
        result.setTask(task);
        result.setCode("-1");
        result.setMessage("操作异常");
        return result;
    }
}
