/*
 * Sends ONVIF SOAP requests over HTTP POST and parses the replies into a media service URL,
 * profile tokens and stream URIs. All three request methods share the credentials and a mutable
 * digest flag. The first unauthorized reply with a non-empty user and password sets the flag, and
 * that call repeats once. A second refusal throws, as does a refusal when the user or password is
 * empty. Because the flag lives on the instance, whichever call first switches it decides the mode
 * for every later call.
 */
package pl.bralelix.onvifcamera.onvif.communication;

import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import pl.bralelix.onvifcamera.onvif.communication.soap.SoapCapabilities;
import pl.bralelix.onvifcamera.onvif.communication.soap.SoapProfile;
import pl.bralelix.onvifcamera.onvif.communication.soap.SoapStream;
import pl.bralelix.onvifcamera.onvif.exception.OnvifAuthorizationException;
import pl.bralelix.onvifcamera.onvif.exception.OnvifSoapException;
import pl.bralelix.onvifcamera.onvif.exception.OnvifTimeoutException;

public class OnvifCommunicator {

    private final String TAG = "ONVIF_COMMUNICATOR";
    private final String user;
    private final String pass;
    /**
     * Starts false and is only ever set to true, never reset. Each SOAP message builder reads it.
     */
    private boolean useDigestSoapAuth = false;

    public OnvifCommunicator(String user, String pass) {
        // Null credentials become "", so the isEmpty checks and the Basic header test in callSoap
        // need no null handling.
        this.user = user == null ? "" : user;
        this.pass = pass == null ? "" : pass;
    }

    URL getMediaUrl(URL deviceUrl) throws OnvifAuthorizationException, OnvifSoapException, OnvifTimeoutException {
        final SoapCapabilities soapCapabilities = new SoapCapabilities();
        final String response = callSoap(
            deviceUrl,
            soapCapabilities.createSoapMessage(null, useDigestSoapAuth, user, pass)
        );

        if (!soapCapabilities.checkIfAuthorized(response)) {
            if (user.isEmpty() || pass.isEmpty()) {
                throw new OnvifAuthorizationException();
            }
            if (useDigestSoapAuth) {
                throw new OnvifAuthorizationException();
            } else {
                useDigestSoapAuth = true;
                // This recursion is at most one level deep, because the flag is now true and a
                // second refusal throws on the branch above.
                return getMediaUrl(deviceUrl);
            }
        }

        if (!soapCapabilities.checkIfCorrect(response)) {
            throw new OnvifSoapException("Incorrect Capabilities SOAP response");
        }

        final String mediaServiceUrl = soapCapabilities.getCapabilitiesFromResponse(response);

        if (mediaServiceUrl != null) {
            try {
                final String newMediaServiceUrl = String.format("%s://%s%s",
                    deviceUrl.getProtocol(),
                    deviceUrl.getAuthority(),
                    new URL(mediaServiceUrl).getPath());

                return new URL(newMediaServiceUrl);
            } catch (final Exception e) {
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }catch (Exception ex){
                    // Ignore.
                }
            }
        }

        return null;
    }

    List<String> getProfiles(URL mediaServiceUrl) throws OnvifAuthorizationException, OnvifSoapException, OnvifTimeoutException {
        final SoapProfile soapProfile = new SoapProfile();
        final String response = callSoap(
            mediaServiceUrl,
            soapProfile.createSoapMessage(null, useDigestSoapAuth, user, pass)
        );
        if (!soapProfile.checkIfAuthorized(response)) {
            if (user.isEmpty() || pass.isEmpty()) {
                throw new OnvifAuthorizationException();
            }

            if (useDigestSoapAuth) {
                throw new OnvifAuthorizationException();
            } else {
                useDigestSoapAuth = true;
                return getProfiles(mediaServiceUrl);
            }
        }

        if (soapProfile.checkIfCorrect(response)) {
            return soapProfile.getProfilesFromResponse(response);
        }

        // Reached only after authorization passed but the reply failed the correctness check.
        throw new OnvifSoapException("Incorrect Profiles SOAP response");
    }

    URI getStreamUri(URL mediaServiceUrl, String profile) throws OnvifAuthorizationException, OnvifSoapException, OnvifTimeoutException {
        final SoapStream streams = new SoapStream();
        final String response = callSoap(
            mediaServiceUrl,
            streams.createSoapMessage(profile, useDigestSoapAuth, user, pass)
        );
        if (!streams.checkIfAuthorized(response)) {
            if (user.isEmpty() || pass.isEmpty()) {
                throw new OnvifAuthorizationException();
            }
            if (useDigestSoapAuth) {
                throw new OnvifAuthorizationException();
            } else {
                useDigestSoapAuth = true;
                return getStreamUri(mediaServiceUrl, profile);
            }
        }

        if (streams.checkIfCorrect(response)) {
            final String streamUri = streams.getStreamsFromResponse(response);
            if (streamUri != null) {
                try {
                    final URI uri = new URI(streamUri);
                    String authority = mediaServiceUrl.getAuthority();
                    if (uri.getPort() > -1) {
                        authority = mediaServiceUrl.getHost() + ":" + uri.getPort();
                    }

                    return new URI(
                        uri.getScheme().toLowerCase(Locale.US),
                        authority,
                        uri.getPath(),
                        uri.getQuery(),
                        uri.getFragment());
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }catch (Exception ex){
                        // Ignore.
                    }
                }
            }
        } else {
            throw new OnvifSoapException("Incorrect Stream SOAP response");
        }

        // Null means the reply held no URI or the URI could not be parsed.
        return null;
    }

    /**
     * Returns the joined body lines, without their line breaks, only for HTTP 200. A non-200 reply
     * is read from the error stream and then discarded, and "" is returned. Timeouts become
     * OnvifTimeoutException. Any other failure also ends in "".
     */
    private String callSoap(URL url, String soap) throws OnvifTimeoutException {
        final StringBuilder result = new StringBuilder(2048);

        try {
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Content-Type",  "application/soap+xml");
            // The Basic header is sent whenever both credentials are non-empty, including when
            // digest SOAP authentication is also in use.
            if (!"".equals(user) && !"".equals(pass)) {
                connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode((user + ":" + pass).getBytes(), Base64.NO_WRAP)));
            }

            // Two-second limits. When either one expires, a SocketTimeoutException is raised,
            // which fetchStreams retries for the profiles call.
            connection.setReadTimeout(2000);
            connection.setConnectTimeout(2000);
            connection.setDoInput(true);
            connection.setDoOutput(true);

            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()))) {
                writer.write(soap);
                writer.flush();
            }

            final int responseCode = connection.getResponseCode();
            final InputStream reader;
            if (responseCode == 200) {
                reader = connection.getInputStream();
            } else {
                reader = connection.getErrorStream();
            }

            String line;
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(reader))) {
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
            }
            if (responseCode == 200) {
                return result.toString();
            }
        } catch (final SocketTimeoutException se) {
            throw new OnvifTimeoutException(se);
        } catch (final InterruptedIOException ie) {
            // Restores the thread's interrupt status, which catching the exception cleared, so
            // callers can still see it.
            Thread.currentThread().interrupt();
        } catch (final Exception e) {
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            }catch (Exception ex){
                // Ignore.
            }
        }

        return "";
    }
}
