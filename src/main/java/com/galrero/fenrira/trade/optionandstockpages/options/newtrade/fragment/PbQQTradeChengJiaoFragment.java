/*
 * Shows the current trade data's deal records in an OptionDealingsAdapter, sorted by the view
 * holder's comparator; a new comparator re-sorts the same data. When the fragment is shown, it
 * sets its handler on the trade data manager again, may subscribe to quotes for cancellable
 * orders, reloads the list and schedules an order sync. A deal push closes the progress dialog and
 * queues a throttled list refresh; a quote push calls predictWtStatusChangedWithHQPush. Negative
 * status error codes and message 1003 also close the dialog.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.adapters.OptionDealingsAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views.OptionDealingsViewholder;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.util.Comparator;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeChengJiaoFragment extends PbQQTradeBaseFragment<OptionDealingsViewholder> implements PbOnThemeChangedListener {
    public OptionDealingsAdapter dealingsAdapter;
    public Comparator comparator;

    @Override
    public PbOverScrollListView getOverScrollListView() {
        // mViewHolder is set in initView, so this must not be called before the view exists.
        return mViewHolder.getContentList();
    }

    @Override
    public OptionDealingsViewholder getViewHolder() {
        return new OptionDealingsViewholder(getActivity());
    }

    @Override
    public void initData() {
        super.initData();
        dealingsAdapter = new OptionDealingsAdapter(getContext());

        mViewHolder.setAdapter(dealingsAdapter);
        // The holder provides the starting sort order, and later changes go through
        // onComparatorChanged.
        comparator = mViewHolder.getComparator();
        mViewHolder.setComparatorChangedListener(comparator -> onComparatorChanged(comparator));
    }

    @Override
    public void onThemeChanged() {
        mViewHolder.initViewColors();
        // A fresh adapter is built so the rows use the new theme; the stored comparator is kept.
        dealingsAdapter = new OptionDealingsAdapter(getContext());
        mViewHolder.setAdapter(dealingsAdapter);
    }

    private void onComparatorChanged(Object comparator) {
        this.comparator = (Comparator) comparator;
        PbTradeData currentTradeData = getCurrentTradeData();
        if (dealingsAdapter != null && currentTradeData != null) {
            // Uses the raw "data" array from the day's deal map and sorts it with the new
            // comparator.
            JSONArray array = (JSONArray) currentTradeData.GetDRCJ_ORIGNAL().get("data");
            dealingsAdapter.setResultData(array, this.comparator);
        }
    }

    @Override
    public void onDataCurStatus(int type, int subType, int flag, long number, int errorCode, JSONObject jsonSource) {
        // Only negative error codes close the dialog; a successful status is left to the deal
        // push.
        if (errorCode < 0) {
            dissmissProgress();
        }
    }

    @Override
    public void onDataPush(int type, int subType, int flag, long number, int errorCode, final JSONObject jsonSource) {
        // 响应实时成交推送
        if (type == 90002) {
            // The push's function number comes third. For 56004 only a push whose field "223"
            // parses to 3 counts as a deal response; 56006 and 6016 always count.
            boolean isResponse = (flag == 56004) ?
                    (PbSTD.StringToInt(jsonSource.getAsString("223")) == 3) :
                    (flag == 56006 || flag == 6016);
            if (isResponse) {
                dissmissProgress();
                // Task 13 goes through the frequency control utility and is bound to this
                // fragment's lifecycle, so a burst of deal pushes leads to a refresh through
                // refreshDealingsAfterPush.
                PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(13, this::refreshDealingsAfterPush, 400), this);
            }
        } else if (type == 90000) {
            // 收到行情推送，则刷新当前可撤委托成交状态
            predictWtStatusChangedWithHQPush();
        }
    }


    @Override
    public void onDataAllReturn(int type, int subType, int flag, long number, int errorCode, JSONObject jsonSource) {
    }

    public PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }


    @Override
    public void onOtherMessage(int what, Bundle bundle) {
        // Message 1003 only closes the progress dialog.
        if (what == 1003) {
            dissmissProgress();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(getBaseHandler());
            // Any increment flag other than "0", null included, subscribes to quotes for the
            // cancellable orders.
            if (!"0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag())) {
                requestHqWithCDList();
            }
            refreshDealingsList();
            mRequestUtils.wtSynFlashAtDelay();
        } else {
            ((PbTradeDetailActivity) getActivity()).stopUpdateAnimation();
        }
    }

    /**
     * Unlike refreshDealingsList, this checks the map for null and hides the hint when data is
     * present; it assumes dealingsAdapter is already set.
     */
    private void refreshDealingsAfterPush() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            HashMap dataMap = tradeData.GetDRCJ_ORIGNAL();
            if (dataMap != null) {
                JSONArray dataArray = (JSONArray) dataMap.get("data");
                if (dataArray != null && dataArray.size() != 0) {
                    setNoResultHintView(View.GONE);
                    dealingsAdapter.setResultData(dataArray, comparator);
                } else {
                    setNoResultHintView(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing before initData has made the adapter. The hint is only shown here, never
     * hidden, because onHiddenChanged in the base class already hides it.
     */
    public final void refreshDealingsList() {
        if (dealingsAdapter != null) {
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                JSONArray dataArray = (JSONArray) tradeData.GetDRCJ_ORIGNAL().get("data");
                if (dataArray != null && dataArray.size() != 0) {
                    dealingsAdapter.setResultData(dataArray, comparator);
                } else {
                    setNoResultHintView(View.VISIBLE);
                }
            }
        }
    }

    public void selfUpdate() {
        // With the trade channel down, a toast is shown and no sync request is sent.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        PbJYDataManager.getInstance().wtSynFlash();
    }
}
