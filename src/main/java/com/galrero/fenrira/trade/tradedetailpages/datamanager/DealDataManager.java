/*
 * Turns the current account's deal rows into display-ready rows. updateDealListData takes the DRCJ
 * map from the trade data held by PbJYDataManager and walks its "data" array. Into each row it
 * writes a contract name, market, code, list height resource, price, quantity, time, direction
 * text and colour under the Keys names. The rows are changed in place and the same array object is
 * returned.
 */
package com.galrero.fenrira.trade.tradedetailpages.datamanager;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbSTEPDefine;

import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class DealDataManager {
    private static volatile DealDataManager instance;
    private DealDataManager() {
    }

    private PbTradeData loadCurrentTradeData() {
        return PbJYDataManager.getInstance().getCurrentTradeData();
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock keeps two racing callers from creating
     * two instances.
     */
    public static DealDataManager getInstance() {
        if (instance == null) {
            synchronized (DealDataManager.class) {
                if (instance == null) {
                    instance = new DealDataManager();
                }
            }
        }

        return instance;
    }

    public JSONArray updateDealListData() {
        // check main thread
        OptionStockUtils.checkIfMainThread("updateDealListData called on main");
        PbTradeData data = loadCurrentTradeData();
        // Null is returned when there is no current trade data, no deal map, or when its data
        // array is missing or empty.
        if (data == null) {
            return null;
        }

        HashMap info = data.GetDRCJ();
        if (info == null) {
            return null;
        }

        Object obj = info.get("data");
        JSONArray result = (JSONArray) obj;
        if (OptionStockUtils.isEmpty(result)) {
            return null;
        }

        for (Object datum : result) {
            JSONObject jsonObj = (JSONObject) datum;
            StringBuffer code = new StringBuffer();
            StringBuffer name = new StringBuffer();
            // The empty code and name buffers are handed to the helper to be filled, and the
            // market number comes back as the return value.
            int market = PbTradeDetailUtils.getMarketInfoFromTradeInfo(jsonObj, code, name);
            PbTradeDetailUtils.getMarketReservedDecimal(market, code.toString());

            String contractName = name.toString().trim();
            // The name falls back from the trimmed helper name to STEP_HYDMMC and then to
            // STEP_HYDM.
            if (TextUtils.isEmpty(contractName)) {
                contractName = jsonObj.getAsString(PbSTEPDefine.STEP_HYDMMC);
            }
            if (TextUtils.isEmpty(contractName)) {
                contractName = jsonObj.getAsString(PbSTEPDefine.STEP_HYDM);
            }

            // listHeight holds a dimension resource id, not a pixel size; two-line names switch to
            // the 50dp id.
            int listHeight = R.dimen.pb_hq_qq_height40dp;
            if (contractName.indexOf("-") != -1) {
                // break the name before the first '-'
                contractName = contractName.replaceFirst("-", "\r\n-");
                listHeight = R.dimen.pb_hq_qq_height50dp;
            }
            // Both rules can apply to one name. replaceFirst takes a regex, but '-', 'C' and 'P'
            // match themselves; for example, SR405C5000 becomes SR405 and C5000 on two lines.
            if (contractName.startsWith("SR")) {
                // SR contracts: break before the first 'C' and the first 'P'
                contractName = contractName.replaceFirst("C", "\r\nC").replaceFirst("P", "\r\nP");
                listHeight = R.dimen.pb_hq_qq_height50dp;
            }

            jsonObj.put(Keys.CONTRACT_NAME, contractName);
            jsonObj.put(Keys.CONTRACT_PBMARKET, market);
            jsonObj.put(Keys.CONTRACT_PBCODE, code.toString());
            jsonObj.put(Keys.LIST_HEIGHT, listHeight);

            String price = jsonObj.getAsString(PbSTEPDefine.STEP_CJJG);
            // The price goes through subZeroAndDot only when present, and the quantity is
            // formatted with zero digits.
            if (!TextUtils.isEmpty(price)) {
                price = PbSTD.subZeroAndDot(price);
            }
            String quantity = PbTradeDetailUtils.formatWithDigits(jsonObj.getAsString(PbSTEPDefine.STEP_CJSL), 0);
            String time = jsonObj.getAsString(PbSTEPDefine.STEP_CJSJ);
            String direction = PbTradeDetailUtils.getTradeDirection(jsonObj);
            int color = PbTradeDetailUtils.getTradeDirectionColor(jsonObj);

            jsonObj.put(Keys.PRICE, price);
            jsonObj.put(Keys.DEAL_QUANTITY, quantity);
            jsonObj.put(Keys.DEAL_TIME, time);
            jsonObj.put(Keys.TRADE_DIRECTION, direction);
            jsonObj.put(Keys.TRADE_COLOR, color);
        }

        return result;
    }

    public interface Keys {
        String CONTRACT_NAME = "contractName";
        String CONTRACT_PBMARKET = "pbMarket";
        String CONTRACT_PBCODE = "pbCode";
        String LIST_HEIGHT = "listHeight";
        String PRICE = "price";
        String DEAL_QUANTITY = "dealQuantity";
        String DEAL_TIME = "dealTime";
        String TRADE_DIRECTION = "tradeDirection";
        String TRADE_COLOR = "tradeColor";
    }
}
