package unnamed;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Items travel on the clipboard as XML text.
 */
public class ClipboardTransfer {
	public static Transfer getInstance() {
		return TextTransfer.getInstance();
	}
}
