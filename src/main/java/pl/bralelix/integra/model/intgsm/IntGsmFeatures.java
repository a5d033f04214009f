/*
 * Answers capability questions for one module firmware version held in an immutable Version. Some
 * flags are constant, while others compare the version with fixed major and minor pairs through
 * notOlder. Versions from 2.1 up, including every 3.x, count as the newer line, and that line uses
 * its own thresholds in the upgrade and feature checks. getFinalAddressCyclicData picks a fixed
 * address from the major number and those thresholds. IntGsmInfo builds a fresh instance whenever
 * the version changes, so answers never go stale.
 */
package pl.bralelix.integra.model.intgsm;

import pl.bralelix.integra.model.ICommunicationModuleFeatures;
import pl.bralelix.util.format.Version;

public class IntGsmFeatures implements ICommunicationModuleFeatures {

    /**
     * Each array is a {major, minor} pair handed to Version.notOlder.
     */
    private static final int[] INT_GSM_100 = {1, 0};
    private static final int[] INT_GSM_101 = {1, 1};
    private static final int[] INT_GSM_103 = {1, 3};
    private static final int[] INT_GSM_105 = {1, 5};
    private static final int[] INT_GSM_201 = {2, 1};
    private static final int[] INT_GSM_203 = {2, 3};
    private static final int[] INT_GSM_205 = {2, 5};
    private static final int[] INT_GSM_305 = {3, 5};

    private final Version version;

    IntGsmFeatures(Version version) {
        this.version = version;
    }

    @Override
    public boolean supportsTemperatures() {
        return true;
    }

    @Override
    public boolean supportsTemperatures2() {
        return version.notOlder(INT_GSM_101);
    }

    @Override
    public boolean supportsProtocolIntegra() {
        return true;
    }

    @Override
    public Version getVersion() {
        return version;
    }

    @Override
    public boolean hasVersionDateSupported() {
        return true;
    }

    @Override
    public int getFinalAddressCyclicData() {
        int address;
        // Branches on major first, then tests the highest threshold first. For example, 1.4 is
        // below 1.5 but not below 1.3, so it gives 1773, and 2.4 passes 2.3 and gives 2261. Any
        // other major, such as 0 or 4 and up, falls to the default of 2325.
        switch (version.getMajor()) {
            case 1:
                if (version.notOlder(INT_GSM_105)) {
                    address = 2261;
                } else if (version.notOlder(INT_GSM_103)) {
                    address = 1773;
                } else {
                    address = 1389;
                }
                break;
            case 2:
                if (version.notOlder(INT_GSM_205)) {
                    address = 2325;
                } else if (version.notOlder(INT_GSM_203)) {
                    address = 2261;
                } else {
                    address = 1773;
                }
                break;
            case 3:
                if (version.notOlder(INT_GSM_305)) {
                    address = 2325;
                } else {
                    address = 1773;
                }
                break;
            default:
                address = 2325;
        }
        return address;
    }

    @Override
    public boolean hasAsyncFullCyclicData() {
        return true;
    }

    @Override
    public boolean hasAsyncStateCyclicData() {
        return true;
    }

    @Override
    public boolean hasLicenseCommand() {
        return true;
    }

    @Override
    public boolean hasMacCommand() {
        return true;
    }

    @Override
    public boolean isStoringNames() {
        return true;
    }

    @Override
    public boolean isNotifyingAboutNewEvents() {
        return true;
    }

    @Override
    public boolean isRetransmittingCAReadCRCTroubles() {
        return true;
    }

    @Override
    public boolean supportsMacros() {
        return true;
    }

    @Override
    public boolean isRecommendedToUpgrade() {
        // A void version is never flagged, and it is checked before the threshold tests. For
        // example, 2.2 is on the newer line and older than 2.3, so it gives true, while 1.5 is not
        // older than 1.5, so it gives false.
        if (version.isVoid()) {
            return false;
        }
        if (isLte()) {
            return !version.notOlder(INT_GSM_203);
        }
        return !version.notOlder(INT_GSM_105);
    }

    private boolean isLte() {
        // This is true for 2.1 and every later version, 3.x included.
        return version.notOlder(INT_GSM_201);
    }

    @Override
    public boolean hasTimersState() {
        // On the newer line the test repeats the isLte condition, so it is always true there.
        // Older versions need 1.3, so 1.2 gives false.
        if (isLte()) {
            return version.notOlder(INT_GSM_201);
        }
        return version.notOlder(INT_GSM_103);
    }

    @Override
    public boolean hasPowersAbax2() {
        // For example, 2.2 gives false, 2.3 and every 3.x give true, 1.4 gives false and 1.5 gives
        // true.
        if (isLte()) {
            return version.notOlder(INT_GSM_203);
        }
        return version.notOlder(INT_GSM_105);
    }
}
