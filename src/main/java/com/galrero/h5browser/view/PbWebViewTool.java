/*
 * Turns command strings that H5 pages send, beginning with "pobo:", into native page jumps or
 * messages to the native side. jumpToNative parses a command into a Bundle, reads its page id and
 * tells the optional listener. It then lets a global SDK hook consume the command and may send the
 * user to a verification page first. Last it dispatches by page id: some cases post key/value
 * messages through the engine or the handler, some call SDK proxies or utilities on the UI thread,
 * and the rest build a PbUICommand that PbUIManager executes. The activity, engine, handler and
 * listener fields are shared by every call.
 */
package com.galrero.h5browser.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.data.PbEWebStoreData;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.trade.login.PbRiskTradeManager;
import com.galrero.fenrira.trade.login.PbTradeLoginUIController;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.utils.PbOpenAccountUtil;
import com.galrero.fenrira.utils.PbOpenDZHUtil;
import com.galrero.fenrira.utils.PbOpenEStarUtil;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.thirdsdkinterface.PbGuangDaSdkInterface;
import com.galrero.thirdsdkinterface.PbHaiZhengSDKInterface;
import com.galrero.thirdsdkinterface.PbKingstarZTInterface;
import com.galrero.thirdsdkinterface.PbZhiNengKeFuSdkInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.net.URLDecoder;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 辅助网页的跳转或者消息传递
 */

public class PbWebViewTool {
    /**
     * Page id used to open the verification page when a command needs a login check and no cloud
     * certify token is held yet.
     */
    private static final int WebViewPbLogin = PbUIPageDef.PBPAGE_ID_HOME_AUTH;
    /**
     * 当前activity
     */
    private Activity activity;
    /**
     * 当前的处理机制
     */
    private PbEngine engine;
    /**
     * 处理机制
     */
    private Handler handler;

    /**
     * Fetched in both constructors and used for the verification page and the generic page open at
     * the end of jumpToNative.
     */
    private PbUIManager uiManager;

    /**
     * Null until set. When present it is called for every parsed command whose page id is not -1,
     * before the SDK hook and the login gate, so it also sees commands that are later consumed or
     * blocked.
     */
    private PbOnLoadUrlWithPageIdListener listener;

    /**
     * 加载url的监听
     */
    public interface PbOnLoadUrlWithPageIdListener {
        /**
         * 当加载url带pageinfo的时候会执行这个方法
         *
         * @param pageid 加载url的页id
         * @param url    加载的url地址
         */
        void onLoadUrlWithPageId(int pageid, String url);
    }

    /**
     * 设置加载pageid的回调
     */
    public void setOnLoadUrlWithPageIdListener(PbOnLoadUrlWithPageIdListener listner) {
        // Replaces any earlier listener; passing null turns the callback off.
        listener = listner;
    }

    /**
     * 获取加载pageid的回调
     */
    public PbOnLoadUrlWithPageIdListener getOnLoadUrlWithPageIdListener() {
        return listener;
    }

    /**
     * 构造函数
     *
     * @param wvCtx  当前页面的activity
     * @param pbhand 当前的处理机制
     */
    public PbWebViewTool(Activity wvCtx, PbEngine pbhand) {
        // The activity is required. The engine is optional, and without one the tool has neither
        // an engine nor a handler.
        if (wvCtx == null) {
            throw new RuntimeException("PbWebViewTool can't instantiated with null activity");
        } else {
            activity = wvCtx;
        }

        if (pbhand != null) {
            engine = pbhand;
            // The handler is copied once here, so a later change to engine.mHandler does not reach
            // the handler field. The QQ_TJD_SEARCH and BOCAI cases read engine.mHandler afresh
            // instead.
            handler = engine.mHandler;
        }
        uiManager = PbUIManager.getInstance();
    }

    /**
     * 构造函数
     *
     * @param handler 消息处理对象
     */
    public PbWebViewTool(Handler handler) {
        // With this constructor the activity and engine stay null. The activity is filled in on
        // the first jumpToNative call, and sendMessageToEngine falls back to this handler. A null
        // handler makes every handler-based message a silent no-op.
        this.handler = handler;
        uiManager = PbUIManager.getInstance();
    }

    /**
     * 跳转到有认证的h5页面
     *
     * @param mActivity 当前activity
     * @param pageId    跳转的目标pageid
     * @param url       网址
     */
    public void jumpToAuthH5(Activity mActivity, int pageId, String url) {
        // Uses no instance state. The target url travels under the "jumpUrl" extra, and false
        // keeps the current page open.
        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", url);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        PbUICommand command = new PbUICommand(pageId, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * Maps seven trade page ids to login type strings, for example PBPAGE_ID_TRADE_STOCK to "0"
     * and PBPAGE_ID_TRADE_CASH to "10". Any other id yields "". Callers check hasLoginType first,
     * so the empty default is never put into an intent.
     */
    private String getLoginTypeByPageId(int pageId) {
        String loginType = "";
        switch (pageId) {
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION:
                loginType = "6";
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK:
                loginType = "0";
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_GOLD:
                loginType = "7";
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE:
                loginType = "8";
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ:
                loginType = "5";
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN:
                loginType = "9";
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_CASH:
                loginType = "10";
                break;
        }
        return loginType;
    }

    /**
     * Lists the same seven page ids that getLoginTypeByPageId maps. Both switches must change
     * together, or a page would get a "loginType" extra of "".
     */
    private boolean hasLoginType(int pageId) {
        boolean result = false;
        switch (pageId) {
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION:
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK:
            case PbUIPageDef.PBPAGE_ID_TRADE_GOLD:
            case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE:
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ:
            case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN:
            case PbUIPageDef.PBPAGE_ID_TRADE_CASH:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * 跳转原生界面
     *
     * @param activity 当前activity
     * @param msg      触发跳转的命令
     */
    public void jumpToNative(final Activity activity, String msg) {
        // A null activity or an empty command is ignored, and so is any command that does not
        // start with "pobo:", because the branch below has no else.
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The parameter shadows the field. Most cases open pages with the parameter, while the
        // verification page, PBPAGE_ID_HQ_OPTION_SX and the generic open at the end use
        // this.activity. That field keeps the constructor's activity whenever one was given.
        if (this.activity == null) {
            // A tool made with a handler only opens its pages from the activity that it is given.
            this.activity = activity;
        }
        if (msg.startsWith("pobo:")) {
            final Bundle bundle = new Bundle();
            // PbH5Utils fills the bundle from the command's parameters. A page id of -1 stops all
            // processing, before the listener is told.
            PbH5Utils.putIntoBundle(msg, bundle);
            final int pageID = bundle.getInt("pageId");
            if (pageID == -1) {
                return;
            }

            if (listener != null) {
                listener.onLoadUrlWithPageId(pageID, msg);
            }

            // PbGlobalData may consume the command and return true, which ends processing. The
            // restart page skips this hook and the login gate below, so it always reaches its own
            // case.
            if (pageID != PbUIPageDef.PBPAGE_ID_AUTH_RESTART && PbGlobalData.getInstance().onPbSDKItemClick(msg)) {
                return;
            }

            // The config decides for each page id, passed as a string, whether a registration
            // login check is needed.
            boolean isNeedCheckLogin = PbCommonConfigJson.getInstance().isNeedCheckRegLogin(PbSTD.IntToString(pageID), true);
            String uncheckStr = bundle.getString("uncheck");
            // The flag starts at 1, so only an explicit uncheck=0 forces the check, and no value
            // can turn off a check the config asks for. Example: config false with uncheck=0 gives
            // a check, and config true with uncheck=1 still gives a check.
            int uncheckFalg = 1;
            if (uncheckStr != null && !uncheckStr.isEmpty()) {
                uncheckFalg = PbSTD.StringToInt(uncheckStr);
            }
            // 需要登录校验且还没有云认证令牌时，先打开验证页
            if ((isNeedCheckLogin || (uncheckFalg == 0))
                    && (pageID != PbUIPageDef.PBPAGE_ID_AUTH_RESTART)) {
                // Without a token the verification page opens and the original command is dropped.
                // With a token the command goes on to the switch.
                String secondVerifyToken = PbGlobalData.getInstance().getCloudCertifyToken();
                if ((secondVerifyToken == null) || secondVerifyToken.isEmpty()) {
                    String verifyUrl = null;
                    try {
                        // Reads the static HOME_VERIFY_URL field by reflection. Any failure, such
                        // as a missing class or field or a value that is not a String, is caught
                        // and leaves verifyUrl null, so the fixed path below is used.
                        Class<?> clazz = Class.forName("com.galrero.pbkit.PbAppConstants");
                        verifyUrl = (String) clazz.getField("HOME_VERIFY_URL").get(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(verifyUrl)) {
                        verifyUrl = "web1/modules/reg/index.html";
                    }
                    // Example: with the fallback path the page opens
                    // "web1/modules/reg/index.html?visitor=0", passed under the "url" extra
                    // without closing the current page.
                    String url = verifyUrl + "?visitor=0";
                    Bundle verifyBundle = new Bundle();
                    verifyBundle.putString("url", url);
                    Intent verifyIntent = new Intent();
                    verifyIntent.putExtras(verifyBundle);
                    PbUICommand command = new PbUICommand(WebViewPbLogin, this.activity, verifyIntent, false);
                    uiManager.execUICommand(command);
                    return;
                }
            }

            // True only when closeBefore is "1", ignoring case; a missing value gives false.
            // Several cases below read the bundle again with the same test and get the same
            // result.
            String closeBeforeStr = bundle.getString("closeBefore");
            boolean closeBefore = "1".equalsIgnoreCase(closeBeforeStr);
            // Cases that return end the call here. The cases that break (GOLD_THSQ, GOLD_JGSB,
            // QHQQ_SEARCH, QQ_QUICK_SEARCH and the three TJD ids) do their side work and then fall
            // through to the generic page open after the switch, as do ids with no case.
            switch (pageID) {
                case PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX:
                    // The whole parsed bundle is forwarded, with markers that the page was opened
                    // from a web view and from this selection page.
                    Intent waitIntent = new Intent();
                    waitIntent.putExtras(bundle);
                    waitIntent.putExtra("fromWebView", true);
                    waitIntent.putExtra("fromSelect", PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX);
                    PbUICommand command = new PbUICommand(pageID, this.activity, waitIntent, "1".equalsIgnoreCase(bundle.getString("closeBefore")));
                    PbUIManager.getInstance().execUICommand(command);
                    return;
                //快速交易打开交易界面
                case PbUIPageDef.PBPAGE_ID_TRADE_LOGIN_SUB:
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Example: a command without loginType opens quick trade login with LOGINTYPE
                    // "-3". The login refresh flag is cleared before the page opens.
                    String value = bundle.getString("loginType");
                    if (TextUtils.isEmpty(value)) {
                        value = "-3";
                    }
                    intent.putExtra("LOGINTYPE", value);
                    intent.putExtra("JUMPTYPE", PbTradeLoginUIController.PB_JUMPFROM_PAGERID_LOGIN_SUB);
                    intent.putExtra("QUICKTRADE", true);
                    intent.putExtra("WITHBACK", true);
                    PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                    PbUICommand quickCommand = new PbUICommand(pageID, activity, intent, "1".equalsIgnoreCase(bundle.getString("closeBefore")));
                    PbUIManager.getInstance().execUICommand(quickCommand);
                    return;
                case PbUIPageDef.PBPAGE_ID_THIRD_WITH_EVENT:
                    // Both open-account cases use the same key and differ only in the value sent.
                    sendMessageToEngine("Pbkey_H5_Open_Account", "PbValue_H5_Home_ZQ_Open_Account");
                    return;
                case PbUIPageDef.PBPAGE_ID_OPEN_ACC:
                    sendMessageToEngine("Pbkey_H5_Open_Account", "PbValue_H5_Home_QH_Open_Account");
                    return;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THSQ:
                    // Clears stored web values before the page is opened by the generic path
                    // below.
                    PbEWebStoreData.getInstance().clearWithKey("type");
                    PbEWebStoreData.getInstance().clearWithKey("city");
                    PbEWebStoreData.getInstance().clearWithKey("mode");
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_JGSB:
                    PbEWebStoreData.getInstance().clearWithKey("flag");
                    break;
                case PbUIPageDef.PBPAGE_ID_AUTH_RESTART:
                    // The restart command is reached even without a token, because it skipped the
                    // SDK hook and the login gate.
                    sendMessageToEngine("PbKey_H5_APP_RESTART", "restart_app");
                    return;
                case PbUIPageDef.PBPAGE_ID_QH_QHQQ_SEARCH:
                    if (handler != null) {
                        Message msgReset = handler.obtainMessage();
                        msgReset.what = PbH5Define.MSG_WHAT_QH_QHQQ_SEARCH;
                        // The message object is set only when needTrade is "0", ignoring case; any
                        // other value leaves it null. Without a handler nothing is sent, but the
                        // page still opens below.
                        String needTrade = (String) bundle.get("needTrade");
                        if (!TextUtils.isEmpty(needTrade) && needTrade.equalsIgnoreCase("0")) {
                            msgReset.obj = needTrade;
                        }
                        handler.sendMessage(msgReset);
                    }
                    break;
                case PbUIPageDef.PBPAGE_ID_QH_QQ_QUICK_SEARCH:
                    if (handler != null) {
                        // Only the message code is sent, with no payload, before the generic page
                        // open.
                        Message msgExit = handler.obtainMessage();
                        msgExit.what = PbH5Define.MSG_WHAT_QUICK_SEARCH;
                        handler.sendMessage(msgExit);
                    }
                    break;

                case PbUIPageDef.PBPAGE_ID_TRADE_SERVER_TYPE:
                    // Both values are joined by a comma, and a missing one becomes the text "null"
                    // through string concatenation. Example: tradeType "1" with no systemType
                    // sends "1,null".
                    String tradeType = bundle.getString("tradeType");
                    String systemType = bundle.getString("systemType");
                    sendMessageToEngine("systemInfo", tradeType + "," + systemType);
                    return;
                case PbUIPageDef.PBPAGE_ID_RISK_TRADE_BOOK:
                    new PbRiskTradeManager().showRiskBook(activity);
                    return;
                case PbUIPageDef.PBPAGE_ID_SYSTEM_BROWSER:
                    // An empty url ends the call without opening anything.
                    String url = bundle.getString("url");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves the browser choice to the
                    // system's intent resolution, based on action, data and the BROWSABLE
                    // category.
                    viewIntent.setComponent(null);
                    viewIntent.setSelector(null);
                    try {
                        // When no app can handle the url, the exception is caught and the method
                        // returns before the optional finish. The current page is closed only
                        // after a browser started.
                        activity.startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (closeBefore) {
                        activity.finish();
                    }
                    return;
                case PbUIPageDef.PBPAGE_ID_SHARE: {
                    // Each field is URL-decoded when present. If one decode throws, the fields
                    // after it keep their earlier values: a failing title keeps its raw text, and
                    // des stays "".
                    String type = (String) bundle.get("type");
                    String url_sj = "";
                    String title = "";
                    String des = "";
                    try {
                        url_sj = (String) bundle.get("url");
                        if (url_sj != null) {
                            url_sj = URLDecoder.decode(url_sj);
                        }

                        title = (String) bundle.get("title");
                        if (title != null) {
                            title = URLDecoder.decode(title);
                        }

                        des = (String) bundle.get("des");
                        if (des != null) {
                            des = URLDecoder.decode(des);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject object = new JSONObject();
                    // An empty value or the literal text "null" falls back to a default: type to
                    // "1", url to "", title to the url and des to "". Example: with only url
                    // "a.html" given, the shared title is "a.html".
                    if (TextUtils.isEmpty(type) || type.equalsIgnoreCase("null")) {
                        type = "1";
                    }
                    type.trim();
                    object.put("type", type);

                    if (TextUtils.isEmpty(url_sj) || url_sj.equalsIgnoreCase("null")) {
                        url_sj = "";
                    }
                    url_sj.trim();
                    object.put("url", url_sj);

                    if (TextUtils.isEmpty(title) || title.equalsIgnoreCase("null")) {
                        title = url_sj;
                    }
                    object.put("title", title);

                    if (TextUtils.isEmpty(des) || des.equalsIgnoreCase("null")) {
                        des = "";
                    }
                    object.put("des", des);

                    // Goes through the handler directly, not through the engine.
                    this.sendMessageToNative("Pbkey_H5_SHARE", object.toJSONString());
                }
                return;
                case PbUIPageDef.PBPAGE_ID_SET_PESTURES_PWD:
                    // Both gesture lock cases share one key. The value is the page id as a string,
                    // which tells setup apart from verification.
                    this.sendMessageToNative("Pbkey_H5_Guestturelock_Setup", PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_SET_PESTURES_PWD));
                    return;
                case PbUIPageDef.PBPAGE_ID_VER_PESTURES_PWD:
                    this.sendMessageToNative("Pbkey_H5_Guestturelock_Setup", PbSTD.IntToString(PbUIPageDef.PBPAGE_ID_VER_PESTURES_PWD));
                    return;
                case PbUIPageDef.PBPAGE_ID_ZQ_OPEN_ACC:
                    // The account opening flow runs on the UI thread, since this method may be
                    // called from elsewhere.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PbOpenAccountUtil.procZqOpenAccount(activity);
                        }
                    });
                    return;
                case PbUIPageDef.PBPAGE_ID_HENGSHENG_ZT:
                    sendMessageToEngine("PbKey_H5_Home_DongWu_ZT", "PBValue_H5_Home_DongWu_ZT");
                    return;
                case PbUIPageDef.PBPAGE_ID_CUSTOM_OPEN_ACC:
                    // The whole original command string is passed on, not the parsed bundle.
                    sendMessageToEngine("Pbkey_H5_Custom_Open_Account", msg);
                    return;
                case PbUIPageDef.PBPAGE_ID_CALL_PHONE:
                    // Phone and chat values are handled one after the other, and both run when
                    // both are given. The "tel" or "qq" prefix tells dailQQorPhone which to use.
                    // Example: tel=123 dials "tel123".
                    String tel = (String) bundle.get("tel");
                    String qq = (String) bundle.get("qq");
                    if (!TextUtils.isEmpty(tel)) {
                        final String dailText = "tel" + tel;
                        if (!TextUtils.isEmpty(dailText)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PbH5Utils.dailQQorPhone(dailText, activity);
                                }
                            });
                        }
                    }

                    if (!TextUtils.isEmpty(qq)) {
                        final String dailQQText = "qq" + qq;
                        if (!TextUtils.isEmpty(dailQQText)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PbH5Utils.dailQQorPhone(dailQQText, activity);
                                }
                            });
                        }
                    }
                    return;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_TJD:
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZSZY:
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD: {
                    // Like 800019 and 800017, this case sends nothing when the tool has no
                    // handler. The whole parsed bundle is passed as the
                    // message object.
                    if (handler != null) {
                        Message bundleMessage = handler.obtainMessage();
                        bundleMessage.what = PbH5Define.MSG_WHAT_OPEN_TJD;
                        bundleMessage.obj = bundle;
                        handler.sendMessage(bundleMessage);
                    }
                }
                break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MNKH:
                    this.sendMessageToNative("PbKey_H5_Moni_Trade", bundle.getString("success"));
                    return;
                case PbUIPageDef.PBPAGE_ID_QQ_TJD_SEARCH: {
                    // Reads the engine's current handler, not the handler field. A tool built with
                    // a handler only has no engine and sends nothing here.
                    Handler engineHandler = this.engine != null ? this.engine.mHandler : null;
                    if (engineHandler != null) {
                        Message msgEngine = engineHandler.obtainMessage();
                        msgEngine.what = PbH5Define.MSG_WHAT_QQ_SEARCH;
                        this.engine.mHandler.sendMessage(msgEngine);
                    }
                }
                return;
                case PbUIPageDef.PBPAGE_ID_BOCAI: {
                    Handler engineHandler = this.engine != null ? this.engine.mHandler : null;
                    if (engineHandler != null) {
                        Message msgEngine = engineHandler.obtainMessage();
                        msgEngine.what = PbUIMsgDef.MSG_UI_BO_CAI;
                        engineHandler.sendMessage(msgEngine);
                    }
                }
                return;
                case PbUIPageDef.PBPAGE_ID_YISHENG:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PbOpenEStarUtil.openEStarSDK(activity);
                        }
                    });
                    return;
                case PbUIPageDef.PBPAGE_ID_DZH_ZB:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PbOpenDZHUtil.openDZY(activity);
                        }
                    });
                    return;
                case PbUIPageDef.PBPAGE_ID_KINGSTAR_ZT:
                    // The proxy factory may return null, and then nothing happens. This SDK gets
                    // the application context from PbGlobalData and three service urls from the
                    // common config.
                    PbKingstarZTInterface pkzti = PbThirdSDKProxyFactory.getInstance().createProxy(PbKingstarZTInterface.class);
                    if (pkzti != null) {
                        pkzti.openZT(PbGlobalData.getInstance().getContext(), PbCommonConfigJson.getInstance().getKingstarZTServiceUrl(), PbCommonConfigJson.getInstance().getKingstarZTWebUrl(), PbCommonConfigJson.getInstance().getKingstarZTDoubleVideoUrl());
                    }
                    return;
                case PbUIPageDef.PBPAGE_ID_HAIZHENG:
                    PbHaiZhengSDKInterface phzsdki = PbThirdSDKProxyFactory.getInstance().createProxy(PbHaiZhengSDKInterface.class);
                    if (phzsdki != null) {
                        // The SDK receives the url parsed from the command.
                        phzsdki.startMeiXWebViewActivity(activity, bundle.getString("url"), 1000);
                    }
                    return;
                case PbUIPageDef.PBPAGE_ID_GUANGDAJIJIN:
                    PbGuangDaSdkInterface pgdsi = PbThirdSDKProxyFactory.getInstance().createProxy(PbGuangDaSdkInterface.class);
                    if (pgdsi != null) {
                        pgdsi.openGUMRemoteH5(activity, bundle.getString("url"));
                    }
                    return;
                case PbUIPageDef.PBPAGE_ID_SYS_PERMISSIONS_SETTING:
                    // Opens the app's system settings details, with no use of the bundle.
                    PbPerimissionsDialogHelper.launchAppDetailsSettings();
                    return;
                case PbUIPageDef.PBPAGE_ID_KEFU:
                    PbZhiNengKeFuSdkInterface pznkfsi = PbThirdSDKProxyFactory.getInstance().createProxy(PbZhiNengKeFuSdkInterface.class);
                    if (pznkfsi != null) {
                        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                        // The current user's account is passed, or "" when no user is logged in.
                        // JSON the SDK returns is routed to jumpToNativeFromJson, so the SDK can
                        // trigger further "pobo" commands.
                        pznkfsi.open(activity, user != null ? user.getAccount() : "", jsonStr -> jumpToNativeFromJson(activity, jsonStr));
                    }
                    return;
                case PbUIPageDef.PBPAGE_ID_TRADE_CUSTOMER_JUMP:
                case PbUIPageDef.PBPAGE_ID_TRADE_MN_JUMP:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The final bundle captured here is handed to the quick trade manager
                            // on the UI thread.
                            PbQuickTradeManager.getInstance().customerJumpTrade(bundle);
                        }
                    });
                    return;
                case PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY: {
                    Intent privacyIntent = new Intent();
                    // A new intent carries only the url read from the privacy data, not the parsed
                    // command parameters.
                    privacyIntent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"));
                    PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY, activity, privacyIntent, false));
                }
                return;
                case PbUIPageDef.PBPAGE_ID_USER_AGREEMENT: {
                    Intent agreementIntent = new Intent();
                    agreementIntent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"));
                    PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_USER_AGREEMENT, activity, agreementIntent, false));
                }
                return;
                case PbUIPageDef.PBPAGE_ID_ThirdAPP_1: {
                    // Uses the shared open-account key with a value specific to this third-party
                    // app entry.
                    sendMessageToEngine("Pbkey_H5_Open_Account", "PbValue_H5_Home_Third_APP_1");
                }
                return;
                case PbUIPageDef.PBPAGE_ID_ThirdAPP_2: {
                    sendMessageToEngine("Pbkey_H5_Open_Account",
                            "PbValue_H5_Home_Third_APP_2");
                }
                return;
                case PbUIPageDef.PBPAGE_ID_TRADE_ZS_ORDER: {
                    // A bind status of 0 opens the order page at once. Any other status shows a
                    // toast, registers a listener and starts binding, and the page opens only from
                    // onBindingComplete. Cancel and error do nothing.
                    int bindStatus = PbBindAccountManager.getInstance().getBindStatus();
                    if (bindStatus == 0) {
                        Intent waitForBindIntent = new Intent();
                        waitForBindIntent.putExtras(bundle);
                        PbUICommand waitForBindIntentCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_ZS_ORDER, activity, waitForBindIntent, closeBefore);
                        PbUIManager.getInstance().execUICommand(waitForBindIntentCommand);
                    } else {
                        Toast.makeText(activity, "启动云交易服务……", Toast.LENGTH_SHORT).show();

                        PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                            @Override
                            public void onBindingComplete() {
                                Intent jumpIntent = new Intent();
                                jumpIntent.putExtras(bundle);
                                PbUICommand jumpIntentCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_ZS_ORDER, activity, jumpIntent, closeBefore);
                                PbUIManager.getInstance().execUICommand(jumpIntentCommand);
                            }

                            @Override
                            public void onBindingCancel() {
                            }

                            @Override
                            public void onBindingError(String reason, boolean inServer) {
                            }

                        });
                        PbBindAccountManager.getInstance().startBindingAccount();
                    }
                }
                return;
                // Runs on the UI thread and hands the "open" and "wtid" values to the helper. The
                // values come from the captured bundle.
                case PbOpenZSHelper.OPEN_AUTO_ZS_PAGE_ID:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String open = bundle.getString("open");
                            String wtid = bundle.getString("wtid");
                            PbOpenZSHelper.getInstance().onRegisterFinish(open, wtid);
                        }
                    });
                    return;
                case PbUIPageDef.PBPAGE_ID_LICAI_CUSTOMER:
                    // Ends the call with no page opened and no message sent.
                    return;
            }
            // Generic open. On the home page, PBPAGE_ID_H5_SLIDE opens the setting menu and does
            // not return, so the page command is still executed. On the setting page,
            // PBPAGE_ID_TRADE_HOMEPAGE switches to the trade tab and returns.
            if (this.activity != null && this.activity instanceof PbFirstMainActivity) {
                if (((PbFirstMainActivity) this.activity).isHomePage()) {
                    if (pageID == PbUIPageDef.PBPAGE_ID_H5_SLIDE) {
                        ((PbFirstMainActivity) this.activity).openSettingMenu();
                    }
                }
                if (((PbFirstMainActivity) this.activity).isSettingPage()) {
                    if (pageID == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE) {
                        ((PbFirstMainActivity) this.activity).gotoTradePage();
                        return;
                    }
                }
                Intent pageIntent = new Intent();
                pageIntent.putExtras(bundle);
                // Trade pages also get a login type. Example: PBPAGE_ID_TRADE_FUTURE adds
                // loginType "8" next to the parsed parameters.
                if (hasLoginType(pageID)) {
                    String type = getLoginTypeByPageId(pageID);
                    pageIntent.putExtra("loginType", type);
                }

                // The close flag matches closeBefore: true only for "1", ignoring case.
                PbUICommand command = new PbUICommand(pageID, this.activity, pageIntent, !TextUtils.isEmpty(closeBeforeStr) && "1".equalsIgnoreCase(closeBeforeStr));
                uiManager.execUICommand(command);
            } else {
                // Same page command as above, without the home page and setting page special
                // cases. It also runs when this.activity is some other activity type.
                Intent pageIntent = new Intent();
                pageIntent.putExtras(bundle);
                if (hasLoginType(pageID)) {
                    String type = getLoginTypeByPageId(pageID);
                    pageIntent.putExtra("loginType", type);
                }
                PbUICommand command = new PbUICommand(pageID, this.activity, pageIntent, !TextUtils.isEmpty(closeBeforeStr) && "1".equalsIgnoreCase(closeBeforeStr));
                uiManager.execUICommand(command);
            }
        }
    }

    /**
     * An empty string is ignored. The "picLink" field is forwarded only when it starts with
     * "pobo", and jumpToNative then still requires the full "pobo:" prefix.
     */
    private void jumpToNativeFromJson(Activity activity, String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject object = (JSONObject) JSONValue.parse(json);
        String url = object.getAsString("picLink");
        if (url.startsWith("pobo")) {
            jumpToNative(activity, url);
        }
    }

    /**
     * Sends through the engine; a tool built without one sends through its own handler.
     */
    private void sendMessageToEngine(String key, String msg) {
        // The engine path hands the key and value to engine.SYS(). The fallback wraps them in a
        // handler message through sendMessageToNative.
        if (engine != null) {
            engine.SYS().sendMessageToNative(key, msg);
        } else {
            sendMessageToNative(key, msg);
        }
    }

    /**
     * 发送消息到原生的处理机制
     */
    public void sendMessageToNative(String key, String msg) {
        // A null handler drops the message silently. Otherwise a MSG_DATA_FROM_H5 message carries
        // a one-entry Bundle of key to msg, and sendToTarget delivers it to the handler that
        // obtained it.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = PbH5Define.MSG_DATA_FROM_H5;
            Bundle data = new Bundle();
            data.putString(key, msg);
            message.setData(data);
            message.sendToTarget();
        }
    }
}
