/*
 * Landscape stock-option detail page built on the futures-option landscape fragment. It swaps in
 * its own layout and page id and re-sorts the bottom-right menu panel after each parent refresh.
 */
package com.galrero.fenrira.stockdetail;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.hqdetail.PbHqLandBottomRightMenuPanel;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbGPQiQuanLandDetailFragment extends PbQHQiQuanLandDetailFragment {
    private static final String TAG = "PbGPQiQuanDetailLFragment";

    @Override
    public int getFragmentLayoutResId() {
        return R.layout.pb_hq_detail_fragment_qihuoqiquan_landscape;
    }

    @Override
    public void refreshBottomPanel() {
        super.refreshBottomPanel();
        if (mMenuPanel != null) {
            mMenuPanel.initSort(getActivity());
        }
    }

    @Override
    public void setBottomBtnVisibility() {
        // Of the listener callbacks, only the draw-line one does anything, and it forwards to
        // onDrawLineClick. Quick-trade, line-trade and delete-line clicks are ignored here.
        mMenuPanel.setShowBtn(new PbHqLandBottomRightMenuPanel.OnItemClickListener() {

            @Override
            public void onQuickTradeBtnClick(boolean isShow) {

            }

            @Override
            public void onLinTradeBtnClick(boolean isShow) {

            }

            @Override
            public void onDrawLineBtnClick(boolean isShow) {
                onDrawLineClick(isShow);
            }

            @Override
            public void onDeleteLineTradeBtnClick() {

            }
        }, false, false, isNeedShowDrawLine());

        // The panel is sorted once its buttons are configured, and only then registered for
        // bottom-panel change events.
        mMenuPanel.initSort(getActivity());
        registerBottomPanelChange();
    }

    @Override
    public int getFragmentPagerId() {
        return  PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN;
    }
}
