/*
 * Serves as a list adapter for position rows, where each row is a JSONObject. It formats selected
 * fields as colored text and masks some of them while mShowGlodMsg is false. It also binds each
 * row's views and turns touches into Handler messages. The list scroll listener sets scrollFlag
 * and each row's horizontal scroll view sets scrType. A tap is checked 200 ms later against those
 * values, and if it counts it stores the row key in mLastSelectOptionHqCodeAndMmlbAndBD and
 * redraws, so that only the selected row shows its fanshou button.
 */
package com.galrero.fenrira.trade.qqtrade.adpter;

import android.app.Activity;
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
import com.galrero.fenrira.trade.optionandstockpages.customviews.PbOverScrollListView;
import com.galrero.fenrira.trade.optionandstockpages.options.PbOptionTradeUtils;
import com.galrero.fenrira.trade.optionandstockpages.options.datamanagers.OptionListConfigs;
import com.galrero.fenrira.trade.qqtrade.BaseQQOptionAdapter;
import com.galrero.fenrira.trade.qqtrade.PbTradeHrScrollView;
import com.galrero.fenrira.trade.qqtrade.PbTradeManager;
import com.galrero.fenrira.trade.qqtrade.views.OptionQQPositionListItem;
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
import com.galrero.fenrira.utils.PbLocalHandleMsg;

/**
 * Rows arrive as Object and are cast to JSONObject when views are bound.
 */
public class OptionQQPositionAdapter extends BaseQQOptionAdapter<Object, OptionQQPositionListItem, Context> {
    /**
     * Overwritten by each getItemViewHolder call, so it refers only to the most recently created
     * holder.
     */
    private OptionQQPositionListItem mOptionPositionListItem;
    /**
     * Starts false, so fields 1010, 141, 40012 and 152 show stars until setGlodContentShow(true)
     * is called.
     */
    private boolean mShowGlodMsg;
    /**
     * Set to true when the list starts a touch scroll, and set back to false by every delayed tap
     * check, so a pending tap that became a scroll is ignored.
     */
    public boolean scrollFlag = false;
    /**
     * Last direction reported by a row's horizontal scroll view; a tap on that scroll view counts
     * only while it is 0, and nothing in this class resets it.
     */
    int scrType = 0;

    /**
     * Key of the selected row, made of fields 1001, 112 and 125; it is null at first, so no row
     * starts selected.
     */
    public String mLastSelectOptionHqCodeAndMmlbAndBD;

    /**
     * Receives every selection and button message built below; only the second and third
     * constructors set it.
     */
    Handler mHandler;
    private PbTradeHrScrollView headScrollView;
    private Activity activity;

    /**
     * Leaves mHandler, headScrollView and activity null.
     */
    public OptionQQPositionAdapter(Context ctx) {
        super(ctx);
    }

    public OptionQQPositionAdapter(Context ctx, Handler handler) {
        super(ctx);
        mHandler = handler;
    }

    /**
     * The context is cast to Activity, so passing a context that is not an Activity throws
     * ClassCastException.
     */
    public OptionQQPositionAdapter(Context ctx, Handler handler, final PbOverScrollListView listView, PbTradeHrScrollView headScrollView) {
        super(ctx);
        this.mHandler = handler;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                PbLog.d("==持仓", "   onScrollStateChanged::    " + scrollState);
                // Idle and fling states leave the flag as it is; only the delayed tap runnables
                // clear it.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollFlag = true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        this.headScrollView = headScrollView;
        this.activity = (Activity) ctx;
    }

    /**
     * Rows have no extra-info adapter.
     */
    @Override
    @Nullable
    public BaseExtraInfosAdapter getExtraInfosAdapter(OptionQQPositionListItem h, @NonNull JSONObject mapItem) {
        return null;
    }

    /**
     * No row can expand.
     */
    @Override
    public boolean isListItemExpandable(int pos) {
        return false;
    }

    @Override
    public boolean onConfigTraversed(OptionQQPositionListItem h, JSONObject config, Object item, int pos) {
        return false;
    }

    @Override
    public JSONArray getConfigJson() {
        return OptionListConfigs.getInstance().getPositionJson();
    }

    /**
     * Returns "0" for a null map. Otherwise it returns field 137 unchanged, unless that field
     * holds the sentinel, in which case it returns int(field 135) minus djsl, clamped at 0.
     */
    private String getChicangKeyongNum(JSONObject mapInfo) {
        String keyongNum = "0";
        if (mapInfo == null)
            return keyongNum;

        keyongNum = mapInfo.getAsString("137");
        if (keyongNum.equalsIgnoreCase("-99999999")) {//用-99999999表示可用量数据无意义
            String code = mapInfo.getAsString("63");
            String market = mapInfo.getAsString("54");
            // line is true when field 112 parses to 0; it takes part in the GetDJSL lookup
            // together with code, market and lxbz.
            boolean line = PbSTD.StringToValue(mapInfo.getAsString("112")) == 0;
            int lxbz = PbSTD.StringToInt(mapInfo.getAsString("125"));

            // Uses the current trade data, so the result depends on which account is active when
            // the row is drawn.
            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, market, line, lxbz);
            double ccsl = PbSTD.StringToDouble(mapInfo.getAsString("135"));

            // The (int) cast truncates, so 10.9 becomes 10. With field 135 = "10.9" and djsl = 3
            // the result is "7", and with djsl = 12 it clamps to "0".
            if (((int) ccsl - djsl) < 0) {
                keyongNum = PbSTD.IntToString(0);
            } else  {
                keyongNum = PbSTD.IntToString(((int) ccsl - djsl));
            }
        }

        return keyongNum;
    }

    /**
     * Each recognized field returns from its own branch, and every other field falls through to
     * the base class.
     */
    @Override
    public CharSequence getStringFromField(JSONObject mapItem, String field) {
        /**
         * 获取文字内容
         * 子类可通过重写此方法，更改列表中的显示内容，或者是更改字体颜色
         *
         */
        if ("1010".equals(field)) {
            // Masks with four stars, while fields 141 and 40012 use six.
            if (!mShowGlodMsg) {
                return "****";
            }
            String value = mapItem.getAsString(field);
            // "--" is shown as-is in the general text color and is never parsed.
            if (value.equals("--")) {
                //如果是无效值就直接返回，不用格式化
                int color = PbThemeManager.getInstance().getGeneralTextColor();
                SpannableString resultColor = new SpannableString(value);
                resultColor.setSpan(new ForegroundColorSpan(color), 0, resultColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return resultColor;
            }
            double val = PbSTD.StringToDouble(value);
            int color;
            boolean positive;
            int digit = 2;
            // The sign picks the color. Positive values get a leading "+", and zero gets the
            // general color with no sign. For example, "-1.2" keeps its own minus, gains a "%" and
            // gets the down color.
            if (val > 0) {
                color = PbThemeManager.getInstance().getUpColor();
                positive = true;
            } else if (val < 0) {
                color = PbThemeManager.getInstance().getDownColor();
                positive = false;
            } else {
                color = PbThemeManager.getInstance().getGeneralTextColor();
                positive = false;
            }
            String result = PbTradeDetailUtils.formatWithDigits(value, digit);
            result = positive ? "+" + result + "%" : result + "%";
            SpannableString resultColor = new SpannableString(result);
            resultColor.setSpan(new ForegroundColorSpan(color), 0, resultColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return resultColor;
        }
        // Same coloring as 1010 but without the "%" suffix, and without the "--" short-cut.
        if ("141".equalsIgnoreCase(field)) {
            if (!mShowGlodMsg) {
                return "******";
            }
            String value = mapItem.getAsString(field);
            double val = PbSTD.StringToDouble(value);
            int color;
            boolean positive = false;
            if (val > 0) {
                color = PbThemeManager.getInstance().getUpColor();
                positive = true;
            } else if (val < 0) {
                color = PbThemeManager.getInstance().getDownColor();
            } else {
                color = PbThemeManager.getInstance().getGeneralTextColor();
            }
            String result = PbTradeDetailUtils.formatWithDigits(value, 2);
            result = positive ? "+" + result : result;
            SpannableString resultColor = new SpannableString(result);
            resultColor.setSpan(new ForegroundColorSpan(color), 0, resultColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return resultColor;
        }
        // When the value is "--", no branch below matches, so the field reaches
        // super.getStringFromField.
        if ("40012".equalsIgnoreCase(field)) {
            if (!mShowGlodMsg) {
                return "******";
            }
            if (!TextUtils.equals("--", mapItem.getAsString(field))) {
                String value = mapItem.getAsString(field);
                double val = PbSTD.StringToDouble(value);
                int color;
                boolean positive = false;
                if (val > 0) {
                    color = PbThemeManager.getInstance().getUpColor();
                    positive = true;
                } else if (val < 0) {
                    color = PbThemeManager.getInstance().getDownColor();
                } else {
                    color = PbThemeManager.getInstance().getGeneralTextColor();
                }
                String result = PbTradeDetailUtils.formatWithDigits(value, 2);
                result = positive ? "+" + result : result;
                SpannableString resultColor = new SpannableString(result);
                resultColor.setSpan(new ForegroundColorSpan(color), 0, resultColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return resultColor;
            }
        }

        // The decimal count depends on the row's market. getMarketInfoFromTradeInfo fills the mm
        // and stockcode buffers, and mm is read back afterwards.
        if ("136".equalsIgnoreCase(field)) {
            StringBuffer mm = new StringBuffer();
            StringBuffer stockcode = new StringBuffer();
            int digit = PbTradeDetailUtils.getMarketReservedDecimal(PbTradeDetailUtils.getMarketInfoFromTradeInfo(mapItem, mm, stockcode), mm.toString());

            String value = mapItem.getAsString("136");
            value = PbTradeDetailUtils.formatWithDigits(value, digit);
            SpannableString resultColor = new SpannableString(value);
            int color = PbThemeManager.getInstance().getColorById("c_1_1");
            resultColor.setSpan(new ForegroundColorSpan(color), 0, resultColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return resultColor;
        }
        // Shows the raw string with no rounding, in theme color c_1_1.
        if ("135".equalsIgnoreCase(field)
                || "136".equalsIgnoreCase(field)) {
            String value = mapItem.getAsString(field);
            SpannableString resultColor = new SpannableString(value);
            int color = PbThemeManager.getInstance().getColorById("c_1_1");
            resultColor.setSpan(new ForegroundColorSpan(color), 0, resultColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return resultColor;
        }
        // Returned as a plain String with no color span, unlike the branches above.
        if ("137".equalsIgnoreCase(field)) {
            return getChicangKeyongNum(mapItem);
        }
        return super.getStringFromField(mapItem, field);
    }

    /**
     * Redraws every row so that the masked fields and the guarantee value switch at once.
     */
    public void setGlodContentShow(boolean show) {
        mShowGlodMsg = show;
        notifyDataSetChanged();
    }

    @Override
    public OptionQQPositionListItem getItemViewHolder(Context ctx) {
        mOptionPositionListItem = new OptionQQPositionListItem(c);
        return mOptionPositionListItem;
    }

    @Override
    public void onListStopScrolling(OptionQQPositionListItem rowViewHolder, @NonNull JSONObject mapItem, List<String> fieldsBaseScroller, List<String> fieldsOverScroller) {
        super.onListStopScrolling(rowViewHolder, mapItem, fieldsBaseScroller, fieldsOverScroller);
    }

    @Override
    public void onGetViewFinishedConvertingView(final OptionQQPositionListItem viewHolder, @NonNull Object object, int pos, View convertView, final ViewGroup parent) {
        super.onGetViewFinishedConvertingView(viewHolder, object, pos, convertView, parent);
        final JSONObject mapItem = (JSONObject) object;

        // daysLeft, bdbz and mmbz are read with getAsNumber(...).intValue(), so these keys must be
        // present as numbers.
        viewHolder.setDaysLeft(mapItem.getAsNumber("daysLeft").intValue(), mapItem.getAsString("daysExpression"));
        viewHolder.setDueDate(mapItem.getAsString("dueDate"));
        viewHolder.setBDBZ(mapItem.getAsNumber("bdbz").intValue());
        viewHolder.setOptionType(mapItem.getAsNumber("mmbz").intValue());

        // The guarantee (field 152) is masked under the same flag as the other money fields.
        viewHolder.setGuarantee( mShowGlodMsg ? mapItem.getAsString("152") : "******", mapItem.getAsString("112"), mapItem.getAsString("125"), mapItem.getAsNumber("bdbz").intValue());

        // Links the row's horizontal scroller to the header so that they scroll together.
        viewHolder.getHrScrollVIew().setKeyView(headScrollView);

        PbTradeManager tradeManager = PbTradeManager.createWith(activity);
        if (tradeManager != null) {
            tradeManager.addHeadView(viewHolder.getHrScrollVIew(), headScrollView);
        }

        // Null parts become empty strings. For example, 1001 = "ABC", 112 = "0" and 125 = "1" give
        // the key "ABC01".
        final String optionKey = (mapItem.getAsString("1001") == null ? "" : mapItem.getAsString("1001"))
                .concat(mapItem.getAsString("112") == null ? "" : mapItem.getAsString("112"))
                .concat(mapItem.getAsString("125") == null ? "" : mapItem.getAsString("125"));

        final JSONObject finalMapItem = mapItem;
        viewHolder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The 200 ms delay gives the list's scroll listener time to set scrollFlag
                    // before the tap is judged. A tap on a row that is already selected changes
                    // nothing, and a new selection redraws so the fanshou button moves.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!scrollFlag) {
                                mHandler.removeMessages(0);
                                if (!TextUtils.equals(mLastSelectOptionHqCodeAndMmlbAndBD, optionKey)) {
                                    mLastSelectOptionHqCodeAndMmlbAndBD = optionKey;
                                    if (mHandler != null) {
                                        Message menuMsg = mHandler.obtainMessage();
                                        menuMsg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                                        menuMsg.obj = finalMapItem;
                                        mHandler.sendMessage(menuMsg);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                            // Cleared after every check, whether or not the tap counted, so the
                            // next touch starts fresh.
                            scrollFlag = false;
                        }
                    }, 200);
                }
                // Returns false so the touch still reaches the row's other handlers and the list.
                return false;
            }
        });

        viewHolder.getHrScrollVIew().setHandler(mHandler);

        // Records the scroll direction for the tap check below.
        viewHolder.getHrScrollVIew().setOnScrollStateChangedListener(new PbTradeHrScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int direction) {
                scrType = direction;
            }
        });

        viewHolder.getHrScrollVIew().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Same as the row tap, but a touch that scrolled the row sideways
                            // (non-zero scrType) does not select it.
                            if (!scrollFlag && scrType == 0) {
                                mHandler.removeMessages(0);
                                if (!TextUtils.equals(mLastSelectOptionHqCodeAndMmlbAndBD, optionKey)) {
                                    mLastSelectOptionHqCodeAndMmlbAndBD = optionKey;
                                    if (mHandler != null) {
                                        Message menuMsg = mHandler.obtainMessage();
                                        menuMsg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_CHOOSE_BUTTON_CLICK;
                                        menuMsg.obj = finalMapItem;
                                        mHandler.sendMessage(menuMsg);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                            scrollFlag = false;
                        }
                    }, 200);
                }
                return false;
            }
        });

        // The button is allowed only when field 125 parses to exactly 1.
        float lxbz = PbSTD.StringToValue(mapItem.getAsString("125"));
        boolean show = lxbz == 1;
        // The first argument is true only for the row whose key matches the stored selection.
        viewHolder.setFanshouVisiable(optionKey.equals(mLastSelectOptionHqCodeAndMmlbAndBD), show);

        final JSONObject finalMapItem1 = mapItem;
        // Sends the row's map so the handler knows which position to act on.
        viewHolder.getFanshouBtn().setOnClickListener((view) -> {
            PbLog.d("==>", "点击持仓的反手按钮");
            if (mHandler == null)
                return;
            Message menuMsg = mHandler.obtainMessage();
            menuMsg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_FANSHOU_BUTTON_CLICK;
            menuMsg.obj = finalMapItem1;
            mHandler.sendMessage(menuMsg);
        });

        final JSONObject finalMapItem2 = mapItem;
        // Fires on ACTION_DOWN and returns true, so the touch is consumed and no click event
        // follows.
        viewHolder.getQPBtn().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下
                    if (null != mHandler) {
                        Message menuMsg = mHandler.obtainMessage();
                        menuMsg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_QUANPING_BUTTON_CLICK;
                        menuMsg.obj = finalMapItem2;
                        mHandler.sendMessage(menuMsg);
                    }
                }
                return true;
            }
        });

        final JSONObject finalMapItem3 = mapItem;
        // Same press handling as the QP button, but with the detail message.
        viewHolder.getXqBtn().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下
                    if (null != mHandler) {
                        Message menuMsg = mHandler.obtainMessage();
                        menuMsg.what = PbLocalHandleMsg.MSG_ADAPTER_CC_XIANGQING_BUTTON_CLICK;
                        menuMsg.obj = finalMapItem3;
                        mHandler.sendMessage(menuMsg);
                    }
                }
                return true;
            }
        });

        // The icon and the ZSZY view below are updated only when this support check passes.
        final boolean bdbz_open = PbYunJYManager.getInstance(mHandler).isMelvaDorSupport();
        if (bdbz_open) {//云交易相关
            // The quantity from field 135 is parsed as an int; zero or less hides both the icon
            // and the ZSZY view.
            int zv = PbSTD.StringToInt(mapItem.getAsString("135"));
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

            TextView tv = viewHolder.getTextCell("64");
            Drawable[] drawables = tv.getCompoundDrawables();
            // In every case that fails, the right-hand drawable (index 2) is cleared, so a
            // recycled row does not keep the icon of a previous row.
            if (tradeData == null || tradeData.mZSZYMap == null || tradeData.mZSZYMap.size() <= 0 ||
                    !tradeData.mZSZYMap.containsKey(PbOptionTradeUtils.getOptionMapKey(mapItem)) ||
                    zv <= 0) {
                tv.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
            } else {
                Drawable drawable = parent.getContext().getResources().getDrawable(R.drawable.pb_zszy_icon);
                // Integer division comes first. A 48 x 48 minimum size gives right 36 and bottom
                // 32, and with top -10 the icon is 42 px tall and sits above the text's baseline
                // box.
                drawable.setBounds(0, -10, drawable.getMinimumWidth()/4 * 3, drawable.getMinimumHeight()/3 * 2);
                tv.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
            }
            // Visibility depends only on the quantity, not on whether the map holds the key.
            if (zv > 0) {
                viewHolder.getZSZY().setVisibility(View.VISIBLE);
            } else {
                viewHolder.getZSZY().setVisibility(View.GONE);
            }

            // Consumes the press and starts the ZSZY flow for this row.
            viewHolder.getZSZY().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 按下
                        proc_MSG_ADAPTER_ZSZY_BUTTON_CLICK(mapItem);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Does nothing when no user is logged in. Otherwise it passes the login type to checkCondition
     * together with a callback that runs processZSZY, and checkCondition decides whether and when
     * that callback runs.
     */
    private void proc_MSG_ADAPTER_ZSZY_BUTTON_CLICK(final JSONObject mapItem) {
        PbUser currentUser = PbJYDataManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            PbYTZUtils.checkCondition(currentUser.getLoginType(), () -> {
                PbOptionTradeUtils.processZSZY(mapItem);
            });
        }
    }
}
