/*
 * Cuts the selection of the focused Text or StyledText widget to the clipboard. Any other focused
 * control, or no focus at all, does nothing.
 */
package com.fensalix.bfolders.eclipse.handlers;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

import unnamed.CommandEvent;
import unnamed.CommandHandler;

public class CutTextHandler extends CommandHandler {
    @Override
    public void execute(final CommandEvent evt) {
        final Display display = Display.getCurrent();
        final Control curControl = display.getFocusControl();
        // Display.getCurrent is non-null only on the UI thread, so execute must run there. A
        // disposed control is skipped because using it would throw.
        if ((curControl != null) && (!curControl.isDisposed())) {
        	if (curControl instanceof Text) {
        		Text control = (Text)curControl;
    			control.cut();
        	} else if (curControl instanceof StyledText) {
        		StyledText control = (StyledText)curControl;
        		control.cut();
        	}
        }
    }
}
