/*
 * Extends ListView with its own touch handling for drag reordering and swipe removal. On
 * ACTION_DOWN, onInterceptTouchEvent records the start point and the row under the handle. The
 * first move beyond the touch slop takes over the gesture, fades the row and sets dragging; from
 * then on onTouchEvent slides the row sideways, and finishDrag ends the drag. Listeners get
 * positions with headers subtracted. The adapter is not changed here, so the listeners must move
 * or remove the data themselves.
 */
package com.galrero.fenrira.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 拖动排序列表: a row is picked up by its drag_handle (by the whole row when it has none) and
 * dropped on another row, which reports DropListener.drop(from, to); a row dragged sideways past
 * half its width is removed, RemoveListener.remove(which). Positions do not count header views.
 */
public class PbDragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private boolean dragEnabled = true;
    private DropListener dropListener;
    private RemoveListener removeListener;

    private final int touchSlop;
    /**
     * Adapter position of the row the gesture began on, headers included; INVALID_POSITION when
     * the down missed every data row or handle.
     */
    private int dragFrom = INVALID_POSITION;
    private boolean dragging;
    private float downX;
    private float downY;
    private View dragRow;

    public PbDragSortListView(Context context) {
        this(context, null);
    }

    public PbDragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Every down resets the start row, so a touch away from any handle leaves dragFrom
                // invalid and the gesture stays an ordinary list touch.
                dragFrom = rowUnderHandle((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Passing the slop in either direction starts the drag, so a sideways swipe can
                // begin a removal as well as a vertical reorder.
                if (dragFrom != INVALID_POSITION && !dragging
                        && (Math.abs(ev.getY() - downY) > touchSlop || Math.abs(ev.getX() - downX) > touchSlop)) {
                    dragging = true;
                    // Child views are indexed from the first visible row, hence the subtraction.
                    dragRow = getChildAt(dragFrom - getFirstVisiblePosition());
                    if (dragRow != null) {
                        dragRow.setAlpha(0.6f);
                    }
                    // Returning true takes the rest of the gesture away from the child rows, so
                    // later events reach onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** The data row whose drag handle (or, lacking one, whose body) is at x, y. */
    private int rowUnderHandle(int x, int y) {
        int position = pointToPosition(x, y);
        int first = getHeaderViewsCount();
        // Header and footer rows fall outside first..last and can never be dragged.
        int last = getCount() - getFooterViewsCount() - 1;
        if (position < first || position > last) {
            return INVALID_POSITION;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return INVALID_POSITION;
        }
        // The handle id is looked up by name at runtime. An id of 0 means there is no such
        // resource, which makes the whole row the handle.
        int handleId = getResources().getIdentifier("drag_handle", "id", getContext().getPackageName());
        View handle = handleId == 0 ? null : row.findViewById(handleId);
        if (handle == null) {
            return position;
        }
        Rect hit = new Rect();
        handle.getHitRect(hit);
        // getHitRect is in the handle's parent's coordinates, so the rect is moved into this
        // list's coordinates before the touch point is tested.
        offsetDescendantRectToMyCoords((View) handle.getParent(), hit);
        return hit.contains(x, y) ? position : INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // A move that reaches here because no child took the down is run through the intercept
            // logic, so a drag can still start.
            if (dragEnabled && dragFrom != INVALID_POSITION && ev.getAction() == MotionEvent.ACTION_MOVE) {
                return onInterceptTouchEvent(ev) || super.onTouchEvent(ev);
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragRow != null) {
                    dragRow.setTranslationX(ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishDrag(ev.getX(), ev.getY(), true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishDrag(ev.getX(), ev.getY(), false);
                return true;
            default:
                return true;
        }
    }

    private void finishDrag(float x, float y, boolean drop) {
        int from = dragFrom - getHeaderViewsCount();
        if (dragRow != null) {
            dragRow.setAlpha(1f);
            dragRow.setTranslationX(0);
        }
        // Only a real release can remove; a cancel never does. For example, on a 400 px wide row a
        // release 201 px from the start x removes the row, and 200 px does not.
        boolean removed = drop && dragRow != null && Math.abs(x - downX) > dragRow.getWidth() / 2f;
        dragging = false;
        dragFrom = INVALID_POSITION;
        dragRow = null;
        if (!drop) {
            return;
        }
        if (removed) {
            if (removeListener != null) {
                removeListener.remove(from);
            }
            return;
        }
        // x is clamped into the list's width so that a finger dragged off the side still finds the
        // row at its height.
        int position = pointToPosition(Math.max(0, Math.min((int) x, getWidth() - 1)), (int) y);
        if (position == INVALID_POSITION) {
            // A miss above the list means the first visible row; any other miss, below the list or
            // in a gap, means the last visible row.
            position = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        // Clamps to the last data row before the footers, subtracts the headers and floors at 0.
        // For example, with 1 header, 10 data rows and a release on footer position 11, the target
        // is min(11, 10) − 1 = 9.
        int to = Math.max(0, Math.min(position, getCount() - getFooterViewsCount() - 1) - getHeaderViewsCount());
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }
}
