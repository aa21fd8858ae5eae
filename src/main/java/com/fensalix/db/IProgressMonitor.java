/*
 * Empty progress type; BackgroundTask and MoveItemsDialog pass null for it.
 */
package com.fensalix.db;

public interface IProgressMonitor {
}
