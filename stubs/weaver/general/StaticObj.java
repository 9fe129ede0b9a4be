/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.general;

import weaver.interfaces.datasource.DataSource;

public class StaticObj {

	/** "datasource.&lt;id&gt;" gives a DataSource for property weaver.datasource.&lt;id&gt;, else null. */
	public static Object getServiceByFullname(String fullname, Class<?> type) {
		String prefix = "datasource.";
		if (type != DataSource.class || !fullname.startsWith(prefix)) {
			return null;
		}
		String url = System.getProperty("weaver." + fullname);
		return url == null ? null : new DataSource(url);
	}
}
