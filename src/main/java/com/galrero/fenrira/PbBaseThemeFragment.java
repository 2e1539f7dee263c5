/*
 * Fragment base that listens for theme-change broadcasts through the local broadcast manager for
 * as long as it is attached. It also keeps a list of setting receivers added through PbBroadcast
 * so subclasses can remove them together.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galrero.fenrira.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 主题切换Fragment
 */

public abstract class PbBaseThemeFragment extends PbBaseFragment implements PbOnThemeChangedListener {
    private PbThemeChangeReceiver receiver;

    public ArrayList<BroadcastReceiver> receivers;

    public void addReceiver(String filter, PbBroadcast.SettingReceiver settingReceiver) {
        // The list is created lazily, and each receiver PbBroadcast returns is kept for
        // removeAllReceivers.
        if (receivers == null) receivers = new ArrayList<BroadcastReceiver>();
        BroadcastReceiver settingBroadcastReceiver = PbBroadcast.getInstance().register(getContext(), filter, settingReceiver);
        receivers.add(settingBroadcastReceiver);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //主题切换广播
        receiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        // Registered against the application context with the filter from PbThemeManager; onDetach
        // unregisters this same receiver.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(receiver, PbThemeManager.getInstance().getThemeFilter());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
        receiver = null;
    }


    public void removeAllReceivers() {
        // Does nothing if addReceiver was never called; otherwise it unregisters each collected
        // receiver and needs an attached activity for the context.
        if (receivers == null) return;
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
        }
    }

}
