/*
 * Lays out all adapter views in one horizontal row and scrolls them by an integer offset.
 * resetItems builds one view per adapter position. onMeasure measures each view and stores their
 * running left edges in itemStarts, and layoutItems attaches and places only the views that
 * overlap the visible area at the current offset. Drags change the offset directly through the
 * GestureDetector, and flings run an OverScroller that computeScroll reads on each frame. Every
 * offset change passes through layoutItems, which clamps it, and onScrollStateChanged reports
 * moves between idle, touch scroll and fling.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向列表 (tab strips of the settings pages): the adapter's items side by side, dragged and flung
 * sideways, a tap reports the item to OnItemClickListener. As in a ListView only the visible items
 * are children, child 0 being getFirstVisiblePosition().
 */
public class PbHorizontalListView extends AdapterView<ListAdapter> {

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_TOUCH_SCROLL = 1;
    protected static final int STATE_FLING = 2;

    private ListAdapter adapter;
    /**
     * Holds every item view, one per adapter position, including those not currently attached.
     */
    private View[] itemViews = new View[0];
    /**
     * Running sums of item widths: entry i is the left edge of item i in content coordinates and
     * the last entry is the total width. For example, widths 100, 80 and 120 give {0, 100, 180,
     * 300}.
     */
    private int[] itemStarts = new int[1];
    /**
     * Pixels by which the content is scrolled to the left, kept within [0, maxOffset()] by
     * layoutItems.
     */
    private int offset;
    private int firstVisible = INVALID_POSITION;
    private int selected = INVALID_POSITION;
    /**
     * Index passed to scrollToIndex before the items were measured; onLayout applies it.
     */
    private int pendingIndex = INVALID_POSITION;
    private int scrollState = STATE_IDLE;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    public PbHorizontalListView(Context context) {
        this(context, null);
    }

    public PbHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling that is still running.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setScrollState(STATE_TOUCH_SCROLL);
                // distanceX is positive when the finger moves left, which raises the offset and
                // moves the content left.
                scrollToOffset(offset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                setScrollState(STATE_FLING);
                // The velocity is negated because a leftward fling has negative velocity but must
                // raise the offset; the scroller is bounded to [0, maxOffset()].
                scroller.fling(offset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Children are attached in position order starting at firstVisible, so the
                        // i-th child is item firstVisible + i.
                        int position = firstVisible + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its data changes no longer rebuild this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter always starts scrolled fully to the left.
        offset = 0;
        resetItems();
    }

    private void resetItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        View[] old = itemViews;
        itemViews = new View[count];
        for (int i = 0; i < count; i++) {
            // The view previously at the same index is passed as convertView so it can be reused.
            itemViews[i] = adapter.getView(i, i < old.length ? old[i] : null, this);
        }
        // Children are detached and a layout is requested; itemStarts keeps the old widths until
        // the next onMeasure.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        itemStarts = new int[itemViews.length + 1];
        for (int i = 0; i < itemViews.length; i++) {
            View item = itemViews[i];
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            LayoutParams lp = item.getLayoutParams();
            // An item with a positive layout width gets exactly that width; any other item is
            // measured unconstrained, at its natural width.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            item.measure(widthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
            itemStarts[i + 1] = itemStarts[i] + item.getMeasuredWidth();
            height = Math.max(height, item.getMeasuredHeight());
        }
        // The list takes its own width from the parent spec and its height from the tallest item.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (pendingIndex != INVALID_POSITION) {
            // An index past the measured items is dropped and the current offset is kept.
            if (pendingIndex < itemStarts.length - 1) {
                offset = itemStarts[pendingIndex];
            }
            pendingIndex = INVALID_POSITION;
        }
        layoutItems();
    }

    private void layoutItems() {
        removeAllViewsInLayout();
        firstVisible = INVALID_POSITION;
        // Example: a total of 300 and a view width of 200 give maxOffset 100. At offset 100, item
        // 0 spans -100 to 0 and is skipped, item 1 starts at 0 and becomes firstVisible, and item
        // 2 starts at 80.
        offset = Math.max(0, Math.min(offset, maxOffset()));
        int width = getWidth();
        for (int i = 0; i < itemViews.length; i++) {
            int x = itemStarts[i] - offset;
            View item = itemViews[i];
            // Items lying wholly left of 0, or starting at or beyond the right edge, are not
            // attached.
            if (x + item.getMeasuredWidth() <= 0 || x >= width) {
                continue;
            }
            if (firstVisible == INVALID_POSITION) {
                firstVisible = i;
            }
            addViewInLayout(item, -1, item.getLayoutParams(), true);
            item.layout(x, 0, x + item.getMeasuredWidth(), item.getMeasuredHeight());
        }
        invalidate();
    }

    private int maxOffset() {
        // Zero when all items fit inside the view, so no scrolling is possible.
        return Math.max(0, itemStarts[itemStarts.length - 1] - getWidth());
    }

    private void scrollToOffset(int newOffset) {
        offset = newOffset;
        layoutItems();
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame applies the scroller's position and schedules the next
        // frame; when the fling ends, the state goes back to idle.
        if (scroller.computeScrollOffset()) {
            scrollToOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (scrollState == STATE_FLING) {
            setScrollState(STATE_IDLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A fling is detected on the up event inside the gesture detector, so the state is already
        // STATE_FLING here and stays so until computeScroll sees the scroller finish.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrollState == STATE_TOUCH_SCROLL) {
            setScrollState(STATE_IDLE);
        }
        return handled || super.onTouchEvent(event);
    }

    private void setScrollState(int state) {
        // Calls that repeat the current state do not notify.
        if (scrollState != state) {
            scrollState = state;
            onScrollStateChanged(state);
        }
    }

    /** Told when dragging, flinging or resting begins. */
    protected void onScrollStateChanged(int state) {
    }

    /** Scrolls so that the item at index is the first one shown (as far as the list allows). */
    public void scrollToIndex(int index) {
        if (index >= 0 && index < itemViews.length) {
            scroller.forceFinished(true);
            requestLayout();
            if (itemStarts.length != itemViews.length + 1) {
                pendingIndex = index;
                return;   // not measured since the adapter changed: applied at the next layout
            }
            pendingIndex = INVALID_POSITION;
            offset = itemStarts[index];
            layoutItems();
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstVisible;
    }

    @Override
    public int getLastVisiblePosition() {
        // Visible items are contiguous, so firstVisible 1 with 2 attached children gives 2.
        return firstVisible == INVALID_POSITION ? INVALID_POSITION : firstVisible + getChildCount() - 1;
    }

    @Override
    public View getSelectedView() {
        return selected >= 0 && selected < itemViews.length ? itemViews[selected] : null;
    }

    @Override
    public void setSelection(int position) {
        // Only marks the item views as selected; it neither scrolls nor changes the offset, and a
        // position out of range leaves every item unselected.
        selected = position;
        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i].setSelected(i == position);
        }
    }
}
