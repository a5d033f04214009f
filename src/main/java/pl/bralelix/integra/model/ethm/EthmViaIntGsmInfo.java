/*
 * Describes an ETHM module reached over GPRS through INT-GSM. It matches EthmInfo in type, version
 * handling and identifier length, but adds 10000 to the task timeout.
 */
package pl.bralelix.integra.model.ethm;

import pl.bralelix.integra.model.CommunicationModuleType;
import pl.bralelix.integra.model.IEthmInfo;
import pl.bralelix.util.format.Version;

public class EthmViaIntGsmInfo implements IEthmInfo {

    private EthmFeatures features;
    private String versionDate = "";

    public EthmViaIntGsmInfo() {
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
        // Replaces the features object, so a previously obtained EthmFeatures keeps the old
        // version.
        features = new EthmFeatures(version);
    }

    @Override
    public CommunicationModuleType getType() {
        // Reports the same ETHM type as a direct connection; only the timeout tells the two apart.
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
        // Extra task timeout for the GPRS path, compared with 0 for a direct ETHM connection.
        return 10000;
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
