/*
 * Shows a list of PbOption entries as rows. Each row's child views are cached in a ViewHolder kept
 * as the row view's tag, so recycled rows skip the lookups. getView fills every text and icon from
 * the option at that position and colors the floating-profit text from its parsed number. It also
 * colors the remaining-days text by a 0 to 7 day window and shows the margin icon and text only
 * when two option flags are both false. Taps on the status view pass the row position to the
 * listener registered through setOnXingQuanButtonClickListener. All theme colors are looked up
 * again on each bind.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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

public class PbQHQQTradeXQListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Held by reference as given; getCount and getView read it directly, so it must be non-null
     * before the list first asks for rows.
     */
    public ArrayList<PbOption> mDatas;

    /**
     * -1 means no row is selected; this adapter only stores the value for callers through the two
     * accessors below.
     */
    private int checkedIndex = -1;

    public PbQHQQTradeXQListViewAdapter(Context mContext, ArrayList<PbOption> datas) {
        this.mContext = mContext;
        this.mDatas = datas;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged afterwards for visible
     * rows to rebind.
     */
    public void setDatas(ArrayList<PbOption> mDatas) {
        this.mDatas = mDatas;
    }

    public List<PbOption> getDatas() {
        return mDatas;
    }


    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int mycheckedIndex) {
        checkedIndex = mycheckedIndex;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow row order rather than the option they show.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflation and view lookup happen only when the list has no recycled row to offer.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pb_trade_qhqq_xingquan_listview_item, null);

                //第一行
                holder.name = (TextView) convertView.findViewById(R.id.tv_position_name_part1);
                holder.position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.quanliIcon = (ImageView) convertView.findViewById(R.id.iv_xingquan_quanli);
                holder.canUse = (TextView) convertView.findViewById(R.id.tv_canuse);
                holder.average = (TextView) convertView.findViewById(R.id.tv_average);
                holder.nowPrice = (TextView) convertView.findViewById(R.id.tv_nowprice);
                holder.floatingProfit = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);

                //第二行
                holder.positionQiIcon = (ImageView) convertView.findViewById(R.id.image_position_qi);
                holder.dueDate = (TextView) convertView.findViewById(R.id.tv_position_date);
                holder.lastDays = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
                holder.baoIcon = (ImageView) convertView.findViewById(R.id.image_position_bao);
                holder.baoText = (TextView) convertView.findViewById(R.id.tv_position_bao);

                //第三行
                holder.status = (TextView) convertView.findViewById(R.id.iv_xingquan_zhuangtai);

                // 分割线
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);

                // Storing the holder as the tag is what lets the recycled branch below fetch the
                // cached views without searching again.
                convertView.setTag(holder);
            }
        } else {
            // The cast relies on every recycled view having been inflated by this adapter's branch
            // above.
            holder = (ViewHolder) convertView.getTag();
        }

        PbOption option = mDatas.get(position);
        holder.quanliIcon.setImageResource(option.getImage_one());
        String name = option.getMname().toString();
        ArrayList<String> results = new ArrayList<>();

        // When the helper reports a split, it has put at least two parts in results, and the name
        // is shown on two lines, first part then second; otherwise the name is shown unchanged.
        if (PbDataTools.separateStringByGouGuorCP(name, results)) {
            name = results.get(0).concat("\n").concat(results.get(1));
            holder.name.setText(name);
        } else {
            holder.name.setText(name);
        }
        holder.position.setText(option.getMchicang());
        holder.canUse.setText(option.getMcangcha());
        holder.average.setText(option.getAverateprice());
        holder.nowPrice.setText(option.getMlatestprice());
        holder.floatingProfit.setText(option.getFudongyk());
        // The text is parsed to a number only to pick its color, while the text itself is
        // displayed as is.
        double fdyk = PbSTD.StringToValue(option.getFudongyk().toString());
        int fdykColor = PbViewTools.getFDYKColor(fdyk);
        holder.floatingProfit.setTextColor(fdykColor);

        holder.positionQiIcon.setBackgroundResource(option.getImage_two());
        holder.dueDate.setText(option.getmDueTime());
        int days = option.getDays();
        // Days from 0 through 7 inclusive get c_1_2, and anything else gets c_1_1; for example 7
        // gives c_1_2, while 8 or -1 give c_1_1.
        if (days <= 7 && days >= 0) {
            holder.lastDays.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        } else {
            holder.lastDays.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        }
        holder.lastDays.setText(option.getMoldtime());
        // Both branches set visibility because views are recycled; without the GONE branch, a row
        // would keep the margin views left visible by a previous option.
        if (!option.getMMBZ() && !option.getBDBZ()) {
            holder.baoIcon.setVisibility(View.VISIBLE);
            holder.baoText.setVisibility(View.VISIBLE);
            holder.baoIcon.setBackgroundResource(option.getImage_three());
            holder.baoText.setText(option.getBaoZJ());
        } else {
            holder.baoIcon.setVisibility(View.GONE);
            holder.baoText.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind so the click carries this row's position, not the
        // position of the row the view was last used for.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so one registered after the row was
                // bound still receives the click.
                getButtonClickListener(PbQHQQTradeXQListViewAdapter.this).onClickXingQuan(position);
            }
        });

        ((GradientDrawable) holder.status.getBackground()).setStroke(2, PbThemeManager.getInstance().getColorById("c_1_1"));
        holder.status.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        holder.name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.position.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.canUse.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.average.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.nowPrice.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.dueDate.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));

        // 分割线
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    /**
     * Caches one row's child views, grouped as the price line, the date and margin line, the
     * status view and the divider.
     */
    public static class ViewHolder {
        //行权
        public TextView name;
        public TextView position;
        public ImageView quanliIcon;
        public TextView canUse;
        public TextView average;
        public TextView nowPrice;
        public TextView floatingProfit;

        //日期、保证金
        public ImageView positionQiIcon;
        public TextView dueDate;
        public TextView lastDays;
        public ImageView baoIcon;
        public TextView baoText;

        //状态
        public TextView status;

        // 分割线
        public View bottomLine;
    }

    /**
     * Receives the position of the row whose status view was tapped.
     */
    public interface onXingQuannButtonClickListener {
        void onClickXingQuan(int position);
    }

    private onXingQuannButtonClickListener buttonClickListener;

    /**
     * A null argument is ignored, so an already registered listener stays in place.
     */
    public void setOnXingQuanButtonClickListener(onXingQuannButtonClickListener listener) {
        if (listener != null) {
            buttonClickListener = listener;
        }
    }

    public static onXingQuannButtonClickListener getButtonClickListener(PbQHQQTradeXQListViewAdapter adapter) {
        return adapter.buttonClickListener;
    }

}
