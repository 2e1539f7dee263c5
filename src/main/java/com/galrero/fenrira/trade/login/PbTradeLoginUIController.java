/*
 * Decides whether a request to enter trading goes straight to a trading page for an account that
 * is already logged in, or opens PbTradeLoginActivity, and handles what follows a successful
 * login. jumpTrade reads the login state kept in PbJYDataManager, namely mIsNeedLoginRefresh and
 * the trade data's mTradeLoginFlag. The logged-in path runs through loginWithCurrentUser into
 * onLoginSuccess, while the other path sends the login type, jump type and server to the login
 * page as intent extras. onLoginSuccess picks a trading page by login type, notifies every
 * registered PbTradeLoginListener and finishes the login activity when that activity is the
 * caller.
 */
package com.galrero.fenrira.trade.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradeLoginUIController implements PbOnTradeFragmentListener {

    private static final String TAG = "PbTradeLoginUIController";
    /**
     * Jump-type codes passed as param. In onLoginSuccess, 1000, 1001, 1002 and 1005 stop both the
     * trading page and the guide callback, while 1003, 1004 and any other value are not checked in
     * this class.
     */
    public static final int PB_NEW_QUICK_TRADE_WINDOW = 1000;//新窗口快速交易方式
    public static final int PB_START_FOR_LOGIN_RESULT = 1001;
    public static final int PB_QUICK_MANAGER = 1002;//快速交易管理模块
    public static final int PB_ACCOUNT_SWITCH = 1003;
    public static final int PB_JUMPFROM_MAINPANEL = 1004;//主面板中跳出
    public static final int PB_JUMPFROM_PAGERID_LOGIN_SUB = 1005;//跳转到交易登录页, 交易登录后跳转子页面
    private static PbTradeLoginUIController instance = null;
    /**
     * Copy-on-write storage lets onLoginSuccess loop over listeners while others add or remove
     * themselves, without a ConcurrentModificationException.
     */
    private final List<PbTradeLoginListener> listeners = new CopyOnWriteArrayList<>();

    private static Activity activity;

    private static Handler handler;


    /**
     * Synchronized so that two threads making the first call cannot build two instances.
     */
    public synchronized static PbTradeLoginUIController getInstance() {
        if (instance == null) {
            instance = new PbTradeLoginUIController();
        }
        return instance;
    }


    private PbTradeLoginUIController() {
        initContext();
    }


    public void destroyContext() {

    }

    /**
     * The contains check drops duplicates, so each listener gets each event at most once. A null
     * listener is also ignored; both rejected cases only write a log line.
     */
    public void addListener(PbTradeLoginListener listener) {
        if ((listener != null) && !listeners.contains(listener)) {
            listeners.add(listener);
        } else {
            PbLog.d("This PbHQListener instance is already registed!");
        }
    }

    /**
     *
     * @param context  发起跳转的页面，为空时使用当前页面
     * @param loginType  交易登录类型
     * @param requestCode   大于0时以startActivityForResult启动登录页
     * @param param  跳转类型
     * @param server 非空时作为 loadMNConfig 传给登录页
     */
    public void jumpTrade(Activity context, String loginType, int requestCode, int param,
                              boolean bQuickTrade, String server) {
        /**
         * 是否显示交易登录页面：
         * 跳转交易的页面都判断此标记，
         * 标记为true，直接跳转
         * 标记为false，跳转登录页面。（登录后，修改标记为true）
         */
        if (PbJYDataManager.getInstance().mIsNeedLoginRefresh) {//如果需要刷新交易登录的UI
            // A pending refresh always shows the login page, even when a session is already logged
            // in.
            startLoginActivity(context, loginType, requestCode, param, bQuickTrade, server);
        } else {
            // When a server is given, the check uses the trade data for the requested login type
            // rather than the current session's.
            if (!TextUtils.isEmpty(server)) {
                if (TextUtils.isEmpty(loginType)) {
                    // With a server but no login type, the type defaults to "8".
                    loginType = "8";
                }
                PbTradeData tradeData = null;
                // Only the last online cid in the list is used. For example, [3, 7] selects cid 7.
                ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
                if ((cidArray != null) && (cidArray.size() > 0)) {
                    // For type "0", a current user of type "0" or "5" keeps the current trade
                    // data. Any other current user falls back to the last cid, as every non-"0"
                    // type does.
                    if (loginType.equals("0")) {// 登录类型为0时，当前用户登录类型为0或5则使用当前交易数据
                        if ((PbJYDataManager.getInstance().getCurrentUser() != null)
                                && ((PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals("0"))
                                || (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals(
                                "5")))) {
                            tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        } else {
                            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidArray.get(cidArray.size() - 1));
                        }
                    } else {
                        tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cidArray.get(cidArray.size() - 1));
                    }
                }
                // Null trade data comes from an empty or null cid list or a missing record, and
                // like a cleared login flag it leads to the login page.
                if ((tradeData != null) && (tradeData.mTradeLoginFlag)) {
                    /*
                     * 指定了配置且当前为已登陆，忽略登陆过程
                     */
                    PbJYDataManager.getInstance().resetOnlineTime();
                    // The matched connection is made current before loginWithCurrentUser, so
                    // onLoginSuccess and the pages it opens work on that connection.
                    PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
                    loginWithCurrentUser();
                } else {
                    /*
                     * 指定了配置，启动登陆过程
                     */
                    startLoginActivity(context, loginType, requestCode, param, bQuickTrade, server);
                }
            } else {
                // Without a server, only the current trade data's login flag decides.
                if ((PbJYDataManager.getInstance().getCurrentTradeData() != null)
                        && (PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag)) {
                    /*
                     * 当前为已登陆，忽略登陆过程
                     */
                    loginWithCurrentUser();
                } else {
                    /*
                     * 启动登陆过程
                     */
                    startLoginActivity(context, loginType, requestCode, param, bQuickTrade, server);
                }
            }

        }
    }

    private void startLoginActivity(Activity context,
                                        String loginType,
                                        int requestCode,
                                        int param,
                                        boolean bQuickTrade,
                                        String server) {
        // A null context falls back to the top of PbActivityStack. If that is also null, no intent
        // is started and nothing is reported.
        if (context == null) {
            context = PbActivityStack.getInstance().currentActivity();
        }
        Intent intent = new Intent();
        if (context != null) {
            intent.putExtra("LOGINTYPE", loginType);
            intent.putExtra("JUMPTYPE", param);
            intent.putExtra("QUICKTRADE", bQuickTrade);
            // WITHBACK is always true on this path.
            intent.putExtra("WITHBACK", true);
            if (!TextUtils.isEmpty(server)) {
                intent.putExtra("loadMNConfig", server);
            }
            intent.setClass(context, PbTradeLoginActivity.class);
            // A positive requestCode lets the caller get the result that onLoginSuccess sets with
            // setResult(-1) for jump types 1000 and 1001.
            if (requestCode > 0) {
                context.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }

    private void loginWithCurrentUser() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        // Passes param -1, which matches no PB_ code, so a trading page is pushed whenever an
        // activity exists. With no current user the login type is "", which matches no page
        // branch.
        onLoginSuccess(user != null ? user.getLoginType() : "", activity, -1, "");
    }

    /**
     * 切换Fragment，切换过程中会检查当前的Fragment是否是想要的
     */
    @Override
    public void onLoginSuccess(String loginType, Activity activity, int param, String server) {
        // The same activity fallback as in startLoginActivity. With no activity at all, no page is
        // pushed and the order-pager callbacks are skipped.
        if (activity == null) {
            activity = PbActivityStack.getInstance().currentActivity();
        }
        boolean bPushTradeWindow = (activity != null);
        boolean needShowTradeHome = true;
        if ((param == PB_NEW_QUICK_TRADE_WINDOW) || (param == PB_START_FOR_LOGIN_RESULT)
                || (param == PB_QUICK_MANAGER)
                || (param == PB_JUMPFROM_PAGERID_LOGIN_SUB)) {//这些跳转类型既不显示交易主页，也不推出交易页面
            needShowTradeHome = false;
            bPushTradeWindow = false;
        }

        if (bPushTradeWindow) {
            // Each login type that is handled maps to one trading page, and its id goes both into
            // the "pageId" extra and into the command. Types "0" and "5" share the stock buy page,
            // and any other type pushes no page.
            if (loginType.equalsIgnoreCase("8")) {
                Intent intentCurrent = new Intent();
                intentCurrent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                PbUICommand cmdTradeCurrent = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, activity, intentCurrent, false);
                PbUIManager.getInstance().execUICommand(cmdTradeCurrent);
            } else if (loginType.equalsIgnoreCase("6")) {
                Intent intentCurrent = new Intent();
                intentCurrent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD);
                PbUICommand cmdTradeCurrent = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD, activity, intentCurrent, false);
                PbUIManager.getInstance().execUICommand(cmdTradeCurrent);
            } else if (loginType.equalsIgnoreCase("0")
                    || loginType.equalsIgnoreCase("5")) {
                Intent intentCurrent = new Intent();
                intentCurrent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY);
                PbUICommand cmdTradeCurrent = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY, activity, intentCurrent, false);
                PbUIManager.getInstance().execUICommand(cmdTradeCurrent);
            } else if (loginType.equalsIgnoreCase("7")) {
                Intent intentCurrent = new Intent();
                intentCurrent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
                PbUICommand cmdTradeCurrent = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD, activity, intentCurrent, false);
                PbUIManager.getInstance().execUICommand(cmdTradeCurrent);
            } else if (loginType.equalsIgnoreCase("10")) {
                Intent intentCurrent = new Intent();
                intentCurrent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD);
                PbUICommand cmdTradeCurrent = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD, activity, intentCurrent, false);
                PbUIManager.getInstance().execUICommand(cmdTradeCurrent);
            } else if (loginType.equalsIgnoreCase("9")) {
                Intent intentCurrent = new Intent();
                intentCurrent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD);
                PbUICommand cmdTradeCurrent = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD, activity, intentCurrent, false);
                PbUIManager.getInstance().execUICommand(cmdTradeCurrent);
            }
        }

        // 检查交易登录类型是否显示相应Fragment
        if (PbTradeConfigJson.getInstance().isShowTradeHome(loginType)) {
            //需要显示主页
            if (needShowTradeHome) {
                // Listeners switch to the guide only when the config shows a trade home for this
                // type and the jump type allows it.
                for (PbTradeLoginListener listener : listeners) {
                    listener.gotoTradeGuideFragment(loginType);
                }
            }
        } else {
            //不需要显示交易home时，需要返回交易主面板。
            if (bPushTradeWindow) {
                // When no home is configured, listeners switch to the order pager, but only if a
                // trading page was pushed above.
                for (PbTradeLoginListener listener : listeners) {
                    listener.gotoTradeOrderPager(loginType);
                }
            }
        }

        // Finishing happens only when the login activity itself reported success. Any other
        // calling activity stays open.
        if (activity instanceof PbTradeLoginActivity) {
            if ((param != PB_NEW_QUICK_TRADE_WINDOW) && (param != PB_START_FOR_LOGIN_RESULT)) {
                // Quick-manager logins close the login page first and then tell
                // PbQuickTradeManager, which receives the login type.
                if (param == PB_QUICK_MANAGER) {
                    activity.finish();
                    PbQuickTradeManager.getInstance().loginSuccess(loginType);
                } else {
                    // A non-empty server is passed to PbWebViewTool.jumpToNative before the login
                    // page closes. loginWithCurrentUser always passes "", so this only applies to
                    // direct calls.
                    if (!TextUtils.isEmpty(server)) {
                        PbWebViewTool webViewTool = new PbWebViewTool(null);
                        webViewTool.jumpToNative(activity, server);
                    }
                    activity.finish();
                }
            } else {
                // -1 equals Activity.RESULT_OK, so a caller using startActivityForResult sees
                // success for jump types 1000 and 1001.
                activity.setResult(-1);
                activity.finish();
            }
        }
    }

    public void removeListener(PbTradeLoginListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void initContext() {
    }

    /**
     * 是否需要显示交易登录页面
     */
    public boolean needShowTradeLogin() {
        /**
         * 是否显示交易登录页面：
         * 跳转交易的页面都判断此标记，
         * 标记为true，直接跳转
         * 标记为false，跳转登录页面。（登录后，修改标记为true）
         */
        if (PbJYDataManager.getInstance().mIsNeedLoginRefresh) {//如果需要刷新交易登录的UI
            // Uses the same test as jumpTrade's no-server branch, so a true result here means
            // jumpTrade without a server would open the login page.
            return true;
        } else {
            if ((PbJYDataManager.getInstance().getCurrentTradeData() != null)
                    && (PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag)) {
                return false;
            } else {
                return true;
            }
        }

    }
}
