/*
 * Overlays a repeated diagonal text watermark on an activity's content view. One lazily created
 * shared instance holds the text, alpha, color and size, and each setter returns that instance so
 * calls can be chained. show() first removes any overlay already recorded for the same activity
 * class simple name, then adds a full-size FrameLayout whose background is a PbWatermarkDrawable;
 * hide() removes it by the same key. The drawable reads the outer fields each time it draws, so
 * changing them, including the text that show(activity, text) stores, also changes existing
 * overlays when they next redraw.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 *  水印的显示
 */
public class PbWaterMark {

    private static final String TAG = "PbWaterMark";

    private String watermarkText = "";
    /**
     * Paint alpha on a 0 to 255 scale, applied after the color, so 40 gives roughly 16% opacity.
     */
    private int alpha = 40;
    /**
     * ARGB text color; its alpha byte is replaced when draw() calls paint.setAlpha with the alpha
     * field.
     */
    private int textColor = 0x10000000;
    /**
     * Text size in dp, converted to pixels through PbViewTools.dip2px on every draw.
     */
    private float textSize = 16f;

    private static PbWaterMark instance;
    /**
     * One overlay per activity class simple name, so showing again on the same class replaces the
     * earlier entry instead of stacking a second layer.
     */
    public HashMap<String, FrameLayout> layoutMap = new HashMap<>();

    public static PbWaterMark getInstance() {
        if (instance == null) {
            synchronized (PbWaterMark.class) {
                instance = new PbWaterMark();
            }
        }
        return instance;
    }

    private PbWaterMark() {
    }

    /**
     * Stores the text for later draws and for show(activity); existing overlays pick it up on
     * their next redraw.
     */
    public PbWaterMark setText(String watermarkText) {
        this.watermarkText = watermarkText;
        return instance;
    }

    public PbWaterMark setAlpha(int alpha) {
        this.alpha = alpha;
        return instance;
    }

    public PbWaterMark setTextColor(int textColor) {
        this.textColor = textColor;
        return instance;
    }

    public PbWaterMark setTextSize(float textSize) {
        this.textSize = textSize;
        return instance;
    }

    /**
     * 创建水印
     */
    public class PbWatermarkDrawable extends Drawable {
        /**
         * One Paint reused across draws; color, size and alpha are reset at the start of each
         * draw.
         */
        private Paint paint = new Paint();

        private PbWatermarkDrawable() {
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Right and bottom serve as width and height, which matches the size when the bounds
            // start at 0, as they do for a view background.
            int width = getBounds().right;
            int height = getBounds().bottom;
            paint.setColor(textColor);
            paint.setTextSize(PbViewTools.dip2px(textSize));
            paint.setAntiAlias(true);
            float textWidth = paint.measureText(watermarkText);

            PbLog.d(TAG, "width = " + width + " || height = " + height + "|| textWidth = " + textWidth);


            canvas.drawColor(Color.TRANSPARENT);
            paint.setAlpha(alpha);
            // 8行6列，沿斜线绘制水印文字
            for (int i = 0 ; i < 8 ; i++) {
                for (int j = 0 ; j < 6 ; j++) {
                    Path path = new Path();
                    float startX = j * (textWidth + 40);
                    float startY = 150 + (height / 7 * i);
                    float endX = startX + textWidth;
                    float endY = startY + (textWidth / 2);
                    path.moveTo(startX, startY);
                    path.lineTo(endX, endY);
                    canvas.drawPath(path, paint);
                    canvas.drawTextOnPath(watermarkText, path, 0, 0, paint);
                }
            }
            canvas.save();
            canvas.restore();
        }

        /**
         * Drawable-level alpha and color filter requests have no effect; transparency comes only
         * from the outer alpha field.
         */
        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * 展示水印
     */
    public void show(Activity activity) {
        // Uses whatever text is currently stored.
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            return;
        }
        show(activityWeakReference.get(), watermarkText);
    }

    /**
     * 展示特定文字水印
     */
    public void show(Activity activity, String text) {
        PbLog.d(TAG, "show on activity:" + activity);
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            return;
        }
        // android.R.id.content is the frame that holds the activity's layout; adding the overlay
        // to it as the last child draws it above the existing content.
        ViewGroup viewGroup = (ViewGroup) activityWeakReference.get().findViewById(android.R.id.content);
        if (viewGroup == null) {
            return;
        }
        if (layoutMap == null) {
            layoutMap = new HashMap<>();
        }
        // If getSimpleName yields an empty name, as it does for anonymous classes, the overlay is
        // still added but is not recorded, so hide() cannot find it later.
        String key = "";
        try {
            key = activity.getClass().getSimpleName();
        } catch (Exception e) {
            // do nothing here
        }
        if (!TextUtils.isEmpty(key)) {
            FrameLayout frameLayout = layoutMap.get(key);
            if (frameLayout != null) {
                viewGroup.removeView(frameLayout);
                layoutMap.remove(key);
            }
        }
        // Overwrites the shared text, which changes what every recorded overlay draws on its next
        // redraw as well.
        setText(text);
        PbWatermarkDrawable drawable = new PbWatermarkDrawable();
        FrameLayout frameLayout = new FrameLayout(activityWeakReference.get());
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setBackground(drawable);
        viewGroup.addView(frameLayout);
        if (!TextUtils.isEmpty(key)) {
            layoutMap.put(key, frameLayout);
        }
        PbLog.d(TAG, "show layoutmap size" + layoutMap.size());
    }


    /**
     * Removes only the overlay recorded under this activity's class name; if nothing is recorded,
     * only the log line runs.
     */
    public void hide(Activity activity) {
        PbLog.d(TAG, "hide on activity:" + activity);
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        if (activityWeakReference.get() == null) {
            return;
        }
        ViewGroup contentViewGroup = (ViewGroup) activityWeakReference.get().findViewById(android.R.id.content);
        if (contentViewGroup == null) {
            return;
        }
        String key = "";
        try {
            key = activity.getClass().getSimpleName();
        } catch (Exception e) {
            // do nothing here
        }
        if (!TextUtils.isEmpty(key)) {
            FrameLayout frameLayout = layoutMap.get(key);
            if (frameLayout != null) {
                contentViewGroup.removeView(frameLayout);
                layoutMap.remove(key);
            }
        }
        PbLog.d(TAG, "hide layoutmap size" + layoutMap.size());
    }
}
