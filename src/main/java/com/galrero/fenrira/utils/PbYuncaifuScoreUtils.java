/*
 * Awards points through a third-party SDK proxy: once when the user adds a watch-list item, and
 * once after the user stays on a quote view for ten seconds. The singleton enables itself only if
 * a score app id is configured when it is first built. startSeeingHqForScore schedules a one-shot
 * timer task. stopSeeingHqForScore cancels that timer, so leaving before ten seconds earns
 * nothing. The recorded times are only logged.
 */
package com.galrero.fenrira.utils;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.thirdsdkinterface.PbYuncaifuManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.Timer;
import java.util.TimerTask;

public class PbYuncaifuScoreUtils {
    private static final String logTag = "PbYuncaifu";
    private Timer timer;
    private long startTime;//浏览K线开始时间
    private long stopTime;//浏览K线截止时间
    private long lastRequestTime;//离开页面之前最后一次请求的时间
    private boolean enabled = false;
    /**
     * Static, yet set only in the constructor; it stays null when no score app id is configured.
     */
    private static PbYuncaifuManagerInterface managerInterface;

    private static PbYuncaifuScoreUtils instance = null;

    private PbYuncaifuScoreUtils() {
        String strScoreAppId = PbGlobalData.getInstance().getScoreStoreAppId();
        if (!TextUtils.isEmpty(strScoreAppId)) {
            managerInterface = PbThirdSDKProxyFactory.getInstance()
                    .createProxy(PbYuncaifuManagerInterface.class);
            enabled = true;
        }
    }

    /**
     * Lazy and unsynchronized; the app id present on the first call decides enabled for the life
     * of the process.
     */
    public static PbYuncaifuScoreUtils getInstance() {
        if (null == instance) {
            instance = new PbYuncaifuScoreUtils();
        }
        return instance;
    }

    public void addScoreByAddingSelf() {
        if (!enabled) return;
        if (managerInterface != null) {
            managerInterface.addScore("ADDACUSTOMVARIETY", "添加自选品种");
        }
    }

    public void startSeeingHqForScore() {
        if (!enabled) return;
        startTime = System.currentTimeMillis();
        PbLog.d(logTag, "startSeeingHqForScore:mStartTime= " + startTime);
        // The field keeps only the latest timer, which is the one stopSeeingHqForScore cancels.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; once the score is added, the times are reset to
                // zero.
                lastRequestTime = System.currentTimeMillis();
                PbLog.d(logTag, "startSeeingHqForScore:mRequestInterval= " + (lastRequestTime - startTime) / 1000);
                addExplorePopularScore();
                startTime = 0;
                stopTime = 0;
                lastRequestTime = 0;
            }
        };
        // 1000 * 10 ms is ten seconds, run once.
        timer.schedule(task, 1000 * 10);
    }

    public void stopSeeingHqForScore() {
        // Has no enabled check; when disabled, timer is null, so only the time fields are reset.
        stopTime = System.currentTimeMillis();
        PbLog.d(logTag, "stopSeeingHqForScore:mLifeCycleInterval= " + (stopTime - startTime) / 1000);
        startTime = 0;
        stopTime = 0;
        lastRequestTime = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /*** 浏览热门行情加积分 */
    private void addExplorePopularScore() {
        if (managerInterface != null) {
            managerInterface.addScore("EXPLOREPOPULARVARIETIES", "浏览热门品种");
        }
    }

}
