package com.zalmevel.ningb;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

import weaver.conn.ConnectionPool;
import weaver.conn.WeaverConnection;

/**
 * The host's part in the tests: a scratch copy of ningb/ as the host root, a fresh stand-in
 * database, and the users, form mode and workflow that an administrator configures in the host's
 * tables.
 */
public final class HostFixture {

	/** Form mode 5 on form -10: main table uf_test, detail table uf_test_dt1 (key "0"). */
	public static final String MODEID = "5";
	public static final String MODE_FORMID = "-10";

	/** Workflow 30 on form -20: main table formtable_main_20, detail table formtable_main_20_dt1. */
	public static final String WORKFLOWID = "30";
	public static final String WORKFLOW_FORMID = "-20";

	/** An active user (department 11, subcompany 21), a user who has left, and the administrator. */
	public static final String USER = "2";
	public static final String LEFT_USER = "3";
	public static final String ADMIN = "1";

	private static final AtomicInteger databases = new AtomicInteger();

	private HostFixture() {
	}

	/** Points the pool at a new, empty stand-in database; the stand-in creates the host's tables. */
	public static void newDatabase() {
		System.setProperty("weaver.db.url", "jdbc:h2:mem:host" + databases.incrementAndGet()
				+ ";MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
	}

	/** Copies ningb/ to a scratch folder and makes that folder the host root. */
	public static File newRoot() throws IOException {
		final Path source = new File("ningb").getAbsoluteFile().toPath();
		File root = Files.createTempDirectory("host-root").toFile();
		final Path target = new File(root, "ningb").toPath();
		Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				Files.createDirectories(target.resolve(source.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Files.copy(file, target.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
				return FileVisitResult.CONTINUE;
			}
		});
		System.setProperty("weaver.root", root.getAbsolutePath());
		return root;
	}

	/** Runs each statement on a pool connection. */
	public static void execute(String... statements) throws SQLException {
		WeaverConnection con = ConnectionPool.getInstance().getConnection();
		try {
			Statement st = con.createStatement();
			for (String sql : statements) {
				st.execute(sql);
			}
		} finally {
			ConnectionPool.getInstance().returnConnection(con);
		}
	}

	/** The first column of the first row, or null when there is none. */
	public static String value(String sql, Object... params) throws SQLException {
		WeaverConnection con = ConnectionPool.getInstance().getConnection();
		try {
			PreparedStatement ps = ((Connection) con).prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			ConnectionPool.getInstance().returnConnection(con);
		}
	}

	public static void configureUsers() throws SQLException {
		execute("insert into hrmresource (id, loginid, workcode, firstname, lastname, systemlanguage, departmentid, subcompanyid1, subcompanyid2, subcompanyid3, subcompanyid4, status) "
						+ "values (2, 'zhangsan', 'W002', '', 'zhangsan', 7, 11, 21, 0, 0, 0, 1)",
				"insert into hrmresource (id, loginid, workcode, firstname, lastname, systemlanguage, departmentid, subcompanyid1, subcompanyid2, subcompanyid3, subcompanyid4, status) "
						+ "values (3, 'lisi', 'W003', '', 'lisi', 7, 12, 22, 0, 0, 0, 5)",
				"insert into hrmresourcemanager (id, loginid, firstname, lastname, systemlanguage) values (1, 'sysadmin', '', 'sysadmin', 7)");
	}

	/** Form mode 5: main fields name and status (a select: 0, 1), detail fields item and qty. */
	public static void configureMode() throws SQLException {
		execute("insert into workflow_bill (id, tablename) values (-10, 'uf_test')",
				"insert into workflow_billdetailtable (billid, tablename, orderid) values (-10, 'uf_test_dt1', 1)",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (101, -10, 'name', 0, null)",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (102, -10, 'status', 0, null)",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (103, -10, 'item', 1, 'uf_test_dt1')",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (104, -10, 'qty', 1, 'uf_test_dt1')",
				"insert into workflow_selectitem (fieldid, selectvalue, selectname) values (102, 0, 'draft')",
				"insert into workflow_selectitem (fieldid, selectvalue, selectname) values (102, 1, 'valid')",
				"insert into modeinfo (id, formid) values (5, -10)",
				"create table uf_test (id int identity primary key, formmodeid int, modedatacreater int, modedatacreatertype int, "
						+ "modedatacreatedate varchar(10), modedatacreatetime varchar(8), name varchar(100), status int)",
				"create table uf_test_dt1 (id int identity primary key, mainid int, item varchar(100), qty int)",
				"create table modedatashare_5 (id int identity primary key, sourceid int, content int)");
	}

	/**
	 * Workflow 30 (documents in category 7): main fields title, amount, kind (a select: 0, 1),
	 * applicant, subcompany, department and attachment; detail fields item and qty.
	 */
	public static void configureWorkflow() throws SQLException {
		execute("insert into workflow_bill (id, tablename) values (-20, 'formtable_main_20')",
				"insert into workflow_billdetailtable (billid, tablename, orderid) values (-20, 'formtable_main_20_dt1', 1)",
				"insert into workflow_base (id, formid, doccategory) values (30, -20, '1,2,7')",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (201, -20, 'title', 0, null)",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (202, -20, 'amount', 0, null)",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (203, -20, 'kind', 0, null)",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (204, -20, 'applicant', 0, null)",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (205, -20, 'subcompany', 0, null)",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (206, -20, 'department', 0, null)",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (207, -20, 'attachment', 0, null)",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (208, -20, 'item', 1, 'formtable_main_20_dt1')",
				"insert into workflow_billfield (id, billid, fieldname, viewtype, detailtable) values (209, -20, 'qty', 1, 'formtable_main_20_dt1')",
				"insert into workflow_selectitem (fieldid, selectvalue, selectname) values (203, 0, 'travel')",
				"insert into workflow_selectitem (fieldid, selectvalue, selectname) values (203, 1, 'office')",
				"create table formtable_main_20 (id int identity primary key, requestid int, title varchar(200), amount varchar(50), kind int, "
						+ "applicant int, subcompany int, department int, attachment varchar(200))",
				"create table formtable_main_20_dt1 (id int identity primary key, mainid int, item varchar(100), qty int)");
	}
}
