/*
 * Describes a directly connected ETHM module. It wraps an EthmFeatures built from the module's
 * version, plus a version-date string, and reports no extra task timeout and a 12-character
 * hardware identifier.
 */
package pl.bralelix.integra.model.ethm;

import pl.bralelix.integra.model.CommunicationModuleType;
import pl.bralelix.integra.model.IEthmInfo;
import pl.bralelix.util.format.Version;

public class EthmInfo implements IEthmInfo {

    private EthmFeatures features;
    private String versionDate = "";


    public EthmInfo() {
        // Until setVersion runs, every feature check sees the void version.
        features = new EthmFeatures(Version.voidVersion());
    }

    @Override
    public EthmFeatures getFeatures() {
        return features;
    }

    @Override
    public Version getVersion() {
        return features.getVersion();
    }

    @Override
    public void setVersion(Version version) {
        // A new EthmFeatures is created instead of mutating the old one. Callers still holding the
        // previous features object keep the old version.
        features = new EthmFeatures(version);
    }

    @Override
    public CommunicationModuleType getType() {
        return CommunicationModuleType.ETHM_MODULE;
    }

    @Override
    public String getVersionDate() {
        return versionDate;
    }

    @Override
    public void setVersionDate(String versionDate) {
        this.versionDate = versionDate;
    }

    @Override
    public int getTaskExtraTimeout() {
        // No extra time is added to tasks for a directly connected module.
        return 0;
    }

    @Override
    public boolean isPlus() {
        return features.isPlus();
    }

    @Override
    public int getHardwareIdentifierLength() {
        return 12;
    }

}
