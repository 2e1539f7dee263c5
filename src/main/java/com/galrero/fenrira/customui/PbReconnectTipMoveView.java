/*
 * Shows a draggable reconnect bubble as its own application window and sticks it to the left or
 * right screen edge. The constructor reads the screen size and picks a start position from
 * dimension resources and the last position saved in PbNetReconnectManager. It then inflates the
 * layout and registers a theme receiver. show() adds the window. onTouch moves it while dragging
 * and, on release, either snaps it to the nearer edge and saves x and y back to the manager, or
 * treats the gesture as a tap and asks the manager to swap it for the open view. Throughout,
 * layoutParams.x == 0 means the left edge, and that decides which corners of the background are
 * rounded.
 */
package com.galrero.fenrira.customui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galrero.fenrira.R;
import com.galrero.fenrira.notchutils.SizeUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.reflect.Method;

public class PbReconnectTipMoveView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, PbOnThemeChangedListener
{
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private FrameLayout backgroundLayout;

    private Activity activity;
    private int screenWidth,screenHeight;

    private View rootView;
    private PbImageView iconView;

    private PbThemeChangeReceiver themeReceiver;//主题更新监听

    /**
     * Last ACTION_MOVE position; Y has the status bar height taken off. It is only written on
     * ACTION_MOVE and is kept from one gesture to the next.
     */
    private float rawX;
    private float rawY;
    private float downX;//ACTION_DOWN的时候手指所在的X位置
    private float downY;//ACTION_DOWN的时候手指所在的Y位置
    private float downRawX;//ACTION_DOWN的时候手指所在的RawX位置
    private float downRawY;//ACTION_DOWN的时候手指所在的RawY位置
    private float upRawX;//ACTION_UP的时候手指所在的RawX位置
    private float upRawY;//ACTION_UP的时候手指所在的RawY位置

    /**
     * Gesture state for the current touch; all three flags are cleared together on ACTION_UP or
     * ACTION_CANCEL.
     */
    private volatile boolean pressed;
    private volatile boolean longPressed;
    private volatile boolean dragging;

    private static final int  SIDE_LEFT = 0;
    private static final int  SIDE_RIGHT = 1;

    private int tipSizeByDensity;
    /**
     * Filled by getStartPosition and copied into layoutParams when the window is first placed or
     * after a switch to portrait.
     */
    private int startX, startY;
    /**
     * Reused buffer for getLocationOnScreen on release, so no array is allocated per gesture.
     */
    private int[] screenLocation = new int[2];

    public PbReconnectTipMoveView(Activity activity)
    {
        super(activity);

        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        tipSizeByDensity = getSizeForDensity(dm.densityDpi);
        screenWidth = PbViewTools.getScreenSize(PbReconnectTipMoveView.this.activity).widthPixels;
        screenHeight = PbViewTools.getScreenSize(PbReconnectTipMoveView.this.activity).heightPixels;

        layoutParams = new WindowManager.LayoutParams();
        // With gravity LEFT|TOP, x and y are pixel offsets from the top-left corner. The
        // not-focusable and not-touch-modal flags let touches outside the bubble reach the windows
        // behind it, and the bubble never takes key focus.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Must run after screenWidth and screenHeight are set, because it reads them, and before
        // inflateView, which reads layoutParams.x to choose the rounded corners.
        getStartPosition();
        layoutParams.x = startX;
        layoutParams.y = startY;
        View view = inflateView(activity);

        addView(view);

        // The receiver stays registered until destroy() is called.
        registerThemeReceiver();
    }

    /**
     * 在两种展示状态下设置layoutParams
     * @param side
     */
    private void snapToSide(int side)
    {
        // Any other value leaves x unchanged but still refreshes the window and saves its
        // position. For example, a 1080 px screen and a 150 px tip width give a right-edge x of
        // 930.
        switch (side)
        {
            case SIDE_LEFT:
                // flash to left
                layoutParams.x = 0;
                break;
            case SIDE_RIGHT:
                // flash to right
                layoutParams.x = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width);
                break;
        }

        windowManager.updateViewLayout(this, layoutParams);
        // Saving x and y lets getStartPosition place the next bubble where this one was left.
        PbNetReconnectManager.getInstance().float_location_x = layoutParams.x;
        PbNetReconnectManager.getInstance().float_location_y = layoutParams.y;
    }

    private View inflateView(final Activity activity)
    {
        rootView = LayoutInflater.from(activity).inflate(R.layout.pb_reconnect_tip_move_view, null);
        backgroundLayout = (FrameLayout) rootView.findViewById(R.id.rl_reconnect_state_move);
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbReconnectTipMoveView.this, R.id.rl_reconnect_state_move, "c_22_22");
        iconView = (PbImageView) rootView.findViewById(R.id.reconnect_icon_move);
        iconView.setOnClickListener(this);
        iconView.setOnTouchListener(this);

        // A zero x means the left edge: the first two and last two radii stay 0 and the other four
        // are 40dp, so the rounded side faces the screen. The else branch mirrors this for the
        // right edge.
        if (layoutParams.x == 0)
        {
            int radius = PbViewTools.dip2px(40);
            backgroundLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{0, 0, radius, radius, radius, radius, 0, 0}, 0, "c_22_22", "c_22_22"));
        } else
        {
            int radius = PbViewTools.dip2px(40);
            backgroundLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, 0, "c_22_22", "c_22_22"));
        }

        // Measuring with UNSPECIFIED specs gives the views measured sizes before the window lays
        // them out; onTouch relies on the icon's measured width and height.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootView;
    }

    private void registerThemeReceiver()
    {
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        // LocalBroadcastManager delivers only in-process broadcasts; the receiver was built with
        // this view as its listener.
        LocalBroadcastManager.getInstance(activity).registerReceiver(themeReceiver, intentFilter);
    }

    private void unregisterThemeReceiver()
    {
        // The receiver is unregistered once and then cleared.
        if (activity != null && themeReceiver != null)
        {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(themeReceiver);
            themeReceiver = null;
        }
    }

    /**
     * 更新浮动窗口位置参数
     */
    private void updateWindowPosition()
    {
        // Subtracting the finger's offset inside the touched view at ACTION_DOWN keeps the grab
        // point under the finger. For example, rawX 500 with downX 20 gives x = 480.
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY);
        windowManager.updateViewLayout(this, layoutParams); // 刷新显示
    }

    public boolean SupportAndroidVersion()
    {
        // show() does nothing when this returns false, that is, below API 14.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            return false;
        } else
        {
            return true;
        }
    }

    public void destroy()
    {
        unregisterThemeReceiver();
        // The view is removed only while isShown() reports it attached and visible.
        if (isShown() && windowManager != null)
        {
            windowManager.removeViewImmediate(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.reconnect_icon_move)
        {
            // Clearing rootView makes a second tap skip destroyMoveView; the mode switch and
            // status check still run.
            if (rootView != null)
            {
                PbNetReconnectManager.getInstance().destroyMoveView();
                rootView = null;
            }
            PbNetReconnectManager.getInstance().tipViewMode = "openView";
            PbNetReconnectManager.getInstance().processHqConnectStatus();
        }
    }

    @Override
    public void onThemeChanged()
    {
        // Re-themes the children first, then rebuilds the edge-dependent rounded background so the
        // new colours keep the right corner shape.
        if (backgroundLayout != null && layoutParams != null)
        {
            PbViewTools.traversalViewTheme(backgroundLayout);
            PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbReconnectTipMoveView.this, R.id.rl_reconnect_state_move, "c_22_22");

            if (layoutParams.x == 0)
            {
                int radius = PbViewTools.dip2px(40);
                backgroundLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{0, 0, radius, radius, radius, radius, 0, 0}, 0, "c_22_22", "c_22_22"));
            } else
            {
                int radius = PbViewTools.dip2px(40);
                backgroundLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, 0, "c_22_22", "c_22_22"));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e)
    {
        switch(e.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                pressed = true;
                downX = e.getX();
                downY = e.getY();
                downRawX = e.getRawX();
                // The status bar height is taken off here as in ACTION_MOVE, so the down and move
                // positions compare in the same coordinates.
                downRawY = e.getRawY() - SizeUtils.getStatusBarHeight(activity);
            }
            break;
            case MotionEvent.ACTION_MOVE:
            {
                rawX = e.getRawX();
                rawY = e.getRawY() - SizeUtils.getStatusBarHeight(activity);
                if (pressed)
                {
                    // Skips the move when the offset plus the tip width would run past the screen;
                    // the width dimension is used for the vertical test too. For example,
                    // screenWidth 1080, tip width 150 and an offset of 950 give 1100 > 1080, so
                    // the event is ignored.
                    if (Math.abs(rawX - downX) + activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width) > screenWidth
                            || Math.abs(rawY - downY) + activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width) > screenHeight)
                    {
                        return false;
                    }
                    // Once the hold passes 1000 ms, longPressed stays true until the release
                    // resets it.
                    if (!longPressed)
                    {
                        longPressed = isLongPress(e.getDownTime(), e.getEventTime(), 1000);
                    }

                    // Dragging starts on a long press or once the summed X and Y travel reaches a
                    // third of the icon's measured width plus height. A 90x90 icon needs 60 px.
                    // After that, dragging alone keeps the window following every move.
                    if (dragging || longPressed || Math.abs(rawX - downRawX) + Math.abs(rawY - downRawY) >= (v.getMeasuredWidth() + v.getMeasuredHeight()) / 3)
                    {
                        dragging = true;
                        // While dragging, the background shrinks to the icon size plus 10dp and
                        // becomes fully rounded with a 50dp radius on every corner.
                        ViewGroup.LayoutParams l = backgroundLayout.getLayoutParams();
                        l.width = iconView.getWidth() + PbViewTools.dip2px(10);
                        l.height = iconView.getHeight() + PbViewTools.dip2px(10);
                        backgroundLayout.setLayoutParams(l);
                        int radius = PbViewTools.dip2px(50);
                        backgroundLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, 0, "c_22_22", "c_22_22"));
                        updateWindowPosition();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // A release without a recorded ACTION_DOWN is not handled here.
                if (!pressed)
                {
                    return false;
                }

                upRawX = e.getRawX();
                upRawY = e.getRawY();

                v.getLocationOnScreen(screenLocation);
                // Counts as a tap when the last move position equals the down position, or when no
                // move position has been recorded at all (both zero). A tap follows the same path
                // as onClick.
                if ((downRawX == rawX && downRawY == rawY) || (rawX == 0 && rawY == 0))
                {
                    if (rootView != null)
                    {
                        PbNetReconnectManager.getInstance().destroyMoveView();
                        rootView = null;
                    }
                    PbNetReconnectManager.getInstance().tipViewMode = "openView";
                    PbNetReconnectManager.getInstance().processHqConnectStatus();
                } else
                {
                    // Chooses the left edge when the icon's left is before the screen centre minus
                    // half the icon width, that is, when the icon's centre is left of the screen
                    // centre. With a 1080 px screen and a 100 px icon, the cut-off is 490.
                    if (screenLocation[0] < screenWidth / 2 - v.getMeasuredWidth() / 2)
                    {
                        int radius = PbViewTools.dip2px(40);
                        backgroundLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{0, 0, radius, radius, radius, radius, 0, 0}, 0, "c_22_22", "c_22_22"));
                        snapToSide(SIDE_LEFT);
                    } else
                    {
                        int radius = PbViewTools.dip2px(40);
                        backgroundLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, 0, "c_22_22", "c_22_22"));
                        snapToSide(SIDE_RIGHT);
                    }
                }

                // Resetting the flags makes the next gesture start fresh.
                dragging = false;
                longPressed = false;
                pressed = false;
                v.setPressed(false);
            }
            // Returning true consumes the release, so the icon's own touch handling does not
            // receive it.
            return true;
        }

        // ACTION_DOWN and ACTION_MOVE return false, so the icon's own onTouchEvent still receives
        // them.
        return false;
    }

    public void show()
    {
        if (SupportAndroidVersion())
        {
            // The isShown() check keeps the window from being added twice while it is visible.
            if (isShown())
            {
                return;
            }

            if (windowManager != null)
            {
                windowManager.addView(this, layoutParams);
            }
        } else
        {
            return;
        }
    }

    /**
     * 横竖屏切换时重新定位
     */
    public void switchOrientation()
    {
        // In landscape, y is pulled up above the bottom bar only when it now lies beyond the new
        // height. In portrait, y is reset to the computed start position. A right-edge bubble is
        // then moved to the new right edge, and its corners are redrawn to match its side.
        screenWidth = PbViewTools.getScreenSize(activity).widthPixels;
        screenHeight = PbViewTools.getScreenSize(activity).heightPixels;

        int mOrientation  = getResources().getConfiguration().orientation;
        if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
            if(layoutParams.y >= screenHeight){
                layoutParams.y = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_landscape_bottom_height) - SizeUtils.getStatusBarHeight(activity)
                        - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_padding15);
            }
        }else if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
            getStartPosition();
            layoutParams.y = startY;
        }
        if (layoutParams.x != 0)
        {
            layoutParams.x = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width);
            int radius = PbViewTools.dip2px(40);
            backgroundLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, 0, "c_22_22", "c_22_22"));
        } else{
            int radius = PbViewTools.dip2px(40);
            backgroundLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(new float[]{0, 0, radius, radius, radius, radius, 0, 0}, 0, "c_22_22", "c_22_22"));
        }
        // Only x is saved here; the saved y is left as it was.
        PbNetReconnectManager.getInstance().float_location_x = layoutParams.x;

        if (isShown())
        {
            // A view that is not shown gets the new parameters when show() adds it.
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    private int getSizeForDensity(int density)
    {
        // Maps densityDpi to a size by thresholds 120, 160, 240 and 320, giving 36, 48, 72 and 96;
        // anything denser gets 108, so 480 dpi gives 108.
        if (density <= 120)
        {
            return 36;
        } else if (density <= 160)
        {
            return 48;
        } else if (density <= 240)
        {
            return 72;
        } else if (density <= 320)
        {
            return 96;
        }

        return 108;
    }

    private boolean isLongPress(long downTime, long eventTime, long longPressTime)
    {
        // Both times come from the same MotionEvent clock; a gap equal to the threshold already
        // counts as a long press.
        return (eventTime - downTime >= longPressTime);
    }

    public static int getHasVirtualHight(Activity activity) {
        Display disp = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realdisplayMetrics = new DisplayMetrics();
        Class clz = null;
        int realhigh = 0;
        // Calls Display.getRealMetrics through reflection to get the full display height without
        // subtracting system decorations; any failure is printed and 0 is returned.
        try {
            clz = Class.forName("android.view.Display");
            Method method = clz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(disp, realdisplayMetrics);
            realhigh = realdisplayMetrics.heightPixels;
            return realhigh;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static int getHasVirtualWidth(Activity activity) {
        Display disp = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realdisplayMetrics = new DisplayMetrics();
        Class clz = null;
        int realhigh = 0;
        // Works like getHasVirtualHight but returns the full display width, or 0 if the reflective
        // call fails.
        try {
            clz = Class.forName("android.view.Display");
            Method method = clz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(disp, realdisplayMetrics);
            realhigh = realdisplayMetrics.widthPixels;
            return realhigh;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    private void getStartPosition()
    {
        // The default is the right edge, above the bottom bar dimension, the status bar and a
        // padding, with portrait and landscape using different bottom dimensions. A saved manager
        // location then overrides it, with -1 meaning nothing was saved.
        try {
            startX = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width);
            if (screenWidth < screenHeight) {
                startY = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_public_qh_detail_bottom_height) - SizeUtils.getStatusBarHeight(activity)
                        - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_padding15);
            } else {
                startY = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_landscape_bottom_height) - SizeUtils.getStatusBarHeight(activity)
                        - activity.getResources().getDimensionPixelSize(R.dimen.pb_hq_padding15);
            }

            int location_x = PbNetReconnectManager.getInstance().float_location_x;
            int location_y = PbNetReconnectManager.getInstance().float_location_y;
            // In landscape, a saved x strictly between 0 and the width is moved to the right edge,
            // while 0 or any value outside that range is used as is. For example, width 1920, tip
            // 150 and saved x 1000 give 1770. A saved y is used only if it is below the height.
            if (screenWidth > screenHeight) {
                if (location_x != -1) {
                    if (location_x > 0 && location_x < screenWidth) {
                        startX = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width);
                    } else {
                        startX = location_x;
                    }
                }
                if (location_y != -1  && location_y < screenHeight) {
                    startY = location_y;
                }
            } else
            {
                // In portrait, the saved x is capped at the right-edge position and the saved y is
                // used unchanged.
                if (location_x != -1){
                    startX = Math.min(location_x, screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.pb_move_tip_view_width));
                }

                if (location_y != -1){
                    startY = location_y;
                }
            }
        }catch (Exception e){
            // On an exception, startX and startY keep whatever values were assigned before it was
            // thrown.
            e.printStackTrace();
        }
    }
}
