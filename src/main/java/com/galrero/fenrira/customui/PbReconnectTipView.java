/*
 * Shows a reconnect tip as a full-width floating window over the activity, using this
 * RelativeLayout as the container for an inflated tip layout. The three text setters decide which
 * state lines are visible: network text hides the other two lines, and the JY line can only appear
 * while the network line is hidden. show() works out a y position near the bottom of the screen
 * and then either moves the window already on screen or adds it, but only when some state text has
 * content. switchOrientation() recomputes the position after a rotation, and destroy() unregisters
 * the theme receiver and removes the window. The close icon passes control to
 * PbNetReconnectManager, which tears down this tip and shows the movable view instead.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbReconnectTipView extends RelativeLayout implements View.OnClickListener, PbOnThemeChangedListener
{
    private Activity activity;   //创建该view的activity

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;
    /**
     * Screen size in pixels from PbViewTools; refreshed in switchOrientation and compared in
     * getStartPosition to tell portrait (width < height) from landscape.
     */
    private int screenHeight;
    private int screenWidth;

    private PbImageView reconnectIcon;//网络连接失败的图标
    private PbLinearlayout stateLayout;//图标和文字部分的布局
    /**
     * 网络连接失败的文字
     */
    private PbTextView hqStateText;
    private PbTextView jyStateText;
    private PbTextView netStateText;

    private PbImageView closeIcon;//关闭提示按钮
    private WindowManager.LayoutParams layoutParams;//小悬浮窗的全部参数

    private int xPosition;//悬浮窗显示的X轴坐标
    private int yPosition;//悬浮窗显示的y轴坐标

    /**
     * Inflated tip content; nulled on the first close click so a repeated click does not ask the
     * manager to destroy the tip again.
     */
    private View tipView;

    private PbRelativeLayout reconnectStateLayout;//布局容器


    /**
     * Created and registered in the constructor, released in destroy().
     */
    private PbThemeChangeReceiver themeReceiver;

    public PbReconnectTipView(Activity context) {
        super(context);
        activity = context;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = PbViewTools.getScreenSize(activity).widthPixels;
        screenHeight = PbViewTools.getScreenSize(activity).heightPixels;
        layoutParams = new WindowManager.LayoutParams();
        // Application-layer window; FLAG_NOT_FOCUSABLE keeps key input with the activity, and
        // FLAG_NOT_TOUCH_MODAL lets touches outside the tip reach the windows behind it.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // LEFT|TOP gravity makes layoutParams.x and y absolute offsets from the top-left corner,
        // which is what getStartPosition computes.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // 设置悬浮窗口长宽数据
        layoutParams.width = PbViewTools.getScreenSize(activity).widthPixels;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Inflated without a parent; it is attached to this layout by addView below.
        tipView = LayoutInflater.from(activity).inflate(R.layout.pb_reconnect_tip_view, null);
        reconnectStateLayout = tipView.findViewById(R.id.rl_reconnect_state);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rl_reconnect_state,"c_22_22");
        reconnectIcon = tipView.findViewById(R.id.reconnect_icon);
        stateLayout = tipView.findViewById(R.id.pb_reconnect_state);
        netStateText = tipView.findViewById(R.id.tv_net_connect_state);
        jyStateText = tipView.findViewById(R.id.tv_jy_connect_state);
        hqStateText = tipView.findViewById(R.id.tv_hq_connect_state);
        // All texts start empty and hidden, so show() adds no window until one of the setters
        // supplies text.
        resetStateTexts();
        closeIcon = tipView.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
        // Measured with UNSPECIFIED specs so that stateLayout.getMeasuredHeight() already has a
        // value when getStartPosition reads it, before any real layout pass.
        tipView.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        addView(tipView);

        registerThemeReceiver();
    }



    /**
     * Listens on the local broadcast bus for the theme-change action and routes it to
     * onThemeChanged() through PbThemeChangeReceiver.
     */
    private void registerThemeReceiver(){
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(activity).registerReceiver(themeReceiver, intentFilter);
    }

    private void resetStateTexts() {
        netStateText.setText("");
        hqStateText.setText("");
        jyStateText.setText("");
        netStateText.setVisibility(View.GONE);
        hqStateText.setVisibility(View.GONE);
        jyStateText.setVisibility(View.GONE);
    }

    private void unregisterThemeReceiver(){
        // Skipped when the activity is null, so in that case the receiver stays
        // registered and themeReceiver is kept.
        if(null == this.activity){
            return;
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    /**
     * 获取视图的出现位置
     */
    private void getStartPosition() {
        // Base y is screenHeight minus the bottom bar dimension and the status bar height, raised
        // by half the state block when the HQ and JY lines are both visible; e.g. 1920 − 150 − 60
        // − 120/2 = 1650 with both lines, otherwise 1710. A square screen takes the landscape
        // dimension here. An exception leaves xPosition and yPosition at their previous values.
        try {
            //获取小悬浮窗的X轴坐标
            xPosition = 0;
            //获取小悬浮窗的Y轴坐标
            if (screenWidth < screenHeight) {
                if (hqStateText.getVisibility() == View.VISIBLE && jyStateText.getVisibility() == View.VISIBLE) {
                    yPosition = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen
                            .pb_public_qh_detail_bottom_height)
                            - SizeUtils.getStatusBarHeight(activity) - stateLayout.getMeasuredHeight()/2;
                } else {
                    yPosition = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen
                            .pb_public_qh_detail_bottom_height)
                            - SizeUtils.getStatusBarHeight(activity);
                }
            } else {
                if (hqStateText.getVisibility() == View.VISIBLE && jyStateText.getVisibility() == View.VISIBLE) {
                    //横屏
                    yPosition = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen
                            .pb_hq_landscape_bottom_height)
                            - SizeUtils.getStatusBarHeight(activity) - stateLayout.getMeasuredHeight()/2;
                } else {
                    yPosition = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen
                            .pb_hq_landscape_bottom_height)
                            - SizeUtils.getStatusBarHeight(activity);
                }
            }
            // A y saved by the manager (−1 when none) overrides the computed value; in landscape
            // it is used only if it is below screenHeight, so a y saved in portrait cannot push
            // the tip off a shorter screen.
            int _yPosition = PbNetReconnectManager.getInstance().float_location_y;
            if (screenWidth > screenHeight) { // 横屏
                if (_yPosition != -1 && _yPosition < screenHeight) {
                    yPosition = _yPosition;
                }
            } else {
                if (_yPosition != -1) {
                    yPosition = _yPosition;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否支持当前Android系统版本，Android4.0以上才支持
     *
     * @return true支持，false不支持
     */
    public boolean SupportAndroidVersion() {
        // SDK level 14 is Android 4.0.
        return Build.VERSION.SDK_INT >= 14;
    }

    /**
     * view 销毁
     */
    public void destroy()
    {
        // The receiver is released even when the window is not on screen; removeViewImmediate
        // takes the view out synchronously.
        unregisterThemeReceiver();
        if (isShown()
                && null != windowManager) {
            windowManager.removeViewImmediate(this);
        }
    }

    /**
     * 重连提示view的点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_icon) {
            //重连提示消失，应该现实可移动的悬浮窗
            if (null != tipView) {
                // The manager destroys this tip; tipView is cleared afterwards so later clicks
                // skip this step.
                PbNetReconnectManager.getInstance().destroyTipView();
                tipView = null;
            }
            // Runs on every close click, even when tipView was already cleared.
            PbNetReconnectManager.getInstance().showMoveView();

        }
    }

    @Override
    public void onThemeChanged() {
        if(null != reconnectStateLayout){
            // Re-themes every child under the container, then repaints the container background,
            // which is set by resource id on this view.
            PbViewTools.traversalViewTheme(reconnectStateLayout);
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,R.id.rl_reconnect_state,"c_22_22");
        }
    }

    /**
     * 变化提示文字
     * @param text
     */
    public void setHQText(String text) {
        if (!text.equals("") ) {
            netStateText.setVisibility(View.GONE);
            hqStateText.setVisibility(View.VISIBLE);
            hqStateText.setText(text);
        }else{
            hqStateText.setVisibility(View.GONE);
        }
    }
    /**
     * The JY line is shown only while the network line is GONE, so calling setNetText with text
     * first makes this call hide the JY line.
     */
    public void setJYText(String text) {
        if (!text.equals("") && netStateText.getVisibility() == View.GONE) {
            jyStateText.setVisibility(View.VISIBLE);
            jyStateText.setText(text);
        }else{
            jyStateText.setVisibility(View.GONE);
        }
    }
    /**
     * Non-empty network text takes over the tip and hides both the HQ and JY lines.
     */
    public void setNetText(String text) {
        if (!text.equals("")) {
            hqStateText.setVisibility(View.GONE);
            jyStateText.setVisibility(View.GONE);
            netStateText.setVisibility(View.VISIBLE);
            netStateText.setText(text);
        }else{
            netStateText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示view：已显示时更新位置，否则在有提示文字时添加到窗口。
     */
    public void show() {
        if (SupportAndroidVersion()) {
            // The position is recomputed on every call, so a y the manager saved in the meantime
            // is picked up here.
            getStartPosition();
            layoutParams.x = xPosition;
            layoutParams.y = yPosition;
            //升级悬浮窗，不用添加view到跟布局
            if (isShown()) {
                windowManager.updateViewLayout(this, layoutParams);
            } else {
                if(null != windowManager && (!netStateText.getText().equals("")
                                || !hqStateText.getText().equals("")
                                || !jyStateText.getText().equals("")))
                {
                    windowManager.addView(this, layoutParams);
                }
            }
        }
    }

    /**
     * 横竖屏切换
     */
    public void switchOrientation() {
        screenWidth = PbViewTools.getScreenSize(activity).widthPixels;
        screenHeight = PbViewTools.getScreenSize(activity).heightPixels;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            if (layoutParams.y >= screenHeight) {
                if (hqStateText.getVisibility() == View.VISIBLE && jyStateText.getVisibility() == View.VISIBLE) {
                    layoutParams.y = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen
                            .pb_hq_landscape_bottom_height)
                            - SizeUtils.getStatusBarHeight(activity) - stateLayout.getMeasuredHeight()/2;
                } else {
                    layoutParams.y = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen
                            .pb_hq_landscape_bottom_height)
                            - SizeUtils.getStatusBarHeight(activity);
                }

            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            getStartPosition();
            layoutParams.y = yPosition;
        }
        layoutParams.x = 0;
        layoutParams.width = screenWidth;
        if(isShown()){
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
