/*
 * FolderManager.refresh throws this when the profile has no repository.
 */
package com.fensalix.db.exceptions;

public class NotLoggedInException extends Exception {
}
