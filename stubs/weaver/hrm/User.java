/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.hrm;

/** The logged-in person, as the library fills it in. */
public class User {

	private int uid;
	private String loginid;
	private String firstname;
	private String lastname;
	private int language;
	private int userDepartment;
	private int userSubCompany1;
	private int userSubCompany2;
	private int userSubCompany3;
	private int userSubCompany4;
	private String logintype;
	private String loginip;

	/**
	 * Only uid has a getter in this stub; the host's User class also has getters for the other
	 * fields, such as getLoginid.
	 */
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public void setUserDepartment(int userDepartment) {
		this.userDepartment = userDepartment;
	}

	public void setUserSubCompany1(int userSubCompany1) {
		this.userSubCompany1 = userSubCompany1;
	}

	public void setUserSubCompany2(int userSubCompany2) {
		this.userSubCompany2 = userSubCompany2;
	}

	public void setUserSubCompany3(int userSubCompany3) {
		this.userSubCompany3 = userSubCompany3;
	}

	public void setUserSubCompany4(int userSubCompany4) {
		this.userSubCompany4 = userSubCompany4;
	}

	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}

	public void setLoginip(String loginip) {
		this.loginip = loginip;
	}
}
