/*
 * Describes a communication module that offers no features: every boolean query answers false, the
 * version is the void version and the final cyclic-data address is 0. NoCommunicationModuleInfo
 * returns an instance of it from getFeatures, so code asking about an absent module takes the
 * unsupported path for each feature.
 */
package pl.bralelix.integra.model;

import pl.bralelix.util.format.Version;

class NoCommunicationModuleFeatures implements ICommunicationModuleFeatures {

    @Override
    public Version getVersion() {
        return Version.voidVersion();
    }

    @Override
    public boolean hasAsyncStateCyclicData() {
        return false;
    }

    @Override
    public boolean hasAsyncFullCyclicData() {
        return false;
    }

    /**
     * Returns 0 alongside the two false async cyclic-data flags above.
     */
    @Override
    public int getFinalAddressCyclicData() {
        return 0;
    }

    @Override
    public boolean hasVersionDateSupported() {
        return false;
    }

    @Override
    public boolean isStoringNames() {
        return false;
    }

    @Override
    public boolean hasTimersState() {
        return false;
    }

    @Override
    public boolean isRetransmittingCAReadCRCTroubles() {
        return false;
    }

    @Override
    public boolean hasPowersAbax2() {
        return false;
    }

    @Override
    public boolean supportsMacros() {
        return false;
    }

    @Override
    public boolean supportsTemperatures() {
        return false;
    }

    @Override
    public boolean supportsTemperatures2() {
        return false;
    }

    @Override
    public boolean supportsProtocolIntegra() {
        return false;
    }

    @Override
    public boolean hasLicenseCommand() {
        return false;
    }

    @Override
    public boolean hasMacCommand() {
        return false;
    }

    @Override
    public boolean isRecommendedToUpgrade() {
        return false;
    }

    @Override
    public boolean isNotifyingAboutNewEvents() {
        return false;
    }
}
