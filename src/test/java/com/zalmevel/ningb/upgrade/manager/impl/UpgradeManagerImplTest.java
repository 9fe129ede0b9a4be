/*
 * Checks UpgradeManagerImpl against a database prepared by HostFixture and one UpgradeDispatcher
 * run. Each save call's returned id is asserted, then the stored row is read back with plain SQL
 * through HostFixture.value, and finally update's effect on steward_upgrade is checked.
 */
package com.zalmevel.ningb.upgrade.manager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalmevel.ningb.HostFixture;
import com.zalmevel.ningb.upgrade.core.UpgradeDispatcher;
import com.zalmevel.ningb.upgrade.manager.UpgradeManager;

import java.util.Arrays;

import org.junit.Test;

public class UpgradeManagerImplTest {

	@Test
	public void savesRecordsAndUpdatesTheUpgrade() throws Exception {
		HostFixture.newDatabase();
		HostFixture.newRoot();
		new UpgradeDispatcher().run();
		UpgradeManager manager = new UpgradeManagerImpl();

		assertEquals(1, manager.saveVersion("2", "second", "a version", "1.0.0").getId());
		assertEquals("a version", HostFixture.value("select description from steward_upgradeversion where versiondepend = '1.0.0'"));
		assertEquals(1, manager.savePatch("3", "third", "a patch").getId());
		assertEquals("third", HostFixture.value("select versionname from steward_upgradepatch where description = 'a patch'"));
		// The expected id 2 and the leading upgrade0.sql mean the test relies on the dispatcher
		// run having already stored one file name.
		assertEquals(2, manager.saveSqlFileName("upgrade2.sql").getId());
		assertEquals(Arrays.asList("upgrade0.sql", "upgrade2.sql"), manager.getSqlFileNameList());

		assertNotNull(manager.update("ningb", "1.0.1"));
		assertEquals("ningb 1.0.1", HostFixture.value("select concat(name, ' ', version) from steward_upgrade"));
	}
}
