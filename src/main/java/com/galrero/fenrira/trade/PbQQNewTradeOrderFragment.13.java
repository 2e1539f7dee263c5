package com.galrero.fenrira.trade;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertOrderDialog;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.customui.PbQQAlertDialog;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.stockdetail.option.QQHqUtils;
import com.galrero.fenrira.trade.fingerprint.PbUiFingerPrintController;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeDataStusBar;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOptionTradeViewPager;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.fragment.PbQQTradeBaseFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionFragmentBridgeInter;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 期权交易下单
 */

public class PbQQNewTradeOrderFragment extends PbBaseFragment implements
		View.OnClickListener, View.OnTouchListener,
		ProfitCheckManager.AfterCheck, PbAutoRefreshHqWithNetworkInter,
		PbOnThemeChangedListener, ReferenceHandlerInterface,
		PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge {

	private static final int DEFAULT_ORDER_FLAG = 1;

	public ArrayList<Integer> mKJFSRequestCodeArray;
	public ArrayList<Integer> mWTRequestCodeArray;
	private PbQQCodePriceKeyBoard priceKeyBoard;
	private PbQqSJPopWindow sjPopWindow;
	public boolean mbFok = false;
	private int mDefaultPriceMode = 2;
	private int defaultOrderCode = 106;
	private String mOrderType;
	private BroadcastReceiver hqReceiver;
	private boolean autoPrice = true;
	private boolean autoQuantity = true;
	private int[] requestCodes;
	private PbCodeInfo currentCodeInfo = null;
	private PbStockRecord stockRecord = null;
	private PbStockRecord currentStockData = null;
	private boolean bdLocked = false;
	private char bdSideFlag;
	private PbAlertOrderDialog alertOrderDialog;
	private int priceModeIndex = -1;
	private boolean adjustPriceEnabled = false;
	private String generalCodeString;
	private PbOptionTradeDataStusBar dataStatusBar;
	private int defaultPageId;
	private int accountIndex;
	private String hqPushType = "2";
	private int drwtRequestId;
	private PbOptionTradeViewPager tradeViewPager;
	private View addPriceView;
	private CheckBox autoConfirmCheck;
	private EditText priceEdit;
	private EditText volumeEdit;
	private View orderPanel;
	private View buyPanel;
	private View bdViewM;
	private View bdViewN;
	private View bdViewO;
	private View bdViewP;
	private View bdViewQ;
	private View bdViewR;
	private View bdViewS;
	private View bdViewT;
	private View bdViewU;
	private TextView hintText;
	private TextView tipText;
	private TextView unitText;
	private PbAutoScaleTextView contractNameText;
	private TextView contractCodeText;
	private View maskView;
	private TextView mDirectionLabel;
	private TextView contractText;

	@Override
	public void onOriginalMsg(Message msg) {
		// Dispatches trade and quote messages by message code. A null message is ignored. A
		// message with no data bundle is not guarded against.
		if (msg == null)
			return;
		Bundle bundle = msg.getData();
		int moduleId = bundle.getInt("moduleId");
		switch (msg.what) {
		case 1003:
			dissmissProgress();
			break;
		case 1004:
			// The progress indicator is only dismissed for module 90002 replies that the bundle
			// check accepts.
			if (moduleId == 90002 && checkIfNeedDismissProgress(bundle)) {
				dissmissProgressIfShowingHint();
			}
			break;
		case 100000:
			applyContractData((JSONObject) msg.obj, 1);
			break;
		case 100020:
			proc_MSG_OPTION_SELF_CHOOSE(msg.arg1);
			break;
		case 100002:
			fillPositionRecords((JSONObject) msg.obj);
			break;
		case 100001:
			fillOrderRecord((JSONObject) msg.obj);
			break;
		case 1000023:
			showQueryDialog((JSONObject) msg.obj);
			break;
		case 10000011:
			applyContractData((JSONObject) msg.obj, 2);
			break;
		case 10000041:
			applyContractData((JSONObject) msg.obj, 3);
			break;
		case 10000042:
			applyContractData((JSONObject) msg.obj, 7);
			break;
		case 1000024:
			updateSelectedCount(msg.arg1);
			break;
		// Session timeout: the dialog cannot be cancelled, so the user has to confirm, which opens
		// page 802002 to log in again.
		case 504:
			new PbQQAlertDialog(mActivity).builder().setTitle("提示")
					.setMsg("在线时间超时，请重新登录").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("pageId", 802002);
							PbUICommand uiCommand = new PbUICommand(
									802002,
									getHostActivity2(
											PbQQNewTradeOrderFragment.this),
									intent, true);
							PbUIManager.getInstance().execUICommand(uiCommand);
						}
					}).show();
			break;
		// Price-type selection. An empty type falls back to the saved default mode and re-reads
		// the price-adjust setting before applying it.
		case 100010:
			setChaoYiBtn(-1);
			String strSjlx = msg.getData().getString("sjlx");
			if (strSjlx != null && !strSjlx.isEmpty()) {
				setPriceEditContent(strSjlx);
			} else {
				priceModeIndex = PbPreferenceEngine.getInstance()
						.getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
				adjustPriceEnabled = !TextUtils.equals(
						"0",
						PbPreferenceEngine.getInstance()
								.getString("MySettingConfig", "QQ_ADJUST_PRICE", "0"));
				// The saved mode is used directly as an index, so a stored value outside the table
				// would throw.
				setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceModeIndex]);
			}
			updateOrderPriceBtn();
			resetPriceViews();
			delayRefresh(100L);
			break;
		case 100011:
			showCancelOrderDialog(msg.arg1, null, false);
			break;
		case 100013:
		case 100014:
		case 100015:
			procOrderMsg(msg.what, msg.arg1);
			break;
		case 100017:
			refreshTradeItem((JSONObject) msg.obj);
			break;
		case 1000111: {
			Object obj = msg.obj;
			if (obj instanceof JSONObject) {
				showCancelOrderDialog(msg.arg1, (JSONObject) obj, true);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// Cleared so that coming back without a new list selection does not overwrite the quantity
		// the user entered.
		autoQuantity = false;
		super.onPause();
	}

	@Override
	public void onProfitChecking(PbStockRecord stockRecord) {
		showProfitCheckProgress();
	}

	@Override
	public void onRefreshBtnClicked() {
		if (tradeViewPager != null) {
			Fragment fragment = tradeViewPager.getCurrentHandler();
			if (fragment instanceof PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) {
				((PbOptionFragmentBridgeInter.PbOptionOrderAndBaseFragmentBridge) fragment).onRefreshBtnClicked();
			}
		}
	}

	@Override
	public void onResume() {
		PbUiFingerPrintController.getInstance().noticeFingerPrintBinding();
		currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		// When the option was picked from a list, order state is reset for the new contract. The
		// flag is then cleared so the reset happens only once per selection.
		if (PbGlobalData.getInstance().getSelectRecordFormLisyView()) {
			onCurrentOptionChanged();
			autoPrice = true;
			bdLocked = false;
			generalCodeString = "";
			bdSideFlag = 'V';
			cancelListState();
			autoQuantity = true;
			PbGlobalData.getInstance().setSelectRecordFormLisyView(false);
		} else {
			autoQuantity = false;
		}

		// Quotes are refreshed from the local cache. A cache miss keeps the previous records.
		if (currentCodeInfo != null) { // update quotation
			PbStockRecord mCurrentStockRecord = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData(
					mCurrentStockRecord, currentCodeInfo.MarketID,
					currentCodeInfo.ContractID, currentCodeInfo.GroupFlag)) {
				this.stockRecord = mCurrentStockRecord;
			}
		}

		// Also loads the underlying stock's quote, using the option's underlying market and code
		// with group flag -1.
		if (this.stockRecord != null && this.stockRecord.OptionRecord != null) {
			PbStockRecord stockRecord = new PbStockRecord();
			if (this.stockRecord != null
					&& this.stockRecord.OptionRecord != null) {
				if (PbHQDataManager.getInstance()
						.getHQData(stockRecord,
								this.stockRecord.OptionRecord.StockMarket,
								this.stockRecord.OptionRecord.StockCode, -1)) {
					currentStockData = stockRecord;
				}
			}
		}

		// A new receiver is created on every resume. When a name-table change touches the current
		// market and the contract is gone from the table, the selection is cleared. Otherwise the
		// current option is re-applied. Only the first matching market is handled.
		hqReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ArrayList<Integer> changedMarketIDs = intent
						.getIntegerArrayListExtra("HQ_NAME_TABLE_CHANGED_MARKETS");
				if (getCurrentRecord(PbQQNewTradeOrderFragment.this) != null) {
					// The extra is iterated without a null check, so a broadcast that lacks it
					// would throw.
					for (Integer marketID : changedMarketIDs) {
						if (getCurrentRecord(PbQQNewTradeOrderFragment.this).MarketID == marketID.intValue()) {
							if (PbHQDataManager
									.getInstance()
									.getNameTableItem(
											getCurrentRecord(
													PbQQNewTradeOrderFragment.this).MarketID,
											getCurrentRecord(
													PbQQNewTradeOrderFragment.this).ContractID) == null) {
								PbGlobalData.getInstance().setCurrentOption(
										null);
								setSelectedStock(
										PbQQNewTradeOrderFragment.this, null);
								setCodeInfo(PbQQNewTradeOrderFragment.this,
										null);
								setSelectedStock(
										PbQQNewTradeOrderFragment.this, null);
								onCurrentSelectOptionChanged(
										null,
										getNeedResetInput(PbQQNewTradeOrderFragment.this));
							} else {
								onCurrentSelectOptionChanged(
										PbGlobalData.getInstance()
												.getCurrentOption(),
										getNeedResetInput(PbQQNewTradeOrderFragment.this));
							}
							return;
						}
					}
				}
			}
		};
		QQHqUtils.registerNametableChangedBroadcastReceiver(getContext(),
				hqReceiver);
		if (autoPrice) {
			updateOrderStates();
		}
		PbJYDataManager.getInstance().setHandler(mBaseHandler);
		PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
		if (currentUser != null) {
			hqPushType = currentUser.getIncreQueryFlag();
		}
		// The selection is not reapplied while an order confirmation dialog is showing, so the
		// pending order is not altered underneath it.
		if (alertOrderDialog == null || !alertOrderDialog.isShowing()) {
			onCurrentSelectOptionChanged(
					PbGlobalData.getInstance().getCurrentOption(), autoQuantity);
		}
		wtsynflash();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onThemeChanged() {
		initViewColors();
		applyBackgrounds();
	}

	/**
	 * Applies a price chosen from the bid/ask levels. The mode is reset to -1, so the order is
	 * treated as a limit order. Empty values are ignored.
	 */
	public void onWudangPriceChosed(String val) {
		if (TextUtils.isEmpty(val)) {
			return;
		}
		priceModeIndex = -1;
		setChaoYiBtn(-1);
		setPriceEditContent(val);
		updateOrderPriceBtn();
		delayRefresh(100L);
	}

	/**
	 * Stores the request id so the matching order-list reply can be recognized when it comes back.
	 */
	public void requestDRWT() {
		drwtRequestId = PbJYDataManager.getInstance().Request_DRWT(-1,
				accountIndex, defaultPageId);
		PbLog.d("CDLOG", " request drwt");
	}

	@Override
	public void requestHqPush() {
		requestHQPushData();
	}

	/**
	 * Asks for the maximum openable quantity on both sides. Returns with no request when there is
	 * no trade data or the trade login flag is unset.
	 */
	public void requestKMSL(PbStockRecord optionData, char sjType) {
		PbTradeData tradeData = PbJYDataManager.getInstance()
				.getCurrentTradeData();
		if (tradeData == null || !tradeData.mTradeLoginFlag) {
			return;
		}

		String strMarket = PbTradeData.GetTradeMarketFromHQMarket(
				optionData.MarketID, optionData.GroupFlag);
		String strGDZH = tradeData.GetGDZHFromMarket(strMarket, "");
		String strXWH = tradeData.GetXWHFromMarket(strMarket);
		String strBuyFlag = getOrderFlagForSide('0');
		String strSellFlag = getOrderFlagForSide('1');
		// With the lock flag set, the buy-side query is skipped and only the sell side goes out,
		// with nHuanCang = 1.
		int nHuanCang = bdLocked ? 1 : 0;
		if (nHuanCang == 0) {
			requestCodes[6] = PbJYDataManager.getInstance().Request_KMSL(-1,
					accountIndex, defaultPageId, strMarket,
					optionData.ContractID, '0', '0',
					strBuyFlag, strGDZH, strXWH, nHuanCang,
					sjType);
		}

		// Slot 8 always holds the sell-side request. Slot 6 keeps its old id when the buy side is
		// skipped.
		requestCodes[8] = PbJYDataManager.getInstance().Request_KMSL(-1,
				accountIndex, defaultPageId, strMarket, optionData.ContractID,
				'1', '0', strSellFlag, strGDZH, strXWH,
				nHuanCang, sjType);
	}

	/**
	 * Cancels the order whose number matches wtbh, using the order list already cached in the
	 * current trade data.
	 */
	public void requestWTCD(PbTradeLocalRecord record, String wtbh) {
		// Nothing is sent while the trade channel is down. The user only gets a toast.
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray jsonArray = (JSONArray) PbJYDataManager.getInstance()
				.getCurrentTradeData().GetDRWT().get("data");
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonItem = (JSONObject) jsonArray.get(i);
			String wtbh0 = jsonItem.getAsString("65");
			// This runs before the number check, so mStockCode ends up holding the code of the
			// last row scanned, even when no row matches.
			record.mStockCode = jsonItem.getAsString("63");
			if (!wtbh0.equalsIgnoreCase(wtbh)) {
				continue;
			}
			else
			{
				String wtzt = jsonItem.getAsString("156");
				boolean canCD = PbDataTools.isCDStatusEnabled(wtzt);
				// An order whose status does not allow cancelling ends the search with no request
				// sent.
				if (!canCD) {
					return;
				}
			}

			record.mWTBH = jsonItem.getAsString("65");
			record.mWTSHJ = jsonItem.getAsString("160");
			record.mGDZH = record.mGDZH;
			record.mMarketCode = jsonItem.getAsString("54");
			record.mXWH = record.mXWH;

			record.mXDXW = jsonItem.getAsString("162");
			record.mWTZT = jsonItem.getAsString("156");
			record.mWTZTMC = jsonItem.getAsString("157");
			record.mBiaodiCode = jsonItem.getAsString("121");
			record.mBiaodiMC = jsonItem.getAsString("122");
			record.mWTPrice = jsonItem.getAsString("129");
			record.mWTSL = jsonItem.getAsString("130");
			record.mKZZD = jsonItem.getAsString("44");
			requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
					accountIndex, defaultPageId, record.mWTBH,
					record.mWTSHJ, record.mGDZH, record.mMarketCode,
					record.mStockCode, record.mXWH, record.mXDXW,
					record.mKZZD);
			// Only the first matching order is cancelled.
			break;
		}
	}

	/**
	 * Sends an order, split into chunks when the configured split size is positive and smaller
	 * than the order quantity. bOnlyPC picks which request-code list or slot records the ids.
	 */
	public void requestWTWithFlag(PbTradeLocalRecord record, boolean bOnlyPC) {
		if (record == null) {
			return;
		}
		int nCDSL = PbOptionTradeUtils.getCdNum(getCdType());
		int nWTSL = PbSTD.StringToInt(record.mWTSL);

		// 判断是否需要拆单
		if (nCDSL > 0 && nCDSL < nWTSL) {
			if (bOnlyPC) {
				if (mWTRequestCodeArray == null) {
					mWTRequestCodeArray = new ArrayList<Integer>();
				}
				// The list is cleared first so it only holds ids from this submission.
				mWTRequestCodeArray.clear();
				submitCdRequests(mWTRequestCodeArray, nWTSL ,nCDSL, record);
			} else {
				if (mKJFSRequestCodeArray == null) {
					mKJFSRequestCodeArray = new ArrayList<Integer>();
				}
				mKJFSRequestCodeArray.clear();
				submitCdRequests(mKJFSRequestCodeArray, nWTSL , nCDSL, record);
			}

			// Progress is sized by whole chunks. For example, quantity 25 with split size 10 gives
			// 2, even if a remainder chunk is sent.
			int size = nWTSL / nCDSL;
			showProgress(size, false);
		} else {
			if (bOnlyPC) {
				requestCodes[10] = PbJYDataManager.getInstance().Request_WT(-1,
						accountIndex, defaultPageId, record.mMarketCode,
						record.mStockCode, record.mMMLB, record.mKPBZ,
						record.mWTSL, record.mWTPrice, record.mGDZH,
						record.mXWH, record.mBDFlag, record.mSJType, "1");
			} else {
				requestCodes[11] = PbJYDataManager.getInstance().Request_WT(-1,
						accountIndex, defaultPageId, record.mMarketCode,
						record.mStockCode, record.mMMLB, record.mKPBZ,
						record.mWTSL, record.mWTPrice, record.mGDZH,
						record.mXWH, record.mBDFlag, record.mSJType, "1");
			}

			// A size of 0 marks a single order with no chunk count.
			showProgress(0,false);
		}
	}

	public void selfUpdate() {
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
			Toast.makeText(getActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}
		wtsynflash();
		onRefreshBtnClicked();
	}

	/**
	 * Runs only while the lock flag is set. It re-enables the lock controls, unchecks auto
	 * confirm, restores order code 106 and clears the flag.
	 */
	public void setInitBDStatus() {
		if (bdLocked) {
			defaultOrderCode = 106;
			bdViewM.setEnabled(true);
			bdViewP.setEnabled(true);
			bdViewO.setEnabled(true);
			bdViewN.setEnabled(true);

			autoConfirmCheck.setChecked(false);

			bdViewQ.setEnabled(true);
			bdViewR.setEnabled(true);
			bdViewS.setEnabled(true);
			bdViewT.setEnabled(true);
			bdViewU.setEnabled(true);
			bdLocked = false;
		}
	}

	/**
	 * Loads the saved defaults for price mode, price adjustment, step size and quantity. Each key
	 * falls back to its own default (0, "0", 1, 1) when absent.
	 */
	public void setInitPriceAndVolume() {
		priceModeIndex = PbPreferenceEngine.getInstance()
				.getInt("MySettingConfig", "DefaultOrderMode_QQ", 0);
		adjustPriceEnabled = !TextUtils.equals(
				"0",
				PbPreferenceEngine.getInstance()
						.getString("MySettingConfig", "QQ_ADJUST_PRICE", "0"));
		mDirectionLabel.setText(String.valueOf(PbPreferenceEngine.getInstance()
				.getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1)));
		contractText.setText(String.valueOf(PbPreferenceEngine.getInstance()
				.getInt("MySettingConfig", "DefaultOrderCount_AddNum_QQ", 1)));
		// The saved mode is used as a direct index into sKjbjTypesSH, so it has to be within that
		// array's bounds.
		setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[priceModeIndex]);
		updateOrderPriceBtn();

		int priceOrderCount = PbPreferenceEngine.getInstance()
				.getInt("MySettingConfig", "DefaultOrderCount_QQ", 1);
		volumeEdit.setText(String.valueOf(priceOrderCount));
	}

	@Override
	public void setNoResultHintView(int visiable, PbQQTradeBaseFragment checkObj) {
		if (dataStatusBar != null) {
			if (visiable == View.VISIBLE) {
				// A "no result" hint is shown only when it comes from the page currently visible,
				// while hiding is accepted from any page.
				if (checkObj == tradeViewPager.getCurrentHandler()) {
					dataStatusBar.setVisibility(visiable);
					dataStatusBar.setNoResultHintView(visiable);
				}
			} else {
				dataStatusBar.setVisibility(visiable);
				dataStatusBar.setNoResultHintView(visiable);
			}
		}
	}

	/**
	 * Markets 1021 and 1091 use the SZ price-type table, and all others use SH. With no stock
	 * record, the previous mode is kept.
	 */
	public void setPriceEditContent(String priceStr) {
		if (stockRecord != null) {
			if (stockRecord.MarketID != 1021
					&& stockRecord.MarketID != 1091) {
				mDefaultPriceMode = 2;
			}
			else {
				mDefaultPriceMode = 3;
			}
		}
		int nPos = -1;
		if (mDefaultPriceMode == 3) {
			nPos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, priceStr);
			// Text that is not a listed price type, such as a typed number, gives index -1 and is
			// treated as a limit price.
			if (priceStr.isEmpty() || nPos < 0) {
				priceModeIndex = -1;
			} else {
				priceModeIndex = PbQqSJPopWindow.sKjbjModeSZ[nPos];
			}
		}
		else {
			nPos = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSH, priceStr);
			if (priceStr.isEmpty() || nPos < 0) {
				priceModeIndex = -1;
			} else {
				priceModeIndex = PbQqSJPopWindow.sKjbjModeSH[nPos];
			}
		}
		// A known mode is always shown with its SH-table label, whichever market table matched it.
		if (-1 < priceModeIndex
				&& priceModeIndex < PbQqSJPopWindow.sKjbjTypesSH.length) {
			priceStr = PbQqSJPopWindow.sKjbjTypesSH[priceModeIndex];
		}

		priceEdit.setText(priceStr);
		// Modes -1 to 2 are limit orders and keep FOK and the price controls enabled. Any higher
		// mode is a market order, so FOK is cleared and the price controls are disabled.
		switch (priceModeIndex) {
		case -1:
		case 0:
		case 1:
		case 2:
			mOrderType = mActivity.getResources().getString(
					R.string.IDS_QQ_XianzJia);
			if (sjPopWindow != null) {
				sjPopWindow.setCurrentSelected(0);
				if (sjPopWindow.isShowing()) {
					sjPopWindow.dismiss();
				}
			}
			if (priceKeyBoard != null) {
				priceKeyBoard.setFoKEnabled(true);
			}
			buyPanel.setEnabled(true);
			addPriceView.setEnabled(true);
			break;
		default:
			mOrderType = mActivity.getResources().getString(
					R.string.IDS_QQ_ShiJia);
			mbFok = false;
			setFokVisible(false);
			if (priceKeyBoard != null) {
				priceKeyBoard.setFoKEnabled(false);
			}
			buyPanel.setEnabled(false);
			addPriceView.setEnabled(false);
			break;
		}
	}

	@Override
	public void setProgressBar(int visiable) {
		if (dataStatusBar != null) {
			dataStatusBar.setVisibility(visiable);
		}
	}
}
