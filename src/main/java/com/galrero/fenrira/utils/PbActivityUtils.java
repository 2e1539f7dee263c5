/*
 * Static helpers for device and window tasks: a device identifier gated by the stored
 * privacy-policy version, a summary of build properties, a shareable Uri for a File, screenshot
 * blocking through FLAG_SECURE tied to activity or fragment lifecycle, and window sizing as a
 * fraction of the display. Only getHardInfo depends on another helper, isPrivacyConfirmed, and
 * none of them keep state.
 */
package com.galrero.fenrira.utils;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.PbGlobal;

import java.io.File;
import java.util.HashSet;

public class PbActivityUtils {

	private PbActivityUtils() {
	}

	/**
	 * Collects the declared activity class names of this package; a failed package lookup prints
	 * the error and yields an empty set.
	 */
	private static HashSet<String> getRegisteredActivities(Context context) {
		HashSet<String> activities = new HashSet<String>();
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null && packageInfo.activities != null)
			for (ActivityInfo activityInfo : packageInfo.activities)
				activities.add(activityInfo.name);
		return activities;
	}
	
	/**
	 * 获取设备唯一标识 （设备ID 根据设备ID 加设备串号 如果为空的话，根据AndroidID 加设备串号生成设备ID）
	 */
	public static String getHardInfo(Context context, boolean isNeedCache) {
		// Without a confirmed privacy policy the identifier is withheld, unless the caller passes
		// isNeedCache true, which bypasses this gate.
		if (!isPrivacyConfirmed() && !isNeedCache) {
			PbLog.d("==> refuse get android id");
			return "";
		}
		String deviceStr = "";
		try {
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = null;
			// The telephony id is read only when READ_PHONE_STATE is granted; otherwise the empty
			// value forces the ANDROID_ID plus serial fallback below.
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				deviceId = telManager.getDeviceId();
			} else {
				deviceId = "";
			}
			if (TextUtils.isEmpty(deviceId)) {
				String serialnum = null;
				serialnum = Build.SERIAL;
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);//取得AndroidId
				if (serialnum != null && !serialnum.isEmpty()) {
					deviceId += serialnum;
				}
			}
			deviceStr = deviceId;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		if (null == deviceStr) {
			deviceStr = "pobodefault";
		}
		return deviceStr;
	}

	/**
	 * Builds one line of comma-separated "Label: value" pairs; VERSION_CODES.BASE is an SDK
	 * constant, so that field never varies by device.
	 */
	public static String getPhoneInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("Product: ");
		sb.append(android.os.Build.PRODUCT);
		sb.append(", CPU_ABI: ");
		sb.append(android.os.Build.CPU_ABI);
		sb.append(", TAGS: ");
		sb.append(android.os.Build.TAGS);
		sb.append(", VERSION_CODES.BASE: ");
		sb.append(Build.VERSION_CODES.BASE);
		sb.append(", MODEL: ");
		sb.append(android.os.Build.MODEL);
		sb.append(", SDK: ");
		sb.append(android.os.Build.VERSION.SDK);
		sb.append(", VERSION.RELEASE: ");
		sb.append(android.os.Build.VERSION.RELEASE);
		sb.append(", DEVICE: ");
		sb.append(android.os.Build.DEVICE);
		sb.append(", DISPLAY: ");
		sb.append(android.os.Build.DISPLAY);
		sb.append(", BRAND: ");
		sb.append(android.os.Build.BRAND);
		sb.append(", BOARD: ");
		sb.append(android.os.Build.BOARD);
		sb.append(", FINGERPRINT: ");
		sb.append(android.os.Build.FINGERPRINT);
		sb.append(", ID: ");
		sb.append(android.os.Build.ID);
		sb.append(", MANUFACTURER: ");
		sb.append(android.os.Build.MANUFACTURER);
		sb.append(", USER: ");
		sb.append(android.os.Build.USER);
		return sb.toString();
	}
	
    /**
     * From API 24 the Uri comes from FileProvider with authority packageName + ".fileprovider",
     * which must match a provider declared in the manifest; if that call throws, a plain file Uri
     * is returned instead. Null context or file gives null.
     */
    public static Uri getUriFromFile(Context context, File file){
        //判断版本是否在7.0以上
    	if(context == null || file == null){
    		return null;
    	}
        Uri imagePath = null;
        if (Build.VERSION.SDK_INT >= 24) {
            String packagename = context.getPackageName();
            if (!TextUtils.isEmpty(packagename)) {
                packagename = packagename + ".fileprovider";
            }
            try {
            	imagePath = FileProvider.getUriForFile(context, packagename, file);
			} catch (Exception e) {
				imagePath = Uri.fromFile(file);
			}
        } else {
            imagePath = Uri.fromFile(file);
        }
        return imagePath;
    }
	
	/**
	 * The context argument is ignored; foreground state comes from PbGlobal's shared instance.
	 */
	public static boolean isForeground(Context context){
		return PbGlobal.getInstance().isForeground();
	}
	
	/**
	 * 是否已弹出隐私协议提示
	 */
	public static boolean isPrivacyConfirmed() {
		// Confirmed means the stored PrivacyPolicyVersion in the MySettingConfig table parses
		// above zero; with nothing stored the default "0" gives false, while a stored "1" gives
		// true.
		String dbtable_custom = "MySettingConfig";
		String privacyhoneVersion = PbPreferenceEngine.getInstance().getString(dbtable_custom, "PrivacyPolicyVersion", "0");
		if (PbSTD.StringToDouble(privacyhoneVersion) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * With open false the flag is cleared at once; with open true nothing is set yet, and a
	 * headless fragment is added so FLAG_SECURE is set on each resume and cleared on stop.
	 * commit() only schedules the transaction, so the listener attached afterwards is in place
	 * before the fragment's callbacks run. Each call with open true adds another fragment.
	 */
	public static void screenSecureForActivity(@NonNull final PbBaseActivity aimAct, boolean open){
		if(!open){
			aimAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			return;
		}
		PbLifecycleFragment emptyFragment = new PbLifecycleFragment();
		FragmentManager fm = aimAct.getFragmentManager();
		fm.beginTransaction().add(emptyFragment, "empty").commit();
		emptyFragment.setActivityLifeChangedListener(new PbInterfaceActivityLifeChanged() {
			@Override
			public void onActivityResume(Activity activity) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}

			@Override
			public void onActivityStop(Activity activity) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
			}
		});
	}

	/**
	 * Toggles FLAG_SECURE on the host activity's window as the fragment's resume state changes;
	 * the activity is fetched at each callback, so the fragment must be attached when it fires.
	 */
	public static void screenSecureForFragment(@NonNull final PbBaseFragment fragment){
		fragment.setLifeChangedListenner(new PbInterfaceFragmentLifeChanged() {
			@Override
			public void onFragmentResumeChanged(boolean isResume) {
				if(isResume){
					fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				}else{
					fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
				}
			}
		});
	}

	/**
	 * Fractions scale the default display size, and a negative fraction keeps the current value:
	 * on a 1080x1920 display, widthPC 0.8 and heightPC -1 give width 864 with height unchanged. A
	 * null window does nothing.
	 */
	public static void setupWindowSize(Context mContext, Window window, float widthPC, float heightPC)
	{
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		if(window != null)
		{
			WindowManager.LayoutParams wlParams = window.getAttributes();
			//获取当前窗口的大小宽，高
			Point point = new Point();
			defaultDisplay.getSize(point);
			int with = point.x;
			int height = point.y;
			//如果小于0 不做调整
			wlParams.width = widthPC < 0 ? wlParams.width : (int) (with * widthPC);
			wlParams.height = heightPC < 0 ?  wlParams.height : (int) (height * heightPC);
			window.setAttributes(wlParams);
		}
	}

}
