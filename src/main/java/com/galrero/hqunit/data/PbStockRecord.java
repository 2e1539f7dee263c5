/*
 * Holds one contract's descriptive and scaling data, plus optional quote, option and index
 * sub-records, all as public mutable fields. The constructor leaves the three sub-records null,
 * sets the string fields to empty strings and gives Start and End four slots each. The set*
 * methods then fill the base fields, and each one creates its sub-record the first time it is
 * called before handing the data to that sub-record's own setter. copyData copies another record
 * into this one and reuses sub-record objects that already exist, and getCodeInfo extracts the
 * identity fields. TradeFields holds how many Start/End entries are in use, and setStartEnd sets
 * the arrays and that count together.
 */
package com.galrero.hqunit.data;

import com.galrero.commutils.fileutils.PbLog;

import java.io.Serializable;
import java.util.Arrays;

public class PbStockRecord implements Serializable{
	private static final long serialVersionUID = 1L;
    /**<说明：市场 PB_MARKET_ID*/
	public short MarketID;
    /**<说明：合约代码 */
    public String ContractID;                   
    /**<说明：合约名称 */
    public String ContractName;                
    /**<说明：hq */
    public PbHQRecord HQRecord;
    /**<说明：Option*/                  
    public PbOptionRecord OptionRecord;
    /**<说明：Index*/  
    public PbIndexRecord IndexRecord;                      
	//市场上不同的bit位相应的偏移（从1开始）比如PB_GROUP_STOCK：12&8=8，PB_GROUP_IF :12&4=4，PB_GROUP_FUTURE :12&8=8，PB_GROUP_HSTAR：12&4=4)
    public short GroupOffset;                   
    //价格小数位数或精度
    public short PriceDecimal;                  
    ///价格倍率
    public int PriceRate;                        
    //数量单位，0表示1手具体计算参考交易接口
    public short VolUnit;                       
    //点值乘数-浮点运算表达式，有则进行浮点运算，无则忽略
    public int Multiplier;                       
    //合约分类代码，原始编码（进行用户代码表编制操作，保持与PB主站一直）
    public String GroupCode;                    
	//保留
    public String ExchContractID;               
    //暂时未使用88D
    public byte TradeFields;                    
    //暂时未使用88D
    public short[] Start;                      
    //暂时未使用88D
    public short[] End;                     
	//88D
    //分类标志
    public short GroupFlag;       
    /**<说明：市场代码*/
    public String MarketCode;    
    /**<说明：时间戳, 部分接口可能使用到*/
    public long tickcount;
    public float fShuiLv;//暂时未使用88D
    public short FlagAskBid; //RATE表示除以RateCoef,LOT表示除以VolUnit //暂时未使用88D
	/**
	 * The sub-records stay null until a setter or copyData creates them, so code that reads
	 * HQRecord, OptionRecord or IndexRecord must check them for null first.
	 */
	public PbStockRecord() {
		this.HQRecord = null;
		this.OptionRecord = null;
		this.IndexRecord = null;
		initFields();
	}
    
    /**
     * Gives every string field a non-null empty value so that string concatenation and comparisons
     * do not hit null. TradeFields stays 0 here, so the four Start/End slots are present but none
     * of them count as in use.
     */
    private void initFields() {
    	this.ContractID = new String();
    	this.ContractName = new String();
    	this.ExchContractID = new String();
    	this.GroupCode = new String();
    	this.MarketCode = new String();
    	this.Start = new short[4];
    	this.End = new short[4];
    	fShuiLv = 0f;
    	FlagAskBid = 0;
    }
    
    /**
     * Copies Record into this object one field at a time. A null string in Record leaves this
     * object's current string as it is instead of clearing it. A null sub-record in Record
     * likewise leaves this object's sub-record untouched, so values set earlier on this instance
     * can survive the copy.
     */
    public void copyData(PbStockRecord Record){
		MarketID = Record.MarketID;
		if (Record.ContractID != null){
			ContractID = new String(Record.ContractID);
		}

		if (Record.ContractName != null){
			ContractName = new String(Record.ContractName);
		}

		if (Record.MarketCode != null) {
			MarketCode = new String(Record.MarketCode);
		}

		GroupOffset = Record.GroupOffset;
		PriceDecimal = Record.PriceDecimal;
		PriceRate = Record.PriceRate;
		VolUnit = Record.VolUnit;
		Multiplier = Record.Multiplier;

		if (Record.ExchContractID != null){
			ExchContractID =  new String(Record.ExchContractID);
		}

		if (Record.GroupCode != null){
			GroupCode = new String(Record.GroupCode);
		}            
		tickcount = Record.tickcount;

		// TradeFields is copied before the array step, so the loop bound below comes from Record,
		// not from this object.
		TradeFields = Record.TradeFields;
		GroupFlag = Record.GroupFlag;
		
		// Writes into this object's existing Start/End arrays, replacing either one only when it
		// is shorter than TradeFields.
		if (Start.length < TradeFields) Start = new short[TradeFields];
		if (End.length < TradeFields) End = new short[TradeFields];
		// Reads TradeFields entries from Record.Start and Record.End, so both source arrays must
		// be at least that long. For example, TradeFields 6 with a 4-slot Start first reallocates
		// Start to 6 and then copies indices 0 to 5. Slots past TradeFields in a longer existing
		// array keep their old values, and a negative byte value copies nothing.
		for (int i=0;i<TradeFields;i++){
			Start[i] = Record.Start[i];
			End[i] = Record.End[i];
		}	
		fShuiLv = Record.fShuiLv;
		FlagAskBid = Record.FlagAskBid;
		// An existing sub-record object is reused, not replaced, so any other holder of a
		// reference to this record's HQRecord sees the copied values.
		if(Record.HQRecord!=null){
			if(HQRecord==null)HQRecord = new PbHQRecord();
			HQRecord.copyData(Record.HQRecord);
		}

		if(Record.OptionRecord!=null){
			if(OptionRecord == null)OptionRecord = new PbOptionRecord();
			OptionRecord.copyData(Record.OptionRecord);
		}

		if(Record.IndexRecord!=null){
			if(IndexRecord == null)IndexRecord = new PbIndexRecord();
			IndexRecord.copyData(Record.IndexRecord);
		}
	}    
	    
	    
	/**
	 * Returns a new PbCodeInfo that shares this record's String references and carries only the
	 * identity and grouping fields. Price scaling, volume and sub-record data are not included.
	 */
	public PbCodeInfo getCodeInfo(){
		PbCodeInfo CodeInfo = new PbCodeInfo();
		CodeInfo.ContractID = ContractID;
		CodeInfo.ContractName = ContractName;
		CodeInfo.MarketID = MarketID;
		CodeInfo.GroupFlag = GroupFlag;
		CodeInfo.GroupOffset = GroupOffset;
		CodeInfo.ExchContractID = ExchContractID;
		return CodeInfo;
	}
    
	/**
	 * Returns false when data or data.HQRecord is null. Otherwise the comparison is delegated to
	 * data.HQRecord.isEqual, with this record's HQRecord, which may be null, as the argument.
	 */
	public boolean isHQEqual(PbStockRecord data){
		if(data==null)
			return false;
		else if(data.HQRecord==null)
			return false;
		return data.HQRecord.isEqual(HQRecord);
	}
	
	/**
	 * Overwrites the identity and scaling fields in one call and leaves TradeFields, Start, End
	 * and the sub-records unchanged. Each string goes through new String(...), so a null argument
	 * throws NullPointerException instead of clearing the field.
	 */
	public void setBaseData(short marketID, String contractID,
			String contractName, String groupCode, String exchContractID,
			String marketCode,short GroupOffset,short PriceDecimal,int PriceRate,short VolUnit,int Multiplier,short GroupFlag,
			long TickCount,float fShuiLv,short FlagAskBid) {
		PbLog.d("PbHQArrayRetData", "setBaseData:");
		this.MarketID = marketID;
		this.ContractID = new String(contractID);
		this.ContractName = new String(contractName);
		this.GroupCode = new String(groupCode);
		this.ExchContractID = new String(exchContractID);
		this.MarketCode = new String(marketCode);
		this.GroupOffset = GroupOffset;
		this.PriceDecimal = PriceDecimal;
		this.PriceRate = PriceRate;
		this.VolUnit = VolUnit;
		this.Multiplier = Multiplier;
		this.GroupFlag = GroupFlag;
		this.tickcount = TickCount;
		this.fShuiLv = fShuiLv;
		this.FlagAskBid = FlagAskBid;
	}
	
	/**
	 * Creates HQRecord on the first call. BuySize and the four price and volume arrays are passed
	 * on unchanged.
	 */
	public void setHQBuySellData(int BuySize, int[] buyprice,
			int[] buyvol, int[] sellprice, int[] sellvol) {
		if(HQRecord==null)HQRecord = new PbHQRecord();
		this.HQRecord.setBuySells(BuySize, buyprice, buyvol, sellprice, sellvol);
	}
	
	/**
	 * Uses the same create-then-forward pattern: every argument goes to PbHQRecord.setHQData in
	 * declaration order, and that method decides what justBuySell and justTradeInfo mean.
	 */
	public void setHQRecord(boolean justBuySell, boolean justTradeInfo,
							String contractName, short providerId, int nowPrice,
							int nowVolume, int nowValue, int prevNowValue,
							int volIncrease, double avgPrice, int lastClearing,
							int dayOpenPrice,
							int priceRate, int volRate, int prevClearing,
							int openClearing, int clearing, int lastClose,
							int close, double openPrice,
							double highPrice, double lowPrice,
							double prevClosePrice, int flags, int changeSpeedM1,
							int changeSpeedM3,
							double turnoverRatio, double sellPrice,
							double buyPrice, byte qtpeFlag, float floatingShares,
							double avgWHShare,
							double avgWHSettlement,int buySize) {
		if(HQRecord==null)HQRecord = new PbHQRecord();
		this.HQRecord.setHQData(justBuySell, justTradeInfo, contractName, providerId, nowPrice, nowVolume, nowValue, prevNowValue, volIncrease, avgPrice,
				lastClearing,dayOpenPrice, priceRate,volRate,prevClearing,openClearing,clearing,lastClose,close,openPrice,highPrice,lowPrice,prevClosePrice,
				flags,changeSpeedM1,changeSpeedM3,turnoverRatio,sellPrice,buyPrice,qtpeFlag,floatingShares,avgWHShare,avgWHSettlement,buySize);
	}
	
	public void setIndexRecord(short totalTickCount,short noTradeCount,short upCount,String contractName,
          float adminShareChangeRate,float shareChangeRate,float fiveChangeRate,short concentration,short scatter,int high52Week,int low52Week,
          double turnover,double usdtAmount,double stockAmount,int expandShare,float expandShareChg){
		// Creates IndexRecord on first use before forwarding. The debug log that follows prints
		// the record through its toString.
		if(IndexRecord==null)IndexRecord = new PbIndexRecord();
		this.IndexRecord.setData(totalTickCount,noTradeCount,upCount,contractName,
				adminShareChangeRate,shareChangeRate,fiveChangeRate,concentration,scatter,high52Week,low52Week,
				turnover,usdtAmount,stockAmount,expandShare,expandShareChg);
		PbLog.d("PbHQArrayRetData", "IndexRecord:" + this.IndexRecord);
	}
	
	/**设置期权数据
	 */
	public void setOptionRecord(String ContractId,short MarketID,String OptionName,
			String ExchangeContractId,short PriceDigit,String StockID,
			byte	OptionType,//A C:认沽期权,B D:认购期权,Empty:期货 And 股票，正股 OptionFType
			byte	LeftDays,//000：行权日 其他：表示距离到期日还有多少自然日 OptionLRDays
			float   StrikePrice,//OptionStrickPrice
			int 	Multiplier,	//>0			  OptionStockUnit
	        int 	QtyUnit,  //>0 OptionStrikeUnit
	        int 	OpenQty,//OptionOutstanding
			byte	OpeionType, //0:欧式 1:美式 Empty为非期权产品
			byte	ExpireFlag,//期权到期标志，0：上个月 1：下个月2:下下个月
			byte	UpDownLimitType,
			byte	DecimalNum, //register为N,期权本身及正股 A/M/X的小数位
			float   LimitPrice,//OptionMaxPrice
			float   PrePositionPrice,//OptionOpenQty昨日持仓价
			float   BottomLine,//OptionMinPrice	涨跌停最小价
			float   PreSettlePrice ,//OptionSettleRef 昨日结算价
			float   MarketPriceUnit,//最小变动价精度
			float	TickValue,//OptionTickValue
			float	MinSize,//OptionMinSize
			short   QtyMinChg,//OptionInterestRate
			int		Currency)//OptionDividendRate
	{
		// Inside this method, the MarketID and Multiplier parameters hide the fields of the same
		// names. Both are passed only to OptionRecord, so this.MarketID and this.Multiplier stay
		// unchanged.
		if(OptionRecord==null)OptionRecord = new PbOptionRecord();
		this.OptionRecord.setData(ContractId,MarketID,OptionName,ExchangeContractId,PriceDigit,StockID,
				OptionType,//A C:认沽期权,B D:认购期权,Empty:期货 And 股票，正股 OptionFType
				LeftDays,//000：行权日 其他：表示距离到期日还有多少自然日 OptionLRDays
				StrikePrice,//OptionStrickPrice
				Multiplier,	//>0			  OptionStockUnit
		        QtyUnit,  //>0 OptionStrikeUnit
		        OpenQty,//OptionOutstanding
				OpeionType, //0:欧式 1:美式 Empty为非期权产品
				ExpireFlag,//期权到期标志，0：上个月 1：下个月2:下下个月
				UpDownLimitType,
				DecimalNum, //register为N,期权本身及正股 A/M/X的小数位
				LimitPrice,//OptionMaxPrice
				PrePositionPrice,//OptionOpenQty昨日持仓价
				BottomLine,//OptionMinPrice	涨跌停最小价
				PreSettlePrice ,//OptionSettleRef 昨日结算价
				MarketPriceUnit,//最小变动价精度
				TickValue,//OptionTickValue
				MinSize,//OptionMinSize
				QtyMinChg,//OptionInterestRate
				Currency);//OptionDividendRate
	}

	/**
	 * Always allocates new arrays of nStartArrayLen, so any earlier Start/End contents are
	 * dropped. Indexes at or past the shorter of pbStart and pbEnd stay 0. For example, length 3
	 * with a 2-element pbStart gives Start {s0, s1, 0}, and End is filled only up to index 1 as
	 * well. A negative length makes the allocation throw NegativeArraySizeException.
	 */
	public void setStartEnd(int nStartArrayLen, short[] pbStart, short[] pbEnd) {
		Start = new short[nStartArrayLen];
		End = new short[nStartArrayLen];
		
		for ( int i = 0;i<nStartArrayLen;i++ ) {
			if(i<pbStart.length && i<pbEnd.length && i<nStartArrayLen) {
				Start[i] = pbStart[i];
				End[i] = pbEnd[i];
			}
		}
		// Narrowed to a byte, and copyData later uses this value as its loop bound.
		TradeFields = (byte) nStartArrayLen;
	}

	/**
	 * FlagAskBid is not included. Start and End are printed with Arrays.toString, so their
	 * contents appear rather than array identities.
	 */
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
