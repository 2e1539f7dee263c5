/*
 * Hosts four tabbed pages in a ViewPager and routes the trading module's callbacks to whichever
 * page is showing. Each page's fragment is created on first use and cached, so the adapter, the
 * visibility check and the message routing all work on the same instance. A frame overlay can show
 * a secondary view, with its own title, on top of the tabs. The back button and the back key close
 * that overlay before they finish the activity. The page id from the intent chooses the title, and
 * child fragments read it through getPageIdForChildFragment.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public class PbOptionCombinedStrategyActivity extends PbBaseActivity implements ReferenceHandlerInterface {
    private FrameLayout otherViewFrame;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleView;

    private final String[] tabTitles = {"组合持仓", "构建组合","组合委托","策略说明"};
    /**
     * Index order must match tabTitles, because the tab at index i shows the fragment class at
     * index i; isVisiable also looks up the selected class here.
     */
    private final Class [] fragmentClasses = {PbOptionCombinedStrategyCCFragment.class, PbOptionCombinedStrategyCreateFragment.class, PbOptionCombinedStrategyWTFragment.class, PbOptionCombinedStrategyExplainFragment.class};

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Stays -1 until the first onPageSelected call, so isVisiable returns false until a page has
     * been selected.
     */
    private int selectedIndex = -1;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_combined_strategy_activity);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private int getThemeColor(String colorName)
    {
        return PbThemeManager.getInstance().getColorById(colorName);
    }

    /**
     * Holds one slot per entry in fragmentClasses; a slot stays null until getOrCreateFragment
     * first asks for it.
     */
    private final Fragment[] fragments = new Fragment[4];

    /**
     * Uses reflection, so each page class needs a public no-argument constructor; if creation
     * throws, the stack trace is printed, null is returned despite the annotation, and the next
     * call tries again.
     */
    private @NotNull Fragment getOrCreateFragment(int index) {
        if(fragments[index] == null) {
            try {
                fragments[index] = (Fragment) fragmentClasses[index].newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragments[index];
    }

    public static String[] getTabTitles(PbOptionCombinedStrategyActivity activity) {
        return activity.tabTitles;
    }

    public static Fragment getFragmentAt(PbOptionCombinedStrategyActivity activity, int i) {
        return activity.getOrCreateFragment(i);
    }

    private ReferenceHandlerInterface getCurrentReferenceHandler() {
        // getItem goes through the fragment cache, so this is the same instance the pager shows,
        // not a new fragment.
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if(fragment instanceof ReferenceHandlerInterface) {
            return (ReferenceHandlerInterface)fragment;
        }
        return null;
    }

    private void initViews() {
        otherViewFrame = (FrameLayout)findViewById(R.id.pb_option_combine_other_activity_frame);
        viewPager = (ViewPager)findViewById(R.id.pb_combined_viewpager);
        titleView = (TextView)findViewById(R.id.pb_option_combine_activity_title);
        findViewById(R.id.pb_option_combine_activity_back).setOnClickListener((View v)-> { onBackClicked(v); });

        // With four pages, a limit of 3 keeps every page attached, so switching tabs does not
        // destroy a page or lose its state.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return getTabTitles(PbOptionCombinedStrategyActivity.this).length;
            }

            @Override
            public Fragment getItem(int i) {
                return getFragmentAt(PbOptionCombinedStrategyActivity.this, i);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return getTabTitles(PbOptionCombinedStrategyActivity.this)[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The pager does not call onHiddenChanged itself, so the previous page is told it
                // is hidden and the new one that it is shown; on the first selection there is no
                // previous page.
                if(selectedIndex > -1) {
                    pagerAdapter.getItem(selectedIndex).onHiddenChanged(true);
                }
                pagerAdapter.getItem(i).onHiddenChanged(false);
                selectedIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabLayout = (TabLayout)findViewById(R.id.pb_combine_pagerTitle);
        tabLayout.setupWithViewPager(viewPager);

        // Falls back to the Shanghai page id when the intent carries no "pageId".
        mPagerId = getIntent().getIntExtra("pageId", PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH);
        updateTitle();

        // Child views obtain this handler through getHandler.
        mBaseHandler = new ReferencePbHandler(this);

        PbModuleObject module = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, module);

        applyTheme();
    }

    private void onBackClicked(View v) {
        // An open overlay is closed first, so the back button only finishes the activity when no
        // secondary view is showing.
        if(otherViewFrame.getVisibility() == View.VISIBLE) {
            removeOtherView();
        } else {
            finish();
        }
    }

    private void applyTheme()
    {
        tabLayout.setSelectedTabIndicatorColor(getThemeColor("c_1_1"));
        tabLayout.setTabTextColors(getThemeColor("c_1_6"), getThemeColor("c_1_1"));
        tabLayout.setBackgroundColor(getThemeColor("c_3_1"));
        findViewById(R.id.public_head).setBackgroundColor(getThemeColor("c_2_1"));
        findViewById(R.id.pb_combine_root_view).setBackgroundColor(getThemeColor("c_3_1"));
        titleView.setTextColor(getThemeColor("c_1_4"));
    }

    private void updateTitle() {
        // Any other page id leaves the title as it is.
        if(mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH) {
            titleView.setText("上海组合策略保证金");
        }else if(mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ){
            titleView.setText("深圳组合策略保证金");
        }
    }

    /**
     * A null view is ignored; otherwise any earlier overlay content is replaced and the header
     * shows the given title until removeOtherView restores it.
     */
    public void addOtherViews(View view,String title){
        if (view != null){
            otherViewFrame.setVisibility(View.VISIBLE);
            otherViewFrame.removeAllViews();
            otherViewFrame.addView(view);
            titleView.setText(title);
        }
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
        ReferenceHandlerInterface handler = getCurrentReferenceHandler();
        if(handler != null) {
            handler.onDataCurStatus(nModuleId, nReqNo, nFunctionNo, nErrorcode, nStatus, jData);
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceHandlerInterface handler = getCurrentReferenceHandler();
        if(handler != null) {
            handler.onOriginalMsg(msg);
        }
    }

    @Override
    public void onOtherMessage(int messageId, Bundle bundle) {
        ReferenceHandlerInterface handler = getCurrentReferenceHandler();
        if(handler != null) {
            handler.onOtherMessage(messageId, bundle);
        }
    }

    public Handler getHandler() {
        return mBaseHandler;
    }

    public int getPageIdForChildFragment() {
        return mPagerId;
    }

    public View getProgressView() {
        return findViewById(R.id.pb_rb_option_combine_create_progressbar);
    }

    /**
     * Compares classes rather than instances: the result is true only when the fragment's exact
     * class is the one at the selected tab index.
     */
    public boolean isVisiable(Fragment fragment) {
        if(fragment == null){
            return false;
        }else if (selectedIndex >= 0 && selectedIndex <= fragmentClasses.length -1 && fragmentClasses[selectedIndex] == fragment.getClass()){
            return true;
        }
        return false;
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        ReferenceHandlerInterface handler = getCurrentReferenceHandler();
        // Replies with function 6406 are dropped here. For any other reply with a negative error
        // code, field "2" is shown in an error dialog and the reply is still forwarded to the
        // current page.
        if(handler != null && nFunctionNo != 6406) {
            if (nErrorcode < 0) {
                String data = jData.getAsString("2");
                PbOptionCombinedStrategyUtils.showErrorDialog(data);
            }
            handler.onDataAllReturn(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
        }
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        ReferenceHandlerInterface handler = getCurrentReferenceHandler();
        if(handler != null) {
            handler.onDataPush(nModuleId, nReqNo, nFunctionNo, nErrorcode, nReservid, jData);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rule as the back button: an open overlay consumes the back key, and only then
            // does the base class handle it.
            if (otherViewFrame.getVisibility() == View.VISIBLE){
                removeOtherView();
                return true;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void removeOtherView(){
        try {
            // When the current page is the positions page, its single-leg close view may have a
            // popup window open, and that popup is dismissed before its view is taken out of the
            // overlay.
            if (otherViewFrame.getChildCount() > 0) {
                Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                if(fragment instanceof PbOptionCombinedStrategyCCFragment) {
                    if(((PbOptionCombinedStrategyCCFragment) fragment).dbpcView != null) {
                        ((PbOptionCombinedStrategyCCFragment) fragment).dbpcView.setPopWindowDiss();
                    }
                }
            }
            otherViewFrame.removeAllViews();
            otherViewFrame.setVisibility(View.GONE);
            updateTitle();
            //虚拟软件键盘消失
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // If no view has focus, getCurrentFocus returns null; the resulting exception is
            // caught and printed after the overlay has already been hidden.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
