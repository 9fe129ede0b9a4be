/*
 * Holds one workflow request together with its main-table field map and its detail tables keyed by
 * table id, as filled by ActionUtils.getActionInfo. getMainMap and getDetailMap read through to
 * the wrapped ActionMain and ActionDetail data.
 */
package com.zalmevel.ningb.soa.workflow.action.support;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.soa.workflow.request.RequestInfo;

/**
 * 
 * 封装RequestInfo
 * 
 */
public class ActionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 流程请求 */
    private RequestInfo request;

    /** 流程主表 */
    private ActionMain main;

    /** 流程明细表 */
    private Map<String, ActionDetail> details;

    public RequestInfo getRequest() {
        return request;
    }

    public void setRequest(RequestInfo request) {
        this.request = request;
    }

    public ActionMain getMain() {
        return main;
    }

    public void setMain(ActionMain main) {
        this.main = main;
    }

    /**
     * Creates an empty map on first call, so callers can add tables without a null check, and the
     * map stays attached to this instance.
     */
    public Map<String, ActionDetail> getDetails() {
        if (details == null) {
            details = new HashMap<String, ActionDetail>();
        }
        return details;
    }

    public void setDetails(Map<String, ActionDetail> details) {
        this.details = details;
    }

    /**
     * 
     * 主表数据
     * 
     * @return
     */
    public Map<String, String> getMainMap() {
        if (this.getMain() == null)
            return null;
        return this.getMain().getData();
    }

    /**
     * 
     * 明细数据
     * 
     * @param id 明细ID
     * @return
     */
    public List<Map<String, String>> getDetailMap(String id) {
        if (this.getDetails() == null)
            return null;
        // A null result means no table is stored under the id, or that table's rows are null; each
        // row map carries the row's "id" plus its cell values.
        ActionDetail detail = this.getDetails().get(id);
        if (detail == null)
            return null;
        return detail.getRows();
    }
}
