/*
 * Landscape header panel for an option detail screen. It inflates a landscape layout and wires the
 * inherited mIvOpenList and mAddself controls, plus a switch-portrait image, to the inherited
 * mOnCallBackListener. Each setData call fills the name, expiry line, price and volume fields only
 * when both the option record and the related record are present. Otherwise it writes the IDS_Null
 * placeholder in the theme name colour and refreshes the self button with the option record.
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
import com.galrero.fenrira.customui.PbThemeImageView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailQqLanHeadPanKou extends PbHqDetailHeadPanKou {

    private TextView nameText;
    private TextView daoqiriText;
    private View layoutView;
    private TextView nowPriceText;
    private TextView zdText;
    private TextView zdfText;
    private TextView zongshouValue;
    private TextView xianshouValue;
    private TextView cclValue;
    private TextView zuidiValue;
    private ImageView switchPortraitView;

    public PbHqDetailQqLanHeadPanKou(Context context) {
        this(context, null);
    }

    /**
     * Inflation happens in the constructor, so every view field is set before the first setData.
     */
    public PbHqDetailQqLanHeadPanKou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void initViews() {
        if (layoutView != null) {
            // mIvOpenList, mAddself and mOnCallBackListener are not declared here; they come from
            // PbHqDetailHeadPanKou.
            mIvOpenList=(PbThemeImageView)layoutView.findViewById(R.id.iv_open_list);
            mIvOpenList.setOnCheckedChangeListener((check, byUser)->onOpenListChecked(check, byUser));
            mAddself=(PbHqDetailSelfButton) layoutView.findViewById(R.id.tv_btn_add_self);
            // In landscape mode the self button uses its landscape image for the not-added state.
            mAddself.setPortrait(false);

            switchPortraitView = (ImageView) layoutView.findViewById(R.id.iv_switch_portrait);
            switchPortraitView.setOnClickListener((v)->onSwitchPortraitClicked(v));

            nameText = (TextView)layoutView.findViewById(R.id.tv_detail_qq_name);
            daoqiriText = (TextView)layoutView.findViewById(R.id.tv_detail_qq_daoqiri);
            nowPriceText = (TextView)layoutView.findViewById(R.id.tv_detail_qq_now_price);
            zdText = (TextView)layoutView.findViewById(R.id.tv_detail_qq_zd);
            zdfText = (TextView)layoutView.findViewById(R.id.tv_detail_qq_zdf);
            cclValue = (TextView)layoutView.findViewById(R.id.tv_detail_qq_ccl);
            zuidiValue = (TextView)layoutView.findViewById(R.id.tv_detail_qq_zuidi_zhi);
            zongshouValue = (TextView)layoutView.findViewById(R.id.tv_detail_qq_zongshou_zhi);
            xianshouValue = (TextView)layoutView.findViewById(R.id.tv_detail_qq_xianshou_zhi);
        }
    }

    private void inflateLayout() {
        layoutView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_qq_middle_tvs_landscape, this, false);
        addView(layoutView);

        initViews();
    }

    /**
     * Only the checked state is forwarded; byUser is ignored, so changes made in code also reach
     * the callback.
     */
    private void onOpenListChecked(boolean check, boolean byUser) {
        if (mOnCallBackListener != null) {
            mOnCallBackListener.openListCallBack(check);
        }
    }

    private void onSwitchPortraitClicked(View v) {
        if (mOnCallBackListener != null) {
            mOnCallBackListener.switchPortraitCallBack();
        }
    }

    private void bindRecords(PbStockRecord mPbOptionRecord, PbStockRecord mPbStockRecord) {
        // Both records are required; if either is null the placeholder branch runs instead.
        if (mPbOptionRecord != null && mPbStockRecord != null) {
            nameText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NAME_ANSI));

            if (mPbOptionRecord.OptionRecord != null) {
                // The remaining days are counted from the market's trade date to the option's
                // StrikeDate using PbViewTools.
                int contractTradingTime = PbHQDataManager.getInstance().getMarketTradeDate(mPbOptionRecord.MarketID);
                int dayDruation = PbViewTools.getDaysDruationFromToday(contractTradingTime, mPbOptionRecord.OptionRecord.StrikeDate);
                String daoqirixinxi = String.format("%s到期(剩余%d天)", PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE, mPbStockRecord), dayDruation);
                // A StrikeDate of zero or below replaces the computed text, so "--" appears where
                // the day count would be.
                if (mPbOptionRecord.OptionRecord.StrikeDate <= 0) {
                    daoqirixinxi = String.format("%s到期(剩余--天)", PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE, mPbStockRecord));
                }
                daoqiriText.setText(daoqirixinxi);
            }

            nowPriceText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW, mPbStockRecord));
            zdText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN, mPbStockRecord));
            zdfText.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN, mPbStockRecord));
            zuidiValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_DZCB, mPbStockRecord));
            zongshouValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_VOLUME, mPbStockRecord));
            xianshouValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CURVOL, mPbStockRecord));
            cclValue.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CCL, mPbStockRecord));

            // getFieldColor is inherited; the numbers are field identifiers passed to it
            // unchanged.
            nowPriceText.setTextColor(getFieldColor(mPbOptionRecord, 5));
            zdText.setTextColor(getFieldColor(mPbOptionRecord, 32));
            zdfText.setTextColor(getFieldColor(mPbOptionRecord, 24));
        } else {
            int mNameColor = PbThemeManager.getInstance().getColorById("c_21_2");
            String nullString = getContext().getString(R.string.IDS_Null);
            nowPriceText.setText(nullString);
            zdText.setText(nullString);
            zdfText.setText(nullString);
            zongshouValue.setText(nullString);
            xianshouValue.setText(nullString);
            cclValue.setText(nullString);
            zuidiValue.setText(nullString);

            nowPriceText.setTextColor(mNameColor);
            zdText.setTextColor(mNameColor);
            zdfText.setTextColor(mNameColor);
            zongshouValue.setTextColor(mNameColor);
            xianshouValue.setTextColor(mNameColor);
            cclValue.setTextColor(mNameColor);
            zuidiValue.setTextColor(mNameColor);

            // mOnCallBackListener is not involved here. With a null record the button's
            // refreshState sets inSelf to false and returns before updating its image or listener.
            mAddself.refreshData(mPbOptionRecord);
        }
    }

    /**
     * The base class handles the records first, then this subclass binds its own views.
     */
    @Override
    public void setData(PbStockRecord pbOptionRecord, PbStockRecord pbStockRecord, PbStockBaseInfoRecord stockBaseInfo) {
        super.setData(pbOptionRecord, pbStockRecord, stockBaseInfo);

        bindRecords(pbOptionRecord, pbStockRecord);
    }
}
