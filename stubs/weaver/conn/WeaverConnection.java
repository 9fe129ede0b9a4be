/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.conn;

import java.sql.Connection;

public interface WeaverConnection extends Connection {
}
