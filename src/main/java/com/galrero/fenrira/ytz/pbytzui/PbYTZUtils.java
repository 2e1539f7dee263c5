/*
 * Routes the user to conditional-order and ZSZY pages, and handles cloud push messages. Navigation
 * first passes the login and bind gate in checkCondition (or checkTradeLogin), then the one-time
 * selection dialog in showFirstTjdSelectionDialog. It then opens either a native activity or, when
 * PbGlobalData.isTJDJumpH5Page() is true, a relative H5 URL through startActivityWithUrl. Push
 * handling parses JSON into PbNotificationBean, drops ids already recorded in the static
 * triggeredMessages map, shows a popup when asked, and broadcasts types 4 and 6. Other helpers
 * fill message templates, read notification maps and wrap PbYunTZRequestService calls.
 */
package com.galrero.fenrira.ytz.pbytzui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbYTZNotificationQueue;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.home.PbWebViewNoNativeTitleActivity;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.fenrira.trade.conditionalorder.PbConOrderConstant;
import com.galrero.fenrira.trade.conditionalorder.PbConditionalOrderActivity;
import com.galrero.fenrira.trade.conditionalorder.PbOrderEditActivity;
import com.galrero.fenrira.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConEntryDialog;
import com.galrero.fenrira.trade.login.PbTradeLoginActivity;
import com.galrero.fenrira.trade.login.PbTradeLoginUIController;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.melvador.BindingProgress;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;

public class PbYTZUtils
{
	public static final Object dialogManagementLock= new Object();
	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private PbYTZUtils()
	{
	}
	/**
	 * Holds message ids (the String form of PbNotificationBean.msgId) that must not be shown
	 * again. Only key presence is read, through isMessageTrigged, so the stored value does not
	 * matter. whenMsgArrive consults it but never adds to it, so an id is blocked only after
	 * addMessageToTriggedMap is called.
	 */
	public static HashMap<String,String> triggeredMessages = new HashMap<String,String>();

	/**
	 * Gate run before most navigation. When the version-2 flag is off, or no Activity can be
	 * found, or isFirstSetupTJDSelectionPopped() returns false, the listener runs at once.
	 * Otherwise a dialog that cannot be cancelled is shown, and the listener runs only from one of
	 * its two buttons. On every path onProceed is reached at most once.
	 */
	private static void showFirstTjdSelectionDialog(Context act, final FirstCheckInterface listener)
	{
		if(!PbGlobalData.getInstance().isVersion2Condition())
		{
			if(listener!=null)
			{
				listener.onProceed();
			}
			return;
		}
		if(PbGlobalData.getInstance().isFirstSetupTJDSelectionPopped())
		{
			// The dialog needs an Activity window, so a non-Activity context is swapped for the
			// current activity. If there is none, the dialog is skipped and control falls through
			// to the direct onProceed call below.
			act = (act instanceof Activity)? act : PbActivityStack.getInstance().currentActivity();
			if(act!=null) {
                // The lambdas need an effectively final variable, and act is reassigned above.
                final Context context = act;
                new PbAlertDialog(act).builder().setTitle("高级版条件单上线，是否继续体验？")
                        .setCancelable(false).setContentGravity(Gravity.LEFT)
                        .setMsg(buildConditionIntroText())
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("继续体验", view -> {
                            // Both buttons record that the choice was made and store the style
                            // before continuing: false here keeps the new style, and true in the
                            // other button keeps the traditional one. Each click is logged under
                            // the same statistic ids with the button text as its value.
                            PbGlobalData.getInstance().setFirstTJDSelectionPopped();
                            saveTraditionStyle(false);
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_stay_condition, R.string.statis_label_stay_condition,
                                    "继续体验");
                            if (listener != null) {
                                listener.onProceed();
                            }
                        }).setNegativeButton("切回传统", view -> {
                    PbGlobalData.getInstance().setFirstTJDSelectionPopped();
                    saveTraditionStyle(true);
                    PbBaiduMonitor.onButtonClick(context, R.string.statis_id_stay_condition, R.string.statis_label_stay_condition,
                            "切回传统");
                    if (listener != null) {
                        listener.onProceed();
                    }
                }).show();
                // Returning here stops the fall-through call, so onProceed runs only from the
                // button click.
                return;
            }
		}
		if(listener!=null)
		{
			listener.onProceed();
		}
	}




	private static void saveTraditionStyle(final boolean isTradition)
	{
		PbGlobalData.getInstance().saveQHTJDTraditionStyle(isTradition);
	}

	/**
	 * Continuation passed to checkCondition; it runs only when binding succeeded and no agreement
	 * page had to be shown.
	 */
	public interface CheckInterface
	{
		public void oncheckComplete();
	}
	/**
	 * Called by onLoginCondition when the trade login is already valid.
	 */
	public interface LoginComplete
	{
		public void onLoginComplete();
	}
	/**
	 * Called after a cloud binding completes, either through onLoginCondition's bind listener or
	 * through popCheckWindow's rebind.
	 */
	public interface ConditionBindComplete
	{
		public void onBindComplete();
	}
	/**
	 * Runs the bind check first; the list page itself then also passes through
	 * showFirstTjdSelectionDialog.
	 */
	public static void checkConditionListPage(
			final Context context, final String type, String loginType)
	{
		checkCondition(loginType, new PbYTZUtils.CheckInterface()
		{
			@Override
			public void oncheckComplete()
			{
				startConditionListPage(context, type);
			}
		});
	}
	
	public static void checkZSZYListPage(final Context context, final String type, String loginType)
	{
		checkCondition(loginType, new PbYTZUtils.CheckInterface()
		{
			@Override
			public void oncheckComplete()
			{
				startZSZYListPage(context, type);
			}
		});
	}
	
	/**
	 * After the selection gate, opens either the native edit activity or the H5 modify page. For
	 * id "123" the URL becomes "web0/modules/stopProfit/index.html#/slmodify?plantId=123". With a
	 * null id the URL ends at "?".
	 */
	public static void startEditZSZYPage(Context context, String conditionID)
	{
		final Context fContext = context;
		final String fConditionID = conditionID;
		showFirstTjdSelectionDialog(context, new PbYTZUtils.FirstCheckInterface()
		{
			@Override
			public void onProceed()
			{
				if(PbGlobalData.getInstance().isTJDJumpH5Page() == false)
				{
					startOrderEditActivity(fContext, fConditionID);
					return;
				}
				String baseUrl = "web0/modules/stopProfit/index.html#/slmodify?";
				if(fConditionID != null)
				{
					baseUrl = baseUrl.concat("plantId=" + fConditionID);
				}
				startActivityWithUrl(fContext, baseUrl);
			}
		});
	}

	private static void startOrderEditActivity(Context context, String conditionID)
	{
		Intent intent = new Intent(context, PbOrderEditActivity.class);
		intent.putExtra("conditionID", conditionID);
		context.startActivity(intent);
	}
	
	/**
	 * Unlike the six-argument overload, this one skips the selection dialog and always opens the
	 * H5 page. A null bdbz becomes "". Example: an hq account with market "8", code "X", direction
	 * "0", todayFlag "1" and bdbz null gives
	 * "...slAdd?hqMarket=8&hqCode=X&direction=0&todayFlag=1&bdbz=". For a trade account the prefix
	 * is wtMarket/wtCode.
	 */
	public static void startAddZSZYPage(Context context, boolean isHqAccount, String hqMarket, String hqCode, String direction, String todayFlag, String bdbz)
	{
		if(bdbz == null)
		{
			bdbz = "";
		}
		String partialParam = !isHqAccount ? "wtMarket=" + hqMarket + "&wtCode=" + hqCode
				: "hqMarket=" + hqMarket + "&hqCode=" + hqCode;
		
		String finalUrl = "web0/modules/stopProfit/index.html#/slAdd?";
		finalUrl = finalUrl.concat(partialParam);
		finalUrl = finalUrl.concat("&direction=" + direction);
		finalUrl = finalUrl.concat("&todayFlag=" + todayFlag);
		finalUrl = finalUrl.concat("&bdbz=" + bdbz);
		startActivityWithUrl(context, finalUrl);
	}
	
	
	
	
	/**
	 * 按页面类型跳转到止损止盈的列表、新增或修改页面
	 */
	public static void startZXZYTransactionActivity(Context context, boolean isHqAccount, String hqMarket, String hqCode, String type, String direction, String todayFlag, String conditionID, String bdbz)
	{
		// type must equal one of the three URL strings exactly; any other value does nothing, and
		// a null type throws NullPointerException in the String switch. This variant sends add
		// requests to the seven-argument startAddZSZYPage, which carries bdbz and no todayFlag
		// swap.
		switch(type)
		{
			case "web0/modules/stopProfit/index.html#/mobileList/1":
			{
				startZSZYListPage(context, type);
				break;
			}
			case "web0/modules/stopProfit/index.html#/slAdd?":
			{
				startAddZSZYPage(context, isHqAccount, hqMarket, hqCode, direction, todayFlag, bdbz);
				break;
			}
			case "web0/modules/stopProfit/index.html#/slmodify?":
			{
				startEditZSZYPage(context, conditionID);
				break;
			}
		}
		
	}

	/**
	 * 按页面类型跳转到止损止盈的列表、新增或修改页面
	 */
	public static void startZXZYTransactionActivity(Context context, boolean isHqAccount, String hqMarket, String hqCode, String type, String direction, String todayFlag, String conditionID)
	{
		// Same dispatch, but add requests go to the six-argument startAddZSZYPage. That overload
		// goes through the selection gate, can open native dialogs and swaps todayFlag 1 and 2.
		switch(type)
		{
			case "web0/modules/stopProfit/index.html#/mobileList/1":
			{
				startZSZYListPage(context, type);
				break;
			}
			case "web0/modules/stopProfit/index.html#/slAdd?":
			{
				startAddZSZYPage(context, isHqAccount, hqMarket, hqCode, direction, todayFlag);
				break;
			}
			case "web0/modules/stopProfit/index.html#/slmodify?":
			{
				startEditZSZYPage(context, conditionID);
				break;
			}
		}
	}
	
	
	/**
	 * Uses the current activity when the context is not an Activity; that activity may be null and
	 * is passed on as it is.
	 */
	private static void startEditConditionActivity(Context context, int marketCode, String contractID)
	{
		Activity activity = null;
		if(context instanceof  Activity)
		{
			activity = (Activity) context;
		}else
		{
			activity = PbActivityStack.getInstance().currentActivity();
		}
		PbOrderEditActivity.startConditionNewActivity(activity, marketCode, contractID);
	}

	/**
	 * Example: conditionID "7" opens "web0/modules/condition/index.html#/editCon/4?conditionID=7".
	 */
	public static void startContractRevise(Context context, String conditionID)
	{
		String baseUrl = "web0/modules/condition/index.html#/editCon/4?";
		startActivityWithUrl(context, baseUrl.concat("conditionID=" + conditionID));
	}

	/**
	 * Every H5 route in this class ends here. FLAG_ACTIVITY_NEW_TASK lets callers pass a
	 * non-Activity context, which Android otherwise rejects for startActivity. The url is the
	 * relative page path, and the goback extra is always "goback=0".
	 */
	public static void startActivityWithUrl(Context context, String url)
	{
		Intent newWebIntent = new Intent(context, PbWebViewNoNativeTitleActivity.class);
		newWebIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		newWebIntent.putExtra("url", url);
		newWebIntent.putExtra("goback", "goback=0");
		context.startActivity(newWebIntent);
	}

	/**
	 * In native mode the type is ignored and the ZSZY fragment opens. In H5 mode only the exact
	 * list URL opens a page; any other type leads to nothing.
	 */
	public static void startZSZYListPage(Context context, String type)
	{
		final Context fContext = context;
		final String fType = type;
		
		showFirstTjdSelectionDialog(context, new PbYTZUtils.FirstCheckInterface()
		{
			@Override
			public void onProceed()
			{
				if(PbGlobalData.getInstance().isTJDJumpH5Page() == false)
				{
					PbConditionalOrderActivity.startMyConditionFragmentZSZY(fContext);
					return;
				}
				if("web0/modules/stopProfit/index.html#/mobileList/1".equals(fType))
				{
					startActivityWithUrl(fContext, "web0/modules/stopProfit/index.html#/mobileList/1");
				}else if("web0/modules/stopProfit/index.html#/mobileList/1".equals(fType))
				{
					startActivityWithUrl(fContext, "web0/modules/stopProfit/index.html#/mobileList/1");
				}
			}
		});
	}

	/**
	 * In native mode the type is forwarded to the fragment. In H5 mode only the exact condition
	 * list URL opens a page.
	 */
	public static void startConditionListPage(Context context, String type)
	{
		final Context fContext = context;
		final String fType = type;
		
		showFirstTjdSelectionDialog(context, new PbYTZUtils.FirstCheckInterface()
		{
			@Override
			public void onProceed()
			{
				if(PbGlobalData.getInstance().isTJDJumpH5Page() == false)
				{
					PbConditionalOrderActivity.startMyConditionFragment(fContext, fType);
					return;
				}
				if("web0/modules/condition/index.html#/mobileList/1".equals(fType))
				{
					startActivityWithUrl(fContext, "web0/modules/condition/index.html#/mobileList/1");
				}else if("web0/modules/condition/index.html#/mobileList/1".equals(fType))
				{
					startActivityWithUrl(fContext, "web0/modules/condition/index.html#/mobileList/1");
				}
			}
		});
	}


    /**
     * Checks only the first online cid for the login type, and returns true only when that cid's
     * trade data exists with mTradeLoginFlag set. It has no side effects, unlike checkTradeLogin.
     */
    public static boolean checkLoginStatus(String loginType){

        ArrayList<Integer> cidArray = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        PbTradeData tradeData = null;
        if (cidArray != null && cidArray.size() > 0) {
            int cid = cidArray.get(0);
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        }
        if (tradeData == null || !tradeData.mTradeLoginFlag) {
            return false;
        }else{
            return true;
        }
    }

	/**
	 * Checks in this order: an optional visitor check that shows the register page, then a null
	 * record, then the online cids for the record's login type. When no cid exists, or the last
	 * cid is not logged in, the login activity is started for a result and false is returned. Only
	 * a logged-in last cid returns true, and that cid is also made current.
	 */
	public static boolean checkTradeLogin(Activity activity, boolean showRegister, PbStockRecord mRecord, int requestCode)
	{
		if(showRegister && PbRegisterManager.getInstance().isVisitorWithoutToken())
		{
			PbRegisterManager.getInstance().showRegisterPage();
			return false;
		}
        if(mRecord == null){
            return false;
        }
        String loginType = PbDataTools.getTradeLoginType(mRecord.MarketID, mRecord.GroupFlag);
		
		ArrayList<Integer> cidArrays = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
		if (cidArrays == null || cidArrays.size() == 0)
		{// 没登录过
			startTradeLoginActivity(activity, loginType, requestCode);
			return false;
		}
		if (cidArrays.size() > 0)
		{
			// The last entry of the online list is the one checked and made current.
			int cid = cidArrays.get(cidArrays.size() - 1);
			PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
			if (tradeData == null || !tradeData.mTradeLoginFlag)
			{// 登录过但是没登录成功
				startTradeLoginActivity(activity, loginType, requestCode);
				return false;
			}
			else
			{// 登录过且成功
				PbJYDataManager.getInstance().setCurrentCid(tradeData.cid);
			}
		}
		return true;
	}

	/**
	 * Same as the four-argument form with the visitor register check enabled.
	 */
	public static boolean checkTradeLogin(Activity activity, PbStockRecord mRecord, int requestCode)
	{
		return checkTradeLogin(activity, true, mRecord, requestCode);
	}

	
	/**
	 * Native open-position entry dialog. Picking an item opens the condition editor for that entry
	 * id with no direction; "all" opens the condition fragment using the original context rather
	 * than the resolved activity.
	 */
	private static void showOpenConditionDialog(Context context, int market, String code)
	{
		Activity activityException = context instanceof Activity  ? (Activity) context : PbActivityStack.getInstance().currentActivity();
		PbConEntryDialog conEntryDialog = new PbConEntryDialog(activityException, PbConOrderConstant.TYPE_KAICANG);
		final Context contextT = context;
		final Activity activity = activityException;
		conEntryDialog.setOnItemClickListener(new PbConEntryDialog.OnItemClickListener()
		{
			@Override
			public void onItemClick(PbConEntryEntity entity)
			{
				PbOrderEditActivity.startConditionNewActivity(activity, market, code, null, entity.id);
			}
		});
		
		conEntryDialog.setOnAllClickListener(new PbConEntryDialog.OnAllClickListener()
		{
			@Override
			public void onAllClick()
			{
				PbConditionalOrderActivity.startConditionFragment(contextT, market, code, null);
			}
		});
		
		conEntryDialog.showDialog();
	}

	/**
	 * Closing-position counterpart of showOpenConditionDialog; the direction is forwarded to both
	 * the editor and the fragment.
	 */
	private static void showCloseConditionDialog(Context context, int market, String code, String direction, String todayFlag)
	{
		Activity activityException = context instanceof Activity ? (Activity) context : PbActivityStack.getInstance().currentActivity();
		PbConEntryDialog conEntryDialog = new PbConEntryDialog(activityException, PbConOrderConstant.TYPE_PINGCANG);
		final Activity activity = activityException;
		final Context contextT = context;
		conEntryDialog.setOnItemClickListener(new PbConEntryDialog.OnItemClickListener()
		{
			@Override
			public void onItemClick(PbConEntryEntity entity)
			{
				PbOrderEditActivity.startConditionNewActivity(activity, market, code, direction, entity.id);
			}
		});
		
		conEntryDialog.setOnAllClickListener(new PbConEntryDialog.OnAllClickListener()
		{
			@Override
			public void onAllClick()
			{
				PbConditionalOrderActivity.startConditionFragment(contextT, market, code, direction);
			}
		});
		
		conEntryDialog.showDialog();
	}

	/**
	 * Dispatches on the exact condition URL string: the list, the add (setCon) page and the edit
	 * (editCon) page. Other strings do nothing.
	 */
	public static void startConditionalTransactionActivity(Context context, boolean showCode, int hqMarket, String hqCoode, String type, int netBackConditionID)
	{
		switch (type)
		{
			case "web0/modules/condition/index.html#/mobileList/1":
			{
				startConditionListPage(context, type);
				break;
			}
			case "web0/modules/condition/index.html#/setCon/3?":
			{
				startAddConditionPage(context, showCode, hqMarket, hqCoode);
				break;
			}
			case "web0/modules/condition/index.html#/editCon/4?":
			{
				startEditConditionPage(context, showCode, hqMarket, hqCoode);
				break;
			}
		}
	}


    /**
     * Started for a result, so the outcome returns to the caller's onActivityResult under
     * requestCode. The extras select the quick-trade login window with a back button.
     */
    private static void startTradeLoginActivity(Activity context, String loginType, int requestCode)
    {
        Intent intent = new Intent();
        intent.putExtra("LOGINTYPE", loginType);
        intent.putExtra("JUMPTYPE", PbTradeLoginUIController.PB_NEW_QUICK_TRADE_WINDOW);
        intent.putExtra("QUICKTRADE", true);
        intent.putExtra("WITHBACK",true);
        intent.setClass(context, PbTradeLoginActivity.class);
        context.startActivityForResult(intent,requestCode);
    }

	/**
	 * When there is no current user, nothing happens and the callback is never run.
	 */
	public static void onClickZSOpen(CheckInterface checkInterface)
	{
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user != null)
		{
			String loginType = user.getLoginType();
			PbYTZUtils.checkCondition(loginType, checkInterface);
		}
	}

	/**
	 * Expects a JSONObject under "jData"; a missing entry returns early. A null parse result is
	 * passed on, and whenMsgArrive then ignores it.
	 */
	public static void onLineMessage(Context context, Bundle bundle)
	{
		JSONObject obj = (JSONObject) bundle.get("jData");
		if(obj == null)
		{
			return;
		}
		PbNotificationBean bean = pareseOnlinePush(obj);
		if(bean != null)
		{
			bean.online = true;
		}
		whenMsgArrive(context,bean);
	}

	/**
	 * When the trade login is not ready, checkTradeLogin has already opened the login or register
	 * page. A bind listener is then registered so bindComplete runs once binding finishes later;
	 * errors and cancellation are ignored. When login is ready, completeCallback runs at once, so
	 * it must be non-null.
	 */
	public static void onLoginCondition(Activity activity, PbStockRecord mRecord, int requestCode, LoginComplete completeCallback, ConditionBindComplete bindComplete)
	{
        if(!checkTradeLogin(activity,mRecord, requestCode))
        {
            if(bindComplete != null)
            {
                PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                    @Override
                    public void onBindingComplete() {
                        bindComplete.onBindComplete();
                    }
                    @Override
                    public void onBindingError(String info, boolean needRetry) {

                    }

                    @Override
                    public void onBindingCancel() {
                    }
                });
            }
			return;
        }
		completeCallback.onLoginComplete();
	}

	/**
	 * Both the immediate path and the later bind path lead to the setCon page for the record,
	 * treated as an hq account with id -1. When requestCode is -1 in native mode, no bind listener
	 * is registered.
	 */
	public static void onLoginConditionDetail(final Activity activity, final PbStockRecord mRecord, int requestCode)
	{
		final String targetPage = "web0/modules/condition/index.html#/setCon/3?";
		LoginComplete completeCallback = new LoginComplete()
		{
			@Override
			public void onLoginComplete()
			{
				checkTurnToConditionDetailPage(activity, mRecord, true, mRecord.MarketID, mRecord.ContractID, targetPage, -1);
			}
		};
		ConditionBindComplete bindComplete = new ConditionBindComplete()
		{
			@Override
			public void onBindComplete()
			{
				checkTurnToConditionDetailPage(activity, mRecord, true, mRecord.MarketID, mRecord.ContractID, targetPage, -1);
			}
		};
		// Passing null here makes onLoginCondition skip the bind listener.
		onLoginCondition(activity, mRecord, requestCode, completeCallback, (requestCode == -1 && !PbGlobalData.getInstance().isTJDJumpH5Page()) ? null: bindComplete);

	}

	/**
	 * Uses the current activity as the launch context and the current user's login type for the
	 * bind check; with no user nothing happens.
	 */
	public static void onClickCondition()
	{

		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user != null)
		{
			String loginType = user.getLoginType();
			PbYTZUtils.checkConditionListPage(PbActivityStack.getInstance().currentActivity(),"web0/modules/condition/index.html#/mobileList/1", loginType);
		}
	}
	public static void onClickZSZY()
	{
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user != null)
		{
			String loginType = user.getLoginType();
			PbYTZUtils.checkZSZYListPage(PbActivityStack.getInstance().currentActivity(),"web0/modules/stopProfit/index.html#/mobileList/1", loginType);
		}
	}
	public static void onClickLineTrade(CheckInterface checkInterface)
	{
		PbUser user = PbJYDataManager.getInstance().getCurrentUser();
		if (user != null)
		{
			String loginType = user.getLoginType();
			PbYTZUtils.checkCondition(loginType, checkInterface);
		}
	}

	/**
	 * Always marks the message read in the module. Only calls from the status bar also cancel the
	 * system notification, using the notification id that PbYTZNotificationQueue holds for msgId.
	 */
	public static void setMsgRead(PbYunTZRequestService ytzModule, Context context, String msgId, boolean statusBarCall)
	{
		ytzModule.UpdateReaded(msgId);
		if(!statusBarCall)
		{
			return;
		}
		//通知栏调用还需要取消通知栏
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		PbYTZNotificationQueue queue = PbYTZNotificationQueue.getInstance();
		mgr.cancel(queue.getNotificationId(msgId));
	}

	/**
	 * Returns without navigating when the record is null or the register page takes over.
	 * mCurrentStockArray is cleared before the detail page is opened through a PbUICommand
	 * carrying market, code and groupflag.
	 */
	public static void turnToDetailPage(Activity activity,PbStockRecord aRecord)
	{
		if (aRecord == null)
		{
			return;
		}
		if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL))
		{
			return;
		}
		PbGlobalData.getInstance().mCurrentStockArray.clear();
		Intent intent = new Intent();
		intent.putExtra("market", aRecord.MarketID);
		intent.putExtra("code", aRecord.ContractID);
		intent.putExtra("groupflag", aRecord.GroupFlag);
		PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, activity, intent, false);
		PbUIManager.getInstance().execUICommand(command);
	}
	/**
	 * Forwards the buffer and its size to the module and returns the module's result unchanged.
	 */
	public static int ytzLoadHDMsgTypes(byte[] sJsonBuffer, int nJsonSize, int iSubscribe,PbYunTZRequestService mModule)
	{
		return mModule.LoadMsgTypes(sJsonBuffer, nJsonSize);
	}

	/**
	 * Thin wrapper returning the module's result for a detail request by message id.
	 */
	public static int ytzGetMsgInfo(int iSubCID,int iSubSesID,String msgId,PbYunTZRequestService mModule )
	{
		return mModule.GetMsgDetailById(iSubCID, iSubSesID, msgId);
	}

	/**
	 * Thin wrapper passing the buffer, size, expiry and count straight to the module.
	 */
	public static int ytzLoadUnReadPopMsgs(byte[] sJsonBuffer, int nJsonSize, int nExpireDate, int nCount,PbYunTZRequestService mModule)
	{
		return mModule.LoadUnReadPopMsgs(sJsonBuffer, nJsonSize, nExpireDate, nCount);
	}

	public static void startAlertListActivity(Context context)
	{
		String url = "web0/modules/alerted/index.html#/mobileList/1";
		startActivityWithUrl(context,url);
	}

	/**
	 * Example: market 5 and code "abc" open
	 * "web0/modules/alerted/index.html#/alert/3?hqMarket=5&hqCode=abc".
	 */
	public static void startAlertSettingActivity(Context context, int market, String code)
	{
		String query = "hqMarket=" + market + "&hqCode=" + code;
		String baseUrl = "web0/modules/alerted/index.html";
		String url = baseUrl.concat("#/alert/3?").concat(query);
		startActivityWithUrl(context,url);
	}

	/**
	 * Visitors without a token are sent to registration instead of the alert page.
	 */
	public static void onAlertClick(Context context, int market, String code)
	{
		if(!isAlertEnable())
		{
			PbRegisterManager.getInstance().showRegisterPage();
			return;
		}
		startAlertSettingActivity(context,market,code);
	}

	public static boolean isAlertEnable()
	{
		return !PbRegisterManager.getInstance().isVisitorWithoutToken();
	}

	/**
	 * False for visitors without a token. Otherwise true only when the bind status is 0; an empty
	 * login type falls back to "6" before the lookup.
	 */
	public static boolean isConditionEnable(short marketID, short groupFlag)
	{
		if (PbRegisterManager.getInstance().isVisitorWithoutToken())
		{
			return false;
		}
		String loginType = PbDataTools.getTradeLoginType(marketID, groupFlag);
		if (TextUtils.isEmpty(loginType))
		{
			loginType = "6";
		}
		return checkCondition(loginType) == 0;
	}

	/**
	 * Unlike checkConditionListPage, a non-zero status shows popCheckWindow on the current
	 * activity. The list page then opens only if popCheckWindow rebinds, which happens for status
	 * -4 when the user is not a visitor.
	 */
	public static void checkAndStartConditionListPage(Context context, String type, String loginType)
	{
		
		int result = checkCondition(loginType);
		if(result == 0)
		{
			startConditionListPage(context, type);
		}else
		{
			popCheckWindow(null, result, new ConditionBindComplete()
			{
				@Override
				public void onBindComplete()
				{
					startConditionListPage(context, type);
				}
			});
		}
	}
	
	/**
	 * ZSZY counterpart of checkAndStartConditionListPage, with the same -4 rebind rule.
	 */
	public static void checkAndStartZSZYListPage(Context context, String type, String loginType)
	{
		
		int result = checkCondition(loginType);
		if(result == 0)
		{
			startZSZYListPage(context, type);
		}else
		{
			popCheckWindow(null, result, new ConditionBindComplete()
			{
				@Override
				public void onBindComplete()
				{
					startZSZYListPage(context, type);
				}
			});
		}
	}
	
	/**
	 * Central gate for a non-zero bind status with no current bind id. Status -1, or any visitor,
	 * opens the register page. Status -2 shows an info dialog. Status -3 shows a dialog whose
	 * second button retries binding. Any other value binds at once. In the first three cases
	 * checkInterface is not called.
	 */
	public static void checkCondition(String loginType, final CheckInterface checkInterface)
	{
		int result = checkCondition(loginType);
		if(result != 0 && TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId())){
			if(result == -1 || PbRegisterManager.getInstance().isVisitorWithoutToken()){
				PbRegisterManager.getInstance().showRegisterPage(false);
				return;
			}
			if(result == -2){
				new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
						.builder().setMsg("交易未登录")
						.setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						}).show();
				return;
			}
			if(result == -3){
				new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
						.builder().setMsg("云服务账号处理中，请稍后再试")
						.setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						}).setNegativeButton("重试", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								bindAccountAndCheck(checkInterface);
							}
						}).show();
				return;
			}
			bindAccountAndCheck(checkInterface);
			return;
		}

		//有绑定了就检查一下。
		if(PbBindAccountManager.getInstance().isNeedShowAgreement())
		{
			startRiskTestPage();
			return;
		}
		checkInterface.oncheckComplete();
	}
	
	/**
	 * The listener is set before startBindingAccount so that completion is not missed. On
	 * completion the agreement check is repeated before the callback. Cancel does nothing, and an
	 * error shows a dialog only when needRetry is false.
	 */
	private static void bindAccountAndCheck(final CheckInterface checkInterface)
	{
		PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount()
		{
			@Override
			public void onBindingComplete()
			{
				if(PbBindAccountManager.getInstance().isNeedShowAgreement())
				{
					openRiskTestPage();
					return;
				}
				checkInterface.oncheckComplete();
			}
			
			@Override
			public void onBindingCancel()
			{
				//取消是不能进入的。
				return;
			}

            @Override
            public void onBindingError(String info, boolean needRetry) {
                if(needRetry){
                    return;
                }
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity())
                        .builder().setMsg("云服务器连接失败，请稍后重试")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                return;
            }
        });
		// The progress may be null when the current activity is not a PbBaseActivity; it is passed
		// on as it is.
		PbBindAccountManager.getInstance().startBindingAccount(createBindingProgress());
	}
	
	
	/**
	 * Builds the intro text for the selection dialog and passes the same full text to
	 * PbViewTools.addColorSpan together with the color tag.
	 */
	private static SpannableStringBuilder buildConditionIntroText()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("· 全新界面，图文诠释，明明白白设条件。\n")
				.append("· 新增条件单种类，满足多元投资需求。\n")
				.append("· 条件单与止损止盈列表合二为一，更清晰方便了解条件单动向。\n")
				.append("\n* 也可在「交易设置」-「条件单模式」切换");
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(builder.toString());
		String text = "· 全新界面，图文诠释，明明白白设条件。\n" +
				"· 新增条件单种类，满足多元投资需求。\n" +
				"· 条件单与止损止盈列表合二为一，更清晰方便了解条件单动向。\n" +
				"\n* 也可在「交易设置」-「条件单模式」切换";
		String tag = "c_21_2";
		PbViewTools.addColorSpan(spanBuilder, text, tag);
		return spanBuilder;
	}
	
	
	/**
	 * Returns null when there is no current activity or it is not a PbBaseActivity.
	 */
	private static BindingProgress createBindingProgress()
	{
		Activity activity = PbActivityStack.getInstance().currentActivity();
		if(activity != null && activity instanceof PbBaseActivity)
		{
			return ((PbBaseActivity)activity).getBindingProgress("云服务查询中...");
		}
		return null;
	}

	/**
	 * Only message types 4 and 6 are broadcast, as action "tjd_triggered" with the bean under
	 * "trigger_bean". The global context sends it rather than the caller's, so callers need not
	 * supply one.
	 */
	public static void sendTJDBroadCast(PbNotificationBean notificationBean)
	{
		if(notificationBean.msgTypeInt == 4 || notificationBean.msgTypeInt == 6)
		{
			Intent tjdTrtiggedIntent = new Intent();
			tjdTrtiggedIntent.setAction("tjd_triggered");
			tjdTrtiggedIntent.putExtra("trigger_bean",notificationBean);
			PbBroadcast.getInstance().send(PbGlobalData.getInstance().getContext(), tjdTrtiggedIntent);

			PbLog.d("PbLineTrade"," send tjd broadcast. get new notification :" + notificationBean.toString() + " \n market" + notificationBean.marketCode + "  code:" + notificationBean.contractCode +" tjd id:" + notificationBean.msgNumber);
		}
	}





	/**
	 * Does nothing when no activity is current. No NEW_TASK flag is needed because an Activity
	 * starts the page.
	 */
	private static void startRiskTestPage()
	{
		String url = "web0/modules/condition/index.html#/riskTest";
		Activity activity = PbActivityStack.getInstance().currentActivity();
		if(activity != null){
			Intent riskTest = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
			Bundle bd = new Bundle();
			bd.putString("url", url);
			riskTest.putExtras(bd);
			activity.startActivity(riskTest);
		}
	}
	/**
	 * Public entry to the same risk test page.
	 */
	public static void openRiskTestPage()
	{
		startRiskTestPage();
	}
	
	/**
	 * Returns the raw bind status from PbBindAccountManager. Callers treat 0 as ready, and the
	 * negative values pick the dialogs in checkCondition and popCheckWindow.
	 */
	public static int checkCondition(String loginType)
	{
		return PbBindAccountManager.getInstance().getBindStatus(loginType);
	}

	/**
	 * Falls back to the current activity and returns silently if there is none. Visitors get the
	 * message with a button that opens the register page. Otherwise status -4 with a callback
	 * rebinds without a dialog and calls complete on success. Any other case shows the message
	 * with a single dismiss button.
	 */
	public static void popCheckWindow(Activity activity, int result, final ConditionBindComplete complete)
	{
		String message = getCheckWindowMessage(result);
		if (activity == null){
			activity = PbActivityStack.getInstance().currentActivity();
			if(activity == null){
				return;
			}
		}

		if(PbRegisterManager.getInstance().isVisitorWithoutToken())
		{
			new PbAlertDialog(activity)
					.builder().setMsg(message)
					.setCancelable(true)
					.setCanceledOnTouchOutside(false)
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}).setPositiveButton("前往", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PbRegisterManager.getInstance().showRegisterPage();
				}
			}).show();
		}else
		{
			if(result == -4 && complete != null){//需要重新绑定。
				PbYTZUtils.CheckInterface checkInterface = new PbYTZUtils.CheckInterface() {
					@Override
					public void oncheckComplete() {
						complete.onBindComplete();
					}
				};
				bindAccountAndCheck(checkInterface);

			}else {
				new PbAlertDialog(activity)
						.builder().setMsg(message)
						.setCancelable(true)
						.setCanceledOnTouchOutside(false)
						.setNegativeButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						}).show();
			}
		}
	}

	/**
	 * The bind check uses the login type of aRecord, so aRecord must be non-null. Navigation
	 * instead uses the separate market and contractID arguments; an empty login type falls back to
	 * "6".
	 */
	public static void checkTurnToConditionDetailPage(Context context, PbStockRecord aRecord, boolean isHqAccount, int market, String contractID, String type, int fConditionID){

		final PbStockRecord fRecord = aRecord;
		final boolean fShowCode = isHqAccount;
		final String fContractID = contractID;
		final String fType = type;
		final int fConditionID1 = fConditionID;
		String loginType = PbDataTools.getTradeLoginType(fRecord.MarketID, fRecord.GroupFlag);
		if (TextUtils.isEmpty(loginType))
		{
			loginType = "6";
		}
		checkCondition(loginType, new PbYTZUtils.CheckInterface()
		{
			@Override
			public void oncheckComplete()
			{
				startConditionalTransactionActivity(context, fShowCode, market, fContractID, fType, fConditionID1);
			}
		});
	}


	/**
	 * For types 4 and 6 the bean carries trade market and code, which are converted to hq ones;
	 * other types use them directly. The market is cut to short, so a parsed 70000 becomes 4464.
	 * GroupFlag and ContractName are set only when the name table has the contract; otherwise they
	 * keep their defaults.
	 */
	public static PbStockRecord generateStockRecordObject(PbNotificationBean bean)
	{
		PbStockRecord stockRecord = new PbStockRecord();
		stockRecord.HQRecord = new PbHQRecord();
		int market = (short) PbSTD.StringToInt(bean.marketCode);
		String code = bean.contractCode;
		if (bean.msgTypeInt == 4 || bean.msgTypeInt == 6)
		{
			StringBuffer hqCodeName = new StringBuffer();
			StringBuffer hqMarketName = new StringBuffer();
			market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(bean.marketCode, bean.contractCode,
					hqCodeName, hqMarketName);
			code = hqCodeName.toString();
		}
		stockRecord.MarketID = stockRecord.HQRecord.MarketID = (short) market;
		stockRecord.HQRecord.ContractID = code;
		stockRecord.ContractID = code;
		PbNameTableItem tableItem = PbHQDataManager.getInstance().getNameTableItem(stockRecord.MarketID,
				stockRecord.ContractID);
		if (tableItem != null)
		{
			stockRecord.GroupFlag = tableItem.GroupFlag;
			stockRecord.ContractName = tableItem.ContractName;
		}
		return stockRecord;
	}

	/**
	 * After the selection gate, native mode opens the open-position entry dialog. H5 mode opens
	 * setCon with a wt or hq query. Example: an hq account with market 2 and code "IF" gives
	 * "web0/modules/condition/index.html#/setCon/3?hqMarket=2&hqCode=IF".
	 */
	public static void startAddConditionPage(final Context context, boolean isHqAccount, final int market, final String lastContractCode)
	{
		final boolean fIsHqAccount = isHqAccount;
		final Context fContext = context;
		showFirstTjdSelectionDialog(context, new FirstCheckInterface() {
			@Override
			public void onProceed() {
				if(PbGlobalData.getInstance().isTJDJumpH5Page() == false)
				{
					showOpenConditionDialog(fContext, market, lastContractCode);
					return;
				}
				String marketStr = String.valueOf(market);
				String targetUrl = "web0/modules/condition/index.html#/setCon/3?";
				if(!fIsHqAccount)
				{
					String action = "wtMarket=" + marketStr + "&wtCode=" + lastContractCode;
					targetUrl = targetUrl.concat(action);
				}else
				{
					String action = "hqMarket=" + marketStr + "&hqCode=" + lastContractCode;
					targetUrl = targetUrl.concat(action);
				}
				startActivityWithUrl(fContext, targetUrl);
			}
		});
	}

	/**
	 * Same shape as startAddConditionPage, but the native path opens the editor directly and H5
	 * uses the editCon page.
	 */
	public static void startEditConditionPage(final Context context, boolean isHqAccount, final int market, final String lastContractCode)
	{
		final boolean fIsHqAccount = isHqAccount;
		final Context fContext = context;
		showFirstTjdSelectionDialog(context, new FirstCheckInterface() {
			@Override
			public void onProceed() {
				if(PbGlobalData.getInstance().isTJDJumpH5Page() == false)
				{
					startEditConditionActivity(fContext, market, lastContractCode);
					return;
				}
				String marketStr = String.valueOf(market);
				String targetUrl = "web0/modules/condition/index.html#/editCon/4?";
				if(!fIsHqAccount)
				{
					String action = "wtMarket=" + marketStr + "&wtCode=" + lastContractCode;
					targetUrl = targetUrl.concat(action);
				}else
				{
					String action = "hqMarket=" + marketStr + "&hqCode=" + lastContractCode;
					targetUrl = targetUrl.concat(action);
				}
				startActivityWithUrl(fContext, targetUrl);
			}
		});
	}
	
	/**
	 * Native mode: an hq account parses the market string and opens the closing dialog. A trade
	 * account maps its code to hq through the current trade data, and if there is no trade data or
	 * no mapping nothing opens. H5 mode adds direction and the swapped todayFlag, with no bdbz
	 * parameter.
	 */
	public static void startAddZSZYPage(final Context context, boolean isHqAccount, final String market, final String lastContractCode, final String direction, final String todayFlag)
	{
		final boolean fIsHqAccount = isHqAccount;
		final Context fContext = context;
		final String fMarket = market;
		final String fLastContractCode = lastContractCode;
		final String fDirection = direction;
		final String fTodayFlag = todayFlag;
		showFirstTjdSelectionDialog(context, new FirstCheckInterface() {
			@Override
			public void onProceed() {
				if(PbGlobalData.getInstance().isTJDJumpH5Page() == false)
				{
					if(fIsHqAccount){
						showCloseConditionDialog(fContext, PbSTD.StringToInt(fMarket), fLastContractCode, direction, todayFlag);
					}else{
						PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
						if(tradeData != null){
							PbCodeInfo tradeInfo = tradeData.getHQCodeInfoFromTrade(market, lastContractCode);
							if (tradeInfo != null)
							{
								showCloseConditionDialog(fContext, tradeInfo.MarketID,tradeInfo.ContractID, direction, todayFlag);
							}
						}
					}
					return;
				}
				String targetUrl = "web0/modules/stopProfit/index.html#/slAdd?";
				if(!fIsHqAccount)
				{
					String action = "wtMarket=" + fMarket + "&wtCode=" + fLastContractCode;
					targetUrl = targetUrl.concat(action);
				}else
				{
					String action = "hqMarket=" + fMarket + "&hqCode=" + fLastContractCode;
					targetUrl = targetUrl.concat(action);
				}
				// This local copy shadows the final parameter, so the swap below can reassign it.
				String todayFlag = fTodayFlag;
				targetUrl = targetUrl.concat("&direction=" + fDirection);
				// 今仓标记在页面中 1 和 2 对调
				if(!TextUtils.isEmpty(todayFlag))
				{
					// The page uses the opposite values: "2" becomes "1", "1" becomes "2", and any
					// other non-empty value such as "0" is passed on unchanged.
					if(String.valueOf('2').equalsIgnoreCase(todayFlag))
					{
						todayFlag = "1";
					}else if(String.valueOf('1').equalsIgnoreCase(todayFlag))
					{
						todayFlag = "2";
					}
				}
				targetUrl = targetUrl.concat("&todayFlag=" + todayFlag);
				startActivityWithUrl(fContext, targetUrl);
			}
		});
	}

	

	
	/**
	 * Continuation given to showFirstTjdSelectionDialog; it runs once, either at once or from a
	 * dialog button.
	 */
	public static interface FirstCheckInterface
	{
		public void onProceed();
	}
	
	/**
	 * The id must match String.valueOf(bean.msgId) to block that bean later; for example, msgId
	 * 123 is stored as "123".
	 */
	public static void addMessageToTriggedMap(String messageID)
	{
		triggeredMessages.put(messageID,"true");
	}

	public static boolean isMessageTrigged(String id)
	{
		return triggeredMessages.containsKey(id);
	}

	/**
	 * Null beans or contexts are ignored, and ids already in triggeredMessages are dropped. The
	 * popup appears only when needPopup is set, while sendTJDBroadCast runs for every accepted
	 * bean and filters by type itself.
	 */
	public static void whenMsgArrive(Context context,PbNotificationBean bean)
	{
		if(bean == null || context == null)
		{
			return;
		}
		if(isMessageTrigged(String.valueOf(bean.msgId))){
			return;
		}
		if(bean.needPopup)
		{
			new PbNotificationWrapper(context,bean).showDialog();
		}
		sendTJDBroadCast(bean);
	}
	/**
	 * Types 4, 5 and 6 read par2 as tjdIO, and a parsed 0 becomes 1; for example par2 "2" stays 2.
	 * Type 10 also reads skip_page and uses the constructor that takes it. Every other type
	 * returns null, which callers treat as "ignore".
	 */
	public static PbNotificationBean pareseOnlinePush(JSONObject jdata)
	{
		int type = 0;
		int tjdIO = 0;
		String title = jdata.getAsString("msg_title");
		String message = jdata.getAsString("content");
		String jsonObject = jdata.getAsString("par");
		String msgTypeStr = jdata.getAsString("msg_type");
		String identifier = jdata.getAsString("msg_id");
		String skipPage = "";
		type = PbSTD.StringToInt(msgTypeStr);
		PbLog.d("PbLineTrade", "pareseOnlinePush  jdata: " + jdata.toJSONString());
		if(type == 4 || type == 5 || type == 6)
		{
			tjdIO = PbSTD.StringToInt(jdata.getAsString("par2"));
			tjdIO = tjdIO == 0 ? 1 : tjdIO;
		}else if(type == 10){//带跳转功能的消息
			skipPage = jdata.getAsString("skip_page");
			return new PbNotificationBean(identifier,jsonObject, type, title, message, tjdIO, skipPage);
		}else
		{
			return null;
		}
		return new PbNotificationBean(identifier,jsonObject, type, title, message, tjdIO);
	}

	/**
	 * Walks the map in iteration order, which is insertion order for a LinkedHashMap, and returns
	 * the entry at the zero-based index. For three entries, index 1 gives the second. An index of
	 * -1, a null map or an empty map returns null, and larger indexes run off the loop and return
	 * null.
	 */
	public static PbNotificationBean getNotificationBeanFromPosition(Map<Long,PbNotificationBean> map, int index)
	{
		if(index == -1 || map == null || map.isEmpty())
		{
			return null;
		}
		if( (index-1) > map.size())
		{
			return null;
		}
		int i=0;
		for(Map.Entry<Long,PbNotificationBean> entry : map.entrySet())
		{
			if(i++ == index)
			{
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Keys each bean by msgId, with 0 stored as -1. A later bean with a key already present
	 * replaces the value but keeps the first position, as LinkedHashMap does on re-put.
	 */
	public static LinkedHashMap<Long,PbNotificationBean> getNotificationMapFromIntent(Intent intent)
	{
		if(intent == null)
		{
			return null;
		}
		ArrayList<PbNotificationBean> arrayBean = intent.getParcelableArrayListExtra("pb_notification_custom_style");//获取Parcelable对象数组
		LinkedHashMap<Long,PbNotificationBean> popUpMap = new LinkedHashMap<>();
		for(int i = 0;i<arrayBean.size();i++)
		{
			PbNotificationBean bean = arrayBean.get(i);
			popUpMap.put(bean.msgId == 0 ? -1 : bean.msgId, bean);
		}
		return popUpMap;
	}

	/**
	 * Returns content unchanged when messageType or par is empty, or when any step throws. Type
	 * "4" ignores content and builds a fixed four-line layout from par. Other types substitute
	 * "{n}" placeholders with par fields.
	 */
	public static String getContent(String content,String par,String messageType){
		if(TextUtils.isEmpty(messageType)){
			return content;
		}
		if(TextUtils.isEmpty(par)){
			return  content;
		}
		try{
			String[] parArrayTemp = par.split(",");
			// Uses comma-separated fields 2, 3, 5 and 6. For par "a,b,K,N,e,10.5,3" the output
			// shows name N, count 3, price 10.5 and direction K.
			if(messageType.equalsIgnoreCase(String.valueOf(4))){
				String zsOpenOrClose = parArrayTemp[2];
				String codeName = parArrayTemp[3];
				String openPrice = parArrayTemp[5];
				String openNum = parArrayTemp[6];
				StringBuilder contentStr = new StringBuilder();
				contentStr.append("\t合约名称：").append("\t\t\t\t").append(codeName).append("\r\n");
				contentStr.append("\t委托数量：").append("\t\t\t\t").append(openNum).append("\r\n");
				contentStr.append("\t委托价格：").append("\t\t\t\t").append(openPrice).append("\r\n");
				contentStr.append("\t开平方向：").append("\t\t\t\t").append(zsOpenOrClose);
				return contentStr.toString();
			}
			List<Integer> templetPosition = new LinkedList<>();
			String templetContent = content;
			// The content is split on "{n}" placeholders and the placeholders are collected in the
			// same order, so tempStr[i] is the literal text before the i-th placeholder. Example:
			// content "A{0}B{2}" with par "x,y,z" gives "AxBz". Text after the last placeholder
			// makes tempStr longer than the placeholder list, and that last segment is appended
			// as it is.
			String[] tempStr = templetContent.split("\\{\\d+\\}");
			Pattern pattern = Pattern.compile("\\{\\d+\\}");
			Matcher matcher = pattern.matcher(templetContent);
			while(matcher.find()) {
				templetPosition.add(getIndexFromPattern(matcher.group()));
			}

			// The placeholder number indexes par directly, so "{0}" takes the first field.
			int indexData = parArrayTemp.length;
			String targetStr = "";
			for(int i=0;i<tempStr.length;i++){
				if(i >= templetPosition.size()){
					targetStr = targetStr.concat(tempStr[i]);
					continue;
				}
				int index = templetPosition.get(i);
				String targeTemp;
				if(index > (indexData - 1) && index == -1){
					targeTemp = "";
				}else{
					// A placeholder number beyond the last field throws here, and the catch then
					// returns the original content.
					targeTemp = parArrayTemp[index];
				}
				targetStr = targetStr.concat(tempStr[i].concat(targeTemp));
			}
			return targetStr;

		}catch (Exception e){
			e.printStackTrace();
			return content;
		}
	}


	/**
	 * Returns -1 for anything other than a single "{digits}" token. Otherwise it parses the one
	 * character after the opening brace, so "{3}" gives 3.
	 */
	public static int getIndexFromPattern(String pattern){
		if(!pattern.matches("\\{\\d+\\}")){
			return -1;
		}
		String indexTemp = String.valueOf(pattern.charAt(1));
		return Integer.parseInt(indexTemp);
	}

	/**
	 * Maps a bind status to the dialog text: -3, 0 and -2 have their own texts. Status -1 has its
	 * own text only for a visitor without a token; otherwise, like -4 and any other value, it gets
	 * the generic not-bound text.
	 */
	public static String getCheckWindowMessage(int bindStatus)
	{
		if(bindStatus == -3){//正在绑定。
			return "正在绑定云交易账号";
		}
		if(bindStatus == 0)
		{
			return "云交易功能正常";
		}
		if(bindStatus == -1 && PbRegisterManager.getInstance().isVisitorWithoutToken())
		{
			return "认证未登录";
		}
		if(bindStatus == -2){
			return "交易未登录";
		}
		return "云交易未绑定 ";
	}

	/**
	 * Returns null for more than one entry and "" for an empty map. For a single entry it returns
	 * that entry's key as a string, so key -1 gives "-1".
	 */
	public static String getKeyFromSingleMap(LinkedHashMap<Long,PbNotificationBean>  map)
	{
		if(map.size() > 1)
		{
			return null;
		}
		String key = "";
		for(Long index:map.keySet())
		{
			key = String.valueOf(index);
			break;
		}
		return key;
	}

}
