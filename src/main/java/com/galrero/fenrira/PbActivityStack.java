/*
 * Tracks the app's activities in a static stack and uses it to find the foreground activity,
 * finish activities and shut the process down. Activities are added with addActivity, marked with
 * activityOnResume and dropped with removeActivity. An entry only counts as foreground once it is
 * marked resumed. currentActivity first asks the framework through reflection and falls back to
 * that stack. AppExit either asks for confirmation in a dialog or goes straight to killProcess,
 * which releases services, finishes every tracked activity and then ends the process.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.home.PbBaseMainActivity;
import com.galrero.fenrira.sdk.PbOnAppExitCallback;
import com.galrero.fenrira.utils.PbWeakArrayList;
import com.galrero.thirdsdkinterface.PbCloudroomManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Stack;

public class PbActivityStack extends PbWeakArrayList<PbActivityStack.PbActivity> {


    private static final String TAG = "ActivityStack";
    private static PbActivityStack instance;
    /**
     * Static and created lazily by whichever of addActivity, activityOnResume or removeActivity
     * runs first; the methods that only read it treat null as empty.
     */
    private static Stack<PbActivity> activityStack;
    /**
     * Set through setOnAppExitCallback and run first during killProcess, if present.
     */
    private PbOnAppExitCallback callback;

    private PbActivityStack() {}

    /**
     * 获取当前全局的上下文
     */
    public static Activity getGlobleActivity()throws ClassNotFoundException,
            IllegalArgumentException, SecurityException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException, NoSuchFieldException {
        // 获取 ActivityThread
        Class<?> activityThread = Class.forName("android.app.ActivityThread");
        //获取 currentActivityThread 方法
        Method currentActivityThread = activityThread.getMethod("currentActivityThread");
        //获取 currentActivityThread 对象  （ ActivityThread类中）
        Object activityThreadObject =  currentActivityThread.invoke(null);
        //获取 mActivities hashmap
        Field mActivities = activityThread.getDeclaredField("mActivities");
        // mActivities is a private field of ActivityThread, so access must be opened before
        // reading it; its values are the per-activity records.
        mActivities.setAccessible(true);
        Map map = (Map) mActivities.get(activityThreadObject);
        // With a single record, its activity is returned whether paused or not. Otherwise the
        // first record in the map's iteration order whose paused is false wins, and null is
        // returned when every record is paused.
        int sz = map.size();
        for (Object activityRecord : map.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (sz == 1){
                //当前activity只有一个的时候 直接取出
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                return (Activity) activityField.get(activityRecord);
            }else{
                if (!pausedField.getBoolean(activityRecord)){
                    //pausedField值为false时才是最前的Activity
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        }
        return null;
    }

    /**
     * 获取当前activity的实例，可通过getInstance().currentActivity()获取
     */
    public static PbActivityStack getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new PbActivityStack();
        }
        return instance;
    }

    private void killProcess() {
        try
        {
            // The exit callback runs before anything is torn down, while the activities and
            // services still exist.
            if (null != callback) {
                callback.onAppExit();
            }
            PbCloudroomManagerInterface iCloudroom = PbThirdSDKProxyFactory.getInstance().createProxy(PbCloudroomManagerInterface.class);
            if (null != iCloudroom){
                iCloudroom.unInitCloudRoom();
            }
            removeAllNotifications();

            PbLog.d(TAG, "killProcess is calling");
            // Stops the UI loop and finishes every tracked activity before the process is killed
            // below.
            PbUIManager.getInstance().stopLoop();
            finishAllActivity();
            ActivityManager activityManager = (ActivityManager) FenriRaApplication
                    .getInstance().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            PbLog.d(TAG, "killing bg process");
            PbLog.d(TAG, "os killing process");
            android.os.Process.killProcess(android.os.Process.myPid());
            PbLog.d(TAG, "exit(0)");

        } catch (Exception e)
        {
            // Any exception in the shutdown steps is only printed, so the process is not killed if
            // a step before killProcess throws.
            e.printStackTrace();
        }
    }

    /**
     * 清除所有通知
     */
    private void removeAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) FenriRaApplication
                .getInstance().getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private void showExitConfirm() {
        // With no foreground activity there is nothing to host the dialog, so the app exits
        // without asking.
        Activity activity = currentActivity();
        if (activity == null) {
            killProcess();
            return;
        }

        // Only the positive button calls killProcess; the negative button's listener does nothing,
        // and the dialog is built as non-cancelable.
        new PbAlertDialog(activity).builder().setTitle(activity.getResources().getString(R.string.IDS_TuiChuChengXu))
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setPositiveButton(activity.getResources().getString(R.string.IDS_QueDing), v -> killProcess())
            .setNegativeButton(activity.getResources().getString(R.string.IDS_QuXiao), v -> {
            }).show();
    }

    public void AppExit(boolean exitWithDialog) {
        if (exitWithDialog) {
            showExitConfirm();
        } else {
            killProcess();
        }
    }

    /**
     * Marks the first entry holding this exact activity as resumed; activities that were never
     * added are ignored. Nothing in this class sets the flag back to false.
     */
    public void activityOnResume(Activity act) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        for(int index = 0;index < activityStack.size();index++) {
            PbActivity activity = activityStack.get(index);
            if (activity!= null && activity.activity == act) {
                activity.resumed = true;
                break;
            }
        }
    }

    /**
     * 将当前Activity推入栈中
     */
    public void addActivity(Activity act) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        PbActivity activity = new PbActivity();
        activity.activity = act;
        // Each call appends a new entry, so adding the same activity twice leaves two entries.
        activityStack.add(activity);
    }

    /**
     * 断开行情连接
     */
    public void closeHQConnection() {
        // Not called from killProcess; callers must invoke it separately if the quote connection
        // should close on exit.
        PbHQController.getInstance().HQDisconnect(-1);
        PbLog.d("killProcess", " disconnect all connection");
    }

    /**
     * 获取当前Activity（栈顶Activity）
     */
    public Activity currentActivity() {
        Activity globleActivity = null;
        try {
            // Any reflection failure is swallowed, and the tracked stack is used instead.
            globleActivity = getGlobleActivity();
        }catch (Exception e){

        }
        if (null != globleActivity){
            return globleActivity;
        }
        if (activityStack == null || activityStack.size() == 0) {
            return null;
        }

        // Pops entries from the top while their activity is finishing; an entry with a null
        // activity stops the loop and stays.
        PbActivity lastElement = activityStack.lastElement();
        while (lastElement.activity != null && lastElement.activity.isFinishing()) {
            activityStack.remove(lastElement);
            if (activityStack.size() <= 0) {
                break;
            }
            lastElement = activityStack.lastElement();
        }

        int count = activityStack.size();
        if (count <= 0) {
            return null;
        }
        // Scans from the top down and returns the highest entry marked resumed. For example, with
        // [A resumed, B not resumed, C finishing], C is removed above and A is returned even
        // though B is higher.
        for (int i = count-1;i >= 0;i--) {
            PbActivity activity = activityStack.get(i);
            if (activity != null) {
                if (activity.resumed) {
                    return activity.activity;
                }
            }
        }
        return null;
    }

    /**
     * 结束当前Activity（栈顶Activity）
     */
    public void finishActivity() {
        if (activityStack == null) {
            return;
        }
        // Reads the top entry without removing it; finishActivity(Activity) then removes it and
        // calls finish if it is not already finishing.
        Activity activity = activityStack.lastElement().activity;
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity
     */
    private void finishActivity(Activity activity) {
        if (activity != null) {
            // The entry is removed before finish is called, so the stack no longer lists it.
            removeActivity(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        if (activityStack == null) {
            return;
        }
        for(int index = 0;index < activityStack.size();index++){
            PbActivity activity = activityStack.get(index);

            if (activity != null) {
                if (activity.activity != null) {
                    if (activity.activity.getClass().equals(cls)) {
                        finishActivity(activity.activity);
                        // finishActivity removed this entry, which shifts the next one into the
                        // same index, so the index steps back to avoid skipping it. Every activity
                        // of exactly this class is finished; subclasses do not match.
                        index--;
                    }
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }

        for (int index = 0;index < activityStack.size();index++) {
            PbActivity activity = activityStack.get(index);
            if (activity != null) {
                if (activity.activity != null) {
                    // finish is called on every non-null activity, including ones already
                    // finishing, and the stack is cleared afterwards rather than entry by entry.
                    activity.activity.finish();
                }
            }
        }
        activityStack.clear();
    }

    /**
     * 获取activity总数
     */
    public int getActivityCount() {
        return activityStack == null ? 0 : activityStack.size();
    }

    public PbBaseActivity getMainActivity() {
        if (activityStack == null) {
            return null;
        }
        for (int index = 0;index < activityStack.size();index++) {
            PbActivity activity = activityStack.get(index);
            if (activity != null) {
                // Returns the lowest entry whose activity is a PbBaseMainActivity, cast to
                // PbBaseActivity.
                if (activity.activity instanceof PbBaseMainActivity) {
                    return (PbBaseActivity)activity.activity;
                }
            }
        }
        return null;
    }

    public void setOnAppExitCallback(PbOnAppExitCallback callback) {
        this.callback = callback;
    }

    public void removeActivity(Activity act) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Only the first entry holding the same instance is removed; duplicates from repeated
        // addActivity calls remain.
        for(int index = 0;index < activityStack.size();index++) {
            PbActivity activity = activityStack.get(index);
            if (activity!= null && activity.activity == act) {
                activityStack.remove(activity);
                break;
            }
        }
    }

    /**
     * Inner class that pairs an activity with its resumed flag; the private constructor means only
     * PbActivityStack creates entries.
     */
    public class PbActivity {
        public Activity activity;
        public boolean resumed = false;

        private PbActivity() {}
    }
}
