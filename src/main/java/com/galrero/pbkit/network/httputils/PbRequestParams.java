/*
 * Collects text and file parameters for a request in insertion order. Text parameters render as a
 * UTF-8 form-encoded string. When hasFileParam is true, getEntity builds a multipart body that
 * carries both kinds. Putting an existing key again replaces its value but keeps its original
 * position.
 */
package com.galrero.pbkit.network.httputils;

import com.galrero.pbkit.utils.PbNameValuePair;
import com.galrero.pbkit.utils.PbURLEncodedUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP请求参数：文字参数按表单编码（toString、getParamString），有文件参数时以multipart实体发送。
 */
public class PbRequestParams {

    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();
    private final Map<String, String> fileContentTypes = new LinkedHashMap<>();

    public PbRequestParams() {
    }

    public void put(String key, String value) {
        // A null key or value is dropped rather than stored.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * 文件参数，文件不存在时抛出FileNotFoundException
     */
    public void put(String key, File file, String contentType) throws FileNotFoundException {
        // The file is checked before the key. A missing file therefore throws even when key is
        // null, while a null key with an existing file is silently ignored.
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        if (key != null) {
            fileParams.put(key, file);
            fileContentTypes.put(key, contentType);
        }
    }

    public boolean hasFileParam() {
        return !fileParams.isEmpty();
    }

    /** 按表单编码的文字参数，如"a=1&b=x%20y" */
    public String getParamString() {
        List<PbNameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            pairs.add(new PbNameValuePair(entry.getKey(), entry.getValue()));
        }
        return PbURLEncodedUtils.format(pairs, "UTF-8");
    }

    @Override
    public String toString() {
        return getParamString();
    }

    /**
     * multipart实体：文字参数和文件参数，发送进度报给responseHandler
     */
    public PbSimpleHttpEntry getEntity(PbAsyncHttpResponseHandler responseHandler) throws IOException {
        PbSimpleHttpEntry entry = new PbSimpleHttpEntry(responseHandler);
        // Text parts always precede file parts in the body, whatever order put was called in. A
        // null content type is passed through for the entry to default.
        for (Map.Entry<String, String> param : urlParams.entrySet()) {
            entry.addPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> param : fileParams.entrySet()) {
            entry.addPart(param.getKey(), param.getValue(), fileContentTypes.get(param.getKey()));
        }
        return entry;
    }
}
