/*
 * Turns the raw return value of a workflow create call into a result entity and an XML response
 * fragment. parseResponse first maps the raw code to a translation key with parseResponseByCreate.
 * It then looks that key up through the shared static translator, and keeps a plain non-negative
 * integer as the data. The parseResponseToXml overloads render that entity as a response element
 * with code, message and, only for code "0", a requestid. Only the create operation type is
 * handled; any other type yields an empty result or null XML.
 */
package com.zalmevel.ningb.soa.workflow.request.service.support;

import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.workflow.Constant;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestResult;
import com.zalmevel.ningb.soa.workflow.request.translate.WorkflowRequestTranslate;
import com.zalmevel.ningb.soa.workflow.request.translate.entity.WorkflowRequestTranslateResult;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import weaver.general.Util;

/**
 * @name 工作流WebService解析工具类
 * @description 提供对工作流WebService返回结果的解析
 */
public class WorkflowRequestServiceUtils {
	
	/**
	 * 日志记录器
	 */
	private final static Log logger = LogFactory.getLog(WorkflowRequestServiceUtils.class);
	
	/**
	 * Request翻译者
	 */
	private static WorkflowRequestTranslate translator = new WorkflowRequestTranslate();
	
	public WorkflowRequestServiceUtils() {}
	
	/**
	 * 解析信息以结果实体形式进行返回
	 * @param type	操作类型
	 * @param task	任务
	 * @param code	响应结果
	 * @return		解析后的结果
	 */
	public static WorkflowRequestResult<Integer> parseResponse(String type, String task, String code) {
		WorkflowRequestResult<Integer> result = null;
		
		// The entity is created before any parsing, so a later exception still returns it with
		// task and code already set and data left null. For example, Integer.parseInt overflowing
		// on "99999999999" is caught here.
		try {
			// 结果实体类
			result = new WorkflowRequestResult<Integer>();
			
			if (Constant.WORKFLOW_TYPE_REQUEST_CREATE.equals(type)) {	// 操作类型为创建
				// The translator is keyed by the string parseResponseByCreate returns, not by the
				// raw code; "-2" becomes WORKFLOW_REQUEST_CREATE_USER_NOPERMISSION before the
				// lookup.
				WorkflowRequestTranslateResult translateResult = translator.translate(task, parseResponseByCreate(code));
				
				if (translateResult != null) {
					result.setTask(task);
					result.setCode(translateResult.getCode());
					result.setMessage(translateResult.getMessage());
				} else {
					result.setTask(task);
					result.setCode(Constant.WORKFLOW_NULLCODE);
				}
				
				// Only a non-negative integer is kept as data: "1024" gives 1024 while "-3" is
				// skipped. A decimal such as "1.5" passes isNumeric but makes parseInt throw,
				// which the catch absorbs.
				if (!StringUtils.isBlank(code) && isNumeric(code) && code.indexOf("-") == -1) {
					result.setData(Integer.parseInt(code));
				}
			}
		} catch (Exception e) {
			logger.error("parseResponse Exception: ", e);
		}
		
		return result;
	}
	
	/**
	 * 解析信息以response片段方式进行返回
	 * @param type	操作类型
	 * @param code	响应结果
	 * @return		解析后的response
	 */
	public static String parseResponseToXml(String type, String task, String code) {
		String response = null;
		
		WorkflowRequestResult<Integer> result = parseResponse(type, task, code);
		
		if (Constant.WORKFLOW_TYPE_REQUEST_CREATE.equals(type)) {// 操作类型为创建
			String responseCode = null;
			String responseMessage = null;
			String requestid = null;
			
			if (result != null) {
				responseCode = result.getCode();
				responseMessage = result.getMessage();
				
				// The request id is emitted only when the translated code is "0", so error codes
				// never produce a requestid element.
				if (!StringUtils.isBlank(responseCode) && "0".equals(responseCode)) {
					requestid = Util.null2String(result.getData());
				}
			} else {
				responseCode = Constant.WORKFLOW_NULLCODE;
				responseMessage = "非法异常";
			}
			
			Document document = DocumentHelper.createDocument();
			
			Element root = document.addElement("response");
			
			root.addElement("code").setText(responseCode);
			root.addElement("message").setText(responseMessage);
			
			if (!StringUtils.isBlank(requestid)) {
				root.addElement("requestid").setText(requestid);
			}
			// asXML on the root element yields just the response fragment, without an XML
			// declaration.
			response = root.asXML();
		}
		
		return response;
	}
	
	/**
	 * 解析信息以response片段方式进行返回
	 * @param type		操作类型
	 * @param result	解析后的结果
	 * @return		解析后的response
	 */
	public static String parseResponseToXml(String type, WorkflowRequestResult<Integer> result) {
		String response = null;
		
		// Same rendering as the three-argument overload, applied to a result the caller already
		// built; a null result gives WORKFLOW_NULLCODE with the message 非法异常.
		if (Constant.WORKFLOW_TYPE_REQUEST_CREATE.equals(type)) {// 操作类型为创建
			String responseCode = null;
			String responseMessage = null;
			String requestid = null;
			
			if (result != null) {
				responseCode = result.getCode();
				responseMessage = result.getMessage();
				
				if (!StringUtils.isBlank(responseCode) && "0".equals(responseCode)) {
					requestid = Util.null2String(result.getData());
				}
			} else {
				responseCode = Constant.WORKFLOW_NULLCODE;
				responseMessage = "非法异常";
			}
			
			Document document = DocumentHelper.createDocument();
			
			Element root = document.addElement("response");
			
			root.addElement("code").setText(responseCode);
			root.addElement("message").setText(responseMessage);
			
			if (!StringUtils.isBlank(requestid)) {
				root.addElement("requestid").setText(requestid);
			}
			response = root.asXML();
		}
		
		return response;
	}
	
	/**
	 * 解析接口返回结果
	 * @param code	响应结果
	 * @return		解析后的结果
	 */
	private static String parseResponseByCreate(String code) {
		String result = null;
		
		// Blank input maps to WORKFLOW_EXCEPTION, and non-numeric text such as an error string is
		// passed through unchanged as its own key.
		if (StringUtils.isBlank(code)) {
			result = Constant.WORKFLOW_EXCEPTION;
		} else if (!isNumeric(code)) {
			result = code;
		} else if (code.equals("-1")) {
			result = Constant.WORKFLOW_FAILURE;
		} else if (code.equals("-2")) {
			result = Constant.WORKFLOW_REQUEST_CREATE_USER_NOPERMISSION;
		} else if (code.equals("-3")) {
			result = Constant.WORKFLOW_REQUEST_CREATE_BASE_FAILURE;
		} else if (code.equals("-4")) {
			result = Constant.WORKFLOW_REQUEST_CREATE_MAIN_FAILURE;
		} else if (code.equals("-5")) {
			result = Constant.WORKFLOW_REQUEST_CREATE_LEVEL_FAILURE;
		} else if (code.equals("-6")) {
			result = Constant.WORKFLOW_REQUEST_CREATE_OPERATOR_FAILURE;
		} else if (code.equals("-7")) {
			result = Constant.WORKFLOW_REQUEST_CREATE_FLOWNODE_FAILURE;
		} else if (code.equals("-8")) {
			result = Constant.WORKFLOW_REQUEST_CREATE_NODEEXTRA_FAILURE;
		} else {
			result = Constant.WORKFLOW_SUCCESS;
		}
		
		return result;
	} 
	
	/**
	 * 判断字符串是否为数字
	 * @param str	字符串
	 * @return		布尔返回值
	 */
	private static boolean isNumeric(String str) {
		// The pattern is checked against BigDecimal's normalized string, not the input. A null
		// input or " 12" fails the constructor and returns false through the catch. "1E3" passes
		// the constructor, but its toString "1E+3" fails the pattern.
		Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");  
		
		String bigStr;  
		
		try {  
			bigStr = new BigDecimal(str).toString();
		} catch (Exception e) {  
			return false;// 异常 说明包含非数字。  
		}  
		
		Matcher isNum = pattern.matcher(bigStr);
		
		if (!isNum.matches()) {  
			return false;  
		}
		
		return true;  
	}
	
}
