/*
 * Activity that shows a binding progress layout and closes itself whenever it is started or
 * re-delivered with the boolean extra "dismissProgress" set to true. While in front it registers
 * its page id as top with PbUIManager and attaches its handler to that page's UI listener, then
 * detaches it on pause.
 */
package com.galrero.fenrira.ytz.pbytzui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public
class PbCloudBindProgressActivity extends PbBaseActivity {
    public int mPagerId;
    public Handler mBaseHandler = null;
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        Intent intent = getIntent();
        // A start with dismissProgress true finishes before any layout or handler is set, so
        // mBaseHandler stays null.
        boolean isFinish = intent.getBooleanExtra("dismissProgress", false);
        if (isFinish) {
            finish();
            return;
        }
        setContentView(R.layout.pb_cloud_trade_binding_progress);

        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_PROGRESS;
        mBaseHandler = handler;

    }

    @Override
    public void onResume() {
        super.onResume();
        PbUIManager.getInstance().registerTop(mPagerId);
        // The listener is looked up again on each resume and pause instead of being kept, so the
        // handler is attached to and removed from whichever listener the page has at that moment.
        listener = PbUIManager.getInstance().getUIListener(mPagerId);
        if(listener != null) {
            listener.regHandler(mBaseHandler);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        listener = PbUIManager.getInstance().getUIListener(mPagerId);
        if(listener != null) {
            listener.unRegHandler();
        }
    }
    private PbUIListener listener;
    public PbHandler handler = new PbHandler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }

            boolean preHandled = preHandleMessage(msg);
            if (preHandled) {
                return;
            }
        }

    };
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, so the dismiss extra is read from this
        // delivery rather than from the first start.
        setIntent(intent);
        boolean isFinish = getIntent().getBooleanExtra("dismissProgress", false);
        if(isFinish){
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
