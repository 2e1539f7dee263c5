/*
 * Presents a futures contract picker that narrows a list of name-table entries by exchange and by
 * variety (market menu), then acts on the contract the user taps. Two bottom-sheet dialogs set the
 * shared selection state: the exchange label text, mCurrentPosition and mTitle. Each selection,
 * each radio change and each resume rebuilds nameTableItems through loadListData. That method
 * walks the configured markets' menu rules and asks the quote data manager for matching contracts.
 * A tap records a matching search-history entry, then returns the contract to the caller as an
 * activity result, opens the stock detail page, or stores it as the current option and closes,
 * depending on the fragment arguments and the trade flag. Theme broadcasts are received between
 * attach and detach and reapply the colours.
 */
package com.galrero.fenrira.hq;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbBottomTargetListDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbSheetDialogSelectAdapter;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.trade.adapter.PbQHTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * Acts as the item-click listener for the contract list, the click listener for the two selector
 * rows, and the theme listener.
 */
public class PbQHSelectAllFragment extends PbBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, PbOnThemeChangedListener
{
    private View rootView;
    private Context context;

    //名称表代码信息
    private ArrayList<PbCodeInfo> codeInfos;
    private int dataCount = 0;
    //所有交易所数据列表
    private ArrayList<PbCUserMarket> markets;
    //市场菜单节点数据列表
    private ArrayList<PbCUserMarketMenu> marketMenus;
    //市场列表数据
    private ArrayList<PbNameTableItem> nameTableItems;
    /**
     * Index into markets of the chosen exchange; 0 stands for the all-exchanges entry, because the
     * exchange dialog puts that label in the slot of markets[0].
     */
    public int mCurrentPosition = 0;//记录当前选中交易所的位置
    /**
     * Selected variety title, compared case-insensitively with each menu's mTitle in loadELVData;
     * when it equals the all-codes string, every menu in scope is let through.
     */
    public String mTitle = "";//标题

    /**
     * The text of marketNameView, not mCurrentPosition, decides whether loadELVData and
     * buildMenuTitles run in all-exchanges mode.
     */
    private TextView marketNameView, varietyNameView;
    private LinearLayout marketLayout, varietyLayout;
    private ListView listView;
    /**
     * Labels for the exchange dialog, rebuilt on each open so that position i lines up with
     * markets[i].
     */
    private ArrayList<String> marketNames;

    private PbBottomTargetListDialog targetListDialog;
    private PbSheetDialogSelectAdapter sheetAdapter;

    private PbQHTradeSearchOptionListAdapter optionAdapter;

    private PbThemeChangeReceiver themeReceiver;

    private String searchKeyword = null;
    private short shortFlag = 0;
    private int intFlag = 0;
    private byte tradeType = 0;
    /**
     * Read once when the adapter is created in initListView and again on every item tap.
     */
    private boolean isTrade = false;
    public static final int UPDATE_UI = 1;

    public PbHandler mHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped whenever preHandleMessage returns false.
            if (!preHandleMessage(msg))
                return;

            switch (msg.what) {
                case UPDATE_UI:
                    // UPDATE_UI rebuilds nameTableItems and hands that list to the adapter before
                    // redrawing.
                    loadListData();
                    optionAdapter.setDatas(nameTableItems);
                    optionAdapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    @Override
    public View initView() {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qh_select_all_fragment, null);
        context = mActivity;
        initTitleView();
        initMarketView();
        initVarietyView();
        initListView();
        initViewColors();
        // mTitle starts as the all-codes string, so the first load includes every menu in the
        // chosen scope.
        mTitle = mActivity.getResources().getString(R.string.IDS_Qhquicksearch_all_code);

        return rootView;
    }

    private void initTitleView() {
        marketNames = new ArrayList<>();
        codeInfos = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The receiver is added here and removed in onDetach, so theme broadcasts reach the
        // fragment only while it is attached.
        registerThemeReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The worker thread only posts UPDATE_UI; the list itself is loaded inside mHandler's
        // handleMessage, not on this thread.
        Thread t = new Thread() {
            public void run() {

                mHandler.sendEmptyMessage(UPDATE_UI);
            }
        };
        t.start();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        unregisterThemeReceiver();
    }

    private void registerThemeReceiver() {
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Only this action is delivered to themeReceiver.
        filter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, filter);
    }

    private void unregisterThemeReceiver() {
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        // Cleared so that a later attach creates a fresh receiver.
        themeReceiver = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llayout_biaodi) {
            targetListDialog = new PbBottomTargetListDialog(context);
            // Markets are reread from the futures config each time the exchange dialog opens.
            markets = PbFuturesConfigBean.getInstance().getSettingList();
            if (markets != null){
                marketNames.clear();
                marketNames.add(context.getResources().getString(R.string.IDS_Qhquicksearch_all_market));
                for (int i = 0; i < markets.size(); i ++){
                    // Index 0 is skipped because the all-exchanges label takes its slot. For
                    // example, markets [A, B, C] give names [all, B, C], so picking position 2
                    // later reads markets.get(2), which is C.
                    if (i != 0){
                        marketNames.add(markets.get(i).mName);
                    }
                }
            }

            sheetAdapter = new PbSheetDialogSelectAdapter(context, marketNames, marketNameView.getText());

            targetListDialog.setContent(sheetAdapter);
            targetListDialog.setDialogCallback(marketDialogCallback);
            targetListDialog.setTitle("交易所:");
            targetListDialog.show();

        } else if (id == R.id.llayout_date) {

            targetListDialog = new PbBottomTargetListDialog(context);

            // Variety titles depend on the current exchange label and mCurrentPosition;
            // varietyDialogCallback rebuilds the same list to turn the picked position back into a
            // title.
            sheetAdapter = new PbSheetDialogSelectAdapter(context, buildMenuTitles(mCurrentPosition), varietyNameView.getText());

            targetListDialog.setContent(sheetAdapter);
            targetListDialog.setDialogCallback(varietyDialogCallback);
            targetListDialog.setTitle("品种:");
            targetListDialog.show();
        }
    }

    /**
     * Applies theme colours by view id and theme colour key; runs at creation and again on every
     * theme change.
     */
    private void initViewColors() {

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_quick_search, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_jys, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high1, "c_4_14");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_date, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_qh_pz, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_date, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high2, "c_4_14");

    }

    // 加载列表数据
    private void loadELVData() {
        // Rebuilds nameTableItems in place in two passes. The first pass collects the in-scope
        // market menus into marketMenus. The second expands the rules of each menu whose title
        // matches mTitle into name-table entries.
        dataCount = 0;
        if (markets == null) {
            markets = PbFuturesConfigBean.getInstance().getSettingList();
        }
        // An existing list instance is cleared and reused rather than replaced, so the adapter
        // keeps the same object.
        if ( nameTableItems == null)
        {
            nameTableItems = new ArrayList<PbNameTableItem>();
        }
        else
        {
            nameTableItems.clear();
        }

        // All-exchanges mode is detected only by comparing the label text with that exact resource
        // string.
        if (marketNameView.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.IDS_Qhquicksearch_all_market))){
            if (marketMenus == null){
                marketMenus = new ArrayList<>();
            }

            marketMenus.clear();

            // Without a market configuration, both marketMenus and nameTableItems are left empty.
            if (markets == null) {
                return;
            }

            // Menus of every market are gathered here, index 0 included.
            for (int i = 0; i < markets.size(); i++) {
                PbCUserMarket market = markets.get(i);
                marketMenus.addAll(market.getMarketMenuList());
            }
        }else {
            // For a single exchange, only the menus of markets[mCurrentPosition] are copied. This
            // branch expects marketMenus to exist already, because only the all-exchanges branch
            // allocates it.
            ArrayList<PbCUserMarketMenu> marketMenuList = markets.get(mCurrentPosition).getMarketMenuList();
            marketMenus.clear();
            for (int j = 0; j < marketMenuList.size(); j++) {
                marketMenus.add(marketMenuList.get(j));
            }
        }

        // A menu contributes when its title equals mTitle, or when mTitle is the all-codes string,
        // in which case every collected menu does.
        for (int i = 0; i < marketMenus.size(); i++) {
            PbCUserMarketMenu menu = marketMenus.get(i);
            //根据市场菜单的名称来匹配相应的项
            if (mTitle.equalsIgnoreCase(menu.mTitle) || mTitle.equalsIgnoreCase(context.getResources().getString(R.string.IDS_Qhquicksearch_all_code))) {
                ArrayList<PbCUserMarketMenuRule> rules = menu.mRules;

                for (PbCUserMarketMenuRule rule : rules) {
                    // The rule's market ID string is converted to an int and narrowed to short;
                    // only positive results go on to the lookups.
                    Short marketID = (short) PbSTD.StringToInt(rule.mMarketID);

                    if (marketID > 0) {
                        if (PbDataTools.isFutureVirtualContract(marketID)) { //过滤虚拟合约
                            continue;
                        }

                        // The category picks the lookup: MarketAndCode fetches by the rule's code,
                        // MarketAndGroup by its group code, and Market takes the whole market.
                        // Other categories and null results add nothing, and entries are appended
                        // without removing duplicates.
                        String strCategory = rule.mCategory;
                        //把规则里相同市场的商品代码和规则的相关内容变成一个一个的nameTable数据
                        if (strCategory.equalsIgnoreCase("MarketAndCode")) {
                            ArrayList<PbNameTableItem> arrayList = PbHQDataManager.getInstance().getNameTableArrayByCode(marketID, rule.mCode);
                            if (arrayList != null) {
                                nameTableItems.addAll(arrayList);
                            }
                        } else if (strCategory.equalsIgnoreCase("MarketAndGroup")) {
                            ArrayList<PbNameTableItem> nameTableItemArray = PbHQDataManager.getInstance().getNameTableArrayByGroup(marketID, rule.mGroupCode);
                            if (nameTableItemArray != null) {
                                nameTableItems.addAll(nameTableItemArray);
                            }

                        } else if (strCategory.equalsIgnoreCase("Market")) {
                            ArrayList<PbNameTableItem> arrayList = PbHQDataManager.getInstance().getNameTableArray(marketID);
                            if (arrayList != null) {
                                nameTableItems.addAll(arrayList);
                            }
                        }



                    }
                }
            }
        }


    }

    /**
     * In all-exchanges mode, the list starts with the all-codes entry, followed by the menu titles
     * of markets from index 1 on. Otherwise it lists only the titles of markets[position]. Menus
     * with a null title are left out, so positions count only titled menus: menus [X, null, Y]
     * give [X, Y], and picking 1 yields Y.
     */
    private ArrayList<String> buildMenuTitles(int position) {
        ArrayList<String> menuNames = new ArrayList<>();

        if (marketNameView.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.IDS_Qhquicksearch_all_market))){
            menuNames.add(context.getResources().getString(R.string.IDS_Qhquicksearch_all_code));
            for (int i = 1; i < markets.size(); i++) {
                ArrayList<PbCUserMarketMenu> marketMenus = markets.get(i).getMarketMenuList();
                for (int j = 0; j < marketMenus.size(); j++) {
                    PbCUserMarketMenu menu = marketMenus.get(j);
                    if (menu.mTitle != null) {
                        menuNames.add(menu.mTitle);
                    }
                }
            }
        }else {
            ArrayList<PbCUserMarketMenu> marketMenuList = markets.get(position).getMarketMenuList();
            for (int j = 0; j < marketMenuList.size(); j++) {
                PbCUserMarketMenu menu = marketMenuList.get(j);
                if (menu.mTitle != null) {
                    menuNames.add(menu.mTitle);
                }
            }
        }

        return menuNames;
    }

    private void initListView() {
        // Guarded so that the list view, its adapter and the first nameTableItems are created only
        // once; the adapter gets the same list object that loadELVData later clears and refills.
        if (listView == null){
            listView =  (ListView) rootView.findViewById(R.id.listView);
            listView.setOnItemClickListener(this);
            nameTableItems = new ArrayList<>();
            // The adapter's flag is the inverse of isTrade at this moment, so setTrade must be
            // called before initView to have any effect here.
            optionAdapter = new PbQHTradeSearchOptionListAdapter(context, nameTableItems,!isTrade,true);
            listView.setAdapter(optionAdapter);
        }
    }

    private void initMarketView() {
        marketNameView = (TextView) rootView.findViewById(R.id.tv_biaodiname);


        marketLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
        marketLayout.setOnClickListener(this);
    }

    private void initVarietyView() {
        varietyNameView = (TextView) rootView.findViewById(R.id.tv_date);
        varietyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_date);
        varietyLayout.setOnClickListener(this);
    }

    /**
     * onItemClick reads this flag on every tap to choose between opening detail and returning an
     * option.
     */
    public void setTrade(boolean IsTrade) {
        isTrade = IsTrade;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes nameTableItems directly, so the adapter must show that list in the
        // same order.
        PbNameTableItem item = nameTableItems.get(i);

        {
            // 添加到历史记录
            ArrayList<PbStockSearchDataItem> hisArray = null;
            try
            {
                // If the history lookup is interrupted, the error is printed and hisArray stays
                // null, so no history is added.
                hisArray = PbGlobalData.getInstance().getSearchCodeArray();
            }
            catch(InterruptedException error)
            {
                error.printStackTrace();
            }
            if (hisArray != null)
            {
                for(int j = 0;j < hisArray.size();j++)
                {
                    PbStockSearchDataItem temp = hisArray.get(j);
                    // A history entry matches by code, or by extended code within the same market.
                    // Only the first match is added, and only when the host is
                    // PbStockSearchActivity; otherwise the loop runs on without effect.
                    if (temp.code.equals(item.ContractID)
                            || (temp.extcode.equals(item.ContractID) && temp.market == item.MarketID))
                    {
                        if (mActivity instanceof PbStockSearchActivity)
                        {
                            ((PbStockSearchActivity)mActivity).addToHistory(temp);
                            break;
                        }
                    }
                }

            }
        }

        // The caller mode is chosen by an argument whose value must equal its own key string.
        Bundle arguments = getArguments();
        String hqQQQuickSearch = "";
        if (arguments != null) {
            hqQQQuickSearch = arguments.getString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        }

        // Quick-search caller: the contract goes back with result code 8886 in the codeInfoKey and
        // canTradeKey extras, and the activity closes.
        if (!TextUtils.isEmpty(hqQQQuickSearch) && "MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(hqQQQuickSearch)) {
            if (getActivity() == null) {
                return;
            }

            Intent intent = new Intent();
            PbCodeInfo codeInfo = new PbCodeInfo();
            codeInfo.ContractName = item.ContractName;
            codeInfo.MarketID = item.MarketID;
            codeInfo.ContractID = item.ContractID;
            Bundle dataBundle = new Bundle();
            dataBundle.putSerializable("codeInfoKey", codeInfo);//跟交易结合的部分
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // canTradeKey stays false when there is no current trade data.
            boolean isTradeCode = false;
            if(tradeData != null)
            {
                isTradeCode = tradeData.isContractInTradeList(item.MarketID,item.ContractID);
            }

            dataBundle.putBoolean("canTradeKey", isTradeCode);
            intent.putExtras(dataBundle);
            getActivity().setResult(8886, intent); //设置返回结果码
            getActivity().finish(); //关闭当前页面，返回数据
        } else if (!isTrade) {
            if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)){
                return;
            }

            // The shared current-stock array is cleared before the detail page opens with market,
            // code and group flag.
            PbGlobalData.getInstance().mCurrentStockArray.clear();
            Intent intent = new Intent();
            intent.putExtra("market", item.MarketID);
            intent.putExtra("code", item.ContractID);
            intent.putExtra("groupflag", item.GroupFlag);
            PbUICommand uiCmd = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL, mActivity, intent, false);
            PbUIManager.getInstance().execUICommand(uiCmd);
        } else {
            PbCodeInfo newInfo = new PbCodeInfo();
            newInfo.ContractID = item.ContractID;
            newInfo.MarketID = item.MarketID;
            PbGlobalData.getInstance().setCurrentOption(newInfo);
            mActivity.finish();
        }
    }

    /**
     * Handles two radio buttons by setting tradeType to 0 or 1 and reloading the list; any other
     * id is ignored.
     */
    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_rengou) {
                tradeType = 0;
                loadListData();
                optionAdapter.notifyDataSetChanged();
            } else if (checkedId == R.id.rb_rengu) {
                tradeType = 1;
                loadListData();
                optionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The position follows marketNames, so 0 means all exchanges and any other value indexes
     * markets directly.
     */
    public PbBottomTargetListDialog.DialogcallbackTarget marketDialogCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int position) {

            mCurrentPosition = position;

            if (markets == null) {
                markets = PbFuturesConfigBean.getInstance().getSettingList();
            }
            if (nameTableItems == null) {
                nameTableItems = new ArrayList<>();
            } else {
                nameTableItems.clear();
            }


            if (position == 0) {
                marketNameView.setText(context.getResources().getString(R.string.IDS_Qhquicksearch_all_market));
            } else {
                PbCUserMarket market = markets.get(mCurrentPosition);
                marketNameView.setText(market.mName);
            }

            // The variety resets to all-codes on every exchange change, so the previous variety
            // does not carry over into the new scope.
            mTitle = context.getResources().getString(R.string.IDS_Qhquicksearch_all_code);
            varietyNameView.setText(mTitle);

            loadListData();
            optionAdapter.notifyDataSetChanged();
        }
    };

    public PbBottomTargetListDialog.DialogcallbackTarget varietyDialogCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
        @Override
        public void dialogdo(final int position) {
            // Rebuilds the titles with the same inputs used when the dialog opened, so the
            // position maps to the shown title; picking all-codes lets every menu through in
            // loadELVData.
            varietyNameView.setText(buildMenuTitles(mCurrentPosition).get(position));
            mTitle = buildMenuTitles(mCurrentPosition).get(position);
            loadListData();
            optionAdapter.notifyDataSetChanged();
        }
    };

    /**
     * All reload paths, from the handler, the dialogs and the radio listener, go through here to
     * loadELVData.
     */
    private void loadListData(){
        loadELVData();
    }
}
