/*
 * HTTP client for a cloud certification service. It builds form parameters for registration, OTP
 * requests, login and password reset, posts them to endpoints under a base URL taken from
 * PbCloudCertifyManager, and returns the raw response text. Every public request method first
 * rejects the main thread through utils.checkThread. The POST requests then pass through
 * doRequest, which asks an OnConnectionPrepared lambda for the parameters and URL-encodes them
 * into a form body. Only login passes a response hook, which stores the returned token in
 * PbGlobalData. The graphic code request is a separate GET.
 */
package com.galrero.fenrira.sdk.pbcloudcertify;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.melvador.httputils.PbHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbLogin implements Ipblogin {
    private final String tag = "pblogin";
    private String port = "";
    private String jgid = "";
    private String appVersion = "";
    /**
     * Field initialisers run before the constructor, so port is still empty here and no port
     * suffix is added. The constructor then normalises this URL.
     */
    private String baseUrl = PbCloudCertifyManager.getInstance().getCloudCertifyURL()
            + (TextUtils.isEmpty(port) ? "" : (":" + port)) + "/";

    private static final String DATE_FORMAT = "yyyyMMddHHmm";

    public PbLogin() {
        baseUrl = baseUrl.replace("login", "");
        baseUrl = baseUrl.replaceAll("/+", "/");

        baseUrl = baseUrl.replace("http:/", "http://");
        baseUrl = baseUrl.replace("https:/", "https://");

        // The organisation id and app version are read once here and reused in every parameter
        // set.
        jgid = PbGlobalData.getInstance().getJGID();
        appVersion = PbGlobalData.getInstance().getAppVersion();
    }

    private void saveUserInfo(String loginName, String pwd, boolean bCloudLogin, boolean save) {
        PbGlobalData.getInstance().setHQUserInfo(loginName, pwd, bCloudLogin, save, 4);
    }

    /**
     * Each flag adds one fixed field: poboNumber is "123", orgNumber the jgid, OS "android",
     * version the app version, and loginType "4". Example: (true, true, false, false, true) gives
     * poboNumber, orgNumber and loginType.
     */
    private JSONObject buildBaseParams(boolean poboNumber, boolean orgNumber, boolean OS, boolean version, boolean loginType) {
        JSONObject param = new JSONObject();
        if (poboNumber) {
            param.put(Const.POBO_NUMBER, "123");
        }
        if (orgNumber) {
            param.put(Const.ORG_NUMBER, jgid);
        }
        if (OS) {
            param.put(Const.OS, Const.ANDROID);
        }
        if (version) {
            param.put(Const.VERSION, appVersion);
        }

        if (loginType) {
            param.put(Const.LOGIN_TYPE, "4");
        }
        return param;
    }

    private JSONObject buildLoginParams(String loginName, String pwd, String deviceId) {
        JSONObject param = buildBaseParams(true, true, true, true, true);
        param.put(Const.LOGIN_NAME, loginName);
        param.put(Const.PWD, pwd);
        param.put(Const.DEVICE_ID, deviceId);
        return param;
    }

    /**
     * A null body, a missing loginUser or returnFlag, or a non-zero returnFlag each leave the
     * stored token unchanged. Exceptions are only printed.
     */
    private void handleLoginResponse(String content) {
        if (content == null) {
            return;
        }
        try {
            // Runs inside the try, so a response that is not a JSON object is only logged.
            JSONObject object = JSONValue.parse(content, JSONObject.class);
            object = (JSONObject) object.get("loginUser");
            int returnCode = object.getAsNumber("returnFlag").intValue();
            // Only a returnFlag of 0 counts as success. The loginUser object is then saved as the
            // token info.
            if (returnCode != 0) {
                return;
            }
            saveCloudToken(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameters for checkRegister. OS and version are left out.
     */
    private JSONObject buildCheckRegisterParams(String loginName, String pwd, String OTP, String deviceId) {
        JSONObject param = buildBaseParams(true, true, false, false, true);
        param.put(Const.LOGIN_NAME, loginName);
        param.put(Const.PWD, pwd);
        param.put(Const.OTP, OTP);
        param.put(Const.DEVICE_ID, deviceId);
        return param;
    }

    private JSONObject buildOtpByCodeParams(String loginName, String deviceId, String code, String codeId) {
        JSONObject param = buildBaseParams(true, true, false, false, true);
        param.put(Const.LOGIN_NAME, loginName);
        param.put(Const.DEVICE_ID, deviceId);
        param.put(Const.CODE, code);
        param.put(Const.CODE_ID, codeId);
        return param;
    }

    /**
     * Parameters for registerByCode: OS and version are sent, but loginType is not.
     */
    private JSONObject buildRegisterByCodeParams(String loginName, String code, String codeId) {
        JSONObject param = buildBaseParams(true, true, true, true, false);
        param.put(Const.LOGIN_NAME, loginName);
        param.put(Const.CODE, code);
        param.put(Const.CODE_ID, codeId);
        return param;
    }

    private JSONObject buildChangePwdParams(String loginName, String pwd, String OTP, String uid, String deviceId) {
        JSONObject param = buildBaseParams(true, true, true, true, true);
        param.put(Const.LOGIN_NAME, loginName);
        param.put(Const.PWD, pwd);
        param.put(Const.OTP, OTP);
        param.put(Const.UID, uid);
        param.put(Const.DEVICE_ID, deviceId);
        return param;
    }

    /**
     * Request with no response hook. The body is returned unchanged, possibly null.
     */
    private String sendRequest(String requestPath, OnConnectionPrepared callback) {
        return doRequest(requestPath, callback, null);
    }

    private String doRequest(String requestPath, OnConnectionPrepared callback, OnRequestReturned callbackProcess) {
        BaseHttpBuilder httpBuilder = PbHttpUtils.getAuthHttpConn(baseUrl + requestPath,
                "Content-Type", "application/x-www-form-urlencoded");
        // With no connection the result is "", and no parameters are built.
        if (httpBuilder == null) {
            return "";
        }
        JSONObject param = callback == null ? null : callback.buildParams();

        StringBuilder strBuf = new StringBuilder();
        String content = null;
        if (param != null) {
            for (Map.Entry<String, Object> objectEntry : param.entrySet()) {
                String key = objectEntry.getKey();
                // Every parameter value must be a String, or this cast throws. Values are
                // URL-encoded.
                String value = Uri.encode((String) objectEntry.getValue());
                strBuf.append(key).append("=");
                strBuf.append(value).append("&");
            }
            // Drops the trailing separator: a=1&b=2& becomes a=1&b=2.
            if (!TextUtils.isEmpty(strBuf)) {
                strBuf.deleteCharAt(strBuf.length() - 1);
            }
        }
        // 参数含密码，只记录长度
        Log.d(tag, "postparam length: " + strBuf.length());
        // The form body is used when there were entries. An empty but non-null parameter object
        // falls back to its JSON text, and null gives an empty body.
        String postparam = !TextUtils.isEmpty(strBuf) ? strBuf.toString()
                : param != null ? param.toJSONString() : "";
        content = httpBuilder.post(postparam, null);

        // 响应含令牌，不记录内容
        Log.d(tag, "response received: " + (content != null));
        if (callbackProcess != null) {
            // The hook sees the response, possibly null, before it is returned. Login uses this to
            // save the token.
            callbackProcess.onReturned(content);
        }
        return content;
    }

    private void saveCloudToken(JSONObject jResponse) {
        PbGlobalData.getInstance().setCloudCertifyTokenInfo(jResponse, false);
    }

    @Override
    public void setCustomCertifyPage(Class certifyActivityClass) {
        PbGlobalData.getInstance().registerCustomCertifyPage(certifyActivityClass);
    }

    @Override
    public String registerCloudCertifyAccount(String loginName, String pwd, String OTP, String deviceId) {
        utils.checkThread();
        return sendRequest(Const.CHECK_REGISTER, () -> buildCheckRegisterParams(loginName, pwd, OTP, deviceId));
    }

    @Override
    public String requestGraphicVerifyCode() {
        utils.checkThread();
        // The current time in yyyyMMddHHmm, China locale, is sent as the Time query parameter, so
        // it changes at most once a minute.
        long timeMillis = System.currentTimeMillis();
        String formatDate = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date(timeMillis));
        // GET with no content-type header. A missing connection and a null body both give "".
        BaseHttpBuilder httpBuilder = PbHttpUtils.getAuthHttpConn(baseUrl + "getCode?Time=" + formatDate);
        if (httpBuilder == null) {
            return "";
        }
        String content = httpBuilder.get(null);
        return content != null ? content : "";
    }

    @Override
    public String requestOTPforRegisterByCode(String loginName, String code, String codeId) {
        utils.checkThread();
        return sendRequest(Const.REGISTER_BY_CODE, () -> buildRegisterByCodeParams(loginName, code, codeId));
    }

    @Override
    public String requestOTPforPasswordReset(String loginName, String code, String codeId, String deviceId) {
        utils.checkThread();
        // Argument order differs from the builder's: deviceId comes before code and codeId.
        return sendRequest(Const.GET_OTP_BY_CODE, () -> buildOtpByCodeParams(loginName, deviceId, code, codeId));
    }

    @Override
    public String loginCloudCertifyServerWithUserAccount(String loginName, String pwd, String deviceId) {
        utils.checkThread();
        // Login is the one request that calls doRequest directly, so handleLoginResponse can store
        // the token.
        return doRequest(Const.LOGIN, () -> buildLoginParams(loginName, pwd, deviceId),
                this::handleLoginResponse);
    }

    @Override
    public String resetCloudCertifyPassword(String loginName, String pwd, String uid, String deviceId, String OTP) {
        utils.checkThread();
        return sendRequest(Const.CHANGE_PWD, () -> buildChangePwdParams(loginName, pwd, OTP, uid, deviceId));
    }
}
