/*
 * Gates screens on option base data having arrived. Each public check asks PbHQStartQueryManager
 * whether the needed request types report status 12, may re-issue the option-info query, and
 * otherwise shows a loading dialog and starts a polling loop on the main thread. The loop reposts
 * itself every 200 ms until the types are ready. It then dismisses the dialogs, caches the
 * manager's request code and calls the DataResponseCallback. After 50 polls it shows a timeout
 * dialog instead. cachedRequestCode is static, so every instance compares against the same
 * remembered code.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.network.PbNetworkManager;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbOptionBaseDataCheck
{
	private PbAlertDialog pendingDialog;
	/**
	 * -1 means no code is cached yet. isDataNotReady fills it on the first ready check and
	 * afterwards reports not-ready whenever the manager's code differs, for example cached 3 and
	 * current 4. The success branches of the handler overwrite it with the current code.
	 */
	private static int cachedRequestCode = -1;

	public interface DataResponseCallback
	{
		void onOptionDataAllReturn();
	}

	private DataResponseCallback callback;

	public PbOptionBaseDataCheck(DataResponseCallback allResponse)
	{
		callback = allResponse;
	}

	private Dialog loadingDialog;
	private PbAlertDialog timeoutDialog;

	private static final int WAIT_OPTION_BASEDATA = 5;
	private static final int MAX_WAIT_COUNT = 50;
	private static final int RETRY_DELAY = 200;
	/**
	 * Both message kinds share this counter, and showProgressWithTimer resets it to 0. With the
	 * 1000 ms first delay and 200 ms retries, the poll that finds 50 runs at about 1000 + 50 × 200
	 * = 11000 ms and shows the timeout dialog.
	 */
	private int waitCount = 0;
	public static final int WHAT_CHECK_BASEDATA = 1234;
	public static final int WHAT_CHECK_BASEDATA_KUAI_ZHAO = 12345;
	/**
	 * Bound to the main looper, so the polling and every dialog call it makes run on the UI
	 * thread.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case WHAT_CHECK_BASEDATA:
					// At the limit, readiness is not rechecked here. showTimeoutDialog does that
					// itself and shows nothing if the type became ready in the meantime.
					if (waitCount == MAX_WAIT_COUNT)
					{
						waitCount = 0;
						dismissAllDialogs();
						showTimeoutDialog(WAIT_OPTION_BASEDATA);
					}
					else
					{
						if (PbHQStartQueryManager.getInstance().getRequestStatus(WAIT_OPTION_BASEDATA) != 12)
						{
							waitCount++;
							Message message = messageHandler.obtainMessage();
							message.what = WHAT_CHECK_BASEDATA;
							messageHandler.sendMessageDelayed(message, RETRY_DELAY);
						}
						else
						{
							if (pendingDialog != null && pendingDialog.isShowing())
							{
								pendingDialog.dismiss();
							}
							dismissAllDialogs();
							cachedRequestCode = PbHQStartQueryManager.getInstance().getOptionBaseDataRequestCode();
							if (callback != null)
							{
								callback.onOptionDataAllReturn();
							}
						}
					}
					break;
				case WHAT_CHECK_BASEDATA_KUAI_ZHAO:
					if (waitCount == MAX_WAIT_COUNT)
					{
						waitCount = 0;
						dismissAllDialogs();
						showTimeoutDialog(WAIT_OPTION_BASEDATA, 10);
					}
					else
					{
						// Unlike the WHAT_CHECK_BASEDATA branch, this one needs both type 5 and
						// type 10 at status 12 before calling back.
						if (PbHQStartQueryManager.getInstance().getRequestStatus(WAIT_OPTION_BASEDATA) == 12 && PbHQStartQueryManager.getInstance().getRequestStatus(10) == 12)
						{
							if (pendingDialog != null && pendingDialog.isShowing())
							{
								pendingDialog.dismiss();
							}
							dismissAllDialogs();
							cachedRequestCode = PbHQStartQueryManager.getInstance().getOptionBaseDataRequestCode();
							if (callback != null)
							{
								PbLog.d("==>回调基础数据&快照均已返回...");
								callback.onOptionDataAllReturn();
							}
						}
						else
						{
							waitCount++;
							Message message = messageHandler.obtainMessage();
							message.what = WHAT_CHECK_BASEDATA_KUAI_ZHAO;
							messageHandler.sendMessageDelayed(message, RETRY_DELAY);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Shows the dialog only when at least one given type is still not at status 12 and a current
	 * activity exists. An already-showing timeout dialog is dismissed first, so only one is on
	 * screen.
	 */
	private void showTimeoutDialog(final int... requestTypes)
	{
		boolean hasTimeout = false;
		for (int requestType : requestTypes)
		{
			if (PbHQStartQueryManager.getInstance().getRequestStatus(requestType) != 12)
			{
				hasTimeout = true;
				break;
			}
		}

		if (!hasTimeout)
		{
			return;
		}

		final Activity activity = PbActivityStack.getInstance().currentActivity();
		if (activity == null)
		{
			return;
		}

		if (timeoutDialog != null && timeoutDialog.isShowing())
		{
			timeoutDialog.dismiss();
			timeoutDialog = null;
		}

		timeoutDialog = new PbAlertDialog(activity).builder().setTitle(activity.getResources().getString(R.string.start_up_query_timeout)).setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		timeoutDialog.show();
	}

	/**
	 * The loading dialog reference is always dropped, so the next showLoadingDialog builds a new
	 * one. The timeout dialog reference is dropped only if that dialog was showing.
	 */
	private void dismissAllDialogs()
	{
		if (loadingDialog != null)
		{
			if (loadingDialog.isShowing())
			{
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
		if (timeoutDialog != null && timeoutDialog.isShowing())
		{
			timeoutDialog.dismiss();
			timeoutDialog = null;
		}
	}


	/**
	 * Returns true as soon as any given type is not at status 12. When all are ready, the first
	 * call caches the request code and returns false, and later calls return true only if the code
	 * has changed.
	 */
	private boolean isDataNotReady(int... basedata)
	{
		boolean dataNotReady = false;

		for (int data : basedata)
		{
			if (PbHQStartQueryManager.getInstance().getRequestStatus(data) != 12)
			{
				dataNotReady = true;
				break;
			}
		}

		if (dataNotReady)
		{
			return true;
		}

		int optionBaseDataRequestCode = PbHQStartQueryManager.getInstance().getOptionBaseDataRequestCode();
		if (cachedRequestCode == -1)
		{
			cachedRequestCode = optionBaseDataRequestCode;
		}
		else
		{
			//基础数据请求码变化了
			if (cachedRequestCode != optionBaseDataRequestCode)
			{
				return true;
			}
		}

		return false;
	}

	private void showLoadingDialog()
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();
		if (activity == null || activity.isFinishing())
		{
			return;
		}

		dismissAllDialogs();

		// dismissAllDialogs just cleared loadingDialog, so a fresh dialog is built for the
		// current activity.
		if (loadingDialog == null)
		{
			loadingDialog = new Dialog(activity, R.style.ProgressDialogStyle);
			loadingDialog.setContentView(R.layout.pb_qiquan_loading);
			// Cancelable, so the user can close it with back while the polling message keeps
			// running.
			loadingDialog.setCancelable(true);
		}

		loadingDialog.show();
	}

	/**
	 *
	 * @return 基础数据已经返回
	 */
	public boolean checkOptionBaseDataAndKuaiZhaoReturned()
	{
		// Returns false, with no dialog, when the network is down, and also false while waiting.
		// It returns true only when types 5 and 10 are ready and the request code is unchanged.
		PbLog.d("==>checkOptionBaseDataAndKuaiZhaoReturned()");
		if (!PbNetworkManager.getInstance().getNetWorkStatus())
		{
			return false;
		}

		if (isDataNotReady(WAIT_OPTION_BASEDATA, 10))
		{
			// Re-queries only if the manager's last request time is more than 10 s old; a younger
			// request is just waited on.
			if (System.currentTimeMillis() - PbHQStartQueryManager.getInstance().mRequestTime > 10 * 1000) //10秒之前，重新查询一次基础数据
			{
				requestOptionBaseData();
				PbLog.d("==>requestOptionBaseData()");
			}

			showProgressWithTimer(WHAT_CHECK_BASEDATA_KUAI_ZHAO);
			PbLog.d("==>showProgressWithTimer()");

			return false;
		}

		return true;
	}

	/**
	 *
	 * @return 没有重新查询基础数据
	 */
	public boolean checkOptionDataReturn()
	{
		PbLog.d("==>checkOptionDataReturn()");
		if (!PbNetworkManager.getInstance().getNetWorkStatus())
		{
			return false;
		}

		// Example: data not ready and last request 4 s ago gives no re-query, a progress dialog
		// and true. At 12 s ago it re-queries and returns false. Ready data returns true with no
		// dialog.
		boolean isRequest = false;

		if (isDataNotReady(WAIT_OPTION_BASEDATA))
		{
			if (System.currentTimeMillis() - PbHQStartQueryManager.getInstance().mRequestTime > 10 * 1000) //10秒之前，重新查询一次基础数据
			{
				requestOptionBaseData();
				PbLog.d("==>requestOptionBaseData()");
				isRequest = true;
			}

			showProgressWithTimer(WHAT_CHECK_BASEDATA);
			PbLog.d("==>showProgressWithTimer()");
		}

		return !isRequest;
	}

	/**
	 * Silent variant with no network check, dialog or polling. It re-queries only when data isn't
	 * ready and the last request is over 10 s old, and does nothing without a current activity.
	 */
	public void checkOptionDataReturnForTradeLogin()
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();
		if(activity == null)
		{
			return;
		}
		boolean isRequest = false;

		if (isDataNotReady(WAIT_OPTION_BASEDATA))
		{
			if (System.currentTimeMillis() - PbHQStartQueryManager.getInstance().mRequestTime > 10 * 1000) //10秒之前，重新查询一次基础数据
			{
				isRequest = true;
			}

		}

		if(isRequest)
		{
			requestOptionBaseData();
		}
	}

	/**
	 * Re-queries at once whenever data isn't ready, with no 10 s age check and no network check,
	 * then starts polling.
	 */
	public boolean checkOptionDataReturnWhenReconnect()
	{
		boolean dataReady = true;
		if (isDataNotReady(WAIT_OPTION_BASEDATA))
		{
			requestOptionBaseData();
			showProgressWithTimer(WHAT_CHECK_BASEDATA);
			dataReady = false;
		}
		return dataReady;
	}


	/**
	 * Every re-query in this class goes through here. The query status is reset before the
	 * option-info query is sent.
	 */
	public void requestOptionBaseData()
	{
		PbHQStartQueryManager mgr = PbHQStartQueryManager.getInstance();
		mgr.resetQueryStatus();
		mgr.queryOptionInfo();
	}

	public void showProgressWithTimer(int what)
	{
		showLoadingDialog();
		// Dropping any queued message of the same kind keeps a single polling chain per kind.
		messageHandler.removeMessages(what);
		Message message = messageHandler.obtainMessage();
		message.what = what;
		waitCount = 0;
		messageHandler.sendMessageDelayed(message, 1000);
	}

	/**
	 * Returns true without querying when the manager's isAllQueryReturnFlag is set. Otherwise it
	 * binds the manager to the application and the top page id and returns the result of
	 * startQuery.
	 */
	public boolean startDataQueryAsync()
	{
		if(PbHQStartQueryManager.getInstance().isAllQueryReturnFlag)
		{
			return true;
		}
		int pageId = PbUIManager.getInstance().getTopPageId();
		PbHQStartQueryManager.getInstance().setModule(FenriRaApplication.getInstance(), pageId);
		return PbHQStartQueryManager.getInstance().startQuery();
	}
}
