/*
 * Carries the fields of an older profile record through getters only; it has no setters or
 * constructor parameters, so an instance built in code keeps the defaults: id -1, empty strings,
 * port 7091, p2p false and lang 0.
 */
package pl.bralelix.android.mobilekpd2;

public class OldProfile {
    private int id = -1;
    private String name = "";
    private String host = "";
    private int port = 7091;
    private boolean p2p = false;
    private String key = "";
    private String mac = "";
    private String bralelixId = "";
    private int lang = 0;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isP2p() {
        return p2p;
    }

    public String getKey() {
        return key;
    }

    public String getMac() {
        return mac;
    }

    public String getBralelixId() {
        return bralelixId;
    }

    public int getLang() {
        return lang;
    }
}
