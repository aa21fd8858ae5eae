package unnamed;

import com.fensalix.db.IProgressMonitor;
import com.fensalix.db.Transaction;

/**
 * A change to the profile's database, run by AppWindow.runOperation in one transaction. It works
 * on the folders view's state and reports errors in the application window.
 */
public abstract class DatabaseOperation {
	protected final String label;
	protected final FoldersView stateSource = AppWindow.getInstance().getStateSource();
	protected final AppWindow errorHandler = AppWindow.getInstance();

	public DatabaseOperation(String label) {
		this.label = label;
	}

	protected abstract void perform(Transaction trans, IProgressMonitor monitor);

	protected FoldersView getItemObserver() {
		return stateSource;
	}
}
