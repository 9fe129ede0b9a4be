/*
 * Gives empty defaults for every Upgrade hook except upgrade(), so a subclass needs to supply only
 * the upgrade step itself.
 */
package com.zalmevel.ningb.upgrade.core;

import com.zalmevel.ningb.upgrade.UpgradeException;

public abstract class UpgradeBase implements Upgrade {

	@Override
	public void beforeUpgrade() throws UpgradeException {}

	@Override
	public void afterUpgrade() {}

	@Override
	public void rollback() {}

	@Override
	public void commit() throws UpgradeException {}
}
