/*
 * Reuses the slope drawing for a spread variant with its own bitmap pair, box positions, a single
 * R2 colour and a spread prefix on the total. The constructor turns startMonitor on, so the
 * monitor box always shows, then puts a fixed text in monitorPrice. getMonitorPrice returns that
 * field directly, so setMonitorPrice can later replace the text, unlike the base class, where
 * startMonitor forces its own text.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbSpreadPathView extends PbSlopePathView {
    public PbSpreadPathView(Context context) {
        this(context, null);
    }

    public PbSpreadPathView(Context context, @Nullable  AttributeSet attrs) {
        super(context, attrs);
        // Runs after the base constructor, so these values override whatever updatePriceTexts set
        // during setParams.
        this.setStartMonitorWhenCreated(true);
        this.monitorPrice = "确认时的最新价";
    }


    @Override
    public int getIdentifierTextLeft(){
        return (int) (PbViewTools.dip2px(200) * getHeightRatio());
    }

    @Override
    public int getIdentifierTextTop(){
        // Same values as the base version.
        if (fallback) {
            return (int) (PbViewTools.dip2px(0) * getHeightRatio());
        }
        return (int) (PbViewTools.dip2px(88) * getHeightRatio());
    }

    @Override
    public String getMonitorPrice() {
        return monitorPrice;
    }

    @Override
    public float getR1Top() {
        if (fallback) {
            return PbViewTools.dip2px(40) * this.getHeightRatio();
        }else {
            return PbViewTools.dip2px(50) * this.getHeightRatio();
        }
    }

    @Override
    public int getR2BGColor() {
        // R2 uses one colour in both variants, so its box and left pointer match whatever fallback
        // is.
        return PbThemeManager.getInstance().getColorById("c_21_4");
    }

    @Override
    public float getR2Left() {
        return PbViewTools.dip2px(245) * this.getHeightRatio();
    }

    @Override
    public float getR2Top() {
        if (fallback) {
            return PbViewTools.dip2px(64) * this.getHeightRatio();
        }else {
            return PbViewTools.dip2px(25) * this.getHeightRatio();
        }
    }

    @Override
    public String getTotalPriceString() {
        return "锁定价差 " + grandTotalPrice;
    }

    @Override
    public void setMonitorPrice(String price) {
        this.monitorPrice = price;
        this.invalidate();
    }

    @Override
    public void setSlopeBitmap() {
        if (fallback) {
            this.slopeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pb_con_slope_fallback_spread);
        }else {
            this.slopeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.pb_con_slope_bounce_spread);
        }
    }
}
