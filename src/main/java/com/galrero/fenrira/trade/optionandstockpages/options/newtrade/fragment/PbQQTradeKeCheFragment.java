/*
 * Hosts the cancelable-orders tab, whose list and data live in a PbQqKCView that serves as the
 * layout, with no view holder. Trade pushes with function 6020, 56004 or 56005 schedule a refresh
 * that runs only the last request made within 800 ms. That refresh reloads the view, shows or
 * hides the no-result hint and reports the count to the base handler as message 1000024. Showing
 * the tab or changing the current option resets the view's selection when
 * checkCurrentOptionChaneged reports a switch.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.fenrira.customui.PbQqKCView;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.utils.PbFrequencyControlUtils;

import net.minidev.json.JSONObject;

/**
 * 可撤单界面
 */

public class PbQQTradeKeCheFragment extends PbQQTradeBaseFragment {

    public PbQqKCView kcView;

    @Override
    public BaseViewHolder getViewHolder() {
        // getLayoutView supplies the content, so the members here work through kcView.
        return null;
    }

    @Override
    public View getLayoutView() {
        kcView = new PbQqKCView(getActivity(), getBaseHandler());
        return kcView;
    }

    @Override
    public PbOverScrollListView getOverScrollListView() {
        // Null until getLayoutView has run.
        if (kcView != null) {
            return kcView.getOverScrollListView();
        }
        return null;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onDataCurStatus(int dataType, int functionNO, int flags, long lUpdate, int reqID, JSONObject result) {
    }

    @Override
    public void onDataAllReturn(int dataType, int functionNO, int flags, long lUpdate, int reqID, JSONObject result) {
    }

    @Override
    public void onDataPush(int dataType, int functionNO, int flags, long lUpdate, int reqID, JSONObject result) {
        // The second argument is the request number; the push's function number comes third.
        switch (flags) {
            case 6020:
            case 56004:
            case 56005:
                scheduleKcRefresh();
                break;
        }
    }

    @Override
    public void onOtherMessage(int what, Bundle param) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Unlike refreshKcData, a non-empty result does not hide the hint here and no count is
            // sent to the base handler.
            int origin = kcView.updateData();
            if (origin == 0) {
                //无数据时显示无数据提示
                setNoResultHintView(View.VISIBLE);
            }

            // 判断期权是否切换
            if (kcView != null && checkCurrentOptionChaneged(kcView.getCurrentSelectOptionTradeCode())) {
                // Only the selection is reset on reveal; onCurrentOptionChanged resets and
                // refreshes.
                kcView.resetSelectOption();
            }

            mRequestUtils.wtSynFlashAtDelay();
        }
    }

    private void refreshKcData() {
        // 更新可撤单列表
        int resultNum = kcView.updateData();
        // For example, 3 orders hide the hint and send what 1000024 with arg1 3.
        setNoResultHintView(resultNum == 0 ? View.VISIBLE : View.GONE);
        sendMessageToBase(1000024, resultNum);
    }

    /**
     * 安排可撤单列表的刷新
     * 使用任务调度器在800ms的间隔内只执行最后一次刷新任务
     */

    public final void scheduleKcRefresh() {
        // Task id 6; unlike the positions tab, this task is not tied to the fragment lifecycle.
        PbFrequencyControlUtils.getInstance().addTaskAndReplaceLastOne(new PbFrequencyControlUtils.MyTask(6, () -> refreshKcData(),
                800));
    }

    /**
     * 发送消息到父页面
     * <p>
     * 此方法通过Handler对象发送消息。它首先检查Handler是否为空，如果为空则直接返回。
     * 然后，它获取一个消息对象，并设置消息的类型和参数，最后将消息发送出去。
     *
     * @param includeOrder 消息的类型
     * @param orderSize    可撤单的数量，用于传递给消息参数
     */
    public final void sendMessageToBase(int includeOrder, int orderSize) {
        // 获取Handler实例，准备发送消息
        Handler handler = getBaseHandler();

        // 如果Handler为空，则无法发送消息，直接返回
        if (handler == null) {
            return;
        }

        // 获取一个消息对象，准备填充消息参数
        Message message = handler.obtainMessage();

        // 设置消息的标识，以区分消息类型
        message.what = includeOrder;

        // 设置消息的参数，用于传递可撤单数量
        message.arg1 = orderSize;

        // 发送消息
        handler.sendMessage(message);
    }

    @Override
    public void onCurrentOptionChanged() {
        super.onCurrentOptionChanged();

        // 判断期权是否切换
        if (kcView != null && checkCurrentOptionChaneged(kcView.getCurrentSelectOptionTradeCode())) {
            kcView.resetSelectOptionAndRefresh();
        }
    }


    @Override
    public void onThemeChanged() {
        if (kcView != null) {
            kcView.initViewColors();
        }
    }
}
