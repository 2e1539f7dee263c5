/*
 * A settings row that shows a title and either an option text with an arrow or an on/off toggle,
 * configured from XML attributes. The layout is inflated before the attributes are applied,
 * because applying them writes into the child views. A toggle change hides the new-feature marker,
 * saves the state if setPrefAttrs gave a file and key, and then calls the listener. A theme change
 * reapplies the background colour from XML and re-themes the children.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 自定义设置框
 */
public class PbPresetSettingItem extends RelativeLayout implements PbOnThemeChangedListener {

    private PbTextView titleView;
    private PbTextView optionView;

    private ImageView arrowView;
    private ToggleButton optionToggle;
    private PbLinearlayout choiceLayout;
    /**
     * Called from onToggleChanged with the new state after the preference has been saved.
     */
    public PbHqDrawerMenuItemToggle.OnToggleCheckedListener listener;

    public PbPresetSettingItem(Context context) {
        this(context, null);
    }

    public PbPresetSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbPresetSettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must come first, because applyAttributes sets text and visibility on the views
        // it finds.
        initView();
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbPresetSettingItem);
        if (array == null) {
            return;
        }
        // The colour name is kept in a field so onThemeChanged can apply it again. It stays null
        // when the attribute is absent.
        backgroundColor = array.getString(R.styleable.PbPresetSettingItem_pbSettingBgColor);
        if(null != backgroundColor){
            PbThemeManager.getInstance().setBackgroundColor(this, backgroundColor);
        }

        String title = array.getString(R.styleable.PbPresetSettingItem_pbSettingTitle);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        boolean checkSupport = array.getBoolean(R.styleable.PbPresetSettingItem_pbHelpButton, false);
        // The default is -1. Any value of 0 or less shows the help icon but makes the title not
        // clickable.
        int skipType = array.getInt(R.styleable.PbPresetSettingItem_pbHelpSkipType, -1);
        if (checkSupport) {
            setHelpIcon(checkSupport, skipType);
        }
        String option = array.getString(R.styleable.PbPresetSettingItem_pbSettingOption);
        if (!TextUtils.isEmpty(option)) {
            optionView.setText(option);
        }
        // The arrow is shown unless the XML turns it off.
        boolean showOption = array.getBoolean(R.styleable.PbPresetSettingItem_pbSettingShowOption, true);
        arrowView.setVisibility(showOption ? VISIBLE : GONE);
        // Toggle style and choice style exclude each other. For example, true shows optionToggle
        // and hides choiceLayout.
        boolean toggleStyle = array.getBoolean(R.styleable.PbPresetSettingItem_pbSettingToggleStyle, false);
        optionToggle.setVisibility(toggleStyle ? VISIBLE : GONE);
        choiceLayout.setVisibility(toggleStyle ? GONE : VISIBLE);
        array.recycle();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_preset_setting_item, this);
        titleView = findViewById(R.id.pb_title_tv);
        optionView = findViewById(R.id.pb_choice_tv);
        arrowView = findViewById(R.id.iv_arrow);
        optionToggle = findViewById(R.id.pb_opt_toggle);
        choiceLayout = findViewById(R.id.pb_opt_choice);
        newFunRemindView = findViewById(R.id.iv_new_fun_remind);
        // This listener is attached before setPrefAttrs runs. A stored value that differs from the
        // current state therefore passes through onToggleChanged, because CompoundButton only
        // fires on a real change.
        optionToggle.setOnCheckedChangeListener(((buttonView, isChecked) ->
                onToggleChanged(buttonView, isChecked)));
    }

    private void onToggleChanged(CompoundButton v, boolean isChecked) {
        // Any change of the toggle, whether by the user or in code, dismisses the new-feature
        // marker.
        setGuideShowed();
        // The state is saved only after setPrefAttrs has supplied both a file and a key.
        if (mPrefFile != null && mPrefKey != null) {
            PbPreferenceEngine.getInstance().saveBoolean(mPrefFile, mPrefKey, isChecked);
        }
        if(listener != null){
            listener.afterCheck(isChecked);
        }
    }

    private void onHelpClick(final int skipType, View v) {
        PbConditionHelpPageActivity.startActivity(getContext(), skipType);
    }

    /**
     * Passing null keeps the current text.
     */
    public void setOption(String s) {
        if (s != null) {
            optionView.setText(s);
        }
    }

    public void setCheck(boolean b) {
        if (optionToggle != null) {
            optionToggle.setChecked(b);
        }
    }

    /**
     * Besides enabling or disabling the toggle, this recolours the title with theme colour
     * "c_21_1" when enabled and "c_21_2" when disabled.
     */
    public void setCheckEnable(boolean b) {
        if (optionToggle != null) {
            optionToggle.setEnabled(b);
        }
        if (titleView != null) {
            int textColor = PbThemeManager.getInstance().getColorById(b ? "c_21_1" : "c_21_2");
            titleView.setTextColor(textColor);
        }
    }

    /**
     * Filled in by setPrefAttrs. Both must be non-null for the toggle to read or write the
     * preference.
     */
    public String mPrefFile;
    public String mPrefKey;
    public boolean mDefaultValue;

    /**
     * The stored value, or defaultValue when none is stored, becomes the toggle state. If that
     * changes the state, onToggleChanged runs.
     */
    public void setPrefAttrs(String pbSettingPrefFile, String pbSettingPrefKey, boolean defaultValue) {
        mPrefFile = pbSettingPrefFile;
        mPrefKey = pbSettingPrefKey;
        mDefaultValue = defaultValue;
        if (mPrefFile != null && mPrefKey != null) {
            boolean isChecked = PbPreferenceEngine.getInstance().getBoolean(mPrefFile, mPrefKey, mDefaultValue);
            optionToggle.setChecked(isChecked);
        }
    }

    private View newFunRemindView;
    private String guidePrefFile;
    private String guidePrefKey;
    private boolean guideDefaultValue;
    /**
     * The marker is visible while the stored flag is false. Once setGuideShowed writes true, the
     * marker stays hidden.
     */
    public void setGuidePrefAttrs(String pbSettingPrefFile, String pbSettingPrefKey, boolean defaultValue) {
        guidePrefFile = pbSettingPrefFile;
        guidePrefKey = pbSettingPrefKey;
        guideDefaultValue = defaultValue;
        boolean isChecked = PbPreferenceEngine.getInstance().getBoolean(guidePrefFile, guidePrefKey, guideDefaultValue);
        newFunRemindView.setVisibility(isChecked ? GONE : VISIBLE);
    }

    /**
     * This acts only while the marker is visible. It hides the marker and saves true so the marker
     * does not come back.
     */
    public void setGuideShowed(){
        if (newFunRemindView != null && newFunRemindView.getVisibility() == VISIBLE){
            newFunRemindView.setVisibility(GONE);
            if (guidePrefFile != null && guidePrefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);
            }
        }
    }

    /**
     * When checkSupport is false, this does nothing. A positive skipType makes a title tap open
     * the help page for that type.
     */
    public void setHelpIcon(boolean checkSupport, int skipType) {

        if (checkSupport) {
            if (titleView != null) {
                titleView.setDrawableRightResource("pb_con_help_little_icon", 0);
                if (skipType > 0) {
                    titleView.setOnClickListener((v) -> onHelpClick(skipType, v));
                }
            }
        }
    }

    /**
     * A null listener is ignored, so any click listener set earlier is kept.
     */
    public void setOptionClickListener(View.OnClickListener listener){
        if(listener != null){
            setOnClickListener(listener);
        }
    }

    public void setOnCheckedListener(PbHqDrawerMenuItemToggle.OnToggleCheckedListener listener){
        this.listener = listener;
    }

    private String backgroundColor;
    @Override
    public void onThemeChanged() {
        if(null != backgroundColor){
            PbThemeManager.getInstance().setBackgroundColor(this, backgroundColor);
        }

        // Every child is re-themed even when no background colour was given in XML.
        PbViewTools.traversalViewTheme(this);
    }
}
