/*
 * Background job that checks a p2 repository for application updates and, with the user's consent,
 * installs them. run obtains the provisioning agent from the OSGi registry, registers
 * UpdateUIServices and resolves an UpdateOperation against one repository. It then passes the
 * status to handleResult on the UI thread. handleResult either ends the run or asks the user, then
 * schedules the provisioning job, whose completion listener offers a restart. The agent service
 * reference lives in agentReference from getAgent until releaseAgent ungets it on whichever path
 * ends the run.
 */
package com.fensalix.bfolders.eclipse.handlers;

import com.fensalix.bfolders.base.ResultCallback;
import com.fensalix.bfolders.eclipse.Activator;
import com.fensalix.db.Log;

import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.core.UIServices;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.equinox.p2.operations.ProvisioningSession;
import org.eclipse.equinox.p2.operations.UpdateOperation;
import org.eclipse.jface.dialogs.MessageDialog;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import unnamed.AppWindow;
import unnamed.Messages;

public class UpdateJob extends Job {
	/**
	 * Read from the system property update.repo.location, with a built-in default. It is used as
	 * both the artifact and the metadata repository.
	 */
	private static final String REPOSITORY_LOCATION = System.getProperty("update.repo.location", "https://www.vendor.example/updates/b-folders5.1");

	/**
	 * Static, so it is shared by all jobs. Once any user-initiated run starts, every later
	 * background run returns OK at once without checking, because nothing here resets the flag.
	 */
	private static boolean userRequested = false;

	private boolean userInitiated = false;
	private ServiceReference agentReference;

	public UpdateJob(boolean userInitiated) {
		super(Messages.getString("cmd.updateApplication.msg.jobName"));
		this.userInitiated = userInitiated;
		// User jobs show progress to the user. System jobs are kept out of the progress UI.
		if (userInitiated) {
			setUser(true);
		} else {
			setSystem(true);
		}
	}

	protected IStatus run(IProgressMonitor monitor) {

		// once the user has started an update check, background checks are skipped
		if (userInitiated) {
			userRequested = true;
		} else {
			if (userRequested) {
				return Status.OK_STATUS;
			}
		}

		IProvisioningAgent agent = getAgent();
		// Routes p2's certificate trust and credential prompts to UpdateUIServices for this agent.
		agent.registerService(UIServices.SERVICE_NAME, new UpdateUIServices());
		try {
			ProvisioningSession session = new ProvisioningSession(agent);
			final UpdateOperation operation = new UpdateOperation(session);
			// If the location is not a valid URI, configureOperation logs the error and leaves the
			// operation's repositories unchanged.
			configureOperation(operation);

			// resolveModal blocks this job thread until resolution finishes. The dialogs in
			// handleResult need the UI thread, so the result is passed there with asyncExec, and
			// the agent stays held until then.
			final IStatus status = operation.resolveModal(monitor);
			AppWindow.getInstance().asyncExec(new Runnable() {
				public void run() {
					handleResult(status, operation);
				}
			});

			return Status.OK_STATUS;

		} catch (Throwable e) {
			releaseAgent();
			return new Status(IStatus.ERROR, "com.fensalix.bfolders.eclipse", "Excepton in UpdateJob", e);
		}

	}

	private IProvisioningAgent getAgent() {
		BundleContext context = Activator.getDefault().getBundle().getBundleContext();
		// The reference is stored so releaseAgent can unget exactly the service obtained here.
		agentReference = context.getServiceReference(IProvisioningAgent.class);
		return (IProvisioningAgent) context.getService(agentReference);
	}

	final void releaseAgent() {
		// The null check makes a second call a no-op, so paths that release more than once do no
		// harm.
		if (agentReference != null) {
			Activator.getDefault().getBundle().getBundleContext().ungetService(agentReference);
			agentReference = null;
		}
	}

	final void handleResult(IStatus status, UpdateOperation operation) {

		// Codes 10001 and 10000, a failure or a cancel end the run without installing. 10000 and a
		// failure show a message, only for a user-initiated check.
		if (status.getCode() == 10001) {
			releaseAgent();
		} else if (status.getCode() == UpdateOperation.STATUS_NOTHING_TO_UPDATE) {
			releaseAgent();
			if (userInitiated) {
				AppWindow.getInstance().showInfo(Messages.getString("cmd.updateApplication.msg.noUpdates"), Messages.getString("cmd.updateApplication.msg.noUpdates"));
			}
		} else if (status.matches(IStatus.ERROR | IStatus.CANCEL)) {
			releaseAgent();
			if (userInitiated && status.matches(IStatus.ERROR)) {
				AppWindow.getInstance().showError(Messages.getString("error.title"), status.getMessage());
			}
		} else {
			// we have an update to apply, ask user first
			boolean result = MessageDialog.openQuestion(AppWindow.getInstance().getShell(), Messages.getString("cmd.updateApplication.msg.update.title"),
					Messages.getString("cmd.updateApplication.msg.update.text"));

			if (!result) {
				releaseAgent();
				return;
			}
			ProvisioningJob provisioningJob = operation.getProvisioningJob(null);

			if (provisioningJob == null) {
				releaseAgent();
				Log.error("Cannot get a provisioning job", null);
				return;
			}
			// register a job change listener to track
			// installation progress and prompt for restart upon success
			addCompletionListener(provisioningJob);
			provisioningJob.schedule();
		}
	}

	/*
	 * Configure the operation to use our own repository.
	 */
	private UpdateOperation configureOperation(final UpdateOperation operation) {
		URI repoURI = null;
		try {
			repoURI = new URI(REPOSITORY_LOCATION);
		} catch (URISyntaxException e) {
			Log.error("creating URI for repository location", e);
			return null;
		}
		operation.getProvisioningContext().setArtifactRepositories(new URI[] { repoURI });
		operation.getProvisioningContext().setMetadataRepositories(new URI[] { repoURI });

		return operation;
	}

	/*
	 * If a provisioning job is scheduled, attach a listener, so we can prompt for restart if/when
	 * the job finishes.
	 */
	private void addCompletionListener(ProvisioningJob provisioningJob) {
		// Makes the install visible as a user job. The done listener releases the agent whatever
		// the outcome, and on an OK result asks on the UI thread, through syncExec, whether to
		// restart the workbench.
		provisioningJob.setUser(true);
		provisioningJob.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				releaseAgent();
				if (event.getResult().isOK()) {
					AppWindow.getInstance().syncExec(new Runnable() {
						public void run() {
							AppWindow.getInstance().showQuestion(Messages.getString("cmd.updateApplication.msg.restart.title"), Messages.getString("cmd.updateApplication.msg.restart.text"),
									new ResultCallback() {
										public void onResult(Object result) {
											AppWindow.getInstance().getWorkbenchWindow().getWorkbench().restart();
										}
									}, null);
						}
					});
				}
				super.done(event);
			}
		});
	}
}
