/*
 * Answers which protocol features an ETHM module supports, judged only by its firmware version
 * through Version.notOlder and isEquals. Versions 2.00 and newer count as the plus line, and some
 * answers differ between the two lines. getFinalAddressCyclicData maps each version range to the
 * last address of the cyclic data block.
 */
package pl.bralelix.integra.model.ethm;

import pl.bralelix.integra.model.ICommunicationModuleFeatures;
import pl.bralelix.util.format.Version;

public class EthmFeatures implements ICommunicationModuleFeatures, IEthmFeatures {
    /**
     * Each pair is {major, minor}; notOlder(x) is true for version x and every later one.
     */
    private static final int[] ETHM_1_04 = {1,4};
    private static final int[] ETHM_1_05 = {1,5};
    private static final int[] ETHM_1_06 = {1,6};
    private static final int[] ETHM_1_07 = {1,7};
    private static final int[] ETHM_1_08 = {1,8};
    private static final int[] ETHM_1_09 = {1,9};
    private static final int[] ETHM_2_00 = {2,0};
    private static final int[] ETHM_2_01 = {2,1};
    private static final int[] ETHM_2_02 = {2,2};
    private static final int[] ETHM_2_03 = {2,3};
    private static final int[] ETHM_2_04 = {2,4};
    private static final int[] ETHM_2_05 = {2,5};
    private static final int[] ETHM_2_06 = {2,6};
    private static final int[] ETHM_2_07 = {2,7};
    private static final int[] ETHM_2_08 = {2,8};
    private static final int[] ETHM_2_09 = {2,9};
    private static final int[] ETHM_2_10 = {2,10};
    private static final int[] ETHM_2_12 = {2,12};
    private static final int[] ETHM_3_11 = {3,11};
    private static final int[] ETHM_3_12 = {3,12};

    private final Version version;

    EthmFeatures(Version version) {
        this.version = version;
    }

    @Override
    public boolean isNotifyingAboutNewEvents() {
        // Same threshold as full cyclic data, version 2.01.
        return hasAsyncFullCyclicData();
    }

    @Override
    public boolean hasLicenseCommand() {
        // Non-plus firmware needs 1.09, while plus firmware needs 2.04. For example, 1.09 gives
        // true, but 2.02 gives false: it is plus, so the first clause fails, and it is below 2.04.
        return (!isPlus() && version.notOlder(ETHM_1_09)) || version.notOlder(ETHM_2_04);
    }

    @Override
    public boolean isRetransmittingCAReadCRCTroubles() {
        return version.notOlder(ETHM_2_03);
    }

    @Override
    public boolean hasMacCommand() {
        return (!isPlus() && version.notOlder(ETHM_1_09)) || version.notOlder(ETHM_2_04);
    }

    @Override
    public boolean hasAsyncStateCyclicData() {
        return version.notOlder(ETHM_1_06);
    }

    @Override
    public boolean hasAsyncFullCyclicData() {
        return version.notOlder(ETHM_2_01);
    }

    @Override
    public boolean isStoringNames() {
        return version.notOlder(ETHM_2_01);
    }

    @Override
    public boolean supportsProtocolIntegra() {
        return version.notOlder(ETHM_1_05);
    }

    /**
     * True only below 1.05, the exact opposite of supportsProtocolIntegra.
     */
    @Override
    public boolean isOldModule() {
        return !version.notOlder(ETHM_1_05);
    }

    @Override
    public boolean hasVersionDateSupported() {
        return version.notOlder(ETHM_2_00);
    }

    @Override
    public boolean supportsMacros() {
        return version.notOlder(ETHM_2_00);
    }

    @Override
    public boolean supportsTemperatures() {
        return version.notOlder(ETHM_2_05);
    }

    @Override
    public boolean supportsTemperatures2() {
        return version.notOlder(ETHM_2_06);
    }

    /**
     * Any version 2.00 or newer, major 3 included, counts as plus.
     */
    public boolean isPlus() {
        return version.notOlder(ETHM_2_00);
    }

    @Override
    public int getFinalAddressCyclicData() {
        // Major 3: below 3.12 gives 2261, else 2325. Major 2: 2.00–2.04 gives 1165, 2.05 gives
        // 1389, 2.06–2.07 gives 1773, 2.08 gives 1781, 2.09–2.11 gives 2261, and 2.12 or later
        // gives 2325. Major 1: below 1.06 gives 0, else 1165. Any other major gives 2325.
        switch (version.getMajor()) {
            case 3:
                if (!version.notOlder(ETHM_3_12)) {
                    return 2261;
                } else {
                    return version.isEquals(ETHM_3_12) ? 2325 : 2325;
                }

            case 2:
                if (version.notOlder(ETHM_2_00) && !version.notOlder(ETHM_2_05)) {
                    return 1165;
                }else if(version.isEquals(ETHM_2_05)){
                    return 1389;
                }else if(!version.notOlder(ETHM_2_08)){
                    return 1773;
                }else if(version.isEquals(ETHM_2_08)){
                    return 1781;
                }else if (version.notOlder(ETHM_2_09) && !version.notOlder(ETHM_2_12)) {
                    return 2261;
                } else {
                    return version.isEquals(ETHM_2_12) ? 2325 : 2325;
                }

            case 1:
                if (!version.notOlder(ETHM_1_06)) {
                    return 0;
                } else {
                    return 1165;
                }

            default:
                return 2325;
        }

    }

    @Override
    public Version getVersion() {
        return version;
    }

    @Override
    public boolean isRecommendedToUpgrade() {
        // With no known version, no upgrade is suggested.
        if (version.isVoid()) {
            return false;
        }
        // Plus firmware below 2.09 and older firmware below 1.07 are flagged. For example, 2.05
        // gives true and 1.08 gives false.
        if(isPlus()){
            return !version.notOlder(ETHM_2_09);
        }else{
            return !version.notOlder(ETHM_1_07);
        }
    }

    @Override
    public boolean hasTimersState() {
        return version.notOlder(ETHM_2_08);
    }

    @Override
    public boolean hasPowersAbax2() {
        return version.notOlder(ETHM_2_09);
    }

}
