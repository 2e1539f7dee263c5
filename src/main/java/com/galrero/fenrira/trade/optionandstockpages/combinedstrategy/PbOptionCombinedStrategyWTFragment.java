/*
 * Shows the orders of combined strategies. It merges rows from the query sent with code 9009
 * (wtDatas) with combination order rows taken from cached trade data and pushes (dbpcDatas) into
 * listDatas. The adapter is refreshed only while both isDbpcReady and isWtReady are true.
 * Cancelling a row builds a PbTradeDBPCRecord from its JSON and sends Request_WTDBPCCD, with or
 * without a confirmation dialog. A modal progress dialog then waits until the 6022 reply or its
 * own timer closes it. Pushes with function numbers 56004, 56005 and 6020 trigger throttled
 * reloads, and wtTimer separately times out the list query after 10 seconds.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCombineStrategyWTAdapter;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 组合策略委托状态界面
 */

public class PbOptionCombinedStrategyWTFragment extends PbMyBaseFragment implements ReferenceHandlerInterface {
    private PbCombineStrategyWTAdapter adapter;
    private ListView listView;
    private Timer wtTimer;
    private FrameLayout progressLayout;
    private TimerTask wtTimerTask;
    private PbAlertDialog cancelDialog;
    private int retryCount;
    /**
     * Replies are matched by these numbers: index 1 holds the list query and index 2 the last
     * cancel request.
     */
    private int[] requestNos;
    private int wtSubType;
    private int wtBusinessType;
    public static final int CHAIDAN_INTERVAL = 200;
    private Dialog progressDialog;//等待的对话框
    private Timer progressTimer = null;
    /**
     * Both flags start true. The adapter is only updated when both are true, so a pending query
     * holds rows back until its reply arrives.
     */
    private boolean isDbpcReady = true;
    private boolean isWtReady = true;
    /**
     * Computed once when the view is created. It gates all pushes and the cached combination data
     * requested when the page is shown again.
     */
    private boolean isOnCombineStrategyPage = false;
    /**
     * The rows shown. The two arrays below keep the last full query result and the last complete
     * push, so a push can rebuild the list.
     */
    private JSONArray listDatas = new JSONArray();
    private JSONArray wtDatas = new JSONArray();
    private JSONArray dbpcDatas = new JSONArray();



    /**
     * Maps one row's numbered JSON keys onto a record for the cancel request. Shareholder account
     * and seat number come from the current trade data by market, not from the row.
     */
    private PbTradeDBPCRecord buildDBPCRecord(JSONObject myWTData){
        PbTradeDBPCRecord record = new PbTradeDBPCRecord();
        // 合约代码
        record.mStockCode = myWTData.getAsString("63");
        // 交易市场
        record.mMarketCode = myWTData.getAsString("54");
        // The name resolved from the market and code wins; the row's own field "64" is only a
        // fallback, and "" is used when that is empty too.
        StringBuffer sbHQCode = new StringBuffer();
        StringBuffer sbHQName = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(record.mMarketCode,record.mStockCode,sbHQCode,sbHQName);
        String stockName = sbHQName.toString();
        if(!TextUtils.isEmpty(stockName))
        {
            record.mStockMC = stockName;
        }
        else
        {
            String stockMC1 = myWTData.getAsString("64");
            record.mStockMC = (TextUtils.isEmpty(stockMC1) ? "" : stockMC1);
        }

        // 委托编号
        record.mWTBH = myWTData.getAsString("65");
        // 委托日期
        record.mWTSHJ = myWTData.getAsString("160");
        // 股东账号
        record.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(record.mMarketCode, "");
        // 席位号
        record.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(record.mMarketCode);
        // 席位单序号
        record.mXDXW = myWTData.getAsString("162");
        // 委托状态
        record.mWTZT = myWTData.getAsString("156");
        // 委托状态描述
        record.mWTZTMC = myWTData.getAsString("157");
        // 标的代码
        record.mBiaodiCode = myWTData.getAsString("121");
        // 标的名称
        record.mBiaodiMC = myWTData.getAsString("122");
        // 委托价格
        record.mWTPrice = String.valueOf(OptionStockUtils.getPrice(myWTData));
        // These two values are not shown to the user and are passed unchanged to the cancel
        // request.
        record.mKZZD = myWTData.getAsString("44");
        record.ZHBH = myWTData.getAsString("781");
        // 撤单数量=委托数量-已撤单数量
        int nWTSL = 0;
        String weituoshuliang = myWTData.getAsString("130");
        if (!TextUtils.isEmpty(weituoshuliang)) {
            String sTemp = weituoshuliang;
            if (0 == sTemp.length()) {
                sTemp = "0";
            }
            double value = PbSTD.StringToValue(sTemp);
            // The int cast truncates, so "2.9" adds 2.
            nWTSL += (int) value;
        }
        String chedanshuliang = myWTData.getAsString("113");
        if (!TextUtils.isEmpty(chedanshuliang)) {
            String sTemp = chedanshuliang;
            if (0 == sTemp.length()) {
                sTemp = "0";
            }
            double value = PbSTD.StringToValue(sTemp);
            nWTSL -= (int) value;
        }
        record.mWTSL = String.valueOf(nWTSL);
        return record;

    }

    @Override
    public View onCreateViewPrepare(Context context) {
        // Evaluated against the page on top at creation time and not updated later.
        isOnCombineStrategyPage = (PbUIManager.getInstance().getTopPageId() == PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ);
        View view = View.inflate(getActivity(), R.layout.pb_option_strategy_wt_fragment_layout, null);
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        TextView tv = view.findViewById(R.id.pb_tv_option_combine_strategy_direction);
        View view_ll = view.findViewById(R.id.ll);
        view_ll.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        tv.setText(PbOptionCombinedStrategyUtils.convertStringStyle("策略" + "/" + "方向", null, "c_1_1", false));
        listView = view.findViewById(R.id.pb_option_combine_wt_lv);
        progressLayout = view.findViewById(R.id.pb_rb_option_combine_wt_progressbar);

        // Only indices 1 and 2 are written in this class.
        requestNos = new int[5];
        // The host activity must be PbOptionCombinedStrategyActivity, otherwise this cast throws.
        adapter = new PbCombineStrategyWTAdapter(((PbOptionCombinedStrategyActivity) getActivity()).getPageIdForChildFragment());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((AdapterView<?> parent, View itemView, int position, long id) -> onWTItemClick(parent, itemView, position, id));
        // A row's cancel action from the adapter goes through the connection check and the
        // optional confirmation below.
        adapter.setCallBack(new PbCallBack.OptionStrategyWTCallback() {
            @Override
            public void onStrategyWTCancelWT(JSONObject myWTData) {
                showCancelWTConfirm(myWTData);
            }
        });
        return view;
    }

    private void onWTItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        adapter.setItemSelected(position);
        // Selecting the last row also scrolls to it so it stays fully in view.
        if(position == adapter.getCount() - 1) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    private void requestCancelWT(PbTradeDBPCRecord record,View view){
        // Stored in index 2 so the matching 6022 reply closes the progress dialog opened below.
        requestNos[2] = PbJYDataManager.getInstance().Request_WTDBPCCD(-1, wtBusinessType, wtSubType,
                record.mWTBH,
                record.mWTSHJ,
                record.mGDZH,
                record.mMarketCode,
                record.mStockCode,
                record.mXWH,
                record.mXDXW,
                record.mKZZD,
                record.ZHBH);
        cancelDialog.reSetSelfDefinedTenTxt();
        showProgress(0, false);
    }

    private void showCancelWTConfirm(JSONObject myWTData) {
        // A disconnected trade channel stops the cancel with a toast before any record is built.
        boolean isTrading = PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false);
        if (!isTrading) {
            Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (null == myWTData) {
            return;
        }

        PbTradeDBPCRecord record = buildDBPCRecord(myWTData);

        // One dialog instance is reused: an open one is dismissed and cleared, and it is only
        // built the first time.
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        } else {
            cancelDialog = new PbAlertDialog(getActivity()).builder();
        }
        cancelDialog.clear();
        // The setting defaults to true. When it is false, the cancel is sent at once without
        // asking.
        boolean isConfirmEnabled = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QQ", true);
        if (!isConfirmEnabled) {
            requestNos[2] = PbJYDataManager.getInstance().Request_WTDBPCCD(-1, wtBusinessType, wtSubType,
                    record.mWTBH,
                    record.mWTSHJ,
                    record.mGDZH,
                    record.mMarketCode,
                    record.mStockCode,
                    record.mXWH,
                    record.mXDXW,
                    record.mKZZD,
                    record.ZHBH);
            showProgress(0, false);
        } else {
            // Label and value alternate: six pairs for the dialog's text rows.
            ArrayList<String> cancelWTDatas = new ArrayList<>();
            cancelWTDatas.add("委托编号:");
            cancelWTDatas.add(record.mWTBH);
            cancelWTDatas.add("委托日期:");
            cancelWTDatas.add(record.mWTSHJ);
            cancelWTDatas.add("委托状态:");
            cancelWTDatas.add(record.mWTZTMC);
            cancelWTDatas.add("合约名称:");
            cancelWTDatas.add(record.mStockMC);
            cancelWTDatas.add("委托价格:");
            cancelWTDatas.add(record.mWTPrice);
            cancelWTDatas.add("撤单数量:");
            cancelWTDatas.add(record.mWTSL);
            cancelDialog.setTitle("撤单确认")
                    .setSelfDefinedTenTxt(cancelWTDatas)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", (View view)->{
                        requestCancelWT(record,view);
                    })
                    .setNegativeButton("取消", (View view)->{

                    }).show();
        }
    }

    private void refreshWTData(){
        reloadWTData();
    }

    /**请求委托和动态委托*/
    private void reloadWTData() {
        // The list is cleared first because both steps below only append to it.
        listDatas.clear();
        requestDBPCWT();
        requestWt();
    }

    /**
     * With isPushDB the list is rebuilt as push rows followed by the last query rows. Otherwise
     * the given rows are appended. Sorting by time and display wait until both sources are ready.
     */
    private void updateWTList(JSONArray list, boolean isPushDB) {
        if (isPushDB) {
            listDatas.clear();
            listDatas.addAll(dbpcDatas);
            if (wtDatas != null && wtDatas.size() > 0) {
                listDatas.addAll(wtDatas);
            }
        } else {
            if (list != null && list.size() > 0) {
                listDatas.addAll(list);
            }
        }
        if (isDbpcReady && isWtReady) {
            PbTradeData.sortByTime(listDatas);
            adapter.updateListWithDatas(listDatas);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the page again rebuilds the list from scratch. Hiding it hides the spinner (only
        // when both sources are ready) and stops the query timeout.
        if (!hidden) {
            listDatas.clear();
            if(isOnCombineStrategyPage) {
                requestDBPCWT();
            }
            requestWt();
        } else {
            isShowProgress(false);
            stopWtTimer();
        }
    }

    /**请求委托*/
    public void requestWt() {
        // Cancels any earlier timeout so only one pending query can show the timeout message.
        if (null != wtTimer) {
            wtTimer.cancel();
        }
        // Blocks display until the reply, so rows appended meanwhile from cached data are shown
        // together with the reply rows.
        isWtReady = false;
        progressLayout.setVisibility(View.VISIBLE);
        String strOptionCode = null;
        requestNos[1] =  PbOptionCombinedStrategyUtils.requestWT(9009, strOptionCode);
        wtTimer = new Timer();
        // The task runs on the timer thread and posts to the UI thread. A timeout hides the
        // spinner but leaves isWtReady false, so the list stays frozen until a later successful
        // reply.
        wtTimerTask = new TimerTask() {
            private void showTimeout() {
                    progressLayout.setVisibility(View.GONE);
                    // The toast appears only while the host activity reports this fragment as
                    // visible.
                    if(((PbOptionCombinedStrategyActivity)getActivity()).isVisiable(PbOptionCombinedStrategyWTFragment.this)) {
                        Toast.makeText(getActivity(), "委托超时", Toast.LENGTH_SHORT).show();
                    }

            }

            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> showTimeout());
                }
            }
        };
        // 10000 ms after the request is sent.
        wtTimer.schedule(wtTimerTask, 10000);
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        if(nReqNo == requestNos[1]) {
            // On an error the timer keeps running and isWtReady stays false, so the timeout
            // message can still follow the error dialog.
            if(nErrorcode < 0) {
                String errorMsg = jData.getAsString("2");
                PbOptionCombinedStrategyUtils.showErrorDialog(errorMsg);
            } else {
                isWtReady = true;
                stopWtTimer();
                JSONArray sortResult = PbOptionCombinedStrategyUtils.filterMarketDatas((JSONArray)jData.get("data"), false);
                // A null filter result leaves wtDatas, the list and the spinner unchanged.
                if( null != sortResult) {
                    isShowProgress(false);
                    wtDatas.clear();
                    wtDatas.addAll(sortResult);
                    updateWTList(sortResult, false);
                }
            }

        }else if (nFunctionNo == 6022) {
            // Every 6022 reply shows a toast, but only the reply to this fragment's last cancel
            // request closes the progress dialog.
            if (nReqNo == requestNos[2]) {
                dissmissProgress();
            }
            String resultStr = jData.getAsString("2");
            if(nErrorcode < 0) {
                ToastUtils.showToast(resultStr);
            } else {
                ToastUtils.showToast("撤单请求已发送成功");
            }
        }
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // Pushes are ignored unless the page was the combined strategy page at view creation.
        if (!isOnCombineStrategyPage) {
            return;
        }

        if(nFunctionNo ==  56004) {
            int nZBBZ = PbSTD.StringToInt(jData.getAsString("223"));
            // Any other value of field "223" means more data is coming. A refresh with task id 14
            // is queued 1000 ms ahead and replaces the previous one, so bursts end in a single
            // reload.
            if (1 == nZBBZ) {
                // 数据接收完毕
                isDbpcReady = true;
                JSONArray sortResult = PbOptionCombinedStrategyUtils.filterMarketDBPCDatas((JSONArray)jData.get("data"));
                // An empty or null complete push keeps the previous dbpcDatas and list.
                if( null != sortResult && sortResult.size() > 0) {
                    isShowProgress(false);
                    dbpcDatas.clear();
                    dbpcDatas.addAll(sortResult);
                    updateWTList(sortResult, true);
                }
            } else {
                PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, ()->refreshWTData(),1000));
            }
        } else if (nFunctionNo ==  56005 || nFunctionNo ==  6020) {
            PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(14, ()->reloadWTData(),1000));
        }
    }

    /**
     * 关闭等待的对话框
     */
    public void dissmissProgress() {
        // The dialog is set to null so the next showProgress builds it again with the layout it
        // asks for.
        if (null != progressTimer) {
            progressTimer.cancel();
        }
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Hiding only happens once both sources are ready. Showing is unconditional.
     */
    public void isShowProgress(boolean visible){
        if(visible){
            progressLayout.setVisibility(View.VISIBLE);
        }else if(isDbpcReady && isWtReady){
            progressLayout.setVisibility(View.GONE);
        }

    }

    /**请求持仓和委托*/
    public void requestDBPCWT() {
        // No network request is sent: rows come from the trade data's cached GetDRWT result and
        // are appended without touching dbpcDatas.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        JSONObject drwt = tradeData.GetDRWT();
        JSONArray sortResult = PbOptionCombinedStrategyUtils.filterMarketDBPCDatas((JSONArray) drwt.get("data"));
        if( null != sortResult && sortResult.size() > 0) {
            updateWTList(sortResult, false);
        }

    }

    /**
     * 显示等待的对话框
     * @param timeDelay 额外等待的次数，每次200毫秒
     */
    public void showProgress(int timeDelay, boolean isSendReq) {
        // Closing first means a new dialog is always built, so the isSendReq layout choice always
        // applies.
        dissmissProgress();
        isWtIdle = false;
        // Delay = timeout seconds × 1000 + 200 ms × timeDelay. For example, 10 s and timeDelay 2
        // give 10400 ms, plus the 500 ms post below.
        long maxWaitingSeconds = PbTradeConfigJson.getInstance().getWtTimeout();
        if (null == progressDialog) {
            // Attached to whatever activity is on top of the stack, not necessarily this
            // fragment's activity.
            progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
            if (isSendReq) {
                progressDialog.setContentView(R.layout.pb_sending_request);
            } else {
                progressDialog.setContentView(R.layout.pb_send_loading);
            }
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        if (null != progressTimer) {
            progressTimer.cancel();
        }
        progressTimer = null;
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 定时器线程没有Looper，需投递到主线程
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(() -> {
                    // Skipped when the fragment has no live activity. Otherwise the dialog closes
                    // and, unless isWtIdle is true, a timeout message is sent.
                    if (null != getActivity() && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        dissmissProgress();
                        if (!isWtIdle) {
                            PbOptionTradeUtils.sendWTTimeoutMsg();
                        }
                    }
                }, 500);
            }
        }, maxWaitingSeconds * 1000 + 200 * timeDelay);
    }
    /**
     * Set to false by showProgress. When true, the progress timeout closes the dialog without
     * sending the timeout message.
     */
    private boolean isWtIdle = true;

    /**
     * Cancels both the timer and its task. Either alone would stop the pending timeout.
     */
    public void stopWtTimer() {
        if (null != wtTimer) {
            wtTimer.cancel();
        }
        if (null != wtTimerTask) {
            wtTimerTask.cancel();
        }
    }
}
