/*
 * Runs the library end to end on a prepared host. It appends a workflow auth salt to the root's
 * workflow.properties, then has HostFixture create the database, users, form mode and workflow,
 * and runs UpgradeDispatcher. Next it saves a form-mode record with one detail row and reads it
 * back by the id that save returned. Last, it creates a workflow request from an XML message whose
 * syscode is built from the same salt that was written to the properties file.
 */
package com.zalmevel.ningb.example;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zalmevel.ningb.HostFixture;
import com.zalmevel.ningb.soa.formmode.core.FormModeManager;
import com.zalmevel.ningb.soa.formmode.core.FormModeManagerImpl;
import com.zalmevel.ningb.soa.formmode.entity.FormModeQueryInfo;
import com.zalmevel.ningb.soa.formmode.entity.FormModeResult;
import com.zalmevel.ningb.soa.workflow.request.core.WorkflowRequestManagerImpl;
import com.zalmevel.ningb.upgrade.core.UpgradeDispatcher;

import weaver.general.MD5;

/**
 * 示例：先做宿主平台的部分（根目录、数据库、管理员的配置），再像平台上的代码那样调用本库。
 * 宿主平台是 stubs/ 中的替身，数据库是 H2。
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// 宿主：根目录下的 ningb/（工作流接口的盐值由每个安装自行设置），数据库，表单建模、流程和人员
		File root = HostFixture.newRoot();
		String salt = "example-salt";
		// The true flag opens the file in append mode, so the salt line follows the properties
		// already there; the leading newline keeps it off the file's last existing line.
		Writer out = new OutputStreamWriter(new FileOutputStream(new File(root, "ningb/conf/prop/workflow.properties"), true), "UTF-8");
		out.write("\nworkflow.request.auth.salts=" + salt + "\n");
		// Closing flushes the line to the file before any later step can read it.
		out.close();
		HostFixture.newDatabase();
		HostFixture.configureUsers();
		HostFixture.configureMode();
		HostFixture.configureWorkflow();

		// 平台启动时的升级
		new UpgradeDispatcher().run();
		// Prints the version stored in steward_upgrade once the upgrade run has finished.
		System.out.println("upgrade: version " + HostFixture.value("select version from steward_upgrade"));

		// 表单建模：保存一条带明细的数据，再读出来
		FormModeManager formMode = new FormModeManagerImpl();
		Map<String, String> main = new HashMap<String, String>();
		main.put("name", "example");
		main.put("status", "1");
		Map<String, String> row = new HashMap<String, String>();
		row.put("item", "pen");
		row.put("qty", "2");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(row);
		// The id of the new record comes back as the result's data, and the query below looks the
		// record up by it.
		FormModeResult<Integer> saved = formMode.save(HostFixture.MODEID, HostFixture.USER, "", main, rows);
		System.out.println("form mode save: code " + saved.getCode() + ", id " + saved.getData());
		// The id goes back in as a string, so an id of 1 is passed as "1".
		FormModeResult<FormModeQueryInfo> found = formMode.query(HostFixture.MODEID, String.valueOf(saved.getData()), HostFixture.USER, "", true);
		System.out.println("form mode query: code " + found.getCode() + ", main " + found.getData().getMainMap()
				+ ", details " + found.getData().getDetailMap());

		// 流程：以接口消息创建一个请求
		String syskey = "example";
		// syscode is the MD5 of syskey followed by the salt, here the MD5 of
		// "exampleexample-salt", which matches the salt line appended above.
		String xml = "<ROOT><auth><syskey>" + syskey + "</syskey><syscode>" + new MD5().getMD5ofStr(syskey + salt) + "</syscode></auth>"
				+ "<base><workflowid>" + HostFixture.WORKFLOWID + "</workflowid><workflowcreator>" + HostFixture.USER + "</workflowcreator>"
				+ "<workflowname>example request</workflowname><workflowlevel>0</workflowlevel></base>"
				+ "<maintable><title>trip</title><amount>100</amount><kind>0</kind></maintable>"
				+ "<detailtables><detailtable id=\"1\"><row><item>ticket</item><qty>1</qty></row></detailtable></detailtables></ROOT>";
		System.out.println("workflow createRequestByXml: " + new WorkflowRequestManagerImpl().createRequestByXml(xml));
	}
}
