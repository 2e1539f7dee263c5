/*
 * Lets the user pick an option underlying, one of its expiry months and call or put, then lists
 * the matching option contracts from the quote data manager. initView finds the views, then
 * loadBdData fills the underlying names and calls loadDates for the current underlying's expiries.
 * The list is refilled through reloadOptionList on resume, on a call/put switch and after each
 * dialog choice; bdIndex, dateIndex, optionType and the expiry lists are the shared state these
 * steps read. Tapping an option records it in search history, then returns it to the caller, opens
 * its detail page or hands it back as the current option.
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
import com.galrero.fenrira.PbBaseFragment;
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

public class PbQHQQSelectAllFragment extends PbBaseFragment implements
		AdapterView.OnItemClickListener,View.OnClickListener,PbOnThemeChangedListener{
	private Context context;
	private View rootView ;
	private ListView listView;
	private PbQQTradeSearchOptionListAdapter adapter;

	private LinearLayout biaodiLayout,dateLayout;
	private TextView biaodiNameView,dateView;
	/**
	 * The adapter holds this same list instance, so it is only ever cleared and refilled in place;
	 * assigning a new list would leave the adapter showing stale rows.
	 */
	private ArrayList<PbCodeInfo> optionList; //在行权价里的期权数据
	private boolean isTrade = false;  //区分是否来自于交易
	/**
	 * Message code that makes mHandler refresh the list adapter.
	 */
	public static final int UPDATE_UI = 1;

	/**
	 * 批量获取到的期权报价缓存
	 */
	private ArrayList<PbCodeInfo> fetchedOptions;
	private RadioGroup radioGroup;

	private PbBottomTargetListDialog bottomDialog;
	private PbSheetDialogSelectAdapter sheetAdapter;
	private ArrayList<String> bdNames;  //期权标的名类
	private ArrayList<String> dateNames; //日期数据类
	private ArrayList<PbOptionBDGroupDetail> bdGroups;
	private ArrayList<PbCodeInfo> dateCodeInfos; //具体到期月份信息
	/**
	 * Expiry of the chosen month as an int, parsed back from the matching dateNames entry so the
	 * label and the list stay in step.
	 */
	private int selectedDate = 0;
	private int dateIndex = 0; //选中的具体到期月份数据index
	private int bdIndex = 0; //选中的标的数据index
	private byte optionType = 0; //0-认购 1-认沽
	private PbThemeChangeReceiver themeReceiver;

	/**
	 * Messages are dropped when preHandleMessage returns false; otherwise UPDATE_UI only repaints
	 * the adapter and fetches nothing.
	 */
	public PbHandler mHandler = new PbHandler() {
		@Override
		public void handleMessage(Message msg) {

			if (!preHandleMessage(msg)) {
				return;
			}

			if(UPDATE_UI == msg.what){
				adapter.notifyDataSetChanged();
			}
		}
	};

	private void initTitleView(){
		radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_gougu);//切换认购认沽
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListeners());
	}

	//颜色变化
	private void initViewColors(){
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.rl_qq_fast_search,"c_4_1");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.llayout_biaodi,"c_4_3");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_biaodi_field,"c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_biaodiname,"c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.view_high1,"c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.llayout_date,"c_4_3");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.textView2,"c_1_7");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_date,"c_1_6");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.view_high2,"c_4_14");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.llayout_rengourengu,"c_4_3");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView,R.id.tv_touzifangxiang,"c_1_7");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView,R.id.divider_item,"c_4_14");

	}

	public class OnCheckedChangeListeners implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int id = checkedId;
			// Each branch sets the call/put flag first, because reloadOptionList reads optionType
			// when it queries the data manager.
			if(id == R.id.rb_rengou){
				optionType = (byte) 0;
				reloadOptionList(); //重新加载认购数据
				adapter.notifyDataSetChanged();
			}else if (id == R.id.rb_rengu){
				optionType = (byte) 1;
				reloadOptionList();//重新加载认沽数据
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initListView(){
		if(listView == null){
			listView = (ListView) rootView.findViewById(R.id.listView);
			listView.setOnItemClickListener(this);
			optionList = new ArrayList<PbCodeInfo>();
			adapter = new PbQQTradeSearchOptionListAdapter(context, optionList,!isTrade,false);
			listView.setAdapter(adapter);

		}
	}

	private void initBiaodiView(){
		biaodiNameView = (TextView)rootView.findViewById(R.id.tv_biaodiname);
		biaodiLayout = (LinearLayout)rootView.findViewById(R.id.llayout_biaodi);
		biaodiLayout.setOnClickListener(this);
	}

	private void initDateView(){
		dateView = (TextView)rootView.findViewById(R.id.tv_date);
		dateLayout = (LinearLayout)rootView.findViewById(R.id.llayout_date);
		dateLayout.setOnClickListener(this);
	}

	//重新加载期权列表
	private void reloadOptionList(){

		// With no expiry at dateIndex, or a null fetch, optionList keeps its previous rows rather
		// than being emptied.
		if(dateIndex>=0&&dateIndex<dateCodeInfos.size()){
		PbCodeInfo codeInfo = dateCodeInfos.get(dateIndex);

			// Queries options of the chosen expiry contract and market, filtered by the current
			// call/put flag.
			fetchedOptions = PbHQDataManager.getInstance().getOptionList(codeInfo.ContractID,codeInfo.MarketID, 0, optionType);
			if(fetchedOptions !=null){
				optionList.clear();
				optionList.addAll(fetchedOptions);
			}
		}

	}
	//选择了新的标的，则重新加载下面对应的到期月份
	private void loadDates(int index){
		// Clearing first means an out-of-range index or null group leaves no expiry contracts to
		// load options from.
		dateCodeInfos.clear();
		if(index<0||index>=bdGroups.size()){
			return;
		}
		PbOptionBDGroupDetail optionProduct = (bdGroups.get(index));
		if (optionProduct==null){
			return;
		}
		// The loop trusts m_date_code_amount and reads m_optionDateItems by the same index, so
		// that list must hold at least this many items.
		int dateCountTemp = optionProduct.m_date_code_amount;
		if (dateNames==null){
			dateNames = new ArrayList<>(dateCountTemp);
		}
		dateNames.clear();
		for (int j = 0; j < dateCountTemp; j++) {
			PbCodeInfo codeInfo = new PbCodeInfo();
			// Each expiry entry carries the underlying's market and name with the expiry's own
			// contract code, which reloadOptionList later uses as the query key.
			codeInfo.MarketID = (short) optionProduct.m_item.marketId;
			codeInfo.ContractID = optionProduct.m_optionDateItems.get(j).pbCode;
			codeInfo.ContractName =  optionProduct.m_item.optionBDName;
			dateCodeInfos.add(codeInfo);  //具体到期月份信息
			int dataTemp = optionProduct.m_optionDateItems.get(j).Date;
			String str = PbSTD.IntToString(dataTemp);
			dateNames.add(str); //具体到期月份数据
		}

		// selectedDate changes only when dateIndex points at a loaded expiry; otherwise the label
		// keeps its last value.
		if(dateIndex>=0&&dateIndex<dateNames.size()){
			selectedDate = PbSTD.StringToInt(dateNames.get(dateIndex));
		}
	}

	private void loadBdData(){
		bdNames = new ArrayList<>();
		fetchedOptions = new ArrayList<>();

		if (dateCodeInfos==null){
			dateCodeInfos = new ArrayList<>();
		}
		if (bdGroups==null){
			bdGroups = new ArrayList<>();
		}
		// Replaces the list created just above with the data manager's result, whose size sets how
		// many names are collected.
		bdGroups = PbHQDataManager.getInstance().getBiaoDiList(2);
		int bdCount = bdGroups.size();
		int i ;

		bdNames.clear();
		for (i = 0; i < bdCount; i++) {
			String optionBDName = bdGroups.get(i).m_item.optionBDName;
			bdNames.add(optionBDName);
		}
		// Expiries are loaded only for an in-range bdIndex; with no underlyings the expiry lists
		// stay empty and the labels show placeholders.
		if(bdIndex>=0&&bdIndex<bdGroups.size()){
			loadDates(bdIndex);
		}
		// Writes to the label views, so initBiaodiView and initDateView must have run before this.
		refreshLabels();
		
	}

	/**
	 * The receiver gets this fragment as its listener and reacts only to the local theme-change
	 * action, which lands in onThemeChanged.
	 */
	private void registerThemeReceiver() {
		themeReceiver = new PbThemeChangeReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galrero.fenrira.action.CHANGE_THEME");
		LocalBroadcastManager localBroadcastManager2 = LocalBroadcastManager
				.getInstance(getActivity().getApplicationContext());
		localBroadcastManager2.registerReceiver(themeReceiver, intentFilter);

	}

	private void unregisterThemeReceiver() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity().getApplicationContext());
		localBroadcastManager.unregisterReceiver(themeReceiver);
		themeReceiver = null;
	}


	/**
	 * The underlying label shows "--" when there are no underlyings or bdIndex is out of range;
	 * the date label always shows selectedDate.
	 */
	private void refreshLabels() {
		if (bdGroups.isEmpty()){
			biaodiNameView.setText("--");
		}else {
			if(bdIndex>=0&&bdIndex<bdNames.size()){
				biaodiNameView.setText(bdNames.get(bdIndex));
			}else{
				biaodiNameView.setText("--");
			}
		}
		dateView.setText(PbSTD.IntToString(selectedDate));

	}


	/**
	 * Order matters: the label views and optionList must exist before loadBdData and later
	 * reloadOptionList use them, and colours are applied once the views are found.
	 */
	@Override
	public View initView() {
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_qq_select_all_fragment, null);
		context =  mActivity;
		initTitleView();
		initBiaodiView();
		initDateView();
		initListView();
		initViewColors();
		loadBdData();

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registered here and removed in onDetach, so the receiver lives for the whole attachment.
		registerThemeReceiver();
	}

	/**
	 * A new dialog is built on each tap with the current label text passed in, so the list
	 * reflects the latest names and current choice.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.llayout_biaodi){
			bottomDialog = new PbBottomTargetListDialog(context);
			sheetAdapter = new PbSheetDialogSelectAdapter(context,bdNames,biaodiNameView.getText());
			bottomDialog.setContent(sheetAdapter);
			bottomDialog.setDialogCallback(bdSelectCallback);
			bottomDialog.setTitle("期权标的:");
			bottomDialog.show();

		}else if(id == R.id.llayout_date){
			bottomDialog = new PbBottomTargetListDialog(context);
			sheetAdapter = new PbSheetDialogSelectAdapter(context,dateNames,dateView.getText());
			bottomDialog.setContent(sheetAdapter);
			bottomDialog.setDialogCallback(dateSelectCallback);
			bottomDialog.setTitle("到期月份:");
			bottomDialog.show();
		}
	}

	/**
	 * Choosing an underlying resets to its first expiry, then reloads expiries before the labels
	 * and options, since both read the new dateCodeInfos.
	 */
	public PbBottomTargetListDialog.DialogcallbackTarget bdSelectCallback = new PbBottomTargetListDialog.DialogcallbackTarget() {
		@Override
		public void dialogdo(int index) {
			bdIndex = index;
			dateIndex = 0;
			loadDates(index);
			refreshLabels();
			reloadOptionList();
			adapter.notifyDataSetChanged();

		}

	};

	/**
	 * Only the date label is refreshed here, because the underlying is unchanged.
	 */
	public PbBottomTargetListDialog.DialogcallbackTarget dateSelectCallback = new PbBottomTargetListDialog.DialogcallbackTarget(){

		@Override
		public void dialogdo(int index) {
			dateIndex = index;
			if(dateIndex>=0&&dateIndex<dateNames.size()){
				selectedDate = PbSTD.StringToInt(dateNames.get(dateIndex));
			}
			dateView.setText(PbSTD.IntToString(selectedDate));
			reloadOptionList();
			adapter.notifyDataSetChanged();

		}

	};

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
		// The position indexes optionList directly, since that list backs the adapter.
		PbCodeInfo option = optionList.get(position);

		//快速期权搜索记录到已点击的历史记录中
		ArrayList<PbStockSearchDataItem> searchDataItemArrayList = null;
		try {
			searchDataItemArrayList = PbGlobalData.getInstance().getSearchCodeArray();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (searchDataItemArrayList!=null){
			for (int i = 0; i <searchDataItemArrayList.size() ; i++) {
				PbStockSearchDataItem  searchDataItem = searchDataItemArrayList.get(i);
				// A search entry matches on code alone, or on extcode together with market; only
				// the first match is added, and only when the host is the search activity.
				if (searchDataItem.code.equals(option.ContractID)||(searchDataItem.extcode.equals(option.ContractID)&&searchDataItem.market ==option.MarketID)){
					if(mActivity instanceof PbStockSearchActivity){
						((PbStockSearchActivity)mActivity).addToHistory(searchDataItem);
						break;
					}
				}
			}
		}
		
		String type="";
		if (getArguments()!=null){
			type = getArguments().getString("MSG_H5_QH_QQ_QUICK_SEARCH_KEY");
		}

		// The quick-search path runs only when the argument under this key holds the key string
		// itself; any other value falls through to the else branch.
		if (!TextUtils.isEmpty(type)&&"MSG_H5_QH_QQ_QUICK_SEARCH_KEY".equals(type)){
			if(getActivity()==null){
				return ;
			}
			Intent intent = new Intent();
			PbCodeInfo codeInfo = new PbCodeInfo();
			codeInfo.ContractName = option.ContractName;
			codeInfo.MarketID = option.MarketID;
			codeInfo.ContractID = option.ContractID;
			Bundle bundle = new Bundle();
			// The result carries a trimmed copy of the contract with name, market and code only.
			bundle.putSerializable("codeInfoKey",codeInfo); //选中的合约
			PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
			boolean canTrade = false;
			if (tradeData!=null){
				// Without current trade data the contract is reported as not tradable.
				canTrade =  tradeData.isContractInTradeList(option.MarketID,option.ContractID);
			}
			bundle.putBoolean("canTradeKey",canTrade); //是否可交易
			intent.putExtras(bundle);

			// Hands the chosen contract and its tradability back to the launching activity and
			// closes this screen.
			getActivity().setResult(8886,intent);
			getActivity().finish();
		}else {
			// When isTrade is false the option opens in its detail page; when true it becomes the
			// current option and the activity closes.
			if (!isTrade) {
				// 判断注册页
				if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL)){
					return;
				}

				// The current stock array is cleared before the detail page opens for this option.
				PbGlobalData.getInstance().mCurrentStockArray.clear();
				Intent intent = new Intent();
				intent.putExtra("market",option.MarketID);
				intent.putExtra("code",option.ContractID);
				intent.putExtra("groupflag",option.GroupFlag);
				PbUICommand command = new PbUICommand(PbUIPageDef.PBPAGE_ID_STOCK_DETAIL_QHQQ,mActivity,intent,false);
				PbUIManager.getInstance().execUICommand(command);
			} else {
				PbGlobalData.getInstance().setCurrentOption(option);
				this.mActivity.finish();
			}

		}

		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches so a return to the screen shows the latest quotes, then posts a repaint
		// through the handler.
		reloadOptionList();
		mHandler.sendEmptyMessage(UPDATE_UI);
	}

	@Override
	public void onThemeChanged() {
		initViewColors();
	}

	/**
	 * Must be called before initView for the adapter to get the flag, since the adapter reads it
	 * only on creation; item taps read it each time.
	 */
	public void setTrade(boolean IsTrade){
		isTrade = IsTrade;
	}
}
