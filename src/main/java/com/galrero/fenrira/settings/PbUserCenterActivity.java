/*
 * Hosts a web page in a PbWebView, with a PbEngine JavaScript bridge named "pbE" and a custom
 * WebChromeClient set up before the page given in the launching intent loads. The chrome client
 * shows JavaScript alert, confirm and geolocation prompts as PbAlertDialogs. It sends file uploads
 * either through the older openFileChooser path (request 1003, single-Uri callback) or through
 * onShowFileChooser (request 1004, Uri-array callback). The newer path checks runtime permissions
 * and may first show an explanation dialog. It then requests permissions through RxPermissions and
 * launches a chooser whose result onActivityResult hands back to the page; pending callbacks sit
 * in mUploadMessage and mFilePathCallback and get null on cancel or denial. A restart message from
 * the page logs the user out and closes the activity.
 */
package com.galrero.fenrira.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.fenrira.PbHybridBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.fenrira.utils.rxpermissions2.Permission;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbUserCenterActivity extends PbHybridBaseActivity {
    /**
     * Request code for the older single-file chooser started from openFileChooser;
     * onActivityResult routes it to handleChooserResultLegacy and also uses it to set mSkipReload.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1003;
    /**
     * Pending single-Uri callback from the openFileChooser path; handleChooserResultLegacy answers
     * it and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending Uri-array callback from onShowFileChooser. It is answered and cleared by
     * handleChooserResult5, by a permission denial, or by the cancel button of the explanation
     * dialog.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Output path handed to the camera by createImageCaptureIntent; when the chooser returns no
     * data Uri, the result handlers look for a file at this path.
     */
    private String mCameraPhotoPath;
    /**
     * Output path handed to the video recorder by createVideoCaptureIntent; handleChooserResult5
     * falls back to it only when no photo file exists.
     */
    private String mCameraVideoPath;
    /**
     * Request code for the Uri-array chooser started after the permission flow; onActivityResult
     * routes it to handleChooserResult5.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER_5 = 1004;
    /**
     * Raw URL read from the intent extra "url"; PbEngine.parseUrl turns it into the address
     * actually loaded.
     */
    private String mUrl;
    /**
     * Subscription of the latest RxPermissions request; onDestroy disposes it if it is still
     * active.
     */
    private Disposable mPermissionDisposable;
    // 首次显示及选取文件返回时不重新加载web页
    private boolean mSkipReload = true;

    /**
     * 通知Webview取消选取本地资源文件
     */
    private void cancelFilePathCallback(View v){
        // Bound to the cancel button of the explanation dialog. Answering null tells the WebView
        // that nothing was chosen, and clearing the field keeps a later result from answering the
        // same callback again.
        if(mFilePathCallback!=null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    /**
     * Chrome client installed in initData. It shows page-triggered dialogs as PbAlertDialogs that
     * can't be cancelled or dismissed by an outside touch, and it starts the enclosing activity's
     * file chooser flows.
     */
    public class PbWebViewBaseChromeClient extends WebChromeClient {
        /**
         * Context used to build the dialogs; initData passes the activity itself.
         */
        private Context mContext;
        private static final String TAG = "PbWebViewBaseChromeClie";

        public PbWebViewBaseChromeClient(Context ctx) {
            super();
            mContext = ctx;
        }

        //申请地理位置权限
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            // 由用户确认是否允许该页面获取地理位置
            PbAlertDialog pbAlertDialog =  new PbAlertDialog(mContext).builder()
                    .setTitle("提示")
                    .setMsg(origin + " 请求获取您的地理位置，是否允许？")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("允许", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The third argument false means the grant is not retained, so the
                            // page's next geolocation request prompts again.
                            callback.invoke(origin, true, false);
                        }
                    }).setNegativeButton("拒绝", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The denial is not retained either, so the user is asked again on the
                            // next request.
                            callback.invoke(origin, false, false);
                        }
                    });
            pbAlertDialog.show();
        }

        //alert弹窗
        @Override
        public boolean onJsAlert(WebView view, String urL, String message, final JsResult result) {
            // The dialog closes only through its button, which confirms the JsResult; returning
            // true tells the WebView the app shows the alert itself.
            PbAlertDialog pbAlertDialog =  new PbAlertDialog(mContext).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    });
            pbAlertDialog.show();
            return true;
        }

        //confirm弹窗
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Each button answers the JsResult, confirm or cancel, so the page's waiting confirm()
            // call returns true or false.
            PbAlertDialog pbAlertDialog =  new PbAlertDialog(mContext).builder()
                    .setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.cancel();
                        }
                    });
            pbAlertDialog.show();
            return true;
        }

        /**
         * Entry point with a capture hint, which older WebViews call by name; the hint is dropped
         * and the call goes to the two-argument overload.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            Log.d(TAG, "openFileChooser: 4+");
            openFileChooser(uploadFile, acceptType);
        }

        /**
         * Oldest entry point, with no accept type; it passes an empty type on to the two-argument
         * overload.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            Log.d(TAG, "openFileChooser: 3");
            openFileChooser(uploadFile, "");
        }

        /**
         * Stores the callback and starts the image-only GET_CONTENT chooser with no permission
         * check; acceptType does not change the intent.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            Log.d(TAG, "openFileChooser: 3+");
            setUploadMessage(uploadFile);
            startActivityForResult(createFileChooserIntent(false, false), REQUEST_CODE_FILE_CHOOSER);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            Log.d(TAG, "onShowFileChooser: 5+ ");
            boolean bNeedVideo = true;
            boolean isCaptureEnabled = false;
            if (fileChooserParams != null) {
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                isCaptureEnabled = fileChooserParams.isCaptureEnabled();
                if(isCaptureEnabled){
                    Log.d(TAG, "onShowFileChooser: 5+ isCaptureEnabled" + isCaptureEnabled);
                }

                // video capture is offered only when an accept type asks for video
                bNeedVideo = false;
                if (acceptTypes != null) {
                    for (String type : acceptTypes) {
                        if (type != null && type.contains("video")) {
                            bNeedVideo = true;
                            break;
                        }
                    }
                }
            }
            // Stored before the permission flow so that its asynchronous outcome, a denial or a
            // chooser result, can answer this callback through mFilePathCallback.
            setFilePathCallback(filePathCallback);

            // checkAndShowFileChooser returns true in every branch, which tells the WebView the
            // callback will be answered later.
            return checkAndShowFileChooser(filePathCallback,
                    bNeedVideo, isCaptureEnabled);
        }
    }

    /**
     * Expects a "url" string extra. A URL containing "reg-one.html" gets FLAG_SECURE, which blocks
     * screenshots and screen recording of the window; any other URL clears the flag.
     */
    private void loadPageFromIntent() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        if (mUrl.contains("reg-one.html")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The engine converts the raw URL into the address that is loaded.
        String loadUrl = mPbEngine.parseUrl(mUrl);
        mPbWebView.loadUrl(loadUrl);
    }

    /**
     * On RESULT_OK it uses the data Uri from the picker first. If there is none, it falls back to
     * the photo file and then the video file the capture intents were told to write, and sends a
     * media-scan broadcast for a file it finds. The page receives a one-element array, or null
     * when nothing was found. Any other result code answers null.
     */
    private void handleChooserResult5(int requestCode, int resultCode, Intent data) {
        Uri results = null;
        if (Activity.RESULT_OK == resultCode) {
            // No pending callback, so there is nothing to answer.
            if(mFilePathCallback==null){
                return;
            }

            if(data == null){
                results = null;
            }else {
                results = data.getData();
            }

            if (results == null) {
                // new File(null) throws NullPointerException, so a null path is replaced before
                // the existence check.
                if (mCameraPhotoPath == null) {
                    mCameraPhotoPath = "";
                }
                File cameraFile = new File(mCameraPhotoPath);
                PbLog.d("onActivityResult", "cameraFile=" + cameraFile+",exists="+cameraFile.exists());

                // The photo is checked first; the video file is considered only when no photo file
                // exists.
                if (cameraFile.exists()) {
                    results = Uri.fromFile(cameraFile);
                    // The media-scan broadcast adds the new file to the media store so galleries
                    // can list it.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            results));
                } else {
                    if (mCameraVideoPath == null) {
                        mCameraVideoPath = "";
                    }
                    File cameraVideoFile = new File(mCameraVideoPath);
                    PbLog.d("onActivityResult", "cameraFile=" + cameraVideoFile+",exists="+cameraVideoFile.exists());
                    if (cameraVideoFile.exists()) {
                        results = Uri.fromFile(cameraVideoFile);
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                results));
                    }
                }
            }

            if(results!=null){
                // A one-element array, so the loop delivers the callback exactly once.
                Uri[] uri = {results};
                for (int i = 0,length = uri.length; i < length; i++) {
                    PbLog.d("onActivityResult", "uri:" + uri[i]);
                    mFilePathCallback.onReceiveValue(uri);
                }
            }else{
                mFilePathCallback.onReceiveValue(null);
            }
            // Cleared so that a later result cannot answer the same callback twice.
            mFilePathCallback = null;
        } else {
            // Cancelled or failed: the page still waits for an answer, so null is sent.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    /**
     * Works like handleChooserResult5 for the single-Uri callback, except that it falls back only
     * to the photo file and never to a video file.
     */
    private void handleChooserResultLegacy(int requestCode, int resultCode, Intent data) {
        Uri results = null;
        if (Activity.RESULT_OK == resultCode) {
            // do we have mUploadMessage
            if(mUploadMessage==null){
                return;
            }

            if(data == null){
                results = null;
            }else {
                results = data.getData();
            }

            if (results == null) {
                // A null photo path is replaced before new File, which would throw on null.
                File cameraFile = new File(mCameraPhotoPath == null ? "" : mCameraPhotoPath);
                if (cameraFile.exists()) {
                    results = Uri.fromFile(cameraFile);
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            results));
                }
            }

            // results may still be null here, which the page receives as no file chosen.
            mUploadMessage.onReceiveValue(results);
            mUploadMessage = null;
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Chooses the explanation text and preference key by capture mode: storage text and the select
     * key without capture, camera-and-storage text and the camera key with it. The dialog appears
     * only when that preference is false and hasFileChooserPermissions finds a missing permission.
     * Confirming goes on to the request; cancelling answers the callback with null. Otherwise
     * permissions are requested at once.
     */
    private boolean checkAndShowFileChooser(ValueCallback<Uri[]> filePathCallback,
                                         boolean bNeedVideo, boolean isCaptureEnabled) {
        String title = "尊敬的用户，在以下业务中需要使用存储权限:\n 更换头像:用户通过选择照片更换头像时需获取存储权限";

        // The preference defaults to false, so until it is stored as true the dialog shows
        // whenever a permission is missing.
        boolean bShowedAlert = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "showed_camera_select_permission_alert_pref", false);
        if(isCaptureEnabled){
            title = "尊敬的用户，在以下业务中需要使用相机权限和存储权限:\n 更换头像:用户通过拍摄更换头像时需获取相机权限和存储权限";
            bShowedAlert = PbPreferenceEngine.getInstance().getBoolean("com.galrero.preference.application", "showed_camera_permission_alert_pref", false);
        }
        boolean bHasPermission = hasFileChooserPermissions(bNeedVideo, isCaptureEnabled);
        if(!bShowedAlert && !bHasPermission) {
            PbAlertDialog pbAlertDialog = new PbAlertDialog(this).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("去允许", v -> onPermissionAlertConfirmed(filePathCallback,
                            bNeedVideo, isCaptureEnabled, v))
                    .setNegativeButton("取消", v -> cancelFilePathCallback(v))
                    .setMsg(title).setTitle("提示");
            pbAlertDialog.show();
        }
        else{
            // Permissions are already granted or the explanation was already shown, so the request
            // goes ahead without the dialog.
            requestFileChooserPermissions(filePathCallback, bNeedVideo, isCaptureEnabled);
        }
        return true;
    }

    /**
     * Requests one of three sets: camera, audio and storage for capture with video; camera and
     * storage for capture alone; storage alone otherwise. requestEachCombined emits one combined
     * Permission that is granted only when every permission in the set is granted, and that starts
     * the chooser under REQUEST_CODE_FILE_CHOOSER_5. On denial an app-settings dialog is shown and
     * the pending callback is answered with null.
     */
    private void requestFileChooserPermissions(final ValueCallback<Uri[]> filePathCallback, final boolean bNeedVideo, final boolean isCaptureEnabled) {
        if(isCaptureEnabled){
            if (bNeedVideo) {
                mPermissionDisposable = new RxPermissions(this)
                        .requestEachCombined(Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {

                            @Override
                            public void accept(Permission permission) throws Exception {
                                if(permission.granted){
                                    startActivityForResult(createFileChooserIntent(bNeedVideo, isCaptureEnabled),
                                            REQUEST_CODE_FILE_CHOOSER_5);
                                }else{
                                    // When PbGlobalData asks for an alert, the dialog carries its
                                    // message text built with the app name.
                                    if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                        String name = "";
                                        // If the app name lookup fails, the name stays empty and
                                        // the message is still built.
                                        try {
                                            name = getResources().getString(R.string.IDS_APP_NAME);
                                        } catch (Exception e) {

                                        }
                                        String msg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(name)
                                                +"\n\n"+PbGlobalData.getInstance().getPermissionAlertMsgMic(name);
                                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, true, msg);
                                    } else{
                                        // Otherwise the settings dialog appears only when the
                                        // system will no longer show a rationale, that is after
                                        // the user chose not to be asked again.
                                        if (!permission.shouldShowRequestPermissionRationale) {
                                            String title = "相机";
                                            PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, false, title);
                                        }
                                    }

                                    // The page must still get an answer on denial; this reads the
                                    // field set in onShowFileChooser, not the filePathCallback
                                    // parameter.
                                    if (getFilePathCallback() != null) {
                                        getFilePathCallback().onReceiveValue(null);
                                        setFilePathCallback(null);
                                    }
                                }
                            }
                        });
            } else {
                mPermissionDisposable = new RxPermissions(this)
                        .requestEachCombined(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if(permission.granted){
                                    // The video flag is passed as false here, matching this
                                    // branch's permission set, which leaves out RECORD_AUDIO.
                                    startActivityForResult(createFileChooserIntent(false, isCaptureEnabled),
                                            REQUEST_CODE_FILE_CHOOSER_5);
                                }else{
                                    if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                        String name = "";
                                        try {
                                            name = getResources().getString(R.string.IDS_APP_NAME);
                                        } catch (Exception e) {

                                        }
                                        String msg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(name);
                                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, true, msg);
                                    } else{
                                        if (!permission.shouldShowRequestPermissionRationale) {
                                            String title = "相机";
                                            PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, false, title);
                                        }
                                    }

                                    if (getFilePathCallback() != null) {
                                        getFilePathCallback().onReceiveValue(null);
                                        setFilePathCallback(null);
                                    }
                                }
                            }
                        });
            }
        }else{
            // Without capture only storage permissions are needed, since the chooser only picks
            // existing files.
            mPermissionDisposable = new RxPermissions(this)
                    .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if(permission.granted){


                                // In this branch createFileChooserIntent builds the GET_CONTENT
                                // image chooser, so bNeedVideo does not change the intent.
                                startActivityForResult(createFileChooserIntent(bNeedVideo, isCaptureEnabled),
                                        REQUEST_CODE_FILE_CHOOSER_5);
                            }else{
                                if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                    String name = "";
                                    try {
                                        name = getResources().getString(R.string.IDS_APP_NAME);
                                    } catch (Exception e) {

                                    }
                                    String msg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(name)
                                            +"\n\n"+PbGlobalData.getInstance().getPermissionAlertMsgMic(name);
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, true, msg);
                                } else{
                                    if (!permission.shouldShowRequestPermissionRationale) {
                                        String title = "相机";
                                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbUserCenterActivity.this, false, title);
                                    }
                                }

                                // Denial without capture also answers the pending callback with
                                // null so the page is not left waiting.
                                if (getFilePathCallback() != null) {
                                    getFilePathCallback().onReceiveValue(null);
                                    setFilePathCallback(null);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Builds a chooser with only EXTRA_INITIAL_INTENTS set; buildFileChooserIntent adds
     * EXTRA_INTENT and the title afterwards.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);

        return chooser;
    }

    /**
     * Side effect: sets mCameraPhotoPath to a new DCIM/browser-photos/<currentTimeMillis>.jpg
     * path, creating the directory if needed. That path goes to the camera as EXTRA_OUTPUT through
     * PbActivityUtils.getUriFromFile. The result handlers find the photo through this field.
     */
    private Intent createImageCaptureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(
                storageDir.getAbsolutePath() + File.separator + "browser-photos");
        if (!cameraDataDir.exists()) {
            cameraDataDir.mkdirs();
        }
        mCameraPhotoPath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                PbActivityUtils.getUriFromFile(this, new File(mCameraPhotoPath)));

        return takePictureIntent;
    }

    private Intent createVideoCaptureIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 1 asks for high quality, and the duration limit is in seconds, so recordings
        // stop at 30 seconds.
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(
                storageDir.getAbsolutePath() + File.separator + "browser-photos");
        // mkdirs returns false without error when the directory already exists, so no exists check
        // is needed here.
        cameraDataDir.mkdirs();
        // Sets the field that handleChooserResult5 reads when the chooser returns no data Uri; the
        // name is the current time in milliseconds with .mp4.
        mCameraVideoPath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".mp4";

        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                PbActivityUtils.getUriFromFile(this, new File(mCameraVideoPath)));

        return takeVideoIntent;
    }

    private Intent buildFileChooserIntent(boolean bNeedVideo, boolean isCaptureEnabled) {
        ArrayList<Intent> extraIntents = null;
        // The empty array only gives toArray the element type; toArray then allocates a new array
        // of the list's size.
        Intent[] extras = {};
        Intent intentResult = null;
        Intent intent = new Intent();

        if(!isCaptureEnabled) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intentResult = new Intent(Intent.ACTION_CHOOSER);
            intentResult.putExtra(Intent.EXTRA_INTENT, intent);
            intentResult.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        }else{
            if (bNeedVideo) {
                extraIntents = new ArrayList<Intent>(2);
                extraIntents.add(createImageCaptureIntent());
                extraIntents.add(createVideoCaptureIntent());
                intentResult = createChooserIntent(extraIntents.toArray(extras));
            } else {
                intentResult = createChooserIntent(createImageCaptureIntent());

            }

            // Both capture branches have set intentResult, so the title and EXTRA_INTENT are
            // always added here.
            if(intentResult!=null) {
                intentResult.putExtra(Intent.EXTRA_INTENT, intent);
                intentResult.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
            }
        }

        return intentResult;
    }
    /**
     * @return whether all permissions needed by the file chooser are granted
     */
    private boolean hasFileChooserPermissions(boolean bNeedVideo, boolean isCaptureEnabled) {
        if(isCaptureEnabled){
            String[] perms;
            // the permissions required
            if(bNeedVideo){
                perms = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }else {
                perms = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }
            int permissionCheckAudioCapture;
            for(String perm:perms) {
                permissionCheckAudioCapture = ContextCompat.checkSelfPermission(this, perm);
                if(permissionCheckAudioCapture!= PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }else{
            // the permissions required
            String[] perms = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            int permissionCheckAudioCapture;
            for(String perm:perms) {
                permissionCheckAudioCapture = ContextCompat.checkSelfPermission(this, perm);
                if(permissionCheckAudioCapture!= PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    /**
     * Confirm handler of the explanation dialog; it goes on to the runtime request with the same
     * flags.
     */
    private void onPermissionAlertConfirmed(final ValueCallback<Uri[]> filePathCallback,
                                            final boolean bNeedVideo, final boolean isCaptureEnabled, View v){
        requestFileChooserPermissions(filePathCallback, bNeedVideo, isCaptureEnabled);
    }

    /**
     * Order matters: the layout must be set before initView can find the PbWebView, and mPagerId
     * must be set before initData uses it as the owner, receiver and engine ids. mBaseHandler is
     * pointed at the inherited mHandler.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_public_webview_activity);
        mPagerId = PbUIPageDef.PBPAGE_ID_USER_CENTER;
        mBaseHandler = mHandler;
        initView();
        initData();
    }

    private void initView(){
        mPbWebView = (PbWebView) findViewById(R.id.pbwv);
    }

    /**
     * The engine is registered as the JavaScript object "pbE" and the chrome client is installed
     * before loadPageFromIntent, so both are ready when the page starts.
     */
    private void initData(){
        mOwner = mPagerId;
        mReceiver = mPagerId;

        mPbEngine = new PbEngine(mPagerId, mPagerId, mHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(this));
        loadPageFromIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds the engine's owner and receiver to this page again each time it returns to the
        // front.
        mPbEngine.setOwnerAndReceiver(mPagerId, mPagerId);

        if (mPbWebView != null) {
            // A resume reloads the page, except the first one right after onPreCreated and the
            // one after a file chooser result, which would drop the files just given to the page.
            if (!mSkipReload) {
                mPbWebView.doReload();
            }
            // Reset here so that the next ordinary resume reloads the page.
            mSkipReload = false;
            // Paired with onPageHide in onPause to tell the page it is visible again.
            mPbWebView.onPageShow();
        }
    }

    /**
     * Handles only MSG_DATA_FROM_H5. When that message carries a non-empty PbKey_H5_APP_RESTART
     * value, it shows the exit-login toast, logs out through PbRegisterManager and finishes the
     * activity; otherwise it does nothing.
     */
    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        int requestId = data.getInt("reservId");
        int function = data.getInt("functionNO");
        JSONObject responsedata = (JSONObject) data.getSerializable("jData");

        switch (message.what) {
            case PbH5Define.MSG_DATA_FROM_H5:
                String reStart = data.getString("PbKey_H5_APP_RESTART");
                if(TextUtils.isEmpty(reStart)){
                    break;
                }
                Toast.makeText(this, R.string.PB_EXIT_LOGIN, Toast.LENGTH_SHORT).show();

                PbRegisterManager.getInstance().logoutRegister(true);
                finish();

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set here because onActivityResult runs before onResume when the activity comes back from
        // the chooser. Any other request code clears the flag, so the following resume reloads.
        mSkipReload = requestCode == REQUEST_CODE_FILE_CHOOSER || requestCode == REQUEST_CODE_FILE_CHOOSER_5;
        if(requestCode == REQUEST_CODE_FILE_CHOOSER)
            handleChooserResultLegacy(requestCode, resultCode, data);
        else if(requestCode == REQUEST_CODE_FILE_CHOOSER_5)
            handleChooserResult5(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing a pending request keeps its subscriber from starting a chooser after the
        // activity is gone.
        if (mPermissionDisposable != null && !mPermissionDisposable.isDisposed()) {
            mPermissionDisposable.dispose();
        }
        if(mPbWebView!=null) {
            // Child views are removed before destroy releases the WebView.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mPbWebView!=null)
        {
            // Tells the page it is hidden; onResume reports it shown again.
            mPbWebView.onPageHide();
        }
    }

    private ValueCallback<Uri[]> getFilePathCallback() {
        return mFilePathCallback;
    }

    /**
     * Returns the stored value so calls can be chained; passing null clears the pending callback.
     */
    private ValueCallback<Uri[]> setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        mFilePathCallback = filePathCallback;
        return mFilePathCallback;
    }

    /**
     * Stores the single-Uri callback that handleChooserResultLegacy answers when
     * REQUEST_CODE_FILE_CHOOSER returns.
     */
    private ValueCallback<Uri> setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
        return mUploadMessage;
    }

    /**
     * Passes straight through to buildFileChooserIntent; callers in both chooser paths use this
     * name.
     */
    private Intent createFileChooserIntent(boolean bNeedVideo, boolean isCaptureEnabled) {
        return buildFileChooserIntent(bNeedVideo, isCaptureEnabled);
    }
}
