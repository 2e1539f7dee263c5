/*
 * Hosts four analysis pages (VIX index, skew index, option screening, option strategy) in a tabbed
 * ViewPager and acts as the single receiver for market-data callbacks, theme changes and
 * visibility changes, passing each one on to the currently selected child page only. The
 * fragmentClasses, titles and page arrays are index-aligned: the tab position picks the class to
 * build, the tab label and the page id. Children are built lazily by reflection and cached, so the
 * adapter, the data callbacks and the hidden-state dispatch all share the same instances. The
 * selected tab is restored on resume, either from a one-shot request in PbGlobal or from a saved
 * preference, and a side drawer menu is rebuilt whenever the view is created.
 */
package com.galrero.fenrira.fenxi;

import app.hq.callback.ReferenceMessageSender;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbGlobal;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHomeMenuDrawer;
import com.galrero.fenrira.fenxi.shaixuan.PbShaixuanFragment;
import com.galrero.fenrira.fenxi.strategy.PbStrategyFragment;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyViewpager;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbFenxiParentFragment extends PbBaseFragment implements PbOnThemeChangedListener, ReferenceHandlerInterface, View.OnClickListener {
    private View rootView;
    private TextView titleView;
    private ImageView backView;
    private RelativeLayout headLayout;
    /**
     * Index i here must match titles[i] and page[i]; adding a page means extending all three
     * arrays in the same order.
     */
    private final Class[] fragmentClasses = {PbVixIndexFragment.class, PbPianduIndexFragment.class, PbShaixuanFragment.class, PbStrategyFragment.class};
    /**
     * Sized from the static titles array, which is already initialised before this instance field
     * runs, so there is one cache slot per tab.
     */
    private final Fragment[] fragmentCache = new Fragment[titles.length];
    private TabLayout tabLayout;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Theme id last applied to this screen; applyThemeChange compares against it so a theme switch
     * is only applied once.
     */
    private String themeId;
    public static final String 期权筛选 = "期权筛选";
    public static final String[] titles = {"VIX指数", "偏度指数", "期权筛选", "期权策略"};
    /**
     * Page ids per tab, used by setInitPage to turn a requested page id from PbGlobal into a tab
     * index.
     */
    public static final Integer[] page = {PbUIPageDef.PBPAGE_ID_ANALYSE_VIX, PbUIPageDef.PBPAGE_ID_ANALYSE_PIANDU, PbUIPageDef.PBPAGE_ID_HQ_OPTION_SX, PbUIPageDef.PBPAGE_ID_ANALYSE_STRATEGY};
    public static final String pageId = "PageId";
    private ImageView drawerImage;
    /**
     * Last tab index chosen by the user or by setInitPage; onResume uses it to look up the cached
     * child without creating one.
     */
    private int selectedTab = 0;
    private PbHomeMenuDrawer menuDrawer;
    public DrawerLayout mDrawerlayout;
    public FrameLayout mMenuLayout;
    /**
     * 请求接口实例
     */
    public PbOptionRequestUtils mRequestUtils;

    /**
     * Does nothing unless the global theme id differs from themeId, then records the new id and
     * repaints the selected child before this fragment's own header, tabs and drawer.
     */
    private void applyThemeChange() {
        if (!PbThemeManager.getInstance().getCurrentThemeId().equals(themeId)) {
            themeId = PbThemeManager.getInstance().getCurrentThemeId();
            Fragment fragment = getFragment(tabLayout.getSelectedTabPosition());
            if (fragment != null && fragment instanceof PbOnThemeChangedListener) {
                ((PbOnThemeChangedListener) fragment).onThemeChanged();
            }
            onThemeChanged();
        }
    }

    private int getThemeColor(String ColorDefine) {
        return PbThemeManager.getInstance().getColorById(ColorDefine);
    }

    /**
     * Builds the child for a position on first request through its no-argument constructor and
     * caches it; if construction throws, the stack trace is printed and the slot stays empty, so
     * the next call tries again.
     */
    @NotNull
    private Fragment getFragment(int position) {
        if (fragmentCache[position] == null) {
            try {
                fragmentCache[position] = (Fragment) fragmentClasses[position].newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragmentCache[position];
    }

    /**
     * Colours are looked up by id on every call, so calling this again after a theme switch picks
     * up the new palette.
     */
    private void applyThemeColors() {
        titleView.setTextColor(getThemeColor("c_1_4"));
        titleView.setBackgroundColor(getThemeColor("c_2_1"));
        tabLayout.setBackgroundColor(getThemeColor("c_3_1"));
        tabLayout.setTabTextColors(getThemeColor("c_1_6"), getThemeColor("c_1_1"));
        headLayout.setBackgroundColor(getThemeColor("c_2_1"));
    }


    @Override
    public View initView() {
        rootView = View.inflate(mActivity, R.layout.pb_fenxi_fragement, null);
        titleView = (TextView)rootView.findViewById(R.id.pb_option_combine_activity_title);
        drawerImage = (ImageView) rootView.findViewById(R.id.pb_fenxi_drawer_ima);
        mDrawerlayout = (DrawerLayout) rootView.findViewById(R.id.pb_fenxi_drawer_layout);
        mMenuLayout = (FrameLayout) rootView.findViewById(R.id.pb_fenxi_drawer_frag);
        drawerImage.setOnClickListener(this);
        tabLayout = rootView.findViewById(R.id.pb_fenxi_pagerTitle);

        PbMyViewpager viewpager = rootView.findViewById(R.id.pb_fenxi_viewpager);
        // Keeping as many offscreen pages as there are tabs means every page, once created, stays
        // alive while the user swipes between tabs.
        viewpager.setOffscreenPageLimit(titles.length);
        headLayout = rootView.findViewById(R.id.pb_fenxi_fragment_head);
        backView = rootView.findViewById(R.id.img_public_head_left_back);
        // The back arrow is shown only when getVixBack is true and the SDK type is not "1";
        // INVISIBLE rather than GONE keeps the header layout unchanged.
        if(PbSdkData.getInstance().getVixBack() && !TextUtils.equals(PbSdkData.getInstance().getSdkType(),"1")){
            backView.setVisibility(View.VISIBLE);
        }else{
            backView.setVisibility(View.INVISIBLE);
        }

        backView.setOnClickListener(this);
        // The adapter reads from the same cache as the data callbacks, so the page the user sees
        // is the instance that receives data.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        viewpager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewpager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Finds the index of the selected tab by identity, which equals tab.getPosition()
                // for tabs attached to this TabLayout.
                for (int i = 0; i < tabLayout.getTabCount(); i++)
                {
                    if (tabLayout.getTabAt(i) == tab) {
                        selectedTab = i;

                        // The choice is remembered only when no SDK type is set; setInitPage reads
                        // the same key back under the same condition.
                        if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())){
                            PbPreferenceEngine.getInstance().saveInt("com.galrero.preference.application",
                                    "fenxitabselected", i); // 记录状态页面,供其他页面使用;
                        }
                    }
                }
                // The newly selected child is told it is visible right away, and the unselected
                // one is told it is hidden, so only one child acts as visible at a time.
                dispatchHiddenChanged(tab.getPosition(), false, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                dispatchHiddenChanged(tab.getPosition(), true, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        themeId = PbThemeManager.getInstance().getCurrentThemeId();

        // Registers this screen under the VIX page id and creates the handler that routes data
        // callbacks back to this fragment.
        mPagerId = page[0];
        mBaseHandler = new ReferencePbHandler(this);
        mRequestUtils = PbOptionRequestUtils.createWith(getActivity());
        applyThemeColors();
        // 设置我的菜单
        initDrawerMenu();

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown, the theme is refreshed before the child is notified, so the child never
        // repaints against a stale theme; when hidden, an open drawer is closed without animation.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            applyThemeChange(); // 优先处理全局主题改变
        } else {
            // 当前fragment隐藏，关闭打开的侧拉菜单
            if( mDrawerlayout != null && mMenuLayout != null && mDrawerlayout.isDrawerOpen(mMenuLayout))
            {
                mDrawerlayout.closeDrawer(mMenuLayout, false);
            }
        }
        // The selected child always mirrors this fragment's own hidden state.
        dispatchHiddenChanged(tabLayout.getSelectedTabPosition(),hidden,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab restore is posted with a delay, so it runs after the theme check and child
        // notification below.
        setInitPage();
        applyThemeChange();
        // Reads the cache directly so a child that was never built is not created here just to be
        // notified.
        Fragment fragment = fragmentCache[selectedTab];
        if (fragment != null) {
            if (!isHidden()) {
                // Uses the frequency-controlled path, which hands the notification to
                // PbFrequencyControlUtils as a delayed task.
                dispatchHiddenChanged(tabLayout.getSelectedTabPosition(), false, true);
            }
        }
        if (null != menuDrawer) {
            menuDrawer.refreshMenuItemUiTheme();
        }
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors(); // 刷新自己的主题
        //侧拉菜单
        if(menuDrawer instanceof PbOnThemeChangedListener){
            ((PbOnThemeChangedListener) menuDrawer).onThemeChanged();
        }
    }



    /**
     * Each data callback fetches the selected child through getFragment, which builds it if
     * needed, and forwards the call only if it implements ReferenceHandlerInterface; other
     * children get nothing.
     */
    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        Fragment fragment = getFragment(tabLayout.getSelectedTabPosition());
        //只实时通知当前的Fragment
        if (fragment instanceof ReferenceHandlerInterface) {
            ((ReferenceHandlerInterface) fragment).onDataAllReturn(nModuleId,nReqNo,nFunctionNo,nErrorcode,nReservid,jData);
        }
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        Fragment fragment = getFragment(tabLayout.getSelectedTabPosition());
        //只实时通知当前的Fragment
        if (fragment instanceof ReferenceHandlerInterface) {
            ((ReferenceHandlerInterface) fragment).onDataPush(nModuleId,nReqNo,nFunctionNo,nErrorcode,nReservid,jData);
        }
    }


    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
        Fragment fragment = getFragment(tabLayout.getSelectedTabPosition());
        //只实时通知当前的Fragment
        if (fragment instanceof ReferenceHandlerInterface) {
            ((ReferenceHandlerInterface) fragment).onDataCurStatus(nModuleId,nReqNo,nFunctionNo,nErrorcode,nStatus,jData);
        }
    }

    @Override
    public void onOtherMessage(int msgWhat, Bundle bundle) {
        Fragment fragment = getFragment(tabLayout.getSelectedTabPosition());
        //只实时通知当前的Fragment
        if (fragment instanceof ReferenceHandlerInterface) {
            ((ReferenceHandlerInterface) fragment).onOtherMessage(msgWhat,bundle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int viewId = v.getId();
        // The back arrow closes the whole host activity, not just this page.
        if (viewId == backView.getId()) {
            getActivity().finish();
        } else if (viewId == drawerImage.getId()) {
            openSettingMenu();
        }
    }

    // 通知子Fragment显示/隐藏状态
    private void notifyFragmentHidden(int index, boolean isHidden) {
        Fragment recentFragment = getFragment(index);
        recentFragment.onHiddenChanged(isHidden);
    }

    // 需要频率控制时延时通知
    private void dispatchHiddenChanged(int index, boolean isHidden, boolean need) {
        // With need set, the notification becomes a task with id 123 and delay value 500 given to
        // PbFrequencyControlUtils; otherwise the child is fetched, and created if needed, and
        // notified at once.
        if(need){
            int delay = 500;
            PbFrequencyControlUtils.MyTask myTask = new PbFrequencyControlUtils.MyTask(123, () -> notifyFragmentHidden(index, isHidden), delay);
            PbFrequencyControlUtils.getInstance().addTaskAtIntervals(myTask);
        }else{
            Fragment recentFragment = getFragment(index);
            recentFragment.onHiddenChanged(isHidden);
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Raw handler messages are handed to ReferenceMessageSender together with this fragment.
        ReferenceMessageSender.sendMessage(this, msg);
    }

    // 关闭侧拉菜单
    public void closeSettingMenu() {
        if (mDrawerlayout != null) {
            mDrawerlayout.closeDrawers();
        }
    }

    // 侧拉菜单
    public View getDrawerView() {
        // A fresh drawer is built on every call and replaces the stored menuDrawer, which onResume
        // and onThemeChanged later refresh.
        menuDrawer = new PbHomeMenuDrawer(getActivity(), mDrawerlayout, null);
        return menuDrawer;
    }

    public void initDrawerMenu() {
        if (mMenuLayout != null) {
            // Existing children are removed first so that repeated calls never stack several
            // drawers in the menu frame.
            mMenuLayout.removeAllViews();
            mMenuLayout.addView(getDrawerView());
            if(mMenuLayout instanceof PbOnThemeChangedListener){
                ((PbOnThemeChangedListener) mMenuLayout).onThemeChanged();
            }
        }
    }

    public void openSettingMenu() {
        if (mDrawerlayout != null) {
            mDrawerlayout.openDrawer(Gravity.END);
        }
    }

    public void setInitPage(){
        // The Handler is bound to the calling thread's looper; from onResume that is the main
        // thread, so the tab can be changed safely 200 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pending request from PbGlobal takes priority: the first tab whose page id
                // equals the requested one is selected, for example a request for
                // PBPAGE_ID_HQ_OPTION_SX selects tab 2.
                if(PbGlobal.getInstance().isSelect){
                    for (int i = 0; i < page.length; i++) {
                        if(page[i].equals(PbGlobal.getInstance().select)){
                            tabLayout.getTabAt(i).select();
                            selectedTab = i;
                            break;
                        }
                    }
                    // The request is cleared even when no tab matched, so it is used at most once.
                    PbGlobal.getInstance().isSelect = false;
                    PbGlobal.getInstance().select = -1;
                }else{
                    if(TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())){
                        // Without a request, the saved tab index is restored, defaulting to 0;
                        // with saved 2 and selectedTab 0 the tab at 2 is selected, and
                        // onTabSelected then sets selectedTab to 2.
                        int flag =  PbPreferenceEngine.getInstance().getInt("com.galrero.preference.application","fenxitabselected",0);
                        if(flag != selectedTab){
                            tabLayout.getTabAt(flag).select();
                        }
                    }
                }
            }
        },200);
    }
}
