/*
 * Sends UI messages to two hooks that subclasses can override. A message stops here if its data
 * bundle is null or preHandleMessage returns false. Otherwise the data-push and all-data-return
 * codes go to onDataPush and onDataAllReturn, and the base handler then handles the message too.
 */
package com.galrero.fenrira.customui;

import android.os.Bundle;
import android.os.Message;

import com.galrero.uimanager.uidefine.PbUIMsgDef;

public class PbDefaultUIHandler extends PbHandler {
    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        boolean bRet = preHandleMessage(msg);
        if (bRet == false) {
            return;
        }
        switch (msg.what) {
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
                onDataPush(bundle);
                break;
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                onDataAllReturn(bundle);
                break;
            default:
                break;
        }
        // This runs after the hooks for every message that passed both early checks, including
        // codes the switch ignores.
        super.handleMessage(msg);
    }

    public void onDataAllReturn(Bundle dataBundle) {
    }

    public void onDataPush(Bundle dataBundle) {
    }

}
