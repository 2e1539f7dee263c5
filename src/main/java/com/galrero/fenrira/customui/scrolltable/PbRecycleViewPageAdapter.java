/*
 * Base RecyclerView adapter that passes holder creation and binding straight to the subclass's
 * Impl methods. It also keeps the context, a LayoutInflater built from it and the list it serves
 * for subclasses to use. isShowHeadView and getOtherCount are hooks a subclass may override to
 * shift positions or to add rows beyond the data.
 */
package com.galrero.fenrira.customui.scrolltable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galrero.fenrira.hq.qiquan.PbCommonViewHolder;

import java.util.List;

/**
 * Adapter of one list of a scroll table (the option T quote's left, middle, right and holding
 * columns): the subclass gives the rows (getData/getItem) and creates and binds their holders
 * (the ...Impl methods).
 */
public abstract class PbRecycleViewPageAdapter extends RecyclerView.Adapter<PbCommonViewHolder> {

    public Context mContext;
    public LayoutInflater mInflate;
    public RecyclerView mRecyclerView;

    public PbRecycleViewPageAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
        mRecyclerView = recyclerView;
    }

    public abstract List getData();

    public abstract Object getItem(int position);

    public abstract PbCommonViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType);

    public abstract void onBindViewHolderImpl(PbCommonViewHolder holder, int position);

    /** No table here shows its first row as a separate head: every data row is a list row. */
    public boolean isShowHeadView() {
        return false;
    }

    /** Rows the list has besides the data rows. */
    public int getOtherCount() {
        return 0;
    }

    @Override
    public PbCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolderImpl(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PbCommonViewHolder holder, int position) {
        onBindViewHolderImpl(holder, position);
    }
}
