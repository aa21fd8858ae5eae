/*
 * UI tests that drive the real view, command handlers and dialogs on one SWT display, against an
 * H2 database in a temporary directory. All tests share one shell, one FoldersView and one
 * profile, so they add rows to the same folders and check only the newest ones. closeDialog must
 * be armed before the call that opens a modal dialog, and spin pumps the event loop so that queued
 * refreshes and jobs get to run.
 */
package com.fensalix.bfolders.eclipse.handlers;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.*;
import org.eclipse.swt.printing.*;
import org.eclipse.swt.widgets.*;
import org.junit.*;

import com.fensalix.bfolders.base.*;
import com.fensalix.db.Transaction;

import unnamed.*;

public class JobsTest {
	static Display display = new Display();
	static Shell shell = new Shell(display);
	static FoldersView view = new FoldersView();
	static String dialog;
	/**
	 * The handlers under test receive a null event.
	 */
	static final ExecutionEvent NONE = null;

	@BeforeClass
	public static void open() throws Exception {
		// There is no workbench window, so getShell falls back to this shell.
		new AppWindow(shell, null);
		// start leaves the profile locked until a refresh completes.
		new DatabaseProfile(Files.createTempDirectory("bf") + "/db").start();
		view.createPartControl(shell);
		shell.open();
		// Gives the manager's first load time to finish and its queued UI work time to run.
		spin(2000);
	}

	static void spin(int ms) {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			// Queued asyncExec work and timers run only while events are dispatched.
			display.readAndDispatch();
		}
	}

	static void closeDialog() {
		display.timerExec(800, new Runnable() {
			public void run() {
				// Takes the first child shell to be the open dialog and records its title.
				Shell d = shell.getShells()[0];
				dialog = d.getText();
				// Pressing the default button closes the dialog and lets the blocked call return.
				d.getDefaultButton().notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	static Object folder(int i) {
		return ((Object[]) view.manager.folders.get(i))[0];
	}

	static List names(Object folder) throws Exception {
		Transaction t = ProfileState.getInstance().getRepository().begin();
		List names = new ArrayList();
		// Reads straight from the database, so only positioned items appear, in POS order.
		for (Object row : t.items(folder)) {
			names.add(((Object[]) row)[1]);
		}
		t.rollback();
		return names;
	}

	static void paste(Object folder, Object[] selection, String xml) {
		view.select(new FolderState(folder, null, ViewType.FOLDERS, false), selection);
		new Clipboard(display).setContents(new Object[] { xml }, new Transfer[] { ClipboardTransfer.getInstance() });
		new PasteFromClipboardHandler().execute(NONE);
		spin(500);
	}

	@Test
	public void pasteAppendsOrInsertsBeforeTheSelectedItem() throws Exception {
		paste(folder(0), null, "<items><item name='P1'>one</item><item name='P2'/></items>");
		Object[] pasted = view.getState().getSelection();
		// After the first paste, the view selects P1 and P2. Pasting P3 with P2 selected puts it
		// before P2, giving P1, P3, P2.
		paste(folder(0), new Object[] { pasted[1] }, "<items><item name='P3'/></items>");
		List names = names(folder(0));
		assertEquals(List.of("P1", "P3", "P2"), names.subList(names.size() - 3, names.size()));
		closeDialog();
		// Malformed XML must bring up the error dialog and leave the folder unchanged.
		paste(folder(0), null, "<items");
		assertEquals("Error", dialog);
		assertEquals(names, names(folder(0)));
	}

	@Test
	public void moveItemsMovesTheSelectionToTheChosenFolder() throws Exception {
		paste(folder(1), null, "<items><item name='M1'/><item name='M2'/></items>");
		// Accepts the move dialog's default choice; the items are expected at the end of folder 0.
		closeDialog();
		new MoveItemsHandler().execute(NONE);
		spin(1500);
		List inbox = names(folder(0));
		assertEquals(List.of("M1", "M2"), inbox.subList(inbox.size() - 2, inbox.size()));
		assertFalse(names(folder(1)).contains("M1"));
	}

	@Test
	public void moveNeedsAnUnlockedSelection() {
		StateCondition condition = (StateCondition) new MoveItemsHandler().createEnablementCondition();
		Object[] items = { 1L };
		// The command must be disabled with no state, with no selection, or with the profile
		// locked.
		assertFalse(condition.isEnabled(null));
		assertFalse(condition.isEnabled(new FolderState(1L, null, ViewType.FOLDERS, false)));
		assertFalse(condition.isEnabled(new FolderState(1L, items, ViewType.FOLDERS, true)));
		assertTrue(condition.isEnabled(new FolderState(1L, items, ViewType.FOLDERS, false)));
	}

	@Test
	public void printWindowPrintsTheFolderItems() throws Exception {
		paste(folder(1), null, "<items><item name='R1'/></items>");
		PrintWindow window = new PrintWindow(AppWindow.getInstance());
		// Each item name is expected on its own line, with a newline after the last one too.
		assertEquals(String.join("\n", names(folder(1))) + "\n", window.preview.getText());
		PrinterData data = Printer.getPrinterList()[0];
		// Prints to a temporary file through the first installed printer instead of on paper.
		data.printToFile = true;
		data.fileName = File.createTempFile("print", ".pdf").getPath();
		window.print(new Printer(data));
		spin(1000);
		assertTrue(new File(data.fileName).length() > 0);
		window.preview.getShell().dispose();
	}

	static Text field() {
		Text text = new Text(shell, SWT.BORDER);
		text.setText("hello");
		text.setBounds(0, 0, 100, 30);
		shell.forceActive();
		text.forceFocus();
		// Selects characters 1 and 2 of "hello", that is "el".
		text.setSelection(1, 3);
		spin(300);
		return text;
	}

	@Test
	public void cutMovesTheSelectionToTheClipboard() {
		Text text = field();
		new CutTextHandler().execute(NONE);
		// Cutting "el" from "hello" leaves "hlo" and puts "el" on the clipboard.
		assertEquals("hlo", text.getText());
		assertEquals("el", new Clipboard(display).getContents(TextTransfer.getInstance()));
	}

	@Test
	public void deleteRemovesTheSelectionAndKeepsTheClipboard() {
		new Clipboard(display).setContents(new Object[] { "kept" }, new Transfer[] { TextTransfer.getInstance() });
		Text text = field();
		new DeleteTextHandler().execute(NONE);
		assertEquals("hlo", text.getText());
		// The caret stays where the deleted text began.
		assertEquals(1, text.getCaretPosition());
		assertEquals("kept", new Clipboard(display).getContents(TextTransfer.getInstance()));
	}

	@Test
	public void updateCheckReportsNoUpdatesOrAnError() {
		closeDialog();
		// Only the severity matters here: INFO must show the no-updates text as the dialog's
		// title, and ERROR must show the error dialog.
		new UpdateJob(true).handleResult(new Status(Status.INFO, "p2", 10000, "", null), null);
		assertEquals(Messages.getString("cmd.updateApplication.msg.noUpdates"), dialog);
		closeDialog();
		new UpdateJob(true).handleResult(new Status(Status.ERROR, "p2", 10053, "", null), null);
		assertEquals("Error", dialog);
	}

	@Test
	public void refreshRetriesWhileAnotherProcessHoldsTheDatabase() throws Exception {
		// A second JVM runs H2's shell on the profile's database, which holds the file open.
		Process holder = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "org.h2.tools.Shell", "-url", "jdbc:h2:" + ProfileState.getInstance().getPath(), "-user", "", "-password", "").start();
		InputStream out = holder.getInputStream();
		// Waits for the prompt, by which point the shell has opened the database.
		for (String s = ""; !s.endsWith("sql>"); s += (char) out.read()) {
		}
		FolderManager manager = new FolderManager(view);
		PasteFromClipboardHandler paste = new PasteFromClipboardHandler();
		spin(3000);
		// setEnabled recomputes enablement from the handler's condition.
		paste.setEnabled(null);
		// While the file is held, the refresh fails: the profile is locked, nothing is loaded and
		// paste is disabled.
		assertTrue(ProfileState.getInstance().isLocked() && manager.folders == null && !paste.isEnabled());
		// Closing the shell's input ends it and releases the file, so the retried refresh is
		// expected to succeed.
		holder.getOutputStream().close();
		spin(3000);
		paste.setEnabled(null);
		assertTrue(!ProfileState.getInstance().isLocked() && manager.folders.size() == 2 && paste.isEnabled());
	}

	@Test
	public void listenersHearEachChangeOncePerRegistration() {
		final int[] heard = { 0 };
		ProfileListener listener = new ProfileListener() {
			public void profileChanged() {
				heard[0]++;
			}
		};
		ProfileState profile = ProfileState.getInstance();
		profile.addListener(listener);
		profile.addListener(listener);
		profile.setTitle("title");
		profile.removeListener(listener);
		profile.setCount(3);
		profile.removeListener(listener);
		profile.setCount(4);
		// Adding the listener twice registers it twice: the title change is heard twice, the first
		// count change once after one removal, and the second not at all, so 2 + 1 = 3.
		assertEquals(3, heard[0]);
	}
}
