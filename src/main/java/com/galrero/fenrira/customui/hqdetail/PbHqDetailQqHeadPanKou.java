/*
 * Portrait header panel for an option detail screen. It inflates its own layout and caches the
 * text views once during construction. Each setData call fills them from an option record and its
 * related stockRecord and colours each value through PbViewTools. The last non-null records are
 * kept in public fields, so later taps use whatever was bound most recently. Tapping the fl area
 * opens a PbQQPankouDialog fed both records, and tapping ll_biaodi opens the detail page for
 * stockRecord.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.stockdetail.option.PbQQPankouDialog;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbHqDetailQqHeadPanKou extends PbHqDetailHeadPanKou {

    private View layoutView;

    /**
     * Last non-null option record passed to setData; read by the dialog when it opens.
     */
    public PbStockRecord optionRecord;
    /**
     * Last non-null related record; it also supplies the market, contract and group flag for the
     * ll_biaodi tap.
     */
    public PbStockRecord stockRecord;
    /**
     * Created on the first fl tap and then reused, so one dialog instance serves the panel's whole
     * life.
     */
    private PbQQPankouDialog pankouDialog;

    private TextView nowPriceText;
    private TextView zdText;
    private PbAutoScaleTextView zdfValue;
    private PbAutoScaleTextView zongshouValue;
    private PbAutoScaleTextView xianshouValue;
    private PbAutoScaleTextView spareValue;
    private PbAutoScaleTextView cclValue;
    private TextView cclNameText;

    private TextView zuidiNameText;
    private TextView zongshouNameText;
    private TextView xianshouNameText;
    private TextView cangchaNameText;
    private TextView zuigaoNameText;

    private TextView deltaNameText;
    private TextView gammaNameText;
    private TextView libolvNameText;
    private TextView yinbolvNameText;

    private PbAutoScaleTextView zuigaoValue;
    private PbAutoScaleTextView deltaValue;
    private PbAutoScaleTextView yinbolvValue;
    private PbAutoScaleTextView zuidiValue;
    private PbAutoScaleTextView gammaValue;
    private PbAutoScaleTextView libolvText;
    private PbAutoScaleTextView cangchaValue;

    private TextView biaodiNameTitleText;
    private PbAutoScaleTextView biaodiNameValue;
    private PbAutoScaleTextView biaodiNowValue;
    private PbAutoScaleTextView biaodiZdText;
    private PbAutoScaleTextView biaodiZdfText;

    /**
     * Chains to the two-argument constructor, so code-built and XML-built panels both inflate the
     * same layout.
     */
    public PbHqDetailQqHeadPanKou(Context context) {
        this(context, null);
    }

    public PbHqDetailQqHeadPanKou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void initViews() {
        // inflateLayout assigns layoutView before calling this, so the guard only matters if
        // inflation yields nothing.
        if (layoutView != null) {
            nowPriceText = (TextView)layoutView.findViewById(R.id.tv_detail_now_price);
            zdText = (TextView)layoutView.findViewById(R.id.tv_detail_zd);
            cclNameText = (TextView) layoutView.findViewById(R.id.tv_detail_qq_ccl_name);
            zuidiNameText = (TextView) layoutView.findViewById(R.id.tv_detail_qq_zuidi_name);
            zongshouNameText = (TextView) layoutView.findViewById(R.id.tv_detail_qq_zongshou_name);
            xianshouNameText = (TextView) layoutView.findViewById(R.id.tv_detail_qq_xianshou_name);
            cangchaNameText = (TextView) layoutView.findViewById(R.id.tv_detail_qq_cangcha_name);
            zuigaoNameText = (TextView) layoutView.findViewById(R.id.tv_detail_qq_zuigao_name);
            deltaNameText = (TextView) layoutView.findViewById(R.id.tv_delta_name);
            gammaNameText = (TextView) layoutView.findViewById(R.id.tv_gamma_name);
            libolvNameText = (TextView) layoutView.findViewById(R.id.tv_libolv_name);
            yinbolvNameText = (TextView) layoutView.findViewById(R.id.tv_yinbolv_name);
            biaodiNameTitleText = (TextView) layoutView.findViewById(R.id.tv_detail_qq_biaodi_name_title);
            cclValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_detail_qq_ccl);
            zongshouValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_detail_qq_zongshou_zhi);
            xianshouValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_detail_qq_xianshou_zhi);
            biaodiNameValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_detail_qq_biaodi_name_zhi);
            biaodiNowValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_detail_qq_biaodi_now);
            biaodiZdText = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_detail_qq_biaodi_zd);
            biaodiZdfText = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_detail_qq_biaodi_zdf);
            cangchaValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_detail_qq_cangcha);
            zdfValue = (PbAutoScaleTextView) layoutView.findViewById(R.id.tv_qq_detail_zdf);
            zuigaoValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_zuigao);
            zuidiValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_zuidi);
            gammaValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_gamma);
            deltaValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_delta);
            yinbolvValue = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_yinbolv);
            libolvText = (PbAutoScaleTextView)layoutView.findViewById(R.id.tv_libolv);

            // These lookups go through the panel itself rather than layoutView; they still succeed
            // because layoutView was added as a child just before.
            findViewById(R.id.fl).setOnClickListener((v)->onPankouClicked(v));
            findViewById(R.id.ll_biaodi).setOnClickListener((v)->onDetailClicked(v));
        }
    }

    private void inflateLayout() {
        // Passing this as the parent with attachToRoot false lets the panel's layout params apply
        // to the root, and the explicit addView then attaches it exactly once.
        layoutView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_qq_middle_tvs_portait, this, false);
        addView(layoutView);

        initViews();
    }

    private void onPankouClicked(View v) {
        if (pankouDialog == null) pankouDialog = new PbQQPankouDialog(getContext());
        // A second tap while the dialog is open does nothing; refreshDatas runs only on the tap
        // that shows it.
        if (!pankouDialog.isShowing()) {
            pankouDialog.show();
            pankouDialog.refreshDatas(optionRecord, stockRecord);
        }
    }

    private void onDetailClicked(View v) {
        // Before any setData with a non-null related record this stays null and the tap is
        // ignored.
        if (stockRecord != null) {
            openDetailPage(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
        }
    }

    /**
     * Runs three independent blocks: option values, related-record values, then colours. A null
     * argument skips its block and leaves the earlier text on screen.
     */
    private void bindRecords(PbStockRecord mPbOptionRecord, PbStockRecord mPbStockRecord) {
        if (mPbOptionRecord != null && layoutView != null) {
            // Assigned only inside the non-null branch, so a null update keeps the previous record
            // for the dialog.
            optionRecord = mPbOptionRecord;
            // Background colour is reapplied on every bind, so a theme change shows up on the next
            // data update.
            layoutView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_6"));
            nowPriceText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW, mPbStockRecord));
            zdText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN, mPbStockRecord));
            zdfValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN, mPbStockRecord));
            zongshouValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_VOLUME, mPbStockRecord));
            xianshouValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CURVOL, mPbStockRecord));
            cclValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CCL, mPbStockRecord));
            cangchaValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CC, mPbStockRecord));
            zuigaoValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_HIGH, mPbStockRecord));
            zuidiValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_LOW, mPbStockRecord));
            gammaValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_Gamma, mPbStockRecord));
            deltaValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_Delta, mPbStockRecord));
            yinbolvValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_YHBDL, mPbStockRecord));
            libolvText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_LSBDL, mPbStockRecord));
        }

        if (mPbStockRecord != null) {
            stockRecord = mPbStockRecord;
            // Shows the name followed by the contract ID in parentheses; for example, name "X"
            // with ContractID "123" becomes "X(123)".
            biaodiNameValue.setText(PbViewTools.getStringByFieldID(mPbStockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI).concat("(").concat(mPbStockRecord.ContractID).concat(")"));
            biaodiNowValue.setText(PbViewTools.getStringByFieldID(mPbStockRecord, PbHQDefine.FIELD_HQ_NOW));

            String zhangdie = PbViewTools.getStringByFieldID(mPbStockRecord, PbHQDefine.FIELD_HQ_ZD_SIGN);
            // Formatting with "%s" yields the same text, or the literal text "null" if the lookup
            // returns null.
            biaodiZdText.setText(String.format("%s", zhangdie));

            String zhangdiefu = PbViewTools.getStringByFieldID(mPbStockRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN);
            biaodiZdfText.setText(String.format("%s", zhangdiefu));
        }


        // All colours depend on the option record; the related-record colours below also need
        // mPbStockRecord.
        if (mPbOptionRecord != null) {
            int mNameColor = PbThemeManager.getInstance().getColorById("c_21_2");
            zuidiNameText.setTextColor(mNameColor);
            zuigaoNameText.setTextColor(mNameColor);
            cangchaNameText.setTextColor(mNameColor);
            zongshouNameText.setTextColor(mNameColor);
            xianshouNameText.setTextColor(mNameColor);
            cclNameText.setTextColor(mNameColor);
            deltaNameText.setTextColor(mNameColor);
            gammaNameText.setTextColor(mNameColor);
            libolvNameText.setTextColor(mNameColor);
            yinbolvNameText.setTextColor(mNameColor);
            biaodiNameTitleText.setTextColor(mNameColor);

            // The numeric arguments are field identifiers passed straight to PbViewTools; the ...3
            // and ...2 helpers are each applied to different fields.
            nowPriceText.setTextColor(PbViewTools.getHeadPankouColorByFiledId3(mPbOptionRecord, 5));
            zdText.setTextColor(PbViewTools.getHeadPankouColorByFiledId3(mPbOptionRecord, 32));
            zdfValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId3(mPbOptionRecord, 32));
            zongshouValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 6));
            xianshouValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 8));
            cclValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 305));
            biaodiNameValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 22));
            cangchaValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 306));
            zuigaoValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId3(mPbOptionRecord, 3));
            zuidiValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId3(mPbOptionRecord, 4));
            gammaValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 315));
            deltaValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 314));
            yinbolvValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 320));
            libolvText.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 3201));

            if (mPbStockRecord != null) {
                biaodiNowValue.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbStockRecord, 5));
                biaodiZdfText.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbStockRecord, 24));
                biaodiZdText.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbStockRecord, 32));
            }

            // A dialog that is already open receives every update. A closed dialog is filled when
            // onPankouClicked next shows it.
            if (pankouDialog != null && pankouDialog.isShowing()) {
                pankouDialog.refreshDatas(mPbOptionRecord, mPbStockRecord);
            }
        }
    }

    /**
     * Casts getContext() to Activity, so the panel must be created with an Activity context or
     * this throws ClassCastException.
     */
    public void openDetailPage(short MarketID, String ContractID, short GroupFlag) {
        Intent intent = new Intent();

        intent.putExtra("market", MarketID);
        intent.putExtra("code", ContractID);
        intent.putExtra("groupflag", GroupFlag);
        intent.putExtra("groupflag", GroupFlag);
        intent.putExtra("intent_key_switch_contract", false);
        PbUICommand commandDetail = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, (Activity) getContext(), intent, false);
        PbUIManager.getInstance().execUICommand(commandDetail);
    }

    /**
     * The base class handles the records first, then this subclass fills its own views from the
     * same arguments.
     */
    @Override
    public void setData(PbStockRecord pbOptionRecord, PbStockRecord pbStockRecord, PbStockBaseInfoRecord stockBaseInfo) {
        super.setData(pbOptionRecord, pbStockRecord, stockBaseInfo);

        bindRecords(pbOptionRecord, pbStockRecord);
    }
}
