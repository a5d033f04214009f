/*
 * Mutable static settings for the notification connection: a timeout, normal and debug server
 * addresses, a debug flag and a common name.
 */
package pl.bralelix.satellites;

import java.net.InetSocketAddress;

public class Config {

	public static int	NOTIF_SERVER_TIMEOUT = 3000;
	/**
	 * The addresses are left unresolved, so no DNS lookup happens when the class loads.
	 */
	public static InetSocketAddress NOTIF_SERVER_ADDRESS = InetSocketAddress.createUnresolved(System.getProperty("push.host", "notify.vendor.example"), Integer.getInteger("push.port", 1417));
	public static InetSocketAddress NOTIF_SERVER_ADDRESS_DEBUG = InetSocketAddress.createUnresolved(System.getProperty("push.host", "203.0.113.14"), Integer.getInteger("push.port", 1417));
	public static boolean isDebug = false;
	public static String COMMON_NAME = "*.vendor.example";
}
