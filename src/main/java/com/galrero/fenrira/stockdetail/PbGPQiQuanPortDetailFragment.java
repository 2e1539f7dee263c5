/*
 * Portrait stock-option detail page. initBottomPanel wires up the buy and sell buttons, the
 * quick-trade view and controller, the request handler chain, the menu panel and a name-table
 * broadcast receiver. Stock updates, pushed quotes and trade connect and disconnect events are
 * forwarded to the quick-trade controller so it follows the current option record. onResume
 * refreshes the online trading account, rebinds the handler and registers the receiver, and it
 * relies on the views and requestUtils that initBottomPanel creates.
 */
package com.galrero.fenrira.stockdetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.fenrira.customui.hqmenu.PbMenuViewHolderGPQQ;
import com.galrero.fenrira.customui.render.line.PbHQMenuManger;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeController;
import com.galrero.fenrira.stockdetail.option.quicktrade.PbOptionQuickTradeView;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbReferenceHandlerInterfaceOwner;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票期权竖屏详情
 */
public class PbGPQiQuanPortDetailFragment extends PbQHQiQuanPortDetailFragment implements View.OnClickListener, PbReferenceHandlerInterfaceOwner {
    private static final String TAG = "PbGPQiQuanDetailPFragment";
    private View buyButton;
    private View sellButton;
    private View extraViewOne;
    private View extraViewTwo;
    private PbOptionQuickTradeView quickTradeView;
    private PbOptionQuickTradeController quickTradeController;
    private PbOptionRequestUtils requestUtils;
    private BroadcastReceiver nameTableChangedReceiver;
    private PbOptionBaseDataCheck optionDataCheck;
    /**
     * Login type whose online cids updateOnlineCidList gathers; it is compared with the login type
     * currently in progress.
     */
    private String loginTypeFilter = "6";
    private PbTradeData currentTradeData = null;
    private ArrayList<Integer> onlineCidList = null;

    /**
     * Static accessor used by the anonymous receiver in initBottomPanel to reach the data check.
     */
    public static PbOptionBaseDataCheck getOptionDataCheck(PbGPQiQuanPortDetailFragment fragment) {
        return fragment.optionDataCheck;
    }

    /***
     * 底部菜单点击处理
     * @param btnData
     */
    private void handleBottomBtnClick(PbHqBottomBtnData btnData) {
        onBottomMenuClick(mBottomMenuPanel, btnData);
    }

    /**
     * 刷新依赖基础码表相关的所有数据
     *   异步查询返回刷新界面
     */
    private void refreshAfterBasicData() {
        PbLog.d("==>基础数据返回,刷新界面..");
        // Runs as the PbOptionBaseDataCheck callback. It pushes the latest option record through
        // updateStockData, so the quick-trade controller is also synced, then redraws.
        updateStockData(mDataManager.getPbOptionRecord());
        updateView();
    }

    /**
     * 更新在线cid信息
     */
    private void updateOnlineCidList() {
        // Does nothing while the current logging-in type equals the filter. Otherwise it refills
        // the cached cid list in place, and if the last online cid has trade data that is logged
        // in, it resets the online time and makes that cid the current one.
        if (!loginTypeFilter.equals(PbJYDataManager.getInstance().getCurrentLoginingType())) {
            ArrayList<Integer> tempCidArrayList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginTypeFilter);
            if (null == onlineCidList) {
                onlineCidList  = new ArrayList<>();
            }
            onlineCidList.clear();
            onlineCidList.addAll(tempCidArrayList);
            // 在这里设置默认选中在线Cid
            currentTradeData = null;
            // An empty online list leaves currentTradeData null, so the current cid is left as it
            // was.
            if (null != onlineCidList && 0 < onlineCidList.size()) {
                currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData(
                        onlineCidList.get(onlineCidList.size() - 1));
            }
            if (null != currentTradeData && currentTradeData.mTradeLoginFlag) {
                PbJYDataManager.getInstance().resetOnlineTime();
                PbJYDataManager.getInstance().setCurrentCid(currentTradeData.cid);
            }

        }
    }

    @Override
    public boolean isQQPage() {
        return true;
    }
    /**
     * 获取底部菜单内容
     *
     * @return
     */
    @Override
    public ArrayList<PbHqBottomBtnData> getBottomMenuPanelData() {
        // The common menu ids come first, and FUNC_JIAOYI is appended only when trading is shown.
        // PbHQMenuManger then filters the combined list.
        List<String> menuNames = new ArrayList<>();
        menuNames.addAll(getCommonMenusIds());
        if (isNeedShowTrade()) {
            menuNames.add("FUNC_JIAOYI");
        }
        return PbHQMenuManger.getInstance(mDetailActivity).getFilteredMenus(menuNames);
    }

    /**
     * 展示更多List菜单
     *
     * @return
     */
    @Override
    public View getDrawerMenuView(Activity activity) {
        // Built lazily from the option record held at the first call, and reused on later calls.
        if (mMenuHolder == null) {
            mMenuHolder = new PbMenuViewHolderGPQQ(activity, mDataManager.getPbOptionRecord());
        }
        return mMenuHolder.getRootView();
    }

    /**
     * 获取Fragment布局文件
     *
     * @return
     */
    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_gupiaoqiquan_portrait;
    }


    /**
     * 初始化底部面板菜单
     */
    @Override
    public void initBottomPanel() {
        quickTradeView = mView.findViewById(R.id.pb_option_hq_quick_trade);
        // The controller is synced with the current option record as soon as it is attached to its
        // view.
        quickTradeController = new PbOptionQuickTradeController().injectView(quickTradeView, mView);
        quickTradeController.onCurrentOptionChanged(mDataManager.getPbOptionRecord());//同步

        // Trade messages reach this fragment and also the quick-trade controller, through the
        // ReferencePbHandler stored as mBaseHandler.
        requestUtils = PbOptionRequestUtils.createWith(mActivity).setChildMsgHandler(this).addExtraHandler(quickTradeController);
        mBaseHandler = new ReferencePbHandler(requestUtils);
        buyButton = mView.findViewById(R.id.btn_detail_buttom_buy);
        sellButton = mView.findViewById(R.id.btn_detail_buttom_sell);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);

        mBottomMenuPanel = mView.findViewById(R.id.bottom_menu_panel);
        mBottomMenuPanel.setBottomCallback(btnData -> handleBottomBtnClick(btnData));

        // When the base data for the option comes back, the check calls refreshAfterBasicData.
        optionDataCheck = new PbOptionBaseDataCheck(() -> refreshAfterBasicData());
        nameTableChangedReceiver =  new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ArrayList<Integer> mHQNameTableChangeMarketIDArray = intent.getIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS");
                // With no option record the page is reset. Otherwise only the first changed market
                // matching the record's market is handled: if the contract is still in the name
                // table the base-data check runs again, and if not the page is reset.
                if (null == mDataManager.getPbOptionRecord()) {
                    resetPage();
                    return;
                }
                for (int marketId : mHQNameTableChangeMarketIDArray) {
                    if (mDataManager.getPbOptionRecord().MarketID == marketId) {
                        if (null != PbHQDataManager.getInstance().getNameTableItem(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().ContractID)) {
                            getOptionDataCheck(PbGPQiQuanPortDetailFragment.this).checkOptionDataReturn();

                        } else {
                            resetPage();
                        }
                        break;
                    }
                }
            }
        };

        // Runs after buyButton and sellButton are assigned, so their visibility decides the
        // panel's button limit.
        refreshBottomPanel();
        registerBottomPanelChange();
    }

    /**
     * 点击事件回调
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Clicks on views that are not visible are ignored.
        if (View.VISIBLE != v.getVisibility()) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.btn_detail_buttom_buy) {
            // Buy and sell both stop when the registration page has to be shown. Otherwise they
            // start a quick trade, with true for buy and false for sell, on the current option
            // record.
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
                return;
            }
            //权权详情页买入
            PbQuickTradeManager.getInstance().quickTrade(true,mDataManager.getPbOptionRecord(),mPagerId);
        } else if (vId == R.id.btn_detail_buttom_sell) {
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
                return;
            }
            //权权详情页卖出
            PbQuickTradeManager.getInstance().quickTrade(false,mDataManager.getPbOptionRecord(),mPagerId);
        }
    }

    /**
     * 交易连接刷新
     */
    @Override
    public void onJYConnected() {
        super.onJYConnected();
        if (quickTradeController != null) {
            quickTradeController.onJYConnected();
        }
    }

    /**
     * 交易断开连接刷新
     */
    @Override
    public void onJYDisConnectedByLoginOut() {
        super.onJYDisConnectedByLoginOut();
        if (quickTradeController != null) {
            quickTradeController.onJYDisConnected(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The quote query check runs only while the fragment is shown. The online cid refresh
        // below always runs.
        if (!isHidden()) {
            checkHQQuerying(true);
        }
        updateOnlineCidList();
        // A new handler is built when the old one's reference has been cleared, and it is then
        // given to PbJYDataManager.
        if (mBaseHandler instanceof ReferencePbHandler && ((ReferencePbHandler) mBaseHandler).getReference() == null) {
            mBaseHandler = new ReferencePbHandler(requestUtils);
        }
        // Unregistered first, so each resume leaves the receiver registered once.
        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableChangedReceiver, this.getContext());
        QQHqUtils.registerNametableChangedBroadcastReceiver(this.getContext(), nameTableChangedReceiver);
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
        updateView();
        if (null != mActivity) {
            // Launch extras: langflag "1" turns off switching to landscape, and hideflag "1" hides
            // the quick-trade view. Any other value shows the quick-trade view.
            String langFlag = mActivity.getIntent().getStringExtra("langflag");
            String hideFlag = mActivity.getIntent().getStringExtra("hideflag");
            if ("1".equals(langFlag) && null != mTrendLineView) {
                mTrendLineView.disableLandscapeSwitch();
            }
            if ("1".equals(hideFlag)) {
                quickTradeView.setVisibility(View.GONE);
            }else {
                quickTradeView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onResume.
        QQHqUtils.unRegisterNametableChangedBroadcastReceiver(nameTableChangedReceiver, this.getContext());
    }

    /**
     * 点击交易工具栏入口
     */
    @Override
    public void onTradeClick() {
        if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
            return;
        }
        PbQuickTradeManager.getInstance().quickJumpTrade(true, mDataManager.getPbOptionRecord(), PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD);
    }

    /**
     * 码表更新后合约不存在时的处理
     */
    public void resetPage() {
        PbLog.d("==>码表更新后不存在该合约.........");
    }

    /**
     * Calls the parent's updateStockData directly, skipping this class's override. The controller
     * then gets sdkLoginChanged instead of onCurrentOptionChanged.
     */
    public void updateSDKLogin(PbStockRecord stockRecord) {
        super.updateStockData(stockRecord);
        if (quickTradeController != null) {
            quickTradeController.sdkLoginChanged(mDataManager.getPbOptionRecord());
        }
    }

    @Override
    public void updateStockData(PbStockRecord stockRecord) {
        super.updateStockData(stockRecord);
        if (null != quickTradeController) {
            quickTradeController.onCurrentOptionChanged(mDataManager.getPbOptionRecord());
        }
    }

    /**
     * 刷新底部悬浮菜单
     */
    @Override
    public void refreshBottomPanel() {
        // Buy and sell are shown only when isNeedShowTrade is true. The menu panel then allows 3
        // buttons when buy is visible and 5 when it is GONE or absent.
        if ((null != buyButton) && (null != sellButton)) {
            if (isNeedShowTrade()) {
                buyButton.setVisibility(View.VISIBLE);
                sellButton.setVisibility(View.VISIBLE);
            } else {
                buyButton.setVisibility(View.GONE);
                sellButton.setVisibility(View.GONE);
            }
        }
        if (mBottomMenuPanel != null) {
            mBottomMenuPanel.setMaxBtn((buyButton != null && buyButton.getVisibility() != View.GONE) ? 3 : 5);
            mBottomMenuPanel.setData(mActivity, getBottomMenuPanelData());
        }
    }

    @Override
    public void refreshOtherHQQuotationPush(ArrayList<PbCodeInfo> pbCodeInfos) {
        super.refreshOtherHQQuotationPush(pbCodeInfos);
        if (quickTradeController != null ) {
            quickTradeController.refreshByHQQuotationPush();
        }
    }

    @Override
    public int getQuickTradePopResId() {
        return 0;
    }


    @Override
    public int getMiniPankouResId() {
        return 0;
    }

    @Override
    public int getLineTradeWindowResId() {
        return 0;
    }

    @Override
    public int getFragmentPagerId() {
        return PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QIQUAN;
    }

    /**
     * The fragment itself serves as the handler owner required by
     * PbReferenceHandlerInterfaceOwner.
     */
    @Override
    public Fragment getCurrentHandler() {
        return this;
    }

}
