/*
 * Serializable description of one ONVIF device, with name and URL fixed at construction and
 * everything else set later through setters. Streams are collected by addStream into a list that
 * getStreams hands out directly, so callers and the device share one list. compareTo gives the
 * order used when devices are sorted.
 */
package pl.bralelix.onvifcamera.model;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * An ONVIF device found on the network (or entered by hand): its name, device service URL, login,
 * the streams read from it, and the address and port its streams are reached at from outside.
 * Devices sort by name, then by URL.
 */
public class OnvifDevice implements Serializable, Comparable<OnvifDevice> {

    private final String name;
    private final URL url;
    /**
     * Never null and never replaced; a caller changing the list from getStreams changes the
     * device's streams.
     */
    private final ArrayList<OnvifStream> streams = new ArrayList<>();
    private String username;
    private String password;
    private boolean used;
    private int position;
    private String externalAddress;
    /**
     * Starts at 554, the standard RTSP port, until setExternalPort changes it; externalAddress
     * starts null.
     */
    private int externalPort = 554;
    private boolean useCentralAddress;

    public OnvifDevice(String name, URL url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public URL getUrl() {
        return url;
    }

    public List<OnvifStream> getStreams() {
        return streams;
    }

    public void addStream(OnvifStream stream) {
        streams.add(stream);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getExternalAddress() {
        return externalAddress;
    }

    public void setExternalAddress(String externalAddress) {
        this.externalAddress = externalAddress;
    }

    public int getExternalPort() {
        return externalPort;
    }

    public void setExternalPort(int externalPort) {
        this.externalPort = externalPort;
    }

    public boolean getUseCentralAddress() {
        return useCentralAddress;
    }

    public void setUseCentralAddress(boolean useCentralAddress) {
        this.useCentralAddress = useCentralAddress;
    }

    @Override
    public int compareTo(OnvifDevice other) {
        // String.valueOf turns a null name into "null" instead of throwing, and case is ignored:
        // "cam1" and "CAM1" give 0 here and fall through to the URL.
        int byName = String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
        // The URLs compare by their text, case-sensitively, so devices with equal names still get
        // a fixed order; two null URLs give 0.
        return byName != 0 ? byName : String.valueOf(url).compareTo(String.valueOf(other.url));
    }
}
