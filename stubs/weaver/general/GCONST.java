/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.general;

public class GCONST {

	/** Property weaver.root, else the working directory. */
	public static String getRootPath() {
		return System.getProperty("weaver.root", System.getProperty("user.dir"));
	}
}
