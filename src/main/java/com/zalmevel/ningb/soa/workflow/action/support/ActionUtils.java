/*
 * Converts a platform RequestInfo into an ActionInfo of plain string maps. Main-table properties
 * become one name-to-value map, and each detail table becomes a list of row maps keyed by the
 * table's id. The original request is kept on the result so callers can still reach it.
 */
package com.zalmevel.ningb.soa.workflow.action.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.general.Util;
import weaver.soa.workflow.request.Cell;
import weaver.soa.workflow.request.DetailTable;
import weaver.soa.workflow.request.Property;
import weaver.soa.workflow.request.RequestInfo;
import weaver.soa.workflow.request.Row;

/**
 * 
 * Action 工具类
 * 
 */
public class ActionUtils {

    /**
     * 
     * 将对象不确定性参数, 转换为具体性统一化格式
     * 
     * @param request
     * @return
     */
    public static ActionInfo getActionInfo(RequestInfo request) {
        ActionInfo info = new ActionInfo();
        ActionMain main = new ActionMain();
        Map<String, String> map = new HashMap<String, String>();
        Property[] properties = request.getMainTableInfo().getProperty();
        for (int i = 0; i < properties.length; i++) {
            String name = properties[i].getName();
            // Each value passes through Util.null2String before it is stored, and a property name
            // seen twice keeps its later value.
            String value = Util.null2String(properties[i].getValue());
            map.put(name, value);
        }
        main.setData(map);
        info.setMain(main);
        DetailTable[] detailtable = request.getDetailTableInfo().getDetailTable();
        // With no detail tables the details field is left unset, and ActionInfo.getDetails later
        // supplies an empty map.
        if (detailtable.length > 0) {
            Map<String, ActionDetail> details = new HashMap<String, ActionDetail>();
            for (int i = 0; i < detailtable.length; i++) {
                ActionDetail detailData = new ActionDetail();
                List<Map<String, String>> rowList = new ArrayList<Map<String, String>>();
                DetailTable detail = detailtable[i];
                Row[] rows = detail.getRow();
                for (int j = 0; j < rows.length; j++) {
                    Map<String, String> detailInfoMap = new HashMap<String, String>();
                    Row r = rows[j];
                    // The row id is stored first under the key "id", so a cell named "id" in the
                    // same row replaces it; cell values are stored as returned, without the
                    // conversion used for the main table.
                    detailInfoMap.put("id", r.getId());
                    Cell[] c = r.getCell();
                    for (int k = 0; k < c.length; k++) {
                        Cell cell = c[k];
                        String name = cell.getName();
                        String value = cell.getValue();
                        detailInfoMap.put(name, value);
                    }
                    rowList.add(detailInfoMap);
                }
                detailData.setId(detail.getId());
                detailData.setRows(rowList);
                // Tables sharing an id overwrite one another, leaving the later table's rows.
                details.put(detail.getId(), detailData);
            }
            info.setDetails(details);
        }
        info.setRequest(request);
        return info;
    }
}
