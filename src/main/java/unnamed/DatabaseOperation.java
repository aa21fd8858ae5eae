/*
 * Base class for a database change that runs inside AppWindow.runOperation's transaction.
 */
package unnamed;

import com.fensalix.db.IProgressMonitor;
import com.fensalix.db.Transaction;

/**
 * A change to the profile's database, run by AppWindow.runOperation.
 */
public abstract class DatabaseOperation {
	protected final String label;
	/**
	 * Both values are read when the operation is created, so it must be created after the window
	 * and the view exist.
	 */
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
