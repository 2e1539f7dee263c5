/*
 * Shows one read-only row per JSON record: name (key 513), code (512), a price (560), a ratio
 * (561) and a further price (52). Each text falls back to "--" when its key is missing, except the
 * ratio, which always goes through PbViewTools.getBigValue with zero decimals. Rows are recycled
 * through a ViewHolder kept as the view tag. Theme colours for the texts, divider and background
 * are reapplied on every bind.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgPhListViewAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Each element is cast to JSONObject in getView. getCount calls size() on this array, so it
	 * must not be null.
	 */
	private JSONArray datas;
	private Handler handler;
	
	public PbXgsgPhListViewAdapter(Context context, JSONArray data, Handler handle)
	{
		this.context = context;
		this.datas = data;
		this.handler = handle;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row brings its ViewHolder as the tag, so findViewById runs only for newly
		// inflated rows.
		if(null == convertView)
		{
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.pb_gg_xgsg_zq_listview_item, null);

			holder.nameText = (TextView) convertView.findViewById(R.id.tv_xgsg_zq_name); // 品种名称
			holder.codeText = (TextView) convertView.findViewById(R.id.tv_qh_cj_code); // 品种代码
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_qh_cj_price); // 优先股发行价
			holder.ratioText = (TextView) convertView.findViewById(R.id.tv_qh_xs); // 可转股优先股参与申购配售比例
			holder.openPriceText = (TextView) convertView.findViewById(R.id.tv_qh_kp); // 收盘价
			holder.bottomLine = convertView.findViewById(R.id.line_bottom);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		JSONObject data = (JSONObject) datas.get(position);
		// These "--" defaults stay whenever the matching key is absent; an empty string present
		// under a key replaces them.
		String codeText = "--";
		String name = "--";
		String kpjText = "--";
		String priceText = "--";
		String ratioText;

		if(data.getAsString("513")!=null){
			name = data.getAsString("513");
		}
		holder.nameText.setText(name);
		
		if(data.getAsString("512") != null){
			codeText = data.getAsString("512");			
		}	
		holder.codeText.setText(codeText);
		
		if(data.getAsString("560") != null){
			priceText = data.getAsString("560");			
		}
		holder.priceText.setText(priceText);
		
		// The ratio has no "--" default: a missing key 561 shows whatever getBigValue returns for
		// it.
		ratioText = PbViewTools.getBigValue(data.getAsString("561"), 0, true);
		holder.ratioText.setText(ratioText);
		
		if(data.getAsString("52") != null){
			kpjText = data.getAsString("52");			
		}
		holder.openPriceText.setText(kpjText);

		// Colours are reapplied on every bind, so recycled rows follow the current theme.
		holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.ratioText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.openPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

		return convertView;
	}
	
	/**
	 * Views found once per inflated row and kept as that row's tag.
	 */
	public class ViewHolder {
		public TextView nameText;             // 品种
		public TextView codeText;             // 代码
		public TextView priceText;      // 优先股发行价
		public TextView ratioText;      // 可转股优先股参与申购配售比例
		public TextView openPriceText;            // 收盘价
		public PbAutoScaleTextView spareAutoScaleText;            // 备用
		public View placeholderView;
		public View bottomLine;
	}


}
