/*
 * Shows one read-only row per JSON record with name (key 513), code (512), a value from key 562
 * with three decimals and a limit from key 563 with none, both formatted by
 * PbViewTools.getBigValue. Rows are recycled through a ViewHolder kept as the view tag. Theme
 * colours, including those of the two label views, the divider and the background, are reapplied
 * on every bind.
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
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgSgsgListViewAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Each element is cast to JSONObject in getView. getCount calls size() on this array, so it
	 * must not be null.
	 */
	private JSONArray datas;
	private Handler handler;
	
	public PbXgsgSgsgListViewAdapter(Context context, JSONArray data, Handler handle)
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
		// A recycled row brings its ViewHolder as the tag, so inflation and findViewById run only
		// for new rows.
		if(null == convertView)
		{
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.pb_gg_xgsg_sgsg_listview_item, null);

			holder.nameText = (TextView) convertView.findViewById(R.id.tv_xg_name); // 品种名称
			holder.codeText = (TextView) convertView.findViewById(R.id.tv_xg_code); // 申购代码
			holder.priceFieldText = (TextView) convertView.findViewById(R.id.tv_sg_price_field); // 申购额度提示
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_sg_price); // 申购额度
			holder.quantityFieldText = (TextView) convertView.findViewById(R.id.tv_sgsx_field); // 申购上限提示
			holder.quantityText = (TextView) convertView.findViewById(R.id.tv_sgsx); // 申购上限
			holder.bottomLine = convertView.findViewById(R.id.line_bottom);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		JSONObject data = (JSONObject) datas.get(position);

		// Name and code are set directly with no "--" fallback, so a missing key passes null to
		// setText.
		String name = data.getAsString("513");
		holder.nameText.setText(name);
		
		String szCode = data.getAsString("512");
		holder.codeText.setText(szCode);
		
		// Key 562 is formatted with 3 decimals here, and key 563 with 0 decimals below.
		String priceText = PbViewTools.getBigValue(data.getAsString("562"), 3, true);
		holder.priceText.setText(priceText);
		
		String quantityText = PbViewTools.getBigValue(data.getAsString("563"), 0, true);
		holder.quantityText.setText(quantityText);

		// The two label views only get a colour here. All six texts and the row are recoloured on
		// each bind, so recycled rows follow the current theme.
		holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.priceFieldText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.quantityFieldText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.quantityText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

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
		public TextView priceFieldText;       // 申购额度提示
		public TextView priceText;            // 申购额度
		public TextView quantityFieldText;    // 申购上限提示
		public TextView quantityText;         // 申购上限
		public View placeholderView;
		public View bottomLine;
	}
}
