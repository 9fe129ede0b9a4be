/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.formmode.setup;

/** Builds the numbering code of a mode's record. */
public class CodeBuild {

	private final int modeid;

	public CodeBuild(int modeid) {
		this.modeid = modeid;
	}

	/** The code "&lt;modeid&gt;-&lt;formid&gt;-&lt;billid, six digits&gt;". */
	public String getModeCodeStr(int formid, int billid) {
		return modeid + "-" + formid + "-" + String.format("%06d", billid);
	}
}
