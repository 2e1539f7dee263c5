/*
 * Lists reverse-repo bond contracts for one of two markets, SZ or SH, chosen by two tabs, and
 * opens a quick sell trade when a row is tapped. Each resume or tab click runs loadData, which
 * reads the name table for the selected market and group on a background thread. It then filters
 * or sorts the items and hands them to the adapter on the main thread. Once data has arrived, the
 * contracts are subscribed for quote pushes, and each push from the HQ module redraws the rows.
 * getView reads the latest quote on every bind. The flag szMarketSelected is the shared state that
 * picks the market id, group name, filter and tab colours.
 */
package com.galrero.fenrira.hq;

import app.hq.callback.ReferenceMessageSender;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.minidev.json.JSONObject;

public class PbBondsReverseRepoActivity extends PbBaseActivity implements View.OnClickListener, ReferenceHandlerInterface {

    /**
     * Four decimal places, used for the daily rate column built by formatDailyRate.
     */
    public DecimalFormat rateFormat = new DecimalFormat("0.0000");
    public TextView szMarketText, shMarketText;
    /**
     * Three decimal places, used for the daily income column built by formatDailyIncome.
     */
    public DecimalFormat incomeFormat = new DecimalFormat("0.000");
    /**
     * False means the SH tab is active. Only the two tab clicks in onClick change it, and
     * getMarketId, getGroupName, filterContracts and updateMarketTabs all read it.
     */
    public boolean szMarketSelected = false;
    private ListView listView;
    private PbReverseRepoListAdapter listAdapter;
    private ImageView backButton;
    /**
     * Set on the first non-null result and never reset, so pushes keep refreshing the list across
     * later tab switches.
     */
    private boolean dataLoaded = false;

    /**
     * The adapter starts with an empty list, so getCount is 0 until the first load returns.
     * updateMarketTabs runs last because it dereferences both tab views.
     */
    private void initView() {
        backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        listView = findViewById(R.id.pb_bonds_reverse_list);
        listAdapter = new PbReverseRepoListAdapter(this, new ArrayList<PbNameTableItem>());
        listView.setAdapter(listAdapter);

        szMarketText = findViewById(R.id.pb_bonds_sz_market_tv);
        shMarketText = findViewById(R.id.pb_bonds_sh_market_tv);
        shMarketText.setOnClickListener(this);
        szMarketText.setOnClickListener(this);
        updateMarketTabs();
    }

    /**
     * Must run after initView, since the divider settings at the end dereference listView.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_bonds_reverse,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.incl_head_titlebar,"c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name,"c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_head_market,"c_3_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_top,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_bottom,"c_3_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.hv_head,"c_4_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item1,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item2,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item3,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.item4,"c_1_7");

        listView.setDivider(new ColorDrawable(PbThemeManager.getInstance().getColorById("c_4_12")));
        listView.setDividerHeight(2);
    }

    /**
     * For SZ, the given list is sorted in place by ContractName and the same list object is
     * returned. For SH, a new list keeps only the items that pass isSHBondsReverseRepo, in their
     * original order and unsorted.
     */
    private ArrayList<PbNameTableItem> filterContracts(ArrayList<PbNameTableItem> items) {
        if (szMarketSelected) {
            Collections.sort(items, new ContraceNameComparator());
            return items;
        }
        ArrayList<PbNameTableItem> filedItems = new ArrayList<>();
        for (PbNameTableItem item : items) {
            if (PbDataTools.isSHBondsReverseRepo(item.MarketID, item.GroupFlag, item.ContractID)) {
                filedItems.add(item);
            }
        }
        return filedItems;
    }

    /**
     * Market id and group name are read on the main thread before the work leaves it, so the query
     * uses the tab that was active at call time. The query runs on Schedulers.single, and the
     * result is delivered on the main thread through onDataLoaded.
     */
    private void loadData() {
        final short marketId = getMarketId();
        final String groupName = getGroupName();

        Observable.create((ObservableEmitter<ArrayList<PbNameTableItem>> emitter) -> queryContracts(marketId, groupName, emitter))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(PbBondsReverseRepoActivity.this::onDataLoaded);
    }

    /**
     * Paired with getMarketId: SZ uses group "SZSE14" and SH uses group "SHSE12".
     */
    private String getGroupName() {
        if (szMarketSelected) {
            return "SZSE14";
        } else {
            return "SHSE12";
        }
    }

    private short getMarketId() {
        if (szMarketSelected) {
            return PbHQDefine.HQ_MARKET_SZ_INT;
        } else {
            return PbHQDefine.HQ_MARKET_SH_INT;
        }
    }

    /**
     * When the name table returns null, nothing is emitted and the stream never completes.
     * onDataLoaded is then not called, and the list keeps whatever it showed before.
     */
    private void queryContracts(short marketId, String groupName, ObservableEmitter<ArrayList<PbNameTableItem>> emitter) throws Exception {
        ArrayList<PbNameTableItem> items = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketId, groupName);
        if (items == null) {
            return;
        }
        emitter.onNext(filterContracts(items));
        emitter.onComplete();
    }

    /**
     * An empty list still replaces the adapter data and sets dataLoaded, but no subscription
     * request is sent for it.
     */
    private void onDataLoaded(List<PbNameTableItem> items) throws Exception {
        if (items == null) {
            return;
        }
        listAdapter.setData(items);
        dataLoaded = true;
        if (items.size() <= 0) {
            return;
        }
        subscribeHQPush();
    }

    /**
     * Builds one entry per listed contract, holding key "2" (market id as a string) and key "3"
     * (contract id). It places the array under key "1" and sends it as a single subscription. For
     * example, three rows give three entries in one request. The same page id is passed as both of
     * the first two arguments.
     */
    private void subscribeHQPush() {
        if(listAdapter == null) {
            return;
        }
        List<PbNameTableItem> items = listAdapter.getData();
        if (items == null || items.size() == 0) {
            return;
        }

        PbJSONArray subArray = new PbJSONArray();
        for (int i = 0; i < items.size(); i++) {
            PbNameTableItem item = items.get(i);
            PbJSONObject subItem = new PbJSONObject();
            subItem.put("2", PbSTD.IntToString(item.MarketID), false);
            subItem.put("3", item.ContractID, false);
            // The string form of each item is added, not the object itself.
            subArray.add(subItem.getString());
        }
        PbJSONObject reqObject = new PbJSONObject();
        reqObject.put("1", subArray.getString(), true);
        String reqJsonString = reqObject.toJSONString();
        PbLog.d("HQPush request");
        PbHQController.getInstance().HQSubscribe(PbUIPageDef.PBPAGE_ID_HQ_QH, PbUIPageDef.PBPAGE_ID_HQ_QH, 0, reqJsonString);
    }
    /**
     * Indicator 1 sits under the SH tab and indicator 2 under the SZ tab. The selected tab gets
     * the selected text colour and the other gets the general colour.
     */
    private void updateMarketTabs () {
        if (szMarketSelected) {
            szMarketText.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            shMarketText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            findViewById(R.id.bond_market_indicator1).setVisibility(View.INVISIBLE);
            findViewById(R.id.bond_market_indicator2).setVisibility(View.VISIBLE);
        }
        else {
            szMarketText.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
            shMarketText.setTextColor(PbThemeManager.getInstance().getSelectedTextColor());
            findViewById(R.id.bond_market_indicator1).setVisibility(View.VISIBLE);
            findViewById(R.id.bond_market_indicator2).setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Row data is replaced as a whole through setData. Each row shows the contract name and code
     * plus three columns derived from one quote value.
     */
    public class PbReverseRepoListAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        public List<PbNameTableItem> datas;

        public PbReverseRepoListAdapter(Context context, List<PbNameTableItem> datas)
        {
            this.datas = datas;
            this.inflater = LayoutInflater.from(context);
        }

        public List<PbNameTableItem> getData() {
            return datas;
        }

        /**
         * Returns null only when datas is null. A position outside the list throws from List.get.
         */
        @Override
        public PbNameTableItem getItem(int pos)
        {
            if (datas == null)
                return null;

            return datas.get(pos);
        }

        public void setData(List<PbNameTableItem> datas){
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            if (datas == null)
                return 0;

            return datas.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Scales the value by 1000 over 365 days. For example, 3.65 gives 3.65*1000/365 = 10.0,
         * shown as "10.000". The round trip through String.valueOf and StringToDouble turns the
         * float into a double from its decimal text.
         */
        private String formatDailyIncome(float incomeRate) {
            String incomeS = String.valueOf(incomeRate * 1000.0f / 365.0f);
            double income = PbSTD.StringToDouble(incomeS);
            return incomeFormat.format(income);
        }

        /**
         * Scales the value by 100 over 365 days. For example, 3.65 gives 3.65*100/365 = 1.0, shown
         * as "1.0000".
         */
        private String formatDailyRate(float incomeRate) {
            String incomeS = String.valueOf(incomeRate * 100.0f / 365.0f);
            double rate = PbSTD.StringToDouble(incomeS);
            return rateFormat.format(rate);
        }

        /**
         * Formats the value with the contract's PriceDecimal digits. The "%%" in the pattern adds
         * a literal percent sign after it.
         */
        private String formatPriceRate(float priceRate, int precision) {
            return String.format("%s%%", PbViewTools.getStringByFloatPrice(priceRate, 0, precision));
        }

        /**
         * Recycled rows reuse their ViewHolder from the view tag. The quote is fetched again on
         * every bind, so a notifyDataSetChanged after a push shows current values.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            if (convertView == null)
            {
                synchronized (this)
                {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.pb_hq_stock_bonds_reverse_list_adatper_item, null);
                    holder.nameText = (TextView) convertView.findViewById(R.id.bondsContractName);
                    holder.codeText = (TextView) convertView.findViewById(R.id.bondsContractCode);
                    holder.priceText = convertView.findViewById(R.id.bondsPrice);
                    holder.earningsText = convertView.findViewById(R.id.bondsEarnings);
                    holder.dateText = convertView.findViewById(R.id.bondsAvaliableDate);
                    holder.layout = convertView.findViewById(R.id.bonds_reverse_list_layout);
                    convertView.setTag(holder);
                }
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            PbNameTableItem item = getItem(pos);
            PbStockRecord record = new PbStockRecord();
            PbStockBaseInfoRecord stockBaseInfoRecord = new PbStockBaseInfoRecord();
            // Fills record with the stored quote for this contract.
            PbHQDataManager.getInstance().getHQData(record, item.MarketID, item.ContractID, item.GroupFlag);

            String name = item.ContractName;
            String code = item.ContractID;
            holder.nameText.setText(name);
            holder.codeText.setText(code);
            // Field number 5 of the record is the single value from which the price, rate and
            // income columns are all derived.
            float rate = PbViewTools.getPriceByFieldNo(5, record);
            // Only a positive quote fills the price, rate and income columns. A zero or missing
            // quote clears these three views.
            if(rate > 0) {
                holder.priceText.setText(formatPriceRate(rate, item.PriceDecimal));
                holder.earningsText.setText(formatDailyRate(rate));
                holder.dateText.setText(formatDailyIncome(rate));
            } else {
                holder.priceText.setText("");
                holder.earningsText.setText("");
                holder.dateText.setText("");
            }
            // A new listener is attached on each bind with the current position, so a recycled row
            // taps the contract it now shows.
            holder.layout.setOnClickListener(new clickListener(pos));
            // Colours are set again on each bind, so recycled rows always carry the current theme
            // colours.
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            holder.priceText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
            holder.earningsText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            holder.dateText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

            return convertView;
        }

        /**
         * Holds only a row position and looks up the item in datas when clicked. If the data is
         * replaced between bind and click, the position refers to the new list.
         */
        public class clickListener implements View.OnClickListener, View.OnTouchListener
        {
            private int position;

            public clickListener(int position)
            {
                this.position = position;
            }

            @Override
            public void onClick(View view)
            {
                // A fresh quote is fetched at click time and passed to the quick trade jump with
                // the stock sell page.
                PbNameTableItem item = datas.get(position);
                PbStockRecord stockRecord = new PbStockRecord();
                PbHQDataManager.getInstance().getHQData(stockRecord, item.MarketID, item.ContractID, item.GroupFlag);
                PbQuickTradeManager.getInstance().quickJumpTrade(false, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
            }


            /**
             * Returning false leaves the touch event unconsumed, so normal click handling still
             * happens.
             */
            @Override
            public boolean onTouch(View v, MotionEvent arg1)
            {
                return false;
            }
        }

        public class ViewHolder
        {
            public TextView nameText, codeText;
            public TextView priceText;
            public TextView earningsText, dateText;
            public LinearLayout layout;
        }
    }

    /**
     * A tab click sets the flag, recolours the tabs and reloads. Clicking the tab that is already
     * selected reloads as well.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.img_public_head_left_back) {
            finish();
        }
        else if (vid == R.id.pb_bonds_sz_market_tv) {
            szMarketSelected = true;
            updateMarketTabs();
            loadData();
        }
        else if (vid == R.id.pb_bonds_sh_market_tv) {
            szMarketSelected = false;
            updateMarketTabs();
            loadData();
        }
    }

    /**
     * Only re-binds rows. No new query is made, but each bind reads the latest quote through
     * getView.
     */
    private void refreshList() {
        if (listView != null) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDataPush(int iModuleID, int iReqNo, int iFunctionNo,
                           long iErrorCode, int iReservId, JSONObject jsonObj) {
        switch (iFunctionNo) {
            // This function is ignored entirely.
            case 56005:
                break;

            default: {
                // Pushes are ignored until the first load has finished, so the adapter always has
                // data to refresh. Function 17 re-sends the subscription before the list is
                // redrawn.
                if (dataLoaded && iModuleID == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_HQ) {
                    if (iFunctionNo == 17) {
                        subscribeHQPush();
                    }
                    refreshList();
                }
            }
            break;
        }
    }

    /**
     * Pending messages are dropped and the handler is cleared after the base class has finished
     * destroying.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mBaseHandler) {
            mBaseHandler.removeCallbacksAndMessages(null);
            mBaseHandler = null;
        }
    }

    /**
     * The layout must be set before initView, because initView looks up views by id.
     * initViewColors then needs the listView that initView found.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_hq_bonds_reverse_repo_pager);
        // Registers this screen under the reverse-repo trade page id used by the base class.
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_STOCK_GZNHG;
        mBaseHandler = new ReferencePbHandler(this);

        initView();
        initViewColors();
    }

    /**
     * Reloads on every resume, so returning to the screen queries the name table again and
     * subscribes again.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    @Override
    public void onDataAllReturn(int iModuleID, int iReqNo, int iFunctionNo, long iErrorCode, int iReservId, JSONObject jsonObj) {

    }

    @Override
    public void onDataCurStatus(int iModuleID, int iReqNo, int iFunctionNo, long iErrorCode, int iStatus, JSONObject jsonObj) {

    }

    /**
     * Hands raw messages back to this activity through ReferenceMessageSender.
     */
    @Override
    public void onOriginalMsg(Message msg) {
        ReferenceMessageSender.sendMessage(this, msg);
    }

    @Override
    public void onOtherMessage(int iMsgID, Bundle bundle) {

    }

    /**
     * Uses a raw Comparator with casts, so the list must hold only PbNameTableItem. It orders by
     * String.compareTo, which is case-sensitive, and a null ContractName on the left side throws.
     */
    public static class ContraceNameComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            PbNameTableItem l = (PbNameTableItem)lhs;
            PbNameTableItem r = (PbNameTableItem)rhs;
            return l.ContractName.compareTo(r.ContractName);
        }
    }
}
