/*
 * Turns a tap on the GaiJia button into a Message whose what is
 * MSG_ADAPTER_GAIJIA_ENTRUST_BUTTON_CLICK and whose obj is the row's JSON item, sent to the
 * handler. The receiver gets the whole order record rather than an index.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import net.minidev.json.JSONObject;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

/**
 * 委托列表的改价按钮监听器
 */
public class PbGaiJiaListener implements View.OnClickListener {

    private Context context;
    public Handler handler;
    public JSONObject item;

    @Override
    public void onClick(View v) {
        // Precondition: handler must be non-null by the time a click arrives, because
        // obtainMessage is called on it directly.
        Message gaijiaMsg = handler.obtainMessage();
        // 改价请求消息
        gaijiaMsg.what = PbLocalHandleMsg.MSG_ADAPTER_GAIJIA_ENTRUST_BUTTON_CLICK;
        gaijiaMsg.obj = item;
        handler.sendMessage(gaijiaMsg);
    }

    public PbGaiJiaListener(Handler handler, JSONObject item, Context context) {
        this.handler = handler;
        this.item = item;
        this.context = context;
    }

}
