/*
 * ListView adapter that renders PbNews items as rows showing a trimmed title and a publication
 * time, in theme colours. getView inflates the row layout only when no recycled view is offered
 * and caches its three child views in a ViewHolder kept as the view's tag. The adapter keeps the
 * caller's list reference rather than a copy. setData only swaps that reference and does not
 * itself refresh the list view.
 */
package com.galrero.fenrira.stockdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbNewsReportAdapter extends BaseAdapter {

    private Context context;

    /**
     * Read directly by getCount, getItem and getView, so it must be non-null before the adapter is
     * attached.
     */
    public List<PbNews> datas;

    public PbNewsReportAdapter(Context context, List<PbNews> datas) {
        this.datas = datas;
        this.context = context;
    }

    public List<PbNews> getData() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.pb_hq_detail_news_report_item, null);
            holder.headView = (TextView) convertView
                    .findViewById(R.id.news_report_head);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.news_report_date);
            holder.lineView = convertView
                    .findViewById(R.id.line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PbNews newsdata = datas.get(position);
        // A null entry returns the row untouched, so a recycled view keeps whatever it showed
        // before.
        if (newsdata == null) {
            return convertView;
        }
        String title = newsdata.Title;
        int len = title.length();
        int index = 0;
        // The prefix up to the first 〗 is cut off, or else the prefix up to the first 】: e.g.
        // "【Tag】Headline" shows as "Headline". indexOf is below len, so index never exceeds len.
        if (title.contains("〗")) {
            index = title.indexOf("〗") + 1;
            if (index <= len) {
                title = title.substring(index, len);
            }
        } else if (title.contains("】")) {
            index = title.indexOf("】") + 1;
            if (index <= len) {
                title = title.substring(index, len);
            }
        }
        holder.headView.setText(title);
        holder.dateView.setText(newsdata.getPubTime());

        /* 主题 */
        holder.headView.setTextColor( PbThemeManager.getInstance().getColorById("c_1_6"));
        // Colours are looked up on every bind rather than cached in the holder, so rows redrawn
        // after a theme change pick up new colours.
        holder.dateView.setTextColor( PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.lineView.setBackgroundColor( PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor( PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public void setData(List<PbNews> datas) {
        this.datas = datas;
    }

    public static class ViewHolder {
        public TextView headView;
        public TextView dateView;
        public View lineView;
    }
}
