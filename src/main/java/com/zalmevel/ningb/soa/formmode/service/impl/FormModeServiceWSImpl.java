/*
 * Sends form mode record operations to a ModeDateService web service and turns its XML replies
 * into FormModeResult objects. Query and delete pass the base values straight to the service. Save
 * and update first build an XML request with FormModeServiceWSUtils.createRequest and send it
 * through saveModeData. Each reply is parsed by FormModeServiceWSUtils. Any exception thrown
 * before a result is assigned is logged, and the method then returns null.
 */
package com.zalmevel.ningb.soa.formmode.service.impl;

import com.zalmevel.ningb.core.util.FormModeUtils;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.formmode.entity.FormModeInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeResult;
import com.zalmevel.ningb.soa.formmode.service.FormModeService;
import com.zalmevel.ningb.soa.formmode.service.support.FormModeServiceWSUtils;

import org.apache.commons.logging.Log;

import weaver.formmode.setup.CodeBuild;
import weaver.formmode.webservices.ModeDataServiceImpl;
import weaver.formmode.webservices.ModeDateService;

/**
 * WebService实现自定义表单数据保存(定制化接口)
 */
public class FormModeServiceWSImpl implements FormModeService {
	
	private static final Log logger = LogFactory.getLog(FormModeServiceWSImpl.class);

	private ModeDateService service = new ModeDataServiceImpl();
	@Override
	public FormModeResult<FormModeQueryInfo> query(FormModeInfo info) {
		FormModeResult<FormModeQueryInfo> result = null;
		String task = "query";
		try {
			int modeid = info.getBase().getModeid();
			int billid = info.getBase().getBillid();
			int userid = info.getBase().getUserid();
			String right = info.getBase().getRight();
			// The service takes the detail flag as text: "Y" only when a condition is given and
			// its isInDetail is true, otherwise "N".
			String inDetail = "N";
			if (info.getCondition() != null) {
				boolean flagDetail = info.getCondition().isInDetail();
				if (flagDetail) {
					inDetail = "Y";
				}
			}
			String response = service.getModeDataByID(modeid, billid, userid, right, inDetail);
			// parseResponseToData reports its own failures as result codes, so this catch handles
			// errors from reading info or from the service call, and null is returned.
			result = FormModeServiceWSUtils.parseResponseToData(task, response);
		} catch (Exception e) {
			logger.error(task + " Exception: ", e);
		}
		return result;
	}

	@Override
	public FormModeResult<Integer> save(FormModeInfo info) {
		FormModeResult<Integer> result = null;
		String task = "save";
		try {
			String request = FormModeServiceWSUtils.createRequest(task, info);
			String response = service.saveModeData(request);
			// Save and update run the same request through saveModeData and differ only in the
			// task label and the numbering step below.
			result = FormModeServiceWSUtils.parseResponse(task, response);
			
			// Numbering needs reply code "0" and a codeFlag of true, with null treated as false.
			// Because result is set before this block, a failure here is logged and the saved
			// result is still returned.
			if (result != null && "0".equals(result.getCode())) {
				Boolean codeFlag = info.getBase().getCodeFlag();
				if (codeFlag != null && codeFlag) {
					// generate the record's numbering code after a successful save
					int modeid = info.getBase().getModeid();
					CodeBuild cbuild = new CodeBuild(modeid);
					cbuild.getModeCodeStr(FormModeUtils.getFormid(modeid + ""), result.getData());
				}
			}
		} catch (Exception e) {
			logger.error(task + " Exception: ", e);
		}
		return result;
	}

	@Override
	public FormModeResult<Integer> update(FormModeInfo info) {
		FormModeResult<Integer> result = null;
		String task = "update";
		try {
			String request = FormModeServiceWSUtils.createRequest(task, info);
			String response = service.saveModeData(request);
			result = FormModeServiceWSUtils.parseResponse(task, response);
		} catch (Exception e) {
			logger.error(task + " Exception: ", e);
		}
		return result;
	}

	@Override
	public FormModeResult<Integer> delete(FormModeInfo info) {
		FormModeResult<Integer> result = null;
		String task = "delete";
		try {
			int modeid = info.getBase().getModeid();
			int billid = info.getBase().getBillid();
			int userid = info.getBase().getUserid();
			String right = info.getBase().getRight();
			String response = service.deleteModeDataById(modeid, billid, userid, right);
			result = FormModeServiceWSUtils.parseResponse(task, response);
		} catch (Exception e) {
			logger.error(task + " Exception: ", e);
		}
		return result;
	}
}
