/*
 * Shows the option deal records held in the current trade data as a sortable list, and refreshes
 * it when the fragment becomes visible or when the trade module reports new data. initData builds
 * the adapter and takes the sort comparator from the view holder. Every later refresh reads the
 * JSON array under "data" from GetDRCJ_ORIGNAL and hands it to that adapter with the current
 * comparator. The adapter's mCurrentCheckedIndex holds the selected row; it is reset to -1 on
 * option changes, on list cancel and on most visits. Quote-module pushes only call
 * predictWtStatusChangedWithHQPush.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.OptionDealingsAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionDealingsViewholder;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeChengJiaoFragment extends PbQQTradeBaseFragment<OptionDealingsViewholder> implements PbOnThemeChangedListener {
    /**
     * Created in initData and replaced in onThemeChanged; each refresh path checks it for null
     * because it does not exist before initData runs.
     */
    private OptionDealingsAdapter mAdapter;
    /**
     * Sort order currently picked in the view holder, reused by every refresh so new data keeps
     * the user's ordering.
     */
    private Comparator mComparator;

    /**
     * Redraws from the cached trade data without any request: a missing or empty "data" array
     * shows the no-result hint, otherwise the hint is hidden and the rows are sorted into the
     * adapter.
     */
    private void refreshWithLocalData() {
        if (mAdapter != null) {
            PbTradeData pbTradeData = getCurrentTradeData();
            if (pbTradeData != null) {
                HashMap<String, Object> jsonObject = pbTradeData.GetDRCJ_ORIGNAL();
                JSONArray dataArr = (JSONArray) jsonObject.get("data");
                if (dataArr == null || dataArr.size() == 0) {
                    setNoResultHintView(View.VISIBLE);
                } else {
                    setNoResultHintView(View.GONE);
                    mAdapter.setResultData(dataArr, mComparator);
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new OptionDealingsAdapter(getContext(), getBaseHandler());
        mViewHolder.setAdapter(mAdapter);
        // The comparator is taken before the listener is registered, so the first refresh already
        // sorts the way the header shows.
        mComparator = mViewHolder.getComparator();
        // A new sort choice is stored first and then applied at once to the cached rows; the
        // empty-list hint is left as it is here.
        mViewHolder.setComparatorChangedListener(newComparator -> {
            mComparator = (Comparator) newComparator;
            PbTradeData pbTradeDataCJ = getCurrentTradeData();
            if (mAdapter != null && pbTradeDataCJ != null) {
                JSONArray cjs = (JSONArray) pbTradeDataCJ.GetDRCJ_ORIGNAL().get("data");
                mAdapter.setResultData(cjs, mComparator);
            }
        });
    }

    @Override
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();
        // The selected row's code is null when nothing is selected; the selection is cleared and
        // redrawn only when the base class reports a change.
        if (checkCurrentOptionChaneged(getCurrentSelectOptionTradeCode())) {
            resetSelectOptionAndRefresh();
        }
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        return mViewHolder.getContentList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Trade callbacks are routed to this fragment's handler again because a sibling page
            // may have taken them while this one was hidden.
            PbJYDataManager.getInstance().setHandler(getBaseHandler());
            // Quotes for the list are requested unless the user's incremental query flag is
            // exactly "0"; a null flag still requests them.
            if (!"0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag()))
                requestHqWithCDList();
            refreshWithLocalData();
            // The selection survives only when getSelectRecordFormType is 3; in any other case it
            // is cleared without a redraw.
            if (PbGlobalData.getInstance().getSelectRecordFormType() != 3) {
                resetSelectOption();
            }
            mRequestUtils.wtSynFlashAtDelay();
        } else {
            // Hiding assumes the host is a PbTradeDetailActivity, because the cast would fail
            // under any other activity.
            PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();
            activity.stopUpdateAnimation();
        }
    }

    @Override
    public void onOtherMessage(int msgcode, Bundle bundle) {
        switch (msgcode) {
            // On a timeout the progress indicator is dismissed; every other message code is
            // ignored.
            case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {// 界面发送数据或者等待结果时间过长提示
                dissmissProgress();
            }
            break;
        }
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        predictWtStatusChangedWithHQPush();
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long pbError, int pushFlag, JSONObject pbData) {
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            boolean refreshCJfromserver;
            // Function 56004 triggers a reload only when field "223" parses to 3, so "223"="3"
            // reloads and "223"="1" does not; 56006 and 6016 always reload.
            if (nFunctionNo == 56004) {
                refreshCJfromserver = PbSTD.StringToInt(pbData.getAsString("223")) == 3;
            } else {
                refreshCJfromserver = nFunctionNo == 56006 || nFunctionNo == 6016;
            }
            if (refreshCJfromserver) {
                dissmissProgress();
                // The reload is scheduled with task code 13 and 400 ms, bound to this fragment's
                // lifecycle. It repeats refreshWithLocalData's logic but also tolerates a null
                // map.
                PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(13, () -> {
                    PbTradeData pbTradeDataCJ = getCurrentTradeData();
                    if (pbTradeDataCJ != null) {
                        HashMap<String, Object> jsonObject = pbTradeDataCJ.GetDRCJ_ORIGNAL();
                        if (jsonObject != null) {
                            JSONArray dataArr = (JSONArray) jsonObject.get("data");
                            if (dataArr == null || dataArr.size() == 0) {
                                setNoResultHintView(View.VISIBLE);
                            } else {
                                setNoResultHintView(View.GONE);
                                mAdapter.setResultData(dataArr, mComparator);
                            }
                        }
                    }
                }, 400), this);
            }
        } else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            predictWtStatusChangedWithHQPush();
        }
    }

    public void selfUpdate() {
        // Checks the trade link first and only shows a toast when it is down; otherwise it asks
        // for an immediate sync rather than the delayed one used on show.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
        } else {
            PbJYDataManager.getInstance().wtSynFlash();
        }
    }

    @Override
    public void cancelListState() {
        resetSelectOptionAndRefresh();
    }

    /**
     * Clears the selection without redrawing, for callers that redraw afterwards or not at all.
     */
    public void resetSelectOption() {
        if (mAdapter != null) {
            mAdapter.mCurrentCheckedIndex = -1;
        }
    }

    public void resetSelectOptionAndRefresh() {
        if (mAdapter != null) {
            mAdapter.mCurrentCheckedIndex = -1;
            mAdapter.notifyDataSetChanged();
        }
    }

    public PbTradeData getCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    /**
     * Returns the "63" value of the selected row, or null when there is no adapter, nothing is
     * selected, the key is absent, or the index is out of range. For example, index 2 of a two-row
     * list is out of range after the list shrinks, so the result is null.
     */
    public String getCurrentSelectOptionTradeCode() {
        String contractID = null;
        if (mAdapter != null && mAdapter.mCurrentCheckedIndex >= 0 &&
                mAdapter.mCurrentCheckedIndex < mAdapter.getCount()) {
            Object object = mAdapter.getItem(mAdapter.mCurrentCheckedIndex);
            if (object != null) {
                String contractId = ((JSONObject) object).getAsString("63");
                if (contractId != null) {
                    contractID = contractId;
                }
            }
        }
        return contractID;
    }

    /**
     * Recolors the view and installs a new adapter built from the context alone, so the previous
     * instance and its selection are dropped.
     */
    @Override
    public void onThemeChanged() {
        mViewHolder.initViewColors();
        mAdapter = new OptionDealingsAdapter(getContext());
        mViewHolder.setAdapter(mAdapter);
    }

    @Override
    public OptionDealingsViewholder getViewHolder() {
        return new OptionDealingsViewholder(getActivity());
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long pbError, int pushFlag, JSONObject pbData) {

    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long pbError, int nStatus, JSONObject pbData) {
        // Any negative status dismisses the progress indicator, whatever module or function it
        // comes from.
        if (nStatus < 0) {
            dissmissProgress();
        }
    }
}
