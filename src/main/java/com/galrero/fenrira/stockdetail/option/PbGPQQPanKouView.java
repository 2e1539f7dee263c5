/*
 * Builds an option quote panel. The constructor inflates the pb_jy_gpqq_pankou_view layout, looks
 * up every label and value TextView in it, applies theme colors, and adds the inflated tree as
 * this LinearLayout's only child. Callers then push data through updateData, which stores an
 * option record and a stock record and calls updateOptionView. That method fills each value view
 * with a string that PbViewTools formats from a PbHQDefine field ID, and colors some of them.
 * initViewColors can be run again after a theme change, and a null option record puts "--" in
 * every value view.
 */
package com.galrero.fenrira.stockdetail.option;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

/**
 * The panel does not inflate into itself; it wraps a separately inflated layout tree held in
 * contentView.
 */
public class PbGPQQPanKouView extends LinearLayout
{
    /**
     * The context given to the constructor; the screen-size lookup and the layout inflation both
     * read it.
     */
    public Context mContext;

    private boolean scrollViewMode = false;

    /**
     * Root of the inflated layout. Every findViewById in bindViews and every resource-id lookup in
     * initViewColors searches inside it, so it must be inflated before either runs.
     */
    private View contentView;
    private DisplayMetrics screenSize;

    /**
     * Label views. initViewColors colors them with theme color "c_1_7", and this class never
     * changes their text.
     */
    private TextView buyPrice;  // 买价
    private TextView buyVolume;  // 买量
    private TextView sellPrice;  // 卖价
    private TextView sellVolume;  // 卖量
    private TextView openPrice;  // 开盘价
    private TextView dealVolume;  // 成交量
    private TextView highPrice;  // 最高价
    private TextView openInterest;  // 持仓量
    private TextView lowPrice;  // 最低价
    private TextView change;  // 日增
    private TextView avgPrice;  // 均价
    private TextView settlePrice;  // 结算价
    private TextView prevSettle;  // 昨结
    private TextView prevClose;  // 昨收
    private TextView limitUp;  // 涨停价
    private TextView outerVolume;  // 外盘
    private TextView limitDown;  // 跌停价
    private TextView innerVolume;  // 内盘

    /**
     * Value views that pair with the labels above. updateOptionView rewrites their text on every
     * update, and initViewColors first gives them the theme's general text color.
     */
    private TextView buyPriceText;  // 买价-content
    private TextView buyVolumeText;  // 买量-content
    private TextView sellPriceText;  // 卖价-content
    private TextView sellVolumeText;  // 卖量-content
    private TextView openPriceText;  // 开盘价-content
    private TextView dealVolumeText;  // 成交量-content
    private TextView highPriceText;  // 最高价-content
    private TextView openInterestText;  // 持仓量-content
    private TextView lowPriceText;  // 最低价-content
    private TextView changeText;  // 日增-content
    private TextView avgPriceText;  // 均价-content
    private TextView settlePriceText;  // 结算价-content
    private TextView prevSettleText;  // 昨结-content
    private TextView prevCloseText;  // 昨收-content
    private TextView limitUpText;  // 涨停价-content
    private TextView outerVolumeText;  // 外盘-content
    private TextView limitDownText;  // 跌停价-content
    private TextView innerVolumeText;  // 内盘-content

    /**
     * latestPriceLabel and upDownLabel are labels colored like the others; latestPriceText and
     * changeRangeText are their value views.
     */
    private TextView latestPriceLabel;  // 最新-key
    private TextView latestPriceText;  // 最新价-content
    /**
     * Receives two formatted fields joined by "/", not a single field.
     */
    private PbAutoScaleTextView changeRangeText;  // 涨跌-content
    private TextView upDownLabel;  // 涨跌-key

    /**
     * Option-specific value views. Each takes the text of one PbHQDefine field and keeps the
     * general text color, except that the premium view also gets "%" appended.
     */
    private TextView pkImpliedVolText;
    private TextView pkTheoryPriceText;
    private TextView pkLeverageText;
    private TextView pkRealLeverageText;
    private TextView pkPremiumRateText;

    private TextView intrinsicValueText ;
    private TextView timeValueText;

    //希腊字母
    private TextView deltaText;//delta
    private TextView gammaText;//gamma
    private TextView thetaText;//theta
    private TextView rhoText;//rho
    private TextView vegaText;//vega
    /**
     * Filled from FIELD_HQ_LSBDL, like the other values in this group, which take no per-field
     * color.
     */
    private TextView historicalBasisText;  // 历史波动率

    /**
     * The only value view whose color comes from a number computed by PbViewTools.getXSDDouble
     * rather than from a field-ID color lookup.
     */
    private TextView strikeDiffText;

    /**
     * contractCodeText and contractMultiplierText read the record's ContractID and Multiplier
     * directly; currentContractText goes through the field formatter like the other values.
     */
    private TextView contractCodeText;
    private TextView contractMultiplierText;
    private TextView currentContractText;

    /**
     * Fuse price views, formatted with the overload that takes no stock record.
     */
    private TextView fuseBasePriceText;
    private TextView fuseMaxPriceText;
    private TextView fuseMinPriceText;
    /**
     * The last option record passed to updateData. A null value selects the placeholder branch of
     * updateOptionView.
     */
    private PbStockRecord optionRecord;
    /**
     * Passed as the third argument to most formatting calls in updateOptionView, alongside the
     * option record.
     */
    private PbStockRecord stockRecord;

    /**
     * Order matters here: mContext must be assigned before initScreenSize and initView, because
     * both read it.
     */
    public PbGPQQPanKouView(Context context, boolean bListViewForScrollView)
    {
        super(context);
        mContext = context;
        scrollViewMode = bListViewForScrollView;
        initScreenSize();
        initView(mContext);
    }

    private void initScreenSize()
    {
        screenSize = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Needs contentView to be already inflated. findViewById returns null for an id missing from
     * the layout, and that null would make the first setText or setTextColor on the field throw a
     * NullPointerException.
     */
    private void bindViews() {
        buyPrice = contentView.findViewById(R.id.tv_buyjia);
        buyVolume = contentView.findViewById(R.id.tv_buyliang);
        sellPrice = contentView.findViewById(R.id.tv_selljia);
        sellVolume = contentView.findViewById(R.id.tv_sellliang);
        openPrice = contentView.findViewById(R.id.tv_kaipan);
        dealVolume = contentView.findViewById(R.id.tv_chengjiaoliang);
        highPrice = contentView.findViewById(R.id.tv_zuigao);
        openInterest = contentView.findViewById(R.id.tv_chicangliang);
        lowPrice = contentView.findViewById(R.id.tv_zuidi);
        change = contentView.findViewById(R.id.tv_rizeng);
        avgPrice = contentView.findViewById(R.id.tv_junjia);
        settlePrice = contentView.findViewById(R.id.tv_jiesuan);
        prevSettle = contentView.findViewById(R.id.tv_zuojie);
        prevClose = contentView.findViewById(R.id.tv_zuoshou);
        limitUp = contentView.findViewById(R.id.tv_zhangting);
        outerVolume = contentView.findViewById(R.id.tv_waipan);
        limitDown = contentView.findViewById(R.id.tv_dieting);
        innerVolume = contentView.findViewById(R.id.tv_neipan);
        buyPriceText = contentView.findViewById(R.id.tv_buyjia_content);
        buyVolumeText = contentView.findViewById(R.id.tv_buyliang_content);
        sellPriceText = contentView.findViewById(R.id.tv_selljia_content);
        sellVolumeText = contentView.findViewById(R.id.tv_sellliang_content);
        openPriceText = contentView.findViewById(R.id.tv_kaipan_content);
        dealVolumeText = contentView.findViewById(R.id.tv_chengjiaoliang_content);
        highPriceText = contentView.findViewById(R.id.tv_zuigao_content);
        openInterestText = contentView.findViewById(R.id.tv_chicangliang_content);
        lowPriceText = contentView.findViewById(R.id.tv_zuidi_content);
        changeText = contentView.findViewById(R.id.tv_rizeng_content);
        avgPriceText = contentView.findViewById(R.id.tv_junjia_content);
        settlePriceText = contentView.findViewById(R.id.tv_jiesuan_content);
        prevSettleText = contentView.findViewById(R.id.tv_zuojie_content);
        prevCloseText = contentView.findViewById(R.id.tv_zuoshou_content);
        limitUpText = contentView.findViewById(R.id.tv_zhangting_content);
        outerVolumeText = contentView.findViewById(R.id.tv_waipan_content);
        limitDownText = contentView.findViewById(R.id.tv_dieting_content);
        innerVolumeText = contentView.findViewById(R.id.tv_neipan_content);
        latestPriceLabel = contentView.findViewById(R.id.tv_zuixing);
        latestPriceText = contentView.findViewById(R.id.tv_zxjia_content);
        upDownLabel = contentView.findViewById(R.id.tv_zandie);
        changeRangeText = contentView.findViewById(R.id.tv_zhandie_content);
        pkImpliedVolText = contentView.findViewById(R.id.tv_pk_yhbdl_content);
        pkTheoryPriceText = contentView.findViewById(R.id.tv_pk_llj_content);
        pkLeverageText = contentView.findViewById(R.id.tv_pk_hq_ggl_content);
        pkRealLeverageText = contentView.findViewById(R.id.tv_pk_hq_zsggl_content);
        pkPremiumRateText = contentView.findViewById(R.id.tv_pk_hq_yjl_content);

        intrinsicValueText = contentView.findViewById(R.id.tv_pk_hq_sjjz_content);
        timeValueText = contentView.findViewById(R.id.tv_pk_nzjj_content);

        deltaText = contentView.findViewById(R.id.tv_pk_hq_delta_content);
        gammaText = contentView.findViewById(R.id.tv_pk_hq_gamma_content);
        thetaText = contentView.findViewById(R.id.tv_pk_hq_theta_content);
        rhoText = contentView.findViewById(R.id.tv_pk_hq_rho_content);
        vegaText = contentView.findViewById(R.id.tv_pk_hq_vega_content);
        historicalBasisText = contentView.findViewById(R.id.field_pk_hq_lsbdl_content);

        strikeDiffText = contentView.findViewById(R.id.field_pk_hq_xzd_content);

        contractCodeText = contentView.findViewById(R.id.field_pk_hq_hydm_content);
        contractMultiplierText = contentView.findViewById(R.id.field_pk_hq_hydw_content);
        currentContractText = contentView.findViewById(R.id.field_pk_hq_dqr_content);

        fuseBasePriceText = contentView.findViewById(R.id.field_pk_hq_fuse_base_price_content);
        fuseMaxPriceText = contentView.findViewById(R.id.field_pk_hq_fuse_max_price_content);
        fuseMinPriceText = contentView.findViewById(R.id.field_pk_hq_fuse_min_price_content);
    }

    private void initView(Context context)
    {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. Inflating with a null
        // root drops the layout params of the XML root, which is why match-parent params are set
        // on contentView explicitly just after.
        contentView = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.pb_jy_gpqq_pankou_view, null);

        // Views must be bound before initViewColors, because setTextViewsColor works on these
        // fields.
        bindViews();

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // Colors are applied before the tree is attached, so the first frame already uses the
        // theme.
        initViewColors();

        this.addView(contentView);

        // Asks to fill the parent; a container that adds this view with its own params replaces
        // these.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
    }

    /**
     * Varargs helper that applies one color to each view in turn; a null entry would throw on
     * setTextColor.
     */
    private void setTextViewsColor(int color, TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTextColor(color);
        }
    }

    /*
     * 设置所有颜色随主题变化而变化的元素色彩
     */
    public void initViewColors()
    {
        // 设置背景颜色
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_bg,"c_4_1");
        // These labels are found by resource id inside contentView on every call, not through
        // bound fields. They have no matching field in this class.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_yhbdl,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_llj,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_ggl,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_zsggl,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_yjl,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_sjjz,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_nzjj,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_delta,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_gamma,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_theta,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_rho,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_vega,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_lsbdl,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_xzd,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_hydm,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_hydw,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_dqr,"c_1_7");

        // 字段名称颜色
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_fuse_base_price,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_fuse_max_price,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView,R.id.field_pk_hq_fuse_min_price,"c_1_7");
        // The "c_1_7" color is resolved once and then applied to every bound label view in a
        // single pass.
        int fieldNameColor = PbThemeManager.getInstance().getColorById("c_1_7");
        setTextViewsColor(fieldNameColor, new TextView[]{
                sellVolume, sellPrice, sellVolume, buyPrice, buyVolume, latestPriceLabel, upDownLabel, avgPrice, openInterest, openPrice,
                change, highPrice, dealVolume, lowPrice, outerVolume, settlePrice, innerVolume, prevSettle, limitUp,
                prevClose, limitDown
        });
        // Calling this resets every value view to the general text color, including views that
        // updateOptionView colors per field. After a theme change, those views therefore lose
        // their field colors until the next updateOptionView.
        setTextViewsColor(PbThemeManager.getInstance().getGeneralTextColor(), new TextView[]{
                buyPriceText, buyVolumeText, sellPriceText, sellVolumeText, openPriceText, dealVolumeText, highPriceText,
                openInterestText, lowPriceText, changeText, avgPriceText, settlePriceText, prevSettleText, prevCloseText,
                limitUpText, outerVolumeText, limitDownText, innerVolumeText, latestPriceText, changeRangeText,
                pkImpliedVolText,pkTheoryPriceText,pkLeverageText,pkRealLeverageText,pkPremiumRateText,
                intrinsicValueText,timeValueText,deltaText,gammaText,thetaText,rhoText,vegaText,contractCodeText,contractMultiplierText,
                currentContractText,historicalBasisText,strikeDiffText,fuseBasePriceText,fuseMaxPriceText,fuseMinPriceText
        });
    }

    /**
     * Stores both records and redraws at once. Because this touches views, callers must be on the
     * UI thread.
     */
    public void updateData(PbStockRecord pankouRecord, PbStockRecord stockRecord) {
        this.optionRecord = pankouRecord;
        this.stockRecord = stockRecord;
        updateOptionView();
    }

    /**
     * Rewrites every value view from the stored records, so a caller can redraw with the same data
     * after recoloring without passing the records again.
     */
    public void updateOptionView() {
        if (optionRecord != null) {
            // Pattern for the price fields: the text comes from getStringByFieldID using both
            // records, and the color from getColorByFieldID2 on the option record alone.
            buyPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BUYPRICE, stockRecord));
            buyPriceText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            // Volume fields get text only, so they keep the color set by initViewColors.
            buyVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_BVOLUME1, stockRecord));
            sellPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SELLPRICE, stockRecord));
            sellPriceText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            sellVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_SVOLUME1, stockRecord));
            openPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OPEN, stockRecord));
            openPriceText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_OPEN));
            dealVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_VOLUME, stockRecord));
            highPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_HIGH, stockRecord));
            highPriceText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_HIGH));
            openInterestText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CCL, stockRecord));
            lowPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_LOW, stockRecord));
            lowPriceText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_LOW));
            changeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CC, stockRecord));
            // Change, settlement, previous-close and limit-price values use getColorByFieldID
            // instead of the "2" variant used for prices.
            changeText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CC));
            avgPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_AVERAGE, stockRecord));
            avgPriceText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_AVERAGE));
            settlePriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_JRJSJ, stockRecord));
            settlePriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_JRJSJ));
            prevSettleText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZRJSJ, stockRecord));
            prevSettleText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZRJSJ));
            prevCloseText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_YESTERDAY, stockRecord));
            prevCloseText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_YESTERDAY));
            limitUpText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE, stockRecord));
            limitUpText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE));
            outerVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OUTVOLUME, stockRecord));
            outerVolumeText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE));
            limitDownText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, stockRecord));
            limitDownText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));
            innerVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_INVOLUME, stockRecord));
            innerVolumeText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));
            latestPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW, stockRecord));
            latestPriceText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_NOW));
            // Two separately formatted fields are joined with "/"; for example, strings "A" and
            // "B" show as "A/B". The color follows the first field only.
            changeRangeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN, stockRecord) + "/" + PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN, stockRecord));
            changeRangeText.setTextColor(PbViewTools.getColorByFieldID2(optionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
            //期权
            pkImpliedVolText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_YHBDL,stockRecord));
            pkTheoryPriceText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_TheoryPrice,stockRecord));
            pkLeverageText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_GGL,stockRecord));
            pkRealLeverageText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_ZSGGL,stockRecord));
            // "%" is appended to whatever string the formatter returns, with no check of its
            // content.
            pkPremiumRateText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_YJL,stockRecord)+"%");

            intrinsicValueText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_SJJZ,stockRecord));
            timeValueText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_NZJZ,stockRecord));

            deltaText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_Delta,stockRecord));
            gammaText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_Gamma,stockRecord));
            thetaText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_Theta,stockRecord));
            rhoText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_Rho,stockRecord));
            vegaText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_Vega,stockRecord));
            historicalBasisText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_LSBDL,stockRecord));
            // The text comes from the FIELD_HQ_XZD formatter, but the color comes from a separate
            // numeric computation using both records. That double is narrowed to float for
            // PbViewTools.getColor.
            String diffContent=PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_XZD,stockRecord);
            strikeDiffText.setText(diffContent);
            double diffValue = PbViewTools.getXSDDouble(optionRecord, stockRecord);
            strikeDiffText.setTextColor(PbViewTools.getColor((float)diffValue));


            // These two bypass PbViewTools formatting. The multiplier is printed with
            // String.valueOf exactly as stored on the record.
            contractCodeText.setText(optionRecord.ContractID);
            contractMultiplierText.setText(String.valueOf(optionRecord.Multiplier));
            currentContractText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_EXPIRE_DATE,stockRecord));

            // The three fuse fields use the two-argument getStringByFieldID, so the stock record
            // plays no part in their text.
            fuseBasePriceText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_VREF));
            fuseMaxPriceText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_VREF_UP));
            fuseMinPriceText.setText(PbViewTools.getStringByFieldID(optionRecord,PbHQDefine.FIELD_HQ_VREF_LOW));
        } else {
            // Only text is reset here. Text colors from the last data update stay on the views
            // until initViewColors or another update runs.
            buyPriceText.setText("--");
            buyVolumeText.setText("--");
            sellPriceText.setText("--");
            sellVolumeText.setText("--");
            openPriceText.setText("--");
            dealVolumeText.setText("--");
            highPriceText.setText("--");
            openInterestText.setText("--");
            lowPriceText.setText("--");
            changeText.setText("--");
            avgPriceText.setText("--");
            settlePriceText.setText("--");
            prevSettleText.setText("--");
            prevCloseText.setText("--");
            limitUpText.setText("--");
            outerVolumeText.setText("--");
            limitDownText.setText("--");
            innerVolumeText.setText("--");
            latestPriceText.setText("--");
            changeRangeText.setText("--");
            pkImpliedVolText.setText("--");
            pkTheoryPriceText.setText("--");
            pkLeverageText.setText("--");
            pkRealLeverageText.setText("--");
            pkPremiumRateText.setText("--");
            intrinsicValueText.setText("--");
            timeValueText.setText("--");
            deltaText.setText("--");
            gammaText.setText("--");
            thetaText.setText("--");
            rhoText.setText("--");
            vegaText.setText("--");
            historicalBasisText.setText("--");
            strikeDiffText.setText("--");
            contractCodeText.setText("--");
            contractMultiplierText.setText("--");
            currentContractText.setText("--");
            fuseBasePriceText.setText("--");
            fuseMaxPriceText.setText("--");
            fuseMinPriceText.setText("--");
        }
    }
}
