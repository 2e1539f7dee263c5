/*
 * A base widget that inflates a portrait or landscape layout into itself the first time it is
 * needed. The orientation comes from the pbPortrait XML attribute (default true) or from
 * setPortrait. Overriding classes supply the layout IDs and refresh their content in setViewData.
 * showWindow inflates on first show, calls setViewData, reports visibility changes to an
 * OnShowListener and switches between VISIBLE and GONE. removeAllView drops the inflated layout so
 * that the next show inflates it again.
 */
package com.galrero.fenrira.customui.render;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.line.DrawSelectionListener;
import com.galrero.fenrira.customui.render.line.lines.PbLineItem;
import com.galrero.fenrira.customui.render.line.view.PbDrawLineWindow;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbLineWidget extends LinearLayout implements PbOnThemeChangedListener, IDelayLoadView, IPortLandLayout {

    private static final String TAG = "PbLineWidget";


    public Context mContext;

    /**
     * 父布局
     */
    public PbLineWidget mParent;

    /**
     * 横竖屏标志
     */
    public boolean isPortrait = true;


    /**
     * 选择变化监听
     */
    public DrawSelectionListener mSelectionListener;


    /**
     * 加载的布局视图
     */
    public View mView;

    private OnShowListener showListener;

    public PbLineWidget(Context context) {
        this(context, null);
    }

    public PbLineWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbOrientation);

            if (typedArray != null) {
                isPortrait = typedArray.getBoolean(R.styleable.PbOrientation_pbPortrait, true);
            }

            typedArray.recycle();
        }

        this.mContext = context;
        // The widget starts hidden and becomes visible only through showWindow.
        setVisibility(View.GONE);
    }


    public PbLineWidget getParentView() {
        return mParent;
    }

    // 刷新数据
    public void setViewData() {

    }

    /**
     * 0 means there is no layout, so initWindow inflates nothing and isInitialized stays false.
     */
    @Override
    public int getPortraitLayoutID() {
        return 0;
    }

    @Override
    public int getLandLayoutID() {
        return 0;
    }

    @Override
    public void initWindow() {

        // Once mView is set, later calls do not inflate again, even if isPortrait has changed;
        // removeAllView is what allows a fresh inflate.
        if (isInitialized()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (isPortrait) {
            if (getPortraitLayoutID() != 0) {
                mView = inflater.inflate(getPortraitLayoutID(), this);
            }
        } else {
            if (getLandLayoutID() != 0) {
                mView = inflater.inflate(getLandLayoutID(), this);
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return (null != mView);
    }

    @Override
    public boolean isPortrait() {
        return isPortrait;
    }

    public boolean isShowed() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onThemeChanged() {
        PbViewTools.traversalViewTheme(this);
    }

    /**
     * Clearing mView makes isInitialized false, so the next initWindow inflates the layout for the
     * current orientation.
     */
    public void removeAllView() {
        if (null != mView) {
            if (mView instanceof ViewGroup) {
                ((ViewGroup) mView).removeAllViews();
            }
            mView = null;
        }
        removeAllViews();
    }

    public void setOnShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    /**
     * The argument is stored in a PbLineWidget field, so PbDrawLineWindow has to be a
     * PbLineWidget.
     */
    public void setParentView(PbDrawLineWindow parentWindow) {
        this.mParent = parentWindow;
    }

    public void setPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }


    public void setSelected(PbLineItem PbLineItem) {

    }


    public void setSelectionListener(DrawSelectionListener mSelectionListener) {
        this.mSelectionListener = mSelectionListener;
    }

    /**
     * setViewData runs on every show, even if the widget is already visible. The listener is
     * called before the visibility change, and only when the visibility would actually change.
     */
    public void showWindow(boolean isShow) {
        if (isShow) {
            if (!isInitialized()) {
                initWindow();
            }
            setViewData();

            if (getVisibility() != View.VISIBLE) {
                if (showListener != null) {
                    showListener.onShow(isShow);
                }
            }
            setVisibility(View.VISIBLE);
        } else {
            if (getVisibility() != View.GONE) {
                if (showListener != null) {
                    showListener.onShow(isShow);
                }
            }
            setVisibility(View.GONE);
        }
    }

    public interface OnShowListener {
        void onShow(boolean show);
    }
}
