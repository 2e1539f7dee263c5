/*
 * Static helpers that classify quote markets and contracts by market ID and group flag, turn
 * trade-side codes into display text or booleans, and reconcile quote codes with trade codes. The
 * trade-side codes include gateway login types, currencies, buy/sell kinds and order statuses.
 * Many classifiers read shared singletons rather than fixed tables: PbGlobalData, PbHQDataManager
 * and the config beans supply market lists, main-contract lists, time-zone settings and arbitrage
 * detection, so answers follow whatever those objects hold at call time. Quote data leaves through
 * getHQInfoWithHQID, which serialises a PbStockRecord into JSON by field ID, and through the
 * base-price helpers, which all choose between last clear and last close via isBaseOnLastClear.
 * Code mapping uses numbered cut rules: getTradeRuledCodeArray applies them to build trade codes,
 * and mapItemCode and mapTradeCode test a code pair against them through matchCodeCut and
 * matchReverseCut.
 */
package com.galrero.uimanager.data.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.PbHQModuleDef;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbFuturesOptionConfigBean;
import com.galrero.pbkit.config.system.PbIndexOptionConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.pbkit.config.system.PbPublicConfigJson;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * Has only static members and no fields that change, so methods can be called in any order. Each
 * result depends only on the arguments plus the singletons a method reads.
 */
public class PbDataTools {

    //上海债券逆回购前缀代码
    public static final String SH_BONDS_REVERSE_PREFIX = "204";

    /**
     * Possible results of getStockZhlyFlag. This value is returned for anything isStockQH rejects
     * and for futures whose market or contract is missing from the PbFuturesConfigBean
     * main-contract lists.
     */
    public static final int ZLHY_FLAG_NOT = 0; //不是主连或者合约代码

    /**
     * Returned when the listed contract's base info has VirtualFlag 77. It is also returned when
     * no base info is stored locally yet; in that case a request is fired off first.
     */
    public static final int ZLHY_FLAG_ZL = 1; //是主连代码

    /**
     * Returned only when base info is present locally and its VirtualFlag is anything other than
     * 77.
     */
    public static final int ZLHY_FLAG_CZL = 2;  //是合约代码

    /**
     * Gateway kinds returned by getJygtByPPFType. They are distinct positive values, so the isXxx
     * gateway checks compare with ==, and -1 stands for an unrecognised login type.
     */
    public static final int JYGT_HengSheng = 1;//恒生
    public static final int JYGT_DingDian = 2;//Apesoft接口
    public static final int JYGT_JinShiDa = 3;//金仕达接口
    public static final int JYGT_JinZheng = 4;//金证接口
    public static final int JYGT_CTP = 5;//CTP接口
    public static final int JYGT_FM = 6;//蜂鸣接口
    public static final int JYGT_FC = 7;//飞创接口

    /**
     * 是否为金仕达接口
     *
     * @param loginType
     * @return
     */
    public static boolean isKingStar(String loginType) {
        // Delegates to getJygtByPPFType, so a null or unrecognised login type yields -1 and
        // therefore false; the same holds for every gateway check that follows.
        return JYGT_JinShiDa == getJygtByPPFType(loginType);
    }

    /**
     * 是否为顶点(Apesoft)接口
     *
     * @param loginType
     * @return
     */
    public static boolean isApesoftType(String loginType) {
        return JYGT_DingDian == getJygtByPPFType(loginType);
    }

    /**
     * 是否为恒生接口
     *
     * @param loginType
     * @return
     */
    public static boolean isHengShengType(String loginType) {
        return JYGT_HengSheng == getJygtByPPFType(loginType);
    }

    /**
     * 是否为CTP接口
     *
     * @param loginType
     * @return
     */
    public static boolean isCTPType(String loginType) {
        // CTP is reached from two login types, "201" and "107"; see the branch table in
        // getJygtByPPFType.
        return JYGT_CTP == getJygtByPPFType(loginType);
    }

    /**
     * 是否为蜂鸣
     *
     * @param loginType
     * @return
     */
    public static boolean isFM(String loginType) {
        return JYGT_FM == getJygtByPPFType(loginType);
    }

    /**
     * 是否为是飞创接口
     *
     * @param loginType
     * @return
     */
    public static boolean isFeiChuang(String loginType) {
        return JYGT_FC == getJygtByPPFType(loginType);
    }

    /**
     * 根据交易类型获取交易网关类型，未知时返回-1
     */
    public static int getJygtByPPFType(String loginType) {
        int jygtType = -1;
        // The literal is the receiver of each equalsIgnoreCase, so a null loginType matches
        // nothing and falls through to -1 without throwing. Each gateway owns several login codes,
        // e.g. "101" and "203" both give JYGT_HengSheng. No code appears in two branches, so
        // reordering the branches does not change any result.
        if ("101".equalsIgnoreCase(loginType) || "203".equalsIgnoreCase(loginType) || "204".equalsIgnoreCase(loginType) || "106".equalsIgnoreCase(loginType)) {
            jygtType = JYGT_HengSheng;
        } else if ("104".equalsIgnoreCase(loginType) || "205".equalsIgnoreCase(loginType)) {
            jygtType = JYGT_DingDian;
        } else if ("103".equalsIgnoreCase(loginType) || "202".equalsIgnoreCase(loginType)) {
            jygtType = JYGT_JinShiDa;
        } else if ("102".equalsIgnoreCase(loginType) || "105".equalsIgnoreCase(loginType)) {
            jygtType = JYGT_JinZheng;
        } else if ("201".equalsIgnoreCase(loginType) || "107".equalsIgnoreCase(loginType)) {
            jygtType = JYGT_CTP;
        } else if ("206".equalsIgnoreCase(loginType)) {
            jygtType = JYGT_FM;
        } else if ("208".equalsIgnoreCase(loginType)) {
            jygtType = JYGT_FC;
        }
        return jygtType;
    }

    /**
     * 根据交易服务器的标识返回期货交易所名称
     *
     * @return
     */
    public static String getJYSNameBySCDM(String scdm) {
        // Null, empty and unrecognised codes all give an empty string, so callers can append the
        // result to a label without checking it. Matching ignores case, e.g. "shfe" gives "(上期所)".
        if (TextUtils.isEmpty(scdm)) {
            return "";
        }
        if (scdm.equalsIgnoreCase("SHFE")) {
            return "(上期所)";
        } else if (scdm.equalsIgnoreCase("CZCE")) {
            return "(郑商所)";
        } else if (scdm.equalsIgnoreCase("DCE")) {
            return "(大商所)";
        } else if (scdm.equalsIgnoreCase("GFEX")) {
            return "(广期所)";
        } else if (scdm.equalsIgnoreCase("CFFEX")) {
            return "(中金所)";
        } else if (scdm.equalsIgnoreCase("INE")) {
            return "(SHFE-INE)";
        }
        return "";
    }

    /**
     * 根据货币代码获取货币名称
     *
     * @param hbdm 货币代码
     * @param hbmc 未识别时使用的名称
     * @return
     */
    public static String getHBNameFromHBDM(String hbdm, String hbmc) {
        // Null or empty hbdm returns "" straight away, before hbmc is looked at.
        String szStockName = "";
        if (TextUtils.isEmpty(hbdm)) {
            return szStockName;
        }

        // The fallback name is chosen before the code is matched: "未知" when hbmc is null or empty,
        // otherwise hbmc itself. A recognised code then overwrites it. Example: hbdm "X" with hbmc
        // "" returns "未知", while hbdm "A" returns "新加坡元" because letters are matched ignoring
        // case.
        if (TextUtils.isEmpty(hbmc)) {
            szStockName = "未知";
        } else {
            szStockName = hbmc;
        }

        if (hbdm.equalsIgnoreCase("0")) {
            szStockName = "人民币";
        } else if (hbdm.equalsIgnoreCase("1")) {
            szStockName = "美元";
        } else if (hbdm.equalsIgnoreCase("2")) {
            szStockName = "港币";
        } else if (hbdm.equalsIgnoreCase("3")) {
            szStockName = "欧元";
        } else if (hbdm.equalsIgnoreCase("4")) {
            szStockName = "澳元";
        } else if (hbdm.equalsIgnoreCase("5")) {
            szStockName = "日元";
        } else if (hbdm.equalsIgnoreCase("6")) {
            szStockName = "新台币";
        } else if (hbdm.equalsIgnoreCase("7")) {
            szStockName = "加拿大元";
        } else if (hbdm.equalsIgnoreCase("8")) {
            szStockName = "瑞士法郎";
        } else if (hbdm.equalsIgnoreCase("9")) {
            szStockName = "英镑";
        } else if (hbdm.equalsIgnoreCase("a")) {
            szStockName = "新加坡元";
        } else if (hbdm.equalsIgnoreCase("b")) {
            szStockName = "马来西亚零吉特";
        } else if (hbdm.equalsIgnoreCase("c")) {
            szStockName = "基币-美元";
        } else if (hbdm.equalsIgnoreCase("d")) {
            szStockName = "在港人民币/离岸人民币";
        } else if (hbdm.equalsIgnoreCase("e")) {
            szStockName = "在港美元";
        } else if (hbdm.equalsIgnoreCase("f")) {
            szStockName = "在港日元";
        } else if (hbdm.equalsIgnoreCase("g")) {
            szStockName = "在港港币";
        } else if (hbdm.equalsIgnoreCase("h")) {
            szStockName = "韩币";
        }

        return szStockName;
    }


    /**
     * 根据HQID 获取相应的返回JSON 串
     *
     * @param hqidarray
     * @param aStockRecord
     * @return
     */
    public static String getHQInfoWithHQID(String[] hqidarray, PbStockRecord aStockRecord) {
        // The JSON object is keyed by the requested field IDs themselves. IDs not handled below
        // are skipped without error, and a repeated ID writes the same key again. The result is an
        // empty string, not "{}", when the record or ID array is missing or empty.
        String hqString = "";
        if (aStockRecord == null || hqidarray == null || hqidarray.length <= 0) {
            return hqString;
        }

        JSONObject hqJson = new JSONObject();
        String szField = "";
        for (int i = 0; i < hqidarray.length; i++) {
            szField = hqidarray[i];
            if (szField.equalsIgnoreCase("3"))//合约名称
            {
                hqJson.put(szField, aStockRecord.ContractName);
            } else if (szField.equalsIgnoreCase("2"))//交易所代码
            {
                hqJson.put(szField, aStockRecord.ExchContractID);
            } else if (szField.equalsIgnoreCase("17"))
            {
                hqJson.put(szField, PbSTD.IntToString(aStockRecord.GroupOffset));
            } else if (szField.equalsIgnoreCase("14"))//价格精度
            {
                hqJson.put(szField, PbSTD.IntToString(aStockRecord.PriceDecimal));
            } else if (szField.equalsIgnoreCase("16"))//价格倍率
            {
                hqJson.put(szField, PbSTD.IntToString(aStockRecord.PriceRate));
            } else if (szField.equalsIgnoreCase("15"))//成交量单位
            {
                hqJson.put(szField, PbSTD.IntToString(aStockRecord.VolUnit));
            } else if (szField.equalsIgnoreCase("19"))//乘数
            {
                hqJson.put(szField, PbSTD.IntToString(aStockRecord.Multiplier));
            } else if (szField.equalsIgnoreCase("13"))//最小变动价位
            {
                // The minimum price movement is not held on the stock record, so it is looked up
                // in the name table by market and contract. A missing entry yields an empty
                // string. %f prints six decimals, so 0.2 becomes "0.200000".
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(aStockRecord.MarketID, aStockRecord.ContractID);
                String priceStr = "";
                if (nameTableItem != null) {
                    priceStr = String.format("%f", nameTableItem.PriceMovement);
                }
                hqJson.put(szField, priceStr);
            } else if (szField.equalsIgnoreCase("10"))//合约代码
            {
                hqJson.put(szField, aStockRecord.ContractID);
            } else if (szField.equalsIgnoreCase("11"))//市场ID
            {
                hqJson.put(szField, PbSTD.IntToString(aStockRecord.MarketID));
            } else if (szField.equalsIgnoreCase("20"))//交易日期
            {
                String lastUpdateDate = "";
                // Every HQRecord-based field below follows this pattern. A null HQRecord still
                // writes the key with an empty string instead of leaving it out, so the consumer
                // sees every requested key it asked for.
                if (aStockRecord.HQRecord != null) {
                    lastUpdateDate = PbSTD.IntToString(aStockRecord.HQRecord.nTradeDate);
                }
                hqJson.put(szField, lastUpdateDate);
            } else if (szField.equalsIgnoreCase("21")) //最后更新日期
            {
                String lastUpdateDate = "";
                if (aStockRecord.HQRecord != null) {
                    lastUpdateDate = PbSTD.IntToString(aStockRecord.HQRecord.nUpdateDate);
                }
                hqJson.put(szField, lastUpdateDate);
            } else if (szField.equalsIgnoreCase("22"))//最后更新时间
            {
                String lastUpdateTime = "";
                if (aStockRecord.HQRecord != null) {
                    lastUpdateTime = PbSTD.IntToString(aStockRecord.HQRecord.nUpdateTime);
                }
                hqJson.put(szField, lastUpdateTime);
            } else if (szField.equalsIgnoreCase("23"))//昨收价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int lastClose = aStockRecord.HQRecord.nLastClose;
                    // Prices are written as the raw integers held in the record, without applying
                    // PriceDecimal or PriceRate. The sentinel HQ_INVALID_PRICE becomes an empty
                    // string so it is never shown as a number; the same check recurs for each
                    // price field below.
                    if (lastClose != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(lastClose);
                    }
                }
                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("24"))//昨结算价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int lastClear = aStockRecord.HQRecord.nLastClear;
                    if (lastClear != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(lastClear);
                    }
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("25"))//昨持仓量
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    // Volume-like values are doubles and are written without any invalid-value
                    // check, unlike the prices.
                    valueString = PbSTD.DoubleToString(aStockRecord.HQRecord.dLastOpenInterest);
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("26"))//开盘价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int openPrice = aStockRecord.HQRecord.nOpenPrice;
                    if (openPrice != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(openPrice);
                    }
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("27"))//最高价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int highPrice = aStockRecord.HQRecord.nHighPrice;
                    if (highPrice != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(highPrice);
                    }
                }
                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("28"))//最低价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int lowPrice = aStockRecord.HQRecord.nLowPrice;
                    if (lowPrice != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(lowPrice);
                    }
                }
                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("29"))//最新价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int lastPrice = aStockRecord.HQRecord.nLastPrice;
                    if (lastPrice != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(lastPrice);
                    }
                }
                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("30"))//涨停价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int upPrice = aStockRecord.HQRecord.nUpperLimit;
                    if (upPrice != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(upPrice);
                    }
                }
                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("31"))//跌停价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int lowerPrice = aStockRecord.HQRecord.nLowerLimit;
                    if (lowerPrice != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(lowerPrice);
                    }
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("32"))//均价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int avgPrice = aStockRecord.HQRecord.nAveragePrice;
                    if (avgPrice != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(avgPrice);
                    }
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("33"))//结算价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int clearPrice = aStockRecord.HQRecord.nClearPrice;
                    if (clearPrice != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(clearPrice);
                    }
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("34"))//收盘价
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    int closePrice = aStockRecord.HQRecord.nClosePrice;
                    if (closePrice != PbHQModuleDef.HQ_INVALID_PRICE) {
                        valueString = PbSTD.IntToString(closePrice);
                    }
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("35"))//成交量
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    valueString = PbSTD.DoubleToString(aStockRecord.HQRecord.volume);
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("36"))//成交额
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    valueString = PbSTD.DoubleToString(aStockRecord.HQRecord.amount);
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("39"))//持仓量
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    valueString = PbSTD.DoubleToString(aStockRecord.HQRecord.dOpenInterest);
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("7"))//当前交易状态
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    // %c renders the status char as a one-character string.
                    valueString = String.format("%c", aStockRecord.HQRecord.TradingStatus);
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("64"))//5分钟涨跌幅
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    // %f fixes six decimal places, e.g. 0.0123 becomes "0.012300".
                    valueString = String.format("%f", aStockRecord.HQRecord.Min5UpRate);
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("1003"))//五日均量
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    valueString = PbSTD.DoubleToString(aStockRecord.HQRecord.Avg5Volume);
                }

                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("44")) //成交笔数
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    valueString = PbSTD.IntToString(aStockRecord.HQRecord.nTradeTicks);
                }
                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("45")) //成交方向
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    valueString = PbSTD.IntToString(aStockRecord.HQRecord.nTradeDirect);
                }
                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("47")) //现手
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    valueString = PbSTD.IntToString(aStockRecord.HQRecord.nCurrentVolume);
                }
                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("48")) //流动性
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    valueString = PbSTD.DoubleToString(aStockRecord.HQRecord.dLiquidity);
                }
                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("37"))
            {
                String valueString = "";
                if (aStockRecord.HQRecord != null) {
                    valueString = PbSTD.DoubleToString(aStockRecord.HQRecord.dWPL);
                }
                hqJson.put(szField, valueString);
            } else if (szField.equalsIgnoreCase("BidSize")) //委买价格以及数量信息
            {
                if (aStockRecord.HQRecord != null) {
                    // Depth levels are walked only up to the shorter of the price and volume
                    // arrays, so unequal array lengths cannot index out of range. Each level
                    // becomes an object with price under "40" and volume under "41". A level with
                    // an invalid price is kept with an empty price, so array positions still line
                    // up with depth positions.
                    int count = Math.min(aStockRecord.HQRecord.buyPrice.length, aStockRecord.HQRecord.buyVolume.length);
                    JSONArray maidVolArray = new JSONArray();
                    for (int j = 0; j < count; j++) {
                        JSONObject maidVolObj = new JSONObject();

                        if (aStockRecord.HQRecord.buyPrice[j] != PbHQModuleDef.HQ_INVALID_PRICE) {
                            maidVolObj.put("40", PbSTD.IntToString(aStockRecord.HQRecord.buyPrice[j]));

                        } else {
                            maidVolObj.put("40", "");
                        }
                        maidVolObj.put("41", PbSTD.IntToString(aStockRecord.HQRecord.buyVolume[j]));

                        maidVolArray.add(maidVolObj);
                    }
                    hqJson.put(szField, maidVolArray);
                } else {
                    // Without an HQRecord this key holds an empty string instead of an array, so
                    // consumers must check the value's type.
                    hqJson.put(szField, "");
                }
            } else if (szField.equalsIgnoreCase("AskSize")) //委卖价格以及数量信息
            {
                if (aStockRecord.HQRecord != null) {
                    int count = Math.min(aStockRecord.HQRecord.sellPrice.length, aStockRecord.HQRecord.sellVolume.length);
                    JSONArray maodVolArray = new JSONArray();
                    for (int j = 0; j < count; j++) {
                        JSONObject maodVolObj = new JSONObject();

                        // The ask side mirrors the bid side with keys "42" for price and "43" for
                        // volume.
                        if (aStockRecord.HQRecord.sellPrice[j] != PbHQModuleDef.HQ_INVALID_PRICE) {
                            maodVolObj.put("42", PbSTD.IntToString(aStockRecord.HQRecord.sellPrice[j]));

                        } else {
                            maodVolObj.put("42", "");
                        }

                        maodVolObj.put("43", PbSTD.IntToString(aStockRecord.HQRecord.sellVolume[j]));

                        maodVolArray.add(maodVolObj);
                    }
                    hqJson.put(szField, maodVolArray);
                } else {
                    hqJson.put(szField, "");
                }
            }
        }

        // Serialises only the fields collected above; if no requested ID was recognised this is
        // "{}".
        hqString = hqJson.toJSONString();

        return hqString;
    }

    /**
     * 判断行情数据是否基于昨结算的
     *
     * @return true:基于昨结算 false:基于昨收
     */
    public static boolean isBaseOnLastClear(int nMarketID, int nGroupFlag) {
        boolean bBaseOnLastClear = false;
        // nMarketID is not consulted; the group flag alone decides. Flags from 100 up to 199 use
        // last clear except GRPATTR_EXFUT1, and GRPATTR_SPOT also uses it. Example: flag 150 gives
        // true (assuming it is not GRPATTR_EXFUT1), while flag 99 gives false unless it equals
        // GRPATTR_SPOT.
        if ((nGroupFlag  >= 100 && nGroupFlag < 200)  && PbHQModuleDef.GRPATTR_EXFUT1 != nGroupFlag) {
            bBaseOnLastClear = true;
        } else {
            if (PbHQModuleDef.GRPATTR_SPOT == nGroupFlag) {
                bBaseOnLastClear = true;
            }
        }

        return bBaseOnLastClear;
    }

    /**
     * 获取昨日结算价或者收盘价,用于计算涨跌值
     *
     * @return
     */
    public static int getLastBasePrice(PbStockRecord stockRecord) {
        // Takes the preferred base (last clear or last close, per isBaseOnLastClear) and falls
        // back to the other one when the preferred value is HQ_INVALID_PRICE. If both are invalid,
        // the result stays HQ_INVALID_PRICE. Example: a clear-based record with nLastClear invalid
        // and nLastClose 3500 returns 3500.
        int nBasePrice = PbHQModuleDef.HQ_INVALID_PRICE;
        if (stockRecord != null && stockRecord.HQRecord != null) {
            int nBaseFirst;
            int nBaseSecond;
            if (isBaseOnLastClear(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)) {
                nBaseFirst = stockRecord.HQRecord.nLastClear;
                nBaseSecond = stockRecord.HQRecord.nLastClose;
            } else {
                nBaseFirst = stockRecord.HQRecord.nLastClose;
                nBaseSecond = stockRecord.HQRecord.nLastClear;
            }
            if (nBaseFirst != PbHQModuleDef.HQ_INVALID_PRICE) {
                nBasePrice = nBaseFirst;
            } else {
                nBasePrice = nBaseSecond;
            }
        }
        return nBasePrice;
    }

    /**
     * 获取昨日结算价或者收盘价,用于计算涨跌值-用在分时线
     *
     * @return
     */
    public static int getLastBasePriceForTrend(PbStockRecord stockRecord, PbTrendRecord trendRecord) {
        // The market and group flag come from stockRecord, but the prices come from trendRecord.
        // Here the fallback has its own fallback, todayOpen. Example: a close-based record with
        // lastClose and lastClear both invalid and todayOpen 1000 returns 1000. Any null argument
        // returns HQ_INVALID_PRICE.
        int nBasePrice = PbHQModuleDef.HQ_INVALID_PRICE;
        if (stockRecord != null && stockRecord.HQRecord != null && trendRecord != null) {
            int nBaseFirst;
            int nBaseSecond;
            if (isBaseOnLastClear(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)) {
                nBaseFirst = trendRecord.lastClear;
                nBaseSecond = trendRecord.lastClose != PbHQModuleDef.HQ_INVALID_PRICE ? trendRecord.lastClose : trendRecord.todayOpen;
            } else {
                nBaseFirst = trendRecord.lastClose;
                nBaseSecond = trendRecord.lastClear != PbHQModuleDef.HQ_INVALID_PRICE ? trendRecord.lastClear : trendRecord.todayOpen;
            }
            if (nBaseFirst != PbHQModuleDef.HQ_INVALID_PRICE) {
                nBasePrice = nBaseFirst;
            } else {
                nBasePrice = nBaseSecond;
            }
        }
        return nBasePrice;
    }

    /**
     * 通过前一根K线数据获取基准价
     *
     * @return
     */
    public static int getLastBasePriceWithPreKLine(PbStockRecord stockRecord, PbKLineRecord prevKline) {
        // Uses the previous bar's clearPrice and close in place of the day's last clear and close,
        // with the same preferred-then-fallback choice. Both values may be invalid, in which case
        // the invalid sentinel is returned.
        if (stockRecord != null && stockRecord.HQRecord != null && prevKline != null) {
            int nBaseFirst;
            int nBaseSecond;
            if (isBaseOnLastClear(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)) {
                nBaseFirst = prevKline.clearPrice;
                nBaseSecond = prevKline.close;
            } else {
                nBaseFirst = prevKline.close;
                nBaseSecond = prevKline.clearPrice;
            }

            int nBasePrice;
            if (nBaseFirst != PbHQModuleDef.HQ_INVALID_PRICE) {
                nBasePrice = nBaseFirst;
            } else {
                nBasePrice = nBaseSecond;
            }

            return nBasePrice;
        }

        return PbHQModuleDef.HQ_INVALID_PRICE;
    }

    /**
     * 是否是沪市期权
     */
    public static boolean isMarketIdSHGPQQ(int nMarketID) {
        // Both the main Shanghai option market and its MARKET_SHQQFZ counterpart count.
        if (nMarketID == PbHQDefine.MARKET_SHQQ || nMarketID == PbHQDefine.MARKET_SHQQFZ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是深圳期权
     *
     * @param nMarketID
     * @return
     */
    public static boolean isMarketIdSZGPQQ(int nMarketID) {
        if (nMarketID == PbHQDefine.MARKET_SZQQ || nMarketID == PbHQDefine.MARKET_SZQQFZ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否是股票期权
     *
     * @param nMarketID
     * @return
     */
    public static boolean isStockQiQuan(int nMarketID) {
        //是否是沪市、深圳市场期权等同于是否是股票期权
        return isMarketIdSHGPQQ(nMarketID) || isMarketIdSZGPQQ(nMarketID);
    }

    /**
     * 是否是股票期权市场
     *
     * @param nMarketID
     * @return
     */
    public static boolean isQiQuanMarket(int nMarketID) {
        // Same test as isStockQiQuan: both delegate to the same two helpers, so changing either
        // helper changes both methods.
        return isMarketIdSHGPQQ(nMarketID) || isMarketIdSZGPQQ(nMarketID);
    }

    /**
     * 是否是指数期权
     *
     * @param nMarketID
     * @param nGroupFlag
     * @return
     */
    public static boolean isStockGZQiQuan(int nMarketID, int nGroupFlag) {
        // A GRPATTR_IDXOPTN group flag is enough by itself. Otherwise the market must appear in
        // PbIndexOptionConfigBean's list via isGZQiQuanMarket. isStockGPQiQuan applies the same
        // test.
        return (nGroupFlag == PbHQModuleDef.GRPATTR_IDXOPTN) ? true : isGZQiQuanMarket(nMarketID);
    }

    /**
     * 是否为上期所行情市场
     *
     * @param nMarketID
     * @return
     */
    public static boolean isMarketIdSHFE(int nMarketID) {
        boolean bSHFEFlag = false;
        // Level-2 futures markets (MARKETID_FUTURE_SH_L2 and its _1_ variant) count as SHFE as
        // well as the numbered SHFE markets.
        if (nMarketID == PbHQDefine.MARKETID_SHFE0 ||
                nMarketID == PbHQDefine.MARKETID_SHFE1 ||
                nMarketID == PbHQDefine.MARKETID_SHFE2 ||
                nMarketID == PbHQDefine.MARKETID_SHFE3 ||
                nMarketID == PbHQDefine.MARKETID_SHFE4 ||
                nMarketID == PbHQDefine.MARKETID_SHFE5 ||
                nMarketID == PbHQDefine.MARKETID_SHFE6 ||
                nMarketID == PbHQDefine.MARKETID_FUTURE_SH_L2 ||
                nMarketID == PbHQDefine.MARKETID_FUTURE_SH_1_L2) {
            bSHFEFlag = true;
        } else {
            bSHFEFlag = false;
        }
        return bSHFEFlag;
    }

    /**
     * 根据时差计算结果，换算行情时间
     *
     * @return 换算后的时间
     */
    public static int getZoneTime(PbTimeAdjust timeAdjust, int nOriginTime, PbTimeZone.ENUM_LOCAL_TIME_FORMAT nLocalTimeFormat, Date date) {
        // Returns the input unchanged when time-zone support is off globally or when timeAdjust or
        // its marketInfo is missing. Otherwise the daylight offset and the zone pair already
        // stored in timeAdjust go straight to PbTimeZone.convertTime; marketInfo is only checked
        // for presence.
        if (!PbGlobalData.getInstance().isTimeZoneSupport()) {
            return nOriginTime;
        }

        if (timeAdjust == null || timeAdjust.marketInfo == null) {
            return nOriginTime;
        }
        int timeConverted = PbTimeZone.convertTime(nOriginTime, nLocalTimeFormat, timeAdjust.daylightOffset, timeAdjust.fromTimeZone, timeAdjust.toTimeZone, date);

        return timeConverted;
    }

    /**
     * 根据行情时区设置，在市场时区与东八区之间换算时间
     *
     * @param nMarketID 市场ID
     * @param nOriginTime 原始时间
     * @param nLocalTimeFormat 指定要输出的格式为绝对时间还是相对时间
     * @param reverse false:市场时区转东八区 true:东八区转市场时区
     * @param date 当前日期
     * @return 换算后的时间
     */
    public static int getZoneTime(int nMarketID, int nOriginTime, PbTimeZone.ENUM_LOCAL_TIME_FORMAT nLocalTimeFormat, boolean reverse, Date date) {
        if (!PbGlobalData.getInstance().isTimeZoneSupport()) {
            return nOriginTime;
        }

        // Unlike the overload above, this one derives the offset itself: a daylight bias from the
        // market code and the day-light ini file, plus the market's own TimeZone.
        PbIniFile fileDayLightIni = PbGlobalData.getInstance().getm_fileDayLightIni();

        PbMarketInfoRecord marketInfo = PbHQDataManager.getInstance().getMarketInfoByMarket(nMarketID);
        int nLocalTime = nOriginTime;
        // An unknown market leaves the time unchanged. Zone 8 is the fixed other end, and reverse
        // only swaps direction. Example: a market TimeZone of -5 with reverse false passes source
        // -5 and target 8 to convertTime; with reverse true it passes source 8 and target -5.
        if(marketInfo != null) {
            int jsTime = PbTimeZone.getTimeZoneBias(marketInfo.Code, fileDayLightIni);
            short marketTimeZone = marketInfo.TimeZone;

            short srcTimeZone;
            short fecTimeZone;
            if (reverse) {
                srcTimeZone = 8;
                fecTimeZone = marketTimeZone;
            } else {
                srcTimeZone = marketTimeZone;
                fecTimeZone = 8;
            }

            nLocalTime = PbTimeZone.convertTime(nOriginTime, nLocalTimeFormat, jsTime, srcTimeZone, fecTimeZone, date);
        }

        return nLocalTime;
    }

    /**
     * 是否为中金所行情市场
     *
     * @param nMarketID 市场ID
     * @return
     */
    public static boolean isMarketIdCFFEX(int nMarketID) {
        // The CFFEX set includes the CFFEX index-option market, so isSupportArbitrage also returns
        // true for it.
        boolean bCFFEXFlag = false;
        if (nMarketID == PbHQDefine.MARKETID_CFFEX0 || nMarketID == PbHQDefine.MARKETID_CFFEX1 ||
                nMarketID == PbHQDefine.MARKETID_CFFEX2 || nMarketID == PbHQDefine.MARKETID_FUTURE_ZJS_L2 ||
                nMarketID == PbHQDefine.MARKETID_ZS_Options_ZJS) {
            bCFFEXFlag = true;
        } else {
            bCFFEXFlag = false;
        }

        return bCFFEXFlag;
    }

    /**
     * 是否为上海国际能源交易中心行情市场
     *
     * @param nMarketID 市场ID
     * @return
     */
    public static boolean isMarketIdINE(int nMarketID) {
        // The INE set includes the INE option market as well as the two INE futures markets.
        boolean bINEFlag = false;
        if (nMarketID == PbHQDefine.MARKETID_INE0 ||
                nMarketID == PbHQDefine.MARKETID_INE1 ||
                nMarketID == PbHQDefine.MARKETID_ZS_Options_NY) {
            bINEFlag = true;
        } else {
            bINEFlag = false;
        }

        return bINEFlag;
    }

    /**
     * 是否为郑商所行情市场
     *
     * @param nMarketID 市场ID
     * @return
     */
    public static boolean isMarketIdCZCE(int nMarketID) {
        // The set includes CZCE4 and CZCE5, which isMarketIdCZCE_QHQQ treats as futures-option
        // markets, so those IDs pass both checks.
        boolean bCZCEFlag = false;
        if (nMarketID == PbHQDefine.MARKETID_CZCE0 ||
                nMarketID == PbHQDefine.MARKETID_CZCE1 ||
                nMarketID == PbHQDefine.MARKETID_CZCE2 ||
                nMarketID == PbHQDefine.MARKETID_CZCE3 || nMarketID == PbHQDefine.MARKETID_CZCE4 || nMarketID == PbHQDefine.MARKETID_CZCE5 || nMarketID == PbHQDefine.MARKETID_FUTURE_ZZ_L2 || nMarketID == PbHQDefine.MARKETID_FUTURE_ZZ_1_L2
                ) {
            bCZCEFlag = true;
        } else {
            bCZCEFlag = false;
        }

        return bCZCEFlag;
    }

    /**
     * 是否为郑商所期货期权行情市场
     *
     * @param nMarketID 市场ID
     * @return
     */
    public static boolean isMarketIdCZCE_QHQQ(int nMarketID) {
        boolean bCZCEFlag = false;
        // A subset of isMarketIdCZCE: both IDs also return true there.
        if (nMarketID == PbHQDefine.MARKETID_CZCE4
                || nMarketID == PbHQDefine.MARKETID_CZCE5 ) {
            bCZCEFlag = true;
        } else {
            bCZCEFlag = false;
        }

        return bCZCEFlag;
    }
    /**
     * 是否为大商所行情市场
     *
     * @param nMarketID 市场ID
     * @return
     */
    public static boolean isMarketIdDCE(int nMarketID) {
        boolean bDCEFlag = false;
        if (nMarketID == PbHQDefine.MARKETID_DCE0 ||
                nMarketID == PbHQDefine.MARKETID_DCE1 ||
                nMarketID == PbHQDefine.MARKETID_DCE2 ||
                nMarketID == PbHQDefine.MARKETID_DCE3 ||
                nMarketID == PbHQDefine.MARKETID_DCE4 ||
                nMarketID == PbHQDefine.MARKETID_DCE5 ||
                nMarketID == PbHQDefine.MARKETID_FUTURE_DL_L2 || nMarketID == PbHQDefine.MARKETID_FUTURE_DL_1_L2
                ) {
            bDCEFlag = true;
        } else {
            bDCEFlag = false;
        }

        return bDCEFlag;
    }


    /**
     * 是否为大商所期货期权行情市场
     *
     * @param nMarketID 市场ID
     * @return
     */
    public static boolean isMarketIdDCE_QHQQ(int nMarketID) {
        boolean bDCEFlag = false;
        // A subset of isMarketIdDCE, covering DCE2 and DCE3.
        if ( nMarketID == PbHQDefine.MARKETID_DCE3
            || nMarketID == PbHQDefine.MARKETID_DCE2) {
            bDCEFlag = true;
        } else {
            bDCEFlag = false;
        }

        return bDCEFlag;
    }
    /**
     * 是否为广期所期货期权行情市场
     *
     * @param nMarketID 市场ID
     * @return
     */
    public static boolean isMarketIdGFEX_QHQQ(int nMarketID) {
        boolean bGFEXFlag = false;
        if ( nMarketID == PbHQDefine.MARKETID_F_Options_GQS
                || nMarketID == PbHQDefine.MARKETID_ZS_Options_GQS) {
            bGFEXFlag = true;
        } else {
            bGFEXFlag = false;
        }

        return bGFEXFlag;
    }

    /**
     * 是否为全球指数市场
     *
     * @param nMarketID 市场ID
     * @return
     */
    public static boolean isGlobalIndex(int nMarketID) {
        // A fixed list of index markets. A new global index market must be added here to be
        // recognised, because no config is consulted.
        return nMarketID == PbHQDefine.MARKETID_STOCK_C_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_J_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_T_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_S_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_K_ZS
                || nMarketID == PbHQDefine.MARKETID_STOCK_P_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_AS_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_N_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_E_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_F_ZS
                || nMarketID == PbHQDefine.MARKETID_STOCK_G_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_H_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_D_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_B_ZS || nMarketID == PbHQDefine.MARKETID_STOCK_USA_ZS
                || nMarketID == PbHQDefine.MARKETID_STOCK_XG_ZS;
    }

    /**
     * 用于判断行情代码与交易代码是否按规则匹配
     *
     * @param szHQCode
     * @param szTradeCode
     * @param szTradeMarket
     * @return
     */
    public static boolean isEqualbyRules(String szHQCode, String szTradeCode, String szTradeMarket, HashMap<String, String> hqCodeRuleMap, HashMap<String, String> monthTradeMap) {
        // Exact equality, ignoring case, matches before any rule is consulted. With both maps null
        // or empty nothing else can match, so the method returns early. When only one map is
        // present, the rule branches still run.
        if (szTradeCode.equalsIgnoreCase(szHQCode)) {
            return true;
        }
        if (hqCodeRuleMap == null || hqCodeRuleMap.size() == 0) {
            if (monthTradeMap == null || monthTradeMap.size() == 0) {
                return false;
            }
        }

        //港股期权代码 HKEX 的特殊处理
        if ("HKEX".equals(szTradeMarket)) {
            // For HKEX the trade code is read as a product prefix plus four trailing characters.
            // The prefix is mapped through hqCodeRuleMap, the last two characters through
            // monthTradeMap, and unknown keys stay unchanged.
            String string = szTradeCode.substring(0, szTradeCode.length() - 4);
            if (hqCodeRuleMap != null && hqCodeRuleMap.containsKey(string)) {
                string = hqCodeRuleMap.get(string);
            }

            String timeString2 = szTradeCode.substring(szTradeCode.length() - 2);
            if (monthTradeMap.containsKey(timeString2)) {
                timeString2 = monthTradeMap.get(timeString2);
            }

            // Two candidates are built, using either the two characters or the one character
            // before the mapped tail. Example: trade code "ABC2405" gives prefix "ABC" and tail
            // "05", so the candidates are ABC+map("05")+"24" and ABC+map("05")+"4".
            String timeString20 = szTradeCode.substring(szTradeCode.length() - 4, szTradeCode.length() - 2);
            String timeString21 = szTradeCode.substring(szTradeCode.length() - 3, szTradeCode.length() - 2);
            String string0 = string + timeString2 + timeString20;
            String string1 = string + timeString2 + timeString21;

            return string0.equals(szHQCode) || string1.equals(szHQCode);
        } else {
            // Outside HKEX, both codes need at least four characters. The last four must be
            // identical, and the leading product parts are then compared through hqCodeRuleMap.
            // Example: trade "xy2405" with the mapping xy→XYZ matches HQ "XYZ2405". A product
            // missing from the map never matches.
            if (szTradeCode.length() < 4 || szHQCode.length() < 4)
                return false;
            //后4 位 相等的前提下 比较前面的品种部分
            if (szTradeCode.substring(szTradeCode.length() - 4).equals(szHQCode.substring(szHQCode.length() - 4))) {
                String nameString = szTradeCode.substring(0, szTradeCode.length() - 4);
                String nameString1 = szHQCode.substring(0, szHQCode.length() - 4);
                if (hqCodeRuleMap != null && hqCodeRuleMap.containsKey(nameString)) {
                    String string = hqCodeRuleMap.get(nameString);
                    return nameString1.equals(string);
                }
            }
            return false;
        }
    }

    /**
     * 获取证券类型名称
     *
     * @param szCode 交易登录类型
     * @return 证券类型名称
     */
    public static String getLoginTypeName(String szCode) {
        // Any code not listed falls through to "期货". Codes "8" and "9" take their titles from the
        // global HQ title configuration. szCode must be non-null because it is the receiver of
        // equals.
        String szName = "";
        if (szCode.equals("8")) {
            szName = PbGlobalData.getInstance().getHQTitle("8", false);
        } else if (szCode.equals("6")) {
            szName = "期权";
        } else if (szCode.equalsIgnoreCase("0")) {
            szName = "证券";
        } else if (szCode.equalsIgnoreCase("5")) {
            szName = "融资融券";
        } else if (szCode.equalsIgnoreCase("7")) {
            szName = "贵金属";
        } else if (szCode.equalsIgnoreCase("10")) {
            szName = "现货";
        } else if (szCode.equalsIgnoreCase("9")) {
            szName = PbGlobalData.getInstance().getHQTitle("9", false);
        } else {
            szName = "期货";
        }
        return szName;
    }



    /**
     * 获取证券类型交易名称
     *
     * @param szCode 交易登录类型
     * @return 证券类型交易名称
     */
    public static String getLoginTypeTradeName(String szCode) {
        // Parallel to getLoginTypeName: the same default branch ("期货交易"), and "交易" appended to the
        // configured titles for "8" and "9".
        String szName = "";
        if (szCode.equals("8")) {
            szName = PbGlobalData.getInstance().getHQTitle("8", false) + "交易";
        } else if (szCode.equals("6")) {
            szName = "股票期权交易";
        } else if (szCode.equalsIgnoreCase("0")) {
            szName = "普通沪深交易";
        } else if (szCode.equalsIgnoreCase("5")) {
            szName = "融资融券交易(信用交易)";
        } else if (szCode.equalsIgnoreCase("7")) {
            szName = "黄金交易";
        } else if (szCode.equalsIgnoreCase("10")) {
            szName = "现货交易";
        } else if (szCode.equalsIgnoreCase("9")) {
            szName = PbGlobalData.getInstance().getHQTitle("9", false) + "交易";
        } else {
            szName = "期货交易";
        }
        return szName;
    }

    public static String getAccTypeName(String szAccType) {
        // The default already equals the "0" result, so null or unknown types also get "资金账号".
        // Only "a" or "A" gives "客户号".
        String szAccTypeName = "资金账号";

        if ("0".equalsIgnoreCase(szAccType)) {
            szAccTypeName = "资金账号";
        } else if ("a".equalsIgnoreCase(szAccType)) {
            szAccTypeName = "客户号";
        }

        return szAccTypeName;
    }

    public static String getMoneyTransferTitleByTradeLoginType(String szTradeLoginType){
        // The literal is the receiver of each check, so null is accepted and yields the generic
        // "转账".
        String title = "转账";
        if("8".equalsIgnoreCase(szTradeLoginType)){
            title = "银期转账";
        }
        else if("0".equalsIgnoreCase(szTradeLoginType)){
            title = "银证转账";
        }
        else if("6".equalsIgnoreCase(szTradeLoginType)){
            title = "银衍转账";
        }
        else if("10".equalsIgnoreCase(szTradeLoginType)){
            title = "银现转账";
        }
        return title;
    }

    public static String getMoneyTransferThreePartNameByTradeLoginType(String szTradeLoginType){
        // Uses the same login-type keys as getMoneyTransferTitleByTradeLoginType; unknown or null
        // input gives "交易".
        String title = "交易";
        if("8".equalsIgnoreCase(szTradeLoginType)){
            title = "期货";
        }
        else if("0".equalsIgnoreCase(szTradeLoginType)){
            title = "证券";
        }
        else if("6".equalsIgnoreCase(szTradeLoginType)){
            title = "期权";
        }
        else if("10".equalsIgnoreCase(szTradeLoginType)){
            title = "现货";
        }
        return title;
    }

    /**
     * 获取买卖类别名称及颜色标识
     *
     * @param mmlb 买卖类别
     * @return [0]:名称 [1]:0为买方向，1为卖方向
     */
    public static Object[] getMMLBNameAndColorByMMLB(char mmlb) {
        // Slot [1] holds an Integer: 0 for the codes treated as buy direction ('0', 'a', 'c', 'e',
        // 'g', 'i') and 1 for everything else, including unknown codes whose name is empty.
        // Example: 'b' gives {"融券卖出", 1}.
        Object[] resultArray = new Object[2];
        resultArray[0] = getMMLBMCByMMLB(mmlb);
        if (mmlb == '0' ||
                mmlb == 'a' ||
                mmlb == 'c' ||
                mmlb == 'e' ||
                mmlb == 'g' ||
                mmlb == 'i') {
            resultArray[1] = 0;
        } else {
            resultArray[1] = 1;
        }
        return resultArray;
    }

    /**
     * 获取买卖方向名称
     *
     * @param mmlb
     * @return
     */
    public static String getMMLBMCByMMLB(char mmlb) {
        String szName = "";
        // Matching is case-sensitive: uppercase 'A' to 'E' are fund and repo operations, while
        // lowercase 'a' to 'j' are credit-trading operations. Any other char yields an empty
        // string.
        switch (mmlb) {
            case '0':
                szName = "买入";
                break;
            case '1':
                szName = "卖出";
                break;
            case '2':
                szName = "ETF申购";
                break;
            case '3':
                szName = "ETF赎回";
                break;
            // 场内申赎
            case '4':
                szName = "场内基金申购";
                break;
            case '5':
                szName = "场内基金赎回";
                break;
            case '6':
                szName = "场内基金认购";
                break;
            case '7':
                szName = "基金拆分";
                break;
            case '8':
                szName = "基金合并";
                break;
            case '9':
                szName = "基金转换";
                break;
            case 'A':
                szName = "ETF现金认购";
                break;
            case 'B':
                szName = "ETF股票认购";
                break;
            case 'C':
                szName = "正回购";
                break;
            case 'D':
                szName = "逆回购";
                break;
            case 'E':
                szName = "新股申购";
                break;
            // 信用交易
            case 'a':
                szName = "融资买入";
                break;
            case 'b':
                szName = "融券卖出";
                break;
            case 'c':
                szName = "买券还券";
                break;
            case 'd':
                szName = "卖券还款";
                break;
            case 'e':
                szName = "直接还券";
                break;
            case 'f':
                szName = "直接还款";
                break;
            case 'g':
                szName = "信用买入";
                break;
            case 'h':
                szName = "信用卖出";
                break;
            case 'i':
                szName = "担保物转入";
                break;
            case 'j':
                szName = "担保物转出";
                break;
            default:
                break;
        }

        return szName;
    }

    /**
     * 根据行情市场和类型获取交易登录类型
     *
     * @param SC
     * @return 交易登录类型，未识别时为空串
     */
    public static String getTradeLoginType(int SC, int groupFlag) {
        // Checks run in a fixed priority, so a market matching several categories gets the first
        // one: stock options "6", Shanghai gold "7", futures and futures/index options "8", spot
        // "10", securities "0", outside markets "9". Example: GRPATTR_METALSPOT on market 3000
        // returns "7" before the spot check is reached. Nothing matched gives "".
        if (PbDataTools.isStockQiQuan(SC)) {
            return "6";
        }
        else if (PbDataTools.isStockSHGoldTD(SC, groupFlag) || PbDataTools.isStockSHGoldXH(SC, groupFlag)) {
            return "7";
        } else if (PbDataTools.isStockQH(SC, groupFlag) || PbDataTools.isStockQHQiQuan(SC, groupFlag) || isStockGZQiQuan(SC, groupFlag)) {
            return "8";
        } else if (PbDataTools.isStockXH(SC, groupFlag)) {
            return "10";
        } else if (PbDataTools.isStockZQ(SC, groupFlag)) {
            return "0";
        } else if (PbDataTools.isWPMarket(SC)) {
            return "9";
        }

        return "";
    }

    /**
     * 是否为指数
     */
    public static boolean isStockIndex(int SC, int groupFlag) {
        // SC is not used; only the group flag decides, as in isStockBKIndex.
        return groupFlag == PbHQModuleDef.GRPATTR_INDEX;
    }

    /**
     * 是否为板块指数
     */
    public static boolean isStockBKIndex(int SC, int groupFlag) {
        return groupFlag == PbHQModuleDef.GRPATTR_BLKIDX;
    }

    /**
     * 是否为上海黄金TD
     *
     */
    public static boolean isStockSHGoldTD(int SC, int groupFlag) {
        // Requires both market 3000 and the goods-futures group flag; isStockSHGoldXH uses the
        // same market with the metal-spot flag.
        return SC == 3000
                && groupFlag == PbHQModuleDef.GRPATTR_GDSFUT;
    }

    /**
     * 是否为上海黄金现货
     */
    public static boolean isStockSHGoldXH(int SC, int groupFlag) {
        return SC == 3000
                && groupFlag == PbHQModuleDef.GRPATTR_METALSPOT;
    }

    public static boolean isStockZQ(int SC) {
        // This overload decides by market ID only (Shanghai or Shenzhen), unlike the two-argument
        // isStockZQ, which ignores the market and checks group flags.
        return SC == PbHQDefine.HQ_MARKET_SH_INT || SC == PbHQDefine.HQ_MARKET_SZ_INT;
    }

    /**
     * 是否为股指期权市场
     */
    public static boolean isGZQiQuanMarket(int nMarketID) {
        // Linear scan of the configured index-option market IDs. The IDs are stored as strings and
        // parsed with PbSTD.StringToInt for each comparison; a null list means no market
        // qualifies.
        ArrayList<String> marketArray = PbIndexOptionConfigBean.getInstance().getMarketList();
        if (marketArray != null) {
            for (int i = 0; i < marketArray.size(); i++) {
                String str_marketID = marketArray.get(i);
                if (nMarketID == PbSTD.StringToInt(str_marketID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否为期货期权市场
     */
    public static boolean isQHQiQuanMarket(int nMarketID) {
        // Same scan as isGZQiQuanMarket, but over PbFuturesOptionConfigBean's market list.
        ArrayList<String> marketArray = PbFuturesOptionConfigBean.getInstance().getMarketList();
        if (marketArray != null) {
            for (int i = 0; i < marketArray.size(); i++) {
                String str_marketID = marketArray.get(i);
                if (nMarketID == PbSTD.StringToInt(str_marketID)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否为外汇
     */
    public static boolean isStockWH(int SC, int groupFlag) {
        // Either the dedicated exchange-rate market ID or group flag 200 qualifies; either one
        // alone is enough.
        return SC == PbHQDefine.MARKETID_EX_MYHL || groupFlag == 200;
    }

    /**
     * 是否为外盘
     *
     * @param groupFlag
     * @return
     */
    public static boolean isStockWP(int SC, int groupFlag) {
        boolean isOutSideMarket = false;
        // In HK outside-market mode only the configured outside list decides, and the
        // exchange-rate test is skipped. Otherwise the result is isWPMarket or isStockWH. Market
        // IDs are compared in their string form.
        if(PbGlobalData.getInstance().isHKWaiPan()){
            ArrayList<String> wpMarket = PbOutsideConfigBean.getInstance().getMarketList();
            if(wpMarket!= null) {
                isOutSideMarket = wpMarket.contains(PbSTD.IntToString(SC));
            }
            return isOutSideMarket;
        }
        return isWPMarket(SC) || isStockWH(SC, groupFlag);
    }

    /**
     * 是否为现货
     *
     * @param groupFlag
     * @return
     */
    public static boolean isStockXH(int SC, int groupFlag) {
        // True for markets in the spot config's stock list, or for any market whose group flag is
        // GRPATTR_SPOT.
        return isStockCash_GuPiao(SC) || isStockCash_QH(SC, groupFlag);
    }

    /**
     * 是否为股票期权
     */
    public static boolean isStockGPQiQuan(int SC, int groupFlag) {
        // Same rule as isStockGZQiQuan: the index-option group flag, or a market in the
        // index-option config list.
        boolean isGPQiQuan = false;
        if (groupFlag == PbHQModuleDef.GRPATTR_IDXOPTN) {
            isGPQiQuan = true;
        } else {
            isGPQiQuan = isGZQiQuanMarket(SC);
        }
        return isGPQiQuan;
    }

    /**
     * 是否为期货期权
     */
    public static boolean isStockQHQiQuan(int SC, int groupFlag) {
        boolean isQHQiQuan = false;
        // A GRPATTR_FUTOPTN flag is enough; otherwise the market must be in the futures-option
        // config list.
        if (groupFlag == PbHQModuleDef.GRPATTR_FUTOPTN) {
            isQHQiQuan = true;
        } else {
            isQHQiQuan = isQHQiQuanMarket(SC);
        }
        return isQHQiQuan;
    }

    /**
     * 是否为现货（现货市场）
     *
     * @return
     */
    public static boolean isStockCash_GuPiao(int SC) {
        boolean isSCUsedWH = false;
        // Scans the spot config's market list for an exact match and stops at the first hit.
        ArrayList<Integer> SCArray = PbSpotConfigBean.getInstance().getXHGPRuluesMarkets();
        for (int i = 0; i < SCArray.size(); i++) {
            if (SCArray.get(i).intValue() == SC) {
                isSCUsedWH = true;
                break;
            }
        }
        return isSCUsedWH;
    }

    public static boolean isStockCash_QH(int SC, int groupFlag) {
        // SC is not consulted; only the group flag matters.
        return groupFlag == PbHQModuleDef.GRPATTR_SPOT;
    }

    /**
     * 是否为贵金属现货
     */
    public static boolean isStockGJSXH(int SC, int groupFlag) {
        // SC is not consulted; any market with the metal-spot group flag qualifies.
        return groupFlag == PbHQModuleDef.GRPATTR_METALSPOT;
    }

    /**
     * 是否为外盘
     *
     * @return
     */
    public static boolean isWPMarket(int SC) {
        // A three-stage lookup by the market ID's string form. In HK outside-market mode only
        // PbOutsideConfigBean's list counts. Otherwise a market in the delayed-outside list is
        // accepted first, and then the regular outside list is checked. Null lists count as empty.
        boolean isOutSideMarket = false;
        String SCString = PbSTD.IntToString(SC);
        if(PbGlobalData.getInstance().isHKWaiPan()){
            ArrayList<String> wpMarket = PbOutsideConfigBean.getInstance().getMarketList();
            if(wpMarket!= null) {
                isOutSideMarket = wpMarket.contains(SCString);
            }
            return isOutSideMarket;
        }
        //处理延时外盘市场
        ArrayList<String> delayArray = PbOutsideDelayConfigBean.getInstance().getMarketList();
        boolean isInDelaySC = false;
        if(delayArray != null){
            isInDelaySC = delayArray.contains(SCString);
        }
        //如果在延时的库里面
        if(isInDelaySC){
            return isInDelaySC;
        }

        ArrayList<String> wpArray = PbOutsideConfigBean.getInstance().getMarketList();
        if(wpArray != null) {
            isOutSideMarket = wpArray.contains(SCString);
        }else{
            isOutSideMarket = false;
        }
        return isOutSideMarket;
    }

    public static String getMarkName(String szMarkID)
    {
        String szMarkName = "";
        // A String switch dereferences its argument, so szMarkID must be non-null. Unknown IDs
        // give an empty string.
        switch (szMarkID) {
            case "SHSE-A":
                szMarkName = "上海A股";
                break;
            case "SZSE-A":
                szMarkName = "深圳A股";
                break;
            case "SHSE-B":
                szMarkName = "上海B股";
                break;
            case "SZSE-B":
                szMarkName = "深圳B股";
                break;
            case "SZQQ-A":
                szMarkName = "深圳股票期权";
                break;
            case "SHQQ-A":
                szMarkName = "上海股票期权";
                break;
            case "DCE":
                szMarkName = "大商所";
                break;
            case "CZCE":
                szMarkName = "郑商所";
                break;
            case "SHFE":
                szMarkName = "上期所";
                break;
            case "CFFEX":
                szMarkName = "中金所";
                break;
            default:
                break;
        }
        return szMarkName;
    }

    public static boolean isStockMG(int SC, int ruleFlag) {
        return false;
    }

    /**
     * 是否为证券
     *
     * @return
     */
    public static boolean isStockZQ(PbStockRecord stocksInfo) {
        // A null record or a record without an HQRecord counts as not a security. The market ID
        // taken from HQRecord is ignored by the two-argument overload, so only GroupFlag decides.
        if (stocksInfo == null) {
            return false;
        }
        if (stocksInfo.HQRecord == null) {
            return false;
        } else {
            return isStockZQ(stocksInfo.HQRecord.MarketID, stocksInfo.GroupFlag);
        }
    }

    public static String distinguishStockName(String szStockName) {
        String resultName = "";
        // Null or empty input returns "".
        if (szStockName == null || szStockName.isEmpty()) {
            return resultName;
        }
        try {
            int index;

            // Returns the last uppercase letter from 'A' to 'M' found from two characters after
            // the first '月', or "" when there is no '月' or no such letter. Example: for "豆粕09月购A"
            // the scan starts at "A" and returns "A"; a later letter in that range would replace
            // it.
            index = szStockName.indexOf("月");

            if (index < 0)
                return resultName;

            String phaseString = "";
            // The character right after '月' is never examined, so a letter in that position is
            // ignored.
            index += 2; // 跳过月字及其后一位
            for (int i = index; i < szStockName.length(); i++) {
                char charValue = szStockName.charAt(i);
                if (charValue >= 'A' && charValue <= 'M') {
                    phaseString = String.valueOf(charValue);
                }
            }

            resultName = phaseString;
        } catch (Exception e) {
            return resultName;
        }
        return resultName;
    }

    /**
     * 判断是否债券逆回购
     *
     * @param item
     * @return
     */
    public static boolean isBondsBackReverse(PbNameTableItem item) {
        if (item == null)
            return false;

        // The Shanghai test also requires the "204" contract prefix; the Shenzhen test accepts any
        // rate-group code on the Shenzhen market.
        return isSHBondsReverseRepo(item.MarketID, item.GroupFlag, item.ContractID)
                || isSZBondsReverseRepo(item.MarketID, item.GroupFlag);
    }

    /**
     * 判断是否债券逆回购
     *
     * @param codeInfo
     * @return
     */
    public static boolean isBondsBackReverse(PbCodeInfo codeInfo) {
        if (codeInfo == null)
            return false;

        // Same rule as the PbNameTableItem overload, applied to the fields of a PbCodeInfo.
        return isSHBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag, codeInfo.ContractID)
                || isSZBondsReverseRepo(codeInfo.MarketID, codeInfo.GroupFlag);
    }

    /**
     * 判断此行情是否是上海债券逆回购
     *
     * @param marketID
     * @param groupFlag
     * @param exchContractID
     * @return
     */
    public static boolean isSHBondsReverseRepo(int marketID, int groupFlag, String exchContractID) {

        // && short-circuits, so exchContractID is dereferenced only when the market and group flag
        // already match. The prefix test is case-sensitive startsWith on SH_BONDS_REVERSE_PREFIX.
        return marketID == PbHQDefine.HQ_MARKET_SH_INT && groupFlag == PbHQModuleDef.GRPATTR_RATE && exchContractID.startsWith(SH_BONDS_REVERSE_PREFIX);
    }

    /**
     * 判断此行情是否是深圳债券逆回购
     *
     * @param marketID
     * @param groupFlag
     * @return
     */
    public static boolean isSZBondsReverseRepo(int marketID, int groupFlag) {
        // No code prefix is required on the Shenzhen side.
        return marketID == PbHQDefine.HQ_MARKET_SZ_INT && groupFlag == PbHQModuleDef.GRPATTR_RATE;
    }

    /**
     * 判断是否是期货
     *
     * @return
     */
    public static boolean isStockQH(int nMarketID, int nGroupFlag) {
        // The market ID is not consulted. Three named futures group flags and the literal flag 211
        // count as futures.
        return PbHQModuleDef.GRPATTR_GDSFUT == nGroupFlag || PbHQModuleDef.GRPATTR_IDXFUT == nGroupFlag  || PbHQModuleDef.GRPATTR_DEBTFUT == nGroupFlag || 211 == nGroupFlag ;
    }

    /**
     * 判断是否是指数或指数期货
     *
     * @param stockData
     * @return
     */
    public static boolean isStockIndexOrIndexFuture(PbStockRecord stockData) {
        if (stockData == null) {
            return false;
        }

        short nGroupFlag = stockData.GroupFlag;

        // A null record gives false. Plain index, block index and index-future group flags all
        // count.
        return PbHQModuleDef.GRPATTR_INDEX == nGroupFlag || PbHQModuleDef.GRPATTR_BLKIDX == nGroupFlag || PbHQModuleDef.GRPATTR_IDXFUT == nGroupFlag;
    }

    /***
     * 判断是否是证券
     * @param SC
     * @param groupFlag
     * @return
     */
    public static boolean isStockZQ(int SC, int groupFlag) {
        // SC is not used; any of the eight listed security or fund or bond group flags qualifies.
        return PbHQModuleDef.GRPATTR_STOCK == groupFlag
                || PbHQModuleDef.GRPATTR_ETFFUND == groupFlag
                || PbHQModuleDef.GRPATTR_CLSFUND == groupFlag
                || PbHQModuleDef.GRPATTR_OPNFUND == groupFlag
                || PbHQModuleDef.GRPATTR_LOFTFUND == groupFlag
                || PbHQModuleDef.GRPATTR_BOND == groupFlag
                || PbHQModuleDef.GRPATTR_CVBOND == groupFlag
                || PbHQModuleDef.GRPATTR_RATE == groupFlag ;
    }

    /** 是否为波动率指数（VIX）市场 */
    public static boolean isVIXIndex(short nMarketID) {
        // Forwards with group flag 0, which isVix ignores.
        return isVix(nMarketID, 0);
    }

    /** 是否支持复权：股票（按分组标志） */
    public static boolean isSupportFQ(short nGroupFlag) {
        // Passes market 0 because the two-argument isStockZQ does not use the market.
        return isStockZQ(0, nGroupFlag);
    }

    public static boolean isVix(int nMarketID, int nGroupFlag) {
        // Only the market ID is compared; nGroupFlag is ignored.
        return nMarketID == PbHQDefine.MARKET_VIX;
    }

    /**
     * 是否支持套利
     */
    public static boolean isSupportArbitrage(int nMarketID) {
        // Only CFFEX markets, including its index-option market, support arbitrage here.
        return isMarketIdCFFEX(nMarketID);
    }

    /**
     * 外盘是否支持可买可卖
     */
    public static boolean isSupportKMKMWP(int nMarketID, int nGroupFlag) {
        // nGroupFlag is not used; membership is tested on the market ID's string form.
        return PbOutsideConfigBean.getInstance().getSupportKMKMMarketWP().contains(PbSTD.IntToString(nMarketID));
    }

    /**
     * 根据代码获取合约属性
     */
    public static PbHQDefine.STOCK_ATTR getStockAttr(String market, String code) {
        // The market argument is not consulted. Suffix checks ignore case and run in order TAS,
        // "(EFP)", then arbitrage, so "CLTAS" gives STOCK_TAS even if it were also an arbitrage
        // contract. Null or empty codes are STOCK_NORMAL.
        if (TextUtils.isEmpty(code)) {
            return PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
        }
        if (code.toUpperCase().endsWith("TAS")) {
            return PbHQDefine.STOCK_ATTR.STOCK_TAS;
        }
        if (code.toUpperCase().endsWith("(EFP)")) {
            return PbHQDefine.STOCK_ATTR.STOCK_EFP;
        }
        if (isSPContract(code)) {
            return PbHQDefine.STOCK_ATTR.STOCK_TL;
        }
        return PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
    }

    public static boolean isStockTAS(String extCode) {
        // Passes "" for the market because getStockAttr does not use it.
        return getStockAttr("", extCode) == PbHQDefine.STOCK_ATTR.STOCK_TAS;
    }

    /**
     * 根据码表生成股票记录
     */
    public static PbStockRecord getStockRecordFromNameTable(short nMarketID, String szCode) {
        // Always returns a new record, even for a code not in the name table. Then only MarketID
        // and ContractID are set, and every other field keeps its initial value. HQRecord is never
        // filled here.
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(nMarketID, szCode);
        PbStockRecord stockRecord = new PbStockRecord();
        stockRecord.MarketID = nMarketID;
        stockRecord.ContractID = szCode;
        if (item != null) {
            stockRecord.ExchContractID = item.ExchContractID;
            stockRecord.GroupFlag = item.GroupFlag;
            stockRecord.GroupCode = item.GroupCode;
            stockRecord.GroupOffset = item.GroupOffset;
            stockRecord.ContractName = item.ContractName;
        }
        return stockRecord;
    }

    /**
     * 获取合约的主连标识
     *
     * @return ZLHY_FLAG_NOT/ZLHY_FLAG_ZL/ZLHY_FLAG_CZL
     */
    public static int getStockZhlyFlag(short nMarketID, String contractID, int nGroupFlag) {
        // Only futures group flags qualify, and then both the market and the contract must be in
        // the configured main-contract lists.
        if (!isStockQH(nMarketID, nGroupFlag)) {
            return ZLHY_FLAG_NOT;
        }
        // The market list is an ArrayList<Short>, and contains(nMarketID) boxes the short argument
        // to Short. Passing an int instead would box to Integer and never match.
        if (PbFuturesConfigBean.getInstance().getZLHYMarketList() != null
                && PbFuturesConfigBean.getInstance().getZLHYMarketList().contains(nMarketID)
                && PbFuturesConfigBean.getInstance().getZLHYCodeList() != null
                && PbFuturesConfigBean.getInstance().getZLHYCodeList().contains(contractID)) {
            // getFutureBaseInfo fills baseInfo in place and reports whether local data existed.
            PbFutureBaseInfoRecord baseInfo = new PbFutureBaseInfoRecord();
            if (!PbHQDataManager.getInstance().getFutureBaseInfo(baseInfo, nMarketID, contractID)) {
                //本地无基础信息时先请求，暂按主连处理
                PbHQDataManager.getInstance().requestFutureBaseInfo(new PbCodeInfo(nMarketID, contractID));
            } else if (baseInfo.VirtualFlag != 77) {
                // Only a VirtualFlag of exactly 77 keeps the ZL result; any other value marks the
                // contract as CZL.
                return ZLHY_FLAG_CZL;
            }
            return ZLHY_FLAG_ZL;
        }
        return ZLHY_FLAG_NOT;
    }

    /**
     * 根据交易代码查找同品种的主连合约
     */
    public static PbCodeInfo getQiHuoPinZhongZL(short marketId, String extCode) {
        // Returns null for an empty code, a non-positive market, an empty variety or empty config
        // lists. marketId is only range-checked; it does not filter the candidates.
        if (TextUtils.isEmpty(extCode) || marketId <= 0) {
            return null;
        }
        // The variety is the part of extCode before its first digit, e.g. "rb2410" gives "rb".
        String szVariety = getStrWithNoLastDigital(extCode);
        if (TextUtils.isEmpty(szVariety)) {
            return null;
        }
        ArrayList<Short> zlhyMarketList = PbFuturesConfigBean.getInstance().getZLHYMarketList();
        ArrayList<String> zlhyCodeList = PbFuturesConfigBean.getInstance().getZLHYCodeList();
        if (zlhyMarketList == null || zlhyMarketList.size() <= 0 || zlhyCodeList == null || zlhyCodeList.size() <= 0) {
            return null;
        }
        PbCodeInfo codeInfo = null;
        // The market and code lists are read pairwise by index i. The first candidate with the
        // same variety, compared ignoring case, is kept as a fallback; the first candidate flagged
        // ZL is returned at once, either as that fallback or by overwriting the fallback's fields.
        for (int i = 0; i < zlhyMarketList.size(); i++) {
            short zlMarket = zlhyMarketList.get(i).shortValue();
            if (zlMarket <= 0) {
                continue;
            }
            try {
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(zlMarket, zlhyCodeList.get(i));
                if (item == null || !szVariety.equalsIgnoreCase(getStrWithNoLastDigital(item.ExchContractID))) {
                    continue;
                }
                int nZlhyFlag = getStockZhlyFlag(item.MarketID, item.ContractID, item.GroupFlag);
                if (codeInfo == null) {
                    codeInfo = new PbCodeInfo();
                    codeInfo.ContractID = item.ContractID;
                    codeInfo.ExchContractID = item.ExchContractID;
                    codeInfo.MarketID = item.MarketID;
                    codeInfo.GroupFlag = item.GroupFlag;
                    codeInfo.ContractName = item.ContractName;
                    codeInfo.GroupOffset = item.GroupOffset;
                    if (nZlhyFlag == ZLHY_FLAG_ZL) {
                        return codeInfo;
                    }
                } else if (nZlhyFlag == ZLHY_FLAG_ZL) {
                    codeInfo.ContractID = item.ContractID;
                    codeInfo.ExchContractID = item.ExchContractID;
                    codeInfo.MarketID = item.MarketID;
                    codeInfo.GroupFlag = item.GroupFlag;
                    codeInfo.ContractName = item.ContractName;
                    codeInfo.GroupOffset = item.GroupOffset;
                    return codeInfo;
                }
            } catch (Exception e) {
                // Any exception during the lookup aborts the search with null, discarding a
                // fallback already found.
                return null;
            }
        }
        return codeInfo;
    }

    /**
     * 截取第一个数字前的部分，不含数字或首字符即为数字时返回原串
     */
    public static String getStrWithNoLastDigital(String str) {
        // Only a digit at index 1 or later cuts the string. A leading digit or no digit returns
        // the whole string: "rb2410" gives "rb", "2410" stays "2410", and "IF" stays "IF". str
        // must be non-null.
        char[] chars = str.toCharArray();
        int nDigitPos = -1;
        for (int i = 0; i < chars.length; i++) {
            if (Character.isDigit(chars[i])) {
                nDigitPos = i;
                break;
            }
        }
        if (nDigitPos > 0) {
            return String.valueOf(chars, 0, nDigitPos);
        }
        return String.valueOf(chars);
    }

    /**
     * 截取第一个非字母字符前的部分，全为字母时返回原串
     */
    public static String getStrWithNoSpecial(String str) {
        // Null input is returned as null.
        if (str == null) {
            return str;
        }
        char[] chars = str.toCharArray();
        int nSpecialPos = -1;
        for (int i = 0; i < chars.length; i++) {
            if (!Character.isAlphabetic(chars[i])) {
                nSpecialPos = i;
                break;
            }
        }
        // Unlike getStrWithNoLastDigital, a non-letter at index 0 cuts too, so "1A" gives "" while
        // "IF-2410" gives "IF".
        if (nSpecialPos != -1) {
            return String.valueOf(chars, 0, nSpecialPos);
        }
        return String.valueOf(chars);
    }

    /**
     * 检查应用是否已安装
     */
    public static boolean isAPKAvalible(Context context, String packageName) {
        // getInstalledPackages returns only packages visible to the calling app under Android's
        // package-visibility rules, so the answer can depend on what the app's manifest declares.
        // The names are collected into a list and searched with contains.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                packageNames.add(installedPackages.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * 根据行情代码与市场规则，获取交易代码列表
     *
     * @return
     */
    public static ArrayList<String> getTradeRuledCodeArray(int nMarketID, String szCode) {
        // Returns null for an empty code. Otherwise the rules for the market, looked up by the
        // ID's string form, are applied in order. A null rule, an unknown rule or an empty result
        // is skipped. When no rules exist for the market, the code itself is the only entry. If
        // rules exist but all yield empty, the list is empty, not null.
        if (TextUtils.isEmpty(szCode)) {
            return null;
        }
        ArrayList<String> tradeCodeArray = new ArrayList<String>();
        HashMap<String, String[]> marketTradeRulesMap = PbTradeConfigJson.getInstance().getHQMarketRules();
        if (marketTradeRulesMap != null && marketTradeRulesMap.size() > 0) {
            String[] tradeRules = marketTradeRulesMap.get(String.valueOf(nMarketID));
            if (tradeRules != null && tradeRules.length > 0) {
                int length = tradeRules.length;
                for (int i = 0; i < length; i++) {
                    String levelString = tradeRules[i];
                    if( levelString == null)
                        continue;
                    // Example: rules ["0","3"] with "AB2405" give ["AB2405","AB405"], since rule 3
                    // drops the fourth character from the end.
                    String tradeCode = getShortCodeByRule(szCode, levelString);
                    if (TextUtils.isEmpty(tradeCode)) {
                        continue;
                    }
                    tradeCodeArray.add(tradeCode);
                }
            } else {
                //未定义直接用ExtCode
                tradeCodeArray.add(szCode);
            }
        } else {
            //未定义直接用ExtCode
            tradeCodeArray.add(szCode);
        }
        return tradeCodeArray;
    }

    private static String getShortCodeByRule(String chCSCOr, String szRule) {
        // Unknown rule strings yield "", which getTradeRuledCodeArray then drops.
        if (szRule.equals("0"))//按原代码，不做处理;
            return getR0ShortCode(chCSCOr);
        else if (szRule.equals("1"))//去掉字母后的第一位;
            return getR1ShortCode(chCSCOr);
        else if (szRule.equals("2"))//去掉字母后的两位;
            return getR2ShortCode(chCSCOr);
        else if (szRule.equals("3"))//去掉倒数第四位;
            return getR3ShortCode(chCSCOr);
        else if (szRule.equals("4"))//去掉倒数第四、三位;
            return getR4ShortCode(chCSCOr);
        return "";
    }

    public static String getR0ShortCode(String szCode) {
        return szCode;
    }

    public static String getR1ShortCode(String szCode) {
        // Drops the first character after the leading non-digit run, e.g. "a2405" becomes "a405".
        return removeCodeSegment(szCode, 0, 1, true);
    }

    public static String getR2ShortCode(String szCode) {
        // Drops two characters after the leading non-digit run, e.g. "a2405" becomes "a05".
        return removeCodeSegment(szCode, 0, 2, true);
    }

    public static String getR3ShortCode(String szCode) {
        // Keeps everything except the fourth character from the end, e.g. "AB2405" becomes
        // "AB405".
        return trimCodeTail(szCode, 4, 3);
    }

    public static String getR4ShortCode(String szCode) {
        // Removes the fourth and third characters from the end, e.g. "AB2405" becomes "AB05".
        return trimCodeTail(szCode, 4, 2);
    }

    private static String removeCodeSegment(String szCode1, int nCutStartPos, int nCutLength, boolean bJumpChineseChar) {
        //去除代码中的连字符
        String szCode = szCode1.replace("-", "");
        int codeLength = szCode.length();
        int jumpedCharNum = 0;
        if (bJumpChineseChar) {
            //计算需要跳过的非数字字符
            for (int i = 0; i < codeLength; i++) {
                if ('0' <= szCode.charAt(i) && szCode.charAt(i) <= '9') {
                    break;
                } else {
                    jumpedCharNum++;
                }
            }
        }
        StringBuffer subShortCodeBuff = new StringBuffer();
        subShortCodeBuff.append(szCode.substring(0, jumpedCharNum));

        // The strict less-than means that when the cut reaches the end nothing follows the prefix,
        // e.g. "a24" with a two-character cut becomes "a".
        if (jumpedCharNum + nCutStartPos + nCutLength < codeLength) {
            subShortCodeBuff.append(szCode.substring(jumpedCharNum + nCutStartPos + nCutLength, codeLength));
        }
        return subShortCodeBuff.toString();
    }

    private static String trimCodeTail(String szCode1, int nCutStartRevPos, int nCutEndRevPos) {
        //去除代码中的连字符
        String szCode = szCode1.replace("-", "");
        int codeLength = szCode.length();
        StringBuffer subShortCodeBuff = new StringBuffer();
        subShortCodeBuff.append(szCode.substring(0, codeLength - nCutStartRevPos));
        subShortCodeBuff.append(szCode.substring(codeLength - nCutEndRevPos, codeLength));
        return subShortCodeBuff.toString();
    }

    /**
     * Intrinsic value is (target − strike) for CP 0 or (strike − target) for CP 1, times
     * MinTradeUnit times num, rounded half-up to two decimals. Any other CP gives "0.00", and
     * negative values keep their sign. Example: target 3.2, strike 3.0, unit 10000, num 2, CP 0
     * gives 0.2×10000×2 = "4000.00".
     */
    public static String getXQJZ(float fTargetStockPriceFloat, float fOptionExecutePriceFloat, int MinTradeUnit, float num, int CP)
    {
        BigDecimal zero = new BigDecimal("0");
        // Floats go through String.valueOf, so BigDecimal sees the short decimal text: 3.2f
        // becomes 3.2, not the long binary expansion new BigDecimal(3.2f) would produce.
        BigDecimal fTargetStockPrice = new BigDecimal(String.valueOf(fTargetStockPriceFloat));
        BigDecimal fOptionExecutePrice = new BigDecimal(String.valueOf(fOptionExecutePriceFloat));
        BigDecimal MinTradeUnitBigDecimal = new BigDecimal(String.valueOf(MinTradeUnit));
        BigDecimal numBigDecimal = new BigDecimal(String.valueOf(num));

        BigDecimal perUnitXQJZ = zero;

        if(CP == 0){
            perUnitXQJZ = fTargetStockPrice.subtract(fOptionExecutePrice);
        }else if(CP == 1) {
            perUnitXQJZ= fOptionExecutePrice.subtract(fTargetStockPrice);
        }

        BigDecimal result = perUnitXQJZ.multiply(MinTradeUnitBigDecimal).multiply(numBigDecimal);
        // Rounding happens once, after both multiplications, and toPlainString avoids exponent
        // notation for large results.
        result = result.setScale(2, BigDecimal.ROUND_HALF_UP);

        return result.toPlainString();
    }

    public static String getOptionNameForTrade(String szTradeCode,String tradeMarket,String HYMC) {
        // Returns "" when the trade code or market is empty. Otherwise it prefers the name written
        // into the StringBuffer by PbTradeData's code mapping, then HYMC, then the trade code
        // itself.
        if (!TextUtils.isEmpty(szTradeCode) && !TextUtils.isEmpty(tradeMarket)) {
            StringBuffer szStockName = new StringBuffer();
            PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, szTradeCode, null, szStockName);
            if (!TextUtils.isEmpty(szStockName)) {
                return String.valueOf(szStockName);
            } else {
                if (!TextUtils.isEmpty(HYMC)) {
                    return HYMC;
                } else if (TextUtils.isEmpty(HYMC)) {
                    return szTradeCode;
                }
            }
        }
        return "";
    }

    public static String getOptionNameForTrade(JSONObject jObj) {
        // Reads the trade market from key "54" and the trade code from key "63". When the mapping
        // yields no name, the name under "64" is used, then the code under "63".
        String szTradeMarket = jObj.getAsString("54");
        String szTradeCode = jObj.getAsString("63");
        StringBuffer hqStockName = new StringBuffer();
        PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(szTradeMarket, szTradeCode, null, hqStockName);

        String szStockName;
        if(!TextUtils.isEmpty(hqStockName)){
            szStockName = hqStockName.toString();
        }
        else{
            szStockName = jObj.getAsString("64");
            if(TextUtils.isEmpty(szStockName)){
                szStockName = jObj.getAsString("63");
            }
        }

        ArrayList<String> nameArray = new ArrayList<String>();
        // A name that separateStringByGouGuorCP can split has its two halves joined with a
        // newline, e.g. "50ETF购3月2800" becomes "50ETF购\n3月2800". Otherwise the name is returned
        // unchanged.
        if(separateStringByGouGuorCP(szStockName, nameArray)) {
            szStockName = nameArray.get(0)+"\n"+nameArray.get(1);
        }
        return szStockName;
    }

    public static String getOptionNameForTrade(JSONObject jObj,CharSequence CSStockName) {

        String szStockName;
        // Same as the single-argument overload, except a name already resolved by the caller
        // replaces the trade-code mapping step.
        if(!TextUtils.isEmpty(CSStockName)){
            szStockName = CSStockName.toString();
        }
        else{
            szStockName = jObj.getAsString("64");
            if(TextUtils.isEmpty(szStockName)){
                szStockName = jObj.getAsString("63");
            }
        }

        ArrayList<String> nameArray = new ArrayList<String>();
        if(separateStringByGouGuorCP(szStockName, nameArray)) {
            szStockName = nameArray.get(0)+"\n"+nameArray.get(1);
        }
        return szStockName;

    }

    /***
     *
     * @param inString 输入字符串
     * @param nameArray  输出字符串数组
     * @return true表示成功，false表示不可分割
     */
    public static boolean separateStringByGouGuorCP(String inString, ArrayList<String> nameArray) {
        // nameArray is cleared only after the input checks pass, so on null or empty input its old
        // contents stay.
        if (inString == null || inString.isEmpty() || nameArray == null) {
            return false;
        }
        nameArray.clear();

        int nGouGuFlag = -1;//-1 表示不需要分割；0－购/沽，1表示C/P 2表示买/卖
        int nPos = -1;
        // Markers are tried in priority order: 购, 沽, 买, 卖, "-C-", "-P-", then a bare C or P. The
        // first marker present wins even if a later one appears earlier in the string. The named
        // markers use their first occurrence.
        if(inString.contains("购" )) {
            nPos = inString.indexOf("购");
            nGouGuFlag = 0;
        } else if(inString.contains("沽")) {
            nPos = inString.indexOf("沽");
            nGouGuFlag = 0;
        }  else if(inString.contains("买")) {
            nPos = inString.indexOf("买");
            nGouGuFlag = 2;
        } else if(inString.contains("卖")) {
            nPos = inString.indexOf("卖");
            nGouGuFlag = 2;
        } else if(inString.contains("-C-")) {
            nPos = inString.indexOf("-C-");
            nGouGuFlag = 1;
        } else if(inString.contains("-P-")) {
            nPos = inString.indexOf("-P-");
            nGouGuFlag = 1;
        }else if (inString.contains("C") || inString.contains("P")) {
            int nPosC = -1;
            int nPosP = -1;
            nGouGuFlag = -1;
            // A bare C or P uses its last occurrence, taking whichever of the two is further
            // right, and only if one lies beyond index 2. Example: "IO2409C3800" splits into
            // "IO2409" and "C3800".
            nPosC = inString.lastIndexOf("C");
            nPosP = inString.lastIndexOf("P");

            if(nPosC > 2 || nPosP > 2) { //名称过短不处理
                nPos = (nPosC > nPosP)?nPosC:nPosP;
                nGouGuFlag = 1;
            }
        }

        // Also rejects the bare-letter case when neither C nor P was far enough right, since nPos
        // is still -1.
        if(nPos < 0 || nPos >= inString.length()) {
            return false;
        }

        String fstString  = null;
        String lastString = null;

        // 购 and 沽 stay at the end of the first half, while C, P, 买 and 卖 begin the second half.
        // With "-C-" the split falls on the hyphen, e.g. "m2409-C-3000" gives "m2409" and
        // "-C-3000".
        if(nGouGuFlag == 0) {//找到“购/沽”
            fstString = inString.substring(0,nPos+1);
            lastString = inString.substring(nPos+1);
        } else if(nGouGuFlag == 1) { // 查找到C/P
            fstString = inString.substring(0,nPos);
            lastString = inString.substring(nPos);
        } else if(nGouGuFlag == 2) { //找到买卖
            fstString = inString.substring(0,nPos);
            lastString = inString.substring(nPos);
        }  else  {
            return false;
        }

        // An empty half fails the split, e.g. "XX沽" leaves nothing after the marker. nameArray
        // stays empty in that case.
        if(fstString == null || fstString.isEmpty() || lastString == null || lastString.isEmpty()) {
            return false;
        }
        nameArray.add(fstString);
        nameArray.add(lastString);

        return true;
    }

    public static boolean mapItemCode(PbNameTableItem item, String szTradeCode, ArrayList<String> ruleTypes) {
        // item is dereferenced before ruleTypes is checked, so item must be non-null.
        String szCodeInHQ = item.ContractID;
        String szExtCodeInHQ = item.ExchContractID;

        if (ruleTypes == null) {
            return false;
        }
        //依次按各规则匹配
        for (int i = 0; i < ruleTypes.size(); i++) {
            // Rules are tried in the order given and each is tested against both the exchange code
            // and the contract ID; the first success returns true. Entries that parse to an
            // unlisted number fall to default and are ignored.
            int ruleType = PbSTD.StringToInt(ruleTypes.get(i));
            switch (ruleType) {
                case 0://按原代码匹配;
                {
                    // Rule 0 is case-sensitive equality with either the exchange code or the
                    // contract ID, while the cut rules compare ignoring case.
                    if ((szExtCodeInHQ.equals(szTradeCode)) || szCodeInHQ.equals(szTradeCode))
                        return true;
                }
                break;
                case 1://去掉字母后的第一位匹配;
                {
                    // Either side may be the longer code; matchCodeCut orders them itself.
                    if (PbDataTools.matchCodeCut(szExtCodeInHQ, szTradeCode, 0, 1, true) || PbDataTools.matchCodeCut(szCodeInHQ, szTradeCode, 0, 1, true)) {
                        return true;
                    }
                }
                break;
                case 2://去掉字母后的两位匹配;
                {
                    if (PbDataTools.matchCodeCut(szExtCodeInHQ, szTradeCode, 0, 2, true) || PbDataTools.matchCodeCut(szCodeInHQ, szTradeCode, 0, 2, true)) {
                        return true;
                    }
                }
                break;
                case 3://去掉倒数第四位匹配;
                {
                    // Rule 3 maps to a reverse cut of (4,3), the same trimming getR3ShortCode
                    // applies when building trade codes.
                    if (PbDataTools.matchReverseCut(szExtCodeInHQ, szTradeCode, 4, 3) || PbDataTools.matchReverseCut(szCodeInHQ, szTradeCode, 4, 3)) {
                        return true;
                    }
                }
                break;
                case 4: //去掉倒数第四、三位匹配;
                {
                    if (PbDataTools.matchReverseCut(szExtCodeInHQ, szTradeCode, 4, 2) || PbDataTools.matchReverseCut(szCodeInHQ, szTradeCode, 4, 2)) {
                        return true;
                    }
                }
                break;
                default:
                    break;
            }
        }
        return false;

    }

    public static boolean mapTradeCode(String szHQCode, String szTradeCode, ArrayList<String> ruleTypes) {
        // Same rule loop as mapItemCode, but against a single HQ code. Null ruleTypes means
        // nothing can match.
        if (ruleTypes == null) {
            return false;
        }
        //依次按各规则匹配
        for (int i = 0; i < ruleTypes.size(); i++) {
            int ruleType = PbSTD.StringToInt(ruleTypes.get(i));
            switch (ruleType) {
                case 0:
                {
                    if (szHQCode.equals(szTradeCode))//按原代码匹配;
                        return true;
                }
                break;
                case 1:
                {
                    if (PbDataTools.matchCodeCut(szHQCode, szTradeCode, 0, 1, true))//去掉字母后的第一位匹配;
                        return true;
                }
                break;
                case 2:
                {
                    if (PbDataTools.matchCodeCut(szHQCode, szTradeCode, 0, 2, true))//去掉字母后的两位匹配;
                        return true;
                }
                break;
                case 3:
                {
                    if (PbDataTools.matchReverseCut(szHQCode, szTradeCode, 4, 3))//去掉倒数第四位匹配;
                        return true;
                }
                break;
                case 4:
                {
                    // Rule 4 is a reverse cut of (4,2), matching getR4ShortCode.
                    if (PbDataTools.matchReverseCut(szHQCode, szTradeCode, 4, 2))
                        return true;
                }
                break;
                default:
                    break;
            }
        }
        return false;

    }

    /**
     * 判断较长的代码从尾部切除一段后是否与较短的代码相同
     *
     * @param szCode1         第一个证券代码
     * @param szCode2         第二个证券代码
     * @param nCutStartRevPos 较长代码切除段的起始位置（从尾部倒数）
     * @param nCutEndRevPos   较长代码切除段之后保留的尾部长度
     * @return true 表示匹配
     */
    private static boolean matchReverseCut(String szCode1, String szCode2, int nCutStartRevPos, int nCutEndRevPos) {
        // Lengths, after hyphen removal, must differ by exactly nCutStartRevPos − nCutEndRevPos in
        // either direction. The longer code is then trimmed as trimCodeTail does and compared
        // ignoring case. Example with (4,3): "AB2405" and "ab405" match.
        if (szCode1 == null || szCode2 == null)
            return false;

        String szCode1New = szCode1.replace("-", "");
        String szCode2New = szCode2.replace("-", "");

        if (szCode1New.length() != szCode2New.length() + nCutStartRevPos - nCutEndRevPos) {
            if (szCode1New.length() + nCutStartRevPos - nCutEndRevPos != szCode2New.length())
                return false;
        }
        //使szCode1New为较长的代码
        int nCodeLength1 = szCode1New.length();
        int nCodeLength2 = szCode2New.length();
        String szTempCode;
        // Using <= also swaps when the lengths are equal, which can only pass the length check
        // when the two cut positions are equal. The callers here always pass (4,3) or (4,2).
        if (nCodeLength1 <= nCodeLength2) {
            szTempCode = szCode2New;
            szCode2New = szCode1New;
            szCode1New = szTempCode;

            nCodeLength1 = nCodeLength2;
        }

        StringBuffer subShortCodeBuff = new StringBuffer();
        subShortCodeBuff.append(szCode1New.substring(0, nCodeLength1 - nCutStartRevPos));

        subShortCodeBuff.append(szCode1New.substring(nCodeLength1 - nCutEndRevPos, nCodeLength1));

        return szCode2New.equalsIgnoreCase(subShortCodeBuff.toString());
    }

    /**
     * 判断较长的代码切除一段后是否与较短的代码相同
     *
     * @param szCode1          第一个证券代码
     * @param szCode2          第二个证券代码
     * @param nCutStartPos     切除的起始位置（从跳过的字符之后算起）
     * @param nCutLength       切除的字符长度
     * @param bJumpChineseChar 是否跳过代码前面的非数字字符
     * @return true 表示匹配
     */
    private static boolean matchCodeCut(String szCode1, String szCode2, int nCutStartPos, int nCutLength, boolean bJumpChineseChar) {
        // The lengths must differ by exactly nCutLength in either direction.
        if (szCode1 == null || szCode2 == null)
            return false;

        String szCode1New = szCode1.replace("-", "");
        String szCode2New = szCode2.replace("-", "");

        if (szCode1New.length() != szCode2New.length() + nCutLength) {
            if (szCode1New.length() + nCutLength != szCode2New.length())
                return false;
        }
        //使szCode1New为较短的代码
        int nCodeLength1 = szCode1New.length();
        int nCodeLength2 = szCode2New.length();
        int nTempLength;
        int iChineseCharNum = 0;
        int jChineseCharNum = 0;
        String szTempCode;
        // The swap makes szCode1New the shorter code, so the cut is always applied to the longer
        // one.
        if (nCodeLength1 > nCodeLength2) {
            szTempCode = szCode2New;
            szCode2New = szCode1New;
            szCode1New = szTempCode;

            nTempLength = nCodeLength1;
            nCodeLength1 = nCodeLength2;
            nCodeLength2 = nTempLength;
        }

        //统计代码前面的非数字字符
        if (bJumpChineseChar) {
            // Both codes must start with the same number of leading non-digit characters. Example
            // with cut 1: "a2405" and "A405" each have one, so "a" + "405" is compared to "A405"
            // and matches.
            for (int i = 0; i < nCodeLength1; i++) {
                if ('0' <= szCode1New.charAt(i) && szCode1New.charAt(i) <= '9')
                    break;
                else
                    iChineseCharNum++;
            }
            for (int j = 0; j < nCodeLength2; j++) {
                if ('0' <= szCode2New.charAt(j) && szCode2New.charAt(j) <= '9')
                    break;
                else
                    jChineseCharNum++;
            }

            // When bJumpChineseChar is false both counts stay 0, and the cut starts directly at
            // nCutStartPos.
            if (iChineseCharNum != jChineseCharNum)
                return false;
        }

        StringBuffer subShortCodeBuff = new StringBuffer();
        subShortCodeBuff.append(szCode2New.substring(0, iChineseCharNum));

        subShortCodeBuff.append(szCode2New.substring(iChineseCharNum + nCutStartPos + nCutLength, nCodeLength2));

        return szCode1New.equalsIgnoreCase(subShortCodeBuff.toString());
    }

    /**
     * 若时间只有一段且长度大于5（如HHMMSS），拆分为时、分、秒三段
     */
    private static String[] splitTimeFields(String[] timeFields) {
        // Turns an undivided "HHMMSS" string of length over five into ["HH","MM","SS"], e.g.
        // "093015" gives "09", "30", "15". Strings already split by ':' or shorter are returned as
        // they are.
        if (1 == timeFields.length && timeFields[0].length() > 5) {
            return new String[]{timeFields[0].substring(0, 2), timeFields[0].substring(2, 4),
                    timeFields[0].substring(4, timeFields[0].length())};
        }
        return timeFields;
    }

    /**
     * 按时间字段key1倒序比较，时间相同时按key2倒序；20点之后的时间排在后面
     */
    public static int comparedToWithKey(String key1, String key2, JSONObject lhs, JSONObject rhs) {
        int lhsHour;
        int lhsMinute;
        int lhsSecond;
        int rhsHour;
        int rhsMinute;
        int rhsSecond;
        try {
            // Equal time strings fall back to key2 parsed as an int, larger first. Any parse
            // failure, or too few fields, returns -1 whatever the argument order.
            String lhsTime = lhs.getAsString(key1);
            String rhsTime = rhs.getAsString(key1);
            if (lhsTime.equals(rhsTime)) {
                return PbSTD.StringToInt(rhs.getAsString(key2)) - PbSTD.StringToInt(lhs.getAsString(key2));
            }
            String[] lhsFields = splitTimeFields(lhsTime.split(":"));
            String[] rhsFields = splitTimeFields(rhsTime.split(":"));
            lhsHour = Integer.parseInt(lhsFields[0]);
            lhsMinute = Integer.parseInt(lhsFields[1]);
            lhsSecond = Integer.parseInt(lhsFields[2]);
            rhsHour = Integer.parseInt(rhsFields[0]);
            rhsMinute = Integer.parseInt(rhsFields[1]);
            rhsSecond = Integer.parseInt(rhsFields[2]);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Hours of 20 and later sort after all earlier hours, and each group runs newest first.
        // Example: "10:00:00" versus "09:30:00" gives 9 − 10 = -1, so 10:00 comes first, while
        // "21:00:00" versus "14:00:00" gives 1.
        if (lhsHour < 20 && rhsHour >= 20) {
            return -1;
        }
        if (lhsHour >= 20 && rhsHour < 20) {
            return 1;
        }
        if (lhsHour - rhsHour != 0) {
            return rhsHour - lhsHour;
        }
        if (lhsMinute - rhsMinute != 0) {
            return rhsMinute - lhsMinute;
        }
        return rhsSecond - lhsSecond;
    }

    @NotNull
    public static Comparator<Object> getDateComparator(String key1, String key2) {
        // Wraps comparedToWithKey for sort APIs; every element must be a JSONObject or the cast
        // throws ClassCastException.
        return (lhs, rhs) -> comparedToWithKey(key1, key2, (JSONObject) lhs, (JSONObject) rhs);
    }

    /**
     * 按时间字段排序，bNeedKeche为true时可撤单的排在前面；19点之后的时间排在后面
     */
    public static void sortListByKey(JSONArray jArr, final String key1, final String key2, final boolean bNeedKeche) {
        // Sorts jArr in place. With bNeedKeche, entries whose "156" value passes isCDStatusEnabled
        // come first, and a null status counts as cancellable. Within each group the order is
        // newest first, as in comparedToWithKey, but the boundary here is hour 19.
        Collections.sort(jArr, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                JSONObject lhsObj = (JSONObject) lhs;
                JSONObject rhsObj = (JSONObject) rhs;
                int lhsHour;
                int lhsMinute;
                int lhsSecond;
                int rhsHour;
                int rhsMinute;
                int rhsSecond;
                try {
                    if (bNeedKeche) {
                        boolean lhsCanCancel = PbDataTools.isCDStatusEnabled(lhsObj.getAsString("156"));
                        boolean rhsCanCancel = PbDataTools.isCDStatusEnabled(rhsObj.getAsString("156"));
                        if (lhsCanCancel && !rhsCanCancel) {
                            return -1;
                        }
                        if (!lhsCanCancel && rhsCanCancel) {
                            return 1;
                        }
                    }
                    String lhsTime = lhsObj.getAsString(key1);
                    String rhsTime = rhsObj.getAsString(key1);
                    if (lhsTime.equals(rhsTime)) {
                        return PbSTD.StringToInt(rhsObj.getAsString(key2))
                                - PbSTD.StringToInt(lhsObj.getAsString(key2));
                    }
                    // Unlike comparedToWithKey, undivided HHMMSS strings are not split here. Times
                    // need two colons, or the parse fails and the catch returns -1.
                    String[] lhsFields = lhsTime.split(":");
                    String[] rhsFields = rhsTime.split(":");
                    lhsHour = Integer.parseInt(lhsFields[0]);
                    lhsMinute = Integer.parseInt(lhsFields[1]);
                    lhsSecond = Integer.parseInt(lhsFields[2]);
                    rhsHour = Integer.parseInt(rhsFields[0]);
                    rhsMinute = Integer.parseInt(rhsFields[1]);
                    rhsSecond = Integer.parseInt(rhsFields[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                if (lhsHour < 19 && rhsHour >= 19) {
                    return -1;
                }
                if (lhsHour >= 19 && rhsHour < 19) {
                    return 1;
                }
                if (lhsHour - rhsHour != 0) {
                    return rhsHour - lhsHour;
                }
                if (lhsMinute - rhsMinute != 0) {
                    return rhsMinute - lhsMinute;
                }
                return rhsSecond - lhsSecond;
            }
        });
    }

    private static boolean isDigitChar(char ch) {
        // Accepts ASCII digits only, unlike Character.isDigit.
        return ch >= '0' && ch <= '9';
    }

    /**
     * 查找cp最后出现的位置，要求其前后均为数字，否则返回-1
     */
    private static int lastIndexBetweenDigits(String inString, String cp) {
        // Only the last occurrence is considered: if it is not flanked by ASCII digits the result
        // is -1, even when an earlier occurrence would qualify. Example with cp "C": "10C20" gives
        // 2, and "C10" gives -1.
        int nPos = -1;
        if (!TextUtils.isEmpty(inString) && !TextUtils.isEmpty(cp)) {
            int lastIndex = inString.lastIndexOf(cp);
            if (lastIndex > 0 && lastIndex < inString.length() - 1 && isDigitChar(inString.charAt(lastIndex - 1))
                    && isDigitChar(inString.charAt(lastIndex + 1))) {
                nPos = lastIndex;
            }
        }
        return nPos;
    }

    /**
     * 逐段比较版本号，较短的数组缺少的段视为0
     */
    private static int compareVersionParts(String[] shorterParts, String[] longerParts) {
        // The result is from the shorter array's point of view. Missing trailing parts count as 0,
        // so "1.2" against "1.2.0" gives 0, while "1.2" against "1.2.1" gives -1.
        for (int i = 0; i < longerParts.length; i++) {
            int longerValue = PbSTD.StringToInt(longerParts[i]);
            if (i < shorterParts.length) {
                int shorterValue = PbSTD.StringToInt(shorterParts[i]);
                if (shorterValue < longerValue) {
                    return -1;
                }
                if (longerValue < shorterValue) {
                    return 1;
                }
            } else if (longerValue > 0) {
                return -1;
            }
        }
        return 0;
    }

    public static int versionCompare(String versionA, String versionB) {
        // Null versions are treated as empty strings, which split into a single empty part.
        String szVersionB = versionB == null ? "" : versionB;
        String[] partsA = (versionA == null ? "" : versionA).split("\\.");
        String[] partsB = szVersionB.split("\\.");
        // When A has more parts, the arrays are swapped and the sign is flipped, so a negative
        // result always means A is lower. Parts compare numerically: "1.10" against "1.9" gives 1,
        // and "1.2.1" against "1.2" gives 1.
        if (partsA.length <= partsB.length) {
            return compareVersionParts(partsA, partsB);
        }
        return -compareVersionParts(partsB, partsA);
    }

    public static int convertPriceByFQBackWeightAB(int nPrice, int nPriceRate, float fBackWeightA, float fBackWeightB){
        // The adjusted price is price×A + rate×B, truncated toward zero by the int cast. It is
        // applied only when rate and A are both positive. Example: price 1000, rate 100, A 1.5, B
        // 0.2 gives 1500 + 20 = 1520.
        if (nPriceRate > 0 && fBackWeightA > 0) {
            return (int)(nPrice * fBackWeightA + nPriceRate * fBackWeightB);
        }

        return nPrice;
    }

    /**
     * 上期所
     */
    public static boolean isTradeMarketSHFE(String HQSC) {
        boolean bFlag = false;
        // Each isTradeMarket check below is the same pattern: null or empty gives false, and the
        // exchange code is matched ignoring case.
        if (!TextUtils.isEmpty(HQSC)) {
            if ("SHFE".equalsIgnoreCase(HQSC)) {
                bFlag = true;
            }
        }
        return bFlag;
    }
    /**
     * 上海国际能源交易中心
     */
    public static boolean isTradeMarketINE(String HQSC) {
        boolean bFlag = false;
        if (!TextUtils.isEmpty(HQSC)) {
            if ("INE".equalsIgnoreCase(HQSC)) {
                bFlag = true;
            }
        }
        return bFlag;
    }
    /**
     * 郑商所
     */
    public static boolean isTradeMarketCZCE(String HQSC) {
        boolean bFlag = false;
        if (!TextUtils.isEmpty(HQSC)) {
            if ("CZCE".equalsIgnoreCase(HQSC)) {
                bFlag = true;
            }
        }
        return bFlag;
    }

    /**
     * 中金所
     */
    public static boolean isTradeMarketCFFEX(String HQSC) {
        boolean bFlag = false;
        if (!TextUtils.isEmpty(HQSC)) {
            if ("CFFEX".equalsIgnoreCase(HQSC)) {
                bFlag = true;
            }
        }
        return bFlag;
    }
    /**
     * 大商所
     */
    public static boolean isTradeMarketDCE(String HQSC) {
        boolean bFlag = false;
        if (!TextUtils.isEmpty(HQSC)) {
            if ("DCE".equalsIgnoreCase(HQSC)) {
                bFlag = true;
            }
        }
        return bFlag;
    }
    /**
     * 广期所
     */
    public static boolean isTradeMarketGFEX(String HQSC) {
        boolean bFlag = false;
        if (!TextUtils.isEmpty(HQSC)) {
            if ("GFEX".equalsIgnoreCase(HQSC)) {
                bFlag = true;
            }
        }
        return bFlag;
    }

    /**
     * 是否支持取消期权自动行权
     * @param SCDM
     * @return
     */
    public static boolean supportCancelAutoExecuteOption(String SCDM) {
        // The literal is the receiver, so a null SCDM gives false.
        return "DCE".equalsIgnoreCase(SCDM) || "GFEX".equalsIgnoreCase(SCDM);
    }

    /**
     * 是否支持云交易
     * @return
     */
    public static boolean supportYunTradeWithHQMarket(int hqMarket, String hqCode) {
        // Cloud trade needs a configured URL. Once one is set, only STOCK_NORMAL contracts
        // qualify, so TAS, EFP and arbitrage contracts are excluded.
        if(TextUtils.isEmpty(PbGlobalData.getInstance().getMelvaDorUrl())){
            return false;
        }
        PbHQDefine.STOCK_ATTR stock_attr = PbDataTools.getStockAttr(String.valueOf(hqMarket), hqCode);
        if(stock_attr == PbHQDefine.STOCK_ATTR.STOCK_NORMAL){
            return true;
        } else {
            return false;
        }
    }

    public static ArrayList<String> getTLSepareateCode(String tlCode){
        // Expects exactly one space followed by two codes joined by a single '&', e.g. "PFX
        // a2409&a2501" gives ["a2409","a2501"]. Any other shape, or a code not recognised as
        // arbitrage, returns null.
        if(!isSPContract(tlCode)){
            return null;
        }
        String[] codes = tlCode.split(" ");
        if(codes == null || codes.length != 2){
            return null;
        }
        String tradeCodes = codes[1];
        if(TextUtils.isEmpty(tradeCodes)){
            return null;
        }
        codes = tradeCodes.split("&");
        if(codes == null || codes.length != 2){
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(codes));

        return arrayList;
    }

    /**
     * 判断是否是套利
     * @param tlCode
     * @return
     */
    public static boolean isSPContract(String tlCode) {
        // Arbitrage detection is left entirely to PbPublicConfigJson.
        return PbPublicConfigJson.getInstance().isArbitrageContract(tlCode);
    }

    /**
     * 套利合约名称分割，支持三种分隔符：
     * 第一种：code1-code2（减号）
     * 第二种：code1/code2（斜杠）
     * 第三种：code1&code2
     * @param szString
     * @return
     */
    public static boolean tlStockSeparateString(String szString, ArrayList<String> nameArray) {
        // Separators are tried in the order '-', '/', '&'. A hyphen split must give exactly two
        // pieces, and the hyphen is dropped.
        if (TextUtils.isEmpty(szString) || nameArray == null) {
            return false;
        }
        nameArray.clear();
        boolean result = false;
        if (szString.contains("-")) {
            try {
                String[] multiCode = szString.split("-");
                if (multiCode == null || multiCode.length != 2) {
                    return result;
                }
                nameArray.addAll(Arrays.asList(multiCode));
            } catch (Exception e) {
                return result;
            }
        }else if(szString.contains("/")){
            // '/' and '&' split at the first occurrence and keep the separator at the end of the
            // first part, e.g. "a2409/a2501" gives ["a2409/","a2501"]. A trailing separator is
            // rejected.
            int nPos = szString.indexOf("/");

            if (nPos < 0 || nPos >= szString.length() - 1) {
                return result;
            }

            String fstString = null;
            String lastString = null;
            fstString = szString.substring(0, nPos + 1);
            lastString = szString.substring(nPos + 1);

            if (fstString != null && !fstString.isEmpty() && lastString != null && !lastString.isEmpty()) {
                nameArray.add(fstString);
                nameArray.add(lastString);
            } else {
                return result;
            }
        } else if (szString.contains("&")) {
            int nPos = szString.indexOf("&");

            if (nPos < 0 || nPos >= szString.length() - 1) {
                return result;
            }

            String fstString = null;
            String lastString = null;
            fstString = szString.substring(0, nPos+1);
            lastString = szString.substring(nPos + 1);

            if (fstString != null && !fstString.isEmpty() && lastString != null && !lastString.isEmpty()) {
                nameArray.add(fstString);
                nameArray.add(lastString);
            } else {
                return result;
            }
        } else {
            // With no separator the whole string is put into nameArray, yet the method still
            // returns false.
            nameArray.add(szString);
            return result;
        }
        result = true;
        return result;
    }

    /**
     * 是否为买
     * @param mmlb
     * @return
     */
    public static boolean isMMLB_BUY(int mmlb) {
        return false;
    }

    /**
     * 是否为卖
     * @param mmlb
     * @return
     */
    public static boolean isMMLB_SELL(int mmlb) {
        return false;
    }


    public static boolean isGaijiaWt(String status) {
        boolean result = false;
        if (status == null) {
            return result;
        }
        // Each String.format("%c", x) in these status checks yields the one-character string for
        // x, so this is a plain comparison with "5" or "4". A null status is never a match.
        result = status.equals(String.format("%c", '5'))
                || status.equals(String.format("%c", '4'));
        return result;
    }

    /**
     * 是否已成交
     * @param status
     * @return
     */
    public static boolean isTraded(String status) {
        boolean result = false;
        if (status == null) {
            return result;
        }

        // Accepts four status chars. The status sets overlap: '3' also passes isTradeSucceed and
        // isFJYWTSDJS.
        result = status.equals(String.format("%c", '2'))
                || status.equals(String.format("%c", '3'))
                || status.equals(String.format("%c", '5'))
                || status.equals(String.format("%c", '7'));
        return result;
    }

    public static boolean isTradeSucceed(String status) {
        if (status == null) {
            return false;
        }
        return status.equals(String.format("%c", '3'));
    }

    /**
     * 是否可以改价状态
     * @param status
     * @return
     */
    public static boolean isFJYWTEnabled(String status) {
        if (status == null) {
            return false;
        }
        return status.equals(String.format("%c", '1')) ||
                status.equals(String.format("%c", '2'));
    }

    /**
     * 是否正在改价状态
     * @param status
     * @return
     */
    public static boolean isFJYWTSDJS(String status) {
        if (status == null) {
            return false;
        }
        return status.equals(String.format("%c", '3')) ||
                status.equals(String.format("%c", '4'));
    }


    /**
     * 是否可以撤单状态
     * @param status
     * @return
     */
    public static boolean isCDStatusEnabled(String status) {
        if (status == null) {
            return true;
        }
        // Null, and every status other than '3', '5', '4' or 'e', counts as cancellable. The check
        // is case-sensitive, so "E" is cancellable while "e" is not.
        return (status.equals(String.format("%c", '3')) ||
                status.equals(String.format("%c", '5')) ||
                status.equals(String.format("%c", '4')) ||
                status.equals(String.format("%c", 'e'))) == false;
    }

    /**
     * 是否部分成交撤单
     * @param status
     * @return
     */
    public static boolean isCDStatusPartTradedCanceled(String status) {
        if (status == null) {
            return false;
        }
        //此状态为部分成交撤单
        return (status.equals(String.format("%c", '5')));
    }

    /**
     * 是否已撤状态
     * @param status
     * @return
     */
    public static boolean isCDStatusCanceled(String status) {
        if (status == null) {
            return false;
        }
        //此状态为全部已撤
        return (status.equals(String.format("%c", '4')));
    }

    public static boolean isGeGuMingXiType(int market,int groupFalg){
        boolean isGeguMingxi = false;
        // True when the group flag is GRPATTR_METALSPOT on any market, the market-3000 case
        // included, or when it is a securities flag per isStockZQ. Other flags give false.
        if(isStockSHGoldXH(market,groupFalg)){
            isGeguMingxi = true;
        }else if(isStockGJSXH(market,groupFalg) && !isStockSHGoldXH(market,groupFalg)){
            isGeguMingxi = true;
        }
        if(isStockZQ(market,groupFalg)){
           isGeguMingxi = true;
        }
        return isGeguMingxi;
    }

    public static boolean isHedge(String szOrderType){
        // Only "3" counts; null or empty gives false.
        if(TextUtils.isEmpty(szOrderType)){
            return false;
        }
        // 套保
        return szOrderType.equals(String.valueOf('3'));
    }

    public static boolean isSpeculation(String szOrderType){
        // Null or empty counts as speculation, as does every value other than "2" or "3".
        if(TextUtils.isEmpty(szOrderType)){
            return true;
        }
        // 套利 或者 套保
        return !(szOrderType.equals(String.valueOf('2')) || szOrderType.equals(String.valueOf('3')));
    }

    /**
     * 是否为主力合约得配置
     * @param stockRecord
     * @return
     */
    public static boolean isMainContract(PbStockRecord stockRecord) {
        boolean isMainContract = false;
        if(stockRecord == null){
            return isMainContract;
        }
        // All three checks must pass: the market and group flag support trading, the market is a
        // virtual-contract market, and the futures config gives rule type 1 for the contract.
        if (PbGlobalData.getInstance().getSupportTrade(stockRecord.MarketID, stockRecord.GroupFlag) &&
                isFutureVirtualContract(stockRecord.MarketID)&&
                PbFuturesConfigBean.getInstance().getRuleType(stockRecord.MarketID, stockRecord.ContractID) == 1) {
            isMainContract = true;
        }
        return isMainContract;
    }

    /**
    * 是否为虚拟合约市场
    * */
    public static boolean isFutureVirtualContract(int nMarketID) {
        boolean isVirtualFutureMarketID = false;
        // Decided entirely by PbTradeConfigJson's virtual-contract market setting.
        if(PbTradeConfigJson.getInstance().isFutureVirtualContract(nMarketID))
        {
            isVirtualFutureMarketID = true;
        }
        return isVirtualFutureMarketID;
    }

}
