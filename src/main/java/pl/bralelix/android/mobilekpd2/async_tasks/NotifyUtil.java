/*
 * Builds a notification server socket address from the raw IP bytes in a server reply. The port
 * comes from the debug or the release server address, depending on Config.isDebug.
 */
package pl.bralelix.android.mobilekpd2.async_tasks;

import android.support.annotation.NonNull;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

import pl.bralelix.satellites.Config;

public class NotifyUtil {

    public static final int IP_LENGTH = 4;

    @NonNull
    public static InetSocketAddress getServerInetSocketAddress(@NonNull byte[] ipBytes) throws UnknownHostException {
        InetAddress eAddr;
        int eAddrPort;
        if (Config.isDebug) {
            eAddrPort = Config.NOTIF_SERVER_ADDRESS_DEBUG.getPort();
        } else {
            eAddrPort = Config.NOTIF_SERVER_ADDRESS.getPort();
        }
        // getByAddress accepts only 4 or 16 bytes, throws UnknownHostException for any other
        // length, and does no DNS lookup.
        eAddr = InetAddress.getByAddress(ipBytes);
        InetSocketAddress eServAddr = new InetSocketAddress(eAddr, eAddrPort);
        return eServAddr;
    }
}
