/*
 * Static helpers that build HTTP or HTTPS connection builders for a URL and run GET or POST
 * requests off the main thread. The async methods get a builder from getHttpConn, apply headers
 * and an optional connect timeout, and run the request inside an RxJava source.
 * subscribeToListener runs that source on the computation scheduler and delivers the response
 * string, or a failure, to the listener on the Android main thread. checkSSLCertificate checks a
 * server chain against locally held certificates from PbGlobalData, and showVerifyToast reports
 * its progress when both static fields sContext and bShowToastForSSLVerify are set. closeStream
 * and the IP checks are standalone helpers.
 */
package com.galrero.uimanager.data.melvador.httputils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.cloud.PbCloudDataTool;
import com.galrero.uimanager.data.PbGlobalData;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import net.minidev.json.JSONObject;

/**
 * 描    述： 基于HttpURLConnection 封装的 Http 相关方法的工具类。
 */
public final class PbHttpUtils
{
    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private PbHttpUtils() { };

    /**
     * Activity used only by showVerifyToast to post toasts on its UI thread; while it is null, no
     * toast is shown.
     */
    public static Activity sContext;
    /**
     * When true, checkSSLCertificate progress messages are shown as short toasts; it has no effect
     * on whether verification passes.
     */
    public static boolean bShowToastForSSLVerify;

    /**
     * 功能：异步发送Get 请求
     * @param strUrl 网址
     * @param connectTimeoutMilliSeconds 超时时间 毫秒
     * @param listener 监听
     */
    public static void asyncHttpGet(String strUrl, int connectTimeoutMilliSeconds, IOnHttpRespond listener) {
        // A null header map skips the header loop in the full overload.
        asyncHttpGet(strUrl, null, connectTimeoutMilliSeconds, listener);
    }

    /**
     * 功能：发送带请求头的Get请求
     */
    public static void asyncHttpGet(final String strUrl, final Map<String, String> headMap, final int connectTimeoutMilliSeconds, final IOnHttpRespond listener){
        PbLog.d("==>http:get " + strUrl);
        // This lambda runs on a computation thread once subscribeToListener subscribes, so the
        // blocking request stays off the main thread; any exception thrown here, including the one
        // from a null builder when getHttpConn rejects the URL, reaches the listener's onError
        // instead.
        subscribeToListener(listener, e -> {
            BaseHttpBuilder httpBuilder = getHttpConn(strUrl);
            if (headMap != null) {
                Iterator<String> iterator = headMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    httpBuilder.setRequestProperty(key, headMap.get(key));
                }
            }
            // -1 keeps the connection's default connect timeout; only the connect timeout is set
            // here, never a read timeout.
            if (-1 != connectTimeoutMilliSeconds) {
                httpBuilder.getHttpConn().setConnectTimeout(connectTimeoutMilliSeconds);
            }
            String getResult = httpBuilder.get(null);
            PbLog.d("==>http:get result:" + getResult);
            // The single result is emitted and the source completes, so the listener's success
            // callback runs at most once per request.
            e.onNext(getResult);
            e.onComplete();
        });
    }

    /**
     * 功能：携带消息头异步发送Post请求
     * @param strUrl 网址
     * @param paramMap 发送消息体参数数据
     * @param headMap 消息头
     * @param listener 监听
     */
    public static void asyncHttpPost(String strUrl, Map<String, String> paramMap, Map<String, String> headMap, IOnHttpRespond listener) {
        // -1 tells the full overload to leave the connect timeout at its default.
        asyncHttpPost(strUrl, paramMap, headMap, -1, listener);
    }

    /**
     * 功能：异步发送Post请求
     * @param strUrl 网址
     * @param paramMap 请求参数 消息体
     * @param listener 监听
     */
    public static void asyncHttpPost(String strUrl, Map<String, String> paramMap, IOnHttpRespond listener) {
        // Passes no headers and, through the next overload, the default timeout.
        asyncHttpPost(strUrl, paramMap, null, listener);
    }

    /**
     * 功能：发送带请求头的Post请求
     */
    public static void asyncHttpPost(final String strUrl, final Map<String, String> param, final Map<String, String> headMap, final int timeOutMilliSeconds, final IOnHttpRespond listener){
        PbLog.d("==>http:post " + strUrl);
        subscribeToListener(listener, e -> {
            // The same parameter map is handed to the builder here and is serialized below as the
            // JSON body.
            BaseHttpBuilder httpBuilder = getHttpConn(strUrl, param);
            if (headMap != null) {
                Iterator<String> iterator = headMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    httpBuilder.setRequestProperty(key, headMap.get(key));
                }
            }
            if (-1 != timeOutMilliSeconds) {
                httpBuilder.getHttpConn().setConnectTimeout(timeOutMilliSeconds);
            }
            // The body is the parameter map wrapped as a JSON object, matching the
            // application/json Content-Type that getHttpConn sets.
            String postResult = httpBuilder.post(new JSONObject(param), null);
            PbLog.d("==>http:post result:" + postResult);
            e.onNext(postResult);
            e.onComplete();
        });
    }


    /**
     * 功能：客户端回调
     * @param listener 监听
     * @param source 请求数据源
     */
    private static void subscribeToListener(IOnHttpRespond listener, ObservableOnSubscribe<String> source) {
        // Results are delivered on the main thread, so listener callbacks may touch views; with
        // delayError false an error is passed on without waiting for queued items, and 100 is the
        // observeOn buffer size.
        Observable.create(source)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(
                        (Consumer<String>) s -> {
                            if (listener != null) {
                                // The response string is passed as both the first and the third
                                // argument, with 1 between them.
                                listener.onMsgReceived(s, 1, s);
                            }
                        },
                        (Consumer<Throwable>) throwable -> {
                            throwable.printStackTrace();
                            if (listener != null) {
                                // The listener receives a fresh Exception with no message or
                                // cause; the original throwable is only printed.
                                listener.onError(new Exception());
                            }
                        }
                );
    }

    /**
     * 功能：获取Http 或 Https连接
     */
    public static BaseHttpBuilder getHttpConn(String url) {
        return getHttpConn(url, null);
    }

    /**
     * 功能：获取Http
     */
    public static BaseHttpBuilder getHttpConn(String url, Map<String, String> param) {
        // A null or empty URL, or any scheme other than http or https, yields null, so callers
        // must check the result.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.replace("//", "/");
        try {
            // An https URL does not match here, because its fifth character is s rather than a
            // colon.
            if (url.startsWith("http:")) {
                url = url.replace("http:/", "http://");
                BaseHttpBuilder<HttpURLConnection> httpBuilder = new HttpBuilder(url, param);
                httpBuilder.setRequestProperty("Content-Type", "application/json");
                return httpBuilder;
            } else if (url.startsWith("https:")) {
                url = url.replace("https:/", "https://");
                BaseHttpBuilder<HttpsURLConnection> httpsBuilder = new HttpsBuilder(url, param);
                httpsBuilder.setRequestProperty("Content-Type", "application/json");
                return httpsBuilder;
            }
        } catch (Exception e) {
            // A failure while building is printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 功能： 获取Http 或 Https连接
     */
    public static BaseHttpBuilder getAuthHttpConn(String url) {
        // The builder, which is null for a rejected URL, is handed to PbCloudDataTool to add the
        // cloud authentication header.
        BaseHttpBuilder builder = getHttpConn(url);
        return PbCloudDataTool.addCloudAuthHeader(builder);
    }

    /**
     * 功能： 获取Http 或 Https连接
     */
    public static BaseHttpBuilder getAuthHttpConn(String url, boolean bNeedAuthHeader) {
        BaseHttpBuilder builder = getHttpConn(url);
        // Without the flag, this returns exactly what getHttpConn(url) returns.
        if (bNeedAuthHeader) {
            return PbCloudDataTool.addCloudAuthHeader(builder);
        }
        return builder;
    }

    /**
     * 功能： 获取Http
     */
    public static BaseHttpBuilder getAuthHttpConn(String url, String propertyName, String propertyVal) {
        BaseHttpBuilder builder = getAuthHttpConn(url);
        // The extra property is added only after the auth header step; a null builder ends the
        // call here.
        if (builder == null) {
            return null;
        }
        builder.setRequestProperty(propertyName, propertyVal);
        return builder;
    }

    /**
     * 功能： 判断字符串是否是合法的IPV4地址
     */
    public static boolean isValidIPV4ByJDK(String ipString) {
        try {
            InetAddress ia = Inet4Address.getByName(ipString);
            return ia.getHostAddress().equals(ipString);
        } catch (Exception ex) {
            // Any lookup failure, such as an unknown host, counts as invalid.
            return false;
        }
    }

    /**
     * 功能： 判断字符串是否是合法的IPV6地址
     */
    public static boolean isValidIPV6ByJDK(String ipString) {
        try {
            InetAddress ia = Inet6Address.getByName(ipString);
            // Same exact-text comparison as the IPv4 check, so the input must already be written
            // the way getHostAddress prints it.
            return ia.getHostAddress().equals(ipString);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 功能： 关闭流
     */
    public static void closeStream(Object... cStream)
    {
        // A null array, which is also what a single null argument produces, or no arguments at
        // all, does nothing.
        if (cStream==null || cStream.length<1) {
            return;
        }
        for (Object obj : cStream) {
            if (obj==null) {
                continue;
            }
            if (obj instanceof Closeable) {
                try
                {
                    ((Closeable)obj).close();
                }
                catch (IOException e)
                {
                    // A close failure is printed and the loop goes on, so one failing stream does
                    // not stop the rest from being closed.
                    e.printStackTrace();
                }
            }
            // Connections are released with disconnect rather than close.
            if (obj instanceof HttpURLConnection) {
                ((HttpURLConnection)obj).disconnect();
            }
        }
    }

    /**
     * Null and size zero are both treated as empty.
     */
    public static boolean isEmpty(Map t) {
        return t==null || t.size() == 0;
    }

    public static boolean isEmpty(List t) {
        return t==null || t.size() == 0;
    }

    /**
     * 功能： 校验服务端证书
     */
    public static void checkSSLCertificate(X509Certificate[] certs) {
        // Checks run only when PbGlobalData reports the flag as 1, compared case-insensitively;
        // any other value, including empty, returns without checking.
        String isCertificate = PbGlobalData.getInstance().getIsCertificate();
        showVerifyToast("call checkSSLCertificate isCertify="+isCertificate);
        if(!TextUtils.isEmpty(isCertificate) && isCertificate.equalsIgnoreCase("1")){
            ArrayList<X509Certificate> x509CertificateArrayList = PbGlobalData.getInstance().getServerCertList();
            // With no local certificates there is nothing to match against, so any server chain is
            // accepted.
            if (x509CertificateArrayList ==null || x509CertificateArrayList.isEmpty()) {
                PbLog.d("checkSSLCertificate localCertList is null or empty, so not need verify");
                return;
            }
            showVerifyToast("call checkSSLCertificate localCertList size="+x509CertificateArrayList.size());
            if (certs == null) {
                PbLog.d("check server x509Certificates is null");
                // Failures are signalled with the unchecked IllegalArgumentException rather than a
                // CertificateException, so that is the type callers see.
                throw new IllegalArgumentException("checkSSLCertificate server x509Certificates is null");
            }

            if (certs.length <= 0) {
                PbLog.d("check server x509Certificates is empty");
                throw new IllegalArgumentException("checkSSLCertificate server x509Certificates is empty");
            }
            showVerifyToast("call checkSSLCertificate server x509Certificates size="+certs.length);
            boolean serverVerifySuccess = false;
            // The chain is walked from index 0 upward and stops at the first certificate that a
            // local key verifies; for a chain of leaf and intermediate with only the root stored
            // locally, index 0 fails the local check, then index 1 checks the leaf against the
            // intermediate's key and the intermediate against the root's key, and succeeds.
            for (int i = 0; i < certs.length; i++) {
                PbLog.d("checkSSLCertificate server cert index=" + i);
                X509Certificate serverCert = certs[i];
                boolean serverCertVerifySuccess = false;

                boolean serverCertValid = false;

                try {
                    serverCert.checkValidity();
                    serverCertValid = true;
                } catch (CertificateExpiredException e) {
                    PbLog.d("checkValidity CertificateExpiredException");
                } catch (CertificateNotYetValidException e) {
                    PbLog.d("checkValidity CertificateNotYetValidException");
                }

                if (!serverCertValid) {
                    // An expired or not-yet-valid certificate ends the walk, and since a success
                    // would already have left the loop, this always ends in failure.
                    break;
                }

                if (i > 0) {
                    try {
                        // Each certificate after the first must have signed the one before it, so
                        // a broken link also ends the walk as a failure.
                        certs[i - 1].verify(serverCert.getPublicKey());
                    } catch (Exception e) {
                        PbLog.d("checkSSLCertificate chain link fail index=" + i);
                        break;
                    }
                }

                // Null local entries are skipped, and the first local key that verifies the server
                // certificate's signature is enough.
                for (int j = 0; j < x509CertificateArrayList.size(); j++) {
                    PbLog.d("checkSSLCertificate local cert index=" + j);
                    X509Certificate localCert = x509CertificateArrayList.get(j);
                    if (localCert == null) {
                        continue;
                    }
                    try {
                        serverCert.verify(localCert.getPublicKey());
                        serverCertVerifySuccess = true;
                        break;
                    } catch (InvalidKeyException e) {
                        PbLog.d("check verify InvalidKeyException");
                    } catch (NoSuchAlgorithmException e) {
                        PbLog.d("check verify NoSuchAlgorithmException");
                    } catch (NoSuchProviderException e) {
                        PbLog.d("check verify NoSuchProviderException");
                    } catch (SignatureException e) {
                        PbLog.d("check verify SignatureException");
                    } catch (CertificateException e) {
                        PbLog.d("check verify CertificateException");
                    } catch (Exception e) {
                        // Any other verification error moves on to the next local certificate.
                        PbLog.d("check verify Exception");
                    }
                }
                if (serverCertVerifySuccess) {
                    serverVerifySuccess = true;
                    break;
                }
            }
            // Reached either through a break on a validity or link failure, or by running out of
            // chain entries with no local match.
            if(!serverVerifySuccess){
                PbLog.d("check server x509Certificates verify fail");
                showVerifyToast("call checkSSLCertificate server x509Certificates verify fail");
                throw new IllegalArgumentException("check server x509Certificates verify fail");
            }
            PbLog.d("check server x509Certificates verify success");
            showVerifyToast("call checkSSLCertificate server x509Certificates verify success");
        }
    }

    private static void showVerifyToast(final String text){
        if(bShowToastForSSLVerify) {
            if (sContext != null) {
                // The toast is posted through runOnUiThread because Toast must be shown from the
                // UI thread and this method may be called off it.
                sContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
