/*
 * Runs a repay screen for margin trading: it lists rows returned by a trade list query, lets the
 * user pick one and an account, shows the stock name, the rate field and a maximum repayable
 * quantity, and sends a repay order after confirmation. Each resume sends a list query and a
 * hold-stock query, and their answers reach messageHandler, which matches each one by the request
 * number kept in a requestIds slot and by the function number. A list answer refills queryList in
 * place, refreshes the adapter and subscribes to quotes for every row, and later quote pushes
 * refresh the adapter again. Selecting a row stores its converted code in selectedCode and
 * computes maxQuantity. The "all" button and the keyboard's fraction keys use maxQuantity to fill
 * the quantity field.
 */
package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbZqGdPopWindow;
import com.galrero.fenrira.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.fenrira.trade.adapter.PbRzrqXQHQListViewAdapter;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * 融资融券还券页面
 */
public class PbRZRQTradeXQHQActivity extends PbBaseActivity implements View.OnClickListener
{
	public static final int VIEW_BDCC = 0;
	public static final int VIEW_BDWT = 1;

	private Context context;
	private PbAlertDialog alertDialog;					// 弹出对话框
	private Dialog progressDialog5;						// 进度条
	/**
	 * Filled by queryModule in initData; its mModuleObj is cast to PbTradeRequestService to send
	 * orders.
	 */
	private PbModuleObject tradeModule;

	private int pagerId;
	private int requestPagerId;
	/**
	 * Slots hold request numbers so answers can be told apart: 1 list query, 2 hold stock, 3 quote
	 * subscription, 4 and 5 order requests.
	 */
	private int[] requestIds;

	private ImageView backButton;
	private TextView titleView;

	private RelativeLayout accountLayout;
	private TextView accountNameView;
	private TextView stockCodeView;
	private TextView repayRateView;
	private EditText quantityEdit;
	private TextView maxAmountView;
	private Button allButton;
	private Button confirmButton;

	private ListView listView;
	private PbRzrqXQHQListViewAdapter adapter;
	private RelativeLayout emptyLayout;
	/**
	 * Passed to the adapter at construction, then cleared and refilled in place rather than
	 * replaced.
	 */
	private JSONArray queryList;
	private JSONArray holdStockList;
	/**
	 * Shanghai A accounts come first, then Shenzhen A; selectedAccountIndex indexes this list.
	 */
	private ArrayList<PbGdzhData> gdzhList;
	private int selectedAccountIndex = 0;
	private PbZqGdPopWindow accountPopWindow;

	private PbCodeInfo selectedCode;
	/**
	 * -1 means no row is chosen; requestRepayOrder refuses to send while it is out of range.
	 */
	private int selectedPosition = -1;
	/**
	 * The smaller of the matching holding amount and the row's rate value, or 0 when no holding
	 * matches.
	 */
	private int maxQuantity;

	private PbZqOrderCountKeyBoard keyboard;

	/**
	 * The layout must be set before initView looks up views, and initData must run before initView
	 * because the adapter is built over queryList and the account popup reads gdzhList.
	 */
	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		setContentView(R.layout.pb_jy_rzrq_xqhq_activity);
		// Set before initData, which copies it into pagerId and requestPagerId.
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ;
		mBaseHandler = messageHandler;

		context = this;
		alertDialog = new PbAlertDialog(this).builder();

		initData();
		initView();
		initViewColors();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The handler is registered only for a logged-in trade session; onPause clears it again.
		if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
			PbJYDataManager.getInstance().setHandler(messageHandler);
		}

		// Both queries are resent on each resume, so returning to the screen reloads the list and
		// holdings.
		requestQueryList();
		requestHoldStock(null, null);
		// Has no effect until a row has set selectedCode.
		selectAccount(selectedAccountIndex);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		closeProgress();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		// Detaches this screen's handler while it is not in front.
		PbJYDataManager.getInstance().setHandler(null);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		closeProgress();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * closeProgress drops a dialog that is showing, so a new one is built then; a dialog that
	 * exists but is hidden is reused.
	 */
	public void showProgress()
	{
		closeProgress();
		if (progressDialog5 == null) {
			progressDialog5 = new Dialog(this, R.style.AlertDialogStyle);
			progressDialog5.setContentView(R.layout.pb_hq_progress_list_loading);
			TextView textView = (TextView) progressDialog5.findViewById(R.id.loading_text);
			textView.setText("请求中，请稍候......");
			progressDialog5.setCancelable(true);
		}
		progressDialog5.show();
	}

	public void closeProgress()
	{
		// Acts only on a showing dialog and nulls the field, so showProgress builds a fresh one
		// afterwards.
		if (progressDialog5 != null && progressDialog5.isShowing()) {
			progressDialog5.cancel();
			progressDialog5.dismiss();
			progressDialog5 = null;
		}
	}

	/**
	 * Resets the selection to -1 and clears the shown fields; selectedCode and maxQuantity keep
	 * their values.
	 */
	public void cleanView()
	{
		selectedPosition = -1;
		maxAmountView.setText("");
		stockCodeView.setText("");
		repayRateView.setText("");
		quantityEdit.setText("");
	}

	private void initView()
	{
		initTitleBar();

		bindViews();
	}

	private void bindViews()
	{
		// 账号选择框
		accountLayout = findViewById(R.id.rlayout_zhanghu_edit);
		accountNameView = findViewById(R.id.edit_zhanghu);
		accountLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A new popup is built from the current gdzhList on each click; picking an entry
				// goes through selectAccount, which changes the label only once a row has set
				// selectedCode.
				accountPopWindow = new PbZqGdPopWindow(PbRZRQTradeXQHQActivity.this, gdzhList, accountNameView, new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						selectAccount(position);
						if (accountPopWindow != null) {
							accountPopWindow.dismiss();
						}
					}
				});
				accountPopWindow.showAsDropDown(accountNameView, 0, 0);
			}
		});
		// 证券名称
		stockCodeView = findViewById(R.id.tv_zqdm_input);
		repayRateView = findViewById(R.id.tv_xhql_input);
		// 还券数量
		quantityEdit = findViewById(R.id.edit_huanquan);
		// Must follow the lookup of quantityEdit, since the listener is attached to it.
		initQuantityKeyboard();
		// 最大可还数量
		maxAmountView = findViewById(R.id.tv_max_kh_amount);
		// 全部按钮
		allButton = findViewById(R.id.btn_quanbu);
		allButton.setOnClickListener(this);
		// 确定还券按钮
		confirmButton = findViewById(R.id.btn_huanquan_confirm);
		confirmButton.setOnClickListener(this);

		// 中间列表
		initListView();
		// Needs listView and emptyLayout from initListView; queryList is still empty here, so the
		// empty layout shows until the list answer arrives.
		updateEmptyView();
	}

	/**
	 * On touch release the field is switched to TYPE_NULL and the soft keyboard is hidden so only
	 * the custom keyboard edits it.
	 */
	private void initQuantityKeyboard()
	{
		quantityEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					quantityEdit.setInputType(InputType.TYPE_NULL);
					hideSoftInputMethod(quantityEdit);// 隐藏软键盘
					if (keyboard == null)
					{
						// Built once and then reset onto the same field on later touches.
						keyboard = new PbZqOrderCountKeyBoard(PbRZRQTradeXQHQActivity.this, keyboardListener, quantityEdit);
						keyboard.goneRadioGroup();
					} else
					{
						keyboard.ResetKeyboard(quantityEdit);
					}
					keyboard.setOutsideTouchable(true);
					keyboard.setFocusable(false);
					keyboard.showAtLocation((View) findViewById(R.id.zq_jy_xqhq_frame), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				// Returning false lets the EditText still handle the touch itself.
				return false;
			}
		});
	}

	private void initListView()
	{
		listView = findViewById(R.id.lv_rzrq_xqhq);
		adapter = new PbRzrqXQHQListViewAdapter(this.getApplicationContext(), queryList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The list position indexes queryList directly.
				selectQueryItem(position);
			}
		});
		emptyLayout = findViewById(R.id.xqhq_wu);
	}

	// 数量键盘按键监听
	public View.OnClickListener keyboardListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Digit and "00" keys append the button text, clear empties the field, del removes one
			// character, wc closes the keyboard, and the four fraction keys fill a share of
			// maxQuantity.
			int id = v.getId();
			if (id == R.id.btn_price_0 || id == R.id.btn_price_1 || id == R.id.btn_price_2
					|| id == R.id.btn_price_3 || id == R.id.btn_price_4 || id == R.id.btn_price_5
					|| id == R.id.btn_price_6 || id == R.id.btn_price_7 || id == R.id.btn_price_8
					|| id == R.id.btn_price_9 || id == R.id.btn_count_1 || id == R.id.btn_count_2
					|| id == R.id.btn_count_3 || id == R.id.btn_count_4 || id == R.id.btn_count_5
					|| id == R.id.btn_count_6 || id == R.id.btn_count_7 || id == R.id.btn_count_8
					|| id == R.id.btn_count_9 || id == R.id.btn_count_0 || id == R.id.btn_count_00)
			{
				String value = ((Button) v).getText().toString();
				if (value != null)
				{
					// Text is always appended at the end, wherever the cursor is.
					value = quantityEdit.getText().toString() + value;
					quantityEdit.setText(value);
				}
			} else if (id == R.id.btn_count_clear)
			{
				quantityEdit.setText("");
			} else if (id == R.id.btn_count_del)
			{
				// The length check keeps substring from being called with an end index of -1 on an
				// empty field.
				if (quantityEdit.getText().length() > 0)
				{
					String value = quantityEdit.getText().toString();
					String newValue = value.substring(0, value.length() - 1);
					quantityEdit.setText(newValue);
				}
			} else if (id == R.id.btn_count_wc)
			{
				keyboard.dismiss();
			} else if (id == R.id.btn_count_first)
			{
				// Divisors 4, 3, 2 and 1 give a quarter, a third, a half and all of maxQuantity.
				fillQuantity(4);
			} else if (id == R.id.btn_count_second)
			{
				fillQuantity(3);
			} else if (id == R.id.btn_count_third)
			{
				fillQuantity(2);
			} else if (id == R.id.btn_count_fourth)
			{
				fillQuantity(1);
			}
		}
	};

	/**
	 * 填充可还数量
	 *
	 * @param type 可还数量的除数
	 */
	private void fillQuantity(int type)
	{
		// Integer division truncates: with maxQuantity 1000, divisor 3 gives 333 and divisor 4
		// gives 250; with maxQuantity 0 every key gives 0.
		int maxCount = maxQuantity / type;
		quantityEdit.setText(PbSTD.IntToString(maxCount));
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		backButton = findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		// Handled by the activity's onClick, which finishes the screen.
		backButton.setOnClickListener(this);

		titleView = findViewById(R.id.tv_public_head_middle_name);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.IDS_RZRQ_XQHQ));
	}

	private void initViewColors()
	{
		// Applies theme colour ids to views by resource id, so it must run after the layout is
		// set.
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.zq_jy_xqhq_frame, "c_4_2");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.title, "c_2_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_zhanghu, "c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zhanghu, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_zhanghu, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_1, "c_4_12");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_zqinfo, "c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zqdm, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_zqdm_input, "c_1_6");
		PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.tv_zqdm_input, "c_1_8");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_2, "c_4_12");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_xhql, "c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_xhql, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_xhql_input, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_3, "c_4_12");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_huanquan, "c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_huanquan, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_huanquan, "c_1_6");
		PbThemeManager.getInstance().setEditTextHintColorByResIdWithPbColorId(this, R.id.edit_huanquan, "c_1_8");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_4, "c_4_12");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rlayout_max_kh_amount, "c_4_14");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_max_kh, "c_1_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_max_kh_amount, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_5, "c_4_12");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_head_top, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_head, "c_4_12");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_stock_name, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_nowprice, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_num, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_head_bottom, "c_4_12");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_empty, "c_1_7");
	}

	private void initData()
	{
		requestPagerId = pagerId = mPagerId;
		tradeModule = new PbModuleObject();
		// Looks up the trade module by name and fills tradeModule for later WTRequest calls.
		PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModule);
		// Sized 20; the code uses slots 1 to 5.
		requestIds = new int[20];
		queryList = new JSONArray();
		holdStockList = new JSONArray();

		loadGdzhList();
	}

	private void loadGdzhList()
	{
		// Left empty when there is no current trade data.
		gdzhList = new ArrayList<>();

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null)
		{
			return;
		}
		// 获取沪A和深A的所有账号
		ArrayList<String> shA = tradeData.GetStockGDZHFromMarket("SHSE-A");
		ArrayList<String> szA = tradeData.GetStockGDZHFromMarket("SZSE-A");

		if (gdzhList.size() <= 0) {
			if (shA.size() > 0) {

				for (int i = 0; i < shA.size(); i++) {
					PbGdzhData gdzhData = new PbGdzhData("SHSE-A", shA.get(i));
					gdzhList.add(gdzhData);
				}
			}
			if (szA.size() > 0) {

				for (int j = 0; j < szA.size(); j++) {
					PbGdzhData gdzhData = new PbGdzhData("SZSE-A", szA.get(j));
					gdzhList.add(gdzhData);
				}
			}
		}
	}

	/**
	 * cleanView sets selectedPosition to -1 first, so the check at the next step always stores the
	 * new position before refreshStockInfo reads it.
	 */
	private void selectQueryItem(int position)
	{
		cleanView();
		if (queryList != null && position < queryList.size()) {
			JSONObject item = (JSONObject) queryList.get(position);
			if (item != null) {
				// The row's "54" and "512" fields are passed as trade market and contract code;
				// the call returns the quote market id and writes the quote code into hqCode.
				String gdTradeMarket = item.getAsString("54");
				String contractCode = item.getAsString("512");
				StringBuffer hqCode = new StringBuffer();
				int hqMarketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(gdTradeMarket, contractCode, hqCode, new StringBuffer());
				selectedCode = new PbCodeInfo((short) hqMarketId, hqCode.toString());

				if (selectedPosition != position) {
					selectedPosition = position;
				}
				refreshStockInfo(selectedCode);
			}
		}
	}

	private void selectAccount(int index)
	{
		// Nothing changes until a row has been selected; index must lie within gdzhList.
		if (gdzhList != null && !gdzhList.isEmpty() && selectedCode != null)
		{
			PbGdzhData gdzhData = gdzhList.get(index);
			StringBuilder sb = new StringBuilder();
			if (gdzhData.mTradeMarket == "SHSE-A")
			{
				// The label is a market prefix followed by the account number.
				sb.append("沪A-");
				sb.append(gdzhData.mGdzh);
			} else if (gdzhData.mTradeMarket == "SZSE-A")
			{
				sb.append("深A-");
				sb.append(gdzhData.mGdzh);
			}
			accountNameView.setText(sb.toString());
			selectedAccountIndex = index;
		}
	}

	/**
	 * Works out the maximum repayable quantity for the selected row by comparing its rate value
	 * with the matching holding.
	 */
	private void refreshStockInfo(PbCodeInfo codeInfo)
	{
		if (codeInfo != null)
		{
			// Every account whose market matches is selected in turn, so the last match wins: with
			// two Shanghai accounts and one Shenzhen account and a Shanghai code, index 1 ends
			// selected.
			for (int i = 0; i < gdzhList.size(); i++)
			{
				if (gdzhList.get(i).mTradeMarket.equalsIgnoreCase(PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag)))
				{
					selectAccount(i);
				}
			}
			PbNameTableItem stockInfo = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
			if (stockInfo != null)
			{
				stockCodeView.setText(stockInfo.ContractName);
			}
			// 刷新可还数量
			JSONObject item = (JSONObject) queryList.get(selectedPosition);
			String rate = item.getAsString("602");
			repayRateView.setText(rate);
			// The rate text is reduced with subZeroAndDot and parsed to an int the same way as the
			// holding amount below.
			int rateValue = PbSTD.StringToInt(PbSTD.subZeroAndDot(rate));
			maxQuantity = 0;
			// 根据持仓计算最大可还数量
			if (holdStockList != null && holdStockList.size() > 0)
			{
				for (int j = 0; j < holdStockList.size(); j++)
				{
					JSONObject holdItem = (JSONObject) holdStockList.get(j);
					String contractID = holdItem.getAsString("63");
					String tradeMarket = holdItem.getAsString("54");
					StringBuffer tradeHQCode = new StringBuffer();
					int tradeHQMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, contractID, tradeHQCode, new StringBuffer());
					// Holdings are compared by converting each one's trade market and code to
					// quote market and code.
					if (tradeHQMarket == codeInfo.MarketID && tradeHQCode.toString().equalsIgnoreCase(codeInfo.ContractID))
					{
						String holdAmount = holdItem.getAsString("137");
						holdAmount = PbSTD.subZeroAndDot(holdAmount);
						int amount = PbSTD.StringToInt(holdAmount);

						// Takes the smaller value: a holding of 500 against a rate of 300 gives
						// 300, and a holding of 200 gives 200.
						int minValue = amount;
						if (amount > rateValue)
						{
							minValue = rateValue;
						}
						maxQuantity = minValue;
						maxAmountView.setText(PbSTD.IntToString(minValue));
						// Stops at the first matching holding.
						return;
					} else
					{
						// Rows that don't match show the current maxQuantity, which is 0 until a
						// match is found; an empty holding list leaves the field as cleanView
						// cleared it.
						maxAmountView.setText(PbSTD.IntToString(maxQuantity));
					}
				}

			}
		}
	}

	private void updateAdapter()
	{
		if (adapter != null)
		{
			// Called after the list is refilled and on quote-module data pushes.
			adapter.updateData();
		}
	}

	private void updateEmptyView()
	{
		if (queryList == null || queryList.isEmpty())
		{
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else
		{
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * preHandleMessage may consume a message first; the rest reads module, request and function
	 * numbers and the JSON payload from the bundle.
	 */
	private PbHandler messageHandler = new PbHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (!preHandleMessage(msg)) {
				return;
			}

			Bundle extras = msg.getData();
			if (extras == null) {
				return;
			}
			int moduleID = extras.getInt("moduleId");
			int requestNo = extras.getInt("requestNO");
			int funcNo = extras.getInt("functionNO");
			JSONObject jData = (JSONObject) extras.getSerializable("jData");

			switch (msg.what) {
				// Shows the timeout dialog that leads to logout.
				case 504:
					showLogoutDialog();
					break;
				case PbUIMsgDef.MSG_UI_DATA_PUSH: {
					PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
					if (tdata == null) {
						return;
					}
					// Only pushes from the quote module refresh the list, and only while trade
					// data exists.
					if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
						updateAdapter();
					}
				}
				break;
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
					if (jData == null) {
						return;
					}
					// A negative value in field "1" marks a failed request, with the error text in
					// field "2".
					int result = PbSTD.StringToInt(jData.getAsString("1"));

					// Answers are accepted only when both the stored request number and the
					// function number match; anything else is ignored.
					if (requestIds[1] == requestNo && funcNo == 7006) {
						if (result < 0) {
							String error = (String) jData.get("2");
							showErrorDialog(error);
						} else {
							JSONArray data = (JSONArray) jData.get("data");
							// Cleared and refilled in place so the adapter, which was built over
							// this array, shows the new rows.
							queryList.clear();
							queryList.addAll(data);
							updateEmptyView();
							updateAdapter();

							callSubscribeQuotes(null, queryList);
						}
					} else if (requestIds[2] == requestNo && funcNo == 6014) {
						if (result < 0) {
							String error = (String) jData.get("2");
							showErrorDialog(error);
						} else {
							// Holdings are read from the trade data cache, not from this message's
							// payload.
							loadHoldStock();
						}
					} else if (requestIds[4] == requestNo && funcNo == 7107) {
						if (result < 0) {
							String error = (String) jData.get("2");
							showErrorDialog(error);
						} else {
							// This answer carries the order number at the top level.
							String wtid = (String) jData.get("65");
							Toast.makeText(PbRZRQTradeXQHQActivity.this, "委托编号: " + wtid, Toast.LENGTH_LONG).show();
						}
					} else if (requestIds[5] == requestNo && funcNo == 7104) {
						if (result < 0) {
							String error = (String) jData.get("2");
							showErrorDialog(error);
						} else {
							// Here the order number sits in the first element of "data"; the form
							// is then cleared and the list queried again.
							String wtid = ((JSONObject) ((JSONArray) jData.get("data")).get(0)).getAsString("65");
							Toast.makeText(PbRZRQTradeXQHQActivity.this, "委托编号: " + wtid, Toast.LENGTH_LONG).show();
							cleanView();
							requestQueryList();
						}
					}
					break;
				default:
					break;
			}
		}
	};

	private void requestQueryList()
	{
		// The returned request number goes into slot 1 so the handler can match the answer.
		requestIds[1] = PbJYDataManager.getInstance().Request_ListQuery(7006, pagerId, requestPagerId, -1, null);
	}

	private void requestHoldStock(String gdzh, String tradeMarket)
	{
		// Stores the request number in slot 2 for the handler.
		requestIds[2] = PbJYDataManager.getInstance().Request_HoldStock(-1, pagerId, requestPagerId, null, null);
	}

	/**
	 * Sends the repay order for the selected row after checks on trade data, code, list and
	 * selection; each failed check returns without any message.
	 */
	private void requestRepayOrder()
	{
		PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tdata == null) {
			return;
		}
		if (selectedCode == null || queryList == null || queryList.isEmpty()) {
			return;
		}
		// 未选中列表项时不下单
		if (selectedPosition < 0 || selectedPosition >= queryList.size()) {
			return;
		}
		String gdzhID = "";
		// An out-of-range account index leaves the account id as an empty string.
		if (gdzhList != null && selectedAccountIndex < gdzhList.size())
		{
			gdzhID = gdzhList.get(selectedAccountIndex).mGdzh;
		}
		String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(selectedCode.MarketID, selectedCode.GroupOffset);
		tdata.GetXWHFromMarket(tradeMarket);

		JSONObject item = (JSONObject) queryList.get(selectedPosition);
		// Carries the selected row's "383" value into the order.
		String wid = item.getAsString("383");
		// Sent as typed; the confirm dialog shows the same text, which may be empty.
		String quantity = quantityEdit.getText().toString();

		JSONObject json = new JSONObject();
		json.put("54", tradeMarket);
		json.put("512", selectedCode.ContractID);
		json.put("52", gdzhID);
		json.put("383", wid);
		json.put("607", quantity);
		String reqString = json.toString();
		// Answered through slot 5 in the handler.
		requestIds[5] = ((PbTradeRequestService) tradeModule.mModuleObj).WTRequest(pagerId, requestPagerId, tdata.cid, 7104, reqString);
	}

	/**
	 * Builds a similar request with the seat number from GetXWHFromMarket under "161" and "e"
	 * under "626", and sends it as function 7107.
	 */
	private void requestReturnStockOrder(PbCodeInfo codeInfo)
	{
		PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tdata == null) {
			return;
		}
		String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupOffset);
		String gdzhID = "";
		if (gdzhList != null && selectedAccountIndex < gdzhList.size())
		{
			gdzhID = gdzhList.get(selectedAccountIndex).mGdzh;
		}
		String xwh = tdata.GetXWHFromMarket(tradeMarket);
		JSONObject json = new JSONObject();
		json.put("54", tradeMarket);
		json.put("512", codeInfo.ContractID);
		json.put("52", gdzhID);
		json.put("161", xwh);
		json.put("626", "e");
		String reqString =  json.toString();
		// Its answer is matched through slot 4.
		requestIds[4] = ((PbTradeRequestService)tradeModule.mModuleObj).WTRequest(pagerId, requestPagerId, tdata.cid, 7107, reqString);
	}

	/**
	 * Turns each list row into a quote code and subscribes to all of them in a single request; an
	 * empty list sends nothing.
	 */
	private void callSubscribeQuotes(PbCodeInfo codeInfo, JSONArray params)
	{
		if (params == null || params.isEmpty())
		{
			return;
		}
		ArrayList<PbCodeInfo> codelist = new ArrayList<>();

		for (int i = 0; i < params.size(); i++)
		{
			JSONObject item = (JSONObject) params.get(i);
			String tradeMarket = item.getAsString("54");
			String contractID = item.getAsString("512");

			StringBuffer hqcode = new StringBuffer();
			int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, contractID, hqcode, new StringBuffer());

			PbCodeInfo anotherCode = new PbCodeInfo((short) marketID, hqcode.toString());
			codelist.add(anotherCode);
		}

		// Each code becomes an object with the market id as a string under "2" and the code under
		// "3", and the array is wrapped under "1"; two rows give an array of two such objects.
		PbJSONArray CodeInfoArray = new PbJSONArray();
		for (int i = 0; i < codelist.size(); i++) {
			PbCodeInfo item = codelist.get(i);
			PbJSONObject CodeInfoObj = new PbJSONObject();
			CodeInfoObj.put("2", PbSTD.IntToString(item.MarketID), false);
			CodeInfoObj.put("3", item.ContractID, false);
			CodeInfoArray.add(CodeInfoObj.getString());
		}
		PbJSONObject HQBody = new PbJSONObject();
		HQBody.put("1", CodeInfoArray.getString(), true);
		String RequestBody = HQBody.toJSONString();
		int requestID = PbHQController.getInstance().HQSubscribe(pagerId, requestPagerId, 0, RequestBody);
		// Stored in slot 3, though the handler matches no answer to it.
		requestIds[3] = requestID;
	}

	private void showErrorDialog(String error)
	{
		// Not cancellable by back or outside touch; the confirm listener does nothing itself.
		PbAlertDialog errorDialog = new PbAlertDialog(this).builder().setTitle("提示").setMsg(error).setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
		errorDialog.show();
	}

	private void loadHoldStock()
	{
		PbTradeData tdata = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tdata == null) {
			return;
		}
		// A deep copy of the hold-stock map is taken so holdStockList is separate from the trade
		// data's own map.
		HashMap holdStock = PbTradeData.deepCopy(PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock());
		// If the copy is null the previous holding list is kept.
		if (holdStock != null) {
			holdStockList = (JSONArray) holdStock.get("data");
		}
	}

	private void showLogoutDialog()
	{
		// Closes any progress dialog first so the timeout dialog is not hidden behind it.
		closeProgress();
		PbAlertDialog alertDialog = new PbAlertDialog(context).builder().setTitle("提示").setMsg("在线时间超时，请重新登录").setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts logout with both flags false.
				PbTradeLogoutUtils.procLogout(false, false);
			}
		});
		alertDialog.show();
	}

	/**
	 * Back finishes, "all" fills maxQuantity, and confirm asks before sending the order.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.img_public_head_left_back) {
			finish();
		} else if (id == R.id.btn_quanbu) {
			// 全部
			if (selectedCode != null)
			{
				quantityEdit.setText(PbSTD.IntToString(maxQuantity));
				// Moves the cursor to the end of the filled number.
				quantityEdit.setSelection(PbSTD.IntToString(maxQuantity).length());
			}
		} else if (id == R.id.btn_huanquan_confirm) {
			// 现券还券
			final String quantity = quantityEdit.getText().toString();
			// The dialog shows the quantity text captured now; requestRepayOrder repeats its own
			// checks when confirmed.
			PbAlertDialog orderDialog = new PbAlertDialog(this).builder().setTitle("现券还券").setMsg("还券数量：" + quantity).setCancelable(false).setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							requestRepayOrder();
						}
					}).setNegativeButton("取消", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{

						}
					});
			orderDialog.show();
		}
	}

	/**
	 * 隐藏系统键盘
	 *
	 * @param editText
	 */
	private void hideSoftInputMethod(EditText editText)
	{
		// Hides the soft keyboard only while the input method is active, with HIDE_NOT_ALWAYS.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
