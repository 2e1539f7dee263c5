/*
 * Lists open order records from a JSONArray of JSONObjects, each row showing a name, trade type,
 * price, unfilled quantity and entrust time. At most one row's action menu is expanded at a time,
 * and rows are matched by their field "65" value against mLastSelect. A tap on a row goes to
 * CCOnClickListener, which toggles mLastSelect and mCurrentCheckedIndex, posts a choose message to
 * the Handler, stores the current option in PbGlobalData and calls notifyDataSetChanged so getView
 * redraws every menu. Menu buttons post cancel or price-change messages with the row position
 * through BtnZhanKaiListener, and getBuyDrawbackNum and getSellDrawbackNum count rows by field
 * "112".
 */
package com.galrero.fenrira.trade.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbQqKCListViewAdapter extends BaseAdapter
{


    /**
     * Position of the chosen row, with -1 for none; it is reset to -1 when the expanded row is
     * clicked again. getView decides menu visibility from mLastSelect, not from this index.
     */
    public int mCurrentCheckedIndex = -1;
    /**
     * Field "65" value of the expanded row, null at first and "" after a collapse. It is compared
     * with TextUtils.equals, which treats two nulls as equal.
     */
    public String mLastSelect;

    /**
     * Each element is cast to JSONObject in getView and in the click listener. getCount needs it
     * non-null, while the two counters return 0 for null.
     */
    private JSONArray       mDataArray;
    private Handler         mHandler;
    public Context          mContext;

    /**
     * The array reference is kept as passed, so changes the caller makes to it show after
     * notifyDataSetChanged.
     */
    public PbQqKCListViewAdapter(Context context, JSONArray data, Handler handler)
    {
        mDataArray = data;
        mContext = context;
        mHandler = handler;
    }

    @Override
    public int getCount()
    {
        return mDataArray.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDataArray.get(position);
    }

    public int getCheckedIndex() {
        return mCurrentCheckedIndex;
    }

    public void setCheckedIndex(int pos)
    {
        mCurrentCheckedIndex = pos;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // Views are inflated and looked up only for a new row. A recycled row reuses the
        // ViewHolder stored as its tag, so every view state set below must be set again on each
        // call, as both drawable branches and both menu branches do.
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.pb_qq_kc_listview_item, null);

            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.pb_tv_qq_kcname);
            holder.typeTv = convertView.findViewById(R.id.pb_tv_qq_kclx);
            holder.priceTv = convertView.findViewById(R.id.pb_tv_qq_kcwtjg);
            holder.qtyTv = convertView.findViewById(R.id.pb_tv_qq_kcsl);
            holder.entrustTimeTv =convertView.findViewById(R.id.pb_tv_qq_kc_wtsj);
            holder.menuLayout = convertView.findViewById(R.id.rlayout_kc_list_menu);
            holder.cdView = convertView.findViewById(R.id.tv_kc_cd);
            holder.tradeLayout = convertView.findViewById(R.id.qq_trade_kc_layout);
            holder.bottomLine = convertView.findViewById(R.id.line_bottom);
            holder.gaijiaView = convertView.findViewById(R.id.tv_kc_gaijia);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject infoObject = (JSONObject) mDataArray.get(position);

        String contractID = infoObject.getAsString("63");
        String tradeMarketID = infoObject.getAsString("54");
        String weituomairu = infoObject.getAsString("112");
        String weituokaipin = infoObject.getAsString("117");
        // For example "112" = "0" and "117" = "1" give 买平, drawn in the theme's up color.
        String typeStr = getTradeTypeText(weituomairu, weituokaipin);
        int dColor = getDirectionColor(weituomairu);

        String weituoliang = infoObject.getAsString("130");
        String chengjiaoliang = infoObject.getAsString("113");

        String isBH = infoObject.getAsString("125");
        boolean isBeidui = false;

        // Only a value that parses to exactly 1 turns on the marker drawable for this row.
        if (PbSTD.StringToValue(isBH) == 1.0f)
        {
            isBeidui = true;
        }

        if (isBeidui)
        {
            Drawable drawable = parent.getResources().getDrawable(R.drawable.pb_beidui_chengjiao_qq);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            holder.nameTv.setCompoundDrawables(drawable, null, null, null);
            int dp2px = (int) parent.getResources().getDimension(R.dimen.pb_qq_chengjiao_beidui_leftpadding);
            holder.nameTv.setCompoundDrawablePadding(dp2px);
        }
        else
        {
            // Clearing is required because a recycled row may still carry the drawable from an
            // earlier record.
            holder.nameTv.setCompoundDrawables(null, null, null, null);
        }

        int amount = 0;
        int wtamount = 0;
        // A missing quantity counts as 0, and the cast drops any fraction. For example an
        // entrusted 10 with 3 filled shows 7.
        if(weituoliang != null)
        {
            wtamount = (int) PbSTD.StringToValue(weituoliang);
        }
        if(chengjiaoliang != null)
        {
            amount = (int) PbSTD.StringToValue(chengjiaoliang);
        }
        int nWeiChengJiao = wtamount - amount;
        String sWeiChengJiao = String.valueOf(nWeiChengJiao);



        StringBuffer hqMarketid = new StringBuffer();
        StringBuffer hqContractID = new StringBuffer();


        // 获取行情市场和行情合约代码
        int hqmarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketID,contractID, hqMarketid, hqContractID);

        String strOptionName = "";
        // The name is built from the record together with the contract buffer filled by the market
        // and code conversion just above.
        strOptionName = PbDataTools.getOptionNameForTrade(infoObject, hqContractID);

        if (hqmarketID != 0 && hqMarketid.toString().isEmpty())
        {
        }

        infoObject.getAsString("125");
        // This row's selection key is handed to the row click listener and compared with
        // mLastSelect below.
        String mStrSelect =  infoObject.getAsString("65");

        holder.priceTv.setText(OptionStockUtils.getPrice(infoObject));
        holder.nameTv.setText(strOptionName);
        holder.typeTv.setText(typeStr);
        holder.typeTv.setTextColor(dColor);
        holder.qtyTv.setText(sWeiChengJiao);
        String str = "委托时间：";
        str = str + infoObject.getAsString("159");
        holder.entrustTimeTv.setText(str);

        // A new listener is made on each bind, so a recycled view always carries this row's
        // position and key.
        holder.tradeLayout.setOnClickListener(new CCOnClickListener(position ,mStrSelect));
        //======================================================
        //修改菜单栏显示
        if(TextUtils.equals(mStrSelect,mLastSelect)){
            holder.menuLayout.setVisibility(View.VISIBLE);
            // Button listeners are attached only while the menu is expanded. A collapsed menu is
            // GONE, so listeners left from earlier binds cannot be reached.
            holder.cdView.setOnClickListener(new BtnZhanKaiListener(position, holder,infoObject));
            holder.gaijiaView.setOnClickListener(new BtnZhanKaiListener(position, holder ,infoObject));
        }else {
            holder.menuLayout.setVisibility(View.GONE);
        }
        // Config decides whether the price-change button shows, whether or not the menu is
        // expanded. INVISIBLE keeps its space in the layout.
        if (PbTradeConfigJson.getInstance().showQQTradeGaiJia())
        {
            holder.gaijiaView.setVisibility(View.VISIBLE);
        }else{
            holder.gaijiaView.setVisibility(View.INVISIBLE);
        }
        //======================================================
        holder.nameTv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.priceTv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.qtyTv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        holder.entrustTimeTv.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        return convertView;
    }

    /**
     * One class serves both menu buttons by comparing the clicked view with the holder captured at
     * bind time. A cancel click sends only the position in arg1. A price-change click also sends
     * the bound JSONObject in obj. With no Handler, nothing is sent.
     */
    public class BtnZhanKaiListener implements View.OnClickListener
    {
        private int            position;
        private ViewHolder     viewHolder;
        private JSONObject     jsonObject;

        public BtnZhanKaiListener(int pos, ViewHolder holder ,JSONObject object)
        {
            position = pos;
            viewHolder = holder;
            jsonObject = object;
        }

        @Override
        public void onClick(View arg0)
        {
            // The comparison is by identity, so only the exact cdView instance of this holder
            // matches.
            if (arg0 == viewHolder.cdView)
            {
                if (mHandler == null)
                {
                    return;
                }


                Message msg = mHandler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CD_BUTTON_CLICK;
                msg.arg1 = position;
                mHandler.sendMessage(msg);

            } else if (arg0 == viewHolder.gaijiaView){
                if (mHandler == null)
                {
                    return;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = PbLocalHandleMsg.MSG_KC_GAIJIA_BUTTON_CLICK;
                msg.arg1 = position;
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            }

        }

    }


    /**
     * Counts rows whose field "112" gives the number 0. An element that fails the cast or the
     * lookup ends in the catch, which prints the trace and skips it. An empty array gives 0.
     */
    public int getBuyDrawbackNum() {
        if (mDataArray == null) {
            return 0;
        }

        int result = 0;

        for (Object object : mDataArray) {
            try {
                JSONObject infoObject = (JSONObject) object;
                int direction = infoObject.getAsNumber("112").intValue();
                if (direction == 0) {
                    result += 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Same loop as getBuyDrawbackNum, but it counts rows whose field "112" gives the number 1.
     */
    public int getSellDrawbackNum() {
        if (mDataArray == null) {
            return 0;
        }

        int result = 0;

        for (Object object : mDataArray) {
            try {
                JSONObject infoObject = (JSONObject) object;
                int direction = infoObject.getAsNumber("112").intValue();
                if (direction == 1) {
                    result += 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Maps "0" to 买 and "1" to 卖, and null or empty to "--". Any other value is kept unchanged.
     * The offset flag is mapped the same way to 开, 平 or "--", and the two parts are joined, for
     * example (null, "0") gives "--开".
     */
    private String getTradeTypeText(String direction, String offsetFlag)
    {
        if("0".equals(direction))
        {
            direction = "买";
        }
        else if("1".equals(direction))
        {
            direction = "卖";
        }
        else if(TextUtils.isEmpty(direction))
        {
            direction = "--";
        }
        if("0".equals(offsetFlag))
        {
            offsetFlag = "开";
        }
        else if("1".equals(offsetFlag))
        {
            offsetFlag = "平";
        }
        else if(TextUtils.isEmpty(offsetFlag))
        {
            offsetFlag = "--";
        }
        return direction.concat(offsetFlag);
    }

    /**
     * "0" takes the theme up color and "1" the down color. Any other value, null included, takes
     * the equal color.
     */
    private int getDirectionColor(String direction)
    {
        int dColor;
        if("0".equals(direction))
        {
            dColor = PbThemeManager.getInstance().getUpColor();
        }
        else if("1".equals(direction))
        {
            dColor = PbThemeManager.getInstance().getDownColor();
        }
        else
        {
            dColor = PbThemeManager.getInstance().getEqualColor();
        }
        return dColor;
    }

    /**
     * Caches one row's views on its tag so recycled rows skip findViewById.
     */
    public class ViewHolder
    {
        public TextView nameTv;
        public TextView priceTv;
        public TextView typeTv;
        public TextView qtyTv;
        public TextView entrustTimeTv;
        public RelativeLayout menuLayout;
        public View cdView;
        public View tradeLayout;
        public View bottomLine;
        public View gaijiaView;
    }

    /**
     * Toggles row selection. Clicking the already expanded row clears both mLastSelect and the
     * index. Otherwise it records the index, reads the row's record, resolves its quote market and
     * code, posts a choose message carrying the record, and sets the global current option.
     */
    public class CCOnClickListener implements View.OnClickListener
    {

        private int position;
        private String select;


        public CCOnClickListener(int pos,String str)
        {
            position = pos;
            select = str;
        }

        @Override
        public void onClick(View arg0)
        {
            if(TextUtils.equals(select, mLastSelect)){
                mCurrentCheckedIndex = -1;
                mLastSelect = "";
            }else {
                // The index is stored before the record is read, so it is set even when getItem
                // returns null.
                setCheckedIndex(position);
                String contractID = null;
                String tradeMarketID = null;
                JSONObject infoObject;
                int hqmarketID = 0;
                Object object = getItem(position);
                if (object != null) {
                    infoObject = (JSONObject) object;

                    contractID = infoObject.getAsString("63");
                    tradeMarketID = infoObject.getAsString("54");

                    StringBuffer hqContractID = new StringBuffer();

                    // 获取行情市场和行情合约代码
                    hqmarketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarketID,contractID, hqContractID, null);

                    if (hqmarketID != 0 && hqContractID.toString().isEmpty())
                    {
                    }
                    infoObject.getAsString("112");
                    infoObject.getAsString("125");

                    // The key is read again from the record at this position, not taken from the
                    // value captured at bind time.
                    mLastSelect = infoObject.getAsString("65");

                    Message message = mHandler.obtainMessage();
                    message.what = PbLocalHandleMsg.MSG_ADAPTER_KC_CHOOSE_BUTTON_CLICK;
                    // The whole JSONObject goes to the Handler in obj.
                    message.obj = object;
                    mHandler.sendMessage(message);

                    // The market returned by the conversion is cast to short, and the code comes
                    // from the third buffer argument.
                    PbGlobalData.getInstance().setCurrentOption(new PbCodeInfo((short) hqmarketID ,hqContractID.toString()));
                }
            }
            // Runs in both branches so every visible row re-evaluates its menu visibility.
            notifyDataSetChanged();
        }

    }

}
