/*
 * Landscape quote header for one instrument: it inflates a compact layout showing name, code,
 * price, change, open, previous close, volume and one switchable fourth field. Two controls report
 * upward through the inherited mOnCallBackListener: the list toggle passes its checked state, and
 * the portrait button makes a bare callback. setData lets the superclass handle the records, then
 * setMiddleViewData fills texts and colours. The flag from setIsZhiShu decides whether the fourth
 * field shows amount or turnover. Turnover needs base info, which is looked up from
 * PbHQDataManager when the caller gives none.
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
import com.galrero.fenrira.customui.PbThemeImageView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailGeGuLanHeadPankou extends PbHqDetailHeadPanKou {
    private View middleView;

    private TextView nameView;
    private TextView codeView;
    private TextView openLabel;
    private TextView prevCloseLabel;
    private TextView volumeLabel;
    private TextView turnoverLabel;
    private TextView nowPriceView;
    private TextView changeView;
    private TextView changePctView;
    private PbAutoScaleTextView openView;
    private PbAutoScaleTextView prevCloseView;
    private PbAutoScaleTextView volumeView;
    private PbAutoScaleTextView turnoverView;
    private ImageView switchPortraitView;
    /**
     * Set through setIsZhiShu and read on every setMiddleViewData, so changing it alters the
     * fourth field only on the next data update.
     */
    private boolean isIndex;
    public PbHqDetailGeGuLanHeadPankou(Context context) {
        this(context, null);
    }

    public PbHqDetailGeGuLanHeadPankou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initViews() {
        if (middleView != null) {
            mIvOpenList = middleView.findViewById(R.id.iv_open_list);
            // Only the checked state is forwarded; the touch flag is dropped in onOpenListChanged.
            mIvOpenList.setOnCheckedChangeListener((checked,istouch) -> {onOpenListChanged(checked,istouch);});
            mAddself = middleView.findViewById(R.id.tv_btn_add_self);
            // Marked non-portrait, since this view inflates the landscape layout.
            mAddself.setPortrait(false);
            switchPortraitView = middleView.findViewById(R.id.iv_switch_portrait);
            switchPortraitView.setOnClickListener(v -> onSwitchPortraitClick(v));

            nameView = middleView.findViewById(R.id.tv_detail_qhxh_name);
            codeView = middleView.findViewById(R.id.tv_detail_qhxh_code);
            nowPriceView = middleView.findViewById(R.id.tv_detail_qhxh_now_price);
            changeView = middleView.findViewById(R.id.tv_detail_qhxh_zd);
            changePctView = middleView.findViewById(R.id.tv_detail_qhxh_zdf);
            openLabel = middleView.findViewById(R.id.tv_detail_jinkai_name);
            prevCloseLabel = middleView.findViewById(R.id.tv_detail_zuoshou_name);
            volumeLabel = middleView.findViewById(R.id.tv_detail_chengjiaoliang_name);
            turnoverLabel = middleView.findViewById(R.id.tv_detail_huanshoulv_name);
            openView = middleView.findViewById(R.id.tv_detail_jinkai);
            prevCloseView = middleView.findViewById(R.id.tv_detail_zuoshou);
            volumeView = middleView.findViewById(R.id.tv_detail_chengjiaoliang);
            turnoverView = middleView.findViewById(R.id.tv_detail_huanshoulv);
        }
    }

    private void initLayout() {
        // middleView is added before initViews runs, and every lookup in initViews goes through
        // middleView.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_gegu_middle_tvs_landscape,this,false);
        addView(middleView);
        initViews();
    }

    private void onOpenListChanged(boolean ischeck, boolean istouch){
        // Nothing happens when no callback listener is set; the portrait switch below behaves the
        // same way.
        if (mOnCallBackListener != null){
            mOnCallBackListener.openListCallBack(ischeck);
        }
    }

    private void onSwitchPortraitClick(View v){
        if (mOnCallBackListener != null){
            mOnCallBackListener.switchPortraitCallBack();
        }
    }

    @Override
    public void setData(PbStockRecord record, PbStockRecord futureRecord, PbStockBaseInfoRecord baseInfoRecord) {
        super.setData(record, futureRecord, baseInfoRecord);
        setMiddleViewData(record,baseInfoRecord);
    }

    public void setIsZhiShu(boolean isZS) {
        this.isIndex = isZS;
    }

    public void setMiddleViewData(PbStockRecord record, PbStockBaseInfoRecord mStockBaseInfo) {
        // A null record resets the seven value views to the IDS_Null string in a single colour and
        // returns early; name, code and labels keep their last text and colour.
        if (record == null){
            int color = PbThemeManager.getInstance().getColorById("c_21_2");
            String valueStr = getContext().getString(R.string.IDS_Null);
            nowPriceView.setText(valueStr);
            changeView.setText(valueStr);
            changePctView.setText(valueStr);
            openView.setText(valueStr);
            prevCloseView.setText(valueStr);
            volumeView.setText(valueStr);
            turnoverView.setText(valueStr);

            nowPriceView.setTextColor(color);
            changeView.setTextColor(color);
            changePctView.setTextColor(color);
            openView.setTextColor(color);
            prevCloseView.setTextColor(color);
            volumeView.setTextColor(color);
            turnoverView.setTextColor(color);
            return;
        }
        // From here on every field is rewritten, and the record is dereferenced, so it must be
        // non-null.
        nameView.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NAME_ANSI));
        codeView.setText(PbViewTools.getStringByFieldID(record,PbHQDefine.FIELD_HQ_CODE));
        nowPriceView.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
        changeView.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZD_SIGN));
        changePctView.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZDF_SIGN));
        openView.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_OPEN));
        prevCloseView.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_YESTERDAY));
        volumeView.setText(PbViewTools.getStringByFieldID(record,PbHQDefine.FIELD_HQ_VOLUME));
        // When isIndex is set, the fourth slot relabels itself and shows amount from the record
        // alone; otherwise it shows turnover, which needs base info.
        if (isIndex){
            turnoverLabel.setText(mContext.getString(R.string.IDS_ChengJiaoE));
            turnoverView.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_AMOUNT));
        }else{
            PbStockBaseInfoRecord baseInfoRecord = mStockBaseInfo;
            //若主页面未获取到基础信息，从数据中心自行查询
            if (mStockBaseInfo == null){
                PbStockBaseInfoRecord temp = new PbStockBaseInfoRecord();
                // The lookup repeats on every update for which the caller passes no base info; a
                // failed lookup leaves baseInfoRecord null, and turnover is formatted without it.
                boolean succeed = PbHQDataManager.getInstance().getStockBaseInfo(temp, record.MarketID, record.ContractID);
                if (succeed){
                    baseInfoRecord = temp;
                }
            }
            turnoverLabel.setText(mContext.getString(R.string.IDS_HuanShouLv));
            turnoverView.setText(PbViewTools.getStringByFieldID(record,baseInfoRecord,PbHQDefine.FIELD_HQ_HSL));
        }
        // The first theme colour goes to the name and the four lower values, the second to the
        // code and the four labels; only price, change and change percent are coloured per field
        // through the inherited getFieldColor.
        int colorRed = PbThemeManager.getInstance().getColorById("c_21_1");
        int colorWhite = PbThemeManager.getInstance().getColorById("c_21_2");
        nameView.setTextColor(colorRed);
        codeView.setTextColor(colorWhite);
        nowPriceView.setTextColor(getFieldColor(record, 5));
        changeView.setTextColor(getFieldColor(record, 32));
        changePctView.setTextColor(getFieldColor(record, 24));
        openLabel.setTextColor(colorWhite);
        prevCloseLabel.setTextColor(colorWhite);
        volumeLabel.setTextColor(colorWhite);
        turnoverLabel.setTextColor(colorWhite);
        openView.setTextColor(colorRed);
        prevCloseView.setTextColor(colorRed);
        volumeView.setTextColor(colorRed);
        turnoverView.setTextColor(colorRed);
    }

}
