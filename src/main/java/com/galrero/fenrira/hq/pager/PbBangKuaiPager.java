/*
 * Shows a list page made of a PbBkHQListAdapter-driven list under a header row of two title cells,
 * with themed colours and a switchable font size. initData builds everything once, in this order:
 * inflate the layout, wire the scroll and refresh listeners, create the adapter, build the header,
 * then apply colours and font. The later steps read the adapter and header arrays that the earlier
 * steps set. Most data work goes to the owning PbGuPiaoFragment: scrolling writes its visible
 * index range and switches its push listening, and header clicks ask it for sorted or unsorted
 * data. Updates pushed through updateView only redraw the list.
 */
package com.galrero.fenrira.hq.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.fenrira.PbBasePager;
import com.galrero.fenrira.FenriRaApplication;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbTListView;
import com.galrero.fenrira.customui.hqmenu.PbSwitchFontView;
import com.galrero.fenrira.hq.PbGuPiaoFragment;
import com.galrero.fenrira.hq.adapter.PbBkHQListAdapter;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbBangKuaiPager extends PbBasePager implements AbsListView.OnScrollListener {

    private Context context;
    private PbGuPiaoFragment fragment;

    /**
     * Request-direction codes for fragment.requestBKGeneralData: sortFieldById sends
     * requestAscending from the sortDescending state and requestDescending from the sortAscending
     * state.
     */
    private static final int requestAscending = 0;//请求升序数据
    private static final int requestDescending = 1;//请求降序数据
    private ArrayList<PbNameTableItem> nameItems;
    private TextView[] headTextViews;
    private int[] sortFieldIds;
    /**
     * Per-header sort state, indexed like headTextViews and sortFieldIds, kept between clicks.
     */
    private int[] sortStates;
    private int sortNone = 0, sortDescending = 1, sortAscending = 2;
    /**
     * A header moves to this value from sortNone just before the right shift in sortFieldById, so
     * the first click lands on 4 >> 1 = 2, sortAscending.
     */
    private int sortStart = 4;

    private PbTListView listView;
    private PbBkHQListAdapter adapter;
    private ArrayList<PbMyTitleSetting> titleSettings;
    private LinearLayout headLayout;
    private PbSwitchFontView switchFontView;
    private View rootView;
    private DisplayMetrics screenMetrics;

    public PbBangKuaiPager(Activity activity, PbGuPiaoFragment fragment, ArrayList<PbNameTableItem> nameItems) {
        super(activity);
        this.context = activity;
        this.fragment = fragment;
        this.nameItems = nameItems;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // 动态加载视图
        rootView = View.inflate(mActivity, R.layout.pb_hq_stock_fragment, null);
        // 绑定控件
        listView = (PbTListView) rootView.findViewById(R.id.listView_right);
        // 获取屏幕宽高对象
        screenMetrics = PbViewTools.getScreenSize(mActivity);

        mflContent.addView(rootView);
        listView.setOnScrollListener(this);
        listView.setonRefreshListener(mRefreshListener);

        // initContent must run before applyFontSize, which loops over headTextViews and calls the
        // adapter; both are null until createAdapter and setHeadView have run.
        initContent();
        applyThemeColors();
        applyFontSize();
    }

    @Override
    public void updateView(final ArrayList<PbCodeInfo> pushlist, final boolean bConSocketPush) {
        // The push list and flag are ignored and the list is only redrawn. The null check covers
        // calls that arrive before initData has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private Context getContext() {
        return context;
    }

    /**
     * 初始化整个列表内容
     */
    private void initContent() {
        createAdapter();
        setHeadView();
    }

    /**
     * 初始化字体切换控制View
     */
    private void initSwitchFontView(int width) {
        switchFontView = (PbSwitchFontView) rootView.findViewById(R.id.pb_switch_font_view);
        switchFontView.setWidth(width);

        // Every font switch re-runs applyFontSize, which resizes the header cells and redraws the
        // rows.
        switchFontView.setPbSwitchListener(new PbSwitchFontView.PbSwitchListener() {
            @Override
            public void onSwitchChange() {
                PbBangKuaiPager.this.onFontChanged();
            }
        });
    }

    /**
     * 应用主题颜色
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ll_hq_list, "c_4_1");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.line_head_down, "c_22_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.listView_right, "c_4_1");
        if (listView != null) {
            listView.initPullViewColors();
        }
    }

    private void onFontChanged() {
        applyFontSize();
    }

    /**
     * 应用字体大小
     */
    private void applyFontSize() {
        // The shared theme pass over the whole layout runs first, so the header sizes set below
        // are applied after it.
        PbViewTools.traversalViewTheme(((ViewGroup) rootView));

        float fontSize;
        for (TextView textView : headTextViews) {
            if (PbThemeManager.getInstance().isElderStyle()) {
                fontSize = getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_elder_font);
            } else {
                fontSize = getContext().getResources().getDimension(R.dimen.pb_hq_list_sec_title_normal_font);
            }
            // getDimension returns pixels, so the size is set in COMPLEX_UNIT_PX, truncated to a
            // whole pixel.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fontSize);
        }

        // Needs createAdapter to have run; the rows are redrawn after the header change.
        adapter.notifyDataSetChanged();
    }

    /**
     * 创建adapter，设置到listView上
     */
    private void createAdapter() {
        // A new adapter is built on each call, including from onThemeChanged, and replaces the one
        // the list held before.
        adapter = new PbBkHQListAdapter(FenriRaApplication.getInstance(), mActivity.getApplicationContext(), fragment, nameItems, false, 16, 10, mActivity);
        listView.setAdapter(adapter);
    }

    /**
     * 设置head的View
     */
    private void setHeadView() {
        /*
         *  设置第一次头View显示
         */
        View item1View = rootView.findViewById(R.id.item1);
        ViewGroup.LayoutParams params = item1View.getLayoutParams();
        // The first header cell, item1, takes a width that the fragment derives from the screen
        // width in pixels.
        params.width = fragment.getHeadWidth(screenMetrics.widthPixels);
        item1View.setLayoutParams(params);

        //设置切换字体Layout宽度
        initSwitchFontView(fragment.getSwitchFontViewWidth(screenMetrics.widthPixels));

        ImageView leftArrow = (ImageView) rootView.findViewById(R.id.pb_market_left_arrow);
        ImageView rightArrow = (ImageView) rootView.findViewById(R.id.pb_market_right_arrow);
        leftArrow.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the arrows' layout space, so the cells beside them do not shift.
        rightArrow.setVisibility(View.INVISIBLE);

        headLayout = (LinearLayout) rootView.findViewById(R.id.hv_head);
        TextView textView = null;
        String itemStr = "";
        // This local list, not the field of the same name, drives the header. Both titles carry
        // sort type "62", so both cells store the same sort field.
        ArrayList<PbMyTitleSetting> titleSettings = new ArrayList<PbMyTitleSetting>();
        PbMyTitleSetting Title1 = new PbMyTitleSetting();
        PbMyTitleSetting Title2 = new PbMyTitleSetting();
        Title1.name = "涨跌幅";
        Title1.id = "23";
        Title1.sortType = "62";

        Title2.name = "领涨股";
        Title2.id = "23";
        Title2.sortType = "62";

        titleSettings.add(Title1);
        titleSettings.add(Title2);

        // 隐藏item2到item23
        for (int i = 1; i < 23; i++) {
            // i runs from 1 to 22, so item2 through item23 are hidden. Each id is resolved by name
            // at runtime, so the layout must define every one of them, or findViewById returns
            // null and setVisibility fails.
            itemStr = "item" + (i + 1);
            textView = (TextView) headLayout.findViewById(mActivity.getResources().getIdentifier(itemStr, "id", mActivity.getPackageName()));
            textView.setVisibility(View.GONE);
        }
        headTextViews = new TextView[titleSettings.size()];
        sortFieldIds = new int[titleSettings.size()];
        sortStates = new int[titleSettings.size()];
        int positoin = 0;
        for (PbMyTitleSetting tileSetting : titleSettings) {
            // positoin is 1-based and incremented first, so title k fills item(k+1) and array slot
            // k-1; the first title goes to item2 and index 0.
            positoin++;
            // 标题从item2开始
            itemStr = "item" + (positoin + 1);
            textView = (TextView) headLayout.findViewById(mActivity.getResources().getIdentifier(itemStr, "id", mActivity.getPackageName()));
            // A null or empty name leaves the cell hidden by the loop above, but the cell is still
            // styled, stored and given a click listener.
            if (tileSetting.name != null && !tileSetting.name.isEmpty()) {
                textView.setText(tileSetting.name);
                textView.setVisibility(View.VISIBLE);
            }
            textView.setGravity(Gravity.CENTER);
            if (positoin == 1) {
                // 获取搜索Drawable
                Drawable drawable1 = mActivity.getResources().getDrawable(R.drawable.pb_self_xiala);
                // 兼容android 版本
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                //使得Drawable在Text的前（左）面还是后（右）面
                textView.setCompoundDrawables(null, null, drawable1, null);
                // The first cell splits one third of the screen into margins and width. On a 1080
                // px screen with 25 dp at 75 px and 20 dp at 60 px, the width is 360 - 75 - 60 =
                // 225 px, and with its margins the cell still spans 360 px.
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(screenMetrics.widthPixels / 3 - PbViewTools.dip2px(context, 25) - PbViewTools.dip2px(context, 20), LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParam.setMargins(PbViewTools.dip2px(context, 25), 0, PbViewTools.dip2px(context, 20), 0);
                textView.setLayoutParams(layoutParam);
            } else {
                ViewGroup.LayoutParams layparams = textView.getLayoutParams(); // 取控件textView当前的布局参数
                // Other cells keep their existing layout params and only change the width, to one
                // third of the screen.
                layparams.width = screenMetrics.widthPixels / 3;
                textView.setLayoutParams(layparams); // 使设置好的布局参数应用到控件textView
            }
            textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
            // Integer.valueOf throws NumberFormatException if sortType is not a decimal number.
            // Every cell starts unsorted.
            sortFieldIds[positoin - 1] = Integer.valueOf(tileSetting.sortType);
            sortStates[positoin - 1] = sortNone;
            headTextViews[positoin - 1] = textView;
        }

        for (TextView view : headTextViews) {
            // Each header cell gets a listener, but the listener acts only on item2.
            view.setOnClickListener(new OnNeedSortFieldClickListener());
        }
    }

    public class OnNeedSortFieldClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {

            // Only item2, the cell at sort index 0, starts sorting; a click on item3 matches no
            // branch and does nothing. The view is looked up again from rootView instead of using
            // arg0.
            if (arg0.getId() == R.id.item2) {

                TextView textView = (TextView) getRootView(PbBangKuaiPager.this).findViewById(R.id.item2);
                sortFieldById(0, textView);
            }
        }
    }

    /**
     * These static accessors let the anonymous refresh task reach the pager's fields.
     */
    public static PbBkHQListAdapter getAdapter(PbBangKuaiPager pbBangKuaiPager) {
        return pbBangKuaiPager.adapter;
    }

    public static PbTListView getListView(PbBangKuaiPager pbBangKuaiPager) {
        return pbBangKuaiPager.listView;
    }

    public static View getRootView(PbBangKuaiPager pbBangKuaiPager) {
        return pbBangKuaiPager.rootView;
    }


    /**
     * 监听下拉刷新
     */
    private PbTListView.OnRefreshListener mRefreshListener = new PbTListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The background step only sleeps for one second and loads no data. onPostExecute then
            // runs on the UI thread, redraws the list and ends the refresh on the list view.
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    // 模拟下拉刷新
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        // An interrupted sleep is only printed, and the refresh still completes.
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // 更新界面
                    getAdapter(PbBangKuaiPager.this).notifyDataSetChanged();

                    // 刷新完成
                    getListView(PbBangKuaiPager.this).onRefreshComplete();
                }
            }.execute(null, null, null);
        }
    };

    /**
     * 监听listView滚动：遍历状态
     */
    @Override
    public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
        // The fragment gets the first visible row and first plus visible count, with the end
        // clamped to the last row. With first 10, 8 visible and 15 in total, the end is 18 and is
        // clamped to 14. The start is not clamped, and with a total of zero the end becomes -1.
        fragment.mStartIndex = arg1;
        fragment.mEndIndex = arg1 + arg2;

        if (fragment.mEndIndex >= fragment.mTotalListItemNum)
            fragment.mEndIndex = fragment.mTotalListItemNum - 1;
    }

    /**
     * 监听listView滚动：滚动状态
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int arg1) {
        // Pushes are switched off while a finger drags the list and back on, with a fresh push
        // query, once scrolling stops. A fling changes nothing, so the setting from the drag holds
        // until idle.
        switch (arg1) {
            case SCROLL_STATE_IDLE:  //没有滚动
                fragment.pushHq(true);//开始监听推送
                fragment.queryBkPushData();
                break;
            case SCROLL_STATE_TOUCH_SCROLL://正在被触摸着滚动
                fragment.pushHq(false);
                break;
            case SCROLL_STATE_FLING:// 手指离开后惯性滚动状态
                break;
            default:
                break;
        }
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors();
        // The adapter is rebuilt between the colour and font steps, so applyFontSize redraws the
        // new adapter.
        createAdapter();
        applyFontSize();
    }

    public void resetHead() {
        // Clears every sort state but restores the drop-down icon only on the first cell; a
        // drawable is still loaded on each pass.
        for (int i = 0; i < headTextViews.length; i++) {
            sortStates[i] = sortNone;
            // 获取Drawable
            Drawable drawable1 = context.getResources().getDrawable(R.drawable.pb_self_xiala);
            // 兼容android 版本
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            if (i == 0) {
                headTextViews[i].setCompoundDrawables(null, null, drawable1, null);
            }
        }
    }

    public void setDrawable(int resId, TextView mtextView) {
        // 获取Drawable
        Drawable drawable = mActivity.getResources().getDrawable(resId);
        // 兼容android 版本
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //使得Drawable在Text的前（左）面还是后（右）面
        mtextView.setCompoundDrawables(null, null, drawable, null);
    }

    public void sortFieldById(int position, TextView mtextView) {
        // Each click moves one step, driven by the right shift. From sortNone (0) the state jumps
        // to 4 and shifts to 2, sortAscending: the jiangxu icon, with requestDescending sent. The
        // next click gives 2 >> 1 = 1, sortDescending: the zdf icon, with requestAscending sent.
        // The next gives 1 >> 1 = 0, sortNone: the drop-down icon and unsorted LoadBanKuaiData.
        // Then the cycle repeats. position must be 0 or 1.
        if (sortStates[position] == sortNone) {
            sortStates[position] = sortStart;
            setDrawable(R.drawable.pb_self_xiala, mtextView);
        }
        sortStates[position] = (sortStates[position]) >> 1;
        if (sortStates[position] == sortDescending) {
            setDrawable(R.drawable.pb_zx_img_zdf, mtextView);
            fragment.requestBKGeneralData(requestAscending, sortFieldIds[position]);
        } else if (sortStates[position] == sortAscending) {
            setDrawable(R.drawable.pb_zx_img_zdf_jiangxu, mtextView);
            fragment.requestBKGeneralData(requestDescending, sortFieldIds[position]);
        } else if (sortStates[position] == sortNone) {       // 不排序
            setDrawable(R.drawable.pb_self_xiala, mtextView);
            fragment.LoadBanKuaiData();
        }
    }

    /**
     * 更新listView头部的当前排序字段的视图样式
     */
    public void updateHeadView() {
        //排序下标	字段
        //--------------------------------------------
        //	0	涨跌幅
        //	1	领涨股
        TextView textView = (TextView) rootView.findViewById(R.id.item2);
        // Only the first cell's drop-down icon is restored. sortStates is left as it is, so the
        // next click continues from the stored state.
        setDrawable(R.drawable.pb_self_xiala, textView);
    }
}
