/*
 * Builds the list of market-quote tabs from the supported login types and swaps the matching
 * fragment into a container. The constructor fills two parallel lists, page ids and tab titles.
 * Callers then pick a page through setHQPage, switchHQFragment or getSelfOrHQFragment. currentHQID
 * drives createFragment, which picks the fragment class, and setGotoLoginTypeByHQPage, which
 * stores a login type. getHQFragment or getSelfOrHQFragment must set currentFragment before any
 * switch, because replaceFragment returns without a transaction while it is null.
 */
package com.galrero.fenrira.hq;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.fenrira.hq.slidingmenu.IPHQID;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.selfstock.PbHQSelfStockFragment;
import com.galrero.fenrira.selfstock.PbSelfFragmentInHQ;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLogintMarkets;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbHQFragmentLoader implements IPHQID {
    /**
     * Callback told of the fragment chosen by switchHQFragment or switchSelfStockFragment; it is
     * called even when replaceFragment made no transaction.
     */
    public interface SwitchHQFragment
    {
        void updateHQFragment(Fragment fragment);
    }

    private static final String TAG = "PbHQFragmentLoader";
    /**
     * Page id read by createFragment and setGotoLoginTypeByHQPage; starts at 0 and becomes the
     * first list entry once initHQLists adds one.
     */
    private int currentHQID = 0;

    /**
     * The lists are built here from the global login-type data, and initHQLists is called from
     * nowhere else in this class, so later changes to that data are not reflected.
     */
    public PbHQFragmentLoader(int fragment_container_id, SwitchHQFragment switch_hq_fragment, int bHaveSelfStock)
    {
        containerId = fragment_container_id;
        switcher = switch_hq_fragment;
        selfStockState = bHaveSelfStock;
        initHQLists();
    }
    /**
     * 根据开关打开情况显示行情页面及自选页面
     */
    public ArrayList<Integer> sHQIds;
    /**
     * Tab titles, kept parallel to sHQIds: every add to one list is paired with an add to the
     * other, so an index found in sHQIds gives that page's title here.
     */
    public ArrayList<String> sHQitems = new ArrayList<>();
    /**
     * Created once and reused by switchSelfStockFragment, but replaced by a new instance in
     * getSelfOrHQFragment.
     */
    private PbSelfFragmentInHQ selfStockFragment;
    /**
     * Fragment now shown; replaceFragment hides it on the next switch and does nothing while it is
     * null.
     */
    public Fragment currentFragment = null;
    public SwitchHQFragment switcher;
    /**
     * -1 means no container; replaceFragment then shows a toast and makes no change.
     */
    public int containerId = -1;
    /**
     * Passed to every fragment from createFragment; the value 2 makes getSelfOrHQFragment open the
     * self-stock page first.
     */
    public int selfStockState = 0;

    /**
     * Rebuilds both lists in login-type order: an optional first tab, one tab per supported quote
     * type, at most one options tab, and the self-stock tab always last.
     */
    private void initHQLists()
    {
        ArrayList<PbLogintMarkets> marketsList = PbGlobalData.getInstance().getSupportLoginType();
        if (sHQIds == null) {
            sHQIds = new ArrayList<>();
        } else {
            sHQIds.clear();
        }
        if (sHQitems == null) {
            sHQitems = new ArrayList<>();
        } else {
            sHQitems.clear();
        }
        // With an empty SDK type the first tab is "我的行情"; otherwise the list starts with the first
        // market page.
        if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            sHQIds.add(0, PbAppConstants.HQ_PAGE_WODEHANGQING);
            sHQitems.add(0, "我的行情");
        }
        int nFuturesOptionIndex = 0;
        for (int i = 0; i < marketsList.size(); i++) {
            PbLogintMarkets loginType = marketsList.get(i);
            int iHQPageTag = -1;
            // Types "0" and "5" share one stock tab, and the contains check skips the second; e.g.
            // markets ["0","5"] yield a single HQ_PAGE_GUPIAO entry.
            if (loginType.getSupportHQType().equalsIgnoreCase("0")
                    || loginType.getSupportHQType().equalsIgnoreCase("5")) {
                if (sHQIds.contains(PbAppConstants.HQ_PAGE_GUPIAO)) {
                    continue;
                }
                iHQPageTag = PbAppConstants.HQ_PAGE_GUPIAO;
                sHQIds.add(iHQPageTag);
                sHQitems.add("股票");

            } else if (loginType.getSupportHQType().equalsIgnoreCase("6")) {
                // nFuturesOptionIndex caps the options tab at one; it is set here or by the
                // futures branch below, whichever runs first in list order.
                if (0 == nFuturesOptionIndex) {
                    iHQPageTag = PbAppConstants.HQ_PAGE_QIQUAN;
                    sHQIds.add(iHQPageTag);
                    sHQitems.add("股票期权");
                    nFuturesOptionIndex = 1;
                }
            } else if (loginType.getSupportHQType().equalsIgnoreCase("10")) {//现货行情
                iHQPageTag = PbAppConstants.HQ_PAGE_XIANHUO;
                sHQIds.add(iHQPageTag);
                sHQitems.add("现货");

            } else if (loginType.getSupportHQType().equalsIgnoreCase("8")) {
                iHQPageTag = PbAppConstants.HQ_PAGE_QIHUO;
                sHQIds.add(iHQPageTag);
                sHQitems.add(PbGlobalData.getInstance().getHQTitle(loginType.getSupportHQType(), false));

            } else if (loginType.getSupportHQType().equalsIgnoreCase("9")) {//外盘
                // The outer-market support value picks the tabs. Empty, "1" or any other value
                // gives only HQ_PAGE_WAIPAN_DELAY, and "2" only HQ_PAGE_WAIPAN. "3" gives both,
                // with HQ_PAGE_WAIPAN first. getHQTitle's second argument is true for each delayed
                // entry.
                String strWaipanSupport = loginType.getHqWaiPanSupport();
                if (TextUtils.isEmpty(strWaipanSupport)
                        || strWaipanSupport.equalsIgnoreCase("1")) {
                    iHQPageTag = PbAppConstants.HQ_PAGE_WAIPAN_DELAY;
                    sHQIds.add(iHQPageTag);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle(loginType.getSupportHQType(), true));
                } else if (strWaipanSupport.equalsIgnoreCase("2")) {
                    iHQPageTag = PbAppConstants.HQ_PAGE_WAIPAN;
                    sHQIds.add(iHQPageTag);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle(loginType.getSupportHQType(), false));
                } else if (strWaipanSupport.equalsIgnoreCase("3")) {
                    // Both pages are added here; iHQPageTag records only the delayed one and does
                    // not match the futures check below.
                    iHQPageTag = PbAppConstants.HQ_PAGE_WAIPAN_DELAY;
                    sHQIds.add(PbAppConstants.HQ_PAGE_WAIPAN);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle(loginType.getSupportHQType(), false));
                    sHQIds.add(PbAppConstants.HQ_PAGE_WAIPAN_DELAY);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle(loginType.getSupportHQType(), true));
                } else {
                    iHQPageTag = PbAppConstants.HQ_PAGE_WAIPAN_DELAY;
                    sHQIds.add(iHQPageTag);
                    sHQitems.add(PbGlobalData.getInstance().getHQTitle(loginType.getSupportHQType(), true));
                }
            } else if (loginType.getSupportHQType().equalsIgnoreCase("10")) {//现货行情
                iHQPageTag = PbAppConstants.HQ_PAGE_XIANHUO;
                sHQIds.add(iHQPageTag);
                sHQitems.add("现货");
            }else if (loginType.getSupportHQType().equalsIgnoreCase("7")) {
                iHQPageTag = PbAppConstants.HQ_PAGE_GUIJINSHU;
                sHQIds.add(iHQPageTag);
                sHQitems.add("外汇贵金属");

            } else if (loginType.getSupportHQType().equalsIgnoreCase("X")) {
                iHQPageTag = PbAppConstants.HQ_PAGE_BANK;
                sHQIds.add(iHQPageTag);
                sHQitems.add("全部行情");
            }
            // 期货行情之后追加一个期权页（最多一个）
            if (iHQPageTag > 0 && iHQPageTag == PbAppConstants.HQ_PAGE_QIHUO) {
                // Index-option markets are checked before futures-option markets, and either
                // non-empty list adds the tab. E.g. markets ["8","6"] with index options
                // configured give HQ_PAGE_QIHUO, then HQ_PAGE_QIQUAN titled "期权", and type "6"
                // adds nothing more.
                ArrayList<String> marketList = PbIndexOptionConfigBean.getInstance().getMarketList();
                if (marketList != null && marketList.size() > 0) {
                    if (0 == nFuturesOptionIndex) {
                        sHQitems.add("期权");
                        sHQIds.add(PbAppConstants.HQ_PAGE_QIQUAN);
                        nFuturesOptionIndex = 1;
                    }
                }

                marketList = PbFuturesOptionConfigBean.getInstance().getMarketList();
                if (marketList != null && marketList.size() > 0) {
                    if (0 == nFuturesOptionIndex) {
                        sHQitems.add("期权");
                        sHQIds.add(PbAppConstants.HQ_PAGE_QIQUAN);
                        nFuturesOptionIndex = 1;
                    }
                }
            }


            // Runs inside the loop, so after any iteration that leaves the list non-empty the
            // current page is the first list entry, "我的行情" (15) when it was added; while the
            // list is empty it keeps its old value.
            if (!sHQIds.isEmpty()) {
                currentHQID = sHQIds.get(0);
            }
        }
        // The self-stock tab is always appended last; only its title depends on whether an SDK
        // type is set.
        if (TextUtils.isEmpty(PbSdkData.getInstance().getSdkType())) {
            sHQIds.add(PbAppConstants.HQ_PAGE_ZIXUAN);
            sHQitems.add("自选");
        } else {
            sHQIds.add(PbAppConstants.HQ_PAGE_ZIXUAN);
            sHQitems.add("期权自选");
        }
    }

    /**
     * Checks whether the page id is in sHQIds; setHQPage uses it to fall back to
     * HQ_PAGE_WODEHANGQING for tabs that were not built.
     */
    private boolean hasHQPage(int hq_pager_id)
    {
        if(sHQIds == null && sHQIds.size() <= 0)
            return false;
        return sHQIds.contains(hq_pager_id);
    }
    @Override
    public int getCurrentHQID()
    {
        return currentHQID;
    }

    public void setCurrentHQID(int page)
    {
        currentHQID = page;
    }

    /**
     * Maps the current page to the login type stored in PbJYDataManager. HQ_PAGE_GUPIAO gives "0"
     * and HQ_PAGE_XIANHUO gives "10". HQ_PAGE_QIHUO and both option ids give "8",
     * HQ_PAGE_GUIJINSHU gives "7", and both outer-market pages give "9". Other pages, such as
     * HQ_PAGE_QIQUAN, HQ_PAGE_ZIXUAN and HQ_PAGE_BANK, leave the stored value unchanged.
     */
    public void setGotoLoginTypeByHQPage()
    {
        int hqpage = getCurrentHQID();
        switch(hqpage)
        {
            case PbAppConstants.HQ_PAGE_XIANHUO:
                PbJYDataManager.getInstance().setGotoLoginType("10");
                break;
            case PbAppConstants.HQ_PAGE_GUPIAO:
                PbJYDataManager.getInstance().setGotoLoginType("0");
                break;
            case PbAppConstants.HQ_PAGE_QIHUO:
                PbJYDataManager.getInstance().setGotoLoginType("8");
                break;
            case PbAppConstants.HQ_PAGE_GUIJINSHU:
                PbJYDataManager.getInstance().setGotoLoginType("7");
                break;
            case PbAppConstants.HQ_PAGE_QIHUOQIQUAN:
            case PbAppConstants.HQ_PAGE_GUZHIQIQUAN:
                PbJYDataManager.getInstance().setGotoLoginType("8");
                break;
            case PbAppConstants.HQ_PAGE_WAIPAN:
                PbJYDataManager.getInstance().setGotoLoginType("9");
                break;
            case PbAppConstants.HQ_PAGE_WAIPAN_DELAY:
                PbJYDataManager.getInstance().setGotoLoginType("9");
                break;
        }
    }

    /**
     * Builds a new fragment for currentHQID on every call. Any id without a case, including
     * HQ_PAGE_QIHUOQIQUAN and HQ_PAGE_GUZHIQIQUAN, gets PbWoDeHangQingFragment, so the result is
     * never null.
     */
    private PbHQBaseFragment createFragment()
    {
        PbHQBaseFragment fragment = null;
        switch (currentHQID)
        {
            case PbAppConstants.HQ_PAGE_ZIXUAN:
            {
                fragment = new PbHQSelfStockFragment();
            }
            break;
            case PbAppConstants.HQ_PAGE_GUPIAO:
            {
                fragment = new PbGuPiaoFragment();
            }
            break;
            case PbAppConstants.HQ_PAGE_QIHUO:
            {
                fragment = new PbQiHuoFragment();
            }
            break;
            case PbAppConstants.HQ_PAGE_QIQUAN:
            {
                fragment = new PbNewQiQuanFragment();
            }
            break;
            case PbAppConstants.HQ_PAGE_XIANHUO:
            {
                fragment = new PbXianHuoFragment();
            }
            break;
            case PbAppConstants.HQ_PAGE_GUIJINSHU:
            {
                fragment = new PbGuiJinShuFragment();
            }
            break;
            case PbAppConstants.HQ_PAGE_BANK:
            {
                fragment = new PbBankFragment();
            }
            break;
            case PbAppConstants.HQ_PAGE_WODEHANGQING:
            {
                fragment = new PbWoDeHangQingFragment();
            }
            break;
            case PbAppConstants.HQ_PAGE_WAIPAN:
            {
                fragment = new PbWaiPanFragment();
            }
            break;
            case PbAppConstants.HQ_PAGE_WAIPAN_DELAY:
            {
                fragment = new PbWaiPanDelayFragment();
            }
            break;
            default:
            {
                fragment = new PbWoDeHangQingFragment();
            }
        }
        PbLog.d(TAG, "dealWithHQFragment. create fragment:" + fragment);
        // Each fragment receives this loader and the constructor's self-stock state before it is
        // returned.
        fragment.setFragmentLoader(this);
        fragment.setSelfStockIntoHQ(selfStockState);
        return fragment;
    }

    /**
     * Maps an external page id to a quote tab without creating a fragment; a later getHQFragment
     * or switchHQFragment call shows it. Unlisted ids leave currentHQID unchanged.
     */
    public void setHQPage(int pageId)
    {
        switch(pageId)
        {
            // Futures page ids select HQ_PAGE_QIHUO without checking sHQIds. The other groups fall
            // back to HQ_PAGE_WODEHANGQING when their tab was not built.
            case PbUIPageDef.PBPAGE_ID_HQ:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZLHY:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZJS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_SQS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_ZSS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_DSS:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_NYZX:
            case PbUIPageDef.PBPAGE_ID_HQ_QH_GQS:
            {
                currentHQID = PbAppConstants.HQ_PAGE_QIHUO;
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HS:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_GZ:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_HY:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_DQ:
            case PbUIPageDef.PBPAGE_ID_HQ_STOCK_ZT:
            {
                if(hasHQPage(PbAppConstants.HQ_PAGE_GUPIAO))
                {
                    currentHQID = PbAppConstants.HQ_PAGE_GUPIAO;
                }
                else {
                    currentHQID = PbAppConstants.HQ_PAGE_WODEHANGQING;
                }

            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_OPTION:
            {
                if(hasHQPage(PbAppConstants.HQ_PAGE_QIQUAN))
                {
                    currentHQID = PbAppConstants.HQ_PAGE_QIQUAN;
                }
                else {
                    currentHQID = PbAppConstants.HQ_PAGE_WODEHANGQING;
                }
            }
            break;
            // Both of these ids follow the same rule as PBPAGE_ID_HQ_OPTION.
            case PbUIPageDef.PBPAGE_ID_HQ_QHQQ_TX:
            case PbUIPageDef.PBPAGE_ID_HQ_GZQQ_TX:
            {
                if(hasHQPage(PbAppConstants.HQ_PAGE_QIQUAN))
                {
                    currentHQID = PbAppConstants.HQ_PAGE_QIQUAN;
                }
                else {
                    currentHQID = PbAppConstants.HQ_PAGE_WODEHANGQING;
                }
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_XH:
            {
                if(hasHQPage(PbAppConstants.HQ_PAGE_XIANHUO))
                {
                    currentHQID = PbAppConstants.HQ_PAGE_XIANHUO;
                }
                else {
                    currentHQID = PbAppConstants.HQ_PAGE_WODEHANGQING;
                }
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_GJS:
            {
                if(hasHQPage(PbAppConstants.HQ_PAGE_GUIJINSHU))
                {
                    currentHQID = PbAppConstants.HQ_PAGE_GUIJINSHU;
                }
                else {
                    currentHQID = PbAppConstants.HQ_PAGE_WODEHANGQING;
                }
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_WAIPAN:
            {
                if(hasHQPage(PbAppConstants.HQ_PAGE_WAIPAN)) {
                    currentHQID = PbAppConstants.HQ_PAGE_WAIPAN;
                }
                else {
                    currentHQID = PbAppConstants.HQ_PAGE_WODEHANGQING;
                }
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_WAIPAN_DELAY:
            {
                if(hasHQPage(PbAppConstants.HQ_PAGE_WAIPAN_DELAY)) {
                    currentHQID = PbAppConstants.HQ_PAGE_WAIPAN_DELAY;
                }
                else {
                    currentHQID = PbAppConstants.HQ_PAGE_WODEHANGQING;
                }
            }
            break;
            case PbUIPageDef.PBPAGE_ID_HQ_BANK:
            {
                if(hasHQPage(PbAppConstants.HQ_PAGE_BANK)) {
                    currentHQID = PbAppConstants.HQ_PAGE_BANK;
                }
                else {
                    currentHQID = PbAppConstants.HQ_PAGE_WODEHANGQING;
                }
            }
            break;
        }
    }

    @Override
    public void switchSelfStockFragment(FragmentManager fm)
    {
        if(selfStockFragment == null)
            selfStockFragment = new PbSelfFragmentInHQ();
        String topText = "我的行情";
        try {
            // indexOf returns -1 when the current id has no tab; get(-1) then throws, and the
            // catch keeps the default title "我的行情".
            topText = getHQItems().get(getHQIDs().indexOf(getCurrentHQID()));
        }
        catch (Exception e)
        {
        }
        selfStockFragment.setFragmentLoader(this);
        selfStockFragment.setSelfStockIntoHQ(true, topText);

        // currentHQID is not changed here, so the title and the login type still follow the
        // previous tab.
        replaceFragment(fm, currentFragment, selfStockFragment, null);
        if(switcher != null)
            switcher.updateHQFragment(selfStockFragment);
    }

    //切换行情页
    @Override
    public void switchHQFragment(FragmentManager fm, int hq_id, boolean bForce) {
        // A call with the same id and no bForce keeps the shown fragment but still refreshes the
        // login type below. Each real switch builds a new fragment instead of reusing the hidden
        // one.
        if (bForce || currentHQID != hq_id) {
            currentHQID = hq_id;
            PbHQBaseFragment newFragment = createFragment();
            replaceFragment(fm, currentFragment, newFragment, null);
            if (switcher != null)
                switcher.updateHQFragment(newFragment);
        }
        setGotoLoginTypeByHQPage();
    }
    /**
     * Hides fromFragment and shows toFragment, adding it under its class name as tag on first use.
     * It does nothing when there is no current fragment or manager, when no container id was
     * given, or when both are the same fragment instance.
     */
    private void replaceFragment(FragmentManager fm, Fragment fromFragment, Fragment toFragment, Bundle bundle)
    {
        if(fromFragment == null)
            return;
        if(fm == null)
            return;
        if(containerId == -1)
        {
            PbLog.d(TAG, "turnToFragment： missing container resource id");
            PbToastUtils.showToast("确少包含Fragment容器的资源ID");
            return;
        }
        String fromTag = fromFragment.getClass().getName();
        String toTag = toFragment.getClass().getName();
        PbLog.d(TAG, "fromTag：" + fromTag);
        PbLog.d(TAG, "toTag：  " + toTag);
        if(fromFragment == toFragment)
            return;
        if (null != bundle && !bundle.isEmpty()) {
            toFragment.getArguments().putAll(bundle);
        }

        FragmentTransaction transaction = fm.beginTransaction();
        try {
            // Flushes earlier commits so that isAdded and findFragmentByTag below see them; any
            // exception from it is ignored.
            fm.executePendingTransactions();
        }
        catch (Exception e) {}
        if (!toFragment.isAdded()) {
            // A new instance of a class already in the container replaces the old one, which is
            // removed in the same transaction. E.g. switching away from futures and back removes
            // the first PbQiHuoFragment and adds the new one.
            Fragment delFrag = fm.findFragmentByTag(toTag);
            if(delFrag != null)
            transaction.remove(delFrag);
            transaction
                    .hide(fromFragment)
                    .add(containerId, toFragment, toTag);
        } else {
            transaction
                    .hide(fromFragment)
                    .show(toFragment);
        }
        // currentFragment moves before commit, which runs later on the main thread. The next
        // switch therefore hides this fragment even if the transaction has not run yet.
        currentFragment = toFragment;
        transaction.commit();
    }

    @Override
    public final ArrayList<Integer> getHQIDs()
    {
        // Returns the field itself, so any change a caller makes to this list also changes what
        // setHQPage and the title lookups see.
        return sHQIds;
    }

    @Override
    public final ArrayList<String> getHQItems()
    {
        return sHQitems;
    }

    /**
     * Creates the fragment for currentHQID and records it as currentFragment, which later switches
     * need; it does not add it to any FragmentManager.
     */
    public Fragment getHQFragment()
    {
        currentFragment = createFragment();
        setGotoLoginTypeByHQPage();
        return currentFragment;
    }

    /**
     * With selfStockState 2, returns a fresh self-stock fragment titled by the current tab and
     * leaves currentHQID unchanged. Otherwise it forces HQ_PAGE_QIQUAN and builds that page
     * without checking that the tab exists.
     */
    public Fragment getSelfOrHQFragment()//先跳转自选股或期权模块
    {
        if(selfStockState == 2)
        {
            String topText = "我的行情";
            selfStockFragment = new PbSelfFragmentInHQ();
            currentFragment = selfStockFragment;
            try {
                int i = getHQIDs().indexOf(getCurrentHQID());
                topText = getHQItems().get(i);
            }
            catch (Exception e)
            {
            }
            selfStockFragment.setFragmentLoader(this);
            selfStockFragment.setSelfStockIntoHQ(true, topText);
        }
        else
        {
            currentHQID = PbAppConstants.HQ_PAGE_QIQUAN;//期权
            currentFragment = createFragment();
            setGotoLoginTypeByHQPage();
        }
        return currentFragment;
    }
    /**
     * A non-negative page is used as the current id directly, without the hasHQPage check that
     * setHQPage applies; a page of -1 runs the default flow above.
     */
    public Fragment getSelfOrHQFragment(int page)//指定页面，负数时走默认流程
    {
        if(page < 0)
            return getSelfOrHQFragment();
        currentHQID = page;
        currentFragment = createFragment();
        setGotoLoginTypeByHQPage();
        return currentFragment;
    }
}
