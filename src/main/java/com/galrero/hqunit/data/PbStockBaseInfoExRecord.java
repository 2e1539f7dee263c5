package com.galrero.hqunit.data;

import java.io.Serializable;

/**
 * Extended per-contract attributes for a stock, keyed by market and contract ID; the
 * single-character fields are flags.
 */
public class PbStockBaseInfoExRecord implements Serializable {

	public static final long serialVersionUID = 1L;

	public short			MarketID;
	
	public String		 	ContractID 		= new String();
		
	public long        		OpenDate;		// 股票上市日期
	
	public char   			ContractLife;	// 合约属性
	public char   			LendFundFlag;	// 融资
	public char   			LendStockFlag;	// 融券
	public char   			ExRightsFlag;	// 除权标志
	public char   			ExDividendFlag; // 除息标志
	public char             WarningFlag;	// 警情标志
	public int             	StockAttribute; // 股票属性
	public char				NoProfit;		//是否未盈利
	public char				VotingRights;	//是否有表决权差异
	public char				SCFlag;			//是否股转
	public char				Registration;	//是否注册制
	public char				VIE;			//是否是协议控制架构
	public char				EarlyTrade;		//是否有交易异动
	
	public PbStockBaseInfoExRecord(){
	}
	
	public void copyData(PbStockBaseInfoExRecord record){
		// Throws NullPointerException if the source ContractID is null; unlike PbStockRecord,
		// there is no null guard here.
		ContractID = new String(record.ContractID);
		MarketID = record.MarketID;
		OpenDate = record.OpenDate;
		
		ContractLife = record.ContractLife;
		LendFundFlag = record.LendFundFlag;
		LendStockFlag = record.LendStockFlag;
		ExRightsFlag = record.ExRightsFlag;
		ExDividendFlag = record.ExDividendFlag;
		WarningFlag = record.WarningFlag;
		StockAttribute = record.StockAttribute;
		NoProfit = record.NoProfit;
		VotingRights = record.VotingRights;
		SCFlag = record.SCFlag;
		Registration = record.Registration;
		VIE = record.VIE;
		EarlyTrade = record.EarlyTrade;
	}
}
