/*
 * Receives response bodies as raw bytes and can reject them by Content-Type. sendResponseMessage
 * must run before the success message is handled, because it sets the flag that
 * handleSuccessMessage reads. A disallowed type turns a success into onFailure with a
 * PbHttpResponseException. handleMessage routes byte-array payloads to these byte callbacks and
 * leaves the rest to the base class.
 */
package com.galrero.pbkit.network.httputils;

import android.os.Message;
import android.support.annotation.Nullable;

/**
 * 以字节接收响应体的处理器。给出允许的Content-Type时，响应的类型不在其中则按失败处理。
 */
public class PbBinaryHttpResponseHandler extends PbAsyncHttpResponseHandler {

    private String[] mAllowedContentTypes = null;
    /**
     * Defaults to true, so a response whose type is never passed to sendResponseMessage counts as
     * allowed.
     */
    private boolean mContentTypeAllowed = true;
    private String mContentType;

    public PbBinaryHttpResponseHandler() {
        super();
    }

    public PbBinaryHttpResponseHandler(String[] allowedContentTypes) {
        super();
        mAllowedContentTypes = allowedContentTypes;
    }

    /**
     * 收到响应头时检查Content-Type（忽略大小写和空格，允许的类型为前缀即可）
     */
    @Override
    public void sendResponseMessage(@Nullable String contentType) {
        mContentType = contentType;
        if (mAllowedContentTypes == null || mAllowedContentTypes.length == 0) {
            mContentTypeAllowed = true;
            return;
        }
        mContentTypeAllowed = false;
        // Both sides are compared with spaces removed and lower-cased, and a prefix in either
        // direction matches. For example, allowed "text/html" accepts "text/html; charset=utf-8",
        // and allowed "application/json;charset=utf-8" accepts a bare "application/json". Empty
        // allowed entries are skipped, and a missing or empty response type matches nothing.
        String type = contentType == null ? "" : contentType.replace(" ", "").toLowerCase();
        for (String allowed : mAllowedContentTypes) {
            String a = allowed == null ? "" : allowed.replace(" ", "").toLowerCase();
            if (!a.isEmpty() && (type.startsWith(a) || a.startsWith(type) && !type.isEmpty())) {
                mContentTypeAllowed = true;
                return;
            }
        }
    }

    /**
     * Does nothing by default; a subclass overrides this or the status-code overload to consume
     * the body.
     */
    public void onSuccess(byte[] binaryData) {
    }

    public void onSuccess(int statusCode, byte[] binaryData) {
        onSuccess(binaryData);
    }

    public void onFailure(Throwable error, byte[] binaryData) {
        onFailure(error);
    }

    public void sendSuccessMessage(int statusCode, byte[] responseBody) {
        sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{statusCode, responseBody}));
    }

    @Override
    public void sendFailureMessage(Throwable e, byte[] responseBody) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{e, responseBody}));
    }

    public void handleSuccessMessage(int statusCode, byte[] responseBody) {
        if (mContentTypeAllowed) {
            onSuccess(statusCode, responseBody);
        } else {
            onFailure(new PbHttpResponseException(statusCode, "Content-Type not allowed: " + mContentType), responseBody);
        }
    }

    public void handleFailureMessage(Throwable e, byte[] responseBody) {
        onFailure(e, responseBody);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS_MESSAGE: {
                Object[] response = (Object[]) msg.obj;
                // A String in the second slot sends the message to the base class unchanged.
                // Otherwise the slots are read as a status code and a byte body.
                if (response != null && response.length > 1 && !(response[1] instanceof String)) {
                    handleSuccessMessage((Integer) response[0], (byte[]) response[1]);
                } else {
                    super.handleMessage(msg);
                }
                break;
            }
            case FAILURE_MESSAGE: {
                Object[] response = (Object[]) msg.obj;
                if (response != null && response.length > 1 && response[1] instanceof String) {
                    super.handleMessage(msg);
                } else {
                    handleFailureMessage((Throwable) response[0], response == null || response.length < 2 ? null : (byte[]) response[1]);
                }
                break;
            }
            default:
                super.handleMessage(msg);
        }
    }
}
