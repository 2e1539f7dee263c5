/*
 * Shows a quote panel for one instrument as a fixed layout of label and value text cells, filled
 * from a PbStockRecord. The constructor stores the context and reads the screen metrics. It then
 * inflates the layout, looks up the cells, applies theme colors and attaches the layout to this
 * view. Callers push data through updateData, which keeps the two records and rewrites every value
 * cell. Each cell gets text, and often a color, from PbViewTools keyed by a numeric field ID, or a
 * "--" placeholder when the main record is null. As with any Android view, these calls belong on
 * the UI thread.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * A LinearLayout that wraps one inflated layout rather than building its children in code. Every
 * cell it touches is found by resource ID in that layout, so renaming or removing an ID in the XML
 * breaks findViews or initViewColors at runtime, not at compile time.
 */
public class PbQqPanKouView extends LinearLayout {
    public boolean compact = false;

    // 屏幕宽高
    public DisplayMetrics screenMetrics;

    /**
     * Root of the inflated layout. findViews and initViewColors search only inside it, so it must
     * be inflated before either of them runs.
     */
    public View contentView;

    /**
     * Record whose fields fill the value cells; when it is null, updateOptionView shows
     * placeholders instead of reading it.
     */
    public PbStockRecord stockRecord;
    /**
     * Second record, handed unchanged to every PbViewTools.getStringByFieldID call. It is not read
     * anywhere else here, and it is not passed to the color lookups.
     */
    public PbStockRecord relatedRecord;

    /**
     * Context kept from the constructor. initScreenSize reads it, so it has to be assigned before
     * that call.
     */
    public Context mContext;
    /**
     * Label views for the quote rows, found by the plain tv_* IDs. Their text comes from the
     * layout; this class only sets their color.
     */
    public TextView buyPriceText;
    public TextView buyVolumeText;
    public TextView sellPriceText;
    public TextView sellVolumeText;
    public TextView openPriceText;
    public TextView volumeText;
    public TextView highText;
    public TextView openInterestText;
    public TextView lowText;
    public TextView changeText;
    public TextView avgPriceText;
    public TextView settlementText;
    public TextView prevSettlementText;
    public TextView prevCloseText;
    public TextView limitUpText;
    public TextView outerVolumeText;
    public TextView limitDownText;
    public TextView innerVolumeText;
    public TextView latestPriceText;
    public TextView zhandieText;


    /**
     * Value views paired with the labels above through the matching *_content IDs.
     * updateOptionView rewrites their text on every refresh.
     */
    public TextView buyPriceValueText;
    public TextView buyVolumeValueText;
    public TextView sellPriceValueText;
    public TextView sellVolumeValueText;
    public TextView openPriceValueText;
    public TextView volumeValueText;
    public TextView highValueText;
    public TextView openInterestValueText;
    public TextView lowValueText;
    public TextView changeValueText;
    public TextView avgPriceValueText;
    public TextView settlementValueText;
    public TextView prevSettlementValueText;
    public TextView prevCloseValueText;
    public TextView limitUpValueText;
    public TextView outerVolumeValueText;
    public TextView limitDownValueText;
    public TextView innerVolumeValueText;
    public TextView latestPriceValueText;
    /**
     * Declared as PbAutoScaleTextView, so the view behind tv_zhandie_content must be of that
     * class, or the cast in findViews throws ClassCastException.
     */
    public PbAutoScaleTextView zhandieValueText;


    /**
     * Value cells for the option rows, even though their names have no "Value" in them. Their
     * labels are the separate field_pk_* views, which are only colored and never held in fields.
     */
    public TextView impliedVolatilityText;
    public TextView pkLljText;
    public TextView pkGglText;
    public TextView pkZsgglText;
    public TextView pkYjlText;
    public TextView pkSjjzText;
    public TextView pkNzjjText;
    public TextView deltaText;
    public TextView gammaText;
    public TextView thetaText;
    public TextView rhoText;
    public TextView vegaText;

    /**
     * Order matters here. mContext must be set before initScreenSize reads it, and initView runs
     * last so the layout and every cached cell exist before updateData can be called.
     */
    public PbQqPanKouView(Context context, boolean compact) {
        super(context);
        mContext = context;
        this.compact = compact;
        initScreenSize();
        initView(context);
    }

    /**
     * Fills screenMetrics from PbViewTools using mContext. The constructor calls it once, so a
     * later change in screen size is only picked up if this is called again.
     */
    public final void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Resolves each label and value cell from contentView and caches it in a field. It must run
     * after inflation and before initViewColors or updateOptionView, because both dereference
     * these fields. If an ID is absent from the layout, findViewById returns null, and the first
     * use of that field throws NullPointerException.
     */
    public final void findViews() {
        // Labels use the bare IDs, and each value cell uses the same ID with _content appended.
        // The latest price pair (tv_zuixing / tv_zxjia_content) and the zhandie pair (tv_zandie /
        // tv_zhandie_content) do not follow that pattern.
        buyPriceText = (TextView) contentView.findViewById(R.id.tv_buyjia);
        buyVolumeText = (TextView) contentView.findViewById(R.id.tv_buyliang);
        sellPriceText = (TextView) contentView.findViewById(R.id.tv_selljia);
        sellVolumeText = (TextView) contentView.findViewById(R.id.tv_sellliang);
        openPriceText = (TextView) contentView.findViewById(R.id.tv_kaipan);
        volumeText = (TextView) contentView.findViewById(R.id.tv_chengjiaoliang);
        highText = (TextView) contentView.findViewById(R.id.tv_zuigao);
        openInterestText = (TextView) contentView.findViewById(R.id.tv_chicangliang);
        lowText = (TextView) contentView.findViewById(R.id.tv_zuidi);
        changeText = (TextView) contentView.findViewById(R.id.tv_rizeng);
        avgPriceText = (TextView) contentView.findViewById(R.id.tv_junjia);
        settlementText = (TextView) contentView.findViewById(R.id.tv_jiesuan);
        prevSettlementText = (TextView) contentView.findViewById(R.id.tv_zuojie);
        prevCloseText = (TextView) contentView.findViewById(R.id.tv_zuoshou);
        limitUpText = (TextView) contentView.findViewById(R.id.tv_zhangting);
        outerVolumeText = (TextView) contentView.findViewById(R.id.tv_waipan);
        limitDownText = (TextView) contentView.findViewById(R.id.tv_dieting);
        innerVolumeText = (TextView) contentView.findViewById(R.id.tv_neipan);

        buyPriceValueText = (TextView) contentView.findViewById(R.id.tv_buyjia_content);
        buyVolumeValueText = (TextView) contentView.findViewById(R.id.tv_buyliang_content);
        sellPriceValueText = (TextView) contentView.findViewById(R.id.tv_selljia_content);
        sellVolumeValueText = (TextView) contentView.findViewById(R.id.tv_sellliang_content);
        openPriceValueText = (TextView) contentView.findViewById(R.id.tv_kaipan_content);
        volumeValueText = (TextView) contentView.findViewById(R.id.tv_chengjiaoliang_content);
        highValueText = (TextView) contentView.findViewById(R.id.tv_zuigao_content);
        openInterestValueText = (TextView) contentView.findViewById(R.id.tv_chicangliang_content);
        lowValueText = (TextView) contentView.findViewById(R.id.tv_zuidi_content);
        changeValueText = (TextView) contentView.findViewById(R.id.tv_rizeng_content);
        avgPriceValueText = (TextView) contentView.findViewById(R.id.tv_junjia_content);
        settlementValueText = (TextView) contentView.findViewById(R.id.tv_jiesuan_content);
        prevSettlementValueText = (TextView) contentView.findViewById(R.id.tv_zuojie_content);
        prevCloseValueText = (TextView) contentView.findViewById(R.id.tv_zuoshou_content);
        limitUpValueText = (TextView) contentView.findViewById(R.id.tv_zhangting_content);
        outerVolumeValueText = (TextView) contentView.findViewById(R.id.tv_waipan_content);
        limitDownValueText = (TextView) contentView.findViewById(R.id.tv_dieting_content);
        innerVolumeValueText = (TextView) contentView.findViewById(R.id.tv_neipan_content);
        latestPriceText = (TextView) contentView.findViewById(R.id.tv_zuixing);
        latestPriceValueText = (TextView) contentView.findViewById(R.id.tv_zxjia_content);
        zhandieText = (TextView) contentView.findViewById(R.id.tv_zandie);
        zhandieValueText = (PbAutoScaleTextView) contentView.findViewById(R.id.tv_zhandie_content);

        // These lookups use *_content IDs, so the fields hold the option value cells; the matching
        // labels are colored by ID in initViewColors without being cached.
        impliedVolatilityText = (TextView) contentView.findViewById(R.id.tv_pk_yhbdl_content);
        pkLljText = (TextView) contentView.findViewById(R.id.tv_pk_llj_content);
        pkGglText = (TextView) contentView.findViewById(R.id.tv_pk_hq_ggl_content);
        pkZsgglText = (TextView) contentView.findViewById(R.id.tv_pk_hq_zsggl_content);
        pkYjlText = (TextView) contentView.findViewById(R.id.tv_pk_hq_yjl_content);
        pkSjjzText = (TextView) contentView.findViewById(R.id.tv_pk_hq_sjjz_content);
        pkNzjjText = (TextView) contentView.findViewById(R.id.tv_pk_nzjj_content);
        deltaText = (TextView) contentView.findViewById(R.id.tv_pk_hq_delta_content);
        gammaText = (TextView) contentView.findViewById(R.id.tv_pk_hq_gamma_content);
        thetaText = (TextView) contentView.findViewById(R.id.tv_pk_hq_theta_content);
        rhoText = (TextView) contentView.findViewById(R.id.tv_pk_hq_rho_content);
        vegaText = (TextView) contentView.findViewById(R.id.tv_pk_hq_vega_content);
    }

    /**
     * Inflates the layout, caches its cells, colors them, then attaches the layout to this view.
     * findViews must come before initViewColors, because the second pass of initViewColors goes
     * through the cached fields.
     */
    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent ignores the layout_* attributes on the XML root, which is
        // why MATCH_PARENT params are set on contentView explicitly just below.
        contentView = inflater.inflate(R.layout.pb_jy_qq_pankou_view, null);
        findViews();
        LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(contentViewParams);

        // Lets the panel itself take focus, also in touch mode.
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Colors are applied before addView, while contentView is still detached. Both passes only
        // need contentView and the cached fields, not attachment to a window.
        initViewColors();
        addView(contentView);
        // Sets this panel's own params to fill its parent. A caller that adds the view with
        // explicit params overrides them.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Works in two passes. First, the background and the labels are colored through the theme
     * manager, by resource ID and named theme color. Second, value cells get the theme's general
     * text color directly through the cached fields. That second color is only a starting point:
     * updateOptionView overwrites the color of each value cell that has a getColorByFieldID call.
     * Cells without one, such as the buy and sell volume cells and all the option cells, keep this
     * general color.
     */
    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(contentView, R.id.lLayout_bg, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_selljia, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_sellliang, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_buyjia, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_buyliang, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zuixing, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zandie, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_junjia, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_chicangliang, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_kaipan, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_rizeng, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zuigao, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_chengjiaoliang, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zuidi, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_waipan, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_jiesuan, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_neipan, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zuojie, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zhangting, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_zuoshou, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.tv_dieting, "c_1_7");
        // The option labels are reached through their field_pk_* IDs, which have no fields in this
        // class. Their value cells are the tv_pk_* fields colored in the second pass below.
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_yhbdl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_llj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_ggl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_zsggl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_yjl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_sjjz, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_nzjj, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_delta, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_gamma, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_theta, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_rho, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(contentView, R.id.field_pk_hq_vega, "c_1_7");

        // Value cells start in the general text color, so they have a defined color even before
        // the first update with a record.
        buyPriceValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        buyVolumeValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        sellPriceValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        sellVolumeValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        openPriceValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        volumeValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        highValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        openInterestValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        lowValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        changeValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        avgPriceValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        settlementValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        prevSettlementValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        prevCloseValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        limitUpValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        outerVolumeValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        limitDownValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        innerVolumeValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        latestPriceValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        zhandieValueText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());

        // The option value cells get the same general color. updateOptionView sets only their
        // text, so this color stays unless initViewColors runs again.
        impliedVolatilityText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        pkLljText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        pkGglText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        pkZsgglText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        pkYjlText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        pkSjjzText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        pkNzjjText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        deltaText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        gammaText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        thetaText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        rhoText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        vegaText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
    }

    /**
     * Replaces both records, then refreshes every cell at once. There is no partial update, so
     * each call makes one full pass over all cells. A null stockRecord switches the panel to
     * placeholders, whatever relatedRecord is.
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord relatedRecord) {
        this.stockRecord = stockRecord;
        this.relatedRecord = relatedRecord;
        updateOptionView();
    }


    /**
     * Reads only the stored record fields, so it can also be called alone to redraw after a held
     * record's contents change. With a record, each cell gets the string PbViewTools builds for
     * one numeric field ID of stockRecord, with relatedRecord passed along. Many cells also get
     * the color PbViewTools returns for that same ID.
     */
    public void updateOptionView() {
        if (this.stockRecord != null) {
            // Text and color both come from field 72, so any rule that picks this cell's color
            // lives in PbViewTools, not here.
            this.buyPriceValueText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 72, this.relatedRecord));
            this.buyPriceValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 72));

            // This cell sets only text, so its color stays the general color from initViewColors.
            this.buyVolumeValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 60, this.relatedRecord));

            this.sellPriceValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 73, this.relatedRecord));
            this.sellPriceValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 73));

            this.sellVolumeValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 61, this.relatedRecord));

            // Open, high and low each take text and color from a single ID (2, 3 and 4). Volume,
            // ID 6, sits between them and sets text only.
            this.openPriceValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 2, this.relatedRecord));
            this.openPriceValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 2));

            this.volumeValueText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 6, this.relatedRecord));

            this.highValueText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 3, this.relatedRecord));
            this.highValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 3));

            // Field 305 feeds this cell with text only. The next cell but one uses 306 for both
            // its text and its color.
            this.openInterestValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 305, this.relatedRecord));

            this.lowValueText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 4, this.relatedRecord));
            this.lowValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 4));

            this.changeValueText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 306, this.relatedRecord));
            this.changeValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 306));

            this.avgPriceValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 18, this.relatedRecord));
            this.avgPriceValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 18));

            this.settlementValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 31, this.relatedRecord));
            this.settlementValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 31));

            this.prevSettlementValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 163, this.relatedRecord));
            this.prevSettlementValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 163));

            this.prevCloseValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 1, this.relatedRecord));
            this.prevCloseValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 1));

            // The limit-up cell takes text and color from field 70; the limit-down cell below does
            // the same with 71.
            this.limitUpValueText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 70, this.relatedRecord));
            this.limitUpValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 70));

            this.outerVolumeValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 75, this.relatedRecord));
            this.outerVolumeValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 70));

            this.limitDownValueText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 71, this.relatedRecord));
            this.limitDownValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 71));

            this.innerVolumeValueText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 62, this.relatedRecord));
            this.innerVolumeValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 71));

            this.latestPriceValueText
                    .setText(PbViewTools.getStringByFieldID(this.stockRecord, 5, this.relatedRecord));
            this.latestPriceValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 5));

            // Joins two fields with a slash. For example, if field 32 formats as 0.12 and field 24
            // as 5.00, the cell shows 0.12/5.00.
            this.zhandieValueText.setText(
                    PbViewTools.getStringByFieldID(this.stockRecord, 32, this.relatedRecord) + "/" +
                            PbViewTools.getStringByFieldID(this.stockRecord, 24, this.relatedRecord));
            // The color comes from field 5, the same ID and record used for the latest price cell
            // above, so both cells get the same color.
            this.zhandieValueText.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 5));

            // The option value cells take fields 300 to 304 and 314 to 320 as text only. The IDs
            // do not run in the order of the rows (the first two rows take 320 and 319), so each
            // new row needs its ID matched by hand.
            this.impliedVolatilityText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 320, this.relatedRecord));
            this.pkLljText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 319, this.relatedRecord));
            this.pkGglText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 300, this.relatedRecord));
            this.pkZsgglText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 301, this.relatedRecord));
            this.pkYjlText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 304, this.relatedRecord));
            this.pkSjjzText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 303, this.relatedRecord));
            this.pkNzjjText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 302, this.relatedRecord));
            this.deltaText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 314, this.relatedRecord));
            this.gammaText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 315, this.relatedRecord));
            this.thetaText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 316, this.relatedRecord));
            this.rhoText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 317, this.relatedRecord));
            this.vegaText.setText(PbViewTools.getStringByFieldID(this.stockRecord, 318, this.relatedRecord));

        } else {
            // Without a record, every value cell shows "--". Only the text changes, so each cell
            // keeps the color from the last update with a record or, if there was none, from
            // initViewColors. relatedRecord is not used on this path.
            this.buyPriceValueText.setText("--");
            this.buyVolumeValueText.setText("--");
            this.sellPriceValueText.setText("--");
            this.sellVolumeValueText.setText("--");
            this.openPriceValueText.setText("--");
            this.volumeValueText.setText("--");
            this.highValueText.setText("--");
            this.openInterestValueText.setText("--");
            this.lowValueText.setText("--");
            this.changeValueText.setText("--");
            this.avgPriceValueText.setText("--");
            this.settlementValueText.setText("--");
            this.prevSettlementValueText.setText("--");
            this.prevCloseValueText.setText("--");
            this.limitUpValueText.setText("--");
            this.outerVolumeValueText.setText("--");
            this.limitDownValueText.setText("--");
            this.innerVolumeValueText.setText("--");
            this.latestPriceValueText.setText("--");
            // The combined cell shows a single "--" here, not "--/--" as the two-field format
            // would suggest.
            this.zhandieValueText.setText("--");

            this.impliedVolatilityText.setText("--");
            this.pkLljText.setText("--");
            this.pkGglText.setText("--");
            this.pkZsgglText.setText("--");
            this.pkYjlText.setText("--");
            this.pkSjjzText.setText("--");
            this.pkNzjjText.setText("--");
            this.deltaText.setText("--");
            this.gammaText.setText("--");
            this.thetaText.setText("--");
            this.rhoText.setText("--");
            this.vegaText.setText("--");
        }
    }
}
