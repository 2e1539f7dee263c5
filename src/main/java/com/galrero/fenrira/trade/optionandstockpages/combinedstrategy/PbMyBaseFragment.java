/*
 * Base fragment for the combined-strategy screens. It gives empty defaults for the
 * ReferenceHandlerInterface data callbacks, forwards raw messages through ReferenceMessageSender,
 * and drives a progress view with a ten-second timeout. Subclasses build their view in
 * onCreateViewPrepare and assign mProgressBar. showProgressbar schedules a task that shows a
 * timeout toast, and dismissProgressBar, also run when the fragment is hidden, hides the view and
 * cancels that task.
 */
package com.galrero.fenrira.trade.optionandstockpages.combinedstrategy;

import app.hq.callback.ReferenceMessageSender;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

public abstract class PbMyBaseFragment extends Fragment implements ReferenceHandlerInterface {
    /**
     * Set by subclasses; while it is null, showProgressbar returns at once and no timer starts.
     */
    public View mProgressBar;
    private Timer progressTimer;
    private TimerTask progressTimeoutTask;

    /**
     * Each step is skipped when its object is null, so this can be called when nothing was shown.
     */
    public void dismissProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (progressTimeoutTask != null) {
            progressTimeoutTask.cancel();
        }
    }

    /**
     * Returns the handler of the listener registered for PbUIManager's top page id, or null when
     * that page has no listener.
     */
    @Nullable
    public Handler getTopHandler() {
        int topPageId = PbUIManager.getInstance().getTopPageId();
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(topPageId);
        if (uiListener != null) {
            return uiListener.getHandler();
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateViewPrepare(container.getContext());
    }

    public abstract View onCreateViewPrepare(Context context);

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {

    }

    @Override
    public void onOriginalMsg(Message message) {
        ReferenceMessageSender.sendMessage(this, message);
    }

    @Override
    public void onOtherMessage(int what, Bundle info) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding cancels the pending timeout, so the timeout task is not left scheduled for a page
        // that is no longer shown.
        if (hidden) {
            dismissProgressBar();
        }
    }

    public void showProgressbar() {
        if (mProgressBar == null) return;
        mProgressBar.setVisibility(View.VISIBLE);
        // A cancelled Timer cannot schedule again, so a new one is made each time; cancelling the
        // old one first leaves only one pending timeout when the bar is shown twice.
        if(progressTimer!=null){
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        // Hides the progress bar and reports a timeout if no response arrives in time
        progressTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                Activity act = getActivity();
                if (act != null) {
                    // TimerTask runs on the Timer's background thread, so view and toast work is
                    // posted to the UI thread; when the fragment has no activity, nothing happens.
                    act.runOnUiThread(this::showTimeoutToast);
                }
            }

            private void showTimeoutToast() {
                mProgressBar.setVisibility(View.GONE);
                Activity host = getActivity();
                if (host == null) return;
                // Casts the host to PbOptionCombinedStrategyActivity, and shows the toast only
                // when that activity reports this fragment as visible.
                if (((PbOptionCombinedStrategyActivity) host).isVisiable(PbMyBaseFragment.this)) {
                    Toast.makeText(host, "委托超时", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The delay is 10000 ms, so the timeout fires ten seconds after showing unless
        // dismissProgressBar runs first.
        progressTimer.schedule(progressTimeoutTask, 10000);

    }
}
