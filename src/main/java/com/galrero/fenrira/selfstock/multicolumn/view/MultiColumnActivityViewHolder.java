/*
 * Binds the multi-column watch-list screen. assignViews looks up the header, refresh container,
 * empty-list text, five period radio buttons and chart-control icons. init then creates the
 * adapter and, on the root view's first layout pass, gives it the list height and installs a
 * vertical staggered grid with the requested column count. setonTapClickListener turns confirmed
 * single taps into adapter positions and keeps isListIdle in step with scrolling. assignViews must
 * run before every other method here, and onThemeChanged and getVisibleItemsPositions rely on the
 * adapter and layout manager that init installs.
 */
package com.galrero.fenrira.selfstock.multicolumn.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrero.fenrira.R;
import com.galrero.fenrira.selfstock.multicolumn.widgets.MultiColumnAdapter;
import com.galrero.fenrira.selfstock.multicolumn.widgets.MultiColumnSnapper;
import com.galrero.fenrira.stockdetail.PbCycleBean;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements the theme callback so the screen's colors and items can be reapplied through
 * onThemeChanged.
 */
public class MultiColumnActivityViewHolder extends BaseViewHolder<Context> implements PbOnThemeChangedListener {
    private ImageView ivBack;
    public TextView tvMiddleName;
    public  ImageView multi_cycle_setting;
    private TextView tvNoSelfStock;
    public RecyclerView rvMultiColumn;
    public SwipeRefreshLayout swipeRefreshLayout;
    public  ImageView closeIndex;
    public  ImageView showIndex;
    public RadioGroup mRgTrendKline;
    public  ImageView iv_multi_kline_scale;
    public  ImageView iv_multi_kline_shrink;

    public RadioButton mul_rb_zero_rb;
    public RadioButton mul_rb_first_rb;
    public RadioButton mul_rb_second_rb;
    public RadioButton mul_rb_third_rb;
    public RadioButton mul_rb_fourth_rb;

    public MultiColumnAdapter multiColumnAdapter;
    /**
     * List height in pixels, read once on the first layout change and passed to the adapter as its
     * total height; it stays 0 until then.
     */
    private int rvContainerHeight = 0;

    /**
     * True only after the list reports SCROLL_STATE_IDLE and false while dragging or settling. It
     * starts false and is only updated once setonTapClickListener has registered its scroll
     * listener.
     */
    public boolean isListIdle;

    public MultiColumnActivityViewHolder(Context context) {
        super(context);
    }

    /**
     * When true, attaches the MultiColumnSnapper so flings end on snapped positions; init passes
     * false, so init installs no snapping.
     */
    private void attachToScreen(boolean attachToScreen) {
        if (attachToScreen) {
            final SnapHelper snapHelper = new MultiColumnSnapper();
            snapHelper.attachToRecyclerView(rvMultiColumn);
            rvMultiColumn.setOnFlingListener(snapHelper);
        }
    }

    /**
     * 获取默认的item条目的高度
     */
    public int getDefaultItemHeight(){
       // Returns 0 before init has created the adapter, so callers get a zero height instead of a
       // null dereference.
       if (multiColumnAdapter == null){
           return 0;
       }
        return multiColumnAdapter.getDefaultItemHeight();
    }

    private void initViewColors(){
        // One theme ColorStateList is shared by all five period buttons, so their checked and
        // unchecked text colors change together; this runs at view setup and again on every theme
        // change.
        ColorStateList csl=PbThemeManager.getInstance().createColorStateList();
        mul_rb_zero_rb.setTextColor(csl);
        mul_rb_first_rb.setTextColor(csl);
        mul_rb_second_rb.setTextColor(csl);
        mul_rb_third_rb.setTextColor(csl);
        mul_rb_fourth_rb.setTextColor(csl);
    }

    @Override
    public int getViewResId() {
        return R.layout.pb_selfstock_multicolumn_view;
    }

    /**
     * The five period buttons are held by slot (zero to fourth) rather than by period, because
     * resetCycleButtonName relabels them in that order.
     */
    @Override
    public void assignViews(View rootView) {
        this.ivBack = (ImageView) findViewById(R.id.img_public_head_left_back);//自选头布局的返回按键
        this.rvMultiColumn = (RecyclerView) findViewById(R.id.rv_multicolumn);
        this.tvMiddleName = (TextView) findViewById(R.id.tv_public_head_middle_name);
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshing_container);
        this.tvNoSelfStock = (TextView) findViewById(R.id.tv_no_selfstock);
        this.closeIndex = (ImageView) findViewById(R.id.iv_multi_close_subindex);//关闭副图
        this.showIndex = (ImageView) findViewById(R.id.iv_multi_show_subindex);//展开副图
        this.mRgTrendKline = (RadioGroup) findViewById(R.id.mul_rg_trend_kline);//日分时线布局容器

        this.mul_rb_zero_rb = (RadioButton) findViewById(R.id.mul_rb_fenshi);//分时
        this.mul_rb_first_rb = (RadioButton) findViewById(R.id.mul_rb_ri_kline);//第一个周期
        this.mul_rb_second_rb = (RadioButton) findViewById(R.id.mul_rb_minute_kline);//第二个周期
        this.mul_rb_third_rb = (RadioButton) findViewById(R.id.mul_rb_five_minute_kline);//第三个周期
        this.mul_rb_fourth_rb = (RadioButton) findViewById(R.id.mul_rb_fifteen_minute_kline);//第四个周期

        this.multi_cycle_setting = (ImageView) findViewById(R.id.multi_cycle_setting);//周期

        this.iv_multi_kline_scale= (ImageView) findViewById(R.id.iv_multi_kline_scale);//展开

        this.iv_multi_kline_shrink= (ImageView) findViewById(R.id.iv_multi_kline_shrink);//收缩

        // Colors can only be applied here, after the radio-button fields have been assigned;
        // calling initViewColors earlier would dereference null fields.
        initViewColors();
    }


    /**
     * Receives the adapter position of a confirmed single tap; the return value is reported back
     * as whether the tap was handled.
     */
    public interface OnSingleTapListener {
        boolean onTapped(int position);
    }

    /**
     * Adds a touch listener that feeds every event to a GestureDetector and a scroll listener that
     * keeps isListIdle current. Each call adds another pair of listeners.
     */
    public void setonTapClickListener(Context context, final OnSingleTapListener listener) {
        rvMultiColumn.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {

            private final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                private int getItemPositionAt(MotionEvent event) {
                    // Yields -1 both when the tap lands between children and when the child has no
                    // adapter position (NO_POSITION is -1), so the check below covers both cases.
                    final View childView = rvMultiColumn.findChildViewUnder(event.getX(), event.getY());
                    return childView == null ? -1 : rvMultiColumn.getChildAdapterPosition(childView);
                }

                // The confirmed callback fires only once the detector has ruled out a double tap,
                // so taps are reported with a short delay.
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Any exception from the listener is printed and treated as an unhandled tap,
                    // so it does not propagate through touch dispatch.
                    try {
                        final int position = getItemPositionAt(e);
                        if (position < 0) {
                            return false;
                        }
                        return listener.onTapped(position);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                        return false;
                    }
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Every event passes through the detector so it sees the full down/up sequence; a
                // true result makes the list route the rest of the gesture to this listener.
                return gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // Events after interception still reach the detector so it can finish recognizing
                // the tap.
                gestureDetector.onTouchEvent(e);
            }
        });

        rvMultiColumn.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isListIdle = newState == RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }


    /**
     * Returns a [start, end] range around the visible items, padded by one item on each side.
     * Example: if the first row reported is 3 and the largest last position is 8 with 12 items,
     * the result is [2, 9]. The start is never below 0.
     */
    public int[] getVisibleItemsPositions() {
        int[] positions = new int[2];
        // The cast assumes the StaggeredGridLayoutManager installed by init; only the first span's
        // first visible position is used for the start.
        positions[0] = Math.max(0, ((StaggeredGridLayoutManager) rvMultiColumn.getLayoutManager()).findFirstVisibleItemPositions(null)[0] - 1);
        int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) rvMultiColumn.getLayoutManager()).findLastVisibleItemPositions(null);
        // Sorting moves the largest per-span last position to the end, so the range covers every
        // column; for example, spans reporting [8, 6] become [6, 8] and 8 is used.
        Arrays.sort(lastVisibleItemPositions);
        // The end is capped at the adapter's item count, not at the number of attached child
        // views.
        positions[1] = Math.min(lastVisibleItemPositions[lastVisibleItemPositions.length - 1] + 1, rvMultiColumn.getLayoutManager().getItemCount());
        return positions;
    }



    public void hasSelfStock(boolean hasSelfStock) {
        tvNoSelfStock.setVisibility(hasSelfStock ? View.VISIBLE : View.GONE);
    }

    /**
     * The back button finishes the screen only when the context is an Activity. The adapter and
     * layout manager are installed inside a one-shot layout listener so the list's measured height
     * is known first; until that first layout, the list has no adapter.
     */
    public void init(final Context context, final int columnCount){

        if (context instanceof Activity) { //设置监听事件
            ivBack.setOnClickListener(view -> ((Activity) context).finish());
        }


        multiColumnAdapter = new MultiColumnAdapter();
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rvContainerHeight = rvMultiColumn.getHeight();
                multiColumnAdapter.setTotalHeight(rvContainerHeight);
                rvMultiColumn.setAdapter(multiColumnAdapter);
                // getVisibleItemsPositions casts back to this type, so the list must keep a
                // staggered grid manager.
                final StaggeredGridLayoutManager multiColumnManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
                rvMultiColumn.setLayoutManager(multiColumnManager);
                attachToScreen(false);
                // The cast assumes the list still uses its default animator; turning off change
                // animations stops updated cells from cross-fading on each refresh.
                final DefaultItemAnimator animator = (DefaultItemAnimator) rvMultiColumn.getItemAnimator();
                animator.setSupportsChangeAnimations(false);

                // Self-removal keeps later layout passes, such as a resize, from rebuilding the
                // adapter and manager, so the adapter keeps the first measured height.
                rootView.removeOnLayoutChangeListener(this);
            }
        });

    }

    /**
     * Runs after the base holder's setup and fills in the shared header: back button, title, and a
     * spinner color from theme key c_1_1.
     */
    @Override
    public void onFinishInstantiate() {
        super.onFinishInstantiate();
        ivBack.setVisibility(View.VISIBLE);//控制布局中头布局的可见性
        tvMiddleName.setText(R.string.IDS_GU_COLUMN);
        tvMiddleName.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setColorSchemeColors(PbThemeManager.getInstance().getColorById("c_1_1"));
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * The cast requires the background view to be a ViewGroup so PbViewTools can walk its
     * children. The final notifyDataSetChanged redraws every cell and needs the adapter that init
     * creates.
     */
    @Override
    public void onThemeChanged() {
        View viewGroup = findViewById(R.id.ll_background_self_multi);//多列自选的背景布局
        PbThemeManager.getInstance().setBackgroundColor(viewGroup, "c_24_4");//设置主题背景色
        PbViewTools.traversalViewTheme((ViewGroup) viewGroup);//函数对于viewgroup类型的参数进行遍历
        initViewColors();
        multiColumnAdapter.notifyDataSetChanged();
    }

    /**
     * Labels come from the first five beans in order; a null list or one shorter than five leaves
     * every label unchanged, and beans past the fifth are ignored.
     */
    public void resetCycleButtonName(final ArrayList<PbCycleBean> pbCycleBeans) {
        if (pbCycleBeans == null || pbCycleBeans.size() < 5){
            return;
        }
        mul_rb_zero_rb.setText(pbCycleBeans.get(0).viewTypeString);
        mul_rb_first_rb.setText(pbCycleBeans.get(1).viewTypeString);
        mul_rb_second_rb.setText(pbCycleBeans.get(2).viewTypeString);
        mul_rb_third_rb.setText(pbCycleBeans.get(3).viewTypeString);
        mul_rb_fourth_rb.setText(pbCycleBeans.get(4).viewTypeString);

    }

    /**
     * Both scale icons always change together: both are hidden when the flag is true and both are
     * shown when it is false.
     */
    public void setScaleIconVisibility(final boolean is_kline_Fenshi){
        if (is_kline_Fenshi){
            //日线分时不显示图标
            iv_multi_kline_shrink.setVisibility(View.GONE);//收缩
            iv_multi_kline_scale.setVisibility(View.GONE);//展开
        }else{
            //展开和收缩的  icon  显示在界面上
            iv_multi_kline_shrink.setVisibility(View.VISIBLE);//收缩
            iv_multi_kline_scale.setVisibility(View.VISIBLE);//展开
        }
    }

}
