/*
 * Builds the rows of a position list, one PbOption per row, and lets one row at a time open a
 * menu. Tapping a row's ccLayout toggles checkedIndex and redraws the whole list so that only the
 * checked row shows menuLayout. It then posts a message with the row position to the handler, and
 * the two menu buttons post their own messages the same way. The adapter only reports clicks; what
 * they lead to is decided by whatever handles the messages. Setting supportQPFS to false keeps the
 * menu hidden on every row.
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbQQTradePositionListViewAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<PbOption> mDatas;
    /**
     * Receives every click message; if it is null, clicks still update checkedIndex but no message
     * is sent.
     */
    private Handler handler;
    /**
     * -1 means no row is open; otherwise it is the position whose menu is shown, and keeping a
     * single index means at most one row is open at a time.
     */
    private int checkedIndex = -1;  //当前选择的持仓项
    /**
     * The first constructor leaves this true and the second sets it; when false the menu stays
     * hidden even on the checked row.
     */
    private boolean supportQPFS = true;   //是否支持全平和反手


    public PbQQTradePositionListViewAdapter(Context context, ArrayList<PbOption> datas, Handler handler) {
        this.mContext = context;
        this.mDatas = datas;
        this.handler = handler;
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
        return position;
    }

    public static class ViewHolder {
        public TextView namePart1Text;   //合约部分名称
        public TextView positionText;  //持仓数量
        public TextView canUseText;   //可用数量
        public TextView averageText;  //做多均价
        public TextView nowPriceText;  //现价
        public TextView floatProfitText;  //浮动盈亏
        public ImageView qiImage;   //期权标志
        public TextView dateText;   //行权日
        public TextView lastDaysText;   //剩余天数
        public ImageView baoImage;  //保证金图标
        public TextView baoText;  //保证金
        public ImageView imageView;

        public RelativeLayout menuLayout;
        public TextView quanpingText;  //全平
        public TextView fanshouText;   //反手
        public View ccLayout;

        public View bottomLine;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is none to reuse; its views are looked up once and
        // cached in the tag as a ViewHolder.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();

                LayoutInflater flater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = flater.inflate(R.layout.pb_trade_position_listview_item, null);

                holder.namePart1Text = (TextView) convertView.findViewById(R.id.tv_position_name_part1);
                holder.positionText = (TextView) convertView.findViewById(R.id.tv_position);
                holder.canUseText = (TextView) convertView.findViewById(R.id.tv_canuse);
                holder.averageText = (TextView) convertView.findViewById(R.id.tv_average);  //做多均价
                holder.nowPriceText = (TextView) convertView.findViewById(R.id.tv_nowprice);
                holder.floatProfitText = (TextView) convertView.findViewById(R.id.tv_fudongyingkui_up);

                holder.qiImage = (ImageView) convertView.findViewById(R.id.image_position_qi);
                holder.dateText = (TextView) convertView.findViewById(R.id.tv_position_date);
                holder.lastDaysText = (TextView) convertView.findViewById(R.id.tv_position_lastdays);
                holder.baoImage = (ImageView) convertView.findViewById(R.id.image_position_bao);
                holder.baoText = (TextView) convertView.findViewById(R.id.tv_position_bao);


                holder.menuLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_chicang_list_menu);
                holder.quanpingText = (TextView) convertView.findViewById(R.id.tv_cc_quanping);
                holder.fanshouText = (TextView) convertView.findViewById(R.id.tv_cc_fanshou);
                holder.ccLayout = convertView.findViewById(R.id.qq_trade_cc_layout);

                holder.bottomLine = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PbOption option = mDatas.get(position);

        holder.namePart1Text.setText(option.getMname());

        // The name's left icon is a resource id taken from the option, sized to its minimum width
        // and height because setCompoundDrawables draws with the drawable's own bounds.
        Drawable leftImage=mContext.getResources().getDrawable(option.getImage_one());
        leftImage.setBounds(0,0,leftImage.getMinimumWidth(),leftImage.getMinimumHeight());
        holder.namePart1Text.setCompoundDrawables(leftImage,null,null,null);

        holder.positionText.setText(option.getMchicang());
        holder.canUseText.setText(option.getMcangcha());

        holder.averageText.setText(option.getAverateprice());
        holder.nowPriceText.setText(option.getMlatestprice());
        holder.floatProfitText.setText(option.getFudongyk());

        // The float profit text is passed through PbSTD.StringToValue, and PbViewTools.getColor on
        // that result picks the text color.
        int color= PbViewTools.getColor(PbSTD.StringToValue(option.getFudongyk().toString()));
        holder.floatProfitText.setTextColor(color);

        holder.qiImage.setBackgroundResource(option.getImage_two());
        holder.dateText.setText(option.getmDueTime());
        // Remaining days of 7 or fewer get one theme color and anything above gets another; for
        // example 7 days takes the first and 8 days the second.
        if (option.getDays() <= 7)
            holder.lastDaysText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        else
            holder.lastDaysText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        holder.lastDaysText.setText(option.getMoldtime());
        // If either the MMBZ or the BDBZ flag is set, baoImage and baoText are hidden; otherwise
        // both are shown and filled, which has to be done explicitly because a reused row may have
        // hidden them.
        if (option.getMMBZ() || option.getBDBZ())
        {
            holder.baoImage.setVisibility(View.GONE);
            holder.baoText.setVisibility(View.GONE);
        }
        else
        {
            holder.baoImage.setVisibility(View.VISIBLE);
            holder.baoText.setVisibility(View.VISIBLE);
            holder.baoImage.setBackgroundResource(option.getImage_three());
            holder.baoText.setText(option.getBaoZJ());
        }

        // A new listener is set on each bind so it carries this row's current position.
        holder.ccLayout.setOnClickListener(new CCOnClickListener(position));

        // The menu appears only on the checked row and only with supportQPFS; its button listeners
        // are set only then, because the buttons are hidden otherwise.
        if (checkedIndex == position && supportQPFS)
        {//只选择当前选择的一项
            holder.menuLayout.setVisibility(View.VISIBLE);
            holder.quanpingText.setOnClickListener(new BtnZhanKaiListener(position, holder));
            holder.fanshouText.setOnClickListener(new BtnZhanKaiListener(position, holder));
        }
        else
        {
            holder.menuLayout.setVisibility(View.GONE);
        }

        // Apart from the menu, fanshouText is disabled for options with the BDBZ flag and enabled
        // for all others, so a reused row never keeps the previous row's state.
        if (option.getBDBZ())
        {
            holder.fanshouText.setEnabled(false);
        }
        else
        {
            holder.fanshouText.setEnabled(true);
        }

        holder.positionText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.canUseText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averageText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.nowPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.dateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.baoText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.namePart1Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    public class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicking the checked row closes it, and clicking any other row makes that row the
            // checked one; with checkedIndex 2, tapping row 2 sets -1 and tapping row 5 sets 5.
            if (checkedIndex != -1 && checkedIndex == this.position)
            {
                checkedIndex = -1;
            }
            else {
                setCheckedIndex(position);
            }
            // The redraw is needed because menu visibility is decided only in getView.
            notifyDataSetChanged();

            if (handler != null) {
                Message msg = handler.obtainMessage();
                // The message carries the clicked position in arg1 whether the row was opened or
                // closed; the receiver can call getCheckedIndex to tell which.
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage (msg);
            }
        }

    };

    public class BtnZhanKaiListener implements View.OnClickListener {
        private int position;
        private ViewHolder holder;

        public BtnZhanKaiListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        public void onClick(View v)
        {
            // Both menu buttons share this listener and are told apart by comparing the clicked
            // view; each sends its own message code with the position in arg1, and nothing is sent
            // when there is no handler.
            if (v == holder.quanpingText) {
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage (msg);
            }
            else if (v == holder.fanshouText) {
                if (handler == null) {
                    return;
                }
                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
                msg.arg1 = position;
                handler.sendMessage (msg);
            }
        }
    }

    public PbQQTradePositionListViewAdapter(Context context, ArrayList<PbOption> datas, Handler handler, boolean supportQPFS) {
        this.mContext = context;
        this.mDatas = datas;
        this.handler = handler;
        this.supportQPFS = supportQPFS;
    }

    public List<PbOption> getDatas() {
        return mDatas;
    }

    /**
     * Replacing the list neither redraws nor resets checkedIndex, so the caller should call
     * notifyDataSetChanged and, if needed, setCheckedIndex(-1).
     */
    public void setDatas(ArrayList<PbOption> mDatas) {
        this.mDatas = mDatas;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Sets the open row without redrawing; the change becomes visible on the next refresh through
     * getView.
     */
    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    public boolean isSupportQPFS() {
        return supportQPFS;
    }

    public void setSupportQPFS(boolean supportQPFS) {
        this.supportQPFS = supportQPFS;
    }
}
