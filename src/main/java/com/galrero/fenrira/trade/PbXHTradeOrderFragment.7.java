package com.galrero.fenrira.trade;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseFragment;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbGoldMxView;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener
{
	private int[] requestCodes;

	private PbCodeInfo codeInfo;
	private PbStockRecord stockRecord;

	private int accountIndex;
	private int accountIndex2;

	//记录买卖平仓当前价的信息
	public PbTradeLocalRecord mTradeRecordZDWTPJ;
	public PbTradeLocalRecord mTradeRecordZDWTPC;
	public PbTradeLocalRecord mTradeRecordZDWT;

	private PbCodeInfo currentCodeInfo;

	public ArrayList<PbStockSearchDataItem> searchItemsG;

	private ArrayList<PbTradeZJRecord> zjRecords;

	//界面上其它控件
	private PbGoldMxView goldMxView;
	private TextView hintTextView;

	private PbAlertDialog alertDialog2;

	char orderDirection;//委托买卖方向

	char tradeFlag;

	private final int fixedValue;

	private JSONArray dataArray;

	private void proc_MSG_ADAPTER_KC_CD_CLICK(int nIndex) {
		PbJYDataManager.getInstance().resetOnlineTime();


		PbTradeLocalRecord tradeCDRecord = new PbTradeLocalRecord();
		ArrayList<JSONObject> arrayList = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();

		if (arrayList == null) {
			return;
		}
		// Indices past the end of the current cancellable-order list are ignored, so a click on a
		// stale row after a refresh does nothing.
		if (nIndex > (arrayList.size() - 1)) {
			return;
		}
		JSONObject object = arrayList.get(nIndex);
		if (object == null) {
			return;
		}

		object.getAsString("65");
		String mStockName = object.getAsString("64");
		tradeCDRecord.mStockCode = object.getAsString("63");
		tradeCDRecord.mWTBH = object.getAsString("65");
		tradeCDRecord.mWTSHJ = object.getAsString("159");
		tradeCDRecord.mMarketCode = object.getAsString("54");
		tradeCDRecord.mXWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(tradeCDRecord.mMarketCode);
		tradeCDRecord.mXDXW = object.getAsString("162");
		tradeCDRecord.mWTZT = object.getAsString("156");
		tradeCDRecord.mWTZTMC = object.getAsString("157");

		// 期权
		tradeCDRecord.mBiaodiCode = object.getAsString("121");
		tradeCDRecord.mBiaodiMC = object.getAsString("122");

		tradeCDRecord.mWTPrice = object.getAsString("129");



		String wtsl = object.getAsString("130");
		String cjsl = object.getAsString("113");
		int nWTSL = 0;
		int nCJSl = 0;
		if (wtsl != null) {
			nWTSL = (int) PbSTD.StringToValue((wtsl.length() == 0) ? "0" : wtsl);
		}
		if (cjsl != null) {
			nCJSl = (int) PbSTD.StringToValue((cjsl.length() == 0) ? "0" : cjsl);
		}
		// Cancel quantity is the unfilled remainder: ordered minus already filled, e.g. 10 ordered
		// with 3 filled gives 7. Missing or empty fields count as 0, and no clamp is applied, so a
		// fill larger than the order yields a negative count.
		int nResidueWTSL = nWTSL - nCJSl;
		tradeCDRecord.mWTSL = String.valueOf(nResidueWTSL);

		String mOrderEntrustType = object.getAsString("44");

		// The record is freshly built and never sets mGDZH, so this lookup by market always runs
		// here.
		if (tradeCDRecord.mGDZH == null)
		{
			tradeCDRecord.mGDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(tradeCDRecord.mMarketCode, "");
		}

		// One dialog instance is reused: an open one is dismissed and cleared before being filled
		// again, so content from an earlier confirmation cannot leak into this one.
		if (alertDialog2 != null) {
			alertDialog2.dismiss();
		}
		else {
			alertDialog2 = new PbAlertDialog(this.getActivity()).builder();
		}
		alertDialog2.clear();

		// With the confirm-before-cancel setting on (default true) the user sees the order summary
		// first; with it off the cancel request goes out at once.
		if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is XDCDFS_Set_XH", true)) {
			ArrayList<String> content = new ArrayList<String>();
			content.add("委托编号:");
			content.add(tradeCDRecord.mWTBH);
			content.add("委托时间:");
			content.add(tradeCDRecord.mWTSHJ);
			content.add("委托状态:");
			content.add(tradeCDRecord.mWTZTMC);
			content.add("合约名称:");
			content.add(mStockName);
			content.add("委托价格:");
			content.add(tradeCDRecord.mWTPrice);
			content.add("撤单数量:");
			content.add(tradeCDRecord.mWTSL);

			alertDialog2.setTitle("撤单确认")
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setSelfDefinedTenTxt(content)
					.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The returned request code is kept in slot 12 so the reply to this
							// cancel can be matched later.
							requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
									getRequestNo(PbXHTradeOrderFragment.this), getTradeCode(PbXHTradeOrderFragment.this),
									tradeCDRecord.mWTBH, tradeCDRecord.mWTSHJ, tradeCDRecord.mGDZH, tradeCDRecord.mMarketCode, tradeCDRecord.mStockCode,
									tradeCDRecord.mXWH, tradeCDRecord.mXDXW, mOrderEntrustType);//提交撤单请求

							getAlertDialog(PbXHTradeOrderFragment.this).reSetSelfDefinedTenTxt();
							showProgress();
						}
					}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					getAlertDialog(PbXHTradeOrderFragment.this).reSetSelfDefinedTenTxt();
				}
			}).show();
		} else {
			// This path passes accountIndex and accountIndex2, while the confirmed path uses
			// getRequestNo and getTradeCode.
			requestCodes[12] = PbJYDataManager.getInstance().Request_WTCD(-1,
					accountIndex, accountIndex2,
					tradeCDRecord.mWTBH, tradeCDRecord.mWTSHJ, tradeCDRecord.mGDZH, tradeCDRecord.mMarketCode, tradeCDRecord.mStockCode,
					tradeCDRecord.mXWH, tradeCDRecord.mXDXW, mOrderEntrustType);//提交撤单请求
			showProgress();
		}
	}

	/**
	 * Makes the tapped holding the current contract and reloads the views for it.
	 */
	private void proc_MSG_OPTION_CC_CHOOSE(int nIndex) {
		//清除界面数据
		clearDetailView();
		clearTrendView();

		JSONObject object = getHoldStockAt(nIndex);
		if (object == null) {
			return;
		}

		String mStockCode = object.getAsString("63");//证券代码
		String mMarketCode = object.getAsString("54");//市场代码

		StringBuffer stockCodeBuf = new StringBuffer();
		StringBuffer marketCodeBuf = new StringBuffer();
		// Trade market and code are mapped to the quote-side market ID and code, which are filled
		// into the two buffers.
		int marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(mMarketCode, mStockCode, stockCodeBuf, marketCodeBuf);

		PbStockRecord stockRecord = new PbStockRecord();
		PbCodeInfo codeInfo = new PbCodeInfo();

		// When quote data for the contract is loaded, its ContractID and MarketID are used;
		// otherwise the mapped code and market from the buffers stand in so a current option is
		// still set.
		if(PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketID, stockCodeBuf.toString(), 0))
		{
			codeInfo.ContractID = stockRecord.ContractID;
			codeInfo.MarketID = stockRecord.MarketID;
			PbGlobalData.getInstance().setCurrentOption(codeInfo);
			currentCodeInfo = codeInfo;
		}
		else
		{
			codeInfo.ContractID = stockCodeBuf.toString();
			codeInfo.MarketID = (short)marketID;
			PbGlobalData.getInstance().setCurrentOption(codeInfo);
			currentCodeInfo = codeInfo;
		}

		PbPreferenceEngine preference = PbPreferenceEngine.getInstance();
		preference.getInt("MySettingConfig", "DefaultOrderCount_XH", 1);

		onCurrentOptionChanged(null, false, currentCodeInfo);
	}

	/**
	 * Builds one confirmation for up to three automatic orders. Each field with a quantity above 0
	 * sets one bit in tzParam and adds one to nCounts, and the bit pattern picks which records and
	 * labels are shown.
	 */
	private void processZDWTDialog(final PbTradeLocalRecord tradeZhisun) {
		PbTradeLocalRecord tranlocRecord1 = new PbTradeLocalRecord();
		PbTradeLocalRecord tranlocRecord2 = new PbTradeLocalRecord();
		PbTradeLocalRecord tradeLocalRecord = new PbTradeLocalRecord();

		int nCounts = 0;
		String textPJ = "";
		String textPC = "";
		String textKC = "";
		/*
		 * 参数类型 char 清空 bit0 自动委托开仓 bit1 自动委托平仓 bit2 自动委托平今
		 */
		byte tzParam = 0x00;

		//check zdwt
		if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
			nCounts++;
			tzParam |= 0x04;
		}
		if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
			nCounts++;
			tzParam |= 0x02;
		}
		if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
			nCounts++;
			tzParam |= 0x01;
		}

		// With all three present the order is close-today, close, then open, and confirming
		// submits them in that same order.
		if (nCounts == 3) {
			// mMMLB '0' means buy and '1' means sell; any other value leaves the label empty.
			if (mTradeRecordZDWTPJ.mMMLB == '0') {
				textPJ = "买入平今";
			} else if (mTradeRecordZDWTPJ.mMMLB == '1') {
				textPJ = "卖出平今";
			}

			if (mTradeRecordZDWTPC.mMMLB == '0') {
				textPC = "买入平仓";
			} else if (mTradeRecordZDWTPC.mMMLB == '1') {
				textPC = "卖出平仓";
			}

			if (mTradeRecordZDWT.mMMLB == '0') {
				textKC = "买入开仓";
			} else if (mTradeRecordZDWT.mMMLB == '1') {
				textKC = "卖出开仓";
			}

			// alertDialog2 and stockRecord are used without a null check, so both must be set
			// before this runs.
			alertDialog2.setTitle("委托确认")
					.setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null)
					.setOptionJYLX(textPJ)
					.setKJFS()
					.setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
					.setOptionJYLX_fs(textPC)
					.setKJZD()
					.setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
					.setOptionJYLX_zd(textKC)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认自动净仓", new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeRecordPosition(PbXHTradeOrderFragment.this, mTradeRecordZDWTPJ);
							closeRecordPosition(PbXHTradeOrderFragment.this, mTradeRecordZDWTPC);
							closeRecordPosition(PbXHTradeOrderFragment.this, mTradeRecordZDWT);
						}
					}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
		}

		//两项有数量
		if (nCounts == 2) {
			tranlocRecord1.clear();
			tranlocRecord2.clear();

			// With two parts, 0x06 is close-today plus close, 0x05 is close-today plus open, and
			// 0x03 is close plus open.
			if (tzParam == 0x06) {//平今，平仓
				// The records are copied so the confirm action sends the state taken when the
				// dialog was built, even if the fields change before the user confirms.
				tranlocRecord1.copy(mTradeRecordZDWTPJ);
				tranlocRecord2.copy(mTradeRecordZDWTPC);
				if (mTradeRecordZDWTPJ.mMMLB == '0') {
					textPJ = "买入平今";
				} else if (mTradeRecordZDWTPJ.mMMLB == '1') {
					textPJ = "卖出平今";
				}

				if (mTradeRecordZDWTPC.mMMLB == '0') {
					textPC = "买入平仓";
				} else if (mTradeRecordZDWTPC.mMMLB == '1') {
					textPC = "卖出平仓";
				}

			} else if (tzParam == 0x05)//平今，开仓
			{
				tranlocRecord1.copy(mTradeRecordZDWTPJ);
				tranlocRecord2.copy(mTradeRecordZDWT);
				if (mTradeRecordZDWTPJ.mMMLB == '0') {
					textPJ = "买入平今";
				} else if (mTradeRecordZDWTPJ.mMMLB == '1') {
					textPJ = "卖出平今";
				}

				if (mTradeRecordZDWT.mMMLB == '0') {
					textKC = "买入开仓";
				} else if (mTradeRecordZDWT.mMMLB == '1') {
					textKC = "卖出开仓";
				}

			} else if (tzParam == 0x03)//平仓，开仓
			{
				tranlocRecord1.copy(mTradeRecordZDWTPC);
				tranlocRecord2.copy(mTradeRecordZDWT);
				if (mTradeRecordZDWTPC.mMMLB == '0') {
					textPC = "买入平仓";
				} else if (mTradeRecordZDWTPC.mMMLB == '1') {
					textPC = "卖出平仓";
				}

				if (mTradeRecordZDWT.mMMLB == '0') {
					textKC = "买入开仓";
				} else if (mTradeRecordZDWT.mMMLB == '1') {
					textKC = "卖出开仓";
				}
			}

			alertDialog2.setTitle("委托确认")
					.setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, tranlocRecord1.mWTPrice, tranlocRecord1.mWTSL, null)
					.setOptionJYLX(tzParam == 0x03 ? textPC : textPJ)
					.setKJFS()
					.setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID, tranlocRecord2.mWTPrice, tranlocRecord2.mWTSL)
					.setOptionJYLX_fs(tzParam == 0x06 ? textPC : textKC)
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认自动净仓", new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeRecordPosition(PbXHTradeOrderFragment.this, tranlocRecord1);
							closeRecordPosition(PbXHTradeOrderFragment.this, tranlocRecord2);
						}
					}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();

		}

		//一项有数量
		if (nCounts == 1) {
			// With one part, 0x04, 0x02 and 0x01 pick close-today, close or open.
			tradeLocalRecord.clear();
			if (tzParam == 0x04)//平今
			{
				tradeLocalRecord.copy(mTradeRecordZDWTPJ);
				if (mTradeRecordZDWTPJ.mMMLB == '0') {
					textPJ = "买入平今";
				} else if (mTradeRecordZDWTPJ.mMMLB == '1') {
					textPJ = "卖出平今";
				}

			} else if (tzParam == 0x02)//平仓
			{
				tradeLocalRecord.copy(mTradeRecordZDWTPC);
				if (mTradeRecordZDWTPC.mMMLB == '0') {
					textPC = "买入平仓";
				} else if (mTradeRecordZDWTPC.mMMLB == '1') {
					textPC = "卖出平仓";
				}

			} else if (tzParam == 0x01) //开仓
			{
				tradeLocalRecord.copy(mTradeRecordZDWT);
				if (mTradeRecordZDWT.mMMLB == '0') {
					textKC = "买入开仓";
				} else if (mTradeRecordZDWT.mMMLB == '1') {
					textKC = "卖出开仓";
				}

			}

			alertDialog2.setTitle("委托确认")
					.setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID, tradeLocalRecord.mWTPrice, tradeLocalRecord.mWTSL, null)
					.setOptionJYLX(tzParam == 0x04 ? textPJ : (tzParam == 0x02 ? textPC : textKC))
					.setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.setPositiveButton("确认自动净仓", new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeRecordPosition(PbXHTradeOrderFragment.this, tradeLocalRecord);
						}
					}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).show();
		}
	}

	public static PbGoldMxView getGoldMxView(PbXHTradeOrderFragment fragment) {
		return fragment.goldMxView;
	}

	public static int[] getRequestCodes(PbXHTradeOrderFragment fragment) {
		return fragment.requestCodes;
	}

	public static PbCodeInfo setCodeInfo(PbXHTradeOrderFragment fragment, PbCodeInfo codeInfo) {
		fragment.codeInfo = codeInfo;
		return codeInfo;
	}

	public static JSONArray setDataArray(PbXHTradeOrderFragment fragment, JSONArray dataArray) {
		fragment.dataArray = dataArray;
		return dataArray;
	}
}
