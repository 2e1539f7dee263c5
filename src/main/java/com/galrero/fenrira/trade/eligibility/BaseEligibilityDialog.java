/*
 * Base for eligibility prompt dialogs: the constructor builds a Dialog in the ConfirmDialog style,
 * inflates the data-binding layout named by getLayoutRes and hands the binding to setupBinding.
 * Chained setters set cancel behaviour and the two click listeners, and both button handlers
 * dismiss the dialog before calling their listener. showWithBtnEnbaleByTimer shows the dialog and
 * runs a one-second Timer that appends a countdown to a button label and keeps the buttons
 * disabled until the count reaches zero. Each view change is posted to the UI thread of the
 * activity on top of PbActivityStack.
 */
package com.galrero.fenrira.trade.eligibility;

import android.app.Activity;
import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseEligibilityDialog<T extends ViewDataBinding> {

    public Activity activity;
    public T binding;
    public Dialog dialog;
    /**
     * Countdown that the timer task reads and decrements; it starts at the requested number of
     * seconds.
     */
    private int mTime;
    /**
     * Replaced on every timed show after the previous Timer is cancelled, so an earlier countdown
     * stops ticking against mTime.
     */
    private Timer mTimer;

    private View.OnClickListener onPosClickListener;
    private View.OnClickListener onNegClickListener;
    /**
     * Called from the base constructor, so subclass field initializers have not yet run when an
     * implementation receives the binding.
     */
    public abstract void setupBinding(T binding);

    public BaseEligibilityDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity,R.style.ConfirmDialog);
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                getLayoutRes(),null,false);
        dialog.setContentView(binding.getRoot());
        setupBinding(binding);
    }

    /**
     * Posts to the activity on top of PbActivityStack rather than to the dialog's own activity;
     * when the stack has no current activity the runnable is dropped.
     */
    private void runOnUiThread(Runnable runable) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity != null) {
            activity.runOnUiThread(runable);
        }
    }

    /**
     * A null button is ignored, which lets callers pass no second button; enabled buttons get
     * pb_color1 and disabled ones pb_color28.
     */
    private void setBtnEnable(TextView btn, boolean enbale) {
        if (btn == null) {
            return;
        }
        btn.setEnabled(enbale);
        if (enbale) {
            btn.setTextColor(activity.getResources().getColor(R.color.pb_color1));
        }else{
            btn.setTextColor(activity.getResources().getColor(R.color.pb_color28));
        }
    }

    public int getLayoutRes(){return R.layout.pb_eligibility_normal_prompt_dialog;}

    /**
     * Dismisses first, so the listener runs with the dialog already closing; with no listener set,
     * the click only dismisses.
     */
    public void onNegBtnClicked(View v){
        Utils.dismissDialog(dialog);

        if (onNegClickListener == null) return;
        onNegClickListener.onClick(v);
    }

    public void onPosBtnClicked(View v){
        Utils.dismissDialog(dialog);

        if (onPosClickListener == null) return;
        onPosClickListener.onClick(v);
    }

    /**
     * Each setter returns this, typed as the raw base class, so calls can be chained before
     * show().
     */
    public BaseEligibilityDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BaseEligibilityDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public BaseEligibilityDialog setOnNegativeBtnClicked(View.OnClickListener negBtnClicked) {
        onNegClickListener = negBtnClicked;
        return this;
    }

    public BaseEligibilityDialog setOnPositiveBtnClicked(View.OnClickListener posBtnClicked) {
        onPosClickListener = posBtnClicked;
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * The task runs at once and then every 1000 ms. With time 3, mTime on the timer thread steps
     * 3, 2, 1, 0 while the label gets the count appended, and the buttons are enabled once it
     * reaches 0. On the tick where mTime is -1 the plain label is restored and the timer is
     * cancelled.
     */
    public void showWithBtnEnbaleByTimer(int time, TextView btn, final String fixedContent, TextView secondbtn) {
        show();
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mTimer.cancel();
            mTimer = new Timer();
        }

        btn.setText(fixedContent);
        // A non-positive time leaves the plain label, schedules nothing and does not change
        // whether the buttons are enabled.
        if (time <= 0) {
            return;
        }

        mTime = time;
        mTimer.schedule(new TimerTask() {
            private void setTimerText(TextView btn, String content) {
                btn.setText(content.concat("(").concat(String.valueOf(mTime)).concat(")"));
            }

            private void updateButtons(TextView first, TextView second) {
                setBtnEnable(first, mTime <= 0);
                setBtnEnable(second, mTime <= 0);
            }

            @Override
            public void run() {
                // While the dialog is hidden the tick returns before the decrement, so the
                // countdown pauses instead of running on.
                if (!dialog.isShowing())
                    return;

                if (mTime < 0) {
                    if (btn != null) {
                        runOnUiThread(() -> {
                            btn.setText(fixedContent);
                        });
                    }
                    mTimer.cancel();
                }else{
                    if (btn != null) {
                        runOnUiThread(()  ->{
                            setTimerText(btn, fixedContent);
                        });
                    }
                }

                // Runs on every tick, the final one included, so the buttons end up enabled.
                runOnUiThread(() -> {
                    updateButtons(btn, secondbtn);
                });

                mTime--;
            }
        },0,1000);
    }

    /**
     * Holder for a single bindable content string.
     */
    public static class DialogContent {
        public ObservableField<String> content = new ObservableField<>();
    }
}
