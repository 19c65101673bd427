/*
 * Scans network interfaces in enumeration order and returns the first IPv4 address that is not
 * loopback, or null.
 */
package jy.sdk.common.utils.misc;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetWorkUtils {

    /**
     * 第一个非回环的IPv4地址，没有时为null
     */
    public static InetAddress getLocalInetAddress() {
        try {
            // Enumeration order decides the pick when several interfaces have IPv4 addresses; any
            // failure while scanning is logged and the method returns null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            FLogger.w("jy_sdk", "getLocalInetAddress: " + e);
        }
        return null;
    }
}
