/*
 * Shows a list of in-account fund transfer records fetched through trade function 20117. Whenever
 * the fragment becomes visible (onResume while not hidden, or onHiddenChanged to shown), it
 * registers its handler with PbJYDataManager and calls queryRecords. That method checks the trade
 * connection, sends the request, shows a progress dialog and starts a 20-second timer. The handler
 * closes the progress, cancels the timer and then either fills the list or shows a message; if the
 * timer fires first, it posts MSG_TIMEOUT to the same handler. items is the single list shared
 * with the adapter, so fillRecords refreshes the view by rewriting that list in place.
 */
package com.galrero.fenrira.trade.gpqqinnertransfer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeZJNZLSItem;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

public class PbGPQQZJNZQueryFragment extends PbBaseThemeFragment {
    /**
     * Message code for the fragment's own 20-second timer, handled in the same switch as the data
     * manager's messages.
     */
    private static final int MSG_TIMEOUT = -1;
    public PbLinearlayout mPbLL_zjnz;
    public View mView;
    private ListView listView;
    private ArrayList<PbTradeZJNZLSItem> items;
    private PbZJNZTransferLSListViewAdapter adapter;
    private LinearLayout emptyView;
    /**
     * One-slot array holding the number returned by the latest list request.
     */
    private int requestNos[];
    private Dialog progressDialog;
    private PbAlertDialog alertDialog;
    private Timer timeoutTimer;
    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Messages that preHandleMessage rejects are dropped before any bundle field is used.
            if (!preHandleMessage(msg)) {
                return;
            }
            // For MSG_TIMEOUT the bundle is the empty one of a fresh Message, so these reads give
            // null and 0, and that case does not use them.
            JSONObject jData = (JSONObject) bundle.get("jData");
            int moduleId = bundle.getInt("moduleId");
            int functionNo = bundle.getInt("functionNO");
            int reservId = bundle.getInt("reservId");
            int status = bundle.getInt("status");
            int requestId = bundle.getInt("requestNO");
            switch (msg.what) {
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    // Only replies for the trade module's function 20117 are handled; any other
                    // reply reaching this handler is ignored.
                    if ((moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE)
                            && (20117 == functionNo)) {
                        closeProgress();
                        cancelTimeoutTimer();
                        if (jData == null) {
                            showMessageDialog("请求已提交，请到当日流水中查看");
                        } else {
                            // Field "1" holds the return code; a negative value means failure, and
                            // field "2" carries the text shown to the user.
                            int errorCode = PbSTD.StringToInt(jData.getAsString("1"));
                            if (errorCode < 0) {
                                String errorInfo = (String) jData.get("2");
                                showMessageDialog(errorInfo);
                            } else {
                                JSONArray data = (JSONArray) jData.get("data");
                                fillRecords(data);
                            }
                        }
                    }
                    break;
                case MSG_TIMEOUT: {
                    // On a timer-driven timeout the timer has already cancelled itself, so only
                    // the progress dialog needs closing.
                    closeProgress();
                    showMessageDialog("请求超时，请稍后再试！");
                }
                break;
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                    if ((moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE)
                            && (20117 == functionNo)) {
                        closeProgress();
                        cancelTimeoutTimer();
                        showMessageDialog("请求超时，请稍后再试！");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sorts rows by fields "20013" and "383" through PbDataTools.sortListByKey and skips null or
     * single-row arrays. Any exception is swallowed, so the array comes back as received.
     * fillRecords ignores the return value and keeps using its own reference.
     */
    private JSONArray sortByTime(JSONArray array) {
        try {
            if (array != null && array.size() > 1) {
                PbDataTools.sortListByKey(array, "20013", "383", false);
            }
            return array;
        } catch (Exception e) {

        }
        return array;
    }

    private void bindViews() {
        mPbLL_zjnz = mView.findViewById(R.id.llayout_zjnz_ls);
        listView = mView.findViewById(R.id.lv_zzls);
        emptyView = mView.findViewById(R.id.ll_empty_data);
        // Runs from initView before initData creates items, so at that point items is null and the
        // empty view is shown.
        if (items != null && items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void queryRecords(String nStartNo) {
        // Without a trade connection nothing is sent, and no progress dialog or timer starts.
        if (!wtPrehandleTradeConnected()) {
            return;
        }
        // Passes -1 and the start number; replies are matched by module and function number, not
        // by the value kept in requestNos[0].
        requestNos[0] = PbJYDataManager.getInstance().Request_ZJNZ_LS(mOwner, mReceiver, -1, nStartNo);
        showProgress("正在请求，请等待...");
        startTimeout();
    }

    private void showMessageDialog(String message) {
        // Shows nothing once the activity is destroyed or finishing, because a dialog needs a live
        // window.
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            if (alertDialog == null) {
                alertDialog = new PbAlertDialog(mActivity).builder();
            }
            // Reusing one dialog means a later message, such as a timeout after an error, replaces
            // the text instead of stacking a second dialog.
            if (alertDialog.isShowing()) {
                alertDialog.setMsg(message);
            } else {
                alertDialog.setTitle("提示")
                        .setMsg(message)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                            }
                        }).show();
            }
        }
    }

    private void startTimeout() {
        // Cancels any earlier timer first, so at most one timeout is pending.
        cancelTimeoutTimer();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it stops that timer and hands the timeout to
                // the handler for the UI work.
                timeoutTimer.cancel();
                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                handler.sendMessage(msg);
            }
        }, 20000L);
    }

    private void cancelTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            // purge removes cancelled tasks from the timer's queue; the field is set to null even
            // when no timer existed.
            timeoutTimer.purge();
        }
        timeoutTimer = null;
    }

    private void fillRecords(JSONArray data) {
        // A null reply becomes an empty array, which clears the list and shows the empty view.
        sortByTime(data);
        if (data == null) {
            data = new JSONArray();
        }

        int count = data.size();
        // items is the same list held by the adapter, so it is cleared and refilled in place
        // rather than replaced.
        items.clear();

        for (int i = 0; i < count; i++) {
            PbTradeZJNZLSItem item = new PbTradeZJNZLSItem();
            JSONObject object = (JSONObject) data.get(i);

            // Each row is a JSON object keyed by numeric field ids; getAsString gives null for a
            // missing key.
            item.mLSH = object.getAsString("383");
            item.mHZFX = object.getAsString("384");
            item.mHZJE = object.getAsString("390");
            item.mHZRQ = object.getAsString("20012");
            item.mHZSJ = object.getAsString("20013");
            item.mQHZH = object.getAsString("20014");
            item.mQQZT = object.getAsString("388");
            item.mQHZT = object.getAsString("20017");
            item.mQQBZ = object.getAsString("163");
            item.mQHBZ = object.getAsString("20018");
            items.add(item);
        }


        if (items != null && items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void closeProgress() {
        if (mActivity == null) {
            return;
        }
        // Cancels and dismisses the dialog, then sets the field to null so showProgress builds a
        // fresh one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Needs listView already bound by initView's bindViews; the adapter keeps a reference to
        // this items list.
        requestNos = new int[1];
        items = new ArrayList<>();
        adapter = new PbZJNZTransferLSListViewAdapter(mActivity, items);
        listView.setAdapter(adapter);

    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_gpqq_zjnz_liushui_fragment, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_ZJNZ;
        // Exposes this fragment's handler as mBaseHandler, which the visibility callbacks register
        // with PbJYDataManager.
        mBaseHandler = handler;
        bindViews();
        return mView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Registers the handler again each time the fragment is shown, then reloads the
            // records from the start.
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            queryRecords("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            queryRecords("");
        }
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) mView);
    }

    public void refresh() {
        queryRecords("");
    }

    public void showProgress(String message) {
        if (mActivity == null) {
            return;
        }
        // closeProgress drops a dialog that is showing, so in that case the code below builds a
        // new one with this message; a leftover dialog that is not showing is reused with its old
        // text.
        closeProgress();
        if (progressDialog == null) {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(message)) {
                TextView progress_hint = progressDialog.findViewById(R.id.loading_text);
                progress_hint.setText(message);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public boolean wtPrehandleTradeConnected() {
        // Asks PbTradeReconnectManager about the connection identified by the current cid.
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }
}
