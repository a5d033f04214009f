/*
 * Holds one entry of an action history: a timestamp, a kind from the three type constants, and a
 * text key naming the target. The macro constructor encodes a macro as its group and macro
 * indexes, and findMacro reverses that against a MacrosData instance to get the macro back.
 */
package pl.bralelix.android.mobilekpd2.dao;

import java.util.Date;
import java.util.Locale;

import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.integra.model.NativeMacro;

public class ActionHistoryEntity {
    /**
     * Values for type; only the macro constructor picks one itself, and the others arrive through
     * setType.
     */
    public static final int ActionHistoryTypeMacro = 0;
    public static final int ActionHistoryTypeOutput = 1;
    public static final int ActionHistoryTypePartition = 2;

    private Date timestamp;
    private int type;
    private String action;

    public ActionHistoryEntity() {
    }

    public ActionHistoryEntity(NativeMacro macro) {
        this.timestamp = new Date();
        this.type = ActionHistoryTypeMacro;
        // Locale.US keeps the digits ASCII so that split and parseInt in findMacro can read them
        // back; group 2, macro 5 gives "2:5".
        this.action = String.format(Locale.US, "%d:%d", macro.getGroupIndex(), macro.getIndex());
    }

    public NativeMacro findMacro(final MacrosData macrosData) {
        // action is stored as "groupIndex:macroIndex"
        String[] tokens = action.split(":");
        // A key without exactly one colon, a non-numeric part or an index past the current groups
        // or macros yields null rather than an exception.
        if (tokens.length != 2) return null;
        try {
            int groupIndex = Integer.parseInt(tokens[0]);
            int macroIndex = Integer.parseInt(tokens[1]);
            return (NativeMacro) macrosData.getGroup(groupIndex).getMacros().get(macroIndex);
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            return null;
        }
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
