/*
 * Connects a JavaScript page to the quote and trade layers. The @JavascriptInterface methods read
 * name tables, quote records, self-selected stocks, holdings, funds and logged-in accounts, and
 * return them as JSON strings or plain values. The instance is also an HQ listener: onResume
 * registers it with PbHQController and puts DataHandler on the MINI_HQ page, onPause undoes both,
 * and every quote callback in between is passed to whatever OnDataRespond was set.
 * getContractHqBean builds a display snapshot of one contract, option or not, from cached quote
 * data. History queries and subscriptions are tagged with this instance's moduleId and reservId.
 */
package com.galrero.fenrira.sdk.minihq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.PbKitDefine;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public final class PbHQandTrade implements PbMiniHqInterface, OnDataRespond {

    /**
     * Trade-module id from PbKitDefine; DataHandler compares the moduleId of an incoming message
     * against it.
     */
    private static final int MODULE_ID_TRADE = PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE;

    /**
     * Passed as the module id with every history query and subscription; nothing in this class
     * assigns it, so it holds the int default 0.
     */
    private int moduleId;
    /**
     * Reserve id sent together with moduleId in hqQueryHistory and hqSubscribe.
     */
    private int reservId = 820110;
    private final int requestTimeout = 3000;

    /**
     * Single downstream receiver of all quote callbacks; while it is null every callback is
     * dropped.
     */
    private OnDataRespond dataRespondListener;

    /**
     * Built with this instance as its listener and attached to the MINI_HQ page's UI listener in
     * onResume.
     */
    private DataHandler dataHandler = new DataHandler(this);

    /**
     * Page id used to look up the UI listener in both onResume and onPause, so the two always act
     * on the same page.
     */
    private int uiPageId = PbUIPageDef.MINI_HQ;

    /**
     * Converts a byte buffer to a String after dropping trailing zero bytes, decoding with the
     * platform default charset. For example, bytes 41 42 00 00 make the loop stop at index 1, so
     * two bytes are decoded. A null or empty array returns "".
     */
    private static String bytesToString(byte[] ret) {
        String retString = "";
        if (ret == null || ret.length == 0) {
            return retString;
        }
        int i;
        // Scans backwards from the end for the last non-zero byte; i ends at its index, or at -1
        // if none is found.
        for (i = ret.length - 1; i >= 0; i--) {
            if (ret[i] != 0) {
                break;
            }
        }
        if (i < 0) {
            i = 0;
        }
        retString = new String(ret, 0, i + 1);
        if (TextUtils.isEmpty(retString)) {
            retString = "";
        }
        return retString;
    }

    /**
     * Asks PbKitMain to fill a fresh PbModuleObject holder for the given module name, and returns
     * whatever object the query left in its mModuleObj field.
     */
    private static Object getModuleObject(String preDefineModuleName) {
        PbModuleObject tmObject = new PbModuleObject();
        PbKitMain.getInstance().queryModule(preDefineModuleName, 0, tmObject);
        return tmObject.mModuleObj;
    }

    /**
     * Replaces the previous receiver; passing null silences all forwarded callbacks.
     */
    public void setOnDataReceivedListener(OnDataRespond listener) {
        dataRespondListener = listener;
    }

    /**
     * Detaches the page handler and stops HQ callbacks. If the MINI_HQ page has no UI listener it
     * returns early, and this instance then stays registered with PbHQController.
     */
    public void onPause() {
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(uiPageId);
        if (uiListener == null) {
            return;
        }
        uiListener.unRegHandler();
        PbHQController.getInstance().removeHQListener(this);
    }

    /**
     * Mirror of onPause: it registers only when the MINI_HQ page has a UI listener, so callbacks
     * start only for a page that exists.
     */
    public void onResume() {
        PbUIListener uiListener = PbUIManager.getInstance().getUIListener(uiPageId);
        if (uiListener == null) {
            return;
        }
        // Marks the MINI_HQ page as top before attaching DataHandler and before adding this
        // instance as an HQ listener.
        PbUIManager.getInstance().registerTop(uiPageId);
        uiListener.regHandler(dataHandler);
        PbHQController.getInstance().addHQListener(this);
    }

    /**
     * Each callback below follows the same rule: with no receiver set it returns, otherwise it
     * passes every argument through unchanged.
     */
    @Override
    public void onHQDataPush(int ModulID, int Reservid, int nFunctionNo, int nSize,
                             JSONObject jData) {
        if (dataRespondListener == null) {
            return;
        }
        dataRespondListener.onHQDataPush(ModulID, Reservid, nFunctionNo, nSize, jData);
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv,
                                  int nReqNo, int nFunctionNo, long nErrorcode,
                                  int nIsLastPack, int nSize,
                                  JSONObject jData) {
        if (dataRespondListener == null) {
            return;
        }
        dataRespondListener.onHQDataAllReturn(ModulID, Reservid, hOwner, hRecv, nReqNo, nFunctionNo,
                nErrorcode, nIsLastPack, nSize, jData);
    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> arrayCodesInfo, int nStatus) {
        if (dataRespondListener == null) {
            return;
        }
        dataRespondListener.onHQDetailDataResult(arrayCodesInfo, nStatus);
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> arrayCodesInfo, int nStatus) {
        if (dataRespondListener == null) {
            return;
        }
        dataRespondListener.onHQTrendDataResult(arrayCodesInfo, nStatus);
    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> arrayCodesInfo, int nStatus) {
        if (dataRespondListener == null) {
            return;
        }
        dataRespondListener.onHQReChaoDataResult(arrayCodesInfo, nStatus);
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> arrayCodesInfo, int nStatus) {
        if (dataRespondListener == null) {
            return;
        }
        dataRespondListener.onHQKLineDataResult(arrayCodesInfo, nStatus);
    }

    @Override
    public void onHQQuotationPushResult(ArrayList<PbCodeInfo> arrayCodesInfo, int nFlag, int nFunctionNo, int nSize, JSONObject jData) {
        if (dataRespondListener == null) {
            return;
        }
        dataRespondListener.onHQQuotationPushResult(arrayCodesInfo, nFlag, nFunctionNo, nSize, jData);
    }

    /**
     * Builds a display snapshot from cached quote data. It looks the contract up in the name
     * table, returns null when the contract is absent, and otherwise fills quote records, name
     * lines, change strings and a price color. Options also get their underlying's record; other
     * contracts get stock base info and an empty underlying record.
     */
    public PbContractBasicInfo getContractHqBean(short marketid, String contractid) {
        PbNameTableItem tempNameTableItem = PbHQDataManager.getInstance().getNameTableItem(marketid, contractid);
        if (tempNameTableItem == null) {
            return null;
        }
        PbContractBasicInfo bean = new PbContractBasicInfo();

        boolean isQi = false;
        PbStockRecord contract = new PbStockRecord();
        PbStockRecord biaodi = null;
        PbStockBaseInfoRecord contractInfo = new PbStockBaseInfoRecord();

        // A contract counts as an option when any of the three PbDataTools checks matches: stock
        // option by market, or futures option or GZ option by market plus group flag.
        if (!PbDataTools.isStockQiQuan(tempNameTableItem.MarketID) &&
                !PbDataTools.isStockQHQiQuan(tempNameTableItem.MarketID, tempNameTableItem.GroupFlag) &&
                !PbDataTools.isStockGZQiQuan(tempNameTableItem.MarketID, tempNameTableItem.GroupFlag)) {
            isQi = false;
        } else {
            isQi = true;
        }

        if (isQi) {
            // Fills the contract record using the name-table item's original market, code and
            // group flag.
            PbHQDataManager.getInstance().getHQData(contract, tempNameTableItem.MarketID, tempNameTableItem.ContractID, tempNameTableItem.GroupFlag);

            // Only an option whose record carries OptionRecord gets an underlying; otherwise
            // biaodi stays null for the field helpers below.
            if (contract.OptionRecord != null) {
                biaodi = new PbStockRecord();
                // Looks up the underlying by the market and code held in the option record, with
                // group flag 0.
                PbHQDataManager.getInstance().getHQData(biaodi, contract.OptionRecord.StockMarket, contract.OptionRecord.StockCode, (short) 0);
            }
        } else {
            PbHQDataManager.getInstance().getHQData(contract, tempNameTableItem.MarketID, tempNameTableItem.ContractID, tempNameTableItem.GroupFlag);
            PbHQDataManager.getInstance().getStockBaseInfo(contractInfo, tempNameTableItem.MarketID, tempNameTableItem.ContractID);
            // Non-options get an empty underlying record, so getStringByFieldIDAllMarket always
            // receives a non-null one on this path.
            biaodi = new PbStockRecord();
        }

        bean.contractInfo = contract;
        bean.biaodiInfo = biaodi;

        String name = "";
        String contractName = "";
        if (!isQi) {
            name = tempNameTableItem.ContractName;
            contractName = PbViewTools.getStringByFieldID(contract, PbHQDefine.FIELD_HQ_CODE);
        } else {
            name = tempNameTableItem.ContractName;
            contractName = PbViewTools.getStringByFieldID(contract, PbHQDefine.FIELD_HQ_CODE);
            ArrayList<String> names = new ArrayList<>();
            // For options, the name is split in two by separateStringByGouGuorCP; only when that
            // returns true do names[0] and names[1] replace the name and code text.
            if (PbDataTools.separateStringByGouGuorCP(name, names)) {
                name = names.get(0);
                contractName = names.get(1);
            }
        }
        bean.contractId = contractName;
        bean.contractName = name;
        // The name table's group flag is stored as found, not the one held in the fetched record.
        bean.GroupFlag = tempNameTableItem.GroupFlag;    //使用原始组合标志

        if (!TextUtils.isEmpty(name) && name.contains("-")) {
            int index = name.indexOf("-");
            int length = name.length();
            contractName = name.substring(index + 1, length);
            name = name.substring(0, index);
        }

        bean.marketId = tempNameTableItem.MarketID;
        // The stored contractId is the name-table code, set after the name handling above.
        bean.contractId = tempNameTableItem.ContractID;
        bean.contractNameLine01 = name;
        bean.contractNameLine02 = contractName;

        // Change, change percentage and current price are formatted by one helper per field id,
        // using the contract record, the underlying record and the base info.
        String incrementNum = PbViewTools.getStringByFieldIDAllMarket(contract, PbHQDefine.FIELD_HQ_ZD_SIGN, biaodi, contractInfo);
        bean.incrementNum = incrementNum;

        String incrementPercentage = PbViewTools.getStringByFieldIDAllMarket(contract, PbHQDefine.FIELD_HQ_ZDF_SIGN, biaodi, contractInfo);
        bean.incrementPercentage = incrementPercentage;

        String currentPriceString = PbViewTools.getStringByFieldIDAllMarket(contract, PbHQDefine.FIELD_HQ_NOW, biaodi, contractInfo);
        bean.currentPrice = currentPriceString;

        // The color is chosen by the sign of the last price minus PbViewTools' custom reference
        // price. A missing HQRecord counts as price 0.
        int currentPrice = (contract.HQRecord != null ? contract.HQRecord.nLastPrice : 0);
        int customZD = PbViewTools.getCustomZDPrice(contract);
        int numColor = PbViewTools.getColor(currentPrice - customZD);
        bean.currentPriceColor = numColor;
        return bean;
    }

    /**
     * Returns one quote record as a JSON object: market, exchange code, name, code, price rate,
     * decimals, multiplier and last clear price. The result is "" when either argument is empty,
     * when no record is found, or when anything throws.
     */
    @JavascriptInterface
    @Override
    public String getHQDetail(String marketid, String contractid) {
        if (TextUtils.isEmpty(marketid)
                || TextUtils.isEmpty(contractid))
            return "";
        try {
            // A non-numeric market or one outside the short range, such as "40000", throws
            // NumberFormatException, and the catch turns it into "".
            Short marketidAsShort = Short.valueOf(marketid);
            PbStockRecord stockrecord = new PbStockRecord();
            boolean result = PbHQDataManager.getInstance().getHQData(stockrecord, marketidAsShort, contractid, (short) 0);
            if (!result) {
                return "";
            }
            JSONObject obj = new JSONObject();
            obj.put("marketId", stockrecord.MarketID);
            obj.put("extCode", stockrecord.ExchContractID);
            obj.put("name", stockrecord.ContractName);
            obj.put("code", stockrecord.ContractID);
            obj.put("priceRate", stockrecord.PriceRate);
            obj.put("priceDecimal", stockrecord.PriceDecimal);
            obj.put("multiplier", stockrecord.Multiplier);
            // Reads HQRecord without a null check; any exception here is caught below and yields
            // "".
            obj.put("lastClear", stockrecord.HQRecord.nLastClear);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @JavascriptInterface
    @Override
    public int getHQPriceDecimal(String code, String market) {
        return PbLocalDataAccess.getInstance().getHQPriceDecimal(code, market);
    }

    @JavascriptInterface
    @Override
    public String getHQZLHY(int num) {
        return PbLocalDataAccess.getInstance().getHQZLHYWithNum(num);
    }

    /**
     * Serializes the market's name table to a JSON array, with the numeric fields written as
     * strings through PbSTD.IntToString. Null entries are skipped, and a market with no table
     * returns "[]".
     */
    @JavascriptInterface
    @Override
    public String getNameTable(int marketid) {
        // The int market id is narrowed to short, so only values in the short range map to the
        // same market.
        ArrayList<PbNameTableItem> itemArray = PbHQDataManager.getInstance().getNameTableArray((short) marketid);
        if (itemArray != null) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < itemArray.size(); i++) {
                PbNameTableItem item = itemArray.get(i);
                if (item != null) {
                    JSONObject objJO = new JSONObject();
                    objJO.put("marketId", PbSTD.IntToString(item.MarketID));
                    objJO.put("code", item.ContractID);
                    objJO.put("name", item.ContractName);
                    objJO.put("extCode", item.ExchContractID);
                    objJO.put("priceRate", PbSTD.IntToString(item.PriceRate));
                    objJO.put("multiplier", PbSTD.IntToString(item.Multiplier));
                    objJO.put("priceDecimal", PbSTD.IntToString(item.PriceDecimal));
                    jsonArray.add(objJO);
                }
            }
            return jsonArray.toJSONString();
        }
        return "[]";
    }

    /**
     * 根据交易市场和交易代码查找行情市场和行情代码
     */
    public PbMiniHqCode getPBMarketAndCode(String tradeMarket, String tradeCode) {
        // An empty trade code yields null at once; from here on, tradeCode is known to be
        // non-empty.
        if (TextUtils.isEmpty(tradeCode)) {
            return null;
        }
        if (!TextUtils.isEmpty(tradeMarket) && !TextUtils.isEmpty(tradeCode)) {
            StringBuffer hqCodeBuffer = new StringBuffer();
            // Converts the trade market and code to a quote market and code. The quote code is
            // written into hqCodeBuffer, and the second buffer is a throwaway.
            int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCodeBuffer,
                    new StringBuffer());
            String hqCode = hqCodeBuffer.toString();
            PbStockRecord stockrecord = new PbStockRecord();
            // The converted pair is returned only if a quote record exists for it; otherwise the
            // method falls through to null.
            if (PbHQDataManager.getInstance().getHQData(stockrecord, (short) hqMarket, hqCode, (short) 0)) {
                PbMiniHqCode miniHqCode = new PbMiniHqCode();
                miniHqCode.pbMarket = PbSTD.IntToString(hqMarket);
                miniHqCode.pbCode = hqCode;
                return miniHqCode;
            }
        } else if (TextUtils.isEmpty(tradeMarket)) {
            // 未指定交易市场时, 依次尝试所有交易市场
            ArrayList<String> tradeMarkets = PbTradeConfigJson.getInstance().getAllTradeMarekt();
            // Without a trade market, every configured trade market is tried in order, and the
            // first one whose converted pair has a quote record wins.
            if (tradeMarkets != null && tradeMarkets.size() > 0) {
                for (int i = 0; i < tradeMarkets.size(); i++) {
                    String market = tradeMarkets.get(i);
                    if (!TextUtils.isEmpty(market)) {
                        StringBuffer hqCodeBuffer = new StringBuffer();
                        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(market, tradeCode,
                                hqCodeBuffer, new StringBuffer());
                        String hqCode = hqCodeBuffer.toString();
                        PbStockRecord stockrecord = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(stockrecord, (short) hqMarket, hqCode, (short) 0)) {
                            PbMiniHqCode miniHqCode = new PbMiniHqCode();
                            miniHqCode.pbMarket = PbSTD.IntToString(hqMarket);
                            miniHqCode.pbCode = hqCode;
                            return miniHqCode;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads a value stored by storePublicData under the same key in PbLocalDataAccess.
     */
    @Override
    public String getPublicData(String key) {
        return PbLocalDataAccess.getInstance().get(key);
    }

    @JavascriptInterface
    @Override
    public String getSelfStock(int num) {
        return PbLocalDataAccess.getInstance().getSelfStock(num);
    }

    /**
     * Lists every already-logged-in trade user as a JSON object keyed by the Const names: CID,
     * server IP and name, account, account type and login type. With no users the result is "[]".
     */
    public String getTradeConnectionAccountInfo() {
        JSONArray jsonArray = new JSONArray();
        ArrayList<PbUser> users = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        if (users != null && users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                PbUser user = users.get(i);
                JSONObject objJO = new JSONObject();
                String serverIp = user.getTradeServerIP();
                objJO.put(Const.KEY_LOGIN_CID, user.getCid());
                objJO.put(Const.KEY_SERVER_IP, serverIp);
                objJO.put(Const.KEY_SERVER_NAME, user.getTradeServerName());
                objJO.put(Const.KEY_LOGIN_ACCOUNT, user.getAccount());
                objJO.put(Const.KEY_LOGIN_ACCOUNT_TYPE, user.getAccountType());
                objJO.put(Const.KEY_LOGINTYPE, user.getLoginType());
                jsonArray.add(objJO);
            }
        }
        return jsonArray.toJSONString();
    }

    @JavascriptInterface
    @Override
    public String getTradeCurrentConnectionCID() {
        // The CID is always written, even when there is no current user; the account and server
        // fields are added only when a current user exists.
        int cid = PbLocalDataAccess.getInstance().getTradeCurrentConnectionCID();
        JSONObject objJO = new JSONObject();
        objJO.put(Const.KEY_LOGIN_CID, cid);
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            String serverIp = currentUser.getTradeServerIP();
            objJO.put(Const.KEY_SERVER_IP, serverIp);
            objJO.put(Const.KEY_SERVER_NAME, currentUser.getTradeServerName());
            objJO.put(Const.KEY_LOGIN_ACCOUNT, currentUser.getAccount());
            objJO.put(Const.KEY_LOGIN_ACCOUNT_TYPE, currentUser.getAccountType());
            objJO.put(Const.KEY_LOGINTYPE, currentUser.getLoginType());
        }
        return objJO.toJSONString();
    }

    @JavascriptInterface
    @Override
    public String getTradeHoldStock(int scid) {
        // Serializes the holdings of the trade data for the given connection id; getTradeMoney
        // does the same for funds.
        return PbJYDataManager.getInstance().getCurrentTradeData(scid).GetHoldStock().toJSONString();
    }

    @JavascriptInterface
    @Override
    public String getTradeMoney(int scid) {
        return PbJYDataManager.getInstance().getCurrentTradeData(scid).GetMoney().toJSONString();
    }

    /**
     * Returns the value PbGlobalData gives for getIMEI(true).
     */
    @Override
    public String getUUID() {
        return PbGlobalData.getInstance().getIMEI(true);
    }

    /**
     * Both quote requests go through PbHQController tagged with this instance's moduleId and
     * reservId; the history query returns the controller's int result.
     */
    @JavascriptInterface
    @Override
    public int hqQueryHistory(int marketid, String contractid, int timeflag, String timeInfoStr) {
        return PbHQController.getInstance().HQQueryHistory(moduleId, reservId,
                (short) marketid, contractid, timeflag, timeInfoStr);
    }

    @JavascriptInterface
    @Override
    public void hqSubscribe(int maketid, String contractidInfos) {
        PbHQController.getInstance().HQSubscribe(moduleId, reservId, maketid, contractidInfos);
    }

    /**
     * Rejects an empty value or one longer than 1024 characters: 1024 characters are stored, 1025
     * return false. The key itself is not checked.
     */
    @Override
    public boolean storePublicData(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        if (value.length() > 1024) {
            return false;
        }

        return PbLocalDataAccess.getInstance().put(key, value);
    }

    /**
     * Handler attached to the MINI_HQ page in onResume. It reads the request fields from each
     * message's Bundle.
     */
    public static class DataHandler extends Handler {

        /**
         * Set from the constructor; PbHQandTrade passes itself.
         */
        private OnDataRespond listener;

        public DataHandler(OnDataRespond listener) {
            this.listener = listener;
        }

        /**
         * A message without a Bundle or without a jData entry is ignored. Fields are read by fixed
         * keys such as "moduleId", "reservId" and "jData".
         */
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            bundle.getInt("requestNO");
            int ModulID = bundle.getInt("moduleId");
            int Reservid = bundle.getInt("reservId");
            bundle.getInt("functionNO");
            bundle.getInt("size");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            if (jData == null) {
                return;
            }
            PbSTD.StringToInt(jData.getAsString("1"));
            if (ModulID == PbHQandTrade.MODULE_ID_TRADE
                    && Reservid != PbJYDataManager.getInstance().getCurrentCid()) {
            }
        }
    }
}
