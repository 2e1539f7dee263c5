/*
 * Turns a tap on a row's cancel button into a Handler message: the row index fixed at construction
 * goes out as arg1 under the MSG_ADAPTER_KC_CD_BUTTON_CLICK code, and the UI layer's handler
 * decides what to do with that row.
 */
package com.galrero.fenrira.trade.optionandstockpages.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

/**
 * 点击撤单时，把所在行位置通过Handler发送给界面层
 */
public class OptionCancelTransactionListener implements View.OnClickListener {

    private int position;
    private Context context;
    private Handler messageHandler;

    /**
     * @param position       provide the ui layer with which row you clicked.
     * @param context        context
     * @param messageHandler callback
     */
    public OptionCancelTransactionListener(int position, Context context, Handler messageHandler) {
        this.position = position;
        this.context = context;
        this.messageHandler = messageHandler;
    }

    @Override
    public void onClick(View v) {
        // With no handler the tap is silently ignored instead of throwing.
        if (messageHandler == null) {
            return;
        }

        Message message = messageHandler.obtainMessage();
        message.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
        message.arg1 = position;
        messageHandler.sendMessage(message);
    }
}
