/*
 * Holds one contract's quote snapshot: identity, dates, daily prices, cumulative volume, amount
 * and open interest, a five-level buy/sell book and derived statistics. setHQData loads every
 * scalar field and setBuySells loads the book. Both pass prices through normalizePrice, so a feed
 * 0 becomes HQ_INVALID_PRICE and Integer.MIN_VALUE becomes a real 0, while the single-field
 * setters store values unchanged. copyData overwrites this record from another one and keeps its
 * own book when the source has none. isEqual compares two records field by field to detect a
 * change.
 */
package com.galrero.hqunit.data;

import com.galrero.hqunit.PbHQModuleDef;

import java.io.Serializable;
import java.util.Arrays;

public class PbHQRecord implements Serializable{

    /**
     * Serialized records carry this value, and Java serialization refuses a stream whose value
     * differs, so changing it stops older serialized records from loading.
     */
    private static final long serialVersionUID = 1L;
    public boolean bPriceOrVolumeUpdated;//价格、数量是否有更新
	/**
	 * Private, unlike the other fields: it is written only by setHQData, setbNewUpdated and
	 * copyData, and read through isbNewUpdated.
	 */
	private boolean bNewUpdated;//该合约行情是否有更新
	/**
	 * Starts as an empty string; copyData skips a null source code, but setCode can store null,
	 * which getCode then returns.
	 */
	public String ContractID = new String();
	public short MarketID;
	/**
	 * Date and time values are stored exactly as passed, with no normalization.
	 */
	public int nTradeDate;
	public int nUpdateDate;
	public int nUpdateTime;
	
	/**
	 * Price fields use HQ_INVALID_PRICE for no price and 0 for a real zero; the constructor sets
	 * each one to HQ_INVALID_PRICE.
	 */
	public int   nLastClose;
	public int   nLastClear;
	public double dLastOpenInterest;  //持仓量
	public int   nOpenPrice;
	public int   nHighPrice;
	public int   nLowPrice;
	public int   nLastPrice;          //最新价
	public int   nUpperLimit;
	public int   nLowerLimit;
	public int   nAveragePrice;
	public int   nClearPrice;
    public int   nClosePrice;
	/**
	 * Quantity and amount fields are never normalized, so 0 here simply means zero.
	 */
	public double volume;  //总手
	public double amount;  //总金额
	public double dOpenInterest;      //今持仓 Position
	/**
	 * Five book levels. Prices start at HQ_INVALID_PRICE and volumes at 0, so an unloaded book
	 * reads as empty, and setBuySells replaces all four arrays with new ones of the requested
	 * depth.
	 */
	public int[] buyPrice = {PbHQModuleDef.HQ_INVALID_PRICE,PbHQModuleDef.HQ_INVALID_PRICE,PbHQModuleDef.HQ_INVALID_PRICE,PbHQModuleDef.HQ_INVALID_PRICE,PbHQModuleDef.HQ_INVALID_PRICE};
    public int[] buyVolume = new int[5];
    public int[] sellPrice = {PbHQModuleDef.HQ_INVALID_PRICE,PbHQModuleDef.HQ_INVALID_PRICE,PbHQModuleDef.HQ_INVALID_PRICE,PbHQModuleDef.HQ_INVALID_PRICE,PbHQModuleDef.HQ_INVALID_PRICE};
    public int[] sellVolume = new int[5];
    
	public int nTradeTicks;           //成交笔数 int
	public int nTradeDirect; 	     //成交方向
	
	public int nCurrentVolume;	    //当前总量
 	public double currentCJ;           //当前总持仓
    public double currentCJAveragePrice;  //成交均价
	
 	public double dLiquidity;        //当日累计流动性
 	
	public float  Min5UpRate;       //5分钟涨速
	public double Avg5Volume;       //过去5日分钟平均成交量
	public double CapitalFlow;	    //资金流向

    public int nVRefPrice;          //参考价(波动率价格)

	// 威比率
	public double dWPL;

    public byte TradingStatus;      //是否停牌

    /**
     * Marks every int price field invalid so that an unloaded record is not read as a zero price;
     * counts, amounts and dates keep their default 0.
     */
    public PbHQRecord()
    {
    	nLastClose = PbHQModuleDef.HQ_INVALID_PRICE;  
		nLastClear = PbHQModuleDef.HQ_INVALID_PRICE;
		nOpenPrice = PbHQModuleDef.HQ_INVALID_PRICE;
		nHighPrice = PbHQModuleDef.HQ_INVALID_PRICE;
		nLowPrice = PbHQModuleDef.HQ_INVALID_PRICE;
		nLastPrice = PbHQModuleDef.HQ_INVALID_PRICE;
		nUpperLimit = PbHQModuleDef.HQ_INVALID_PRICE;
		nLowerLimit = PbHQModuleDef.HQ_INVALID_PRICE;
		nAveragePrice = PbHQModuleDef.HQ_INVALID_PRICE;
		nClearPrice = PbHQModuleDef.HQ_INVALID_PRICE;
        nClosePrice = PbHQModuleDef.HQ_INVALID_PRICE; // 收盘价
        nVRefPrice = PbHQModuleDef.HQ_INVALID_PRICE;
		bPriceOrVolumeUpdated = false;
    }

	/**
	 * Overwrites this record with the fields of hqdata, and a null argument leaves this record
	 * untouched. Book arrays are cloned, so the two records do not share them afterwards.
	 */
	public void copyData(PbHQRecord hqdata) {
		if (hqdata == null)
			return;
		this.bNewUpdated = hqdata.bNewUpdated;
        this.bPriceOrVolumeUpdated = hqdata.bPriceOrVolumeUpdated;
		// A null source code keeps this record's current code instead of clearing it.
		if (hqdata.ContractID != null)
			this.ContractID = new String(hqdata.ContractID);
		this.MarketID = hqdata.MarketID;
		this.nTradeDate = hqdata.nTradeDate;
		this.nUpdateDate = hqdata.nUpdateDate;
		this.nUpdateTime = hqdata.nUpdateTime;
		this.nLastClose = hqdata.nLastClose;
		this.nLastClear = hqdata.nLastClear;
		this.dLastOpenInterest = hqdata.dLastOpenInterest;
		this.nOpenPrice = hqdata.nOpenPrice;
		this.nHighPrice = hqdata.nHighPrice;
		this.nLowPrice = hqdata.nLowPrice;
		this.nLastPrice = hqdata.nLastPrice;
		this.nUpperLimit = hqdata.nUpperLimit;
		this.nLowerLimit = hqdata.nLowerLimit;
		this.nAveragePrice = hqdata.nAveragePrice;
		this.nClearPrice = hqdata.nClearPrice;
        this.nClosePrice = hqdata.nClosePrice;
		this.volume = hqdata.volume;
		this.amount = hqdata.amount;
		this.dOpenInterest = hqdata.dOpenInterest;
		this.nTradeTicks = hqdata.nTradeTicks;
		this.nTradeDirect = hqdata.nTradeDirect;
		this.nCurrentVolume = hqdata.nCurrentVolume;
 		this.dLiquidity = hqdata.dLiquidity;
		this.Min5UpRate = hqdata.Min5UpRate;
		this.Avg5Volume = hqdata.Avg5Volume;
		this.CapitalFlow = hqdata.CapitalFlow;

        // 波动率价格
        this.nVRefPrice = hqdata.nVRefPrice;

        // 威比率
		this.dWPL = hqdata.dWPL;

		this.currentCJ = hqdata.currentCJ;
	    this.currentCJAveragePrice = hqdata.currentCJAveragePrice;
		
		// 只有源记录带有盘口数据时才复制五档
		if((hqdata.buyPrice.length > 0 && hqdata.buyPrice[0] != PbHQModuleDef.HQ_INVALID_PRICE)
				|| (hqdata.sellPrice.length > 0 && hqdata.sellPrice[0] != PbHQModuleDef.HQ_INVALID_PRICE))
		{
	        // Example: the source buyPrice[0] is HQ_INVALID_PRICE but sellPrice[0] is 2350, so all
	        // four arrays are cloned. If both first prices were invalid, or both price arrays were
	        // empty, this record would keep its own book, lengths included.
	        this.buyPrice = hqdata.buyPrice.clone();
	        this.buyVolume = hqdata.buyVolume.clone();
	        this.sellPrice = hqdata.sellPrice.clone();
	        this.sellVolume = hqdata.sellVolume.clone();
		}

        // 是否停牌
        this.TradingStatus = hqdata.TradingStatus;
	}
	
	/**
	 * Compares only the first min(length) elements, so arrays of different lengths match when
	 * their common prefix matches. Example: {10,20,30} and {10,20} give true, and two empty arrays
	 * give true. This is an overload taking two arrays, not Object.equals, and a null array throws
	 * NullPointerException.
	 */
	public boolean equals(int[]iarr1, int[]iarr2) {
		int len1 = iarr1.length;
		int len2 = iarr2.length;
		
		int len = (len1<len2)?len1:len2;
		
		for(int i=0;i!=len;i++) {
			if(iarr1[i]!=iarr2[i]) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns false at the first differing field and true only if every compared field matches;
	 * ContractID, both update flags and TradingStatus are not compared. hqdata must be non-null,
	 * since the first check dereferences it. Doubles are compared with exact !=, so any tiny
	 * difference counts as a change.
	 */
	public boolean isEqual(PbHQRecord hqdata) {
		if(this.MarketID!=hqdata.MarketID) return false;
		if(this.nTradeDate!=hqdata.nTradeDate) return false;
		if(this.nUpdateDate!=hqdata.nUpdateDate) return false;
		if(this.nUpdateTime!=hqdata.nUpdateTime) return false;
		if(this.nLastClose!=hqdata.nLastClose) return false;
		if(this.nLastClear!=hqdata.nLastClear) return false;
		if(this.dLastOpenInterest!=hqdata.dLastOpenInterest) return false;
		if(this.nOpenPrice!=hqdata.nOpenPrice) return false;
		if(this.nHighPrice!=hqdata.nHighPrice) return false;
		if(this.nLowPrice!=hqdata.nLowPrice) return false;
		if(this.nLastPrice!=hqdata.nLastPrice) return false;
		if(this.nUpperLimit!=hqdata.nUpperLimit) return false;
		if(this.nLowerLimit!=hqdata.nLowerLimit) return false;
		if(this.nAveragePrice!=hqdata.nAveragePrice) return false;
		if(this.nClearPrice!=hqdata.nClearPrice) return false;
		if(this.nClosePrice!=hqdata.nClosePrice) return false;
		if(this.volume!=hqdata.volume) return false;
		if(this.amount!=hqdata.amount) return false;
		if(this.dOpenInterest!=hqdata.dOpenInterest) return false;
		if(this.nTradeTicks!=hqdata.nTradeTicks) return false;
		if(this.nTradeDirect!=hqdata.nTradeDirect) return false;
		if(this.nCurrentVolume!=hqdata.nCurrentVolume) return false;
		if(this.currentCJ!=hqdata.currentCJ) return false;
		if(this.currentCJAveragePrice!=hqdata.currentCJAveragePrice) return false;
 		if(this.dLiquidity!=hqdata.dLiquidity) return false;
		if(this.Min5UpRate!=hqdata.Min5UpRate) return false;
		if(this.Avg5Volume!=hqdata.Avg5Volume) return false;
		if(this.CapitalFlow!=hqdata.CapitalFlow) return false;
        // 波动率
        if(this.nVRefPrice!=hqdata.nVRefPrice) return false;
        // 威比率
        if (this.dWPL != hqdata.dWPL) return false;
		
		// Book arrays go through the prefix compare above, so a depth-3 book equals a depth-5 book
		// whose first three levels agree.
		if(!equals(hqdata.buyPrice, this.buyPrice)) return false;
		if(!equals(hqdata.buyVolume, this.buyVolume)) return false;
		if(!equals(hqdata.sellPrice, this.sellPrice)) return false;
		if(!equals(hqdata.sellVolume, this.sellVolume)) return false;
		
		return true;
	}
	
	public String getCode() {
		return ContractID;
	}

    /** 该合约行情是否有更新 */
    public boolean isbNewUpdated() {
        return bNewUpdated;
    }

    public short getMarket() { return MarketID; }

    public void setMarket(short marketID) {
        MarketID=marketID;
    }

    public int getnTradeDate() {
        return nTradeDate;
    }
    
    public int getnUpdateDate() {
        return nUpdateDate;
    }
    
    public int getnUpdateTime() {
        return nUpdateTime;
    }
    
    public int getnLastClose() {
        return nLastClose;
    }

    public int getnLastClear() {
        return nLastClear;
    }

    public int getnOpenPrice() {
        return nOpenPrice;
    }

    public int getnHighPrice() {
        return nHighPrice;
    }

    public int getnLowPrice() {
        return nLowPrice;
    }

    public int getnLastPrice() {
        return nLastPrice;
    }

    public int getnUpperLimit() {
        return nUpperLimit;
    }

    public int getnLowerLimit() {
        return nLowerLimit;
    }

    public int getnAveragePrice() {
        return nAveragePrice;
    }
    public int getnClearPrice() {
    	return nClearPrice;
    }
    
    public int getnClosePrice() {
        return nClosePrice;
    }
    
    public int getnVRefPrice() {
        return nVRefPrice;
    }
    
    public double getdLastOpenInterest() {
    	return dLastOpenInterest;
    }
    
    public double getVolume() {
        return volume;
    }
    
    public double getAmount() {
        return amount;
    }
    
    public double getdOpenInterest() {
        return dOpenInterest;
    }

    public int getnTradeTicks() {
		return nTradeTicks;
	}

    public int getnTradeDirect() {
		return nTradeDirect;
	}
	
    public int getCurrentVolume() {
    	return nCurrentVolume;
    }
    
    public double getCurrentCJ() {
    	return currentCJ;
    }
    
    public double getCurrentCJAveragePrice() {
    	return currentCJAveragePrice;
    }

    /**
     * Overwrites every scalar field in one call, including the private update flag; the book is
     * loaded separately through setBuySells. Prices, including the volatility reference price,
     * pass through normalizePrice, while volumes, amounts, rates, dates and the trading status are
     * stored as given.
     */
    public void setHQData(boolean bUpdated,  boolean bNewHQ, String contractid, short marketID, int tradedate,
    		int nUpdatedDate, int nUpdatedTime, int lastclose, int lastclear, double lastopeninterest, int openprice,
                        int highprice, int lowprice, int lastprice, int upperlimit, int lowerlimit, int average, int clearprice,
                        int closeprice, double volume, double amount, double openinterest, double currentcj, int tradeticks, int tradedirect, int currentvolume,
                        double currentcjaverageprice, double liquidity, double wpl, byte tradingstatus
							, float min5uprate, double avg5volume, double capitalflow, int nVolatilityRefPrice)
	{
    	this.bPriceOrVolumeUpdated = bUpdated;
		this.bNewUpdated = bNewHQ;
		// A null contractid throws NullPointerException here, after the two flags have already
		// been set and before any other field changes.
		this.ContractID = new String(contractid);
		this.MarketID = marketID;
		this.nTradeDate = tradedate;
		this.nUpdateDate = nUpdatedDate;
		this.nUpdateTime = nUpdatedTime;
		this.nLastClose = this.normalizePrice(lastclose);
		this.nLastClear = this.normalizePrice(lastclear);
		this.dLastOpenInterest = lastopeninterest;
		this.nOpenPrice = this.normalizePrice(openprice);
		this.nHighPrice = this.normalizePrice(highprice);
		this.nLowPrice = this.normalizePrice(lowprice);
		this.nLastPrice = this.normalizePrice(lastprice);
		this.nUpperLimit = this.normalizePrice(upperlimit);
		this.nLowerLimit = this.normalizePrice(lowerlimit);
		this.nAveragePrice = this.normalizePrice(average);
		this.nClearPrice = this.normalizePrice(clearprice);
        this.nClosePrice = this.normalizePrice(closeprice);
		this.volume = volume;
		this.amount = amount;
		this.dOpenInterest = openinterest;
		this.currentCJ = currentcj;
	    this.nTradeTicks = tradeticks;
	    this.nTradeDirect = tradedirect;
	    this.nCurrentVolume = currentvolume;
	    this.currentCJAveragePrice = currentcjaverageprice;

 	    this.dLiquidity = liquidity;
 	    
	    this.Min5UpRate = min5uprate;
	    this.Avg5Volume = avg5volume;
	    this.CapitalFlow = capitalflow;
	    //威比率
        this.dWPL = wpl;
        //是否停牌
        this.TradingStatus = tradingstatus;
        //波动率参考价
        this.nVRefPrice = this.normalizePrice(nVolatilityRefPrice);
	}

    // 0 表示无效价格，Integer.MIN_VALUE 表示 0
    private int normalizePrice(int price) {
        // Example: 0 gives HQ_INVALID_PRICE, Integer.MIN_VALUE gives 0, and 2350 or any other
        // value, negatives included, passes through unchanged.
        return ((price == 0) ? PbHQModuleDef.HQ_INVALID_PRICE : 
            ((price == Integer.MIN_VALUE) ? 0 : price));
    }
    
    /**
     * Replaces all four book arrays with new arrays of length depth, so the old book is dropped
     * even when no level is copied, as with depth 0, and a negative depth throws
     * NegativeArraySizeException. Level i is filled only while i is below both buyprice.length and
     * sellprice.length. buyvolume and sellvolume are indexed over the same range and must be at
     * least that long.
     */
    public void setBuySells(int depth, int[] buyprice, int[] buyvolume, int[] sellprice, int[] sellvolume) {
    	buyPrice = new int[depth];
    	buyVolume = new int[depth];
    	sellPrice = new int[depth];
    	sellVolume = new int[depth];
    	
    	for(int i = 0; i < depth; i++) {
    	    // Example: depth 5 with a buyprice of length 3 fills levels 0 to 2, and levels 3 and 4
    	    // keep the new arrays' default 0, which in this class means a real zero price, not
    	    // HQ_INVALID_PRICE.
    	    if (i < buyprice.length && i < sellprice.length){
        		buyPrice[i] = this.normalizePrice(buyprice[i]); 
        		buyVolume[i] = buyvolume[i];
        		sellPrice[i] = this.normalizePrice(sellprice[i]);
        		sellVolume[i] = sellvolume[i];
    	    }
    	}
    }

	/**
	 * Stores the reference as given, without the copy that setHQData makes, and accepts null.
	 */
	public void setCode(String code) {
		this.ContractID = code;
	}

	public void setnTradeDate(int nTradeDate) {
		this.nTradeDate = nTradeDate;
	}

	public void setnUpdateDate(int nUpdateDate) {
		this.nUpdateDate = nUpdateDate;
	}

	public void setnUpdateTime(int nUpdateTime) {
		this.nUpdateTime = nUpdateTime;
	}

	/**
	 * This and the other single-field setters store values exactly as given, with no
	 * normalizePrice mapping, so a caller must already use HQ_INVALID_PRICE for no price and 0 for
	 * zero.
	 */
	public void setnLastClose(int nLastClose) {
		this.nLastClose = nLastClose;
	}

	public void setnLastClear(int nLastClear) {
		this.nLastClear = nLastClear;
	}

	public void setdLastOpenInterest(double dLastOpenInterest) {
		this.dLastOpenInterest = dLastOpenInterest;
	}

	public void setnOpenPrice(int nOpenPrice) {
		this.nOpenPrice = nOpenPrice;
	}

	public void setnHighPrice(int nHighPrice) {
		this.nHighPrice = nHighPrice;
	}

	public void setnLowPrice(int nLowPrice) {
		this.nLowPrice = nLowPrice;
	}

	public void setnLastPrice(int nLastPrice) {
		this.nLastPrice = nLastPrice;
	}

	public void setnUpperLimit(int nUpperLimit) {
		this.nUpperLimit = nUpperLimit;
	}

	public void setnLowerLimit(int nLowerLimit) {
		this.nLowerLimit = nLowerLimit;
	}

	public void setnAveragePrice(int nAveragePrice) {
		this.nAveragePrice = nAveragePrice;
	}

	public void setnClearPrice(int nClearPrice) {
		this.nClearPrice = nClearPrice;
	}
	
	public void setnClosePrice(int nClosePrice) {
        this.nClosePrice = nClosePrice;
    }
	
	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setdOpenInterest(double dOpenInterest) {
		this.dOpenInterest = dOpenInterest;
	}

	public void setnTradeTicks(int nTradeTicks) {
		this.nTradeTicks = nTradeTicks;
	}

	public void setnTradeDirect(int nTradeDirect) {
		this.nTradeDirect = nTradeDirect;
	}

	public void setCurrentVolume(int nCurrentVolume) {
		this.nCurrentVolume = nCurrentVolume;
	}

	public void setCurrentCJ(double currentCJ) {
		this.currentCJ = currentCJ;
	}

	public void setCurrentCJAveragePrice(double currentCJAveragePrice) {
		this.currentCJAveragePrice = currentCJAveragePrice;
	}


	public void setdLiquidity(double dLiquidity) {
		this.dLiquidity = dLiquidity;
	}
	  
	public double getdLiquidity() {
	    	return dLiquidity;
	}

	public void setMin5UpRate(float Min5UpRate) {
		this.Min5UpRate = Min5UpRate;
	}
	  
	/**
	 * Returns the float field widened to double.
	 */
	public double getMin5UpRate() {
	    	return Min5UpRate;
	}	

	public void setAvg5Volume(double Avg5Volume) {
		this.Avg5Volume = Avg5Volume;
	}	

	public double getAvg5Volume() {
	    	return Avg5Volume;
	}


	public void setCapitalFlow(double CapitalFlow) {
		this.CapitalFlow = CapitalFlow;
	}	

	public double getCapitalFlow() {
	    	return CapitalFlow;
	}

	//波动率参考价
	public void setnVRefPrice(int nVRefPrice) {
		this.nVRefPrice = nVRefPrice;
	}

	// 威比率
    public void setdWPL(double wpl) {
        this.dWPL = wpl;
    }
    public double getdWPL() {
        return this.dWPL;
    }
	public void setbNewUpdated(boolean bNew)
	{
		this.bNewUpdated = bNew;
	}

    /**
     * Lists every instance field, including the private flag, with the book arrays rendered
     * through Arrays.toString.
     */
    @Override
	public String toString() {
		return "PbHQRecord{" +
				"bPriceOrVolumeUpdated=" + bPriceOrVolumeUpdated +
				", bNewUpdated=" + bNewUpdated +
				", ContractID='" + ContractID + '\'' +
				", MarketID=" + MarketID +
				", nTradeDate=" + nTradeDate +
				", nUpdateDate=" + nUpdateDate +
				", nUpdateTime=" + nUpdateTime +
				", nLastClose=" + nLastClose +
				", nLastClear=" + nLastClear +
				", dLastOpenInterest=" + dLastOpenInterest +
				", nOpenPrice=" + nOpenPrice +
				", nHighPrice=" + nHighPrice +
				", nLowPrice=" + nLowPrice +
				", nLastPrice=" + nLastPrice +
				", nUpperLimit=" + nUpperLimit +
				", nLowerLimit=" + nLowerLimit +
				", nAveragePrice=" + nAveragePrice +
				", nClearPrice=" + nClearPrice +
				", nClosePrice=" + nClosePrice +
				", volume=" + volume +
				", amount=" + amount +
				", dOpenInterest=" + dOpenInterest +
				", buyPrice=" + Arrays.toString(buyPrice) +
				", buyVolume=" + Arrays.toString(buyVolume) +
				", sellPrice=" + Arrays.toString(sellPrice) +
				", sellVolume=" + Arrays.toString(sellVolume) +
				", nTradeTicks=" + nTradeTicks +
				", nTradeDirect=" + nTradeDirect +
				", nCurrentVolume=" + nCurrentVolume +
				", currentCJ=" + currentCJ +
				", currentCJAveragePrice=" + currentCJAveragePrice +
				", dLiquidity=" + dLiquidity +
				", dWPL=" + dWPL +
				", TradingStatus=" + TradingStatus +
				", Min5UpRate=" + Min5UpRate +
				", Avg5Volume=" + Avg5Volume +
				", CapitalFlow=" + CapitalFlow +
				", nVRefPrice=" + nVRefPrice +
				'}';
	}
}
