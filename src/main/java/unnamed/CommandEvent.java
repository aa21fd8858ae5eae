/*
 * Wraps the Eclipse ExecutionEvent that CommandHandler passes to its subclasses.
 */
package unnamed;

import org.eclipse.core.commands.ExecutionEvent;

public class CommandEvent {
	public final ExecutionEvent event;

	public CommandEvent(ExecutionEvent event) {
		this.event = event;
	}
}
