/*
 * Drives an options screen that finds 3V option combinations for a chosen underlying and places
 * orders for them. The user picks an underlying and three strategy choices through bottom popups,
 * and doSearch3VOptions asks PbThreeVManager for matching results to fill the list. Selecting a
 * result sets firstOptionRecord and secondOptionRecord, which every price, quantity, covered-call
 * and order path then reads, along with priceMode1/priceMode2, minPriceStep and priceDecimals.
 * submitOrder turns each leg into a PbTradeLocalRecord and sends it either whole or in batches on
 * workerThread. mHandler matches trade replies against the request numbers kept in
 * mWTRequestCodeArray. initView must run first, because every other method uses the views and
 * modules it sets up.
 */
package com.galrero.fenrira.trade.threev;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.ToastUtils;
import com.galrero.fenrira.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.trade.threev.adapters.PbMyTargetDialogAdapter;
import com.galrero.fenrira.trade.threev.adapters.ThreeVCeLveDialogAdapter;
import com.galrero.fenrira.trade.threev.adapters.ThreeVOptionListAdapter;
import com.galrero.fenrira.trade.threev.data.PbThreeVManager;
import com.galrero.fenrira.trade.threev.data.ThreeVCeLveData;
import com.galrero.fenrira.trade.threev.data.ThreeVResult;
import com.galrero.fenrira.trade.threev.data.ThreeVRules;
import com.galrero.fenrira.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * 期权3V 首页
 */
public class PbOption3VFragment extends PbBaseFragment implements View.OnClickListener,
		PbOnThemeChangedListener, PbAutoRefreshHqWithNetworkInter {

	/**
	 * Error dialog for order replies; showConfirmDlg creates it on first use and reuses it after
	 * that, and dismissConfirmDialog closes it.
	 */
	private PbAlertDialog confirmAlertDialog;

	/**
	 * Starts disabled and unchecked; onOptionSelected and updateHQView enable it only when the
	 * selected result has a leg that sells a call.
	 */
	private CheckBox beiDuiCheckBox;
	/**
	 * Mirrors the checkbox through onBeiDuiChecked; buildTradeRecord reads it and sets mBDFlag
	 * only on sell-call legs; setInitBDStatus and updateOptionData(false) clear it.
	 */
	private boolean beiDuiChecked = false;

	/**
	 * Row holding the second leg's price; set INVISIBLE for a one-leg result and VISIBLE when
	 * there is no result or there are two legs.
	 */
	private LinearLayout priceRow2Layout;
	private EditText priceEdit1;
	private EditText priceEdit2;
	/**
	 * Created on the first tap of the quantity field and reused after that through ResetKeyboard.
	 */
	private PbQHOrderCountKeyBoard countKeyboard;
	private EditText countEdit;

	/**
	 * Minus and plus buttons for leg 1's price, then leg 2's (suffix 1), then the quantity;
	 * onClick handles all six.
	 */
	private LinearLayout deleteOneLayout;
	private LinearLayout addOneLayout;
	private LinearLayout deleteOneLayout1;
	private LinearLayout addOneLayout1;
	private LinearLayout numDelLayout;
	private LinearLayout numAddLayout;

	/**
	 * Show minPriceStep formatted to priceDecimals; updateDealedPrices sets them when a leg is
	 * found in the tradable list.
	 */
	private TextView deleteOnePrice;
	private TextView addOnePrice;
	private TextView deleteOnePrice1;
	private TextView addOnePrice1;

	/**
	 * Show the limit-price label or the market-price label, depending on the current price mode of
	 * each leg.
	 */
	private TextView priceModeText1;
	private TextView priceModeText2;

	/**
	 * numAddText and numDelText display defaultOrderCount, which is the step the quantity plus and
	 * minus buttons apply.
	 */
	private TextView numText;
	private TextView numAddText;
	private TextView numDelText;

	// 当前选中的策略结果
	private ThreeVResult threeVResult;

	// 双期权用来判断的记录，成功时放进来，便于判断买卖等
	private PbStockRecord firstOptionRecord;
	/**
	 * updateOptionData swaps both fields for fresh quote snapshots. buildTradeRecord and
	 * getOrderPrice compare a record to firstOptionRecord by identity to decide whether it is leg
	 * 1 or leg 2.
	 */
	private PbStockRecord secondOptionRecord;

	// 标的策略
	private PbCodeInfo biaoDiCodeInfo;
	/**
	 * doSearch3VOptions runs only when biaoDiCodeInfo and all three of these are set; the popup
	 * callbacks assign them by index into celveDataList.
	 */
	private ThreeVCeLveData panShiCelve;
	private ThreeVCeLveData boDongCelve;
	private ThreeVCeLveData shiJianCelve;
	/**
	 * A new popup is built on every selector tap, so no popup state carries from one selection to
	 * the next.
	 */
	private Pb3vBottomListPop bottomListPop;
	private PbMyTargetDialogAdapter targetDialogAdapter;
	/**
	 * The list shown in the most recent strategy popup; each callback indexes into it, so it must
	 * stay the list that popup displayed until the callback fires.
	 */
	private ArrayList<ThreeVCeLveData> celveDataList;
	private ThreeVCeLveDialogAdapter celveDialogAdapter;
	private Button panShiButton;
	private Button boDongButton;
	private Button shiJianButton;

	// 价位精度
	private int priceDecimals = 4;
	// 委托价格方式
	private int priceMode1;
	/**
	 * -1 means the edit holds a typed price. Other values come from the popup mode tables or from
	 * the keypad: 0, 1 and 2, plus 100 for the step-over variants. getOrderPrice, getSjType and
	 * getPriceDescription read these modes.
	 */
	private int priceMode2;
	// 期权1在可交易列表中的280字段值
	private float leg1Ratio = 0;
	// 期权2在可交易列表中的280字段值
	private float leg2Ratio = 0;

	// 视图是否已初始化
	private boolean viewInitialized = false;

	/**
	 * One keyboard per leg, each created on first tap; getSjType and getPriceDescription read the
	 * FOK selection kept by each keyboard.
	 */
	public PbQQCodePriceKeyBoard mPrice1Keyboard;
	public PbQQCodePriceKeyBoard mPrice2Keyboard;

	/**
	 * Root view inflated in initView; showKeyboardAndScroll scrolls it and resetScroll restores
	 * it.
	 */
	public View mView;

	/**
	 * Looked up by the same id as biaoDiText, so both fields point to one view.
	 */
	private View biaoDiView;
	/**
	 * priceTypeView1 opens the price-type popup for leg 2 and priceTypeView opens it for leg 1, as
	 * the ids are dispatched in onClick.
	 */
	private View priceTypeView1;
	private View priceTypeView;

	// 最小变动价位
	private float minPriceStep = 0.0001f;

	/**
	 * mmlbText1 and mmlbText2 show each leg's side and type, such as "卖价-沽"; with no leg they show
	 * the generic price label.
	 */
	private TextView biaoDiText;
	private TextView mmlbText1;
	private TextView mmlbText2;
	private TextView title1Text;
	/**
	 * Shown instead of the list whenever resultList is empty.
	 */
	private TextView noResultText;
	private TextView wuDangText;

	private TextView helpText;

	/**
	 * Tapping it runs submitOrder.
	 */
	private Button xiaDanButton;
	// 查询结果的列表
	private ArrayList<ThreeVResult> resultList;
	/**
	 * The adapter holds the same resultList instance, so doSearch3VOptions refills that list in
	 * place and calls notifyDataSetChanged instead of setting a new adapter.
	 */
	private ListView listView;
	private ThreeVOptionListAdapter optionListAdapter;

	// 默认下单数量
	private int defaultOrderCount = 1;

	// 价格选择弹出框
	private PbQqSJPopWindow priceTypePopWindow;

	// 当前委托的价格指定,0，委托价格1，1 委托价格2
	private int priceTargetIndex;

	// 市场类别，3为深圳，2为上海
	private int marketPriceType = 2;

	// 拆单数量
	private int chaiDanNum;

	// 五档页面请求码
	public static final int REQUESTCODE_WUDANG = 123;

	/**
	 * Built on the activity that is current on PbActivityStack when first needed; showWTProgress
	 * and dismissProgress share it.
	 */
	private Dialog loadingDialog;

	/**
	 * hqModule is filled by queryModule in initView and passed to Pb3vUtils for every push-data
	 * request.
	 */
	private PbModuleObject hqModule;
	private PbModuleObject tradeModule;

	/**
	 * Built once in initView and reused; submitOrder clears it before filling it with the current
	 * legs.
	 */
	public PbAlertDialog mWTConfirmDialog;

	/**
	 * FOK indicators next to each price; the keyboard's FOK key toggles them, and choosing a price
	 * type from the popup hides them again.
	 */
	private View fokLayout1;
	private View fokLayout2;

	/**
	 * Theme id last applied; onHiddenChanged compares it with the current theme so colors are
	 * reapplied only after a change.
	 */
	private String themeId;

	public PbAlertDialog m3VAlertDialog;

	// 已发送委托的请求号
	public SparseIntArray mWTRequestCodeArray = new SparseIntArray();

	// Split jobs whose batches are not all sent yet; guarded by the lock on mWTRequestCodeArray.
	private int mWTPendingBatchCount = 0;

	/**
	 * Builds the screen in a fixed order. The permission check runs first, then views and
	 * listeners are bound, then the list is created before any search, then the policy data and
	 * modules are loaded, and only then is the first underlying selected. Colors come last, once
	 * every view field exists.
	 */
	@Override
	public View initView() {
		themeId = PbThemeManager.getInstance().getCurrentThemeId();

		// Shows the notice text and reports the user's answer to onPermissionResult.
		Pb3vUtils.check3vPermission(mActivity, this::onPermissionResult,
				"    \u671f\u67433V\u662f\u4f9d\u636e\u671f\u6743\u57fa\u7840\u7406\u8bba\uff0c\u9488\u5bf9\u5ba2\u6237\u8bbe\u5b9a\u7684\u4ea4\u6613\u73af\u5883\uff0c\u8f85\u52a9\u5ba2\u6237\u8fdb\u884c\u671f\u6743\u5408\u7ea6\u7b5b\u9009\uff0c\u4ee5\u5b9e\u73b0\u5176\u4ea4\u6613\u7b56\u7565\u3002\n    \u671f\u67433V\u4ec5\u4e3a\u8f85\u52a9\u4ea4\u6613\u5de5\u5177\uff0c\u5ba2\u6237\u901a\u8fc7\u5bf9\u5e02\u573a\u884c\u60c5\u3001\u6ce2\u52a8\u5e45\u5ea6\u7684\u5224\u65ad\u8fdb\u884c\u4ea4\u6613\u73af\u5883\u53c2\u6570\u8bbe\u7f6e\uff0c\u671f\u67433V\u6839\u636e\u671f\u6743\u57fa\u7840\u7406\u8bba\u7684\u5ba2\u89c2\u903b\u8f91\u4e3a\u5ba2\u6237\u7b5b\u9009\u671f\u6743\u5408\u7ea6\u7ec4\u5408\u3002\u5ba2\u6237\u81ea\u884c\u51b3\u5b9a\u662f\u5426\u9009\u62e9\u5217\u51fa\u7684\u671f\u6743\u5408\u7ea6\u6216\u5408\u7ea6\u7ec4\u5408\u8fdb\u884c\u4ea4\u6613\u3002\u671f\u67433V\u4e0d\u80fd\u4ee3\u66ff\u5ba2\u6237\u51b3\u7b56\u548c\u4e0b\u5355\u3002\n    \u56e0\u671f\u6743\u5408\u7ea6\u4ef7\u683c\u53d7\u5230\u4f17\u591a\u56e0\u7d20\u5f71\u54cd\uff0c\u4ea4\u6613\u73af\u5883\u53c2\u6570\u8bbe\u7f6e\u6b63\u786e\u5e76\u65e0\u6cd5\u4fdd\u8bc1\u5ba2\u6237\u5728\u4ea4\u6613\u4e86\u7ed3\u65f6\u76c8\u5229\u3002\u57fa\u4e8e\u671f\u67433V\u529f\u80fd\u7406\u8bba\u4f9d\u636e\u7684\u5ba2\u89c2\u6027\uff0c\u5ba2\u6237\u5728\u4f7f\u7528\u6b64\u529f\u80fd\u4ea4\u6613\u8fc7\u7a0b\u4e2d\u6240\u4ea7\u751f\u7684\u76c8\u5229\u4e0e\u4e8f\u635f\u5747\u4e0e\u529f\u80fd\u6a21\u5757\u5f00\u53d1\u8005\u65e0\u5173\u3002\n    \u6a21\u62df\u6d4b\u8bd5\u529f\u80fd\u4ea7\u751f\u7684\u76c8\u4e8f\u7ed3\u679c\uff0c\u4ec5\u4f9b\u5ba2\u6237\u51b3\u7b56\u53c2\u8003\u3002\u56e0\u5b58\u5728\u5e02\u573a\u53c2\u6570\u53d8\u5316\u7684\u4e0d\u786e\u5b9a\u6027\uff0c\u5ba2\u6237\u5373\u4f7f\u4f7f\u7528\u76f8\u540c\u7684\u7b56\u7565\uff0c\u5728\u6a21\u62df\u6d4b\u8bd5\u73af\u5883\u4e0e\u5b9e\u76d8\u73af\u5883\u4ecd\u53ef\u80fd\u4ea7\u751f\u4e0d\u540c\u7684\u76c8\u4e8f\u7ed3\u679c\u3002\n\n    \u672c\u4eba/\u5355\u4f4d\u5df2\u4ed4\u7ec6\u9605\u8bfb\u5e76\u5b8c\u5168\u4e86\u89e3\u4e0a\u8ff0\u201c3V\u6a21\u5757\u98ce\u9669\u63d0\u793a\u201d\u7684\u5185\u5bb9\u548c\u542b\u4e49\uff0c\u7406\u89e3\u6240\u63ed\u793a\u7684\u98ce\u9669\uff0c\u5e76\u81ea\u613f\u627f\u62c5\u4f7f\u7528\u6b64\u529f\u80fd\u4ea7\u751f\u7684\u76f8\u5173\u98ce\u9669\u3002");

		mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V;
		// Passes mHandler to the base class field, so messages routed through the base fragment
		// reach the same handler.
		mBaseHandler = mHandler;

		mView = View.inflate(mActivity, R.layout.pb_3v_fragment, null);
		// The confirm dialog exists before any submit, which is why submitOrder can call clear on
		// it without a null check.
		mWTConfirmDialog = new PbAlertDialog(mActivity).builder();
		// updateHQView returns early until this flag is set.
		viewInitialized = true;

		biaoDiText = (TextView) mView.findViewById(R.id.tv_biaodi);

		panShiButton = (Button) mView.findViewById(R.id.btn_panshi);
		panShiButton.setOnClickListener(this);

		boDongButton = (Button) mView.findViewById(R.id.btn_bodong);
		boDongButton.setOnClickListener(this);

		shiJianButton = (Button) mView.findViewById(R.id.btn_shijian);
		shiJianButton.setOnClickListener(this);

		title1Text = (TextView) mView.findViewById(R.id.pb_3v_title1);

		fokLayout1 = mView.findViewById(R.id.order_fok);
		fokLayout1.setVisibility(View.GONE);
		fokLayout2 = mView.findViewById(R.id.order_fok1);
		fokLayout2.setVisibility(View.GONE);

		mmlbText1 = (TextView) mView.findViewById(R.id.tv_maimailx1);
		mmlbText2 = (TextView) mView.findViewById(R.id.tv_maimailx2);

		noResultText = (TextView) mView.findViewById(R.id.tv_3v_no_result);

		helpText = (TextView) mView.findViewById(R.id.tv_3v_help);
		helpText.setOnClickListener(this);

		biaoDiView = mView.findViewById(R.id.tv_biaodi);
		biaoDiView.setOnClickListener(this);

		xiaDanButton = (Button) mView.findViewById(R.id.btn_xiadan);
		xiaDanButton.setOnClickListener(this);

		priceTypeView1 = mView.findViewById(R.id.pb_jy_qq_price_type1);
		priceTypeView1.setOnClickListener(this);
		priceTypeView = mView.findViewById(R.id.pb_jy_qq_price_type);
		priceTypeView.setOnClickListener(this);

		wuDangText = (TextView) mView.findViewById(R.id.btn_wudang);
		wuDangText.setOnClickListener(this);

		beiDuiCheckBox = (CheckBox) mView.findViewById(R.id.cb_beidui);
		// Config decides whether the covered-call option is offered at all; when it is shown, its
		// enabled state still depends on the selected result.
		if(!PbTradeConfigJson.getInstance().get3vBeiDuiEnabled()){
			beiDuiCheckBox.setVisibility(View.GONE);
		}else{
			beiDuiCheckBox.setVisibility(View.VISIBLE);
		}

		// The listener is attached after the initial state is set, so that setChecked(false) does
		// not reach onBeiDuiChecked.
		beiDuiCheckBox.setEnabled(false);
		beiDuiCheckBox.setChecked(false);
		beiDuiCheckBox.setOnCheckedChangeListener(beiDuiListener);

		priceRow2Layout = (LinearLayout) mView.findViewById(R.id.pb_3v_ll_price_row2);

		priceEdit1 = (EditText) mView.findViewById(R.id.edit_add_cut);
		// TYPE_NULL keeps the system keyboard closed. The touch handlers return false, so normal
		// touch handling still gives the field focus, and getFocusedPriceEdit relies on that focus
		// to route custom keypad input.
		priceEdit1.setInputType(InputType.TYPE_NULL);
		priceEdit1.setOnTouchListener((view,event)-> onPriceEdit1Touch(view, event));

		priceEdit2 = (EditText) mView.findViewById(R.id.edit_add_cut1);
		priceEdit2.setInputType(InputType.TYPE_NULL);
		priceEdit2.setOnTouchListener((view,event)-> onPriceEdit2Touch(view, event));

		countEdit = (EditText) mView.findViewById(R.id.edit_num);
		countEdit.setInputType(InputType.TYPE_NULL);
		countEdit.setOnTouchListener((view,event)-> onCountEditTouch(view, event));

		// With no leg selected, an empty string sets the mode to -1, sets the limit label, and
		// makes each price field show "--".
		setPriceEditContent1("");
		setPriceEditContent2("");

		deleteOneLayout = (LinearLayout) mView.findViewById(R.id.llayout_delete_one);
		addOneLayout = (LinearLayout) mView.findViewById(R.id.llayout_add_one);
		deleteOnePrice = (TextView) mView.findViewById(R.id.delete_one_price);
		addOnePrice = (TextView) mView.findViewById(R.id.add_one_price);

		deleteOneLayout1 = (LinearLayout) mView.findViewById(R.id.llayout_delete_one1);
		addOneLayout1 = (LinearLayout) mView.findViewById(R.id.llayout_add_one1);
		deleteOnePrice1 = (TextView) mView.findViewById(R.id.delete_one_price1);
		addOnePrice1 = (TextView) mView.findViewById(R.id.add_one_price1);

		numText = (TextView) mView.findViewById(R.id.tv_num);
		numDelLayout = (LinearLayout) mView.findViewById(R.id.llayout_num_del);
		numAddLayout = (LinearLayout) mView.findViewById(R.id.llayout_num_add);

		priceModeText1 = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);
		priceModeText2 = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose1);
		numDelText = (TextView) mView.findViewById(R.id.tv_num_del);
		numAddText = (TextView) mView.findViewById(R.id.tv_num_add);

		deleteOneLayout.setOnClickListener(this);
		addOneLayout.setOnClickListener(this);
		deleteOneLayout1.setOnClickListener(this);
		addOneLayout1.setOnClickListener(this);
		numDelLayout.setOnClickListener(this);
		numAddLayout.setOnClickListener(this);

		// Must come before setWhenSelectANewBiaoDi, because a search writes into resultList and
		// optionListAdapter.
		initListView();

		// Policy data is parsed first; analysePanshiAndBodong and the later strategy lookups work
		// on it.
		PbThreeVManager.getInstance().parse3VPolicyXml(mActivity);
		// 解析盘势和波动
		PbThreeVManager.getInstance().analysePanshiAndBodong();

		// 行情模块
		hqModule = new PbModuleObject();
		// queryModule fills the supplied PbModuleObject for the named module; hqModule is later
		// used for quote push requests.
		PbKitMain.getInstance().queryModule("PbModuleHQ", 0, hqModule);
		// 交易模块
		tradeModule = new PbModuleObject();
		PbKitMain.getInstance().queryModule("PbModuleTrade", 0, tradeModule);

		// 默认数量
		defaultOrderCount = Pb3vUtils.readSpInt("DefaultOrderCount_GJS", 1);

		// 自动选择标的，并且在设置完成标的id后，会自动搜索一次
		setWhenSelectANewBiaoDi(0);

		// 初始化下颜色
		initViewColors();

		return mView;
	}

	/**
	 * When the page becomes visible again, mHandler is registered with PbJYDataManager again so
	 * trade replies reach this page. Quote push is requested again, and colors are reloaded only
	 * if the theme changed while the page was hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			PbJYDataManager.getInstance().setHandler(mHandler);
			requestHQPushData();
			String tmpThemeId = PbThemeManager.getInstance().getCurrentThemeId();
			if (!tmpThemeId.equals(themeId)) {
				themeId = tmpThemeId;
				initViewColors();
			}
		}
		super.onHiddenChanged(hidden);
	}

	/**
	 * Registers the handler and requests push only while the fragment is visible; a hidden
	 * fragment does this later in onHiddenChanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!this.isHidden()) {
			PbJYDataManager.getInstance().setHandler(mHandler);
			requestHQPushData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Single-thread executor: batch jobs run one after another, so two split legs are sent in
	 * sequence and never interleaved.
	 */
	public ExecutorService workerThread = Executors.newSingleThreadExecutor();

	/**
	 * resultList is new and empty here, so the empty-state text is shown until the first search
	 * fills the list.
	 */
	private void initListView(){
		listView = (ListView) mView.findViewById(R.id.listview_celve);

		resultList = new ArrayList<ThreeVResult>();

		optionListAdapter = new ThreeVOptionListAdapter(mActivity,resultList,mHandler);
		listView.setAdapter(optionListAdapter);

		if(resultList.size() > 0){
			noResultText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			noResultText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Applies theme colors and backgrounds to every themed view; initView, onHiddenChanged and
	 * onThemeChanged call it.
	 */
	public void initViewColors() {

		panShiButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		panShiButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape());

		boDongButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		boDongButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape());

		shiJianButton.setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		shiJianButton.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape());

		priceTypeView1.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));

		priceTypeView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));

		wuDangText.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4","c_4_13"));
		beiDuiCheckBox.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_6_4","c_4_13"));
		priceEdit1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		priceEdit2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		countEdit.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		deleteOneLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
		addOneLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
		deleteOneLayout1.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
		addOneLayout1.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
		numDelLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
		numAddLayout.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3f,"c_4_13","c_4_13"));
		priceModeText1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		priceModeText2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		setBackgroundColorByTheme(mView, "c_4_1");
		setBackgroundColorByTheme(biaoDiText, "c_4_2");
		setBackgroundColorByTheme(mView.findViewById(R.id.pb_3v_divider), "c_4_14");
		setBackgroundColorByTheme(mView.findViewById(R.id.pb_3v_title0), "c_4_4");
		setBackgroundColorByTheme(title1Text, "c_4_4");

		setBackgroundColorByTheme(xiaDanButton, "c_1_1");

		setTextColorByTheme(biaoDiText, "c_1_6");
		setTextColorByTheme((TextView) mView.findViewById(R.id.pb_3v_tv_title0), "c_1_1");
		setTextColorByTheme(panShiButton, "c_1_7");
		setTextColorByTheme(boDongButton, "c_1_7");
		setTextColorByTheme(shiJianButton, "c_1_7");
		setTextColorByTheme(title1Text, "c_1_1");
		setTextColorByTheme(mmlbText1, "c_1_15");
		setTextColorByTheme(mmlbText2, "c_1_15");
		setTextColorByTheme(noResultText, "c_1_7");
		setTextColorByTheme(helpText, "c_1_1");
		setTextColorByTheme(xiaDanButton, "c_1_5");
		setTextColorByTheme(wuDangText, "c_1_7");
		setTextColorByTheme(beiDuiCheckBox, "c_1_7");
		setTextColorByTheme(numText, "c_1_7");
	}

	private void setBackgroundColorByTheme(View view, String id) {
		PbThemeManager.getInstance().setBackgroundColor(view, id);
	}

	private void setTextColorByTheme(TextView textView, String id) {
		PbThemeManager.getInstance().setTextColor(textView, id);
	}

	/**
	 * Handles local UI messages (list selection, analysis, price-type choice) and trade replies on
	 * the main thread. preHandleMessage can drop a message before any field is read.
	 */
	public PbHandler mHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {
			if (!preHandleMessage(msg))
				return;
			Bundle data = msg.getData();
			if (data == null)
				return;
			int moduleID = data.getInt("moduleId");
			int reservid = data.getInt("reservId");
			final int requestNo = data.getInt("requestNO");
			final int functionNo = data.getInt("functionNO");
			data.getInt("isLastPack");
			data.getInt("size");
			// 只处理当前交易连接的回报
			if (moduleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
				if (reservid != PbJYDataManager.getInstance().getCurrentCid()) {
					return;
				}
			}
			// May be null; only the all-return case reads it, and that case checks for null first.
			JSONObject jData = (JSONObject) data.getSerializable("jData");

			switch (msg.what) {
				// 选中了策略列表中的一项
				case 215:
					onOptionIndexMessage(msg);
					break;
				// 查看分析功能
				case 216:
					openFenxiActivity(msg);
					break;
				// 价格方式选择
				case PbLocalHandleMsg.MSG_TRADE_ORDER_SJCHOOSE:
					onPriceTypeMessage(msg);
					break;

				case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN: {
					if(jData == null){
						return;
					}
					// The reply's "1" value is parsed as a return code, and a negative code leads
					// to showing the reply's "2" text.
					final int iRet = PbSTD.StringToInt(jData.getAsString("1"));
					// 委托回报
					synchronized (mWTRequestCodeArray) {
					// Each sent request number is stored as both key and value, so a nonzero get
					// marks a request this page is still waiting for; replies with other function
					// numbers or unknown request numbers are ignored.
					if (functionNo == 6021 && mWTRequestCodeArray.get(requestNo) != 0) {
						final int index = mWTRequestCodeArray.indexOfKey(requestNo);
						mWTRequestCodeArray.removeAt(index);
						if (iRet < 0) {
							showConfirmDlg(jData.getAsString("2"));
							dismissProgress();
						} else {
							// 当所有请求的委托全部收到回执时，进行提示
							if (mWTRequestCodeArray.size() == 0 && mWTPendingBatchCount == 0) {
								ToastUtils.showToast("委托已发送");
								dismissProgress();
							}
						}

					}
					}
					break;
				}

				default:

					break;
			}
		}
	};

	/**
	 * arg1 carries the list index of the checked result.
	 */
	private void onOptionIndexMessage(Message msg) {
		onOptionSelected(msg.arg1);
	}

	/**
	 * Passes side, market and code for each present leg, plus the number of legs. threeVResult is
	 * non-null whenever a leg record is set, because onOptionSelected sets them together.
	 */
	private void openFenxiActivity(Message msg) {
		Intent intent = new Intent();
		int optionNum = 0;
		if(firstOptionRecord != null){
			optionNum++;
			intent.putExtra("mmlb1", threeVResult.mmlbList.get(0));
			intent.putExtra("market1", firstOptionRecord.MarketID);
			intent.putExtra("code1", firstOptionRecord.ContractID);
		}
		if(secondOptionRecord != null){
			optionNum++;
			intent.putExtra("mmlb2", threeVResult.mmlbList.get(1));
			intent.putExtra("market2", secondOptionRecord.MarketID);
			intent.putExtra("code2", secondOptionRecord.ContractID);
		}
		intent.putExtra("optionNum", optionNum);
		intent.setClass(mActivity, Pb3vFenxiActivity.class);
		startActivity(intent);
	}

	// 备兑标志修改,影响委托价格显示
	public CompoundButton.OnCheckedChangeListener beiDuiListener = (buttonView,isChecked)->onBeiDuiChecked(buttonView, isChecked);

	/**
	 * Selecting an underlying by index resets the time-value strategy and searches again.
	 */
	public Pb3vBottomListPop.DialogcallbackTarget biaoDiCallback = index -> onBiaoDiSelected(index);

	/**
	 * An index outside celveDataList keeps the previous choice. If nothing is chosen, the button
	 * is cleared. The search runs in every case but returns early until all inputs are set.
	 */
	public Pb3vBottomListPop.DialogcallbackTarget panShiCallback = new Pb3vBottomListPop.DialogcallbackTarget() {
		@Override
		public void dialogdo(int index) {
			if(celveDataList != null && index >= 0 && index < celveDataList.size()){
				panShiCelve = celveDataList.get(index);
			}
			if(panShiCelve != null){
				panShiButton.setText(panShiCelve.mTitle);
			}else{
				clearPanShiSelection();
			}

			// 一旦选中，进行搜索
			doSearch3VOptions();
		}
	};

	/**
	 * Clears the button text and the choice together, so doSearch3VOptions stops until a new
	 * choice is made.
	 */
	private void clearPanShiSelection() {
		panShiButton.setText("");
		panShiCelve = null;
	}

	/**
	 * Same flow as panShiCallback, applied to the volatility choice.
	 */
	public Pb3vBottomListPop.DialogcallbackTarget boDongCallback = new Pb3vBottomListPop.DialogcallbackTarget() {
		@Override
		public void dialogdo(int index) {
			if(celveDataList != null && index >= 0 && index < celveDataList.size()){
				boDongCelve = celveDataList.get(index);
			}
			if(boDongCelve != null){
				boDongButton.setText(boDongCelve.mTitle);
			}else{
				clearBoDongSelection();
			}
			// 一旦选中，进行搜索
			doSearch3VOptions();
		}
	};

	private void clearBoDongSelection() {
		boDongButton.setText("");
		boDongCelve = null;
	}

	/**
	 * Same flow as panShiCallback, applied to the time-value choice.
	 */
	public Pb3vBottomListPop.DialogcallbackTarget shiJianCallback = new Pb3vBottomListPop.DialogcallbackTarget() {
		@Override
		public void dialogdo(int index) {
			if(celveDataList != null && index >= 0 && index < celveDataList.size()) {
				shiJianCelve = celveDataList.get(index);
			}
			if(shiJianCelve != null){
				shiJianButton.setText(shiJianCelve.mTitle);
			}else{
				clearShiJianSelection();
			}
			// 一旦选中，进行搜索
			doSearch3VOptions();
		}
	};

	private void clearShiJianSelection() {
		shiJianButton.setText("");
		shiJianCelve = null;
	}

	// 将结果放到数据进行刷新页面
	public void doSearch3VOptions(){
		if(biaoDiCodeInfo == null || panShiCelve == null
				|| boDongCelve == null || shiJianCelve == null){
			return;
		}
		ArrayList<ThreeVRules> ruleList = PbThreeVManager.getInstance()
				.get3VRulesWithCeLve(panShiCelve, boDongCelve, shiJianCelve);
		ArrayList<String> subMonthsOfEachEndDay = PbThreeVManager.getInstance()
				.getOptionStrikeDateWithTimeValue(shiJianCelve, shiJianCelve.mID, biaoDiCodeInfo.ContractID
						, biaoDiCodeInfo.MarketID);
		ArrayList<ThreeVResult> resultList = PbThreeVManager.getInstance()
				.filter3vResult(biaoDiCodeInfo, ruleList, subMonthsOfEachEndDay);

		// 通知页面刷新
		this.resultList.clear();
		if(resultList != null){
			this.resultList.addAll(resultList);
		}
		optionListAdapter.setCheckedIndex(0);
		optionListAdapter.notifyDataSetChanged();
		listView.setSelection(0);

		if(this.resultList.size() > 0){
			noResultText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			noResultText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}

		// Reads the index back from the adapter rather than using 0, so the legs match whatever
		// the adapter reports as checked.
		onOptionSelected(optionListAdapter.getCheckedIndex());

		setInitBDStatus();
	}

	/**
	 * 1 saves the notice flag under MySettingConfig. Any other result finishes the host, which is
	 * cast to PbTradeDetailActivity.
	 */
	private void onPermissionResult(int result) {
		// 1：保存已提示标志，否则关闭页面
		if (1 == result) {
			PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig","PREF_KEY_3v_NOTIFY",true);
		} else {
			((PbTradeDetailActivity)mActivity).finish();
		}
	}

	/**
	 * An index past the end of the list keeps the previous underlying. The time-value choice is
	 * derived from the underlying, while the market-trend and volatility choices are kept, and the
	 * search then runs with the new combination.
	 */
	public void setWhenSelectANewBiaoDi(int index){
		List<PbCodeInfo> biaoDiList = getBiaoDiList();
		if(biaoDiList != null
				&& biaoDiList.size() > index){
			// 设置选中的标的
			biaoDiCodeInfo = biaoDiList.get(index);
		}
		if(biaoDiCodeInfo != null){
			biaoDiText.setText(biaoDiCodeInfo.ContractName);
		}

		// 时间价值
		shiJianCelve = PbThreeVManager.getInstance().getCurrentTimeValueWithBiaoDi(biaoDiCodeInfo);
		if(shiJianCelve != null
				&& !TextUtils.isEmpty(shiJianCelve.mTitle)){
			shiJianButton.setText(shiJianCelve.mTitle);
		}else{
			clearShiJianSelection();
		}

		// 一旦选中，进行搜索
		doSearch3VOptions();
	}

	/**
	 * -1 means nothing is checked. The number of entries in optionList decides zero, one or two
	 * legs. Each case sets the leg records, the covered-call availability and the side labels.
	 * Prices and quantity are then reset, the covered-call mark is cleared, and push is requested
	 * for the new legs.
	 */
	private void onOptionSelected(int checkedIndex) {
		if(-1 == checkedIndex){
			threeVResult = null;
		}else{
			threeVResult = (ThreeVResult) optionListAdapter.getItem(checkedIndex);
		}
		if(threeVResult != null){
			if(threeVResult.optionList.size() <= 0){
				firstOptionRecord = null;
				secondOptionRecord = null;

				beiDuiCheckBox.setEnabled(false);

				mmlbText1.setText(mActivity.getResources().getString(R.string.IDS_JiaGe));
				mmlbText2.setText(mActivity.getResources().getString(R.string.IDS_JiaGe));

			}else if(threeVResult.optionList.size() == 1){
				firstOptionRecord = threeVResult.optionList.get(0);
				secondOptionRecord = null;
				// mmlb "1" with OptionCP 0 is the only single-leg case that enables the
				// covered-call box.
				if(threeVResult.mmlbList.get(0).equals("1")
						&& firstOptionRecord.OptionRecord.OptionCP == 0){
					// 卖出认购时才能备兑
					beiDuiCheckBox.setEnabled(true);
				}else{
					beiDuiCheckBox.setEnabled(false);
				}
				String mmlb1 = "";
				// mmlb "0" gives the buy-price label and any other value the sell-price label;
				// OptionCP 0 adds "-购" and other values add "-沽". For example, "1" with OptionCP 1
				// gives "卖价-沽".
				if(threeVResult.mmlbList.get(0).equals("0")){
					// 买价
					mmlb1 += "买价";
				}else{
					mmlb1 += "卖价";
				}
				if(firstOptionRecord.OptionRecord.OptionCP == 0){
					mmlb1 += "-购";
				}else{
					mmlb1 += "-沽";
				}
				mmlbText1.setText(mmlb1);
				mmlbText2.setText(mActivity.getResources().getString(R.string.IDS_JiaGe));
			}else{
				firstOptionRecord = threeVResult.optionList.get(0);
				secondOptionRecord = threeVResult.optionList.get(1);

				// With two legs, either leg being a sell call is enough to enable the box.
				if((threeVResult.mmlbList.get(0).equals("1") && firstOptionRecord.OptionRecord.OptionCP == 0)
						|| (threeVResult.mmlbList.get(1).equals("1") && secondOptionRecord.OptionRecord.OptionCP == 0)){
					beiDuiCheckBox.setEnabled(true);

				}else{
					beiDuiCheckBox.setEnabled(false);
				}

				String mmlb1 = "";
				if(threeVResult.mmlbList.get(0).equals("0")){
					// 买价
					mmlb1 += "买价";
				}else{
					mmlb1 += "卖价";
				}
				if(firstOptionRecord.OptionRecord.OptionCP == 0){
					mmlb1 += "-购";
				}else{
					mmlb1 += "-沽";
				}
				String mmlb2 = "";
				if(threeVResult.mmlbList.get(1).equals("0")){
					// 买价
					mmlb2 += "买价";
				}else{
					mmlb2 += "卖价";
				}
				if(secondOptionRecord.OptionRecord.OptionCP == 0){
					mmlb2 += "-购";
				}else{
					mmlb2 += "-沽";
				}
				mmlbText1.setText(mmlb1);
				mmlbText2.setText(mmlb2);
			}
		}else{
			firstOptionRecord = null;
			secondOptionRecord = null;

			beiDuiCheckBox.setEnabled(false);

			mmlbText1.setText(mActivity.getResources().getString(R.string.IDS_JiaGe));
			mmlbText2.setText(mActivity.getResources().getString(R.string.IDS_JiaGe));

			// With no result the second row stays visible, showing "--" from
			// setInitPriceAndVolume.
			priceRow2Layout.setVisibility(View.VISIBLE);
		}
		setInitPriceAndVolume();
		setInitBDStatus();
		requestHQPushData();
	}

	// 标的点击回调
	private void onBiaoDiSelected(int which) {
		setWhenSelectANewBiaoDi(which);
	}

	// 备兑勾选状态变化
	private void onBeiDuiChecked(CompoundButton button, boolean checked) {
		// Keeps beiDuiChecked equal to the box; buildTradeRecord reads the flag, not the view.
		if (checked) {
			// 选中备兑
			beiDuiChecked = true;
		} else {
			beiDuiChecked = false;
		}
	}

	// 委托价格1输入框点击，弹出价格键盘
	private boolean onPriceEdit1Touch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (threeVResult != null && threeVResult.optionList.size() > 0 && firstOptionRecord != null) {
				updateMarketPriceType();
				priceEdit1.setInputType(InputType.TYPE_NULL);
				hideSoftInputMethod(priceEdit1);
				if (mPrice1Keyboard == null) {
					mPrice1Keyboard = new PbQQCodePriceKeyBoard(mActivity, false, keyboardListener, priceEdit1);
				} else {
					mPrice1Keyboard.ResetKeyboard(priceEdit1);
				}
				showKeyboardAndScroll(mPrice1Keyboard, priceEdit1, mView);
				mPrice1Keyboard.showAtLocation((View) mView.findViewById(R.id.main_order),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
		return false;
	}

	// 委托价格2输入框点击，弹出价格键盘
	private boolean onPriceEdit2Touch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (threeVResult != null && threeVResult.optionList.size() >= 2 && secondOptionRecord != null) {
				short marketId = secondOptionRecord.HQRecord.MarketID;
				if (marketId != PbHQDefine.MARKET_SZQQ && marketId != PbHQDefine.MARKET_SZQQFZ) {
					marketPriceType = 2;
				} else {
					marketPriceType = 3;
				}
				priceEdit2.setInputType(InputType.TYPE_NULL);
				hideSoftInputMethod(priceEdit2);
				if (mPrice2Keyboard == null) {
					mPrice2Keyboard = new PbQQCodePriceKeyBoard(mActivity, false, keyboardListener, priceEdit2);
				} else {
					mPrice2Keyboard.ResetKeyboard(priceEdit2);
				}
				showKeyboardAndScroll(mPrice2Keyboard, priceEdit2, mView);
				mPrice2Keyboard.showAtLocation((View) mView.findViewById(R.id.main_order),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
		return false;
	}

	// 数量输入框点击，弹出数量键盘
	private boolean onCountEditTouch(View view, MotionEvent event) {
		if (threeVResult != null && threeVResult.optionList.size() > 0 && firstOptionRecord != null
				&& event.getAction() == MotionEvent.ACTION_UP) {
			hideSoftInputMethod(countEdit);
			if (countKeyboard == null) {
				countKeyboard = new PbQHOrderCountKeyBoard("6", mActivity, countKeyboardListener, countEdit);
				countKeyboard.setOutsideTouchable(true);
				countKeyboard.setFocusable(false);
			} else {
				countKeyboard.ResetKeyboard(countEdit);
			}
			showKeyboardAndScroll(countKeyboard, countEdit, mView);
			countKeyboard.showAtLocation((View) mView.findViewById(R.id.main_order),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		return false;
	}

	// 根据期权1的市场设置市场类别
	private void updateMarketPriceType() {
		short marketId = firstOptionRecord.HQRecord.MarketID;
		if (marketId != PbHQDefine.MARKET_SZQQ && marketId != PbHQDefine.MARKET_SZQQFZ) {
			marketPriceType = 2;
		} else {
			marketPriceType = 3;
		}
	}

	/**
	 * Hides the system keyboard only if the input method reports that it is active.
	 */
	public void hideSoftInputMethod(EditText editText) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 处理页面按钮点击
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_3v_help) {
			//打开 Uri 所表示的资源。这里放网页连接.
			Uri uri = Uri.parse(PbTradeConfigJson.getInstance().get3vHelpUrl());
			//创建打开网页的 Intent
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} else if (id == R.id.btn_wudang) {
			// Needs at least one leg. The depth page returns its chosen prices to onActivityResult
			// under REQUESTCODE_WUDANG.
			if(firstOptionRecord == null && secondOptionRecord == null){
				return;
			}
			int optionNum = 0;
			Intent intent = new Intent();
			if(firstOptionRecord != null){
				optionNum++;
				intent.putExtra("mmlb1", threeVResult.mmlbList.get(0));
				intent.putExtra("market1", firstOptionRecord.MarketID);
				intent.putExtra("code1", firstOptionRecord.ContractID);
			}
			if(secondOptionRecord != null){
				optionNum++;
				intent.putExtra("mmlb2", threeVResult.mmlbList.get(1));
				intent.putExtra("market2", secondOptionRecord.MarketID);
				intent.putExtra("code2", secondOptionRecord.ContractID);
			}
			intent.putExtra("optionNum", optionNum);
			intent.setClass(mActivity, ThreeVWuDangActivity.class);
			startActivityForResult(intent, REQUESTCODE_WUDANG);

		} else if (id == R.id.btn_xiadan) {
			submitOrder();

		}
		else if (id == R.id.tv_biaodi) {
			// The underlying list is fetched again each time the popup opens.
			bottomListPop = new Pb3vBottomListPop(mActivity);
			targetDialogAdapter = new PbMyTargetDialogAdapter(mActivity
					, getBiaoDiList());
			bottomListPop.setContent(targetDialogAdapter, "标的选择");

			bottomListPop.setDialogCallback(biaoDiCallback);
			bottomListPop.showAtLocation(mView,
					Gravity.BOTTOM, 0, 0);

		} else if (id == R.id.btn_panshi) {
			// Ignored with no underlying or with the placeholder name. The market-trend list is
			// filtered by the current volatility choice, and the volatility list below is filtered
			// by the market-trend choice.
			if(biaoDiCodeInfo == null
					|| "期权标的".equals(biaoDiCodeInfo.ContractName)){
				return;
			}
			bottomListPop = new Pb3vBottomListPop(mActivity);

			celveDataList = PbThreeVManager.getInstance()
					.getTargetPanShiYuQi(boDongCelve);
			celveDialogAdapter = new ThreeVCeLveDialogAdapter(mActivity
					, celveDataList);
			bottomListPop.setContent(celveDialogAdapter, "盘势预期");

			bottomListPop.setDialogCallback(panShiCallback);
			bottomListPop.showAtLocation(mView,
					Gravity.BOTTOM, 0, 0);

		} else if (id == R.id.btn_bodong) {
			if(biaoDiCodeInfo == null
					|| "期权标的".equals(biaoDiCodeInfo.ContractName)){
				return;
			}
			bottomListPop = new Pb3vBottomListPop(mActivity);
			celveDataList = PbThreeVManager.getInstance()
					.getTargetBoDongYuQi(panShiCelve);
			celveDialogAdapter = new ThreeVCeLveDialogAdapter(mActivity
					, celveDataList);
			bottomListPop.setContent(celveDialogAdapter, "波动预期");

			bottomListPop.setDialogCallback(boDongCallback);
			bottomListPop.showAtLocation(mView,
					Gravity.BOTTOM, 0, 0);

		} else if (id == R.id.btn_shijian) {
			if(biaoDiCodeInfo == null
					|| "期权标的".equals(biaoDiCodeInfo.ContractName)){
				return;
			}
			// The time-value list does not depend on the other choices.
			bottomListPop = new Pb3vBottomListPop(mActivity);
			celveDataList = PbThreeVManager.getInstance()
					.getTargetShiJianJiaZhi();

			celveDialogAdapter = new ThreeVCeLveDialogAdapter(mActivity
					, celveDataList);
			bottomListPop.setContent(celveDialogAdapter, "时间价值");

			bottomListPop.setDialogCallback(shiJianCallback);
			bottomListPop.showAtLocation(mView,
					Gravity.BOTTOM, 0, 0);

		} else if(id == R.id.llayout_delete_one){
			if(firstOptionRecord == null){
				return;
			}
			// 1的减少一
			String str = "";
			if(priceMode1 != -1){
				str = getOrderPrice(firstOptionRecord,'0');
				if(str.isEmpty()){
					return;
				}
			}else{
				str = priceEdit1.getText().toString();
			}
			priceEdit1.setText(PbViewTools.getPriceByStep(str,minPriceStep,false,priceDecimals));
			priceMode1 = -1;

		} else if(id == R.id.llayout_add_one){
			if(firstOptionRecord == null){
				return;
			}
			// 1的增加一
			String str = "";
			if(priceMode1 != -1){
				str = getOrderPrice(firstOptionRecord,'0');
				if(str.isEmpty()){
					return;
				}
			}else{
				str = priceEdit1.getText().toString();
			}
			priceEdit1.setText(PbViewTools.getPriceByStep(str,minPriceStep,true,priceDecimals));
			priceMode1 = -1;

		} else if(id == R.id.llayout_delete_one1){
			if(secondOptionRecord == null){
				return;
			}
			// 2的减少一
			String str = "";
			if(priceMode2 != -1){
				str = getOrderPrice(secondOptionRecord,'0');
				if(str.isEmpty()){
					return;
				}
			}else{
				str = priceEdit2.getText().toString();
			}
			priceEdit2.setText(PbViewTools.getPriceByStep(str,minPriceStep,false,priceDecimals));
			priceMode2 = -1;

		} else if(id == R.id.llayout_add_one1){
			if(secondOptionRecord == null){
				return;
			}
			// 2的增加一
			String str = "";
			if(priceMode2 != -1){
				str = getOrderPrice(secondOptionRecord,'0');
				if(str.isEmpty()){
					return;
				}
			}else{
				str = priceEdit2.getText().toString();
			}
			priceEdit2.setText(PbViewTools.getPriceByStep(str,minPriceStep,true,priceDecimals));
			priceMode2 = -1;

		} else if(id == R.id.llayout_num_del){
			if(firstOptionRecord == null
					&& secondOptionRecord == null){
				// 两个记录都是null，不执行任何操作
				return;
			}

			String str = countEdit.getText().toString();
			if(str.length() > 0){
				int num = 0;
				try{
					num = Integer.parseInt(str);
				}catch(Exception e){
					num = (int)Double.parseDouble(str);
				}
				if(num < 0){
					countEdit.setText("0");
					return;
				}
				int newNum = num - defaultOrderCount;
				if(newNum < 0){
					newNum = 0;
				}
				countEdit.setText(String.valueOf(newNum));
			}

		} else if(id == R.id.llayout_num_add){
			if(firstOptionRecord == null
					&& secondOptionRecord == null){
				// 两个记录都是null，不执行任何操作
				return;
			}
			String str = countEdit.getText().toString();
			if(str.length() > 0){
				int num = 0;
				try{
					num = Integer.parseInt(str);
				}catch(Exception e){
					num = (int)Double.parseDouble(str);
				}

				int newNum = num + defaultOrderCount;

				countEdit.setText(String.valueOf(newNum));
			}

		} else if(id == R.id.pb_jy_qq_price_type){
			// 现价下面选择价格采用的方式的popUpwindow1
			if(firstOptionRecord == null){
				return;
			}
			if(priceTypePopWindow == null){
				short marketId = firstOptionRecord.MarketID;
				priceTypePopWindow = new PbQqSJPopWindow(mActivity,this
						,marketId,mHandler,true);
			}
			priceTypePopWindow.setOutsideTouchable(true);
			priceTypePopWindow.setFocusable(false);
			if(firstOptionRecord != null){
				priceTypePopWindow.resetMarket(firstOptionRecord.MarketID);
			}else{
				priceTypePopWindow.resetMarket(0);
			}
			priceTargetIndex = 0;
			priceTypePopWindow.showAtLocation(mView, Gravity.BOTTOM,
					0, 0);

		} else if(id == R.id.pb_jy_qq_price_type1){
			// 现价下面第二个，选择价格采用的方式的popUpwindow2
			if(secondOptionRecord == null){
				return;
			}
			if(priceTypePopWindow == null){
				short marketId = secondOptionRecord.MarketID;
				priceTypePopWindow = new PbQqSJPopWindow(mActivity,this
						,marketId,mHandler,true);
			}
			priceTypePopWindow.setOutsideTouchable(true);
			priceTypePopWindow.setFocusable(false);
			if(secondOptionRecord != null){
				priceTypePopWindow.resetMarket(secondOptionRecord.MarketID);
			}else{
				priceTypePopWindow.resetMarket(0);
			}
			priceTargetIndex = 1;
			priceTypePopWindow.showAtLocation(mView, Gravity.BOTTOM,
					0, 0);

		}
	}

	// 提交下单
	private void submitOrder(){
		if (!PbTradeReconnectManager.getInstance().wtPrehandleTradeConnected(false)) {
			Toast.makeText(getActivity(),"交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
			return;
		}
		// 更新当前期权的价格数据等
		updateOptionData(true);

		if (firstOptionRecord == null && secondOptionRecord == null) {
			return;
		}
		if (firstOptionRecord != null
				&& priceEdit1.getText().toString().isEmpty()){
			PbAlertDialog alertDialog = new PbAlertDialog(mActivity)
					.builder().setTitle("提示")
					.setMsg("请输入委托价格").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			alertDialog.show();
			return;
		}
		if (secondOptionRecord != null
				&& priceEdit2.getText().toString().isEmpty()){
			PbAlertDialog alertDialog = new PbAlertDialog(mActivity)
					.builder().setTitle("提示")
					.setMsg("请输入委托价格").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			alertDialog.show();
			return;
		}
		if (countEdit.getText().toString().isEmpty()){
			PbAlertDialog alertDialog = new PbAlertDialog(mActivity)
					.builder().setTitle("提示")
					.setMsg("请输入委托数量").setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			alertDialog.show();
			return;
		}

		PbTradeLocalRecord record1 = buildTradeRecord(firstOptionRecord);
		// record2 is null for a one-leg result; sendOrders skips null records.
		PbTradeLocalRecord record2 = buildTradeRecord(secondOptionRecord);

		if(!PbPreferenceEngine.getInstance().getBoolean(
				"MySettingConfig", "Is_XDCDFS_Set_QQ", true)) {
			// 不需要确认，直接下单
			sendOrders(record1,record2);
			return;
		}else {
			// 若确认弹出框已存在，先关闭
			if (mWTConfirmDialog != null) {
				// mWTConfirmDialog is set in initView, so clear runs on the same instance that was
				// just dismissed.
				mWTConfirmDialog.dismiss();
			}
			mWTConfirmDialog.clear();

			// The two-leg dialog shows each leg with its price text and an open label chosen by
			// mMMLB: '0' is buy-open and any other value is sell-open.
			if (firstOptionRecord != null
					&& secondOptionRecord != null){
				// 双期权下单确定框
				String priceDescription1 = getPriceDescription(0,record1);
				String priceDescription2 = getPriceDescription(1,record2);
				mWTConfirmDialog
						.setTitle("委托确认")
						.setOptionInfo(record1.contractName, record1.mStockCode, priceDescription1, record1.mWTSL,
								record1.mMMLB == '0' ? "买入开仓" : "卖出开仓")
						.setKJFS()
						.setOptionInfo_fs(record2.contractName, record2.mStockCode, priceDescription2, record2.mWTSL)
						.setOptionJYLX_fs(record2.mMMLB == '0' ? "买入开仓" : "卖出开仓")
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", v-> submitOrdersFromDialog(record1, record2, v))
						.setNegativeButton("取消", v->{}).show();
			} else if(firstOptionRecord != null){
				// 单期权委托确定框
				String priceDescription1 = getPriceDescription(0,record1);
				mWTConfirmDialog
						.setTitle("委托确认")
						.setOptionInfo(record1.contractName, record1.mStockCode,priceDescription1, record1.mWTSL,
								record1.mMMLB == '0' ? "买入开仓" : "卖出开仓")
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.setPositiveButton("确认", v-> submitOrders(record1, record2, v))
						.setNegativeButton("取消", v->{}).show();
			}
		}
	}

	// 将数据封装成方便处理的结构
	private PbTradeLocalRecord buildTradeRecord(PbStockRecord stockRecord) {
		if(stockRecord == null){
			return null;
		}
		PbTradeData jyData = PbJYDataManager.getInstance().getCurrentTradeData();

		PbTradeLocalRecord record = new PbTradeLocalRecord();
		if(firstOptionRecord == null
				||  jyData == null){
			return record;
		}

		record.contractName = stockRecord.ContractName;

		// The quote market is converted to the trade market code, which is then used to look up
		// GDZH and XWH in the current trade data.
		String marketId =
				PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID,0);
		String GDZH = jyData.GetGDZHFromMarket(marketId,"");
		String xwh = jyData.GetXWHFromMarket(marketId);

		int recordIndex = 0;
		if(stockRecord == firstOptionRecord){
			recordIndex = 0;
		}else{
			recordIndex = 1;
		}
		if(threeVResult.mmlbList.get(recordIndex).equals("0")){
			record.mMMLB = '0';
		} else {
			record.mMMLB = '1';
		}
		String wtjg = getOrderPrice(stockRecord,record.mMMLB);

		// mKPBZ is '0' for every leg, matching the open labels used in the confirm dialog.
		record.mKPBZ = '0';
		record.mWTPrice = wtjg;
		record.mWTSL = countEdit.getText().toString();
		record.mMarketCode = marketId;
		record.mGDZH = GDZH;
		record.mXWH = xwh;
		record.mStockCode = stockRecord.ContractID;
		record.mSJType = getSjType(stockRecord == firstOptionRecord);

		// Covered only when the box is checked, the leg sells, and the leg is a call.
		if(beiDuiChecked && record.mMMLB == '1'
				&& stockRecord.OptionRecord.OptionCP == 0){
			record.mBDFlag = 1;
			PbLog.d("备兑!当前下单备兑标志是打开的=====");
		}else{
			record.mBDFlag = 0;
		}
		return record;
	}

	// 根据委托价格方式得到市价类型
	private char getSjType(boolean isFirst){
		int value = isFirst ? priceMode1 : priceMode2;
		char sjType;
		if(value == 5){
			sjType = 'o';
		}else if(value == 6){
			sjType = 'p';
		}else if(value == 7){
			sjType = 'r';
		}else if(value == 15){
			sjType = 's';
		}else if(value == 16){
			sjType = 't';
		}else if(value == 17){
			sjType = 'u';
		}else if(value == 18){
			sjType = 'v';
		}else if(value == 19){
			sjType = 'w';
		} else if (isFirst && mPrice1Keyboard != null && mPrice1Keyboard.isFokSeleced()) {
			sjType = 'q';
		} else if (!isFirst && mPrice2Keyboard != null && mPrice2Keyboard.isFokSeleced()) {
			sjType = 'q';
		} else {
			sjType = '0';
		}
		return sjType;
	}
	private void dismissConfirmDialog(View v){
		confirmAlertDialog.dismiss();
	}

	// 单期权-委托提交
	private void submitOrders(PbTradeLocalRecord record1,
	                          PbTradeLocalRecord record2,View v){
		sendOrders(record1, record2);
	}

	// 双期权-委托提交
	private void submitOrdersFromDialog(PbTradeLocalRecord record1, PbTradeLocalRecord record2, View v){
		sendOrders(record1, record2);
	}

	/**
	 * If the dialog is already showing, only its message is replaced, so several failing replies
	 * in a row leave one dialog with the latest text.
	 */
	private void showConfirmDlg(String msg) {
		if (confirmAlertDialog == null) {
			confirmAlertDialog = new PbAlertDialog(mActivity).builder();
		}
		if (confirmAlertDialog.isShowing()) {
			confirmAlertDialog.setMsg(msg);
		} else {
			confirmAlertDialog.setMsg(msg).setCancelable(
					false).setCanceledOnTouchOutside(false).setPositiveButton(
					"确认", this::dismissConfirmDialog).show();
		}
	}

	/**
	 * Copies the underlying list into a new list; returns an empty list when the fragment has no
	 * activity.
	 */
	private List<PbCodeInfo> getBiaoDiList() {
		ArrayList<PbCodeInfo> codeList = new ArrayList<>();

		ArrayList<PbCodeInfo> biaoDiInfos = PbHQDataManager.getInstance()
				.getBiaoDiListWithDeal(1);

		if(mActivity == null){
			return new ArrayList<>();
		}

		for(int i = 0; i < biaoDiInfos.size(); i++){
			codeList.add(biaoDiInfos.get(i));
		}

		return codeList;
	}

	/**
	 * Looks str up in the Shenzhen or Shanghai type table according to marketPriceType. On a
	 * match, priceMode1 takes the mode at the same index, and the label shows limit for -1, 0, 1,
	 * 2 and 100 to 102 and market for others. An empty or unknown string sets mode -1, so a typed
	 * number is a limit price.
	 */
	public void setPriceEditContent1(String str) {
		if(marketPriceType == 3){
			// 深圳
			int findTag = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, str);

			if (!str.isEmpty() &&
					findTag >= 0) {
				priceMode1 = PbQqSJPopWindow.sKjbjModeSZ[findTag];
				if (priceModeText1 != null && mActivity != null) {
					if (priceMode1 == -1 || priceMode1 == 0
							|| priceMode1 == 100
							|| priceMode1 == 1
							|| priceMode1 == 101
							|| priceMode1 == 2
							|| priceMode1 == 102){
						priceModeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceModeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			}else{
				priceMode1 = -1;
				if (priceModeText1 != null && mActivity != null) {
					priceModeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
				}

			}
		}else{
			// 上海
			int findTag = PbSTD.IsHave(
					PbQqSJPopWindow.sKjbjTypesSH, str);
			if (!str.isEmpty()
					&& findTag >= 0) {
				priceMode1 = PbQqSJPopWindow.sKjbjModeSH[findTag];
				if (priceModeText1 != null && mActivity != null) {
					if (priceMode1 == -1 || priceMode1 == 0
							|| priceMode1 == 100
							|| priceMode1 == 1
							|| priceMode1 == 101
							|| priceMode1 == 2
							|| priceMode1 == 102){
						priceModeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceModeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			}else{
				priceMode1 = -1;
				if (priceModeText1 != null && mActivity != null) {
					priceModeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
				}

			}
		}
		// Without leg 1 the field shows "--" whatever str was.
		if(firstOptionRecord != null){
			priceEdit1.setText(str);
		}else{
			priceEdit1.setText("--");
		}
	}

	/**
	 * Same rules as setPriceEditContent1, applied to leg 2, priceMode2 and priceModeText2.
	 */
	public void setPriceEditContent2(String str) {
		if(marketPriceType == 3){
			// 深圳
			int findTag2 = PbSTD.IsHave(PbQqSJPopWindow.sKjbjTypesSZ, str);

			if (!str.isEmpty() &&
					findTag2 >= 0) {
				priceMode2 = PbQqSJPopWindow.sKjbjModeSZ[findTag2];
				if (priceModeText2 != null && mActivity != null) {
					if (priceMode2 == -1 || priceMode2 == 0
							|| priceMode2 == 100
							|| priceMode2 == 1
							|| priceMode2 == 101
							|| priceMode2 == 2
							|| priceMode2 == 102) {
						priceModeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					} else {
						priceModeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			} else {
				priceMode2 = -1;
				if (priceModeText2 != null && mActivity != null) {
					priceModeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
				}
			}
		} else {
			// 上海
			int findTag2 = PbSTD.IsHave(
					PbQqSJPopWindow.sKjbjTypesSH, str);
			if (!str.isEmpty()
					&& findTag2 >= 0) {
				priceMode2 = PbQqSJPopWindow.sKjbjModeSH[findTag2];
				if (priceModeText2 != null && mActivity != null) {
					if (priceMode2 == -1 || priceMode2 == 0
							|| priceMode2 == 100
							|| priceMode2 == 1
							|| priceMode2 == 101
							|| priceMode2 == 2
							|| priceMode2 == 102){
						priceModeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
					}else{
						priceModeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_ShiJia));
					}
				}
			}else{
				priceMode2 = -1;
				if (priceModeText2 != null && mActivity != null) {
					priceModeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
				}

			}
		}
		if(secondOptionRecord != null){
			priceEdit2.setText(str);
		}else{
			priceEdit2.setText("--");
		}
	}

	/**
	 * Checks focus in the order price 1, price 2, quantity. When nothing is focused it returns a
	 * new detached EditText, so callers get a non-null field whose text changes do not appear on
	 * screen.
	 */
	@NonNull
	private EditText getFocusedPriceEdit() {
		if (priceEdit1 != null && priceEdit1.isFocused()) {
			return priceEdit1;
		}
		if (priceEdit2 != null && priceEdit2.isFocused()) {
			return priceEdit2;
		}
		if (countEdit != null && countEdit.isFocused()) {
			return countEdit;
		}
		return new EditText(mActivity);
	}

	/**
	 * Refreshes each present leg record in place from the quote cache; getHQData returning true
	 * only triggers a log line.
	 */
	@Override
	public void onHQQuotationPushResult(ArrayList<PbCodeInfo> arrayList,
										int reqID, int nFunctionNo, int nSize, JSONObject jData) {
		if (firstOptionRecord != null
				&& PbHQDataManager.getInstance().getHQData(firstOptionRecord, firstOptionRecord.MarketID, firstOptionRecord.ContractID, firstOptionRecord.GroupFlag))
			PbLog.d("3vFragment == receive hq push1");
		if (secondOptionRecord != null
				&& PbHQDataManager.getInstance().getHQData(secondOptionRecord, secondOptionRecord.MarketID, secondOptionRecord.ContractID, secondOptionRecord.GroupFlag))
			PbLog.d("3vFragment == receive hq push2");
	}

	/**
	 * Same in-place refresh as onHQQuotationPushResult, for the other push callback.
	 */
	@Override
	public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo,
							 int nSize, JSONObject jData) {
		if (firstOptionRecord != null
				&& PbHQDataManager.getInstance().getHQData(firstOptionRecord, firstOptionRecord.MarketID, firstOptionRecord.ContractID, firstOptionRecord.GroupFlag))
			PbLog.d("3vFragment == receive hq push1");
		if (secondOptionRecord != null
				&& PbHQDataManager.getInstance().getHQData(secondOptionRecord, secondOptionRecord.MarketID, secondOptionRecord.ContractID, secondOptionRecord.GroupFlag))
			PbLog.d("3vFragment == receive hq push2");
	}

	// 处理界面逻辑的对手价,最新价,现价
	private void onPriceTypeMessage(Message msg) {
		Bundle bundle = msg.getData();
		// 分析当前的对手价还是最新价等
		String sjlxStr = bundle.getString("sjlx");

		if(priceTargetIndex == 0){
			setPriceEditContent1(sjlxStr);
			// 隐藏首页的FOK的选择按钮
			fokLayout1.setVisibility(View.GONE);
			if (mPrice1Keyboard != null) {
				mPrice1Keyboard.setFokSelected(false);
				mPrice1Keyboard.setFoKEnabled(false);
			}
		}else if(1 == priceTargetIndex){
			setPriceEditContent2(sjlxStr);
			// 隐藏首页的FOK的选择按钮
			fokLayout2.setVisibility(View.GONE);
			if (mPrice2Keyboard != null) {
				mPrice2Keyboard.setFokSelected(false);
				mPrice2Keyboard.setFoKEnabled(false);
			}
		}
	}

	/*
	 * 五档页面返回后设置委托价格
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (countKeyboard != null)
				countKeyboard.refreshFixCountKeys();
		}
		if (requestCode == REQUESTCODE_WUDANG
				&& resultCode == 12345) {
			if (data != null) {
				String leftValue = data.getStringExtra("left");
				String rightValue = data.getStringExtra("right");
				if(!TextUtils.isEmpty(leftValue)){
					setPriceEditContent1(leftValue);
					priceMode1 = -1;
				}
				if(!TextUtils.isEmpty(rightValue)){
					setPriceEditContent2(rightValue);
					priceMode2 = -1;
				}
			}
		}
	}

	@Override
	public void onThemeChanged() {
		initViewColors();
	}

	/**
	 * Dismisses first so the same dialog is not shown twice, then shows it; it blocks cancel until
	 * a reply or error dismisses it.
	 */
	public void showWTProgress() {
		dismissProgress();
		if (loadingDialog == null) {
			loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
					R.style.AlertDialogStyle);
			loadingDialog.setContentView(R.layout.pb_send_loading);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	/**
	 * Builds the dialog if it is absent, so dismiss always has an instance to act on.
	 */
	public void dismissProgress() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(PbActivityStack.getInstance().currentActivity(),
					R.style.AlertDialogStyle);
			loadingDialog.setContentView(R.layout.pb_send_loading);
			loadingDialog.setCancelable(false);
		}
		loadingDialog.dismiss();
	}

	// 更新期权数据
	public void updateAllData() {
		updateOptionData(false);
	}

	/**
	 * Loads fresh snapshots with group flag 0 and replaces a leg only when the load succeeds, so a
	 * failed load keeps the old record. With false it also recomputes the step values and clears
	 * the covered-call mark.
	 */
	public void updateOptionData(boolean isPush){
		if (firstOptionRecord != null) {
			PbStockRecord stockRecord1 = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData(stockRecord1,
					firstOptionRecord.MarketID, firstOptionRecord.ContractID, 0)) {
				firstOptionRecord = stockRecord1;
			}
		}
		if (secondOptionRecord != null) {
			PbStockRecord stockRecord2 = new PbStockRecord();
			if (PbHQDataManager.getInstance().getHQData(stockRecord2,
					secondOptionRecord.MarketID, secondOptionRecord.ContractID, 0)) {
				secondOptionRecord = stockRecord2;
			}
		}
		if(!isPush){
			updateDealedPrices();

			// 清除备兑
			beiDuiChecked = false;
			beiDuiCheckBox.setChecked(false);
		}
	}

	/**
	 * Passes both leg records, either of which may be null, to the shared push request for this
	 * page id.
	 */
	private void requestHQPushData() {
		Pb3vUtils.requestHqPushData(hqModule, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V, -1,firstOptionRecord,secondOptionRecord);
	}

	// 只更新当前页面的显示
	public void updateAllView(){
		// 初始化价格值
		updateHQView("", true);
	}

	/**
	 * Recomputes covered-call availability from the selected result and keeps the user's check
	 * only when a sell-call leg exists. It then resets prices and quantity and shows
	 * defaultOrderCount on both quantity buttons.
	 */
	public void updateHQView(String keyongNum, boolean isFromSelect){
		if (!viewInitialized) {
			return;
		}

		// 判断是否需要备兑，同时显示备兑
		boolean canBeBeiDui = false;
		if (threeVResult != null
				&& threeVResult.optionList.size() > 0){
			for(int i = 0; i < threeVResult.optionList.size(); i++){
				// Reads each leg in turn, so the precision comes from the last leg read and the
				// call test uses that leg's own option type.
				PbStockRecord stockRecord1 = threeVResult.optionList.get(i);
				priceDecimals = stockRecord1.PriceDecimal;
				if(threeVResult.mmlbList.get(i).equals("1")
						&& stockRecord1.OptionRecord.OptionCP == 0){
					// 卖出认购时才能备兑
					canBeBeiDui = true;
					break;
				}
			}
			if (canBeBeiDui) {
				beiDuiCheckBox.setEnabled(true);
				beiDuiCheckBox.setChecked(beiDuiChecked);
			} else {
				beiDuiCheckBox.setEnabled(false);
				beiDuiCheckBox.setChecked(false);
				beiDuiChecked = false;
			}
		}else{
			beiDuiCheckBox.setEnabled(false);
			beiDuiCheckBox.setChecked(false);
			beiDuiChecked = false;
		}
		// 数量的显示更改
		setInitPriceAndVolume();

		numAddText.setText(PbSTD.IntToString(defaultOrderCount));
		numDelText.setText(PbSTD.IntToString(defaultOrderCount));
	}

	// 根据可交易合约列表更新最小变动价位
	private void updateDealedPrices() {
		leg1Ratio = 0;
		leg2Ratio = 0;
		minPriceStep = 0.0001f;

		if(threeVResult == null
				||  threeVResult.optionList.size() <= 0){
			return;
		}

		String market1 = "";
		if(firstOptionRecord != null){
			market1 = PbTradeData.GetTradeMarketFromHQMarket(firstOptionRecord.HQRecord.MarketID, firstOptionRecord.GroupFlag);
		}
		boolean needLeg1 = false;

		String market2 = "";
		if(secondOptionRecord != null){
			market2 = PbTradeData.GetTradeMarketFromHQMarket(secondOptionRecord.HQRecord.MarketID, secondOptionRecord.GroupFlag);
		}
		boolean needLeg2 = false;

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return;
		}
		JSONArray tmpDealedRecord = (JSONArray) tradeData.GetStepOptionDealedList().get("data");
		// 可交易的合约列表
		int count = tmpDealedRecord.size();
		if (count > 0) {
			JSONObject tmpData;
			for (int i = 0; i < count; i++) {
				tmpData = (JSONObject) tmpDealedRecord
						.get(i);
				String tmpMarketCode = tmpData.getAsString("54");
				String tmpContractCode = tmpData.getAsString("63");

				if(!needLeg1){
					if(firstOptionRecord != null){
						if(tmpContractCode.equalsIgnoreCase(firstOptionRecord.ContractID)
								&& tmpMarketCode.equalsIgnoreCase(market1)){
							// 第1条合约信息(可交易)
							leg1Ratio = PbSTD.StringToValue(tmpData.getAsString("280"));
							// 获得最小变动价位
							minPriceStep = PbSTD.StringToValue(tmpData.getAsString("245"));
							// "%%.%df" with priceDecimals 4 builds "%.4f", so a step of 0.0001 is
							// shown as "0.0001".
							String minLowPriceStr = String.format("%%.%df", priceDecimals);
							deleteOnePrice.setText(String.format(minLowPriceStr, minPriceStep));
							addOnePrice.setText(String.format(minLowPriceStr, minPriceStep));
							needLeg1 = true;
							PbLog.d("3v策略选择后,可交易列表查到==","当前策略1的最小变动价位为:"+minPriceStep);
						}
					}
				}
				if(!needLeg2){
					if(secondOptionRecord != null){
						if(tmpContractCode.equalsIgnoreCase(secondOptionRecord.ContractID)
								&& tmpMarketCode.equalsIgnoreCase(market2)){
							// 第2条合约信息(可交易)
							leg2Ratio = PbSTD.StringToValue(tmpData.getAsString("280"));
							// 获得最小变动价位
							minPriceStep = PbSTD.StringToValue(tmpData.getAsString("245"));
							String minLowPriceStr = String.format("%%.%df", priceDecimals);
							deleteOnePrice1.setText(String.format(minLowPriceStr, minPriceStep));
							addOnePrice1.setText(String.format(minLowPriceStr, minPriceStep));
							needLeg2 = true;
							PbLog.d("3v策略选择后,可交易列表查到==","当前策略2的最小变动价位为:"+minPriceStep);
						}
					}
				}
				// The loop continues while any present leg is unmatched and returns once all are
				// matched. For example, with only leg 1 matching at row 3, both checks fail at row
				// 3 and the scan stops there.
				if(!(needLeg1) && firstOptionRecord != null){
					continue;
				}
				if(!(needLeg2) && secondOptionRecord != null){
					continue;
				}
				return;
			}
		}
	}

	// 请求行情推送
	@Override
	public void requestHqPush() {
		Pb3vUtils.requestHqPushData(hqModule, PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V, -1,firstOptionRecord,secondOptionRecord);
	}

	/**
	 * With a result, leg 1 is set to the first Shanghai type name, and so is leg 2 when it exists;
	 * with one leg, row 2 is hidden and cleared. Quantity shows "--" without legs and
	 * defaultOrderCount otherwise, and the step values are recomputed.
	 */
	public void setInitPriceAndVolume() {
		if(threeVResult == null){
			priceRow2Layout.setVisibility(View.VISIBLE);
			setPriceEditContent1("");
			setPriceEditContent2("");
		}else{
			String[] price = PbQqSJPopWindow.sKjbjTypesSH;
			setPriceEditContent1(price[0]);

			if (secondOptionRecord == null) {
				priceRow2Layout.setVisibility(View.INVISIBLE);
				setPriceEditContent2("");
			}else{
				priceRow2Layout.setVisibility(View.VISIBLE);
				setPriceEditContent2(price[0]);
			}
		}

		if(firstOptionRecord == null
				&& secondOptionRecord == null){
			countEdit.setText("--");
		}else{
			countEdit.setText(String.valueOf(defaultOrderCount));
		}

		updateDealedPrices();
	}

	/**
	 * Unchecks only when the flag is set, so an already-clear state does not trigger the checkbox
	 * listener.
	 */
	public void setInitBDStatus() {
		if (beiDuiChecked) {
			beiDuiCheckBox.setChecked(false);
			beiDuiChecked = false;
		}
	}

	// 委托价格键盘点击
	private View.OnClickListener keyboardListener = v-> onPriceKeyClick(v);

	// 委托数量键盘点击
	private View.OnClickListener countKeyboardListener = v-> onCountKeyClick(v);

	// 点击委托键盘键的处理
	private void onPriceKeyClick(View v) {
		EditText tmpEditView = getFocusedPriceEdit();
		int id = v.getId();
		if (id == R.id.btn_price_0
				|| id == R.id.btn_price_1
				|| id == R.id.btn_price_2
				|| id == R.id.btn_price_3
				|| id == R.id.btn_price_4
				|| id == R.id.btn_price_5
				|| id == R.id.btn_price_6
				|| id == R.id.btn_price_7
				|| id == R.id.btn_price_8
				|| id == R.id.btn_price_9) {
			String numStr = ((Button) v).getText().toString();
			if (tmpEditView.getText().length() == 0
					|| getActivePriceMode() != -1) {
				tmpEditView.setText(numStr);
			} else {
				tmpEditView.setText(tmpEditView.getText().toString()
						+ numStr);
			}

			PbQQCodePriceKeyBoard keyboard = getActiveKeyboard();
			if (keyboard != null) {
				keyboard.setChaoYiEnable(false);
			}
			setPriceMode(-1);

		} else if (id == R.id.btn_price_point) {
			// 点
			String pointText = ((Button) v).getText().toString();
			if (tmpEditView.getText().length() == 0
					|| getActivePriceMode() != -1) {
				tmpEditView.setText(pointText);
			} else {
				tmpEditView.setText(tmpEditView.getText().toString()
						+ pointText);
			}

			getActiveKeyboard().setChaoYiEnable(false);
			setPriceMode(-1);

		} else if (id == R.id.btn_price_clear) {
			// 清空
			tmpEditView.setText("");
			getActiveKeyboard().setChaoYiEnable(false);
			setPriceMode(-1);

		} else if (id == R.id.btn_price_del) {
			// 删除
			if (getActivePriceMode() != -1) {
				tmpEditView.setText("");
			} else {
				if (tmpEditView.getText().length() > 0) {
					String deleteText = tmpEditView.getText().toString();
					deleteText = deleteText.substring(0, deleteText
							.length() - 1);
					tmpEditView.setText(deleteText);
				}
			}
			getActiveKeyboard().setChaoYiEnable(false);
			setPriceMode(-1);

		} else if (id == R.id.btn_price_wc) {
			// 完成
			if(getActiveKeyboard() != null){
				getActiveKeyboard().dismiss();
			}

		} else if (id == R.id.btn_price_duishoujia) {
			// 对手价
			tmpEditView
					.setText(PbQqSJPopWindow.sKjbjTypesSH[0]);
			getActiveKeyboard().setChaoYiEnable(true);
			setPriceMode(0);
		} else if (id == R.id.btn_price_zuixinjia) {
			// 最新价
			tmpEditView
					.setText(PbQqSJPopWindow.sKjbjTypesSH[1]);
			getActiveKeyboard().setChaoYiEnable(true);
			setPriceMode(1);
		} else if (id == R.id.btn_price_guadanjia) {
			// 挂单价
			tmpEditView
					.setText(PbQqSJPopWindow.sKjbjTypesSH[2]);
			getActiveKeyboard().setChaoYiEnable(true);
			setPriceMode(2);
		} else if (id == R.id.btn_price_chaojia) {
			// 超价
			if (getActiveKeyboard().getChaoYiEnable()) {
				if (getActivePriceMode() == 0) {
					tmpEditView.setText("对手超一");
				} else if(getActivePriceMode() == 2) {
					tmpEditView.setText("挂单超一");
				}else if(getActivePriceMode() == 1){
					tmpEditView.setText("最新超一");
				}else {
					return;
				}
				setPriceMode(getActivePriceMode()+100);
			}
		} else if (id == R.id.pb_key_fok) {
			// Toggles the FOK indicator and the keyboard's FOK flag together for whichever leg's
			// keyboard is active.
			if(getActiveKeyboard() == mPrice1Keyboard){
				if(fokLayout1.getVisibility() == View.VISIBLE){
					fokLayout1.setVisibility(View.GONE);
					mPrice1Keyboard.setFokSelected(false);
				}else{
					fokLayout1.setVisibility(View.VISIBLE);
					mPrice1Keyboard.setFokSelected(true);
				}
			}else if(getActiveKeyboard() == mPrice2Keyboard){
				if(fokLayout2.getVisibility() == View.VISIBLE){
					fokLayout2.setVisibility(View.GONE);
					mPrice2Keyboard.setFokSelected(false);
				}else{
					fokLayout2.setVisibility(View.VISIBLE);
					mPrice2Keyboard.setFokSelected(true);
				}
			}

		}
		// After any key except done, clear and delete, a keyboard whose FOK key is hidden has FOK
		// unselected and re-enabled.
		if(id != R.id.btn_price_wc
				&& id != R.id.btn_price_clear
				&& id != R.id.btn_price_del){
			if (getActiveKeyboard().isFokVisibility() == View.GONE) {
				getActiveKeyboard().setFokSelected(false);
				getActiveKeyboard().setFoKEnabled(true);
			}

		}
	}

	// 点击数量键盘键的处理
	private void onCountKeyClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_count_1
				|| id == R.id.btn_count_2
				|| id == R.id.btn_count_3
				|| id == R.id.btn_count_4
				|| id == R.id.btn_count_5
				|| id == R.id.btn_count_6
				|| id == R.id.btn_count_7
				|| id == R.id.btn_count_8
				|| id == R.id.btn_count_9
				|| id == R.id.btn_count_0
				|| id == R.id.btn_count_00) {
			String numStr = ((Button) v).getText().toString();
			countEdit.setText(countEdit.getText().toString() + numStr);
		} else if (id == R.id.btn_count_clear) {
			// 清空
			countEdit.setText("");
		} else if (id == R.id.btn_count_del) {
			// 删除
			if (countEdit.getText().length() > 0) {
				String deleteText = countEdit.getText().toString();
				deleteText = deleteText.substring(0, deleteText.length() - 1);
				countEdit.setText(deleteText);
			}
		} else if (id == R.id.btn_count_wc) {
			// 完成
			countKeyboard.dismiss();
		} else if (id == R.id.btn_count_first) {
			countEdit.setText(String.valueOf(Pb3vUtils.readSpInt("set_count1_qq", 5)));
		} else if (id == R.id.btn_count_second) {
			countEdit.setText(String.valueOf(Pb3vUtils.readSpInt("set_count2_qq", 10)));
		} else if (id == R.id.btn_count_third) {
			countEdit.setText(String.valueOf(Pb3vUtils.readSpInt("set_count3_qq", 15)));
		} else if (id == R.id.btn_count_fourth) {
			countEdit.setText(String.valueOf(Pb3vUtils.readSpInt("set_count4_qq", 20)));
		}
	}

	/**
	 * Registered as the keyboard's dismiss action, this undoes the scroll added by
	 * showKeyboardAndScroll.
	 */
	private void resetScroll() {
		mView.scrollTo(0, 0);
	}

	@NonNull
	private PbQQCodePriceKeyBoard getActiveKeyboard() {
		if (priceEdit1 != null && priceEdit1 ==
				getFocusedPriceEdit()
				&& mPrice1Keyboard != null
				&& mPrice1Keyboard.isShowing()) {
			return mPrice1Keyboard;
		} else if (priceEdit2 != null && priceEdit2 ==
				getFocusedPriceEdit()
				&& mPrice2Keyboard != null
				&& mPrice2Keyboard.isShowing()) {
			return mPrice2Keyboard;
		}
		return mPrice1Keyboard;
	}

	/**
	 * Falls back to priceMode1 when neither price field has focus.
	 */
	private int getActivePriceMode() {
		if (getFocusedPriceEdit() == priceEdit1) {
			return priceMode1;
		} else if (getFocusedPriceEdit() ==
				priceEdit2) {
			return priceMode2;
		}
		return priceMode1;
	}

	/**
	 * Only a focused price field is updated, and its label is set to limit, since every mode set
	 * from the keypad is in the limit group.
	 */
	private void setPriceMode(int mode) {
		if(getFocusedPriceEdit() == priceEdit1){
			priceMode1 = mode;
			priceModeText1.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
		}else if(getFocusedPriceEdit() == priceEdit2){
			priceMode2 = mode;
			priceModeText2.setText(mActivity.getResources().getString(R.string.IDS_QQ_XianzJia));
		}
	}

	// 控制弹出框的显示位置等
	private void showKeyboardAndScroll(PopupWindow keyboard, View editView, View mainView) {
		keyboard.setOnDismissListener(() -> resetScroll());
		View contentView = keyboard.getContentView();
		contentView.measure(0, 0);
		int confirmHeight = contentView.getMeasuredHeight();
		int[] editLocation = new int[2];
		editView.getLocationOnScreen(editLocation);
		int viewBottom = editLocation[1] + confirmHeight;
		int windowHeight = PbViewTools.getScreenSize(mActivity).heightPixels;
		int diff = viewBottom - windowHeight + 150;
		if (diff > 0) {
			mView.scrollBy(0, diff);
		}
	}

	/**
	 * 获取委托价描述信息
	 */
	private String getPriceDescription(int index,PbTradeLocalRecord record) {
		if(record == null){
			return "";
		}
		int jiaMode;
		if(index == 0){
			jiaMode = priceMode1;
		}else{
			jiaMode = priceMode2;
		}
		String jiaStr = record.mWTPrice;
		// A covered sell leg shows the covered-call suffix after its price.
		if (record.mBDFlag == 1) {
			jiaStr += " 备兑";
		}
		if(jiaMode == 5){
			return "市价剩余转限价";
		} else if (jiaMode == 6) {
			return "市价剩余撤销";
		} else if (jiaMode == 7
				|| jiaMode == 19) {
			return "全额成交或撤销";
		} else if (jiaMode == 15) {
			return "对手方最优";
		} else if(jiaMode == 16){
			return "本方最优";
		} else if(jiaMode == 17){
			return "即时成交剩余撤销";
		} else if(jiaMode == 18){
			return "最优五档即时成交剩余撤销 ";
		}else{
			if((index == 0
					&& (mPrice1Keyboard != null && mPrice1Keyboard.isFokSeleced()))
					|| (1 == index
					&& (mPrice2Keyboard != null && mPrice2Keyboard.isFokSeleced()))){
				return String.format("限价%s FOK", jiaStr);
			}
		}
		return jiaStr;
	}

	//根据不同对手价格返回价格信息
	private String getOrderPrice(PbStockRecord stockRecord, char mmlb) {
		String price = "";
		int priceMode;
		EditText priceEdit;
		if(stockRecord == firstOptionRecord){
			priceMode = priceMode1;
			priceEdit = priceEdit1;
		}else{
			priceMode = priceMode2;
			priceEdit = priceEdit2;
		}

		if (priceMode == -1) {
			price = priceEdit.getText().toString();
		} else {
			switch (priceMode) {
				case 0: // 对手价
					if (mmlb == '1')
						price =
								PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
					else
						price =
								PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
					break;
				case 1: // 最新价
				case 6105:
					price =
							PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
					break;
				case 2: // 挂单价
					if (mmlb == '1')
						price =
								PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
					else
						price =
								PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
					break;
				case 3:
					price =
							PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
					break;
				case 4:
					price =
							PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
					break;
				// The step-over modes move one minPriceStep from the base price, using the minus
				// button's direction when selling and the plus button's direction when buying. A
				// missing or "--" quote yields "0".
				case 100: // 对手超一
					if (mmlb == '1') {
						String curPrice =
								PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
						if (null == curPrice || curPrice.isEmpty()
								|| curPrice.equalsIgnoreCase("--")) {
							price = "0";
							break;
						}
						price = PbViewTools.getPriceByStep(curPrice,
								minPriceStep, false, priceDecimals);
					} else {
						String curPrice =
								PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
						if (null == curPrice || curPrice.isEmpty()
								|| curPrice.equalsIgnoreCase("--")) {
							price = "0";
							break;
						}
						price = PbViewTools.getPriceByStep(curPrice,
								minPriceStep, true, priceDecimals);
					}
					break;
				case 101: // 最新超一
					if (mmlb == '1') {
						String curPrice =
								PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
						if (null == curPrice || curPrice.isEmpty()
								|| curPrice.equalsIgnoreCase("--")) {
							price = "0";
							break;
						}
						price = PbViewTools.getPriceByStep(curPrice,
								minPriceStep, false, priceDecimals);
					} else {
						String curPrice =
								PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
						if (null == curPrice || curPrice.isEmpty()
								|| curPrice.equalsIgnoreCase("--")) {
							price = "0";
							break;
						}
						price = PbViewTools.getPriceByStep(curPrice,
								minPriceStep, true, priceDecimals);
					}
					break;
				case 102: // 挂单超一
					if (mmlb == '1') {
						String curPrice =
								PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
						if (null == curPrice || curPrice.isEmpty()
								|| curPrice.equalsIgnoreCase("--")) {
							price = "0";
							break;
						}
						price = PbViewTools.getPriceByStep(curPrice,
								minPriceStep, false, priceDecimals);
					} else {
						String curPrice =
								PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
						if (null == curPrice || curPrice.isEmpty()
								|| curPrice.equalsIgnoreCase("--")) {
							price = "0";
							break;
						}
						price = PbViewTools.getPriceByStep(curPrice,
								minPriceStep, true, priceDecimals);
					}
					break;
				default:
					price = "";
					break;
			}
		}
		return price;
	}

	/**
	 * Shows progress first, then sends each non-null record. A price type of '0' picks the limit
	 * split size; anything else picks the market split size, and a size of 0 means no split.
	 * Inputs are reset right after dispatch while batch jobs may still be running.
	 */
	private void sendOrders(PbTradeLocalRecord... records){
		showWTProgress();
		for(PbTradeLocalRecord record : records){
			if (record == null) {
				continue;
			}
			if (record.mSJType == '0') {
				// 限价拆单数量
				chaiDanNum = Pb3vUtils.readSpInt("DEFAULT_CHAIDAN_NUM_QQ_XJ", 0);
			} else {
				// 市价拆单数量
				chaiDanNum = Pb3vUtils.readSpInt("DEFAULT_CHAIDAN_NUM_QQ_SJ", 0);
			}
			requestOrder(mWTRequestCodeArray, PbSTD.StringToInt(record.mWTSL), chaiDanNum,record);
		}
		setInitPriceAndVolume();
		setInitBDStatus();
	}

	/*
	 * 通知分拆单线程进行委托下单
	 */
	private void requestOrder(final SparseIntArray array, final int orderCount,
                              final int chaiDan, final PbTradeLocalRecord record_p) {
		if (chaiDan == 0) {
			int requestNo = PbJYDataManager.getInstance().Request_WT(-1, mOwner,
					mReceiver, record_p.mMarketCode, record_p.mStockCode,
					record_p.mMMLB, record_p.mKPBZ,
					String.valueOf(orderCount), record_p.mWTPrice, record_p.mGDZH,
					record_p.mXWH, record_p.mBDFlag, record_p.mSJType, "6");
			synchronized (array) {
				array.append(requestNo, requestNo);
			}
		} else {
			if (orderCount > 0) {
				synchronized (array) {
					mWTPendingBatchCount++;
				}
			}
			workerThread.execute(
					() -> requestOrdersInBatches(orderCount, chaiDan, record_p, array));
		}
	}

	/**
	 * Sends min(remain, chaiDan) per pass; for example, 25 with chaiDan 10 sends 10, 10, then 5.
	 * It sleeps m_wtIntervalTime after each batch, including the last.
	 */
	private void requestOrdersInBatches(int orderCount, int chaiDan, PbTradeLocalRecord record_p, SparseIntArray array) {
		/*
		 * 拆单循环处理
		 */
		int remain = orderCount; // 记录剩余未下单的数量
		// 剩余未下单数量remain > 0 的时候一直循环
		while (remain > 0) {
			int num = 0;
			// 需要拆单的数量较大，剩余未下单数量大于拆单量，下单数量为拆单量
			if (remain > chaiDan) {
				num = chaiDan;
			} else { // 剩余未下单数量小于拆单量
				num = remain;
			}
			remain -= num;// 减去本次循环中剩下的量
			String tmpNum = PbSTD.IntToString(num);

			// The request and the recording of its number share one lock with the reply handler,
			// so a reply is never checked before its number is stored. The pending count drops in
			// the same block as the last append, so the handler cannot see an empty array and zero
			// pending before that last request is in the array.
			synchronized (array) {
				int requestNo = PbJYDataManager.getInstance().Request_WT(-1, mOwner, mReceiver, record_p.mMarketCode,
							record_p.mStockCode, record_p.mMMLB, record_p.mKPBZ, tmpNum, record_p.mWTPrice,
							record_p.mGDZH, record_p.mXWH, record_p.mBDFlag, record_p.mSJType, "6");
				array.append(requestNo, requestNo);
				if (remain == 0) {
					mWTPendingBatchCount--;
				}
			}
			try {
				Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
