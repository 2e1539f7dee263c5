/*
 * Base for list screens that sit under a horizontally scrolling header row of title cells. The
 * constructor gives the scroll view the column count taken from getTitles. onFinishInstantiate
 * then builds one weighted TextView per title into the container from getTitleContainer.
 * Subclasses supply the titles, the container and the list. They may also override initListTitles
 * to set their own column weights and alignment.
 */
package com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.trade.tradedetailpages.customviews.PbTradeHorizontalScrollView;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public abstract class EntrustAndDealingBaseViewHolder<C extends Activity> extends BaseViewHolder<C> {
    private PbTradeHorizontalScrollView hsvParent;

    public EntrustAndDealingBaseViewHolder(C activity) {
        super(activity);

        // The scroll parent is optional. When the inflated layout lacks it, the constructor stops
        // and sets no column count. This constructor calls getTitleCellCounts, so a subclass's
        // getTitles runs before that subclass's own fields are assigned.
        hsvParent = (PbTradeHorizontalScrollView) findViewById(R.id.pbhsv_parent);
        if (hsvParent == null) {
            return;
        }
        hsvParent.setChildTitleCounts(getTitleCellCounts());
    }

    @SuppressLint("ResourceAsColor")
    private TextView getTitleCell(String title, int gravity) {
        TextView textView = new TextView(mActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        textView.setGravity(gravity);
        textView.setText(title);
        textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.pb_xxh_font33));
        return textView;
    }

    /**
     * Forces the container to the full display width on every call, so weights are shared out of
     * the screen width rather than the parent's width.
     */
    public void addTitleCell(LinearLayout titleContainer,  String title, float weight, int gravity) {
        ViewGroup.LayoutParams lp = titleContainer.getLayoutParams();
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        lp.width = screenSize.x;
        titleContainer.setLayoutParams(lp);

        TextView tvCell = getTitleCell(title, gravity);

        titleContainer.addView(tvCell);
        // The cast holds because getTitleCell created LinearLayout params. The weight is set only
        // after addView, on the params the cell carries.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvCell.getLayoutParams();
        params.weight = weight;
        params.width = 0;
        tvCell.setLayoutParams(params);
    }

    public abstract LinearLayout getTitleContainer();

    public abstract List<String> getTitles();

    public int getTitleCellCounts()
    {
        return getTitles().size();
    }


    /**
     * Dispatches virtually, so a subclass's initListTitles runs in place of the one below.
     */
    public void onFinishInstantiate()
    {
        initListTitles();
    }

    public abstract ListView getListView();



    /**
     * With three titles the weights total 3.1, so the left-aligned first column takes 1.1/3.1,
     * about 35%. Each other column takes 1/3.1, about 32%. When the list is empty, nothing is
     * added.
     */
    public void initListTitles() {
        if (PbTradeDetailUtils.isListEmpty(getTitles())){
            return;
        }

        float weight;
        int grativity;
        for (int i = 0; i < getTitles().size(); i++) {
            //设置列宽比例和对齐方式
            if (i == 0) {
                weight = 1.1f;
                grativity = Gravity.LEFT;
            }  else {
                weight = 1;
                grativity = Gravity.RIGHT;
            }

            addTitleCell(getTitleContainer(), getTitles().get(i), weight, grativity);
        }
    }
}
