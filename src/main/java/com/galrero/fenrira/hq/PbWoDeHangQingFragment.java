/*
 * Hosts the user's own quotes page: a tab row built from the user's saved module list, with one
 * child fragment per market type shown beneath it. The settings are reloaded from
 * PbMineHQDataManager on each onStart and the tabs are rebuilt. A tab click goes through
 * processTitleClick, which picks a proc method by hqType; each proc method creates or reuses its
 * child, points it at a market index, and swaps it in through the child FragmentManager, tagged by
 * class name. When the market type changes, the previous child is removed and its field cleared.
 * restoreModel remembers the selected module across pause, hide and the settings screen so the
 * same tab can be kept; data callbacks are empty, while network, menu and activity-result events
 * are passed to the current child.
 */
package com.galrero.fenrira.hq;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.hq.myhq.PbMyHqHeadSettingActivity;
import com.galrero.fenrira.hq.myhq.data.PbMineHQDataManager;
import com.galrero.fenrira.hq.myhq.data.PbMineHQModel;
import com.galrero.fenrira.hq.qiquan.PbNewQiQuanFragment;
import com.galrero.fenrira.selfstock.PbHQSelfStockFragment;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONObject;

/**
 * Implements the auto-refresh interface so that a network reconnect can be passed on to whichever
 * child is showing.
 */
public class PbWoDeHangQingFragment extends PbHQBaseFragment implements View.OnClickListener, PbAutoRefreshHqWithNetworkInter {

    private View rootView;
    private PbTabLayout tabLayout;
    private ImageView addButton;
    //模块内容容器
    private FrameLayout childContainer;
    
    /**
     * Filled lazily from getChildFragmentManager by the add, switch and remove helpers;
     * reloadQiQuanFragment uses it directly.
     */
    public FragmentManager childFragmentManager;//子fragment
    /**
     * The child on screen; every switch path updates it, and onActivityResult, requestHqPush, the
     * menu key and getHQTableItemMap are routed to it.
     */
    public Fragment mCurrentChildFragment;//当前的fragment

    /**
     * One instance shared by hqType 2, 7 and 12, reused across them and replaced by
     * reloadQiQuanFragment.
     */
    public PbNewQiQuanFragment mQQFrag;
    // 外盘fragment
    private PbWaiPanFragment waiPanFragment;

    // 外盘延时
    private PbWaiPanDelayFragment waiPanDelayFragment;

    // 股票fragment
    private PbGuPiaoFragment guPiaoFragment;

    // 贵金属fragment
    private PbGuiJinShuFragment guiJinShuFragment;

    // 现货fragment
    private PbXianHuoFragment xianHuoFragment;

    // 期货fragment
    private PbQiHuoFragment qiHuoFragment;

    // 银行fragment
    private PbBankFragment bankFragment;

    // 自选fragment
    private PbHQSelfStockFragment selfStockFragment;

    // 上一个类型的值
    private int lastHqType = -1;
    // 当前市场在默认市场列表中的位置
    private int marketIndex = 0;

    /**
     * The user's modules in tab order; created empty in initData and refilled in place by
     * loadUserSettings, so the same list object is kept.
     */
    private List<PbMineHQModel> mineHQModels;
    /**
     * Index into mineHQModels of the selected tab; processTitleClick sets it, and setupTabs and
     * restoreTabSelection reset it to 0 when the list has shrunk below it.
     */
    private int currentPosition = 0;
    /**
     * Module selected when the page last went away (pause, hide or opening settings);
     * restoreTabSelection compares its id with the module now at currentPosition to decide whether
     * the shown child can stay.
     */
    private PbMineHQModel restoreModel = null;
    /**
     * 上个模块的fragment,用作移除上次加载的模块
     */
    public Fragment previousFragment = null;

    @Override
    public void addChildView() {
        rootView = View.inflate(mActivity, R.layout.pb_hq_wodehangqing_fragment, null);
        initViews();
        // initViews must run before this so that the tab bar, add button and child container are
        // bound when the tabs are first built.
        mflContent.addView(rootView);
        if (mMenuDrawer != null) {
            mMenuDrawer.setSelfFragment(false);
        }
    }

    private void loadUserSettings() {
        // Clears and refills rather than replacing the list; mineHQModels must already exist from
        // initData, since there is no null check here.
        mineHQModels.clear();
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getInstance().getMineHQUserSettingInfos();
        mineHQModels.addAll(models);
    }

    /**
     * 初始化tabs
     */
    private void setupTabs() {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < mineHQModels.size(); i++) {
            titles.add(mineHQModels.get(i).shortName);
        }
        // If the settings shrank, e.g. from 5 modules to 3 with currentPosition 4, the selection
        // falls back to the first tab.
        if (currentPosition >= titles.size()) {
            currentPosition = 0;
        }
        // The listener leads to onTabItemSelected, and currentPosition is passed as the tab to
        // select initially.
        tabLayout.addTabLayout(titles, R.layout.pb_normal_fragment_group_tab_item, (tab, position) -> onTabItemSelected(tab, position), currentPosition);
        // Runs after every rebuild so the add button, tab bar and container match the new list.
        updateTabVisibility();
    }

    /**
     * 处理tab切换
     *
     * @param tab
     * @param position
     */
    private void onTabItemSelected(TabLayout.Tab tab, final int position) {
        // Re-selecting the current tab does nothing; currentPosition only changes inside
        // processTitleClick, so choosing the footer entry leaves it on the previous module.
        if (currentPosition != position) {
            handleTabSelect(position);
        }
    }

    /**
     * 处理标题点击事件
     *
     * @param position
     */
    private void handleTabSelect(int position) {
        // Only the last entry can act as the settings button, and only when its footer flag is
        // set; a footer elsewhere reaches processTitleClick, which skips footers.
        if ((mineHQModels.size() - 1) == position && mineHQModels.get(position).footer) {
            // 为选择按钮
            openHeadSettings();
        } else {
            // 处理切换逻辑
            processTitleClick(position);
        }
    }

    /**
     * 清除恢复属性
     */
    private void clearRestoreModel() {
        restoreModel = null;
    }

    /**
     * 恢复tab选中状态
     */
    private void restoreTabSelection() {
        // Tabs are rebuilt first because loadUserSettings in onStart may have changed the list.
        setupTabs();
        if (mineHQModels == null || mineHQModels.isEmpty() || currentPosition >= mineHQModels.size()) {
            currentPosition = 0;
        }
        // Example: the user left on tab 2 showing a module with id 7; if tab 2 still holds id 7
        // the existing child stays and nothing is reloaded, but if the settings screen put another
        // module there the page goes back to tab 0 and the tabs are rebuilt.
        if (restoreModel != null && !mineHQModels.isEmpty()) {
            PbMineHQModel tempModel = mineHQModels.get(currentPosition);
            if (tempModel != null) {
                if (restoreModel.id == tempModel.id) {
                    clearRestoreModel();
                    return;
                } else {
                    currentPosition = 0;
                    setupTabs();
                }
            }
        }
        // With no saved module, or after a mismatch, the module at currentPosition is shown
        // through the normal switch path.
        clearRestoreModel();
        if (mineHQModels != null && !mineHQModels.isEmpty()) {
            processTitleClick(currentPosition);
        }
    }

    /**
     * 处理自选模块
     */
    private void showSelfStockFragment() {
        // Created once and kept; clearFragmentByType has no case for this type, so leaving
        // self-stock only removes it from the manager and the same instance is added back later.
        if (selfStockFragment == null) {
            selfStockFragment = new PbHQSelfStockFragment();
            selfStockFragment.setFromMyHQ(true);
        }
        showChildFragment(selfStockFragment);
    }

    /**
     * 删除上模块的fragment,如有修改请全部修改
     *
     * @param preFragment
     */
    private void removeChildFragment(Fragment preFragment) {
        if (preFragment == null) {
            return;
        }
        if (childFragmentManager == null) {
            childFragmentManager = getChildFragmentManager();
        }
        // Looks up by class name, the same tag addChildFragment and switchChildFragment use, so
        // the manager holds at most one child per class.
        String tag = preFragment.getClass().getName();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        Fragment fragment = childFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            ft.remove(fragment);
        }
        ft.commit();
    }

    /**
     * 隐藏/显示fragment,如有修改请全部修改
     */
    private void switchChildFragment(Fragment prevFragment, Fragment nextFragment, int id, Bundle args) {
        // With nothing shown yet the next child is added directly, which also sets
        // mCurrentChildFragment.
        if (prevFragment == null) {
            addChildFragment(id, nextFragment);
            mCurrentChildFragment = nextFragment;
            return;
        }
        if (childFragmentManager == null) {
            childFragmentManager = getChildFragmentManager();
        }
        String prevTag = prevFragment.getClass().getName();
        String nextTag = nextFragment.getClass().getName();
        // Two children of the same class count as the same child, so the call is a no-op and
        // mCurrentChildFragment is left as it is.
        if (prevTag.equalsIgnoreCase(nextTag)) {
            return;
        }
        // Callers in this class pass null, so this merge is skipped; a non-null Bundle needs
        // nextFragment to already carry arguments.
        if (args != null && !args.isEmpty()) {
            nextFragment.getArguments().putAll(args);
        }
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        // Flushes earlier commits so that isAdded below reflects them; otherwise a child committed
        // moments ago could be added a second time.
        childFragmentManager.executePendingTransactions();
        if (!nextFragment.isAdded()) {
            // 隐藏当前的fragment，add下一个到Activity中
            ft.hide(prevFragment).add(id, nextFragment, nextTag);
        } else {
            // 隐藏当前的fragment，显示下一个
            ft.hide(prevFragment).show(nextFragment);
        }
        mCurrentChildFragment = nextFragment;
        ft.commit();
    }

    /**
     * Finds the module's position in the getDefaultMarketWP list by id, defaulting to 0 when
     * absent; an id matching the third entry gives marketIndex 2. A new child is created with that
     * index and shown; a visible one switches page through onMineHQTitleItemClick; a hidden one is
     * set to the page first and then shown. A null or empty default list leaves the display
     * unchanged.
     */
    public void procWP(final PbMineHQModel model) {
        PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getDefaultMarketWP();
        if (models != null && !models.isEmpty()) {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                // The first id match wins if the list holds duplicates.
                if (model.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            marketIndex = index;
            if (waiPanFragment == null) {
                waiPanFragment = new PbWaiPanFragment();
                waiPanFragment.setFromMyHQ(true, this);
                waiPanFragment.setMineHQCurrentIndex(marketIndex);
                showChildFragment(waiPanFragment);
            } else {
                if (!waiPanFragment.isHidden()) {
                    waiPanFragment.onMineHQTitleItemClick(marketIndex);
                } else {
                    waiPanFragment.showMineHQPageByIndex(marketIndex);
                    showChildFragment(waiPanFragment);
                }
            }
        }
    }

    /**
     * Same flow as procWP, using getDefaultMarketWPDelay and the delayed child.
     */
    public void procWPDelay(final PbMineHQModel model) {
        PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getDefaultMarketWPDelay();
        if (models != null && !models.isEmpty()) {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (model.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            marketIndex = index;
            if (waiPanDelayFragment == null) {
                waiPanDelayFragment = new PbWaiPanDelayFragment();
                waiPanDelayFragment.setFromMyHQ(true, this);
                waiPanDelayFragment.setMineHQCurrentIndex(marketIndex);
                showChildFragment(waiPanDelayFragment);
            } else {
                if (!waiPanDelayFragment.isHidden()) {
                    waiPanDelayFragment.onMineHQTitleItemClick(marketIndex);
                } else {
                    waiPanDelayFragment.showMineHQPageByIndex(marketIndex);
                    showChildFragment(waiPanDelayFragment);
                }
            }
        }
    }

    /**
     * Same flow as procWP, using getDefaultMarketGP and the PbGuPiaoFragment child.
     */
    public void procGP(final PbMineHQModel model) {
        PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getDefaultMarketGP();
        if (models != null && !models.isEmpty()) {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (model.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            marketIndex = index;
            if (guPiaoFragment == null) {
                guPiaoFragment = new PbGuPiaoFragment();
                guPiaoFragment.setFromMyHQ(true, this);
                guPiaoFragment.setMineHQCurrentIndex(marketIndex);
                showChildFragment(guPiaoFragment);
            } else {
                if (!guPiaoFragment.isHidden()) {
                    guPiaoFragment.onMineHQTitleItemClick(marketIndex);
                } else {
                    guPiaoFragment.showMineHQPageByIndex(marketIndex);
                    showChildFragment(guPiaoFragment);
                }
            }
        }
    }

    /**
     * Same flow as procWP, using getDefaultMarketXH; this child's setFromMyHQ takes no reference
     * back to this page.
     */
    public void procXH(final PbMineHQModel model) {
        PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getDefaultMarketXH();
        if (models != null && !models.isEmpty()) {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (model.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            marketIndex = index;
            if (xianHuoFragment == null) {
                xianHuoFragment = new PbXianHuoFragment();
                xianHuoFragment.setFromMyHQ(true);
                xianHuoFragment.setMineHQCurrentIndex(marketIndex);
                showChildFragment(xianHuoFragment);
            } else {
                if (!xianHuoFragment.isHidden()) {
                    xianHuoFragment.onMineHQTitleItemClick(marketIndex);
                } else {
                    xianHuoFragment.showMineHQPageByIndex(marketIndex);
                    showChildFragment(xianHuoFragment);
                }
            }
        }
    }

    /**
     * Same flow as procWP, using getDefaultMarketQH and the PbQiHuoFragment child.
     */
    public void procQH(final PbMineHQModel model) {
        PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getDefaultMarketQH();
        if (models != null && !models.isEmpty()) {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (model.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            marketIndex = index;
            if (qiHuoFragment == null) {
                qiHuoFragment = new PbQiHuoFragment();
                qiHuoFragment.setFromMyHQ(true, this);
                qiHuoFragment.setMineHQCurrentIndex(marketIndex);
                showChildFragment(qiHuoFragment);
            } else {
                if (!qiHuoFragment.isHidden()) {
                    qiHuoFragment.onMineHQTitleItemClick(marketIndex);
                } else {
                    qiHuoFragment.showMineHQPageByIndex(marketIndex);
                    showChildFragment(qiHuoFragment);
                }
            }
        }
    }

    /**
     * Same flow as procWP, using getDefaultMarketGJS; like procXH, the child gets no reference
     * back to this page.
     */
    public void procGJS(final PbMineHQModel model) {
        PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getDefaultMarketGJS();
        if (models != null && !models.isEmpty()) {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (model.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            marketIndex = index;
            if (guiJinShuFragment == null) {
                guiJinShuFragment = new PbGuiJinShuFragment();
                guiJinShuFragment.setFromMyHQ(true);
                guiJinShuFragment.setMineHQCurrentIndex(marketIndex);
                showChildFragment(guiJinShuFragment);
            } else {
                if (!guiJinShuFragment.isHidden()) {
                    guiJinShuFragment.onMineHQTitleItemClick(marketIndex);
                } else {
                    guiJinShuFragment.showMineHQPageByIndex(marketIndex);
                    showChildFragment(guiJinShuFragment);
                }
            }
        }
    }

    /**
     * Same flow as procWP, using getDefaultMarketBank and the PbBankFragment child.
     */
    public void procBank(final PbMineHQModel model) {
        PbMineHQDataManager.getInstance();
        ArrayList<PbMineHQModel> models = PbMineHQDataManager.getDefaultMarketBank();
        if (models != null && !models.isEmpty()) {
            int index = 0;
            for (int i = 0; i < models.size(); i++) {
                if (model.id == models.get(i).id) {
                    index = i;
                    break;
                }
            }
            marketIndex = index;
            if (bankFragment == null) {
                bankFragment = new PbBankFragment();
                bankFragment.setFromMyHQ(true, this);
                bankFragment.setMineHQCurrentIndex(marketIndex);
                showChildFragment(bankFragment);
            } else {
                if (!bankFragment.isHidden()) {
                    bankFragment.onMineHQTitleItemClick(marketIndex);
                } else {
                    bankFragment.showMineHQPageByIndex(marketIndex);
                    showChildFragment(bankFragment);
                }
            }
        }
    }

    public void procQQ() {
        // The option child takes no market index, so marketIndex is reset to 0 and the one shared
        // instance is shown.
        marketIndex = 0;
        if (mQQFrag == null) {
            mQQFrag = new PbNewQiQuanFragment();
            mQQFrag.setFromMyHQ(true);
        }
        showChildFragment(mQQFrag);
    }

    /**
     * 切换到指定位置的模块,类型变化时释放上一个模块的fragment
     *
     * @param pos
     */
    public void processTitleClick(int pos) {
        // Out-of-range positions are ignored entirely, including the header update and
        // currentPosition.
        if (pos < mineHQModels.size() && pos >= 0) {
            showOrHidePublicHeaderLeftTV(View.INVISIBLE);
            currentPosition = pos;
            PbMineHQModel model = mineHQModels.get(pos);
            // Footer entries are the settings button and never switch children.
            if (model != null && !model.footer) {
                int hqType = model.hqType;
                boolean needClear = false;
                int previousType = -1;
                // Example: going from a stock tab (type 0) to a futures tab (type 1) records the
                // stock child as previousFragment; moving between two markets of one type only
                // changes the index inside the same child.
                if (hqType != lastHqType && mCurrentChildFragment != null) {
                    previousFragment = mCurrentChildFragment;
                    needClear = true;
                    previousType = lastHqType;
                }
                // Updated before the switch, so a type with no case below still becomes the last
                // type.
                lastHqType = hqType;
                switch (hqType) {
                    case 0:
                        // Stock, option and self-stock modules set the login type in
                        // PbJYDataManager; other types keep whatever was set before.
                        PbJYDataManager.getInstance().setGotoLoginType("0");
                        procGP(model);
                        break;
                    case 1:
                        procQH(model);
                        break;
                    case 2:
                    // Types 2, 7 and 12 all share the single option child.
                    case 7:
                    case 12:
                        PbJYDataManager.getInstance().setGotoLoginType("6");
                        procQQ();
                        break;
                    case 3:
                        procWP(model);
                        break;
                    case 4:
                        procXH(model);
                        break;
                    case 5:
                        procGJS(model);
                        break;
                    case 8:
                        PbJYDataManager.getInstance().setGotoLoginType("6");
                        showSelfStockFragment();
                        break;
                    case 11:
                        procBank(model);
                        break;
                    case 14:
                        procWPDelay(model);
                        break;
                    default:
                        break;
                }
                // The old child is removed only if a different child really took its place; if the
                // proc method did nothing, e.g. its default list was empty, the old child stays on
                // screen.
                if (needClear && previousFragment != mCurrentChildFragment) {
                    clearFragmentByType(previousType);
                }
            }
        }
    }

    /**
     * 切换当前fragment
     */
    private void showChildFragment(Fragment fragment) {
        // Children sharing this base class get the page's selfStockAndHQ flag each time they are
        // shown, not only when created.
        if (fragment instanceof PbHQBaseFragment) {
            PbHQBaseFragment mybaseFragment = (PbHQBaseFragment) fragment;
            mybaseFragment.setSelfStockIntoHQ(selfStockAndHQ);
        }
        switchChildFragment(mCurrentChildFragment, fragment, R.id.fl_childfragment, null);
    }

    private void initViews() {
        tabLayout = rootView.findViewById(R.id.pb_tabs_layout);
        addButton = rootView.findViewById(R.id.iv_wdhq_add);
        childContainer = rootView.findViewById(R.id.fl_childfragment);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add button, shown when no modules are configured, opens the same settings screen
            // as the footer tab.
            case R.id.iv_wdhq_add:
                openHeadSettings();
                break;
        }
    }

    /**
     * 动态加载fragment,如有修改请全部修改
     */
    private void addChildFragment(int id, Fragment fragment) {
        if (childFragmentManager == null) {
            childFragmentManager = getChildFragmentManager();
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        // A child still attached, for example one only hidden, is shown again rather than added a
        // second time.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(id, fragment, tag);
        }
        mCurrentChildFragment = fragment;
        ft.commit();
    }

    private void updateTabVisibility() {
        // The empty state also covers a list that starts with the footer entry, so only the add
        // button remains visible.
        if (mineHQModels == null || mineHQModels.isEmpty() || mineHQModels.get(0).footer) {
            addButton.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            childContainer.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            childContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int functionNo) {
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeList, int functionNo) {

    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int functionNo) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int functionNo) {

    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeList, int reqID, int nFunctionNo, int nSize, JSONObject jsonData) {

    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {

    }

    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jsonData) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        initBaseViewColors();
    }

    /**
     * 更新左边选中菜单名
     * @param title
     */
    @Override
    public void setMineHQMenuName(String title) {
        if (title != null && !title.isEmpty()) {
            // getHQTableItemMap is this class's override, which asks the current futures, WaiPan
            // or stock child; with one entry or fewer, or any other child, the left label is
            // hidden and the drawer locked.
            if (mineHQModels == null || mineHQModels.isEmpty() || getHQTableItemMap() == null || getHQTableItemMap().size() <= 1) {
                showOrHidePublicHeaderLeftTV(View.INVISIBLE);
                // 锁定关闭抽屉
                mDrawerLayout.setDrawerLockMode(1);
            } else {
                showOrHidePublicHeaderLeftTV(View.VISIBLE);
                // 解锁抽屉
                mDrawerLayout.setDrawerLockMode(0);
            }
            updatePublicHeaderLeftTV(title);
            mCurrentItem = title;
        }
    }

    /**
     * 切换滑动菜单项,并通知当前子fragment
     * @param key
     */
    @Override
    public void slidingMenuItemChange(String key) {
        super.slidingMenuItemChange(key);
        // Only these three child classes receive the menu key; other children ignore it.
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbQiHuoFragment) {
            ((PbQiHuoFragment)mCurrentChildFragment).slidingMenuItemChange(key);
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbWaiPanFragment) {
            ((PbWaiPanFragment)mCurrentChildFragment).slidingMenuItemChange(key);
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbGuPiaoFragment) {
            ((PbGuPiaoFragment)mCurrentChildFragment).slidingMenuItemChange(key);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Settings are reloaded even while hidden so the list is current, but tabs and children
        // are restored only when visible.
        loadUserSettings();
        if (isHidden()) {
            return;
        }
        restoreTabSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isHidden()) {
            return;
        }
        refreshOnResume();
    }

    private void refreshOnResume() {

    }

    @Override
    public void refreshSelfGroupChange() {

    }

    @Override
    public void refreshSelfContractChange() {

    }

    @Override
    public void initData() {
        super.initData();
        // 设置字段属于哪一个页面
        mPagerId = PbUIPageDef.PBPAGE_ID_HQ_MINE;
        // loadUserSettings and the tab code rely on this list existing; it is filled later in
        // onStart.
        mineHQModels = new ArrayList<>();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding this page also hides the current child through the child manager, and showing it
        // shows the child again.
        if (mCurrentChildFragment != null) {
            if (hidden) {
                showOrHideChildFragment(false, mCurrentChildFragment);
            } else {
                showOrHideChildFragment(true, mCurrentChildFragment);
            }
        }
        if (hidden) {
            if (mineHQModels != null) {
                // Remembers the module on screen so a later restoreTabSelection can keep it.
                restoreModel = getModelAt(currentPosition);
            }
            closeDrawer();
        } else {
            // Once visible again the saved module is dropped, so the next restoreTabSelection
            // reshows the tab at currentPosition.
            clearRestoreModel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mineHQModels != null) {
            // Saved here so that onStart, after the settings screen or a return to the app, can
            // tell whether the same module is still at currentPosition.
            restoreModel = getModelAt(currentPosition);
        }
        closeDrawer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the current child; the base class handles them only when there is no
        // child.
        if (mCurrentChildFragment != null) {
            mCurrentChildFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    // 移除上一个模块的fragment,并按行情类型释放对应的引用
    private void clearFragmentByType(int type) {
        // Acts only while processTitleClick has set previousFragment, and clears it so a repeat
        // call does nothing. Nulling a field makes the matching proc method build a fresh child
        // next time; types 7, 8 and 12 have no case and keep their field.
        if (previousFragment != null) {
            removeChildFragment(previousFragment);
            previousFragment = null;
            switch (type) {
                case 0:
                    guPiaoFragment = null;
                    break;
                case 1:
                    qiHuoFragment = null;
                    break;
                case 2:
                    mQQFrag = null;
                    break;
                case 3:
                    waiPanFragment = null;
                    break;
                case 4:
                    xianHuoFragment = null;
                    break;
                case 5:
                    guiJinShuFragment = null;
                    break;
                case 11:
                    bankFragment = null;
                    break;
                case 14:
                    waiPanDelayFragment = null;
                    break;
            }
        }
    }

    private PbMineHQModel getModelAt(int position) {
        PbMineHQModel model = null;
        // Returns null past the end of the list, e.g. position 3 with 3 modules.
        if (mineHQModels != null && position < mineHQModels.size()) {
            model = mineHQModels.get(position);
        }
        return model;
    }

    private void openHeadSettings() {
        if (tabLayout != null) {
            // Saves the current module before leaving so that, on return, onStart keeps the tab if
            // the user did not move it.
            restoreModel = getModelAt(currentPosition);
        }
        startActivity(new Intent(getActivity(), PbMyHqHeadSettingActivity.class));
    }

    /**
     * 隐藏/显示fragment,如有修改请全部修改
     */
    private void showOrHideChildFragment(boolean isShow, Fragment fragment) {
        // Only attached children are touched, so a child already removed by clearFragmentByType is
        // skipped.
        if (fragment != null && fragment.isAdded()) {
            FragmentManager fm = getChildFragmentManager();
            if (fm == null) {
                return;
            }
            FragmentTransaction ft = fm.beginTransaction();
            if (isShow) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
    }

    public PbMineHQModel getCurrentItem() {
        PbMineHQModel model = null;
        // Reads currentPosition without the range check that getModelAt does.
        if (mineHQModels != null && !mineHQModels.isEmpty()) {
            model = mineHQModels.get(currentPosition);
        }
        return model;
    }

    /**
     * 重新加载期权fragment
     */
    public void reloadQiQuanFragment() {
        // Acts only while the option child is showing; the old instance is removed and a fresh one
        // goes through the null-prevFragment path of switchChildFragment, which adds it and makes
        // it current.
        if (mCurrentChildFragment instanceof PbNewQiQuanFragment) {
            childFragmentManager.beginTransaction().remove(mCurrentChildFragment).commit();
            mQQFrag = new PbNewQiQuanFragment();
            mQQFrag.setFromMyHQ(true);
            switchChildFragment(null, mQQFrag, R.id.fl_childfragment, null);
        }
    }

    /**
     * @see PbAutoRefreshHqWithNetworkInter
     */
    @Override
    public void requestHqPush() {
        // Only a child that itself implements the auto-refresh interface is asked to resubscribe;
        // otherwise a reconnect does nothing here.
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            PbLog.d("我的行情==>网络连接恢复,重新订阅行情信息,当前fragment:" + mCurrentChildFragment);
            ((PbAutoRefreshHqWithNetworkInter) mCurrentChildFragment).requestHqPush();
        }
    }

    @Override
    public HashMap<String, ArrayList<PbNameTableItem>> getHQTableItemMap() {
        HashMap<String, ArrayList<PbNameTableItem>> HQTableItemMap = new HashMap<String, ArrayList<PbNameTableItem>>();

        // Starts from an empty map, so any other child, or none, yields size 0, which
        // setMineHQMenuName treats as locking the drawer.
        if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbQiHuoFragment) {
            HQTableItemMap = ((PbQiHuoFragment)mCurrentChildFragment).getHQTableItemMap();
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbWaiPanFragment) {
            HQTableItemMap = ((PbWaiPanFragment)mCurrentChildFragment).getHQTableItemMap();
        } else if (mCurrentChildFragment != null && mCurrentChildFragment instanceof PbGuPiaoFragment) {
            HQTableItemMap = ((PbGuPiaoFragment)mCurrentChildFragment).getHQTableItemMap();
        }

        return HQTableItemMap;
    }
}
