/*
 * A side-drawer menu for the market screens. It inflates one layout into itself, then gives each
 * menu item a click or toggle handler that closes the enclosing DrawerLayout and opens a screen,
 * an H5 page through PbUIManager, or a theme change. Item visibility depends on the SDK type,
 * global flags and whether the host is the self-stock page (setSelfFragment). The host should call
 * onOpen each time the drawer opens so that the block count, the system-theme state and the elder
 * label are read again. Several handlers cast mContext to Activity, so the drawer must be created
 * with an Activity context.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.home.PbFirstMainActivity;
import com.galrero.fenrira.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.search.PbOpenToTheElderlyActivity;
import com.galrero.fenrira.selfstock.PbSelfStockEditActivity;
import com.galrero.fenrira.selfstock.PbSelfSyncActivity;
import com.galrero.fenrira.settings.PbAlertSettingActivity;
import com.galrero.fenrira.settings.PbMyTradeSettingActivity;
import com.galrero.fenrira.settings.PbQHBlockBreedsActivity;
import com.galrero.fenrira.settings.PbSystemSettingActivity;
import com.galrero.fenrira.settings.PbTitleSettingActivity;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbHqSettingMenuDrawer extends LinearLayout implements PbOnThemeChangedListener {
    public static final String TAG = PbHqSettingMenuDrawer.class.getSimpleName();

    public Context mContext;
    /**
     * Text rows are found once in initView and kept so that setView and the refresh methods can
     * change their visibility and labels later.
     */
    private PbHqDrawerMenuItemText inventoryItem, capitalFlowItem, tradePageItem, systemSettingItem, tradeSettingItem, myHqSettingItem, titleSettingItem, alertItem,blockBreedsItem;
    private PbHqDrawerMenuItemText alertSettingItem, selfEditItem, selfSyncItem;
    private PbHqDrawerMenuItemToggle systemThemeToggle;
    private PbHqDrawerMenuItemToggle hideTitleToggle;
    private PbHqDrawerMenuItemSwitch themeSwitch;

    private View rootView;

    /**
     * Main-looper handler, created in initView, used to delay closing the drawer after a theme
     * pick.
     */
    private Handler mainHandler;
    /**
     * Chooses which item set setView shows; it stays false until setSelfFragment is called.
     */
    private boolean selfFragment = false;

    /**
     * Both listeners are optional (null until set) and are null-checked before use; they receive
     * no arguments, so the host must read any toggle state itself.
     */
    private OnSelfEditListener selfEditListener;
    private OnSelfEditListener hideTitleListener;

    public PbHqSettingMenuDrawer(Context context) {
        this(context, null);
    }

    public PbHqSettingMenuDrawer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Called from the constructor, so every field is assigned before the host can call setView,
     * onOpen or onThemeChanged.
     */
    public void initView(Context context) {
        mContext = context;
        // With attachToRoot true, inflate returns this drawer itself, so rootView is this view and
        // the later cast to ViewGroup holds.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu, this, true);
        PbLog.d(TAG, "initView: getContext()" + getContext().equals(context));

        boolean isHqSupport=PbGlobalData.getInstance().isHQSupport("8");
        inventoryItem = findViewById(R.id.pb_menu_kccd);
        inventoryItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu(PbHqSettingMenuDrawer.this);
                // Resolves the relative page path through PbConfManager and passes the result,
                // together with the H5 page id, to PbUIManager; the cast to Activity throws
                // ClassCastException if mContext is not an Activity.
                String url = PbConfManager.getInstance().getValidUrl("web1/modules/dataCenter/index.html#/Inventory");
                Intent intent = new Intent();
                intent.putExtra("pageId",PbUIPageDef.PBPAGE_ID_H5);
                intent.putExtra("url", url);
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5,(Activity) mContext,intent,false));
            }
        });

        capitalFlowItem = findViewById(R.id.pb_menu_zjlx);
        capitalFlowItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu(PbHqSettingMenuDrawer.this);
                String url = PbConfManager.getInstance().getValidUrl("web1/modules/mrkHot/index.html");
                Intent intent = new Intent();
                intent.putExtra("pageId",PbUIPageDef.PBPAGE_ID_H5);
                intent.putExtra("url", url);
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5,(Activity) mContext,intent,false));
            }
        });
        if (!isHqSupport){
            inventoryItem.setVisibility(GONE);
            capitalFlowItem.setVisibility(GONE);
        }else {
            inventoryItem.setVisibility(GONE);
            capitalFlowItem.setVisibility(GONE);
        }

        tradePageItem = findViewById(R.id.pb_home_slide_menu_zhsy);
        tradePageItem.setOnClickListener(view -> {
            onOpenTradeClick(view);
        });

        // The trade-page entry is hidden when the SDK type is exactly "3"; setView can change this
        // again later.
        if (TextUtils.equals(PbSdkData.getInstance().getSdkType(), "3")) {
            tradePageItem.setVisibility(GONE);
        }
        systemSettingItem = findViewById(R.id.pb_home_slide_menu_system_setting);
        systemSettingItem.setOnClickListener(view -> {
            onSystemSettingClick(view);
        });
        tradeSettingItem = findViewById(R.id.pb_home_slide_menu_trade_setting);
        tradeSettingItem.setOnClickListener(view -> {
            onTradeSettingClick(view);
        });
        myHqSettingItem = findViewById(R.id.pb_menu_my_hq_setting);
        myHqSettingItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu(PbHqSettingMenuDrawer.this);
                startActivityFrom(PbHqSettingMenuDrawer.this, PbMyHqHeadSettingActivity.class);
            }
        });

        // The header-setting row is shown only when the SDK type is null or empty.
        if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            myHqSettingItem.setVisibility(VISIBLE);
        } else {
            myHqSettingItem.setVisibility(GONE);
        }

        titleSettingItem = findViewById(R.id.pb_menu_title_setting);
        titleSettingItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu(PbHqSettingMenuDrawer.this);
                startActivityFrom(PbHqSettingMenuDrawer.this, PbTitleSettingActivity.class);
            }
        });

        alertItem = findViewById(R.id.pb_menu_yujing);
        alertItem.setOnClickListener(view -> {
            onAlertItemClick(view);
        });
        if (!PbGlobalData.getInstance().checkAlertTradeSupport(-1, -1)) {
            alertItem.setVisibility(GONE);
        } else {
            alertItem.setVisibility(VISIBLE);
        }
        blockBreedsItem = findViewById(R.id.pb_menu_pbpz);
        // findViewById returns null when the id is not in the inflated layout, so this row, like
        // the two toggles below, is optional and every use of it is null-checked.
        if (blockBreedsItem != null) {
            blockBreedsItem.setOnClickListener(view -> {
                onBlockBreedsClick(view);
            });
            int blockNum= PbQHBlockBreedsActivity.getBlockBreedNum();
            // The label embeds the current blocked count through %d. For example, a count of 3
            // puts 3 in the label. refreshBlockBreedsText repeats this step when the drawer opens.
            blockBreedsItem.setOptionText(String.format("已屏蔽%d个",blockNum));
        }
        systemThemeToggle = findViewById(R.id.pb_menu_self_system_theme);
        if (systemThemeToggle != null) {
            // Binds the toggle to the "MySettingConfig" store under the key
            // "pref_follow_system_theme", with false as the default.
            systemThemeToggle.setPrefAttrs("MySettingConfig",
                    "pref_follow_system_theme", false);
            systemThemeToggle.setOnCheckedListener(new PbHqDrawerMenuItemToggle.OnToggleCheckedListener() {
                @Override
                public void afterCheck(boolean isCheck) {
                    if (isCheck) {
                        PbThemeManager.getInstance().changeSystemThemeMenu(true);
                        final Configuration cf = context.getResources().getConfiguration();
                        // Picks out the night bit of uiMode. For example, 0x21 & 0x20 = 0x20 means
                        // night, so "Theme_Black" is used, while 0x11 & 0x20 = 0 gives
                        // "Theme_White".
                        final int flag = cf.uiMode & Configuration.UI_MODE_NIGHT_YES;
                        final boolean isNightMode = flag != 0;
                        if (isNightMode) {
                            PbThemeManager.getInstance().changeTheme("Theme_Black");
                        } else {
                            PbThemeManager.getInstance().changeTheme("Theme_White");
                        }
                        // While the system theme is followed, the manual white/black switch is
                        // hidden; unchecking the toggle shows it again. Both branches then close
                        // the drawer.
                        PbHqSettingMenuDrawer.getThemeSwitch(PbHqSettingMenuDrawer.this).setVisibility(GONE);
                    } else {
                        PbThemeManager.getInstance().changeSystemThemeMenu(false);
                        PbHqSettingMenuDrawer.getThemeSwitch(PbHqSettingMenuDrawer.this).setVisibility(VISIBLE);
                    }
                    closeMenu(PbHqSettingMenuDrawer.this);
                }
            });
        }
        themeSwitch = findViewById(R.id.pb_menu_theme);
        // The white label is placed first and the black label second, matching pos 0 and pos 1 in
        // onThemeSwitchChanged and refreshMenuItemUiTheme.
        themeSwitch.setButtonText(mContext.getString(R.string.IDS_Theme_White), mContext.getString(R.string.IDS_Theme_Black));
        mainHandler = new Handler(Looper.getMainLooper());
        themeSwitch.setOnRadioButtonCheckedListener(pos -> {
            onThemeSwitchChanged(pos);
        });

        // Must run after themeSwitch is assigned, because refreshSystemThemeState and
        // refreshMenuItemUiTheme use it without checking for null.
        refreshSystemThemeState();

        refreshMenuItemUiTheme();

        initElderSetting();

        alertSettingItem = findViewById(R.id.pb_menu_alert_setting);
        alertSettingItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu(PbHqSettingMenuDrawer.this);
                startActivityFrom(PbHqSettingMenuDrawer.this, PbAlertSettingActivity.class);
            }
        });

        selfEditItem = findViewById(R.id.pb_menu_self_edit);
        selfEditItem.setOnClickListener(view -> {
            onSelfEditClick(view);
        });

        selfSyncItem = findViewById(R.id.pb_menu_self_sync);
        selfSyncItem.setOnClickListener(view -> {
            onSelfSyncClick(view);
        });

        hideTitleToggle = findViewById(R.id.pb_menu_self_hide_title);
        if (hideTitleToggle != null) {
            // Binds the hide-title toggle to the same "MySettingConfig" store under its own key,
            // with false as the default.
            hideTitleToggle.setPrefAttrs("MySettingConfig",
                    "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE", false);
            hideTitleToggle.setOnCheckedListener(checked -> {
                onHideTitleToggled(checked);
            });
        }
        PbHqDrawerMenuItemText privacyPolicyItem = findViewById(R.id.pb_menu_privacy_policy);
        privacyPolicyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu(PbHqSettingMenuDrawer.this);
                Intent intent = new Intent();
                // The URL comes from the privacy data field "privacyPolicyUrl". This page and the
                // user agreement open with PBPAGE_ID_H5_NATIVE and no "pageId" extra, unlike the
                // H5 items above.
                String url = PbGlobalData.getInstance().readFieldFromPrivacy("privacyPolicyUrl");
                intent.putExtra("url", url);
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, (Activity) mContext, intent, false));
            }
        });
        PbHqDrawerMenuItemText userProtocolItem = findViewById(R.id.pb_menu_user_protocol);
        userProtocolItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu(PbHqSettingMenuDrawer.this);
                Intent intent = new Intent();
                String url = PbGlobalData.getInstance().readFieldFromPrivacy("userAgreementUrl");
                intent.putExtra("url", url);
                PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE, (Activity) mContext, intent, false));

            }
        });
        // The privacy-policy and user-agreement rows are shown only when isNeedHideTrade returns
        // true.
        if (PbGlobalData.getInstance().isNeedHideTrade()) {
            privacyPolicyItem.setVisibility(VISIBLE);
            userProtocolItem.setVisibility(VISIBLE);
        } else {
            privacyPolicyItem.setVisibility(GONE);
            userProtocolItem.setVisibility(GONE);
        }
    }

    /**
     * Runs both at init and in onOpen. Each call rewrites the option label from the current
     * elder-style flag and replaces the click listener.
     */
    private void initElderSetting() {
        PbHqDrawerMenuItemText elderSetting = findViewById(R.id.pb_menu_elder_setting);
        elderSetting.setOptionText(PbThemeManager.getInstance().isElderStyle() ? "已开启" : "未开启");
        elderSetting.setOnClickListener(view -> {
            onElderSettingClick(view);
        });
    }

    private void onElderSettingClick(View v){
        closeDrawer();
        startActivity(PbOpenToTheElderlyActivity.class);
    }

    /**
     * Opens the register page when alerts are not enabled, and the alert list otherwise.
     */
    public void onAlertClick() {
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
        } else {
            PbYTZUtils.startAlertListActivity(mContext);
        }
    }

    /**
     * Keeps the toggle and the manual switch in step with the stored system-theme flag. When the
     * flag is off, the switch is shown only when the SDK type is null or empty.
     */
    private void refreshSystemThemeState() {
        boolean isSystemThemeOn = PbThemeManager.getInstance().getSystemThemeFlag();
        if (isSystemThemeOn) {
            themeSwitch.setVisibility(GONE);
            if (systemThemeToggle != null) systemThemeToggle.setCheck(true);
        } else {
            if (systemThemeToggle != null) systemThemeToggle.setCheck(false);
            if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
                themeSwitch.setVisibility(VISIBLE);
            } else {
                themeSwitch.setVisibility(GONE);
            }
        }
    }

    /**
     * Only a PbFirstMainActivity host can switch to its trade page; any other Activity host gets
     * no action, and a non-Activity context throws ClassCastException at the cast.
     */
    private void openTradePage() {
        Activity activity = (Activity) mContext;
        if (activity != null && activity instanceof PbFirstMainActivity) {
            ((PbFirstMainActivity) activity).gotoTradePage();
        }
    }
    /**
     * Static forwarders let the anonymous listeners call the private instance methods; a null
     * drawer argument throws NullPointerException.
     */
    public static void closeMenu(PbHqSettingMenuDrawer menuDrawer) {
        menuDrawer.closeDrawer();
    }

    public static void startActivityFrom(PbHqSettingMenuDrawer menuDrawer, Class actClass) {
        menuDrawer.startActivity(actClass);
    }

    public static PbHqDrawerMenuItemSwitch getThemeSwitch(PbHqSettingMenuDrawer menuDrawer) {
        return menuDrawer.themeSwitch;
    }

    /**
     * Does nothing unless the direct parent is a DrawerLayout, so the drawer can also sit in other
     * containers.
     */
    private void closeDrawer() {
        if (getParent() instanceof DrawerLayout) {
            ((DrawerLayout) getParent()).closeDrawer(this);
        }
    }

    /**
     * Starts an explicit intent from mContext with no extra flags.
     */
    private void startActivity(Class actClass) {
        Intent intent = new Intent(mContext, actClass);
        mContext.startActivity(intent);
    }

    private void onOpenTradeClick(View v){
        closeDrawer();
        openTradePage();
    }

    private void onSystemSettingClick(View v){
        closeDrawer();
        startActivity(PbSystemSettingActivity.class);
    }

    private void onTradeSettingClick(View v){
        closeDrawer();
        startActivity(PbMyTradeSettingActivity.class);
    }

    private void onAlertItemClick(View v){
        closeDrawer();
        onAlertClick();
    }

    /**
     * The result goes to the host Activity's onActivityResult under BLOCK_REQUEST_CODE, not to
     * this view. The new count is shown the next time onOpen runs refreshBlockBreedsText.
     */
    private void onBlockBreedsClick(View v){
        closeDrawer();
        ((Activity)mContext).startActivityForResult(new Intent(mContext,PbQHBlockBreedsActivity.class),PbQHBlockBreedsActivity.BLOCK_REQUEST_CODE);
    }

    /**
     * pos 0 selects "Theme_White" and any other pos selects "Theme_Black". The theme is changed
     * only when the current id differs, ignoring case, and the drawer closes 50 ms later on the
     * main looper.
     */
    private void onThemeSwitchChanged(int pos){
        String currentId = PbThemeManager.getInstance().getCurrentThemeId();
        PbLog.d(TAG, "currentId:" + currentId + ",pos=" + pos);
        if (pos==0){
            if (!"Theme_White".equalsIgnoreCase(currentId)) {
                PbThemeManager.getInstance().changeTheme("Theme_White");
            }
        }else {
            if (!"Theme_Black".equalsIgnoreCase(currentId)) {
                PbThemeManager.getInstance().changeTheme("Theme_Black");
            }
        }
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeMenu(PbHqSettingMenuDrawer.this);
                }
            }, 50);
        } else {
            closeDrawer();
        }
    }

    /**
     * The host listener is notified before the drawer closes and before the edit screen starts
     * with "go_group_contracts" set to true.
     */
    private void onSelfEditClick(View v){
        if (null!=selfEditListener){
            selfEditListener.onMenuClick();
        }
        closeDrawer();
        Intent intent = new Intent(mContext, PbSelfStockEditActivity.class);
        intent.putExtra("go_group_contracts",true);
        mContext.startActivity(intent);
    }

    private void onSelfSyncClick(View v){
        closeDrawer();
        startActivity(PbSelfSyncActivity.class);
    }

    /**
     * The toggle's new value is not passed on; the listener gets only onMenuClick.
     */
    private void onHideTitleToggled(boolean checked){
        if (null != hideTitleListener){
            hideTitleListener.onMenuClick();
        }
        closeDrawer();
    }

    private void refreshBlockBreedsText(){
        PbHqDrawerMenuItemText blockBreedsItem = findViewById(R.id.pb_menu_pbpz);
        if (blockBreedsItem != null) {
            int blockNum= PbQHBlockBreedsActivity.getBlockBreedNum();
            blockBreedsItem.setOptionText(String.format("已屏蔽%d个",blockNum));
        }
    }

    /**
     * Re-reads state that can change while the drawer is closed: the blocked count, the
     * system-theme flag and the elder-style flag.
     */
    public void onOpen(){
        refreshBlockBreedsText();
        refreshSystemThemeState();
        initElderSetting();
    }

    @Override
    public void onThemeChanged() {
        PbLog.d(TAG, "onThemeChanged: ");
        // Re-applies theme attributes to every child of the drawer, then re-syncs the switch
        // position, which these attributes do not cover.
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        refreshMenuItemUiTheme();
    }

    /**
     * Only an id exactly equal to "Theme_White" selects position 0; any other id, including null,
     * selects position 1.
     */
    public void refreshMenuItemUiTheme() {
        if (null != themeSwitch) {
            if ("Theme_White".equals(PbThemeManager.getInstance().getCurrentThemeId())) {
                themeSwitch.setSelection(0);
            } else {
                themeSwitch.setSelection(1);
            }
        }
    }

    public void setOnHideTitleListener(OnSelfEditListener hideTitleListener) {
        this.hideTitleListener = hideTitleListener;
    }

    public void setOnSelfEditListener(OnSelfEditListener selfEditListener) {
        this.selfEditListener = selfEditListener;
    }

    public interface OnSelfEditListener {
        void onMenuClick();
    }

    /**
     * Stores the flag and applies it at once through setView. It must be called after
     * construction, which is always true because initView runs in the constructor.
     */
    public void setSelfFragment(boolean isSelf){
        this.selfFragment = isSelf;
        setView();
    }

    /**
     * Overrides the visibility set in initView. With a null or empty SDK type, the self-stock page
     * shows the edit row instead of the trade and header rows. Any other SDK type hides all four
     * rows and the switch. The switch is made visible here whatever the system-theme flag is;
     * refreshSystemThemeState in onOpen hides it again while that flag is on.
     */
    public void setView() {
        if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            if(selfFragment){
                tradePageItem.setVisibility(GONE);
                myHqSettingItem.setVisibility(GONE);
                selfEditItem.setVisibility(VISIBLE);
                alertItem.setVisibility(GONE);
            }else {
                tradePageItem.setVisibility(VISIBLE);
                myHqSettingItem.setVisibility(VISIBLE);
                selfEditItem.setVisibility(GONE);
                alertItem.setVisibility(GONE);
            }
            themeSwitch.setVisibility(VISIBLE);

        } else {
            tradePageItem.setVisibility(GONE);
            myHqSettingItem.setVisibility(GONE);
            alertItem.setVisibility(GONE);
            selfEditItem.setVisibility(GONE);
            themeSwitch.setVisibility(GONE);
        }
    }
}
