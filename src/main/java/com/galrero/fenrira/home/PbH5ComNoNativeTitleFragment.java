/*
 * Hosts an H5 page in a PbWebView with the native header hidden, and connects that page to native
 * features. initView inflates the layout and finds the views, then initData runs setupWebView,
 * which attaches a PbEngine JS bridge and a chrome client for dialogs, geolocation and file
 * picking, and queues the URL stored earlier by initCurrentUrl. Page requests come back as
 * Messages to handleMessage, which dispatches on msg.what to search screens, sharing, location,
 * permissions, video recording and the progress indicator. Answers go back to the page as JSON
 * tagged with a functionNO, through dataReturn or callJsOnUiThread. Activity results are matched
 * by request code against callbacks kept in fields, and onResume registers a network receiver that
 * onPause and onDestroy unregister.
 */
package com.galrero.fenrira.home;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.engine.pbnetworkbroadcastreceiver.PbNetworkBroadcastReceiver;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseWebViewFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbToastUtils;
import com.galrero.fenrira.home.singlevideo.PbSingleVideoActivity;
import com.galrero.fenrira.search.PbQuickSearchActivity;
import com.galrero.fenrira.search.PbStockSearchForH5Activity;
import com.galrero.fenrira.sharemanager.PbShareCallBackInterface;
import com.galrero.fenrira.sharemanager.PbShareDataInterface;
import com.galrero.fenrira.sharemanager.PbShareInterface;
import com.galrero.fenrira.sharemanager.PbShareManager;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbJSUtils;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.fenrira.utils.PbOpenAccountUtil;
import com.galrero.fenrira.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.fenrira.utils.rxpermissions2.Permission;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.idcardcamera.PbIDCardCameraManager;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Fragment for a PbWebView page without a native title; depends on the inherited mActivity,
 * mHandler, mPbEngine and mPbWebView that the base class provides.
 */
public class PbH5ComNoNativeTitleFragment extends PbBaseWebViewFragment {

    /**
     * The tag holds the base class name, so log lines from this fragment appear under that tag.
     */
    private final static String LOG_TAG = "PbBaseWebViewFragment";
    /**
     * Inner rather than static so it can write the fragment's mUploadMessage and
     * mFilePathCallback, which onActivityResult later answers; setupWebView creates it with
     * mActivity as the dialog context.
     */
    public class PbWebViewBaseChromeClient extends WebChromeClient {
        /**
         * Context used to build every PbAlertDialog below; it must be an Activity-backed context
         * for the dialogs to show.
         */
        private Context context;

        public PbWebViewBaseChromeClient(Context ctx) {
            context = ctx;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The third invoke argument is false, so WebView does not retain the decision and the
            // same origin is asked again on its next request; the dialog cannot be cancelled, so
            // one of the two buttons always answers the callback.
            PbAlertDialog mGeoDialog = new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("允许", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.invoke(origin, true,  false);
                        }
                    }).setNegativeButton("拒绝", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.invoke(origin, false,  false);
                        }
                    });
            mGeoDialog.show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
            // Returning true tells WebView the app shows the alert itself; the page's script stays
            // blocked until result.confirm() runs, which is why the dialog cannot be dismissed any
            // other way.
            PbAlertDialog mDialogExx = new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    });
            mDialogExx.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Confirm and cancel map to the JS confirm() return values true and false; the dialog
            // is non-cancelable so the JsResult is always resolved by one of the buttons.
            PbAlertDialog mDialogEx = new PbAlertDialog(context).builder().setTitle("提示")
                    .setMsg(message)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.cancel();
                        }
                    });
            mDialogEx.show();
            return true;
        }

        /**
         * Each overload ends in the two-argument form; capture and acceptType are accepted but
         * never read.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // Stored so handleUploadFileResult can answer it when the REQUEST_CODE_FILE_CHOOSER
            // result arrives; unlike onShowFileChooser, no runtime permission request comes before
            // the launch, and video capture is always offered.
            mUploadMessage = uploadMsg;

            mActivity.startActivityForResult(createFileChooserIntent(true), REQUEST_CODE_FILE_CHOOSER);
        }

        @RequiresApi(api = 21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

            // Kept in the field because the answer comes either from handleFileChooserResult or
            // from the permission-denied branch in startFileChooser, and both clear it after
            // answering.
            mFilePathCallback = filePathCallback;

            // without chooser params, video capture is offered as well
            boolean bNeedVideo = true;
            if (fileChooserParams != null) {
                bNeedVideo = false;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if(acceptTypes != null) {
                    for (String acceptType : acceptTypes) {
                        if (acceptType != null && acceptType.contains("video")) {
                            bNeedVideo = true;
                            break;
                        }
                    }
                }
            }
            return startFileChooser(filePathCallback, bNeedVideo);
        }
    }

    /**
     * Created lazily by shareSimple and shareWithThumbnails and reused for later shares; onDestroy
     * clears its models.
     */
    public PbShareManager shareManager;
    public boolean mbBackInfo = false;
    /**
     * Target page address; initCurrentUrl must set it before initData, because setupWebView reads
     * it for FLAG_SECURE and loadUrlDelayed reads it to load.
     */
    public String mUrl;
    /**
     * Root view inflated by initView; initViews searches it, so it must be set first.
     */
    private View vMyfragmentView;
    private View vHeaderView;

    /**
     * Non-null only between onResume and the next onPause or onDestroy; nulling it after
     * unregistering prevents a second unregister of the same receiver.
     */
    private PbNetworkBroadcastReceiver networkReceiver;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;


    /**
     * Pending single-Uri upload callback; set to null after each answer, so each callback receives
     * exactly one value.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser; answered with a result or with null, then
     * cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Built lazily on this fragment by requestStoragePermissions and reused for later checks.
     */
    private RxPermissions rxPermissions;
    /**
     * Overwritten each time a chooser intent is built; the result handlers check this file when
     * the returned Intent carries no data Uri, which is how a camera shot is detected.
     */
    private String mCameraImagePath;
    /**
     * Set only when a chooser with video capture is built; used as the second fallback in
     * handleFileChooserResult.
     */
    private String mCameraVideoPath;
    /**
     * Request codes that let onActivityResult pick the handler: 1003 for openFileChooser, 1004 for
     * onShowFileChooser and 1005 for the video recording screen.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 1003;
    private static final int REQUEST_CODE_FILE_CHOOSER_LOLLIPOP = 1004;
    private static final int REQUEST_CODE_SINGLE_VIDEO = 1005;

    private static final int FLAG_DEFAULT = 1;

    /**
     * A single reused dialog; set to null when permissions are granted or when its button opens
     * the settings, so the next attempt requests again.
     */
    private AlertDialog permissionDialog;
    private Disposable storagePermissionDisposable;
    /**
     * Holds the most recent location, H5 or file-chooser permission subscription; each new request
     * replaces it, and onDestroy disposes the one still held.
     */
    private Disposable permissionDisposable;

    /**
     * Hides the header and the settings icon because the page supplies its own title, then binds
     * mPbWebView from the layout; setupWebView relies on that binding.
     */
    private void initViews()
    {
        vHeaderView = vMyfragmentView.findViewById(R.id.ind_my_fragment_head);
        vHeaderView.setVisibility(View.GONE);

        ImageView ivSetting = (ImageView) vMyfragmentView.findViewById(R.id.im_setting);
        ivSetting.setVisibility(View.GONE);

        mPbWebView = (PbWebView)vMyfragmentView.findViewById(R.id.pbwv_setting);
    }

    /**
     * Must run after initViews, because every step uses mPbWebView.
     */
    private void setupWebView() {

        mPbWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not fetched in-app; the URL goes to whatever app handles
                // ACTION_VIEW, and when none exists the exception is only logged, so the download
                // is dropped.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    PbLog.d(LOG_TAG, "no activity to view download: " + e.getMessage());
                }
            }
        });

        // The engine gets mHandler, which initView also stores as mBaseHandler; registering it
        // under the JS name "pbE" makes it callable from page scripts.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, mActivity);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setWebChromeClient(new PbWebViewBaseChromeClient(mActivity));
        // Each page start passes its URL to parseUrl, so the engine also sees URLs reached by
        // navigation after the first load.
        mPbWebView.setOnPageStartListener(new PbWebView.PbOnPageStarted() {
            @Override
            public void onPageStarted(String mUrl) {
                mPbEngine.parseUrl(mUrl);
            }
        });

        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps list. The
        // match is a case-sensitive substring test, so ".../user/login?x" sets it and
        // ".../Login.html" does not. The else branch clears the flag so a previous page cannot
        // leave it on the shared activity window.
        if (mUrl != null &&
                (mUrl.contains("reg-one.html")
                        || mUrl.contains("freeLogin")
                        || mUrl.contains("login")
                        || mUrl.contains("password")
                        || mUrl.contains("Password")
                        || mUrl.contains("reg/index.html"))) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // The load is posted, so setBaiduJSBridge below runs before the page starts loading.
        loadUrlDelayed();

        setBaiduJSBridge();
    }

    /**
     * Builds the view with the application context instead of the activity and makes it
     * mPbWebView, so listeners and bridges already set on an earlier view stay with that view.
     */
    public void addPbWebView(RelativeLayout parentView){
        mPbWebView = new PbWebView(mActivity.getApplicationContext());
        parentView.addView(mPbWebView);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        int size = data.getInt("size");
        data.getLong("errorCode");
        data.getInt("isLastPack");
        int moduleID = data.getInt("moduleId");
        int functionNo = data.getInt("functionNO");
        int reservId = data.getInt("reservId");
        data.getInt("requestNO");
        JSONObject jData = (JSONObject) data.getSerializable("jData");
        int authReply = data.getInt("authReply", -5);

        switch (msg.what) {
            case PbH5Define.MSG_WHAT_QH_QHQQ_SEARCH:
            {
                openStockSearch();
            }break;
            case PbH5Define.MSG_WHAT_QUICK_SEARCH:
            {
                openQuickSearch();
            }break;
            // A what value of 1 answers the page's back callback with the string "1".
            case 1:
                mPbWebView.backCallback("1");
                break;
            case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                // Only function 104001 gets a reply, which carries authReply as a string (for
                // example -5 becomes "-5"); other function numbers are ignored.
                if(104001 == functionNo) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("functionNO", String.valueOf(104001));
                    jsonObject.put("authReply",String.valueOf(authReply));
                    String jsonString = jsonObject.toJSONString();
                    PbJSUtils.callJsOnUiThread(mPbWebView ,"callback", jsonString);
                }
                break;
            case PbUIMsgDef.MSG_UI_DATA_PUSH:
            {
                // Pushes are forwarded only when jData is non-empty and the module is the HQ
                // module; the reply wraps jData together with the ids and size so the page can
                // tell which request it belongs to.
                if(jData != null && !jData.isEmpty()){
                    if(PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ == moduleID) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("moduleId", moduleID);
                        jsonObject.put("reservId", reservId);
                        jsonObject.put("functionNO", functionNo);
                        jsonObject.put("size", size);
                        jsonObject.put("jData",jData);
                        String jsonString = jsonObject.toJSONString();
                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback" , jsonString);
                    }
                }
            }break;
            case PbH5Define.MSG_DATA_FROM_H5:
            {
                String phoneNum;
                String yyb;
                String qdh;
                Bundle bundle;
                // The open-account key takes priority: it returns at once, so any other keys in
                // the same Bundle are ignored. Without it, every later key is checked in turn, and
                // one message can trigger several actions.
                String data1 = data.getString("Pbkey_H5_Custom_Open_Account");
                if (data1 != null && !data1.isEmpty()) {
                    bundle = new Bundle();
                    // putIntoBundle fills the Bundle from the string; yyb, qdh and phoneNum are
                    // read by name and are null when absent.
                    PbH5Utils.putIntoBundle(data1, bundle);
                    yyb = bundle.getString("yyb");
                    qdh = bundle.getString("qdh");
                    phoneNum = bundle.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, yyb, qdh, phoneNum);
                    return;
                }

                String qq = data.getString("Pbkey_H5_Customer_Service");
                if (!TextUtils.isEmpty(qq)){
                    PbH5Utils.dailQQorPhone(qq, mActivity);
                }

                // Both share handlers run on every message; each returns at once when its own key
                // is missing.
                handleShareRequest(data);
                handleShareRequestNew(data);

                String string = data.getString("PbKey_H5_Stock_Adequancy");
                // The activity result is set only when the value equals the key's own name; any
                // other value is ignored.
                if("PbKey_H5_Stock_Adequancy".equals(string)) {
                    // 用来设置返回
                    mActivity.setResult(Activity.RESULT_OK);
                }

                String toastMessage = data.getString("Pbkey_H5_Toast_Message");
                if (toastMessage != null && !toastMessage.isEmpty()) {
                    PbToastUtils.showToast(toastMessage);
                }

                if(!TextUtils.isEmpty(data.getString("Pbkey_Single_Video"))){
                    // The video screen opens only after the four permissions checked in
                    // requestStoragePermissions are granted.
                    requestStoragePermissions(data);
                }
            }break;
            case PbH5Define.MSG_SHOW_HIDE_CIRCLE_H5:
            {
                // The value must be a JSON object: a non-empty Pbkey_Circle_MSG shows the progress
                // indicator and an empty one hides it. A missing or malformed value throws inside
                // the try, and the catch also hides it, so a bad message never leaves the
                // indicator showing.
                String strControl = data.getString("Pbkey_Default_Circle");
                try {
                    JSONObject mJsonObject = (JSONObject) JSONValue.parse(strControl);
                    String msg1 = mJsonObject.getAsString("Pbkey_Circle_MSG");
                    if(!TextUtils.isEmpty(msg1)){
                        showProgress();
                    }
                    else{
                        closeProgress();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    closeProgress();
                }
            }
            break;
            case PbH5Define.MSG_H5_MSG_GET_SHARE_TYPE:
            {
                sendShareWays();
            }break;
            case PbH5Define.MSG_H5_GET_LOCATION:
            {
                // requestEachCombined emits one Permission covering both location permissions,
                // granted only when both are granted; a denial shows the configured location text
                // when alerts are enabled and the generic settings prompt otherwise.
                permissionDisposable = (new RxPermissions((FragmentActivity) mActivity))
                        .requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    // 用户已经同意该权限
                                    requestLocation();
                                }else {
                                    if(PbGlobalData.getInstance().isPermissionNeedAlert()){
                                        String positionAlertMsg = PbTradeConfigJson.getInstance().getLocationAlertMsg();
                                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity,true, positionAlertMsg);
                                    }else {
                                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity,false, "位置");
                                    }

                                }
                            }
                        });
            }break;
            case PbH5Define.MSG_H5_GET_PERMISSION:
            {
                // 请求H5方面的权限
                final  String[] permissions = data.getStringArray("Pbkey_H5_PERMISSION");
                final String[] permissionNames = data.getStringArray("Pbkey_H5_PERMISSION_NAME");
                permissionDisposable = (new RxPermissions((FragmentActivity) mActivity))
                        .requestEachCombined(permissions)
                        .subscribe(permission -> {
                            showPermissionDeniedAlert(permissions, permissionNames, permission);
                        });
            }break;
            case PbH5Define.MSG_H5_GET_CHUANTOU:
            {
                // The type string from the message goes unchanged to getChuanTou; the ForTrade
                // case below does the same with getChuanTouForTrade.
                String payEgisType = data.getString("Pbkey_H5_PPFTYPE");
                getChuanTou(payEgisType);
            }break;
            case PbH5Define.MSG_H5_GET_CHUANTOU_ForTrade:
            {
                String payEgisType = data.getString("Pbkey_H5_PPFTYPE");
                getChuanTouForTrade(payEgisType);
            }break;
            default:
                break;
        }

    }

    @Override
    public View initView() {
        vMyfragmentView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        mPagerId = PbUIPageDef.PBPAGE_ID_H5_COM1;
        mBaseHandler = mHandler;
        initViews();

        return vMyfragmentView;
    }

    @Override
    public void initData() {
        super.initData();
        setupWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to the pay proxy (when the factory returns one), the ID card
        // manager and the single-video handler before the request-code dispatch below, whatever
        // its code.
        super.onActivityResult(requestCode, resultCode, data);

        PbPayEgisManagerInterface proxy = PbThirdSDKProxyFactory.getInstance().createProxy(PbPayEgisManagerInterface.class);
        if(proxy != null) {
            proxy.onActivityResult(requestCode, resultCode, data, mHandler, mActivity);
        }
        PbIDCardCameraManager.onActivityResult(requestCode,resultCode,data,mHandler,mActivity);
        handleSingleVideoResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            handleUploadFileResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_FILE_CHOOSER_LOLLIPOP) {
            handleFileChooserResult(requestCode, resultCode, data);
        } else if (resultCode == PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_RESULT_CODE &&
                PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE == requestCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                sendQuickSearchResult((PbCodeInfo) bundle.getSerializable("codeInfoKey"),
                        bundle.getBoolean("canTradeKey"));
            }
        }
        else if (requestCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE) {
            if (resultCode == PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_RESULT_CODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    sendStockSearchResult((PbCodeInfo) bundle.getSerializable("codeInfoKey"),
                            bundle.getBoolean("canTradeKey"));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removePbWebView();

        if (shareManager != null) {
            shareManager.clearShareModels();
        }

        if(networkReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        if(permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(networkReceiver != null && mActivity != null) {
            mActivity.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        if(mPbWebView != null) {
            mPbWebView.onPageHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPbEngine.setOwnerAndReceiver(mPagerId,mPagerId);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new PbNetworkBroadcastReceiver(mPbWebView);
        // A new receiver is built each time and bound to the current mPbWebView; onPause
        // unregisters it.
        mActivity.registerReceiver(networkReceiver,filter);

        if(mPbWebView != null) {
            // The page is reloaded and then told it is visible, in that order, on every return to
            // this fragment.
            mPbWebView.doReload();
            mPbWebView.onPageShow();
        }
    }
    /**
     * 移除Webview
     */
    public void removePbWebView() {
        // The view is detached from its parent before being destroyed; JS is turned off so no
        // bridge calls run during teardown. Any error from destroy is swallowed, and the field
        // keeps its reference to the destroyed view.
        if (mPbWebView != null) {
            ViewParent parent = mPbWebView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(mPbWebView);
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
    }

    public void initCurrentUrl(String mUrl) {
        if (!TextUtils.isEmpty(mUrl)) {
            int index = mUrl.indexOf("url=");
            if(index < 0){
                this.mUrl = mUrl;
            }
            else {
                String url1 = mUrl.substring(index + 4);
                this.mUrl = url1;
            }

        } else {
            // With an empty argument, the URL of the navigator item for this page ID is used; the
            // recursion stops there because a non-empty item URL takes the first branch. Nothing
            // is set when the activity is not a PbBaseMainActivity or the item has no URL.
            if (mActivity instanceof PbBaseMainActivity) {
                PbMainNavigatorItem item = ((PbBaseMainActivity) mActivity).getNaveItemFromPageID(PbUIPageDef.PBPAGE_ID_H5_COM1);
                if (item != null && (!TextUtils.isEmpty(item.mURL))) {
                    initCurrentUrl(item.mURL);
                }
            }
        }

    }

    /**
     * Nothing loads when mUrl is empty; otherwise the load runs on the web view's message queue 75
     * ms after this call.
     */
    private void loadUrlDelayed() {

        if (!TextUtils.isEmpty(mUrl)) {
            mPbWebView.postDelayed(() -> {
                loadCurrentUrl();

            }, 75);
        }
    }

    private void loadCurrentUrl() {
        mPbWebView.loadUrl(mUrl);
    }

    /**
     * Reports every share status to the page under 105001; it is the callback for the newer share
     * path.
     */
    private void sendShareStatus(PbShareInterface shareImpl ,String shareType, int shareStatus) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("shareType", shareType);
        jsonObject.put("shareStatus", shareStatus);
        jsonObject.put("functionNO", "105001");
        mPbWebView.dataReturn(jsonObject.toString());
    }

    private void sendShareCallback(PbShareInterface shareInterface, String shareTap, int shareStatus) {
        // Only status 1 is reported, under 102001 with the tapped channel; every other status
        // produces no reply.
        if (1 == shareStatus) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("functionNO", "102001");
            jsonObject.put("shareTap", shareTap);
            mPbWebView.dataReturn(jsonObject.toString());
        }
    }

    /**
     * The channel list depends on which app ids are configured: only QQ gives "[2]", only WX gives
     * "[0,1]", both give "[0,1,2]", and neither gives "". The indices match the desType values the
     * share beans use, and the list is sent as a string, not a JSON array.
     */
    private void sendShareWays() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("functionNO",105002);
        String wxAppId = PbGlobalData.getInstance().getWXAppID();
        String qqAppId = PbGlobalData.getInstance().getQQAppID();
        String correctShareWays = "";
        if(TextUtils.isEmpty(wxAppId)){
            if(!TextUtils.isEmpty(qqAppId)){
                correctShareWays = "[2]";
            }
        }else {
            if(TextUtils.isEmpty(qqAppId)){
                correctShareWays = "[0,1]";
            }else {
                if(!TextUtils.isEmpty(qqAppId)){
                    correctShareWays = "[0,1,2]";
                }
            }
        }
        jsonObject.put("shareWays",correctShareWays);
        mPbWebView.dataReturn(jsonObject.toJSONString());

    }

    /**
     * A missing key means no share; malformed JSON, or JSON that is not an object, throws inside
     * the try and is only printed.
     */
    private void handleShareRequest(Bundle data) {
        String jOSNObjectStr = data.getString("Pbkey_H5_SHARE");

        if (jOSNObjectStr == null) {
            return;
        }

        try {

            JSONObject jsonObject = (JSONObject) JSONValue.parse(jOSNObjectStr);

            shareSimple(jsonObject, (shareInterface, shareTap, shareStatus) ->
                    sendShareCallback(shareInterface, shareTap, shareStatus));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void shareSimple(JSONObject dataJson, PbShareCallBackInterface shareCallBack) {
        // Any of these fields may be null when the page omits it; they are copied into the beans
        // without checks.
        String url = dataJson.getAsString("url");
        String title = dataJson.getAsString("title");
        String des = dataJson.getAsString("des");
        String type = dataJson.getAsString("type");
        String shareType = dataJson.getAsString("shareType");

        //如果有type，就直接分享
        PbShareDataInterface.BaseShareDataBean wxTofriendData = new PbShareDataInterface.WxDataBean();
        wxTofriendData.contentType=type;
        if (url != null && !url.startsWith("http")) {
            url = "http://" + url;
        }
        wxTofriendData.shareUrl = url;
        wxTofriendData.title = title;
        wxTofriendData.content = des;
        // desType tags the channel, and its values 0, 1 and 2 are the indices sendShareWays
        // reports.
        wxTofriendData.desType = "0";
        wxTofriendData.appid = PbGlobalData.getInstance().getWXAppID();
        wxTofriendData.typeName = "微信";
        wxTofriendData.iconRes = R.drawable.pb_share_icon_wx_tofriend;
        wxTofriendData.activity = mActivity;

        // Unlike the other two beans, this one gets no content field.
        PbShareDataInterface.BaseShareDataBean wxFriendData = new PbShareDataInterface.WxDataBean();
        wxFriendData.contentType=type;
        wxFriendData.shareUrl = url;
        wxFriendData.title = title;
        wxFriendData.desType = "1";
        wxFriendData.appid = PbGlobalData.getInstance().getWXAppID();
        wxFriendData.typeName = "朋友圈";
        wxFriendData.iconRes = R.drawable.pb_share_icon_wx_friends;
        wxFriendData.activity = mActivity;

        PbShareDataInterface.BaseShareDataBean qqData = new PbShareDataInterface.QQDataBean();
        qqData.contentType=type;
        qqData.shareUrl = url;
        qqData.title = title;
        qqData.content = des;
        qqData.desType = "2";
        qqData.appid = PbGlobalData.getInstance().getQQAppID();
        qqData.typeName = "QQ";
        qqData.activity = mActivity;
        qqData.iconRes = R.drawable.pb_share_icon_qq;

        if (shareManager == null) {
            shareManager = new PbShareManager();
        }

        // A non-empty shareType of "0", "1" or "2" shares at once through the matching bean, and
        // any other value falls back to the desType "1" bean. An empty shareType shows a picker
        // with all three beans, anchored on the activity's decor view.
        if (!TextUtils.isEmpty(shareType)){
            PbShareDataInterface.BaseShareDataBean shareData;
            switch (shareType) {
                case "0":
                    shareData = wxTofriendData;
                    break;
                case "1":
                    shareData = wxFriendData;
                    break;
                case "2":
                    shareData = qqData;
                    break;
                default: shareData = wxFriendData;
                    break;
            }

            shareManager.setDatas(shareData).setCallback(shareCallBack).shareImmediately();
        }else {
            shareManager.setDatas(wxTofriendData, wxFriendData, qqData).setCallback(shareCallBack).show(mActivity.getWindow().getDecorView(), mActivity);
        }
    }
    private void handleShareRequestNew(Bundle data) {
        // Empty or missing means no share; the parse here is not inside a try.
        String jOSNObjectStr = data.getString("Pbkey_H5_SHARE_NEW");

        if (TextUtils.isEmpty(jOSNObjectStr)) {
            return;
        }
        JSONObject jsonObject = (JSONObject) JSONValue.parse(jOSNObjectStr);
        shareWithThumbnails(jsonObject, (shareInterface, shareTap, shareStatus) ->
                sendShareStatus(shareInterface, shareTap, shareStatus));

    }
    private void shareWithThumbnails(JSONObject dataJson, PbShareCallBackInterface shareCallBack) {
        //如果有type，就直接分享
        String type = dataJson.getAsString("shareWay");
        if (TextUtils.isEmpty(type)){
            return;
        }
        String url = dataJson.getAsString("shareUrl");
        if (!TextUtils.isEmpty(url)) {
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (url != null && !url.startsWith("http")) {
            url = "http://" + url;
        }
        String urlTitle = dataJson.getAsString("shareTitle");
        String description = dataJson.getAsString("description");
        String shareType = dataJson.getAsString("shareType");
        String bigImageString = dataJson.getAsString("bigImageString");
        String thumbImageString = dataJson.getAsString("thumbImageString");
        String iconImageString = dataJson.getAsString("iconImageString");

        // All three beans carry the same title, text and image strings and differ only in desType,
        // app id, label and icon.
        PbShareDataInterface.BaseShareDataBean wxTofriendData = new PbShareDataInterface.WxDataBean();
        wxTofriendData.contentType = type;
        wxTofriendData.shareUrl = url;
        wxTofriendData.title = urlTitle;
        wxTofriendData.content = description;
        wxTofriendData.bigImageString = bigImageString;
        wxTofriendData.iconImageString = iconImageString;
        wxTofriendData.thumbImageString = thumbImageString;
        wxTofriendData.desType = "0";
        wxTofriendData.appid = PbGlobalData.getInstance().getWXAppID();
        wxTofriendData.typeName = "微信";
        wxTofriendData.iconRes = R.drawable.pb_share_icon_wx_tofriend;
        wxTofriendData.activity = mActivity;

        PbShareDataInterface.BaseShareDataBean wxFriendData = new PbShareDataInterface.WxDataBean();
        wxFriendData.contentType = type;
        wxFriendData.shareUrl = url;
        wxFriendData.title = urlTitle;
        wxFriendData.content = description;
        wxFriendData.bigImageString = bigImageString;
        wxFriendData.iconImageString = iconImageString;
        wxFriendData.thumbImageString = thumbImageString;
        wxFriendData.desType = "1";
        wxFriendData.appid = PbGlobalData.getInstance().getWXAppID();
        wxFriendData.typeName = "朋友圈";
        wxFriendData.iconRes = R.drawable.pb_share_icon_wx_friends;
        wxFriendData.activity = mActivity;

        PbShareDataInterface.BaseShareDataBean qqData = new PbShareDataInterface.QQDataBean();
        qqData.contentType = type;
        qqData.shareUrl = url;
        qqData.title = urlTitle;
        qqData.content = description;
        qqData.bigImageString = bigImageString;
        qqData.iconImageString = iconImageString;
        qqData.thumbImageString = thumbImageString;
        qqData.desType = "2";
        qqData.appid = PbGlobalData.getInstance().getQQAppID();
        qqData.typeName = "QQ";
        qqData.activity = mActivity;
        qqData.iconRes = R.drawable.pb_share_icon_qq;
        if (shareManager == null) {
            shareManager = new PbShareManager();
        }
        // Channel selection works as in shareSimple, but here every status is reported back
        // through sendShareStatus.
        if (!TextUtils.isEmpty(shareType)) {
            PbShareDataInterface.BaseShareDataBean shareData;
            switch (shareType) {
                case "0":
                    shareData = wxTofriendData;
                    break;
                case "1":
                    shareData = wxFriendData;
                    break;
                case "2":
                    shareData = qqData;
                    break;
                default:
                    shareData = wxFriendData;
                    break;
            }
            shareManager.setDatas(shareData).setCallback(shareCallBack).shareImmediately();
        } else {
            shareManager.setDatas(wxTofriendData, wxFriendData, qqData).setCallback(shareCallBack).show(mActivity.getWindow().getDecorView(), mActivity);
        }
    }

    private void requestStoragePermissions(Bundle data) {
        // Built on the fragment, unlike the other requests, which build a RxPermissions on the
        // activity each time.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        boolean isGrantedPermission = true;
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        for (String permission : permissions) {
            // The && stops calling isGranted after the first permission that is missing.
            isGrantedPermission = isGrantedPermission && rxPermissions.isGranted(permission);
        }
        // When all four are granted, any leftover dialog is closed and reset before the video
        // screen opens.
        if (isGrantedPermission) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
            openSingleVideo(data);
            return;
        }
        // When a dialog already exists, it is shown again and no new request is made, so after one
        // refusal the user can only grant through the settings screen the dialog opens.
        if (permissionDialog != null) {
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            return;
        }

        // One combined Permission is emitted for all four, granted only when every one is granted.
        storagePermissionDisposable = (rxPermissions)
                .requestEachCombined(permissions)
                .subscribe(permission -> {
                    onPermissionResult(data,permission);
                });
    }
    /**
     * A grant opens the video screen. A refusal builds the settings dialog once and reuses it; its
     * OK button opens the app settings and resets the field, so the next attempt requests again.
     */
    private void onPermissionResult(Bundle data, Permission permission) throws Exception {
        PbLog.d(LOG_TAG,"rxPermissions subscribe");
        if (permission.granted) {
            PbLog.d(LOG_TAG,"granted");
            // permission granted
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
            openSingleVideo(data);
        } else {

            String appName = mActivity.getString(R.string.IDS_APP_NAME);
            String message = getString(R.string.IDS_permission_common_hint, appName);
            PbLog.d(LOG_TAG,"not granted");
            if (permissionDialog == null) {
                permissionDialog = new AlertDialog.Builder(mActivity)
                        .setTitle(appName)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PbPerimissionsDialogHelper.launchAppDetailsSettings();
                                permissionDialog = null;
                            }
                        })
                        .setCancelable(false)
                        .create();
            }
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
    }
    /**
     * The value must be a JSON object with url, desc and maxTime; a missing value or a parse
     * result that is not an object opens nothing. maxTime is converted to a long with
     * PbSTD.StringToLong.
     */
    private void openSingleVideo(Bundle data) {
        String strControl = data.getString("Pbkey_Single_Video");
        if (TextUtils.isEmpty(strControl)) {
            return;
        }
        JSONObject jsonObject = (JSONObject) JSONValue.parse(strControl);
        if(jsonObject == null){
            return;
        }
        String url = jsonObject.getAsString("url");
        String desc = jsonObject.getAsString("desc");
        String maxTime = jsonObject.getAsString("maxTime");
        Intent intent = new Intent();
        intent.setClass(mActivity, PbSingleVideoActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("desc", desc);
        intent.putExtra("maxTime", PbSTD.StringToLong(maxTime));

        // Launched through mActivity under REQUEST_CODE_SINGLE_VIDEO, the code
        // handleSingleVideoResult checks.
        mActivity.startActivityForResult(intent, REQUEST_CODE_SINGLE_VIDEO);

    }

    /**
     * The photo goes to DCIM/browser-photos/<currentTimeMillis>.jpg. mkdirs returns false when the
     * folder already exists, and that result is ignored. Each call replaces mCameraImagePath, so
     * the result handler checks the file from the most recently built chooser.
     */
    private Intent createImageCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(mediaStorageDir.getAbsolutePath()
                + File.separator + "browser-photos");
        file.mkdirs();
        mCameraImagePath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        file = new File(mCameraImagePath);
        Uri imageUri = PbActivityUtils.getUriFromFile(mActivity, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        return intent;
    }

    private Intent createVideoCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // By the MediaStore extras, quality 1 asks for high quality and the duration limit is 30
        // seconds; the file name pattern matches the photo's but ends in .mp4.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(mediaStorageDir.getAbsolutePath()
                + File.separator + "browser-photos");
        file.mkdirs();
        mCameraVideoPath = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        file = new File(mCameraVideoPath);
        Uri videoUri = PbActivityUtils.getUriFromFile(mActivity, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        return intent;
    }
    /**
     * The capture intents appear as extra entries next to the chooser's main target, which
     * createFileChooserIntent adds as EXTRA_INTENT.
     */
    private Intent createChooser(Intent... alternateIntents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, alternateIntents);

        return chooser;
    }
    /**
     * The main target is an openable image picker. Building it also runs the capture-intent
     * builders, which set mCameraImagePath and, when video is wanted, mCameraVideoPath before the
     * activity starts.
     */
    private Intent createFileChooserIntent(boolean bNeedVideo) {
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent pickIntent;
        if(bNeedVideo) {
            pickIntent  = createChooser(createImageCaptureIntent(), createVideoCaptureIntent());
        }
        else {
            pickIntent = createChooser(createImageCaptureIntent());
        }
        if (pickIntent != null) {
            pickIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            pickIntent.putExtra(Intent.EXTRA_TITLE, "请选择要上传的文件");
        }

        return pickIntent;
    }
    /**
     * Returns true before any dialog appears; the chooser opens only after all four permissions
     * are granted.
     */
    private boolean startFileChooser(ValueCallback<Uri[]> filePathCallback, boolean bNeedVideo) {

        permissionDisposable = (new RxPermissions((FragmentActivity) mActivity))
                .requestEachCombined(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            mActivity.startActivityForResult(createFileChooserIntent(bNeedVideo), REQUEST_CODE_FILE_CHOOSER_LOLLIPOP);
                        }else {
                            // When the system will not ask again, the settings prompt is shown. In
                            // every refusal the pending callback is answered with null, which
                            // frees WebView to open a later chooser.
                            if(!permission.shouldShowRequestPermissionRationale){
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity,false, "相机");
                            }
                            if(mFilePathCallback != null) {
                                mFilePathCallback.onReceiveValue(null);
                                mFilePathCallback = null;
                            }
                        }
                    }
                });
        return true;
    }
    private void handleUploadFileResult(int requestCode, int resultCode, Intent data) {
        // On success the data Uri wins; with none, the camera file is used if it exists, and a
        // media scan broadcast lets other apps see it. Otherwise null is sent. A cancelled result
        // sends null, and the callback is cleared on both paths.
        if (resultCode == Activity.RESULT_OK) {

            if(mUploadMessage == null) {

                return;
            }

            Uri result = data == null ? null : data.getData();
            if (result == null) {
                // mCameraImagePath is set here because openFileChooser builds the capture intent
                // before launching.
                File cameraFile = new File(mCameraImagePath);
                if(cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }else {
            if(mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Same order as handleUploadFileResult, with one more fallback: data Uri, then the photo
        // file, then the video file, and null when none exists.
        if (resultCode == Activity.RESULT_OK) {

            if (mFilePathCallback == null) {
                return;
            }

            Uri result = data == null ? null : data.getData();
            if (result == null) {
                // A null path becomes "" because the File constructor throws on null;
                // File("").exists() is false, so the search goes on to the next candidate.
                if(mCameraImagePath == null) {
                    mCameraImagePath = "";
                }
                File cameraFile = new File(mCameraImagePath);
                PbLog.d("onActivityResult", "cameraFile=" + cameraFile + ",exists=" + cameraFile.exists());
                if(cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
                else {
                    if(mCameraVideoPath == null) {
                        mCameraVideoPath = "";
                    }
                    File cameraVideoFile = new File(mCameraVideoPath);
                    PbLog.d("onActivityResult", "cameraFile=" + cameraVideoFile + ",exists=" + cameraVideoFile.exists());
                    if(cameraVideoFile.exists()) {
                        result = Uri.fromFile(cameraVideoFile);
                        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }

            }
            if(result != null) {
                Uri[] results = new Uri[]{result};

                // The array holds one Uri, so the callback is invoked once.
                for(int j = 0; j < results.length; ++j) {
                    PbLog.d("onActivityResult", "uri:" +results[j]);
                    mFilePathCallback.onReceiveValue(results);
                }
            }
            else {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = null;
        }
        else {
            if(mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }
    private void handleSingleVideoResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CODE_SINGLE_VIDEO with a non-null Intent is answered, and resultCode is not
        // checked. A non-empty fileCode gives errorCode "0" plus the code; otherwise errorCode is
        // "-1".
        if (requestCode == REQUEST_CODE_SINGLE_VIDEO && mPbWebView != null && data != null) {
            String fileCode = data.getStringExtra("fileCode");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("functionNO", "202001");
            if (!TextUtils.isEmpty(fileCode)) {
                jsonObject.put("errorCode", "0");
                jsonObject.put("fileCode", fileCode);
            }else {
                jsonObject.put("errorCode", "-1");
            }
            mPbWebView.dataReturn(jsonObject.toJSONString());
        }
    }

    /**
     * Started from the fragment, so its result comes to this fragment's onActivityResult under
     * MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE; the extra's value is the same string as its key.
     */
    private void openStockSearch() {
        Intent intent = new Intent();
        intent.setClass(mActivity, PbStockSearchForH5Activity.class);
        intent.putExtra("MSG_H5_QH_QHQQ_SEARCH_KEY", "MSG_H5_QH_QHQQ_SEARCH_KEY");
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QHQQ_SEARCH_REQUEST_CODE);
    }

    private void openQuickSearch() {
        Intent intent = new Intent();
        intent.setClass(mActivity, PbQuickSearchActivity.class);
        intent.putExtra("MSG_H5_QH_QQ_QUICK_SEARCH_KEY", "MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        startActivityForResult(intent, PbLocalHandleMsg.MSG_H5_QH_QQ_QUICK_SEARCH_REQUEST_CODE);
    }

    /**
     * Both search paths send the same fields under the same function number 106001, so the reply
     * is identical in shape either way; codeInfo must be non-null.
     */
    private void sendStockSearchResult(PbCodeInfo codeInfo, boolean canTrade) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", codeInfo.ContractID);
        jsonObject.put("name", codeInfo.ContractName);
        jsonObject.put("market", codeInfo.MarketID);
        jsonObject.put("isCanTrade", canTrade);
        jsonObject.put("functionNO", "106001");
        mPbWebView.dataReturn(jsonObject.toJSONString());
    }

    private void sendQuickSearchResult(PbCodeInfo codeInfo, boolean canTrade) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", codeInfo.ContractID);
        jsonObject.put("name", codeInfo.ContractName);
        jsonObject.put("market", codeInfo.MarketID);
        jsonObject.put("isCanTrade", canTrade);
        jsonObject.put("functionNO", "106001");
        mPbWebView.dataReturn(jsonObject.toJSONString());
    }

    private void requestLocation() {
        // With no location, the page is answered at once with "-1" coordinates and an empty name,
        // the same reply sendLocationError gives.
        Location location = PbGlobalData.getInstance().getLocation(mActivity);
        PbLog.d("PBGETLOCATION", "getLocation: ");
        if(location == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("functionNO", "107001");
            jsonObject.put("latitude", "-1");
            jsonObject.put("longitude", "-1");
            jsonObject.put("name", "");
            PbLog.d("PBGETLOCATION"," h5 get location. location is null");
            mPbWebView.dataReturn(jsonObject.toJSONString());
            return;
        }
        // Reverse geocoding runs on a new thread because Geocoder.getFromLocation blocks;
        // reverseGeocodeLocation posts its reply back to the UI thread.
        new Thread(() -> reverseGeocodeLocation(location)).start();
    }

    /**
     * Coordinates are sent as strings built by concatenation, and name is the first line of the
     * first address, or "" when no address is found. Any exception becomes the "-1" error reply.
     */
    private void reverseGeocodeLocation(Location location) {
        if (location != null) {
            try {
                List<Address> list;
                Geocoder geocoder = new Geocoder(PbGlobalData.getInstance().getContext(), Locale.getDefault());
                list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("functionNO", "107001");
                jsonObject.put("latitude", location.getLatitude() + "");
                jsonObject.put("longitude", location.getLongitude() + "");
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    jsonObject.put("name", list.get(0).getAddressLine(0));
                }
                else {
                    jsonObject.put("name", "");
                }
                // dataReturn touches the WebView, so both the result and the error are posted to
                // the UI thread.
                mActivity.runOnUiThread(() -> sendLocationResult(jsonObject));
            } catch (Exception e) {
                mActivity.runOnUiThread(() -> sendLocationError(e));
                e.printStackTrace();
            }
        }
    }

    private void sendLocationError(Exception e) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("functionNO", "107001");
        jsonObject.put("latitude", "-1");
        jsonObject.put("longitude", "-1");
        jsonObject.put("name", "");
        PbLog.d("PBGETLOCATION"," h5 get location. exception" + e.getMessage());
        mPbWebView.dataReturn(jsonObject.toJSONString());
    }

    private void sendLocationResult(JSONObject jsonObject) {
        PbLog.d("PBGETLOCATION"," h5 get location.location :" + jsonObject.toJSONString());
        mPbWebView.dataReturn(jsonObject.toJSONString());
    }

    /**
     * Acts only on refusal. When alerts are enabled, the configured camera and microphone texts
     * are used and joined by a blank line when both apply. When the list names neither permission,
     * the prompt falls back to the page's display names. A null or empty list shows nothing in
     * that branch.
     */
    private void showPermissionDeniedAlert(String[] permissions, String[] permissionNames, Permission permission) throws Exception {
        if (!permission.granted) {
            if (PbGlobalData.getInstance().isPermissionNeedAlert()){
                String appName = "";
                try {
                    // A missing app name resource leaves appName as "", and the alert texts are
                    // built from that.
                    appName = mActivity.getResources().getString(R.string.IDS_APP_NAME);
                }catch (Exception e){}

                String permissionMsg = "";
                if(permissions != null && permissions.length > 0){
                    String cameraAlertMsg = "";
                    String micAlertMag = "";
                    for(int i = 0 ; i < permissions.length;i++){
                        if(permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)){
                            cameraAlertMsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(appName);
                        }else if(permissions[i].equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)){
                            micAlertMag = PbGlobalData.getInstance().getPermissionAlertMsgMic(appName);
                        }
                    }
                    if(!TextUtils.isEmpty(cameraAlertMsg) && !TextUtils.isEmpty(micAlertMag)){
                        permissionMsg = cameraAlertMsg+"\n\n"+micAlertMag;
                    }else if(!TextUtils.isEmpty(cameraAlertMsg)){
                        permissionMsg = cameraAlertMsg;
                    }else if(!TextUtils.isEmpty(micAlertMag)){
                        permissionMsg = micAlertMag;
                    }

                    if(TextUtils.isEmpty(permissionMsg)){
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity,false, permissionNames);
                    }else {
                        PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity,true, permissionMsg);
                    }
                }
            }
            else {
                PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity,false, permissionNames);
            }

        }
    }
}
