/*
 * Decides whether a command is enabled; CommandHandler asks it on each enablement update.
 */
package unnamed;

public interface EnablementCondition {
	boolean isEnabled();
}
