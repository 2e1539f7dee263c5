/*
 * Landscape individual-stock detail page built on the index landscape fragment. It turns on the
 * five-level quote panel, marks the title as not an index, uses the "GP" trend and K-line tabs,
 * and applies the stock style to the five-level panel whenever a trend or K-line view is created.
 */
package com.galrero.fenrira.stockdetail;

import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbGeGuLandDetailFragment extends PbZhiShuLandDetailFragment {

    @Override
    public boolean hasWudang() {
        return true;
    }

    @Override
    public int getFragmentPagerId() {
        return  PbUIPageDef.PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GUPIAO;
    }

    @Override
    public void initTitleView() {
        super.initTitleView();
        mLandscapeTitle.setIsZhiShu(false);
    }

    @Override
    public void initFragmentView(){
        super.initFragmentView();
        // After the parent's setup, the title, trend and K-line area, tab group and bottom layout
        // are initialised in that order.
        initTitleView();
        initTrendKline();
        initTrendKlineRGLayout("GP");
        initBottomLayout();

    }

    @Override
    public void createKlineViewIfNull(int viewType) {
        super.createKlineViewIfNull(viewType);
        setWuDangStockStyle(true);
    }

    @Override
    public void createTrendViewIfNull() {
        super.createTrendViewIfNull();
        setWuDangStockStyle(true);
    }
}
