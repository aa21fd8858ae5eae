package com.fensalix.bfolders.base;

import com.fensalix.db.IProgressMonitor;
import com.fensalix.db.exceptions.DatabaseLockedException;
import com.fensalix.db.exceptions.NotLoggedInException;

import unnamed.BackgroundTask;
import unnamed.FolderState;

/**
 * Refreshes the owner's folders in the background and reschedules itself every two seconds while
 * the database stays locked.
 */
class RefreshRetryTask extends BackgroundTask {

    final FolderManager owner;

    RefreshRetryTask(FolderManager owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    protected void execute(IProgressMonitor monitor) {
    	final FolderState state = owner.stateSource.getState();
    	if (state == null) {
    		return;
    	}
    	// The lock state is read before the refresh, so the follow-up runs only if the state was locked
    	// when this run began.
    	final boolean wasLocked = state.isLocked();
        try {
        	owner.refresh(monitor, false);
            if (wasLocked) {
                owner.runInUiThread(new RefreshFollowUpTask(this));
            }
         } catch (DatabaseLockedException e) {
        	// schedule to run again in 2 seconds
		    scheduleAfter(2000L);
        } catch (NotLoggedInException e) {
        	// do nothing
        }
	}
}
