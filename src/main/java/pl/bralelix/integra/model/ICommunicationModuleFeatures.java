/*
 * Capability queries for a communication module, such as protocol and macro support, command
 * availability, cyclic-data modes, temperature support and whether CA read CRC troubles are
 * retransmitted. It also exposes the module version, whether an upgrade is recommended, and a
 * final cyclic-data address.
 */
package pl.bralelix.integra.model;

import pl.bralelix.util.format.Version;

public interface ICommunicationModuleFeatures {

    public boolean hasVersionDateSupported();

    public Version getVersion();

    public boolean isRecommendedToUpgrade();

    public boolean supportsProtocolIntegra();

    public boolean supportsMacros();

    public boolean hasMacCommand();

    public boolean hasLicenseCommand();

    public boolean isStoringNames();
    
    public boolean hasPowersAbax2();

    public boolean hasTimersState();

    public boolean hasAsyncFullCyclicData();

    public boolean hasAsyncStateCyclicData();

    public int getFinalAddressCyclicData();
    
    public boolean isNotifyingAboutNewEvents();
    
    public boolean supportsTemperatures();
    
    public boolean supportsTemperatures2();
    
    public boolean isRetransmittingCAReadCRCTroubles();
    
}
