/*
 * Holds one contract's identity: its market id, contract id, exchange contract id, name, group
 * offset and group flag. equals and hashCode compare the two id strings case-insensitively,
 * together with the three short fields, and leave ContractName out, so two instances that differ
 * only in code case or in name count as equal. Constructors copy contractId or codeString with new
 * String, so a null value there throws NullPointerException. copyData overwrites every field from
 * another instance.
 */
package com.galrero.hqunit.data;

import java.io.Serializable;

public class PbCodeInfo implements Serializable
{

	private static final long serialVersionUID = 1L;

	public PbCodeInfo()
	{
		// Only the no-arg constructor sets ContractName. The other constructors leave it null
		// when their argument is null or absent; ExchContractID then stays empty.
		ContractID = new String();
		ExchContractID = new String();
		ContractName = new String();
	}

	/**
	 * ContractName stays null with this constructor.
	 */
	public PbCodeInfo(short marketId, String codeString)
	{
		MarketID = marketId;
		ContractID = new String(codeString);
		ExchContractID = new String();
	}

	public PbCodeInfo(short marketId, String contractId, String exchContractId)
	{
		MarketID = marketId;
		ContractID = new String(contractId);
		// A null exchContractId leaves the field empty.
		if(null != exchContractId)
		{
			ExchContractID = new String(exchContractId);
		}
	}

	public PbCodeInfo(short marketId, String contractId, String exchContractId, short groupFlag)
	{
		MarketID = marketId;
		ContractID = new String(contractId);
		if(null != exchContractId)
		{
			ExchContractID = new String(exchContractId);
		}
		GroupFlag = groupFlag;
	}

	public PbCodeInfo(short marketId, String contractId, String exchContractId, short groupOffset, String contractName,
			short groupFlag)
	{
		MarketID = marketId;
		ContractID = new String(contractId);
		if(null != exchContractId)
		{
			ExchContractID = new String(exchContractId);
		}

		if(null != contractName)
		{
			ContractName = new String(contractName);
		}
		GroupOffset = groupOffset;
		GroupFlag = groupFlag;
	}

	public PbCodeInfo(short marketId, String contractId, short groupFlag)
	{
		MarketID = marketId;
		ContractID = new String(contractId);
		ExchContractID = new String();
		GroupFlag = groupFlag;
	}

	public PbCodeInfo(short marketId, String contractId, short groupOffset, String contractName)
	{
		MarketID = marketId;
		ContractID = new String(contractId);
		ExchContractID = new String();
		if(null != contractName)
		{
			ContractName = new String(contractName);
		}
		GroupOffset = groupOffset;
	}

	public PbCodeInfo(short marketId, String contractId, short groupOffset, String contractName, short groupFlag)
	{
		MarketID = marketId;
		ContractID = new String(contractId);
		ExchContractID = new String();

		if(null != contractName)
		{
			ContractName = new String(contractName);
		}
		GroupOffset = groupOffset;
		GroupFlag = groupFlag;
	}

	public void copyData(PbCodeInfo obj)
	{
		// A null source leaves this object unchanged; strings are assigned by reference, while the
		// constructors make new String copies.
		if(obj == null)
		{
			return;
		}

		MarketID = obj.MarketID;
		ContractID = obj.ContractID;
		ContractName = obj.ContractName;
		ExchContractID = obj.ExchContractID;
		GroupFlag = obj.GroupFlag;
		GroupOffset = obj.GroupOffset;
	}

	/* Object的要求，实现obj是否相等的接口 */
	@Override public boolean equals(Object obj)
	{
		// Casts without any type or null check, so a different type throws ClassCastException and
		// null throws NullPointerException. hashCode is consistent with this comparison.
		PbCodeInfo info = (PbCodeInfo) obj;
		return (ContractID.equalsIgnoreCase(info.ContractID) && ExchContractID.equalsIgnoreCase(info.ExchContractID)
				&& MarketID == info.MarketID && GroupOffset == info.GroupOffset && GroupFlag == info.GroupFlag);
	}

	@Override public int hashCode()
	{
		// Chains the same five fields that equals compares, in the usual 31-multiplier pattern;
		// the short fields widen to int.
		int h = idHash(ContractID);
		h = 31 * h + idHash(ExchContractID);
		h = 31 * h + MarketID;
		h = 31 * h + GroupOffset;
		h = 31 * h + GroupFlag;
		return h;
	}

	private static int idHash(String s)
	{
		if(s == null)
		{
			return 0;
		}
		int h = 0;
		for(int i = 0; i < s.length(); i++)
		{
			// Folds each char through upper then lower case, so 'A' and 'a' both add 97; "ab" and
			// "AB" both hash to 31*97+98 = 3105.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}

	/**
	 * equals calls equalsIgnoreCase on this field, so it must be non-null on the object whose
	 * equals is called.
	 */
	public String ContractID;        /* 合约代码 */
	/**
	 * equals dereferences this field as well; the initializer keeps it non-null for constructors
	 * that skip a null exchContractId.
	 */
	public String ExchContractID = new String();    /* 交易所合约代码 */
	/**
	 * Null unless a constructor or copyData sets it; equals and hashCode ignore it.
	 */
	public String ContractName;     /* 合约名称 */
	public short MarketID;            /* 市场ID */
	public short GroupOffset;        /* 下标 */
	public short GroupFlag;        /* 数据类别 */
}
