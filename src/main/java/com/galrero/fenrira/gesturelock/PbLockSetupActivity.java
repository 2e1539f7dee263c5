/*
 * Walks the user through drawing a gesture pattern twice and reports the outcome to the calling
 * activity. onPreCreated builds the screen and starts at STEP_INIT. Each finished drawing on
 * PbLockPatternView arrives in onPatternDetected, which stores the first valid pattern, moves the
 * step, and lets processStep drive the view. A matching second drawing saves the pattern as a
 * string in preferences. A mismatch, a match or the skip view ends the activity with
 * RESULT_SETLOCK and a boolean ISLOCKEd extra.
 */
package com.galrero.fenrira.gesturelock;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PbLockSetupActivity extends PbBaseActivity implements PbLockPatternView.OnPatternListener, View.OnClickListener {

    private static final String LOG_TAG2 = "LockSetupActivity";

    /**
     * Step codes read by processStep; STEP_CHOOSE is transient and advances at once to
     * STEP_CONFIRM.
     */
    private static final int STEP_INIT = 0x01;//初始状态
    private static final int STEP_CHOOSE = 0x02;//选中状态
    private static final int STEP_CONFIRM = 0x03;//确认手势密码
    private static final int STEP_RESULT = 0x04;//设置结果


    /**
     * Result code used on every finish path, so the caller tells success from failure only by the
     * ISLOCKEd extra.
     */
    public static final int RESULT_SETLOCK = 101;
    private PbLockPatternView lockPatternView;
    private int step;
    /**
     * First accepted pattern; null means nothing has been recorded yet, which is how
     * onPatternDetected tells a first drawing from a confirmation.
     */
    private List<PbLockPatternView.Cell> choosenPattern;
    private TextView titleView,avoidView,middleNameView;
    private ImageView imageView;
    /**
     * Set only in onPatternDetected by comparing the two drawings; STEP_RESULT branches on it.
     */
    private boolean patternConfirmed = false;

    @Override
    public void onPreCreated() {
        setContentView(R.layout.pb_gesture_lock_setup_activity);

        lockPatternView = findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        titleView = findViewById(R.id.tv_lock_title);
        titleView.setText(getResources().getString(R.string.IDS_SheZhiShouShi));
        avoidView = findViewById(R.id.tv_avoid);
        avoidView.setOnClickListener(this);
        middleNameView=findViewById(R.id.tv_public_head_middle_name);
        middleNameView.setVisibility(View.VISIBLE);
        middleNameView.setText(R.string.IDS_ShouShiMiMa);
        // Starting at STEP_INIT resets choosenPattern and the flag, clears the view and opens it
        // for input.
        step = STEP_INIT;
        processStep();
    }
    /**
     * 处理各个不同步骤
     */
    private void processStep() {
        switch (step) {
            case STEP_INIT:
                choosenPattern = null;
                patternConfirmed = false;
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
            case STEP_CHOOSE:
                // Input is locked while switching steps; the recursive call then shows the confirm
                // title, clears the first drawing and re-enables input.
                lockPatternView.disableInput();
                step = STEP_CONFIRM;
                processStep();
                break;
            case STEP_CONFIRM:
                titleView.setText(getResources().getString(R.string.IDS_QueRenShouShi));
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
                break;
            case STEP_RESULT:
                Intent intent = new Intent();
                if (patternConfirmed) {
                    lockPatternView.disableInput();
                    // Saved in the app's preference file under key gesture_lock, in the form
                    // produced by patternToString.
                    PbPreferenceEngine.getInstance().saveString(PbGlobalData.getInstance().getAppPreferenceName(), "gesture_lock", PbLockPatternView.patternToString(choosenPattern));
                    intent.putExtra("ISLOCKEd", true);
                    setResult(RESULT_SETLOCK, intent);
                    finish();
                } else {
                    // A mismatch still ends setup: the result carries false and the activity
                    // finishes right after.
                    lockPatternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
                    lockPatternView.enableInput();
                    intent.putExtra("ISLOCKEd", false);
                    setResult(RESULT_SETLOCK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skipping setup and the header back button both report that no lock was set.
        if (id == R.id.tv_avoid) {
            Intent intent = new Intent();
            intent.putExtra("ISLOCKEd", false);
            setResult(RESULT_SETLOCK, intent);
            finish();
        } else if (id == R.id.img_public_head_left_back) {
            Intent intent = new Intent();
            intent.putExtra("ISLOCKEd", false);
            setResult(RESULT_SETLOCK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the hardware back button cannot close this screen; it
        // closes through onClick or the result step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPatternStart() {
        PbLog.d(LOG_TAG2, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        PbLog.d(LOG_TAG2, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(LOG_TAG2, "onPatternCellAdded");
    }

    @Override
    public void onPatternDetected(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(LOG_TAG2, "onPatternDetected");
        // Drawings of fewer than four cells are refused in either phase and leave step and
        // choosenPattern unchanged, so the user just draws again; a 3-cell drawing while
        // confirming does not count as a mismatch.
        if (pattern.size() < 4) {
            Toast.makeText(this, R.string.IDS_Lock_Recording_Incorrect_Too_Short, Toast.LENGTH_LONG)
                    .show();
            lockPatternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
        } else {
            if (choosenPattern == null) {
                // Copied so the stored pattern does not depend on the list object the view passes
                // in.
                choosenPattern = new ArrayList<>(pattern);
                PbLog.d(LOG_TAG2, "choosePattern size = " + choosenPattern.size());
                step = STEP_CHOOSE;
                processStep();
            } else {
                PbLog.d(LOG_TAG2, "choosePattern size = " + choosenPattern.size());
                PbLog.d(LOG_TAG2, "pattern size = " + pattern.size());
                // List.equals checks size and then each cell pair in order, so the same cells
                // drawn in a different order do not match.
                if (choosenPattern.equals(pattern)) {
                    PbLog.d(LOG_TAG2, "pattern confirmed");
                    patternConfirmed = true;
                } else {
                    Toast.makeText(this, R.string.IDS_Lock_Error, Toast.LENGTH_LONG).show();
                    patternConfirmed = false;
                }
                step = STEP_RESULT;
                processStep();
            }
        }
    }
}
