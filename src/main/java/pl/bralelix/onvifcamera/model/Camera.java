/*
 * Plain serializable holder of one camera's stream settings, read and written only through getters
 * and setters with no checks, so any port, id or null string is stored exactly as given.
 */
package pl.bralelix.onvifcamera.model;

import java.io.Serializable;

/**
 * One camera stream as the player needs it: rtsp://[login:password@]address:port/path. With
 * useCentralAddress the control panel's address stands in for address.
 */
public class Camera implements Serializable {

    private String name;
    private String address;
    private boolean useCentralAddress;
    /**
     * Not range-checked; the no-argument constructor starts it at 554, the standard RTSP port.
     */
    private int port;
    private String path;
    private String login;
    private String password;
    /**
     * -1 when the camera is not stored yet.
     */
    private int id;

    public Camera() {
        // A new, unsaved camera: empty name, address and path, no central address, null login and
        // password, and the unsaved id.
        this("", "", false, 554, "", null, null, -1);
    }

    /**
     * Stores every argument as is; null strings are kept, not replaced by empty ones.
     */
    public Camera(String name, String address, boolean useCentralAddress, int port, String path,
                  String login, String password, int id) {
        this.name = name;
        this.address = address;
        this.useCentralAddress = useCentralAddress;
        this.port = port;
        this.path = path;
        this.login = login;
        this.password = password;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean getUseCentralAddress() {
        return useCentralAddress;
    }

    public void setUseCentralAddress(boolean useCentralAddress) {
        this.useCentralAddress = useCentralAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
