/*
 * Stand-in for an ONVIF IP camera, for tests and tries, on this machine: it answers WS-Discovery
 * probes over UDP and the SOAP calls the camera library makes over HTTP (GetCapabilities,
 * GetProfiles, GetStreamUri; onvifcamera/onvif/communication/*), each only with a WS-Security
 * UsernameToken whose PasswordDigest = Base64(SHA-1(nonce + created + password)) matches.
 *
 *   java -cp <classes> stubs.onvif.OnvifCameraStandIn [--host 127.0.0.1] [--port 3703] [--http 0]
 *        [--name "Camera 1"] [--user admin] [--password secret]
 *
 * --port is the UDP discovery port; --http 0 takes a free port. The library then discovers it with
 * -Donvif.discovery.host=127.0.0.1 -Donvif.discovery.port=3703 (in place of the multicast group).
 * From a test: OnvifCameraStandIn c = OnvifCameraStandIn.start("127.0.0.1", 0, "Camera 1",
 * "admin", "secret"); c.getDiscoveryPort(); c.stop(). Profiles: MainStream (rtsp://host:554/stream1)
 * and SubStream (rtsp://host:554/stream2).
 */
package stubs.onvif;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnvifCameraStandIn {

    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\""
            + " xmlns:a=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\""
            + " xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\""
            + " xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\""
            + " xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\""
            + " xmlns:tt=\"http://www.onvif.org/ver10/schema\""
            + " xmlns:ter=\"http://www.onvif.org/ver10/error\">%s</s:Envelope>";
    private static final String[][] PROFILES = {{"MainStream", "stream1"}, {"SubStream", "stream2"}};

    private final String host;
    private final String name;
    private final String user;
    private final String password;
    private final DatagramSocket udp;
    private final HttpServer http;

    private OnvifCameraStandIn(String host, int port, int httpPort, String name, String user, String password) throws IOException {
        this.host = host;
        this.name = name;
        this.user = user;
        this.password = password;
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), port));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), httpPort), 0);
        http.createContext("/onvif/", this::onSoap);
        http.start();
        Thread discovery = new Thread(this::answerProbes, "onvif-discovery");
        discovery.setDaemon(true);
        discovery.start();
    }

    public static OnvifCameraStandIn start(String host, int port, String name, String user, String password) throws IOException {
        return new OnvifCameraStandIn(host, port, 0, name, user, password);
    }

    public int getDiscoveryPort() {
        return udp.getLocalPort();
    }

    public void stop() {
        udp.close();
        http.stop(0);
    }

    private String serviceUrl(String service) {
        return "http://" + host + ":" + http.getAddress().getPort() + "/onvif/" + service;
    }

    /** A Probe gets a ProbeMatch, sent back to the sender, that relates to its MessageID. */
    private void answerProbes() {
        byte[] buffer = new byte[10240];
        while (!udp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                String probe = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                String messageId = find(probe, "MessageID");
                if (!probe.contains("Probe") || messageId == null) {
                    continue;
                }
                byte[] reply = String.format(ENVELOPE, "<s:Header>"
                        + "<a:MessageID>uuid:" + UUID.randomUUID() + "</a:MessageID>"
                        + "<a:RelatesTo>" + messageId + "</a:RelatesTo>"
                        + "<a:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/ProbeMatches</a:Action>"
                        + "</s:Header><s:Body><d:ProbeMatches><d:ProbeMatch>"
                        + "<d:Types>tds:Device</d:Types>"
                        + "<d:Scopes>onvif://www.onvif.org/type/video_encoder onvif://www.onvif.org/name/"
                        + name.replace(" ", "%20") + "</d:Scopes>"
                        + "<d:XAddrs>" + serviceUrl("device_service") + "</d:XAddrs>"
                        + "</d:ProbeMatch></d:ProbeMatches></s:Body>").getBytes(StandardCharsets.UTF_8);
                udp.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // Closed or a bad packet: the loop condition decides.
            }
        }
    }

    private void onSoap(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String body;
        int status = 200;
        // Every call needs a matching token here, or it gets the NotAuthorized fault. ONVIF
        // devices answer GetSystemDateAndTime without one, and that call is not served at all
        // here.
        if (!authorized(request)) {
            status = 400;
            body = "<s:Body><s:Fault><s:Code><s:Value>s:Sender</s:Value><s:Subcode><s:Value>ter:NotAuthorized"
                    + "</s:Value></s:Subcode></s:Code><s:Reason><s:Text xml:lang=\"en\">Sender not authorized"
                    + "</s:Text></s:Reason></s:Fault></s:Body>";
        } else if (request.contains("GetCapabilities")) {
            // Only the device and media addresses are listed, so a client that looks for events,
            // PTZ or imaging services finds none.
            body = "<s:Body><tds:GetCapabilitiesResponse><tds:Capabilities>"
                    + "<tt:Device><tt:XAddr>" + serviceUrl("device_service") + "</tt:XAddr></tt:Device>"
                    + "<tt:Media><tt:XAddr>" + serviceUrl("media_service") + "</tt:XAddr></tt:Media>"
                    + "</tds:Capabilities></tds:GetCapabilitiesResponse></s:Body>";
        } else if (request.contains("GetProfiles")) {
            // Each profile carries only its token and name, with no video source or encoder
            // configuration, so a client reading resolution or codec from it gets nothing.
            StringBuilder profiles = new StringBuilder();
            for (String[] p : PROFILES) {
                profiles.append("<trt:Profiles token=\"").append(p[0]).append("\" fixed=\"true\"><tt:Name>")
                        .append(p[0]).append("</tt:Name></trt:Profiles>");
            }
            body = "<s:Body><trt:GetProfilesResponse>" + profiles + "</trt:GetProfilesResponse></s:Body>";
        } else if (request.contains("GetStreamUri") && path(find(request, "ProfileToken")) != null) {
            // The address names port 554 of the host, but nothing in this class listens there, so
            // a player given it gets no stream.
            body = "<s:Body><trt:GetStreamUriResponse><trt:MediaUri><tt:Uri>rtsp://" + host + ":554/"
                    + path(find(request, "ProfileToken")) + "</tt:Uri><tt:InvalidAfterConnect>false"
                    + "</tt:InvalidAfterConnect></trt:MediaUri></trt:GetStreamUriResponse></s:Body>";
        } else {
            status = 400;
            body = "<s:Body><s:Fault><s:Code><s:Value>s:Sender</s:Value><s:Subcode><s:Value>ter:InvalidArgVal"
                    + "</s:Value></s:Subcode></s:Code></s:Fault></s:Body>";
        }
        byte[] reply = String.format(ENVELOPE, body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String path(String token) {
        for (String[] p : PROFILES) {
            if (p[0].equals(token)) {
                return p[1];
            }
        }
        return null;
    }

    /** The UsernameToken's user and its password digest, computed with this camera's password. */
    private boolean authorized(String request) {
        String nonce = find(request, "Nonce");
        String created = find(request, "Created");
        String digest = find(request, "Password");
        if (!user.equals(find(request, "Username")) || nonce == null || created == null || digest == null) {
            return false;
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(Base64.getDecoder().decode(nonce));
            sha1.update(created.getBytes(StandardCharsets.UTF_8));
            sha1.update(password.getBytes(StandardCharsets.UTF_8));
            return MessageDigest.isEqual(Base64.getEncoder().encode(sha1.digest()), digest.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    /** The text of the first element with this local name, whatever its prefix. */
    private static String find(String xml, String localName) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + localName + "(?:\\s[^>]*)?>([^<]*)</").matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1", name = "Camera 1", user = "admin", password = "secret";
        int port = 3703, httpPort = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--host": host = args[i + 1]; break;
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--http": httpPort = Integer.parseInt(args[i + 1]); break;
                case "--name": name = args[i + 1]; break;
                case "--user": user = args[i + 1]; break;
                case "--password": password = args[i + 1]; break;
                default: throw new IllegalArgumentException(args[i]);
            }
        }
        OnvifCameraStandIn camera = new OnvifCameraStandIn(host, port, httpPort, name, user, password);
        System.out.println("ONVIF camera stand-in: discovery udp " + host + ":" + camera.getDiscoveryPort()
                + ", device service " + camera.serviceUrl("device_service"));
        Thread.currentThread().join();
    }
}
