/*
 * Builds a resizable child shell with a read-only preview of the current folder's item names and a
 * button that asks for a printer. print draws the preview text onto one page of the printer it is
 * given.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the current folder's items as they will be printed, and prints them.
 */
public class PrintWindow {
	private final Shell shell;
	public final Text preview;

	public PrintWindow(AppWindow app) {
		shell = new Shell(app.getShell(), SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText("Print");
		shell.setLayout(new GridLayout());
		preview = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL);
		preview.setLayoutData(new GridData(400, 300));
		FolderState state = app.getStateSource().getState();
		// Rows come from FolderManager's cache for the folder that FoldersView shows, not from a
		// new database read.
		List rows = (List) app.getStateSource().manager.items.get(state.getFolder());
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			// Only the NAME column is used, one line per item.
			lines.append(((Object[]) rows.get(i))[1]).append('\n');
		}
		preview.setText(lines.toString());
		Button print = new Button(shell, SWT.PUSH);
		print.setText("Print...");
		print.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// open returns null when the print dialog is cancelled, and then nothing is
				// printed.
				PrinterData data = new PrintDialog(shell).open();
				if (data != null) {
					print(new Printer(data));
				}
			}
		});
		shell.pack();
	}

	public void setVisible(boolean visible) {
		shell.setVisible(visible);
	}

	public void print(Printer printer) {
		try {
			printer.startJob("Folder");
			printer.startPage();
			GC gc = new GC(printer);
			// DPI counts pixels per inch, so the text starts one inch from the left and top, e.g.
			// at (300, 300) on a 300 DPI printer.
			gc.drawText(preview.getText(), printer.getDPI().x, printer.getDPI().y);
			gc.dispose();
			printer.endPage();
			printer.endJob();
		} finally {
			// The printer is disposed even if a step fails, so print consumes the Printer it is
			// given.
			printer.dispose();
		}
	}
}
