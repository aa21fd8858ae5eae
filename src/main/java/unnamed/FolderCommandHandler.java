package unnamed;

/**
 * A handler that works on the application window's folders.
 */
public abstract class FolderCommandHandler extends CommandHandler {
	protected final AppWindow app = AppWindow.getInstance();
}
