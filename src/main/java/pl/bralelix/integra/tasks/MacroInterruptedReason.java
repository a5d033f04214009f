/*
 * Reasons given to the listener's interrupted callback when a macro action is refused.
 */
package pl.bralelix.integra.tasks;

public enum MacroInterruptedReason {
    NotAllowedWhenArmed
}
