/*
 * Classifies accelerometer readings into one of four screen orientations and notifies a listener
 * when the readings move sharply. Each sample is compared with the previous one by
 * isOrientationChange. When any axis moves by more than 2, the listener gets the orientation
 * computed from that sample, and that orientation becomes the stored one. The first detected
 * movement is swallowed through skipFirstChange.
 */
package com.galrero.fenrira.broadcast;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.galrero.commutils.fileutils.PbLog;

public class PbOrientationListener implements SensorEventListener {

    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public boolean skipFirstChange = true;

    private OnOrientationChangeListener listener;
    public float lastX, lastY, lastZ;

    public PbOrientationListener(OnOrientationChangeListener listener) {
        this.listener = listener;
    }

    public interface OnOrientationChangeListener {
        void orientationChanged(int newOrientation);
    }

    /**
     * Compares against the orientation last reported to the listener; onSensorChanged itself does
     * not call this method.
     */
    public boolean isNewOrientation(int new_orientation) {
        boolean isNewOrientation = orientation != new_orientation;
        if (isNewOrientation) { // 横竖屏有变化
            PbLog.d("PbOrientation", "new orientation changed:");
        }
        return isNewOrientation;
    }

    /**
     * Always stores the sample as the new baseline, so it detects jumps between consecutive
     * readings rather than slow drift. The baselines start at 0, so the first reading usually
     * differs by more than 2.
     */
    public boolean isOrientationChange(float x, float y, float z) {
        boolean isOrientationChanged = false;
        float dx = Math.abs(lastX - x);
        float dy = Math.abs(lastY - y);
        float dz = Math.abs(lastZ - z);
        boolean changedX = dx > 2;
        boolean changedY = dy > 2;
        boolean changedZ = dz > 2;

        lastX = x;
        lastY = y;
        lastZ = z;
        if (changedX || changedY || changedZ) {
            isOrientationChanged = true;
        }
        return isOrientationChanged;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        int new_orientation;
        switch (sensorType) {
            case Sensor.TYPE_ACCELEROMETER:
                float[] values = event.values;
                float x = values[0];
                float y = values[1];
                float z = values[2];
                // Uses a threshold of 4.5 on x and y. Example: x 0.3, y 9.6 is portrait; x 9.5, y
                // 1 is landscape; x -9.5, y 0 is reverse landscape. A device lying flat, with x
                // and y near 0, fails all three tests and falls into reverse portrait.
                if (x < 4.5 && x >= -4.5 && y >= 4.5) {
                    new_orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (x >= 4.5 && y < 4.5 && y >= -4.5) {
                    new_orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (x <= -4.5 && y < 4.5 && y >= -4.5) {
                    new_orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    new_orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }

                if (isOrientationChange(x, y, z)) {
                    PbLog.d("PbOrientation", " orientation changed:");
                    if (skipFirstChange) {
                        skipFirstChange = false;
                        return;
                    }
                    if (null != listener) {
                        listener.orientationChanged(new_orientation);
                    }
                    // Updated after the callback, so inside orientationChanged isNewOrientation
                    // still compares with the previous value.
                    orientation = new_orientation;
                }
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
