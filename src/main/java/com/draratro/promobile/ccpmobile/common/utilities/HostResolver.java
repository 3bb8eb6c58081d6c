/*
 * Turns a host name into its IP address text, returning the caller's fallback when the name can't
 * be resolved.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * ホスト名をIPアドレスに変換
 */
public abstract class HostResolver {
    private static final Logger logger = LoggerFactory.getLogger(HostResolver.class);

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
