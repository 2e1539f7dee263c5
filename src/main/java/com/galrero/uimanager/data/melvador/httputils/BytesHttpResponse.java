/*
 * Callback contract for byte-body HTTP requests: it receives the body bytes with a file name, the
 * response status, or a failure.
 */
package com.galrero.uimanager.data.melvador.httputils;

import android.support.annotation.Nullable;

public interface BytesHttpResponse {
    void onBytesReceived(byte[] data, int length, String fileName);
    void onResponse(int responseCode, String responseMsg, @Nullable String respondHead);
    void onError(Exception e);
}
