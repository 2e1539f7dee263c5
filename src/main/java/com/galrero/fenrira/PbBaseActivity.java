/*
 * Base activity for the app's screens: it wires each screen into the shared activity stack, the UI
 * and connection managers, and the analytics hooks as the activity lifecycle runs. onCreate either
 * restarts the app or builds the status bar, registers the activity and hands off to the
 * onPreCreated and onSuccessfulCreate hooks. onResume hands mBaseHandler to several singleton
 * managers and onPause takes most of them back, so only the resumed screen gets UI messages.
 * Static foreground flags shared by every instance let onStop, onRestart and onStart detect a
 * return from background and trigger reconnect checks. It also keeps registered horizontal scroll
 * views in step, swaps fragments by class-name tag, and shows the progress, root, login-expiry and
 * quote-login dialogs.
 */
package com.galrero.fenrira;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.PbHQService;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbCHScrollView;
import com.galrero.fenrira.customui.PbNetReconnectManager;
import com.galrero.fenrira.customui.PbObserverCHScrollView;
import com.galrero.fenrira.fingerprint.PbFingerPrintManager;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.sdk.sdkwrapper.PbPingAnSdkWrapper;
import com.galrero.fenrira.settings.PbHqLoginActivity;
import com.galrero.fenrira.startup.PbStartupActivity;
import com.galrero.fenrira.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.fenrira.systembartint.PbSystemBarEngine;
import com.galrero.fenrira.trade.eligibility.PbEligibilityManager;
import com.galrero.fenrira.trade.reconnect.PbTradeReconnectManager;
import com.galrero.fenrira.utils.PbActivityUtils;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbMessageAlert;
import com.galrero.fenrira.utils.PbScreenLongLightUtils;
import com.galrero.fenrira.utils.RootUtils;
import com.galrero.fenrira.ytz.PbYTZSystemParamManager;
import com.galrero.thirdsdkinterface.PbCloudroomManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.melvador.BindingProgress;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public abstract class PbBaseActivity extends FragmentActivity implements PbOnHScrollListener, PbNetReconnectManager.NetConnectedAction {
	private static final String LOG_TAG = "BaseActivity";
	/**
	 * Default of -1 until a subclass assigns an owner id; nothing here reads it.
	 */
	public int mOwner = -1;
	public int mReceiver = -1;
	public PbCHScrollView mTouchView;
	/**
	 * Every scroll view that moves together; onHScrollChanged, resetToPos and addHViews walk this
	 * list.
	 */
	public List<PbCHScrollView> mHScrollViews;
	public PbSystemBarEngine mSystemBarEngine;
	/**
	 * Stays null unless a subclass assigns it; onResume and onPause pass the value to the managers
	 * as is, null included.
	 */
	public Handler mBaseHandler = null;
	private Dialog progressDialog;
	/**
	 * Static, so the notification channel is created at most once per process, whichever activity
	 * asks first.
	 */
	public static String notificationChannelId;
	private FragmentManager fragmentManager = null;

	private PbUIListener uiListener;

	/* 提醒弹窗 **/
	public PbMessageAlert messageAlert;

	/**
	 * Set whenever a fragment is shown through this class; the connection callbacks forward to it.
	 */
	public Fragment mCurrentFragment = null;
	public String pageName;
	/* 页签ID */
	public int mPagerId;
	/**
	 * Static, so all activities share them: onStop records whether the app is still in the
	 * foreground, onRestart sets fromBackground when it wasn't, and onStart consumes that flag.
	 */
	private static boolean inForeground = true;
	private static boolean fromBackground = false;

	public PbBaseActivity() {
		mHScrollViews = new ArrayList<PbCHScrollView>();
	}

	/**
	 * Registers this activity as the view's scroll listener, and also as its stop listener when
	 * both sides support it, so scrolling one view drives the others.
	 */
	@Override
	public void addHScrollView(PbCHScrollView v) {
		if (mHScrollViews == null) {
			mHScrollViews = new ArrayList<PbCHScrollView>();
		}

		mHScrollViews.add(v);

		v.setHScrollListener(this);

		if (this instanceof PbObserverCHScrollView.ScrollViewListener) {
			if (v instanceof PbObserverCHScrollView) {
				((PbObserverCHScrollView) v).setOnScrollStopListner((PbObserverCHScrollView.ScrollViewListener) this);
			}
		}
	}

	/**
	 * For views added after scrolling has begun. If the first list entry sits at x=120, the new
	 * view is scrolled to (120, 0) in a posted task, once it can scroll. Without a handler the
	 * view stays at 0.
	 */
	@Override
	public void addHViews(final PbCHScrollView view) {
		addHScrollView(view);
		if (mHScrollViews.isEmpty()) {
			return;
		}
		int x = mHScrollViews.get(0).getScrollX();
		if (x != 0 && mBaseHandler != null) {
			mBaseHandler.post(() -> view.scrollTo(x, 0));
		}
	}

	/**
	 * Rebuilds the list when null, so later adds work even after the field was cleared.
	 */
	@Override
	public void clearHScrollView() {
		if (mHScrollViews == null) {
			mHScrollViews = new ArrayList<PbCHScrollView>();
		}

		mHScrollViews.clear();
	}

	@Override
	public PbCHScrollView getTouchView() {
		return mTouchView;
	}

	@Override
	public void setTouchedView(PbCHScrollView v) {
		mTouchView = v;
	}

	@Override
	public void resetToPos() {
		for (PbCHScrollView o : mHScrollViews) {
			o.smoothScrollTo(0, 0);
		}
	}

	/**
	 * Moves every registered view to the new offset except the one being touched, which avoids
	 * feeding the touched view's own motion back into it.
	 */
	@Override
	public void onHScrollChanged(int newX, int newY, int oldX, int oldY) {

		for (PbCHScrollView o : mHScrollViews) {
			if (mTouchView != o) {
				o.smoothScrollTo(newX, newY);
			}
		}
	}

	/**
	 * Assumes the layout contains the shared header's back button and title views; without them
	 * findViewById returns null and this throws.
	 */
	public void processTitle(View.OnClickListener listener, String title) {
		ImageView backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(listener);
		TextView titleText = (TextView) findViewById(R.id.tv_public_head_middle_name);
		titleText.setText(title);
		titleText.setVisibility(View.VISIBLE);
	}

	public void processRightText(View.OnClickListener listener, String text) {
		TextView rightTextLable = (TextView) findViewById(R.id.tv_public_head_right_name);
		if(rightTextLable != null){
			rightTextLable.setText(text);
			rightTextLable.setVisibility(View.VISIBLE);
			rightTextLable.setOnClickListener(listener);
		}
	}

	/**
	 * 添加或显示指定的fragment,并将其设为当前fragment
	 * fragment:将要显示的fragment
	 */
	private void addOrShowFragment(int containerId,Fragment fragment) {
		// Fetched lazily and cached for every later fragment transaction.
		if (fragmentManager == null) {
			fragmentManager = this.getSupportFragmentManager();
		}
		String fragmentName = fragment.getClass().getName();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// 如果Fragment已经添加过
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			// Tagged with the fragment's class name; removeFragment looks fragments up by this
			// same tag.
			ft.add(containerId, fragment,fragmentName);
		}

		mCurrentFragment = fragment;
		ft.commit();
	}

	/**
	 * Runs the root check unless the root type in global data is 0. On a rooted device the dialog
	 * cannot be dismissed, and its only button finishes all activities and then ends the process.
	 */
	public void deviceRooted(Context context) {

		if (context == null) {
			return;
		}
		if (PbGlobalData.getInstance().getRootType() == 0) {
			return;
		}
		if (RootUtils.isDeviceRooted()) {
			new PbAlertDialog(context).builder().setTitle("提示")
					.setMsg("检测到当前是Root环境，为了您的资产安全，软件禁止运行！").setCancelable(false)
					.setShowBackDialog(false)
					.setCanceledOnTouchOutside(false)
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								// Activities are finished first, then System.exit, then
								// killProcess as a final stop if the process is still alive.
								PbActivityStack.getInstance().finishAllActivity();
								System.exit(0);
								android.os.Process.killProcess(android.os.Process.myPid());
						} }).show();
		}
	}
	/**
	 * 定义一个 removeFragment的方法,删除制定fragment对象
	 * fragment:将要删除的fragment
	 */
	private void removeFragment(Fragment fragment){
		if (fragment == null) {
			return;
		}
        if (fragmentManager == null) {
            fragmentManager = this.getSupportFragmentManager();
        }
		String fragmentName = fragment.getClass().getName();
		PbLog.i(LOG_TAG,"removeFragment-->> "+ fragmentName);
        FragmentTransaction ft = fragmentManager.beginTransaction();
		// Looks the fragment up by class-name tag, so it removes whatever instance was added under
		// that name, not necessarily the object passed in.
		Fragment removeFragment=fragmentManager.findFragmentByTag(fragmentName);
		if (removeFragment != null) {
			ft.remove(removeFragment);
		}
        ft.commit();
    }


	public void turnToFragment(Fragment thisFragment,
			Fragment targetFragment, int containerId, Bundle bundle) {
		turnToFragment(thisFragment, targetFragment, containerId, bundle, false);
	}
	/**
	 * With no current fragment, adds or shows the target; otherwise hides the current one and adds
	 * or shows the target in one commit. Unless singletonMode is set, a target of the same class
	 * (compared ignoring case) is ignored.
	 */
	public void turnToFragment(Fragment thisFragment,
							   Fragment targetFragment, int containerId, Bundle bundle,boolean singletonMode) {
		if (thisFragment==null) {//当thisFragment为空时添加或者显示targetFragment
			// An empty bundle is skipped, so the target keeps whatever arguments it had.
			if (bundle != null) {
				if (!bundle.isEmpty()) {
					targetFragment.setArguments(bundle);
				}
			}

			addOrShowFragment(containerId,targetFragment);
			mCurrentFragment=targetFragment;
			return;
		}

		if (fragmentManager == null) {
			fragmentManager = this.getSupportFragmentManager();
		}
		// 如果切换的TargetFragment是同一个则不响应操作
		String thisFragmentName = thisFragment.getClass().getName();
		String targetName = targetFragment.getClass().getName();
		if(!singletonMode) {
			if (thisFragmentName.equalsIgnoreCase(targetName)) {
				return;
			}
		}
		if (bundle != null) {
			if (!bundle.isEmpty()) {
				// Existing arguments are merged with the bundle. A target created without
				// arguments takes the bundle as its arguments.
				Bundle targetArgs = targetFragment.getArguments();
				if (targetArgs != null) {
					targetArgs.putAll(bundle);
				} else {
					targetFragment.setArguments(bundle);
				}
			}
		}
		FragmentTransaction ft = fragmentManager
				.beginTransaction();
		if (!targetFragment.isAdded()) {
			// 隐藏当前的fragment
			ft.hide(thisFragment);
			// 添加frag
			ft.add(containerId, targetFragment, targetName);
		} else {
			// 隐藏当前的frag
			ft.hide(thisFragment);
			//恢复targetFragment状态
			ft.show(targetFragment);
		}
		// 将自身状态设为targetFragment
		mCurrentFragment = targetFragment;

		ft.commit();
	}

	/**
	 * Creates the alert helper on first use; onDestroy closes its window.
	 */
	public void processPopWindowNew(JSONObject jsonObjects,int cid){
		if(messageAlert == null){
			messageAlert = new PbMessageAlert(this);
		}
		messageAlert.processWTHBPopWindow(jsonObjects,cid);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	/**
	 * A long press on the menu key is consumed here, so it goes no further; other keys take the
	 * default path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (event.isLongPress()) {
				PbLog.i(LOG_TAG, "menu long press");
				return true;// 不继续传播
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Blocking dialog: it can only be closed through the reconnect button, which restarts account
	 * binding.
	 */
	public void showAuthExpireDialog() {
		new PbAlertDialog(this).builder()
				.setTitle("提示")
				.setMsg("登录过期，请重新登录")
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setPositiveButton("重新连接", view -> {
					onReconnectClick(view);
				}).show();
	}

	private void onReconnectClick(View view) {
		// Passes a progress callback with no message, so the default loading text is shown while
		// binding runs.
		PbBindAccountManager.getInstance().onUserConfirmRegister(getBindingProgress(null));
	}

	/**
	 * Adapts this activity's progress dialog to the BindingProgress callbacks, so the binding
	 * manager can show and hide it.
	 */
	public BindingProgress getBindingProgress(String progressMsg) {
		return new BindingProgress() {
			@Override
			public void showProgress() {
				PbBaseActivity.this.showProgressDialog(progressMsg);
			}

			@Override
			public void dismissProgress() {
				PbBaseActivity.this.closeProgressDialog();
			}
		}
		;
	}
	@Override
	public Resources getResources() {
		return super.getResources();
	}

	/**
	 * Any dialog that is showing is closed first, so a new one with the new text is built. A
	 * dialog that exists but is not showing is reused as it was built, and its text is not
	 * replaced.
	 */
	public void showProgressDialog(String progressInfo) {
		closeProgressDialog();
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.AlertDialogStyle);
			progressDialog.setContentView(R.layout.pb_list_loading);
			if (!TextUtils.isEmpty(progressInfo)) {
				TextView text = (TextView) progressDialog.findViewById(R.id.loading_text);
				text.setText(progressInfo);
			}
			progressDialog.setCancelable(false);
		}
		progressDialog.show();
	}

	public void closeProgressDialog() {
		// After destroy or finish begins, nothing is dismissed and the field keeps its dialog.
		if (isDestroyed() || isFinishing())
			return;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 关闭当前页面
	 */
	@Override
	public void finish() {
		// Taken off the shared stack before finishing; onDestroy removes it again.
		PbActivityStack.getInstance().removeActivity(this);
		super.finish();
	}

	/**
	 * 根据包名和应用名称创建消息通道，应用名称为空时以包名+“.name” 作为通道名称
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	public String getNotificationChannelID(Context ctx, String appName, NotificationManager notificationManager){
		// The channel ID is the package name plus ".id"; for package a.b with no app name, the ID
		// is "a.b.id" and the visible name "a.b.name". Sound is turned off.
		if (notificationChannelId == null) {
			String packageName = ctx.getPackageName();
			String channelId = packageName + ".id";
			if (TextUtils.isEmpty(appName)) {
				appName = packageName + ".name";
			}
			NotificationChannel channel = new NotificationChannel(channelId, appName, NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(null, null);
			notificationManager.createNotificationChannel(channel);
			notificationChannelId = channelId;
		}
		PbLog.d("Foreground", "get channel id:" + notificationChannelId);
		return notificationChannelId;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 适当性相关页面的返回结果交给适当性管理处理
		if (requestCode == 1002 || requestCode == 1001 || requestCode == 12345 || requestCode == 1003) {
			PbEligibilityManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Clears every activity and starts over at the startup screen in a cleared task.
	 */
	public void onAppRestore() {
		PbActivityStack.getInstance().finishAllActivity();
		Intent intent = new Intent(this, PbStartupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		PbThemeManager.getInstance().setTheme();
	}

 	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Display settings are reset right after super.onCreate, before any subclass content or
		// resources are used.
		super.onCreate(savedInstanceState);
 		
 		resetDisplayConfig();
		PbLog.i("ClassName-->>  " + getClass().getName());
		// 应用未处于正常状态且不在启动中时，重新初始化应用
		if(!FenriRaApplication.isAppNormal() && !FenriRaApplication.isAPPLaunching()){
			PbLog.i("PbBaseActivity:","reInitApp");
			FenriRaApplication.reInitApp();
			finish();
		}else {
			PbScreenLongLightUtils.keepScreenLongLight(this);
			// Must exist before initStatusBarColors, because setStatusBarColor does nothing while
			// the engine is null.
			mSystemBarEngine = new PbSystemBarEngine(this);
			initStatusBarColors();
			// Subclass hook, run before the activity joins the stack and before
			// onSuccessfulCreate.
			onPreCreated();
			PbActivityStack.getInstance().addActivity(this);
			onSuccessfulCreate(savedInstanceState);
		}
	}

	/**
	 * 初始化状态栏颜色。
	 */
	public void initStatusBarColors() {
		// 此处为获取到的状态栏颜色
		setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
	}

	public void onPreCreated()  {

	}

	/**
	 * Final, with an empty body and no super call, so no subclass can save state and the
	 * framework's default saving of view and fragment state never runs.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public final void onSaveInstanceState(Bundle outState) {
	}

	public void onSuccessfulCreate(Bundle savedInstanceStat){
		PbYTZSystemParamManager.getInstance().registerXg();
	}

	/**
	 * Closing the main screen ends the app through AppExit(false), unless modular SDK mode is on
	 * or the startup screen is now on top.
	 */
	@Override
	public void onDestroy() {

		PbActivityStack.getInstance().removeActivity(this);

		if (messageAlert != null) {
			messageAlert.disWindow();
		}
		// 注册码登录
		if (this instanceof PbBaseMainActivity) {
			/*
			 * 如果是处于登录注册码登录状态
			 */
			if (PbSDKModular.getInstance().isModularBoolean()) {
			} else {
				if (!(PbActivityStack.getInstance().currentActivity() instanceof PbStartupActivity)) {
					PbActivityStack.getInstance().AppExit(false);
				}
			}
		}
		super.onDestroy();

	}

	@Override
	public void onResume() {
		// Registers this screen's pager ID as top and hands mBaseHandler to the UI listener and
		// the register, trading, cloudroom and fingerprint managers, so their messages reach the
		// visible screen.
		super.onResume();
		//增加该activity到当前的activity栈
		PbActivityStack.getInstance().activityOnResume(this);
		startBaiduSdk();
		PbPingAnSdkWrapper.onActivityResume(this);
		PbUIManager.getInstance().registerTop(mPagerId);
		uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if(uiListener != null){
			uiListener.regHandler(mBaseHandler);
		}

		PbRegisterManager.getInstance().setUIHandler(mBaseHandler);
		PbJYDataManager.getInstance().setHandler(mBaseHandler);
		// The proxy may be null when the cloudroom SDK is not provided, so every call is
		// null-checked.
		PbCloudroomManagerInterface cloudroomManagerInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbCloudroomManagerInterface.class);
		if (cloudroomManagerInterface != null) {
			cloudroomManagerInterface.setUIHandler(mBaseHandler,this);
		}
		PbFingerPrintManager.getInstance().setUIHandler(mBaseHandler,this);
	}

	public void startBaiduSdk() {
		// Subclasses override getStatisticsTitle; the name is kept so onPause closes the same
		// analytics page it opened.
		pageName = getStatisticsTitle();
		PbBaiduMonitor.switchMonitorPage(true,this,pageName);
	}

	public String getStatisticsTitle(){
		return null;
	}

	@Override
	public void onHQConnected() {
        // Connection events are handed on only when the current fragment implements the same
        // callback interface; otherwise they are dropped.
        if (mCurrentFragment != null && mCurrentFragment instanceof PbNetReconnectManager.NetConnectedAction) {
            ((PbNetReconnectManager.NetConnectedAction) mCurrentFragment).onHQConnected();
        }
	}

	@Override
	public void onJYConnected() {
        if (mCurrentFragment != null && mCurrentFragment instanceof PbNetReconnectManager.NetConnectedAction) {
            ((PbNetReconnectManager.NetConnectedAction) mCurrentFragment).onJYConnected();
        }
	}

	@Override
	public void onJYDisConnectedByLoginOut() {
		if (mCurrentFragment != null && mCurrentFragment instanceof PbNetReconnectManager.NetConnectedAction) {
			((PbNetReconnectManager.NetConnectedAction) mCurrentFragment).onJYDisConnectedByLoginOut();
		}
	}

	@Override
	public void onPause() {
		// Releases the handlers registered in onResume by passing null, so a paused screen gets no
		// UI messages. The trading data manager keeps its handler until the next onResume replaces
		// it.
		super.onPause();
		PbBaiduMonitor.switchMonitorPage(false,this,pageName);
		PbPingAnSdkWrapper.onActivityPause(this);
		uiListener = PbUIManager.getInstance().getUIListener(mPagerId);
		if(uiListener != null){
			uiListener.unRegHandler();
		}

		PbRegisterManager.getInstance().setUIHandler(null);
		PbCloudroomManagerInterface cloudroomManagerInterface = PbThirdSDKProxyFactory.getInstance().createProxy(PbCloudroomManagerInterface.class);
		if (cloudroomManagerInterface != null) {
			cloudroomManagerInterface.setUIHandler(null,null);
		}
		PbFingerPrintManager.getInstance().setUIHandler(null, null);
	}

	public void regHandler() {
		if (uiListener != null) {
			uiListener.regHandler(mBaseHandler);
		}
	}
	/**
	 * Clears the listener by registering a null handler.
	 */
	public void unRegHandler() {
		if (uiListener != null) {
			uiListener.regHandler(null);
		}
	}

	/**
	 * Sent through the local broadcast manager of the global app context, so only receivers in
	 * this process get it.
	 */
	public void sendPBBroadcast(String action) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(PbGlobalData.getInstance().getContext());
		Intent intent = new Intent();
		intent.setAction(action);
		localBroadcastManager.sendBroadcast(intent);
		PbLog.d("PbBroadcast","send broadcast. action:"+action);
	}

	/**
	 * Unsubscribes through the quote controller and returns whatever number it gives back.
	 */
	public int pauseHQSubscribe(int hOwner, int hReceiver, int bMethod,
			String sParams) {
		int hNo = PbHQController.getInstance().HQUnSubscribe(hOwner, hReceiver, bMethod,
				sParams);
		return hNo;
	}

	/**
	 * Unchecked cast to the caller's type; a wrong type fails with ClassCastException where the
	 * result is used.
	 */
	public <T> T findViewByIdAutoCast(int id) {
		return (T) findViewById(id);
	}

	/**
	 * From Lollipop on, lets content draw under a transparent status bar, with the layout kept
	 * stable; earlier versions are left unchanged.
	 */
	public void setTranslucentStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(Color.TRANSPARENT);
 		}
	}

	public void setStatusBarColor(int color){
		if (mSystemBarEngine != null) {
			mSystemBarEngine.setStatusBarTintColor(this, color);
		}
	}

	private void resetDisplayConfig() {
	    // Uses super.getResources and a default Configuration, so settings such as a changed
	    // system font scale do not affect this activity's resources.
	    Resources resources = super.getResources();
	    Configuration config = new Configuration();
	    config.setToDefaults();
	    resources.updateConfiguration(config, resources.getDisplayMetrics());

		// From Android O on, removes the whole window from autofill.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Only the first activity restarted after the app went to background flags the return,
		// because the flags are static.
		if (!inForeground) {
			inForeground = true;
			fromBackground = true;
			PbLog.d("HQCONNECT", "BackToForeground");
		}
		// The background notification is kept while modular SDK mode is on.
		if(!PbSDKModular.getInstance().isModularBoolean()) {
			cancelAppBackgroundNotification();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// While the browser flag is set the return is not consumed, so the checks run on a later
		// onStart.
		if (fromBackground && !FenriRaApplication.mIsForBrowser) {
			fromBackground = false;
			PbLog.d("HQCONNECT", "from background to foreground");
			//回到前台
			PbHQConnectManager.getInstance().hqReconnectCheck();
			PbTradeReconnectManager.getInstance().jyCheck();
			PbYTZSystemParamManager.getInstance().checkActive();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Asks whether the app as a whole is still in the foreground, since stopping one activity
		// for another does not count as going to background.
		boolean foreground = PbActivityUtils.isForeground(getApplicationContext());
		PbLog.d("HQCONNECT", foreground ? "remain foreground" : "from foreground to background");
		inForeground = foreground;
	}

	public void cancelAppBackgroundNotification() {
		Context ctx = FenriRaApplication.getInstance().getApplicationContext();
		if(ctx==null){
			return;
		}
		NotificationManager nMgr = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if(nMgr==null){
			return;
		}
		try {
			// Fixed ID of the background notification; any failure to cancel it is ignored.
			nMgr.cancel(10000);
		}catch (Exception e){
		}
		PbLog.d("Foreground", "cancelAppBackgroundNotification");
	}

	/**
	 * 设置窗口背景透明度
	 * @param bgAlpha 透明度
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole window; 1.0 is fully opaque.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	/**
	 * The confirm button only closes the dialog, while the second button opens the quote login
	 * screen.
	 */
	public void showHQLoginDialog(final Context context) {
		if (context == null) {
			return;
		}
		new PbAlertDialog(context).builder()
				.setTitle("提示")
				.setMsg("检测到您是境外IP，无期权行情权限。需要联系券商，申请特殊行情账号方可查看。\n切换方式为：我的-行情登录")
				.setCancelable(false)
				.setShowBackDialog(false)
				.setCanceledOnTouchOutside(false)
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				})
				.setPositiveButton("去登录", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent jumpIntent = new Intent(context, PbHqLoginActivity.class);
						startActivity(jumpIntent);
					}
				}).show();
	}


	/**
	 * 如果行情模块返回无期权行情权限，提示切换行情登录
	 */

	public void overseasIP(final Context context){
		// Runs the check only when the quote module is found; a right query that returns 0 shows
		// the quote login dialog.
		PbModuleObject moduleObject = new PbModuleObject();
		PbKitMain.getInstance().queryModule("PbModuleHQ", 0, moduleObject);
		if (moduleObject.mModuleObj != null) {
			PbHQService hqService = (PbHQService) moduleObject.mModuleObj;
			if (hqService.HQGetRight(900001, 900001, 799) == 0){
				showHQLoginDialog(context);
			}
		}
	}
}
