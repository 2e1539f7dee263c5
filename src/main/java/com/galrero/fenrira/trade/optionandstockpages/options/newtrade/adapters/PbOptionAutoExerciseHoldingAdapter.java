/*
 * Shows the options held for automatic exercise, one inflated row per PbOption in the list, with
 * theme colours reapplied on every bind. Tapping a row's exercise-setting text sends message
 * 100100 with the row position in arg1 to the handler. The list is read on every getCount and
 * getView call and setDatas does not notify, so new data appears only after the caller refreshes
 * the view.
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
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;

/**
 * 自动行权持仓列表Adapter
 */
public class PbOptionAutoExerciseHoldingAdapter extends BaseAdapter {
    public Context context;
    /**
     * Read directly by getCount, getView and the click listener. setDatas replaces this reference.
     */
    public List<PbOption> options;
    public Handler handler;
    /**
     * Read only when a row view is first inflated, so changing it later affects only newly created
     * rows.
     */
    public boolean showXingquanSetting = true;

    public PbOptionAutoExerciseHoldingAdapter(Context context, List<PbOption> options, Handler handler) {
        this.context = context;
        this.options = options;
        this.handler = handler;
    }

    public PbOptionAutoExerciseHoldingAdapter(Context context, List<PbOption> options, Handler handler, boolean showXingquanSetting) {
        this.showXingquanSetting = showXingquanSetting;
        this.context = context;
        this.options = options;
        this.handler = handler;
    }

    @Override
    public int getCount() {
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
        ViewHolder viewHolder;
        // Each row is inflated once and reused through the ViewHolder stored as the view's tag, so
        // recycled views skip the findViewById calls.
        if (convertView == null) {
            synchronized (this) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pb_trade_qq_zdxqcc_listview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.positionName = (TextView) convertView.findViewById(R.id.tv_position_name);
                viewHolder.position = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.canUse = (TextView) convertView.findViewById(R.id.tv_canuse);
                viewHolder.average = (TextView) convertView.findViewById(R.id.tv_average);
                viewHolder.nowPrice = (TextView)convertView.findViewById(R.id.tv_nowprice);
                viewHolder.floatingProfitLoss = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
                viewHolder.xingquanSetting = (TextView) convertView.findViewById(R.id.tv_xingquan_setting);
                if (showXingquanSetting) {
                    viewHolder.xingquanSetting.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.xingquanSetting.setVisibility(View.GONE);
                }
                viewHolder.qiIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);
                viewHolder.positionDate = (TextView) convertView.findViewById(R.id.tv_position_date);
                viewHolder.positionLastDays = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
                viewHolder.bottomLine = (View)convertView.findViewById(R.id.line_bottom);
                if (Build.VERSION.SDK_INT >= 26) {
                    viewHolder.positionName.setMaxLines(2);
                }else {
                    viewHolder.positionName.setMaxLines(3);
                }

                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        PbOption option = options.get(position);
        viewHolder.positionName.setText(option.getMname());
        viewHolder.position.setText(option.getMchicang());
        viewHolder.canUse.setText(option.getMcangcha());
        viewHolder.average.setText(option.getAverateprice());
        viewHolder.nowPrice.setText(option.getMlatestprice());
        viewHolder.floatingProfitLoss.setText(option.getFudongyk());
        // The profit text is parsed to a number, and PbViewTools.getColor picks the colour from
        // it. toString() is called on getFudongyk(), so that value must not be null.
        int textColor=PbViewTools.getColor(PbSTD.StringToValue(option.getFudongyk().toString()));
        viewHolder.floatingProfitLoss.setTextColor(textColor);
        // A new listener is set on every bind so that a recycled row reports its current position,
        // not the one it was created for.
        viewHolder.xingquanSetting.setOnClickListener(new OnSettingClickListener(position));

        viewHolder.positionDate.setText(option.getmDueTime());
        // Days from 0 to 7 inclusive make the remaining-days text red, and anything else is blue.
        // For example, 7 is red, while 8 and -1 are blue.
        if (option.getDays() <= 7 && option.getDays() >= 0) {
            viewHolder.positionLastDays.setTextColor(0xffd42626);//红色
        }else{
            viewHolder.positionLastDays.setTextColor(0xff0d7aff);//蓝色
        }
        viewHolder.positionLastDays.setText(option.getMoldtime());
        // The icon and theme colours are looked up on each bind rather than stored in the
        // ViewHolder, so every redraw uses what these calls currently return.
        int iconId = PbContractDetailUtil.getQiIconResId();
        viewHolder.qiIcon.setBackgroundResource(iconId);

        viewHolder.positionName.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.position.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        viewHolder.canUse.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.average.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        viewHolder.nowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        viewHolder.positionDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        viewHolder.xingquanSetting.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));

        viewHolder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    public void setDatas(List<PbOption> options){
        this.options = options;
    }

    /**
     * 行权设置点击事件
     */
    public class OnSettingClickListener implements View.OnClickListener{
        /**
         * Fixed when the row is bound and checked against the list only at click time.
         */
        public int position = 0;
        public OnSettingClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Positions outside the current list are ignored. This matters when setDatas has
            // swapped in a shorter list since the row was bound.
            if (position < 0 || position >= options.size()) {
                return;
            }

            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = 100100;
                // Only the index is sent, so the receiver has to look the option up in the same
                // list this adapter holds.
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Cached views of one row, stored as the row view's tag and reused for every later bind of
     * that view.
     */
    public class ViewHolder {
        public TextView positionName;
        public TextView position;
        public TextView canUse;
        public TextView average;
        public TextView nowPrice;
        public TextView floatingProfitLoss;
        public TextView xingquanSetting;
        public ImageView qiIcon;
        public TextView positionDate;
        public TextView positionLastDays;
        public View bottomLine;
    }
}
