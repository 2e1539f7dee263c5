/*
 * A RecyclerView holder that caches child views by id and forwards clicks and long clicks on the
 * whole item, together with its adapter position, to one optional listener. The chained setters
 * fill text, images and visibility through the same cache.
 */
package com.galrero.fenrira.hq.qiquan;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.fenrira.R;

public class PbCommonViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener,View.OnClickListener{

    public interface onItemCommonClickListener {
        void onItemClickListener(int position);
        void onItemLongClickListener(int position, View view);
    }
    private onItemCommonClickListener commonClickListener;
    private SparseArray<View> viewCache;

    public PbCommonViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        viewCache = new SparseArray<View>();
    }

    /**
     * Finds a child once and caches it by id. An id that is not found caches null, so later calls
     * search again. The cast is unchecked, so T must match the real view type or the call site
     * fails at assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {
        // These two lookups only fill the cache; their results are discarded.
        getView(R.id.id_name);
        getView(R.id.id_move_layout);
        if (commonClickListener != null){
            commonClickListener.onItemClickListener(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (commonClickListener != null){
            commonClickListener.onItemLongClickListener(getAdapterPosition(), v);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public void setCommonClickListener(onItemCommonClickListener commonClickListener) {
        this.commonClickListener = commonClickListener;
    }

    public PbCommonViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public PbCommonViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public PbCommonViewHolder setViewVisibility(int viewId, int visibility){
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }
}
