package com.galrero.fenrira.trade.tradedetailpages;

import android.app.Dialog;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbZSZYAlertDialog;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.fenrira.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import net.minidev.json.JSONObject;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements PbOnThemeChangedListener,View.OnClickListener,IExpandingListLayout {
    Timer mWTCDTimer;
    private PbAlertDialog mWTConfirmDialog;
    private Timer mTimerRequestKMSL = null;
    private FutureExpandingLayoutManager expandingContentDelagate;
    private int mViewType = -1;
    private Dialog mWTCDProgress;

    private PbQhNewCCView mCCView;
    private PbQhMxView mMxView;
    private PbZSZYAlertDialog mPbZSZYAlertDialog;
    TradeOrderManager mTradeOrderMgr;

    private PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

    private boolean mIsViewReady = false;
    private boolean mIsFirstOnResumed = false;
    private PbQhTrendLineView mTrendLineView;

    private Dialog mProgress;

    public Timer mWTtimer = null;

    private PbQhContactNameSearchAdapter pbQhContactNameSearchAdapter;


    public void resetWTTimer(){
        // Cancels the previous timeout so repeated orders do not leave older timers that would
        // fire a stale refresh.
        if(mWTtimer!=null){
            mWTtimer.cancel();
        }
        mWTtimer = null;
        PbLog.d("PbNewTradeOrderFragment", "reset wt timer");
        mWTtimer = new Timer();
        mWTtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer thread; the work is posted to mBaseHandler so
                // the dialog and view calls run on the handler's thread. A null handler drops the
                // timeout silently.
                Handler handler = mBaseHandler;
                if (handler != null) {
                    handler.postDelayed(() -> {
                        // The activity may be gone by the time the order timeout fires, so nothing
                        // is touched unless it is still alive.
                        if(getActivity() != null &&!getActivity().isFinishing() && !getActivity().isDestroyed()){
                            dissmissProgress();
                            // mIsWTBack is cleared in showProgress; if no order reply has set it
                            // by now, a net message is dispatched with code -1 to trigger the
                            // query refresh.
                            if(!mTradeOrderMgr.mIsWTBack){
                                //超时未返回，刷一下查询
                                ((PbHandler)mBaseHandler).dispatchNetMsg(-1, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
                            }
                        }
                    }, 500);
                }
            }
        }, PbTradeConfigJson.getInstance().getWtTimeout()*1000);
    }

    public void selfUpdate() {
        mTradeOrderMgr.requestWTSynFlash();
    }

    public class UpdateDRWTRunnable implements  Runnable
    {
        public JSONObject jData;
        public int reservId;

        public UpdateDRWTRunnable() {
        }

        public UpdateDRWTRunnable(JSONObject jData, int nReservid){
            setData(jData, nReservid);
        }

        public void setData(JSONObject jData, int nReservid)
        {
            this.jData = jData;
            this.reservId = nReservid;
        }

        @Override
        public void run() {

            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData == null) {
                return;
            }
            mTradeOrderMgr.mDRWTCDList = tradeData.GetDRWT_CD();
            mTradeOrderMgr.mDRWTList = tradeData.GetDRWT();
            checkRedSpot(" update DRWT runnable");
            if (mViewType == 1 || mViewType == 2) {
                updateHoldListData();
                updateKC();
            }
            if (mViewType == 0) {
                updatePositionList();
            }

            viewHolder.updateOrderPriceBtn(false);

            // A 100 ms delay lets the price fields settle before the open-quantity query reads
            // them.
            startRequestKMSLTimer(100);
            mTradeOrderMgr.updateZJData();
            viewHolder.updateZJView(false);

        }
    }

    @Override
    public void setOnExpandingFinishedListener(IExpandingListLayout.OnExpandingListener listener) {
        expandingContentDelagate.setOnExpandingFinishedListener(listener);
    }

    @Override
    public void switchExpanding() {
        expandingContentDelagate.switchExpanding();
    }

    public void showCircleProgress(final int owner, final int receiver,final int nReservid) {
        // The dialog is created once and reused; it cannot be cancelled by the user and is
        // dismissed only in code.
        closeCircleProgress();
        if (mWTCDProgress == null) {
            mWTCDProgress = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mWTCDProgress.setContentView(R.layout.pb_send_loading);
            mWTCDProgress.setCancelable(false);
        }
        mWTCDProgress.show();

        mWTCDTimer = new Timer();
        mWTCDTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // One-shot timer; it cancels itself after firing. Each call makes a new Timer and
                // does not cancel the one before.
                mWTCDTimer.cancel();
                viewHolder.updateOrderNotify("撤单超时，请检查委托列表");

                ((PbHandler)mBaseHandler).dispatchNetMsg(-1, owner, receiver,PbJYDataManager.getInstance().getCurrentTradeData().cid);

            }
        },10000);//撤单10s定时器
    }

    public void showProgress() {
        dissmissProgress();
        // Reset before the dialog and timer start, so the timeout in resetWTTimer can tell whether
        // this order got a reply.
        mTradeOrderMgr.mIsWTBack = false;
        if (mProgress == null) {
            mProgress = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            mProgress.setCancelable(false);
        }
        mProgress.show();
        resetWTTimer();
    }

    private void onInitViewDataChange(){
    }


    public void startRequestKMSLTimer(long timer) {
        // Cancels any pending request first, so at most one open-quantity timer is ever scheduled.
        stopRequestKMSLTimer();

        if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
            // With trade data present, the timer is only started in connection state 1709. When
            // there is no current trade data, this check is skipped.
            if (PbJYDataManager.getInstance().getCurrentTradeData().mCurrentConnectState != 1709) {
                return;
            }
        }

        if (!viewHolder.hasTradePrice()) {
            return;
        }

        if (mTradeOrderMgr.mOptionData == null) {
            return;
        }
        if (!mTradeOrderMgr.hasContractId()) {
            return;
        }
        mTimerRequestKMSL = new Timer();
        mTimerRequestKMSL.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the UI thread, so Thread.sleep here does not block
                // the UI.
                char sjType = mTradeOrderMgr.getSJType();
                int num = 0;
                String price0 = viewHolder.getPriceEditContent('0');
                String price1 = viewHolder.getPriceEditContent('1');
                // wait until a price is shown, at most 10 times
                while (sjType != '1' && (price0.equalsIgnoreCase("0") || price0.equalsIgnoreCase("--")) && (price1.equalsIgnoreCase("0") || price1.equalsIgnoreCase("--"))) {
                    if (num >= 10) {
                        return;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    price0 = viewHolder.getPriceEditContent('0');
                    price1 = viewHolder.getPriceEditContent('1');
                    num++;
                }
                // num reaches 10 only when the wait above ran out; any smaller count means a
                // usable price appeared, or the market-price type skips the wait, so the query is
                // sent.
                if (num < 10) {
                    // Checked again because mOptionData can be cleared while this timer thread
                    // sleeps, for example when the contract text is edited away.
                    if (mTradeOrderMgr.mOptionData != null) {
                        mTradeOrderMgr.requestKMSL(price0, price1,mTradeOrderMgr.mOptionData,mTradeOrderMgr.mTradeOptionData,sjType);
                    }
                }

            }
        }, timer);
    }

    public void stopRequestKMSLTimer() {
        if (mTimerRequestKMSL != null) {
            mTimerRequestKMSL.cancel();
            mTimerRequestKMSL.purge();
            mTimerRequestKMSL = null;
        }
    }

    public void updatePositionList() {
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }

        checkDrawerConditionBtnState();

        updateHoldListData();

        // The position view is only reloaded when it is the visible panel, view type 0.
        if (null != mCCView && mViewType == 0) {
            mCCView.reloadData(mTradeOrderMgr.mListData_CC,mTradeOrderMgr.mMoney);
        }

        //持仓变化重新订阅动态数据
        mTradeOrderMgr.requestHQPushData(null,null, mViewType);

        requestZSZY();

        if(mPbZSZYAlertDialog!=null&&mPbZSZYAlertDialog.isShowing()){
            mPbZSZYAlertDialog.NotifyDataChangedOfZSZYDialog();
        }

        // 更新未触发
        if (null != mTrendLineView && mViewType == 6) {
            mTrendLineView.getUntriggered();
        }

    }


    public void updatePositionPush(ArrayList<PbCodeInfo> pushlist) {
        if (mCCView == null) {
            return;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }

        checkDrawerConditionBtnState();

        mCCView.updateListView(pushlist);
    }

    public void updatePositionZSZY() {
        mTradeOrderMgr.detailZSZYWithHoldData();
        // refresh hold list
        if (mCCView == null) {
            return;
        }
        if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
            return;
        }
        checkDrawerConditionBtnState();
        mCCView.reloadData(mTradeOrderMgr.mListData_CC,mTradeOrderMgr.mMoney);
    }

    public void updateAllView(){
        mTradeOrderMgr.updateZJData();
        viewHolder.updateZJView(false);

        if (null != mCCView && mViewType == 0)
        {
            mCCView.reloadData(mTradeOrderMgr.mListData_CC,mTradeOrderMgr.mMoney);
        }
        // Passes true while the order confirm dialog is showing or on the first resume; otherwise
        // passes false.
        if (mWTConfirmDialog != null && mWTConfirmDialog.isShowing() || mIsFirstOnResumed) {
            viewHolder.updateHQView(mIsViewReady,"",true,mPriceKeyboad);
        } else {
            viewHolder.updateHQView(mIsViewReady,"",false,mPriceKeyboad);
        }
        viewHolder.updateKMSLView(mTradeOrderMgr.mKMSL);
    }

    public void updateCCListAdapterData(ArrayList<PbFutureOption> listData){
        // Clears the list before copying into it, so listData replaces the adapter data and does
        // not append to it. If the manager or its list is null, nothing changes.
        if(mTradeOrderMgr==null||mTradeOrderMgr.mCCListAdapterData==null){
            return;
        }
        mTradeOrderMgr.mCCListAdapterData.clear();
        mTradeOrderMgr.mCCListAdapterData.addAll(listData);
    }

    public void updateOptionData(boolean isPush) {
        if (null != PbGlobalData.getInstance().getCurrentOption())
        {
            mTradeOrderMgr.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
        }
        // Price mode and price text are only reset on a full update; push updates leave the user's
        // entered price as it is.
        if (!isPush){
            mTradeOrderMgr.getSellEntrustPriceMode();
            mTradeOrderMgr.getIsSurplus();
            mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode],viewHolder.getTradePrice(),mPriceKeyboad,viewHolder);
        }
        if (null != mTradeOrderMgr.mOptionCodeInfo && !isPush)
        {
            PbStockRecord stockRecord = new PbStockRecord();
            // Uses cached quote data when it is present and subscribes to pushes; otherwise
            // setStockData is called with only the code info.
            if (mTradeOrderMgr.getQHStockHQData(stockRecord, mTradeOrderMgr.mOptionCodeInfo,false))
            {
                mTradeOrderMgr.mOptionData = stockRecord;
                mTradeOrderMgr.convertToTradeItem(stockRecord);
                mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo,null, mViewType);
            }
            else
            {
                mTradeOrderMgr.setStockData(mTradeOrderMgr.mOptionCodeInfo);
            }
            PbStockRecord stockData = new PbStockRecord();
            // The underlying record is looked up from the option's OptionRecord; if it is missing,
            // mStockData is cleared so stale underlying data is not kept.
            if ((mTradeOrderMgr.mOptionData != null) && (mTradeOrderMgr.mOptionData.OptionRecord != null) &&
                    (PbHQDataManager.getInstance().getHQData(stockData,
                            mTradeOrderMgr.mOptionData.OptionRecord.StockMarket,
                            mTradeOrderMgr.mOptionData.OptionRecord.StockCode, -1)))
            {
                mTradeOrderMgr.mStockData = stockData;
            }
            else
            {
                mTradeOrderMgr.mStockData = null;
            }
            mTradeOrderMgr.refreshDWBZJ();


            recoverKMSLRequest();
            refreshKMSLAmount();

            PbGlobalData.getInstance().saveRecentBrowerContract(mTradeOrderMgr.mOptionData);
        }
    }

    @Override
    public PbTradeOrderViewHolder getViewHolder(){
        return new PbTradeOrderViewHolder((PbBaseActivity) getActivity(),mTradeOrderMgr);
    }

    /**
     * Owner, page id and receiver share the same value; it is the id passed with net messages such
     * as the timeout dispatch.
     */
    @Override
    public int getOwner() {
        return 802301;
    }

    @Override
    public int getPagerId() {
        return 802301;
    }

    @Override
    public int getReceiver() {
        return 802301;
    }

    @Override
    public void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

    }

    @Override
    public boolean onPreProcessMsg(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
        return true;
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {

    }

    private void showTempPop() {

    }

    public static class TradeTextWatcher implements TextWatcher {

        private EditText editText;


        public TradeTextWatcher(EditText edit, TextView ztj) {
            editText = edit;
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        /**
         * Keeps the cursor at the end of the text after every change.
         */
        public void afterTextChanged(Editable arg0) {
            int length = editText.getText().length();
            editText.setSelection(length);
        }
    }

    public class OptionTextWatcher implements TextWatcher {
        private PbAutoCompleteTextView editText;
        private String lastText;

        public OptionTextWatcher(PbAutoCompleteTextView edit) {
            editText = edit;
            PbLog.d("OptionTextWatcher:init");
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getClearTextBtn().setVisibility(View.GONE);

            }

        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            // Saves the text before the edit so afterTextChanged can tell real changes from no-op
            // ones and detect a change in length.
            lastText = String.valueOf(arg0);

        }

        public void afterTextChanged(Editable arg0) {

            boolean isEqual = false;
            if (lastText != null && editText.getText() != null) {
                isEqual = lastText.equals(editText.getText().toString());
            }
            // Filters only when the text actually changed and the threshold is below 100.
            if ( editText.getThreshold() < 100 && !isEqual) {
                if (pbQhContactNameSearchAdapter != null) {
                    pbQhContactNameSearchAdapter.getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int i) {
                            PbLog.d("PbNewTradeOrderFragment", "onFilterComplete="+i);
                            if (i > 0) {
                                // The search layout margin is computed only once, the first time
                                // it is still 0.
                                if(viewHolder.searchLayoutTopMargin == 0){
                                    viewHolder.refreshSearchLayoutMarginTop();
                                }
                                viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
                            }else {
                                viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
                            }

                        }
                    });
                    pbQhContactNameSearchAdapter.notifyDataSetChanged();
                }
            }


            if (editText.getText() != null) {
                int length = editText.getText().length();
                editText.setSelection(length);
            }
            // mSelfSearch marks text set by the code itself; that change is consumed here once and
            // does not clear the contract.
            if(!mTradeOrderMgr.mSelfSearch){
                // Clears the selected contract only when the user edits text that exactly matched
                // the current contract's name. Everything tied to it is reset, including the
                // global current option and the open-quantity timer.
                if (lastText != null && !lastText.isEmpty() && lastText.length() != editText.length()) {
                    if (mTradeOrderMgr.mOptionCodeInfo != null) {
                        if (mTradeOrderMgr.mOptionData != null && mTradeOrderMgr.mOptionData.ContractName.equals(lastText)) {
                            mTradeOrderMgr.mOptionCodeInfo = null;
                            mTradeOrderMgr.mOptionData = null;
                            mTradeOrderMgr.mStockData = null;
                            mTradeOrderMgr.convertToTradeItem(null);
                            PbGlobalData.getInstance().setCurrentOption(mTradeOrderMgr.mOptionCodeInfo);
                            resetFOKFAKStatus();
                            stopRequestKMSLTimer();
                            viewHolder.clearOptionViews(mCCView,mPriceKeyboad,mMxView,mTrendLineView);
                            viewHolder.setTASView(null);
                            viewHolder.hideTaobaoView();
                        }
                    }
                }
            }else {
                mTradeOrderMgr.mSelfSearch = false;
            }
        }
    }
}
