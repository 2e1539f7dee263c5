/*
 * Adapter for the row of self-stock group titles at the top of the list. Each entry is a text cell
 * sized to its measured text plus fixed padding, and the cell at selectedPosition is drawn in the
 * highlight colour with an underline drawable. The owner sets titles with setTitles and the
 * highlighted index with setSeclection. Both methods only change fields, and cells pick up the
 * change the next time getView runs. The last entry has its own view type and is always drawn
 * unselected.
 */
package com.galrero.fenrira.selfstock;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

/**
 * 自选顶部分组选择器
 */
public class PbSelfGroupHLVAdatper extends BaseAdapter{
    /**
     * Null only if the constructor received null, in which case getCount reports 0. setTitles
     * never stores null or an empty list here.
     */
    private List<String> dataList = null;     //数据
    private Context context = null;     //当前上下文
    private LayoutInflater inflater = null;
    /**
     * Index into dataList. It is not checked against the list size, so an index past the end
     * highlights no cell.
     */
    private int selectedPosition = 0;   //选中的ItemView
    /**
     * One instance is shared by every cell, and its bounds are reset to the text width each time
     * the selected cell is drawn.
     */
    public Drawable selectedDrawable = null; //选中后文本下面的横线

    //显示类型
    private static final int itemViewTypeNormal = 0;    //正常ItemView
    private static final int itemViewTypeLast = 1;      //最后一个ItemView
    //分辨率信息
    private DisplayMetrics displayMetrics = null;


    public PbSelfGroupHLVAdatper(Context context, List<String> datas) {
        this.dataList = datas;
        this.context = context;
        this.displayMetrics = getDisplayMetrics2(this.context);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedDrawable = this.context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long);
    }

    //分辨率信息
    private static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics();
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, recycled views of the last cell are kept apart from those of normal
        // cells.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three titles, positions 0 and 1 are normal and position 2 is the last
        // type.
        return (position != this.dataList.size() - 1) ? itemViewTypeNormal : itemViewTypeLast;
    }

    public class ViewHolder {
        public TextView textView = null;
    }

    @Override
    public int getCount() {
        return (this.dataList == null) ? 0 : this.dataList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is at or past the
        // end.
        return ((this.dataList != null) && (position < getCount())) ? this.dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A fresh cell inflates the item layout and keeps its TextView in a ViewHolder tag. A
        // recycled cell reuses that tag, so any convertView passed in must come from this adapter.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.pb_self_group_hlv_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.hlv_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Measures the title with a Paint set to the TextView's text size, then widens the cell to
        // that width plus PbViewTools.dip2px(30.0F). For example, a 90px title and a 60px result
        // from dip2px give a 150px cell. The width is written into the existing layout params
        // object.
        Paint paint=new Paint();
        paint.setTextSize(holder.textView.getTextSize());
        int textWidth=(int) paint.measureText(dataList.get(position));
        ViewGroup.LayoutParams temLayoutParams= holder.textView.getLayoutParams();
        temLayoutParams.width=PbViewTools.dip2px(30.0F)+textWidth;

        holder.textView.setGravity(Gravity.CENTER);
        holder.textView.setText(this.dataList.get(position));

        int type = getItemViewType(position);

        // A cell is highlighted only when it is at the selected position and is not the last one.
        // Every other cell clears its compound drawables, so a recycled view that was highlighted
        // does not keep the underline.
        if((position != this.selectedPosition) || (itemViewTypeLast == type)) {
            holder.textView.setCompoundDrawables(null, null, null, null);
            holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        } else {
            // The underline spans exactly the measured text width at the drawable's minimum
            // height, and it is placed below the text.
            this.selectedDrawable.setBounds(0, 0, textWidth, this.selectedDrawable.getMinimumHeight());
            holder.textView.setCompoundDrawables(null, null, null, this.selectedDrawable);
            holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
        }

        return convertView;
    }

    /**
     * Stores the index only; the list shows the change once the adapter is redrawn, for example
     * through notifyDataSetChanged.
     */
    public void setSeclection(int pos) {
        this.selectedPosition = pos;
    }

    public void setTitles(List<String> data) {
        // Null or empty input leaves the current titles unchanged.
        if((data == null) || (data.isEmpty()))
            return;
        else {
            this.dataList = data;
        }
    }
}
