/*
 * A RecyclerView that makes itself clickable when built from XML; the table view uses it for its
 * left list and its cc list.
 */
package com.galrero.fenrira.customui.scrolltable;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可以接触事件的ListView
 */
public class PbSingleColRecycleView extends RecyclerView
{
    public PbSingleColRecycleView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        setClickable(true);
    }

}
