/*
 * An Eclipse view with three widgets side by side: folder names, the current folder's item names,
 * and the first selected item's text. A widget selection calls select, which records the folder id
 * and item ids and then redraws from FolderManager's cached rows. Profile changes also redraw,
 * queued onto the UI thread. getState packs the folder, the selection and the lock into a
 * FolderState for commands.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

import com.fensalix.bfolders.base.FolderManager;
import com.fensalix.bfolders.base.ProfileState;
import com.fensalix.bfolders.base.ProfileView;
import com.fensalix.db.Transaction;

/**
 * Lists the folders, the current folder's items and the selected item's text. It is the
 * commands' state source and observes the items that operations add.
 */
public class FoldersView extends ViewPart implements ProfileView {
	public static final String ID = "com.fensalix.bfolders.eclipse.folders";
	public FolderManager manager;
	org.eclipse.swt.widgets.List folderList;
	org.eclipse.swt.widgets.List itemList;
	Text text;
	private List rows;
	/**
	 * Written on the UI thread; volatile so that a reader on another thread sees the latest value.
	 */
	private volatile Object folder;
	/**
	 * Ids of the selected items, null instead of empty when nothing is selected.
	 */
	private volatile Object[] selection;

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		folderList = new org.eclipse.swt.widgets.List(parent, SWT.BORDER);
		itemList = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		folderList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Choosing a folder starts it with no item selection.
				select(new FolderState(((Object[]) manager.folders.get(folderList.getSelectionIndex()))[0], null, ViewType.FOLDERS, false), null);
			}
		});
		itemList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				select(getState(), ids(itemList.getSelectionIndices()));
			}
		});
		// The view registers as state source and listener before the manager is made, because
		// making the manager starts the first load.
		AppWindow.getInstance().stateSource = this;
		ProfileState.getInstance().addListener(this);
		manager = new FolderManager(this);
	}

	/**
	 * Shows what the manager holds, keeping the selected items that are still in the folder.
	 */
	public void refresh() {
		// Nothing is shown until the manager's first load has finished.
		if (manager.folders == null || folderList.isDisposed()) {
			return;
		}
		// The old selection is saved before it is overwritten, so surviving ids can be reselected:
		// with [7, 9] selected and item 9 gone, only 7 stays.
		List keep = Arrays.asList(selection == null ? new Object[0] : selection);
		folderList.removeAll();
		itemList.removeAll();
		int current = 0;
		for (int i = 0; i < manager.folders.size(); i++) {
			Object[] row = (Object[]) manager.folders.get(i);
			folderList.add((String) row[1]);
			// A folder id that is missing, or not yet chosen, falls back to the first folder.
			if (row[0].equals(folder)) {
				current = i;
			}
		}
		folderList.select(current);
		folder = ((Object[]) manager.folders.get(current))[0];
		rows = (List) manager.items.get(folder);
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			itemList.add((String) row[1]);
			if (keep.contains(row[0])) {
				itemList.select(i);
			}
		}
		selection = ids(itemList.getSelectionIndices());
		// Column 2 is the TEXT of the first selected item.
		text.setText(selection == null ? "" : String.valueOf(((Object[]) rows.get(itemList.getSelectionIndex()))[2]));
	}

	private Object[] ids(int[] indices) {
		Object[] ids = new Object[indices.length];
		for (int i = 0; i < indices.length; i++) {
			ids[i] = ((Object[]) rows.get(indices[i]))[0];
		}
		return indices.length == 0 ? null : ids;
	}

	public FolderState getState() {
		return new FolderState(folder, selection, ViewType.FOLDERS, ProfileState.getInstance().isLocked());
	}

	public FolderState captureSelection(FolderState state) {
		return state;
	}

	public void select(FolderState state, Object[] items) {
		folder = state.getFolder();
		selection = items;
		refresh();
	}

	public void itemsAdded(List items, Transaction trans) {
		// Reloads the manager's data inside the caller's transaction, so its uncommitted items are
		// included; the widgets are not redrawn here.
		manager.load(trans);
	}

	public void profileChanged() {
		// Listeners may run on any thread while the profile's monitor is held, so the redraw is
		// queued for the display thread.
		AppWindow.getInstance().asyncExec(new Runnable() {
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void setFocus() {
		itemList.setFocus();
	}
}
