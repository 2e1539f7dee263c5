/*
 * Callback contract for text HTTP requests: status and headers, the body as a string, or a
 * failure.
 */
package com.galrero.uimanager.data.melvador.httputils;

public interface IOnHttpRespond
{
    void onResponse(int responseCode, String responseMsg, String respondHead);

    void onError(Exception e);

    void onMsgReceived(String data, int responseCode, String respondHead);
}
