/*
 * Base for drag adapters: it always passes user=true, so PbOtherBaseAdapter sets draggable to
 * false for them.
 */
package com.galrero.fenrira.customui.draggridview.adapter;

import android.content.Context;

import java.util.ArrayList;

abstract public class PbDragBaseAdapter<T> extends PbOtherBaseAdapter {
    public PbDragBaseAdapter(Context context) {
        super(context,null,true);
    }

    public PbDragBaseAdapter(Context context, ArrayList channelList) {
        super(context,channelList,true);
    }

}
