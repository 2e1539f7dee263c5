/*
 * Hosts a WebView that loads a face recognition page from the "url" intent extra, and connects the
 * page to Android for file uploads, photo and video capture, runtime permissions and links to
 * external apps. File requests arrive through H5FaceWebChromeClient and pass through
 * requestFileChooser for permissions. buildFileChooserIntent then builds the picker and saves the
 * capture target paths in mCameraImagePath or mVideoPath. onActivityResult sends the chosen Uri
 * back through the stored ValueCallback, which must be answered exactly once and then cleared. A
 * new intent whose data scheme contains SCHEMA_REAL finishes the activity.
 */
package com.galrero.fenrira.home.realname;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.fenrira.utils.rxpermissions2.Permission;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * The WebView, the pending upload callbacks and the capture paths are instance state shared by the
 * chrome client callbacks, the permission subscribers and onActivityResult.
 */
public class PbRealNameActivity extends PbBaseActivity {

    /**
     * handleSchemeBack matches this with contains rather than equals, so any scheme that includes
     * this text, such as "xpoborealx", also closes the activity.
     */
    public static final String SCHEMA_REAL = "poboreal";

    public TextView mTvTitle;
    public ImageView mIvBack;

    private WebView mWebView;

    private static final String LOG_TAG4 = "实名认证";

    /**
     * Holds this activity itself; the inner WebViewClient uses it as the Context for its toasts.
     */
    private Context mContext;

    //文件选择请求码
    private final static int REQUEST_CODE_LEGACY_FILE_CHOOSER = 1003;
    /**
     * These codes are compared only in onActivityResult to pick a handler: 1003 pairs with
     * mUploadMessage and 1004 with mFilePathCallback.
     */
    private final static int REQUEST_CODE_FILE_CHOOSER = 1004;

    /**
     * Single-Uri callback from the legacy openFileChooser path; it is set just before
     * startActivityForResult and cleared after one delivery in handleLegacyChooserResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-Uri callback from onShowFileChooser; at most one is pending, because a new grant first
     * answers any older callback with null before replacing it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Subscription from the latest permission request; each new request overwrites it.
     */
    private Disposable mPermissionDisposable;

    // 文件拍照的地址
    private String mCameraImagePath;
    /**
     * Target paths of the last built capture intents. The camera app writes to them through
     * EXTRA_OUTPUT, so the result intent may carry no data Uri, and the handlers then look for
     * these files instead.
     */
    private String mVideoPath;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every permission result, whatever its request code or grant values, is forwarded to
        // WBH5FaceVerifySDK.recordVideo after the base class has handled it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限返回直接调用SDK拉起录制动作
        WBH5FaceVerifySDK.getInstance().recordVideo(PbRealNameActivity.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results with any other request code are handled only by the base class.
        if (requestCode == REQUEST_CODE_LEGACY_FILE_CHOOSER) {
            handleLegacyChooserResult(requestCode, resultCode, intent);
        } else if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            handleChooserResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // The layout must be set before the init methods run, because each of them calls
        // findViewById.
        setContentView(R.layout.activity_alipay_real_name);

        initHeadView();
        // The WebView must be set up before initData, since initData calls loadUrl on it.
        initWebView();

        initViewColors();
        initData();
    }

    private void initData() {
        // If the "url" extra is missing or empty, nothing is loaded and the page stays blank.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            PbLog.d(LOG_TAG4, "url ---->" + url);
            mWebView.loadUrl(url);
        }
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_background, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
    }

    /**
     * 处理文件选择结果（多文件回调）
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param intent      intent
     */
    private void handleChooserResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than OK, such as a cancel, goes to the else branch, which answers the
        // page with null so its file input is not left waiting.
        if (resultCode == RESULT_OK) {
            if (mFilePathCallback == null) {
                return;
            }

            // A gallery or file pick returns its Uri as intent data, but a capture written to
            // EXTRA_OUTPUT usually returns none, so a null here falls back to the saved capture
            // paths.
            Uri uri = intent == null ? null : intent.getData();
            if(uri == null){
                // An empty path gives a File that does not exist, so a missing path just moves on
                // to the video check instead of failing.
                if (mCameraImagePath == null) {
                    mCameraImagePath = "";
                }
                File cameraFile = new File(mCameraImagePath);
                PbLog.d("onActivityResult", "cameraFile=" + cameraFile + ",exists="+cameraFile.exists());
                if (cameraFile.exists()) {
                    uri = Uri.fromFile(cameraFile);
                    // 如果通过相机拍摄返回图片的话, 需要将拍摄的照片添加到图库中
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri);
                    sendBroadcast(mediaScanIntent);
                } else {
                    // This is checked only when no photo file exists; when both capture intents
                    // were offered, the photo path is tried first and the video path second.
                    if (mVideoPath == null) {
                        mVideoPath = "";
                    }
                    File videoFile = new File(mVideoPath);
                    PbLog.d("onActivityResult", "cameraFile=" + videoFile + ",exists="+videoFile.exists());
                    if (videoFile.exists()) {
                        uri = Uri.fromFile(videoFile);
                        // 如果通过相机录制返回视频的话, 需要将录制的视频添加到图库中
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                uri);
                        sendBroadcast(mediaScanIntent);
                    }
                }
            }

            // The page receives a one-element array when a file was found, or null when nothing
            // was picked and no capture file exists.
            if (uri != null) {
                Uri[] uris = new Uri[]{uri};
                for (int i = 0; i < 1; i++) {
                    PbLog.d("onActivityResult", "uri:" + uris[i]);
                    mFilePathCallback.onReceiveValue(uris);
                }
            } else {
                mFilePathCallback.onReceiveValue(null);
            }
            // Cleared after delivery so a later result with this request code cannot answer the
            // same callback twice.
            mFilePathCallback = null;
        } else {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }

    }

    /**
     * 处理文件选择结果（单文件回调）
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param intent      intent
     */
    private void handleLegacyChooserResult(int requestCode, int resultCode, Intent intent) {
        // Follows the same flow as handleChooserResult, but for a single Uri, and it checks only
        // the photo path, never the video path.
        if (resultCode == RESULT_OK) {
            if (mUploadMessage == null) {
                return;
            }

            Uri uri = intent == null ? null : intent.getData();
            // 如果在图库中未选择图片时，返回的uri会为空
            if (uri == null) {
                File file = new File(mCameraImagePath);
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                    // 如果通过相机拍摄返回图片的话, 需要将拍摄的照片添加到图库中
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            uri);
                    sendBroadcast(mediaScanIntent);
                }
            }

            // A null uri is still delivered here, which tells the page that no file was chosen.
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }

    }

    /**
     * 支付宝认证跳转回来之后处理业务
     */
    private void handleSchemeBack() {
        // Reads the intent stored by onNewIntent, so it sees the Uri the external app returned
        // with rather than the original launch intent.
        Uri uri = getIntent().getData();
        PbLog.d(LOG_TAG4, "onAlipaySchemeBack uri--->" + uri);
        if (uri != null) {
            String scheme = uri.getScheme();
            // Only a scheme containing SCHEMA_REAL ends the activity; any other data Uri, or none
            // at all, leaves it open.
            if (!TextUtils.isEmpty(scheme) && scheme.contains(SCHEMA_REAL)) {
                PbLog.d(LOG_TAG4, "支付宝人脸识别结束");
                finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handleSchemeBack, because that method reads getIntent() and
        // would otherwise still see the old intent.
        setIntent(intent);
        PbLog.d(LOG_TAG4, "onNewIntent");
        handleSchemeBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first walks back through the WebView history and closes the activity
            // only from the first page; returning true stops the default back handling from also
            // finishing it.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initHeadView() {
        mIvBack = findViewById(R.id.img_public_head_left_back);
        mIvBack.setVisibility(View.VISIBLE);
        // Unlike the hardware back key, the header back button closes the activity at once without
        // walking the WebView history.
        mIvBack.setOnClickListener(this::onBackClick);

        mTvTitle = findViewById(R.id.tv_public_head_middle_name);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("人脸识别");

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = findViewById(R.id.pbwv_qasys);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setAllowFileAccess(true);

        getApplication().getCacheDir().getAbsolutePath();
        //设置数据库缓存
        webSettings.setDatabaseEnabled(true);

        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用webview调试模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are allowed only from API 21, where this setter exists; older
            // versions rely on setAcceptCookie alone.
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }
        cookieManager.setAcceptCookie(true);

        // MyWebViewClient decides navigation and certificate errors, and H5FaceWebChromeClient
        // handles file inputs and geolocation prompts.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new H5FaceWebChromeClient(PbRealNameActivity.this));

        // Runs after the settings and clients above, so any setting it also changes overrides the
        // value set here.
        WBH5FaceVerifySDK.getInstance().setWebViewSettings(mWebView, getApplicationContext());
    }

    /**
     * Only shouldOverrideUrlLoading and onReceivedSslError change behaviour; the other overrides
     * just call the base class.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);

        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
            super.onPageStarted(view, s, bitmap);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load, so a page with an invalid certificate is
            // never shown.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for an empty URL stops the WebView from loading anything.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            Uri uri = Uri.parse(url);
            PbLog.d(LOG_TAG4, "shouldOverrideUrlLoading: url---->" + url);

            String scheme = uri.getScheme();
            if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
                if (url.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                return false;
            } else if (scheme != null && scheme.equals("alipays")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(mContext, "先下载支付宝", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(mContext, "打开支付宝其他错误", Toast.LENGTH_SHORT).show();
                }
            }
            // Any other scheme also returns false, so the WebView itself tries to load it.
            return false;
        }
    }

    /**
     * 点击了头部返回按钮
     *
     * @param view
     */
    private void onBackClick(final View view) {
        finish();
    }

    /**
     * Turns the page's geolocation prompts and file-input requests into activity actions; the file
     * results come back through onActivityResult.
     */
    public class H5FaceWebChromeClient extends WebChromeClient {

        private Activity mActivity;
        /**
         * Bit flags combined with OR in onShowFileChooser: image is 1, video is 2, and both is 3
         * (1 | 2). A value of 0 means no usable type was found.
         */
        public final static int TYPE_UNSPECIFIED = 0;
        public final static int TYPE_IMAGE = 1;
        public final static int TYPE_VIDEO = 2;
        public final static int TYPE_IMAGE_AND_VIDEO = 3;

        public H5FaceWebChromeClient(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Every origin is granted geolocation, and the false retain flag means the grant is
            // not remembered, so the next request prompts again.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        @RequiresApi(api = 21)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Defaults to both images and video when the page passes no params or no accept types.
            int chooseType = TYPE_IMAGE_AND_VIDEO;
            boolean bNeedVideo = true;
            if (fileChooserParams != null) {
                String[] types = fileChooserParams.getAcceptTypes();
                if (types != null) {
                    int acceptedType = TYPE_UNSPECIFIED;
                    boolean hasVideo = false;
                    for (String item : types) {
                        if (!TextUtils.isEmpty(item)) {
                            if (item.contains("video")) {
                                hasVideo = true;
                                acceptedType = acceptedType | TYPE_VIDEO;
                            } else {
                                acceptedType = acceptedType | TYPE_IMAGE;
                            }
                        }
                    }
                    // 未声明有效类型时保持图片和视频均可选
                    if (acceptedType != TYPE_UNSPECIFIED) {
                        chooseType = acceptedType;
                        bNeedVideo = hasVideo;
                    }
                }
            }
            // requestFileChooser always returns true, which tells the WebView that the callback
            // will be answered later.
            return requestFileChooser(filePathCallback, bNeedVideo, chooseType);
        }

        /**
         * Older WebView versions call these non-override openFileChooser methods by name; all
         * three end in the two-argument form.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            mUploadMessage = uploadFile;
            // acceptType and capture are ignored, so the legacy path always offers photo, video
            // and image picking, and it requests no runtime permissions first.
            Intent i = buildFileChooserIntent(true, TYPE_IMAGE_AND_VIDEO);
            startActivityForResult(i, REQUEST_CODE_LEGACY_FILE_CHOOSER);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileChooser(uploadFile, acceptType);
        }
    }

    /**
     * Requests runtime permissions, and on a grant stores the callback and starts the picker with
     * REQUEST_CODE_FILE_CHOOSER. bNeedVideo adds RECORD_AUDIO to the camera and storage
     * permissions.
     */
    private boolean requestFileChooser(final ValueCallback<Uri[]> filePathCallback, final boolean bNeedVideo, final int chooseType) {
        if (bNeedVideo) {
            String needPerimission1 = Manifest.permission.CAMERA;
            String needPerimission2 = Manifest.permission.RECORD_AUDIO;
            String needPerimission3 = Manifest.permission.READ_EXTERNAL_STORAGE;
            String needPerimission4 = Manifest.permission.WRITE_EXTERNAL_STORAGE;

            mPermissionDisposable = new RxPermissions(PbRealNameActivity.this).requestEachCombined(needPerimission1, needPerimission2, needPerimission3, needPerimission4).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    // A denial answers this callback with null at once, so the page's file input
                    // is released even though no picker opens.
                    if (!permission.granted) {
                        filePathCallback.onReceiveValue(null);
                    }
                    if (permission.granted) {
                        // Any older callback still pending is answered with null first, so
                        // mFilePathCallback holds at most one open request.
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                            mFilePathCallback = null;
                        }

                        mFilePathCallback = filePathCallback;
                        Intent i = buildFileChooserIntent(bNeedVideo, chooseType);
                        startActivityForResult(i, REQUEST_CODE_FILE_CHOOSER);
                    } else if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                        String packageName = "";
                        try {
                            packageName = getResources().getString(R.string.IDS_APP_NAME);
                        } catch (Exception e) {
                        }
                        String alertMsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(packageName) + "\n\n" + PbGlobalData.getInstance().getPermissionAlertMsgMic(packageName);
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbRealNameActivity.this, true, alertMsg);
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbRealNameActivity.this, false, "相机");
                    }
                }
            });
        } else {
            // Same flow without RECORD_AUDIO; the picker is built with bNeedVideo false, and the
            // alert text mentions only the camera.
            String needPerimission1 = Manifest.permission.CAMERA;
            String needPerimission3 = Manifest.permission.READ_EXTERNAL_STORAGE;
            String needPerimission4 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            mPermissionDisposable = new RxPermissions(PbRealNameActivity.this).requestEachCombined(needPerimission1, needPerimission3, needPerimission4).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (!permission.granted) {
                        filePathCallback.onReceiveValue(null);
                    }
                    if (permission.granted) {
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                            mFilePathCallback = null;
                        }

                        mFilePathCallback = filePathCallback;
                        Intent i = buildFileChooserIntent(false, chooseType);
                        startActivityForResult(i, REQUEST_CODE_FILE_CHOOSER);
                    } else if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                        String packageName = "";
                        try {
                            packageName = getResources().getString(R.string.IDS_APP_NAME);
                        } catch (Exception e) {
                        }
                        String alertMsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(packageName);
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbRealNameActivity.this, true, alertMsg);
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbRealNameActivity.this, false, "相机");
                    }
                }
            });
        }
        // Returns true right away, before any permission result; the callback is answered later in
        // accept or in onActivityResult.
        return true;
    }

    /**
     * 创建拍照的Intent
     *
     * @return 返回相机应用Intent
     */
    private Intent createImageCaptureIntent() {
        // The photo path is DCIM/browser-photos/<current millis>.jpg, for example
        // ".../DCIM/browser-photos/123456.jpg" at millis 123456. mkdirs creates only the
        // directory, so the file exists only after the camera writes it.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                File.separator + "browser-photos");
        cameraDataDir.mkdirs();

        mCameraImagePath = cameraDataDir.getAbsolutePath() + File.separator +
                System.currentTimeMillis() + ".jpg";
        // The Uri from PbActivityUtils.getUriFromFile is passed as EXTRA_OUTPUT so the camera app
        // saves there, and mCameraImagePath keeps the path for the result handlers.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                PbActivityUtils.getUriFromFile(this, new File(mCameraImagePath)));
        return takePictureIntent;
    }

    /**
     * 创建录像的Intent
     *
     * @return 返回相机应用Intent
     */
    private Intent createVideoCaptureIntent() {
        // Built like the photo intent but with an .mp4 name stored in mVideoPath; 10 * 60 is 600
        // seconds, since EXTRA_DURATION_LIMIT is given in seconds.
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 限制为10min以下
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10 * 60);


        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();

        mVideoPath = cameraDataDir.getAbsolutePath() + File.separator +
                System.currentTimeMillis() + ".mp4";
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                PbActivityUtils.getUriFromFile(this, new File(mVideoPath)));
        return takeVideoIntent;
    }

    /**
     * 创建一个Chooser应用, Intent.EXTRA_INITIAL_INTENTS 添加额外的相机或录像功能支持
     *
     * @param intents 额外的Intent
     * @return 返回chooser应用Intent
     */
    private Intent createChooserIntent(Intent... intents) {
        // The capture intents become extra entries in the chooser beside the EXTRA_INTENT the
        // caller sets. new Intent never returns null, so the callers' null checks always pass.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    private Intent buildFileChooserIntent(boolean bNeedVideo, int chooseType) {
        // The base pick action lets the user choose an existing image from any app that offers
        // openable content.
        Intent allowableOpenFile = new Intent(Intent.ACTION_GET_CONTENT);
        allowableOpenFile.addCategory(Intent.CATEGORY_OPENABLE);
        allowableOpenFile.setType("image/*");

        final Intent intent;
        // Building each capture intent also overwrites its saved path, so only the capture types
        // offered here refresh mCameraImagePath or mVideoPath.
        if (chooseType == H5FaceWebChromeClient.TYPE_IMAGE_AND_VIDEO) {
            intent = createChooserIntent(createImageCaptureIntent(), createVideoCaptureIntent());
            if (intent != null) {
                intent.putExtra(Intent.EXTRA_INTENT, allowableOpenFile);
                intent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            }
        } else if (chooseType == H5FaceWebChromeClient.TYPE_VIDEO) {
            // For video only, the video capture intent is launched directly, with no chooser and
            // no way to pick an existing file.
            intent = createVideoCaptureIntent();
        } else if (chooseType == H5FaceWebChromeClient.TYPE_IMAGE) {
            intent = createChooserIntent(createImageCaptureIntent());
            if (intent != null) {
                intent.putExtra(Intent.EXTRA_INTENT, allowableOpenFile);
                intent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            }
        } else {
            // Reached only when chooseType matches none of the three flag values; bNeedVideo then
            // decides whether video capture is offered.
            if (bNeedVideo) {
                intent = createChooserIntent(createImageCaptureIntent(), createVideoCaptureIntent());
            } else {
                intent = createChooserIntent(createImageCaptureIntent());
            }
            if (intent != null) {
                intent.putExtra(Intent.EXTRA_INTENT, allowableOpenFile);
                intent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            }
        }

        return intent;
    }
}
