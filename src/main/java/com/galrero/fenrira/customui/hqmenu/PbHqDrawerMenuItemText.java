/*
 * Builds a drawer menu row from an inflated layout that holds a thumbnail, title, option text,
 * arrow, divider and red spot, then configures it from styled XML attributes when an AttributeSet
 * is given. Text sizes and the background colour read in initParam are kept in fields, so
 * onThemeChanged can apply them again after each theme change. The elder-style size is used when
 * the theme manager reports elder style and a nonzero elder size exists. The option text comes
 * either from setOptionText or from a list given to setOptionTitles and then picked by
 * setOptionIndex.
 */
package com.galrero.fenrira.customui.hqmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbImageView;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbHqDrawerMenuItemText extends PbRelativeLayout {

    private View redSpotView;
    private PbImageView thumbView;
    private PbTextView titleView;
    private PbTextView optionView;
    private ImageView arrowView;
    private PbThemeView dividerView;

    /**
     * Pixel sizes read from styled attributes; zero means the attribute was absent, and the view
     * then keeps the size from the layout.
     */
    private float titleTextSize, titleElderTextSize;
    public float mPbOptionTextSize, mPbOptionTextElderSize;
    /**
     * Set only when the attribute is nonempty, so null tells onThemeChanged to leave the
     * background alone.
     */
    private String backgroundColor;
    /**
     * Stored by setGuidePrefAttrs; setGuideShowed writes only when both file and key are non-null.
     */
    private String prefFile;
    private String prefKey;
    private boolean defaultValue;

    //方案
    private List<String> optionTitles;
    /**
     * Last value given to setOptionIndex, stored even when it falls outside optionTitles.
     */
    private int optionIndex;
    /**
     * Only the child views are built here, so every size stays zero and backgroundColor stays
     * null; onThemeChanged then changes no size or background.
     */
    public PbHqDrawerMenuItemText(Context context) {
        super(context);
        initView();
    }

    public PbHqDrawerMenuItemText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first because initParam writes to the child views that initView looks
        // up.
        initView();
        initParam(context, attrs);
    }

    private void initParam(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbHqDrawerMenuItemStyle);
        if (array != null) {
            String bgColor = array.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuBgColor);
            String title = array.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuTitle);
            String resThumb = array.getString(R.styleable.PbHqDrawerMenuItemStyle_pbMenuThumbName);
            boolean optionShow = array.getBoolean(R.styleable.PbHqDrawerMenuItemStyle_pbMenuOptionShow, false);

            mPbOptionTextSize = array.getDimension(R.styleable.PbHqDrawerMenuItemStyle_pbOptionTextSize,0);
            mPbOptionTextElderSize = array.getDimension(R.styleable.PbHqDrawerMenuItemStyle_pbOptionTextElderSize,0);

            titleTextSize = array.getDimension(R.styleable.PbHqDrawerMenuItemStyle_pbTitleTextSize,0);
            titleElderTextSize = array.getDimension(R.styleable.PbHqDrawerMenuItemStyle_pbTitleTextElderSize,0);

            // The elder size wins only when it is nonzero and elder style is active. For example,
            // option sizes of 14px (normal) and 0 (elder) in elder style fall to the else branch
            // and apply 14px.
            if (mPbOptionTextElderSize != 0 && PbThemeManager.getInstance().isElderStyle()){
                optionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mPbOptionTextElderSize);
            }else {
                if (mPbOptionTextSize != 0){
                    optionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mPbOptionTextSize);
                }
            }

            if (titleElderTextSize != 0 && PbThemeManager.getInstance().isElderStyle()){
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleElderTextSize);
            }else {
                if (titleTextSize != 0){
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
                }
            }

            if (!TextUtils.isEmpty(bgColor)) {
                backgroundColor = bgColor;
                PbThemeManager.getInstance().setBackgroundColor(this, backgroundColor);
            }

            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            // Without a thumbnail name the image view is hidden, so the title moves into its space
            // rather than leaving a blank slot.
            if (!TextUtils.isEmpty(resThumb)) {
                if (thumbView != null){
                    thumbView.setImageResource(resThumb);
                }
            }else{
                if (thumbView != null){
                    thumbView.setVisibility(GONE);
                }
            }

            // The option text is hidden unless pbMenuOptionShow is true, because the attribute
            // defaults to false.
            if (optionShow) {
                optionView.setVisibility(VISIBLE);
            } else {
                optionView.setVisibility(GONE);
            }
            // The TypedArray is recycled only after every attribute has been read.
            array.recycle();
        }
    }
    private void initView() {
        // Passing this as the root attaches the inflated children to this layout, so the
        // findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_drawer_menu_item_text, this);
        thumbView = (PbImageView) findViewById(R.id.iv_thumb);
        titleView = (PbTextView) findViewById(R.id.tv_title);
        optionView = (PbTextView) findViewById(R.id.tv_default_option);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        dividerView = (PbThemeView) findViewById(R.id.divider);
        redSpotView = findViewById(R.id.iv_red_spot);
    }

    @Override
    public void onThemeChanged() {
        if (backgroundColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, backgroundColor);
        }
        // The sizes are set after traversalViewTheme, so they are the last values applied before
        // the superclass handles the change.
        PbViewTools.traversalViewTheme(this);

        if (mPbOptionTextElderSize != 0 && PbThemeManager.getInstance().isElderStyle()){
            optionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mPbOptionTextElderSize);
        }else {
            if (mPbOptionTextSize != 0){
                optionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mPbOptionTextSize);
            }
        }

        if (titleElderTextSize != 0 && PbThemeManager.getInstance().isElderStyle()){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleElderTextSize);
        }else {
            if (titleTextSize != 0){
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
            }
        }

        super.onThemeChanged();
    }

    public void setDividerColor(String dividerColor){
        //设置分割线的颜色
        if (dividerView != null){
            PbThemeManager.getInstance().setBackgroundColor(dividerView, dividerColor);
        }
    }

    /**
     * Stores where setGuideShowed records that the guide was seen, and starts with the red spot
     * hidden.
     */
    public void setGuidePrefAttrs(String prefFile, String prefKey, boolean defaultValue) {
        this.prefFile = prefFile;
        this.prefKey = prefKey;
        this.defaultValue = defaultValue;
        PbPreferenceEngine.getInstance().getBoolean(this.prefFile, this.prefKey, this.defaultValue);
        redSpotView.setVisibility(GONE);
    }

    public void setGuideShowed() {
        // Acts only while the spot is visible, so repeated calls write the preference at most once
        // for each time it is shown.
        if (redSpotView != null && redSpotView.getVisibility() == VISIBLE) {
            redSpotView.setVisibility(GONE);
            if (this.prefFile != null && this.prefKey != null) {
                PbPreferenceEngine.getInstance().saveBoolean(this.prefFile, this.prefKey, true);
            }
        }
    }

    public void setOptionTitles(List<String> optionTitles) {
        this.optionTitles = optionTitles;
    }

    public void setOptionIndex(int index) {
        optionIndex = index;
        // The text changes only for an index inside the list. For example, with three titles,
        // index 2 shows the third title, while index 3 is stored but leaves the text unchanged.
        if (this.optionTitles != null && index < this.optionTitles.size()) {
            optionView.setText(this.optionTitles.get(this.optionIndex));
        }
    }

    public void setTitleName(String title){
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setOptionText(String value){
        // Null or empty input both hides the option and clears its text, so a later setVisibility
        // cannot reveal stale text.
        if (TextUtils.isEmpty(value)){
            optionView.setVisibility(GONE);
            optionView.setText("");
        }else {
            optionView.setVisibility(VISIBLE);
            optionView.setText(value);
        }
    }
}
