/*
 * Represents one contract's static trading info together with optional quote, option and index
 * sub-records. copyData copies another record into this one field by field, and getCodeInfo
 * reduces it to a PbCodeInfo. isHQEqual compares only the quote sub-records, while toString prints
 * every field.
 */
package com.galrero.uimanager.data;

import java.io.Serializable;
import java.util.Arrays;

public class PbStockRecord implements Serializable {
	public static final long serialVersionUID = 1L;

	public short			MarketID;		// 商品表的MarketID
	
	/**
	 * Like the other String fields, this starts as an empty string rather than null.
	 */
	public String         	ContractID = new String();		// 商品表的合约ID
	
	public String			ContractName = new String();	// 商品表的合约名称
	
	public PbHQRecord		HQRecord = null;				//行情数据记录
	
	public PbOptionRecord	OptionRecord = null;			//期权指标数据记录
	
	public PbIndexRecord	IndexRecord = null;				//指数指标数据记录
	
	public short			GroupOffset;	// 在名称表中的位置
	
	public short 			PriceDecimal;
	
	public int				PriceRate;		// 参与计算的有效系数
	
	public short 			VolUnit;
	
	public int				Multiplier;
	
	public String 		    GroupCode = new String();
	
	public String          ExchContractID = new String();
	
	public byte			TradeFields; // 交易属性
	
	/**
	 * Start and End are allocated with four slots each, and copyData copies exactly four, so
	 * either array being shorter on either record makes copyData throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public short[]			Start = new short[4];
	
	public short[]			End   = new short[4];
	
	public short			GroupFlag;
	
	public String MarketCode=new String();
	
	public long  tickcount;
	
	public float  fShuiLv=0;
	
	public PbStockRecord(){
		
	}

	/**
	 * conRecord must be non-null. A string is copied only when the source one is non-null;
	 * otherwise this record keeps its own. Sub-records follow the same rule, so copying a record
	 * with no HQRecord over one that has quotes keeps the old quotes.
	 */
	public void copyData(PbStockRecord conRecord) {
		this.MarketID = conRecord.MarketID;
		if (conRecord.ContractID != null) {
			this.ContractID = new String(conRecord.ContractID);
		}
		if (conRecord.ContractName != null) {
			this.ContractName = new String(conRecord.ContractName);
		}
		if (conRecord.MarketCode != null) {
			this.MarketCode = new String(conRecord.MarketCode);
		}
		this.GroupOffset = conRecord.GroupOffset;
		this.PriceDecimal = conRecord.PriceDecimal;
		this.PriceRate = conRecord.PriceRate;
		this.VolUnit = conRecord.VolUnit;
		this.Multiplier = conRecord.Multiplier;
		if (conRecord.ExchContractID != null) {
			this.ExchContractID = new String(conRecord.ExchContractID);
		}
		if (conRecord.GroupCode != null) {
			this.GroupCode = new String(conRecord.GroupCode);
		}
		this.tickcount = conRecord.tickcount;
		this.TradeFields = conRecord.TradeFields;
		this.GroupFlag = conRecord.GroupFlag;
		
		for(int i = 0; i < 4; i++){
			this.Start[i] = conRecord.Start[i];
			this.End[i] = conRecord.End[i];
		}
		
		this.fShuiLv=conRecord.fShuiLv;
		
		// A target sub-record is created only when missing, then filled through its own copyData,
		// so an existing object is reused rather than replaced.
		if (conRecord.HQRecord != null) {
			if (HQRecord == null) {
				HQRecord = new PbHQRecord();
			}
			HQRecord.copyData(conRecord.HQRecord);
		}
		
		if (conRecord.OptionRecord != null) {
			if (OptionRecord == null) {
				OptionRecord = new PbOptionRecord();
			}
			OptionRecord.copyData(conRecord.OptionRecord);
		}
		
		if (conRecord.IndexRecord != null) {
			if (IndexRecord == null) {
				IndexRecord = new PbIndexRecord();
			}
			IndexRecord.copyData(conRecord.IndexRecord);
		}
	}
	
	/**
	 * @Description 根据StockRecord得到对应CodeInfo
	 */
	public PbCodeInfo getCodeInfo(){
		// The new PbCodeInfo gets the five identifying fields; the strings are shared, not
		// duplicated.
		PbCodeInfo codeInfo = new PbCodeInfo();
		codeInfo.ContractID = ContractID;
		codeInfo.ContractName = ContractName;
		codeInfo.MarketID = MarketID;
		codeInfo.GroupFlag = GroupFlag;
		codeInfo.GroupOffset = GroupOffset;
		return codeInfo;
	}

	/**
	 * Returns false when the argument or its HQRecord is null; otherwise the result is the
	 * argument's HQRecord.isEqual applied to this record's HQRecord, which may itself be null.
	 */
	public boolean isHQEqual(PbStockRecord mOldStockRecord){
		if(mOldStockRecord!=null
				&&mOldStockRecord.HQRecord!=null){
			return mOldStockRecord.HQRecord.isEqual(HQRecord);
		}
		return false;
		
	}

	@Override
	public String toString() {
		return "PbStockRecord{" +
				"MarketID=" + MarketID +
				", ContractID='" + ContractID + '\'' +
				", ContractName='" + ContractName + '\'' +
				", HQRecord=" + HQRecord +
				", OptionRecord=" + OptionRecord +
				", IndexRecord=" + IndexRecord +
				", GroupOffset=" + GroupOffset +
				", PriceDecimal=" + PriceDecimal +
				", PriceRate=" + PriceRate +
				", VolUnit=" + VolUnit +
				", Multiplier=" + Multiplier +
				", GroupCode='" + GroupCode + '\'' +
				", ExchContractID='" + ExchContractID + '\'' +
				", TradeFields=" + TradeFields +
				", Start=" + Arrays.toString(Start) +
				", End=" + Arrays.toString(End) +
				", GroupFlag=" + GroupFlag +
				", MarketCode='" + MarketCode + '\'' +
				", tickcount=" + tickcount +
				", fShuiLv=" + fShuiLv +
				'}';
	}
}
