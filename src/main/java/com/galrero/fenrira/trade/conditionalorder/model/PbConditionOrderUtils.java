/*
 * Builds and describes conditional-order models. It fills a new PbConditionTradeModel with
 * defaults chosen by condition type and derives the model's contract list. It renders trigger,
 * entrust, stop-loss, stop-profit and advanced settings as plain or colored text, joining
 * fragments with the shared split and space strings. Static menu factories supply option lists
 * whose values feed those model fields, and small helpers convert between trigger prices, spreads
 * and base prices by side. isTodayTrade maps a timestamp to a date and then walks forward through
 * non-trading days using the static retryCount, and isTriggerRightNow compares live quote fields
 * against the model's stored thresholds.
 */
package com.galrero.fenrira.trade.conditionalorder.model;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.R;
import com.galrero.fenrira.settings.PbPresetZSZYSettingActivity;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.conditionalorder.PbConOrderConstant;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.model.PbCancelOrder;
import com.galrero.uimanager.data.melvador.model.PbConReorder;
import com.galrero.uimanager.data.melvador.model.PbConditionTradeModel;
import com.galrero.uimanager.data.melvador.model.PbConditionType;
import com.galrero.uimanager.data.melvador.model.PbOffsetFlagType;
import com.galrero.uimanager.data.melvador.model.PbPositionStop;
import com.galrero.uimanager.data.melvador.model.Retrace;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbKDateTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static, so the class is used without instances, and the public static fields
 * below are shared by all callers.
 */
public class PbConditionOrderUtils {
    private static final String LOG_TAG = "PbConditionOrderUtils";
    /**
     * Caps how often resolveTradingDay moves forward one day: the counter starts at 0 and is
     * checked before each step, so at most 30 steps (31 trading-day checks) happen before it gives
     * up with an empty string.
     */
    private static final int MAX_RETRY_COUNT = 30;

    /**
     * Shared by every resolveTradingDay call. Only the entry call resets it, by passing resetCount
     * true as isTodayTrade does, so the count builds up across the recursive calls of one lookup.
     */
    private static int retryCount;

    /**
     * Color tokens passed to PbViewTools.addColorSpan. They are public and not final, so
     * reassigning one changes the color of all text built here afterwards. getYKPriceTip and
     * getZSBasePriceTip use literal tokens with the same values instead of these fields.
     */
    public static String black = "c_21_1";
    public static String blue = "c_21_6";
    public static String green = "c_21_5";
    public static String grey = "c_21_2";
    public static String red = "c_21_4";

    /**
     * Single space placed around prices and numbers in the built sentences, e.g. the trigger text
     * puts it before and after the price and before 时.
     */
    public static String space = " ";

    /**
     * Full-width comma that joins clauses in the sentences assembled here, e.g. in getAdvanceStr,
     * getEntrustStr and getLimitRange.
     */
    public static String split = "，";


    /**
     * Returns the yyyy-MM-dd date that a timestamp counts toward: hours 19 to 23 count toward the
     * next calendar day. The millisecond value is formatted, parsed back and read through Calendar
     * in the default time zone, so 20:15 yields the following day's date and 18:59 keeps the same
     * day. The result is only a calendar date; resolveTradingDay then moves it past non-trading
     * days.
     */
    private static String getTradeDateString(long updateTime) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String onlyDateString = sdf.format(updateTime);
        Date onlyDate = sdf.parse(onlyDateString);
        Calendar c = Calendar.getInstance();
        c.setTime(onlyDate);
        int hour = c.get(Calendar.HOUR_OF_DAY);// 小时
        // Adding one day through Calendar also handles month and year ends, so the last evening of
        // a month rolls to the first of the next.
        if (hour >= 19) {// 今天的晚上
            c.add(Calendar.DAY_OF_MONTH, 1);// 明天
            onlyDate = c.getTime();
            String dateString1 = sdf.format(onlyDate);
            // The first 10 characters of the yyyy-MM-dd HH:mm:ss pattern are exactly the date
            // part.
            dateString1 = dateString1.substring(0, 10);

            return dateString1;
        }
        onlyDateString = onlyDateString.substring(0, 10);
        return onlyDateString;
    }

    /**
     * 平昨转为自动平仓，平今转为优先平今，其它项不变
     * @param flag
     */
    public static String changeOffsetFlag(String flag) {
        // Maps CLOSE_NOT_TODAY to CLOSE_AUTO and CLOSE_TODAY to CLOSE_PRIOR_TODAY, and returns any
        // other flag, including OPEN, unchanged. flag is dereferenced with equals, so it must be
        // non-null.
        if (flag.equals(PbOffsetFlagType.CLOSE_NOT_TODAY)) {
            return PbOffsetFlagType.CLOSE_AUTO;
        } else {
            if (flag.equals(PbOffsetFlagType.CLOSE_TODAY)) {
                return PbOffsetFlagType.CLOSE_PRIOR_TODAY;
            }
        }

        return flag;

    }

    /**
     * Rebuilds conditionModel.contracts from scratch on each call, so repeated calls never
     * duplicate entries. Explicit targets take precedence: each target with a non-empty ContractID
     * and a non-zero MarketID is copied as a new PbCodeInfo holding only those two fields. Only
     * when targets is null or empty does the model's own code info become the single entry. If
     * targets exist but none passes the check, contracts stays empty and the own code is not used
     * as a fallback.
     */
    public static void createContracts(PbConditionTradeModel conditionModel) {
        if (null == conditionModel) {
            return;
        }
        if (conditionModel.contracts == null) {
            conditionModel.contracts = new ArrayList<>();
        }
        conditionModel.contracts.clear();
        if (conditionModel.targets != null && conditionModel.targets.size() > 0) {
            for (PbCodeInfo codeInfo : conditionModel.targets) {
                // MarketID 0 is treated as unset, as in resolveTradingDay and isTodayTrade, which
                // both return early on market 0.
                if (!TextUtils.isEmpty(codeInfo.ContractID) && 0 != codeInfo.MarketID) {
                    PbCodeInfo pbCodeInfo = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID);
                    conditionModel.contracts.add(pbCodeInfo);
                }
            }
        } else {
            PbCodeInfo selfCodeInfo = conditionModel.getSelfCodeInfo();
            if (selfCodeInfo != null) {
                conditionModel.contracts.add(selfCodeInfo);
            }
        }


    }

    /**
     * Creates a model for condition type myConType. It sets the bound account, type flag and
     * common defaults (time condition 1, volume 0, empty value and limit price, operator >=,
     * latest-price trigger, default entrust price type, preset base price type). It then adds
     * contract fields, a type-specific condition choice, side and offset, and a preset stop block.
     * stockRecord may be null or lack a contract; the contract fields and name then keep the
     * model's own defaults.
     */
    public static PbConditionTradeModel createEmptyConditionModel(PbStockRecord stockRecord, int myConType) {
        PbConditionTradeModel model = new PbConditionTradeModel();
        model.bindId = PbBindAccountManager.getInstance().getCurrentBindId();
        model.tjdType = "1";
        model.CustomFlag = myConType;

        //初始化通用数据
        model.timeCondition = getDefaultTimeCondition();
        model.volume = getDefaultVolume();
        model.value = getDefaultValue();
        model.operator = getInitOperator();

        model.miniPriceTick = PbTradeUtils.getMinPriceStep(stockRecord);
        model.triggerType = "最新价";
        model.setLimitPriceTypeWithOffset(getDefaultWTPriceType());
        model.limitPrice = "";
        model.presetBasePriceType = PbPresetZSZYSettingActivity.getBasePriceTypeFormPref();

        //添加条件单名称
        if (stockRecord != null && !TextUtils.isEmpty(stockRecord.ContractID)) {
            model.contractName = stockRecord.ContractName;
            // The display name is the contract name directly followed by the type name from
            // PbConTypeManager, with no separator.
            model.name = model.contractName + PbConTypeManager.getInstance().getPbConTypeNameByTypeId(myConType);

            model.exchangeCode = PbTradeUtils.getTradeMarketCode(stockRecord);
            model.contractCode = PbTradeUtils.getTradeStockCode(stockRecord);
            model.hqMarket = stockRecord.MarketID;
            model.hqCode = stockRecord.ContractID;
            model.groupFlag = String.valueOf(stockRecord.GroupFlag);
        }


        int purposeType = myConType;

        // Chooses conditionChoiced by type: DJ and ZDF types use 1, DS types use 2, HCFT types and
        // SDJCPC use 6. Choice 6 must come with a Retrace object, because getDelayConfirm reads
        // model.retrace.checkCounter whenever conditionChoiced is 6. Types in none of these lists
        // keep the model's own default choice.
        if (purposeType == PbConditionType.DJKC || purposeType == PbConditionType.DJPC) {
            model.conditionChoiced = 1;
        } else if (purposeType == PbConditionType.DSKC || purposeType == PbConditionType.DSPC) {
            model.conditionChoiced = 2;

        } else if (purposeType == PbConditionType.HCFTKC || purposeType == PbConditionType.HCFTPC) {
            model.conditionChoiced = 6;
            model.retrace = new Retrace();
        } else if (purposeType == PbConditionType.SDJCPC) {
            model.conditionChoiced = 6;
            model.retrace = new Retrace();
        } else if (purposeType == PbConditionType.ZDFKC || purposeType == PbConditionType.ZDFPC) {

            model.conditionChoiced = 1;
            // ZDF types reuse choice 1 but switch the trigger source to the change-percentage
            // label, which is the string isTriggerRightNow compares triggerType against. They also
            // take the futures benchmark label from getQHBenchmarkString.
            model.triggerType = "涨跌幅";
            model.benchmark = getQHBenchmarkString();
        }

        //开仓
        if (isKaiCang(purposeType)) {
            // Open types start as buy with the OPEN flag. Close types leave the side untouched and
            // only choose an offset flag, so a close model's direction must be set by the caller.
            model.setBuy();
            model.OffsetFlag = PbOffsetFlagType.OPEN;
        } else if (isPingCang(purposeType)) {
            //平仓
            if (PbTradeData.IsTradeMarketSupportPingJin(model.exchangeCode)) {
                // Depends on exchangeCode, which is filled above only when stockRecord has a
                // contract, so the contract block must run before this one.
                model.OffsetFlag = PbOffsetFlagType.CLOSE_PRIOR_TODAY;
            } else {
                model.OffsetFlag = PbOffsetFlagType.CLOSE_AUTO;
            }


            // Close types replace the time condition 1 assigned at the start with 2.
            model.timeCondition = 2;
        }

        //增加止损止盈
        model.positionStop = new PbPositionStop();
        // Every new model gets a stop block. Its loss strategy comes from preferences, and one
        // preference price type is applied to both the stop-loss and stop-profit entrust prices.
        model.positionStop.stopLossPriceStrategy = PbPresetZSZYSettingActivity.getZSStrategyFormPref();
        String wtPriceFormPref = PbPresetZSZYSettingActivity.getWTPriceFormPref();
        model.positionStop.setStopLossPriceTypeWithOffset(wtPriceFormPref);
        model.positionStop.setStopProfitPriceTypeWithOffset(wtPriceFormPref);

        return model;
    }

    /**
     * Returns updateTime (yyyy-MM-dd) if the quote controller reports it as a trading day for
     * hqMarket, and otherwise recurses on the next calendar day. Only a result of exactly 1 counts
     * as a trading day. It returns an empty string for market 0 or once retryCount reaches
     * MAX_RETRY_COUNT, so callers must treat an empty result as unresolved. A string that does not
     * parse as yyyy-MM-dd throws ParseException.
     */
    private static String resolveTradingDay(String updateTime, int hqMarket, boolean resetCount) throws ParseException {
        if (hqMarket == 0) {
            return "";
        }
        // Only the outer call resets the counter; the recursive call passes false so the count
        // accumulates over one search.
        if (resetCount) {
            retryCount = 0;
        }
        // Hyphens are removed so the date is passed as a yyyyMMdd integer.
        int resolvedDay = PbHQController.getInstance().isTradingDay(hqMarket, PbSTD.StringToInt(updateTime.replace("-", "")));
        if (resolvedDay == 1) {
            return updateTime;
        }
        if (retryCount >= MAX_RETRY_COUNT) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date onlyDate = sdf.parse(updateTime);

        Calendar c = Calendar.getInstance();
        c.setTime(onlyDate);
        c.add(Calendar.DAY_OF_MONTH, 1);// 明天
        onlyDate = c.getTime();
        String dateString = sdf.format(onlyDate);
        // Incremented before recursing so the limit check above can end the chain.
        retryCount++;
        return resolveTradingDay(dateString, hqMarket, false);
    }

    /**
     * 获取附加止损选项
     *
     * @return
     */
    public static ArrayList<PbValueMenuItem> getAdditionStopLossPriceMenus() {
        // Values 0, 1 and 2 are the stopLossPriceStrategy numbers that
        // getStopLossSettingForConfirmPage branches on for spread, fixed price and
        // retrace/rebound. The list is identical to getPresetStopLossPriceMenus.
        ArrayList<PbValueMenuItem> items = new ArrayList<>();
        //价差止损
        items.add(new PbValueMenuItem("价差止损", 0));
        //定价止损
        items.add(new PbValueMenuItem("定价止损", 1));
        //回撤/反弹平仓
        items.add(new PbValueMenuItem("回撤/反弹平仓", 2));
        return items;
    }

    /**
     * 获取附加止盈选项
     */
    public static ArrayList<PbValueMenuItem> getAdditionTakeProfitMenus() {
        // Values 0 and 1 are the takeProfitPriceStrategy numbers tested in
        // getStopProfitSettingForConfirmPage. Profit has no retrace entry.
        ArrayList<PbValueMenuItem> items = new ArrayList<>();
        //价差止盈
        items.add(new PbValueMenuItem("价差止盈", 0));
        //定价止盈
        items.add(new PbValueMenuItem("定价止盈", 1));
        return items;
    }

    /**
     * Joins up to four advanced clauses with split, only for types that hasAdvanceSetting accepts,
     * so DS types give an empty string. The clauses are: deviation range when limitRange is
     * positive, repeated confirmation from getDelayConfirm, auto-cancel seconds, and the re-order
     * clause. A clause gets a leading split only when the builder already has text, so the result
     * never starts with a comma. e.g. range 0.5 with counter 3 gives 偏差控制在±0.5%，连续确认3次.
     */
    public static String getAdvanceStr(PbConditionTradeModel model) {
        int condition = model.CustomFlag;
        StringBuilder sb = new StringBuilder();
        if (hasAdvanceSetting(condition)) {
            // The float is printed through String.valueOf, so 0.5 appears as 0.5 and 1 appears as
            // 1.0.
            float range = model.limitRange;
            if (range > 0) {
                String per = String.valueOf(range);
                String showStr = String.format(Locale.CHINA, "偏差控制在±%s", per);
                sb.append(showStr);
                sb.append("%");
            }

            String delay = getDelayConfirm(model);
            if (!TextUtils.isEmpty(delay)) {
                if (sb.length() > 0) {
                    sb.append(split);
                }
                sb.append(delay);
            }

            //自动撤单
            if (model.cancelOrderEnable) {
                if (sb.length() > 0) {
                    sb.append(split);
                }
                PbCancelOrder cancelOrder = model.cancelOrder;
                if (null != cancelOrder) {
                    int second = cancelOrder.getSecond();
                    sb.append(String.valueOf(second));
                    sb.append("秒未成交自动撤单");
                }
            }

            if (model.reorderEnable) {
                if (sb.length() > 0) {
                    sb.append(split);
                }
                // The re-order clause names the price type from the reorder object and states a
                // fixed maximum of 3 re-orders.
                PbConReorder reorder = model.reorder;
                if (null != reorder) {
                    int second = reorder.getSecond();
                    String secondStr = String.valueOf(second);
                    sb.append("自动追单撤单后以");
                    String priceTypeShowName = model.reorder.getPriceTypeShowName();
                    sb.append(priceTypeShowName);
                    sb.append("重新挂单且最多重挂3次");
                }
            }
        }
        String result;
        // An empty builder yields an empty string.
        if (!TextUtils.isEmpty(sb)) {
            result = sb.substring(0, sb.length());
        } else {
            result = sb.toString();
        }
        return result;
    }

    /**
     * 默认现货的涨跌幅比较基准
     *
     * @return
     */
    public static String getBenchmarkString(PbStockRecord stockRecord) {
        // Maps the stock's comparison price type to a benchmark label: 0 gives previous close, 1
        // previous settlement, 2 opening price. Any other value falls back to the settlement
        // label, the same as 1.
        int priceType = PbViewTools.getCustomZDComparePriceType(stockRecord);
        if (priceType == 1) {
            return "昨结价"; // 结算
        }

        if (priceType == 0) {
            return "昨收价"; // 收盘
        }

        if (priceType == 2) {
            return "开盘价"; // 开盘
        }
        return "昨结价"; // 结算
    }

    /**
     * 获取撤单文字
     */
    public static String getCancelOrder(PbConditionTradeModel model) {
        // Returns an empty string unless auto-cancel is enabled and a PbCancelOrder exists.
        // Otherwise it returns one sentence with the seconds, e.g. 10 seconds gives
        // 若触发委托后10秒内未成交，系统将自动帮您撤回。.
        StringBuilder sb = new StringBuilder();
        if (model.cancelOrderEnable) {
            PbCancelOrder cancelOrder = model.cancelOrder;
            if (null != cancelOrder) {
                int second = cancelOrder.getSecond();
                String secondStr = String.valueOf(second);
                sb.append("若触发委托后");
                sb.append(secondStr);
                sb.append("秒内未成交，系统将自动帮您撤回。");
            }
        }
        return sb.toString();
    }

    /**
     * 获取选择条件中的 选项
     *
     * @return
     */
    public static ArrayList<PbValueMenuItem> getConditionChoiceMenuItems() {
        // Custom carries value 2, the conditionChoiced number that createEmptyConditionModel gives
        // DS types; the opening entry carries 3.
        ArrayList<PbValueMenuItem> menuItems = new ArrayList<>();
        //自定义
        PbValueMenuItem valueMenuItem = new PbValueMenuItem("自定义", 2);
        menuItems.add(valueMenuItem);
        //开盘
        valueMenuItem = new PbValueMenuItem("开盘", 3);
        menuItems.add(valueMenuItem);
        return menuItems;
    }

    /**
     * 获取合约名称，添加空判断
     *
     * @param target
     * @return
     */
    public static String getContractName(PbCodeInfo target) {
        // A null target gives an empty string; otherwise ContractName is returned as it is.
        if (null == target) {
            return "";
        }
        return target.ContractName;
    }

    /**
     * 获取默认的成交价格menu items
     *
     * @return
     */
    public static ArrayList<PbPriceMenuItem> getDefaultPriceMenuItems() {

        // Four entrust price choices, opponent price first; the first constructor argument is the
        // numeric code named in each comment (0, 1, 8, 30). The stop-loss and take-profit price
        // type menus return this list, while getEntrustPriceMenuItems and getReorderPriceMenuItems
        // put latest price first. A new list is built on each call, so callers may change it.
        ArrayList<PbPriceMenuItem> items = new ArrayList<PbPriceMenuItem>();

        // 0对手价
        PbPriceMenuItem priceMode = new PbPriceMenuItem(0, "对手价", "对手价", 1);
        items.add(priceMode);

        // 1最新价
        priceMode = new PbPriceMenuItem(1, "最新价", "最新价", 0);
        items.add(priceMode);

        // 8 对手价超价
        priceMode = new PbPriceMenuItem(8, "对手价超一", "对手价超一", 2);
        items.add(priceMode);

        // 30 停板价
        priceMode = new PbPriceMenuItem(30, "停板价", "停板价", 3);
        items.add(priceMode);
        return items;
    }

    public static String getDefaultVersion() {
        // Delegates to the global data holder for the default condition version.
        return PbGlobalData.getInstance().getDefaultConditionVersion();
    }

    /**
     * Picks the confirmation count by condition choice. With choice 6 it reads
     * retrace.checkCounter, so model.retrace must be non-null then, which
     * createEmptyConditionModel ensures for its choice-6 types. Otherwise it reads model.counter.
     * A count of 1 or less gives an empty string, so a single confirmation is never shown; e.g.
     * counter 3 yields 连续确认3次.
     */
    public static String getDelayConfirm(PbConditionTradeModel model) {
        StringBuilder result = new StringBuilder();
        if (model.conditionChoiced == 6) {
            int checkCounter = model.retrace.checkCounter;
            if (checkCounter > 1) {
                result.append(String.format("连续确认%s次", checkCounter));
            }
        } else {
            int counter = model.counter;
            if (counter > 1) {
                result.append(String.format("连续确认%s次", counter));
            }
        }
        return result.toString();
    }

    /**
     * 获取买卖方向字符串
     *
     * @param model
     * @return
     */
    public static String getDirectStr(PbConditionTradeModel model) {
        // Buy is checked before sell; a model that is neither gets an empty string.
        if (model.isBuy()) {
            return "买入";
        } else if (model.isSell()) {
            return "卖出";
        }
        return "";
    }

    /**
     * Builds direction plus offset text such as 卖出平仓. The whole text is colored green for sell and
     * red for anything else, including an empty direction.
     */
    public static SpannableStringBuilder getEntrustDirection(PbConditionTradeModel model) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String direct = PbConditionOrderUtils.getDirectStr(model);
        spannableStringBuilder.append(direct);
        String offsetFlag = PbConditionOrderUtils.getOffsetFlagStr(model);
        spannableStringBuilder.append(offsetFlag);
        if ("卖出".equals(direct)) {
            PbViewTools.addColorSpan(spannableStringBuilder, spannableStringBuilder.toString(), green);
        } else {
            PbViewTools.addColorSpan(spannableStringBuilder, spannableStringBuilder.toString(), red);
        }
        return spannableStringBuilder;
    }

    /**
     * 获取委托的价格menu items
     *
     * @return
     */
    public static ArrayList<PbPriceMenuItem> getEntrustPriceMenuItems() {

        // The same four codes as the default menu but with latest price first, plus custom code
        // 11. The custom entry's second label is the same CustomPrice string that getEntrustStr
        // compares against to print the custom limit price.
        ArrayList<PbPriceMenuItem> items = new ArrayList<PbPriceMenuItem>();


        // 最新价
        PbPriceMenuItem priceMode = new PbPriceMenuItem(1, "最新价", "最新价", 0);
        items.add(priceMode);

        // 0对手价
        priceMode = new PbPriceMenuItem(0, "对手价", "对手价", 1);
        items.add(priceMode);

        // 8 对手价超价
        priceMode = new PbPriceMenuItem(8, "对手价超一", "对手价超一", 2);
        items.add(priceMode);


        // 30 停板价
        priceMode = new PbPriceMenuItem(30, "停板价", "停板价", 3);
        items.add(priceMode);

        //自定义
        priceMode = new PbPriceMenuItem(11, "自定义", "CustomPrice", -1, "自行设置价格委托");
        items.add(priceMode);

        return items;
    }

    /**
     * 获取委托的信息
     *
     * @param model
     */
    public static SpannableStringBuilder getEntrustStr(PbConditionTradeModel model) {
        // Assembles the entrust description in this order: direction and offset, a price clause
        // chosen by type, volume in lots, validity text, and attached stop lines for open types
        // and HXXD. Each clause after the first starts with split. Old ZSZY and YSZSKC show their
        // stop entrust price types, and old BBD shows the stop-profit price type with offset.
        // Every other type shows the limit price type, or the custom limit price when that type
        // string is CustomPrice.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        PbStockRecord stockRecord = model.getSelfStock();
        sb.append(getEntrustDirection(model));
        int condition = model.CustomFlag;
        // The single | evaluates both comparisons; with boolean operands it gives the same result
        // as ||.
        if (PbConditionType.PbConditionType_OLD_ZSZY == condition | PbConditionType.PbConditionType_OLD_YSZSKC == condition) {
            PbPositionStop positionStop = model.positionStop;
            if (null != positionStop) {

                if (positionStop.AbsoluteStopLoss) {
                    sb.append(split);
                    sb.append("止损委托价为");
                    String stopLossPriceTypeShowName = positionStop.getStopLossPriceTypeShowName();
                    sb.append(stopLossPriceTypeShowName);

                }

                // The profit clause is added only when its price type name is non-empty, while the
                // loss clause is added whenever AbsoluteStopLoss is set.
                if (positionStop.AbsoluteStopProfit) {
                    String priceTypeShowName = positionStop.getStopProfitPriceTypeShowName();
                    if (!TextUtils.isEmpty(priceTypeShowName)) {
                        sb.append(split);
                        sb.append("止盈委托价为");
                        sb.append(priceTypeShowName);
                    }
                }

            }
        } else if (PbConditionType.PbConditionType_OLD_BBD == condition) {
            PbPositionStop positionStop = model.positionStop;
            String stopProfitPriceTypeWithOffset = positionStop.getStopProfitPriceTypeWithOffset();
            sb.append(split);
            sb.append(stopProfitPriceTypeWithOffset);

        } else {
            String limitPriceTypeShowName = model.getLimitPriceTypeWithOffset();
            if ("CustomPrice".equals(limitPriceTypeShowName)) {
                sb.append(split);
                sb.append("自定义价格");
                sb.append(model.limitPrice);
            } else {
                sb.append(split);
                sb.append(limitPriceTypeShowName);
            }
        }

        sb.append(split);
        // e.g. volume 5 appends ，5手.
        sb.append(String.valueOf(model.volume));
        sb.append("手");


        String validTimeShowName = model.getValidTimeShowStr();
        sb.append(split);
        sb.append(validTimeShowName);

        //附加止损附加止盈展示
        int conditionFlag = model.CustomFlag;
        // Only these open types and HXXD print attached stop lines here; close types never do in
        // this method.
        if (conditionFlag == PbConditionType.DJKC |
                conditionFlag == PbConditionType.DSKC |
                conditionFlag == PbConditionType.HCFTKC |
                conditionFlag == PbConditionType.ZDFKC |
                conditionFlag == PbConditionType.PbConditionType_HXXD) {

            if (null != model.positionStop) {
                // stockRecord comes from getSelfStock and may be null, in which case
                // priceFormatter prints the raw values. A newline goes before each stop line only
                // when both the builder and that line are non-empty.
                SpannableStringBuilder stopLossString = getStopLossSettingForListPage(model, stockRecord);
                if (!TextUtils.isEmpty(sb) && !TextUtils.isEmpty(stopLossString)) {
                    sb.append("\n");
                }
                sb.append(stopLossString);

                SpannableStringBuilder stopProfitString = getStopProfitSettingForListPage(model, stockRecord);
                if (!TextUtils.isEmpty(sb) && !TextUtils.isEmpty(stopProfitString)) {
                    sb.append("\n");
                }
                sb.append(stopProfitString);
            }

        }
        return sb;
    }

    /**
     * Classifies the entry id by testing open types first, then close types, then WGJY. A null
     * entry, or an id matching none of these, returns 0.
     */
    public static int getKaiPingCangType(PbConEntryEntity conEntryEntity) {
        if (null != conEntryEntity) {

            int conId = conEntryEntity.getId();

            if (isKaiCang(conId)) {
                return PbConOrderConstant.TYPE_KAICANG;
            } else if (isPingCang(conId)) {

                return PbConOrderConstant.TYPE_PINGCANG;
            } else if (isAdvanced(conId)) {

                return PbConOrderConstant.TYPE_ADV;
            }
        }
        return 0;
    }

    /**
     * Wraps a positive limitRange between two resource strings: prefix text, the value, %, split,
     * suffix text. e.g. 0.5 gives prefix + 0.5% + ， + suffix. Zero or negative returns an empty
     * string.
     */
    public static String getLimitRange(PbConditionTradeModel model) {
        StringBuilder limitRange = new StringBuilder();
        if (model.limitRange > 0) {
            String p = PbGlobalData.getInstance().getContext().getString(R.string.IDS_con_adv_bioa_pre);
            String af = PbGlobalData.getInstance().getContext().getString(R.string.IDS_con_adv_bioa_after);
            limitRange.append(p);
            limitRange.append(model.limitRange);
            limitRange.append("%");
            limitRange.append(split);
            limitRange.append(af);
        }

        return limitRange.toString();
    }

    /**
     * Code 10 uses the drawn-line trigger price in place of latest price. The other three entries
     * repeat the default menu's codes 0, 8 and 30.
     */
    public static ArrayList<PbPriceMenuItem> getLineWTPriceMenuItems() {
        ArrayList<PbPriceMenuItem> items = new ArrayList<PbPriceMenuItem>();


        PbPriceMenuItem priceMode = new PbPriceMenuItem(10, "画线价(触发价)", "触发价", 0);
        items.add(priceMode);
        //对手价
        priceMode = new PbPriceMenuItem(0, "对手价", "对手价", 1);
        items.add(priceMode);
        // 8 对手价超价
        priceMode = new PbPriceMenuItem(8, "对手价超一", "对手价超一", 2);
        items.add(priceMode);
        // 30 停板价
        priceMode = new PbPriceMenuItem(30, "停板价", "停板价", 3);
        items.add(priceMode);

        return items;
    }

    public static String getOffsetFlagStr(PbConditionTradeModel model) {
        // Open is checked before close; a model that is neither gets an empty string.
        if (model.isOpen()) {
            return "开仓";
        } else if (model.isOffset()) {
            return "平仓";
        }
        return "";
    }

    /**
     * 将界面显示的符号转换为运算符
     *
     * @return
     */
    public static String getOperatorFromShowString(String operator) {
        // Accepts both the display glyphs and the ASCII forms and normalises them to ASCII >= or
        // <=. Anything else, such as a bare >, returns an empty string. operator must be non-null.
        if (operator.equals("≥") || operator.equals(">=")) {
            return ">=";
        }
        if (operator.equals("≤") || operator.equals("<=")) {
            return "<=";
        }
        return "";
    }

    /**
     * Same three values and labels as getAdditionStopLossPriceMenus.
     */
    public static ArrayList<PbValueMenuItem> getPresetStopLossPriceMenus() {
        ArrayList<PbValueMenuItem> items = new ArrayList<>();
        //价差止损
        items.add(new PbValueMenuItem("价差止损", 0));
        //定价止损
        items.add(new PbValueMenuItem("定价止损", 1));
        //回撤/反弹平仓
        items.add(new PbValueMenuItem("回撤/反弹平仓", 2));
        return items;
    }

    public static ArrayList<PbValueMenuItem> getPresetStopProfitPriceMenus() {
        // Same two values and labels as getAdditionTakeProfitMenus.
        ArrayList<PbValueMenuItem> items = new ArrayList<>();
        //价差止盈
        items.add(new PbValueMenuItem("价差止盈", 0));
        //定价止盈
        items.add(new PbValueMenuItem("定价止盈", 1));
        return items;
    }

    /**
     * 获取默认价格运算符
     *
     * @return
     */
    public static ArrayList<PbValueMenuItem> getPriceOperatorMenuItems() {
        // Menu values 1 and 2 are list identifiers; the model itself stores the >= and <= strings
        // in operator.
        ArrayList<PbValueMenuItem> items = new ArrayList<>();
        //大于等于
        items.add(new PbValueMenuItem("大于等于", 1));
        //小于等于
        items.add(new PbValueMenuItem("小于等于", 2));
        return items;
    }

    /**
     * 获取价格或涨跌幅
     *
     * @return
     */
    public static SpannableStringBuilder getPriceOrZDF(PbConditionTradeModel model, PbStockRecord pbStockRecord) {
        // Shows the live change percentage for ZDF types and the latest price for all others, with
        // a label that says whether a tracked target is used. A null record returns an empty
        // builder. The change text is colored by its leading sign: - gives green, + gives red, and
        // anything else gives black. e.g. -1.20% is shown in green.
        SpannableStringBuilder sb = null;
        sb = new SpannableStringBuilder();
        if (null == pbStockRecord) {
            return sb;
        }

        int entrustType = model.CustomFlag;
        if (entrustType == PbConditionType.ZDFPC |
                entrustType == PbConditionType.ZDFKC) {// 涨跌幅
            //涨跌幅
            if (model.hasTargetStock()) {
                sb.append("跟踪目标");
            }
            sb.append("涨跌幅：");
            String string = PbViewTools.getStringByFieldID(pbStockRecord, PbHQDefine.FIELD_HQ_ZDF);
            sb.append(string);
            if (string.startsWith("-")) {
                PbViewTools.addColorSpan(sb, string, green);
            } else if (string.startsWith("+")) {
                PbViewTools.addColorSpan(sb, string, red);
            } else {
                PbViewTools.addColorSpan(sb, string, black);
            }
        } else {
            String last;
            // Both branches read the same now-price field and color it black; only the label
            // differs.
            if (model.hasTargetStock()) {
                sb.append("当前跟踪价：");
                last = PbViewTools.getStringByFieldID(pbStockRecord, PbHQDefine.FIELD_HQ_NOW);
                sb.append(last);

                PbViewTools.addColorSpan(sb, last, black);
            } else {
                sb.append("当前价：");
                last = PbViewTools.getStringByFieldID(pbStockRecord, PbHQDefine.FIELD_HQ_NOW);
                sb.append(last);

                PbViewTools.addColorSpan(sb, last, black);
            }
        }


        return sb;
    }

    /**
     * 期货的比较基准
     */
    public static String getQHBenchmarkString() {
        // Same mapping as getBenchmarkString, but the price type comes from the global futures
        // setting instead of a stock record. Values 0, 1 and 2 map to previous close, previous
        // settlement and opening; anything else falls back to settlement.
        int priceType = PbGlobalData.getInstance().getZDPriceType("QH");
        if (priceType == 1) {
            return "昨结价"; // 结算
        }

        if (priceType == 0) {
            return "昨收价"; // 收盘
        }

        if (priceType == 2) {
            return "开盘价"; // 开盘
        }
        return "昨结价"; // 结算

    }

    /**
     * 获取追单
     *
     * @param model
     * @return
     */
    public static String getReorder(PbConditionTradeModel model) {
        // Returns an empty string unless re-ordering is enabled and a PbConReorder exists. The
        // sentence names its price type and a fixed limit of 3 re-orders.
        StringBuilder sb = new StringBuilder();
        if (model.reorderEnable) {
            PbConReorder reorder = model.reorder;
            if (null != reorder) {
                sb.append("自动撤单后以");
                String string = reorder.getPriceTypeShowName();
                sb.append(string);
                sb.append("重新挂单，最多重挂3次");
            }
        }
        return sb.toString();
    }

    public static ArrayList<PbPriceMenuItem> getReorderPriceMenuItems() {
        // The same four codes as getEntrustPriceMenuItems without the custom entry.
        ArrayList<PbPriceMenuItem> items = new ArrayList<PbPriceMenuItem>();

        // 最新价
        PbPriceMenuItem priceMode = new PbPriceMenuItem(1, "最新价", "最新价", 0);
        items.add(priceMode);

        // 对手价
        priceMode = new PbPriceMenuItem(0, "对手价", "对手价", 1);
        items.add(priceMode);

        // 8 对手价超价
        priceMode = new PbPriceMenuItem(8, "对手价超一", "对手价超一", 2);
        items.add(priceMode);

        // 30 停板价
        priceMode = new PbPriceMenuItem(30, "停板价", "停板价", 3);
        items.add(priceMode);

        return items;
    }


    /**
     * 将运算符转换为界面显示的符号
     *
     * @return
     */
    public static String getShowStringFromOperator(String operator) {
        // Only the ASCII forms are converted; passing a glyph such as ≥ returns an empty string,
        // so this is not the full inverse of getOperatorFromShowString. operator must be non-null.
        if (operator.equals(">=")) {
            return "≥";
        }
        if (operator.equals("<=")) {
            return "≤";
        }
        return "";
    }

    public static ArrayList<PbValueMenuItem> getSpreadPriceMenuItems(String lastString) {
        ArrayList<PbValueMenuItem> items = new ArrayList<PbValueMenuItem>();

        // With no previous value the menu has two entries. Otherwise a 上次设置 entry showing
        // lastString comes first, so item positions shift by one depending on lastString.
        if (TextUtils.isEmpty(lastString)) {
            // 最新价
            PbValueMenuItem priceMode = new PbValueMenuItem("最新价", PbSpreadBasePrice.SPREAD_PRICE_NOW);
            items.add(priceMode);

            // 开仓均价
            priceMode = new PbValueMenuItem("开仓均价", PbSpreadBasePrice.SPREAD_PRICE_KCJJ);
            items.add(priceMode);
        } else {
            // 上次设置
            PbValueMenuItem priceMode = new PbValueMenuItem("上次设置:" + lastString, PbSpreadBasePrice.SPREAD_PRICE_LAST);
            items.add(priceMode);

            // 最新价
            priceMode = new PbValueMenuItem("最新价", PbSpreadBasePrice.SPREAD_PRICE_NOW);
            items.add(priceMode);

            // 开仓均价
            priceMode = new PbValueMenuItem("开仓均价", PbSpreadBasePrice.SPREAD_PRICE_KCJJ);
            items.add(priceMode);
        }

        return items;
    }

    /**
     * 根据codeinfo组合stockrecord
     *
     * @param codeInfos
     */
    public static ArrayList<PbStockRecord> getStockRecordFromCodeInfo(ArrayList<PbCodeInfo> codeInfos) {
        // Returns one record per code info in the same order, each new record passed to
        // PbHQDataManager.getHQData with its market, contract and group flag. codeInfos must be
        // non-null; an empty list gives an empty result.
        ArrayList<PbStockRecord> stockRecords = new ArrayList<PbStockRecord>();

        for (int i = 0; i < codeInfos.size(); i++) {
            PbCodeInfo stockInfo = codeInfos.get(i);
            PbStockRecord conRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(conRecord, stockInfo.MarketID, stockInfo.ContractID, stockInfo.GroupFlag);
            stockRecords.add(conRecord);
        }
        return stockRecords;
    }

    public static ArrayList<PbValueMenuItem> getStopLossPriceMenus() {
        // Unlike the preset and addition menus, this one has no spread entry (value 0).
        ArrayList<PbValueMenuItem> items = new ArrayList<>();
        //定价止损
        items.add(new PbValueMenuItem("定价止损", 1));
        //回撤/反弹平仓
        items.add(new PbValueMenuItem("回撤/反弹平仓", 2));
        return items;
    }

    /**
     * 获取默认的 止损委托价格types
     */
    public static ArrayList<PbPriceMenuItem> getStopLossPriceTypeMenuItems() {
        // Shares the default price list, so stop-loss and default entrust choices stay identical.
        return getDefaultPriceMenuItems();
    }

    /**
     * 确认界面止损文字显示
     */
    public static SpannableStringBuilder getStopLossSettingForConfirmPage(PbConditionTradeModel model, PbStockRecord stockRecord) {
        // Builds text only when AbsoluteStopLoss is set: a strategy prefix, the price or spread
        // formatted to the record's decimals, then 时触发 + price type name + 委托. For a fixed price,
        // long positions trigger below the value and short ones above. e.g. a long fixed stop at
        // 3500 with 0 decimals and type name 对手价 reads 价格低于 3500 时触发对手价委托. A strategy other than
        // 0, 1 or 2 leaves the prefix out.
        PbPositionStop positionStop = model.positionStop;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (null != positionStop) {
            if (positionStop.AbsoluteStopLoss) {
                int stopLossPriceStrategy = positionStop.stopLossPriceStrategy;
                //价差止损
                if (stopLossPriceStrategy == 0) {
                    spannableString.append("价差");
                } else if (stopLossPriceStrategy == 1) {
                    //定价
                    if (model.islongPosition()) {
                        spannableString.append("价格低于");
                    } else {
                        spannableString.append("价格高于");
                    }

                } else if (stopLossPriceStrategy == 2) {
                    //回撤/反弹
                    if (model.islongPosition()) {
                        spannableString.append("累计回撤价差");
                    } else {
                        spannableString.append("累计反弹价差");
                    }
                }
                String priceString = priceFormatter(positionStop.getStopLossPriceOrSpreadFromStrategy(), stockRecord);
                spannableString.append(space).append(priceString).append(space);
                spannableString.append("时触发").append(positionStop.getStopLossPriceTypeShowName()).append("委托");
            }
        }

        return spannableString;
    }

    /**
     * 列表界面止损文字显示
     */
    public static SpannableStringBuilder getStopLossSettingForListPage(PbConditionTradeModel model, PbStockRecord stockRecord) {
        // Compact form used by getEntrustStr: 附加止损, split, the stop object's hint for the position
        // side, the formatted value, split and the price type name. It is empty when the stop
        // block is missing or the loss is disabled.
        PbPositionStop positionStop = model.positionStop;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (null != positionStop) {
            if (positionStop.AbsoluteStopLoss) {
                spannableString.append("附加止损");
                spannableString.append(split);
                spannableString.append(positionStop.getStopLossCheckPriceHintFromStrategy(model.islongPosition()));
                spannableString.append(priceFormatter(positionStop.getStopLossPriceOrSpreadFromStrategy(), stockRecord));
                spannableString.append(split);
                spannableString.append(positionStop.getStopLossPriceTypeShowName());
            }
        }
        return spannableString;
    }

    /**
     * 跟踪止损老界面用的
     *
     * @param model
     * @param stockRecord
     * @return
     */
    public static SpannableStringBuilder getStopLossSettingForOld(PbConditionTradeModel model, PbStockRecord stockRecord) {
        // Form for the older trailing-stop screen: 止损 + hint + 为 + the formatted value, with the
        // value colored with the blue token.
        PbPositionStop positionStop = model.positionStop;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (null != positionStop) {
            if (positionStop.AbsoluteStopLoss) {
                spannableString.append("止损");
                String checkStr = positionStop.getStopLossCheckPriceHintFromStrategy(model.islongPosition());
                spannableString.append(checkStr);
                String stringForPrice = priceFormatter(positionStop.getStopLossPriceOrSpreadFromStrategy(), stockRecord);
                spannableString.append("为" + space).append(stringForPrice).append(space);
                PbViewTools.addColorSpan(spannableString, stringForPrice, blue);
            }
        }

        return spannableString;
    }

    /**
     * 获取止盈选项
     */
    public static ArrayList<PbValueMenuItem> getStopProfitPriceMenus() {
        // Only the fixed-price entry (value 1) is offered here.
        ArrayList<PbValueMenuItem> items = new ArrayList<>();
        //定价止盈
        items.add(new PbValueMenuItem("定价止盈", 1));
        return items;
    }

    /**
     * 确认界面止盈文字显示
     */
    public static SpannableStringBuilder getStopProfitSettingForConfirmPage(PbConditionTradeModel model, PbStockRecord stockRecord) {
        // Mirrors the stop-loss confirm text. For a fixed price, long positions trigger above the
        // value and short ones below, and strategy 0 prints 价差. Any other strategy leaves the
        // prefix out, since profit has no retrace form.
        PbPositionStop positionStop = model.positionStop;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (null != positionStop) {
            if (positionStop.AbsoluteStopProfit) {
                int takeProfitPriceStrategy = positionStop.takeProfitPriceStrategy;
                if (takeProfitPriceStrategy == 0) {
                    spannableString.append("价差");
                } else if (takeProfitPriceStrategy == 1) {
                    if (model.islongPosition()) {
                        spannableString.append("价格高于");
                    } else {
                        spannableString.append("价格低于");
                    }
                }
                String priceString = priceFormatter(positionStop.getStopProfitPriceOrSpreadFromStrategy(), stockRecord);
                spannableString.append(space).append(priceString).append(space);
                spannableString.append("时触发").append(positionStop.getStopProfitPriceTypeShowName()).append("委托");

            }
        }
        return spannableString;
    }

    /**
     * 列表页 止盈文字显示
     */
    public static SpannableStringBuilder getStopProfitSettingForListPage(PbConditionTradeModel model, PbStockRecord stockRecord) {
        // Compact form used by getEntrustStr; unlike the loss form, the hint does not depend on
        // the position side.
        PbPositionStop positionStop = model.positionStop;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (null != positionStop) {
            if (positionStop.AbsoluteStopProfit) {
                spannableString.append("附加止盈");
                spannableString.append(split);
                spannableString.append(positionStop.getTakeProfitCheckPriceHintFromStrategy());
                spannableString.append(priceFormatter(positionStop.getStopProfitPriceOrSpreadFromStrategy(), stockRecord));
                spannableString.append(split);
                spannableString.append(positionStop.getStopProfitPriceTypeShowName());
            }
        }
        return spannableString;
    }

    /**
     * 跟踪止盈老界面用的
     *
     * @param model
     * @param stockRecord
     * @return
     */
    public static SpannableStringBuilder getStopProfitSettingForOld(PbConditionTradeModel model, PbStockRecord stockRecord) {
        // Form for the older trailing-stop screen: 止盈 + hint + 为 + the formatted value, with the
        // value colored with the blue token.
        PbPositionStop positionStop = model.positionStop;
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if (null != positionStop) {
            if (positionStop.AbsoluteStopProfit) {
                spannableString.append("止盈");
                String checkStr = positionStop.getTakeProfitCheckPriceHintFromStrategy();
                spannableString.append(checkStr);
                String stringForPrice = priceFormatter(positionStop.getStopProfitPriceOrSpreadFromStrategy(), stockRecord);
                spannableString.append("为" + space).append(stringForPrice).append(space);
                PbViewTools.addColorSpan(spannableString, stringForPrice, blue);
            }
        }

        return spannableString;
    }

    /**
     * YSD takes priority over FJYS; neither gives an empty string.
     */
    public static String getTagStr(PbConditionTradeModel model) {
        StringBuilder sb = new StringBuilder();
        if (model.isYSD()) {
            sb.append("预设单");
        } else if (model.isFJYS()) {
            sb.append("附加损盈");
        }
        return sb.toString();
    }


    public static ArrayList<PbPriceMenuItem> getTakeProfitPriceTypeMenuItems() {
        // Shares the default price list, like the stop-loss type menu.
        return getDefaultPriceMenuItems();
    }

    /**
     * Describes the trigger condition according to CustomFlag, appending values colored with the
     * blue token. pbStockRecord supplies price decimals and, when a target is tracked, the
     * contract name, which is read without a null check. A type matching no branch gives an empty
     * builder.
     */
    public static SpannableStringBuilder getTriggerStr(PbConditionTradeModel model, PbStockRecord pbStockRecord) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();

        int emType = model.CustomFlag;
        if (PbConditionType.DJKC == emType | PbConditionType.DJPC == emType | PbConditionType.PbConditionType_HXXD == emType) {
            if (model.hasTargetStock()) {
                spannableString.append("跟踪品种").append(space).append(pbStockRecord.ContractName).append(space);
            }

            // Only >= and <= produce a crossing phrase; any other operator leaves only the price
            // and 时.
            if (">=".equals(model.operator)) {
                spannableString.append("价格上穿").append("（").append(getShowStringFromOperator(model.operator)).append("）");
            } else if ("<=".equals(model.operator)) {
                spannableString.append("价格下穿").append("（").append(getShowStringFromOperator(model.operator)).append("）");
            }
            // e.g. operator >= with value 3500 and 0 decimals gives 价格上穿（≥） 3500 时, with 3500 in
            // blue.
            String showPrice = priceFormatter(model.value, pbStockRecord);
            spannableString.append(space).append(showPrice).append(space).append("时");
            PbViewTools.addColorSpan(spannableString, showPrice, blue);

        } else if (PbConditionType.HCFTKC == emType | PbConditionType.HCFTPC == emType) {

            Retrace retrace = model.retrace;
            if (retrace != null) {
                if (PbConditionType.HCFTKC == emType | PbConditionType.HCFTPC == emType) {
                    // The crossing direction comes from the side, not from model.operator: sells
                    // describe an upward cross (≥), anything else a downward cross (≤). crossPrice
                    // is printed with String.valueOf rather than priceFormatter, so it is not
                    // rounded to the record's decimals.
                    if (model.isSell()) {
                        spannableString.append("价格上穿").append("（").append(getShowStringFromOperator(">=")).append("）");
                    } else {
                        spannableString.append("价格下穿").append("（").append(getShowStringFromOperator("<=")).append("）");
                    }
                    String showPrice = String.valueOf(retrace.crossPrice);
                    spannableString.append(space).append(showPrice).append(space).append(split);
                    PbViewTools.addColorSpan(spannableString, showPrice, blue);

                }
                // Sells get the cumulative pullback label and buys the rebound label; a model that
                // is neither prints the fallback value with no label.
                if (model.isSell()) {
                    spannableString.append("累计回撤价差").append(space);

                } else if (model.isBuy()) {
                    spannableString.append("累计反弹价差").append(space);
                }
                spannableString.append(String.valueOf(retrace.fallback)).append(space);
                PbViewTools.addColorSpan(spannableString, String.valueOf(retrace.fallback), blue);
                spannableString.append("时");
            }
        } else if (PbConditionType.ZDFPC == emType | PbConditionType.ZDFKC == emType) {
            if (model.hasTargetStock()) {
                spannableString.append("跟踪品种").append(space).append(pbStockRecord.ContractName).append(space);
            }

            if (">=".equals(model.operator)) {
                spannableString.append("日涨幅达到").append(space);
            } else if ("<=".equals(model.operator)) {
                spannableString.append("日跌幅达到").append(space);
            }

            // e.g. operator >= with a trigger of 2.5 and benchmark 昨结价 gives 日涨幅达到 2.5%
            // 时(根据昨结价计算), with the number and % in blue and the benchmark part in grey.
            String trigZDF = model.getTriggerZDFString();

            spannableString.append(trigZDF).append("%").append(space);
            PbViewTools.addColorSpan(spannableString, trigZDF, blue);
            PbViewTools.addColorSpan(spannableString, "%", blue);
            spannableString.append("时");

            String bcjz = "(根据" + model.benchmark + "计算)";

            spannableString.append(bcjz);
            PbViewTools.addColorSpan(spannableString, bcjz, grey);

        } else if (PbConditionType.DSKC == emType | PbConditionType.DSPC == emType) {
            // Starts with either the opening or a clock time from model.time. A price clause
            // follows only when value is non-empty, and the text always ends with 时.
            if (model.isKaiPan()) {
                spannableString.append("开盘");
            } else {

                spannableString.append("时间到达").append(space).append(model.time).append(space);
            }


            if (!TextUtils.isEmpty(model.value)) {
                spannableString.append("且行情");

                if (">=".equals(model.operator)) {
                    spannableString.append("价格上穿").append("（").append(getShowStringFromOperator(model.operator)).append("）");
                } else if ("<=".equals(model.operator)) {
                    spannableString.append("价格下穿").append("（").append(getShowStringFromOperator(model.operator)).append("）");
                }

                String showPrice = priceFormatter(model.value, pbStockRecord);
                spannableString.append(space).append(showPrice).append(space);
                PbViewTools.addColorSpan(spannableString, showPrice, blue);
            }

            spannableString.append("时");

        } else if (PbConditionType.SDJCPC == emType) {
            Retrace retrace = model.retrace;
            if (retrace != null) {
                spannableString.append("基准价").append(space);
                // Recovers the base price from crossPrice and lockSpread through
                // getSpreadBasePrice. e.g. a buy with crossPrice 95 and lockSpread 5 shows 基准价
                // 100.0, and a sell with the same numbers shows 90.0.
                String basePrice = String.valueOf(getSpreadBasePrice(model.isBuy(), retrace.crossPrice, retrace.lockSpread));
                spannableString.append(basePrice).append(space);
                PbViewTools.addColorSpan(spannableString, basePrice, blue);
                spannableString.append(split).append("锁定价差").append(space)
                        .append(String.valueOf(retrace.lockSpread)).append(space).append("时");
                PbViewTools.addColorSpan(spannableString, String.valueOf(retrace.lockSpread), blue);
            }
        } else if (PbConditionType.PbConditionType_OLD_ZSZY == emType | PbConditionType.PbConditionType_OLD_YSZSKC == emType) {
            PbPositionStop positionStop = model.positionStop;
            // Formats with the model's own stock, not pbStockRecord. The loss and profit parts are
            // joined with split only when both are non-empty.
            PbStockRecord selfStock = model.getSelfStock();
            if (positionStop != null) {
                SpannableStringBuilder stopLossString = getStopLossSettingForOld(model, selfStock);
                SpannableStringBuilder stopProfitString = getStopProfitSettingForOld(model, selfStock);
                spannableString.append(stopLossString);
                if (!TextUtils.isEmpty(spannableString) && !TextUtils.isEmpty(stopProfitString)) {
                    spannableString.append(split);
                }
                spannableString.append(stopProfitString);
            }
        } else if (PbConditionType.PbConditionType_OLD_BBD == emType) {
            // The label is always added, and the spread follows only when both positionStop and
            // attachObject exist. Sell uses StopProfitPrice minus OpenPrice and buy uses OpenPrice
            // minus StopProfitPrice; e.g. a sell opened at 3500 with stop profit 3550 prints 50.0.
            // A model that is neither buy nor sell prints nothing after the label.
            spannableString.append("盈利价差").append(space);
            if (model.positionStop != null && model.attachObject != null) {
                String profitSpread;
                if (model.isSell()) {
                    profitSpread = String.valueOf(model.positionStop.StopProfitPrice - model.attachObject.OpenPrice);
                } else if (model.isBuy()) {
                    profitSpread = String.valueOf(model.attachObject.OpenPrice - model.positionStop.StopProfitPrice);
                } else {
                    profitSpread = "";
                }
                spannableString.append(profitSpread);
                PbViewTools.addColorSpan(spannableString, profitSpread, blue);
            }
        }



        return spannableString;


    }

    public static ArrayList<PbValueMenuItem> getValidTimeMenuItems() {
        // Values 1 and 2 are the same two numbers that createEmptyConditionModel assigns to
        // timeCondition.
        ArrayList<PbValueMenuItem> items = new ArrayList<>();
        //当日有效
        items.add(new PbValueMenuItem("当日有效", 1));
        //永久有效
        items.add(new PbValueMenuItem("永久有效", 2));
        return items;
    }


    /**
     * Appends a profit-or-loss amount and percentage to profitPrompt for closing closeVol lots at
     * triggerPrice against costPrice. Amount = |trigger - cost| x closeVol x volumeMultiple, and
     * percent = |trigger - cost| x 100 / cost; the sign is expressed by the word, not by the
     * number. isBuy false with trigger above cost, or true with trigger below, counts as profit.
     * e.g. isBuy false, trigger 105, cost 100, 2 lots, multiplier 10 gives 盈利100.00 元 百分比 5.00%.
     */
    public static CharSequence getYKPriceTip(String profitPrompt, String triggerPrice, String costPrice, boolean isBuy, int closeVol, int volumeMultiple) {
        StringBuilder tip = new StringBuilder(profitPrompt);
        String profitPrice3 = PbTradeDetailUtils.calFloatingGain(!isBuy, triggerPrice, costPrice, String.valueOf(volumeMultiple), String.valueOf(closeVol));

        double profitPrice1 = PbSTD.StringToDouble(profitPrice3);
        double triggerPriceValue = PbSTD.StringToDouble(triggerPrice);

        double costPriceValue = PbSTD.StringToDouble(costPrice);
        // A cost of 0 makes the double division give Infinity, or NaN when trigger is also 0, and
        // the formatted percent then shows those words instead of digits.
        double profitPercent = Math.abs(triggerPriceValue - costPriceValue) * 100. / costPriceValue;
        double profitPrice = Math.abs((triggerPriceValue - costPriceValue)) * closeVol * volumeMultiple;
        //true盈利
        boolean isLess = (!isBuy && triggerPriceValue > costPriceValue)
                || (isBuy && triggerPriceValue < costPriceValue);

        String resultProfit = null;
        // Equal prices use the neutral 盈亏 label, and below they get the token equal to black.
        if (triggerPriceValue == costPriceValue) {
            resultProfit = "盈亏";
        } else {
            resultProfit = isLess ? "盈利" : "亏损";
        }


        // The %1$,.2f pattern uses the default locale and adds digit grouping, e.g. 12345.678
        // becomes 12,345.68 in an English locale.
        final String profitString1 = String.format("%1$,.2f", profitPrice);
        tip.append(resultProfit).append(profitString1).append(" 元").append(" 百分比 ");

        String profitString2 = String.format("%1$,.2f", profitPercent);
        profitString2 = profitString2 + "%";
        tip.append(profitString2);

        // These literals hold the same values as the red and green fields, so profit and loss
        // numbers share those colors.
        String token = isLess ? "c_21_4" : "c_21_5";
        if (triggerPriceValue == costPriceValue) {

            token = "c_21_1";
        }

        SpannableString tip1 = new SpannableString(tip);
        PbViewTools.addColorSpan(tip1, profitString1, token);
        PbViewTools.addColorSpan(tip1, profitString2, token);
        PbLog.d(LOG_TAG, "getYKPriceTip tip:" + tip1.toString());
        PbLog.d(LOG_TAG, "getYKPriceTip. profitString1:" + profitString1 + " profitString2:" + profitPrice3);
        return tip1;
    }

    /**
     * 获取止损文字触发的时候价格
     *
     * @param type
     * @return
     */
    public static SpannableString getZSBasePriceTip(int type) {

        SpannableString spannableString = null;
        String tip = "开仓均价";
        // First_CJ describes the first fill price as the base. Average_CJ and any other type share
        // the average open price text. The base phrase is colored with the literal token equal to
        // blue.
        if (type == PbPresetBasePriceType.First_CJ) {
            spannableString = new SpannableString("设置止损价差，以第一笔成交价为基准计算止损监控价");
            tip = "第一笔成交价";
        } else if (type == PbPresetBasePriceType.Average_CJ) {
            spannableString = new SpannableString("设置止损价差，以开仓均价为基准计算止损监控价");
        } else {

            spannableString = new SpannableString("设置止损价差，以开仓均价为基准计算止损监控价");
        }

        PbViewTools.addColorSpan(spannableString, tip, "c_21_6");
        return spannableString;
    }

    /**
     * 是否在交易时间内
     *
     * @param model
     * @param stockRecord
     * @return
     */
    public static boolean isInTradeTime(PbConditionTradeModel model, PbStockRecord stockRecord) {
        // Delegates to PbKDateTools with the model's chosen time string.
        return PbKDateTools.isInTradeTime(model.time, stockRecord);
    }

    /**
     * 条件开盘时的时间选择是否已过
     *
     * @param model
     */
    public static boolean isTimeSelectionFallBehind(PbConditionTradeModel model) {
        // Returns true, treating the selection as passed, when the model or the current trade data
        // is missing. The first 10 characters of the current date-time are compared with
        // trade_date to choose the same-day or other-day rules. Both the current time and
        // model.time have their colons removed and are divided by 100 before comparison. Any case
        // that does not return false falls through to true. model.time must be non-null.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (null == model || null == tradeData) {
            return true;
        }
        String currentDateTime = PbViewTools.getCurrentDateTime();
        String string1 = currentDateTime.substring(0, 10);
        String string2 = currentDateTime.substring(11).replace(":", "");
        int currentHour = PbSTD.StringToInt(string2) / 100; // 当前时间，HHmm
        String tradeDate = tradeData.trade_date;

        String time1 = model.time;
        time1 = time1.replace(":", "");
        int selectHour = PbSTD.StringToInt(time1) / 100; // 选择时间，HHmm
        if (string1.equalsIgnoreCase(tradeDate)) {
            // 当天交易
            if (selectHour > 1900) { // 19 点
                return true;
            } else if (selectHour < 1900 && selectHour > currentHour) {
                return false;
            }
        } else {
            // 非当天交易
            if (selectHour > 1900 && selectHour > currentHour) {
                return false;
            } else if (selectHour < 1900) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否为当日
     *
     * @param updateTime
     * @return
     * @throws ParseException
     */
    public static boolean isTodayTrade(long updateTime, int hqMarket) throws ParseException {

        // Decides whether an update time belongs to the current trading day. Market 0 is rejected.
        // The timestamp becomes a calendar date, with 19:00 or later counting as the next day, and
        // that date is moved forward to the market's first trading day. The result is compared
        // with the current trade data's trade_date as yyyyMMdd integers. Missing trade data, an
        // empty trade date or an unresolved date all give false, and a ParseException from the
        // date steps propagates.
        if (hqMarket == 0) {
            return false;
        }
        String onlyDateString = getTradeDateString(updateTime);
        String date = resolveTradingDay(onlyDateString, hqMarket, true);
        PbTradeData currentTradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        String tradingDay = null;
        if (null != currentTradeData) {
            tradingDay = currentTradeData.trade_date;
        }
        if (!TextUtils.isEmpty(tradingDay) && !TextUtils.isEmpty(date)) {
            int date1 = PbSTD.StringToInt(date.replace("-", ""));
            int tradeDay1 = PbSTD.StringToInt(tradingDay.replace("-", ""));
            if (date1 == tradeDay1) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断当前行情是否已满足触发条件
     */
    public static boolean isTriggerRightNow(PbStockRecord pbStockRecord, PbConditionTradeModel conditionModel) {
        // Checks whether the current quote already satisfies the condition, for price-condition
        // TJD models or normal ZSZY models; all other models return false.
        boolean canTrigger = false;
        if (conditionModel.isTJD() && conditionModel.isPriceConditionType()) {

            String type1 = conditionModel.triggerType;
            if (type1.equals("最新价")) {
                // Latest-price trigger: e.g. operator >= and value 3500 triggers once the now
                // field reads 3500 or more. Operators other than >= and <= never trigger. The two
                // trigger-type checks are separate ifs, but triggerType can match only one of
                // them.
                float modelPrice = PbSTD.StringToValue(conditionModel.value);
                String new1 = PbViewTools.getStringByFieldID(pbStockRecord, PbHQDefine.FIELD_HQ_NOW);
                float newValue = PbSTD.StringToValue(new1);
                String operator = conditionModel.operator;
                if (operator.equals(">=") && newValue >= modelPrice) {
                    canTrigger = true;
                } else if (operator.equals("<=") && newValue <= modelPrice) {
                    canTrigger = true;
                }
            }

            //涨跌幅
            if (type1.equals("涨跌幅")) {
                float modelZDF = PbSTD.StringToValue(conditionModel.value);
                String string = PbViewTools.getStringByFieldID(pbStockRecord, PbHQDefine.FIELD_HQ_ZDF);
                // The change field may carry a percent sign, which is cut off before parsing; e.g.
                // -1.20% with operator <= and value -1 gives -1.2 <= -1, a trigger.
                if (string.contains("%")) {
                    string = string.substring(0, string.indexOf("%"));
                }
                float zdf = PbSTD.StringToValue(string);
                String operator = conditionModel.operator;
                if (operator.equals(">=") && zdf >= modelZDF) {
                    canTrigger = true;
                }

                if (operator.equals("<=") && zdf <= modelZDF) {
                    canTrigger = true;
                }
            }

        } else if (conditionModel.isNormalZSZY()) {
            // 止损止盈
            String string = PbViewTools.getStringByFieldID(pbStockRecord, PbHQDefine.FIELD_HQ_NOW);
            float price = PbSTD.StringToValue(string);
            // A long position triggers when price falls to the stop loss or rises to the take
            // profit, and a non-positive threshold disables that side. The profit check runs after
            // the loss check and can only turn the result on; e.g. loss 95, profit 110 and price
            // 111 triggers. positionStop is read without a null check, so it must exist on this
            // path.
            if (conditionModel.islongPosition()) {
                PbPositionStop positionStop = conditionModel.positionStop;
                float stopLossPrice = positionStop.StopLossPrice;
                if (stopLossPrice > 0) {
                    if (price <= stopLossPrice) {
                        canTrigger = true;
                    } else {
                        canTrigger = false;
                    }
                }

                float takeProfitPrice = positionStop.StopProfitPrice;
                if (takeProfitPrice > 0) {
                    if (price >= takeProfitPrice) {
                        canTrigger = true;
                    }
                }


            } else {
                // Mirrored for short positions: the loss side triggers at or above StopLossPrice
                // and the profit side at or below StopProfitPrice. e.g. loss 105, profit 90 and
                // price 89 triggers through the profit side.
                PbPositionStop positionStop = conditionModel.positionStop;
                float stopLossPrice = positionStop.StopLossPrice;
                if (stopLossPrice > 0) {
                    if (price >= stopLossPrice) {
                        canTrigger = true;
                    } else {
                        canTrigger = false;
                    }
                }

                float takeProfitPrice = positionStop.StopProfitPrice;
                if (takeProfitPrice > 0) {
                    if (price <= takeProfitPrice) {
                        canTrigger = true;
                    }
                }

            }

        }
        return canTrigger;
    }

    /**
     * With a record, the string is parsed to a float and rendered with the record's PriceDecimal
     * digits. Without one, the input is returned unchanged, so a null string then stays null.
     */
    public static String priceFormatter(String pricestr, PbStockRecord stockRecord) {
        String price;
        if (null != stockRecord) {
            float priceValue = PbSTD.StringToValue(pricestr);
            price = PbViewTools.getStringByFloatPrice(priceValue, stockRecord.PriceDecimal);
        } else {
            price = pricestr;
        }
        return price;
    }

    /**
     * Without a record the float is printed through String.valueOf, so 3500 appears as 3500.0;
     * with one it is rendered to PriceDecimal digits.
     */
    public static String priceFormatter(float priceValue, PbStockRecord stockRecord) {
        String localString;
        if (null != stockRecord) {
            localString = PbViewTools.getStringByFloatPrice(priceValue, stockRecord.PriceDecimal);
        } else {
            localString = String.valueOf(priceValue);
        }
        return localString;

    }

    /**
     * Used only by createEmptyConditionModel, which later changes it to 2 for close types.
     */
    private static int getDefaultTimeCondition() {
        return 1;
    }

    /**
     * Empty value means no price has been entered; getTriggerStr then omits the DS price clause.
     */
    private static String getDefaultValue() {
        return "";
    }

    /**
     * New models start with zero volume, so the caller must set a volume before the order is
     * usable.
     */
    private static int getDefaultVolume() {
        return 0;
    }

    /**
     * Buy subtracts the gap and sell adds it; e.g. a buy at 100 with gap 5 gives 95.
     * getSpreadBasePrice undoes this for the same side, and getStoProfitPrice uses the same
     * formula.
     */
    public static float getCrossPriceOfSpread(boolean isBuy, float prePrice, float profitGap) {
        float crossPrice = 0;
        if (isBuy) {
            crossPrice = prePrice - profitGap;
        } else {
            crossPrice = prePrice + profitGap;
        }
        return crossPrice;
    }

    /**
     * A count of 1 is not displayed, since getDelayConfirm prints only counts above 1.
     */
    public static int getDefaultCounter() {
        return 1;
    }

    /**
     * Same label as the code 0 entry in the price menus; createEmptyConditionModel applies it as
     * the initial limit price type.
     */
    public static String getDefaultWTPriceType() {
        return "对手价";
    }

    /**
     * Matches the operator string that getTriggerStr and isTriggerRightNow compare against.
     */
    public static String getInitOperator() {
        //默认价格上穿
        return ">=";
    }

    /**
     * 输入最大值
     *
     * @return
     */
    public static float getMaxInputValue() {
        // Upper input bound as a float; floats keep about 7 significant digits, so values near
        // this bound cannot hold small fractions.
        return 1e12f;
    }

    /**
     * 输入最小值
     *
     * @return
     */
    public static float getMinInputValue() {
        // Lower bound, the negative of getMaxInputValue.
        return -1e12f;
    }

    /**
     * Buy adds the gap and sell subtracts it; e.g. a buy with crossPrice 95 and gap 5 gives 100,
     * which getCrossPriceOfSpread maps back to 95. getTriggerStr uses this for the SDJCPC base
     * price.
     */
    public static float getSpreadBasePrice(boolean isBuy, float crossPrice, float profitGap) {
        float lockedSpreadPrice = 0;
        if (isBuy) {
            lockedSpreadPrice = crossPrice + profitGap;
        } else {
            lockedSpreadPrice = crossPrice - profitGap;
        }
        return lockedSpreadPrice;
    }

    /**
     * 获取考虑止盈后的价格
     *
     * @param isBuy
     * @param prePrice
     * @param stoProfitGap
     * @return
     */
    public static float getStoProfitPrice(boolean isBuy, float prePrice, float stoProfitGap) {
        // Same arithmetic as getCrossPriceOfSpread: e.g. a sell at 100 with gap 3 gives 103, and a
        // buy gives 97.
        float crossRealPrice = 0;
        if (isBuy) {
            crossRealPrice = prePrice - stoProfitGap;
        } else {
            crossRealPrice = prePrice + stoProfitGap;
        }
        return crossRealPrice;
    }

    /**
     * 获取考虑止损后的价格
     *
     * @param isBuy
     * @param prePrice
     * @param stoRealGap
     * @return
     */
    public static float getStopLossPrice(boolean isBuy, float prePrice, float stoRealGap) {
        // Opposite direction to the profit price: e.g. a buy at 100 with gap 3 gives 103, and a
        // sell gives 97.
        float crossRealPrice = 0;
        if (isBuy) {
            crossRealPrice = prePrice + stoRealGap;
        } else {
            crossRealPrice = prePrice - stoRealGap;
        }
        return crossRealPrice;
    }

    /**
     * Seven types have advanced settings. DS types, HXXD, WGJY and the old ZSZY, YSZSKC and BBD
     * types do not, so getAdvanceStr returns an empty string for them.
     */
    public static boolean hasAdvanceSetting(int conditionType) {
        return conditionType == PbConditionType.DJKC ||
                conditionType == PbConditionType.HCFTKC ||
                conditionType == PbConditionType.ZDFKC ||
                conditionType == PbConditionType.DJPC ||
                conditionType == PbConditionType.HCFTPC ||
                conditionType == PbConditionType.ZDFPC ||
                conditionType == PbConditionType.SDJCPC;

    }

    /**
     * Only WGJY counts as advanced. getKaiPingCangType tests it after the open and close lists,
     * which are disjoint from it.
     */
    public static boolean isAdvanced(int conditionType) {
        return conditionType == PbConditionType.WGJY;
    }

    /**
     * 判断是否为开仓
     *
     * @param conditionType
     * @return
     */
    public static boolean isKaiCang(int conditionType) {
        //开仓
        return conditionType == PbConditionType.DJKC ||
                conditionType == PbConditionType.DSKC ||
                conditionType == PbConditionType.HCFTKC ||
                conditionType == PbConditionType.ZDFKC;
    }

    /**
     * 判断是否为平仓
     *
     * @param conditionType
     * @return
     */
    public static boolean isPingCang(int conditionType) {

        //平仓
        return conditionType == PbConditionType.DJPC ||
                conditionType == PbConditionType.DSPC ||
                conditionType == PbConditionType.HCFTPC ||
                conditionType == PbConditionType.ZDFPC ||
                conditionType == PbConditionType.SDJCPC ||
                conditionType == PbConditionType.PbConditionType_OLD_BBD ||
                conditionType == PbConditionType.PbConditionType_OLD_ZSZY ||
                conditionType == PbConditionType.PbConditionType_OLD_YSZSKC;
    }

}
