/*
 * Fetches a web address from a configured service and opens it in the app's H5 page, reporting
 * failures by toast. openDZY builds a GET URL from the config-center authUrl, a fixed path and the
 * JGID. It sends the cloud-certify uid and sid from getRequestHeaders as headers and handles the
 * reply in an async callback.
 */
package com.galrero.fenrira.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.jetbrains.annotations.NotNull;

public class PbOpenDZHUtil {

    /**
     * Placed between the config-center authUrl and the JGID to form the request URL.
     */
    private static final String DZH_URL_PATH = "/v1.0.0/app/dzh/getDzhUrl/";

    /**
     * Builds a header map with exactly two entries, uid and sid, taken from the current
     * cloud-certify session.
     */
    @NotNull
    public static HashMap<String, String> getRequestHeaders() {
        HashMap<String, String> header = new HashMap<>(2);
        header.put("uid", PbGlobalData.getInstance().getCloudCertifyUserId());
        header.put("sid", PbGlobalData.getInstance().getCloudCertifyToken());
        return header;
    }

    /**
     * 打开大智慧页面
     */
    public static void openDZY(final Activity hostActivity) {
        // With no authUrl configured, the method returns without sending a request or showing a
        // toast.
        final String authUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "authUrl");
        if (TextUtils.isEmpty(authUrl)) {
            return;
        }
        final String dzhUrlPostUrl = authUrl + DZH_URL_PATH + PbGlobalData.getInstance().getJGID();

        // header
        HashMap<String, String> postHeaderData = getRequestHeaders();
        // body
        PbRequestParams postParaData = null;

        // Params are null, so only the URL and headers carry data.
        PbAsyncHttpConnection connection = new PbAsyncHttpConnection();
        connection.get(PbGlobalData.getInstance().getContext(), dzhUrlPostUrl, postHeaderData, postParaData,
                new PbAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                // Success requires JSON whose code is "0" and whose obj holds a
                                // non-empty resultUrl. The page then opens with pageId and url
                                // extras, and the method returns before reaching the toast.
                                JSONObject result = (JSONObject) JSONValue.parse(content);
                                if (result != null) {
                                    // A missing code gives null from getAsString, so equals
                                    // throws; the catch turns that into the parse-failure toast.
                                    if (result.getAsString("code").equals("0")) {
                                        JSONObject obj = (JSONObject) result.get("obj");
                                        if (obj != null) {
                                            String resultUrl = obj.getAsString("resultUrl");
                                            if (!TextUtils.isEmpty(resultUrl)) {
                                                // 跳转到网页页面
                                                if (hostActivity != null && !hostActivity.isFinishing()) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5_NATIVE);
                                                    intent.putExtra("url", resultUrl);
                                                    PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, hostActivity, intent, false));
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached for every outcome other than an opened page, including empty
                        // content, a non-zero code and parse errors; the raw content is appended.
                        PbToastUtils.showToast("解析大智慧直播地址失败。 " + (content == null ? "" : content));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A transport failure reports the error's message.
                        PbToastUtils.showToast("获取大智慧直播地址失败。 " + error.getMessage());
                    }
                });
    }
}
