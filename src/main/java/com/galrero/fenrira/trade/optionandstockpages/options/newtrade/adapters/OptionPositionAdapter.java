/*
 * Binds each option position row from its JSONObject into an OptionPositionListItem, formats
 * certain fields as coloured text, and turns touches on the row and its buttons into Handler
 * messages that carry the row object. Selection is two-step: a touch-down on a row schedules a
 * check 200 ms later. If no drag was flagged by the scroll listener in that time, the row's key
 * (fields 1001, 112 and 125 joined) becomes mLastSelectOptionHqCodeAndMmlbAndBD, message 100000 is
 * sent, and every row is redrawn so that only the selected one shows its fanshou button. While
 * glodContentShow is false, amount fields are masked with asterisks. Stop-loss/take-profit
 * controls are bound only when PbYunJYManager reports support.
 */
package com.galrero.fenrira.trade.optionandstockpages.options.newtrade.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.fenrira.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.newtrade.views.OptionPositionListItem;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class OptionPositionAdapter extends BaseOptionAndStockAdapter<Object, OptionPositionListItem, Context> {
    /**
     * Holds the most recently created row view and is overwritten on every getItemViewHolder call,
     * so it refers to a single row only.
     */
    public OptionPositionListItem lastItemViewHolder;
    /**
     * Starts false, so field 152 in the guarantee cell and fields 1010 and 141 stay masked until
     * setGlodContentShow(true) is called.
     */
    public boolean glodContentShow;
    /**
     * Receives every message the rows send. When it is null, touches and button presses produce no
     * messages.
     */
    public Handler handler;
    /**
     * Key of the selected row, built as field 1001 + 112 + 125 with nulls turned into empty
     * strings. It is null until the first selection, and rows whose key equals it show the fanshou
     * button.
     */
    public String mLastSelectOptionHqCodeAndMmlbAndBD;
    //标示是否拖动
    public boolean scrollFlag = false;

    /**
     * Only this constructor attaches a scroll listener. With the other constructors scrollFlag
     * stays false, so a touch-down that begins a drag still selects the row after 200 ms.
     */
    public OptionPositionAdapter(Context context, Handler handler, PbOverScrollListView mZdxqListView) {
        super(context);
        this.handler = handler;
        // AbsListView keeps one scroll listener, so this replaces any listener already set on the
        // list view.
        mZdxqListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PbLog.d("==持仓", "   onScrollStateChanged::    " + scrollState);
                // Only the start of a finger drag sets the flag. It is cleared by the delayed
                // row-touch runnable, not when scrolling stops.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollFlag = true;//拖动
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * With this constructor handler stays null, so a row touch selects nothing.
     */
    public OptionPositionAdapter(Context context) {
        super(context);
    }

    public OptionPositionAdapter(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public OptionPositionListItem getItemViewHolder(Context context) {
        lastItemViewHolder = new OptionPositionListItem(c);
        return lastItemViewHolder;
    }

    @Override
    @Nullable
    public BaseExtraInfosAdapter getExtraInfosAdapter(OptionPositionListItem listItem, @NonNull JSONObject rowValue) {
        // Rows have no extra-info section, which matches isListItemExpandable returning false.
        return null;
    }

    @Override
    public boolean isListItemExpandable(int position) {
        return false;
    }

    @Override
    public boolean onConfigTraversed(OptionPositionListItem listItem, JSONObject config, Object value, final int position) {
        return false;
    }

    @Override
    public void onGetViewFinishedConvertingView(OptionPositionListItem view, @NonNull Object data, int position, View convertView, ViewGroup parent) {
        // The base class fills the configured cells first. The option-specific setters and
        // listeners are then reapplied on every bind, so a recycled row view drops the listeners
        // of the row it showed before.
        super.onGetViewFinishedConvertingView(view, data, position, convertView, parent);
        // The row data is cast to JSONObject. daysLeft, bdbz and mmbz are unboxed with intValue(),
        // so each row must carry them as numbers.
        final JSONObject object = (JSONObject) data;
        //剩余天数在bdbz前
        view.setDaysLeft(object.getAsNumber("daysLeft").intValue(), object.getAsString("daysExpression"));
        //到期时间距bdbz
        view.setDueDate(object.getAsString("dueDate"));
        //超出保证金标志
        view.setBDBZ(object.getAsNumber("bdbz").intValue());
        //买卖
        view.setOptionType(object.getAsNumber("mmbz").intValue());

        //保证金
        view.setGuarantee(glodContentShow ? object.getAsString("152") : "******", object.getAsString("112"), object.getAsString("125"), object.getAsNumber("bdbz").intValue());

        // 获取item的唯一标示
        String hqCode = object.getAsString("1001") == null ? "" : object.getAsString("1001");
        String mmlbCode = object.getAsString("112") == null ? "" : object.getAsString("112");

        String BD = object.getAsString("125") == null ? "" : object.getAsString("125");
        // Null fields become empty strings so the key can be built by plain concatenation. For
        // example, 1001="A1", 112="0" and 125="1" give "A101".
        final String optionKey = hqCode.concat(mmlbCode).concat(BD);

        // Returning false leaves the touch unconsumed, so the row's normal click and scroll
        // handling still receive it.
        view.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        if (handler == null) break;
                        // The 200 ms delay gives the scroll listener time to report a drag that
                        // began with this same touch-down before the runnable reads scrollFlag.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (!scrollFlag) {//避免拖动和点击事件冲突
                                    handler.removeMessages(0);
                                    // Touching the row that is already selected does nothing. A
                                    // different row becomes the selection, its object goes out as
                                    // message 100000, and notifyDataSetChanged redraws all rows so
                                    // the fanshou button moves to it.
                                    if (!TextUtils.equals(mLastSelectOptionHqCodeAndMmlbAndBD, optionKey)) {
                                        mLastSelectOptionHqCodeAndMmlbAndBD = optionKey;
                                        if (handler != null) {
                                            Message msg = handler.obtainMessage();
                                            msg.what = 100000;
                                            msg.obj = object;
                                            handler.sendMessage(msg);
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                                scrollFlag = false;//恢复默认，以免影响后续判断
                            }
                        }, 200);
                        break;
                }
                return false;
            }
        });

        // The second flag is true only when field 125 parses to exactly 1. Both flags go to the
        // row view, which decides how the fanshou button appears.
        boolean bdAbleClose = PbSTD.StringToValue(object.getAsString("125")) == 1;
        view.setFanshouVisiable(optionKey.equals(mLastSelectOptionHqCodeAndMmlbAndBD), bdAbleClose);

        //设置反手按钮的函数
        view.getFanshouBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFanshouMessage(object, v);
            }
        });

        // The QP, Xq and ZSZY listeners act on touch-down and return true, consuming the gesture.
        // These buttons therefore fire on press (QP sends 100001, Xq sends 1000023) and the row's
        // own touch listener does not see the touch.
        view.getQPBtn().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 平仓
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 100001;
                        msg.obj = object;
                        handler.sendMessage(msg);
                    }
                }

                return true;
            }
        });

        view.getXqBtn().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 行权
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 1000023;
                        msg.obj = object;
                        handler.sendMessage(msg);
                    }
                }

                return true;
            }
        });

        if (PbYunJYManager.getInstance(handler).isMelvaDorSupport()) {
            // Field 135 is parsed as an int. A positive value is required both for the icon on
            // cell 64 and for showing the ZSZY button.
            int kybs = PbSTD.StringToInt(object.getAsString("135"));
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            TextView czwtButton = view.getTextCell("64");
            Drawable[] drawables = czwtButton.getCompoundDrawables();

            // The icon is shown only when the current trade data has a non-empty mZSZYMap
            // containing this option's key from PbOptionTradeUtils.getOptionMapKey and kybs is
            // positive. Otherwise only the right drawable is cleared, and the left, top and bottom
            // ones are kept.
            if (tradeData != null
                    && tradeData.mZSZYMap != null
                    && tradeData.mZSZYMap.size() > 0
                    && tradeData.mZSZYMap.containsKey(PbOptionTradeUtils.getOptionMapKey(object))
                    && kybs > 0
            ) {
                // 止损止盈按钮
                Drawable zszyIcon = parent.getContext().getResources().getDrawable(R.drawable.pb_zszy_icon);
                // The bounds start 10 px above the origin and use integer division. For example, a
                // 40x30 icon gets right = 40/4*3 = 30 and bottom = 30/3*2 = 20.
                zszyIcon.setBounds(0, -10, zszyIcon.getMinimumWidth() / 4 * 3, zszyIcon.getMinimumHeight() / 3 * 2);
                czwtButton.setCompoundDrawables(drawables[0], drawables[1], zszyIcon, drawables[3]); //设置右图标
            } else {
                czwtButton.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
            }

            // 止损止盈按钮定义显示
            if (kybs > 0) {
                view.getZSZY().setVisibility(View.VISIBLE);
            } else {
                view.getZSZY().setVisibility(View.GONE);
            }
            // 止损止盈点击消息
            view.getZSZY().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 止损止盈
                        checkAndProcessZszy(object);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Sends message 100002 with the row object, and does nothing when no handler is set.
     */
    private void sendFanshouMessage(JSONObject object, View v) {
        PbLog.d("==>", "点击持仓的反手按钮");
        if (handler == null) return;
        Message msg = handler.obtainMessage();
        msg.what = 100002;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    @Override
    public void onListStopScrolling(OptionPositionListItem view, @NonNull JSONObject rowValue, List<String> rightRows, List<String> leftRows) {
        super.onListStopScrolling(view, rowValue, rightRows, leftRows);
    }

    /**
     * Fields 1010, 141, 136, 135 and 137 get custom text here. Every other key falls back to the
     * base class formatting.
     */
    @Override
    public CharSequence getStringFromField(JSONObject jsonObject, String key) {
        // A "-" value is shown as is in the general colour. Any other value is parsed, formatted
        // to 2 digits and followed by %. Its colour follows the sign, and only values above zero
        // get a leading +. For example, 2.5 gets + and the up colour, -1 the down colour, and 0
        // the general colour with no sign added.
        if ("1010".equals(key)) {
            if (!glodContentShow) {
                return "****";
            }
            String percentor = jsonObject.getAsString(key);
            if (!percentor.equals("-")) {

                double percent = PbSTD.StringToDouble(percentor);
                String percentStr;
                int color;
                boolean needPositive = true;
                if (percent > 0) {
                    color = PbThemeManager.getInstance().getUpColor();
                } else if (percent < 0) {
                    color = PbThemeManager.getInstance().getDownColor();
                    needPositive = false;
                } else {
                    color = PbThemeManager.getInstance().getGeneralTextColor();
                    needPositive = false;
                }
                percentStr = PbTradeDetailUtils.formatWithDigits(percentor, 2);
                if (needPositive) {
                    percentStr = "+" + percentStr + "%";
                } else {
                    percentStr = percentStr + "%";
                }
                SpannableString span = new SpannableString(percentStr);
                span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return span;
            } else {
                int color = PbThemeManager.getInstance().getGeneralTextColor();
                SpannableString span = new SpannableString(percentor);
                span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return span;
            }
        } else if ("141".equalsIgnoreCase(key)) {
            if (!glodContentShow) {
                return "******";
            }
            String lossor = jsonObject.getAsString(key);
            double loss = PbSTD.StringToDouble(lossor);
            String lossStr;
            int color;
            boolean needPositive = true;
            if (loss > 0) {
                color = PbThemeManager.getInstance().getUpColor();
            } else if (loss < 0) {
                color = PbThemeManager.getInstance().getDownColor();
                needPositive = false;
            } else {
                color = PbThemeManager.getInstance().getGeneralTextColor();
                needPositive = false;
            }
            lossStr = PbTradeDetailUtils.formatWithDigits(lossor, 2);
            if (needPositive) {
                lossStr = "+" + lossStr;
            }
            SpannableString span = new SpannableString(lossStr);
            span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return span;
        } else if ("136".equalsIgnoreCase(key)) {
            // code is read after getMarketInfoFromTradeInfo returns, so that call is expected to
            // fill it. getMarketReservedDecimal then gives the number of decimals used to format
            // the price in field 136.
            StringBuffer code = new StringBuffer();
            StringBuffer errInfo = new StringBuffer();
            int digits = PbTradeDetailUtils.getMarketReservedDecimal(
                    PbTradeDetailUtils.getMarketInfoFromTradeInfo(jsonObject, code, errInfo), code.toString());

            String average = PbTradeDetailUtils.formatWithDigits(jsonObject.getAsString("136"), digits);
            SpannableString span = new SpannableString(average);
            int colorById = PbThemeManager.getInstance().getColorById("c_1_1");
            span.setSpan(new ForegroundColorSpan(colorById), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return span;
        } else if ("135".equalsIgnoreCase(key) || "136".equalsIgnoreCase(key)) {
            // The raw text of the field is shown unchanged in the c_1_1 colour.
            String availableNumber = jsonObject.getAsString(key);

            SpannableString span = new SpannableString(availableNumber);
            int colorById = PbThemeManager.getInstance().getColorById("c_1_1");
            span.setSpan(new ForegroundColorSpan(colorById), 0, span.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return span;
        } else if ("137".equalsIgnoreCase(key)) {
            // Returned as a plain String, so unlike the fields above it gets no colour span.
            String remaining = getRemainingQuantity(jsonObject);
            return remaining;
        } else {
            return super.getStringFromField(jsonObject, key);
        }
    }

    @Override
    public JSONArray getConfigJson() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    /**
     * Redraws all rows so that masked and unmasked values switch at once.
     */
    public void setGlodContentShow(boolean glodContentShow) {
        this.glodContentShow = glodContentShow;
        notifyDataSetChanged();
    }

    //计算剩余可用
    public final String getRemainingQuantity(JSONObject object) {
        // A null row shows "0".
        if (object == null) {
            return "0";
        }

        String remainingQuantity = object.getAsString("137");
        // Any value of field 137 other than -99999999 is returned unchanged. Only that value
        // triggers the computation below.
        if (remainingQuantity.equalsIgnoreCase("-99999999")) {//未获取到
            // 计算剩余可用 = 持仓可用 - 锁定数量
            String hycode = object.getAsString("63");
            String hymmlb = object.getAsString("54");
            // The lock quantity comes from GetDJSL on the current trade data. Its arguments are
            // fields 63 and 54, whether field 112 parses to 0, and field 125 as an int. The trade
            // data is dereferenced directly, so this path needs it to be set.
            int lockQuantity = PbJYDataManager.getInstance().getCurrentTradeData()
                    .GetDJSL(
                            hycode,
                            hymmlb,
                            PbSTD.StringToValue(object.getAsString("112")) == 0,
                            PbSTD.StringToInt(object.getAsString("125")));

            // Field 135 is parsed as a double and truncated toward zero, then the lock quantity is
            // subtracted. For example, 10.9 with 4 locked gives 10 - 4 = 6, and 3 with 5 locked
            // gives -2, which is shown as 0.
            int available = (int) PbSTD.StringToDouble(object.getAsString("135"));
            int remain = available - lockQuantity;
            remainingQuantity = PbSTD.IntToString(remain >= 0 ? remain : 0); // 小于0显示为0
        }

        return remainingQuantity;
    }

    // 止损止盈功能实现
    public final void checkAndProcessZszy(final JSONObject object) {
        // Without a current user nothing happens. Otherwise processZszy runs only if
        // checkCondition invokes the callback for the user's login type.
        PbUser currentUserInfo = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUserInfo != null) {
            PbYTZUtils.checkCondition(currentUserInfo.getLoginType(), () -> {
                processZszy(object);
            });
        }
    }

    /**
     * Being static, it needs no adapter instance and passes the row straight to
     * PbOptionTradeUtils.processZSZY.
     */
    public static void processZszy(JSONObject jsonobject) {
        PbOptionTradeUtils.processZSZY(jsonobject);
    }
}
