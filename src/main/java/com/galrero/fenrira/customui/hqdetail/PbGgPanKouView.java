/*
 * Shows a grid of quote figures for one stock. The grid covers bid and ask, latest price, change,
 * open, previous close, limits, high and low, volumes, order ratio and difference, valuation and
 * share-capital figures, plus four extended figures. The constructor inflates one layout and
 * caches each value TextView. Then updateData stores up to four records and redraws through
 * refreshUi, and onThemeChanged re-themes the layout and redraws from the same stored records.
 * Each label's text comes from PbViewTools, keyed by a PbHQDefine field ID. Without a main record
 * the labels show "--".
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockBaseInfoExRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbGgPanKouView extends LinearLayout {

    /**
     * The inflated layout. Every findViewById in this class searches it, so it must exist before
     * bindViews or onThemeChanged runs.
     */
    private View rootView;
    public Context mContext;
    private DisplayMetrics screenMetrics;
    private TextView buyPriceText;
    private TextView buyVolumeText;
    private TextView sellPriceText;
    private TextView sellVolumeText;
    private TextView latestPriceText;
    /**
     * The only label typed as PbAutoScaleTextView, so the cast in bindViews needs the layout's
     * view with that ID to be that class or a subclass.
     */
    private PbAutoScaleTextView changeText;
    private TextView openText;
    private TextView prevCloseText;
    private TextView limitUpText;
    private TextView limitDownText;
    private TextView highText;
    private TextView lowText;
    private TextView avgPriceText;
    private TextView turnoverText;
    private TextView outerVolText;
    private TextView innerVolText;
    private TextView commissionRatioText;
    private TextView commissionDiffText;
    private TextView turnoverRateText;
    private TextView volumeRatioText;
    private TextView sjlText;
    private TextView peText;
    private TextView netAssetText;
    private TextView totalSharesText;
    private TextView totalValueText;
    private TextView floatShareText;
    private TextView floatValueText;
    /**
     * The main quote record: all quote fields are read from it, and a null value switches
     * refreshUi to placeholder text. stockRecord is only passed along as an extra argument to the
     * quote lookups and is never checked here.
     */
    private PbStockRecord optionRecord;
    private PbStockRecord stockRecord;
    //专门用于适配listview嵌入scrollview的模式
    private boolean listViewForScrollView = false;
    /**
     * Source for turnover rate, price-to-book, PE, net assets, share capital and market value. It
     * is passed through as given and is not null-checked in this class.
     */
    private PbStockBaseInfoRecord baseInfoRecord;
    private TextView swylText;
    private TextView zczText;
    private TextView bjqcyText;
    /**
     * Source for the four extended labels, read through getStringExByFieldID.
     */
    private PbStockBaseInfoExRecord baseInfoExRecord;
    private TextView xykzjgText;
    /**
     * Row holding xykzjgText; refreshUi shows it only for SZ-market records.
     */
    private LinearLayout xykzjgLayout;

    /**
     * The fields are assigned before inflateView, and initScreenSize runs before inflation, so
     * both steps see the context and flag already set.
     */
    public PbGgPanKouView(Context context, boolean isListViewForScrollView) {
        super(context);
        mContext = context;
        listViewForScrollView = isListViewForScrollView;
        initScreenSize();
        inflateView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Needs rootView already inflated. A missing ID gives null here and fails later in refreshUi,
     * and a view of another class throws ClassCastException at the cast.
     */
    private void bindViews() {
        //盘口数据
        buyPriceText = (TextView) rootView.findViewById(R.id.tv_buyjia_content);
        buyVolumeText = (TextView) rootView.findViewById(R.id.tv_buyliang_content);
        sellPriceText = (TextView) rootView.findViewById(R.id.tv_selljia_content);
        sellVolumeText = (TextView) rootView.findViewById(R.id.tv_sellliang_content);
        latestPriceText = (TextView) rootView.findViewById(R.id.tv_zxjia_content);
        changeText = (PbAutoScaleTextView) rootView.findViewById(R.id.tv_zhandie_content);
        openText = (TextView) rootView.findViewById(R.id.tv_jinkai_content);
        prevCloseText = (TextView) rootView.findViewById(R.id.tv_zuoshou_content);
        limitUpText = (TextView) rootView.findViewById(R.id.tv_zhangtin_content);
        limitDownText = (TextView) rootView.findViewById(R.id.tv_dietin_content);
        highText = (TextView) rootView.findViewById(R.id.tv_zuigao_content);
        lowText = (TextView) rootView.findViewById(R.id.tv_zuidi_content);
        avgPriceText = (TextView) rootView.findViewById(R.id.tv_chengjiaojunjia_content);
        turnoverText = (TextView) rootView.findViewById(R.id.tv_chengjiaoe_content);
        outerVolText = (TextView) rootView.findViewById(R.id.tv_waipan_content);
        innerVolText = (TextView) rootView.findViewById(R.id.tv_neipan_content);
        commissionRatioText = (TextView) rootView.findViewById(R.id.tv_weibi_content);
        commissionDiffText = (TextView) rootView.findViewById(R.id.tv_weicha_content);
        turnoverRateText = (TextView) rootView.findViewById(R.id.tv_hsl_content);
        volumeRatioText = (TextView) rootView.findViewById(R.id.tv_liangbi_content);
        sjlText = (TextView) rootView.findViewById(R.id.tv_sjl_content);
        peText = (TextView) rootView.findViewById(R.id.tv_syl_content);
        netAssetText = (TextView) rootView.findViewById(R.id.tv_jzc_content);
        totalSharesText = (TextView) rootView.findViewById(R.id.tv_zgb_content);
        totalValueText = (TextView) rootView.findViewById(R.id.tv_zsz_content);
        floatShareText = (TextView) rootView.findViewById(R.id.tv_ltgb_content);
        floatValueText = (TextView) rootView.findViewById(R.id.tv_ltsz_content);
        swylText = (TextView) rootView.findViewById(R.id.tv_swyl_content);
        zczText = (TextView) rootView.findViewById(R.id.tv_zcz_content);
        bjqcyText = (TextView) rootView.findViewById(R.id.tv_bjqcy_content);
        xykzjgText = (TextView) rootView.findViewById(R.id.tv_xykzjg_content);

        xykzjgLayout = (LinearLayout) rootView.findViewById(R.id.llayout_xykzjg);
    }

    /**
     * The layout is inflated with a null parent, so the layout_ attributes on its root are not
     * applied; that is why MATCH_PARENT params are set on it explicitly before addView.
     */
    private void inflateView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.pb_jy_gg_pankou_view, null);
        bindViews();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        // Focusable in touch mode as well, so the view can take focus without a keyboard or
        // trackball.
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(rootView);
        // Gives this view its own fill-parent params, so a parent that adds it without passing
        // params keeps it filling the available space.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Draws only from the stored fields; it is called by updateData and onThemeChanged. Colours
     * are fetched from PbViewTools on each pass rather than cached.
     */
    private void refreshUi() {
        if (optionRecord != null) {
            //盘口
            buyPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BUYPRICE, stockRecord));
            // Bid, ask, latest, change, high and low take colours from getColorByFieldID2; the
            // other coloured labels use getColorByFieldID.
            buyPriceText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_BUYPRICE));

            buyVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BVOLUME1, stockRecord, true));

            sellPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SELLPRICE, stockRecord));
            sellPriceText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_SELLPRICE));

            sellVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SVOLUME1, stockRecord, true));

            latestPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW, stockRecord));
            latestPriceText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_NOW));

            //涨跌/涨幅
            changeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN, stockRecord)
                    + "/" + PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN, stockRecord));
            // The combined label is coloured by the change field alone, not by the change-rate
            // field.
            changeText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));

            openText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OPEN, stockRecord));
            openText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW));
            prevCloseText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_YESTERDAY, stockRecord));
            prevCloseText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_YESTERDAY));
            limitUpText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE, stockRecord));
            limitUpText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE));
            limitDownText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, stockRecord));
            limitDownText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));
            highText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_HIGH, stockRecord));
            highText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_HIGH));
            lowText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_LOW, stockRecord));
            lowText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_LOW));
            avgPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_AVERAGE, stockRecord));
            avgPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_AVERAGE));
            turnoverText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_AMOUNT, stockRecord));
            outerVolText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OUTVOLUME,
                    stockRecord, true));
            // Outer volume borrows the colour of the limit-up field, and inner volume (below) that
            // of the limit-down field.
            outerVolText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE));
            innerVolText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_INVOLUME, stockRecord, true));
            innerVolText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));
            //委比/委差
            commissionRatioText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_INDEX_WB, stockRecord));
            commissionRatioText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_INDEX_WB));
            commissionDiffText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_INDEX_WC, stockRecord, true));
            commissionDiffText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_INDEX_WC));

            //换手率
            turnoverRateText.setText(PbViewTools.getStringByFieldID(optionRecord, baseInfoRecord, PbHQDefine.FIELD_HQ_HSL));
            //量比
            volumeRatioText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_LB, stockRecord));
            //市净率
            sjlText.setText(PbViewTools.getStringByFieldID(optionRecord, baseInfoRecord, PbHQDefine.FIELD_HQ_SJL));
            //市盈率
            peText.setText(PbViewTools.getStringByFieldID(optionRecord, baseInfoRecord, PbHQDefine.FIELD_HQ_SYL));
            //净资产
            netAssetText.setText(PbViewTools.getStringByFieldID(optionRecord, baseInfoRecord, PbHQDefine.FIELD_HQ_MGZZC));
            //总股本
            totalSharesText.setText(PbViewTools.getStringByFieldID(optionRecord, baseInfoRecord, PbHQDefine.FIELD_HQ_ZGB, true));
            //总市值
            totalValueText.setText(PbViewTools.getStringByFieldID(optionRecord, baseInfoRecord, PbHQDefine.FIELD_HQ_ZSZ, true));
            //流通股本
            floatShareText.setText(PbViewTools.getStringByFieldID(optionRecord, baseInfoRecord, PbHQDefine.FIELD_HQ_LTGB, true));
            //流通市值
            floatValueText.setText(PbViewTools.getStringByFieldID(optionRecord, baseInfoRecord, PbHQDefine.FIELD_HQ_LTSZ, true));


            //申万一级
            swylText.setText(PbViewTools.getStringExByFieldID(optionRecord, baseInfoExRecord, PbHQDefine.FIELD_HQ_NO_PROFIT));
            // These rows and the one above read baseInfoExRecord through getStringExByFieldID,
            // with optionRecord as the first argument.
            zczText.setText(PbViewTools.getStringExByFieldID(optionRecord,baseInfoExRecord, PbHQDefine.FIELD_HQ_ZCZ));
            bjqcyText.setText(PbViewTools.getStringExByFieldID(optionRecord,baseInfoExRecord, PbHQDefine.FIELD_HQ_VR_DIFF));
            xykzjgText.setText(PbViewTools.getStringExByFieldID(optionRecord,baseInfoExRecord, PbHQDefine.FIELD_HQ_VIE));

            // xykzjgText is filled for every market, but its row is shown only when the record's
            // MarketID equals HQ_MARKET_SZ_INT and is removed from layout (GONE) otherwise.
            if (optionRecord.MarketID == PbHQDefine.HQ_MARKET_SZ_INT){
                xykzjgLayout.setVisibility(VISIBLE);
            }else {
                xykzjgLayout.setVisibility(GONE);
            }

        } else {
            // This branch only rewrites text. Colours and the visibility of xykzjgLayout keep the
            // values set by the last non-null record.
            buyPriceText.setText("--");
            buyVolumeText.setText("--");
            sellPriceText.setText("--");
            sellVolumeText.setText("--");
            latestPriceText.setText("--");
            changeText.setText("--");
            openText.setText("--");
            prevCloseText.setText("--");
            limitUpText.setText("--");
            limitDownText.setText("--");
            avgPriceText.setText("--");
            turnoverText.setText("--");
            openText.setText("--");
            openText.setText("--");
            openText.setText("--");
            outerVolText.setText("--");
            innerVolText.setText("--");
            commissionRatioText.setText("--");
            commissionDiffText.setText("--");
            turnoverRateText.setText("--");
            volumeRatioText.setText("--");
            sjlText.setText("--");
            peText.setText("--");
            netAssetText.setText("--");
            totalSharesText.setText("--");
            totalValueText.setText("--");
            floatShareText.setText("--");
            floatValueText.setText("--");
            highText.setText("--");
            lowText.setText("--");
            swylText.setText("--");
            zczText.setText("--");
            bjqcyText.setText("--");
            xykzjgText.setText("--");
        }
    }

    /**
     * 主题变化
     */
    public void onThemeChanged() {

        // Theme colours are applied by walking the lLayout_bg group. refreshUi then runs so the
        // per-field data colours are set last, on top of whatever the traversal set.
        ViewGroup rootViewGroup = (ViewGroup) rootView.findViewById(R.id.lLayout_bg);
        PbViewTools.traversalViewTheme(rootViewGroup);

        refreshUi();
    }


    /**
     * Replaces all four references together and redraws at once. Any of them may be null, but only
     * a null optionRecord triggers the placeholder text.
     */
    public void updateData(PbStockRecord optionRecord, PbStockRecord stockRecord, PbStockBaseInfoRecord baseInfoRecord,PbStockBaseInfoExRecord baseInfoExRecord) {
        this.optionRecord = optionRecord;
        this.stockRecord = stockRecord;
        this.baseInfoRecord = baseInfoRecord;
        this.baseInfoExRecord = baseInfoExRecord;
        refreshUi();
    }
}
