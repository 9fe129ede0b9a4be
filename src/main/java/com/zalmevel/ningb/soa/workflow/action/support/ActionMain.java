/*
 * Serializable holder for a workflow main table as a map from field name to string value; the map
 * is stored and returned by reference and is null until set.
 */
package com.zalmevel.ningb.soa.workflow.action.support;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * 流程主表数据
 * 
 */
public class ActionMain implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 主表字段名与值 */
    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
