/*
 * Shows a five-level quote ladder, with five sell levels and five buy levels, each row holding a
 * label, a price and a volume. After inflation, onFinishInflate calls initView, which binds the
 * label, price and volume views by id into arrays indexed by level. updateData then stores a
 * PbStockRecord, and updateCtrls writes its prices and volumes into those arrays. Row selection is
 * separate and opt-in: setSelectedEnable(true) looks up the ten row views, tags each with a
 * Boolean and installs click handlers that clear the other rows when one is picked.
 * getSelectePrice then reads the price text of the selected row.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class Pb_Ctrl_Trend_FivePrice extends LinearLayout {

    public static final String TAG = Pb_Ctrl_Trend_FivePrice.class.getSimpleName();
    /**
     * Number of levels per side. Every per-level array is sized by it, and updateCtrls never fills
     * beyond it even when the record carries longer arrays.
     */
    private static final int MAX_BUY_SELL_LEVELS = 5;
    public Context mContext;

    private PbStockRecord stockRecord;

    /**
     * Per-level arrays where index 0 is level 1, filled by initCtrls. They stay null until
     * onFinishInflate has run, so updateCtrls needs the view to be inflated first.
     */
    private TextView[] sellLevelLabels;
    private TextView[] buyLevelLabels;
    private PbAutoScaleTextView[] sellPriceViews;
    private PbAutoScaleTextView[] sellVolumeViews;
    private PbAutoScaleTextView[] buyPriceViews;
    private PbAutoScaleTextView[] buyVolumeViews;

    private boolean selectionEnabled;
    /**
     * Row containers used for selection, built by setSelectedEnable(true). Their tags hold the
     * Boolean selected state, which the click handlers and getSelectePrice cast directly, so every
     * found row must be tagged before it is clicked or read.
     */
    private View[] sellRows;
    private View[] buyRows;

    public Pb_Ctrl_Trend_FivePrice(Context context) {
        super(context);
        mContext = context;
    }


    public Pb_Ctrl_Trend_FivePrice(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Flips the clicked sell row's Boolean tag. Selecting it paints it with pb_color40 and resets
     * every other selected row on both sides to false and transparent. Deselecting only clears its
     * own background.
     */
    private void onSellRowClick(View sellRow, View view) {
        Boolean isSelected = (Boolean) sellRow.getTag();
        sellRow.setTag(!isSelected);
        if (!isSelected) {
            if (stockRecord == null)
                return;
            sellRow.setBackgroundColor(getResources().getColor(R.color.pb_color40));
            // The != check compares by identity, so the clicked row itself is skipped and keeps
            // its new true tag.
            for (int i = 0; this.sellRows.length > 0 && i < this.sellRows.length; i++) {
                if (this.sellRows[i] != sellRow) {
                    if ((Boolean) this.sellRows[i].getTag()) {
                        this.sellRows[i].setTag(false);
                        this.sellRows[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            }
            // The buy side is cleared too, since one selection spans both ladders; no buy row is
            // the same object as sellRow, so every selected buy row is reset.
            for (int i = 0; this.buyRows.length > 0 && i < this.buyRows.length; i++) {
                if (this.buyRows[i] != sellRow) {
                    if ((Boolean) this.buyRows[i].getTag()) {
                        this.buyRows[i].setTag(false);
                        this.buyRows[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            }
        } else {
            sellRow.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Mirrors onSellRowClick for buy rows, except that it highlights without checking whether a
     * record is loaded.
     */
    private void onBuyRowClick(View buyRow, View view) {
        Boolean isSelected = (Boolean) buyRow.getTag();
        buyRow.setTag(!isSelected);
        if (!isSelected) {
            buyRow.setBackgroundColor(getResources().getColor(R.color.pb_color40));
            for (int i = 0; this.sellRows.length > 0 && i < this.sellRows.length; i++) {
                if (this.sellRows[i] != buyRow) {
                    if ((Boolean) this.sellRows[i].getTag()) {
                        this.sellRows[i].setTag(false);
                        this.sellRows[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            }
            for (int i = 0; this.buyRows.length > 0 && i < this.buyRows.length; i++) {
                if (this.buyRows[i] != buyRow) {
                    if ((Boolean) this.buyRows[i].getTag()) {
                        this.buyRows[i].setTag(false);
                        this.buyRows[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            }
        } else {
            buyRow.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Scans sell rows from level 1 to 5 and then buy rows, returning the price text on the first
     * row whose tag is true, or an empty string when none is selected. It reads both row arrays,
     * so setSelectedEnable(true) must have run first. For example, with buy2 selected it returns
     * the text of buyPriceViews[1].
     */
    public String getSelectePrice() {
        for (int i = 0; this.sellRows.length > 0 && i < this.sellRows.length; i++) {
            if (this.sellRows[i] != null)
                if ((Boolean) sellRows[i].getTag()) {
                    return sellPriceViews[i].getText().toString();
                }
        }
        for (int i = 0; this.buyRows.length > 0 && i < this.buyRows.length; i++) {
            if (this.buyRows[i] != null)
                if ((Boolean) buyRows[i].getTag()) {
                    return buyPriceViews[i].getText().toString();
                }
        }
        return "";
    }

    /**
     * Looks up the label, price and volume views of the five levels on each side by id, filling
     * local arrays and only then assigning them to the fields. Each id must exist in the inflated
     * layout; a missing one leaves a null entry in its array.
     */
    public void initCtrls() {
        TextView[] sellLevelLabels = new TextView[MAX_BUY_SELL_LEVELS];
        sellLevelLabels[0] = findViewById(R.id.maic1);
        sellLevelLabels[1] = findViewById(R.id.maic2);
        sellLevelLabels[2] = findViewById(R.id.maic3);
        sellLevelLabels[3] = findViewById(R.id.maic4);
        sellLevelLabels[4] = findViewById(R.id.maic5);

        TextView[] buyLevelLabels = new TextView[MAX_BUY_SELL_LEVELS];
        buyLevelLabels[0] = findViewById(R.id.maij1);
        buyLevelLabels[1] = findViewById(R.id.maij2);
        buyLevelLabels[2] = findViewById(R.id.maij3);
        buyLevelLabels[3] = findViewById(R.id.maij4);
        buyLevelLabels[4] = findViewById(R.id.maij5);

        PbAutoScaleTextView[] sellPriceViews = new PbAutoScaleTextView[MAX_BUY_SELL_LEVELS];
        sellPriceViews[0] = findViewById(R.id.maic1_price);
        sellPriceViews[1] = findViewById(R.id.maic2_price);
        sellPriceViews[2] = findViewById(R.id.maic3_price);
        sellPriceViews[3] = findViewById(R.id.maic4_price);
        sellPriceViews[4] = findViewById(R.id.maic5_price);

        PbAutoScaleTextView[] sellVolumeViews = new PbAutoScaleTextView[MAX_BUY_SELL_LEVELS];
        sellVolumeViews[0] = findViewById(R.id.maic1_amount);
        sellVolumeViews[1] = findViewById(R.id.maic2_amount);
        sellVolumeViews[2] = findViewById(R.id.maic3_amount);
        sellVolumeViews[3] = findViewById(R.id.maic4_amount);
        sellVolumeViews[4] = findViewById(R.id.maic5_amount);

        PbAutoScaleTextView[] buyPriceViews = new PbAutoScaleTextView[MAX_BUY_SELL_LEVELS];
        buyPriceViews[0] = findViewById(R.id.maij1_price);
        buyPriceViews[1] = findViewById(R.id.maij2_price);
        buyPriceViews[2] = findViewById(R.id.maij3_price);
        buyPriceViews[3] = findViewById(R.id.maij4_price);
        buyPriceViews[4] = findViewById(R.id.maij5_price);

        PbAutoScaleTextView[] buyVolumeViews = new PbAutoScaleTextView[MAX_BUY_SELL_LEVELS];
        buyVolumeViews[0] = findViewById(R.id.maij1_amount);
        buyVolumeViews[1] = findViewById(R.id.maij2_amount);
        buyVolumeViews[2] = findViewById(R.id.maij3_amount);
        buyVolumeViews[3] = findViewById(R.id.maij4_amount);
        buyVolumeViews[4] = findViewById(R.id.maij5_amount);

        this.sellLevelLabels = sellLevelLabels;
        this.buyLevelLabels = buyLevelLabels;

        this.sellPriceViews = sellPriceViews;
        this.sellVolumeViews = sellVolumeViews;
        this.buyPriceViews = buyPriceViews;
        this.buyVolumeViews = buyVolumeViews;

    }

    /**
     * Makes the view focusable, also in touch mode, and binds the child views. It is reached from
     * onFinishInflate, so the children exist when findViewById runs.
     */
    public void initView() {
        PbLog.i(TAG, "initView");
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        initCtrls();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Stores the flag and, when enabling, looks up the row views only if the arrays are still
     * absent or empty. It then resets every found row's tag to false and installs click handlers,
     * so calling it again clears all selections. Passing false only records the flag, and rows
     * keep their listeners and tags.
     */
    public void setSelectedEnable(boolean enable) {
        this.selectionEnabled = enable;
        if (enable) {
            if (this.sellRows == null || this.sellRows.length == 0) {
                this.sellRows = new View[MAX_BUY_SELL_LEVELS];
                this.sellRows[0] = findViewById(R.id.sell1);
                this.sellRows[1] = findViewById(R.id.sell2);
                this.sellRows[2] = findViewById(R.id.sell3);
                this.sellRows[3] = findViewById(R.id.sell4);
                this.sellRows[4] = findViewById(R.id.sell5);
            }
            if (this.buyRows == null || this.buyRows.length == 0) {
                this.buyRows = new View[MAX_BUY_SELL_LEVELS];
                this.buyRows[0] = findViewById(R.id.buy1);
                this.buyRows[1] = findViewById(R.id.buy2);
                this.buyRows[2] = findViewById(R.id.buy3);
                this.buyRows[3] = findViewById(R.id.buy4);
                this.buyRows[4] = findViewById(R.id.buy5);
            }
            for (int i = 0; this.sellRows.length > 0 && i < this.sellRows.length; i++) {
                // Copied into an effectively final local so each lambda captures its own level
                // index rather than the loop variable.
                final int sellRowIndex = i;
                if (this.sellRows[sellRowIndex] != null) {
                    this.sellRows[sellRowIndex].setTag(false);
                    this.sellRows[sellRowIndex].setOnClickListener(view -> onSellRowClick(sellRows[sellRowIndex], view));
                }
            }

            for (int i = 0; this.buyRows.length > 0 && i < this.buyVolumeViews.length; i++) {
                final int buyRowIndex = i;
                if (this.buyRows[buyRowIndex] != null) {
                    this.buyRows[buyRowIndex].setTag(false);
                    this.buyRows[buyRowIndex].setOnClickListener(view -> onBuyRowClick(buyRows[buyRowIndex], view));
                }
            }
        }
    }

    /**
     * Writes the record's quote into the ladder, or logs and returns when no record is set. Each
     * side covers min(array length, 5) levels. For example, a record with 3 sell prices updates
     * sell levels 1 to 3 and leaves 4 and 5 showing their old text.
     */
    public void updateCtrls() {
        if (stockRecord == null) {
            PbLog.e(TAG, "updateCtrls--->mOptionData == null");
            return;
        }

        String str = new String();
        // The volume arrays are indexed by the same i, so each volume array must be at least as
        // long as its price array, up to five entries.
        for (int i = 0; (i < stockRecord.HQRecord.sellPrice.length) && (i < MAX_BUY_SELL_LEVELS); i++) {
            // A negative price is shown as "--", and any other value is formatted with the
            // record's PriceDecimal and PriceRate. In both cases the colour comes from the raw
            // value compared with nLastClear.
            if (stockRecord.HQRecord.sellPrice[i] < 0) {
                str = "--";
                sellPriceViews[i].setText(str);
            } else {
                String priceString = PbViewTools.getStringByPrice(stockRecord.HQRecord.sellPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
                sellPriceViews[i].setText(priceString);
            }
            sellPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.sellPrice[i], stockRecord.HQRecord.nLastClear));

            if (stockRecord.HQRecord.sellVolume[i] < 0) {
                str = "--";
                sellVolumeViews[i].setText(str);
            } else {

                // A non-negative volume is formatted with the record's MarketID and VolUnit; a
                // negative one becomes "--" above.
                String sVolume = PbViewTools.getStringByVolume(stockRecord.HQRecord.sellVolume[i], stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
                sellVolumeViews[i].setText(sVolume);
            }
            sellVolumeViews[i].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            // Label colours for both sides are set inside the sell loop. Buy labels at levels
            // beyond the sell array's length therefore keep their previous colour.
            sellLevelLabels[i].setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            buyLevelLabels[i].setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        }

        // 买
        for (int i = 0; (i < stockRecord.HQRecord.buyPrice.length) && (i < MAX_BUY_SELL_LEVELS); i++) {
            if (stockRecord.HQRecord.buyPrice[i] < 0) {
                str = "--";
                buyPriceViews[i].setText(str);
            } else {
                String priceString = PbViewTools.getStringByPrice(stockRecord.HQRecord.buyPrice[i], 0, stockRecord.PriceDecimal, stockRecord.PriceRate);
                buyPriceViews[i].setText(priceString);
            }
            buyPriceViews[i].setTextColor(PbViewTools.getColor(stockRecord.HQRecord.buyPrice[i], stockRecord.HQRecord.nLastClear));

            if (stockRecord.HQRecord.buyVolume[i] < 0) {
                str = "--";
                buyVolumeViews[i].setText(str);
            } else {
                String sVolume = PbViewTools.getStringByVolume(stockRecord.HQRecord.buyVolume[i], stockRecord.MarketID, stockRecord.VolUnit, 6, false, false);
                buyVolumeViews[i].setText(sVolume);
            }
            buyVolumeViews[i].setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        }
    }

    /**
     * Replaces the current record and redraws at once. Passing null leaves the old text on screen
     * and only logs, because updateCtrls returns early.
     */
    public void updateData(PbStockRecord stock) {
        this.stockRecord = stock;
        updateCtrls();
    }
}
