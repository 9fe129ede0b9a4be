/*
 * Exercises templates from the JDBC factory on a fresh in-memory H2 database: plain queries and
 * updates, a manual template, transactions that roll back or commit, translation of a failing
 * statement, and a named data source that exists only as a system property. Every test gets its
 * own database and root in setUp, so the same ids can be reused.
 */
package com.zalmevel.ningb.jdbc.oa;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.zalmevel.ningb.HostFixture;
import com.zalmevel.ningb.dao.DataAccessException;
import com.zalmevel.ningb.dao.UncategorizedSQLException;
import com.zalmevel.ningb.jdbc.core.JdbcTemplate;

public class JdbcTemplateFactoryTest {

	private static final String INSERT = "insert into workflow_bill (id, tablename) values (?, ?)";
	private static final String TABLENAME = "select tablename from workflow_bill where id = ?";

	@Before
	public void setUp() throws Exception {
		HostFixture.newDatabase();
		HostFixture.newRoot();
	}

	@Test
	public void queriesAndUpdatesThroughFactoryTemplates() throws Exception {
		JdbcTemplate template = JdbcTemplateFactory.getJdbcTemplate();
		// update returns the affected row count, 1 per insert.
		assertEquals(1, template.update(INSERT, 1, "t1"));
		assertEquals(1, template.update(INSERT, 2, "t2"));
		assertEquals("t1", template.queryForObject(TABLENAME, String.class, 1));
		assertEquals(Integer.valueOf(2), template.queryForObject("select count(*) from workflow_bill", Integer.class));
		Map<String, Object> row = template.queryForMap("select id, tablename from workflow_bill where id = ?", 2);
		assertEquals("t2", row.get("tablename"));
		// No row has id 3, and queryForMap returns null rather than throwing.
		assertNull(template.queryForMap(TABLENAME, 3));
		assertEquals(2, template.queryForList("select * from workflow_bill").size());
		// H2 because newDatabase points the pool at an H2 URL.
		assertEquals("H2", JdbcUtils.getDBName());

		JdbcTemplate manual = JdbcTemplateFactory.getJdbcTemplate(JdbcTemplateFactory.JDBCTEMPLATE_TYPE.MANUANL);
		manual.execute("delete from workflow_bill where id = 1");
		// After the delete only t2 remains, shown through the list's toString.
		assertEquals("[t2]", manual.queryForList("select tablename from workflow_bill", String.class).toString());
		// The manual template's connection is released explicitly once its work is done.
		JdbcUtils.doReleaseConnection(manual.getDataSource().getConnection());
	}

	@Test
	public void transactionRollsBackOrCommits() throws Exception {
		JdbcTemplate template = JdbcTemplateFactory.getJdbcTemplate(JdbcTemplateFactory.JDBCTEMPLATE_TYPE.TRANSACTION);
		// Built on the template's own data source, so rollback and commit act on the template's
		// updates.
		DataSourceTransactionManager transaction = new DataSourceTransactionManagerImpl(template.getDataSource());
		template.update(INSERT, 1, "rolled back");
		transaction.rollback();
		transaction.close();
		// Read through a separate pool connection: the rolled-back row is absent.
		assertNull(HostFixture.value(TABLENAME, 1));

		transaction = new DataSourceTransactionManagerImpl(template.getDataSource());
		template.update(INSERT, 2, "committed");
		transaction.commit();
		// Written after the commit and before close, so the assertion below finds it missing.
		template.update(INSERT, 3, "not committed");
		transaction.close();
		assertEquals("committed", HostFixture.value(TABLENAME, 2));
		assertNull(HostFixture.value(TABLENAME, 3));
	}

	@Test
	public void failedStatementIsDataAccessExceptionWithSQLExceptionRoot() {
		try {
			// Dropping a missing table fails, and the template wraps the SQLException.
			JdbcTemplateFactory.getJdbcTemplate().execute("drop table no_such_table");
			fail();
		} catch (DataAccessException e) {
			// The wrapper is the uncategorized type and keeps the original SQLException as its
			// root cause.
			assertTrue(e instanceof UncategorizedSQLException);
			assertTrue(e.getRootCause() instanceof SQLException);
		}
	}

	@Test
	public void namedDataSourceMissingFromPoolComesFromStaticObj() throws Exception {
		// Registers a source named other through a system property, pointing at a separate
		// in-memory database.
		System.setProperty("weaver.datasource.other", "jdbc:h2:mem:other;MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1");
		JdbcTemplate other = JdbcTemplateFactory.getJdbcTemplate("other");
		other.update(INSERT, 1, "other");
		assertEquals("other", other.queryForObject(TABLENAME, String.class, 1));
		// The row went only to other; the host pool's database never saw it.
		assertNull(HostFixture.value(TABLENAME, 1));

		DataSourceImpl dataSource = new DataSourceImpl("other");
		Connection con = dataSource.getConnection();
		// For this source the release closes the connection, as the assertion checks.
		JdbcUtils.doReleaseConnection(con, dataSource);
		assertTrue(con.isClosed());
		// Lookup by name alone must also find the source registered through the property.
		con = JdbcUtils.getConnection("other");
		JdbcUtils.doReleaseConnection(con);
		assertTrue(con.isClosed());
		try {
			// A name with neither a property nor a pool entry fails with an SQLException that
			// carries a cause.
			JdbcUtils.getConnection("unregistered");
			fail();
		} catch (SQLException e) {
			assertNotNull(e.getCause());
		}
	}
}
