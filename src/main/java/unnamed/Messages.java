/*
 * Looks up UI strings in the unnamed.messages bundle; ResourceBundle throws
 * MissingResourceException for an unknown key.
 */
package unnamed;

import java.util.ResourceBundle;

public class Messages {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("unnamed.messages");

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}
}
