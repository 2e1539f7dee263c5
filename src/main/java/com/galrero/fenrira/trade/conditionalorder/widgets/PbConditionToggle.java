/*
 * A settings row with a title, an optional hint, a toggle, an optional tip line, an optional help
 * icon and a "new feature" marker, all configured from XML attributes in the constructor. The
 * toggle state can be kept in PbPreferenceEngine under a file and key pair set through
 * setPrefAttrs, which also loads the stored value. Every state change passes through
 * onToggleChecked, which first dismisses the marker, then saves the new value, then notifies the
 * listener. The marker has its own file and key pair: it stays visible until that entry is saved
 * as true.
 */
package com.galrero.fenrira.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbConditionToggle extends PbRelativeLayout {

    public PbTextView mTitle;
    public PbToggleButton mToggle;
    /**
     * Preference file and key for the toggle state; reads and writes happen only when both are
     * non-null.
     */
    public String mPrefFile;
    public String mPrefKey;
    /**
     * Used only as the fallback when setPrefAttrs finds no stored entry under mPrefFile/mPrefKey.
     */
    public boolean mDefaultValue;
    /**
     * Location of the flag that records the marker was seen; true means guideView stays hidden.
     */
    private String guidePrefFile;
    private String guidePrefKey;
    private boolean guideDefaultValue;
    /**
     * Called after the new state has been saved, so a listener that reads the preference sees the
     * new value.
     */
    public ToggleCheckedListener listener;
    private boolean helpButtonEnabled;

    public PbTextView mToggleTip;
    public PbTextView mTitleHint;
    /**
     * Marker view from the inflated layout; its visibility tells setGuideShowed whether anything
     * still needs to be saved.
     */
    private View guideView;


    public PbConditionToggle(Context context) {
        this(context, null);
    }

    /**
     * initView must run before initParam, because initParam writes straight into mTitle,
     * mTitleHint and mToggle.
     */
    public PbConditionToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initParam(context, attrs);
    }

    /**
     * Runs on every change the button reports, whether it comes from the user or from
     * setCheck/setPrefAttrs. Any change therefore also counts as the marker having been seen.
     */
    private void onToggleChecked(CompoundButton button, boolean isChecked) {
        setGuideShowed();
        if (mPrefFile != null && mPrefKey != null) {
            PbPreferenceEngine.getInstance().saveBoolean(mPrefFile, mPrefKey, isChecked);
        }
        if (listener != null) {
            listener.onCheck(isChecked);
        }

    }

    /**
     * The clicked view is ignored; only helpType reaches the help page.
     */
    private void onHelpClicked(int helpType ,View view) {
        PbConditionHelpPageActivity.startActivity(getContext(),helpType);

    }

    /**
     * An empty tip does not hide a tip that is already showing; it only skips the update.
     */
    private void setToggleTip(String tip) {
        if (!TextUtils.isEmpty(tip) && mToggleTip != null) {
            mToggleTip.setVisibility(VISIBLE);
            mToggleTip.setText(tip);
        }

    }

    /**
     * Applies the attribute defaults: help icon off, help type -1, toggle visible and title size
     * 16. The size is applied only together with a non-empty title.
     */
    public void initParam(Context context, AttributeSet set) {
        TypedArray array = context.obtainStyledAttributes(set, R.styleable.PbConditionItemStyle);
        if (null != array) {
            String bgColor = array.getString(R.styleable.PbConditionItemStyle_pbBgColor);
            String titleName = array.getString(R.styleable.PbConditionItemStyle_pbTitle);
            String titleColor = array.getString(R.styleable.PbConditionItemStyle_pbTitleColor);
            String toggleHint = array.getString(R.styleable.PbConditionItemStyle_pbSelectionHint);
            String leftDrawable = array.getString(R.styleable.PbConditionItemStyle_pbThumbResource);
            String titleHint = array.getString(R.styleable.PbConditionItemStyle_pbTitleHint);

            helpButtonEnabled = array.getBoolean(R.styleable.PbConditionItemStyle_pbHelpButton, false);
            // The -1 default is not positive, so setHelpIcon adds no click handler unless a type
            // is given.
            int helpType = array.getInt(R.styleable.PbConditionItemStyle_pbHelpSkipType, -1);

            boolean isToggleVisible = array.getBoolean(R.styleable.PbConditionItemStyle_pbShowCheck, true);
            float textSize = array.getFloat(R.styleable.PbConditionItemStyle_pbTitleSize, 16);
            // A missing colour attribute comes back null, and setPbBgColor replaces it with its
            // fallback colour.
            setPbBgColor(bgColor);

            if (!TextUtils.isEmpty(titleName)) {
                mTitle.setText(titleName);
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }

            if (!TextUtils.isEmpty(titleColor)) {
                mTitle.setPbTextColor(titleColor);
            }

            if (!TextUtils.isEmpty(titleHint)) {
                mTitleHint.setText(titleHint);
                mTitleHint.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(leftDrawable)) {
                mTitle.setDrawableLeftResource(leftDrawable, 6);
            }

            mToggle.setVisibility(isToggleVisible ? VISIBLE : GONE);
            setHelpIcon(helpButtonEnabled, helpType);
            setToggleTip(toggleHint);
            // The array is recycled only after every attribute value has been read into a local.
            array.recycle();
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_condition_item_toggle, this);
        this.mTitle = findViewById(R.id.tv_title);
        this.mTitleHint = findViewById(R.id.tv_title_hint);
        this.mToggle = findViewById(R.id.toggle_tracking);
        this.mToggleTip = findViewById(R.id.tv_toggle_tip);

        this.mToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChecked(buttonView, isChecked));

        this.guideView = findViewById(R.id.iv_new_fun_remind);
    }

    /**
     * Returns false, rather than failing, when the toggle view was not found.
     */
    public boolean isToggleOpen() {
        return mToggle != null && mToggle.isChecked();
    }

    public void setCheck(boolean b) {
        if (mToggle != null) {
            mToggle.setChecked(b);
        }
    }

    public void setCheckEnable(boolean enable) {
        if (mToggle != null) {
            mToggle.setEnabled(enable);
        }
    }

    /**
     * The listener is both kept here for onToggleChecked and handed to the toggle itself; mToggle
     * must already be bound.
     */
    public void setCheckedListener(ToggleCheckedListener listener) {
        this.listener = listener;
        mToggle.setListener(listener);
    }

    /**
     * With no stored entry, the default decides the result. For example, default false gives
     * isShowed false, so the marker is VISIBLE until setGuideShowed runs.
     */
    public void setGuidePrefAttrs(String prefFile, String prefKey, boolean defaultValue) {
        this.guidePrefFile = prefFile;
        this.guidePrefKey = prefKey;
        this.guideDefaultValue = defaultValue;
        boolean isShowed = PbPreferenceEngine.getInstance().getBoolean(guidePrefFile, guidePrefKey, guideDefaultValue);
        this.guideView.setVisibility(isShowed?GONE:VISIBLE);

    }

    /**
     * Saves only while the marker is visible, so repeated calls write at most once. Without a file
     * and key pair, the marker is hidden for this view only and reappears next time.
     */
    public void setGuideShowed() {
        if (this.guideView!=null && this.guideView.getVisibility()==VISIBLE) {
            this.guideView.setVisibility(GONE);
            if (guidePrefFile != null && guidePrefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(guidePrefFile, guidePrefKey, true);
            }
        }
    }

    /**
     * The icon is added whenever enable is true, but a click opens help only for a type above
     * zero. Passing enable false leaves an existing icon in place.
     */
    public void setHelpIcon(boolean enable, int type) {
        if (enable && mTitle != null) {
            mTitle.setDrawableRightResource("pb_con_help_little_icon", 0);
            if (type >0) {
                mTitle.setOnClickListener((View view)-> onHelpClicked(type,view));
            }
        }

    }

    /**
     * An empty name falls back to a fixed theme colour name, which is stored in the inherited
     * bgColor field before the theme manager applies it.
     */
    @Override
    public void setPbBgColor(String bgColor) {
        if (!TextUtils.isEmpty(bgColor)) {
            this.bgColor = bgColor;
        } else {
            this.bgColor = "c_22_4";
        }

        PbThemeManager.getInstance().setBackgroundColor(this, this.bgColor);
    }

    /**
     * If either argument is null, the values are only stored and the toggle is left as it is.
     * Otherwise the loaded value is applied, which can fire onToggleChecked, save the same value
     * back and notify a listener that is already set.
     */
    public void setPrefAttrs(String prefFile, String prefKey, boolean defaultValue) {
        this.mPrefFile = prefFile;
        this.mPrefKey = prefKey;
        this.mDefaultValue = defaultValue;
        if (mPrefFile != null && mPrefKey != null) {
            boolean isOpen = PbPreferenceEngine.getInstance().getBoolean(mPrefFile, mPrefKey, mDefaultValue);
            mToggle.setChecked(isOpen);
        }
    }

    /**
     * isEnable is never called in this class; it reaches PbToggleButton through
     * setCheckedListener.
     */
    public interface ToggleCheckedListener {
        boolean isEnable();

        void onCheck(boolean isChecked);
    }
}
