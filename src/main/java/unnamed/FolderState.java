/*
 * Value handed to commands and dialogs that holds a folder id, the selected item ids, a view kind
 * and the profile's lock flag.
 */
package unnamed;

public class FolderState {
	private final Object folder;
	private final Object[] selection;
	private final ViewType viewType;
	private final boolean locked;

	public FolderState(Object folder, Object[] selection, ViewType viewType, boolean locked) {
		this.folder = folder;
		this.selection = selection;
		this.viewType = viewType;
		this.locked = locked;
	}

	public Object getFolder() {
		return folder;
	}

	public Object getSelectedItem() {
		// The first selected id, or null when there is no selection.
		return selection == null ? null : selection[0];
	}

	public Object[] getSelection() {
		return selection;
	}

	public ViewType getViewType() {
		return viewType;
	}

	public boolean isLocked() {
		return locked;
	}
}
