/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.soa.workflow.request;

/** The detail tables of a request. */
public class DetailTableInfo {

	private DetailTable[] detailTable = new DetailTable[0];

	public DetailTable[] getDetailTable() {
		return detailTable;
	}

	public void setDetailTable(DetailTable[] detailTable) {
		this.detailTable = detailTable;
	}
}
