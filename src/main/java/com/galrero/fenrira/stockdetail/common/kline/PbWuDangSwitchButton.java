/*
 * Adds a toggle icon to a RelativeLayout that shows or hides a sibling view tagged "WuDangFrame"
 * and stores the choice through PbGlobalData. After a layout pass that changes bounds, bindFrame
 * looks up the frame in the parent, installs the click listener and calls refreshState.
 * refreshState reads the stored flag and routes to openWuDang or closeWuDang. Clicks read the same
 * flag and call the opposite method. Theme changes rerun refreshState, so the icon drawable is
 * reloaded from the current theme.
 */
package com.galrero.fenrira.stockdetail.common.kline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbWuDangSwitchButton extends RelativeLayout implements android.view.View.OnClickListener, PbOnThemeChangedListener {

    /**
     * Created in the constructor through initIcon, so open and close can use it without a null
     * check.
     */
    public ImageView wuDangIcon;
    /**
     * Stays null until a sibling with the tag is found; until then, open and close only swap the
     * icon and store the flag.
     */
    public View wuDangFrame;

    public PbWuDangSwitchButton(Context context) {
        this(context, null);
    }

    public PbWuDangSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PbWuDangSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcon(context);
    }

    /**
     * Searches only the direct parent, and keeps the previously bound frame when no match turns
     * up.
     */
    public final void bindFrame(){
        ViewParent viewParent = getParent();
        if(viewParent instanceof ViewGroup){
            View frameView = ((ViewGroup)viewParent).findViewWithTag("WuDangFrame");
            if(frameView != null){
                wuDangFrame = frameView;
            }
        }
        setOnClickListener(this);
        refreshState();
    }

    public final void initIcon(final Context context){
        wuDangIcon = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_VERTICAL, TRUE);
        layoutParams.addRule(ALIGN_PARENT_END, TRUE);
        addView(wuDangIcon, layoutParams);
    }

    public final void closeWuDang() {
        if(wuDangFrame != null){
            wuDangFrame.setVisibility(GONE);
        }
        // The icon shows what the next click will do: the closed state shows the open drawable,
        // and the open state shows the close one.
        wuDangIcon.setBackground(PbThemeManager.getInstance().getDrawableByResourceId("pb_open_wudang"));
        PbGlobalData.getInstance().setWudangOpenToPrefSetting(false);
    }

    public final void openWuDang(){
        wuDangIcon.setBackground(PbThemeManager.getInstance().getDrawableByResourceId("pb_close_wudang"));
        if(wuDangFrame != null){
            wuDangFrame.setVisibility(VISIBLE);
        }
        PbGlobalData.getInstance().setWudangOpenToPrefSetting(true);
    }

    public final void refreshState(){
        boolean show = PbGlobalData.getInstance().isShowWuDangFromPrefSetting();
        if(show){
            openWuDang();
        } else {
            closeWuDang();
        }
    }

    @Override
    public void onClick(View v) {
        boolean show = PbGlobalData.getInstance().isShowWuDangFromPrefSetting();
        if(show){
            closeWuDang();
        } else {
            openWuDang();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebinding only when bounds change keeps the parent lookup and preference read from
        // repeating on every layout pass.
        if(changed){
            bindFrame();
        }
    }

    @Override
    public void onThemeChanged() {
        refreshState();
    }
}
