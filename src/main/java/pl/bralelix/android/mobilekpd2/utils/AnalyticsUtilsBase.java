/*
 * Groups the string constants used as analytics names into nested holder classes: event names,
 * event parameter keys with their fixed values, user property names and screen names. The classes
 * hold no state or behavior, so only the string values matter.
 */
package pl.bralelix.android.mobilekpd2.utils;

/**
 * Constants of Analytics tracking.
 */
public class AnalyticsUtilsBase {

    /** Events definitions */
    public static class Event {
        /**
         * Event names are lowercase words joined by underscores; the MN_ group below names single
         * actions such as bypassing, isolating, arming or disarming a partition and switching
         * outputs.
         */
        public static final String LOGIN = "login";
        public static final String MACRO = "macro";

        public static final String MN_BYPASS = "mn_bypass";
        public static final String MN_UNBYPASS = "mn_unbypass";
        public static final String MN_PARTITION_CLEAR_ALARM = "mn_partition_clear_alarm";
        public static final String MN_PARTITION_DISARM = "mn_partition_disarm";
        public static final String MN_PARTITION_ARM = "mn_partition_arm";
        public static final String MN_OUTPUTS_SWITCH = "mn_outputs_switch";
        public static final String MN_MEMORY_TROUBLE_RESET = "mn_memory_trouble_reset";
        public static final String MN_ISOLATE = "mn_isolate";

        /**
         * One-off events, the second of which takes Param.VALUE with one of the two password
         * values in Param.Value.
         */
        public static final String LEGACY_STORAGE_FILES_MIGRATED = "legacy_storage_files_migrated";
        public static final String APP_SET_PASSWORD = "app_set_password";

        public static final String SHORTCUT_OUTPUT_CONTROL = "shortcut_output_control";
        public static final String SHORTCUT_OUTPUT_MONO = "shortcut_output_mono";
        public static final String SHORTCUT_ROLLER = "shortcut_roller";
        public static final String SHORTCUT_CONNECT = "shortcut_connect";
    }

    /** Events parameters */
    public static class Param {
        /** Common parameter - size of data. */
        public static final String SIZE = "size";
        /** Partition arming mode. */
        public static final String MODE = "mode";
        /** Parameter for APP_SET_PASSWORD event. */
        public static final String VALUE = "value";

        /**
         * Unlike the keys above, these are readable values with capitals, spaces, commas and a
         * plus sign, sent as parameter contents rather than as names.
         */
        public static class Value {

            /** Parameter values for APP_SET_PASSWORD event. */
            public static final String APP_SET_PASSWORD_VALUE_YES = "Yes";
            public static final String APP_SET_PASSWORD_VALUE_NO = "No";

            /** Partition arming mode values. */
            public static final String MN_PARTITION_ARM_MODE_STAY_NO_DELAY = "Stay, no delay";
            public static final String MN_PARTITION_ARM_MODE_FULL = "Full";
            public static final String MN_PARTITION_ARM_MODE_STAY = "Stay";
            public static final String MN_PARTITION_ARM_MODE_FULL_PLUS_BYPASSES = "Full + bypasses";
        }
    }

    /** User properties - attributes of users. */
    public static class UserProperty {

        public static final String PARTITIONS_COUNT = "partitions_count";
        public static final String SYSTEM_COUNT = "system_count";

    }

    /** Screen names. */
    public static class Screen {
        /**
         * Screen names are capitalized words with no separator, unlike the snake_case event,
         * parameter and property names above.
         */
        public static final String EVENTS_FILTER = "EventsFilter";
        public static final String MACROS = "Macros";
    }
}
