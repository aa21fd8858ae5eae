package com.fensalix.bfolders.base;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import unnamed.FoldersView;
import unnamed.Repository;

/**
 * The program's profile: its state is kept with its database, the repository. Every setter
 * stores its value under the lock and notifies the listeners.
 */
public class DatabaseProfile extends ProfileState {
	public DatabaseProfile(String repository) {
		entries = new ArrayList();
		setRepository(repository);
		instance = this;
	}

	/**
	 * Runs the profile, locked until the folders view has read its database.
	 */
	public synchronized void start() {
		running = true;
		setLocked(true);
	}

	public synchronized void stop() {
		running = false;
		repository = null;
		notifyListeners();
	}

	public ProfileView createView() {
		try {
			return (ProfileView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(FoldersView.ID);
		} catch (PartInitException e) {
			return null;
		}
	}

	public synchronized void setTitle(String title) {
		this.title = title;
		notifyListeners();
	}

	public synchronized void setHidden(boolean hidden) {
		this.hidden = hidden;
		notifyListeners();
	}

	public synchronized void setActive(boolean active) {
		this.active = active;
		notifyListeners();
	}

	public synchronized void setPath(String path) {
		this.path = path;
		notifyListeners();
	}

	public synchronized void setCount(int count) {
		this.count = count;
		notifyListeners();
	}

	public synchronized void setEntries(List entries) {
		this.entries = entries;
		notifyListeners();
	}

	public synchronized void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
		notifyListeners();
	}

	public synchronized void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
		notifyListeners();
	}

	public synchronized void setMaxSize(int size) {
		this.maxSize = size;
		notifyListeners();
	}

	public synchronized void setLocked(boolean locked) {
		this.locked = locked;
		notifyListeners();
	}

	public synchronized void setEnabled(boolean b) {
		this.enabled = b;
		notifyListeners();
	}

	/**
	 * Opens the database at that location.
	 */
	public synchronized void setRepository(String repository) {
		this.repository = new Repository(repository);
		this.path = repository;
		notifyListeners();
	}
}
