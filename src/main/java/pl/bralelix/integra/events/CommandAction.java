/*
 * Macro action listener that can also register command action listeners and fire a command action.
 */
package pl.bralelix.integra.events;

import java.util.List;

import pl.bralelix.integra.model.MacroModel;

public interface CommandAction extends MacroActionListener {
    void addCommandActionListener(CommandActionListener commandActionListener);

    /**
     * Takes the whole macro list plus a terminal mode flag in a single call.
     */
    void fireCommandAction(List<MacroModel> macros, boolean terminalMode);
}
