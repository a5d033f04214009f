/*
 * Binds the communication module info contract to IntGsmFeatures as its feature type.
 */
package pl.bralelix.integra.model.intgsm;

import pl.bralelix.integra.model.ICommunicationModuleInfo;

public interface IIntGsmInfo extends ICommunicationModuleInfo<IntGsmFeatures> {
}
