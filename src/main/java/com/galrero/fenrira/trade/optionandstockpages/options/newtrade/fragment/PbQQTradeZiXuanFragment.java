/*
 * Hosts a PbQqSelfView list built with this fragment's handler. Becoming visible reloads every
 * entry and stores the returned count. A quote push (90000) redraws the list only when that count
 * is positive. The other data callbacks do nothing.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment;

import android.os.Bundle;
import android.view.View;

import com.galrero.fenrira.customui.PbQqSelfView;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;

import net.minidev.json.JSONObject;

///自选

public class PbQQTradeZiXuanFragment extends PbQQTradeBaseFragment {

    public PbQqSelfView selfView;
    /**
     * Count returned by updateAllData the last time the fragment became visible; it is 0 until
     * then, so earlier pushes cause no redraw.
     */
    public int selfDataCount;

    @Override
    public View getLayoutView() {
        selfView = new PbQqSelfView(mActivity, getBaseHandler());
        return selfView;
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        return selfView.getSelfListView();
    }

    @Override
    public void onOtherMessage(int errorInfo, Bundle jFrameData) {

    }

    @Override
    public void onDataAllReturn(int nMsgID, int requestID, int errorNo, long errorInfo, int jsonFrameNo, JSONObject jData) {

    }

    @Override
    public void onDataCurStatus(int command, int requestID, int errorNo, long errorInfo, int jsonFrameNo, JSONObject jData) {

    }

    @Override
    public void onDataPush(int errorNo, int requestID, int subCmd, long nMsgID, int errorInfo, JSONObject jData) {
        if (errorNo == 90000 && selfDataCount > 0) {
            selfView.notifyDataSetChanged();
        }

    }

    @Override
    public void onThemeChanged() {
        selfView.initViewColors();
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return null;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            // Reloading happens on each show, and the count gates later push redraws.
            selfDataCount = selfView.updateAllData();

            // Only a positive count reaches the inner check, and there it always hides the hint; a
            // count of 0 leaves the hint as it was.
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
    public void initData() {
        super.initData();
    }


}
