/*
 * Exposes native device, storage, permission, media and third-party SDK features to page script as
 * @JavascriptInterface methods of the SYS module bound to a PbEngine. Most methods either call a
 * singleton (PbLocalDataAccess, PbEWebStoreData, PbAudioRecorder, PbH5LogManager or a proxy from
 * PbThirdSDKProxyFactory) and return its result at once, or post a Message carrying a Bundle to
 * engine.mHandler so the handler side acts on it later. Many entry points first check
 * hasPermission() from PbBaseModule and return an empty value ("", false, -1 or -4) when it fails.
 * Calls arrive on the WebView bridge thread, so UI work is posted to the main looper or run
 * through runOnUiThread. The class's own shared state is the static cached status bar height.
 */
package com.galrero.h5browser.engine.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.data.PbEWebStoreData;
import com.galrero.h5browser.engine.impl.audiorecordermanager.PbAudioRecorder;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.h5browser.engine.impl.confmanager.h5Log.PbH5LogManager;
import com.galrero.h5browser.engine.interfaces.sys.SYSInterface;
import com.galrero.pbkit.cloud.PbCloudDataTool;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.fingerprint.PbFingerPrintManager;
import com.galrero.fenrira.settings.PbPresetZSZYSettingActivity;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.utils.PbFileSendManager;
import com.galrero.fenrira.utils.PbSaveImageUtils;
import com.galrero.fenrira.utils.PbSensorDataMonitor;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.thirdsdkinterface.PbAnychatManagerInterface;
import com.galrero.thirdsdkinterface.PbCloudroomManagerInterface;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkinterface.PbPingAnSDKInterface;
import com.galrero.thirdsdkinterface.PbTWManagerInterface;
import com.galrero.thirdsdkinterface.PbTXOcrManagerInterface;
import com.galrero.thirdsdkinterface.PbWXPayManagerInterface;
import com.galrero.thirdsdkinterface.PbZTManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.encryption.PbEncryptionForAuth;
import com.galrero.uimanager.data.idcardcamera.PbIDCardCameraManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbH5Define;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.json.JSONException;

/**
 * One instance per PbEngine; the inherited engine field supplies activity and mHandler, and some
 * methods test mHandler for null before using it.
 */
public class PbSYSImpl extends PbBaseModule implements SYSInterface {
    public PbSYSImpl(PbEngine engine) {
        super(engine);
    }

    @Override
    @JavascriptInterface
    public void setOrientation(int num) {
        // Only 1 selects landscape; 0, 2 or any other value falls through to portrait.
        if (num == 1) {
            engine.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  //横屏
        } else {
            engine.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    @JavascriptInterface
    public void startLiveH5Check(String token) {
        // The proxy is null-checked and the call is skipped silently when it is null. The token
        // argument is not passed on; the proxy receives only the engine's handler and activity,
        // and this method returns nothing itself.
        PbPayEgisManagerInterface proxy = getPbThirdSDKProxyFactory().createProxy(PbPayEgisManagerInterface.class);
        if (proxy != null) {
            proxy.startLivenessTestQY(engine.mHandler, engine.activity);
        }
    }

    @Override
    @JavascriptInterface
    public void startIdAuthOCRH5Check(String cardSide) {
        // cardSide is forwarded unchanged to getIdCardData together with the engine's handler and
        // activity.
        PbPayEgisManagerInterface proxy = getPbThirdSDKProxyFactory().createProxy(PbPayEgisManagerInterface.class);
        if (proxy != null) {
            proxy.getIdCardData(engine.mHandler, engine.activity, cardSide);
        }
    }

    @Override
    @JavascriptInterface
    public void startLiveCheck(String token) {
        // Unlike startLiveH5Check, this variant passes the token to the proxy as
        // startLivenessTest's third argument.
        PbPayEgisManagerInterface proxy = getPbThirdSDKProxyFactory().createProxy(PbPayEgisManagerInterface.class);
        if (proxy != null) {
            proxy.startLivenessTest(engine.mHandler, engine.activity, token);
        }
    }

    @Override
    @JavascriptInterface
    public void startBankAuth() {
        PbPayEgisManagerInterface proxy = getPbThirdSDKProxyFactory().createProxy(PbPayEgisManagerInterface.class);
        if (proxy != null) {
            proxy.startBankCard(engine.mHandler, engine.activity);
        }
    }

    @Override
    @JavascriptInterface
    public void startIdAuth() {
        PbPayEgisManagerInterface proxy = getPbThirdSDKProxyFactory().createProxy(PbPayEgisManagerInterface.class);
        if (proxy != null) {
            proxy.startIdAuth(engine.mHandler, engine.activity);
        }
    }

    @Override
    @JavascriptInterface
    public void startIdAuthAndLiveCheck() {
        PbPayEgisManagerInterface proxy = getPbThirdSDKProxyFactory().createProxy(PbPayEgisManagerInterface.class);
        if (proxy != null) {
            proxy.startIdAuthAndLiveCheck(engine.mHandler, engine.activity);
        }
    }

    @Override
    @JavascriptInterface
    public void hideCircleView(String callbackIndex) {
        // When the permission check fails the page gets no message and no callback.
        if (!hasPermission()) {
            return;
        }
        // Shares MSG_SHOW_HIDE_CIRCLE_H5 with showCircleView. The only difference is the empty
        // string passed in place of params.
        PbH5Utils.sendH5Msg(callbackIndex, "", PbH5Define.MSG_SHOW_HIDE_CIRCLE_H5, getHandler());
    }

    @Override
    @JavascriptInterface
    public void showCircleView(String callbackIndex, String params) {
        if (!hasPermission()) {
            return;
        }
        PbH5Utils.sendH5Msg(callbackIndex, params, PbH5Define.MSG_SHOW_HIDE_CIRCLE_H5, getHandler());
    }

    @Override
    @JavascriptInterface
    public int startRecord() {
        // Returns -1 on a failed permission check. Otherwise it calls Create(44100) on the
        // singleton recorder before every start() and passes start()'s return value through.
        if (!hasPermission()) return -1;
        PbAudioRecorder.getInstance().Create(44100);
        return PbAudioRecorder.getInstance().start();
    }

    @Override
    @JavascriptInterface
    public int stopRecord() {
        if (!hasPermission()) return -1;
        // close() ends the current recording on the shared recorder singleton, and its return code
        // goes straight back to the page.
        return PbAudioRecorder.getInstance().close();
    }

    @Override
    @JavascriptInterface
    public int cancelRecord() {
        if (!hasPermission()) return -1;
        // Same -1 convention as startRecord; cancelRecord's own code is returned unchanged.
        return PbAudioRecorder.getInstance().cancelRecord();
    }

    @Override
    @JavascriptInterface
    public String getTheLastRecordPath() {
        if (!hasPermission()) return "";
        // Path of the most recent recording held by the recorder singleton; it can be fed to
        // getRecordBase64String or removeRecord.
        return PbAudioRecorder.getInstance().getLastRecordPath();
    }

    @Override
    @JavascriptInterface
    public void removeRecord(String path) {
        if (!hasPermission()) return;
        PbAudioRecorder.getInstance().removeRecord(path);
    }

    /**
     * 调用Cloudroom SDK登录，阻塞等待登录结果
     *
     * @param loginParams 参数
     */
    @Override
    @JavascriptInterface
    public int CloudroomLogin(String loginParams) {
        // Blocks the calling thread until the proxy reports that login has finished, then returns
        // getLoginReturn(); returns -100 when no proxy is available.
        Log.d("CloudRoom", "CloudroomLogin called ");
        final PbCloudroomManagerInterface cloudroomManagerInterface = getPbThirdSDKProxyFactory().createProxy(PbCloudroomManagerInterface.class);
        if (cloudroomManagerInterface != null) {
            // The login itself is posted to the main looper while this thread waits below. This
            // method must therefore never run on the main thread: the posted Runnable could then
            // never execute, and the loop would spin forever.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cloudroomManagerInterface.cloudroomLogin(loginParams);
                }
            });

            // Polls every 50 ms. The wait ends only when unLogined() turns false; an interrupt is
            // printed and the loop simply continues.
            while (cloudroomManagerInterface.unLogined()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return cloudroomManagerInterface.getLoginReturn();
        }


        return -100;
    }

    /**
     * 调用Cloudroom SDK登出
     */
    @Override
    @JavascriptInterface
    public void CloudroomLogout() {

        final PbCloudroomManagerInterface cloudroomManagerInterface = getPbThirdSDKProxyFactory().createProxy(PbCloudroomManagerInterface.class);
        if (cloudroomManagerInterface != null) {
            // Logout is only posted to the main looper, so this returns before the logout has run.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cloudroomManagerInterface.cloudroomLogout();
                }
            });
        }

    }

    /**
     * 调用Cloudroom SDK，停止排队
     */
    @Override
    @JavascriptInterface
    public void CloudroomStopQueuing(String sCookie) {
        final PbCloudroomManagerInterface cloudroomManagerInterface = getPbThirdSDKProxyFactory().createProxy(PbCloudroomManagerInterface.class);
        if (cloudroomManagerInterface != null) {
            // Unlike login and logout, stopQueuing runs directly on the calling bridge thread.
            cloudroomManagerInterface.stopQueuing(sCookie);
        }
    }


    @Override
    @JavascriptInterface
    public void startLocation() {
        // No-op without a handler. The location request is carried out by whatever handles
        // MSG_H5_GET_LOCATION, not here.
        if (engine.mHandler == null) return;
        PbLog.d("PBGETLOCATION", "startLocation");
        Message msg = engine.mHandler.obtainMessage(PbH5Define.MSG_H5_GET_LOCATION);// 调用触发定位
        engine.mHandler.sendMessage(msg);
    }

    /**
     * @return 1:有权限 0:无权限
     */
    @Override
    @JavascriptInterface
    public int getPermissionInfo(String permisson) {
        // Returns 1 only when every permission for the code is already granted. Otherwise it
        // starts a request and returns 0 at once, before the user answers.
        if (engine.mHandler == null) return 0;
        //传入json格式
        //parmisson 当前需要权限请求及申请相应权限使用的英文描述
        //description 自定义描述提示
        JSONObject jsonObject = (JSONObject) JSONValue.parse(permisson);
        // The parsed object's "permisson" key holds a code string, and "description" is optional
        // dialog text. A blank code returns 0 without any request.
        String array = jsonObject.getAsString("permisson");
        String description = jsonObject.getAsString("description");
        if (TextUtils.isEmpty(array)) return 0;
        array = array.trim();
        ArrayList<String> required_permission = new ArrayList<>();
        ArrayList<String> required_permission_name = new ArrayList<>();
        //0：相机： CAMERA  1：麦克风：RECORD_AUDIO  2：相机和麦克风: CAMERA和RECORD_AUDIO 4：相机和麦克风(可跳过）:CAMERA和RECORD_AUDIO 可跳过
        if ("0".equals(array)) {
            required_permission.add(Manifest.permission.CAMERA);
            required_permission_name.add("相机");
        } else if ("1".equals(array)) {
            required_permission.add(Manifest.permission.RECORD_AUDIO);
            required_permission_name.add("麦克风");
        } else if ("2".equals(array) || "4".equals(array)) {
            required_permission.add(Manifest.permission.CAMERA);
            required_permission_name.add("相机");

            required_permission.add(Manifest.permission.RECORD_AUDIO);
            required_permission_name.add("麦克风");
        }


        ArrayList<String> deniedPermissionName = new ArrayList<>();
        boolean hasPermission = true;
        ;

        // The loop stops at the first permission that is not granted, so deniedPermissionName
        // holds at most one name. Example: code "2" with camera granted and microphone denied
        // gives denied ["麦克风"], while the request still carries both CAMERA and RECORD_AUDIO.
        for (int i = 0; i < required_permission.size(); i++) {
            if (!selfPermissionGranted(PbGlobalData.getInstance().getContext(), required_permission.get(i))) {
                deniedPermissionName.add(required_permission_name.get(i));
                break;
            }
        }

        if (deniedPermissionName.size() != 0) {
            hasPermission = false;
        }

        // Without a description, the request message goes straight to the handler. With one, a
        // dialog shows the description first, and the message is sent only from its confirming
        // listener; the second listener does nothing, so dismissing that way sends no request.
        if (!hasPermission) {
            if (TextUtils.isEmpty(description)) {
                Message msg = engine.mHandler.obtainMessage(PbH5Define.MSG_H5_GET_PERMISSION);
                Bundle bundle = new Bundle();
                bundle.putStringArray("Pbkey_H5_PERMISSION", required_permission.toArray(new String[0]));
                bundle.putStringArray("Pbkey_H5_PERMISSION_NAME", deniedPermissionName.toArray(new String[0]));
                msg.setData(bundle);
                engine.mHandler.sendMessage(msg);
            } else {
                PbPerimissionsDialogHelper.showDesBeforeRequest(engine.activity, view -> {
                    sendPermissionMessage(required_permission, deniedPermissionName, view);
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, description, deniedPermissionName.toArray(new String[0]));
            }
        } else {
            return 1;
        }
        return 0;
    }

    /**
     * Builds the same two-array bundle as the direct path in getPermissionInfo: all required
     * permissions, plus the names of the denied ones.
     */
    private void sendPermissionMessage(ArrayList<String> permission, ArrayList<String> permissionName, View view) {
        Message msg = engine.mHandler.obtainMessage(PbH5Define.MSG_H5_GET_PERMISSION);
        Bundle bundle = new Bundle();
        bundle.putStringArray("Pbkey_H5_PERMISSION", permission.toArray(new String[0]));
        bundle.putStringArray("Pbkey_H5_PERMISSION_NAME", permissionName.toArray(new String[0]));
        msg.setData(bundle);
        engine.mHandler.sendMessage(msg);
    }

    @Override
    @JavascriptInterface
    public void sendMessageToNative(String jsonParams, String callbackIndex) {
        if (!hasPermission()) {
            return;
        }
        // Same message id, MSG_DATA_FROM_H5, that startSingleVideo and callShareFunction use with
        // their own bundle keys; here the arguments go in as (jsonParams, callbackIndex).
        PbH5Utils.sendH5Msg(jsonParams, callbackIndex, PbH5Define.MSG_DATA_FROM_H5, getHandler());
    }


    @Override
    @JavascriptInterface
    public boolean showSpotTradeConfrim() {
        if (!hasPermission()) {
            return false;
        }

        // The five show*Trade* methods share one shape: false when the permission check fails,
        // otherwise the stored flag from PbLocalDataAccess.
        return PbLocalDataAccess.getInstance().showSpotTradeConfrim();
    }

    @Override
    @JavascriptInterface
    public boolean showFutureTradeConfirm() {
        if (!hasPermission()) {
            return false;
        }

        return PbLocalDataAccess.getInstance().showFutureTradeConfirm();
    }

    @Override
    @JavascriptInterface
    public boolean showOptionTradeConfrim() {
        if (!hasPermission()) {
            return false;
        }

        return PbLocalDataAccess.getInstance().showOptionTradeConfrim();
    }

    @Override
    @JavascriptInterface
    public boolean showMetalTradeConfrim() {
        if (!hasPermission()) {
            return false;
        }

        return PbLocalDataAccess.getInstance().showMetalTradeConfrim();
    }

    @Override
    @JavascriptInterface
    public boolean showOutsideTradeConfirm() {
        if (!hasPermission()) {
            return false;
        }

        // The interface name spells "Confirm", while the PbLocalDataAccess method it calls spells
        // "Confrim".
        return PbLocalDataAccess.getInstance().showOutsideTradeConfrim();
    }

    @Override
    @JavascriptInterface
    public boolean storePublicData(String key, String value) {
        if (!hasPermission()) {
            return false;
        }

        // A null or empty value and one over 1024 characters are both rejected with false before
        // storage; the key itself is not validated.
        if (TextUtils.isEmpty(value)) return false;
        if (value.length() > 1024) return false;//H5公有数据：value最多可以存储1024个字符

        return PbLocalDataAccess.getInstance().put(key, value);
    }

    @Override
    @JavascriptInterface
    public String getPublicData(String key) {
        if (!hasPermission()) {
            return "";
        }

        // Public data lives in PbLocalDataAccess. That is a separate store from the private data
        // kept in PbEWebStoreData below, so publicClear leaves private data untouched.
        return PbLocalDataAccess.getInstance().get(key);
    }

    @Override
    @JavascriptInterface
    public void publicClear() {
        if (!hasPermission()) {
            return;
        }

        PbLocalDataAccess.getInstance().clear();
    }

    @Override
    @JavascriptInterface
    public boolean isHasLocalFile(String type, int id) {
        if (!hasPermission()) {
            return false;
        }

        // Key format is JGID-type-id, e.g. JGID "10", type "img", id 3 gives "10-img-3"; ids
        // outside 1..5 return false even though the key is built first.
        String key = PbConfManager.getInstance().getJGID() + "-" + type + "-" + id;
        if (id < 1 || id > 5)
            return false;

        return PbLocalDataAccess.getInstance().isHasLocalFile(key);
    }

    @Override
    @JavascriptInterface
    public int writeLocalFile(String type, int id, String value) {
        // Return codes: -4 for a failed permission check or empty value, -2 for an id outside
        // 1..5, -3 for an oversized value, and 0 after the save call.
        if (!hasPermission()) {
            return -4;
        }

        if (TextUtils.isEmpty(value)) {
            PbLog.e("write local file failed: string is empty");
            return -4;
        }

        // Ids 1–2 allow up to 3145728 characters and ids 3–5 up to 307200. Example: id 4 with
        // 400000 characters returns -3, and id 0 returns -2 whatever the length.
        if (id >= 1 && id <= 2) {
            if (value.length() > 3145728) {
                PbLog.e("write local file failed: string length is out of range");
                return -3;
            }
        } else if (id >= 3 && id <= 5) {
            if (value.length() > 307200) {
                PbLog.e("write local file failed: string length is out of range");
                return -3;
            }
        } else {
            PbLog.e("code is invalid, range: 1~5");
            return -2;
        }


        PbGlobalData globalData = PbGlobalData.getInstance();
        // The key prefix here comes from PbGlobalData.getJGID(), in the same JGID-type-id format.
        // saveFileWithPath's outcome is not inspected, so 0 only means the write was attempted.
        String key = globalData.getJGID() + "-" + type + "-" + id;
        PbFileService service = new PbFileService(PbGlobalData.getInstance().getContext());
        service.saveFileWithPath(key, value);
        return 0;
    }

    @Override
    @JavascriptInterface
    public String readLocalFile(String type, int id) {
        if (!hasPermission()) {
            return "";
        }

        // The key is built from PbConfManager's JGID with no id range check; whatever
        // readFileWithPath returns goes back to the page.
        String key = PbConfManager.getInstance().getJGID() + "-" + type + "-" + id;
        PbFileService service = new PbFileService(PbGlobalData.getInstance().getContext());
        return service.readFileWithPath(key);
    }

    /**
     * 读取配置: the text of the named file of the resource pack's config folder (pbres/native),
     * "" when there is none.
     */
    @Override
    @JavascriptInterface
    public String readConfig(String type) {
        // Rejects an empty file name before any file access and returns "".
        if (!hasPermission() || TextUtils.isEmpty(type)) {
            return "";
        }
        PbFileService service = new PbFileService(PbGlobalData.getInstance().getContext());
        return service.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName(type));
    }

    @Override
    @JavascriptInterface
    public void startLoading() {
        // TODO: 待实现
    }

    @Override
    @JavascriptInterface
    public void stopLoading() {
        // TODO: 待实现
    }

    @Override
    @JavascriptInterface
    public boolean storePrivateData(String key, String largeData) {
        if (!hasPermission()) {
            return false;
        }

        // Unlike storePublicData, there is no length or emptiness check here; PbEWebStoreData.put
        // decides what is accepted.
        return PbEWebStoreData.getInstance().put(key, largeData);
    }

    @Override
    @JavascriptInterface
    public String getPrivateData(String key) {
        if (!hasPermission()) {
            return "";
        }

        return PbEWebStoreData.getInstance().get(key);
    }

    @Override
    @JavascriptInterface
    public void privateClear() {
        if (!hasPermission()) {
            return;
        }

        PbEWebStoreData.getInstance().clear();
    }

    @Override
    @JavascriptInterface
    public void writeH5Log(String value) {
        if (!hasPermission()) {
            return;
        }

        // Appends through the PbH5LogManager singleton; readH5Log returns the whole log via
        // readLog() and does not use its argument.
        PbH5LogManager.getInstance().writeLog(value);
    }

    @Override
    @JavascriptInterface
    public String readH5Log(String value) {
        if (!hasPermission()) {
            return "";
        }

        return PbH5LogManager.getInstance().readLog();
    }

    /**
     * 发起微信支付
     *
     * @param value 支付参数
     */
    @Override
    @JavascriptInterface
    public void buyWithWechatPay(String value) {
        // Gets the factory directly rather than through getPbThirdSDKProxyFactory(); both return
        // the same singleton. There is no hasPermission() check, and nothing is done when the
        // proxy is null.
        PbWXPayManagerInterface wxPayManagerInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbWXPayManagerInterface.class);
        if (wxPayManagerInterface != null) {
            wxPayManagerInterface.openWXPay(engine.activity, engine.mHandler, value);
        }
    }


    @Override
    @JavascriptInterface
    public void startSingleVideo(String value) {
        // An empty value or a missing handler means nothing is sent. Otherwise the value rides
        // under bundle key Pbkey_Single_Video on MSG_DATA_FROM_H5.
        if (!TextUtils.isEmpty(value) && engine.mHandler != null) {
            Message msg = engine.mHandler.obtainMessage(PbH5Define.MSG_DATA_FROM_H5);
            Bundle bundle = new Bundle();
            bundle.putString("Pbkey_Single_Video", value);
            msg.setData(bundle);
            engine.mHandler.sendMessage(msg);
        }
    }


    @Override
    @JavascriptInterface
    public String getRecordBase64String(String path) {
        // Returns "" when the permission check fails, but null when the file is missing, empty or
        // unreadable; callers must handle both.
        if (!hasPermission()) {
            return "";
        }

        final File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        BufferedInputStream bin = null;
        ByteArrayOutputStream bout = null;
        try {
            bin = new BufferedInputStream(new FileInputStream(file));
            bout = new ByteArrayOutputStream();
            // Reads one byte at a time through the buffered stream into memory, so the whole file
            // is held twice (stream buffer plus byte array) before encoding.
            for (int ch = 0; (ch = bin.read()) != -1; ) {
                bout.write(ch);
            }

            byte[] bts = bout.toByteArray();
            if (bts.length == 0) return null;
            // Base64.DEFAULT inserts line breaks into long output, so the page receives a
            // multi-line string.
            return Base64.encodeToString(bts, Base64.DEFAULT);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            PbH5Utils.closeStream(bin, bout);
        }

        return null;
    }

    @Override
    @JavascriptInterface
    public int startFingerprintAuthentication(String value) {
        // Passes an empty first argument and a null third one; the manager's int result is
        // returned unchanged.
        return PbFingerPrintManager.getInstance().startFingerprintAuthentication("", value, null);
    }

    @Override
    @JavascriptInterface
    public int canFingerprintAuthentication() {
        return PbFingerPrintManager.getInstance().canFingerprintAuthentication();
    }

    @Override
    @JavascriptInterface
    public String getAuthAESEncryptData(String oldData) {
        // Empty input returns "" without calling PbEncryptionForAuth.
        if (TextUtils.isEmpty(oldData)) return "";
        return PbEncryptionForAuth.encrypt(oldData);
    }

    @Override
    @JavascriptInterface
    public String getDeviceJsonInfo(String param) {
        if (!hasPermission()) {
            return "";
        }

        return PbLocalDataAccess.getInstance().getDeviceJsonInfoH5(param);
    }

    /**
     * 获取设备硬件静态信息
     *
     * @param str 静态信息
     * @return 返回对应字符串
     */
    @Override
    @JavascriptInterface
    public String getDeviceInfoByKey(String str) {
        // No hasPermission() check here, unlike getDeviceJsonInfo; the key is passed straight to
        // PbLocalDataAccess.
        return PbLocalDataAccess.getInstance().getDeviceInfoByKey(str);
    }

    @Override
    @JavascriptInterface
    public String getCloudReqAuthInfo() {
        return PbCloudDataTool.getCloudReqAuthInfo();
    }

    @Override
    @JavascriptInterface
    public int getStatusBarHeight() {
        // The static cache holds the height in density-independent units once computed. -1 means
        // not computed yet, so each later call, from any instance, returns the cached value.
        if (cachedStatusBarHeight != -1) return (int) cachedStatusBarHeight;
        // Without an activity it returns 22 and leaves the cache untouched, so a later call can
        // still compute the real value.
        if (engine.activity == null) return 22;
        try {
            // Reads the framework's internal dimen id "status_bar_height" by reflection, then
            // resolves it to pixels. If the lookup throws before a value is stored, the cache
            // stays -1, and -1 is returned and retried next time.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            cachedStatusBarHeight = engine.activity.getResources().getDimensionPixelSize(x);
            float density = 1;
            DisplayMetrics dm = new DisplayMetrics();
            engine.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            density = dm.density;
            // Converts pixels to dp by dividing by density: 72 px at density 3.0 caches 24.0,
            // returned as 24.
            cachedStatusBarHeight = cachedStatusBarHeight / density;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) cachedStatusBarHeight;
    }

    @Override
    @JavascriptInterface
    public void setStatusBarStyle(String type) {
        if (TextUtils.isEmpty(type)) return;
        // Posted to the main looper with a 100 ms delay, so the style is applied after this call
        // returns. When the engine has no activity, PbActivityStack's current activity is used.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = engine.activity;
                if (activity == null) {
                    activity = PbActivityStack.getInstance().currentActivity();
                }

                // "0" (case ignored) selects a light status bar (true); every other non-empty
                // value selects false.
                if (type.equalsIgnoreCase("0")) {
                    PbSystemBarEngine.setLightStatusBar(activity, true);
                } else {
                    PbSystemBarEngine.setLightStatusBar(activity, false);
                }

            }
        }, 100);

    }

    @Override
    @JavascriptInterface
    public String startInvocationNativeFunction(String param) {
        PbLog.d("H5调用统一入口", "startInvocationNativeFunction: "+param);
        // Single dispatcher keyed on the JSON "type" field. Only the ZTOCR (when its proxy exists)
        // and PbOcrCamera branches return a result; every other path, including unknown types and
        // unparsable input, returns "".
        if (!TextUtils.isEmpty(param)) {
            JSONObject jsonObject = (JSONObject) JSONValue.parse(param);
            if (jsonObject != null) {
                String type = jsonObject.getAsString("type");
                if ("PbThirdLogin".equals(type)) {

                } else if ("ZTOCR".equals(type)) {
                    PbZTManagerInterface ztManagerInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbZTManagerInterface.class);
                    if (ztManagerInterface != null) {
                        return ztManagerInterface.startOcr(engine.activity);
                    }
                } else if ("PbOcrCamera".equals(type)) {
                    return PbIDCardCameraManager.startOcrCamera(engine.activity, engine.mHandler, jsonObject);
                } else if ("TWOCR".equals(type)) {
                    PbTWManagerInterface twManagerInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbTWManagerInterface.class);
                    if (twManagerInterface != null) {
                        twManagerInterface.startOcr(engine.activity, engine.mHandler);
                    }
                } else if ("TWOcrCamera".equals(type)) {
                    PbTWManagerInterface twManagerInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbTWManagerInterface.class);
                    if (twManagerInterface != null) {
                        twManagerInterface.startOcrCamera(engine.activity, engine.mHandler, jsonObject);
                    }
                } else if ("PbAlbum".equals(type)) {
                    if (param != null) {
                        // The photo is saved on a new background thread, so this returns "" before
                        // saving finishes.
                        new Thread(() -> savePhotoFromJson(jsonObject)).start();
                    }
                } else if ("WBOCR".equals(type)) {
                    PbTXOcrManagerInterface txOcrManagerInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbTXOcrManagerInterface.class);
                    if (txOcrManagerInterface != null) {
                        Log.d("微众", "startInvocationNativeFunction:txOcrManagerInterface!=null ");
                        // This branch passes the raw param string to the proxy rather than the
                        // parsed object.
                        txOcrManagerInterface.startCustomerOcr(engine.activity, engine.mHandler, param);
                    }
                } else if ("anychat".equals(type)) {
                    // serviceType chooses login or logout; any other value does nothing. Both
                    // actions run on the UI thread, and login calls init before anychatLogin each
                    // time.
                    String serviceType = jsonObject.getAsString("serviceType");
                    PbAnychatManagerInterface anychatManagerInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbAnychatManagerInterface.class);
                    if (serviceType.equals("anychatLogin")) {
                        engine.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (anychatManagerInterface != null) {
                                    anychatManagerInterface.init(engine.activity, engine.mHandler);
                                    anychatManagerInterface.anychatLogin(jsonObject);
                                }
                            }
                        });
                    } else if (serviceType.equals("anychatLogout")) {
                        engine.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (anychatManagerInterface != null) {
                                    anychatManagerInterface.anychatLogout(engine.activity);
                                }
                            }
                        });
                    }
                } else if ("PbWeiChatMiniProgram".equals(type)) {
                    return "";
                } else if ("downloadFiles".equals(type)) {
                    // The four file branches all read "fileName" inside the runnable and hand the
                    // engine's activity and handler to PbFileSendManager. Their results reach the
                    // page only through that handler, never through this return value.
                    engine.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = jsonObject.getAsString("fileName");
                            String fileUrl = jsonObject.getAsString("fileUrl");
                            PbFileSendManager.downLoadFile(engine.activity, engine.mHandler,fileName,fileUrl);
                        }
                    });
                } else if ("sendFiles".equals(type)) {
                    engine.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = jsonObject.getAsString("fileName");
                            PbFileSendManager.sendFile(engine.activity, engine.mHandler,fileName);
                        }
                    });
                } else if ("isExistFiles".equals(type)) {
                    engine.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = jsonObject.getAsString("fileName");
                            PbFileSendManager.isFileExist(engine.activity, engine.mHandler,fileName);
                        }
                    });
                } else if ("deleteFiles".equals(type)) {
                    engine.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String fileName = jsonObject.getAsString("fileName");
                            PbFileSendManager.deleteFile(engine.activity, engine.mHandler,fileName);
                        }
                    });
                } else if ("sensorsAnalytics".equals(type)) {
                    try {
                        // Re-parses the raw param with org.json because trackAppEvent takes an
                        // org.json object. It reads paramstr.eventName and paramstr.catalog, and
                        // does nothing when paramstr is absent.
                        org.json.JSONObject jsonObjectNative = new org.json.JSONObject(param);
                        org.json.JSONObject paramStr = jsonObjectNative.optJSONObject("paramstr");
                        if (paramStr!=null){
                            String key = paramStr.optString("eventName");
                            org.json.JSONObject msg = paramStr.optJSONObject("catalog");
                            PbSensorDataMonitor.trackAppEvent(key,msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if ("anychatSelfRecord".equals(type)) {
                    return "";
                } else if ("sendSpartaData".equals(type)) {
                    //开始收集数据
                    PbPingAnSDKInterface pbPingAnSDKInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbPingAnSDKInterface.class);
                    // Nothing is collected when the proxy is null; getSpartaInfo receives the
                    // engine's activity and handler.
                    if (pbPingAnSDKInterface != null) {
                        pbPingAnSDKInterface.getSpartaInfo(engine.activity,engine.mHandler);
                    }
                }
            }
        }
        return "";
    }

    private void savePhotoFromJson(JSONObject jsonObject) {
        // photoType 1 treats imageString as encoded image data and 2 treats imageUrl as a link;
        // any other number saves nothing. Runs off the UI thread, started from the PbAlbum branch.
        int photoType = jsonObject.getAsNumber("photoType").intValue();
        if (photoType == 1) {
            //base64
            String imageData = jsonObject.getAsString("imageString");
            PbSaveImageUtils.saveImageFromData(engine.activity, imageData);
        } else if (photoType == 2) {
            // URl
            String imageurl = jsonObject.getAsString("imageUrl");
            PbSaveImageUtils.saveImageFromUrl(engine.activity, imageurl);
        }
    }

    @Override
    @JavascriptInterface
    public boolean openOtherApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        Context context = PbGlobalData.getInstance().getContext();
        if (context == null) return false;

        boolean isInstall = false;
        try {
            // A package with no launch intent, or any failure to start it, lands in the catch, and
            // the method returns false. True only means startActivity returned normally.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
            isInstall = true;
        } catch (Exception e) {
            isInstall = false;
            e.printStackTrace();
        }

        return isInstall;
    }

    @Override
    @JavascriptInterface
    public void setThirdEvent(String value) {
        // Passes the raw value and the engine's activity to PbGlobalData without checks.
        PbGlobalData.getInstance().onWebViewThirdCallback(engine.activity, value);
    }

    @Override
    @JavascriptInterface
    public void callShareFunction(String shareInfo) {
        if (!TextUtils.isEmpty(shareInfo)) {
            // Sends nothing when shareInfo is empty or the handler is missing. Otherwise the text
            // goes under bundle key Pbkey_H5_SHARE_NEW on MSG_DATA_FROM_H5.
            if (engine.mHandler != null) {

                Message msg = engine.mHandler.obtainMessage(PbH5Define.MSG_DATA_FROM_H5);
                Bundle bundle = new Bundle();
                bundle.putString("Pbkey_H5_SHARE_NEW", shareInfo);
                msg.setData(bundle);
                engine.mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    @JavascriptInterface
    public void supportShareWayFunction() {
        if (engine.mHandler == null) return;
        // The supported share ways are not returned here; the handler for
        // MSG_H5_MSG_GET_SHARE_TYPE deals with them.
        Message msg = engine.mHandler.obtainMessage(PbH5Define.MSG_H5_MSG_GET_SHARE_TYPE);// 调用原生客户端支持分享的方式
        engine.mHandler.sendMessage(msg);
    }

    @Override
    @JavascriptInterface
    public String getProcessUUID(String swordid) {
        if (!hasPermission()) {
            return "";
        }

        return PbLocalDataAccess.getInstance().getProcessUUID(swordid);
    }

    @Override
    @JavascriptInterface
    public void clearAuthData(){
        if (!hasPermission()) {
            return;
        }
        PbLocalDataAccess.getInstance().clearAuthData();
    }

    @Override
    @JavascriptInterface
    public String getAppCertifyInfo(String type){
        if (!hasPermission()) return "";
        return PbLocalDataAccess.getInstance().getAppCertifyInfo(type);
    }


    /**
     * Used by the liveness, card-auth and Cloudroom methods so they share one accessor for the
     * factory singleton.
     */
    public PbThirdSDKProxyFactory getPbThirdSDKProxyFactory() {
        return PbThirdSDKProxyFactory.getInstance();
    }

    /**
     * 获取targetSdkVersion
     */
    private int getTargetSdkVersion(Context context) {
        // Stays 0 when the app's own package info cannot be found.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    public boolean selfPermissionGranted(Context context, String permission) {
        boolean result = true;

        // Below API 23 permissions are granted at install time, so result stays true.
        if (Build.VERSION.SDK_INT < 23) {

        } else {
            int targetSdkVersion = getTargetSdkVersion(context);
            // Apps targeting API 23 or later use the runtime check. Older targets go through the
            // support PermissionChecker, which also takes app-op state into account.
            if (targetSdkVersion >= 23) {
                result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                result = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    /**
     * Static, so the cache is shared by every PbSYSImpl and every engine in the process; it is
     * never reset once set to a real value.
     */
    private static float cachedStatusBarHeight = -1.0f;

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        // Identifies this module as the SYS entry among the engine's modules.
        return PbMODULE_NAME.SYS;
    }


    @Override
    @JavascriptInterface
    public String getStopConditionSetting(String stopType) {
        String key = "";
        // 101 returns the base-price preference as a decimal string. 102 maps stored strategy 0 to
        // "0" and 2 to "1", and any other value (e.g. 1) to "0". 103 maps the three order-price
        // labels to "0", "1" and "2", with "0" as the fallback. Any other stopType returns "".
        if (stopType.equals("101")){//基准价格
            int temp = PbPresetZSZYSettingActivity.getBasePriceTypeFormPref() ;
            key = String.valueOf(temp);
        }else if (stopType.equals("102")){ //止损策略
            int temp = PbPresetZSZYSettingActivity.getZSStrategyFormPref();
            if (temp == 0) key = "0";
            else if (temp == 2) key = "1";
            else key = "0";
        }else if (stopType.equals("103")){//委托价格
            String temp = PbPresetZSZYSettingActivity.getWTPriceFormPref();
            if (temp.equals("对手价")) key = "0";
            else if (temp.equals("停板价")) key = "1";
            else if (temp.equals("对手价超一")) key = "2";
            else key = "0";//默认对手价
        }
        return key;
    }

    @Override
    @JavascriptInterface
    public String getSettingForH5(String action,String value) {
        String returnValue = null;
        // Returns null, not "", for null arguments or a missing entry. It reads
        // body[action][value] from the config-center map, e.g. action "a" and value "b" give
        // body.a.b as a string.
        if (action==null||value==null){
            return returnValue;
        }

        HashMap root = PbGlobalData.getInstance().getConfigCenterJson();
        if (root !=null){
            JSONObject body = (JSONObject)root.get("body");
            if (body!=null && body.get(action)!=null){
                // Assumes each entry under body is a JSONObject; only its presence is checked
                // before the cast.
                returnValue = ((JSONObject)body.get(action)).getAsString(value);
            }

        }
        return returnValue;
    }

    @Override
    @JavascriptInterface
    public String getAppSetting(String action) {
        if (TextUtils.isEmpty(action)) return "";
        String value = "";
        // Actions are matched case-insensitively. futureDDCF reports the DaDanZidongChaiFen flag
        // of MySettingConfig, which defaults to true and so to "1". openAging reports elder style.
        // Unknown actions return "".
        if (action.equalsIgnoreCase("futureDDCF")) {
            boolean autoChaifen = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DaDanZidongChaiFen", true);
            if (autoChaifen) {
                value = "1";
            } else {
                value = "0";
            }
        } else if (action.equalsIgnoreCase("openAging")) {
            boolean isOpenAging = PbThemeManager.getInstance().isElderStyle();
            if (isOpenAging) {
                value = "1";
            } else {
                value = "0";
            }
        }
        return value;
    }


}
