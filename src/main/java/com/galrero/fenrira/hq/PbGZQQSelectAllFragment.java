/*
 * Lets the user pick an option contract from market data by narrowing on an underlying, an expiry
 * month and a direction, then acts on the tapped row. initView selects the first underlying from
 * PbHQDataManager and its first expiry month, and onResume loads the matching options into
 * displayOptions and posts UPDATE_UI to redraw. The underlying and month dialogs and the direction
 * radio group rewrite the shared contractCode, marketId, expiryMonth and tradeDirection fields,
 * then reload the list. A row tap returns the contract to the caller as an activity result, opens
 * a detail page, or stores it in PbGlobalData and closes, depending on the arguments and isTrade.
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
import com.galrero.hqunit.data.PbOptionBDGroupDetail;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbBottomTargetListDialog;
import com.galrero.fenrira.customui.PbHandler;
import com.galrero.fenrira.customui.PbSheetDialogSelectAdapter;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.search.PbStockSearchActivity;
import com.galrero.fenrira.trade.adapter.PbQQTradeSearchOptionListAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

public class PbGZQQSelectAllFragment extends PbBaseThemeFragment implements AdapterView.OnItemClickListener, View.OnClickListener, PbOnThemeChangedListener {
    private View rootView;
    private Context context;
    private ListView listView;
    private ArrayList<PbCodeInfo> optionList;
    /**
     * The list handed to the adapter; loadOptionList refills it in place with clear and addAll, so
     * the list object the adapter was built with is the one that changes, and it must not be
     * reassigned after initListView.
     */
    private ArrayList<PbCodeInfo> displayOptions;
    private PbQQTradeSearchOptionListAdapter optionAdapter;
    /**
     * Underlying groups from PbHQDataManager; filled in initView and fetched again by
     * buildBiaoDiOptions only while it is null or empty.
     */
    private ArrayList<PbOptionBDGroupDetail> biaoDiList;
    private RadioGroup radioGroup;
    private TextView biaoDiNameView;
    private LinearLayout biaoDiLayout;
    private TextView dateView;
    private LinearLayout dateLayout;
    private PbBottomTargetListDialog dialog;
    private ArrayList<String> contractNames;
    private PbSheetDialogSelectAdapter dialogAdapter;
    //期权信息
    private int expiryMonth = -1;

    private byte tradeDirection = 0;    //交易方向 0 认购  1 认沽
    /**
     * Together with marketId, expiryMonth and tradeDirection this forms the query for loadDateList
     * and loadOptionList; it is cleared when no underlying is selected.
     */
    private String contractCode = "";
    private short marketId = 0;

    /**
     * Read when initListView builds the adapter and on every row tap, so setTrade must run before
     * initView for the adapter flag to match the tap behaviour.
     */
    private boolean isTrade = false;

    private PbThemeChangeReceiver themeReceiver;

    public static final int UPDATE_UI = 1;
    /**
     * Redraws the list on UPDATE_UI; messages that preHandleMessage rejects are dropped before the
     * switch.
     */
    public PbHandler mHandler = new PbHandler() {
        public void handleMessage(Message msg) {
            if (!preHandleMessage(msg)) {
                return;
            }

            switch (msg.what) {
                case UPDATE_UI:
                    optionAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    //初始化各种控件
    private void initTitleView() {
        // contractNames is shared by every underlying dialog, which clears and refills it each
        // time it opens.
        contractNames = new ArrayList<>();
        optionList = new ArrayList<>();
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gougu);

        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListeners());
    }

    /**
     * Called from initView and again from onThemeChanged, so every colour set here follows the
     * current theme.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qq_fast_search, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_biaodi, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodi_field, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_biaodiname, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high1, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_date, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.textView2, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_date, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.view_high2, "c_4_14");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.llayout_rengourengu, "c_4_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_touzifangxiang, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider_item, "c_4_14");
    }

    //到期月切换点击回调
    public PbBottomTargetListDialog.DialogcallbackTarget dateCallback = new PbBottomTargetListDialog.DialogcallbackTarget(){
        @Override
        public void dialogdo(int type) {
            // type is the dialog row index; the dialog was filled from loadDateList with the same
            // contractCode and marketId, so refetching gives the same list to index into, and an
            // index outside it clears the month to -1.
            ArrayList<String> dateList = loadDateList(contractCode, marketId);
            if (dateList != null && type >= 0 && type < dateList.size()) {
                dateView.setText(dateList.get(type));
                expiryMonth = PbSTD.StringToInt(dateList.get(type));
            }else {
                dateView.setText("");
                expiryMonth = -1;
            }

            // refreshOptionList only refills displayOptions, so the adapter must be notified here;
            // with expiryMonth -1 the query still runs with that value.
            refreshOptionList();
            optionAdapter.notifyDataSetChanged();
        }
    };

    //标的切换点击回调
    public PbBottomTargetListDialog.DialogcallbackTarget biaoDiCallback = new PbBottomTargetListDialog.DialogcallbackTarget(){
        @Override
        public void dialogdo(int type) {

            // Built from biaoDiList in the same order as the dialog rows made in onClick, so type
            // maps to the same underlying the user tapped.
            ArrayList<PbCodeInfo> biaoDiOptions = buildBiaoDiOptions();
            PbCodeInfo code = null;
            if (biaoDiOptions != null) {
                code = biaoDiOptions.get(type);
            }

            if (code != null) {
                biaoDiNameView.setText(code.ContractName);
                contractCode = code.ContractID;
                marketId = code.MarketID;

                // Changing underlying resets the month to its first expiry; for a date list of two
                // entries, the first goes to dateView and its integer value to expiryMonth.
                ArrayList<String> dateList = loadDateList(contractCode, marketId);

                if (dateList != null && dateList.size() > 0) {
                    dateView.setText(dateList.get(0));
                    expiryMonth = PbSTD.StringToInt(dateList.get(0));
                } else {
                    dateView.setText("");
                    expiryMonth = -1;
                }

            }else {
                // With no underlying every part of the selection is cleared, so the later query
                // runs with a blank code, market 0 and month -1.
                biaoDiNameView.setText("");
                contractCode = "";
                marketId = 0;
                dateView.setText("");
                expiryMonth = -1;
            }

            refreshOptionList();
            optionAdapter.notifyDataSetChanged();
        }
    };


    //从行情加载到期月数据
    private ArrayList<String> loadDateList(String contractCode, short marketId) {
        ArrayList<String> dateList = new ArrayList<>();
        // The result is copied into a fresh list, so callers never get null: a null result from
        // the manager yields an empty list.
        ArrayList<String> tempList = PbHQDataManager.getInstance().getDateArray(contractCode, marketId, 4);
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                dateList.add(tempList.get(i));
            }
        }
        return dateList;
    }

    //从行情加载标的数据
    private ArrayList<PbCodeInfo> buildBiaoDiOptions() {
        // Acts as a cache: the manager is asked again only when the list is missing or empty.
        if(biaoDiList == null || biaoDiList.size() <= 0) {
            biaoDiList = PbHQDataManager.getInstance().getBiaoDiList(4);
        }

        ArrayList<PbCodeInfo> options = new ArrayList<PbCodeInfo>();
        if (biaoDiList != null) {
            for (int i = 0; i < biaoDiList.size(); i++) {
                PbCodeInfo code = new PbCodeInfo();
                // The market id is cast to short to fit PbCodeInfo.MarketID; only market, code and
                // name are filled.
                code.MarketID = (short) biaoDiList.get(i).m_item.marketId;
                code.ContractID = biaoDiList.get(i).m_item.code;
                code.ContractName = biaoDiList.get(i).m_item.optionBDName;
                options.add(code);
            }
        }
        return options;
    }


    private void initListView() {

        // Runs once; later calls keep the existing listView, adapter and displayOptions.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.listView);
            listView.setOnItemClickListener(this);

            displayOptions = new ArrayList<PbCodeInfo>();

            // !isTrade is passed at creation, so a later setTrade does not change the adapter.
            optionAdapter = new PbQQTradeSearchOptionListAdapter(context, displayOptions, !isTrade, false);
            optionAdapter.setGZQQ();
            listView.setAdapter(optionAdapter);
        }
    }

    private void initBiaoDiView() {
        biaoDiNameView = (TextView) rootView.findViewById(R.id.tv_biaodiname);
        biaoDiLayout = (LinearLayout) rootView.findViewById(R.id.llayout_biaodi);
        biaoDiLayout.setOnClickListener(this);

    }

    private void initDateView() {
        dateView = (TextView) rootView.findViewById(R.id.tv_date);
        dateLayout = (LinearLayout) rootView.findViewById(R.id.llayout_date);
        dateLayout.setOnClickListener(this);
    }

    //加载期权列表数据
    private void loadOptionList() {
        // If the manager returns null, displayOptions keeps its previous rows instead of being
        // emptied, while optionList is replaced either way.
        optionList = PbHQDataManager.getInstance().getOptionList(contractCode, marketId, expiryMonth, tradeDirection);

        if (optionList != null) {
            displayOptions.clear();
            displayOptions.addAll(optionList);
        }
    }

    public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other id leaves the direction and the list unchanged.
            switch (checkedId) {
                case R.id.rb_rengou:
                    tradeDirection = 0;
                    refreshOptionList();
                    optionAdapter.notifyDataSetChanged();
                    break;
                case R.id.rb_rengu:
                    tradeDirection = 1;
                    refreshOptionList();
                    optionAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }

        }
    }


    @Override
    public View initView() {
        // The init calls must come before the default selection below, which writes to
        // biaoDiNameView and dateView.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_all_fragment, null);
        context = mActivity;
        initTitleView();
        initBiaoDiView();
        initDateView();
        initListView();
        initViewColors();

        PbOptionBDGroupDetail selectedBiaoDi = null;
        if (biaoDiList == null) {
            biaoDiList = new ArrayList<PbOptionBDGroupDetail>();
        }
        biaoDiList = PbHQDataManager.getInstance().getBiaoDiList(4);
        if (biaoDiList != null && biaoDiList.size() > 0) {
            // The first underlying becomes the default and its first expiry the default month; the
            // option list itself is loaded later in onResume.
            selectedBiaoDi = biaoDiList.get(0);
        }
        if (selectedBiaoDi != null) {
            contractCode = selectedBiaoDi.m_item.code;
            marketId = (short) selectedBiaoDi.m_item.marketId;
            biaoDiNameView.setText(selectedBiaoDi.m_item.optionBDName);

            ArrayList<String> dateList = loadDateList(selectedBiaoDi.m_item.code, (short) selectedBiaoDi.m_item.marketId);

            if (dateList != null && dateList.size() > 0) {
                dateView.setText(dateList.get(0));
                expiryMonth = PbSTD.StringToInt(dateList.get(0));
            } else {
                // expiryMonth keeps its previous value, -1 on first creation, when the underlying
                // has no dates.
                dateView.setText("");
            }
        } else {
            biaoDiNameView.setText("");
            dateView.setText("");
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and removed on detach, so the receiver lives only while the
        // fragment is attached.
        registerThemeReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_biaodi: {
                // A new dialog and adapter are built on each tap; the current underlying name is
                // passed along with the list of names.
                dialog = new PbBottomTargetListDialog(context);

                ArrayList<PbCodeInfo> tempList;

                tempList = buildBiaoDiOptions();

                if (tempList != null) {
                    contractNames.clear();

                    for(int i = 0; i < tempList.size(); i++) {
                        contractNames.add(tempList.get(i).ContractName);
                    }
                }

                dialogAdapter = new PbSheetDialogSelectAdapter(context, contractNames, biaoDiNameView.getText());
                dialog.setContent(dialogAdapter);
                dialog.setTitle("期权标的:");
                dialog.setDialogCallback(biaoDiCallback);
                dialog.show();
            }
            break;
            case R.id.llayout_date: {
                dialog = new PbBottomTargetListDialog(context);
                // The month list is fetched here with the current contractCode and marketId, the
                // same query dateCallback repeats to turn the chosen index into a month.
                dialogAdapter = new PbSheetDialogSelectAdapter(context, loadDateList(contractCode, marketId), dateView.getText());
                dialog.setContent(dialogAdapter);
                dialog.setDialogCallback(dateCallback);
                dialog.setTitle("到期月份:");
                dialog.show();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterThemeReceiver();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes displayOptions, the list the adapter shows.
        PbCodeInfo codeInfo = displayOptions.get(position);
        addSearchRecord(codeInfo);

        Bundle bundle = getArguments();
        String entryFromH5QHQQQuickSearch = "";
        if(bundle!=null){
            entryFromH5QHQQQuickSearch = bundle.getString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
        }

        // The result path is taken only when the argument under that key holds the key string
        // itself.
        if(!TextUtils.isEmpty(entryFromH5QHQQQuickSearch) && "MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(entryFromH5QHQQQuickSearch)){
            //点击后跳转H5
            if(getActivity() != null){
                Intent intent =new Intent();
                // Only name, market and code are copied into the returned PbCodeInfo.
                PbCodeInfo item = new PbCodeInfo();
                item.ContractName = codeInfo.ContractName;
                item.MarketID = codeInfo.MarketID;
                item.ContractID = codeInfo.ContractID;
                Bundle resultBundle = new Bundle();
                resultBundle.putSerializable("codeInfoKey", item);
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                // canTradeKey is false when there is no current trade data, otherwise it reports
                // whether the contract is in the trade list.
                resultBundle.putBoolean("canTradeKey", tradeData != null ? tradeData.isContractInTradeList(codeInfo.MarketID, codeInfo.ContractID) : false);
                intent.putExtras(resultBundle);
                getActivity().setResult(8886, intent);
                getActivity().finish();
            }
        }else {
            //点击后跳转原生页面
            if (!isTrade) {
                // Returns without navigating when the register page must be shown first.
                if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)) {
                    return;
                }
                // The global stock array is cleared before the detail page opens with market, code
                // and group flag as extras.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                Intent intent = new Intent();
                intent.putExtra("market", codeInfo.MarketID);
                intent.putExtra("code", codeInfo.ContractID);
                intent.putExtra("groupflag", codeInfo.GroupFlag);

                PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_GZQQ, mActivity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            } else {
                // In trade mode the option is handed back through PbGlobalData and the hosting
                // activity closes.
                PbGlobalData.getInstance().setCurrentOption(codeInfo);
                mActivity.finish();
            }
        }
    }

	/**
	 * Looks up the tapped contract in the global search codes, matching on code alone or on
	 * extcode with the same market, and adds the first match to history only when hosted by
	 * PbStockSearchActivity. An InterruptedException leaves the array null, so the loop does
	 * nothing.
	 */
	private void addSearchRecord(PbCodeInfo codeInfo) {
		ArrayList<PbStockSearchDataItem> arrayStockCode=null;
		try {
			arrayStockCode=PbGlobalData.getInstance().getSearchCodeArray();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		for (int i = 0; arrayStockCode!=null&&i < arrayStockCode.size(); i++) {
			PbStockSearchDataItem stockInfo=arrayStockCode.get(i);
			if ((stockInfo.code.equals(codeInfo.ContractID))
					||(stockInfo.extcode.equals(codeInfo.ContractID)&&stockInfo.market==codeInfo.MarketID)) {
				if (mActivity instanceof PbStockSearchActivity) {
					((PbStockSearchActivity) mActivity).addToHistory(stockInfo);
					break;
				}
			}
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the rows follow current market data; the redraw goes through
        // mHandler as an UPDATE_UI message.
        loadOptionList();
        mHandler.sendEmptyMessage(UPDATE_UI);
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
    }

    public void setTrade(boolean IsTrade) {
        isTrade = IsTrade;
    }

    //主题切换广播注册
    private void registerThemeReceiver() {

        themeReceiver = new PbThemeChangeReceiver(this);

        IntentFilter filter = new IntentFilter();
        // Only this local action is listened for, through LocalBroadcastManager on the application
        // context.
        filter.addAction("com.galrero.fenrira.action.CHANGE_THEME");

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        broadcastManager.registerReceiver(themeReceiver, filter);
    }

    private void unregisterThemeReceiver() {

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        broadcastManager.unregisterReceiver(themeReceiver);
        // Nulled so the next registerThemeReceiver builds a fresh receiver.
        themeReceiver = null;
    }

    //刷新期权列表
    private void refreshOptionList() {
        // Only reloads data; each caller notifies the adapter itself.
        loadOptionList();
    }
}
