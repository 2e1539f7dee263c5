/*
 * A compound view that inflates a title and two radio buttons. Checking a button reports 0 or 1 to
 * the listener, recolours both buttons, and, when prefFile and prefKey are set, saves that
 * button's value0 or value1 under the key. setPrefAtrrs reads the stored value and checks the
 * matching button. That check goes through the same change handler, so it notifies the listener
 * and writes the value back. A listener therefore sees the initial selection only if it is
 * registered before setPrefAtrrs.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbRadioGrouptwobuttons extends PbRelativeLayout {

    public static final String TAG = PbRadioGrouptwobuttons.class.getSimpleName();
    public RadioButton button0, button1;
    public TextView titleView;
    public RadioGroup radioGroup;
    public String prefFile, prefKey;
    public int value0, value1, defaultValue;

    public CheckChangeListener checkChangeListener;

    public PbRadioGrouptwobuttons(Context context) {
        super(context);
        // This constructor skips initParam, so titles and button texts must be set in code.
        initViews(context);
    }

    public PbRadioGrouptwobuttons(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initParam(context, attrs);
    }

    private void applyTheme() {
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_zhangdie_compare), "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rb_rg_three_line), "c_4_14");
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pb_radiogroup_two_buttons, this);
        titleView = findViewById(R.id.tv_rg_three_field);
        radioGroup = findViewById(R.id.rgroup_rg_three_group);
        button0 = findViewById(R.id.rb_rg_three_button0);
        button1 = findViewById(R.id.rb_rg_three_button1);
        applyTheme();
        // All check changes, including those from setSelection, go through onButtonChecked.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onButtonChecked(group, checkedId));
    }


    /**
     * An id of -1 (group cleared) matches neither branch, so nothing is notified, recoloured or
     * saved.
     */
    private void onButtonChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_rg_three_button0) {
            if (checkChangeListener != null) {
                checkChangeListener.onCheckChangeNotify(0);
            }
            PbThemeManager.getInstance().setTextColor(button0, "c_1_5");
            // The other button is recoloured only while it is enabled, so a disabled button keeps
            // the c_1_9 colour from setCheckEnable.
            if (button1.isEnabled()) {
                PbThemeManager.getInstance().setTextColor(button1, "c_1_7");
            }
            if (prefFile != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveInt(prefFile, prefKey, value0);
            }
        } else if (checkedId == R.id.rb_rg_three_button1) {
            if (checkChangeListener != null) {
                checkChangeListener.onCheckChangeNotify(1);
            }
            PbThemeManager.getInstance().setTextColor(button1, "c_1_5");
            if (button0.isEnabled()) {
                PbThemeManager.getInstance().setTextColor(button0, "c_1_7");
            }
            if (prefFile != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveInt(prefFile, prefKey, value1);
            }
        }
    }


    private void initParam(Context context, AttributeSet attrs) {
        // Button texts are applied only when both XML attributes are non-empty; a single one is
        // ignored.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PbRadioGrouptwobuttons);
        if (a != null) {
            String textFiled = a.getString(R.styleable.PbRadioGrouptwobuttons_pbFiledText);
            String button1 = a.getString(R.styleable.PbRadioGrouptwobuttons_pbButton1Text);
            String button2 = a.getString(R.styleable.PbRadioGrouptwobuttons_pbButton2Text);
            if (!TextUtils.isEmpty(textFiled)) {
                setTextFiled(textFiled);
            }
            if (!TextUtils.isEmpty(button1) && !TextUtils.isEmpty(button2)) {
                setButtonText(button1, button2);
            }
            PbViewTools.traversalViewTheme(this);
            // Recycled after the values are read; the array must not be used afterwards.
            a.recycle();
        }
    }

    public void setButtonText(String button0, String button1) {
        if (button0 != null && this.button0 != null) {
            this.button0.setText(button0);
        }
        if (button1 != null && this.button1 != null) {
            this.button1.setText(button1);
        }
    }

    public void setCheckChangeNotifyListener(CheckChangeListener checkChangeListener) {
        this.checkChangeListener = checkChangeListener;
    }

    /**
     * Both enabling and disabling set colour c_1_9. The normal colours return only when a later
     * check change recolours the button.
     */
    public void setCheckEnable(int position, boolean enable) {
        if (position == 0) {
            button0.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button0, "c_1_9");
        } else if (position == 1) {
            button1.setEnabled(enable);
            PbThemeManager.getInstance().setTextColor(button1, "c_1_9");
        }
    }

    /**
     * Example: stored value 5 with value0 = 5 calls setSelection(0), which notifies the listener
     * and saves 5 again. A stored value equal to neither leaves the current selection unchanged;
     * if value0 equals value1, button 0 wins.
     */
    public void setPrefAtrrs(String prefFile, String prefKey, int value0, int value1, int defaultValue) {
        this.prefFile = prefFile;
        this.prefKey = prefKey;
        this.value0 = value0;
        this.value1 = value1;
        this.defaultValue = defaultValue;
        if (prefFile != null && prefKey != null) {
            int selection = PbPreferenceEngine.getInstance().getInt(this.prefFile, this.prefKey, defaultValue);
            if (selection == value0) {
                setSelection(0);
            } else if (selection == value1) {
                setSelection(1);
            }
        }
    }

    /**
     * Positions other than 0 and 1 are ignored. Checking a button inside the RadioGroup fires the
     * group's change listener.
     */
    public void setSelection(int position) {
        if (position == 0) {
            button0.setChecked(true);
            button1.setChecked(false);
        } else if (position == 1) {
            button0.setChecked(false);
            button1.setChecked(true);
        }
    }

    public void setTextFiled(String text) {
        if (text != null && this.titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * selected is 0 for the first button and 1 for the second.
     */
    public interface CheckChangeListener {
        void onCheckChangeNotify(int selected);
    }


}
