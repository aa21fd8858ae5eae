package unnamed;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * A command run, as the Eclipse command framework hands it to a CommandHandler.
 */
public class CommandEvent {
	public final ExecutionEvent event;

	public CommandEvent(ExecutionEvent event) {
		this.event = event;
	}
}
