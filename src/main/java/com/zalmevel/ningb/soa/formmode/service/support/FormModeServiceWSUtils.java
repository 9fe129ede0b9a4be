/*
 * Builds and reads the XML strings exchanged with the form mode data web service, using dom4j.
 * createRequest writes a ROOT document with header, search and data parts from a FormModeInfo.
 * createResponse adds a return block on top of that layout, and parseRequest reads the layout back
 * into a FormModeGeneral. parseResponse pulls code, message and id from a reply's return block,
 * while parseResponseToData reads the header and the main and detail tables into a
 * FormModeQueryInfo through the private helpers, which share parseResponseField. The create and
 * parse-response methods log errors and report them as null or as result codes; only parseRequest
 * lets a DocumentException out.
 */
package com.zalmevel.ningb.soa.formmode.service.support;

import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.formmode.entity.FormModeDetailInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeDetailRowInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeFieldInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeGeneral;
import com.zalmevel.ningb.soa.formmode.entity.FormModeInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeMainInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import weaver.general.Util;

public class FormModeServiceWSUtils {
	
	private static final Log logger = LogFactory.getLog(FormModeServiceWSUtils.class);
	
	/**
	 * Any exception, such as one from a null base, is logged and the method returns null instead
	 * of XML text.
	 */
	public static String createRequest(String task, FormModeInfo info) {
		String result = null;
		try {
			Document document = DocumentHelper.createDocument();
			Element root = DocumentHelper.createElement("ROOT");
			document.setRootElement(root);
			
			Element header = root.addElement("header");
			String modeid = Util.null2String(info.getBase().getModeid());
			Element modeidElement = header.addElement("modeid");
			modeidElement.setText(modeid);
			String userid = Util.null2String(info.getBase().getUserid());
			Element useridElement = header.addElement("userid");
			useridElement.setText(userid);
			String billid = Util.null2String(info.getBase().getBillid());
			Element billidElement = header.addElement("id");
			billidElement.setText(billid);
			
			// The search part always gets an empty condition element; only the right value is
			// filled in.
			Element searchElement = root.addElement("search");
			searchElement.addElement("condition");
			String right = Util.null2String(info.getBase().getRight());
			Element rightElement = searchElement.addElement("right");
			rightElement.setText(right);
			
			Element dataElement = root.addElement("data");
			// The bill id is written twice, as the header's id element and as this id attribute on
			// data.
			dataElement.addAttribute("id", billid);
				// maintable is written even when there is no main info, so the data part always
				// has one.
				Element maintableElement = dataElement.addElement("maintable");
				FormModeMainInfo mainInfo = info.getMain();
				if (mainInfo != null) {
					if (mainInfo.getFields() != null && mainInfo.getFields().size() > 0) {
						for (FormModeFieldInfo fieldInfo : mainInfo.getFields()) {
							// db type "6" marks an attachment field
							if (Util.null2String(fieldInfo.getFieldDBType()).equals("6")) {
							// An attachment becomes a files element instead of a field. The field
							// name is used both as filedname and as the file's filename, and
							// filecontent is a fixed path with the field value inserted as its
							// fileid parameter.
							Element filesElement = maintableElement.addElement("files");
							
							Element filednameElement = filesElement.addElement("filedname");
							filednameElement.setText(Util.null2String(fieldInfo.getFieldName()));
							Element fileElement = filesElement.addElement("file");
							Element filenameElement = fileElement.addElement("filename");
							filenameElement.setText(Util.null2String(fieldInfo.getFieldName()));
							Element filecontentElement = fileElement.addElement("filecontent");
							filecontentElement.setText("/weaver/weaver.file.FileDownload?fileid=" + fieldInfo.getFieldValue() + "&download=1");
							Element filecontenttypeElement = fileElement.addElement("filecontenttype");
							filecontenttypeElement.setText("application/octet-stream");
							} else {
							// Every other field carries its name, value and db type as three child
							// elements.
							Element fieldElement = maintableElement.addElement("field");
							Element filednameElement = fieldElement.addElement("filedname");
							filednameElement.setText(Util.null2String(fieldInfo.getFieldName()));
							Element filedvalueElement = fieldElement.addElement("filedvalue");
							filedvalueElement.setText(Util.null2String(fieldInfo.getFieldValue()));
							Element fileddbtypeElement = fieldElement.addElement("fileddbtype");
							fileddbtypeElement.setText(Util.null2String(fieldInfo.getFieldDBType()));
							}
						}
					}
				}
				Map<String, FormModeDetailInfo> detailInfoMap = info.getDetails();
				// The detail element is added only when there is at least one table. A null table
				// entry is skipped with no detailtable, while a table with no rows still gets an
				// empty detailtable.
				if (detailInfoMap != null && detailInfoMap.size() > 0) {
					Element detailElement = dataElement.addElement("detail");
					Iterator<Map.Entry<String, FormModeDetailInfo>> it = detailInfoMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, FormModeDetailInfo> entry = it.next();
						String detailId = entry.getKey();
						FormModeDetailInfo detailInfo = entry.getValue();
						if (detailInfo == null) continue;
						Element detailtableElement = detailElement.addElement("detailtable");
						detailtableElement.addAttribute("id", Util.null2String(detailId));
						List<FormModeDetailRowInfo> rowInfoList = detailInfo.getRows();
						if (rowInfoList != null && rowInfoList.size() > 0) {
							for (FormModeDetailRowInfo rowInfo : rowInfoList) {
								// Each row records its id and action as attributes; its fields
								// follow the same attachment and plain-field rules as the main
								// table.
								Element rowElement = detailtableElement.addElement("row");
								rowElement.addAttribute("id", Util.null2String(rowInfo.getId()));
								rowElement.addAttribute("action", rowInfo.getAction());
								List<FormModeFieldInfo> fieldInfoList = rowInfo.getFields();
								if (fieldInfoList != null && fieldInfoList.size() > 0) {
									for (FormModeFieldInfo fieldInfo : fieldInfoList) {
										if (Util.null2String(fieldInfo.getFieldDBType()).equals("6")) {
										Element filesElement = rowElement.addElement("files");
										Element filednameElement = filesElement.addElement("filedname");
										filednameElement.setText(Util.null2String(fieldInfo.getFieldName()));
										Element fileElement = filesElement.addElement("file");
										Element filenameElement = fileElement.addElement("filename");
										filenameElement.setText(Util.null2String(fieldInfo.getFieldName()));
										Element filecontentElement = fileElement.addElement("filecontent");
										filecontentElement.setText("/weaver/weaver.file.FileDownload?fileid=" + fieldInfo.getFieldValue() + "&download=1");
										Element filecontenttypeElement = fileElement.addElement("filecontenttype");
										filecontenttypeElement.setText("application/octet-stream");
										} else {
										Element fieldElement = rowElement.addElement("field");
										Element filednameElement = fieldElement.addElement("filedname");
										filednameElement.setText(Util.null2String(fieldInfo.getFieldName()));
										Element filedvalueElement = fieldElement.addElement("filedvalue");
										filedvalueElement.setText(Util.null2String(fieldInfo.getFieldValue()));
										Element fileddbtypeElement = fieldElement.addElement("fileddbtype");
										fileddbtypeElement.setText(Util.null2String(fieldInfo.getFieldDBType()));
										}
									}
								}
							}
						}
					}
				}
			result = document.asXML();
		} catch (Exception e) {
			logger.error(task + " createRequest Exception: ", e);
		}
		return result;
	}
	
	/**
	 * Reads a document that createRequest writes: header (modeid, userid, id = billid),
	 * search/right, maintable fields, and detail rows under their detailtable id, each row's
	 * action and id as DETAIL_FIELD_ACTION and "id". Throws on a document that can't be read.
	 */
	public static FormModeGeneral parseRequest(String task, String request) throws DocumentException {
		Element root = DocumentHelper.parseText(request).getRootElement();
		Element headerElement = root.element("header");
		FormModeGeneral general = new FormModeGeneral();
		// -1 is passed to getIntValue as the default for modeid and userid.
		general.setModeid(Util.getIntValue(headerElement.elementTextTrim("modeid"), -1));
		general.setUserid(Util.getIntValue(headerElement.elementTextTrim("userid"), -1));
		String billid = headerElement.elementTextTrim("id");
		// A blank header id skips setBillid entirely, rather than storing -1.
		if (!StringUtils.isBlank(billid)) {
			general.setBillid(Util.getIntValue(billid, -1));
		}
		general.setRight(root.element("search").elementTextTrim("right"));
		Element dataElement = root.element("data");
		if (dataElement != null) {
			// Main fields come from parseResponseMain, so they include any handlers values, and
			// the map is null when data has no maintable.
			general.setMainMap(parseResponseMain(task, dataElement));
			Element detailElement = dataElement.element("detail");
			if (detailElement != null) {
				Map<String, List<Map<String, String>>> detailMap = new HashMap<String, List<Map<String, String>>>();
				List<Element> tablesElement = detailElement.elements("detailtable");
				for (Element tableElement : tablesElement) {
					List<Map<String, String>> rowList = new ArrayList<Map<String, String>>();
					List<Element> rowsElement = tableElement.elements("row");
					for (Element rowElement : rowsElement) {
						Map<String, String> rowMap = new HashMap<String, String>();
						// All children of a row go to parseResponseField. A files element has a
						// filedname but no filedvalue, so an attachment comes back as its name
						// mapped to null.
						List<Element> fieldsElement = rowElement.elements();
						for (Element fieldElement : fieldsElement) {
							parseResponseField(fieldElement, rowMap);
						}
						// Action and id are put after the fields and overwrite same-named ones,
						// matching FormModeServiceUtils.createGeneral. A blank id attribute adds
						// no id entry.
						rowMap.put(FormModeServiceUtils.DETAIL_FIELD_ACTION, rowElement.attributeValue("action"));
						if (!StringUtils.isBlank(rowElement.attributeValue("id"))) {
							rowMap.put("id", rowElement.attributeValue("id"));
						}
						rowList.add(rowMap);
					}
					// Tables are keyed by their id attribute, which createRequest takes from the
					// details map key.
					detailMap.put(tableElement.attributeValue("id"), rowList);
				}
				general.setDetailMap(detailMap);
			}
		}
		return general;
	}
	
	/**
	 * Writes the reply that parseResponse reads: ROOT/return with returnnode, returnmessage and
	 * id. With an info (a query) the reply also carries the record that createRequest writes from
	 * it, as parseResponseToData reads it. Returns null if any step throws.
	 */
	public static String createResponse(String task, String code, String message, Object id, FormModeInfo info) {
		String result = null;
		try {
			// A null info starts from an empty ROOT. Otherwise the full request layout is parsed
			// back, so the return block sits beside header, search and data.
			Document document = DocumentHelper.parseText(info == null ? "<ROOT/>" : createRequest(task, info));
			Element returnElement = document.getRootElement().addElement("return");
			returnElement.addElement("returnnode").setText(Util.null2String(code));
			returnElement.addElement("returnmessage").setText(Util.null2String(message));
			returnElement.addElement("id").setText(Util.null2String(id));
			result = document.asXML();
		} catch (Exception e) {
			logger.error(task + " createResponse Exception: ", e);
		}
		return result;
	}
	
	public static FormModeResult<Integer> parseResponse(String task, String response) {
		// These defaults stand when the reply lacks the matching elements, so a missing returnnode
		// counts as code "0".
		String code = "0";
		String message = "\u64cd\u4f5c\u6210\u529f";
		Integer data = null;
		
		try {
			Document document = DocumentHelper.parseText(response);
			Element root = document.getRootElement();
			// A reply without a return element ends in the general catch below, giving code "-3".
			Element returnElement = root.element("return");
			Element codeElement = returnElement.element("returnnode");
			if (codeElement != null) {
				code = codeElement.getTextTrim();
			}
			Element messageElement = returnElement.element("returnmessage");
			if (messageElement != null) {
				message = messageElement.getTextTrim();
			}
			Element idElement = returnElement.element("id");
			if (idElement != null) {
				String idStr = idElement.getTextTrim();
				// The id becomes data only on code "0". For example, returnnode 0 with id 42 gives
				// data 42, but returnnode 1 with id 42 leaves data null. A non-numeric id makes
				// parseInt throw and yields code "-3".
				if (!StringUtils.isBlank(code) && "0".equals(code) 
						&& !StringUtils.isBlank(idStr)) {
					data = Integer.parseInt(idStr);
				}
			}
		} catch (DocumentException e) {
			// The raw reply is logged before the stack trace so the failing text can be checked.
			logger.error(task + " parseResponse response: " + response);
			logger.error(task + " parseResponse DocumentException: ", e);
			// Unparsable XML gives "-2" here, while parseResponseToData uses "-1" for that case
			// and "-2" for other failures, so codes must be read per method.
			code = "-2";
			message = "DocumentException";
		} catch (Exception e) {
			logger.error(task + " parseResponse response: " + response);
			logger.error(task + " parseResponse Exception: ", e);
			code = "-3";
			message = "\u64cd\u4f5c\u5f02\u5e38";
		}
		
		return callback(task, code, message, data);
	}
	
	public static FormModeResult<FormModeQueryInfo> parseResponseToData(String task, String response) {
		String code = "0";
		String message = "\u64cd\u4f5c\u6210\u529f";
		FormModeQueryInfo data = null;
		
		try {
			Document document = DocumentHelper.parseText(response);
			Element root = document.getRootElement();
			
			Element headerElement = root.element("header");
			// Each header value missing from the reply stays -1. A missing header element ends in
			// the general catch with code "-2" and null data, since data is created only after the
			// header is read.
			int modeid = -1;
			Element modeidElement = headerElement.element("modeid");
			if (modeidElement != null) {
				modeid = Util.getIntValue(modeidElement.getTextTrim(), -1);
			}
			int userid = -1;
			Element useridElement = headerElement.element("userid");
			if (useridElement != null) {
				userid = Util.getIntValue(useridElement.getTextTrim(), -1);
			}
			int billid = -1;
			Element billidElement = headerElement.element("id");
			if (billidElement != null) {
				billid = Util.getIntValue(billidElement.getTextTrim(), -1);
			}
			data = new FormModeQueryInfo();
			data.setModeid(modeid);
			data.setBillid(billid);
			data.setUserid(userid);
			Element dataElement = root.element("data");
			if (dataElement != null) {
				Map<String, String> mainMap = parseResponseMain(task, dataElement);
				// Empty or null maps from the helpers are not set, leaving the query info's own
				// values for those fields.
				if (mainMap != null && mainMap.size() > 0) {
					data.setMainMap(mainMap);
				}
				Map<String, List<Map<String, String>>> detailMap = parseResponseDetails(task, dataElement);
				if (detailMap != null && detailMap.size() > 0) {
					data.setDetailMap(detailMap);
				}
			}
		} catch (DocumentException e) {
			logger.error(task + " parseResponse response: " + response);
			logger.error(task + " parseResponse DocumentException: ", e);
			code = "-1";
			message = "DocumentException";
		} catch (Exception e) {
			logger.error(task + " parseResponse response: " + response);
			logger.error(task + " parseResponse Exception: ", e);
			code = "-2";
			message = "\u64cd\u4f5c\u5f02\u5e38";
		}
		
		return callback(task, code, message, data);
	}
	
	/**
	 * Returns null when there is no maintable; after an exception it returns the map filled so
	 * far.
	 */
	private static Map<String, String> parseResponseMain(String task, Element element) {
		Map<String, String> mainMap = null;
		try {
			Element mainElement = element.element("maintable");
			if (mainElement == null) return mainMap;
			mainMap = new HashMap<String, String>();
			// handlers is read from the element passed in, beside maintable rather than inside it.
			// Its three values go under their element names and are overwritten by any main field
			// with the same name.
			Element handlersElement = element.element("handlers");
			if (handlersElement != null) {
				Element modedatacreaterElement = handlersElement.element("modedatacreater");
				if (modedatacreaterElement != null) {
					mainMap.put("modedatacreater", Util.null2String(modedatacreaterElement.getText()));
				}
				Element modedatacreatedateElement = handlersElement.element("modedatacreatedate");
				if (modedatacreatedateElement != null) {
					mainMap.put("modedatacreatedate", Util.null2String(modedatacreatedateElement.getText()));
				}
				Element modedatacreatetimeElement = handlersElement.element("modedatacreatetime");
				if (modedatacreatetimeElement != null) {
					mainMap.put("modedatacreatetime", Util.null2String(modedatacreatetimeElement.getText()));
				}
			}
			List<Element> fieldsElement = mainElement.elements();
			if (fieldsElement != null && fieldsElement.size() > 0) {
				for (Element field : fieldsElement) {
					parseResponseField(field, mainMap);
				}
			}
		} catch (Exception e) {
			logger.error(task + " parseResponseToMain Exception: ", e);
		}
		return mainMap;
	}
	
	/**
	 * Tables are keyed by their detailtable id, as createRequest writes them, so a query gives back
	 * the keys that save and update take.
	 */
	private static Map<String, List<Map<String, String>>> parseResponseDetails(String task, Element element) {
		// Stays null when detail is missing or has no children. Every child of detail counts as a
		// table, and one without an id attribute is stored under a null key.
		Map<String, List<Map<String, String>>> detailMap = null;
		try {
			Element detailDataElement = element.element("detail");
			if (detailDataElement == null) return detailMap;
			List<Element> detailsElement = detailDataElement.elements();
			if (detailsElement != null && detailsElement.size() > 0) {
				detailMap = new HashMap<String, List<Map<String, String>>>(detailsElement.size());
				for (int i = 0; i < detailsElement.size(); i++) {
					Element detailElement = detailsElement.get(i);
					if (detailElement != null) {
						List<Map<String, String>> rowList = parseResponseDetail(task, detailElement);
						detailMap.put(detailElement.attributeValue("id"), rowList);
					}
				}
			}
		} catch (Exception e) {
			logger.error(task + " parseResponseDetails Exception: ", e);
		}
		return detailMap;
	}
	
	/**
	 * Each child element is a row, and the list stays null when there are none. Rows with no child
	 * elements are dropped, so the list can be shorter than the rows sent. Row id and action
	 * attributes are not read here.
	 */
	private static List<Map<String, String>> parseResponseDetail(String task, Element element) {
		List<Map<String, String>> list = null;
		
		try {
			List<Element> rowsElement = element.elements();
			if (rowsElement != null && rowsElement.size() > 0) {
				list = new ArrayList<Map<String,String>>(rowsElement.size());
				for (Element rowElement : rowsElement) {
					if (rowElement == null) continue;
					List<Element> fieldsElement = rowElement.elements();
					if (fieldsElement != null && fieldsElement.size() > 0) {
						Map<String, String> fieldMap = new HashMap<String, String>(fieldsElement.size());
						for (Element fieldElement : fieldsElement) {
							parseResponseField(fieldElement, fieldMap);
						}
						list.add(fieldMap);
					}
				}
			}
		} catch (Exception e) {
			logger.error(task + " parseResponseDetail Exception: ", e);
		}
		
		return list;
	}
	
	/**
	 * Elements without a non-blank filedname are ignored. A missing filedvalue stores null, and a
	 * repeated name keeps the last value.
	 */
	private static void parseResponseField(Element element, Map<String, String> map) {
		String name = null;
		Element filednameElement = element.element("filedname");
		if (filednameElement != null) {
			name = Util.null2String(filednameElement.getText());
		}
		if (StringUtils.isBlank(name)) return;
		String value = null;
		Element filedvalueElement = element.element("filedvalue");
		if (filedvalueElement != null) {
			value = Util.null2String(filedvalueElement.getText());
		}
		map.put(name, value);
	}
	
	/**
	 * There are two overloads because the result's type parameter differs; both copy the four
	 * values into a new FormModeResult and never return null.
	 */
	private static FormModeResult<Integer> callback(String task, String code, String message, Integer data) {
		FormModeResult<Integer> result = new FormModeResult<Integer>();
		result.setTask(task);
		result.setCode(code);
		result.setMessage(message);
		result.setData(data);
		return result;
	}
	
	private static FormModeResult<FormModeQueryInfo> callback(String task, String code, String message, FormModeQueryInfo data) {
		FormModeResult<FormModeQueryInfo> result = new FormModeResult<FormModeQueryInfo>();
		result.setTask(task);
		result.setCode(code);
		result.setMessage(message);
		result.setData(data);
		return result;
	}
	
}
