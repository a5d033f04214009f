/*
 * Holds the module's feature object and its version date text. The version lives only inside the
 * features, so getVersion reads it from there. A new info starts with a void version and an empty
 * date.
 */
package pl.bralelix.integra.model.intgsm;

import pl.bralelix.integra.model.CommunicationModuleType;
import pl.bralelix.util.format.Version;

public class IntGsmInfo implements IIntGsmInfo {

    private IntGsmFeatures features;
    private String versionDate;

    public IntGsmInfo() {
        this.features = new IntGsmFeatures(Version.voidVersion());
        this.versionDate = "";
    }

    @Override
    public IntGsmFeatures getFeatures() {
        return features;
    }

    @Override
    public Version getVersion() {
        return features.getVersion();
    }

    @Override
    public void setVersion(Version version) {
        // IntGsmFeatures keeps its version final, so a new object is built here. Callers that
        // already hold the old features object keep getting the old answers.
        this.features = new IntGsmFeatures(version);
    }

    @Override
    public CommunicationModuleType getType() {
        return CommunicationModuleType.INT_GSM_MODULE;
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
    public int getHardwareIdentifierLength() {
        return 15;
    }

    @Override
    public int getTaskExtraTimeout() {
        return 10000;
    }
}
