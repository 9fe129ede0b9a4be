/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.docs.webservices;

/** One attachment of a document; filecontent is Base64 text. */
public class DocAttachment {

	private int docid;
	private int imagefileid;
	private String filecontent;
	private String filerealpath;
	private int iszip;
	private String filename;

	public void setDocid(int docid) {
		this.docid = docid;
	}

	public void setImagefileid(int imagefileid) {
		this.imagefileid = imagefileid;
	}

	public String getFilecontent() {
		return filecontent;
	}

	public void setFilecontent(String filecontent) {
		this.filecontent = filecontent;
	}

	public void setFilerealpath(String filerealpath) {
		this.filerealpath = filerealpath;
	}

	public void setIszip(int iszip) {
		this.iszip = iszip;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
