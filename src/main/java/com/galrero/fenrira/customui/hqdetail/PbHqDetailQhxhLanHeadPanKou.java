/*
 * Landscape quote header for one PbStockRecord. The constructor inflates a landscape middle layout
 * and binds the inherited mIvOpenList and mAddself alongside name, code, price, volume and
 * position views. It also wires the list switch and the portrait icon to mOnCallBackListener.
 * setData fills these views, building the code text with an optional trailing icon chosen by
 * PbDataTools.getStockZhlyFlag, and a null record shows IDS_Null placeholders in gray instead.
 * Stock mode is kept in its own field through the overridden setStockMode, and the isbWaiPan flag
 * is not read here.
 */
package com.galrero.fenrira.customui.hqdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailQhxhLanHeadPanKou extends PbHqDetailHeadPanKou {
    private Context context;
    private TextView nameView, codeView;
    private TextView nowPriceView, changeView, changePercentView;
    private ImageView switchPortraitView;

    private TextView sellLabel, buyLabel, positionLabel, positionNameView;
    private PbAutoScaleTextView sellPriceView,
            buyPriceView,
            sellVolumeView, buyVolumeView,
            positionValueView, positionDetailView;

    private View middleView;
    /**
     * Written only by the overridden setStockMode, which does not touch the inherited bStockMode.
     */
    private boolean stockMode = false;


    public PbHqDetailQhxhLanHeadPanKou(Context context) {
        this(context, null);
    }

    public PbHqDetailQhxhLanHeadPanKou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addMiddleView();
    }

    /**
     * Returns the code text, with an icon appended when the flag is 1 or 2. For a code "AB01" the
     * text is "AB01 [m]" (length 8) and the ImageSpan covers indices 5 to 8, so the three
     * placeholder characters draw as the drawable after a space. Any other flag returns the code
     * alone.
     */
    private SpannableString buildCodeText(Context context, PbStockRecord mPbOptionRecord) {
        String code = PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CODE);
        int type = PbDataTools.getStockZhlyFlag(mPbOptionRecord.MarketID, mPbOptionRecord.ContractID, mPbOptionRecord.GroupFlag);
        SpannableString sbContract;
        if (type == 1) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
            // ImageSpan sizes and draws the drawable by its bounds, so they are set to the
            // intrinsic size first; without this the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            sbContract = new SpannableString(code + " " + "[m]");
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // ALIGN_BASELINE sits the icon on the text baseline, and INCLUSIVE_EXCLUSIVE lets text
            // inserted at the span start join it.
            sbContract.setSpan(span, code.length() + 1, sbContract.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (type == 2){
            Drawable drawable = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            sbContract = new SpannableString(code + " " + "[m]");
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            sbContract.setSpan(span, code.length() + 1, sbContract.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            sbContract = new SpannableString(code);
        }
        return sbContract;
    }

    private void addMiddleView() {
        // Same inflate-then-addView pattern as the portrait header, using the landscape layout;
        // views are bound only after the child is attached.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_qh_middle_tvs_landscape, this, false);
        addView(middleView);
        bindViews();
    }

    private void bindViews() {
        if (middleView != null) {
            // Fills the inherited mIvOpenList, so base methods such as isOpenList and
            // setListSwitcherVisible work on this subclass.
            mIvOpenList = middleView.findViewById(R.id.iv_open_list);
            mIvOpenList.setOnCheckedChangeListener(this::onOpenListChanged);
            mAddself = middleView.findViewById(R.id.tv_btn_add_self);
            // setPortrait(false) is applied once at bind time; later refreshes come through the
            // base setData.
            mAddself.setPortrait(false);
            switchPortraitView = middleView.findViewById(R.id.iv_switch_portrait);
            switchPortraitView.setOnClickListener(this::onSwitchPortraitClick);

            nameView = middleView.findViewById(R.id.tv_detail_qhxh_name);
            codeView = middleView.findViewById(R.id.tv_detail_qhxh_code);
            nowPriceView = middleView.findViewById(R.id.tv_detail_qhxh_now_price);
            changeView = middleView.findViewById(R.id.tv_detail_qhxh_zd);
            changePercentView = middleView.findViewById(R.id.tv_detail_qhxh_zdf);

            sellLabel = middleView.findViewById(R.id.tv_detail_qhxh_selljia_name);
            buyLabel = middleView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
            positionLabel = middleView.findViewById(R.id.tv_detail_qhxh_ccl_name);
            positionNameView = middleView.findViewById(R.id.tv_detail_qhxh_cc_name);

            sellPriceView = middleView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
            sellVolumeView = middleView.findViewById(R.id.tv_detail_qhxh_sell_liang);
            buyPriceView = middleView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
            buyVolumeView = middleView.findViewById(R.id.tv_detail_qhxh_buy_liang);
            positionValueView = middleView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
            positionDetailView = middleView.findViewById(R.id.tv_detail_qhxh_cangcha);

        }
    }

    /**
     * Forwards the checked state to openListCallBack; the fromUser argument is not passed on.
     */
    private void onOpenListChanged(boolean checked, boolean fromUser) {
        if (null != mOnCallBackListener) {
            mOnCallBackListener.openListCallBack(checked);
        }
    }

    /**
     * The portrait icon carries no state of its own; a click only triggers switchPortraitCallBack.
     */
    private void onSwitchPortraitClick(View view) {
        if (null != mOnCallBackListener) {
            mOnCallBackListener.switchPortraitCallBack();
        }
    }

    @Override
    public void setData(PbStockRecord pbOptionRecord, PbStockRecord pbStockRecord, PbStockBaseInfoRecord stockBaseInfo) {
        super.setData(pbOptionRecord, pbStockRecord, stockBaseInfo);
        setMiddleViewData(pbOptionRecord);
    }

    /**
     * Shows the given contract name in parentheses, e.g. "(Name)". A null info or empty name
     * leaves the code view as is, and the next setData with a record replaces this text with the
     * buildCodeText output.
     */
    public void setDefaultCode(PbCodeInfo mainContractInfo) {
        if (mainContractInfo != null && !TextUtils.isEmpty(mainContractInfo.ContractName)) {
            codeView.setText("(" + mainContractInfo.ContractName + ")");
        }
    }

    public void setMiddleViewData(PbStockRecord mPbOptionRecord) {
        // Without a record, the price, change and volume views get the IDS_Null string in the
        // c_21_2 color; the name, code and position views keep whatever they last showed.
        if (mPbOptionRecord == null) {
            int grayColor = PbThemeManager.getInstance().getColorById("c_21_2");
            String string = getContext().getString(R.string.IDS_Null);

            nowPriceView.setText(string);
            changeView.setText(string);
            changePercentView.setText(string);
            sellPriceView.setText(string);
            sellVolumeView.setText(string);
            buyPriceView.setText(string);
            buyVolumeView.setText(string);

            nowPriceView.setTextColor(grayColor);
            changeView.setTextColor(grayColor);
            changePercentView.setTextColor(grayColor);
            sellPriceView.setTextColor(grayColor);
            sellVolumeView.setTextColor(grayColor);
            buyPriceView.setTextColor(grayColor);
            buyVolumeView.setTextColor(grayColor);
        } else {
            nameView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NAME_ANSI));
            codeView.setText(buildCodeText(getContext(), mPbOptionRecord));

            nowPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW));
            changeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
            changePercentView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));
            sellPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            sellVolumeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SVOLUME1));
            buyPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            buyVolumeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BVOLUME1));

            // Stock mode relabels the position row with IDS_zuojie and the FIELD_HQ_ZRJSJ value,
            // and sets positionNameView and positionDetailView to INVISIBLE, keeping their space.
            // Otherwise both come back with IDS_CangCha and FIELD_HQ_CC.
            if (stockMode) {
                positionLabel.setText(context.getResources().getString(R.string.IDS_zuojie));
                positionValueView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZRJSJ));
                positionNameView.setVisibility(View.INVISIBLE);
                positionDetailView.setVisibility(View.INVISIBLE);
            } else {
                positionLabel.setText(context.getResources().getString(R.string.IDS_ChiCangLiang));
                positionValueView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CCL));
                positionNameView.setText(context.getResources().getString(R.string.IDS_CangCha));
                positionDetailView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CC));
                positionNameView.setVisibility(View.VISIBLE);
                positionDetailView.setVisibility(View.VISIBLE);
            }

            // Value colors come from getFieldColor with numeric field ids, whereas the portrait
            // header passes FIELD_HQ constants to getHeadPankouColorByFieldID.
            nowPriceView.setTextColor(getFieldColor(mPbOptionRecord, 5));
            changeView.setTextColor(getFieldColor(mPbOptionRecord, 32));
            changePercentView.setTextColor(getFieldColor(mPbOptionRecord, 24));
            sellPriceView.setTextColor(getFieldColor(mPbOptionRecord, 73));
            sellVolumeView.setTextColor(getFieldColor(mPbOptionRecord, 61));
            buyPriceView.setTextColor(getFieldColor(mPbOptionRecord, 72));
            buyVolumeView.setTextColor(getFieldColor(mPbOptionRecord, 60));

            // Position value and detail use the plain c_21_1 color rather than a field-derived
            // one, while labels and the code text use c_21_2, the same color the null branch uses
            // for placeholders.
            int normalColor = PbThemeManager.getInstance().getColorById("c_21_1");
            int labelColor = PbThemeManager.getInstance().getColorById("c_21_2");

            nameView.setTextColor(normalColor);
            codeView.setTextColor(labelColor);
            sellLabel.setTextColor(labelColor);
            buyLabel.setTextColor(labelColor);
            positionLabel.setTextColor(labelColor);
            positionNameView.setTextColor(labelColor);
            positionValueView.setTextColor(normalColor);
            positionDetailView.setTextColor(normalColor);
        }
    }

    @Override
    public void setStockMode(boolean bMode) {
        stockMode = bMode;
    }
}
