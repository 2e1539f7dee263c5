/*
 * Lets the user pick an option underlying, an expiry month and a call/put flag, then lists the
 * matching option contracts taken from PbHQDataManager. initView fills the views and defaults the
 * selection to the first underlying and its first month, and onResume loads the list and posts
 * UPDATE_UI to refresh it. The underlying dialog, the month dialog and the radio group each write
 * the shared fields stockCode, stockMarket, selectedMonth and queryType, then reload optionList in
 * place and notify the adapter. A row tap either opens the stock detail page or, in trade mode,
 * stores the option as current and finishes the activity. The theme receiver lives from onAttach
 * to onDetach.
 */
package com.galrero.fenrira.hq;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbBottomTargetListDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbSheetDialogSelectAdapter;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * "全面选择"标签页面
 */
public class PbQQSelectAllFragment extends PbBaseFragment implements
        AdapterView.OnItemClickListener,View.OnClickListener,PbOnThemeChangedListener {

    /**
     * Message code the handler answers by calling notifyDataSetChanged on the list adapter.
     */
    public final static int UPDATE_UI = 1;

    private Context context;
    private View rootView;

    //选择条件
    //标底
    private ArrayList<PbOptionBDGroupDetail> biaoDiDetails;
    /**
     * Display names for the underlying dialog, rebuilt from loadBiaoDiCodes on every open so their
     * order matches the index passed to biaoDiCallback.
     */
    private ArrayList<String> biaoDiNames;

    private LinearLayout llayoutBiaoDi;
    private TextView tvBiaoDiName;
    //到期月份
    //针对每个标底,到期月份各有不同
    private int selectedMonth = -1;
    /**
     * selectedMonth above stays -1 until a month string is parsed, and is reset to -1 whenever the
     * chosen underlying has no months.
     */
    private LinearLayout llayoutDate;
    private TextView tvDate;

    //认购认沽标志
    private RadioGroup radioGroup;
    /**
     * Set to 0 when rb_rengou is checked and to 1 when rb_rengu is checked; it is passed to
     * getOptionList as the last argument.
     */
    private byte queryType = 0;

    //期权列表
    private ListView listView;
    /**
     * The adapter is built over this list once, so it is only cleared and refilled, never
     * replaced.
     */
    private ArrayList<PbCodeInfo> optionList;

    private PbSheetDialogSelectAdapter sheetAdapter;

    private PbQQTradeSearchOptionListAdapter adapter;

    private PbBottomTargetListDialog bottomDialog;

    private PbThemeChangeReceiver themeReceiver;

    /**
     * Last raw result of getOptionList; a null result leaves optionList unchanged.
     */
    private ArrayList<PbCodeInfo> optionCodes;

    /**
     * 统一处理UI刷新桥梁
     */
    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when preHandleMessage returns false.
            if (!preHandleMessage(msg))
                return;
            switch (msg.what) {
                case UPDATE_UI:
                	adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(
                R.layout.pb_trade_qq_select_all_fragment, null);
        // context must be set before initListView, which passes it to the adapter.
        context = mActivity;
        // Creates biaoDiNames and optionCodes, which onClick relies on being non-null.
        initTitleView();
        initBiaoDiView();
        initDateView();
        initListView();
        initViewColors();
        if(biaoDiDetails == null){
            biaoDiDetails = new ArrayList<PbOptionBDGroupDetail>();
        }

        // The first underlying in the returned list becomes the default selection; an empty or
        // null result clears both labels.
        biaoDiDetails = PbHQDataManager.getInstance().getBiaoDiList(1);
        PbOptionBDGroupDetail optionBDGroupDetail = null;
        if (biaoDiDetails != null && biaoDiDetails.size() >0) {

            optionBDGroupDetail = biaoDiDetails.get(0);
        }
        if (optionBDGroupDetail != null) {
            // Stored in the shared fields so the month dialog and loadOptionList use this
            // underlying until the user picks another.
            stockCode = optionBDGroupDetail.m_item.code;
            stockMarket = (short) optionBDGroupDetail.m_item.marketId;
            tvBiaoDiName.setText(optionBDGroupDetail.m_item.optionBDName);
            ArrayList<String> months = loadMonthDates(optionBDGroupDetail.m_item.code,(short)optionBDGroupDetail.m_item.marketId);
            if (months != null && months.size() > 0) {
                tvDate.setText(months.get(0));
                // If the underlying has no months, the label is cleared but selectedMonth keeps
                // its current value.
                selectedMonth = PbSTD.StringToInt(months.get(0));
            } else {
                tvDate.setText("");
            }
        }else{
            tvBiaoDiName.setText("");
            tvDate.setText("");
        }

        return rootView;
    }
    private void initTitleView(){
        biaoDiNames = new ArrayList<String>();
        optionCodes = new ArrayList<PbCodeInfo>();

        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gougu);
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListeners());
    }
    private void initViewColors(){

        //快速选择
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_fast_search,"c_4_1");
        //标地
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.llayout_biaodi,"c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_biaodi_field,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_biaodiname,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.view_high1,"c_4_14");
        //到期日期
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.llayout_date,"c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.textView2,"c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_date,"c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.view_high2,"c_4_14");
        //投资方向
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.llayout_rengourengu,"c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_touzifangxiang,"c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.divider_item,"c_4_14");
    }
    private void initBiaoDiView() {
        tvBiaoDiName = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        llayoutBiaoDi = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
        llayoutBiaoDi.setOnClickListener(this);
    }
    private void initListView(){
        // The list view and adapter are created only once, so isTrade is read only at that point;
        // setTrade must be called before initView to affect the adapter.
        if(listView == null){
            listView = (ListView) rootView.findViewById(R.id.listView);
            listView.setOnItemClickListener(this);
            optionList = new ArrayList<PbCodeInfo>();
            adapter = new PbQQTradeSearchOptionListAdapter(context, optionList,!isTrade,true);
            listView.setAdapter(adapter);
        }
    }

    private void initDateView(){
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        llayoutDate = (LinearLayout) rootView.findViewById(R.id.llayout_date);
        llayoutDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llayout_biaodi) {
            // A new dialog is built on every tap, with the current label text handed to the
            // adapter alongside the names.
            bottomDialog = new PbBottomTargetListDialog(context);

            ArrayList<PbCodeInfo> bds = loadBiaoDiCodes();
            if(bds != null) {
                // Cleared first so repeated opens do not append duplicate names.
                biaoDiNames.clear();
                for (int i = 0; i < bds.size(); i++) {
                    biaoDiNames.add(bds.get(i).ContractName);
                }
            }
            sheetAdapter = new PbSheetDialogSelectAdapter(context,biaoDiNames,tvBiaoDiName.getText());
            bottomDialog.setContent(sheetAdapter);
            bottomDialog.setTitle("期权标的:");
            bottomDialog.setDialogCallback(biaoDiCallback);
            bottomDialog.show();
        } else if (id == R.id.llayout_date) {

            bottomDialog = new PbBottomTargetListDialog(context);
            // Months are looked up for the currently stored stockCode and stockMarket, so they
            // follow the last underlying chosen.
            sheetAdapter = new PbSheetDialogSelectAdapter(context,loadMonthDates(stockCode,stockMarket),tvDate.getText());
            bottomDialog.setContent(sheetAdapter);
            bottomDialog.setDialogCallback(dateCallback);
            bottomDialog.setTitle("到期月份:");
            bottomDialog.show();
        }
    }

    /**
     * Copies the dates into a new list, so callers get an empty list rather than null when
     * getDateArray returns null.
     */
    private ArrayList<String> loadMonthDates(String marketCode, short market) {
        ArrayList<String> datelist = new ArrayList<String>();

        ArrayList<String> dates = PbHQDataManager.getInstance()
                .getDateArray(marketCode, market, 1);
        if (dates != null) {
            for (int i = 0; i < dates.size(); i++) {
                datelist.add(dates.get(i));
            }
        }
        return datelist;
    }

    private ArrayList<PbCodeInfo> loadBiaoDiCodes() {
        // Fetches the underlyings again only when none are cached; otherwise the list from
        // initView is reused.
        if(biaoDiDetails == null ||biaoDiDetails.size() <= 0) {
            biaoDiDetails = PbHQDataManager.getInstance().getBiaoDiList(1);
        }
        ArrayList<PbCodeInfo> codeInfos = new ArrayList<PbCodeInfo>();
        if(biaoDiDetails != null) {
            for (int i = 0; i < biaoDiDetails.size(); i++) {
                // Each PbCodeInfo carries only market, code and name, built in the same order as
                // biaoDiDetails.
                PbCodeInfo pbCodeInfo = new PbCodeInfo();
                pbCodeInfo.MarketID = (short) biaoDiDetails.get(i).m_item.marketId;
                pbCodeInfo.ContractID = biaoDiDetails.get(i).m_item.code;
                pbCodeInfo.ContractName = biaoDiDetails.get(i).m_item.optionBDName;
                codeInfos.add(pbCodeInfo);
            }
        }
        return codeInfos;
    }

    //选择项的Dialog回调
    public PbBottomTargetListDialog.DialogcallbackTarget biaoDiCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int which) {
            // which is an index into the same order used to build biaoDiNames, so it selects the
            // tapped underlying.
            ArrayList<PbCodeInfo> bds = loadBiaoDiCodes();
            PbCodeInfo info = null;
            if(bds != null){
                info = bds.get(which);
            }

            if (info != null) {
                tvBiaoDiName.setText(info.ContractName);
                // Updating the shared fields here makes the following loadMonthDates and
                // loadOptionList use the new underlying.
                stockCode = info.ContractID;
                stockMarket = info.MarketID;
                ArrayList<String> months = loadMonthDates(stockCode, stockMarket);
                if (months != null && months.size() > 0) {
                    // Picking an underlying also resets the month to its first available one, e.g.
                    // the first string of the returned date array.
                    tvDate.setText(months.get(0));
                    selectedMonth = PbSTD.StringToInt(months.get(0));
                } else {
                    tvDate.setText("");
                    selectedMonth = -1;
                }
            }else {
                // With no underlying, all selection state is cleared and stockMarket falls back to
                // 0.
                tvBiaoDiName.setText("");
                stockCode = "";
                stockMarket = 0;
                tvDate.setText("");
                selectedMonth = -1;
            }

            // The list is refilled synchronously, then the adapter is told directly rather than
            // through mHandler.
            loadOptionList();
            adapter.notifyDataSetChanged();
        }
    };

    //选择项的Dialog回调
    public PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int which) {
            // Months are reloaded from the stored underlying so which lines up with the list shown
            // in the dialog.
            ArrayList<String> months = loadMonthDates(stockCode, stockMarket);
            // An index outside the month list clears the label and sets selectedMonth to -1
            // instead of throwing.
            if(months != null && which >= 0 && which < months.size()){
                tvDate.setText(months.get(which));
                selectedMonth = PbSTD.StringToInt(months.get(which));
            }else{
                tvDate.setText("");
                selectedMonth = -1;
            }

            loadOptionList();
            adapter.notifyDataSetChanged();
        }
    };

    //认购认沽切换
    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId){
            // Any other checked id leaves queryType and the list unchanged.
            if(checkedId == R.id.rb_rengou) {
                queryType = 0;
                loadOptionList();
                adapter.notifyDataSetChanged();
            }else if(checkedId == R.id.rb_rengu){
                queryType = 1;
                loadOptionList();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Selection state shared by initView, both dialog callbacks, the radio listener and
     * loadOptionList.
     */
    private String stockCode ="";
    private short stockMarket = 0;

    private boolean isTrade = false;

    /**
     * Must be called before initView, since the adapter flag and the click branch both read
     * isTrade.
     */
    public void setTrade(boolean IsTrade){
        this.isTrade = IsTrade;
    }

    private void loadOptionList(){
        // The four selection fields form the query, so each must be updated before this call.
        optionCodes = PbHQDataManager.getInstance().getOptionList(stockCode, stockMarket, selectedMonth, queryType);
        if(optionCodes != null) {
            optionList.clear();
            optionList.addAll(optionCodes);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOptionList();
        // The refresh goes through mHandler so it passes preHandleMessage like other UI updates.
        mHandler.sendEmptyMessage(UPDATE_UI);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and removed in onDetach, so the receiver exists only while the fragment
        // is attached.
        registerThemeReceiver();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        unregisterThemeReceiver();
    }

    private void registerThemeReceiver(){
        // The receiver is given this fragment, which receives theme changes through
        // onThemeChanged.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        // Uses the application context's LocalBroadcastManager, the same one
        // unregisterThemeReceiver uses, so removal matches registration.
        LocalBroadcastManager.getInstance(getActivity()
                .getApplicationContext()).registerReceiver(themeReceiver,
                filter);
    }
    private void unregisterThemeReceiver(){
        LocalBroadcastManager.getInstance(getActivity()
                .getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }
    @Override
    public void onThemeChanged() {
        // Reapplies every themed color to the already inflated views.
        initViewColors();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){

        // Outside trade mode a tap opens the detail page; in trade mode it hands the option back
        // to the caller.
        if (!isTrade) {

            // When the register page must be shown first, the tap is ignored.
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
                return;
            }

            PbCodeInfo info = optionList.get(position);
            ArrayList<PbStockSearchDataItem> arrSearchItems = null;
            try {
                // If interrupted, arrSearchItems stays null and the history loop is skipped.
                arrSearchItems =PbGlobalData.getInstance().getSearchCodeArray();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            for (int i = 0; arrSearchItems != null && i < arrSearchItems.size(); i++) {
                PbStockSearchDataItem item = arrSearchItems.get(i);
                // A search item matches on code alone, or on extcode together with market, and
                // only the first match is added to history when the host is PbStockSearchActivity.
                if (item.code.equals(info.ContractID) || (item.extcode.equals(info.ContractID) && item.market == info.MarketID)) {
                    if (this.mActivity instanceof PbStockSearchActivity) {
                        ((PbStockSearchActivity) this.mActivity).addToHistory(item);
                        break;
                    }
                }
            }


            // The current stock array is emptied before the detail page opens for this single
            // contract.
            PbGlobalData.getInstance().mCurrentStockArray.clear();

            Intent intent = new Intent();
            // The detail page receives the contract as market, code and group flag extras.
            intent.putExtra("market", info.MarketID);
            intent.putExtra("code", info.ContractID);
            intent.putExtra("groupflag", info.GroupFlag);

            PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(uiCmd);
        } else {
            PbCodeInfo info = optionList.get(position);
            // The chosen option is stored in PbGlobalData, and finishing the activity returns
            // control to the screen that opened it.
            PbGlobalData.getInstance().setCurrentOption(info);

            mActivity.finish();
        }
    }

}
