/*
 * Keeps the ids of running ring alerts and cancels them all at once when the device moves, the
 * screen changes state, or a caller asks. addPopWindowAlerts starts an alert through PbRingUtils,
 * stores its id and registers accelerometer and screen on/off listeners if they are not already
 * registered. clearAllPopWindowAlerts cancels every stored id, empties the list and unregisters
 * both listeners, so monitoring runs only while alerts are pending. One shared instance is reached
 * through getInstance.
 */
package com.galrero.fenrira.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.broadcast.PbOrientationListener;
import com.galrero.fenrira.broadcast.PbScreenListener;

import java.util.ArrayList;

public class PbRingAlertManager {
    /**
     * Pairs the id returned by PbRingUtils.alert with the type the alert was started with.
     */
    public class AlertIncome {
        public int alertId;
        public int alertType;
        public AlertIncome(int id, int type) {
            alertId = id;
            alertType = type;
        }
    }

    /**
     * True from registerListeners until unregisterListeners; stops later alerts from registering
     * the listeners a second time.
     */
    public boolean sensorRegistered = false;
    //singleton instance
    private static PbRingAlertManager instance;
    //alert ids to be cleared
    private ArrayList<AlertIncome> alertIncomes;

    private SensorManager sensorManager;
    private PbOrientationListener orientationListener;
    private PbScreenListener screenListener;


    private PbRingAlertManager() {
        sensorManager = (SensorManager) FenriRaApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        alertIncomes = new ArrayList<>();
    }

    /**
     * Creates the instance lazily on first call; only getInstance is synchronized.
     */
    public static synchronized PbRingAlertManager getInstance() {
        if (instance == null) {
            instance = new PbRingAlertManager();
        }
        return instance;
    }

    public void addNormalAlert(Context context, int type) {
        addPopWindowAlerts(context, type);
    }

    public void addPopWindowAlerts(Context context, int type) {
        int alertid = PbRingUtils.getInstance().alert(context, type);
        addAlertIncome(alertid, type);
        PbLog.d("PbOrientation", " add new pop window alert, type:" + type);
    }

    /**
     * Cancels every stored alert, not only the most recent one.
     */
    public void cancelLastAlert() {
        clearAllPopWindowAlerts();
    }

    public void clearAllPopWindowAlerts() {
        // With nothing stored, the listeners are left untouched.
        if (alertIncomes == null || alertIncomes.size() <= 0) {
            return;
        }

        for (AlertIncome income : alertIncomes) {
            PbRingUtils.getInstance().cancelAlert(income.alertId);
        }

        alertIncomes.clear();

        PbLog.d("PbOrientation", " clear all alert window");
        unregisterListeners();
    }

    private void addAlertIncome(int alertid, int type) {
        if (alertIncomes == null) {
            alertIncomes = new ArrayList<>();
        }

        alertIncomes.add(new AlertIncome(alertid, type));
        registerListeners();
    }


    private void registerListeners() {
        if (sensorRegistered) {
            PbLog.d("PbOrientation", " sensor is already added ");
            return;
        }

        if (orientationListener == null) {
            orientationListener = createOrientationListener();
        }

        sensorManager.registerListener(orientationListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        PbLog.d("NORMALALERT", "add sensor register listener");

        if (screenListener == null) {
            screenListener = new PbScreenListener();
        }

        // Screen state is captured once, at registration. If the screen was on then, turning it
        // off clears the alerts; if it was off, turning it on clears them.
        final boolean screenOn = isScreenOn2();
        screenListener.begin(FenriRaApplication.getInstance(), new PbScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                PbLog.d("PbOrientation", " screen on");
                if (!screenOn) {
                    //如果注册时屏幕是熄灭状态 亮屏时清除提示信息
                    clearAllPopWindowAlerts();
                }
            }

            @Override
            public void onScreenOff() {
                PbLog.d("PbOrientation", " screen off ");
                if (screenOn) {
                    //如果锁屏之前是点亮状态 再清除提示信息
                    clearAllPopWindowAlerts();
                }
            }

            @Override
            public void onUserPresent() {
                PbLog.d("PbOrientation", " use present");
            }
        });
        sensorRegistered = true;
        PbLog.d("PbOrientation", " add sensor ");
        PbLog.d("PbOrientation", " add screen monitor ");
    }

    private PbOrientationListener createOrientationListener() {
        // Any orientation callback from the accelerometer clears all alerts, so moving the device
        // silences them.
        PbOrientationListener result = new PbOrientationListener(orientation -> {
            PbLog.d("PbOrientation", " create default orientation listener");
            PbLog.d("NORMALALERT", " on orientation changed");
            clearAllPopWindowAlerts();
        });
        return result;
    }

    private boolean isScreenOn2() {
        PowerManager pm = (PowerManager) FenriRaApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    private void unregisterListeners() {
        // Without an orientation listener the method returns early, leaving the screen listener
        // and the flag untouched; nulling the listener makes the next registration create a new
        // one.
        if (sensorManager != null && orientationListener != null) {
            sensorManager.unregisterListener(orientationListener);
            orientationListener = null;
        } else {
            return;
        }

        // The screen listener object is kept and reused by the next registration's begin call.
        if (screenListener != null) {
            screenListener.unregisterListener(FenriRaApplication.getInstance());
            PbLog.d("PbOrientation", " remove screen monitor ");
        }
        sensorRegistered = false;
        PbLog.d("PbOrientation", " remove sensor");
    }
}
