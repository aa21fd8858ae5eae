/*
 * Holds the shared state of a profile as protected fields that subclasses fill in, with
 * synchronized getters here and abstract setters left to subclasses. Every getter locks on the
 * instance, so a subclass setter that is also synchronized gives callers a consistent view. A
 * subclass is expected to call notifyListeners after a change, and each registered ProfileListener
 * then gets profileChanged. getInstance returns whatever object a subclass stored in the static
 * field, which is null until then.
 */
package com.fensalix.bfolders.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Repository;

public abstract class ProfileState {
	/**
	 * Holds ProfileListener objects, guarded by this object's monitor. A listener added twice is
	 * kept twice and is notified twice.
	 */
	private ArrayList listeners = new ArrayList();
	/**
	 * Static, so one object is shared by the whole process. It is set only by subclasses or by
	 * code in the same package.
	 */
	protected static ProfileState instance;
	
	protected boolean readOnly;
	protected int		count;
	protected String	name;
	protected String	path;
	protected String	label;
	protected List		entries;
	/**
	 * Starts at Integer.MAX_VALUE, and getMaxSize returns that value until a subclass changes it.
	 */
	protected int       maxSize = Integer.MAX_VALUE;
	protected boolean   hidden;
	protected boolean   locked;
	protected boolean   dirty;
	protected boolean   enabled;
	protected boolean   visible;
	protected boolean   selected;
	protected boolean   paused;
	protected boolean   running;
	protected boolean   active;
	protected boolean   modified;
	protected String    title;
	protected Repository repository;
	
	public abstract void start();
	
	public abstract void stop();

    public abstract ProfileView createView();
    
	public static ProfileState getInstance() {
		return instance;
	}

	public abstract void setTitle(String title);
	
    public synchronized boolean isRunning() {
		return this.running;
	}
	
	public abstract void setHidden(boolean hidden);
	
	public synchronized boolean isPaused() {
		return this.paused;
	}
	
	public abstract void setActive(boolean active);
	
	public synchronized boolean isSelected() {
		return this.selected;
	}
	
	/**
	 * Returns true unless a subclass overrides it.
	 */
	public boolean canClose() {
		return true;
	}
	
	public synchronized boolean isActive() {
		return this.active;
	}
	
	public synchronized boolean isVisible() {
		return visible;
	}
	
	public synchronized boolean isDirty() {
		return this.dirty;
	}
	
	public synchronized boolean isEnabled() {
		return this.enabled;
	}
	
	public synchronized boolean isModified() {
		return this.modified;
	}
	
	public synchronized String getName() {
		return name;
	}
	
	public abstract void setPath(String path);
	
	public synchronized int getCount() {
		return count;
	}
	
	public abstract void setCount( int count );
	
	/**
	 * Returns a copy, so callers can change the list without touching this state. entries must be
	 * set first, because copying a null list throws NullPointerException.
	 */
	public synchronized List getEntries() {
		return new ArrayList(entries);
	}
	
	public abstract void setEntries( List entries );
	
    protected int firstIndex;
    
    public synchronized int getFirstIndex() {
        return firstIndex;
    }
    
    public abstract void setFirstIndex(int firstIndex);
    
    protected int lastIndex;
    
    public synchronized int getLastIndex() {
        return lastIndex;
    }
    
    public abstract void setLastIndex(int lastIndex);
    
    public synchronized int getMaxSize() {
        return maxSize;
    }
    
    public abstract void setMaxSize(int size);
    
    public synchronized boolean isHidden() {
        return hidden;
    }
	
    public abstract void setLocked(boolean locked);
    
    public synchronized boolean isLocked() {
        return locked;
    }

	public abstract void setEnabled(boolean b);
	
	public synchronized String getPath() {
		return path;
	}
	
	public abstract void setRepository(String repository);
	
	public synchronized String getLabel() {
		return label;
	}
	
	public synchronized Repository getRepository() {
		return repository;
	}
	
    protected synchronized void notifyListeners() {
    	// Iterates over a copy, so a listener may add or remove listeners inside profileChanged
    	// without a ConcurrentModificationException. Callbacks run while this object's lock is
    	// held, so listeners can call the synchronized getters on the same thread.
    	Iterator listenerIterator = new ArrayList(listeners).iterator();
    	while (listenerIterator.hasNext()) {
    		ProfileListener listener = (ProfileListener)listenerIterator.next();
    		listener.profileChanged();
    	}
    }
    
    public synchronized void addListener(ProfileListener listener) {
    	listeners.add(listener);
    }
    
    public synchronized void removeListener(ProfileListener listener) {
    	listeners.remove(listener);
    }

}
