/*
 * Turns workflow-creation input into a RequestInfo for the workflow engine, and parses incoming
 * auth and request messages in XML or JSON form. The JSON path maps the text straight onto
 * WorkflowRequestAuth or WorkflowRequestGeneral with Gson. The XML path first reads the base
 * block, then the maintable and detailtables blocks. Base comes first because its workflow id and
 * creator decide whether attachment fields can be created. Each field value goes through
 * parseValue: attachment creation, copying from a sibling field, a literal value, then an optional
 * lookup that maps it to a user id through the shared static DAO. Failures are logged and
 * swallowed, so callers get null or partly filled objects instead of exceptions.
 */
package com.zalmevel.ningb.soa.workflow.request.core;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.workflow.request.dao.WorkflowRequestDao;
import com.zalmevel.ningb.soa.workflow.request.dao.impl.WorkflowRequestDaoImpl;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestAttachInfo;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestAuth;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestGeneral;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import weaver.general.Util;
import weaver.soa.workflow.request.Cell;
import weaver.soa.workflow.request.DetailTable;
import weaver.soa.workflow.request.DetailTableInfo;
import weaver.soa.workflow.request.MainTableInfo;
import weaver.soa.workflow.request.Property;
import weaver.soa.workflow.request.RequestInfo;
import weaver.soa.workflow.request.Row;

public class WorkflowRequestManagerUtils {
	
	private static final Log logger = LogFactory.getLog(WorkflowRequestManagerUtils.class);
	/**
	 * Single DAO shared by every call; it is used only for the user lookups in the sync and
	 * convert steps.
	 */
	private static WorkflowRequestDao dao = new WorkflowRequestDaoImpl();
	
	/**
	 * 创建流程请求
	 * 
	 * @param workflowid 流程ID
	 * @param creator 申请人ID
	 * @param workflowname 流程名称
	 * @param workflowlevel 流程级别
	 * @param mainMap 主表字段Map
	 * @param detailMap 明细表字段Map
	 * @return
	 */
	public static RequestInfo createRequest(String workflowid, String creator, 
			String workflowname, String workflowlevel, 
			Map<String, String> mainMap, Map<String, List<Map<String, String>>> detailMap) {
		
		// This stays null only if the constructor itself throws; an exception later on returns the
		// partly filled request.
		RequestInfo requestInfo = null;
		
		try {
			
			requestInfo = new RequestInfo();
			requestInfo.setWorkflowid(workflowid);
			requestInfo.setCreatorid(creator);
			requestInfo.setDescription(workflowname);
			requestInfo.setRequestlevel(workflowlevel);
			
			// 主表信息
			MainTableInfo mainTableInfo = new MainTableInfo();
			// 主表字段赋值
			if (mainMap != null && mainMap.size() > 0) {
				// The array is sized to the map, and i fills it in the map's iteration order, so
				// the order of properties follows the Map implementation the caller passes
				// (insertion order for a LinkedHashMap, unspecified for a HashMap).
				Property[] propertys = new Property[mainMap.size()];
				int i=0;
				for (Iterator<Map.Entry<String, String>> it = mainMap.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();
					String key = entry.getKey();
					String value = entry.getValue();
					// 创建主表字段
					propertys[i] = createMainFieldInfo(key, value);
					i++;
				}
				mainTableInfo.setProperty(propertys);
				requestInfo.setMainTableInfo(mainTableInfo);
			} else {
				// An empty MainTableInfo is still attached when mainMap is null or empty, so the
				// request carries a main table with no properties.
				requestInfo.setMainTableInfo(mainTableInfo);
			}
			
			// Each map key becomes a DetailTable id, each list element a Row, and each entry a
			// Cell; e.g. {"1": [{"amt":"5"}, {}]} yields table "1" with one row of one cell,
			// because the empty map is skipped.
			if (detailMap != null && detailMap.size() > 0) {
				DetailTableInfo detailTableInfo = new DetailTableInfo();
				List<DetailTable> detailInfoList = new ArrayList<DetailTable>(detailMap.size());
				for (Iterator<Map.Entry<String, List<Map<String, String>>>> it = detailMap.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, List<Map<String, String>>> entry = it.next();
					String key = entry.getKey();
					List<Map<String, String>> detailList = entry.getValue();
					// Tables whose row list is null or empty are left out entirely instead of
					// being emitted with zero rows.
					if (detailList != null && detailList.size() > 0) {
						DetailTable detailInfo = new DetailTable();
						List<Row> detailRowInfoList = new ArrayList<Row>();
						
						for (Map<String, String> map : detailList) {
							
							if (map == null || map.size() <= 0)
								continue;
							
							List<Cell> detailfieldInfoList = new ArrayList<Cell>();
							
							for(Iterator<Map.Entry<String, String>> itDetail = map.entrySet().iterator(); itDetail.hasNext();){
								Map.Entry<String, String> entryDetail = itDetail.next();
								String keyDetail = entryDetail.getKey();
								String valueDetail = entryDetail.getValue();

								// 创建明细表字段
								Cell cell = createDetailFieldInfo(keyDetail, valueDetail);
								detailfieldInfoList.add(cell);
							}
							
							Row row = new Row();
							row.setCell(detailfieldInfoList.toArray(new Cell[detailfieldInfoList.size()]));
							detailRowInfoList.add(row);
						}

						detailInfo.setId(key);
						detailInfo.setRow(detailRowInfoList.toArray(new Row[detailRowInfoList.size()]));
						detailInfoList.add(detailInfo);
					}
				}
				// The table array is set only if at least one table survived; otherwise the
				// DetailTableInfo is still attached but holds no tables.
				if (detailInfoList != null && detailInfoList.size() > 0) {
					detailTableInfo.setDetailTable(detailInfoList.toArray(new DetailTable[detailInfoList.size()]));
				}
				
				if (detailTableInfo != null) {
					requestInfo.setDetailTableInfo(detailTableInfo);
				}
			}
		} catch (Exception e) {
			
			logger.error("createRequest Exception: ", e);
		}
		
		return requestInfo;
	}
	
	/**
	 * 创建主表字段
	 * 
	 * @param fieldName 字段名称
	 * @param fieldValue 字段值
	 * @return 主表字段
	 */
	private static Property createMainFieldInfo(String fieldName, String fieldValue) {
		Property property = new Property();
		property.setName(fieldName);
		property.setValue(fieldValue);
		return property;
	}
	
	/**
	 * 创建明细表字段
	 * 
	 * @param fieldName 字段名称
	 * @param fieldValue 字段值
	 * @return 明细表字段
	 */
	private static Cell createDetailFieldInfo(String fieldName, String fieldValue) {
		Cell cell = new Cell();
		cell.setName(fieldName);
		cell.setValue(fieldValue);
		return cell;
	}
	
	/**
	 * 解析XML字符串（禁止加载外部实体）
	 * 
	 * @param xml XML字符串
	 * @return 文档
	 */
	private static Document parseXml(String xml) throws DocumentException, SAXException {
		// These features turn off resolution of external general and parameter entities and the
		// loading of external DTDs. setFeature throws SAXException if the underlying parser
		// rejects a feature, and the callers log that through their generic catch.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(new StringReader(xml));
	}
	
	/**
	 * 解析权限验证消息
	 * 
	 * @param xml 权限验证消息XML字符串
	 * @return
	 */
	public static WorkflowRequestAuth parseAuthByXml(String xml) {
		
		WorkflowRequestAuth auth = null;
		
		try {
			Document document = parseXml(xml);
			Element root = document.getRootElement();
			// authElement is null when there is no auth child; parseElementValueTrim returns null
			// for a null parent, so a missing block yields a null auth instead of an exception.
			Element authElement = root.element("auth");
			
			String syskey = parseElementValueTrim(authElement, "syskey");
			String syscode = parseElementValueTrim(authElement, "syscode");
			
			// One non-blank value is enough; e.g. <auth><syskey>k</syskey></auth> gives syskey "k"
			// and syscode null. When both are blank or absent, the method returns null.
			if (!StringUtils.isBlank(syskey) || !StringUtils.isBlank(syscode)) {
				auth = new WorkflowRequestAuth();
				auth.setSyskey(syskey);
				auth.setSyscode(syscode);
			}
		} catch (DocumentException e) {
			logger.error("parseAuthByXml DocumentException: ", e);
		} catch (Exception e) {
			logger.error("parseAuthByXml Exception: ", e);
		}
		
		return auth;
	}
	
	/**
	 * 解析流程创建消息
	 * 
	 * @param xml 流程创建消息XML字符串
	 * @return
	 */
	public static WorkflowRequestGeneral parseRequestInfoByXml(String xml) {
		
		WorkflowRequestGeneral requestInfo = null;
		
		try {
			// The object is created before parsing, so unlike the auth parser, malformed XML still
			// returns an empty WorkflowRequestGeneral rather than null.
			requestInfo = new WorkflowRequestGeneral();
			
			Document document = parseXml(xml);
			Element root = document.getRootElement();
			
			Element baseElement = root.element("base");

			// Base is read first because its workflowid and workflowcreator are handed to the main
			// and detail parsers, and parseTypeValue skips attachment creation when either is
			// blank.
			if (baseElement != null) {
				Map<String, String> base = parseBase(baseElement);
				if (base != null) {
					requestInfo.setWorkflowid(Util.null2String(base.get("workflowid")));
					requestInfo.setWorkflowCreator(Util.null2String(base.get("workflowcreator")));
					requestInfo.setWorkflowName(Util.null2String(base.get("workflowname")));
					requestInfo.setWorkflowLevel(Util.null2String(base.get("workflowlevel")));
				}
			}
			
			Element mainElement = root.element("maintable");
			
			if (mainElement != null) {
				Map<String, String> main = parseMainInfo(requestInfo.getWorkflowid(), requestInfo.getWorkflowCreator(), mainElement);
				if (main != null) {
					requestInfo.setMainMap(main);
				}
			}
			
			Element detailsElement = root.element("detailtables");
			
			if (detailsElement != null) {
				Map<String, List<Map<String, String>>> details = parseDetailsInfo(requestInfo.getWorkflowid(), requestInfo.getWorkflowCreator(), detailsElement);
				// An empty detail map is not stored; a table holding an empty row list is stored
				// and is later dropped by createRequest.
				if (details != null && details.size() > 0) {
					requestInfo.setDetailMap(details);
				}
			}
		} catch (DocumentException e) {
			logger.error("parseRequestInfoByXml DocumentException: ", e);
		} catch (Exception e) {
			logger.error("parseRequestInfoByXml Exception: ", e);
		}
		
		return requestInfo;
	}

	/**
	 * 解析json格式的权限验证消息: {"auth":{"syskey":..., "syscode":...}}
	 * 
	 * @param json 流程创建消息json字符串
	 * @return 无法解析或无auth时为null
	 */
	public static WorkflowRequestAuth parseAuthByJson(String json) {
		
		WorkflowRequestAuth auth = null;
		
		try {
			// Only the "auth" member is mapped. A JSON root that is not an object throws and is
			// logged; if the member is absent, get returns null and Gson's fromJson returns null
			// for a null element.
			auth = new Gson().fromJson(JsonParser.parseString(json).getAsJsonObject().get("auth"), WorkflowRequestAuth.class);
		} catch (Exception e) {
			logger.error("parseAuthByJson Exception: ", e);
		}
		
		return auth;
	}
	
	/**
	 * 解析json格式的流程创建消息: workflowid, workflowCreator, workflowName, workflowLevel,
	 * mainMap 及 detailMap
	 * 
	 * @param json 流程创建消息json字符串
	 * @return 无法解析时为null
	 */
	public static WorkflowRequestGeneral parseRequestInfoByJson(String json) {
		
		WorkflowRequestGeneral requestInfo = null;
		
		try {
			// Gson matches JSON member names to the fields of WorkflowRequestGeneral; malformed
			// JSON is logged and yields null.
			requestInfo = new Gson().fromJson(json, WorkflowRequestGeneral.class);
		} catch (Exception e) {
			logger.error("parseRequestInfoByJson Exception: ", e);
		}
		
		return requestInfo;
	}

	/**
	 * Reads the four base children and returns a map only when at least one is non-blank;
	 * otherwise it returns null and the request's base fields are left unset.
	 */
	private static Map<String, String> parseBase(Element element) {
		Map<String, String> base = null;
		
		try {
			if (element == null)
				return base;
			
			String workflowid = null;
			String workflowcreator = null;
			String workflowname = null;
			String workflowlevel = null;
			
			Element workflowidElement = element.element("workflowid");
			if (workflowidElement != null) {
				workflowid = workflowidElement.getTextTrim();
			}
			Element workflowcreatorElement = element.element("workflowcreator");
			if (workflowcreatorElement != null) {
				// The creator goes through parseValue, so it can carry sync or convert attributes,
				// e.g. converttype="0" convertrule="2" maps a login id to a user id. The creator
				// argument is still null at this point, so parseTypeValue returns at once and
				// attachment types do not apply here.
				workflowcreator = parseValue(workflowid, workflowcreator, element, workflowcreatorElement);
			}
			Element workflownameElement = element.element("workflowname");
			if (workflownameElement != null) {
				workflowname = workflownameElement.getTextTrim();
			}
			Element workflowlevelElement = element.element("workflowlevel");
			if (workflowlevelElement != null) {
				workflowlevel = workflowlevelElement.getTextTrim();
			}
			
			if (!StringUtils.isBlank(workflowid) || !StringUtils.isBlank(workflowname) 
					|| !StringUtils.isBlank(workflowcreator) || !StringUtils.isBlank(workflowlevel)) {
				
				base = new HashMap<String, String>(4);
				
				base.put("workflowid", workflowid);
				base.put("workflowcreator", workflowcreator);
				base.put("workflowname", workflowname);
				base.put("workflowlevel", workflowlevel);
			}
		} catch (Exception e) {
			
			logger.error("parseBase Exception: ", e);
		}
		
		return base;
	}
	
	private static Map<String, String> parseMainInfo(String workflowid, String workflowCreator, Element element) {
		Map<String, String> mainInfo = null;
		
		try {
			if (element == null)
				return mainInfo;
			
			// Each child of maintable is one field, named by its name attribute or else by its
			// tag. A later field with the same name replaces the earlier one in the map.
			List<Element> fields = element.elements();
			
			if (fields != null && fields.size() > 0) {
				mainInfo = new HashMap<String, String>(fields.size());
				
				for (Element field : fields) {
					
					String name = parseName(field);
					String value = parseValue(workflowid, workflowCreator, element, field);
					
					if (StringUtils.isBlank(name))
						continue;
					
					mainInfo.put(name, Util.null2String(value));
				}
			}
		} catch (Exception e) {
			logger.error("parseMainInfo Exception: ", e);
		}
		
		return mainInfo;
	}
	
	private static Map<String, List<Map<String, String>>> parseDetailsInfo(String workflowid, String workflowCreator, Element element) {
		
		Map<String, List<Map<String, String>>> detailsInfo = null;
		
		try {
			if (element == null)
				return null;
			
			List<Element> detailTableElementList = element.elements();
			
			if (detailTableElementList == null || detailTableElementList.size() <= 0)
				return null;
			
			// Each child of detailtables is one table, keyed by its id attribute or else by its
			// 1-based position; e.g. a third table with no id gets "3". A positional key can equal
			// an explicit id on another table, and the later table then replaces the earlier one.
			detailsInfo = new HashMap<String, List<Map<String, String>>>(detailTableElementList.size());
			
			for (int i=0; i<detailTableElementList.size(); i++) {
				
				Element detailTableElement = detailTableElementList.get(i);
				
				if (detailTableElement == null)
					continue;
				
				String id = detailTableElement.attributeValue("id");
				
				if (StringUtils.isBlank(id)) {
					id = (i+1) + "";
				}
				
				// 解析明细表
				List<Map<String, String>> detailInfo = parseDetailInfo(workflowid, workflowCreator, detailTableElement);
				
				// Only a null result is skipped; a table whose rows were all empty comes back as
				// an empty list and is still stored.
				if (detailInfo != null)
					detailsInfo.put(id, detailInfo);
			}
		} catch (Exception e) {
			logger.error("parseDetailsInfo Exception: ", e);
		}
		
		return detailsInfo;
	}
	
	/**
	 * Expects table > row > field nesting. The row element is passed as parent, so sync lookups
	 * find sibling fields within the same row only.
	 */
	private static List<Map<String, String>> parseDetailInfo(String workflowid, String workflowCreator, Element element) {
		
		List<Map<String, String>> detailInfo = null;
		
		try {
			List<Element> detailRowElementList = element.elements();
			
			if (detailRowElementList == null || detailRowElementList.size() <= 0)
				return null;
			
			// 保存数据
			detailInfo = new ArrayList<Map<String, String>>(detailRowElementList.size());
			
			for (Element detailRowElement : detailRowElementList) {
				
				List<Element> fieldElementList = detailRowElement.elements();
				
				// Rows with no child elements are skipped and add no empty map to the list.
				if (fieldElementList == null || fieldElementList.size() <= 0)
					continue;
				
				Map<String, String> fieldsInfo = new HashMap<String, String>(fieldElementList.size());
				
				for (Element fieldElement : fieldElementList) {
					String name = parseName(fieldElement);
					String value = parseValue(workflowid, workflowCreator, detailRowElement, fieldElement);
					
					if (StringUtils.isBlank(name))
						continue;
					
					fieldsInfo.put(name, Util.null2String(value));
				}
				
				if (fieldsInfo != null && fieldsInfo.size() > 0)
					detailInfo.add(fieldsInfo);
			}
		} catch (Exception e) {
			logger.error("parseDetailInfo Exception: ", e);
		}
		
		return detailInfo;
	}
	
	/**
	 * Reads the attachs child of a field element; each child of attachs describes one attachment.
	 * Returns null when the block is missing or has no children.
	 */
	private static List<WorkflowRequestAttachInfo> parseAttachsInfo(Element element) {
		
		Element attachsElement = element.element("attachs");
		
		if (attachsElement == null)
			return null;
		
		List<Element> attachElementList = attachsElement.elements();
		
		if (attachElementList == null || attachElementList.size() <= 0)
			return null;
		
		List<WorkflowRequestAttachInfo> attachs = new ArrayList<WorkflowRequestAttachInfo>(attachElementList.size());
		
		for (Element attachElement : attachElementList) {
			
			if (attachElement == null)
				continue;
			
			WorkflowRequestAttachInfo attach = parseAttachInfo(attachElement);
			
			if (attach != null)
				attachs.add(attach);
		}
		
		return attachs;
	}
	
	/**
	 * Reads the five child texts without trimming, unlike the auth parser. Missing children are
	 * passed to the setters through Util.null2String.
	 */
	private static WorkflowRequestAttachInfo parseAttachInfo(Element element) {
		
		String fileEncoding = parseElementValue(element, "fileencoding");
		String fileName = parseElementValue(element, "filename");
		String fileType = parseElementValue(element, "filetype");
		String fileSize = parseElementValue(element, "filesize");
		String fileContent = parseElementValue(element, "filecontent");
		
		WorkflowRequestAttachInfo attach = new WorkflowRequestAttachInfo();
		
		attach.setFileEncoding(Util.null2String(fileEncoding));
		attach.setFileName(Util.null2String(fileName));
		attach.setFileType(Util.null2String(fileType));
		attach.setFileSize(Util.null2String(fileSize));
		attach.setFileContent(Util.null2String(fileContent));
		
		return attach;
	}
	
	/**
	 * For example, <f name="amount">10</f> gives "amount", and <amount>10</amount> gives "amount"
	 * as well.
	 */
	private static String parseName(Element element) {
		String name = element.attributeValue("name");
		
		if (StringUtils.isBlank(name)) {
			name = element.getName();
		}
		
		return name;
	}
	
	/**
	 * Resolution order is: attachment type, then sync from a sibling, then the value attribute,
	 * then the trimmed text. The first non-blank result wins. Conversion is applied only on the
	 * literal path; attachment and sync results are returned unconverted.
	 */
	private static String parseValue(String workflowid, String workflowCreator, Element parent, Element element) {
		
		String value = null;
		
		value = parseTypeValue(workflowid, workflowCreator, element);
		
		if (!StringUtils.isBlank(value))
			return value;
		
		String synctype = element.attributeValue("synctype");
		String syncname = element.attributeValue("syncname");
		
		value = parseSyncValue(workflowid, workflowCreator, parent, element, synctype, syncname);
		
		if (!StringUtils.isBlank(value))
			return value;
		
		value = element.attributeValue("value");
		
		if (StringUtils.isBlank(value)) {
			value = element.getTextTrim();
		}
		
		// For example, <f converttype="0" convertrule="1">E01</f> looks up work code E01 and
		// returns that user's id. If no user matches, the result becomes null instead of "E01".
		String converttype = element.attributeValue("converttype");
		String convertrule = element.attributeValue("convertrule");
		value = parseConvertValue(value, converttype, convertrule);
		
		return value;
	}
	
	private static String parseTypeValue(String workflowid, String workflowCreator, Element element) {
		
		String value = null;
		
		// createAttach receives both values, so attachment fields resolve only when the workflow
		// id and creator are both known.
		if (StringUtils.isBlank(workflowid) || StringUtils.isBlank(workflowCreator))
			return value;
		
		String type = element.attributeValue("type");
		
		if (!StringUtils.isBlank(type)) {
			// type="attach" treats the field's own children (fileencoding, filename and so on) as
			// one attachment, while "attachs" reads a nested list. Any other type yields null, and
			// parseValue then falls through to sync and literal resolution.
			if ("attach".equals(type)) {
				value = parseAttachValue(workflowid, workflowCreator, parseAttachInfo(element));
			} else if ("attachs".equals(type)) {
				value = parseAttachsValue(workflowid, workflowCreator, element);
			}
		}
		
		return value;
	}

	/**
	 * The sibling is found by tag name through parent.element(syncname), not by its name
	 * attribute. Mode "0" copies the sibling's resolved value. Modes "1" and "2" turn the sibling
	 * value into a user id with this field's own conversion attributes. They then look that user
	 * up and return subcompanyid1 or departmentid.
	 */
	private static String parseSyncValue(String workflowid, String workflowCreator, Element parent, Element element, String synctype, String syncname) {
		
		String value = null;
		
		// An absent or unrecognised synctype leaves value null, so parseValue moves on to the
		// literal path.
		if ("0".equals(synctype)) {
			Element syncfieldElement = parent.element(syncname);
			
			if (syncfieldElement != null) {
				value = parseValue(workflowid, workflowCreator, parent, syncfieldElement);
			}
		} else if ("1".equals(synctype)) {
			Element syncfieldElement = parent.element(syncname);
			
			if (syncfieldElement != null) {
				// The conversion attributes are read from the field carrying synctype.
				String converttype = element.attributeValue("converttype");
				String convertrule = element.attributeValue("convertrule");
				
				String syncfieldvalue = parseValue(workflowid, workflowCreator, parent, syncfieldElement);
				String hrmvalue = parseConvertValue(syncfieldvalue, converttype, convertrule);
				
				// Without conversion attributes, parseConvertValue returns the sibling value
				// unchanged, so it is passed to getUser directly.
				if (!StringUtils.isBlank(hrmvalue)) {
					Map<String, Object> map = dao.getUser(hrmvalue);

					if (map != null && map.size() > 0) {
						Object tmp = map.get("subcompanyid1");
						// A missing key gives "", which is blank, so parseValue falls back to this
						// field's own value attribute or text; the same happens when no user is
						// found.
						value = tmp == null ? "" : ("" + tmp);
					}
				}
			}
		} else if ("2".equals(synctype)) {
			Element syncfieldElement = parent.element(syncname);
			
			if (syncfieldElement != null) {
				String converttype = element.attributeValue("converttype");
				String convertrule = element.attributeValue("convertrule");
				
				String syncfieldvalue = parseValue(workflowid, workflowCreator, parent, syncfieldElement);
				String hrmvalue = parseConvertValue(syncfieldvalue, converttype, convertrule);
				
				if (!StringUtils.isBlank(hrmvalue)) {
					Map<String, Object> map = dao.getUser(hrmvalue);

					if (map != null && map.size() > 0) {
						Object tmp = map.get("departmentid");
						value = tmp == null ? "" : ("" + tmp);
					}
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Returns value unchanged when it is blank, or when both attributes are blank. Otherwise only
	 * converttype "0" with rule "0" (by id), "1" (work code) or "2" (login id) gives a result. Any
	 * other combination, e.g. converttype "1" or only a rule set, returns null.
	 */
	private static String parseConvertValue(String value, String converttype, String convertrule) {
		
		if (StringUtils.isBlank(value) || (StringUtils.isBlank(converttype) && StringUtils.isBlank(convertrule)))
			return value;
		
		String result = null;
		if ("0".equals(converttype)) {
			
			Map<String, Object> map = null;
			
			if ("0".equals(convertrule)) {
				map = dao.getUser(value);
			} else if ("1".equals(convertrule)) {
				map = dao.getUserByWorkcode(value);
			} else if ("2".equals(convertrule)) {
				map = dao.getUserByLoginid(value);
			}
			
			if (map != null && map.size() > 0) {
				Object tmp = map.get("id");
				// The user row's id is returned as text; a null id becomes "".
				result = tmp == null ? "" : ("" + tmp);
			}
		}
		
		return result;
	}

	/**
	 * Joins the non-blank result of each attachment with commas; e.g. three attachments whose
	 * second result is blank give "a,c". With no usable attachments it returns "", which is blank,
	 * so parseValue continues to the next resolution step.
	 */
	private static String parseAttachsValue(String workflowid, String workflowCreator, Element element) {
		
		String values = "";
		
		List<WorkflowRequestAttachInfo> attachs = parseAttachsInfo(element);
		
		if (attachs == null || attachs.size() <= 0)
			return values;
		
		for (WorkflowRequestAttachInfo attach : attachs) {
			if (attach == null)
				continue;
			
			String value = parseAttachValue(workflowid, workflowCreator, attach);
			
			if (StringUtils.isBlank(value))
				continue;
			
			if (StringUtils.isBlank(values))
				values = value;
			else
				values += "," + value;
		}
		
		return values;
	}
	
	private static String parseAttachValue(String workflowid, String workflowCreator, WorkflowRequestAttachInfo attach) {
		// The value returned by createAttach becomes the field value, and blank results are
		// dropped by the callers.
		return WorkflowRequestTempUtils.createAttach(workflowid, workflowCreator, attach);
	}
	
	/**
	 * 解析元素值
	 * 
	 * @param element 元素
	 * @param elementName 元素标签名称
	 * @return 元素值
	 */
	private static String parseElementValue(Element element, String elementName) {
		// Returns the untrimmed text, or null when the parent or the named child is missing.
		String elementText = null;
		
		if (element == null)
			return elementText;
		
		Element elementInfo = element.element(elementName);
		
		if (elementInfo != null) {
			elementText = elementInfo.getText();
		}
		
		return elementText;
	}
	
	/**
	 * 解析元素值（去除首尾空格）
	 * 
	 * @param element 元素
	 * @param elementName 元素标签名称
	 * @return 元素值
	 */
	private static String parseElementValueTrim(Element element, String elementName) {
		// Same lookup as parseElementValue but trimmed; the auth parser uses it so surrounding
		// whitespace does not count as a key or code.
		String elementText = null;
		
		if (element == null)
			return elementText;
		
		Element elementInfo = element.element(elementName);
		
		if (elementInfo != null) {
			elementText = elementInfo.getTextTrim();
		}
		
		return elementText;
	}
	
}
