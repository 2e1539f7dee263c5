/*
 * Plain view painted only through theme keys. The background color and background resource named
 * by XML attributes are applied through PbThemeManager at construction, and again in the same
 * order each time onThemeChanged is called. setBgColor swaps in a new color key, which later theme
 * changes keep applying.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbThemeView extends View implements PbOnThemeChangedListener {

    /**
     * Theme keys kept so onThemeChanged can apply them again; null means the attribute was absent
     * and that step is skipped.
     */
    private String bgColor; //背景色
    private String bgResource; //背景资源

    public PbThemeView(Context context) {
        this(context, null);
    }

    public PbThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbThemeView);
        if (array != null) {
            bgColor = array.getString(R.styleable.PbThemeView_pbBgColor);
            bgResource = array.getString(R.styleable.PbThemeView_pbBgResource);

            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if (bgResource != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }
            array.recycle();

        }
    }

    @Override
    public void onThemeChanged() {


        // Color first, then resource, matching the order used in initAttributes.
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }

        if (bgResource != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }

        PbLog.d("PbThemeChange", "view:" + this);

    }

    /**
     * Empty keys are ignored, which keeps the previous color key in place.
     */
    public void setBgColor(String ThemeColorclorId) {
        if (TextUtils.isEmpty(ThemeColorclorId))
            return;
        bgColor = ThemeColorclorId;
        PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
    }

}
