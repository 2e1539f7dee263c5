/*
 * Runs the launch sequence shown before the main screen: a system-version check, an app-protector
 * confirmation, the startup content (intro pages, startup image, privacy dialog), a network check,
 * and then PbStartupUIController, whose progress callbacks drive a progress bar and, once the
 * upgrade finishes, load configuration and app data. Results from the startup modules and from the
 * H5 registration page arrive as messages on PbStartHandler, which logs in as a visitor or with
 * auth data and arms a timeout timer. When startup finishes, the activity shows a new-features
 * page or routes through jumpToPage to a push target, scheme target, SDK activity, explicit page
 * or the main navigator. The handler is registered with PbUIManager and PbRegisterManager only
 * between onResume and onPause, together with a local broadcast receiver.
 */
package com.galrero.fenrira.startup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.startup.PbStartupController;
import com.galrero.pbkit.upgrade.PbConfigCenterUtils;
import com.galrero.pbkit.upgrade.PbUpgradeManager;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.PbOptionBaseDataCheck;
import com.galrero.fenrira.R;
import com.galrero.fenrira.broadcast.PbLimitBroadCastReceiver;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.hq.myhq.data.PbMineHQDataManager;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.PbSDK;
import com.galrero.fenrira.sdk.option.PbBroadCastManager;
import com.galrero.fenrira.sdk.option.PbResManager;
import com.galrero.fenrira.sdk.option.PbSdkInitCallback;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.settings.address.PbAddressUtils;
import com.galrero.fenrira.startup.newfutures.NewFutresManager;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.fenrira.startup.startupadv.StartupImgLoader;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.utils.rxpermissions2.RxPermissions;
import com.galrero.fenrira.ytz.PbYTZNotificationManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbHQStartQueryManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbH5Define;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIMsgDef;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Implements PbStartTaskCallback; onStartupProcess is the callback that moves the launch forward,
 * while onStartupError always returns false and does nothing else.
 */
public class PbStartupActivity extends FragmentActivity implements PbStartTaskCallback
{
    // LOG
    private final static String TAG = "PbStartupActivity";

    // HANDLER MSG
    private static final int MSG_START = 10;
    /**
     * Private message codes handled by PbStartHandler; its other cases come from PbUIMsgDef and
     * PbH5Define.
     */
    private static final int MSG_CLOUD_CERTIFY = 11;
    /**
     * Posted by the timer that startTimeoutTimer arms; the handler ends loading and shows a
     * connection-failure dialog.
     */
    private static final int MSG_STARTUP_TIMEOUT = 12;

    // JS ENGINE
    private PbEngine mEngine;

    // UI LISTENER
    private PbUIListener mUIListener;

    // UI LISTENER KEY
    public  int mPageId;
    /**
     * Passed to the PbEngine constructor when showCertifyWebView first creates the engine.
     */
    public int mEngineOwner;
    public int mEngineReceiver;

    private Context mContext;
    // 首次加载图
    private ImageView mStartupImage;
    // WEBVIEW 所在的RELATIVELAYOUT
    private RelativeLayout mCertifyLayout;
    // 进度条所在的RELATIVEBASE
    private RelativeLayout mProgressLayout;
    // 存放启动H5的专用WEBVIEW
    private PbWebView mWebView = null;

    // CHECK启动超时的TIMER
    private Timer mTimeoutTimer = null;

    // 引导页图片
    public int[] mIntroImages = new int[0];

    // 引导页描述
    public String[] mIntroDescriptions = new String[0];

    /**
     * Found only in initIntroPages, so it stays null unless the intro pages were built.
     */
    public FrameLayout mIntroContainer;                             // 引导页的容器
    public ViewPager mIntroPager;
    private Dialog mLoadingDialog;

    /**
     * Static, so it lives for the whole process rather than one activity instance. The first
     * onCreate clears it, which lets later launches skip straight to jumpNext. goBackOrExit in
     * modular mode sets it back to true, so the next launch runs the full startup again.
     */
    public static boolean isStartupActivityFirstLaunched = true;

    private Timer mIntroTimer;                                            // 关闭引导页加载框的TIMER

    /**
     * Set by finishLoading; while it is false, selecting intro page index 2 shows the loading
     * dialog.
     */
    public volatile boolean mLoadFinished = false;
    private ProgressBar mProgressBar;
    public PbStartHandler mHandler;
    private PbConfigCenterUtils mConfigCenterUtils;
    private RxPermissions mRxPermissions;
    private TextView mProgressHint;
    /**
     * Static flag set when back is pressed while the SDK type is "1".
     */
    public static boolean mFailToLaunch = false;
    private PbPrivacyPoliciesDialog mPrivacyDialog;
    /**
     * Cached by showStartupContent and read later by startCloudCertify to decide whether a visitor
     * certification is needed.
     */
    private boolean mIsNewVersion;
    private String mStartUrl;
    private boolean mIsJumped = false;
    /**
     * Makes the network check run only once, although both privacy-dialog callbacks lead to
     * onPrivacyConfirmed.
     */
    private boolean mNeedCheckNet = true;
    private boolean mIsStarted = false;
    public LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Doubles as the registration flag: non-null means the receiver is currently registered with
     * mLocalBroadcastManager.
     */
    public PbLimitBroadCastReceiver mLimitReceiver = null;

    // 设置启动页背景；隐私协议弹窗；广告页；New Futures 图片
    private void showStartupContent() {
        // Decides which startup screens appear and then shows the privacy dialog, whose
        // confirmation continues the launch through onPrivacyConfirmed.
        mIsNewVersion = PbGlobalData.getInstance().isNewVersion();
        //如果当前是模块化启动，则新版本引导页不显示；且广告页不显示;直接隐私协议弹窗;
        boolean isModular = PbSDKModular.getInstance().isModularBoolean();
        if (!isModular) {//非模块化启动的需要判断下广告页和新的市场引导页
            // mIntroImages starts as an empty array, so the intro pages appear only if images were
            // supplied and this is a new version.
            if (mIsNewVersion && mIntroImages.length > 0) {
                initIntroPages();
                mIntroContainer.setVisibility(View.VISIBLE);
            }
        }
        // The startup image loader runs only when the SDK data asks for the loading screen.
        if (PbSdkData.getInstance().isShowLoading()){
            new StartupImgLoader(this, mStartupImage, isModular);
        }

        //如果页面上还留有其他已显示对话框，则处理掉 这个情况应该不存在
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            mPrivacyDialog.dismiss();
            mPrivacyDialog = null;
        }
        // Both callbacks lead to the same path; guide mode and a full confirmation continue
        // startup in the same way.
        mPrivacyDialog = new PbPrivacyPoliciesDialog(this, mHandler, new PbPrivacyPoliciesDialog.PbPrivacyDialogInter() {
            @Override
            public void onConfirm() {
                onPrivacyConfirmed();
            }

            @Override
            public void onGuideMode() {
                onPrivacyConfirmed();
            }
        });

        mPrivacyDialog.showForStartupAct();
    }

    // 初始化引导页
    private void initIntroPages() {
        // Builds the intro pager, its adapter and a loading dialog that covers the last intro page
        // while loading is still under way.
        mIntroContainer = (FrameLayout) findViewById(R.id.fl_intro_container);
        mIntroPager = (ViewPager) findViewById(R.id.vp_intro_pages);
        mLoadingDialog = new Dialog(this, R.style.ProgressDialogStyle);
        mIntroPager.setPageTransformer(true, new PbIntroTrasitionTransformer());
        mIntroTimer = new Timer();
        // funcId 1 opens the certify web view and hides the intro container 800 ms later, leaving
        // the certify layout visible; funcId 2 finishes startup directly; any other value is only
        // logged.
        PbIntroAdapter adapter = new PbIntroAdapter(this, mIntroImages, mIntroDescriptions);
        adapter.setOnBtnClickedListener(new PbIntroAdapter.OnIntroBtnClickedListener() {
            @Override
            public void onClick(int funcId) {
                if (funcId == 1) {
                    showCertifyWebView();
                    mIntroContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIntroContainer.setVisibility(View.GONE);
                        }
                    }, 800L);
                } else if (funcId == 2) {
                    onStartupFinished();
                } else {
                    PbLog.e("Intro page btn funId is not defined");
                }
            }
        });
        mIntroPager.setAdapter(adapter);
        mLoadingDialog.setContentView(R.layout.pb_list_loading);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mIntroPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page selection schedules another repeating task on mIntroTimer: first run
                // after 1 s, then every 3 s. Each run dismisses the loading dialog if it is
                // showing, and finishLoading cancels all of them at once.
                mIntroTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                }, 1000L, 3000L);
                // Reaching the third page (index 2) before loading has finished shows the loading
                // dialog.
                if (position == 2 && !mLoadFinished && mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    // 隐私协议确认后检查网络并启动
    private void onPrivacyConfirmed() {
        PbLog.d(TAG, "splash");
        if (mNeedCheckNet) {
            PbLog.d(TAG, "splash execute checkNetStatusBeforeStartup");
            checkNetStatusBeforeStartup();
            mNeedCheckNet = false;
        }
    }

    /**
     * A network counts as available when it is connected or still connecting. When none is
     * available, a dialog that cannot be cancelled offers retry or exit; otherwise startup begins
     * at once.
     */
    private void checkNetStatusBeforeStartup() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        Boolean netWorkEnable = false;
        if (info != null && info.isConnectedOrConnecting()) {
            netWorkEnable = true;
        }

        if (netWorkEnable == false) {
            // Final copy so the anonymous listener can capture the manager.
            final ConnectivityManager finalCm = cm;
            new PbAlertDialog(this).builder().
                    setCancelable(false).
                    setCanceledOnTouchOutside(false).
                    setTitle("提示").
                    setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onNetRetryClick(finalCm, view);
                        }
                    }).
                    setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onNetExitClick(view);
                        }
                    }).
                    setMsg("无可用网络,请检查网络!").show();
        } else {
            startInit();
        }
    }

    /**
     * If the network is still down, this shows a fresh offline dialog, so the user keeps getting
     * retry prompts until a connection appears or they choose exit.
     */
    private void onNetRetryClick(ConnectivityManager cm, View view) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnectedOrConnecting()) {
            startInit();
        } else {
            checkNetStatusBeforeStartup();
        }
    }

    // 处理外部scheme跳转
    private boolean handleSchemeRouter() {
        //从外部浏览器跳转到APP
        Uri data = getIntent().getData();

        // Returns true whenever the launch intent carries a data URI, so jumpToPage stops there.
        // With no data it returns false and routing goes on.
        if (data != null) {
            //判断scheme
            if (data.getScheme() != null && data.getScheme().contains("pobopush")) {
                PbLog.d("启动页接收通知", "schemeRouter: " + PbYTZNotificationManager.getNofiBeanFromUrl(data));
                Intent intent = PbYTZNotificationManager.getIntent(this.mContext, data);
                PbUICommand tCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);
                PbUIManager.getInstance().execUICommand(tCommand);
            } else {
                String url = data.toString().replace(data.getScheme()+"://", "");
                Intent intent = new Intent();
                intent.putExtra("SHARE_URL", url);
                PbUICommand tCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);
                PbUIManager.getInstance().execUICommand(tCommand);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Routing order: push open, then scheme URI, then SDK style, then the fromYunNotice extra,
     * then the pageId extra, and finally the main navigator or finish. Each earlier match returns
     * before the later checks run.
     */
    private void jumpToPage(boolean bNeedStartMain) {
        if (handleJPushOpen()){
            return;
        }
        if (handleSchemeRouter()){
            return;
        }

        //根据配置调用内外版启动页面
        int appStyle = PbCommonConfigJson.getInstance().getAppStyle();
        // A stored preference overrides the config value; the config's appStyle of 1 is only the
        // default when no preference has been saved.
        boolean isBocaiVer = PbPreferenceEngine.getInstance().getBoolean(PbGlobalData.getInstance().getAppPreferenceName(),
                "app_style_bocai", (appStyle == 1));
        if(isBocaiVer)
        {
            jumpSDKActivity();
            return;
        }
        Intent intent = null;
        boolean jumpToMain = bNeedStartMain;
        // A notice launch reuses the incoming intent as-is and always goes to the main navigator,
        // whatever bNeedStartMain was.
        if(getIntent() != null && getIntent().hasExtra("fromYunNotice"))
        {
            intent = getIntent();
            jumpToMain = true;
        }
        else
        {
            intent = new Intent();
            // Integer.MAX_VALUE marks a missing pageId and leaves bNeedStartMain in charge. A
            // value of -1 makes the activity finish without navigating. Any other id opens that
            // page with the original intent.
            int pageId = getIntent().getIntExtra("pageId", Integer.MAX_VALUE);
            if(-1 == pageId) {
                jumpToMain = false;
            }else if(Integer.MAX_VALUE != pageId) {
                PbUICommand tCommand = new PbUICommand(pageId, this, getIntent(), true);
                PbUIManager.getInstance().execUICommand(tCommand);
                return;
            }
        }
        if (jumpToMain) {
            PbUICommand tCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);
            PbUIManager.getInstance().execUICommand(tCommand);
        } else {
            PbLog.d("==> startAct finish..........");
            finish();
        }
    }

    // 根据不同情况跳转页面
    private void jumpNext(boolean bNeedStartMain) {
        jumpToPage(bNeedStartMain);
    }

    private boolean handleJPushOpen(){
        try{
            //极光SDK
            Context context = PbGlobalData.getInstance().getContext();
            // Loaded by reflection. When the class or method is absent the exception is caught and
            // printed, and the scheme check below still runs.
            Class pbJPushThirdNotifyUtils = Class.forName("com.galrero.jiguang.jpush.PbJPushThirdNotifyUtils");
            Method method = pbJPushThirdNotifyUtils.getMethod("handleOpenClick", Context.class);
            method.invoke(null, context);
        }catch (Exception e){
            e.printStackTrace();
        }
        //从外部浏览器跳转到APP
        Uri data = getIntent().getData();

        // A URI whose scheme contains "pobopush" is turned into a notification intent and opened
        // through the main navigator. Returning true stops jumpToPage before handleSchemeRouter is
        // reached.
        if (data != null && data.getScheme() != null && data.getScheme().contains("pobopush")){
            Log.d(TAG, "JIGUANG 点击极光通道消息: ");
            Intent intent = PbYTZNotificationManager.getIntent(this.mContext, data);
            PbUICommand tCommand = new PbUICommand(PbUIPageDef.PBPAGE_ID_FIRST_NAVIGATOR, this, intent, true);
            PbUIManager.getInstance().execUICommand(tCommand);
            return true;
        }else{
            return false;
        }
    }

    private boolean checkSystemVersion(){
        boolean res = false;
        // Below API 23, shows a dialog that cannot be cancelled and whose only button exits the
        // app. Returning true makes onCreate stop before any startup work.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
            DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    PbActivityStack.getInstance().AppExit(false);
                }
            };
            new AlertDialog.Builder(this)
                    .setMessage("您当前的系统版本太低，请升级至安卓6.0及以上版本，如有疑问，请及时与客户经理联系。")
                    .setCancelable(false)
                    .setNegativeButton("确定", dialogOnclicListener)
                    .create().show();
            res = true;
        }
        return res;
    }

    // 未显示引导页时发起游客鉴权
    private void startCloudCertify()
    {
        // Visitor certification runs unless this is a new version with intro images; in that case
        // the intro's own button opens the certify web view instead.
        boolean isvisitor = false;
        if (!mIsNewVersion) {
            isvisitor = true;
        } else {
            if (mIntroImages.length <= 0) {
                isvisitor = true;
            }
        }

        if (isvisitor) {
            PbRegisterManager.getInstance().doCloudCertify(true);
        }
    }

    // 控制启动状态显示
    private void startUIController()
    {
        PbStartupUIController.getInstance().start(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate so that code reading mContext sees the activity from the
        // start.
        mContext = this;

        PbLog.d("YYYYYYYYYY " + "FenriRaApplication.isAppNormal()" + FenriRaApplication.isAppNormal());
        super.onCreate(savedInstanceState);
        // The launch intent is saved before any early return, so modular startup can read it
        // later.
        PbSDKModular.getInstance().saveModularIntent(getIntent());
        resetConfiguration();
        PbActivityStack.getInstance()	.addActivity(PbStartupActivity.this);

        // On an unsupported system, onCreate returns without a layout, a handler or any startup
        // work.
        if(checkSystemVersion()){
            return;
        }

        // Re-entry shortcut: after the first launch, if no resource copy is requested in the
        // extras and every HQ start query has returned, the activity routes on at once and skips
        // the startup UI.
        if(!isStartupActivityFirstLaunched && !(PbSDK.getResManager().needCopyRes(getIntent().getExtras()))) {
            if (PbHQStartQueryManager.getInstance().isAllQueryReturnFlag) {
                PbLog.d("==>                jumpToMain");
                jumpNext(true);
                return;
            }
        }
        isStartupActivityFirstLaunched = false;

        PbStartupUIController.getInstance().initContext(this,this,true, false);
        PbGlobalData.getInstance().setTradeLoginProduct(-9999);
        // Must run before setContentView, because requestWindowFeature is only accepted before
        // content is added.
        initWindow(); //设置背景色

        PbThemeManager.getInstance().fitSystemBarBackColor(this);
        setContentView(R.layout.pb_startup_activity);

        initViews();
        // The page id keys the UI listener that onResume and onPause register and unregister.
        mPageId = PbUIPageDef.PBPAGE_ID_LOADING;

        // Created after the views are set up; until this point mHandler is null, and
        // sendCloudCertifyMessage checks for that.
        mHandler = new PbStartHandler(this);

        //开启防被劫持功能
        PbAppProtector appProtector = new PbAppProtector();
        // The startup content, and everything after it, waits until the protector reports
        // confirmation through this listener.
        appProtector.onAppStarted(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppProtectorConfirmed(v);
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // Releases the subscription if it is still live, closes a showing privacy dialog and stops
        // the timeout timer, so no delayed message arrives after destruction.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            mPrivacyDialog.dismiss();
            mPrivacyDialog = null;
        }

        cancelTimeoutTimer();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. SDK type "3" ignores it entirely; type "1" first sets
        // mFailToLaunch; every other case goes to goBackOrExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals(PbSdkData.getInstance().getSdkType(), "3")
            )
            {
                return true;
            }
            if (TextUtils.equals(PbSdkData.getInstance().getSdkType(), "1")
            )
            {
                mFailToLaunch = true;
            }

            goBackOrExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 重置系统配置，不跟随系统字体
    private void resetConfiguration()
    {
        // Resets the resources to a default Configuration (font scale 1.0 among other defaults),
        // so text size does not follow the system font setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    // 取消启动超时计时
    private void cancelTimeoutTimer() {
        // Safe to call repeatedly: after a cancel the field is null, so later calls do nothing.
        try {
            if (mTimeoutTimer != null) {
                mTimeoutTimer.cancel();
                mTimeoutTimer.purge();
                mTimeoutTimer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // HANDLER处理消息
    public class PbStartHandler extends PbHandler
    {
        public WeakReference<PbStartupActivity> activityRef;

        public PbStartHandler(PbStartupActivity activity)
        {
            activityRef = new WeakReference<PbStartupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            PbStartupActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            switch (msg.what)
            {
                case MSG_CLOUD_CERTIFY:
                    activity.startCloudCertify();
                    break;

                case MSG_STARTUP_TIMEOUT:
                    activity.finishLoading();
                    activity.showErrorDialog("连接行情服务器失败！");
                    break;

                // Marks loading done, then passes upgrade-module results to PbUpgradeManager with
                // the live activity. A message without a bundle gets a load-failed toast instead.
                case PbUIMsgDef.MSG_UI_DATA_ALL_RETURN:
                {
                    Bundle bundle = msg.getData();
                    activity.finishLoading();
                    if (bundle != null) {
                        if (PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_UPGRADE == bundle.getInt("moduleId") && activityRef != null) {
                            PbUpgradeManager.getInstance().processModuleData(bundle, activityRef.get());
                        }
                    }
                    else {
                        Toast.makeText(activity, "载入失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Partial upgrade-module data goes to PbUpgradeManager; results from other modules
                // are ignored here.
                case PbUIMsgDef.MSG_UI_DATA_REP_RETURN: {
                    Bundle bundle = msg.getData();
                    if(bundle != null && PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_UPGRADE == bundle.getInt("moduleId")) {
                        PbUpgradeManager.getInstance().processModuleRepData(bundle);
                    }
                    break;
                }
                case PbH5Define.MSG_DATA_FROM_H5:{
                    Bundle bundle = msg.getData();
                    // The value is parsed with PbSTD.StringToInt, so only a string that converts
                    // to 1 selects visitor login.
                    String visitLogin = bundle.getString("PbKey_H5_Home_Visitor_Login");
                    if((visitLogin != null)&&(!visitLogin.isEmpty())&&(PbSTD.StringToInt(visitLogin)==1)){//	游客非鉴权
                        activity.showProgressLayout();
                        // A result of -1 means the HQ login could not start. Otherwise the timeout
                        // timer is armed, and stored certification tokens are cleared because a
                        // visitor login carries none.
                        int result = PbRegisterManager.getInstance().doLogin(false, false);
                        if(result == -1){
                            activity.showErrorDialog("行情组件加载失败！");
                        }else{
                            activity.startTimeoutTimer();

                            //游客登录清空鉴权参数
                            PbGlobalData.getInstance().clearCloudCertifyTokenInfo();
                            PbGlobalData.getInstance().deleteTokenFile();
                        }
                        // Returns early, so super.handleMessage is not called for a visitor login.
                        return;
                    }

                    String authData = bundle.getString("PbKey_H5_Home_Auth_Data");
                    if((authData != null)&&(!authData.isEmpty())){//	非游客鉴权
                        // The auth string is parsed as JSON and stored as the certification token
                        // before an authenticated login is attempted. A null parse result skips
                        // the login.
                        JSONObject dict = (JSONObject) JSONValue.parse(authData);
                        if(dict != null) {
                            PbGlobalData.getInstance().setCloudCertifyTokenInfo(dict, false);
                            activity.showProgressLayout();
                            int result = PbRegisterManager.getInstance().doLogin(true, false);
                            if(result == -1){
                                activity.showErrorDialog("行情组件加载失败！");
                            }else{
                                activity.startTimeoutTimer();
                            }
                        }
                    }
                    break;
                }

                default:
                    break;
            }

            // Gives the base handler every message except the visitor-login one.
            super.handleMessage(msg);
        }
    }

    @Override
    public boolean onStartupError(PbStartupController.STARTUP_ACTION ac, int errorCode, String msg)
    {
        return false;
    }

    private void showStartupErrorMsg(String string, boolean showMsg)
    {

    }

    // 更新启动状态和进度
    private void setProgressState(int per, String msg)
    {
        if (mProgressBar != null
                && mProgressBar.getProgress() < per) {
            mProgressBar.setProgress(per);
        }
        if (PbGlobalData.getInstance().isLoadProgressMsgShow()
                && !TextUtils.isEmpty(msg)) {
            mProgressHint.setText(msg);
        }
    }

    @Override
    public void onStartupProcess(PbStartupController.STARTUP_ACTION ac, PbStartupController.STARTUP_STATE status, int percent)
    {
        switch (ac)
        {
            case PB_CONFIG_CENTER:
            case PB_BATCH_DOWNLOAD:
            case PB_UPGRADE_START:
            case PB_REGISTER:
            case PB_HQ_LOGIN:
            {
                String statusString = "";
                if (status != null) {
                    statusString = status.getName();
                }
                setProgressState(percent, statusString);
            }
            break;

            case PB_UPGRADE_COMPLETED:
            {
                PbResManager resManager = PbSDK.getResManager();

                //尝试根据资源包的类型,切换内外网模式。
                PbAddressUtils.correctConfigMode();

                // When the launch extras request a resource copy, the address mode switches to the
                // PB_RES_TYPE extra. Resource mode is then exited only if the app is in its normal
                // state.
                if (resManager.needCopyRes(getIntent().getExtras())) {

                    //更改内外网模式为本次拷贝包的类型。
                    PbAddressUtils.switchAddressMode(getIntent().getExtras().getString("PB_RES_TYPE"));

                    //升级完之后退出res
                    if (FenriRaApplication.isAppNormal()) {
                        resManager.exitRes();
                    }
                }

                // Compares the config-center JSON inside the resource package with the cached
                // global copy and stores the result, so onConfigCenterReady sees the merged
                // configuration.
                JSONObject configCenterJson = PbConfigCenterUtils.getInstance(getApplicationContext()).readConfigCenterInPbRes();
                PbConfigCenterUtils.getInstance(getApplicationContext()).compareAndCacheInGlobalData(configCenterJson, PbGlobalData.getInstance().getConfigCenterJson());
                onConfigCenterReady();
            }
            break;

            case PB_STARTUP_FINISH:
            {
                // A null argument is passed to the constructor; the query runs asynchronously and
                // does not delay onStartupFinished.
                PbOptionBaseDataCheck optionBaseDataCheck = new PbOptionBaseDataCheck(null);
                optionBaseDataCheck.startDataQueryAsync();

                onStartupFinished();
            }
            break;
        }
    }

    /**
     * App data is set up first, and certification is then posted as a message, so it runs on a
     * later handler turn after this callback returns.
     */
    private void onConfigCenterReady()
    {
        if (mConfigCenterUtils != null) {
            mConfigCenterUtils.onConfigCenterReady();
        }
        initAppData();
        sendCloudCertifyMessage();
    }

    private void initAppData()
    {
        // Everything here is set up with the application instance, not the activity, so nothing
        // keeps a reference to this screen.
        PbGlobalData.getInstance().initAppPrivate(FenriRaApplication.getInstance());
        PbMineHQDataManager.getInstance().setContextAndData(FenriRaApplication.getInstance());
        PbIndexManager.getInstance().initIndexFromFile(FenriRaApplication.getInstance());
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(FenriRaApplication.getInstance());
        PbThemeManager.getInstance().checkUpgrade();
        PbRegisterManager.getInstance().initH5Data();
        checkDemolitionOrder();
        // 在进入APP主界面的时候在设置一下,防止有被初始化的可能
        PbGlobalData.getInstance().initSettingsFromConfigCenter();
    }

    private void checkDemolitionOrder(){
        // When futures split orders are not supported, the stored default split count is forced to
        // 0.
        if(!PbGlobalData.getInstance().isQhSupportDemolitionOrder()){
            //设置自动拆单
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig","DEFAULT_CHAIDAN_NUM_QH",0);
        }
    }

    // 发送HANDLER
    private void sendCloudCertifyMessage()
    {
        // Before onCreate creates the handler, the request is dropped silently.
        if (mHandler == null) {
            return;
        }

        Message message = mHandler.obtainMessage();
        message.what = MSG_CLOUD_CERTIFY;
        message.sendToTarget();
    }

    /**
     * Swaps the certify web view area for the progress area while a login is running.
     */
    private void showProgressLayout()
    {
        mCertifyLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    // 进入WEBVIEW处理逻辑
    private void showCertifyWebView()
    {
        // The engine and web view are created once and reused later. The engine receives the
        // handler, so bridge calls from the page arrive as PbH5Define messages.
        mCertifyLayout.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        // 向引擎添加桥
        if (this.mEngine == null) {
            this.mEngine = new PbEngine(this.mEngineOwner, this.mEngineReceiver, mHandler, this);
        }

        if (mWebView == null) {
            mWebView = new PbWebView(this);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        mCertifyLayout.addView(mWebView);
        // Registers the engine as the page's JavaScript object under the name "pbE".
        mWebView.addJsBridge(mEngine, "pbE");

        //控制webview alert
        mWebView.setWebChromeClient(new MyWebChromeClient(this));

        // A relative page path; the engine's parseUrl turns it into the URL that is actually
        // loaded.
        mStartUrl = "web1/modules/reg/index.html?visitor=1";

        String url = mEngine.parseUrl(mStartUrl);

        mWebView.loadUrl(url);
    }

    // 认证失败提示
    private void showCertifyFailDialog(String message) {
        // A null or empty message falls back to the generic certification-failed text.
        String msg = (message == null || message.isEmpty()) ? "认证失败" : message;
        new PbAlertDialog(mContext).builder().
                setTitle("提示").
                setMsg(msg).
                setCancelable(false).
                setCanceledOnTouchOutside(false).
                setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCertifyWebView();
                    }
                }).
                setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goBackOrExit();
                    }
                })
                .show();
    }

    // 启动完成，进入主页
    private void onStartupFinished()
    {
        // Progress 95 updates the bar and hint. Progress 100 goes only to the broadcast, which
        // also reports SDK success. The timeout timer is cancelled so a late timeout cannot show
        // an error after success.
        updateProgress(95,"正在加载页面...");
        sendInitProgress(100);
        cancelTimeoutTimer();

        boolean isModular = PbSDKModular.getInstance().isModularBoolean();
        // The new-features page appears only on a first install with a stored startup image, and
        // never in modular mode; both of its buttons continue with jumpNext(true).
        boolean isNeedShowNewFuturesPage = PbGlobalData.getInstance().isFirstInstalled() && PbGlobalData.getInstance().isStartupImgExist();
        if (!isModular && isNeedShowNewFuturesPage) {//当前的配置需要显示
            NewFutresManager newFutresManager = new NewFutresManager(this, (ViewGroup) findViewById(R.id.fl_intro_container), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNewFuturesEnterClick(view);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNewFuturesSkipClick(view);
                }
            });
            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(false);//切换到主页后进行一次检查电池优化设置；
        } else {
            Log.d("onTextMessage", " pb start up activity. show main page");
            jumpNext(true);
        }
    }

    private void onNewFuturesSkipClick(View view) {
        jumpNext(true);
    }

    private void onNewFuturesEnterClick(View view) {
        jumpNext(true);
    }

    private void onNetExitClick(View view) {
        goBackOrExit();
    }

    private void startTimeoutTimer()
    {
        cancelTimeoutTimer();
        // The config gives seconds: 30 becomes a 30000 ms delay and period. The task cancels its
        // own timer on its first run, so the message is posted once, from the timer thread into
        // mHandler.
        long timeout = PbCommonConfigJson.getInstance().getStartUpTimeoutSeconds() * 1000;
        mTimeoutTimer = new Timer();
        mTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTimeoutTimer.cancel();
                Message mssage = new Message();
                mssage.what = MSG_STARTUP_TIMEOUT;
                mHandler.sendMessage(mssage);
            }
        }, timeout, timeout);
    }


    private void finishLoading()
    {
        // Stops every repeating intro-dialog task and closes the loading dialog. After this, intro
        // page 2 no longer shows it.
        mLoadFinished = true;
        if (mIntroTimer != null) {
            mIntroTimer.cancel();
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void initWindow(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With the loading screen the status bar turns black; otherwise the system bars are made
        // transparent over the transparent window.
        if (PbSdkData.getInstance().isShowLoading()){
            setStatusBarColor(Color.BLACK);
        } else {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            PbSystemBarEngine pbSystemBarEngine = new PbSystemBarEngine(this);
            pbSystemBarEngine.setTransparentBarTint();
        }
    }

    private void startInit()
    {
        startStartupController(true);
    }

    private void startStartupController(boolean bNeedConfigCenter)
    {
        // Starts the bar at 5 with the start-init label before the controller takes over, so later
        // updates only move it forward.
        setProgressState(5, PbStartupController.STARTUP_STATE.START_INIT.getName());
        PbStartupUIController.getInstance().start(bNeedConfigCenter);
    }

    private void onAppProtectorConfirmed(View view) {
        showStartupContent();
    }

    private void showErrorDialog(String errorMsg) {
        // An SDK host of type "3" with a callback is told of the failure and gets a dialog with
        // only a confirm button that exits. Every other case gets a two-button dialog.
        PbSdkInitCallback sdkInitCallback = PbSdkData.getInstance().getSdkInitCallback();
        if (TextUtils.equals(PbSdkData.getInstance().getSdkType(), "3")
                && sdkInitCallback != null
        ) {
            sdkInitCallback.onFailure(errorMsg);
            // Dialogs are skipped for an activity that is finishing or destroyed, since a window
            // cannot be shown for it.
            if (!isFinishing() && !isDestroyed()) {
                new PbAlertDialog(mContext).builder().
                        setTitle("提示").
                        setMsg(errorMsg).
                        setCancelable(false).
                        setShowBackDialog(false).
                        setCanceledOnTouchOutside(false).
                        setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goBackOrExit();
                            }
                        }).
                        show();
            }
        }
        else
        {
            if (!isFinishing() && !isDestroyed()) {
                new PbAlertDialog(mContext).builder().
                        setTitle("提示").
                        setMsg(errorMsg).
                        setCancelable(false).
                        setCanceledOnTouchOutside(false).
                        setPositiveButton("重新登录", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }).
                        setNegativeButton("退出", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                goBackOrExit();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Reports web history only once the certify web view exists; before that it always returns
     * false.
     */
    public boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    private void goBackOrExit()
    {
        // Steps back through web history first. When there is none, modular mode resets the
        // first-launch flag, closes the HQ connection and returns to the host; otherwise the whole
        // app exits.
        if (canGoBack())
        {
            goBack();
        }
        else
        {
            if (PbSDKModular.getInstance().isModularBoolean()){
                isStartupActivityFirstLaunched = true;
                PbActivityStack.getInstance().closeHQConnection();
                onBackPressed();
            } else {
                PbActivityStack.getInstance().AppExit(false);
            }
        }
    }


    // 清除行情账号信息后退出APP
    private void clearHqAccountAndExit()
    {
        // Blanks the stored HQ account and password, finishes every tracked activity and then ends
        // the process.
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddressaccount", "");
        PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", "hqaddresspassword", "");

        PbActivityStack.getInstance().finishAllActivity();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Unregisters the handler and clears PbRegisterManager's UI handler, so no UI messages
        // reach a paused activity; onResume restores both.
        mUIListener = PbUIManager.getInstance().getUIListener(mPageId);
        if (mUIListener != null) {
            mUIListener.unRegHandler();
        }

        PbRegisterManager.getInstance().setUIHandler(null);
        unregisterLimitReceiver();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Marks this page as the top page, then reuses the listener registered under mPageId or
        // creates an empty one and registers it, so the handler receives UI messages while the
        // activity is resumed.
        PbUIManager.getInstance().registerTop(mPageId);
        mUIListener = PbUIManager.getInstance().getUIListener(mPageId);
        if (mUIListener != null) {
            mUIListener.regHandler(mHandler);
        } else {
            mUIListener = new PbUIListener() {
            };
            mUIListener.regHandler(mHandler);
            PbUIManager.getInstance().regUIListener(mPageId, PbStartupActivity.class, mUIListener);
        }
        PbRegisterManager.getInstance().setUIHandler(mHandler);
        PbUpgradeManager.getInstance().checkWhetherClickUpdate();
        //注册本地广播
        if(mLocalBroadcastManager == null) {
            // Gets the manager lazily from the global context the first time the activity resumes,
            // before registerLimitReceiver needs it.
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        }
        registerLimitReceiver();
    }

    private void registerLimitReceiver() {
        // Registers at most once; the null check makes repeated resumes harmless.
        if(mLimitReceiver != null){
            return;
        }
        mLimitReceiver = new PbLimitBroadCastReceiver();
        IntentFilter itFilter = new IntentFilter("hqLimitReConnect");
        mLocalBroadcastManager.registerReceiver(mLimitReceiver, itFilter);
    }

    private void saveHqServerSetting(int serversetting) {
        // The address mode defaults to "PBFILE_MODE_ZS"; only "PBFILE_MODE_FZ" writes
        // HQ_SERVER_FZ, and every other mode writes HQ_SERVER_ZS.
        String address = PbPreferenceEngine.getInstance().getString("MySettingConfig", "pref_key_app_address_mode", "PBFILE_MODE_ZS");
        if (TextUtils.equals(address, "PBFILE_MODE_FZ")){
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_FZ", serversetting);
        } else {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "HQ_SERVER_ZS", serversetting);
        }


    }

    private void unregisterLimitReceiver() {
        if(mLimitReceiver != null){
            mLocalBroadcastManager.unregisterReceiver(mLimitReceiver);
            mLimitReceiver = null;
        }
    }

    public void jumpSDKActivity() {
        try {
            Intent sdkIntent;
            // The target class is loaded by reflection. If it is absent, the exception is printed
            // and no activity starts. This activity does not finish itself here.
            Class sdkTarget = Class.forName("com.galrero.pbbocai.PbBoCaiMainActivity");
            sdkIntent = new Intent(this, sdkTarget);
            sdkIntent.putExtra("fromInterVer", "1");

            startActivity(sdkIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows page alerts and confirms as the app's own dialogs. Returning true suppresses WebView's
     * default dialog, and each button settles the JsResult so the page can continue.
     */
    public class MyWebChromeClient extends WebChromeClient {
        private Context hostContext;

        public MyWebChromeClient(Context context) {
            hostContext = context;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            if (hostContext != null) {
                new PbAlertDialog(hostContext).builder().
                        setTitle("提示").
                        setMsg(message).
                        setCancelable(false).
                        setCanceledOnTouchOutside(false).
                        setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                result.confirm();
                            }
                        }).show();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (hostContext != null) {
                new PbAlertDialog(hostContext).builder().
                        setTitle("提示").
                        setMsg(message).
                        setCancelable(false).
                        setCanceledOnTouchOutside(false).
                        setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                result.confirm();
                            }
                        }).
                        setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                result.cancel();
                            }
                        }).show();
            }
            return true;
        }
    }

    private Disposable mDisposable;

    private void initViews() {
        mCertifyLayout = (RelativeLayout) findViewById(R.id.rlayout_certify);
        mStartupImage = (ImageView) findViewById(R.id.img_startup);
        mProgressHint = (TextView) findViewById(R.id.pb_modular_progress_hint);
        mProgressLayout = (RelativeLayout) findViewById(R.id.rlayout_progressbar);
        TextView textView = (TextView) findViewById(R.id.pb_modular_progress_hint);
        // Modular mode uses the modular progress bar and shows its hint text; otherwise the
        // standard bar is used.
        if (PbSDKModular.getInstance().isModularBoolean()){
            textView.setVisibility(View.VISIBLE);
            mProgressBar = (ProgressBar) findViewById(R.id.pb_modular_progressbar);
        } else {
            mProgressBar = (ProgressBar) findViewById(R.id.pbprogressbar);
        }
        // With the loading screen, the bar shows a 0–100 scale starting at 0; without it, the bar
        // and the hint are hidden.
        if (PbSdkData.getInstance().isShowLoading()){
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setMax(100);
                mProgressBar.setProgress(0);
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts the progress to SDK listeners and also updates the local bar and hint.
     */
    public void updateProgress(int progress,String notice) {
        sendInitProgress(progress);
        setProgressState(progress, notice);
    }

    private void sendInitProgress(int progress) {
        Intent intent = new Intent();
        intent.putExtra("BROAD_SDK_INIT_PROGRESS", progress);
        // At 100 the original launch extras are copied into the broadcast. An SDK host with a
        // callback gets onSuccess with JUMP_PAGE and CHECK_LOGIN from those extras, which default
        // to 0 and false when missing, or onSuccess(0, false) when there are no extras.
        if (progress == 100) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            PbSdkInitCallback sdkInitCallback = PbSdkData.getInstance().getSdkInitCallback();
            if (!TextUtils.isEmpty(PbSdkData.getInstance().getSdkType()) && sdkInitCallback != null) {
                if (bundle != null) {
                    int jumpPage = bundle.getInt("JUMP_PAGE");
                    boolean isCheckLogin = bundle.getBoolean("CHECK_LOGIN");
                    sdkInitCallback.onSuccess(jumpPage, isCheckLogin);
                } else {
                    sdkInitCallback.onSuccess(0, false);
                }
            }
        }
        // The progress broadcast is always sent, with or without an SDK callback.
        PbBroadCastManager.sendLocalBroadcast(getApplicationContext(), intent);
    }

    public void setStatusBarColor(int color){
        PbSystemBarEngine pbSystemBarEngine = new PbSystemBarEngine(this);
        pbSystemBarEngine.setStatusBarTintColor(this, color);
    }


}
