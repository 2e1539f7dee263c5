/*
 * Runs the screen for opening a position with a stop-loss and stop-gain spread. It themes the
 * layout's views, shows quotes, available quantities and account funds, and keeps the price,
 * quantity and spread fields in step with the selected contract. Most state lives in the shared
 * TradeZSOrderManager: the contract, keys mode, buy/sell choice, price mode, funds and available
 * counts. This holder reads and writes that state; its own fields only cache views plus the
 * stop-loss mode. assignViews themes the views and delayedInit binds listeners and default
 * spreads, after which updateHQView, updateKMSLView and updateZJView refresh the display as data
 * arrives.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoCompleteTextView;
import com.galrero.fenrira.customui.PbQqSJPopWindow;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.fenrira.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.fenrira.customui.render.trendview.PbFFTrendFrame;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.settings.PbPresetZSZYSettingActivity;
import com.galrero.fenrira.settings.PbPresetZSZYSpreadManager;
import com.galrero.fenrira.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.PbOpenZSHelper;
import com.galrero.fenrira.trade.tradedetailpages.datamanager.TradeZSOrderManager;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Acts as the listener for both the buy/sell radio group and the clear-contract button, so
 * onCheckedChanged and onClick tell their sources apart by comparing them with those views.
 */
public class PbTradeZSOrderViewHolder extends BaseViewHolder<PbBaseActivity> implements RadioGroup.OnCheckedChangeListener,View.OnClickListener
{
    /**
     * Stop-loss modes stored in zskcType: TYPE_FDZS selects the floating-stop wording and
     * TYPE_JCZS the price-spread wording. TYPE_JCZY is the only value zyType ever takes, and it
     * selects the spread wording for the stop-gain hint.
     */
    private final static int TYPE_FDZS = 0;
    private final static int TYPE_JCZS = 1;
    private final static int TYPE_JCZY = 2;

    /**
     * Bound lazily by getBuySellBtn; setBuySellOpenBtn rewrites its label each time the direction
     * changes.
     */
    private PbRoundTextView zsOpenBtn;

    // 止损止盈价差
    private EditText etStopLossPriceDiff;
    /**
     * Like the stop-loss field above it, this spread input is filled with the saved default spread
     * when a contract is loaded, and is emptied and locked when the contract is cleared.
     */
    private EditText etStopGainPriceDiff;

    /**
     * Bound lazily by getSearchResultList; initViewColors gives it a theme-dependent divider.
     */
    private ListView searchResultListView;
    /**
     * Bound in delayedInit or in getContractName, whichever runs first. Only getContractName also
     * sets the drop-down anchor, zero offset and width, and it does so only when it is the one
     * that binds the field.
     */
    public PbAutoCompleteTextView tvContractName;
    public TextView tvNewPrice;//最新价
    public TextView tvNewPriceFloating;//浮动盈亏

    public TextView tvBuyPrice;//买一价
    public TextView tvBuyQuantity;	//买一量
    public TextView tvSellPrice;//卖一价
    public TextView tvSellQuantity;//卖一量

    public ImageView ivClearContract;//清除合约名
    public ImageView ivAddPrice;//加价格
    public ImageView ivAddAmount;//加数量
    public ImageView ivReducePrice;//减价格
    public ImageView ivReduceAmount;//减数量
    /**
     * A single image shared by FOK and FAK: showFOK and showFAK each swap its drawable and
     * visibility, so the most recent call decides what is shown.
     */
    public ImageView ivFokFak;

    public EditText etTradeAmount;	//交易数量
    public EditText etTradePrice;

    /**
     * Bound in delayedInit or getRgTransType. setTransTypeChecked uses this field directly, so one
     * of those two must have run before it.
     */
    public RadioGroup rgTransType;
    public TextView tv2KeysBuyOrOffsetAmountTag;//可买开 标题
    public TextView tv2KeysBuyOrOffsetAmount;//可买开 值
    public TextView tv2KeysSellOrOffsetAmountTag;//可卖开 标题
    public TextView tv2KeysSellOrOffsetAmount;//可卖开 值

    public RelativeLayout rlBtnSell;//卖一
    public RelativeLayout rlBtnBuy;//买一

    /**
     * These two wrappers are bound only in delayedInit, and setTradeKeysMode reads their layout
     * params directly, so delayedInit must run before any mode change.
     */
    public RelativeLayout rlPriceAndQuantityWrapper;
    public RelativeLayout rlAvailableQuantityWrapper;

    private LinearLayout llContractWrapper;
    private RelativeLayout llContractContainerActual;
    /**
     * Bound only in delayedInit; setTradeKeysMode and refreshSearchLayoutMarginTop dereference
     * them directly.
     */
    public View bottomDivider;
    public View rightDivider;

	/**账户相关信息**/
	private TextView tvEquityTag;						//权益 标题
	private TextView tvEquity;						//权益
	private TextView tvAvailableFundTag;				//可用资金 标题
	private TextView tvAvailableFund;					//可用资金
	private TextView tvRiskRateTag;					//风险度 标题
	private TextView tvRiskRate;						//风险度

	/**
	 * Stop-gain hint, stop-loss hint and minimum-step text views, each bound lazily by its getter.
	 */
	private PbTextView ptvGainHint,ptvLostHint,ptvMinStep;
	/**
	 * Holds the last top margin computed by refreshSearchLayoutMarginTop, kept as a float and
	 * truncated to int when applied.
	 */
	public float searchLayoutTopMargin;

	/**
	 * Bound in delayedInit; setTradeKeysMode makes it visible, and refreshSearchLayoutMarginTop
	 * subtracts its height only while it is visible.
	 */
	public RelativeLayout rlTransactionDirection;
	private View transTypeDiv1;

	/**
	 * Shared order state: contract, keys mode, direction, price mode, available counts and fund
	 * data are read from and written to it rather than copied here.
	 */
	public TradeZSOrderManager mTradeOrderMgr;

	/**
	 * Parallel arrays built by initZJConfigData. Index i holds the label and the value view of
	 * fund row i (equity, available, risk rate), and updateZJView fills both arrays by the same
	 * index.
	 */
	private TextView[] mZJConfigTexts;
	private TextView[] mZJConfigAmounts;
	/**
	 * When checked, updateZJView masks every fund value as "****". Its listener redraws the fund
	 * values without starting a position request.
	 */
	private CheckBox cb_mima_display;
	/**
	 * Shows the current stop-loss mode. zskcType starts at 1, but delayedInit overwrites it from
	 * the spread setting, and each tap on this view toggles it between TYPE_FDZS and TYPE_JCZS.
	 */
	private PbTextView ptvZSKCType;
	// 浮动止损（0） 还是价差止损（1）
	private int zskcType = 1;
	/**
	 * Never reassigned in this class, so setGainHintText always builds the spread-style stop-gain
	 * hint.
	 */
	private int zyType = 2;

    //是否更新按照两键模式操作时行情界面上下单数量输入框的可用数量（清空数量时不更新）
    public boolean bCountKeyboardAssetsEnable = true;
    //记录是否需要重置键盘值 当合约名重新填写一次 需要重置键盘值
    private boolean resetKeyBoard = true;

    /**
     * The manager is stored as given. Most methods dereference it without a check; only
     * getStockRecord and updateMinStep test it for null.
     */
    public PbTradeZSOrderViewHolder(PbBaseActivity activity, TradeZSOrderManager orderManager)
    {
        super(activity);
        mTradeOrderMgr = orderManager;
    }

	@Override
    public int getViewResId()
    {
        return R.layout.pb_trade_zskc;
    }

	/**
	 * Only theming happens here. Listener setup, default spreads and the stop-loss mode wait for
	 * delayedInit.
	 */
	@Override
    public void assignViews(View rootView)
    {
		initViewColors();
    }

	/**
	 * 初始化控件颜色
	 *
	 */
	public void initViewColors()
	{
		// Each view is looked up again on every call and given whatever colour the theme manager
		// returns now, so calling this again recolours the screen for the current theme.
		findViewById(R.id.rl_zskc_parent)
				.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

		findViewById(R.id.rl_account_status).setBackgroundColor(
				PbThemeManager.getInstance().getColorById("c_6_5"));
		((TextView)findViewById(R.id.tv_equity_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		((TextView)findViewById(R.id.tv_equity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		((TextView)findViewById(R.id.tv_avaliable_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		((TextView)findViewById(R.id.tv_avaliable)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		((TextView)findViewById(R.id.tv_risk_rate_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		((TextView)findViewById(R.id.tv_risk_rate)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		findViewById(R.id.divider_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));


		findViewById(R.id.rl_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
		((TextView)findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
		findViewById(R.id.v_contranct_name_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_contract_name_bottom_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

		// The buy/sell buttons get state-dependent drawables and text colours rather than one
		// fixed colour, so checking a button changes how it looks.
		initRaidoOnCheckColor();
		findViewById(R.id.transtype_div_1).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_transaction_type_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

		((TextView)findViewById(R.id.tv_desc_new)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_new_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
		((TextView)findViewById(R.id.tv_new_floating)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
		((TextView)findViewById(R.id.tv_desc_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
		((TextView)findViewById(R.id.tv_sell_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
		((TextView)findViewById(R.id.tv_desc_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
		((TextView)findViewById(R.id.tv_buy_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
		findViewById(R.id.divider_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

		findViewById(R.id.ll_set_price_and_quantity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
		((EditText)findViewById(R.id.edit_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
		((EditText)findViewById(R.id.edit_price)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
		((EditText)findViewById(R.id.edit_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
		((EditText)findViewById(R.id.edit_quantity)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
		findViewById(R.id.v_price_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_price_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_quantity_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.h_price_quantity_center_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_price_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

		((TextView)findViewById(R.id.tv_avaliable_amount_to_buy_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_avaliable_amount_to_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_avaliable_amount_to_sell_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_avaliable_amount_to_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		// A clickable view consumes the touches it receives, so taps on the search container don't
		// fall through to the views beneath it.
		getContractNameContainerActual().setClickable(true);
		findViewById(R.id.rl_trade_qh_contract_search_result_layout).setBackgroundColor(PbThemeManager.getInstance().
				getColorById("c_4_3"));
		// The divider drawable is chosen by whether the black theme is active.
		getSearchResultList().setDivider(ContextCompat.getDrawable(getActivity(),

				PbThemeManager.getInstance().isBlackTheme()?R.drawable.pb_shape_qh_contract_name_search_list_divider_black:R.drawable.pb_shape_qh_contract_name_search_list_divider));
		findViewById(R.id.ll_contract_name_wrapper).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(4.0f, "c_7_1", "c_3_3"));
		findViewById(R.id.pb_qh_contract_name_search_result_line).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		((TextView)findViewById(R.id.tv_contract_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		((TextView)findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));


	}

	/**
	 * 初始化买入卖出按钮 颜色
	 */
	private void initRaidoOnCheckColor() {
		((RadioButton)findViewById(R.id.rb_buy_pos)).setBackground(createStateListDrawable("c_6_1", "c_6_4"));
		((RadioButton)findViewById(R.id.rb_sell_pos)).setBackground(createStateListDrawable("c_6_2", "c_6_4"));
		// One ColorStateList instance is shared by both buttons.
		ColorStateList list = createColorStateList();
		((RadioButton)findViewById(R.id.rb_buy_pos)).setTextColor(list);
		((RadioButton)findViewById(R.id.rb_sell_pos)).setTextColor(list);
	}

	/**
	 * Android uses the first state set that matches. A disabled button fails the first two
	 * entries, because both require state_enabled, and gets the third colour; an enabled button
	 * gets the first or second colour depending on whether it is checked.
	 */
	private ColorStateList createColorStateList()
	{
		//定义按钮的状态
		int[][] states=new int[][]{
				new int[]{android.R.attr.state_checked,android.R.attr.state_enabled},//选中，可用
				new int[]{-android.R.attr.state_checked,android.R.attr.state_enabled},//未选中，可用
				new int[]{-android.R.attr.state_enabled}//禁用
		};
		//定义对应状态下的字体颜色（说明：字体颜色的设置对象应是TextView及其子控件）
		int[] text_colors = new int[]{PbThemeManager.getInstance().getColorById("c_1_5"),
                PbThemeManager.getInstance().getColorById("c_1_6"),
                PbThemeManager.getInstance().getColorById("c_4_18")};
		//使用ColorStateList类提供的方法实例化
		return new ColorStateList(states,text_colors);
	}

	/**
	 * 用于设置单选按钮的背景色
	 * @param colorAId 选中时的颜色ID
	 * @param colorBId 未选中时的颜色ID
	 */
    private StateListDrawable createStateListDrawable(String colorAId,String colorBId)
    {
        //创建对象
        StateListDrawable stateListDrawable = new StateListDrawable();
        //创建这一系列状态颜色的集合drawable
        ColorDrawable colorDrawable1 = new ColorDrawable(PbThemeManager.getInstance().getColorById(colorAId));
        ColorDrawable colorDrawable2 = new ColorDrawable(PbThemeManager.getInstance().getColorById(colorBId));
        //给集合添加状态和显示的Drawable
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, colorDrawable1);
        // Only state_checked selects the first colour; any unchecked state, pressed or not, falls
        // to the second.
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, colorDrawable2);
        return stateListDrawable;
    }

	/**
	 * clearCheck leaves no button selected, and the group then reports id -1 to onCheckedChanged.
	 * The drawables are refreshed afterwards so the themed backgrounds redraw in the unchecked
	 * state.
	 */
	private void clearCheck(RadioGroup rg_transaction_type) {
		if(rg_transaction_type == null) return;

		rg_transaction_type.clearCheck();
		refreshRadiosDrawableState(rg_transaction_type);
	}

    /**
	 * 刷新单选按钮样式
	 * @param rg_transaction_type 购买/出售 单选按钮
	 */
	private void refreshRadiosDrawableState(RadioGroup rg_transaction_type) {
		if(rg_transaction_type == null ) return;

		if(rg_transaction_type.getChildCount() < 0) return;
		// Only RadioButton children are refreshed; any other child of the group is skipped.
		for (int i = 0; i < rg_transaction_type.getChildCount(); i++)
		{
			View child = rg_transaction_type.getChildAt(i);
			if(child instanceof RadioButton)
			{
				child.refreshDrawableState();
			}
		}
	}

    /**
     * Each view is looked up only while its field is still null, so repeated calls keep the views
     * already bound. The radio group and clear-button listeners are set again on every call, and
     * the spread fields and stop-loss mode are reset each time.
     */
    public void delayedInit()
    {
    	if(rlTransactionDirection == null)
    	{
    		rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
    	}
        if(rightDivider==null)
    		rightDivider = findViewById(R.id.v_contranct_name_right_divider);
        if(bottomDivider==null)
		    bottomDivider = findViewById(R.id.v_contract_name_bottom_divider);
        if(tvContractName==null)
		   tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
        if(cb_mima_display==null)
		{
			cb_mima_display = (CheckBox) findViewById(R.id.cb_mima_display);
			cb_mima_display.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					// Passing false lets updateZJView request position data again if a fund row
					// needs it.
					if (buttonView.getId() == cb_mima_display.getId())
					{
						updateZJView(false);
					}
				}
			});
		}
        if(rlPriceAndQuantityWrapper==null)
    	   rlPriceAndQuantityWrapper = (RelativeLayout) findViewById(R.id.rl_2key_price_quantity_wrapper);
        if(rlAvailableQuantityWrapper==null)
    	   rlAvailableQuantityWrapper = (RelativeLayout) findViewById(R.id.rl_avaliable_quantities);
        if(rgTransType==null)
    	   rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);

        getRgTransType().setOnCheckedChangeListener(this);
        getClearTextBtn().setOnClickListener(this);

        if(etStopLossPriceDiff==null)
		{
			etStopLossPriceDiff = (EditText) findViewById(R.id.stoploss_price_diff);
			etStopLossPriceDiff.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			// Moves the cursor to the end of any preset text, so typing appends to it.
			etStopLossPriceDiff.setSelection(etStopLossPriceDiff.getText().length());
		}
		if(etStopGainPriceDiff==null)
		{
			etStopGainPriceDiff = (EditText) findViewById(R.id.stopgain_price_diff);
			etStopGainPriceDiff.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
			etStopGainPriceDiff.setSelection(etStopGainPriceDiff.getText().length());
		}

		// Tapping the mode label flips between floating and spread stop-loss, then rebuilds the
		// label and the stop-loss hint in the new wording.
		getZSKCTypeView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(zskcType==TYPE_FDZS)
				{
					zskcType = TYPE_JCZS;
				}
				else
				{
					zskcType = TYPE_FDZS;
				}
				initZSKCView();
			}
		});
		// Defaults come from the saved spread settings for the current contract. When a setting
		// doesn't parse to a positive value, the field shows "0".
		getEtStopLossPriceDiff().setText(getDefaultZSJiaCha());
		getEtStopGainPriceDiff().setText(getDefaultZYJiaCha());
		// The saved setting picks the starting mode and overrides any toggle made before this
		// call.
		if(PbPresetZSZYSettingActivity.isSpreadZSZY()){
			zskcType = 1;	//参考价差模式下默认价差止损，其他模式默认浮动止损
		}
		else{
			zskcType = 0;
		}
		initZSKCView();
		initZYView();
    }


    /**
     * Overload used when a fragment hosts the screen. Lifting the finger opens the stock search
     * screen, and the result returns to the fragment under STOCK_SEARCH_REQUEST.
     */
    public void setContractNameOnTouchListener(final Fragment fragment,final Activity mActivity)
	{
    	tvContractName.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent e) 
			{
				if(e.getAction()==MotionEvent.ACTION_UP)
				{
                    // Threshold 1 undoes the 100 that updateHQView sets, so later typing can
                    // suggest again.
                    tvContractName.setThreshold(1);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PbStockSearchActivity.class);
                    // These extras mark the search as started from the trade screen.
                    intent.putExtra("is_search_form_trade", true);
                    intent.putExtra("is_search_form_yun_trade", true);
			    	fragment.startActivityForResult(intent,PbStockSearchActivity.STOCK_SEARCH_REQUEST);
				}
				// Returning false lets the text view's own touch handling run as well.
				return false;
			}
		});
	}

    /**
     * Overload that uses the custom letter keyboard. The system input method is suppressed, and
     * the keyboard popup is anchored to the bottom centre of the parent layout.
     */
    public void setContractNameOnTouchListener(final PbNewQHStockZMKeyBoard keyBoard, final Activity mActivity)
	{
		tvContractName.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent e) 
			{
				if(e.getAction()==MotionEvent.ACTION_UP)
				{
				    // The drop-down reopens only when there is text and the view's completion flag
				    // is set; an empty field shows no list.
				    if(tvContractName.getText().length()!=0){
					    if(tvContractName.getCompleteBooleanFlag())
				        {
				        	tvContractName.showDropDown();
				        }
				    }
					//默认联想阈值为2，但是合约代码可能只有一位
					tvContractName.setThreshold(1);

					// TYPE_NULL plus hiding the soft input keeps the system keyboard from
					// appearing, so keys come only from the custom keyboard.
					tvContractName.setInputType(InputType.TYPE_NULL);
					PbTradeDetailUtils.hideSoftInputMethod(tvContractName,mActivity);
					//弹出键盘时重设键盘外控件
					if(resetKeyBoard){
						keyBoard.ResetKeyboard(tvContractName);
						resetKeyBoard = false;
					}
					keyBoard.setOutsideTouchable(true);
                    // Not focusable, so the text view keeps focus and receives the keys; touches
                    // outside the popup are allowed.
                    keyBoard.setFocusable(false);
                    keyBoard.showAtLocation((View) findViewById(R.id.rl_zskc_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				return false;
			}
		});
	}

    public void showFOKFAK(boolean flag)
	{
		// A true flag hides the FOK/FAK image and false shows it.
		if(flag)
		{
			getFakFokWrapper().setVisibility(View.GONE);
		}
		else
		{
			getFakFokWrapper().setVisibility(View.VISIBLE);
		}
	}

    public void setAllTransTypeDividerShown(boolean bShow)
	{
		// Only the first direction divider is affected.
		int visibility = bShow ? View.VISIBLE : View.GONE;
		getTransTypeDivider1().setVisibility(visibility);
	}

    public void setTransTypeChecked(int buySell)
    {
        // Auto mode ignores the request. Otherwise 1 selects sell and any other value, 0 included,
        // selects buy. The module is also set here because RadioGroup.check doesn't call the
        // listener when the id is already checked.
        if (mTradeOrderMgr.mbTradeModeAuto) return;

        if (buySell == 0)
        {
            rgTransType.check(R.id.rb_buy_pos);
            mTradeOrderMgr.m2Key3CheckModule = 0;
        }
        else if (buySell == 1)
        {
            rgTransType.check(R.id.rb_sell_pos);
            mTradeOrderMgr.m2Key3CheckModule = 1;
        }
        else
        {
            rgTransType.check(R.id.rb_buy_pos);
            mTradeOrderMgr.m2Key3CheckModule = 0;
        }
    }

	private boolean isTwoKeyMode() {
		// Two-key mode is keys mode 0.
		return mTradeOrderMgr.mKeysMode == 0;
	}

    /**
	 * 两键模式下设置是否更新可用数量
	 * @param setEnable 是否设置可用不可用
	 */
	private void setCountKeyboardAssetsModeEnable(boolean setEnable)
	{
		// Outside two-key mode the flag is forced to true, so only two-key mode can switch off
		// quantity updates.
		if(isTwoKeyMode())
			bCountKeyboardAssetsEnable = setEnable;
		else
			bCountKeyboardAssetsEnable = true;
	}

	public boolean getCountKeyboardAssetsModeEnable()
	{
		return bCountKeyboardAssetsEnable;
	}

    /**
     * Resets the quote block to the placeholder, selects buy, disables the step buttons and
     * restores default price formatting, then refills price and quantity. initKMSLAmount writes
     * the placeholder into the available-quantity views first. updateKMSLView then returns early
     * when no contract is selected, so the placeholder stays.
     */
    public void clearOptionViews(PbQhCCView ccView, PbTradeOrderCodePriceKeyBoard priceKeyboad, PbQhMxView mxView, PbFFTrendFrame trendLineView)
    {
        String noDataStr = getResources().getString(R.string.IDS_QH_NULL);
        setNewPrice(noDataStr);
        tvNewPrice.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setNewPriceFloating(noDataStr);
        tvNewPriceFloating.setTextColor(PbThemeManager.getInstance().getNoDataColor());
        setBuyPrice(noDataStr);
        setBuyQuantity(noDataStr);
        setSellPrice(noDataStr);
        setSellQuantity(noDataStr);
        setTransTypeChecked(0);
        setPriceAddAndMinusBtnEnable(false);
        setAmountAddAndMinusBtnEnable(false);
        initKMSLAmount();
        updateKMSLView(mTradeOrderMgr.mKMSL);
        // A 0.01 step with 2 decimals is the default until a contract sets them again;
        // updateHQView later takes mPriceDotLen from the record.
        mTradeOrderMgr.mMinPriceStep = 0.01f;
        mTradeOrderMgr.mStrMinStep = "";
        mTradeOrderMgr.mPriceDotLen = 2;
        // Runs last so that the price mode from preferences and the default quantity apply after
        // the clears above. With no contract it blanks both fields.
        setInitPriceAndVolume(priceKeyboad);
    }

    /**
     * Unlike clearOptionViews, this touches only the quote texts and their colours; direction,
     * quantity and spreads are kept.
     */
    public void clearPrices()
    {
        getLatestPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getLatestPriceFloating().setText(getResources().getString(R.string.IDS_QH_NULL));

        getBuyPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getBuyQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
        getSellQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));
        getLatestPrice().setTextColor(PbThemeManager.getInstance().getEqualColor());
        getLatestPriceFloating().setTextColor(PbThemeManager.getInstance().getEqualColor());

        getBuyPrice().setTextColor(PbThemeManager.getInstance().getUpColor());
        getBuyQuantity().setTextColor(PbThemeManager.getInstance().getUpColor());
        getSellPrice().setTextColor(PbThemeManager.getInstance().getDownColor());
        getSellQuantity().setTextColor(PbThemeManager.getInstance().getDownColor());
    }

    public void addOnOptionChooseTextChangeListener(TextWatcher textWatcher)
    {
        getContractName().addTextChangedListener(textWatcher);
    }

    /**
     * 更新行情界面
     * 
     * @param isFromPush 是否是推送数据
     * @param keyongNum 可开多少手
     * @param viewIsReady 界面是否已准备好
     * @param keyBoard 下单价格键盘
     */
    public void updateHQView(boolean viewIsReady,String keyongNum, boolean isFromPush, PbTradeOrderCodePriceKeyBoard keyBoard)
    {     
    	// A non-push call treats the contract as newly chosen: it resets the name, spreads, min
    	// step, price, quantity and FOK state. A push call only refreshes the quote text and
    	// hints. Nothing happens before the view is ready.
    	if(!viewIsReady)
            return;
    
    	PbStockRecord mStockRecord = mTradeOrderMgr.mOptionData;
        if(mStockRecord!=null)
        {
        	if (!isFromPush)
        	{
        		// Suggestion filtering starts only when the text reaches the threshold, so 100
        		// keeps this programmatic setText from opening the drop-down. Touching the field
        		// sets it back to 1.
        		getContractName().setThreshold(100);
        		getContractName().setText(mStockRecord.ContractName);
				enableStopLossPriceDiff(true);
				enableStopGainPriceDiff(true);
				// Marks the custom keyboard for one reset on the next tap of the contract field.
				resetKeyBoard = true;
        		updateMinStep();
        	}
        } 
        else
        {
        	if(!isFromPush)
        	{
        		getContractName().setThreshold(100);
        		// With no contract the name is blanked and the min step shows "--". The quote
        		// block below is skipped, so old quote text remains until clearPrices or
        		// clearOptionViews runs.
        		getContractName().setText("");
        		updateMinStep();
        	}
		}
        
        //非推送更新
        if (mStockRecord != null && !isFromPush)
        {
			setInitPriceAndVolume(keyBoard);

			//设置交易数量
			if(!keyongNum.isEmpty())
			{
				// A non-empty keyongNum replaces the default count that setInitPriceAndVolume just
				// wrote. keyongNum must not be null, since isEmpty is called on it.
				getTradeAmount().setText(keyongNum);
			}
			else
			{
				// The default count is looked up by exchange contract ID, with a flag telling the
				// helper whether the market is not a QH market.
				boolean isQH = PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag);
				int orderCount = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(mTradeOrderMgr.mOptionData.ExchContractID,!isQH);
				getTradeAmount().setText(String.valueOf(orderCount));
			}
			
				
			
			// A new contract starts without FOK: showFOK hides the image and clears the keyboard's
			// FOK selection.
			mTradeOrderMgr.mbFok = false;
			showFOK(false,keyBoard);    
        }
        
        if(mStockRecord!=null)
        {
        	// Decimal places follow the record, so later step arithmetic formats prices with the
        	// contract's own precision.
        	mTradeOrderMgr.mPriceDotLen = mStockRecord.PriceDecimal;

            String zxj = PbViewTools.getStringByFieldID(mStockRecord, PbHQDefine.FIELD_HQ_NOW);
            String zdSign = PbViewTools.getStringByFieldID(mStockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN);

        	// Text and colour change only when the new string differs from the shown one, ignoring
        	// case.
        	if(! (getLatestPrice().getText().toString().equalsIgnoreCase(zxj))) //最新价
        	{
        		getLatestPrice().setText(zxj);
        		getLatestPrice().setTextColor(PbViewTools.getColorByFieldID(mStockRecord, PbHQDefine.FIELD_HQ_NOW));
        	}

        	if(! (getLatestPriceFloating().getText().toString().equalsIgnoreCase(zdSign))) //涨跌
            {
                getLatestPriceFloating().setText(zdSign);
                // The change text takes the colour of the latest-price field, so both read the
                // same up or down colour.
                getLatestPriceFloating().setTextColor(PbViewTools.getColorByFieldID(mStockRecord, PbHQDefine.FIELD_HQ_NOW));
            }
        	
        	getBuyPrice().setText(PbViewTools.getStringByFieldID(mStockRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
        	getBuyQuantity().setText(PbViewTools.getStringByFieldID(mStockRecord, PbHQDefine.FIELD_HQ_BVOLUME1));
        	getSellPrice().setText(PbViewTools.getStringByFieldID(mStockRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
        	getSellQuantity().setText(PbViewTools.getStringByFieldID(mStockRecord, PbHQDefine.FIELD_HQ_SVOLUME1));

			// Hints are recomputed on every refresh, whether or not it came from a push.
			updateStopLossGainTipText();
        }
    }

    public void updateKMSLView(int []nkmsl)
    {
    	// Without a selected contract nothing changes.
    	if (mTradeOrderMgr.mOptionData == null) {
			return;
		}
        getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
        getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
        getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
        getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

        // nkmsl[0] is shown as the buy-open limit and nkmsl[2] as the sell-open limit; entries 1
        // and 3 aren't read. A negative entry keeps that view's previous text. For example,
        // {5,0,-1,0} shows 5 after "可买开<=" and leaves the sell text as it was.
        if (nkmsl[0] >= 0)
        {
            getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

            String strAvDs = PbSTD.IntToString(nkmsl[0]);
            getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=") ;
            getTv2KeysBuyOrOffsetAmount().setText(strAvDs) ;
        }

        if (nkmsl[2] >= 0)
        {
            getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
            getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

            String strAvDs = PbSTD.IntToString(nkmsl[2]);
            getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=") ;
            getTv2KeysSellOrOffsetAmount().setText(strAvDs) ;
        }
    }

    public void setTradeKeysMode(int mode)
    {
        // The mode is stored, but the layout applied is the same for every mode: contract wrapper
        // background removed, dividers and direction row shown, and weights of 825 and 255. That
        // gives the price panel 825/1080, about 76% of the row, and the quantity panel about 24%.
        mTradeOrderMgr.mKeysMode = mode;

		LinearLayout.LayoutParams bottomPriceAndNumPanelLayoutParams = (LinearLayout.LayoutParams) rlPriceAndQuantityWrapper.getLayoutParams();
		LinearLayout.LayoutParams bottomPositionPanelLayoutParams = (LinearLayout.LayoutParams) rlAvailableQuantityWrapper.getLayoutParams();
		getContractNameWrapper().setBackground(null);
		rightDivider.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
        rlTransactionDirection.setVisibility(View.VISIBLE);
		bottomPriceAndNumPanelLayoutParams.weight = 825;
		bottomPositionPanelLayoutParams.weight = 255;
		rlPriceAndQuantityWrapper.setLayoutParams(bottomPriceAndNumPanelLayoutParams);
		rlAvailableQuantityWrapper.setLayoutParams(bottomPositionPanelLayoutParams);

		// Runs after the visibility changes above because the margin calculation checks whether
		// the direction row is visible.
		refreshSearchLayoutMarginTop();
    }

    /**
     * Buy sets module 0 and sell sets module 1, and each refreshes the available counts and the
     * button label. The flag is set to true first, and for sell in two-key mode it is set to false
     * afterwards, so sell stops quantity updates and buy turns them back on. A cleared group (id
     * -1) changes only the flag and the hints.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // 根据勾选的买卖方向，刷新可开数量、按钮名称和止损止盈提示
		setCountKeyboardAssetsModeEnable(true);
        if (group == rgTransType)
        {
            if (checkedId ==  R.id.rb_buy_pos)
            {
                mTradeOrderMgr.m2Key3CheckModule = 0;
                updateKMSLView(mTradeOrderMgr.mKMSL);
                setBuySellOpenBtn();
            }
            else if (checkedId == R.id.rb_sell_pos)
            {
                mTradeOrderMgr.m2Key3CheckModule = 1;
                updateKMSLView(mTradeOrderMgr.mKMSL);
                setBuySellOpenBtn();
				setCountKeyboardAssetsModeEnable(false);
            }
			updateStopLossGainTipText();
        }
    }

	/**
	 * Clearing nulls mOptionData before the hints and min step are refreshed, so both are computed
	 * with no contract. Both spread fields are then emptied and locked.
	 */
	@Override
	public void onClick(View v) {
		if (v == getClearTextBtn()) {
			getContractName().setText("");
			mTradeOrderMgr.mOptionData = null;
			setTransTypeChecked(0);
			setPriceAddAndMinusBtnEnable(false);
			setAmountAddAndMinusBtnEnable(false);
			updateStopLossGainTipText();
			updateMinStep();
			enableStopLossPriceDiff(false);
			enableStopGainPriceDiff(false);
		}
	}

	public void setInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard priceKeyboad) {

		getTradePrice().setText("");
		// The price mode and the ChaoYi flag are reread from MySettingConfig on every call,
		// defaulting to 0 and false. The mode indexes PbQqSJPopWindow.sKjbjTypesSH, so the stored
		// value must be a valid index.
		mTradeOrderMgr.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
		mTradeOrderMgr.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
		mTradeOrderMgr.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[mTradeOrderMgr.mSellWTPriceMode], getTradePrice(), priceKeyboad,this);
		PbStockRecord mStockRecord = mTradeOrderMgr.mOptionData;
		// With no contract both fields are blanked, overriding anything setPriceEditContent wrote.
		// With a contract the quantity gets the default count and the quantity buttons are
		// enabled.
		if (mStockRecord == null) {
			getTradeAmount().setText("");
			getTradePrice().setText("");
		} else {
			boolean isQH = PbDataTools.isStockQH(mStockRecord.MarketID, mStockRecord.GroupFlag);
			int orderCount = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(mTradeOrderMgr.mOptionData.ExchContractID, !isQH);
			getTradeAmount().setText(String.valueOf(orderCount));
			
			
			setAmountAddAndMinusBtnEnable(true);
		}
	}

	public View getTransTypeDivider1() {
		if(transTypeDiv1 == null)
		{
			transTypeDiv1 = findViewById(R.id.transtype_div_1);
		}
		return transTypeDiv1;
	}

	/**
	 * Binding here also sets the drop-down anchor, zero offset and width. If delayedInit bound the
	 * field first, these settings are skipped.
	 */
	public PbAutoCompleteTextView getContractName() {
		if(tvContractName == null)
		{
			tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
			tvContractName.setDropDownAnchor(R.id.rl_contract_name_container);
			tvContractName.setPopOffsetTo0();
			tvContractName.setDropDownWidth((int) (getResources().getDimension(R.dimen.pb_trade_search_result_total_width)));
		}
		return tvContractName;
	}

	public RelativeLayout getContractNameContainerActual() {
		if(llContractContainerActual == null)
		{
			llContractContainerActual = (RelativeLayout) findViewById(R.id.rl_trade_qh_contract_search_contain);
		}
		return llContractContainerActual;
	}

	public ImageView getClearTextBtn() {
		if(ivClearContract == null)
		{
			ivClearContract = (ImageView) findViewById(R.id.iv_newtrade_clear_contract_name);
		}
		return ivClearContract;
	}

	public LinearLayout getContractNameWrapper() {
		if(llContractWrapper == null)
		{
			llContractWrapper = (LinearLayout) findViewById(R.id.ll_contract_name_wrapper);
		}
		return llContractWrapper;
	}

	public RadioGroup getRgTransType() {
		if(rgTransType == null)
		{
			rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);
		}
		return rgTransType;
	}

	public TextView getTv2KeysBuyOrOffsetAmount() {
		if(tv2KeysBuyOrOffsetAmount == null)
		{
			tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
		}
		return tv2KeysBuyOrOffsetAmount;
	}

	public TextView getTv2KeysBuyOrOffsetAmountTag() {
		if(tv2KeysBuyOrOffsetAmountTag == null)
		{
			tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
		}
		return tv2KeysBuyOrOffsetAmountTag;
	}

	public TextView getEquityTag() {
		if (tvEquityTag == null)
		{
			tvEquityTag = (TextView) findViewById(R.id.tv_equity_tag);
		}
		return tvEquityTag;
	}

	public TextView getEquity() {
		if (tvEquity == null)
		{
			tvEquity = (TextView) findViewById(R.id.tv_equity);
		}
		return tvEquity;
	}

	public TextView getTvAvailableFundTag() {
		if (tvAvailableFundTag == null)
		{
			tvAvailableFundTag = (TextView) findViewById(R.id.tv_avaliable_tag);
		}
		return tvAvailableFundTag;
	}

	private TextView getTvAvailableFund() {
		if (tvAvailableFund == null)
		{
			tvAvailableFund = (TextView) findViewById(R.id.tv_avaliable);
		}
		return tvAvailableFund;
	}

	public TextView getRiskRateTag() {
		if (tvRiskRateTag == null)
		{
			tvRiskRateTag = (TextView) findViewById(R.id.tv_risk_rate_tag);
		}
		return tvRiskRateTag;
	}

	public TextView getRiskRate() {
		if (tvRiskRate == null)
		{
			tvRiskRate = (TextView) findViewById(R.id.tv_risk_rate);
		}
		return tvRiskRate;
	}

	private TextView getTv2KeysSellOrOffsetAmountTag() {
		if(tv2KeysSellOrOffsetAmountTag == null)
		{
			tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
		}
		return tv2KeysSellOrOffsetAmountTag;
	}

	private TextView getTv2KeysSellOrOffsetAmount() {
		if(tv2KeysSellOrOffsetAmount == null)
		{
			tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
		}
		return tv2KeysSellOrOffsetAmount;
	}

	public void setSellPrice(String price) {
		if(tvSellPrice == null)
		{
			tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
		}
		tvSellPrice.setText(price);
	}

	public void setSellQuantity(String quantity) {
		if(tvSellQuantity == null)
		{
			tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
		}
		tvSellQuantity.setText(quantity);
	}

	public void setBuyPrice(String price) {
		if(tvBuyPrice == null)
		{
			tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
		}
		tvBuyPrice.setText(price);
	}

	public void setBuyQuantity(String quantity) {
		if(tvBuyQuantity == null)
		{
			tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
		}
		tvBuyQuantity.setText(quantity);
	}

	public void setNewPrice(String price) {
		if(tvNewPrice == null)
		{
			tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
		}
		tvNewPrice.setText(price);
	}

	public void setNewPriceFloating(String floatingPrice) {
		if(tvNewPriceFloating == null)
		{
			tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
		}
		tvNewPriceFloating.setText(floatingPrice);
	}

	public TextView getSellPrice() {
		if(tvSellPrice == null)
		{
			tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
		}
		return tvSellPrice;
	}

	public TextView getSellQuantity() {
		if(tvSellQuantity == null)
		{
			tvSellQuantity = (TextView) findViewById(R.id.tv_sell_quantity);
		}
		return tvSellQuantity;
	}

	public TextView getBuyPrice() {
		if(tvBuyPrice == null)
		{
			tvBuyPrice = (TextView) findViewById(R.id.tv_buy_price);
		}
		return tvBuyPrice;
	}

	public TextView getBuyQuantity() {
		if(tvBuyQuantity == null)
		{
			tvBuyQuantity = (TextView) findViewById(R.id.tv_buy_quantity);
		}
		return tvBuyQuantity;
	}

	public TextView getLatestPrice() {
		if(tvNewPrice == null)
		{
			tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
		}
		return tvNewPrice;
	}

	public TextView getLatestPriceFloating() {
		if(tvNewPriceFloating == null)
		{
			tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
		}
		return tvNewPriceFloating;
	}

	public ImageView getAddPriceBtn() {
		if(ivAddPrice == null)
		{
			ivAddPrice = (ImageView) findViewById(R.id.iv_add_price);
		}
		return ivAddPrice;
	}

	public ImageView getReducePriceBtn() {
		if(ivReducePrice == null)
		{
			ivReducePrice = (ImageView) findViewById(R.id.iv_reduce_price);
		}
		return ivReducePrice;
	}

	public EditText getTradePrice() {
		if(etTradePrice == null)
		{
			etTradePrice = (EditText) findViewById(R.id.edit_price);
		}
		return etTradePrice;
	}

	public ImageView getReduceAmountBtn() {
		if(ivReduceAmount == null)
		{
			ivReduceAmount = (ImageView) findViewById(R.id.iv_reduce_quantity);
		}
		return ivReduceAmount;
	}

	public ImageView getAddAmountBtn() {
		if(ivAddAmount == null)
		{
			ivAddAmount = (ImageView) findViewById(R.id.iv_add_quantity);
		}
		return ivAddAmount;
	}

	public EditText getTradeAmount() {
		if(etTradeAmount == null)
		{
			etTradeAmount = (EditText) findViewById(R.id.edit_quantity);
		}
		return etTradeAmount;
	}

	public EditText getEtStopLossPriceDiff() {
		if(etStopLossPriceDiff== null)
		{
			// Uses the same themed text colour as delayedInit but doesn't move the cursor.
			etStopLossPriceDiff = (EditText) findViewById(R.id.stoploss_price_diff);
			etStopLossPriceDiff.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
		return etStopLossPriceDiff;
	}

	public EditText getEtStopGainPriceDiff() {
		if(etStopGainPriceDiff== null)
		{
			etStopGainPriceDiff = (EditText) findViewById(R.id.stopgain_price_diff);
			etStopGainPriceDiff.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		}
		return etStopGainPriceDiff;
	}

	/**
	 * 获取默认的止损价差
	 */
	private String getDefaultZSJiaCha(){
		// The saved spread is used only when it parses to a value above zero; otherwise "0" is
		// returned. For example, a zsSpread of "5" returns "5", and "-2" returns "0".
		PbStockRecord stockRecord = getStockRecord();
		String tradeCode = getTradeCode();
		String jiaCha = "0";

		//如果设置界面有值,优先取设置界面保存值
		PbPresetZSZYSpreadManager.ZSZYSpread spread = PbOpenZSHelper.getInstance().getSettingOpenZSZY(stockRecord,tradeCode);
		if(spread!=null && PbSTD.StringToValue(spread.zsSpread)>0){
			return spread.zsSpread;
		}
		return jiaCha;
	}

	/**
	 * 获取默认的止盈价差
	 */
	private String getDefaultZYJiaCha(){
		// Follows the same rule as getDefaultZSJiaCha, applied to zySpread.
		PbStockRecord stockRecord = getStockRecord();
		String tradeCode = getTradeCode();
		String jiaCha = "0";

		//如果设置界面有值,优先取设置界面保存值
		PbPresetZSZYSpreadManager.ZSZYSpread spread = PbOpenZSHelper.getInstance().getSettingOpenZSZY(stockRecord,tradeCode);
		if(spread!=null && PbSTD.StringToValue(spread.zySpread)>0){
			return spread.zySpread;
		}
		return jiaCha;
	}

	/**
	 * 获取StockRecord
	 */
	private PbStockRecord getStockRecord(){
		// Returns null when there is no manager or no contract.
		if(mTradeOrderMgr != null){
			return mTradeOrderMgr.mOptionData;
		}
		return null;
	}

	/**
	 * 获取交易代码
	 */
	private String getTradeCode(){
		String tradeCode = null;
		// Null without a contract. Otherwise the quote codes are converted to a trade code through
		// the current trade data.
		if(mTradeOrderMgr.mOptionData!=null){
			tradeCode =  PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(mTradeOrderMgr.mOptionData.
					ContractID, mTradeOrderMgr.mOptionData.ExchContractID, mTradeOrderMgr.mOptionData.MarketID);
		}
		return tradeCode;
	}

	// 设置最小变动价位
	private void setMinStep(String minStep) {
		// An empty or null step shows "--"; for example, "0.2" gives "最小变动价位： 0.2".
		String text = "最小变动价位： " + (TextUtils.isEmpty(minStep) ? "--" : minStep);
		getMinStepView().setText(text);
	}

	public void updateMinStep() {
		// Called again whenever the contract is loaded or cleared, so the label tracks the
		// manager's current step.
		setMinStep(mTradeOrderMgr != null ? mTradeOrderMgr.getMinStep() : "");
	}

	/**
	 * 获取止损hint
	 */
	public PbTextView getLossHintView() {
		if (ptvLostHint == null) {
			ptvLostHint = (PbTextView) findViewById(R.id.tv_loss_hint);
		}
		return ptvLostHint;
	}

	/**
	 * 获取止盈hint
	 */
	public PbTextView getGainHintView() {
		if (ptvGainHint == null) {
			ptvGainHint = (PbTextView) findViewById(R.id.tv_gain_hint);
		}
		return ptvGainHint;
	}

	/**
	 * 获取最小变动价位view
	 */
	public PbTextView getMinStepView() {
		if (ptvMinStep == null) {
			ptvMinStep = (PbTextView) findViewById(R.id.tv_minstep);
		}
		return ptvMinStep;
	}

	/**
	 * 刷新止损止盈hint 文案
	 */
	public void updateStopLossGainTipText(){
		// Each half writes its own view, so the order of the two calls doesn't matter.
		updateStopLossTipText();
		updateStopGainTipText();
	}

	/** 刷新止损hint 文案 */
	public void updateStopLossTipText(){
		// The manager works out price, amount and percent from this holder's inputs; empty results
		// become "--" in setLossHintText.
		setLossHintText(mTradeOrderMgr.getLossPrice(this), mTradeOrderMgr.getLoss(this), mTradeOrderMgr.getLossPercent(this));
	}

	/** 刷新止盈hint 文案 */
	public void updateStopGainTipText(){
		setGainHintText(mTradeOrderMgr.getGainPrice(this), mTradeOrderMgr.getGain(this), mTradeOrderMgr.getGainPercent(this));
	}

	/**
	 * 设置止损hint文案
	 */
	private void setLossHintText(String price, String loss, String percent) {
		if (TextUtils.isEmpty(price))
		{
			price = "--";
		}
		if (TextUtils.isEmpty(loss)) {
			loss = "--";
		}
		if (TextUtils.isEmpty(percent)) {
			percent = "--";
		}
		StringBuilder builder = new StringBuilder();
		// Floating mode shows only amount and percent, while spread mode also shows the stop
		// price. The "%" is appended after String.format because a bare % in the pattern would be
		// read as a format specifier. For example, spread mode with price "3500", loss "200" and
		// percent "4.1" gives "止损价格 3500 元 预期亏损 200 元 百分比 4.1%".
		if(zskcType == TYPE_FDZS){
			builder.append(String.format("预期最大亏损 %s 元 百分比 %s", loss, percent));
			builder.append("%");
		}
		else if(zskcType == TYPE_JCZS){
			builder.append(String.format("止损价格 %s 元 预期亏损 %s 元 百分比 %s", price, loss,percent));
			builder.append("%");
		}
		String text = builder.toString();
		getLossHintView().setText(text);
		// Colour c_1_3 is used only when the loss parses above zero; every other value uses c_1_7.
		if (PbSTD.StringToValue(loss) > 0)
		{
			getLossHintView().setPbTextColor("c_1_3");
		}else {
			getLossHintView().setPbTextColor("c_1_7");
		}
	}

	/**
	 * 设置止盈hint文案
	 */
	private void setGainHintText(String price, String gain, String percent) {
		if(TextUtils.isEmpty(price)) price = "--";
		if(TextUtils.isEmpty(gain)) { gain = "--"; }

		if(TextUtils.isEmpty(percent))
		{
			percent = "--";
		}

		StringBuilder builder = new StringBuilder();
		// With zyType fixed at TYPE_JCZY this branch always runs; for example, "3600", "100",
		// "2.8" gives "止盈价格 3600 元 预期盈利 100 元 百分比 2.8%".
		if(zyType == TYPE_JCZY){
			builder.append(String.format("止盈价格 %s 元 预期盈利 %s 元 百分比 %s",price, gain,percent));
			builder.append("%");
		}
		String text = builder.toString();
		getGainHintView().setText(text);
		// Colour c_1_2 is used only when the gain parses above zero.
		if (PbSTD.StringToValue(gain) > 0)
		{
			getGainHintView().setPbTextColor("c_1_2");
		}else {
			getGainHintView().setPbTextColor("c_1_7");
		}
	}

	// 将账户信息中的字段ID以及对应的想要显示的标题设置进去
	public void initZJConfigData()
	{
		// The label and value arrays are built before any early return, so updateZJView can index
		// them even when no trade data exists. The records then come from the trade data's cache,
		// from config, or from three defaults, in that order.
		mZJConfigTexts = new TextView[]{getEquityTag(),getTvAvailableFundTag(),getRiskRateTag()};
		mZJConfigAmounts = new TextView[]{getEquity(),getTvAvailableFund(),getRiskRate()};

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if(tradeData==null) return;
		// Records already cached on the trade data are reused and appended to the manager's list.
		if(tradeData.m_ZJDataList!=null && tradeData.m_ZJDataList.size()>0){
			mTradeOrderMgr.m_ZJDataList.addAll(tradeData.m_ZJDataList);
			return ;
		}

		JSONObject zjConfigJson = PbTradeConfigJson.getInstance().getFutureMoneyWt();
		if (zjConfigJson != null)
		{
			// Config entries are read from keys item1 through itemN, where N comes from "icount".
			// Each value is split at commas: piece 1 is the title, piece 2 the main field ID and
			// piece 3 the backup field ID. Items or titles that are empty are skipped, and a
			// record missing an ID is still added with the IDs set so far.
			int iCount = PbSTD.StringToInt(zjConfigJson.getAsString("icount"));
			for (int i = 0; i < iCount; i++)
			{
				String strTemp = zjConfigJson.getAsString(String.format("item%d", i + 1));
				if(TextUtils.isEmpty(strTemp)){
					continue;
				}
				String strTitle = PbSTD.GetValue(strTemp,1,',');
				if(strTitle.isEmpty()) continue;

				PbTradeZJRecord tradeZJRecord = new PbTradeZJRecord();
				tradeZJRecord.mTitle = strTitle;

				String strFieldID = PbSTD.GetValue(strTemp,2,',');
				if(strFieldID.isEmpty())
				{
					tradeData.m_ZJDataList.add(tradeZJRecord);
					continue;
				}
				tradeZJRecord.mStepVaules[0] = PbSTD.StringToInt(strFieldID);

				String strBackFieldID = PbSTD.GetValue(strTemp,3,',');
				if(strBackFieldID.isEmpty())
				{
					tradeData.m_ZJDataList.add(tradeZJRecord);
					continue;
				}
				tradeZJRecord.mStepVaules[1] = PbSTD.StringToInt(strBackFieldID);

				tradeData.m_ZJDataList.add(tradeZJRecord);
			}
		}

		// Used only when neither cache nor config produced a record: three fixed titles, each with
		// a fixed main field ID and a backup ID of 0.
		if(tradeData.m_ZJDataList.size()<=0){
			String[] strTitles = {"权益","可用","风险度"};
			int[] linkMainIDs= new int[]{97,111,345};
			int[] backFieldIDs= new int[]{0,0,0};
			for (int i = 0; i < strTitles.length; i++)
			{
				PbTradeZJRecord tradeZJRecord = new PbTradeZJRecord();
				tradeZJRecord.mTitle = strTitles[i];
				tradeZJRecord.mStepVaules[0] = linkMainIDs[i];
				tradeZJRecord.mStepVaules[1] = backFieldIDs[i];
				tradeData.m_ZJDataList.add(tradeZJRecord);
			}

		}
		// Both fresh paths store their records on the trade data first, so the next call takes the
		// cached branch.
		mTradeOrderMgr.m_ZJDataList.addAll(tradeData.m_ZJDataList);

	}

	public void updateZJView(boolean bFromHQ){
		// Requires initZJConfigData to have run, because the loop reads mZJConfigTexts. Without
		// money data nothing changes.
		if(mTradeOrderMgr.mMoney==null) return;

		boolean bIsPwd = false;
		if (cb_mima_display!=null) {
			bIsPwd = cb_mima_display.isChecked();
		}

		// Only the first object in the "data" array is shown.
		JSONArray moneyDataArray = (JSONArray) mTradeOrderMgr.mMoney.get("data");
		if (moneyDataArray != null)
		{
			JSONObject zjJson = null;
			int iCount = moneyDataArray.size();
			if(iCount>0){
				zjJson = (JSONObject) moneyDataArray.get(0);
			}

			if(zjJson!=null)
			{
				boolean requestCC = false;
				for (int row = 0; row < mZJConfigTexts.length && row < mTradeOrderMgr.m_ZJDataList.size(); row++)
				{
					// Rows come from the manager's m_ZJDataList by index, stopping early when the
					// list holds fewer records than there are label views (three).
					PbTradeZJRecord tradeZJRecord = mTradeOrderMgr.m_ZJDataList.get(row);
					mZJConfigTexts[row].setText(tradeZJRecord.mTitle+":");
					int linkMainFieldID = tradeZJRecord.mStepVaules[0];
					int backFieldID = tradeZJRecord.mStepVaules[1];

					// A row whose main or backup ID matches STEP_BD_QQSZ or STEP_BD_SZQY marks the
					// view as needing fresh position data.
					if (linkMainFieldID == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_QQSZ) || linkMainFieldID == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_SZQY)
							||backFieldID == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_QQSZ)|| backFieldID == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_SZQY))
					{
						requestCC = true;//包含1108或1109字段时需要重新请求持仓
					}
					String text = PbTradeData.GetFieldValueStringWithBackup(linkMainFieldID,backFieldID,zjJson);

					// An empty value shows "--", or "****" when masked.
					if(TextUtils.isEmpty(text) || mZJConfigAmounts[row]==null)
					{
						if(mZJConfigAmounts[row] == null)
						{
							return;
						}
						if(bIsPwd)
						{
							mZJConfigAmounts[row].setText("****");
						}
						else
						{
							mZJConfigAmounts[row].setText("--");
						}
					}
					//最后一项、1107字段及百分比原样显示，其他项做小数处理
					else if(row == mZJConfigAmounts.length-1)
					{
						if(bIsPwd)
						{
							mZJConfigAmounts[row].setText("****");
						}
						else
						{
							mZJConfigAmounts[row].setText(text);
						}
					}
					else if(linkMainFieldID == PbSTD.StringToInt(PbSTEPDefine.STEP_BD_RISK))
					{
						if(bIsPwd)
						{
							mZJConfigAmounts[row].setText("****");
						}
						else
						{
							mZJConfigAmounts[row].setText(text);
						}
					}
					else if(text.contains("%"))
					{
						if(bIsPwd)
						{
							mZJConfigAmounts[row].setText("****");
						}
						else
						{
							mZJConfigAmounts[row].setText(text);
						}
					}
					else
					{
						if(bIsPwd)
						{
							mZJConfigAmounts[row].setText("****");
						}
						else
						{
							mZJConfigAmounts[row].setText(PbTradeDetailUtils.roundDecimal(text));
						}
						
					}
					 
				}


				//需要查询的字段ID 请求持仓数据
				if(!bFromHQ)
	            {
	                // Positions are requested only on calls not triggered by quotes. When the
	                // request returns an empty list, fund data is refreshed and the view redrawn
	                // with true, so that recursive call can't request positions again.
	                if(requestCC)
	                {
	                    mTradeOrderMgr.mQQCCList = PbTradeDetailUtils.detailCCDataAndRequest();
	                    if(mTradeOrderMgr.mQQCCList==null || mTradeOrderMgr.mQQCCList.size()<=0){
	                        mTradeOrderMgr.updateZJData();
	                        updateZJView(true);
	                    }
	                }
	            }

			}
		}
		else
		{
			// With no data array, all three value views show "--", or "****" when masked.
			if(bIsPwd)
			{
				getEquity().setText("****");
			    getTvAvailableFund().setText("****");
				getRiskRate().setText("****");
			}
			else
			{
				getEquity().setText("--");
			    getTvAvailableFund().setText("--");
				getRiskRate().setText("--");
			}
		}
	}

	public void setPriceAddAndMinusBtnEnable(boolean enable) {
		getReducePriceBtn().setEnabled(enable);
		getAddPriceBtn().setEnabled(enable);
	}

	public void setAmountAddAndMinusBtnEnable(boolean enable) {
		getReduceAmountBtn().setEnabled(enable);
		getAddAmountBtn().setEnabled(enable);
	}

	public void initKMSLAmount() {
		// Zeroes the first four entries of mKMSL and puts the placeholder in both
		// available-quantity views; the label views are bound but their text is left unchanged.
		if(this.mTradeOrderMgr.mKMSL != null) {
			this.mTradeOrderMgr.mKMSL[0] = 0;
			this.mTradeOrderMgr.mKMSL[1] = 0;
			this.mTradeOrderMgr.mKMSL[2] = 0;
			this.mTradeOrderMgr.mKMSL[3] = 0;
		}
		if(this.tv2KeysBuyOrOffsetAmountTag == null) {
			this.tv2KeysBuyOrOffsetAmountTag = (TextView) this.findViewById(R.id.tv_avaliable_amount_to_buy_tag);
		}

		if(this.tv2KeysBuyOrOffsetAmount == null) {
			this.tv2KeysBuyOrOffsetAmount = (TextView) this.findViewById(R.id.tv_avaliable_amount_to_buy);
		}

		if(this.tv2KeysSellOrOffsetAmountTag == null) {
			this.tv2KeysSellOrOffsetAmountTag = (TextView) this.findViewById(R.id.tv_avaliable_amount_to_sell_tag);
		}

		if(this.tv2KeysSellOrOffsetAmount == null) {
			this.tv2KeysSellOrOffsetAmount = (TextView) this.findViewById(R.id.tv_avaliable_amount_to_sell);
		}

		String noDataStr = this.getResources().getString(R.string.IDS_QH_NULL);
		this.tv2KeysBuyOrOffsetAmount.setText(noDataStr);
		this.tv2KeysSellOrOffsetAmount.setText(noDataStr);
	}

	public void invalidateByCurrentKeysMode() {
		// Reapplies the layout for the stored keys mode, for example after the views were rebuilt.
		this.setTradeKeysMode(this.mTradeOrderMgr.mKeysMode);
	}

	public void setBuySellOpenBtn() {
		StringBuilder keyLabelText = new StringBuilder();
		keyLabelText.append("下单(");
		// Module 1 gives "下单(卖开仓)"; any other value gives "下单(买开仓)".
		if(this.mTradeOrderMgr.m2Key3CheckModule == 1)
		{
			keyLabelText.append("卖");
		}
		else
		{
			keyLabelText.append("买");
		}
		keyLabelText.append("开仓)");
		this.getBuySellBtn().setText(keyLabelText.toString());
	}

	public void showFAK(boolean bShow, PbTradeOrderCodePriceKeyBoard priceKeyboad) {
		// Shows the FAK image when true and hides the shared image otherwise. The keyboard's FAK
		// selection is mirrored when a keyboard is passed.
		if(bShow) {
			this.getFakFokWrapper().setImageResource(R.drawable.pb_order_fak);
			this.getFakFokWrapper().setVisibility(View.VISIBLE);
		} else {
			this.getFakFokWrapper().setVisibility(View.GONE);
		}
		if(priceKeyboad != null) {
			priceKeyboad.setFakSelected(bShow);
		}

	}

	public void showFOK(boolean bShow, PbTradeOrderCodePriceKeyBoard priceKeyboad) {
		if(bShow) {
			this.getFakFokWrapper().setImageResource(R.drawable.pb_order_fok);
			this.getFakFokWrapper().setVisibility(View.VISIBLE);
		} else {
			this.getFakFokWrapper().setVisibility(View.GONE);
		}

		if(priceKeyboad != null) {
			priceKeyboad.setFokSelected(bShow);
		}

	}

	public ImageView getFakFokWrapper() {
		if(this.ivFokFak == null) {
			this.ivFokFak = (ImageView) this.findViewById(R.id.iv_fok_fak_container);
		}

		return this.ivFokFak;
	}

	public boolean hasTradePrice() {
		Editable priceEditContent = getTradePrice().getText();
		// True for any non-empty text, whether or not it parses as a price.
		return priceEditContent.length()>0;
	}

	public void enableStopLossPriceDiff(boolean enable) {
		// Enabling refills the default spread and allows decimal entry; disabling empties the
		// field and sets TYPE_NULL so no keyboard opens for it.
		if(enable){
			getEtStopLossPriceDiff().setText(getDefaultZSJiaCha());
			getEtStopLossPriceDiff().setEnabled(true);
			getEtStopLossPriceDiff().setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		else{
			getEtStopLossPriceDiff().setText("");
			getEtStopLossPriceDiff().setEnabled(false);
			getEtStopLossPriceDiff().setInputType(InputType.TYPE_NULL);
		}
	}

	public void enableStopGainPriceDiff(boolean enable) {
		if(enable){
			getEtStopGainPriceDiff().setText(getDefaultZYJiaCha());
			getEtStopGainPriceDiff().setEnabled(true);
			getEtStopGainPriceDiff().setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		else{
			getEtStopGainPriceDiff().setText("");
			getEtStopGainPriceDiff().setEnabled(false);
			getEtStopGainPriceDiff().setInputType(InputType.TYPE_NULL);
		}
	}

	public boolean isAbsoluteStopLoss() {
		// True in spread stop-loss mode.
		return zskcType == TYPE_JCZS;
	}

	/**
	 * Suggests a price for the step buttons: isAdd leans to the sell side and otherwise to the buy
	 * side. entrust_bs isn't read here, and an empty string is returned when no contract is
	 * selected.
	 */
	public String getPriceEditContent(char entrust_bs, boolean isAdd)
	{
		String priceText = "";

		if(this.mTradeOrderMgr.mOptionData ==null) return priceText;

		PbStockRecord stockRecord = this.mTradeOrderMgr.mOptionData;
		int priceType = this.mTradeOrderMgr.mSellWTPriceMode;
		// In normal mode, 1 gives the latest price (falling back to sell), 3 and 4 give the limit
		// fields, 0 and 2 give a side price chosen by isAdd, and any other mode gives "".
		if (priceType != -1 && !this.mTradeOrderMgr.mbIsChaoYiUse)
		{
			if (priceType == 1)
			{
				priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
				if(priceText.isEmpty())
				{
					priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
				}
				return priceText;
			}
			else if (priceType == 3)
			{
				return PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
			}
			else if (priceType == 4)
			{
				return PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
			}
			else if (priceType != 0 && priceType != 2)
			{
				return priceText;
			}

			etTradePrice.getText().toString();
			if (isAdd)
			{
				priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
				if(priceText.isEmpty())
				{
					priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
				}
			}
			else
			{
				priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
				if(priceText.isEmpty())
				{
					priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
				}
			}
		}
		else if (this.mTradeOrderMgr.mbIsChaoYiUse)
		{
			// In ChaoYi mode the same base prices are passed to getPriceByStep with the minimum
			// step, the isAdd direction and the decimal count. Modes other than 0, 1 and 2 return
			// "".
			if (priceType == 1)
			{
				String basePrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
				if(basePrice.isEmpty())
				{
					basePrice = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
				}
				priceText = PbViewTools.getPriceByStep(basePrice,this.mTradeOrderMgr.mMinPriceStep,isAdd,this.mTradeOrderMgr.mPriceDotLen);
			}
			else if (priceType == 0 || priceType == 2)
			{
				String basePrice = PbViewTools.getStringByFieldID(stockRecord, isAdd ? PbHQDefine.FIELD_HQ_SELLPRICE : PbHQDefine.FIELD_HQ_BUYPRICE);
				if(basePrice.isEmpty())
				{
					basePrice = PbViewTools.getStringByFieldID(stockRecord, isAdd ? PbHQDefine.FIELD_HQ_BUYPRICE : PbHQDefine.FIELD_HQ_SELLPRICE);
				}
				priceText = PbViewTools.getPriceByStep(basePrice,this.mTradeOrderMgr.mMinPriceStep,isAdd,this.mTradeOrderMgr.mPriceDotLen);
			}
		}
		else
		{
			// Mode -1 without ChaoYi keeps whatever the user typed.
			priceText = etTradePrice.getText().toString();
		}

		return  priceText;
	}

	/**
	 * Gives the order price for direction entrust_bs. '1' takes the buy-side field in mode 0 and
	 * the sell-side field in mode 2, and any other char the reverse.
	 */
	public String getPriceEditContent(char entrust_bs)
	{
		String priceText = "";

		if(this.mTradeOrderMgr.mOptionData ==null) return priceText;

		PbStockRecord stockRecord = this.mTradeOrderMgr.mOptionData;
		int priceType = this.mTradeOrderMgr.mSellWTPriceMode;
		if (priceType != -1 && !this.mTradeOrderMgr.mbIsChaoYiUse)
		{
			if (priceType == 0)
			{
				etTradePrice.getText().toString();
				priceText = entrust_bs == '1' ? PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE)
						: PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE);
			}
			else if (priceType == 1)
			{
				priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
			}
			else if (priceType == 2)
			{
				priceText = entrust_bs == '1' ? PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_SELLPRICE)
						: PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_BUYPRICE);
			}
			else if (priceType == 3)
			{
				priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE);
			}
			else if (priceType == 4)
			{
				priceText = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE);
			}
			else
			{
				// Modes outside 0 to 4 return a fixed resource string instead of a price.
				priceText = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
			}
		}
		else if (this.mTradeOrderMgr.mbIsChaoYiUse)
		{
			if (priceType == 0 || priceType == 1 || priceType == 2)
			{
				// The ChaoYi path uses raw field numbers; mode 0 and mode 2 pick between 72 and 73
				// by direction, with opposite pairings, just as the branch above swaps sides.
				int fieldId;
				if (priceType == 1)
				{
					fieldId = 5;
				}
				else if (priceType == 0)
				{
					fieldId = entrust_bs == '1' ? 72 : 73;
				}
				else
				{
					fieldId = entrust_bs == '1' ? 73 : 72;
				}
				String basePrice = PbViewTools.getStringByFieldID(stockRecord, fieldId);
				// 无行情价格时返回0
				if (basePrice == null || basePrice.isEmpty() || basePrice.equalsIgnoreCase("--"))
				{
					// An empty, null or "--" base price returns "0" instead of being stepped.
					return "0";
				}
				// The step direction is passed as entrust_bs != '1', so '1' steps one way and any
				// other char the other.
				priceText = PbViewTools.getPriceByStep(basePrice,this.mTradeOrderMgr.mMinPriceStep,entrust_bs != '1',this.mTradeOrderMgr.mPriceDotLen);
			}
		}
		else
		{
			priceText = etTradePrice.getText().toString();
		}

		return  priceText;
	}

	public void setupContractNameHeight() {
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
		// The suggestion list shows at most five rows, each the height given by the item
		// dimension.
		this.getContractName().setMaxShowCount(5);
		this.getContractName().setItemHeight(itemHeight);
	}

	public ListView getSearchResultList() {
		if(searchResultListView==null)
		{
			searchResultListView = (ListView) findViewById(R.id.pb_qh_contract_name_search_result_list);
		}
		return searchResultListView;
	}

	/**
	 * Available popup height equals screen height minus the title bar, account status bar, 41dp
	 * account row, 10dp margin and system status bar, and minus the keyboard too when it is shown.
	 */
	public int getPopupHeight(final Activity activity, boolean bKeyBoardShow, int iKeyBoardHeight) {
		int height = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
		int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);

		//账户状态
		int statusHeight = getResources().getDimensionPixelSize(R.dimen.pb_new_trade_account_status_height);

		//账户补全信息
		int pbAccountCompleteHeight = PbViewTools.dip2px(activity, 41.0f);
		int margin = PbViewTools.dip2px(activity,10.0f);
		// For example, 1920 - 132 - 120 - 123 - 30 - 72 = 1443 px, or 843 px when a 600 px
		// keyboard is showing.
		int result = height - titleBarHeight - statusHeight - pbAccountCompleteHeight - margin - getStatusBarHeight(activity);
		if (bKeyBoardShow)
		{
			result = result - iKeyBoardHeight;
		}
		PbLog.d("getPopupHeight,result="+result+",height="+height+",titleBarHeight="+titleBarHeight+",statusHeight="+statusHeight+",keyBordHeight="+iKeyBoardHeight+",pbAccountCompleteHeight="+pbAccountCompleteHeight+",margin="+margin+",statusHeight="+getStatusBarHeight(activity));
		return result;
	}

	public int getStatusBarHeight(Activity activity)
	{
		int result = 0;
		// Returns 0 when the system dimension isn't found.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen","android");
		if (resId > 0)
		{
			result = activity.getResources().getDimensionPixelSize(resId);
		}
		PbLog.d("getStatusBarHeight:"+result);
		return result;
	}

	public Resources getResources()
	{
		// Resources come from the host activity.
		return mActivity.getResources();
	}

	//刷新相对父布局距离
	public void refreshSearchLayoutMarginTop()
	{
		ViewGroup.MarginLayoutParams searchResultListLayout = (ViewGroup.MarginLayoutParams) getContractNameContainerActual().getLayoutParams();
		View directionTypeLayout = findViewById(R.id.rl_transaction_type);
		// The margin equals the price panel's top minus the divider's measured height, minus the
		// bottom divider and direction row heights while that row is visible. For example, top
		// 300, divider 1, bottom divider 1 and row 100 give 198. Measured sizes are 0 before the
		// first layout pass.
		searchLayoutTopMargin = findViewById(R.id.ll_set_price_and_quantity).getTop() - findViewById(R.id.divider_contract_info).getMeasuredHeight();
		if(directionTypeLayout.getVisibility()==View.VISIBLE) {
			searchLayoutTopMargin = (searchLayoutTopMargin - bottomDivider.getMeasuredHeight()) - directionTypeLayout.getMeasuredHeight();
		}
		PbLog.d("search layout margin top："+searchLayoutTopMargin);
		searchResultListLayout.topMargin = (int) searchLayoutTopMargin;
		getContractNameContainerActual().setLayoutParams(searchResultListLayout);
	}

	public PbRoundTextView getBuySellBtn()
	{
		if(zsOpenBtn == null)
		{
			zsOpenBtn =  (PbRoundTextView)findViewById(R.id.btn_zs_open);
		}
		return zsOpenBtn;
	}

	public PbTextView getZSKCTypeView()
	{
		if(ptvZSKCType == null)
		{
			ptvZSKCType = (PbTextView)findViewById(R.id.ptv_zskc_type);
		}
		return ptvZSKCType;
	}

	public void initZSKCView()
	{
		// Only the two stop-loss modes set a label; the hint is rebuilt in either case.
		if(zskcType == TYPE_FDZS)
		{
			getZSKCTypeView().setText("浮动止损");
		}
		else if(zskcType == TYPE_JCZS)
		{
			getZSKCTypeView().setText("价差止损");
		}
		updateStopLossTipText();
	}

	public void initZYView(){
		// Rebuilds the stop-gain hint, which always uses the spread wording.
		updateStopGainTipText();
	}

}
