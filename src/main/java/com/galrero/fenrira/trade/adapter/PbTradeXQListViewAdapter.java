/*
 * Shows a list of PbOption positions, one row per option: name, quantity, available amount,
 * average and current price, floating profit or loss, expiry date with days remaining, and a
 * margin line that some options hide. getView inflates the row once per new view, caches its views
 * in a ViewHolder stored as the tag, and rebinds text, visibility and theme colours for every
 * position.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class PbTradeXQListViewAdapter extends BaseAdapter {
    public Context mContext;
    public ArrayList<PbOption> mDatas;

    public PbTradeXQListViewAdapter(Context mContext, ArrayList<PbOption> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * Returns the adapter's own list, so edits through it change what is shown once the list is
     * refreshed.
     */
    public List<PbOption> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the reference only; callers must call notifyDataSetChanged afterwards.
     */
    public void setDatas(ArrayList<PbOption> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation, view lookups and the line limit happen once per new row; recycled rows reuse
        // the ViewHolder from the tag.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflate.inflate(R.layout.pb_trade_xingquan_listview_item, null);

                holder.positionNamePart1Text = (TextView) convertView.findViewById(R.id.tv_position_name_part1);
                holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
                holder.canUseText = (TextView) convertView.findViewById(R.id.tv_canuse);
                holder.averageText = (TextView) convertView.findViewById(R.id.tv_average);
                holder.nowPriceText = (TextView) convertView.findViewById(R.id.tv_nowprice);
                holder.fudongYingkuiUpText = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
                holder.positionQiImage = (ImageView) convertView.findViewById(R.id.image_position_qi);
                holder.positionDateText = (TextView) convertView.findViewById(R.id.tv_position_date);
                holder.positionLastDaysText = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
                holder.positionBaoImage = (ImageView) convertView.findViewById(R.id.image_position_bao);
                holder.positionBaoText = (TextView) convertView.findViewById(R.id.tv_position_bao);
                holder.statusView = (TextView) convertView.findViewById(R.id.iv_xingquan_zhuangtai);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                //设置TextView显示最大行数
                if (Build.VERSION.SDK_INT >= 26) {
                    holder.positionNamePart1Text.setMaxLines(2);
                } else {
                    holder.positionNamePart1Text.setMaxLines(3);
                }

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike the order adapter there is no range check here, so position must be below
        // mDatas.size().
        PbOption option = mDatas.get(position);
        // 设置名字,持仓,可用,均价,最新价,浮动盈亏(浮动盈亏上)
        String strName = option.getMname().toString();
        holder.positionNamePart1Text.setText(strName);

        holder.positionText.setText(option.getMchicang());
        holder.canUseText.setText(option.getMcangcha());
        holder.averageText.setText(option.getAverateprice());
        holder.nowPriceText.setText(option.getMlatestprice());


        holder.fudongYingkuiUpText.setText(option.getFudongyk());
        // The floating profit text is parsed to a number and PbViewTools.getColor picks the text
        // colour from that value.
        int fudongYingkuiColor = PbViewTools.getColor(PbSTD.StringToValue(option.getFudongyk().toString()));
        holder.fudongYingkuiUpText.setTextColor(fudongYingkuiColor);

        // /************* 第二项 行权日期 和剩余天数*************/

        holder.positionQiImage.setBackgroundResource(option.getImage_two());
        holder.positionDateText.setText(option.getmDueTime());// 日期时间
        int days = option.getDays();
        // Days from 0 to 7 inclusive use the theme's up colour: 7 gets it, while 8 or -1 fall back
        // to c_1_1. The text shown comes from getMoldtime, not from the day count.
        if (days <= 7 && days >= 0) {
            holder.positionLastDaysText.setTextColor(PbThemeManager.getInstance().getUpColor());
        } else {
            holder.positionLastDaysText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }
        holder.positionLastDaysText.setText(option.getMoldtime());
        // The margin line is hidden when either getMMBZ or getBDBZ is true; both branches set
        // visibility because a recycled row may carry the other state.
        if (option.getMMBZ() || option.getBDBZ()) {
            holder.positionBaoImage.setVisibility(View.GONE);
            holder.positionBaoText.setVisibility(View.GONE);
        } else {
            holder.positionBaoImage.setVisibility(View.VISIBLE);
            holder.positionBaoText.setVisibility(View.VISIBLE);
            // /************* 第三项 保证金 **************/
            holder.positionBaoImage.setBackgroundResource(option.getImage_three());
            holder.positionBaoText.setText(option.getBaoZJ());// 保证金
        }

        // 数据绑定后统一设置主题颜色
        GradientDrawable drawable = (GradientDrawable) holder.statusView.getBackground();
        drawable.setStroke(2, PbThemeManager.getInstance().getColorById("c_1_1"));
        holder.statusView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        // All text, divider and background colours are reapplied on every bind so recycled rows
        // follow the current theme.
        holder.positionNamePart1Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        holder.canUseText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averageText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        holder.nowPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.positionBaoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    public static class ViewHolder {
        // 期权第一行
        public TextView positionNamePart1Text;//合约名
        public TextView positionText;//数量
        public TextView canUseText;//可用
        public TextView averageText;//均价
        public TextView nowPriceText;//现价
        public TextView fudongYingkuiUpText;//浮动盈亏
        //期权第二行
        public ImageView positionQiImage;
        public TextView positionDateText;
        public TextView positionLastDaysText;//剩余天数

        //期权第三行
        public ImageView positionBaoImage;
        public TextView positionBaoText;//保证金

        /**
         * Status badge whose outline and text colour are themed in getView; this adapter never
         * sets its text.
         */
        public TextView statusView;
        public View bottomLine;
    }

}
