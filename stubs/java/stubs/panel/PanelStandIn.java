/*
 * Stand-in for the alarm control panel and its network module, for tests and tries: a TCP server
 * on this machine that answers as the module does, worked out from how the app writes requests
 * and reads replies (integra/Tcp, TcpEthm, EthmThread, Controller, encrypt/Rijndael, command/*).
 *
 *   java -cp <classes> stubs.panel.PanelStandIn [--host 127.0.0.1] [--port 0] [--key 1234] [--module 2.12]
 *
 * Port 0 takes a free port; the port in use is printed. --key is the profile's key ("" = no
 * encryption). From a test: PanelStandIn s = PanelStandIn.start("127.0.0.1", 0, "1234"); s.getPort(); s.stop().
 *
 * On connect it sends the 16-byte first frame (secure byte, the module id the app checks in
 * CommunicationModuleType, version "M.mm" at chars 11-14; one cipher block, no header).
 * Then every frame is a 4-byte big-endian plain length and the encrypted payload:
 *   app -> module  [secure][protocol 'M'][04][module command][fields…] padded to 16 bytes,
 *   module -> app  [secure]['m'][type][…]; type 01 carries panel sub-packets [len][command…].
 * Cipher (the app's Rijndael.createETHM_1): key padded with spaces to 12 bytes and doubled (24
 * bytes, AES-192); each frame on its own: full blocks CBC with IV = AES(0), a last partial block
 * XORed with AES(last cipher block).
 */
package stubs.panel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PanelStandIn {

    private static final byte[] MAC = {0x00, 0x1B, (byte) 0x9C, 0x01, 0x02, 0x03};
    private static final SecureRandom RANDOM = new SecureRandom();
    static volatile boolean verbose = false;

    private final ServerSocket server;
    private final String key;
    private final String module;
    private final byte[] mac;
    private final Panel panel;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final Set<Integer> announced = ConcurrentHashMap.newKeySet();
    private final Thread acceptor;

    private PanelStandIn(String host, int port, String key, String module, byte[] mac) throws IOException {
        this.server = new ServerSocket(port, 5, InetAddress.getByName(host));
        this.key = key;
        this.module = module;
        this.mac = mac;
        String[] v = module.split("\\.");
        this.panel = new Panel(Integer.parseInt(v[0]) * 100 + Integer.parseInt(v[1]));
        this.acceptor = new Thread(this::accept, "panel-stand-in " + server.getLocalPort());
        this.acceptor.setDaemon(true);
    }

    /** Starts the stand-in on host:port (port 0 = a free port) with the profile's key and module version 2.12. */
    public static PanelStandIn start(String host, int port, String key) throws IOException {
        return start(host, port, key, "2.12");
    }

    public static PanelStandIn start(String host, int port, String key, String module) throws IOException {
        return start(host, port, key, module, MAC);
    }

    /** As above, reporting this MAC (6 bytes) to the app's device check and MAC request. */
    public static PanelStandIn start(String host, int port, String key, String module, byte[] mac) throws IOException {
        PanelStandIn s = new PanelStandIn(host, port, key, module, mac);
        s.acceptor.start();
        return s;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public Panel getPanel() {
        return panel;
    }

    /** Violates or restores a zone and pushes the change to every open session. */
    public void setZoneViolation(int zone, boolean violated) {
        broadcast(panel.setZoneViolation(zone, violated).push, null);
    }

    /** Sets a zone's temperature and pushes it to every open session. */
    public void setTemperature(int zone, float degrees) {
        broadcast(panel.setTemperature(zone, degrees).push, null);
    }

    public boolean isArmed(int partition) {
        return panel.armMode[partition] >= 0;
    }

    public boolean isBypassed(int zone) {
        return panel.zoneBypass[zone];
    }

    /**
     * The relay announced a connection from this source port: that session starts with the
     * device check (the app sends 16 bytes with its ID, the module answers with its MAC, both
     * encrypted, no header) before the first frame.
     */
    public void announce(int sourcePort) {
        announced.add(sourcePort);
    }

    /**
     * A request from the relay's request channel: [seq 2]["WIDG"][0][len][panel command], padded
     * to 16 bytes and encrypted. Runs the command and gives the channel's status, 0xFF = done.
     */
    public int request(byte[] encrypted) {
        byte[] p = cipher().decode(encrypted);
        if (p.length < 8 || !"WIDG".equals(new String(p, 2, 4, StandardCharsets.US_ASCII))) return 0x09;
        Panel.Result r = panel.handle(Arrays.copyOfRange(p, 8, 8 + (p[7] & 0xFF)));
        broadcast(r.push, null);
        byte[] reply = r.reply.isEmpty() ? Panel.b(3, 0x6F, 0, 0) : r.reply.get(0);
        int result = reply[3] & 0xFF;
        return result == 0 || result == 0xFF ? 0xFF : 0x04;
    }

    public boolean isOutputOn(int output) {
        return panel.outputOn[output];
    }

    /** The time the mono output was last turned on for, in ms. */
    public long monoTime(int output) {
        return panel.monoTime[output];
    }

    private FrameCipher cipher() {
        return new FrameCipher(key.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Session s : sessions) s.close();
    }

    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1", key = "1234", module = "2.12";
        int port = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--host": host = args[i + 1]; break;
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--key": key = args[i + 1]; break;
                case "--module": module = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        verbose = true;
        PanelStandIn s = start(host, port, key, module);
        System.out.println("panel stand-in listening on " + host + ":" + s.getPort() + " key \"" + key + "\" module " + module
                + "; user codes 1234 (Owner), 5678 (Guest)");
        s.acceptor.join();
    }

    static void log(String format, Object... args) {
        if (verbose) System.out.println("[panel] " + String.format(format, args));
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Session s = new Session(socket);
                sessions.add(s);
                Thread t = new Thread(s::run, "panel-session " + socket.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) log("accept: %s", e);
            }
        }
    }

    private void broadcast(List<byte[]> pushes, Session except) {
        if (pushes.isEmpty()) return;
        for (Session s : sessions) if (s != except) s.sendPanelData(pushes);
    }

    /** One connection from the app. */
    private final class Session {
        private final Socket socket;
        private final FrameCipher cipher;
        private OutputStream out;
        private byte secure;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.cipher = key.isEmpty() ? null : new FrameCipher(key.getBytes(StandardCharsets.UTF_8));
        }

        void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                if (announced.remove(socket.getPort())) {
                    in.readFully(new byte[16]);
                    out.write(cipher.encode(Panel.cat(mac, new byte[10])));
                }
                // first frame: the secure byte, the module id from char 1, the version at chars 11-14
                secure = (byte) (0x21 + RANDOM.nextInt(0x5E));
                byte[] first = ((char) secure + "G_ETHM-1  " + module + "     ").substring(0, 16).getBytes(StandardCharsets.US_ASCII);
                synchronized (this) {
                    out.write(cipher == null ? first : cipher.encode(first));
                    out.flush();
                }
                log("connected %s", socket.getRemoteSocketAddress());
                while (true) {
                    int len = in.readInt();
                    if (len < 0 || len > 1024) throw new IOException("bad frame length " + len);
                    byte[] frame = new byte[len];
                    in.readFully(frame);
                    if (cipher != null) frame = cipher.decode(frame);
                    handle(frame);
                }
            } catch (IOException e) {
                log("session ended: %s", e.getMessage());
            } finally {
                close();
            }
        }

        private void handle(byte[] f) {
            if (f.length < 4) {
                log("short frame %s", hex(f));
                return;
            }
            if (f[0] != secure) log("secure byte %02X, expected %02X", f[0], secure);
            if (f[1] != 0x4D || f[2] != 0x04) log("frame header %02X %02X (expected 4D 04)", f[1], f[2]);
            int cmd = f[3] & 0xFF;
            log("<- %s", hex(f));
            switch (cmd) {
                case 0x01: { // panel command [len][bytes]
                    byte[] mn = Arrays.copyOfRange(f, 5, 5 + (f[4] & 0xFF));
                    Panel.Result r = panel.handle(mn);
                    List<byte[]> all = new java.util.ArrayList<>(r.reply);
                    all.addAll(r.push);
                    sendPanelData(all);
                    broadcast(r.push, this);
                    break;
                }
                case 0x02: // cyclic data [addrHi][addrLo][len]
                case 0x03: { // EEPROM [addrHi][addrLo][len]
                    int address = (f[4] & 0xFF) << 8 | (f[5] & 0xFF), n = f[6] & 0xFF;
                    byte[] data;
                    if (cmd == 0x02) {
                        byte[] image = panel.cyclicImage(0x915);
                        data = Arrays.copyOfRange(image, Math.min(address, image.length), Math.min(address + n, image.length));
                    } else {
                        data = Panel.eeprom(address, n);
                    }
                    send(Panel.cat(Panel.b(cmd, address >> 8, address & 0xFF, data.length), data));
                    break;
                }
                case 0x0B: // MAC
                    send(Panel.cat(Panel.b(0x0B), mac));
                    break;
                case 0x00: // display of the ASCII-protocol module
                    send(Panel.cat(Panel.b(0x00), panel.displayFrame()));
                    break;
                default:
                    log("unhandled module command %02X", cmd);
                    send(Panel.b(0x01, 0x00));
            }
        }

        /** Sends sub-packets in type-01 frames of at most 1024 bytes; with none, an empty one (keeps the link's timers even). */
        void sendPanelData(List<byte[]> subs) {
            byte[] body = Panel.b(0x01);
            boolean sent = false;
            for (byte[] s : subs) {
                if (body.length + s.length > 1024 - 3) {
                    send(Panel.cat(body, Panel.b(0)));
                    sent = true;
                    body = Panel.b(0x01);
                }
                body = Panel.cat(body, s);
            }
            if (body.length > 1 || !sent) send(Panel.cat(body, Panel.b(0)));
        }

        /** [secure]['m'][payload], encrypted, after a 4-byte big-endian length. */
        synchronized void send(byte[] payload) {
            if (out == null) return;
            secure = (byte) RANDOM.nextInt(256);
            byte[] f = Panel.cat(Panel.b(secure, 0x6D), payload);
            log("-> %s", hex(f));
            byte[] enc = cipher == null ? f : cipher.encode(f);
            try {
                out.write(Panel.cat(Panel.be(enc.length, 4), enc));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X ", x));
        return sb.toString().trim();
    }

    /** The app's frame cipher (Rijndael.createETHM_1) on the JDK's AES. */
    static final class FrameCipher {
        private final Cipher enc, dec;

        FrameCipher(byte[] key) {
            byte[] k = key.length < 12 ? Arrays.copyOf(key, 12) : key;
            if (key.length < 12) Arrays.fill(k, key.length, 12, (byte) ' ');
            byte[] doubled = Panel.cat(k, k);
            try {
                SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(doubled, 24), "AES");
                enc = Cipher.getInstance("AES/ECB/NoPadding");
                enc.init(Cipher.ENCRYPT_MODE, spec);
                dec = Cipher.getInstance("AES/ECB/NoPadding");
                dec.init(Cipher.DECRYPT_MODE, spec);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        private byte[] block(Cipher c, byte[] in) {
            try {
                return c.doFinal(in);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        synchronized byte[] encode(byte[] data) {
            byte[] out = data.clone(), x = block(enc, new byte[16]);
            int off = 0;
            for (; out.length - off >= 16; off += 16) {
                byte[] p = Arrays.copyOfRange(out, off, off + 16);
                for (int i = 0; i < 16; i++) p[i] ^= x[i];
                x = block(enc, p);
                System.arraycopy(x, 0, out, off, 16);
            }
            x = block(enc, x);
            for (int i = off; i < out.length; i++) out[i] ^= x[i - off];
            return out;
        }

        synchronized byte[] decode(byte[] data) {
            byte[] out = data.clone(), x = block(enc, new byte[16]);
            int off = 0;
            for (; out.length - off >= 16; off += 16) {
                byte[] c = Arrays.copyOfRange(data, off, off + 16), p = block(dec, c);
                for (int i = 0; i < 16; i++) out[off + i] = (byte) (p[i] ^ x[i]);
                x = c;
            }
            x = block(enc, x);
            for (int i = off; i < out.length; i++) out[i] ^= x[i - off];
            return out;
        }
    }
}
