/*
 * Keeps a PbOptionRecord together with three prices: previous close, previous settlement and last
 * price. The constructor creates an empty PbOptionRecord and marks the prices HQ_INVALID_PRICE.
 * setData normalizes the three prices and forwards every other argument to optionData.setData.
 * copyData copies the prices and delegates the rest to optionData.copyData.
 */
package com.galrero.hqunit.data;

import com.galrero.hqunit.PbHQModuleDef;

import java.io.Serializable;

public class PbLocalAllOptionData implements Serializable{

    private static final long serialVersionUID = 1L;
    public PbOptionRecord optionData;
    public int nLastClose;
    public int nLastClear;
    public int nLastPrice;
    
    public PbLocalAllOptionData()
    {
        this.initialize();
    }

    // 0 表示无效价格，Integer.MIN_VALUE 表示 0
    private int normalizePrice(int price) {
        // Example: 0 gives HQ_INVALID_PRICE, Integer.MIN_VALUE gives 0, and 1500 stays 1500.
        return ((price == 0) ? PbHQModuleDef.HQ_INVALID_PRICE : 
            ((price == Integer.MIN_VALUE) ? 0 : price));
    }

    private void initialize()
    {
    	optionData = new PbOptionRecord();
    	nLastClose = PbHQModuleDef.HQ_INVALID_PRICE;
    	nLastClear = PbHQModuleDef.HQ_INVALID_PRICE;
    	nLastPrice = PbHQModuleDef.HQ_INVALID_PRICE;
    }
    
    /**
     * input must be non-null, and optionData must be non-null here, because only setData recreates
     * a missing PbOptionRecord.
     */
    public void copyData(PbLocalAllOptionData input)
    {
		this.nLastClose = input.nLastClose;
		this.nLastClear = input.nLastClear;
		this.nLastPrice = input.nLastPrice;
    	this.optionData.copyData(input.optionData);
    }

    public void setData(int nLastClose,int nLastClear,int nLastPrice,String contractID, short marketID, String contractName, String underContractID, short underMarketID,
			String expireDate, byte contractType, byte exerciseType, float exercisePrice, int lotSize, int positionLimit, int minMovePrice, byte priceNum,
			byte stockFlag1, byte stockFlag2, byte stockFlag3, float preclosePrice, float presettlePrice, float prePositionAmt, float dayEndPosi, float calcTheoryPrice,
			float reserved, float reserved2, short isCovered, int onceMaxVol) 
    {
    	this.nLastClose = this.normalizePrice(nLastClose);
    	this.nLastClear = this.normalizePrice(nLastClear);
    	this.nLastPrice = this.normalizePrice(nLastPrice);
  	    // optionData is public and may have been set to null from outside, so it is recreated
  	    // before delegating.
  	    if(this.optionData == null)
  	    	this.optionData = new PbOptionRecord();
  	    this.optionData.setData(contractID, marketID, contractName, underContractID, underMarketID,
					expireDate, contractType, exerciseType, exercisePrice, lotSize, positionLimit, minMovePrice, priceNum,
					stockFlag1, stockFlag2, stockFlag3, preclosePrice, presettlePrice, prePositionAmt,
					dayEndPosi, calcTheoryPrice, reserved, reserved2, isCovered, onceMaxVol);
    }

}
