/*
 * Portrait quote header for a single PbStockRecord. The constructor inflates a middle layout into
 * this LinearLayout and binds its text views and the more icon. setData then fills prices, volumes
 * and position fields with text and colors from PbViewTools. Clicking the more icon flips the
 * inherited mShowMore flag and reports it to mMoreClickListener. Rendering reads the inherited
 * isbWaiPan and bStockMode flags, so setIsWaiPan and setStockMode must be called before setData
 * for a change to show.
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
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDetailQhxhHeadPanKou extends PbHqDetailHeadPanKou {
    /**
     * Kept separately from the inherited mContext; used for string resources when the position row
     * is relabelled.
     */
    private Context context;
    private TextView nowPriceView, changeView;
    private TextView sellLabel, buyLabel, positionLabel ;
    private PbAutoScaleTextView sellPriceView,
            buyPriceView,
            sellVolumeView, buyVolumeView,
            positionValueView, positionDetailView;
    private View positionLayout;

    private TextView tvSpare;
    private View middleView;

    public PbHqDetailQhxhHeadPanKou(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor builds the content; the one-argument form chains here, so both paths
     * end with middleView and its views bound.
     */
    public PbHqDetailQhxhHeadPanKou(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addMiddleView();
    }


    private void addMiddleView(){
        // Inflating with this as parent but attachToRoot false gives the view LinearLayout params
        // from its XML, then addView attaches it once. bindViews must run after addView because
        // positionLayout is looked up through this view's own hierarchy.
        middleView = LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_detail_qh_middle_tvs_portrait, this, false);
        addView(middleView);
        bindViews();
    }

    private void bindViews() {
        if (middleView != null) {
            nowPriceView = middleView.findViewById(R.id.tv_detail_now_price);
            changeView = middleView.findViewById(R.id.tv_detail_zd);
            sellLabel = middleView.findViewById(R.id.tv_detail_qhxh_selljia_name);
            buyLabel = middleView.findViewById(R.id.tv_detail_qhxh_buyjia_name);
            positionLabel = middleView.findViewById(R.id.tv_detail_qhxh_ccl_name);

            sellPriceView = middleView.findViewById(R.id.tv_detail_qhxh_selljia_zhi);
            sellVolumeView = middleView.findViewById(R.id.tv_detail_qhxh_sell_liang);
            buyPriceView = middleView.findViewById(R.id.tv_detail_qhxh_buyjia_zhi);
            buyVolumeView = middleView.findViewById(R.id.tv_detail_qhxh_buy_liang);
            positionValueView = middleView.findViewById(R.id.tv_detail_qhxh_ccl_zhi);
            positionDetailView = middleView.findViewById(R.id.tv_detail_qhxh_cangcha);
            // Searched from this view rather than middleView, which works only because middleView
            // is already added as a child.
            positionLayout = findViewById(R.id.ll_detail_qhxh_cc);
            ivMore = middleView.findViewById(R.id.iv_detail_more);
            ivMore.setOnClickListener(this::onMoreClick);
        }
    }

    /**
     * Toggles mShowMore and passes the new value, so starting from the default false, two clicks
     * report true then false.
     */
    private void onMoreClick(View view) {
        mShowMore = !mShowMore;
        if (null != mMoreClickListener) {
            mMoreClickListener.moreClick(mShowMore);
        }
    }

    @Override
    public void setData(PbStockRecord pbOptionRecord, PbStockRecord pbStockRecord, PbStockBaseInfoRecord stockBaseInfo) {
        super.setData(pbOptionRecord, pbStockRecord, stockBaseInfo);
        // Fills the middle view from the first record after the base class has refreshed mAddself.
        setMiddleViewData(pbOptionRecord);
    }

    public void setMiddleViewData(PbStockRecord mPbOptionRecord){
        // A null record leaves every view with its previous text and color, since nothing is
        // reset.
        if(middleView != null && mPbOptionRecord != null) {
            middleView.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(mPbOptionRecord, 5));
            nowPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW));
            // Change and change percent share one view, joined by the inherited space string.
            changeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN) + space + PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZDF_SIGN));

            sellPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            sellVolumeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SVOLUME1));
            buyPriceView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            buyVolumeView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BVOLUME1));

            positionValueView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CCL));
            positionDetailView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CC));


            // Labels take the theme color c_23_5; each value view is colored by its own field
            // through getHeadPankouColorByFieldID.
            int labelColor = PbThemeManager.getInstance().getColorById("c_23_5");
            sellLabel.setTextColor(labelColor);
            buyLabel.setTextColor(labelColor);
            positionLabel.setTextColor(labelColor);
            nowPriceView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_NOW));
            changeView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZD_SIGN));
            sellPriceView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SELLPRICE));
            sellVolumeView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_SVOLUME1));
            buyPriceView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BUYPRICE));
            buyVolumeView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_BVOLUME1));

            // When isbWaiPan is set, the whole position row is hidden and its contents are left as
            // set above.
            if(isbWaiPan){
                positionLayout.setVisibility(View.GONE);
            } else{
                positionLayout.setVisibility(View.VISIBLE);
                // Stock mode relabels the row with IDS_zuojie and shows the FIELD_HQ_ZRJSJ value.
                // positionDetailView becomes INVISIBLE, keeping its space so the layout does not
                // shift, while its text from above stays underneath.
                if (bStockMode) {
                    positionLabel.setText(context.getResources().getString(R.string.IDS_zuojie));
                    positionValueView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZRJSJ));
                    positionValueView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_ZRJSJ));
                    positionDetailView.setVisibility(View.INVISIBLE);
                } else {
                    // Otherwise the row shows IDS_ChiCangLiang with FIELD_HQ_CCL and FIELD_HQ_CC,
                    // restoring the detail view's visibility in case an earlier call had stock
                    // mode on.
                    positionLabel.setText(context.getResources().getString(R.string.IDS_ChiCangLiang));
                    positionValueView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CCL));
                    positionValueView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CCL));
                    positionDetailView.setText(PbViewTools.getStringByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CC));
                    positionDetailView.setTextColor(PbViewTools.getHeadPankouColorByFieldID(mPbOptionRecord, PbHQDefine.FIELD_HQ_CC));
                    positionDetailView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
