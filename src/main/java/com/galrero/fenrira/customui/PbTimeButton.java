/*
 * The button registers itself as the Button's click listener and keeps the caller's listener
 * aside, so every click passes through onClick. The countdown is a self-reposting Runnable on a
 * main-looper Handler that lowers remaining by one second per tick. resetButton and onDestroy
 * remove that Runnable, and while it runs the working flag blocks new clicks.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 获取验证码按钮: a click runs the caller's click listener first; if that set the work flag (the
 * request went out), the button counts down, disabled, showing "N" + textAfter each second, and
 * then shows textBefore again, is enabled and tells TimerFinishListener.
 */
public class PbTimeButton extends Button implements View.OnClickListener {

    public interface TimerFinishListener {
        void onFinish();
    }

    private String textBefore = "点击获取验证码";
    private String textAfter = "秒后重新获取";
    private long length = 60 * 1000;
    /**
     * The default is true, so without setWorkFlag every click starts a countdown. The flag is
     * never reset here, so a listener that cleared it must set it again.
     */
    private boolean workFlag = true;
    private boolean working = false;
    /**
     * Milliseconds left, shown as whole seconds rounded down.
     */
    private long remaining;
    private OnClickListener userClickListener;
    private TimerFinishListener finishListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining -= 1000;
            // For example, a length of 60000 shows 60, then 59 down to 1 on later ticks; the tick
            // that reaches 0 resets the button instead of showing 0.
            if (remaining <= 0) {
                resetButton();
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            } else {
                setText(remaining / 1000 + textAfter);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public PbTimeButton(Context context) {
        this(context, null);
    }

    public PbTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The call goes to super because the overridden setOnClickListener only stores the
        // caller's listener.
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        userClickListener = listener;
    }

    public PbTimeButton setTextBefore(String textBefore) {
        this.textBefore = textBefore;
        if (!working) {
            setText(textBefore);
        }
        return this;
    }

    public PbTimeButton setTextAfter(String textAfter) {
        this.textAfter = textAfter;
        return this;
    }

    /** 倒计时时长, 毫秒 */
    public PbTimeButton setLenght(long length) {
        this.length = length;
        return this;
    }

    /** Set by the click listener: true when the code request was sent, so the countdown runs. */
    public void setWorkFlag(boolean workFlag) {
        this.workFlag = workFlag;
    }

    public void setTimerFinishListener(TimerFinishListener listener) {
        finishListener = listener;
    }

    public boolean isWorking() {
        return working;
    }

    @Override
    public void onClick(View v) {
        if (working) {
            return;
        }
        if (userClickListener != null) {
            userClickListener.onClick(v);
        }
        if (workFlag) {
            // The caller's listener runs before workFlag is read, so it decides for this same
            // click whether the countdown starts.
            working = true;
            remaining = length;
            setEnabled(false);
            setText(remaining / 1000 + textAfter);
            // The first tick comes one second later, and meanwhile the label shows the full count.
            handler.postDelayed(tick, 1000);
        }
    }

    /** Stops a countdown and shows the button as before it. */
    public void resetButton() {
        handler.removeCallbacks(tick);
        working = false;
        setEnabled(true);
        setText(textBefore);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (!working) {
            setText(textBefore);
        }
    }

    public void onDestroy() {
        // Unlike resetButton, this leaves the text and the enabled state as they are.
        handler.removeCallbacks(tick);
        working = false;
    }
}
