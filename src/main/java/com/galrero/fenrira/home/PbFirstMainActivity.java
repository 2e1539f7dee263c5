/*
 * Hosts the app's main screen. It builds the bottom navigation menu, places the bottom panel and
 * the side drawer, picks the starting page, and routes back presses, touches, permission results
 * and activity results. onPreCreated runs setup in a fixed order: it inflates the layout,
 * initNavMenu fills mNavMenuList and registers a navigator model, initData may replace
 * mCurrentPageID from the launching Intent, and initView builds the bottom panel according to
 * sdkType. The drawer, notices, shared links, theme colours, launch-time queries and the location
 * permission request follow. The bottom panel reports taps back through onBottomPanelClick, which
 * the base class handles unless the tab is the exit tab.
 */
package com.galrero.fenrira.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.utils.PbDeviceIDUtil;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbBottomMenuPanel;
import com.galrero.fenrira.customui.PbHomeMenuDrawer;
import com.galrero.fenrira.hq.PbHQFragmentLoader;
import com.galrero.fenrira.hq.PbQiHuoFragment;
import com.galrero.fenrira.hq.PbWoDeHangQingFragment;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.fenrira.utils.PbSchemeUtils;
import com.galrero.fenrira.utils.PermissionApplyHelper;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.fenrira.ytz.PbYTZNotificationManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZQueryMsgForceOnAppLaunchManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZQueryWebOnAppLaunchManager;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * Also listens for theme changes, so the drawer, the bottom panel background and the status bar
 * can be recoloured together in onThemeChanged.
 */
public class PbFirstMainActivity extends PbBaseMainActivity implements PbOnThemeChangedListener {
    private final static String logTag = "PbFirstMainActivity首页";
    private PbHomeMenuDrawer homeMenuDrawer;
    public DrawerLayout mDrawerlayout;
    public FrameLayout mMenuLayout;
    /**
     * Public hook that dispatchTouchEvent calls with every touch event before touchListener and
     * before normal dispatch; the boolean it returns is ignored.
     */
    public MyOnTouchListener mainTouchListener;

    /**
     * Read from PbSdkData in initData. An empty value, "1" or "2" shows the bottom panel in
     * initView, and any other value hides it.
     */
    private String sdkType = "";

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press after launch always shows the hint instead of exiting.
     */
    private long lastBackPressTime;

    /**
     * Fills mNavMenuList from the level-0 app navigator, or from five built-in tabs when that
     * yields nothing. It then picks the default tab, registers the menu with
     * PbMainNavgatorManager, and creates hqLoader for the market page.
     */
    private void initNavMenu() {
        //获取底部主菜单项
        mNavMenuList = new ArrayList<PbMainNavigatorItem>();
        PbMainNavigator pShortNavigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        if (pShortNavigator != null) {
            if (pShortNavigator.mNavigatorArray != null) {
                mNavMenuList.addAll(pShortNavigator.mNavigatorArray);
            }
        }

        // Both a missing navigator and an empty item array lead here. Each built-in tab uses jump
        // type 0 and local image resource names for its normal and selected states.
        if (mNavMenuList.isEmpty()) {
            PbMainNavigatorItem item = new PbMainNavigatorItem();
            item.mPageId = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
            item.mItemName = "首页";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_shouye_unselect";
            item.mImgSelected = "pb_tab_shouye_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
            item.mItemName = "自选";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_zixuan_unselect";
            item.mImgSelected = "pb_tab_zixuan_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = PbUIPageDef.PBPAGE_ID_HQ;
            item.mItemName = "行情";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_hangqing_unselect";
            item.mImgSelected = "pb_tab_hangqing_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
            item.mItemName = "交易";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_jiaoyi_unselect";
            item.mImgSelected = "pb_tab_jiaoyi_select";
            mNavMenuList.add(item);

            item = new PbMainNavigatorItem();
            item.mPageId = PbUIPageDef.PBPAGE_ID_MINE;
            item.mItemName = "我的";
            item.mJumpType = 0;
            item.mImgNormal = "pb_tab_myself_unselect";
            item.mImgSelected = "pb_tab_myself_select";
            mNavMenuList.add(item);
        }

        // Taken after the fallback, so the loader loop below also covers the built-in tabs.
        int size = mNavMenuList.size();
        //获取默认选中的页面ID
        if (pShortNavigator != null) {
            // An out-of-range default takes its page ID from the first tab instead, for example 7
            // with five tabs, or any negative value.
            int pageIndex = pShortNavigator.mDefaultItem;
            if (pageIndex < 0 || pageIndex >= mNavMenuList.size()) {
                mDefaultItemIndex = 1;
                mCurrentPageID = mNavMenuList.get(0).mPageId;
            } else {
                mDefaultItemIndex = pageIndex;
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            }
        } else {
            mDefaultItemIndex = 1;
            mCurrentPageID = mNavMenuList.get(0).mPageId;
        }

        // If every tab is the second-navigator page, the loop finds nothing and both values stay
        // as they were.
        if (mCurrentPageID == PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR) {//默认页不能为600002页面，改用第一个其他页面
            for (int n = 0; n < mNavMenuList.size(); n++) {
                if (mNavMenuList.get(n).mPageId != PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR) {
                    mDefaultItemIndex = n;
                    mCurrentPageID = mNavMenuList.get(n).mPageId;
                    break;
                }
            }
        }

        // Registering the model lets PbMainNavgatorManager choose the first-choice item.
        // mCurrentPageID is then read from that item, which overrides the choice made above.
        PbMainNavigatorModel model = new PbMainNavigatorModel();
        model.mDefaultItemIndex = mDefaultItemIndex;
        model.mLevel = 0;
        model.setNavMenuList(mNavMenuList);
        PbMainNavgatorManager.getInstance().mNavigatorModelList.add(model);

        PbMainNavigatorItem item = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem();
        mCurrentPageID = item.mPageId;

        // Only the first PBPAGE_ID_HQ tab decides the loader. An mSupportZX of "1" or "2" is
        // passed to the loader as that number, with bindHqFragment as the callback. An empty value
        // or any other value uses mode 0 with bindHqFragmentDefault. bCreate then ends the loop.
        for (int i = 0; i < size; i++) {
            boolean bCreate = false;
            PbMainNavigatorItem navItem = mNavMenuList.get(i);
            if (navItem.mPageId == PbUIPageDef.PBPAGE_ID_HQ) {
                if (TextUtils.isEmpty(navItem.mSupportZX) || (!navItem.mSupportZX.equalsIgnoreCase("1") && !navItem.mSupportZX.equalsIgnoreCase("2"))) {
                    //不支持自选股
                    hqLoader = new PbHQFragmentLoader(R.id.flayout_content_main, fragment -> bindHqFragmentDefault(fragment), 0);
                    bCreate = true;
                } else {
                    hqLoader = new PbHQFragmentLoader(R.id.flayout_content_main, fragment -> bindHqFragment(fragment),
                            PbSTD.StringToInt(navItem.mSupportZX));
                    bCreate = true;
                }
            }
            if (bCreate) {
                break;
            }
        }

        // When no tab is a market tab, a mode-0 loader is still created, so hqLoader is non-null
        // after this method.
        if (hqLoader == null) {
            hqLoader = new PbHQFragmentLoader(R.id.flayout_content_main, fragment -> bindHqFragmentFallback(fragment), 0);
        }
    }

    /**
     * Replaces the starting page with the Intent's "pageId" extra. A missing extra reads as 0 and,
     * like any negative value, leaves mCurrentPageID unchanged.
     */
    private void applyIntentPageId(Intent intent) {
        if (intent == null) {
            return;
        }
        int pageID = intent.getIntExtra("pageId", 0);
        if (pageID <= 0) {
            return;
        }
        mCurrentPageID = pageID;
    }

    /**
     * Runs the three launch-time message queries only when checkMelvaDorSupport(-1, -1) is true or
     * yuntzmodule.cfg has content. prepareYTZ runs first. Its login flag is true unless the user
     * is a visitor without a token.
     */
    private void queryYtzOnLaunch() {
        boolean useYTM = PbGlobalData.getInstance().checkMelvaDorSupport(-1, -1);
        PbFileService pbFileService = new PbFileService(FenriRaApplication.getInstance());
        String yunTouZiConfig = pbFileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("yuntzmodule.cfg"));
        boolean haveYTZConfig = !TextUtils.isEmpty(yunTouZiConfig);
        if (useYTM || haveYTZConfig) {
            boolean isLogin = !PbRegisterManager.getInstance().isVisitorWithoutToken();
            PbRegisterManager.getInstance().prepareYTZ(isLogin);
            PbYTZQueryMsgOnAppLaunchManager.getInstance().queryMsgOnAppStart(PbFirstMainActivity.this, mOwner, mReceiver);
            PbYTZQueryMsgForceOnAppLaunchManager.getInstance().queryMsgOnAppStart(PbFirstMainActivity.this, mOwner, mReceiver);
            PbYTZQueryWebOnAppLaunchManager.getInstance().queryMsgOnAppStart(PbFirstMainActivity.this, mOwner, mReceiver);
        }
    }

    /**
     * sdkType is set here before initView reads it. An empty sdkType, a null Intent or type "1"
     * rebuilds the nav menu and returns without reading pageId. Type "2" rebuilds the menu and
     * then applies pageId. Any other type only applies pageId.
     */
    private void initData() {
        sdkType = PbSdkData.getInstance().getSdkType();
        Intent intent = getIntent();
        if (TextUtils.isEmpty(sdkType) || intent == null) {
            initNavMenu();
            return;
        }
        if (TextUtils.equals(sdkType, "1")) {
            initNavMenu();
            return;
        }
        if (TextUtils.equals(sdkType, "2")) {
            initNavMenu();
        }
        applyIntentPageId(intent);
    }

    /**
     * Looks up the main, bottom-panel and drawer views, which requires setContentView to have run.
     * It then decides from sdkType whether the bottom menu panel is shown.
     */
    private void initView() {

        LinearLayout llayout_main = (LinearLayout) findViewById(R.id.llayout_main);
        mllayout_bottompanel = (LinearLayout) findViewById(R.id.llayout_bottom_panel);
        mDrawerlayout = (DrawerLayout) findViewById(R.id.pb_home_drawer_layout);
        mMenuLayout = (FrameLayout) findViewById(R.id.pb_home_drawer_frag);

        RelativeLayout.LayoutParams mainlayoutParams = (RelativeLayout.LayoutParams) llayout_main.getLayoutParams();

        mPbBottomMenuPanel = new PbBottomMenuPanel(mContext, null, mNavMenuList);

        // Records the panel height after the first layout pass, when getHeight no longer returns
        // 0. The listener removes itself so the height is read only once. The removal method
        // changed at API 16, hence the version branch.
        mllayout_bottompanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    mllayout_bottompanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mllayout_bottompanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                bottomPanel_position_offset = mllayout_bottompanel.getHeight();
            }
        });

        if (TextUtils.equals(sdkType, "1") || TextUtils.equals(sdkType, "2") || TextUtils.isEmpty(sdkType)) {
            // The 45 dp bottom margin keeps the main content clear of the bottom panel that is
            // added below.
            mainlayoutParams.setMargins(0, 0, 0, PbDisplayUtils.dp2px(llayout_main.getContext(), 45));
            llayout_main.setLayoutParams(mainlayoutParams);
            RelativeLayout.LayoutParams bottomPanelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mllayout_bottompanel.setVisibility(View.VISIBLE);
            mllayout_bottompanel.addView(mPbBottomMenuPanel, bottomPanelLayoutParams);
            mPbBottomMenuPanel.setBottomCallback(this);

            // Type "2" highlights the tab for mCurrentPageID, which may have come from the Intent.
            // The other shown types pass 0 to defaultBtnChecked.
            if (TextUtils.equals(sdkType, "2")) {
                mPbBottomMenuPanel.defaultBtnChecked(mCurrentPageID);
            } else {
                mPbBottomMenuPanel.defaultBtnChecked(0);
            }

            mllayout_bottompanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        mllayout_bottompanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mllayout_bottompanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    bottomPanel_position_offset = mllayout_bottompanel.getHeight();
                }
            });
        } else {
            // Without the panel, the margin is removed so the content fills the screen.
            mainlayoutParams.setMargins(0, 0, 0, 0);
            llayout_main.setLayoutParams(mainlayoutParams);
            mllayout_bottompanel.setVisibility(View.GONE);
        }
    }


    /**
     * Holds a single extra listener and replaces any earlier one. Passing null removes it.
     */
    public void setTouchListener(MyOnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private MyOnTouchListener touchListener;

    public void closeSettingMenu() {
        if (mDrawerlayout != null) {
            mDrawerlayout.closeDrawers();
        }
    }

    /**
     * Both listeners see each event before normal dispatch but cannot consume it. Their results
     * are discarded and the result of super is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mainTouchListener != null) {
            mainTouchListener.onTouch(ev);
        }
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reads the base class's static CURRENT_PAGE, which is shared by every instance rather than
     * held per activity.
     */
    public int getCurrentPage() {
        return CURRENT_PAGE;
    }

    /**
     * Creates a new drawer view on each call and keeps it in homeMenuDrawer, so onResume and
     * onThemeChanged can refresh it.
     */
    public View getDrawerView() {
        homeMenuDrawer = new PbHomeMenuDrawer(this, mDrawerlayout, null);
        return homeMenuDrawer;
    }

    /**
     * Treats the second-to-last tab as the trade page; with the five built-in tabs that is index
     * 3, PBPAGE_ID_TRADE_HOMEPAGE. With two or fewer tabs it does nothing. The login-refresh flags
     * are cleared first in every case.
     */
    public void gotoTradePage() {
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        PbJYDataManager.getInstance().resetGotoLoginType();
        if (this.mPbBottomMenuPanel != null) {
            if (this.mNavMenuList != null && this.mNavMenuList.size() > 2) {
                this.mPbBottomMenuPanel.setBtnChecked(this.mNavMenuList.get(this.mNavMenuList.size() - 2).mPageId);
                onBottomPanelClick(this.mNavMenuList.get(this.mNavMenuList.size() - 2));
            }
        }

    }

    /**
     * Both the plain mine page and its status-bar variant count as the settings page.
     */
    public boolean isSettingPage() {
        return (PbBaseMainActivity.CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_MINE
                || PbBaseMainActivity.CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_MINE_STATEBAR);
    }

    /**
     * Only the status-bar variant of the home page counts here.
     */
    public boolean isHomePage() {
        return PbBaseMainActivity.CURRENT_PAGE == PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recolours the drawer's menu items each time the screen resumes, so they follow the
        // current theme.
        if (homeMenuDrawer != null) {
            homeMenuDrawer.refreshMenuItemUiTheme();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, so that getIntent in the notice and share handlers returns
        // this new Intent and not the launch one.
        setIntent(intent);
        Log.d("onTextMessage", "PbFirstMainActivity onNewIntent: ");
        PbYTZNotificationManager.processYunNotice(this, getIntent());
        PbSchemeUtils.processShare(this, getIntent());
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initView and initDrawerMenu look up views by ID.
        setContentView(R.layout.pb_activity_main);
        // In modular mode, startup loading is marked finished once the main layout exists.
        if (PbSDKModular.getInstance().isModularBoolean()) {
            PbSDKModular.getInstance().isStartLoadingFinish = true;
        }
        // The nav menu must exist before initView builds the bottom panel from mNavMenuList.
        initNavMenu();
        initData();
        initView();
        initDrawerMenu();
        Log.d("onTextMessage", "PbFirstMainActivity onPreCreated: ");
        PbYTZNotificationManager.processYunNotice(this, getIntent());
        PbSchemeUtils.processShare(this, getIntent());
        getGotoPageInfo();
        initViewColors();
        queryYtzOnLaunch();

        requestLocationPermission();

        // UUID posting is limited to two specific JGID values.
        if ("1037".equals(PbGlobalData.getInstance().getJGID())
                || "1165".equals(PbGlobalData.getInstance().getJGID())) {
            PbDeviceIDUtil.postUUID();
        }

        overseasIP(this); // 海外ip 检测

        deviceRooted(this); // 设备是否被root
    }

    /**
     * Compared in onRequestPermissionsResult. Only results carrying this code can trigger the
     * open-settings dialog.
     */
    private final int permissionRequestCode = 1000;

    /**
     * Asks for fine and coarse location only when at least one is not granted and the setting
     * centre offers location. The callbacks are empty, so nothing here reacts to the outcome.
     */
    private void requestLocationPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean locationParmission = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(PbFirstMainActivity.this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                locationParmission = false;
                break;
            }
        }
        if (!locationParmission) {//没有授权
            if (!PbGlobalData.getInstance().hasLocationInSettingCenter()) {
                return;
            }
            PermissionApplyHelper.AfterPermission afterPermission = new PermissionApplyHelper.AfterPermission() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onNoGranted() {
                }

                @Override
                public void onCancel() {
                }
            };
            PermissionApplyHelper.applyPermissionWithDescribe(PbFirstMainActivity.this,
                    PbTradeConfigJson.getInstance().getLocationAlertMsg(),
                    "mainlocation", permissions, PbTradeConfigJson.getInstance().getLocationAlertMsg(), PbGlobalData.getInstance().isPermissionNeedAlert(), afterPermission);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open drawer without animation, since the activity is being torn down.
        if (mDrawerlayout != null && mMenuLayout != null) {
            if (mDrawerlayout.isDrawerOpen(mMenuLayout)) {
                mDrawerlayout.closeDrawer(mMenuLayout, false);
            }
        }
    }

    /**
     * Replaces the drawer frame's contents with a fresh PbHomeMenuDrawer. It does nothing when the
     * frame was not found.
     */
    public void initDrawerMenu() {
        if (mMenuLayout != null) {
            mMenuLayout.removeAllViews();
            View view = getDrawerView();
            mMenuLayout.addView(view);
            // Also passes a theme update to the frame itself when the frame implements the
            // listener.
            if (mMenuLayout instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) mMenuLayout).onThemeChanged();
            }
        }
    }

    /**
     * Opens the drawer attached at the end edge, which is the right side in left-to-right layouts.
     */
    public void openSettingMenu() {
        if (mDrawerlayout != null) {
            mDrawerlayout.openDrawer(Gravity.END);
        }
    }

    /**
     * The back key is always consumed. In modular mode it goes straight to onBackPressed.
     * Otherwise a second press within 2000 ms exits: presses at 10000 and 11500 ms exit, while
     * presses at 10000 and 12500 ms each show the hint. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PbSDKModular.getInstance().isModularBoolean()) {
                onBackPressed();
                return true;
            }
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
            } else {
                PbActivityStack.getInstance().AppExit(false);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Loader callback that makes the loaded market fragment both the current fragment and the
     * stored market fragment, so later calls such as onActivityResult see it.
     */
    private void bindHqFragment(Fragment hqFragment) {
        mCurrentFragment = hqFragment;
        mHQFragment = hqFragment;
    }

    @Override
    public void initViewColors() {
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_hq_connect_state,
                "c_1_4");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Shows the open-settings dialog when any permission under code 1000 was denied and alerts
        // are enabled. An empty result array, as on a cancelled request, counts as all granted.
        // super runs in every case.
        if (requestCode == permissionRequestCode && PbGlobalData.getInstance().isPermissionNeedAlert()) {
            // If request is cancelled, the result arrays are empty.
            boolean allGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (!allGranted) {
                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbFirstMainActivity.this,
                        true, PbTradeConfigJson.getInstance().getLocationAlertMsg());
            }
        }
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
    }


    /**
     * 触摸监听接口
     */
    public interface MyOnTouchListener {
        /**
         * The returned boolean is ignored by dispatchTouchEvent, so an implementation cannot stop
         * the event.
         */
        boolean onTouch(MotionEvent ev);
    }

    /**
     * Same binding as bindHqFragment, used when the market tab's mSupportZX is empty or is neither
     * "1" nor "2".
     */
    private void bindHqFragmentDefault(Fragment hqFragment) {
        mCurrentFragment = hqFragment;
        mHQFragment = hqFragment;
    }

    /**
     * Same binding again, used when no tab is a market tab.
     */
    private void bindHqFragmentFallback(Fragment hqFragment) {
        mCurrentFragment = hqFragment;
        mHQFragment = hqFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A PbH5ComNoNativeTitleFragment, PbWoDeHangQingFragment or PbQiHuoFragment as current
        // fragment receives the result, and super and the PbPayEgisManagerInterface proxy are
        // skipped.
        if (mCurrentFragment != null && mCurrentFragment instanceof PbH5ComNoNativeTitleFragment) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            return;
        } else if (mCurrentFragment != null && mCurrentFragment instanceof PbWoDeHangQingFragment
                || mCurrentFragment instanceof PbQiHuoFragment) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // All other results reach super and then the proxy, but only if the factory provides one.
        super.onActivityResult(requestCode, resultCode, data);
        PbPayEgisManagerInterface pPayEgisManagerInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbPayEgisManagerInterface.class);
        if (pPayEgisManagerInterface != null) {
            pPayEgisManagerInterface.onActivityResult(requestCode, resultCode, data, mBaseHandler, this);
        }
    }

    @Override
    public void onBottomPanelClick(PbMainNavigatorItem pItem) {
        // A tab with page ID -1 acts like the back key. It follows the same modular-mode and 2000
        // ms double-press rules and shares lastBackPressTime with onKeyDown, so a back key press
        // followed by this tab within 2000 ms also exits.
        if (pItem.mPageId == -1) {
            if (PbSDKModular.getInstance().isModularBoolean()) {
                onBackPressed();
                return;
            }
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
            } else {
                PbActivityStack.getInstance().AppExit(false);
            }
        } else {
            super.onBottomPanelClick(pItem);
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_MAIN);
    }

    @Override
    public void onThemeChanged() {
        // The instanceof check is false while no drawer exists yet, so the drawer step is skipped
        // before initDrawerMenu has run.
        if (homeMenuDrawer instanceof PbOnThemeChangedListener) {
            ((PbOnThemeChangedListener) homeMenuDrawer).onThemeChanged();
        }
        if (mPbBottomMenuPanel != null) {
            mPbBottomMenuPanel.updateBackgroundColor();
        }
        // The status bar and navigation bar colour is taken from the theme's default each time the
        // theme changes.
        setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
    }
}
