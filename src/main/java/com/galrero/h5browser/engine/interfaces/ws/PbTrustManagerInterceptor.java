/*
 * Mirrors X509TrustManager, but the check methods declare no CertificateException, so rejection
 * needs unchecked exceptions.
 */
package com.galrero.h5browser.engine.interfaces.ws;

import java.security.cert.X509Certificate;

public interface PbTrustManagerInterceptor {

    public void checkServerTrusted(X509Certificate[] chain, String authType);

    public void checkClientTrusted(X509Certificate[] chain, String authType);

    public X509Certificate[] getAcceptedIssuers();

}
