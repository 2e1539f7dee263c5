/*
 * Exposes to H5 pages, through the JavaScript bridge, HTTP or socket requests, file downloads into
 * the app's private cache folder, and a check for whether a downloaded file exists.
 * httpOrHttpsRequest chooses between the direct HTTP path (PbAsyncHttpConnection) and the socket
 * path (PbBindAccountManager) on every call. Each accepted request takes a number from a
 * process-wide counter and returns it at once. The outcome arrives later as a Message on
 * getHandler(): what 3001 carries base64 content, and what 3002 carries an error code and message.
 * Every entry point first checks hasPermission() and returns -1 or false when it fails.
 */
package com.galrero.h5browser.engine.impl;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.interfaces.ws.PbHostnameVerifierInterceptor;
import com.galrero.h5browser.engine.interfaces.ws.PbTrustManagerInterceptor;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;
import com.galrero.uimanager.data.melvador.interfaces.PbCloudRequestInterface;
import com.galrero.uimanager.data.tools.BaseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 云服务器实现
 *
 */
public class PbWSImpl extends PbBaseModule implements WSInterface {
    private final String logTag = "PbWebService";

    /**
     * Static, so numbers stay unique across all instances; incrementAndGet makes the first number
     * 1, which keeps request numbers apart from the -1 rejection value.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(0);

    public static long start = 0;

    /**
     * hostname verifier
     */
    private PbHostnameVerifierInterceptor hostnameVerifierInterceptor = null;
    /**
     * TrustManager interceptor
     */
    private PbTrustManagerInterceptor trustManagerInterceptor = null;

    /**
     * The engine passed to the base class supplies engine.activity, which webServiceRequest uses
     * to reach the UI thread.
     */
    public PbWSImpl(PbEngine engine) {
        super(engine);
    }


    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        return PbMODULE_NAME.WS;
    }


    /**
     * 文件下载
     *
     * @param fileURL    文件下载地址
     * @param folderName 保存的文件夹路径
     */
    private void downloadFile(final String fileURL, final String folderName) {
        // fileName只取最后的文件名，省略类似服务器端目录部分
        final String fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1);

        PbAsyncHttpConnection conn = new PbAsyncHttpConnection();
        conn.get(null, fileURL, null, null, new PbBinaryHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0) {
                // H5 already received 0 from httpOrHttpsDownload, so a failure here is visible
                // only in the log.
                PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Failure!");
            }

            @Override
            public void onSuccess(byte[] bytes) {
                // Same base folder (<filesDir>/cache) and layout as downloadFileExist, so both
                // resolve a name to the same file.
                String basePath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "cache";
                String savePath = basePath;
                if (!TextUtils.isEmpty(folderName)) {
                    savePath = savePath + File.separator + folderName;
                } else {
                    // With no folderName the final path gets a doubled separator, which File's
                    // path normalisation collapses.
                    savePath = savePath + File.separator;
                }

                File file = new File(savePath + File.separator + fileName);
                // The canonical check rejects a folderName or fileName holding ".." that would
                // resolve outside the cache folder, e.g. folderName "../shared_prefs"; nothing is
                // written then.
                if (!isInsideDirectory(new File(basePath), file)) {
                    PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- invalid path");
                    return;
                }

                // 目录不存在时创建目录
                File dir = new File(savePath);
                // The mkdirs result is ignored; if it fails, FileOutputStream throws
                // FileNotFoundException, which the catch below logs.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                FileOutputStream outputStream = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    // FileOutputStream opens in non-append mode, so an existing file of the same
                    // name is overwritten rather than extended.
                    outputStream = new FileOutputStream(file);
                    // A null or empty body leaves an empty file on disk, which downloadFileExist
                    // will still report as present.
                    if (bytes != null && bytes.length > 0) {
                        outputStream.write(bytes);
                        outputStream.flush();
                    }

                } catch (FileNotFoundException e) {
                    PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- FileNotFoundException");
                } catch (IOException e) {
                    PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- IOException");
                } finally {
                    // Closing in finally releases the file handle even when the write threw.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- IOException");
                    }
                }
            }

        }, false);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops a sibling such as ".../cache2/x" from matching base ".../cache", and a target equal to
     * the base itself returns false. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Turns a JSON object text such as {"X-Id":5} into a header map {"X-Id"="5"}; empty input or a
     * null parse gives an empty map. Non-object JSON raises ClassCastException, which
     * requestByHttp's catch reports as a 3002 failure.
     */
    private HashMap<String, String> parseHeaders(String reqHead) {
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(reqHead)) {
            JSONObject map = (JSONObject) JSONValue.parse(reqHead);
            if (map != null) {
                Set<String> keys = map.keySet();
                for (Object key : keys) {
                    if (key instanceof String) {
                        Object value = map.get(key);
                        PbLog.d(logTag, " get basic header. key:" + key + " value:" + value);
                        headers.put((String) key, value.toString());
                    }
                }
            }
        }

        return headers;
    }


    /**
     * Any exception is swallowed, so malformed postData sends an empty parameter set instead of
     * failing. Values are stringified by concatenation, e.g. {"a":1,"b":null} gives a="1",
     * b="null".
     */
    private PbRequestParams parseParams(String postData) {
        PbRequestParams params = new PbRequestParams();

        try {
            JSONObject map = (JSONObject) JSONValue.parse(postData);
            if (map != null) {
                Set<Map.Entry<String, Object>> entries = map.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    params.put(entry.getKey(), "" + entry.getValue());
                }
            }
        } catch (Exception e) {

        }

        return params;
    }

    /**
     * Each request gets its own handler closing over requestNO, so concurrent responses are routed
     * back under the right number.
     */
    private PbAsyncHttpResponseHandler createResponseHandler(final int requestNO) {
        PbAsyncHttpResponseHandler result = new PbAsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // The message falls back from the response body to the exception message, then to
                // a fixed text, so H5 never receives an empty errMsg.
                if (TextUtils.isEmpty(content)) {
                    content = error.getMessage();
                    if (TextUtils.isEmpty(content)) {
                        content = "网络异常！";
                    }
                }
                PbLog.d(logTag, "on onFailure:" + content);
                sendFailMessageToNative("" + requestNO, 3002, content);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                PbLog.d(logTag, "on Success:" + content);
                sendSuccMessageToNative("" + requestNO, 3001, content);
            }
        };
        return result;
    }

    /**
     * Read on every call, so a change of this flag takes effect from the next request.
     */
    private boolean useSocketRequest() {
        return PbJYDataManager.getInstance().isSupportTJD();
    }

    private String removeBaseUrl(String url) {
        PbLog.d(logTag, "removeBaseUrl. org:" + url);
        String baseServerUrl = PbGlobalData.getInstance().getMelvaDorUrl();
        if (TextUtils.isEmpty(baseServerUrl)) {
            return baseServerUrl;
        }

        if (url.startsWith(baseServerUrl)) {
            url = url.substring(baseServerUrl.length());
        }
        PbLog.d(logTag, "removeBaseUrl. after removed:" + url);
        return url;
    }

    /**
     * Returns -1 before a number is taken when permission is missing or postContentType is neither
     * 0 (raw body) nor 1 (form params); otherwise it returns the request number while the call is
     * still in flight.
     */
    private int requestByHttp(String url, String methodFromH5, String postData, int postContentType, String reqHead) {
        if (!hasPermission()) {
            return -1;
        }

        if (postContentType != 0 && postContentType != 1) {
            return -1;
        }
        PbLog.d(PbBindAccountManager.TAG, "requestByHttp. url:" + url + " method:" + methodFromH5 + " postData:" + postData + " reqHead:" + reqHead);

        // Taken only after validation, so rejected calls never use up a number.
        int requestNO = requestCounter.incrementAndGet();

        // 原文本串请求
        String postDataWithContentType = "application/json";
        // The content type matters only for raw-body POST and PUT. Form-encoded POST and PUT go
        // through parseParams and send no reqHead headers, and GET ignores postData.
        if (postContentType == 1) {
            postDataWithContentType = "application/x-www-form-urlencoded";
        }

        try {
            PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
            if ("get".equalsIgnoreCase(methodFromH5)) {
                connection.get(url, parseHeaders(reqHead), createResponseHandler(requestNO));
            } else if ("post".equalsIgnoreCase(methodFromH5)) {
                if (postContentType == 1) {
                    // PARAMS请求
                    connection.post(url, parseParams(postData), createResponseHandler(requestNO));
                } else {
                    connection.post(PbGlobalData.getInstance().getContext(), url, parseHeaders(reqHead), postData,
                            postDataWithContentType, createResponseHandler(requestNO));
                }
            } else if ("put".equalsIgnoreCase(methodFromH5)) {
                if (postContentType == 1) {
                    // PARAMS请求
                    connection.put(url, parseParams(postData), createResponseHandler(requestNO));
                } else {
                    connection.put(PbGlobalData.getInstance().getContext(), url, parseHeaders(reqHead), postData,
                            postDataWithContentType, createResponseHandler(requestNO));
                }
            } else if ("delete".equalsIgnoreCase(methodFromH5)) {
                connection.delete(PbGlobalData.getInstance().getContext(), url, parseHeaders(reqHead), createResponseHandler(requestNO));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Synchronous failures are reported through the same 3002 message, so H5 still gets a
            // result for the number returned below.
            sendFailMessageToNative(String.valueOf(requestNO), 3002, e.getMessage());
        }

        PbLog.d(logTag, " send request. url:" + url + " method:" + methodFromH5 + " post data:" + postData
                + " content type:" + postContentType + " reqHead:" + reqHead);
        PbLog.d(logTag, " requestNO:" + requestNO);

        return requestNO;
    }

    /**
     * Applies the same validation and numbering as requestByHttp. postContentType is only
     * validated here; the raw postData and reqHead strings go to PbBindAccountManager, which
     * reports back through the callback.
     */
    private int requestBySocket(String url, String methodFromH5, String postData, int postContentType, String reqHead) {
        if (!hasPermission()) {
            return -1;
        }

        if (postContentType != 0 && postContentType != 1) {
            return -1;
        }

        final int requestNO = requestCounter.incrementAndGet();
        String removedUrl = removeBaseUrl(url);
        // The socket path takes the method in upper case, e.g. "post" becomes "POST".
        String method = methodFromH5.toUpperCase();
        PbLog.d(PbBindAccountManager.TAG, "requestBySocket. url:" + url + " \n after removed base server url:" + removedUrl
                + " method:" + methodFromH5 + " postData:" + postData + " reqHead:" + reqHead);

        // onTimeOut and isServerErrorKeepSilent keep the interface's default behaviour
        PbCloudRequestInterface callback = new PbCloudRequestInterface() {
            @Override
            public void onDisconnect() {
                PbLog.d(logTag, "onDisconnect.");
                // sendDisConnectMessageToNative ignores errInfo, so H5 sees errCode -998 with an
                // empty errMsg, while onStop below yields -999 with the text.
                sendDisConnectMessageToNative("" + requestNO, 3002, "云服务器连接失败，请稍后重试");
            }

            @Override
            public void onReturn(JSONObject content) {
                // The reply object is serialised back to JSON text, and sendSuccMessageToNative
                // then base64-encodes it.
                String contentString = content.toJSONString();
                PbLog.d(logTag, "on Success:" + contentString);
                sendSuccMessageToNative("" + requestNO, 3001, contentString);
            }

            @Override
            public void onStop() {
                PbLog.d(logTag, "onStop.");
                sendFailMessageToNative("" + requestNO, 3002, "云服务器连接失败，请稍后重试");
            }

            @Override
            public boolean isProcessServerError() {
                return false;
            }
        };

        PbBindAccountManager.getInstance().submitSocketRequest(removedUrl, method, postData, reqHead, callback);

        return requestNO;
    }


    /**
     * 0 means the download was started, not that it finished; -1 means no permission.
     */
    @JavascriptInterface
    @Override
    public int httpOrHttpsDownload(String url, String folderName) {
        if (!hasPermission()) {
            return -1;
        }

        downloadFile(url, folderName);
        return 0;
    }

    @JavascriptInterface
    @Override
    public boolean downloadFileExist(String folderName, String fileName) {
        if (!hasPermission()) {
            return false;
        }

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        boolean result = false;

        String basePath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + "cache";
        String savePath = basePath;
        if (!TextUtils.isEmpty(folderName)) {
            savePath = savePath + File.separator + folderName + File.separator + fileName;
        } else {
            savePath = savePath + File.separator + fileName;
        }

        File file = new File(savePath);
        // The same containment rule as the download keeps H5 from probing paths outside the cache
        // folder.
        if (!isInsideDirectory(new File(basePath), file)) {
            return false;
        }
        result = file.exists();

        return result;
    }

    @JavascriptInterface
    @Override
    public int httpOrHttpsRequest(String url, String methodFromH5, String postData, int postContentType, String reqHead) {
        // Both paths return a request number and answer through the same handler messages, so H5
        // handles results the same way either way.
        if (useSocketRequest()) {
            return requestBySocket(url, methodFromH5, postData, postContentType, reqHead);
        } else {
            return requestByHttp(url, methodFromH5, postData, postContentType, reqHead);
        }
    }

    @JavascriptInterface
    @Override
    public int webServiceRequest(final String url, final String methodFromH5, final String postData, final int postContentType, final String reqHead) {
        if (PbHttpUtils.bShowToastForSSLVerify) {
            try {
                engine.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PbGlobalData.getInstance().getContext(), "H5 call webServiceRequest, url=" + url, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
            }
        }

        return requestByHttp(url, methodFromH5, postData, postContentType, reqHead);
    }


    @Override
    public void setNameVerifierIntercepter(PbHostnameVerifierInterceptor interceptor) {
        // A null argument is ignored, so any interceptor set earlier stays in place.
        if (interceptor == null) {
            // custom intercepter must not be null
            return;
        }
        hostnameVerifierInterceptor = interceptor;
    }

    @Override
    public void setTrustManagerIntercepter(PbTrustManagerInterceptor interceptor) {
        if (interceptor == null) {
            // custom intercepter must not be null
            return;
        }
        trustManagerInterceptor = interceptor;
    }

    /**
     * With no handler the result is silently dropped. Otherwise the Bundle holds requestNO, jData
     * (empty here), errCode "-999" and errMsg, and msg.what is the event code (3002 from callers
     * in this class).
     */
    public void sendFailMessageToNative(String requestNO, int eventType, String errInfo) {
        if (getHandler() == null) {
            return;
        }
        Message msg = getHandler().obtainMessage();
        msg.what = eventType;
        Bundle b = new Bundle();
        b.putString("requestNO", requestNO);
        b.putString("jData", "");
        b.putString("errCode", "-999");
        b.putString("errMsg", errInfo);
        msg.setData(b);
        msg.sendToTarget();
    }

    public void sendDisConnectMessageToNative(String requestNO, int eventType, String errInfo) {
        if (getHandler() == null) {
            return;
        }
        Message msg = getHandler().obtainMessage();
        msg.what = eventType;
        Bundle b = new Bundle();
        b.putString("requestNO", requestNO);
        // jData is stored with putSerializable but holds a String, so a receiver can still read it
        // with getString.
        b.putSerializable("jData", "");
        b.putString("errCode", "-998");
        b.putString("errMsg", "");
        msg.setData(b);
        msg.sendToTarget();
    }

    /**
     * Success carries the body base64-encoded in jData with an empty errCode, so the receiver must
     * decode jData before parsing it.
     */
    public void sendSuccMessageToNative(String requestNO, int eventType, String content) {
        if (getHandler() == null) {
            return;
        }
        Message msg = getHandler().obtainMessage();
        msg.what = eventType;
        Bundle b = new Bundle();
        b.putString("requestNO", requestNO);
        b.putString("jData", BaseUtils.base64encode(content));
        b.putString("errCode", "");
        b.putString("errMsg", "");
        msg.setData(b);
        msg.sendToTarget();
    }
}
