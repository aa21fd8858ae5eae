package unnamed;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

import com.fensalix.bfolders.base.FolderManager;
import com.fensalix.bfolders.base.ProfileState;
import com.fensalix.bfolders.base.ProfileView;
import com.fensalix.db.Transaction;

/**
 * Lists the profile's folders and the current folder's items, and shows the selected item's text.
 * It is the state source of the commands and the observer of the items that operations add.
 */
public class FoldersView extends ViewPart implements ProfileView {
	public static final String ID = "com.fensalix.bfolders.eclipse.folders";
	public FolderManager manager;
	private org.eclipse.swt.widgets.List folderList;
	private org.eclipse.swt.widgets.List itemList;
	private Text text;
	private List rows;
	private volatile Object folder;
	private volatile Object[] selection;

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new FillLayout());
		folderList = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.SINGLE);
		itemList = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		folderList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				select(new FolderState(((Object[]) manager.folders.get(folderList.getSelectionIndex()))[0], null, ViewType.FOLDERS, false), null);
			}
		});
		itemList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				refresh();
			}
		});
		AppWindow.getInstance().stateSource = this;
		ProfileState.getInstance().addListener(this);
		manager = new FolderManager(this);
	}

	/**
	 * Shows the folders and items that the manager holds, keeping the selected items that are
	 * still in the current folder. Runs on the UI thread.
	 */
	public void refresh() {
		if (manager.folders == null || folderList.isDisposed()) {
			return;
		}
		List keep = Arrays.asList(itemList.getSelectionIndices().length > 0 ? itemsAt(itemList.getSelectionIndices()) : selection == null ? new Object[0] : selection);
		folderList.removeAll();
		int current = 0;
		for (int i = 0; i < manager.folders.size(); i++) {
			Object[] row = (Object[]) manager.folders.get(i);
			folderList.add((String) row[1]);
			if (row[0].equals(folder)) {
				current = i;
			}
		}
		folderList.select(current);
		folder = ((Object[]) manager.folders.get(current))[0];
		rows = (List) manager.items.get(folder);
		itemList.removeAll();
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			itemList.add((String) row[1]);
			if (keep.contains(row[0])) {
				itemList.select(i);
			}
		}
		int[] selected = itemList.getSelectionIndices();
		selection = selected.length == 0 ? null : itemsAt(selected);
		text.setText(selected.length == 0 ? "" : String.valueOf(((Object[]) rows.get(selected[0]))[2]));
	}

	private Object[] itemsAt(int[] indices) {
		Object[] items = new Object[indices.length];
		for (int i = 0; i < indices.length; i++) {
			items[i] = ((Object[]) rows.get(indices[i]))[0];
		}
		return items;
	}

	/**
	 * The current state; any thread may ask.
	 */
	public FolderState getState() {
		return new FolderState(folder, selection, ViewType.FOLDERS, ProfileState.getInstance().isLocked());
	}

	/**
	 * The state is a snapshot, so it is the captured selection itself.
	 */
	public FolderState captureSelection(FolderState state) {
		return state;
	}

	/**
	 * Shows the captured state's folder with the given items selected.
	 */
	public void select(FolderState state, Object[] items) {
		folder = state.getFolder();
		selection = items;
		itemList.deselectAll();
		refresh();
	}

	/**
	 * Items were added in the transaction: the manager reads them through it.
	 */
	public void itemsAdded(List items, Transaction trans) {
		manager.load(trans);
	}

	public void profileChanged() {
		Display.getDefault().asyncExec(new Runnable() {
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
