/*
 * Event that carries a list of macros and a silent flag to CommandActionListener implementations,
 * with a MacroActionListener as its source.
 */
package pl.bralelix.integra.events;

import java.util.EventObject;
import java.util.List;

import pl.bralelix.integra.model.MacroModel;

public class CommandActionEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    /**
     * Stored as the reference passed in, not copied, so later edits to that list show through
     * getCommands.
     */
    private List<MacroModel> macros;
    private boolean silent;

    public CommandActionEvent(MacroActionListener source, List<MacroModel> macros, boolean silent) {
        super(source);
        this.macros = macros;
        this.silent = silent;
    }

    /**
     * The cast cannot fail, because the only constructor accepts a MacroActionListener as source.
     */
    public MacroActionListener getSource() {
        return (MacroActionListener) super.getSource();
    }

    public List<MacroModel> getCommands() {
        return macros;
    }

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}
}
