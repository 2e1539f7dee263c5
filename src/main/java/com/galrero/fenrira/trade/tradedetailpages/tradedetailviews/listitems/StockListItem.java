/*
 * Binds one position row of a trade detail list. The holder supplies a fixed row layout and looks
 * up its child views once in assignViews; callers then push strings and flags into it through the
 * setters. Every setter uses a field filled by assignViews, so that call must come first. Profit
 * is coloured by its sign using the theme's up and down colours. The contract-info block and the
 * bar height depend on isItemFuture, so setItemFuture must be called before
 * setFutureDepositAvailable.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.listitems;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAutoScaleTextView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StockListItem extends BaseViewHolder<FragmentActivity>
{
    private PbAutoScaleTextView tvName;
    private TextView tvFloating;
    private TextView tvOpenAveragePrice;
    private TextView tvStockQuantity;
    private TextView tvCurrentPrice;
    private TextView tvAvailableAmount;

    private ImageView ivShortLongDayDrawable;
    private ImageView ivGainLossColorBar;

    /**
     * Option contract infos.
     */
    private RelativeLayout rlOptionInfoContainer;
    private TextView tvOptionDueDate;
    private TextView tvOptionDeposit;
    private TextView tvOptionDueRemainDays;

    /**
     * Set only through setItemFuture, and read by setFutureDepositAvailable to decide whether the
     * contract block may show.
     */
    public boolean isItemFuture = false;

    public StockListItem(FragmentActivity context) {
        super(context);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_qh_cc_listview_item;
    }


    @Override
    public void assignViews(View parentView) {
        ivGainLossColorBar = (ImageView) findViewById(R.id.iv_gain_loss_indicator);
        ivShortLongDayDrawable = (ImageView) findViewById(R.id.iv_long_short_indicator_drawable);
        tvName = (PbAutoScaleTextView) findViewById(R.id.tv_stock_name);
        tvFloating = (TextView) findViewById(R.id.tv_floating);
        tvOpenAveragePrice = (TextView) findViewById(R.id.tv_open_average_price);
        tvStockQuantity = (TextView) findViewById(R.id.tv_stock_quantity);
        tvCurrentPrice = (TextView) findViewById(R.id.tv_current_price);
        tvAvailableAmount = (TextView) findViewById(R.id.tv_avaliable_amount);

        rlOptionInfoContainer = (RelativeLayout) findViewById(R.id.rl_due_and_deposit_container);
        tvOptionDueDate = (TextView) findViewById(R.id.tv_due_date);
        tvOptionDeposit = (TextView) findViewById(R.id.tv_deposit);
        tvOptionDueRemainDays = (TextView) findViewById(R.id.tv_due_days_left);
        
    }

    public void setAvailableAmount(String amount) {
        tvAvailableAmount.setText(amount);
    }

    /**
     * Null or empty input shows "--"; any other string is formatted to two decimal places by the
     * shared utility.
     */
    public void setCurrentPrice(String currentPrice) {
        String formated = "--";
        if(!TextUtils.isEmpty(currentPrice)) {
            formated = PbTradeDetailUtils.formatWithDigits(currentPrice, 2);
        }
        tvCurrentPrice.setText(formated);
    }

    public void setDueDate(String dueDate) {
        tvOptionDueDate.setText(dueDate);
    }

    /**
     * Parses the profit figure to pick both colour and sign: "12.5" becomes "+12.5" in the up
     * colour, "-3" stays "-3" in the down colour, and zero gets no sign and the up colour. The
     * side bar is recoloured with the same negative test.
     */
    public void setFloating(String floating) {
        try {
            Double floatingNum = PbSTD.StringToDouble(floating);
            tvFloating.setTextColor(floatingNum < 0 ? PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getUpColor());
            String text = floatingNum > 0 ? "+" + floating : floating;
            tvFloating.setText(text);
            setGainLossColorBar(floatingNum < 0);
        } catch (Exception e) {
            e.printStackTrace();
            tvFloating.setText(floating);
        }
    }

    /**
     * The contract block shows only when both isItemFuture and the argument are true. In that case
     * the bar grows from 80dp to 110dp so it spans the taller row.
     */
    public void setFutureDepositAvailable(boolean avaliable) {
        ViewGroup.LayoutParams imageParams = ivGainLossColorBar.getLayoutParams();
        if(isItemFuture && avaliable) {
            rlOptionInfoContainer.setVisibility(avaliable ? View.VISIBLE : View.GONE);
            imageParams.height = PbViewTools.dip2px(mActivity, 110f);
            ivGainLossColorBar.setLayoutParams(imageParams);
        } else {
            imageParams.height = PbViewTools.dip2px(mActivity, 80f);
            ivGainLossColorBar.setLayoutParams(imageParams);
            rlOptionInfoContainer.setVisibility(View.GONE);
        }
        ivGainLossColorBar.setLayoutParams(imageParams);
    }

    /**
     * A true argument picks the theme's down colour and false picks the up colour. The bar is made
     * visible first in case it was hidden.
     */
    public void setGainLossColorBar(boolean green) {
        if(ivGainLossColorBar.getVisibility() != View.VISIBLE) {
            ivGainLossColorBar.setVisibility(View.VISIBLE);
        }
        int gainColor = green ? PbThemeManager.getInstance().getDownColor() : PbThemeManager.getInstance().getUpColor();
        ivGainLossColorBar.setBackgroundColor(gainColor);
    }

    /**
     * Stores the flag for setFutureDepositAvailable and shows or hides the due-date and
     * remaining-days texts to match.
     */
    public void setItemFuture(boolean avaliable) {
        isItemFuture = avaliable;
        if(avaliable) {
            tvOptionDueDate.setVisibility(View.VISIBLE);
            tvOptionDueRemainDays.setVisibility(View.VISIBLE);
        } else {
            tvOptionDueDate.setVisibility(View.GONE);
            tvOptionDueRemainDays.setVisibility(View.GONE);
        }
    }

    public void setOpenAveragePrice(String openAveragePrice) {
        // The parsed double is displayed through String.valueOf, so a parsed 3.5 appears as "3.5".
        double value = PbSTD.StringToDouble(openAveragePrice);
        DecimalFormat df = (DecimalFormat)NumberFormat.getInstance();
        df.setMaximumFractionDigits(3);
        df.format(value);
        tvOpenAveragePrice.setText(String.valueOf(value));
    }

    /**
     * Formats to two decimal places with the same utility that setCurrentPrice uses.
     */
    public void setOptionDeposit(String optionDeposit) {
        tvOptionDeposit.setText(PbTradeDetailUtils.formatWithDigits(optionDeposit,2));
    }

    public void setOptionRemainDays(int remainDays) {
        // Fewer than seven days left is highlighted in the up colour, for example 3 days; 7 or
        // more uses the general text colour.
        if(remainDays < 7) {
            tvOptionDueRemainDays.setTextColor(PbThemeManager.getInstance().getUpColor());
        } else {
            tvOptionDueRemainDays.setTextColor(PbThemeManager.getInstance().getGeneralTextColor());
        }
        String text = "剩余" + remainDays + "天";
        // Zero or negative days replace the count with a fixed two-line message, which keeps the
        // up colour set above.
        if(remainDays <= 0) {
            text = "等待权利方\r\n行权";
        }
        tvOptionDueRemainDays.setText(text);
    }

    public void setRightsOrObligations(boolean rights) {
        if(ivShortLongDayDrawable.getVisibility() != View.VISIBLE) {
            ivShortLongDayDrawable.setVisibility(View.VISIBLE);
        }
        // Chooses one of two badges depending on whether the position is on the rights side.
        int resId = rights ? R.drawable.pb_position_quanli : R.drawable.pb_position_yiwu;
        ivShortLongDayDrawable.setImageResource(resId);
    }

    public void setShortLongDrawableType(boolean transDaySupported, boolean isShort, boolean isToday) {
        if(ivShortLongDayDrawable.getVisibility() != View.VISIBLE) {
            ivShortLongDayDrawable.setVisibility(View.VISIBLE);
        }
        // With day-level distinction, the short and today flags together select one of four
        // badges; for example, short but not today takes the second entry. Without it, only the
        // short flag chooses between two badges.
        if(transDaySupported) {
            int[] drawableIds = {R.drawable.pb_kongjin_qh, R.drawable.pb_kongzuo_qh, R.drawable.pb_duojin_qh,R.drawable.pb_duozuo_qh};
            int resId;
            if(isShort && isToday) {
                resId = drawableIds[0];
            } else if(isShort) {
                resId = drawableIds[1];
            } else if(isToday) {
                resId = drawableIds[2];
            } else {
                resId = drawableIds[3];
            }
            ivShortLongDayDrawable.setImageResource(resId);
        } else {
            int[] drawableIds = {R.drawable.pb_kongcang_qh, R.drawable.pb_duocang_qh};
            int resId;
            if(isShort) {
                resId = drawableIds[0];
            } else {
                resId = drawableIds[1];
            }
            ivShortLongDayDrawable.setImageResource(resId);
        }

    }

    public void setStockName(String stockName) {
        tvName.setText(stockName);
    }

    public void setStockQuantity(String stockQuantity) {
        tvStockQuantity.setText(stockQuantity);
    }

}
