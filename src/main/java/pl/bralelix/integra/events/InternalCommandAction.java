/*
 * Like CommandAction, but fires a single CommandModel.Internal command instead of a macro list.
 */
package pl.bralelix.integra.events;

import pl.bralelix.integra.model.CommandModel;

public interface InternalCommandAction extends MacroActionListener {
    void addCommandActionListener(CommandActionListener commandActionListener);

    void fireCommandAction(CommandModel.Internal command);
}
