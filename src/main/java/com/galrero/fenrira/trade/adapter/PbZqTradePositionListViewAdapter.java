/*
 * Binds a JSONArray of position records to list rows. Each row shows the name, code, held and
 * available quantity, average cost, last price, floating profit or loss, and that profit or loss
 * as a percentage. getView reads each record by string keys and resolves the contract through the
 * trade market's name table. It then asks PbHQDataManager for a quote; without one, the price and
 * profit cells show "--". Tapping a row's ccLayout toggles checkedIndex, redraws the list and,
 * when a handler was given, posts MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK with the row position in
 * arg1.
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

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import com.galrero.fenrira.utils.PbLocalHandleMsg;

public class PbZqTradePositionListViewAdapter extends BaseAdapter {
    public Context mContext;
    public JSONArray mDatas;

    /**
     * Selected row, -1 for none; getView never reads it, only the click listener and the accessors
     * change or return it.
     */
    private int checkedIndex = -1;
    private Handler handler;

    public PbZqTradePositionListViewAdapter(Context context, JSONArray data,Handler handler) {
        this.mContext = context;
        this.mDatas = data;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // mDatas must be non-null from the constructor or setDatas, since size() is called on it
        // directly.
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public JSONArray getDatas() {
        return mDatas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // Rows are inflated only when no recycled view is offered; the holder is kept in the
        // view's tag so reuse skips every findViewById call.
        if (convertView == null) {
            synchronized (this) {
                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.pb_zq_trade_position_listview_item, null);

                holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_name);
                holder.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_code);
                holder.ccText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_cc);
                holder.kyText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_zq_ky);
                holder.averageText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_average);
                holder.nowPriceText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_nowprice);
                holder.fudongUpText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_fudongyingkui_up);
                holder.fudongDownText = (PbAutoScaleTextView) convertView.findViewById(R.id.tv_fudongyingkui_down);
                holder.ccLayout = convertView.findViewById(R.id.zq_trade_cc_layout);
                holder.bottomLine = convertView.findViewById(R.id.line_bottom);

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject data = (JSONObject) mDatas.get(position);
        String code = data.getAsString("63");
        String market = data.getAsString("54");
        holder.codeText.setText(code);
        PbNameTableItem contract = PbTradeData.getNameTableItemFromTradeMarket(market, code);
        // With no name-table entry an empty item is used so the later reads of ContractName,
        // PriceDecimal and the quote ids do not throw; an empty name then falls back to key "64".
        if (contract == null) {
            contract = new PbNameTableItem();
        }
        String name = contract.ContractName;
        if(TextUtils.isEmpty(name)){
            name = data.getAsString("64");
        }
        holder.nameText.setText(name);
        float mFireFloat = 0.f;
        //持仓手数
        String sCXSum = data.getAsString("135");
        // Quantities arrive as decimal strings and are cut to whole numbers by the int cast, e.g.
        // "200.0" becomes "200" and "3.7" becomes "3".
        sCXSum = String.valueOf((int) PbSTD.StringToDouble(sCXSum));
        holder.ccText.setText(sCXSum);
        //可用手数
        String kyInt = data.getAsString("137");
        kyInt = String.valueOf((int) PbSTD.StringToDouble(kyInt));
        holder.kyText.setText(kyInt);
        // Used only as the extra precision of the percentage division below.
        int code_decimal = contract.PriceDecimal;
        //持仓均价
        String sCXSuccessPrice = data.getAsString("139");
        // A non-empty average is parsed and rounded half-up to 3 decimals, e.g. "12.3456" gives
        // 12.346; mFireFloat keeps that rounded value for the profit math, and stays 0 when the
        // field is empty.
        if (!TextUtils.isEmpty(sCXSuccessPrice)) {
            mFireFloat = Float.parseFloat(sCXSuccessPrice);
            BigDecimal mBigDecimal1 = new BigDecimal(mFireFloat);
            mBigDecimal1 = mBigDecimal1.setScale(3, BigDecimal.ROUND_HALF_UP);
            mFireFloat = mBigDecimal1.floatValue();
            String mBigDecimal1Text = PbViewTools.getStringByFloatPrice(mFireFloat, 0, 3);
            holder.averageText.setText(mBigDecimal1Text);
        } else {
            holder.averageText.setText("--");
        }

        PbStockRecord mHqRet = new PbStockRecord();
        float mLastPrice = 0.f;

        if (PbHQDataManager.getInstance()
                .getHQData(mHqRet, contract.MarketID, contract.ContractID, contract.GroupFlag)) {
            // The last price is taken from the quote record and always shown with exactly 3
            // decimals.
            mLastPrice = PbViewTools.getPriceByFieldNo(5, mHqRet);
            String text = String.format("%.3f", mLastPrice);
            holder.nowPriceText.setText(text);
            // Profit is (last minus average) times the truncated held count, e.g. last 10.5,
            // average 10.0, 200 held gives 100.0; with no average it is forced to 0.
            double mFudongDouble = TextUtils.isEmpty(sCXSuccessPrice) ? 0 : (mLastPrice - mFireFloat) * PbSTD.StringToValue(sCXSum);

            // The sign picks the theme color for both profit cells; a zero result, including the
            // no-average case, uses the equal color.
            if (mFudongDouble > 0){
                holder.fudongUpText.setTextColor(PbThemeManager.getInstance().getUpColor());
                holder.fudongDownText.setTextColor(PbThemeManager.getInstance().getUpColor());
            }else if (mFudongDouble < 0){
                holder.fudongUpText.setTextColor(PbThemeManager.getInstance().getDownColor());
                holder.fudongDownText.setTextColor(PbThemeManager.getInstance().getDownColor());
            }else if (mFudongDouble == 0){
                holder.fudongUpText.setTextColor(PbThemeManager.getInstance().getEqualColor());
                holder.fudongDownText.setTextColor(PbThemeManager.getInstance().getEqualColor());
            }
            // Profit text keeps 2 decimals, or "--" when no average was given.
            String mFudongString = TextUtils.isEmpty(sCXSuccessPrice) ? "--" : String.format("%.2f", mFudongDouble);
            holder.fudongUpText.setText(mFudongString);

            // The percentage divides the price gap by the average; both prices are scaled by 1000
            // first, which cancels in the ratio. Example: average 10.0, last 10.5 gives 10000 and
            // 10500, gap 500, 500/10000 = 0.05, times 100 shows "5.00%".
            BigDecimal aBigDecimal1 = new BigDecimal(mFireFloat);
            BigDecimal aBigDecimal2 = new BigDecimal(mLastPrice);

            BigDecimal mGap53BigDecimal1 = new BigDecimal(1000);

            aBigDecimal1 = aBigDecimal1.multiply(mGap53BigDecimal1);
            aBigDecimal2 = aBigDecimal2.multiply(mGap53BigDecimal1);

            aBigDecimal2 = aBigDecimal2.subtract(aBigDecimal1);

            // An empty average leaves mFireFloat at 0, whose BigDecimal equals ZERO here, so "--"
            // is shown instead of dividing by zero.
            if (!aBigDecimal1.equals(BigDecimal.ZERO)) {
                try {
                    // Division keeps PriceDecimal + 2 digits before the times-100 step, so the
                    // percentage carries PriceDecimal decimals ahead of the 2-place formatting;
                    // any exception from it shows "--".
                    BigDecimal aBigDecimal3 = aBigDecimal2.divide(aBigDecimal1, code_decimal + 2, BigDecimal.ROUND_HALF_UP);
                    aBigDecimal3 = aBigDecimal3.multiply(new BigDecimal(100));
                    String mBigDecimal = String.format("%.2f", aBigDecimal3) + "%";
                    holder.fudongDownText.setText(mBigDecimal);
                } catch (Exception e) {
                    holder.fudongDownText.setText("--");
                }
            } else {
                holder.fudongDownText.setText("--");
            }
        } else {
            // With no quote all three derived cells show "--" in the equal color, so a recycled
            // row keeps no stale values.
            holder.nowPriceText.setText("--");
            holder.fudongUpText.setText("--");
            holder.fudongDownText.setText("--");
            holder.fudongUpText.setTextColor(PbThemeManager.getInstance().getEqualColor());
            holder.fudongDownText.setTextColor(PbThemeManager.getInstance().getEqualColor());
        }

        // A fresh listener is bound each time so a recycled view reports its current position, not
        // the one it was first built for.
        holder.ccLayout.setOnClickListener(new CCOnClickListener(position));

        // Theme colors are reapplied on every bind so recycled rows follow the current theme.
        holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        holder.ccText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.kyText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.averageText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_10"));
        holder.nowPriceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        holder.bottomLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        return convertView;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int index) {
        this.checkedIndex = index;
    }

    public void setDatas(JSONArray datas) {
        this.mDatas = datas;
    }

    /**
     * Click handler for one row's ccLayout, holding the position the row was last bound to.
     */
    public class CCOnClickListener implements View.OnClickListener {

        private int position;

        public CCOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            // Tapping the already checked row clears the selection, any other row becomes checked,
            // e.g. checked 2 and tap 2 gives -1, tap 4 gives 4.
            if(PbZqTradePositionListViewAdapter.this.checkedIndex != -1 && PbZqTradePositionListViewAdapter.this.checkedIndex == this.position){
                PbZqTradePositionListViewAdapter.this.checkedIndex = -1;
            }else {
                PbZqTradePositionListViewAdapter.this.setCheckedIndex(this.position);
            }
            // Redraws every visible row after the selection change.
            PbZqTradePositionListViewAdapter.this.notifyDataSetChanged();

            // The message is sent on both select and deselect, and arg1 always carries the tapped
            // position.
            if(PbZqTradePositionListViewAdapter.this.handler != null){
                Message message = PbZqTradePositionListViewAdapter.this.handler.obtainMessage();
                message.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                message.arg1 = this.position;
                PbZqTradePositionListViewAdapter.this.handler.sendMessage(message);
            }

        }
    }

    /**
     * Views of one row, created once per inflated view and kept in its tag.
     */
    public class ViewHolder {
        public PbAutoScaleTextView nameText;//证券名称
        public PbAutoScaleTextView codeText;//证券代码
        public PbAutoScaleTextView ccText;//持仓手数
        public PbAutoScaleTextView kyText;//可用手数
        public PbAutoScaleTextView averageText;//持仓均价
        public PbAutoScaleTextView nowPriceText;//现价
        public PbAutoScaleTextView fudongUpText;//浮动盈亏
        public PbAutoScaleTextView fudongDownText;//盈亏比例
        public View ccLayout;
        public View bottomLine;
    }
}
