/*
 * A detail-page header for a single stock record, always using the simplemode layout. initViews
 * looks up the views, wires the pankou click and applies theme colors. setViewWithData binds each
 * text to a field id of the record, fetches fresh base-info and extended base-info records for the
 * stock's market and contract, uses the base info for three of the fields, and refreshes any
 * visible PbStockPanKouDialog. onThemeChanged recolors and then redraws from the cached record.
 */
package com.galrero.fenrira.stockdetail.stock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.stockdetail.common.views.PbBaseTitle;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.hqunit.data.PbStockBaseInfoExRecord;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;

public class PbStockTitleView extends PbBaseTitle {
    public TextView nowPriceText;            //现价
    public TextView zdText;                  //涨跌
    public TextView zdfText;                 //涨跌幅
    public TextView openPriceText;           //今开
    public TextView volumeText;              //成交量
    public TextView prevCloseText;           //昨收
    public TextView turnoverText;            //成交额
    public TextView highPriceText;           //最高价
    public TextView lowPriceText;            //最低价
    public TextView turnoverRateText;        //换手率
    public TextView peRatioText;             //市盈率
    public TextView pbRatioText;             //市净率
    public TextView weiBiText;               //委比

    /**
     * Created lazily on the first pankou click and reused after that.
     */
    public PbStockPanKouDialog pankouDialog;   //盘口

    public PbStockRecord stockRecord;
    /**
     * Replaced with newly fetched objects on every accepted setViewWithData call, and null before
     * the first one, so a dialog opened earlier receives null base info.
     */
    public PbStockBaseInfoRecord baseInfoRecord;
    public PbStockBaseInfoExRecord baseInfoExRecord;

    public PbStockTitleView(@NonNull Context context) {
        super(context);
    }

    public PbStockTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PbStockTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutViewResId(Context context) {
        return R.layout.pb_hq_detail_gegu_middle_tvs_simplemode;
    }

    @Override
    public void initViews(Context context) {
        nowPriceText = (TextView) findViewById(R.id.tv_detail_qhxh_now_price);
        zdText = (TextView) findViewById(R.id.tv_detail_qhxh_zd);
        zdfText = (TextView) findViewById(R.id.tv_detail_qhxh_zdf);
        openPriceText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_jinkai);
        volumeText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_chengjiaoliang);
        prevCloseText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_zuoshou);
        turnoverText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_cje);
        highPriceText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qhxh_zuigao_zhi);
        turnoverRateText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_huanshoulv);
        peRatioText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_shiyinglv);
        lowPriceText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_qhxh_zuidi_zhi);
        weiBiText = (PbAutoScaleTextView) findViewById(R.id.pb_hq_detail_gegu_weiBi);
        pbRatioText = (PbAutoScaleTextView) findViewById(R.id.tv_detail_shijinglv);

        // The layout must contain this id, since the lookup result is used without a check.
        findViewById(R.id.pb_stock_title_pankou).setOnClickListener(v -> showPankouDialog(v));

        applyColors();
    }

    @Override
    public void onThemeChanged() {
        applyColors();
        // The second argument is null because this view never reads contractRecord.
        setViewWithData(stockRecord, null);
    }

    public final void applyColors() {
        // Only these six views get a fixed theme color; price, change, high, low and weiBi are
        // colored per value in setViewWithData.
        setTextViewsColor("c_1_6",
                volumeText,
                prevCloseText,
                turnoverText,
                turnoverRateText,
                peRatioText,
                pbRatioText);
        View title = findViewById(R.id.pb_gegu_title_root_view);
        if (title != null) {
            title.setBackgroundColor(getColor("c_24_6"));
        }
    }

    @Override
    public void setViewWithData(final PbStockRecord stockRecord, final PbStockRecord contractRecord) {
        // A null record leaves the texts, the cached records and the dialog unchanged, unlike the
        // option header, which still refreshes its dialog.
        if (stockRecord == null) {
            return;
        }
        this.stockRecord = stockRecord;

        // The same numeric field id goes to the text binder and to the color binder, so a view's
        // text and color always come from the same field.
        bindViewWithStepRecord(stockRecord, nowPriceText, 5);
        bindViewColor(stockRecord, nowPriceText, 5);

        bindViewWithStepRecord(stockRecord, zdText, 32);
        bindViewColor(stockRecord, zdText, 32);

        bindViewWithStepRecord(stockRecord, zdfText, 24);
        bindViewColor(stockRecord, zdfText, 24);

        bindViewWithStepRecord(stockRecord, openPriceText, 2);
        bindViewColor(stockRecord, openPriceText, 2);

        bindViewWithStepRecord(stockRecord, volumeText, 6);
        bindViewWithStepRecord(stockRecord, prevCloseText, 1);
        bindViewWithStepRecord(stockRecord, turnoverText, 7);
        bindViewWithStepRecord(stockRecord, highPriceText, 3);
        bindViewColor(stockRecord, highPriceText, 3);

        // The base info must be fetched before the bindings that take baseInfoRecord; it is
        // reloaded on every update rather than cached across records.
        baseInfoRecord = new PbStockBaseInfoRecord();
        PbHQDataManager.getInstance().getStockBaseInfo(baseInfoRecord, stockRecord.MarketID, stockRecord.ContractID);
        baseInfoExRecord = new PbStockBaseInfoExRecord();
        PbHQDataManager.getInstance().getStockExBaseInfo(baseInfoExRecord, stockRecord.MarketID, stockRecord.ContractID);

        bindViewWithStepRecord(stockRecord, baseInfoRecord, turnoverRateText, 15);
        bindViewWithStepRecord(stockRecord, baseInfoRecord, peRatioText, 16);
        bindViewWithStepRecord(stockRecord, lowPriceText, 4);
        bindViewColor(stockRecord, lowPriceText, 4);

        bindViewWithStepRecord(stockRecord, weiBiText, 40);
        bindViewColor(stockRecord, weiBiText, 40);

        bindViewWithStepRecord(stockRecord, baseInfoRecord, pbRatioText, 26);
        // Passes the base info fetched just above, so a visible dialog always matches the header.
        if (pankouDialog != null && pankouDialog.isShowing()) {
            pankouDialog.refreshDatas(this.stockRecord, baseInfoRecord, baseInfoExRecord);
        }
    }

    /**
     * A click while the dialog is visible does nothing. The refresh comes after show() because
     * refreshDatas ignores a hidden dialog.
     */
    private void showPankouDialog(View v) {
        if (null == pankouDialog) {
            pankouDialog = new PbStockPanKouDialog(getContext());
        }
        if (!pankouDialog.isShowing()) {
            pankouDialog.show();
            pankouDialog.refreshDatas(stockRecord, baseInfoRecord, baseInfoExRecord);
        }
    }
}
