/*
 * Shows quote figures for one contract: latest price, open, change and change rate, high and low,
 * volumes, average price, previous settlement, open interest and its change, limits, and outer and
 * inner volume. A constructor flag picks one of two layouts before the sixteen labels are bound,
 * so both layouts must contain the same IDs. updateData stores a main and a secondary record and
 * redraws through refreshUi, and onThemeChanged re-themes and redraws from those same records. In
 * the non-detail layout, a record accepted by PbDataTools.isStockSHGoldTD also reveals an extra
 * row.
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
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbGoldPanKouView extends LinearLayout implements PbOnThemeChangedListener {

    public Context mContext;
    private DisplayMetrics screenMetrics;
    /**
     * Main quote record; null makes refreshUi show "--". stockRecord is only passed to the lookups
     * as an extra argument.
     */
    private PbStockRecord optionRecord;
    private PbStockRecord stockRecord;
    private View rootView;
    private TextView latestPriceText;
    private TextView openText;
    private TextView changeText;
    private TextView highText;
    private TextView zdfText;
    private TextView lowText;
    private TextView totalVolumeText;
    private TextView avgPriceText;
    private TextView lastVolumeText;
    private TextView prevSettleText;
    private TextView holdText;
    private TextView positionDiffText;
    private TextView limitUpText;
    private TextView limitDownText;
    private TextView outerText;
    private TextView innerText;
    /**
     * Overwritten by the constructor before use. It picks the layout and decides whether refreshUi
     * may reveal the linear_gold row.
     */
    private boolean detailMode = true;

    /**
     * detailMode is assigned before inflateView because inflateView reads it to choose the layout.
     */
    public PbGoldPanKouView(Context context, boolean mode) {
        super(context);
        mContext = context;
        detailMode = mode;
        initScreenSize();
        inflateView(context);
    }

    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void bindViews() {
        //盘口数据
        latestPriceText = (TextView) rootView.findViewById(R.id.tv_zxjia_content);
        openText = (TextView) rootView.findViewById(R.id.tv_kaipan_content);
        changeText = (TextView) rootView.findViewById(R.id.tv_zhangdie_content);
        highText = (TextView) rootView.findViewById(R.id.tv_zuigao_content);
        zdfText = (TextView) rootView.findViewById(R.id.tv_fudu_content);
        lowText = (TextView) rootView.findViewById(R.id.tv_zuidi_content);
        totalVolumeText = (TextView) rootView.findViewById(R.id.tv_zongshou_content);
        avgPriceText = (TextView) rootView.findViewById(R.id.tv_junjia_content);
        lastVolumeText = (TextView) rootView.findViewById(R.id.tv_xianshou_content);
        prevSettleText = (TextView) rootView.findViewById(R.id.tv_zuojie_content);
        holdText = (TextView) rootView.findViewById(R.id.tv_chicang_content);
        positionDiffText = (TextView) rootView.findViewById(R.id.tv_cangcha_content);
        limitUpText = (TextView) rootView.findViewById(R.id.tv_zhangti_content);
        limitDownText = (TextView) rootView.findViewById(R.id.tv_dieting_content);
        outerText = (TextView) rootView.findViewById(R.id.tv_waipan_content);
        innerText = (TextView) rootView.findViewById(R.id.tv_neipan_content);
    }

    private void inflateView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both layouts are bound by the same bindViews, so an ID absent from either one leaves a
        // null field that refreshUi would dereference.
        if (detailMode) {
            rootView = layoutInflater.inflate(R.layout.pb_jy_gis_xh_pankou_view, null);
        } else {
            rootView = layoutInflater.inflate(R.layout.pb_jy_gjs_yq_pankou_view, null);
        }

        bindViews();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);
        addView(rootView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Called by updateData and onThemeChanged. Unlike PbGgPanKouView, every value here uses the
     * three-argument lookup and every colour uses getColorByFieldID.
     */
    private void refreshUi() {
        if (optionRecord != null) {
            latestPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW, stockRecord));
            latestPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW));

            openText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OPEN, stockRecord));
            openText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OPEN));

            changeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN, stockRecord));
            // Change and change rate both take the colour of field 5, the latest price.
            changeText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW));

            highText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_HIGH, stockRecord));
            highText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_HIGH));

            zdfText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZDF, stockRecord));
            zdfText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_NOW));

            lowText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_LOW, stockRecord));
            lowText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_LOW));

            avgPriceText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_AVERAGE, stockRecord));
            avgPriceText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_AVERAGE));

            // Total volume, last volume and open interest get no colour, so they keep the layout
            // or theme colour.
            totalVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_VOLUME, stockRecord));

            lastVolumeText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CURVOL, stockRecord));

            prevSettleText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZRJSJ, stockRecord));
            prevSettleText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_ZRJSJ));

            holdText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CCL, stockRecord));
            positionDiffText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CC, stockRecord));
            positionDiffText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_CC));

            limitUpText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE, stockRecord));
            limitUpText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE));

            limitDownText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE, stockRecord));
            limitDownText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));

            outerText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_OUTVOLUME, stockRecord));
            // Outer volume borrows the limit-up field's colour, and inner volume the limit-down
            // field's colour.
            outerText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_UPPRICE));

            innerText.setText(PbViewTools.getStringByFieldID(optionRecord, PbHQDefine.FIELD_HQ_INVOLUME, stockRecord));
            innerText.setTextColor(PbViewTools.getColorByFieldID(optionRecord, PbHQDefine.FIELD_HQ_DOWNPRICE));

            // The extra row is only ever shown from here, never hidden. Once revealed, it stays
            // visible for later records and for a null record until a caller invokes
            // linearPankou(false).
            if (!detailMode) {
                if (PbDataTools.isStockSHGoldTD(optionRecord.MarketID, optionRecord.GroupFlag)) {
                    linearPankou(true);
                }
            }

        } else {
            //清除数据
            latestPriceText.setText("--");
            // Only text is reset; colours and the linear_gold row keep their last state.
            openText.setText("--");
            changeText.setText("--");
            highText.setText("--");
            zdfText.setText("--");
            lowText.setText("--");
            avgPriceText.setText("--");
            totalVolumeText.setText("--");
            lastVolumeText.setText("--");
            prevSettleText.setText("--");
            holdText.setText("--");
            positionDiffText.setText("--");
            limitUpText.setText("--");
            limitDownText.setText("--");
            outerText.setText("--");
            innerText.setText("--");
        }
    }

    /**
     * Looks up linear_gold in rootView on every call. It is public so callers can show or hide the
     * row independently of refreshUi.
     */
    public void linearPankou(boolean linear) {
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linear_gold);
        if (linear) {
            linearLayout.setVisibility(VISIBLE);
        } else {
            linearLayout.setVisibility(GONE);
        }
    }

    /**
     * 主题变化
     */
    @Override
    public void onThemeChanged() {

        // The traversal re-themes the lLayout_bg group first; refreshUi then re-applies the
        // per-field data colours on top.
        ViewGroup rootViewGroup = (ViewGroup) rootView.findViewById(R.id.lLayout_bg);
        PbViewTools.traversalViewTheme(rootViewGroup);

        refreshUi();
    }

    /**
     * Stores both references as given and redraws immediately; only a null optionRecord switches
     * to placeholders.
     */
    public void updateData(PbStockRecord optionRecord, PbStockRecord stockRecord) {
        this.optionRecord = optionRecord;
        this.stockRecord = stockRecord;
        refreshUi();
    }
}
