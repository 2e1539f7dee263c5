/*
 * HTTPS variant of BaseHttpBuilder that opens HttpsURLConnection objects and manages their
 * hostname verifier and SSL socket factory. A verifier or factory passed by the caller is stored
 * in a field and applied at once to the inherited httpConn. setupSecurityMethods later installs
 * defaults only for whichever of the two was never set. The setters ignore null arguments, so an
 * earlier value stays in place.
 */
package com.galrero.uimanager.data.melvador.httputils;

import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpsBuilder extends BaseHttpBuilder<HttpsURLConnection> {

    private SSLSocketFactory ssl;
    private HostnameVerifier verifier;

    public HttpsBuilder(String url) {
        super(url);
    }

    public HttpsBuilder(String url, Map<String, String> getParams) {
        super(url, getParams);
    }

    @Override
    public HttpsURLConnection getHttpConn(String url) throws IOException {
        URL realUrl = new URL(url);
        return ((HttpsURLConnection) realUrl.openConnection());
    }

    /**
     * This dereferences the inherited httpConn directly, so that connection must already be
     * non-null when the setter is called.
     */
    public HttpsBuilder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        if (hostnameVerifier == null) {
            return this;
        }
        verifier = hostnameVerifier;
        httpConn.setHostnameVerifier(hostnameVerifier);
        return this;
    }

    public HttpsBuilder setSSlSocketFactory(SSLSocketFactory sslSocketFactory) {
        if (sslSocketFactory == null) {
            return this;
        }
        ssl = sslSocketFactory;
        httpConn.setSSLSocketFactory(sslSocketFactory);
        return this;
    }


    @Override
    public void setupSecurityMethods(HttpsURLConnection httpConn)  throws Exception{
        if (verifier == null) {
            // The lambda looks up the default verifier when verification runs, not when this line
            // runs.
            httpConn.setHostnameVerifier((s, sslSession) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession));
        }
        // Each call builds a fresh SSLContext, so connections do not share a factory made here.
        if (ssl == null) {
            SSLContext sslContext = SSLContext.getInstance("SSL");      // 创建SSLContext对象，使用系统默认的信任管理器初始化
            sslContext.init(null, null, new SecureRandom());
            httpConn.setSSLSocketFactory(sslContext.getSocketFactory());
        }

    }

    @Override
    public boolean isDoInput() {
        return true;
    }
}
