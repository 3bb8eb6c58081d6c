package com.draratro.promobile.ccpmobile.common.utilities;

import f9.c_2;
import f9.e_2;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * ホスト名をIPアドレスに変換
 */
public abstract class HostResolver {
    private static final c_2 logger = e_2.l(HostResolver.class);

    /**
     * This returns the resolved address as text, or fallback if the name cannot be resolved; a
     * literal IP comes back unchanged.
     */
    public static String resolveHostAddress(final String domain, final String fallback) {
        try {
            InetAddress address = InetAddress.getByName(domain);
            if (address != null) {
                return address.getHostAddress();
            }
        } catch (UnknownHostException e) {
            logger.warn(e.getMessage(), e);
        }

        return fallback;
    }
}
