/*
 * Declares two OCR launches, each taking an Activity and a Handler: a card scan chosen by
 * showCardType, and a customer flow using tokenUrl.
 */
package com.galrero.thirdsdkinterface;

import android.app.Activity;
import android.os.Handler;

/**
 * 腾讯云OCR
 */
public interface PbTXOcrManagerInterface {

    void startCardOcr(Activity activity, Handler handler_tx, String showCardType);

    void startCustomerOcr(Activity activity, Handler handler_tx, String tokenUrl);
}
