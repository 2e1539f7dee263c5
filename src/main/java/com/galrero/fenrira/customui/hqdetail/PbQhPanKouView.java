/*
 * Shows a quote summary panel for one instrument through twenty text views bound from an inflated
 * layout. updateData stores two records, and refreshTextViews fills every view through
 * PbViewTools.getStringByFieldID, with the option record as the source and the stock record passed
 * alongside. It colours most fields through PbViewTools.getPankouColor. With no option record,
 * every view shows "--". onThemeChanged reapplies the theme to the background subtree and then
 * refreshes, so the record-based colours are set after the theme pass.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbQhPanKouView extends LinearLayout implements PbOnThemeChangedListener {
    public Context mContext;
    private View mContentView;
    private PbAutoScaleTextView mTvChangeAmount; // 涨跌/涨跌幅
    private TextView mTvLatestPrice; // 最新价
    private TextView mTvOpenPrice; // 开盘
    private TextView mTvVolume; // 成交量
    private TextView mTvHighPrice; // 最高
    private TextView mTvOpenInterest; // 持仓量
    private TextView mTvLowPrice; // 最低
    private TextView mTvSettlePrice; // 结算
    private TextView mTvPrevSettle; // 昨结
    private TextView mTvBuyPrice; // 买价
    private TextView mTvBuyVolume; // 买量
    private TextView mTvSellPrice; // 卖价
    private TextView mTvSellVolume; // 卖量
    private TextView mTvDailyGain; // 日增
    private TextView mTvAvgPrice; // 均价
    private TextView mTvPrevClose; // 昨收
    private TextView mTvUpperLimit; // 涨停
    private TextView mTvOuterVolume; // 外盘
    private TextView mTvLowerLimit; // 跌停
    private TextView mTvInnerVolume; // 内盘

    /**
     * Both records are kept so a theme change can redraw without new data; only mOptionRecord
     * decides between real values and placeholders.
     */
    private PbStockRecord mOptionRecord;
    private PbStockRecord mStockRecord;
    private DisplayMetrics mScreenMetrics;

    private boolean mListViewForScrollView = false;

    /**
     * Inflation and view binding run here, so the text views exist before any updateData or
     * onThemeChanged call.
     */
    public PbQhPanKouView(Context context, boolean listViewForScrollView) {
        super(context);
        mContext = context;
        mListViewForScrollView = listViewForScrollView;
        initScreenMetrics();
        initContentView(context);
    }

    private void initScreenMetrics() {
        mScreenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void bindTextViews() {
        mTvBuyPrice = (TextView) mContentView.findViewById(R.id.tv_buyjia_content);
        mTvBuyVolume = (TextView) mContentView.findViewById(R.id.tv_buyliang_content);
        mTvSellPrice = (TextView) mContentView.findViewById(R.id.tv_selljia_content);
        mTvSellVolume = (TextView) mContentView.findViewById(R.id.tv_sellliang_content);
        mTvOpenPrice = (TextView) mContentView.findViewById(R.id.tv_kaipan_content);
        mTvVolume = (TextView) mContentView.findViewById(R.id.tv_chengjiaoliang_content);
        mTvHighPrice = (TextView) mContentView.findViewById(R.id.tv_zuigao_content);
        mTvOpenInterest = (TextView) mContentView.findViewById(R.id.tv_chicangliang_content);
        mTvLowPrice = (TextView) mContentView.findViewById(R.id.tv_zuidi_content);
        mTvDailyGain = (TextView) mContentView.findViewById(R.id.tv_rizeng_content);
        mTvAvgPrice = (TextView) mContentView.findViewById(R.id.tv_junjia_content);
        mTvSettlePrice = (TextView) mContentView.findViewById(R.id.tv_jiesuan_content);
        mTvPrevSettle = (TextView) mContentView.findViewById(R.id.tv_zuojie_content);
        mTvPrevClose = (TextView) mContentView.findViewById(R.id.tv_zuoshou_content);
        mTvUpperLimit = (TextView) mContentView.findViewById(R.id.tv_zhangting_content);
        mTvOuterVolume = (TextView) mContentView.findViewById(R.id.tv_waipan_content);
        mTvLowerLimit = (TextView) mContentView.findViewById(R.id.tv_dieting_content);
        mTvInnerVolume = (TextView) mContentView.findViewById(R.id.tv_neipan_content);
        mTvLatestPrice = (TextView) mContentView.findViewById(R.id.tv_zxjia_content);
        mTvChangeAmount = (PbAutoScaleTextView) mContentView.findViewById(R.id.tv_zhandie_content);
    }

    private void initContentView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its root layout params are dropped; the
        // MATCH_PARENT params below replace them before addView.
        mContentView = inflater.inflate(R.layout.pb_jy_qh_pankou_view, null);
        // Binding runs right after inflation because refreshTextViews uses every bound field
        // without null checks.
        bindTextViews();
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);

        addView(mContentView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs on every data update and every theme change, reading both record fields each time.
     */
    private void refreshTextViews() {
        if (mOptionRecord != null) {
            // Each getStringByFieldID call takes the option record, a PbHQDefine field ID and the
            // stock record. Each getPankouColor call takes the option record and a numeric code,
            // and that code is the only input that differs between the coloured fields.
            mTvBuyPrice.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_BUYPRICE, mStockRecord));
            mTvBuyPrice.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 72));
            mTvBuyVolume.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_BVOLUME1, mStockRecord));

            mTvSellPrice.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_SELLPRICE, mStockRecord));
            mTvSellPrice.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 73));
            mTvSellVolume.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_SVOLUME1, mStockRecord));

            mTvOpenPrice.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_OPEN, mStockRecord));
            mTvOpenPrice.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 2));
            // Volume, open interest and the buy and sell volumes get text only, so their colour
            // stays as the layout or theme set it.
            mTvVolume.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_VOLUME, mStockRecord));
            mTvHighPrice.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_HIGH, mStockRecord));
            mTvHighPrice.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 3));
            mTvOpenInterest.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_CCL, mStockRecord));
            mTvLowPrice.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_LOW, mStockRecord));
            mTvLowPrice.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 4));
            mTvDailyGain.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_CC, mStockRecord));
            mTvDailyGain.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 306));
            mTvAvgPrice.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_AVERAGE, mStockRecord));
            mTvAvgPrice.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 18));
            mTvSettlePrice.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_JRJSJ, mStockRecord));
            mTvSettlePrice.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 31));
            mTvPrevSettle.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_ZRJSJ, mStockRecord));
            mTvPrevSettle.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 163));
            mTvPrevClose.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_YESTERDAY, mStockRecord));
            mTvPrevClose.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 1));
            mTvUpperLimit.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_UPPRICE, mStockRecord));
            mTvUpperLimit.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 70));
            // Outer and inner volume reuse the colour codes given to the upper and lower limit
            // fields.
            mTvOuterVolume.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_OUTVOLUME, mStockRecord));
            mTvOuterVolume.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 70));
            mTvLowerLimit.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, mStockRecord));
            mTvLowerLimit.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 71));
            mTvInnerVolume.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_INVOLUME, mStockRecord));
            mTvInnerVolume.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 71));
            mTvLatestPrice.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_NOW, mStockRecord));
            mTvLatestPrice.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 5));
            // Joins two field strings with a slash: if they return "+5" and "+1.2%", the text
            // reads "+5/+1.2%".
            mTvChangeAmount.setText(PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN, mStockRecord) + "/" + PbViewTools.getStringByFieldID(mOptionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN, mStockRecord));
            mTvChangeAmount.setTextColor(PbViewTools.getPankouColor(mOptionRecord, 32));
        } else {
            mTvBuyPrice.setText("--");
            mTvBuyVolume.setText("--");

            mTvSellPrice.setText("--");
            mTvSellVolume.setText("--");

            mTvOpenPrice.setText("--");
            mTvVolume.setText("--");
            mTvHighPrice.setText("--");
            mTvOpenInterest.setText("--");
            mTvLowPrice.setText("--");
            mTvDailyGain.setText("--");
            mTvAvgPrice.setText("--");
            mTvSettlePrice.setText("--");

            mTvPrevSettle.setText("--");
            mTvPrevClose.setText("--");
            mTvUpperLimit.setText("--");
            mTvOuterVolume.setText("--");
            mTvLowerLimit.setText("--");
            mTvInnerVolume.setText("--");
            mTvLatestPrice.setText("--");
            mTvChangeAmount.setText("--");
        }
    }

    @Override
    public void onThemeChanged() {
        // The theme pass runs first and refreshTextViews second, so the per-field colours from the
        // record are the last ones applied. The cast requires lLayout_bg to be a ViewGroup in the
        // layout.
        PbViewTools.traversalViewTheme((ViewGroup) mContentView.findViewById(R.id.lLayout_bg));
        refreshTextViews();
    }

    /**
     * Either argument may be null; a null optionRecord switches every view to "--" without reading
     * stockRecord.
     */
    public void updateData(PbStockRecord optionRecord, PbStockRecord stockRecord) {
        mOptionRecord = optionRecord;
        mStockRecord = stockRecord;
        refreshTextViews();
    }
}
