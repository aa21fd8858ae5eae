/*
 * Command handler that schedules a user-initiated UpdateJob and returns null.
 */
package com.fensalix.bfolders.eclipse.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

public class UpdateHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) {
		new UpdateJob(true).schedule();
		return null;
	}

}
