/*
 * Runs an order screen on which the user picks a contract, enters a price and an amount through
 * pop-up keyboards, and sets stop-loss and take-profit price differences before a buy-open or
 * sell-open order. Keyboard taps and the +/- buttons edit the two text fields and the price-mode
 * state held in the shared TradeZSOrderManager (mSellWTPriceMode, mbIsChaoYiUse, mbFok, mbFak).
 * That manager also holds the quote, the search lists and the request codes. requestWTClick
 * validates the input and then sends the order, either directly or from a confirmation dialog.
 * onDataAllReturn collects each returned order number, and requestYunZSKC then issues one
 * follow-up request per number and reports one combined result. Push and quote callbacks refresh
 * the fund view, the quote view and the mKMSL quantities, which are re-requested on a short Timer
 * after price or position changes.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.tradelog.PbLogWriter;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeZSOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeZSOrderViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeViewLog;
import com.galrero.fenrira.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.melvador.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Listens for clicks on the four outer +/- buttons and the buy/sell button, which initView wires
 * to this fragment; all keyboard keys go to itemsOnClick instead.
 */
public class PbTradeZSOrderFragment extends PbTradeBaseFragment<PbTradeZSOrderViewHolder> implements View.OnClickListener {

    public static final String TAG = "PbTradeZSOrderFragment";

	/**
	 * Number of requestYunZSKC callbacks received in the current batch; requestYunZSKC zeroes it
	 * before sending, and the batch ends when it equals the number of order numbers sent.
	 */
	public int responseBackCount = 0;

	/**
	 * Stays true until the first failing callback of the current batch, then stays false until the
	 * next batch resets it.
	 */
	private boolean zsAllSuccess = true;

	/**
	 * Error text from the first failing callback of a batch; later failures do not overwrite it
	 * because the capture is guarded by zsAllSuccess.
	 */
	private String zsFirstError = null;

	private WeakReference<Context> activityWeakReference;

	/**
	 * Created in onCreate and passed into the view holder by getViewHolder, so it must exist
	 * before any view holder is built.
	 */
	private TradeZSOrderManager mTradeZSOrderMgr;
	
	/**
	 * Set true at the end of initView and passed to every updateHQView call.
	 */
	private boolean mIsViewReady = false;
	/**
	 * True once onResume has finished; initView clears it, and onStop clears it only while the app
	 * is still in the foreground. updateAllView reads it to choose the flag for updateHQView.
	 */
	private boolean mIsFirstOnResumed = false;

	/**
	 * At most one pending request timer, because startRequestKMSLTimer cancels the previous one
	 * before scheduling a new one.
	 */
	private Timer mTimerRequestKMSL = null;

	/**
	 * Loading dialog shown while an order is in flight; dissmissProgress nulls it only when it was
	 * showing.
	 */
	private Dialog mProgress;

	/**
	 * Order-reply timeout timer; resetWTTimer replaces it on each restart and cleanTimer cancels
	 * it on destroy.
	 */
	public Timer mWTtimer = null;

	/**
	 * Market-price list for the current contract, replaced by initShiJiaList each time the price
	 * field is touched.
	 */
	private ArrayList<String> mArrayMarket;

	/**
	 * Created once in initCodeKeyBoard and reused; most keyboard callbacks below assume it exists.
	 */
	private PbTradeOrderCodePriceKeyBoard mPriceKeyboad;

	/**
	 * Built lazily on the first touch of the amount field, so it stays null until then;
	 * resetKeyBoard checks for that.
	 */
	private PbTradeOrderCountKeyBoard mAmountKeyboad;

	/**
	 * Filters the manager's search lists as the contract name is typed; OptionTextWatcher drives
	 * the filtering.
	 */
	private PbQhContactNameSearchAdapter pbQhContactNameSearchAdapter;

	private int mKeyZmMeasureHeight;

	/**
	 * Loaded from the Is_JYHB_FDTS_Set_QH preference in initSettingConstants, defaulting to true.
	 */
	public boolean float_tips = true;

    /*********************************************************************************************
     *  override methods
     *********************************************************************************************/

	@Override
	public int getOwner() {
		// Owner, receiver and pager id all return the same page constant; owner and receiver are
		// also handed to the manager in onCreate.
		return PbUIPageDef.PBPAGE_ID_TRADE_ZS_ORDER;
	}

	@Override
	public int getReceiver() {
		return PbUIPageDef.PBPAGE_ID_TRADE_ZS_ORDER;
	}

	@Override
	public int getPagerId() {
		return PbUIPageDef.PBPAGE_ID_TRADE_ZS_ORDER;
	}

	@Override
	public PbTradeZSOrderViewHolder getViewHolder() {
		// Builds a fresh holder around the manager each call, so mTradeZSOrderMgr must already be
		// set by onCreate.
		return new PbTradeZSOrderViewHolder((PbBaseActivity) getActivity(), mTradeZSOrderMgr);
	}

	@Override
	public View initView() {
		View view = super.initView();

		PbLog.d("PbQuickTrade", " init view in PbTradeZSOrderFragment");

		// Gives the contract-name field focus at start so the user can type a search straight
		// away.
		viewHolder.getContractName().setFocusable(true);//可获得焦点
		viewHolder.getContractName().setFocusableInTouchMode(true);//可聚焦触摸
		viewHolder.getContractName().requestFocus();//请求获得焦点

		// This watcher filters search results and drops the selected contract when its name is
		// edited by hand.
		viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));

		// The third lambda argument is the clicked row position, which processSearchResult uses to
		// index the search results.
		viewHolder.getSearchResultList().setOnItemClickListener((ArgP, ArgO, Argl, Argid) -> processSearchResult(Argl));

		// Creates mPriceKeyboad, which setInitPriceAndVolume below needs, so this call must come
		// first.
		initCodeKeyBoard();

		viewHolder.delayedInit();

		viewHolder.getAddAmountBtn().setOnClickListener(this);
		viewHolder.getReduceAmountBtn().setOnClickListener(this);
		viewHolder.getAddPriceBtn().setOnClickListener(this);
		viewHolder.getReducePriceBtn().setOnClickListener(this);

		// Both +/- pairs stay disabled until a digit is typed on a keyboard; itemsOnClick enables
		// them again.
		viewHolder.setPriceAddAndMinusBtnEnable(false);
		viewHolder.setAmountAddAndMinusBtnEnable(false);

		//可开数量初始化为0
		viewHolder.initKMSLAmount();
		// Shows the current mKMSL values right after the displayed amount is reset.
		viewHolder.updateKMSLView(mTradeZSOrderMgr.mKMSL);

		//设置委托面板
		viewHolder.setInitPriceAndVolume(mPriceKeyboad);

		//设置按钮背景色
		viewHolder.setBuySellOpenBtn();
		viewHolder.getBuySellBtn().setOnClickListener(this);

		viewHolder.setContractNameOnTouchListener(this, mActivity);

		// The search lists must exist before the adapter below is built, because the adapter
		// receives these list objects.
		mTradeZSOrderMgr.initSearchStockList();

		viewHolder.initZJConfigData();

		// The adapter works directly on the manager's list objects, so later changes to those
		// lists show up in the filtered results.
		pbQhContactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity, mTradeZSOrderMgr.mSearchResultList, mTradeZSOrderMgr.mSearchStockList, mBaseHandler);
		viewHolder.getSearchResultList().setAdapter(pbQhContactNameSearchAdapter);
		viewHolder.setupContractNameHeight();
		// Adds the stop-loss/take-profit watchers after the caret watchers that initCodeKeyBoard
		// registered on the same fields.
		setupGainLossTip();
		// Marks the view ready only after every listener and adapter is in place.
		mIsViewReady = true;
		mIsFirstOnResumed = false;
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityWeakReference = new WeakReference<Context>(mActivity);
		// The manager sends requests using this page's owner and receiver ids on the fragment's
		// worker thread.
		mTradeZSOrderMgr = new TradeZSOrderManager(getOwner(), getReceiver(), getWorkerThread());
		// The cast requires mBaseHandler to be a TradeDetailHandler; the manager reports back
		// through it.
		mTradeZSOrderMgr.setHandler((TradeDetailHandler) mBaseHandler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the stock-search result is handled here; with RESULT_OK the chosen item is applied
		// like an automatic match, and any other request code goes to the base class.
		if(requestCode == PbStockSearchActivity.STOCK_SEARCH_REQUEST){
			if(resultCode == Activity.RESULT_OK){
				PbStockSearchDataItem searchitem = (PbStockSearchDataItem) data.getSerializableExtra(
						PbStockSearchActivity.SEARCH_RESULT_ITEM);
				procAutoSetSearchResult(searchitem);
			}
		}
		else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Measures the popup content with two zero specs, which Android reads as UNSPECIFIED, so the
	 * result is the content's natural height.
	 */
	private int getPopupWindowHeight(PopupWindow popup) {
		View view = popup.getContentView();
		view.measure(0, 0);
		return view.getMeasuredHeight();
	}

	/**
	 * Single failure dialog reused by showConfirmDlg so that repeated errors update one dialog
	 * instead of stacking.
	 */
	private PbAlertDialog mPbAlertDialog = null;
	/**
	 * Order confirmation dialog, kept and reused across requestWTClick calls.
	 */
	private PbAlertDialog mWTConfirmDialog;
	/**
	 * Cleared by updateAllData on each resume.
	 */
	public boolean bStartFastSearch = false;
	/**
	 * Gate used by refreshKMSLAmount: while true, further refresh calls are dropped until
	 * recoverKMSLRequest clears it.
	 */
	private boolean bNeedDelayReqCanOpenNum = false;

	@Override
	public void onClick(View v) {
		// Every button handled here does nothing until a quote (mOptionData) is loaded.
		if (v == viewHolder.getReducePriceBtn()) {
			if (mTradeZSOrderMgr.mOptionData == null) {
				return;
			}

			// In typed-price mode (mode -1 without ChaoYi) the step starts from the text in the
			// field; in any other mode it starts from the price the holder works out for that
			// mode, and an empty result stops with a toast.
			String price;
			// 当前使用的现价、对手价、最新价或指定价模式
			if (mTradeZSOrderMgr.mSellWTPriceMode == -1 && !mTradeZSOrderMgr.mbIsChaoYiUse) {
				// 用户选择的是在键盘的文本框中输入的内容
				price = viewHolder.getTradePrice().getText().toString();
			} else {
				// 用户选择的是现价、对手价、最新价或指定价模式
				price = viewHolder.getPriceEditContent('0', false);
				if (price.isEmpty()) {
					Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// The reduce button passes false as the direction flag and the add button passes true,
			// both with the contract's minimum step and decimal length.
			String tempStr = PbViewTools.getPriceByStep(price, mTradeZSOrderMgr.mMinPriceStep, false, mTradeZSOrderMgr.mPriceDotLen);
			viewHolder.getTradePrice().setText(tempStr);

			// After any step the price counts as typed, so the mode returns to -1;
			// setChaoYiBtn(-1) also clears mbIsChaoYiUse and disables the ChaoYi key.
			mTradeZSOrderMgr.mSellWTPriceMode = -1;
			setChaoYiBtn(-1);
			// Throttled by refreshKMSLAmount, so quick repeated taps send one request at most.
			refreshKMSLAmount();	/*价格变化时同步刷新可开数量*/
		} else if (v == viewHolder.getAddPriceBtn()) {
			if (mTradeZSOrderMgr.mOptionData == null) {
				return;
			}

			String price;
			// 当前使用的现价、对手价、最新价或指定价模式
			if (mTradeZSOrderMgr.mSellWTPriceMode == -1 && !mTradeZSOrderMgr.mbIsChaoYiUse) {
				// 用户选择的是在键盘的文本框中输入的内容
				price = viewHolder.getTradePrice().getText().toString();
			} else {
				// 用户选择的是现价、对手价、最新价或指定价模式
				price = viewHolder.getPriceEditContent('1', true);
				if (price.isEmpty()) {
					Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			String tempStr = PbViewTools.getPriceByStep(price, mTradeZSOrderMgr.mMinPriceStep, true, mTradeZSOrderMgr.mPriceDotLen);
			viewHolder.getTradePrice().setText(tempStr);

			mTradeZSOrderMgr.mSellWTPriceMode = -1;
			setChaoYiBtn(-1);
			refreshKMSLAmount();	/*价格变化时同步刷新可开数量*/
		} else if (v == viewHolder.getReduceAmountBtn()) {
			if (mTradeZSOrderMgr.mOptionData == null) {
				return;
			}

			// An empty field counts as 0, so the step starts from zero.
			String Amount = viewHolder.getTradeAmount().getText().toString();
			if (Amount == null || Amount.isEmpty()) {
				Amount = "0";
			}
			if (Amount.length() > 0) {
				int sl;
				try {
					// A decimal text falls back to the double parse and is truncated; for example
					// "12.7" becomes 12.
					sl = Integer.parseInt(Amount);
				} catch (Exception e) {
					sl = (int) Double.parseDouble(Amount);
				}

				// A negative amount is reset to 0; otherwise one step is subtracted and the result
				// is clamped at zero, so 3 with a step of 5 gives 0.
				if (sl < 0) {
					viewHolder.getTradeAmount().setText("0");
				} else {
					sl -= mTradeZSOrderMgr.mAmountChangeNum;
					if (sl < 0) {
						sl = 0;
					}

					viewHolder.getTradeAmount().setText(String.valueOf(sl));
				}
			}
		} else if (v == viewHolder.getAddAmountBtn()) {
			if (mTradeZSOrderMgr.mOptionData == null) {
				return;
			}

			String Amount = viewHolder.getTradeAmount().getText().toString();
			if (Amount == null || Amount.isEmpty()) {
				Amount = "0";
			}

			if (Amount.length() > 0) {
				int sl;
				try {
					sl = Integer.parseInt(Amount);
				} catch (Exception e) {
					sl = (int) Double.parseDouble(Amount);
				}

				// Adding has no upper limit; for example 10 with a step of 1 gives 11.
				sl += mTradeZSOrderMgr.mAmountChangeNum;
				viewHolder.getTradeAmount().setText(String.valueOf(sl));
			}
		} else if (v == viewHolder.getBuySellBtn()) {
			if (mTradeZSOrderMgr.mOptionData == null) {
				return;
			}

			// Tag 100 marks the order as buy-open and tag 101 as sell-open in requestWTClick; the
			// choice depends only on whether m2Key3CheckModule is 0.
			if (mTradeZSOrderMgr.m2Key3CheckModule == 0) {
				requestWTClick(100);
			} else {
				requestWTClick(101);
			}
		}
	}

	private void initCodeKeyBoard() {
		final EditText tradePrice = viewHolder.getTradePrice();
		// Keeps the caret at the end after every change, including programmatic setText calls from
		// the keyboards.
		viewHolder.getTradePrice().addTextChangedListener(new TradeTextWatcher(viewHolder.getTradePrice(), null));
		//横屏代码键盘
		if (null == mPriceKeyboad) {
			mPriceKeyboad = new PbTradeOrderCodePriceKeyBoard(mActivity, true, itemsOnClick, viewHolder.getTradePrice(), true, mArrayMarket);
		}
		// Closing the price keyboard clears the throttle before refreshing, so every close sends a
		// fresh request even inside the 5-second window.
		mPriceKeyboad.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				recoverKMSLRequest();
				refreshKMSLAmount();
			}
		});
		// Rows of the market-price list inside the keyboard are handled by clickListener.
		mPriceKeyboad.setSJListViewItemClick(clickListener);

		// Returning true with no quote swallows the touch, so the field cannot be edited before a
		// contract is loaded.
		viewHolder.getTradePrice().setOnTouchListener((view, event) -> {
			if (mTradeZSOrderMgr.mOptionData == null) {
				return true;
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				// TYPE_NULL together with hiding the soft input keeps the system keyboard away so
				// that only the custom popup edits the field.
				tradePrice.setInputType(InputType.TYPE_NULL);
				tradePrice.setHorizontallyScrolling(false);
				tradePrice.setMaxLines(5);
				PbTradeDetailUtils.hideSoftInputMethod(tradePrice, mActivity);
				mPriceKeyboad.ResetKeyboard(tradePrice);

				// Reloads the market-price list for the current contract on every touch, so it
				// follows contract changes.
				initShiJiaList(mTradeZSOrderMgr.mOptionData.MarketID, mTradeZSOrderMgr.getTradeMarketCode());

				mPriceKeyboad.upateKeyboardView();

				// FOK/FAK keys are enabled for modes -1 through 4 and disabled for any other mode.
				switch (mTradeZSOrderMgr.mSellWTPriceMode){
					case -1:
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
						mPriceKeyboad.setFOKFAKEnabled(true);
						break;
					default:
						mPriceKeyboad.setFOKFAKEnabled(false);
						break;
				}

				// setChaoYiBtn always clears mbIsChaoYiUse, so the flag is saved and restored
				// around the call; the ChaoYi key is enabled only if ChaoYi is not already in use.
				if (mTradeZSOrderMgr.mSellWTPriceMode >= 0 && mTradeZSOrderMgr.mSellWTPriceMode <= 2) {
					boolean tmpChaoyi = mTradeZSOrderMgr.mbIsChaoYiUse;
					setChaoYiBtn(mTradeZSOrderMgr.mSellWTPriceMode);
					mTradeZSOrderMgr.mbIsChaoYiUse = tmpChaoyi;
					if (tmpChaoyi) {
						if (mPriceKeyboad != null) {
							mPriceKeyboad.setChaoYiEnable(false);
						}
					} else {
						if (mPriceKeyboad != null) {
							mPriceKeyboad.setChaoYiEnable(true);
						}
					}
				}
				mPriceKeyboad.setOutsideTouchable(true);
				mPriceKeyboad.setFocusable(false);
				// Both keyboards pop up at the bottom centre of the rl_zskc_parent view.
				mPriceKeyboad.showAtLocation((View) ((PbTradeZSOrderViewHolder) viewHolder).findViewById(R.id.rl_zskc_parent), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
			}
			// Returning false lets the normal touch handling of the field continue after the popup
			// is shown.
			return false;
		});

		final EditText tradeAmount = viewHolder.getTradeAmount();
		tradeAmount.addTextChangedListener(new TradeTextWatcher(tradeAmount, null));
		tradeAmount.setOnTouchListener((view, event) -> {
			if (mTradeZSOrderMgr.mOptionData == null) {
				return true;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				tradeAmount.setInputType(InputType.TYPE_NULL);
				PbTradeDetailUtils.hideSoftInputMethod(tradeAmount, mActivity);

				if (mAmountKeyboad == null) {
					//横屏下委托数量键盘
					mAmountKeyboad = new PbTradeOrderCountKeyBoard("8", mActivity, itemsOnClick, tradeAmount);
				} else {
					mAmountKeyboad.ResetKeyboard(tradeAmount, viewHolder.getCountKeyboardAssetsModeEnable());
				}
				mAmountKeyboad.setOutsideTouchable(true);
				mAmountKeyboad.setFocusable(false);
				mAmountKeyboad.showAtLocation((View) ((PbTradeZSOrderViewHolder) viewHolder).findViewById(R.id.rl_zskc_parent), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
				// With this flag set, the next digit replaces the current amount instead of being
				// appended to it.
				mTradeZSOrderMgr.mbInitInputAmount = true;
			}
			return false;
		});
	}

	/**
	 * 刷新按钮变色
	 * @param nWTPriceMode
	 */
	private void setChaoYiBtn(int nWTPriceMode) {
		// Modes 0 to 2 enable the ChaoYi key and every other mode disables it; in all cases the
		// ChaoYi flag is cleared. For example, setChaoYiBtn(1) leaves mode 1, the key enabled and
		// the flag false.
		mTradeZSOrderMgr.mSellWTPriceMode = nWTPriceMode;
		if (nWTPriceMode > -1 && nWTPriceMode < 3) {
			if (mPriceKeyboad != null){
				mPriceKeyboad.setChaoYiEnable(true);
			}
		} else {
			if (mPriceKeyboad != null){
				mPriceKeyboad.setChaoYiEnable(false);
			}
		}

		mTradeZSOrderMgr.mbIsChaoYiUse = false;
	}

	/**
	 * 键盘界面点击事件
	 */
	public View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String Amount;
			int origiLen;
			// A digit replaces the price when the field is empty or a non-typed mode is active,
			// and otherwise is appended. With "35" in typed mode, pressing 7 gives "357"; in mode
			// 0, pressing 7 gives "7".
			if (v.getId() == R.id.btn_price_1 || v.getId() == R.id.btn_price_2 || v.getId() == R.id.btn_price_3
					|| v.getId() == R.id.btn_price_4 || v.getId() == R.id.btn_price_5 || v.getId() == R.id.btn_price_6
					|| v.getId() == R.id.btn_price_7 || v.getId() == R.id.btn_price_8 || v.getId() == R.id.btn_price_9
					|| v.getId() == R.id.btn_price_0) {
				Amount = ((TextView) v).getText().toString();

				if (viewHolder.getTradePrice().getText().length() == 0
						|| mTradeZSOrderMgr.mSellWTPriceMode != -1 || mTradeZSOrderMgr.mbIsChaoYiUse) {
					viewHolder.getTradePrice().setText(Amount);
				} else {
					if (Amount != null) {
						Amount = viewHolder.getTradePrice().getText().toString() + Amount;
						viewHolder.getTradePrice().setText(Amount);
					}
				}

				// Typing always switches to typed-price mode; the assignment after it repeats what
				// setChaoYiBtn(-1) has already set.
				setChaoYiBtn(-1);
				mTradeZSOrderMgr.mSellWTPriceMode = -1;

				if (mPriceKeyboad != null) {
					mPriceKeyboad.setFOKFAKEnabled(true);
					// Clears the market-price list selection, since the price is now typed.
					mPriceKeyboad.setSJListAdapterSelectIndex(-1);
				}

				viewHolder.setPriceAddAndMinusBtnEnable(true);
			} else if (v.getId() == R.id.btn_count_1 || v.getId() == R.id.btn_count_2 || v.getId() == R.id.btn_count_3
					|| v.getId() == R.id.btn_count_4 || v.getId() == R.id.btn_count_5 || v.getId() == R.id.btn_count_6
					|| v.getId() == R.id.btn_count_7 || v.getId() == R.id.btn_count_8 || v.getId() == R.id.btn_count_9
					|| v.getId() == R.id.btn_count_0 || v.getId() == R.id.btn_count_00) {
				Amount = ((TextView) v).getText().toString();

				String tAmount = viewHolder.getTradeAmount().getText().toString();
				// 首次输入或当前数量为0时重新开始输入
				if (mTradeZSOrderMgr.mbInitInputAmount || PbSTD.StringToInt(tAmount) == 0) {
					mTradeZSOrderMgr.mbInitInputAmount = false;
					tAmount = "";
				}
				tAmount += Amount;
				viewHolder.getTradeAmount().setText(tAmount);

				viewHolder.setAmountAddAndMinusBtnEnable(true);
			} else if (v.getId() == R.id.btn_price_point) {
				Amount = ((TextView) v).getText().toString();

				if (viewHolder.getTradePrice().getText().length() == 0
						|| mTradeZSOrderMgr.mSellWTPriceMode != -1 || mTradeZSOrderMgr.mbIsChaoYiUse) {
					viewHolder.getTradePrice().setText(Amount);
				} else {
					if (Amount != null) {
						Amount = viewHolder.getTradePrice().getText().toString() + Amount;
						viewHolder.getTradePrice().setText(Amount);
					}
				}

				setChaoYiBtn(-1);
				mTradeZSOrderMgr.mSellWTPriceMode = -1;
			} else if (v.getId() == R.id.btn_price_del) {
				// In typed mode delete removes the last character; in any other mode it clears the
				// whole field, because the shown price came from a mode rather than from typing.
				if (mTradeZSOrderMgr.mSellWTPriceMode == -1 && !mTradeZSOrderMgr.mbIsChaoYiUse) {
					if (viewHolder.getTradePrice().getText().length() > 0) {
						Amount = viewHolder.getTradePrice().getText().toString();

						origiLen = Amount.length();

						Amount = Amount.substring(0, origiLen - 1);
						viewHolder.getTradePrice().setText(Amount);
					}
				} else {
					viewHolder.getTradePrice().setText("");
				}

				setChaoYiBtn(-1);
				mTradeZSOrderMgr.mSellWTPriceMode = -1;
			} else if (v.getId() == R.id.btn_count_del) {
				// After a delete, later digits append instead of replacing the amount.
				mTradeZSOrderMgr.mbInitInputAmount = false;

				if (viewHolder.getTradeAmount().getText().length() > 0) {
					Amount = viewHolder.getTradeAmount().getText().toString();

					origiLen = Amount.length();

					Amount = Amount.substring(0, origiLen - 1);
					viewHolder.getTradeAmount().setText(Amount);
				}
			} else if (v.getId() == R.id.btn_price_wc) {
				// Dismissing fires the price keyboard's dismiss listener, which sends a fresh
				// request.
				mPriceKeyboad.dismiss();
			} else if (v.getId() == R.id.btn_count_wc) {
				mTradeZSOrderMgr.mbInitInputAmount = false;
				mAmountKeyboad.dismiss();
			} else if (v.getId() == R.id.btn_count_first || v.getId() == R.id.btn_count_second
					|| v.getId() == R.id.btn_count_third || v.getId() == R.id.btn_count_fourth) {
				mTradeZSOrderMgr.mbInitInputAmount = false;
				Amount = mAmountKeyboad.getKeyboardOrderCount(v.getId(), mTradeZSOrderMgr.mKMSL) + "";
				viewHolder.getTradeAmount().setText(Amount);
			} else if (v.getId() == R.id.btn_price_duishoujia) {
				// Price-mode keys set modes 0, 1 and 2 and apply the matching entry of
				// sKjbjTypesSH; setChaoYiBtn runs first, so ChaoYi is enabled but not in use.
				setChaoYiBtn(0);
				mTradeZSOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[0], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
			} else if (v.getId() == R.id.btn_price_zuixinjia) {
				setChaoYiBtn(1);
				mTradeZSOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[1], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
			} else if (v.getId() == R.id.btn_price_guadanjia) {
				setChaoYiBtn(2);
				mTradeZSOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[2], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
			} else if (v.getId() == R.id.btn_price_chaojia) {
				// ChaoYi acts only while its key is enabled; it turns the flag on and re-applies
				// the entry for the current mode.
				if (mPriceKeyboad.getChaoYiEnable()) {
					if (!mTradeZSOrderMgr.mbIsChaoYiUse) {
						mTradeZSOrderMgr.mbIsChaoYiUse = true;
					}
					Amount = PbQqSJPopWindow.sKjbjTypesSH[mTradeZSOrderMgr.mSellWTPriceMode];
					mTradeZSOrderMgr.setPriceEditContent(Amount, viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
				}
			} else if (v.getId() == R.id.pb_key_fok) {
				// FOK and FAK are mutually exclusive toggles. With FAK on, pressing FOK turns FOK
				// on and FAK off; pressing FOK again leaves both off.
				if (mTradeZSOrderMgr.mbFok == true) {
					mTradeZSOrderMgr.mbFok = false;
				} else {
					mTradeZSOrderMgr.mbFok = true;
					mTradeZSOrderMgr.mbFak = false;
					viewHolder.showFAK(mTradeZSOrderMgr.mbFak, mPriceKeyboad);
				}
				viewHolder.showFOK(mTradeZSOrderMgr.mbFok, mPriceKeyboad);
			} else if (v.getId() == R.id.pb_key_fak) {
				if (mTradeZSOrderMgr.mbFak == true) {
					mTradeZSOrderMgr.mbFak = false;
				} else {
					mTradeZSOrderMgr.mbFak = true;
					mTradeZSOrderMgr.mbFok = false;
					viewHolder.showFOK(mTradeZSOrderMgr.mbFok, mPriceKeyboad);
				}

				viewHolder.showFAK(mTradeZSOrderMgr.mbFak, mPriceKeyboad);
			} else if (v.getId() == R.id.pb_price_next_setting) {
				mPriceKeyboad.dismiss();
			} else if (v.getId() == R.id.pb_next_setting) {
				mTradeZSOrderMgr.mbInitInputAmount = false;
				mAmountKeyboad.dismiss();
			} else if (v.getId() == R.id.btn_count_jia) {
				// Unlike the outer add button, an empty field is left unchanged here instead of
				// being treated as 0.
				mTradeZSOrderMgr.mbInitInputAmount = false;
				if (mTradeZSOrderMgr.mOptionData == null) {
					return;
				}

				Amount = viewHolder.getTradeAmount().getText().toString();
				if (Amount.length() > 0) {
					int sl;
					try {
						sl = Integer.parseInt(Amount);
					} catch (Exception e) {
						sl = (int) Double.parseDouble(Amount);
					}
					sl += mTradeZSOrderMgr.mAmountChangeNum;
					viewHolder.getTradeAmount().setText(String.valueOf(sl));
				}
			} else if (v.getId() == R.id.btn_price_jia) {
				// Same stepping rule as the outer price buttons, but without an immediate refresh;
				// closing the keyboard triggers that refresh later.
				if (mTradeZSOrderMgr.mOptionData == null) {
					return;
				}

				if (mTradeZSOrderMgr.mSellWTPriceMode == -1 && !mTradeZSOrderMgr.mbIsChaoYiUse) {
					Amount = viewHolder.getTradePrice().getText().toString();
				} else {
					Amount = viewHolder.getPriceEditContent('1', true);
					if (Amount.isEmpty()) {
						Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Amount = PbViewTools.getPriceByStep(Amount, mTradeZSOrderMgr.mMinPriceStep, true, mTradeZSOrderMgr.mPriceDotLen);
				viewHolder.getTradePrice().setText(Amount);

				mTradeZSOrderMgr.mSellWTPriceMode = -1;
				setChaoYiBtn(-1);
			} else if (v.getId() == R.id.btn_price_jian) {
				// Reduce side of the keyboard's price stepper; it passes '0', false to the holder
				// and false as the direction flag.
				if (mTradeZSOrderMgr.mOptionData == null) {
					return;
				}

				if (mTradeZSOrderMgr.mSellWTPriceMode == -1 && !mTradeZSOrderMgr.mbIsChaoYiUse) {
					Amount = viewHolder.getTradePrice().getText().toString();
				} else {
					Amount = viewHolder.getPriceEditContent('0', false);
					if (Amount.isEmpty()) {
						Toast.makeText(mActivity, "无法获取正确的价格", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				Amount = PbViewTools.getPriceByStep(Amount, mTradeZSOrderMgr.mMinPriceStep, false, mTradeZSOrderMgr.mPriceDotLen);
				viewHolder.getTradePrice().setText(Amount);

				mTradeZSOrderMgr.mSellWTPriceMode = -1;
				setChaoYiBtn(-1);
			} else if (v.getId() == R.id.btn_count_jian) {
				mTradeZSOrderMgr.mbInitInputAmount = false;
				if (mTradeZSOrderMgr.mOptionData == null) {
					return;
				}

				Amount = viewHolder.getTradeAmount().getText().toString();
				if (Amount.length() > 0) {
					int sl;
					try {
						sl = Integer.parseInt(Amount);
					} catch (Exception e) {
						sl = (int) Double.parseDouble(Amount);
					}

					// Same clamping as the outer reduce button: a negative amount becomes 0, and a
					// result below zero is raised to 0.
					if (sl < 0) {
						viewHolder.getTradeAmount().setText("0");
					} else {
						sl -= mTradeZSOrderMgr.mAmountChangeNum;
						if (sl < 0) {
							sl = 0;
						}

						viewHolder.getTradeAmount().setText(String.valueOf(sl));
					}
				}
			} else if (v.getId() == R.id.pb_key_sj) {
				// Switches the keyboard to the SJ price type. If its list holds exactly one entry,
				// that entry is applied at once and the keyboard closes; otherwise the keyboard
				// stays open so the user can choose a row.
				mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getXj(), false);
				mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getSj(), true);
				mPriceKeyboad.setCurrentPriceType(PbTradeOrderCodePriceKeyBoard.PRICE_TYPE_SJ);
				mPriceKeyboad.upateKeyboardView();
				// 切换的时候需要对应的把  最新价  填入价格输入框当中
				ArrayList<String> listSJ = mPriceKeyboad.getSjDataList();
				if (listSJ != null && listSJ.size() == 1) {
					String sMdata = mTradeZSOrderMgr.getMCurrentKJBJContent(0);
					setChaoYiBtn(mTradeZSOrderMgr.mSellWTPriceMode);
					// An empty entry falls back to the saved default order mode and ChaoYi
					// setting; otherwise the entry is used as the price and stored as mSJPrice for
					// order submission.
					if (sMdata.isEmpty()) {
						mTradeZSOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
						mTradeZSOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
						mTradeZSOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeZSOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
					} else {
						mTradeZSOrderMgr.setPriceEditContent(sMdata, viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
						mTradeZSOrderMgr.mSJPrice = sMdata;
					}
					mPriceKeyboad.dismiss();
				} else {
					setChaoYiBtn(mTradeZSOrderMgr.mSellWTPriceMode);
				}
			} else if (v.getId() == R.id.pb_key_xj) {
				mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getXj(), true);
				mPriceKeyboad.setXianJiaSelected(mPriceKeyboad.getSj(), false);
				mPriceKeyboad.setCurrentPriceType(PbTradeOrderCodePriceKeyBoard.PRICE_TYPE_XJ);
				mPriceKeyboad.upateKeyboardView();
			} else if (v.getId() == R.id.btn_price_zhengfu) {
				if (mTradeZSOrderMgr.mOptionData == null) {
					return;
				}

				// 只有当前使用的现价模式的情况下才使用正负功能
				if (mTradeZSOrderMgr.mSellWTPriceMode != -1) {
					return;
				}

				Amount = viewHolder.getTradePrice().getText().toString();
				// Toggles a leading minus: "" becomes "-", "12" becomes "-12", "-12" becomes "12",
				// and a lone "-" becomes "".
				if (TextUtils.isEmpty(Amount)) {
					Amount = "-";
				} else {
					int minusPos = Amount.indexOf("-");
					int length = Amount.length();
					if (Amount.startsWith("-")) {
						if (length > 1) {
							// Here the string starts with "-", so minusPos is 0 and the
							// pre-increment cuts off just that first character.
							if (minusPos >= 0 && (++minusPos) < length) {
								Amount = Amount.substring(minusPos);
							}
						} else {
							Amount = "";
						}
					} else {
						Amount = "-" + Amount;
					}
				}

				viewHolder.getTradePrice().setText(Amount);
			}
		}
	};

	/**
	 * The TextView argument is ignored; the watcher only moves the caret.
	 */
	public static class TradeTextWatcher implements TextWatcher{
		private EditText editText;
		public TradeTextWatcher(EditText edit, TextView textView) {
			editText = edit;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Moving the caret to the end after each change keeps appended keyboard digits visible
			// at the cursor.
			int position = editText.getText().length();
			//将光标定位到编辑处
			editText.setSelection(position);
		}
	}

	public class OptionTextWatcher implements TextWatcher{
		private PbAutoCompleteTextView editText;
		private String lastText;
		public OptionTextWatcher(PbAutoCompleteTextView edit) {
			editText = edit;
			PbLog.d("OptionTextWatcher:init");
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Saves the text as it was before the change, for the comparisons in afterTextChanged.
			lastText = String.valueOf(s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear button is visible only while the field has text.
			if (s.length() > 0) {
				viewHolder.getClearTextBtn().setVisibility(View.VISIBLE);
			}else {
				viewHolder.getClearTextBtn().setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
				// 文本有变化时刷新一次搜索列表
				boolean isUpdate = (lastText != null && editText.getText() != null) ?
						lastText.equals(editText.getText().toString()) : false;
				// A threshold of 100 is set after a contract is chosen, which stops filtering;
				// results are also filtered only when the text actually changed.
				if(editText.getThreshold() < 100 && !isUpdate && pbQhContactNameSearchAdapter != null){
					pbQhContactNameSearchAdapter.getFilter().filter(viewHolder.getContractName().getText(), new Filter.FilterListener() {
						@Override
						public void onFilterComplete(int count) {
							PbLog.d(TAG, "onFilterComplete=" + count);
							// The result container is shown only when the filter finds matches;
							// its top margin is measured once, the first time it is needed.
							if (count > 0) {
								if (viewHolder.searchLayoutTopMargin == 0) {
									viewHolder.refreshSearchLayoutMarginTop();
								}
								viewHolder.getContractNameContainerActual().setVisibility(View.VISIBLE);
							} else {
								viewHolder.getContractNameContainerActual().setVisibility(View.GONE);
							}
						}
					});
					pbQhContactNameSearchAdapter.notifyDataSetChanged();
				}
				if (editText.getText() != null) {
					//将光标定位到编辑处
					int position = editText.getText().length();
					editText.setSelection(position);
				}
				//用户主动输入合约的时候
				if (lastText != null && !lastText.isEmpty() && lastText.length() != editText.length() &&
						mTradeZSOrderMgr.mOptionCodeInfo != null &&
						mTradeZSOrderMgr.mOptionData != null &&
						mTradeZSOrderMgr.mOptionData.ContractName.equals(lastText)) {
					mTradeZSOrderMgr.mOptionCodeInfo = null;
					mTradeZSOrderMgr.mOptionData = null;
					PbGlobalData.getInstance().setCurrentOption(mTradeZSOrderMgr.mOptionCodeInfo);
					resetFOKFAKStatus();
					stopRequestKMSLTimer();
					viewHolder.clearOptionViews(null, mPriceKeyboad, null, null);
				}
		}
	}
	public void invalidateFAKFOK() {
		// Shows the manager's current FAK and FOK flags on the keyboard.
		viewHolder.showFAK(mTradeZSOrderMgr.mbFak, mPriceKeyboad);
		viewHolder.showFOK(mTradeZSOrderMgr.mbFok, mPriceKeyboad);
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A row's content replaces the price; an empty row falls back to the saved default
			// mode and ChaoYi setting, like the SJ key.
			String Amount = mTradeZSOrderMgr.getMCurrentKJBJContent(position);
			setChaoYiBtn(-1);
			if (Amount.isEmpty()) {
				mTradeZSOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
				mTradeZSOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
				mTradeZSOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeZSOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
			} else {
				mTradeZSOrderMgr.setPriceEditContent(Amount, viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
				mTradeZSOrderMgr.mSJPrice = Amount;
			}
			// Marks the chosen row and closes the keyboard, which also triggers a fresh request
			// through the dismiss listener.
			mPriceKeyboad.setSJListAdapterSelectIndex(position);
			mPriceKeyboad.dismiss();
		}
	};

	public class UpdateDRWTRunnable implements Runnable {
		public JSONObject jData;
		public int reservId;

		public UpdateDRWTRunnable() {
		}

		public UpdateDRWTRunnable(JSONObject _jData, int _reservId) {
			setData(_jData, _reservId);
		}

		public void setData(JSONObject _jData, int _reservId) {
			jData = _jData;
			reservId = _reservId;
		}

		@Override
		public void run() {
			startRequestKMSLTimer(100L);
			mTradeZSOrderMgr.updateZJData();
			viewHolder.updateZJView(false);
		}
	}

	public UpdateDRWTRunnable drwtRunnable;

	/**
	 * Debounces order-return pushes: each push cancels the pending run and re-posts it 500 ms
	 * later. Pushes at 0, 200 and 400 ms give a single run at about 900 ms.
	 */
	private void updateDRWTUseRunnable(JSONObject jData, int reservId) {
		if (mBaseHandler != null) {
			if (drwtRunnable == null) {
				drwtRunnable = new UpdateDRWTRunnable();
			}
			mBaseHandler.removeCallbacks(drwtRunnable);
			drwtRunnable.setData(jData, reservId);
			mBaseHandler.postDelayed(drwtRunnable, 500L);
		}
	}


	@Override
	public boolean onPreProcessMsg(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
		return true;
	}

	@Override
	public void onDataAllReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
		if (jData == null) {
			return;
		}

		// Field "1" holds the result code; a negative value marks a failed order below.
		int nResultCode = PbSTD.StringToInt(jData.getAsString("1"));

		// A 6044 reply's first data row goes into one mKMSL slot, chosen by which of request codes
		// 6 to 9 matches the request number; a reply that matches none still redraws the view.
		if (6044 == nFunctionNo) {
			//可开条款查询
			JSONArray data = (JSONArray) (jData.get("data"));
			if (data == null || data.size() <= 0) {
				return;
			}

			JSONObject dataItem = (JSONObject) data.get(0);

			if (mTradeZSOrderMgr.mRequestCode[6] == nReqNo) {
				mTradeZSOrderMgr.mKMSL[0] = (int) PbSTD.StringToValue(dataItem.getAsString(PbSTEPDefine.STEP_KMSL));
			} else if (mTradeZSOrderMgr.mRequestCode[7] == nReqNo) {
				mTradeZSOrderMgr.mKMSL[1] = (int) PbSTD.StringToValue(dataItem.getAsString(PbSTEPDefine.STEP_KMSL));
			} else if (mTradeZSOrderMgr.mRequestCode[8] == nReqNo) {
				mTradeZSOrderMgr.mKMSL[2] = (int) PbSTD.StringToValue(dataItem.getAsString(PbSTEPDefine.STEP_KMSL));
			} else if (mTradeZSOrderMgr.mRequestCode[9] == nReqNo) {
				mTradeZSOrderMgr.mKMSL[3] = (int) PbSTD.StringToValue(dataItem.getAsString(PbSTEPDefine.STEP_KMSL));
			}

			viewHolder.updateKMSLView(mTradeZSOrderMgr.mKMSL);

		} else if (6021 == nFunctionNo && mTradeZSOrderMgr.mRequestCode[5] == nReqNo) {
			mTradeZSOrderMgr.mIsWTBack = true;

			String description = "";

			if (nResultCode < 0) {
				dissmissProgress();

				description = jData.getAsString("2");
				PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, description, nReqNo, null));
				showConfirmDlg(description);
			} else {
				String orderNo = "";
				JSONArray data = (JSONArray) (jData.get("data"));
				if (data != null && data.size() > 0) {
					JSONObject dataItem = (JSONObject) data.get(0);
					if (dataItem != null) {
						orderNo = dataItem.getAsString(PbSTEPDefine.STEP_WTBH);
						mTradeZSOrderMgr.mOpenZSTradeWTBHArray.add(orderNo);
						mTradeZSOrderMgr.mOpenZSTradeWTSLArray.add(mTradeZSOrderMgr.mCurrentWTSL);
					}
				}
				PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, nReqNo, orderNo));
			}

			// This check runs after both outcomes, so numbers queued from earlier successes are
			// still sent after a failure.
			if (mTradeZSOrderMgr.mIsWTBack && mTradeZSOrderMgr.mOpenZSTradeWTBHArray.size() > 0) {
				requestYunZSKC();
			}

		} else if (6021 == nFunctionNo){
			String wtsl = "";
			if (mTradeZSOrderMgr.mOpenZSWTRequests.size() > 0 && mTradeZSOrderMgr.mOpenZSWTRequests.containsKey(nReqNo)) {
				// Each tracked reply restarts the timeout, and the reply that empties the map
				// marks the whole batch as returned.
				resetWTTimer();
				wtsl = mTradeZSOrderMgr.mOpenZSWTRequests.get(nReqNo);
				mTradeZSOrderMgr.mOpenZSWTRequests.remove(nReqNo);
				if (mTradeZSOrderMgr.mOpenZSWTRequests.size() == 0) {
					mTradeZSOrderMgr.mIsWTBack = true;
					PbToastUtils.showToast("委托已发送");
				}
				PbLog.d("CDLOG", " all close wt code array size:" + mTradeZSOrderMgr.mOpenZSWTRequests.size());
			}

			String description = "";

			// A failure marks the batch as returned, closes the progress dialog and falls back to
			// "委托失败" when field "2" is empty.
			if (nResultCode < 0) {
				mTradeZSOrderMgr.mIsWTBack = true;
				dissmissProgress();

				description = jData.getAsString("2");
				PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(false, description, nReqNo, null));
				if (description == null || description.isEmpty()) {
					description = "委托失败";
				}
				Log.d("CDLOG", " wt error:" + description);
				showConfirmDlg(description);
			} else {
				String orderNo = "";
				JSONArray data = (JSONArray) (jData.get("data"));
				if (data != null && data.size() > 0) {
					JSONObject dataItem = (JSONObject) data.get(0);
					orderNo = dataItem.getAsString(PbSTEPDefine.STEP_WTBH);
					mTradeZSOrderMgr.mOpenZSTradeWTBHArray.add(orderNo);
					mTradeZSOrderMgr.mOpenZSTradeWTSLArray.add(wtsl);
				}
				PbLogWriter.getInstance().addLog(PbTradeViewLog.createWTReturnMsg(true, null, nReqNo, orderNo));

				// Follow-up requests wait until the last tracked reply, so all order numbers go
				// out in one batch. With three tracked requests, the first two replies only queue
				// their numbers and the third sends all three.
				if (mTradeZSOrderMgr.mIsWTBack && mTradeZSOrderMgr.mOpenZSTradeWTBHArray.size() > 0) {
					requestYunZSKC();
				}
			}
		}
	}

	public void requestYunZSKC() {
		responseBackCount = 0;
		zsAllSuccess = true;
		zsFirstError = null;
		// The count is taken before the loop because the loop empties the list.
		final int count = mTradeZSOrderMgr.mOpenZSTradeWTBHArray.size();
		while (mTradeZSOrderMgr.mOpenZSTradeWTBHArray.size() > 0) {
			String bohao = mTradeZSOrderMgr.mOpenZSTradeWTBHArray.get(0);
			mTradeZSOrderMgr.mOpenZSTradeWTBHArray.remove(0);
			// The amount list is drained in step with the order-number list, since both are
			// appended together in onDataAllReturn.
			String wtsl = mTradeZSOrderMgr.mOpenZSTradeWTSLArray.get(0);
			mTradeZSOrderMgr.mOpenZSTradeWTSLArray.remove(0);
			mTradeZSOrderMgr.requestYunZSKC(bohao, wtsl, viewHolder, new TJDRequestCallback() {
				@Override
				public void onRequestBack(boolean isSuccess, final String error) {
					responseBackCount++;
					if (!isSuccess && zsAllSuccess) {
						zsAllSuccess = false;
						zsFirstError = error;
					}
					// Copies the batch outcome into finals for the posted runnable, which reads
					// them 100 ms later.
					final boolean success = zsAllSuccess;
					final String errorMsg = zsFirstError;
					// Only the last reply closes the progress dialog and shows a result. success
					// is true only if every reply succeeded; otherwise the first failure's error
					// is shown.
					if (responseBackCount == count) {
						mBaseHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								dissmissProgress();
								if (success) {
									showZSConfirmDlg("止损单发送成功");
								} else {
									showZSConfirmDlg(errorMsg);
								}
							}
						}, 100);
					}
				}
			});
		}
	}

	@Override
	public void onDataPush(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
		// Pushes are ignored when no trade data is current.
		if (PbJYDataManager.getInstance().getCurrentTradeData() == null) {
			return;
		}

		// Only trade-module pushes are handled; all of them refresh the fund data and view, either
		// directly or through the debounced runnable.
		if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
			switch (nFunctionNo) {
				case 6012:
					mTradeZSOrderMgr.updateZJData();
					viewHolder.updateZJView(false);
					break;
				// For this push type, change types 1, 3 and 5 refresh the fund view and any other
				// value is ignored.
				case 56004: {
					int changeType = PbSTD.StringToInt(jData.getAsString(PbSTEPDefine.STEP_TSLB));
					if (changeType == 1) {
						mTradeZSOrderMgr.updateZJData();
						viewHolder.updateZJView(false);
					} else if (changeType == 3) {
						PbLog.d(TAG, "Func_Push_WTHB:" + jData.toString());
						mTradeZSOrderMgr.updateZJData();
						viewHolder.updateZJView(false);
					} else if (changeType == 5) {
						mTradeZSOrderMgr.updateZJData();
						viewHolder.updateZJView(false);
					}
					break;
				}
				case 56005:// 委托回报
					// 请求一次可开数量的数据
					PbLog.d(TAG, "Func_Push_WTHB:" + jData.toString());
					updateDRWTUseRunnable(jData, nReservid);
					break;
				case 56006:// 成交回报
					PbLog.d(TAG, "Func_Push_CJHB:" + jData.toString());
					PbBaseActivity activity = (PbBaseActivity) mActivity;
					// Trade and position pushes also request fresh mKMSL values after 100 ms.
					startRequestKMSLTimer(100L);

					mTradeZSOrderMgr.updateZJData();
					viewHolder.updateZJView(false);
					break;
				case 56014:// 持仓更新
					PbLog.d(TAG, "Func_Push_CCGX:" + jData.toString());
					// 持仓改变 请求一次可开数量的数据
					startRequestKMSLTimer(100L);
					mTradeZSOrderMgr.updateZJData();
					viewHolder.updateZJView(false);
					break;
				case 56019:
					mTradeZSOrderMgr.updateZJData();
					viewHolder.updateZJView(false);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onDataRepReturn(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {

	}

	@Override
	public void onDataTimeOut(JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
		// Uses field "2" as the message when present, otherwise a fixed timeout text, in a dialog
		// whose confirm button does nothing else.
		String msgStr = null;
		if (jData != null) {
			msgStr = jData.getAsString("2");
		}
		if (msgStr == null) {
			msgStr = "发送数据超时";
		}

		new PbAlertDialog(mActivity).builder().setTitle("提示")
									 .setMsg(msgStr).setCancelable(false).setCanceledOnTouchOutside(false)
									 .setPositiveButton("确认", (View.OnClickListener) v -> {

									 }).show();
	}

	@Override
	public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData) {
		// Only function 10 is handled; it recomputes a total over the held positions on the UI
		// thread.
		runOnUiThread(() -> {
            if(nFunctionNo == 10){
                PbLog.d("onHQDataAllReturn reqNO:"+nReqNo+" funcNO:" + nFunctionNo);
                if(mTradeZSOrderMgr!=null && mTradeZSOrderMgr.mQQCCList!=null && mTradeZSOrderMgr.mQQCCList.size()>0 ){
                    double dQQSZ = 0.0;
                    for(int i =0; i < mTradeZSOrderMgr.mQQCCList.size(); i++){
                        PbFutureOption data = mTradeZSOrderMgr.mQQCCList.get(i);
                        if(data != null){
                            // Each position adds or subtracts price times getMSSL times its count,
                            // depending on getMMBZ. For example, +2.5×10×3 and −1.2×10×5 give 15;
                            // a position without a quote is skipped.
                            if(data.getMMBZ()){
                                PbStockRecord stockRecord = new PbStockRecord();
                                if (PbHQDataManager.getInstance().getHQData(stockRecord, data.getHqMarket(), data.getHqCode(), data.getGroupFlag())) {
                                    double nowPrice = 0.0;
                                    String strOutData = PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, stockRecord);
                                    nowPrice = PbSTD.StringToDouble(strOutData);

                                    dQQSZ += (nowPrice * data.getMSSL()*PbSTD.StringToInt(data.getCcNum().toString()));
                                }
                            } else {
                                PbStockRecord stockRecord = new PbStockRecord();
                                if (PbHQDataManager.getInstance().getHQData(stockRecord, data.getHqMarket(), data.getHqCode(), data.getGroupFlag())) {
                                    double nowPrice = 0.0;
                                    String strOutData = PbViewTools.getStrNowPriceWithBasePrice(PbHQDefine.FIELD_HQ_NOW, stockRecord);
                                    nowPrice = PbSTD.StringToDouble(strOutData);

                                    dQQSZ -= (nowPrice * data.getMSSL()*PbSTD.StringToInt(data.getCcNum().toString()));
                                }
                            }
                        }
                    }
                    BigDecimal decimal = new BigDecimal(dQQSZ);
                    PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                    if(currentTradeData != null){
                        JSONObject moneyJsonObject = currentTradeData.GetMoney();
                        if(moneyJsonObject != null){
                            JSONArray dataArray = (JSONArray) moneyJsonObject.get("data");
                            if(dataArray != null && dataArray.size()>0){
                                JSONObject dataItem =  (JSONObject)dataArray.get(0);
                                if(dataItem != null){
                                    // Writes the total into the money record and adds it to the
                                    // STEP_QHQY field to form STEP_BD_SZQY.
                                    dataItem.put(PbSTEPDefine.STEP_BD_QQSZ,decimal.toPlainString());
                                    String str7129 = dataItem.getAsString(PbSTEPDefine.STEP_QHQY);
                                    // A missing or empty field "7129" counts as 0.
                                    BigDecimal dSZQY = decimal.add(TextUtils.isEmpty(str7129) ? BigDecimal.ZERO : new BigDecimal(str7129));
                                    String strSZQY = dSZQY.toPlainString();
                                    dataItem.put(PbSTEPDefine.STEP_BD_SZQY,strSZQY);
                                    PbLog.d("TradeMoney", "onHQDataAllReturn "
                                            + " dQQSZ:" + dQQSZ+" SZQY:"+strSZQY);
                                }
                            }
                        }
                        // The same money object, now modified, is stored back, even when it was
                        // null.
                        currentTradeData.SetMoney(moneyJsonObject);
                    }

                    mTradeZSOrderMgr.updateZJData();
                    viewHolder.updateZJView(true);
                }
            }
        });
    }

	@Override
	public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize, JSONObject jData) {
		runOnUiThread(() -> {
            // Function 17 pushes clear the displayed prices.
            if(nFunctionNo == 17){
                viewHolder.clearPrices();
            }
        });
    }

	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> pushlist, int reqID, int nFunctionNo, int nSize, JSONObject jData) {
        // A null push list is ignored; otherwise the selected contract's quote is re-read on the
        // UI thread.
        if (null == pushlist) {
            return;
        }

        runOnUiThread(() -> {
			PbStockRecord stockRecord = new PbStockRecord();

            if (mTradeZSOrderMgr.mOptionCodeInfo == null) {
                return;
            }

            // The quote object is replaced only when the read succeeds, so a failed read keeps the
            // last quote.
            if (mTradeZSOrderMgr.getQHStockHQData(stockRecord, mTradeZSOrderMgr.mOptionCodeInfo, false)) {
                mTradeZSOrderMgr.mOptionData = stockRecord;
                viewHolder.updateHQView(mIsViewReady, "", true, mPriceKeyboad);
            }
        });
    }

	@Override
	public void onHQDetailDataResult(ArrayList<PbCodeInfo> dataList, int reqID) {
		runOnUiThread(() -> {

        });
    }

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> dataList, int reqID) {
		runOnUiThread(() -> {

        });
    }

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> dataList, int reqID) {

	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> dataList, int reqID) {

	}


	@Override
	public void onModuleCurrentStatus(Bundle bundle, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
		// The event comes from the "status" entry of the bundle and defaults to 0.
		if (bundle == null) {
			return;
		}

		int event = bundle.getInt("status", 0);

		if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
			// Quote-module event 20 re-subscribes quotes for the current contract; other
			// quote-module events are ignored.
			if (event == 20) {
				// 订阅行情
				mTradeZSOrderMgr.requestHQPushData(mTradeZSOrderMgr.mOptionCodeInfo, null);
			}
			return;
		}

		if (jData == null) {
			return;
		}

		// For any other module the field "2" text is shown in a dialog.
		String descriptionString = jData.getAsString("2");
		new PbAlertDialog(mActivity).builder().setTitle("提示")
									 .setMsg(descriptionString).setCancelable(false).setCanceledOnTouchOutside(false)
									 .setPositiveButton("确认", (View.OnClickListener) v -> {
			 
		 }).show();
	}

	public void onBackPressed() {
	}

	@Override
	public void onPause() {
		super.onPause();

		PbHQController.getInstance().setCalcFlag(0, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment skips the whole refresh.
		if (isHidden() == true) {
			return;
		}

		mTradeZSOrderMgr.mbInitInputAmount = false;

		resetKeyBoard();

		resetFOKFAKStatus();

		// Registers this page's handler with PbJYDataManager so that trade replies and pushes
		// reach it.
		PbJYDataManager.getInstance().setHandler(mBaseHandler);

		mTradeZSOrderMgr.getTradeSettings();

		viewHolder.invalidateByCurrentKeysMode();

		initSettingConstants();

		// Data is refreshed before the views so that updateAllView draws current values.
		updateAllData();

		updateAllView();

		// 请求一次可开数量的数据
		startRequestKMSLTimer(100L);

		// Set last, so the updateAllView inside this resume still sees the previous value.
		mIsFirstOnResumed = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initShiJiaList(int nMarket, String strTradeMarket) {
		// Clears the keyboard's price-type selection before loading the market-price list for the
		// given market.
		mPriceKeyboad.resetXianJia();
		mArrayMarket = mTradeZSOrderMgr.getMarket(nMarket, strTradeMarket);
		mPriceKeyboad.updateSJListView(mArrayMarket);
	}

	@Override
	public void onStop() {
		super.onStop();

		/*应用仍在前台时才重置首次恢复标记*/
		boolean FrontIsApp = PbActivityUtils.isForeground(mActivity.getApplicationContext());
		if (FrontIsApp) {
			mIsFirstOnResumed = false;
		}
	}

	@Override
	public void onDestroy() {
		// Closes the progress dialog and cancels the order timeout timer before the base class
		// tears down.
		dissmissProgress();
		cleanTimer();
		super.onDestroy();
	}

    /*********************************************************************************************
     *  more methods
     *********************************************************************************************/

	private void processSearchResult(int Argl) {
		// An empty result list is ignored.
		if (mTradeZSOrderMgr.mSearchResultList.size() <= 0) {
			return;
		}
		// A threshold of 100 stops OptionTextWatcher from filtering again when the chosen name is
		// written into the field.
		getViewHolder().getContractName().setThreshold(100);
		PbCodeInfo optionCodeInfo = mTradeZSOrderMgr.getSearchResult(Argl);

		// A different contract, or one from another market, resets the transaction type to 201.
		if (isContractChanged(optionCodeInfo)) {
			viewHolder.setTransTypeChecked(201);
		}
		// The global option must be set before onContractSearchDataChange, because
		// updateOptionData reads it.
		PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);
		resetFOKFAKStatus();

		onContractSearchDataChange();

		// Loads the saved price and surplus modes before applying the price for that mode.
		mTradeZSOrderMgr.loadEntrustPriceMode();
		mTradeZSOrderMgr.loadSurplusMode();
		mTradeZSOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeZSOrderMgr.mSellWTPriceMode],
				viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
		//设置合约名称
		viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
		mTradeZSOrderMgr.requestHQPushData(mTradeZSOrderMgr.mOptionCodeInfo, null);
	}

	/*是否开启期货套保确认*/
	private boolean isTaoBaoOpen() {
		// Reads the ISQHTaoBaoConfirm preference, defaulting to false.
		return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
	}

	private void onContractSearchDataChange() {
		/*当合约名字改变之后 把套保状态重新设置为普通状态*/
		mTradeZSOrderMgr.mTbbz = String.valueOf('1');
		PbLog.d("TaoBao", "contract search data change  set contract tbbz:" + mTradeZSOrderMgr.mTbbz);
		updateOptionData(false);
	}
	/**
	 * 快速搜索合约后重新设置套保状态
	 */
	private void onQuickSearchDataChange(){
		/*当合约名字改变之后 把套保状态重新设置为普通状态*/
		mTradeZSOrderMgr.mTbbz = String.valueOf('1');
		PbLog.d("TaoBao", "quick search data change  set contract tbbz:" + mTradeZSOrderMgr.mTbbz);
		updateOptionData(false);
	}

	/*向后台请求可开数量及刷新界面*/
	private void refreshKMSLAmount () {
		/*延迟发送可开数量*/
		if (bNeedDelayReqCanOpenNum) {
			return;
		}
		bNeedDelayReqCanOpenNum = true;
		viewHolder.initKMSLAmount();
		startRequestKMSLTimer(100L);	//开启延迟发送，避免最后一个还没有回来，就又被用户修改了

		mBaseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				recoverKMSLRequest();
			}
		}, 5000L);
	}

	private void recoverKMSLRequest() {
		/*可发送可开数量*/
		bNeedDelayReqCanOpenNum = false;
	}

	/**
	 * 判断搜索页面是否显示
	 * @return
	 */
	public boolean isSearchLayoutShowing(){
		// True only while the search container exists and is visible.
		return viewHolder.getContractNameContainerActual() != null && viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE;
	}

	/**
	 * 判断合约是否改变
	 * @param newOption
	 * @return
	 */
	private boolean isContractChanged(PbCodeInfo newOption){
		// Counts as changed when the new option or its id is null, when no option is current, or
		// when the id or the market differs; the same id on another market counts as changed.
		boolean ret = true;
		if(newOption == null || newOption.ContractID == null){
			return ret;
		}
		PbCodeInfo currentOption = PbGlobalData.getInstance().getCurrentOption();
		//判断合约是否改变
		if(currentOption != null){
			String contractID = currentOption.ContractID;
			if(contractID != null && contractID.equals(newOption.ContractID)){
				if(currentOption.MarketID == newOption.MarketID){
					ret = false;
				}
			}
		}
		return ret;
	}

    /*********************************************************************************************
     *  other methods
     *********************************************************************************************/

	private void initSettingConstants() {
		// Reads the Is_JYHB_FDTS_Set_QH preference, defaulting to true.
		float_tips = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
	}

	public void procAutoSetSearchResult(PbStockSearchDataItem searchitem) {
		if (searchitem == null) {
			return;
		}
		// Builds the contract from the search item's code, market, group offset and name.
		PbCodeInfo optionCodeInfo = new PbCodeInfo();
		optionCodeInfo.ContractID = searchitem.code;
		optionCodeInfo.MarketID = searchitem.market;
		optionCodeInfo.GroupOffset = searchitem.groupOffset;
		optionCodeInfo.ContractName = searchitem.name;
		/*合约改变时重置交易类型*/
		if(isContractChanged(optionCodeInfo)) {
			viewHolder.setTransTypeChecked(201);
		}
		PbGlobalData.getInstance().setCurrentOption(optionCodeInfo);
		resetFOKFAKStatus();
		// Runs after the global option is set, because updateOptionData reads it.
		onQuickSearchDataChange();
		viewHolder.getContractName().setThreshold(100);
		//恢复默认的委托价格方式
		mTradeZSOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
		mTradeZSOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
		mTradeZSOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeZSOrderMgr.mSellWTPriceMode],
				viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
		//设置合约名称
		viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
		mTradeZSOrderMgr.requestHQPushData(mTradeZSOrderMgr.mOptionCodeInfo, null);
	}

	private void resetKeyBoard() {
		// The amount keyboard exists only after the first touch, so it is reset only when present.
		if (mAmountKeyboad != null) {
			mAmountKeyboad.ResetKeyboard(viewHolder.getTradeAmount(), viewHolder.getCountKeyboardAssetsModeEnable());
		}
	}

	private void resetFOKFAKStatus() {
		// Clears the manager's FOK/FAK flags, then shows the cleared state on the keyboard.
		mTradeZSOrderMgr.resetFOKFAKStatus();
		// 显示FOK/FAK
		invalidateFAKFOK();
	}

	private void updateAllData() {
		// The holder is passed in so the manager can reload option data for display.
		mTradeZSOrderMgr.updateOptionDataForResume(viewHolder);
		bStartFastSearch = false;
	}

	public void updateAllView() {
		mTradeZSOrderMgr.updateZJData();
		viewHolder.updateZJView(false);
		// && binds tighter than ||, so true is passed when the confirm dialog is showing or after
		// a previous resume.
		if(mWTConfirmDialog != null && mWTConfirmDialog.isShowing() || mIsFirstOnResumed) {
			viewHolder.updateHQView(mIsViewReady, "", true, mPriceKeyboad);
		}else {
			viewHolder.updateHQView(mIsViewReady, "", false, mPriceKeyboad);
		}
		viewHolder.updateKMSLView(mTradeZSOrderMgr.mKMSL);
	}

	public void	updateOptionData(boolean requestMODE){
		// Takes the global option when one is set; otherwise the previously selected contract
		// stays.
		if(PbGlobalData.getInstance().getCurrentOption() != null){
			mTradeZSOrderMgr.mOptionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		}
		// 非普通合约不处理
		if (mTradeZSOrderMgr.mOptionCodeInfo != null) {
			// A contract whose attribute is not STOCK_NORMAL is dropped, and the method returns
			// before any price is set.
			if (PbHQDefine.STOCK_ATTR.STOCK_NORMAL != PbDataTools.getStockAttr("", mTradeZSOrderMgr.mOptionCodeInfo.ContractID)) {
				mTradeZSOrderMgr.mOptionCodeInfo = null;
				return;
			}
		}

		// With requestMODE true only the contract check above runs; nothing is loaded or
		// requested.
		if (!requestMODE) {
			// 获取卖出的委托方式
			mTradeZSOrderMgr.getSellEntrustPriceMode();
			mTradeZSOrderMgr.getIsSurplus();
			//设置委托价格
			mTradeZSOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeZSOrderMgr.mSellWTPriceMode],
					viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
		}

		if (mTradeZSOrderMgr.mOptionCodeInfo != null) {
			if (!requestMODE) {
				// 获取行情
				PbStockRecord stockRecord = new PbStockRecord();

				// With a cached quote it is stored and pushes are subscribed; without one the
				// manager loads the stock data instead.
				if (mTradeZSOrderMgr.getQHStockHQData(stockRecord, mTradeZSOrderMgr.mOptionCodeInfo, false)) {
					mTradeZSOrderMgr.mOptionData = stockRecord;
					mTradeZSOrderMgr.requestHQPushData(mTradeZSOrderMgr.mOptionCodeInfo, null);
				} else {
					mTradeZSOrderMgr.setStockData(mTradeZSOrderMgr.mOptionCodeInfo);
				}

				mTradeZSOrderMgr.refreshDWBZJ();

				//重置刷新可开数量
				recoverKMSLRequest();
				// 刷新可开数量
				refreshKMSLAmount();
				//加入到最近浏览
				PbGlobalData.getInstance().saveRecentBrowerContract(mTradeZSOrderMgr.mOptionData);

			}
		}


	}

	private void cleanTimer() {
		if(mWTtimer != null){
			mWTtimer.cancel();
			mWTtimer = null;
		}
	}

	public void dissmissProgress() {
		// The dialog is released only when it was showing; otherwise showProgress reuses it.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.cancel();
			mProgress.dismiss();
			mProgress = null;
		}
	}

	private String getContractName(){
		String ret = "";
		// Empty when no quote is loaded.
		if(mTradeZSOrderMgr.mOptionData != null){
			ret = mTradeZSOrderMgr.mOptionData.ContractName;
		}
		return ret;
	}

	private void requestWTClick(int tag) {

        if (mTradeZSOrderMgr.mOptionData == null) {
            return;
        }

        String szstopBoard = viewHolder.getEtStopLossPriceDiff().getText().toString();
        String szstopProfit = viewHolder.getEtStopGainPriceDiff().getText().toString();

        // Each difference counts only when it is non-empty and its value is above 0, so "", "0"
        // and "-1" all count as not entered.
        boolean bInputZSC0 = true; /*手动输入委托止损插价是否大于0*/
        if (!TextUtils.isEmpty(szstopBoard) && PbSTD.StringToValue(szstopBoard) > 0) {
            bInputZSC0 = true;
        } else {
            bInputZSC0 = false;
        }

        boolean bInputZYC0 = true; /*手动输入委托止盈插价是否大于0*/
        if (!TextUtils.isEmpty(szstopProfit) && PbSTD.StringToValue(szstopProfit) > 0) {
            bInputZYC0 = true;
        } else {
            bInputZYC0 = false;
        }

        /*止损与止盈都小于等于0的话就提示用户*/
        if (!bInputZSC0 && !bInputZYC0) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("请输入有效的止损或止盈价差").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", (View.OnClickListener) v -> {

                    }).show();
            return;
        }
        /*是否达到最小变动价位*/
        boolean bZSMatchMinStep = true;
        // An empty difference counts as matching the minimum step; any non-empty one, even "0", is
        // checked against mStrMinStep.
        if (!TextUtils.isEmpty(szstopBoard)) {
            bZSMatchMinStep = PbTradeDetailUtils.isPriceMatchMinPriceStep(szstopBoard, mTradeZSOrderMgr.mStrMinStep);
        }
        boolean bZYMatchMinStep = true;
        if (!TextUtils.isEmpty(szstopProfit)) {
            bZYMatchMinStep = PbTradeDetailUtils.isPriceMatchMinPriceStep(szstopProfit, mTradeZSOrderMgr.mStrMinStep);
        }
        if (!bZSMatchMinStep || !bZYMatchMinStep) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                    .setMsg("输入的止损或止盈价差不符合最小变动价位，请重新输入。").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", (View.OnClickListener) v -> {

                    }).show();
            return;
        }

        PbJYDataManager.getInstance().resetOnlineTime();

        String MMPrice = viewHolder.getTradePrice().getText().toString();
        if (MMPrice.isEmpty()) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                                         .setMsg("请输入委托价格").setCancelable(false).setCanceledOnTouchOutside(false)
                                         .setPositiveButton("确认", (View.OnClickListener) v -> {

                     }).show();
            return;
        }

        String Amount = viewHolder.getTradeAmount().getText().toString();
        // The amount must parse to a positive integer; an empty field or "0" is rejected.
        if (TextUtils.isEmpty(Amount) || PbSTD.StringToInt(Amount) <= 0) {
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                                         .setMsg("请输入有效委托数量").setCancelable(false).setCanceledOnTouchOutside(false)
                                         .setPositiveButton("确认", (View.OnClickListener) v -> {

                     }).show();
            return;
        }

        PbLogWriter.getInstance().addLog(PbTradeViewLog.createZSKCButtonLog(getContractName()
                , tag == 100, MMPrice, Amount));

        String dlgContractName = "";    /*UI显示的文字*/
        String wtBtnString = "";        /*委托按钮上显示的文字*/
        // 买入开仓
        if (tag == 100) {
            mTradeZSOrderMgr.mMMLB = '0';
            mTradeZSOrderMgr.mKPBZ = '0';
            dlgContractName = "买入开仓";
            wtBtnString = "确认买入开仓";
        }// 卖出开仓
        else if (tag == 101) {
            mTradeZSOrderMgr.mMMLB = '1';
            mTradeZSOrderMgr.mKPBZ = '0';
            dlgContractName = "卖出开仓";
            wtBtnString = "确认卖出开仓";
        }

        String strWtPrice = viewHolder.getPriceEditContent(mTradeZSOrderMgr.mMMLB);
        // 判断用户是否输入了委托价格
        boolean bPriceInputOK = true;
        // Modes 0 to 2 take the price from market data, so an empty value, a "--" placeholder or
        // the text of -999999999 blocks the order with a mode-specific message.
        switch (mTradeZSOrderMgr.mSellWTPriceMode) {
            case 0:
            case 1:
            case 2:
                if (strWtPrice == null ||
                        strWtPrice.isEmpty() ||
                        strWtPrice.contains("--") ||
                        strWtPrice.equalsIgnoreCase(PbSTD.IntToString(-999999999))) {
                    bPriceInputOK = false;
                }
                break;
        }


        if (!bPriceInputOK) {
            String errMsg = PbTradeDetailUtils.getTradePriceErrorMsg(mTradeZSOrderMgr.mSellWTPriceMode, mTradeZSOrderMgr.mMMLB);
            new PbAlertDialog(mActivity).builder().setTitle("提示")
                                         .setMsg(errMsg).setCancelable(false).setCanceledOnTouchOutside(false)
                                         .setPositiveButton("确认", (View.OnClickListener) v -> {

                     }).show();
            return;
        }

        mTradeZSOrderMgr.mWTPrice = strWtPrice;

        // When the price reads "市价" and a list price has been stored, the stored price is used
        // instead.
        if (mTradeZSOrderMgr.mSJPrice != null && !mTradeZSOrderMgr.mSJPrice.isEmpty()) {
            if (mTradeZSOrderMgr.mWTPrice.equalsIgnoreCase("市价")) {
                strWtPrice = mTradeZSOrderMgr.mSJPrice;
                mTradeZSOrderMgr.mWTPrice = strWtPrice;
            }
        }

        // FOK takes precedence over FAK; with FOK, "3500" becomes "限价3500 FOK". mWTPrice is set
        // before this, so only the shown and logged text changes.
        if(mTradeZSOrderMgr.mbFok){
            strWtPrice = String.format("限价%s FOK",strWtPrice);
        }else {
            if(mTradeZSOrderMgr.mbFak){
                strWtPrice = String.format("限价%s FAK",strWtPrice);
            }
        }

        /**委托信息确认*/
        boolean bIs_XDCDFS_Set_QH = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_QH", true);
        // With the Is_XDCDFS_Set_QH preference off (it defaults to on), the order is sent at once
        // without a confirmation dialog.
        if (!bIs_XDCDFS_Set_QH){
            mTradeZSOrderMgr.requestWT(true, Amount, this);
        }
        else {
            // The confirmation dialog is reused: dismissed if it exists, otherwise built, and
            // always cleared before new fields are set.
            if (mWTConfirmDialog != null) {
                mWTConfirmDialog.dismiss();
            } else {
                mWTConfirmDialog = new PbAlertDialog(getActivity()).builder();
            }
            mWTConfirmDialog.clear();
            //判断手动输入止损框
            if (!TextUtils.isEmpty(szstopBoard) && PbSTD.StringToValue(szstopBoard) > 0) {
                // A non-absolute stop loss is shown with a "(浮动)" suffix, so "5" becomes "5(浮动)";
                // the suffixed text is also what gets logged afterwards.
                if (!viewHolder.isAbsoluteStopLoss()) {
                    szstopBoard += "(浮动)";
                }
                mWTConfirmDialog.setZSJC(szstopBoard);
            }else {
                mWTConfirmDialog.setZSJC(null);
            }
            //判断手动输入止盈框
            if (!TextUtils.isEmpty(szstopProfit) && PbSTD.StringToValue(szstopProfit) > 0) {
                mWTConfirmDialog.setZYJC(szstopProfit);
            }else {
                mWTConfirmDialog.setZYJC(null);
            }
            PbAlertDialog pbAlertDialog = mWTConfirmDialog.setTitle("委托确认")
					.setOptionInfo(mTradeZSOrderMgr.mOptionData.ContractName, mTradeZSOrderMgr.mOptionData.ExchContractID, strWtPrice, Amount, null)
					.setOptionJYLX(dlgContractName + appendAutoTaobString()).setCancelable(false)
					.setCanceledOnTouchOutside(false);

		pbAlertDialog.setPositiveButton(wtBtnString, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(true));
				// Sends the order using the amount that was validated above.
				mTradeZSOrderMgr.requestWT(true, Amount, PbTradeZSOrderFragment.this);
			}
		});

		pbAlertDialog.setNegativeButton("取消", (View.OnClickListener) v -> {

			PbLogWriter.getInstance().addLog(PbTradeViewLog.createPopWindowClickLog(false));
		});
		mWTConfirmDialog.show();

		PbLogWriter.getInstance().addLog(PbTradeViewLog.createZSKCPopWindowLog(getContractName(), strWtPrice,
				szstopBoard, szstopProfit, mTradeZSOrderMgr.mMMLB, mTradeZSOrderMgr.mKPBZ, Amount));
		}
    }

	private void showConfirmDlg(String description) {
		if (mPbAlertDialog == null) {
			mPbAlertDialog = new PbAlertDialog(mActivity).builder();
		}

		// While the dialog is showing only its message is replaced, so repeated failures never
		// stack dialogs.
		if (mPbAlertDialog.isShowing() == true) {
			mPbAlertDialog.setMsg(description);
		} else {
			mPbAlertDialog.setTitle("委托").setMsg(description).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", (View.OnClickListener) v -> {
			}).show();
		}
	}

	private void showZSConfirmDlg(String description) {
		// Builds a new dialog each time for the combined batch result.
		new PbAlertDialog(mActivity).builder().setTitle("委托").setMsg(description)
									 .setCancelable(false).setCanceledOnTouchOutside(false)
									 .setPositiveButton("确认", (View.OnClickListener) v -> {

		 }).show();
	}

	private String appendAutoTaobString(){
		return appendTaobaoString(mTradeZSOrderMgr.mTbbz);
	}

	private String appendTaobaoString(String taobaostate){
		String taoboData = "";
		if (TextUtils.isEmpty(taobaostate)) {
			return taoboData;
		}

		// "2" gives " [套利]", "3" gives " [保值]", and any other state, including '1', gives an empty
		// suffix.
		if (taobaostate.equals(String.valueOf('2'))) {
			taoboData = " [套利]";
		}else if (taobaostate.equals(String.valueOf('3') ) ) {
			taoboData = " [保值]";
		}

		return taoboData;
	}

	private void requestWTtimeout() {
		// Does nothing once the activity is finishing or destroyed; otherwise it closes the
		// progress dialog and, if no reply has arrived, dispatches a -1 network message for the
		// current connection id.
		if(getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()){
			dissmissProgress();
			if (mTradeZSOrderMgr.mIsWTBack == false) {
				((PbHandler) mBaseHandler).dispatchNetMsg(-1, mOwner, mReceiver, PbJYDataManager.getInstance().getCurrentTradeData().cid);
			}
		}
	}

	public void resetWTTimer() {
		// Cancels any running timer so that only the latest deadline fires; the timeout is in
		// seconds, so 30 gives 30000 ms.
		if (mWTtimer != null) {
			mWTtimer.cancel();
		}
		mWTtimer = null;
		PbLog.d("PbTradeZSOrderFragment", "reset wt timer");
		mWTtimer = new Timer();
		mWTtimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mBaseHandler != null) {
					// The Timer thread only posts to the handler, so requestWTtimeout runs 500 ms
					// later on the handler's thread.
					mBaseHandler.postDelayed(() -> requestWTtimeout(), 500);
				}
			}
		}, PbTradeConfigJson.getInstance().getWtTimeout() * 1000);
	}

	public void showProgress() {
		dissmissProgress();
		// Marks the order as not yet returned before showing the dialog and starting the timeout.
		mTradeZSOrderMgr.mIsWTBack = false;
		if (mProgress == null) {
			// The dialog is attached to the activity on top of the activity stack.
			mProgress = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
			mProgress.setContentView(R.layout.pb_send_loading);
			mProgress.setCancelable(false);

		}

		if (mProgress != null) {
			mProgress.show();
			resetWTTimer();
		}
	}

	public void startRequestKMSLTimer(long time) {
		stopRequestKMSLTimer();

		// No request is scheduled unless the connection state equals 1709.
		if (PbJYDataManager.getInstance().getCurrentTradeData().mCurrentConnectState != 1709) {
			return;
		}

		// A request also needs a price in the field, a loaded quote and a contract id.
		if (!viewHolder.hasTradePrice() || mTradeZSOrderMgr.mOptionData == null || !mTradeZSOrderMgr.hasContractId()) {
			return;
		}

		mTimerRequestKMSL = new Timer();

		mTimerRequestKMSL.schedule(new TimerTask() {

			@Override
			public void run() {
				char mmlb = mTradeZSOrderMgr.getSJType();
				String chicangPrice = viewHolder.getPriceEditContent('0');
				String kaicangPrice = viewHolder.getPriceEditContent('1');
				int count = 0;
				// 新最价  的委托价格 需要在行情更新之后才能更新出来
				while (mmlb != '1' &&
						(chicangPrice.equalsIgnoreCase("0") || chicangPrice.equalsIgnoreCase("--")) &&
						(kaicangPrice.equalsIgnoreCase("0") || kaicangPrice.equalsIgnoreCase("--"))
						&& count < 10) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					chicangPrice = viewHolder.getPriceEditContent('0');
					kaicangPrice = viewHolder.getPriceEditContent('1');
					count++;
				}
				if (count >= 10) {
					return;
				}

				if (mTradeZSOrderMgr.mOptionData != null) {
					mTradeZSOrderMgr.requestKMSL(chicangPrice, kaicangPrice, mTradeZSOrderMgr.mOptionData, mmlb);
				}
			}

		}, time);
	}

	public void stopRequestKMSLTimer() {
		if (mTimerRequestKMSL != null) {
			mTimerRequestKMSL.cancel();
		}
		mTimerRequestKMSL = null;
	}

	@Override
	public void onOtherMsgReceived(Message msg, JSONObject jData, int nModuleId, int nReservid, int nFunctionNo, int nSize, int nReqNo, int errorCode) {
		switch (msg.what) {
			case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE:
				// A single search result is selected automatically when the typed text matches its
				// name, extcode, code, quanPin or jianpin, ignoring case.
				if (mTradeZSOrderMgr.mSearchResultList.size() == 1) {
					PbStockSearchDataItem item = mTradeZSOrderMgr.mSearchResultList.get(0);
					String contractName = viewHolder.getContractName().getText().toString();
					//输入名称成功匹配后就选中匹配的合约代码
					if (item != null && (contractName.equalsIgnoreCase(item.name) || contractName.equalsIgnoreCase(item.extcode) || contractName.equalsIgnoreCase(item.code)||
							contractName.equalsIgnoreCase(item.quanPin) || contractName.equalsIgnoreCase(item.jianpin))) {
						procAutoSetSearchResult(item);
					}
				}
				break;
			case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
				// Applies a market-price choice the same way as clickListener, then requests fresh
				// mKMSL values through the throttle.
				setChaoYiBtn(-1);
				String sjlx = msg.getData().getString("sjlx");
				if(sjlx.isEmpty()){
					mTradeZSOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
					mTradeZSOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
					mTradeZSOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeZSOrderMgr.mSellWTPriceMode], viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
				}
				else{
					mTradeZSOrderMgr.setPriceEditContent(sjlx, viewHolder.getTradePrice(), mPriceKeyboad, viewHolder);
					mTradeZSOrderMgr.mSJPrice = sjlx;
				}
				refreshKMSLAmount();
				break;
		}
	}

    /*********************************************************************************************
     *  set up controls
     *********************************************************************************************/

	/**
	 * 设置止盈止损提示文字随输入变化的响应
	 */
	private void setupGainLossTip() {
		viewHolder.getTradePrice().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the price or the amount updates the stop-loss/take-profit tip
				// text.
				viewHolder.updateStopLossGainTipText();
			}
		});

		viewHolder.getTradeAmount().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				viewHolder.updateStopLossGainTipText();
			}
		});

		//追加监听者事件
		viewHolder.getEtStopLossPriceDiff().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Normalises a leading zero: "05" becomes "5" and ".5" becomes "0.5". Editing
				// inside afterTextChanged calls the watcher again, so "007" becomes "07" and then
				// "7"; a lone "." is left alone.
				if (s.length() > 1) {
					char indexResult0 = s.charAt(0);
					char indexResult1 = s.charAt(1);
					if (indexResult0 == '0' && indexResult1 != '.') {
						s.delete(0, 1);
					} else {
						if (indexResult0 == '.') {
							s.insert(0, "0");
						}
					}
				}
				viewHolder.updateStopLossTipText();
			}
		});
		viewHolder.getEtStopGainPriceDiff().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Same leading-zero cleanup for the take-profit field, followed by its own tip
				// update.
				if (s.length() > 1) {
					char indexResult0 = s.charAt(0);
					char indexResult1 = s.charAt(1);
					if (indexResult0 == '0' && indexResult1 != '.') {
						s.delete(0, 1);
					} else {
						if (indexResult0 == '.') {
							s.insert(0, "0");
						}
					}
				}
				viewHolder.updateStopGainTipText();
			}
		});
	}
}
