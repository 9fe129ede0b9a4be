/*
 * Builds workflow requests from plain parameters, JSON or XML, and hands each one to a
 * WorkflowRequestService that saves or creates it. The saveRequest and createRequest overloads all
 * narrow down to the variant that takes a detail map, where a RequestInfo is built, wrapped in a
 * WorkflowRequestFacade and passed to the service. The JSON and XML entry points first read
 * credentials and call checkAuth, which compares an MD5 code against salts read from
 * workflow.properties. They then call the same overloads and serialize the result. Failures become
 * result objects carrying an exception code and are logged rather than thrown.
 */
package com.zalmevel.ningb.soa.workflow.request.core;

import com.google.gson.Gson;
import com.zalmevel.ningb.core.Environment;
import com.zalmevel.ningb.core.io.Resource;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.parser.core.Parser;
import com.zalmevel.ningb.soa.workflow.Constant;
import com.zalmevel.ningb.soa.workflow.config.parse.WorkflowParserImpl;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestAuth;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestFacade;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestGeneral;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestResult;
import com.zalmevel.ningb.soa.workflow.request.service.WorkflowRequestService;
import com.zalmevel.ningb.soa.workflow.request.service.impl.WorkflowRequestServiceDataSourceImpl;
import com.zalmevel.ningb.soa.workflow.request.service.impl.WorkflowRequestServiceSOADataSourceImpl;
import com.zalmevel.ningb.soa.workflow.request.service.impl.WorkflowRequestServiceSOAImpl;
import com.zalmevel.ningb.soa.workflow.request.service.impl.WorkflowRequestServiceWSDataSourceImpl;
import com.zalmevel.ningb.soa.workflow.request.service.impl.WorkflowRequestServiceWSImpl;
import com.zalmevel.ningb.soa.workflow.request.service.support.WorkflowRequestServiceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

import weaver.general.MD5;
import weaver.soa.workflow.request.RequestInfo;

/**
 * 流程创建管理接口实现类
 * 
 */
public class WorkflowRequestManagerImpl implements WorkflowRequestManager {

	private static final Log logger = LogFactory
			.getLog(WorkflowRequestManagerImpl.class);

	/**
	 * Chosen once by the constructor, and every save or create call delegates to it. A non-blank
	 * type that matches none of the known names leaves it null, so the later service call throws
	 * and the catch block returns the exception result.
	 */
	private WorkflowRequestService service;

	/**
	 * Used only by checkAuth, which parses workflow.properties into a map on each call.
	 */
	private Parser<Map<String, Object>, Resource> parser;

	/**
	 * Passes an empty string, so the blank-type branch selects the SOA implementation.
	 */
	public WorkflowRequestManagerImpl() {
		this("");
	}

	/**
	 * Takes a ready service as is, but still creates its own parser so that checkAuth works.
	 */
	public WorkflowRequestManagerImpl(WorkflowRequestService service) {
		this.service = service;
		this.parser = new WorkflowParserImpl();
	}

	/**
	 * Type names are compared case-sensitively, so "DB" or " db" match no branch and the service
	 * stays null.
	 */
	public WorkflowRequestManagerImpl(String type) {
		if (StringUtils.isBlank(type)) {
			this.service = new WorkflowRequestServiceSOAImpl();
		} else {
			if ("db".equals(type)) {
				this.service = new WorkflowRequestServiceDataSourceImpl();
			} else if ("soa".equals(type)) {
				this.service = new WorkflowRequestServiceSOAImpl();
			} else if ("soadb".equals(type)) {
				this.service = new WorkflowRequestServiceSOADataSourceImpl();
			} else if ("ws".equals(type)) {
				this.service = new WorkflowRequestServiceWSImpl();
			} else if ("wsdb".equals(type)) {
				this.service = new WorkflowRequestServiceWSDataSourceImpl();
			}
		}
		this.parser = new WorkflowParserImpl();
	}

	public WorkflowRequestResult<Integer> saveRequest(String workflowid,
			String creator, String workflowname, String workflowlevel) {
		return this.saveRequest(workflowid, creator, workflowname,
				workflowlevel, null);
	}

	public WorkflowRequestResult<Integer> saveRequest(String workflowid,
			String creator, String workflowname, String workflowlevel,
			Map<String, String> mainMap) {
		return this.saveRequest(workflowid, creator, workflowname,
				workflowlevel, mainMap, new ArrayList<Map<String, String>>(0));
	}

	/**
	 * A null or empty list gives a null detail map; otherwise all rows go under the single table
	 * key "1". For example, three rows become {"1": [row1, row2, row3]}.
	 */
	public WorkflowRequestResult<Integer> saveRequest(String workflowid,
			String creator, String workflowname, String workflowlevel,
			Map<String, String> mainMap, List<Map<String, String>> detailList) {
		Map<String, List<Map<String, String>>> detailMap = null;
		if (detailList != null && detailList.size() > 0) {
			detailMap = new HashMap<String, List<Map<String, String>>>(1);
			detailMap.put("1", detailList);
		}
		return this.saveRequest(workflowid, creator, workflowname,
				workflowlevel, mainMap, detailMap);
	}

	/**
	 * The four header fields are required; null, empty or whitespace-only values return the
	 * MAINNULL result before any RequestInfo is built or the service is touched.
	 */
	public WorkflowRequestResult<Integer> saveRequest(String workflowid,
			String creator, String workflowname, String workflowlevel,
			Map<String, String> mainMap,
			Map<String, List<Map<String, String>>> detailMap) {
		WorkflowRequestResult<Integer> result = null;
		// The task name is passed into every response and log line, so callers can tell which
		// entry point produced the result.
		String task = "saveRequest";
		try {
			if (StringUtils.isBlank(workflowid) || StringUtils.isBlank(creator)
					|| StringUtils.isBlank(workflowname)
					|| StringUtils.isBlank(workflowlevel)) {
				return WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE,
						task, Constant.WORKFLOW_REQUEST_CREATE_MAINNULL);
			}
			RequestInfo requestInfo = WorkflowRequestManagerUtils
					.createRequest(workflowid, creator, workflowname,
							workflowlevel, mainMap, detailMap);
			// A null from the builder is reported with the generic exception code rather than
			// MAINNULL, since the header fields already passed the blank check.
			if (requestInfo == null) {
				return WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE,
						task, Constant.WORKFLOW_EXCEPTION);
			}
			WorkflowRequestFacade info = new WorkflowRequestFacade();
			info.setRequestInfo(requestInfo);
			// The result is returned exactly as the service gives it; only a thrown exception is
			// replaced by the exception result.
			result = service.saveRequest(info);
		} catch (Exception e) {
			result = WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE, task,
					Constant.WORKFLOW_EXCEPTION);
			logger.error(task + " Exception: ", e);
		}
		return result;
	}

	public WorkflowRequestResult<Integer> createRequest(String workflowid,
			String creator, String workflowname, String workflowlevel) {
		return this.createRequest(workflowid, creator, workflowname,
				workflowlevel, null);
	}

	public WorkflowRequestResult<Integer> createRequest(String workflowid,
			String creator, String workflowname, String workflowlevel,
			Map<String, String> mainMap) {
		return this.createRequest(workflowid, creator, workflowname,
				workflowlevel, mainMap, new ArrayList<Map<String, String>>(0));
	}

	public WorkflowRequestResult<Integer> createRequest(String workflowid,
			String creator, String workflowname, String workflowlevel,
			Map<String, String> mainMap, List<Map<String, String>> detailList) {
		Map<String, List<Map<String, String>>> detailMap = null;
		if (detailList != null && detailList.size() > 0) {
			detailMap = new HashMap<String, List<Map<String, String>>>(1);
			detailMap.put("1", detailList);
		}
		return this.createRequest(workflowid, creator, workflowname,
				workflowlevel, mainMap, detailMap);
	}

	/**
	 * Same validation and building steps as the detail-map saveRequest. The only difference is the
	 * final call, service.createRequest, and the task name used in responses.
	 */
	public WorkflowRequestResult<Integer> createRequest(String workflowid,
			String creator, String workflowname, String workflowlevel,
			Map<String, String> mainMap,
			Map<String, List<Map<String, String>>> detailMap) {
		WorkflowRequestResult<Integer> result = null;
		String task = "createRequest";
		try {
			if (StringUtils.isBlank(workflowid) || StringUtils.isBlank(creator)
					|| StringUtils.isBlank(workflowname)
					|| StringUtils.isBlank(workflowlevel)) {
				return WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE,
						task, Constant.WORKFLOW_REQUEST_CREATE_MAINNULL);
			}
			RequestInfo requestInfo = WorkflowRequestManagerUtils
					.createRequest(workflowid, creator, workflowname,
							workflowlevel, mainMap, detailMap);
			if (requestInfo == null) {
				return WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE,
						task, Constant.WORKFLOW_EXCEPTION);
			}
			WorkflowRequestFacade info = new WorkflowRequestFacade();
			info.setRequestInfo(requestInfo);
			result = service.createRequest(info);
		} catch (Exception e) {
			result = WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE, task,
					Constant.WORKFLOW_EXCEPTION);
			logger.error(task + " Exception: ", e);
		}
		return result;
	}

	@Override
	public String saveRequestByJson(String json) {
		return this.requestByJson("saveRequestByJson", json, true);
	}

	@Override
	public String createRequestByJson(String json) {
		return this.requestByJson("createRequestByJson", json, false);
	}

	/**
	 * 以json格式保存或创建流程请求: 与xml格式相同的验证与空值检查, 结果实体以json返回
	 */
	private String requestByJson(String task, String json, boolean save) {
		// The same helper serves both JSON entry points, and the save flag picks which overload
		// receives the parsed fields.
		WorkflowRequestResult<Integer> result = null;
		try {
			// Both auth and request data are parsed before the auth check, unlike the XML paths. A
			// malformed request body therefore ends in the exception result even when the
			// credentials would have failed.
			WorkflowRequestAuth auth = WorkflowRequestManagerUtils
					.parseAuthByJson(json);
			WorkflowRequestGeneral requestInfo = WorkflowRequestManagerUtils
					.parseRequestInfoByJson(json);
			// Auth failure is checked first, so a request with bad credentials never reports
			// MAINNULL.
			if (!this.checkAuth(auth)) {
				result = WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE,
						task, Constant.WORKFLOW_REQUEST_CREATE_AUTHENTICATION_FAILURE);
			} else if (requestInfo == null) {
				result = WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE,
						task, Constant.WORKFLOW_REQUEST_CREATE_MAINNULL);
			} else if (save) {
				result = this.saveRequest(requestInfo.getWorkflowid(),
						requestInfo.getWorkflowCreator(),
						requestInfo.getWorkflowName(),
						requestInfo.getWorkflowLevel(),
						requestInfo.getMainMap(), requestInfo.getDetailMap());
			} else {
				result = this.createRequest(requestInfo.getWorkflowid(),
						requestInfo.getWorkflowCreator(),
						requestInfo.getWorkflowName(),
						requestInfo.getWorkflowLevel(),
						requestInfo.getMainMap(), requestInfo.getDetailMap());
			}
		} catch (Exception e) {
			result = WorkflowRequestServiceUtils.parseResponse(Constant.WORKFLOW_TYPE_REQUEST_CREATE, task,
					Constant.WORKFLOW_EXCEPTION);
			logger.error(task + " Exception: ", e);
		}
		// Every branch, including the exception branch, is serialized the same way, so callers
		// always get the result entity as JSON text.
		return new Gson().toJson(result);
	}

	/**
	 * Checks auth before parsing the request body, so bad credentials return early without reading
	 * the request part of the XML.
	 */
	public String saveRequestByXml(String xml) {
		String response = null;
		String task = "saveRequestByXml";
		try {
			WorkflowRequestAuth auth = WorkflowRequestManagerUtils
					.parseAuthByXml(xml);
			boolean authFlag = this.checkAuth(auth);
			if (!authFlag) {
				return WorkflowRequestServiceUtils.parseResponseToXml(
						Constant.WORKFLOW_TYPE_REQUEST_CREATE, task, Constant.WORKFLOW_REQUEST_CREATE_AUTHENTICATION_FAILURE);
			}
			WorkflowRequestGeneral requestInfo = WorkflowRequestManagerUtils
					.parseRequestInfoByXml(xml);
			if (requestInfo == null) {
				return WorkflowRequestServiceUtils.parseResponseToXml(
						Constant.WORKFLOW_TYPE_REQUEST_CREATE, task, Constant.WORKFLOW_REQUEST_CREATE_MAINNULL);
			}
			// The result object from saveRequest, whether success, MAINNULL or exception, is
			// converted to XML with the same request-create type.
			response = WorkflowRequestServiceUtils.parseResponseToXml(
					Constant.WORKFLOW_TYPE_REQUEST_CREATE,
					this.saveRequest(requestInfo.getWorkflowid(),
							requestInfo.getWorkflowCreator(),
							requestInfo.getWorkflowName(),
							requestInfo.getWorkflowLevel(),
							requestInfo.getMainMap(), requestInfo.getDetailMap()));
		} catch (Exception e) {
			response = WorkflowRequestServiceUtils.parseResponseToXml(Constant.WORKFLOW_TYPE_REQUEST_CREATE,
					task, Constant.WORKFLOW_EXCEPTION);
			logger.error(task + " Exception: ", e);
		}
		return response;
	}

	/**
	 * Mirrors saveRequestByXml step for step but calls createRequest, so changes to one usually
	 * belong in both.
	 */
	public String createRequestByXml(String xml) {
		String response = null;
		String task = "createRequestByXml";
		try {
			WorkflowRequestAuth auth = WorkflowRequestManagerUtils
					.parseAuthByXml(xml);
			boolean authFlag = this.checkAuth(auth);
			if (!authFlag) {
				return WorkflowRequestServiceUtils.parseResponseToXml(
						Constant.WORKFLOW_TYPE_REQUEST_CREATE, task, Constant.WORKFLOW_REQUEST_CREATE_AUTHENTICATION_FAILURE);
			}
			WorkflowRequestGeneral requestInfo = WorkflowRequestManagerUtils
					.parseRequestInfoByXml(xml);
			if (requestInfo == null) {
				return WorkflowRequestServiceUtils.parseResponseToXml(
						Constant.WORKFLOW_TYPE_REQUEST_CREATE, task, Constant.WORKFLOW_REQUEST_CREATE_MAINNULL);
			}
			response = WorkflowRequestServiceUtils
					.parseResponseToXml(
							Constant.WORKFLOW_TYPE_REQUEST_CREATE,
							this.createRequest(requestInfo.getWorkflowid(),
									requestInfo.getWorkflowCreator(),
									requestInfo.getWorkflowName(),
									requestInfo.getWorkflowLevel(),
									requestInfo.getMainMap(),
									requestInfo.getDetailMap()));
		} catch (Exception e) {
			response = WorkflowRequestServiceUtils.parseResponseToXml(Constant.WORKFLOW_TYPE_REQUEST_CREATE,
					task, Constant.WORKFLOW_EXCEPTION);
			logger.error(task + " Exception: ", e);
		}
		return response;
	}

	/**
	 * Returns true only if auth is non-null, the config has a non-blank salts entry, and some salt
	 * makes MD5(syskey + salt) equal syscode. Any exception, such as an unreadable config file, is
	 * logged and yields false.
	 */
	private boolean checkAuth(WorkflowRequestAuth auth) {
		boolean flag = false;
		String task = "checkAuth";
		try {
			if (auth == null) {
				return false;
			}
			String syskey = auth.getSyskey();
			String syscode = auth.getSyscode();
			// The configuration is reread from the environment's properties path on every call, so
			// edits to workflow.properties take effect without a restart.
			Map<String, Object> config = this.parser.parse(task,
					new Resource() {
						public File getFile() throws IOException {
							Environment enviroment = Environment.getInstance();
							return new File(
									enviroment
											.getAbsolutePathToProp("workflow.properties"));
						}
					});
			Object salts = config.get("salts");
			// Any non-null value is turned into a string by concatenation; a missing key becomes
			// empty and fails the check below.
			String saltsStr = salts == null ? "" : "" + salts;
			if (StringUtils.isBlank(saltsStr)) {
				return false;
			}
			// Splitting is on commas without trimming, so for salts "a, b" the second salt is " b"
			// with its leading space.
			String[] saltsArr = saltsStr.split(",");
			for (String salt : saltsArr) {
				// Plain string concatenation means a null syskey contributes the text "null". For
				// salts "a,b" the loop hashes syskey+"a" first, then syskey+"b".
				String token = syskey + salt;
				if (new MD5().getMD5ofStr(token).equals(syscode)) {
					// The first matching salt is recorded on the auth object the caller passed in,
					// and later salts are not tried.
					auth.setSyssalt(salt);
					flag = true;
					break;
				}
			}
		} catch (Exception e) {
			logger.error(task + " Exception: ", e);
		}
		return flag;
	}

}
