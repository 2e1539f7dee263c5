package com.galrero.uimanager.data.idcardcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import net.minidev.json.JSONObject;

/**
 * Stand-in for the ID-card OCR camera, which needs a device camera and the vendor OCR library
 * (libocr-sdk.so) that cannot be had here. H5 pages that ask for "PbOcrCamera" get "-1" (not
 * available) and no result comes back.
 */
public class PbIDCardCameraManager {

    public static String startOcrCamera(Activity activity, Handler handler, JSONObject param) {
        return "-1";
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Activity activity) {
    }
}
