/*
 * A menu row with a title, an optional thumbnail and a two-button radio switch that can be tied to
 * an int preference. Checking a button recolours both buttons, saves prefValue0 or prefValue1
 * under prefFile and prefKey when both are set, and reports index 0 or 1 to the listener.
 * setPrefAttrs restores the stored choice through setSelection, which goes through that same check
 * handler. Colours are theme colour ids applied through PbThemeManager and applied again in
 * onThemeChanged.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDrawerMenuItemSwitch extends RelativeLayout implements PbOnThemeChangedListener {
    private PbImageView thumbView;
    private PbTextView titleView;
    private RadioGroup switchGroup;
    private RadioButton leftButton;
    private PbThemeView dividerView;
    private RadioButton rightButton;
    /**
     * Theme colour id read from XML; it is kept so that onThemeChanged can reapply it, and it
     * stays null when the attribute is absent.
     */
    private String bgColor;


    private OnRadioButtonCheckedListener checkedListener;

    // 点击选中后，会自动将 value 保存到pref 文件中。
    public String prefFile;
    public String prefKey;
    public int prefValue0;
    public int prefValue1;
    /**
     * Used only as the fallback value of the read in setPrefAttrs.
     */
    public int prefDefault;

    public PbHqDrawerMenuItemSwitch(Context context) {
        super(context);
        initView();
    }

    /**
     * readAttributes has to follow initView because it writes into titleView and thumbView. The
     * one-argument constructor reads no attributes, so it gets no title, thumbnail or background
     * colour.
     */
    public PbHqDrawerMenuItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        readAttributes(context, attrs);
    }

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_zhangdie_compare), "c_4_15");
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rb_rg_three_line), "c_4_14");
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (ta != null) {
            String backgroundColor = ta.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String title = ta.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            String thumb = ta.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbName);

            if (!TextUtils.isEmpty(backgroundColor)) {
                this.bgColor = backgroundColor;
                PbThemeManager.getInstance().setBackgroundColor(this, this.bgColor);
            }

            if (!TextUtils.isEmpty(title)) {
                // titleView is not null-checked, so the inflated layout must contain tv_title.
                titleView.setText(title);
            }

            if (!TextUtils.isEmpty(thumb) && thumbView != null) {
                thumbView.setImageResource(thumb);
            }

            // The TypedArray is recycled only after all three strings have been read.
            ta.recycle();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_switch, this);
        thumbView = findViewById(R.id.iv_thumb);
        titleView = findViewById(R.id.tv_title);
        dividerView = findViewById(R.id.divider);
        switchGroup = findViewById(R.id.rg_switch);
        leftButton = findViewById(R.id.rb_left);
        rightButton = findViewById(R.id.rb_right);
        applyThemeColors();

        // RadioGroup calls this for clicks and also for setChecked calls, so setSelection passes
        // through onRadioChecked as well.
        switchGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));
    }

    /**
     * Any other id, including the -1 that RadioGroup reports when cleared, does nothing.
     */
    private void onRadioChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_left) {
            PbLog.d("left");
            // Button text colours are set only here, so both buttons keep their layout colours
            // until the first check.
            PbThemeManager.getInstance().setTextColor(leftButton, getSelectedTextColor());
            PbThemeManager.getInstance().setTextColor(rightButton, getUnSelectedTextColor());

            if (prefFile != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveInt(prefFile, prefKey, prefValue0);
            }

            if (checkedListener != null) {
                checkedListener.onCheckChangeNotify(0);
            }
        } else if (checkedId == R.id.rb_right) {
            PbLog.d("right");
            PbThemeManager.getInstance().setTextColor(rightButton, getSelectedTextColor());
            PbThemeManager.getInstance().setTextColor(leftButton, getUnSelectedTextColor());

            if (prefFile != null && prefKey != null) {
                PbPreferenceEngine.getInstance().saveInt(prefFile, prefKey, prefValue1);
            }

            if (checkedListener != null) {
                checkedListener.onCheckChangeNotify(1);
            }

        }
    }

    private String getSelectedTextColor() {
        return "c_1_5";
    }

    private String getUnSelectedTextColor() {
        return "c_1_7";
    }

    @Override
    public void onThemeChanged() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        PbViewTools.traversalViewTheme(this);
    }

    public void setButtonText(String leftText, String rightText) {
        if (leftText != null && leftButton != null) {
            leftButton.setText(leftText);
        }

        if (rightText != null && rightButton != null) {
            rightButton.setText(rightText);
        }
    }


    public void setOnRadioButtonCheckedListener(OnRadioButtonCheckedListener l) {
        checkedListener = l;
    }

    public interface OnRadioButtonCheckedListener {
        void onCheckChangeNotify(int index);
    }


    /**
     * Stores the preference binding and restores the saved choice. For example, with value0 1,
     * value1 2 and default 1 and nothing stored, the read gives 1, the left button is checked, and
     * the handler saves 1 again and calls any listener already set. A stored value matching
     * neither leaves the selection unchanged. If value0 equals value1, the left button wins.
     */
    public void setPrefAttrs(String fileName, String key, int value0, int value1, int defaultValue) {
        prefFile = fileName;
        prefKey = key;
        prefValue0 = value0;
        prefValue1 = value1;
        prefDefault = defaultValue;

        if (prefFile != null && prefKey != null) {
            int oldValue = PbPreferenceEngine.getInstance().getInt(prefFile, prefKey, defaultValue);
            if (oldValue == value0) {
                setSelection(0);
            } else if (oldValue == value1) {
                setSelection(1);
            }
        }
    }

    /**
     * Indices other than 0 and 1 are ignored. Checking a button that is already checked changes
     * nothing, so no handler runs and no preference is written.
     */
    public void setSelection(int index) {
        if (index == 0) {
            leftButton.setChecked(true);
            rightButton.setChecked(false);
        } else if (index == 1) {
            rightButton.setChecked(true);
            leftButton.setChecked(false);
        }
    }

}
