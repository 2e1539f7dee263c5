/*
 * Lists the auto-exercise strategies already set. Each row shows the option name, strategy name
 * and value, exercise amount, exercise date and remaining days. Tapping a row's strategy area
 * expands a menu with change and cancel buttons. At most one row is expanded, tracked by
 * checkedIndex, which getView reads and the click listeners and public setters write. Every click
 * is forwarded to the Handler as a Message carrying the row position in arg1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.optionandstockpages.utils.PbOptionAutoExerciseUtils;
import com.galrero.fenrira.trade.optionandstockpages.utils.PbOptionAutoStrategy;
import com.galrero.fenrira.utils.PbLocalHandleMsg;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

/**
 * 期权行权现有策略列表适配器
 */
public class PbOptionStrategyListAdapter extends BaseAdapter {
	private Context context;
	private List<PbOptionAutoStrategy> strategies;
	/**
	 * -1 means no row is expanded. Any other value is the position whose change/cancel menu is
	 * visible.
	 */
	private int checkedIndex = -1;
	private Handler handler = null;

	public PbOptionStrategyListAdapter(Context context, List<PbOptionAutoStrategy> datas, Handler handler) {
		this.context = context;
		this.strategies = datas;
		this.handler = handler;
	}

	/**
	 * Lets a handler receiving the toggle message read whether its row ended up expanded or
	 * collapsed.
	 */
	public int getCheckedIndex() {
		return checkedIndex;
	}

	@Override
	public int getCount() {
		return strategies.size();
	}

	@Override
	public Object getItem(int position) {
		return strategies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A null convertView means a fresh row is inflated and its holder is stored in the tag. A
		// recycled view reuses its holder.
		if (convertView == null) {
			synchronized (this) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.pb_trade_qq_zdxq_yszlb_item, null);
				holder.rightsIcon = (ImageView) view.findViewById(R.id.iv_xingquan_quanli);
				holder.optionName = (TextView) view.findViewById(R.id.tv_option_name);
				holder.strategyName = (TextView) view.findViewById(R.id.tv_strategy_name);
				holder.strategyValue = (TextView) view.findViewById(R.id.tv_strategy_value);
				holder.exerciseAmount = (TextView) view.findViewById(R.id.tv_exercise_amount);
				holder.qiIcon = (ImageView) view.findViewById(R.id.image_position_qi);
				holder.positionDate = (TextView) view.findViewById(R.id.tv_position_date);
				holder.lastDays = (TextView) view.findViewById(R.id.tv_position_lastdays);
				holder.optionInfoLayout = view.findViewById(R.id.ll_option_info);
				holder.listMenuLayout = (RelativeLayout) view.findViewById(R.id.rlayout_already_set_list_menu);
				holder.changeButton = (TextView) view.findViewById(R.id.tv_change);
				holder.cancelButton = (TextView) view.findViewById(R.id.tv_cancle);
				holder.strategyLayout = view.findViewById(R.id.ll_qq_zdxq_strategy);
				holder.bottomLine = view.findViewById(R.id.line_bottom);
				view.setTag(holder);
			}
		}else{
			holder = (ViewHolder)convertView.getTag();
			view = convertView;
		}
		PbOptionAutoStrategy strategy = strategies.get(position);
		holder.optionName.setText(strategy.optionName);
		// The rights icon and the option info block are both shown only when the strategy is an
		// option.
		if (strategy.isOption)
		{
			holder.rightsIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.rightsIcon.setVisibility(View.GONE);
		}
		holder.strategyName.setText(strategy.strategyName);
		String strategyValue = strategy.strategyValue;
		// Percent-type strategies get a suffix, so a value of "5" displays as "5%".
		if(PbOptionAutoExerciseUtils.isStrategyPercent(strategy.strategyType))
		{
			strategyValue = strategyValue + "%";
		}
		holder.strategyValue.setText(strategyValue);
		// The amount is parsed and cast to int, dropping any fraction, so "1000.0" displays as
		// "1000". Zero displays the "全部" label instead of a number.
		int amount = (int)PbSTD.StringToDouble(strategy.optionExerciseAmount);
		String amountStr = String.valueOf(amount);
		if(amount == 0)
		{
			amountStr = "全部";
		}
		holder.exerciseAmount.setText(amountStr);
		if (strategy.isOption) {
			holder.optionInfoLayout.setVisibility(View.VISIBLE);
		} else {
			holder.optionInfoLayout.setVisibility(View.GONE);
		}
		holder.positionDate.setText(strategy.optionExerciseDate);
		// Seven or fewer remaining days, including zero or negative, takes the first color.
		if (strategy.dueDays <= 7) {// 小于一周
			holder.lastDays.setTextColor(0xffD42626);
		} else {
			holder.lastDays.setTextColor(0xff0D7AFF);
		}
		holder.lastDays.setText(strategy.optionDueDays);
		// The toggle listener is rebuilt on every bind so a recycled row toggles its current
		// position.
		holder.strategyLayout.setOnClickListener(new ToggleOnClickListener(position));
		// Button listeners are set only on the expanded row. A collapsed row may keep stale
		// listeners from an earlier bind, but its menu is hidden, so they cannot be tapped.
		if (checkedIndex == position) {
			holder.listMenuLayout.setVisibility(View.VISIBLE);
			// One listener class serves both buttons and tells them apart by comparing the clicked
			// view with the holder's fields.
			holder.changeButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
			holder.cancelButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
		} else {
			holder.listMenuLayout.setVisibility(View.GONE);
		}
		holder.qiIcon.setBackgroundResource(PbContractDetailUtil.getQiIconResId());
		// 主题适配， 加载时候适配各种主题颜色
		holder.optionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.strategyName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.strategyValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.exerciseAmount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		holder.positionDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
		view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
		return view;
	}

	public class BtnZhanKaiListener implements View.OnClickListener {
		private int position;
		private ViewHolder holder ;

		public BtnZhanKaiListener(int position, ViewHolder viewHolder) {
			this.position = position;
			this.holder = viewHolder ;
		}

		@Override
		public void onClick(View v) {
			// A view matching neither button sends nothing, and so does either button when no
			// handler is set.
			if (v == holder.changeButton) {
				if (handler == null) {
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CHANGE_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			} else if (v == holder.cancelButton) {
				if (handler == null) {
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = PbLocalHandleMsg.MSG_ADAPTER_ZDXQ_CANCLE_BUTTON_CLICK;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Collapses every row but does not redraw; the caller must notify for the change to show.
	 */
	public void resetIndex() {
		this.checkedIndex = -1;
	}

	public void setCheckedIndex(int checkedIndex) {
		this.checkedIndex = checkedIndex;
	}

	/**
	 * checkedIndex is kept as it is, so the caller should call resetIndex if positions change with
	 * the new list.
	 */
	public void setDatas(List<PbOptionAutoStrategy> datas) {
		this.strategies = datas;
	}

	public class ToggleOnClickListener implements View.OnClickListener{
		private int position;

		public ToggleOnClickListener(int pos) {
			this.position = pos;
		}

		@Override
		public void onClick(View arg0) {
			// Tapping the already expanded row collapses it. Tapping any other row expands that
			// row, which implicitly collapses the previous one.
			if (checkedIndex != -1 && checkedIndex == position) {
				checkedIndex = -1;

			} else {
				setCheckedIndex(position);
			}

			// A full rebind is needed so both the newly expanded row and the previously expanded
			// row update their menu visibility.
			notifyDataSetChanged();

			// The message is sent after checkedIndex changes, so the receiver sees the new state
			// through getCheckedIndex.
			if (handler != null){
				Message message = handler.obtainMessage();
				message.what = 100000;
				message.arg1 = position;
				handler.sendMessage(message);
			}
		}
	}

	public class ViewHolder {
		public ImageView rightsIcon;// 权利标识
		public TextView optionName;// 合约名称
		public TextView strategyName;// 策略名称
		public TextView strategyValue;// 策略值
		public TextView exerciseAmount;// 行权数量
		public ImageView qiIcon;// 期(棋)
		public TextView positionDate;// 行权日期
		public TextView lastDays;// 剩余天数
		public View optionInfoLayout;// 期权信息
		public RelativeLayout listMenuLayout;// 列表第二层(含有更改、取消按钮)
		public TextView changeButton;// 更改按钮
		public TextView cancelButton;// 取消按钮
		public View strategyLayout;// 行权策略展示
		public View bottomLine;// 底线
	}
}
