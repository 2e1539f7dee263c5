/*
 * Two callbacks, showProgress and dismissProgress, that bracket a progress display.
 */
package com.galrero.uimanager.data.melvador;

public interface BindingProgress {

    void showProgress();
    void dismissProgress();

}
