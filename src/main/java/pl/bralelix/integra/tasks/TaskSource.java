/*
 * Empty marker interface that MacroAction implements; it declares no methods.
 */
package pl.bralelix.integra.tasks;

public interface TaskSource {
    // marker
}
