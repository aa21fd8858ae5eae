package com.fensalix.db.exceptions;

/**
 * The profile's database is held by another process.
 */
public class DatabaseLockedException extends Exception {
	public DatabaseLockedException(Throwable cause) {
		super(cause);
	}
}
