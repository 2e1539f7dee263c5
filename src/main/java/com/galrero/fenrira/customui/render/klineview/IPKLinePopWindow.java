/*
 * Shows and hides a floating panel over a parent ViewGroup that describes one candle: time, open,
 * high, low, close, change, change percent, volume, ccl figures and amount. popWindow unpacks six
 * positional arguments and hands them to showInfo. showInfo inflates the panel once, adds it to
 * the parent at an orientation-dependent width, fills it through updateInfoContent and moves it to
 * the touch point. The panel view and the popped flag are shared state. dismissInfo clears both,
 * so the next popWindow inflates a fresh panel. Price texts are colored by comparing each value
 * against lastBase.
 */
package com.galrero.fenrira.customui.render.klineview;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.IPPopWindow;
import com.galrero.fenrira.customui.render.PbFFConstants;
import com.galrero.fenrira.customui.render.PbFFView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class IPKLinePopWindow implements IPPopWindow {
    /**
     * Pixel width read once in the constructor from a portrait or landscape dimension resource. It
     * is used as the layout width when the panel is attached and is what getPopInfoWidth reports.
     */
    public int mPopInfoView_width;

    public ViewGroup parentView;

    /**
     * Null until the first showInfo and again after dismissInfo. updateInfoContent and
     * setInfoBackground dereference it without checking, so they must only run after showInfo has
     * created it.
     */
    public View popInfoView;
    /**
     * Set true at the end of showInfo and false in dismissInfo; isPopped returns it.
     */
    public boolean mPopinfoFlag;
    public boolean portrait;

    /**
     * Recomputed on every content update from the stock record. It decides whether the ccl row or
     * the amount row is visible.
     */
    public boolean stockZQ;
    /**
     * Optional. When it is null, the trend-history row can still be shown but no listener is
     * attached to it here.
     */
    public View.OnClickListener trendHistoryClickListener;

    /**
     * The portrait flag picks the width here and is also kept, because the change rows and
     * trend-history visibility branch on it later.
     */
    public IPKLinePopWindow(ViewGroup parent, boolean portrait) {
        parentView = parent;
        if (portrait) {
            mPopInfoView_width = parent.getResources().getDimensionPixelSize(R.dimen.pb_pop_window_width_kline);
        } else {
            mPopInfoView_width = parent.getResources().getDimensionPixelSize(R.dimen.pb_pop_window_width_land_kline);
        }
        this.portrait = portrait;
    }

    /**
     * Builds a new rounded background from the theme manager on every show, using a 1dp size
     * argument converted to pixels and two theme color ids.
     */
    private void setInfoBackground() {
        popInfoView.findViewById(R.id.ll_pop_kline_info).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(parentView.getContext(), 1.0f), "c_24_6", "c_24_9"));
    }

    private void showInfo(Point point, PbStockRecord optionData, int mCycle, int viewType, PbKLineRecord mCurrentKData,
                          PbKLineRecord previousKLine, int lastBase, String touchValue) {
        // Inflates and attaches the panel only once. Later calls reuse the attached view and only
        // refresh its contents and position.
        if (popInfoView == null) {
            popInfoView = View.inflate(parentView.getContext(), R.layout.pb_hq_detail_pop_kline_info, null);
            parentView.addView(popInfoView, new FrameLayout.LayoutParams(mPopInfoView_width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setInfoBackground();
        updateInfoContent(optionData, mCycle, shouldShowTrendHistory(mCycle, viewType), mCurrentKData,
                previousKLine, lastBase, touchValue);
        // The touch point becomes the panel's top-left corner in the parent's coordinates. No
        // clamping to the parent bounds happens here.
        popInfoView.setX(point.x);
        popInfoView.setY(point.y);
        mPopinfoFlag = true;
    }

    /**
     * Fills the panel from the current candle. Prices are formatted with the record's PriceDecimal
     * and PriceRate, using the quote's last price as a reference.
     */
    private void updateInfoContent(PbStockRecord mOptionData, int mCycle, boolean showTrendHistory, PbKLineRecord mCurrentKData, PbKLineRecord previousKLine, int lastBase, String touchValue) {
        TextView tvTouchValue = popInfoView.findViewById(R.id.pop_kline_touchValue);
        // The touch value is written before the null check. With no candle, the panel shows the
        // new touch value while every other field keeps its previous text.
        tvTouchValue.setText(touchValue);

        if (mCurrentKData == null) {
            return;
        }

        String strTime = PbFFView.formatKLineYYYYMMDD(mCycle, mCurrentKData.date, mCurrentKData.time);
        TextView tvPopKLineTime = popInfoView.findViewById(R.id.pop_kline_time);
        tvPopKLineTime.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        tvPopKLineTime.setText(strTime);

        String strOpen = PbViewTools.getStringByPrice(mCurrentKData.open, mOptionData.HQRecord.getnLastPrice(), mOptionData.PriceDecimal, mOptionData.PriceRate);
        TextView tvOpenUp = popInfoView.findViewById(R.id.pop_kline_price_origin);
        tvOpenUp.setTextColor(PbViewTools.getPopColor(mCurrentKData.open, lastBase));
        tvOpenUp.setText(strOpen);
        String strHigh = PbViewTools.getStringByPrice(mCurrentKData.high, mOptionData.HQRecord.nLastPrice, mOptionData.PriceDecimal, mOptionData.PriceRate);
        TextView tvHighDown = popInfoView.findViewById(R.id.pop_kline_price_max);
        tvHighDown.setTextColor(PbViewTools.getPopColor(mCurrentKData.high, lastBase));
        tvHighDown.setText(strHigh);
        String strLow = PbViewTools.getStringByPrice(mCurrentKData.low, mOptionData.HQRecord.nLastPrice, mOptionData.PriceDecimal, mOptionData.PriceRate);
        TextView tvLowUp = popInfoView.findViewById(R.id.pop_kline_price_min);
        tvLowUp.setTextColor(PbViewTools.getPopColor(mCurrentKData.low, lastBase));
        tvLowUp.setText(strLow);

        String strClose = PbViewTools.getStringByPrice(mCurrentKData.close, mOptionData.HQRecord.nLastPrice, mOptionData.PriceDecimal, mOptionData.PriceRate);
        TextView tvClose = popInfoView.findViewById(R.id.pop_kline_price_final);
        tvClose.setTextColor(PbViewTools.getPopColor(mCurrentKData.clearPrice, lastBase));
        tvClose.setText(strClose);

        // Portrait always shows change and percent in separate views. Landscape combines them for
        // day cycles and separates them otherwise.
        if (portrait) {
            // The change is close minus lastBase in raw integer price units; for example, close
            // 10250 and lastBase 10000 give 250 before formatting.
            String strZD = PbViewTools.getStringByInt(mCurrentKData.close - lastBase, mOptionData.PriceDecimal, mOptionData.PriceRate, true);
            TextView tvZD = popInfoView.findViewById(R.id.pop_kline_zd);
            tvZD.setTextColor(PbViewTools.getPopColor(mCurrentKData.close, lastBase));
            // A '+' is prefixed only for a rise over a nonzero base. A fall keeps whatever sign
            // the formatter gives, and a zero base never gets '+'.
            if (mCurrentKData.close - lastBase > 0 && lastBase != 0) {
                strZD = "+" + strZD;
            }
            tvZD.setText(strZD);

            String strZDF = "";
            // For cycle 0 on the quote's current trade date, the percent text comes straight from
            // the live quote field instead of being computed from the candle.
            if (mCycle == 0 && mOptionData.HQRecord.nTradeDate == mCurrentKData.date) {
                strZDF = PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_ZDF_SIGN);
            } else {
                // Otherwise getZDF computes the percent text from the change and lastBase. The
                // same '+' rule as the change applies below.
                strZDF = PbViewTools.getZDF(mCurrentKData.close - lastBase, lastBase, 1,
                        true, true);
                if (mCurrentKData.close - lastBase > 0 && lastBase != 0) {
                    strZDF = "+" + strZDF;
                }
            }
            TextView tvPopupKlinePriceRange = popInfoView
                    .findViewById(R.id.pop_kline_price_range);
            tvPopupKlinePriceRange.setVisibility(View.VISIBLE);
            tvPopupKlinePriceRange.setTextColor(PbViewTools.getPopColor(mCurrentKData.close,
                    lastBase));
            tvPopupKlinePriceRange.setText(strZDF);
        } else {
            String strZD = PbViewTools.getStringByInt(mCurrentKData.close - lastBase, mOptionData.PriceDecimal
                    , mOptionData.PriceRate, true);
            String strZDF = "";
            if (mCycle == 0 && mOptionData.HQRecord.nTradeDate == mCurrentKData.date) {
                strZDF = PbViewTools.getStringByFieldID(mOptionData, PbHQDefine.FIELD_HQ_ZDF_SIGN);
            } else {
                strZDF = PbViewTools.getZDF(mCurrentKData.close - lastBase, lastBase, 1,
                        true, true);
                if (mCurrentKData.close - lastBase > 0 && lastBase != 0) {
                    strZDF = "+" + strZDF;
                }
            }

            TextView tvZD = popInfoView.findViewById(R.id.pop_kline_zd);
            tvZD.setTextColor(PbViewTools.getPopColor(mCurrentKData.close, lastBase));

            TextView tvPopupKlinePriceRange = popInfoView
                    .findViewById(R.id.pop_kline_price_range);
            tvPopupKlinePriceRange.setTextColor(PbViewTools.getPopColor(mCurrentKData.close, lastBase));

            // For day cycles in landscape, a single view shows 'change/percent' and the separate
            // range view is hidden; other cycles use both views.
            if (PbFFConstants.isDayCycle(mCycle)) {
                tvZD.setText(strZD + "/" + strZDF);
                tvPopupKlinePriceRange.setVisibility(View.GONE);
            } else {
                tvZD.setText(strZD);
                tvPopupKlinePriceRange.setVisibility(View.VISIBLE);
                tvPopupKlinePriceRange.setText(strZDF);
            }
        }


        boolean isWPMarket = PbDataTools.isWPMarket(mOptionData.MarketID);
        boolean isStockWH = PbDataTools.isStockWH(mOptionData.MarketID, mOptionData.GroupFlag);
        boolean isStockGJSXH = PbDataTools.isStockGJSXH(mOptionData.MarketID, mOptionData.GroupFlag);
        if (PbFFConstants.isDayCycle(mCycle) && !isWPMarket && !isStockWH && !isStockGJSXH) {
            popInfoView.findViewById(R.id.tv_clearPriceTip).setVisibility(View.GONE);
            popInfoView.findViewById(R.id.pop_clearPrice).setVisibility(View.GONE);

            String strClearPice = PbViewTools.getStringByPrice(mCurrentKData.clearPrice, mOptionData.HQRecord.nLastPrice,
                    mOptionData.PriceDecimal, mOptionData.PriceRate);
            TextView tvClearPrice = popInfoView.findViewById(R.id.pop_clearPrice);
            tvClearPrice.setTextColor(PbViewTools.getPopColor(mCurrentKData.clearPrice, lastBase));
            tvClearPrice.setText(strClearPice);
        } else {
            popInfoView.findViewById(R.id.tv_clearPriceTip).setVisibility(View.GONE);
            popInfoView.findViewById(R.id.pop_clearPrice).setVisibility(View.GONE);
        }

        // Volume is cast to long, dropping any fraction, and formatted with the record's volume
        // unit.
        String strCJSL = PbViewTools.getStringByVolume((long) mCurrentKData.volume,
                mOptionData.MarketID, mOptionData.VolUnit, 6, false, false);
        TextView tvVolume = popInfoView.findViewById(R.id.pop_kline_amount_deal);
        tvVolume.setText(strCJSL);

        String strCC = PbViewTools.getStringByAmount((long) mCurrentKData.ccl, mOptionData.MarketID, 1,
                6, false, false);
        TextView tvCC = popInfoView.findViewById(R.id.pop_kline_amount_hold);
        tvCC.setText(strCC);

        // Without a previous candle, the ccl change shows '--' and is colored as zero.
        String strZCCC = "--";
        double zcchagne = 0;
        if (previousKLine!=null){
            // The difference in ccl from the previous candle; for example, 1500 minus 1200 gives
            // 300. The later int cast feeds the color comparison against zero.
            zcchagne = mCurrentKData.ccl - previousKLine.ccl;
            strZCCC = PbViewTools.getStringByAmount((long) zcchagne, mOptionData.MarketID, 1,
                    6, false, false);
        }
        TextView tvZCCC = popInfoView.findViewById(R.id.pop_zc_content);
        tvZCCC.setTextColor(PbViewTools.getPopColor((int)zcchagne,0));
        tvZCCC.setText(strZCCC);

        String strCJE = PbViewTools.getStringByAmount((long) mCurrentKData.amount, mOptionData.MarketID, 1,
                6, false, true);
        TextView tvCJE = popInfoView.findViewById(R.id.pop_kline_cje);
        tvCJE.setText(strCJE);

        View ll_kline_popinof_cc = popInfoView.findViewById(R.id.ll_kline_popinof_cc);
        View ll_kline_popinof_cje = popInfoView.findViewById(R.id.ll_kline_popinof_cje);
        // When the record passes isStockZQ, the amount row replaces the ccl row. The ccl-change
        // view is hidden in both cases.
        stockZQ = PbDataTools.isStockZQ(mOptionData);
        if (stockZQ) {
            tvZCCC.setVisibility(View.GONE);
            ll_kline_popinof_cc.setVisibility(View.GONE);
            ll_kline_popinof_cje.setVisibility(View.VISIBLE);
        } else {
            tvZCCC.setVisibility(View.GONE);
            ll_kline_popinof_cc.setVisibility(View.VISIBLE);
            ll_kline_popinof_cje.setVisibility(View.GONE);
        }
        View ll_kline_popinof_trend_history = popInfoView.findViewById(R.id.ll_kline_popinof_trend_history);
        // Only a non-null listener is applied. A listener set on an earlier update therefore stays
        // on the row if the field is later cleared.
        if (showTrendHistory) {
            ll_kline_popinof_trend_history.setVisibility(View.VISIBLE);
            if (trendHistoryClickListener != null){
                ll_kline_popinof_trend_history.setOnClickListener(trendHistoryClickListener);
            }
        } else {
            ll_kline_popinof_trend_history.setVisibility(View.GONE);
        }
    }

    /**
     * Trend history is offered only for cycle 0, in portrait, and when the view type is not 1003.
     */
    private boolean shouldShowTrendHistory(int cycle, int viewType) {
        return cycle == 0 && portrait && viewType != 1003;
    }

    @Override
    public void dismiss() {
        dismissInfo();
    }

    /**
     * Does nothing when no panel exists. Otherwise it detaches the panel if it is still attached
     * and drops the reference, so the next show inflates anew.
     */
    public void dismissInfo() {
        if (null == popInfoView) {
            return;
        }
        if (popInfoView.getParent() != null) {
            parentView.removeView(popInfoView);
        }
        popInfoView = null;
        mPopinfoFlag = false;
    }

    @Override
    public int getPopInfoWidth() {
        return mPopInfoView_width;
    }

    @Override
    public int getX() {
        // Returns 0 when no panel exists, which callers cannot tell apart from a panel placed at x
        // 0.
        if (popInfoView != null) {
            return (int) popInfoView.getX();
        }
        return 0;
    }

    @Override
    public boolean isPopped() {
        return mPopinfoFlag;
    }

    /**
     * Expects objects in this order: cycle, current candle, previous candle, lastBase, touch
     * value, view type. Fewer than six leaves the panel untouched. The int casts unbox, so a null
     * or a wrong type at positions 0, 3 or 5 throws. Both candles may be null.
     */
    @Override
    public void popWindow(Point touchPoint, PbStockRecord optionData, Object... objects) {
        // six parameters are read below, the last one being the view type
        if (objects == null || objects.length < 6) {
            return;
        }
        int mCycle = (int) objects[0];
        PbKLineRecord mCurrentKData = (PbKLineRecord) objects[1];
        PbKLineRecord previousKLine = (PbKLineRecord) objects[2];
        int lastBase = (int) objects[3];
        String touchValue = (String) objects[4];
        int viewType = (int) objects[5];
        showInfo(touchPoint, optionData, mCycle, viewType, mCurrentKData, previousKLine, lastBase, touchValue);
    }

    /**
     * Only stores the listener. It reaches the view the next time content is updated with trend
     * history shown.
     */
    public void setOpenTrendHistory(View.OnClickListener listener) {
        trendHistoryClickListener = listener;
    }

}
