/*
 * Keeps the single application window, reached through getInstance, around a workbench window or,
 * in the tests, a bare shell. It links commands to the folders view (stateSource, which
 * FoldersView sets), runs Runnables on the SWT display thread, and shows modal dialogs from the
 * window's shell. runOperation commits one transaction around a change and then reloads and
 * redraws the view.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

import com.fensalix.bfolders.base.ProfileState;
import com.fensalix.bfolders.base.ResultCallback;
import com.fensalix.db.IProgressMonitor;
import com.fensalix.db.Transaction;

/**
 * The application's window: wraps the workbench window, shows messages and runs operations.
 */
public class AppWindow {
	private static AppWindow instance;
	private final Shell shell;
	private final IWorkbenchWindow window;
	FoldersView stateSource;

	public AppWindow(Shell shell, IWorkbenchWindow window) {
		this.shell = shell;
		this.window = window;
		instance = this;
	}

	public static AppWindow getInstance() {
		return instance;
	}

	public Shell getShell() {
		// A workbench window takes precedence; the bare shell is used only when window is null.
		return window != null ? window.getShell() : shell;
	}

	public IWorkbenchWindow getWorkbenchWindow() {
		return window;
	}

	public FoldersView getStateSource() {
		return stateSource;
	}

	public boolean isReady() {
		// Ready means the view is open and the profile is not locked.
		return stateSource != null && !ProfileState.getInstance().isLocked();
	}

	public void asyncExec(Runnable runnable) {
		Display.getDefault().asyncExec(runnable);
	}

	public void syncExec(Runnable runnable) {
		Display.getDefault().syncExec(runnable);
	}

	public void showInfo(String title, String text) {
		MessageDialog.openInformation(getShell(), title, text);
	}

	public void showError(String title, String text) {
		MessageDialog.openError(getShell(), title, text);
	}

	public void showError(Exception e) {
		// String.valueOf turns a null message into the text "null" instead of failing.
		showError(Messages.getString("error.title"), String.valueOf(e.getMessage()));
	}

	public void handle(Exception e) {
		showError(e);
	}

	public void showQuestion(String title, String text, ResultCallback yes, ResultCallback no) {
		boolean answer = MessageDialog.openQuestion(getShell(), title, text);
		// Only the callback for the given answer runs, and a null callback is skipped.
		ResultCallback callback = answer ? yes : no;
		if (callback != null) {
			callback.onResult(Boolean.valueOf(answer));
		}
	}

	/**
	 * One transaction around the operation, then the view shows the database.
	 */
	public void runOperation(DatabaseOperation op, IProgressMonitor monitor) throws Exception {
		Transaction trans = ProfileState.getInstance().getRepository().begin();
		try {
			op.perform(trans, monitor);
		} catch (RuntimeException e) {
			// A RuntimeException rolls back and closes the connection before it propagates.
			trans.rollback();
			throw e;
		}
		trans.commit();
		// The reload opens a second transaction and redraws widgets, so this needs the UI thread
		// and an open folders view.
		stateSource.manager.refresh(monitor, true);
	}
}
