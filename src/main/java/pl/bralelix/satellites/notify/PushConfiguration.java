/*
 * Holds push channel settings at two levels. Each instance holds its own mutable sets of partition
 * numbers and event classes. Platform, sender id, test flag and central type are static and
 * shared, set together by init. The static getters throw IllegalStateException until init has run,
 * and DataForPushConfiguration.getJson and the find and registration tasks call them, so init must
 * come first. Equality and hashing use only the two sets, and the getters hand out the live sets.
 */
package pl.bralelix.satellites.notify;

import java.util.HashSet;

/**
 * Communication channel settings.
 */
public class PushConfiguration {

    /**
     * Shared by every instance. platform starts as ANDROID, but getPlatform still throws until
     * init sets the initialized flag.
     */
    private static CentralType centralType;
    private static String gcmSenderId;
    private static boolean testChannel;
    private static Platform platform = Platform.ANDROID;
    private static boolean initialized = false;

    /**
     * Public and mutable, and the getters return these same objects, so changes made through them
     * alter equals and hashCode.
     */
    public final HashSet<Integer> partitionNumbers = new HashSet<Integer>();
    public final HashSet<Integer> eventClasses = new HashSet<Integer>();

    /**
     * Communication platform.
     */
    public enum Platform {
        /**
         * Android
         */
        ANDROID,

        /**
         * iOS in version 2
         */
        IOS_V2,

        /**
         * Huawei
         */
        HUAWEI;

    }

    public enum CentralType {
        /**
         * Versa
         */
        VERSA("VERSA"),

        /**
         * Integra
         */
        INTEGRA("INTEGRA"),

        /**
         * Perfecta
         */
        PERFECTA("PERFECTA"),

        /**
         * GX
         */
        GX("GX");

        private final String name;

        CentralType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final int CLASS_ALARMS = 1;
    public static final int CLASS_VIOLATIONS = 2;
    public static final int CLASS_RESTORALS = 3;
    public static final int CLASS_ARMING_AND_DISARMING = 4;
    public static final int CLASS_BYPASSES = 5;
    public static final int CLASS_DIAGNOSTICS = 6;
    public static final int CLASS_OTHER = 7;

    /**
     * Creates empty configuration.
     */
    public PushConfiguration() {
    }

    /**
     * Creates configuration by copying all data from another configuration.
     * @param original Source configuration.
     */
    public PushConfiguration(PushConfiguration original) {
        // Fills this instance's own new sets, so later changes to either configuration leave the
        // other untouched; static settings are shared anyway.
        partitionNumbers.addAll(original.partitionNumbers);
        eventClasses.addAll(original.eventClasses);
    }

    /**
     * Initialize communication channel.
     * @param platform Communication platform
     * @param senderId sender's ID
     * @param testChannel Should channel be treated as test channel?
     * @param centralType Central type (E.g. Integra, Perfecta)
     */
    public static void init(Platform platform, String senderId, boolean testChannel, CentralType centralType) {
        // Can be called again; each call replaces all four values together.
        PushConfiguration.platform = platform;
        PushConfiguration.gcmSenderId = senderId;
        PushConfiguration.testChannel = testChannel;
        PushConfiguration.centralType = centralType;
        initialized = true;
    }

    public static String getGcmSenderId() {
        if (!initialized) {
            throw new IllegalStateException();
        }
        return gcmSenderId;
    }

    public static CentralType getCentralType() {
        if (!initialized) {
            throw new IllegalStateException();
        }
        return centralType;
    }

    public static boolean getTestChannel() {
        if (!initialized) {
            throw new IllegalStateException();
        }
        return testChannel;
    }

    public static Platform getPlatform() {
        if (!initialized) {
            throw new IllegalStateException();
        }
        return platform;
    }

    public HashSet<Integer> getEventClasses() {
        return eventClasses;
    }

    /**
     * Partitions 1 to 32 as four bytes, one bit per partition: partition 1 is bit 0 of the first.
     */
    public int[] toIntArrayPartition() {
        // Partition numbers outside 1 to 32 are ignored. For partitions {1, 10, 32}: 1 is i=0,
        // j=0, giving [0]=1; 10 is i=1, j=1, giving [1]=2; 32 is i=3, j=7, giving [3]=128.
        final int[] intArrayPartitionConfiguration = new int[4];
        for (int i = 0; i < intArrayPartitionConfiguration.length; i++) {
            for (int j = 0; j < 8; j++) {
                if (partitionNumbers.contains(i * 8 + j + 1)) {
                    intArrayPartitionConfiguration[i] |= 1 << j;
                }
            }
        }
        return intArrayPartitionConfiguration;
    }

    public HashSet<Integer> getPartitionNumbers() {
        return partitionNumbers;
    }

    /**
     * Only event classes count, so a configuration with partitions but no event classes is
     * inactive and fails DataForPushConfiguration.isValid.
     */
    public boolean isAnyActive() {
        return !eventClasses.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PushConfiguration that = (PushConfiguration) o;
        return partitionNumbers.equals(that.partitionNumbers) && eventClasses.equals(that.eventClasses);
    }

    @Override
    public int hashCode() {
        // Combines the same two sets that equals compares, keeping hashCode consistent with it.
        int result = partitionNumbers.hashCode();
        result = 31 * result + eventClasses.hashCode();
        return result;
    }

    /**
     * Create channel with empty data (no partitions  and  event classes).
     */
    public void clear() {
        // Empties only this instance's sets; the static channel settings stay as init left them.
        partitionNumbers.clear();
        eventClasses.clear();
    }
}
