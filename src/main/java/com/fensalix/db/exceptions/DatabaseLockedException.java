/*
 * Checked exception for a database file held by another process; Repository.begin wraps H2's error
 * in it.
 */
package com.fensalix.db.exceptions;

public class DatabaseLockedException extends Exception {
	public DatabaseLockedException(Throwable cause) {
		super(cause);
	}
}
