/*
 * Shows a quote panel of prices, volumes, open interest and limit prices for one instrument
 * record, in one of two inflated layouts picked by the style flag. Construction runs in a fixed
 * order: read the screen size, inflate the layout, bind the value views, apply theme colours, then
 * add the inflated tree as this view's only child. updateData stores a record and a comparison
 * record and calls refreshTextViews. refreshTextViews formats each value through PbViewTools by
 * numeric field id and shows "--" in every value view when the record is null. In the non-gold
 * layout it can also reveal the linear_gold block.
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
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbGoldPanKouView extends LinearLayout {

    /**
     * Context given to the constructor, kept so loadScreenSize can read the screen size from it.
     */
    public Context      mContext;
    public View         rootView;
    /**
     * Set once in the constructor, before the layout is inflated.
     */
    public DisplayMetrics screenSize;
    /**
     * Chooses which layout initLayout inflates. When false, refreshTextViews may reveal
     * linear_gold. It is read during construction, so changing it later does not re-inflate the
     * panel.
     */
    public boolean isGoldStyle = true;
    /**
     * Record shown by refreshTextViews. Null makes every value view show "--".
     */
    public PbStockRecord stockRecord;
    /**
     * Passed as the last argument to every getStringByFieldID call. It is never used when picking
     * a colour.
     */
    public PbStockRecord compareRecord;

    /**
     * Value views filled by bindViews from the inflated layout. They are null until then, and
     * applyThemeColors and refreshTextViews dereference them.
     */
    public TextView latestPriceView;
    public TextView openPriceView;
    public TextView highPriceView;
    public TextView lowPriceView;
    public TextView changeView;
    public TextView amplitudeView;
    public TextView totalVolumeView;
    public TextView currentVolumeView;
    public TextView averagePriceView;
    public TextView openInterestView;
    public TextView interestChangeView;
    public TextView settlementView;

    public TextView limitUpView;
    public TextView limitDownView;
    public TextView outsideVolumeView;
    public TextView insideVolumeView;


    /**
     * Runs the setup steps in a fixed order, so the panel is fully built and themed when the
     * constructor returns. Call updateData afterwards to show data.
     */
    public PbGoldPanKouView(Context context, boolean isGoldStyle) {
        super(context);

        this.mContext = context;
        this.isGoldStyle = isGoldStyle;

        // Runs before initLayout, so screenSize is already set while the layout is built.
        loadScreenSize();

        initLayout(context);


    }

    public final void loadScreenSize() {
        screenSize = PbViewTools.getScreenSize(mContext);
    }

    /**
     * Needs rootView to be inflated first. findViewById returns null for an id missing from the
     * inflated layout, so both layouts must hold every id listed here.
     */
    public final void bindViews() {
        latestPriceView = (TextView) rootView.findViewById(R.id.tv_zxjia_content);
        openPriceView = (TextView) rootView.findViewById(R.id.tv_kaipan_content);
        highPriceView = (TextView) rootView.findViewById(R.id.tv_zuigao_content);
        lowPriceView = (TextView) rootView.findViewById(R.id.tv_zuidi_content);
        changeView = (TextView) rootView.findViewById(R.id.tv_zhangdie_content);
        amplitudeView = (TextView) rootView.findViewById(R.id.tv_fudu_content);
        totalVolumeView = (TextView) rootView.findViewById(R.id.tv_zongshou_content);
        currentVolumeView = (TextView) rootView.findViewById(R.id.tv_xianshou_content);
        averagePriceView = (TextView) rootView.findViewById(R.id.tv_junjia_content);
        openInterestView = (TextView) rootView.findViewById(R.id.tv_chicang_content);
        interestChangeView = (TextView) rootView.findViewById(R.id.tv_cangcha_content);
        settlementView = (TextView) rootView.findViewById(R.id.tv_zuojie_content);
        limitUpView = (TextView) rootView.findViewById(R.id.tv_zhangti_content);
        limitDownView = (TextView) rootView.findViewById(R.id.tv_dieting_content);
        outsideVolumeView = (TextView) rootView.findViewById(R.id.tv_waipan_content);
        insideVolumeView = (TextView) rootView.findViewById(R.id.tv_neipan_content);

    }


    /**
     * Inflates the layout, binds and themes the value views, then attaches the tree. bindViews
     * must run before applyThemeColors because applyThemeColors dereferences the bound fields.
     */
    public final void initLayout(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isGoldStyle == true) {
            // Inflating with a null parent drops the layout_ attributes of the XML root, which is
            // why layout params are set by hand below.
            rootView = inflater.inflate(R.layout.pb_jy_gis_xh_pankou_view, null);
        } else {
            rootView = inflater.inflate(R.layout.pb_jy_gjs_yq_pankou_view, null);
        }

        bindViews();
        // Makes the inflated tree fill this LinearLayout, replacing the params lost by inflating
        // without a parent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // Themed before addView, so the panel is never attached with layout-default colours.
        applyThemeColors();
        this.addView(rootView);

        // Sets this view's own params to MATCH_PARENT both ways. A parent that adds the view with
        // its own params overrides these.
        LayoutParams linlayparams_layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(linlayparams_layout);

    }

    /**
     * Colours the background with "c_4_1" and the label texts, looked up by id, with "c_1_7".
     * Every value view gets "c_1_6" as its starting colour. refreshTextViews later recolours most
     * value views from the record.
     */
    public final void applyThemeColors()
    {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.lLayout_bg,"c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zuixing,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zhangdie,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_junjia,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_kaipan,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zuigao,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zuidi,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_waipan,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_neipan,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zuojie,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zhangti,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_dieting,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_fudu,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_zongshou,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_xianshou,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_chicang,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_cangcha,"c_1_7");

        // Total volume, current volume and open interest are never recoloured in refreshTextViews,
        // so they keep this "c_1_6" colour.
        openInterestView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        interestChangeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        latestPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        openPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        changeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        highPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        amplitudeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        lowPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        totalVolumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        averagePriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        currentVolumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        settlementView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        limitUpView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        limitDownView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        outsideVolumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        insideVolumeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }


    /**
     * Fills every value view from stockRecord. Each text comes from PbViewTools.getStringByFieldID
     * with a numeric field id and compareRecord. Most colours come from getColorByFieldID on the
     * record.
     */
    public final void refreshTextViews() {

        if (this.stockRecord != null) {
            this.latestPriceView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 5, this.compareRecord));
            this.latestPriceView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 5));
            this.openPriceView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 2, this.compareRecord));
            this.openPriceView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 2));
            // Change and amplitude take field 5's colour, the same colour as the latest price.
            this.changeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 32, this.compareRecord));
            this.changeView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 5));
            this.highPriceView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 3, this.compareRecord));
            this.highPriceView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 3));
            this.amplitudeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 23, this.compareRecord));
            this.amplitudeView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 5));
            this.lowPriceView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 4, this.compareRecord));
            this.lowPriceView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 4));
            this.averagePriceView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 18, this.compareRecord));
            this.averagePriceView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 18));
            // Total and current volume get text only, so their colour stays the theme value.
            this.totalVolumeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 6, this.compareRecord));
            this.currentVolumeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 8, this.compareRecord));

            this.settlementView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 163, this.compareRecord));
            this.settlementView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 163));
            this.openInterestView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 305, this.compareRecord));
            this.interestChangeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 306, this.compareRecord));
            this.interestChangeView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 306));
            this.limitUpView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 70, this.compareRecord));
            this.limitUpView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 70));
            this.limitDownView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 71, this.compareRecord));
            this.limitDownView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 71));
            this.outsideVolumeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 75, this.compareRecord));
            this.outsideVolumeView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 70));
            this.insideVolumeView.setText(PbViewTools.getStringByFieldID(this.stockRecord, 62, this.compareRecord));
            this.insideVolumeView.setTextColor(PbViewTools.getColorByFieldID(this.stockRecord, 71));

			// Only the non-gold layout has this extra step. The gold layout never calls
			// linearPankou from here.
			if(isGoldStyle == false)
        	{
				// This path can only show linear_gold. Nothing in refreshTextViews hides it again.
				if(PbDataTools.isStockSHGoldTD(this.stockRecord.MarketID, this.stockRecord.GroupFlag) == true)
					linearPankou(true);
			}
        }
        else
        {
            // With no record, only the texts are reset to "--". Text colours set by an earlier
            // refresh stay as they were.
            this.latestPriceView.setText("--");
            this.openPriceView.setText("--");
            this.changeView.setText("--");
            this.highPriceView.setText("--");
            this.amplitudeView.setText("--");
            this.lowPriceView.setText("--");
            this.averagePriceView.setText("--");
            this.totalVolumeView.setText("--");
            this.currentVolumeView.setText("--");

            this.settlementView.setText("--");
            this.openInterestView.setText("--");
            this.interestChangeView.setText("--");
            this.limitUpView.setText("--");
            this.limitDownView.setText("--");
            this.outsideVolumeView.setText("--");
            this.insideVolumeView.setText("--");
        }
    }

    /**
     * 设置 linear_gold 区域是否显示
     *
     * @param show 是否显示
     */
    public void linearPankou(boolean show) {
        // Looked up on each call. findViewById returns null when the inflated layout has no
        // linear_gold, so the layout in use must contain it.
        LinearLayout linear_gold = (LinearLayout) rootView.findViewById(R.id.linear_gold);
        if (show) {
            linear_gold.setVisibility(View.VISIBLE);
        }else {
            linear_gold.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces both records and redraws at once. Because it touches views, call it on the main
     * thread.
     */
    public void updateData(PbStockRecord stockRecord, PbStockRecord compareRecord) {
        this.stockRecord = stockRecord;
        this.compareRecord = compareRecord;

        refreshTextViews();
    }

}
