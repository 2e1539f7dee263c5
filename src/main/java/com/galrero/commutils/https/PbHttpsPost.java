/*
 * Opens one HttpURLConnection per call, writes the UTF-8 body, reads the whole response into
 * memory and always disconnects in finally. Callers can tell failure from success only by the
 * returned string "-1".
 */
package com.galrero.commutils.https;

import com.galrero.commutils.fileutils.PbLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 同步的HTTP(S) POST：发送JSON文本，返回响应体；连接失败或状态码不是200时返回"-1"。
 */
public class PbHttpsPost {

    private static final int TIMEOUT_MS = 10000;

    public static String doHttpsPost(String url, String body) {
        HttpURLConnection conn = null;
        try {
            // Blocking network I/O: Android throws NetworkOnMainThreadException on the main
            // thread, and both connect and read may each wait up to 10 seconds.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // A null body is sent as an empty one.
            byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Any status other than 200, including other 2xx codes, counts as failure, and the
            // body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "-1";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                result.write(buffer, 0, n);
            }
            in.close();
            // The response is decoded as UTF-8 whatever charset the server declares.
            return new String(result.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            PbLog.e("PbHttpsPost", "doHttpsPost error: " + e.getMessage());
            return "-1";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
