/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.soa.workflow.request;

/** A request to create: workflow, creator, name, level, fields and whether it goes on. */
public class RequestInfo {

	private String workflowid;
	private String creatorid;
	private String description;
	private String requestlevel;
	private String isNextFlow = "1";
	private MainTableInfo mainTableInfo = new MainTableInfo();
	private DetailTableInfo detailTableInfo = new DetailTableInfo();

	public String getWorkflowid() {
		return workflowid;
	}

	public void setWorkflowid(String workflowid) {
		this.workflowid = workflowid;
	}

	public String getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRequestlevel() {
		return requestlevel;
	}

	public void setRequestlevel(String requestlevel) {
		this.requestlevel = requestlevel;
	}

	public String getIsNextFlow() {
		return isNextFlow;
	}

	public void setIsNextFlow(String isNextFlow) {
		this.isNextFlow = isNextFlow;
	}

	public MainTableInfo getMainTableInfo() {
		return mainTableInfo;
	}

	public void setMainTableInfo(MainTableInfo mainTableInfo) {
		this.mainTableInfo = mainTableInfo;
	}

	public DetailTableInfo getDetailTableInfo() {
		return detailTableInfo;
	}

	public void setDetailTableInfo(DetailTableInfo detailTableInfo) {
		this.detailTableInfo = detailTableInfo;
	}
}
