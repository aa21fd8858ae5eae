/*
 * Opens the print window once the app reports it is ready. The command is enabled whenever a state
 * exists and is not locked.
 */
package com.fensalix.bfolders.eclipse.handlers;

import unnamed.CommandEvent;
import unnamed.EnablementCondition;
import unnamed.FolderCommandHandler;
import unnamed.FolderState;
import unnamed.PrintWindow;
import unnamed.StateCondition;

public class PrintHandler extends FolderCommandHandler {

	public PrintHandler() {
	}

	/**
	 * Opens the print window.
	 */
	@Override
	public void execute(final CommandEvent evt) {
		// The command returns silently when the app is not ready, so no window is created.
		if (!app.isReady()) {
			return;
		}
		new PrintWindow(app).setVisible(true);
	}
	
    @Override
    protected EnablementCondition createEnablementCondition() {
        return new StateCondition() {
            @Override
            public boolean isEnabled(FolderState state) {
                // A null state disables the command. Otherwise it is enabled whenever the state is
                // not locked.
                if (state != null) {
                	if (state.isLocked()) {
                		return false;
                	} else {
                		return true;
                	}
                }
                return false;
            }
        };
    }	
}
