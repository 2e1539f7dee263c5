/*
 * Displays the exercisable-option list through a PbQqKCView built in getLayoutView, instead of a
 * view holder and adapter. The view owns both the rows and the selection, and this fragment only
 * tells it when to reload, reset or recolor. Trade pushes for functions 6020, 56004 and 56005
 * schedule a reload 800 ms later with task code 6. Each reload takes the row count from
 * kcView.updateData, toggles the empty hint, and posts that count to the base handler as
 * MSG_ADAPTER_KC_NUMBER.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.fenrira.customui.PbQqKCView;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;

public class PbQQTradeKeCheFragment extends PbQQTradeBaseFragment {

    /**
     * Assigned only in getLayoutView, so it stays null until the base class asks for the layout.
     */
    private PbQqKCView kcView;

    @Override
    public View getLayoutView() {
        // The base handler is passed in here, which lets the view report back through the same
        // handler this fragment uses.
        kcView = new PbQqKCView(getActivity(), getBaseHandler());
        return kcView;
    }

    @Override
    public BaseViewHolder getViewHolder() {
        // There is no view holder; the scrolling list is supplied by kcView through
        // getOverScrollListView instead.
        return null;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();
        // The selection is reset only when the base class reports that the option no longer
        // matches the code kcView has selected.
        if (kcView != null && checkCurrentOptionChaneged(kcView.getCurrentSelectOptionTradeCode())) {
            kcView.resetSelectOptionAndRefresh();
        }
    }

    @Override
    public void cancelListState() {
        if (kcView != null) {
            kcView.resetSelectOptionAndRefresh();
        }
    }

    @Override
    public void onOtherMessage(int msgcode, Bundle bundle) {
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long pbError, int pushFlag, JSONObject pbData) {
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long pbError, int pushFlag, JSONObject pbData) {
        switch (nFunctionNo) {
            case 6020:
            case 56004:
            case 56005:
                scheduleRefresh();
                break;

            default:
                break;
        }
    }

    /**
     * The reload is queued with addTaskAndReplaceLastOne under code 6 and 800 ms, instead of
     * running inline on the push callback.
     */
    private void scheduleRefresh() {
        final int codeType = 6;
        PbFrequencyControlUtils.getInstance()
                .addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(codeType, () -> refreshData(), 800));
    }

    private void refreshData() {
        int keCheCount = kcView.updateData();
        // A count of 0 shows the hint, while a count of 3, for example, hides it.
        setNoResultHintView(keCheCount == 0 ? View.VISIBLE : View.GONE);
        sendResultMessage(PbLocalHandleMsg.MSG_ADAPTER_KC_NUMBER, keCheCount);
    }

    /**
     * Does nothing when there is no handler; otherwise the count travels in arg1 under the given
     * what code.
     */
    private void sendResultMessage(int code, int count) {
        Handler handler = getBaseHandler();
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = code;
        message.arg1 = count;
        handler.sendMessage(message);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // On show, the list reloads at once. The hint is only ever set to visible here, so a
            // non-zero count leaves it in its previous state.
            int count = kcView.updateData();
            if (count == 0) {
                setNoResultHintView(View.VISIBLE);
            }
            // The selection is kept only when getSelectRecordFormType is 2.
            if (kcView != null && PbGlobalData.getInstance().getSelectRecordFormType() != 2) {
                kcView.resetSelectOption();
            }
            mRequestUtils.wtSynFlashAtDelay();
        }
    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long pbError, int pushFlag, JSONObject pbData) {
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        return kcView != null ? kcView.getOverScrollListView() : null;
    }

    @Override
    public void onThemeChanged() {
        if (kcView != null) {
            kcView.initViewColors();
        }
    }
}
