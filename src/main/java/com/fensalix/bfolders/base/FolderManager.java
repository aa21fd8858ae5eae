/*
 * Loads the folder rows and each folder's positioned items into two public fields that
 * FoldersView, MoveItemsDialog and PrintWindow read without touching the database. refresh opens a
 * read transaction, fills both fields through load and rolls back, and it redraws the view only
 * when asked to.
 */
package com.fensalix.bfolders.base;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fensalix.db.IProgressMonitor;
import com.fensalix.db.Transaction;
import com.fensalix.db.exceptions.DatabaseLockedException;
import com.fensalix.db.exceptions.NotLoggedInException;

import unnamed.AppWindow;
import unnamed.FoldersView;
import unnamed.Repository;

/**
 * The folders of the profile's database; made with the folders view, it reads them at once.
 */
public class FolderManager {
	public final FoldersView stateSource;
	public List folders;
	public Map items;

	public FolderManager(FoldersView stateSource) {
		this.stateSource = stateSource;
		new RefreshRetryTask(this, "Refresh folders").scheduleAfter(0);
	}

	/**
	 * A locked database locks the profile. show updates the view: on the UI thread only.
	 */
	public void refresh(IProgressMonitor monitor, boolean show) throws DatabaseLockedException, NotLoggedInException {
		Repository repository = ProfileState.getInstance().getRepository();
		// A null repository is what stop leaves behind.
		if (repository == null) {
			throw new NotLoggedInException();
		}
		Transaction trans;
		try {
			trans = repository.begin();
		} catch (DatabaseLockedException e) {
			ProfileState.getInstance().setLocked(true);
			throw e;
		}
		try {
			load(trans);
		} finally {
			// Nothing was written, and rollback also closes the connection, which frees the H2
			// file for other processes.
			trans.rollback();
		}
		if (show) {
			stateSource.refresh();
		}
	}

	public void load(Transaction trans) {
		Map loaded = new HashMap();
		List rows = trans.folders();
		for (Iterator i = rows.iterator(); i.hasNext();) {
			Object folder = ((Object[]) i.next())[0];
			loaded.put(folder, trans.items(folder));
		}
		// items is assigned before folders, so by the time FoldersView.refresh sees a non-null
		// folders list, the matching map is already in place.
		items = loaded;
		folders = rows;
	}

	public void runInUiThread(Runnable runnable) {
		AppWindow.getInstance().asyncExec(runnable);
	}
}
