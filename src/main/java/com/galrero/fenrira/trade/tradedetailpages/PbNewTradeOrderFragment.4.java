package com.galrero.fenrira.trade.tradedetailpages;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.fenrira.trade.PbGaidanWindow;
import com.galrero.fenrira.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.utils.PbSettingDataManager;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements
        PbOnThemeChangedListener,View.OnClickListener,IExpandingListLayout{

    TradeOrderManager mTradeOrderMgr;
    private PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

    private LinkedList<Object> viewList;
    private PbTradeOrderPagerAdapter pagerAdapter;

    private PbQhNewCCView mCCView;
    private PbQhKCView mKCView;
    private PbQhTrendLineView mTrendLineView;
    private PbQHTradeEntrustFragment entrustFragment;
    private PbQHTradeDealingsFragment dealingsFragment;
    private PbQhMxView mMxView;
    private PbQhSelfView mSelfView;

    private PbTradeOrderCountKeyBoard mAmountKeyboad;
    private boolean mIsFromHQDetail; // 是否从行情详情进入
    private int mViewType = -1;
    private boolean mIsViewReady = false;
    private PbGaidanWindow pbGaidanWindow;

    // 价格输入框触摸监听
    private boolean onPriceBoxTouch(EditText editView, View v, MotionEvent event) {
        // The touch is consumed, and no keyboard opens, while there is no contract data or while
        // mTASState is 2.
        if (mTradeOrderMgr.mOptionData == null || mTradeOrderMgr.mTASState == 2) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // TYPE_NULL keeps the system soft keyboard away so that only the custom price keyboard
            // edits the box.
            editView.setInputType(InputType.TYPE_NULL);
            editView.setHorizontallyScrolling(false);
            editView.setMaxLines(5);//设置大一点
            PbTradeDetailUtils.hideSoftInputMethod(editView, mActivity);

            // The keyboard must be re-bound to this box and its market-price list refreshed before
            // its view is updated and shown.
            mPriceKeyboad.ResetKeyboard(editView);
            // fresh qh codelist items price
            initShiJiaList(mTradeOrderMgr.mOptionData);
            mPriceKeyboad.upateKeyboardView();
            // 超价按钮是否显示
            boolean bIsChaoYiUse = false;
            // FOK/FAK stays enabled only for price modes -1 through 4; any other mode disables it.
            if ((mTradeOrderMgr.mSellWTPriceMode != -1) && (mTradeOrderMgr.mSellWTPriceMode != 0)
                    && (mTradeOrderMgr.mSellWTPriceMode != 1)
                    && (mTradeOrderMgr.mSellWTPriceMode != 2)
                    && (mTradeOrderMgr.mSellWTPriceMode != 3)
                    && (mTradeOrderMgr.mSellWTPriceMode != 4)) {
                mPriceKeyboad.setFOKFAKEnabled(false);
            } else
                mPriceKeyboad.setFOKFAKEnabled(true);

            // setChaoYiBtn may change mbIsChaoYiUse, so the value is saved first and restored
            // afterwards. The over-price key on the keyboard is then disabled exactly when
            // over-price is already in use.
            if (mTradeOrderMgr.mSellWTPriceMode >= 0 && mTradeOrderMgr.mSellWTPriceMode <= 2) {
               bIsChaoYiUse = mTradeOrderMgr.mbIsChaoYiUse;
               setChaoYiBtn(mTradeOrderMgr.mSellWTPriceMode);
               mTradeOrderMgr.mbIsChaoYiUse = bIsChaoYiUse ;
                if(bIsChaoYiUse)
                {
                    if(mPriceKeyboad!=null)
                    {
                        mPriceKeyboad.setChaoYiEnable(false);
                    }
                }else{
                    if(mPriceKeyboad!=null)
                    {
                        mPriceKeyboad.setChaoYiEnable(true);
                    }
                }
            }

            mPriceKeyboad.setOutsideTouchable(true);
            mPriceKeyboad.setFocusable(false);
            mPriceKeyboad.showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        }
        // Returning false lets the EditText handle the touch normally, for example to take focus
        // and place the cursor.
        return false;
    }
    private boolean onAmountBoxTouch(EditText editView, View v, MotionEvent event) {
        if (mTradeOrderMgr.mOptionData == null) {
            return true;
        }
        final EditText edit_amount = editView;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            edit_amount.setInputType(InputType.TYPE_NULL);
            PbTradeDetailUtils.hideSoftInputMethod(edit_amount, mActivity);
            if (mAmountKeyboad == null) {
                // The amount keyboard is created lazily on the first touch; later touches only
                // re-bind it to the box and the current assets-mode setting.
                mAmountKeyboad = new PbTradeOrderCountKeyBoard("8", mActivity, itemsOnClick, edit_amount);
            }
            else {
                mAmountKeyboad.ResetKeyboard(edit_amount,viewHolder.getCountKeyboardAssetsModeEnable());
            }
            mAmountKeyboad.setOutsideTouchable(true);
            mAmountKeyboad.setFocusable(false);
            mAmountKeyboad.showAtLocation(viewHolder.findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER, 0, 0);

            // This flags that the amount has been entered through the keyboard.
            mTradeOrderMgr.mbInitInputAmount = true;
        }
        return false;
    }

    private void onSearchItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mTradeOrderMgr.mSearchResultList.size() > 0) {
            // A high threshold stops the autocomplete dropdown from reopening after a result has
            // been picked.
            getViewHolder().getContractName().setThreshold(100);
            processSearchResult(mTradeOrderMgr.getSearchResult(position));
        }
    }

    private void onZszyTjdBroadcast(Context context, Intent intent) {
        requestZSZY();
        requestTJD();
    }

    private void handleAllHQDataReturn(int serviceId, int funcNo) {
        // Only service 10 recomputes market value; service 103 is just logged.
        if(103 == serviceId){
            PbLog.d("QuickTrade","onHQDataAllReturn. reqNO:"+ funcNo + " funcNO:"+serviceId);
        }
        else if(10 == serviceId){
            PbLog.d("onHQDataAllReturn reqNO:"+ funcNo + " funcNO:"+serviceId);
            if(null==mTradeOrderMgr){
                return;
            }
            if(null==mTradeOrderMgr.mQQCCList){
                return;
            }
            // With no option positions the stored money values and the fund view are left
            // untouched.
            if(mTradeOrderMgr.mQQCCList.size()>0) {

                double dQQSZ = 0;
                for (int count = 0; count < mTradeOrderMgr.mQQCCList.size(); count++) {
                    //持仓总市值实时计算：合约乘数*持仓数量*现价 的和
                    PbFutureOption optionInfo = mTradeOrderMgr.mQQCCList.get(count);
                    if(null==optionInfo){
                        continue;
                    }
                    if (optionInfo.getMMBZ()) {
                        PbStockRecord quoteInfo = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(quoteInfo, optionInfo.getHqMarket(), optionInfo.getHqCode(), optionInfo.getGroupFlag())) {
                            // A bought leg (getMMBZ true) adds now price × multiplier × held
                            // quantity to the total; a sold leg subtracts the same product, so
                            // short positions lower QQSZ. For example, price 0.5, multiplier 10000
                            // and 3 lots give 15000.
                            double dCulTemp = PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(5, quoteInfo)) * optionInfo.getMSSL() * PbSTD.StringToInt(optionInfo.getCcNum().toString());
                            dQQSZ += dCulTemp;
                        }
                    } else {
                        PbStockRecord quoteInfo = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(quoteInfo, optionInfo.getHqMarket(), optionInfo.getHqCode(), optionInfo.getGroupFlag())) {
                            double dCulTemp = PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(5, quoteInfo)) * optionInfo.getMSSL() * PbSTD.StringToInt(optionInfo.getCcNum().toString());
                            dQQSZ -= dCulTemp;
                        }
                    }
                }
                // BigDecimal is built from the double sum, so toPlainString writes its full binary
                // expansion instead of a rounded value, and it never uses exponent notation.
                BigDecimal decimalQQSZ = new BigDecimal(dQQSZ);

                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (null != tradeData) {
                    JSONObject object = tradeData.GetMoney();
                    if (null != object) {
                        JSONArray dataArray = (JSONArray) object.get("data");
                        if (null != dataArray) {
                            if (dataArray.size() > 0) {
                                JSONObject moneyObj = (JSONObject) dataArray.get(0);
                                if (null != moneyObj) {
                                    // Only the first entry of the "data" array is rewritten. When
                                    // the array is missing or empty, the money object is stored
                                    // back unchanged.
                                    moneyObj.put("1108", decimalQQSZ.toPlainString());
                                    //更新股市权益 SZQY（1109） = QQSZ（1108）+ 资金余额（7129）
                                    String zjye = moneyObj.getAsString("7129");
                                    // If field 7129 is absent, new BigDecimal throws, which aborts
                                    // this handler before updateZJData runs. For example, with
                                    // QQSZ -2000 and 7129 = "50000", 1109 becomes "48000".
                                    String szqy = decimalQQSZ.add(new BigDecimal(zjye)).toPlainString();
                                    moneyObj.put("1109", szqy);
                                    PbLog.d("TradeMoney", "onHQDataAllReturn  dQQSZ:" + dQQSZ + " SZQY:" + szqy);
                                }
                            }
                        }
                    }
                    // The money object is written back even when it is null or was not modified.
                    tradeData.SetMoney(object);
                }

                // The manager's fund data must be refreshed before the view redraws from it.
                mTradeOrderMgr.updateZJData();
                viewHolder.updateZJView(true);
            }
        }
    }

    private void handleHQDataPushed(int nMsgType) {
        // Only message type 17 clears prices and detail/trend views and refreshes the lists; other
        // types are ignored.
        boolean updateUI = (nMsgType == 17);
        if (updateUI) {
            viewHolder.clearPrices();
            clearDetailView();
            clearTrendView();
            // 更新自选列表和持仓列表的推送数据
            if (mViewType == 4) {
                // 自选
                if (mSelfView != null) {
                    mSelfView.updateData(null,false);
                }
            } else if (mViewType == 0) {
                // 持仓
                PbTradeData currentJyData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (null!=currentJyData) {
                    // The position list is refreshed from pushes only when the connection state is
                    // 1709.
                    if (currentJyData.mCurrentConnectState == 1709) {
                        updatePositionPush(null);
                    }
                }
            }
            if (pbGaidanWindow != null && pbGaidanWindow.isShowing()){
                pbGaidanWindow.onHQPush();
            }
        }
    }

    private void handleHQQuotationPushed(ArrayList pushlist) {
        // 更新自选列表和持仓列表的推送数据
        if (mViewType == 4) {
            // 自选
            if (mSelfView != null) {
                mSelfView.updateData(pushlist,true);
            }
        } else if (mViewType == 0) {
            // 持仓
            PbTradeData currentJyData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (null!=currentJyData) {
                if (currentJyData.mCurrentConnectState == 1709) {
                    updatePositionPush(pushlist);
                }
            }
        }

        if (pbGaidanWindow != null && pbGaidanWindow.isShowing()){
            pbGaidanWindow.onHQPush();
        }

        PbStockRecord quoteInfo = new PbStockRecord();
        // Pushed quotes replace mOptionData only if a contract is selected and its quote could be
        // fetched; otherwise the order view keeps the old data.
        if (this.mTradeOrderMgr.mOptionCodeInfo != null && this.mTradeOrderMgr.getQHStockHQData(quoteInfo,
                this.mTradeOrderMgr.mOptionCodeInfo, false)) {
            this.mTradeOrderMgr.mOptionData = quoteInfo;
            viewHolder.updateHQView(mIsViewReady, "", true, mPriceKeyboad);
        }
    }

    private void handleHQDetailDataResult(ArrayList serviceId) {
        if (mTradeOrderMgr.isCurrentContract(serviceId)) {
            if (mTradeOrderMgr.onDealDataReturn()) {
                mTradeOrderMgr.updateCJList();
                if (mMxView != null && mViewType == 5) {
                    mMxView.updateData(mTradeOrderMgr.mCJDataArray);
                }
            }
        }
    }

    private void handleHQTrendDataResult(ArrayList pushlist) {
        // Scanning stops at the first code matching the option or the underlying, so one push
        // refreshes the trend view at most once. The option is checked first.
        for (PbCodeInfo codeInfo : (ArrayList<PbCodeInfo>) pushlist) {
            // 期权合约的分时
            if (this.mTradeOrderMgr.mOptionCodeInfo != null && codeInfo.MarketID == this.mTradeOrderMgr.mOptionCodeInfo.MarketID
                    && codeInfo.ContractID.equals(this.mTradeOrderMgr.mOptionCodeInfo.ContractID)) {
                if (mViewType == 6) {
                    if (this.mTradeOrderMgr.onTrendReturn()) {
                        if (mTrendLineView != null) {
                            mTrendLineView.updateData();
                        }
                    }
                }
                // The loop breaks on a match even when the trend tab is not showing, so the data
                // is not processed.
                break;
            }
            // 标的的分时
            if (this.mTradeOrderMgr.mStockData != null && codeInfo.MarketID == this.mTradeOrderMgr.mStockData.MarketID
                    && codeInfo.ContractID.equals(this.mTradeOrderMgr.mStockData.ContractID)) {
                if (mViewType == 6) {
                    if (this.mTradeOrderMgr.onBiaodiTrendReturn()) {
                        if (mTrendLineView != null) {
                            mTrendLineView.updateData();
                        }
                    }
                }
                break;
            }
        }
    }


    private void onZszyButtonClick() {
        processZSZY();
    }
    // 底部的刷新view
    private void onBottomReceiverBroadcast(Context context, Intent intent) {
        if (viewHolder != null) {
            refreshBottomView();
        }
    }

    private boolean needUpdateZXZY(JSONObject jdata) {
        PbNotificationBean model = PbYTZUtils.pareseOnlinePush(jdata);
        if (model == null) {
            return false;
        }
        // An online push needs a refresh only for message type 6 with status "24".
        return model.msgTypeInt == 6 && "24".equals(model.msgStatus);
    }
    private void onContractSearchDataChange() {
        mTradeOrderMgr.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "contract search data change  set contract tbbz:" + mTradeOrderMgr.mTbbz);
        updateOptionData(false);
        showTempPop();
    }
    private void onPagerChange(int position, int tabID) {
        PbLog.d("BottomView", "onPagerChange：pageIndex=" + position);
        // mViewType records the active tab, which the push handlers use to decide which view to
        // refresh.
        mViewType = tabID;

        boolean tipVisible = false;
        switch (tabID) {
            case 0:
                // 持仓
                if (mCCView == null) {
                    // Each tab's view is built on first visit and replaces the placeholder at the
                    // same pager position. Later visits reuse the instance and only refresh its
                    // data.
                    mCCView = new PbQhNewCCView(mActivity, mBaseHandler,this);
                    viewList.remove(position);
                    viewList.add(position, mCCView);
                }
                updatePositionList();
                setExpandingListener();
                break;
            case 1:
                if (mKCView == null) {
                    mKCView = new PbQhKCView(mActivity, (PbHandler) mBaseHandler);
                    viewList.remove(position);
                    viewList.add(position, mKCView);
                }
                mKCView.setupExpansionLayoutListener();
                updateKC();
                break;
            case 2: {
                // 委托
                if (entrustFragment == null) {
                    entrustFragment = new PbQHTradeEntrustFragment();
                    viewList.remove(position);
                    viewList.add(position, entrustFragment);
                }
                break;
            }
            case 3: {
                // 成交
                if (dealingsFragment == null) {
                    dealingsFragment = new PbQHTradeDealingsFragment();
                    viewList.remove(position);
                    viewList.add(position, dealingsFragment);
                }
                break;
            }
            case 4: {
                // 自选
                if (mSelfView == null) {
                    mSelfView = new PbQhSelfView(mActivity, mBaseHandler);
                    viewList.remove(position);
                    viewList.add(position, mSelfView);
                }
                mSelfView.setupLayoutListener();
                mSelfView.updateData(null,false);
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, this.mViewType);
                setExpandingListener();
                break;
            }
            case 5: {
                // 明细
                if (mMxView == null) {
                    mMxView = new PbQhMxView(mActivity, false);
                    viewList.remove(position);
                    viewList.add(position, mMxView);
                }
                mMxView.setupLayoutListener();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestDetail();
                break;
            }
            case 6: {
                // 分时
                if (mTrendLineView == null) {
                    mTrendLineView = new PbQhTrendLineView(mActivity, getIPTrendData(), mIsFromHQDetail);
                    viewList.remove(position);
                    viewList.add(position, mTrendLineView);
                    // The underlying's trend data is set only when the trend view is first
                    // created.
                    setBiaodiTrendDataIfQHQQ();
                }
                mTrendLineView.setupLayoutListener();
                mTrendLineView.updateWhenViewTabbed();
                // The tip is hidden when entered from quote details, and otherwise shown only if a
                // contract with a non-empty ID is selected.
                if (mIsFromHQDetail) {
                    tipVisible = false;
                } else {
                    if(mTradeOrderMgr.mOptionCodeInfo!=null&&!TextUtils.isEmpty(mTradeOrderMgr.mOptionCodeInfo.ContractID)){
                        tipVisible=true;
                    }
                }
                mTrendLineView.setTipViewVisible(tipVisible);
                mTrendLineView.getUntriggered();
                mTradeOrderMgr.requestTrendLine();
                mTradeOrderMgr.requestBiaodiTrendLine();
                break;
            }
            default:
                break;
        }
        // The adapter must be notified after viewList has been replaced, or the pager keeps
        // showing the placeholder.
        pagerAdapter.notifyDataSetChanged();
    }

    private void onPositionDataChange(String keyongNum, String tbbz) {
        // The position's tbbz is kept only when TaoBao is open; otherwise it is forced to "1", as
        // the other contract-change paths do.
        if (isTaoBaoOpen()) {
            mTradeOrderMgr.mTbbz = tbbz;
        }
        else {
            mTradeOrderMgr.mTbbz = String.valueOf('1');
        }
        // 切换到指定合约
        PbLog.d("TaoBao", "position data change  set contract tbbz:" + mTradeOrderMgr.mTbbz);
        this.updateOptionData(false);
        viewHolder.updateHQView(mIsViewReady, keyongNum, false, mPriceKeyboad);
        showTempPop();
    }
    private void onQuickSearchDataChange(){
        mTradeOrderMgr.mTbbz = String.valueOf('1');
        // 切换到指定合约
        PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + mTradeOrderMgr.mTbbz);
        this.updateOptionData(false);
        showTempPop();
    }
    private void onSelfDataChange(String keyongNum) {
        mTradeOrderMgr.mTbbz = String.valueOf('1');
        PbLog.d("TaoBao", "self data change  set contract tbbz:" + mTradeOrderMgr.mTbbz);
        this.updateOptionData(false);
        viewHolder.updateHQView(mIsViewReady, keyongNum, false, mPriceKeyboad);
        showTempPop();
        // With the auto-tab setting on, picking a watchlist contract also switches the bottom view
        // to the trend tab.
        if(PbSettingDataManager.isQhTradeTabAuto()){
            setBottomViewChecked(6);
        }
    }

}
