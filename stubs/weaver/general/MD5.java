/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.general;

import java.security.MessageDigest;

public class MD5 {

	/** Upper-case hex MD5 of the string's UTF-8 bytes. */
	public String getMD5ofStr(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
