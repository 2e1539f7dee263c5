/*
 * An image view whose picture is named by a theme-resource key string rather than a drawable id.
 * The key comes from the pbImgResource XML attribute or from setImageResource(String), and
 * PbThemeManager resolves it. An optional pbSrcFilterColor attribute makes the view replace that
 * image with a colour-filtered drawable from the theme manager. onThemeChanged re-resolves both,
 * in the same order as at construction.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbImageView extends AppCompatImageView implements PbOnThemeChangedListener{
    public String resourceId;
    private String colorFilter;

    public PbImageView(Context context) {
        this(context, null);
    }
    public PbImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Both attributes are read once, at construction; the TypedArray must be recycled after the
     * last read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbImageView);
        if (array != null) {
            resourceId = array.getString(R.styleable.PbImageView_pbImgResource);
            if (resourceId != null) {
                PbThemeManager.getInstance().setImageResource(this, resourceId);
            }

            colorFilter = array.getString(R.styleable.PbImageView_pbSrcFilterColor);
            // A filtered drawable, when one is returned, replaces the image set just above, so the
            // resource must be applied first.
            applyColorFilter();

            array.recycle();
        }
    }

    /**
     * An empty or null filter string leaves the current image as it is.
     */
    private void applyColorFilter() {
        if(!TextUtils.isEmpty(colorFilter)) {
            Drawable drawable = PbThemeManager.getInstance().getColorFilterDrawable(resourceId, colorFilter);
            if (drawable != null) {
                setImageDrawable(drawable);
            }
        }
    }

    /**
     * Uses the same order as readAttributes, resource first and filter second, so the filtered
     * drawable stays on top after a theme switch.
     */
    @Override
    public void onThemeChanged() {
        if (resourceId != null) {
            PbThemeManager.getInstance().setImageResource(this, resourceId);
        }
        applyColorFilter();
    }

    /**
     * Only the plain image is applied here. The colour filter is not re-applied, so a filtered
     * view shows the unfiltered image until its next onThemeChanged call.
     */
    public void setImageResource(String resourceId) {
        this.resourceId = resourceId;
        PbThemeManager.getInstance().setImageResource(this, resourceId);
    }
}
