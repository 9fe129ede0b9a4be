/*
 * Checks that a log from DBLogFactory passes its data object to the given LoggerDao only when the
 * message's level is enabled for the named log4j logger and the data is not null. A log built with
 * a null dao is expected to drop the data without throwing.
 */
package com.zalmevel.ningb.logging.database;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import com.zalmevel.ningb.logging.LogFactory.LOG_TYPE_NAME;
import com.zalmevel.ningb.logging.database.dao.LoggerDao;

public class DBLogFactoryTest {

	@Test
	public void savesDataOnlyAtEnabledLevel() {
		final List<String> saved = new ArrayList<String>();
		LoggerDao<String> dao = new LoggerDao<String>() {
			public boolean save(String entity) {
				return saved.add(entity);
			}
		};
		// The level is set before the log is built, so of the calls below only the info and error
		// calls are enabled.
		Logger.getLogger("ningb.dblog").setLevel(Level.INFO);
		DBLog<String> log = DBLogFactory.getLog("ningb.dblog", LOG_TYPE_NAME.LOG4j, dao);

		log.info("info", "a");
		log.error("error", new RuntimeException("e"), "b");
		// DEBUG is below the INFO set on the logger, so "c" is never saved.
		log.debug("debug", "c");
		log.info("no data", (String) null);
		// This call must not throw even though it has no dao, and "d" must not reach the list.
		DBLogFactory.getLog("ningb.dblog", LOG_TYPE_NAME.LOG4j, (LoggerDao<String>) null).info("no dao", "d");

		assertEquals("[a, b]", saved.toString());
	}
}
