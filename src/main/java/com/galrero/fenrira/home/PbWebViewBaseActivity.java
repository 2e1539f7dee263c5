/*
 * Hosts a PbWebView for hybrid H5 pages and connects it to native features. setupWebView wires a
 * JS bridge engine, a chrome client and a download handler, reads the launch intent, then loads
 * the URL after a short post. H5 requests reach native code as Messages in handleMessage, which
 * starts searches, permission prompts, location lookups, device-info collection, sharing, account
 * opening and video capture. Answers go back through mPbWebView.dataReturn as JSON tagged with a
 * functionNO. onActivityResult first forwards every result to third-party managers, then
 * dispatches by request code, and file inputs go through a permission-gated chooser whose pending
 * ValueCallback stays in a field until a result, cancel or denial answers it.
 */
package com.galrero.fenrira.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.engine.pbnetworkbroadcastreceiver.PbNetworkBroadcastReceiver;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbHybridBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.FileChooseCallBack;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbFileChooseWindow;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.home.singlevideo.PbSingleVideoActivity;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.search.PbQuickSearchActivity;
import com.galrero.fenrira.search.PbStockSearchForH5Activity;
import com.galrero.fenrira.sharemanager.PbShareCallBackInterface;
import com.galrero.fenrira.sharemanager.PbShareDataInterface;
import com.galrero.fenrira.sharemanager.PbShareInterface;
import com.galrero.fenrira.sharemanager.PbShareManager;
import com.galrero.fenrira.trade.PbQQTradeOptionSelectActivity;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbOpenAccountUtil;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.fenrira.utils.PbOpenDZHUtil;
import com.galrero.fenrira.utils.PbOpenEStarUtil;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.fenrira.utils.rxpermissions2.Permission;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkinterface.PbTWManagerInterface;
import com.galrero.thirdsdkinterface.PbZTManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbXingYeManager;
import com.galrero.uimanager.data.idcardcamera.PbIDCardCameraManager;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Subclasses own the layout. mPbWebView has to exist, for example through addPbWebView, before
 * onPreCreated runs setupWebView, because setupWebView and parseIntentExtras call it without a
 * null check. The title, privacy-bar and line views are optional and are checked for null before
 * use.
 */
public abstract class PbWebViewBaseActivity extends PbHybridBaseActivity {
    /**
     * Message what code posted by the back-key timer; handleMessage turns it into a single-press
     * backCallback with "1".
     */
    private static final int MSG_BACK_CALLBACK = 1;
    private static final String LOG_TAG3 = "PbWebViewBaseActivity";
    public PbThemeView line_view;

    public PbRelativeLayout ll_confirmPrivacy_bar;
    public Button btn_jyjsd;
    public PbRoundTextView refuse_tv;
    public String revokePrivacyMsg;
    /**
     * Holds the closeAlertMsg launch extra after parseIntentExtras URL-decodes it; null when the
     * extra is absent.
     */
    public String mCloseAlertMsgStr;//退出提醒

    /**
     * Set from the forbidBackKey boolean extra in parseIntentExtras, false when the extra is
     * absent.
     */
    public boolean mForbidBackKey;

    //region variable
    public ImageView mIvBack;
    public ImageView mIvClose;
    public TextView mTvBackToHome;
    public TextView mTvTitle;
    public String mTitleStr;
    public String mUrl;
    public View mInd_qa_sys_title;
    /**
     * True only when the backInfo extra equals "1" ignoring case. In that case onKeyDown reports
     * presses to the page instead of walking WebView history or finishing.
     */
    public boolean mbBackInfo = false;
    /**
     * Clock time in milliseconds of the last back press that opened a 350 ms window; a press
     * inside that window counts as the second half of a double press.
     */
    public long mkeyTime;
    /**
     * Timer for the pending single-press report. It is replaced for every new window and cancelled
     * when a second press arrives, so at most one report is pending.
     */
    private Timer mBackTimer = null;

    /**
     * Single-Uri callback from the older openFileChooser overloads; handleUploadResult always
     * answers it and then drops it.
     */
    private ValueCallback<Uri> mUploadFileCallback;
    /**
     * Multi-Uri callback from onShowFileChooser. Each result, cancel and denial path answers it,
     * often with null, and clears it so the next file input starts fresh.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * File the camera intent was told to write to; read back when the camera returns without a
     * data Uri.
     */
    private String mCameraImagePath;
    /**
     * Same role as mCameraImagePath for the video capture intent; checked only when no photo file
     * exists.
     */
    private String mVideoPath;
    public PbShareManager shareManager;
    private Dialog mProgressDialog;

    /**
     * 1 selects landscape in updateOrientation and any other value portrait; parseIntentExtras
     * only ever writes 1.
     */
    private int mOrientation = 0;
    /**
     * Connectivity receiver that is live between onResume and onPause. It is nulled after
     * unregistering so onDestroy does not unregister it a second time.
     */
    private PbNetworkBroadcastReceiver mNetworkReceiver;
    /**
     * False only when the baidu extra is exactly "0"; true otherwise, including when the extra is
     * absent.
     */
    private boolean mBaiduEnabled = true;
    /**
     * Container that receives the page's fullscreen view; it is shown while fullscreen is active
     * and hidden again when fullscreen ends.
     */
    public FrameLayout mVedioView;
    /**
     * Explanation dialog for denied single-video permissions. It is kept so that a repeat request
     * reshows it instead of starting another system request.
     */
    private AlertDialog mPermissionAlertDialog;
    /**
     * Created on first use by requestWebPermissions or checkMediaPermissionsThenOpen and reused
     * afterwards.
     */
    private RxPermissions mRxPermissions;
    /**
     * Several permission requests assign to this field, so it holds only the latest subscription;
     * onDestroy disposes whichever one is current.
     */
    private Disposable mRequestDisposable;
    /**
     * Subscription of the single-video permission request, disposed in onDestroy if it is still
     * live.
     */
    private Disposable mPermissionSubscription;
    /**
     * Request codes 1003 to 1005 route results in onActivityResult. They must stay distinct from
     * each other and from the PbLocalHandleMsg codes checked there.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1003;
    private static final int REQUEST_CODE_CAMERA_CHOOSER = 1004;
    /**
     * Fullscreen view currently attached to mVedioView. Non-null means fullscreen is active, and
     * onShowCustomView uses that to refuse a second view.
     */
    private View mFullscreenView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;//全屏的处理
    private static final int REQUEST_CODE_SINGLE_VIDEO = 1005;

    /**
     * Inner, non-static class so its callbacks can reach the activity's fields, window and
     * permission helpers directly; setupWebView installs one instance per WebView.
     */
    public class PbWebViewBaseChromeClient extends WebChromeClient {
        private Context context;

        /**
         * The context passed in hosts every PbAlertDialog this client shows.
         */
        public PbWebViewBaseChromeClient(Context ctx) {
            super();
            context = ctx;
        }

        public static final int MODE_NONE = 0;
        public static final int MODE_CAMERA = 1;
        public static final int MODE_VIDEO = 2;
        public static final int MODE_FILE = 3;

        /**
         * Live permission subscription from requestWebPermissions. It is disposed after its first
         * result, so one page request yields one grant or one deny.
         */
        private Disposable permissionDisposable;

        //地理位置申请的处理，由用户确认是否允许
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Every geolocation prompt becomes a non-cancellable dialog naming the origin, and the
            // WebView waits until a button invokes the callback. A null callback returns before
            // any dialog is shown.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            if (callback == null) {
                return;
            }
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg(origin + " 请求获取您的位置信息").setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The third argument false means the choice is not retained, so the
                            // same origin is asked again on its next request.
                            callback.invoke(origin, true, false);
                        }
                    }).setNegativeButton("拒绝", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.invoke(origin, false, false);
                }
            }).show();
        }

        //全屏模式的处理
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Enters fullscreen video: the window goes landscape and fullscreen, and the WebView
            // is hidden before the custom view is attached. These steps run even when a second
            // request is refused below.
            mSystemBarEngine.setStatusBarTranslucentOrNot(true, null, false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏显示
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

            if (mPbWebView != null) {
                mPbWebView.setVisibility(View.GONE);
            }
            // A fullscreen view is already attached, so the new request is answered at once as
            // hidden and the existing view stays.
            if (null != mFullscreenView && callback != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The view is attached only when mVedioView exists; otherwise the callback is still
            // stored but nothing is shown.
            if (view != null && mVedioView != null) {
                mVedioView.addView(view);
                mFullscreenView = view;
            }
            mCustomViewCallback = callback;
            if (mVedioView != null)
                mVedioView.setVisibility(View.VISIBLE);
        }

        //退出全屏模式的处理
        @Override
        @SuppressLint("NewApi")
        public void onHideCustomView() {
            // The status bar is restored before the checks, so it is reset even when no fullscreen
            // view is attached.
            mSystemBarEngine.setStatusBarTranslucentOrNot(false, null, false);
            if (mFullscreenView == null || mVedioView == null) {
                return;
            }
            // Detaches the view first, then returns to portrait and clears the fullscreen window
            // flag and system UI flags, undoing onShowCustomView in reverse.
            mVedioView.removeView(mFullscreenView);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏显示
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // 隐藏全屏视图
            mFullscreenView.setVisibility(View.GONE);
            mFullscreenView = null;
            mVedioView.setVisibility(View.GONE);
            // Tells the WebView that fullscreen ended. mCustomViewCallback is not cleared here;
            // the next onShowCustomView replaces it.
            if (mCustomViewCallback != null)
                mCustomViewCallback.onCustomViewHidden();
            // 显示webview
            if (mPbWebView != null)
                mPbWebView.setVisibility(View.VISIBLE);

        }

        //在H5上自定义弹出AletDialog处理
        @Override
        public boolean onJsAlert(WebView view, final String url, String message, final JsResult result) {
            // Replaces the JavaScript alert with an app dialog. Returning true tells the WebView
            // the app handles it, and the page's script waits until the button calls confirm.
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    }).show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {

            // Works like onJsAlert but with two buttons, so the page's confirm gets true from
            // confirm and false from cancel. The dialog cannot be dismissed any other way.
            new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg(message).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jsResult.confirm();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jsResult.cancel();
                }
            }).show();

            return true;
        }

        /**
         * Grants a WebView media request when every mapped Android permission is already held.
         * Otherwise it asks through RxPermissions and grants or denies all requested resources
         * together on the one result.
         */
        private void requestWebPermissions(final PermissionRequest request, String[] permissions, final String[] permissionTips) {
            if (mRxPermissions == null) {
                mRxPermissions = new RxPermissions(PbWebViewBaseActivity.this);
            }

            // Ends true only if each permission is granted; for example, camera held with
            // microphone not held leaves it false.
            boolean granted = true;
            for (String permission : permissions) {
                if (granted && mRxPermissions.isGranted(permission)) {
                    granted = true;
                } else {
                    granted = false;
                }
            }

            // With an empty permission array the loop never runs, so granted stays true and the
            // request is granted outright.
            if (granted) {
                request.grant(request.getResources());
                return;
            }

            // On denial the page's request is denied, and a settings dialog lists the tips
            // collected in onPermissionRequest, such as both the camera and microphone names.
            permissionDisposable = mRxPermissions
                    .requestEachCombined(permissions)
                    .subscribeOn(AndroidSchedulers.mainThread()) // 指定该方法在哪个线程之上执行
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                request.grant(request.getResources());
                            } else {
                                request.deny();
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, true, permissionTips);
                            }
                            // Disposing inside accept stops any later emission from granting or
                            // denying the same request a second time.
                            if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
                                permissionDisposable.dispose();
                                permissionDisposable = null;
                            }
                        }
                    });
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Passes each progress step, 0 to 100, to PbXingYeManager together with the view.
            PbXingYeManager.getInstance().initJSMonitor(view, newProgress);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (request == null) {
                return;
            }

            List<String> permissions = new ArrayList<>();
            List<String> permissionTips = new ArrayList<>();
            // Maps WebView resources to Android permissions and display names in the same order,
            // so index i of both arrays describes one permission; other resource kinds add
            // nothing.
            for (String res : request.getResources()) {
                switch (res) {
                    //这个是摄像头权限申请
                    case PermissionRequest.RESOURCE_VIDEO_CAPTURE:
                        permissions.add(Manifest.permission.CAMERA);
                        permissionTips.add("相机");
                        break;
                    //这个是申请话筒权限
                    case PermissionRequest.RESOURCE_AUDIO_CAPTURE:
                        permissions.add(Manifest.permission.RECORD_AUDIO);
                        permissionTips.add("麦克风");
                    default:
                        break;
                }
            }
            requestWebPermissions(request ,permissions.toArray(new String[permissions.size()])
                    , permissionTips.toArray(new String[permissionTips.size()])
            );
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Log.d("PbWebViewBaseActivity", "onShowFileChooser: 5+ ");
            boolean bNeedVideo = true;
            boolean bCaptureEnabled = false;
            if (null != fileChooserParams) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                bCaptureEnabled = fileChooserParams.isCaptureEnabled();
                if (bCaptureEnabled) {
                    Log.d("PbWebViewBaseActivity", "onShowFileChooser: 5+ isCaptureEnabled" + bCaptureEnabled);
                }
                bNeedVideo = false;
                if (null != acceptTypes) {
                    for (String acceptType : acceptTypes) {
                        if (acceptType != null && acceptType.contains("video")) {
                            bNeedVideo = true;
                            break;
                        }
                    }
                }
            }
            // Stored in the field because the later result, cancel and denial handlers answer
            // mFilePathCallback rather than this parameter.
            mFilePathCallback = filePathCallback;
            return onFileChooserRequest(filePathCallback, bNeedVideo, bCaptureEnabled);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            Log.d("PbWebViewBaseActivity", "openFileChooser: 4+");
            openFileChooser(uploadFile, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            Log.d("PbWebViewBaseActivity", "openFileChooser: 3+");
            // Stored so that handleUploadResult, reached through REQUEST_CODE_FILE_CHOOSER, can
            // answer it.
            mUploadFileCallback = uploadFile;
            startActivityForResult(createFileChooserIntent(false, false), REQUEST_CODE_FILE_CHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            Log.d("PbWebViewBaseActivity", "openFileChooser: 3");
            openFileChooser(uploadFile, "");
        }
    }


    /**
     * 通知h5页面，页面hide
     */
    public void closeH5Page() {
        // Tells the page it is hidden without destroying anything; onPause sends the same notice.
        if (mPbWebView != null) {
            mPbWebView.onPageHide();
        }
    }

    /**
     * 监听手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With mbBackInfo the back key never leaves the page; presses are timed into single or
        // double reports. Without it the key walks WebView history and finishes the activity once
        // history is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mbBackInfo) {
                // Example: a press at 1000 ms starts the 350 ms timer. A second press at 1200 ms
                // is 200 ms later, inside the window, so the timer is cancelled and "2" is
                // reported. With no second press the timer fires around 1350 ms and "1" is
                // reported.
                if (System.currentTimeMillis() - mkeyTime > 350) {            //该次按下时间和上一次按下时间间隔大于350毫秒时
                    mkeyTime = System.currentTimeMillis();
                    startBackTimer();
                } else {
                    cancelBackTimer();
                    //way 为 '2'表示双击后退
                    mPbWebView.backCallback("2");
                }
                return true;
            } else {
                // goBack runs only when history exists; otherwise finish is called and control
                // still falls through to super.onKeyDown.
                if (canGoBack()) {
                    goBack();
                    return true;
                } else
                    finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts a fresh 350 ms window after cancelling any older timer. The TimerTask runs on the
     * timer's own thread, so it hands a Message to mHandler instead of touching the WebView
     * itself.
     */
    private void startBackTimer() {
        cancelBackTimer();
        mBackTimer = new Timer();
        mBackTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The timer is cancelled inside its own task, so its thread ends after this single
                // firing.
                mBackTimer.cancel();
                Message msg = new Message();
                msg.what = MSG_BACK_CALLBACK;
                mHandler.sendMessage(msg);
            }
        }, 350);
    }

    /**
     * Cancelling and nulling together keep a stale timer from sending a single-press report after
     * a double press was already handled.
     */
    private void cancelBackTimer() {
        if (mBackTimer != null) {
            mBackTimer.cancel();
        }
        mBackTimer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }

        if (null != mPbWebView) {
            mPbWebView.onPageHide();
        }
    }

    /**
     * Replies to the page's location request under functionNO 107001. When no location is known it
     * replies at once with -1 coordinates and an empty name; otherwise it replies after reverse
     * geocoding on a worker thread.
     */
    private void requestLocation() {
        Location location = PbGlobalData.getInstance().getLocation(this);
        PbLog.d("PBGETLOCATION", "getLocation: ");
        //非主线程中请求进行反地理编码
        if (location == null) {
            JSONObject object = new JSONObject();
            object.put("functionNO", "107001");

            object.put("latitude", "-1");
            object.put("longitude", "-1");
            object.put("name", "");

            PbLog.d("PBGETLOCATION", " h5 get location. location is null");
            mPbWebView.dataReturn(object.toJSONString());
        } else {
            // Geocoder lookups block, so they run on a new thread; reverseGeocodeLocation posts
            // the reply back with runOnUiThread.
            new Thread(() -> reverseGeocodeLocation(location)).start();
        }
    }

    /**
     * Answers mFilePathCallback after a chooser launched with REQUEST_CODE_CAMERA_CHOOSER returns.
     * requestMediaPermissionsAndOpen uses that code for both camera and gallery, so gallery picks
     * also land here.
     */
    private void handleCameraResult(int requestCode, int resultCode, Intent intent) {
        if (RESULT_OK == resultCode) {
            if (null == mFilePathCallback) {
                return;
            }
            // A gallery pick carries its Uri as intent data. A camera app that wrote to
            // EXTRA_OUTPUT may return no data, which sends control to the file checks below.
            Uri result = intent == null ? null : intent.getData();
            if (result == null) {
                // A null path is replaced so that File construction always receives a non-null
                // string.
                if (mCameraImagePath == null)
                    mCameraImagePath = "";
                File cameraFile = new File(mCameraImagePath);
                PbLog.d("onActivityResult", "cameraFile=" + cameraFile + ",exists=" + cameraFile.exists());
                // The photo file is tried first and the video file second; a file that exists
                // becomes the result.
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                } else {

                    if (mVideoPath == null) {
                        mVideoPath = "";
                    }
                    File videoFile = new File(mVideoPath);
                    PbLog.d("onActivityResult", "cameraFile=" + videoFile + ",exists=" + videoFile.exists());
                    if (videoFile.exists()) {
                        result = Uri.fromFile(videoFile);
                        // Broadcast to the media scanner that we have a new video
                        // so it will be added into the gallery for the user.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
            }

            if (result != null) {
                Uri[] results = new Uri[1];
                results[0] = result;
                // The loop runs exactly once and passes the one-element array to the callback.
                for (int i = 0; i < 1; i++) {
                    PbLog.d("onActivityResult", "uri:" + results[i]);
                    mFilePathCallback.onReceiveValue(results);
                }
            } else {
                // RESULT_OK with nothing found still answers the callback, with null.
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = null;

        } else {
            // Cancelled or failed results also answer with null and drop the callback.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    /**
     * Counterpart of handleCameraResult for the single-Uri callback. It prefers intent data, falls
     * back to the last camera file, and on RESULT_OK calls the callback even when the result is
     * null.
     */
    private void handleUploadResult(int requestCode, int resultCode, Intent intent) {
        if (RESULT_OK == resultCode) {
            if (null == mUploadFileCallback)
                return;
            Uri result = intent == null ? null : intent.getData();
            if (result == null) {
                File cameraFile = new File(mCameraImagePath == null ? "" : mCameraImagePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }

            mUploadFileCallback.onReceiveValue(result);
            mUploadFileCallback = null;
        } else {
            if (mUploadFileCallback != null) {
                mUploadFileCallback.onReceiveValue(null);
                mUploadFileCallback = null;
            }
        }
    }

    /**
     * 视频拍摄回调的处理
     */
    private void handleSingleVideoResult(int requestCode, int resultCode, Intent intent) {
        // Runs for every activity result but acts only on REQUEST_CODE_SINGLE_VIDEO. resultCode is
        // not checked, and a null intent sends nothing to the page.
        if (requestCode == REQUEST_CODE_SINGLE_VIDEO) {
            if (mPbWebView == null || intent == null) {
                return;
            }
            String fileCode = intent.getStringExtra("fileCode");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("functionNO", "202001");
            // A non-empty fileCode extra yields errorCode "0" together with the code; an empty or
            // absent one yields errorCode "-1", both under functionNO 202001.
            if (!TextUtils.isEmpty(fileCode)) {
                jsonObject.put("errorCode", "0");
                jsonObject.put("fileCode", fileCode);
            } else {
                jsonObject.put("errorCode", "-1");
            }

            mPbWebView.dataReturn(jsonObject.toJSONString());
        }
    }

    /**
     * Without capture, builds a system chooser over ACTION_GET_CONTENT for images. With capture,
     * builds a chooser whose initial intents are the camera and, when bNeedVideo is set, the video
     * recorder. Those builders record their output paths in fields as a side effect.
     */
    private Intent createFileChooserIntent(boolean bNeedVideo, boolean bCaptureEnable) {
        Intent intent = new Intent();
        if (!bCaptureEnable) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            return chooserIntent;
        } else {
            Intent file = null;
            if (bNeedVideo) {
                file = createChooserIntent(createCameraIntent(), createVideoCaptureIntent());
            } else {
                file = createChooserIntent(createCameraIntent());
            }
            if (null != file) {
                // The wrapped EXTRA_INTENT here is the bare intent created above, with no action
                // set, so the chooser's entries come from EXTRA_INITIAL_INTENTS.
                file.putExtra(Intent.EXTRA_INTENT, intent);
                file.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
                return file;
            }
        }
        // createChooserIntent always returns a new intent, so in practice both branches return
        // before this line.
        return null;
    }

    /**
     * Wraps the given intents as EXTRA_INITIAL_INTENTS of a new ACTION_CHOOSER intent.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    private Intent createCameraIntent() {
        // Photos go to DCIM/browser-photos on public external storage, and mkdirs creates that
        // folder if needed.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "browser-photos");
        mediaStorageDir.mkdirs();

        // Files are named by the clock in milliseconds, so a reading of 1000 gives 1000.jpg. The
        // path is recorded before the intent is returned so the result handlers can find the file.
        mCameraImagePath = mediaStorageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, PbActivityUtils.getUriFromFile(this, new File(mCameraImagePath)));
        return cameraIntent;
    }

    private Intent createVideoCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks for high quality. The duration limit is in seconds, so 600 caps a
        // recording at ten minutes. Videos share the photo folder and are named the same way, with
        // .mp4.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 600);

        final File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "browser-photos");
        mediaStorageDir.mkdirs();

        mVideoPath = mediaStorageDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PbActivityUtils.getUriFromFile(this, new File(mVideoPath)));
        return intent;
    }


    private void updateOrientation() {
        // Called from onResume, so the orientation chosen by the launch extras is applied again
        // each time the screen returns.
        if (mOrientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void finishDelayed() {
        // Finishes 500 ms later through mHandler; handleMessage uses this after cloud
        // certification when the screen was not opened from startup.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    private void collectDeviceInfo(String ppfType) {
        // Asks the device-info SDK proxy for data asynchronously and forwards the map through
        // sendDeviceInfoToH5. When no proxy is available, nothing is sent back.
        PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
        if (infoCollectionInterface != null) {
            infoCollectionInterface.asyncGetDeviceInfoForH5(mHandler, hashMap -> sendDeviceInfoToH5(hashMap), ppfType);
        }
    }

    /**
     * Wraps the SDK's map under "data" with functionNO 301001; sendDeviceInfoToH5ForTrade differs
     * only in using 301004.
     */
    private void sendDeviceInfoToH5(HashMap hashMap) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("functionNO", "301001");
        jsonObject.put("data", hashMap);
        PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + jsonObject.toJSONString());
        mPbWebView.dataReturn(jsonObject.toJSONString());
    }

    /**
     * Trade variant of collectDeviceInfo that also passes the CTS_ENVIR_DEFINE string resource.
     * Unlike collectDeviceInfo it always answers the page, with a toast and an empty map when the
     * proxy is unavailable.
     */
    public void getChuanTouForTrade(String ppfType) {
        PbInfoCollectionInterface infoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
        if (infoCollectionInterface != null) {
            String envirDefine = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);
            infoCollectionInterface.asyncGetDeviceInfo(mHandler, hashMap -> sendDeviceInfoToH5ForTrade(hashMap), ppfType, envirDefine);
        } else {
            PbToastUtils.showToast("缺少穿透式库异常! PPF_TYPE:" + ppfType);
            HashMap hashMap = new HashMap();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("functionNO", "301004");
            jsonObject.put("data", hashMap);
            PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + jsonObject.toJSONString());
            mPbWebView.dataReturn(jsonObject.toJSONString());

        }
    }

    private void sendDeviceInfoToH5ForTrade(HashMap hashMap) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("functionNO", "301004");
        jsonObject.put("data", hashMap);
        PbLog.d("PbDeviceMonitor", " ChuanTouInfo to H5:" + jsonObject.toJSONString());
        mPbWebView.dataReturn(jsonObject.toJSONString());
    }

    /**
     * Runs on the UI thread, posted by reverseGeocodeLocation.
     */
    private void sendLocationToH5(JSONObject json) {
        PbLog.d("PBGETLOCATION", " h5 get location.location :" + json.toJSONString());
        mPbWebView.dataReturn(json.toJSONString());
    }

    /**
     * Error reply with the same shape as the no-location reply in requestLocation: -1 coordinates
     * and an empty name.
     */
    private void sendLocationError(Exception e) {
        JSONObject json = new JSONObject();
        json.put("functionNO", "107001");

        json.put("latitude", "-1");
        json.put("longitude", "-1");
        json.put("name", "");
        PbLog.d("PBGETLOCATION", " h5 get location. exception" + e.getMessage());
        mPbWebView.dataReturn(json.toJSONString());
    }

    /**
     * Runs on a worker thread. It builds the reply from the raw coordinates and the first address
     * line of at most one Geocoder match, then posts it to the UI thread. Any exception, including
     * a geocoder failure, produces the -1 error reply instead.
     */
    private void reverseGeocodeLocation(final Location location) {

        if (location != null) {
            try {
                Geocoder gc = new Geocoder(PbGlobalData.getInstance().getContext(), Locale.getDefault());
                List<Address> locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                JSONObject json = new JSONObject();
                json.put("functionNO", "107001");

                // Coordinates are sent as strings, so a latitude of 1.5 becomes "1.5".
                json.put("latitude", "" + location.getLatitude());
                json.put("longitude", "" + location.getLongitude());

                // With no match, or a null first entry, the coordinates are kept and the name is
                // sent empty.
                if (locationList != null && locationList.size() > 0 && locationList.get(0) != null) {
                    json.put("name", locationList.get(0).getAddressLine(0));
                } else {
                    json.put("name", "");
                }
                runOnUiThread(() -> sendLocationToH5(json));
            } catch (final Exception e) {
                runOnUiThread(() -> sendLocationError(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * Hook called by onPreCreated before setupWebView and empty here. An override runs early
     * enough to bind mTvTitle, ll_confirmPrivacy_bar and line_view before parseIntentExtras and
     * setupWebView read them.
     */
    public void initViewCtrl() {

    }

    /**
     * Wires the WebView in a fixed order: download handling, the JS engine, the chrome client and
     * the page-start hook. It then reads the launch extras, sets the secure flag from the URL and
     * schedules loading.
     */
    private void setupWebView() {
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    //pdf进入PdfViewer打开
                    if (!TextUtils.isEmpty(url) && url.endsWith(".pdf")) {
                        // PDF downloads open in the bundled pdf.js viewer only when the config
                        // centre's appSetting/pdfview value is "1", ignoring case. Otherwise they
                        // go to an external viewer and this activity finishes.
                        String pdfPreview = PbGlobalData.getInstance().readFromConfigCenter("appSetting", "pdfview");
                        if (TextUtils.isEmpty(pdfPreview) || !pdfPreview.equalsIgnoreCase("1")) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            finish();
                        } else {
                            mPbWebView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(url));
                        }
                    } else {
                        // Other downloads are handed to an external app and the screen stays open.
                        // Any failure to start that app is swallowed by the catch below.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });

        // The engine must exist before parseIntentExtras runs, because that method calls
        // mPbEngine.parseUrl on non-http URLs; the page's JavaScript reaches it under the name
        // pbE.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(this));
        mPbWebView.setOnPageStartListener(new PbWebView.PbOnPageStarted() {
            @Override
            public void onPageStarted(String url) {
                // Every page start passes its URL through the engine; the returned value is not
                // used here.
                mPbEngine.parseUrl(url);
            }
        });

        // url
        parseIntentExtras();

        // mTitleStr is assigned inside parseIntentExtras, so this check has to follow that call.
        if (mTitleStr != null && !mTitleStr.isEmpty()) {
            if (mTvTitle != null)
                mTvTitle.setText(mTitleStr);
        }

        if (mUrl != null &&
                (mUrl.contains("reg-one.html") || mUrl.contains("freeLogin") || mUrl.contains("login") ||
                        mUrl.contains("password") || mUrl.contains("Password") || mUrl.contains("reg/index.html"))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Runs last, after mUrl has been resolved from the extras.
        loadUrlWithDelay();
    }

    /**
     * Does nothing for an empty mUrl. A PDF URL with pdfview "1" loads the viewer at once; every
     * other URL is loaded 75 ms later through a post on the WebView.
     */
    private void loadUrlWithDelay() {
        if (!TextUtils.isEmpty(mUrl)) {
            if (mUrl.endsWith(".pdf")) {
                //判断pdf是否通过pdfviewer来进行打开
                String pdfPreview = PbGlobalData.getInstance().readFromConfigCenter("appSetting", "pdfview");
                if (TextUtils.isEmpty(pdfPreview) || !pdfPreview.equalsIgnoreCase("1")) {
                    mPbWebView.postDelayed(() -> loadUrlNow(), 75);
                } else {
                    mPbWebView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(mUrl));
                }
            } else {
                mPbWebView.postDelayed(() -> loadUrlLater(), 75);
            }
        }
    }

    /**
     * loadUrlNow and loadUrlLater both load mUrl as it stands when the posted runnable runs, not
     * when it was queued.
     */
    private void loadUrlNow() {
        mPbWebView.loadUrl(mUrl);
    }

    private void loadUrlLater() {
        mPbWebView.loadUrl(mUrl);
    }

    //解析链接
    private void parseIntentExtras() {
        // Reads the launch extras into fields and WebView settings. An intent with no extras
        // leaves every field at its default and mUrl null, so nothing is loaded.
        Bundle extras = getIntent().getExtras();
        //安全性检查

        if (extras == null) {
            return;
        }
        //隐私协议确认栏的显示
        int currentPage = extras.getInt("privacyPage");
        // A missing hideConfirmBar defaults to "0", and "0" is what makes isHidden true. The
        // privacy bar shows only on the privacy-policy page with that value.
        String hideConfirmBar = extras.getString("hideConfirmBar", "0");
        boolean isHidden = "0".equals(hideConfirmBar);
        if (ll_confirmPrivacy_bar != null && line_view != null) {
            if (currentPage == PbUIPageDef.PBPAGE_ID_PRIVACY_POLICY && isHidden) {
                ll_confirmPrivacy_bar.setVisibility(View.VISIBLE);
                line_view.setVisibility(View.VISIBLE);
            } else {
                ll_confirmPrivacy_bar.setVisibility(View.GONE);
                line_view.setVisibility(View.GONE);
            }
        }
        mForbidBackKey = getIntent().getBooleanExtra("forbidBackKey", false);
        String goBackFlag = getIntent().getStringExtra("goback");
        // The static flag changes only while it is false: "goback=0" sets it true and anything
        // else leaves it false. Once true it is not reset here, so it carries over to later
        // instances.
        if (!PbWebView.mShouldFinish) {
            if (!TextUtils.isEmpty(goBackFlag) && "goback=0".equals(goBackFlag)) {
                PbWebView.mShouldFinish = true;
            } else {
                PbWebView.mShouldFinish = false;
            }
        }
        String backInfo = getIntent().getStringExtra("backInfo");
        if (backInfo != null && backInfo.equalsIgnoreCase("1")) {
            mbBackInfo = true;
        } else {
            mbBackInfo = false;
        }
        //scale
        String scale = extras.getString("scale");
        boolean bScale = false;
        // Zoom, with built-in zoom controls, is on only when the scale extra is exactly "1".
        if ("1".equals(scale)) {
            bScale = true;
        }
        final WebView webView = getPbWebView();
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                if (bScale) {
                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(true);
                } else {
                    settings.setSupportZoom(false);
                    settings.setBuiltInZoomControls(false);
                }
            }
        }

        //title 设置tabbar的标题
        String title = extras.getString("title");
        // The title is URL-decoded, so a%20b becomes "a b". It reaches mTitleStr only further
        // down, and only when a URL is present.
        if (title != null && !title.isEmpty()){
            try {
                title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }

        //关闭页面的弹框提示语
        mCloseAlertMsgStr = extras.getString("closeAlertMsg");
        if (!TextUtils.isEmpty(mCloseAlertMsgStr)) {
            try {
                mCloseAlertMsgStr = URLDecoder.decode(mCloseAlertMsgStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        //回退手势识别
        String useGesture = extras.getString("useGesture");
        boolean bGesture = false;
        if ("1".equals(useGesture)) {
            bGesture = true;
        }
        // Long-click handling is configured on every launch, with back gestures enabled only when
        // useGesture is "1".
        mPbWebView.procLongClick(this, bGesture);

        //url
        String url = extras.getString("url");
        if (url != null && !url.isEmpty()) {
            if (!url.startsWith("http")) {
                if (url.contains("html")) {
                    url = mPbEngine.parseUrl(url);
                } else {
                    url = "";
                }
            }

            String orientation = extras.getString("orientation");
            // Only "1" is accepted, so mOrientation is either 1 from here or its initial 0.
            if (orientation != null && orientation.equalsIgnoreCase("1")) {
                mOrientation = PbSTD.StringToInt(orientation);
            }

            //设置新的值内容
            mTitleStr = title;
            // Title and URL are replaced only inside this branch, so an intent without a url extra
            // keeps the earlier mTitleStr and mUrl.
            mUrl = url;

            String baidu = extras.getString("baidu");
            if (!TextUtils.isEmpty(baidu) && "0".equals(baidu)) {
                mBaiduEnabled = false;
            } else {
                mBaiduEnabled = true;
            }

            //硬件加速
            String sHardware = extras.getString("hardware");
            // Hardware acceleration is only ever added here, never cleared.
            if (!TextUtils.isEmpty(sHardware) && "1".equals(sHardware)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
    }


    /**
     * Detaches the WebView from its parent, stops loading, disables JavaScript, clears history and
     * child views, then destroys it. Any Throwable from destroy is ignored, and mPbWebView is not
     * nulled.
     */
    public void removePbWebView() {
        if (mPbWebView == null) {
            return;
        }

        ViewParent parent = mPbWebView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mPbWebView);
        }

        mPbWebView.stopLoading();
        mPbWebView.getSettings().setJavaScriptEnabled(false);
        mPbWebView.clearHistory();
        mPbWebView.removeAllViews();

        try {
            mPbWebView.destroy();
        } catch (Throwable ex) {

        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: the WebView, the share models, the receiver if onPause did not already
        // remove it, then the two tracked permission subscriptions.
        super.onDestroy();
        removePbWebView();
        if (null != shareManager) {
            shareManager.clearShareModels();
        }
        if (null != mNetworkReceiver) {
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
        if (null != mRequestDisposable && !mRequestDisposable.isDisposed()) {
            mRequestDisposable.dispose();
        }
        if (null != mPermissionSubscription && !mPermissionSubscription.isDisposed()) {
            mPermissionSubscription.dispose();
        }
    }


    @Override
    public void onPreCreated() {
        // Order matters: initViewCtrl binds the views, setupWebView reads them and loads the page,
        // and RESULT_CANCELED stays the default result unless handleMessage later sets RESULT_OK
        // or 31.
        super.onPreCreated();
        initViewCtrl();
        setupWebView();
        setResult(RESULT_CANCELED);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);
        // Every result, whatever its request code, is first offered to the payment, ZT, ID-card
        // camera and TW managers and then dispatched below. The single-video check at the end also
        // runs for every result.
        PbThirdSDKProxyFactory factory = PbThirdSDKProxyFactory.getInstance();
        PbPayEgisManagerInterface payManagerInterface = factory.getProxy(PbPayEgisManagerInterface.class);
        if (payManagerInterface != null) {
            payManagerInterface.onActivityResult(requestCode, resultCode, mIntent, mHandler, this);
        }
        PbZTManagerInterface ztManagerInterface = factory.getProxy(PbZTManagerInterface.class);
        if (ztManagerInterface != null) {
            ztManagerInterface.onActivityResult(requestCode, resultCode, mIntent, mHandler, this);
        }
        PbIDCardCameraManager.onActivityResult(requestCode, resultCode, mIntent, mHandler, this);
        PbTWManagerInterface twManagerInterface = factory.getProxy(PbTWManagerInterface.class);
        if (twManagerInterface != null) {
            twManagerInterface.onActivityResult(requestCode, resultCode, mIntent, mHandler, this);
        }

        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            // Result of the single-Uri chooser opened by the openFileChooser overloads.
            handleUploadResult(requestCode, resultCode, mIntent);
        } else if (requestCode == REQUEST_CODE_CAMERA_CHOOSER) {
            handleCameraResult(requestCode, resultCode, mIntent);
        } else if (PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE == resultCode
                && PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE == requestCode) {
            // The quick search matches only when both its request code and its result code match.
            // The stock search below checks the request code first and ignores other result codes.
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                PbCodeInfo codeInfo = (PbCodeInfo) (bundle.getSerializable("codeInfoKey"));
                boolean canTrade = bundle.getBoolean("canTradeKey");
                returnQuickSearchResult(codeInfo, canTrade);
            }
        } else if (requestCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE) {
            if (resultCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE) {
                Bundle bundle = mIntent.getExtras();
                if (bundle != null) {
                    PbCodeInfo codeInfo = (PbCodeInfo) (bundle.getSerializable("codeInfoKey"));
                    boolean canTrade = bundle.getBoolean("canTradeKey");
                    returnTradeCodeInfo(codeInfo, canTrade);
                }
            }
        } else if (requestCode == PbLocalHandleMsg.MSG_H5_QQ_TJD_SEARCH_REQUEST_CODE) {
            // The option-select screen returns no payload. On result 9876 the current option is
            // read from PbGlobalData and reported only when it has a positive MarketID, a
            // ContractID and trade data to look it up in.
            if (resultCode == 9876) {
                PbJYDataManager pbJYDataManager = PbJYDataManager.getInstance();
                PbTradeData tradeData = pbJYDataManager.getCurrentTradeData();
                PbCodeInfo optionCodeInfo = PbGlobalData.getInstance().getCurrentOption();
                if (optionCodeInfo != null) {
                    if (optionCodeInfo.MarketID > 0 &&
                            !TextUtils.isEmpty(optionCodeInfo.ContractID)) {
                        if (tradeData != null) {
                            String contractCode = tradeData.getContractCode(optionCodeInfo.MarketID, optionCodeInfo.ContractID);
                            // Tradable means the trade data maps the market and contract to a
                            // non-empty contract code.
                            boolean canTrade = !TextUtils.isEmpty(contractCode);
                            returnTradeCodeInfo(optionCodeInfo, canTrade);
                        }
                    }
                }
            }
        }
        handleSingleVideoResult(requestCode, resultCode, mIntent);
    }

    /**
     * Sends the chosen contract to the page as code, name, market and isCanTrade under functionNO
     * 106001; returnQuickSearchResult builds the same message.
     */
    private void returnTradeCodeInfo(PbCodeInfo codeInfo, boolean canTrade) {
        JSONObject json = new JSONObject();
        json.put("code", codeInfo.ContractID);
        json.put("name", codeInfo.ContractName);
        json.put("market", codeInfo.MarketID);
        json.put("isCanTrade", canTrade);
        json.put("functionNO", "106001");
        mPbWebView.dataReturn(json.toJSONString());
    }


    private void returnQuickSearchResult(PbCodeInfo codeInfo, boolean canTrade) {
        JSONObject json = new JSONObject();
        json.put("code", codeInfo.ContractID);
        json.put("name", codeInfo.ContractName);
        json.put("market", codeInfo.MarketID);
        json.put("isCanTrade", canTrade);
        json.put("functionNO", "106001");
        mPbWebView.dataReturn(json.toJSONString());
    }

    /**
     * The needTrade value from the H5 message is passed through unchanged; the answer comes back
     * through onActivityResult and returnTradeCodeInfo.
     */
    private void startStockSearch(String needTrade) {
        Intent intent = new Intent();
        intent.setClass(this, PbStockSearchForH5Activity.class);
        intent.putExtra("MSG_H5_QH_QHQQ_SEARCH_KEY", "MSG_H5_QH_QHQQ_SEARCH_KEY");
        intent.putExtra("MSG_HQ_QH_QHQQ_SERARCH_NEEDTRADE_KEY", needTrade);
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE);
    }

    /**
     * 跳转到快速搜索
     */
    private void startQuickSearch() {
        // The result arrives in onActivityResult and is sent to the page by
        // returnQuickSearchResult.
        Intent intent = new Intent();
        intent.setClass(this, PbQuickSearchActivity.class);
        intent.putExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE);
    }

    /*
     * 跳转到期权选择页面
     */
    private void startQqTradeOptionSelect() {
        // The result arrives in onActivityResult under MSG_H5_QQ_TJD_SEARCH_REQUEST_CODE and
        // carries no data of its own.
        Intent intent = new Intent();
        intent.setClass(this, PbQQTradeOptionSelectActivity.class);
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QQ_TJD_SEARCH_REQUEST_CODE);
    }

    /**
     * Lists share channels by which app ids are configured: WeChat only gives "[0,1]", QQ only
     * "[2]", both "[0,1,2]" and neither "". The list is sent as a string value, not a JSON array,
     * and functionNO here is a number.
     */
    private void returnShareWays() {
        JSONObject json = new JSONObject();
        json.put("functionNO", 105002);
        String wxAppId = PbGlobalData.getInstance().getWXAppID();
        String qqAppId = PbGlobalData.getInstance().getQQAppID();
        String pbShareWays = "";
        if (TextUtils.isEmpty(wxAppId)) {
            if (!TextUtils.isEmpty(qqAppId)) {
                pbShareWays = "[2]";
            }
        } else {
            if (TextUtils.isEmpty(qqAppId)) {
                pbShareWays = "[0,1]";
            } else if (!TextUtils.isEmpty(qqAppId)) {
                pbShareWays = "[0,1,2]";
            }
        }
        json.put("shareWays", pbShareWays);
        mPbWebView.dataReturn(json.toJSONString());
    }

    @Override
    public void handleMessage(Message mMsg) {
        // Single dispatch point for native work requested by the page or by the back timer;
        // parameters come from the Message's Bundle or, for stock search, from obj.
        Bundle arg = mMsg.getData();
        switch (mMsg.what) {
            // Posted by startBackTimer when 350 ms pass with no second press.
            case MSG_BACK_CALLBACK:
                mPbWebView.backCallback("1");
                break;
            case PbH5Define.MSG_H5_GET_LOCATION:
                // Location needs both coarse and fine permission. On denial the dialog text comes
                // from the trade config when permission alerts are enabled; otherwise a generic
                // settings prompt naming the location permission is shown.
                mRequestDisposable = new RxPermissions(PbWebViewBaseActivity.this)
                        .requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    requestLocation();
                                } else {
                                    if(PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                        String alertMsgLocation = PbTradeConfigJson.getInstance().getLocationAlertMsg();
                                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, true, alertMsgLocation);
                                    }else{
                                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, false, "位置");
                                    }
                                }
                            }
                        });
                break;

            case PbH5Define.MSG_H5_MSG_GET_SHARE_TYPE:
                returnShareWays();
                break;
            case PbH5Define.MSG_WHAT_QH_QHQQ_SEARCH:
                String needTrade = (String) mMsg.obj;
                startStockSearch(needTrade);
                break;
            case PbH5Define.MSG_WHAT_QUICK_SEARCH:
                startQuickSearch();
                break;
            case PbH5Define.MSG_WHAT_QQ_SEARCH:
                startQqTradeOptionSelect();
                break;
            case PbH5Define.MSG_H5_GET_PERMISSION:
                // The page supplies both the permission list and its display names; only a denial
                // leads to UI, through showPermissionRationale.
                String[] permissions = arg.getStringArray("Pbkey_H5_PERMISSION");
                String[] alerts = arg.getStringArray("Pbkey_H5_PERMISSION_NAME");
                mRequestDisposable = new RxPermissions(PbWebViewBaseActivity.this)
                        .requestEachCombined(permissions)
                        .subscribe(permission -> showPermissionRationale(permissions, alerts, permission));
                break;
            case PbH5Define.MSG_H5_GET_CHUANTOU:
                // Both device-info cases read the same Pbkey_H5_PPFTYPE key and differ only in the
                // reply tag.
                String ppfType = arg.getString("Pbkey_H5_PPFTYPE");
                collectDeviceInfo(ppfType);
                break;
            case PbH5Define.MSG_H5_GET_CHUANTOU_ForTrade:
                String ppfTypeTrade = arg.getString("Pbkey_H5_PPFTYPE");
                getChuanTouForTrade(ppfTypeTrade);
                break;
            case PbH5Define.MSG_SHOW_HIDE_CIRCLE_H5:
                String param = arg.getString("Pbkey_Default_Circle");
                try{
                    // A non-empty Pbkey_Circle_MSG shows the loading dialog and any other value
                    // hides it. A parse failure, including a payload that is not an object, also
                    // hides it.
                    JSONObject paramJson = (JSONObject) JSONValue.parse(param);
                    String protocolMSG = paramJson.getAsString("Pbkey_Circle_MSG");
                    if(!TextUtils.isEmpty(protocolMSG)){
                        showProgress();
                    }else{
                        closeProgress();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    closeProgress();
                }
                break;
            case PbH5Define.MSG_DATA_FROM_H5:
                // One Bundle can carry several H5 requests, which are handled in order below; a
                // custom open-account request is the only one that skips all the rest.
                String customOpenAccount = arg.getString("Pbkey_H5_Custom_Open_Account");
                if (customOpenAccount != null && !customOpenAccount.isEmpty()) {
                    Bundle params = new Bundle();
                    // PbH5Utils.putIntoBundle fills params from the string, and yyb, qdh and
                    // phoneNum are then read from it.
                    PbH5Utils.putIntoBundle(customOpenAccount, params);
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(this
                            , params.getString("yyb")
                            , params.getString("qdh")
                            , params.getString("phoneNum"));
                    break;
                }
                String openAccount = arg.getString("Pbkey_H5_Open_Account");
                // An open-account request and cloud-certification data exclude each other; the
                // later keys are checked in both cases.
                if (openAccount != null && !openAccount.isEmpty()) {
                    if (openAccount.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                        PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(this));
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                        PbOpenAccountUtil.procZqOpenAccount(this);
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                        PbOpenAccountUtil.doWithThirdApp(this, PbGlobalData.getInstance().getThirdApp1().packageName, PbGlobalData.getInstance().getThirdApp1().noticeInfo, PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                    } else if (openAccount.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                        PbOpenAccountUtil.doWithThirdApp(this, PbGlobalData.getInstance().getThirdApp2().packageName, PbGlobalData.getInstance().getThirdApp2().noticeInfo, PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                    }
                } else {
                    String authData = arg.getString("PbKey_H5_Home_Auth_Data");
                    if (authData != null && !authData.isEmpty()) {
                        Object parsed = JSONValue.parse(authData);
                        JSONObject json = parsed instanceof JSONObject ? (JSONObject) parsed : null;
                        if (json != null) {
                            // The pending jump URL is read before the token is stored and is
                            // cleared after the jump, so it is followed at most once.
                            String jumpUrlAfterCloud = PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify;
                            PbGlobalData.getInstance().setCloudCertifyTokenInfo(json, true);
                            PbRegisterManager.getInstance().doSuccessRegister();
                            PbLog.d("wtStartYunTrade", " get h5 data");
                            if (!TextUtils.isEmpty(jumpUrlAfterCloud)) {
                                PbWebViewTool tool = new PbWebViewTool(mHandler);
                                tool.jumpToNative(PbWebViewBaseActivity.this, jumpUrlAfterCloud);
                                PbGlobalData.getInstance().mStrJumpUrlAfterCloudCertify = "";
                            }
                            // When opened from startup the screen finishes at once; otherwise
                            // finishDelayed waits 500 ms.
                            boolean isFromSplash = getIntent().getBooleanExtra("fromStartup", false);
                            if (isFromSplash) {
                                finish();
                            } else {
                                finishDelayed();
                            }
                        }
                    }
                }
                // Runs even if the screen was just told to finish; finish does not stop the
                // handling of the remaining keys.
                gotoVisitorLogin(arg.getString("PbKey_H5_Home_Visitor_Login"));
                String title = arg.getString("Pbkey_H5_Tabbar_Title");
                if (title != null && !title.isEmpty()) {
                    mTitleStr = title;
                    if (mTvTitle != null) {
                        mTvTitle.setText(title);
                    }
                }
                String customerService = arg.getString("Pbkey_H5_Customer_Service");
                if (!TextUtils.isEmpty(customerService)) {
                    PbH5Utils.dailQQorPhone(customerService, this);
                }
                // Both share handlers run, and each returns early when its own key is absent.
                handleH5Share(arg);
                handleH5ShareNew(arg);
                // The key must carry its own name as its value for RESULT_OK to be set.
                if ("PbKey_H5_Stock_Adequancy".equals(arg.getString("PbKey_H5_Stock_Adequancy"))) {
                    setResult(RESULT_OK);
                }
                String toastMessage = arg.getString("Pbkey_H5_Toast_Message");
                if (toastMessage != null && !toastMessage.isEmpty()) {
                    PbToastUtils.showToast(toastMessage);
                }
                String tradeMoni = arg.getString("PbKey_H5_Moni_Trade");
                if (!TextUtils.isEmpty(tradeMoni)) {
                    Intent intent = new Intent();
                    intent.putExtra("PbKey_H5_Moni_Trade", tradeMoni);
                    // Result code 31 carries the PbKey_H5_Moni_Trade value back to the caller, and
                    // the screen closes.
                    setResult(31, intent);
                    finish();
                }
                String xingyeAuthLogin = arg.getString("Pbkey_H5_Xing_Ye_Auth_Login");
                if(!TextUtils.isEmpty(xingyeAuthLogin)){
                    PbLog.d("AuthorLogin", "PbWebViewBaseActivity xingye to author login");
                    PbRegisterManager.getInstance().reqAuthorToken(xingyeAuthLogin);
                }

                //region 拍摄视频
                String video = arg.getString("Pbkey_Single_Video");
                if (!TextUtils.isEmpty(video)) {
                    // Camera, microphone and storage permissions are checked before the video
                    // screen opens.
                    checkMediaPermissionsThenOpen(arg);
                }
                //endregion
                String openEStar = arg.getString("PbKey_H5_Open_EStar");
                // Opening EStar or DZH ends the handling, so at most one of these two runs.
                if (!TextUtils.isEmpty(openEStar)) {
                    PbOpenEStarUtil.openEStarSDK(this);
                    break;
                }
                if(arg.containsKey("Pbkey_H5_Open_DZH")){
                    PbOpenDZHUtil.openDZY(this);
                    break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 单视频采集的校验相机录音等权限
     */
    private void checkMediaPermissionsThenOpen(final Bundle bundle) {
        // Opens the single-video screen when camera, microphone and both storage permissions are
        // held. If not, an existing explanation dialog is shown again; otherwise a new request is
        // made and its result goes to onMediaPermissionResult.
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        boolean granted = true;
        for (String permission : permissions) {
            if (granted && mRxPermissions.isGranted(permission)) {
                granted = true;
            } else {
                granted = false;
            }
        }

        if (granted) {
            //关闭权限框
            if (mPermissionAlertDialog != null && mPermissionAlertDialog.isShowing()) {
                mPermissionAlertDialog.dismiss();
            }
            // The earlier explanation is dropped, so a later denial builds a fresh dialog.
            mPermissionAlertDialog = null;
            openSingleVideo(bundle);
        } else {
            if (mPermissionAlertDialog != null) {
                if (!mPermissionAlertDialog.isShowing()) {
                    mPermissionAlertDialog.show();
                }
            } else {
                mPermissionSubscription = mRxPermissions
                        .requestEachCombined(permissions)
                        .subscribe(permission -> onMediaPermissionResult(bundle, permission));
            }
        }
    }

    /**
     * 请求权限，结果处理
     */
    private void onMediaPermissionResult(Bundle bundle, Permission permission) throws Exception {
        // On grant it closes and forgets the explanation dialog and opens the video screen. On
        // denial it builds the dialog once, naming the app, and shows it if it is hidden; the
        // dialog's button opens the app settings.
        PbLog.d(LOG_TAG3, "rxPermissions subscribe");
        if (permission.granted) {
            PbLog.d(LOG_TAG3, "granted");
            if (mPermissionAlertDialog != null && mPermissionAlertDialog.isShowing()) {
                mPermissionAlertDialog.dismiss();
            }
            mPermissionAlertDialog = null;
            openSingleVideo(bundle);
        } else {
            String appName = getString(R.string.IDS_APP_NAME);
            String alertMsg = getString(R.string.IDS_permission_common_hint, appName);
            PbLog.d(LOG_TAG3, "not granted");
            if (mPermissionAlertDialog == null) {
                mPermissionAlertDialog = new AlertDialog.Builder(this)
                        .setTitle(appName)
                        .setMessage(alertMsg)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PbPerimissionsDialogHelper.launchAppDetailsSettings();
                                // Clearing the field makes the next checkMediaPermissionsThenOpen
                                // send a fresh system request instead of reshowing this dialog.
                                mPermissionAlertDialog = null;
                            }
                        })
                        .setCancelable(false)
                        .create();
            }

            if (!mPermissionAlertDialog.isShowing()) {
                mPermissionAlertDialog.show();
            }
        }
    }

    /**
     * 展示拍摄的视频页面
     */
    private void openSingleVideo(Bundle bundle) {
        // The Pbkey_Single_Video value is a JSON object with url, desc and maxTime. maxTime goes
        // through PbSTD.StringToLong, so "30" becomes 30L. The recording's result returns through
        // handleSingleVideoResult.
        String video = bundle.getString("Pbkey_Single_Video");
        if (!TextUtils.isEmpty(video)) {
            JSONObject jsonObject = (JSONObject) JSONValue.parse(video);
            if (jsonObject != null) {
                String url = jsonObject.getAsString("url");
                String desc = jsonObject.getAsString("desc");
                String maxTime = jsonObject.getAsString("maxTime");

                Intent intent = new Intent();
                intent.setClass(this, PbSingleVideoActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("desc", desc);
                intent.putExtra("maxTime", PbSTD.StringToLong(maxTime));
                startActivityForResult(intent, REQUEST_CODE_SINGLE_VIDEO);
            }
        }
    }


    /**
     * Share request from Pbkey_H5_SHARE. Parse and share errors are caught and only logged, and
     * outcomes reach the page through sendShareResult.
     */
    private void handleH5Share(Bundle mArg) {
        String shareInfo = mArg.getString("Pbkey_H5_SHARE");
        if (shareInfo == null) {
            return;
        }
        try {
            JSONObject json = (JSONObject) JSONValue.parse(shareInfo);
            JSONObject finalJson = json;
            sendShareDialogLegacy(finalJson, (psi, s, i) -> sendShareResult(psi, s, i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        // Rebinds the engine to this page id and applies the orientation again. It then registers
        // a new connectivity receiver tied to the WebView, asks the WebView to reload, and tells
        // the page it is visible.
        super.onResume();
        mPbEngine.setOwnerAndReceiver(mPagerId, mPagerId);
        updateOrientation();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkReceiver = new PbNetworkBroadcastReceiver(mPbWebView);
        registerReceiver(mNetworkReceiver, intentFilter);
        if (mPbWebView != null) {
            mPbWebView.doReload();
            mPbWebView.onPageShow();
        }
    }


    @Override
    public void showProgress() {
        // Closing first discards any dialog that is showing; a dialog that exists but is not
        // showing is reused.
        closeProgress();
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.ProgressDialogStyle);
            mProgressDialog.setContentView(R.layout.pb_list_loading);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    @Override
    public void closeProgress() {
        // Only a dialog that is showing is cancelled, dismissed and discarded.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    public void gotoVisitorLogin(String key) {
        // Acts only when the key parses to 1. It calls doLogin(false), and any result other than
        // -1 clears the cloud-certification token and its file. The screen finishes in either
        // case; other keys, including empty, do nothing.
        if(TextUtils.isEmpty(key)){
            return;
        }
        if(PbSTD.StringToInt(key) == 1) {
            int loginState = PbRegisterManager.getInstance().doLogin(false);
            //非游客登录，清除点登token
            if(loginState != -1){
                PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                PbGlobalData.getInstance().deleteTokenFile();
            }
            PbLog.d("AuthorLogin", "PbWebViewBaseActivity:gotoVisitorLogin:complete");
            finish();
        }
    }

    private void handleH5ShareNew(Bundle arg) {

        // Share request from Pbkey_H5_SHARE_NEW. Unlike handleH5Share, every outcome is reported
        // through sendShareStatus.
        String shareInfo = arg.getString("Pbkey_H5_SHARE_NEW");
        if (TextUtils.isEmpty(shareInfo)) {
            return;
        }
        JSONObject shareObj = (JSONObject) JSONValue.parse(shareInfo);
        showWxQqShareDialog(shareObj, (psi, s, i) -> sendShareStatus(psi, s, i));
    }

    private void showWxQqShareDialog(JSONObject object, PbShareCallBackInterface dialogCallBack) {
        // shareWay is required; without it no share happens and no status is reported.
        String shareWay = object.getAsString("shareWay");
        if (TextUtils.isEmpty(shareWay)) {
            return;
        }
        String shareUrl = object.getAsString("shareUrl");
        if (!TextUtils.isEmpty(shareUrl)) {
            try {
                shareUrl = URLDecoder.decode(shareUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (shareUrl != null && !shareUrl.startsWith("http")) {
            shareUrl = "http://" + shareUrl;
        }
        String shareTitle = object.getAsString("shareTitle");
        String description = object.getAsString("description");
        String shareType = object.getAsString("shareType");
        String bigImageString = object.getAsString("bigImageString");
        String thumbImageString = object.getAsString("thumbImageString");
        String iconImageString = object.getAsString("iconImageString");
        // Three targets are built from the same fields and differ in desType "0", "1" and "2", app
        // id, label and icon.
        PbShareDataInterface.BaseShareDataBean wxToFriendsBean = new PbShareDataInterface.WxDataBean();
        wxToFriendsBean.contentType = shareWay;
        wxToFriendsBean.shareUrl = shareUrl;
        wxToFriendsBean.title = shareTitle;
        wxToFriendsBean.content = description;
        wxToFriendsBean.bigImageString = bigImageString;
        wxToFriendsBean.thumbImageString = thumbImageString;
        wxToFriendsBean.iconImageString = iconImageString;
        wxToFriendsBean.desType = "0";
        wxToFriendsBean.appid = PbGlobalData.getInstance().getWXAppID();
        wxToFriendsBean.typeName = "微信";
        wxToFriendsBean.iconRes = R.drawable.pb_share_icon_wx_tofriend;
        wxToFriendsBean.activity = this;

        PbShareDataInterface.BaseShareDataBean wxToFriendCircleBean = new PbShareDataInterface.WxDataBean();
        wxToFriendCircleBean.contentType = shareWay;
        wxToFriendCircleBean.shareUrl = shareUrl;
        wxToFriendCircleBean.title = shareTitle;
        wxToFriendCircleBean.content = description;
        wxToFriendCircleBean.bigImageString = bigImageString;
        wxToFriendCircleBean.thumbImageString = thumbImageString;
        wxToFriendCircleBean.iconImageString = iconImageString;
        wxToFriendCircleBean.desType = "1";
        wxToFriendCircleBean.appid = PbGlobalData.getInstance().getWXAppID();
        wxToFriendCircleBean.typeName = "朋友圈";
        wxToFriendCircleBean.iconRes = R.drawable.pb_share_icon_wx_friends;
        wxToFriendCircleBean.activity = this;

        PbShareDataInterface.BaseShareDataBean qqBean = new PbShareDataInterface.QQDataBean();
        qqBean.contentType = shareWay;
        qqBean.shareUrl = shareUrl;
        qqBean.title = shareTitle;
        qqBean.content = description;
        qqBean.bigImageString = bigImageString;
        qqBean.thumbImageString = thumbImageString;
        qqBean.iconImageString = iconImageString;
        qqBean.desType = "2";
        qqBean.appid = PbGlobalData.getInstance().getQQAppID();
        qqBean.typeName = "QQ";
        qqBean.activity = this;
        qqBean.iconRes = R.drawable.pb_share_icon_qq;

        // One manager is created lazily and reused for every share; onDestroy clears its models.
        if (shareManager == null) {
            shareManager = new PbShareManager();
        }

        // A shareType picks one target and shares at once: "0" uses wxToFriendsBean, "2" uses
        // qqBean, and any other non-empty value uses wxToFriendCircleBean. Without a shareType a
        // panel with all three is shown over the decor view.
        if (!TextUtils.isEmpty(shareType)) {

            PbShareDataInterface.BaseShareDataBean shareDataBean = null;
            if ("0".equals(shareType)) {
                shareDataBean = wxToFriendsBean;
            } else if ("2".equals(shareType)) {
                shareDataBean = qqBean;
            } else {
                shareDataBean = wxToFriendCircleBean;
            }
            shareManager.setDatas(shareDataBean)
                    .setCallback(dialogCallBack)
                    .shareImmediately();
        } else {
            shareManager.setDatas(wxToFriendsBean, wxToFriendCircleBean, qqBean)
                    .setCallback(dialogCallBack)
                    .show(getWindow().getDecorView(), this);
        }
    }

    private void sendShareStatus(PbShareInterface shareInterface, String shareTap, int shareStatus) {
        // Reports every share outcome, with the tapped target and status, under functionNO 105001.
        JSONObject json = new JSONObject();
        json.put("shareType", shareTap);
        json.put("shareStatus", shareStatus);
        json.put("functionNO", "105001");
        mPbWebView.dataReturn(json.toString());
    }

    private void sendShareDialogLegacy(JSONObject finalJson, PbShareCallBackInterface dialogCallBack) {
        String type = finalJson.getAsString("type");
        String url = finalJson.getAsString("url");
        String title = finalJson.getAsString("title");
        String des = finalJson.getAsString("des");
        String shareType = finalJson.getAsString("shareType");
        PbShareDataInterface.BaseShareDataBean wxToFriendsBean = new PbShareDataInterface.WxDataBean();
        wxToFriendsBean.contentType = type;
        if (url != null && !url.startsWith("http")) {
            url = "http://" + url;
        }
        wxToFriendsBean.shareUrl = url;
        wxToFriendsBean.title = title;
        wxToFriendsBean.content = des;
        wxToFriendsBean.desType = "0";
        wxToFriendsBean.appid = PbGlobalData.getInstance().getWXAppID();
        wxToFriendsBean.typeName = "微信";
        wxToFriendsBean.iconRes = R.drawable.pb_share_icon_wx_tofriend;
        wxToFriendsBean.activity = this;


        PbShareDataInterface.BaseShareDataBean wxToFriendCircleBean = new PbShareDataInterface.WxDataBean();
        wxToFriendCircleBean.contentType = type;
        wxToFriendCircleBean.shareUrl = url;
        wxToFriendCircleBean.title = title;
        wxToFriendCircleBean.desType = "1";
        wxToFriendCircleBean.appid = PbGlobalData.getInstance().getWXAppID();
        wxToFriendCircleBean.typeName = "朋友圈";
        wxToFriendCircleBean.iconRes = R.drawable.pb_share_icon_wx_friends;
        wxToFriendCircleBean.activity = this;

        PbShareDataInterface.BaseShareDataBean qqBean = new PbShareDataInterface.QQDataBean();
        qqBean.contentType = type;
        qqBean.shareUrl = url;
        qqBean.title = title;
        qqBean.content = des;
        qqBean.desType = "2";
        qqBean.appid = PbGlobalData.getInstance().getQQAppID();
        qqBean.typeName = "QQ";
        qqBean.activity = this;
        qqBean.iconRes = R.drawable.pb_share_icon_qq;

        if (shareManager == null) {
            shareManager = new PbShareManager();
        }

        if (!TextUtils.isEmpty(shareType)) {

            PbShareDataInterface.BaseShareDataBean shareDataBean = null;
            if ("0".equals(shareType)) {
                shareDataBean = wxToFriendsBean;
            } else if ("2".equals(shareType)) {
                shareDataBean = qqBean;
            } else {
                shareDataBean = wxToFriendCircleBean;
            }
            shareManager.setDatas(shareDataBean)
                    .setCallback(dialogCallBack)
                    .shareImmediately();
        } else {
            shareManager.setDatas(wxToFriendsBean, wxToFriendCircleBean, qqBean)
                    .setCallback(dialogCallBack)
                    .show(getWindow().getDecorView(), this);
        }
  }

    private void showPermissionRationale(String[] permissions, String[] permissionNames, Permission permission) throws Exception {
        // Reacts only to a denial. With permission alerts enabled it builds text from the camera
        // and microphone messages; otherwise it lists the names the page supplied.
        if (!permission.granted) {
            //在系统设置中提醒用户授权
            if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                String alertMsg = "";
                String appName = "";
                try{
                    appName = getResources().getString(R.string.IDS_APP_NAME);
                }catch (Exception e){}

                if(permissions != null && permissions.length > 0){
                    String cameraMsg = "";
                    String micMsg = "";
                    for (String permissionName:permissions){
                        if(permissionName.equalsIgnoreCase(android.Manifest.permission.CAMERA)){
                            cameraMsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                        }else if(permissionName.equalsIgnoreCase(android.Manifest.permission.RECORD_AUDIO)){
                            micMsg = PbGlobalData.getInstance().getPermissionAlertMsgMic(appName);
                        }
                    }
                    // Camera and microphone texts are joined by a blank line. If neither
                    // permission was requested, the names are shown instead, and a null or empty
                    // permission array shows nothing at all.
                    if(!TextUtils.isEmpty(cameraMsg) && !TextUtils.isEmpty(micMsg)){
                        alertMsg = cameraMsg + "\n\n" + micMsg;
                    }else if(!TextUtils.isEmpty(cameraMsg)){
                        alertMsg = cameraMsg;
                    }else if(!TextUtils.isEmpty(micMsg)){
                        alertMsg = micMsg;
                    }
                    if(TextUtils.isEmpty(alertMsg)){
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(this, false, permissionNames);
                    }else{
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(this, true, alertMsg);
                    }
                }
            }else{
                PbPerimissionsDialogHelper.showOpenAppSettingDialog(this, false, permissionNames);
            }
        }
    }

    private boolean onFileChooserRequest(ValueCallback<Uri[]> callback, boolean bNeedVideo, boolean bCaptureEnabled) {

        // Handles an H5 file input and always returns true, which commits the activity to
        // answering mFilePathCallback later. Without capture a bottom menu offers gallery, camera
        // or cancel. With capture the camera path starts directly, after an explanation dialog
        // when permissions are not held and none was shown before.
        boolean bAlerted = false;
        String alertMsg = "";
        if(bCaptureEnabled){//拍照
            // Both flags come from preferences, but only the capture branch below uses bAlerted.
            bAlerted = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "showed_camera_permission_alert_pref", false);
            alertMsg = "尊敬的用户，通过拍摄照片需要使用相机权限和存储权限";
        }else{//从相册选取图片
            bAlerted = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "showed_camera_select_permission_alert_pref", false);
            alertMsg = "尊敬的用户，通过选择照片需要使用存储权限";
        }
        if(!bCaptureEnabled){
            PbFileChooseWindow fileChooseWindow = new PbFileChooseWindow(this ,  "请选择要上传的文件");
            fileChooseWindow.setOutsideTouchable(false);
            fileChooseWindow.setFocusable(false);
            fileChooseWindow.setSelectCallBack(new FileChooseCallBack() {
                @Override
                public void onCallBack(int menuId) {
                    // Menu id 100 leads to the gallery path, 101 to the camera path and 103 to
                    // cancel. Each path first shows an explanation dialog when its permissions are
                    // not all held.
                    if(menuId == 100){
                        if(!hasRequiredPermissions(bNeedVideo, false)){
                            new PbAlertDialog(PbWebViewBaseActivity.this)
                                    .builder()
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("去允许", view -> openGalleryFromCallback(callback, view))
                                    .setNegativeButton("取消", (view) ->cancelGalleryCallback(view))
                                    .setMsg("尊敬的用户，通过选择照片需要使用存储权限")
                                    .setTitle("提示")
                                    .show();
                        }else {
                            requestMediaPermissionsAndOpen(callback, false, false);
                        }
                    }else if(menuId == 101){
                        if(!hasRequiredPermissions(bNeedVideo, true)){
                            new PbAlertDialog(PbWebViewBaseActivity.this)
                                    .builder()
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("去允许", view -> openCameraFromCallback(callback, bNeedVideo, view))
                                    .setNegativeButton("取消", (view) -> cancelCameraCallback(view))
                                    .setMsg("尊敬的用户，通过拍摄照片需要使用相机权限和存储权限")
                                    .setTitle("提示")
                                    .show();
                        }else {
                            requestMediaPermissionsAndOpen(callback, bNeedVideo, true);
                        }
                    }else if(menuId == 103){
                        // Cancel goes through handleCameraResult with RESULT_CANCELED, which
                        // answers the page with null.
                        handleCameraResult(REQUEST_CODE_CAMERA_CHOOSER, RESULT_CANCELED, null);
                    }
                }

                private void openCameraFromCallback(ValueCallback callback, boolean bNeedVideo, View view) {
                    requestMediaPermissionsAndOpen(callback, bNeedVideo, true);
                }

                private void openGalleryFromCallback(ValueCallback callback, View view) {
                    requestMediaPermissionsAndOpen(callback, false, false);
                }

                // Cancelling an explanation answers the pending callback with null, so the page's
                // file input is released.
                private void cancelCameraCallback(View view) {
                    if(mFilePathCallback != null){
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                }

                private void cancelGalleryCallback(View view) {
                    if(mFilePathCallback != null){
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                }
            } );
            // Anchored at the bottom over the WebView, and set neither focusable nor
            // outside-touchable.
            fileChooseWindow.showAtLocation( mPbWebView , Gravity.BOTTOM, 0, 0 );
        }else {
            boolean hasPermissions = hasRequiredPermissions( bNeedVideo, bCaptureEnabled );
            // If the explanation was already shown or the permissions are already held, the system
            // request runs directly; otherwise the explanation dialog comes first, and its cancel
            // button answers with null.
            if(bAlerted || hasPermissions){
                requestMediaPermissionsAndOpen(callback, bNeedVideo, bCaptureEnabled);
            }else {
                new PbAlertDialog(PbWebViewBaseActivity.this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("去允许",(view -> retryMediaPermissions( callback, bNeedVideo, bCaptureEnabled , view)))
                        .setNegativeButton("取消", (view)-> PbWebViewBaseActivity.this.cancelFileChooser(view))
                        .setMsg( alertMsg )
                        .setTitle("提示")
                        .show();
            }
        }
        return true;
    }

    private void cancelFileChooser(View view) {
        // Answers the pending file input with null after the user declines the explanation.
        if(mFilePathCallback != null){
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    private void retryMediaPermissions(ValueCallback callback, boolean bNeedVideo, boolean bCaptureEnabled,View view) {
        requestMediaPermissionsAndOpen(callback, bNeedVideo, bCaptureEnabled);
    }

    /**
     * Checks current grants without prompting. Capture with video needs camera, microphone and
     * both storage permissions; capture alone drops the microphone; gallery needs only the two
     * storage permissions. Returns false at the first permission not granted.
     */
    private boolean hasRequiredPermissions(boolean bNeedVideo, boolean bCaptureEnable) {
        if(bCaptureEnable){
            if(bNeedVideo){
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                for (int i = 0; i < permissions.length; i++) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, permissions[i]);
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                        return false;
                    }
                }
                return true;
            }else {
                String[] permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
                for (int i = 0; i < permissions.length; i++) {
                    int permissionCheck = ContextCompat.checkSelfPermission(this, permissions[i]);
                    if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                        return false;
                    }
                }
                return true;
            }
        }else{
            // capture not enabled.
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            for (int i = 0; i < permissions.length; i++) {
                int permissionCheck = ContextCompat.checkSelfPermission(this, permissions[i]);
                if(permissionCheck != PackageManager.PERMISSION_GRANTED){
                    return false;
                }
            }
            return true;
        }
    }

    private void requestMediaPermissionsAndOpen(ValueCallback<Uri[]> callback, boolean bNeedVideo, boolean bCaptureEnabled) {
        // Requests the permission set for the mode and, when it is granted, starts the chooser
        // from createFileChooserIntent under REQUEST_CODE_CAMERA_CHOOSER, so even gallery picks
        // return through handleCameraResult. On denial it shows a settings dialog and answers
        // mFilePathCallback with null.
        if(bCaptureEnabled){
            if(bNeedVideo){
                // 拍照或录像
                mRequestDisposable = new RxPermissions(this).requestEachCombined(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            // `permission.name` is granted !
                            startActivityForResult(createFileChooserIntent(bNeedVideo, bCaptureEnabled), REQUEST_CODE_CAMERA_CHOOSER);
                        } else {
                            if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                String appName = "";
                                try{
                                    appName = getResources().getString(R.string.IDS_APP_NAME);
                                }catch (Exception e){}
                                String cameraMsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                                String micMsg = PbGlobalData.getInstance().getPermissionAlertMsgMic(appName);
                                String alertMsg = cameraMsg + "\n\n" + micMsg;
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, true, alertMsg);
                            } else {
                                // Without permission alerts, the settings dialog appears only when
                                // no rationale is to be shown, that is when the system will no
                                // longer show its own prompt.
                                if (!permission.shouldShowRequestPermissionRationale) {
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, false, "相机");
                                }
                            }
                            // A denial still answers the page, with null, so its file input is
                            // released.
                            if(mFilePathCallback != null){
                                mFilePathCallback.onReceiveValue(null);
                                mFilePathCallback = null;
                            }
                        }
                    }
                });
            }else{
                //拍照
                mRequestDisposable = new RxPermissions(this).requestEachCombined(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // Photo-only capture passes false for video, so createFileChooserIntent
                        // offers just the camera.
                        if (permission.granted) {
                            // `permission.name` is granted !
                            startActivityForResult(createFileChooserIntent(false, bCaptureEnabled), REQUEST_CODE_CAMERA_CHOOSER);
                        } else {
                            if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                String appName = "";
                                try{
                                    appName = getResources().getString(R.string.IDS_APP_NAME);
                                }catch (Exception e){}
                                String cameraMsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, true, cameraMsg);
                            }else{
                                if (!permission.shouldShowRequestPermissionRationale) {
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, false, "相机");
                                }
                            }
                            if(mFilePathCallback != null){
                                mFilePathCallback.onReceiveValue(null);
                                mFilePathCallback = null;
                            }
                        }
                    }
                });
            }
        }else{
            //相册
            mRequestDisposable = new RxPermissions(this).requestEachCombined(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    // Gallery mode has bCaptureEnabled false, so createFileChooserIntent returns
                    // the ACTION_GET_CONTENT image chooser.
                    if (permission.granted) {
                        // `permission.name` is granted !
                        startActivityForResult(createFileChooserIntent(bNeedVideo, bCaptureEnabled), REQUEST_CODE_CAMERA_CHOOSER);
                    } else {
                        if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                            String appName = "";
                            try{
                                appName = getResources().getString(R.string.IDS_APP_NAME);
                            }catch (Exception e){}
                            String cameraMsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                            String micMsg = PbGlobalData.getInstance().getPermissionAlertMsgMic(appName);
                            String alertMsg = cameraMsg + "\n\n" + micMsg;
                            PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, true, alertMsg);
                        } else {
                            if (!permission.shouldShowRequestPermissionRationale) {
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbWebViewBaseActivity.this, false, "相机");
                            }
                        }
                        if(mFilePathCallback != null){
                            mFilePathCallback.onReceiveValue(null);
                            mFilePathCallback = null;
                        }
                    }
                }
            });
        }
    }

    /*******************************************************添加webview的代码*****************************************************************************************/
    public void addPbWebView(RelativeLayout parent) {
        // Built with the application context rather than the activity, and added to whatever
        // parent layout the caller supplies.
        mPbWebView = new PbWebView(getApplicationContext());
        parent.addView(mPbWebView);
    }

    /**
     * webview回退到上一页
     */
    public void goBack() {
        if (mPbWebView != null) {
            mPbWebView.goBack();
        }
    }

    /**
     * webview是否可以回退
     */
    public boolean canGoBack() {
        // False when no WebView exists, so onKeyDown then finishes the activity.
        if (mPbWebView != null) {
            return mPbWebView.canGoBack();
        } else {
            return false;
        }
    }

    private void sendShareResult(PbShareInterface shareInterface, String shareTap, int shareStatus) {
        // These shares report only status 1, with the tapped target under functionNO 102001; other
        // statuses send nothing.
        if (1 == shareStatus) {
            JSONObject json = new JSONObject();
            json.put("functionNO", "102001");
            json.put("shareTap", shareTap);
            mPbWebView.dataReturn(json.toString());
        }
    }

    public boolean checkPermission(String... permissions) {
        // Returns true for a null or empty list and on releases before Android M, where
        // permissions are granted at install. Otherwise every listed permission must be held.
        if (permissions == null || permissions.length < 1) {
            return true;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            int permissionCheck;
            for (String permission : permissions) {
                permissionCheck = checkSelfPermission(permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
}
