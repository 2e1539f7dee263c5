/*
 * Shows a five-level quote board for one instrument: five sell rows and five buy rows, each with a
 * price and a volume. Above them it shows the latest price, the previous close and the limit-up
 * and limit-down prices. initView inflates and attaches the layout, then binds the header views,
 * the row views and the theme colors in that order. updateData stores a PbStockRecord and redraws
 * the header and the rows from it, while clearView resets them to placeholders. Tapping any of the
 * ten rows sends a Message with what 1 and that row's displayed price text to the Handler given to
 * the constructor.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbZqTrendFiveView extends LinearLayout {
    public static final String TAG = PbZqTrendFiveView.class.getSimpleName();

    public Context mContext = null; // 上下文

    /**
     * Target of the price messages sent by FiveClickListener; it is assigned only in the Handler
     * constructor.
     */
    private Handler handler;

    private View contentView;

    /**
     * A single listener instance serves all ten rows and tells them apart by view id.
     */
    private FiveClickListener clickListener = null;

    // 分时数据
    private PbStockRecord stockRecord = null; // 当前推送的数据

    /**
     * Each of these four arrays holds five TextViews, with index 0 for level 1 through index 4 for
     * level 5, all filled by initCtrls. updateCtrls writes to index i, and the click listener
     * reads the price arrays at the same index.
     */
    private TextView[] sellPriceViews; // 卖价1~5 textview
    private TextView[] sellVolumeViews; // 卖量1~5 textview
    private TextView[] buyPriceViews; // 买价1~5 textview
    private TextView[] buyVolumeViews; // 买量1~5 textview

    private DisplayMetrics screenMetrics; // 屏幕尺寸

    /**
     * The four header TextViews are bound in initNowPrices and written by updateNowPrices and
     * clearView.
     */
    private TextView latestPriceView; // 现价textview
    private TextView prevCloseView; // 昨收textview
    private TextView limitUpView; // 涨停textview
    private TextView limitDownView; // 跌停textview

    public PbZqTrendFiveView(Context context, Handler trendHandler) {
        super(context);
        mContext = context;
        handler = trendHandler;

        // The listener has to exist before initView runs, because initCtrls attaches it to every
        // buy and sell row.
        clickListener = new FiveClickListener();
        loadScreenSize();
        initView();
    }

    public PbZqTrendFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        loadScreenSize();
        initView();
    }

    private void loadScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    // 背景颜色
    private void applyTheme() {
        // Runs after contentView is attached, so findViewById on this view reaches the row
        // containers inside it. Each row gets the result of its own createStateListDrawable call.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.ll_zq_five_section_bg, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_bottom, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.ll_stock_hq, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.pb_jy_zq_xj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.pb_jy_zq_xj_amount, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.pb_jy_zq_zs, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.pb_jy_zq_zs_amount, "c_1_8");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.pb_jy_zq_zt, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.pb_jy_zq_zt_amount, "c_1_2");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.pb_jy_zq_dt, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.pb_jy_zq_dt_amount, "c_1_3");
        findViewById(R.id.buy1).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy2).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy3).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy4).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.buy5).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell1).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell2).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell3).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell4).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        findViewById(R.id.sell5).setBackground(PbThemeManager.getInstance().createStateListDrawable());
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.line_center, "c_4_12");
        // Every level's label and volume text in both columns uses color id c_1_6. Price cells are
        // not themed here, because updateCtrls colors them per value.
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
    }

    // 清除5档行情控件上的数据
    public void clearView() {
        // 现价，指数，涨停，跌停
        latestPriceView.setText("--");
        // Header cells show "--" after a clear, while the ten price and volume cells are blanked
        // below. All four arrays and header views must already be bound by initView.
        prevCloseView.setText("--");
        limitUpView.setText("--");
        limitDownView.setText("--");

        // 五档
        for (int i = 0; i < 5; i++) {
            // Because the price cells become empty, a row tapped after clearing sends an empty
            // string as its price.
            buyPriceViews[i].setText("");
            buyVolumeViews[i].setText("");
            sellPriceViews[i].setText("");
            sellVolumeViews[i].setText("");
        }
    }

    // 初始化控件
    public void initCtrls() {
        // The row containers are looked up only to attach the click listener. Index 0 is level 1,
        // matching the digit in the ids of the TextViews bound below.
        View[] tableRows = new View[5]; // 买行
        View[] tableSellRows = new View[5]; // 卖行

        tableRows[0] = findViewById(R.id.buy1);
        tableRows[1] = findViewById(R.id.buy2);
        tableRows[2] = findViewById(R.id.buy3);
        tableRows[3] = findViewById(R.id.buy4);
        tableRows[4] = findViewById(R.id.buy5);

        tableSellRows[0] = findViewById(R.id.sell1);
        tableSellRows[1] = findViewById(R.id.sell2);
        tableSellRows[2] = findViewById(R.id.sell3);
        tableSellRows[3] = findViewById(R.id.sell4);
        tableSellRows[4] = findViewById(R.id.sell5);


        // 卖价1
        sellPriceViews = new TextView[5];
        // Sell cells use the maic ids and buy cells the maij ids. The price, volume and row arrays
        // must keep the same level order, because updateCtrls and the click listener index them
        // together.
        sellPriceViews[0] = findViewById(R.id.maic1_price);
        sellPriceViews[1] = findViewById(R.id.maic2_price);
        sellPriceViews[2] = findViewById(R.id.maic3_price);
        sellPriceViews[3] = findViewById(R.id.maic4_price);
        sellPriceViews[4] = findViewById(R.id.maic5_price);


        // 卖量1
        sellVolumeViews = new TextView[5];
        sellVolumeViews[0] = findViewById(R.id.maic1_amount);
        sellVolumeViews[1] = findViewById(R.id.maic2_amount);
        sellVolumeViews[2] = findViewById(R.id.maic3_amount);
        sellVolumeViews[3] = findViewById(R.id.maic4_amount);
        sellVolumeViews[4] = findViewById(R.id.maic5_amount);


        // 买价1
        buyPriceViews = new TextView[5];
        buyPriceViews[0] = findViewById(R.id.maij1_price);
        buyPriceViews[1] = findViewById(R.id.maij2_price);
        buyPriceViews[2] = findViewById(R.id.maij3_price);
        buyPriceViews[3] = findViewById(R.id.maij4_price);
        buyPriceViews[4] = findViewById(R.id.maij5_price);


        // 买量1
        buyVolumeViews = new TextView[5];
        buyVolumeViews[0] = findViewById(R.id.maij1_amount);
        buyVolumeViews[1] = findViewById(R.id.maij2_amount);
        buyVolumeViews[2] = findViewById(R.id.maij3_amount);
        buyVolumeViews[3] = findViewById(R.id.maij4_amount);
        buyVolumeViews[4] = findViewById(R.id.maij5_amount);

        // 设置各行的点击事件
        for (int i = 0; i < 5; i++) {
            // All ten rows share clickListener, whose onClick maps the clicked view id back to a
            // level.
            tableRows[i].setOnClickListener(clickListener);
            tableSellRows[i].setOnClickListener(clickListener);
        }

    }

    // 初始化现价控件
    public void initNowPrices() {
        // 现价,指数,涨停,跌停
        latestPriceView = findViewById(R.id.pb_jy_zq_xj_amount);
        // These ids are the value cells of the header; their label cells are only colored in
        // applyTheme.
        prevCloseView = findViewById(R.id.pb_jy_zq_zs_amount);
        limitUpView = findViewById(R.id.pb_jy_zq_zt_amount);
        limitDownView = findViewById(R.id.pb_jy_zq_dt_amount);
    }

    // 初始化view
    public void initView() {
        // The layout is inflated with a null root, which ignores the layout's own root parameters,
        // so MATCH_PARENT params are set on it explicitly.
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.pb_jy_zq_five_trend_view, null);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        // contentView is attached before the binding calls below, because they look up ids through
        // this view's children. If they ran before this, every lookup would return null.
        addView(contentView);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The header views and row arrays are bound before applyTheme, which again relies on the
        // attached content to find the row containers.
        initNowPrices();
        initCtrls();
        applyTheme();

        // The panel also asks to fill its own parent in both directions.
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    // 更新卖盘、买盘内容
    public void updateCtrls() {
        // Returns without touching the cells until updateData has stored a record.
        if (stockRecord == null) {
            return;
        }

        // Holds each formatted price or volume string just before it is written into a cell.
        String strTemp = new String(); // 当前数据

        // 卖盘1~5
        for (int i = 0; i < stockRecord.HQRecord.sellPrice.length; i++) {
            // Only the first five levels are shown even if the record holds more; with fewer than
            // five, the remaining cells keep their previous text. Each price is formatted with the
            // record's PriceDecimal and PriceRate and colored by PbViewTools.getColor from the
            // price and nLastClose.
            if (i < 5) {
                strTemp = PbViewTools.getStringByPrice(
                        stockRecord.HQRecord.sellPrice[i], 0,
                        stockRecord.PriceDecimal, stockRecord.PriceRate);
                sellPriceViews[i].setText(strTemp); // 卖盘价格

                sellPriceViews[i].setTextColor(PbViewTools.getColor(
                        stockRecord.HQRecord.sellPrice[i],
                        stockRecord.HQRecord.nLastClose));

                // Volumes are divided by VolUnit before formatting. For example, a raw sell volume
                // of 12000 with VolUnit 100 is passed as 120, together with the record's MarketID
                // and the fixed arguments 1, 6, false and true.
                strTemp = PbViewTools
                        .getStringByVolume(
                                stockRecord.HQRecord.sellVolume[i]
                                        / stockRecord.VolUnit,
                                stockRecord.MarketID,
                                1, 6, false, true);
                sellVolumeViews[i].setText(strTemp);
            }
        }

        // 买盘1~5
        for (int i = 0; i < stockRecord.HQRecord.buyPrice.length; i++) {
            // The same steps as the sell side, applied to buyPrice and buyVolume with the same
            // five-level cap.
            if (i < 5) {
                strTemp = PbViewTools.getStringByPrice(
                        stockRecord.HQRecord.buyPrice[i], 0,
                        stockRecord.PriceDecimal, stockRecord.PriceRate);
                buyPriceViews[i].setText(strTemp);// 买盘价格

                buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i],
                        stockRecord.HQRecord.nLastClose));

                strTemp = PbViewTools.getStringByVolume(
                        stockRecord.HQRecord.buyVolume[i] / stockRecord.VolUnit,
                        stockRecord.MarketID,
                        1, 6, false, true);
                buyVolumeViews[i].setText(strTemp); // 买盘数量
            }
        }
    }

    // 更新数据
    public void updateData(PbStockRecord stockData) {
        // The record is kept so that later calls to updateNowPrices or updateCtrls can redraw from
        // it. Passing null leaves both displays showing their previous values.
        stockRecord = stockData;

        updateNowPrices();

        // 更新五档
        updateCtrls();

    }

    // 更新现价，指数，涨停，跌停
    public void updateNowPrices() {
        // Each header value takes both its text and its color from PbViewTools, using the matching
        // PbHQDefine field id on the stored record.
        if (stockRecord == null) {
            return;
        }

        latestPriceView.setText(PbViewTools.getStringByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_NOW));
        latestPriceView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_NOW));

        prevCloseView.setText(PbViewTools.getStringByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_YESTERDAY));
        prevCloseView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_YESTERDAY));

        limitUpView.setText(PbViewTools.getStringByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_UPPRICE));
        limitUpView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_UPPRICE));

        limitDownView.setText(PbViewTools.getStringByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_DOWNPRICE));
        limitDownView.setTextColor(PbViewTools.getColorByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_DOWNPRICE));
    }

    // 五档行情的点击事件
    public class FiveClickListener implements OnClickListener {

        /**
         * Sends the text currently displayed in the tapped row's price cell rather than the raw
         * price in stockRecord, so the value is already formatted with the record's decimals.
         */
        @Override
        public void onClick(View v) {

            // 把价格发送出去
            Message msg = getHandler(PbZqTrendFiveView.this).obtainMessage();
            // what 1 marks a price pick. A view id that matches none of the ten rows leaves str
            // empty, so an empty string is sent.
            msg.what = 1;
            String str = "";

            int id = v.getId();
            if (id == R.id.buy1) {
                str = getBuyPriceViews(PbZqTrendFiveView.this)[0].getText().toString();
            } else if (id == R.id.buy2) {
                str = getBuyPriceViews(PbZqTrendFiveView.this)[1].getText().toString();
            } else if (id == R.id.buy3) {
                str = getBuyPriceViews(PbZqTrendFiveView.this)[2].getText().toString();
            } else if (id == R.id.buy4) {
                str = getBuyPriceViews(PbZqTrendFiveView.this)[3].getText().toString();
            } else if (id == R.id.buy5) {
                str = getBuyPriceViews(PbZqTrendFiveView.this)[4].getText().toString();
            } else if (id == R.id.sell1) {
                str = getSellPriceViews(PbZqTrendFiveView.this)[0].getText().toString();
            } else if (id == R.id.sell2) {
                str = getSellPriceViews(PbZqTrendFiveView.this)[1].getText().toString();
            } else if (id == R.id.sell3) {
                str = getSellPriceViews(PbZqTrendFiveView.this)[2].getText().toString();
            } else if (id == R.id.sell4) {
                str = getSellPriceViews(PbZqTrendFiveView.this)[3].getText().toString();
            } else if (id == R.id.sell5) {
                str = getSellPriceViews(PbZqTrendFiveView.this)[4].getText().toString();
            }

            // The message is obtained from and sent to the same handler, so a null handler fails
            // before anything is sent.
            msg.obj = str;
            getHandler(PbZqTrendFiveView.this).sendMessage(msg);
        }
    }

    /**
     * These static accessors let the inner listener reach the outer view's private fields. They
     * return the live fields themselves, so changes made through them affect this view.
     */
    public static Handler getHandler(PbZqTrendFiveView trendFiveView){
        return trendFiveView.handler;
    }

    public static TextView[] getBuyPriceViews(PbZqTrendFiveView trendFiveView){
        return trendFiveView.buyPriceViews;
    }

    public static TextView[] getSellPriceViews(PbZqTrendFiveView trendFiveView){
        return trendFiveView.sellPriceViews;
    }
}
