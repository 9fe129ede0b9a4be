/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.docs.webservices;

/** A document to create: subject, status, category and attachments. */
public class DocInfo {

	private int id;
	private String docSubject;
	private int docStatus;
	private int seccategory;
	private DocAttachment[] attachments = new DocAttachment[0];

	public void setId(int id) {
		this.id = id;
	}

	public String getDocSubject() {
		return docSubject;
	}

	public void setDocSubject(String docSubject) {
		this.docSubject = docSubject;
	}

	public int getDocStatus() {
		return docStatus;
	}

	public void setDocStatus(int docStatus) {
		this.docStatus = docStatus;
	}

	public int getSeccategory() {
		return seccategory;
	}

	public void setSeccategory(int seccategory) {
		this.seccategory = seccategory;
	}

	public DocAttachment[] getAttachments() {
		return attachments;
	}

	public void setAttachments(DocAttachment[] attachments) {
		this.attachments = attachments;
	}
}
