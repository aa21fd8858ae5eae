/*
 * JFace dialog that lists folder names from FolderManager's cached rows. On OK it moves the items
 * selected in the given FolderState through AppWindow.runOperation.
 */
package unnamed;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.fensalix.db.IProgressMonitor;
import com.fensalix.db.Transaction;

/**
 * Lists the profile's folders; OK moves the state's selected items into the chosen one.
 */
public class MoveItemsDialog extends Dialog {
	private final FolderState state;
	/**
	 * Captured when the dialog is made; load later replaces the manager's list, so this one keeps
	 * the rows of that moment.
	 */
	private final List folders = AppWindow.getInstance().getStateSource().manager.folders;
	org.eclipse.swt.widgets.List folderList;

	public MoveItemsDialog(Shell shell, FolderState state) {
		super(shell);
		this.state = state;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		folderList = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE);
		for (int i = 0; i < folders.size(); i++) {
			folderList.add((String) ((Object[]) folders.get(i))[1]);
		}
		// The first folder is preselected.
		folderList.select(0);
		return area;
	}

	@Override
	protected void okPressed() {
		final Object target = ((Object[]) folders.get(folderList.getSelectionIndex()))[0];
		try {
			AppWindow.getInstance().runOperation(new DatabaseOperation("Move Items") {
				@Override
				protected void perform(Transaction trans, IProgressMonitor monitor) {
					for (int i = 0; i < state.getSelection().length; i++) {
						// Each item is appended to the end of the target in selection order, so
						// selected [M1, M2] end up last in that order.
						trans.appendItem(target, state.getSelection()[i]);
					}
				}
			}, null);
		} catch (Exception e) {
			// The failure is shown, and the dialog still closes below.
			AppWindow.getInstance().showError(e);
		}
		super.okPressed();
	}
}
