/*
 * Wraps a vertical ScrollView so that its background follows the app theme and callers can follow
 * scroll motion. Background keys read from XML attributes at construction are applied through
 * PbThemeManager and applied again in onThemeChanged. Each scroll offset change goes unchanged to
 * an optional listener. It also drives a start/stop state held in the scrolling flag: the first
 * change raises onScrollStart, and each change pushes back a delayed stopCheck, so onScrollStop
 * fires once the changes cease.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbScrollView extends ScrollView implements PbOnThemeChangedListener {
    private String bgColor;
    private String bgResource;
    private onScrollchangedListener scrollListener;
    private PbOnScrollStateChanged scrollStateListener;
    private boolean scrolling;
    /**
     * Posted on every scroll change, and each new post replaces the pending one, so only the last
     * post runs. When it runs it clears the scrolling flag, letting the next change count as a new
     * start.
     */
    private final Runnable stopCheck = () -> {
        scrolling = false;
        if (scrollStateListener != null) {
            scrollStateListener.onScrollStop();
        }
    };
    
    public interface onScrollchangedListener
    {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /** Told when a vertical scroll starts and when it has rested for 100 ms (a fling included). */
    public interface PbOnScrollStateChanged
    {
        void onScrollStart();

        void onScrollStop();
    }
    
    public PbScrollView(Context context) {
        this(context, null);
    }
    
    public PbScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PbScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this.applyAttributes(context, attrs);
    }

    /**
     * Either key may be absent, leaving its field null, and then it is skipped here and in
     * onThemeChanged. If both are given, the resource is applied after the colour.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbScrollView);

        if (ta != null) {
            bgColor = ta.getString(R.styleable.PbScrollView_pbBgColor);
            bgResource = ta.getString(R.styleable.PbScrollView_pbBgResource);
            
            if (bgColor != null) {
                PbThemeManager.getInstance().setBackgroundColor(this, bgColor);
            }

            if (bgResource != null) {
                PbThemeManager.getInstance().setBackgroundResource(this, bgResource);
            }

            // Runs only after both strings have been read, because a recycled TypedArray must not
            // be used again.
            ta.recycle();
        }
    }
    
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        // With no state listener nothing is posted and scrolling stays false, so a listener set
        // during a scroll gets a start on the next change.
        if (scrollStateListener != null) {
            // The flag limits onScrollStart to once per run of changes, until stopCheck resets it.
            if (!scrolling) {
                scrolling = true;
                scrollStateListener.onScrollStart();
            }
            // Removing the pending check before posting restarts the 100 ms wait. For example,
            // changes at 0, 60 and 130 ms give one start at 0 and one stop at about 230 ms.
            removeCallbacks(stopCheck);
            postDelayed(stopCheck, 100);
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
        
        PbLog.d("PbThemeChange", "view:" + this);
    }
    
    public void setOnScrollchangedListener(onScrollchangedListener l){
        scrollListener = l;
    }

    public void setOnScrollStateChangedListener(PbOnScrollStateChanged l) {
        scrollStateListener = l;
    }
}
