/*
 * Wraps another X509TrustManager and forwards every call unchanged, so the wrapped manager alone
 * decides which certificate chains pass and which throw CertificateException.
 */
package com.sydelix.lcm.net.http;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Hands every check on to the trust manager it is given.
 */
public class LCMTrustManager implements X509TrustManager {
    /**
     * Set once in the constructor and read by every check, so it must not be null.
     */
    private final X509TrustManager delegate;

    public LCMTrustManager(X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
