/*
 * Stand-in for the relay server that joins the app to a module it knows by MAC/IMEI and ID
 * (satellites/contact: ServerConnection, DeviceConnection, ServerMqtt), for tests and tries: a TLS
 * server on this machine with a self-signed certificate for *.vendor.example made at run time.
 * Frames are the app's Command: [size = data + 8][sum][rand][number][code] (u16 big-endian), data.
 *   0x0D07 [channel][tcp][device id 8][secret id 8][local IPv4 4][local port 2]
 *          -> 0x0502 [0][outer IPv4][outer port][inner IPv4][inner port]: the panel stand-in's
 *             address; the panel stand-in is told to expect the device check from that port;
 *          -> 0x0507 [0 0 0 0 0][code]: 3 = device not found, 5 = wrong MAC/ID pair.
 *   0x0D0E [device id 8][secret id 8][IPv4 4][port 2] -> 0x050E [status, 0xFF = connected or the
 *          error code]; then each 0x0D0D [size][encrypted request] is run on the panel stand-in
 *          -> 0x050D [status][0].
 *
 *   java -cp <classes> stubs.relay.RelayStandIn [--host 127.0.0.1] [--port 3030] [--mac 001B9C010203] [--id 0123456789ABCDEF] [--key 1234]
 *
 * starts a panel stand-in in-process that reports the relay's MAC, and prints the settings that
 * point the app at both. From a test: RelayStandIn.start("127.0.0.1", 0, PanelStandIn.start(
 * "127.0.0.1", 0, "1234"), mac, id) (that panel stand-in reports its default MAC, 001B9C010203).
 */
package stubs.relay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HexFormat;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import stubs.panel.PanelStandIn;

public final class RelayStandIn {

    public static final String PASSWORD = "changeit";
    private static File keyStore;

    private final SSLServerSocket server;
    private final PanelStandIn panel;
    private final String mac, id;
    private volatile int closedByApp;

    private RelayStandIn(String host, int port, PanelStandIn panel, String mac, String id) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore().toPath())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        this.server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port, 5, InetAddress.getByName(host));
        this.panel = panel;
        this.mac = mac.toUpperCase() + "0000";
        this.id = id.toUpperCase();
    }

    /** Serves the module of the panel stand-in under this MAC (12 hex digits) and ID (16 hex digits). */
    public static RelayStandIn start(String host, int port, PanelStandIn panel, String mac, String id) throws IOException, GeneralSecurityException {
        RelayStandIn r = new RelayStandIn(host, port, panel, mac, id);
        Thread t = new Thread(r::accept, "relay-stand-in " + r.getPort());
        t.setDaemon(true);
        t.start();
        return r;
    }

    /** The key store (PKCS12, password PASSWORD) with the self-signed certificate; the app trusts it as its trust store. */
    public static synchronized File keyStore() throws IOException {
        if (keyStore == null) {
            File f = File.createTempFile("relay-stand-in", ".p12");
            f.delete();
            f.deleteOnExit();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "EC",
                    "-alias", "relay", "-dname", "CN=relay.vendor.example", "-ext", "san=dns:*.vendor.example",
                    "-validity", "30", "-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass", PASSWORD)
                    .redirectErrorStream(true).start();
            try {
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0) throw new IOException("keytool failed");
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            keyStore = f;
        }
        return keyStore;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Sessions the app closed while the stand-in waited for its next frame (the 0x0D0E session does). */
    public int closedByApp() {
        return closedByApp;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "relay-session " + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException ignored) {
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            int[] code = new int[1];
            byte[] data = read(in, code);
            switch (code[0]) {
                case 0x0D07: {
                    int error = check(data, 2);
                    if (error >= 0) {
                        write(out, 0x0507, 0, 0, 0, 0, 0, error);
                        break;
                    }
                    panel.announce((data[22] & 0xFF) << 8 | (data[23] & 0xFF));
                    int p = panel.getPort();
                    write(out, 0x0502, 0, 127, 0, 0, 1, p >> 8, p & 0xFF, 0, 0, 0, 0, 0, 0);
                    break;
                }
                case 0x0D0E: {
                    int error = check(data, 0);
                    write(out, 0x050E, error >= 0 ? error : 0xFF);
                    while (error < 0) {
                        data = read(in, code);
                        if (code[0] != 0x0D0D) break;
                        write(out, 0x050D, panel.request(Arrays.copyOfRange(data, 1, data.length)), 0);
                    }
                    break;
                }
                default:
                    write(out, 0xFFFF);
            }
        } catch (IOException ignored) {
            // the app closed the connection
            closedByApp++;
        }
    }

    /** Device not found (3) or wrong MAC/ID pair (5); -1 when this is the served module. */
    private int check(byte[] data, int at) {
        if (!mac.equals(hex(data, at, 8))) return 3;
        return id.equals(hex(data, at + 8, 8)) ? -1 : 5;
    }

    private static byte[] read(DataInputStream in, int[] code) throws IOException {
        int size = in.readUnsignedShort();
        in.readFully(new byte[6]);
        code[0] = in.readUnsignedShort();
        byte[] data = new byte[size - 8];
        in.readFully(data);
        return data;
    }

    private static void write(DataOutputStream out, int code, int... data) throws IOException {
        out.writeShort(data.length + 8);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(code);
        for (int b : data) out.write(b);
        out.flush();
    }

    private static String hex(byte[] b, int from, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + n && i < b.length; i++) sb.append(String.format("%02X", b[i]));
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1", mac = "001B9C010203", id = "0123456789ABCDEF", key = "1234";
        int port = 3030;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--host": host = args[i + 1]; break;
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--mac": mac = args[i + 1]; break;
                case "--id": id = args[i + 1]; break;
                case "--key": key = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        RelayStandIn r = start(host, port, PanelStandIn.start(host, 0, key, "2.12", HexFormat.of().parseHex(mac)), mac, id);
        System.out.println("relay stand-in on " + host + ":" + r.getPort() + " for MAC " + mac + " ID " + id + " key \"" + key
                + "\"; app: -Drelay.host=" + host + " -Drelay.port=" + r.getPort() + " -Djavax.net.ssl.trustStore="
                + keyStore() + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
        Thread.currentThread().join();
    }
}
