/*
 * Supplies SWT's plain-text transfer, which the tests use to put XML on the clipboard.
 */
package unnamed;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class ClipboardTransfer {
	public static Transfer getInstance() {
		return TextTransfer.getInstance();
	}
}
