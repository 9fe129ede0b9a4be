/*
 * Tests a properties reader that loads a named file from conf/prop under the host root and finds
 * values either by full key or by a module and a name, as db and url find db.main.url. Each test
 * starts from a fresh scratch root and a UTF-8 file, then checks typed reads, sets by module, the
 * zero or false results for missing or unreadable values, and reloading once the interval has
 * passed.
 */
package com.zalmevel.ningb.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.junit.Before;
import org.junit.Test;

import com.zalmevel.ningb.HostFixture;

public class PropertiesDefinitionTest {

	private File file;

	@Before
	public void setUp() throws Exception {
		// A new scratch root per test keeps one test's file writes out of the next.
		File root = HostFixture.newRoot();
		file = new File(root, "ningb/conf/prop/test.properties");
		// The name value is written as Unicode escapes and encoded as UTF-8, so the read checks
		// that the reader decodes it correctly.
		write("db.main.url=jdbc:one\ndb.main.port=1433\nretries=3\nratio=1.5\nenabled=true\nname=\u540d\u79f0\n");
	}

	private void write(String text) throws Exception {
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		out.write(text);
		out.close();
	}

	@Test
	public void readsTheFileUnderTheHostRootByKeyAndByModule() {
		PropertiesDefinition prop = new PropertiesDefinition("test.properties");

		assertEquals("\u540d\u79f0", prop.getString("name"));
		assertEquals(3, prop.getInt("retries"));
		assertEquals(1.5, prop.getDouble("ratio"), 0);
		assertTrue(prop.getBoolean("enabled"));
		// A missing key reads as zero instead of throwing.
		assertEquals(0L, prop.getLong("missing"));
		assertEquals("jdbc:one", prop.getString("db", "url"));
		// No key matches both db and user, so the module lookup gives null.
		assertNull(prop.getString("db", "user"));

		prop.setString("db", "url", "jdbc:two");
		prop.setString("db", "user", "sa");
		// The module set updated the existing db.main.url in place.
		assertEquals("jdbc:two", prop.getString("db.main.url"));
		// Setting an unmatched module key adds nothing that a later module lookup can find.
		assertNull(prop.getString("db", "user"));
	}

	@Test
	public void aTypedSetKeepsTheKeyForLookUpsByModuleAndLaterSets() {
		PropertiesDefinition prop = new PropertiesDefinition("test.properties");

		prop.setInt("db", "port", 2626);
		assertEquals(2626, prop.getInt("db", "port"));
		prop.setInt("db", "port", 2727);
		assertEquals(2727, prop.getInt("db.main.port"));
		// setObject goes through the same key resolution as setInt.
		prop.setObject("db", "port", 2828);
		assertEquals(2828, prop.getInt("db", "port"));
	}

	@Test
	public void aBlankKeyAnUnmatchedModuleKeyOrUnreadableTextReadsAsZeroOrFalse() {
		PropertiesDefinition prop = new PropertiesDefinition("test.properties");

		assertEquals(0, prop.getInt(""));
		assertEquals(0L, prop.getLong("db", "user"));
		assertFalse(prop.getBoolean("db", "user"));
		// name holds non-numeric text, so getInt falls back to 0.
		assertEquals(0, prop.getInt("name"));
		assertEquals(0, prop.getDouble("db", "url"), 0);
	}

	@Test
	public void reloadsTheFileOnceItsIntervalHasPassed() throws Exception {
		PropertiesDefinition prop = new PropertiesDefinition("test.properties");
		// Set only in memory; the file never holds this key.
		prop.setInt("local", 7);
		write("retries=5\n");

		// The interval has not passed yet, so the cached 3 is still returned.
		assertEquals(3, prop.getInt("retries"));

		// An interval of 0 plus a short sleep makes the next read reload the file.
		prop.setInterval(0);
		Thread.sleep(5);
		assertEquals(5, prop.getInt("retries"));
		// The in-memory value survives the reload although the file lacks it.
		assertEquals(7, prop.getInt("local"));
	}
}
