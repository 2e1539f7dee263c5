/*
 * A quote header panel for index records. It extends the base header by inflating an extra middle
 * block into itself and filling that block from the first record given to setData. The constructor
 * finds the views once. Each setData call runs the base binding first, then the middle binding. A
 * "more" button flips the inherited mShowMore flag and reports it to mMoreClickListener. A theme
 * change recolours three neutral labels and swaps the button image.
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
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailZhiShuHeadPankou extends PbHqDetailHeadPanKou implements PbOnThemeChangedListener {

    /**
     * Root of the inflated middle block. A null value makes setMiddleViewData do nothing.
     */
    private View middleLayout;

    private TextView nowPriceView;
    private TextView changeView;
    private TextView changePercentView;

    private TextView openView;
    private TextView prevCloseView;

    private TextView volumeView;
    private TextView amountView;
    private TextView upLimitView;
    private TextView flatView;
    private TextView downLimitView;

    private ImageView moreButton;

    private PbZhiShuLingZhangDialog dialog;

    public PbHqDetailZhiShuHeadPankou(Context context) {
        this(context,null);
    }

    public PbHqDetailZhiShuHeadPankou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMiddleView();
    }

    private void initMiddleView() {
        // The layout is inflated with attachToRoot false and then added explicitly. This keeps the
        // root's params, and the block is appended after the base panel's existing children.
        middleLayout = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_zhishu_middle_tvs_portrait,this,false);
        addView(middleLayout);
        findViews();
    }

    private void findViews() {
        if (middleLayout != null) {
            // Lookups run on this view, not on middleLayout. They therefore search the base
            // panel's children as well as the middle block.
            nowPriceView       = (TextView) findViewById(R.id.tv_detail_qhxh_now_price);
            changeView         = (TextView) findViewById(R.id.tv_detail_qhxh_zd);
            changePercentView  = (TextView) findViewById(R.id.tv_detail_qhxh_zdf);
            openView           = (TextView) findViewById(R.id.tv_detail_jinkai);
            prevCloseView      = (TextView) findViewById(R.id.tv_detail_zuoshou);
            volumeView         = (TextView) findViewById(R.id.tv_detail_chengjiaoliang);
            amountView         = (TextView) findViewById(R.id.tv_detail_chengjiaoe);
            upLimitView        = (TextView) findViewById(R.id.tv_detail_xh_shangzhang_zhi);
            flatView           = (TextView) findViewById(R.id.tv_detail_xh_pingpan_zhi);
            downLimitView      = (TextView) findViewById(R.id.tv_detail_xh_xd_zhi);
            // The layout must contain this id, or the listener call below fails with a null
            // pointer.
            moreButton         = (ImageView) findViewById(R.id.pb_zhishu_detail_more);
            moreButton.setOnClickListener(view -> {
                onMoreButtonClick(view);
            });
        }
    }

    /**
     * Each click flips the inherited flag and passes the new value to the listener. With no
     * listener set, the flag still flips.
     */
    private void onMoreButtonClick(View view) {
        mShowMore = !mShowMore;
        if (mMoreClickListener != null){
            mMoreClickListener.moreClick(mShowMore);
        }
    }

    /**
     * Only the first record drives the middle block. The second record and the base info go only
     * to the base class.
     */
    @Override
    public void setData(PbStockRecord pbOptionRecord, PbStockRecord pbStockRecord, PbStockBaseInfoRecord stockBaseInfo){
        super.setData(pbOptionRecord, pbStockRecord, stockBaseInfo);
        setMiddleViewData(pbOptionRecord);
    }

    /**
     * A null layout or record returns early and leaves the previous text in place. The background
     * is re-read from the theme on every call.
     */
    public void setMiddleViewData(PbStockRecord mPbOptionRecord) {
        if(middleLayout == null || mPbOptionRecord == null)
            return;

        middleLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_6"));

        nowPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW));
        // Text comes from a named field, and colour comes from the helper keyed by a separate
        // numeric field id passed to bindViewColor.
        bindViewColor(mPbOptionRecord,nowPriceView,5);

        changeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
        bindViewColor(mPbOptionRecord,changeView,32);

        changePercentView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));
        bindViewColor(mPbOptionRecord,changePercentView,24);

        openView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_OPEN));
        bindViewColor(mPbOptionRecord,openView,2);

        prevCloseView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_YESTERDAY));
        // Volume uses the four-argument overload, unlike amount, which uses the two-argument form.
        volumeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_VOLUME, null, true));
        amountView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_AMOUNT));

        // These three colours are overwritten by the fixed theme colour in applyThemeColor
        // whenever the theme changes. The next setData puts the record-based colours back.
        prevCloseView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord, 1));
        volumeView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,6));
        amountView.setTextColor(PbViewTools.getHeadPankouColorByFiledId2(mPbOptionRecord,7));


        // These three views get text only. Their colour is left as it was.
        bindViewWithStepRecord(mPbOptionRecord,upLimitView,42);

        bindViewWithStepRecord(mPbOptionRecord,flatView,43);

        bindViewWithStepRecord(mPbOptionRecord,downLimitView,44);
    }

    /**
     * Colours one view by asking the helper for a colour for the given record and field id.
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
        // This check repeats the one in setMiddleViewData, but it is still needed because the
        // method is public and can be called directly.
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
        // The colour is resolved once and applied to every view given. Passing no views does
        // nothing.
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
        // Only the three neutral labels are recoloured here. Price and change colours stay as they
        // were until the next setData.
        applyThemeColor();
        PbThemeManager.getInstance().setImageResource(moreButton,"pb_detail_pankou_zhishu_more_black");
    }

    private void applyThemeColor() {
        setTextViewsColor("c_1_6",volumeView,prevCloseView,amountView);
    }
}
