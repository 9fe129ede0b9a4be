/*
 * Checks that the translator picks an exception type from the vendor error code of the database it
 * was built for, then from the SQL state, with the uncategorized type as the last fallback.
 */
package com.zalmevel.ningb.jdbc.support;

import static org.junit.Assert.*;

import java.sql.SQLException;

import org.junit.Test;

import com.zalmevel.ningb.dao.DeadlockLoserDataAccessException;
import com.zalmevel.ningb.dao.PermissionDeniedDataAccessException;
import com.zalmevel.ningb.dao.UncategorizedSQLException;

public class SQLErrorCodeSQLExceptionTranslatorTest {

	@Test
	public void mapsVendorCodesThenSqlStates() {
		SQLExceptionTranslator sqlServer = new SQLErrorCodeSQLExceptionTranslator("Microsoft SQL Server");
		SQLExceptionTranslator oracle = new SQLErrorCodeSQLExceptionTranslator("Oracle");
		SQLExceptionTranslator h2 = new SQLErrorCodeSQLExceptionTranslator("H2");

		// SQL Server codes 1205 and 229 map to deadlock and permission denied.
		assertEquals(DeadlockLoserDataAccessException.class, type(sqlServer, "S0001", 1205));
		assertEquals(PermissionDeniedDataAccessException.class, type(sqlServer, "S0001", 229));
		// Oracle's own codes 60 and 1031 give the same two types.
		assertEquals(DeadlockLoserDataAccessException.class, type(oracle, "61000", 60));
		assertEquals(PermissionDeniedDataAccessException.class, type(oracle, "42000", 1031));
		// Another vendor's code, or an unknown database, falls back to the SQL state.
		assertEquals(UncategorizedSQLException.class, type(oracle, "S0001", 1205));
		// For H2 the SQL state decides: 40001 is a deadlock, 42501 and 28000 are permission
		// denied.
		assertEquals(DeadlockLoserDataAccessException.class, type(h2, "40001", 40001));
		assertEquals(PermissionDeniedDataAccessException.class, type(h2, "42501", 0));
		assertEquals(PermissionDeniedDataAccessException.class, type(h2, "28000", 0));
		// 42S02 with code 42102 matches neither rule, so the result is uncategorized.
		assertEquals(UncategorizedSQLException.class, type(h2, "42S02", 42102));
	}

	private static Class<?> type(SQLExceptionTranslator translator, String sqlState, int errorCode) {
		// Only the class of the translated exception is compared; task and sql are fixed strings.
		return translator.translate("task", "sql", new SQLException("reason", sqlState, errorCode)).getClass();
	}
}
