/*
 * Edits two alert-ringing preferences stored under "MySettingConfig": whether ringing is
 * continuous, and the interval in seconds used when it is not. onPreCreated inflates the layout,
 * wires the radio group and seek bar, applies theme colours, and only then calls loadSettings,
 * because the stored values must be pushed into widgets that already exist and have listeners.
 * Each change is saved immediately from its listener, with no save step on exit.
 * setIntervalEnabled ties the mode to the slider: the slider is enabled and shown only in interval
 * mode.
 */
package com.galrero.fenrira.settings;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.PbAppConstants;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertRingModeSettingActivity extends PbBaseActivity {
    /**
     * Mirrors the stored mode; loadSettings defaults it to true when nothing has been saved.
     */
    public boolean continuousRing = false;
    public RadioGroup modeGroup;
    public RadioButton continuousButton;
    public RadioButton intervalButton;
    private ImageView backButton;
    private RelativeLayout ringSeekBarLayout;
    private TextView titleView;
    private SeekBar intervalSeekBar;
    private TextView progressText;
    private TextView modeLabel;
    /**
     * Offset between seek bar progress and seconds: progress 0 means 10 s.
     */
    private static final int BASE_INTERVAL_SECONDS = 10;

    @Override
    public void onBackPressed() {
        // The system back key keeps the Activity default result, while the header back button in
        // onBackClick sets RESULT_OK.
        super.onBackPressed();

    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        ringSeekBarLayout = findViewById(R.id.ring_seekbar);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_Alert_Setting_mode);
        titleView.setVisibility(View.VISIBLE);

        modeLabel = findViewByIdAutoCast(R.id.alert_ring_mode_field);
        intervalSeekBar = findViewByIdAutoCast(R.id.seekbar_time);
        progressText = findViewByIdAutoCast(R.id.seekbar_progress);
        modeGroup = findViewByIdAutoCast(R.id.rgroup_ring_mode_setting);
        continuousButton = findViewByIdAutoCast(R.id.rb_continuous_alert);
        intervalButton = findViewByIdAutoCast(R.id.rb_interval_alert);
        modeGroup.setOnCheckedChangeListener(this::onModeChanged);
        intervalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 5 gives 10 + 5 = 15, shown with the seconds suffix and saved as 15. The
                // value is saved on every change, including ones made by setProgress in
                // loadSettings.
                int value = BASE_INTERVAL_SECONDS + progress;
                progressText.setText(String.format("%s秒", String.valueOf(value)));
                PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "alert_setting_ring_interval_value", value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each button gets its own drawable from a separate call, so the checked state of one
        // button does not change the other's background.
        continuousButton.setBackground(createCheckedBackground());
        intervalButton.setBackground(createCheckedBackground());
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_mode_ll, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_mode_head, "c_2_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_alert_ring_mode_setting_ll, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColor(modeLabel, "c_1_6");
        PbThemeManager.getInstance().setTextColor(progressText, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_mode_line_up, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.alert_ring_mode_line_down, "c_4_14");

        // In the black theme the seek bar's drawables are swapped here, and setIntervalEnabled
        // sets them again when the mode is applied.
        if (PbThemeManager.getInstance().isBlackTheme()) {
            intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
            intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_seekbar_move));
        }
    }

    /**
     * Only the checked state has a drawable, a rounded shape in colour c_29_6; an unchecked button
     * matches no state and draws no background.
     */
    private StateListDrawable createCheckedBackground() {
        int checked = android.R.attr.state_checked;
        StateListDrawable stateDrawable = new StateListDrawable();
        ShapeDrawable normalDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("c_29_6", "c_29_6");
        ShapeDrawable whiteDrawable = PbThemeManager.getInstance().createBackgroundRoundRectShape("#00000000", "c_29_6");
        stateDrawable.addState(new int[]{checked}, normalDrawable);
        return stateDrawable;
    }

    private void loadSettings() {
        // With no stored mode, continuous ringing is assumed and the slider starts hidden.
        continuousRing = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "alert_setting_ring_mode", true);
        if (continuousRing) {
            // Checking a button inside the group can fire onModeChanged, which updates text
            // colours and saves the same mode again.
            continuousButton.setChecked(true);
            setIntervalEnabled(false);
        } else {
            intervalButton.setChecked(true);
            setIntervalEnabled(true);
        }
        int val = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "alert_setting_ring_interval_value", PbAppConstants.DEFAULT_ALERT_INTERVAL);
        progressText.setText(String.format("%s秒", String.valueOf(val)));
        // Inverse of onProgressChanged: a stored 25 becomes progress 15. SeekBar clamps a value
        // below its range to 0, and a changed progress makes the listener save the shown value
        // again.
        intervalSeekBar.setProgress(val - BASE_INTERVAL_SECONDS);
    }

    private void onBackClick(View view) {
        setResult(RESULT_OK);
        this.finish();
    }

    /**
     * Any id other than the continuous button is treated as interval mode. The selected button
     * gets colour c_1_5 and the other c_1_7, and the mode is saved at once.
     */
    private void onModeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_continuous_alert) {
            continuousButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            intervalButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            continuousRing = true;
            setIntervalEnabled(false);

        } else {
            intervalButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
            continuousButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            continuousRing = false;
            setIntervalEnabled(true);
        }
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig", "alert_setting_ring_mode", continuousRing);
    }

    /**
     * Switches enabled state, visibility, text colour and drawables together; the disabled branch
     * uses the un_move thumb and the disabled progress drawables, chosen by theme.
     */
    private void setIntervalEnabled(boolean isEnabled) {
        if (isEnabled) {
            intervalSeekBar.setEnabled(true);
            ringSeekBarLayout.setVisibility(View.VISIBLE);
            PbThemeManager.getInstance().setTextColor(progressText, "c_1_6");

            if (PbThemeManager.getInstance().isBlackTheme()) {
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme2));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_seekbar_move));
            } else {
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_progress_theme1));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_seekbar_move));
            }
        } else {
            intervalSeekBar.setEnabled(false);
            ringSeekBarLayout.setVisibility(View.GONE);
            PbThemeManager.getInstance().setTextColor(progressText, "c_1_9");
            if (PbThemeManager.getInstance().isBlackTheme()) {
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme2));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_seekbar_un_move));
            } else {
                intervalSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pb_alert_seekbar_disable_progress_theme1));
                intervalSeekBar.setThumb(getResources().getDrawable(R.drawable.pb_seekbar_un_move));
            }
        }
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_alert_ring_mode_activity);
        initView();
        initViewColors();
        loadSettings();
    }
}
