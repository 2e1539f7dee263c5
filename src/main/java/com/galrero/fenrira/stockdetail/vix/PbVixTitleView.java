/*
 * Title bar for the VIX detail page, filled from a quote record. initViews finds the price and
 * statistics views in this layout and applies theme colors. setViewWithData copies a record into
 * those views. onThemeChanged repaints the colors and rebinds the last record. The record is kept
 * in stockRecord, which lets a theme change redraw without new data. The views must be found in
 * initViews before either of the other two methods runs, since both write to them.
 */
package com.galrero.fenrira.stockdetail.vix;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.stockdetail.common.views.PbBaseTitle;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

/**
 * 波指标题栏
 *
 */
public class PbVixTitleView extends PbBaseTitle implements PbOnThemeChangedListener {

    /**
     * Of these plain views, now price, change, change percent, high and low also get
     * bindViewColor; amplitude does not.
     */
    public TextView nowPriceView, changeView, changePercentView, highView, lowView, amplitudeView;
    /**
     * Open is colored from its field. prevClose, volume and amount keep the fixed c_1_6 color set
     * in applyThemeColors.
     */
    public PbAutoScaleTextView openView, prevCloseView, volumeView, amountView;

    public PbVixTitleView(@NonNull Context context) {
        super(context);
    }

    public PbVixTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PbVixTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutViewResId(Context context) {
        return R.layout.pb_hq_detail_zhishu_vix_middle_tvs_simplemode;
    }

    @Override
    public void initViews(Context context) {
        nowPriceView = (TextView) findViewById(R.id.tv_detail_qhxh_now_price);
        changeView = (TextView) findViewById(R.id.tv_detail_qhxh_zd);
        changePercentView = (TextView) findViewById(R.id.tv_detail_qhxh_zdf);
        openView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_jinkai);
        volumeView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_chengjiaoliang);
        prevCloseView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_zuoshou);
        amountView = (PbAutoScaleTextView) findViewById(R.id.tv_detail_chengjiaoe);
        highView = (TextView) findViewById(R.id.pb_vix_detail_zuigao);
        lowView = (TextView) findViewById(R.id.pb_vix_detail_zuidi);
        amplitudeView = (TextView) findViewById(R.id.pb_vix_detail_zhenfu);

        mSystemBarEngine = new PbSystemBarEngine(context);
        // Runs after every lookup above because it writes to prevCloseView, amountView and
        // volumeView.
        applyThemeColors();
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors();
        // Passes null as the old quote. Before any data arrives stockRecord is null, so the call
        // returns at once.
        setViewWithData(stockRecord, null);
    }

    /**
     * Last non-null record given to setViewWithData. It stays null until data arrives.
     */
    public PbStockRecord stockRecord;

    @Override
    public void setViewWithData(PbStockRecord recentQuote, PbStockRecord oldQuote) {
        // A null quote leaves both the views and the stored record unchanged, so a later theme
        // change still redraws the last real data.
        if (recentQuote == null) {
            return;
        }

        stockRecord = recentQuote;

        // Each number picks the record field bound into the view. Where bindViewColor follows with
        // the same number, that field also drives the text color. oldQuote is never read.
        bindViewWithStepRecord(recentQuote, nowPriceView, 5);
        bindViewColor(recentQuote, nowPriceView, 5);

        bindViewWithStepRecord(recentQuote, changeView, 17);
        bindViewColor(recentQuote, changeView, 17);

        bindViewWithStepRecord(recentQuote, changePercentView, 23);
        bindViewColor(recentQuote, changePercentView, 23);

        bindViewWithStepRecord(recentQuote, openView, 2);
        bindViewColor(recentQuote, openView, 2);

        // Volume is formatted directly from FIELD_HQ_VOLUME through PbViewTools rather than with
        // bindViewWithStepRecord. The last argument is true here, unlike in the index title view.
        String volumeStr = PbViewTools.getStringByFieldID(recentQuote, PbHQDefine.FIELD_HQ_VOLUME, null, true);
        volumeView.setText(volumeStr);

        bindViewWithStepRecord(recentQuote, prevCloseView, 1);

        bindViewWithStepRecord(recentQuote, amountView, 7);

        bindViewWithStepRecord(recentQuote, highView, 3);
        bindViewColor(recentQuote, highView, 3);

        bindViewWithStepRecord(recentQuote, lowView, 4);
        bindViewColor(recentQuote, lowView, 4);

        bindViewWithStepRecord(recentQuote, amplitudeView, 25);
    }

    /**
     * Final, so subclasses cannot change the colors that initViews and onThemeChanged apply. The
     * root view is looked up by id on each call and skipped when it is not found.
     */
    public final void applyThemeColors() {
        setTextViewsColor("c_1_6", prevCloseView, amountView, volumeView);

        View rootView = findViewById(R.id.pb_rl_vix_detail);
        if (rootView != null) {
            rootView.setBackgroundColor(getColor("c_24_6"));
        }
    }
}
