/*
 * Hosts the market-quote tab area: it builds parallel lists of tab codes and titles from the
 * supported login markets, picks a current page code, creates the matching child fragment and puts
 * it in R.id.flayout_content_hq through the child FragmentManager. The constructor fills the tab
 * lists first, so setHQPage and isHQIdAvailable can check page codes against them before onCreate
 * builds the first child. mCurrentPageId, mCurrentFragment and mSelfStockFlag are shared by every
 * switch path. Hide, show and visibility-hint changes of this fragment are passed on to the
 * current child as hide or show transactions. setSelfStockIntoHQ must be called before onCreate
 * for its flag to affect the first child.
 */
package com.galrero.fenrira.hq;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.fenrira.R;
import com.galrero.fenrira.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.fenrira.hq.slidingmenu.IPHQID;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.selfstock.PbSelfFragmentInHQ;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbHQMainFragment extends Fragment implements IPHQID {
    private static final String LOG_TAG = "PbHQMainFragment";
    /**
     * Child now shown in the container; null until the first switch, which is why the first
     * switchFragment call adds through showFragment instead of replacing.
     */
    private Fragment mCurrentFragment;

    /**
     * Used by onCreate only when no page id was given: flag 2 gives a new self-stock fragment, and
     * any other value gives the page fragment for mCurrentPageId.
     */
    private Fragment getDefaultFragment()
    {
        Fragment fragment;
        if(mSelfStockFlag==2)
        {
            mSelfStockFragment = new PbSelfFragmentInHQ();
            String hq_item_title = "我的行情";
            try {
                // sHQIds and sHQitems stay index-aligned, so the current code's index gives its
                // title; if the code is absent indexOf returns -1, get throws, and the catch keeps
                // the default title.
                hq_item_title = getHQItems().get(getHQIDs().indexOf(getCurrentHQID()));
            }
            catch (Exception ex)
            {

            }
            mSelfStockFragment.setFragmentLoader(this);
            mSelfStockFragment.setSelfStockIntoHQ(true,hq_item_title);
            fragment = mSelfStockFragment;
        }
        else
        {
            fragment  = getChildFragment();
        }
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Passes this fragment's own hidden state on to the current child, so a hidden parent also
        // hides its child.
        super.onHiddenChanged(hidden);
        if(hidden){
            PbLog.d(LOG_TAG, "onHiddenChanged: hidden true");
            onInvisible();
        }else{
            PbLog.d(LOG_TAG, "onHiddenChanged: hidden false");
            onVisible();
        }
    }

    public void onResume() {
        super.onResume();
        PbLog.d(LOG_TAG, "onResume: ");
        // The child is shown only when this fragment is both marked visible to the user and not
        // hidden; the other cases are covered by setUserVisibleHint and onHiddenChanged.
        if (this.getUserVisibleHint() && !this.isHidden()) {
            onVisible();
        }
    }

    /**
     * 不在最前端显示 相当于调用了onPause();
     */
    private void onInvisible() {
        PbLog.d(LOG_TAG, "onInvisible: ");
        hideOrShowFragment(true,mCurrentFragment);
    }

    /**
     * 在最前端显示 相当于调用了onResume();
     */
    private void onVisible() {
        PbLog.d(LOG_TAG, "onVisible: ");
        hideOrShowFragment(false,mCurrentFragment);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The change must be computed before the super call, because afterwards getUserVisibleHint
        // already returns the new value and change would always be false.
        boolean change = isVisibleToUser != this.getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        PbLog.d(LOG_TAG, "setUserVisibleHint: change=" + change);
        // Before the fragment is resumed nothing is done here; onResume checks the hint itself
        // later.
        if (this.isResumed() && change) {
            PbLog.d(LOG_TAG, "setUserVisibleHint: resumed true && change true");
            if (this.getUserVisibleHint()) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }


    /**
     * Page code that createPageFragment and setGotoLoginTypeByHQPage switch on; it starts at 0 and
     * is usually overwritten by initHQPages with the first tab.
     */
    private int mCurrentPageId = 0;
    public static final String BUNDLE_PAGE_ID = "PageID";
    /**
     * sHQIds and sHQitems are parallel: the title at index i belongs to the tab code at index i,
     * and every add in initHQPages touches both lists at the same position.
     */
    public ArrayList<Integer> sHQIds;
    public ArrayList<String> sHQitems ;
    private FragmentManager mFragmentManager;
    private PbSelfFragmentInHQ mSelfStockFragment;
    /**
     * A value of 2 makes the default child the self-stock page; the value is also passed to every
     * page fragment that createPageFragment builds.
     */
    private int mSelfStockFlag = 0;
    /**
     * Set once a page id arrives through arguments or gotoPageId; onCreate then builds the page
     * fragment instead of the default one.
     */
    private boolean mPageIdExist = false;

    public PbHQMainFragment()
    {
        // The tab lists are built during construction, so they reflect the login markets that
        // PbGlobalData reports at that moment.
        PbLog.d(LOG_TAG,"PbHQMainFragment: ");
        sHQitems = new ArrayList<String>();
        initHQPages();
    }

    /**
     * Builds a new child for each call, never reusing one. Any code without a case here, such as
     * 0, 15, 20 or 22, gets PbWoDeHangQingFragment; for example setHQPage's fallback 15 ends in
     * the default branch.
     */
    private PbHQBaseFragment createPageFragment(){
        PbHQBaseFragment fragment=null;
        switch (mCurrentPageId){
            case 10://股票
            {
                fragment = new PbGuPiaoFragment();
                break;
            }
            case 11://期货
            {
                fragment = new PbQiHuoFragment();
                break;
            }
            case 12:{//期权
                fragment = new PbNewQiQuanFragment();
                break;
            }
            case 13:{//现货
                fragment = new PbXianHuoFragment();
                break;
            }
            case 18:{//外盘
                fragment = new PbWaiPanFragment();
                break;
            }
            case 21:{
                fragment = new  PbBankFragment();
                break;
            }case 14:{//贵金属
                fragment = new  PbGuiJinShuFragment();
                break;
            }case 23:{//外盘延时
                fragment = new PbWaiPanDelayFragment();
                break;
            }
            default:
                fragment = new PbWoDeHangQingFragment();
                break;
        }
        PbLog.d(LOG_TAG,"dealWithHQFragment: "+fragment.getClass().getName());
        // Each page fragment gets this object as its loader and the current self-stock flag at
        // creation time, so later flag changes do not reach fragments already built.
        fragment.setFragmentLoader(this);
        fragment.setSelfStockIntoHQ(mSelfStockFlag);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PbLog.d(LOG_TAG,"onCreate");
        Bundle args = getArguments();
        if (args != null)
        {
            if (args.containsKey(BUNDLE_PAGE_ID))
            {
                // setHQPage relies on sHQIds, which the constructor has already filled.
                int pageID = args.getInt(BUNDLE_PAGE_ID);
                setHQPage(pageID);
                mPageIdExist = true;
            }
        }

        Fragment toFragment ;
        if (mPageIdExist == true)
        {
            toFragment = getChildFragment();
        }else{
            toFragment = getDefaultFragment();
        }
        // After a state restore the child manager may have recreated the old child in the
        // container. Removing it keeps the newly built child as the only one there, and the
        // removal commit is queued ahead of the add made by switchFragment.
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.flayout_content_hq);
        if (restored != null) {
            getChildFragmentManager().beginTransaction().remove(restored).commit();
        }
        // mCurrentFragment is still null on a new instance, so this call adds the child with
        // showFragment.
        switchFragment(mCurrentFragment,toFragment,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PbLog.d(LOG_TAG,"onCreateView");
        return inflater.inflate(R.layout.fragment_pb_hq_parent,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Adds the fragment under its class-name tag the first time and only shows it afterwards.
     * mCurrentFragment is updated before the commit, which runs asynchronously.
     */
    private void showFragment(int id,Fragment fragment)
    {
        if(mFragmentManager == null) {
            mFragmentManager = getChildFragmentManager();
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(id,fragment, tag);
        } else {
            transaction.show(fragment);
        }
        mCurrentFragment = fragment;
        transaction.commit();

    }

    private void hideOrShowFragment(boolean bhide,Fragment fragment)
    {
        FragmentManager fragmentManager ;
        if(mFragmentManager == null) {
            mFragmentManager = getChildFragmentManager();
        }
        fragmentManager = mFragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if(bhide) {
            transaction.hide(fragment);
        }else if(fragment.isAdded()) {
            transaction.show(fragment);
        }

        transaction.commit();
    }

    /**
     * 切换 Fragment
     */
    private void switchFragment(Fragment fromFragment, Fragment toFragment,Bundle args) {
        // With no current child there is nothing to replace, so the new one is simply added.
        if (fromFragment == null) {
            showFragment(R.id.flayout_content_hq,toFragment);
            return;
        }
        if(mFragmentManager == null) {
            mFragmentManager = getChildFragmentManager();
        }
        String fromTag = fromFragment.getClass().getName();
        String toTag = toFragment.getClass().getName();
        PbLog.d(LOG_TAG,"fromTag："+fromTag);
        PbLog.d(LOG_TAG,"toTag：  "+toTag);
        // Switching is skipped only when both are the same fragment instance.
        if (fromFragment == toFragment) {
            return;
        }
        if(args!=null&&!args.isEmpty()) {
            // Every caller in this class passes null, so this merge into the target's existing
            // arguments does not run from the code shown here.
            toFragment.getArguments().putAll(args);
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        try {
            // Flushes queued commits, such as an earlier hide, show or remove, before this replace
            // is committed; any exception is ignored so the switch still goes ahead.
            mFragmentManager.executePendingTransactions();
        } catch (Exception e) {
        }
        // replace drops whatever sits in the container and adds the new fragment without a tag, so
        // going back to a page later builds a fresh instance instead of reusing the old one.
        transaction.replace(R.id.flayout_content_hq, toFragment);
        mCurrentFragment = toFragment;
        transaction.commit();
        PbLog.d(LOG_TAG,"turnToFragment: commit");
    }

    public Fragment getChildFragment()
    {
        // The login type is updated from mCurrentPageId before the fragment is built, so both
        // always match the same page.
        setGotoLoginTypeByHQPage();
        return createPageFragment();
    }

    @Override
    public void switchHQFragment(FragmentManager fragmentManager,int hqPage,boolean bForce) {
        // Rebuilds only when the page changes or bForce is set; the login type is refreshed in
        // every case.
        if(bForce || mCurrentPageId !=hqPage) {
            mCurrentPageId = hqPage;
            Fragment toFragment = getChildFragment();
            switchFragment(mCurrentFragment, toFragment,null);
        }
        setGotoLoginTypeByHQPage();
    }

    @Override
    public void switchSelfStockFragment(FragmentManager fragmentManager) {
        // Repeats the self-stock branch of getDefaultFragment but switches at once; a new instance
        // is made on each call, so switchFragment's same-instance check never skips it.
        mSelfStockFragment = new PbSelfFragmentInHQ();
        String hq_item_title = "我的行情";
        try {
            hq_item_title = getHQItems().get(getHQIDs().indexOf(getCurrentHQID()));
        }
        catch (Exception ex)
        {

        }
        mSelfStockFragment.setFragmentLoader(this);
        mSelfStockFragment.setSelfStockIntoHQ(true,hq_item_title);
        switchFragment(mCurrentFragment,mSelfStockFragment,null);
    }

    public void setGotoLoginTypeByHQPage()
    {
        // Maps page codes to login-type strings in the shared PbJYDataManager; for example 18 and
        // 23 both give "9". Codes with no case, such as 0, 12 and 21, leave the previously stored
        // type unchanged.
        switch (mCurrentPageId)
        {
            case 10:
            {
                PbJYDataManager.getInstance().setGotoLoginType("0");
                break;
            }
            case 11:
            case 20:
            case 22:
            {
                PbJYDataManager.getInstance().setGotoLoginType("8");
                break;
            }
            case 13:
            {
                PbJYDataManager.getInstance().setGotoLoginType("10");
                break;
            }
            case 14:
            {
                PbJYDataManager.getInstance().setGotoLoginType("7");
                break;
            }
            case 18:
            case 23:
            {
                PbJYDataManager.getInstance().setGotoLoginType("9");
                break;
            }
        }
    }
    



    @Override
    public final ArrayList<Integer> getHQIDs() {
        // Returns the field itself, so a caller that changes the list changes this fragment's
        // tabs.
        return sHQIds;
    }

    @Override
    public final ArrayList<String> getHQItems() {
        return sHQitems;
    }


    @Override
    public int getCurrentHQID() {
        return mCurrentPageId;
    }




    // 初始化行情页面
    private  void initHQPages() {
        // Tabs follow the order of getSupportLoginType. Only the stock and option tabs are guarded
        // against repeats: option_added lets at most one option tab in across all items, and the
        // other market types add a tab every time they appear. Types not listed add nothing.
        boolean option_added = false;
        ArrayList<PbLogintMarkets> items = PbGlobalData.getInstance().getSupportLoginType();

        if(sHQIds == null) {
            sHQIds = new ArrayList<>();
        } else {
            sHQIds.clear();
        }
        if(sHQitems == null) {
            sHQitems = new ArrayList<>();
        } else {
            sHQitems.clear();
        }

        // The my-quotes tab is put first only when no SDK type is set.
        if(TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())){
            sHQIds.add(0,PbAppConstants.HQ_PAGE_WODEHANGQING);
            sHQitems.add(0,"我的行情");

        }

        for (int i = 0; i < items.size(); i++) {
            PbLogintMarkets item = items.get(i);
            int tab_idx = -1;
            if (item.getSupportHQType().equalsIgnoreCase("0") || item.getSupportHQType().equalsIgnoreCase("5")) {
                if(!sHQIds.contains(PbAppConstants.HQ_PAGE_GUPIAO)) {
                    sHQIds.add(PbAppConstants.HQ_PAGE_GUPIAO);
                    sHQitems.add("股票");
                    tab_idx = 10;
                }
            } else if (item.getSupportHQType().equalsIgnoreCase("6")) {
                if(!option_added) {
                    sHQIds.add(PbAppConstants.HQ_PAGE_QIQUAN);
                    sHQitems.add("股票期权");
                    option_added = true;
                    tab_idx = 12;
                }
            } else if (item.getSupportHQType().equalsIgnoreCase("10")) {
                sHQIds.add(PbAppConstants.HQ_PAGE_XIANHUO);
                sHQitems.add("现货");
                tab_idx = 13;
            } else if (item.getSupportHQType().equalsIgnoreCase("8")) {
                sHQIds.add(PbAppConstants.HQ_PAGE_QIHUO);
                sHQitems.add(PbGlobalData.getInstance().getHQTitle("8",false));
                tab_idx = 11;
            } else if (item.getSupportHQType().equalsIgnoreCase("9")) {
                // An empty value or "1" gives only the delayed tab and "2" only the real-time tab.
                // "3" gives both, real-time first, and any other value falls back to delayed only.
                // For example "3" appends HQ_PAGE_WAIPAN then HQ_PAGE_WAIPAN_DELAY and sets
                // tab_idx to 23.
                if(TextUtils.isEmpty(item.getHqWaiPanSupport()) ||item.getHqWaiPanSupport().equalsIgnoreCase("1"))
                {
                    sHQIds.add(PbAppConstants.HQ_PAGE_WAIPAN_DELAY);
                    String wp_title = PbGlobalData.getInstance().getHQTitle("9",true);
                    sHQitems.add(wp_title);
                    tab_idx = 23;
                }else if(item.getHqWaiPanSupport().equalsIgnoreCase("2"))
                {
                    sHQIds.add(PbAppConstants.HQ_PAGE_WAIPAN);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",false));
                    tab_idx = 18;
                }
                else if(item.getHqWaiPanSupport().equalsIgnoreCase("3"))
                {
                    sHQIds.add(PbAppConstants.HQ_PAGE_WAIPAN);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",false));
                    sHQIds.add(PbAppConstants.HQ_PAGE_WAIPAN_DELAY);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",true));
                    tab_idx = 23;
                }
                else{
                    sHQIds.add(PbAppConstants.HQ_PAGE_WAIPAN_DELAY);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle("9",true));
                    tab_idx = 23;
                }
            } else if (item.getSupportHQType().equalsIgnoreCase("7")) {
                sHQIds.add(PbAppConstants.HQ_PAGE_GUIJINSHU);
                sHQitems.add("外汇贵金属");
                tab_idx = 14;
            } else if (item.getSupportHQType().equalsIgnoreCase("X")) {
                sHQIds.add(PbAppConstants.HQ_PAGE_BANK);
                sHQitems.add("全部行情");
                tab_idx = 21;
            }

            // tab_idx uses the same codes as createPageFragment and stays -1 when the item added
            // nothing, for example a repeated stock type; only 11 leads to the option check.
            if(tab_idx>0) {
                //期货页面存在时加入期权到行情
                if (tab_idx == 11) {
                    ArrayList<String> options_markets = PbIndexOptionConfigBean.getInstance().getMarketList();
                    if (options_markets != null && options_markets.size() > 0) {//股指期权
                        if (!option_added) {
                            // The title is appended before the code here, but both are appends, so
                            // the two lists stay aligned.
                            sHQitems.add("期权");
                            sHQIds.add(PbAppConstants.HQ_PAGE_QIQUAN);
                            option_added = true;
                        }
                    }
                    options_markets = PbFuturesOptionConfigBean.getInstance().getMarketList();
                    if (options_markets != null && options_markets.size() > 0) {//商品期权
                        if (!option_added) {
                            sHQitems.add("期权");
                            sHQIds.add(PbAppConstants.HQ_PAGE_QIQUAN);
                            option_added = true;
                        }
                    }
                }
            }

            // The first tab becomes the current page on every pass once a tab exists. With no login
            // markets the loop never runs, and mCurrentPageId stays at its earlier value.
            if (!sHQIds.isEmpty()) {
                mCurrentPageId = sHQIds.get(0);
            }
        }
        PbLog.d(LOG_TAG,"initHQPage: current Page:"+mCurrentPageId);
    }

    // 根据菜单页面ID设置当前行情页，对应页面不可用时改为我的行情
    private void setHQPage(int pageId) {
        switch (pageId) {
            case PbUIPageDef.PBPAGE_ID_HQ:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_SQS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_DSS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_GQS: {//期货
                mCurrentPageId = 11;
                break;
            }
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT: {//股票
                if(isHQIdAvailable(10)) {
                    mCurrentPageId = 10;
                }else{
                    mCurrentPageId=15;
                }
                break;
            }
            case PbUIPageDef.PBPAGE_ID_HQ_OPTION:
            case PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX:
            case PbUIPageDef.PBPAGE_ID_HQ_GZQQ_TX: {//期权
                if(isHQIdAvailable(12)) {
                    mCurrentPageId = 12;
                }else{
                    mCurrentPageId=15;
                }
                break;
            }
            case PbUIPageDef.PBPAGE_ID_HQ_XH://现货
            {
                if(isHQIdAvailable(13)) {
                    mCurrentPageId = 13;
                }else{
                    mCurrentPageId=15;
                }
                break;
            }
            case PbUIPageDef.PBPAGE_ID_HQ_GJS://贵金属
            {
                if(isHQIdAvailable(14)) {
                    mCurrentPageId = 14;
                }else{
                    mCurrentPageId=15;
                }
                break;
            }
            case PbUIPageDef.PBPAGE_ID_HQ_WAIPAN://外盘
            {
                if(isHQIdAvailable(18)) {
                    mCurrentPageId = 18;
                }else{
                    mCurrentPageId=15;
                }
                break;
            }
            case PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY://外盘延时
            {
                if(isHQIdAvailable(23)) {
                    mCurrentPageId = 23;
                }else{
                    mCurrentPageId=15;
                }
                break;
            }
            case PbUIPageDef.PBPAGE_ID_HQ_BANK:
            {
                if(isHQIdAvailable(21)) {
                    mCurrentPageId = 21;
                }else{
                    mCurrentPageId=15;
                }
                break;
            }
            default:
                break;
        }
        PbLog.d(LOG_TAG,"setHQPage: pageId: "+pageId+" current Page:"+mCurrentPageId);
    }

    private boolean isHQIdAvailable(int hq_pager_id)
    {
        // A null or empty list counts as unavailable; otherwise contains compares the boxed
        // Integer by value.
        if(sHQIds==null||sHQIds.size()<=0)
        {
            return false;
        }
        return sHQIds.contains(hq_pager_id);
    }

    /**
     * When the fragment is not yet added, this only records the page; onCreate later sees
     * mPageIdExist and builds that page instead of the default one.
     */
    public void gotoPageId(int pageID) {
        setHQPage(pageID);
        mPageIdExist = true;
        if (isAdded())
        {
            Fragment toFragment = getChildFragment();
            switchFragment(mCurrentFragment,toFragment,null);
            PbLog.d(LOG_TAG,"gotoPageId:"+pageID);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only my-quotes and futures children receive activity results through this path; for any
        // other child, or with no child, the super implementation handles them.
        if(mCurrentFragment != null && (mCurrentFragment instanceof PbWoDeHangQingFragment || mCurrentFragment instanceof PbQiHuoFragment)) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setSelfStockIntoHQ(int bHaveSelfstock) {
        // Affects only fragments built after this call; 2 also makes onCreate's default child the
        // self-stock page when no page id was given.
        mSelfStockFlag = bHaveSelfstock;
    }


}
