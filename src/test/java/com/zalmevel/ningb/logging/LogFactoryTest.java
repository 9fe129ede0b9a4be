/*
 * Checks that a logger built from its own log4j properties file writes INFO lines to a file and
 * drops DEBUG lines, and that the default logger of the same name writes into the same file.
 */
package com.zalmevel.ningb.logging;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalmevel.ningb.logging.LogFactory.LOG_TYPE_NAME;

public class LogFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void log4jFromItsOwnPropertiesFile() throws Exception {
		File out = new File(tmp.getRoot(), "out.log");
		File prop = tmp.newFile("log4j.properties");
		// Logger ningb.test at INFO to file appender F, with additivity off so lines reach only
		// that file; the pattern prints level then message.
		String config = "log4j.logger.ningb.test=INFO, F\n"
				+ "log4j.additivity.ningb.test=false\n"
				+ "log4j.appender.F=org.apache.log4j.FileAppender\n"
				+ "log4j.appender.F.File=" + out.getAbsolutePath().replace('\\', '/') + "\n"
				+ "log4j.appender.F.layout=org.apache.log4j.PatternLayout\n"
				+ "log4j.appender.F.layout.ConversionPattern=%p %m%n\n";
		Files.write(prop.toPath(), config.getBytes(StandardCharsets.UTF_8));

		LogFactory.getLog("ningb.test", LOG_TYPE_NAME.LOG4j, prop.getAbsolutePath()).info("log4j line");
		// Dropped, since the logger's level is INFO.
		LogFactory.getLog("ningb.test", LOG_TYPE_NAME.LOG4j, prop.getAbsolutePath()).debug("debug line");
		// the OA type writes through the host's commons-logging Log of that name (log4j here)
		LogFactory.getLog("ningb.test").warn("oa line");

		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// The file text is the failure message, so a failed check shows everything that was
		// written.
		assertTrue(text, text.contains("INFO log4j line"));
		assertTrue(text, text.contains("WARN oa line"));
		assertFalse(text, text.contains("debug line"));
	}
}
