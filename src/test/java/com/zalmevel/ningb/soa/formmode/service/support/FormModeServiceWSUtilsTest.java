/*
 * Checks that FormModeServiceWSUtils.createRequest writes an attachment field as a download link
 * in both the main table and a detail row of a save request. One FormModeFieldInfo with db type
 * "6" and value "7" is shared by the main info and the single detail row. The request text is
 * parsed back with dom4j to read each filecontent element.
 */
package com.zalmevel.ningb.soa.formmode.service.support;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

import com.zalmevel.ningb.soa.formmode.core.FormModeManagerUtils;
import com.zalmevel.ningb.soa.formmode.entity.FormModeDetailInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeDetailRowInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeFieldInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeMainInfo;

public class FormModeServiceWSUtilsTest {

	/** An attachment field (db type "6") goes to the web service as its download link, escaped once. */
	@Test
	public void anAttachmentFieldIsSentAsItsDownloadLink() throws Exception {
		FormModeFieldInfo field = new FormModeFieldInfo();
		field.setFieldName("attachment");
		field.setFieldDBType("6");
		field.setFieldValue("7");
		FormModeMainInfo main = new FormModeMainInfo();
		main.setFields(Collections.singletonList(field));
		FormModeDetailRowInfo row = new FormModeDetailRowInfo();
		// The same field object serves both the main info and the row, so both checks expect the
		// same link.
		row.setFields(Collections.singletonList(field));
		FormModeDetailInfo detail = new FormModeDetailInfo();
		detail.setRows(Collections.singletonList(row));
		FormModeInfo info = new FormModeInfo();
		info.setBase(FormModeManagerUtils.createBase("5", "add", "2", null));
		info.setMain(main);
		info.setDetails(Collections.singletonMap("0", detail));

		// dom4j undoes one level of XML escaping, so the text matches the link with a bare & only
		// if the request held it escaped exactly once.
		Element data = DocumentHelper.parseText(FormModeServiceWSUtils.createRequest("save", info)).getRootElement().element("data");
		// The field value 7 appears in the link as fileid=7.
		String link = "/weaver/weaver.file.FileDownload?fileid=7&download=1";
		assertEquals(link, data.element("maintable").element("files").element("file").elementText("filecontent"));
		assertEquals(link, data.element("detail").element("detailtable").element("row").element("files").element("file").elementText("filecontent"));
	}
}
