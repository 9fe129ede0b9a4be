/*
 * Turns a FormModeInfo held in memory into a FormModeGeneral of plain string maps, with no XML
 * step. Each detail row becomes a map of field name to value, plus the row's action under
 * DETAIL_FIELD_ACTION and its id under "id". This is the same shape that
 * FormModeServiceWSUtils.parseRequest builds from a request document.
 */
package com.zalmevel.ningb.soa.formmode.service.support;

import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.formmode.entity.FormModeBaseInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeDetailInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeDetailRowInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeFieldInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeGeneral;
import com.zalmevel.ningb.soa.formmode.entity.FormModeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class FormModeServiceUtils {
	
	private static final Log logger = LogFactory.getLog(FormModeServiceUtils.class);
	
	/**
	 * Key under which each detail row map carries the row's action; parseRequest in
	 * FormModeServiceWSUtils uses the same key.
	 */
	public static final String DETAIL_FIELD_ACTION = "_action";
	
	/**
	 * Builds the general from base, main and details, the inverse of FormModeManagerUtils
	 * createMain and createDetails. Returns null without a base.
	 */
	public static FormModeGeneral createGeneral(FormModeInfo info) {
		FormModeBaseInfo base = info.getBase();
		if (base == null) {
			return null;
		}
		FormModeGeneral general = new FormModeGeneral();
		general.setModeid(base.getModeid());
		general.setAction(base.getAction());
		general.setBillid(base.getBillid());
		general.setUserid(base.getUserid());
		general.setRight(base.getRight());
		if (info.getMain() != null) {
			general.setMainMap(createFieldMap(info.getMain().getFields()));
		}
		if (info.getDetails() != null) {
			// A details entry whose value or rows is null still gets an empty list, so every table
			// key survives.
			Map<String, List<Map<String, String>>> detailMap = new HashMap<String, List<Map<String, String>>>(info.getDetails().size());
			for (Map.Entry<String, FormModeDetailInfo> entry : info.getDetails().entrySet()) {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				if (entry.getValue() != null && entry.getValue().getRows() != null) {
					for (FormModeDetailRowInfo row : entry.getValue().getRows()) {
						Map<String, String> rowMap = createFieldMap(row.getFields());
						// Action and id are put after the fields, so they replace any field named
						// "_action" or "id". No id entry is added when the row has none.
						rowMap.put(DETAIL_FIELD_ACTION, row.getAction());
						if (row.getId() != null) {
							rowMap.put("id", String.valueOf(row.getId()));
						}
						rows.add(rowMap);
					}
				}
				detailMap.put(entry.getKey(), rows);
			}
			general.setDetailMap(detailMap);
		}
		return general;
	}

	/**
	 * A later field with the same name overwrites an earlier one, and a null list gives an empty
	 * map, never null.
	 */
	private static Map<String, String> createFieldMap(List<FormModeFieldInfo> fields) {
		Map<String, String> map = new HashMap<String, String>();
		if (fields != null) {
			for (FormModeFieldInfo field : fields) {
				map.put(field.getFieldName(), field.getFieldValue());
			}
		}
		return map;
	}
}
