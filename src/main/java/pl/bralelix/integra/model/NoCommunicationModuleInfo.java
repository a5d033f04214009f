/*
 * Stands for an absent communication module: it reports type UNKNOWN, an empty version date, and
 * zero identifier length and extra timeout, and it takes its version from the feature object.
 */
package pl.bralelix.integra.model;

import pl.bralelix.util.format.Version;

public class NoCommunicationModuleInfo implements ICommunicationModuleInfo {

    private ICommunicationModuleFeatures features = new NoCommunicationModuleFeatures();

    @Override
    public ICommunicationModuleFeatures getFeatures() {
        return features;
    }

    @Override
    public Version getVersion() {
        return features.getVersion();
    }

    @Override
    public CommunicationModuleType getType() {
        return CommunicationModuleType.UNKNOWN;
    }

    @Override
    public String getVersionDate() {
        return "";
    }

    @Override
    public int getHardwareIdentifierLength() {
        return 0;
    }

    @Override
    public int getTaskExtraTimeout() {
        return 0;
    }

    /**
     * Ignored, so getVersion keeps returning the void version.
     */
    @Override
    public void setVersion(Version version) {
    }

    @Override
    public void setVersionDate(String versionDate) {
    }

}
