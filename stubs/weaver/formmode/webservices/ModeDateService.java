/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.formmode.webservices;

/** The host's form-mode web service: XML in, XML out. */
public interface ModeDateService {

	String saveModeData(String xml);

	String getModeDataByID(int modeid, int billid, int userid, String right, String inDetail);

	String deleteModeDataById(int modeid, int billid, int userid, String right);
}
