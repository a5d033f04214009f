/*
 * Stand-in for the maker's push (notification) server, for tests and tries: one TLS port on this
 * machine that speaks both forms the app uses, worked out from how the app writes requests and
 * reads replies:
 *   - REST (satellites/notify/client/*, PushServer*AT): POST / DELETE rest/v2/mobile/push,
 *     GET rest/v2/mobile/central/find, POST rest/v2/mobile/autodiscovery;
 *   - binary (satellites/notify/NotifyServerCommands): [command][device id, 8 bytes][payload],
 *     answered with 5 bytes [code][4 bytes]; commands check, register, unregister, find, register
 *     with name.
 * The first byte tells them apart (a letter starts an HTTP request). Registrations are kept in
 * memory, keyed by device id (MAC or IMEI, filled to 16 hex digits), platform and device token.
 * Find answers from the panels the server knows, each "MAC or IMEI,ID,address": found at that
 * address, else not found (404, binary FAIL).
 *
 *   java -cp <classes> stubs.push.PushStandIn [--host 127.0.0.1] [--port 0] [--panel 001B9C010203,0123456789ABCDEF,127.0.0.1]...
 *
 * Port 0 takes a free port. A self-signed certificate (for *.vendor.example and the host's IP) is
 * made with the JDK's keytool at start into a PKCS12 file; the app trusts it with
 * -Djavax.net.ssl.trustStore=<file> -Djavax.net.ssl.trustStorePassword=changeit and finds the
 * server with -Dpush.host=<host> -Dpush.port=<port> (read in PushServerAT and satellites/Config).
 * From a test: PushStandIn s = PushStandIn.start("127.0.0.1", 0, panels...); s.useFromThisProcess(); s.stop().
 */
package stubs.push;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PushStandIn {

    public static final String PASSWORD = "changeit";
    private static final String[] PLATFORMS = {"", "ANDROID", "IOS", "WINDOWS_PHONE", "IOS_PUSH_KIT"};

    /** One registration as the server keeps it; REST and binary registrations share the form. */
    public static final class Registration {
        public final String macOrImei, id, platform, deviceToken, centralName;
        public final JsonArray eventTypes, zonesAccess;

        Registration(String macOrImei, String id, String platform, String deviceToken, String centralName,
                     JsonArray eventTypes, JsonArray zonesAccess) {
            this.macOrImei = macOrImei;
            this.id = id;
            this.platform = platform;
            this.deviceToken = deviceToken;
            this.centralName = centralName;
            this.eventTypes = eventTypes;
            this.zonesAccess = zonesAccess;
        }
    }

    private final String host;
    private final ServerSocket server;
    private final File keyStore;
    private final Map<String, Registration> registrations = new ConcurrentHashMap<>();
    /** The panels find knows: address by "device id/ID". */
    private final Map<String, String> panels = new HashMap<>();

    private PushStandIn(String host, int port, String... panels) throws IOException, GeneralSecurityException {
        this.host = host;
        for (String panel : panels) {
            String[] fields = panel.split(",");
            String device = fields[0].replaceAll("[-: ]", "").toUpperCase();
            // filled as the app sends it: a MAC with 0000, an IMEI with 1
            device = device.length() == 15 ? device + "1" : device + "0000";
            this.panels.put(device + "/" + fields[1].toUpperCase(), fields[2]);
        }
        this.keyStore = File.createTempFile("push-stand-in", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "push", "-keyalg", "EC",
                "-dname", "CN=push stand-in", "-ext", "san=dns:*.vendor.example,ip:" + host, "-validity", "7",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        this.server = context.getServerSocketFactory().createServerSocket(port, 5, InetAddress.getByName(host));
    }

    private static void run(String... command) throws IOException {
        try {
            Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Starts the server knowing these panels, each "MAC or IMEI,ID,address". */
    public static PushStandIn start(String host, int port, String... panels) throws IOException, GeneralSecurityException {
        PushStandIn s = new PushStandIn(host, port, panels);
        Thread t = new Thread(s::accept, "push-stand-in " + s.getPort());
        t.setDaemon(true);
        t.start();
        return s;
    }

    /** Points this process (the app in a test) at the stand-in: its host and port, and trust in its certificate. */
    public void useFromThisProcess() {
        System.setProperty("push.host", host);
        System.setProperty("push.port", String.valueOf(getPort()));
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public File getKeyStore() {
        return keyStore;
    }

    /** The registrations held now, by "device id/platform/device token". */
    public Map<String, Registration> getRegistrations() {
        return registrations;
    }

    public void stop() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "push-stand-in client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            in.mark(1);
            int first = in.read();
            in.reset();
            if (Character.isLetter(first)) {
                http(in, s.getOutputStream());
            } else {
                s.getOutputStream().write(binary(in));
            }
            s.getOutputStream().flush();
        } catch (IOException e) {
            log("connection ended: " + e);
        }
    }

    // ---- binary commands (NotifyServerCommands) ----

    private byte[] binary(DataInputStream in) throws IOException {
        int command = in.read();
        String device = hex(read(in, 8));
        byte[] answer = new byte[5];
        switch (command) {
            case 0x01: { // check if exists
                String id = hex(read(in, 8));
                answer[0] = (byte) (registrations.values().stream().anyMatch(r -> r.macOrImei.equals(device) && r.id.equals(id)) ? 0x01 : 0x02);
                break;
            }
            case 0x02:
            case 0x05: { // register, register with name
                String id = hex(read(in, 8));
                String platform = PLATFORMS[in.read()];
                int eventFilter = in.read();
                String token = in.readUTF();
                String name = command == 0x05 ? in.readUTF() : null;
                JsonArray events = new JsonArray();
                for (int bit = 0; bit < 8; bit++) if ((eventFilter & (1 << bit)) != 0) events.add(bit + 1);
                JsonArray zones = new JsonArray();
                byte[] partitions = read(in, 4);
                for (int i = 0; i < 32; i++) if ((partitions[i / 8] & (1 << (i % 8))) != 0) zones.add(i + 1);
                put(new Registration(device, id, platform, token, name, events, zones));
                answer[0] = 0x01;
                break;
            }
            case 0x03: { // unregister
                String platform = PLATFORMS[in.read()];
                String token = in.readUTF();
                answer[0] = (byte) (registrations.remove(key(device, platform, token)) != null ? 0x01 : 0x02);
                break;
            }
            case 0x04: { // find the central's IP
                String address = panels.get(device + "/" + hex(read(in, 8)));
                answer[0] = (byte) (address != null ? 0x01 : 0x02);
                if (address != null) System.arraycopy(InetAddress.getByName(address).getAddress(), 0, answer, 1, 4);
                break;
            }
            default:
                answer[0] = 0x00;
        }
        log("binary command " + command + " from " + device + " -> " + answer[0]);
        return answer;
    }

    private static byte[] read(DataInputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    // ---- REST (notify/client/*) ----

    private void http(DataInputStream in, OutputStream out) throws IOException {
        String[] request = line(in).split(" ");
        int length = 0;
        for (String h = line(in); !h.isEmpty(); h = line(in)) {
            if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
        }
        String body = new String(read(in, length), StandardCharsets.UTF_8);
        String path = request[1].split("\\?")[0];
        Map<String, String> query = new HashMap<>();
        if (request[1].contains("?")) {
            for (String p : request[1].substring(request[1].indexOf('?') + 1).split("&")) {
                String[] kv = p.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        int code = 404;
        JsonObject answer = null;
        String device = query.getOrDefault("macOrImei", "").toUpperCase();
        if (request[0].equals("POST") && path.equals("/rest/v2/mobile/push")) {
            JsonObject json = new Gson().fromJson(body, JsonObject.class);
            put(new Registration(device, query.get("id"), json.get("platform").getAsString(),
                    json.get("deviceToken").getAsString(),
                    json.has("centralName") ? json.get("centralName").getAsString() : null,
                    json.has("eventTypes") ? json.getAsJsonArray("eventTypes") : new JsonArray(),
                    json.getAsJsonArray("zonesAccess")));
            code = 204;
        } else if (request[0].equals("DELETE") && path.equals("/rest/v2/mobile/push")) {
            code = registrations.remove(key(device, query.get("platform"), query.get("deviceToken"))) != null ? 204 : 404;
        } else if (request[0].equals("GET") && path.equals("/rest/v2/mobile/central/find")) {
            String address = panels.get(device + "/" + query.getOrDefault("id", "").toUpperCase());
            if (address != null) {
                answer = new JsonObject();
                answer.addProperty("ip", address);
                answer.addProperty("pushEnabled", true);
                answer.addProperty("centralType", "INTEGRA");
                code = 200;
            }
        } else if (request[0].equals("POST") && path.equals("/rest/v2/mobile/autodiscovery")) {
            answer = new JsonObject();
            answer.addProperty("authorizationKey", Long.toHexString(System.nanoTime()));
            code = 200;
        }
        log(request[0] + " " + request[1] + " -> " + code);
        byte[] content = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + code + " X\r\nContent-Type: application/json\r\nContent-Length: " + content.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(content);
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder s = new StringBuilder();
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) if (c != '\r') s.append((char) c);
        return s.toString();
    }

    private void put(Registration r) {
        registrations.put(key(r.macOrImei, r.platform, r.deviceToken), r);
    }

    private static String key(String device, String platform, String token) {
        return device + "/" + platform + "/" + token;
    }

    private static void log(String s) {
        System.out.println("[push-stand-in] " + s);
    }

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1";
        int port = 0;
        List<String> panels = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--host")) host = args[i + 1];
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--panel")) panels.add(args[i + 1]);
        }
        PushStandIn s = start(host, port, panels.toArray(new String[0]));
        log("listening on " + host + ":" + s.getPort() + ", certificate in " + s.getKeyStore()
                + " (PKCS12, password " + PASSWORD + ")");
        Thread.currentThread().join();
    }
}
