/*
 * Supplies rows for a list of sub-index choices, showing each PbIndexBean's display name and
 * highlighting the row at selectedPosition. getView reuses recycled rows through a ViewHolder
 * stored as the tag, gives each row a fixed height and restyles the text on every bind. Callers
 * swap the data with setIndexList and move the highlight with setSelectedPosition, then need to
 * call notifyDataSetChanged for the list to redraw.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class SubIndexSelectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public Context context;
    public List<PbIndexBean> indexList;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    public int itemHeight;

    /**
     * 构造函数
     * @param context
     * @param list 要显示的数据
     */
    public SubIndexSelectionAdapter(Context context, List<PbIndexBean> list) {
        indexList = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setIndexList(List<PbIndexBean> list) {
        indexList = list;
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    @Override
    public int getCount() {
        if (null == indexList) return 0;
        return indexList.size();
    }

    @Override
    public PbIndexBean getItem(int position) {
        if (null == indexList) return null;
        // The position must lie within the list; otherwise List.get throws
        // IndexOutOfBoundsException.
        return indexList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                // 根据自定义的Item布局加载布局
                convertView = inflater.inflate(R.layout.pb_hq_detail_landscape_subindex_list_item, null);

                holder.textView = (TextView) convertView.findViewById(R.id.item_subindex_id);
                convertView.setTag(holder);
            }
        } else {
            // 有直接获得ViewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        // The height comes from getItemHeight, which converts 40dp to pixels, so each row is the
        // same height.
        if (getItemHeight() > 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getItemHeight()));
        }

        // 设置布局中控件要显示的视图
        PbIndexBean bean = getItem(position);
        if (null != bean) {
            holder.textView.setText(PbIndexBean.getIndexNameByIndexId(bean));
        }
        // Recycled rows keep their last colour, weight and size, so both branches set all three.
        // Selected rows are 14sp bold and the others 13sp regular.
        if (position == selectedPosition) {
            holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_6"));
            holder.textView.getPaint().setFakeBoldText(true);
            holder.textView.setTextSize(14.0f);
        } else {
            holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
            holder.textView.getPaint().setFakeBoldText(false);
            holder.textView.setTextSize(13.0f);
        }

        return convertView;
    }

    public int getItemHeight() {
        return PbDisplayUtils.dp2px(context, 40);
    }

    public class ViewHolder {
        public TextView textView;
    }
}
