/*
 * Removes the selected text from the focused Text or StyledText without touching the clipboard,
 * and leaves the caret where the selection began. An empty selection leaves the text unchanged.
 */
package com.fensalix.bfolders.eclipse.handlers;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

import unnamed.CommandEvent;
import unnamed.CommandHandler;

public class DeleteTextHandler extends CommandHandler {
	public DeleteTextHandler() {
	}

	/**
	 * Deletes the selected text of the focused text control.
	 */
	@Override
	public void execute(final CommandEvent evt) {
		final Display display = Display.getCurrent();
		final Control curControl = display.getFocusControl();
		if ((curControl != null) && (!curControl.isDisposed())) {
			if (curControl instanceof Text) {
				Text control = (Text) curControl;
				
				Point selection = control.getSelection();
				// Worked example: with "abcdefghij" and selection (3,7), the new text is "abc" +
				// "hij" = "abchij" and the caret goes to 3.
				if (selection.x != selection.y) {
					String contents = control.getText();
					control.setText(contents.substring(0, selection.x)
					            + contents.substring(selection.y, contents.length()));
					// Collapses the selection to its start, so the caret stays at the gap rather
					// than at the end of the replaced text.
					control.setSelection(selection.x, selection.x);				
				}

			} else if (curControl instanceof StyledText) {
				StyledText control = (StyledText) curControl;

				// Same splice as the Text branch. StyledText offers the same
				// getSelection/setText/setSelection calls.
				Point selection = control.getSelection();
				if (selection.x != selection.y) {
					String contents = control.getText();
					control.setText(contents.substring(0, selection.x)
					            + contents.substring(selection.y, contents.length()));
					control.setSelection(selection.x, selection.x);				
				}
			}
		}
	}
}
