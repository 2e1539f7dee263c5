/*
 * Shows the current account's option entrust records in a list. The records come from the "data"
 * array of the current trade data's DRWT map, and the adapter sorts them with a comparator that
 * the view holder supplies and can replace. Responses and pushes with command 90002 and selected
 * error codes close the progress indicator, then schedule a list reload through a
 * frequency-control task tied to this fragment's lifecycle. Command 90000 calls
 * predictWtStatusChangedWithHQPush. Becoming visible re-registers the handler, redraws the list
 * and asks for a delayed synchronised refresh.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.adapters.OptionEntrustAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views.OptionEntrustViewHolder;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

///期权委托
public class PbQQTradeWeiTuoFragment extends PbQQTradeBaseFragment<OptionEntrustViewHolder<Activity>> implements PbOnThemeChangedListener {

    /**
     * Replaced with a new instance in onThemeChanged, so methods read this field at call time
     * instead of keeping their own reference.
     */
    public OptionEntrustAdapter entrustAdapter;
    /**
     * Starts as the view holder's comparator and is swapped by the change listener set in
     * initData; every setResultData call passes it along.
     */
    public Comparator comparator;
    /**
     * Id returned by requestWtCD in onOriginalMsg; a 6022 response carrying this id dismisses the
     * circular progress.
     */
    public int cdRequestId;
    public Timer refreshTimer = null;

    @Override
    public OptionEntrustViewHolder getViewHolder() {
        return new OptionEntrustViewHolder<>(getActivity());
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        return mViewHolder.getContentList();
    }


    @Override
    public void initData() {
        super.initData();

        // The adapter must exist before the comparator listener below can fire, because that
        // listener calls setResultData on it.
        entrustAdapter = new OptionEntrustAdapter(getContext(), getBaseHandler());
        mViewHolder.setAdapter(entrustAdapter);

        comparator = mViewHolder.getComparator();
        // On a sort change, stores the new comparator and re-sorts the current records at once;
        // null or empty data is skipped, so the adapter keeps its previous rows.
        mViewHolder.setComparatorChangedListener(o -> {
            comparator = (Comparator) o;
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (null != tradeData) {
                // json-smart's JSONArray extends ArrayList, so the value is handled as a plain
                // list.
                ArrayList data = (JSONArray) tradeData.GetDRWT().get("data");
                if (null != data && data.size() != 0) {
                    entrustAdapter.setResultData(data, comparator);
                }
            }
        });
    }

    ///页面数据返回
    @Override
    public void onDataAllReturn(int nMsgID, int requestID, int errorNo, long errorInfo, int jsonFrameNo, JSONObject jData) {
        int command = nMsgID;
        if (command == 90002) {
            boolean bErrorCode = false;
            // Error 56004 counts only when field "223" parses to 1; 56005 and 6020 always count;
            // 6022 only dismisses the circular progress, and only when it answers the requestWtCD
            // call.
            switch (errorNo) {
                case 56004:
                    int nJylx = 0;
                    // With null jData nJylx stays 0, so 56004 then triggers no reload.
                    if (jData != null) {
                        nJylx = PbSTD.StringToInt(jData.getAsString("223"));
                    }
                    if (1 == nJylx) {
                        bErrorCode = true;
                    }
                    break;
                case 56005:
                case 6020:
                    bErrorCode = true;
                    break;
                case 6022:
                    if (requestID == cdRequestId) {
                        mRequestUtils.dismissCircleProgress();
                    }
                    break;
            }
            if (bErrorCode) {
                dissmissProgress();
                // The reload is scheduled as task 7 with a 400 ms interval, bound to this
                // fragment's lifecycle, not run inline; it shows the empty hint when no records
                // exist.
                PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(
                        new PbFrequencyControlUtils.MyTask(7,
                                ()->updateResultsShowEmptyHint(),400), this
                );

            }
        } else if (command == 90000) {
            predictWtStatusChangedWithHQPush();
        }
    }

    @Override
    public void onDataCurStatus(int command, int requestID, int errorNo, long errorInfo, int jsonFrameNo, JSONObject jData) {

    }

    @Override
    public void onDataPush(int errorNo, int requestID, int subCmd, long nMsgID, int errorInfo, JSONObject jData) {
        // Here the first parameter carries the command code and subCmd carries the error code, the
        // reverse of the naming in onDataAllReturn.
        int command = errorNo;
        if (command == 90002) {
            boolean bErrorCode = false;
            // Same codes as onDataAllReturn, except that there is no 6022 branch here.
            switch (subCmd) {
                case 56004:
                    int nJylx = 0;
                    if (jData != null) {
                        nJylx = PbSTD.StringToInt(jData.getAsString("223"));
                    }
                    if (1 == nJylx) {
                        bErrorCode = true;
                    }
                    break;
                case 56005:
                case 6020:
                    bErrorCode = true;
                    break;
            }

            if (bErrorCode) {
                dissmissProgress();
                // Unlike the response path, this reload also hides the empty hint when records
                // exist.
                PbFrequencyControlUtils.getInstance().addSingleTaskInSpecificIntervalWithFragmentLifecycle(
                        new PbFrequencyControlUtils.MyTask(7,
                                ()->updateResultsHideEmptyHint(),400), this
                );
            }
        } else if (command == 90000) {
            predictWtStatusChangedWithHQPush();
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        if (null != msg) {
            // Message 1000111 must carry a JSONObject; any other payload is ignored and
            // cdRequestId keeps its previous value.
            if (msg.what == 1000111) {
                if (msg.obj instanceof JSONObject) {
                    JSONObject jData = (JSONObject) msg.obj;
                    cdRequestId = mRequestUtils.requestWtCD(jData);
                }
            }
        }
    }


    @Override
    public void onOtherMessage(int errorInfo, Bundle jFrameData) {
        // Only code 1003 is handled. The text comes from field "2" of the serialized "jData", with
        // a fixed fallback message when the object or field is missing. The dialog cannot be
        // cancelled, so the user must press the button.
        if (errorInfo == 1003) {
            // Assumes jFrameData is non-null; a null Bundle would throw here.
            JSONObject jData = (JSONObject) jFrameData.getSerializable("jData");
            String tips = null;
            if (null != jData) {
                tips = jData.getAsString("2");
            }
            if (null == tips) {
                tips = "发送数据超时";
            }
            dissmissProgress();
            new PbAlertDialog(mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg(tips)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", v -> {
                        //点击事件
                    })
                    .show();
        }
    }

    @Override
    public void onThemeChanged() {
        mViewHolder.initViewColors();
        // A new adapter is built so its rows use the new theme colours.
        entrustAdapter = new OptionEntrustAdapter(getContext(), getBaseHandler());
        mViewHolder.setAdapter(entrustAdapter);

    }

    /**
     * Non-empty records always go to the adapter. With flag true, missing or empty records only
     * show the no-result hint and leave the adapter's rows alone. With flag false, that list,
     * which may be empty, is passed to the adapter instead. Example: flag true with size 0 makes
     * the hint VISIBLE, and the old rows stay. The method returns early until initData has created
     * the adapter.
     */
    public final void updateResultsWithOptionalHint(boolean flag) {
        if (entrustAdapter == null) {
            return;
        }
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null != tradeData) {

            ArrayList data = (JSONArray) tradeData.GetDRWT().get("data");
            if (null == data || data.size() == 0) {
                if (flag) {
                    setNoResultHintView(View.VISIBLE);
                } else {
                    entrustAdapter.setResultData(data, comparator);
                }
            } else {
                entrustAdapter.setResultData(data, comparator);
            }
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Points the data manager's callbacks at this fragment's handler while it is shown.
            PbJYDataManager.getInstance().setHandler(getBaseHandler());
            // requestHqWithCDList runs unless getIncreQueryFlag() returns "0"; a current user is
            // assumed to exist.
            if (!"0".equals(PbJYDataManager.getInstance().getCurrentUser().getIncreQueryFlag())) {
                requestHqWithCDList();
            }
            updateResultsWithOptionalHint(true);
            mRequestUtils.wtSynFlashAtDelay();
        } else {
            ((PbTradeDetailActivity) getActivity()).stopUpdateAnimation();
        }
    }

    public void selfUpdate() {
        // When the trade channel is not connected, only a toast is shown: no progress and no
        // request.
        if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        mRequestUtils.wtSynFlashAtDelay();
    }

    private void updateResultsShowEmptyHint() {
        // getCurrentTradeData() is checked for null, as in updateResultsWithOptionalHint.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }
        // A null DRWT map leaves the list and hint as they were.
        HashMap hashMap = tradeData.GetDRWT();
        if (hashMap != null) {
            ArrayList data = (JSONArray) hashMap.get("data");
            if (null != data && data.size() != 0) {
                entrustAdapter.setResultData(data, comparator);
            } else {
                // This path only ever shows the hint; when records arrive it never hides an
                // already visible hint.
                setNoResultHintView(View.VISIBLE);
            }
        }
    }

    private void updateResultsHideEmptyHint() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == tradeData) {
            return;
        }
        HashMap hashMap = tradeData.GetDRWT();
        if (hashMap != null) {
            ArrayList data = (JSONArray) hashMap.get("data");
            if (null != data && data.size() != 0) {
                // The hint is hidden before the rows are set, so a previous empty state is
                // cleared.
                setNoResultHintView(View.GONE);
                entrustAdapter.setResultData(data, comparator);
            } else {
                setNoResultHintView(View.VISIBLE);
            }
        }
    }
}
