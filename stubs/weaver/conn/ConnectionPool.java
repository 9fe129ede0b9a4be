/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.conn;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import weaver.StandInDb;

/** Hands out connections to the database in property weaver.db.url, or weaver.pool.&lt;name&gt;. */
public class ConnectionPool {

	private static final ConnectionPool INSTANCE = new ConnectionPool();

	public static ConnectionPool getInstance() {
		return INSTANCE;
	}

	public WeaverConnection getConnection() {
		try {
			return wrap(StandInDb.connect());
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Null when property weaver.pool.&lt;name&gt; is not set. */
	public WeaverConnection getConnection(String name) {
		String url = System.getProperty("weaver.pool." + name);
		try {
			return url == null ? null : wrap(StandInDb.connect(url));
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public void returnConnection(WeaverConnection con) {
		try {
			con.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private static WeaverConnection wrap(final Connection con) {
		return (WeaverConnection) Proxy.newProxyInstance(WeaverConnection.class.getClassLoader(),
				new Class<?>[] { WeaverConnection.class }, (proxy, method, args) -> {
					try {
						return method.invoke(con, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}
}
