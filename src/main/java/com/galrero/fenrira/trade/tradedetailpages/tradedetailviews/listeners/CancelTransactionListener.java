/*
 * Turns a tap on a cancel button into a Message whose what is MSG_ADAPTER_CD_BUTTON_CLICK and
 * whose arg1 is the row position, then sends it to the given Handler, which decides what to
 * cancel.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

/**
 * 委托列表的撤单按钮监听器
 */
public class CancelTransactionListener implements View.OnClickListener {
    /**
     * Row index fixed at construction; the row's holder attaches a new listener on each binding so
     * that the index stays current.
     */
    private int position;
    private Handler handler;

    /**
     * @param position   撤单按钮对应的索引
     * @param viewHolder 未使用
     * @param handler    接收撤单消息的Handler
     */
    public CancelTransactionListener(int position, BaseViewHolder viewHolder, Handler handler) {
        this.position = position;
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // With no handler the click is ignored instead of throwing.
        if (null == handler) return;
        Message cancelWtMsg = handler.obtainMessage();
        // 撤单请求消息
        cancelWtMsg.what = PbLocalHandleMsg.MSG_ADAPTER_CD_BUTTON_CLICK;
        cancelWtMsg.arg1 = position;
        handler.sendMessage(cancelWtMsg);
    }
}
