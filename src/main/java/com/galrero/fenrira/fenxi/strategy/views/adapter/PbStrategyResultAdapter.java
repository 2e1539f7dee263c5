/*
 * Shows one pre-built row view per strategy item instead of recycling rows. updateData replaces
 * the items and creates a PbStrategySelectItemView for each. It records each row's mNum field
 * against that row's pbQuickTradeKeyboardModule in editViewMap, sends message 9922 through the
 * base handler, then redraws. getView returns the stored views and rebinds each with
 * refreshWithStrategy, while refreshHqData calls refreshHq on each stored row without rebuilding
 * the views.
 */
package com.galrero.fenrira.fenxi.strategy.views.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.fenxi.strategy.PbStrategyBean;
import com.galrero.fenrira.fenxi.strategy.views.PbStrategyKeyboardModule;
import com.galrero.fenrira.fenxi.strategy.views.PbStrategySelectItemView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 策略结果列表适配器
 */
public class PbStrategyResultAdapter extends PbStrategyBaseAdapter {

    private ArrayList<PbStockRecord> stockRecords;
    public HashMap<EditText, PbStrategyKeyboardModule> editViewMap = new HashMap<EditText,PbStrategyKeyboardModule>();
    public ArrayList<PbStrategySelectItemView> mviews = new ArrayList();

    public PbStrategyResultAdapter() {
        stockRecords = new ArrayList();
    }

    @Override
    public View getConvertView(ViewGroup parent) {
        return new PbStrategySelectItemView(parent.getContext(), null, -1, baseHandler);
    }

    @Override
    public void setConvertView(int position, View convertView) {
        PbStrategySelectItemView itemView = (PbStrategySelectItemView)convertView;
        PbStrategyBean.PbStrategyItemBean stockBean = (PbStrategyBean.PbStrategyItemBean)getItem(position);
        itemView.refreshWithStrategy(stockBean);
    }

    public void getSelectOption() {
        stockRecords.clear();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only rows built by updateData exist, so mviews must cover every position getCount
        // reports; updateData keeps it the same length as mDatas.
        if(mviews == null || position >= mviews.size()){
            return null;
        }
        View v = mviews.get(position);
        setConvertView(position,v);
        return v;
    }

    public void updateData(PbStrategyBean data,Context context){
        mDatas.clear();
        mDatas.addAll(data.itemBeans);
        mviews.clear();
        editViewMap.clear();
        // Each item gets its own view, so any state held in a row view stays with that item across
        // redraws. The map lets callers find the keyboard module that belongs to a given field.
        for (int i = 0; i < data.itemBeans.size(); i++) {
            PbStrategySelectItemView itemView = new PbStrategySelectItemView(context, null, -1, baseHandler);
            mviews.add(itemView);
            editViewMap.put(itemView.mNum,itemView.pbQuickTradeKeyboardModule);
        }

        // The code 9922 travels in the data bundle under msgWhat, not in Message.what, and it is
        // sent only if a handler was set before this call.
        if(null != baseHandler){
            Message message = new Message();
            message.getData().putInt("msgWhat",9922);
            baseHandler.sendMessage(message);
        }
        notifyDataSetChanged();
    }

    public void refreshHqData(){
        if(mviews != null){
            for (int i = 0; i < mviews.size(); i++) {
                // Needed because mviews can be longer than mDatas, for example after the base
                // updateList changes the items without rebuilding the views.
                if(i < getCount()){
                    PbStrategySelectItemView view = mviews.get(i);
                    view.refreshHq((PbStrategyBean.PbStrategyItemBean)getItem(i));
                }
            }
        }
    }
}
