/*
 * Row for the stock position list. It lays out its data cells from StockConfig's position array
 * and adds a strip of buy, sell and market buttons. After the base setup, onFinishInstantiate
 * hides the cancel button and the extras grid, creates the three buttons, and weights them by the
 * config's cell widths. The name cell is replaced by a two-line placeholder, and the listener
 * setters work only after onFinishInstantiate has created the buttons.
 */
package com.galrero.fenrira.trade.optionandstockpages.stocks.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.fenrira.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.fenrira.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockPositionListItem extends BaseListItemViewHolder<Activity> {

    /**
     * Button strip set in assignViews; onFinishInstantiate fills it and initViewColors colours it,
     * so both need assignViews to have run first.
     */
    private LinearLayout vgBtnContainer;

    /**
     * Null until initButtons runs from onFinishInstantiate.
     */
    public TextView tvBuy, tvSell, tvMarketInfo;

    public StockPositionListItem(Activity activity) {
        super(activity);
    }

    /**
     * Builds a plain TextView styled as a button, with coloured text and the icon on its left, 10
     * px from the text.
     */
    private TextView getButtonLikeTV(@ColorRes int textColor, @DrawableRes int icon) {
        TextView button = new TextView(mActivity);
        button.setTextColor(mActivity.getResources().getColor(textColor));
        button.setCompoundDrawables(getDrawablewWithBound(icon), null, null, null);
        button.setCompoundDrawablePadding(10);
        return button;
    }

    /**
     * Wraps btn in a new LinearLayout that takes a weighted share of the container width, because
     * its width is 0 and its weight is the given value. For example, in the default position
     * config the weight is 0.25 out of a total of 0.998. The wrapper is added to the container
     * before its params are read, and btn is added to the wrapper before its params are cast; a
     * new view has no layout params until it is added, so reading them earlier returns null.
     */
    private void setupBtnInLayout(View btn, LinearLayout container, float weight, String pos) {
        LinearLayout btnLayout = new LinearLayout(mActivity);
        btnLayout.setGravity(OptionStockUtils.getGravity(pos));
        container.addView(btnLayout);

        btnLayout.addView(btn);
        LinearLayout.LayoutParams linearLayoutParams= (LinearLayout.LayoutParams)btnLayout.getLayoutParams();
        linearLayoutParams.weight = weight;
        linearLayoutParams.width = 0;
        linearLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        btnLayout.setLayoutParams(linearLayoutParams);


        //默认情况下layoutparams包含了textview
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
        btnParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        btnParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        btn.setLayoutParams(btnParams);

    }


    /**
     * setCompoundDrawables draws a drawable at its current bounds, so the bounds are set to the
     * drawable's intrinsic size here; without this the icon would have empty bounds.
     */
    private Drawable getDrawablewWithBound(@DrawableRes int icon) {
        Drawable drawable = mActivity.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Must run before any setOn...ClickeListener call, because those setters use these fields
     * directly.
     */
    private void initButtons() {
        tvBuy = getButtonLikeTV(R.color.pb_color2, R.drawable.pb_trade_small_buyru);
        tvBuy.setTag("buyBtn");
        tvBuy.setText("买入");


        tvSell = getButtonLikeTV(R.color.pb_color3, R.drawable.pb_trade_small_maichu);
        tvSell.setTag("sellBtn");
        tvSell.setText("卖出");


        tvMarketInfo = getButtonLikeTV(R.color.pb_color1, R.drawable.pb_trade_small_hangqing);
        tvMarketInfo.setTag("marketBtn");
        tvMarketInfo.setText("行情");
    }

    public void setOnBuyClickeListener(View.OnClickListener onClickListener) {
        tvBuy.setOnClickListener(onClickListener);
    }

    public void setOnSellClickeListener(View.OnClickListener onClickListener) {
        tvSell.setOnClickListener(onClickListener);
    }

    public void setOnMarketClickeListener(View.OnClickListener onClickListener) {
        tvMarketInfo.setOnClickListener(onClickListener);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_stock_position_listitem;
    }

    @Override
    public void assignViews(View view) {
        vgBtnContainer = (LinearLayout) findViewById(R.id.ll_position_btn_container);
        super.assignViews(view);
    }

    @Override
    public JSONArray getConfigArray() {
        return StockConfig.getInstance().getPositionJson();
    }

    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        setCancelBtnShown(false);

        if (getGvExtras() != null) {
            getGvExtras().setVisibility(View.GONE);
        }
        initButtons();

        // Index i is the raw position in the config array, so skipped entries still use up an
        // index, and only unflagged entries at indexes 0 to 3 get a view. With the default
        // position config, index 0 gets a left-aligned spacer at weight 0.25. Indexes 1, 2 and 3
        // get buy, sell and market at weights 0.25, 0.248 and 0.25, and the flag check skips
        // indexes 4 and 5.
        for (int i = 0; i < getConfigArray().size(); i++) {
            JSONObject obj = (JSONObject) getConfigArray().get(i);
            if ("true".equalsIgnoreCase(obj.getAsString("isExtra"))
                    || "true".equalsIgnoreCase(obj.getAsString("isMoneyInfo"))) {
                continue;
            }
            // The three buttons always use "middle"; only the spacer uses the configured pos.
            float w = PbSTD.StringToValue(obj.getAsString("cellWidth"));
            String pos = obj.getAsString("pos");
            if (i == 0) {
                //占位的text
                View view = new View(mActivity);
                setupBtnInLayout(view, vgBtnContainer, w, pos);
            } else if (i == 1) {
                setupBtnInLayout(tvBuy, vgBtnContainer, w, "middle");
            } else if (i == 2) {
                setupBtnInLayout(tvSell, vgBtnContainer, w, "middle");
            } else if (i == 3) {
                setupBtnInLayout(tvMarketInfo, vgBtnContainer, w, "middle");
            }
        }
    }

    @Override
    public TextView filterTextViewCell(Activity activity, String st) {
        // In the default position config, id 64 is the first cell; every other id goes to the base
        // implementation.
        if ("64".equalsIgnoreCase(st)) {// 替换listitem中的名称元素
            TextView tv = new PbAutoScaleTextView(activity);
            tv.setText("----\r\n----");
            return tv;
        } else {
            return super.filterTextViewCell(activity, st);
        }
    }

    @Override
    public void initViewColors() {
        // Colours are looked up from PbThemeManager by id on each call. vgBtnContainer must
        // already be set by assignViews, or this throws a NullPointerException.
        llPublicContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.ll_stock_pos_item_bg).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        vgBtnContainer.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        findViewById(R.id.rl_extrainfo_container).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));
        ((TextView)findViewById(R.id.tv_public_cancel_trans)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        findViewById(R.id.line_bottom).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
    }
}
