/*
 * Wraps a platform certificate and gives its subject as an X509Principal built from the RFC 2253
 * name string, or null when the certificate has no subject principal.
 */
package com.draratro.linear;

/**
 * A peer's certificate.
 */
public class X509Certificate {

	private final java.security.cert.X509Certificate certificate;

	X509Certificate(java.security.cert.X509Certificate certificate) {
		this.certificate = certificate;
	}

	public X509Principal getSubject() {
		if (certificate.getSubjectX500Principal() == null) {
			return null;
		}
		return new X509Principal(certificate.getSubjectX500Principal().getName());
	}

}
