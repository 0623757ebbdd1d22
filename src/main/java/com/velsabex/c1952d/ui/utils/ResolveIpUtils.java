/*
 * Resolves a host name to its IP address text through InetAddress. If the name cannot be resolved,
 * the stack trace is printed and null is returned.
 */
package com.velsabex.c1952d.ui.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ResolveIpUtils {

    public static String isPlateValid(String url) {
        String ip = null;
        try {
            InetAddress inetAddress = InetAddress.getByName(url);
            ip = inetAddress.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }
}
