/*
 * Turns flings and drags into up, down, left or right callbacks on two optional listeners,
 * checking vertical before horizontal. A gesture counts only while gestureActive is set. onDown
 * sets it, and a scroll clears it when it fires a change or drifts too far sideways, so one stroke
 * fires at most one scroll change and no fling after it. Each listener can switch itself off with
 * enableChange and can list rectangles where a gesture starting or ending inside is consumed with
 * no callback. The thresholds are static, shared by all instances and by the two static helpers.
 */
package com.galrero.fenrira.stockdetail;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbOptionChangeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = "PbOptionChangeGestureListener";
    public static double degrees = 60;
    /**
     * Vertical thresholds in pixels: a fling needs 70 dp of travel at over MinVelocity, or 50 dp
     * (VerticalMiniDis2) at over MinVelocity2; a drag needs 80 dp.
     */
    public static int VerticalMiniFlingDistance;// 最小的滑动距离
    public static int VerticalMinScrollDistance;// 最小的滑动距离
    public static int VerticalMiniDis2;// 最小的滑动距离
    /**
     * Speeds are in pixels per second, as GestureDetector reports them; 500 pairs with the longer
     * fling distance and 3000 with the shorter.
     */
    public static int MinVelocity;// 最小的滑动速度
    public static int MinVelocity2;// 最小的滑动速度
    /**
     * A move counts as vertical only if its vertical part exceeds 1.5 times its horizontal part,
     * and the reverse for horizontal: e.g. velocityX 400 needs |velocityY| above 600.
     */
    public static float directionRatio = 1.5f; //方向判断比例
    /**
     * Horizontal counterparts: 50 dp fling, 40 dp quick fling and 60 dp drag. onFling compares
     * horizontal speed with the literals 500 and 3000, not with MinVelocity and MinVelocity2.
     */
    public static int HorizontalMinFlingDistance;
    public static int HorizontalMinScrollDistance;
    public static int HorizontalMiniDistance2;

    public HorizontalChange horizontalListener;
    public VerticalChange verticalListener;
    /**
     * Set by onDown and cleared by onScroll; while false, onFling and onScroll return false at
     * once.
     */
    public boolean gestureActive;

    public PbOptionChangeGestureListener() {
        // 阈值在每次创建时按当前屏幕密度重新计算
        VerticalMiniFlingDistance = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 70);
        VerticalMinScrollDistance = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 80);
        VerticalMiniDis2 = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 50);
        MinVelocity = 500;
        MinVelocity2 = 3000;
        HorizontalMinFlingDistance = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 50);
        HorizontalMinScrollDistance = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 60);
        HorizontalMiniDistance2 = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 40);
    }

    /**
     * enableChange gates all horizontal handling. The rects are tested against
     * MotionEvent.getX/getY, which are relative to the view receiving the events.
     */
    public interface HorizontalChange {
        boolean enableChange();

        Rect[] getDisableChangeRect();

        void onLeft();

        void onRight();
    }

    public interface VerticalChange {
        boolean enableChange();

        Rect[] getDisableChangeRect();

        void onUp();

        void onDown();
    }

    /**
     * 判断是否为竖直方向的快速滑动
     */
    public static boolean isVerticalFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Unlike onFling, this measures travel with getRawY (screen coordinates) in either
        // direction and has no velocity floor.
        return Math.abs(velocityY) > Math.abs(velocityX) * directionRatio && e1 != null && e2 != null && Math.abs(e1.getRawY() - e2.getRawY()) > VerticalMiniFlingDistance;
    }

    /**
     * 判断是否为竖直方向的拖动
     */
    public static boolean isVerticalScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX and distanceY are the step since the previous scroll callback, so the ratio
        // tests the latest step while the 80 dp test uses total travel from the down event.
        return Math.abs(distanceY) > Math.abs(distanceX) * directionRatio && e1 != null && e2 != null && Math.abs(e1.getRawY() - e2.getRawY()) > VerticalMinScrollDistance;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        PbLog.d("PbGesture", " ************ on down *************");
        // Arms handling for the new stroke. Returning false leaves the down event unconsumed.
        gestureActive = true;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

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
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null)
            return false;
        PbLog.d("PbGesture", " on fling. e1:" + e1.getY() + " e2:" + e2.getY());
        if (!gestureActive) {
            return false;
        }

        if (PbOptionChangeGestureListener.this.verticalListener != null) {
            if (PbOptionChangeGestureListener.this.verticalListener.enableChange()) {
                Rect[] verticalRects = PbOptionChangeGestureListener.this.verticalListener.getDisableChangeRect();
                if (verticalRects != null) {
                    for (Rect r : verticalRects) {
                        // A fling starting or ending in a blocked rect is consumed here, so
                        // horizontal handling is skipped too.
                        if (r.contains((int) e1.getX(), (int) e1.getY()) || r.contains((int) e2.getX(), (int) e2.getY())) {
                            return true;
                        }
                    }
                }

                PbLog.d("PbGesture", " on fling. velocityX:" + velocityX + " velocityY:" + velocityY + " distance Y:" + (e1.getY() - e2.getY()));
                // Y grows downward, so up means e1.getY minus e2.getY is positive. E.g. moving up
                // 60 dp at 3500 px/s fails the 70 dp test but passes 50 dp at over 3000, so onUp
                // fires.
                if (Math.abs(velocityY) > Math.abs(velocityX) * directionRatio) {
                    if ((e1.getY() - e2.getY() > VerticalMiniFlingDistance && Math.abs(velocityY) > MinVelocity) ||
                            (e1.getY() - e2.getY() > VerticalMiniDis2 && Math.abs(velocityY) > MinVelocity2)) {
                        if (PbOptionChangeGestureListener.this.verticalListener != null) {
                            PbOptionChangeGestureListener.this.verticalListener.onUp();
                            PbLog.d("PbGesture", " on fling. up");
                            return true;
                        }
                    } else if ((e2.getY() - e1.getY() > VerticalMiniFlingDistance && Math.abs(velocityY) > MinVelocity) ||
                            (e2.getY() - e1.getY() > VerticalMiniDis2 && Math.abs(velocityY) > MinVelocity2)) {
                        if (PbOptionChangeGestureListener.this.verticalListener != null) {
                            PbOptionChangeGestureListener.this.verticalListener.onDown();
                            PbLog.d("PbGesture", " on fling. down");
                            return true;
                        }
                    }
                }
            }
        }
        // Reached when no vertical change fired, including when the vertical listener is absent or
        // disabled or the motion was not mostly vertical.
        if (PbOptionChangeGestureListener.this.horizontalListener != null) {
            if (PbOptionChangeGestureListener.this.horizontalListener.enableChange()) {
                Rect[] rects = PbOptionChangeGestureListener.this.horizontalListener.getDisableChangeRect();
                if (rects != null) {
                    for (Rect r : rects) {
                        if (r.contains((int) e1.getX(), (int) e1.getY()) || r.contains((int) e2.getX(), (int) e2.getY())) {
                            return true;
                        }
                    }
                }

                PbLog.d("PbGesture", " horizontalListener: on fling. velocityX:" + velocityX + " velocityY:" + velocityY + " distance X:" + (e1.getX() - e2.getX()));
                // Left means the finger moved toward smaller X, so e1.getX minus e2.getX is
                // positive.
                if (Math.abs(velocityX) > Math.abs(velocityY) * directionRatio) {
                    if ((e1.getX() - e2.getX() > HorizontalMinFlingDistance && Math.abs(velocityX) > 500) ||
                            (e1.getX() - e2.getX() > HorizontalMiniDistance2 && Math.abs(velocityX) > 3000)) {
                        PbLog.d("PbGesture", " on fling. slow:" + (e1.getX() - e2.getX() > HorizontalMinFlingDistance && Math.abs(velocityX) > 500) + " quick:" + (e1.getX() - e2.getX() > HorizontalMiniDistance2 && Math.abs(velocityX) > 3000));
                        if (PbOptionChangeGestureListener.this.horizontalListener != null) {
                            PbOptionChangeGestureListener.this.horizontalListener.onLeft();
                            PbLog.d("PbGesture", " on fling. left");
                            return true;
                        }
                    } else if ((e2.getX() - e1.getX() > HorizontalMinFlingDistance && Math.abs(velocityX) > 500) ||
                            (e2.getX() - e1.getX() > HorizontalMiniDistance2 && Math.abs(velocityX) > 3000)) {
                        if (PbOptionChangeGestureListener.this.horizontalListener != null) {
                            PbOptionChangeGestureListener.this.horizontalListener.onRight();
                            PbLog.d("PbGesture", " on fling. right");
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
        if (e1 == null || e2 == null)
            return false;
        PbLog.d("PbGesture", " on onScroll. e1:" + e1.getY() + " e2:" + e2.getY() + " \n distanceX:" + distanceX + " distanceY:" + distanceY);
        if (!gestureActive) {
            return false;
        }
        if (verticalListener != null) {
            if (verticalListener.enableChange()) {
                Rect[] rects = verticalListener.getDisableChangeRect();
                if (rects != null) {
                    for (Rect r : rects) {
                        if (r.contains((int) e1.getX(), (int) e1.getY()) || r.contains((int) e2.getX(), (int) e2.getY())) {
                            return true;
                        }
                    }
                }

                // Total travel from the down event. Once sideways travel passes 80 dp the stroke
                // is dropped. With a vertical listener enabled, a horizontal drag can therefore
                // fire only when its travel passes 60 dp before it passes 80 dp.
                int longDistanceY = (int) Math.abs(e1.getY() - e2.getY());
                int longDistanceX = (int) Math.abs(e1.getX() - e2.getX());
                PbLog.d("PbGesture", " long distanceY:" + longDistanceY + "  longDistanceX:" + longDistanceX);
                if (longDistanceX > VerticalMinScrollDistance) {
                    gestureActive = false;
                    return false;
                }

                if (Math.abs(distanceY) > Math.abs(distanceX) * directionRatio) {
                    // gestureActive is cleared before the callback, so the rest of this stroke,
                    // including a trailing fling, is ignored.
                    if (e1.getY() - e2.getY() > VerticalMinScrollDistance) {
                        if (verticalListener != null) {
                            gestureActive = false;
                            verticalListener.onUp();
                            PbLog.d("PbGesture", " on scroll. up");
                            return true;
                        }
                    } else if (e2.getY() - e1.getY() > VerticalMinScrollDistance) {
                        if (verticalListener != null) {
                            gestureActive = false;
                            verticalListener.onDown();
                            PbLog.d("PbGesture", " on scroll. down");
                            return true;
                        }
                    }
                }
            }
        }

        if (horizontalListener != null) {
            if (horizontalListener.enableChange()) {
                Rect[] rects = horizontalListener.getDisableChangeRect();
                if (rects != null) {
                    for (Rect r : rects) {
                        if (r.contains((int) e1.getX(), (int) e1.getY()) || r.contains((int) e2.getX(), (int) e2.getY())) {
                            return true;
                        }
                    }
                }

                // Reached when no vertical change fired. It uses the same latest-step ratio test,
                // with 60 dp of total horizontal travel.
                if (Math.abs(distanceX) > Math.abs(distanceY) * directionRatio) {
                    if (e1.getX() - e2.getX() > HorizontalMinScrollDistance) {
                        if (horizontalListener != null) {
                            gestureActive = false;
                            horizontalListener.onLeft();
                            PbLog.d("PbGesture", " on scroll. left");
                            return true;
                        }
                    } else if (e2.getX() - e1.getX() > HorizontalMinScrollDistance) {
                        if (horizontalListener != null) {
                            gestureActive = false;
                            horizontalListener.onRight();
                            PbLog.d("PbGesture", " on scroll. right");
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }


    /**
     * Either listener may be null, and a null listener's branch is skipped in both onFling and
     * onScroll.
     */
    public void setHorizontalChangeListener(HorizontalChange horizontalListener) {
        this.horizontalListener = horizontalListener;
    }

    public void setVerticalChangeListener(VerticalChange verticalListener) {
        this.verticalListener = verticalListener;
    }
}
