/*
 * Binds a list of conditional-order rows to item views, one row per element of mDatas, and reports
 * modify-button taps to a Handler. getItem parses each element's "conditionValue" string into
 * JSON. getView inflates or recycles a row, fills the volume and the stop-loss and stop-profit
 * prices from that parsed object, then sets a status label and colour from the raw element's
 * "flag1" and "flag3" fields. Each bind records those two flags per position in flagBeans.
 * notifyDataSetChanged(JSONArray) compares the recorded flags with fresh data and redraws when any
 * pair differs.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbZSZYDialogListViewAdapter extends BaseAdapter
{
    public Context mContext;
    public JSONArray mDatas;

    /**
     * Holds the flag1/flag3 pair last drawn at each list position. Entries are added or
     * overwritten but never removed, so its size is the number of distinct positions bound so far,
     * even after setDatas swaps the array.
     */
    private SparseArray<FlagBean> flagBeans;
    /**
     * May be null, in which case BtnListener ignores modify clicks.
     */
    private Handler handler;

    public PbZSZYDialogListViewAdapter(Context context, JSONArray datas, Handler h)
    {
        this.mContext = context;
        this.mDatas = datas;
        this.handler = h;
        this.flagBeans = new SparseArray<FlagBean>();
    }

    @Override
    public int getCount()
    {
        return this.mDatas.size();
    }

    /**
     * Returns the JSON parsed from the element's "conditionValue" string, not the element itself.
     * A null element or an empty string gives null. For example,
     * {"conditionValue":"{\"AttachObject\":[...]}"} yields the object holding AttachObject.
     */
    @Override
    public JSONObject getItem(int position)
    {
        JSONObject jsonObject = (JSONObject) this.mDatas.get(position);
        String str = "";
        if (jsonObject != null)
        {
            str = jsonObject.getAsString("conditionValue");
        }
        if (!TextUtils.isEmpty(str))
        {
            return (JSONObject)JSONValue.parse(str);
        }
        else
        {
            return null;
        }
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ViewHolder holder;

        if (view == null)
        {
            synchronized (this)
            {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.pb_zszy_dialog_item, null);
                holder.setVolumeView((TextView) view.findViewById(R.id.tv_shuliang_value));
                holder.setStopLossView((TextView) view.findViewById(R.id.tv_zhisunjia_value));
                holder.setStopProfitView((TextView) view.findViewById(R.id.tv_zhiyingjia_value));
                holder.setStatusView((TextView) view.findViewById(R.id.tv_zhuangtai_value));
                holder.setModifyButton((Button) view.findViewById(R.id.btn_modify));
                // The tag lets a recycled view reuse its looked-up children instead of calling
                // findViewById again.
                view.setTag(holder);
            }
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        // May be null; the fill methods then clear the recycled row's volume and price text.
        JSONObject jsonObject = getItem(position);

        fillVolume(holder, jsonObject);
        fillStopPrices(holder, jsonObject);
        // bindStatus takes a position rather than jsonObject because the flags sit on the outer
        // element, not inside the parsed conditionValue.
        bindStatus(holder, position);

        // A fresh listener on every bind makes a recycled button report the row it now shows, not
        // the one it was created for.
        holder.getModifyButton().setOnClickListener(new BtnListener(position, holder));

        return view;
    }

    public void setDatas(JSONArray jsonArray)
    {
        // Only the reference is swapped. No redraw happens here, and flagBeans still holds flags
        // recorded from the previous data.
        this.mDatas = jsonArray;
    }

    public JSONArray getDatas()
    {
        return this.mDatas;
    }

    /**
     * Shows AttachObject[0].Volume as text; for example {"AttachObject":[{"Volume":5}]} shows "5".
     * Only a null object clears the field. A missing array, first element or Volume returns early
     * and leaves whatever text the recycled row already had.
     */
    private void fillVolume(ViewHolder viewHolder, JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            viewHolder.getVolumeView().setText("");
            return ;
        }

        JSONArray jsonArray = (JSONArray) jsonObject.get("AttachObject");
        if (jsonArray == null)
        {
            return ;
        }

        JSONObject json0 = (JSONObject) jsonArray.get(0);
        if (json0 == null)
        {
            return ;
        }

        Object volObj = json0.get("Volume");
        if (volObj == null)
        {
            return ;
        }

        String volStr = volObj.toString();
        viewHolder.getVolumeView().setText(volStr);
    }

    /**
     * Reads ConditionList[0].PositionStop and shows its trimmed StopLossPrice and StopProfitPrice.
     * For example, {"StopLossPrice":" 3.2 ","StopProfitPrice":"4.0"} shows "3.2" and "4.0". Empty
     * values and missing levels leave the existing text.
     */
    private void fillStopPrices(ViewHolder viewHolder, JSONObject jsonObject)
    {
        if (jsonObject == null)
        {
            viewHolder.getStopLossView().setText("");
            viewHolder.getStopProfitView().setText("");
            return ;
        }

        JSONArray conditionArray = (JSONArray)jsonObject.get("ConditionList");
        if (conditionArray == null)
        {
            return ;
        }
        JSONObject conditionInfo = (JSONObject)conditionArray.get(0);
        if (conditionInfo == null)
        {
            return ;
        }
        JSONObject positionStop = (JSONObject)conditionInfo.get("PositionStop");
        if (positionStop == null)
        {
            return ;
        }

        String stopLossPrice = positionStop.get("StopLossPrice").toString().trim();
        if (!TextUtils.isEmpty(stopLossPrice))
        {
            viewHolder.getStopLossView().setText(stopLossPrice);
        }

        String stopProfitPrice = positionStop.get("StopProfitPrice").toString().trim();
        if (!TextUtils.isEmpty(stopProfitPrice))
        {
            viewHolder.getStopProfitView().setText(stopProfitPrice);
        }
    }

    /**
     * Chooses the status label and colour from flag1 (status) and flag3 (order type). The branches
     * test disjoint pairs, so at most one matches. An unmatched pair gets an empty label in
     * pb_color1. For example, flag3 "22" with flag1 "4" picks pb_color3 and the running label.
     * Either way, the pair is recorded for this position.
     */
    private void bindStatus(ViewHolder viewHolder, int position)
    {
        JSONObject jsonObject = (JSONObject)mDatas.get(position);
        String status = jsonObject.getAsString("flag1");
        String orderType = jsonObject.getAsString("flag3");
        String content = "";
        int resColorId = R.color.pb_color1;

        // && binds tighter than ||, so each condition is an OR of flag pairs. A missing flag3
        // gives null from getAsString, which TextUtils.isEmpty treats as empty, so flag1 "1" alone
        // matches the first pair.
        if ("1".equals(status) && TextUtils.isEmpty(orderType)
                || "23".equals(orderType) && "4".equals(status) || "22".equals(orderType) && "3".equals(status))
        {//正在申报
            resColorId = R.color.pb_color1;
            content = "正在申报";
        }
        else if ("21".equals(orderType) && "1".equals(status) || "22".equals(orderType) && "4".equals(status) || "22".equals(orderType) && "1".equals(status))
        {//运行
            resColorId = R.color.pb_color3;
            content = "运行";
        }
        else if ("23".equals(orderType) && "3".equals(status))
        {//暂停
            resColorId = R.color.pb_color1;
            content = "暂停";
        }
        else if ("26".equals(orderType) || "27".equals(orderType) || "28".equals(orderType))
        {
            resColorId = R.color.pb_color2;
            content = "异常";
        }
        else if ("24".equals(orderType) || "25".equals(orderType))
        {
            resColorId = R.color.pb_color1;
            content = "已触发";
        }

        // This is written on every bind, so it always reflects what was last drawn at this
        // position.
        flagBeans.put(position, new FlagBean(status, orderType));

        viewHolder.getStatusView().setTextColor(mContext.getResources().getColor(resColorId));
        viewHolder.getStatusView().setText(content);
    }

    /**
     * newDatas is only read for comparison and does not replace mDatas. For example, if positions
     * 0–2 were bound with count 3 and newDatas[1] has flag1 "3" where "4" was drawn, the base
     * notifyDataSetChanged runs.
     */
    public void notifyDataSetChanged(JSONArray newDatas)
    {
        // It proceeds only when flags have been recorded and their number matches getCount().
        if (flagBeans == null || flagBeans.size() <= 0 || getCount() != flagBeans.size())
        {
            return ;
        }

        for (int i = 0; i < newDatas.size(); i++)
        {
            JSONObject jsonObject = (JSONObject)newDatas.get(i);
            // A null element ends the whole scan, not just that position.
            if (jsonObject == null)
                return;
            String flag1 = jsonObject.getAsString("flag1");
            String flag3 = jsonObject.getAsString("flag3");

            // A position that was never bound has no entry and is skipped.
            FlagBean flagBean = flagBeans.get(i);
            if (flagBean == null)
                continue;
            String f1 = flagBean.flag1;
            String f3 = flagBean.flag3;

            // A drawn pair with an empty or null flag is never compared, so such rows cannot
            // trigger a redraw.
            if (!TextUtils.isEmpty(f1) && !TextUtils.isEmpty(f3))
            {
                if (!f1.equals(flag1) || !f3.equals(flag3))
                {//flag1 or flag3 has change
                    // This can run once for each changed position within the same call.
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Caches a row's child views. Each setter returns the view it stores.
     */
    public static class ViewHolder
    {
        private TextView volumeView;
        private TextView stopLossView;
        private TextView stopProfitView;
        private TextView statusView;
        private Button modifyButton;

        public TextView getVolumeView() {
            return volumeView;
        }

        public TextView setVolumeView(TextView volumeView) {
            return this.volumeView = volumeView;
        }

        public TextView getStopLossView() {
            return stopLossView;
        }

        public TextView setStopLossView(TextView stopLossView) {
            return this.stopLossView = stopLossView;
        }

        public TextView getStopProfitView() {
            return stopProfitView;
        }

        public TextView setStopProfitView(TextView stopProfitView) {
            return this.stopProfitView = stopProfitView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public TextView setStatusView(TextView statusView) {
            return this.statusView = statusView;
        }

        public Button getModifyButton() {
            return modifyButton;
        }

        public Button setModifyButton(Button modifyButton) {
            return this.modifyButton = modifyButton;
        }
    }

    /**
     * Static access to the handler passed to the constructor.
     */
    public static Handler getHandler(PbZSZYDialogListViewAdapter adapter)
    {
        return adapter.handler;
    }

    /**
     * Captures the row position at bind time and posts it to the adapter's handler.
     */
    public class BtnListener implements View.OnClickListener
    {
        private int position;
        private ViewHolder holder;

        public BtnListener(int pos, ViewHolder viewHolder)
        {
            this.position = pos;
            this.holder = viewHolder;
        }

        @Override
        public void onClick(View view)
        {
            // Only a click on this holder's own modify button posts a message.
            if(view == holder.getModifyButton())
            {
                if (handler == null)
                {
                    return;
                }

                Message msg = handler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_ZSZY_BUTTON_MODIFY_CLICK;
                // arg1 carries the list position of the row whose button was pressed.
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * The flag1/flag3 pair that bindStatus drew for one position.
     */
    public static class FlagBean {

        public String flag1;
        public String flag3;

        public FlagBean(String f1, String f3)
        {
            this.flag1 = f1;
            this.flag3 = f3;
        }

    }

}
