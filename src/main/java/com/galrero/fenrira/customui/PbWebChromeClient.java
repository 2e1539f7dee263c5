/*
 * Three WebChromeClient hooks are overridden. A location prompt is answered at once with a grant
 * that is not remembered. JavaScript alert and confirm calls become non-cancelable AlertDialogs on
 * the stored context, and each button completes the page's JsResult so the script can resume.
 */
package com.galrero.fenrira.customui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of the trade and message H5 pages: grants the page's location request, as
 * PbWebView's own client does, and shows the page's alert and confirm boxes as dialogs of the
 * hosting activity.
 */
public class PbWebChromeClient extends WebChromeClient {

    /**
     * When this is null, alert and confirm fall back to the default WebChromeClient handling.
     */
    private Context mContext;

    public PbWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The false third argument means the grant is not retained, so each later request is
        // granted again here.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (mContext == null) {
            return super.onJsAlert(view, url, message, result);
        }
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .show();
        // Returning true tells the WebView this client owns the JsResult. Because the dialog is
        // not cancelable, the only way out is the button, which always completes it.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (mContext == null) {
            return super.onJsConfirm(view, url, message, result);
        }
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel makes the page's confirm() return false.
                        result.cancel();
                    }
                })
                .show();
        return true;
    }
}
