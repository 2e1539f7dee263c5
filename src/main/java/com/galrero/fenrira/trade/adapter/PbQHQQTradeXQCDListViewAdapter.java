/*
 * Shows a JSONArray of JSONObject records as expandable rows of pb_trade_qhqq_xqcd_listview_item,
 * reading each field by a numeric string key. getView derives a two-way type label, a display name
 * converted through PbTradeData with fallbacks, an integer quantity, and a state label, color and
 * icon from the value under "156". Tapping a row toggles checkedIndex to expand its remark menu,
 * and tapping the state icon posts MSG_ADAPTER_KC_CD_BUTTON_CLICK with the row position to the
 * Handler.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbQHQQTradeXQCDListViewAdapter extends BaseAdapter
{
	
	/**
	 * Backing array read directly by getCount and getItem, so it must be non-null whenever the
	 * list is shown.
	 */
	public JSONArray mDatas;
	
	//位置点下标
    private int checkedIndex = -1;
  	/**
  	 * Receiver of the state icon message; when it is null the tap is ignored.
  	 */
  	private Handler handler;

	public Context mContext;
	
	public PbQHQQTradeXQCDListViewAdapter(Context context, JSONArray jsonArray, Handler msgCallback) {
		mContext = context;
		mDatas = jsonArray;
		this.handler=msgCallback;
    }

	public int getCheckedIndex() {
		return checkedIndex;
	}

	@Override
	public int getCount() {
		
		return mDatas.size();
	}
	
	public JSONArray getDatas(){
		return mDatas;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when none is offered for recycling, and its holder is then stored
		// as the tag.
		if(convertView == null)
		{
			synchronized (this) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.pb_trade_qhqq_xqcd_listview_item, null);

				holder.timeText = (TextView) convertView.findViewById(R.id.tv_xqcd_time);
				holder.typeText = (TextView) convertView.findViewById(R.id.tv_xqcd_type);
				holder.optionNameText = (TextView) convertView.findViewById(R.id.tv_xqcd_optionname);
				holder.numText = (TextView) convertView.findViewById(R.id.tv_xqcd_num);
				holder.stateText = (TextView) convertView.findViewById(R.id.tv_xqcd_state1);
				holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_xqcd_state2);
				holder.expandIcon = (ImageView) convertView.findViewById(R.id.iv_qhqq_xiala);
				holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.rlayout_kc_list_menu);
				holder.remarkText = (TextView) convertView.findViewById(R.id.tv_qhqq_beizhu);
				holder.contentLayout = convertView.findViewById(R.id.qhqq_trade_kc_layout);
				holder.bottomLine = convertView.findViewById(R.id.line_bottom);

				convertView.setTag(holder);
			}
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A position past the end skips binding and only gets the theme colors below.
		if(position<getCount())
		{
			JSONObject jsonObj = (JSONObject) mDatas.get(position);
			String time = jsonObj.getAsString("159");
			holder.timeText.setText(time);

			String ljjzlbs = jsonObj.getAsString("261");
			boolean isQuanping = false;

			// When "261" is "1", the row counts as isQuanping only if the quantity under "130"
			// parses to zero. When it is "2", the row always counts as isQuanping. For example "1"
			// with "130" = "0" shows IDS_FangQi in c_1_2, while "1" with "5" or any other "261"
			// value shows IDS_XingQuan in c_1_3.
			if (ljjzlbs.equalsIgnoreCase("1")) {
				double kcbj = PbSTD.StringToValue(jsonObj.getAsString("130"));
				isQuanping = (kcbj == 0.0f);
			} else if (ljjzlbs.equalsIgnoreCase("2")) {
				isQuanping = true;
			}

			if (!isQuanping) {
				holder.typeText.setText(mContext.getResources().getString(R.string.IDS_XingQuan));
				holder.typeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
			} else {
				holder.typeText.setText(mContext.getResources().getString(R.string.IDS_FangQi));
				holder.typeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
			}


			String displayText = jsonObj.getAsString("63");
			String tradeMarket = jsonObj.getAsString("54");

			StringBuffer hqCode = new StringBuffer();
			StringBuffer hqName = new StringBuffer();
			// PbTradeData converts the market under "54" and the code under "63" into quote-side
			// code and name, written into the two buffers; the name feeds the fallback below.
			PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, displayText, hqCode, hqName);

            // Prefer the quote-side name converted from the trade market and code, then fall back
            // to field "64". The variable displayText is reused as the display text and falls back to
            // the raw trade code when both are empty.
            String optionName = hqName.toString();
            if(TextUtils.isEmpty(optionName)) {
                optionName = jsonObj.getAsString("64");
            }

            if(!TextUtils.isEmpty(optionName)) {
                displayText = optionName;
            }

			ArrayList<String> strArray = new ArrayList<String>();
			// When the name can be split into two parts, they are shown on two lines with the
			// first part above the second.
			if (PbDataTools.separateStringByGouGuorCP(displayText, strArray)) {
				StringBuilder sb = new StringBuilder();
				sb.append(strArray.get(0)).append("\n").append(strArray.get(1));
				displayText = sb.toString();
			}
			holder.optionNameText.setText(displayText);
			String num = jsonObj.getAsString("130");
			// The quantity is parsed and then cast to int, which truncates toward zero, so "3.0"
			// shows as 3 and "2.7" shows as 2.
			holder.numText.setText(PbSTD.IntToString((int) PbSTD.StringToValue(num)));


			//设置状态和颜色
            String strZT = jsonObj.getAsString("156");
    		// The value under "156" drives the state name, its color and whether the state icon
    		// shows.
    		String wtztName = PbViewTools.getWtztName(strZT);
            holder.stateText.setText(wtztName);
            int wtztColor = PbViewTools.getWtztColor(strZT);
            holder.stateText.setTextColor(wtztColor);

            if (PbDataTools.isCDStatusEnabled(strZT)) {
                holder.stateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.stateIcon.setVisibility(View.GONE);
            }
            // A new listener on each bind ties the icon to the row's current position.
            holder.stateIcon.setOnClickListener(new BtnZhanKaiListener(position, holder));

            String beizhu = jsonObj.getAsString("163");
            holder.remarkText.setText("备注："+beizhu);
			holder.contentLayout.setOnClickListener(new CCOnClickListener(position));
			// Only the checked row shows the remark menu and the up arrow; every other row shows
			// the collapsed arrow.
			if(checkedIndex == position)
			{
				holder.menuLayout.setVisibility(View.VISIBLE);
				holder.expandIcon.setImageResource(R.drawable.pb_qhqq_xq_xiala_up);
			}else{
				holder.menuLayout.setVisibility(View.GONE);
				holder.expandIcon.setImageResource(R.drawable.pb_qhqq_xq_xiala);
			}
		}

		// Theme colors are reapplied on each bind, including rows that skipped binding above.
		holder.contentLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		holder.optionNameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.numText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.timeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.menuLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
		holder.remarkText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		return convertView;
	}

	public void setCheckedIndex(int pos){
		checkedIndex = pos;
	}
		
	public void setDatas(JSONArray datas) {
		// Only swaps the reference; the caller must call notifyDataSetChanged for the list to
		// redraw.
		this.mDatas = datas;
	}
	
	public static class ViewHolder{
		public TextView timeText;
		public TextView typeText;
		public TextView optionNameText;
		public TextView numText;
		public TextView stateText;

		public ImageView stateIcon;
		public ImageView expandIcon;

		public LinearLayout menuLayout;
		public TextView remarkText;

		public View contentLayout;
		public View bottomLine;

	}
	
	
	public class CCOnClickListener implements View.OnClickListener{    
		  
		private int position;   

		public CCOnClickListener(int position){    
		      this.position = position;
		  }    
		  
		@Override    
		  public void onClick(View arg0) {
			// Same toggle as in the position list, but no message is posted, so expanding a row
			// stays local to the adapter.
			if(checkedIndex == -1||checkedIndex != position)
		    setCheckedIndex(position);
			else{
				checkedIndex =-1;
			}
		    notifyDataSetChanged();
		  }

	}
	
	public class BtnZhanKaiListener implements View.OnClickListener
	{
		private int position;
		private ViewHolder viewHolder;
		
		public BtnZhanKaiListener(int i,ViewHolder holder){
			position = i;
			viewHolder = holder;
		}

		@Override
		public void onClick(View v) {
			// Only the state icon is matched; the message carries the row position in arg1 and no
			// bundle.
			if(v == viewHolder.stateIcon) {//撤单
				if(null==handler)return;
				Message msg=handler.obtainMessage();
		        msg.what=PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
		        msg.arg1=position;
		        handler.sendMessage(msg);
			}
		}

	}
}
