/*
 * Drives an option order-entry screen: it loads the selected option's quote, fills price and
 * quantity fields, and shows which side the user holds. `updateTradeOrderOptionData` runs
 * `updateOptionData` and then `updateHQView`. `updateHQView` seeds the inputs, or falls back to
 * `updateOrderPriceBtn`, which fills the price labels by `orderModeIndex` and `chaoYiEnabled`.
 * `refreshOrderDirections` matches holding rows against `currentStockRecord` to set
 * `holdingDirection`. The three progress methods share `progressDialog` and `refreshTimer2`, so a
 * newer wait cancels the pending timeout of an older one.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQDataManager;
import com.galrero.uimanager.data.PbHQDataOther;
import com.galrero.uimanager.data.PbHQDataQiQuan;
import com.galrero.uimanager.data.PbHQRecord;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, ProfitCheckManager.AfterCheck,
		PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener, ReferenceHandlerInterface, PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {
	public static final int ORDER_MODE_LIMIT = 0x03;
	/**
	 * Restored to this value by `updateOptionData` whenever it is called without `nonReset`.
	 */
	public int defaultPriceCode = 0x6A;
	/**
	 * Compared with "3key" in `updateHQView` when deciding whether the checkbox may be enabled.
	 */
	public String keyboardMode = "3key";
	/**
	 * Selects the branch in `updateOrderPriceBtn`; values outside 0 to 2, other than -1, also
	 * switch the price-type label when the price field has text.
	 */
	public int orderModeIndex = -1;
	/**
	 * When true, `updateOrderPriceBtn` rounds the chosen quote fields to `priceStep` instead of
	 * showing them raw.
	 */
	public boolean chaoYiEnabled = false;

	/**
	 * Passed as-is to `updateKMSLView` by `updateAllView`.
	 */
	public int[] kmslArray;

	public TextView askPriceView;
	public TextView availableText;
	public TextView buy3openLabel;
	public TextView contractNameView2;
	public TextView countKeyBoard2;
	public TextView mTextT1;
	public TextView mOptionLabelA;
	public TextView holdCountView;
	public TextView mHeaderTitleView;
	public TextView labelTextView;
	/**
	 * Each view's tag holds its real text, which `togglePriceMask` shows when unmasked.
	 */
	public TextView[] fundValues;

	// price type label: market price or limit price
	public String lastContractId;

	/**
	 * When true, `refreshOrderDirections` skips holdings with no closeable quantity, and the hold
	 * label hides states 2 and 3.
	 */
	public boolean autoFillPrice = true;
	/**
	 * Reset to 'V' when no order exists for the code; 'b' is one of three conditions that disable
	 * the checkbox.
	 */
	public char closeMode;
	public PbStockRecord currentStockRecord = null;
	public EditText amountEdit;
	public EditText priceEdit;
	public PbCodeInfo currentOptionInfo = null;
	public PbStockRecord checkedRecord = null;

	public PbOptionTradeDataStusBar statusBar;
	public PbQqSJPopWindow popWindow;

	public PbAutoScaleTextView contractNameView;

	public CheckBox bdCheckBox;

	public boolean mbFok = false;
	public boolean bdMode = false;
	/**
	 * Step used by `PbViewTools.getPriceByStep` in the `chaoYiEnabled` branch.
	 */
	public float priceStep = 0.0001f;

	/**
	 * The batch timeout in `showBatchCDProgress` reports only while this list is non-empty, and
	 * clears it when it does.
	 */
	public ArrayList<Integer> batchRequestIds = new ArrayList<>();

	public int decimalDigits = 2;

	public Timer refreshTimer = null;
	/**
	 * Shared by all three progress methods, so only the most recently scheduled timeout stays
	 * armed.
	 */
	public Timer refreshTimer2 = null;

	public char decimalFormatFlag;
	/**
	 * '0' or '1', set from the matching holding row and read by `updateOrderPriceBtn` to pick
	 * which quote the hold label shows.
	 */
	public char holdingDirection, buySellFlag;
	public JSONObject holdStockJson;
	public Dialog progressDialog;

	/**
	 * Cleared by `showProgress` only; the other two progress methods leave it unchanged.
	 */
	public boolean isProgressFirstShow = true;

	@Override
	public void setProgressBar(int visibility) {
		// `statusBar` is null until the view is built, so calls made earlier do nothing.
		ViewGroup group = statusBar;
		if (group != null) {
			group.setVisibility(visibility);
		}
	}

	/**
	 * Shows a blocking wait dialog and arms a timeout of `getWtTimeout()` seconds plus 200 ms per
	 * unit of `iDelayTime`. With a timeout of 30 and `iDelayTime` 5, that is 30000 + 1000 = 31000
	 * ms, then 500 ms more on the handler. When it fires, a timeout message is sent only if
	 * `isWtSent` reports the order as not sent.
	 */
	public void showProgress(final int iDelayTime, boolean sending) {
		dissmissProgress();

		isProgressFirstShow = false;

		// The `sending` layout choice applies only when a new dialog is built here; an existing
		// dialog is reused with its current content.
		if(null == progressDialog)
		{
			progressDialog = new Dialog (PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
			if(sending) {
				progressDialog.setContentView(R.layout.pb_sending_request);
			} else {
				progressDialog.setContentView(R.layout.pb_send_loading);
			}
			// Not cancelable, so the user can't dismiss it; it closes only through
			// `dissmissProgress`, for example from the timeout below.
			progressDialog.setCancelable(false);
		}

		progressDialog.show();

		if(refreshTimer2 != null)
		{
			// Cancels the previous timeout so an earlier wait can't close this dialog or report a
			// timeout for it.
			refreshTimer2.cancel();
		}
		refreshTimer2 = null;
		refreshTimer2 = new Timer();
		refreshTimer2.schedule(new TimerTask() {
			@Override
			public void run() {
				// The `Timer` thread must not touch views, so the work is posted to
				// `mBaseHandler`; if the handler is null, the timeout is dropped silently.
				if (null != mBaseHandler) {
					mBaseHandler.postDelayed(new Runnable () {
						@Override
						public void run() {
							// Skips the work if the screen has gone away in the meantime, since
							// dismissing a dialog on a finished activity would fail.
							if(null != getActivity() && false == getActivity().isFinishing() &&
									false == getActivity().isDestroyed())
							{
								dissmissProgress();
								if(!isWtSent(PbQQTradeOrderFragment.this))
								{
									PbOptionTradeUtils.sendWTTimeoutMsg();
								}
							}
						}
					}, 500);
				}
			}
		}, (PbGlobalData.getInstance().getWtTimeout())*1000+(iDelayTime*200));

	}

	/**
	 * Wait dialog for a batch request, with a plain `getWtTimeout()` second delay. When it
	 * expires, it reports only if ids are still pending in `batchRequestIds`.
	 */
	public void showBatchCDProgress() {
		dissmissProgress();

		if(null == progressDialog)
		{
			progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
			progressDialog.setContentView(R.layout.pb_send_loading);
			progressDialog.setCancelable(false);
		}

		progressDialog.show();

		if(refreshTimer2 != null)
		{
			refreshTimer2.cancel();
		}
		refreshTimer2 = null;
		refreshTimer2 = new Timer();
		refreshTimer2.schedule(new TimerTask() {
			@Override
			public void run() {
				if (null != mBaseHandler) {
					mBaseHandler.postDelayed(new Runnable () {
						@Override
						public void run() {
							if(null != getActivity() && false == getActivity().isFinishing() &&
									false == getActivity().isDestroyed())
							{
								dissmissProgress();
								if(batchRequestIds.size()>0)
								{
									// Clearing before reporting means a later late reply finds no
									// pending ids, and a second expiry reports nothing.
									batchRequestIds.clear();
									PbOptionTradeUtils.sendWTTimeoutMsg();
									PbOptionTradeUtils.sendWTTimeoutMsg();
								}
							}
						}
					}, 500);
				}
			}
		}, (PbGlobalData.getInstance().getWtTimeout())*1000);

	}

	/**
	 * Wait dialog for the profit check, with its own loading layout; its timeout always reports
	 * once the screen is still alive.
	 */
	public void showProfitCheckProgress() {
		dissmissProgress();

		if(null == progressDialog)
		{
			progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
			progressDialog.setContentView(R.layout.pb_send_cost_loading);
			progressDialog.setCancelable(false);
		}

		progressDialog.show();

		if(refreshTimer2 != null)
		{
			refreshTimer2.cancel();
		}
		refreshTimer2 = null;
		refreshTimer2 = new Timer();
		refreshTimer2.schedule(new TimerTask() {
			@Override
			public void run() {
				if (null != mBaseHandler) {
					mBaseHandler.postDelayed(new Runnable () {
						@Override
						public void run() {
							if(null != getActivity() && false == getActivity().isFinishing() &&
									false == getActivity().isDestroyed())
							{
								dissmissProgress();
								PbOptionTradeUtils.sendWTTimeoutMsg();
							}
						}
					}, 500);
				}
			}
		}, (PbGlobalData.getInstance().getWtTimeout())*1000);

	}

	/**
	 * Scans the holdings JSON for rows on the current contract and sets `holdingDirection` from
	 * each match. If several rows match, the last one wins, and `updateBackground` runs once per
	 * match.
	 */
	public final void refreshOrderDirections() {
		if(currentStockRecord ==null){
			return;
		}
		// With no order for this code, the auto-fill mode and close mode are restored to their
		// defaults before the scan.
		if(!hasOrderWithCode()){
			autoFillPrice = true;
			closeMode = 'V';
		}
		JSONObject holdStockJsonObject = getHoldStockJson();
		// The holdings object must exist; only a missing "data" array ends the method early.
		JSONArray holdStockJsonArray = (JSONArray) holdStockJsonObject.get("data");
		if (holdStockJsonArray == null) {
			return;
		}

		int size = holdStockJsonArray.size();
		for (int i = 0; i < size; i++) {
			JSONObject jsonObject = (JSONObject) holdStockJsonArray.get(i);
			String sCurrentTotal = jsonObject.k("135");
			// Skips rows whose "135" value is exactly "0". Under auto-fill it also skips rows
			// whose "125" value parses to 1.
			if (TextUtils.equals(sCurrentTotal, "0") || (autoFillPrice && PbSTD.StringToValue(jsonObject.k("125")) == 1)) {
				continue;
			}
			String sMarketCode = jsonObject.k("54");
			String sContractCode = jsonObject.k("63");
			StringBuffer sContractIDQH = new StringBuffer();

			// Converts the row's trade-side market and code into the quote-side market id and
			// contract id (written into `sContractIDQH`), so they can be compared with `HQRecord`.
			short iMarketCode = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sMarketCode, sContractCode, sContractIDQH, null);
			String newCode = sContractIDQH.toString();
			PbHQRecord record = currentStockRecord.HQRecord;
			// Contract ids compare without case, so "ABC" and "abc" match.
			if (record == null || record.MarketID != iMarketCode || !record.ContractID.equalsIgnoreCase(newCode)) {
				continue;
			}
			if(autoFillPrice && PbSTD.StringToInt(getCloseableQuantity(jsonObject)) <= 0){
				continue;
			}

			float flag = PbSTD.StringToValue(jsonObject.k("112"));
			// A "112" value of 0 maps to '1'; any other value, including text that parses to
			// nonzero, maps to '0'.
			if (flag == 0) {
				holdingDirection = '1';
			} else {
				holdingDirection = '0';
			}
			updateBackground();
		}
	}

	/**
	 * Shows the stored tag text (or "---" when there is none) when visible, and "****" on every
	 * value otherwise.
	 */
	public final void togglePriceMask(boolean passwordVisible) {
        if (passwordVisible) {
            for (TextView editText : fundValues) {
                Object tag = editText.getTag();
                if (tag != null) {
	                editText.setText(String.valueOf(tag));
                } else {
					editText.setText("---");
                }
            }
        } else {
	        for (TextView editText : fundValues) {
		        editText.setText("****");
	        }
        }
    }

	public void updateAllView() {
		wtsynflash();
		updateKMSLView(kmslArray);
	}

	/**
	 * Refreshes the screen for the current record. When `bWait` is set, it also seeds price, FOK
	 * and quantity; otherwise it only refreshes the price labels. Price views and order state are
	 * refreshed in both cases.
	 */
	public void updateHQView(String shuliang, boolean bWait, boolean isNeedInitPriAndVol) {
		if (currentStockRecord != null) {
			contractNameView.setText(currentStockRecord.ContractName);

			if (null != popWindow) {
				popWindow.initSelected();
			}

			// Stored on the record so later formatting uses this screen's decimal count.
			currentStockRecord.PriceDecimal = getPriceDecimal();

			if (null != currentStockRecord.OptionRecord) {
				if (currentStockRecord.OptionRecord.OptionCP == 0) {
					// The box is disabled only when close mode is 'b', the keyboard is "3key" and
					// `bdMode` is already on; its checked state always mirrors `bdMode`.
					if (closeMode != 'b' ||
							!TextUtils.equals(keyboardMode, "3key") ||
							!bdMode) {
						bdCheckBox.setEnabled(true);
					} else {
						bdCheckBox.setEnabled(false);
					}
					bdCheckBox.setChecked((bdMode));
				} else {
					bdCheckBox.setEnabled(false);
					bdCheckBox.setChecked(false);
					bdMode = false;
				}
			}
		} else {
			contractNameView.setText("点击进入T报选择合约");
			bdCheckBox.setEnabled(false);
			bdCheckBox.setChecked(false);
			bdMode = false;
		}
		if(currentStockRecord !=null && bWait) {
			setInitPriceAndVolume();
			mbFok = false;
			updateFokState(false);
			// Default order count setting; 1 if never saved.
			int savedSold = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
			boolean kmslMode = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "QQ_Contract_Trade_Number", true);

			// The caller's quantity is used only when both the caller asks for it and the setting
			// (default true) allows it; otherwise the saved default count is used.
			if (isNeedInitPriAndVol && kmslMode) {
				amountEdit.setText(shuliang);
			} else {
				amountEdit.setText(String.valueOf(savedSold));
			}
		} else {
			updateOrderPriceBtn();
		}

		refreshPriceViews();

		refreshOrderState();
	}

	public void updateKMSLView(int[] kmsl) {
		updateVolumeViews(kmsl);
		refreshOrderCounts();
	}

	/**
	 * Chooses the option to trade and loads its quote. A one-shot option handed over through the
	 * global data takes priority and is cleared once consumed; otherwise the current option is
	 * used.
	 */
	public void updateOptionData(boolean nonReset) {
		currentOptionInfo = PbGlobalData.getInstance().getCurrentCodeinfoForOption();
		if (null == currentOptionInfo) {
			currentOptionInfo = PbGlobalData.getInstance().getCurrentOption();
		} else {
			PbGlobalData.getInstance().setCurrentCodeinfoForOption(null);
		}

		if (null != currentOptionInfo) {
			PbStockRecord stockRecordTemp = new PbStockRecord();
			PbHQDataQiQuan stockData = PbHQDataManager.getInstance().getHQData_QQ();
			// Only a successful load replaces `currentStockRecord`; on failure, the previous
			// contract's record stays in place.
			if (stockData.getData(stockRecordTemp, currentOptionInfo.MarketID, currentOptionInfo.ContractID, false)) {
				currentStockRecord = stockRecordTemp;
				PbStockRecord stockRecord = new PbStockRecord();
				if (null != currentStockRecord.OptionRecord) {
					PbHQDataOther otherData = PbHQDataManager.getInstance().getHQData_Other();
					// Loads the underlying's quote into `checkedRecord`, which is likewise kept
					// unchanged if the load fails.
					if (otherData.getData(stockRecord, currentStockRecord.OptionRecord.StockMarket, currentStockRecord.OptionRecord.StockCode, true)) {
						checkedRecord = stockRecord;
					}
				}
			}
		}

		// Unless the caller asked to keep state, clears prices and resets the mode, the checkbox
		// and the default price code. The price refresh is delayed by 100 ms.
		if (!nonReset) {
			resetOrderState();
			clearPrices();
			refreshOrderPriceDelayed(100);
			bdMode =false;
			bdCheckBox.setChecked(false);
			defaultPriceCode = 0x6A;
		}
	}

	/**
	 * Fills the quote labels. Modes 0 and 2 use fields 72 and 73 in opposite roles, and mode 1
	 * uses field 5 for both. `chaoYiEnabled` keeps the same field choice but rounds to
	 * `priceStep`; any other state shows `getPriceText(buySellFlag)`. A missing record shows "--"
	 * everywhere.
	 */
	public void updateOrderPriceBtn() {
		if (currentStockRecord == null) {
			availableText.setText("--");
			contractNameView2.setText("--");
			mTextT1.setText("--");
			countKeyBoard2.setText("--");
			askPriceView.setText("--");
			mOptionLabelA.setText("--");
			buy3openLabel.setText("--");
			mHeaderTitleView.setText("--");
			holdCountView.setText("--");
			return;
		}
		String priceText = getPriceText(buySellFlag);

		if (orderModeIndex == 0 && !chaoYiEnabled) {
			String s54 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
			String s55 = PbViewTools.getStringByFieldID(currentStockRecord, 73);

			availableText.setText(s55);
			contractNameView2.setText(s54);
			mTextT1.setText(s54);
			countKeyBoard2.setText(s55);
			askPriceView.setText(s55);
			mOptionLabelA.setText(s54);
			buy3openLabel.setText(s55);
			mHeaderTitleView.setText(s54);
			if (autoFillPrice) {
				// Hold states 2 and 3 show "--" only under auto-fill; without auto-fill, only
				// state 3 does in modes 0 and 1. Mode 2 and the `chaoYiEnabled` branch skip that
				// check.
				if(getHoldDirectionState() == 2){
					holdCountView.setText("--");
				}else if(getHoldDirectionState() == 3){
					holdCountView.setText("--");
				}else if (holdingDirection == '0') {
					holdCountView.setText(s55);
				} else if (holdingDirection == '1') {
					holdCountView.setText(s54);
				}
			} else if(getHoldDirectionState() == 3){
				holdCountView.setText("--");
			}else if (holdingDirection == '0') {
				holdCountView.setText(s55);
			} else if (holdingDirection == '1') {
				holdCountView.setText(s54);
			}

		} else if (orderModeIndex == 1 && !chaoYiEnabled) {
			String s54 = PbViewTools.getStringByFieldID(currentStockRecord, 5);
			String s55 = PbViewTools.getStringByFieldID(currentStockRecord, 5);

			availableText.setText(s54);
			contractNameView2.setText(s55);
			mTextT1.setText(s55);
			countKeyBoard2.setText(s54);
			askPriceView.setText(s54);
			mOptionLabelA.setText(s55);
			buy3openLabel.setText(s54);
			mHeaderTitleView.setText(s55);
			if (autoFillPrice) {
				if(getHoldDirectionState() == 2){
					holdCountView.setText("--");
				}else if(getHoldDirectionState() == 3){
					holdCountView.setText("--");
				}else if (holdingDirection == '0') {
					holdCountView.setText(s55);
				} else if (holdingDirection == '1') {
					holdCountView.setText(s54);
				}
			} else if(getHoldDirectionState() == 3){
				holdCountView.setText("--");
			}else if (holdingDirection == '0') {
				holdCountView.setText(s55);
			} else if (holdingDirection == '1') {
				holdCountView.setText(s54);
			}
		} else if (orderModeIndex == 2 && !chaoYiEnabled) {
			String s54 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
			String s55 = PbViewTools.getStringByFieldID(currentStockRecord, 73);

			availableText.setText(s54);
			contractNameView2.setText(s55);
			mTextT1.setText(s55);
			countKeyBoard2.setText(s54);
			askPriceView.setText(s54);
			mOptionLabelA.setText(s55);
			buy3openLabel.setText(s54);
			mHeaderTitleView.setText(s55);
			if (autoFillPrice) {
				if(getHoldDirectionState() == 2){
					holdCountView.setText("--");
				}else if(getHoldDirectionState() == 3){
					holdCountView.setText("--");
				}else if(getHoldDirectionState() == 3){
					holdCountView.setText("--");
				}else if (holdingDirection == '0') {
					holdCountView.setText(s54);
				} else if (holdingDirection == '1') {
					holdCountView.setText(s55);
				}
			} else if (holdingDirection == '0') {
				holdCountView.setText(s54);
			} else if (holdingDirection == '1') {
				holdCountView.setText(s55);
			}
		} else if (chaoYiEnabled) {
			String s54 = "";
			String s55 = "";
			if (orderModeIndex == 0) {
				s55 = PbViewTools.getStringByFieldID(currentStockRecord, 73);
				s54 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
			} else if (orderModeIndex == 1) {
				s55 = PbViewTools.getStringByFieldID(currentStockRecord, 5);
				s54 = PbViewTools.getStringByFieldID(currentStockRecord, 5);
			} else if (orderModeIndex == 2) {
				s55 = PbViewTools.getStringByFieldID(currentStockRecord, 72);
				s54 = PbViewTools.getStringByFieldID(currentStockRecord, 73);
			}

			// An empty field becomes "--" and "----" is kept as-is. Any other value is rounded to
			// `priceStep`: up for one side (true) and down for the other (false).
			if (s55.isEmpty()) {
				s55 = "--";
			} else if (s55.equalsIgnoreCase("----")) {
				s55 = "----";
			} else {
				s55 = PbViewTools.getPriceByStep(s55, priceStep, true,getPriceDecimal());
			}

			if (s54.isEmpty()) {
				s54 = "--";
			} else if (s54.equalsIgnoreCase("----")) {
				s54 = "----";
			} else {
				s54 = PbViewTools.getPriceByStep(s54, priceStep, false,getPriceDecimal());
			}

			availableText.setText(s55);
			contractNameView2.setText(s54);
			mTextT1.setText(s54);
			countKeyBoard2.setText(s55);
			askPriceView.setText(s55);
			mOptionLabelA.setText(s54);
			buy3openLabel.setText(s55);
			mHeaderTitleView.setText(s54);
			if (autoFillPrice) {
				if(getHoldDirectionState() == 2){
					holdCountView.setText("--");
				}else if(getHoldDirectionState() == 3){
					holdCountView.setText("--");
				}else if(getHoldDirectionState() == 3){
					holdCountView.setText("--");
				}else if (holdingDirection == '0') {
					holdCountView.setText(s55);
				} else if (holdingDirection == '1') {
					holdCountView.setText(s54);
				}
			} else if (holdingDirection == '0') {
				holdCountView.setText(s55);
			} else if (holdingDirection == '1') {
				holdCountView.setText(s54);
			}

		} else {
			if (priceText.isEmpty()) {
				priceText = "--";
			}

			availableText.setText(priceText);
			contractNameView2.setText(priceText);
			mTextT1.setText(priceText);
			countKeyBoard2.setText(priceText);
			askPriceView.setText(priceText);
			mOptionLabelA.setText(priceText);
			buy3openLabel.setText(priceText);
			mHeaderTitleView.setText(priceText);
			if (autoFillPrice) {
				if(getHoldDirectionState() == 2){
					holdCountView.setText("--");
				}else if(getHoldDirectionState() == 3){
					holdCountView.setText("--");
				}else {
					holdCountView.setText(priceText);
				}
			} else if(getHoldDirectionState() == 3){
				holdCountView.setText("--");
			}else {
				holdCountView.setText(priceText);
			}
		}
		// Mode values 0 to 2 and -1 always give the second label and reset the popup to its first
		// entry. Any other mode gives the first label only while the price field has text.
		if ((orderModeIndex != 0 && orderModeIndex != 1 && orderModeIndex != 2 && orderModeIndex != -1) && !TextUtils.isEmpty(priceEdit.getText())) {
			lastContractId = mActivity.getResources().getString(R.string.IDS_QQ_ShiJia);
		} else {
			lastContractId = mActivity.getResources().getString(R.string.IDS_QQ_XianzJia);
			if (null != popWindow) {
				popWindow.setCurrentSelected(0);
			}
		}
	}

	/**
	 * The caller's `bWait` becomes `updateHQView`'s `isNeedInitPriAndVol`, while inputs are always
	 * seeded because `true` is passed as `bWait`.
	 */
	public void updateTradeOrderOptionData(String number, boolean bWait) {
		updateOptionData(false);
		updateHQView(number, true, bWait);
	}


}
