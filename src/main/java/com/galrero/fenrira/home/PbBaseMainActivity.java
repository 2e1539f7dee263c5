/*
 * Swaps one fragment per bottom-menu page id inside R.id.flayout_content_main. A page id comes
 * from a menu tap through onBottomPanelClick, which switches at once. It can also come from an
 * intent extra through onNewIntent, getGotoPageInfo and handleGotoPage, which mostly only set
 * mCurrentPageID so that onResume builds the page. Fragments are cached per page id in
 * fragmentsMap by obtainFragment and swapped by turnToFragment, which hides mCurrentFragment and
 * shows or adds the target. The trade tab alternates a login fragment and a guide fragment based
 * on login state and flags in PbJYDataManager, which many page switches also update.
 */
package com.galrero.fenrira.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbCrashHandler;
import com.galrero.fenrira.PbGlobal;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbActionSheetDialog;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbBottomMenuPanel;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.fenxi.PbFenxiParentFragment;
import com.galrero.fenrira.fenxi.PbPianduIndexFragment;
import com.galrero.fenrira.fenxi.shaixuan.PbShaixuanFragment;
import com.galrero.fenrira.fenxi.strategy.PbStrategyFragment;
import com.galrero.fenrira.hq.PbGuPiaoFragment;
import com.galrero.fenrira.hq.PbGuiJinShuFragment;
import com.galrero.fenrira.hq.PbHQBaseFragment;
import com.galrero.fenrira.hq.PbHQFragmentLoader;
import com.galrero.fenrira.hq.PbHQLoginActivity;
import com.galrero.fenrira.hq.PbQiHuoFragment;
import com.galrero.fenrira.hq.PbWaiPanFragment;
import com.galrero.fenrira.hq.PbWoDeHangQingFragment;
import com.galrero.fenrira.hq.PbXianHuoFragment;
import com.galrero.fenrira.hq.myhq.data.PbMineHQModel;
import com.galrero.fenrira.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.option.PbTradeAccount;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.selfstock.PbSelfStockFragment;
import com.galrero.fenrira.settings.PbUserFragment;
import com.galrero.fenrira.settings.bean.PbCrashLogBean;
import com.galrero.fenrira.settings.bean.PbLogComparator;
import com.galrero.fenrira.trade.PbTradeGuideFragment;
import com.galrero.fenrira.trade.login.PbTradeLoginFragment;
import com.galrero.fenrira.trade.login.PbTradeLoginListener;
import com.galrero.fenrira.trade.login.PbTradeLoginUIController;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbTheme;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbNewSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主界面基类，所有切换帐号或需要更换菜单风格的主界面继承此类，以复用大部分功能
 */
public class PbBaseMainActivity extends PbBaseActivity implements PbOnThemeChangedListener, PbTradeLoginListener, PbBottomMenuPanel.BottomPanelCallback,
        PbAutoRefreshHqWithNetworkInter,PbOnHQFragmentListener,PbOnTradeFragmentListener{
    private static final String TAG = "PbBaseMainActivity";

    /**
     * 当前显示的Fragment页面编号
     */
    public static int CURRENT_PAGE = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
    /**
     * 默认编号0
     */
    private final static int DEFAULT_ZERO = 0;

    /**
     * 默认编号1
     */
    private final static int DEFAULT_ONE = 1;

    /**
     * 是否需要检查电池优化设置
     */
    private static boolean sNeedCheckBatteryOpt = true;

    /**
     * 当前选中的FragmentTab序号
     */
    public int mDefaultItemIndex = DEFAULT_ZERO;
    /**
     * 当前的行情页类型
     */
    private int mHQPageType = 0;
    /**
     * 底部菜单的位置偏移
     */
    public int bottomPanel_position_offset = DEFAULT_ZERO;
    /**
     * 行情页跳转编号
     */
    public final static int request_no_for_hq = 1000;
    /**
     * 自选页跳转编号
     */
    public final static int request_no_for_self_stock = 1001;

    /**
     * Application context rather than the activity; in this class it is only read to get the app
     * name string for the battery optimisation prompt.
     */
    public Context mContext;
    /**
     * Supplies the HQ fragments: getSelfOrHQFragment with or without a page type, setHQPage plus
     * getHQFragment for specific sub pages, and getCurrentHQID for procJumpTradePage. It is read
     * but never assigned in this class, so it must be set before any HQ navigation runs here.
     */
    public PbHQFragmentLoader hqLoader;

    /**
     * 底部导航菜单栏
     */
    public PbBottomMenuPanel mPbBottomMenuPanel;

    /**
     * 主题修改监听接收器
     */
    public PbThemeChangeReceiver mThemeChangeReceiver;

    /**
     * 菜单数据源；
     */
    public ArrayList<PbMainNavigatorItem> mNavMenuList;
    /**
     * 所有主界面菜单在主界面都只有一个fragment对应 <page id ,fragment>
     */
    public SparseArray<Fragment> fragmentsMap;

    /**
     * Fragment管理器，当前Activity的Fragment操作均由此管理
     */
    public FragmentManager mFragmentMgr;
    /**
     * 当前显示的Fragment
     */
    public Fragment mCurrentFragment= null;

    /**
     * 底部tab的linearlayout
     */
    public LinearLayout mllayout_bottompanel;

    /**
     * 主题选择弹窗是否已经弹过
     */
    public boolean mThemeDialogShown = false;
    /**
     * 当前的用户登录页
     */
    public PbTradeLoginFragment mTradeLoginFragment = null;
    /**
     * 当前的用户导航页
     */
    public PbTradeGuideFragment mTradeGuideFragment = null;
    /**
     * 当前的行情页
     */
    public Fragment mHQFragment = null;

    /**
     * 当前的页面
     */
    public int mCurrentPageID = 0;

    /**
     * Status bar styling depends on which page is shown, so startup reuses the same page switch
     * that onResume and onBottomPanelClick run after mCurrentPageID changes.
     */
    @Override
    public void initStatusBarColors() {
        //根据当前页面
        updateStatusBarByPage();
    }

    /**
     * Empty here; onThemeChanged calls it last, after the status bar and bottom menu background
     * have been restyled, so an override sees those already in the new theme.
     */
    public void initViewColors() {

    }

    /**
     * Setup that must precede any navigation: obtainFragment and turnToFragment need the fragment
     * manager and fragmentsMap created here. This activity also registers as a theme change
     * receiver and as a trade login listener, and onDestroy removes both again.
     */
    @Override
    public void onPreCreated() {
        PbHQConnectManager.getInstance().setHqAlreadyLogin();
        mContext = getApplicationContext();
        mFragmentMgr = getSupportFragmentManager();
        fragmentsMap = new SparseArray<>();
        registerThemeChangeReceiver();
        // The battery optimisation check flag is static, so it is re-armed here for each new
        // instance; once processIgnoreBatteryOpt clears it, it stays off until another instance is
        // created.
        sNeedCheckBatteryOpt = true;
        PbTradeLoginUIController.getInstance().addListener(this);
        PbNewSelfDataManager.getInstance().init();
        PbNewSearchManager.getInstance().initSearchListAsync();
        // The HQ page type starts as the option type. Until a tap or an intent picks another,
        // setGotoLoginTypeByHQPage writes login type "6" and createHQFragment yields null, leaving
        // hqLoader to supply the fragment.
        mHQPageType = PbAppConstants.HQ_PAGE_QIQUAN;
    }

    /**
     * Receives the outcome of the HQ login activity started from onBottomPanelClick. Result code
     * 10000 for request_no_for_hq opens the HQ page, and the same code for
     * request_no_for_self_stock opens the self stock page. Any other code leaves the current page
     * as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PbLog.d(TAG, "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == request_no_for_hq && resultCode == 10000) {
            gotoHQFragment();
        } else if (requestCode == request_no_for_self_stock && resultCode == 10000) {
            gotoSelfStockPage();
        }
    }

    /**
     * Reapplies the current theme through PbThemeManager whenever the system reports a
     * configuration change to this activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PbThemeManager.getInstance().setTheme();
    }

    /**
     * Undoes the registrations made in onPreCreated, so the local broadcast manager and the trade
     * login controller stop delivering to this destroyed instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterThemeChangeReceiver();
        PbTradeLoginUIController.getInstance().destroyContext();
        PbTradeLoginUIController.getInstance().removeListener(this);
    }

    /**
     * Rebuilds the visible page from mCurrentPageID, which taps, intents and trade callbacks set
     * beforehand. The bottom button is re-checked first, and a pending quick trade login is
     * completed before the page changes. Each case chooses the fragment, switches to it, and sets
     * the PbJYDataManager refresh flag and login type that a later trade tab tap reads.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.mPbBottomMenuPanel.setBtnChecked(this.mCurrentPageID);
        getNaveItemFromPageID(this.mCurrentPageID);
        updateStatusBarByPage();
        // When PbSdkData reports a custom login page, a pending quick trade login is reported as
        // successful only if the trade account is online, but the pending flag is cleared either
        // way. Without the custom page, success is reported as soon as the flag is set.
        if (PbSdkData.getInstance().isUseCustomLoginPage()) {
            /*外部页面登录后跳转*/
            if (PbQuickTradeManager.getInstance().getQuickTradeLogin()) {
                PbQuickTradeManager.getInstance().setQuickTradeLogin(false);
                if (PbTradeAccount.isAccountOnline()) {
                    PbQuickTradeManager.getInstance().loginSuccess(PbQuickTradeManager.getInstance().getLoginType());
                }
            }
        } else {
            //快速交易页面跳转
            if (PbQuickTradeManager.getInstance().getQuickTradeLogin()) {
                PbQuickTradeManager.getInstance().setQuickTradeLogin(false);
                PbQuickTradeManager.getInstance().loginSuccess(PbQuickTradeManager.getInstance().getLoginType());
            }
        }

        switch (this.mCurrentPageID) {
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR:
                // PBPAGE_ID_HOMEPAGE_STATEBAR and PBPAGE_ID_HOMEPAGE each cache their own
                // PbHomeFragment instance under their own key in fragmentsMap; setPagerId tells
                // the instance which of the two it is.
                PbBaseFragment homeFragment = (PbHomeFragment) this.obtainFragment(this.mCurrentPageID, PbHomeFragment.class);
                homeFragment.setPagerId(PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR);
                this.turnToFragment(mCurrentFragment, homeFragment, null);
                // The login type follows mHQPageType, so a trade tap from here uses the type of
                // the last HQ page; for example, HQ_PAGE_QIHUO stores "8".
                setGotoLoginTypeByHQPage();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                break;
            case PbUIPageDef.PBPAGE_ID_MINE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_MINE:
                PbUserFragment uhFragment = (PbUserFragment) this.obtainFragment(this.mCurrentPageID, PbUserFragment.class);
                uhFragment.setPagerId(mCurrentPageID);
                this.turnToFragment(mCurrentFragment, uhFragment, null);
                setGotoLoginTypeByHQPage();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                break;
            case PbUIPageDef.PBPAGE_ID_H5_COM1:
                PbH5ComNoNativeTitleFragment h5CommonFragment = (PbH5ComNoNativeTitleFragment) this.obtainFragment(
                        this.mCurrentPageID, PbH5ComNoNativeTitleFragment.class);
                // The URL comes from the navigation menu entry for this page id. Without a
                // matching entry, initCurrentUrl is skipped.
                PbMainNavigatorItem h5NavItem = getNaveItemFromPageID(PbUIPageDef.PBPAGE_ID_H5_COM1);
                if (h5NavItem != null) {
                    h5CommonFragment.initCurrentUrl(h5NavItem.mURL);
                }
                this.turnToFragment(mCurrentFragment, h5CommonFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER:
                PbH5TradeHomeCustomerFragment nativeWebViewFragment = (PbH5TradeHomeCustomerFragment) this.obtainFragment(
                        this.mCurrentPageID, PbH5TradeHomeCustomerFragment.class);
                PbMainNavigatorItem webNavItem = getNaveItemFromPageID(PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER);
                nativeWebViewFragment.setPagerId(PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER);
                if (webNavItem != null) {
                    nativeWebViewFragment.initCurrentUrl(webNavItem.mURL);
                }
                this.turnToFragment(mCurrentFragment, nativeWebViewFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            // The HQ fragment is created lazily and kept in mHQFragment rather than fragmentsMap.
            // Returning to the HQ page therefore shows the same instance, which may be one chosen
            // earlier by handleGotoPage or switchHQFragment.
            case PbUIPageDef.PBPAGE_ID_HQ:
                if (this.mHQFragment == null)
                    mHQFragment = hqLoader.getSelfOrHQFragment();
                this.turnToFragment(this.mCurrentFragment, mHQFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX:
                // The PbShaixuanFragment page is shown through the PBPAGE_ID_ANALYSE parent. The
                // parent is cached and displayed under PBPAGE_ID_ANALYSE, while the child is only
                // created and cached under its own id here, not switched to directly.
                PbBaseFragment shaixuanParent = (PbFenxiParentFragment) this.obtainFragment(PbUIPageDef.PBPAGE_ID_ANALYSE, PbFenxiParentFragment.class);
                shaixuanParent.setPagerId(PbUIPageDef.PBPAGE_ID_ANALYSE);
                this.obtainFragment(this.mCurrentPageID, PbShaixuanFragment.class);
                this.turnToFragment(mCurrentFragment, shaixuanParent, null);
                // The fromWebView extra is reset to false once consumed, so a later resume with
                // the same intent does not set PbGlobal again. The fromSelect value, 0 if absent,
                // is copied into PbGlobal.select.
                if (getIntent().getBooleanExtra("fromWebView", false)) {
                    getIntent().putExtra("fromWebView", false);
                    PbGlobal.getInstance().isSelect = true;
                    PbGlobal.getInstance().select = getIntent().getIntExtra("fromSelect", 0);
                }
                // The fragment shown belongs to PBPAGE_ID_ANALYSE, so that button is checked,
                // replacing the check set for mCurrentPageID at the top of onResume.
                mPbBottomMenuPanel.setBtnChecked(PbUIPageDef.PBPAGE_ID_ANALYSE);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            // Only state changes here: mCurrentPageID becomes PBPAGE_ID_HQ and mHQFragment is
            // replaced, but nothing is switched in this pass. The new fragment appears when the
            // PBPAGE_ID_HQ case runs on a later resume, or when gotoHQFragment is called.
            case PbUIPageDef.PBPAGE_ID_HQ_SELFSTOCK:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                this.mHQPageType = PbAppConstants.HQ_PAGE_ZIXUAN;
                mHQFragment = this.hqLoader.getSelfOrHQFragment(PbAppConstants.HQ_PAGE_ZIXUAN);
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE:
            case PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE:
                // A non-empty loginType extra is consumed by blanking it, and the trade page is
                // not rebuilt on this resume.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("loginType"))) {
                    getIntent().putExtra("loginType", "");
                    break;
                }
                if (null != PbJYDataManager.getInstance().getCurrentTradeData()
                        && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                    // A logged-in account with no refresh pending keeps whatever is on screen. The
                    // guide is switched in only when mIsNeedLoginRefresh was set by visiting
                    // another page.
                    if (!PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
                        break;
                    }
                    if (this.mTradeGuideFragment == null)
                        mTradeGuideFragment = new PbTradeGuideFragment();
                    // Login and guide fragments share the content container, so the login fragment
                    // is removed outright rather than hidden, and the guide is added or shown in
                    // its place. turnToFragment is used only when coming from an unrelated page.
                    if (this.mCurrentFragment instanceof PbTradeLoginFragment) {
                        this.removeFragment(this.mCurrentFragment);
                        this.addOrShowFragment(R.id.flayout_content_main, this.mTradeGuideFragment);
                    } else {
                        this.turnToFragment(this.mCurrentFragment, mTradeGuideFragment, null);
                    }
                } else {
                    //未登录过交易 进入交易登录页
                    if (this.mTradeLoginFragment == null)
                        this.mTradeLoginFragment = new PbTradeLoginFragment();
                    if (this.mCurrentFragment instanceof PbTradeGuideFragment) {
                        this.removeFragment(this.mCurrentFragment);
                        this.addOrShowFragment(R.id.flayout_content_main, this.mTradeLoginFragment);
                    } else {
                        this.turnToFragment(mCurrentFragment, mTradeLoginFragment, null);
                    }
                }
                break;
            /*
             *自选股页面
             */
            case PbUIPageDef.PBPAGE_ID_SELFSTOCK:
                PbSelfStockFragment selfStockFragment = (PbSelfStockFragment) this.obtainFragment(
                        this.mCurrentPageID, PbSelfStockFragment.class);
                this.turnToFragment(this.mCurrentFragment, selfStockFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                PbJYDataManager.getInstance().setGotoLoginType("-1");
                break;
            case PbUIPageDef.PBPAGE_ID_ANALYSE:
                PbBaseFragment fenxiFragment = (PbFenxiParentFragment) this.obtainFragment(this.mCurrentPageID, PbFenxiParentFragment.class);
                fenxiFragment.setPagerId(PbUIPageDef.PBPAGE_ID_ANALYSE);
                this.turnToFragment(mCurrentFragment, fenxiFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_ANALYSE_PIANDU:
                PbBaseFragment pianduParent = (PbFenxiParentFragment) this.obtainFragment(PbUIPageDef.PBPAGE_ID_ANALYSE, PbFenxiParentFragment.class);
                pianduParent.setPagerId(PbUIPageDef.PBPAGE_ID_ANALYSE);
                this.obtainFragment(this.mCurrentPageID, PbPianduIndexFragment.class);
                this.turnToFragment(mCurrentFragment, pianduParent, null);
                if (getIntent().getBooleanExtra("fromWebView", false)) {
                    getIntent().putExtra("fromWebView", false);
                    PbGlobal.getInstance().isSelect = true;
                    PbGlobal.getInstance().select = getIntent().getIntExtra("fromSelect", 0);
                }
                mPbBottomMenuPanel.setBtnChecked(PbUIPageDef.PBPAGE_ID_ANALYSE);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE:
                //从导航菜单进入首页
                PbBaseFragment homePageFragment = (PbHomeFragment) this.obtainFragment(this.mCurrentPageID, PbHomeFragment.class);
                homePageFragment.setPagerId(PbUIPageDef.PBPAGE_ID_HOMEPAGE);
                this.turnToFragment(mCurrentFragment, homePageFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY:
                PbBaseFragment strategyParent = (PbFenxiParentFragment) this.obtainFragment(PbUIPageDef.PBPAGE_ID_ANALYSE, PbFenxiParentFragment.class);
                strategyParent.setPagerId(PbUIPageDef.PBPAGE_ID_ANALYSE);
                this.obtainFragment(this.mCurrentPageID, PbStrategyFragment.class);
                this.turnToFragment(mCurrentFragment, strategyParent, null);
                if (getIntent().getBooleanExtra("fromWebView", false)) {
                    getIntent().putExtra("fromWebView", false);
                    PbGlobal.getInstance().isSelect = true;
                    PbGlobal.getInstance().select = getIntent().getIntExtra("fromSelect", 0);
                }
                mPbBottomMenuPanel.setBtnChecked(PbUIPageDef.PBPAGE_ID_ANALYSE);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_LICAI:
                PbLicaiFragment licai = (PbLicaiFragment) this.obtainFragment(this.mCurrentPageID, PbLicaiFragment.class);
                this.turnToFragment(mCurrentFragment, licai, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_FAXIAN:
                PbFaxianFragment faxian = (PbFaxianFragment) this.obtainFragment(this.mCurrentPageID, PbFaxianFragment.class);
                this.turnToFragment(mCurrentFragment, faxian, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            // Pages without a fixed case are built by reflection from the menu entry's class name.
            // A page id with no menu entry or no class name leaves the screen unchanged, and an
            // unknown class name only prints the stack trace.
            default:
                /*
                 * 动态创建Fragment对象
                 */
                try {
                    PbMainNavigatorItem navItem = getNaveItemFromPageID(this.mCurrentPageID);
                    if (navItem != null) {
                        String fragmentClassName = navItem.mClassName;
                        if (fragmentClassName != null) {
                            Class fragmetnClass = Class.forName(fragmentClassName);
                            Fragment frament = this.obtainFragment(navItem.mPageId,
                                    fragmetnClass);
                            if (frament instanceof PbBaseFragment) {
                                ((PbBaseFragment) frament).setPagerId(navItem.mPageId);
                            }
                            this.turnToFragment(mCurrentFragment, frament, null);
                            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                            PbJYDataManager.getInstance().resetGotoLoginType();
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        // The page id is published in the static CURRENT_PAGE after the switch, so it can be read
        // without a reference to this instance.
        CURRENT_PAGE = mCurrentPageID;
        // Both prompts run on every resume, but each guards itself: the crash prompt through a
        // stored preference flag, and the theme prompt through mThemeDialogShown.
        checkCrashLogUpload();
        showFirstThemeDialog();
    }

    /**
     * 上次崩溃留下日志时，提示用户上传
     */
    private void checkCrashLogUpload() {
        // Prompts only when the crash log setting is on and the MySettingConfig preference
        // PREF_KEY_HAS_CRASH_LOG is true. If that flag is set but no log directory is found, the
        // flag stays set and the check repeats on the next resume.
        if(PbGlobalData.getInstance().isCrashLogSettingOn() &&
                PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG",false)){
            final ArrayList<PbCrashLogBean> crashLogs = loadCrashLogs();
            if(crashLogs != null && !crashLogs.isEmpty()){
                // The flag is cleared before the dialog shows, so the prompt appears once per
                // recorded crash whichever button is pressed, and also if the dialog is never
                // answered.
                PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", false);
                new PbAlertDialog(PbBaseMainActivity.this).builder().setTitle("提示")
                        .setMsg("上次程序意外退出，是否上传日志协助产品改进？")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("上传", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // An empty phone number is sent as "-1".
                                String phoneNum = PbGlobalData.getInstance().getPhoneNum();
                                if(TextUtils.isEmpty(phoneNum)){
                                    phoneNum = "-1";
                                }
                                // Only the first log after sorting is uploaded. crashLogs is
                                // captured as final, so the click handler uses the list loaded
                                // when the dialog was built.
                                PbCrashHandler.getInstance().uploadRequest(crashLogs.get(0), phoneNum, null);
                            }
                        }).setNegativeButton("残忍拒绝", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        }
    }

    /**
     * Lists each subdirectory of the files path plus /FenriRa/CrashLog/ as one crash log, whose id
     * is the directory name converted by PbSTD.StringToInt. It sorts them with PbLogComparator and
     * deletes every directory past the first 10. It returns an empty list when the files path is
     * empty or the folder cannot be listed, and plain files in the folder are skipped.
     */
    private ArrayList<PbCrashLogBean> loadCrashLogs(){
        ArrayList<PbCrashLogBean> crashLogs = new ArrayList<>();
        String rootPath = PbGlobalData.getInstance().getEnvironmentFilesPath();
        if(TextUtils.isEmpty(rootPath)){
            return crashLogs;
        }
        String filerPath = rootPath+"/FenriRa/CrashLog/";
        File fileFolder = new File(filerPath);
        File[] files = fileFolder.listFiles();//获取目录下所有文件和文件夹
        if (files != null)
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {// 如果是文件夹
                    PbCrashLogBean bean = new PbCrashLogBean();
                    bean.id = PbSTD.StringToInt(files[i].getName());
                    bean.dateDirPath = files[i].getAbsolutePath();
                    crashLogs.add(bean);
                }
            }
        Collections.sort(crashLogs, new PbLogComparator());
        //只保留排序后的前10个日志，删除其余目录
        if(crashLogs.size()>10){
            // Walks from the end so only indices 10 and above are deleted. With 13 directories,
            // indices 12, 11 and 10 are deleted from disk, while their entries stay in the
            // returned list.
            for(int i=crashLogs.size()-1;i>=10;i--){//删除
                PbDeleteFileUtil.delete(crashLogs.get(i).dateDirPath);
            }
        }

        return crashLogs;
    }

    /**
     * Offers the theme picker at most once per activity instance, and only while PbThemeManager
     * asks for a first-run alert and reports a first theme setup. When the theme list is null, no
     * dialog is built, but the dialog is still marked as shown.
     */
    private void showFirstThemeDialog() {
        if(!PbThemeManager.getInstance().isNeedFirstLoadingAlert()){
            return;
        }
        // The empty branch leaves mThemeDialogShown false so the dialog below is built; any other
        // combination marks it as shown and skips the block.
        if(!mThemeDialogShown && PbThemeManager.getInstance().isFirstSetupTheme()){
            //没有弹过且本地是第一次设置主题
        }else{//弹过了
            mThemeDialogShown = true;
        }
        if(!mThemeDialogShown){
            final ArrayList<PbTheme> themeList = PbThemeManager.getInstance().getThemeList();
            ArrayList<String> themeNameList = new ArrayList<>();
            String selectedString = "";
            if (themeList != null) {
                for (PbTheme theme : themeList) {
                    // Each theme is labelled by its themeName plus the suffix 主题. The label whose
                    // theme id matches the current id, ignoring case, becomes the selected string;
                    // if none matches, it stays empty.
                    String subThemeName = theme.themeName+"主题";
                    themeNameList.add(subThemeName);
                    if(theme.themeId.equalsIgnoreCase(PbThemeManager.getInstance().getCurrentThemeId())){
                        selectedString = subThemeName;
                    }
                }
                final PbActionSheetDialog.SheetDialogSelectAdapter selectAdapter = new PbActionSheetDialog.SheetDialogSelectAdapter(PbBaseMainActivity.this, themeNameList, selectedString);
                PbActionSheetDialog.DialogCallback callback = new PbActionSheetDialog.DialogCallback() {
                    @Override
                    public void dialogdo(int selected) {
                        // A selection that differs from the current theme is applied at once and
                        // the adapter's selected string moves to the chosen label. Picking the
                        // current theme does nothing.
                        String themeId = themeList.get(selected).themeId;
                        if(!PbThemeManager.getInstance().getCurrentThemeId().equalsIgnoreCase(themeId)){
                            PbThemeManager.getInstance().changeTheme(themeList.get(selected).themeId);
                            selectAdapter.setSelectedString(selectAdapter.getDatas().get(selected));
                        }
                    }
                };
                final PbActionSheetDialog dialog = new PbActionSheetDialog(this, "选择主题模式", "（可通过“主题模式”随心切换）",
                        callback, selectAdapter);
                dialog.setBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the button press records the first theme choice via setFirstTheme;
                        // selecting rows changes the theme without calling it.
                        PbThemeManager.getInstance().setFirstTheme();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            mThemeDialogShown = true;
        }

    }

    /**
     * On API 23 and later, checks once per re-arm of sNeedCheckBatteryOpt whether this package is
     * exempt from battery optimisation. When it is not, and PbGlobalData allows the prompt, an
     * alert explains the request and, on consent, opens the system request screen for this
     * package.
     */
    private void processIgnoreBatteryOpt() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Android 6.0 以上可使用此种方式获取
            int androidVersion = Build.VERSION.SDK_INT;
            PbLog.i(TAG, "processIgnoreBatteryOpt-->> " + sNeedCheckBatteryOpt + " android " + androidVersion);
            // The flag is cleared before the PowerManager lookup, so even a missing service and
            // the early return use up the single check.
            if (sNeedCheckBatteryOpt) {
                sNeedCheckBatteryOpt = false;
                PowerManager powerManager = (PowerManager) this
                        .getSystemService(Context.POWER_SERVICE);
                if (powerManager == null) {
                    return;
                }
                if (!powerManager.isIgnoringBatteryOptimizations(this
                        .getPackageName())) {// 未忽略电池优化
                    boolean bNeedShow = PbGlobalData.getInstance().isIgnoringBatteryOptimizations();
                    PbLog.i(TAG, "processIgnoreBatteryOpt isIgnoringBatteryOptimizations false and bNeedShow=" + bNeedShow);
                    if (bNeedShow) {
                        String appName = "";
                        if (null != mContext) {
                            appName = mContext.getString(R.string.IDS_APP_NAME);
                        }
                        String softwareName = "软件";
                        if (!TextUtils.isEmpty(appName)) {
                            // The app name is bracketed into the message when available; otherwise
                            // the generic word 软件 is used.
                            softwareName = "[" + appName + "]";
                        }
                        String message = "为了保证" + softwareName + "在后台正常运行，请禁止系统对"
                                + softwareName + "进行电池优化。请在接下来的系统弹窗中选择允许。";
                        new PbAlertDialog(this).builder().setTitle("提示")
                                .setMsg(message)
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("同意", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            // ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS needs
                                            // the package URI as data. If starting the activity
                                            // throws, false is stored instead of true.
                                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                            intent.setData(Uri.parse("package:" + getPackageName()));
                                            startActivity(intent);
                                            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(true);
                                        }
                                        catch (Exception e) {
                                            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(false);
                                        }
                                    }
                                }).setNegativeButton("拒绝", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Refusing stores the same value as a successful launch of the
                                // system screen.
                                PbGlobalData.getInstance().setIgnoringBatteryOptimizations(true);
                            }
                        }).show();
                    }
                }
            }
        }

    }

    /**
     * 重新加载期权行情页面
     *
     * @param viewType 期权页面的显示类型
     */
    public void reloadQiQuanFragment(Fragment currentchildFragment, int viewType) {
        // Rebuilds the option HQ page with a new view type. When a PbWoDeHangQingFragment is
        // current, it reloads its own child. Otherwise the old option fragment is removed and a
        // fresh PbNewQiQuanFragment becomes mHQFragment. Any child that is not a
        // PbNewQiQuanFragment is ignored.
        if (currentchildFragment instanceof PbNewQiQuanFragment) {
            if ((mCurrentFragment instanceof PbWoDeHangQingFragment)) {
                ((PbWoDeHangQingFragment) mCurrentFragment).reloadQiQuanFragment();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                android.support.v4.app.FragmentTransaction fragmentTransaction
                        = fragmentManager.beginTransaction();
                fragmentTransaction.remove(currentchildFragment).commit();
                mHQFragment = new PbNewQiQuanFragment();
                ((PbNewQiQuanFragment) mHQFragment).setViewType(viewType);
                // A null source takes the first-load path of turnToFragment, which adds or shows
                // the new fragment without hiding mCurrentFragment.
                turnToFragment(null, mHQFragment, null);
            }
        }
    }

    /**
     * 切换/添加Fragment
     *
     * @param target 需要显示的Fragment
     */
    private void addOrShowFragment(int id, Fragment target) {
        // Adds target to the container with its class name as tag, or only shows it if it is
        // already added. Nothing else is hidden, so callers remove the previous fragment first.
        // mCurrentFragment is updated before the asynchronous commit, so it names the target even
        // before the transaction has run.
        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        String targetTag = target.getClass().getName();
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        if (target.isAdded()) {
            transaction.show(target);
        } else {
            transaction.add(id, target, targetTag);
        }
        this.mCurrentFragment = target;
        transaction.commit();
    }

    /**
     * 移出fragment
     *
     */
    private void removeFragment(Fragment fragment) {
        // Removes whatever fragment the manager holds under the class-name tag of the given
        // fragment. That is the given instance only when it is the one registered under that tag.
        // A null argument returns at once; a missing tag commits an empty transaction.
        if (fragment == null) {
            return;
        }
        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        String targetTag = fragment.getClass().getName();
        PbLog.i(TAG, "removeFragment-->> " + targetTag);
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        Fragment removeFragment = mFragmentMgr.findFragmentByTag(targetTag);
        if (removeFragment != null) {
            transaction.remove(removeFragment);
        }
        transaction.commit();
    }


    /**
     * Animates the decor view alpha from 0.5 to 1.0 over 500 ms when the theme changes. Any
     * exception while getting the window or starting the animator is swallowed, and the theme
     * change goes on without it.
     */
    private void fadeInDecorView() {
        try {
            Window localWindow = getWindow();
            View decorView = localWindow.getDecorView();
            ObjectAnimator animator = ObjectAnimator.ofFloat(decorView, "alpha", 0.5f, 1.0f);
            animator.setDuration(500);
            animator.start();
        } catch (Exception e) {

        }
    }

    /**
     * 切换页面添加Fragment
     *
     * @param target 需要显示的Fragment
     */
    private void turnToFragment(Fragment source, Fragment target, Bundle bundle) {
        // Hides source and shows target in the main container, adding target with its class name
        // as tag if it is not yet added, and records target as mCurrentFragment. A null source
        // means nothing is shown yet, so it defers to addOrShowFragment.
        if (source == null) {// 首次加载
            this.addOrShowFragment(R.id.flayout_content_main, target);
            this.mCurrentFragment = target;
            PbLog.e(TAG, "mCurrentFragment = toFragment");
            return;
        }
        if (this.mFragmentMgr == null) {
            this.mFragmentMgr = this.getSupportFragmentManager();
        }
        String fromTag = source.getClass().getName();
        String toTag = target.getClass().getName();
        PbLog.d(TAG, "fromTag：" + fromTag);
        PbLog.d(TAG, "toTag：  " + toTag);
        // Source and target are compared by identity, so two instances of the same class, such as
        // the PbHomeFragment pages 700001 and 900001, switch like any other pages.
        if (source == target)
            return;
        // A non-empty bundle is merged into the target's existing arguments rather than replacing
        // them.
        if (bundle != null && !bundle.isEmpty()) {
            target.getArguments().putAll(bundle);
        }
        FragmentTransaction transaction = this.mFragmentMgr.beginTransaction();
        try {
            // Flushing pending transactions first makes target.isAdded() reflect earlier
            // asynchronous commits, so a fragment committed a moment ago is shown instead of being
            // added twice. Failures from the flush are ignored.
            this.mFragmentMgr.executePendingTransactions();
        } catch (Exception e) {
        }
        if (!target.isAdded()) {
            // Before adding, any fragment already registered under the target's class-name tag is
            // dropped in the same transaction. The lookup matches by class name, so it can find
            // another instance of the same class.
            Fragment removeFragment = this.mFragmentMgr.findFragmentByTag(toTag);
            if (removeFragment != null) {
                transaction.remove(removeFragment);
            }
            transaction.hide(source).add(R.id.flayout_content_main, target, toTag);
        } else {
            transaction.hide(source).show(target);
        }
        this.mCurrentFragment = target;
        transaction.commit();
    }

    /**
     * On API 21 and later, content is laid out under the status bar and the bar is painted
     * transparent. The translucent flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
     * added because setStatusBarColor takes effect only in that state. Older versions are left
     * unchanged.
     */
    @Override
    public void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //remove FLAG_TRANSLUCENT_STATUS/FLAG_TRANSLUCENT_NAVIGATION flags and add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 跳转到行情页
     */
    public void gotoHQFragment()
    {
        // Reuses mHQFragment when it is set, so the HQ page keeps the sub page chosen earlier;
        // otherwise hqLoader supplies the default. The refresh flag makes the next trade tab tap
        // go through the login fragment.
        this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
        if (mHQFragment == null)
            mHQFragment = this.hqLoader.getSelfOrHQFragment();
        this.turnToFragment(mCurrentFragment, mHQFragment, null);
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
    }

    /**
     * 在交易页面时切换到交易导航页
     */
    @Override
    public void gotoTradeOrderPager(String loginType) {
        // Login callback. Only while a trade page is current does it replace the login fragment
        // with the guide and drop the login instance, so the next login starts from a new
        // PbTradeLoginFragment. The guide's login type is cleared and the refresh flag turned off,
        // so later resumes and taps keep the guide.
        if (this.mCurrentPageID == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE
                || this.mCurrentPageID == PbUIPageDef.PBPAGE_ID_TRADE) {
            prepareTradeGuideFragment(loginType);
            this.mTradeGuideFragment.setLoginType(null);

            this.turnToFragment(this.mCurrentFragment, this.mTradeGuideFragment,
                    null);
            this.removeFragment(mTradeLoginFragment);
            this.mTradeLoginFragment = null;
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        }

    }
    /**
     * 准备交易导航页
     */
    private int prepareTradeGuideFragment(String loginType) {
        // Makes sure mTradeGuideFragment exists. Returns 1 for login types "8" and "9", compared
        // ignoring case, and 0 for any other value, including null.
        int flag = 0;
        if ("8".equalsIgnoreCase(loginType)
                || "9".equalsIgnoreCase(loginType)) {
            flag = 1;
            if (this.mTradeGuideFragment == null) {
                this.mTradeGuideFragment = new PbTradeGuideFragment();
            }
        } else {
            if (mTradeGuideFragment == null || !(mTradeGuideFragment instanceof PbTradeGuideFragment)) {
                this.mTradeGuideFragment = new PbTradeGuideFragment();
            }
        }
        return flag;
    }
    /**
     * 跳转到登陆界面
     *
     */
    @Override
    public void gotoLoginFragment(boolean bNeedHome)
    {
        // Forces the trade page and shows the login fragment. It then removes and forgets the
        // guide, so a later switch to the guide builds a fresh instance.
        this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        CURRENT_PAGE = mCurrentPageID;
        if (mTradeLoginFragment == null) {
            mTradeLoginFragment = new PbTradeLoginFragment();
        }
        turnToFragment(mCurrentFragment, mTradeLoginFragment, null);
        removeFragment(mTradeGuideFragment);
        mTradeGuideFragment = null;
    }

    /**
     * 跳转到交易导航界面
     *
     */
    @Override
    public void gotoTradeGuideFragment(String loginType)
    {
        // Switches to the guide with its login type set to null, then removes the login fragment
        // and drops the reference. The refresh flag is turned off so the next trade tap or resume
        // keeps the guide.
        this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        CURRENT_PAGE = mCurrentPageID;
        if (mTradeGuideFragment == null) {
            mTradeGuideFragment = new PbTradeGuideFragment();
        }
        mTradeGuideFragment.setLoginType(null);
        turnToFragment(mCurrentFragment, mTradeGuideFragment, null);
        removeFragment(mTradeLoginFragment);
        this.mTradeLoginFragment = null;
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    /**
     * 跳转到登陆界面，保留交易导航页对象
     */
    @Override
    public void gotoLoginFragment()
    {
        // Unlike gotoLoginFragment(boolean), the guide is removed from the fragment manager but
        // mTradeGuideFragment keeps the instance. turnToFragment re-adds that same object when the
        // guide is shown again.
        this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
        CURRENT_PAGE = mCurrentPageID;
        if (mTradeLoginFragment == null) {
            mTradeLoginFragment = new PbTradeLoginFragment();
        }
        this.turnToFragment(this.mCurrentFragment, this.mTradeLoginFragment, null);
        removeFragment(this.mTradeGuideFragment);
    }

    /**
     * 获取导航项目
     */
    public PbMainNavigatorItem getNaveItemFromPageID(int pageId) {
        // Linear search of the menu data for the first entry with this page id; with duplicate
        // ids, the earliest one wins. Returns null when the list is null, empty or has no match.
        if (mNavMenuList != null && !mNavMenuList.isEmpty()) {
            for (PbMainNavigatorItem navItem : mNavMenuList) {
                if (navItem.mPageId == pageId) {
                    return navItem;
                }
            }
        }
        return null;
    }


    /**
     * Handles a bottom menu tap. Navigator entries open other screens through PbUIManager and
     * re-check the current button, since this page does not change. Most other cases switch
     * fragments immediately and update mCurrentPageID. They also set the login refresh flag and
     * login type for the trade tab, and the status bar is updated at the end.
     */
    @Override
    public void onBottomPanelClick(PbMainNavigatorItem navItem) {
        PbLog.e(TAG, "onBottomPanelClick-"+navItem.mPageId);
        // When PbRegisterManager requires its page for this id, the tap is undone by re-checking
        // the button of the page still shown.
        if(PbRegisterManager.getInstance().needShowRegisterPage(navItem.mPageId)){
            this.mPbBottomMenuPanel.setBtnChecked(this.mCurrentPageID);
            return;
        }
        int pageId = navItem.mPageId;
        switch (pageId) {
            case PbUIPageDef.PBPAGE_ID_EXIT_SDK:
                this.finish();
                break;
            case PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR: //跳转商城
                this.mPbBottomMenuPanel.setBtnChecked(this.mCurrentPageID);
                //获取一级导航的默认页面
                PbMainNavigatorModel mainNavModel = PbMainNavgatorManager.getInstance().getNavigatorModelByLevel(0);
                // The first-level navigator's default page id is passed on as the pageId extra
                // only when positive, so -1 or a missing model sends no extra.
                int gotoPageId = -1;
                if (mainNavModel != null) {
                    gotoPageId = mainNavModel.getDefaultItemPagerId();
                }
                Intent intentTo = new Intent();
                if (gotoPageId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageId", gotoPageId);
                    intentTo.putExtras(bundle);
                }
                PbUICommand pbUICommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intentTo, true);
                PbUIManager.getInstance().execUICommand(pbUICommand);
                break;
            case PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR:
                this.mPbBottomMenuPanel.setBtnChecked(this.mCurrentPageID);
                Intent intent = new Intent();
                PbUICommand pbUICommand2 = new PbUICommand(PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR, this, intent, false);
                PbUIManager.getInstance().execUICommand(pbUICommand2);
                break;
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE:
                this.mCurrentPageID = pageId;
                PbBaseFragment homeFragment = (PbHomeFragment) this.obtainFragment(pageId, PbHomeFragment.class);
                homeFragment.setPagerId(navItem.mPageId);
                this.turnToFragment(this.mCurrentFragment, homeFragment, null);
                this.setGotoLoginTypeByHQPage();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                // Switching to a home page pauses HQ subscriptions for mOwner and mReceiver; no
                // other tab case here does so.
                pauseHQSubscribe(mOwner, mReceiver, 0, null);
                break;
            case PbUIPageDef.PBPAGE_ID_MINE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_MINE:
                this.mCurrentPageID = pageId;
                PbUserFragment userFragment = (PbUserFragment) this.obtainFragment(pageId, PbUserFragment.class);
                userFragment.setPagerId(navItem.mPageId);
                this.turnToFragment(this.mCurrentFragment, userFragment, null);
                this.setGotoLoginTypeByHQPage();
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                break;
            case PbUIPageDef.PBPAGE_ID_H5_COM1:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_H5_COM1;
                PbH5ComNoNativeTitleFragment h5CommonFragment = (PbH5ComNoNativeTitleFragment) this.obtainFragment(
                        pageId, PbH5ComNoNativeTitleFragment.class);
                h5CommonFragment.initCurrentUrl(navItem.mURL);
                this.turnToFragment(this.mCurrentFragment, h5CommonFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER;
                PbH5TradeHomeCustomerFragment nativeWebViewFragment = (PbH5TradeHomeCustomerFragment) this.obtainFragment(
                        pageId, PbH5TradeHomeCustomerFragment.class);
                nativeWebViewFragment.setPagerId(PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER);
                nativeWebViewFragment.initCurrentUrl(navItem.mURL);
                this.turnToFragment(this.mCurrentFragment, nativeWebViewFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ: //行情
                // An HQ login is required first when PbGlobalData reports isHKWaiPan without HQ
                // login. The result comes back through onActivityResult with request_no_for_hq,
                // and the page does not change now.
                if (PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQLogin()) {
                    startActivityForResult(new Intent(this, PbHQLoginActivity.class), request_no_for_hq);
                    break;
                }
                // A repeated tap on the current HQ tab is ignored, so the statistics event fires
                // only on a real switch.
                if (this.mCurrentPageID == PbUIPageDef.PBPAGE_ID_HQ)
                    break;
                PbBaiduMonitor.onEvent(this, R.string.statis_id_hq, R.string.statis_label_hq);
                gotoHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE:
            case PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE: //交易点击逻辑 已登录的进入交易导航页/未登录的进入登录页
                // Tapping the trade tab while already on PBPAGE_ID_TRADE_HOMEPAGE does nothing;
                // PBPAGE_ID_TRADE is not guarded the same way.
                if(mCurrentPageID == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE)
                    break;
                // Leaving a PbWoDeHangQingFragment HQ page with a refresh pending first derives
                // the login type from that fragment's selected item.
                if (this.mHQPageType == PbAppConstants.HQ_PAGE_WODEHANGQING &&
                        PbJYDataManager.getInstance().mIsNeedLoginRefresh && this.mCurrentPageID == PbUIPageDef.PBPAGE_ID_HQ) {
                    setGotoLoginTypeByMineHQ();
                }
                this.mCurrentPageID = navItem.mPageId;
                // A pending refresh shows the login fragment even when an account is logged in.
                // Only without a pending refresh does a logged-in account get the guide; otherwise
                // the login fragment is shown.
                if (PbJYDataManager.getInstance().mIsNeedLoginRefresh) {
                    if (this.mTradeLoginFragment == null)
                        this.mTradeLoginFragment = new PbTradeLoginFragment();
                    //更新是否需要登录刷新标记
                    this.mTradeLoginFragment.setMarketLoginTypeFromHome(false);
                    this.turnToFragment(this.mCurrentFragment, this.mTradeLoginFragment, null);
                } else if (null != PbJYDataManager.getInstance().getCurrentTradeData()
                        && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                    if (this.mTradeGuideFragment == null)
                        this.mTradeGuideFragment = new PbTradeGuideFragment();
                    if (this.mCurrentFragment instanceof PbTradeLoginFragment) {
                        this.removeFragment(this.mCurrentFragment);
                        this.addOrShowFragment(R.id.flayout_content_main, this.mTradeGuideFragment);
                    } else {
                        this.turnToFragment(this.mCurrentFragment, this.mTradeGuideFragment, null);
                        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
                        // After a switch to the guide from another page, a current user with login
                        // type "8" or "9" is sent straight on to PBPAGE_ID_TRADE_FUTURE_XD or
                        // PBPAGE_ID_TRADE_WAIPAN_XD respectively.
                        if (pbUser != null && "8".equals(pbUser.getLoginType())) {
                            Intent intent2 = new Intent();
                            intent2.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
                            PbUICommand gotofuturoCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD, this, intent2, false);
                            PbUIManager.getInstance().execUICommand(gotofuturoCommand);
                        } else if (pbUser != null && "9".equals(pbUser.getLoginType())) {
                            Intent intent2 = new Intent();
                            intent2.putExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD);
                            PbUICommand goto2Command = new PbUICommand(PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD, this, intent2, false);
                            PbUIManager.getInstance().execUICommand(goto2Command);
                        }
                    }
                } else {
                    if (this.mTradeLoginFragment == null)
                        this.mTradeLoginFragment = new PbTradeLoginFragment();
                    this.turnToFragment(this.mCurrentFragment, this.mTradeLoginFragment, null);
                }
                break;
            /*
             *自选股页面
             */
            case PbUIPageDef.PBPAGE_ID_SELFSTOCK:
                // Same HQ login gate as the HQ tab, returning through request_no_for_self_stock. A
                // repeat tap on the current self stock tab is ignored.
                if (PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQLogin()) {
                    Intent hqintent = new Intent(this, PbHQLoginActivity.class);
                    startActivityForResult(hqintent, request_no_for_self_stock);
                } else {
                    if (this.mCurrentPageID == PbUIPageDef.PBPAGE_ID_SELFSTOCK)
                        break;
                    gotoSelfStockPage();
                }
                break;
            case PbUIPageDef.PBPAGE_ID_ANALYSE:
                PbLog.e(TAG, "PbUIPageDef.PBPAGE_ID_ANALYSE");
                this.mCurrentPageID = navItem.mPageId;
                final PbFenxiParentFragment fenxiFragment = (PbFenxiParentFragment) this.obtainFragment(
                        this.mCurrentPageID, PbFenxiParentFragment.class);
                this.turnToFragment(mCurrentFragment, fenxiFragment, null);
                PbLog.e(TAG, "fenxiFragment turnToFragment");
                this.setGotoLoginTypeByHQPage();//判断跳转登录类型
                // Unlike the PBPAGE_ID_ANALYSE case in onResume, which clears both, a tap on this
                // tab sets the refresh flag and takes the login type from the HQ page type.
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                break;
            case PbUIPageDef.PBPAGE_ID_LICAI:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_LICAI;
                PbLicaiFragment licai = (PbLicaiFragment) this.obtainFragment(pageId, PbLicaiFragment.class);
                this.turnToFragment(mCurrentFragment, licai, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case PbUIPageDef.PBPAGE_ID_FAXIAN:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_FAXIAN;
                PbFaxianFragment faxian = (PbFaxianFragment) this.obtainFragment(pageId, PbFaxianFragment.class);
                this.turnToFragment(mCurrentFragment, faxian, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            // Unlisted pages are built by reflection from the menu entry's class name.
            // mCurrentPageID is set first, then the class is loaded, cached in fragmentsMap and
            // shown. A ClassNotFoundException only prints its trace.
            default:
                //切换底部导航菜单
                this.mCurrentPageID = navItem.mPageId;
                try {
                    String fragmetnClassName = navItem.mClassName;
                    if (fragmetnClassName != null) {
                        Class fragmetnClass = Class
                                .forName(fragmetnClassName);
                        Fragment frament = this.obtainFragment(
                                navItem.mPageId, fragmetnClass);
                        if (frament instanceof PbBaseFragment) {
                            ((PbBaseFragment) frament).setPagerId(navItem.mPageId);
                        }
                        this.turnToFragment(mCurrentFragment, frament, null);
                        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                        PbJYDataManager.getInstance().resetGotoLoginType();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        CURRENT_PAGE = mCurrentPageID;
        // The status bar follows the page id set above, so each tap between translucent and
        // coloured pages restyles it.
        updateStatusBarByPage();
    }

    /**
     * 根据当前选中的导航页设置状态栏
     */
    private void updateStatusBarByPage() {
        // Four page ids draw under a transparent status bar; every other page gets the theme's
        // default status and navigation bar colour.
        switch (this.mCurrentPageID){
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_SHENWAN:
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_MINE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER:
                setTranslucentStatusBar();
                break;
            default:
                //先恢复初始的状态栏
                setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
                break;
        }
    }

    /**
     * 更新菜单面板背景颜色
     */
    public void updateBottomMenuDefaultBackgroundColor() {
        this.mPbBottomMenuPanel.updateBackgroundColor();
    }

    public void setSystemBarWithColor(@ColorInt int color){
        mSystemBarEngine.setStatusBarTranslucentOrNot(true,null,true, color);
    }

    /**
     * 切换主题监听函数
     */
    @Override
    public void onThemeChanged()
    {
        // PbOnThemeChangedListener callback. This activity passes itself to mThemeChangeReceiver,
        // which is registered for the CHANGE_THEME action. It fades the window in, then reapplies
        // the page-dependent status bar, the bottom menu background and the view colour hook, in
        // that order.
        fadeInDecorView();
        updateStatusBarByPage();
        updateBottomMenuDefaultBackgroundColor();
        initViewColors();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must precede getGotoPageInfo, which reads the extras from getIntent(); without
        // it, the extras of the previous intent would be routed again.
        setIntent(intent);
        //跳转到某个二级页面
        getGotoPageInfo();
    }

    ///底部栏颜色设置
    public void setBottomMenuBgColor(int bgColor){
        this.mPbBottomMenuPanel.setBackgroundColor(bgColor);
    }

    /**
     * 根据当前行情类型创建行情页面
     */
    private PbHQBaseFragment createHQFragment()
    {
        // Maps mHQPageType to a new fragment instance on every call. The option and ZIXUAN types
        // return null, which switchHQFragment replaces with a fragment from hqLoader, and a type
        // with no case of its own gets a PbGuPiaoFragment.
        PbHQBaseFragment tFragment = null;
        switch (this.mHQPageType)
        {
            case PbAppConstants.HQ_PAGE_GUPIAO:
                tFragment = new PbGuPiaoFragment();
                break;
            case PbAppConstants.HQ_PAGE_QIHUO:
                tFragment = new PbQiHuoFragment();
                break;
            case PbAppConstants.HQ_PAGE_QIQUAN:
                break;
            case PbAppConstants.HQ_PAGE_XIANHUO:
                tFragment = new PbXianHuoFragment();
                break;
            case PbAppConstants.HQ_PAGE_GUIJINSHU:
                tFragment = new PbGuiJinShuFragment();
                break;
            case PbAppConstants.HQ_PAGE_WODEHANGQING:
                tFragment = new PbWoDeHangQingFragment();
                break;
            case PbAppConstants.HQ_PAGE_WAIPAN:
                tFragment = new PbWaiPanFragment();
                break;
            case PbAppConstants.HQ_PAGE_ZIXUAN:
                break;
            default:
                tFragment = new PbGuPiaoFragment();
                break;
        }
        return tFragment;
    }

    /**
     * 处理跳转行情相关页面
     */
    @Override
    public void switchHQFragment(int hqPage) {
        // Switches the HQ page to another type. When the requested type is already set, it only
        // marks the HQ page as current and keeps the existing fragment. A new type builds a fresh
        // fragment from createHQFragment, or from hqLoader with the ZIXUAN type or the default
        // when that yields null.
        this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
        if (this.mHQPageType != hqPage) {
            this.mHQPageType = hqPage;
            mHQFragment = this.createHQFragment();
            if (mHQFragment == null)
                mHQFragment = hqPage == PbAppConstants.HQ_PAGE_ZIXUAN ? this.hqLoader.getSelfOrHQFragment(PbAppConstants.HQ_PAGE_ZIXUAN) : this.hqLoader.getSelfOrHQFragment();
            this.turnToFragment(mCurrentFragment, mHQFragment, null);
        }
        CURRENT_PAGE = mCurrentPageID;
        // The login type is recomputed even when the type did not change, so a trade tap
        // afterwards uses the HQ type now set.
        setGotoLoginTypeByHQPage();//重新判定跳转用户登录参数
    }

    @Override
    public int getHQPage() {
        return this.mHQPageType;
    }

    /**
     * 根据intent跳转到某个二级页面
     */
    public void getGotoPageInfo() {
        // Extras without a pageId give 0 from getInt. handleGotoPage then looks 0 up in the menu,
        // and unless a menu entry has page id 0, nothing changes besides CURRENT_PAGE.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            handleGotoPage(extras.getInt("pageId"));
        }
    }

    /**
     * Uses the loader's current HQ id rather than mHQPageType to decide whether the selected
     * PbWoDeHangQingFragment item sets the login type before PbTradeLoginUIController.jumpTrade
     * runs.
     */
    public void procJumpTradePage() {
        if (this.hqLoader.getCurrentHQID() == PbAppConstants.HQ_PAGE_WODEHANGQING &&
                PbJYDataManager.getInstance().mIsNeedLoginRefresh && this.mCurrentPageID == PbUIPageDef.PBPAGE_ID_HQ) {
            setGotoLoginTypeByMineHQ();
        }
        PbTradeLoginUIController.getInstance().jumpTrade(this, "", 0, 1004, false,  null);
    }

    /**
     * Shows the cached PbSelfStockFragment and stores login type "-1" with the refresh flag on,
     * the same as the PBPAGE_ID_SELFSTOCK case in onResume.
     */
    private void gotoSelfStockPage() {
        PbLog.d(TAG, "PbUIPageDef.PBPAGE_ID_SELFSTOCK");
        this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
        PbSelfStockFragment selfStockFragment = (PbSelfStockFragment) this.obtainFragment(
                PbUIPageDef.PBPAGE_ID_SELFSTOCK, PbSelfStockFragment.class);
        this.turnToFragment(mCurrentFragment, selfStockFragment, null);
        PbLog.d(TAG,
                "PbUIPageDef.PBPAGE_ID_SELFSTOCK turnToFragment");
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
        PbJYDataManager.getInstance().setGotoLoginType("-1");
    }

    /**
     * 根据我的行情当前选中项设置跳转登录类型
     */
    private void setGotoLoginTypeByMineHQ() {
        // Turns the selected item's hqType into a login type: 0 gives "0", 1 and 7 give "8", 2
        // gives "6", 3 gives "9", 4 gives "10" and 5 gives "7". Any other hqType, or no selected
        // item, gives "-2". Nothing is written when mHQFragment is not a PbWoDeHangQingFragment.
        if (this.mHQFragment != null && this.mHQFragment instanceof PbWoDeHangQingFragment) {
            PbMineHQModel pbModel = ((PbWoDeHangQingFragment) this.mHQFragment).getCurrentItem();
            if (pbModel == null) {
                PbJYDataManager.getInstance().setGotoLoginType("-2");
                return;
            }
            String logintype = "-2";
            switch (pbModel.hqType) {
                case 0:
                    logintype = "0";
                    break;
                case 1:
                    logintype = "8";
                    break;
                case 2:
                    logintype = "6";
                    break;
                case 3:
                    logintype = "9";
                    break;
                case 4:
                    logintype = "10";
                    break;
                case 5:
                    logintype = "7";
                    break;
                case 7:
                    logintype = "8";
                    break;
                default:
                    break;
            }
            PbJYDataManager.getInstance().setGotoLoginType(logintype);
        }
    }

    //主动更新行情
    @Override
    public void requestHqPush(){
        // Forwards the resubscribe request only to the current fragment, and only when it is
        // visible and implements the same interface; hidden fragments are not asked.
        PbLog.d("行情==>连接恢复,重新订阅行情信息,当前fragment:"+mCurrentFragment);
        if(mCurrentFragment!= null && mCurrentFragment instanceof PbAutoRefreshHqWithNetworkInter && mCurrentFragment.isVisible()){
            ((PbAutoRefreshHqWithNetworkInter)mCurrentFragment).requestHqPush();
        }
    }

    /**
     * 重置到第一页
     */
    @Override
    public void resetToPos() {
        // Scrolls every registered horizontal scroll view back to x = 0, so linked rows stay
        // aligned.
        for (PbCHScrollView scrollView : mHScrollViews) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void unregisterThemeChangeReceiver() {
        LocalBroadcastManager.getInstance(
                getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
        mThemeChangeReceiver = null;
    }

    private void registerThemeChangeReceiver() {
        // The receiver wraps this activity as its PbOnThemeChangedListener and is registered with
        // LocalBroadcastManager for the action com.galrero.fenrira.action.CHANGE_THEME only.
        mThemeChangeReceiver = new PbThemeChangeReceiver(this);
        final IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(
                getApplicationContext()).registerReceiver(mThemeChangeReceiver,
                localIntentFilter);
    }

    /**
     * 根据不同的行情导航进行页面跳转设置，以进行用户登录类型配置
     */
    private void setGotoLoginTypeByHQPage() {
        // Maps the HQ page type to the login type used by the trade tab: GUPIAO "0", QIHUO and
        // QIHUOQIQUAN "8", QIQUAN "6", XIANHUO "10", GUIJINSHU "7" and WAIPAN "9". Other types,
        // ZIXUAN and WODEHANGQING among them, leave the stored login type unchanged.
        switch (this.mHQPageType) {
            case PbAppConstants.HQ_PAGE_GUPIAO:
                PbJYDataManager.getInstance().setGotoLoginType("0");
                break;
            case PbAppConstants.HQ_PAGE_QIHUO:
            case PbAppConstants.HQ_PAGE_QIHUOQIQUAN:
                PbJYDataManager.getInstance().setGotoLoginType("8");
                break;
            case PbAppConstants.HQ_PAGE_QIQUAN:
                PbJYDataManager.getInstance().setGotoLoginType("6");
                break;
            case PbAppConstants.HQ_PAGE_XIANHUO:
                PbJYDataManager.getInstance().setGotoLoginType("10");
                break;
            case PbAppConstants.HQ_PAGE_GUIJINSHU:
                PbJYDataManager.getInstance().setGotoLoginType("7");
                break;
            case PbAppConstants.HQ_PAGE_WAIPAN:
                PbJYDataManager.getInstance().setGotoLoginType("9");
                break;
            default:
                break;
        }
    }

    /**
     * Turns an intent page id into state for onResume. HQ sub pages set mCurrentPageID to
     * PBPAGE_ID_HQ and preload mHQFragment, while plain tab ids only set mCurrentPageID. Trade ids
     * and unlisted ids switch fragments immediately, through the login helpers or by reflection.
     * CURRENT_PAGE is updated after every branch.
     */
    private void handleGotoPage(int pageid) {
        switch (pageid) {
            case PbUIPageDef.PBPAGE_ID_HQ:
            case PbUIPageDef.PBPAGE_ID_HQ_OPTION:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                this.mHQPageType = PbAppConstants.HQ_PAGE_QIQUAN;
                this.mHQFragment = this.hqLoader.getSelfOrHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_GQS:
            case PbUIPageDef.PBPAGE_ID_HQ_GZQQ_TX:
            case PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY:
            case PbUIPageDef.PBPAGE_ID_HQ_BANK:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                // These sub pages go through hqLoader.setHQPage, so the loader picks the matching
                // fragment. mHQPageType is left as it was, so the login type still follows the
                // previous HQ type.
                this.hqLoader.setHQPage(pageid);
                this.mHQFragment = this.hqLoader.getHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                this.mHQPageType = PbAppConstants.HQ_PAGE_GUPIAO;
                this.mHQFragment = this.hqLoader.getSelfOrHQFragment(PbAppConstants.HQ_PAGE_GUPIAO);
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX;
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_SELFSTOCK:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                this.mHQPageType = PbAppConstants.HQ_PAGE_ZIXUAN;
                this.mHQFragment = this.hqLoader.getSelfOrHQFragment(PbAppConstants.HQ_PAGE_ZIXUAN);
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_SQS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_DSS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                this.mHQPageType = PbAppConstants.HQ_PAGE_QIHUO;
                // createHQFragment reads mHQPageType, so the type must be assigned on the line
                // before.
                this.mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                this.mHQPageType = PbAppConstants.HQ_PAGE_QIHUOQIQUAN;
                this.mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_XH:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                this.mHQPageType = PbAppConstants.HQ_PAGE_XIANHUO;
                this.mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_GJS:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                this.mHQPageType = PbAppConstants.HQ_PAGE_GUIJINSHU;
                this.mHQFragment = createHQFragment();
                break;
            case PbUIPageDef.PBPAGE_ID_HQ_WAIPAN:
                this.mCurrentPageID = PbUIPageDef.PBPAGE_ID_HQ;
                this.mHQPageType = PbAppConstants.HQ_PAGE_WAIPAN;
                this.mHQFragment = createHQFragment();
                break;
            // Only the page id is set here; onResume then picks the login or guide fragment from
            // the login state.
            case PbUIPageDef.PBPAGE_ID_TRADE_LOGIN:
            case PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
                break;
            case 802007:
                processTradeTypeFromIntent();
                break;
            // Each trade id maps to a fixed login type string. It opens the guide when an account
            // of that type is already logged in, or else the login page preset to that type.
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK:
                dealWithJyPage("0");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_OPTION:
                dealWithJyPage("6");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE:
                dealWithJyPage("8");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ:
                dealWithJyPage("5");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_GOLD:
                dealWithJyPage("7");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_CASH:
                dealWithJyPage("10");
                break;
            case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN:
                dealWithJyPage("9");
                break;
            case PbUIPageDef.PBPAGE_ID_SELFSTOCK:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
                break;
            case PbUIPageDef.PBPAGE_ID_ANALYSE:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_ANALYSE;
                break;
            case PbUIPageDef.PBPAGE_ID_MINE:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_MINE;
                break;
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
                break;
            case PbUIPageDef.PBPAGE_ID_LICAI:
                mCurrentPageID = PbUIPageDef.PBPAGE_ID_LICAI;
                break;
            default:
                /*
                 * 动态创建Fragment对象
                 */
                try {
                    PbMainNavigatorItem navItem = getNaveItemFromPageID(pageid);
                    if (navItem != null) {
                        String fragmentClassName = navItem.mClassName;
                        if (fragmentClassName != null) {
                            this.mCurrentPageID = pageid;
                            Class fragmetnClass = Class.forName(fragmentClassName);
                            Fragment frament = this.obtainFragment(navItem.mPageId,
                                    fragmetnClass);
                            if (frament instanceof PbBaseFragment) {
                                ((PbBaseFragment) frament).setPagerId(navItem.mPageId);
                            }
                            this.turnToFragment(mCurrentFragment, frament, null);
                            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                            PbJYDataManager.getInstance().resetGotoLoginType();
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        CURRENT_PAGE = mCurrentPageID;
    }

    /**
     * 跳转交易页需要处理的页面
     *
     */
    public void dealWithJyPage(String loginType) {
        // Picks the last entry in the list of logged-in users for this login type as the current
        // account; with three users, index 2 is used. It then shows the guide. With no such user,
        // the login fragment is preset to the type and shown. The guide's views are refreshed
        // before the switch only when the guide already exists.
        ArrayList<PbUser> arrUsers = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType);
        if (arrUsers != null && arrUsers.size() > 0) {
            int nPos = arrUsers.size() - 1;
            PbUser tUser = arrUsers.get(nPos);
            PbJYDataManager.getInstance().setCurrentCid(tUser.getCid());
            if (mTradeGuideFragment != null)
                mTradeGuideFragment.updateAllView();
            gotoTradeGuideFragment(loginType);
        } else {
            //需要登录登录页面
            if (mTradeLoginFragment == null) {
                mTradeLoginFragment = new PbTradeLoginFragment();
            }
            mTradeLoginFragment.setLoginTypeFromHome(loginType, true);
            gotoLoginFragment();
        }
    }

    /**
     * Works like dealWithJyPage but is driven by the tradeType and systemType extras. The last
     * logged-in user is used only when its node system type equals systemType, ignoring case. A
     * mismatch or an empty list leads to the login page, preset with both values. Without extras,
     * nothing happens.
     */
    private void processTradeTypeFromIntent() {
        //跳转传递过来的交易登陆类型
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            final String loginTypeFromPage = extras.getString("tradeType");
            String systemType = extras.getString("systemType");
            ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginTypeFromPage);
            if (users != null && users.size() > 0) {
                PbUser user = users.get(users.size() - 1);
                if (user.getNodeSystemType().equalsIgnoreCase(systemType)) {
                    PbJYDataManager.getInstance().setCurrentCid(user.getCid());
                    if (mTradeGuideFragment != null)
                        mTradeGuideFragment.updateAllView();
                    gotoTradeGuideFragment(loginTypeFromPage);
                } else {
                    if (mTradeLoginFragment == null) {
                        mTradeLoginFragment = new PbTradeLoginFragment();
                    }
                    mTradeLoginFragment.setSystemType(systemType);
                    mTradeLoginFragment.setLoginTypeFromHome(loginTypeFromPage, true);
                    gotoLoginFragment();
                }
            } else {
                //需要登录登录页面
                if (mTradeLoginFragment == null) {
                    mTradeLoginFragment = new PbTradeLoginFragment();
                }
                mTradeLoginFragment.setSystemType(systemType);
                mTradeLoginFragment.setLoginTypeFromHome(loginTypeFromPage, true);
                gotoLoginFragment();
            }
        }
    }


    /**
     * 移除当前显示页面以外的所有Fragment
     */
    public void removeFragmentWithoutCurrentFragment() {
        // Removes every fragment except mCurrentFragment: first those in fragmentsMap, then
        // whatever else the fragment manager still holds. Any of mHQFragment, mTradeLoginFragment
        // and mTradeGuideFragment that was removed is nulled, so the next visit builds it again.
        // Any exception only logs an error.
        try {
            if (this.fragmentsMap != null) {
                // Iterates from the end so removeAt(j) does not shift the entries still to be
                // visited; with 4 entries, j runs 3, 2, 1, 0.
                int nPos = this.fragmentsMap.size() - 1;
                for (int j = nPos; j >= 0; --j) {
                    Fragment fragment = this.fragmentsMap.valueAt(j);
                    if (fragment != mCurrentFragment) {
                        this.removeFragment(fragment);
                        this.fragmentsMap.removeAt(j);
                        if (fragment == this.mHQFragment) {
                            mHQFragment = null;
                        } else if (fragment == this.mTradeLoginFragment) {
                            mTradeLoginFragment = null;
                        } else if (fragment == this.mTradeGuideFragment) {
                            mTradeGuideFragment = null;
                        }
                    }
                }
            }

            if (mFragmentMgr == null) {
                mFragmentMgr = this.getSupportFragmentManager();
            }
            // The second pass reaches fragments kept outside fragmentsMap, such as the trade login
            // and guide fragments created with new, or an HQ fragment from hqLoader.
            List<Fragment> fragmentList = mFragmentMgr.getFragments();
            for (int i = 0; fragmentList != null && i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                PbLog.d(TAG, "Frag：" + fragment.getClass().getName());
                if (fragment != mCurrentFragment) {
                    this.removeFragment(fragment);
                    if (fragment == this.mHQFragment) {
                        mHQFragment = null;
                    } else if (fragment == this.mTradeLoginFragment) {
                        mTradeLoginFragment = null;
                    } else if (fragment == this.mTradeGuideFragment) {
                        mTradeGuideFragment = null;
                    }
                }
            }


        } catch (Exception e) {
            PbLog.e(TAG, "removeFragmentWithoutCurrentFragment error");
        }
    }

    /**
     * Returns the fragment cached for pageId, creating it through fragclass's public no-argument
     * constructor the first time. A failed creation returns null and caches nothing, so the next
     * call tries again. The cache is keyed by page id, so one class can back several pages with
     * separate instances.
     */
    private Fragment obtainFragment(int pageId, Class fragclass) {
        Fragment page = this.fragmentsMap.get(pageId);
        if (page == null && fragclass != null) {
            try {
                page = (Fragment) fragclass.newInstance();
                this.fragmentsMap.put(pageId, page);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return page;
    }

    /**
     * Every listed trim level drops the non-current fragments. TRIM_MEMORY_UI_HIDDEN, sent when
     * the app's UI leaves the screen, also pauses HQ subscriptions and shows a toast of the app
     * name plus the configured tip, when a tip is set.
     */
    @Override
    public void onTrimMemory(int level) {
        PbLog.i(TAG, "onTrimMemory-->> " + level);
        switch (level) {
            case TRIM_MEMORY_COMPLETE:// 80
                removeFragmentWithoutCurrentFragment();
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:// 15
                removeFragmentWithoutCurrentFragment();
                break;
            case TRIM_MEMORY_MODERATE:// 60
                removeFragmentWithoutCurrentFragment();
                break;
            case TRIM_MEMORY_UI_HIDDEN:// 20
                pauseHQSubscribe(mOwner, mReceiver, 0, null);
                removeFragmentWithoutCurrentFragment();
                String tip = PbGlobalData.getInstance().getAppUIHiddenTip();
                if (!TextUtils.isEmpty(tip)) {
                    Toast.makeText(this, this.getString(R.string.IDS_APP_NAME) + tip, Toast.LENGTH_SHORT).show();
                }
                break;
            case TRIM_MEMORY_BACKGROUND:// 40
                removeFragmentWithoutCurrentFragment();
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:// 5
                removeFragmentWithoutCurrentFragment();
                break;
            case TRIM_MEMORY_RUNNING_LOW:// 10
                removeFragmentWithoutCurrentFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Registers a horizontal scroll view so resetToPos and addHViews can move it with the others;
     * the list is created on first use.
     */
    @Override
    public void addHScrollView(PbCHScrollView scrollView){
        if(mHScrollViews == null){
            mHScrollViews = new ArrayList<>();
        }
        mHScrollViews.add(scrollView);
    }

    /**
     * Aligns a newly added scroll view with the current offset of the first registered one. The
     * scroll is posted to the list view's queue so it runs on a later main-thread pass. When that
     * offset is non-zero and lv is null, the method returns without registering the view.
     */
    @Override
    public void addHViews(final PbCHScrollView scrollView, final ListView lv) {
        if(!mHScrollViews.isEmpty()){
            final int scrollX = mHScrollViews.get(0).getScrollX();
            if(scrollX != 0){
                if(lv == null){
                    return;
                }
                lv.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(scrollX,0);
                    }
                });
            }

        }
        this.mHScrollViews.add(scrollView);
    }

    /**
     * Empties the registry, creating the list first when needed so later add calls have one to
     * use.
     */
    @Override
    public void clearHScrollView() {
        if(mHScrollViews == null){
            mHScrollViews = new ArrayList<>();
        }
        mHScrollViews.clear();
    }
}
