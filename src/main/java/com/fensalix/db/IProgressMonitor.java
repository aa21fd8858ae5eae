package com.fensalix.db;

/**
 * Progress of a database task. Callers may pass null where no progress is shown.
 */
public interface IProgressMonitor {
}
