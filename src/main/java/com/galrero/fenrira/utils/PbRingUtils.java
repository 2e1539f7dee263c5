/*
 * Plays the configured vibration and ringtone alerts for trade and warning events through one
 * lazily created instance. alert() reads the per-type settings, fires them at once, and, when
 * looping is off, replays them on a single-thread timer until cancelAlert(id) stops the sound, the
 * vibration and the timer. A sound comes either from the device ringtone list, matched by title,
 * or from the app assets listed in rings/PackagePbSound.json. A "_from_local" suffix on the saved
 * name tells the two apart. One shared MediaPlayer plays one sound at a time, and currentAlertType
 * keeps the same type from restarting while it plays.
 */
package com.galrero.fenrira.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.fenrira.FenriRaApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbRingUtils
{
    private static PbRingUtils instance = null;
    /**
     * Every RingtoneManager query here uses this ringtone category. It is public and static, so
     * changing it affects all lookups and lists.
     */
    public static int ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
    /**
     * This marker is appended to a saved ring name when the sound comes from the app's assets
     * rather than the device; see getSavedRingName and getShowName.
     */
    private static final String FROM_LOCAL = "_from_local";
    /**
     * The counter starts at 0 and is incremented before use, so the first alert id is 1.
     */
    public final AtomicInteger alertIdCounter;                                               // 播放项id
    public final int defaultInterval;                                                        // 默认间隔时间
    /**
     * isSameRingPlaying writes this whenever a new sound is allowed to start, and compares against
     * it on the next request.
     */
    public int currentAlertType;                                                             // 当前播放铃声的提示类型
    /**
     * There is one worker thread, so all repeat tasks run one after another on it. They touch the
     * same mediaPlayer and vibrator that the caller's thread uses.
     */
    public ScheduledThreadPoolExecutor scheduler;                                            // 定时任务执行类
    /**
     * Active alerts are keyed by the id that alert() returns. An entry stays until cancelAlert
     * removes it.
     */
    public SparseArray<AlertAction> alertActions;                                            // 提示动作（通知铃声震动）列表
    /**
     * Every alert shares this player, so starting any sound stops whatever was playing.
     * releasePlayer can set it to null, and the play methods create a new one when it is null.
     */
    public MediaPlayer mediaPlayer;
    public Vibrator vibrator;
    /**
     * The parsed asset ring list is loaded on the first local lookup and reused after that.
     */
    public PackagePbSound packagePbSound;

    /**
     * Bookkeeping for one alert: the settings it started with and, for non-looping alerts only,
     * the repeat task to cancel.
     */
    public class AlertAction
    {
        public int id;                                                 // 播放项id
        public AlertAttrs attrs;                                       // 播放项设置属性
        public Future future;                                          // 定时任务
    }

    /**
     * A snapshot of the settings read from preferences when alert() is called. Later preference
     * changes do not affect an alert that is already running.
     */
    public class AlertAttrs
    {
        public boolean loop;                                           // 循环播放
        public int interval;                                           // 循环播放间隔
        public boolean ringOn;                                         // 是否响铃
        public String ringName;                                        // 铃声名称
        public boolean vibrateOn;                                      // 是否震动
        public int alertType;                                          // 提示类型
    }

    public static PbRingUtils getInstance()
    {
        if (instance == null)
        {
            synchronized (PbRingUtils.class)
            {
                instance = new PbRingUtils();
            }
        }
        return instance;
    }

    private PbRingUtils()
    {
        alertIdCounter = new AtomicInteger(0);
        defaultInterval = 100;
        scheduler = new ScheduledThreadPoolExecutor(1);
        alertActions = new SparseArray<>();
        mediaPlayer = new MediaPlayer();
        vibrator = (Vibrator) FenriRaApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 提示函数总入口
     *
     * @param context
     * @param type    提示类型（见ALERT）
     * @return 提示id
     */
    public int alert(final Context context, int type)
    {
        // Settings are read once here, and the repeat task captures this same object, so every
        // repetition uses the same ring, vibration and interval.
        final AlertAttrs alertAttrs = getAlertAttrs(type);
        AlertAction ra = new AlertAction();
        final int id = nextAlertId();
        ra.attrs = alertAttrs;
        ra.id = id;
        // The first alert fires immediately on the caller's thread, before any repetition is
        // scheduled.
        performAlert(context, alertAttrs);
        // With loop on, repetition is left to the player's looping and the vibrator's repeating
        // pattern. With loop off, the single-shot sound and vibration are replayed on a timer. For
        // example, an interval of 5 replays at 5 s, 10 s, 15 s and so on until cancelAlert(id). An
        // interval of 0 or less makes scheduleAtFixedRate throw IllegalArgumentException before
        // the alert is stored.
        if (!alertAttrs.loop)
        {
            ScheduledFuture scheduledFuture = scheduler.scheduleAtFixedRate(new Runnable()
            {
                @Override
                public void run()
                {
                    repeatAlert(context, alertAttrs);
                }
            }, alertAttrs.interval, alertAttrs.interval, TimeUnit.SECONDS);
            ra.future = scheduledFuture;
        }
        // The alert is stored after scheduling so that cancelAlert can find its repeat task by id.
        alertActions.put(id, ra);
        PbLog.d("PbRingUtils", " create a alert. type:" + type + " id:" + id);
        return id;
    }

    /**
     * 获取唯一提示id（id自增）
     */
    private int nextAlertId()
    {
        return alertIdCounter.incrementAndGet();
    }

    /**
     * 按设置震动和响铃
     */
    private void performAlert(Context context, AlertAttrs alertAttrs)
    {
        if (alertAttrs.vibrateOn)
        {
            // Repeat index 0 restarts the pattern from its first element until the vibrator is
            // cancelled; -1 plays the pattern once.
            if (alertAttrs.loop)
            {
                vibrator.vibrate(vibratePattern(), 0);
            }
            else
            {
                vibrator.vibrate(vibratePattern(), -1);
            }
        }
        if (alertAttrs.ringOn)
        {
            playRing(context, alertAttrs);
        }
    }

    /**
     * 震动，响铃，震动响铃
     */
    private void repeatAlert(Context context, AlertAttrs alertAttrs)
    {
        performAlert(context, alertAttrs);
    }

    /**
     * 震动参数
     */
    private long[] vibratePattern()
    {
        // Timings are in milliseconds: no initial delay, 200 ms of vibration, then a 500 ms pause.
        return new long[]{0, 200, 500};
    }

    /**
     * 播放铃声
     */
    private void playRing(Context context, AlertAttrs alertAttrs)
    {
        // 不重复响起同类型铃声
        if (!isSameRingPlaying(alertAttrs.alertType))
        {
            String Ringtone_name = alertAttrs.ringName;
            boolean isRepeat = alertAttrs.loop;
            // A name carrying the local suffix is stripped to its display name and looked up among
            // the asset rings. Any other name, including the empty default, is matched against
            // device ringtone titles.
            if (!isRingFromLocal(Ringtone_name))
            {
                playSystemRing(context, Ringtone_name, isRepeat);
            }
            else
            {
                String ringName = getShowName(Ringtone_name);
                playLocalRing(context, ringName, isRepeat);
            }
        }
    }

    /**
     * 取消铃声并清除参数
     */
    public void cancelAlert(int id)
    {
        // Sound and vibration stop before the id lookup, so even an unknown or already cancelled
        // id silences whatever alert is currently playing.
        stopRing();
        stopVibrate();
        AlertAction ra = alertActions.get(id);
        if (ra == null)
        {
            return;
        }
        Future scheduledFuture = ra.future;
        if (scheduledFuture != null)
        {
            // The cast works because futures from ScheduledThreadPoolExecutor are also the
            // Runnable tasks in its queue. If the task is not found in the queue, it is cancelled
            // with interrupt instead.
            if (!scheduler.remove((Runnable) scheduledFuture))
            {
                ra.future.cancel(true);
                PbLog.d("PbRingUtils", " scheduledThreadPoolExecutor removes task false");
            }
        }
        alertActions.remove(id);
        PbLog.d("PbRingUtils", " remove a alert. id:" + id);
    }

    /**
     * 停止响铃并且释放资源
     */
    private void releasePlayer()
    {
        try
        {
            // Only a playing player is stopped and released. Afterwards the field is null, and the
            // play methods build a fresh player for the next sound.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 停止响铃
     */
    private void stopRing()
    {
        try
        {
            // isPlaying can throw on a player in an invalid state, which is why the exception is
            // caught.
            if (mediaPlayer != null && mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 停止震动
     */
    private void stopVibrate()
    {
        if (vibrator != null)
        {
            vibrator.cancel();
        }
    }

    /**
     * Walks the device ringtones of ringtoneType and returns the URI of the first one whose title
     * equals ring_name exactly. It returns null when none matches, so the empty default name
     * yields null and no sound.
     */
    public static Uri getRingToneUri(Context context, String ring_name)
    {
        // 获取系统铃声
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(ringtoneType);
        Cursor ringtoneCursor = ringtoneManager.getCursor();
        int count = ringtoneCursor.getCount();
        for (int i = 0; i < count; i++)
        {
            Ringtone r = ringtoneManager.getRingtone(i);
            String name = r.getTitle(context);
            if (name.equals(ring_name))
            {
                return ringtoneManager.getRingtoneUri(i);
            }
        }
        return null;
    }

    /**
     * Example: ("Bell", true) gives "Bell_from_local", and ("Bell", false) gives "Bell" unchanged.
     */
    public String getSavedRingName(boolean isFromLocal, String ring_name)
    {
        if (isFromLocal)
        {
            return ring_name + FROM_LOCAL;
        }
        return ring_name;
    }

    /**
     * Reverses getSavedRingName, so "Bell_from_local" becomes "Bell". replace removes every
     * occurrence of the marker, not only a trailing one.
     */
    public String getShowName(String RingName)
    {
        String str;
        if (isRingFromLocal(RingName))
        {
            str = RingName.replace(FROM_LOCAL, "");
        }
        else
        {
            str = RingName;
        }
        return str;
    }

    /**
     * The marker may appear anywhere in the name, because contains is used rather than a suffix
     * check.
     */
    public boolean isRingFromLocal(String RingName)
    {
        if (RingName.contains(FROM_LOCAL))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the URI at a cursor position in the ringtoneType list, or null for a position
     * outside it.
     */
    public static Uri getRingToneUri(Context context, int index)
    {
        // 获取系统铃声
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(ringtoneType);
        // This loads the cursor that getRingtoneUri reads the position from; without it, the
        // lookup finds nothing.
        ringtoneManager.getCursor();
        return ringtoneManager.getRingtoneUri(index);
    }

    /**
     * Both the list file and the sound files are read relative to this asset folder.
     */
    public static final String getRingDir()
    {
        return "rings/";
    }

    /**
     * Expects an object with a "title" string and an "arr" array of objects holding "detail",
     * "iphoneFileName" and "iphoneFileEName". It never returns null. A missing or empty file,
     * unparseable text or a missing array each give an object without entries. A cast failure
     * partway through keeps only the title, because the entries are set only after the loop
     * completes.
     */
    public static PackagePbSound getLocalRingList(Context context)
    {
        PackagePbSound newPackagePbSound = new PackagePbSound();
        String path = getRingDir() + "PackagePbSound.json";
        String responseString = PbFileService.getFromAssets(context, path);
        if (TextUtils.isEmpty(responseString))
        {
            return newPackagePbSound;
        }
        try
        {
            // 解析铃声json
            JSONObject jsonObj = (JSONObject) JSONValue.parse(new String(responseString));
            if (jsonObj == null)
            {
                return newPackagePbSound;
            }
            String title = (String) jsonObj.get("title");
            if (!TextUtils.isEmpty(title))
            {
                newPackagePbSound.setTitle(title);
            }
            JSONArray arrJsonArray = (JSONArray) jsonObj.get("arr");
            if (arrJsonArray == null)
            {
                return newPackagePbSound;
            }
            ArrayList<PackagePbSound.Arr> arrayList = new ArrayList<>();
            for (Object temp : arrJsonArray)
            {
                JSONObject jsonObject = (JSONObject) temp;
                PackagePbSound.Arr arr = new PackagePbSound.Arr();
                String detail = (String) jsonObject.get("detail");
                String iphoneFileName = (String) jsonObject.get("iphoneFileName");
                String iphoneFileEName = (String) jsonObject.get("iphoneFileEName");
                if (!TextUtils.isEmpty(detail))
                {
                    arr.setDetail(detail);
                }
                if (!TextUtils.isEmpty(iphoneFileName))
                {
                    arr.setIphoneFileName(iphoneFileName);
                }
                if (!TextUtils.isEmpty(iphoneFileEName))
                {
                    arr.setIphoneFileEName(iphoneFileEName);
                }
                arrayList.add(arr);
            }
            // An empty array leaves arr unset rather than setting it to an empty list.
            if (arrayList.size() > 0)
            {
                newPackagePbSound.setArr(arrayList);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return newPackagePbSound;
    }

    /**
     * Returns the Ringtone objects of ringtoneType in cursor order, so an index into this list
     * matches the position taken by getRingToneUri(Context, int).
     */
    public static List<Ringtone> getRingtoneList(Context context)
    {
        List<Ringtone> pathList = new ArrayList<>();
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(ringtoneType);
        Cursor ringtoneCursor = ringtoneManager.getCursor();
        int count = ringtoneCursor.getCount();
        for (int i = 0; i < count; i++)
        {
            Ringtone ringtone = ringtoneManager.getRingtone(i);
            pathList.add(ringtone);
        }
        return pathList;
    }

    /**
     * 播放app内铃声
     */
    private void playLocalRing(Context context, String ring_name, boolean isRepeat)
    {
        // 设置当前音量
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The music stream volume is read and the same value is written back, so the level does
        // not change.
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        String fileName = findLocalRingFileName(context, ring_name);
        // An unknown name, or an entry without a file name, returns here without touching the
        // player, so a sound already playing keeps playing.
        if (TextUtils.isEmpty(fileName))
        {
            return;
        }
        try
        {
            // The asset is opened as a descriptor with an offset and a length, and the player
            // receives exactly that slice.
            AssetFileDescriptor fileDescriptor = context.getAssets().openFd(getRingDir() + fileName);
            if (mediaPlayer == null)
            {
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            // reset returns the player to its idle state, the state in which setDataSource is
            // allowed. Stream type and looping are set before prepare, and prepare runs
            // synchronously before start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(isRepeat);
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 播放手机自带铃声
     */
    private void playSystemRing(Context context, String ring_name, boolean isRepeat)
    {
        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }
        try
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            // The reset happens before the lookup, so an unmatched name leaves the player stopped
            // and idle.
            mediaPlayer.reset();
            Uri sound = getRingToneUri(context, ring_name);
            if (sound == null)
            {
                return;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // When the alarm stream is muted, nothing is played, although any previous sound has
            // already been stopped above.
            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0)
            {
                mediaPlayer.setDataSource(context, sound);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(isRepeat);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 根据铃声名称查找app内铃声文件名
     */
    private String findLocalRingFileName(Context context, String title)
    {
        // getLocalRingList never returns null, so the asset file is parsed only on the first call,
        // even if that parse produced no entries.
        if (packagePbSound == null)
        {
            packagePbSound = getLocalRingList(context);
        }
        PackagePbSound localSound = packagePbSound;
        if (localSound != null)
        {
            List<PackagePbSound.Arr> arrList = localSound.getArr();
            if (arrList != null)
            {
                int len = arrList.size();
                if (len != 0)
                {
                    String fileName = null;
                    // Returns the iphoneFileEName of the first entry whose iphoneFileName equals
                    // the title. For example, title "Bell" matching
                    // {"iphoneFileName":"Bell","iphoneFileEName":"bell.mp3"} plays rings/bell.mp3.
                    // The result is null when nothing matches.
                    for (PackagePbSound.Arr ring : arrList)
                    {
                        if (ring.getIphoneFileName() != null && title.equals(ring.getIphoneFileName()))
                        {
                            fileName = ring.getIphoneFileEName();
                            break;
                        }
                    }
                    return fileName;
                }
            }
        }
        return null;
    }

    /**
     * Ring on/off, ring name and vibration on/off come from per-type keys. Loop mode (default
     * true) and the interval (used by alert as seconds) are shared by all types. Ring and
     * vibration default to off, and the name defaults to empty.
     */
    public AlertAttrs getAlertAttrs(int type)
    {
        AlertAttrs alertAttrs = new AlertAttrs();
        alertAttrs.ringOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", getPrefRingSettingOn(type), false);
        alertAttrs.ringName = PbPreferenceEngine.getInstance().getString("MySettingConfig", getPrefRingSettingType(type), "");
        alertAttrs.vibrateOn = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", getPrefVibSettingOn(type), false);
        alertAttrs.loop = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_ring_mode", true);
        alertAttrs.interval = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
                "alert_setting_ring_interval_value", PbAppConstants.DEFAULT_ALERT_INTERVAL);
        alertAttrs.alertType = type;
        return alertAttrs;
    }

    /**
     * Returns true only while the shared player is playing a sound started for the same type.
     * Otherwise it records type as the current type, so calling it has a side effect. Example:
     * while a DEAL_BACK sound plays, another DEAL_BACK request returns true and is skipped, but
     * ENTRUST_BACK returns false, becomes current and replaces the sound. An exception from
     * isPlaying counts as not playing.
     */
    public boolean isSameRingPlaying(int type)
    {
        boolean result = false;
        try
        {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && type == this.currentAlertType)
            {
                result = true;
            }
        }
        catch (Exception e)
        {

        }
        if (result)
        {
            PbLog.d("PbRingUtils", "isSameRingPlaying true.");
        }
        else
        {
            this.currentAlertType = type;
            PbLog.d("PbRingUtils", "isSameRingPlaying false. new type:" + this.currentAlertType);
        }
        return result;
    }

    /**
     * Maps an ALERT type to its ring on/off preference key, and any other type returns null. The
     * two methods below use the same mapping for the ring name and vibration keys.
     */
    public static String getPrefRingSettingOn(int type)
    {
        String prefOn = null;
        switch (type)
        {
            case ALERT.ENTRUST_BACK:                                             // 委托回报
                prefOn = "alert_setting_entrust_ring_on";
                break;
            case ALERT.DEAL_BACK:                                            // 成交回报
                prefOn = "alert_setting_deal_ring_on";
                break;
            case ALERT.CANCEL_BACK:                                            // 撤单回报
                prefOn = "alert_setting_cancel_ring_on";
                break;
            case ALERT.PRICE_WARNING:                                            // 到价预警
                prefOn = "alert_setting_price_ring_on";
                break;
            case ALERT.NETWORK:                                            // 网络提示
                prefOn = "alert_setting_network_ring_on";
                break;
            case ALERT.CONDITION:                                            // 条件单
                prefOn = "alert_setting_condition_ring_on";
                break;
        }
        return prefOn;
    }

    public static String getPrefRingSettingType(int type)
    {
        String prefType = null;
        switch (type)
        {
            case ALERT.ENTRUST_BACK:                                             // 委托回报
                prefType = "alert_setting_entrust_ring_type";
                break;
            case ALERT.DEAL_BACK:                                            // 成交回报
                prefType = "alert_setting_deal_ring_type";
                break;
            case ALERT.CANCEL_BACK:                                            // 撤单回报
                prefType = "alert_setting_cancel_ring_type";
                break;
            case ALERT.PRICE_WARNING:                                            // 到价预警
                prefType = "alert_setting_price_ring_type";
                break;
            case ALERT.NETWORK:                                            // 网络提示
                prefType = "alert_setting_network_ring_type";
                break;
            case ALERT.CONDITION:                                            // 条件单
                prefType = "alert_setting_condition_ring_type";
                break;
        }
        return prefType;
    }

    public static String getPrefVibSettingOn(int type)
    {
        String prefType = null;
        switch (type)
        {
            case ALERT.ENTRUST_BACK:                                             // 委托回报
                prefType = "alert_setting_entrust_vib_open";
                break;
            case ALERT.DEAL_BACK:                                            // 成交回报
                prefType = "alert_setting_deal_vib_open";
                break;
            case ALERT.CANCEL_BACK:                                            // 撤单回报
                prefType = "alert_setting_cancel_vib_open";
                break;
            case ALERT.PRICE_WARNING:                                            // 到价预警
                prefType = "alert_setting_price_vib_open";
                break;
            case ALERT.NETWORK:                                            // 网络提示
                prefType = "alert_setting_network_vib_open";
                break;
            case ALERT.CONDITION:                                            // 条件单
                prefType = "alert_setting_condition_vib_open";
                break;
        }
        return prefType;
    }

    /**
     * These are the alert type codes accepted by alert() and by the three preference key lookups.
     */
    public interface ALERT
    {
        int ENTRUST_BACK = 1205;
        int DEAL_BACK = 1206;
        int CANCEL_BACK = 1207;
        int PRICE_WARNING = 1208;
        int NETWORK = 1209;
        int CONDITION = 1210;
    }

    public interface SERVER_TYPE
    {
        int SettingSoundWTHB = 0;
        int SettingSoundCJHB = 1;
        int SettingSoundCDHB = 2;
        int SettingSoundWLDK = 3;
        int SettingSoundTJDHB = 4;
        int SettingSoundJGYJ = 5;
    }
}
