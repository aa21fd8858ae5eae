/*
 * Keeps the program-wide profile values (repository, path, title, counts, indices and flags) in
 * fields inherited from ProfileState, and stores itself in the inherited instance field when it is
 * built. Setters are synchronized, so each listener runs while this object's monitor is held.
 * Typical use is to construct it, call start, and call stop to drop the repository.
 */
package com.fensalix.bfolders.base;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppWindow;
import unnamed.Repository;

/**
 * The program's profile. Every setter stores its value under the lock and notifies the listeners.
 */
public class DatabaseProfile extends ProfileState {
	public DatabaseProfile(String repository) {
		entries = new ArrayList();
		setRepository(repository);
		instance = this;
	}

	public synchronized void start() {
		running = true;
		// The profile starts locked, and AppWindow.isReady stays false until RefreshFollowUpTask
		// clears the lock. running is set first, so this single notification already carries it.
		setLocked(true);
	}

	public synchronized void stop() {
		running = false;
		// Without a repository, FolderManager.refresh throws NotLoggedInException; path keeps its
		// old value.
		repository = null;
		notifyListeners();
	}

	public ProfileView createView() {
		return AppWindow.getInstance().getStateSource();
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

	public synchronized void setRepository(String repository) {
		this.repository = new Repository(repository);
		// One string serves as both the H2 location and path, e.g. "/data/bfolders" gives the URL
		// "jdbc:h2:/data/bfolders".
		this.path = repository;
		notifyListeners();
	}
}
