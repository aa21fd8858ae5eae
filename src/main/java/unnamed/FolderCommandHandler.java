/*
 * Handler base holding the AppWindow that existed when the handler was made.
 */
package unnamed;

public abstract class FolderCommandHandler extends CommandHandler {
	protected final AppWindow app = AppWindow.getInstance();
}
