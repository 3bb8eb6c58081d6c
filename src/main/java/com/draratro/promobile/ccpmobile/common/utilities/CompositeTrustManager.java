/*
 * Combines several X509 trust managers so that a chain passes when any one of them accepts it. The
 * managers are tried in list order and checking stops at the first success. If every manager
 * rejects the chain, the last rejection is rethrown, and an empty list fails with a generic
 * exception. The accepted issuers are the issuers of all delegates, concatenated.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * 複数のトラストマネージャーをまとめる。いずれか一つが信頼すれば証明書チェーンを信頼する
 */
public class CompositeTrustManager implements X509TrustManager {

    private final List<X509TrustManager> trustManagers;

    public CompositeTrustManager(List<X509TrustManager> trustManagers) {
        // Copies the list so that later changes to the caller's list do not alter which managers
        // are consulted.
        this.trustManagers = new ArrayList<>(trustManagers);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException last = null;
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkClientTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                // Keeps only the most recent failure; earlier failures are discarded.
                last = e;
            }
        }
        throw last != null ? last : new CertificateException("no trust manager");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        CertificateException last = null;
        for (X509TrustManager trustManager : trustManagers) {
            try {
                trustManager.checkServerTrusted(chain, authType);
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        throw last != null ? last : new CertificateException("no trust manager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> issuers = new ArrayList<>();
        for (X509TrustManager trustManager : trustManagers) {
            // Issuers that appear in more than one delegate are kept as duplicates.
            for (X509Certificate issuer : trustManager.getAcceptedIssuers()) {
                issuers.add(issuer);
            }
        }
        return issuers.toArray(new X509Certificate[0]);
    }
}
