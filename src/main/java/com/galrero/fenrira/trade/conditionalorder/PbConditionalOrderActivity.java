/*
 * Hosts the conditional-order screen, switching one frame between a creation fragment and a
 * my-orders list fragment. initData reads the launching intent into the shared
 * PbOrderActivityViewModel: the option stock, a future option position, the starting page and the
 * list tab indices. initView then wires the tab bar, and loadFragment shows the page chosen by
 * pageType. Tab clicks, horizontal flings caught in dispatchTouchEvent, and onNewIntent all change
 * pageType and reload through loadFragment. lastClickTime is shared by gotoEditActivity's 300 ms
 * throttle and by the fling switches.
 */
package com.galrero.fenrira.trade.conditionalorder;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.stockdetail.PbOptionChangeGestureListener;
import com.galrero.fenrira.stockdetail.util.PbTradeUtils;
import com.galrero.fenrira.trade.conditionalorder.model.PbOrderActivityViewModel;
import com.galrero.fenrira.trade.conditionalorder.widgets.PbConTabNavigation;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbSingleToast;
import com.galrero.uimanager.data.PbFutureOption;

public class PbConditionalOrderActivity extends PbBaseActivity {
    private final static String TAG = "PbConditionalOrderActiv";

    /**
     * Page ids shared with PbConTabNavigation and with the INTENT_KEY_PAGE_TYPE extra.
     * loadFragment ignores any other value.
     */
    public static final int CREATE_VIEW = 0;
    public static final int LIST_VIEW = 1;

    public PbOrderActivityViewModel viewModel;

    private FragmentActivity activity;
    private PbOrderCreationFragment creationFragment;
    private PbMyOrdersFragment myOrdersFragment;
    private PbConTabNavigation tabNavigation;
    /**
     * Rebuilt on every initData call and holds only the list tab indices present in the intent. It
     * is passed only to the list fragment.
     */
    private Bundle fragmentArgs;

    /**
     * Starts at 0, so the first edit launch always passes the throttle.
     */
    private long lastClickTime;
    private int pageType = CREATE_VIEW;
    public GestureDetector mGestureDetector;
    public MyOnTouchListener touchListener;
    
    private void initData() {
        // ViewModelProviders returns the same activity-scoped instance on later calls. When
        // onNewIntent re-runs initData, it updates the existing model rather than replacing it.
        viewModel = ViewModelProviders.of(this).get(PbOrderActivityViewModel.class);
        Intent intent = getIntent();
        if (intent != null) {
            String exchngCode = intent.getStringExtra(PbConOrderConstant.INTENT_KEY_HQ_CODE);
            if (!TextUtils.isEmpty(exchngCode)) {
                int market = intent.getIntExtra(PbConOrderConstant.INTENT_KEY_HQ_MARKET, 0);
                viewModel.setOptionStock(market, exchngCode);
            }

            // Direction "0" selects the buy side. The merged position for the stock's code info is
            // then looked up. If none is found, the toast is shown and a null future option is
            // still stored. This step is skipped when no option stock is set.
            if (intent.hasExtra(PbConOrderConstant.INTENT_KEY_POSITION_DIRECTION)) {
                String direction = intent.getStringExtra(PbConOrderConstant.INTENT_KEY_POSITION_DIRECTION);
                if (!TextUtils.isEmpty(direction)
                        && viewModel.getOptionStock() != null) {
                    boolean isBuy = direction.equals(String.valueOf('0'));
                    PbFutureOption notifyFutureData = PbTradeUtils
                            .getMergedFutureOptionOfStock(viewModel.getOptionStock()
                                    .getCodeInfo(), isBuy);
                    if (notifyFutureData == null) {
                        PbSingleToast
                                .makeText(
                                        PbConditionalOrderActivity.this,
                                        "不能获取当前条件单持仓!",
                                        Toast.LENGTH_LONG).showInCenter();
                    }
                    viewModel.setFutureOption(notifyFutureData);
                }
            }

            // Processed after the direction lookup, so an explicit future option overrides it. The
            // stock is derived from the option. If that fails, both the stock and the option are
            // cleared, so the model is not left holding an option without its quote record.
            if (intent.hasExtra(PbConOrderConstant.INTENT_KEY_FUTURE_OPTION)) {
                PbFutureOption option = (PbFutureOption) intent
                        .getSerializableExtra(PbConOrderConstant.INTENT_KEY_FUTURE_OPTION);
                viewModel.setFutureOption(option);
                PbStockRecord record = PbTradeUtils.getStockFromFutureOption(option);
                if (record != null) {
                    viewModel.setOptionStock(record);
                } else {
                    // 提示用户
                    PbSingleToast.makeText(
                                    PbConditionalOrderActivity.this,
                                    "不能获取合约行情，请重新选择！",
                                    Toast.LENGTH_LONG).showInCenter();

                    viewModel.setOptionStock(null);
                    viewModel.setFutureOption(null);
                }
            }

            // When the extra is absent, pageType keeps its current value, which on first creation
            // is CREATE_VIEW.
            if (intent.hasExtra(PbConOrderConstant.INTENT_KEY_PAGE_TYPE)) {
                pageType = intent.getIntExtra(PbConOrderConstant.INTENT_KEY_PAGE_TYPE, getDefaultPageType());
            }

            fragmentArgs = new Bundle();
            if (intent.hasExtra(PbConOrderConstant.INTENT_KEY_LIST_TAB_FIRST_INDEX)) {
                fragmentArgs.putInt(PbConOrderConstant.INTENT_KEY_LIST_TAB_FIRST_INDEX
                        , intent.getIntExtra(PbConOrderConstant.INTENT_KEY_LIST_TAB_FIRST_INDEX, 0));
            }
            if (intent.hasExtra(PbConOrderConstant.INTENT_KEY_LIST_TAB_SECOND_INDEX)) {
                fragmentArgs.putInt(PbConOrderConstant.INTENT_KEY_LIST_TAB_SECOND_INDEX
                        , intent.getIntExtra(PbConOrderConstant.INTENT_KEY_LIST_TAB_SECOND_INDEX, 0));
            }
        }
    }

    private void initView() {
        tabNavigation = findViewById(R.id.pb_con_navigation);
        tabNavigation.setPageId(pageType);
        // A tab click sets pageType from the tab's id and reloads the frame. The back callback
        // finishes the activity.
        tabNavigation.setEventCallBack(new PbConTabNavigation.OnEventCallBack() {
            @Override
            public void onTabLayoutClick(int pageId) {
                Log.d(TAG, "onTabLayoutClick: pageId=" + pageId);
                pageType = pageId;
                loadFragment();
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
    }
    
    /**
     * Creates each fragment lazily, once, and reuses it on later switches. The base class's
     * mCurrentFragment is passed as the outgoing fragment. Only the list fragment receives
     * fragmentArgs.
     */
    private void loadFragment() {
        switch (pageType) {
            case CREATE_VIEW:
                if (creationFragment == null) {
                    creationFragment = new PbOrderCreationFragment();
                }
                turnToFragment(mCurrentFragment, creationFragment, R.id.framelayout, null);
                break;
            case LIST_VIEW:
                if (myOrdersFragment == null) {
                    myOrdersFragment = new PbMyOrdersFragment();
                }
                turnToFragment(mCurrentFragment, myOrdersFragment, R.id.framelayout, fragmentArgs);
                break;
            default:
                break;

        }
    }
    
    /**
     * True only when more than 300 ms have passed since lastClickTime. With lastClickTime 1000, a
     * call at 1250 gives 250 and returns false, while a call at 1301 gives 301 and returns true.
     */
    private boolean isClickIntervalElapsed() {
        long currentClickTiem = System.currentTimeMillis();
        if (currentClickTiem - lastClickTime > 300) {
            return true;
        } else {
            return false;
        }
    }

    private void updateLastClickTime() {
        lastClickTime = System.currentTimeMillis();
    }

    private int getDefaultPageType(){
        return CREATE_VIEW;
    }

    @Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Intents without a page type are ignored. A LIST_VIEW request only switches pages and
        // keeps the old intent and model data. Any other type replaces the intent and re-reads it
        // through initData before reloading, so a new stock or position reaches the creation page.
        if (intent.hasExtra(PbConOrderConstant.INTENT_KEY_PAGE_TYPE)) {
            int type = intent.getIntExtra(PbConOrderConstant.INTENT_KEY_PAGE_TYPE, getDefaultPageType());
            if (type == LIST_VIEW){
                switchToListFragment();
            } else {
                setIntent(intent);
                initData();
                loadFragment();
            }
        }
    }
    
    @Override
    public void onPreCreated() {
        // initData must run before initView and loadFragment, because both read pageType. The
        // fling listener is installed last, and until then dispatchTouchEvent skips gesture
        // handling because touchListener is null.
        super.onPreCreated();
        setContentView(R.layout.pb_con_order_entry_activity);
        this.activity = this;
        initData();
        initView();
        loadFragment();
        setFlingListener();
    }

    /**
     * Builds the gesture detector that dispatchTouchEvent feeds. A left fling on the creation page
     * opens the list, and a right fling on the list opens the creation page. Each switch logs an
     * analytics click, records the click time and animates the incoming fragment's rootView.
     * Changes are always enabled and have no excluded areas.
     */
    public void setFlingListener() {
        PbOptionChangeGestureListener gestureListener = new PbOptionChangeGestureListener();
        gestureListener
                .setHorizontalChangeListener(new PbOptionChangeGestureListener.HorizontalChange() {
                    @Override
                    public void onLeft() {
                        PbLog.d("PbGesture", " fragment fling onLeft ");
                        PbBaiduMonitor
                                .onButtonClick(
                                        PbConditionalOrderActivity.this,
                                        R.string.statis_id_switch_condition,
                                        R.string.statis_label_switch_condition,
                                        "新建条件单");
                        if (getCurrentFragment(PbConditionalOrderActivity.this) instanceof PbOrderCreationFragment) {
                            switchToListFragment();
                            recordClickTime(PbConditionalOrderActivity.this);
                            // switchToListFragment has already created the list fragment through
                            // loadFragment, so this check only guards the animation.
                            if (getMyOrdersFragment(PbConditionalOrderActivity.this) != null) {
                                PbViewAnimal
                                        .startSwitchAnimal(
                                                getMyOrdersFragment(PbConditionalOrderActivity.this).rootView,
                                                PbConditionalOrderActivity.this, PbViewAnimal.TYPE_RIGHT_TO_LEFT);
                            }
                        }
                    }

                    @Override
                    public boolean enableChange() {
                        return true;
                    }

                    @Override
                    public Rect[] getDisableChangeRect() {
                        return null;
                    }

                    @Override
                    public void onRight() {
                        PbLog.d("PbGesture", " fragment fling onRight ");
                        PbBaiduMonitor.onButtonClick(
                                PbConditionalOrderActivity.this,
                                R.string.statis_id_switch_condition,
                                R.string.statis_label_switch_condition, "我的条件单");
                        if (getActiveFragment(PbConditionalOrderActivity.this) instanceof PbMyOrdersFragment) {
                            switchToCreationFragment();
                            recordClickTime(PbConditionalOrderActivity.this);
                            if (getOrderCreationFragment(PbConditionalOrderActivity.this) != null) {
                                PbViewAnimal.startSwitchAnimal(
                                        getOrderCreationFragment(PbConditionalOrderActivity.this).rootView,
                                        PbConditionalOrderActivity.this, PbViewAnimal.TYPE_LEFT_TO_RIGHT);
                            }
                        }
                    }
                });
        mGestureDetector = new GestureDetector(this, gestureListener);
        touchListener = new MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                return onGestureTouch(ev);
            }
        };
    }

    /**
     * Keeps pageType and the tab bar's selection in step before reloading. The fling handlers and
     * onNewIntent switch pages through these methods.
     */
    public void switchToCreationFragment() {
        pageType = CREATE_VIEW;
        tabNavigation.setPageId(CREATE_VIEW);
        loadFragment();
    }

    public void switchToListFragment() {
        pageType = LIST_VIEW;
        tabNavigation.setPageId(LIST_VIEW);
        loadFragment();
    }

    private boolean onGestureTouch(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * These static accessors give the gesture callbacks access to private fragments and the click
     * time. getActiveFragment and getCurrentFragment both return the base class's
     * mCurrentFragment.
     */
    public static PbOrderCreationFragment getOrderCreationFragment(PbConditionalOrderActivity activity) {
        return activity.creationFragment;
    }

    public static Fragment getActiveFragment(
            PbConditionalOrderActivity activity) {
        return activity.mCurrentFragment;
    }

    public static PbMyOrdersFragment getMyOrdersFragment(PbConditionalOrderActivity activity) {
        return activity.myOrdersFragment;
    }

    public static void recordClickTime(PbConditionalOrderActivity activity) {
        activity.updateLastClickTime();
    }

    public static Fragment getCurrentFragment(PbConditionalOrderActivity activity) {
        return activity.mCurrentFragment;
    }

    /**
     * Opens the creation page for one instrument. trade_direction is added only when it is
     * non-empty, and initData then looks up the matching position, with "0" meaning buy.
     */
    public static void startConditionFragment(Context context, int hqMarket, String hqCode, String trade_direction) {
        Intent intent = new Intent(context, PbConditionalOrderActivity.class);
        intent.putExtra(PbConOrderConstant.INTENT_KEY_HQ_MARKET, hqMarket);
        intent.putExtra(PbConOrderConstant.INTENT_KEY_HQ_CODE, hqCode);

        if (!TextUtils.isEmpty(trade_direction)) {
            intent.putExtra(PbConOrderConstant.INTENT_KEY_POSITION_DIRECTION, trade_direction);
        }
        intent.putExtra(PbConOrderConstant.INTENT_KEY_PAGE_TYPE, CREATE_VIEW);
        context.startActivity(intent);
    }

    /**
     * Opens the list page with no tab indices, so fragmentArgs stays empty.
     */
    public static void startMyConditionFragment(Context context) {
        startMyConditionFragment(context, null);
    }

    public static void startMyConditionFragment(Context context, String pageId) {
        Intent intent = new Intent(context, PbConditionalOrderActivity.class);
        intent.putExtra(PbConOrderConstant.INTENT_KEY_PAGE_TYPE, LIST_VIEW);
        context.startActivity(intent);
    }

    /**
     * Opens the list page with first tab index 0 and second tab index 2. initData copies these
     * into fragmentArgs for the list fragment.
     */
    public static void startMyConditionFragmentZSZY(Context context) {
        Intent intent = new Intent(context, PbConditionalOrderActivity.class);
        intent.putExtra(PbConOrderConstant.INTENT_KEY_PAGE_TYPE, LIST_VIEW);
        intent.putExtra(PbConOrderConstant.INTENT_KEY_LIST_TAB_FIRST_INDEX, 0);
        intent.putExtra(PbConOrderConstant.INTENT_KEY_LIST_TAB_SECOND_INDEX, 2);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to the gesture detector first. Its result is only logged, and super is
        // always called, so child views still receive the events of a fling.
        boolean isTouched = false;
        if (touchListener != null) {
            isTouched = touchListener.onTouch(ev);
            PbLog.d("PbGesture", " touched: " + isTouched);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    /**
     * Calls within 300 ms of the last click or fling switch are dropped. A stored future option is
     * preferred. Otherwise the option stock's MarketID and ContractID are passed, so an option
     * stock must be set whenever there is no future option.
     */
    public void gotoEditActivity(int entranceId) {
        if (!isClickIntervalElapsed()) {
            return;
        }

        updateLastClickTime();

        if (viewModel.getFutureOption() != null) {
            PbOrderEditActivity.startConditionNewActivity(PbConditionalOrderActivity.this,
                    viewModel.getFutureOption(), entranceId);
        } else {
            PbOrderEditActivity.startConditionNewActivity(PbConditionalOrderActivity.this,
                    viewModel.getOptionStock().MarketID,
                    viewModel.getOptionStock().ContractID, null, entranceId);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
