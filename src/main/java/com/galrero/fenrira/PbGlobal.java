/*
 * Holds the app's process-wide startup state as a single lazily created object. init configures
 * crash handling, the shared kit, the page-id-to-screen registrations, config, theme and an
 * optional third-party proxy, and a guard keeps a completed init from running again. It then
 * counts started activities so isForeground can tell foreground from background.
 * registerUIListeners binds each PbUIPageDef page id to the class that shows it, choosing
 * PbFirstMainActivity or PbSecondMainActivity from the navigator levels held in PbGlobalData.
 * State shared across calls is the activityCount counter and the static sortList that init fills
 * and getSortList returns, so both give meaningful answers only after init has been given the
 * Application.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.fenrira.customui.PbDefaultUIHandler;
import com.galrero.fenrira.customui.PbNetReconnectManager;
import com.galrero.fenrira.customui.PbQuickTradeDialog;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.home.PbPrivacyPolicyActivity;
import com.galrero.fenrira.home.PbSecondMainActivity;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.home.PbWebViewWithNativeTitleActivity;
import com.galrero.fenrira.hq.PbBondsReverseRepoActivity;
import com.galrero.fenrira.hq.PbHQLoginActivity;
import com.galrero.fenrira.hq.PbHQPaiXuActivity;
import com.galrero.fenrira.hq.qiquan.PbNewQQSaiXuanActivity;
import com.galrero.fenrira.news.PbNewsActivity;
import com.galrero.fenrira.news.PbNewsDetailActivity;
import com.galrero.fenrira.register.PbXingyeLoginActivity;
import com.galrero.fenrira.sdk.minihq.PbHQandTrade;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.search.PbQuickSearchActivity;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.selfstock.PbSelfStockEditActivity;
import com.galrero.fenrira.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.fenrira.settings.PbAccountManagementActivity;
import com.galrero.fenrira.settings.PbAlertRingSelectionActivity;
import com.galrero.fenrira.settings.PbHqLoginActivity;
import com.galrero.fenrira.settings.PbLogUploadActivity;
import com.galrero.fenrira.settings.PbMimaModifyActivity;
import com.galrero.fenrira.settings.PbMsgCenterActivity;
import com.galrero.fenrira.settings.PbMyTradeSettingActivity;
import com.galrero.fenrira.settings.PbNewTradeLogUploadActivity;
import com.galrero.fenrira.settings.PbNewUserActivity;
import com.galrero.fenrira.settings.PbPrivacySettingActivity;
import com.galrero.fenrira.settings.PbSettingAboutActivity;
import com.galrero.fenrira.settings.PbSystemSettingActivity;
import com.galrero.fenrira.settings.PbUserCenterActivity;
import com.galrero.fenrira.settings.address.PbSystemAddressActivity;
import com.galrero.fenrira.startup.PbStartupActivity;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKConst;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivity;
import com.galrero.fenrira.stockdetail.PbNewsListActivity;
import com.galrero.fenrira.stockdetail.PbRelatedVarietyActivity;
import com.galrero.fenrira.trade.PbQQTradeOptionSelectActivity;
import com.galrero.fenrira.trade.PbQQTradePwdChangeActivity;
import com.galrero.fenrira.trade.PbQqBdsdActivity;
import com.galrero.fenrira.trade.PbRZRQTradeXQHQActivity;
import com.galrero.fenrira.trade.PbTradeAccountSwitchActivity;
import com.galrero.fenrira.trade.PbTradeGuideActivity;
import com.galrero.fenrira.trade.PbTradeJSDActivity;
import com.galrero.fenrira.trade.PbTradeJSDWebActivity;
import com.galrero.fenrira.trade.PbTradeLogDetailActivity;
import com.galrero.fenrira.trade.PbTradeLoginOtherActivity;
import com.galrero.fenrira.trade.PbTradeMoneyActivity;
import com.galrero.fenrira.trade.PbTradeMoreActivity;
import com.galrero.fenrira.trade.PbTradeOtherActivity;
import com.galrero.fenrira.trade.PbTradeSgsgActivity;
import com.galrero.fenrira.trade.PbTradeSmsVerificationActivity;
import com.galrero.fenrira.trade.PbTradeXgsgActivity;
import com.galrero.fenrira.trade.conditionalorder.PbConditionalOrderActivity;
import com.galrero.fenrira.trade.conditionalorder.PbConditionchicangActivity;
import com.galrero.fenrira.trade.conditionalorder.PbOrderEditActivity;
import com.galrero.fenrira.trade.eligibility.PbEligibilityNotifyActivity;
import com.galrero.fenrira.trade.eligibility.PbMyEligibilityActivity;
import com.galrero.fenrira.trade.fingerprint.PbFingerPrintOpenupActivity;
import com.galrero.fenrira.trade.fingerprint.PbHDFingerPrintManageActivity;
import com.galrero.fenrira.trade.gpqqinnertransfer.PbGPQQZJNZTransferActivity;
import com.galrero.fenrira.trade.login.PbTradeGuoMiActivity;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyActivity;
import com.galrero.fenrira.trade.optionandstockpages.hebingxingquan.PbOptionHBXQActivity;
import com.galrero.fenrira.trade.personalinfo.PbPersonalInfoActivity;
import com.galrero.fenrira.trade.threev.Pb3vFenxiActivity;
import com.galrero.fenrira.trade.threev.ThreeVWuDangActivity;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.trade.tradephonemanage.PbTradePhoneManageActivity;
import com.galrero.fenrira.trade.transfer.PbTradeTransferActivity;
import com.galrero.fenrira.trade.yun.PbCloudBindDialogActivity;
import com.galrero.fenrira.ytz.pbytzui.PbCloudBindProgressActivity;
import com.galrero.fenrira.ytz.pbytzui.pbdialogmanagement.PbYTZDialogManagementActivity;
import com.galrero.thirdsdkinterface.PbGuangDaSdkInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Single shared holder for startup work. The constructor is private, so the only way to obtain an
 * object is getInstance, and every caller of getInstance works on the same initialized flag and
 * activity counter.
 */
public class PbGlobal {
    /**
     * Stays null until the first getInstance call creates the object. From then on getInstance
     * hands back this same reference, so all state below lives in one object for the whole
     * process.
     */
    public static PbGlobal instance = null;
    /**
     * Static and final, so one list exists per process no matter how many references are taken. It
     * starts empty. It receives its eight entries only at the very end of a successful init, so
     * code that reads it before init sees an empty list.
     */
    public static final ArrayList<String> sortList = new ArrayList<>();
    /**
     * Becomes true only after every step up to initThirdPartySdk has finished. If one of those
     * steps throws, it stays false, and a later init call starts over from the process check,
     * repeating the steps that had already run. In a non-main process it also stays false, and
     * each call returns at the process check.
     */
    private boolean initialized = false;
    /**
     * Holds the number of activities that are started but not yet stopped, plus one extra count
     * that init adds in modular or SDK mode. For example, in standalone mode with one visible
     * activity it is 1. In modular mode the same situation gives 2, because the extra count never
     * has a matching decrement.
     */
    private int activityCount = 0;

    /**
     * Public mutable fields with fixed starting values (false, -1, false). This class neither
     * reads nor writes them after construction, so their meaning is set entirely by the code that
     * touches them through getInstance.
     */
    public boolean isSelect = false;
    public int select = -1;
    public boolean isInitPinganSdk = false;

    /**
     * Private so that getInstance is the only place that constructs the shared object.
     */
    private PbGlobal() {
    }

    /**
     * From API 28 the public static Application.getProcessName supplies the name directly. Older
     * releases fall back to reflection. Either path can yield null, and init treats a null name as
     * the main process, so a lookup failure never blocks initialization.
     */
    private String getCurrentProcessName() {
        // Numeric API level check; 28 is the first level where Application.getProcessName exists,
        // so calling it below that level would fail at runtime.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        // Below API 28 the name comes only from the reflective lookup, which may return null.
        return getProcessNameLegacy();
    }

    /**
     * Reads the process name from the framework's internal ActivityThread through reflection, for
     * releases without the public API. Every failure is turned into null instead of an exception,
     * so callers get either a name or null and never a throw.
     */
    private String getProcessNameLegacy() {
        try {
            // The false argument loads the class without running its static initializers. The
            // framework's class loader, obtained from Application, is the one that can see this
            // internal class.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            // getDeclaredMethod finds the static currentProcessName method even though it is not
            // public. setAccessible on the next line is needed to call it despite its access
            // level.
            Method currentProcessNameMethod = activityThreadClass.getDeclaredMethod("currentProcessName");
            currentProcessNameMethod.setAccessible(true);
            // The receiver is null because the method is static, so no ActivityThread object is
            // needed.
            Object value = currentProcessNameMethod.invoke(null);
            // Any non-String result, including null, becomes null, so the caller only ever
            // receives a real name or null.
            return value instanceof String ? ((String) value) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks the proxy factory for an implementation of PbGuangDaSdkInterface and, when one is
     * returned, starts its initGMUAndMXDoubleRecord routine. The app argument is not passed on.
     * init calls this after the theme setup and before the initialized flag is set, so a throw
     * here leaves init repeatable.
     */
    private void initThirdPartySdk(Application app) {
        // 初始化第三方SDK的双录模块（未集成时代理为空）
        PbGuangDaSdkInterface guangDaSdk = PbThirdSDKProxyFactory
                .getInstance()
                .createProxy(PbGuangDaSdkInterface.class);
        // A null proxy is a normal outcome, and the method then does nothing, so init can go on
        // without the module.
        if (guangDaSdk != null) {
            guangDaSdk.initGMUAndMXDoubleRecord();
        }
    }

    /**
     * Lazy creation with no locking. The first call builds the object and every later call returns
     * the stored reference. Callers should reach it from the main thread during application start,
     * which is where init is expected to run.
     */
    public static PbGlobal getInstance() {
        if (null == instance) {
            instance = new PbGlobal();
        }
        return instance;
    }

    /**
     * Returns the shared static list itself, not a copy. Entries added by init become visible to
     * every holder, and any change a caller makes is seen by all other callers. Before init, or in
     * a process where init stopped at the process check, the list is empty.
     */
    public ArrayList<String> getSortList() {
        if (null == sortList) {
            return new ArrayList<>();
        }
        return sortList;
    }

    /**
     * Binds every page id the app opens to the class that shows it. First come the loading screen
     * and the two navigator screens. Next come the main-screen pages, whose target depends on the
     * navigator configuration. Last is a fixed list of detail, trade, settings and web pages. Each
     * call passes its own empty anonymous PbUIListener, so every registration behaves as the base
     * listener does.
     */
    private void registerUIListeners() {
        // The loading page and the two navigator pages are bound before anything else and do not
        // depend on the navigator data read next.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_LOADING, PbStartupActivity.class, new PbUIListener() {
                });
        // The first navigator page always goes to PbFirstMainActivity, whatever the navigator
        // levels below say.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, PbFirstMainActivity.class, new PbUIListener() {
                });
        // The second navigator page always goes to PbSecondMainActivity. The item loop later skips
        // both navigator ids so these two bindings are not overwritten with item-level choices.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR, PbSecondMainActivity.class, new PbUIListener() {
                });

        // The navigator list is read once, at this moment. When it is non-empty each navigator
        // drives its own registrations; when it is null or empty, the fallback branch binds every
        // main-screen page to PbFirstMainActivity.
        ArrayList<PbMainNavigator> mainNavigators = PbGlobalData.getInstance().getAppNavigator();
        if (mainNavigators != null && !mainNavigators.isEmpty()) {
            // The loop runs once for each navigator, so the fixed block below is issued once per
            // navigator. For example, with two navigators at levels 0 and 1, each id in the block
            // is registered once with PbFirstMainActivity and then once with PbSecondMainActivity,
            // in list order.
            for (int j = 0; j < mainNavigators.size(); j++) {
                PbMainNavigator mainNav = mainNavigators.get(j);
                // A null navigator entry is skipped whole, including all of its items, instead of
                // failing.
                if (mainNav != null) {
                    // Only level 0 selects PbFirstMainActivity. Any other value, such as 1, 2 or a
                    // negative number, takes the else branch and mostly PbSecondMainActivity.
                    if (mainNav.mLevel == 0) {
                        // Level-0 block. Every market, sector, trade and information page here
                        // goes to PbFirstMainActivity, except PBPAGE_ID_HQ_LOGIN, which goes to
                        // PbHQLoginActivity. PBPAGE_ID_HQ_SELFSTOCK and PBPAGE_ID_HQ_LOGIN are
                        // registered only in this branch and in the fallback, not in the
                        // non-zero-level branch.
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //股票板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_SELFSTOCK, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        //期权板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //港股通板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //美股板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //债券板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_XH, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //港股期权板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //窝轮
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //涡轮
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //沪港通板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        //基金板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_MINE, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //海外基金
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_BANK, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //香港基金
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //国内基金
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        //沪深
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GZQQ_TX, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        // 沪市
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        // 深市
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        // A股
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_SQS, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        // B股
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //指数
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_DSS, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //港股(exchangeKey_hk)
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        //留学生板块

                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_GQS, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        //上期所
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //大连商品期货
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //郑州商品期货
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //上期能源
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //广期所
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //行情登录
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_LOGIN, PbHQLoginActivity.class, new PbUIListener() {
                                });
                        //资讯分类
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //港股通交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        //美股交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //债券交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        //港股期权交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbFirstMainActivity.class, new PbUIListener() {
                                });


                        //基金交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        //海外基金交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        //沪港通交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //深港通交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        // 资讯
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_MINE, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //首页
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_LICAI, PbFirstMainActivity.class, new PbUIListener() {
                                });


                    } else {
                        // Non-zero-level block. Most ids go to PbSecondMainActivity, but
                        // PBPAGE_ID_ANALYSE_VIX, PBPAGE_ID_ANALYSE_STRATEGY, PBPAGE_ID_HQ_GZQQ_TX
                        // and PBPAGE_ID_HQ_QH_GQS are bound to PbFirstMainActivity even here. This
                        // block binds neither PBPAGE_ID_HQ_SELFSTOCK nor PBPAGE_ID_HQ_LOGIN.
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //期权板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //港股通板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //美股板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //债券板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_XH, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //港股期权板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //窝轮
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //涡轮
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //沪港通板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX, PbSecondMainActivity.class, new PbUIListener() {
                                });

                        //基金板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_MINE, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //海外基金
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_BANK, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //香港基金
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbFirstMainActivity.class, new PbUIListener() {
                                });
                        //国内基金
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY, PbFirstMainActivity.class, new PbUIListener() {
                                });


                        //沪深
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GZQQ_TX, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        // 沪市
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        // 深市
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        // A股
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_SQS, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        // B股
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //指数
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_DSS, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //港股(exchangeKey_hk)
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //留学生板块
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_GQS, PbFirstMainActivity.class, new PbUIListener() {
                                });

                        //上期所
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //大连商品期货
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //郑州商品期货
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //上期能源
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //广期所
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT, PbSecondMainActivity.class, new PbUIListener() {
                                });

                        // PBPAGE_ID_SELFSTOCK goes to the second main screen in this branch. It is
                        // one of the four ids the item switch below skips, so this binding is the
                        // one this navigator's pass leaves for it.
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //港股通交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbSecondMainActivity.class, new PbUIListener() {
                                });

                        //美股交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //债券交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbSecondMainActivity.class, new PbUIListener() {
                                });


                        //港股期权交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbSecondMainActivity.class, new PbUIListener() {
                                });

                        //基金交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbSecondMainActivity.class, new PbUIListener() {
                                });

                        //海外基金交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbSecondMainActivity.class, new PbUIListener() {
                                });

                        //沪港通交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbSecondMainActivity.class, new PbUIListener() {
                                });
                        //深港通交易
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbSecondMainActivity.class, new PbUIListener() {
                                });

                        // 资讯
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_MINE, PbSecondMainActivity.class, new PbUIListener() {
                                });

                        //首页
                        PbUIManager.getInstance()
                                .regUIListener(PbUIPageDef.PBPAGE_ID_LICAI, PbSecondMainActivity.class, new PbUIListener() {
                                });


                    }
                    // Walks the navigator's own items. mNavigatorArray must be non-null, and each
                    // element must be non-null, because size() and mPageId are read with no check;
                    // a null here throws out of registerUIListeners and out of init before
                    // initialized is set.
                    int size = mainNav.mNavigatorArray.size();
                    for (int k = 0; k < size; k++) {
                        PbMainNavigatorItem itemNav = mainNav.mNavigatorArray.get(k);
                        // The switch only filters. The four ids listed first are registered by
                        // both branches above, so the item's own level is never applied to them.
                        // Every other id falls into default.
                        switch (itemNav.mPageId) {
                            case PbUIPageDef.PBPAGE_ID_LICAI:
                            case PbUIPageDef.PBPAGE_ID_MINE:
                            case PbUIPageDef.PBPAGE_ID_SELFSTOCK:
                            case PbUIPageDef.PBPAGE_ID_HQ:
                                break;
                            default:
                                // Any of the three trade-home ids registers the pair
                                // PBPAGE_ID_TRADE_HOMEPAGE and PBPAGE_ID_H5_TRADEHOME_CUSTOMER
                                // together, so whichever one a navigator item names, both open in
                                // the same main screen. The choice uses the item's own level,
                                // which may differ from its navigator's level.
                                if (itemNav.mPageId == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE || itemNav.mPageId == PbUIPageDef.PBPAGE_ID_TRADE || itemNav.mPageId == PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER) {
                                    // Same level rule as the navigator: 0 picks
                                    // PbFirstMainActivity and any other value picks
                                    // PbSecondMainActivity.
                                    if (itemNav.mLevel == 0) {
                                        // With a level-0 trade item, both trade-home ids are bound
                                        // to the first main screen.
                                        PbUIManager.getInstance()
                                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener() {
                                                });
                                        PbUIManager.getInstance()
                                                .regUIListener(PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER, PbFirstMainActivity.class, new PbUIListener() {
                                                });
                                    } else {
                                        // With a non-zero-level trade item, both trade-home ids
                                        // are bound to the second main screen.
                                        PbUIManager.getInstance()
                                                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbSecondMainActivity.class, new PbUIListener() {
                                                });
                                        PbUIManager.getInstance()
                                                .regUIListener(PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER, PbSecondMainActivity.class, new PbUIListener() {
                                                });
                                    }
                                }

                                // Every non-navigator item also binds its own id by its level.
                                // Trace: an item with mPageId PBPAGE_ID_TRADE and mLevel 1 first
                                // binds both trade-home ids to PbSecondMainActivity above, then
                                // binds PBPAGE_ID_TRADE itself here to PbSecondMainActivity. An
                                // item with PBPAGE_ID_FIRST_NAVIGATOR passes the switch but is
                                // stopped here, so its binding made at the top of the method stays
                                // in place.
                                if (itemNav.mPageId != PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR && itemNav.mPageId != PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR) {
                                    if (itemNav.mLevel == 0) {
                                        // Level 0 binds the item's page to the first main screen.
                                        PbUIManager.getInstance()
                                                .regUIListener(itemNav.mPageId, PbFirstMainActivity.class, new PbUIListener() {
                                                });
                                    } else {
                                        // Any other level binds the item's page to the second main
                                        // screen.
                                        PbUIManager.getInstance()
                                                .regUIListener(itemNav.mPageId, PbSecondMainActivity.class, new PbUIListener() {
                                                });
                                    }
                                }
                                // Ends the default case, so each item registers at most three ids:
                                // the two trade-home ids plus its own.
                                break;
                        }
                    }
                }
            }
        } else {
            //首页
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //股票板块
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //股票板块
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_SELFSTOCK, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //期权板块
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //港股通板块
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //美股板块
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //债券板块
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_XH, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //港股期权板块
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GJS, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //窝轮
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //涡轮
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //沪港通板块
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //基金板块
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_MINE, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //海外基金
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_BANK, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //香港基金
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbFirstMainActivity.class, new PbUIListener() {
                    });

            //国内基金
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY, PbFirstMainActivity.class, new PbUIListener() {
                    });

            //沪深
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_GZQQ_TX, PbFirstMainActivity.class, new PbUIListener() {
                    });
            // 沪市
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY, PbFirstMainActivity.class, new PbUIListener() {
                    });
            // 深市
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS, PbFirstMainActivity.class, new PbUIListener() {
                    });
            // A股
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_SQS, PbFirstMainActivity.class, new PbUIListener() {
                    });
            // B股
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //指数
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_DSS, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //港股(exchangeKey_hk)
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //留学生板块

            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QH_GQS, PbFirstMainActivity.class, new PbUIListener() {
                    });

            //上期所
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //大连商品期货
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //郑州商品期货
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //上期能源
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //广期所
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //行情登录
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_HQ_LOGIN, PbHQLoginActivity.class, new PbUIListener() {
                    });

            // Fallback with no navigator data. Every main-screen id here goes to
            // PbFirstMainActivity, and PBPAGE_ID_HQ_LOGIN goes to PbHQLoginActivity.
            // PBPAGE_ID_HOMEPAGE is bound only in this branch, unless a navigator item names it.
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //港股通交易
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //首页
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE, PbFirstMainActivity.class, new PbUIListener() {
                    });
            // As in the navigator-item case, the two trade-home ids are bound as a pair to the
            // same screen, here always the first one.
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER, PbFirstMainActivity.class, new PbUIListener() {
                    });

            //美股交易
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //债券交易
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION, PbFirstMainActivity.class, new PbUIListener() {
                    });


            //港股期权交易
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK, PbFirstMainActivity.class, new PbUIListener() {
                    });

            //基金交易
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ, PbFirstMainActivity.class, new PbUIListener() {
                    });

            //海外基金交易
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD, PbFirstMainActivity.class, new PbUIListener() {
                    });

            //沪港通交易
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH, PbFirstMainActivity.class, new PbUIListener() {
                    });
            //深港通交易
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN, PbFirstMainActivity.class, new PbUIListener() {
                    });

            // 资讯
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_MINE, PbFirstMainActivity.class, new PbUIListener() {
                    });

            //首页
            PbUIManager.getInstance()
                    .regUIListener(PbUIPageDef.PBPAGE_ID_LICAI, PbFirstMainActivity.class, new PbUIListener() {
                    });
        }

        //资讯分类
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK_BACK, PbPublicNoTitleActivity.class, new PbUIListener() {
                });
        //自选股编辑
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK_MULTICOLUMN, MultiColumnSelfStockActivity.class, new PbUIListener() {
                });
        //自选股编辑
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_SELFSTOCK_EDIT, PbSelfStockEditActivity.class, new PbUIListener() {
                });

        //交易登录短信验证
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_SMS_REGIS, PbTradeSmsVerificationActivity.class, new PbUIListener() {
                });
        //沪深搜索  连板行情
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_SEARCH, PbStockSearchActivity.class, new PbUIListener() {
                });
        //港股搜索  连板行情
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_SEARCH_FOR_TRADE, PbStockSearchActivity.class, new PbUIListener() {
                });
        //交易修改密码
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CHANGE_PWD, PbQQTradePwdChangeActivity.class, new PbUIListener() {
                });
        //成交查询
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY, PbTradeDetailActivity.class, new PbUIListener() {
                });
        //逆回购委托查询
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL, PbTradeDetailActivity.class, new PbUIListener() {
                });
        //最大委托买入
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT, PbTradeDetailActivity.class, new PbUIListener() {
                });
        //最大委托卖出
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC, PbTradeDetailActivity.class, new PbUIListener() {
                });
        //交易所指令信息查询
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ, PbTradeDetailActivity.class, new PbUIListener() {
                });
        //风险申报专区
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_MORE, PbTradeMoreActivity.class, new PbUIListener() {
                });
        //基金TA代码列表
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_YZZZ, PbTradeMoreActivity.class, new PbUIListener() {
                });


        // From this point on the bindings are the same whatever the navigator data. The
        // margin-trading order, position and fill pages share PbTradeDetailActivity, so one
        // activity class serves several page ids.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK, PbTradeDetailActivity.class, new PbUIListener() {
                });
        // The only margin-trading page with its own activity rather than the shared detail or more
        // screens.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ, PbRZRQTradeXQHQActivity.class, new PbUIListener() {
                });
        //账户查询
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK, PbTradeMoreActivity.class, new PbUIListener() {
                });
        //账户金融属性设置
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT, PbTradeDetailActivity.class, new PbUIListener() {
                });
        // Another margin-trading id on the shared detail screen. The surrounding ids alternate
        // between PbTradeDetailActivity and PbTradeMoreActivity, so the target depends on the id,
        // not on its neighbours.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC, PbTradeDetailActivity.class, new PbUIListener() {
                });
        //标准券持有市值查询
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ, PbTradeDetailActivity.class, new PbUIListener() {
                });
        //申购受理公告查询
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MORE, PbTradeMoreActivity.class, new PbUIListener() {
                });
        //查询账户资金限制日志
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ, PbTradeMoreActivity.class, new PbUIListener() {
                });

        //新股申购
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG, PbTradeXgsgActivity.class, new PbUIListener() {
                });
        //申购额度信息查询
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_XGSG_SGSG, PbTradeSgsgActivity.class, new PbUIListener() {
                });

        // The option trading order, entrust, fill, cancel and position pages all use the shared
        // trade detail screen, the same class as the margin-trading and futures groups.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_KC, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC, PbTradeDetailActivity.class, new PbUIListener() {
                });

        //期权组合策略
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH, PbOptionCombinedStrategyActivity.class, new PbUIListener() {
                });
        // Shares PbOptionCombinedStrategyActivity with the id registered just before it, so two
        // page ids open one combined-strategy screen.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ, PbOptionCombinedStrategyActivity.class, new PbUIListener() {
                });
        // This option page has a dedicated activity, unlike the neighbouring option ids that reuse
        // the shared detail, other or more screens.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_HBXQ, PbOptionHBXQActivity.class, new PbUIListener() {
                });
        // Shares PbTradeOtherActivity with PBPAGE_ID_TRADE_OPTION_ZDXQ below, with
        // PBPAGE_ID_TRADE_ZS_ORDER, and with the two PBPAGE_ID_TRADE_FUTOPTN ids.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ, PbTradeOtherActivity.class, new PbUIListener() {
                });
        // The 3V option page reuses the trade detail screen, while the separate 3V analysis and
        // five-level pages near the end of the method have their own activities.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V, PbTradeDetailActivity.class, new PbUIListener() {
                });
        // Second option id on PbTradeOtherActivity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ, PbTradeOtherActivity.class, new PbUIListener() {
                });
        // The option "more" pages, including position limits and exercise results, all open the
        // shared PbTradeMoreActivity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_MORE, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CCXE, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQJG, PbTradeMoreActivity.class, new PbUIListener() {
                });
        // Option selection has a dedicated activity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_SELECT, PbQQTradeOptionSelectActivity.class, new PbUIListener() {
                });
        //报单设定
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_BDSD, PbQqBdsdActivity.class, new PbUIListener() {
                });
        //手机管理
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_PHONE_MODIFY, PbTradePhoneManageActivity.class, new PbUIListener() {
                });
        //交易其他功能入口
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_ZS_ORDER, PbTradeOtherActivity.class, new PbUIListener() {
                });
        // The futures trading group follows the same split as the option group: order, entrust,
        // fill and position go to PbTradeDetailActivity, and the extra pages go to
        // PbTradeMoreActivity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC, PbTradeDetailActivity.class, new PbUIListener() {
                });
        // The futures "more" page and the two futures pages after it use the shared more screen.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_MORE, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_ZJXZ, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_YQZZ, PbTradeMoreActivity.class, new PbUIListener() {
                });
        // Fund details have their own PbTradeMoneyActivity rather than a shared trade screen.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUND_DETAIL, PbTradeMoneyActivity.class, new PbUIListener() {
                });
        // The trade account switch page has a dedicated activity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_ACC, PbTradeAccountSwitchActivity.class, new PbUIListener() {
                });
        //快捷搜索
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_SEARCH, PbQuickSearchActivity.class, new PbUIListener() {
                });
        //指纹功能列表
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_XQ, PbTradeOtherActivity.class, new PbUIListener() {
                });
        //指纹功能列表
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC, PbTradeOtherActivity.class, new PbUIListener() {
                });
        //指纹管理
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FINGERPRING_BIND, PbHDFingerPrintManageActivity.class, new PbUIListener() {
                });
        //指纹开通
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FINGER_OPEN, PbFingerPrintOpenupActivity.class, new PbUIListener() {
                });
        // The WAIPAN trading group follows the same split again: four ids on the detail screen and
        // two on the more screen.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_WT, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CJ, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CC, PbTradeDetailActivity.class, new PbUIListener() {
                });
        // The WAIPAN "more" page and the next id go to PbTradeMoreActivity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_MORE, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_ZJXZ, PbTradeMoreActivity.class, new PbUIListener() {
                });

        // The GOLD trading group: four core pages on PbTradeDetailActivity, then nine further GOLD
        // pages, from the "more" page through the transfer pages, all on PbTradeMoreActivity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC, PbTradeDetailActivity.class, new PbUIListener() {
                });
        // This is the first of nine GOLD ids that reuse PbTradeMoreActivity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_MORE, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_KCCX, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THSQ, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_THCX, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_LSCJ, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_LSWT, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_JGSB, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_YGZZ, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GOLD_YYZZ, PbTradeMoreActivity.class, new PbUIListener() {
                });

        // The CASH trading group uses the same split: four ids on the detail screen and three on
        // the more screen.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ, PbTradeDetailActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC, PbTradeDetailActivity.class, new PbUIListener() {
                });
        // The CASH "more" page and the two after it go to PbTradeMoreActivity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_MORE, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_ZJXZ, PbTradeMoreActivity.class, new PbUIListener() {
                });
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CASH_CRJ, PbTradeMoreActivity.class, new PbUIListener() {
                });

        // A dialog class is registered here the same way as the activities, so a quick-trade page
        // id opens PbQuickTradeDialog.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_QUICK_TRADE, PbQuickTradeDialog.class, new PbUIListener() {
                });

        // Both the news list id and the calendar id below open PbNewsActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_NEWS_LIST, PbNewsActivity.class, new PbUIListener() {
        });

        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_NEWS_CJRL, PbNewsActivity.class, new PbUIListener() {
        });

        // News detail has its own activity, apart from the list screen.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_NEWS_DETAIL, PbNewsDetailActivity.class, new PbUIListener() {
                });

        // The news page reached from market data goes to PbNewsListActivity, not to the news
        // screen above.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_NEWS, PbNewsListActivity.class, new PbUIListener() {
        });

        // The related-variety page opened from market data.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_RELATED_VARIETY, PbRelatedVarietyActivity.class, new PbUIListener() {
        });

        // Seventeen detail ids, portrait and landscape, for every market kind all open
        // PbMarketDetailActivity. The page id passed in is the only thing that sets one request
        // apart from another.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIHUO, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_WAIPAN, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_XIANHUO, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GUPIAO, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GJS, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GZQQ, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO, PbMarketDetailActivity.class, new PbUIListener() {
        });
        // Landscape ids are bound to the same activity class as the portrait ones.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_GJS, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QHQQ, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GUPIAO, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GZQQ, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_XIANHUO, PbMarketDetailActivity.class, new PbUIListener() {
        });
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_WAIPAN, PbMarketDetailActivity.class, new PbUIListener() {
        });

        // The sorted market list page.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS_LIST, PbHQPaiXuActivity.class, new PbUIListener() {
        });

        // The option screener page.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_QHQQ_SX, PbNewQQSaiXuanActivity.class, new PbUIListener() {
        });

        // The user centre, password, message centre and settings pages that follow each have their
        // own activity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_USER_CENTER, PbUserCenterActivity.class, new PbUIListener() {
                });

        // The password-change page for the app account, separate from PBPAGE_ID_TRADE_CHANGE_PWD,
        // which opens PbQQTradePwdChangeActivity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_CHANGE_PWD, PbMimaModifyActivity.class, new PbUIListener() {
                });

        // The message centre page.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_MSG_CENTER, PbMsgCenterActivity.class, new PbUIListener() {
                });


        // Trade settings and system settings use separate activities.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_JY_SETTING, PbMyTradeSettingActivity.class, new PbUIListener() {
                });
        // The system settings page.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_SYS_SETTING, PbSystemSettingActivity.class, new PbUIListener() {
                });
        //交易地址管理
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_SYS_ADDRESS, PbSystemAddressActivity.class, new PbUIListener() {
                });
        //关于
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_ABOUT, PbSettingAboutActivity.class, new PbUIListener() {
                });
        //帐号管理
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_ACCOUNT_MANAGER, PbAccountManagementActivity.class, new PbUIListener() {
                });

        //public activities
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_H5_NATIVE, PbWebViewWithNativeTitleActivity.class, new PbUIListener() {
                });
        // Both the plain H5 id and the home auth id below open the web view without a native
        // title, while PBPAGE_ID_H5_NATIVE uses the web view with a native title bar.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_H5, PbWebViewNoNativeTitleActivity.class, new PbUIListener() {
                });
        // The home auth page shares the title-less web view with the plain H5 id.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_HOME_AUTH, PbWebViewNoNativeTitleActivity.class, new PbUIListener() {
                });

        // This auth variant has a dedicated login activity instead of the web view.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_HOME_AUTH__XINGYE, PbXingyeLoginActivity.class, new PbUIListener() {
                });

        // The settlement statement comes in two forms: a text screen here and a web screen on the
        // next registration.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDTXT, PbTradeJSDActivity.class, new PbUIListener() {
                });

        // Web form of the settlement statement.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_JSDWEB, PbTradeJSDWebActivity.class, new PbUIListener() {
                });

        //云终端
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_DIALOG, PbCloudBindDialogActivity.class, new PbUIListener(){

                });
        // The cloud-binding flow has two screens: a dialog-style activity bound just above and
        // this progress activity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_PROGRESS, PbCloudBindProgressActivity.class, new PbUIListener(){

                });

        //云终端设置弹窗
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_YTZ_MANAGEMENT, PbYTZDialogManagementActivity.class, new PbUIListener(){

                });


        //其他券商
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOGIN_SUB, PbTradeLoginOtherActivity.class, new PbUIListener() {
                });
        //推送铃声选择
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_RING_SELECTION, PbAlertRingSelectionActivity.class, new PbUIListener() {
                });

        //质押式逆回购
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_STOCK_GZNHG, PbBondsReverseRepoActivity.class, new PbUIListener() {
                });

        // The option transfer and fund flow pages go to the shared more screen.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_YYZZ, PbTradeMoreActivity.class, new PbUIListener() {
                });
        // Second option page on PbTradeMoreActivity.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZJLS, PbTradeMoreActivity.class, new PbUIListener() {
                });

        //个人信息
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_PERSONAL_INFO, PbPersonalInfoActivity.class, new PbUIListener() {
                });
        //我的权限
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_RISK_CAP_TEST, PbMyEligibilityActivity.class, new PbUIListener() {
                });
        //授权管理
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_RISK_CAP_NOTIFY, PbEligibilityNotifyActivity.class, new PbUIListener() {
                });

        //行情日志上传
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_LOG_UPLOAD, PbLogUploadActivity.class, new PbUIListener() {
                });
        // The trade log upload has its own activity, separate from PbLogUploadActivity, which
        // serves the PBPAGE_ID_LOG_UPLOAD page.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOG_UPLOAD, PbNewTradeLogUploadActivity.class, new PbUIListener() {
                });

        //个股页面 测试二期行情
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.MINI_HQ, PbHQandTrade.class, new PbUIListener() {
                });

        //交易转账
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER, PbTradeTransferActivity.class, new PbUIListener() {
                });

        //资金内转
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZJNZ, PbGPQQZJNZTransferActivity.class, new PbUIListener() {
                });

        // The trade log detail page.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_LOG, PbTradeLogDetailActivity.class, new PbUIListener() {
                });
        //创建新用户
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_MINE_BACK, PbNewUserActivity.class, new PbUIListener() {
                });

        // PBPAGE_ID_TRADE_FUTURE_TJD and PBPAGE_ID_TRADE_CONDITION_LIST both open
        // PbConditionalOrderActivity. Adding or editing a condition goes to PbOrderEditActivity
        // instead.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_TJD, PbConditionalOrderActivity.class, new PbUIListener() {
                });
        // The condition add page opens the edit screen.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_ADD, PbOrderEditActivity.class, new PbUIListener() {
                });
        // The second id bound to the conditional-order list screen.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_LIST, PbConditionalOrderActivity.class, new PbUIListener() {
                });
        // The position page within the conditional-order flow.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_CHICANG, PbConditionchicangActivity.class, new PbUIListener() {
                });

        //证书登录
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_GUOMI_CERT, PbTradeGuoMiActivity.class, new PbUIListener() {
                });

        // This trade home variant opens PbTradeGuideActivity. It does not follow the navigator
        // rule that places the other trade-home ids in a main screen.
        PbUIManager.getInstance()
                .regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE_WITHBACK, PbTradeGuideActivity.class, new PbUIListener() {
                });

        // Attaches a PbDefaultUIHandler to the manager's default listener. The call is independent
        // of the page bindings around it.
        PbUIManager.getInstance().getDefaultListner().regHandler(new PbDefaultUIHandler());

        // This option market login page goes to the settings-package PbHqLoginActivity, a
        // different class from PbHQLoginActivity used for PBPAGE_ID_HQ_LOGIN.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_QQ_HQ_LOGIN, PbHqLoginActivity.class,
                new PbUIListener() {
                });

        // The privacy settings page.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_PRIVATE_SETTING, PbPrivacySettingActivity.class,
                new PbUIListener() {
                });

        // The privacy policy id and the user agreement id on the next registration both open
        // PbPrivacyPolicyActivity.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY, PbPrivacyPolicyActivity.class,
                new PbUIListener() {
                });
        // After this call the method binds PBPAGE_ID_HQ_OPTION_SX and PBPAGE_ID_ANALYSE_PIANDU to
        // PbFirstMainActivity, and registers PBPAGE_ID_ANALYSE_VIX and PBPAGE_ID_ANALYSE_STRATEGY
        // once more, also with PbFirstMainActivity. Those four therefore end every path through
        // the method bound to the first main screen.
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_USER_AGREEMENT, PbPrivacyPolicyActivity.class,
                new PbUIListener() {
                });

        // 分时3V正在买卖成交明细
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_Fenxi, Pb3vFenxiActivity.class,
                new PbUIListener() {
                });

        //3V 五档买卖盘口
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_TRADE_OPTION_THREE_V_WuDang, ThreeVWuDangActivity.class,
                new PbUIListener() {
                });
        //海外板块
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, PbFirstMainActivity.class,
                new PbUIListener() {
                });

        //香港基金
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_PIANDU, PbFirstMainActivity.class,
                new PbUIListener() {
                });
        //香港基金
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbFirstMainActivity.class,
                new PbUIListener() {
                });
        //国内基金
        PbUIManager.getInstance().regUIListener(PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY, PbFirstMainActivity.class,
                new PbUIListener() {
                });
    }

    /**
     * Runs the process's startup sequence in a fixed order: process check, foreground counter
     * seed, crash handler, kit launch, page bindings, config, theme, third-party proxy, network
     * reconnect, lifecycle tracking, then the sort keys. Each step may rely on the ones before it,
     * so reordering changes what later steps see.
     */
    public void init(Application application) {
        // Once a full pass has set the flag, any later call returns here with no side effects.
        // This keeps the lifecycle callbacks and the sort keys from being added twice.
        if (initialized) {
            return;
        }

        // 判断是否为主进程，如果是isolatedProcess或者独立进程不需要初始化
        String processName = getCurrentProcessName();
        // A name that differs from the package name marks a secondary process, for example one
        // whose name has a colon suffix after the package, and nothing is set up there. A null
        // name, from either lookup path, passes through as if it were the main process.
        if (processName != null && !processName.equals(application.getPackageName())) {
            return;
        }

        // Seeds the counter when running as a module or with an SDK type set. isForeground then
        // reports true right after init even before any activity starts, and because the count
        // never returns to zero, the foreground and background log lines do not fire in that mode.
        if (TextUtils.equals(PbSDKModular.getInstance().isModular(), PbSDKConst.VALUE_TRUE) || !TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            activityCount ++;  //目的：判断app是否在前台
        }

        // A non-empty SDK type selects the integrated rules for the crash handler; an empty one
        // selects the standalone rules.
        if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            //集成模式下 判断日志开关的问题
            //后台配置的日志开关
            if (PbAppConstants.DEBUG_MODE && PbSdkData.getInstance().getUploadLog()) {
                // In integrated mode the crash handler needs both the debug build flag and the
                // upload-log setting from PbSdkData. Either one false leaves it off.
                PbCrashHandler.getInstance().init(application);
            }
        } else {
            // In standalone mode the debug flag alone decides whether the crash handler is set up.
            if (PbAppConstants.DEBUG_MODE) {
                PbCrashHandler.getInstance().init(application);
            }
        }

        // Starts the shared kit with the application context, so no activity is held. The same
        // mIsForBrowser flag later decides whether the network reconnect listeners are registered.
        PbKitMain.getInstance().launchAppCommon(application.getApplicationContext(), false, FenriRaApplication.mIsForBrowser);
        
        // 全局模块需要在App启动时初始化的，在这里添加
        initModulesAfterInit(application);
        
        // Page bindings are made after the kit launch and read the navigator list as it stands
        // now. Since a completed init never runs again, later changes to that list do not redo
        // these bindings.
        registerUIListeners();

        // The config center is created from the application context and checked once per completed
        // init.
        PbConfigCenterUtils configCenterUtils = PbConfigCenterUtils.getInstance(application.getApplicationContext());
        configCenterUtils.checkConfigInPbresAndFiles(false);

        // 初始化主题管理器
        PbThemeManager.getInstance().init(application.getApplicationContext());

        // Runs between the theme setup and the third-party proxy, still before the flag is set.
        initStartupHooks(application);

        // 初始化第三方 SDK
        initThirdPartySdk(application);

        // Set before the network, lifecycle and sort-key steps. If one of those throws, a later
        // init call returns at the guard and does not retry them.
        initialized = true;

        // Browser mode skips the network reconnect setup entirely.
        if (!FenriRaApplication.mIsForBrowser) {
            // 注册网络切换监听
            PbNetReconnectManager.getInstance().registerActivityLifecycleCallbacks();
            // Both reconnect registrations run only outside browser mode: the lifecycle hook on
            // the line above and the registerAll call here.
            PbNetReconnectManager.getInstance().registerAll();
        }

        // The callbacks are registered once per completed init because of the guard. Only the
        // started and stopped callbacks change state: together they move activityCount up and down
        // around each activity's visible period.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment, so the log fires only on the move from 0 to 1. Trace: A starts
                // and the count goes 0→1 with a log; B starts and it goes 1→2 with no log.
                if (activityCount++ == 0) {
                    PbLog.d("==> back to font");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement, so the log fires on reaching 0. Continuing the trace: A stops,
                // 2→1; B stops, 1→0, and the background line is logged. With the modular seed of
                // 1, the same steps end at 1 and neither line is logged.
                if (--activityCount == 0) {
                    PbLog.d("==> font to back");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // Eight fixed keys are appended in this order, and the order is what getSortList callers
        // see. The list is not cleared first. A completed init reaches here only once, so the list
        // normally holds exactly eight entries.
        sortList.add("CNSJC");
        sortList.add("PXSJC");
        sortList.add("PNSJC");
        sortList.add("CXSJC");
        sortList.add("KS");
        sortList.add("KKS");
        sortList.add("ZBD");
        sortList.add("ZXJ");
    }

    /**
     * True whenever the counter is non-zero. Standalone with nothing started gives false; modular
     * or SDK mode gives true from init onward. Before init runs, the counter is 0 and the result
     * is false.
     */
    public boolean isForeground() {
        return activityCount != 0;
    }

    /**
     * Called right after the kit launch and before the page bindings, so anything added here can
     * use the kit but runs before any page id is bound.
     */
    private void initModulesAfterInit(Application application) {
    }

    /**
     * Called after the theme manager is initialized and before the third-party proxy step and the
     * initialized flag.
     */
    private void initStartupHooks(Application app) {
    }
}
