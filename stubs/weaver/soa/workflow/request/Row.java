/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.soa.workflow.request;

/** One detail row. */
public class Row {

	private String id;
	private Cell[] cell = new Cell[0];

	public String getId() {
		return id;
	}

	public Cell[] getCell() {
		return cell;
	}

	public void setCell(Cell[] cell) {
		this.cell = cell;
	}
}
