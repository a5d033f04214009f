/*
 * Module info typed to EthmFeatures, plus a plus-variant flag.
 */
package pl.bralelix.integra.model;

import pl.bralelix.integra.model.ethm.EthmFeatures;

public interface IEthmInfo extends ICommunicationModuleInfo<EthmFeatures> {

    public boolean isPlus();
}
