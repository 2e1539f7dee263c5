/*
 * Shows one subscription row per JSON record with a checkbox, name, code, a three-decimal price,
 * an upper limit and a quantity equal to that limit capped by the market's cap from setEd. The
 * checked state is stored in each record under SGCHECK ("1" or "0"), so it survives row recycling.
 * Every change sends message 100020, whose arg1 says whether any record is checked. setEd has to
 * run before rows are drawn; until then both caps are 0, and any non-negative limit shows a
 * quantity of 0.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXgsgListViewAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Records read by string keys. SgCheckChangeListener writes SGCHECK into them in place.
	 */
	private JSONArray datas;
	private Handler handler;
    private int szMaxQuantity = 0; // 深市上限
    private int shMaxQuantity = 0; // 沪市上限


	public PbXgsgListViewAdapter(Context context, JSONArray data, Handler handle)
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
		if(null == convertView)
		{
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.pb_gg_xgsg_sg_listview, null);

			holder.checkBox = (CheckBox) convertView.findViewById(R.id.tv_xg_check); // 申购选择状态
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_xg_name); // 品种名称
			holder.codeText = (TextView) convertView.findViewById(R.id.tv_xg_code); // 代码
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_xg_price); // 申购价格
			holder.maxQuantityText = (TextView) convertView.findViewById(R.id.tv_xg_maxsl); // 申购上限
			holder.subscribeQuantityText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_xg_sgsl); // 输入申购数量
			holder.bottomLine = convertView.findViewById(R.id.line_bottom);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		JSONObject data = (JSONObject) datas.get(position);

		// The listener is attached before setChecked. So when the restored state differs from what
		// the recycled box showed, it fires for this position, writes the matching SGCHECK value
		// back and sends message 100020.
		holder.checkBox.setOnCheckedChangeListener(new SgCheckChangeListener(position, holder));
		// 是否选中
		String szSgCheck = data.getAsString("SGCHECK");
		// A missing key or "0" leaves the box unchecked; any other value checks it.
		if (szSgCheck == null || szSgCheck.equals("0")) {
			holder.checkBox.setChecked(false);
		} else {
			holder.checkBox.setChecked(true);
		}

		// 品种名称
		holder.nameText.setText(data.getAsString("513"));

		// 品种代码
        holder.codeText.setText(data.getAsString("512"));

		// 申购价格
		String price = PbViewTools.getBigValue(data.getAsString("562"), 3, true);
        // Key 562 goes through getBigValue with 3 decimals, followed by the IDS_GP_Yuan string.
        // The next line shows key 563 the same way with 0 decimals and IDS_GP_Gu.
        holder.priceText.setText(price + context.getResources().getString(R.string.IDS_GP_Yuan));

		// 申购上限
        String maxQty = PbViewTools.getBigValue(data.getAsString("563"), 0, true);
        holder.maxQuantityText.setText(maxQty + context.getResources().getString(R.string.IDS_GP_Gu));

		// 申购数量
        String marketId = data.getAsString("54");
		// Records whose key 54 is SZSE-A use szMaxQuantity, and all others use shMaxQuantity; the
		// smaller of limit and cap wins. Example: limit 15000 with cap 10000 gives 10000, while
		// limit 8000 with cap 10000 stays 8000.
		int subscribeCount = PbSTD.StringToInt(data.getAsString("563")); // 申购上限
		if (marketId != null && marketId.equals("SZSE-A")) {
            subscribeCount = (subscribeCount >= szMaxQuantity) ? szMaxQuantity : subscribeCount;
        } else {
            subscribeCount = (subscribeCount >= shMaxQuantity) ? shMaxQuantity : subscribeCount;
        }
		String subscribeCountText = PbViewTools.getBigValue(String.valueOf(subscribeCount), 0,  true);
        holder.subscribeQuantityText.setText(subscribeCountText);

		// Theme colours are set on every bind, so recycled rows follow the current theme.
		holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.maxQuantityText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.subscribeQuantityText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

		return convertView;
	}

	/**
	 * Stores the SZSE-A cap and the cap for every other market. It does not redraw, so rows
	 * already shown keep their old quantity until the list refreshes.
	 */
	public void setEd(int szEd, int shEd) {
	    this.szMaxQuantity = szEd;
	    this.shMaxQuantity = shEd;
    }
	
	public class ViewHolder {
		public CheckBox checkBox;             // 申购选择状态框
		public TextView nameText;             // 品种
		public TextView codeText;             // 代码
		public TextView priceText;            // 申购价格
		public TextView maxQuantityText;      // 申购上限
		public PbAutoScaleTextView subscribeQuantityText;   // 申购数量
		public View placeholderView;
		public View bottomLine;
	}

    /**
     * checkBox状态更新监听器
     */
	public class SgCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;
        private ViewHolder holder;

        public SgCheckChangeListener(int pos,  ViewHolder holder) {
            this.position = pos;
            this.holder = holder;
        }

        /**
         * Events from the holder's own checkbox update SGCHECK for this position, and the message
         * is sent in every case. arg1 starts at 0, and the scan stops at the first record whose
         * SGCHECK is "1". The handler is used without a null check, so this adapter needs a
         * non-null Handler.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(buttonView == this.holder.checkBox){
                // JSONObject is a HashMap, so put changes the element held in datas itself.
                HashMap map = (JSONObject) datas.get(position);
                if(isChecked) {
                    map.put("SGCHECK", "1");
                } else {
                    map.put("SGCHECK", "0");
                }
            }

            Message msg = handler.obtainMessage();
            msg.what = 100020;
            msg.arg1 = 0;
            /**
             * arg1 为1表示选中至少一个申购项目, 0 表示没有选中任何申购项目
             */
            for(int i = 0 ; i < datas.size() ; i++){
               String szSgCheck = ((JSONObject) datas.get(i)).getAsString("SGCHECK");
               if(szSgCheck != null && szSgCheck.equals("1")){
                   msg.arg1 = 1;
                    break;
               }
            }
            handler.sendMessage(msg);
        }
    }
}
