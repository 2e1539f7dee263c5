/*
 * Order-entry screen logic for options trading. A keypad listener edits the price and quantity
 * text, switches between a typed price (mode -1) and preset price modes, and schedules a 100 ms
 * refresh after price changes. Response handlers for order and cancel requests track the
 * outstanding request-code lists and dismiss the progress dialog once those lists are empty. They
 * then resync the order list either incrementally or fully, depending on increQueryFlag. Static
 * accessors let outside classes read and set fields or trigger instance methods, and many small
 * private handlers feed into refreshMoneyInfo, updateOrderPriceBtn and updateCancelableCount.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbMyOverScrollFrame;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollViewHelper;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.qqtrade.PbQQGaiJiaView;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * Fragment that acts as click, touch, profit-check, quote-refresh, theme and bridge callback at
 * once. Its fields are public so the static helpers below and collaborating classes can reach them
 * directly.
 */
public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
		ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener
		, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {
	public static final int ORDER_MODE_LIMIT              = 3;
	public static final int DEFAULT_DECIMAL_DIGITS        = 4;

	public            TextView                availableText;
	public            TextView                holdingVolumeText;
	public            TextView                holdingCostText;
	public            TextView                buyOpenText;
	public            Dialog                  progressDialog;
	/**
	 * Request code of an order-entry request.
	 */
	public            int                     drwtRequestId;
	public            int                     mCurQqTypePos;
	public            TextView                buyPingText;
	public            TextView                lowerLimitText;
	public            TextView                buyPriceView;
	public            TextView                dtAmountText;
	public            View                    pricePanelView;
	public            TextView                buyCountView;
	public            PbMyOverScrollFrame     overScrollFrame;
	public            TextView                buyDealedPriceView;
	public            View                    countPanelView;
	public            TextView                buyAddNumView;
	public            View                    batchView;
	public            TextView                availableFundsAmountView;
	public            PbOptionTradeDataStusBar dataStatusBar;
	public            RelativeLayout          mMiddleLayout;
	public            RelativeLayout          mBottomLayout;
	public            PbOverScrollViewHelper  overScrollHelper;
	public            TextView                holdCountView;
	public            TabLayout               tabLayout;
	public            TextView                mCancelText;
	public            View                    actionView;
	public            PbQQGaiJiaView          gaiJiaView;
	public            View                    btnPriceEnable;
	public            CheckBox                bdCheckBox;
	public            int                     accountIndex;
	public            View                    bdBtn;
	public            int                     mKjfsIndex;
	public            View                    counterPriceButton;
	public            View                    firstModeOpenButton;
	/**
	 * Request-code slots indexed by request kind. requestCdOrder writes slot 12, so the array
	 * needs at least 13 entries before a cancel is sent.
	 */
	public            int[]                   requestCodes;
	public            View                    batchBtn;
	/**
	 * Codes of order requests still waiting for a reply. It is not initialized here and must be
	 * set before handleCdResponse runs, because that method calls size() on it. An empty list
	 * means every reply has arrived.
	 */
	public            ArrayList<Integer>      mWTRequestCodeArray;
	public            View                    closeBtn;
	public            View                    counterPriceContainer;
	public            PbAlertOrderDialog      mOrderDialog;
	public            View                    limitPriceContainer;
	public            View                    counterCountContainer;
	public            TextView                mOrderTypeText;
	public            TextView                buy3openLabel;
	public            TextView                mHeaderTitleView;
	public            TextView                contractNameView;
	public            TextView                buyRateView;
	public            TextView                priceRaiseText;
	public            TextView                rateNumText;
	public            boolean                 batchRunning               = true;
	public            PbStockRecord           currentStockRecord         = null;
	public            boolean                 mbFok                       = false;
	public            boolean                 bdMode                      = false;
	/**
	 * Codes of pending batch-cancel requests. handleCancelAllResponse resets the progress flag
	 * only once this list is empty.
	 */
	public            ArrayList<Integer>      batchRequestIds             = new ArrayList<>();
	public            Timer                   countdownTimer             = null;
	/**
	 * Read and written through getQueryCode and setQueryCode.
	 */
	public            int                     defaultPriceCode           = 106;
	public            int                     defaultPriceModeIndex      = -1;
	public            boolean                 chaoYiEnabled              = false;
	public int[] mTabIds = { 1, 2, 3, 4 };
	public int[] mTabIdsAlt = { 1, 3, 2, 4 };
	public int[] mOrderButtonCodes = { 100, 101, 102, 103 };
	public int[]            mTabIdCache         = null;
	/**
	 * One state slot for each of the four tabs.
	 */
	public int[] mTabStateArray = new int[4];
	/**
	 * Set back to true once all replies to a send have arrived. isWtSent returns it to callers.
	 */
	public boolean isProgressFirstShow = true;
	/**
	 * Any value other than "1" or "2" makes both response handlers skip the order-list resync.
	 */
	public String increQueryFlag = "2";//"1"代表增量查询，"2"代表全量查询
	public boolean lockViewState = true;
	/**
	 * Both callbacks have empty bodies, so events routed to this listener change nothing in this
	 * fragment.
	 */
	public PbQQGaiJiaView.GaidunConfirmInterface gaidunConfirmListener = new PbQQGaiJiaView.GaidunConfirmInterface() {
		@Override
		public void onConfirm(JSONObject obj, String contractName, int fudongyk) {
		}

		@Override
		public void onCancel() {
		}
	};
	public int buyCountIndex = 0;
	// 价格与数量键盘的按键处理
	public View.OnClickListener keyBoardClickListener = new View.OnClickListener() {
		// Dispatches on the pressed key's view id. Price keys edit the price field and end in
		// typed mode or a preset mode, while count keys only edit the quantity field.
		@Override
		public void onClick(View view) {
			PbQQTradeOrderFragment fragment = PbQQTradeOrderFragment.this;
			int viewId = view.getId();
			// If the price field is non-empty and typed mode (-1) is active, the digit is
			// appended. Otherwise it replaces the text, so typing after picking a preset starts a
			// new number. Example: "3.2" in mode -1 plus 5 gives "3.25", but preset text in mode 1
			// plus 5 gives "5".
			if (viewId == R.id.btn_price_0 || viewId == R.id.btn_price_1 || viewId == R.id.btn_price_2
					|| viewId == R.id.btn_price_3 || viewId == R.id.btn_price_4 || viewId == R.id.btn_price_5
					|| viewId == R.id.btn_price_6 || viewId == R.id.btn_price_7 || viewId == R.id.btn_price_8
					|| viewId == R.id.btn_price_9) {
				String digit = ((Button) view).getText().toString();
				if (getPriceEdit(fragment).getText().length() != 0 && getPriceMode(fragment) == -1) {
					if (digit != null) {
						getPriceEdit(fragment).setText(getPriceEdit(fragment).getText().toString() + digit);
					}
				} else {
					getPriceEdit(fragment).setText(digit);
				}
				// Typing forces typed mode. The label is reset to the limit-price string, the
				// popup selection goes back to item 0 and the popup is closed, and both type
				// selectors are re-enabled.
				applyPriceMode(fragment, -1);
				setPriceMode(fragment, -1);
				setPriceModeName(fragment, getActivityOf(fragment).getResources().getString(R.string.IDS_QQ_XianzJia));
				if (getSjPopWindow(fragment) != null) {
					getSjPopWindow(fragment).setCurrentSelected(0);
					if (getSjPopWindow(fragment).isShowing()) {
						getSjPopWindow(fragment).dismiss();
					}
				}
				getPriceTypeView(fragment).setEnabled(true);
				getCountTypeView(fragment).setEnabled(true);
				fragment.updateOrderPriceBtn();
				scheduleRefresh(fragment, 100L);
			} else if (viewId == R.id.btn_count_1 || viewId == R.id.btn_count_2 || viewId == R.id.btn_count_3
					|| viewId == R.id.btn_count_4 || viewId == R.id.btn_count_5 || viewId == R.id.btn_count_6
					|| viewId == R.id.btn_count_7 || viewId == R.id.btn_count_8 || viewId == R.id.btn_count_9
					|| viewId == R.id.btn_count_0 || viewId == R.id.btn_count_00) {
				String digit = ((Button) view).getText().toString();
				if (digit != null) {
					getCountEdit(fragment).setText(getCountEdit(fragment).getText().toString() + digit);
				}
			} else if (viewId == R.id.btn_price_point) {
				String point = ((Button) view).getText().toString();
				if (getPriceEdit(fragment).getText().length() != 0 && getPriceMode(fragment) == -1) {
					if (point != null) {
						getPriceEdit(fragment).setText(getPriceEdit(fragment).getText().toString() + point);
					}
				} else {
					getPriceEdit(fragment).setText(point);
				}
				applyPriceMode(fragment, -1);
				setPriceMode(fragment, -1);
				fragment.updateOrderPriceBtn();
				scheduleRefresh(fragment, 100L);
			} else if (viewId == R.id.btn_price_clear) {
				getPriceEdit(fragment).setText("");
				applyPriceMode(fragment, -1);
				setPriceMode(fragment, -1);
				fragment.updateOrderPriceBtn();
				scheduleRefresh(fragment, 100L);
			} else if (viewId == R.id.btn_count_clear) {
				getCountEdit(fragment).setText("");
			} else if (viewId == R.id.btn_price_del) {
				if (getPriceMode(fragment) != -1) {
					getPriceEdit(fragment).setText("");
				} else if (getPriceEdit(fragment).getText().length() > 0) {
					String price = getPriceEdit(fragment).getText().toString();
					getPriceEdit(fragment).setText(price.substring(0, price.length() - 1));
				}
				applyPriceMode(fragment, -1);
				setPriceMode(fragment, -1);
				fragment.updateOrderPriceBtn();
				scheduleRefresh(fragment, 100L);
			} else if (viewId == R.id.btn_count_del) {
				// Removes the last character of the quantity; an empty field is left as is.
				if (getCountEdit(fragment).getText().length() > 0) {
					String count = getCountEdit(fragment).getText().toString();
					getCountEdit(fragment).setText(count.substring(0, count.length() - 1));
				}
			} else if (viewId == R.id.btn_price_wc) {
				getPriceKeyBoard(fragment).dismiss();
			} else if (viewId == R.id.btn_count_wc) {
				getCountKeyBoard(fragment).dismiss();
			} else if (viewId == R.id.btn_count_first) {
				String count = String.valueOf(PbPreferenceEngine.getInstance()
						.getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count1_qq", 5));
				if (count != null) {
					getCountEdit(fragment).setText(count);
				}
			} else if (viewId == R.id.btn_count_second) {
				String count = String.valueOf(PbPreferenceEngine.getInstance()
						.getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count2_qq", 10));
				if (count != null) {
					getCountEdit(fragment).setText(count);
				}
			} else if (viewId == R.id.btn_count_third) {
				String count = String.valueOf(PbPreferenceEngine.getInstance()
						.getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count3_qq", 15));
				if (count != null) {
					getCountEdit(fragment).setText(count);
				}
			} else if (viewId == R.id.btn_count_fourth) {
				String count = String.valueOf(PbPreferenceEngine.getInstance()
						.getInt(PbGlobalData.getInstance().getAppPreferenceName(), "set_count4_qq", 20));
				if (count != null) {
					getCountEdit(fragment).setText(count);
				}
			} else if (viewId == R.id.btn_price_duishoujia) {
				// Price modes 0, 1 and 2 select the same index in sKjbjTypesSH, and the entry at
				// that index becomes the text shown in the field.
				applyPriceMode(fragment, 0);
				fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0]);
				fragment.updateOrderPriceBtn();
				scheduleRefresh(fragment, 100L);
			} else if (viewId == R.id.btn_price_zuixinjia) {
				applyPriceMode(fragment, 1);
				fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1]);
				fragment.updateOrderPriceBtn();
				scheduleRefresh(fragment, 100L);
			} else if (viewId == R.id.btn_price_guadanjia) {
				applyPriceMode(fragment, 2);
				fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2]);
				fragment.updateOrderPriceBtn();
				scheduleRefresh(fragment, 100L);
			} else if (viewId == R.id.btn_price_chaojia) {
				// Acts only when the keyboard reports this option as enabled. The current price
				// mode is used as an index into sKjbjTypesSH, so this path relies on a preset mode
				// (0 or above) being active.
				if (getPriceKeyBoard(fragment).getChaoYiEnable()) {
					if (!isChaoyiMode(fragment)) {
						setChaoyiMode(fragment, true);
					}
					fragment.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[getPriceMode(fragment)]);
					fragment.updateOrderPriceBtn();
					scheduleRefresh(fragment, 100L);
				}
			} else if (viewId == R.id.pb_key_fok) {
				// Each press flips the flag and shows or hides the indicator to match.
				fragment.mbFok = !fragment.mbFok;
				setFokVisible(fragment, fragment.mbFok);
			}
		}
	};

	/**
	 * Static delegate to startPriceCheck2, so outside classes can start the price check.
	 */
	public static void showTradeInfo(PbQQTradeOrderFragment fragment, ProfitCheckManager.PbTradeInfo showTradeInfo) {
		fragment.startPriceCheck2(showTradeInfo);
	}

	/**
	 * Stores the checkbox as 1 or 0 in the settings file and applies the mask. If a base handler
	 * exists, it also posts message 64091 carrying the checked state as a Boolean.
	 */
	private void onMoneyShowChanged(CompoundButton buttonView, boolean isChecked) {
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "pref_key_option_money_show", isChecked?1:0);
		togglePriceMask(isChecked);
		if (mBaseHandler != null) {
			Message msg = mBaseHandler.obtainMessage();
			msg.what = 64091;
			msg.obj = Boolean.valueOf(isChecked);
			mBaseHandler.sendMessage(msg);
		}
	}

	/**
	 * Static delegate to applyTradeInfoText.
	 */
	public static void showTradeInfoText(PbQQTradeOrderFragment fragment, ProfitCheckManager.PbTradeInfo tradeInfo,String text) {
		fragment.applyTradeInfoText(tradeInfo,text);
	}

	private void refreshAfterOrder() {
		refreshMoneyInfo();
	}

	/**
	 * Submits the current order through submitOrder.
	 */
	public static void refreshPending(PbQQTradeOrderFragment fragment) {
		fragment.submitOrder();
	}

	private void onWtSyncFlash() {
		wtsynflash();
	}

	/**
	 * Static delegate to scheduleDelayedVerify with the given index.
	 */
	public static void startDelayedVerify(PbQQTradeOrderFragment fragment, int index) {
		fragment.scheduleDelayedVerify(index);
	}

	/**
	 * Target of the 600 ms delayed full resync posted by handleCdResponse.
	 */
	private void onWtSyncFlashDelayed() {
		wtsynflash();
	}

	/**
	 * Reply to an order request. On success with no outstanding codes, it resets the progress
	 * flag, shows a toast, closes the dialog and resyncs. Every other case, including failures,
	 * goes to the modify-price view's own list of request codes.
	 */
	private void handleCdResponse(boolean succeed, int requestCode, long date) {
            if (mWTRequestCodeArray.size() == 0 && succeed) {
				PbLog.d("CDLOG", " cd request return. nReqNO:" + requestCode);
				if (mWTRequestCodeArray.size() == 0) {
					isProgressFirstShow = true;
					ToastUtils.showToast("\u59d4\u6258\u5df2\u53d1\u9001");
					dissmissProgress();
					// A negative date skips the resync, though the dialog is already closed.
					if (date >= 0){
						// 委托同步标志 1 增量查询 2  全量查询
						if("1".equals(increQueryFlag)){
							wtIncreQuery();
						}else if ("2".equals(increQueryFlag)){
							// The full sync is deferred 600 ms on mBaseHandler instead of running
							// at once.
							mBaseHandler.postDelayed(() -> onWtSyncFlashDelayed(), 600L);
						}
					}
				}
            } else {
				// Casting to Integer makes remove() drop the value rather than the element at that
				// index. Example: for [7, 9] and code 9, this removes 9 instead of looking for
				// index 9. Once the last code is gone, the view is notified.
				if (gaiJiaView != null && gaiJiaView.getGaiJiaWtRequestcodeArr().remove((Integer) requestCode)) {
					if (gaiJiaView.getGaiJiaWtRequestcodeArr().size() <= 0) {
						gaiJiaView.onWtResponse();
					}
				}
			}
	}

	/**
	 * Wrapper that gives runOnUiThread a lambda target.
	 */
	private void dismissProgressOnUi()            {  dissmissProgress(); }

	/**
	 * Reply to a cancel-all request. The dialog is closed on the UI thread only when an activity
	 * is attached. The progress flag is reset only on success with no batch codes left, but the
	 * order list is resynced in either case.
	 */
	private void handleCancelAllResponse(boolean succeed) {
		if(mActivity != null){
			mActivity.runOnUiThread(() -> dismissProgressOnUi());
		}
		if (batchRequestIds.size() == 0 && succeed) {
            isProgressFirstShow = true;
            PbLog.d("\u64a4\u5355\u5168\u90e8\u54cd\u5e94...");
        }
		if("2".equals(increQueryFlag)){
			wtsynflash();
		}else if ("1".equals(increQueryFlag)){
			wtIncreQuery();
		}
	}

    /**
     * Repeats onOrderCountUpdated: updates the buttons, refreshes the order price after 100 ms,
     * then refreshes funds.
     */
    private void onPriceUpdated() {
            updateOrderPriceBtn();
            refreshOrderPriceDelayed(100L);
            refreshMoneyInfo();
    }

    private void onOrderCountUpdated() {
            updateOrderPriceBtn();
            refreshOrderPriceDelayed(100L);
			refreshMoneyInfo();
    }

    /**
     * Unlike the two handlers above, this one does not refresh the order price.
     */
    private void onCountUpdated() {
            updateOrderPriceBtn();
            refreshMoneyInfo();
    }

    /**
     * Recounts the revocable orders and pushes the number to the cancel-count display;
     * refreshHqState and refreshCdCount do the same.
     */
    private void refreshCdState() {
		updateCancelableCount(getRevocableOrderCount());
	}

    public static Activity getActivity2(PbQQTradeOrderFragment fragment){
    	return fragment.mActivity;
	}

    /**
     * The record is stored first so that the quote views and the immediate order-price refresh
     * (delay 0) both read the new contract.
     */
    private void onStockRecordChanged(PbStockRecord record) {
            currentStockRecord = record;
            refreshQuoteViews();
            refreshOrderPriceDelayed(0L);
            updateHQView("", false, false);
    }

    public static CheckBox getCheckBox(PbQQTradeOrderFragment fragment){
    	return fragment.bdCheckBox;
	}

	private void onWtRefresh() {
            refreshMoneyInfo();
    }

    /**
     * Opens the clear-position dialog for the given index.
     */
    public static void setFragmentState(PbQQTradeOrderFragment fragment,int index){
    	fragment.showClearPositionDialog(index);
	}

    /**
     * A position change triggers an immediate order-price refresh.
     */
    private void requestPositionUpdate() {
            refreshOrderPriceDelayed(0L);
            PbLog.d("\u6301\u4ed3\u66f4\u65b0..\u8bf7\u6c42\u53ef\u4e70\u6570\u91cf");
    }

    /**
     * Submits orders using the mode given by index.
     */
    public static void setQueryState(PbQQTradeOrderFragment fragment,int index){
    	fragment.submitOrdersByMode(index);
	}

    private void refreshHqState() {
		updateCancelableCount(getRevocableOrderCount());
	}

    /**
     * Returns isProgressFirstShow, which is true once all replies have arrived.
     */
    public static boolean isWtSent(PbQQTradeOrderFragment fragment){
    	return fragment.isProgressFirstShow;
	}

	private void refreshCdCount() {
		updateCancelableCount(getRevocableOrderCount());
	}

	/**
	 * Sets bdMode and returns the same value, so the call can be used inside an expression.
	 */
	public static boolean setOrderFlag(PbQQTradeOrderFragment fragment,boolean isTrue){
    	fragment.bdMode = isTrue;
    	return isTrue;
	}

    private void refreshOrderView() {
            refreshMoneyInfo();
    }

    public static int getQueryCode(PbQQTradeOrderFragment fragment){
    	return fragment.defaultPriceCode;
	}

    /**
     * Sends a cancel for the local order record, passing -1 and the record's order, account and
     * market fields. The returned code is kept in requestCodes slot 12 so the reply can be
     * matched. The order dialog's custom text is then reset and progress is shown, which requires
     * mOrderDialog to be non-null.
     */
    private void requestCdOrder(PbTradeLocalRecord localRecord, View view) {
        requestCodes[12]
            = PbJYDataManager.getInstance().Request_WTCD(-1,
                accountIndex,
                mKjfsIndex,
                localRecord.mWTBH,
                localRecord.mWTSHJ,
                localRecord.mGDZH,
                localRecord.mMarketCode,
                localRecord.mStockCode,
                localRecord.mXWH,
                localRecord.mXDXW,
                localRecord.mKZZD);

        mOrderDialog.reSetSelfDefinedTenTxt();
        showProgress(0, false);
    }

	/**
	 * Stores the new code and returns it unchanged.
	 */
	public static int setQueryCode(PbQQTradeOrderFragment fragment,int queryCode){
    	fragment.defaultPriceCode = queryCode;
    	return queryCode;
	}

	/**
	 * Reports whether any order can still be cancelled.
	 */
	public static boolean checkStateRefreshed(PbQQTradeOrderFragment fragment){
    	return fragment.hasCancelableOrder();
	}

	private void showBatchProgress() {
        showBatchCDProgress();
        }

    /**
     * Returns firstModeOpenButton.
     */
    public static View getLayoutPanel(PbQQTradeOrderFragment fragment){
    	return fragment.firstModeOpenButton;
	}

    private void dismissProgressAgain() { dissmissProgress(); }

    /**
     * Returns counterPriceButton.
     */
    public static View getHeaderView(PbQQTradeOrderFragment fragment){
    	return fragment.counterPriceButton;
	}
}
