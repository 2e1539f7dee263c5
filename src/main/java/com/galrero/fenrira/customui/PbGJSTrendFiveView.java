/*
 * Shows a five-level buy and sell quote panel, plus a headline row with the current price and
 * three other price fields of one PbStockRecord. Construction inflates the layout and adds it as
 * the only child. It then looks up the headline and level text views into fields and into arrays
 * indexed by level minus one. updateData() stores the record and redraws the headline, then the
 * levels; clearView() blanks them. When the view is built with a Handler, tapping a level row
 * posts that row's displayed price text to the handler.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.graphics.Color;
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
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbGJSTrendFiveView extends LinearLayout {
    public static final String TAG = PbGJSTrendFiveView.class.getSimpleName();
    public Context mContext;
    private DisplayMetrics screenMetrics;
    private View contentView;
    private TextView nowPriceText;
    private TextView zsText;
    private TextView ztText;
    private TextView dtText;
    /**
     * Each array holds five views, where index 0 is level 1 and index 4 is level 5; they are
     * filled in initCtrls().
     */
    private TextView sellPriceViews[];
    private TextView buyPriceViews[];
    private TextView sellVolumeViews[];
    private TextView buyVolumeViews[];
    /**
     * Last record passed to updateData(); the update methods read from it and return early while
     * it is null.
     */
    private PbStockRecord stockRecord;
    /**
     * Only set by the Handler constructor; the click listener sends every tap message to it.
     */
    private Handler handler;
    private FiveClickListener clickListener;

    /**
     * This constructor leaves handler and clickListener null, so the level rows get a null click
     * listener and taps are not turned into messages.
     */
    public PbGJSTrendFiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initScreenSize();
        initView();
    }

    public PbGJSTrendFiveView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;
        // Created before initView() because initCtrls() attaches this listener to the rows.
        this.clickListener = new FiveClickListener();
        initScreenSize();
        initView();
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Headline fields show "--" and the five level prices and volumes become empty. The stored
     * record is kept, so a later updateCtrls() or updateNowPrices() redraws the old data.
     */
    public void clearView() {
        nowPriceText.setText("--");
        zsText.setText("--");
        ztText.setText("--");
        dtText.setText("--");
        for (int i = 0; i < 5; i++) {
            buyPriceViews[i].setText("");
            buyVolumeViews[i].setText("");
            sellPriceViews[i].setText("");
            sellVolumeViews[i].setText("");
        }
    }

    /**
     * Needs contentView already added, since findViewById here searches this view's children.
     */
    public void initCtrls() {
        // Tappable rows: l_line_views holds the buy rows and m_line_views the sell rows, both
        // indexed by level minus one.
        View[] l_line_views = new View[5];
        View[] m_line_views = new View[5];

        l_line_views[0] = findViewById(R.id.buy1);
        l_line_views[1] = findViewById(R.id.buy2);
        l_line_views[2] = findViewById(R.id.buy3);
        l_line_views[3] = findViewById(R.id.buy4);
        l_line_views[4] = findViewById(R.id.buy5);

        m_line_views[0] = findViewById(R.id.sell1);
        m_line_views[1] = findViewById(R.id.sell2);
        m_line_views[2] = findViewById(R.id.sell3);
        m_line_views[3] = findViewById(R.id.sell4);
        m_line_views[4] = findViewById(R.id.sell5);


        TextView sssell5_price_text;
        TextView sssell4_price_text;
        TextView sssell3_price_text;
        TextView sssell2_price_text;
        TextView sssell1_price_text;

        TextView sssell5_vol_text;
        TextView sssell4_vol_text;
        TextView sssell3_vol_text;
        TextView sssell2_vol_text;
        TextView sssell1_vol_text;

        sssell5_price_text = (TextView) findViewById(R.id.maic5_price);
        sssell4_price_text = (TextView) findViewById(R.id.maic4_price);
        sssell3_price_text = (TextView) findViewById(R.id.maic3_price);
        sssell2_price_text = (TextView) findViewById(R.id.maic2_price);
        sssell1_price_text = (TextView) findViewById(R.id.maic1_price);

        sssell1_vol_text = (TextView) findViewById(R.id.maic1_amount);
        sssell2_vol_text = (TextView) findViewById(R.id.maic2_amount);
        sssell3_vol_text = (TextView) findViewById(R.id.maic3_amount);
        sssell4_vol_text = (TextView) findViewById(R.id.maic4_amount);
        sssell5_vol_text = (TextView) findViewById(R.id.maic5_amount);

        TextView ssbuy5_vol_text;
        TextView ssbuy4_vol_text;
        TextView ssbuy3_vol_text;
        TextView ssbuy2_vol_text;
        TextView ssbuy1_vol_text;

        TextView ssbuy5_price_text;
        TextView ssbuy4_price_text;
        TextView ssbuy3_price_text;
        TextView ssbuy2_price_text;
        TextView ssbuy1_price_text;

        ssbuy1_vol_text = (TextView) findViewById(R.id.maij1_amount);
        ssbuy2_vol_text = (TextView) findViewById(R.id.maij2_amount);
        ssbuy3_vol_text = (TextView) findViewById(R.id.maij3_amount);
        ssbuy4_vol_text = (TextView) findViewById(R.id.maij4_amount);
        ssbuy5_vol_text = (TextView) findViewById(R.id.maij5_amount);

        ssbuy1_price_text = (TextView) findViewById(R.id.maij1_price);
        ssbuy2_price_text = (TextView) findViewById(R.id.maij2_price);
        ssbuy3_price_text = (TextView) findViewById(R.id.maij3_price);
        ssbuy4_price_text = (TextView) findViewById(R.id.maij4_price);
        ssbuy5_price_text = (TextView) findViewById(R.id.maij5_price);

        // The arrays run from level 1 to level 5, whatever order the locals were declared in;
        // updateCtrls() and the click listener rely on this index order.
        sellPriceViews = new TextView[5];
        sellPriceViews[0] = sssell1_price_text;
        sellPriceViews[1] = sssell2_price_text;
        sellPriceViews[2] = sssell3_price_text;
        sellPriceViews[3] = sssell4_price_text;
        sellPriceViews[4] = sssell5_price_text;

        sellVolumeViews = new TextView[5];
        sellVolumeViews[0] = sssell1_vol_text;
        sellVolumeViews[1] = sssell2_vol_text;
        sellVolumeViews[2] = sssell3_vol_text;
        sellVolumeViews[3] = sssell4_vol_text;
        sellVolumeViews[4] = sssell5_vol_text;

        buyPriceViews = new TextView[5];
        buyPriceViews[0] = ssbuy1_price_text;
        buyPriceViews[1] = ssbuy2_price_text;
        buyPriceViews[2] = ssbuy3_price_text;
        buyPriceViews[3] = ssbuy4_price_text;
        buyPriceViews[4] = ssbuy5_price_text;

        buyVolumeViews = new TextView[5];
        buyVolumeViews[0] = ssbuy1_vol_text;
        buyVolumeViews[1] = ssbuy2_vol_text;
        buyVolumeViews[2] = ssbuy3_vol_text;
        buyVolumeViews[3] = ssbuy4_vol_text;
        buyVolumeViews[4] = ssbuy5_vol_text;

        // Buy and sell rows share one listener, which tells them apart by view id.
        for (int i = 0; i < 5; i++) {
            l_line_views[i].setOnClickListener(clickListener);
            m_line_views[i].setOnClickListener(clickListener);
        }
    }

    public void initNowPrices() {
        nowPriceText = (TextView) findViewById(R.id.pb_jy_zq_xj_amount);
        zsText = (TextView) findViewById(R.id.pb_jy_zq_zs_amount);
        ztText = (TextView) findViewById(R.id.pb_jy_zq_zt_amount);
        dtText = (TextView) findViewById(R.id.pb_jy_zq_dt_amount);
    }

    /**
     * Order matters: contentView is added before initNowPrices() and initCtrls(), because their
     * findViewById calls look through this layout's children and would return null otherwise.
     */
    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so its layout params are set by hand before it is added.
        contentView = inflater.inflate(R.layout.pb_jy_zq_five_trend_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        addView(contentView);
        setFocusable(true);
        setFocusableInTouchMode(true);

        initNowPrices();
        initCtrls();
        // The view also sets its own layout params to fill its parent in both directions.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This override and onLayout only call the superclass and add no behavior.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Does nothing without a record. Each side fills at most five levels, bounded by the length of
     * its price array; with three sell prices, sell levels 4 and 5 keep whatever text they had.
     */
    public void updateCtrls() {
        if (stockRecord == null) {
            return;
        }
        String strText = new String();
        for (int i = 0; i < stockRecord.HQRecord.sellPrice.length && i < 5; ++i) {
            strText = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            sellPriceViews[i].setText(strText);
            // The price color comes from PbViewTools.getColor, given this price and nLastClear,
            // while volume text is always black.
            sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], stockRecord.HQRecord.nLastClear));

            // Volume is divided by the record's VolUnit before formatting; the remaining arguments
            // are constants.
            strText = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[i] / stockRecord.VolUnit, stockRecord.MarketID, 1,
                    6, false, true);
            sellVolumeViews[i].setText(strText);
            sellVolumeViews[i].setTextColor(Color.BLACK);
        }
        // Same steps as the sell side, reading the buy price and volume arrays into the buy views.
        for (int i = 0; i < stockRecord.HQRecord.buyPrice.length && i < 5; ++i) {
            strText = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
            buyPriceViews[i].setText(strText);
            buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], stockRecord.HQRecord.nLastClear));

            strText = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[i] / stockRecord.VolUnit, stockRecord.MarketID, 1,
                    6, false, true);
            buyVolumeViews[i].setText(strText);
            buyVolumeViews[i].setTextColor(Color.BLACK);
        }
    }

    /**
     * The headline is redrawn before the levels; a null record is stored but leaves every view
     * unchanged.
     */
    public void updateData(PbStockRecord stockRecord) {
        this.stockRecord = stockRecord;
        updateNowPrices();
        updateCtrls();
    }

    /**
     * Each headline view takes both its text and its color from PbViewTools for one field id:
     * FIELD_HQ_NOW, FIELD_HQ_YESTERDAY, FIELD_HQ_UPPRICE and FIELD_HQ_DOWNPRICE in turn.
     */
    public void updateNowPrices() {
        if (stockRecord == null) {
            return;
        }
        nowPriceText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));
        nowPriceText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW));

        zsText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_YESTERDAY));
        zsText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_YESTERDAY));

        ztText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE));
        ztText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_UPPRICE));

        dtText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));
        dtText.setTextColor(PbViewTools.getColorByFieldID(stockRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));
    }


    /**
     * Maps a tapped row to the price text shown at that level and sends it to handler as msg.obj,
     * with what set to 11.
     */
    public class FiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Message msg = handler.obtainMessage();
            msg.what = 11;
            // An id matching none of the ten rows sends the empty string; after clearView() the
            // level texts are empty too, so a tap then also sends "".
            String price = "";
            int id = v.getId();
            if (id == R.id.buy1) {
                // The text is sent as displayed, so it carries whatever formatting
                // getStringByPrice applied.
                price = buyPriceViews[0].getText().toString();
            } else if (id == R.id.buy2) {
                price = buyPriceViews[1].getText().toString();
            } else if (id == R.id.buy3) {
                price = buyPriceViews[2].getText().toString();
            } else if (id == R.id.buy4) {
                price = buyPriceViews[3].getText().toString();
            } else if (id == R.id.buy5) {
                price = buyPriceViews[4].getText().toString();
            } else if (id == R.id.sell1) {
                price = sellPriceViews[0].getText().toString();
            } else if (id == R.id.sell2) {
                price = sellPriceViews[1].getText().toString();
            } else if (id == R.id.sell3) {
                price = sellPriceViews[2].getText().toString();
            } else if (id == R.id.sell4) {
                price = sellPriceViews[3].getText().toString();
            } else if (id == R.id.sell5) {
                price = sellPriceViews[4].getText().toString();
            }
            msg.obj = price;
            handler.sendMessage(msg);
        }
    }

}
