/*
 * Holds a named, numbered macro whose commands sit in a CommandsModel created on first use. Name
 * changes and bulk updates are announced through fire with PROP_name and PROP_update. A macro is
 * valid only when it has at least one command and every command reports valid. It counts as
 * internal when every command is a CommandModel.Internal.
 */
package pl.bralelix.integra.model;

import pl.bralelix.integra.NbBundle;

public class MacroModel<T extends CommandModel> extends ObjectModel {

    public static final String PROP_name = "name";
    public static final String PROP_update = "update";
    private static final long serialVersionUID = 1L;
    private CommandsModel<T> commands;
    private String name;
    private String password;
    private int id;
    private boolean editable = false;

    public MacroModel() {
    }

    /**
     * Takes the command's display name as the initial macro name.
     */
    public MacroModel(T newCommand) {
        commands = new CommandsModel<T>();
        commands.add(newCommand);
        name = newCommand.getDisplayName();
    }

    /**
     * Copies only name and commands, so id, password and editable keep their values. The name is
     * assigned directly, so no PROP_name event fires; only PROP_update fires, with this as the new
     * value.
     */
    public void update(MacroModel model) {
        this.name = model.name;

        // Called to create commands when it is null, so the clear below cannot hit a null field.
        getCommands();
        commands.clear();
        commands.addAll(model.getCommands().values());
        fire(PROP_update, null, this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        // Stores the default label, so later calls return it and setName compares against it.
        if (name == null) {
            name = NbBundle.getMessage(MacroModel.class, "LBL_Nowe_makro");
        }
        return name;
    }

    public void setName(String name) {
        String oldName = this.name;
        // Null-safe comparison, so an event fires only on a real change, including a change to or
        // from null.
        if (name == null ? oldName != null : !name.equals(oldName)) {
            this.name = name;
            fire(PROP_name, oldName, name);
        }
    }

    public CommandsModel<T> getCommands() {
        if (commands == null) {
            commands = new CommandsModel<T>();
        }
        return commands;
    }

    public boolean isValid() {

        // Reads the field directly, so a validity check does not create an empty list.
        if (commands == null) {
            return false;
        }

        if (commands.size() == 0) {
            return false;
        }

        for (T model : commands.values()) {
            if (!model.isValid()) {
                return false;
            }
        }

        return true;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(MacroModel.class.getSimpleName());
        builder.append("@").append(Integer.toHexString(hashCode()));
        builder.append("[");
        builder.append("Name: ").append(name);
        builder.append("Commands : ").append(commands);
        builder.append("]");
        return builder.toString();
    }

    @Override
    public MacroModel clone() {
        // Gives the clone the result of commands.clone() instead of the reference held by the
        // original.
        MacroModel clone = (MacroModel) super.clone();
        if (commands != null) {
            clone.commands = (CommandsModel) commands.clone();
        }
        return clone;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isInternal() {
        // getCommands creates an empty list when needed, and an empty list returns true.
        for (T model : getCommands().values()) {
            if (!(model instanceof CommandModel.Internal)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Binds CollectionModel to the macro's command type.
     */
    public static class CommandsModel<T extends CommandModel> extends CollectionModel<T> {

        private static final long serialVersionUID = 1L;
    }

}
