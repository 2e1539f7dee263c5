/*
 * Drives a two-tab trading screen for futures options. The first tab lets the user pick a tradable
 * contract through a custom letter or digit keyboard and an autocomplete list, enter a quantity
 * and choose one of two hedge types. After a confirmation dialog it submits trade request 6119,
 * and it also shows current holdings in a PbQhZdcCCView kept fresh by market-data pushes. The
 * second tab requests list 6125 and shows the rows; a row's cancel button sends request 6120.
 * Replies, pushes and adapter clicks all arrive through one PbHandler, which matches each reply to
 * the request number stored in requestIds, so initView must run before any of these callbacks.
 */
package com.galrero.fenrira.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.fenrira.search.PbZdcQuickSearchActivity;
import com.galrero.fenrira.trade.adapter.PbFastSearchAdapter;
import com.galrero.fenrira.trade.adapter.PbQHQQZdcCDListViewAdapter;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhZdcCCView;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.pbkit.PbKitDefine;

/**
 * The fragment is its own listener for the tab radio group, so checking either tab button goes
 * through onCheckedChanged and switchTab.
 */
public class PbQhqqZDCsettingFragment extends PbBaseFragment implements RadioGroup.OnCheckedChangeListener {
	/**
	 * These are the only two values currentTab ever holds; push and resume handling refresh only
	 * the data of the tab that matches it.
	 */
	public final static int VIEW_ZDC = 0;
	public final static int VIEW_ZDC_CD = 1;

	/**
	 * One of these codes is written into field "981" of the order request; which one depends on
	 * zdcTypeIndex through ZDC_TYPE.
	 */
	public static final String ZDC_TYPE_QQ = "1";
	public static final String ZDC_TYPE_QH = "3";

	/**
	 * ZDC_TYPE_NAME and ZDC_TYPE are parallel arrays indexed by zdcTypeIndex, so they must keep
	 * the same order and length: index 0 shows the first name and sends "1", index 1 shows the
	 * second and sends "3".
	 */
	public static final String [] ZDC_TYPE_NAME = {"期权自对冲", "期货自对冲"};
	public static final String [] ZDC_TYPE = {ZDC_TYPE_QQ, ZDC_TYPE_QH};

	private View rootView;

	private PbTradeRequestService tradeService;
	private PbAlertDialog alertDialog;
	/**
	 * Holds the last request number sent in each of three slots: 0 for the order submit (6119), 1
	 * for the list query (6125), 2 for the cancel (6120). The handler accepts a reply only when
	 * both the slot value and the function number match, so a reply to an older request in the
	 * same slot is ignored.
	 */
	private int[] requestIds;
	public View settingLayout;
	public View queryLayout;
	public ViewFlipper flipper;
	public PbQhZdcCCView holdView;
	/**
	 * Rows of the query tab; the handler replaces the whole array with the reply's "data" value,
	 * so the adapter must be handed the new array through updateZdcCDList.
	 */
	private JSONArray cdList;
	private PbQHQQZdcCDListViewAdapter cdAdapter;
	private Dialog progressDialog;
	private PopupWindow typePopup;
	public ListView accountTypeList;

	private LinearLayout parentLayout;

	private RadioGroup tabGroup;
	/**
	 * Starts on the holdings tab, which matches the query layout being hidden in initCdList and
	 * the first tab being coloured as selected in initViewColors.
	 */
	private int currentTab = VIEW_ZDC;

	private ListView cdListView;

	/**
	 * Shared with PbFastSearchAdapter, which fills it with matches; item clicks and the
	 * single-result message read it by position, so the indexes must match the shown dropdown
	 * rows.
	 */
	public ArrayList<PbStockSearchDataItem> mSearchResultList;
	/**
	 * Candidate contracts built once by initSearchStockList and also handed to the search adapter
	 * as the pool it searches.
	 */
	public ArrayList<PbStockSearchDataItem> mSearchStockList;

	private PbAutoCompleteTextView optionInput;
	private ImageView clearButton;
	public EditText numInput;   // 输入的数量

	public View typeChooseLayout;    // 自对冲类型选择框
	public TextView typeInput;	// 用于显示选择的自对冲类型

	/**
	 * Written only by a click in the type popup; read by the popup to place its check mark, by the
	 * type label and by the order request.
	 */
	public int zdcTypeIndex = 0;    // 当前选择的自对冲类型的索引

	private PbNewStockDigitKeyBoard digitKeyBoard;  // 数字键盘
	private PbNewQHStockZMKeyBoard zmKeyBoard;	// 字母键盘

	/**
	 * holdDataCache keeps the object last returned by GetHoldStock, while holdData is the filtered
	 * clone that holdView draws, row clicks index into and requestHQPushData subscribes from.
	 */
	private JSONObject holdData,holdDataCache;	// 当前持仓数据

	/**
	 * showProgress clears responded and arms the timer; the handler sets responded on a 6119 or
	 * 6120 reply, and if it is still false when the timer fires a network message with code -1 is
	 * dispatched.
	 */
	private Timer timeoutTimer = null;
	private boolean responded;

	// 当前选中合约的代码信息和行情数据
	private PbCodeInfo currentCodeInfo;
	/**
	 * A non-null record is the precondition for placing an order; clearing the input or editing it
	 * away from the chosen code sets it back to null, and placeEntrustOrder then returns without
	 * any message.
	 */
	private PbStockRecord currentStockRecord;

	/**
	 * Trade-side code and market of the chosen contract; optionCode is what the input shows and
	 * what the confirmation dialog lists.
	 */
	public String optionCode;
	public String optionMarket;

	public Button confirmButton;    // 确定按钮

	@Override
	public View initView() {
		initData2();

		initTabLayout();
		initViewColors();

		return rootView;
	}

	/**
	 * Looks up the trade module by the name "PbModuleTrade" and keeps its service for cancel
	 * requests. The page id is used as owner and receiver so replies and pushes addressed to this
	 * page reach the handler set as mBaseHandler.
	 */
	private void initData2() {
		PbModuleObject pbModuleObject = new PbModuleObject();
		PbKitMain.getInstance().queryModule("PbModuleTrade", 0, pbModuleObject);
		tradeService = (PbTradeRequestService) pbModuleObject.mModuleObj;
		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTOPTN_ZDC;
		mOwner = mPagerId;
		mReceiver = mPagerId;
		mBaseHandler = handler;

		alertDialog = new PbAlertDialog(mActivity).builder();
		holdDataCache = new JSONObject();
		holdData = new JSONObject();
		// Three slots, one per request kind that the handler tells apart.
		requestIds = new int[3];

		mSearchResultList = new ArrayList<>();
		mSearchStockList = new ArrayList<>();
	}

	private void initTabLayout() {
		// The layout is inflated without a parent; the base class receives rootView as the return
		// value of initView.
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_jy_qhqq_zdc_frag, null);
		tabGroup = rootView.findViewById(R.id.rg_zdc);
		tabGroup.setOnCheckedChangeListener(this);

		initSettingLayout();
		initCdList();
	}

	private void initSettingLayout() {
		settingLayout = rootView.findViewById(R.id.ll_zdc_setting);
		settingLayout.setVisibility(View.VISIBLE);

		initSearchInput();

		numInput = rootView.findViewById(R.id.num_input);
		typeChooseLayout = rootView.findViewById(R.id.rl_zdc_type_choose);
		typeInput = rootView.findViewById(R.id.tv_zdc_type_input);
		typeInput.setText(ZDC_TYPE_NAME[zdcTypeIndex]);
		typeInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup and its adapter are rebuilt on every tap, so the check mark always
				// reflects the current zdcTypeIndex; the new popup is then shown just below the
				// type label.
				showAccountTypePopup();
				typePopup.showAsDropDown(typeInput);
			}
		});
		confirmButton = rootView.findViewById(R.id.btn_zdc);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				placeEntrustOrder();
			}
		});

		// The holdings view is created only once and given the handler, so its row button clicks
		// come back as MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK with the row in arg1.
		flipper = rootView.findViewById(R.id.pb_zdc_flipper);

		if (holdView == null) {
			holdView = new PbQhZdcCCView(mActivity, handler);
		}
		flipper.addView(holdView);
	}

	/**
	 * The candidate list is filled first because the search adapter built further down takes
	 * mSearchStockList as its source.
	 */
	private void initSearchInput() {

		initSearchStockList();

		optionInput = rootView.findViewById(R.id.option_input);
		clearButton = (ImageView) rootView.findViewById(R.id.iv_option_clear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing drops the local selection, so placeEntrustOrder refuses until a new
				// contract is chosen; the global current option is left as it was, so
				// updateCurrentOption on resume can bring it back.
				optionInput.setText("");
				currentCodeInfo = null;
				currentStockRecord = null;
			}
		});

		optionInput.addTextChangedListener(new OptionTextWatcher(optionInput));

		// The letter keyboard is created here, before any touch, so the touch handler can use it
		// without a null check.
		if (zmKeyBoard == null) {
			zmKeyBoard = new PbNewQHStockZMKeyBoard(mActivity, keyClickListener, optionInput, false);
		}

		// A threshold of 1 lets a single typed character open the suggestion list; after a
		// selection it is raised to 100 so putting the chosen code into the field does not reopen
		// the list, and focus or touch sets it back to 1.
		optionInput.setThreshold(1);

		optionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					optionInput.setThreshold(1);
					// The dropdown is made as wide as the whole setting block rather than the
					// input.
					optionInput.setDropDownWidth(settingLayout.getWidth());
				}
			}
		});
		optionInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// On finger up the system soft input is disabled and hidden, and the custom letter
				// keyboard is shown at the bottom of the page root instead.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The dropdown is reopened only when there is text and the letter keyboard's
					// confirm key has set the complete flag.
					if(optionInput.getText().length() != 0 && optionInput.getCompleteBooleanFlag()){
						optionInput.setDropDownWidth(settingLayout.getWidth());
						optionInput.showDropDown();
					}
					optionInput.setThreshold(1);
					optionInput.setInputType(InputType.TYPE_NULL); // disable soft input
					PbTradeDetailUtils.hideSoftInputMethod(optionInput, mActivity);
					zmKeyBoard.ResetKeyboard(optionInput);
					zmKeyBoard.setOutsideTouchable(true);
					zmKeyBoard.setFocusable(false);
					zmKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				// Returning false lets the view still handle the touch itself, so focus and cursor
				// work as usual.
				return false;
			}
		});
		optionInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mSearchResultList, the same list the adapter shows.
				PbStockSearchDataItem item = mSearchResultList.get(position);
				// 保存当前选中的合约信息
				PbCodeInfo codeInfo = new PbCodeInfo();
				codeInfo.ContractID = item.code;
				codeInfo.MarketID = item.market;
				codeInfo.GroupOffset = item.groupOffset;
				codeInfo.ContractName = item.name;
				// The choice is stored globally and then read back by updateCurrentOption, which
				// resolves the quote, sets optionCode and optionMarket and writes the code into
				// the input.
				PbGlobalData.getInstance().setCurrentOption(codeInfo);

				optionInput.setThreshold(100);

				updateCurrentOption();
				dismissKeyboards();
			}
		});
		// The adapter gets both lists and the handler; it posts MSG_SEARCH_STOCK_ONLY_ONE, which
		// the handler uses to auto-select a sole exact match.
		PbFastSearchAdapter searchAdapter = new PbFastSearchAdapter(mActivity, mSearchResultList, mSearchStockList, handler);
		optionInput.setAdapter(searchAdapter);
		//下拉列表中每一项的高度
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
		//下拉列表显示的最大个数
		optionInput.setMaxShowCount(5);
		// With five rows at most, the dropdown is at most five item heights tall.
		optionInput.setItemHeight(itemHeight);
	}

	/**
	 * The query layout starts hidden because the first tab is the default; the adapter is created
	 * once over an empty array.
	 */
	private void initCdList() {
		queryLayout = rootView.findViewById(R.id.ll_zdc_chaxun);
		queryLayout.setVisibility(View.GONE);

		if (cdListView == null) {
			cdListView = rootView.findViewById(R.id.lv_yszlb);
			cdList = new JSONArray();

			cdAdapter = new PbQHQQZdcCDListViewAdapter(mActivity, cdList, handler);
			cdListView.setAdapter(cdAdapter);
		}
	}

	private void showAccountTypePopup() {
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_login_popwindow, null);
		WindowManager windowManager = mActivity.getWindowManager();
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		// The popup is half the screen width, for example 540 px on a screen 1080 px wide.
		int wdPopup = point.x / 2;

		typePopup = new PopupWindow(contentView, wdPopup, ViewGroup.LayoutParams.WRAP_CONTENT);
		typePopup.setBackgroundDrawable(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_3")));
		// The popup is focusable, so it takes key and touch focus while open.
		typePopup.setFocusable(true);

		accountTypeList = contentView.findViewById(R.id.lv_trade_login_popwindow);

		ArrayList<String> valueList = new ArrayList<>();
		for (String str: ZDC_TYPE_NAME) {
			valueList.add(str);
		}

		AccountTypeAdapter accountTypeAdapter = new AccountTypeAdapter(mActivity, valueList);
		accountTypeList.setAdapter(accountTypeAdapter);
	}

	/**
	 * Builds a fresh row on every getView call and ignores convertView; the nameText and checkIcon
	 * fields are overwritten on each call and only ever hold the last row's views.
	 */
	public class AccountTypeAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> items;

		private TextView nameText;
		private ImageView checkIcon;

		public AccountTypeAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.pb_trade_login_popwindow_lv_item, null);
			RelativeLayout itemLayout = view.findViewById(R.id.rl_login_pop_item);
			nameText = view.findViewById(R.id.tv_login_pop_item_name);
			checkIcon = view.findViewById(R.id.iv_login_pop_item_check);

			nameText.setText(items.get(position));
			nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			// Only the row at zdcTypeIndex is shown in the highlight colour with its check icon;
			// the other rows keep the default colour.
			if (position == zdcTypeIndex) {
				nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				checkIcon.setVisibility(View.VISIBLE);
			}
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row position is used directly as the type index, which works because
					// valueList is copied from ZDC_TYPE_NAME in the same order.
					zdcTypeIndex = position;
					typeInput.setText(ZDC_TYPE_NAME[zdcTypeIndex]);

					if (typePopup != null) {
						typePopup.dismiss();
					}
				}
			});

			View botLine = view.findViewById(R.id.line_pop_bottom);
			botLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_14"));
			view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
			return view;
		}
	}

	/**
	 * Shows the clear icon while there is text, keeps the cursor at the end, and drops the
	 * selected contract once the text is edited away from that contract's code.
	 */
	public class OptionTextWatcher implements TextWatcher{
		private EditText editView;
		private String lastText;//输入数据时，存储之前的数据

		public OptionTextWatcher(EditText optionInput) {
			editView = optionInput;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(s.length()>0){
				clearButton.setVisibility(View.VISIBLE);
			}else{
				clearButton.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			// The text before the change is kept so afterTextChanged can compare it with the new
			// text.
			lastText = String.valueOf(arg0);//存储之前的数据
		}


		@Override
		public void afterTextChanged(Editable arg0) {
			// The custom keys replace the whole text with setText, so the cursor is moved to the
			// end after every change to keep later key presses appending.
			int index = editView.getText().length();
			editView.setSelection(index);
			// Only changes that alter the length count as edits; a replacement of the same length
			// keeps the selection.
			if (lastText != null && !lastText.isEmpty() && lastText.length() != editView.getText().length()){
				if ((currentCodeInfo != null) && (currentStockRecord != null)) {
					// Dashes are ignored when comparing. For example, with a selected ContractID
					// "ab-12", deleting from "ab12" to "ab1" compares "ab12" with "ab12", which
					// match, so both the code info and the quote record are cleared.
					String temp = lastText.replace("-", "");
					String contractid = currentStockRecord.ContractID.replace("-", "");
					if (contractid.equals(temp)) {
						currentCodeInfo = null;
						currentStockRecord = null;
					}
				}
			}
		}
	}

	/**
	 * Applies theme colours by resource id; the first tab gets the selected colour and the second
	 * the plain one, matching the default tab.
	 */
	private void initViewColors() {
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rg_zdc, "c_4_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqcc, "c_1_1");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.rb_xqwt, "c_1_6");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zdc_setting, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_tab_bottom, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdxq_num_top, "c_4_13");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zdxq_num, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.option, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.option_input, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_option_bottom, "c_4_13");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.num, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdxq_num, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.num_input, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdxq_num, "c_4_13");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_zdc_type_choose, "c_4_15");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_type_field, "c_1_6");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_type_input, "c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_zdc_type, "c_4_13");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_zdc_chaxun, "c_4_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_top, "c_3_2");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_yszlb_header, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_num, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_type, "c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_zdc_state, "c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_bottom, "c_3_2");
	}

	/**
	 * Narrows the global search code list to futures options that also appear in the account's
	 * tradable option list with the same trade market. It appends without clearing
	 * mSearchStockList and leaves it unchanged when there is no trade data, no tradable options or
	 * no local codes.
	 */
	public void initSearchStockList(){
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null)
			return;
		// An interrupted fetch is logged and leaves localCodes null, which then ends the method
		// through the empty check.
		ArrayList<PbStockSearchDataItem> localCodes = null;
		try {
			localCodes = PbGlobalData.getInstance().getSearchCodeArray();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
		if(canTradeOptionList == null || canTradeOptionList.isEmpty()){
			return;
		}
		if (localCodes == null || localCodes.isEmpty())
			return;

		int dataCount = localCodes.size();
		int optionCount = canTradeOptionList.size();

		HashMap<String, String> stockTradeInfoHashMap = new HashMap<String, String>();

		// The map is keyed by the lower-cased code, so matching ignores case; if two tradable
		// items share a code, the later market replaces the earlier one.
		for(PbTradeDataItem tradeDataItem : canTradeOptionList){
			stockTradeInfoHashMap.put(tradeDataItem.hqCode.toLowerCase(), tradeDataItem.tradeMarket);
		}

		// Each local code is kept only when its own market, converted to a trade market, equals
		// the market stored for its code.
		for (int i = 0; i < dataCount; i++) {
			PbStockSearchDataItem dataItem = localCodes.get(i);
			// 只保留可交易的期货期权
			if(PbDataTools.isStockQHQiQuan(dataItem.market, dataItem.groupFlag)){
				String tradeDataItemMarket = PbTradeData.GetTradeMarketFromHQMarket(dataItem.market, 0);
				String dataTradeMarket = stockTradeInfoHashMap.get(dataItem.code.toLowerCase());
				// For example, an item whose code lower-cases to a key in the map is kept only
				// when the mapped market equals its converted market, compared without regard to
				// case; a code missing from the map gives null and is dropped.
				if(dataTradeMarket != null && dataTradeMarket.equalsIgnoreCase(tradeDataItemMarket)){
					mSearchStockList.add(dataItem);
				}
			}
		}
	}

	/**
	 * Closes whichever of the two custom keyboards is open; either may be null, since the digit
	 * keyboard is created only on first switch.
	 */
	private void dismissKeyboards() {
		if (zmKeyBoard != null && zmKeyBoard.isShowing()) {
			zmKeyBoard.dismiss();
		}

		if (digitKeyBoard != null && digitKeyBoard.isShowing()) {
			digitKeyBoard.dismiss();
		}
	}

	/**
	 * Serves both custom keyboards. Each key rebuilds the input text with setText, which fires
	 * OptionTextWatcher and the autocomplete filtering: character keys append their label, delete
	 * drops the last character, clear empties the field, and the switch keys swap one keyboard for
	 * the other.
	 */
	private View.OnClickListener keyClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			String text;

			int viewId = v.getId();
			if (viewId == R.id.btn_digit_0
					|| viewId == R.id.btn_digit_1
					|| viewId == R.id.btn_digit_2
					|| viewId == R.id.btn_digit_3
					|| viewId == R.id.btn_digit_4
					|| viewId == R.id.btn_digit_5
					|| viewId == R.id.btn_digit_6
					|| viewId == R.id.btn_digit_7
					|| viewId == R.id.btn_digit_8
					|| viewId == R.id.btn_digit_9)
			{
				TextView txtView = (TextView) v;
				text = txtView.getText().toString();
				// Both branches give the same result as appending to the current text; the empty
				// case just sets the label.
				if (optionInput.getText().length() == 0) {
					optionInput.setText(text);
				} else {
					optionInput.setText(optionInput.getText().toString() + text);
				}
			} else if (viewId == R.id.btn_digit_600
					|| viewId == R.id.btn_digit_601
					|| viewId == R.id.btn_digit_000
					|| viewId == R.id.btn_digit_002
					|| viewId == R.id.btn_digit_300)
			{
				TextView txtView = (TextView) v;
				text = txtView.getText().toString();
				if (optionInput.getText().length() == 0) {
					optionInput.setText(text);
				} else {
					optionInput.setText(optionInput.getText().toString() + text);
				}
			} else if (viewId == R.id.btn_digit_confirm)
			{
				// The digit keyboard is assigned only when the letter keyboard's 123 key is used,
				// so these digit-keyboard keys rely on that having happened.
				digitKeyBoard.dismiss();
			} else if (viewId == R.id.pb_next_setting)
			{
				digitKeyBoard.dismiss();
			} else if(viewId == R.id.btn_digit_del) {
				if (optionInput.getText().length() > 0) {
					String temp = optionInput.getText().toString();
					// For example, "ab1" becomes "ab"; nothing happens on an empty field.
					String result = temp.substring(0, temp.length() - 1);
					optionInput.setText(result);
				}
			} else if (viewId == R.id.btn_digit_back) {

			} else if(viewId == R.id.btn_digit_ABC){ // 数字键盘切换字母
				// Switches to letters by closing the digit keyboard and showing the letter one,
				// resetting it onto the input when it already exists.
				digitKeyBoard.dismiss();
				if (zmKeyBoard == null) {
					zmKeyBoard = new PbNewQHStockZMKeyBoard(mActivity, keyClickListener, optionInput, false);
					zmKeyBoard.setOutsideTouchable(true);
					zmKeyBoard.setFocusable(false);
					zmKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					zmKeyBoard.ResetKeyboard(optionInput);
					zmKeyBoard.setOutsideTouchable(true);
					zmKeyBoard.setFocusable(false);
					zmKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else if (viewId == R.id.btn_digit_clear) {  // 数据键盘清除输入内容
				if (optionInput.getText().length() > 0) {
					optionInput.setText("");
				}
			} else if(viewId == R.id.btn_sz_0
					|| viewId == R.id.btn_sz_1
					|| viewId == R.id.btn_sz_2
					|| viewId == R.id.btn_sz_3
					|| viewId == R.id.btn_sz_4
					|| viewId == R.id.btn_sz_5
					|| viewId == R.id.btn_sz_6
					|| viewId == R.id.btn_sz_7
					|| viewId == R.id.btn_sz_8
					|| viewId == R.id.btn_sz_9){
				text = ((PbRoundTextView) v).getText().toString();
				if (optionInput.getText().length() == 0) {
					optionInput.setText(text);
				} else {
					optionInput.setText(optionInput.getText().toString() + text);
				}
			} else if (viewId == R.id.btn_sz_gan) {
				if (optionInput.getText().length() == 0) {
					optionInput.setText("-");
				} else {
					optionInput.setText(optionInput.getText().toString() + "-");
				}
			} else if(viewId == R.id.btn_zm_a
					|| viewId == R.id.btn_zm_b
					|| viewId == R.id.btn_zm_c
					|| viewId == R.id.btn_zm_d
					|| viewId == R.id.btn_zm_e
					|| viewId == R.id.btn_zm_f
					|| viewId == R.id.btn_zm_g
					|| viewId == R.id.btn_zm_h
					|| viewId == R.id.btn_zm_i
					|| viewId == R.id.btn_zm_j
					|| viewId == R.id.btn_zm_k
					|| viewId == R.id.btn_zm_l
					|| viewId == R.id.btn_zm_m
					|| viewId == R.id.btn_zm_n
					|| viewId == R.id.btn_zm_o
					|| viewId == R.id.btn_zm_p
					|| viewId == R.id.btn_zm_q
					|| viewId == R.id.btn_zm_r
					|| viewId == R.id.btn_zm_s
					|| viewId == R.id.btn_zm_t
					|| viewId == R.id.btn_zm_u
					|| viewId == R.id.btn_zm_v
					|| viewId == R.id.btn_zm_w
					|| viewId == R.id.btn_zm_x
					|| viewId == R.id.btn_zm_y
					|| viewId == R.id.btn_zm_z) {
				text = ((PbRoundTextView) v).getText().toString();
				if (optionInput.getText().length() == 0) {
					optionInput.setText(text);
				} else {
					optionInput.setText(optionInput.getText().toString() + text);
				}
			} else if(viewId == R.id.btn_zm_space){//空格键
				if (optionInput.getText().length() == 0) {
					optionInput.setText(" ");
				} else {
					optionInput.setText(optionInput.getText().toString() + " ");
				}
			} else if (viewId == R.id.btn_zm_fastsearch) {
				//启动快速搜索
				Intent intent = new Intent(mActivity, PbZdcQuickSearchActivity.class);
				// Opens the quick search screen and closes the letter keyboard; when this fragment
				// resumes, onResume re-reads the global current option through
				// updateCurrentOption.
				startActivity(intent);
				if (zmKeyBoard != null) {
					zmKeyBoard.dismiss();
				}
			} else if(viewId == R.id.btn_zm_123) {   // 字母键盘切换数字
				// Switches to digits; the digit keyboard is created on the first switch and reset
				// onto the input afterwards.
				zmKeyBoard.dismiss();
				if (digitKeyBoard == null) {
					digitKeyBoard = new PbNewStockDigitKeyBoard(mActivity, keyClickListener, optionInput);
					digitKeyBoard.setOutsideTouchable(true);
					digitKeyBoard.setFocusable(false);
					digitKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					digitKeyBoard.ResetKeyboard(optionInput);
					digitKeyBoard.setOutsideTouchable(true);
					digitKeyBoard.setFocusable(false);
					digitKeyBoard.showAtLocation((View) rootView.findViewById(R.id.ll_zdc_parent),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else if (viewId == R.id.btn_zm_confirm) {
				zmKeyBoard.dismiss();
				//弹出下拉列表框
				optionInput.setCompleteBoolean(true, getVirtualBarHeigh());
				optionInput.setCompleteBooleanFlag(true);
				if(optionInput.getText().length() != 0){
					optionInput.setDropDownWidth(settingLayout.getWidth());
					optionInput.showDropDown();
				}
			}
		}
	};

	/**
	 * Returns the height of the system bar area as the real display height minus the usable
	 * display height. For example, 2340 real minus 2214 usable gives 126; any failure of the
	 * reflective getRealMetrics call gives 0.
	 */
	public int getVirtualBarHeigh(){
		int vh = 0;
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
			method.invoke(display, dm);
			vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vh;
	}

	/**
	 * Single entry point for trade replies, trade pushes, adapter clicks and search results on the
	 * main thread.
	 */
	private PbHandler handler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages rejected by the base class pre-check are dropped before any field is read.
			if (!preHandleMessage(msg))
				return;

			Bundle bd = msg.getData();
			int moduleID = bd.getInt("moduleId");
			int ReservID = bd.getInt("reservId");//标识符
			int requestNO = bd.getInt("requestNO");
			int functionNO = bd.getInt("functionNO");
			JSONObject jData = (JSONObject) bd.getSerializable("jData");

			PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			if (tradeData == null)
				return;

			// A trade-module message whose reserve id is not the current trade data's cid belongs
			// to another connection and is ignored; other modules skip this check.
			if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
				if (ReservID != tradeData.cid) {
					return;
				}
			}

			switch (msg.what) {
				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
					if (jData == null) {
						return;
					}
					// Field "1" carries the result code; a negative value means failure, and field
					// "2" holds the text shown in the alert.
					int errorCode = PbSTD.StringToInt(jData.getAsString("1"));
					// Order submit reply: it ends the wait and shows an alert only on error;
					// success shows nothing and does not refresh either tab.
					if ((requestIds[0] == requestNO) && (functionNO == 6119)) {
						responded = true;
						dissmissProgress();
						if (errorCode < 0) {
							String resultMsg = (String) jData.get("2");
							new PbAlertDialog(mActivity)
									.builder()
									.setTitle("提示")
									.setMsg(resultMsg)
									.setCancelable(false)
									.setCanceledOnTouchOutside(false)
									.setPositiveButton("确认", new View.OnClickListener() {
										@Override
										public void onClick(View v) {}
									})
									.show();

						}
					} else if ((requestIds[1] == requestNO) && (functionNO == 6125)) {
						if (errorCode < 0) {
							String resultMsg = (String) jData.get("2");
							new PbAlertDialog(mActivity)
									.builder()
									.setTitle("提示")
									.setMsg(resultMsg)
									.setCancelable(false)
									.setCanceledOnTouchOutside(false)
									.setPositiveButton("确认", new View.OnClickListener() {
										@Override
										public void onClick(View v) {}
									})
									.show();

						} else {
							// If the reply has no "data" entry cdList becomes null, and
							// updateZdcCDList replaces that with an empty array before drawing.
							cdList = (JSONArray) jData.get("data");//委托列表数据

							updateZdcCDList();
						}
					} else if ((requestIds[2] == requestNO) && (functionNO == 6120)) {
						responded = true;
						dissmissProgress();
						if (errorCode < 0) {
							String resultMsg = (String) jData.get("2");
							new PbAlertDialog(mActivity)
									.builder()
									.setTitle("提示")
									.setMsg(resultMsg)
									.setCancelable(false)
									.setCanceledOnTouchOutside(false)
									.setPositiveButton("确认", new View.OnClickListener() {
										@Override
										public void onClick(View v) {}
									})
									.show();

						} else {
							// On the holdings tab a successful cancel triggers no reload; the next
							// switch to the query tab requests the list anyway.
							if (currentTab == VIEW_ZDC_CD) {
								requestCdList();
							}
						}
					}
					break;
				// Any of the listed push function numbers reloads the holdings and renews the
				// quote subscription, but only while the holdings tab is showing.
				case PbUIMsgDef.MSG_UI_DATA_PUSH:
					switch (functionNO) {
						case 56005:
						case 56006:
						case 56014:
						case 56019:
						case 56103:
							if (currentTab == VIEW_ZDC)
								updateHoldList(true, null);
							break;
						// For this push, field "223" decides: values 1, 3, 5 and 7 reload the
						// holdings on the holdings tab, and any other value is ignored.
						case 56004:
							int content =
									PbSTD.StringToInt(jData.getAsString("223"));
							if ((content == 1) || (content == 3) || (content == 7)) {
								if (currentTab == VIEW_ZDC) {
									updateHoldList(true, null);
								}
							} else if (content == 5) {
								if (currentTab == VIEW_ZDC)
									updateHoldList(true, null);
							}
							break;
					}
					break;
				// A holdings row button puts that row's contract into the input.
				case PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK:
					int optionRow = msg.arg1;
					proc_MSG_OPTION_CC_CHOOSE(optionRow);
					break;
				// A query-list cancel button asks for confirmation before cancelling.
				case PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK://点击委托列表的撤单
					int queryRow = msg.arg1;
					proc_MSG_ADAPTER_KC_CD_CLICK(queryRow);
					break;
				// Auto-selects only when exactly one result is left and the typed text equals its
				// name, extcode, code, quanPin or jianpin, ignoring case. For example, typing
				// "abc" with a sole result whose code is "ABC" selects it without a tap.
				case PbLocalHandleMsg.MSG_SEARCH_STOCK_ONLY_ONE:
					if (mSearchResultList.size() == 1) {
						PbStockSearchDataItem stockZDCSelectedItem = mSearchResultList.get(0);
						String searchWord = optionInput.getText().toString();
						if (searchWord.equalsIgnoreCase(stockZDCSelectedItem.name)
								|| searchWord.equalsIgnoreCase(stockZDCSelectedItem.extcode)
								|| searchWord.equalsIgnoreCase(stockZDCSelectedItem.code)
								|| searchWord.equalsIgnoreCase(stockZDCSelectedItem.quanPin)
								|| searchWord.equalsIgnoreCase(stockZDCSelectedItem.jianpin)) {
							procAutoSetSearchResult(stockZDCSelectedItem);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Follows the same steps as tapping a dropdown item: store the option globally, raise the
	 * threshold, resolve it, then close the keyboards.
	 */
	public void procAutoSetSearchResult(PbStockSearchDataItem stockZDCSelectedItem) {
		// 保存当前选中的合约信息
		PbCodeInfo codeInfo = new PbCodeInfo();
		codeInfo.ContractID = stockZDCSelectedItem.code;
		codeInfo.MarketID = stockZDCSelectedItem.market;
		codeInfo.GroupOffset = stockZDCSelectedItem.groupOffset;
		codeInfo.ContractName = stockZDCSelectedItem.name;
		PbGlobalData.getInstance().setCurrentOption(codeInfo);

		// The threshold is raised before updateCurrentOption writes the code, so the dropdown
		// stays closed.
		optionInput.setThreshold(100);

		updateCurrentOption();
		dismissKeyboards();
	}

	/**
	 * Picks a holdings row as the order contract: the row's trade market and code are converted to
	 * a quote market and code, the quote is fetched, and on success the record, optionCode,
	 * optionMarket and the input text are set; on any failure nothing changes.
	 */
	private void proc_MSG_OPTION_CC_CHOOSE(int optionRow) {
		JSONArray holdList = (JSONArray) holdData.get("data");

		// For example, with three rows, row 3 is rejected because it is greater than 2; with no
		// rows every non-negative row is rejected.
		if (holdList == null || (optionRow > (holdList.size() - 1))) {
			return;
		}
		JSONObject itemData = (JSONObject) holdList.get(optionRow);
		String stockCode = itemData.getAsString("63");//代码
		String canuseTradeMarket = itemData.getAsString("54"); //交易市场

		int holdtime = 0;
		float zqty = PbSTD.StringToValue(itemData.getAsString("112"));
		if (zqty > 0){
			holdtime =  1;
		}else if (zqty == 0){
			holdtime = 0;
		}else {
			holdtime = -1;
		}

		// 支持平今的市场取开平标志
		if(PbTradeData.IsTradeMarketSupportPingJin(canuseTradeMarket)){
			String pjOffset = itemData.getAsString("742");
			if(pjOffset != null && !pjOffset.isEmpty()) {
				// On markets that support closing today's positions, the flag becomes the
				// character code of the first char of field "742", not 1/0/-1, so holdtime holds a
				// char value such as 49 for '1'. An empty field keeps the sign above.
				holdtime = pjOffset.charAt(0);
			}
		}

		StringBuffer hqCodeBuf = new StringBuffer();
		int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(canuseTradeMarket, stockCode, hqCodeBuf, null);
		String hqCode = hqCodeBuf.toString();

		PbStockRecord stockData = new PbStockRecord();
		boolean bRet = getQHStockHQData(stockData, (short) hqMarket, hqCode, false);
		if (!bRet) {
			return;
		}

		// Only currentStockRecord is replaced; currentCodeInfo keeps whatever it held before.
		currentStockRecord = stockData;

		//回显
		optionInput.setText(stockCode);
		optionCode = stockCode;
		optionMarket = canuseTradeMarket;
	}

	/**
	 * Only rows whose state field "7024" equals "1" can be cancelled; tapping any other row, or an
	 * index beyond the list, does nothing.
	 */
	private void proc_MSG_ADAPTER_KC_CD_CLICK(int clickPosition) {
		if (cdList == null || (clickPosition >= cdList.size()))
			return;

		final JSONObject uiCompentData = (JSONObject) cdList.get(clickPosition);

		final String cdState = uiCompentData.getAsString("7024");//委托状态
		boolean resultCancel = false;//是否可撤单
		// The comparison ignores case and a missing state gives false.
		if ("1".equalsIgnoreCase(cdState)) {
			resultCancel = true;
		}
		if (resultCancel) {
			if (alertDialog != null) {
				alertDialog.dismiss();
			} else {
				alertDialog = new PbAlertDialog(mActivity).builder();
			}

			// The shared dialog is dismissed and cleared before being rebuilt, so buttons and text
			// from an earlier use do not carry over.
			alertDialog.clear();
			alertDialog.setMsg("是否确定要进行撤单？")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							requestCancelOrder(uiCompentData);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();

		}

	}

	/**
	 * Builds the cancel request from the row: fields "7026" and "44" are added only when present,
	 * the shareholder account comes from the row's market and its "119" field, and the seat number
	 * comes from the market. The request goes through the trade service as 6120 under the current
	 * cid, its number goes into requestIds slot 2, and the progress dialog starts the timeout.
	 */
	private void requestCancelOrder(JSONObject orderData) {
		String orderId = orderData.getAsString("7026");
		String tradeMarket = orderData.getAsString("54");
		String value162 = orderData.getAsString("162");
		String value44 = orderData.getAsString("44");
		String tradeCode = orderData.getAsString("63");
		String zdcType = orderData.getAsString("981");

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}

		// Uses the same market and "119" value as the row, so the account matches the one the
		// order was placed under.
		String gdzh = tradeData.GetGDZHFromMarket(tradeMarket, orderData.getAsString("119"));
		String xwh = tradeData.GetXWHFromMarket(tradeMarket);

		JSONObject content = new JSONObject();
		if (orderId != null) {
			content.put("7026", orderId);
		}
		content.put("54", tradeMarket);
		content.put("161", xwh);    // 席位号
		content.put("162", value162);
		content.put("52", gdzh);    // 股东账号
		if (value44 != null) {
			content.put("44", value44);
		}
		content.put("63", tradeCode);
		content.put("981", zdcType);   // 自对冲类型

		//发送撤单请求
		requestIds[2] = tradeService.WTRequest(mOwner, mReceiver, tradeData.cid, 6120, content.toJSONString());
		showProgress();
	}

	/**
	 * Asks for list 6125 with an empty JSON object as the body; the reply is matched through
	 * requestIds slot 1 and no progress dialog is shown.
	 */
	private void requestCdList() {
		JSONObject jsonObject = new JSONObject();
		String content = jsonObject.toJSONString();
		requestIds[1] = PbJYDataManager.getInstance().Request_ListQuery(6125, mPagerId, mPagerId, -1, content);
	}

	/**
	 * Checks, in order, that the user is logged in, a contract is selected and the quantity is
	 * positive, each failing silently. It then shows a confirmation dialog, and the request is
	 * built and sent only when the user confirms.
	 */
	private void placeEntrustOrder() {
		final PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null || !tradeData.mTradeLoginFlag)
			return;

		if (currentStockRecord == null) {
			return;
		}

		// The text is trimmed before parsing, so "  10 " gives 10.
		final int num = PbSTD.StringToInt(numInput.getText().toString().trim());
		if (num <= 0) {
			return;
		}

		if (zdcTypeIndex < 0 || zdcTypeIndex > 2) {
			return;
		}

		// The shared dialog is dismissed and cleared so that none of the cancel dialog's text or
		// buttons remain.
		if (alertDialog != null) {
			alertDialog.dismiss();
		} else {
			alertDialog = new PbAlertDialog(getActivity()).builder();
		}

		alertDialog.clear();
		alertDialog.setTitle("委托确认").setOptionZdc().setOptionInfo(
				optionCode, optionCode, null, String.valueOf(num),
				ZDC_TYPE_NAME[zdcTypeIndex]).setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The market, account, seat and trade code are worked out at confirm time
						// from the record as it is then, so a different selection made while the
						// dialog is open changes what is sent.
						String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(
								currentStockRecord.MarketID, currentStockRecord.GroupOffset);//交易代码所属市场
						// An empty second argument is passed for the account lookup, unlike the
						// cancel path, which passes the row's "119" value.
						String gdzh = tradeData.GetGDZHFromMarket(tradeMarket,"");
						String xwh = tradeData.GetXWHFromMarket(tradeMarket);

						String tradeCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(
								currentStockRecord.ContractID, currentStockRecord.ExchContractID,
								currentStockRecord.MarketID);
						JSONObject content = new JSONObject();
						content.put("54", tradeMarket);
						content.put("63", tradeCode);
						content.put("130", String.valueOf(num)); // 委托数量
						content.put("52", gdzh);    // 股东账号
						content.put("161", xwh);    // 席位号
						content.put("981", ZDC_TYPE[zdcTypeIndex]);   // 自对冲类型

						content.put("119", "1");  // 投保标志
						// The finished body goes out as list request 6119; its number is kept in
						// requestIds slot 0 and the progress dialog starts the timeout.
						String contentString = content.toJSONString();

						//发送请求
						requestIds[0] = PbJYDataManager.getInstance().Request_ListQuery(6119, mPagerId, mPagerId, -1, contentString);
						showProgress();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	/**
	 * This page does not use detail, k-line, trend or other bulk market-data results, so those
	 * callbacks are empty.
	 */
	@Override
	public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int errorCode)
	{

	}

	@Override
	public void onHQKLineDataResult(ArrayList<PbCodeInfo> CodeInfos, int errorCode)
	{

	}

	@Override
	public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int errorCode)
	{

	}

	/**
	 * The push arrives off the main thread, so the work is posted to the handler; a push of data
	 * type 17 reloads the holdings and subscription on the holdings tab.
	 */
	@Override
	public void onHQDataPush(final int ModulID, int Reservid, final int dataType, final int nSize, final JSONObject jData)
	{
		if(handler != null)
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (dataType == 17) {
						if (currentTab == VIEW_ZDC) {
							updateHoldList(true, null);
						}
					}
				}
			});
		}
	}
	/**
	 * A quote push with a null code list is ignored; otherwise the holdings view is redrawn on the
	 * main thread for the pushed codes.
	 */
	@Override
	public void onHQQuotationPushResult(final ArrayList<PbCodeInfo> codeInfos, final int reqID, final int requestID, final int requestType, final JSONObject errorInfo)
	{
		if (codeInfos == null) {
			return;
		}

		if (handler != null) {
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (currentTab == VIEW_ZDC) {
						// Passing false redraws the current holdData without reloading it or
						// subscribing again.
						updateHoldList(false, codeInfos);
					}
				}
			});
		}
	}

	@Override
	public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfos, int errorCode)
	{
	}

	@Override
	public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int nReqNo, int nFunctionNo, long nErrorcode, int nIsLastPack, int nSize, JSONObject jData)
	{

	}

	/**
	 * Detaching the handler stops the trade data manager from delivering to this page while
	 * paused; onResume attaches it again.
	 */
	@Override
	public void onPause() {
		PbJYDataManager.getInstance().setHandler(null);
		super.onPause();
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.IDS_STATISTICS_ZDC_SETTING);
	}

	/**
	 * Refreshes the visible tab before the handler is attached again. The holdings tab re-reads
	 * the global option and reloads holdings; the query tab only redraws the rows it already has,
	 * without sending a new query.
	 */
	@Override
	public void onResume() {
		if (currentTab == VIEW_ZDC) {
			updateCurrentOption();
			updateHoldList(true, null);
		} else if (currentTab == VIEW_ZDC_CD) {
			updateZdcCDList();
		}

		// Replies that arrive before this point are not delivered to this page through the data
		// manager.
		PbJYDataManager.getInstance().setHandler(handler);
		super.onResume();
	}

	/**
	 * The global current option is cleared only while trade data exists.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (PbJYDataManager.getInstance().getCurrentTradeData() != null) {
			// 置空交易期权
			PbGlobalData.getInstance().setCurrentOption(null);
		}
	}

	/**
	 * Maps the two radio ids to the two tab constants; any other id is ignored.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_xqcc) {
			switchTab(VIEW_ZDC);
		} else if (checkedId == R.id.rb_xqwt) {
			switchTab(VIEW_ZDC_CD);
		}
	}

	/**
	 * Does nothing when the chosen tab is already showing. currentTab is set before the data
	 * request, because the list reply is drawn only when currentTab already equals VIEW_ZDC_CD.
	 */
	private void switchTab(int checkedId) {
		switch (checkedId) {
			case VIEW_ZDC:
				if (currentTab != checkedId){
					updateTabStyle(VIEW_ZDC);

					// The holdings tab always reloads and resubscribes when it is entered.
					currentTab = checkedId;
					settingLayout.setVisibility(View.VISIBLE);
					queryLayout.setVisibility(View.GONE);

					updateHoldList(true, null);
				}
				break;
			case VIEW_ZDC_CD:
				if (currentTab != checkedId) {
					updateTabStyle(VIEW_ZDC_CD);

					currentTab = checkedId;
					settingLayout.setVisibility(View.GONE);
					queryLayout.setVisibility(View.VISIBLE);

					requestCdList();
				}
				break;
		}
	}

	/**
	 * Moves the underline drawable and the selected colour between the first two children of the
	 * radio group, which must be the two tab buttons.
	 */
	private void updateTabStyle(int checkedId) {
		RadioButton tabXQCC = (RadioButton) tabGroup.getChildAt(0);
		RadioButton tabXQWT = (RadioButton) tabGroup.getChildAt(1);
		Paint pFont = new Paint();
		pFont.setTextSize(tabXQCC.getTextSize());
		switch (checkedId) {
			case VIEW_ZDC:
				pFont.setTextSize(tabXQCC.getTextSize());
				// The underline is made as wide as the measured text, from 0 to that width at the
				// drawable's minimum height; for example, text measuring 180 px gives a bar 180 px
				// wide.
				float fontLength = pFont.measureText("期权自对冲");
				Drawable xqccDrawable = mActivity.getResources().getDrawable(R.drawable.pb_xingquan_selected_shortbar);
				xqccDrawable.setBounds(0, 0, (int) fontLength, xqccDrawable.getMinimumHeight());
				tabXQCC.setCompoundDrawables(null, null, null, xqccDrawable);
				tabXQWT.setCompoundDrawables(null, null, null, null);

				tabXQCC.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				tabXQWT.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
				break;
			case VIEW_ZDC_CD:
				pFont.setTextSize(tabXQWT.getTextSize());
				fontLength = pFont.measureText("查询");
				Drawable xqwtDrawable = mActivity.getResources().getDrawable(R.drawable.pb_xingquan_selected_shortbar);
				xqwtDrawable.setBounds(0, 0, (int) fontLength, xqwtDrawable.getMinimumHeight());
				tabXQWT.setCompoundDrawables(null, null, null, xqwtDrawable);
				tabXQCC.setCompoundDrawables(null, null, null, null);

				tabXQCC.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
				tabXQWT.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				break;
			default:
				break;
		}
	}

	/**
	 * Starts a wait for a trade reply: any earlier dialog is closed, responded is cleared, a new
	 * non-cancellable dialog is shown on the current activity, and a single timeout is armed.
	 */
	public void showProgress() {

		// Closing first also nulls the old dialog, so the null check below always builds a fresh
		// one.
		dissmissProgress();

		responded = false;

		if (progressDialog == null) {
			progressDialog = new Dialog(PbActivityStack.getInstance().currentActivity(), R.style.AlertDialogStyle);
			progressDialog.setContentView(R.layout.pb_send_loading);
			progressDialog.setCancelable(false);
		}

		progressDialog.show();

		// Any earlier timer is cancelled, so only the latest request's timeout stays pending.
		if (null != timeoutTimer) {
			timeoutTimer.cancel();
		}
		timeoutTimer = null;
		timeoutTimer = new Timer();
		// The delay is the configured timeout in seconds times 1000; for example, 30 gives 30000
		// ms, and the check runs on the main thread about 500 ms after that.
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (handler != null) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
								dissmissProgress();
								// If no matching reply has set responded, a network message with
								// code -1 is dispatched for the current cid, but only while the
								// activity is still alive.
								if (!responded) {
									PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
									if (tradeData != null) {
										handler.dispatchNetMsg(-1, mOwner, mReceiver, tradeData.cid);
									}
								}
							}

						}
					}, 500);
				}
			}
		}, 1000 * PbTradeConfigJson.getInstance().getWtTimeout());
	}

	/**
	 * Nulling the field means the next showProgress creates a new dialog.
	 */
	public void dissmissProgress() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			// Both cancel and dismiss are called, so a cancel listener, if one were set, would
			// also run.
			progressDialog = null;
		}
	}

	/**
	 * Fills recData from the market-data cache for the given quote market and code. It returns
	 * false without a lookup when the record is null, the market is 0 or the code is null or
	 * empty; otherwise it returns getHQData's result.
	 */
	public boolean getQHStockHQData(PbStockRecord recData, short nHQMarketNo, String pszHQStockCode, boolean bHQTrade) {
		if (recData != null && nHQMarketNo != 0 && pszHQStockCode != null && !(pszHQStockCode.isEmpty())) {
			PbNameTableItem pNameTableRecord = PbHQDataManager.getInstance().getNameTableItem(nHQMarketNo, pszHQStockCode);

			if (pNameTableRecord != null && pNameTableRecord.MarketID != 0 && pNameTableRecord.ContractID != null
					&& !(pNameTableRecord.ContractID.isEmpty())) {
				boolean bQHQHQStock = PbDataTools.isStockQHQiQuan(pNameTableRecord.MarketID, pNameTableRecord.GroupFlag);
			}
			// The last argument 0 selects the minute data level, as the inline note says.
			boolean bGetOK = PbHQDataManager.getInstance().getHQData(recData, nHQMarketNo, pszHQStockCode, 0); // PB_HQ_DATA_LEVEL_MINITE
			return bGetOK;
		}
		return false;
	}

	/**
	 * Resolves the chosen contract into a quote record and shows its trade code in the input. A
	 * non-null global option replaces currentCodeInfo, while a null one keeps the existing value.
	 */
	public void updateCurrentOption() {
		// 从全局变量获取当前选中的期权
		if (PbGlobalData.getInstance().getCurrentOption() != null) {
			currentCodeInfo = PbGlobalData.getInstance().getCurrentOption();
		}

		// If the quote lookup fails, or the contract is not a futures option, the previous record
		// and input text stay as they were.
		if (currentCodeInfo != null) {

			PbStockRecord stockData = new PbStockRecord();
			boolean b = getQHStockHQData(stockData, currentCodeInfo.MarketID, currentCodeInfo.ContractID, false);
			if (b == false) {
				return;
			}

			boolean bQHOption = PbDataTools.isStockQHQiQuan(stockData.MarketID, stockData.GroupFlag);
			if (bQHOption) {

				// The record is stored before the trade data check, so with no trade data the
				// record changes while optionCode and the text keep their old values.
				this.currentStockRecord = stockData;

				PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
				if (tradeData == null) {
					return;
				}

				String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(currentStockRecord.MarketID, currentStockRecord.GroupFlag);
				this.optionMarket = tradeMarket;
				this.optionCode = tradeData.GetTradeCodeFromHQCode(
						this.currentStockRecord.ContractID, this.currentStockRecord.MarketID);

				// 将期权代码显示到输入框
				optionInput.setThreshold(100);
				// The threshold was raised just before this, so writing the code does not open the
				// suggestion list.
				optionInput.setText(this.optionCode);
			}
		}
	}

	/**
	 * With bNeedReqHQ true it reloads holdings from the trade data, redraws them and resubscribes
	 * to their quotes; with false it only redraws the current holdData using the pushed codes.
	 */
	public void updateHoldList(boolean bNeedReqHQ, ArrayList<PbCodeInfo> hqList) {
		if (holdView == null) {
			return;
		}

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}

		if (bNeedReqHQ) {
			updateHoldListData();
			holdView.updateDataZDC(holdData, true, hqList);
			requestHQPushData();
		} else {
			// A push that comes before any holdings are loaded still finds the empty object
			// created in initData2.
			if (holdData != null) {
				holdView.updateDataZDC(holdData, false, hqList);
			}
		}
	}

	/**
	 * Acts only while the query tab is showing; a null or empty list is replaced by a new empty
	 * array, so cdList is never null after this runs on that tab.
	 */
	public void updateZdcCDList() {
		if (currentTab == VIEW_ZDC_CD) {
			// The adapter gets the same array object, so later changes to it are seen after
			// notifyDataSetChanged.
			if (cdList != null && !cdList.isEmpty()) {
				cdAdapter.setDatas(cdList);
			} else {
				cdList = new JSONArray();
				cdAdapter.setDatas(cdList);
			}
			cdAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Subscribes to quotes for every holdings row whose trade market and code convert to a quote
	 * market greater than 0; rows that do not convert are skipped.
	 */
	public void requestHQPushData() {
		ArrayList<PbCodeInfo> codeInfoArray = new ArrayList<PbCodeInfo>();

		if (holdData != null) {
			JSONArray holdList = (JSONArray) holdData.get("data");
			if (holdList != null) {
				for (int i = 0; i < holdList.size(); i++) {
					JSONObject itemData = (JSONObject) holdList.get(i);

					String tradeMarketStr = itemData.getAsString("54");
					String tradeCode = itemData.getAsString("63");

					StringBuffer hqCodeBuf = new StringBuffer();
					int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketStr, tradeCode, hqCodeBuf, null);

					// A market of 0 or less means the conversion failed.
					if (hqMarket > 0) {
						PbCodeInfo codeInfo = new PbCodeInfo((short) hqMarket, hqCodeBuf.toString());
						codeInfoArray.add(codeInfo);
					}
				}
			}
		}

		// Each entry holds the quote market under key "2" and the code under key "3".
		PbJSONArray subcodeMArray = new PbJSONArray();
		for (int i = 0; i < codeInfoArray.size(); i++) {

			PbCodeInfo codeInfo = codeInfoArray.get(i);
			PbJSONObject subcodeItem = new PbJSONObject();
			subcodeItem.put("2", PbSTD.IntToString(codeInfo.MarketID),false);
			subcodeItem.put("3", codeInfo.ContractID, false);
			subcodeMArray.add(subcodeItem.getString());
		}

		// The entries are wrapped under key "1"; with no holdings the array is empty but the
		// subscribe call is still sent.
		PbJSONObject stockData = new PbJSONObject();
		stockData.put("1", subcodeMArray.getString(), true);
		String jsonString = stockData.toJSONString();

		PbHQController.getInstance().HQSubscribe(mOwner, mReceiver, 0, jsonString);
	}

	/**
	 * Reloads holdings from the trade data and filters a clone of them for display.
	 */
	private void updateHoldListData() {
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null)
			return;

		JSONObject holdDataSrc = tradeData.GetHoldStock();
		// The cache takes the new value even when it is null, but holdData then keeps its previous
		// contents because of the return below.
		holdDataCache = holdDataSrc;
		if (holdDataSrc == null) {
			return;
		}

		// The filtering below removes entries from the "data" array, so it works on a clone of the
		// cached hold data; GetHoldStock already returns a copy of the list and its items, so the
		// trade data's own hold list is not changed.
		holdData = (JSONObject) holdDataCache.clone();

		// Filtering runs on holdData after the clone, so holdDataCache keeps the unfiltered rows.
		detailHoldListJustMSSL();
	}

	/**
	 * Removes every holdings row that is not a futures option and, when the account has any
	 * tradable options, sets field "244" of each remaining row from getHYCS for its market and
	 * code. Without trade data or a tradable option list the rows are left unfiltered.
	 */
	public void detailHoldListJustMSSL() {
		if (holdData == null) {
			return;
		}
		JSONArray arrayOrigin = (JSONArray) holdData.get("data");
		if (arrayOrigin == null) {
			return;
		}

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null)
			return;

		ArrayList<PbTradeDataItem> canTradeOptionList = tradeData.getCanTradeOptionList();
		if (canTradeOptionList == null) {
			return;
		}

		// The size is read on every pass because rows are removed during the loop.
		for (int i = 0; i < arrayOrigin.size(); i++) {
			JSONObject holdItem = ((JSONObject) arrayOrigin.get(i));

			//期权合约代码
			String tradeCode = holdItem.getAsString("63");
			//期权合约市场
			String tradeMarket = holdItem.getAsString("54");
			StringBuffer hqCodeBuffer = new StringBuffer();
			StringBuffer selfInDataBuffer = new StringBuffer();
			int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCodeBuffer, selfInDataBuffer);
			String hqCode = hqCodeBuffer.toString();
			String selfInData = selfInDataBuffer.toString();

			short groupFlag = 0;

			// A contract missing from the name table gets group flag 0 for the futures-option
			// test.
			PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem((short) hqMarket, hqCode);
			if (nameTableItem != null) {
				groupFlag = nameTableItem.GroupFlag;
			}

			String posi = holdItem.getAsString("244");
			boolean bQHQiQuan = PbDataTools.isStockQHQiQuan(hqMarket,groupFlag);
			float qty = PbSTD.StringToValue(holdItem.getAsString("112"));

			// 非期货期权的持仓从列表中移除
			if(!bQHQiQuan){
				// The index is stepped back after a removal so the row that slides into this slot
				// is checked next. For example, with rows [A non-option, B option], A is removed
				// at 0, i drops to -1 and then returns to 0, where B now sits.
				arrayOrigin.remove(i);
				i--;
			}else {
				// Kept rows have field "244" replaced with the getHYCS value only when the
				// tradable list is not empty; otherwise they keep their original value.
				if(canTradeOptionList.size()>0){
					holdItem.put("244", String.valueOf(tradeData.getHYCS(tradeMarket,tradeCode)));
				}

			}
		}
	}
}
