/*
 * Lays out two children, a header (child 0) and a content view (child 1) that must implement
 * PbPullable, both shifted down by pullDownY. Steep downward drags grow pullDownY while the
 * content can pull down. The header text moves between INIT and RELEASE_TO_REFRESH around
 * refreshHeight, and a release in RELEASE_TO_REFRESH switches to REFRESHING and calls the
 * OnRefreshListener. Each release, and refreshFinish, starts MyTimer, whose TimerTask posts a
 * message every 2 ms to timerHandler; each message shrinks pullDownY and calls requestLayout,
 * which re-runs onLayout. The children and header text views are resolved on the first layout, so
 * touch handling and header updates rely on a layout pass having run.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.fenrira.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实现了下拉刷新的布局
 */
public class PbPullToRefreshLayout extends RelativeLayout {
    // 初始状态
    public final static int INIT                = 0;
    // 释放刷新
    public final static int RELEASE_TO_REFRESH  = 1;
    // 正在刷新
    public final static int REFRESHING          = 2;
    // 释放加载
    public final static int RELEASE_TO_LOAD     = 3;
    // 正在加载
    public final static int LOADING             = 4;
    // 操作完毕
    public final static int DONE                = 5;

    // 刷新成功
    public final static int SUCCEED             = 0;
    // 刷新失败
    public final static int FAIL                = 1;

    // 当前状态
    private int             state               = INIT;

    /**
     * 刷新回调接口
     */
    private OnRefreshListener onRefreshListener;
    // 按下Y坐标，上一个事件点Y坐标
    private float              downY,lastY;
    /**
     * X of the previous event, paired with lastY to measure the drag angle; it is updated only on
     * moves treated as sideways.
     */
    private float              lastX;

    // 下拉的距离
    public float              pullDownY           = 0;
    // 额外的y偏移值
    private float              extraOffset         = 0;

    // 下拉刷新的高度
    private float              refreshHeight;

    // 回弹速度
    public float MOVE_SPEED             = 8;

    // 第一次执行布局
    private boolean            initialized         = false;
    // 用来标记刷新过程中是否被拖动
    private boolean            refreshPending      = false;

    // 手指滑动距离与下拉头的滑动距离比，中间会随正切函数变化
    private float              dampingFactor       = 2;
    // 是否允许下拉
    private boolean            pullEnabled         = true;
    /**
     * 0 while one finger drives the pull; a second pointer going down or up sets it to -1, and the
     * next move then resets it to 0 without adding to the pull.
     */
    private int                actionState;
    private boolean            needsReset          = true;

    /**
     * Locale time format used to stamp the last-update text when a refresh starts.
     */
    private DateFormat         timeFormat          = DateFormat.getTimeInstance();

    // 自动回弹的计时器
    private MyTimer timer;

    /**
     * Looked up inside the header by initViews on the first layout; updateHeader writes to them,
     * so it needs that layout to have happened.
     */
    private TextView           stateTextView, timeTextView;

    public static final String TAG               = "PullToRefreshLayout";

    /**
     * All three constructors disable the fading edge and create the spring-back timer, which the
     * touch and timer paths use.
     */
    public PbPullToRefreshLayout(Context context) {
        super(context);
        setFadingEdgeLength(0);
        initTimer(context);
    }

    public PbPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
        initTimer(context);
    }

    public PbPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFadingEdgeLength(0);
        initTimer(context);
    }

    /**
     * 完成刷新操作
     */
    public void refreshFinish(int refreshResult) {
        // The Handler binds to the calling thread's Looper, so the caller's thread needs one;
        // posting with zero delay runs the header change and spring-back after the current message
        // on that thread.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // With state DONE the timer no longer holds the header at refreshHeight, so it
                // springs back past 0 and the tick then resets the header to INIT.
                updateHeader(DONE);
                finishRefreshing();
            }

        }.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * 结束刷新
     */
    private void finishRefreshing() {
        startTimer();
    }

    private View  headView;
    private View contentView;

    /**
     * 处理下拉手势
     *
     * @param event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY     = event.getY();

                lastY     = downY;
                lastX     = event.getX();

                // A new touch stops any running spring-back so the finger takes over from the
                // current pullDownY.
                timer.cancelTask();
                actionState   = 0;
                resetFlags();
                break;
            case MotionEvent.ACTION_MOVE:

                // 如果滑动角度较小，说明可能在左右滑动
                if (Math.atan(Math.abs((event.getY() - lastY) / (event.getX() - lastX))) < 1.31) {
                    lastY     = event.getY();
                    lastX     = event.getX();
                    break;
                }

                // Pulling only happens with a single finger; after a pointer change the else
                // branch clears actionState and this move adds nothing.
                if (actionState == 0) {
                    // 要下拉了
                    if (((PbPullable) contentView).canPullDown() && pullEnabled
                        && state != LOADING) {// 可以下拉
                        // Finger travel is divided by the dampingFactor from the previous move,
                        // e.g. 40 px at factor 4 moves the header 10 px; a drag upward gives a
                        // negative diff, which shrinks the pull.
                        float diff = (event.getY() - lastY) / dampingFactor;
                        // 增加阻尼，并计算下拉的距离

                        pullDownY += diff;

                        // A pull below 0 snaps back to 0. The next move then takes the else
                        // branch, whose resetFlags() turns pulling back on, so only one move event
                        // is skipped.
                        if (pullDownY < 0) {
                            pullDownY     = 0;
                            pullEnabled     = false;
                            needsReset     = true;
                        }
                        // 超过父布局高度之后，按照父布局的高度显示
                        if (pullDownY > getMeasuredHeight()) pullDownY = getMeasuredHeight();

                        // The timer pins the header at refreshHeight only while refreshPending is
                        // false, and ACTION_UP clears it only on a release above refreshHeight, so
                        // a release at or below that height lets the header spring back to 0
                        // during the refresh.
                        if (state == REFRESHING) {
                            // 正在刷新的时候触摸移动
                            refreshPending = true;
                        }
                    } else {
                        resetFlags();
                    }
                } else {
                    // 多指操作之后重置
                    actionState = 0;
                }
                lastY         = event.getY();

                // 根据下拉距离改变阻尼
                dampingFactor     = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight()
                    * (pullDownY + Math.abs(extraOffset))));

                // 更新头信息布局的位置
                requestLayout();

                // Only INIT and RELEASE_TO_REFRESH toggle here, so a drag during REFRESHING or
                // DONE leaves the header text unchanged.
                if (pullDownY <= refreshHeight && state == RELEASE_TO_REFRESH) {
                    // 如果下拉距离没达到刷新的距离且当前状态是释放刷新，改变状态为下拉刷新
                    updateHeader(INIT);
                }
                if (pullDownY >= refreshHeight && state == INIT) {
                    // 如果下拉距离达到刷新的距离且当前状态是初始状态刷新，改变状态为释放刷新
                    updateHeader(RELEASE_TO_REFRESH);
                }

                // Rewriting the action before super.dispatchTouchEvent means children receive
                // ACTION_CANCEL once the shift passes 8 px.
                if (pullDownY + Math.abs(extraOffset) > 8) {
                    // 防止下拉过程中误触发长按事件和点击事件
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_UP:
                // 下拉超过刷新高度，清除拖动标记
                if (pullDownY > refreshHeight) {
                    refreshPending = false;
                }

                // Only a release in RELEASE_TO_REFRESH starts a refresh; the listener is called
                // synchronously on the touch thread.
                if (state == RELEASE_TO_REFRESH) {
                    // 正在刷新

                    updateHeader(REFRESHING);
                    // 刷新操作
                    if (onRefreshListener != null) onRefreshListener.onRefresh(this);
                }
                // The timer starts on every release: during REFRESHING it stops near
                // refreshHeight, otherwise it returns the pull to 0.
                startTimer();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                actionState = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                actionState = -1;
                break;
        }
        // The event always goes on to the children, and their result is returned.
        return super.dispatchTouchEvent(event);
    }

    /**
     * The parameter shadows the field and is stored first; DONE sets no text, so the refreshing
     * text stays until the spring-back resets to INIT.
     */
    private void updateHeader(int state) {
        this.state = state;
        switch (state) {
            case INIT:
                stateTextView.setText("下拉刷新...");
                break;
            case DONE:

                break;
            case RELEASE_TO_REFRESH:
                stateTextView.setText("释放刷新...");
                break;
            case REFRESHING:
                stateTextView.setText("更新中...");
                timeTextView.setText("最后更新:" + timeFormat.format(new Date()));
                break;
        }
    }

    /**
     * Restarts the spring-back with a 2 ms period; schedule drops any task already running.
     */
    private void startTimer() {
        timer.schedule(2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    private GestureDetector gestureDetector = new GestureDetector(
        new YScrollDetector());

    /**
     * 刷新事件接口
     */
    public interface OnRefreshListener {
        /**
         * Called from ACTION_UP when a release starts a refresh; the host ends it with
         * refreshFinish.
         */
        void onRefresh(PbPullToRefreshLayout pullToRefreshLayout);

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are read once: child 0 is the header and child 1 the content. refreshHeight is
        // the measured height of the header's first child, so pulling to refreshHeight reveals
        // that many pixels from the header's bottom.
        if (!initialized) {
            headView   = getChildAt(0);
            contentView  = getChildAt(1);
            initialized    = true;
            // 初始化刷新布局
            initViews();

            refreshHeight    = ((ViewGroup) headView).getChildAt(0).getMeasuredHeight();
        }
        // 改变子控件的布局，实现下拉的效果
        headView.layout(0, (int) pullDownY - headView.getMeasuredHeight(), headView.getMeasuredWidth(), (int) pullDownY);
        contentView.layout(0, (int) pullDownY, contentView.getMeasuredWidth(), (int) pullDownY + contentView.getMeasuredHeight());
    }

    private void initViews() {
        stateTextView    = (TextView) headView.findViewById(R.id.state_tv);
        timeTextView    = (TextView) headView.findViewById(R.id.state_zh);
    }

    private void initTimer(Context context) {
        timer = new MyTimer(timerHandler);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A spring-back that the detach cut off goes on.
        if (timer.mTask != null) startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release cancels the Timer thread but leaves mTask set, which onAttachedToWindow checks
        // to restart; schedule then builds a new Timer because the old one is null.
        timer.release();
    }

    /**
     * Created during field initialisation, so it runs on the Looper of the thread constructing the
     * view; each message is one spring-back step.
     */
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Step is 5·tan(π/2 · pull / height) + 8 px: 8 at rest, 13 at half the height, so a
            // deep pull returns faster.
            MOVE_SPEED = (float) (5 * Math.tan(Math.PI / 2 / getMeasuredHeight()
                    * (pullDownY + Math.abs(extraOffset))) + 8);
            // Unless the finger dragged during the refresh, a REFRESHING pull at or below
            // refreshHeight is set to refreshHeight and its task cancelled, and LOADING cancels
            // the task as well.
            if (!refreshPending) {
                // 刷新过程中没有被拖动

                if (state == REFRESHING && pullDownY <= refreshHeight) {
                    // 如果正在刷新，且已回到刷新高度，停在刷新高度
                    pullDownY = refreshHeight;
                    timer.cancelTask();
                } else if (state == LOADING ){
                    // 正在加载时停止回弹
                    timer.cancelTask();
                }
            }
            // 回弹
            if (pullDownY > 0)
                pullDownY -= MOVE_SPEED;
            else if (extraOffset < 0) extraOffset += MOVE_SPEED;

            // Going below 0 ends the spring-back; the header text returns to INIT unless a refresh
            // or load is still in progress.
            if (pullDownY < 0) {
                // 已完成回弹
                pullDownY = 0;
                if (!(state == REFRESHING) && !(state == LOADING))
                    updateHeader(INIT);
                // 停止计时器
                timer.cancelTask();
            }

            // extraOffset is stepped up only while negative; passing 0 ends the spring-back the
            // same way.
            if (extraOffset > 0){
                // 已完成回弹
                extraOffset = 0;
                if (!(state == REFRESHING) && !(state == LOADING))
                    updateHeader(INIT);
                // 停止计时器
                timer.cancelTask();
            }

            requestLayout();
        }

    };

    /**
     * Wraps java.util.Timer so that one repeating TimerTask exists at a time; a TimerTask cannot
     * be scheduled twice, so each schedule call builds a new one.
     */
    public class MyTimer {
        private Handler  handler;
        private Timer timer;
        private MyTask mTask;

        public MyTimer(Handler handler) {
            this.handler = handler;
            timer = new Timer();
        }

        /**
         * period is in milliseconds; the first run has no delay and repeats use fixed delay.
         */
        public void schedule(long period) {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            mTask = new MyTask(handler);
            if (timer == null) timer = new Timer();
            timer.schedule(mTask, 0, period);
        }

        private void release() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        /**
         * Stops only the task; the Timer thread stays alive for the next schedule.
         */
        public void cancelTask(){
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
        }

        public class MyTask extends TimerTask {
            private Handler  handler;
            public MyTask(Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {

                // Runs on the Timer's background thread and only posts a message, so pullDownY and
                // layout change on the handler's thread.
                handler.obtainMessage().sendToTarget();
            }

        }
    }

    /**
     * Re-enables pulling after it was switched off at the top; called on each ACTION_DOWN and
     * whenever the content cannot pull down.
     */
    private void resetFlags() {
        pullEnabled     = true;
        needsReset     = true;
    }

    /**
     * Reports true for scrolls within 1.31 rad of the X axis, the same threshold
     * dispatchTouchEvent uses for sideways moves.
     */
    public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
            // 滚动方向与X轴的夹角小于1.31弧度时返回true
            return Math.atan(Math.abs(distanceY / distanceX)) < 1.31;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

}
