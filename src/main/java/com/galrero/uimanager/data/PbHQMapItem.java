/*
 * Copies the contract ID, exchange contract ID and name from a name-table item into a flat entry;
 * a null item throws.
 */
package com.galrero.uimanager.data;

import com.galrero.hqunit.data.PbNameTableItem;

/**
 * 行情映射表条目
 */
public class PbHQMapItem {
    public String contractId;
    public String exchContractId;
    public String contractName;

    public PbHQMapItem(PbNameTableItem nameTableItem) {
        contractId = nameTableItem.ContractID;
        exchContractId = nameTableItem.ExchContractID;
        contractName = nameTableItem.ContractName;
    }
}
