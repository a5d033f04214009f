/*
 * Builds the communication-module info object matching a module identifier string, and sets the
 * module's firmware version on it.
 */
package pl.bralelix.integra.model.ethm;

import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.CommunicationModuleType;
import pl.bralelix.integra.model.ICommunicationModuleInfo;
import pl.bralelix.integra.model.intgsm.IntGsmInfo;
import pl.bralelix.util.format.Version;

public class CommunicationModuleInfoBuilder {

    public static ICommunicationModuleInfo initializeCommunicationModuleInfo(String versionModule, String version, CommunicationModuleModel.MediumType mediumType) {
        Version ethVersion;
        ICommunicationModuleInfo info;

        // An unparsable version string becomes the void version instead of failing.
        try {
            ethVersion = new Version.Builder().withVersion(version).build();
        } catch (IllegalArgumentException ex) {
            ethVersion = Version.voidVersion();
        }
        // The identifiers are matched from the second character of versionModule. An ETHM prefix
        // is ignored when the INT_TSI identifier also matches there, and a GPRS medium selects the
        // INT-GSM-routed ETHM variant.
        if (versionModule.startsWith(CommunicationModuleType.ETHM_MODULE.getIdentifier(), 1) && !versionModule.startsWith(CommunicationModuleType.INT_TSI.getIdentifier(), 1)) {
            if (mediumType == CommunicationModuleModel.MediumType.Gprs) {
                info = new EthmViaIntGsmInfo();
            } else {
                info = new EthmInfo();
            }
            info.setVersion(ethVersion);
            return info;

        } else if (versionModule.startsWith(CommunicationModuleType.INT_GSM_MODULE.getIdentifier(), 1)) {
            info = new IntGsmInfo();
            info.setVersion(ethVersion);
            return info;
        }
        // Returns null for any other module identifier, so callers must handle it.
        return null;
    }

}
