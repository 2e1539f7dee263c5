/*
 * Turns a pull gesture into doRefresh, which allows one refresh per three seconds, calls every
 * listener added through the PbRefreshListener overload, and queues a delayed timeout message on
 * timeoutHandler. Calling setRefreshing(true) drops any queued timeout message. Mostly horizontal
 * moves are not intercepted. Spinner colours come from the theme manager and are set again on
 * theme change.
 */
package com.galrero.fenrira.hq.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 刷新框
 */
public class PbSwipeRefreshLayout extends SwipeRefreshLayout implements PbOnThemeChangedListener {
    /**
     * 3000ms最短刷新间隔3s
     */
    private final int refreshIntervalMs = 3 * 1000;
    /**
     * 刷新超时消息
     */
    private final int refreshMessageWhat = 912;

    /**
     * -1 means no refresh has run yet, so the first pull always passes the interval check.
     */
    private long lastRefreshTime = -1;
    /**
     * Filled only by the PbRefreshListener overload of setOnRefreshListener; the plain overload
     * goes to the superclass instead.
     */
    private ArrayList<OnRefreshListener> refreshListeners = new ArrayList<>();
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.what != refreshMessageWhat) {
                return;
            }
            Activity context = PbActivityStack.getInstance().currentActivity();
            if (context == null) {
                return;
            }
            Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Recorded on ACTION_DOWN in onInterceptTouchEvent and compared with each later ACTION_MOVE.
     */
    private float downX, downY;

    public PbSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public PbSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 获取对应色值
     */
    private int getThemeColor(String key) {
        return PbThemeManager.getInstance().getColorById(key);
    }

    private void initView(Context context) {
        initViewsColor();
        // A lambda cannot target the abstract PbRefreshListener class, so this resolves to the
        // OnRefreshListener overload and becomes the superclass callback.
        setOnRefreshListener(() -> doRefresh(context));
        setOnDragListener(((v, event) -> {
            System.out.println("drag...");
            return false;
        }));
        timeoutHandler = new Handler();
    }

    private void doRefresh(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        // With a last refresh at 10000 ms, a pull at 12000 ms gives 2000 <= 3000 and is rejected
        // with the spinner cleared; a pull at 13001 ms goes ahead.
        if (lastRefreshTime > 0
                && (currentTimeMillis - lastRefreshTime) <= refreshIntervalMs) {
            setRefreshing(false);
            Toast.makeText(context, "刷新过快,请稍后再试", Toast.LENGTH_SHORT).show();
        } else {
            lastRefreshTime = currentTimeMillis;
            Iterator<OnRefreshListener> iterator = refreshListeners.iterator();
            while (iterator.hasNext()) {
                OnRefreshListener next = iterator.next();
                next.onRefresh();
            }
            // The timeout message is posted only after every listener has returned, with a 5000 ms
            // delay.
            Message msg = timeoutHandler.obtainMessage(refreshMessageWhat);
            timeoutHandler.sendMessageDelayed(msg, 5 * 1000);
        }
    }

    /**
     * 设置控件颜色
     */
    public void initViewsColor() {
        setColorSchemeColors(getThemeColor("c_1_1"));
        setProgressBackgroundColorSchemeColor(getThemeColor("c_4_3"));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float upX = ev.getX();
                float upY = ev.getY();
                float disY = upY - downY;
                // disX is cut to whole pixels. With disX 40 and disY 10 the ratio is 0.25, below
                // 1, so the gesture is left to children. If both are 0 the ratio is NaN and the
                // check fails, so the superclass decides.
                float disX = (int) (upX - downX);
                // 横向滑动为主时不拦截
                if (Math.abs(disY) / Math.abs(disX) < 1) {
                    return false;
                }

            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onThemeChanged() {
        initViewsColor();
    }

    /**
     * 设置刷新监听
     */
    public void setOnRefreshListener(@Nullable PbRefreshListener listener) {
        refreshListeners.add(listener);
    }

    @Override
    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only true cancels a pending timeout message; false leaves it queued.
        if (refreshing) {
            timeoutHandler.removeMessages(refreshMessageWhat);
        }
        super.setRefreshing(refreshing);
    }

    public static abstract class PbRefreshListener implements OnRefreshListener {

    }
}
