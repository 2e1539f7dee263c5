/*
 * Adapter for a header grid of account summary cells. The constructor finds the config element
 * flagged "isMoneyInfo", checking the last element first, and uses its "moneyInfo" array both as
 * headerConfig and as the inherited dataSets. Each bound cell reads its "name" and "field" and
 * computes its text through getContentFromField on a single background scheduler, delivering it to
 * the holder on the main thread. The text is built from moneyInfo, floatingGain and totalShizhi,
 * each set through setters that trigger a rebind. The whole grid is hidden when headerConfig is
 * empty.
 */
package com.galrero.fenrira.trade.optionandstockpages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.trade.optionandstockpages.options.views.OptionPositionHeaderItem;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BasePositionHeaderAdapter<VIEWHOLDER extends OptionPositionHeaderItem> extends BaseTradeAdapter<Object, VIEWHOLDER, Context> {
    public JSONArray headerConfig;
    public JSONObject moneyInfo;
    public String floatingGain;
    public String totalShizhi;
    public final GridView parent;
    public BasePositionHeaderAdapter(Context context,GridView parent) {
        super(context);
        this.parent=parent;
        JSONArray config = getJSONConfig();
        // An empty config array throws here; if no element is flagged, headerConfig stays unset.
        JSONObject lastElementJson = (JSONObject) config.get(config.size() - 1);
        if ("true".equalsIgnoreCase(lastElementJson.getAsString("isMoneyInfo"))) {
            //最后一个就是金钱相关
            dataSets = headerConfig = (JSONArray) lastElementJson.get("moneyInfo");
        } else {
            //查找 是否有标记为金钱相关的
            for (Object item : config) {
                JSONObject it = (JSONObject) item;
                if ("true".equalsIgnoreCase(it.getAsString("isMoneyInfo"))) {
                    //金钱是相关的
                    dataSets = headerConfig = (JSONArray) it.get("moneyInfo");
                    break;
                }
            }
        }

    }

    public abstract JSONArray getJSONConfig();

    /**
     * 依据字段获得对应的显示内容
     *
     * @param field 对应的字段
     * @return 最终返回的是CharSequence 类型数据
     */
    public CharSequence getContentFromField(String field) {
        // Apart from this check, the lookups below use moneyInfo without a null check; the bind
        // path skips calling this while moneyInfo is null.
        if (TextUtils.isEmpty(field)) {
            return new SpannableString("--");
        }
        CharSequence cs;

        if ("345".equalsIgnoreCase(field)) {
            String str = moneyInfo.getAsString(field);
            if (TextUtils.isEmpty(str)) {
                str = "--.--%";
            }
            cs = new SpannableString(str);
        } else if ("1106".equalsIgnoreCase(field) && !TextUtils.isEmpty(totalShizhi)) {//总资产
            if (moneyInfo == null || moneyInfo.size() <= 0) {
                return "--";
            }
            String zijin = moneyInfo.getAsString("98");//总资产 = 字段98 + 总市值
            if (!TextUtils.isEmpty(zijin)) {
                // This rewrites the field itself, so a later "1003" cell then shows "0.00" instead
                // of "--".
                if ("--".equals(totalShizhi)) {
                    totalShizhi = "0";
                }
                String strZijin = new BigDecimal(totalShizhi).add(new BigDecimal(zijin))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                PbLog.d("计算总资产为:" + strZijin);
                PbLog.d("直接获取的总资产为:" + moneyInfo.getAsString(field));
                return strZijin;
            }
            // When field "98" is empty, the value stored under this field is shown directly.
            String temp = moneyInfo.getAsString(field);
            if (TextUtils.isEmpty(temp)) {
                temp = "--";
            }
            cs = new SpannableString(temp);
        } else if ("1003".equalsIgnoreCase(field) && !TextUtils.isEmpty(totalShizhi)) {//总市值
            if ("--".equals(totalShizhi)) {
                cs = "--";
            } else {
                // For example, "12.345" shows as "12.35".
                cs = new BigDecimal(totalShizhi).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            }
        } else if ("101".equalsIgnoreCase(field)) {//浮动盈亏
            // floatingGain was already formatted to two digits by its setter. A positive value
            // gets a "+" prefix and the up colour, zero shows "0.00" in the no-data colour, and a
            // negative value keeps its sign and gets the down colour.
            if (TextUtils.isEmpty(floatingGain)) {
                cs = "----.--";
            } else {
                SpannableString str;
                int color;
                if (PbSTD.StringToValue(floatingGain) > 0f) {
                    str = new SpannableString("+" + floatingGain);
                    color = PbThemeManager.getInstance().getUpColor();
                } else if (PbSTD.StringToValue(floatingGain) == 0f) {
                    str = new SpannableString("0.00");
                    color = PbThemeManager.getInstance().getNoDataColor();
                } else {
                    str = new SpannableString(floatingGain);
                    color = PbThemeManager.getInstance().getDownColor();
                }
                str.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                cs = str;
            }
        } else if (field.startsWith("-")) {//取后面字段值的倒数
            String currentField = field.substring(1, field.length());
            String target = moneyInfo.getAsString(currentField);
            if (target == null) {
                target = "";
            }
            double res = 0d;
            double divisor = 100d;
            int precision = 2;

            int index = target.indexOf("%");
            if (-1 != index) {
                res = PbSTD.StringToDouble(target.substring(0, index)) / divisor;
            } else {
                res = PbSTD.StringToDouble(target);
            }

            if (0d != res) {
                if (-1 != index) {//原值为百分数
                    cs = new BigDecimal(divisor / res).setScale(precision, BigDecimal.ROUND_HALF_UP).toPlainString().concat("%");
                } else {
                    cs = new BigDecimal(1 / res).setScale(precision, BigDecimal.ROUND_HALF_UP).toPlainString();
                }
            } else {
                String str = "--.--%";
                cs = new SpannableString(str);
            }
        } else {
            String temp = moneyInfo.getAsString(field);
            if (TextUtils.isEmpty(temp)) {
                temp = "--";
            }
            cs = new SpannableString(temp);
        }
        return cs;
    }


    @Override
    public void onGetViewFinishedConvertingView(VIEWHOLDER holder, @NonNull Object orderData
            , int position, View convertView, ViewGroup parent) {
        JSONObject dataSet = (JSONObject) orderData;
        // The tag is set even when moneyInfo is null; in that case setContent is never called and
        // the cell keeps its earlier text.
        holder.setTag(dataSet.getAsString("name"));
        String field = dataSet.getAsString("field");
        if (moneyInfo == null) {
            return;
        }
        // The text is built on one shared background thread, so these computations run one at a
        // time. Each reads the adapter fields as they are when it runs, and the result is applied
        // on the main thread.
        Observable.just(field).map(this::getContentFromField)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(holder::setContent);
    }

    @Override
    public void otherInitOptionForView(@NonNull VIEWHOLDER vHolder) {
        // An empty headerConfig hides the parent GridView; otherwise the grid is made visible
        // again on each view init.
        if (OptionStockUtils.isEmpty(headerConfig)) {
            //设置为隐藏
            parent.setVisibility(View.GONE);
            return;
        }
        parent.setVisibility(View.VISIBLE);
    }

    public void setMoneyInfo(JSONObject moneyInfo) {
        this.moneyInfo = moneyInfo;
        notifyDataSetChanged();
    }

    public void setFloatingGain(String floatingGain) {
        // Stored already rounded to two digits, while totalShizhi is stored raw and rounded only
        // when displayed.
        this.floatingGain = PbTradeDetailUtils.formatWithDigits(floatingGain, 2);
        notifyDataSetChanged();
    }

    /**
     * 设置浮动盈亏，市值信息
     *
     * @param floatingGain 浮动盈亏
     * @param totalShizhi  总市值
     */
    public void setFloatingGainAndTotalMoney(String floatingGain, String totalShizhi) {
        this.floatingGain = PbTradeDetailUtils.formatWithDigits(floatingGain, 2);
        this.totalShizhi = totalShizhi;
        notifyDataSetChanged();
    }

}
