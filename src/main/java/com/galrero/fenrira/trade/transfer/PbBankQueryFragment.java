/*
 * Shows a list of transfer records fetched from the trade module. When the fragment becomes
 * visible, it registers its handler with PbJYDataManager and, if the trade connection check
 * passes, sends a query. The query stores the returned request number, shows a blocking progress
 * dialog and starts a 20-second timer. Replies arrive in handler and are accepted only when their
 * request number matches the latest one; the progress dialog and timer are then cleared, and
 * either an error alert is shown or the rows are parsed into items, which the list adapter shares.
 * If the timer fires first, handler closes the progress dialog and shows a timeout alert.
 */
package com.galrero.fenrira.trade.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.trade.PbTradeTransferLSItem;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

	public class PbBankQueryFragment extends PbBaseThemeFragment
	{
	
	    /**
	     * The what value the local timeout timer posts to handler; it goes through the same
	     * handleMessage path as data replies.
	     */
	    private static final int MSG_TIMEOUT         = -1;
	    private Timer timeoutTimer;
    /**
     * Single-slot array holding the request number of the most recent query; each new query
     * overwrites it, so replies to earlier queries no longer match and are dropped.
     */
    private int[] requestNos;
	    private Dialog               progressDialog;
    private PbAlertDialog alertDialog;
    
    /**
     * Backing list passed to adapter by reference; fillItems changes it in place and then notifies
     * the adapter, so the field must keep pointing at the same list.
     */
    private ArrayList<PbTradeTransferLSItem> items;
    private ListView             listView;
    private PbTradeTransferLSListViewAdapter adapter;
    public View                  mView;
    public PbLinearlayout        mPbLL_transfer;

    public PbBankQueryFragment()
    {
    }

    public PbHandler handler = new PbHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            // The base class decides whether the message is handled at all; when it returns false,
            // nothing below runs, not even the timeout alert.
            if (!preHandleMessage(msg))
            {
                return;
            }
            JSONObject jObject = (JSONObject) bundle.get("jData");

            // For the local timeout message the bundle carries no keys, so these reads yield 0 and
            // jObject is null; only the switch on msg.what matters then.
            final int moduleId = bundle.getInt("moduleId");
            final int functionNo = bundle.getInt("functionNO");
            bundle.getInt("reservId");
            bundle.getInt("status");
            final int requestNo = bundle.getInt("requestNO");
            switch (msg.what)
            {
                case MSG_TIMEOUT:// 超时
                    closeProgress();
                    showAlertMessage(PbBankQueryFragment.this, "请求超时，请稍后再试！");
                    break;
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                    if ((moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) && (6205 == functionNo))
                    {// 查询转账流水
                        // Drops replies whose request number is not the latest one sent; for
                        // example, if a second query went out as number 8 while number 7 was
                        // pending, the reply for 7 returns here and leaves the progress dialog and
                        // timer running.
                        if (PbBankQueryFragment.getRequestNos(PbBankQueryFragment.this)[0] != requestNo)
                        {
                            return;
                        }
                        // Progress and timer are cleared before the payload is examined, so every
                        // matched reply, even a null or failed one, ends the wait.
                        closeProgress();
                        cancelTimeoutStatic(PbBankQueryFragment.this);
                        if (jObject == null)
                        {
                            showAlertMessage(PbBankQueryFragment.this, "请求已提交，请到当日流水中查看");
                            return;
                        }
                        // A negative count marks a failure reply; zero or more is treated as
                        // success and the data array is read.
                        int inCount = PbSTD.StringToInt(jObject.getAsString("1"));
                        if (inCount < 0)
                        {
                            // 有错误，获取错误信息
                            String error = (String) jObject.get("2");
                            showAlertMessage(PbBankQueryFragment.this, error);
                        }
                        else
                        {
                            // 处理返回的数据
                            JSONArray jArray = (JSONArray) jObject.get("data");
                            // A null array leaves the rows already on screen unchanged; an empty
                            // array clears the list.
                            fillItemsStatic(PbBankQueryFragment.this, jArray);
                        }
                    }
                    break;
                case PbUIMsgDef.MSG_UI_DATA_TIME_OUT:
                    if ((moduleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) && (6202 == functionNo || 6203 == functionNo))
                    {// 超时
                        closeProgress();
                        cancelTimeoutStatic(PbBankQueryFragment.this);
                        showAlertMessage(PbBankQueryFragment.this, "请求超时，请稍后再试！");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View initView()
    {
        mView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_transfer_liushui_fragment, null);

        // The page id and mBaseHandler are set here so that the later setHandler calls in onResume
        // and onHiddenChanged route replies to handler.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_TRANSFER;
        mBaseHandler = handler;

        findViews();
        return mView;
    }

    @Override
    public void onThemeChanged()
    {
        PbViewTools.traversalViewTheme((ViewGroup)mView);
    }

    @Override
    public void initData()
    {
        super.initData();
        // listView is assigned by findViews during initView, so this method needs initView to have
        // run first; requestNos is only allocated here, so no query can be sent before this point.
        requestNos = new int[1];
        items = new ArrayList<PbTradeTransferLSItem>();
        adapter = new PbTradeTransferLSListViewAdapter(mActivity, items);
        listView.setAdapter(adapter);
	
    }

    private void findViews()
    {
        mPbLL_transfer = (PbLinearlayout) mView.findViewById(R.id.llayout_transfer_ls);
        listView = (ListView) mView.findViewById(R.id.lv_zzls);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Both the unhide path and the resume path register the handler and query again, so
        // showing the fragment refreshes the list whenever the trade connection check passes.
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        	queryTransferList("");
        }
    }
	
    @Override
    public void onResume()
    {
        super.onResume();
		
        if (!isHidden())
        {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
            queryTransferList("");
        }

    }

    public void refresh()
    {
        queryTransferList("");
    }

    /** 查询转账流水**/
    private void queryTransferList(String lsh)
    {
        // When the check fails, no request, progress dialog or timer is started, and the list
        // keeps its previous rows.
        if (!wtPrehandleTradeConnected())
        {// 连接不成功时，不交互
            return;
        }
	
        // The returned number is stored before the progress dialog opens, so any reply handled
        // afterward can be matched against it.
        requestNos[0] = PbJYDataManager.getInstance().Request_ZZLS(mOwner, mReceiver, -1, lsh);
        showProgress("正在请求，请等待...");
        startTimeout();
    }

    private void startTimeout()
    {
        // Cancelling first keeps at most one pending timeout, so a quick refresh restarts the
        // 20-second window instead of stacking timers.
        cancelTimer();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer's own thread, so the work is handed to handler as a message
                // instead of touching dialogs here.
                timeoutTimer.cancel();
                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                handler.sendMessage(msg);
            }
        }, 20000);
    }

    private void cancelTimer()
    {
        // Also accepts a missing timer; purge drops the cancelled task, and the field is nulled so
        // startTimeout always builds a fresh Timer.
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        timeoutTimer = null;
    }

    private void showAlert(String strmsg)
    {
        // Skips the alert when there is no live activity to host a dialog, for example when a
        // reply or timeout arrives after the screen has started finishing.
        if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing())
        {
            return;
        }
        if (alertDialog == null)
        {
            alertDialog = new PbAlertDialog(mActivity).builder();
        }

        // One dialog is reused: if it is already up, only its message is replaced, so consecutive
        // errors do not stack dialogs.
        if (alertDialog.isShowing())
        {
            alertDialog.setMsg(strmsg);
        }
        else
        {
            alertDialog.setTitle("提示").setMsg(strmsg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {

                        }
                    }).show();
        }
    }

    public void showProgress(String strmsg)
    {
        if (mActivity == null)
        {
            return;
        }

        // A showing dialog is closed and nulled first, so a fresh one is built with strmsg; a
        // dialog that exists but is not showing is reused with the text it was built with.
        closeProgress();

        if (progressDialog == null)
        {
            progressDialog = new Dialog(mActivity, R.style.ProgressDialogStyle);
            progressDialog.setContentView(R.layout.pb_list_loading);
            if (!TextUtils.isEmpty(strmsg))
            {
                TextView loadingText = (TextView) progressDialog.findViewById(R.id.loading_text);
                loadingText.setText(strmsg);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            // It cannot be cancelled by back or an outside touch, so only closeProgress, driven by
            // a reply or a timeout, removes it.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void closeProgress()
    {
        if (mActivity == null)
        {
            return;
        }
		
        // Only a showing dialog is dismissed and released, and the mActivity check above means
        // nothing is closed once the fragment has no activity.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    private void fillItems(JSONArray jArray)
    {
        if (jArray == null)
        {
            return;
        }
	
        int count = jArray.size();
        // The list is cleared only after the null check, so a reply without an array keeps the old
        // rows; each row object is then read by the numeric keys below.
        items.clear();
        for (int i = 0; i < count; i++)
        {
            PbTradeTransferLSItem item = new PbTradeTransferLSItem();
            JSONObject tmpObject = (JSONObject) jArray.get(i);
		
            item.mHBDM = tmpObject.getAsString("56");// 币种代码
            item.mHBDMMC = tmpObject.getAsString("57");// 币种名称
            item.mJGSM = tmpObject.getAsString("226");// 结果说明
            item.mLSXH = tmpObject.getAsString("200");// 流水序号
            item.mYHBM = tmpObject.getAsString("215");// 银行编码
            item.mYHMC = tmpObject.getAsString("216");// 银行名称
            item.mYHYE = tmpObject.getAsString("224");// 银行余额
            item.mYZYWBZ = tmpObject.getAsString("206");// 银证业务标志
            item.mYZYWSM = tmpObject.getAsString("207");// 银证业务说明
            item.mYZYWZT = tmpObject.getAsString("210");// 银证业务状态
            item.mYZYWZTSM = tmpObject.getAsString("211");// 银证业务状态说明
            item.mZZJE = tmpObject.getAsString("220");// 转账金额
            item.mZZRQ = tmpObject.getAsString("227");// 转账日期
            item.mZZSJ = tmpObject.getAsString("228");// 转账时间
							
            items.add(item);
        }
        
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Asks the reconnect manager about the connection for PbJYDataManager's current cid;
     * queryTransferList uses the result as its gate.
     */
    public boolean wtPrehandleTradeConnected()
    {
        return PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }
    
    public static Timer getTimeoutTimer(PbBankQueryFragment args)
    {
        return args.timeoutTimer;
    }

    /**
     * These static accessors reach into an instance; the anonymous handler calls getRequestNos,
     * cancelTimeoutStatic, showAlertMessage and fillItemsStatic with the enclosing fragment.
     */
    public static int[] getRequestNos(PbBankQueryFragment args) 
    {
        return args.requestNos;
    }

    public static void cancelTimeoutStatic(PbBankQueryFragment args) 
    {
        args.cancelTimer();
    }

    public static void showAlertMessage(PbBankQueryFragment pbFragmentTransfer, String error)
     {
      pbFragmentTransfer.showAlert(error);
    }

    public static void fillItemsStatic(PbBankQueryFragment args, JSONArray jArray)
    {
        args.fillItems(jArray);
    }

}
