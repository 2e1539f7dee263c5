/*
 * Shows one condition order out of a list passed in through the fragment arguments, lets the user
 * step to neighbouring orders, and lists the order's update history in a RecyclerView. Every
 * change of order goes through loadUpdateRecords. It rebinds the header views, resubscribes quotes
 * for the order's contracts while the order is monitoring, and starts an asynchronous history
 * query whose reply is dropped if a newer query has started since. Quote pushes arrive through
 * onHQQuotationPushResult and are posted to the handler before the price text is updated. A
 * "tjd_triggered" broadcast reloads the history when it concerns the order shown. initView builds
 * the data manager, views and adapter before the first loadUpdateRecords, because that call uses
 * all three.
 */
package com.galrero.fenrira.trade.conditionalorder;

import app.hq.callback.ReferenceMessageSender;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbHQKeepFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbRoundColorRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.fenrira.trade.conditionalorder.model.PbConditionOrderUtils;
import com.galrero.fenrira.ytz.pbytzui.PbNotificationBean;
import com.galrero.uimanager.data.melvador.OnQueryInterface;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbUpdateInfo;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbMyOrdersDetailFragment extends PbHQKeepFragment implements ReferenceHandlerInterface {

    /**
     * Argument keys; of these, only INDEX and MODEL are read here, in initFragmentData.
     */
    public static String ID = "ID";
    public static String INDEX = "INDEX";
    public static String MODEL = "MODEL";
    public static String TJD_TYPE = "TJD_TYPE";
    private static final String TAG = "PbMyOrdersDetailActivit";
    private RecyclerView recyclerView;
    private PbMyOrdersProgressAdapter adapter;
    private ArrayList<PbUpdateInfo> updateInfos;
    private PbTextView prevButton;
    private PbTextView nextButton;
    /**
     * Position of the shown order in models; when it is out of range, hasCurrentModel is false and
     * no order is bound.
     */
    private int index;
    private PbSimpleHQDataManager hqDataManager;
    private View rootView;

    private TextView contractNameView;
    private TextView tagView;
    private TextView typeView;
    private TextView triggerView;
    private TextView entrustView;
    private TextView advanceView;
    private View advanceSettingView;
    private PbRoundColorRelativeLayout waitTriggerLayout;
    private TextView stopView;

    //最新价或涨跌幅
    private TextView curPriceView;

    /**
     * Set only by refreshCurrentOrder; it stays null until a valid index is first bound, and
     * loadUpdateRecords skips the query while it is null.
     */
    private PbConditionTradeModel currentModel;

    private List<PbConditionTradeModel> models;

    /**
     * Contracts currently subscribed for quotes; once created, the same list object is cleared and
     * refilled rather than replaced.
     */
    private ArrayList<PbCodeInfo> codeInfos;

    /**
     * Incremented on each loadUpdateRecords call. A query reply is applied only if its captured
     * number is still the latest, so a slow reply for an order the user has already left cannot
     * overwrite the newer history.
     */
    private int recordRequestSeq;

    /**
     * The price or change text is shown only while the order is monitoring; for any other state
     * the view is hidden and stockRecord is not used.
     */
    private void updatePriceText(PbConditionTradeModel model, PbStockRecord stockRecord) {
        if (model.isMonitoring()) {
            SpannableStringBuilder text = PbConditionOrderUtils.getPriceOrZDF(model, stockRecord);
            curPriceView.setText(text);
            curPriceView.setVisibility(View.VISIBLE);
        } else {
            curPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the old subscription and views first, so nothing of the previous order stays on
     * screen. Quotes are subscribed for the order's contracts only while it is monitoring;
     * otherwise codeInfos stays empty and the final call subscribes an empty list.
     */
    private void refreshCurrentOrder() {
        resetCodeInfos();
        resetViews();
        if (hasCurrentModel()) {
            currentModel = models.get(index);
            ArrayList<PbStockRecord> stockRecords = PbConditionOrderUtils.getStockRecordFromCodeInfo(currentModel.contracts);
            PbStockRecord stockRecord = stockRecords.isEmpty() ? null : stockRecords.get(0);
            bindModelViews(currentModel, stockRecord);
            if (currentModel.isMonitoring()) {
                codeInfos.addAll(currentModel.contracts);
            }
            hqDataManager.hqListSubscribe(codeInfos);
        }
    }

    /**
     * A push may cover several contracts. The price text changes only when one of them matches the
     * first subscribed contract by both ContractID and MarketID. With no subscription, as for an
     * order that is not monitoring, nothing happens.
     */
    private void onCodeInfosUpdated(ArrayList<PbCodeInfo> pbCodeInfos) {
        if (codeInfos != null && !codeInfos.isEmpty() && currentModel != null) {
            ArrayList<PbStockRecord> stockRecords = PbConditionOrderUtils.getStockRecordFromCodeInfo(codeInfos);
            PbStockRecord stockRecord = stockRecords.isEmpty() ? null : stockRecords.get(0);
            if (stockRecord != null) {
                for (PbCodeInfo info : pbCodeInfos) {
                    if (stockRecord.ContractID.equals(info.ContractID) && stockRecord.MarketID == info.MarketID) {
                        updatePriceText(currentModel, stockRecord);
                        break;
                    }
                }
            }
        }
    }

    private void onTriggerBroadcast(Intent intent) {
        PbNotificationBean bean = intent.getParcelableExtra("trigger_bean");
        String code = bean.contractCode;
        String marketCode = bean.marketCode;
        String orderId = bean.msgNumber;
        PbLog.d("PbLineTrade", " when codition trigger >> get tjd broadcast. " + marketCode + "  code:" + code + " id:" + orderId + " msg type:" + bean.msgTypeInt + " msg status:" + bean.msgStatus);
        // updateInfos holds the query records in reverse order, so its last entry is the first
        // record returned. The history is reloaded only when the broadcast's order id matches that
        // entry, and never while the list is empty.
        if (updateInfos != null && !updateInfos.isEmpty() && orderId.equals(updateInfos.get(updateInfos.size() - 1).orderId)) {
            loadUpdateRecords();
        }
    }

    /**
     * True when models is non-empty and index lies in 0..size-1. hasPrevModel and hasNextModel
     * apply the same test to index-1 and index+1; for example, with 3 models and index 2,
     * hasNextModel is false because 3 >= 3.
     */
    private boolean hasCurrentModel() {
        if (models == null || models.isEmpty() || index < 0 || index >= models.size()) {
            return false;
        }
        return true;
    }

    private boolean hasPrevModel() {
        if (models == null || models.isEmpty() || index - 1 < 0 || index - 1 >= models.size()) {
            return false;
        }
        return true;
    }

    private boolean hasNextModel() {
        if (models == null || models.isEmpty() || index + 1 < 0 || index + 1 >= models.size()) {
            return false;
        }
        return true;
    }

    private void bindViews() {
        contractNameView = rootView.findViewById(R.id.pb_order_contract_name);
        curPriceView = rootView.findViewById(R.id.pb_order_cur_price);
        tagView = rootView.findViewById(R.id.pb_order_fujiasunyin);
        typeView = rootView.findViewById(R.id.pb_order_type_content);
        triggerView = rootView.findViewById(R.id.pb_order_trigger_content);
        entrustView = rootView.findViewById(R.id.pb_order_entrust_content);
        advanceView = rootView.findViewById(R.id.pb_order_high_lever_content);
        advanceSettingView = rootView.findViewById(R.id.pb_order_high_lever_setting);
        stopView = rootView.findViewById(R.id.tv_order_stop);
        waitTriggerLayout = rootView.findViewById(R.id.iv_order_wait_trigger);
        prevButton = rootView.findViewById(R.id.pb_order_last);
        nextButton = rootView.findViewById(R.id.pb_order_next);
    }

    /**
     * The page id serves as both owner and receiver for quote requests. The data manager is
     * created once and kept, but initBeforeRequest runs on every call.
     */
    private void initHQManager() {
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_CONDITION_DETAIL;
        mBaseHandler = new ReferencePbHandler(this);
        mOwner = mPagerId;
        mReceiver = mOwner;
        if (hqDataManager == null) {

            hqDataManager = new PbSimpleHQDataManager();

        }
        hqDataManager.initBeforeRequest(mOwner, mReceiver);
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.pb_my_orders_process_recyclerview);
        adapter = new PbMyOrdersProgressAdapter(mActivity);
        LinearLayoutManager manager = new LinearLayoutManager(
                mActivity, LinearLayoutManager.VERTICAL, false
        );
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void onTriggerReceived(Context context, Intent intent) {
        onTriggerBroadcast(intent);
    }

    private void onQuotationUpdate(ArrayList<PbCodeInfo> pbCodeInfos) {
        onCodeInfosUpdated(pbCodeInfos);
    }

    /**
     * Only the lower bound is checked here. loadUpdateRecords rebinds both buttons through
     * bindModelViews, and the prev colour is then set once more from the new index.
     */
    private void onPrevClick(View view) {
        if (index - 1 >= 0) {
            int prev = index - 1;
            index = prev;
            loadUpdateRecords();
            prevButton.setPbTextColor(hasPrevModel() ? "c_21_6" : "c_21_3");
        }
    }

    /**
     * Reads models.size(), so it relies on models being set. The listener is attached only by
     * bindModelViews, which runs only when a model exists.
     */
    private void onNextClick(View view) {
        if (index + 1 < models.size()) {
            int next = index + 1;
            index = next;
            loadUpdateRecords();
            nextButton.setPbTextColor(hasNextModel() ? "c_21_6" : "c_21_3");
        }
    }

    /**
     * The sequence number is taken first, so any reply still pending is discarded. Views and
     * subscription are refreshed and the old history cleared before the new query starts, so the
     * list stays empty while the query runs.
     */
    private void loadUpdateRecords() {
        final int seq = ++recordRequestSeq;
        refreshCurrentOrder();
        clearUpdateInfos();
        if (currentModel == null) {
            return;
        }
        PbOrderInterface.getConditionUpdateRecord(currentModel.id, currentModel.tjdType, new OnQueryInterface() {
            @Override
            public void onQueryError(Throwable e) {
                // An error empties the history and shows the exception message as a toast.
                clearUpdateInfos();
                PbToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onQueryOver(List<Object> records) {
                if (seq != recordRequestSeq) {
                    return;
                }
                // Records are copied from last to first, so a reply [a, b, c] becomes [c, b, a]
                // and the adapter draws c as the first item of the timeline.
                for (int i = records.size() - 1; i >= 0; i--) {
                    PbUpdateInfo updateInfo = (PbUpdateInfo) records.get(i);
                    updateInfos.add(updateInfo);
                }
                // Set before setData, because the adapter reads the creator while binding rows.
                adapter.setUserCreate(currentModel.createUser);
                adapter.setData(updateInfos);

            }
        });
    }

    private void resetViews() {
        contractNameView.setText("");
        typeView.setText("");
        tagView.setText("");
        tagView.setVisibility(View.GONE);
        curPriceView.setText("");
        triggerView.setText("");
        entrustView.setText("");
        advanceView.setText("");
        advanceSettingView.setVisibility(View.GONE);
        stopView.setVisibility(View.GONE);
        waitTriggerLayout.setVisibility(View.GONE);
        // Both navigation buttons fall back to the no-neighbour colour; bindModelViews sets the
        // actual colours when an order exists.
        prevButton.setPbTextColor("c_21_3");
        nextButton.setPbTextColor("c_21_3");
    }

    private void resetCodeInfos() {
        if (codeInfos == null) {
            codeInfos = new ArrayList<>();
        } else {
            codeInfos.clear();
        }
        // Subscribing the emptied list drops the quotes for the previous order before a new one is
        // chosen.
        hqDataManager.hqListSubscribe(codeInfos);
    }

    private void clearUpdateInfos() {
        if (updateInfos == null) {
            updateInfos = new ArrayList<>();
        } else {
            updateInfos.clear();
        }
        // Pushing the emptied list to the adapter clears the timeline at once, without waiting for
        // the next reply.
        adapter.setData(updateInfos);
    }


    /**
     * The stockRecord argument is used only for the price text; the trigger text uses a record
     * looked up again from the order's contracts. The settings row shows only when the advance
     * text is non-empty, the stop mark only when the order is paused, and the waiting mark only
     * when it is running. Click listeners are set here on every bind, replacing earlier ones.
     */
    private void bindModelViews(PbConditionTradeModel orderMode, PbStockRecord stockRecord) {
        updatePriceText(orderMode, stockRecord);
        contractNameView.setText(orderMode.contractName);
        String conType = PbConTypeManager.getInstance().getPbConTypeNameByTypeId(orderMode.CustomFlag);
        typeView.setText(conType);
        String tagStr = PbConditionOrderUtils.getTagStr(orderMode);
        tagView.setText(tagStr);
        tagView.setVisibility(TextUtils.isEmpty(tagStr) ? View.GONE : View.VISIBLE);
        ArrayList<PbStockRecord> stockRecords = PbConditionOrderUtils.getStockRecordFromCodeInfo(orderMode.contracts);
        stockRecord = stockRecords.isEmpty() ? null : stockRecords.get(0);
        triggerView.setText(PbConditionOrderUtils.getTriggerStr(orderMode, stockRecord));
        entrustView.setText(PbConditionOrderUtils.getEntrustStr(orderMode));
        String advanceStr = PbConditionOrderUtils.getAdvanceStr(orderMode);
        advanceView.setText(advanceStr);
        if (TextUtils.isEmpty(advanceStr)) {
            advanceSettingView.setVisibility(View.GONE);
        } else {
            advanceSettingView.setVisibility(View.VISIBLE);
        }
        stopView.setVisibility(orderMode.isPaused() ? View.VISIBLE : View.GONE);
        waitTriggerLayout.setVisibility(orderMode.isRunning() ? View.VISIBLE : View.GONE);
        prevButton.setPbTextColor(hasPrevModel() ? "c_21_6" : "c_21_3");
        prevButton.setOnClickListener(v -> onPrevClick(v));
        nextButton.setPbTextColor(hasNextModel() ? "c_21_6" : "c_21_3");
        nextButton.setOnClickListener(v -> onNextClick(v));
    }

    @Override
    public PbSimpleHQDataManager getHQDataManager() {
        return hqDataManager;
    }

    /**
     * Without arguments, models stays null and the fragment shows no order; a missing INDEX
     * defaults to 0.
     */
    public void initFragmentData() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            index = arguments.getInt(INDEX, 0);
            models = (List<PbConditionTradeModel>) arguments.getSerializable(MODEL);
        }
    }

    @Override
    public View initView() {
        mActivity = getActivity();
        rootView = View.inflate(mActivity, R.layout.pb_my_orders_detail_fragment, null);
        initHQManager();
        initFragmentData();
        initFragmentView();
        loadUpdateRecords();
        return rootView;
    }

    private void initFragmentView() {
        bindViews();
        initRecyclerView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on attach and removed in onDetach by removeAllReceivers.
        addReceiver("tjd_triggered", (context, intent) -> onTriggerReceived(context, intent));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hqDataManager != null) {
            // Drops the data manager's pending handler messages once the views are gone.
            hqDataManager.removeHandlerMessage();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeAllReceivers();
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> pbCodeInfos, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        if (hqDataManager == null || mBaseHandler == null) return;
        // The update is posted to mBaseHandler rather than applied directly, so the views change
        // on that handler's thread.
        mBaseHandler.post(() -> onQuotationUpdate(pbCodeInfos));
    }

    @Override
    public void requestSubscribeData() {
        // Resubscribes the current contract list; does nothing before codeInfos is first created.
        if (hqDataManager != null && codeInfos != null) {
            hqDataManager.hqListSubscribe(codeInfos);
        }
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {
        // Forwarded to ReferenceMessageSender together with this fragment.
        ReferenceMessageSender.sendResult(this, nModuleId, nReqNo, nFunctionNo, nErrorcode, nStatus, jData);
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

    }

    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageSender.sendMessage(this, msg);
    }

    @Override
    public void onOtherMessage(int msg, Bundle bundle) {

    }

}
