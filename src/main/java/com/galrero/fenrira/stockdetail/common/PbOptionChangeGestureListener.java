/*
 * Detects vertical swipes that switch to another option. onScroll and onFling compare the finger
 * path with density-scaled distance thresholds and, when the move is mostly vertical, call onUp or
 * onDown on the registered VerticalChange listener. The verticalEnabled flag is reset by every
 * onDown and cleared when a scroll triggers a switch or drifts far sideways, so once a scroll has
 * switched, nothing else in that gesture switches, including a fling. The listener can turn the
 * feature off and supply rectangles where touches are consumed without switching.
 */
package com.galrero.fenrira.stockdetail.common;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * 上下滑动切换期权
 *
 */
public class PbOptionChangeGestureListener extends
        GestureDetector.SimpleOnGestureListener {


    /**
     * These fields are static, so all instances share them; each constructor call overwrites them
     * with the pixel values for 70dp and 80dp, and until then they are 0.
     */
    public static int VerticalMiniFlingDistance = 0;
    public static int VerticalMinScrollDistance = 0;
    /**
     * Velocity thresholds in pixels per second, as onFling receives them; a fling qualifies either
     * with the longer distance and speed above 500, or with the shorter VerticalMiniDis2 distance
     * (50dp after construction) and speed above 3000.
     */
    public static int MinVelocity = 500;

    public static int VerticalMiniDis2 = 200;
    public static int MinVelocity2 = 3000;

    /**
     * A move counts as vertical only when its Y component exceeds its X component times this
     * ratio; at 1 the vertical part must be strictly larger.
     */
    public static float verticalRatio = 1f;
    public static double degrees = 60;

    public final static String TAG = "PbOptionChangeGestureListener";

    /**
     * Implemented by the host: onUp and onDown perform the switch, enableVerticalChange gates all
     * detection, and touches inside the returned rectangles are swallowed.
     */
    public interface VerticalChange
    {
        void onUp();
        void onDown();
        boolean enableVerticalChange();
        Rect[] getDisableVerticalChangeRect();
    }

    public VerticalChange verticalChangeListener;

    /**
     * 在此次滑动事件中，竖向滑动的功能是否可用
     */
    public boolean verticalEnabled;


    /**
     * The dp thresholds are converted with the global context, so PbGlobalData must hold a context
     * before the first instance is built.
     */
    public PbOptionChangeGestureListener()
    {
        super();

        VerticalMiniFlingDistance = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 70f);
        VerticalMinScrollDistance = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 80f);

        VerticalMiniDis2 = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 50f);

    }

    /**
     * Unlike onFling, these helpers use raw screen Y and check distance only, with no velocity
     * floor; the scroll variant needs the larger 80dp gap.
     */
    public static boolean isVerticalFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float offset = Math.abs(e1.getRawY()-e2.getRawY());
        return (Math.abs(velocityY) > Math.abs(velocityX)* verticalRatio)
                && ( offset> VerticalMiniFlingDistance);
    }

    public static boolean isVerticalScroll(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float offset = Math.abs(e1.getRawY()-e2.getRawY());
        return (Math.abs(velocityY) > Math.abs(velocityX)* verticalRatio)
                && ( offset> VerticalMinScrollDistance);
    }

    /**
     * Re-enables vertical switching at the start of every gesture; returning false reports the
     * down event to the detector as not consumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {

        PbLog.d("PbGesture" ," ************ on down *************");

        verticalEnabled = true;

        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Either event may be null, for example when the initial down was not seen, so no switch
        // is attempted then.
        if (e1 != null && e2 != null) {

            PbLog.d("PbGesture" ," on fling. e1:"+e1.getY() + " e2:"+e2.getY());

            if (verticalChangeListener!= null && verticalChangeListener.enableVerticalChange())
            {
                // Switching is off when a scroll earlier in this gesture already switched or went
                // sideways, so the fling is left unhandled.
                if (!verticalEnabled)
                {
                    return false;
                }

                Rect[] disableRects = verticalChangeListener.getDisableVerticalChangeRect();

                if (disableRects != null)
                {

                    // If the start or end point lies inside any disabled rectangle, the fling is
                    // consumed without switching.
                    for (Rect rect : disableRects)
                    {
                        if (rect.contains((int) e1.getX(), (int) e1.getY())
                                || rect.contains((int) e2.getX(), (int) e2.getY()))
                        {

                            return true;
                        }
                    }
                }


                PbLog.d("PbGesture" ," on fling. velocityX:"+velocityX + " velocityY:"+velocityY + " distance Y:" + (e1.getY() - e2.getY()));

                // Smaller Y is higher on screen, so a positive e1 minus e2 means the finger moved
                // up. Example at density 2: a 120px upward move passes the 100px short gap but not
                // the 140px long one, so it switches only if speed exceeds 3000; at 2000 nothing
                // happens and the method returns false.
                if (Math.abs(velocityY) > Math.abs(velocityX) * verticalRatio) {
                    /// 上下滑动
                    if ((e1.getY() - e2.getY() > VerticalMiniFlingDistance && Math.abs(velocityY) > MinVelocity)
                    || ((e1.getY() - e2.getY() > VerticalMiniDis2) && Math.abs(velocityY) > MinVelocity2))
                    {
                        /// 向上
                        if (verticalChangeListener != null) {
                            verticalChangeListener.onUp();

                            PbLog.d("PbGesture" ," on fling. up");

                            return true;
                        }
                    }
                    else if ((e2.getY() - e1.getY() > VerticalMiniFlingDistance && Math.abs(velocityY) > MinVelocity)
                    || ((e2.getY() - e1.getY() > VerticalMiniDis2) && Math.abs(velocityY) > MinVelocity2))
                    {
                        /// 向下
                        if (verticalChangeListener != null) {
                            verticalChangeListener.onDown();

                            PbLog.d("PbGesture" ," on fling. down");

                            return true;
                        }
                    }
                }
            }


        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // Only single-pointer scrolls are considered; e1 and e2 are null-checked as in onFling.
        if (e1 != null && e2 != null && e2.getPointerCount() == 1) {

            PbLog.d("PbGesture" ," on onScroll. e1:"+e1.getY() + " e2:"+e2.getY()
                      + " \n distanceX:" + distanceX + " distanceY:" + distanceY);

            if (verticalChangeListener!= null && verticalChangeListener.enableVerticalChange())
            {
                if (!verticalEnabled)
                {
                    return false;
                }
                Rect[] disableRects = verticalChangeListener.getDisableVerticalChangeRect();


                if (disableRects != null)
                {
                    for (Rect rect : disableRects)
                    {
                        if (rect.contains((int) e1.getX(), (int) e1.getY())
                                || rect.contains((int) e2.getX(), (int) e2.getY()))
                        {

                            return true;
                        }
                    }
                }


                // These are total distances from the gesture start, whereas the distanceX and
                // distanceY arguments are only the step since the previous onScroll.
                int longDistanceY = (int)Math.abs(e1.getY()-e2.getY());
                int longDistanceX = (int)Math.abs(e1.getX()-e2.getX());


                PbLog.d("PbGesture"  , " long distanceY:" + longDistanceY + "  longDistanceX:" + longDistanceX);

                // Once the finger has moved more than 80dp sideways, vertical switching stays off
                // until the next onDown.
                if (longDistanceX > VerticalMinScrollDistance )
                {
                    /// 水平滑动优先
                    verticalEnabled = false;
                    return false;
                }

                // Direction is judged from the latest step but the threshold uses total travel, so
                // a slow drag switches as soon as it passes 80dp up or down.
                if (Math.abs(distanceY) > Math.abs(distanceX) * verticalRatio) {
                    /// 上下滑动
                    if(e1.getY() - e2.getY() > VerticalMinScrollDistance)
                    {
                        /// 向上
                        if (verticalChangeListener != null) {
                            // The flag is cleared first so that later onScroll and onFling calls
                            // in this gesture cannot switch again.
                            verticalEnabled = false;
                            verticalChangeListener.onUp();

                            PbLog.d("PbGesture" ," on scroll. up");
                            return true;
                        }
                    }
                    else if (e2.getY() - e1.getY() > VerticalMinScrollDistance)
                    {
                        /// 向下
                        if (verticalChangeListener != null) {
                            verticalEnabled = false;
                            verticalChangeListener.onDown();

                            PbLog.d("PbGesture" ," on scroll. down");

                            return true;
                        }
                    }
                    // A mostly vertical scroll that has not yet reached the threshold is still
                    // consumed, so the drag is claimed while it builds up.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Passing null turns switching off; both handlers then return false.
     */
    public void setVerticalChangeListener(VerticalChange listener) {
        this.verticalChangeListener = listener;
    }

}
