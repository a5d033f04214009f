package pl.bralelix.onvifcamera.model;

import java.io.Serializable;
import java.net.URI;

/**
 * A media profile of an ONVIF device with the stream URI the device gave for it.
 */
public class Stream implements Serializable {

    private final String profile;
    private final URI uri;

    public Stream(String profile, URI uri) {
        this.profile = profile;
        this.uri = uri;
    }

    public String getProfile() {
        return profile;
    }

    public URI getUri() {
        return uri;
    }
}
