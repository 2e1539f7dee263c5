/*
 * Shows a gesture-pattern lock screen and reports how it was left through the activity result.
 * onPreCreated loads and decodes the stored pattern, inflates the layout, and wires the pattern
 * view and two text links. A drawn pattern is checked in onPatternDetected. A match, the forget
 * link and the other link each finish with their own result code and an intent whose ISLOCKEd
 * extra is false.
 */
package com.galrero.fenrira.gesturelock;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.List;

public class PbLockActivity extends PbBaseActivity implements
        PbLockPatternView.OnPatternListener {
    private PbLockPatternView patternView;
    private static final String TAG = "LockActivity";

    public static final String LOCK = "lock";
    public static final String LOCK_KEY = "lock_key";
    /**
     * The three result codes differ (0x6f is 111, then 113 and 114), so the caller can tell a
     * correct pattern from the two link exits.
     */
    public static final int RESULT_LOCK_RIGHT = 0x6f;
    public static final int RESULT_LOCK_OTHER = 113;
    public static final int RESULT_LOCK_FORGET = 114;

    /**
     * Decoded once in onPreCreated from the preference string and used as the reference for every
     * drawn pattern.
     */
    private List<PbLockPatternView.Cell> savedPattern;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key is swallowed so the lock screen cannot be skipped
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode , event);
    }

    @Override
    public void onPreCreated() {
        String encryptPassword = PbPreferenceEngine.getInstance().getString(PbGlobalData.getInstance().getAppPreferenceName(), "gesture_lock", null);
        // With no stored pattern there is nothing to check against, so the activity closes before
        // inflating the layout and without calling setResult.
        if(encryptPassword == null) {
            finish();
            return;
        }
        savedPattern = PbLockPatternView.stringToPattern(encryptPassword);
        setContentView(R.layout.pb_gesture_lock_activity);
        patternView = (PbLockPatternView) findViewById(R.id.lock_pattern);
        TextView tvName  = (TextView) findViewById(R.id.tv_public_head_middle_name);
        tvName.setVisibility(View.VISIBLE);
        tvName.setText("手势登录");
        patternView.setOnPatternListener(this);
        TextView view = (TextView) findViewById(R.id.tv_forget);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ISLOCKEd", false);
                setResult(RESULT_LOCK_FORGET, intent);
                finish();
            }
        });
        TextView tvother = (TextView) findViewById(R.id.tv_other);
        tvother.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ISLOCKEd", false);
                setResult(RESULT_LOCK_OTHER, intent);
                finish();
            }
        });
    }

    @Override
    public void onPatternCellAdded(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(TAG, "onPatternCellAdded");
    }

    @Override
    public void onPatternCleared() {
        PbLog.d(TAG, "onPatternCleared");
    }

    @Override
    public void onPatternDetected(List<PbLockPatternView.Cell> pattern) {
        PbLog.d(TAG, "onPatternDetected");
        // List.equals needs the same cells in the same order, so the right cells drawn in a
        // different sequence do not unlock.
        if (pattern.equals(savedPattern)) {
            Intent intent = new Intent();
            intent.putExtra("ISLOCKEd", false);
            setResult(RESULT_LOCK_RIGHT, intent);
            finish();
            finish();
        } else {
            // On a mismatch the activity stays open, so the user can draw again after seeing the
            // wrong state and the toast.
            patternView.setDisplayMode(PbLockPatternView.DisplayMode.Wrong);
            Toast.makeText(PbLockActivity.this,
                    com.galrero.fenrira.R.string.IDS_Lock_Error, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onPatternStart() {
        PbLog.d(TAG, "onPatternStart");
    }

}
