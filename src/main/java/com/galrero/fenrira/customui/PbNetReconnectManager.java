/*
 * Keeps one process-wide tip overlay in step with the HQ and JY connection states. registerAll
 * hooks one system connectivity receiver and four local-broadcast receivers, creating each only
 * once. registerActivityLifecycleCallbacks tracks the resumed activity, re-evaluates the status on
 * resume and tears the tips down on pause. processHqConnectStatus reads the HQ status from
 * PbHQConnectManager and JYStatus from this object, writes the tip texts, and then either shows
 * the fixed or the movable tip or destroys both when nothing needs reporting. showFlag gates every
 * show call.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.fenrira.PbBroadCastReceiver;
import com.galrero.fenrira.PbJYConnectStateReceiver;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.PbNetworkChangeReceiver;
import com.galrero.fenrira.R;
import com.galrero.fenrira.broadcast.PbHandleBroadCastReceiver;
import com.galrero.fenrira.broadcast.PbLimitBroadCastReceiver;
import com.galrero.fenrira.utils.PbNetworkUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;

public class PbNetReconnectManager {
    public PbBroadCastReceiver hqReceiver = null;
    public PbNetworkChangeReceiver networkReceiver = null;
    public PbJYConnectStateReceiver jyReceiver = null;
    public PbLimitBroadCastReceiver limitReceiver;
    /**
     * Chooses which tip processHqConnectStatus shows. "moveView" keeps the movable tip, and any
     * other value, including the initial empty string, shows the fixed tip. showMoveView sets it,
     * and a pass with nothing to report resets it to "openView".
     */
    public String tipViewMode = "";
    public PbReconnectTipView tipView;
    public PbReconnectTipMoveView moveTipView;
    /**
     * JY state code read by the second switch in processHqConnectStatus. It starts at 1705, which
     * writes no JY text unless JYConnectStatus is 1708.
     */
    public int JYStatus = 1705;
    /**
     * Read only when JYStatus is 1705; a value of 1708 then shows the connecting text and marks
     * the pass as needing a tip.
     */
    public int JYConnectStatus = 0;
    /**
     * Both coordinates are reset to -1 each time a status pass finds nothing to report.
     */
    public int float_location_x = -1;
    public int float_location_y = -1;
    /**
     * Must be true for showTipView or showMoveView to show anything. setShowView uses it to choose
     * between re-evaluating the status and destroying the tips.
     */
    public boolean showFlag = false;
    private Activity activity;
    /**
     * Number of started activities minus stopped ones, kept by the lifecycle callbacks and read by
     * isApplicationStarted.
     */
    private int startedCount = 0;
    private static PbNetReconnectManager instance = null;
    public LocalBroadcastManager mLocalBroadcastManager;
    public PbHandleBroadCastReceiver handleReceiver;

    private PbNetReconnectManager() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static final synchronized PbNetReconnectManager getInstance() {
        if (instance == null) {
            instance = new PbNetReconnectManager();
        }
        return instance;
    }

    public void setActivity(Activity act) {
        activity = act;
    }

    /**
     * Each register step returns early when its receiver already exists, so calling this again
     * adds no duplicate registrations. The order matters: registerLimitBroadCast uses
     * mLocalBroadcastManager without creating it and relies on the HQ step before it to have done
     * so.
     */
    public void registerAll() {
        registerNetworkBroadCast();
        registerHqBroadCast();
        registerJYBroadCast();
        registerLimitBroadCast();
        registerHandleBroadCast();
    }

    private void registerNetworkBroadCast() {
        PbLog.d("conn","registerNetworkBroadCast: ");
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new PbNetworkChangeReceiver();
        // CONNECTIVITY_ACTION is a system broadcast, so this receiver goes on the global context
        // rather than on the LocalBroadcastManager used for the in-app actions below.
        IntentFilter localIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (PbGlobalData.getInstance().getContext() != null) {
            PbGlobalData.getInstance().getContext().registerReceiver(networkReceiver, localIntentFilter);
        }
    }

    private void registerHqBroadCast() {
        PbLog.d("conn","registerHqBroadCast: ");
        if (hqReceiver != null) {
            return;
        }
        hqReceiver = new PbBroadCastReceiver();
        IntentFilter filter = new IntentFilter("hqConnectStatusChange");
        // The LocalBroadcastManager is created lazily by whichever register step runs first and is
        // then shared by the others.
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        }
        mLocalBroadcastManager.registerReceiver(hqReceiver, filter);
    }

    private void registerJYBroadCast() {
        PbLog.d("conn","registerJYBroadCast: ");
        if (jyReceiver != null) {
            return;
        }
        jyReceiver = new PbJYConnectStateReceiver();
        IntentFilter filter = new IntentFilter("jyConnectStatusChange");
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        }
        mLocalBroadcastManager.registerReceiver(jyReceiver, filter);
    }

    private void registerLimitBroadCast()
    {
        if (limitReceiver != null) {
            return;
        }
        limitReceiver = new PbLimitBroadCastReceiver();
        IntentFilter filter = new IntentFilter("hqLimitReConnect");
        mLocalBroadcastManager.registerReceiver(limitReceiver, filter);
    }

    private void registerHandleBroadCast()
    {
        if (handleReceiver != null) {
            return;
        }
        handleReceiver = new PbHandleBroadCastReceiver();
        IntentFilter filter = new IntentFilter("pbunifyhandle");
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        }
        mLocalBroadcastManager.registerReceiver(handleReceiver, filter);
    }

    /**
     * Each local unregister step needs mLocalBroadcastManager, so it is cleared only after all of
     * them have run; the next registerAll creates it again.
     */
    public void unRegisterAll() {
        unregisterHqBroadcast();
        unregisterNetworkBroadcast();
        unregisterJyBroadcast();
        unregisterLimitBroadCast();
        unregisterHandleBroadCast();
        mLocalBroadcastManager = null;
    }

    public void unregisterHqBroadcast() {
        if (hqReceiver != null && mLocalBroadcastManager != null) {
            PbLog.d("conn","unregisterHqBroadcast: ");
            mLocalBroadcastManager.unregisterReceiver(hqReceiver);
            hqReceiver = null;
        }
    }

    public void unregisterNetworkBroadcast() {
        if (networkReceiver != null) {
            PbLog.d("conn","unregisterNetworkBroadcast: ");
            PbGlobalData.getInstance().getContext().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    public void unregisterJyBroadcast() {
        if (jyReceiver != null && mLocalBroadcastManager != null) {
            PbLog.d("conn","unregisterJyBroadcast: ");
            mLocalBroadcastManager.unregisterReceiver(jyReceiver);
            jyReceiver = null;
        }
    }

    public void unregisterLimitBroadCast()
    {
        if (limitReceiver != null && mLocalBroadcastManager != null) {
            PbLog.d("conn","limitBroadCastReceiver: ");
            mLocalBroadcastManager.unregisterReceiver(limitReceiver);
            limitReceiver = null;
        }
    }

    public void unregisterHandleBroadCast()
    {
        if (handleReceiver != null && mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(handleReceiver);
            handleReceiver = null;
        }
    }

    /**
     * Maps the current HQ and JY states to tip texts and sets isConnect for any state that needs a
     * message; only then is a tip shown. Example: hqStatus 20 with JYStatus 1709 notifies
     * onHQConnected and onJYConnected and clears both texts. isConnect stays false, so both tips
     * are destroyed and the floating position goes back to -1.
     */
    public void processHqConnectStatus() {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        boolean isConnect = false;

        // Network availability only decides which text HQ status 2 shows.
        boolean isNetworkAvailable = PbNetworkUtils.isNetworkConnected(activity);
        switch (PbHQConnectManager.getInstance().hqStatus) {
            // onHQConnected is called only when the resumed activity implements
            // NetConnectedAction; the HQ line is cleared either way.
            case 20:
                if (isNetConnectedActivity()) {
                    ((NetConnectedAction)activity).onHQConnected();
                }
                setHQText("");
                break;
            case 2:
                if (isNetworkAvailable) {
                    setHQText(activity.getResources().getText(R.string.IDS_HQ_CONNECT_STATE_CONNECTING).toString());
                } else {
                    setHQText(activity.getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString());
                }
                isConnect = true;
                break;
            case 1:
                setNetText(activity.getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString());
                isConnect =true;
                break;
            default:
                // For any other HQ status, both the network line and the HQ line are cleared.
                setNetText("");
                setHQText("");
                break;
        }
        // This switch runs after the HQ one, so a setNetText call here (status 1706) is the last
        // network text written in the pass.
        switch (JYStatus) {
            // 1711 only notifies the activity. No text changes, and isConnect keeps whatever the
            // HQ switch set.
            case 1711:
                if (isNetConnectedActivity()) {
                    ((NetConnectedAction)activity).onJYDisConnectedByLoginOut();
                }
                break;
            case 1709:
                if(isNetConnectedActivity()) {
                    ((NetConnectedAction)activity).onJYConnected();
                }
                setJYText("");
                break;
            case 1705:
                // With the initial JYConnectStatus of 0, nothing is written here.
                if (JYConnectStatus == 1708) {
                    setJYText(activity.getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString());
                    isConnect = true;
                }
                break;
            case 1708:
                setJYText(activity.getResources().getText(R.string.IDS_JY_CONNECT_STATE_CONNECTING).toString());
                isConnect = true;
                break;
            case 1706:
                setNetText(activity.getResources().getText(R.string.IDS_JY_CONNECT_OFF_NETWORK).toString());
                isConnect =true;
                break;
            case 1710:
                // The wait-reconnect text is used only when current trade data exists and its
                // mTradeLoginFlag is set.
                PbTradeData mTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (mTradeData != null && mTradeData.mTradeLoginFlag) {
                    setJYText(activity.getResources().getText(R.string.IDS_JY_CONNECT_STATE_WAIT_RECONNECT).toString());
                    isConnect = true;
                } else {
                    // not logged in to trading: no JY tip is shown
                    setJYText("");
                }
                break;
            case 1707:
                setJYText(activity.getResources().getText(R.string.IDS_JY_CONNECT_OFF_TRADE).toString());
                isConnect =true;
                break;
            default:
                setJYText("");
                break;
        }
        // The texts above are written even for a destroyed activity, but in that case no tip is
        // shown or destroyed.
        if (activity.isDestroyed()) {
            return;
        }
        if (isConnect) {
            // An empty mode, as at start, also falls through to the fixed tip.
            if (tipViewMode.equals("moveView")) {
                showMoveView();
            } else if (tipViewMode.equals("openView")) {
                showTipView();
            } else {
                showTipView();
            }
        } else {
            // Resetting to "openView" makes the next problem show the fixed tip, even if the
            // movable one was used before.
            tipViewMode = "openView";
            destroyTipView();
            destroyMoveView();
            float_location_x = -1;
            float_location_y = -1;
        }
    }

    /**
     * True only for a non-null activity that implements NetConnectedAction; it guards each cast in
     * processHqConnectStatus.
     */
    private boolean isNetConnectedActivity() {
        if (activity == null) {
            return false;
        }
        if (activity instanceof NetConnectedAction) {
            return true;
        }
        return false;
    }
    /**
     * Creates the fixed tip on first use, so texts can be set before it is shown. Does nothing
     * without an activity, or when the activity is finishing.
     */
    public void setHQText(String hqStr) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (tipView == null) {
            tipView = new PbReconnectTipView(activity);
        }
        tipView.setHQText(hqStr);
    }

    /**
     * Same guards and lazy creation as setHQText, applied to the JY line.
     */
    public void setJYText(String jyStr) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (tipView == null) {
            tipView = new PbReconnectTipView(activity);
        }
        tipView.setJYText(jyStr);
    }

    /**
     * Same guards and lazy creation as setHQText, applied to the network line.
     */
    public void setNetText(String netStr) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (tipView == null) {
            tipView = new PbReconnectTipView(activity);
        }
        tipView.setNetText(netStr);
    }

    /**
     * Re-applies showFlag: when it is set, a full status pass decides what to show; when it is
     * cleared, both tips are destroyed at once.
     */
    public void setShowView() {
        if (showFlag) {
            processHqConnectStatus();
        } else {
            destroyTipView();
            destroyMoveView();
        }
    }

    public void showTipView() {
        if (!showFlag) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (tipView == null) {
            tipView = new PbReconnectTipView(activity);
        }
        tipView.show();
    }

    /**
     * Stores "moveView" as the mode so later status passes keep showing the movable tip.
     */
    public void showMoveView() {
        if (!showFlag) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (moveTipView == null) {
            moveTipView = new PbReconnectTipMoveView(activity);
        }
        tipViewMode = "moveView";
        moveTipView.show();

    }
    /**
     * Passes the orientation change on to whichever tips currently exist.
     */
    public void switchOri() {
        if (tipView != null) {
            tipView.switchOrientation();
        }
        if (moveTipView != null) {
            moveTipView.switchOrientation();
        }
    }

    /**
     * Nulling the field lets the next setter or show call build a fresh tip for the current
     * activity.
     */
    public void destroyTipView() {
        if (tipView != null) {
            tipView.destroy();
            tipView = null;
        }
    }

    public void destroyMoveView() {
        if (moveTipView != null) {
            moveTipView.destroy();
            moveTipView = null;
        }
    }

    /**
     * Each call adds another callback object, so calling it twice would count every start and stop
     * twice.
     */
    public void registerActivityLifecycleCallbacks() {
        FenriRaApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                dispatchActivityCreated(PbNetReconnectManager.this,activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                incrementStartedCount(PbNetReconnectManager.this);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity becomes the host for the tips before the status pass runs.
                PbNetReconnectManager.this.setActivity(activity);
                PbNetReconnectManager.this.processHqConnectStatus();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clearing the activity turns every setter and show method into a no-op until the
                // next resume; the tips tied to the paused activity are destroyed.
                PbNetReconnectManager.this.setActivity(null);
                PbNetReconnectManager.this.destroyTipView();
                PbNetReconnectManager.this.destroyMoveView();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                decrementStartedCount(PbNetReconnectManager.this);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Implemented by activities that want connection callbacks; only the currently resumed
     * activity is called.
     */
    public interface NetConnectedAction {
        void onHQConnected();
        void onJYConnected();
        void onJYDisConnectedByLoginOut();
    }


    private void onActivityCreated2(Activity activity) {
    }

    public static void dispatchActivityCreated(PbNetReconnectManager instance, Activity activity) {
        instance.onActivityCreated2(activity);
    }
    /**
     * Post-increment, so it returns the count from before the change. Example: from 0 it returns 0
     * and leaves 1.
     */
    public static int incrementStartedCount(PbNetReconnectManager instance) {
        return instance.startedCount++;
    }
    public static int decrementStartedCount(PbNetReconnectManager instance) {
        return instance.startedCount--;
    }

    /**
     * True while at least one activity is started. Example: starting B before A stops gives 2 and
     * then 1, so it stays true across the switch.
     */
    public boolean isApplicationStarted(){
        if(startedCount>0){
            return true;
        }else{
            return false;
        }
    }
}
