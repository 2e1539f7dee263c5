/*
 * Wraps a single HttpURLConnection per instance and runs one GET, POST, PUT or DELETE request on
 * it, returning the body as a String or as bytes and also reporting it through an optional
 * listener. The constructor appends any query parameters to the URL, asks the subclass for the
 * connection through getHttpConn, and sets 20-second timeouts. Each request method follows the
 * same order: set method and output flag, run setupSecurityMethods for HTTPS, connect, write the
 * body, read status and message into the public fields, then read the body. The connection and
 * streams are handed to PbHttpUtils.closeStream in a finally block.
 */
package com.galrero.uimanager.data.melvador.httputils;

import android.text.TextUtils;

import com.galrero.pbkit.network.httputils.PbHttpResponseException;
import com.galrero.pbkit.network.httputils.PbSimpleHttpEntry;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import net.minidev.json.JSONObject;

/**
 * http访问请求处理结果
 *
 */
public abstract class BaseHttpBuilder<HTTPCONN extends HttpURLConnection> {
    /**
     * Created once in the constructor by the subclass's getHttpConn, then shared by every request
     * method, so method, headers and timeouts set on it apply to whichever request runs next.
     */
    public HTTPCONN httpConn;

    /** http访问的url */
    public String url;
    /** 访问url的结果 */
    public String result;
    /** http的响应码 */
    public int responseCode;
    /** http的响应消息 */
    public String responseMsg;
    public long connectTime;

    /**
     * Passes a null map, so concateGetParamFromMap returns "" and url is stored exactly as given.
     */
    public BaseHttpBuilder(String url) {
        this(url, null);
    }

    /**
     * Overrides the 20000 ms connect timeout set in the constructor; a zero or negative value, or
     * a null connection, leaves the current timeout unchanged.
     */
    public void setConnectTimeout (int time) {
        if (null != httpConn && time > 0) {
            httpConn.setConnectTimeout(time);
        }
    }

    /**
     * Returns this so header calls can be chained; headers only take effect if set before a
     * request method calls connect(), and a null httpConn makes this throw.
     */
    public BaseHttpBuilder setRequestProperty (String key, String value) {
        httpConn.setRequestProperty(key, value);
        return this;
    }

    /**
     * 构造方法
     *
     * @param url
     * @param getParamMap
     */
    public BaseHttpBuilder(String url, Map<String, String> getParamMap) {
        this.url = url + concateGetParamFromMap(getParamMap);
        try
        {
            // Runs during construction, before any subclass field initializers, so a getHttpConn
            // or isDoInput override must not depend on its own instance fields.
            httpConn = getHttpConn(this.url);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // Both timeouts are in milliseconds, so each is 20 seconds until setConnectTimeout changes
        // the connect timeout.
        httpConn.setReadTimeout(20000);
        httpConn.setConnectTimeout(20000);
        // doInput must be fixed before connect(), which is why the subclass decides it here rather
        // than in the request methods.
        httpConn.setDoInput(isDoInput());
    }

    /**
     * 是否使用Input流接收数据
     * @return 是 / 否
     */
    public abstract boolean isDoInput();

    /**
     * 获取连接
     *
     * @return
     */
    public abstract HTTPCONN getHttpConn(String url) throws Exception;

    /**
     * Hook that each request method calls only for HttpsURLConnection, after method and output
     * flag are set and before connect(); the base version does nothing, so a subclass overrides it
     * to change HTTPS settings.
     */
    public void setupSecurityMethods(HTTPCONN httpCONN) throws Exception
    {

    }

    /**
     * http的Get方式
     *
     * @return
     */
    public String get(IOnHttpRespond listener) {
        // Only get and getStream check the URL; an empty one returns null without any listener
        // callback.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        BufferedReader is = null;
        try {
            // Method and doOutput can only be changed before connect(), so they are set first; GET
            // sends no body.
            httpConn.setRequestMethod("GET");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }

            httpConn.setDoOutput(false);
            httpConn.connect();
            // Sends the request if needed and blocks until the status line arrives; the code and
            // message are kept in fields for getResponseCode and getResponseMsg.
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            // The status check lives inside this branch, so with a null listener a non-2xx status
            // is not rejected here; HttpURLConnection's getInputStream then throws for 4xx and
            // 5xx, which lands in the catch and returns null.
            if (null != listener) {
                listener.onResponse(responseCode, responseMsg, httpConn.getContentType());
                // Any status of 300 or more counts as failure: 200 and 204 go on to read the body,
                // while 304 or 404 give onResponse, then onError with the code and message, and a
                // null return.
                if (responseCode >= 300) {
                    listener.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }

            is = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = "";
            // readLine drops line terminators, so a body "a\nb" is joined into "ab"; callers never
            // see the original line breaks.
            while ((line = is.readLine()) != null) {
                builder.append(line);
            }
            // Stored so getResponse can return the last string body; onMsgReceived receives the
            // same text.
            result = builder.toString();
            if (null != listener) {
                listener.onMsgReceived(result, responseCode, responseMsg);
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure, including one thrown by a listener callback, is reported through
            // onError after onResponse may already have run, so a listener can see both.
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e);
            }
            return null;
        } finally {
            // Runs on every exit path, including the early return for a status of 300 or more.
            PbHttpUtils.closeStream(httpConn, is);
        }
    }

    /**
     * http的Get方式
     *
     * @return
     */
    public byte[] getStream(BytesHttpResponse listener) {
        // Same flow as get, but the body is collected as raw bytes and result is not updated.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream is = null;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            httpConn.setRequestMethod("GET");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.setDoOutput(false);
            httpConn.connect();
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (null != listener) {
                listener.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= 300) {
                    listener.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            is = httpConn.getInputStream();
            // The 4096-byte array is only a copy buffer; the full body accumulates in buffer
            // whatever its size.
            byte[] tmp = new byte[1024 * 4];
            int n;
            // read returns -1 at end of stream and may fill fewer than 4096 bytes, so only the
            // first n bytes are copied each pass.
            while ((n = is.read(tmp, 0, tmp.length)) != -1) {
                buffer.write(tmp, 0, n);
            }
            // An empty body gives a zero-length array, not null, so null from this method always
            // means an empty URL, an error status with a listener, or an exception.
            byte[] data = buffer.toByteArray();
            if (null != listener) {
                listener.onBytesReceived(data, responseCode, responseMsg);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e);
            }
            return null;
        } finally {
            PbHttpUtils.closeStream(httpConn, buffer, is);
        }
    }

    /**
     * http的post方式
     *
     * @param postBody http传递的内容体
     * @return http的post方式respond结果
     */
    public String post(String postBody, IOnHttpRespond listener) {
        BufferedReader br = null;
        BufferedOutputStream out = null;
        try {
            // doOutput must be true before connect() for getOutputStream to be allowed later.
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            // A null or empty body is not written, so the request goes out with no content;
            // otherwise getBytes uses the platform default charset.
            if (!TextUtils.isEmpty(postBody)) {
                out = new BufferedOutputStream(httpConn.getOutputStream());
                out.write(postBody.getBytes());
                out.flush();
            }
            // Read after the body is flushed, since asking for the status ends the request phase.
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (null != listener) {
                listener.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= 300) {
                    listener.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }

            InputStream in = httpConn.getInputStream();
            br = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            if (null != listener) {
                listener.onMsgReceived(result, responseCode, responseMsg);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e);
            }
            return null;
        } finally {
            PbHttpUtils.closeStream(br, out, httpConn);
        }
    }

    /**
     * http的post方式
     *
     * @param postBody http传递的内容体
     * @return http的post方式respond结果
     */
    public byte[] postStream(String postBody, BytesHttpResponse listener) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream br = null;
        BufferedOutputStream out = null;
        try {
            // Byte-returning twin of post(String, IOnHttpRespond); result is left unchanged.
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (!TextUtils.isEmpty(postBody)) {
                out = new BufferedOutputStream(httpConn.getOutputStream());
                out.write(postBody.getBytes());
                out.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (null != listener) {
                listener.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= 300) {
                    listener.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }

            br = httpConn.getInputStream();
            byte[] tmp = new byte[1024 * 4];
            int n;
            while ((n = br.read(tmp, 0, tmp.length)) != -1) {
                buffer.write(tmp, 0, n);
            }
            byte[] data = buffer.toByteArray();
            if (null != listener) {
                listener.onBytesReceived(data, responseCode, responseMsg);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e);
            }
            return null;
        } finally {
            // buffer is passed too, though closing a ByteArrayOutputStream has no effect on the
            // returned array.
            PbHttpUtils.closeStream(br, out, buffer, httpConn);
        }
    }

    /**
     * http的put方式
     *
     * @param putBody http传递的内容体
     * @return http的put方式respond结果
     */
    public String put(String putBody, IOnHttpRespond listener) {
        BufferedReader br = null;
        BufferedOutputStream out = null;
        try {
            // Identical to the String post except for the method name; the body is written only
            // when non-empty.
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("PUT");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (!TextUtils.isEmpty(putBody)) {
                out = new BufferedOutputStream(httpConn.getOutputStream());
                out.write(putBody.getBytes());
                out.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (null != listener) {
                listener.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= 300) {
                    listener.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }

            br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            if (null != listener) {
                listener.onMsgReceived(result, responseCode, responseMsg);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e);
            }
            return null;
        } finally {
            PbHttpUtils.closeStream(br, out, httpConn);
        }
    }

    /**
     * http的delete方式
     *
     * @param deleteBody http传递的内容体
     * @return http的delete方式
     */
    public String delete(String deleteBody, IOnHttpRespond listener) {
        // Returns the response body as text like put, and needs a listener for the 300-and-above
        // status check to apply.
        BufferedReader br = null;
        BufferedOutputStream out = null;
        try {
            // Unlike put and post, doOutput is set to true only when there is a non-empty
            // deleteBody to write, and it must be set before connect().
            if (!TextUtils.isEmpty(deleteBody)) {
                httpConn.setDoOutput(true);
            }
            httpConn.setRequestMethod("DELETE");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            // Checked again after connect() because output was only enabled for a non-empty body.
            if (!TextUtils.isEmpty(deleteBody)) {
                out = new BufferedOutputStream(httpConn.getOutputStream());
                out.write(deleteBody.getBytes());
                out.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (null != listener) {
                listener.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= 300) {
                    listener.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }
            br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            if (null != listener) {
                listener.onMsgReceived(result, responseCode, responseMsg);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e);
            }
            return null;
        } finally {
            // The same cleanup as post, with out still null when no body was sent.
            PbHttpUtils.closeStream(br, out, httpConn);
        }
    }

    /**
     * Serializes the object with toJSONString and sends it through the byte-writing post; jObj
     * must not be null.
     */
    public String post(JSONObject jObj, IOnHttpRespond listener) {
        return post(jObj.toJSONString(), listener);
    }

    public String post(JSONObject jObj, String type, IOnHttpRespond listener) {
        // Any type other than "string" (case-insensitive), including null, takes the plain JSON
        // path; "string" goes to the writer-based overload.
        if (!"string".equalsIgnoreCase(type))
            return post(jObj, listener);

        return post(jObj.toJSONString(), type, listener);
    }

    /**
     * http的post方式
     *
     * @param jParam http传递的内容体
     * @return http的post方式respond结果
     */
    public String post(String jParam, String type, IOnHttpRespond listener) {
        // Same rule as the JSONObject overload: only "string" uses the writer below, everything
        // else falls back to post(String, IOnHttpRespond).
        if (!"string".equalsIgnoreCase(type))
            return post(jParam, listener);

        BufferedReader br = null;
        BufferedWriter out = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            if (!TextUtils.isEmpty(jParam)) {
                // Writes the text through an OutputStreamWriter with the default charset instead
                // of getBytes, then flushes so the data reaches the connection before the status
                // is read.
                out = new BufferedWriter(new OutputStreamWriter(httpConn.getOutputStream()));
                out.write(jParam);
                out.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (null != listener) {
                listener.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= 300) {
                    listener.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }

            br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            if (null != listener) {
                listener.onMsgReceived(result, responseCode, responseMsg);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e);
            }
            return null;
        } finally {
            PbHttpUtils.closeStream(br, out, httpConn);
        }
    }

    /**
     * http的post方式
     *
     * @param postBody http传递的内容体
     * @return http的post方式respond结果
     */
    public byte[] postStream(PbSimpleHttpEntry postBody, BytesHttpResponse listener) {
        // Streams an entry object into the connection instead of a string, and returns the raw
        // response bytes.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream br = null;
        BufferedOutputStream out = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            // A null entry skips writing entirely; otherwise writeTo writes into the buffered
            // stream, and the flush pushes it to the connection.
            if (null != postBody) {
                out = new BufferedOutputStream(httpConn.getOutputStream());
                postBody.writeTo(out);
                out.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (null != listener) {
                listener.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= 300) {
                    listener.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }

            br = httpConn.getInputStream();
            byte[] tmp = new byte[1024 * 4];
            int n;
            while ((n = br.read(tmp, 0, tmp.length)) != -1) {
                buffer.write(tmp, 0, n);
            }
            byte[] data = buffer.toByteArray();
            if (null != listener) {
                listener.onBytesReceived(data, responseCode, responseMsg);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e);
            }
            return null;
        } finally {
            PbHttpUtils.closeStream(br, out, buffer, httpConn);
        }
    }

    /**
     * http的post方式
     *
     * @param postBody http传递的内容体
     * @return http的post方式respond结果
     */
    public String post(PbSimpleHttpEntry postBody, IOnHttpRespond listener) {
        // Text-returning counterpart of postStream(PbSimpleHttpEntry, BytesHttpResponse); also
        // updates result.
        BufferedReader br = null;
        BufferedOutputStream out = null;
        try {
            httpConn.setDoOutput(true);
            httpConn.setRequestMethod("POST");
            if (httpConn instanceof HttpsURLConnection) {
                setupSecurityMethods(httpConn);
            }
            httpConn.connect();
            // Unlike the String overloads, an entry that writes nothing still opens the output
            // stream, since only null is checked.
            if (null != postBody) {
                out = new BufferedOutputStream(httpConn.getOutputStream());
                postBody.writeTo(out);
                out.flush();
            }
            responseCode = httpConn.getResponseCode();
            responseMsg = httpConn.getResponseMessage();
            if (null != listener) {
                listener.onResponse(responseCode, responseMsg, httpConn.getContentType());
                if (responseCode >= 300) {
                    listener.onError(new PbHttpResponseException(responseCode, responseMsg));
                    return null;
                }
            }

            InputStream in = httpConn.getInputStream();
            br = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
            if (null != listener) {
                listener.onMsgReceived(result, responseCode, responseMsg);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(e);
            }
            return null;
        } finally {
            PbHttpUtils.closeStream(br, out, httpConn);
        }
    }

    /**
     * Builds a query string from the map in its iteration order, appending keys and values as
     * given.
     */
    private String concateGetParamFromMap(Map<String, String> params) {
        if (isEmpty(params)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // For {a=1, b=2} the loop produces "?a=1&b=2&", and the trailing '&' is removed below to
        // give "?a=1&b=2".
        builder.append("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String valueStr = entry.getValue();
            builder.append(key);
            builder.append("=");
            builder.append(valueStr);
            builder.append("&");
        }
        // Safe to remove the last character because isEmpty returned false, so at least one
        // "key=value&" was appended.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * True for null, an empty Collection or an empty Map; any other object returns false.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof Collection<?>) {
            return ((Collection<?>) obj).size() == 0;
        } else if (obj instanceof Map<?, ?>) {
            return ((Map<?, ?>) obj).isEmpty();
        }

        // An empty String or array falls through here, so isEmpty("") is false.
        return false;
    }

    /**
     * Holds the last string body read by get, post, put or delete; byte-returning methods leave it
     * unchanged, and it is null before any successful string request.
     */
    public String getResponse() {
        return result;
    }

    /**
     * Zero until a request reaches getResponseCode, since the field is never set elsewhere.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    /**
     * Returns the placeholder text "url is empty" when url is null or empty, so the result cannot
     * be used to test whether a URL was set.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            return "url is empty";
        } else {
            return url;
        }
    }

    /**
     * Exposes the shared connection, for example to set options before a request method calls
     * connect().
     */
    public HTTPCONN getHttpConn() {
        return httpConn;
    }
}
