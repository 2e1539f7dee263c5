package com.galrero.fenrira.trade;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbQQTradeClearAllDialog;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/*期权交易界面，主要负责买卖和持仓号的显示与操作，初始化*/
public class PbQQNewTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
		View.OnTouchListener, ProfitCheckManager.AfterCheck,
		PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {
	/* 订单Record */
	public PbTradeLocalRecord mTradeRecord_KC;// 开仓
	public PbTradeLocalRecord mTradeRecord_PC;// 平仓
	private char bdSideFlag;
	private char bdCodeFlag;// 当前交易合约的买卖方向

	private EditText priceEdit;
	private EditText volumeEdit;
	private PbQQCodePriceKeyBoard priceKeyBoard;
	private PbQHOrderCountKeyBoard mCountKeyBoard;

	private TextView buyPriceView;
	private TextView sellPriceView;
	private TextView buyCountView;
	private TextView sellCountView;
	private TextView hintTextView;

	private TextView mProhibitedTxt;
	private TextView mMarketStatus;
	private View mDividerView;
	public View mView;
	private String contractCode;
	private PbQQAlertDialog mSecondAlertDialog;
	private CheckBox mOptionCheckBox;
	private int[] requestCodes;
	private boolean autoPrice = true;
	private boolean autoQuantity = true;
	private PbCodeInfo currentCodeInfo = null;
	private PbStockRecord stockRecord = null;
	private boolean bdLocked = false;
	private Timer refreshTimer = null;
	private int defaultOrderCode = 106;
	private PbAutoScaleTextView lastPriceText;
	private PbAutoScaleTextView changeView;
	private PbQQTradeClearAllDialog mClearAllDialog;
	private int priceModeIndex = -1;
	private int[] countArray;
	private int[] typeOrder = {1, 3, 2, 4};
	private int accountIndex;
	private boolean mSubmitting = false;
	private PbQQAlertDialog mAlertDialog;
	private View bdViewM;
	private View bdViewN;
	private View bdViewO;
	private View bdViewP;
	private View bdViewQ;
	private View bdViewR;
	private View bdViewS;
	private View bdViewT;
	private View bdViewU;
	private int defaultPageId;
	private PbAutoScaleTextView askPriceText2;
	// 1: 持仓一键平仓, 2: 持仓平仓/开仓
	public int quickTradeType = 0;

	private void requestQcOrder(final int typeClear, int volume) {
		// A zero volume means there is nothing to cancel, so no dialog or request is made.
		if (volume == 0) {
			return;
		}
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
				false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// With confirmation turned off, the clear request goes out immediately without a dialog.
		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"Is_QQ_TRADE_QC_Set_QQ", true)) {
			requestClearOrders(typeClear);
			return;
		}

		// The dialog is reused. An open instance is dismissed and then cleared so buttons and text
		// from an earlier use do not carry over.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		} else {
			mAlertDialog = new PbQQAlertDialog(getActivity()).builder();
		}
		mAlertDialog.clear();
		String orderCountTips = "您确认撤销这%s笔委托吗？\n";
		orderCountTips = String.format(orderCountTips, volume);
		mAlertDialog.setTitle("撤单确认").setMsg(orderCountTips)
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleTypeClear(PbQQNewTradeOrderFragment.this,
								typeClear);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	public static boolean setSubmitting(PbQQNewTradeOrderFragment fragment,
			boolean submitting) {
		// This returns the value it was given so it can be used inline in a condition.
		fragment.mSubmitting = submitting;
		return submitting;
	}

	private void showClearAllDialog() {
		// The dialog is reused. Code 0 clears all positions, 1 clears long option positions and 2
		// clears short option positions.
		if (mClearAllDialog != null) {
			mClearAllDialog.dismiss();
		} else {
			mClearAllDialog = new PbQQTradeClearAllDialog(getActivity())
					.builder();
		}
		mClearAllDialog.clear();
		mClearAllDialog.setTitle("请选择清仓的方向").setTip("(将会把所有持仓清空)")
				.setCanceledOnTouchOutside(true)
				.setMiddleButton("全清", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showClearDialogForFragment(
								PbQQNewTradeOrderFragment.this, 0);
					}
				}).setPositiveButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setButton1("清权利仓", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showClearDialogForFragment(
								PbQQNewTradeOrderFragment.this, 1);
					}
				}).setButton2("清义务仓", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showClearDialogForFragment(
								PbQQNewTradeOrderFragment.this, 2);
					}
				}).show();
	}

	public static void setPanelShown(PbQQNewTradeOrderFragment fragment,
			boolean show) {
		fragment.setFokVisible(show);
	}

	private boolean onPriceKeyBoardTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			priceEdit.requestFocus();
			hideSoftInput(priceEdit);

			priceKeyBoard.ResetKeyboard(priceEdit);
			// Only price modes 0–2 have a matching button to highlight; -1 means no mode is
			// chosen.
			if (priceModeIndex >= 0 && priceModeIndex <= 2) {
				setChaoYiBtn(priceModeIndex);
			}
			// The market-price types depend on the current quote, so they are refreshed each time
			// the keyboard opens.
			priceKeyBoard.refreshSJType(stockRecord);
			priceKeyBoard.setOutsideTouchable(true);
			priceKeyBoard.setFocusable(false);
			priceKeyBoard.showAtLocation(
					mView.findViewById(R.id.qq_jy_frame),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		// Returning false leaves the touch unconsumed so the EditText still handles it.
		return false;
	}

	private void showCancelOrderDialog(int index, JSONObject ccObj2, boolean order) {
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
				false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
					Toast.LENGTH_SHORT).show();
			return;
		}

		JSONObject ccObj = new JSONObject();
		if (order) {
			ccObj = ccObj2;
		} else {
			ArrayList<JSONObject> mDR_WTList = PbJYDataManager
					.getInstance().getCurrentTradeData().GetDRWT_CD();
			// An index past the end of the cancellable list does nothing rather than throwing.
			if (index >= mDR_WTList.size()) {
				return;
			}
			ccObj = mDR_WTList.get(index);
		}
		if (ccObj == null) {
			return;
		}
		PbTradeLocalRecord currentOrder = buildTradeLocalRecord(ccObj);
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		} else {
			mAlertDialog = new PbQQAlertDialog(getActivity()).builder();
		}
		mAlertDialog.clear();

		// With confirmation turned off, the cancel request is sent at once and its request code is
		// stored in slot 12 for matching the reply.
		if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig",
				"Is_XDCDFS_Set_QQ", true)) {
			requestCodes[12] = PbJYDataManager
					.getInstance().Request_WTCD(-1, accountIndex,
							defaultPageId, currentOrder.mWTBH, currentOrder.mWTSHJ,
							currentOrder.mGDZH, currentOrder.mMarketCode,
							currentOrder.mStockCode, currentOrder.mXWH,
							currentOrder.mXDXW, currentOrder.mKZZD);
			showProgress(0, false);
		} else {
			// The rows are label/value pairs for the ten-text dialog. The date value is always
			// left empty.
			ArrayList<String> temList = new ArrayList<String>();
			temList.add("委托编号:");
			temList.add(currentOrder.mWTBH);
			temList.add("委托日期:");
			temList.add("");
			temList.add("委托状态:");
			temList.add(currentOrder.mWTZTMC);
			temList.add("合约名称:");
			temList.add(currentOrder.mStockMC);
			temList.add("委托价格:");
			temList.add(currentOrder.mWTPrice);
			temList.add("撤单数量:");
			temList.add(currentOrder.mWTSL);
			mAlertDialog
					.setTitle("撤单确认")
					.setSelfDefinedTenTxt(temList)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", v -> {
						requestSingleCd(currentOrder, v);
					})
					.setNegativeButton("取消", v -> {
					}).show();
		}
	}

	public static void scheduleRefresh(
			PbQQNewTradeOrderFragment fragment, long delayTime) {
		fragment.delayRefresh(delayTime);
	}

	private void onOptionFormTypeChanged(int newFormType) {
		int myFormType = newFormType;
		PbCodeInfo info = PbGlobalData.getInstance().getCurrentOption();
		// The price is recomputed automatically only when the contract changes, or when no
		// contract was selected before.
		if (currentCodeInfo != null) {
			if (!TextUtils.equals(currentCodeInfo.ContractID,
					info.ContractID)) {
				autoPrice = true;
			} else {
				autoPrice = false;
			}
		} else {
			autoPrice = true;
		}
		PbGlobalData.getInstance().setSelectRecordFormType(
				myFormType);
		// Switching form type drops the covered-call selection and lock, and turns auto quantity
		// back on, before the new option is applied.
		bdCodeFlag = 'V';
		contractCode = "";
		bdLocked = false;
		autoQuantity = true;
		onCurrentSelectOptionChanged(info, true);
		// Only an auto-priced switch rewrites the order states and price button, so a user-entered
		// price on the same contract is kept.
		if (autoPrice) {
			updateOrderStates();
			updateOrderPriceBtn();
		}
	}

	public static Activity getHostActivity(PbQQNewTradeOrderFragment fragment) {
		return fragment.mActivity;
	}

	private boolean onCountKeyBoardTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Context context;
			volumeEdit.requestFocus();
			hideSoftInput(volumeEdit);
			// The count keyboard is built lazily on the first touch and reset on later touches.
			if (mCountKeyBoard == null) {
				context = mActivity;
				mCountKeyBoard = new PbQHOrderCountKeyBoard(
						"6",
						context, countItemClickListener, volumeEdit);
			} else {
				mCountKeyBoard.ResetKeyboard(volumeEdit);
			}

			mCountKeyBoard.setOutsideTouchable(true);
			mCountKeyBoard.setFocusable(false);
			mCountKeyBoard.showAtLocation(
					mView.findViewById(R.id.qq_jy_frame),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		return false;
	}

	private void fillPositionRecords(JSONObject ccObj) {
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
				false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 未锁定组合备兑时恢复默认委托类型并启用各按钮
		if (!(bdLocked && defaultOrderCode == 102)) {
			defaultOrderCode = 106;
			bdViewM.setEnabled(true);
			bdViewP.setEnabled(true);
			bdViewO.setEnabled(true);
			bdViewN.setEnabled(true);
			bdViewQ.setEnabled(true);
			bdViewR.setEnabled(true);
			bdViewS.setEnabled(true);
			bdViewT.setEnabled(true);
			bdViewU.setEnabled(true);
			updateTotals();
		}
		if (ccObj != null) {
			mTradeRecord_PC.clear();
			mTradeRecord_KC.clear();

			String holdable;
			char charBDFlag;
			// A missing or empty field "125" counts as '0', so the closing record's BDFlag becomes
			// 1 only when the field starts with '1'.
			String BDFlag = ccObj
					.getAsString("125");
			if (BDFlag == null || BDFlag.isEmpty()) {
				charBDFlag = '0';
			} else {
				charBDFlag = BDFlag.charAt(0);
			}
			if (charBDFlag == '1') {
				mTradeRecord_PC.mBDFlag = 1;
			} else {
				mTradeRecord_PC.mBDFlag = 0;
			}

			String contractName = ccObj
					.getAsString("64");

			// 获取各种值
			String stockCode = ccObj
					.getAsString("63");
			String marketCode = ccObj
					.getAsString("54");
			holdable = getHoldableVolume(ccObj);
			String stockCodeQuote = ccObj
					.getAsString("63");
			String marketCodeQuote = ccObj
					.getAsString("54");

			mTradeRecord_PC.mMarketCode = mTradeRecord_KC.mMarketCode = marketCode;
			mTradeRecord_PC.mStockCode = mTradeRecord_KC.mStockCode = stockCode;
			String MMFLAG = ccObj
					.getAsString("112");

			// Throws if field "112" is absent or empty; a '0' here yields MMLB '1' for the closing
			// record, so the close runs opposite to the held side.
			if (MMFLAG.charAt(0) == '0') {
				mTradeRecord_PC.mMMLB = '1';
			} else {
				mTradeRecord_PC.mMMLB = '0';
			}
			// The opening record copies the closing record's MMLB, so both records carry the same
			// MMLB value.
			if (mTradeRecord_PC.mMMLB == '0') {
				mTradeRecord_KC.mMMLB = '0';
			} else if (mTradeRecord_PC.mMMLB == '1') {
				mTradeRecord_KC.mMMLB = '1';
			}

			int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(
					marketCodeQuote, stockCodeQuote);

			PbStockRecord stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData(stockRecord,
					(short) hqMarket, stockCodeQuote, 0);

			int nKjfsMode = PbPreferenceEngine.getInstance().getInt(
					"MySettingConfig", "DefaultKJFSMode_QQ",
					0);
			// Both prices come from the same quote and the same price mode, and differ only by
			// their MMLB argument, which is the same for both records.
			String priceOpen = getAdjustedPrice(nKjfsMode, stockRecord,
					mTradeRecord_PC.mMMLB, false);
			String priceClose = getAdjustedPrice(nKjfsMode,
					stockRecord, mTradeRecord_KC.mMMLB, false);

			mTradeRecord_PC.mWTPrice = priceOpen;
			mTradeRecord_KC.mWTPrice = priceClose;
			// The closing and opening volumes are both the holdable volume of the position.
			mTradeRecord_PC.mWTSL = mTradeRecord_KC.mWTSL = holdable;
			mTradeRecord_PC.mKPBZ = '1';
			mTradeRecord_KC.mKPBZ = '0';
			mTradeRecord_PC.mGDZH = mTradeRecord_KC.mGDZH = PbJYDataManager
					.getInstance().getCurrentTradeData().GetGDZHFromMarket(marketCodeQuote, "");
			mTradeRecord_PC.mXWH = mTradeRecord_KC.mXWH = PbJYDataManager
					.getInstance().getCurrentTradeData().GetXWHFromMarket(marketCodeQuote);
			mTradeRecord_PC.mSJType = '0';
			mTradeRecord_PC.contractName = contractName;

			mTradeRecord_KC.mSJType = '0';
			mTradeRecord_KC.contractName = contractName;
			// The profit check always describes the closing record, even though both records are
			// filled.
			ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance()
					.createTradeInfo();
			tradeInfo.wtVolume = mTradeRecord_PC.mWTSL;
			tradeInfo.averagePrice = getFormattedPrice();
			tradeInfo.wtPrice = mTradeRecord_PC.mWTPrice;
			tradeInfo.BDFlag = mTradeRecord_PC.mBDFlag;
			tradeInfo.KPBZ = mTradeRecord_PC.mKPBZ;
			tradeInfo.MMLB = mTradeRecord_PC.mMMLB;
			tradeInfo.sjType = mTradeRecord_PC.mSJType;

			// This must be set before checkAndSubmit so the submit callback can tell a position
			// close/open (2) from a one-click close (1).
			quickTradeType = 2;
			checkAndSubmit(tradeInfo);

		}
	}

	public static CheckBox getOptionCheckBox(PbQQNewTradeOrderFragment fragment) {
		return fragment.mOptionCheckBox;
	}

	private void fillOrderRecord(JSONObject jItem) {
		if (jItem == null) {
			return;
		}
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(
				false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (jItem != null) {
			String contractName = PbDataTools
					.getOptionNameForTrade(jItem);
			String contractCode = jItem.getAsString("63");
			String volume = getHoldableVolume(jItem);

			mTradeRecord_PC.clear();
			String stockCode = jItem
					.getAsString("63");
			String marketCode = jItem
					.getAsString("54");
			mTradeRecord_PC.mMarketCode = marketCode;
			mTradeRecord_PC.mStockCode = stockCode;
			String MMFLAG = jItem
					.getAsString("112");
			// Throws if field "112" is absent or empty. BDFlag is read only when the flag is not
			// '0'; on the other branch it keeps whatever clear() left.
			if (MMFLAG.charAt(0) == '0') {
				mTradeRecord_PC.mMMLB = '1';
			} else {
				mTradeRecord_PC.mMMLB = '0';

				String BDFlag = jItem
						.getAsString("125");
				char charBDFlag;
				if (BDFlag == null || BDFlag.isEmpty()) {
					charBDFlag = '0';
				} else {
					charBDFlag = BDFlag.charAt(0);
				}
				if (charBDFlag == '1') {
					mTradeRecord_PC.mBDFlag = 1;
				} else {
					mTradeRecord_PC.mBDFlag = 0;
				}
			}

			int hqMarket = PbTradeData.GetHQMarketFromTradeMarket(
					marketCode, stockCode);

			PbStockRecord stockRecord = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData(stockRecord,
					(short) hqMarket, contractCode, 0);

			// The close price uses the full-close price mode, and passes true where the position
			// path passes false.
			int nQpmcMode = PbPreferenceEngine.getInstance().getInt(
					"MySettingConfig",
					"DefaultQuanPingMode_QQ", 0);
			String priceClose = getAdjustedPrice(nQpmcMode,
					stockRecord, mTradeRecord_PC.mMMLB, true);

			mTradeRecord_PC.mWTPrice = priceClose;
			mTradeRecord_PC.mWTSL = volume;
			mTradeRecord_PC.mKPBZ = '1';

			mTradeRecord_PC.mGDZH = PbJYDataManager.getInstance()
					.getCurrentTradeData().GetGDZHFromMarket(marketCode, "");
			mTradeRecord_PC.mXWH = PbJYDataManager.getInstance()
					.getCurrentTradeData().GetXWHFromMarket(marketCode);
			mTradeRecord_PC.mSJType = '0';
			mTradeRecord_PC.contractName = contractName;

			ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance()
					.createTradeInfo();
			tradeInfo.wtVolume = mTradeRecord_PC.mWTSL;
			tradeInfo.averagePrice = getFormattedPrice();
			tradeInfo.wtPrice = mTradeRecord_PC.mWTPrice;
			tradeInfo.BDFlag = mTradeRecord_PC.mBDFlag;
			tradeInfo.KPBZ = mTradeRecord_PC.mKPBZ;
			tradeInfo.MMLB = mTradeRecord_PC.mMMLB;
			tradeInfo.sjType = mTradeRecord_PC.mSJType;

			// This must be set before checkAndSubmit so the callback can tell this one-click close
			// (1) from a position close/open (2).
			quickTradeType = 1;
			checkAndSubmit(tradeInfo);
		}
	}

	public static boolean isAutoQuantity(PbQQNewTradeOrderFragment fragment) {
		return fragment.autoQuantity;
	}

	private void onMoneyShowChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The choice is saved as 1/0 before the view changes, so it persists across sessions.
		PbPreferenceEngine.getInstance().saveInt("MySettingConfig",
				"pref_key_option_money_show", isChecked ? 1 : 0);
		PbQQNewTradeOrderFragment.this.setDataVisible(isChecked);
		if (mBaseHandler != null) {
			Message msg = mBaseHandler.obtainMessage();
			// The visibility change is also sent to the base handler as message 64091 carrying the
			// Boolean, but only when a handler exists.
			msg.what = 64091;
			msg.obj = isChecked;
			mBaseHandler.sendMessage(msg);
		}
	}
}
