/*
 * Models the commands a user can put together, each as a small object that holds only the
 * parameters of one operation. The base class supplies a display name, a validity check and a set
 * of queries that report whether a command refers to given partition, zone or output numbers; each
 * subclass overrides only the queries that match the data it holds. Constructors call
 * setBundleDisplayName to swap the default class-name label for a localized one, and the toString
 * methods add a compact number list built by compresIntegerList. The types cover delays, event
 * refresh, partition arming modes, output and zone sets, user records, card reading, KNX
 * telegrams, key presses, service steps and Native, which wraps a prebuilt byte frame and
 * assembles it with an optional encoded password and XOR checksum.
 */
package pl.bralelix.integra.model;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

/**
 * Root of every command type. The defaults say a command is valid, refers to no partitions, zones
 * or outputs, lists no outputs, needs no verification and is hidden from shortcuts; subclasses
 * override only the parts that depend on their own data.
 */
public abstract class CommandModel extends ObjectModel {

    /**
     * Set before any subclass constructor body runs, so a subclass that never calls
     * setBundleDisplayName keeps its simple class name as its label. NewPassword, Temp,
     * SendPassword, Native and the Service steps are such subclasses.
     */
    protected String displayName = getClass().getSimpleName();

    /**
     * Formats numbers as a bracketed list that merges runs of consecutive values. For example
     * {8,1,3,2,5,7} becomes the runs [1..3], [5] and [7..8], which print as "[1-3,5,7,8]". An
     * empty collection gives "[]".
     */
    public static String compresIntegerList(Collection<Integer> values) {
        StringBuilder str = new StringBuilder();
        List<Integer[]> listOfRanges = new ArrayList<Integer[]>();
        // Only the first element the collection's iterator returns is compared with -1, the ALL
        // value used by Partitions and Outputs. When it matches, the whole output is the single
        // localized "all" label and any other values are ignored.
        if (!values.isEmpty() && values.iterator().next().intValue() == -1) {
            listOfRanges.add(new Integer[]{-1, -1});
        } else {
            Integer[] prevRange = null;
            // The TreeSet sorts the values and drops duplicates, so a single pass can find runs.
            // Each run is a {start, end} pair whose end stays null while the run holds only one
            // value.
            for (Integer v : new TreeSet<Integer>(values)) {
                if (prevRange == null) {
                    prevRange = new Integer[2];
                    listOfRanges.add(prevRange);
                    prevRange[0] = v;
                } else {
                    // The current run ends at its start while end is still null. For example,
                    // after 1 and 2 the run is {1,2}, so 3 extends it to {1,3}, while 5 starts a
                    // new run {5,null}.
                    Integer prevEnd = (prevRange[1] == null) ? prevRange[0] : prevRange[1];
                    if (prevEnd.intValue() + 1 == v.intValue()) {
                        prevRange[1] = v;
                    } else {
                        prevRange = new Integer[2];
                        listOfRanges.add(prevRange);
                        prevRange[0] = v;
                    }
                }
            }
        }
        str.append("[");
        for (int i = 0; i < listOfRanges.size(); i++) {
            Integer[] r = listOfRanges.get(i);
            // Only the sentinel pair built in the -1 branch above has both ends equal to -1.
            if (r[0] == -1 && r[1] == -1) {
                str.append(NbBundle.getMessage(CommandModel.class, "LBL_Wszystko"));
            } else {
                str.append(Integer.toString(r[0]));
                if (r[1] != null) {
                    // A two-value run always differs by exactly one and prints as "7,8". Only runs
                    // of three or more values use a dash, as in "1-3".
                    if (r[1]-r[0] > 1)
                        str.append('-');
                    else
                        str.append(',');
                    str.append(r[1]);
                }
            }
            // A comma separates runs, but none follows the last run.
            if (i < listOfRanges.size() - 1) {
                str.append(",");
            }
        }
        str.append("]");
        return str.toString();
    }

    @Override
    public CommandModel clone() {
        return (CommandModel) super.clone();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * CommandModel.class is passed as the lookup anchor whatever the subclass is, so every key
     * used here is looked up against that one class.
     */
    protected void setBundleDisplayName(String bundleKey) {
        setDisplayName(NbBundle.getMessage(CommandModel.class, bundleKey));
    }

    @Override
    public String toString() {
        return displayName;
    }

    public boolean isValid() {
        return true;
    }

    /**
     * In each of these three queries, true means the command refers to at least one of nums. The
     * base class refers to none.
     */
    public boolean isWithPartitionNumbers(Collection<Integer> nums) {
        return false;
    }

    public boolean isWithZoneNumbers(Collection<Integer> nums) {
        return false;
    }

    public boolean isWithOutputNumbers(Collection<Integer> nums) {
        return false;
    }

    /**
     * Returns a new empty set on each call, so callers may change it freely.
     */
    public Set<Integer> getOutputsNumbers() {
        return new TreeSet<Integer>();
    }

    /*Czy dana komenda powinna byc 'weryfikowalna'*/
    public boolean needVerify() {
        return false;
    }

    public boolean isAvailableInShortcuts() {
        return false;
    }

    /**
     * Abstract branch that, in this file, holds every command except Delay and EventsRefresh.
     */
    public abstract static class External extends CommandModel {
    }

    /**
     * Abstract branch that holds Delay and EventsRefresh.
     */
    public abstract static class Internal extends CommandModel {
    }

    /**
     * A wait whose length is in milliseconds, as the divisors in getFormatDelay show. It is valid
     * only when the delay is positive.
     */
    public static class Delay extends Internal {
        private static final long serialVersionUID = 1L;
        /**
         * Resolved once, when the class is loaded.
         */
        public static final String PATTERN = NbBundle.getMessage(CommandModel.Delay.class, "CTL_Format_opoznienia");
        private int delay;

        public Delay() {
            setBundleDisplayName("LBL_Odczekaj");
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        @Override
        public boolean isValid() {
            return delay > 0;
        }

        /**
         * Splits the delay into whole hours, minutes and seconds, dropping the leftover
         * milliseconds. For example 3723000 ms gives 1 h, then 123000 ms left gives 2 min, then
         * 3000 ms left gives 3 s.
         */
        public String getFormatDelay() {
            // Each "##" in the localized pattern becomes a two-digit zero-padded field. The fields
            // are filled in hour, minute, second order.
            String pattern = PATTERN.replace("##", "%02d");
            int rHOUR = delay / (1000 * 60 * 60);
            int rMIN = (delay - rHOUR * (1000 * 60 * 60)) / (1000 * 60);
            int rSEC = (delay - rHOUR * (1000 * 60 * 60) - rMIN * (1000 * 60)) / 1000;
            return String.format(pattern, rHOUR, rMIN, rSEC);
        }

        @Override
        public String toString() {
            return super.toString() + "[" + getFormatDelay() + "]";
        }
    }

    public static class EventsRefresh extends Internal {
        private static final long serialVersionUID = 1L;

        public EventsRefresh() {
            setBundleDisplayName("LBL_Odswiezenie_zdarzen");
        }
    }

    /**
     * Maps partition numbers to mode codes, one mode per partition. All partition commands report
     * that they need verification.
     */
    public static abstract class Partitions extends External {

        public static final String MODE_S_NOACTION = "noaction";
        public static final String MODE_S_ARM0 = "arm0";
        public static final String MODE_S_ARM1 = "arm1";
        public static final String MODE_S_ARM2 = "arm2";
        public static final String MODE_S_ARM3 = "arm3";
        public static final String MODE_S_DISARM = "disarm";
        public static final String MODE_S_CLEAR_ALARM = "alarm";

        /**
         * Sentinel that compresIntegerList prints as the localized "all" label when it is the
         * first value.
         */
        public static final int ALL = -1;

        public static final int MODE_ARM0 = 0;
        public static final int MODE_ARM1 = 1;
        public static final int MODE_ARM2 = 2;
        public static final int MODE_ARM3 = 3;
        public static final int MODE_DISARM = 4;
        public static final int MODE_CLEAR_ALARM = 5;
        /**
         * Its value 15 equals the 0x0F nibble that Native.isSetPartition treats as no action.
         */
        public static final int MODE_NOACTION = 15;

        private Map<Integer, Integer> list;

        /**
         * Calls this() first so the map exists before the partition is added.
         */
        public Partitions(PartitionModel p, int mode) {
            this();
            list.put(p.getNumber(), mode);
        }

        public Partitions() {
            super();
            setBundleDisplayName("LBL_Wlaczenie_Wylaczenie_czuwania");
            list = new HashMap<Integer, Integer>();
        }

        /**
         * Maps a mode keyword to its code, and any unknown keyword gives MODE_NOACTION. A null
         * argument makes the string switch throw NullPointerException.
         */
        public static int getMode(String str) {
            switch (str) {
                case MODE_S_ARM0:
                    return MODE_ARM0;
                case MODE_S_ARM1:
                    return MODE_ARM1;
                case MODE_S_ARM2:
                    return MODE_ARM2;
                case MODE_S_ARM3:
                    return MODE_ARM3;
                case MODE_S_DISARM:
                    return MODE_DISARM;
                case MODE_S_CLEAR_ALARM:
                    return MODE_CLEAR_ALARM;
            }
            return MODE_NOACTION;
        }

        /**
         * Reverse of the string lookup, so getMode(getMode(2)) is 2 again. Any code without a
         * keyword, including 15, maps to "noaction".
         */
        public static String getMode(int modeInt) {
            if (modeInt==MODE_ARM0)
                return MODE_S_ARM0;
            else if (modeInt==MODE_ARM1)
                return MODE_S_ARM1;
            else if (modeInt==MODE_ARM2)
                return MODE_S_ARM2;
            else if (modeInt==MODE_ARM3)
                return MODE_S_ARM3;
            else if (modeInt==MODE_DISARM)
                return MODE_S_DISARM;
            else if (modeInt==MODE_CLEAR_ALARM)
                return MODE_S_CLEAR_ALARM;
            else
                return MODE_S_NOACTION;
        }

        @Override
        public boolean needVerify() {
            return true;
        }

        @Override
        public boolean isWithPartitionNumbers(Collection<Integer> nums) {
            // Checks only the partition numbers, so an entry whose mode is MODE_NOACTION still
            // counts as a match.
            for (Integer i : list.keySet()) {
                if (nums.contains(i)) {
                    return true;
                }
            }
            return false;
        }

        public Map<Integer, Integer> getList() {
            // Rebuilds the map if setList(null) cleared it.
            if (list == null) {
                list = new HashMap<Integer, Integer>();
            }
            return list;
        }

        /**
         * Stores the caller's map itself, so later changes to that map show up here. Passing null
         * makes isValid false until getList creates a new map.
         */
        public void setList(Map<Integer, Integer> list) {
            this.list = list;
        }

        @Override
        public boolean isValid() {
            return list != null && !list.isEmpty();
        }

        /**
         * Built only from the map, the same field equals compares, so equal commands hash alike.
         */
        @Override
        public int hashCode() {
            int hash = 5;
            hash = 17 * hash + (this.list != null ? this.list.hashCode() : 0);
            return hash;
        }

        public static class ClearAlarms extends Partitions {

            private static final long serialVersionUID = 1L;

            public ClearAlarms() {
                super();
                setBundleDisplayName("LBL_Kasowanie_alarmu");
            }

            /**
             * Builds one command that clears alarms in every given partition.
             */
            public static ClearAlarms createForAll(Collection<PartitionModel> partitions){
                ClearAlarms clearAlarms = new ClearAlarms();
                clearAlarms.setAll(partitions, MODE_CLEAR_ALARM);
                return clearAlarms;
            }
        }

        public static class Disarm extends Partitions {

            private static final long serialVersionUID = 1L;

            public Disarm(PartitionModel p) {
                super(p, MODE_DISARM);
                setBundleDisplayName("LBL_Wylaczenie_czuwania");
            }

            public Disarm() {
                super();
                setBundleDisplayName("LBL_Wylaczenie_czuwania");
            }

            public static Disarm createForAll(Collection<PartitionModel> partitions){
                Disarm disarm = new Disarm();
                disarm.setAll(partitions, MODE_DISARM);
                return disarm;
            }
        }

        public static class Arm extends Partitions {

            private static final long serialVersionUID = 1L;

            public Arm(PartitionModel p, int mode) {
                super(p, mode);
                setBundleDisplayName("LBL_Wlaczenie_czuwania");
            }

            public Arm() {
                super();
                setBundleDisplayName("LBL_Wlaczenie_czuwania");
            }

            public static Arm createForAll(Collection<PartitionModel> partitions){
                Arm arm = new Arm();
                arm.setAll(partitions, MODE_ARM0);
                return arm;
            }
        }

        /**
         * Clears the map first, so partitions missing from models are dropped. Every listed
         * partition then gets the same mode c.
         */
        protected void setAll(Collection<PartitionModel> models, int c) {
            list.clear();
            for (PartitionModel p : models) {
                list.put(p.getNumber(), c);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            // Compares exact runtime classes, so an Arm and a Disarm holding the same map are not
            // equal.
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Partitions other = (Partitions) obj;
            // Equal when both maps are the same object, both null, or equal by content.
            if (this.list != other.list && (this.list == null || !this.list.equals(other.list))) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            // Appends the partition numbers, such as "[1-3]", after the display name. An empty or
            // null map adds nothing.
            StringBuilder str = new StringBuilder(super.toString());
            if (list != null && !list.isEmpty()) {
                str.append(compresIntegerList(list.keySet()));
            }
            return str.toString();
        }
    }

    /**
     * Holds a set of output numbers. The subclasses differ only in their display name, and every
     * output command may appear in shortcuts.
     */
    public static abstract class Outputs extends External {

        public static final int ALL = -1;
        /**
         * Stays null until getOutputs or setOutputs runs.
         */
        private Set<Integer> outputs;

        @Override
        public boolean isWithPartitionNumbers(Collection<Integer> nums) {
            return false;
        }

        public Set<Integer> getOutputs() {
            if (outputs == null) {
                outputs = new HashSet<Integer>();
            }
            return outputs;
        }

        public void setOutputs(Set<Integer> outputs) {
            this.outputs = outputs;
        }

        /**
         * Replaces the contents with the single ALL value, which toString then prints as the
         * localized "all" label.
         */
        public void setAll(){
            outputs.clear();
            outputs.add(ALL);
        }

        @Override
        public boolean isWithOutputNumbers(Collection<Integer> nums) {
            // True as soon as any of nums is in this command's output set.
            for (Integer i : nums) {
                if (outputs.contains(i))
                    return true;
            }
            return false;
        }

        @Override
        public Set<Integer> getOutputsNumbers() {
            // Sorted copy, so changes made by callers do not reach this command.
            return new TreeSet<Integer>(outputs);
        }

        @Override
        public boolean isValid() {
            return outputs != null && !outputs.isEmpty();
        }

        @Override
        public String toString() {
            StringBuilder str = new StringBuilder(super.toString());
            if (outputs != null && !outputs.isEmpty()) {
                str.append(compresIntegerList(outputs));
            }
            return str.toString();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Outputs other = (Outputs) obj;
            // Null-safe comparison: the sets must be the same object, both null, or equal by
            // content.
            if (this.outputs != other.outputs && (this.outputs == null || !this.outputs.equals(other.outputs))) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 17 * hash + (this.outputs != null ? this.outputs.hashCode() : 0);
            return hash;
        }

        @Override
        public boolean isAvailableInShortcuts() {
            return true;
        }

        public static class On extends Outputs {

            private static final long serialVersionUID = 1L;

            public On() {
                super();
                setBundleDisplayName("LBL_Zalaczenie_wyjsc");
            }
        }

        public static class Off extends Outputs {

            private static final long serialVersionUID = 1L;

            public Off() {
                super();
                setBundleDisplayName("LBL_Wylaczenie_wyjsc");
            }
        }

        public static class Switch extends Outputs {

            private static final long serialVersionUID = 1L;

            /**
             * getOutputs creates the set if needed before the output's number is added.
             */
            public Switch(OutputModel o) {
                this();
                getOutputs().add(o.getNumber());
            }

            public Switch() {
                super();
                setBundleDisplayName("LBL_Zmiana_stanu_wyjsc");
            }
        }
    }

    /**
     * An Outputs command that also carries expander numbers. It is valid only when both sets are
     * non-empty.
     */
    public static class OpenLock extends Outputs {

        /**
         * Sorted on creation by getExpanders, and null until then or until setExpanders runs.
         */
        Set<Integer> expanders;
        private static final long serialVersionUID = 1L;

        public Set<Integer> getExpanders() {
            if (expanders == null) {
                expanders = new TreeSet<Integer>();
            }
            return expanders;
        }

        public void setExpanders(Set<Integer> expanders) {
            this.expanders = expanders;
        }

        public OpenLock() {
            super();
            setBundleDisplayName("LBL_Wylaczenie_wyjsc");
        }

        @Override
        public boolean isValid() {
            return super.isValid() && expanders != null && !expanders.isEmpty();
        }

        @Override
        public String toString() {
            StringBuilder str = new StringBuilder();
            if (expanders != null && !expanders.isEmpty()) {
                str.append(compresIntegerList(expanders));
            }            
            // Prints outputs and then expanders, for example "...[1,2][3]".
            return super.toString() + str.toString();
        }

        @Override
        public boolean equals(Object obj) {
            // super.equals has already required the exact same class, so the cast cannot fail. The
            // inherited hashCode uses only the outputs, which equal objects share, so equals and
            // hashCode stay consistent.
            if (!super.equals(obj)) {
                return false;
            }
            final OpenLock other = (OpenLock) obj;
            if (this.expanders != other.expanders && (this.expanders == null || !this.expanders.equals(other.expanders))) {
                return false;
            }
            return true;
        }
    }

    /**
     * Carries a new password string. It sets no bundle label, so its display name is
     * "NewPassword".
     */
    public static class NewPassword extends External {

        private String newPassword;

        public String getNewPassword() {
            return newPassword;
        }

        public void setNewPassword(String newPassword) {
            this.newPassword = newPassword;
        }

        public NewPassword(String newPassword) {
            this.newPassword = newPassword;
        }
    }

    public static class MemoryTroubleReset extends External {

        private static final long serialVersionUID = 1L;

        public MemoryTroubleReset() {
            super();
            setBundleDisplayName("LBL_Kasowanie_pamieci_awarii");
        }
    }

    /**
     * Holds a sorted set of zone numbers. The subclasses differ only in their display name.
     */
    public static abstract class Zone extends External {

        private Set<Integer> zones;

        @Override
        public boolean isWithZoneNumbers(Collection<Integer> nums) {
            // Reads the field directly, so the zone set must exist, through getZones or setZones,
            // before this runs.
            for (Integer i : zones) {
                if (nums.contains(i)) {
                    return true;
                }
            }
            return false;
        }

        public Set<Integer> getZones() {
            if (zones == null) {
                zones = new TreeSet<Integer>();
            }
            return zones;
        }

        public void setZones(Set<Integer> zones) {
            this.zones = zones;
        }

        @Override
        public boolean isValid() {
            return zones != null && !zones.isEmpty();
        }

        @Override
        public String toString() {
            StringBuilder str = new StringBuilder(super.toString());
            if (zones != null && !zones.isEmpty()) {
                str.append(compresIntegerList(zones));
            }
            return str.toString();
        }

        public static class Bypass extends Zone {

            private static final long serialVersionUID = 1L;

            public Bypass() {
                super();
                setBundleDisplayName("LBL_Blokowanie_wejsc");
            }
        }

        public static class Unbypass extends Zone {

            private static final long serialVersionUID = 1L;

            public Unbypass() {
                super();
                setBundleDisplayName("LBL_Odblokowanie_wejsc");
            }
        }

        public static class Isolate extends Zone {

            private static final long serialVersionUID = 1L;

            public Isolate() {
                super();
                setBundleDisplayName("LBL_Trwale_Blokowanie_wejsc");
            }
        }
    }

    /**
     * Carries one input number and nothing else.
     */
    public static class Temp extends External {

        private static final long serialVersionUID = 1L;

        private int input;

        public Temp(int i) {
            super();
            this.input = i;
        }

        public int getInput() {
            return input;
        }

        public void setInput(int i) {
            this.input = i;
        }
    }

    /**
     * Carries a password plus a modifier code. The constants give codes 0 to 5 to star, hash, up,
     * down, left and right.
     */
    public static class SendPassword extends External {

        public static final int STAR = 0;
        public static final int HASH = 1;
        public static final int UP = 2;
        public static final int DOWN = 3;
        public static final int LEFT = 4;
        public static final int RIGHT = 5;

        private static final long serialVersionUID = 1L;

        private int modyfier;
        private String password;

        public SendPassword(String password, int modyfier) {
            super();
            this.password = password;
            this.modyfier = modyfier;
        }

        public int getModyfier() {
            return modyfier;
        }

        public void setModyfier(int modyfier) {
            this.modyfier = modyfier;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String newPassword) {
            this.password = newPassword;
        }
    }

    /**
     * Holds the fields of one user record. Permissions are kept twice, as a legacy integer list
     * and as an enum set, and each setter derives the other form from the one it receives.
     */
    public static abstract class User extends External {

        protected short idx;
        protected List<Integer> listDoorLocks;
        protected List<Integer> listPartitions;
        protected String name;
        protected Integer object;
        protected List<Integer> permissions;
        protected EnumSet<UsersPermissions> permissionsSet;
        protected String telPassword;
        protected int time;
        protected int time_cnt;
        private int type;
        protected String userPassword;

        public short getIdx() {
            return idx;
        }

        public void setIdx(short idx) {
            this.idx = idx;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserPassword() {
            return userPassword;
        }

        public void setUserPassword(String userPassword) {
            this.userPassword = userPassword;
        }

        @Deprecated
        public List<Integer> getPermissions() {
            return permissions;
        }

        /**
         * The conversion uses the current type, so setType must run before this for a new type to
         * affect the derived set.
         */
        @Deprecated
        public void setPermissions(List<Integer> permissions) {
            this.permissions = permissions;
            this.permissionsSet = UsersPermissions.getPermissionsSetMNChn(permissions, type);
        }

        public EnumSet<UsersPermissions> getPermissionsSet() {
            return permissionsSet;
        }

        /**
         * subList(0, 3) needs at least three values, or it throws IndexOutOfBoundsException. The
         * stored list is a view backed by the list that getPermissionsValue returns.
         */
        public void setPermissionsSet(EnumSet<UsersPermissions> permissionsSet) {
            this.permissionsSet = permissionsSet;
            // only the first three permission values are kept in the legacy list
            this.permissions = UsersPermissions.getPermissionsValue(permissionsSet).subList(0, 3);
        }

        public String getTelPassword() {
            return telPassword;
        }

        public void setTelPassword(String telPassword) {
            this.telPassword = telPassword;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getTime_cnt() {
            return time_cnt;
        }

        public void setTime_cnt(int time_cnt) {
            this.time_cnt = time_cnt;
        }

        public Integer getObject() {
            return object;
        }

        public void setObject(Integer object) {
            this.object = object;
        }

        public List<Integer> getListPartitions() {
            return listPartitions;
        }

        public void setListPartitions(List<Integer> listPartitions) {
            this.listPartitions = listPartitions;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<Integer> getListDoorLocks() {
            return listDoorLocks;
        }

        public void setListDoorLocks(List<Integer> listDoorLocks) {
            this.listDoorLocks = listDoorLocks;
        }

        /**
         * Edits an existing user, named by idx.
         */
        public static class Change extends User {

            private static final long serialVersionUID = 1L;

            public Change() {
                super();
                setBundleDisplayName("LBL_Zmien_Uzytkownika");
            }

            public Change(Integer object, String name, String userPassword, EnumSet<UsersPermissions> set,
                    List<Integer> listPartitions, List<Integer> listDoorLocks, int idx) {
                // Uses an empty phone password and zero for both time fields.
                this(object, name, userPassword, set, listPartitions, listDoorLocks, idx, "", 0, 0);
            }

            public Change(Integer object, String name, String userPassword, EnumSet<UsersPermissions> set,
                    List<Integer> listPartitions, List<Integer> listDoorLocks, int idx, String telPassword, int time,
                    int time_cnt) {
                // this() sets the label first. setPermissionsSet is called so that both permission
                // forms are filled, while the other fields are assigned directly.
                this();
                // The cast keeps only the low 16 bits of idx.
                this.idx = (short) idx;
                this.name = name;
                this.userPassword = userPassword;
                setPermissionsSet(set);
                this.telPassword = telPassword;
                this.time = time;
                this.time_cnt = time_cnt;
                this.object = object;
                this.listPartitions = listPartitions;
                this.listDoorLocks = listDoorLocks;
            }
        }

        public static class Create extends User {

            private static final long serialVersionUID = 1L;

            public Create() {
                super();
                setBundleDisplayName("LBL_Dodaj_Uzytkownika");
            }

            public Create(Integer object, String name, String userPassword, EnumSet<UsersPermissions> set,
                    List<Integer> listPartitions, List<Integer> listDoorLocks) {
                // Uses index 255 together with the same empty phone password and zero times as
                // Change.
                this(object, name, userPassword, set, listPartitions, listDoorLocks, (short) 255, "", 0, 0);
            }

            public Create(Integer object, String name, String userPassword, EnumSet<UsersPermissions> set,
                    List<Integer> listPartitions, List<Integer> listDoorLocks, short idx, String telPassword, int time,
                    int time_cnt) {
                this();
                this.idx = idx;
                this.name = name;
                this.userPassword = userPassword;
                setPermissionsSet(set);
                this.telPassword = telPassword;
                this.time = time;
                this.time_cnt = time_cnt;
                this.object = object;
                this.listPartitions = listPartitions;
                this.listDoorLocks = listDoorLocks;
            }
        }

        public static class Delete extends User {

            private static final long serialVersionUID = 1L;

            public Delete() {
                super();
                setBundleDisplayName("LBL_Usun_Uzytkownika");
            }

            /**
             * Uses the model's number, cast to short, as the index.
             */
            public Delete(UserModel model) {
                this((short) model.number);
            }

            public Delete(short idx) {
                this();
                this.idx = idx;
            }
        }

        public static class Read extends User {

            private static final long serialVersionUID = 1L;

            public Read() {
                super();
                setBundleDisplayName("LBL_Odczyt_Uzytkownika");
            }

            public Read(UserModel model) {
                this(model.number);
            }

            public Read(int idx) {
                this();
                this.idx = (short) idx;
            }
        }
    }

    /**
     * Base for card and Dallas key operations. Each subclass fixes readCard in its constructor:
     * true for ReadNewCard and ClearBuffer, false for ReadNewDallas and CardDallasSet.
     */
    public static abstract class CardDallasRead extends External {

        protected String cardNumber;
        /**
         * Depending on the subclass, an expander index or a user index, as the name says. It stays
         * 0 unless a constructor argument or the setter sets it.
         */
        protected int expanderOrUserIdx;
        protected boolean readCard;

        public CardDallasRead(boolean readCard) {
            super();
            this.readCard = readCard;
        }

        public int getExpanderOrUserIdx() {
            return expanderOrUserIdx;
        }

        public void setExpanderOrUserIdx(int expanderOrUserIdx) {
            this.expanderOrUserIdx = expanderOrUserIdx;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public static class ReadNewDallas extends CardDallasRead {

            private static final long serialVersionUID = 1L;

            public ReadNewDallas() {
                super(false);
                setBundleDisplayName("LBL_Odczyt_karty");
            }

            public ReadNewDallas(int expanderOrUserIdx) {
                this();
                this.expanderOrUserIdx = expanderOrUserIdx;
            }
        }

        public static class ReadNewCard extends CardDallasRead {

            private static final long serialVersionUID = 1L;

            public ReadNewCard() {
                super(true);
                setBundleDisplayName("LBL_Odczyt_karty");
            }

            public ReadNewCard(int expanderOrUserIdx) {
                this();
                this.expanderOrUserIdx = expanderOrUserIdx;
            }
        }

        public static class CardDallasSet extends CardDallasRead {

            private static final long serialVersionUID = 1L;

            private String proxyNumber;

            /**
             * Protected, so outside code must use the constructor that takes an index and a proxy
             * number.
             */
            protected CardDallasSet() {
                super(false);
                setBundleDisplayName("LBL_Odczyt_karty");
            }

            public CardDallasSet(int expanderOrUserIdx, String proxyNumber) {
                this();
                this.expanderOrUserIdx = expanderOrUserIdx;
                this.proxyNumber = proxyNumber;
            }

            public String getProxyNumber() {
                return proxyNumber;
            }

            public void setProxyNumber(String proxyNumber) {
                this.proxyNumber = proxyNumber;
            }
        }

        public static class ClearBuffer extends CardDallasRead {

            private static final long serialVersionUID = 1L;

            public ClearBuffer() {
                super(true);
                setBundleDisplayName("LBL_Odczyt_karty");
            }

            public ClearBuffer(int expanderIdx) {
                this();
                this.expanderOrUserIdx = expanderIdx;
            }
        }
    }

    public static class Knx extends External {

        /**
         * KNX operation kinds, each with a fixed integer value that fromValue maps back.
         */
        public static enum Type {

            SWITCH_ON(1),
            SWITCH_OFF(2),
            DIM_INCREASE(3),
            DIM_DECREASE(4),
            SET(5);

            private final int value;

            private Type(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }

            /**
             * Linear search over the five constants. A value with no constant, such as 0, throws
             * IllegalArgumentException whose message is that number.
             */
            public static Type fromValue(int value) {
                for (Type t : Type.values()) {
                    if (t.value == value) {
                        return t;
                    }
                }
                throw new IllegalArgumentException(Integer.toString(value));
            }

            /**
             * A null or unmatched type returns "<UNKNOWN>" and performs no bundle lookup.
             */
            public static String getLocalizedString(Type type) {
                if (type == SWITCH_ON) {
                    return NbBundle.getMessage(Type.class, "LBL_KnxType_Wlacz");
                } else if (type == SWITCH_OFF) {
                    return NbBundle.getMessage(Type.class, "LBL_KnxType_Wylacz");
                } else if (type == DIM_INCREASE) {
                    return NbBundle.getMessage(Type.class, "LBL_KnxType_Rozjasnij");
                } else if (type == DIM_DECREASE) {
                    return NbBundle.getMessage(Type.class, "LBL_KnxType_Sciemnij");
                } else if (type == SET) {
                    return NbBundle.getMessage(Type.class, "LBL_KnxType_Ustaw_wartosc");
                }
                return "<UNKNOWN>";
            }

            public String getLocalizedString() {
                return getLocalizedString(this);
            }

            @Override
            public String toString() {
                return getLocalizedString();
            }
        }

        private static final long serialVersionUID = 1L;
        /**
         * -1 means no module has been chosen, and isValid rejects it.
         */
        private int module = -1;
        /**
         * Three group address parts. setGroup caps them at 31, 7 and 255.
         */
        private int[] group = new int[]{0, 0, 0};
        private int priority;
        private Type type = Type.SWITCH_ON;
        private int value;

        /**
         * For dim types, value is a step index 0 to 7 read through the fixed table, and any other
         * index prints "-". For SET, value is scaled from 0-255 to a whole percent. All other
         * types print an empty string.
         */
        public static String getValueAsPrecent(Type type, int value) {
            if (type == Type.DIM_DECREASE || type == Type.DIM_INCREASE) {

                switch (value) {
                    case 0:
                        return "0%";
                    case 1:
                        return "1%";
                    case 2:
                        return "3%";
                    case 3:
                        return "6%";
                    case 4:
                        return "12%";
                    case 5:
                        return "25%";
                    case 6:
                        return "50%";
                    case 7:
                        return "100%";
                    default:
                        return "-";
                }
            } else if (type == Type.SET) {
                // Integer division truncates. For example 128 gives 12800 / 255 = 50, so the
                // output is "50%", and 255 gives "100%".
                return Integer.toString(value * 100 / 255) + "%";
            }
            return "";
        }

        /**
         * Priorities 0 to 2 get localized labels, and any other number prints as itself.
         */
        public static String getPriorityAsString(int priority) {
            switch (priority) {
                case 0:
                    return NbBundle.getMessage(CommandModel.class, "LBL_KnxPriorytet_0");
                case 1:
                    return NbBundle.getMessage(CommandModel.class, "LBL_KnxPriorytet_1");
                case 2:
                    return NbBundle.getMessage(CommandModel.class, "LBL_KnxPriorytet_2");
            }
            return Integer.toString(priority);
        }

        public Knx() {
            super();
            setBundleDisplayName("LBL_Telegram_KNX");
        }

        public int[] getGroup() {
            return group;
        }

        /**
         * Keeps the caller's array and caps its parts in place, so the caller sees the capped
         * values too. There are no lower bounds.
         */
        public void setGroup(int[] group) {
            this.group = group;
            if (group[0] > 31) {
                group[0] = 31;
            }
            if (group[1] > 7) {
                group[1] = 7;
            }
            if (group[2] > 255) {
                group[2] = 255;
            }
        }

        /**
         * "1-2-3" becomes {1,2,3} and "40-9-300" is capped to {31,7,255}. Any token count other
         * than three leaves the group unchanged. A token that is not a number makes parseInt throw
         * NumberFormatException.
         */
        public void setGroup(String group) {
            StringTokenizer str = new StringTokenizer(group, "-");
            if (str.countTokens() != 3) {
                return;
            }
            setGroup(new int[]{
                        Integer.parseInt(str.nextToken()),
                        Integer.parseInt(str.nextToken()),
                        Integer.parseInt(str.nextToken())
                    });
        }

        public String getGroupAsString() {
            // The patterns pad the parts to at least two, one and three digits, so {1,2,3} prints
            // as "01-2-003".
            return MessageFormat.format("{0,number,#00}-{1,number,#0}-{2,number,#000}", group[0], group[1], group[2]);
        }

        public int getModule() {
            return module;
        }

        public void setModule(int module) {
            this.module = module;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            // Negative values become 0, and there is no upper cap.
            this.value = ((value < 0) ? 0 : value);
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        @Override
        public boolean isValid() {
            return module != -1;
        }

        @Override
        public String toString() {
            // Builds a string of the form "label : type - group value [priority]", with the value
            // formatted for the current type.
            StringBuilder str = new StringBuilder(displayName);
            str.append(" : ").append(type.getLocalizedString());
            str.append(" - ").append(getGroupAsString());
            str.append(" ").append(getValueAsPrecent(type, value));
            str.append(" [").append(getPriorityAsString(priority)).append("]");
            return str.toString();
        }
    }

    /**
     * One key press: a key code plus a modifier code.
     */
    public static class SendKey extends External {

        public static final int VK_0 = 0;
        public static final int VK_1 = 1;
        public static final int VK_2 = 2;
        public static final int VK_3 = 3;
        public static final int VK_4 = 4;
        public static final int VK_5 = 5;
        public static final int VK_6 = 6;
        public static final int VK_7 = 7;
        public static final int VK_8 = 8;
        public static final int VK_9 = 9;
        public static final int VK_HASH = 10;
        public static final int VK_ASTERISK = 11;
        public static final int VK_UP = 12;
        public static final int VK_LEFT = 13;
        public static final int VK_RIGHT = 14;
        public static final int VK_DOWN = 15;
        /**
         * Modifier codes. isValid accepts only these three.
         */
        public static final int KEY = 0x10;
        public static final int LONG = 0x20;
        public static final int QUICK = 0x30;

        private static final long serialVersionUID = 1L;

        private int key;
        private int modifier;

        /**
         * Maps a one-character key label to its code. Null is treated as "", so it falls through
         * to -1 like any unknown label.
         */
        public static int asciiToInt(String key) {
            if (key == null) {
                key = "";
            }
            switch (key) {
                case "0":
                    return 0;
                case "1":
                    return 1;
                case "2":
                    return 2;
                case "3":
                    return 3;
                case "4":
                    return 4;
                case "5":
                    return 5;
                case "6":
                    return 6;
                case "7":
                    return 7;
                case "8":
                    return 8;
                case "9":
                    return 9;
                case "#":
                    return 10;
                case "*":
                    return 11;
                default:
                    return -1;
            }
        }

        /**
         * Covers only codes 0 to 11. The arrow codes 12 to 15 and any other number give null.
         */
        public static String intToAscii(int key) {
            switch (key) {
                case 0:
                    return "0";
                case 1:
                    return "1";
                case 2:
                    return "2";
                case 3:
                    return "3";
                case 4:
                    return "4";
                case 5:
                    return "5";
                case 6:
                    return "6";
                case 7:
                    return "7";
                case 8:
                    return "8";
                case 9:
                    return "9";
                case 10:
                    return "#";
                case 11:
                    return "*";
            }
            return null;
        }

        /**
         * Defaults to the plain KEY modifier.
         */
        public SendKey(int keyId) {
            this(keyId, KEY);
        }

        public SendKey(int keyId, int modifier) {
            super();
            this.key = keyId;
            this.modifier = modifier;
            setBundleDisplayName("LBL_Sekwencja_klawiszy");
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public int getModifier() {
            return modifier;
        }

        public void setModifier(int modifier) {
            this.modifier = modifier;
        }

        @Override
        public boolean isValid() {
            // Because intToAscii has no label for the arrow codes, a key press with an arrow key
            // is never valid.
            return intToAscii(key) != null && (modifier == KEY || modifier == LONG || modifier == QUICK);
        }

        @Override
        public String toString() {
            StringBuilder str = new StringBuilder(displayName);
            str.append(" : ");
            String k = intToAscii(key);
            if (k != null) {
                str.append(k);
                // KEY adds no suffix, LONG adds a localized label and QUICK adds "#". Any other
                // modifier adds nothing.
                switch (modifier) {
                    case LONG:
                        str.append(" ").append(NbBundle.getMessage(SendKey.class, "LBL_Dlugie_przycisniecie_klawisza"));
                        break;
                    case QUICK:
                        str.append("#");
                        break;
                }
            } else {
                str.append("-");
            }
            return str.toString();
        }
    }

    /**
     * Service steps. Start, End and EndFlash carry no data, and none of these classes sets a
     * bundle label.
     */
    public static abstract class Service extends External {

        public static class Start extends Service {
        }

        public static class SetTimeout extends Service {

            private static final long serialVersionUID = 1L;

            private final int timeout;

            public SetTimeout(int timeout) {
                this.timeout = timeout;
            }

            public int getTimeout() {
                return timeout;
            }
        }

        public static class End extends Service {
        }

        public static class EndFlash extends Service {
        }

        /**
         * Inside Service this simple name hides CommandModel.NewPassword, so an unqualified
         * NewPassword here means this class.
         */
        public static class NewPassword extends Service {

            private static final long serialVersionUID = 1L;

            private final String password;

            public NewPassword(String newPassword) {
                this.password = newPassword;
            }

            public String getPassword() {
                return password;
            }
        }
    }

    /**
     * Wraps a raw command frame whose first byte is the command code. needPassword controls
     * whether getBytes inserts an encoded password and adds a checksum.
     */
    public static class Native extends External {

        public static final int MN_ARM = 0x70;
        public static final int MN_DISARM = 0x71;
        public static final int MN_CLEAR = 0x72;
        /**
         * A frame of this exact length is read by isWithPartitionNumbers as one nibble per
         * partition. Any other length is read as a bitmask.
         */
        public static final int MN_ARM_V2_DATA_LENGTH = 18;
        private final byte[] data;
        private final boolean needPassword;

        public Native(byte[] data, boolean needPassword) {
            this.data = data;
            this.needPassword = needPassword;
        }

        public int getCommand() {
            // The byte is sign-extended, so bytes of 0x80 and above come back negative. The MN_
            // codes are all below 0x80.
            return (int) data[0];
        }

        /**
         * Writes the command byte, then the encoded password when needed. For verified commands it
         * then writes a flag in place of data[1], followed by data from index 2; otherwise it
         * writes data from index 1. For example data {0x70, x, a, b} with no password and v true
         * gives {0x70, 255, a, b}.
         */
        public byte[] getBytes(boolean v, String passwd) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(data[0]);
            if (needPassword) {
                byte[] pass = PasswordUtils.encodePassword(passwd, 'A', 16, false);
                out.write(pass, 0, pass.length);
            }
            if (needVerify()) {
                if (v) {
                    out.write(255);
                } else {
                    out.write(0);
                }
                out.write(data, 2, data.length - 2);
            } else {
                out.write(data, 1, data.length - 1);
            }
            if (needPassword) {
                // The checksum covers everything written so far, password included, and goes last.
                out.write(AbstractCommand.CRC_XOR(0, out.toByteArray(), 0));
            }
            return out.toByteArray();
        }

        public byte[] getData() {
            return data;
        }

        @Override
        public boolean needVerify() {
            // Only arm, disarm and clear frames are verified, and those are the frames whose
            // data[1] getBytes replaces with the flag.
            return getCommand() == MN_ARM || getCommand() == MN_DISARM || getCommand() == MN_CLEAR;
        }

        public boolean needPassword() {
            return needPassword;
        }

        @Override
        public boolean isWithPartitionNumbers(Collection<Integer> nums) {
            // Only arm, disarm and clear frames carry partition numbers. The frame length picks
            // between the nibble layout and the bitmask layout.
            if (getCommand() == MN_ARM || getCommand() == MN_DISARM || getCommand() == MN_CLEAR) {
                if (data.length == MN_ARM_V2_DATA_LENGTH) {
                    for (Integer v : nums) {
                        if (isSetPartition(v)) {
                            return true;
                        }
                    }
                } else {
                    for (Integer v : nums) {
                        if (isSetNumber(v)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return false;
        }

        @Override
        public boolean isWithZoneNumbers(Collection<Integer> nums) {
            // Only the frames with command bytes 0x73, 0x74 and 0x7e are read as zone bitmasks
            // starting at data[1].
            if (getCommand() == 0x73 || getCommand() == 0x74 || getCommand() == 0x7e) {
                for (Integer n : nums) {
                    if (isSetNumber(n)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean isWithOutputNumbers(Collection<Integer> nums) {
            Set<Integer> outputs = getOutputsNumbers();
            // Frames other than the three output commands give an empty set, so they never match.
            if (outputs.isEmpty()) {
                return false;
            }
            for (Integer v : nums) {
                if (outputs.contains(v)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Set<Integer> getOutputsNumbers() {
            Set<Integer> outputs = new TreeSet<Integer>();
            // For these command bytes every byte after the command is a bitmask, and bit j of
            // data[i] stands for output (i-1)*8+j+1. For example bit 3 of data[2] is output 12.
            if (getCommand() == 0x75 || getCommand() == 0x76 || getCommand() == 0x78) {
                for (int i = 1; i < data.length; i++) {
                    Binary b = new Binary(data[i]);
                    for (int j = 0; j < 8; j++) {
                        if (b.isBitNumber(j)) {
                            outputs.add((i - 1) * 8 + j + 1);
                        }
                    }
                }
            }
            return outputs;
        }

        @Override
        public boolean isAvailableInShortcuts() {
            // Arm, disarm and clear frames are kept out of shortcuts, and every other frame is
            // allowed.
            switch (getCommand()) {
                case MN_ARM:
                case MN_DISARM:
                case MN_CLEAR:
                    return false;
            }
            return true;
        }

        private boolean isSetPartition(int bit) {
            // each partition takes a nibble; 0x0F means no action for it
            bit -= 1;
            int value;
            try {
                // Partition n uses byte 2+(n-1)/2: even n uses its high nibble and odd n its low
                // nibble. For example partitions 3 and 4 share data[3]. The 0x0F mask below
                // removes the sign bits that the shift copies in.
                if ((bit % 2) != 0) {
                    value = data[2 + (bit / 2)] >> 4;
                } else {
                    value = data[2 + (bit / 2)];
                }
            } catch (ArrayIndexOutOfBoundsException ex) {
                // A partition that lies past the end of the frame counts as not set.
                return false;
            }
            return ((value & 0x0F) != 0x0F);
        }

        private boolean isSetNumber(int bit) {
            bit -= 1;
            try {
                // Number n maps to byte 1+(n-1)/8 and bit (n-1)%8 as Binary numbers them. For
                // example 10 maps to bit 1 of data[2], and numbers past the frame's end return
                // false.
                int pos = bit / 8;
                Binary b = new Binary(data[1 + pos]);
                return b.isBitNumber(bit - pos * 8);
            } catch (ArrayIndexOutOfBoundsException ex) {
                return false;
            }
        }

        @Override
        public String toString() {
            // %02X prints the command byte as two hex digits, and a negative byte prints as its
            // unsigned value.
            return String.format("%s 0x%02X [len = %d needPass = %s]", displayName, data[0], data.length, needPassword ? "YES" : "NO");
        }
    }

}
