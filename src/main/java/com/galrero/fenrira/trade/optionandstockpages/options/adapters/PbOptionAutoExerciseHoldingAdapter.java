/*
 * Shows a list of PbOption holdings, one inflated row per item, with the row's ViewHolder stored
 * in the view tag so recycled rows skip the findViewById lookups. Each bind fills in name,
 * holding, available amount, prices, floating profit/loss, due date and remaining days, then
 * applies theme colors. The setting button's visibility comes from the flag given at construction.
 * Its click posts the row position to the supplied Handler. setDatas swaps the list without
 * notifying, so the caller must call notifyDataSetChanged afterwards.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

public class PbOptionAutoExerciseHoldingAdapter extends BaseAdapter {
	private Context context;
	private List<PbOption> options;
	private Handler handler = null;
	/**
	 * Defaults to true, so the three-argument constructor shows the setting button on every row.
	 */
	private boolean showSettingButton = true ;

	public PbOptionAutoExerciseHoldingAdapter(Context context, List<PbOption> datas, Handler handler) {
		this.context = context;
		this.options = datas;
		this.handler = handler;
	}

	public PbOptionAutoExerciseHoldingAdapter(Context context, List<PbOption> datas, Handler handler, boolean showXQBtn) {
		this.showSettingButton = showXQBtn ;
		this.context = context;
		this.options = datas;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		// The list must be non-null; a null list passed to a constructor or to setDatas makes this
		// throw.
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row must be inflated. Otherwise the recycled row
		// already carries its holder in the tag.
		if (convertView == null) {
			synchronized (this) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_qq_zdxqcc_listview_item, null);
				holder = new ViewHolder();

				holder.positionName = (TextView) convertView.findViewById(R.id.tv_position_name);
				holder.position = (TextView) convertView.findViewById(R.id.tv_position);
				holder.canUse = (TextView) convertView.findViewById(R.id.tv_canuse);
				holder.averagePrice = (TextView) convertView.findViewById(R.id.tv_average);
				holder.nowPrice = (TextView) convertView.findViewById(R.id.tv_nowprice);
				holder.floatingProfitUp = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
				holder.settingButton = (TextView) convertView.findViewById(R.id.tv_xingquan_setting);
				// Visibility is set only when a row is inflated. Recycled rows keep it, which
				// stays correct because the flag never changes after construction.
				if (showSettingButton)
				{
					holder.settingButton.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.settingButton.setVisibility(View.GONE);
				}
				holder.qiIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);
				holder.positionDate = (TextView) convertView.findViewById(R.id.tv_position_date);
				holder.lastDays = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
				holder.bottomLine = convertView.findViewById(R.id.line_bottom);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PbOption option = this.options.get(position);

		holder.positionName.setText(option.getMname());
		holder.position.setText(option.getMchicang());
		holder.canUse.setText(option.getMcangcha());
		holder.averagePrice.setText(option.getAverateprice());
		holder.nowPrice.setText(option.getMlatestprice());
		holder.floatingProfitUp.setText(option.getFudongyk());

		// The profit/loss text is parsed and then cast to int, which drops any fraction. For
		// example "-0.5" becomes 0 and gets the same color as an exact zero.
		int intFudongyk = (int) PbSTD.StringToValue(option.getFudongyk().toString());
		int colorFlag = PbViewTools.getColor(intFudongyk);
		holder.floatingProfitUp.setTextColor(colorFlag);

		// A new listener is attached on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		holder.settingButton.setOnClickListener(new OnSettingClickListener(position));
		holder.positionDate.setText(option.getmDueTime());

		// Any value of seven or fewer, including zero or negative days, takes the first color.
		if (option.getDays() <= 7) {// 小于一周
			holder.lastDays.setTextColor(0xffD42626);
		} else {
			holder.lastDays.setTextColor(0xff0D7AFF);
		}
		holder.lastDays.setText(option.getMoldtime());
		holder.qiIcon.setBackgroundResource(PbContractDetailUtil.getQiIconResId());

		// 主题适配， 加载时候适配各种主题颜色
		holder.positionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.position.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		holder.canUse.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.averagePrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		holder.nowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.positionDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.settingButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

		return convertView;
	}

	public void setDatas(List<PbOption> datas) {
		this.options = datas;
	}

	public class ViewHolder {
		public TextView positionName;// 证券名称
		public TextView position;// 持仓
		public TextView canUse;// 可用
		public TextView averagePrice;// 均价
		public TextView nowPrice;// 现价
		public TextView floatingProfitUp;// 浮动盈亏
		public TextView settingButton;// 行权设置按钮
		public ImageView qiIcon;// 期(棋)
		public TextView positionDate;// 到期日
		public TextView lastDays;// 剩余天数
		public View bottomLine;// 底线
	}

	public class OnSettingClickListener implements View.OnClickListener
	{
		private int position;

		public OnSettingClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// The stored position is checked against the current list, which setDatas may have
			// shortened after this listener was attached. If there is no handler, the click is
			// ignored.
			if (position>=0 && position< options.size() && handler != null)
			{
				Message message = handler.obtainMessage();
				message.what = PbLocalHandleMsg.MSG_ADAPTER_ZDXQSZ_BUTTON_CLICK;
				// The receiver gets only the index in arg1 and must look up the item in the same
				// list.
				message.arg1 = position;
				handler.sendMessage(message);
			}
		}
	}
}
