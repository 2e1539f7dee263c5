/*
 * Shows the current trading account's positions in a PbConditionCCView and subscribes to quotes
 * for their codes. initView inflates the layout, sets page ids and the handler, prepares data,
 * then builds the view. The list is rebuilt from hold and money data on resume, on trade replies
 * 6014 or 6012 and on pushes 56004, 56005 or 56006; each rebuild resubscribes. Quote pushes are
 * posted to mHandler and passed to the view only while the trade connection state is 1709. A
 * picked item is handed to the hosting PbConditionchicangActivity through setResult.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConditionCCView;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.HashSet;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbConditionChicangFragment extends PbBaseFragment implements ReferenceHandlerInterface {

    public static final String TAG = PbConditionChicangFragment.class.getSimpleName();
    public PbOrderActivityViewModel viewModel;
    public View mView;
    public ReferencePbHandler mHandler;
    public PbSimpleHQDataManager mDataManager;
    public PbConditionCCView ccView;
    public PbLinearlayout container;

    @Override
    public View initView() {
        mView = View.inflate(mActivity, R.layout.pb_con_order_chicang_fragment, null);
        // initPageID must run first: initFragmentData uses mOwner and mReceiver, and
        // initFragmentView gives mHandler to the view, which would otherwise get null.
        initPageID();
        initFragmentData();
        initFragmentView();
        return mView;
    }

    public void initFragmentView() {
        container = (PbLinearlayout) mView.findViewById(R.id.pb_con_chicang_ll);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view calls back on item pick to return the option, and on requestCCDataPush to
        // rebuild the quote subscription.
        ccView = new PbConditionCCView(getContext(), mHandler, new PbConditionCCView.IPCCData() {
            @Override
            public void onItemClicked(PbFutureOption futureOption) {
                returnOption(futureOption);
            }

            @Override
            public void requestCCDataPush() {
                requestSubscribeData();
            }
        }, getActivityHScrollListener());
        container.addView(ccView, params);
    }

    private void initPageID() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_CHICANG;
        mOwner = PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_CHICANG;
        mReceiver = PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_CHICANG;
        PbLog.d(TAG, "pageId:" + mPagerId);
        // The same handler also becomes the base class's mBaseHandler.
        mHandler = new ReferencePbHandler(this);
        mBaseHandler = mHandler;
    }

    public void initFragmentData() {
        // Scoped to the host activity, so fragments of that activity get the same instance.
        viewModel = ViewModelProviders.of(getActivity()).get(PbOrderActivityViewModel.class);
        if (mDataManager == null) {
            mDataManager = new PbSimpleHQDataManager();
        }
        // The manager is created only once, but is re-initialised with owner and receiver on every
        // initView.
        mDataManager.initBeforeRequest(mOwner, mReceiver);
    }

    @Override
    public void onHQConnected() {
        requestSubscribeData();
    }

    @Override
    public void onOtherMessage(int msgId, Bundle bundle) {

    }

    @Override
    public void onDataCurStatus(int moduleID, int requestID, int functionNO, long errorCode, int status, JSONObject dataObj) {
    }

    @Override
    public void onOriginalMsg(android.os.Message msg) {
    }

    private void returnOption(PbFutureOption option) {
        if (option != null) {
            ((PbConditionchicangActivity) getActivity()).setResult(option);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updatePositionList();
    }

    @Override
    public void onDataAllReturn(int moduleID, int requestID, int functionNO, long errorCode, int reservId, JSONObject dataObj) {
        PbLog.d(TAG, "onDataAllReturn. functionNO:" + functionNO);
        if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {

            // Only non-null trade-module replies 6014 and 6012 trigger a rebuild.
            if (dataObj == null) {
                return;
            }

            if ((functionNO == 6014)
                    || (functionNO == 6012)) {
                updatePositionList();
            }
        }
    }

    @Override
    public void onDataPush(int moduleID, int requestID, int functionNO, long errorCode, int reservId, JSONObject dataObj) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        PbLog.d(TAG, "onDataPush. functionNO:" + functionNO);

        if (tradeData == null) {
            return;
        }

        // Unlike onDataAllReturn, pushes are not filtered by module, only by these three function
        // numbers.
        if ((functionNO == 56004)
                || (functionNO == 56006)
                || (functionNO == 56005)) {
            updatePositionList();
        }
    }

    private void handlePositionPush(ArrayList<PbCodeInfo> pushPositionList) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (tradeData == null) {
            return;
        }

        // Pushes are dropped unless the connection state is exactly 1709.
        if (tradeData.mCurrentConnectState != 1709) {
            return;
        }

        updatePositionPush(pushPositionList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> pushPositionList, int reqID, int nFunctionNo, int nSize, JSONObject dataObj) {
        if (mDataManager == null || mHandler == null) {
            return;
        }
        // Posting moves the push handling and the view update onto mHandler's looper thread.
        mHandler.post(() -> handlePositionPush(pushPositionList));
    }

    private String buildKey(int marketID, String code) {
        // Key for de-duplication, e.g. market 90 and code "ABC" give "90$abc", so codes differing
        // only in case share one key.
        return marketID + "$" + code.toLowerCase();
    }

    public void requestSubscribeData() {
        if (ccView == null) {
            return;
        }

        ArrayList<PbCodeInfo> subscribeList = new ArrayList<>();
        HashSet<String> tempSet = new HashSet<>();

        // With no adapter list nothing is subscribed.
        ArrayList<PbFutureOption> positionList = ccView.getAdapterData();
        if (positionList == null) {
            return;
        }

        for (int i = 0; i < positionList.size(); i++) {
            PbFutureOption position = positionList.get(i);
            short marketId = position.getHqMarket();
            String code = position.getHqCode();

            // Positions with a non-positive market or an empty code are skipped.
            if (marketId <= 0 || TextUtils.isEmpty(code)) {
                continue;
            }

            String codeKey = buildKey(marketId, code.toLowerCase());
            // Only the first position per market and case-insensitive code is subscribed, using
            // that position's spelling.
            if (tempSet.contains(codeKey)) {
                continue;
            }

            subscribeList.add(new PbCodeInfo(marketId, code));
            tempSet.add(codeKey);
        }

        int codeIndex = 0;
        int blockCount = 50;
        // count = size / 50 + 1, so 120 codes give 3 blocks of 50, 50 and 20. An exact multiple of
        // 50 gives a last block with no codes. An empty list gives one empty block, sent with mode
        // 0, and that block is still sent.
        int count = subscribeList.size() / blockCount + 1;

        // subscribe in blocks of 50 codes; the first block starts a new subscription, later ones add to it
        for (int i = 0; i < count; i++) {
            PbJSONArray codeArray = new PbJSONArray();
            // codeIndex carries over between outer passes, so each block resumes where the
            // previous one stopped, up to index (i + 1) * 50.
            for (; codeIndex < subscribeList.size() && codeIndex < (i + 1) * blockCount; codeIndex++) {
                PbCodeInfo ci = subscribeList.get(codeIndex);
                PbJSONObject id = new PbJSONObject();
                // Each entry has key "2" for the market as text and "3" for the contract id; the
                // whole list goes under key "1".
                id.put("2", PbSTD.IntToString(ci.MarketID), false);
                id.put("3", ci.ContractID, false);
                codeArray.add(id.getString());
            }

            PbJSONObject reqObj = new PbJSONObject();
            reqObj.put("1", codeArray.getString(), true);
            String dataString = reqObj.toJSONString();

            if (i == 0) {
                PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, dataString);
            } else {
                PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 1, dataString);
            }
        }
    }


    /**
     * Returns the account's hold JSON after editing its "data" array in place. Returns null when
     * there is no trade data or data array, or when the tradeable-option list is null or empty.
     * That list is only checked for emptiness.
     */
    public JSONObject getHoldListJSonData() {
        PbTradeData mCurrentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();

        if (mCurrentTradeData == null) {
            return null;
        }

        JSONObject position = mCurrentTradeData.GetHoldStock();
        JSONArray dataArray = (JSONArray) position.get("data");

        if (dataArray == null) {
            return null;
        }

        ArrayList<PbTradeDataItem> canTradeOptionList = mCurrentTradeData.getCanTradeOptionList();
        if (canTradeOptionList == null || canTradeOptionList.size() <= 0) {
            return null;
        }

        // Walking backwards lets remove(index) drop SP contracts without shifting the items still
        // to be visited, e.g. removing index 3 of 5 leaves 0 to 2 unchanged.
        for (int index = dataArray.size() - 1; index >= 0; index--) {
            JSONObject item = (JSONObject) dataArray.get(index);

            String code = item.getAsString(PbSTEPDefine.STEP_HYDM);
            if (PbDataTools.isSPContract(code)) {
                dataArray.remove(index);
                continue;
            }

            // Overwrites STEP_MSSL on each kept item with getHYCS for its market and code, stored
            // as text.
            String hycs = String.valueOf(mCurrentTradeData.getHYCS(item.getAsString(PbSTEPDefine.STEP_SCDM), code));
            item.put(PbSTEPDefine.STEP_MSSL, hycs);

            item.getAsString(PbSTEPDefine.STEP_MMLB);

            String isrClosePosition = item.getAsString(PbSTEPDefine.STEP_JZCBZ);
            if (isrClosePosition != null && PbSTD.StringToInt(isrClosePosition) == 1) {
                continue;
            }
        }

        return position;
    }

    /**
     * Account money JSON, or null when no trade data is current.
     */
    public JSONObject getZJData() {
        JSONObject nRet = null;
        PbTradeData mCurrentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (mCurrentTradeData != null) {
            nRet = mCurrentTradeData.GetMoney();
        }
        return nRet;
    }

    /**
     * Converts hold and money data to options, reloads the view, then resubscribes for the new
     * codes; a null hold result is passed on unchanged.
     */
    public void updatePositionList() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || ccView == null) {
            return;
        }
        ArrayList<PbFutureOption> optionArrayList = PbTradeUtils.getFutureOptionsFromCCJson(getHoldListJSonData(), getZJData());
        ccView.loadListData(optionArrayList);
        requestSubscribeData();
    }

    /**
     * Passes pushed codes straight to the view, and only while trade data and the view exist.
     */
    public void updatePositionPush(ArrayList<PbCodeInfo> pushPositionList) {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData == null || ccView == null) {
            return;
        }
        ccView.updateListView(pushPositionList);
    }
}
