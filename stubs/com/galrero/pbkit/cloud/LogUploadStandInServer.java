package com.galrero.pbkit.cloud;

import com.sun.net.httpserver.HttpExchange;

import net.minidev.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the log upload server (the resource pack's logSetting.logServer and
 * tradeLogServer, http://127.0.0.1:16092/log/crash/ and /log/trade/, each followed by the jgid):
 * it takes the multipart upload that PbCrashHandler posts (brokerId, phone, device and app
 * fields, and the zipped logs as "file"), keeps each upload with its fields and file in memory
 * and answers retHead "0"; an upload without a file, or with an empty one, is refused (retHead
 * "-1" with its desc, and HTTP 400 for the crash logs, whose reader only looks at the status).
 */
public final class LogUploadStandInServer {

    public static final int PORT = 16092;

    /** One upload: crash or trade, the jgid of its path, its text fields, the file's name and bytes. */
    static final class Upload {
        String kind, jgid, fileName;
        final Map<String, String> fields = new HashMap<>();
        byte[] file;
    }

    static final List<Upload> uploads = new ArrayList<>();

    private LogUploadStandInServer() {
    }

    static void http(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        JSONObject answer = new JSONObject();
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod()) || path.length < 2 || !"log".equals(path[0])
                || !("crash".equals(path[1]) || "trade".equals(path[1]))) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        Upload u = new Upload();
        u.kind = path[1];
        u.jgid = path.length > 2 ? path[2] : "";
        Matcher m = Pattern.compile("boundary=(\\S+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (m.find()) {
            parts(out.toByteArray(), m.group(1), u);
        }
        if (u.file == null || u.file.length == 0) {
            answer.put("retHead", "-1");
            answer.put("desc", "没有日志文件");
            if ("crash".equals(u.kind)) {
                byte[] b = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(400, b.length);
                ex.getResponseBody().write(b);
                ex.close();
                return;
            }
        } else {
            synchronized (uploads) {
                uploads.add(u);
            }
            answer.put("retHead", "0");
            answer.put("desc", "日志上传成功");
        }
        CloudStandInServer.reply(ex, answer);
    }

    /** Reads the parts of a multipart body: text fields into u.fields, the part with a filename into u.file. */
    static void parts(byte[] body, String boundary, Upload u) {
        String text = new String(body, StandardCharsets.ISO_8859_1);     // one char a byte: offsets stay byte offsets
        String mark = "--" + boundary;
        int at = text.indexOf(mark);
        while (at >= 0) {
            int start = at + mark.length();
            int next = text.indexOf("\r\n" + mark, start);
            if (next < 0 || text.startsWith("--", start)) {
                break;
            }
            int head = text.indexOf("\r\n\r\n", start);
            if (head > 0 && head < next) {
                String headers = text.substring(start, head);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                byte[] value = java.util.Arrays.copyOfRange(body, head + 4, next);
                if (file.find()) {
                    u.fileName = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    u.file = value;
                } else if (name.find()) {
                    u.fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }
}
