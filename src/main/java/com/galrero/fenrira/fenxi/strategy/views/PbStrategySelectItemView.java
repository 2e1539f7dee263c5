/*
 * Binds one strategy leg to a row UI with these parts: trade side, call/put, expiry month and
 * strike pickers, a delete button, order price and quantity inputs served by a custom keyboard,
 * and three quote readouts. refreshWithStrategy takes a PbStrategyItemBean and does the full
 * binding: it sets texts, enables or disables controls for system strategies, attaches click
 * listeners and fills the quotes. refreshHq later updates only the quote readouts. Each popup is
 * filled from the bean with a type code: 1 month, 2 price, 3 trade side, 4 call/put. The
 * constructor's Handler receives delete requests and is also handed to the keyboard module.
 */
package com.galrero.fenrira.fenxi.strategy.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.fenxi.strategy.PbStrategyBean;
import com.galrero.fenrira.fenxi.strategy.PbStrategyUtils;
import com.galrero.fenrira.fenxi.strategy.views.comp.PbStrategyCenterSelectPop;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;

/**
 * 此类为选择合约界面下的独立部分。
 * 上边部分有四个下拉选择框(买入/卖出、认购/认沽、月、价格）、一个删除按钮、一个数字键盘
 * 下边三个文本视图（现价、隐波、Delta）
 */
public class PbStrategySelectItemView extends LinearLayout implements PbOnThemeChangedListener{

    /**
     * Theme id last applied; checkIfThemeChanged compares against it so colors are only reapplied
     * when the current theme id differs.
     */
    private String themeId;

    /** 买入，卖出选择框 */
    public PbTextView mTrade;
    /** 认购，认沽选择框 */
    public PbTextView mGouGU;

    /** 月份修改按钮 */
    public PbTextView mMonth;
    /** 删除按钮 */
    public PbTextView mDelete;
    /** 价格修改按钮 */
    public PbTextView mPrice;

    /** 委托价格修改输入框 */
    public EditText mTradePrice;
    /** 委托手数输入框 */
    public EditText mNum;

    /** 现价 */
    public PbTextView mNowPrice;
    /** 波动率 */
    public PbTextView mBDL;
    /** delta */
    public PbTextView mDelta;

    private View rootView;
    /** 整个选择栏的大背景 */
    private View backgroundLayout;

    /**
     * May be null: sendDeleteMessage then sends nothing, and the keyboard module receives null.
     */
    private Handler handler;

    /** 整个选择item的下拉数据都保存在此类中 */
    private PbStrategyBean.PbStrategyItemBean itemBean;

    /** 月份下拉框 */
    private PbStrategyCenterSelectPop monthPop;
    /** 价格下拉框 */
    private PbStrategyCenterSelectPop pricePop;

    /** 买入卖出下拉框 */
    private PbStrategyCenterSelectPop tradePop;
    /** 认购认沽下拉框 */
    private PbStrategyCenterSelectPop gouGuPop;

    /** 键盘*/
    public PbStrategyKeyboardModule pbQuickTradeKeyboardModule;


    /**
     * The handler is stored before initView runs because initView passes it to the keyboard
     * module; swapping the two lines would give the keyboard a null handler.
     */
    public PbStrategySelectItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, Handler handler) {
        super(context, attrs, defStyleAttr);
        this.handler = handler;
        initView(context);
    }

    /**
     * Used for the trade and call/put boxes of system strategies, which cannot be edited.
     */
    private ShapeDrawable getDisabledBackground() {
        return PbThemeManager.getInstance().createBackgroundRoundRectShape("c_3_1", "c_4_12");
    }

    private ShapeDrawable getEnabledBackground() {
        return PbThemeManager.getInstance().createBackgroundRoundRectShape("c_4_5", "c_4_12");
    }

    private int getThemeColor(String id)
    {
        return PbThemeManager.getInstance().getColorById(id);
    }

    /**
     * Moves the selected index up by as many as three rows so that earlier entries stay visible
     * above it after scrolling. The loop tries offsets 3, 2, 1, 0 and keeps the first result that
     * is not negative. Selection 5 gives 2, and selection 1 gives 0. A selection of -1 fails every
     * offset, so -1 is returned unchanged.
     */
    private int getScrollPosition(PbStrategyCenterSelectPop pop)
    {
        int position = pop.mAdapter.getSelection();

        //下拉时，第一项上边尽量有3项
        for (int i = 3; i >= 0; i--) {
            int pos = position - i;
            if ( pos > -1 ){
                position = pos;
                break;
            }
        }
        return position;
    }

    private void initView(Context context) {
        themeId = PbThemeManager.getInstance().getCurrentThemeId();
        // Inflating with this as the root attaches the layout's children directly into this
        // LinearLayout.
        rootView = View.inflate(context, R.layout.pb_strategy_item, this);
        mTrade = rootView.findViewById(R.id.pb_strategy_trade);
        mGouGU = rootView.findViewById(R.id.pb_strategy_gougu);
        mMonth = rootView.findViewById(R.id.tv_spec_month);
        mPrice = rootView.findViewById(R.id.tv_spec_price);
        mTradePrice = rootView.findViewById(R.id.tv_spec_trade_price);
        mDelete = rootView.findViewById(R.id.tv_spec_delete);
        mNum = rootView.findViewById(R.id.pb_hq_quick_trade_num);
        backgroundLayout = rootView.findViewById(R.id.ll);
        mNowPrice = rootView.findViewById(R.id.tv_spec_trade_price_num);
        mBDL = rootView.findViewById(R.id.tv_spec_trade_bdl);
        mDelta = rootView.findViewById(R.id.tv_spec_delta);

        // Must come after all the view lookups, because it sets backgrounds and colors on those
        // views.
        onThemeChanged();


        // Stores the price input on the quantity input under the pbstrategy_price_edit key, so
        // code that holds only mNum can reach its paired price field.
        mNum.setTag(R.id.pbstrategy_price_edit, mTradePrice);
        //键盘
        PbStrategyKeyboardModule keyboardModule = new PbStrategyKeyboardModule();
        // The keyboard is bound to both inputs, with the price field's parent and the window root
        // view as layout views. The instance returned by relateEditView is kept, not the local
        // one.
        pbQuickTradeKeyboardModule = keyboardModule.relateEditView(mTradePrice, mNum, (View) mTradePrice.getParent()
                , mTradePrice.getRootView(), null);
        pbQuickTradeKeyboardModule.setFocusedBackGround(false);
        pbQuickTradeKeyboardModule.disableAutoChangeLine();
        pbQuickTradeKeyboardModule.setUnit("张");
        pbQuickTradeKeyboardModule.setHandler(handler);
    }

    /**
     * 月份选择框
     * @param itemBean 选择item
     * @param v 点击的控件TextView
     */
    private void showMonthPop(PbStrategyBean.PbStrategyItemBean itemBean, View v)
    {
        // Unlike the other popups, this one is rebuilt on every click. Its height is 48dp per
        // available month, so ten months need 480dp. Its width matches the month box.
        monthPop = new PbStrategyCenterSelectPop(mMonth.getContext(), mMonth) {
            @Override
            public int getHeight() {
                return itemBean.monthList_available.size() * PbViewTools.dip2px(mContext, 48);
            }

            @Override
            public int getWidth() {
                return mMonth.getWidth();
            }
        };

        monthPop.updateDatas(itemBean, 1);

        // The scroll target is computed after updateDatas so that it reads the selection the new
        // data produced.
        int position = getScrollPosition(monthPop);
        monthPop.mList.smoothScrollToPosition(position);

        monthPop.showAsDropDown(mMonth);
    }

    /**
     * 详情界面的 价格选择框
     */
    private void showPricePop(PbStrategyBean.PbStrategyItemBean itemBean, View v)
    {
        // Created once and reused. It keeps the default size and appears centered over the parent
        // view rather than dropping down from the box.
        if (pricePop == null) {
            pricePop = new PbStrategyCenterSelectPop(mPrice.getContext(), mPrice);
        }
        // Refreshes the strike list on the bean held in the field before the popup reads data with
        // type 2; the popup itself receives the bean captured by the listener.
        this.itemBean.refreshXuZhiList();
        pricePop.updateDatas(itemBean, 2);
        int position = getScrollPosition(pricePop);
        pricePop.mList.smoothScrollToPosition(position);
        pricePop.showAtLocation((View) getParent(), Gravity.CENTER,0,0);
    }

    /**
     * 详情界面 删除
     */
    private void sendDeleteMessage(View v)
    {
        if (handler !=null) {
            // The Message's what field stays 0. The action code 9924 travels in the data bundle
            // under "msgWhat" and the current bean in obj, so the receiver must read the bundle to
            // recognise a delete.
            Message msg = new Message();
            Bundle bundle = msg.getData();
            bundle.putInt("msgWhat", 9924);
            msg.obj = itemBean;
            handler.sendMessage(msg);
        }
    }

    /**
     * 详情界面 买入 卖出
     */
    private void showTradePop(PbStrategyBean.PbStrategyItemBean itemBean, View v)
    {
        if (tradePop == null) {
            tradePop = new PbStrategyCenterSelectPop(mTrade.getContext(), mTrade) {
                @Override
                public int getHeight() {
                    return PbViewTools.dip2px(mContext, 48) * 2;
                }

                @Override
                public int getWidth() {
                    return mTrade.getWidth();
                }
            };
        }
        // Any text other than "买入" maps to row 1. The selection is set without notifying
        // listeners, so opening the popup does not trigger a change before the data is loaded with
        // type 3.
        boolean isBuy = "买入".equals(mTrade.getText());
        tradePop.setSelectionNotNotify(isBuy ? 0 : 1);
        tradePop.updateDatas(itemBean, 3);

        tradePop.showAsDropDown(mTrade);
    }

    /**
     * 详情界面 认购 认沽
     */
    private void showGouGuPop(PbStrategyBean.PbStrategyItemBean itemBean, View v)
    {

        if (gouGuPop == null) {
            gouGuPop = new PbStrategyCenterSelectPop(mGouGU.getContext(), mGouGU){
                @Override
                public int getHeight() {
                    return PbViewTools.dip2px(mContext, 48) * 2;
                }

                @Override
                public int getWidth() {
                    return mGouGU.getWidth();
                }
            };
        }
        // Same scheme as the trade popup: "认购" selects row 0, anything else row 1, and the data is
        // then loaded with type 4.
        boolean isGouGu = "认购".equals(mGouGU.getText());
        gouGuPop.setSelectionNotNotify(isGouGu ? 0 : 1);
        gouGuPop.updateDatas(itemBean, 4);

        gouGuPop.showAsDropDown(mGouGU);
    }

    /**
     * Delta is the option's delta field multiplied by the quantity parsed from mNum and formatted
     * to four decimals. For example, a delta of 0.5123 and a quantity of 3 give 1.5369, shown as
     * -1.5369 when selling. A quantity that parses to 0 shows "--".
     */
    private void updateDeltaText(PbStockRecord option)
    {
        if (option != null)
        {
            PbHQRecord hqRecord = option.HQRecord;
            if (hqRecord != null)
            {

            }
        }


        int count = PbSTD.StringToInt(mNum.getText() + "");
        String mDeltaStr;
        if (count == 0) {
            mDeltaStr = "--";
        } else {
            double currentDeltaDouble = PbSTD.StringToDouble(PbViewTools.getStringByFieldID(option, PbHQDefine.FIELD_HQ_Delta)) * count;
            mDeltaStr = String.format("%.4f", currentDeltaDouble);
        }

        // The isNumeric check keeps "--" away from BigDecimal, whose constructor would throw on
        // it.
        if ( TextUtils.equals("1", itemBean.mmlb_X)  && PbViewTools.isNumeric(mDeltaStr) ){
            //卖出状态的Delta显示 原值的负值
            mDeltaStr = new BigDecimal(mDeltaStr).negate().toString();
        }

        // Label and value are passed with two theme color ids and ':' as the split mark.
        SpannableString spanString = PbStrategyUtils.convertStringStyle("Delta:"+ mDeltaStr, "c_1_7", "c_1_6", ":");
        mDelta.setText(spanString);
    }

    private void setTextColor(TextView... views)
    {
        // One color is looked up once and applied to every view passed in.
        int color = getThemeColor("c_1_6");
        for (TextView view : views) {
            view.setTextColor(color);
        }
    }

    /**
     * 主题与本地记录的不同时，刷新主题
     */
    public void checkIfThemeChanged(){
        String currentThemeId = PbThemeManager.getInstance().getCurrentThemeId();
        // Assumes getCurrentThemeId does not return null, because equals is called on its result.
        if(!currentThemeId.equals(themeId)){
            themeId = currentThemeId;
            onThemeChanged();
        }
    }

    @Override
    public void onThemeChanged() {
        // Only the month, price, row and price input backgrounds are set here; the trade and
        // call/put backgrounds and the delete color depend on isSystemStrategy and are set in
        // refreshWithStrategy.
        mMonth.setBackground(getEnabledBackground());
        mPrice.setBackground(getEnabledBackground());
        backgroundLayout.setBackground(getEnabledBackground());
        mTradePrice.setBackground(getEnabledBackground());
        setTextColor(mTrade, mGouGU, mMonth, mPrice, mNum, mPrice, mTradePrice);
    }

    /**
     * 刷新行情显示部分（现价、隐波、Delta）
     * @param itemBean 此条数据模型
     */
    public void refreshHq(PbStrategyBean.PbStrategyItemBean itemBean)
    {
        // The field is assigned before the null check, so passing null clears the stored bean. The
        // early return then leaves every text as it was.
        this.itemBean = itemBean;
        if (itemBean == null)
        {
            return ;
        }
        PbStockRecord strikeOption = itemBean.mSelectOption;
        boolean isValidRecord = (strikeOption != null && strikeOption.HQRecord != null);

        if (isValidRecord)
        {
            PbHQRecord hqRecord = strikeOption.HQRecord;
            if (hqRecord != null)
            {
                //现价
                {
                    String buyOrSellPrice;
                    int buyOrSellCount;
                    // "0" means buy, so the row shows the ask price and first ask volume, for
                    // example "3.21/15". Any other value shows the bid side.
                    if("0".equals(itemBean.mmlb_X))//买入时显示卖盘
                    {
                        buyOrSellPrice = PbViewTools.getStringByFieldID(strikeOption, PbHQDefine.FIELD_HQ_SELLPRICE);
                        buyOrSellCount = hqRecord.sellVolume[0];
                    }
                    else//卖出时显示买盘
                    {
                        buyOrSellPrice = PbViewTools.getStringByFieldID(strikeOption, PbHQDefine.FIELD_HQ_BUYPRICE);
                        buyOrSellCount = hqRecord.buyVolume[0];
                    }
                    SpannableString spanString = PbStrategyUtils.convertStringStyle(buyOrSellPrice+"/"+buyOrSellCount, "c_1_7" , "c_1_1", "/");
                    mNowPrice.setText(spanString);
                }
                //波动率
                {
                    // The '%' is stripped because the label "隐波%:" already carries the unit.
                    String bdlStr = PbViewTools.getStringByFieldID(strikeOption, PbHQDefine.FIELD_HQ_YHBDL).replace("%", "");
                    SpannableString spanString = PbStrategyUtils.convertStringStyle("隐波%:"+ bdlStr, "c_1_7", "c_1_6", ":");
                    mBDL.setText(spanString);
                }
                //delta
                {
                    updateDeltaText(strikeOption);
                }

                // Returning here skips the placeholder lines below.
                return;
            }
        }
        // Only price and volatility fall back to placeholders; the Delta text keeps its previous
        // value.
        SpannableString nullSpanString =  PbStrategyUtils.convertStringStyle("--/--", "c_1_7", "c_1_1", "/");
        mNowPrice.setText(nullSpanString);
        mBDL.setText("--");
    }

    /**
     * 根据数据模型刷新整个选择项的显示
     * @param itemBean 此条选择项的数据模型
     */
    public void refreshWithStrategy(PbStrategyBean.PbStrategyItemBean itemBean)
    {
        //主题与本地记录的themeId不同时执行onThemeChanged()
        checkIfThemeChanged();
        // itemBean must not be null, because it is dereferenced on the next line.
        this.itemBean = itemBean;
        String mm = "0".equals(itemBean.mmlb_X) ? "买入" : "卖出";
        // The trade box drawables are rebuilt only when the side text changes. The colored bar
        // uses c_1_2 for buy and c_1_3 for sell, with fixed pixel bounds 260 wide and 5 high, and
        // sits below the text with the arrow on the right.
        if (!mm.equals(mTrade.getText()))
        {
            mTrade.setText(mm);
            String tradeColorId = "0".equals(itemBean.mmlb_X) ? "c_1_2" : "c_1_3";
            ShapeDrawable tradeShapeDrawable = PbThemeManager.getInstance().createBackgroundRectShape(1.0F, tradeColorId, tradeColorId);
            tradeShapeDrawable.setBounds(20, 0, 280, 5);

            Drawable mArrowDrawable = mTrade.getContext().getResources().getDrawable(R.drawable.pb_arrow_selector);
            mArrowDrawable.setBounds(0, 0, mArrowDrawable.getMinimumWidth(), mArrowDrawable.getMinimumHeight());

            mTrade.setCompoundDrawables(null, null, mArrowDrawable, tradeShapeDrawable);
        }
        // CorP_X 0 means call; any other value shows put.
        mGouGU.setText(itemBean.CorP_X == 0 ? "认购" : "认沽");

        String month = itemBean.getSelectedMonth();
        mMonth.setText(month);
        // Listeners are replaced on every refresh, so each click uses the bean from the latest
        // refreshWithStrategy call.
        mMonth.setOnClickListener(v -> showMonthPop(itemBean, v));

        String price = itemBean.getSelectedPrice();
        mPrice.setText(price);
        mPrice.setHorizontallyScrolling(false);
        mPrice.setOnClickListener(v -> showPricePop(itemBean, v));

        // Other code can read the bean from the price input through this tag.
        mTradePrice.setTag(itemBean);

        mNum.setText(itemBean.wtNum);
        PbStockRecord strikeOption = itemBean.mSelectOption;
        // The bean keeps a reference to this row's quantity input, which ties it to this view
        // instance.
        itemBean.editText_num = mNum;

        //系统策略不可修改买卖、认购认沽，也不可删除
        if (itemBean.isSystemStrategy) {
            // Listeners from an earlier non-system binding are not removed; disabling the views is
            // what stops their clicks.
            mTrade.setEnabled(false);
            mGouGU.setEnabled(false);

            mTrade.setBackground(getDisabledBackground());
            mGouGU.setBackground(getDisabledBackground());

            mDelete.setEnabled(false);
            mDelete.setTextColor(getThemeColor("c_1_7"));
        }
        else {
            mTrade.setEnabled(true);
            mGouGU.setEnabled(true);

            mTrade.setBackground(getEnabledBackground());
            mGouGU.setBackground(getEnabledBackground());

            mDelete.setEnabled(true);
            mDelete.setTextColor(getThemeColor("c_1_1"));

            mDelete.setOnClickListener(v -> sendDeleteMessage(v));
            mTrade.setOnClickListener(v -> showTradePop(itemBean, v));
            mGouGU.setOnClickListener(v -> showGouGuPop(itemBean, v));
        }

        // Fills the same quote readouts as refreshHq, with the same bid/ask choice and
        // placeholders.
        if (strikeOption != null && strikeOption.HQRecord != null)
        {
            PbHQRecord hqRecord = strikeOption.HQRecord;
            if (hqRecord != null)
            {
                //现价
                {
                    String buyOrSellPrice;
                    int buyOrSellCount;
                    if ("0".equals(itemBean.mmlb_X))//买入时显示卖盘
                    {
                        buyOrSellPrice = PbViewTools.getStringByFieldID(strikeOption, PbHQDefine.FIELD_HQ_SELLPRICE);
                        buyOrSellCount = hqRecord.sellVolume[0];
                    }
                    else//卖出时显示买盘
                    {
                        buyOrSellPrice = PbViewTools.getStringByFieldID(strikeOption, PbHQDefine.FIELD_HQ_BUYPRICE);
                        buyOrSellCount = hqRecord.buyVolume[0];
                    }
                    SpannableString spanString = PbStrategyUtils.convertStringStyle(buyOrSellPrice + "/" + buyOrSellCount, "c_1_7", "c_1_1", "/");
                    mNowPrice.setText(spanString);
                }
                //波动率
                {
                    String bdlStr = PbViewTools.getStringByFieldID(strikeOption, PbHQDefine.FIELD_HQ_YHBDL).replace("%", "");
                    SpannableString spanString = PbStrategyUtils.convertStringStyle("隐波%:" + bdlStr, "c_1_7", "c_1_6", ":");
                    mBDL.setText(spanString);
                }
                //delta
                {
                    updateDeltaText(strikeOption);
                }

                return;
            }
        }
        // Reached when no option or quote record is available. As in refreshHq, the Delta text is
        // left untouched.
        SpannableString nullSpanString =  PbStrategyUtils.convertStringStyle("--/--", "c_1_7", "c_1_1", "/");
        mNowPrice.setText(nullSpanString);
        mBDL.setText("--");
    }

}
