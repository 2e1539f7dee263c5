/*
 * Shows statistics for a range of K-line bars picked by two touch points on a chart view: bar
 * count, change, date span, highest and lowest price, amplitude, turnover rate or open-interest
 * change, total volume and total amount. The view starts hidden and inflates its landscape or
 * portrait layout on the first show(true), so setLandscape must be called before that. Callers
 * supply the chart, its bars, the period and the records, and updateTouch then maps touch x
 * coordinates to bar indexes and fills the texts. A range ending at the last visible bar is
 * remembered, so that setData and refreshDataForContainsLastK recompute it.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.render.PbFFView;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbStatisticInfoView extends LinearLayout {
    public Context mContext;
    /**
     * 记录日志所用的TAG
     */
    private static final String logTag = "PbStatisticInfoView";

    public String space = "    ";
    private View rootView;

    //*******************横屏样式控件**************/
    private boolean isLandscape = false;
    /**
     * These header views are bound only for the landscape layout and stay null in portrait.
     */
    private TextView nameText;
    private TextView codeText;
    private PbHqDetailSelfButton addSelfButton;
    private ImageView portraitSwitch;
    //**********************横屏样式控件******************/

    //*******************竖屏样式控件**************/
    /**周期、涨跌、日期*/
    private PbTextView periodText;
    private PbTextView changeText;
    private PbTextView dateText;
    /**统计数据*/
    private PbTextView highText;
    private PbTextView lowText;
    private PbTextView amplitudeText;
    private PbTextView positionChangeText;
    private PbTextView volumeText;
    private PbTextView amountText;
    private PbTextView positionLabel;
    //**********************竖屏样式控件******************/

    private PbStockRecord stockRecord;
    private PbStockRecord biaodiRecord;
    private PbStockBaseInfoRecord baseInfoRecord;

    /**
     * The K-line period passed to PbFFView.formatKLineForStatistics to format the start and end
     * times of the range.
     */
    private int cycle;
    /**
     * Both flags are set in setData from the market and group flags. In updateTouch they choose
     * between turnover rate, "--" and open-interest change.
     */
    private boolean isZq;
    private boolean isIndex;

    /**
     * Converts touch x coordinates to bar indexes; its m_iIndex and m_iShowNum give the last
     * visible bar.
     */
    private PbFFView sourceView;
    /**
     * updateTouch uses sourceView's indexes directly in this list, so both have to index the same
     * bars.
     */
    private ArrayList<PbKLineRecord> sourceKLine;
    /**
     * Kept only while the selected range ends at the last visible bar. Otherwise it is null, and
     * refreshDataForContainsLastK does nothing.
     */
    private PointF touchStartPoint;
    private PointF touchEndPoint;


    public PbStatisticInfoView(Context context) {
        this(context,null);
    }

    public PbStatisticInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs ,0);
    }

    /**
     * Starts GONE and with no child; show(true) inflates the layout later.
     */
    public PbStatisticInfoView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setVisibility(GONE);
    }

    /**
     * Binds the statistic texts that updateTouch writes. The same ids are looked up in both
     * layouts, so both layouts have to supply them.
     */
    private void bindViews() {
        if (rootView == null) {
            return;
        }
        periodText = rootView.findViewById(R.id.pb_zq);
        changeText = rootView.findViewById(R.id.pb_zdf);
        dateText = rootView.findViewById(R.id.pb_date);

        highText = rootView.findViewById(R.id.tv_statistic_zuigao_zhi);
        lowText = rootView.findViewById(R.id.tv_statistic_zuidi_zhi);
        amplitudeText = rootView.findViewById(R.id.tv_statistic_zhenfu_zhi);
        positionChangeText = rootView.findViewById(R.id.tv_statistic_chicang_bianhua);
        volumeText = rootView.findViewById(R.id.tv_statistic_zongchengjiaoliang);
        amountText = rootView.findViewById(R.id.tv_statistic_zongchengjiaoe);
        positionLabel = rootView.findViewById(R.id.tv_statistic_chicang_bianhua_name);
    }

    /**
     * Inflates with attachToRoot false and then adds the view itself, so rootView is attached
     * exactly once.
     */
    private void createView() {
        if (isLandscape) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_interval_statistic_info_landscape, this, false);
            // Registering a listener makes the landscape panel clickable, so taps on it are
            // consumed here and do not reach views behind it. The handler only logs.
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(logTag, "onClick: ");
                }
            });
            nameText = rootView.findViewById(R.id.tv_detail_name);
            codeText = rootView.findViewById(R.id.tv_detail_code);
            addSelfButton = rootView.findViewById(R.id.tv_btn_add_self);
            addSelfButton.setPortrait(false);
            portraitSwitch = rootView.findViewById(R.id.iv_switch_portrait);
            portraitSwitch.setOnClickListener(view -> onSwitchPortraitClicked(view));
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.pb_interval_statistic_info_portrait, this, false);
        }
        addView(rootView);
        // Runs after rootView exists; otherwise bindViews would return without binding anything.
        bindViews();
    }

    /**
     * Returns the code text with a trailing icon when getStockZhlyFlag returns 1 or 2, each value
     * picking its own drawable. Any other value gives the plain code.
     */
    private SpannableString buildTitleText(Context context, PbStockRecord mPbOptionRecord) {
        String value = PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CODE);
        int zhlyFlag = PbDataTools.getStockZhlyFlag(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID,mPbOptionRecord.GroupFlag);
        if (zhlyFlag == 1) {
            Drawable drawable =  context.getResources().getDrawable(R.drawable.pb_icon_zhly);
            // ImageSpan draws with the drawable's bounds, so they are set to its intrinsic size
            // first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // " [m]" is placeholder text under the icon. For the code "ABC" the string is "ABC
            // [m]", 7 characters long, and the span covers positions 4 to 7. The space stays
            // visible and the three placeholder characters are drawn as the image.
            SpannableString spannableString = new SpannableString(value + " [m]");
            spannableString.setSpan(new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE),  value.length() + 1,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if (zhlyFlag == 2) {
            Drawable drawable =  context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            SpannableString spannableString = new SpannableString(value + " [m]");
            spannableString.setSpan(new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE),  value.length() + 1,spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return new SpannableString(value);
        }
    }


    /**
     * Creates the layout on the first show only. Hiding keeps rootView, so later shows reuse it
     * with the orientation chosen at creation.
     */
    public void show(boolean show) {
        if (show) {
            if (rootView == null) {
                createView();
            }
            if (rootView != null) {
                setVisibility(VISIBLE);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Recomputes the stored range, which exists only when the range ended at the last visible bar,
     * so the statistics pick up changes to the latest bar.
     */
    public void refreshDataForContainsLastK() {
        if (touchStartPoint != null && touchEndPoint != null) {
            updateTouch(touchStartPoint, touchEndPoint);
        }
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    /**
     * stockRecord must not be null. In landscape this also fills the header, which needs
     * show(true) to have created the landscape layout first, because nameText, codeText and
     * addSelfButton are bound only there.
     */
    public void setData(PbStockRecord stockRecord, PbStockRecord biaodiRecord, PbStockBaseInfoRecord baseInfoRecord) {
        isZq = PbDataTools.isStockZQ(stockRecord.MarketID, stockRecord.GroupFlag);
        isIndex = PbDataTools.isStockIndex(stockRecord.MarketID, stockRecord.GroupFlag);
        this.stockRecord = stockRecord;
        this.biaodiRecord = biaodiRecord;
        this.baseInfoRecord = baseInfoRecord;

        if (isLandscape) {
            nameText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI));
            codeText.setText(buildTitleText(getContext(), this.stockRecord));
            addSelfButton.refreshData(this.stockRecord);
        }

        refreshDataForContainsLastK();
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public interface OnCallBackListener {
        void switchPortraitCallBack();
    }

    /**
     * Notified when the landscape switch icon is tapped; if it is null, the tap does nothing.
     */
    public OnCallBackListener mOnCallBackListener;

    private void onSwitchPortraitClicked(View view) {
        if (mOnCallBackListener != null) {
            mOnCallBackListener.switchPortraitCallBack();
        }
    }

    public void setOnCallBackListener(OnCallBackListener mOnCallBackListener) {
        this.mOnCallBackListener = mOnCallBackListener;
    }

    public void setSourceKLine(ArrayList<PbKLineRecord> sourceKLine) {
        this.sourceKLine = sourceKLine;
    }

    public void setSourceView(PbFFView sourceView) {
        this.sourceView = sourceView;
    }

    /**
     * Returns without changing anything when the bars or the chart are missing.
     */
    public void updateTouch(PointF startPoint, PointF endPoint) {
        if (sourceKLine == null || sourceKLine.size() == 0 || sourceView == null) {
            return;
        }
        int startIndex = sourceView.getIndexFromCordiX(startPoint.x);
        int endIndex = sourceView.getIndexFromCordiX(endPoint.x);
        // If the start x maps to bar 3 and the end x to bar 7, index1 is 3 and index2 is 7. The
        // range then holds 5 bars and the period text reads "5周期".
        int index1 = Math.min(startIndex,endIndex);
        int index2 = Math.max(index1,endIndex);
        // For example, with m_iIndex 100 and m_iShowNum 50 the last visible bar is 149, and only a
        // range ending there is stored for a later refresh.
        if (index2 == sourceView.m_iIndex + sourceView.m_iShowNum - 1) {
            touchStartPoint = startPoint;
            touchEndPoint = endPoint;
        } else {
            touchStartPoint = null;
            touchEndPoint = null;
        }
        // subList is a view over sourceKLine and throws for indexes outside the list, so
        // sourceView has to return indexes within it.
        List<PbKLineRecord> list = sourceKLine.subList(index1, index2 + 1);
        if (list.size() == 0) {
            return;
        }
        String periodString = list.size() + "周期";
        periodText.setText(periodString);

        PbKLineRecord startRecord = list.get(0);
        PbKLineRecord endRecord = list.get(list.size() - 1);

        // The change runs from the first bar's open to the last bar's close; for example, open
        // 1000 and close 1050 give dif 50.
        int dif =  endRecord.close - startRecord.open;
        String change = PbViewTools.getZDF(dif,startRecord.open, 1,true,true);
        // The "+" is added only for a rise from a nonzero open.
        if (dif > 0 && startRecord.open != 0) {
            change = "+" + change;
        }
        changeText.setTextColor(PbViewTools.getPopColor(endRecord.close,startRecord.open));
        changeText.setText(change);
        String startTime = PbFFView.formatKLineForStatistics(cycle, startRecord.date,startRecord.time);
        String endTime = PbFFView.formatKLineForStatistics(cycle, endRecord.date, endRecord.time);
        String date = startTime + "～" + endTime;
        dateText.setText(date);


        // Seeded from the first bar. The strict comparisons keep the earliest bar when several
        // bars share the extreme value.
        int maxHigh = list.get(0).high;
        PbKLineRecord maxHighItem = list.get(0);
        int minLow = list.get(0).low;
        PbKLineRecord minLowItem = list.get(0);

        // Long totals give headroom when many bars are summed.
        long totalVolume = 0;
        long totalAmount = 0;
        for (PbKLineRecord item : list) {
            if (item.high > maxHigh) {
                maxHigh = item.high;
                maxHighItem = item;
            }
            if (item.low < minLow) {
                minLow = item.low;
                minLowItem = item;
            }
            totalVolume += item.volume;
            totalAmount += item.amount;
        }
        // Formats prices with the quote record's decimals and rate, passing nLastPrice along.
        String maxHighString = PbViewTools.getStringByPrice(maxHighItem.high,stockRecord.HQRecord.nLastPrice,stockRecord.PriceDecimal,stockRecord.PriceRate);
        highText.setText(maxHighString);
        String lowString = PbViewTools.getStringByPrice(minLowItem.low,stockRecord.HQRecord.nLastPrice,stockRecord.PriceDecimal,stockRecord.PriceRate);
        lowText.setText(lowString);
        // Passes the high-low spread over the lowest low as the base; high 1200 and low 1000 give
        // 200 over a base of 1000.
        String amplitude = PbViewTools.getZDF(maxHigh - minLow, minLow, 1,true,false);
        amplitudeText.setText(amplitude);
        if (isZq) {
            String ratString = PbViewTools.getHSL(totalVolume, baseInfoRecord.FlowCapital, false);
            positionChangeText.setText(ratString);
            positionLabel.setText("换手率");
        } else if (isIndex) {
            positionChangeText.setText("--");
            positionLabel.setText("换手率");
        } else {
            // 有前一根K线时以其持仓为基准，否则以区间第一根为基准
            PbKLineRecord startItem;
            // The bar before the range is used only when index1 is at least 2. For example, index1
            // 5 uses bar 4, while index1 0 or 1 uses the range's own first bar.
            if (index1 - 1 > 0 && index1 < sourceKLine.size()) {
                startItem = sourceKLine.get(index1 - 1);
            } else {
                startItem = startRecord;
            }
            // The result is the last bar's ccl minus the base bar's ccl, cast to long before
            // formatting.
            String change2 = startItem == null ? "--" : PbViewTools.getStringByAmount((long) (endRecord.ccl - startItem.ccl), stockRecord.MarketID, 1, 6, false, false);
            positionChangeText.setText(change2);
            positionLabel.setText("持仓变化");
        }
        String volumeString = PbViewTools.getStringByVolume(totalVolume, stockRecord.MarketID, stockRecord.VolUnit,6,false,false);
        volumeText.setText(volumeString);
        String amountString = PbViewTools.getStringByAmount(totalAmount, stockRecord.MarketID, 1, 6, false, true);
        amountText.setText(amountString);
    }
}
