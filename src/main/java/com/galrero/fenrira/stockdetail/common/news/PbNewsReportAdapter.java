/*
 * Feeds a list of PbNews rows to a ListView, reusing row views through a ViewHolder kept in each
 * view's tag. getView inflates or recycles a row, trims a bracketed prefix from the title and
 * fills in the title and publish time. It also paints the text, divider and background from theme
 * color ids on every call, so rows follow the current theme. setData only swaps the list reference
 * and does not notify the list to redraw.
 */
package com.galrero.fenrira.stockdetail.common.news;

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

	public List<PbNews> datas;

	public Context context;

	public static class ViewHolder {
		public TextView titleView;
		public TextView dateView;
		public View lineView;
	}

	public PbNewsReportAdapter(Context context, List<PbNews> datas) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	public List<PbNews> getData() {
		return datas;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id stays tied to a position rather than to an entry when
		// the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infater.inflate(R.layout.pb_hq_detail_news_report_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.news_report_head);
			holder.dateView = (TextView) convertView.findViewById(R.id.news_report_date);
			holder.lineView = (View) convertView.findViewById(R.id.line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PbNews pbNews = datas.get(position);
		if (pbNews == null) {
			// A null entry returns the row as inflated or recycled, without setting its text or
			// colors.
			return convertView;
		}
		String title = pbNews.Title;
		
		int len = title.length();
		// Removes everything up to and including the first 〗, or failing that the first 】; for
		// example, "〖公告〗Profit rises" is shown as "Profit rises".
		if (title.contains("〗")) {//去掉开头的信息前缀
			int pos = title.indexOf("〗");
			if(pos + 1 <= len){
				title = title.substring(pos + 1, len);
			}
		}else if(title.contains("】")){
			int pos = title.indexOf("】");
			if(pos + 1 <= len){
				title = title.substring(pos + 1, len);
			}
		}
		
		holder.titleView.setText(title);
		String timeStamp = pbNews.getPubTime();
		holder.dateView.setText(timeStamp);
		
		holder.titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.dateView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		
		return convertView;
	}

	public void setData(List<PbNews> data) {
		this.datas = data;
	}

}
