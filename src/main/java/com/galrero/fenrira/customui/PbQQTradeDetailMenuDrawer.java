/*
 * Provides a side-drawer menu for the option trading screens: the layout is inflated into the view
 * itself, and each entry closes the host DrawerLayout and then opens a settings, account-switch,
 * trade, combined-strategy or H5 page. Which entries are visible depends on whether the current
 * trade user logged in with the option login type and whether a melvador URL is configured. The H5
 * entries open at once when the account is bound, otherwise only after PbYTZUtils.checkCondition
 * calls back. Theme changes re-colour the whole view tree. Several paths cast mContext to
 * Activity, so the drawer needs an Activity context.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.hqmenu.PbHqDrawerMenuItemSwitch;
import com.galrero.fenrira.customui.hqmenu.PbHqDrawerMenuItemText;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.settings.PbMyTradeSettingActivity;
import com.galrero.fenrira.settings.PbSystemSettingActivity;
import com.galrero.fenrira.trade.PbQqBdsdActivity;
import com.galrero.fenrira.trade.PbTradeAccountSwitchActivity;
import com.galrero.fenrira.trade.PbTradeOtherActivity;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.PbOptionCombinedStrategyActivity;
import com.galrero.fenrira.trade.optionandstockpages.hebingxingquan.PbOptionHBXQActivity;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.melvador.BindStatus;

public class PbQQTradeDetailMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {

    public static final String TAG = PbQQTradeDetailMenuDrawer.class.getSimpleName();

    public Context mContext;
    private View rootView;
    private PbHqDrawerMenuItemText systemSettingItem;
    private PbHqDrawerMenuItemText tradeSettingItem;
    private PbHqDrawerMenuItemText loginOtherItem;
    private PbHqDrawerMenuItemText tjdItem;
    private PbHqDrawerMenuItemText zyzsItem;
    private PbHqDrawerMenuItemText xqItem;
    private PbHqDrawerMenuItemText hbxqItem;
    private PbHqDrawerMenuItemText zdxqItem;
    private PbHqDrawerMenuItemSwitch themeSwitch;

    private DrawerLayout drawerLayout;

    /**
     * Set through setCondeInfo and passed on as the IsFromHQDetail extra when the account-switch
     * page opens.
     */
    private boolean fromHQDetail = false;
    /**
     * H5 targets for the tjd and zyzs entries; openH5Page turns them into a Bundle with
     * PbH5Utils.putIntoBundle.
     */
    private String conditionUrl = "pobo:uncheck=1&pageId=902207&url=web0/modules/condition/index.html#/mobileList/1";
    private String stopProfitUrl = "pobo:uncheck=1&pageId=902208&url=web0/modules/stopProfit/index.html#/mobileList/1";

    private PbHqDrawerMenuItemText bdItem;
    private PbHqDrawerMenuItemText shclItem;
    private PbHqDrawerMenuItemText szclItem;

    /**
     * Does not call initView, so mContext and every item field stay null until initView is called.
     */
    public PbQQTradeDetailMenuDrawer(Context context) {
        super(context);
    }

    /**
     * The only constructor that stores a DrawerLayout; built through the others, closeDrawer does
     * nothing and the entries just navigate.
     */
    public PbQQTradeDetailMenuDrawer(Context mContext, DrawerLayout drawerLayout, Void v) {
        super(mContext);
        this.drawerLayout = drawerLayout;
        initView(mContext);
    }

    public PbQQTradeDetailMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * When alerts are not enabled it shows the register page and returns; otherwise it opens the
     * alert settings with 0 and an empty string.
     */
    public void onAlertClick() {
        if (!PbYTZUtils.isAlertEnable()) {
            //跳转注册登录页面
            PbRegisterManager.getInstance().showRegisterPage(false);
            return;
        }
        PbYTZUtils.startAlertSettingActivity(mContext, 0, "");
    }

    /**
     * Inflating with this as the root attaches the layout's children to this view, so findViewById
     * on this finds the items and rootView is this view itself.
     */
    public void initView(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_qq_trade_drawer_menu, this);
        Log.d(TAG, "initView: getContext()" + getContext().equals(context));
        systemSettingItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_system_setting);
        systemSettingItem.setOnClickListener(view -> onSystemSettingClick(view));

        tradeSettingItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_trade_setting);
        tradeSettingItem.setOnClickListener(view -> onTradeSettingClick(view));

        loginOtherItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_login_other);
        loginOtherItem.setOnClickListener(view -> onLoginOtherClick(view));

        tjdItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_tjd);
        tjdItem.setOnClickListener(view -> onTjdClick(view));

        zyzsItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_zyzs);
        zyzsItem.setOnClickListener(view -> onZyzsClick(view));

        xqItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_xq);
        xqItem.setOnClickListener(view -> onXqClick(view));

        hbxqItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_hbxq);
        hbxqItem.setOnClickListener(view -> onHbxqClick(view));

        zdxqItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_zdxq);
        zdxqItem.setOnClickListener(view -> onZdxqClick(view));

        bdItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_bd);
        bdItem.setOnClickListener(view -> onBdClick(view));

        shclItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_shcl);
        shclItem.setOnClickListener(view -> onShclClick(view));

        szclItem = (PbHqDrawerMenuItemText) findViewById(R.id.pb_trade_slide_menu_szcl);
        szclItem.setOnClickListener(view -> onSzclClick(view));

        // Must come after every lookup above, since refreshAccountState sets the visibility of the
        // item fields without null checks.
        refreshMenuItemUiTheme();
        refreAccount();
    }

    /**
     * traversalViewTheme re-styles every view under rootView; the switch selection is then set
     * again from the current theme id.
     */
    @Override
    public void onThemeChanged() {
        PbLog.d(TAG, "onThemeChanged: ");
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        refreshMenuItemUiTheme();
    }

    /**
     * Public entry that re-runs the visibility rules in refreshAccountState, for use when the
     * current user may have changed.
     */
    public void refreAccount() {
        refreshAccountState();
    }


    /**
     * Index 0 is selected for the Theme_White theme id and 1 for any other id; nothing happens
     * while themeSwitch is null.
     */
    public void refreshMenuItemUiTheme() {
        if (themeSwitch != null) {
            if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
                themeSwitch.setSelection(0);
            } else {
                themeSwitch.setSelection(1);
            }
        }
    }

    /**
     * Only stores the flag; it is read when the account-switch page is opened.
     */
    public void setCondeInfo(boolean fromHQDetail) {
        this.fromHQDetail = fromHQDetail;
    }

    /**
     * 刷新账户状态：登陆、登出
     */
    private void refreshAccountState() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        boolean isUser = false;
        // With no current user isUser stays false, so every trade entry below is hidden.
        if (user != null) {
            isUser = TextUtils.equals(user.getLoginType(), PbTradeConstants.PTK_TRADE_OPTION);
        }
        // tjd and zyzs need both an option user and a non-empty melvador URL; e.g. an option user
        // with an empty URL sees xq, hbxq, bd, shcl and szcl but not tjd or zyzs.
        if (isUser) {
            if (TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())) {
                tjdItem.setVisibility(GONE);
                zyzsItem.setVisibility(GONE);
            } else {
                tjdItem.setVisibility(VISIBLE);
                zyzsItem.setVisibility(VISIBLE);
            }
        } else {
            tjdItem.setVisibility(GONE);
            zyzsItem.setVisibility(GONE);
        }
        xqItem.setVisibility((isUser) ? VISIBLE : GONE);
        hbxqItem.setVisibility((isUser) ? VISIBLE : GONE);
        // zdxq is hidden for every user, whatever the login type.
        zdxqItem.setVisibility(GONE);

        bdItem.setVisibility((isUser) ? VISIBLE : GONE);
        shclItem.setVisibility((isUser) ? VISIBLE : GONE);
        szclItem.setVisibility((isUser) ? VISIBLE : GONE);

        // loginOtherItem is never made visible again in this class, so once hidden for this SDK
        // type it stays hidden for the life of the view.
        if (TextUtils.equals(PbSdkData.getInstance().getSdkType(), "3")) {
            //此SDK类型隐藏切换账号入口
            loginOtherItem.setVisibility(GONE);
        }
    }

    /**
     * Every entry handler closes the drawer first and then starts its page.
     */
    private void onBdClick(View v) {
        closeDrawer();
        startActivityByClass(PbQqBdsdActivity.class);
    }

    private void onShclClick(View v) {
        closeDrawer();
        // shcl and szcl open the same activity and differ only in the pageId extra.
        openCombinedStrategy("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH);
    }

    private void onSystemSettingClick(View v) {
        closeDrawer();
        startActivityByClass(PbSystemSettingActivity.class);
    }

    private void onTradeSettingClick(View v) {
        closeDrawer();
        openMyTradeSetting();
    }

    private void onSzclClick(View v) {
        closeDrawer();
        openCombinedStrategy("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ);
    }

    private void onLoginOtherClick(View v) {
        closeDrawer();
        openAccountSwitch();
    }

    private void onTjdClick(View v) {
        closeDrawer();
        openH5Page(conditionUrl, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_TJD);
    }

    private void onZyzsClick(View v) {
        closeDrawer();
        openH5Page(stopProfitUrl, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZSZY);
    }

    private void onXqClick(View v) {
        closeDrawer();
        // xq and zdxq both open PbTradeOtherActivity and differ only in the pageId put into its
        // Bundle.
        openTradeOtherPage("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XQ);
    }

    private void onHbxqClick(View v) {
        closeDrawer();
        startActivityByClass(PbOptionHBXQActivity.class);
    }

    private void onZdxqClick(View v) {
        closeDrawer();
        openTradeOtherPage("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZDXQ);
    }

    /**
     * Starts the activity with an explicit Intent that carries no extras.
     */
    private void startActivityByClass(Class<?> cla) {
        Intent in = new Intent(mContext, cla);
        mContext.startActivity(in);
    }

    private void closeDrawer() {
        if(drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Started for a result with request code 111, so the hosting Activity receives the answer in
     * onActivityResult; the cast fails for a context that is not an Activity.
     */
    private void openMyTradeSetting() {
        Intent intent = new Intent(mContext, PbMyTradeSettingActivity.class);
        intent.putExtra("qqTrade",true);
        ((Activity) mContext).startActivityForResult(intent, 111);
    }

    private void openTradeOtherPage(String key, int pageID) {
        Intent intent = new Intent(mContext, PbTradeOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(key, pageID);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    private void openCombinedStrategy(String key, int pageId) {
        Intent intent = new Intent(mContext, PbOptionCombinedStrategyActivity.class);
        intent.putExtra(key, pageId);
        mContext.startActivity(intent);
    }

    /**
     * Started for a result with request code 321, carrying fromHQDetail as IsFromHQDetail; this
     * also needs an Activity context.
     */
    private void openAccountSwitch() {
        Intent intent = new Intent(mContext, PbTradeAccountSwitchActivity.class);
        intent.putExtra("IsFromHQDetail", fromHQDetail);
        ((Activity) mContext).startActivityForResult(intent, 321);
    }

    /**
     * The Bundle filled from the URL is what execUiCommand opens. When the account is bound the
     * page opens at once; otherwise the login type of the current user goes to
     * PbYTZUtils.checkCondition, which may run execUiCommand later, and with no current user
     * nothing opens.
     */
    private void openH5Page(String url, int pageId) {
        Bundle bundle = new Bundle();
        PbH5Utils.putIntoBundle(url, bundle);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        PbUICommand uiCmd = new PbUICommand(pageId, (Activity) mContext, intent, "1".equalsIgnoreCase(bundle.getString("closeBefore")));

        if(PbBindAccountManager.getInstance().getBindStatus() == BindStatus.BINDED_STATUS) {
            execUiCommand(bundle);
        } else {
            PbUser loginUser = PbJYDataManager.getInstance().getCurrentUser();
            if(loginUser != null) {
                PbYTZUtils.checkCondition(loginUser.getLoginType(), () -> execUiCommand(bundle));
            }
        }
    }

    /**
     * Builds a fresh Intent from the Bundle, targets the H5 page id and uses the activity on top
     * of PbActivityStack when it runs, which on the deferred path may not be mContext. Any
     * exception is printed and dropped, so a failure leaves the drawer closed and no page open.
     */
    private void execUiCommand(Bundle bundle) {
        try {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            PbUICommand cmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, PbActivityStack.getInstance().currentActivity(), intent, false);
            PbUIManager.getInstance().execUICommand(cmd);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
