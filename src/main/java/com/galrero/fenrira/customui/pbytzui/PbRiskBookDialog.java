/*
 * Builds and drives a modal risk-disclosure dialog with a title, a message, optional positive and
 * negative buttons, and an optional countdown that keeps both buttons disabled until it runs out.
 * Callers first call builder to inflate the layout and create the Dialog, then chain setters that
 * write to the views builder found, then call show or showWithTimerCountingDown. The countdown
 * posts a repeating one-second task on a Handler. Each tick either updates the positive button
 * text itself or, when an OnCountDownListener is set, hands each tick and the finish to that
 * listener instead. Both buttons dismiss the dialog after running the caller's listener.
 */
package com.galrero.fenrira.customui.pbytzui;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 风险揭示书弹窗
 */

public class PbRiskBookDialog {

    public Context context;
    public Dialog dialog;
    public LinearLayout rootLayout; // 根布局
    public TextView titleView;
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public Display display;
    public ProgressBar progressBar;
    /**
     * Seconds still to show. It is decremented once per tick and ends at -1 after the finishing
     * tick.
     */
    public int countDown; // 秒
    public OnCountDownListener countDownListener;


    public interface OnCountDownListener {
        void onProgress(int leftSeconds);

        void onFinish();
    }


    /**
     * Created by the first startCountDown and then kept, so stopCounter can remove every pending
     * tick.
     */
    public Handler handler;


    /**
     * Only captures the default display, which builder uses to size the dialog; no views exist
     * until builder runs.
     */
    public PbRiskBookDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public PbRiskBookDialog builder() {
        return builder(true);
    }

    /**
     * Must run before any setter, show or countdown, since it creates dialog and finds every view
     * they use. Both buttons start hidden and appear only when a button setter or
     * change...ButtonText shows them. With isShowTip false the theme colours are skipped and the
     * layout's own colours stay.
     */
    @SuppressLint("InflateParams")
    public PbRiskBookDialog builder(boolean isShowTip) {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.pb_view_riskbook_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        negativeButton = (Button) view.findViewById(R.id.btn_dialog_neg);
        negativeButton.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.dlg_riskbook_progressbar);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);


        dialog.setContentView(view);
        // Neither outside taps nor the back key close it, so it ends only through a button or
        // dismiss(). The root layout is then sized to 85% of the display width with its height
        // wrapped, e.g. 918 px wide on a 1080 px screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // 调整dialog背景大小
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LayoutParams.WRAP_CONTENT));
        if (isShowTip) {
            // 设置主题色
            PbThemeManager.getInstance().setBackgroundColor(rootLayout, "c_7_1");
            PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
            PbThemeManager.getInstance().setTextColor(messageView, "c_1_6");
            PbThemeManager.getInstance().setTextColor(positiveButton, "c_1_1");
            PbThemeManager.getInstance().setTextColor(negativeButton, "c_1_1");
        }
        return this;
    }

    public PbRiskBookDialog setTitle(String title) {
        // Only the exact empty string falls back to the placeholder title; any other text,
        // including blanks, is shown as given.
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }

        return this;
    }


    /**
     * 设置消息详情
     *
     * @param msg 消息内容
     * @return 返回dialog
     */
    public PbRiskBookDialog setMsg(String msg) {
        if (msg == null) {
            messageView.setText("");
        } else {

            messageView.setText(msg);
        }
        return this;
    }

    public PbRiskBookDialog setMsgWithSpannableString(SpannableStringBuilder msg) {
        if (msg == null) {
            messageView.setText("");
        } else {
            messageView.setText(msg);
            // LinkMovementMethod makes clickable spans in the text respond to taps, and gray is
            // the highlight drawn while a link is pressed.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setHighlightColor(Color.GRAY);
        }
        return this;
    }

    /**
     * @param content 消息内容
     * @return 返回dialog
     */
    public PbRiskBookDialog setContent(String content) {
        // Unlike setMsg, empty or null content leaves the current message untouched.
        if (TextUtils.isEmpty(content)) {
            return this;
        }
        messageView.setText(content);
        return this;
    }

    /**
     * 设置正按钮
     *
     * @param text     按钮文字
     * @param listener 按钮点击监听
     * @return 返回dialog
     */
    public PbRiskBookDialog setPositiveButton(String text,
                                             final View.OnClickListener listener) {

        positiveButton.setVisibility(View.VISIBLE);
        // Only an exact empty string gets the default label; unlike setNegativeButton, null is
        // passed on to setText as is.
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        // The listener must not be null, because onPositiveClick invokes it directly before
        // dismissing.
        positiveButton.setOnClickListener(v -> onPositiveClick(listener, v));
        return this;
    }

    public PbRiskBookDialog setPositiveButtonTXTColor(int color) {
        if (null != positiveButton) {
            positiveButton.setTextColor(color);
        }
        return this;
    }

    /**
     * 设置负按钮
     *
     * @param text     按钮文字，如果为空默认为取消
     * @param listener 按钮点击监听
     * @return 返回dialog
     */
    public PbRiskBookDialog setNegativeButton(String text,
                                             final View.OnClickListener listener) {
        // Returns unchanged when builder has not yet found the button.
        if (null == negativeButton) {
            return this;
        }
        negativeButton.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(text)) {
            text = "取消";
        }
        negativeButton.setText(text);
        negativeButton.setOnClickListener(v -> onNegativeClick(listener, v));
        return this;
    }

    /**
     * Runs the caller's listener first, then always closes the dialog, so a listener cannot keep
     * it open.
     */
    private void onNegativeClick(final View.OnClickListener listener, View view) {
        listener.onClick(view);
        dialog.dismiss();
    }

    /**
     * @return 返回dialog
     */
    public PbRiskBookDialog setNegativeButtonTXTColor(int color) {
        if (null != negativeButton) {
            negativeButton.setTextColor(color);
        }
        return this;
    }

    private void onPositiveClick(final View.OnClickListener listener, View view) {
        listener.onClick(view);
        dialog.dismiss();
    }

    /**
     * @return 返回dialog
     */
    @Deprecated
    public PbRiskBookDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Does nothing: builder already fixes both cancel flags to false.
        return this;
    }

    /**
     * @return 返回dialog
     */
    @Deprecated
    public PbRiskBookDialog setCancelable(boolean cancelable) {
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * Sets clickability, not the enabled state, and switches the text colour between theme keys
     * c_1_1 and c_1_8 to show which one applies.
     */
    public PbRiskBookDialog setNegativeBtnEnable(boolean clickable) {
        if (clickable) {
            PbThemeManager.getInstance().setTextColor(negativeButton, "c_1_1");
        } else {
            PbThemeManager.getInstance().setTextColor(negativeButton, "c_1_8");
        }
        negativeButton.setClickable(clickable);
        return this;
    }

    public PbRiskBookDialog setPosBtnEnable(boolean clickable) {
        if (clickable) {
            PbThemeManager.getInstance().setTextColor(positiveButton, "c_1_1");
        } else {
            PbThemeManager.getInstance().setTextColor(positiveButton, "c_1_8");
        }
        positiveButton.setClickable(clickable);
        return this;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // A finishing Activity is skipped, so in that case the dialog is not shown at all; any
        // other context shows it directly.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }

    public void dismiss() {
        if ((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示弹窗并开始倒计时
     *
     * @param time 秒
     */
    public void showWithTimerCountingDown(int time, String buttonText) {
        show();
        // A zero or negative time shows the dialog with no countdown and leaves the buttons as
        // they were.
        if (time > 0) {
            startCountDown(time, buttonText);
        }
    }

    /**
     * 显示弹窗并开始倒计时,按钮默认显示:确认
     *
     * @param time 秒
     */
    public void showWithTimerCountingDown(int time) {
        show();
        if (time > 0) {
            startCountDown(time);
        }
    }


    /**
     * 判断弹窗是否显示的状态
     */
    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 开始倒计时,按钮文字默认为确认
     */
    public void startCountDown(int countSeconds) {
        startCountDown(countSeconds, "确认");
    }

    /**
     * Disables both buttons at once, and the first tick comes one second later. Example with
     * countSeconds 3: ticks show (3), (2) and (1) at 1, 2 and 3 seconds. The tick at 4 seconds
     * sees countDown 0, restores the plain label, re-enables both buttons and posts nothing
     * further. The no-argument Handler binds to the calling thread's Looper, so this must be
     * called on a thread that has one.
     */
    public void startCountDown(int countSeconds, String buttonText) {
        setPosBtnEnable(false);
        setNegativeBtnEnable(false);
        countDown = countSeconds;
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the chain without rescheduling if the context field has been cleared.
                if (context == null) {
                    return;
                }
                if (countDown > 0) {
                    if (countDownListener != null) {
                        // With a listener set, the button text and states are left entirely to it,
                        // including re-enabling them in onFinish.
                        countDownListener.onProgress(countDown);
                    } else {
                        // The label is the button text plus the seconds left in parentheses, e.g.
                        // 确认(3).
                        changePositiveButtonText(String.format(buttonText + "(%d)", countDown));
                        setPosBtnEnable(false);
                        setNegativeBtnEnable(false);
                    }
                    handler.postDelayed(this, 1000);
                } else {
                    if (countDownListener != null) {
                        countDownListener.onFinish();
                    } else {
                        changePositiveButtonText(String.format(buttonText));
                        setPosBtnEnable(true);
                        setNegativeBtnEnable(true);
                    }
                }
                // Runs after both branches, so countDown ends at -1 once the finishing tick has
                // run.
                countDown--;
            }
        }, 1000);
    }

    /**
     * 停止定时器操作
     */
    public void stopCounter() {
        // Removes every pending message on this handler, so a running countdown stops with the
        // buttons left as the last tick set them.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    public void changePositiveButtonText(String buttonText) {
        // Empty or null text is ignored. Otherwise the button is also made visible, since builder
        // hides it.
        if (TextUtils.isEmpty(buttonText)) {
            return;
        }
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(buttonText);
    }

    public void changeNegativeButtonText(String buttonText) {
        if (TextUtils.isEmpty(buttonText)) {
            return;
        }
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(buttonText);
    }

    /**
     * A null argument is ignored, so a listener that is already set cannot be cleared through this
     * method.
     */
    public void setOnCountDownListener(OnCountDownListener onFinishListener) {
        if (onFinishListener != null) {
            countDownListener = onFinishListener;
        }
    }


}
