/*
 * Singleton that tracks the start-up queries of PbHQStartQueryManager and the UI around them.
 * startDataQuery launches the queries and arms a 30 s Timer, whose task hands a message to a
 * main-looper Handler that marks timed-out statuses in the manager. checkHQQuerying shows a
 * non-cancelable progress dialog and arms a 10 s check. If data is still missing at that check, a
 * timeout dialog appears and timed-out queries are resent, re-arming the 30 s timer.
 * checkHQDataReturn ends the wait once every query is ready, calling the listener and clearing
 * both timeouts.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbHQStartQueryManager;

import java.util.Timer;
import java.util.TimerTask;

public class PbStartupDataQuery
{
	private static final String TAG = PbStartupDataQuery.class.getName();
	private static PbStartupDataQuery instance;
	private Timer timeoutTimer = null;
	private static final int TIMEOUT_QUERY_DELAY = 30 * 1000;
	private static final int PROGRESS_TIMEOUT_DELAY = 10 * 1000;
	private static final int STATUS_COMPLETE = 12;
	/**
	 * Set only by checkHQQuerying. checkHQDataReturn and the 10 s check act only while it is true
	 * and both clear it, so whichever runs first wins.
	 */
	public boolean isQuerying = false;// 是否正在查询中
	private Dialog progressDialog;// 显示进度条
	private int pageId;
	private PbAlertDialog timeoutDialog;

	private PbStartupDataQuery()
	{

	}

	/**
	 * Here 12 is only a message code. The Timer thread posts it so that applyTimeoutStatus runs on
	 * the main thread.
	 */
	private Handler timeoutHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STATUS_COMPLETE:
					applyTimeoutStatus();// 超时处理
					break;
				default:
					break;
			}
		}
	};

	private void applyTimeoutStatus()
	{
		PbHQStartQueryManager.getInstance().setStatusWhenTimeout();
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static final synchronized PbStartupDataQuery getInstance()
	{
		if (instance == null)
		{
			instance = new PbStartupDataQuery();
		}
		return instance;
	}

	public interface AllHQQueryReturnInterface
	{
		void onAllDataReturned();
	}

	public void checkHQDataReturn(AllHQQueryReturnInterface dataReturnListener)
	{
		if ((PbHQStartQueryManager.getInstance().isAllStartQueryReady()) && (isQuerying == true))
		{
			isQuerying = false;
			// 关闭进度条
			closeProgress();
			if (dataReturnListener != null)
			{
				dataReturnListener.onAllDataReturned();
			}
			// Clears the pending 10-second progress timeout, the 30-second timeout timer and any
			// pending timeout-status message, now that data is in.
			cancelTimeoutTimer();
			timeoutHandler.removeCallbacksAndMessages(null);
		}
	}

	public boolean checkHQQuerying()
	{
		if ((!PbHQStartQueryManager.getInstance().isAllStartQueryReady()))
		{
			isQuerying = true;
			// 出现进度条
			showProgress();
			scheduleProgressTimeout();
		}
		else
		{
			isQuerying = false;
		}

		return isQuerying;
	}

	/**
	 * Clears everything queued on timeoutHandler, including a pending timeout-status message from
	 * the 30 s timer, then posts completeQueryCheck to run 10 s later.
	 */
	private void scheduleProgressTimeout()
	{
		// ensure single pending run
		timeoutHandler.removeCallbacksAndMessages(null);
		timeoutHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				completeQueryCheck();
			}
		}, PROGRESS_TIMEOUT_DELAY);
	}

	/**
	 * Returns at once if checkHQDataReturn has already ended the wait.
	 */
	private void completeQueryCheck()
	{
		if (! isQuerying){
			return;
		}

		isQuerying = false;
		closeProgress();
		if (!PbHQStartQueryManager.getInstance().isAllStartQueryReady()){
			showTimeoutDialog();
			retryTimedOutQueries();
		}
	}

	/**
	 * Re-arms the 30 s timer only when the manager reports that it resent something.
	 */
	private void retryTimedOutQueries()
	{
		boolean ret = PbHQStartQueryManager.getInstance().sendTimeoutQueries();
		if (ret){
			scheduleTimeoutTimer();
		}
	}

	private void showTimeoutDialog(){
		final Activity activity = PbActivityStack.getInstance().currentActivity();
		if (activity == null){
			return;
		}
		if (timeoutDialog != null && timeoutDialog.isShowing()){
			timeoutDialog.dismiss();
			timeoutDialog = null;
		}

		timeoutDialog = new PbAlertDialog(activity).builder().setTitle(activity.getResources().getString(R.string.start_up_query_timeout)).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{

			}
		});
		timeoutDialog.show();
	}

	private void scheduleTimeoutTimer()
	{
		cancelTimeoutTimer();
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask()
		{
			public void run()
			{
				// The task runs once, so cancelling here lets the timer's thread end.
				timeoutTimer.cancel();
				Message message = new Message();
				message.what = STATUS_COMPLETE;
				timeoutHandler.sendMessage(message);
			}
		}, TIMEOUT_QUERY_DELAY);
	}

	private void cancelTimeoutTimer(){
		if (timeoutTimer != null){
			timeoutTimer.cancel();
		}
		timeoutTimer = null;
	}

	/**
	 * A dialog that exists but isn't showing survives closeProgress and is shown again rather than
	 * rebuilt. Nothing happens if there is no current activity or it is finishing.
	 */
	public void showProgress()
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();
		if (activity == null || activity.isFinishing()){
			return;
		}

		closeProgress();

		if (progressDialog == null)
		{
			progressDialog = new Dialog(activity, R.style.ProgressDialogStyle);
			progressDialog.setContentView(R.layout.pb_qiquan_loading);
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void closeProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (timeoutDialog != null && timeoutDialog.isShowing()){
			timeoutDialog.dismiss();
			timeoutDialog = null;
		}
	}

	/**
	 * pageId is stored even on the early return for an ongoing query. That return gives true and
	 * arms no timer.
	 */
	public boolean startDataQuery(int queryPageId)
	{
		this.pageId = queryPageId;
		if(PbHQStartQueryManager.getInstance().isQuering())
		{
			return true;
		}
		PbHQStartQueryManager.getInstance().setModule(FenriRaApplication.getInstance(), pageId);
		boolean ret = PbHQStartQueryManager.getInstance().startQuery();
		if (ret){
			scheduleTimeoutTimer();
		}
		return ret;
	}
}
