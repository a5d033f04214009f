/*
 * Runs a WS-Discovery probe over UDP. A Probe envelope carrying a random message id is sent to the
 * multicast group on port 3702, unless system properties redirect it. Replies are collected until
 * no packet arrives within two seconds. Only replies whose RelatesTo matches the id are kept. For
 * each kept reply, the first XAddrs entry without a bracket and the name scope become an
 * OnvifDevice. Each helper parses the datagram again from the start with a fresh parser.
 */
package pl.bralelix.onvifcamera.onvif.communication;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import pl.bralelix.onvifcamera.model.OnvifDevice;
import pl.bralelix.onvifcamera.util.IOUtils;

public class OnvifDiscoverer {

    private static final String TAG = "ONVIF_DISCOVERER";

    /**
     * www.w3.org
     */
    private static final String SOAP_NS = "http://www.w3.org/2003/05/soap-envelope";
    private static final String ENVELOPE_TAG = "Envelope";
    /**
     * schemas.xmlsoap.org
     */
    private static final String ADDR_NS = "http://schemas.xmlsoap.org/ws/2004/08/addressing";
    private static final String DISC_NS = "http://schemas.xmlsoap.org/ws/2005/04/discovery";
    /**
     * www.onvif.org
     */
    private static final String ONVIF_NS = "http://www.onvif.org/ver10/network/wsdl";

    private static final String BROADCAST_HOST = "239.255.255.250";
    private static final int BROADCAST_PORT = 3702;

    List<OnvifDevice> discoverLocalDevices() {
        final List<OnvifDevice> foundCameras = new ArrayList<>();

        // The socket binds local port 3702. If that fails, for example because the port is in use,
        // the outer catch returns an empty list.
        try (DatagramSocket clientSocket = new DatagramSocket(BROADCAST_PORT)) {
            final UUID messageId = UUID.randomUUID(); // Used to verify response.

            final byte[] message = buildDiscoverMessage(messageId);
            // The timeout applies to each receive call, so a steady flow of packets keeps the loop
            // running. Two seconds of silence ends it.
            clientSocket.setSoTimeout(2000);
            // The system properties onvif.discovery.host/.port point probes away from the multicast group.
            clientSocket.send(new DatagramPacket(message, message.length,
                    InetAddress.getByName(System.getProperty("onvif.discovery.host", BROADCAST_HOST)),
                    Integer.getInteger("onvif.discovery.port", BROADCAST_PORT)));

            while (true) {
                try {
                    // Datagrams longer than 10240 bytes are truncated to this buffer.
                    final byte[] responseData = new byte[10240];
                    final DatagramPacket response = new DatagramPacket(responseData, responseData.length);
                    clientSocket.receive(response);

                    // Interruption is checked only after a receive returns. The devices found so
                    // far are still returned.
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }

                    if (validateResponseId(response, messageId)) {
                        final String address = findFirstIPv4Address(findAddresses(response));
                        final String cameraName = findCameraName(response);

                        // An exception while parsing or building the URL drops only this reply,
                        // and the loop goes on waiting.
                        foundCameras.add(new OnvifDevice(cameraName, new URL(address)));
                    }
                } catch (SocketTimeoutException ste) {
                    // Ignore.
                    break;
                } catch (Exception e) {
                    // Ignore.
                }
            }
        } catch (IOException e) {
            // Ignore.
        }

        return foundCameras;
    }

    private boolean validateResponseId(final DatagramPacket response, final UUID messageId) {
        final UUID responseId;
        final InputStream packet = createPacketIS(response);
        try {
            final XmlPullParser responseParser = createPacketParser(packet);
            skipTo(responseParser, ADDR_NS, "RelatesTo");

            final String id = responseParser.nextText();

            // Drops the five-character "uuid:" prefix that buildDiscoverMessage writes. A
            // malformed id throws an unchecked exception, which the discovery loop catches,
            // discarding that reply.
            responseId = UUID.fromString(id.substring(5));
        } catch (final XmlPullParserException | IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(packet);
        }

        return messageId.equals(responseId);
    }

    private String[] findAddresses(final DatagramPacket response) {
        final InputStream packet = createPacketIS(response);
        try {
            final XmlPullParser responseParser = createPacketParser(packet);
            skipTo(responseParser, DISC_NS, "XAddrs");

            final String addresses = responseParser.nextText();
            return addresses.split(" ");
        } catch (final XmlPullParserException | IOException e) {
            return new String[0];
        } finally {
            IOUtils.closeQuietly(packet);
        }
    }

    private String findCameraName(final DatagramPacket response) {
        final InputStream packet = createPacketIS(response);
        try {
            final XmlPullParser responseParser = createPacketParser(packet);
            skipTo(responseParser, DISC_NS, "Scopes");

            final String scopes = responseParser.nextText();
            for (String scope : scopes.split(" ")) {
                if (scope.startsWith("onvif://www.onvif.org/name/")) {
                    return scope.substring(27).replace("%20", " " /*space*/);
                }
            }
        } catch (final XmlPullParserException | IOException e) {
            return "";
        } finally {
            IOUtils.closeQuietly(packet);
        }

        return "";
    }

    private InputStream createPacketIS(final DatagramPacket packet) {
        // Uses getLength so only the received bytes are parsed, not the unused rest of the buffer.
        return new ByteArrayInputStream(packet.getData(), 0, packet.getLength());
    }

    private XmlPullParser createPacketParser(final InputStream packet) throws IOException, XmlPullParserException {
        final XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect it from the document.
        parser.setInput(packet, null);

        parser.nextTag();
        // Throws if the root is not a SOAP Envelope, so non-SOAP packets fail validation and
        // produce no address or name.
        parser.require(XmlPullParser.START_TAG, SOAP_NS, ENVELOPE_TAG);

        return parser;
    }

    /**
     * Advances at least one event and stops at the first start tag matching both namespace and
     * name, at any depth. It throws once the document ends.
     */
    private void skipTo(final XmlPullParser parser, final String namespace, final String tag) throws IOException, XmlPullParserException {
        do {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Tag " + namespace + ":" + tag + " not found.");
            }
        } while ((parser.getEventType() != XmlPullParser.START_TAG) || !namespace.equals(parser.getNamespace()) || !tag.equals(parser.getName()));
    }

    /**
     * Skips entries containing '[', which are bracketed IPv6 literal URLs, and returns the first
     * other entry, which may be a host name. Returns null for an empty array or when every entry
     * is bracketed.
     */
    private String findFirstIPv4Address(final String[] addresses) {
        for (final String address : addresses) {
            if (!address.contains("[")) {
                return address;
            }
        }
        return null;
    }

    private byte[] buildDiscoverMessage(final UUID messageId) throws IOException {
        final XmlSerializer serializer = Xml.newSerializer();
        final ByteArrayOutputStream result = new ByteArrayOutputStream();

        serializer.setOutput(result, "UTF-8");
        serializer.startDocument("UTF-8", true);
        // Binding the onvif prefix lets the Types text "onvif:NetworkVideoTransmitter" resolve to
        // ONVIF_NS.
        serializer.setPrefix("onvif", ONVIF_NS);

        serializer.startTag(SOAP_NS, ENVELOPE_TAG)
            .startTag(SOAP_NS, "Header")
            .startTag(ADDR_NS, "Action")
            .attribute(SOAP_NS, "mustUnderstand", "1")
            .text(DISC_NS + "/Probe")
            .endTag(ADDR_NS, "Action")
            .startTag(ADDR_NS, "MessageID").text("uuid:" + messageId).endTag(ADDR_NS, "MessageID")
            .startTag(ADDR_NS, "ReplyTo")
            .startTag(ADDR_NS, "Address").text(ADDR_NS + "/role/anonymous").endTag(ADDR_NS, "Address")
            .endTag(ADDR_NS, "ReplyTo")
            .startTag(ADDR_NS, "To")
            .attribute(SOAP_NS, "mustUnderstand", "1")
            .text("urn:schemas-xmlsoap-org:ws:2005:04:discovery")
            .endTag(ADDR_NS, "To")
            .endTag(SOAP_NS, "Header")
            .startTag(SOAP_NS, "Body")
            .startTag(DISC_NS, "Probe")
            .startTag(DISC_NS, "Types").text("onvif:NetworkVideoTransmitter").endTag(DISC_NS, "Types")
            .endTag(DISC_NS, "Probe")
            .endTag(SOAP_NS, "Body")
            .endTag(SOAP_NS, ENVELOPE_TAG);

        serializer.endDocument();
        return result.toByteArray();
    }
}
