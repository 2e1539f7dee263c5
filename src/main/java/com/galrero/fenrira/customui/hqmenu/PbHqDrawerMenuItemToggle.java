/*
 * Builds a drawer menu row with a thumbnail, title, toggle, divider and new-feature marker,
 * configured from styled attributes when an AttributeSet is given. setPrefAttrs loads the toggle
 * state from a preference file and key. Each toggle change writes the new state back to that key
 * before notifying the OnToggleCheckedListener. The title sizes and background colour read in
 * initParam are held in fields so onThemeChanged can apply them again after the theme traversal.
 * setGuideShowed hides a visible marker and records true under the guide key.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbCustomToggleButton;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbHqDrawerMenuItemToggle extends PbRelativeLayout {

    public PbImageView mThumb;
    public PbTextView mTitle;
    public PbCustomToggleButton mToggle;
    public PbThemeView mDividerLine;
    private View newFunRemindView;
    /**
     * Both must be non-null for the toggle to read or write its state; setPrefAttrs sets them.
     */
    public String mPrefFile;
    public String mPrefKey;
    public boolean mDefaultValue;
    /**
     * Pixel sizes read from attributes; zero means unset, and the layout size is then kept.
     */
    private float titleTextSize,titleElderTextSize;
    /**
     * Null unless pbMenuBgColor is nonempty, and onThemeChanged repaints the background only when
     * it is set.
     */
    public String mPbBgColor;

    /**
     * Separate from mPrefFile and mPrefKey: these store whether the marker was seen, not the
     * toggle state.
     */
    private String guidePrefFile;
    private String guidePrefKey;
    private boolean guideDefaultValue;

    /**
     * Called from the toggle callback after the new state has been saved.
     */
    public interface OnToggleCheckedListener {
        void afterCheck(boolean isChecked);
    }

    public OnToggleCheckedListener listener;

    /**
     * Only the child views are built here, so sizes stay zero and no background is set.
     */
    public PbHqDrawerMenuItemToggle(Context context) {
        super(context);
        initView();
    }

    public PbHqDrawerMenuItemToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initParam(context, attrs);
        // A theme pass runs once after the attributes are applied, so the children pick up current
        // theme values at creation.
        PbViewTools.traversalViewTheme(this);
    }

    public void initParam(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (array != null) {
            String bgColor = array.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String title = array.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            String resThumb = array.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbName);
            titleTextSize = array.getDimension(R.styleable.PbHqDrawerMenuItemStyle_pbTitleTextSize,0);
            titleElderTextSize = array.getDimension(R.styleable.PbHqDrawerMenuItemStyle_pbTitleTextElderSize,0);
            // The elder size wins only when it is nonzero and elder style is active; otherwise a
            // nonzero normal size is used, and with both zero the layout size stays.
            if (titleElderTextSize != 0 && PbThemeManager.getInstance().isElderStyle()){
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleElderTextSize);
            }else {
                if (titleTextSize != 0){
                    mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
                }
            }
            if (!TextUtils.isEmpty(bgColor)) {
                mPbBgColor = bgColor;
                PbThemeManager.getInstance().setBackgroundColor(this, mPbBgColor);
            }

            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }

            // Without a thumbnail name the image view is hidden instead of left empty.
            if (!TextUtils.isEmpty(resThumb)) {
                if (mThumb != null){
                    mThumb.setImageResource(resThumb);
                }
            }else{
                if (mThumb != null){
                    mThumb.setVisibility(GONE);
                }
            }
            array.recycle();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_toggle, this);
        mThumb = (PbImageView) findViewById(R.id.iv_thumb);
        mTitle = (PbTextView) findViewById(R.id.tv_title);
        mToggle = (PbCustomToggleButton) findViewById(R.id.toggle);
        mDividerLine = (PbThemeView) findViewById(R.id.divider);
        newFunRemindView = findViewById(R.id.iv_new_fun_remind);
        // Each toggle change runs three steps in order: hide the marker, save the state, then tell
        // the listener, so the listener sees the preference already updated.
        mToggle.setOnToggleChanged(new PbCustomToggleButton.OnToggleChangeListener() {
            @Override
            public void onToggle(View v, boolean on) {
                setGuideShowed();
                // Without setPrefAttrs the state is not saved and only the listener hears of the
                // change.
                if (mPrefFile != null && mPrefKey != null) {
                    PbPreferenceEngine.getInstance().saveBoolean(mPrefFile, mPrefKey, on);
                }
                if (listener != null) {
                    listener.afterCheck(on);
                }
            }
        });
    }

    @Override
    public void onThemeChanged() {
        if(mPbBgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, mPbBgColor);
        }
        // The title size is set again after the traversal, so it is the last size applied before
        // the superclass call.
        PbViewTools.traversalViewTheme(this);
        if (titleElderTextSize != 0 && PbThemeManager.getInstance().isElderStyle()){
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleElderTextSize);
        }else {
            if (titleTextSize != 0){
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
            }
        }
        super.onThemeChanged();
    }

    /**
     * Disabling also switches the title to the theme's disabled colour id, so the row looks
     * inactive as well as the toggle.
     */
    public void setCheckEnable(boolean enable) {
        if (mToggle != null) {
            mToggle.setEnabled(enable);
        }

        if (mTitle != null) {
            int color;
            if(enable) {
                color = PbThemeManager.getInstance().getColorById("c_21_1");
            }
            else {
                color = PbThemeManager.getInstance().getColorById("c_21_2");
            }
            mTitle.setTextColor(color);
        }
    }

    public void setCheck(boolean checked) {
        if (mToggle != null) {
            mToggle.setChecked(checked);
        }
    }

    public void setDividerColor(String dividerColor) {
        if (mDividerLine != null) {
            PbThemeManager.getInstance().setBackgroundColor(mDividerLine, dividerColor);
        }
    }

    public void setOnCheckedListener(OnToggleCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * The stored value, or defaultValue when none is saved, sets the toggle only when both file
     * and key are non-null.
     */
    public void setPrefAttrs(String prefFile, String prefKey, boolean defaultValue) {
        this.mPrefFile = prefFile;
        this.mPrefKey = prefKey;
        this.mDefaultValue = defaultValue;
        if (this.mPrefFile != null && this.mPrefKey != null) {
            boolean isChecked = PbPreferenceEngine.getInstance().getBoolean(this.mPrefFile, this.mPrefKey, this.mDefaultValue);
            mToggle.setChecked(isChecked);
        }
    }

    /**
     * Stores the key that setGuideShowed writes to, and starts with the marker hidden.
     */
    public void setGuidePrefAttrs(String prefFile, String prefKey, boolean defaultValue) {
        this.guidePrefFile = prefFile;
        this.guidePrefKey = prefKey;
        this.guideDefaultValue = defaultValue;
        PbPreferenceEngine.getInstance().getBoolean(this.guidePrefFile, this.guidePrefKey, this.guideDefaultValue);
        newFunRemindView.setVisibility(GONE);
    }

    public void setGuideShowed() {
        // Acts only while the marker is visible, so repeated toggles write the guide preference at
        // most once for each time it is shown.
        if (newFunRemindView != null && newFunRemindView.getVisibility() == VISIBLE) {
            newFunRemindView.setVisibility(GONE);
            if (this.guidePrefFile != null && this.guidePrefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(this.guidePrefFile, this.guidePrefKey, true);
            }
        }
    }
}
