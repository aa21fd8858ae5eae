package unnamed;

/**
 * Enables a command by the folders view's state, null until the view is open.
 */
public abstract class StateCondition implements EnablementCondition {
	public abstract boolean isEnabled(FolderState state);

	public boolean isEnabled() {
		AppWindow app = AppWindow.getInstance();
		return isEnabled(app == null || app.getStateSource() == null ? null : app.getStateSource().getState());
	}
}
