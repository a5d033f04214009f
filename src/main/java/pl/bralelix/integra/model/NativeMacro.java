/*
 * Represents one macro at a group index and a position within that group. It carries display
 * settings (primary and secondary image names, whether the name is shown), behaviour flags such as
 * autorun, indicator mode and password requirements, and offsets into the panel's macro byte data.
 * Its commands live in the inherited command list, and the isWith* and getOutputsNumbers queries
 * scan every command in it. MacrosData builds these macros and uses the password pointer when it
 * rewrites the stored password.
 */
package pl.bralelix.integra.model;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NativeMacro extends MacroModel<CommandModel> {

    public static final String IMAGE_MACRO_C = "makroC";

    public static final String IMAGE_ON_OFF_1 = "on_off1";

    public static final String IMAGE_ON_OFF_2 = "on_off2";

    public static final String IMAGE_ROLETA1 = "roleta1";

    public static final String IMAGE_ROLETA2 = "roleta2";

    public static final String IMAGE_ROLETA3 = "roleta3";

    public static final String IMAGE_KLODKA_1 = "klodka1";

    public static final String IMAGE_KLODKA_2 = "klodka2";

    /**
     * The empty string; MacrosData also uses it as the name of blank groups.
     */
    public static final String IMAGE_NONE = "";

    public static final String IMAGE_ONEHASH = "ONEHASH";

    public static final String IMAGE_TWOHASH = "TWOHASH";

    public static final String IMAGE_THREHASH = "THREHASH";

    public static final String IMAGE_ZEROHASH = "ZEROHASH";

    public static final String IMAGE_NINEHASH = "NINEHASH";

    public static final String IMAGE_SUWAK_2 = "suwak2";

    /**
     * A format pattern: formatting it with group number 2 gives grupa2.
     */
    public static final String IMAGE_GROUP_INDEX = "grupa%d";

    private final int groupIndex;

    private final int index;

    private String primaryImageName;

    private String secondaryImageName;

    /**
     * The output number shown as the indicator when indicatorMode is set; MacrosData fills it with
     * the output's own number.
     */
    private int indicatorOutputNumber;

    private boolean autorun;

    private boolean indicatorMode;

    private boolean displayName = true;

    private int headerPointer;

    /**
     * MacrosData.passwordChanged writes 8 encoded password bytes at this offset and a checksum
     * byte 10 after it.
     */
    private int passwordPointer;

    private boolean alwaysNeedPassword;

    private boolean unavailableIfArmed;

    public NativeMacro(int groupIndex, int index) {
        this.groupIndex = groupIndex;
        this.index = index;
    }

    /**
     * Joins the two indices, so group 1, index 3 gives 1@3; standalone output macros give -1@-1.
     */
    public String getTag() {
        return this.groupIndex + "@" + this.index;
    }

    public boolean isAlwaysNeedPassword() {
        return this.alwaysNeedPassword;
    }

    public void setAlwaysNeedPassword(boolean alwaysNeedPassword) {
        this.alwaysNeedPassword = alwaysNeedPassword;
    }

    public boolean isUnavailableIfArmed() {
        return this.unavailableIfArmed;
    }

    public void setUnavailableIfArmed(boolean unavailableIfArmed) {
        this.unavailableIfArmed = unavailableIfArmed;
    }

    public boolean isAutorun() {
        return this.autorun;
    }

    public void setAutorun(boolean autorun) {
        this.autorun = autorun;
    }

    /**
     * Clears the inherited command list before adding, so afterwards it holds only the given
     * commands.
     */
    public void setCommand(List<CommandModel> commands) {
        super.getCommands().clear();
        super.getCommands().addAll(commands);
    }

    public int getHeaderPointer() {
        return this.headerPointer;
    }

    public void setHeaderPointer(int headerPointer) {
        this.headerPointer = headerPointer;
    }

    public int getPasswordPointer() {
        return this.passwordPointer;
    }

    public void setPasswordPointer(int passwordPointer) {
        this.passwordPointer = passwordPointer;
    }

    /**
     * Asks the command at the given position whether it needs verification; the index must refer
     * to an existing command.
     */
    public boolean needCheckBefore(int index) {
        return getCommands().getObject(index).needVerify();
    }

    public String getPrimaryImageName() {
        return this.primaryImageName;
    }

    public void setPrimaryImageName(String primaryImageName) {
        this.primaryImageName = primaryImageName;
    }

    /**
     * Returns null instead of the name when name display is turned off; it is on by default.
     */
    public String getDisplayName() {
        if (this.displayName) {
            return getName();
        }
        return null;
    }

    public boolean isDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(boolean displayName) {
        this.displayName = displayName;
    }

    public boolean isIndicatorMode() {
        return this.indicatorMode;
    }

    public void setIndicatorMode(boolean indicatorMode) {
        this.indicatorMode = indicatorMode;
    }

    public String getSecondaryImageName() {
        return this.secondaryImageName;
    }

    public void setSecondaryImageName(String secondaryImageName) {
        this.secondaryImageName = secondaryImageName;
    }

    public int getIndicatorOutputNumber() {
        return this.indicatorOutputNumber;
    }

    public void setIndicatorOutputNumber(int indicatorOutputNumber) {
        this.indicatorOutputNumber = indicatorOutputNumber;
    }

    public int getGroupIndex() {
        return this.groupIndex;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * True as soon as any command matches, so a macro with no commands never matches. The zone and
     * output checks below follow the same rule.
     */
    public boolean isWithPartitionNumbers(Collection<Integer> partitionNumbers) {
        for (CommandModel command : getCommands().values()) {
            if (command.isWithPartitionNumbers(partitionNumbers)) {
                return true;
            }
        }
        return false;
    }

    public boolean isWithZoneNumbers(Collection<Integer> zoneNumbers) {
        for (CommandModel command : getCommands().values()) {
            if (command.isWithZoneNumbers(zoneNumbers)) {
                return true;
            }
        }
        return false;
    }

    public boolean isWithOutputNumbers(Collection<Integer> number) {
        for (CommandModel command : getCommands().values()) {
            if (command.isWithOutputNumbers(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the output numbers of all commands into a sorted set, so a number used by several
     * commands appears only once.
     */
    public Set<Integer> getOutputsNumbers() {
        TreeSet<Integer> numbers = new TreeSet<>();
        for (CommandModel command : getCommands().values()) {
            numbers.addAll(command.getOutputsNumbers());
        }
        return numbers;
    }
}
