/*
 * Shows the PbQqSelfView list, built with the fragment's base handler, and repaints it when quotes
 * arrive. Each time the fragment is shown, selfView.updateAllData() reloads the rows and its count
 * is kept in selfDataCount. Both push callbacks repaint only while that count is above 0, so
 * pushes before the first show, or after a show that found no rows, redraw nothing. Repaints run
 * on the UI thread through getActivity().
 */
package com.galrero.fenrira.trade.optionandstockpages.options.fragment;

import android.os.Bundle;
import android.view.View;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.fenrira.customui.PbQqSelfView;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbkit.PbKitDefine;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbQQTradeZiXuanFragment extends PbQQTradeBaseFragment {

    private PbQqSelfView selfView;
    /**
     * Row count from the last updateAllData call; it stays 0 until the fragment is first shown.
     */
    private int selfDataCount;

    /**
     * The anonymous runnables below use this to reach selfView.
     */
    public static PbQqSelfView getSelfView(PbQQTradeZiXuanFragment pbQQTradeZiXuanFragment) {
        return pbQQTradeZiXuanFragment.selfView;
    }

    @Override
    public View getLayoutView() {

        selfView = new PbQqSelfView(mActivity, getBaseHandler());

        return selfView;
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        // This delegates to selfView, so getLayoutView must have run first.
        return selfView.getSelfListView();
    }

    @Override
    public void initData() {
        super.initData();


    }

    @Override
    public void cancelListState() {

    }

    @Override
    public BaseViewHolder getViewHolder() {
        return null;
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
            if (selfDataCount > 0) {
                // runOnUiThread runs the repaint at once when already on the UI thread, or posts
                // it there from any other thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSelfView(PbQQTradeZiXuanFragment.this).notifyDataSetChanged();
                    }
                });
            }

        }
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfos, int reqID, int nNo, int nPushInterval, JSONObject data) {
        // Unlike onDataPush, there is no module check here: every quotation push result repaints
        // when rows exist.
        if (selfDataCount > 0) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSelfView(PbQQTradeZiXuanFragment.this).notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The count is refreshed on every show, not only the first, so rows added or removed
            // while hidden change whether pushes repaint.
            selfDataCount = selfView.updateAllData();
            if (selfDataCount > 0) {
                if (selfDataCount < 1) {
                    setNoResultHintView(View.VISIBLE);
                } else {
                    setNoResultHintView(View.GONE);
                }
            }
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
        selfView.initViewColors();
    }
}
