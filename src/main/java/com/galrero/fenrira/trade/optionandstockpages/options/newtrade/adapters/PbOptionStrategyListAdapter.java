/*
 * Binds a list of PbOptionAutoStrategy entries to list rows, each inflated from one item layout,
 * with its child views cached in a ViewHolder stored as the row's tag. The adapter shares one
 * piece of state, checkedIndex, which marks the single row whose change/cancel menu is shown. A
 * row click toggles that index through ToggleOnClickListener and redraws the list. Clicks reach
 * the owning screen only as Handler messages carrying the row position in arg1. setDatas and
 * resetIndex change state without redrawing, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.adapters;

import android.content.Context;
import android.os.Build;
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
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbOptionStrategyListAdapter extends BaseAdapter {
    public Context context;
    public List<PbOptionAutoStrategy> strategies;

    /**
     * -1 means no row is expanded; any other value is a position in strategies, and getView shows
     * the menu only on that row.
     */
    public int checkedIndex = -1;

    /**
     * May be null; the listeners then send nothing, but a row click still updates checkedIndex and
     * redraws.
     */
    public Handler handler;

    public PbOptionStrategyListAdapter(Context context, List<PbOptionAutoStrategy> strategies, Handler handler) {
        this.context = context;
        this.strategies = strategies;
        this.handler = handler;
    }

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
        // The position doubles as the id, so ids follow list order rather than identifying a
        // particular strategy.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated with a null parent and its views are looked up once. A recycled
        // row reuses the holder from its tag, so every view property below must be set on each
        // bind, or it keeps the value from the row it last showed.
        if (convertView == null) {
            // 获得容器
            synchronized(this){
                holder = new ViewHolder();
                convertView = (View) ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.pb_trade_qq_zdxq_yszlb_item, null);
                // 获得界面上的布局控件
                holder.rightsIcon = (ImageView) convertView
                        .findViewById(R.id.iv_xingquan_quanli);
                holder.optionName = (TextView) convertView
                        .findViewById(R.id.tv_option_name);
                holder.strategyName = (TextView) convertView
                        .findViewById(R.id.tv_strategy_name);
                holder.strategyValue = (TextView) convertView
                        .findViewById(R.id.tv_strategy_value);
                holder.exerciseAmount = (TextView) convertView
                        .findViewById(R.id.tv_exercise_amount);
                holder.positionIcon = (ImageView) convertView
                        .findViewById(R.id.image_position_qi);
                holder.positionDate = (TextView) convertView
                        .findViewById(R.id.tv_position_date);
                holder.dueDays = (TextView) convertView
                        .findViewById(R.id.tv_position_lastdays);
                holder.optionInfo = (View) convertView
                        .findViewById(R.id.ll_option_info);
                holder.alreadySetMenu = (RelativeLayout) convertView
                        .findViewById(R.id.rlayout_already_set_list_menu);
                holder.changeButton = (TextView) convertView
                        .findViewById(R.id.tv_change);
                holder.cancelButton = (TextView) convertView
                        .findViewById(R.id.tv_cancle);
                holder.strategyLayout = convertView.findViewById(R.id.ll_qq_zdxq_strategy);
                holder.bottomLine = (View) convertView.findViewById(R.id.line_bottom);
                // 合约名称最大行数
                if (Build.VERSION.SDK_INT >= 26) {
                    holder.optionName.setMaxLines(2);
                } else {
                    holder.optionName.setMaxLines(3);
                }
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbOptionAutoStrategy strategy = strategies.get(position);

        // 合约名称
        holder.optionName.setText(strategy.optionName);

        // 是否是期权
        boolean isOption = strategy.isOption;
        if (isOption) {
            holder.rightsIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rightsIcon.setVisibility(View.GONE);
        }
        // 策略名称
        holder.strategyName.setText(strategy.strategyName);
        // 策略值
        String strategyValue = strategy.strategyValue;
        // Percent-type strategies get a suffix, so a value "5" is shown as "5%".
        if (PbOptionAutoExerciseUtils.isStrategyPercent(strategy.strategyType)) {
            strategyValue += "%";
        }
        holder.strategyValue.setText(strategyValue);
        // 行权仓位，为0时显示全部
        String exerciseAmount = String.valueOf(((int) PbSTD.StringToDouble(strategy.optionExerciseAmount)));
        if ("0".equalsIgnoreCase(exerciseAmount)) {
            exerciseAmount = "\u5168\u90e8";
        }
        holder.exerciseAmount.setText(exerciseAmount);

        // 期权相关数据
        if (isOption) {
            holder.optionInfo.setVisibility(View.VISIBLE);
        } else {
            holder.optionInfo.setVisibility(View.GONE);
        }
        // 行权日
        holder.positionDate.setText(strategy.optionExerciseDate);
        // 距离行权日n天
        if (strategy.dueDays <= 7) {
            holder.dueDays.setTextColor(0xFFD42626);
        } else {
            holder.dueDays.setTextColor(0xFF0D7AFF);
        }
        holder.dueDays.setText(strategy.optionDueDays);

        // A new listener is bound on every call because a recycled row may now show a different
        // position.
        holder.strategyLayout.setOnClickListener(new ToggleOnClickListener(position));
        if (checkedIndex == position) {
            // The change and cancel listeners are attached only here. Unchecked rows keep whatever
            // listeners they had, but their menu is hidden.
            holder.alreadySetMenu.setVisibility(View.VISIBLE);
            // 注册修改、取消点击事件
            holder.changeButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.cancelButton.setOnClickListener(new BtnZhanKaiListener(position, holder));
        } else {
            // 未选中的项隐藏菜单
            holder.alreadySetMenu.setVisibility(View.GONE);
        }

        // 设置主题
        holder.positionIcon.setBackgroundResource(PbContractDetailUtil.getQiIconResId());
        // Theme colours are looked up on every bind, so a theme change shows up on the next
        // redraw.
        holder.optionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.strategyName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.strategyValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.exerciseAmount.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    /**
     * Captures the row position at bind time. Clicking the expanded row collapses it, and clicking
     * any other row moves the single expanded slot there.
     */
    public class ToggleOnClickListener implements View.OnClickListener {
        public int position;

        public ToggleOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (checkedIndex == -1) {
                setCheckedIndex(position);
            } else {
                if (checkedIndex == position) {
                    checkedIndex = -1;
                } else {
                    setCheckedIndex(position);
                }
            }
            // Redrawing hides the menu on the previously checked row, because getView sets menu
            // visibility only from checkedIndex.
            notifyDataSetChanged();

            // The same code is sent for both expand and collapse, so the receiver can tell which
            // happened only by reading getCheckedIndex.
            if (handler != null) {
                Message message = handler.obtainMessage();
                // 展开/收起
                message.what = 100000;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        }
    }

    // 修改、取消按钮点击监听
    public class BtnZhanKaiListener implements View.OnClickListener {
        /**
         * Kept only to tell the two buttons apart by view identity, since one listener class
         * serves both change and cancel.
         */
        public ViewHolder holder;
        public int position;

        public BtnZhanKaiListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // A view that matches neither button sends nothing.
            if (view == holder.changeButton) {
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                // 修改
                message.what = 100101;
                message.arg1 = position;
                handler.sendMessage(message);
            } else if (view == holder.cancelButton) {
                if (handler == null) {
                    return;
                }
                Message message = handler.obtainMessage();
                // 取消
                message.what = 100102;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Does not redraw by itself, so a shown menu stays visible until notifyDataSetChanged is
     * called.
     */
    public void resetIndex() {
        this.checkedIndex = -1;
    }

    public void setCheckedIndex(int position) {
        this.checkedIndex = position;
    }

    /**
     * Replaces the list reference without redrawing and keeps checkedIndex, so the index may now
     * point at a different strategy. Call resetIndex and notifyDataSetChanged as needed.
     */
    public void setDatas(List<PbOptionAutoStrategy> list) {
        this.strategies = list;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class ViewHolder {
        public View strategyLayout;
        public ImageView rightsIcon;
        public TextView optionName;
        public TextView strategyName;
        public TextView strategyValue;
        public TextView exerciseAmount;

        public ImageView positionIcon;
        public TextView positionDate;
        public TextView dueDays;
        public View optionInfo;

        public RelativeLayout alreadySetMenu;
        public TextView changeButton;
        public TextView cancelButton;
        public View bottomLine;
    }
}
