/*
 * Base dialog whose subclasses supply the content view, optional layout params and a view setup
 * step. The constructors build the content view once, and show() runs initViews on that same view
 * before every display.
 */
package com.galrero.fenrira.customui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Dialog基础
 */
public abstract class PbSimpleDialog extends Dialog {
    public View mView;
    public PbSimpleDialog(Context context) {
        super(context, R.style.PBPermissionDialogStyle);
        initContentView(context);
    }

    public PbSimpleDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initContentView(context);
    }

    /**
     * Both abstract hooks run from inside the Dialog constructor, so subclass fields set in the
     * subclass's own constructor are still unset here. getLayoutParam is read before the view is
     * built, and null falls back to setContentView without params.
     */
    private void initContentView(Context context) {
        ViewGroup.LayoutParams layoutParam = getLayoutParam();
        mView = setContentView(context);

        if (layoutParam != null) {
            this.setContentView(mView, layoutParam);
        } else {
            this.setContentView(mView);
        }
    }


    @Override
    public void show() {
        // Runs on every show, so repeated shows re-run the subclass setup on the same view.
        initViews(mView);
        super.show();
    }

    public abstract View setContentView(Context context);

    public abstract void initViews(View view);

    public abstract ViewGroup.LayoutParams getLayoutParam();

    /**
     * Default size: full width, and a height of 210 dp converted to pixels by PbViewTools.
     */
    public int getWidth(Context context) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getHeight(Context context) {
        return PbViewTools.dip2px(context, 210);
    }
}
