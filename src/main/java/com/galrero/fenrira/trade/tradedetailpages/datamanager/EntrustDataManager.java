/*
 * Prepares the current account's entrust rows for display. updateEntrustData reads the "data"
 * array of the DRWT map from the trade data held by PbJYDataManager. For each non-null row it
 * works out a contract name, split over two lines where the PbDataTools rules allow, plus price,
 * formatted quantities, state, time, direction text and colour, a TAS flag and cancel flags. These
 * values are written into the same row objects under the Consts names, and the same array is
 * returned.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class EntrustDataManager {
    private static volatile EntrustDataManager instance;

    private EntrustDataManager() {
    }

    private PbTradeData loadCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    /**
     * Lazily created with double-checked locking on the volatile field, so concurrent first calls
     * still share one instance.
     */
    public static EntrustDataManager getInstance() {
        if (instance == null) {
            synchronized (EntrustDataManager.class) {
                if (instance == null) {
                    instance = new EntrustDataManager();
                }
            }
        }

        return instance;
    }

    public JSONArray updateEntrustData() {
        PbTradeData tradeData = loadCurrentTradeData();
        // Null is returned when there is no current trade data, no entrust map, or an empty data
        // array; null rows inside the array are skipped.
        if (tradeData == null) {
            return null;
        }

        HashMap hashMap = tradeData.GetDRWT();
        if (hashMap == null) {
            return null;
        }

        Object data = hashMap.get("data");
        JSONArray jsonArray = (JSONArray) data;
        if (PbTradeDetailUtils.isListEmpty(jsonArray)) {
            return null;
        }

        for (Object object : jsonArray) {
            if (object == null) {
                continue;
            }
            JSONObject jsonObj = (JSONObject) object;

            StringBuffer code = new StringBuffer();
            StringBuffer name = new StringBuffer();
            int market = PbTradeDetailUtils.getMarketInfoFromTradeInfo(jsonObj, code, name);

            // The name falls back from the trimmed helper name to STEP_HYDMMC and then to
            // STEP_HYDM.
            String contractName = name.toString().trim();
            if (TextUtils.isEmpty(contractName)) {
                contractName = jsonObj.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (TextUtils.isEmpty(contractName)) {
                contractName = jsonObj.getAsString(PbSTEPDefine.STEP_HYDM);
            }

            boolean isTLStockAlone = false;
            // The market number is turned into a string for the attribute lookup, and only
            // STOCK_TL takes the first splitting branch.
            PbHQDefine.STOCK_ATTR stockAttr = PbDataTools.getStockAttr(PbSTD.IntToString(market), code.toString());
            if (PbHQDefine.STOCK_ATTR.STOCK_TL == stockAttr) {
                isTLStockAlone = true;
            }
            StringBuilder builder = new StringBuilder();
            int listHeight = R.dimen.pb_hq_qq_height40dp;
            ArrayList<String> output = new ArrayList<>();
            // A TL name is split only when tlStockSeparateString succeeds with exactly two parts;
            // otherwise it stays on one line at the 40dp height.
            if (isTLStockAlone) {
                // TL stocks: split the name into two lines when it separates into two parts
                if (PbDataTools.tlStockSeparateString(contractName, output)) {
                    if (output.size() == 2) {
                        contractName = builder.append(output.get(0)).append("\n").append(output.get(1)).toString();
                        listHeight = R.dimen.pb_hq_qq_height50dp;
                    }
                }
            } else {
                //合约名处理
                if (PbDataTools.separateStringByGouGuorCP(contractName, output)) {
                    // On success, only the first two output entries are joined with a newline, and
                    // the row moves to the 50dp height.
                    contractName = builder.append(output.get(0)).append("\n").append(output.get(1)).toString();
                    listHeight = R.dimen.pb_hq_qq_height50dp;
                }
            }

            // The price is formatted by getPrice using the decimal count reserved for this market
            // and code.
            String price = PbTradeDetailUtils.getPrice(jsonObj,
                    PbTradeDetailUtils.getMarketReservedDecimal(market, code.toString()));

            String dealQuantity = jsonObj.getAsString(PbSTEPDefine.STEP_CJSL);
            dealQuantity = PbTradeDetailUtils.formatWithDigits(dealQuantity, 0);

            String entrustQuantity = jsonObj.getAsString(PbSTEPDefine.STEP_WTSL);
            entrustQuantity = PbTradeDetailUtils.formatWithDigits(entrustQuantity, 0);

            String entrustState = jsonObj.getAsString(PbSTEPDefine.STEP_WTZT);
            String entrustTime = jsonObj.getAsString(PbSTEPDefine.STEP_WTSJ);
            String extra = jsonObj.getAsString(PbSTEPDefine.STEP_BZXX);

            StringBuilder builderDirection = new StringBuilder();
            // builderDirection is passed in to receive the direction text, and the returned value
            // is the direction colour.
            int tradeDirectionColor = PbTradeDetailUtils.getTradeDirection(jsonObj, builderDirection);

            String contractCode = jsonObj.getAsString(PbSTEPDefine.STEP_HYDM);
            String marketCode = jsonObj.getAsString(PbSTEPDefine.STEP_SCDM);
            PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            // isTAS stays an empty string when there is no current trade data; otherwise it is the
            // int from isSupportTAS written as a string.
            String isTAS = "";
            if (currentTradeData != null) {
                isTAS = PbSTD.IntToString(currentTradeData.isSupportTAS(marketCode, contractCode));
            }
            // cancellable is a Boolean taken from isTradeSucceed on the state, while
            // isCDStatusEnable is stored as the text "true" or "false".
            boolean cancellable = PbDataTools.isTradeSucceed(entrustState);
            String isCDStatusEnable = PbDataTools.isCDStatusEnabled(entrustState) ? "true" : "false";

            jsonObj.put(Consts.ENTRUSTNAME, contractName);
            jsonObj.put(Consts.LIST_HEIGHT, listHeight);
            // The direction is stored as the StringBuilder itself, not as a String.
            jsonObj.put(Consts.TRADEDIRECTION, builderDirection);
            jsonObj.put(Consts.TRADEDIRECTIONCOLOR, tradeDirectionColor);
            jsonObj.put(Consts.PRICE, price);
            jsonObj.put(Consts.DEALQUANTITY, dealQuantity);
            jsonObj.put(Consts.ENTRUSTQUANTITY, entrustQuantity);
            jsonObj.put(Consts.ENTRUSTTIME, entrustTime);
            jsonObj.put(Consts.EXTRA, extra);
            jsonObj.put(Consts.ENTRUSTSTATE, entrustState);
            jsonObj.put(Consts.CANCELLABLE, cancellable);
            jsonObj.put(Consts.ISCDSTATUSENABLE, isCDStatusEnable);
            jsonObj.put(Consts.ISTAS, isTAS);
        }

        return jsonArray;
    }

    /**
     * Key names for entrust row fields, including those under which updateEntrustData writes its
     * values.
     */
    public interface Consts {
        String CANCELLABLE = "cancellable";
        String ISCDSTATUSENABLE = "isCancelStatusEnable";
        String ENTRUSTNAME = "entrustName";
        String ENTRUSTSTATE = "entrustState";
        String ENTRUSTTYPE = "entrustType";
        String ENTRUSTTIME = "entrustTime";
        String ENTRUSTQUANTITY = "entrustQuantity";
        String FUTURE = "future";
        String OPTION = "option";
        String OPTION_SUGUAR = "option_sugar";
        String EXTRA = "extra";
        String DEALQUANTITY = "dealQuantity";
        String ISTAS = "isTAS";
        String LIST_HEIGHT = "listHeight";
        String PRICE = "price";
        String TRADEDIRECTION = "tradeDirection";
        String TRADEDIRECTIONCOLOR = "tradeDirectionColor";
    }
}
