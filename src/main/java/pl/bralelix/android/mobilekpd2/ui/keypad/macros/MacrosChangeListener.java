package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

/**
 * Empty type. MacrosModel keeps its change listeners as plain Runnables.
 */
interface MacrosChangeListener {
}
