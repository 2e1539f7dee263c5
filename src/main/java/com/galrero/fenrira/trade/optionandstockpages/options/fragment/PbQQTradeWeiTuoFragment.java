/*
 * Shows the option entrust orders held in the current trade data as a sortable list. It reloads on
 * show, on trade pushes and on complete trade returns, and reports timeouts in a dialog. Rows come
 * from the JSON array under "data" in GetDRWT and go to OptionEntrustAdapter with the comparator
 * chosen in the view holder. The adapter's mCurrentCheckedIndex is the shared selection, reset to
 * -1 on option change, on list cancel and on most visits. Trade functions 56005 and 6020 always
 * schedule a 400 ms reload with task code 7, and 56004 schedules one when field "223" is 1.
 * Quote-module events call predictWtStatusChangedWithHQPush.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.adapters.OptionEntrustAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionEntrustViewHolder;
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
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeWeiTuoFragment extends PbQQTradeBaseFragment<OptionEntrustViewHolder<Activity>>
        implements PbOnThemeChangedListener {
    /**
     * Created in initData and replaced in onThemeChanged; refreshWithLocalData and the selection
     * helpers check it for null.
     */
    private OptionEntrustAdapter mAdapter;
    private int mCDRequetCode;
    /**
     * Current sort order from the view holder, applied on every reload so new data keeps the
     * chosen ordering.
     */
    private Comparator mComparator;
    private Timer mWTtimer = null;

    /**
     * With needSetEmptyHint true, an empty or missing array only shows the hint and the adapter
     * keeps its old rows. Otherwise the array goes to the adapter, even when it is empty, and the
     * hint is not touched.
     */
    private void refreshWithLocalData(boolean needSetEmptyHint) {
        if (mAdapter != null) {
            PbTradeData pbTradeData = getCurrentTradeData();
            if (pbTradeData != null) {
                HashMap<String, Object> jsonObject = pbTradeData.GetDRWT();
                JSONArray dataArr = (JSONArray) jsonObject.get("data");
                if (needSetEmptyHint && (dataArr == null || dataArr.size() == 0)) {
                    setNoResultHintView(View.VISIBLE);
                } else {
                    mAdapter.setResultData(dataArr, mComparator);
                }
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        mAdapter = new OptionEntrustAdapter(getContext(), getBaseHandler());
        mViewHolder.setAdapter(mAdapter);
        mComparator = mViewHolder.getComparator();
        // A new sort is stored every time, but the rows are re-sorted only when the cached array
        // is non-empty; an empty cache leaves the adapter unchanged.
        mViewHolder.setComparatorChangedListener(newComparator -> {
            mComparator = (Comparator) newComparator;
            PbTradeData pbTradeDataWT = getCurrentTradeData();
            if (pbTradeDataWT != null) {
                JSONArray arr = (JSONArray) pbTradeDataWT.GetDRWT().get("data");
                if (arr != null && arr.size() != 0) {
                    mAdapter.setResultData(arr, mComparator);
                }
            }
        });
    }

    @Override
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();
        if (checkCurrentOptionChaneged(getCurrentSelectOptionTradeCode())) {
            resetSelectOptionAndRefresh();
        }
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long pbError, int pushFlag, JSONObject pbData) {
        // Complete returns are handled as well as pushes, so a reload follows whichever arrives.
        // For 56004, "223"="1" reloads, while "223"="3" or a null pbData does not.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            boolean refreshWTfromserver = false;
            switch (nFunctionNo) {
                case 56004:
                    refreshWTfromserver = pbData != null && 1 == PbSTD.StringToInt(pbData.getAsString("223"));
                    break;
                case 56005:
                case 6020:
                    refreshWTfromserver = true;
                    break;
                case 6022:
                    // A 6022 return only closes the circle progress, and only when its request
                    // number equals mCDRequetCode; it never triggers a reload.
                    if (nReqNo == mCDRequetCode) {
                        mRequestUtils.dismissCircleProgress();
                    }
                    break;
            }
            if (refreshWTfromserver) {
                dissmissProgress();
                // This uses the same code 7 and 400 ms as onDataPush. Unlike that path, it does
                // not hide the hint when rows arrive.
                PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(7, () -> {
                    PbTradeData pbTradeDataWT = getCurrentTradeData();
                    // The trade data is null-checked before GetDRWT is called.
                    HashMap<String, Object> jsonObject = pbTradeDataWT != null ? pbTradeDataWT.GetDRWT() : null;
                    if (jsonObject != null) {
                        JSONArray arr = (JSONArray) jsonObject.get("data");
                        if (arr == null || arr.size() == 0) {
                            setNoResultHintView(View.VISIBLE);
                        } else {
                            mAdapter.setResultData(arr, mComparator);
                        }
                    }
                }, 400), this);
            }
        } else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            predictWtStatusChangedWithHQPush();
        }
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        predictWtStatusChangedWithHQPush();
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long pbError, int pushFlag, JSONObject pbData) {
        // Same decision as onDataAllReturn minus the 6022 case: 56004 needs "223" equal to 1,
        // while 56005 and 6020 always reload.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            boolean refreshWTfromserver = false;
            switch (nFunctionNo) {
                case 56004:
                    refreshWTfromserver = pbData != null && 1 == PbSTD.StringToInt(pbData.getAsString("223"));
                    break;
                case 56005:
                case 6020:
                    refreshWTfromserver = true;
                    break;
            }
            if (refreshWTfromserver) {
                dissmissProgress();
                PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(new PbFrequencyControlUtils.MyTask(7, () -> {
                    PbTradeData pbTradeDataWT = getCurrentTradeData();
                    HashMap<String, Object> jsonObject = pbTradeDataWT != null ? pbTradeDataWT.GetDRWT() : null;
                    if (jsonObject != null) {
                        JSONArray arr = (JSONArray) jsonObject.get("data");
                        if (arr == null || arr.size() == 0) {
                            setNoResultHintView(View.VISIBLE);
                        } else {
                            // The hint is hidden before the rows are set, so a list that was empty
                            // earlier becomes visible again.
                            setNoResultHintView(View.GONE);
                            mAdapter.setResultData(arr, mComparator);
                        }
                    }
                }, 400), this);
            }
        } else if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            predictWtStatusChangedWithHQPush();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Trade callbacks are pointed back at this fragment's handler before anything is
            // requested, so the replies land here.
            PbJYDataManager.getInstance().setHandler(getBaseHandler());
            // Quotes are requested unless the incremental query flag is exactly "0".
            if (!"0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag())) {
                requestHqWithCDList();
            }
            // Passing true means an empty cache shows the hint instead of clearing the adapter.
            refreshWithLocalData(true);
            // The selection is kept only when getSelectRecordFormType is 7.
            if (PbGlobalData.getInstance().getSelectRecordFormType() != 7) {
                resetSelectOption();
            }
            mRequestUtils.wtSynFlashAtDelay();
        } else {
            // Hiding assumes a PbTradeDetailActivity host and stops its update animation.
            PbTradeDetailActivity activity = (PbTradeDetailActivity) getActivity();
            activity.stopUpdateAnimation();
        }
    }

    @Override
    public void onOtherMessage(int msgcode, Bundle bundle) {
        switch (msgcode) {
            case PbUIMsgDef.MSG_UI_DATA_TIME_OUT: {// 界面发送数据或者等待结果时间过长提示
                // The bundle must carry "jData". Its "2" value becomes the dialog text, and a
                // missing object or key falls back to the default timeout text.
                JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                String alertMsg = null;
                if (jData != null) {
                    alertMsg = jData.getAsString("2");
                }
                if (alertMsg == null) {
                    alertMsg = "发送数据超时";
                }
                dissmissProgress();
                // The dialog can't be dismissed by back or an outside touch; it has only the
                // confirm button, whose handler is empty.
                PbAlertDialog dialog = new PbAlertDialog(mActivity);
                dialog.builder().setTitle("提示")
                        .setMsg(alertMsg)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", v -> {
                        }).show();
            }
            break;
        }
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long pbError, int pushFlag, JSONObject pbData) {

    }

    @Override
    public void onOriginalMsg(Message msg) {
        if (msg != null && msg.what == PbLocalHandleMsg.MSG_ADAPTER_WT_CD_BUTTON_CLICK) {
            Object jData = msg.obj;
            if (jData instanceof JSONObject) {
            }
        }
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        return mViewHolder.getContentList();
    }

    public void selfUpdate() {
        // When the trade link is down, only a toast is shown. Otherwise a progress indicator
        // appears until a reload-triggering return, a timeout, or a negative status closes it.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
        } else {
            showProgress();
            mRequestUtils.wtSynFlashAtDelay();
        }
    }

    @Override
    public void cancelListState() {
        resetSelectOptionAndRefresh();
    }

    public void resetSelectOption() {
        if (mAdapter != null) {
            mAdapter.mCurrentCheckedIndex = -1;
        }
    }

    /**
     * Clears the selection and redraws, so any highlighted row disappears at once.
     */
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
     * Returns the "63" value of the selected row, or null when there is no adapter, the index is
     * -1 or past getCount(), or the key is missing. For example, index 5 in a three-row list gives
     * null.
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
     * Recolors the view and swaps in a new adapter that still gets the base handler; the old
     * adapter's selection is dropped with it.
     */
    @Override
    public void onThemeChanged() {
        mViewHolder.initViewColors();
        mAdapter = new OptionEntrustAdapter(getContext(), getBaseHandler());
        mViewHolder.setAdapter(mAdapter);
    }

    @Override
    public OptionEntrustViewHolder<Activity> getViewHolder() {
        // A new view holder is built on every call, bound to the current activity.
        return new OptionEntrustViewHolder(getActivity());
    }

}
