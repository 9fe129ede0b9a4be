/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.soa.workflow.request;

/** One detail-row field. */
public class Cell {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
