/*
 * Runs the browse-only main screen: a bottom tab panel above one content container, where only the
 * two home page IDs show a page (a cached PbReadOnlyHomeFragment) and every other tab shows a
 * dialog saying the function is unavailable in browse-only mode. onPreCreated sets the layout,
 * then loadNavMenuList fills mNavMenuList, which initView needs to build the panel.
 * getOrCreateFragment caches one fragment per page ID, and switchFragment hides the visible one
 * and adds or shows the next. mCurrentFragment and mCurrentPageID record what is shown and are
 * read again by onResume, onActivityResult and the click handler. Back from the panel (page ID -1)
 * or the back key exits only on a second press within 2000 ms, unless modular mode is on.
 */
package com.galrero.fenrira.home;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbBottomMenuPanel;
import com.galrero.fenrira.hq.PbQiHuoFragment;
import com.galrero.fenrira.hq.PbWoDeHangQingFragment;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbReadOnlyMainActivity extends PbBaseActivity implements PbBottomMenuPanel.BottomPanelCallback {

    private static final String TAG = "PbReadOnlyMainActivity";

    /**
     * Tab items for the bottom panel, filled by loadNavMenuList before initView hands the list to
     * PbBottomMenuPanel.
     */
    public ArrayList<PbMainNavigatorItem> mNavMenuList;
    /**
     * Holds the application context, not the activity; the bottom panel is built with it.
     */
    public Context mContext;
    public FragmentManager mFragmentMgr;

    /**
     * Time in ms of the last back press that showed the exit hint; a second press within 2000 ms
     * of it exits the app.
     */
    private long lastBackPressTime;
    public RelativeLayout mConnectStateLayout;
    public LinearLayout mllayout_bottompanel;
    public PbBottomMenuPanel mPbBottomMenuPanel;
    /**
     * Fragment now visible in flayout_content_main; while it is null, switchFragment adds the
     * target instead of hiding anything.
     */
    public Fragment mCurrentFragment = null;
    /**
     * One fragment instance per page ID, so returning to a tab reuses its earlier instance and
     * state.
     */
    public SparseArray<Fragment> fragmentsMap;
    public int mCurrentPageID = 0;  // 主界面底部当前选中的tabID
    public int mDefaultItemIndex = 0;   // 底部配置的默认选项
    /**
     * Bottom panel height in pixels, set once after the first layout pass; it stays 0 until then.
     */
    public int bottomPanel_position_offset = 0;

    /**
     * 将一个fragment对象add进容器，或者显示fragment对象
     * @param containerViewId
     * 容器id
     * @param fragment
     * Fragment对象
     * */
    private void addOrShowFragment(int containerViewId, Fragment fragment) {
        // Fetched lazily in case this runs before onPreCreated has set the manager.
        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        // The class name is the tag, so lookups by tag in removeFragment and switchFragment find
        // at most one fragment per class.
        String fragmentTag = fragment.getClass().getName();
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();

        // Showing an already added fragment instead of adding it again avoids the fragment
        // manager's "already added" exception.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerViewId, fragment, fragmentTag);
        }
        mCurrentFragment = fragment;
        // commit is asynchronous, which is why switchFragment flushes pending transactions before
        // testing isAdded.
        transaction.commit();
    }


    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_MAIN);
    }

    private void initView() {
        //初始化高度等
        mllayout_bottompanel = (LinearLayout) this.findViewById(R.id.llayout_bottom_panel);
        // Must run after loadNavMenuList, because the panel is built from mNavMenuList; button 0
        // is checked first and onResume later checks the button for mCurrentPageID.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mPbBottomMenuPanel = new PbBottomMenuPanel(mContext, null, mNavMenuList);
        mllayout_bottompanel.addView(mPbBottomMenuPanel, param);
        mPbBottomMenuPanel.setBottomCallback(this);

        mPbBottomMenuPanel.defaultBtnChecked(0);//默认选中第一个按钮

        // Height is still 0 before layout, so it is read in the first global layout callback and
        // the listener removes itself so it runs once.
        mllayout_bottompanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older versions need the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mllayout_bottompanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mllayout_bottompanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                bottomPanel_position_offset = mllayout_bottompanel.getHeight();
            }
        });
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Order matters: the layout must exist before initView looks up llayout_bottom_panel, and
        // the menu list before the panel is built.
        setContentView(R.layout.pb_activity_main);
        mContext = getApplicationContext();

        mFragmentMgr = getSupportFragmentManager();
        //初始化fragmentsMap
        fragmentsMap = new SparseArray<>();

        if(PbSDKModular.getInstance().isModularBoolean()){
            PbSDKModular.getInstance().isStartLoadingFinish = true;
        }

        loadNavMenuList();
        initView();
        initViewColors();
    }

    /**
     * Empty here, so no view colors are applied in this activity.
     */
    public void initViewColors() {

    }

    /**
     * 创建一个fragment对象并put进fragmentMap
     * @param fragmentID
     * id
     * @param fClass
     * 类类型
     *  @return fragment
     * */
    private Fragment getOrCreateFragment(int fragmentID,Class fClass){
        // Returns the cached instance if present; otherwise it builds one through the class's
        // public no-arg constructor and caches it. If that fails, or fClass is null with nothing
        // cached, null is returned and nothing is stored.
        Fragment fragment = fragmentsMap.get(fragmentID);
        if(fragment == null && fClass != null) {
            try {
                fragment = (Fragment) fClass.newInstance();
                fragmentsMap.put(fragmentID, fragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    /**
     * 移除一个fragment
     * 如果这个fragment存在的话，就将它remove掉
     * @param childFragment
     * Fragment对象
     * */
    private void removeFragment(Fragment childFragment) {
        // Null input is a no-op; the fragment is found by its class-name tag, not by identity, and
        // an empty transaction is still committed when no match exists.
        if (childFragment == null) {
            return;
        }
        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        String fragmentTag = childFragment.getClass().getName();

        PbLog.i(TAG, "removeFragment-->> " + fragmentTag);

        FragmentTransaction transaction = mFragmentMgr.beginTransaction();

        Fragment _fragment = mFragmentMgr.findFragmentByTag(fragmentTag);
        if (_fragment != null) {
            transaction.remove(_fragment);
        }
        transaction.commit();
    }

    /**
     * 隐藏from碎片，添加显示to碎片
     * @param from
     * Fragment对象
     * @param to
     * Fragment对象
     * @param bundle
     * bundle
     * */
    private void switchFragment(Fragment from, Fragment to, Bundle bundle) {
        // With nothing shown yet, the target is added or shown directly; the bundle is not applied
        // on this path.
        if (from == null) {
            addOrShowFragment(R.id.flayout_content_main, to);
            mCurrentFragment = to;
            PbLog.e(TAG, "mCurrentFragment = toFragment");
            return;
        }
        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();
        PbLog.d(TAG, "fromTag："+fromTag);
        PbLog.d(TAG, "toTag：  "+toTag);
        //如果已经是当前Fragment，则什么都不做
        if (from == to) {
            return;
        }
        // Extra entries are merged into the target's existing arguments rather than replacing
        // them.
        if (bundle != null && !bundle.isEmpty()) {
            to.getArguments().putAll(bundle);
        }
        FragmentTransaction transaction = mFragmentMgr.beginTransaction();
        try{
            // Flushing earlier commits makes isAdded and findFragmentByTag below reflect the real
            // state; any failure here is ignored.
            mFragmentMgr.executePendingTransactions();
        }catch(Exception e){

        }
        if (!to.isAdded()) {
            //避免一个Fragment多次add时抛出的异常
            Fragment _fragment = mFragmentMgr.findFragmentByTag(toTag);
            if (_fragment != null) {
                transaction.remove(_fragment);
            }
            // from is hidden, not removed, so its views and state survive for a later switch back.
            transaction.hide(from).add(R.id.flayout_content_main, to, toTag);
        } else {
            transaction.hide(from).show(to);
        }
        mCurrentFragment = to;
        transaction.commit();
    }

    @Override
    public void onBottomPanelClick(PbMainNavigatorItem mainNavItem) {
        // Home items switch to the cached home fragment; -1 acts as back; any other page ID leaves
        // mCurrentPageID unchanged, so the previous tab can be re-checked.
        switch (mainNavItem.mPageId) {
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE: {
                PbLog.e(TAG, "PbUIPageDef.PBPAGE_ID_HOMEPAGE");
                mCurrentPageID = mainNavItem.mPageId;
                PbBaseFragment next =
                        (PbReadOnlyHomeFragment) getOrCreateFragment(mCurrentPageID,PbReadOnlyHomeFragment.class);
                // Each home page ID gets its own cached instance, and the pager ID tells it which
                // variant it is.
                next.setPagerId(mainNavItem.mPageId);
                switchFragment(mCurrentFragment, next, null);
            }
            break;
            case -1:
            {
                if(PbSDKModular.getInstance().isModularBoolean()){
                    onBackPressed();
                    return;
                }
                // Example: with lastBackPressTime 0, a press at 10000 ms shows the hint and stores
                // 10000; a press at 11500 ms (1500 apart) exits; a press at 12500 ms would instead
                // show the hint again.
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(this, PbSDKModular.getInstance().getHint(),
                        Toast.LENGTH_LONG).show();
                } else {
                    // APP退出
                    PbActivityStack.getInstance().AppExit(false);
                }
            }
            break;
            default:
            {
                new PbAlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg("仅浏览模式下无法使用该功能，请重启APP并同意隐私政策后再使用。")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                // Undoes the panel's selection of the tapped item by re-checking the tab that is
                // still shown.
                mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the current fragment for these fragment types; the early return keeps
        // super and the pay SDK proxy from also seeing them.
        if (mCurrentFragment != null && mCurrentFragment instanceof PbH5ComNoNativeTitleFragment) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // instanceof is false for null, so the PbQiHuoFragment test is safe without its own null
        // check.
        if ((mCurrentFragment != null && mCurrentFragment instanceof PbWoDeHangQingFragment) || mCurrentFragment instanceof PbQiHuoFragment) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        // The proxy is checked for null before use, so the result is skipped when no
        // implementation is returned.
        PbPayEgisManagerInterface mANY5PayEgisManager = PbThirdSDKProxyFactory.getInstance().getProxy(PbPayEgisManagerInterface.class);
        if(mANY5PayEgisManager != null){
            mANY5PayEgisManager.onActivityResult(requestCode, resultCode, data,mBaseHandler, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit rule as the -1 panel item; returning true consumes the back key, so the
        // default finish never runs here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(PbSDKModular.getInstance().isModularBoolean()){
                    onBackPressed();
                    return true;
                }
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(this, PbSDKModular.getInstance().getHint(),
                        Toast.LENGTH_LONG).show();
                } else { // APP退出
                    PbActivityStack.getInstance().AppExit(false);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent, since this activity is reused rather than
        // recreated.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the panel and status bar with mCurrentPageID, then re-shows its fragment; on
        // the first resume mCurrentFragment is null, so the home fragment is added. Any non-home
        // page ID shows the browse-only dialog on every resume.
        mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
        updateStatusBarStyle();
        switch (mCurrentPageID){
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR:
            {
                PbBaseFragment next =
                        (PbReadOnlyHomeFragment) getOrCreateFragment(mCurrentPageID,PbReadOnlyHomeFragment.class);
                next.setPagerId(PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR);
                switchFragment(mCurrentFragment, next, null);
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE:
            {
                PbBaseFragment next =
                        (PbReadOnlyHomeFragment) getOrCreateFragment(mCurrentPageID,PbReadOnlyHomeFragment.class);
                next.setPagerId(PbUIPageDef.PBPAGE_ID_HOMEPAGE);
                switchFragment(mCurrentFragment, next, null);
            }
            break;
            default:
            {
                new PbAlertDialog(this).builder()
                        .setTitle("提示")
                        .setMsg("仅浏览模式下无法使用该功能，请重启APP并同意隐私政策后再使用。")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
            }
            break;
        }
    }

    /**
     * 加载菜单数据
     */
    private void loadNavMenuList(){
        // Builds the level-0 tabs, from the global navigator or else five built-in tabs, then
        // picks a default index and page, registers a model with PbMainNavgatorManager, and
        // finally takes the page from the manager.
        mNavMenuList = new ArrayList<>();
        PbMainNavigator _navigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);  //一级导航
        if(_navigator != null && _navigator.mNavigatorArray != null) {
            mNavMenuList.addAll(_navigator.mNavigatorArray);
        }

        if(mNavMenuList.isEmpty()){//如果为空则加入默认导航
            PbMainNavigatorItem homeNavigator = new PbMainNavigatorItem();
            homeNavigator.mPageId = PbUIPageDef.PBPAGE_ID_HOMEPAGE;
            homeNavigator.mItemName = "首页";
            homeNavigator.mJumpType = 0;
            homeNavigator.mImgNormal = "pb_tab_shouye_unselect";
            homeNavigator.mImgSelected = "pb_tab_shouye_select";
            mNavMenuList.add(homeNavigator);

            PbMainNavigatorItem selfSecurityNavigator = new PbMainNavigatorItem();
            selfSecurityNavigator.mPageId = PbUIPageDef.PBPAGE_ID_SELFSTOCK;
            selfSecurityNavigator.mItemName = "自选";
            selfSecurityNavigator.mJumpType = 0;
            selfSecurityNavigator.mImgNormal = "pb_tab_zixuan_unselect";
            selfSecurityNavigator.mImgSelected = "pb_tab_zixuan_select";
            mNavMenuList.add(selfSecurityNavigator);

            PbMainNavigatorItem quoteNavigator = new PbMainNavigatorItem();
            quoteNavigator.mPageId = PbUIPageDef.PBPAGE_ID_HQ;
            quoteNavigator.mItemName = "行情";
            quoteNavigator.mJumpType = 0;
            quoteNavigator.mImgNormal = "pb_tab_hangqing_unselect";
            quoteNavigator.mImgSelected = "pb_tab_hangqing_select";
            mNavMenuList.add(quoteNavigator);

            PbMainNavigatorItem tradeNavigator = new PbMainNavigatorItem();
            tradeNavigator.mPageId = PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE;
            tradeNavigator.mItemName = "交易";
            tradeNavigator.mJumpType = 0;
            tradeNavigator.mImgNormal = "pb_tab_jiaoyi_unselect";
            tradeNavigator.mImgSelected = "pb_tab_jiaoyi_select";
            mNavMenuList.add(tradeNavigator);

            PbMainNavigatorItem myNavigator = new PbMainNavigatorItem();
            myNavigator.mPageId = PbUIPageDef.PBPAGE_ID_MINE;
            myNavigator.mItemName = "我的";
            myNavigator.mJumpType = 0;
            myNavigator.mImgNormal = "pb_tab_myself_unselect";
            myNavigator.mImgSelected = "pb_tab_myself_select";
            mNavMenuList.add(myNavigator);
        }

        //默认选项
        if(_navigator != null){
            // A configured index inside the list is used; otherwise the index becomes 1 while the
            // page comes from item 0. Example: mDefaultItem 3 of 5 items gives index 3;
            // mDefaultItem 7 gives index 1 and item 0's page.
            if(_navigator.mDefaultItem >=0 && _navigator.mDefaultItem < mNavMenuList.size()) {
                mDefaultItemIndex = _navigator.mDefaultItem;
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            }else{
                mDefaultItemIndex = 1;
                mCurrentPageID = mNavMenuList.get(0).mPageId;
            }
        }else{
            mDefaultItemIndex = 1;
            mCurrentPageID = mNavMenuList.get(0).mPageId;
        }

        // If every item is PBPAGE_ID_SECOND_NAVIGATOR, the loop finds none and the earlier choice
        // stays.
        if(mCurrentPageID == PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR){//默认页面为600002时，改用第一个不是600002的导航项
            for(int i = 0; i < mNavMenuList.size(); i++){
                if(mNavMenuList.get(i).mPageId != PbUIPageDef.PBPAGE_ID_SECOND_NAVIGATOR){
                    mDefaultItemIndex = i;
                    mCurrentPageID = mNavMenuList.get(i).mPageId;
                    break;
                }
            }
        }

        PbMainNavigatorModel navigatorModel = new PbMainNavigatorModel();
        navigatorModel.mDefaultItemIndex = mDefaultItemIndex;
        navigatorModel.mLevel = 0;
        navigatorModel.setNavMenuList(mNavMenuList);
        // Each call appends another model to the manager's shared list.
        PbMainNavgatorManager.getInstance().mNavigatorModelList.add(navigatorModel);
        // Overwrites the page chosen above, so those earlier assignments only affect
        // mDefaultItemIndex stored in the model.
        mCurrentPageID = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem().mPageId;
    }

    /**
     * 设置状态栏样式
     */
    private void updateStatusBarStyle() {
        // These four page IDs get a translucent status bar; every other page gets the theme's
        // default status bar color.
        switch (mCurrentPageID){
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_SHENWAN:
            case PbUIPageDef.PBPAGE_ID_HOMEPAGE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_MINE_STATEBAR:
            case PbUIPageDef.PBPAGE_ID_H5_TRADEHOME_CUSTOMER:{ //这些页面使用透明状态栏
                setTranslucentStatusBar();
            }
            break;
            default:{
                setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
            }
            break;
        }
    }
}
