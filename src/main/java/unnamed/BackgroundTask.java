/*
 * Eclipse Job base class: run ignores the platform monitor, calls execute with null and always
 * reports OK.
 */
package unnamed;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

import com.fensalix.db.IProgressMonitor;

public abstract class BackgroundTask extends Job {
	public BackgroundTask(String name) {
		super(name);
		// System jobs are kept out of the progress views.
		setSystem(true);
	}

	protected abstract void execute(IProgressMonitor monitor);

	@Override
	protected IStatus run(org.eclipse.core.runtime.IProgressMonitor monitor) {
		execute(null);
		return Status.OK_STATUS;
	}

	public void scheduleAfter(long delay) {
		// The delay is in milliseconds.
		schedule(delay);
	}
}
