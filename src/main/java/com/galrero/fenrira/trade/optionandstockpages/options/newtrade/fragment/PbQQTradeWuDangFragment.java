/*
 * Shows the five-level quote view for the current option. Price taps in the view go to the parent
 * only when the parent is a PbQQTradeOrderFragment. Quote pushes (90000), option changes and
 * becoming visible post a deferred refresh (key 27, 500 ms), which reads option quote data from
 * the HQ data manager and redraws the view. Collapse, expand and becoming visible resize the view
 * from the over-scroll helper's initial height.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.customui.PbQqTrendFiveView;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.PbQQTradeOrderFragment;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.interfaces.PbOptionRequestUtils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.PbCodeInfo;
import com.galrero.uimanager.data.PbHQDataManager;

import net.minidev.json.JSONObject;

/**
 * 五挡
 */

public class PbQQTradeWuDangFragment extends PbQQTradeBaseFragment{
    /**
     * Created in getLayoutView; onThemeChanged and onCurrentOptionChanged use it without a null
     * check, so they need the view to exist.
     */
    public PbQqTrendFiveView trendFiveView;

    @Override
    public View getLayoutView() {
        trendFiveView = new PbQqTrendFiveView(getActivity(), o -> onPriceChosen((String)o));

        //五挡报价点击时，通知父fragment需要更新的价格
        return trendFiveView;
    }

    private void onPriceChosen(String price) {
        //五挡fragment父fragment为PbQQTradeOrderFragment时处理
        Fragment fragment = getParentFragment();
        // Under any other parent, or with no parent, a chosen price is ignored.
        if (fragment != null && fragment instanceof PbQQTradeOrderFragment) {
            ((PbQQTradeOrderFragment) fragment).onWudangPriceChosed(price);
        }
    }

    @Override
    public void onCollapsed() {
        super.onCollapsed();
        updateHeightForExpansion();
    }

    @Override
    public void onExpanded() {
        super.onExpanded();
        updateHeightForExpansion();
    }


    @Override
    public void onDataAllReturn(int nMsgID, int requestID, int errorNo, long errorInfo, int jsonFrameNo, JSONObject jData) {

    }

    @Override
    public void onOtherMessage(int errorInfo, Bundle jFrameData) {

    }

    @Override
    public void onDataCurStatus(int command, int requestID, int errorNo, long errorInfo, int jsonFrameNo, JSONObject jData) {

    }

    @Override
    public void onThemeChanged() {
        trendFiveView.initViewColors();
    }


    @Override
    public BaseViewHolder getViewHolder() {
        return null;
    }

    /***
     * 更新布局（展开\收起时）
     */
    public final void updateHeightForExpansion() {
        // Expanded with a non-zero initial height sets that height, for example 320 becomes 320.
        // Collapsed sets -1. Expanded with an initial height of 0 leaves the height unchanged.
        if (trendFiveView != null) {
            float init = mPbOverScrollViewHelper.getInitHeight();
            if (0 != init && mPbOverScrollViewHelper.isExpanded()) {
                trendFiveView.setHeight(init);
            } else if (!mPbOverScrollViewHelper.isExpanded()) {
                trendFiveView.setHeight(-1);
            }
        }
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        return null;
    }

    /***
     * 定时刷新五档数据
     */
    public final void requestFiveLevelRefresh() {
        // A MarketID of 0 or less means no option is loaded, so no refresh task is posted.
        if (getCurrentOptiondata().MarketID <= 0) {
            return;
        }
        // The refresh is posted with key 27 and a 500 ms interval, so it runs deferred instead of
        // inside the push callback.
        PbOptionRequestUtils.postTaskAtInterval(27, () -> refreshFiveLevelData(), 500, true);
    }

    /*
     * 行情推送时刷新五档数据
     */
    public void onDataPush(int errorNo, int requestID, int subCmd, long nMsgID, int errorInfo, JSONObject jData) {
        if (errorNo == 90000) {
            requestFiveLevelRefresh();

        }
    }

    /**
     * 当顶部期权选择器期权发生变化后
     */
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();
        // Clears the old contract's levels before the new data is requested, so stale prices are
        // not shown while waiting.
        trendFiveView.resetViewsToDefaultValue();
        PbCodeInfo optioncode = getCurrentOptionCodeInfo();
        // Checks the code info's MarketID; requestFiveLevelRefresh then also checks the option
        // record's MarketID.
        if (optioncode.MarketID != 0) {
            requestFiveLevelRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateHeightForExpansion();
            if (null != trendFiveView) {
                trendFiveView.resetViewsToDefaultValue();
            }
            requestFiveLevelRefresh();
        }
    }

    private void refreshFiveLevelData() {
        // getData fills the current option record in place; the view is redrawn only when it
        // reports success, otherwise the old levels stay.
        boolean successOpt = PbHQDataManager.getInstance().getHQData_QQ().getData(getCurrentOptiondata(), getCurrentOptiondata().MarketID, getCurrentOptiondata().ContractID, false);
        //刷新五挡
        if (successOpt) {
            trendFiveView.updateData(getCurrentOptiondata());
            PbLog.d("==>刷新五档");
        }
    }
}
