package unnamed;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * The transfer of items on the clipboard: their XML, as plain text, so that text cut here or
 * copied in another program can be pasted.
 */
public class ClipboardTransfer {
	public static Transfer getInstance() {
		return TextTransfer.getInstance();
	}
}
