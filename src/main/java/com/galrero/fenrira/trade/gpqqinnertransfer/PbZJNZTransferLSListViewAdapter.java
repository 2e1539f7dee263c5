/*
 * Feeds a ListView with transfer flow records, one inflated row per PbTradeZJNZLSItem, reusing
 * rows through a ViewHolder stored in the view's tag. Each field falls back to "--" when its value
 * is empty or null. A position without an item shows "--" in every field.
 */
package com.galrero.fenrira.trade.gpqqinnertransfer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.pbkit.trade.PbTradeZJNZLSItem;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbZJNZTransferLSListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * The list passed in is held by reference, not copied, so the adapter shows whatever that list
     * holds when rows are requested.
     */
    private ArrayList<PbTradeZJNZLSItem> dataList;

    public PbZJNZTransferLSListViewAdapter(Context context, ArrayList<PbTradeZJNZLSItem> list){
        mContext = context;
        dataList = list;
    }

    private String valueOrDefault(String content) {
        return TextUtils.isEmpty(content) ? "--" : content;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        if(dataList!=null){
            return dataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null, which getView turns into a row of dashes.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retView = convertView;
        ViewHolder viewHolder = null;

        // New rows are inflated without a parent and have their views looked up once; recycled
        // rows get the holder back from the tag, so every field must be overwritten below to clear
        // the previous record.
        if (retView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            retView = mInflater.inflate(R.layout.pb_trade_gpqq_zjnz_liushui_item, null);

            viewHolder.lshValue = (PbTextView) retView.findViewById(R.id.tv_lsh_value);
            viewHolder.hzfxValue = (PbTextView) retView.findViewById(R.id.tv_hzfx_value);
            viewHolder.hzjeValue = (PbTextView) retView.findViewById(R.id.tv_hzje_value);
            viewHolder.hzsjValue = (PbTextView) retView.findViewById(R.id.tv_hzsj_value);
            viewHolder.qhzhValue = (PbTextView) retView.findViewById(R.id.tv_qhzh_value);
            viewHolder.qqztValue = (PbTextView) retView.findViewById(R.id.tv_qqzt_value);
            viewHolder.qhztValue = (PbTextView) retView.findViewById(R.id.tv_qhzt_value);
            viewHolder.qqRemarkValue = (PbTextView) retView.findViewById(R.id.tv_qqbeizhu_value);
            viewHolder.qhRemarkValue = (PbTextView) retView.findViewById(R.id.tv_qhbeizhu_value);
            viewHolder.lineItem = (PbThemeView) retView.findViewById(R.id.line_item);

            retView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PbTradeZJNZLSItem item = (PbTradeZJNZLSItem) getItem(position);
        if (item != null){
            viewHolder.lshValue.setText(valueOrDefault(item.mLSH));
            // Direction code "1" shows 期货转期权 and "0" shows 期权转期货, the activity's tab labels for
            // types 0 and 1; any other or empty code shows "--".
            if (!TextUtils.isEmpty(item.mHZFX) && item.mHZFX.equalsIgnoreCase("1")) {
                viewHolder.hzfxValue.setText("期货转期权");
            } else if (!TextUtils.isEmpty(item.mHZFX) && item.mHZFX.equalsIgnoreCase("0")) {
                viewHolder.hzfxValue.setText("期权转期货");
            } else {
                viewHolder.hzfxValue.setText("--");
            }
            viewHolder.hzjeValue.setText(valueOrDefault(item.mHZJE));
            // Date and time are defaulted separately, so a record missing only the time shows the
            // date followed by "--", and one missing both shows "-- --".
            viewHolder.hzsjValue.setText(valueOrDefault(item.mHZRQ) + " " + valueOrDefault(item.mHZSJ));
            viewHolder.qhzhValue.setText(valueOrDefault(item.mQHZH));
            // Status codes are turned into display names by PbViewTools first, and it is the name,
            // not the code, that gets defaulted.
            String qqzt = PbViewTools.getNTZTName(item.mQQZT);
            viewHolder.qqztValue.setText(valueOrDefault(qqzt));
            String qhzt = PbViewTools.getNTZTName(item.mQHZT);
            viewHolder.qhztValue.setText(valueOrDefault(qhzt));
            viewHolder.qqRemarkValue.setText(valueOrDefault(item.mQQBZ));
            viewHolder.qhRemarkValue.setText(valueOrDefault(item.mQHBZ));
        } else {
            viewHolder.lshValue.setText("--");
            viewHolder.hzfxValue.setText("--");
            viewHolder.hzjeValue.setText("--");
            viewHolder.hzsjValue.setText("--");
            viewHolder.qhzhValue.setText("--");
            viewHolder.qqztValue.setText("--");
            viewHolder.qhztValue.setText("--");
            viewHolder.qqRemarkValue.setText("--");
            viewHolder.qhRemarkValue.setText("--");
        }

        return retView;
    }

    public class ViewHolder {
        public PbTextView lshValue;
        public PbTextView hzfxValue;
        public PbTextView hzjeValue;
        public PbTextView hzsjValue;
        public PbTextView qhzhValue;
        public PbTextView qqztValue;
        public PbTextView qhztValue;
        public PbTextView qqRemarkValue;
        public PbTextView qhRemarkValue;
        public PbThemeView lineItem;
    }
}
