/*
 * Serializable holder for one workflow detail table: its id plus its rows, each row a map from
 * field name to string value.
 */
package com.zalmevel.ningb.soa.workflow.action.support;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 
 * 流程明细表数据
 * 
 */
public class ActionDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 明细表ID */
    private String id;

    /** 明细行 */
    private List<Map<String, String>> rows;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so changes made through it reach this object.
     */
    public List<Map<String, String>> getRows() {
        return rows;
    }

    public void setRows(List<Map<String, String>> rows) {
        this.rows = rows;
    }
}
