/*
 * A long press records the pressed position and tells the adapter to stop showing the dropped
 * item. From then on onTouchEvent consumes every event and swaps the held item with the cell under
 * the finger, until up or cancel clears the position and redraws. Touches outside a drag go to the
 * grid unchanged.
 */
package com.galrero.fenrira.customui.draggridview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.galrero.fenrira.customui.draggridview.adapter.PbOtherBaseAdapter;
import com.galrero.fenrira.customui.draggridview.view.PbMyGridView;

/**
 * 可拖拽排序的GridView (the chosen items of the menu, line-shape and quote-head settings): a long
 * press picks an item up; moving the finger over another cell moves the item there in the
 * PbOtherBaseAdapter (exchange), which blanks the held cell until the finger is lifted. Like
 * PbMyGridView it takes the full height of its rows.
 */
public class PbDragGridView extends PbMyGridView implements AdapterView.OnItemLongClickListener {

    /**
     * The held item's current cell, which moves with each swap; INVALID_POSITION means no drag is
     * active.
     */
    private int dragPosition = INVALID_POSITION;

    public PbDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    private PbOtherBaseAdapter dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof PbOtherBaseAdapter ? (PbOtherBaseAdapter) adapter : null;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PbOtherBaseAdapter adapter = dragAdapter();
        // No drag starts without a PbOtherBaseAdapter or while its mListEmpty flag is set, and
        // returning false leaves the long press unconsumed.
        if (adapter == null || adapter.mListEmpty) {
            return false;
        }
        dragPosition = position;
        adapter.setShowDropItem(false);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PbOtherBaseAdapter adapter = dragAdapter();
        if (dragPosition == INVALID_POSITION || adapter == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // For example, holding item 2 and moving over cell 5 calls exchange(2, 5) and
                // makes the held position 5; moving on to cell 4 then calls exchange(5, 4).
                if (position != INVALID_POSITION && position != dragPosition) {
                    adapter.exchange(dragPosition, position);
                    dragPosition = position;
                }
                // Every event during a drag is consumed so the grid does not scroll or click
                // beneath it.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                adapter.setShowDropItem(true);
                // The redraw shows the held cell again now that setShowDropItem(true) is set.
                adapter.notifyDataSetChanged();
                return true;
            default:
                return true;
        }
    }
}
