/*
 * Drives UpgradeDispatcher.run against a fresh database and ningb folder for each test, writing
 * version and patch XML files and SQLServer scripts under upgrade/, then checking tables, moved
 * files and logs. The first run initialises: it creates the four steward tables, records version
 * 1.0.0 and runs upgrade0.sql. Later runs execute versions and then patches in numeric order, each
 * running its script and the script's numbered parts before the classes its XML names. Step and
 * the script helper add rows to upgrade_order so that order() shows the sequence, and Broken
 * records its rollback in events.
 */
package com.zalmevel.ningb.upgrade.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.ningb.HostFixture;
import com.zalmevel.ningb.upgrade.UpgradeException;
import com.zalmevel.ningb.upgrade.manager.impl.UpgradeManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class UpgradeDispatcherTest {

	/**
	 * Static so that Broken, which the dispatcher builds from its class name, can reach it; setUp
	 * clears it before each test.
	 */
	private static final List<String> events = new ArrayList<String>();

	/**
	 * The ningb folder under the fixture's root; every path the tests write or check is relative
	 * to it.
	 */
	private File ningb;

	/** An upgrade class of a version file: records its version as upgrade classes do. */
	public static class Version extends UpgradeBase {
		@Override
		public void upgrade() {
			// Saves the version row that is read back as versionname "first".
			new UpgradeManagerImpl().saveVersion("1", "first", "1.0.0");
		}
	}

	public static class Patch extends UpgradeBase {
		@Override
		public void upgrade() {
			// Saves the patch row that is read back as versionname "first patch".
			new UpgradeManagerImpl().savePatch("1", "first patch");
		}
	}

	public static class Broken extends UpgradeBase {
		@Override
		public void upgrade() {
			// Throwing makes the dispatcher call rollback, which adds "rollback" to events.
			throw new UpgradeException("broken");
		}

		@Override
		public void rollback() {
			events.add("rollback");
		}
	}

	/** An upgrade class that adds the row "class" to upgrade_order, as the scripts of script() add their names. */
	public static class Step extends UpgradeBase {
		@Override
		public void upgrade() {
			try {
				HostFixture.execute("insert into upgrade_order (step) values ('class')");
			} catch (SQLException e) {
				// UpgradeException wraps the SQLException because upgrade() declares no checked
				// exception.
				throw new UpgradeException("step", e);
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		HostFixture.newDatabase();
		ningb = new File(HostFixture.newRoot(), "ningb");
		events.clear();
	}

	@Test
	public void runInitialisesOnceThenRunsVersionsAndPatches() throws Exception {
		new UpgradeDispatcher().run();

		// A count of four means all of the steward tables exist after the first run.
		assertEquals("4", HostFixture.value("select count(*) from sysobjects where name in "
				+ "('steward_upgrade', 'steward_upgradeversion', 'steward_upgradepatch', 'steward_upgradesql')"));
		assertEquals("1.0.0", HostFixture.value("select version from steward_upgrade"));
		assertEquals("upgrade0.sql", HostFixture.value("select filename from steward_upgradesql"));
		assertFalse(new File(ningb, "upgrade/sql/SQLServer/upgrade0.sql").exists());
		assertTrue(new File(ningb, "upgrade-backups/sql/SQLServer/upgrade0.sql").exists());
		assertTrue(new File(ningb, "upgrade-backups/sql/Oracle/upgrade0.sql").exists());

		// a second initialisation would save the 1.0.0 record again
		HostFixture.execute("delete from steward_upgrade");
		write("upgrade/base/version/upgrade1.xml", xml(Version.class));
		write("upgrade/sql/SQLServer/upgrade1.sql", "create table upgrade_v1 (id int)\nGO\n");
		// the last statement of a script needs no separator line after it
		write("upgrade/sql/SQLServer/upgrade1_1.sql", "create table upgrade_v1_1 (id int)\nGO\ncreate table upgrade_v1_2 (id int)\n");
		write("upgrade/base/patch/upgrade1.xml", xml(Patch.class));
		write("upgrade/sql/SQLServer/upgradepatch1.sql", "create table upgrade_p1 (id int)\nGO\n");
		new UpgradeDispatcher().run();

		// steward_upgrade is still empty after the second run, so initialisation ran only once.
		assertEquals("0", HostFixture.value("select count(*) from steward_upgrade"));
		assertEquals("first", HostFixture.value("select versionname from steward_upgradeversion"));
		assertEquals("first patch", HostFixture.value("select versionname from steward_upgradepatch"));
		// All four tables exist, so every statement of both version 1 scripts ran, including the
		// last one with no GO after it, and the patch script ran too.
		assertEquals("4", HostFixture.value("select count(*) from sysobjects where name in ('upgrade_v1', 'upgrade_v1_1', 'upgrade_v1_2', 'upgrade_p1')"));
		// Each version, patch and script file that ran is moved from upgrade/ to the same path
		// under upgrade-backups/.
		for (String moved : new String[] { "base/version/upgrade1.xml", "sql/SQLServer/upgrade1.sql",
				"base/patch/upgrade1.xml", "sql/SQLServer/upgradepatch1.sql" }) {
			assertFalse(moved, new File(ningb, "upgrade/" + moved).exists());
			assertTrue(moved, new File(ningb, "upgrade-backups/" + moved).exists());
		}
	}

	/** The first script is gone (run before, on another database), so the first record can't be saved. */
	@Test
	public void aFailedInitialisationRunsNoVersion() throws Exception {
		assertTrue(new File(ningb, "upgrade/sql/SQLServer/upgrade0.sql").delete());
		write("upgrade/base/version/upgrade1.xml", xml(Step.class));
		script("upgrade1.sql");
		new UpgradeDispatcher().run();

		// A null from order() means upgrade_order got no row, so neither upgrade1.sql nor Step
		// ran, and the version file stays in place.
		assertNull(order());
		assertTrue(new File(ningb, "upgrade/base/version/upgrade1.xml").exists());
	}

	@Test
	public void versionsPatchesAndScriptsRunByNumberEachScriptBeforeItsParts() throws Exception {
		// The versions are written as 10, 2, 1, so file creation order can't produce the expected
		// sequence; numeric order puts 2 before 10.
		for (String version : new String[] { "10", "2", "1" }) {
			write("upgrade/base/version/upgrade" + version + ".xml", xml(Step.class));
			script("upgrade" + version + ".sql", "upgrade" + version + "_1.sql");
		}
		// Parts 10 and 2 of version 2 must run as 2 then 10, by number rather than by text.
		script("upgrade2_10.sql", "upgrade2_2.sql");
		for (String patch : new String[] { "2", "1" }) {
			write("upgrade/base/patch/upgrade" + patch + ".xml", xml(Step.class));
			script("upgradepatch" + patch + ".sql");
		}
		new UpgradeDispatcher().run();

		// Each version runs its main script, then its parts by number, then its class, and all
		// versions come before the patches.
		assertEquals("upgrade1.sql,upgrade1_1.sql,class,upgrade2.sql,upgrade2_1.sql,upgrade2_2.sql,upgrade2_10.sql,class,"
				+ "upgrade10.sql,upgrade10_1.sql,class,upgradepatch1.sql,class,upgradepatch2.sql,class", order());
	}

	@Test
	public void aPatchsPartScriptIsNotRunByTheVersionOfTheSameNumber() throws Exception {
		write("upgrade/base/version/upgrade5.xml", xml(Step.class));
		write("upgrade/base/patch/upgrade5.xml", xml(Step.class));
		// upgradepatch5_1.sql runs with patch 5, after upgradepatch5.sql, and not among version
		// 5's scripts.
		script("upgrade5.sql", "upgradepatch5.sql", "upgradepatch5_1.sql");
		new UpgradeDispatcher().run();

		assertEquals("upgrade5.sql,class,upgradepatch5.sql,upgradepatch5_1.sql,class", order());
	}

	@Test
	public void failuresAreLoggedOrRolledBackAndTheRestRuns() throws Exception {
		// This first run initialises, so the second run below handles only version 2.
		new UpgradeDispatcher().run();
		// Recording upgrade2_1.sql beforehand marks it as already run.
		new UpgradeManagerImpl().saveSqlFileName("upgrade2_1.sql");
		// Broken throws and is rolled back, but Version, listed after it in the same file, still
		// runs.
		write("upgrade/base/version/upgrade2.xml", xml(Broken.class, Version.class));
		// The first statement fails on a missing table, yet the second still creates upgrade_v2.
		write("upgrade/sql/SQLServer/upgrade2.sql", "insert into upgrade_missing values (1)\nGO\ncreate table upgrade_v2 (id int)\nGO\n");
		write("upgrade/sql/SQLServer/upgrade2_1.sql", "create table upgrade_v2_1 (id int)\nGO\n");
		write("upgrade/sql/SQLServer/upgrade2_2.sql", "insert into upgrade_missing_2 values (1)\nGO\n");
		new UpgradeDispatcher().run();

		// The failures go to a single log file, which is read as GBK.
		File[] logs = new File(ningb, "upgrade-log").listFiles();
		assertEquals(1, logs.length);
		String log = new String(Files.readAllBytes(logs[0].toPath()), "GBK");
		assertTrue(log.contains("upgrade_missing"));
		// the failed statement's script is named, not the version's main script
		assertTrue(log.contains("  upgrade2_2.sql "));
		assertEquals("1", HostFixture.value("select count(*) from sysobjects where name = 'upgrade_v2'"));
		// recorded before: not run, but moved to the backups
		assertEquals("0", HostFixture.value("select count(*) from sysobjects where name = 'upgrade_v2_1'"));
		assertTrue(new File(ningb, "upgrade-backups/sql/SQLServer/upgrade2_1.sql").exists());
		assertEquals("[rollback]", events.toString());
		assertEquals("first", HostFixture.value("select versionname from steward_upgradeversion"));
	}

	/** Scripts that each add their own name to upgrade_order, the table created here. */
	private void script(String... names) throws Exception {
		// Creates upgrade_order on the first call only; the identity id keeps insert order for
		// order().
		HostFixture.execute("create table if not exists upgrade_order (id int identity primary key, step varchar(40))");
		for (String name : names) {
			write("upgrade/sql/SQLServer/" + name, "insert into upgrade_order (step) values ('" + name + "')\nGO\n");
		}
	}

	/**
	 * Joins the step names in id order; with no rows the result is null, which
	 * aFailedInitialisationRunsNoVersion relies on.
	 */
	private static String order() throws Exception {
		return HostFixture.value("select listagg(step, ',') within group (order by id) from upgrade_order");
	}

	private void write(String path, String text) throws Exception {
		File file = new File(ningb, path);
		// Creates any missing parent folders; the text is written as UTF-8.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Lists the class names, in the order given, inside an upgrade element, the form that the
	 * version and patch XML files take.
	 */
	private static String xml(Class<?>... classes) {
		StringBuilder xml = new StringBuilder("<upgrade>");
		for (Class<?> clazz : classes) {
			xml.append("<class>").append(clazz.getName()).append("</class>");
		}
		return xml.append("</upgrade>").toString();
	}
}
