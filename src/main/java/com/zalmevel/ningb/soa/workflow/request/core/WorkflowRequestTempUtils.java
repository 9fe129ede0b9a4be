/*
 * Turns an attachment delivered as a hex string into a stored document for a workflow.
 * createAttach decodes the content with hexToBytes, reads the workflow's document category from
 * workflow_base, and passes the bytes to createDoc. createDoc wraps them as a single Base64
 * attachment and creates the document as the user that getUserInfo builds from the personnel
 * tables. createAttach, both createDoc overloads, convertFile and getFileContent catch their own
 * exceptions and signal failure by returning null.
 */
package com.zalmevel.ningb.soa.workflow.request.core;

import com.zalmevel.ningb.Constant;
import com.zalmevel.ningb.core.Environment;
import com.zalmevel.ningb.logging.LogFactory;
import com.zalmevel.ningb.soa.workflow.request.entity.WorkflowRequestAttachInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.ws.commons.util.Base64;

import weaver.conn.RecordSet;
import weaver.docs.webservices.DocAttachment;
import weaver.docs.webservices.DocInfo;
import weaver.docs.webservices.DocServiceImpl;
import weaver.general.Util;
import weaver.hrm.User;

/**
 * Declared abstract and holding only static members, so callers use it without an instance.
 */
public abstract class WorkflowRequestTempUtils {
	private static final Log logger = LogFactory.getLog(WorkflowRequestTempUtils.class);

	/**
	 * 创建附件，返回docid
	 * @param workflowid 流程ID
	 * @param workflowCreator 建文档的操作用户
	 * @param attach 附件信息
	 * @return 文档ID，失败时为 null
	 */
	public static String createAttach(String workflowid, String workflowCreator, WorkflowRequestAttachInfo attach) {
		// Stays null unless a positive document id comes back, so callers get null for skipped
		// attachments and for every failure.
		String result = null;
		String task = "createAttach";

		try {
			int source = attach.getSource();
			Environment.getInstance().getRealPathResolver().get(Constant.SEPARATOR + "filesystem" + Constant.SEPARATOR + "wsdesign");

			// 只处理 source 为 0 的附件
			if (source != 0) {
				return result;
			}

			String fileEncoding = attach.getFileEncoding();
			String fileName = attach.getFileName();
			String fileType = attach.getFileType();
			// The content must be a String. A null content with a blank type throws at getBytes,
			// and the catch below turns that into a null result.
			String fileContent = (String) attach.getFileContent();

			// For any encoding other than blank or "Hex", outBytes stays null and is passed on
			// unchanged.
			byte[] outBytes = null;

			// 仅处理 Hex 编码（或未指定编码）的内容
			if (StringUtils.isBlank(fileEncoding) || "Hex".equals(fileEncoding)) {
				// With no file type, the text's own bytes in the platform charset are used as they
				// are, without hex decoding.
				if (StringUtils.isBlank(fileType)) {
					outBytes = fileContent.getBytes();
				} else if ("jpg".equals(fileType.toLowerCase()) || "png".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase()) || "gif".equals(fileType.toLowerCase())) {
					outBytes = imageSupport(fileContent);
				} else {
					outBytes = officeSupport(fileContent);
				}
			}

			RecordSet rs = new RecordSet();
			String docCategory = "";
			String sql = "select docCategory from workflow_base where id = ?";

			rs.executeQuery(sql, new Object[]{workflowid});

			// Only the first matching row is read. With no row the category stays empty and the
			// method returns null.
			if (rs.next()) {
				docCategory = rs.getString("docCategory");
			}

			if (StringUtils.isBlank(docCategory)) {
				logger.info("workflowid = " + workflowid + ", docCategory is null");
				return result;
			}

			// 取最后一级目录
			String[] docCategoryArr = docCategory.split(",");

			if (docCategoryArr != null && docCategoryArr.length > 0) {
				// Example: "1,5,12" becomes "12". A value without commas is kept whole.
				docCategory = docCategoryArr[docCategoryArr.length - 1];
			}

			// createDoc parses the category as an int, so a non-numeric value makes it return
			// null.
			String docid = createDoc(workflowCreator, docCategory, fileName, outBytes);

			logger.info(task + " docid: " + docid);

			if (!StringUtils.isBlank(docid) && Integer.parseInt(docid) > 0) {
				result = docid;
			}
		} catch (Exception e) {
			logger.error(task + " Exception: ", e);
		}

		return result;
	}

	/**
	 * Builds a document with one attachment from in-memory bytes and creates it as the given user.
	 * Returns the new id as a string, or null on any failure.
	 */
	private static String createDoc(String creator, String seccategory, String fileName, byte[] fileContent) {
		String docid = null;
		
		try {
			String docSubject = fileName;
			String docStatus = "1";
			// A non-numeric category throws here. The catch below logs it and returns null.
			int iSeccategory = Integer.parseInt(seccategory);
			DocInfo info = new DocInfo(); // 设置文档基本信息
			
			// Zero ids are sent for the document and the attachment. The real id comes back from
			// createDocByUser.
			info.setId(0);
			info.setDocSubject(docSubject);
			info.setDocStatus(Integer.parseInt(docStatus));
			info.setSeccategory(iSeccategory);
			
			List<DocAttachment> docAttachList = new ArrayList<DocAttachment>(1);
			DocAttachment docAttach = new DocAttachment();
			
			docAttach.setDocid(0);
			docAttach.setImagefileid(0);
			// The raw bytes are Base64-encoded for the attachment, and the zip flag is set to 1.
			docAttach.setFilecontent(Base64.encode(fileContent));
			docAttach.setIszip(1);
			docAttach.setFilename(fileName);
			
			docAttachList.add(docAttach);
			
			info.setAttachments(docAttachList.toArray(new DocAttachment[docAttachList.size()])); // 设置文档附件，可以添加多个附件
			
			User user = getUserInfo(creator);

			// The user is resolved only after the info is built. An unknown or blank creator
			// returns null without calling the document service.
			if (user == null) {
				return null;
			}
			
			DocServiceImpl service = new DocServiceImpl();

			int flag = service.createDocByUser(info, user);

			// A positive flag is the new document id. Zero or a negative value is logged and gives
			// null.
			if (flag > 0) {
				docid = flag + "";
			} else {
				logger.info(String.format("createDoc flag: %s", flag));
			}
		} catch (Exception e) {
			logger.error("createDoc Exception: ", e);
		}

		return docid;
	}

	/**
	 * @param creator 文档创建人
	 * @param seccategory 目录
	 * @param storeFileName 文件路径
	 * @param fileName 文件名
	 * @return 文档ID，失败时为 null
	 */
	private static String createDoc(String creator, String seccategory, String storeFileName, String fileName) {
		String docid = null;
		
		try {
			String docSubject = fileName;
			String docStatus = "1";
			int iSeccategory = Integer.parseInt(seccategory);
			DocInfo info = new DocInfo(); // 设置文档基本信息
			
			info.setId(0);
			info.setDocSubject(docSubject);
			info.setDocStatus(Integer.parseInt(docStatus));
			info.setSeccategory(iSeccategory);
			
			List<DocAttachment> docAttachList = new ArrayList<DocAttachment>(1);
			DocAttachment docAttach = new DocAttachment();
			
			docAttach.setDocid(0);
			docAttach.setImagefileid(0);
			// Loads the whole file at storeFileName through getFileContent and also records that
			// path on the attachment. If reading fails, the content is null.
			docAttach.setFilecontent(Base64.encode(getFileContent(storeFileName)));
			docAttach.setFilerealpath(storeFileName);
			docAttach.setIszip(1);
			docAttach.setFilename(fileName);
			
			docAttachList.add(docAttach);
			
			info.setAttachments(docAttachList.toArray(new DocAttachment[docAttachList.size()])); // 设置文档附件，可以添加多个附件
			User user = getUserInfo(creator);

			if (user == null) {
				return null;
			}
			
			DocServiceImpl service = new DocServiceImpl();

			int flag = service.createDocByUser(info, user);

			if (flag > 0) {
				docid = flag + "";
			} else {
				logger.info(String.format("createDoc flag: %s", flag));
			}
		} catch (Exception e) {
			logger.error("createDoc Exception: ", e);
		}

		return docid;
	}

	/**
	 * @param path 转换文件的保存路径
	 * @param fileName 要转换的文件名
	 * @param outBytes 要转换的二进制字节
	 * @return 成功时为文件名，失败时为 null
	 */
	private static String convertFile(String path, String fileName, byte[] outBytes) {
		String result = null;
		InputStream input = null;
		OutputStream output = null;

		try {
			// Copies outBytes to path/fileName in 1024-byte chunks. Null outBytes throws in the
			// ByteArrayInputStream constructor, and the catch below returns null.
			input = new ByteArrayInputStream(outBytes);
			// FileOutputStream truncates any existing file with the same name.
			output = new FileOutputStream(new File(path + Constant.SEPARATOR + fileName));

			int tempByte = 0;
			byte[] bt = new byte[1024];

			while ((tempByte = input.read(bt)) != -1) {
				output.write(bt, 0, tempByte);
			}

			result = fileName;
		} catch (FileNotFoundException e) {
			logger.error("convertFile FileNotFoundException: ", e);
		} catch (IOException e) {
			logger.error("convertFile IOException: ", e);
		} catch (Exception e) {
			logger.error("convertFile Exception: ", e);
		}

		return result;
	}

	/**
	 * Reads an entire file into memory in 1024-byte chunks. Returns null if the file cannot be
	 * opened or read.
	 */
	private static byte[] getFileContent(String filepath) {
		byte[] content = null;
		ByteArrayOutputStream output = null;
		InputStream input = null;

		try {
			input = new FileInputStream(new File(filepath));
			output = new ByteArrayOutputStream();

			byte date[] = new byte[1024];
			int byteread = 0;

			while ((byteread = input.read(date)) != -1) {
				output.write(date, 0, byteread);
				output.flush();
			}

			content = output.toByteArray();
		} catch (Exception e) {
			logger.error("getFileContent Exception: ", e);
		} finally {
			// Both streams are closed in finally, even after a failure. Errors on close are
			// printed to stderr, not logged.
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(output != null){
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	private static byte[] officeSupport(String dataStream) {
		// Removes every "0x" anywhere in the string, not only a leading one, then uppercases it.
		// For example, "0x4a3f" becomes "4A3F".
		String _dataStream = dataStream.replace("0x", "").toUpperCase();

		return hexToBytes(_dataStream);
	}
	
	private static byte[] imageSupport(String dataStream) {
		// Applies the same "0x" stripping and hex decoding as officeSupport.
		String _dataStream = dataStream.replace("0x", "").toUpperCase();

		return hexToBytes(_dataStream);
	}

	/**
	 * 将十六进制字符串解析为字节数组
	 */
	private static byte[] hexToBytes(String dataStream) {
		// Two characters make one byte, so an odd-length string loses its last character. For
		// example, "4A3" gives one byte.
		int length = dataStream.length() / 2;
		byte[] bytes = new byte[length];

		for (int i = 0; i < length; i++) {
			// High nibble shifted left by four, OR'd with the low nibble. For "4A": 4<<4 = 64,
			// 64|10 = 74 (0x4A).
			bytes[i] = (byte) ((Character.digit(dataStream.charAt(i * 2), 16) << 4) | (Character.digit(dataStream.charAt(i * 2 + 1), 16)));
		}

		return bytes;
	}

	/**
	 * Builds a User from HrmResource rows whose status is below 4. If no such row exists, it falls
	 * back to hrmresourcemanager. A blank id, or no row in either table, gives null.
	 */
	private static User getUserInfo(String userid) {
		User user = null;

		if (StringUtils.isBlank(userid)) {
			return user;
		}

		RecordSet rs = new RecordSet();
		String sql = "select * from HrmResource where status < 4 and id = ? ";

		rs.executeQuery(sql, new Object[] {userid});

		if (rs.next()) {
			user = new User();
			// Non-numeric columns fall back to Util.getIntValue defaults. The language and
			// organisation fields default to 0.
			user.setUid(Util.getIntValue(rs.getString("id")));
			user.setLoginid(rs.getString("loginid"));
			user.setFirstname(rs.getString("firstname"));
			user.setLastname(rs.getString("lastname"));

			String languageidweaver = rs.getString("systemlanguage");

			user.setLanguage(Util.getIntValue(languageidweaver, 0));
			user.setUserDepartment(Util.getIntValue(rs.getString("departmentid"), 0));
			user.setUserSubCompany1(Util.getIntValue(rs.getString("subcompanyid1"), 0));
			user.setUserSubCompany2(Util.getIntValue(rs.getString("subcompanyid2"), 0));
			user.setUserSubCompany3(Util.getIntValue(rs.getString("subcompanyid3"), 0));
			user.setUserSubCompany4(Util.getIntValue(rs.getString("subcompanyid4"), 0));

			// Login type "1" and a fixed login IP are set, since there is no real session.
			user.setLogintype("1");
			user.setLoginip("127.0.0.1");
		} else {
			// 不在人员表中时，按管理员账号查找
			sql = "select * from hrmresourcemanager where id = ?";
			
			rs.executeQuery(sql, new Object[] {userid});

			if (rs.next()) {
				user = new User();
				user.setUid(Util.getIntValue(rs.getString("id")));
				user.setLoginid(rs.getString("loginid"));
				user.setFirstname(rs.getString("firstname"));
				user.setLastname(rs.getString("lastname"));

				String languageidweaver = rs.getString("systemlanguage");

				user.setLanguage(Util.getIntValue(languageidweaver, 0));
				// Manager accounts carry no department or subcompany, so all of these are set to
				// 0.
				user.setUserDepartment(0);
				user.setUserSubCompany1(0);
				user.setUserSubCompany2(0);
				user.setUserSubCompany3(0);
				user.setUserSubCompany4(0);

				user.setLogintype("1");
				user.setLoginip("127.0.0.1");
			}
		}

		return user;
	}
}
