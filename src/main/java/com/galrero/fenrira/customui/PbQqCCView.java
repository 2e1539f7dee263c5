/*
 * Shows the current account's option positions as a ListView of PbOption rows. updateData stores a
 * hold-stock JSON object, whose "data" array has one entry per position. refreshPositionList
 * rebuilds the options list in place from that array, adding market data fetched through
 * PbHQDataManager for each contract. The adapter is then told that its data changed. A row click
 * looks up the same array by position and sets that contract as the global current option.
 */
package com.galrero.fenrira.customui;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.util.PbContractDetailUtil;
import com.galrero.fenrira.trade.adapter.PbQQTradePositionListViewAdapter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQqCCView extends LinearLayout implements AdapterView.OnItemClickListener{

	private View 			rootView;
	private ListView 		listView;
	private DisplayMetrics 	screenMetrics; //屏幕尺寸
	/**
	 * holdData is the object whose "data" field is read; holdArray caches that array so row
	 * positions can be mapped back to entries in onItemClick.
	 */
	private JSONObject 		holdData;//持仓数据，data字段为持仓数组
	private JSONArray		holdArray;
	private PbQQTradePositionListViewAdapter adapter;
	/**
	 * This is the same list object passed to the adapter in initView, and it is refilled in place
	 * rather than replaced.
	 */
	private ArrayList<PbOption> options;

	/**
	 * Passed straight to the adapter; set only through the three-argument constructor.
	 */
	private boolean			supportQpfs = true;

	public Context 			mContext;
	private Handler 		handler;


	public PbQqCCView(Context context, Handler handler) {
		super(context);
		mContext = context;
		this.handler = handler;

		initScreenMetrics();
		initView(context);
	}

	public PbQqCCView(Context context, Handler handler, boolean bSupportQpfs) {
		super(context);
		mContext = context;
		this.handler = handler;

		supportQpfs = bSupportQpfs;

		initScreenMetrics();
		initView(context);
	}

	private void initScreenMetrics() {
		screenMetrics = PbViewTools.getScreenSize(mContext);
	}

	private void refreshPositionList() {
		// The list is cleared first, so a return below leaves the list empty.
		options.clear();

		// On the first call with no data supplied, holdData falls back to the current trade data's
		// hold stock.
		if ( holdArray == null) {
			holdArray = new JSONArray();

			if (holdData == null && PbJYDataManager.getInstance().getCurrentTradeData() != null) {
				holdData = PbJYDataManager.getInstance().getCurrentTradeData().GetHoldStock();
			}
		}

		if (holdData == null) {
			return ;
		}

		PbTradeData tradeData =  PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData == null) {
			return ;
		}
		// holdArray is replaced with the fresh array. Each entry adds exactly one option, so list
		// position i matches holdArray index i.
		holdArray = (JSONArray)holdData.get("data");
		if (holdArray !=null) {
			int nCount = holdArray.size();
			for (int i = 0; i < nCount; i++) {

				PbOption option = new PbOption();
				JSONObject optionObject = (JSONObject)holdArray.get(i);

				String contract = optionObject.getAsString(PbSTEPDefine.STEP_HYDM);  // 合约代码
				String sm = optionObject.getAsString(PbSTEPDefine.STEP_SCDM);   // 市场代码

				PbCodeInfo info = tradeData.getHQCodeInfoFromTrade(sm, contract);

				int hqMarket = 0;
				String hqCode = "";
				String hqName = "";

				// Without a code lookup, the market and code come from the conversion helper, and
				// the second buffer supplies a name. When a lookup exists, hqName stays empty and
				// the title falls back to the JSON fields below.
				if (info == null) {
					StringBuffer stringBuffer = new StringBuffer();
					StringBuffer stringBuffer1 = new StringBuffer();
					hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(sm, contract, stringBuffer, stringBuffer1);
					hqCode = stringBuffer.toString();
					hqName = stringBuffer1.toString();
				} else {
					hqMarket = info.MarketID;
					hqCode = info.ContractID;
				}

				String title = hqName;

				if (TextUtils.isEmpty(title)){
					title = optionObject.getAsString(PbSTEPDefine.STEP_HYDMMC);
				}
				if (TextUtils.isEmpty(title)){
					title = optionObject.getAsString(PbSTEPDefine.STEP_HYDM);
				}

				StringBuilder contractBuilder = new StringBuilder();

				ArrayList<String> nameArray = new ArrayList<>();
				// When the title splits into two parts, they are shown on two lines.
				boolean result = PbDataTools.separateStringByGouGuorCP(title,nameArray);
				if (result) {
					title = contractBuilder.append(nameArray.get(0)).append("\n").append(nameArray.get(1)).toString();
				}

				option.setMname(title);

				boolean bdbz = false;
				//备兑标志
				if (PbSTD.StringToValue(optionObject.getAsString(PbSTEPDefine.STEP_BDBZ)) == 1) {
					bdbz = true;
				}
				if (bdbz) {
					option.setImage_three(PbContractDetailUtil.getBeiIconResId());
				} else {
					option.setImage_three(PbContractDetailUtil.getBaoIconResId());
				}
				option.setBDBZ(bdbz);

				boolean mmbz = false;
				//买卖标志
				if (PbSTD.StringToValue(optionObject.getAsString(PbSTEPDefine.STEP_MMLB)) == 0) {
					mmbz = true;
				}
				if(bdbz) {
					option.setImage_one(R.drawable.pb_position_beidui);
				} else if (mmbz) {
					option.setImage_one(R.drawable.pb_position_quanli);
				} else {
					option.setImage_one(R.drawable.pb_position_yiwu);
				}
				option.setMMBZ(mmbz);
				String chicang = optionObject.getAsString(PbSTEPDefine.STEP_DQSL);
				// The quantity is parsed and re-formatted as an integer, so a decimal string loses
				// its fraction.
				option.setMchicang(PbSTD.IntToString((int)PbSTD.StringToValue(chicang)));

				PbStockRecord record = new PbStockRecord();
				PbHQDataManager.getInstance().getHQData(record, (short) hqMarket, hqCode,0);

				float fLatestPrice = PbViewTools.getPriceByFieldNo(PbHQDefine.FIELD_HQ_NOW, record);

				String averagePrice = optionObject.getAsString(PbSTEPDefine.STEP_MRJJ);

				int priceDecimal = record.PriceDecimal;
				if (priceDecimal != 0) {
					// Shows one more decimal than the market price: with PriceDecimal 3 the format
					// is "%.4f" and "0.12" becomes "0.1200". With 0 the raw string is kept.
					String formatter = String.format("%%.%df", priceDecimal +1);
					float value = PbSTD.StringToValue(averagePrice);
					averagePrice = String.format(formatter, value);
				}

				option.setAverateprice(averagePrice);
				String latestPriceStr = String.valueOf(fLatestPrice);  // 最新价直接取行情数据
				// The latest price is written back into the hold JSON entry, so holdArray is
				// changed as a side effect.
				optionObject.put(PbSTEPDefine.STEP_ZXJ,latestPriceStr); // 保存最新价
				option.setMlatestprice(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
				float averagePriceF = PbSTD.StringToValue(optionObject.getAsString(PbSTEPDefine.STEP_MRJJ));   // 均价
				BigDecimal averagePriceD = new BigDecimal(averagePriceF);
				BigDecimal fLatestPriceD = new BigDecimal(latestPriceStr);
				// The raw quantity string goes straight into BigDecimal, so it must be a plain
				// number; a null or non-numeric value throws.
				BigDecimal countD = new BigDecimal(chicang);
				String fudongykStr = "";
				// P&L is computed only for contracts that have option data; otherwise it stays
				// empty.
				if (record.OptionRecord != null) {
					if (mmbz) {
						// For mmbz the sum is (latest - average) * multiplier * quantity, rounded
						// half-up to 2 places. For example, latest 0.125, average 0.12, multiplier
						// 10000 and quantity 3 give 150.00. The other direction uses (average -
						// latest).
						fudongykStr = (fLatestPriceD.subtract(averagePriceD)).multiply(new BigDecimal(record.Multiplier)).multiply(countD).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString();
					} else {
						fudongykStr = (averagePriceD.subtract(fLatestPriceD)).multiply(new BigDecimal(record.Multiplier)).multiply(countD).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString();
					}
				}
				option.setFudongyk(fudongykStr);

				option.setMtruegangganlv("");
				option.setMgangganlv("");

				option.setImage_two(PbContractDetailUtil.getQiIconResId());

				String dueTime = "";
				if (record.OptionRecord != null) {
					dueTime = PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_EXPIRE_DATE);
				}
				option.setmDueTime(dueTime);

				String cangcha = optionObject.getAsString(PbSTEPDefine.STEP_KYSL);
				// When the available quantity equals this exact string, it is worked out instead
				// as the current quantity minus the two frozen amounts, floored at 0. For example,
				// 10 - 3 - 2 gives 5, while 3 - 2 - 2 gives 0.
				if (cangcha.equalsIgnoreCase("-99999999")) {
					int cangpingkeyongshuliang = PbJYDataManager.getInstance().getCurrentTradeData().GetPingDJSL(contract,sm, mmbz);
					int cangquerendao = PbJYDataManager.getInstance().getCurrentTradeData().GetXQ_DJSL(contract,sm);
					cangcha = optionObject.getAsString(PbSTEPDefine.STEP_DQSL);
					int cangchaInt = (int) PbSTD.StringToValue(cangcha);
					cangchaInt = cangchaInt - cangpingkeyongshuliang - cangquerendao;
					cangchaInt = cangchaInt < 0 ? 0 : cangchaInt;
					cangcha = PbSTD.IntToString(cangchaInt);
				}

				option.setMcangcha(PbSTD.IntToString((int) PbSTD.StringToValue(cangcha)));

				String zhengquanjin = optionObject.getAsString(PbSTEPDefine.STEP_BZJ);

				int days = 0;
				// Without option data, days stays 0 and the label below becomes "剩余--天".
				if (record.OptionRecord != null) {
					int date = PbHQDataManager.getInstance().getMarketTradeDate(record.MarketID);
					days = PbViewTools.getDaysDruationFromToday(date, record.OptionRecord.StrikeDate);
				}

				option.setDays(days);

				if (days > 0) {
					option.setMoldtime(String.format("剩余%d天", days));
				} else if(days == 0){
					// At zero days with a strike date, mmbz rows show "剩余0天" and the others show a
					// waiting-for-exercise message; a negative day count gives an empty label.
					if (record.OptionRecord != null && record.OptionRecord.StrikeDate > 0) {
						if (mmbz) {
							option.setMoldtime("剩余0天");
						} else {
							option.setMoldtime("等待权利方行权");
						}
					} else {
						option.setMoldtime("剩余--天");
					}
				} else {
					option.setMoldtime("");
				}
				if (!bdbz) {
					// Covered positions show no margin value.
					option.setBaoZJ(zhengquanjin);
				} else {
					option.setBaoZJ("");
				}
				options.add(option);
			}
		}
	}

	private void initView(Context context) {
		rootView = ((LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pb_jy_qq_cc_view, null);

		// 标签样式
		TextView ccyk = (TextView) rootView.findViewById(R.id.qq_jy_ccky);
		TextView jjxj = (TextView) rootView.findViewById(R.id.qq_jy_jjxj);

		applyThemeColors();

		String str = ccyk.getText().toString();
		SpannableStringBuilder styledText = new SpannableStringBuilder(str);
		ForegroundColorSpan redSpanner = new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_10"));
		// Colours characters 2 to 5 of the label text, so the text must have at least 5 characters
		// or setSpan throws.
		styledText.setSpan(redSpanner, 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ccyk.setText(styledText);

		String str2 = jjxj.getText().toString();
		SpannableStringBuilder styledText2 = new SpannableStringBuilder(str2);
		styledText2.setSpan(redSpanner, 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		jjxj.setText(styledText2);

		LayoutParams WC = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(WC);

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		// The list, options and adapter are created only once, here, and refreshPositionList
		// relies on options being non-null.
		if (listView == null) {
			listView = (ListView)rootView.findViewById(R.id.pb_qq_trade_cc_listview);
			listView.setOnItemClickListener(this);
			options = new ArrayList<PbOption>();
			adapter = new PbQQTradePositionListViewAdapter(mContext, options, handler, supportQpfs);
			listView.setAdapter(adapter);
		}
		addView(rootView);

		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	}

	private void applyThemeColors()
	{
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider1, "c_4_12");
		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_option_name, "c_1_7");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qq_jy_ccky, "c_1_10");
		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qq_jy_jjxj, "c_1_10");

		PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_fdyk, "c_1_7");

		PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider2, "c_4_12");
	}

	/**
	 * @brief 刷新持仓数据
	 */
	private void refreshData() {
		refreshPositionList();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Rows past the end of holdArray are ignored; positions match holdArray because each entry
		// produced one row.
		if (holdArray == null || position >= holdArray.size()) {
			return ;
		}

		PbStockRecord record = new PbStockRecord();
		JSONObject data = (JSONObject)holdArray.get(position);

		String contract = data.getAsString(PbSTEPDefine.STEP_HYDM);  // 合约代码

		String sm = data.getAsString(PbSTEPDefine.STEP_SCDM);   // 市场代码

		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

		if (tradeData == null) {
			return;
		}

		PbCodeInfo info = tradeData.getHQCodeInfoFromTrade(sm, contract);

		short hqMarket = 0;
		String hqCode = "";

		// The current option is set only when the trade code maps to a market code; otherwise the
		// click does nothing.
		if (info != null) {

			hqMarket = info.MarketID;
			hqCode = info.ContractID;

			PbHQDataManager.getInstance().getHQData(record, hqMarket, hqCode,0);

			PbCodeInfo codeInfo = record.getCodeInfo();
			PbGlobalData.getInstance().setCurrentOption(codeInfo);
		}
	}

	/**
	 * Stores the object and rebuilds right away; passing null makes the next refresh fall back to
	 * the trade data only if holdArray is still null.
	 */
	public void updateData(JSONObject options) {
		holdData = options;
		refreshData();
	}
}
