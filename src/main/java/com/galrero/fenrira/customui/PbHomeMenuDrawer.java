/*
 * Side drawer menu built as a LinearLayout from a layout resource. Each item click closes the host
 * DrawerLayout first, then either asks the main activity to show its trade page or starts a
 * settings activity from the stored context. As a theme listener it walks its view tree to recolor
 * it and resyncs a theme switch's selection. The alert entry sends the user to registration while
 * alerts are disabled.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.hqmenu.PbHqDrawerMenuItemSwitch;
import com.galrero.fenrira.customui.hqmenu.PbHqDrawerMenuItemText;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.settings.PbMyTradeSettingActivity;
import com.galrero.fenrira.settings.PbSystemSettingActivity;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHomeMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {
    public static final String TAG = PbHomeMenuDrawer.class.getSimpleName();

    private View menuView;

    private DrawerLayout drawerLayout;
    private PbHqDrawerMenuItemSwitch themeSwitch;
    private boolean menuEnabled;
    /**
     * Used to start activities and cast to Activity in openTradePage, so it should be an Activity
     * context.
     */
    public Context mContext;

    /**
     * The only constructor that skips initView, so the layout is not inflated and mContext stays
     * null.
     */
    public PbHomeMenuDrawer(Context context) {
        super(context);
    }

    /**
     * The Void parameter only tells this signature apart; the stored drawer is what closeDrawer
     * acts on.
     */
    public PbHomeMenuDrawer(Context context, DrawerLayout drawerLayout, Void para) {
        super(context);
        this.drawerLayout = drawerLayout;
        initView(context);
    }

    /**
     * Created from XML, drawerLayout stays null, so closeDrawer does nothing for this instance.
     */
    public PbHomeMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        // Passing this as the root attaches the layout's children here, so the findViewById calls
        // below find them; menuView is this same view.
        menuView = LayoutInflater.from(getContext()).inflate(R.layout.pb_home_drawer_menu, this);
        Log.d(TAG, "initView: getContext()" + getContext().equals(context));
        PbHqDrawerMenuItemText tradeMenu = (PbHqDrawerMenuItemText) findViewById(R.id.pb_home_slide_menu_zhsy);
        tradeMenu.setOnClickListener(this::onTradeMenuClick);
        // TextUtils.equals handles null, so a null SDK type leaves the trade entry visible.
        if (TextUtils.equals(PbSdkData.getInstance().getSdkType(), "3")) {
            tradeMenu.setVisibility(GONE);

        }
        ((PbHqDrawerMenuItemText) findViewById(R.id.pb_home_slide_menu_system_setting)).setOnClickListener(this::onSystemSettingClick);
        ((PbHqDrawerMenuItemText) findViewById(R.id.pb_home_slide_menu_trade_setting)).setOnClickListener(this::onTradeSettingClick);


        refreshMenuItemUiTheme();
    }


    private void closeDrawer() {
        if (null != drawerLayout) drawerLayout.closeDrawers();
    }

    /**
     * 预警中心
     */
    public void onAlertClick() {
        // When alerts are not enabled, registration is shown and no alert settings screen opens.
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
            return;
        }
        PbYTZUtils.startAlertSettingActivity(mContext,0,"");

    }

    private void startMenuActivity(Class clazz) {
        Intent intent = new Intent(mContext, clazz);
        mContext.startActivity(intent);
    }

    private void onTradeMenuClick(View view) {
        closeDrawer();
        openTradePage();
    }

    private void onSystemSettingClick(View view) {
        closeDrawer();
        startMenuActivity(PbSystemSettingActivity.class);
    }


    private void onTradeSettingClick(View view) {
        closeDrawer();
        startMenuActivity(PbMyTradeSettingActivity.class);

    }


    private void openTradePage() {
        Activity activity = (Activity) mContext;
        // instanceof is also false for null; only PbFirstMainActivity offers gotoTradePage, so
        // other hosts do nothing.
        if (null != activity && activity instanceof PbFirstMainActivity) {
            ((PbFirstMainActivity) activity).gotoTradePage();
        }
    }




    @Override
    public void onThemeChanged() {
        PbLog.d(TAG, "onThemeChanged: ");
        // 遍历view 改变主题
        PbViewTools.traversalViewTheme((ViewGroup) menuView);

        refreshMenuItemUiTheme();

    }

    public void refreshMenuItemUiTheme() {
        // 切换theme 的时候刷新自定义的theme
        if (themeSwitch != null) {
            String widgetCurrentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
            // "Theme_White" selects index 0, and any other id, including null, selects 1.
            if ("Theme_White".equals(widgetCurrentThemeId)) {
                themeSwitch.setSelection(0);
            } else {
                themeSwitch.setSelection(1);
            }
        }
    }



}
