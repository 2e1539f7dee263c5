/*
 * Shows a five-level buy and sell price ladder, plus the day's high and low, for one quote record,
 * and reports the price text of any tapped row through a callback. The constructors call initView,
 * which inflates the layout and then runs initCtrls and initViewColors in that order. initCtrls
 * fills the four TextView arrays, and initViewColors and updateCtrls both depend on them.
 * updateData stores a PbStockRecord and calls updateCtrls, which writes formatted prices and
 * volumes into the arrays. FiveClickListener reads back whatever text a row currently shows.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.combinedstrategy.adapter.PbCallBack;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQqTrendFiveView extends LinearLayout
{
    public static final String TAG = PbQqTrendFiveView.class.getSimpleName();
    public Context mContext;
    /**
     * Last record accepted by updateData; stays null until one with a positive MarketID arrives,
     * and updateCtrls does nothing while it is null.
     */
    private PbStockRecord stockRecord;
    //五档序号从上到下1-5，下标0为1档，下标4为5档
    //卖出价格
    private TextView[] sellPriceViews;
    //卖出数量
    private TextView[] sellVolumeViews;
    //买入价格
    private TextView[] buyPriceViews;
    //买入数量
    private TextView[] buyVolumeViews;
    //当日最高、最低
    private TextView topPriceView, lowPriceView;
    private LinearLayout topPriceLayout, lowPriceLayout;
    private View contentView;
    /**
     * Receives the tapped row's price text; only the constructor that takes a callback sets it.
     */
    private PbCallBack.onObjectCallback callback;
    /**
     * Must exist before initView runs, because initCtrls and initViewColors attach this instance
     * to the rows and to the high/low layouts.
     */
    private FiveClickListener clickListener;

    /**
     * Assigns callback and clickListener before initView so the listener is ready when the rows
     * are wired.
     */
    public PbQqTrendFiveView(Context context, PbCallBack.onObjectCallback back)
    {
        super(context);
        mContext = context;
        callback = back;
        clickListener = new FiveClickListener();

        initView();
    }

    /**
     * Sets neither callback nor clickListener, so the rows and high/low layouts receive a null
     * listener and no price text is sent on tap.
     */
    public PbQqTrendFiveView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Looks up the row containers and their price and volume TextViews; index 0 is level 1 and
     * index 4 is level 5 for both sides.
     */
    public void initCtrls()
    {
        View[] buyPriceLineViews = new View[]{
                findViewById(R.id.buy1),
                findViewById(R.id.buy2),
                findViewById(R.id.buy3),
                findViewById(R.id.buy4),
                findViewById(R.id.buy5)};

        View[] sellPriceLineViews = new View[]{
                findViewById(R.id.sell1),
                findViewById(R.id.sell2),
                findViewById(R.id.sell3),
                findViewById(R.id.sell4),
                findViewById(R.id.sell5)};
        TextView[] PriceViews = new TextView[]{
                (TextView) findViewById(R.id.maic1_price),
                (TextView) findViewById(R.id.maic2_price),
                (TextView) findViewById(R.id.maic3_price),
                (TextView) findViewById(R.id.maic4_price),
                (TextView) findViewById(R.id.maic5_price)};
        TextView[] VolumeViews = new TextView[]{
                (TextView) findViewById(R.id.maic1_amount),
                (TextView) findViewById(R.id.maic2_amount),
                (TextView) findViewById(R.id.maic3_amount),
                (TextView) findViewById(R.id.maic4_amount),
                (TextView) findViewById(R.id.maic5_amount)};
        TextView[] buyPriceViews = new TextView[]{
                (TextView) findViewById(R.id.maij1_price),
                (TextView) findViewById(R.id.maij2_price),
                (TextView) findViewById(R.id.maij3_price),
                (TextView) findViewById(R.id.maij4_price),
                (TextView) findViewById(R.id.maij5_price)};
        TextView[] buyVolumeViews = new TextView[]{
                (TextView) findViewById(R.id.maij1_amount),
                (TextView) findViewById(R.id.maij2_amount),
                (TextView) findViewById(R.id.maij3_amount),
                (TextView) findViewById(R.id.maij4_amount),
                (TextView) findViewById(R.id.maij5_amount)};

        // The local arrays PriceViews and VolumeViews are the sell side; they become the sell
        // fields here.
        this.sellPriceViews = PriceViews;
        this.sellVolumeViews = VolumeViews;
        this.buyPriceViews = buyPriceViews;
        this.buyVolumeViews = buyVolumeViews;

        // Only the whole-row containers (buy1..sell5) get the listener, not the text views inside
        // them, so onClick switches on the row ids.
        for (int i = 0; i < 5; ++i)
        {
            buyPriceLineViews[i].setOnClickListener(clickListener);
            sellPriceLineViews[i].setOnClickListener(clickListener);
        }
    }

    public void initView()
    {
        // Inflates with a null root, so the layout's own root params are not applied; explicit
        // MATCH_PARENT params are set before addView.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_jy_qq_five_trend_view, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);

        addView(contentView);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // initCtrls must run before initViewColors, which loops over sellPriceViews and
        // buyPriceViews; in the reverse order those fields are still null and the loops throw.
        initCtrls();
        initViewColors();

        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
    }

    /**
     * Applies theme colours and pressed-state backgrounds, and also caches the high/low views and
     * wires their layouts to the click listener, so updateCtrls and onClick depend on this having
     * run.
     */
    public void initViewColors()
    {
        topPriceView = (TextView) findViewById(R.id.top_price);
        lowPriceView = (TextView) findViewById(R.id.low_price);

        topPriceLayout = (LinearLayout) findViewById(R.id.top_price_ll);
        lowPriceLayout = (LinearLayout) findViewById(R.id.low_price_ll);

        // createStateListDrawable is called once per view rather than sharing one result, so each
        // row gets the object returned by its own call.
        topPriceLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        lowPriceLayout.setBackground(PbThemeManager.getInstance().createStateListDrawable());

        // 五档每行的背景
        View buy1 = findViewById(R.id.buy1);
        buy1.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        View buy2 = findViewById(R.id.buy2);
        buy2.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        View buy3 = findViewById(R.id.buy3);
        buy3.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        View buy4 = findViewById(R.id.buy4);
        buy4.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        View buy5 = findViewById(R.id.buy5);
        buy5.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        View sell1 = findViewById(R.id.sell1);
        sell1.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        View sell2 = findViewById(R.id.sell2);
        sell2.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        View sell3 = findViewById(R.id.sell3);
        sell3.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        View sell4 = findViewById(R.id.sell4);
        sell4.setBackground(PbThemeManager.getInstance().createStateListDrawable());
        View sell5 = findViewById(R.id.sell5);
        sell5.setBackground(PbThemeManager.getInstance().createStateListDrawable());

        View fiveview = findViewById(R.id.layout_fiveprice);
        int colorBg41 = PbThemeManager.getInstance().getColorById("c_4_1");
        fiveview.setBackgroundColor(colorBg41);

        // 中间分隔线背景色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_center, "c_4_12");

        // Labels and volume texts on both sides use colour id c_1_6, and the high/low values use
        // c_1_2; these are only starting colours.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.top_price_tv, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.top_price, "c_1_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maij1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maij1_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maij2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maij2_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maij3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maij3_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maij4, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maij4_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maij5, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maij5_amount, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.low_price_tv, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.low_price, "c_1_2");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maic1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maic1_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maic2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maic2_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maic3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maic3_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maic4, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maic4_amount, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maic5, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.maic5_amount, "c_1_6");

        // Gives every price view the same neutral starting colour; updateCtrls later recolours
        // each price against the last clear price.
        int colorTextPrice = PbThemeManager.getInstance().getColorById("c_1_6");
        for (int i = 0; i < sellPriceViews.length; ++i)
        {
            sellPriceViews[i].setTextColor(colorTextPrice);
        }

        for (int i = 0; i < buyPriceViews.length; ++i)
        {
            buyPriceViews[i].setTextColor(colorTextPrice);
        }

        // The high and low rows are clickable through their enclosing layouts, so onClick matches
        // top_price_ll and low_price_ll, not the text view ids.
        topPriceLayout.setOnClickListener(clickListener);
        lowPriceLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 初始化各个控件显示的默认值
     */
    public void resetViewsToDefaultValue()
    {
        // Each array is null-checked so the reset is harmless if initCtrls has not filled it; the
        // high and low texts are not reset here.
        if (this.buyPriceViews != null)
        {
            for (TextView view : this.buyPriceViews)
            {
                view.setText("--");
            }
        }

        if (this.buyVolumeViews != null)
        {
            for (TextView view : this.buyVolumeViews)
            {
                view.setText("--");
            }
        }

        if (this.sellPriceViews != null)
        {
            for (TextView view : this.sellPriceViews)
            {
                view.setText("--");
            }
        }

        if (this.sellVolumeViews != null)
        {
            for (TextView view : this.sellVolumeViews)
            {
                view.setText("--");
            }
        }
    }

    /**
     * 设置控件高度
     *
     * @param height
     */
    public void setHeight(float height)
    {
        // Quietly does nothing before initView has inflated the content.
        if (null == contentView)
            return;

        // The cast holds because initView gave contentView LinearLayout.LayoutParams; the float is
        // truncated, so 240.7 becomes a height of 240 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = (int) height;
        contentView.setLayoutParams(params);

        // Changing only the child's params still needs a layout pass on this view for the new
        // height to show.
        requestLayout();

    }

    /**
     * 更新控件显示值
     */
    public void updateCtrls()
    {
        // Nothing is drawn until updateData has stored a record.
        if (stockRecord == null)
        {
            return;
        }
        // Field ids FIELD_HQ_HIGH and FIELD_HQ_LOW let PbViewTools format the high and low; their
        // colours come from comparing the raw high/low with nLastClear.
        topPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_HIGH));
        lowPriceView.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_LOW));
        topPriceView.setTextColor(PbViewTools.getColor(stockRecord.HQRecord.nHighPrice,
                stockRecord.HQRecord.nLastClear));
        lowPriceView.setTextColor(PbViewTools.getColor(stockRecord.HQRecord.nLowPrice,
                stockRecord.HQRecord.nLastClear));
        // Placeholder only; every use overwrites it before reading.
        String str = new String();
        // Fills at most five levels: with 10 sell prices only indices 0–4 are written, and with 3
        // the views for levels 4 and 5 keep their earlier text. sellVolume is read at the same
        // index, so it must be at least as long as the part of sellPrice used.
        for (int i = 0; i < stockRecord.HQRecord.sellPrice.length; ++i)
        {
            if (i >= 5)
            {
                break;
            }
            // Price is scaled with the record's PriceDecimal and PriceRate; the second argument is
            // passed as 0.
            str = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            this.sellPriceViews[i].setText(str);
            this.sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i],
                    stockRecord.HQRecord.nLastClear));
            // Volume formatting uses the record's MarketID with fixed options 1, 6, false, false.
            str = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[i], stockRecord.MarketID, 1, 6, false, false);
            this.sellVolumeViews[i].setText(str);
        }

        // Same five-level cap for the buy side; buyVolume is indexed alongside buyPrice.
        for (int i = 0; i < stockRecord.HQRecord.buyPrice.length; ++i)
        {
            if (i >= 5)
            {
                break;
            }
            str = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            this.buyPriceViews[i].setText(str);
            this.buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i],
                    stockRecord.HQRecord.nLastClear));
            str = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[i], stockRecord.MarketID, 1, 6, false, false);
            this.buyVolumeViews[i].setText(str);
        }
    }

    /**
     * Records with MarketID zero or negative are ignored, leaving the previous record and display
     * in place.
     */
    public void updateData(PbStockRecord stock)
    {
        if (stock.MarketID <= 0)
        {
            return;
        }
        stockRecord = stock;
        updateCtrls();
    }

    /**
     * Turns a tap into the text currently shown for that row, so the callback gets the formatted
     * string, such as "--" after a reset, not a numeric price.
     */
    public class FiveClickListener implements OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            String sendText = "";
            // Row ids map to array slots by level: buy3 reads buyPriceViews[2] and sell5 reads
            // sellPriceViews[4].
            switch (view.getId())
            {
                case R.id.buy1:
                    sendText = buyPriceViews[0].getText().toString();
                    break;
                case R.id.buy2:
                    sendText = buyPriceViews[1].getText().toString();
                    break;
                case R.id.buy3:
                    sendText = buyPriceViews[2].getText().toString();
                    break;
                case R.id.buy4:
                    sendText = buyPriceViews[3].getText().toString();
                    break;
                case R.id.buy5:
                    sendText = buyPriceViews[4].getText().toString();
                    break;
                case R.id.sell1:
                    sendText = sellPriceViews[0].getText().toString();
                    break;
                case R.id.sell2:
                    sendText = sellPriceViews[1].getText().toString();
                    break;
                case R.id.sell3:
                    sendText = sellPriceViews[2].getText().toString();
                    break;
                case R.id.sell4:
                    sendText = sellPriceViews[3].getText().toString();
                    break;
                case R.id.sell5:
                    sendText = sellPriceViews[4].getText().toString();
                    break;
                case R.id.top_price_ll:
                    sendText = topPriceView.getText().toString();
                    break;
                case R.id.low_price_ll:
                    sendText = lowPriceView.getText().toString();
                    break;

                // Any other id leaves sendText empty, and the callback below is still called, with
                // "".
                default:
                    break;
            }
            // The null check covers views built through the AttributeSet constructor, where no
            // callback is given.
            if (callback != null)
            {
                callback.onObjectCallback(sendText);
            }
        }
    }
}
