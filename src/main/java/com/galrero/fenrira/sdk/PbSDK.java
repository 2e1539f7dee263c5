/*
 * Static entry points for hosting the SDK. Most methods just return a new helper object, while
 * getThemeManager, initSDK, jumpSdkLoginPage and switchAddress branch on isSDKStarted, which is
 * true once PbStartupActivity.isStartupActivityFirstLaunched is false. initSDK runs
 * FenriRaApplication.init and then launches PbStartupActivity in a new task with the caller's
 * bundle. switchAddress wraps a resource type in a bundle and sends it through initSDK. When the
 * SDK has already started, it first logs out every trade account and afterwards switches the
 * address mode and restarts the startup controller.
 */
package com.galrero.fenrira.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.sdk.functionnavi.FunctionNavigator;
import com.galrero.fenrira.sdk.minihq.PbHQandTrade;
import com.galrero.fenrira.sdk.option.PbBroadCastManager;
import com.galrero.fenrira.sdk.option.PbPageRegister;
import com.galrero.fenrira.sdk.option.PbResManager;
import com.galrero.fenrira.sdk.option.PbSdkLoginCallback;
import com.galrero.fenrira.sdk.option.PbTradeLoginDelegate;
import com.galrero.fenrira.sdk.pbcloudcertify.PbLogin;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.settings.address.PbAddressUtils;
import com.galrero.fenrira.startup.PbStartupActivity;
import com.galrero.fenrira.startup.PbStartupUIController;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/***
 * sdk入口类
 */
public class PbSDK {
    /***
     * sdk里跳转
     * @param activity
     * @return
     */
    public static FunctionNavigator functionNavigator(FragmentActivity activity) {
        return new FunctionNavigator(activity);
    }

    /***
     * sdk页面注册
     * @return
     */
    public static PbPageRegister getPageRegister() {
        return new PbPageRegister();
    }

    /***
     * sdk资源配置管理
     * @return
     */
    public static PbResManager getResManager() {
        return new PbResManager();
    }

    /***
     * 获取主题管理类实例
     * @param applicationContext application
     * @return PbThemeManager
     */
    public static PbThemeManager getThemeManager(Application applicationContext) {
        PbThemeManager themeManager = PbThemeManager.getInstance();
        // Before the SDK has started, the application object is initialised only if isInitCalled
        // is false, and the theme manager is initialised with the application; once started, the
        // singleton is returned without touching either.
        if (!isSDKStarted()) {
            FenriRaApplication aplication = new FenriRaApplication(applicationContext);
            if (!FenriRaApplication.isInitCalled) {
                aplication.init();
            }
            themeManager.init(applicationContext);
        }
        return themeManager;
    }

    /***
     * 获取交易登录delegate
     * @param context context
     * @return PbTradeLoginDelegate
     */
    public static PbTradeLoginDelegate getTradeLoginDelegate(Context context) {
        return new PbTradeLoginDelegate(context);
    }

    /***
     * sdk相关初始化方法
     * @param applicationContext
     * @param activity
     */
    public static void initSDK(Application applicationContext, Activity activity, Bundle bundle) {
        // Init runs whenever the SDK has not started. Once started, it runs only if the bundle
        // carries PB_RES_TYPE and the resource manager reports that resources need copying; the ||
        // short-circuits, so needCopyRes is never consulted before start.
        boolean isNeedInit = !isSDKStarted();
        isNeedInit = isNeedInit || (bundle != null && bundle.get("PB_RES_TYPE") != null
                && getResManager().needCopyRes(bundle));

        if (isNeedInit) {
            Intent intent = new Intent();
            // Progress value 1 goes out over a local broadcast before any init work begins.
            intent.putExtra("BROAD_SDK_INIT_PROGRESS", 1);
            PbBroadCastManager.sendLocalBroadcast(applicationContext, intent);

            FenriRaApplication aplication = new FenriRaApplication(applicationContext);
            // Unlike getThemeManager, init is called here without checking isInitCalled.
            aplication.init();

            Intent startIntent = new Intent(applicationContext, PbStartupActivity.class);
            if (bundle != null) {
                startIntent.putExtras(bundle);
            }
            // Passing -1 matches none of getJumpIntent's url cases, but it overwrites any pageId
            // copied from the bundle with -1 and adds the modular flag.
            startIntent = FunctionNavigator.getJumpIntent(-1, startIntent);
            // The start is made from the Application context rather than an activity, which
            // Android allows only with FLAG_ACTIVITY_NEW_TASK.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(startIntent);
            activity.overridePendingTransition(0, 0);

            PbActivityStack.getInstance().addActivity(activity);
        }
    }

    public static boolean isSDKStarted() {
        return !PbStartupActivity.isStartupActivityFirstLaunched;
    }

    /***
     * 跳转登录界面，注册登录回调
     * @param activity
     * @param loginCallback
     */
    public static void jumpSdkLoginPage(FragmentActivity activity, final PbSdkLoginCallback loginCallback) {
        // The callback is stored before the phone check, so it stays registered even when it fails
        // at once; before start it is never stored. loginCallback must be non-null because both
        // failure paths call it directly.
        if (isSDKStarted()) {
            PbSdkData.getInstance().setSdkLoginCallback(loginCallback);
            if (TextUtils.isEmpty(PbSdkData.getInstance().getPhoneNum())) {
                loginCallback.onFailure(PbSDKError.ERROR_PHONE_NULL);
            } else {
                functionNavigator(activity).jumpNavItemByPageId(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN_SUB, activity);
            }
        } else {
            loginCallback.onFailure(PbSDKError.ERROR_SDK_NOT_START);
        }
    }

    /***
     * 各种方式登录
     * @return
     */
    public static PbLogin login() {
        return new PbLogin();
    }

    /***
     * 极简行情
     * @return
     */
    public static PbHQandTrade newHQ() {
        return new PbHQandTrade();
    }

    /***
     * 根据资源类型切换服务器
     * @param resType
     * @param applicationContext
     * @param activity
     */
    public static void switchAddress(String resType, Application applicationContext, Activity activity) {
        if (PbSDK.isSDKStarted()) {
            // Every trade account is logged out before the resource type and address change.
            PbJYDataManager.getInstance().logoutAllAccount(0, 0);

            Bundle bundle = new Bundle();
            // Both branches build the same bundle; getJumpIntent later replaces this pageId with
            // -1 again.
            bundle.putInt("pageId", -1);
            bundle.putString("PB_RES_TYPE", resType);
            // Because the SDK has started, this re-runs init only when needCopyRes accepts the new
            // resource type; the address switch and restart below happen either way.
            initSDK(applicationContext, activity, bundle);

            PbAddressUtils.switchAddressMode(resType);
            PbStartupUIController.getInstance().reStartByMode(applicationContext);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("pageId", -1);
            bundle.putString("PB_RES_TYPE", resType);
            // The SDK has not started, so initSDK always initialises here, and this branch makes
            // no address mode switch.
            initSDK(applicationContext, activity, bundle);
        }
    }
}
