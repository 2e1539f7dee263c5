/*
 * Shows a JSONArray of JSON records as rows, reading every displayed value as a string under a
 * numeric key. getView resolves a display code through PbTradeData, falling back to other keys
 * when needed, then fills the quantity, a state label with its color and icon, and a remark block.
 * checkedIndex is shared by getView and CCOnClickListener. Tapping a row toggles checkedIndex and
 * redraws the list, so only the row matching checkedIndex shows its menu. Tapping the state icon
 * sends MSG_ADAPTER_KC_CD_BUTTON_CLICK, with the row position in arg1, to the Handler given to the
 * constructor.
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

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbQHQQZdcCDListViewAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Each element is cast to JSONObject in getView, so the array must hold only JSON objects.
     */
    public JSONArray mDatas;
    /**
     * May be null; in that case state-icon clicks are dropped in BtnZhanKaiListener.
     */
    private Handler handler;
    /**
     * -1 means no row is expanded; otherwise it holds the one expanded position, so at most one
     * menu is open at a time.
     */
    private int checkedIndex = -1;

    public PbQHQQZdcCDListViewAdapter(Context mContext, JSONArray datas, Handler handler) {
        this.mContext = mContext;
        this.mDatas = datas;
        this.handler = handler;
    }

    /**
     * Only swaps the reference and does not reset checkedIndex, so after new data the same
     * position stays expanded until it is cleared.
     */
    public void setDatas(JSONArray mDatas) {
        this.mDatas = mDatas;
    }

    public JSONArray getDatas() {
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
        // The id equals the position, so ids follow row order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Views are inflated and looked up only when no recycled row is supplied.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pb_trade_qhqq_zdccd_listview_item, null);

                holder.name = (TextView) convertView.findViewById(R.id.tv_zdccd_optionname);
                holder.num = (TextView) convertView.findViewById(R.id.tv_zdccd_num);
                holder.type = (TextView) convertView.findViewById(R.id.tv_zdccd_type);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_zdccd_state1);
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_zdccd_state2);
                holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_qhqq_xiala);

                holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.rlayout_kc_list_menu);
                holder.remark = (TextView) convertView.findViewById(R.id.tv_qhqq_beizhu);
                holder.kcLayout = convertView.findViewById(R.id.qhqq_trade_kc_layout);

                //分割线
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);

                // The tag lets the recycled branch reuse these lookups.
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the position is outside the array, the row content is left as it was, but the theme
        // colors below are still applied.
        if (position < getCount()) {
            JSONObject json = (JSONObject) mDatas.get(position);
            // A value of "1" or "3" selects one of two type labels; any other value leaves the
            // type text as it was.
            String service =json.getAsString("981");
            if ("1".equalsIgnoreCase(service)){
                holder.type.setText("期权");
            }else if ("3".equalsIgnoreCase(service)){
                holder.type.setText("期货");
            }

            String strTradeCode=json.getAsString("63");
            String strTradeMarket=json.getAsString("54");
            // Both buffers are passed as output parameters for PbTradeData to fill.
            StringBuffer strMarket=new StringBuffer();
            StringBuffer strCode=new StringBuffer();
            // Trade market and code are mapped to the quote code. If that comes back empty, field
            // 64 is used, then the trade code from field 63.
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket,strTradeCode,strMarket,strCode);
            String strHQCode=strCode.toString();
            if(TextUtils.isEmpty(strHQCode)){
                strHQCode=json.getAsString("64");
            }
            if(TextUtils.isEmpty(strHQCode)){
                strHQCode=strTradeCode;
            }

            ArrayList<String> results = new ArrayList<>();
            String name;
            // When the code splits into at least two parts, the name is shown on two lines;
            // otherwise the resolved code is shown whole.
            if (PbDataTools.separateStringByGouGuorCP(strHQCode, results)) {
                name = new StringBuilder().append(results.get(0)).append("\n").append(results.get(1)).toString();
            }
            else {
                name=strHQCode;
            }
            holder.name.setText(name);

            String strOrderQty=json.getAsString("130");
            // The quantity is parsed as a double and then truncated by the int cast, so "12.7"
            // displays as 12.
            double dOrderQty=PbSTD.StringToValue(strOrderQty);
            holder.num.setText(PbSTD.IntToString((int)dOrderQty));

//            1为已设置
            String strState=json.getAsString("7024");
            // The label defaults to the cancelled text and changes only when key "7024" equals
            // "1", compared case-insensitively.
            String stateText="已取消";
            if("1".equalsIgnoreCase(strState)){
                stateText="已设置";
            }
            holder.stateText.setText(stateText);
            // Rows that are set use the general text color, and all other rows use the theme's
            // down color.
            int iColor=PbThemeManager.getInstance().getDownColor();
            if("1".equalsIgnoreCase(strState)){
                iColor= PbThemeManager.getInstance().getGeneralTextColor();
            }
            holder.stateText.setTextColor(iColor);

            // The state icon is shown only for set rows, and the else branch hides it again on
            // recycled views.
            if("1".equalsIgnoreCase(strState)){
                holder.stateIcon.setVisibility(View.VISIBLE);
            }else{
                holder.stateIcon.setVisibility(View.GONE);
            }
            // A fresh listener is created on each bind, carrying this row's position and holder.
            holder.stateIcon.setOnClickListener(new BtnZhanKaiListener(position, holder));

//            委托时间、备注
            String strOrderTime=json.getAsString("159");
            String strOrderRem=json.getAsString("163");
            StringBuilder strBuilder=new StringBuilder();
            // The block reads as the order time, a newline, then the remark with the exchange name
            // appended directly after it; for example time "09:30:00", remark "abc" and name "X"
            // give "委托时间：09:30:00\n备注：abcX", and a null value appends the text null.
            strBuilder.append("委托时间：").append(strOrderTime).append("\n");
            strBuilder.append("备注：").append(strOrderRem);
            strBuilder.append(PbDataTools.getJYSNameBySCDM(strTradeMarket));
            String strRemInfo=strBuilder.toString();
            holder.remark.setText(strRemInfo);

            // Each bind replaces the row's click listener so the toggle uses the current position.
            holder.kcLayout.setOnClickListener(new CCOnClickListener(position));
            //折叠菜单展示形态判断
            if (checkedIndex == position) {
                holder.menuLayout.setVisibility(View.VISIBLE);
                holder.arrowIcon.setImageResource(R.drawable.pb_qhqq_xq_xiala_up);
            } else {
                holder.menuLayout.setVisibility(View.GONE);
                holder.arrowIcon.setImageResource(R.drawable.pb_qhqq_xq_xiala);
            }
        }


        // These colors are applied outside the position guard, so every returned row is themed.
        holder.kcLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        holder.name.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.num.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.type.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.menuLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        holder.remark.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        return convertView;
    }

    public static class ViewHolder {
        public TextView name;
        public TextView num;
        public TextView type;
        public TextView stateText;
        public ImageView stateIcon;
        public ImageView arrowIcon;
        public LinearLayout menuLayout;
        public TextView remark;
        public View kcLayout;
        public View bottomLine;
    }

    /**
     * Forwards state-icon taps to the adapter's Handler, using the position captured when the row
     * was bound.
     */
    public class BtnZhanKaiListener implements View.OnClickListener {
        private int position;

        private ViewHolder viewHolder;

        public BtnZhanKaiListener(int position, ViewHolder viewHolder) {
            this.position = position;
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            Message message = null;
            if (view == viewHolder.stateIcon) {
                // Without a handler the tap does nothing.
                if (handler == null) {
                    return;
                }

                // obtainMessage returns a message already targeted at this handler, with the
                // position carried in arg1.
                message = handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        }

    }

    /**
     * Toggles the expanded row for the position captured when the row was bound.
     */
    public class CCOnClickListener implements View.OnClickListener {
        private int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //折叠状态切换
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            } else {
                setCheckedIndex(position);
            }
            // Redrawing rebinds the visible rows so getView can apply the new menu visibility and
            // arrow icon.
            notifyDataSetChanged();
        }
    }


}
