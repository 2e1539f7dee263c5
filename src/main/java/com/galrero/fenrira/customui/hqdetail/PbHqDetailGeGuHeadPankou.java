/*
 * Portrait quote header for one instrument: it inflates a middle layout of label and value views
 * into itself and fills the values from a PbStockRecord on each setData. setData first lets the
 * superclass handle the record, then setMiddleViewData writes price, change, open, previous close,
 * amount, volume, high, low and ratio fields, colouring each through PbViewTools by numeric field
 * id. Turnover and the two ratio fields also take a base-info record; when the caller passes none,
 * one is looked up from PbHQDataManager by market and contract id. A "more" icon toggles the
 * inherited mShowMore flag and reports it to the inherited listener, and a theme change reloads
 * only that icon's image.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailGeGuHeadPankou extends PbHqDetailHeadPanKou implements PbOnThemeChangedListener {
    /**
     * Root of the inflated middle layout; every field lookup goes through it or through this view,
     * which contains it once added.
     */
    private View middleView;

    private TextView openLabel;
    private TextView volumeLabel;
    private TextView prevCloseLabel;
    private TextView amountLabel;
    private TextView highLabel;
    private TextView turnoverLabel;
    private TextView peLabel;
    private TextView lowLabel;
    private TextView weiBiLabel;
    private TextView pbLabel;


    private TextView nowPriceView;
    private TextView changeView;
    private TextView changePctView;
    private PbAutoScaleTextView openView;
    private PbAutoScaleTextView prevCloseView;
    private PbAutoScaleTextView volumeView;
    private PbAutoScaleTextView turnoverView;
    private PbAutoScaleTextView amountView;
    private PbAutoScaleTextView highView;
    private PbAutoScaleTextView weiBiView;
    private PbAutoScaleTextView pbRatioView;
    private PbAutoScaleTextView peRatioView;
    private PbAutoScaleTextView lowView;


    public PbHqDetailGeGuHeadPankou(Context context) {
        this(context, null);
    }

    public PbHqDetailGeGuHeadPankou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation runs in the constructor, so every view field is set before setData can be
        // called.
        initLayout();
    }

    private void initViews() {
        if (middleView != null) {
            openLabel = middleView.findViewById(R.id.tv_detail_jinkai_name);
            volumeLabel = middleView.findViewById(R.id.tv_detail_chengjiaoliang_name);
            prevCloseLabel = middleView.findViewById(R.id.tv_detail_zuoshou_name);
            amountLabel = middleView.findViewById(R.id.tv_detail_cje_name);
            highLabel = middleView.findViewById(R.id.tv_detail_zuigao_name);
            turnoverLabel = middleView.findViewById(R.id.tv_detail_huanshoulv_name);
            peLabel = middleView.findViewById(R.id.tv_detail_shiyinglv_name);
            lowLabel = middleView.findViewById(R.id.tv_detail_zuidi_name);
            weiBiLabel = middleView.findViewById(R.id.pb_hq_detail_gegu_weiBi_name);
            pbLabel = middleView.findViewById(R.id.tv_detail_shijinglv_name);


            nowPriceView = middleView.findViewById(R.id.tv_detail_now_price);
            changeView = middleView.findViewById(R.id.tv_detail_zd);
            changePctView = middleView.findViewById(R.id.tv_detail_zdf);
            highView = middleView.findViewById(R.id.tv_detail_zuigao);
            lowView = middleView.findViewById(R.id.tv_detail_zuidi);
            volumeView = middleView.findViewById(R.id.tv_detail_chengjiaoliang);
            // These four lookups search from this view rather than from middleView; they still
            // find their views because initLayout adds middleView as a child before it calls
            // initViews.
            weiBiView = findViewById(R.id.pb_hq_detail_gegu_weiBi);
            pbRatioView = findViewById(R.id.tv_detail_shijinglv);
            peRatioView = findViewById(R.id.tv_detail_shiyinglv);
            amountView = findViewById(R.id.tv_detail_cje);
            openView = middleView.findViewById(R.id.tv_detail_jinkai);
            prevCloseView = middleView.findViewById(R.id.tv_detail_zuoshou);
            turnoverView = middleView.findViewById(R.id.tv_detail_huanshoulv);
            // The same image name is applied again in onThemeChanged, so the two places must stay
            // in step.
            ivMore = middleView.findViewById(R.id.iv_detail_more);
            PbThemeManager.getInstance().setImageResource(ivMore, "pb_qq_detail_pankou_more");
            ivMore.setOnClickListener(v -> onMoreClick(v));
        }
    }

    private void initLayout() {
        // Passing this as parent with attach set to false gives the inflated root layout params
        // from this view while still returning that root, which addView then attaches; initViews
        // depends on this order.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_gegu_middle_tvs_portrait,this,false);
        addView(middleView);
        initViews();
    }

    /**
     * Each click flips mShowMore, so successive clicks report alternating values starting from the
     * flag's current state; the flag changes even when no listener is set.
     */
    private void onMoreClick(View v){
        mShowMore = !mShowMore;
        if (mMoreClickListener != null){
            mMoreClickListener.moreClick(mShowMore);
        }
    }

    @Override
    public void onThemeChanged() {
        PbThemeManager.getInstance().setImageResource(ivMore, "pb_qq_detail_pankou_more");
    }

    @Override
    public void setData(PbStockRecord record, PbStockRecord futureRecord, PbStockBaseInfoRecord baseInfoRecord) {
        // futureRecord goes only to the superclass; the middle fields get the record and base
        // info.
        super.setData(record, futureRecord, baseInfoRecord);
        setMiddleViewData(record,baseInfoRecord);
    }

    public void setMiddleViewData(PbStockRecord mPbOptionRecord, PbStockBaseInfoRecord mStockBaseInfo) {
        // With no record, every value keeps its previous text and colour, and only the label
        // colours below are reapplied.
        if (null != middleView && null != mPbOptionRecord) {
            middleView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_6"));
            // Single-record formatting for these fields; turnover and the two ratio fields below
            // also take baseInfoRecord.
            nowPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW));
            changeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
            changePctView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));
            openView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_OPEN));
            prevCloseView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_YESTERDAY));
            amountView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord,PbHQDefine.FIELD_HQ_AMOUNT));
            weiBiView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord,PbHQDefine.FIELD_HQ_INDEX_WB));
            // Stays null when the caller passed none and the lookup below fails; the three
            // base-info fields are then formatted with a null base record.
            PbStockBaseInfoRecord baseInfoRecord = mStockBaseInfo;
            //若主页面未获取到基础信息，从数据中心自行查询
            if (mStockBaseInfo == null){
                // A fresh record is filled in place, and it is adopted only when getStockBaseInfo
                // reports success, so data from a failed lookup is never used.
                PbStockBaseInfoRecord temp = new PbStockBaseInfoRecord();
                boolean succeed = PbHQDataManager.getInstance().getStockBaseInfo(temp, mPbOptionRecord.MarketID, mPbOptionRecord.ContractID);
                if (succeed){
                    baseInfoRecord = temp;
                }
            }
            turnoverView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord,baseInfoRecord,PbHQDefine.FIELD_HQ_HSL));
            pbRatioView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord,baseInfoRecord,PbHQDefine.FIELD_HQ_SJL));
            peRatioView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord,baseInfoRecord,PbHQDefine.FIELD_HQ_SYL));

            /* 显示涨跌色 */
            nowPriceView.setTextColor(PbViewTools.getHeadPankouColorByFiledId3(mPbOptionRecord,5));
            // Change and change percent use the same helper as the current price just above; the
            // fields that follow use getHeadPankouColorByFiledId2 with their own ids.
            changeView.setTextColor(PbViewTools.getHeadPankouColorByFiledId3(mPbOptionRecord,32));
            changePctView.setTextColor(PbViewTools.getHeadPankouColorByFiledId3(mPbOptionRecord,24));
            openView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,2));
            prevCloseView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,1));
            turnoverView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,15));
            amountView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,7));
            weiBiView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,40));
            pbRatioView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,26));
            peRatioView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,16));

            // High and low are coloured by their own field ids, using the same rule as the
            // current price.
            highView.setTextColor(PbViewTools.getHeadPankouColorByFiledId3(mPbOptionRecord,3));
            lowView.setTextColor(PbViewTools.getHeadPankouColorByFiledId3(mPbOptionRecord,4));
            volumeView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 6));

            highView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_HIGH));
            lowView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord,PbHQDefine.FIELD_HQ_LOW));
            // Volume alone uses the four-argument form, with a null base record and a true flag
            // that the other fields do not pass.
            volumeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord,PbHQDefine.FIELD_HQ_VOLUME,null,true));

        }
        // Label colours are set outside the record check, so each call reapplies them, including a
        // call with a null record, which lets theme colour changes reach the labels.
        int color = PbThemeManager.getInstance().getColorById("c_21_2");
        openLabel.setTextColor(color);
        volumeLabel.setTextColor(color);
        prevCloseLabel.setTextColor(color);
        amountLabel.setTextColor(color);
        highLabel.setTextColor(color);
        turnoverLabel.setTextColor(color);
        peLabel.setTextColor(color);
        lowLabel.setTextColor(color);
        weiBiLabel.setTextColor(color);
        pbLabel.setTextColor(color);
    }
}
