/*
 * Builds a multipart/form-data body in two stages. Text parts are encoded straight into an
 * in-memory buffer, while file parts keep only their header bytes and the File, which is read from
 * disk at write time. getContentLength sums the same pieces that writeTo emits, so it matches only
 * if all parts are added first and the files do not change size. writeTo emits the text parts,
 * then each file's header, contents and CRLF, then the closing boundary.
 */
package com.galrero.pbkit.network.httputils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data的请求体：文字字段和文件字段，boundary与请求头的Content-Type一致。
 */
public class PbSimpleHttpEntry {

    private static final String CRLF = "\r\n";

    /**
     * Hyphens are removed from a random UUID, giving a 46-character boundary per instance. The
     * request's Content-Type header must carry this same value.
     */
    public final String boundary = "----PbBoundary" + UUID.randomUUID().toString().replace("-", "");

    private final PbAsyncHttpResponseHandler progressHandler;
    private final ByteArrayOutputStream head = new ByteArrayOutputStream();
    private final List<File> files = new ArrayList<>();
    private final List<byte[]> fileHeaders = new ArrayList<>();

    public PbSimpleHttpEntry(PbAsyncHttpResponseHandler progressHandler) {
        this.progressHandler = progressHandler;
    }

    public void addPart(String key, String value) throws IOException {
        String part = "--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + key + "\"" + CRLF
                + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                + value + CRLF;
        head.write(part.getBytes(StandardCharsets.UTF_8));
    }

    public void addPart(String key, File file, String contentType) {
        String type = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
        String part = "--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"" + CRLF
                + "Content-Type: " + type + CRLF + CRLF;
        files.add(file);
        fileHeaders.add(part.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] tail() {
        return ("--" + boundary + "--" + CRLF).getBytes(StandardCharsets.UTF_8);
    }

    /** 请求体的总长度 */
    public long getContentLength() {
        // For example, a 120-byte head and one 1000-byte file with a 90-byte header give 120 + 90
        // + 1000 + 2 for the CRLF. The tail adds 2 + 46 + 2 + 2 = 52, for a total of 1264.
        // CRLF.length() equals its byte count because it is ASCII.
        long length = head.size() + tail().length;
        for (int i = 0; i < files.size(); i++) {
            length += fileHeaders.get(i).length + files.get(i).length() + CRLF.length();
        }
        return length;
    }

    /**
     * 写出请求体，每写完一段报告一次进度
     */
    public void writeTo(OutputStream out) throws IOException {
        // Progress is reported after each buffer of file data and once more at the end. With no
        // files only that final call happens, with written equal to total.
        long total = getContentLength();
        long written = head.size();
        head.writeTo(out);
        byte[] buffer = new byte[8192];
        for (int i = 0; i < files.size(); i++) {
            out.write(fileHeaders.get(i));
            written += fileHeaders.get(i).length;
            InputStream in = new FileInputStream(files.get(i));
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    if (progressHandler != null) {
                        progressHandler.sendProgressMessage(written, total);
                    }
                }
            } finally {
                // Closing in finally releases the file even when a write to out fails partway.
                in.close();
            }
            out.write(CRLF.getBytes(StandardCharsets.UTF_8));
            written += CRLF.length();
        }
        byte[] tail = tail();
        out.write(tail);
        written += tail.length;
        if (progressHandler != null) {
            progressHandler.sendProgressMessage(written, total);
        }
    }
}
