/*
 * Base for fragments that show quote data through a PbSimpleHQDataManager supplied by the
 * subclass. Each time the quote server connects, it clears the manager's request cache, queries
 * market status and asks the subclass to subscribe again. A market-status reply or push (function
 * 17) posts a reset of the manager's data onto mBaseHandler. Resuming, or being shown again,
 * registers mBaseHandler with PbJYDataManager.
 */
package com.galrero.fenrira;

import android.os.Handler;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.stockdetail.data.PbSimpleHQDataManager;
import com.galrero.uimanager.data.PbJYDataManager;

import net.minidev.json.JSONObject;

public abstract class PbHQKeepFragment extends PbBaseThemeFragment {

    @Override
    public View initView() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * May return null; each use in this class checks for null first.
     */
    public abstract PbSimpleHQDataManager getHQDataManager();

    public abstract void requestSubscribeData();

    @Override
    public void onStart() {
        super.onStart();
        PbLog.d(TAG, "onStart:" + this.getClass().getName());
    }


    @Override
    public void onStop() {
        super.onStop();
        PbLog.d(TAG, "onStop:" + this.getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on resume and again when unhidden, because show and hide toggle visibility
        // without calling onResume.
        PbJYDataManager.getInstance().setHandler(mBaseHandler);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbJYDataManager.getInstance().setHandler(mBaseHandler);
        }
    }

    @Override
    public void onHQConnected() {
        PbLog.d(TAG, "onHQConnected:");
        if(getHQDataManager() != null) {
            // Cleared before the status query and the new subscriptions, so those requests start
            // against an empty cache.
            getHQDataManager().clearRequestCache();
        }
        queryMarketStatus();
        requestSubscribeData();
    }

    @Override
    public void onHQDataAllReturn(final int ModulID, final int Reservid, final int hOwner, final int hRecv, final int nReqNo, final int nFunctionNo, long nErrorcode, final int nIsLastPack, int nSize, JSONObject jData) {
        Handler handler = mBaseHandler;
        if(getHQDataManager() != null && handler != null){
            // The reset runs later on the handler's thread; clearMarketStatus checks the manager
            // for null again at that point.
            handler.post(() -> {
                // 17: market status function number
                if (nFunctionNo == 17) {
                    PbLog.d(TAG, "onHQDataAllReturn. reqNO:" + nReqNo+" funcNO:"+nFunctionNo);
                    clearMarketStatus();
                }
            });
        }
    }

    @Override
    public void onHQDataPush(final int ModulID, final int Reservid, final int nFunctionNo, int nSize, JSONObject jData) {
        Handler handler = mBaseHandler;
        if (handler == null) {
            return;
        }
        // 17: market status function number
        if (nFunctionNo == 17) {
            // Only market-status pushes are handled; all other function numbers are ignored.
            handler.post(() -> {
                PbLog.d(TAG, "onHQDataPush. funcNO:" + nFunctionNo);
                clearMarketStatus();
            });
        }
    }

    public void clearMarketStatus() {
        if (getHQDataManager() != null) {
            getHQDataManager().resetData();
        }
    }

}
