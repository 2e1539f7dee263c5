/*
 * Starts the futures account-opening flow and hands it to an external account SDK that is reached
 * only through reflection. procFutureOpenAccount may first ask for location permission.
 * requestChannelOpenAccount then posts the phone number, and optionally coordinates, to a channel
 * service to learn the branch and channel. Any failure falls back to openConfiguredAccount, which
 * uses the branch and channel stored in PbGlobalData. Both paths meet in prepareOpenAccount, which
 * may request camera, microphone and storage permission and then picks an SDK entry point from the
 * kaihu5Date string resource; the SDK answers through a dynamic proxy whose success callback
 * starts an SDK activity with broker, URL, channel and phone extras. doWithThirdApp and
 * procZqOpenAccount separately launch an installed app or offer its download page.
 */
package com.galrero.fenrira.utils;

import app.openaccount.proxy.OpenAccountCallHandler;
import app.openaccount.proxy.OpenAccountHandler;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.jetbrains.annotations.NotNull;

/**
 * Holds only static methods and no state besides the log tag; the public one-line methods forward
 * to private steps of the same flow, so the steps can be entered from outside at fixed points.
 */
public class PbOpenAccountUtil {
    private static final String LOG_TAG = "PbOpenAccountUtil";

    /**
     * Runs the channel lookup directly; the location-permission callbacks in procFutureOpenAccount
     * use it so the flow goes on whatever the user chose.
     */
    public static void openAccountByChannel(FragmentActivity activity) {
        requestChannelOpenAccount(activity);
    }

    /**
     * Skips the channel service and opens the account with the branch and channel stored in
     * PbGlobalData.
     */
    public static void fallbackToConfiguredOpenAccount(Context context) {
        openConfiguredAccount(context);
    }

    /**
     * Uses the same encoding as buildChannelId, so outside callers can form the combined id that
     * is passed on to the SDK.
     */
    public static String channelIdFor(String branchId, String channelId) {
        return buildChannelId(branchId, channelId);
    }

    /**
     * Enters the flow at the permission check with a ready channel id; a successful lookup in
     * requestChannelOpenAccount arrives here.
     */
    public static void openAccountWithChannel(Context context, String channelId, String phoneNum) {
        prepareOpenAccount(context, channelId, phoneNum);
    }

    /**
     * 跳转到第三方APP
     */
    public static void doWithThirdApp(final Activity activity, String packageName, String notice, final String url) {
        // Does nothing at all unless all three strings are non-empty, so a missing download URL
        // also stops an installed app from being launched.
        if (packageName == null || packageName.isEmpty() || notice == null || notice.isEmpty() ||
                url == null || url.isEmpty()) return;

        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and that null is what leads to the dialog.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            // The dialog cannot be cancelled or closed by touching outside, so only the two
            // buttons close it; the cancel handler is empty and only dismisses it.
            new PbAlertDialog(activity).builder()
                    .setTitle("提示")
                    .setMsg(notice)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Any app that handles ACTION_VIEW for the URL may open it; if none exists the
                    // exception is only printed and the user sees nothing.
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }).show();
        }
    }

    /**
     * Unlike openAccountWithChannel this skips the permission step, which is why the permission
     * callbacks use it: denial, grant and cancel all continue into the SDK dispatch.
     */
    public static void openAccountAfterPermission(Context context, String channelId, String phoneNum) {
        dispatchOpenAccountByDate(context, channelId, phoneNum);
    }

    /**
     * Bridges the inline proxy in openAccountByManagerProxy to launchOpenAccountActivity; the raw
     * Map goes unchecked into a Map<String, Object> parameter, and the values under flag and url
     * must be Strings because they are cast there.
     */
    public static boolean handleLegacyCallback(Map map, Context context, String kaiHuBrokerId, String channelId, String phoneNum) {
        return launchOpenAccountActivity(map, context, kaiHuBrokerId, channelId, phoneNum);
    }

    /**
     * Asks for the permissions the SDK flow uses, but the answer does not gate anything: each
     * callback continues with the same channel id and mobile. context must be an Activity, because
     * it is cast to one for the permission helper.
     */
    private static void requestOpenAccountPermissions(Context context, String channelid, String mobile) {
        String[] PERMISSIONS = new String[]{
                Manifest.permission.CAMERA,//相机
                Manifest.permission.RECORD_AUDIO,//麦克风
                Manifest.permission.READ_EXTERNAL_STORAGE,//存储
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//存储
        };
        // The per-permission text is built from the same array that is requested, so the message
        // always matches the permissions asked for.
        String message = buildPermissionAlertMessage(context, PERMISSIONS);

        PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission() {
            @Override
            public void onNoGranted() {
                openAccountAfterPermission(context, channelid, mobile);
            }

            @Override
            @SuppressLint("CheckResult")
            public void onGranted() {
                openAccountAfterPermission(context, channelid, mobile);
            }

            @Override
            public void onCancel() {
                openAccountAfterPermission(context, channelid, mobile);
            }
        };

        boolean needShowSystemDialog = PbGlobalData.getInstance().isPermissionNeedAlert();

        // The describe sentence names all three permission groups at once, while message carries
        // the per-permission texts and needShowSystemDialog is the global alert setting handed to
        // the helper as is.
        PermissionApplyHelper.applyPermissionWithDescribe((Activity) context,
                "为了保证您的开户功能正常使用，需要您对【相机】【麦克风】【存储】权限进行授权",
                "kaihu", PERMISSIONS,
                message, needShowSystemDialog, afterPermission);
    }

    /**
     * 再次进行权限申请提示--构建提示的消息
     */
    @NotNull
    private static String buildPermissionAlertMessage(Context context, String[] PERMISSIONS) {
        // A failure to read the app-name resource is swallowed and leaves appName empty, so the
        // global message getters still receive a string.
        String appName = "";
        try {
            appName = context.getResources().getString(R.string.IDS_APP_NAME);
        } catch (Exception e) {
        }

        // Keeps one slot per permission group; both storage permissions write the same slot, so
        // the storage text appears once although two storage permissions are requested.
        String cameraMsg = "", micMsg = "", storateMsg = "";

        String message = "";

        // A null or empty array gives an empty message. For the array in
        // requestOpenAccountPermissions the result is camera text, a blank line, microphone text,
        // a blank line, then storage text; a group whose text is empty is left out together with
        // its separator.
        if (PERMISSIONS != null && PERMISSIONS.length > 0) {
            for (String permission : PERMISSIONS) {
                if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                    cameraMsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                } else if (permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                    micMsg = PbGlobalData.getInstance().getPermissionAlertMsgMic(appName);
                } else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    storateMsg = PbGlobalData.getInstance().getPermissionAlertMsgStorage(appName);
                }
            }
            if (!TextUtils.isEmpty(cameraMsg))
                message += cameraMsg + "\n\n";
            if (!TextUtils.isEmpty(micMsg))
                message += micMsg + "\n\n";
            if (!TextUtils.isEmpty(storateMsg))
                message += storateMsg;
        }
        return message;
    }

    private static String buildChannelId(String departmentId, String channelId) {
        String result = "";
        if (!TextUtils.isEmpty(departmentId) && !TextUtils.isEmpty(channelId)) {
            result = "@" + departmentId + "$" + channelId;
        } else if (!TextUtils.isEmpty(departmentId)) {
            result = "@" + departmentId + "$";
        } else if (!TextUtils.isEmpty(channelId)) {
            result = "@$" + channelId;
        }
        PbLog.d(LOG_TAG, "channelId=" + result);
        return result;

    }

    /**
     * Takes the same proxy, method and args as InvocationHandler.invoke, plus the flow's context,
     * broker, channel and phone. Only "fail" with a String first argument and "success" with a Map
     * first argument act; any other name or argument shape is only logged, and null is returned in
     * every case.
     */
    public static Object handleProxyCallback(Context context, String kaiHuBrokerId, String channelId, String phoneNum, Object proxy, Method method, Object[] args) throws Throwable {
        PbLog.d(LOG_TAG, "method:" + method.getName() + ",arg");

        if ("fail".equals(method.getName())) {
            PbLog.d(LOG_TAG, "method:" + method.getName());
            if (args != null && args.length > 0 && args[0] instanceof String) {
                // The SDK may call back off the main thread, so the Toast is shown on the main
                // looper and this callback returns to the SDK at once.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "获取访问地址失败" + args[0], Toast.LENGTH_LONG).show());
            }
        } else if ("success".equals(method.getName())) {
            //　获取网络成功，加载URL
            if (args != null && args.length > 0 && args[0] instanceof Map) {
                // Goes through the status-checking launcher, so a sysStatus other than "0", or a
                // flag other than "4" or "5", ends here with a toast.
                Map<String, Object> info = (Map<String, Object>) args[0];
                launchOpenAccountWithStatus(info, context, kaiHuBrokerId, channelId, phoneNum);
            }
        }
        return null;
    }

    /**
     * 20211001及之后版本SDK的回调处理
     */
    public static Object handleProxyCallbackV2(Context context, String kaiHuBrokerId, String channelId, String phoneNum, Object proxy, Method method, Object[] args) throws Throwable {
        // Dispatches exactly as handleProxyCallback does; the only difference is that success goes
        // through launchOpenAccountFor20220301, which logs and then runs the same status-checking
        // launcher.
        PbLog.d(LOG_TAG, "method:" + method.getName() + ",arg");

        if ("fail".equals(method.getName())) {
            PbLog.d(LOG_TAG, "method:" + method.getName());
            if (args != null && args.length > 0 && args[0] instanceof String) {
                // Posted to the main looper for the same reason as the fail toast in
                // handleProxyCallback.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "获取访问地址失败" + args[0], Toast.LENGTH_LONG).show());
            }
        } else if ("success".equals(method.getName())) {
            //　获取网络成功，加载URL
            if (args != null && args.length > 0 && args[0] instanceof Map) {
                Map<String, Object> info = (Map<String, Object>) args[0];
                launchOpenAccountFor20220301(info, context, kaiHuBrokerId, channelId, phoneNum);
            }
        }
        return null;
    }

    /**
     * Launcher with no status check: flag "4" starts SjkhMainActivity, and any other flag,
     * including a missing one, starts CfmmcMainActivity.
     */
    private static boolean launchOpenAccountActivity(Map<String, Object> info, Context mContext, String kaiHuBrokerId, String channelId, String phoneNum) {
        if (info == null) {
            // The callbacks pass only a non-null Map, so this branch is not reached from them; the
            // method always returns false, even after starting the activity.
            Looper.prepare();
            Toast.makeText(mContext, "获取访问地址为空", Toast.LENGTH_LONG).show();
            Looper.loop();
            return false;
        }
        PbLog.d(LOG_TAG, "info=" + info.toString());
        //设置网络回调的参数
        // 远程地址（url）
        // 错误信息（error_info）
        // 开户标志（flag）

        //主要判断参数是flag和url
        //flag如果是4，跳转到SjkhMainActivity；否则跳转到CfmmcMainActivity

        String flag = (String) info.get("flag");
        String url = (String) info.get("url");
        String errorInfo = (String) info.get("error_info");

        // The activity classes are looked up by name at run time; if a class is absent the
        // exception is only printed and no screen opens.
        try {
            Class klass;
            Intent intent;
            if ("4".equals(flag)) {
                klass = Class.forName("com.cfmmc.app.sjkh.SjkhMainActivity");
                intent = new Intent(mContext, klass);
            } else {
                klass = Class.forName("com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity");
                intent = new Intent(mContext, klass);
            }
            // These five extras are the whole hand-off to the started activity; packName is a
            // fixed package string, not read from the context.
            intent.putExtra("brokerId", kaiHuBrokerId);
            intent.putExtra("cfmmcUrl", url);
            intent.putExtra("channel", channelId);
            intent.putExtra("mobile", phoneNum);
            intent.putExtra("packName", "com.galrero.fenrira");

            // No FLAG_ACTIVITY_NEW_TASK is set, so the context passed down this flow is expected
            // to be an Activity.
            mContext.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Status-checking launcher shared by both proxy callbacks. Missing isIPV6, sysStatus and
     * sysInfo default to "false", "-1" and a generic service-error text; values are compared as
     * strings, so an Integer 0 under sysStatus passes as "0".
     */
    private static boolean launchOpenAccountWithStatus(Map<String, Object> info, Context mContext, String kaiHuBrokerId, String channelId, String phoneNum) {
        PbLog.d(LOG_TAG, "onSuccess: ");
        if (info == null) {
            Looper.prepare();
            Toast.makeText(mContext, "获取访问地址为空", Toast.LENGTH_LONG).show();
            Looper.loop();
            return false;
        }


        PbLog.d(LOG_TAG, "info=" + info.toString());

        String flag = (String) info.get("flag");
        String url = (String) info.get("url");

        String isIPV6 = info.get("isIPV6") == null ? "false" : info.get("isIPV6").toString();
        String sysStatus = info.get("sysStatus") == null ? "-1" : info.get("sysStatus").toString();
        String sysInfo = info.get("sysInfo") == null ? "系统服务异常" : info.get("sysInfo").toString();
        // secretInfo is only checked for presence and logged; it is not put on the Intent.
        Object secretInfo = info.get("secretInfo");
        if (secretInfo != null) {
            Log.d(LOG_TAG, "onSuccess20210501: secretInfo received");
        }
        // Only sysStatus "0" goes on. Example: a map without sysStatus yields "-1", so the toast
        // shows sysInfo, or its default text, and no activity starts.
        if (!"0".equals(sysStatus)) {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, sysInfo, Toast.LENGTH_LONG).show());
            return false;
        }

        try {
            Class klass;
            Intent intent;
            // Unlike launchOpenAccountActivity, only "4" and "5" are accepted; any other flag, or
            // none, shows an error toast and returns before an Intent exists.
            if ("4".equals(flag)) {
                klass = Class.forName("com.cfmmc.app.sjkh.SjkhMainActivity");
                intent = new Intent(mContext, klass);
            } else if ("5".equals(flag)) {
                // 跳转期货开户
                klass = Class.forName("com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity");
                intent = new Intent(mContext, klass);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, "开户后台返回值错误", Toast.LENGTH_LONG).show());
                return false;
            }
            intent.putExtra("brokerId", kaiHuBrokerId);
            intent.putExtra("cfmmcUrl", url);
            intent.putExtra("channel", channelId);
            // isIPV6 is the one extra this path adds over launchOpenAccountActivity, sent as the
            // string form of the map value.
            intent.putExtra("isIPV6", isIPV6);
            intent.putExtra("mobile", phoneNum);
            intent.putExtra("packName", "com.galrero.fenrira");
            PbLog.d(LOG_TAG, "intent:broker=" + kaiHuBrokerId + ",cfmmcUrl=" + url + ",channel=" + channelId + "，isIPV6=" + isIPV6);

            mContext.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Returns false on every path, including after startActivity has run.
        return false;
    }

    private static boolean launchOpenAccountFor20220301(Map<String, Object> info, Context mContext, String kaiHuBrokerId, String channelId, String phoneNum) {
        PbLog.d(LOG_TAG, "onSuccess20220301: ");
        // Adds only a distinct log line; the checks and the hand-off are exactly those of
        // launchOpenAccountWithStatus.
        return launchOpenAccountWithStatus(info, mContext, kaiHuBrokerId, channelId, phoneNum);
    }


    /**
     * 根据日期分发开户
     */
    private static void dispatchOpenAccountByDate(Context context, String channelId, String phoneNum) {
        // Picks the SDK entry point by comparing the kaihu5Date resource as an exact string: the
        // first listed value uses OpenAccountCallHandler, the four values in the second test use
        // the local-IP variant, and any other value, including empty, uses the inline proxy in
        // openAccountByManagerProxy.
        String Resource_kaihu5Date = context.getResources().getString(R.string.kaihu5Date);
        Log.d(LOG_TAG, "Resource.kaihu5Date:" + Resource_kaihu5Date);
        try {
            // In the test environment a short toast shows the date; openAccountByManagerProxy
            // shows its own test toast as well, so that path can show two.
            if (PbGlobalData.getInstance().isKaihu5Test()) {
                Toast.makeText(context, "当前是开户5期测试环境，sdk版本日期为" + Resource_kaihu5Date + "（该提示只会在测试环境有)", Toast.LENGTH_SHORT).show();
            }

            if ("20210501".equals(Resource_kaihu5Date)) {//20210501
                openAccountViaLegacyHandler(context, channelId, phoneNum);
            } else if ("20211001".equals(Resource_kaihu5Date)
                    || "20220301".equals(Resource_kaihu5Date)
                    || "20220801".equals(Resource_kaihu5Date)
                    || "20230201".equals(Resource_kaihu5Date)
            ) {
                openAccountWithLocalIp(context, channelId, phoneNum);
            } else {
                openAccountByManagerProxy(context, channelId, phoneNum);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            PbLog.d(LOG_TAG, "startActivityForOpenAccount5: ClassNotFoundException=" + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            PbLog.d(LOG_TAG, "startActivityForOpenAccount5: IllegalAccessException=" + e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            PbLog.d(LOG_TAG, "startActivityForOpenAccount5: NoSuchMethodException=" + e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            PbLog.d(LOG_TAG, "startActivityForOpenAccount5: InvocationTargetException=" + e);
        } catch (InstantiationException e) {
            e.printStackTrace();
            PbLog.d(LOG_TAG, "startActivityForOpenAccount5: InstantiationException=" + e);
        }
    }

    /**
     * Meeting point of the channel lookup and the configured fallback: the global
     * isNeedOpenAccountPermission setting decides whether the camera, microphone and storage
     * request runs first, and either way dispatchOpenAccountByDate gets the same arguments.
     */
    @SuppressLint("CheckResult")
    private static void prepareOpenAccount(Context context, String channelid, String mobile) {
        PbLog.d(LOG_TAG, "prepareOpenAccount: ");
        boolean openAccountPermission = PbGlobalData.getInstance().isNeedOpenAccountPermission();
        if (openAccountPermission) {
            requestOpenAccountPermissions(context, channelid, mobile);
        } else {
            dispatchOpenAccountByDate(context, channelid, mobile);
        }

    }

    /**
     * 期货开户入口以及流程
     */
    @SuppressLint("CheckResult")
    public static void procFutureOpenAccount(WeakReference<FragmentActivity> mFragmentActivity) {

        // The activity is held weakly; once it has been collected the call returns without doing
        // anything.
        FragmentActivity activity = mFragmentActivity.get();
        if (activity == null) {
            return;
        }

        // Location counts as on when locationFlag is exactly "1" or the settings center reports
        // location; a null flag counts as off.
        String locationFlag = PbGlobalData.getInstance().getLocationFlag();
        boolean flag = locationFlag != null && locationFlag.equals("1");

        boolean gpsIsOpen = flag || PbGlobalData.getInstance().hasLocationInSettingCenter();
        // With location off, the channel lookup runs at once without any permission prompt.
        if (!gpsIsOpen) {
            requestChannelOpenAccount(activity);
        } else {
            String[] PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION};//系统权限名称
            String alertLocationMessage = PbTradeConfigJson.getInstance().getLocationAlertMsg();

            // The location answer changes only what the lookup can send; grant, denial and cancel
            // all continue with openAccountByChannel.
            PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission() {
                @Override
                public void onNoGranted() {
                    //   不授权的话，仍然继续开户流程
                    openAccountByChannel(activity);
                }

                @Override
                public void onGranted() {
                    openAccountByChannel(activity);
                }

                @Override
                public void onCancel() {
                    //   不授权的话，仍然继续开户流程
                    openAccountByChannel(activity);
                }

            };

            // Passes an empty message and false, unlike the camera request in
            // requestOpenAccountPermissions, which supplies per-permission text and the global
            // alert setting.
            PermissionApplyHelper.applyPermissionWithDescribe(activity,
                    alertLocationMessage,
                    "openaccountlocation", PERMISSIONS,
                    "", false, afterPermission);
        }
    }

    /**
     * 期货开户
     */
    public static void procFutureOpenAccountWithParams(Context context, String yyb, String qdh, String phoneNum) {
        // Combines yyb and qdh with buildChannelId, as first and second part, and enters at the
        // permission step without the channel lookup; if both are empty the channel id is the
        // empty string.
        prepareOpenAccount(context, buildChannelId(yyb, qdh), phoneNum);
    }

    /**
     * 证券开户
     */
    public static void procZqOpenAccount(Activity activity) {
        // Uses the same install check and download dialog as doWithThirdApp, but the package and
        // download URL come from the global stock app entry and there is no empty-string guard.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PbGlobalData.getInstance().getStockApp().packageName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            new PbAlertDialog(activity).builder()
                    .setTitle("提示")
                    .setMsg("开户APP未安装，是否前往下载！")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The download URL is read from the global entry when the user confirms, not
                    // when the dialog is built.
                    intent.setData(Uri.parse(PbGlobalData.getInstance().getStockApp().downloadUrl));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }).show();


        }
    }

    /**
     * 获取渠道信息
     */
    private static void requestChannelOpenAccount(final FragmentActivity activity) {
        // Asks the channel service for the branch and channel, then continues with
        // openAccountWithChannel. Each of these falls back to openConfiguredAccount: no service
        // URL, no phone number, a transport failure, an exception while handling the reply, an
        // empty body, or a body that parses to null.
        String channelURL = PbGlobalData.getInstance().getPoboChannelMgrURL();

        PbLog.d(LOG_TAG, "procFutureOpenAccount: channelURL=" + channelURL);
        if (channelURL == null || channelURL.isEmpty()) {
            PbLog.d(LOG_TAG, "procFutureOpenAccount: 渠道地址为空，走配置开户");
            // 直接调用老流程
            openConfiguredAccount(activity);
            return;
        }

        PbAsyncHttpConnection httpCon = new PbAsyncHttpConnection();
        //先读取配置信息
        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        // The phone number is the one field always sent, so without it the configured path is
        // taken and nothing is posted.
        if (phoneNum == null || phoneNum.isEmpty()) {//没有手机号码，走配置开户
            openConfiguredAccount(activity);
            return;
        }

        PbJSONObject json = new PbJSONObject();
        PbJSONObject subJson = new PbJSONObject();
        subJson.put("phone", "" + phoneNum, false);
        //判断是否打开了定位功能， 定位关闭，不向服务端传经纬度
        String locationFlag = PbGlobalData.getInstance().getLocationFlag();
        boolean flag = locationFlag != null && locationFlag.equals("1");

        // Location is fetched when either location source is on, but coordinates are written only
        // in the locationFlag "1" branch; if that location is null, the phone number goes alone.
        Location location = null;
        boolean gpsIsOpen = flag || PbGlobalData.getInstance().hasLocationInSettingCenter();
        if (gpsIsOpen) {
            //开启了定位功能获取定位
            location = PbGlobalData.getInstance().getLocation(activity);
        }

        String content = null;
        // Builds one of three body shapes. Flag "1" and flag "2" send subJson by itself, for
        // example phone, longitude and latitude, with the coordinates as strings. Every other flag
        // wraps it as func "5" plus data holding subJson serialized to a string, so data carries a
        // JSON string, not a nested object.
        if (flag) { //开启了定位功能
            if (location != null) {
                double latitude = location.getLatitude();
                subJson.put("longitude", String.valueOf(location.getLongitude()), false);
                subJson.put("latitude", String.valueOf(latitude), false);
            }
            content = subJson.toJSONString();
        } else if (locationFlag != null && locationFlag.equals("2")) {
            content = subJson.toJSONString();
        } else {
            json.put("func", "5", true);
            json.put("data", subJson.toJSONString(), true);
            content = json.toJSONString();
        }

        httpCon.post(activity, channelURL, content, "application/json",
                new PbAsyncHttpResponseHandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Any exception escaping the superclass handling of this message is logged
                        // and turned into the configured fallback instead of propagating.
                        try {
                            super.handleMessage(msg);
                        } catch (Exception e) {
                            PbLog.d(LOG_TAG, "post,handleMessage:e" + e.toString());
                            openConfiguredAccount(activity);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        openConfiguredAccount(activity);
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        if (content == null || content.isEmpty()) {
                            openConfiguredAccount(activity);
                            return;
                        }

                        // The parse result is cast straight to JSONObject; a null result takes the
                        // configured path at the end.
                        JSONObject contentJson = (JSONObject) JSONValue.parse(content);
                        if (contentJson != null) {
                            String channel = null;
                            String branch = null;
                            JSONObject data = (JSONObject) contentJson.get("data");
                            if (data != null) {
                                // The top-level func selects the reply layout. For 5 the ids are
                                // CHANNEL_ID and ORG_ID of the first element of data.result;
                                // otherwise they are channelId and crmDeptId directly in data. A
                                // missing data or empty result leaves both null.
                                int func = PbSTD.StringToInt(contentJson.getAsString("func"));
                                if (func == 5) {
                                    JSONArray result = (JSONArray) data.get("result");
                                    if (result != null && result.size() > 0) {
                                        JSONObject obj = (JSONObject) result.get(0);
                                        channel = (String) obj.get("CHANNEL_ID");
                                        branch = (String) obj.get("ORG_ID");
                                    }
                                } else {
                                    channel = (String) data.get("channelId");
                                    branch = (String) data.get("crmDeptId");
                                }
                            }
                            // Each part falls back to its global value on its own, so a reply with
                            // only a channel still uses the global branch: channel "88" with
                            // global branch "0101" gives "@0101$88".
                            String kaiHuQudao = null;
                            String kaiHuYYB = null;
                            // 渠道
                            if (channel == null || channel.isEmpty()) {
                                // 渠道获取失败，取全局
                                kaiHuQudao = PbGlobalData.getInstance().getKaiHuQudao();
                            } else {
                                kaiHuQudao = channel;
                            }
                            // 营业部
                            if (branch == null || branch.isEmpty()) {
                                // 营业部获取失败，取全局
                                kaiHuYYB = PbGlobalData.getInstance().getKaiHuYYB();
                            } else {
                                kaiHuYYB = branch;
                            }
                            // The phone number is read again from global data rather than reused
                            // from the request.
                            String phoneNum = PbGlobalData.getInstance().getPhoneNum();
                            openAccountWithChannel(activity, channelIdFor(kaiHuYYB, kaiHuQudao), phoneNum);
                        } else {
                            openConfiguredAccount(activity);
                        }

                    }
                });
    }

    /**
     * Path for kaihu5Date values not listed in dispatchOpenAccountByDate. It loads ManagerUtil and
     * HttpCallback by name, builds an HttpCallback proxy, and calls the three-argument
     * getCfmmcUrl(url, brokerId, callback) on a new ManagerUtil; reflection exceptions propagate
     * to the caller.
     */
    private static void openAccountByManagerProxy(Context context, String channelId, String phoneNum) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        String kaiHuBrokerId = PbGlobalData.getInstance().getKaiHuBrokerId();

        Class ManagerUtil_Class = Class.forName("com.cfmmc.app.cfmmckh.common.ManagerUtil");
        Class HttpCallback_class = Class.forName("com.cfmmc.app.cfmmckh.common.HttpCallback");
        Method getCfmmcUrl = ManagerUtil_Class.getMethod("getCfmmcUrl", String.class, String.class, HttpCallback_class);
        // Defined with this class's loader; "fail" with a String toasts on the main looper,
        // "success" with a Map starts an SDK activity without the sysStatus check, and every call
        // returns null.
        Object httpCallback_Object = Proxy.newProxyInstance(PbOpenAccountUtil.class.getClassLoader(), new Class[]{HttpCallback_class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                //method 方法
                //args参数

                PbLog.d(LOG_TAG, "method:" + method.getName() + ",arg");

                if ("fail".equals(method.getName())) {
                    PbLog.d(LOG_TAG, "method:" + method.getName());
                    if (args != null && args.length > 0 && args[0] instanceof String) {
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "获取访问地址失败" + args[0], Toast.LENGTH_LONG).show());
                    }
                } else if ("success".equals(method.getName())) {
                    //　获取网络成功，加载URL
                    if (args != null && args.length > 0 && args[0] instanceof Map) {
                        Map<String, Object> info = (Map<String, Object>) args[0];
                        handleLegacyCallback(info, context, kaiHuBrokerId, channelId, phoneNum);
                    }

                }
                return null;
            }
        });
        // The test flag chooses between the test and product URL resources and is read again below
        // for the toast.
        String openAccountUrl = context.getString(PbGlobalData.getInstance().isKaihu5Test() ? R.string.IDS_KAI_HU_TEST_URL : R.string.IDS_KAI_HU_PRODUCT_URL);

        if (PbGlobalData.getInstance().isKaihu5Test()) {
            Toast.makeText(context, "当前是开户5期测试环境（该提示只会在测试环境有）", Toast.LENGTH_SHORT).show();
        }
        // newInstance needs an accessible no-argument constructor; its failures reach
        // dispatchOpenAccountByDate as InstantiationException or IllegalAccessException.
        Object ManagerUtil_Object = ManagerUtil_Class.newInstance();
        getCfmmcUrl.invoke(ManagerUtil_Object, openAccountUrl, kaiHuBrokerId, httpCallback_Object);
    }

    /**
     * Path for the first kaihu5Date value: the same three-argument getCfmmcUrl call as
     * openAccountByManagerProxy, but the proxy's handler is OpenAccountCallHandler, built with
     * context, broker id, channel id and phone, and no test toast is shown here.
     */
    private static void openAccountViaLegacyHandler(Context context, String channelId, String phoneNum) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        String kaiHuBrokerId = PbGlobalData.getInstance().getKaiHuBrokerId();

        Class ManagerUtil_Class = Class.forName("com.cfmmc.app.cfmmckh.common.ManagerUtil");
        Class HttpCallback_class = Class.forName("com.cfmmc.app.cfmmckh.common.HttpCallback");
        OpenAccountCallHandler handler = new OpenAccountCallHandler(context, kaiHuBrokerId, channelId, phoneNum);
        Object httpCallback_Object = Proxy.newProxyInstance(PbOpenAccountUtil.class.getClassLoader(), new Class[]{HttpCallback_class}, handler);
        Method getCfmmcUrl = ManagerUtil_Class.getMethod("getCfmmcUrl", String.class, String.class, HttpCallback_class);
        Object ManagerUtil_Object = ManagerUtil_Class.newInstance();
        String openAccountUrl = context.getString(PbGlobalData.getInstance().isKaihu5Test() ? R.string.IDS_KAI_HU_TEST_URL : R.string.IDS_KAI_HU_PRODUCT_URL);
        getCfmmcUrl.invoke(ManagerUtil_Object, openAccountUrl, kaiHuBrokerId, httpCallback_Object);
    }

    /**
     * 20211001、20220301、20220801、20230201版本SDK，需传入本机IP
     */
    private static void openAccountWithLocalIp(Context context, String channelId, String phoneNum) {
        // Path for the four later kaihu5Date values: the SDK call takes a local IP string between
        // broker id and callback, and the handler is OpenAccountHandler. Every exception,
        // reflection failures included, is caught at the end and only logged.
        String kaiHuBrokerId = PbGlobalData.getInstance().getKaiHuBrokerId();
        try {
            Class ManagerUtil_Class = Class.forName("com.cfmmc.app.cfmmckh.common.ManagerUtil");
            Class HttpCallback_class = Class.forName("com.cfmmc.app.cfmmckh.common.HttpCallback");
            OpenAccountHandler handler = new OpenAccountHandler(context, kaiHuBrokerId, channelId, phoneNum);
            Object httpCallback_Object = Proxy.newProxyInstance(PbOpenAccountUtil.class.getClassLoader(), new Class[]{HttpCallback_class}, handler);
            String openAccountUrl = context.getString(PbGlobalData.getInstance().isKaihu5Test() ? R.string.IDS_KAI_HU_TEST_URL : R.string.IDS_KAI_HU_PRODUCT_URL);
            PbLog.d(LOG_TAG, "openAccountUrl："+openAccountUrl);
            Class NetworkUtils_class = null;
            // NetworkUtils is looked up first in one package and, on any Throwable, in a second;
            // if neither exists the second lookup throws into the outer catch.
            try {
                NetworkUtils_class = Class.forName("com.cfmmc.common.utils.NetworkUtils");
                PbLog.d(LOG_TAG, "com.cfmmc.common.utils.NetworkUtils be fund");
            } catch (Throwable e) {
                // avoid ClassNotFoundException
                NetworkUtils_class = Class.forName("com.hundsun.khylib.utils.NetworkUtils");
                PbLog.d(LOG_TAG, "com.hundsun.khylib.utils.NetworkUtils be fund");
            }
            Method NetworkUtils_method = NetworkUtils_class.getMethod("getAllLocalIp");
            // getAllLocalIp is invoked as a static method with no arguments, and its result is
            // cast to String.
            String ipAddress = (String) NetworkUtils_method.invoke(null);
            PbLog.d(LOG_TAG, "startActivityForOpenAccount20220301: ipAddress" + ipAddress);
            // Four-parameter overload taking URL, broker id, IP and callback, in that order.
            Method getCfmmcUrl = ManagerUtil_Class.getMethod("getCfmmcUrl", String.class, String.class, String.class, HttpCallback_class);
            Object ManagerUtil_Object = ManagerUtil_Class.newInstance();
            getCfmmcUrl.invoke(ManagerUtil_Object, openAccountUrl, kaiHuBrokerId, ipAddress, httpCallback_Object);
        } catch (Exception e) {
            PbLog.d(LOG_TAG, "startActivityForOpenAccount20220301: Exception=" + e);
        }
    }

    private static void openConfiguredAccount(Context context) {
        PbLog.d(LOG_TAG, "startPeiZiKaiHuActivity: ");
        String phoneNum = PbGlobalData.getInstance().getPhoneNum();
        String branch = PbGlobalData.getInstance().getKaiHuYYB();
        String channel = PbGlobalData.getInstance().getKaiHuQudao();
        String channelId = buildChannelId(branch, channel);
        prepareOpenAccount(context, channelId, phoneNum);
    }

}
