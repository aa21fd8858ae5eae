/*
 * Pastes clipboard contents into the current folder. It reads the text on the UI thread through
 * asyncExec and then hands it to a PasteFromClipboardOperation run by the app. The command is
 * enabled whenever a state exists and is not locked.
 */
package com.fensalix.bfolders.eclipse.handlers;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;

import unnamed.ClipboardTransfer;
import unnamed.CommandEvent;
import unnamed.EnablementCondition;
import unnamed.FolderCommandHandler;
import unnamed.FolderState;
import unnamed.StateCondition;

public class PasteFromClipboardHandler extends FolderCommandHandler {

	public PasteFromClipboardHandler() {
	}

	/**
	 * Reads the clipboard contents and pastes them into the current folder.
	 */
	@Override
	public void execute(final CommandEvent evt) {
		app.asyncExec(new Runnable() {

			public void run() {
				try {
					String contents = "";

					// The clipboard holds native resources, so it is disposed in finally even when
					// getContents throws.
					Clipboard clipboard = new Clipboard(Display.getCurrent());
					try {
						contents = (String) clipboard.getContents(ClipboardTransfer.getInstance());
					} finally {
						clipboard.dispose();
					}

					// The parsing and inserting happen in the operation. Any exception, from
					// reading or from running it, reaches showError instead of escaping the
					// runnable.
					PasteFromClipboardOperation op = new PasteFromClipboardOperation("Paste From Clipboard", contents);
					app.runOperation(op, null);

				} catch (Exception e) {
					app.showError(e);
				}
			}
		});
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
