package com.zalmevel.ningb.soa.formmode.service.support;

import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.formmode.entity.FormModeGeneral;
import com.zalmevel.ningb.soa.formmode.entity.FormModeInfo;

import org.apache.commons.logging.Log;

public class FormModeServiceUtils {
	
	private static final Log logger = LogFactory.getLog(FormModeServiceUtils.class);
	
	/**
	 * Public so other form mode service classes can use one shared suffix.
	 */
	public static final String DETAIL_FIELD_ACTION = "_action";
	
	public static FormModeGeneral createGeneral(FormModeInfo info) {
		return null;
	}
}
