/*
 * Receives a call each time the profile notifies its listeners of a change.
 */
package com.fensalix.bfolders.base;

public interface ProfileListener {
	void profileChanged();
}
