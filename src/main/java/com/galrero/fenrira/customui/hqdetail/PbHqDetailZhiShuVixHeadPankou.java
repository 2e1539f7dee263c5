/*
 * A quote header panel for VIX-style index records. It inflates its own middle block into the base
 * header and binds it from the first record given to setData. Views are found once in the
 * constructor. Each setData runs the base binding, then fills price, change, open, previous close,
 * volume, amount, high, low and amplitude. A theme change only recolours three neutral labels.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailZhiShuVixHeadPankou extends PbHqDetailHeadPanKou implements PbOnThemeChangedListener {

    /**
     * Inflated middle block. While it is null, setMiddleViewData skips all binding.
     */
    private View middleLayout;

    private TextView nowPriceView;
    private TextView changeView;
    private TextView changePercentView;

    private TextView openView;
    private TextView prevCloseView;

    private TextView volumeView;
    private TextView amountView;
    private TextView highView;
    private TextView lowView;
    private TextView amplitudeView;

    private PbZhiShuLingZhangDialog dialog;

    public PbHqDetailZhiShuVixHeadPankou(Context context) {
        this(context,null);
    }

    public PbHqDetailZhiShuVixHeadPankou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMiddleView();
    }

    private void initMiddleView() {
        // Inflated without attaching, then added by hand, so it follows the base panel's children.
        middleLayout = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_zhishu_vix_middle_tvs_portrait,this,false);
        addView(middleLayout);
        findViews();
    }

    private void findViews() {
        if (middleLayout != null) {
            // findViewById runs on this panel, so ids are looked up across the base views and the
            // middle block together.
            nowPriceView       = (TextView) findViewById(R.id.tv_detail_qhxh_now_price);
            changeView         = (TextView) findViewById(R.id.tv_detail_qhxh_zd);
            changePercentView  = (TextView) findViewById(R.id.tv_detail_qhxh_zdf);
            openView           = (TextView) findViewById(R.id.tv_detail_jinkai);
            prevCloseView      = (TextView) findViewById(R.id.tv_detail_zuoshou);
            volumeView         = (TextView) findViewById(R.id.tv_detail_chengjiaoliang);
            amountView         = (TextView) findViewById(R.id.tv_detail_chengjiaoe);
            highView           = (TextView) findViewById(R.id.pb_vix_detail_zuigao);
            lowView            = (TextView) findViewById(R.id.pb_vix_detail_zuidi);
            amplitudeView      = (TextView) findViewById(R.id.pb_vix_detail_zhenfu);
        }
    }

    /**
     * The base class receives all three arguments first. The middle block then uses only the first
     * record.
     */
    @Override
    public void setData(PbStockRecord pbOptionRecord, PbStockRecord pbStockRecord, PbStockBaseInfoRecord stockBaseInfo){
        super.setData(pbOptionRecord, pbStockRecord, stockBaseInfo);
        setMiddleViewData(pbOptionRecord);
    }

    /**
     * A null layout or record returns early, so the views keep whatever they last showed.
     */
    public void setMiddleViewData(PbStockRecord mPbOptionRecord) {
        if(middleLayout == null || mPbOptionRecord == null)
            return;

        middleLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_6"));

        nowPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW));
        // Each of these views gets text from a named field and colour from a numeric field id
        // passed to bindViewColor.
        bindViewColor(mPbOptionRecord,nowPriceView,5);

        changeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
        bindViewColor(mPbOptionRecord,changeView,32);

        changePercentView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));
        bindViewColor(mPbOptionRecord,changePercentView,24);

        openView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_OPEN));
        bindViewColor(mPbOptionRecord,openView,2);

        prevCloseView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_YESTERDAY));
        // Volume alone uses the four-argument overload with null and true.
        volumeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_VOLUME, null, true));
        amountView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_AMOUNT));

        // The theme handler replaces these three colours with one fixed theme colour. They return
        // to record-based colours on the next setData.
        prevCloseView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 1));
        volumeView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,6));
        amountView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,7));

        // High and low get both text and colour, and use the same id for each.
        bindViewWithStepRecord(mPbOptionRecord,highView,3);
        bindViewColor(mPbOptionRecord,highView,3);

        bindViewWithStepRecord(mPbOptionRecord,lowView,4);
        bindViewColor(mPbOptionRecord,lowView,4);

        // Amplitude gets text only, so its colour stays as inflated or last set.
        bindViewWithStepRecord(mPbOptionRecord,amplitudeView,25);
    }

    /**
     * Colours one view with the helper's colour for the record and field id.
     */
    public void bindViewColor(PbStockRecord record, TextView textView, int nFieldID) {
        int color = PbViewTools.getHeadPankouColorByFiledId2(record, nFieldID);
        textView.setTextColor(color);
    }

    public int getColor(String colorDefine){
        return PbThemeManager.getInstance().getColorById(colorDefine);
    }

    /**
     * 滚动行情红绿数据的字段数值赋值
     *
     * @param mPbOptionRecord
     * @param textView
     * @param nFieldID
     */
    public void bindViewWithStepRecord(PbStockRecord mPbOptionRecord, TextView textView,
                                       int nFieldID) {
        // Guards direct callers, since this public method can run outside setMiddleViewData.
        if(mPbOptionRecord == null)
            return;

        String strVolumeRatio = PbViewTools.getStringByFieldID(mPbOptionRecord,nFieldID);
        textView.setText(strVolumeRatio);
    }

    /**
     * 设置多个TextView的颜色
     * @param colorDefine
     * @param views
     */
    public void setTextViewsColor(String colorDefine, TextView...views){
        // One colour lookup serves every view. Empty varargs leave nothing changed.
        int color = getColorByColorDefine(colorDefine);
        for (TextView v : views){
            v.setTextColor(color);
        }
    }

    public int getColorByColorDefine(String colorDefine){
        return PbThemeManager.getInstance().getColorById(colorDefine);
    }

    /**
     * 主题更新,设置控件的文字颜色及其它
     */
    @Override
    public void onThemeChanged() {
        // Unlike the plain index header, this does not swap any image on a theme change.
        applyThemeColor();
    }

    private void applyThemeColor() {
        setTextViewsColor("c_1_6",volumeView,prevCloseView,amountView);
    }
}
