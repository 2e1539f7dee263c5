/*
 * Foreign-futures order page built on PbTradeBaseFragment, with a PbWPTradeOrderManager that holds
 * the contract, prices, request numbers and list data the page reads. onCreate sets the current
 * contract and creates the manager before getViewHolder runs, because the view holder is built
 * around it. initView wires the buy, sell and close buttons to submitOrder, which fills the
 * manager's order fields and calls requestWT. Trade replies come back through onDataAllReturn by
 * function number and quote replies through the onHQ callbacks. Both refresh whichever bottom tab
 * onRadioChecked last chose, which is kept in mViewType.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.render.trendview.IPTrendData;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrame;
import com.galrero.fenrira.settings.PbTradeBottomTagUtils;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbWPTradeOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.interfaces.OnBottomViewChangedListener;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbWPTradeOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Timer;

import app.quote.detail.trend.TrendNightModeHelper;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/*
 * 外盘期货下单页：买入、卖出开仓，平仓按持仓方向，以输入的价格和数量经PbWPTradeOrderManager委托，
 * 资金和持仓回报刷新页面。与国内期货下单页PbNewTradeOrderFragment同一页面号。
 */
public class PbWPTradeOrderFragment extends PbTradeBaseFragment<PbWPTradeOrderViewHolder> implements OnBottomViewChangedListener {

    PbWPTradeOrderManager mTradeOrderMgr;
    /**
     * Cancelled by closeCircleProgress, together with dismissing mWTCDProgress.
     */
    Timer mWTCDTimer;
    /**
     * Order-sending dialog, created on first use and reused by showProgress.
     */
    private Dialog mProgress;
    private Dialog mWTCDProgress;
    // 底部标签页：持仓、可撤、自选、明细、走势为视图，委托、成交为子页面
    private PbQhCCView mCCView;
    private PbQhKCView mKCView;
    private PbQhSelfView mSelfView;
    private PbQhMxView mMxView;
    private PbFFTrendFrame mTrendLineView;
    /**
     * Index of the bottom tab last chosen; it stays -1 until onRadioChecked runs, so
     * updateBottomView and the push callbacks do nothing before then.
     */
    private int mViewType = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从行情页带入的合约（PbTradeDetailActivity的参数）作为当前合约
        Bundle args = getArguments();
        // Only arguments that carry a STOCK_CODE change the current option; a missing STOCK_MARKET
        // is read by Bundle.getShort as 0.
        if (args != null && args.getString("STOCK_CODE") != null) {
            PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo(args.getShort("STOCK_MARKET"), args.getString("STOCK_CODE")));
        }
        // Built with the same page id for owner and receiver that this fragment returns from
        // getOwner and getReceiver.
        mTradeOrderMgr = new PbWPTradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        // The cast requires mBaseHandler to be a TradeDetailHandler.
        mTradeOrderMgr.setHandler((TradeDetailHandler) mBaseHandler);
    }

    @Override
    public View initView() {
        View view = super.initView();
        // delayedInit runs before the buttons are fetched from the view holder.
        viewHolder.delayedInit();
        // Arguments are direction, then open/close flag: '0','0' buys to open and '1','0' sells to
        // open.
        viewHolder.getBuyBtn().setOnClickListener(v -> submitOrder('0', '0'));
        viewHolder.getSellBtn().setOnClickListener(v -> submitOrder('1', '0'));
        viewHolder.getCloseBtn().setOnClickListener(v -> submitClose());
        viewHolder.setOnBottomViewChangedListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Contract data is refreshed on every resume before the name is shown; the page then asks
        // for account data and redraws the bottom list.
        mTradeOrderMgr.updateOptionDataForResume(viewHolder, 0);
        if (mTradeOrderMgr.mOptionData != null) {      // 合约名称栏显示当前合约
            viewHolder.setContractName(mTradeOrderMgr.mOptionData.ContractName);
        }
        mTradeOrderMgr.requestZJ();
        viewHolder.refreshBottomList();
    }

    @Override
    public void onRadioChecked(int index) {
        mViewType = index;
        // Looked up before anything changes, so a child page left from an earlier tab can be
        // removed below.
        Fragment shown = getChildFragmentManager().findFragmentById(viewHolder.getFragmentContainer());
        if (index == PbTradeBottomTagUtils.VIEW_ENTRUST || index == PbTradeBottomTagUtils.VIEW_DEALINGS) {
            // The order and fill tabs are child fragments: existing views are cleared, a new page
            // replaces the container content, and the method returns without calling
            // updateBottomView.
            viewHolder.getFragContainer().removeAllViews();
            Fragment page = index == PbTradeBottomTagUtils.VIEW_ENTRUST ? new PbQHTradeEntrustFragment() : new PbQHTradeDealingsFragment();
            getChildFragmentManager().beginTransaction().replace(viewHolder.getFragmentContainer(), page).commitAllowingStateLoss();
            return;
        }
        if (shown != null) {
            // commitNow removes the child page at once, before a view is switched into the same
            // container.
            getChildFragmentManager().beginTransaction().remove(shown).commitNowAllowingStateLoss();
        }
        if (index == PbTradeBottomTagUtils.VIEW_POSITION) {
            if (mCCView == null) {
                // Each tab view is created on its first selection and reused afterwards.
                mCCView = new PbQhCCView(mActivity, mBaseHandler);
            }
            viewHolder.switchBottomView(mCCView);
        } else if (index == PbTradeBottomTagUtils.VIEW_CANCELLABLE) {
            if (mKCView == null) {
                mKCView = new PbQhKCView(mActivity, (PbHandler) mBaseHandler);
            }
            viewHolder.switchBottomView(mKCView);
        } else if (index == PbTradeBottomTagUtils.VIEW_SELF) {
            if (mSelfView == null) {
                mSelfView = new PbQhSelfView(mActivity, mBaseHandler);
            }
            viewHolder.switchBottomView(mSelfView);
            // The own-list tab also subscribes to quote pushes for the current contract, which
            // onHQQuotationPushResult applies.
            mTradeOrderMgr.requestHQPushData(mTradeOrderMgr.mOptionCodeInfo, null, index);
        } else if (index == PbTradeBottomTagUtils.VIEW_DETAIL) {
            if (mMxView == null) {
                mMxView = new PbQhMxView(mActivity, false);
            }
            viewHolder.switchBottomView(mMxView);
            // The detail and trend tabs ask for fresh data; the answers arrive in
            // onHQDataAllReturn or in the detail and trend result callbacks.
            mTradeOrderMgr.requestDetail();
        } else if (index == PbTradeBottomTagUtils.VIEW_TREND) {
            if (mTrendLineView == null) {
                mTrendLineView = new PbFFTrendFrame(mActivity, getIPTrendData());
            }
            viewHolder.switchBottomView(mTrendLineView);
            mTradeOrderMgr.requestTrendLine();
        }
        updateBottomView();
    }

    // 走势视图取当前合约的分时数据
    private IPTrendData getIPTrendData() {
        // Each getter reads the manager's field at call time, so the trend view always draws the
        // current contract and the latest trend array. It draws a single day only, with no
        // multi-day data and no description.
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return mTradeOrderMgr.mOptionCodeInfo;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return mTradeOrderMgr.mOptionData;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return mTradeOrderMgr.mTrendDataArray;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }

            @Override
            public int getNightMode() {
                return TrendNightModeHelper.getNightMode(this);
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }
        };
    }

    // 持仓、可撤按账户数据刷新，自选按自选合约刷新（委托、成交子页面自行查询，明细、走势等行情回报）
    private void updateBottomView() {
        // Only the visible tab is refreshed, and only if its view exists; the position tab
        // recomputes the hold list before reloading it.
        if (mCCView != null && mViewType == PbTradeBottomTagUtils.VIEW_POSITION) {
            mTradeOrderMgr.detailHoldListJustMSSL();
            mCCView.reloadData(mTradeOrderMgr.mListData_CC);
        } else if (mKCView != null && mViewType == PbTradeBottomTagUtils.VIEW_CANCELLABLE) {
            mKCView.updateData();
        } else if (mSelfView != null && mViewType == PbTradeBottomTagUtils.VIEW_SELF) {
            mSelfView.updateData(null, false);
        }
    }

    // 走势（mRequestCode[0]）、明细（mRequestCode[3]）查询的应答，及其后的推送，刷新对应视图
    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo,
                                  long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
        // Replies may arrive off the UI thread. The manager's onTrendReturn or onDealDataReturn
        // must return true before the view is redrawn, and a request number that matches neither
        // slot is ignored.
        runOnUiThread(() -> {
            if (nReqNo == mTradeOrderMgr.mRequestCode[0] && mTrendLineView != null && mTradeOrderMgr.onTrendReturn()) {
                mTrendLineView.updateData();
            } else if (nReqNo == mTradeOrderMgr.mRequestCode[3] && mMxView != null && mTradeOrderMgr.onDealDataReturn()) {
                mTradeOrderMgr.updateCJList();
                mMxView.updateData(mTradeOrderMgr.mCJDataArray);
            }
        });
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
        runOnUiThread(() -> {
            // Pushes are matched by contract through isCurrentContract rather than by request
            // number.
            if (mTrendLineView != null && mTradeOrderMgr.isCurrentContract(codeInfos) && mTradeOrderMgr.onTrendReturn()) {
                mTrendLineView.updateData();
            }
        });
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int reqID) {
        runOnUiThread(() -> {
            if (mMxView != null && mTradeOrderMgr.isCurrentContract(codeInfos) && mTradeOrderMgr.onDealDataReturn()) {
                mTradeOrderMgr.updateCJList();
                mMxView.updateData(mTradeOrderMgr.mCJDataArray);
            }
        });
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        runOnUiThread(() -> {
            // Pushes are applied only while the own-list tab is visible. They pass the pushed
            // codes with true, where updateBottomView passes null and false.
            if (mSelfView != null && mViewType == PbTradeBottomTagUtils.VIEW_SELF) {
                mSelfView.updateData(codeInfos, true);
            }
        });
    }

    private void submitOrder(char mmlb, char kpbz) {
        // The manager keeps the last direction, open/close flag and price; every click overwrites
        // them before requestWT, and the price is the text as typed.
        mTradeOrderMgr.mMMLB = mmlb;
        mTradeOrderMgr.mKPBZ = kpbz;
        mTradeOrderMgr.mWTPrice = viewHolder.getTradePrice().getText().toString();
        mTradeOrderMgr.requestWT(true, viewHolder, this);
    }

    // 平仓：有多头持仓卖出平多，否则买入平空（getPingArray 第2、4项为多头）
    private void submitClose() {
        // Recomputed first so the direction comes from the current hold list. For example,
        // hold[1]=2 and hold[3]=0 give 2 > 0, a sell to close, while all zeros give a buy to
        // close.
        mTradeOrderMgr.detailHoldListJustMSSL();
        int[] hold = mTradeOrderMgr.getPingArray();
        submitOrder(hold[1] + hold[3] > 0 ? '1' : '0', '1');
    }

    public void showProgress() {
        // Any dialog still showing is closed first, and mIsWTBack is cleared until the 6021 reply
        // sets it again. The dialog cannot be cancelled by the user, so only dismissProgress
        // closes it.
        dismissProgress();
        mTradeOrderMgr.mIsWTBack = false;
        if (mProgress == null) {
            mProgress = new Dialog(getActivity(), R.style.AlertDialogStyle);
            mProgress.setContentView(R.layout.pb_send_loading);
            mProgress.setCancelable(false);
        }
        mProgress.show();
    }

    private void dismissProgress() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void closeCircleProgress() {
        // Called on the 6022 reply; it closes the cancel dialog and stops its timer, each only if
        // it exists.
        if (mWTCDProgress != null && mWTCDProgress.isShowing()) {
            mWTCDProgress.dismiss();
        }
        if (mWTCDTimer != null) {
            mWTCDTimer.cancel();
        }
    }

    public void invalidateFAKFOK() {
        // Redraws the FAK and FOK controls from the manager's flags, passing null as the second
        // argument.
        viewHolder.showFAK(mTradeOrderMgr.mbFak, null);
        viewHolder.showFOK(mTradeOrderMgr.mbFok, null);
    }

    @Override
    public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize,
                                int repNo, int errorCode) {
        // Replies without data are dropped, whatever their function number.
        if (jData == null) {
            return;
        }
        if (nFunctionNo == 6021) {
            // 委托回报：关闭进度，提示结果
            mTradeOrderMgr.mIsWTBack = true;
            dismissProgress();
            String msg = jData.getAsString("2");
            // A value of field "1" at or above zero counts as success: the toast then shows the
            // order number from the first data row, or nothing when there is no row, and holdings
            // are requested for the traded contract. Otherwise the toast shows field "2", for
            // example when "1" is "-3".
            if (PbSTD.StringToInt(jData.getAsString("1")) >= 0) {
                JSONArray data = (JSONArray) jData.get("data");
                msg = "委托编号：" + (data != null && data.size() > 0 ? ((JSONObject) data.get(0)).getAsString(PbSTEPDefine.STEP_WTBH) : "");
                mTradeOrderMgr.requestHoldStock(mTradeOrderMgr.getTradeMarketCode(), mTradeOrderMgr.getTradeStockCode());
            }
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            updateBottomView();
        } else if (nFunctionNo == 6022) {
            // Success here is taken from errorCode, not from the reply body.
            mTradeOrderMgr.mIsWTCDSucess = errorCode >= 0;
            closeCircleProgress();
        } else if (nFunctionNo == 6012) {
            mTradeOrderMgr.updateZJData();
            viewHolder.updateWPZJView();
        } else if (nFunctionNo == 6014) {
            // The hold list is recomputed before the close-record status, the available amount and
            // the bottom view are refreshed from it.
            mTradeOrderMgr.detailHoldListJustMSSL();
            mTradeOrderMgr.refreshPCRecordStatus();
            viewHolder.initKMSLAmount();
            updateBottomView();
        } else if (nFunctionNo == 6019) {
            // Only the bottom view is refreshed here; function numbers not listed above are
            // ignored.
            updateBottomView();
        }
    }

    @Override
    public PbWPTradeOrderViewHolder getViewHolder() {
        // A new holder is built around mTradeOrderMgr on each call, so the manager must already
        // exist from onCreate.
        return new PbWPTradeOrderViewHolder((PbBaseActivity) getActivity(), mTradeOrderMgr);
    }

    @Override
    public int getOwner() {
        // Owner, pager and receiver all return the same page id.
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    public int getPagerId() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }

    @Override
    public int getReceiver() {
        return PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD;
    }
}
