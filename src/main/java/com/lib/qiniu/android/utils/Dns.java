/*
 * Resolves a host name to IP address text through InetAddress.getAllByName, offering all
 * addresses, the first one, or all of them joined with semicolons.
 */
package com.lib.qiniu.android.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class Dns {

    public static String[] getAddresses(String hostName) {

        InetAddress[] ret = null;

        try {
            ret = InetAddress.getAllByName(hostName);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // An unknown host yields an empty array, which getAddress turns into null.
            return new String[0];
        }

        String[] ss = new String[ret.length];

        for (int i = 0; i < ss.length; i++) {
            ss[i] = ret[i].getHostAddress();
        }

        return ss;
    }

    public static String getAddress(String hostName) {
        String[] ss = getAddresses(hostName);
        if (ss == null || ss.length == 0) {
            return null;
        }
        // Picks the first address in resolver order.
        return ss[0];
    }

    public static String getAddressesString(String hostName) {
        return StringUtils.join(getAddresses(hostName), ";");
    }
}
