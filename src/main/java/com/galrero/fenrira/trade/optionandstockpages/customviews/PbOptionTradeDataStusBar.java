/*
 * Holds a single centered TextView that shows a no-records hint filling the whole container. The
 * hint starts hidden. Callers show or hide it through setNoResultHintView and can reapply theme
 * color c_1_6 with resetTextColor.
 */
package com.galrero.fenrira.trade.optionandstockpages.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * 无数据时显示"无数据记录"提示的容器
 */

public class PbOptionTradeDataStusBar extends ViewGroup {
    private final String noResultHint = "无数据记录";
    private TextView noResultHintView;
    private Context context;
    private int noResultVisibility;

    public PbOptionTradeDataStusBar(Context context) {
        this(context,null);
    }

    public PbOptionTradeDataStusBar(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public PbOptionTradeDataStusBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        createHintView();
    }

    private void createHintView() {
        noResultHintView = new TextView(context);
        noResultHintView.setText("无数据记录");
        // Must run after noResultHintView is assigned, since resetTextColor uses the field without
        // a null check.
        resetTextColor();
        noResultHintView.setGravity(Gravity.CENTER);
        addView(noResultHintView);
    noResultHintView.setVisibility(View.GONE);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
    int height = b - t;
    if(noResultHintView!=null) {
        noResultHintView.layout(0, 0, width, height);
    }

    }

    public void resetTextColor(){
        noResultHintView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; before the hint view
     * exists the call does nothing.
     */
    public void setNoResultHintView(int visiable){
        if(noResultHintView!=null){
            noResultHintView.setVisibility(visiable);
        }
    }


}
