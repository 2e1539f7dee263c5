/*
 * Base adapter holding the item list, the row layout id and the field pairs; it creates no holder
 * and binds nothing, so subclasses must override both.
 */
package com.galrero.fenrira.customui.push;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取合约列表的最新的行情，可以绑定合约行情的任何字段到指定的view
 */
public class PbPushAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> datas;
    /**
     * -1 means no row layout; subclasses then return no holder.
     */
    public int inflatedItemResId = -1;
    public ArrayList<PbFieldPair> bindAttrs;

    public PbPushAdapter() {
        this(-1, null);
    }

    public PbPushAdapter(int inflateId, ArrayList<PbFieldPair> bindAttrs) {
        this.inflatedItemResId = inflateId;
        this.bindAttrs = bindAttrs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it changes when the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        int count = 0;
        if (datas != null) {
            count = datas.size();
        }
        return count;
    }

    /**
     * set data list
     */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        // Redraws every row, since the new list may differ in any position.
        notifyDataSetChanged();
    }

    /**
     * update holder item view
     */
    public void updateItemView(RecyclerView.ViewHolder holder, int i) {
        // Subclasses override this; the base version only asks RecyclerView to rebind the row.
        notifyItemChanged(i);
    }
}
