package com.galrero.fenrira.home.realname;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Stand-in for the vendor's H5 face-verification SDK (an identity service that cannot be had
 * here). It sets up the real-name WebView so that its H5 page loads and runs; recording the face
 * video is the vendor's service and does nothing here.
 */
public class WBH5FaceVerifySDK {

    private static final WBH5FaceVerifySDK instance = new WBH5FaceVerifySDK();

    public static WBH5FaceVerifySDK getInstance() {
        return instance;
    }

    public void setWebViewSettings(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    public void recordVideo(Activity activity) {
    }
}
