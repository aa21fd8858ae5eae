/*
 * Opens the dialog for moving items in the current folder state. It is enabled only in the folders
 * view, with a selection present and the state not locked.
 */
package com.fensalix.bfolders.eclipse.handlers;

import unnamed.AppWindow;
import unnamed.CommandEvent;
import unnamed.EnablementCondition;
import unnamed.FolderCommandHandler;
import unnamed.FolderState;
import unnamed.MoveItemsDialog;
import unnamed.StateCondition;
import unnamed.ViewType;

public class MoveItemsHandler extends FolderCommandHandler {
	public MoveItemsHandler() {
	}

	@Override
	public void execute(final CommandEvent event) {
		final FolderState state = app.getStateSource().getState();
		// The state is read when the command fires, and the dialog opens later on the UI thread
		// through asyncExec with that captured state.
		app.asyncExec(new Runnable() { public void run() {
				new MoveItemsDialog(AppWindow.getInstance().getShell(), state).open();
		}});
	}
	
    @Override
    protected EnablementCondition createEnablementCondition() {
        return new StateCondition() {
            @Override
            public boolean isEnabled(FolderState state) {
                // A null state disables the command, and so does any other view type, a null
                // selection or a locked state.
                if (state != null) {
                	if (!state.getViewType().equals(ViewType.FOLDERS)) {
                		return false;
                	} else if (state.getSelection() == null) {
                		return false;
                	} else if (state.isLocked()) {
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
