/*
 * Backs a selectable list with an in-memory list of items, reusing row views and redrawing them
 * after each data or selection change. getView inflates a row only when none is recycled, then
 * setConvertView fills it, and subclasses override those two methods to change the row layout and
 * how it is filled. Each row compares its position with the selected index mPosition to pick its
 * text colour. updateList and setSelection both call notifyDataSetChanged, so the list redraws.
 */
package com.galrero.fenrira.fenxi.strategy.views.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 *  适配器基类
 */
public class PbStrategyBaseAdapter<T> extends BaseAdapter {
    /**
     * 数据
     */
    public ArrayList<T> mDatas = new ArrayList();

    /**
     * 当前选中
     */
    public int mPosition;

    /**
     * 通知
     */
    public Handler baseHandler;

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows scrolled off screen come back as convertView, so setConvertView must reset every
        // attribute it touches, or a row would keep another item's text or colour.
        if (null == convertView) {
            convertView = getConvertView(parent);
        }
        setConvertView(position, convertView);
        return convertView;
    }

    public View getConvertView(ViewGroup parent) {
        return View.inflate(parent.getContext(), R.layout.pb_bocai_bd_select_list_item, null);
    }

    public void setConvertView(int position, View view) {
        // The default row layout is treated as a bare TextView, so a subclass that changes
        // getConvertView must also override this method.
        TextView tvContent = (TextView) view;
        tvContent.setText(String.valueOf(mDatas.get(position)));
        tvContent.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_31_6"));
        if(position == mPosition){
            tvContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }else {
            tvContent.setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
        }
    }

    public void updateList(ArrayList<T> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }


    public void setSelection(int position) {
        this.mPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Stores the index without redrawing, so rows show the new highlight only at the next
     * notifyDataSetChanged or rebind.
     */
    public void setSelectionNotNotify(int position) {
        this.mPosition = position;
    }
    public int getSelection(){
        return mPosition;
    }

    public void setBaseHandler(Handler handler){
        this.baseHandler = handler;
    }

}
