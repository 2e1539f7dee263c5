/*
 * A FrameLayout that finishes its host Activity when clicked; with any other kind of context a
 * click does nothing.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 自动返回的容器
 * 点击容器后,会关闭当前页面
 */
public class PbAutoBackFrame extends FrameLayout {

    public PbAutoBackFrame(@NonNull Context context) {
        this(context,null);
    }

    public PbAutoBackFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PbAutoBackFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The listener is set in the three-argument constructor, which the other two delegate to,
        // so every construction path gets it.
        setOnClickListener(v -> {
            if (context instanceof Activity) ((Activity) context).finish();
        });
    }
}
