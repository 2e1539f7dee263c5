package com.galrero.fenrira.trade.tradedetailpages;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.DealingsViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.EntrustViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import net.minidev.json.JSONObject;

/**
 * Trading order screen for one contract: hosts the price and amount keyboards, the floating lists
 * (positions, cancellable orders, entrusts, deals, watchlist, detail, intraday line) and routes
 * trade-module messages into TradeOrderManager.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener, View.OnClickListener, IExpandingListLayout
{
    private PbTradeOrderCodePriceKeyBoard mPriceKeyboad;
    private PbTradeOrderCountKeyBoard mAmountKeyboad;

    //浮动列表显示
    private PbQhNewCCView mCCView; // 持仓
    private PbQhKCView mKCView; // 可撤
    private PbQHTradeEntrustFragment entrustFragment; // 委托
    private PbQHTradeDealingsFragment dealingsFragment; // 成交
    private PbQhSelfView mSelfView; // 自选
    private PbQhMxView mMxView;
    private PbQhTrendLineView mTrendLineView; //分时

    TradeOrderManager mTradeOrderMgr;

    /**
     * Which floating list is shown; -1 means none has been chosen yet, and onResume then selects
     * tab 0. Message 5001 treats 0 as positions and 1 as cancellable orders.
     */
    private int mViewType = -1;
    /**
     * Tab requested from outside before resume; onResume honours only 0, 1, 2, 3 or 6, then resets
     * it to -1 so the request is used once.
     */
    public int mViewDefaultSwitcherIndex = -1;
    private boolean mIsViewReady = false;
    private boolean mIsFirstOnResumed = false;
    private PbAlertDialog mWTConfirmDialog;

    @Override
    public void onModuleCurrentStatus(Bundle msg, JSONObject itemJSON, int moduleID, final int reservID, final int functionID, final int errID, final int serialID, final int errorCode) {
        // A null bundle is ignored, so no request or dialog is issued.
        if (null == msg) {
            return;
        }
        int status = msg.getInt("status", 0);
        if (moduleID == 90000) {
            if (status == 20) {
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                mTradeOrderMgr.requestDetail();
                mTradeOrderMgr.requestTrendLine();
            }
        } else {
            // Without the item JSON there is no text to show, so no dialog is built.
            if (null == itemJSON) {
                return;
            }
            String msgStr = itemJSON.getAsString("2");

            // The dialog cannot be dismissed by back or outside touch; the confirm button only
            // closes it.
            new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg(msgStr)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    @Override
    public void onOtherMsgReceived(Message msg, JSONObject dataJSON, int moduleID, int reservID, int functionID, int errID, final int serialID, int errorCode) {
        switch (msg.what) {
            case 5001:
                // Only function 1005 refreshes the condition alert and the stop-profit/stop-loss
                // marks of the visible list.
                if (functionID == PbSTD.StringToInt("1005")) {
                    setConditionAlert();
                    if (mViewType == 0) {
                        updatePositionZSZY();
                    } else if (mViewType == 1) {
                        updateKC_ZSZY();
                    }
                }
                break;
            case 100000:
                proc_MSG_OPTION_CC_CHOOSE(msg.arg1);
                break;
            case 100001:
                proc_MSG_ADAPTER_QBPC_BUTTON_CLICK(msg);
                break;
            case 100002:
                proc_MSG_ADAPTER_KJFS_BUTTON_CLICK(msg);
                break;
            case 100003:
                // Auto-apply a search result only when exactly one contract matched and the typed
                // text equals its name, ext code, code, full pinyin or short pinyin, ignoring
                // case.
                if (mTradeOrderMgr.mSearchResultList.size() == 1) {
                    PbStockSearchDataItem dataItem = mTradeOrderMgr.mSearchResultList.get(0);
                    String curText = viewHolder.getContractName().getText().toString();
                    if (dataItem != null && (curText.equalsIgnoreCase(dataItem.name) || curText
                            .equalsIgnoreCase(dataItem.extcode) || curText
                            .equalsIgnoreCase(dataItem.code) || curText
                            .equalsIgnoreCase(dataItem.quanPin)
                            || curText.equalsIgnoreCase(dataItem.jianpin))) {
                        // 进入依旧在当前合约， 搜索到合约 修改完全相等代码
                        procAutoSetSearchResult(dataItem);
                    }
                }
                break;
            case 100006:
                proc_MSG_ADAPTER_ZSZY_BUTTON_CLICK(msg);
                break;
            case 100008:
                // Same as 100000 but the expanded list is collapsed first, so the choice is
                // applied with the content hidden.
                collapseContent();
                proc_MSG_OPTION_CC_CHOOSE(msg.arg1);
                break;
            case 100010:
                setChaoYiBtn(-1);
                // An empty value falls back to the stored default order mode; a non-empty one
                // becomes the order price. getString returns null if the key is absent, which
                // would throw on isEmpty.
                String sJYPrice = msg.getData().getString("sjlx"); // 传过来的指定价，为空时按默认下单方式
                if (sJYPrice.isEmpty()) {
                    mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                            .getInt("MySettingConfig",
                                    "DefaultOrderMode_QH", 0);

                    mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                            .getBoolean("MySettingConfig",
                                    "DefaultOrderMode_CHAOYI_QH", false);

                    // The stored mode is used as an index into sKjbjTypesSH, so it must stay
                    // within that array's bounds.
                    mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode],
                            viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                } else {
                    mTradeOrderMgr.setPriceEditContent(sJYPrice,  viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                    // The specified price is kept in mSJPrice only on this branch; the
                    // default-mode branch leaves it unchanged.
                    mTradeOrderMgr.mSJPrice = sJYPrice;
                }
                viewHolder.updateOrderPriceBtn(false);
                // Price changes affect the openable amount, so it is refreshed after the price is
                // set.
                refreshKMSLAmount();
                break;
            case 100011: // 可撤列表撤按钮单击
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1, true);
                break;
            case 100012: // 策略列表单击
                proc_MSG_ADAPTER_KC_CD_CLICK(msg.arg1, false);
                break;
            case 100013:
            case 100014:
                // Both codes open the modify-price dialog; the flag is true only for 100014.
                showGaijiaDialog((JSONObject) msg.obj, msg.what == 100014);
                break;
            case 100016: // 行情全平
                proc_MSG_ADAPTER_KC_CD_TOTAL_CLICK();
                break;
            case 100020:
                int newsJYPrice = msg.arg1;
                collapseContent();
                proc_MSG_OPTION_SELF_CHOOSE(newsJYPrice);
                break;
            case 100021:
                Object object = msg.obj;
                this.proc_MSG_TRADE_CJ_CHOOSE(object);
                break;
            case 1000040:
                showRedSpot(msg.arg1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the quote calculation flag while the screen is not visible.
        PbHQController.getInstance().setCalcFlag(0, null);

    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment skips all refresh and requests, and mIsFirstOnResumed is not set.
        if (isHidden()) {

            return;
        }

        // Trade data callbacks are routed to this fragment's handler while it is visible.
        PbJYDataManager.getInstance().setHandler(mBaseHandler);

        mTradeOrderMgr.mbInitInputAmount = false;
        resetKeyBoard();
        resetFOKFAKStatus();
        //重置条件下单配置
        mTradeOrderMgr.getTradeSettings();
        viewHolder.invalidateByCurrentKeysMode();
        //刷新设置数据
        initSettingConstants();
        //刷新当先选中的界面
        if (mViewDefaultSwitcherIndex == 0 ||
                mViewDefaultSwitcherIndex == 1 ||
                mViewDefaultSwitcherIndex == 2 ||
                mViewDefaultSwitcherIndex == 3 ||
                mViewDefaultSwitcherIndex == 6
                ) {
            // Apply the pending tab once, then clear it so later resumes keep the user's current
            // tab.
            this.setBottomViewChecked(mViewDefaultSwitcherIndex);
            mViewDefaultSwitcherIndex = -1;
        } else if (mViewType == -1) {
            this.setBottomViewChecked(0);
        }

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            // The account is shown through secrityAccount, followed by the quote title for key "8"
            // in brackets.
            String userName = PbTradeDetailUtils.secrityAccount(user.getAccount()) + "(" + PbGlobalData.getInstance().getHQTitle("8", false) + ")";
            viewHolder.setCurrentUser(userName);
        }


        updateAllData();

        //刷新显示界面数据
        this.updateAllView();

        this.viewHolder.setCustomerPriceAndVolume(this.mPriceKeyboad);

        // Starts the openable-amount request timer with 100 as its argument.
        startRequestKMSLTimer(100);
        PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();

        PbTradeData trade = PbJYDataManager.getInstance().getCurrentTradeData();
        // Stop-profit/stop-loss and condition orders are requested only until the trade data has
        // shown its condition alarm.
        if (trade != null && (!trade.hasShownConditionAlarm)) {
            requestZSZY();
            requestTJD();
        }
        //显示红点
        checkRedSpot("on resume");
        //检查缺失结算单
        PbTradeJSDManager.getInstance().checkMissingJSD(null);

        // Marks that a resume has run; onStop clears it only while the app is still in the
        // foreground.
        this.mIsFirstOnResumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the app goes to the background the flag stays set; it is cleared only when leaving
        // for another screen in the same app.
        if (PbActivityUtils.isForeground(mActivity.getApplicationContext())) {
            this.mIsFirstOnResumed = false;
        }
    }

    @Override
    public void onThemeChanged() {
        // Re-colours every existing view, dialog and keyboard from the current theme; each part is
        // null-checked because it may not have been created yet.
        startSwitchAnimal();
        ((PbTradeDetailActivity) getActivity()).setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());

        viewHolder.onThemeChanged();
        if (mCCView != null){
            mCCView.initViewColors();
            // The position list reloads its data when it is the visible list; otherwise only its
            // adapter is notified.
            if (mViewType == 0){
                mCCView.reloadData(mTradeOrderMgr.mListData_CC, mTradeOrderMgr.mMoney);
            } else {
                mCCView.notifyDataSet();
            }
        }

        if (mKCView != null){
            mKCView.initViewColors();
            mKCView.notifyDataSet();
        }

        if (entrustFragment != null){
            EntrustViewHolder holder = entrustFragment.getCurrentHolder();
            // Child fragments are skipped when detached, as their holders would have no activity.
            if (holder != null && entrustFragment.getActivity() != null){
                holder.initViewColors();
                holder.notifyDataSetChanged();
            }
        }

        if (dealingsFragment != null) {
            DealingsViewHolder holder = dealingsFragment.getCurrentHolder();
            if (holder != null && dealingsFragment.getActivity() != null){
                holder.initViewColors();
                holder.notifyDataSetChanged();
            }
        }

        if (mSelfView != null) {
            mSelfView.initViewColors();
            mSelfView.updateData(null, false);
        }

        if (mMxView != null) {
            mMxView.initJyMxViewColors();
            mMxView.notifyDataChanged();
        }

        if(mTrendLineView != null){
            mTrendLineView.updateAllView();
        }

        if (mWTConfirmDialog != null){
            mWTConfirmDialog.initViewColors();
        }

        if (viewHolder.getConditionAlertView().getVisibility() == View.VISIBLE) {
            viewHolder.setConditionAlertTheme();
        }

        viewHolder.getViewPager().setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
        // Tab text colour is recomputed per tab: c_1_1 for the selected one, c_1_6 for the rest.
        // Every tab must have a custom view with R.id.tab_text.
        for (int i = 0; i < viewHolder.getTabLayout().getTabCount(); i++) {
            TabLayout.Tab tab = viewHolder.getTabLayout().getTabAt(i);
            TextView mTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            if (tab.isSelected()) {
                mTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                mTextView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            }
        }

        if (mAmountKeyboad != null) {
            mAmountKeyboad.onThemeChanged();
        }
        if (mPriceKeyboad != null) {
            mPriceKeyboad.onThemeChanged();
        }
    }

    /**
     * 搜索框点击合约后的动作
     *
     * @param item
     */
    public void procAutoSetSearchResult(PbStockSearchDataItem item) {
        if (item == null) {
            return;
        }

        PbCodeInfo info = new PbCodeInfo();
        info.ContractID = item.code;
        info.MarketID = item.market;
        info.GroupOffset = item.groupOffset;
        info.ContractName = item.name;

        // The selected position no longer matches the new contract, so the selection is cleared.
        mTradeOrderMgr.mCCSelectedIndex = -1;

        // Resets the transaction type to 201 only when the contract really changes, so reselecting
        // the same contract keeps the user's choice.
        if (isContractChanged(info)) {
            viewHolder.setTransTypeChecked(201);
        }
        // Must precede the quote requests below, which read the current option through
        // mTradeOrderMgr.
        PbGlobalData.getInstance().setCurrentOption(info);
        // fok fak 选择处理
        resetFOKFAKStatus();
        onQuickSearchDataChange();

        //更新合约按钮
        viewHolder.getContractName().setThreshold(100);

        // 按默认下单方式设置价格
        mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                .getInt("MySettingConfig",
                        "DefaultOrderMode_QH", 0);

        mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                .getBoolean("MySettingConfig",
                        "DefaultOrderMode_CHAOYI_QH", false);

        mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
        //刷新界面
        viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);

        //重新请求行情
        mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        //重新请求详情
        mTradeOrderMgr.requestDetail();
        //请求分时信息
        mTradeOrderMgr.requestTrendLine();

        if (PbSettingDataManager.isQhTradeTabAuto()) {
            // With auto tab switching enabled the bottom view jumps to tab 6 after a contract is
            // chosen.
            this.setBottomViewChecked(6);
        }
    }

    /**
     * 在TAS合约与对应的普通合约之间切换
     */
    public void procTASClick() {
        if (mTradeOrderMgr != null && mTradeOrderMgr.mOptionData != null) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }

            if (mTradeOrderMgr.mTradeOptionData == null) {
                // The trade item is derived lazily from the quote data; if conversion yields
                // nothing, the switch is abandoned.
                mTradeOrderMgr.convertToTradeItem(mTradeOrderMgr.mOptionData);
            }
            PbTradeDataItem tradeOptionData = mTradeOrderMgr.mTradeOptionData;
            if (tradeOptionData == null) {
                return;
            }
            if (mTradeOrderMgr.mTASState == 2) {
                String queryTradeCode = PbTradeData.getTradeCodeFromTAS(tradeOptionData.tradeCode);
                PbCodeInfo HQCodeTradeInfo = tradeData.getHQCodeInfoFromTrade(mTradeOrderMgr.mTradeOptionData.tradeMarket, queryTradeCode);
                if (HQCodeTradeInfo == null) {
                    return;
                }
                //1 更新行情界面
                mTradeOrderMgr.mTASState = 1;

                viewHolder.setTransTypeChecked(201);
                PbGlobalData.getInstance().setCurrentOption(HQCodeTradeInfo);
                resetFOKFAKStatus();

                // Option data is refreshed before pricing so the price field uses the newly
                // selected contract.
                updateOptionData(false);
                viewHolder.getContractName().setThreshold(100);

                mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                        .getInt("MySettingConfig",
                                "DefaultOrderMode_QH", 0);
                mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                        .getBoolean("MySettingConfig",
                                "DefaultOrderMode_CHAOYI_QH", false);

                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                //刷新界面
                viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                mTradeOrderMgr.requestDetail();
                mTradeOrderMgr.requestTrendLine();
                showTempPop();
            } else {
                String queryTASTradeCode = tradeData.getTASTradeCode(tradeOptionData.tradeMarket, tradeOptionData.tradeCode);
                PbCodeInfo HQCodeInfo = tradeData.getHQCodeInfoFromTrade(mTradeOrderMgr.mTradeOptionData.tradeMarket, queryTASTradeCode);
                if (HQCodeInfo == null) {
                    return;
                }
                //1 更新行情界面
                mTradeOrderMgr.mTASState = 2;

                viewHolder.setTransTypeChecked(201);
                PbGlobalData.getInstance().setCurrentOption(HQCodeInfo);
                resetFOKFAKStatus();

                updateOptionData(false);
                viewHolder.getContractName().setThreshold(100);

                mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                        .getInt("MySettingConfig",
                                "DefaultOrderMode_QH",
                                0);
                mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                        .getBoolean("MySettingConfig",
                                "DefaultOrderMode_CHAOYI_QH", false);

                mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
                //刷新界面
                viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
                mTradeOrderMgr.requestDetail();
                mTradeOrderMgr.requestTrendLine();

                showTempPop();
            }
        }
    }

    /**
     * Re-sends the quote push request for the current contract and list type; does nothing before
     * the manager exists.
     */
    public void requestCCListDataPush() {
        if (mTradeOrderMgr != null) {
            mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, mViewType);
        }
    }
}
