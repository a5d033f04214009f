package pl.bralelix.satellites.contact;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;

/**
 * What the server hands back for reaching a device: either the device's outer (public) and inner
 * (local network) address with the local endpoint this side announced, or, for an MQTT request,
 * the streams of the still open server connection.
 */
public class ConnectionData {

    final InetAddress outerIp;
    final int outerPort;
    final InetAddress innerIp;
    final int innerPort;
    final InetAddress sourceIp;
    final int sourcePort;

    private final DataOutputStream serverOutput;
    private final DataInputStream serverInput;

    ConnectionData(InetAddress outerIp, int outerPort, InetAddress innerIp, int innerPort,
            InetAddress sourceIp, int sourcePort) {
        this.outerIp = outerIp;
        this.outerPort = outerPort;
        this.innerIp = innerIp;
        this.innerPort = innerPort;
        this.sourceIp = sourceIp;
        this.sourcePort = sourcePort;
        this.serverOutput = null;
        this.serverInput = null;
    }

    ConnectionData(DataOutputStream serverOutput, DataInputStream serverInput) {
        this.outerIp = null;
        this.outerPort = 0;
        this.innerIp = null;
        this.innerPort = 0;
        this.sourceIp = null;
        this.sourcePort = 0;
        this.serverOutput = serverOutput;
        this.serverInput = serverInput;
    }

    public DataOutputStream getServerOutput() {
        return serverOutput;
    }

    public DataInputStream getServerInput() {
        return serverInput;
    }
}
