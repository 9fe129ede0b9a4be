/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.soa.workflow.request;

/** The main-table fields of a request. */
public class MainTableInfo {

	private Property[] property = new Property[0];

	public Property[] getProperty() {
		return property;
	}

	public void setProperty(Property[] property) {
		this.property = property;
	}
}
