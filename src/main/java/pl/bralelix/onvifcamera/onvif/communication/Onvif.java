/*
 * Fetches a camera's stream list and discovers ONVIF devices on the local network, handing each
 * job to a helper. fetchStreams chains three calls on one communicator: resolve the media service
 * URL, list the profile tokens, then ask for a stream URI for each profile.
 */
package pl.bralelix.onvifcamera.onvif.communication;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pl.bralelix.onvifcamera.model.OnvifDevice;
import pl.bralelix.onvifcamera.model.Stream;
import pl.bralelix.onvifcamera.onvif.exception.OnvifAuthorizationException;
import pl.bralelix.onvifcamera.onvif.exception.OnvifSoapException;
import pl.bralelix.onvifcamera.onvif.exception.OnvifTimeoutException;

public class Onvif {

    private static final String TAG = "ONVIF";

    public List<OnvifDevice> discoverLocalDevices() {
        return new OnvifDiscoverer().discoverLocalDevices();
    }

    public List<Stream> fetchStreams(URL serviceUrl, String user, String password) throws OnvifAuthorizationException, OnvifSoapException, OnvifTimeoutException {
        // One communicator serves every call, so if an early call switches it to digest SOAP
        // authentication, the later calls keep using digest.
        final OnvifCommunicator communicator = new OnvifCommunicator(user, password);

        final URL mediaURL = communicator.getMediaUrl(serviceUrl);
        final List<Stream> streams = new ArrayList<>();
        if (mediaURL != null) {
            List<String> profiles = new ArrayList<>();
            // Makes up to 15 attempts. Timeouts on attempts 0 to 13 are swallowed and retried, the
            // one on attempt 14 is rethrown, and any other exception leaves at once.
            for (int i = 0; i < 15; i++) {
                try {
                    profiles = communicator.getProfiles(mediaURL);
                    break;
                } catch (OnvifTimeoutException se) {
                    // Retry on timeout.
                    if (i == 14) {
                        throw se;
                    }
                }
            }

            if (profiles.size() > 0) {
                for (final String profile : profiles) {
                    // A null URI skips that profile. An exception for any profile aborts the whole
                    // fetch, so no partial list is returned.
                    final URI streamUrl = communicator.getStreamUri(mediaURL, profile);
                    if (streamUrl != null) {
                        streams.add(new Stream(profile, streamUrl));
                    }
                }
            }
        }
        // The list is empty when no media URL was resolved or no profiles came back.
        return streams;
    }

}
