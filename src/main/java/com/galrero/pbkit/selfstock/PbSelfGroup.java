/*
 * Holds one named group of self-selected contracts, keyed by plate id, and edits its list in
 * place. Every lookup goes through isContractExist, which matches on ContractID ignoring case plus
 * an equal MarketID. addContract and topContract insert at the head, so index 0 is always the most
 * recently added or topped contract. Missing names are filled from the name table held by
 * PbHQDataManager before a contract is stored or updated.
 */
package com.galrero.pbkit.selfstock;

import android.text.TextUtils;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;

import java.util.ArrayList;

public class PbSelfGroup {
	/**
	 * Static and non-final, so isDefaultSelf compares against whatever value it holds when called.
	 */
	public static int PLATE_ID_DEFAULT_SELF = 3; // 默认自选分组ID
	public String mPlateName; // 分组标题
	public int mPlateId; // 分组ID
	/**
	 * Most methods treat null as an empty group, but the constructors always create a list.
	 */
	public ArrayList<PbCodeInfo> mContractList; // 合约列表

	public static boolean isDefaultSelf(int plateId) {
		return (plateId == PLATE_ID_DEFAULT_SELF) ? true : false;
	}

	public PbSelfGroup() {
		mContractList = new ArrayList<PbCodeInfo>();
		mPlateName = "";
	}

	public PbSelfGroup(int PlateId, String pPlateName, ArrayList<PbCodeInfo> contractList) {
		mPlateId = PlateId;
		// Only the list is copied: the group shares the caller's PbCodeInfo objects. A null
		// argument throws.
		mContractList = new ArrayList<PbCodeInfo>(contractList);
		mPlateName = pPlateName;
	}

	public PbSelfGroup(int PlateId, String pPlateName) {
		mPlateId = PlateId;
		mContractList = new ArrayList<PbCodeInfo>();
		mPlateName = pPlateName;
	}

	public int getContractCount() {
		return ((mContractList != null) ? mContractList.size() : 0);
	}

	public ArrayList<PbCodeInfo> getContractList() {
		return mContractList;
	}

	//返回值 如果合约存在返回这个合约的数组下标 否则 不存在则返回负1
	public int isContractExist(PbCodeInfo codeInfo) {
		if(mContractList == null || mContractList.isEmpty() || codeInfo == null) {
			return -1;
		}

		for (int i = 0; i < mContractList.size(); i++) {
			PbCodeInfo codeItem = mContractList.get(i);
			if (codeItem.ContractID.equalsIgnoreCase(codeInfo.ContractID) && codeInfo.MarketID == codeItem.MarketID) {
				return i;
			}
		}
		return -1;

	}

	public void addContract(PbCodeInfo codeInfo) {
		// Adding a contract that is already present does nothing, so no position changes and no
		// name lookup happens.
		if (isContractExist(codeInfo) < 0) {
		    if (mContractList != null) {
            // When either display field is empty, the argument itself is filled from the name
            // table, including its MarketID, so the caller sees these changes.
            if (TextUtils.isEmpty(codeInfo.ExchContractID) || TextUtils.isEmpty(codeInfo.ContractName)) {
                PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
                if (nameItem != null) {
                    codeInfo.ExchContractID = nameItem.ExchContractID;
                    codeInfo.ContractName = nameItem.ContractName;
                    codeInfo.GroupFlag = nameItem.GroupFlag;
                    codeInfo.GroupOffset = nameItem.GroupOffset;
                    codeInfo.MarketID = nameItem.MarketID;
                }
            }
            // A copy is stored, so later edits to the caller's object do not reach the group.
            PbCodeInfo tmpCode = new PbCodeInfo();
            tmpCode.copyData(codeInfo);
            mContractList.add(0, tmpCode);
            }
        }
	}

	public void addContractList(ArrayList<PbCodeInfo> codeList) {
		if (codeList != null) {

            for (PbCodeInfo code : codeList) {

                addContract(code);
            }
		}
	}

	public void removeContractList(ArrayList<PbCodeInfo> codeList) {
		if (codeList != null) {
            for (PbCodeInfo code : codeList) {
                removeContract(code);
            }
		}
	}

	/**
	 * Removes only the first match; the constructor and updateContractList can bring in
	 * duplicates, and those stay.
	 */
	public void removeContract(PbCodeInfo codeInfo) {
		if (mContractList == null) return;
		int existIndex = isContractExist(codeInfo);
		if (existIndex >= 0) {
			mContractList.remove(existIndex);
		}
	}

	public void topContract(PbCodeInfo codeInfo) {
		if (mContractList == null) return;
		int existIndex = isContractExist(codeInfo);
		// Index 0 is already at the top, so only a positive index moves. The stored entry is
		// replaced by a copy of the argument, not of the old entry.
		if (existIndex > 0) {
			mContractList.remove(existIndex);
			PbCodeInfo tmpCode = new PbCodeInfo();
			tmpCode.copyData(codeInfo);
			mContractList.add(0, tmpCode);
		}
	}

	//更新某一合约，并且处于任意自选分组中
	public void updateContract(PbCodeInfo originCodeInfo, PbCodeInfo newCodeInfo) {
		if(mContractList == null || mContractList.isEmpty() || originCodeInfo == null || newCodeInfo == null) {
			return;
		}

		// The loop does not stop at the first match, so every matching entry is rewritten.
		for (int i = 0; i < mContractList.size(); i++) {
			PbCodeInfo codeItem = mContractList.get(i);
            if (codeItem.ContractID.equalsIgnoreCase(originCodeInfo.ContractID) && originCodeInfo.MarketID == codeItem.MarketID) {

                // A new value with a market id of zero or less, or an empty contract id, stops the
                // whole update and leaves every entry unchanged.
                if (newCodeInfo.MarketID <= 0 || TextUtils.isEmpty(newCodeInfo.ContractID)) {
                    return;
                }

                if (TextUtils.isEmpty(newCodeInfo.ExchContractID) || TextUtils.isEmpty(newCodeInfo.ContractName)) {
                    PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(newCodeInfo.MarketID, newCodeInfo.ContractID);
                    if (nameItem != null) {
                        newCodeInfo.ExchContractID = nameItem.ExchContractID;
                        newCodeInfo.ContractName = nameItem.ContractName;
                        newCodeInfo.GroupFlag = nameItem.GroupFlag;
                        newCodeInfo.GroupOffset = nameItem.GroupOffset;
                        newCodeInfo.MarketID = nameItem.MarketID;
                    }
                }

                // Fields are written into the existing object rather than replacing it, so other
                // holders of that object see the new code.
                codeItem.MarketID = newCodeInfo.MarketID;
                codeItem.ContractID = newCodeInfo.ContractID;
                codeItem.GroupOffset = newCodeInfo.GroupOffset;
                codeItem.ContractName = newCodeInfo.ContractName;
                codeItem.ExchContractID = newCodeInfo.ExchContractID;
                codeItem.GroupFlag = newCodeInfo.GroupFlag;
            }
		}
	}

	//更新自选数据
	public void updateContractList(ArrayList<PbCodeInfo> mContractList1) {
		// A null argument leaves the list untouched; an empty one clears it.
		if(mContractList1 != null) {
			if(mContractList == null) {
				mContractList = new ArrayList<PbCodeInfo>();
			}
			mContractList.clear();
			// Unlike addContract, the entries are not copied or filled from the name table.
			mContractList.addAll(mContractList1);
		}
	}
}
