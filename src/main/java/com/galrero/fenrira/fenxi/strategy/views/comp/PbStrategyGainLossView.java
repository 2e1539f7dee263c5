/*
 * Turns option records into Leg values on each setData, then computes everything else from those
 * legs. A leg's profit at price s is sign × lots × multiplier × (intrinsic value − premium), and
 * the legs are summed. reportGainLoss finds the extremes from the strikes and the slope above
 * them; onDraw samples the profit over a range around the strikes and current price, then scales
 * it to the view. The callback fires when it is set and after every updateData, but not from the
 * constructor, which runs before any callback exists.
 */
package com.galrero.fenrira.fenxi.strategy.views.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 策略到期损益图: the strategy's profit at expiry against the underlying's price, from its option
 * legs (strike, call or put, latest price as premium, buy "0" or sell, lots, multiplier). Draws
 * the profit line over the zero line with the underlying's current price marked, and reports the
 * maximum gain and loss ("无穷" when unbounded, "--" when there is none).
 */
public class PbStrategyGainLossView extends View {

    public interface OnGain_loss_changedCallback {
        void onGainLossChanged(String maxGainText, String maxLossText);
    }

    /**
     * Number of intervals the drawn price range is split into; the curve has SAMPLES + 1 points.
     */
    private static final int SAMPLES = 120;

    private final List<Leg> legs = new ArrayList<>();
    private float underlyingPrice;
    private OnGain_loss_changedCallback callback;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private static class Leg {
        boolean call;
        float strike;
        float premium;
        /**
         * +1 for a buy leg, −1 for a sell leg.
         */
        int sign;
        int lots;
        int multiplier;

        double value(double s) {
            double intrinsic = call ? Math.max(0, s - strike) : Math.max(0, strike - s);
            // For example, a bought call with strike 10, premium 0.5, 2 lots and multiplier 100
            // gives, at s = 12, 1 × 2 × 100 × (2 − 0.5) = 300.
            return sign * lots * multiplier * (intrinsic - premium);
        }
    }

    public PbStrategyGainLossView(Context context, List<PbStockRecord> records, PbStockRecord currentRecord,
                                  List<String> mmlbs, List<Integer> quantities) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        axisPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setData(records, currentRecord, mmlbs, quantities);
    }

    public void setOnGain_loss_changedCallback(OnGain_loss_changedCallback callback) {
        this.callback = callback;
        // Reports at once, so a callback set after the data still gets the current figures.
        reportGainLoss();
    }

    public void updateData(List<PbStockRecord> records, PbStockRecord currentRecord, List<String> mmlbs, List<Integer> quantities) {
        setData(records, currentRecord, mmlbs, quantities);
        reportGainLoss();
        invalidate();
    }

    private void setData(List<PbStockRecord> records, PbStockRecord currentRecord, List<String> mmlbs, List<Integer> quantities) {
        legs.clear();
        // The same PbViewTools field is read here and for each leg's premium. A null record gives
        // 0, which hides the price mark in onDraw and leaves the range to the strikes.
        underlyingPrice = currentRecord == null ? 0 : PbViewTools.getPriceByFieldNo(5, currentRecord);
        if (records == null) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            PbStockRecord record = records.get(i);
            // Records without option data are skipped, so leg indexes can fall behind record
            // indexes; mmlbs and quantities are still matched by the record index i.
            if (record == null || record.OptionRecord == null) {
                continue;
            }
            Leg leg = new Leg();
            leg.call = record.OptionRecord.OptionCP == 0;
            leg.strike = record.OptionRecord.StrikePrice;
            leg.premium = PbViewTools.getPriceByFieldNo(5, record);
            // Only the exact text "0" marks a buy; a missing or other entry is taken as a sell.
            leg.sign = mmlbs != null && i < mmlbs.size() && "0".equals(mmlbs.get(i)) ? 1 : -1;
            // A missing or null quantity counts as one lot.
            leg.lots = quantities != null && i < quantities.size() && quantities.get(i) != null ? quantities.get(i) : 1;
            // A zero or negative multiplier is taken as 1, so the leg still counts.
            leg.multiplier = record.Multiplier > 0 ? record.Multiplier : 1;
            legs.add(leg);
        }
    }

    private double value(double s) {
        double total = 0;
        for (Leg leg : legs) {
            total += leg.value(s);
        }
        return total;
    }

    /** Slope of the profit line above the highest strike: only calls keep moving there. */
    private double slopeAbove() {
        double slope = 0;
        for (Leg leg : legs) {
            if (leg.call) {
                // Each call adds its signed size. Puts add nothing because their intrinsic value
                // is 0 above their strike, so one bought and one sold call of equal size give 0.
                slope += leg.sign * leg.lots * leg.multiplier;
            }
        }
        return slope;
    }

    private void reportGainLoss() {
        if (callback == null) {
            return;
        }
        if (legs.isEmpty()) {
            callback.onGainLossChanged("--", "--");
            return;
        }
        // The line is straight between strikes, so its extremes lie at 0, at a strike or beyond.
        double max = value(0);
        double min = max;
        for (Leg leg : legs) {
            max = Math.max(max, value(leg.strike));
            min = Math.min(min, value(leg.strike));
        }
        // A rising tail above the top strike means the gain has no bound; a falling tail means the
        // loss has none.
        double slope = slopeAbove();
        // Once bounded, a maximum at or below 0 shows "--". For example, if value(0) is −50, the
        // worst strike gives −80 and the slope is 0, the result is gain "--" and loss "-80.00".
        String gain = slope > 0 ? "无穷" : max > 0 ? String.format("%.2f", max) : "--";
        String loss = slope < 0 ? "无穷" : min < 0 ? String.format("%.2f", min) : "--";
        callback.onGainLossChanged(gain, loss);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn with no legs, or before layout has given the view a size.
        if (legs.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        PbThemeManager theme = PbThemeManager.getInstance();
        float lowK = Float.MAX_VALUE;
        float highK = 0;
        for (Leg leg : legs) {
            lowK = Math.min(lowK, leg.strike);
            highK = Math.max(highK, leg.strike);
        }
        // The range starts 20% below the lower of the lowest strike and the current price, never
        // below 0, and ends 20% above the higher of the highest strike and the current price. For
        // example, strikes 9 and 11 with price 10 give 7.2 to 13.2.
        double from = Math.max(0, Math.min(lowK, underlyingPrice > 0 ? underlyingPrice : lowK) * 0.8);
        double to = Math.max(highK, underlyingPrice) * 1.2;
        // Guards against a zero-width range, as when every strike is 0 and there is no price.
        if (to <= from) {
            to = from + 1;
        }
        double[] values = new double[SAMPLES + 1];
        // top and bottom start at 0, so the zero line always falls inside the view.
        double top = 0;
        double bottom = 0;
        for (int i = 0; i <= SAMPLES; i++) {
            values[i] = value(from + (to - from) * i / SAMPLES);
            top = Math.max(top, values[i]);
            bottom = Math.min(bottom, values[i]);
        }
        // Equal extremes can only both be 0, which would divide by zero below; widening by 1 keeps
        // the scale finite.
        if (top == bottom) {
            top = bottom + 1;
        }
        float w = getWidth();
        float h = getHeight();
        // Maps profit top to y 0 and bottom to y h. For example, top 300 and bottom −100 on a 400
        // px view put the zero line at 400 × 300 / 400 = 300 px.
        float zeroY = (float) (h * top / (top - bottom));
        axisPaint.setColor(theme.getColorById("c_22_5"));
        canvas.drawLine(0, zeroY, w, zeroY, axisPaint);
        if (underlyingPrice > 0) {
            // The range was built around the current price, so this x always lies inside the view.
            float x = (float) (w * (underlyingPrice - from) / (to - from));
            canvas.drawLine(x, 0, x, h, axisPaint);
        }
        path.reset();
        for (int i = 0; i <= SAMPLES; i++) {
            float x = w * i / SAMPLES;
            float y = (float) (h * (top - values[i]) / (top - bottom));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        linePaint.setColor(theme.getColorById("c_1_2"));
        canvas.drawPath(path, linePaint);
    }
}
