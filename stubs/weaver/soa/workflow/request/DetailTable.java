/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.soa.workflow.request;

/** One detail table; id is its order number on the form (workflow_billdetailtable.orderid). */
public class DetailTable {

	private String id;
	private Row[] row = new Row[0];

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Row[] getRow() {
		return row;
	}

	public void setRow(Row[] row) {
		this.row = row;
	}
}
