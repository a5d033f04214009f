/*
 * Holds one current macro; macroMutex is a public lock for callers, since neither accessor
 * synchronizes.
 */
package pl.bralelix.integra.model;

public class MacroManager {

    public final Object macroMutex = new Object();
    private MacroActionModel currentMacro;

    public MacroActionModel getCurrentMacro() {
        return currentMacro;
    }

    public void setCurrentMacro(MacroActionModel currentMacro) {
        this.currentMacro = currentMacro;
    }

}
