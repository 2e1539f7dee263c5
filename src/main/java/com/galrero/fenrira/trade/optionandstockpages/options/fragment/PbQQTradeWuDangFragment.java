/*
 * Shows a PbQqTrendFiveView for the current option, keeps it filled from quote data, and forwards
 * a price picked in the view to the parent order fragment. HQ-module pushes, quotation push
 * results, an option change and becoming visible all go through scheduleFiveLevelRefresh, which
 * posts refreshFiveLevels through PbOptionRequestUtils. The view's height follows the over-scroll
 * helper's expanded state on expand, collapse and show. trendFiveView is created in getLayoutView,
 * and onThemeChanged and onCurrentOptionChanged use it unchecked, so getLayoutView must have run
 * first.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.customui.PbQqTrendFiveView;
import com.galrero.fenrira.trade.PbQQNewTradeOrderFragment;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbQQTradeWuDangFragment extends PbQQTradeBaseFragment {

    private PbQqTrendFiveView trendFiveView;

    @Override
    public View getLayoutView() {

         // The view hands back an Object for the picked row, and onPriceChosen casts it to String,
         // so the view must supply a String.
         trendFiveView = new PbQqTrendFiveView(getActivity(), o -> onPriceChosen(o));

        return trendFiveView;
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        // There is no list here; refreshHeight sets the height on the five-level view directly.
        return null;
    }

    @Override
    public void cancelListState() {

    }

    @Override
    public BaseViewHolder getViewHolder() {
        return null;
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();

        refreshHeight();
    }

    @Override
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();

        // The view is cleared before the market check, so an option with MarketID 0 leaves it at
        // defaults instead of showing the previous option's levels.
        trendFiveView.resetViewsToDefaultValue();

        if(getCurrentOptionCodeInfo().MarketID == 0){
            return;
        }

        scheduleFiveLevelRefresh();
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // Pushes from other modules are ignored.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            scheduleFiveLevelRefresh();
        }
    }

    @Override
    public void onExpanded() {
        super.onExpanded();

        refreshHeight();
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nNo, int nPushInterval, JSONObject data) {
        scheduleFiveLevelRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(!hidden){
            refreshHeight();
            if (trendFiveView != null) {
                trendFiveView.resetViewsToDefaultValue();
            }
            scheduleFiveLevelRefresh();
        }
    }

    @Override
    public void onOtherMessage(int requestCode, Bundle message) {

    }

    /**
     * 主题切换
     */
    @Override
    public void onThemeChanged() {
        trendFiveView.initViewColors();
    }

    /**
     * There are three cases. When expanded with a nonzero initial height, the view gets that
     * height. When collapsed, -1 is passed. When expanded with an initial height of 0, neither
     * branch matches and the view keeps its current height.
     */
    private void refreshHeight() {
        if(trendFiveView == null){
            return;
        }

        float initHeight = mPbOverScrollViewHelper.getInitHeight();
        if(0 != initHeight && mPbOverScrollViewHelper.isExpanded()){
            trendFiveView.setHeight(initHeight);
        }else if(!mPbOverScrollViewHelper.isExpanded()){
            trendFiveView.setHeight(-1);
        }
    }

    private void onPriceChosen(Object selectedPosition) {

        // A selection is dropped silently when there is no parent or the parent is any other
        // fragment type.
        Fragment parentFragment = getParentFragment();
        if(parentFragment == null){
            return;
        }

        if(!(parentFragment instanceof PbQQNewTradeOrderFragment)){
            return;
        }

        PbQQNewTradeOrderFragment orderFragment = (PbQQNewTradeOrderFragment) parentFragment;
        orderFragment.onWudangPriceChosed((String) selectedPosition);
    }

    /**
     * This checks the option record, not the code info that onCurrentOptionChanged checks; a
     * MarketID of 0 or below posts nothing.
     */
    private void scheduleFiveLevelRefresh() {
        if(getCurrentOptiondata().MarketID <= 0){
            return;
        }

        PbOptionRequestUtils.postTaskAtInterval(27, () -> refreshFiveLevels(), 500, true);
    }

    private void refreshFiveLevels() {


        // The option record is passed with its own market and contract ids. Only a true result
        // from getHQData updates the view; otherwise the previous levels stay shown.
        if(PbHQDataManager.getInstance().getHQData(getCurrentOptiondata(), getCurrentOptiondata().MarketID, getCurrentOptiondata().ContractID, 0)){
            trendFiveView.updateData(getCurrentOptiondata());
            PbLog.d("==>刷新五档");
        }
    }
}
