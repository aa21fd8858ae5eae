package com.fensalix.db.exceptions;

/**
 * No profile database is open.
 */
public class NotLoggedInException extends Exception {
}
