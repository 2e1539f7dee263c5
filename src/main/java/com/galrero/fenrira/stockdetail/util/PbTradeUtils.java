package com.galrero.fenrira.stockdetail.util;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeDataItem;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 交易相关各类method
 */
public class PbTradeUtils {

    /**
     * Shared by all callers and threads. The incrementAndGet in getGeneratorNO makes each returned
     * number distinct within the process until the int wraps past Integer.MAX_VALUE.
     */
    public static final AtomicInteger generatorCounter = new AtomicInteger(0);

    /**
     * Picks the position icon from three inputs: option or not (bQHQQ), direction (bBuy), and a jz
     * type read from key "742" of the contract JSON. The jz type stays 0 unless the trade market
     * supports PingJin. Example: a buy non-option row on such a market with "742" absent gets type
     * 1 and pb_duozuo_qh.
     */
    private final static int getPositionIconResId(boolean bQHQQ, boolean bBuy , String tradeMarket , JSONObject contract) {
        int jzType = 0;
        if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)){
            String szJZBZ =  contract.getAsString("742");
            // A missing value defaults to 1 here, while getPingJinFlag defaults to 0. Values of 1
            // and 2 are kept, and any other parsed value leaves jzType at 0.
            int nJZBZ = szJZBZ != null? PbSTD.StringToInt(szJZBZ) : 1;
            if (nJZBZ == 1) {
                jzType = 1;
            } else if (nJZBZ == 2) {
                jzType = 2;
            }
        }
        // Each of the four branches below picks one of three drawables by jz type. The default
        // case covers type 0 and any value outside 1 and 2.
        int resId = 0;
        if (bQHQQ) {
            if (bBuy) {
                switch (jzType) {
                    case 1:
                        resId = R.drawable.pb_position_quanli_zuo;
                        break;
                    case 2:
                        resId = R.drawable.pb_position_quanli_jin;
                        break;
                    default:
                        resId = R.drawable.pb_position_quanli;
                        break;
                }
            }else {
                switch (jzType) {
                    case 1:
                        resId = R.drawable.pb_position_yiwu_zuo;
                        break;
                    case 2:
                        resId = R.drawable.pb_position_yiwu_jin;
                        break;
                    default:
                        resId = R.drawable.pb_position_yiwu;
                        break;
                }
            }
        } else {
            if (bBuy) {
                switch (jzType) {
                    case 1:
                        resId = R.drawable.pb_duozuo_qh;
                        break;
                    case 2:
                        resId = R.drawable.pb_duojin_qh;
                        break;
                    default:
                        resId = R.drawable.pb_duocang_qh;
                        break;
                }
            }else {
                switch (jzType) {
                    case 1:
                        resId = R.drawable.pb_kongzuo_qh;
                        break;
                    case 2:
                        resId = R.drawable.pb_kongjin_qh;
                        break;
                    default:
                        resId = R.drawable.pb_kongcang_qh;
                        break;
                }
            }

        }
        return resId;
    }

    /**
     * Uses the same icon table as getPositionIconResId, but takes the jz value already resolved by
     * the caller. Any value other than 1 or 2, including a 0 from getPingJinFlag, selects the
     * plain icon of its branch.
     */
    private final static int getPositionIconResIdByType(boolean bQHQQ, boolean bBuy, int jz) {
        int resId = 0;
        if (bQHQQ) {
            if (bBuy) {
                switch (jz) {
                    case 1:
                        resId = R.drawable.pb_position_quanli_zuo;
                        break;
                    case 2:
                        resId = R.drawable.pb_position_quanli_jin;
                        break;
                    default:
                        resId = R.drawable.pb_position_quanli;
                        break;
                }
            }else {
                switch (jz) {
                    case 1:
                        resId = R.drawable.pb_position_yiwu_zuo;
                        break;
                    case 2:
                        resId = R.drawable.pb_position_yiwu_jin;
                        break;
                    default:
                        resId = R.drawable.pb_position_yiwu;
                        break;
                }
            }
        } else {
            if (bBuy) {
                switch (jz) {
                    case 1:
                        resId = R.drawable.pb_duozuo_qh;
                        break;
                    case 2:
                        resId = R.drawable.pb_duojin_qh;
                        break;
                    default:
                        resId = R.drawable.pb_duocang_qh;
                        break;
                }
            }else {
                switch (jz) {
                    case 1:
                        resId = R.drawable.pb_kongzuo_qh;
                        break;
                    case 2:
                        resId = R.drawable.pb_kongjin_qh;
                        break;
                    default:
                        resId = R.drawable.pb_kongcang_qh;
                        break;
                }
            }

        }
        return resId;
    }

    /**
     * Returns the "742" value parsed as an int when the trade market supports PingJin, and 0 when
     * it does not or when the key is absent. The value is not limited to 1 or 2. getChiCangOfStock
     * stores it in futureOption.jzbz and passes it on to getPositionIconResIdByType.
     */
    private  final static int getPingJinFlag(String tradeMarket, JSONObject contract) {
        int jzType = 0;
        if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)){
            String szJZBZ =  contract.getAsString("742");
            jzType = szJZBZ != null? PbSTD.StringToInt(szJZBZ) : 0;
        }
        return jzType;
    }

    /**
     * 获取指定股票的持仓情况
     *  @param codeInfo 股票代码
     */
    public static ArrayList<PbFutureOption> getChiCangOfStock(PbCodeInfo codeInfo)
    {
        // Delegates with both flags false. Only records that pass PbDataTools.isSpeculation are
        // kept, and a contract whose trade code is recognised as a TAS code yields an empty list.
        boolean bTAO = false;
        boolean bTS = false;
        return getChiCangOfStock(codeInfo, bTAO, bTS);
    }

    /**
     * 获取合约中文名
     * @param stockRecord
     * @return
     */
    public static String getContractName(PbStockRecord stockRecord) {
        // Reads FIELD_HQ_NAME_ANSI through PbViewTools, so the text is whatever the record
        // currently holds for that field.
        return PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI);
    }

    /**
     * 获取CC持仓情况
     * @param cc_data 持仓信息
     * @param ke_data 可用资金信息
     * @return ArrayList<PbFutureOption>
     */
    public static ArrayList<PbFutureOption> getFutureOptionsFromCCJson(JSONObject cc_data, JSONObject ke_data) {
        // Always returns a list: empty when cc_data or its "data" array is null, and otherwise one
        // row per speculation record. A final total row is added when at least one such row was
        // built.
        ArrayList<PbFutureOption> listValues = new ArrayList<>();
        if (cc_data == null)
            return listValues;

        // The cast assumes "data" holds a JSONArray. Only the ke_data read below is wrapped in a
        // try block, so a different type here throws to the caller.
        JSONArray cc_array = (JSONArray) cc_data.get("data");
        if (cc_array == null) {
            return listValues;
        }

        // keyong stays empty when ke_data is absent, has no records or cannot be read. An empty
        // keyong later makes every row show "--" for Cangweibl instead of dividing by it.
        String keyong = "";
        if (ke_data != null) {
            // Any exception while reading ke_data is swallowed, so the position rows are still
            // built, just without the ratio.
            try {
                JSONArray keyong_array = (JSONArray) ke_data.get("data");
                if (keyong_array != null && keyong_array.size() > 0) {
                    JSONObject listValue = (JSONObject) keyong_array.get(0);
                    if (listValue != null) {
                        keyong = listValue.getAsString("97");
                    }
                }
            }
            catch (Exception e){}
        }

        // Copies the record references into a new array, and the loop below walks that array. The
        // JSONObject records themselves are shared, not copied.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < cc_array.size(); ) {
            jsonArray.add(cc_array.get(i++));
        }

        // Running totals for the closing summary row. Quantities are added as ints parsed from the
        // strings. Gains are added as floats parsed from the strings already rounded to two
        // digits.
        int total_ccnum_qh = 0;
        int total_keyong_qh = 0;
        int total_tas_qh = 0;
        float total_zjyk_qh = 0f;
        float total_ddyk_qh = 0f;
        int spCount = 0;
        for (int i = 0; i < jsonArray.size(); i++) {

            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            String code = jsonObject.getAsString("63");
            String tradeMarket = jsonObject.getAsString("54");
            String tbbz = jsonObject.getAsString("119");
            // Only records whose "119" value passes isSpeculation become rows. All other records
            // are skipped and count toward neither spCount nor the totals.
            if (PbDataTools.isSpeculation(tbbz)) {
                spCount++;
                PbFutureOption futureOption = new PbFutureOption();

                futureOption.setTradeCode(code);
                futureOption.setTradeMarket(tradeMarket);

                // The defaults of -1 and an empty code stay when there is no current session or no
                // quote mapping for the record. The name-table and quote lookups below are then
                // made with these defaults.
                short nHQMarketCode = -1;
                String hqCode = "";
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                PbCodeInfo codeInfo = null;
                if (tradeData != null) {
                    codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, code);
                }
                if (codeInfo != null) {
                    nHQMarketCode = codeInfo.MarketID;
                    hqCode = codeInfo.ContractID;
                }
                futureOption.setHqMarket(nHQMarketCode);
                futureOption.setHqCode(hqCode);

                String hyInfo = "";
                short groupFlag = 0;
                // The name table supplies the group flag used by both option tests, and the first
                // candidate for the display name.
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(nHQMarketCode, hqCode);
                if(nameTableItem != null){
                    groupFlag = nameTableItem.GroupFlag;
                    futureOption.setGroupFlag(groupFlag);
                    if(TextUtils.isEmpty(hyInfo)){
                        hyInfo = nameTableItem.ContractName;
                    }
                }

                String mssl = jsonObject.getAsString("244");
                // The "244" value is stored as an int as read. Unlike getChiCangOfStock, this
                // builder does not fall back to getHYCS when it parses to 0.
                futureOption.setMSSL(PbSTD.StringToInt(mssl));

                boolean bQHQiQuan = PbDataTools.isStockQHQiQuan(nHQMarketCode,groupFlag);
                futureOption.setQHQQ(bQHQiQuan);
                boolean bGZQiQuan = PbDataTools.isStockGZQiQuan(nHQMarketCode,groupFlag);
                futureOption.setGZQQ(bGZQiQuan);
                String jsonTBBZ = jsonObject.getAsString("119");
                if (jsonTBBZ != null && !jsonTBBZ.isEmpty()) {
                    futureOption.setTBBZ(jsonTBBZ);
                }
                // The name falls back in this order: name-table ContractName, then key "64", then
                // key "63", which is also the trade code. Example: with no name-table item and an
                // empty "64", the trade code becomes the name.
                if (hyInfo == null || hyInfo.isEmpty()) {
                    hyInfo = "";
                }

                if (hyInfo.isEmpty()) {
                    hyInfo = jsonObject.getAsString("64");
                }

                if (hyInfo == null || hyInfo.isEmpty()) {
                    hyInfo = jsonObject.getAsString("63");

                }

                // For option rows, when separateStringByGouGuorCP splits the name, the two parts
                // are joined with a newline so the name shows on two lines. When the split fails,
                // the name is kept whole.
                if (bQHQiQuan || bGZQiQuan) {
                    StringBuilder builder = new StringBuilder();
                    ArrayList<String> sep_name = new ArrayList<>();
                    boolean bSep = PbDataTools.separateStringByGouGuorCP(hyInfo, sep_name);
                    if (bSep) {
                        hyInfo = builder.append(sep_name.get(0)).append("\n").append(sep_name.get(1)).toString();
                    }
                }
                futureOption.setHyName(hyInfo);

                // ccbz is true only when the "112" value parses to 0. It becomes MMBZ and also
                // selects the icons and the due-day text. It is passed to calFloatingGain and
                // calYingLiJiaCha.
                String ccyk = jsonObject.getAsString("112");
                boolean ccbz = PbSTD.StringToValue(ccyk) == 0;
                futureOption.setMMBZ(ccbz);

                String ccl = jsonObject.getAsString("135");
                float num_ccl = PbSTD.StringToValue(ccl);
                // The row shows the "135" quantity parsed as a float and truncated to an int. The
                // total adds the same string parsed with StringToInt.
                futureOption.setCcNum(PbSTD.IntToString((int) num_ccl));
                total_ccnum_qh += PbSTD.StringToInt(ccl);

                String kyl = jsonObject.getAsString("137");
                float num_kyl = PbSTD.StringToValue(kyl);
                futureOption.setKyNum(PbSTD.IntToString((int) num_kyl));
                total_keyong_qh += PbSTD.StringToInt(kyl);

                // subZeroAndDot trims the "7093" value before it is stored and summed. The same
                // trimmed string later reduces the quantity used for the gains.
                String tasnum = jsonObject.getAsString("7093");
                tasnum = PbSTD.subZeroAndDot(tasnum);
                futureOption.setTASNum(tasnum);
                total_tas_qh += PbSTD.StringToInt(tasnum);

                // Each row gets a fresh record, filled by getHQData. isTradeStock, the result of
                // that call, gates every quote-based field below; without a quote those fields
                // stay at "--".
                PbStockRecord stockRecord = new PbStockRecord();
                String ccjes = jsonObject.getAsString("152");
                boolean isTradeStock;
                if (bQHQiQuan || bGZQiQuan) {
                    // An option row with ccbz false gets the third icon from getBaoIconResId,
                    // whether or not quote data is found.
                    if (!ccbz) {
                        futureOption.setImage_three(PbContractDetailUtil.getBaoIconResId());
                    }

                    isTradeStock = PbHQDataManager.getInstance().getHQData(stockRecord, nHQMarketCode, hqCode, 0);
                    if (isTradeStock) {
                        futureOption.setImage_two(PbContractDetailUtil.getQiIconResId());

                        // The expiry text and the day count both need OptionRecord. Without it the
                        // date is empty and days is 0.
                        String date = stockRecord.OptionRecord != null? PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE) : "";
                        futureOption.setDueDate(date);
                        int days;
                        if (stockRecord.OptionRecord != null) {
                            days = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate(nHQMarketCode), stockRecord.OptionRecord.StrikeDate);
                        } else {
                            days = 0;
                        }
                        futureOption.setDays(days);
                        // A positive count prints the number of days. A count of 0 prints "剩余0天"
                        // for ccbz rows and "等待权利方行权" otherwise, and a negative count leaves the
                        // text empty. Rows without OptionRecord also reach the zero branch,
                        // because days was set to 0 for them.
                        if (days > 0) {
                            futureOption.setDueDays(String.format("剩余%d天", days));
                        } else if (days == 0) {
                            if (ccbz) {
                                futureOption.setDueDays("剩余0天");
                            } else {
                                futureOption.setDueDays("等待权利方行权");
                            }
                        } else {
                            futureOption.setDueDays("");
                        }
                        float num_ccjes = PbSTD.StringToValue(ccjes);
                        // BaoZJ is the "152" value with two decimals. It is set only for option
                        // rows that have quote data.
                        futureOption.setBaoZJ(String.format("%.2f", num_ccjes));
                    }
                } else {
                    // Non-option rows also need the quote record, for price decimals and for the
                    // gain fields below.
                    isTradeStock = PbHQDataManager.getInstance().getHQData(stockRecord, nHQMarketCode, hqCode, 0);
                }


                // Uses the icon helper that reads "742" itself, so a PingJin record without that
                // key shows the type-1 icon.
                int image_one_id = getPositionIconResId(bQHQiQuan || bGZQiQuan, ccbz, tradeMarket, jsonObject);
                futureOption.setImage_one(image_one_id);

                String ccjjj = jsonObject.getAsString("136");
                String cbjjj = jsonObject.getAsString("139");

                // With quote data, the average price gets one more decimal than the quote's
                // PriceDecimal: PriceDecimal 2 builds "%.3f", and 3456.5 prints as 3456.500.
                // Without quote data, the raw "136" string is trimmed, or "--" stays when it is
                // empty.
                String avePriceFormat = "--";
                if(isTradeStock){
                    int decimal = stockRecord.PriceDecimal;
                    try {
                        float avePrice = PbSTD.StringToValue(ccjjj);
                        String fmt_s = String.format("%%.%df", decimal + 1);
                        avePriceFormat = String.format(fmt_s, avePrice);
                    } catch (Exception e) {
                        // Any formatting failure is printed and leaves the average price empty
                        // instead of failing the whole list.
                        e.printStackTrace();
                        avePriceFormat = "";
                    }
                }else {
                    if (!TextUtils.isEmpty(ccjjj))
                        avePriceFormat = PbSTD.subZeroAndDot(ccjjj);
                }

                futureOption.setAveragePrice(avePriceFormat);
                // The unformatted "136" and "139" strings are kept on the row.
                // updateContractChicangPush recomputes gains from them rather than from the
                // display text.
                futureOption.setOriginalAveragePrice(ccjjj);
                futureOption.setOriginalCBJ(cbjjj);

                // The session trade date, with dashes removed, is compared with the quote's
                // nTradeDate. isTradeDate is true when isDateOneBigger returns true for that pair,
                // and any exception counts as false.
                String prevDate = (tradeData!= null)?tradeData.trade_date.replaceAll("-",""):"";
                String tradeDate = "";
                if (isTradeStock && stockRecord.HQRecord != null) {
                    tradeDate = PbSTD.IntToString(stockRecord.HQRecord.nTradeDate);
                }
                boolean isTradeDate;
                try {
                    isTradeDate = PbViewTools.isDateOneBigger(prevDate,tradeDate);
                } catch (Exception e) {
                    isTradeDate = false;
                }

                int decimal = 0;

                String fdyk = "--";
                String zjFds = "--";
                String yingLi = "--";
                String yinliBL = "--";
                String strNewPriceWithBase = "";
                // decimal, the now price and all four gain fields are set only inside this block.
                // Without a quote, the row keeps "--" and adds nothing to the gain totals.
                if (isTradeStock) {
                    decimal = stockRecord.PriceDecimal;
                    int baseFlag = 5;
                    strNewPriceWithBase = PbViewTools.getStrNowPriceWithBasePrice(baseFlag, stockRecord);
                    String newPriceLocal = "";
                    // When isTradeDate holds, both gains use the quote's FIELD_HQ_JRJSJ value
                    // instead of the base-flag-5 now price. The price spread below always uses the
                    // now price.
                    if (isTradeDate) {
                        String zuoJ = PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_JRJSJ);
                        newPriceLocal = zuoJ;
                    }
                    // The TAS quantity is taken off the "135" quantity before the gains are
                    // computed: 10 held with tasnum 3 gives 7 for both gain figures. A tasnum of 0
                    // or less leaves the quantity unchanged.
                    int hs = PbSTD.StringToInt(tasnum);
                    String 数量 = jsonObject.getAsString("135");
                    // 扣除TAS持仓后的数量
                    if (hs > 0) {
                        数量 = PbSTD.IntToString(PbSTD.StringToInt(数量) - hs);
                    }
                    if (isTradeDate) {
                        fdyk = PbTradeDetailUtils.calFloatingGain(ccbz, newPriceLocal, ccjjj, mssl, 数量);
                    } else {
                        fdyk = PbTradeDetailUtils.calFloatingGain(ccbz, strNewPriceWithBase, ccjjj, mssl, 数量);
                    }
                    // The gain is rounded to two digits before it is added to the total, so the
                    // summary row sums the values that are shown.
                    fdyk = PbTradeDetailUtils.formatWithDigits(fdyk, 2);
                    float fdyk_float = PbSTD.StringToValue(fdyk);
                    total_zjyk_qh += fdyk_float;

                    // The price spread and its ratio both use the "136" price. The spread is then
                    // reprinted with PriceDecimal + 1 decimals; a PriceDecimal of 2 gives "%.3f".
                    yingLi = PbTradeDetailUtils.calYingLiJiaCha(ccbz, strNewPriceWithBase, ccjjj);

                    yinliBL = PbTradeDetailUtils.calFYBL(yingLi, ccjjj);
                    float ylfloat = PbSTD.StringToValue(yingLi);
                    decimal++;
                    String fmt_s = String.format("%%.%df", decimal);
                    yingLi = String.format(fmt_s, ylfloat);

                    // The second gain repeats the same calculation against the "139" price, with
                    // the same date-based price choice, and feeds total_ddyk_qh.
                    if (isTradeDate) {
                        zjFds = PbTradeDetailUtils.calFloatingGain(ccbz, newPriceLocal, cbjjj, mssl, 数量);
                    } else {
                        zjFds = PbTradeDetailUtils.calFloatingGain(ccbz, strNewPriceWithBase, cbjjj, mssl, 数量);
                    }
                    zjFds = PbTradeDetailUtils.formatWithDigits(zjFds, 2);

                    total_ddyk_qh += PbSTD.StringToValue(zjFds);
                }

                futureOption.setFDYK(fdyk);
                futureOption.setYinlijiacha(yingLi);
                futureOption.setFuyinbili(yinliBL);
                // Cangweibl is the row's "152" amount as a percentage of the "97" value from
                // ke_data, with one decimal: 2000 over 50000 gives "4.0%". A zero on either side
                // gives "--".
                if (TextUtils.isEmpty(keyong))
                    futureOption.setCangweibl("--");
                else {
                    float _keyong = PbSTD.StringToValue(ccjes);
                    float _keyong_all = PbSTD.StringToValue(keyong);
                    if (_keyong == 0 || _keyong_all == 0)
                        futureOption.setCangweibl("--");
                    else
                        futureOption.setCangweibl(String.format("%.1f%s",100f * (_keyong / _keyong_all),"%"));
                }
                // roundDecimal of the same "152" string fills Baozhengjin on every speculation
                // row, option or not.
                String baozj = PbTradeDetailUtils.roundDecimal(ccjes);
                futureOption.setBaozhengjin(baozj);

                futureOption.setDingshifuyin(zjFds);
                listValues.add(futureOption);
            }
        }

        // The summary row comes last and is named "合计(n)", with n the number of speculation rows.
        // Only the name, the two quantities, TAS and the two gain totals are set on it, and each
        // gain has two decimals.
        if (spCount > 0) {
            PbFutureOption futureOption = new PbFutureOption();

            futureOption.setHyName(String.format("合计(%d)", spCount));
            futureOption.setCcNum(PbSTD.IntToString(total_ccnum_qh));
            futureOption.setKyNum(PbSTD.IntToString(total_keyong_qh));
            futureOption.setFDYK(String.format("%.2f", total_zjyk_qh));
            futureOption.setDingshifuyin(String.format("%.2f", total_ddyk_qh));
            futureOption.setTASNum(PbSTD.IntToString(total_tas_qh));

            listValues.add(futureOption);
        }

        return listValues;
    }
    /**
     * 获取一个自增的generatorNumber
     * @return
     */
    public static int getGeneratorNO() {
        // A fresh counter makes the first call return 1.
        return generatorCounter.incrementAndGet();
    }
    
    /**
     * Maps a trade market and code to a quote market and code, then fills stockRecord through
     * getQHStockHQData. Returns false for empty inputs, and also when the mapping yields market 0
     * or an empty code, because getQHStockHQData rejects those.
     */
    public static boolean getHQStockFromTrade(String tradeMarket, String tradeCode, PbStockRecord stockRecord) {
        if(TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)){
            return false;
        }
        StringBuffer hqCode = new StringBuffer();
        StringBuffer name = new StringBuffer();
        // The static lookup writes the quote code and a name into the buffers and returns the
        // market as an int. The int is narrowed to short for PbCodeInfo.
        int hqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket,tradeCode,hqCode,name);
        String hqCodeStr = hqCode.toString();
        String contractName = name.toString();
        return getQHStockHQData(stockRecord, new PbCodeInfo((short) hqMarket,hqCodeStr));
    }

    /**
     * Returns 0 unless getTradeData finds a logged-in session. getChiCangOfStock calls this when a
     * record's "244" value parses to 0.
     */
    public static int getHYCS(String tradeMarket , String tradeCode) {
        PbTradeData tradeData = getTradeData();
        if (tradeData != null) {
            return tradeData.getHYCS(tradeMarket,tradeCode);
        }
        return 0;
    }

    /**
     * Sums KyNum over the rows of codeInfo whose MMBZ equals type, with the rows built by
     * getChiCangOfStock using both flags false. Example: rows (true, 5), (false, 2), (true, 3)
     * with type true give 8.
     */
    public static int getKeYong(PbCodeInfo codeInfo , boolean type){
        ArrayList<PbFutureOption> optionLists = PbTradeUtils.getChiCangOfStock(codeInfo);
        int sumKeYong = 0;
        if (optionLists != null) {
            int optionlistsize = optionLists.size();
            if(optionlistsize!=0) {
                for(int i =0 ; i < optionlistsize;i++)
                {
                    PbFutureOption ccdata = optionLists.get(i);
                    boolean BuySell = ccdata.getMMBZ();		//买卖方向，true为买入，false为卖出；
                    int keyong = PbSTD.StringToInt(ccdata.getKyNum().toString()); //可用余额
                    if(BuySell == type) {
                        sumKeYong += keyong;
                    }
                }

            }
        }
        return sumKeYong;
    }

    /**
     * 获取某个合约的期权持仓合计信息
     */
    public static PbFutureOption getMergedFutureOptionOfStock(PbCodeInfo codeInfo, ArrayList<PbFutureOption> optionLists, boolean bBuy){
        // nDecimal stays 0 when codeInfo is null or no quote is found, so the merged average then
        // prints with one decimal.
        int nDecimal = 0;
        if(codeInfo != null){
            PbStockRecord stockRecord = new PbStockRecord();
            boolean isTradeStock = PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
            if(isTradeStock){
                nDecimal = stockRecord.PriceDecimal;
            }
        }

        // Returns null when no row matches bBuy. The first matching row object itself becomes the
        // result, so merging writes into that row inside the caller's list.
        PbFutureOption newOption = null;
        if(optionLists != null){
            int count = optionLists.size();
            if(count > 0){

                for (PbFutureOption futureOption:optionLists) {
                    boolean optionDirection = futureOption.getMMBZ();
                    if (optionDirection == bBuy) {
                        if (newOption == null)
                            newOption = futureOption;
                        else {
                            // Merges by a weighted average of the running row's price and the next
                            // row's price, weighted by their CcNum: 100.0 on 2 lots and 110.0 on 3
                            // lots give 530 / 5 = 106.0. Only the prices and KyNum are written
                            // back. If both counts are 0, the float division gives NaN.
                            String strAvgCBJ = newOption.getAveragePrice().toString();
                            String strCCNum = newOption.getCcNum().toString();
                            String strKYNum = newOption.getKyNum().toString();

                            float fltAvgCBJ = PbSTD.StringToValue(strAvgCBJ);
                            int intCCNum = PbSTD.StringToInt(strCCNum);
                            int intKYNum = PbSTD.StringToInt(strKYNum);

                            String strAveragePrice = futureOption.getAveragePrice().toString();
                            String strCcNum = futureOption.getCcNum().toString();
                            String strKyNum = futureOption.getKyNum().toString();

                            float fltAveragePrice = PbSTD.StringToValue(strAveragePrice);
                            int intCcNum = PbSTD.StringToInt(strCcNum);
                            int intKyNum = PbSTD.StringToInt(strKyNum);

                            float avgCBJ = (fltAvgCBJ * intCCNum + fltAveragePrice * intCcNum)/(intCCNum + intCcNum);
                            // The display price uses nDecimal + 1 decimals, and the original price
                            // keeps the unrounded float through String.valueOf.
                            String newAvgCBJ = String.format(String.format("%%.%df", nDecimal + 1), avgCBJ);
                            newOption.setAveragePrice(newAvgCBJ);
                            newOption.setOriginalAveragePrice(String.valueOf(avgCBJ));
                            // KyNum becomes the integer sum printed as a float: 3 and 4 give
                            // "7.0".
                            newOption.setKyNum(String.valueOf((float) (intKYNum + intKyNum)));
                        }
                    }
                }
            }
        }

        return newOption;
    }

    /**
     * Builds the rows with getChiCangOfStock, so TAS contracts and non-speculation records are
     * excluded before merging.
     */
    public static PbFutureOption getMergedFutureOptionOfStock(PbCodeInfo codeInfo, boolean bBuy){
        ArrayList<PbFutureOption> optionLists = getChiCangOfStock(codeInfo);
        return getMergedFutureOptionOfStock(codeInfo, optionLists, bBuy);
    }


    /**
     * Returns strMinPrice of the session's trade data item for the record's market and contract,
     * parsed as a float. Returns 0 when there is no current session, no record or no item.
     */
    public static float getMinPriceStep(PbStockRecord codeInfo)
    {
        PbTradeData currentTrade = PbJYDataManager.getInstance().getCurrentTradeData();
        if (currentTrade == null)
            return 0;
        String minPriceStep = "";
        if (codeInfo != null)
        {
            PbTradeDataItem tradeDataItem = currentTrade.getTradeDataItem(codeInfo.MarketID, codeInfo.ContractID);
            if (tradeDataItem != null) {
                minPriceStep = tradeDataItem.strMinPrice;
                PbLog.d("PbLineTrade", " get min price step:" + minPriceStep);
                return PbSTD.StringToValue(minPriceStep);
            }
        }
        return 0;
    }

    /**
     * Rejects a null record, market 0 or an empty code before asking PbHQDataManager, and passes
     * the code's GroupFlag. codeInfo itself is read before any check, so it must not be null.
     */
    public static boolean getQHStockHQData(PbStockRecord stockRecord, PbCodeInfo codeInfo){
        short hqMarket = codeInfo.MarketID;
        String hqCode = codeInfo.ContractID;
        if(stockRecord == null || hqMarket == 0 || hqCode == null || hqCode.isEmpty()){
            return false;
        }
        return PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
    }

    /**
     * 获取条件单合约 优先根据hqCode、hqMarket
     * 再根据tradeCode、tradeMarket
     * @param model
     * @return
     */
    public static PbStockRecord getStockFromConditionModel(PbConditionTradeModel model) {
        // Prefers the quote market and code stored on the model. When either is missing, it maps
        // exchangeCode and contractCode through the current trade data. Returns null when neither
        // path yields a code.
        if(model == null){
            return null;
        }

        String hqCode = model.hqCode;
        int hqMarket = model.hqMarket;
        if(!TextUtils.isEmpty(hqCode) && hqMarket != 0){
            PbStockRecord stockRecord = new PbStockRecord();
            PbCodeInfo codeInfo = new PbCodeInfo((short) hqMarket,hqCode);
            // The getHQData result is not checked. The returned record holds whatever getHQData
            // left in it, so callers cannot tell from this method whether a quote was found.
            PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, 0);
            return stockRecord;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        String tradeMarket = model.exchangeCode;
        String tradeCode = model.contractCode;

        if (tradeData != null) {
            PbStockRecord stockRecord = new PbStockRecord();
            PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
            if (codeInfo != null) {
                PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, 0);
                return stockRecord;
            }
        }

        return null;
    }

    /**
     * Finds the quote through the row's trade market and code, using group flag 0. Returns null
     * when the row, the session or the mapping is missing; as in getStockFromConditionModel, the
     * getHQData result is not checked.
     */
    public static PbStockRecord getStockFromFutureOption(PbFutureOption futureOption){
        if(futureOption == null){
            return null;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        String tradeMarket = (String) futureOption.getTradeMarket();
        String tradeCode = (String) futureOption.getTradeCode();
        if(tradeData != null){
            PbStockRecord stockRecord = new PbStockRecord();
            PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket, tradeCode);
            if(codeInfo != null){
                PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, 0);
                return stockRecord;
            }
        }

        return null;
    }

    /**
     * Returns the current session only when mTradeLoginFlag is set. getHYCS and isQHQQ rely on
     * this to answer 0 or false while logged out.
     */
    public static PbTradeData getTradeData() {
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null){
            return null;
        }
        if(tradeData.mTradeLoginFlag == false){
            return null;
        }
        return tradeData;
    }
    /**
     * 获取对应JYS的交易股东账户
     * @param tradeMarketCode
     * @return
     */
    public static String getTradeGDZH(String tradeMarketCode){
        // Returns an empty string when there is no current session. Otherwise GetGDZHFromMarket
        // answers, with "" passed as its second argument.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null){
            return "";
        }
        return tradeData.GetGDZHFromMarket(tradeMarketCode,"");
    }

    /**
     * Passes GroupOffset as the second argument, while isSameContract and getChiCangOfStock pass
     * GroupFlag to the same lookup.
     */
    public static String getTradeMarketCode(PbStockRecord stockData) {
        if(stockData == null){
            return null;
        }
        return PbTradeData.GetTradeMarketFromHQMarket(stockData.MarketID, stockData.GroupOffset);
    }
    
    public static String getTradeStockCode(PbStockRecord stockData) {
        // Passes ContractID, ExchContractID and the market to the lookup. Returns null when either
        // the session or the record is missing.
        PbTradeData nyseTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (nyseTradeData == null || stockData == null) {
            return null;
        }
        //NYS: Note 传入ExchContractID
        return nyseTradeData.GetTradeCodeFromHQCode(stockData.ContractID, stockData.ExchContractID, stockData.MarketID);
    }
    /**
     * 获取对应JYS的交易席位号
     * @param tradeMarketCode
     * @return
     */
    public static String getTradeXWH(String tradeMarketCode){
        // Returns an empty string when there is no current session. Otherwise GetXWHFromMarket
        // answers for the given market.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null){
            return "";
        }
        return tradeData.GetXWHFromMarket(tradeMarketCode);
    }
    /**
     * Derives a login type from the record's market and group flag, then checks only the first
     * online cid for that type. Returns true only when that cid's session exists and
     * mTradeLoginFlag is set.
     */
    public static boolean isInLoginState(PbStockRecord stockData) {
        if(stockData == null){
            return false;
        }

        short jysCode = stockData.MarketID;
        short groupFlag = stockData.GroupFlag;
        String loginType = PbDataTools.getTradeLoginType(jysCode, groupFlag);

        ArrayList<Integer> cidList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if(cidList == null || cidList.size() == 0){
            return false;
        }
        int cid = cidList.get(0);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if(tradeData != null && tradeData.mTradeLoginFlag){
            return true;
        }
        return false;
    }

    /**
     * A code counts as listed only when both its trade market and its trade code map to non-empty
     * strings. getTradeStockCode returns null without a current session, so this is then false.
     */
    public static boolean isInTradeListFlag(PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return false;
        }

        String sysTemTag = PbTradeUtils.getTradeMarketCode(codeInfo);
        String sCode = PbTradeUtils.getTradeStockCode(codeInfo);
        return !TextUtils.isEmpty(sCode) && !TextUtils.isEmpty(sysTemTag);
    }

    /**
     * Applies the same test to a quote record, through the PbStockRecord overloads.
     */
    public static boolean isInTradeListFlag(PbStockRecord codeInfo) {
        if (codeInfo == null) {
            return false;
        }

        String sysTemTag = PbTradeUtils.getTradeMarketCode(codeInfo);
        String sCode = PbTradeUtils.getTradeStockCode(codeInfo);
        return !TextUtils.isEmpty(sCode) && !TextUtils.isEmpty(sysTemTag);
    }

    /**
     * Reads slots 4 and 5 of the array from updatePositionStatus and is true when both are 0. The
     * array needs at least six entries.
     */
    public static boolean isNOCC(int[] status) {
        int buy_kaicang = status[4];
        int sell_kaicang = status[5];

        return buy_kaicang == 0 && sell_kaicang == 0;
    }

    /**
     * True when, in a logged-in session, the trade code maps to a quote code that either option
     * test accepts with that code's group flag.
     */
    public static boolean isQHQQ(String tradeMarket, String tradeCode) {
        PbTradeData tradeData = getTradeData();
        if (tradeData != null) {
            PbCodeInfo codeInfo = tradeData.getHQCodeInfoFromTrade(tradeMarket,tradeCode);
            if (codeInfo != null) {
                boolean bQHQiQuan = PbDataTools.isStockQHQiQuan(codeInfo.MarketID,codeInfo.GroupFlag);
                boolean bGZQiQuan = PbDataTools.isStockGZQiQuan(codeInfo.MarketID,codeInfo.GroupFlag);
                return bQHQiQuan || bGZQiQuan;
            }
        }
        return false;
    }

    /**
     * Maps to the trade code first and lets isSPContract judge it. A null trade code from a
     * missing session is passed on unchanged.
     */
    public static boolean isSPCode(PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return false;
        }
        String tradeCode = PbTradeUtils.getTradeStockCode(codeInfo);
        return PbDataTools.isSPContract(tradeCode);
    }

    /**
     * A null ccData counts as a match, but a missing or empty "data" array does not. Only the
     * first record is compared: its "54" value must equal the mapped trade market, ignoring case,
     * and the mapped trade code must contain its "63" value. So "ab" also matches trade code
     * "ab2".
     */
    public static boolean isSameContract(int cid,JSONObject ccData, PbStockRecord stockRecord) {
        if (stockRecord == null) {
            return false;
        }
        if (ccData == null) {
            return true;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tradeData == null) {
            return false;
        }
        JSONArray ccDataArray = (JSONArray) ccData.get("data");
        if (ccDataArray == null || ccDataArray.size() <= 0) {
            return false;
        }
        JSONObject ccItem = (JSONObject)ccDataArray.get(0);
        if (ccItem == null) {
            return false;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(stockRecord.MarketID, stockRecord.GroupFlag);
        String tradeCode = tradeData.GetTradeCodeFromHQCode(stockRecord.ContractID,stockRecord.MarketID);
        String hyCode = ccItem.getAsString("63");
        String jysCode = ccItem.getAsString("54");
        if (tradeMarket.equalsIgnoreCase(jysCode) && tradeCode.contains(hyCode)) {
            return true;
        }
        return false;
    }

    /**
     * True when the rows of codeInfo have available quantity in both directions, for example 2 on
     * the MMBZ-true side and 1 on the other.
     */
    public static boolean isSuoChange(PbCodeInfo codeInfo) {
        ArrayList<PbFutureOption> optionLists = PbTradeUtils.getChiCangOfStock(codeInfo);
        int sumKaicang_buy = 0;
        int sumKaicang_sell = 0;
        if (optionLists != null) {
            for (PbFutureOption ccdata :optionLists) {
                boolean BuySell = ccdata.getMMBZ();
                int keyong = PbSTD.StringToInt(ccdata.getKyNum().toString()); //可用余额
                if (!BuySell) {
                    sumKaicang_sell += keyong;
                } else {
                    sumKaicang_buy += keyong;
                }
            }
        }
        return sumKaicang_sell > 0 && sumKaicang_buy > 0;
    }

    /**
     * True when slot 4 is positive and slot 5 is 0.
     */
    public static boolean isTotalBuyPing(int[] status) {
        int buy_kaicang = status[4];
        int sell_kaicang = status[5];

        return buy_kaicang > 0 && sell_kaicang == 0;
    }

    /**
     * True when slot 5 is positive and slot 4 is 0, the mirror of isTotalBuyPing.
     */
    public static boolean isTotalSellPing( int[] status) {
        int buy_kaicang = status[4];
        int sell_kaicang = status[5];

        return sell_kaicang > 0 && buy_kaicang == 0;
    }

    /**
     * 更新指定持仓数据，并不负责通知UI刷新
     * @param chicangLists
     * @param codeInfo
     * @param stockRecord
     */
    public static void updateContractChicangPush(ArrayList<PbFutureOption> chicangLists,PbCodeInfo codeInfo,PbStockRecord stockRecord) {
        // Recomputes the quote-dependent fields of each row that matches codeInfo's market and,
        // ignoring case, its contract code. It uses the prices kept on the row and the now price
        // of stockRecord. Rows for other contracts are left untouched.
        if (chicangLists == null || stockRecord == null || codeInfo == null) {
            return;
        }
        for (int i = 0; i < chicangLists.size(); i++) {
            PbFutureOption futureOption = chicangLists.get(i);

            short nMarket = futureOption.getHqMarket();
            String hqCode = futureOption.getHqCode();
            if (codeInfo.MarketID == nMarket && !TextUtils.isEmpty(codeInfo.ContractID) && codeInfo.ContractID.equalsIgnoreCase(hqCode)) {
                boolean bBuy = futureOption.getMMBZ();
                CharSequence mgccj = futureOption.getOriginalAveragePrice();
                // Missing stored values default to "0" for the average price, the quantity and
                // TAS, and to an empty string for the "139" price.
                String strMgccj = mgccj != null ? mgccj.toString() : "0";
                mgccj = futureOption.getOriginalCBJ();
                String strCbjj = mgccj != null ? mgccj.toString() : "";
                mgccj = futureOption.getCcNum();
                String strCCSLs = mgccj != null ? mgccj.toString() : "0";
                mgccj = futureOption.getTASNum();
                String strTasNum = mgccj != null ? mgccj.toString() : "0";
                // nGroupFlag holds the row's MSSL value. It is what calFloatingGain receives as
                // its fourth argument, as in the two builders.
                int nGroupFlag = futureOption.getMSSL();

                // Always uses the base-flag-5 now price. Unlike getFutureOptionsFromCCJson, there
                // is no FIELD_HQ_JRJSJ branch here.
                String mgzxj = PbViewTools.getStrNowPriceWithBasePrice(5,stockRecord);
                int nTasNum = PbSTD.StringToInt(strTasNum);
                // The TAS quantity is taken off the held quantity before the gains, as in the
                // builders: 8 held with 2 TAS gives 6.
                if (nTasNum > 0) {
                    int nCCSlS = PbSTD.StringToInt(strCCSLs);
                    nCCSlS = nCCSlS - nTasNum;
                    strCCSLs = PbSTD.IntToString(nCCSlS);
                }

                String fdyk = PbTradeDetailUtils.calFloatingGain(bBuy,mgzxj,strMgccj,String.valueOf(nGroupFlag),strCCSLs);
                String zjsyjj = PbTradeDetailUtils.formatWithDigits(fdyk, 2);
                fdyk = zjsyjj;
                futureOption.setFDYK(fdyk);

                fdyk = PbTradeDetailUtils.calYingLiJiaCha(bBuy, mgzxj, strMgccj);
                String fybl = PbTradeDetailUtils.calFYBL(fdyk, strMgccj);
                float ylfloat = PbSTD.StringToValue(fdyk);
                int decimal = stockRecord.PriceDecimal;
                // A negative PriceDecimal is raised to 0, so the spread always prints with at
                // least one decimal, for example "%.1f".
                if (decimal < 0) {
                    decimal = 0;
                }
                String fmt_s = String.format("%%.%df", decimal + 1);
                String yljc = String.format(fmt_s, ylfloat);
                // The second gain uses the stored "139" price. The local fdyk is reused for each
                // intermediate result before the setters run.
                fdyk = PbTradeDetailUtils.calFloatingGain(bBuy, mgzxj, strCbjj, String.valueOf(nGroupFlag), strCCSLs);
                fdyk = PbTradeDetailUtils.formatWithDigits(fdyk, 2);
                futureOption.setYinlijiacha(yljc);
                futureOption.setFuyinbili(fybl);
                futureOption.setDingshifuyin(fdyk);
            }

        }
    }

    /**
     * Scans the session's hold records for speculation records of codeInfo and returns six counts.
     * Slots 0 and 1 sum the "137" quantity of records with a nonzero and a zero "112" value when
     * the jz flag is not '2'. Slots 2 and 3 do the same when it is '2'. Slots 4 and 5 sum "135"
     * for records with a nonzero and a zero "112" value.
     */
    public static int[] updatePositionStatus(PbTradeData tradeData,PbCodeInfo codeInfo) {
        // tradeData must not be null, and the map from GetHoldStock is read without a null check.
        HashMap ccListOrg = tradeData.GetHoldStock();

        int buy_qh = 0;
        int sell_qh = 0;

        int buy_qh_jt = 0;
        int sell_qh_jt = 0;

        int buy_kaicang = 0;
        int sell_kaicang = 0;

        int[] positionStatus = new int[6];
        JSONArray hq_data_array = (JSONArray) ccListOrg.get("data");
        if (hq_data_array != null) {
            String tradeMarket = PbTradeUtils.getTradeMarketCode(codeInfo);
            String tradeCode   = PbTradeUtils.getTradeStockCode(codeInfo);
            // Returns all zeros when the contract does not map to both a trade market and a trade
            // code.
            if (TextUtils.isEmpty(tradeMarket) || TextUtils.isEmpty(tradeCode)) {
                return positionStatus;
            }

            for (int j = 0; j < hq_data_array.size(); j++) {
                JSONObject listValue = (JSONObject) hq_data_array.get(j);

                String jysdm = listValue.getAsString("54");
                String hqCode = listValue.getAsString("63");
                String tbbz = listValue.getAsString("119");
                if(PbDataTools.isSpeculation(tbbz)){
                    if (jysdm.equalsIgnoreCase(tradeMarket) && hqCode.equalsIgnoreCase(tradeCode)){

                        float mgccj = PbSTD.StringToValue(listValue.getAsString("112"));
                        int ccsl = (int) PbSTD.StringToValue(listValue.getAsString("135"));
                        String kypc = listValue.getAsString("137");

                        // jz_flag defaults to "1", and only a "742" value on a PingJin market
                        // replaces it. charAt(0) below needs that value to be non-empty.
                        String jz_flag = "1";
                        if (PbTradeData.IsTradeMarketSupportPingJin(jysdm)){
                            String fid_jz_flag = listValue.getAsString("742");
                            if (fid_jz_flag != null) {
                                jz_flag = fid_jz_flag;
                            }
                        }

                        boolean bMMCC =false;
                        // Example: a record with "112" 0, flag '2', "137" 4 and "135" 6 adds 4 to
                        // sell_qh and 6 to sell_kaicang.
                        if(mgccj == 0.00){
                            bMMCC = true;
                        }
                        if(bMMCC) {
                            if (jz_flag.charAt(0) == '2')
                                sell_qh += (int) PbSTD.StringToValue(kypc);
                            else
                                buy_qh += (int) PbSTD.StringToValue(kypc);
                            sell_kaicang += ccsl;
                        }else{
                            if (jz_flag.charAt(0) == '2'){
                                sell_qh_jt += (int) PbSTD.StringToValue(kypc);
                            }else
                            {
                                buy_qh_jt += (int) PbSTD.StringToValue(kypc);
                            }
                            buy_kaicang += ccsl;
                        }
                    }
                }
            }
        }
        positionStatus[0] = buy_qh_jt;
        positionStatus[1] = buy_qh;
        positionStatus[2] = sell_qh_jt;
        positionStatus[3] = sell_qh;
        positionStatus[4] = buy_kaicang;
        positionStatus[5] = sell_kaicang;
        return positionStatus;
    }

    /**
     * 获取指定股票的持仓情况
     *
     * @param pbStock 股票代码
     * @param bTAO 是否是淘宝持仓
     * @param bTS 返回含TS的持仓
     */
    public static ArrayList<PbFutureOption> getChiCangOfStock(PbCodeInfo pbStock, boolean bTAO , boolean bTS)
    {
        //new vector to return
        ArrayList<PbFutureOption> futureOptions = new ArrayList<PbFutureOption>();
        // Returns an empty list for a null code, no current session, no hold data, an empty "data"
        // array, an empty contract id, or a failed trade mapping.
        if(pbStock == null){
            return futureOptions;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if(tradeData == null){
            return futureOptions;
        }

        //get cc data
        HashMap ccListOrg = tradeData.GetHoldStock();
        if(ccListOrg == null){
            return futureOptions;
        }
        JSONArray hq_data_array = (JSONArray) ccListOrg.get("data");
        if (hq_data_array != null && hq_data_array.size()!=0) {
            String tradeStockCode = pbStock.ContractID;
            if(TextUtils.isEmpty(tradeStockCode)){
                return futureOptions;
            }

            // pbStock's quote market and code are mapped to a trade market and code, and
            // hqStockCode holds that trade code.
            String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(pbStock.MarketID, pbStock.GroupFlag);
            String hqStockCode = tradeData.GetTradeCodeFromHQCode(pbStock.ContractID,pbStock.MarketID);

            if(TextUtils.isEmpty(hqStockCode) || TextUtils.isEmpty(tradeMarket)){
                return futureOptions;
            }
            // When the mapped code is a TAS code, it is replaced by getTradeCodeFromTAS before
            // matching. Without bTS, this case returns the empty list at once.
            PbHQDefine.STOCK_ATTR attr = PbDataTools.getStockAttr("", hqStockCode);
            boolean bTS_temp = false;
            if (PbHQDefine.STOCK_ATTR.STOCK_TAS == attr) {
                hqStockCode = PbTradeData.getTradeCodeFromTAS(hqStockCode);
                bTS_temp = true;
            }

            if (bTS_temp && !bTS) {
                return futureOptions;
            }

            for (int j = 0; j < hq_data_array.size(); j++) {
                PbFutureOption futureOption = new PbFutureOption();
                JSONObject listValue = (JSONObject) hq_data_array.get(j);
                String sCode = listValue.getAsString("63");
                String jysdm = listValue.getAsString("54");
                String tbbz = listValue.getAsString("119");

                // Non-speculation records are skipped unless bTAO is set.
                if ( (!PbDataTools.isSpeculation(tbbz)) && (!bTAO))
                    continue;

                // Market and code must both match, ignoring case. Every matching record yields its
                // own row, so several matching records give several rows.
                boolean bFound = tradeMarket.equalsIgnoreCase(jysdm) && hqStockCode.equalsIgnoreCase(sCode);
                if (!bFound) {
                    continue;
                }
                futureOption.setTradeCode(sCode);

                futureOption.setTradeMarket(jysdm);
                short nHQMarketCode = pbStock.MarketID;
                String hqCode = pbStock.ContractID;
                // The name starts from pbStock.ContractName rather than the name table, then falls
                // back to "64" and "63" as in getFutureOptionsFromCCJson.
                String hyInfo = pbStock.ContractName;

                futureOption.setHqMarket(nHQMarketCode);
                futureOption.setHqCode(hqCode);
                String mssl = listValue.getAsString("244");
                int intmssl = PbSTD.StringToInt(mssl);
                // When "244" is missing or parses to 0, the value from getHYCS is used instead.
                // mssl is rewritten so the gain calculations below get the same value. Without a
                // logged-in session it stays 0.
                if(intmssl == 0){
                    intmssl = getHYCS(jysdm,sCode);
                    mssl = String.valueOf(intmssl);
                }

                futureOption.setMSSL(intmssl);
                // Both option tests use group flag 0 here, not pbStock's GroupFlag.
                boolean bQHQiQuan = PbDataTools.isStockQHQiQuan(nHQMarketCode, (short) 0);
                futureOption.setQHQQ(bQHQiQuan);
                boolean bGZQiQuan = PbDataTools.isStockGZQiQuan(nHQMarketCode, (short) 0);
                futureOption.setGZQQ(bGZQiQuan);
                if (tbbz != null && !tbbz.isEmpty()) {
                    futureOption.setTBBZ(tbbz);
                }
                if (hyInfo == null || hyInfo.isEmpty()) {
                    hyInfo = "";
                }

                if (hyInfo.isEmpty()) {
                    hyInfo = listValue.getAsString("64");
                }

                if (hyInfo == null || hyInfo.isEmpty()) {
                    hyInfo = listValue.getAsString("63");

                }

                if (bQHQiQuan || bGZQiQuan) {
                    StringBuilder builder = new StringBuilder();
                    ArrayList<String> sep_name = new ArrayList<>();
                    boolean bSep = PbDataTools.separateStringByGouGuorCP(hyInfo, sep_name);
                    if (bSep) {
                        hyInfo = builder.append(sep_name.get(0)).append("\n").append(sep_name.get(1)).toString();
                    }
                }
                futureOption.setHyName(hyInfo);

                String ccyk = listValue.getAsString("112");
                boolean ccbz = PbSTD.StringToValue(ccyk) == 0;
                futureOption.setMMBZ(ccbz);

                // CcNum and KyNum keep the raw strings, not the truncated integer form used by
                // getFutureOptionsFromCCJson.
                String ccl = listValue.getAsString("135");
                futureOption.setCcNum(ccl);

                String kyl = listValue.getAsString("137");
                futureOption.setKyNum(kyl);

                String tasnum = listValue.getAsString("7093");
                tasnum = PbSTD.subZeroAndDot(tasnum);
                futureOption.setTASNum(tasnum);

                PbStockRecord stockRecord = new PbStockRecord();
                boolean isTradeStock = PbHQDataManager.getInstance().getHQData(stockRecord, nHQMarketCode, hqCode, 0);
                String ccjes = listValue.getAsString("152");
                if (bQHQiQuan || bGZQiQuan) {

                    if (!ccbz) {
                        futureOption.setImage_three(PbContractDetailUtil.getBaoIconResId());
                    }

                    if (isTradeStock) {
                        futureOption.setImage_two(PbContractDetailUtil.getQiIconResId());

                        String date = stockRecord.OptionRecord != null?PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE) : "";
                        futureOption.setDueDate(date);

                        int days;
                        if (stockRecord.OptionRecord != null) {
                            days = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate(nHQMarketCode), stockRecord.OptionRecord.StrikeDate);
                        } else {
                            days = 0;
                        }
                        futureOption.setDays(days);
                        if (days > 0) {
                            futureOption.setDueDays(String.format("剩余%d天", days));
                        } else if (days == 0) {
                            // A zero day count is split further here: no OptionRecord, or a
                            // StrikeDate of 0 or less, shows "剩余--天". Otherwise ccbz decides the
                            // text as in the list builder.
                            boolean bNoDate = stockRecord.OptionRecord == null || stockRecord.OptionRecord.StrikeDate<=0;
                            if (bNoDate) {
                                futureOption.setDueDays("剩余--天");
                            }else{
                                if (ccbz) {
                                    futureOption.setDueDays("剩余0天");
                                } else {
                                    futureOption.setDueDays("等待权利方行权");
                                }
                            }

                        } else{
                            futureOption.setDueDays("");
                        }
                        float num_ccjes = PbSTD.StringToValue(ccjes);
                        futureOption.setBaoZJ(String.format("%.2f", num_ccjes));
                    }
                }

                // jzStr comes from PbContractDetailUtil.getJzFlagStr, which also receives the row
                // being filled.
                futureOption.jzStr = PbContractDetailUtil.getJzFlagStr(ccbz,bQHQiQuan || bGZQiQuan,jysdm, listValue,futureOption);

                // The assignment inside the call stores the getPingJinFlag value in jzbz and
                // passes the same value to the icon helper. A missing "742" therefore gives 0 and
                // the plain icon, where getFutureOptionsFromCCJson shows the type-1 icon.
                int image_one_id = PbTradeUtils.getPositionIconResIdByType(bQHQiQuan || bGZQiQuan, ccbz,futureOption.jzbz = PbTradeUtils.getPingJinFlag(jysdm,listValue));
                futureOption.setImage_one(image_one_id);
                String ccjjj = listValue.getAsString("136");

                String cbjjj = listValue.getAsString("139");

                int decimal = 0;

                // Formats the average price as the list builder does: PriceDecimal + 1 decimals
                // with quote data, and the trimmed raw string without it.
                String avePriceFormat = "--";
                if(isTradeStock){
                    decimal = stockRecord.PriceDecimal;
                    try {
                        float avePrice = PbSTD.StringToValue(ccjjj);
                        String fmt_s = String.format("%%.%df", decimal + 1);
                        avePriceFormat = String.format(fmt_s, avePrice);
                    } catch (Exception e) {
                        e.printStackTrace();
                        avePriceFormat = "";
                    }
                }else {
                    if (!TextUtils.isEmpty(ccjjj))
                        avePriceFormat = PbSTD.subZeroAndDot(ccjjj);
                }
                futureOption.setAveragePrice(avePriceFormat);
                futureOption.setOriginalAveragePrice(ccjjj);
                futureOption.setOriginalCBJ(cbjjj);


                String fdyk = "--";
                String zjFds = "--";
                String yingLi = "--";
                String yinliBL = "--";
                // Gains always use the base-flag-5 now price. This builder makes no trade-date
                // comparison and keeps no totals.
                if (isTradeStock) {
                    int digist = decimal + 1;
                    int baseFlag = 5;
                    String strNewPriceWithBase = PbViewTools.getStrNowPriceWithBasePrice(baseFlag, stockRecord);

                    String 数量 = ccl;
                    int hs = PbSTD.StringToInt(tasnum);
                    // 扣除TAS持仓后的数量
                    if (hs > 0){
                        数量 = PbSTD.IntToString(PbSTD.StringToInt(数量) - hs);
                    }

                    fdyk = PbTradeDetailUtils.calFloatingGain(ccbz,strNewPriceWithBase,ccjjj,mssl,数量);
                    fdyk = PbTradeDetailUtils.formatWithDigits(fdyk, 2);
                    yingLi = PbTradeDetailUtils.calYingLiJiaCha(ccbz, strNewPriceWithBase, ccjjj);
                    yinliBL = PbTradeDetailUtils.calFYBL(yingLi, ccjjj);
                    float ylfloat = PbSTD.StringToValue(yingLi);
                    // digist is PriceDecimal + 1, so a PriceDecimal of 1 prints a spread of 2.5 as
                    // "2.50".
                    String fmt_s = String.format("%%.%df", digist);
                    yingLi = String.format(fmt_s, ylfloat);

                    zjFds = PbTradeDetailUtils.calFloatingGain(ccbz,strNewPriceWithBase,cbjjj,mssl,数量);
                    zjFds = PbTradeDetailUtils.formatWithDigits(zjFds, 2);
                }

                futureOption.setFDYK(fdyk);
                futureOption.setYinlijiacha(yingLi);
                futureOption.setFuyinbili(yinliBL);

                String baozj = PbTradeDetailUtils.roundDecimal(ccjes);
                futureOption.setBaozhengjin(baozj);

                futureOption.setDingshifuyin(zjFds);
                futureOptions.add(futureOption);
            }

        }else{
            return futureOptions;
        }

        return futureOptions;
    }

    /**
     * PbCodeInfo counterpart of getTradeMarketCode(PbStockRecord), which also passes GroupOffset.
     */
    public static String getTradeMarketCode(PbCodeInfo stockData) {
        if(stockData == null){
            return null;
        }

        return PbTradeData.GetTradeMarketFromHQMarket(stockData.MarketID, stockData.GroupOffset);
    }

    /**
     * PbCodeInfo counterpart of getTradeStockCode(PbStockRecord). Returns null without a session
     * or without a code.
     */
    public static String getTradeStockCode(PbCodeInfo stockData) {
        PbTradeData nyseTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (nyseTradeData == null || stockData == null) {
            return null;
        }
        //NYS: Note 传入ExchContractID
        return nyseTradeData.GetTradeCodeFromHQCode(stockData.ContractID,stockData.ExchContractID , stockData.MarketID);
    }

    /**
     * Array form of isSuoChange: true when both slot 4 and slot 5 are positive.
     */
    public static boolean isSuoChange(int[] status) {
        int buy_kaicang = status[4];
        int sell_kaicang = status[5];

        return sell_kaicang > 0 && buy_kaicang > 0;
    }

    /**
     * Runs the same check as isInLoginState(PbStockRecord), using the code's MarketID and
     * GroupFlag.
     */
    public static boolean isInLoginState(PbCodeInfo codeInfo) {
        if(codeInfo == null){
            return false;
        }

        String loginType = PbDataTools.getTradeLoginType(codeInfo.MarketID, codeInfo.GroupFlag);

        ArrayList<Integer> cidList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if(cidList == null || cidList.size() == 0){
            return false;
        }
        int cid = cidList.get(0);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if(tradeData != null && tradeData.mTradeLoginFlag){
            return true;
        }
        return false;
    }

    /**
     * Applies the same rule as isSameContract(int, JSONObject, PbStockRecord) to a PbCodeInfo.
     * Only the first "data" record is compared, and a null ccData still counts as a match.
     */
    public static boolean isSameContract(int cid,JSONObject ccData, PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return false;
        }
        if (ccData == null) {
            return true;
        }

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tradeData == null) {
            return false;
        }
        JSONArray ccDataArray = (JSONArray) ccData.get("data");
        if (ccDataArray == null || ccDataArray.size() <= 0) {
            return false;
        }
        JSONObject ccItem = (JSONObject)ccDataArray.get(0);
        if (ccItem == null) {
            return false;
        }
        String tradeMarket = PbTradeData.GetTradeMarketFromHQMarket(codeInfo.MarketID, codeInfo.GroupFlag);
        String tradeCode = tradeData.GetTradeCodeFromHQCode(codeInfo.ContractID,codeInfo.MarketID);
        String hyCode = ccItem.getAsString("63");
        String jysCode = ccItem.getAsString("54");
        if (tradeMarket.equalsIgnoreCase(jysCode) && tradeCode.contains(hyCode)) {
            return true;
        }
        return false;
    }
}
