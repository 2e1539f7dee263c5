/*
 * Shows one row per PbOption position on a give-up-exercise screen and forwards taps on each row's
 * status button to an onFangQiXQClickListener with that row's position. getView recycles rows
 * through a ViewHolder tag, copies the option's prepared strings and image resources into the
 * views, picks the button label and drawable by market, and repaints theme colours on every bind.
 * The data list and the checked index are plain fields that the owner replaces or reads; neither
 * setter refreshes the list by itself.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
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
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 放弃行权listview的数据适配器
 */
public class PbTradeFQXQListViewAdapter extends BaseAdapter {
    public ArrayList<PbOption> mDatas;
    public Context mContext;
    private onFangQiXQClickListener clickListener;
    /**
     * Starts at -1 and holds whatever setCheckedIndex last stored, for getCheckedIndex to return.
     */
    private int checkedIndex = -1;

    public PbTradeFQXQListViewAdapter(Context context, ArrayList<PbOption> optionlist) {
        mContext = context;
        mDatas = optionlist;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits made through it change what
     * getView shows on the next refresh.
     */
    public List<PbOption> getDatas() {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.pb_trade_qhqq_xingquan_listview_item, null);

                holder.positionNamePart1Text = (TextView) view
                        .findViewById(R.id.tv_position_name_part1);
                holder.positionText = (TextView) view.findViewById(R.id.tv_position);
                holder.canUseText = (TextView) view.findViewById(R.id.tv_canuse);
                holder.averageText = (TextView) view.findViewById(R.id.tv_average);
                holder.nowPriceText = (TextView) view.findViewById(R.id.tv_nowprice);
                holder.floatProfitText = (TextView) view.findViewById(R.id.tv_fudongyingkui_up);
                holder.positionQiImage = (ImageView) view.findViewById(R.id.image_position_qi);
                holder.positionDateText = (TextView) view.findViewById(R.id.tv_position_date);
                holder.positionLastDaysText = (TextView) view
                        .findViewById(R.id.tv_position_lastdays);
                holder.positionBaoImage = (ImageView) view.findViewById(R.id.image_position_bao);
                holder.positionBaoText = (TextView) view.findViewById(R.id.tv_position_bao);
                holder.xingquanStatusImage = (TextView) view
                        .findViewById(R.id.iv_xingquan_zhuangtai);
                holder.xingquanRightImage = (ImageView) view.findViewById(R.id.iv_xingquan_quanli);

                holder.bottomLine = view.findViewById(R.id.line_bottom);

                view.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // position must lie within mDatas, or ArrayList.get throws IndexOutOfBoundsException.
        PbOption option = mDatas.get(position);
        holder.xingquanRightImage.setImageResource(option.getImage_one());

        String mname = option.getMname().toString();
        ArrayList<String> contractNameArray = new ArrayList<String>();
        // When the helper reports a split, entries 0 and 1 of contractNameArray are joined with a
        // newline, so ["A", "B"] shows A above B; otherwise mname is shown unchanged on one line.
        if (PbDataTools.separateStringByGouGuorCP(mname, contractNameArray)) {
            holder.positionNamePart1Text.setText(contractNameArray.get(0).concat("\n")
                    .concat(contractNameArray.get(1)));
        } else {
            holder.positionNamePart1Text.setText(mname);
        }

        holder.positionText.setText(option.getMchicang());
        holder.canUseText.setText(option.getMcangcha());
        holder.averageText.setText(option.getAverateprice());
        holder.nowPriceText.setText(option.getMlatestprice());
        holder.floatProfitText.setText(option.getFudongyk());
        // The colour comes from the numeric value of the same floating-profit string that is
        // shown, passed through PbViewTools.getColor.
        int color = PbViewTools.getColor(PbSTD.StringToValue(option.getFudongyk().toString()));
        holder.floatProfitText.setTextColor(color);
        holder.positionQiImage.setBackgroundResource(option.getImage_two());
        holder.positionDateText.setText(option.getmDueTime());

        // Seven or fewer days left uses c_1_2: getDays() = 7 gives c_1_2, while 8 gives c_1_1.
        if (option.getDays() <= 7) {
            holder.positionLastDaysText.setTextColor(PbThemeManager.getInstance().getColorById(
                    "c_1_2"));
        } else {
            holder.positionLastDaysText.setTextColor(PbThemeManager.getInstance().getColorById(
                    "c_1_1"));
        }
        holder.positionLastDaysText.setText(option.getMoldtime());
        // 是否保证金文本
        if (!option.getMMBZ() && !option.getBDBZ()) {
            holder.positionBaoImage.setVisibility(View.VISIBLE);
            holder.positionBaoText.setVisibility(View.VISIBLE);
            holder.positionBaoImage.setBackgroundResource(option.getImage_three());
            holder.positionBaoText.setText(option.getBaoZJ());
        } else {
            holder.positionBaoImage.setVisibility(View.GONE);
            holder.positionBaoText.setVisibility(View.GONE);
        }
        // Markets that support cancelling automatic exercise show the cancel icon and 取消自动行权;
        // all others show the give-up icon and 放弃行权 (the shared row layout reads 行权).
        int nXingQuanZhuangtai = R.drawable.pb_xingquan_fangqixingquan;
        holder.xingquanStatusImage.setText("放弃行权");
        if (PbDataTools.supportCancelAutoExecuteOption(option.tradeMarket)) {
            nXingQuanZhuangtai = R.drawable.pb_xingquan_quxiaozidongxingquan;
            holder.xingquanStatusImage.setText("取消自动行权");
        }

        // A new listener is attached on each bind and replaces the previous one, so a recycled
        // button reports the position it was last bound to. clickListener is read at click time,
        // so a listener set later is still used.
        holder.xingquanStatusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClickFangQiXQ(position);
            }
        });
        holder.xingquanStatusImage.setBackgroundResource(nXingQuanZhuangtai);

        // Name, available, price and margin text use c_1_6, while position and average use c_1_10.
        // floatProfitText is not recoloured here because its colour comes from the profit value
        // above.
        holder.positionNamePart1Text.setTextColor(PbThemeManager.getInstance()
                .getColorById("c_1_6"));
        holder.positionText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.canUseText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averageText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.nowPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.positionDateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.positionBaoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        view.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return view;
    }

    /**
     * Only stores the index; it does not redraw any row.
     */
    public void setCheckedIndex(int index) {
        checkedIndex = index;
    }

    /**
     * Replaces the list reference without notifying; call notifyDataSetChanged afterwards so rows
     * show the new data.
     */
    public void setDatas(ArrayList<PbOption> datas) {
        mDatas = datas;
    }

    /**
     * A null listener is ignored, so once a listener is set it can be replaced but not cleared.
     */
    public void setOnFangQiXQClickListener(onFangQiXQClickListener listener) {
        if (listener != null) {
            clickListener = listener;
        }
    }

    /**
     * Receives the adapter position of the row whose status button was tapped.
     */
    public interface onFangQiXQClickListener {
        void onClickFangQiXQ(int position);
    }

    /**
     * xingquanStatusImage is a TextView that carries both the button label and its background
     * drawable.
     */
    public static class ViewHolder {
        public TextView positionNamePart1Text;
        public TextView positionText;
        public TextView canUseText;
        public TextView averageText;
        public TextView nowPriceText;
        public TextView floatProfitText;
        public ImageView positionQiImage;
        public TextView positionDateText;
        public TextView positionLastDaysText;
        public ImageView positionBaoImage;
        public TextView positionBaoText;
        public TextView xingquanStatusImage;
        public ImageView xingquanRightImage;
        public View bottomLine;
    }
}
