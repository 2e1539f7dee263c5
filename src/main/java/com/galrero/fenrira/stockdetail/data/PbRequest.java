/*
 * Value holder for one sent request, pairing a view type with the controller's returned response
 * code and JSON; setContract adds the market and contract ids.
 */
package com.galrero.fenrira.stockdetail.data;

public class PbRequest
{
	public int viewType;
	public int responseCode;
	public String requestJson;
	public String contractId;
	public int marketId;
	public int extraFlag;

	public PbRequest(int type,int code,String json) {
		super();
		this.viewType = type;
		this.responseCode = code;
		this.requestJson=json;
	}

	public void setContract(int marketId,String contractId){
		this.marketId = marketId;
		this.contractId = contractId;
	}
}
