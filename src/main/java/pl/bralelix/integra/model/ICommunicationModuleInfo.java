/*
 * Describes a communication module: its type, a settable version and version date, timing and
 * identifier-length values, and a features object whose type is fixed by F.
 */
package pl.bralelix.integra.model;

import pl.bralelix.util.format.Version;

public interface ICommunicationModuleInfo<F extends ICommunicationModuleFeatures> {

    public CommunicationModuleType getType();

    public Version getVersion();

    public void setVersion(Version version);

    public String getVersionDate();

    public void setVersionDate(String versionDate);

    public int getTaskExtraTimeout();

    public int getHardwareIdentifierLength();

    public F getFeatures();
}
