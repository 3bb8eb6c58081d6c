/*
 * Checks an FTPS server's TLS session against the host name fixed at construction, delegating to
 * the platform's default HTTPS hostname verifier and logging any failure with that host.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class FtpsHostnameVerifier implements HostnameVerifier {
    final private static Logger log = LoggerFactory.getLogger(FtpsHostnameVerifier.class);

    final private String mHostname;

    public FtpsHostnameVerifier(final String hostname) {
        mHostname = hostname;
    }

    /**
     * Ignores the hostname argument and checks the session against mHostname, the configured host.
     */
    private boolean prVerify(final String hostname, final SSLSession session) {
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hv.verify(mHostname, session);
    }


    @Override
    public boolean verify(final String hostname, final SSLSession session) {
        final boolean success = prVerify(hostname, session);
        if(!success) {
            log.error("Hostname Verify Failed. " + mHostname);
        }
        return success;
    }
}
