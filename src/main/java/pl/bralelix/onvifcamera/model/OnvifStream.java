package pl.bralelix.onvifcamera.model;

import java.io.Serializable;
import java.net.URI;

/**
 * A device's stream as the user picks it: selected or not, under a name the user may change
 * (the profile name at first).
 */
public class OnvifStream implements Serializable {

    private final URI uri;
    private String name;
    private boolean selected;

    public OnvifStream(Stream stream) {
        this.uri = stream.getUri();
        this.name = stream.getProfile();
    }

    public URI getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
