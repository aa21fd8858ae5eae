package com.fensalix.bfolders.base;

/**
 * Runs on the UI thread after a refresh that began while the state was locked: the lock is
 * lifted, and the profile's listeners show the refreshed folders.
 */
class RefreshFollowUpTask implements Runnable {
	final RefreshRetryTask task;

	RefreshFollowUpTask(RefreshRetryTask task) {
		this.task = task;
	}

	public void run() {
		ProfileState.getInstance().setLocked(false);
	}
}
