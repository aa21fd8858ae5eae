/*
 * Turns each Eclipse command call into execute(CommandEvent), and derives enablement from an
 * optional condition.
 */
package unnamed;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;

/**
 * Bridges the Eclipse command framework to the program's handlers and their conditions.
 */
public abstract class CommandHandler extends AbstractHandler {
	/**
	 * Runs during field initialization, before a subclass's own fields are set, so an override
	 * must not use them.
	 */
	private final EnablementCondition condition = createEnablementCondition();

	public abstract void execute(CommandEvent evt);

	public Object execute(ExecutionEvent event) {
		execute(new CommandEvent(event));
		return null;
	}

	protected EnablementCondition createEnablementCondition() {
		return null;
	}

	@Override
	public void setEnabled(Object evaluationContext) {
		// With no condition, the command is always enabled.
		setBaseEnabled(condition == null || condition.isEnabled());
	}
}
