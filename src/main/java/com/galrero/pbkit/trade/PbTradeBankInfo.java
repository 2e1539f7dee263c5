/*
 * Holds a bank-information query response: three summary strings plus a list of bank items, all
 * starting empty rather than null.
 */
package com.galrero.pbkit.trade;

import java.util.ArrayList;

/**
 * 查询银行信息的应答包数据
 *
 *
 */
public class PbTradeBankInfo {

    public String mYHBM = "";
    public String mYHMC = "";
    public String mYHZH = "";

    public ArrayList<PbTradeBankItem> mBankList = new ArrayList<>();

    public PbTradeBankInfo() {
    }
}
