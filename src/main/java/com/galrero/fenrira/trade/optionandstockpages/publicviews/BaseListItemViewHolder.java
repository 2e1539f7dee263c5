/*
 * Builds one list row whose cells come from a JSON configuration: onFinishInstantiate reads
 * getConfigArray, creates an auto-sizing text cell for each ordinary entry through addCells, and
 * stores each cell under its space-stripped subscriptionInfo key so callers can fill it later
 * through getTextCell. It relies on assignViews having already set llPublicContainer and the grid
 * it configures. Below the cells sits a collapsible extra-info area that changeDropMenuState shows
 * only for the checked row, plus cancel and a second action view exposed for click listeners.
 */
package com.galrero.fenrira.trade.optionandstockpages.publicviews;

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
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.HashMap;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 说明：期权个股列表公用Item样式Holder
 * 主要实现：对cell的动态添加
 */
public abstract class BaseListItemViewHolder<T extends Context> extends BaseViewHolder<T> {

    /**
     * 通用一行Item容器(手动添加cell)
     */
    public LinearLayout llPublicContainer;

    /**
     * Grid for the extra information; onFinishInstantiate gives it one or two columns.
     */
    private GridView gvExtras;

    /**
     * May be null when the layout lacks the view, which is why setCancelBtnShown checks it.
     */
    private View btnCancel;

    /**
     * Cells keyed by subscriptionInfo with spaces removed; created in onFinishInstantiate before
     * any addCells call, so it must not be used earlier.
     */
    public Map<String, TextView> textViews;

    /**
     * Area shown or hidden by setExtraInfoShown; a null value turns that call into a no-op.
     */
    private ViewGroup rlExtraInfoContainer;

    private View gaijia;

    /**
     * Configuration read in onFinishInstantiate; each entry is a cell unless flagged isExtra or
     * isMoneyInfo.
     */
    public JSONArray configMgr;

    /**
     * The extraInfo array of the entry flagged isExtra.
     */
    private JSONArray extraInfos;

    public BaseListItemViewHolder(T activity) {
        super(activity);
    }

    @SuppressLint("RestrictedApi")
    public void addCells(LinearLayout llCellContainer, JSONObject cellMgr) {
        //公用通用页面添加内容
        //根据Cell 的配置容器中添加；
        float weight = PbSTD.StringToValue(cellMgr.getAsString("cellWidth"));
        // Text gravity comes from "pos", while the layout gravity set below comes from the
        // separate key "position".
        int pos = OptionStockUtils.getGravity(cellMgr.getAsString("pos"));
        String subField = cellMgr.getAsString("subscriptionInfo");
        // Subclasses may supply their own view here, but it must be a PbAutoScaleTextView, because
        // every cast below assumes that type.
        TextView textViewNew = filterTextViewCell(mActivity, subField);
        String subscriptionInfo = cellMgr.getAsString("subscriptionInfo");
        // Field "64" may wrap to two lines and field "116" stays on one; any other field keeps the
        // view's default line limit.
        if ("64".equals(subscriptionInfo)) {
            ((PbAutoScaleTextView) textViewNew).setMaxLines(2);
        } else if ("116".equals(subscriptionInfo)) {
            ((PbAutoScaleTextView) textViewNew).setMaxLines(1);
        }
        ((PbAutoScaleTextView) textViewNew).setAutoSizeTextTypeWithDefaults(1);
        ((PbAutoScaleTextView) textViewNew).setAutoSizeTextTypeUniformWithConfiguration(1, 15, 1, TypedValue.COMPLEX_UNIT_DIP);
        // 以去掉空格后的字段号为key保存cell
        subscriptionInfo = subscriptionInfo.replace(" ", "");
        // The key has its spaces removed so that getTextCell, which strips spaces the same way,
        // finds it. A config entry without subscriptionInfo fails at the replace above.
        textViews.put(subscriptionInfo, ((PbAutoScaleTextView) textViewNew));
        textViewNew.setGravity(Gravity.CENTER_VERTICAL | pos);
        textViewNew.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        // Width 0 with a weight lets LinearLayout share the row by the cellWidth ratios; for
        // example, weights 1, 1 and 2 give 25%, 25% and 50%.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearParams.weight = weight;
        linearParams.gravity = OptionStockUtils.getGravity(cellMgr.getAsString("position"));
        textViewNew.setLayoutParams(linearParams);
        llCellContainer.addView(textViewNew);
    }

    @Override
    public void assignViews(View parent) {
        // Every view looked up here may be absent in a subclass layout, which is why the setters
        // check for null.
        llPublicContainer = (LinearLayout) findViewById(R.id.ll_public_container);
        gvExtras = (GridView) findViewById(R.id.gv_extrainfos);
        btnCancel = findViewById(R.id.tv_public_cancel_trans);

        rlExtraInfoContainer = (ViewGroup) findViewById(R.id.rl_extrainfo_container);

        gaijia = findViewById(R.id.tv_public_gaijia);
        initViewColors();
    }

    /**
     * 更多详情页面展示的时候，改变每个Item的样式方便动态隐藏
     * @param currentCheckedIndex 当前选中item 的position
     * @param position 当前item 的position
     */
    public void changeDropMenuState(int currentCheckedIndex, int position) {
        // Only the row whose position equals the checked index shows its extra info; every other
        // row hides it, so at most one stays open.
        if (currentCheckedIndex == position) {
            setExtraInfoShown(true);
        } else {
            setExtraInfoShown(false);
        }
    }

    public abstract JSONArray getConfigArray();

    /**
     * Hook for subclasses; the default makes a PbAutoScaleTextView showing "--" until data
     * arrives, and ignores subField.
     */
    public TextView filterTextViewCell(T mActivity, String subField) {
        TextView textViewNew = new PbAutoScaleTextView(mActivity);
        textViewNew.setText("--");
        return textViewNew;
    }

    public View getCancelBtn() {
        return btnCancel;
    }


    public View getGaiJiaBtn() {
        return gaijia;
    }

    public GridView getGvExtras() {
        return gvExtras;
    }

    public LinearLayout getPublicContainer() {
        return llPublicContainer;
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_option_stock_public_listitem_layout;
    }

    public void initViewColors() {
        findViewById(R.id.ll_background).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_extrainfo_container).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_4"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }

    @Override
    public void onFinishInstantiate() {
        configMgr = getConfigArray();
        // Takes the last config entry, so the array must hold at least one entry.
        JSONObject last = (JSONObject) configMgr.get(configMgr.size() - 1);
        // When the last entry is flagged isExtra it is used directly; otherwise all entries are
        // scanned, and the last flagged one wins.
        if ("true".equalsIgnoreCase(last.getAsString("isExtra"))) {
            extraInfos = (JSONArray) last.get("extraInfo");
        } else {
            for (JSONObject object : (Iterable<JSONObject>) (Iterable) configMgr) {
                if ("true".equalsIgnoreCase(object.getAsString("isExtra"))) {
                    extraInfos = (JSONArray) object.get("extraInfo");
                }
            }
        }
        // Must be created before addCells runs below, because addCells writes into it.
        textViews = new HashMap<>();
        JSONArray cellMgrs = getConfigArray();
        for (JSONObject config : (Iterable<JSONObject>) (Iterable) cellMgrs) {
            // Money-info and extra entries get no cell in the row.
            if(!"true".equalsIgnoreCase(config.getAsString("isMoneyInfo"))
                    &&!"true".equalsIgnoreCase(config.getAsString("isExtra"))) {
                addCells(llPublicContainer, config);
            }
        }
        if (getGvExtras() != null) {
            // A transparent selector stops the grid from drawing a highlight on touch.
            getGvExtras().setSelector(new ColorDrawable(0));
            // Uses one column when the last entry or its extraInfo is empty or holds fewer than 3
            // items, otherwise two. For example, 2 items give 1 column and 4 items give 2.
            if (OptionStockUtils.isEmpty(last) || OptionStockUtils.isEmpty(last.get("extraInfo"))
                    || ((JSONArray) last.get("extraInfo")).size() < 3) {
                getGvExtras().setNumColumns(1);
            } else {
                getGvExtras().setNumColumns(2);
            }
        }
    }

    public void setCancelBtnShown(boolean isShown) {
        if (btnCancel == null) {
            return;
        }
        btnCancel.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void setCancelTransListener(View.OnClickListener l) {
        setViewOnClickListener(btnCancel, l);
    }

    public void setExtraInfoShown(boolean isShown) {
        if (rlExtraInfoContainer == null) {
            return;
        }
        rlExtraInfoContainer.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    @Nullable
    public TextView getTextCell(String sortFieldId) {
        // Returns null when no cells exist yet or the id is empty; the id is space-stripped to
        // match the keys written in addCells.
        if (textViews.size() < 1 || TextUtils.isEmpty(sortFieldId)) {
            return null;
        }
        sortFieldId = sortFieldId.replace(" ", "");
        return textViews.get(sortFieldId);
    }

    @Nullable
    public PbAutoScaleTextView getTextCell(int child) {
        return (PbAutoScaleTextView) llPublicContainer.getChildAt(child);
    }
    public Map<String, TextView> getTextCells() {
        return textViews;
    }
}
