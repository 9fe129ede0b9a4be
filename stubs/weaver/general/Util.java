/* Stand-in for the host platform's class of this name, used only to build and test the library. */
package weaver.general;

public class Util {

	public static int getIntValue(String value) {
		return getIntValue(value, -1);
	}

	public static int getIntValue(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static String null2String(Object value) {
		return value == null ? "" : value.toString();
	}

	/** value left-padded with zeros to width digits. */
	public static String add0(int value, int width) {
		StringBuilder text = new StringBuilder(String.valueOf(value));
		while (text.length() < width) {
			text.insert(0, '0');
		}
		return text.toString();
	}
}
