/*
 * Mirrors the signature of HostnameVerifier.verify, returning whether a hostname matches its
 * session.
 */
package com.galrero.h5browser.engine.interfaces.ws;

import javax.net.ssl.SSLSession;

public interface PbHostnameVerifierInterceptor {

    public boolean verify(String hostname, SSLSession session);

}
