/*
 * Builds one row of a configurable list from a JSON config array that each subclass supplies.
 * onFinishInstantiate reads that array once and finds the "extraInfo" list. It then calls addCells
 * for every entry that is neither a money field nor an extra field, and sets up the extras grid.
 * Each cell goes into llPublicContainer and is also stored in textViews under its subscription
 * key, so callers can fetch cells by key or by position. addCells appends to llPublicContainer,
 * which assignViews sets, so onFinishInstantiate depends on assignViews having run first.
 */
package com.galrero.fenrira.trade.qqtrade.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.utils.PbDisplayUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Subclasses provide the row's column config through getConfigArray.
 */
public abstract class BaseQQListItemViewHolder<T extends Context> extends BaseViewHolder<T> {
    public LinearLayout llPublicContainer;
    private GridView gvExtras;
    private View btnCancel;
    private ViewGroup rlExtraInfoContainer;
    /**
     * Maps the subscription key with spaces removed to its cell, e.g. tag "position_cc_ky" gives
     * key "135,137". The map is created in onFinishInstantiate.
     */
    public Map<String, TextView> textViews;
    public JSONArray configMgr;
    /**
     * The "extraInfo" array of an entry flagged isExtra. It stays null when no entry has that
     * flag.
     */
    private JSONArray extraInfos;

    public BaseQQListItemViewHolder(T activity) {
        super(activity);
    }

    public LinearLayout getPublicContainer() {
        return llPublicContainer;
    }

    public GridView getGvExtras() {
        return gvExtras;
    }

    @Override
    public void assignViews(View view) {
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        gvExtras = (GridView) findViewById(R.id.gv_extrainfos);
        btnCancel = findViewById(R.id.tv_public_cancel_trans);
        rlExtraInfoContainer = (ViewGroup) findViewById(R.id.rl_extrainfo_container);
        // Theme colors are applied as soon as the views are found, so each row is colored before
        // it is filled.
        initViewColors();
    }

    public void initViewColors() {
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_extrainfo_container).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_listitem_layout;
    }

    @Override
    public void onFinishInstantiate() {
        configMgr = getConfigArray();
        // Needs a non-empty config: with an empty array the index is -1 and the get fails.
        JSONObject lastInfo = (JSONObject) configMgr.get(configMgr.size() - 1);
        if ("true".equalsIgnoreCase(lastInfo.getAsString("isExtra"))) {
            extraInfos = (JSONArray) lastInfo.get("extraInfo");
        } else {
            // The loop does not break, so when several entries are flagged isExtra, the last one
            // wins.
            for (JSONObject obj: (Iterable<JSONObject>) (Iterable) configMgr) {
                if (!"true".equalsIgnoreCase(obj.getAsString("isExtra"))) {
                    continue;//如果不是extra,那么continue向后查找extra字段
                }
                extraInfos = (JSONArray) obj.get("extraInfo");
            }
        }

        textViews = new HashMap<>();
        // Cells are added in config order after filtering, so the index used by getTextCell(int)
        // follows this filtered order and not the raw config index.
        for (JSONObject filterInfo : (Iterable<JSONObject>) (Iterable) getConfigArray()) {
            if ("true".equalsIgnoreCase(filterInfo.getAsString("isMoneyInfo"))) {
                continue;
            }else if("true".equalsIgnoreCase(filterInfo.getAsString("isExtra"))){//1.去除不应该在item显示的资金类字段 2.去除extra字段
                continue;
            }
            addCells(llPublicContainer, filterInfo);
        }
        //-------extra信息不少于3个时分两列显示
        if(getGvExtras() != null){
            // A color value of 0 is fully transparent, so grid items show no selection highlight.
            getGvExtras().setSelector(new ColorDrawable(0));
            // The column count reads only lastInfo's extraInfo. With none or fewer than 3 items it
            // uses one column, e.g. 2 items give 1 column and 4 give 2.
            if (OptionStockUtils.isEmpty(lastInfo) || OptionStockUtils.isEmpty(lastInfo.get("extraInfo")) ||
                    ((JSONArray)lastInfo.get("extraInfo")).size() < 3) {
                getGvExtras().setNumColumns(1);
            }else{
                getGvExtras().setNumColumns(2);
            }
        }
    }

    /**
     * Hook that subclasses can override. addCells casts the result to PbAutoScaleTextView, so an
     * override must return that type. The default shows "--" until data arrives.
     */
    public TextView filterTextViewCell(T context, String cellTag) {
        TextView tv = new PbAutoScaleTextView(context);
        tv.setText("--");
        return tv;
    }

    @SuppressLint("RestrictedApi")
    public void addCells(LinearLayout llContainer, JSONObject filterInfo) {
        String cellWidth = filterInfo.getAsString("width");
        // This value is used as dp below, unless the tag takes a share of the screen width.
        float width = PbSTD.StringToValue(cellWidth);

        String cellTag = filterInfo.getAsString("tag");
        String subField = getSubscriptionInfo(filterInfo.getAsString("tag"));
        PbAutoScaleTextView cell = (PbAutoScaleTextView) filterTextViewCell(mActivity, subField);

        String lineNumKey = getSubscriptionInfo(filterInfo.getAsString("tag"));
        // lineNumKey is the same value as subField. Key "64" (from position_name) allows two lines
        // and "116" one line. Other keys keep the default.
        if (lineNumKey.equals("64")) {
            cell.setMaxLines(2);
        } else if (lineNumKey.equals("116")) {
            cell.setMaxLines(1);
        }
        cell.setAutoSizeTextTypeWithDefaults(1);
        // Text shrinks or grows in 1 dp steps between 1 and 15 dp to fit the cell.
        cell.setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_DIP);

        // getTextCell(String) strips spaces the same way, so lookups match. Tags without a mapping
        // all share the empty key, so only the last such cell can be found by key.
        String key = subField.replace(" ", "");
        textViews.put(key, cell);
        cell.setGravity(Gravity.CENTER_VERTICAL | OptionStockUtils.getGravity(getGravity(filterInfo.getAsString("tag"))));
        cell.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        // Usable row width is the screen width minus 20 dp.
        int screenWidth = PbViewTools.getScreenSize(mActivity).widthPixels - PbDisplayUtils.dp2px(mActivity, 20);
        LinearLayout.LayoutParams cellParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        cellParam.width = PbDisplayUtils.dp2px(mActivity, width);
        //部分字段按占屏幕宽度的比率(n/22)单独设置宽度
        if (isUseWidth(cellTag)) {
            // Example: a 1080 px screen at density 3 gives 1080 - 60 = 1020 px. position_name
            // takes 1020*6/22 = 278 px after integer division, and position_cc_ky takes 1020*5/22
            // = 231 px.
            cellParam.width = screenWidth * getWidth(cellTag) / 22;
            cellParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            cellParam.width = PbDisplayUtils.dp2px(mActivity, width);
            cellParam.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // The cell's position inside the row uses the same alignment as its text.
        cellParam.gravity = OptionStockUtils.getGravity(getGravity(filterInfo.getAsString("tag")));
        cell.setLayoutParams(cellParam);
        llContainer.addView(cell);
    }

    /**
     * These are the only tags that getWidth gives a nonzero share.
     */
    private boolean isUseWidth(String mark) {
        return TextUtils.equals(mark, "position_name") || TextUtils.equals(mark, "position_cc_ky") || TextUtils
                .equals(mark, "position_kcj_xj") || TextUtils.equals(mark, "position_fdyk");
    }

    /**
     * Only position_name is left-aligned. Every other tag, and an empty tag, is centered.
     */
    private String getGravity(String mark) {
        if (TextUtils.isEmpty(mark)) {
            return "middle";
        }
        switch (mark) {
            case "position_name":
                return "left";
            default:
                return "middle";
        }
    }

    @Nullable
    public PbAutoScaleTextView getTextCell(int index) {
        // Returns null when the index is outside the container's children.
        return (PbAutoScaleTextView) llPublicContainer.getChildAt(index);
    }

    /**
     * The four shares add up to 6+6+5+5 = 22, so those four cells together fill the whole usable
     * width.
     */
    private int getWidth(String mark) {
        if (TextUtils.isEmpty(mark)) {
            return 0;
        }
        switch (mark) {
            case "position_name"://合约名称
            case "position_kcj_xj":
                return 6;
            case "position_cc_ky"://持仓可用
            case "position_fdyk"://浮动盈亏
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Turns a config tag into the subscription field string used as the cell key. Some tags map to
     * a comma-separated pair, and unknown or empty tags give "".
     */
    private String getSubscriptionInfo(String mark) {
        if (TextUtils.isEmpty(mark)) {
            return "";
        }
        switch (mark) {
            case "position_time_value":
                return "40006";
            case "position_cc_ky":
                return "135,137";
            case "position_delta":
                return "40001";
            case "position_gamma":
                return "40002";
            case "position_theta":
                return "40004";
            case "position_sz":
                return "40007";
            case "position_rho":
                return "40005";
            case "position_code":
                return "40010";
            case "position_fdyk":
                return "141,1010";
            case "position_ljyk":
                return "40012";
            case "position_mark":
                return "40009";
            case "position_name":
                return "64";
            case "position_vega":
                return "40003";
            case "position_bdcode":
                return "40008";
            case "position_kcj_xj":
                return "136,138";
        }
        return "";
    }

    /**
     * onFinishInstantiate calls this twice. Each entry is a JSONObject read for "tag", "width",
     * "isExtra", "isMoneyInfo" and "extraInfo".
     */
    public abstract JSONArray getConfigArray();

    public View getCancelBtn() {
        return btnCancel;
    }

    public void setCancelBtnShown(boolean shown) {
        // btnCancel is null when the layout has no view with that id.
        if (btnCancel == null) {
            return;
        }
        btnCancel.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setCancelTransListener(View.OnClickListener listener) {
        setViewOnClickListener(btnCancel, listener);
    }

    public void setExtraInfoShown(boolean shown) {
        if (rlExtraInfoContainer == null) {
            return;
        }
        rlExtraInfoContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the row whose index equals the checked index shows its extra info, and every other row
     * hides it.
     */
    public void changeDropMenuState(int checkedItemIndex, int itemIndex) {
        if (checkedItemIndex == itemIndex) {
            setExtraInfoShown(true);
        } else {
            setExtraInfoShown(false);
        }
    }

    @Nullable
    public TextView getTextCell(String subField) {
        // An empty map or an empty key returns null without a lookup.
        if (textViews.size() < 1 || TextUtils.isEmpty(subField)) {
            return null;
        }
        String key = subField.replace(" ", "");
        return textViews.get(key);
    }

    public Map<String, TextView> getTextCells() {
        return textViews;
    }


}
