/*
 * Serializable snapshot of a camera's connection settings, copied from a CameraModel at
 * construction and carried as QR code data, so later changes to the model are not reflected. The
 * main and sub streams map to path and path2.
 */
package pl.bralelix.android.mobilekpd2;

import java.io.Serializable;

import pl.bralelix.android.mobilekpd2.application.profiles.CameraModel;

/* Dane kamery do kodu QR. */
public class QrCameraData implements QrCode, Serializable
{
    private final String name;
    private final String protocol;
    private final String address;
    private final Integer port;
    private final String path;
    private final String path2;
    private final String login;
    private final String password;

    public QrCameraData(CameraModel cameraModel)
    {
        name = cameraModel.getName();
        protocol = cameraModel.getProtocol();
        address = cameraModel.getAddress();
        port = cameraModel.getPort();
        path = cameraModel.getMainstream();
        path2 = cameraModel.getSubstream();
        login = cameraModel.getLogin();
        password = cameraModel.getPassword();
    }

    public String getName()
    {
        return name;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getAddress()
    {
        return address;
    }

    public Integer getPort()
    {
        return port;
    }

    public String getPath()
    {
        return path;
    }

    public String getPath2()
    {
        return path2;
    }

    public String getLogin()
    {
        return login;
    }

    public String getPassword()
    {
        return password;
    }

    /**
     * True when address is the empty string; address must not be null here, or isEmpty throws.
     */
    public Boolean isUseCentralAddress()
    {
        return address.isEmpty();
    }

    /**
     * Needs only name and address to be non-null; the port, paths and credentials may be missing.
     */
    @Override
    public boolean isPartiallyValid()
    {
        return name != null && address != null;
    }
}
