/*
 * A FrameLayout whose background comes from theme keys given in XML attributes. The pbBgColor and
 * pbBgResource strings are read once at construction and applied through the theme manager. They
 * are kept so that onThemeChanged() can apply them again with the new theme's values.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbFrameLayout extends FrameLayout implements PbOnThemeChangedListener {
    /**
     * Theme key strings that are null when the attribute is absent; a null key is skipped both at
     * construction and on theme change.
     */
    private String bgColor;
    private String bgResource;

    public PbFrameLayout(Context context) {
        this(context, null);
    }

    public PbFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbFrameLayout);
        if (typedArray != null) {
            bgColor = typedArray.getString(R.styleable.PbFrameLayout_pbBgColor);
            bgResource = typedArray.getString(R.styleable.PbFrameLayout_pbBgResource);
            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }
            if (bgResource != null) {
                // When both keys are set, the resource is applied after the color.
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }
            // The strings were already copied out, so releasing the typed array here does not
            // affect later theme changes.
            typedArray.recycle();
        }
    }

    @Override
    public void onThemeChanged() {
        if (bgColor != null) {
            PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
        }
        if (bgResource != null) {
            PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
        }
    }
}
