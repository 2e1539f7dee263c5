/*
 * Shows a titled row of two radio buttons. Each check notifies an optional listener with 0 or 1,
 * recolors the buttons, and saves the mapped value when a preference section and key are set.
 * setPrefAtrrs stores that mapping and restores the saved choice by checking the matching button,
 * which runs the same check path and saves the value back. setCheckEnable enables or disables a
 * button and applies a color that the check handler does not overwrite on the unchecked button.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_RadioGroup_two_buttons extends RelativeLayout {
    public static final String TAG = Pb_RadioGroup_two_buttons.class.getSimpleName();
    public TextView titleView;
    public RadioButton button0;
    public RadioButton button1;
    public RadioGroup buttonGroup;
    public CheckChangeListener changeListener;
    /**
     * Values are saved only when both prefSection and prefKey are non-null.
     */
    public String prefSection;
    public String prefKey;
    public int value0;
    public int value1;
    /**
     * Used only as the fallback when reading the stored value.
     */
    public int defaultValue;

    public interface CheckChangeListener {
        void onCheckChangeNotify(int checkedValue);
    }

    public Pb_RadioGroup_two_buttons(Context context) {
        super(context);
        initViews(context);
    }

    public Pb_RadioGroup_two_buttons(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflating with this as the root attaches the children directly, so findViewById on this
     * finds them.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pb_radiogroup_two_buttons, this);
        titleView = findViewById(R.id.tv_rg_three_field);
        buttonGroup = findViewById(R.id.rgroup_rg_three_group);
        button0 = findViewById(R.id.rb_rg_three_button0);
        button1 = findViewById(R.id.rb_rg_three_button1);
        applyTheme();
        // Registered last, so checks made earlier in setup give no notification.
        buttonGroup.setOnCheckedChangeListener(this::onButtonChecked);
    }

    public final void applyTheme() {
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_zhangdie_compare), "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rb_rg_three_line), "c_4_14");
    }

    /**
     * The unchecked button is recolored only while enabled, so a disabled button keeps the color
     * set by setCheckEnable. Any other id does nothing.
     */
    private void onButtonChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_rg_three_button0) {
            if (changeListener != null) {
                changeListener.onCheckChangeNotify(0);
            }
            PbThemeManager.getInstance().setTextColor(button0, "c_1_5");
            if (button1.isEnabled()) {
                PbThemeManager.getInstance().setTextColor(button1, "c_1_7");
            }
            if (prefSection != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveInt(prefSection, prefKey, value0);
            }
        } else if (checkedId == R.id.rb_rg_three_button1) {
            if (changeListener != null) {
                changeListener.onCheckChangeNotify(1);
            }
            PbThemeManager.getInstance().setTextColor(button1, "c_1_5");
            if (button0.isEnabled()) {
                PbThemeManager.getInstance().setTextColor(button0, "c_1_7");
            }
            if (prefSection != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveInt(prefSection, prefKey, value1);
            }
        }
    }

    public void setTextFiled(String text) {
        if (text != null && titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Only 0 and 1 act. When setChecked changes the state, the group's listener runs and saves the
     * value.
     */
    public void setSelection(int index) {
        if (index == 0) {
            button0.setChecked(true);
            button1.setChecked(false);
        } else if (index == 1) {
            button0.setChecked(false);
            button1.setChecked(true);
        }
    }

    /**
     * Example: value0 1, value1 2, default 1. With nothing stored, it reads 1 and checks button 0.
     * A stored 3 matches neither value, so no button changes.
     */
    public void setPrefAtrrs(String prefSection, String prefKey, int value0, int value1, int defaultValue) {
        this.prefSection = prefSection;
        this.prefKey = prefKey;
        this.value0 = value0;
        this.value1 = value1;
        this.defaultValue = defaultValue;

        // With no section or key, the mapping is stored but no saved choice is read.
        if (this.prefSection == null || this.prefKey == null) {
            return;
        }
        int valueSaved = PbPreferenceEngine.getInstance().getInt(this.prefSection, this.prefKey, defaultValue);
        if (valueSaved == value0) {
            setSelection(0);
        } else if (valueSaved == value1) {
            setSelection(1);
        }
    }

    public void setButtonText(String leftText, String rightText){
        if(leftText != null && button0 != null){
            button0.setText(leftText);
        }
        if(rightText != null && button1 != null){
            button1.setText(rightText);
        }
    }

    public void setCheckChangeNotifyListener(CheckChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Any other index is ignored; the change takes effect only through the button's own enabled
     * state and color.
     */
    public void setCheckEnable(int index, boolean enable) {
        if (index == 0) {
            button0.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button0, "c_1_9");
        } else if (index == 1) {
            button1.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button1, "c_1_9");
        }
    }
}
