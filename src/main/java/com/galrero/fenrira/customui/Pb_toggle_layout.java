/*
 * Builds a settings row made of a themed title and a toggle button, inflated from a layout and
 * styled from XML attributes. Toggling the button saves its state as a boolean preference once
 * setPrefAttrs has given a file and key. It then forwards the change to an optional
 * OnCheckListenrer. A separate guide file and key record that a "new" marker was seen when the
 * button is toggled while that marker is visible. Construction must inflate the child views before
 * attributes are read, because reading them resizes the toggle and sets the title.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class Pb_toggle_layout extends PbRelativeLayout {

    public static final String TAG = Pb_toggle_layout.class.getSimpleName();
    public String prefFile; // pref name
    public String prefKey; // pref key
    public boolean prefDefault;
    public TextView textView;
    public ToggleButton toggleButton;
    public OnCheckListenrer checkListener;
    private View newImageView;
    private String guidePrefFile; // pref name
    private String guidePrefKey; // pref key
    private boolean guidePrefDefault;

    public Pb_toggle_layout(Context context) {
        this(context, null);
    }

    public Pb_toggle_layout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Pb_toggle_layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);

        // The child views must exist before readAttributes runs, because it dereferences textView
        // and toggleButton; swapping these two calls would throw.
        readAttributes(context, attrs);
    }

    // apply theme
    private void applyTheme() {
        // title c_1_6
        PbThemeManager.getInstance().setTextColor(textView, "c_1_6");
        // itembar c_4_15
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.rlayout_toggle_item), "c_4_15");
        // line c_4_14
        PbThemeManager.getInstance().setBackgroundColor(findViewById(R.id.alert_item_line), "c_4_14");
    }

    /**
     * 设置提醒的一些基本参数
     *
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pbToggleView);
        if (typedArray != null) { // notice read properties
            String leftTitle = typedArray.getString(R.styleable.pbToggleView_pb_leftTitle);

            // Unset attributes fall back to pb_alert_vib_selector, no extra right margin and a
            // title size of 15.
            int tbSrc = typedArray.getResourceId(R.styleable.pbToggleView_pb_tb2Src, R.drawable.pb_alert_vib_selector); // default pb_alert_vib_selector
            int tbRightMargin = typedArray.getDimensionPixelSize(R.styleable.pbToggleView_pb_tb2RightMargin, 0);
            float textSize = typedArray.getFloat(R.styleable.pbToggleView_pb_leftTitleSize, 15);

            setTextFiled(leftTitle);
            setTextSize(textSize);

            // notice toggle layout
            Drawable drawable1 = context.getResources().getDrawable(tbSrc); //step.1
            // The cast expects the toggle to sit inside a RelativeLayout in the inflated layout.
            // The toggle is then sized to the drawable's intrinsic pixels, so a 120x60 drawable
            // gives a 120x60 button.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toggleButton.getLayoutParams();
            layoutParams.width = drawable1.getIntrinsicWidth(); //step.2
            layoutParams.height = drawable1.getIntrinsicHeight();
            // A zero margin counts as unset, so the margin from the inflated layout is kept.
            if (tbRightMargin != 0) {
                layoutParams.rightMargin = tbRightMargin;
            }
            toggleButton.setLayoutParams(layoutParams);
            toggleButton.setBackgroundResource(tbSrc);

            typedArray.recycle();
        }
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pb_toggle_item_layout, this);

        textView = (TextView) findViewById(R.id.tv_alert_item_field);
        toggleButton = (ToggleButton) findViewById(R.id.tb_alert_tb);
        newImageView = findViewById(R.id.iv_new_img);
        applyTheme();
        // set toggle listener
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton toggleButton, boolean checked) {
                // Any toggle, whether by the user or through setChecked, first dismisses the guide
                // marker.
                setGuidePrefShowed();
                // save preference for extra's
                if (prefFile != null && prefKey != null) {
                    PbPreferenceEngine.getInstance().saveBoolean(prefFile, prefKey, checked);
                }

                // customize event
                if (checkListener != null) {
                    checkListener.onChecked(toggleButton, checked);
                }
            }
        });
    }

    public String getTextField() {
        return textView.getText().toString();
    }

    /**
     * A null text, or a call before the views are inflated, leaves the title unchanged.
     */
    public void setTextFiled(String textFiled) {
        if (textFiled != null && textView != null) {
            textView.setText(textFiled);
        }
    }

    public void setChecked(boolean checked) {
        toggleButton.setChecked(checked);
    }

    @Override
    public void setClickable(boolean clickable) {
        toggleButton.setClickable(clickable);
    }

    public void setGuidePrefAttrs(String file, String key, boolean defVal) {
        // These values are read back by setGuidePrefShowed, which writes true under the same file
        // and key.
        this.guidePrefFile = file;
        this.guidePrefKey = key;
        this.guidePrefDefault = defVal;

        boolean val = PbPreferenceEngine.getInstance().getBoolean(this.guidePrefFile, this.guidePrefKey, this.guidePrefDefault);
        newImageView.setVisibility((GONE));
    }

    public void setGuidePrefShowed() {
        // This acts only while the marker is visible, and it hides the marker, so later toggles
        // skip the save.
        if (newImageView != null && newImageView.getVisibility() == VISIBLE) {
            newImageView.setVisibility(GONE);
            if (guidePrefFile != null && guidePrefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);
            }
        }
    }

    public void setPrefAttrs(String file, String key, boolean defVal) {
        this.prefFile = file;
        this.prefKey = key;
        this.prefDefault = defVal;

        // The stored value, or defVal when none is stored, becomes the checked state. If this
        // changes the state, the check listener fires, saves the same value back and calls any
        // OnCheckListenrer already set.
        boolean val = PbPreferenceEngine.getInstance().getBoolean(this.prefFile, this.prefKey, this.prefDefault);
        toggleButton.setChecked(val);
    }

    public void setOnCheckListener(OnCheckListenrer l) {
        this.checkListener = l;
    }

    public void setTextSize(float size) {
        if (textView != null) {
            // Elder style ignores size and uses a fixed pixel dimension. Otherwise size is read as
            // dip, so 15 means 15dp.
            if (PbThemeManager.getInstance().isElderStyle()) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.pb_setting_list_font_elder));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
            }
        }
    }


    /**
     * Toggle check listener.
     */
    public interface OnCheckListenrer {
        /**
         * buttonView is the inner toggle, not this layout.
         */
        void onChecked(View buttonView, boolean toggleState);
    }
}
