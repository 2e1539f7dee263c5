/*
 * Builds a modal confirmation dialog from the pb_view_riskbook_alertdialog layout through chained
 * setters, and can keep its buttons disabled during a per-second countdown. builder() must run
 * first, because it inflates the views and creates the Dialog that every setter and show() use.
 * startCountDown and the Runnable it posts share remainingSeconds and one Handler. On each tick,
 * either an OnCountDownListener or the default update of label and enabled state reacts.
 */
package com.galrero.fenrira.ytz.pbytzui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * @desc 风险提示确认对话框
 */

public class PbRiskBookDialog {

    /**
     * Also used by show() to decide whether a finishing activity blocks display.
     */
    private Context context;
    private Dialog dialog;
    private LinearLayout bgLayout;
    private TextView titleView;
    private TextView msgView;
    private Button posButton;
    private Button negButton;
    private ProgressBar progressBar;
    /**
     * Default display from the window service, read once in the constructor; builder takes its
     * width from it.
     */
    private Display display;
    /**
     * Seconds left, read and decremented by the countdown Runnable on each tick; it ends at -1
     * once the countdown finishes.
     */
    private int remainingSeconds;
    /**
     * Created on the first countdown with the calling thread's looper, then reused for later
     * countdowns; stopCounter clears its queue.
     */
    private Handler handler;
    /**
     * When set, it takes over the default button text and enabling on each countdown tick.
     */
    private OnCountDownListener countDownListener;

    public PbRiskBookDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Same as builder(true), so theme colors are applied.
     */
    public PbRiskBookDialog builder() {
        return builder(true);
    }

    /**
     * The dialog cannot be cancelled by back press or an outside touch, and the deprecated setters
     * below do not change that. Both buttons start hidden until a setter or change method makes
     * them visible. The width is 0.85 of the display width, for example 918 px on a 1080 px
     * display, and the height wraps the content.
     */
    public PbRiskBookDialog builder(boolean isNeedTheme) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_view_riskbook_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        msgView = (TextView) view.findViewById(R.id.txt_msg);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        negButton = (Button) view.findViewById(R.id.btn_dialog_neg);
        negButton.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.dlg_riskbook_progressbar);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // 调整dialog背景大小
        // 屏幕0.85
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        // The theme keys are passed to PbThemeManager as they are; without the theme, the layout's
        // own colors remain.
        if (isNeedTheme) {
            PbThemeManager.getInstance().setBackgroundColor(bgLayout, "c_7_1");
            PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
            PbThemeManager.getInstance().setTextColor(msgView, "c_1_6");
            PbThemeManager.getInstance().setTextColor(posButton, "c_1_1");
            PbThemeManager.getInstance().setTextColor(negButton, "c_1_1");
        }
        return this;
    }

    public PbRiskBookDialog setTitle(String title) {
        // Only the empty string gets the default title; null is handed to setText unchanged.
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public PbRiskBookDialog setContent(String msg) {
        // Null or empty text keeps the current message, whereas setMsg below clears it on null.
        if (TextUtils.isEmpty(msg)) {
            return this;
        }
        msgView.setText(msg);
        return this;
    }

    public PbRiskBookDialog setMsg(String msg) {
        if (msg == null) {
            msgView.setText("");
        } else {
            msgView.setText(msg);
        }
        return this;
    }

    public PbRiskBookDialog setMsgWithSpannableString(SpannableStringBuilder spannableStringBuilder) {
        if (spannableStringBuilder == null) {
            msgView.setText("");
        } else {
            msgView.setText(spannableStringBuilder);
            // LinkMovementMethod makes clickable spans in the text respond to taps, and the
            // highlight color shows while a span is pressed.
            msgView.setMovementMethod(LinkMovementMethod.getInstance());
            msgView.setHighlightColor(Color.GRAY);
        }
        return this;
    }

    /**
     * Does nothing; the dialog stays non-cancelable as set in builder.
     */
    @Deprecated
    public PbRiskBookDialog setCancelable(boolean cancel) {
        return this;
    }

    @Deprecated
    public PbRiskBookDialog setCanceledOnTouchOutside(boolean cancel) {
        return this;
    }

    public void setOnDismissListener(
            DialogInterface.OnDismissListener dismissListener) {
        // Before builder there is no Dialog, so the listener is dropped.
        if (dialog != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    public PbRiskBookDialog setPositiveButton(String text,
                                              final View.OnClickListener listener) {
        // The listener must not be null, since a click first calls it and then dismisses the
        // dialog. The empty string gets the default text, while null is passed to setText
        // unchanged.
        posButton.setVisibility(View.VISIBLE);
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }

        posButton.setOnClickListener(v -> onPositiveClick(listener, v));
        return this;
    }

    private void onPositiveClick(View.OnClickListener listener, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    public PbRiskBookDialog setPositiveButtonTXTColor(int color) {
        if (posButton != null) {
            posButton.setTextColor(color);
        }
        return this;
    }

    public PbRiskBookDialog setNegativeButton(String text,
                                              final View.OnClickListener listener) {
        // negButton is null only before builder has run.
        if (negButton == null) {
            return this;
        }

        negButton.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(text)) {
            text = "取消";
        }
        negButton.setText(text);
        negButton.setOnClickListener(v -> onNegativeClick(listener, v));
        return this;
    }

    private void onNegativeClick(View.OnClickListener listener, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    public PbRiskBookDialog setNegativeButtonTXTColor(int color) {
        if (negButton != null) {
            negButton.setTextColor(color);
        }
        return this;
    }

    /**
     * Greys the text through the theme key and blocks clicks; the button stays visible.
     */
    public PbRiskBookDialog setNegativeBtnEnable(boolean enable) {
        if (enable) {
            PbThemeManager.getInstance().setTextColor(negButton, "c_1_1");
        } else {
            PbThemeManager.getInstance().setTextColor(negButton, "c_1_8");
        }
        negButton.setClickable(enable);
        return this;
    }

    /**
     * Empty text is ignored. Otherwise the button is made visible even if no listener was ever
     * set, in which case clicking it does nothing.
     */
    public void changePositiveButtonText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        posButton.setVisibility(View.VISIBLE);
        posButton.setText(text);
    }

    public void changeNegativeButtonText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        negButton.setVisibility(View.VISIBLE);
        negButton.setText(text);
    }

    public void show() {
        // For an activity context that is finishing, show does nothing; any other context always
        // shows the dialog.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showWithTimerCountingDown(int countDownTime) {
        showWithTimerCountingDown(countDownTime, "确认");
    }

    public void showWithTimerCountingDown(int countDownTime, String posBtnText) {
        // The countdown below starts even if show skipped display for a finishing activity.
        show();
        // Zero or a negative number just shows the dialog with no countdown. The countdown
        // label is posBtnText.
        if (countDownTime > 0) {
            startCountDown(countDownTime, posBtnText);
        }
    }

    public void startCountDown(int second) {
        startCountDown(second, "确认");
    }

    public void startCountDown(final int second, final String posBtnText) {
        // Both buttons are disabled at once, one second before the first tick runs.
        setPosBtnEnable(false);
        setNegativeBtnEnable(false);
        remainingSeconds = second;
        if (handler == null) {
            // The no-argument Handler binds to the calling thread's looper, so startCountDown must
            // be called on a thread that has one, normally the main thread.
            handler = new Handler();
        }
        // 开始倒计时
        Runnable countdown = new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                // Trace for second = 3 without a listener: the ticks at 1, 2 and 3 seconds show
                // posBtnText(3), (2) and (1). At 4 seconds remainingSeconds is 0, so the label
                // returns to posBtnText and both buttons are enabled; the count then drops to -1
                // and no further tick is posted.
                if (remainingSeconds > 0) {
                    if (countDownListener != null) {
                        // With a listener, the buttons stay disabled unless the listener enables
                        // them; it receives onProgress with 3, 2 and 1, then onFinish.
                        countDownListener.onProgress(remainingSeconds);
                    } else {
                        changePositiveButtonText(String.format(posBtnText+"(%d)", remainingSeconds));
                        setPosBtnEnable(false);
                        setNegativeBtnEnable(false);
                    }
                    handler.postDelayed(this, 1000L);
                } else {
                    if (countDownListener != null) {
                        countDownListener.onFinish();
                    } else {
                        changePositiveButtonText(String.format(posBtnText));
                        setPosBtnEnable(true);
                        setNegativeBtnEnable(true);
                    }
                }
                remainingSeconds--;
            }
        };
        handler.postDelayed(countdown, 1000L);
    }

    public void stopCounter() {
        if (handler != null) {
            // Removes every pending callback of this handler, so the countdown stops where it is
            // and the buttons stay as the last tick left them.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public interface OnCountDownListener {
        void onProgress(int remainingSeconds);

        void onFinish();
    }

    public PbRiskBookDialog setPosBtnEnable(boolean enable) {
        if (enable) {
            PbThemeManager.getInstance().setTextColor(posButton, "c_1_1");
        } else {
            PbThemeManager.getInstance().setTextColor(posButton, "c_1_8");
        }
        posButton.setClickable(enable);
        return this;
    }

    public void setOnCountDownListener(OnCountDownListener countDownListener) {
        // A null listener is ignored, so once a listener is set it cannot be cleared.
        if (countDownListener != null) {
            this.countDownListener = countDownListener;
        }
    }

    public boolean isShowing() {
        // Returns false until builder has created the Dialog.
        if (dialog == null) {
            return false;
        }
        return this.dialog.isShowing();
    }
}
