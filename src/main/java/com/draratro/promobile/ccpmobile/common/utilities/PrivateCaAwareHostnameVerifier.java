/*
 * Accepts a hostname when the wrapped verifier accepts it. Otherwise it accepts the hostname only
 * when the peer chain verifies against the private root CA and OkHttp's standard check matches the
 * hostname to the certificate names.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * ホスト名の検証。元の検証に通らない場合も、証明書がプライベート CA で署名され、ホスト名がその証明書の名前と一致すれば受け入れる
 */
public class PrivateCaAwareHostnameVerifier implements HostnameVerifier {

    private final HostnameVerifier delegate;

    public PrivateCaAwareHostnameVerifier(HostnameVerifier delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // A null delegate goes straight to the private CA path.
        if (delegate != null && delegate.verify(hostname, session)) {
            return true;
        }
        try {
            Certificate[] peer = session.getPeerCertificates();
            X509Certificate[] chain = new X509Certificate[peer.length];
            for (int i = 0; i < peer.length; i++) {
                // Non-X.509 entries become null slots, so the chain keeps its length and order for
                // verifyByPrivateRootCa.
                chain[i] = peer[i] instanceof X509Certificate ? (X509Certificate) peer[i] : null;
            }
            return PrivateCaSslUtil.verifyByPrivateRootCa(chain)
                    && OkHostnameVerifier.INSTANCE.verify(hostname, session);
        } catch (SSLPeerUnverifiedException e) {
            // A session without authenticated peer certificates is rejected.
            return false;
        }
    }
}
