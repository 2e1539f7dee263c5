/*
 * Shows a focusable popup holding one ListView and its adapter, and lets subclasses change the
 * layout, size and adapter through methods they can override. The constructor calls getResId,
 * getWidth, getHeight and initViews while the object is being built, so those overrides run before
 * the subclass constructor body sets its own fields. Both show methods first raise the height to
 * 1200 pixels when the adapter holds more than four rows. The animated variants post showAnimate
 * so it runs on a later pass of the UI thread, after the popup is shown.
 */
package com.galrero.fenrira.fenxi.strategy.views.comp;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.fenrira.R;
import com.galrero.fenrira.fenxi.strategy.views.adapter.PbStrategyBaseAdapter;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbStrategyBaseSelectPop<T> extends PopupWindow {
    /**
     * 布局
     */
    public View mContentView;

    /**
     * 选择列表
     */
    public ListView mList;

    /**
     * 适配器
     */
    public PbStrategyBaseAdapter mAdapter;
    public Context mContext;

    public PbStrategyBaseSelectPop(Context context) {
        super(context);
        mContext = context;
        mContentView = View.inflate(context, getResId(), null);
        this.setContentView(mContentView);
        this.setBackgroundDrawable(null);
        this.setWidth(getWidth());
        this.setHeight(getHeight());
        this.setFocusable(true);
        this.setAnimationStyle(R.style.share_PopupAnimation);
        this.setOutsideTouchable(true);
        initViews(mContentView);
    }

    /**
     * @Description : 默认高度
     */
    @Override
    public int getHeight() {
        // A fixed pixel count, not scaled by screen density; setHeight can later raise the actual
        // popup height to 1200.
        return 750;
    }

    public int getResId() {
        return R.layout.pb_fenxi_strategy_bd_popwindow;
    }

    @Override
    public int getWidth() {
        // Converts 170 dp to pixels; it reads mContext, which the constructor assigns before
        // calling this.
        return PbViewTools.dip2px(mContext, 170);
    }

    /**
     * Empty here; the animated show methods call it, so a subclass can add an entrance animation
     * by overriding it.
     */
    public void showAnimate(View view) {
    }


    public PbStrategyBaseAdapter getAdapter() {
        return new PbStrategyBaseAdapter<>();
    }

    public ListView getList() {
        return mList;
    }

    /**
     * 设置选中
     *
     * @param position
     */
    public void setSelection(int position) {
        mAdapter.setSelection(position);
    }

    public void setSelectionNotNotify(int position) {
        mAdapter.setSelectionNotNotify(position);
    }

    public void initViews(View view) {
        mList = view.findViewById(R.id.pb_bocai_bd_list);
        // The adapter type comes from getAdapter, so a subclass chooses it; mAdapter is null until
        // this runs.
        mAdapter = getAdapter();
        mList.setAdapter(mAdapter);
    }

    /**
     * @param anchor 锚点视图
     * @Description : 调整高度后显示在锚点下方
     */
    @Override
    public void showAsDropDown(View anchor) {
        setHeight();
        super.showAsDropDown(anchor);
    }

    public void showAsDropDownWithAnimation(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff);
        mContentView.post(() -> showAnimate(mContentView));
    }

    /**
     * @param parent 显示父布局
     * @param gravity 显示位置
     * @param x 相对gravity的x坐标偏移
     * @param y 相对gravity的y坐标偏移
     * @Description : 调整高度后显示在指定位置
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setHeight();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * @param parent 显示父布局
     * @param gravity 显示位置
     * @param x 相对gravity的x坐标偏移
     * @param y 相对gravity的y坐标偏移
     * @Description : 显示在指定位置并执行显示动画
     */
    public void showAtLocationWithAnimation(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
        mContentView.post(() -> showAnimate(mContentView));
    }

    /**
     * 更新列表
     *
     * @param list
     */
    public void updateList(ArrayList<T> list) {
        // Updates the list only when an adapter has been created.
        if (mAdapter != null) {
            mAdapter.updateList(list);
        }
    }

    /**
     * @Description : 列表超过4项时加大高度
     */
    private void setHeight() {
        // This only ever raises the height, never lowers it: after a five-row list the popup stays
        // 1200 pixels even for a two-row list, while four or fewer rows from the start keep 750.
        if (mAdapter.getCount() > 4) {
            setHeight(1200);
        }
    }
}
