/*
 * Holds one contract's extended base-info flags as a serializable record. setData fills it from
 * raw byte values, widening each to char or int. copyData overwrites all sixteen instance fields
 * with another record's values and makes a new String for the contract code.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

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
	
	/**
	 * 行情模块的扩展资料：代码、市场、更新时间，其后13个标志依次对应ContractLife到EarlyTrade
	 */
	public void setData(String code, short marketID, int updateTime, byte contractLife, byte lendFund, byte lendStock,
			byte exRights, byte exDividend, byte warning, byte stockAttribute, byte noProfit, byte votingRights,
			byte scFlag, byte registration, byte vie, byte earlyTrade){
		// A null code is stored as an empty string, so ContractID is non-null after setData.
		ContractID = code == null ? "" : code;
		MarketID = marketID;
		// The int update time is widened to long and kept in OpenDate.
		OpenDate = updateTime;
		// Casting a byte to char sign-extends, so 0 to 127 keep their value but a byte of -1
		// becomes the char 0xFFFF (65535), not 255; the same cast is used for every char flag
		// here.
		ContractLife = (char) contractLife;
		LendFundFlag = (char) lendFund;
		LendStockFlag = (char) lendStock;
		ExRightsFlag = (char) exRights;
		ExDividendFlag = (char) exDividend;
		WarningFlag = (char) warning;
		// StockAttribute is an int, so the byte widens with its sign kept: -1 stays -1.
		StockAttribute = stockAttribute;
		NoProfit = (char) noProfit;
		VotingRights = (char) votingRights;
		SCFlag = (char) scFlag;
		Registration = (char) registration;
		VIE = (char) vie;
		EarlyTrade = (char) earlyTrade;
	}

	/**
	 * record and its ContractID must be non-null, because new String on a null argument throws
	 * NullPointerException.
	 */
	public void copyData(PbStockBaseInfoExRecord record){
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
