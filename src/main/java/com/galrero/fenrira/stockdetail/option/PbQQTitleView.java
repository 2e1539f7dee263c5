/*
 * A detail-page header that shows quote fields for one record plus a row for a second record,
 * contractRecord, which also drives the biaodi row. getLayoutViewResId picks the layout from
 * mMiddleViewStyle. initViews looks up every view, wires a click that opens a PbQQPankouDialog and
 * a click that opens contractRecord's detail page, and then applies colors. setViewWithData caches
 * both records and fills the texts. onThemeChanged recolors and redraws from that cache, and any
 * visible dialog is refreshed after each update.
 */
package com.galrero.fenrira.stockdetail.option;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.stockdetail.common.views.PbBaseTitle;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.data.tools.PbHQDefine;

public class PbQQTitleView extends PbBaseTitle {
    public PbAutoScaleTextView totalVolumeText;        //总手
    public PbAutoScaleTextView openInterestText;       //持仓量
    public PbAutoScaleTextView currentVolumeText;      //现手
    public PbAutoScaleTextView positionDiffText;       //仓差
    public TextView nowPriceText;                      //现价
    public TextView zdText;                            //涨跌
    public TextView zdfText;                           //涨跌幅
    public PbAutoScaleTextView deltaText;              //DELTA
    public PbAutoScaleTextView yinboText;              //隐波率
    public PbAutoScaleTextView gammaText;              //gamma
    public PbAutoScaleTextView libolvText;             //理波率
    public PbAutoScaleTextView biaodiNameText;         //标的 名称
    public PbAutoScaleTextView biaodiNowText;          //标的 现价
    public PbAutoScaleTextView biaodiZdfText;          //标的 涨跌幅
    public PbAutoScaleTextView biaodiZdText;           //标的 涨跌
    public PbAutoScaleTextView highText;               //最高
    public PbAutoScaleTextView lowText;                //最低
    public View biaodiBar;                             //标的条目

    /**
     * Created on the first click of the fl view and reused after that, so it stays null until the
     * user opens it.
     */
    public PbQQPankouDialog pankouDialog;              //盘口

    /**
     * Both records are cached together, and only when setViewWithData receives two non-null
     * records; the theme redraw, the dialog and the biaodi click all read these copies.
     */
    public PbStockRecord stockRecord;
    public PbStockRecord contractRecord; //标的
    public PbQQTitleView(@NonNull Context context) {
        super(context);
    }

    public PbQQTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PbQQTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public int getLayoutViewResId(Context context) {
        // "0" selects the full layout, while "1", any other value and null all select the
        // simplemode layout; calling equals on the literal means a null style cannot throw.
        if ("0".equals(mMiddleViewStyle)) {
            return R.layout.pb_hq_detail_qq_middle_tvs;
        } else if ("1".equals(mMiddleViewStyle)) {
            return R.layout.pb_hq_detail_qq_middle_tvs_simplemode;
        } else {
            return R.layout.pb_hq_detail_qq_middle_tvs_simplemode;
        }

    }

    @Override
    public void initViews(final Context context) {
        biaodiBar = findViewById(R.id.llayout_detail_qq_biaodi_tiaomu);
        nowPriceText = (TextView) findViewById(R.id.tv_qq_detail_now_price);
        zdText = (TextView) findViewById(R.id.tv_qq_detail_zd);
        zdfText = (TextView) findViewById(R.id.tv_qq_detail_zdf);
        positionDiffText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_cangcha);
        totalVolumeText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_zongshou_zhi);
        currentVolumeText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_xianshou_zhi);
        biaodiNameText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_biaodi_name_zhi);
        biaodiNowText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_biaodi_now);
        biaodiZdfText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_biaodi_zdf);
        biaodiZdText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_biaodi_zd);
        openInterestText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qq_ccl);
        highText = (PbAutoScaleTextView) findViewById(R.id.tv_zuigao);
        lowText = (PbAutoScaleTextView) findViewById(R.id.tv_zuidi);
        deltaText = (PbAutoScaleTextView) findViewById(R.id.tv_delta);
        yinboText = (PbAutoScaleTextView) findViewById(R.id.tv_yinbolv);
        gammaText = (PbAutoScaleTextView) findViewById(R.id.tv_gamma);
        libolvText = (PbAutoScaleTextView) findViewById(R.id.tv_libolv);

        // The chosen layout must contain both fl and ll_biaodi, because the lookup results are
        // used without a null check.
        View fl = findViewById(R.id.fl);
        fl.setOnClickListener(v -> showPankouDialog(context, v));
        View biaodiLayout = findViewById(R.id.ll_biaodi);
        biaodiLayout.setOnClickListener(this::openBiaodiDetail);

        // Runs after every lookup because applyColors reads the fields assigned above.
        applyColors();
    }

    @Override
    public void onThemeChanged() {
        applyColors();

        // Redraws from the cached records to pick up theme colors. Before any data has arrived
        // both are null, so only the dialog refresh step can run.
        setViewWithData(stockRecord, contractRecord);
    }

    public final void applyColors() {
        // These nine views get one fixed theme color here; the price and change views are colored
        // per value in setViewWithData.
        setTextViewsColor("c_1_6",
                totalVolumeText,
                openInterestText,
                currentVolumeText,
                positionDiffText,
                deltaText,
                yinboText,
                gammaText,
                libolvText,
                biaodiNameText);

        View title = findViewById(R.id.pb_qq_title_root_view);
        // Null-checked, so a layout without this id keeps its background.
        if (title != null) {
            title.setBackgroundColor(getColor("c_24_6"));
        }
    }

    @Override
    public void setViewWithData(final PbStockRecord stockRecord, final PbStockRecord contractRecord) {
        // If either record is null, the cached records and all texts keep their previous values.
        if (stockRecord != null && contractRecord != null) {
            this.stockRecord = stockRecord;
            this.contractRecord = contractRecord;

            nowPriceText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_NOW));
            nowPriceText.setTextColor(getColorByFieldId(stockRecord, 5));


            highText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_HIGH));
            highText.setTextColor(getColorByFieldId(stockRecord, 3));

            lowText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_LOW));
            lowText.setTextColor(getColorByFieldId(stockRecord, 4));

            deltaText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_Delta));
            gammaText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_Gamma));
            yinboText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_YHBDL));
            libolvText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_LSBDL));

            zdText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
            zdText.setTextColor(getColorByFieldId(stockRecord, 32));

            zdfText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));
            zdfText.setTextColor(getColorByFieldId(stockRecord, 24));

            positionDiffText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_CC));
            totalVolumeText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_VOLUME));
            currentVolumeText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_CURVOL));

            // The underlying label is the name followed by the code in brackets, for example name
            // "ABC" and ContractID "123" give "ABC(123)".
            String biaodiCodeStr;
            biaodiCodeStr = contractRecord.ContractID;
            biaodiNameText.setText(PbViewTools.getStringByFieldID(contractRecord, PbHQDefine.FIELD_HQ_NAME_ANSI).concat("(").concat(biaodiCodeStr).concat(")"));

            biaodiNowText.setText(PbViewTools.getStringByFieldID(contractRecord, PbHQDefine.FIELD_HQ_NOW));
            biaodiNowText.setTextColor(getColorByFieldId(contractRecord, 5));
            // These values are formatted from contractRecord alone through PbViewTools, whereas
            // the main record's fields above go through the two-record helper.
            String zd = PbViewTools.getStringByFieldID(contractRecord, PbHQDefine.FIELD_HQ_ZD_SIGN);
            String zdf = PbViewTools.getStringByFieldID(contractRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
            biaodiZdfText.setText(zdf);
            biaodiZdfText.setTextColor(getColorByFieldId(contractRecord, 24));
            biaodiZdText.setText(zd);
            biaodiZdText.setTextColor(getColorByFieldId(contractRecord, 32));
            openInterestText.setText(getStringByFieldID(stockRecord, contractRecord, PbHQDefine.FIELD_HQ_CCL));


        }
        // This runs whether or not the records were accepted, and it forwards the method's
        // arguments rather than the cached fields.
        if (pankouDialog != null && pankouDialog.isShowing()) {
            pankouDialog.refreshDatas(stockRecord, contractRecord);
        }

    }

    /**
     * A click while the dialog is visible does nothing. Otherwise the dialog is shown and then
     * filled with the cached records, which are null until setViewWithData has accepted a pair.
     */
    private void showPankouDialog(Context context, View v) {
        if (null == pankouDialog) {
            pankouDialog = new PbQQPankouDialog(context);
        }
        if (!pankouDialog.isShowing()) {
            pankouDialog.show();
            pankouDialog.refreshDatas(stockRecord, contractRecord);
        }
    }

    /**
     * Does nothing until a record pair has been cached; otherwise it opens the detail page for
     * contractRecord using its market, contract id and group flag.
     */
    private void openBiaodiDetail(View v) {
        if (contractRecord != null) {
            openDetailPage(contractRecord.MarketID, contractRecord.ContractID, contractRecord.GroupFlag);
        }
    }
}
