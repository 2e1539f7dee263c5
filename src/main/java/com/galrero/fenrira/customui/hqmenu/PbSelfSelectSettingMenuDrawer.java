/*
 * Side drawer menu for the self-selected stock list. initView inflates the layout, wires each row
 * to close the parent DrawerLayout and then open an activity, an H5 page or the register page, and
 * hides rows according to global feature flags. The theme is chosen either by a system-follow
 * toggle or by a white/black switch. When the toggle is on, the switch is hidden. onThemeChanged
 * re-themes the views and brings the switch selection and the elder-mode text back in line with
 * PbThemeManager. The static helpers give the anonymous listeners access to private members.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.search.PbOpenToTheElderlyActivity;
import com.galrero.fenrira.selfstock.PbSelfStockEditActivity;
import com.galrero.fenrira.selfstock.PbSelfSyncActivity;
import com.galrero.fenrira.settings.PbAlertSettingActivity;
import com.galrero.fenrira.settings.PbTitleSettingActivity;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbSelfSelectSettingMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {

    public final static String TAG = PbSelfSelectSettingMenuDrawer.class.getSimpleName();

    private View rootView;

    /**
     * Saved in initView. It starts activities and is cast to Activity for UI commands, so the menu
     * must be built with an Activity context.
     */
    private Context context;

    private PbTextView menuTitleView;

    private PbHqDrawerMenuItemSwitch themeSwitch;

    private PbHqDrawerMenuItemToggle systemThemeToggle;
    /**
     * One interface serves two events: the edit-row click and the hide-title toggle.
     */
    public interface OnSelfEditListener {
        void onMenuClick();
    }

    private OnSelfEditListener selfEditListener;
    private OnSelfEditListener hideTitleListener;

    public PbTextView getTvMenuTitle() {
        return menuTitleView;
    }

    public PbSelfSelectSettingMenuDrawer(Context context) {
        this(context, null);
    }

    public PbSelfSelectSettingMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * This has an effect only when the direct parent is a DrawerLayout. Otherwise nothing happens.
     */
    private void closeDrawer(){
        ViewParent parent = getParent();
        if (parent instanceof  DrawerLayout){
            ((DrawerLayout)parent).closeDrawer(this);
        }
    }

    /**
     * Every activity opened from this menu receives the extra "go_group_contracts" set to true.
     */
    private void openActivity(Class activity){
        Intent intent = new Intent(context, activity);
        intent.putExtra("go_group_contracts", true);
        context.startActivity(intent);
    }

    /**
     * The host hears about the click before the drawer closes and the edit screen opens.
     */
    private void onEditClick(View view){
        if(null!=selfEditListener) selfEditListener.onMenuClick();
        closeDrawer();
        openActivity(PbSelfStockEditActivity.class);
    }

    private void onSyncClick(View view){
        closeDrawer();
        openActivity(PbSelfSyncActivity.class);
    }

    /**
     * The checked state is not passed on, so the listener only learns that the toggle changed.
     */
    private void onHideTitleChecked(boolean isCheck){
        if(null!=hideTitleListener) hideTitleListener.onMenuClick();
        closeDrawer();
    }

    private void onTitleSettingClick(View view){
        closeDrawer();
        openActivity(PbTitleSettingActivity.class);
    }

    /**
     * Index 0 means Theme_White and any other index means Theme_Black. The theme changes only when
     * it differs from the current id, ignoring case. For example, index 1 while Theme_Black is
     * active only closes the drawer.
     */
    private  void onThemeSelected(int index){
        String themeId = PbThemeManager.getInstance().getCurrentThemeId();
        if (index == 0){
            if (!"Theme_White".equalsIgnoreCase(themeId)){
                PbThemeManager.getInstance().changeTheme("Theme_White");
            }
        }else {
            if(!"Theme_Black".equalsIgnoreCase(themeId)){
                PbThemeManager.getInstance().changeTheme("Theme_Black");
            }
        }
        closeDrawer();
    }

    private void onElderSettingClick(View view){
        closeDrawer();
        openActivity(PbOpenToTheElderlyActivity.class);
    }

    /**
     * When alerts are not enabled, the register page is shown instead of the alert list.
     */
    public void onAlertClick(){
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
            return;
        }
        PbYTZUtils.startAlertListActivity(context);
    }

    public void initView(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.pb_self_select_drawer_menu, this);

        menuTitleView = findViewById(R.id.tv_menu_title);

        PbHqDrawerMenuItemText menuItemText = findViewById(R.id.pb_menu_self_edit);
        menuItemText.setOnClickListener((view)->onEditClick(view));

        // menuItemText is reused for several rows, so this visibility check must stay right after
        // the sync row is looked up.
        menuItemText = findViewById(R.id.pb_menu_self_sync);
        menuItemText.setOnClickListener((view)->onSyncClick(view));

        if (PbNewSelfDataManager.getInstance().isSupportCloudSelf()){
            menuItemText.setVisibility(VISIBLE);
        }else {
            menuItemText.setVisibility(GONE);
        }

        PbHqDrawerMenuItemToggle hideTitleToggle = findViewById(R.id.pb_menu_self_hide_title);
        if (hideTitleToggle != null) {
            // This toggle is bound to "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE" in "MySettingConfig",
            // with a default of false.
            hideTitleToggle.setPrefAttrs("MySettingConfig", "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE", false);
            hideTitleToggle.setOnCheckedListener(isCheck ->
                    onHideTitleChecked(isCheck));
        }

        menuItemText = findViewById(R.id.pb_menu_title_setting);
        menuItemText.setOnClickListener((view)->onTitleSettingClick(view));

        final RelativeLayout rl_warn = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_yujing);
        rl_warn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer closes before the alert check, so it closes even when the register
                // page opens.
                PbSelfSelectSettingMenuDrawer.closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                onAlertClick();
            }
        });

        boolean isAlertOpen = PbGlobalData.getInstance().checkAlertTradeSupport(-1,-1);
        if (!isAlertOpen) {
            rl_warn.setVisibility(GONE);
        } else {
            rl_warn.setVisibility(VISIBLE);
        }

        // A single flag decides the visibility of both the kccd and zjlx rows below.
        boolean hqSupport = PbGlobalData.getInstance().isHQSupport("8");
        final RelativeLayout rl_kccd = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_kccd);
        rl_kccd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbSelfSelectSettingMenuDrawer.closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                // The relative page path is turned into a full URL and opened as an H5 page
                // command on the drawer's Activity.
                String url = PbConfManager.getInstance().getValidUrl("web1/modules/dataCenter/index.html#/Inventory");

                Intent intent = new Intent();
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
                intent.putExtra("url", url);
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5,(Activity) PbSelfSelectSettingMenuDrawer.getDrawerContext(PbSelfSelectSettingMenuDrawer.this), intent, false));

            }
        });
        final RelativeLayout rl_zjlx = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_zjlx);
        rl_zjlx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbSelfSelectSettingMenuDrawer.closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                String url = PbConfManager.getInstance().getValidUrl("web1/modules/mrkHot/index.html");
                Intent intent = new Intent();
                intent.putExtra("pageId", PbUIPageDef.PBPAGE_ID_H5);
                intent.putExtra("url", url);
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5, (Activity) PbSelfSelectSettingMenuDrawer.getDrawerContext(PbSelfSelectSettingMenuDrawer.this), intent, false));
            }
        });

        if(!hqSupport){
            rl_kccd.setVisibility(GONE);
            rl_zjlx.setVisibility(GONE);
        } else {
            rl_kccd.setVisibility(VISIBLE);
            rl_zjlx.setVisibility(VISIBLE);
        }

        // Checking the toggle turns on system following, picks the theme from the night-mode bit
        // of the current configuration and hides the manual switch. Unchecking it turns following
        // off and shows the switch again.
        systemThemeToggle = findViewById(R.id.pb_menu_self_system_theme);
        if(systemThemeToggle != null){
            systemThemeToggle.setPrefAttrs("MySettingConfig", "pref_follow_system_theme",false);
            systemThemeToggle.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener() {
                @Override
                public void afterCheck(boolean isCheck) {
                    if(isCheck){
                        PbThemeManager.getInstance().changeSystemThemeMenu(true);
                        // UI_MODE_NIGHT_YES is 0x20. A nonzero result means the system is in dark
                        // mode, which selects Theme_Black.
                        int nightModeFlag = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES;
                        boolean isDarkTheme =  ( nightModeFlag != 0 );
                        if(isDarkTheme){
                            PbThemeManager.getInstance().changeTheme("Theme_Black");
                        }else{
                            PbThemeManager.getInstance().changeTheme("Theme_White");
                        }

                        getThemeSwitch(PbSelfSelectSettingMenuDrawer.this).setVisibility(View.GONE);
                    }else{
                        PbThemeManager.getInstance().changeSystemThemeMenu(false);
                        getThemeSwitch(PbSelfSelectSettingMenuDrawer.this).setVisibility(VISIBLE);
                    }
                    closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                }
            });
        }

        // The button order, white at 0 and black at 1, must match onThemeSelected and
        // refreshMenuItemUiTheme.
        themeSwitch = (PbHqDrawerMenuItemSwitch) findViewById(R.id.pb_menu_theme);
        themeSwitch.setButtonText(context.getString(R.string.IDS_Theme_White), context.getString(R.string.IDS_Theme_Black));
        themeSwitch.setOnRadioButtonCheckedListener((index)->onThemeSelected(index));


        menuItemText = findViewById(R.id.pb_menu_elder_setting);
        refreshElderSettingItem();
        menuItemText.setOnClickListener((view)->onElderSettingClick(view));

        // This must come after both systemThemeToggle and themeSwitch are assigned, because
        // refreshSystemMenuUiTheme uses both.
        refreshSystemMenuUiTheme();
        refreshMenuItemUiTheme();

        menuItemText = findViewById(R.id.pb_menu_alert_setting);
        menuItemText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbSelfSelectSettingMenuDrawer.closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                PbSelfSelectSettingMenuDrawer.openActivityFromDrawer(PbSelfSelectSettingMenuDrawer.this, PbAlertSettingActivity.class);
            }
        });

        final RelativeLayout rl_yszc = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_privacy_policy);
        rl_yszc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbSelfSelectSettingMenuDrawer.closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                Intent intent = new Intent();
                // Unlike the data rows, the policy pages use PBPAGE_ID_H5_NATIVE and carry no
                // "pageId" extra.
                intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl"));
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, (Activity) PbSelfSelectSettingMenuDrawer.getDrawerContext(PbSelfSelectSettingMenuDrawer.this), intent, false));

            }
        });
        final RelativeLayout rl_yhxy = (PbHqDrawerMenuItemText) findViewById(R.id.pb_menu_user_protocol);
        rl_yhxy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PbSelfSelectSettingMenuDrawer.closeMenuDrawer(PbSelfSelectSettingMenuDrawer.this);
                Intent intent = new Intent();
                intent.putExtra("url", PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl"));
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, (Activity) PbSelfSelectSettingMenuDrawer.getDrawerContext(PbSelfSelectSettingMenuDrawer.this), intent, false));

            }
        });

        // The privacy and agreement rows are shown only when isNeedHideTrade() is true.
        if (PbGlobalData.getInstance().isNeedHideTrade()){
            rl_yszc.setVisibility(VISIBLE);
            rl_yhxy.setVisibility(VISIBLE);
        }else {
            rl_yszc.setVisibility(GONE);
            rl_yhxy.setVisibility(GONE);
        }
    }

    @Override
    public void onThemeChanged(){
        // After the views are re-themed, the switch selection and the elder-mode text are
        // refreshed, because the theme may have been changed from outside this menu.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        refreshMenuItemUiTheme();
        refreshElderSettingItem();
    }

    public void refreshElderSettingItem() {
        PbHqDrawerMenuItemText menuItemText = findViewById(R.id.pb_menu_elder_setting);
        boolean isElder = PbThemeManager.getInstance().isElderStyle();
        // The text is "已开启" when elder style is on and "未开启" when it is off.
        String elderMode = isElder ? "已开启" : "未开启";
        menuItemText.setOptionText(elderMode);
    }

    public void refreshMenuItemUiTheme(){
        if (themeSwitch != null){
            // Only an exact "Theme_White" selects index 0. Every other theme id selects index 1.
            if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())){
                themeSwitch.setSelection(0);
            }else {
                themeSwitch.setSelection(1);
            }
        }
    }

    public void refreshSystemMenuUiTheme(){
        // When system following is on, the switch is hidden and the toggle is checked. When it is
        // off, the toggle is unchecked and the switch is shown.
        if(PbThemeManager.getInstance().getSystemThemeFlag()){
            themeSwitch.setVisibility(GONE);
            systemThemeToggle.setCheck(true);
        }else{
            systemThemeToggle.setCheck(false);
            themeSwitch.setVisibility(VISIBLE);
        }
    }

    public void setOnSelfEditListener(OnSelfEditListener selfEditListener) {
        this.selfEditListener = selfEditListener;
    }

    public void setOnHideTitleListener(OnSelfEditListener listener){
        this.hideTitleListener = listener;
    }

    /**
     * This and the helpers below let the anonymous listeners in initView reach this instance's
     * private members.
     */
    public static void closeMenuDrawer(PbSelfSelectSettingMenuDrawer drawer){
        drawer.closeDrawer();
    }

    public static Context getDrawerContext(PbSelfSelectSettingMenuDrawer menu){
        return menu.context;
    }

    public static void openActivityFromDrawer(PbSelfSelectSettingMenuDrawer menu, Class activity){
        menu.openActivity(activity);
    }

    public static PbHqDrawerMenuItemSwitch getThemeSwitch(PbSelfSelectSettingMenuDrawer menu){
        return menu.themeSwitch;
    }
}
