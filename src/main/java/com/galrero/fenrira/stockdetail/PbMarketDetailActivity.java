/*
 * Shows the quote detail screen for one contract at a time, chosen from a contract list copied
 * from global data at start. updateMarketFlags turns the contract's market id and group flag into
 * a view type. That view type picks a fragment class, and one fragment is created lazily per view
 * type and cached separately for portrait and landscape. Vertical flings, the contract list view
 * and position selection move contractIndex, which reloads stockRecord and shows a fragment with a
 * bundle holding the outgoing fragment's state. Fragments push fresh quotes through
 * updateStockData, and that redraws the header, trade buttons and closed-market popup from
 * stockRecord. Rotation is requested through switchOrientation, the static toSwitchOri flag and
 * onConfigurationChanged.
 */
package com.galrero.fenrira.stockdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbFutureBaseInfoRecord;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoExRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbHQConfigJson;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbNetReconnectManager;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.hqdetail.PbHqDetailSelfButton;
import com.galrero.fenrira.customui.hqmenu.PbOnDrawerListener;
import com.galrero.fenrira.customui.quick.PbQuickTradePopWindow;
import com.galrero.fenrira.customui.render.PbFFContractListView;
import com.galrero.fenrira.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.fenrira.notchutils.NotchUtils;
import com.galrero.fenrira.sdk.option.PbTradeAccount;
import com.galrero.fenrira.sdk.utils.PbSdkData;
import com.galrero.fenrira.stockdetail.strategy.PbGDStrategy;
import com.galrero.fenrira.stockdetail.strategy.PbHWStrategy;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbYuncaifuScoreUtils;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;
import com.galrero.uimanager.data.melvador.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.uimanager.data.tools.PbHQDefine;

import java.util.ArrayList;

/**
 * Owns the shown contract's identity, its quote records and the header views. Fragments call its
 * public methods to toggle header buttons, subscribe to quotes, refresh the self-select button and
 * request orientation switches. Header clicks are handled in onClick; the three trade buttons and
 * the menu use lambdas set in initView.
 */
public class PbMarketDetailActivity extends PbBaseActivity implements View.OnClickListener
{
    private static final String LOG_TAG6 = "PbMarketDetailActivity";

    /**
     * Request code whose RESULT_OK result is forwarded to the current fragment as a cycle-setting
     * change in onActivityResult. Any request code other than this one and
     * GO_ZSZY_LOGIN_FROM_DETAIL is relayed to the cached fragment of the current view type.
     */
    public static final int GO_CYCLE_SETTING = 1221;
    public static final int GO_QUICK_TRADE_LOGIN_FROM_DETAIL = 1217;
    public static final int GO_LINE_TRADE_LOGIN_FROM_DETAIL = 1218;
    /**
     * Passed to PbYTZUtils.checkTradeLogin by onClickConditionList when the condition list is
     * opened without a trade login.
     */
    public static final int GO_CONDITION_LOGIN_FROM_DETAIL = 1219;
    /**
     * Passed to the login check in onClickZSZYList; onActivityResult takes no action for results
     * carrying this code.
     */
    public static final int GO_ZSZY_LOGIN_FROM_DETAIL = 1220;

    // 伸展动画的执行方式
    public static final int TYPE_NO_ANIMAL = 0;//直接显示，不执行动画
    /**
     * switchNextContract passes this type and switchPreviousContract passes TYPE_TOP_TO_BOTTOM.
     * Position selection and rotations pass TYPE_NO_ANIMAL. showFragment stores the type under
     * INTENT_FRAGMENT_ANIMAL_TYPE and hands it to startSwitchAnimal when the orientation did not
     * change.
     */
    public static final int TYPE_BOTTOM_TO_TOP = 1;//从底部向上执行动画
    public static final int TYPE_TOP_TO_BOTTOM = 2;//从顶部向下执行动画

    /**
     * Read in onPreCreated. An intent without a non-empty code stops setup right after the layout
     * is set, so no data is loaded and no fragment is shown.
     */
    public static final String INTENT_KEY_CODE = "code";
    public static final String INTENT_KEY_MARKET = "market";
    /**
     * Initial contractIndex into the copied contract list, 0 when absent. It is only used for list
     * navigation; the first contract shown comes from the code and market extras.
     */
    public static final String INTENT_KEY_STOCKINDEX = "stockindex";
    public static final String INTENT_KEY_GROUPFLAG = "groupflag";
    /** 初始显示视图样式 */
    public static final String INTENT_KEY_DEF_VIEW_TYPE = "def_view_type";

    /**
     * Defaults to true. When false, switchNextContract and switchPreviousContract return at once,
     * so flings change nothing. showContractByPosition does not read this flag.
     */
    public static final String INTENT_KEY_SWITCH_CONTRACT = "intent_key_switch_contract";

    //伸展动画TYPE标记
    public static final String INTENT_FRAGMENT_ANIMAL_TYPE = "animal_type";

    /**
     * Key of the serialized PbHQDetailComFragment.FragmentState inside fragment argument bundles,
     * written by buildDefaultBundle and read by logFragmentState.
     */
    public static final String INTENT_FRAGMENT_STATE = "fragment_state";

    /**
     * Set by switchOrientation right before a new orientation is requested, and cleared by
     * onConfigurationChanged, so only configuration changes that follow such a request swap
     * fragments. Because it is static, every instance of this activity shares it.
     */
    public static boolean toSwitchOri = false;

    /**
     * View types used as keys in the four fragment SparseArrays; updateMarketFlags picks one per
     * contract. The values have gaps (0x00 to 0x05, then 0x0a, 0x0c to 0x0e), and SparseArray keys
     * make those gaps cost nothing.
     */
    public static final int VIEW_QIHUO = 0x00;
    public static final int VIEW_GPQIQUAN = 0x01;
    public static final int VIEW_GEGU = 0x02;
    public static final int VIEW_ZHISHU = 0x03;
    public static final int VIEW_GUIJINSHU = 0x04;

    public static final int VIEW_XIANHUO = 0x05;
    public static final int VIEW_GZQIQUAN = 0x0c;
    public static final int VIEW_QHQIQUAN = 0x0a;
    public static final int VIEW_WAIPAN = 0x0d;
    public static final int VIEW_VIX = 0x0e;

    /**
     * Identity of the shown contract. Each switch replaces these from contractList, and
     * refreshStockRecord copies them into a new stockRecord.
     */
    private short marketId;
    private String contractId;
    private short groupFlag;
    /**
     * -1 when the intent lacks the extra. It only goes into FragmentState.viewType of bundles made
     * by buildDefaultBundle.
     */
    private int defViewType;

    /**
     * Replaced by a new object on each contract switch. Between switches, updateStockData copies
     * new data into this same instance instead of replacing it.
     */
    private PbStockRecord stockRecord;//当前合约的协议记录
    /**
     * Stays null until updateStockData receives a related record, and is reset to null when an
     * update carries none. Both option title methods return early while it is null.
     */
    private PbStockRecord relatedStockRecord;//期权标的的协议记录
    /**
     * Extended base info cached by the title methods on first use. refreshStockRecord resets it to
     * null so the next title refresh fetches it for the new contract.
     */
    private PbStockBaseInfoExRecord baseInfoEx;

    /**
     * Chooses which cached fragment to show. updateMarketFlags sets it on every contract load, and
     * it keeps its old value in the one branch that assigns nothing.
     */
    private int viewType = VIEW_QIHUO;

    /**
     * The market flags below are all recomputed together in updateMarketFlags. isQh also controls
     * whether the closed, special and temporary markers and their popup are used at all.
     */
    private boolean isQh = false;
    private boolean isWpMarket = false;
    private boolean isGzQiQuan = false;
    private boolean isQhQiQuan = false;
    private boolean isQiQuan = false;
    private boolean isZq = false;
    private boolean isIndex = false; // 指数
    private boolean isGlobalIndex = false;
    private boolean isGjSxh = false;//国际贵金属(伦敦金 伦敦银)
    private boolean isShGoldXh = false;//上海黄金 现货
    private boolean isShGoldTd = false;//上海黄金T+D
    private boolean isXh = false;//现货
    private boolean isCashQh = false;
    private boolean isCashGuPiao = false; // 银行间股票
    private boolean isBkIndex = false;
    private boolean isWh = false;
    private boolean isVix = false;

    /**
     * True only when the "langflag" extra equals "1"; fragments read it through
     * isBDisableLandscapeSwitch.
     */
    private boolean disableLandscapeSwitch = false;//是否禁用自动横竖屏切换
    /**
     * True only when the "hideflag" extra equals "1"; fragments read it through isHiddenTrade.
     */
    private boolean hiddenTrade = false;

    private ImageView backImage;
    private ViewGroup headLayout;
    private PbTextView middleUpText;
    private PbTextView middleDownText;

    //  标题
    private PbLinearlayout subtitleLayout;
    private TextView codeText;
    private TextView mainText;
    private TextView exchangeText;
    private RelativeLayout specialRootLayout;
    private RelativeLayout temporaryRootLayout;
    private TextView closedText;

    private View offsetView;

    private ImageView quickTradeButton;//快速交易按钮
    private ImageView drawingQuitButton;//画线退出按钮
    private ImageView lineTradeButton;//划线交易入口

    private ImageView lineTradeDeleteButton;//划线交易删除按钮
    private PbHqDetailSelfButton addSelfButton;//自选按钮
    private ImageView rightMenuButton;

    private View drawerMenuView;
    private FrameLayout drawerEndLayout;

    private ObjectAnimator drawingAnimator;//画线按钮动画
    private ObjectAnimator lineTradeAnimator;//划线交易按钮动画

    /**
     * Orientation the activity last set up. showFragment compares it with the live configuration
     * to tell a rotation from a contract change, and handleOrientationChange updates it only after
     * the new fragment is shown.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    private PbFFContractListView contractListView;
    private DrawerLayout drawerLayout;

    private BroadcastReceiver loginReceiver;

    /**
     * Own copy of the global current stock array, taken in initData. onDestroy clears both this
     * copy and the global array.
     */
    private ArrayList<PbNameTableItem> contractList;
    /**
     * Position of the shown contract in contractList. Next and previous switching wrap around at
     * both ends.
     */
    private int contractIndex;

    private LinearLayout temporaryContainer;
    private LinearLayout specialContainer;

    private PbTextView topNameText;
    private PbTextView bottomNameText;
    private PbTextView specialText;
    private PbTextView temporaryText;
    /**
     * Set only by setTemporaryVisible to "", "toPosition" or "toDelivery", and read by
     * showClosedTimePop to choose the temporary-marker text.
     */
    private String temporaryState;

    private View grayView;
    private PbLinearlayout totalPopView;
    private PbLinearlayout dialogTopView;//弹框顶部

    /**
     * Bundle used when showFragment detects a rotation. switchOrientation fills it with the
     * outgoing fragment's state, and buildDefaultBundle overwrites it.
     */
    private Bundle switchOriBundle;//横竖屏切换的数据源
    /**
     * Bundle used for a contract change without rotation. switchContract fills it from the
     * outgoing fragment before the new contract is loaded.
     */
    private Bundle stockChangeBundle;//切换合约时

    /**
     * Read once from INTENT_KEY_SWITCH_CONTRACT in onPreCreated.
     */
    private boolean switchContractEnabled;

    private boolean isSpecialVariety = false;//是否为特殊品种

    /**
     * Set true after a cycle-setting result is forwarded to a fragment that implements
     * OnCycleSettingListener; no method in this class resets it.
     */
    public boolean bQHCycleSettingChange = false;
    public boolean supportTrade = true;

    /**
     * Tracks guide popup state per orientation. showFragment updates it before each fragment swap,
     * and needShowGuidePop reads it.
     */
    private PbGuidePopShowFlags guidePopFlags = new PbGuidePopShowFlags();

    /**
     * Header style preference read in initView with default "1". "0" selects the simple back icon
     * in setTitleViewColors, and "1" selects the themed header background.
     */
    private String optionDetailStyle;

    /**
     * Fragment caches keyed by view type, one per orientation. A fragment is created once from the
     * matching class table and then reused, so returning to a view type shows the same instance
     * again.
     */
    private SparseArray<Object> portraitFragments = new SparseArray<>();
    /**
     * View-type to fragment-class tables filled in onPreCreated before loadFragment instantiates
     * from them.
     */
    private SparseArray<Class> portraitFragmentClasses = new SparseArray<>();
    private SparseArray<Object> landscapeFragments = new SparseArray<>();
    private SparseArray<Class> landscapeFragmentClasses = new SparseArray<>();

    /**
     * Receives every touch event dispatched to the activity
     */
    public interface MyOnTouchListener
    {
        /**
         * touch
         *
         * @param ev event
         */
        boolean onTouch(MotionEvent ev);
    }

    /**
     * Set through setTouchListener. dispatchTouchEvent feeds it every event after the fling
     * listener, and its return value is ignored.
     */
    private MyOnTouchListener externalTouchListener;

    /**
     * Fragments that implement this receive header icon clicks, the back key and volume keys from
     * onClick and onKeyDown.
     */
    public interface TitleBarIconClick {
        public void onIconClick(int iconResId, boolean fromnotify);//标题栏的图标点击回调
        public boolean onVolumeKeyDown(boolean down) ;//音量键上 音量键下
        public void onTradeLoginCallback(int requestCode);//交易登录完回调，交易回调
        default boolean onBackPressed() { return false; }//返回键，已处理返回 true
    }

    /**
     * Implemented by fragments that react to a successful cycle-setting result in
     * onActivityResult.
     */
    public interface OnCycleSettingListener {
        void onCycleSetting();
    }

    /**
     * Created in setFlingListener. onGestureTouch dereferences it, so touchListener must not be
     * used before setFlingListener has run, and both are assigned there together.
     */
    public GestureDetector mGestureDetector;
    public MyOnTouchListener touchListener;
    /**
     * Wires vertical flings to contract switching. Before each switch the gesture listener asks
     * enableChange, and it ignores flings that start inside the rectangles from
     * getDisableChangeRect. A downward fling goes to the previous contract and an upward fling to
     * the next one; touchListener forwards dispatched touches to the detector.
     */
    public void setFlingListener() {
        PbOptionChangeGestureListener gestureListener = new PbOptionChangeGestureListener();
        gestureListener.setVerticalChangeListener(new PbOptionChangeGestureListener.VerticalChange() {
            @Override
            public boolean enableChange() {
                // With zero or one contract there is nothing to switch to, and a null list means
                // initData has not run.
                if (contractList == null || contractList.size() <= 1) {
                    return false;
                }

                // While the end drawer is open, vertical flings are left to the drawer content.
                if (drawerLayout.isDrawerOpen(Gravity.END)) { // 抽屉打开了
                    return false;
                }

                // The fragment gets the final say, for example while a chart mode holds the
                // gesture; fragments of other types always allow switching.
                if (mCurrentFragment instanceof PbHQDetailBaseFragment) {
                    return ((PbHQDetailBaseFragment)mCurrentFragment).isContractChangeable();
                }
                return true;
            }

            @Override
            public Rect[] getDisableChangeRect() {
                // While the contract list is showing, a strip 140 dp wide on the left, full screen
                // height, is excluded so that scrolling the list does not switch contracts. At a
                // density of 3 the strip is 420 px wide.
                if (contractListView != null && contractListView.isShow()) {// 弹出了合约列表，禁止在左侧区域滑动切换合约
                    // 左侧区域的矩形，在里面滑动不切换合约
                    Rect rectLeft = new Rect();
                    int left = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 140);
                    rectLeft.set(0, 0, left, PbViewTools.getScreenSize(PbGlobalData.getInstance().getContext()).heightPixels);
                    return new Rect[] {rectLeft};
                }
                // No excluded area, so a fling anywhere may switch contracts.
                return null;
            }

            @Override
            public void onDown() {
                PbLog.d("PbGesture", " fragment fling down ");
                switchPreviousContract();
            }

            @Override
            public void onUp() {
                PbLog.d("PbGesture", " fragment fling up");
                switchNextContract();
            }
        });
        // The detector is bound to this activity and uses the gesture listener built above.
        mGestureDetector = new GestureDetector(this, gestureListener);

        // dispatchTouchEvent calls this for every event, and the detector's result is not used to
        // consume the touch.
        touchListener = new MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                return onGestureTouch(ev);
            }
        };
    }

    /**
     * Starts a new record for the current id triple, recomputes the market flags and viewType,
     * then fills the record from cached quote data. updateMarketFlags has to run before any
     * fragment is shown, because viewType decides which fragment class is used.
     */
    private void refreshStockRecord() {
        stockRecord = new PbStockRecord();
        baseInfoEx = null;
        stockRecord.ContractID = contractId;
        stockRecord.MarketID = marketId;
        stockRecord.GroupFlag = groupFlag;
        updateMarketFlags();
        loadStockDetails();
        // Each contract that is loaded is also stored as a recently browsed contract.
        PbGlobalData.getInstance().saveRecentBrowerContract(stockRecord);
    }

    /**
     * The self-select button and the right menu share the header's right side with the quick
     * trade, line trade and drawing buttons. Only when none of those three is visible are the self
     * button and menu shown and the drawer unlocked. A button that is still null counts as hidden.
     */
    private void updateRightButtonVisibility() {
        boolean addSelfButtonEnable = false;
        if ((quickTradeButton == null || quickTradeButton.getVisibility() != View.VISIBLE) // 快速交易按钮没显示
                && (lineTradeButton == null || lineTradeButton.getVisibility() != View.VISIBLE)
                && (drawingQuitButton == null || drawingQuitButton.getVisibility() != View.VISIBLE)) // 画线交易按钮没显示
        {
            addSelfButtonEnable = true;
        }

        updateTradeMenuVisibility(addSelfButtonEnable);

        if (null != addSelfButton) {
            // 快速交易可用，就隐藏自选
            if (addSelfButtonEnable) {
                addSelfButton.setVisibility(View.VISIBLE);
            } else {
                addSelfButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The global hide-trade setting overrides visible: the menu stays hidden and the drawer stays
     * locked closed.
     */
    private void updateTradeMenuVisibility(boolean visible) {
        // 不显示交易按钮入口时,强制禁用抽屉
        if (PbGlobalData.getInstance().isNeedHideTrade()) {
            rightMenuButton.setVisibility(View.GONE);
            lockDrawer();
        } else {
            if (visible) {
                rightMenuButton.setVisibility(View.VISIBLE);
                unlockDrawer();
            } else {
                rightMenuButton.setVisibility(View.GONE);
                lockDrawer();
            }
        }
    }

    /**
     * 更新特殊品种信息
     *
     */
    private void updateSpecialVariety(String varietyCode) {
        // While the closed label is showing, the special marker is hidden, so the closed and
        // special markers are never shown together.
        if (closedText.getVisibility() == View.VISIBLE) {//闭市时显示
            specialRootLayout.setVisibility(View.GONE);
            isSpecialVariety = false;
        }  else {
            // Case-insensitive scan of the configured special codes. The first match shows the
            // marker and stops; each non-matching entry before it hides the marker. A null or
            // empty list leaves the marker and isSpecialVariety unchanged.
            ArrayList<String> codeList = (ArrayList) PbGlobalData.getInstance().getSpecialVariety();
            if (codeList != null) {
                for (int i = 0; i < codeList.size(); i++) {
                    if (codeList.get(i).equalsIgnoreCase(varietyCode)) {
                        specialRootLayout.setVisibility(View.VISIBLE);
                        isSpecialVariety = true;
                        break;
                    } else {
                        specialRootLayout.setVisibility(View.GONE);
                        isSpecialVariety = false;
                    }
                }
            }
        }
    }

    /**
     * Saves the outgoing fragment's state in stockChangeBundle, then loads the contract at
     * contractIndex. It shows the fragment for the current orientation and the new viewType, then
     * moves the list highlight. Callers must have set contractIndex within 0..size-1.
     */
    private void switchContract(int animType) {
        if (mCurrentFragment != null)
        {
            // The state captured here is what showFragment hands to the incoming fragment, or to
            // the same fragment when viewType does not change.
            stockChangeBundle = ((PbHQDetailComFragment)mCurrentFragment).createStockChangeIntent();
        }

        // contractIndex was moved by the caller, so this reads the target contract, not the one
        // being left.
        PbNameTableItem nameTableItem = contractList.get(contractIndex);

        contractId = nameTableItem.ContractID;
        marketId = nameTableItem.MarketID;
        groupFlag = nameTableItem.GroupFlag;
        refreshStockRecord();

        // viewType was recomputed by refreshStockRecord, so this may show a different fragment
        // class than before.
        showFragmentForOrientation(animType);

        // Keeps the list view's highlighted row in step with the contract now shown.
        syncContractListPosition();
    }

    /**
     * Moves forward with wrap-around: with 5 contracts, index 3 goes to 4 and index 4 goes to 0.
     * An index outside 0..size-1 matches neither branch and nothing happens.
     */
    private void switchNextContract() {
        if (contractList == null || contractList.isEmpty()
                || !switchContractEnabled) {
            return;
        }

        int contractSize = contractList.size();

        if (contractIndex >= 0 && contractIndex < contractSize - 1) {
            contractIndex++;
            switchContract(TYPE_BOTTOM_TO_TOP);
        } else if (contractIndex == contractSize - 1) {//最后一个跳到0
            contractIndex = 0;
            switchContract(TYPE_BOTTOM_TO_TOP);
        }
    }

    /**
     * One popup serves two purposes. If the special or temporary marker is showing, it explains
     * those markers and links to a help page. Otherwise, when the market is closed, it lists the
     * day and night trading sessions. Both containers start visible, and each branch hides the
     * ones it has no text for.
     */
    private void showClosedTimePop() {
        //显示弹窗
        totalPopView.setVisibility(View.VISIBLE);
        dialogTopView.setVisibility(View.VISIBLE);
        specialContainer.setVisibility(View.VISIBLE);
        temporaryContainer.setVisibility(View.VISIBLE);
        // The popup top uses the same field color as the futures header; refreshHeader applies it
        // again while the popup is open.
        dialogTopView.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));

        //特或者临
        boolean specialItemShow = specialRootLayout.getVisibility() == View.VISIBLE
                || temporaryRootLayout.getVisibility() == View.VISIBLE;
        // Markers take priority over the session list, so a closed contract that also has a marker
        // shows the marker explanations.
        if (specialItemShow) {
            topNameText.setText("特：");
            bottomNameText.setText("临：");

            //特
            if (isSpecialVariety) {
                specialText.setText("该品种为特殊品种，交易需开通权限");
            } else {
                specialContainer.setVisibility(View.GONE);
            }

            // The text follows temporaryState as last set by setTemporaryVisible; "" hides the
            // temporary row.
            if (temporaryState.equals("toPosition")) {
                temporaryText.setText("该合约临近最后持仓日，注意控制风险，了解更多>");
            } else if (temporaryState.equals("toDelivery")) {
                temporaryText.setText("该合约临近交割，了解更多>");
            } else {
                temporaryContainer.setVisibility(View.GONE);
            }

            // The top area opens the help page only while the temporary row is showing. It hides
            // the popup first, then opens the H5 page with the title "说明" through the UI manager.
            dialogTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //临
                    if (temporaryContainer.getVisibility() == View.VISIBLE) {
                        totalPopView.setVisibility(View.GONE);
                        String url = "http://www.quotes.example/tips/declare.html";

                        url = PbConfManager.getInstance().getValidUrl(url);
                        Intent intent = new Intent();
                        intent.putExtra("title", "说明");
                        intent.putExtra("url", url);
                        PbUIManager.getInstance().execUICommand(new PbUICommand(PbUIPageDef.PBPAGE_ID_H5_NATIVE,
                                PbMarketDetailActivity.this,
                                intent,
                                false));
                    }
                }
            });
        } else { //闭市
            if (closedText.getVisibility() == View.VISIBLE) {
                topNameText.setText("日盘交易时间：");
                bottomNameText.setText("夜盘交易时间：");

                // Each trading session in stockRecord.Start and End is added to either the day
                // list or the night list, followed by a full-width semicolon.
                StringBuilder dayTimeBuilder = new StringBuilder();
                StringBuilder nightTimeBuilder = new StringBuilder();
                //开始时间在21点及以后的交易时段归为夜盘，其余归为日盘
                for (int index = 0; index < stockRecord.TradeFields; index++) {
                    String timeString = PbSTD.getTimeSringhhmm(stockRecord.Start[index]);
                    //把时分分开
                    String[] startHourStrings = timeString.split(":");

                    // 9 + 12 is hour 21. A session starting at 21:00 goes to the night list and
                    // one starting at 09:00 goes to the day list.
                    if (Integer.parseInt(startHourStrings[0]) >= 9 + 12) {
                        nightTimeBuilder.append(PbSTD.getTimeSringhhmm(stockRecord.Start[index]));
                        nightTimeBuilder.append("-");
                        nightTimeBuilder.append(PbSTD.getTimeSringhhmm(stockRecord.End[index]));
                        //全角分号
                        nightTimeBuilder.append("；");
                    } else {
                        dayTimeBuilder.append(PbSTD.getTimeSringhhmm(stockRecord.Start[index]));
                        dayTimeBuilder.append("-");
                        dayTimeBuilder.append(PbSTD.getTimeSringhhmm(stockRecord.End[index]));
                        //全角分号
                        dayTimeBuilder.append("；");
                    }
                }
                //把最右边的全角分号去掉
                if (dayTimeBuilder.length() != 0) {
                    // Removes the final character, which is always the trailing full-width
                    // semicolon added in the loop.
                    String dayTimeString = dayTimeBuilder.toString()
                            .substring(0, dayTimeBuilder.length() - 1);
                    specialText.setText(dayTimeString);
                }
                // With no night sessions the night row is hidden, so only the day sessions show.
                if (nightTimeBuilder.length() != 0) {
                    String nightTimeString = nightTimeBuilder.substring(0,
                            nightTimeBuilder.length() - 1);
                    temporaryText.setText(nightTimeString);
                } else {
                    temporaryContainer.setVisibility(View.GONE);
                }
            }
        }

        //灰色布局
        grayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the gray backdrop dismisses the whole popup.
                totalPopView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Mirror of switchNextContract: index 0 wraps to the last position, so with 5 contracts 0 goes
     * to 4 and 3 goes to 2.
     */
    private void switchPreviousContract() {
        if (contractList == null || contractList.isEmpty()
                || !switchContractEnabled) {
            return;
        }

        int contractSize = contractList.size();

        if (contractIndex == 0) {
            contractIndex = contractSize - 1;
            switchContract(TYPE_TOP_TO_BOTTOM);
        } else if (contractIndex > 0 && contractIndex < contractSize) {
            contractIndex--;
            switchContract(TYPE_TOP_TO_BOTTOM);
        }
    }

    /**
     * Returns whether the detector took the event as part of a gesture; dispatchTouchEvent ignores
     * this value.
     */
    private boolean onGestureTouch(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Delegates the quick trade header button to the fragment, passing false.
     */
    private void onQuickTradeClick2(View view) {
        if (mCurrentFragment instanceof PbHQDetailComFragment) {
            ((PbHQDetailComFragment)mCurrentFragment).onQuickTradeClick(false);
        }
    }

    private void onLineTradeClick(View view) {
        onLineTradeIconClick();
    }


    /**
     * Animates the whole window from half to full opacity over 500 ms after a theme change. Any
     * exception is swallowed, so a failed animation does not interrupt onThemeChanged.
     */
    private void fadeInWindow()
    {
        try
        {
            // The decor view's alpha is animated, which fades every view in the window together.
            ObjectAnimator.ofFloat(getWindow().getDecorView(), "alpha", 0.5f, 1f).setDuration(500).start();
        } catch (Exception e)
        {
        }
    }

    private void onLineTradeDeleteClick(View view) {
        onDeleteIconClick();
    }

    private void onRightMenuClick(View view) {
        openSettingMenu();
    }

    /**
     * Lets the end drawer be dragged open again. Does nothing before initView has bound
     * drawerLayout.
     */
    private void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Keeps the drawer closed and blocks dragging; used in landscape and whenever the right menu
     * is hidden.
     */
    private void lockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Sets up the landscape full screen: sets the window's fullscreen flag and system UI flags and
     * hides the header. On notched screens it shows offsetView as a spacer
     * NotchUtils.offsetForNotch pixels wide. Any open popup is closed as well.
     */
    private void enterFullScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window flag and the system UI flags are both set; exitFullScreen clears both.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);

        int uiFlag = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        getWindow().getDecorView().setSystemUiVisibility(uiFlag);
        headLayout.setVisibility(View.GONE);

        // Without notch handling the spacer is removed, so the content starts at the left edge.
        if (NotchUtils.shouldProcessNotch(this))
        {
            offsetView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(NotchUtils.offsetForNotch, ViewGroup.LayoutParams.MATCH_PARENT);
            offsetView.setLayoutParams(layoutParams);
        } else
        {
            offsetView.setVisibility(View.GONE);
        }

        //全屏后关闭弹框
        closePop();
    }

    private void syncContractListPosition() {
        if (contractListView != null) {
            contractListView.setCurrentPosition(contractIndex);
        }
    }

    /**
     * Undoes enterFullScreen: clears the fullscreen flag, shows the system bars and header again,
     * resets the notch handling and hides the spacer.
     */
    private void exitFullScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);

        int uiFlag = View.SYSTEM_UI_FLAG_VISIBLE;

        getWindow().getDecorView().setSystemUiVisibility(uiFlag);

        //还原热点区域的宽度
        FrameLayout mainDisplayLayout = (FrameLayout)findViewById(R.id.framelayout_detail_activity);
        // Resets the detail container's left margin to 0 when returning to portrait.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mainDisplayLayout.getLayoutParams();
        lp.leftMargin = 0;
        mainDisplayLayout.setLayoutParams(lp);

        NotchUtils.cancelProcessNotch(this);

        offsetView.setVisibility(View.GONE);

        headLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the portrait fragment for the current viewType with animation type 0, whatever the
     * current orientation. Called at startup and by reLoadQQDetailFragment.
     */
    private void loadFragment() {
        showPortraitFragment(0);
    }

    /**
     * Forwards a quick-trade style change to the current fragment, if it is a
     * PbHQDetailComFragment.
     */
    public void updateQuickTradeUiStyle() {
        if (mCurrentFragment instanceof PbHQDetailComFragment) {
            ((PbHQDetailComFragment)mCurrentFragment).onQuickTradeUIStyleChanged();
        }
    }

    /**
     * In landscape the status bar is made translucent; in portrait it gets the c_24_6 theme tint,
     * the same color used for the header background.
     */
    private void updateSystemBar()
    {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSystemBarEngine.setStatusBarTranslucentOrNot(true, null, false);
        } else {
            PbThemeManager.getInstance().fitSystemBarBackColor(this);
            mSystemBarEngine.setDetailStatusBarTint(PbThemeManager.getInstance().getColorById("c_24_6"));
        }
    }

    /**
     * Rebuilds the title from stockRecord. The name, subtitle and lower line are reset first, then
     * the branch for the first matching market flag fills them. The order is futures, futures or
     * treasury option, stock option, bond, index, then everything else. Nothing happens while the
     * header is hidden in landscape full screen.
     */
    private void refreshHeader() {
        if (headLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        // The self-select button refreshes for the current record using the animation values
        // inherited from the base activity.
        if (addSelfButton != null) {
            addSelfButton.refreshData(stockRecord, mOwner, mReceiver);
        }

        middleUpText.setText(PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NAME_ANSI));
        subtitleLayout.setVisibility(View.GONE);

        // Clears the texts left by the previous contract. mainText and exchangeText visibility is
        // set again by the branch below.
        codeText.setText("");
        mainText.setText("");
        exchangeText.setText("");
        middleDownText.setVisibility(View.GONE);
        middleDownText.setText("");
        if (isQh) {
            headLayout.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));
            updateFuturesTitle();
        } else if (isQhQiQuan ||isGzQiQuan) {
            headLayout.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));
            updateOptionExpiry();
        } else if (isQiQuan) {
            // Stock options keep a plain name from above but replace it with the colored option
            // name returned by PbViewTools.
            setTitleViewColors(optionDetailStyle);
            String middleUpTextString = PbViewTools.getStringByFieldID(stockRecord,
                    PbHQDefine.FIELD_HQ_NAME_ANSI);
            // The stock option title is split into colored parts by
            // PbViewTools.getOptionColorfulName.
            CharSequence optionColorfulName = PbViewTools.getOptionColorfulName(middleUpTextString);
            middleUpText.setText(optionColorfulName);

            updateOptionCountdown();
        }  else if (isZq) {
            setTitleViewColors(optionDetailStyle);
            updateFutureTitle();
        } else if (isIndex) {
            setTitleViewColors(optionDetailStyle);
            updateIndexTitle();
        }  else {
            setTitleViewColors(optionDetailStyle);
            updateStockTitleBar();
        }

        //弹框颜色
        if (totalPopView != null && totalPopView.getVisibility() == View.VISIBLE) {
            // An open popup follows the header color as prices change.
            dialogTopView.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));
        }
    }

    /**
     * Sends the line-trade button's view id to the fragment as an icon click.
     */
    private void onLineTradeIconClick() {
        if (mCurrentFragment instanceof TitleBarIconClick) {
            ((TitleBarIconClick)mCurrentFragment).onIconClick(lineTradeButton.getId(), false);
        }
    }

    private void onDeleteIconClick() {
        if (mCurrentFragment instanceof TitleBarIconClick) {
            ((TitleBarIconClick)mCurrentFragment).onIconClick(lineTradeDeleteButton.getId(), false);
        }
    }

    /**
     * The list view is set up on first show. Each show also moves the highlight to contractIndex,
     * because switching may have changed the index while the list was hidden.
     */
    public void showOrDismissContractListView(boolean bShow)
    {
        if (bShow) {
            if (contractListView == null) {
                initContractList();
            }
            contractListView.showWindow(true);
            syncContractListPosition();//展示时更新位置
        } else {
            if (contractListView != null) {
                contractListView.showWindow(false);
            }
        }
    }

    /**
     * True only for a list of at least two contracts, matching the fling switch check in
     * enableChange.
     */
    public boolean bSupportContractList() {
        return contractList != null ? (contractList.size() > 1 ? true : false) : false;
    }

    public boolean bShowContractListView() {
        return contractListView != null ? contractListView.isShow() : false;
    }

    /**
     * Passes quote updates for listed contracts to the list view; does nothing before the list
     * view is first shown.
     */
    public void notifyContractListView(ArrayList<PbCodeInfo> contractList, boolean bCache) {
        if (contractListView != null) {
            contractListView.notifyItemChanged(contractList, bCache);
        }
    }

    /**
     * Colors three parts of content around the first occurrence of separate. The part before it
     * gets colorTextOne (skipped when null), the separator gets pb_color300, and the rest gets
     * colorTextTwo. For "Name(AB1)|X" the split index is 9, so 0..9 takes the first color, 9..10
     * the separator color and 10..11 the second color. Every caller in this class passes text that
     * contains "|".
     */
    public SpannableString convertStringStyle(String content, String colorTextOne, String colorTextTwo, String separate) {

        // Only the first separator counts; any later "|" falls in the second color span.
        int splitLocation = content.indexOf(separate);
        SpannableString spannableString = new SpannableString(content);
        if (colorTextOne != null) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    PbThemeManager.getInstance().getColorById(colorTextOne));
            spannableString.setSpan(colorSpan, 0, splitLocation,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ForegroundColorSpan colorSpanThree = new ForegroundColorSpan(
                getColor(R.color.pb_color300));
        spannableString.setSpan(colorSpanThree, splitLocation, splitLocation + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpanTwo = new ForegroundColorSpan(
                PbThemeManager.getInstance().getColorById(colorTextTwo));
        spannableString.setSpan(colorSpanTwo, splitLocation + 1, spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Title for bonds (isZq). Extended base info is loaded once per contract. The title becomes
     * "name(code)|flags" with the flags part in a second color, and the subtitle shows the trade
     * status and update time.
     */
    private void updateFutureTitle() {
        if (stockRecord == null) {
            return;
        }
        if (baseInfoEx == null) {
            baseInfoEx = new PbStockBaseInfoExRecord();
            // The if branch is empty; success only fills baseInfoEx in place.
            if (PbHQDataManager.getInstance().getStockExBaseInfo(baseInfoEx, stockRecord.MarketID, stockRecord.ContractID)) {

            } else {
                // A failed lookup puts baseInfoEx back to null, so the next header refresh tries
                // the lookup again.
                baseInfoEx = null;
            }
        }

        subtitleLayout.setVisibility(View.VISIBLE);
        String secondString;
        // The exchange code is preferred, and the internal contract id is used when the exchange
        // code is empty.
        if (!TextUtils.isEmpty(stockRecord.ExchContractID)) {
            secondString = stockRecord.ExchContractID;
        } else {
            secondString = stockRecord.ContractID;
        }

        //融资融券标志
        String rzrqFlagString = PbViewTools.getStringExByFieldID(stockRecord, baseInfoEx, PbHQDefine.FIELD_HQ_RZRQ_FLAG);
        //注册制标志
        String regFlagString = PbViewTools.getStringExByFieldID(stockRecord, baseInfoEx, PbHQDefine.FIELD_HQ_REG_FLAG);

        //SC标志
        String scFlagString = PbViewTools.getStringExByFieldID(stockRecord, baseInfoEx, PbHQDefine.FIELD_HQ_SC_FLAG);

        // Margin trading, SC and registration flags are joined in that order and shown after the
        // separator.
        String hangQingContent = rzrqFlagString + scFlagString + regFlagString;

        String middleUpTextString = PbViewTools.getStringByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_NAME_ANSI) + "(" + secondString + ")";
        String fullContent = middleUpTextString + "|" + hangQingContent;

        //标题分隔符
        SpannableString span = convertStringStyle(fullContent, "c_1_18", "c_1_2", "|");
        middleUpText.setText(span);

        // date % 1000 % 100 equals date % 100. For a date ending in ...1207, day = 7 and month =
        // (date / 100) % 100 = 12, shown as "12-07".
        int date = stockRecord.HQRecord.nUpdateDate;
        int day = date % 1000 % 100;
        int month = (date / 100) % 100;
        String monthString;
        if (month >= 10) {
            monthString = "" + month;
        } else {
            monthString = "0" + month;
        }
        String dayString;
        if (day >= 10) {
            dayString = "" + day;
        } else {
            dayString = "0" + day;
        }

        int time = stockRecord.HQRecord.nUpdateTime;
        // The arithmetic reads the time as HHMMSSmmm. For 93015250: hour = 93015250 / 10000000 =
        // 9, minute = 930 % 100 = 30 and seconds = 93015 % 100 = 15, shown as "09:30:15".
        int hour = time / 10000000;
        String hourString;
        if (hour >= 10) {
            hourString = "" + hour;
        } else {
            hourString = "0" + hour;
        }

        int minute = (time / 100000) % 100;
        String minuteString;
        if (minute >= 10) {
            minuteString = "" + minute;
        } else {
            minuteString = "0" + minute;
        }

        int seconds = (time / 1000) % 100;
        String secondsString;
        if (seconds >= 10) {
            secondsString = "" + seconds;
        } else {
            secondsString = "0" + seconds;
        }

        // TradingStatus is formatted as a single character and looked up in the quote config. A
        // missing or empty label becomes "", so only the date and time remain.
        String status = String.format("%c", stockRecord.HQRecord.TradingStatus);
        String tradeString = PbHQConfigJson.getInstance().getTradeStatus(status);
        if (null == tradeString || tradeString.isEmpty()) {
            tradeString = "";
        }

        // Example result: the status label followed by "12-07  09:30:15", with two spaces between
        // the date and the time.
        String finalString = tradeString + monthString + "-" + dayString + "  " + hourString + ":" + minuteString + ":" + secondsString;
        codeText.setText(finalString);
        codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));

        // Bonds show only the timestamp line, with no main-contract or exchange labels.
        mainText.setVisibility(View.GONE);
        exchangeText.setVisibility(View.GONE);

        //闭市和特临是互斥显示的
        specialRootLayout.setVisibility(View.GONE);
        // Closed, special and temporary markers are only used for futures, so every non-futures
        // title hides all three.
        temporaryRootLayout.setVisibility(View.GONE);
        closedText.setVisibility(View.GONE);

    }

    /**
     * Lower title line for stock options: the update timestamp followed by the remaining days
     * until StrikeDate. It returns early until both the option data and the related record have
     * arrived, so the line stays hidden until then.
     */
    private void updateOptionCountdown() {
        if (stockRecord == null || stockRecord.OptionRecord == null
                || relatedStockRecord == null) {// 行情数据未到
            return;
        }

        // The date and time are formatted as in updateFutureTitle; see the worked example there.
        PbStockRecord optionRecord = stockRecord;

        int date = optionRecord.HQRecord.nUpdateDate;
        int day = date % 1000 % 100;
        int month = (date / 100) % 100;
        String monthString;
        if (month >= 10) {
            monthString = "" + month;
        } else {
            monthString = "0" + month;
        }
        String dayString;
        if (day >= 10) {
            dayString = "" + day;
        } else {
            dayString = "0" + day;
        }

        int time = optionRecord.HQRecord.nUpdateTime;
        int hour = time / 10000000;
        String hourString;
        if (hour >= 10) {
            hourString = "" + hour;
        } else {
            hourString = "0" + hour;
        }

        int minute = (time / 100000) % 100;
        String minuteString;
        if (minute >= 10) {
            minuteString = "" + minute;
        } else {
            minuteString = "0" + minute;
        }

        int seconds = (time / 1000) % 100;
        String secondsString;
        if (seconds >= 10) {
            secondsString = "" + seconds;
        } else {
            secondsString = "0" + seconds;
        }

        // The status character is mapped to a label the same way as for the other title types.
        String status = String.format("%c", optionRecord.HQRecord.TradingStatus);

        String tradeString = PbHQConfigJson.getInstance().getTradeStatus(status);
        if (null == tradeString || tradeString.isEmpty()) {
            tradeString = "";
        }

        String finalString = tradeString + monthString + "-" + dayString + "  " + hourString + ":" + minuteString + ":" + secondsString;

        //更新时间后附加剩余天数
        String typeString = String.format("%s(剩余%d天)",
                finalString,
                PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance()
                .getMarketTradeDate(optionRecord.MarketID), optionRecord.OptionRecord.StrikeDate));
        // A StrikeDate of 0 or less has no usable expiry, so "--" replaces the day count.
        if (optionRecord.OptionRecord.StrikeDate <= 0) {
            typeString = String.format("%s(剩余--天)", finalString);
        }

        if (!TextUtils.isEmpty(typeString)) {
            middleDownText.setText(typeString);
            middleDownText.setVisibility(View.VISIBLE);
            middleDownText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
        }
    }

    /**
     * Title for index contracts: the same "name(code)|flags" layout and timestamp line as
     * updateFutureTitle.
     */
    private void updateIndexTitle() {
        if (stockRecord == null) {
            return;
        }

        // Cached per contract and reset by refreshStockRecord; a failed lookup is retried on the
        // next refresh.
        if (baseInfoEx == null) {
            baseInfoEx = new PbStockBaseInfoExRecord();
            if (PbHQDataManager.getInstance().getStockExBaseInfo(baseInfoEx, stockRecord.MarketID, stockRecord.ContractID)) {

            } else {
                baseInfoEx = null;
            }
        }

        // The subtitle is shown here and again after the title is set, with the same effect.
        subtitleLayout.setVisibility(View.VISIBLE);

        String secondString;
        if (!TextUtils.isEmpty(stockRecord.ExchContractID)) {
            secondString = stockRecord.ExchContractID;
        } else {
            secondString = stockRecord.ContractID;
        }

        //融资融券标志
        String rzrqFlagString = PbViewTools.getStringExByFieldID(stockRecord, baseInfoEx, PbHQDefine.FIELD_HQ_RZRQ_FLAG);
        //注册制标志
        String regFlagString = PbViewTools.getStringExByFieldID(stockRecord, baseInfoEx, PbHQDefine.FIELD_HQ_REG_FLAG);

        //SC标志
        String scFlagString = PbViewTools.getStringExByFieldID(stockRecord, baseInfoEx, PbHQDefine.FIELD_HQ_SC_FLAG);

        String hangQingContent = rzrqFlagString + scFlagString + regFlagString;

        String middleUpTextString = PbViewTools.getStringByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_NAME_ANSI) + "(" + secondString + ")";

        String fullContent = middleUpTextString + "|" + hangQingContent;
        //标题分隔符
        SpannableString span = convertStringStyle(fullContent, "c_1_18", "c_1_2", "|");
        middleUpText.setText(span);

        subtitleLayout.setVisibility(View.VISIBLE);

        // Same HHMMSSmmm and ...MMDD arithmetic as updateFutureTitle, e.g. 93015250 gives
        // "09:30:15".
        int date = stockRecord.HQRecord.nUpdateDate;
        int day = date % 1000 % 100;
        int month = (date / 100) % 100;
        String monthString;
        if (month >= 10) {
            monthString = "" + month;
        } else {
            monthString = "0" + month;
        }
        String dayString;
        if (day >= 10) {
            dayString = "" + day;
        } else {
            dayString = "0" + day;
        }

        int time = stockRecord.HQRecord.nUpdateTime;
        int hour = time / 10000000;
        String hourString;
        if (hour >= 10) {
            hourString = "" + hour;
        } else {
            hourString = "0" + hour;
        }

        int minute = (time / 100000) % 100;
        String minuteString;
        if (minute >= 10) {
            minuteString = "" + minute;
        } else {
            minuteString = "0" + minute;
        }

        int seconds = (time / 1000) % 100;
        String secondsString;
        if (seconds >= 10) {
            secondsString = "" + seconds;
        } else {
            secondsString = "0" + seconds;
        }

        String status = String.format("%c", stockRecord.HQRecord.TradingStatus);
        String tradeString = PbHQConfigJson.getInstance().getTradeStatus(status);
        if (null == tradeString || tradeString.isEmpty()) {
            tradeString = "";
        }

        String finalString = tradeString + monthString + "-" + dayString + "  " + hourString + ":" + minuteString + ":" + secondsString;
        codeText.setText(finalString);
        codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));

        mainText.setVisibility(View.GONE);
        exchangeText.setVisibility(View.GONE);

        //闭市和特临是互斥显示的
        specialRootLayout.setVisibility(View.GONE);
        temporaryRootLayout.setVisibility(View.GONE);
        closedText.setVisibility(View.GONE);
    }

    /**
     * Default title for stocks and other markets not matched earlier in refreshHeader. It uses
     * "name|flags" without the code in brackets, followed by the same timestamp line.
     */
    private void updateStockTitleBar() {
        if (stockRecord == null) {
            return;
        }

        if (baseInfoEx == null) {
            baseInfoEx = new PbStockBaseInfoExRecord();
            if (PbHQDataManager.getInstance().getStockExBaseInfo(baseInfoEx, stockRecord.MarketID, stockRecord.ContractID)) {

            } else {
                baseInfoEx = null;
            }
        }

        subtitleLayout.setVisibility(View.VISIBLE);

        String secondString;
        if (!TextUtils.isEmpty(stockRecord.ExchContractID)) {
            secondString = stockRecord.ExchContractID;
        } else {
            secondString = stockRecord.ContractID;
        }

        //融资融券标志
        String rzrqFlagString = PbViewTools.getStringExByFieldID(stockRecord, baseInfoEx, PbHQDefine.FIELD_HQ_RZRQ_FLAG);
        //注册制标志
        String regFlagString = PbViewTools.getStringExByFieldID(stockRecord, baseInfoEx, PbHQDefine.FIELD_HQ_REG_FLAG);

        //SC标志
        String scFlagString = PbViewTools.getStringExByFieldID(stockRecord, baseInfoEx, PbHQDefine.FIELD_HQ_SC_FLAG);

        String hangQingContent = rzrqFlagString + scFlagString + regFlagString;

        // Unlike the bond and index titles, the code is not appended to the name here.
        String middleUpTextString = PbViewTools.getStringByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_NAME_ANSI);

        String fullContent = middleUpTextString + "|" + hangQingContent;
        //标题分隔符
        SpannableString span = convertStringStyle(fullContent, "c_1_18", "c_1_2", "|");
        middleUpText.setText(span);

        int date = stockRecord.HQRecord.nUpdateDate;
        int day = date % 1000 % 100;
        int month = (date / 100) % 100;
        String monthString;
        if (month >= 10) {
            monthString = "" + month;
        } else {
            monthString = "0" + month;
        }
        String dayString;
        if (day >= 10) {
            dayString = "" + day;
        } else {
            dayString = "0" + day;
        }

        int time = stockRecord.HQRecord.nUpdateTime;
        int hour = time / 10000000;
        String hourString;
        if (hour >= 10) {
            hourString = "" + hour;
        } else {
            hourString = "0" + hour;
        }

        int minute = (time / 100000) % 100;
        String minuteString;
        if (minute >= 10) {
            minuteString = "" + minute;
        } else {
            minuteString = "0" + minute;
        }

        int seconds = (time / 1000) % 100;
        String secondsString;
        if (seconds >= 10) {
            secondsString = "" + seconds;
        } else {
            secondsString = "0" + seconds;
        }

        String status = String.format("%c", stockRecord.HQRecord.TradingStatus);
        String tradeString = PbHQConfigJson.getInstance().getTradeStatus(status);
        if (null == tradeString || tradeString.isEmpty()) {
            tradeString = "";
        }

        String finalString = tradeString + monthString + "-" + dayString + "  " + hourString + ":" + minuteString + ":" + secondsString;
        codeText.setText(finalString);
        codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));

        mainText.setVisibility(View.GONE);
        exchangeText.setVisibility(View.GONE);

        //闭市和特临是互斥显示的
        specialRootLayout.setVisibility(View.GONE);
        temporaryRootLayout.setVisibility(View.GONE);
        closedText.setVisibility(View.GONE);
    }

    /**
     * Shows only the exchange code, or the contract id when that is empty, in the subtitle and
     * hides the other subtitle parts and all markers.
     */
    private void updateCodeOnlyTitle() {
        if (stockRecord == null) {
            return;
        }
        subtitleLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(stockRecord.ExchContractID)) {
            codeText.setText(stockRecord.ExchContractID);
        } else {
            codeText.setText(stockRecord.ContractID);
        }
        mainText.setVisibility(View.GONE);
        exchangeText.setVisibility(View.GONE);
        specialRootLayout.setVisibility(View.GONE);
        temporaryRootLayout.setVisibility(View.GONE);
        closedText.setVisibility(View.GONE);
    }

    /**
     * Lower title line for futures and treasury options: the expiry field text followed by
     * "到期(剩余N天)". Like updateOptionCountdown, it waits until the option data and the related
     * record exist.
     */
    private void updateOptionExpiry()
    {
        if (stockRecord == null || stockRecord.OptionRecord == null
                || relatedStockRecord == null) {// 行情数据未到
            return;
        }

        // Day count from PbViewTools.getDaysDruationFromToday for the market's trade date and
        // StrikeDate; it is replaced by "--" below when StrikeDate is 0 or less.
        int daysToExpiry = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate(stockRecord.MarketID), stockRecord.OptionRecord.StrikeDate);

        String typeString = String.format("%s到期(剩余%d天)",
                PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE, relatedStockRecord),
                daysToExpiry);
        if (stockRecord.OptionRecord.StrikeDate <= 0) {
            typeString = String.format("%s到期(剩余--天)",
                PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_EXPIRE_DATE, relatedStockRecord));
        }

        if (!TextUtils.isEmpty(typeString)) {
            middleDownText.setText(typeString);
            middleDownText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter means show. true shows the drawing-exit button, and if the button was hidden
     * it starts the slide 100 ms later. The animator reads the measured width, and a view that was
     * just made visible is only measured in the next layout pass.
     */
    public void setDrawingBtn(boolean animation) {
        int nOldVisibility = drawingQuitButton.getVisibility();

        int nVisibility = animation ? View.VISIBLE : View.GONE;
        drawingQuitButton.setVisibility(nVisibility);

        if (animation) {
            // A button that was already visible is not animated again.
            if (nOldVisibility == View.GONE) {
                int delayTime = 100;
                drawingQuitButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateDrawingButton();
                    }
                }, delayTime);
            }
        }

        // Showing or hiding this button changes whether the self button and the menu fit in the
        // header.
        updateRightButtonVisibility();
    }

    /**
     * Same pattern as setDrawingBtn for the quick trade button: true shows it and, when it was
     * hidden, slides it after 100 ms.
     */
    public void setQuickTradeBtn(boolean animation) {
        //先判断交易窗口有无退出
        int nOldVisibility = quickTradeButton.getVisibility();

        int nVisibility = animation ? View.VISIBLE : View.GONE;
        quickTradeButton.setVisibility(nVisibility);

        if (animation) {
            if (nOldVisibility == View.GONE) {
                int delayTime = 100;
                quickTradeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateQuickTradeButton();
                    }
                }, delayTime);
            }
        }

        updateRightButtonVisibility();
    }


    /**
     * Shows or hides the line-trade button. The delete button follows it only when haveSubLine is
     * also true. The intended states are stored in the buttons' tags, because the delayed
     * animation reads them after 100 ms and a hide in between must win. Unlike the other two
     * setters, the delayed step runs even when the button was already visible.
     */
    public void setLineTradeMode(boolean animation, boolean haveSubLine) {
        int nOldVisibility = lineTradeButton.getVisibility();

        int nVisibility = animation ? View.VISIBLE : View.GONE;
        lineTradeButton.setVisibility(nVisibility);
        lineTradeButton.setTag(animation);
        // The delete button stays hidden here; its visibility is set from this tag when the slide
        // ends or in animateLineTradeButtons.
        lineTradeDeleteButton.setTag(animation && haveSubLine);
        if (animation) {
            int delayTime = 100;
            lineTradeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLineTradeButtons(nOldVisibility);
                }
            }, delayTime);
        } else {
            // Hiding is immediate for both buttons and needs no delay.
            lineTradeButton.setVisibility(View.GONE);
            lineTradeDeleteButton.setVisibility(View.GONE);
        }

        updateRightButtonVisibility();

    }

    /**
     * The animator is created once and reused. Its slide distance stays at 60% of the width
     * measured the first time, over 1.5 s.
     */
    private void animateDrawingButton()
    {
        if (drawingAnimator == null) {
            drawingAnimator = ObjectAnimator.ofFloat(drawingQuitButton, "translationX", 0f,(float)(drawingQuitButton.getMeasuredWidth() * 0.6)).setDuration(1500);
        }

        drawingAnimator.start();
    }

    /**
     * Slides the quick trade button by 67% of its measured width over 1.5 s. The animator is only
     * created when the field is still null.
     */
    private void animateQuickTradeButton() {
        if (drawingAnimator == null) {
            drawingAnimator = ObjectAnimator.ofFloat(quickTradeButton, "translationX", 0f,(float)(quickTradeButton.getMeasuredWidth() * 0.67)).setDuration(1500);
        }
        drawingAnimator.start();
    }

    /**
     * Only a change from hidden to shown, with the tag still true, slides both buttons by 67% of
     * the line button's width. In that case the delete button's visibility is applied when the
     * slide ends. Otherwise, if an animator exists and is not running, the delete button is set at
     * once from its tag.
     */
    private void animateLineTradeButtons(final int oldVisible) {
        if (oldVisible == View.GONE && (boolean)lineTradeButton.getTag()) {
            float buttonWidth = lineTradeButton.getMeasuredWidth();
            if (lineTradeAnimator == null) {
                lineTradeAnimator = ObjectAnimator.ofFloat(lineTradeButton, "translationX", 0f,(float)(buttonWidth * 0.67)).setDuration(1500);
            }
            // The delete button moves with the same distance and duration, so both buttons stay
            // aligned.
            ObjectAnimator.ofFloat(lineTradeDeleteButton, "translationX", 0f,(float)(buttonWidth * 0.67)).setDuration(1500).start();
            // A new end listener is added on each animated show, and each one reads the delete tag
            // as it is when the slide ends.
            lineTradeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lineTradeDeleteButton.setVisibility((boolean)lineTradeDeleteButton.getTag() ? View.VISIBLE : View.GONE);
                }
            });
            lineTradeAnimator.start();
        }
        //动画没有在执行时，直接按标记设置删除按钮的显示状态
        if (lineTradeAnimator != null && !lineTradeAnimator.isStarted() ) {
            lineTradeDeleteButton.setVisibility((boolean)lineTradeDeleteButton.getTag() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Volume keys go to the fragment, and its return value decides whether the key is consumed.
     * Back is always consumed when the fragment implements TitleBarIconClick, and the fragment
     * decides whether to leave. Other keys, and fragments that do not implement the interface,
     * fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                return ((TitleBarIconClick)mCurrentFragment).onVolumeKeyDown(true);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                return ((TitleBarIconClick)mCurrentFragment).onVolumeKeyDown(false);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick)mCurrentFragment).onIconClick(backImage.getId(), false);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    //  创建fragment时，包含了intent信息
    @Override
    public void onPreCreated()
    {
        // The layout is set before the intent checks below, so even an intent without a code
        // leaves the activity with its content view.
        super.onPreCreated();

        setContentView(R.layout.pb_hq_detail_market_activity);
        Intent intent = getIntent();
        if (intent == null)
        {
            return;
        }
        // Without a contract code the rest of setup is skipped: no views are bound, no fragment is
        // shown and no receiver is registered.
        contractId = intent.getStringExtra(INTENT_KEY_CODE);
        if (TextUtils.isEmpty(contractId))
        {
            return;
        }

        // Defaults: market 0, list index 0, default view type -1 and contract switching enabled.
        marketId = intent.getShortExtra(INTENT_KEY_MARKET, (short) 0);
        contractIndex = intent.getIntExtra(INTENT_KEY_STOCKINDEX, 0);
        defViewType = intent.getIntExtra(INTENT_KEY_DEF_VIEW_TYPE, -1);
        switchContractEnabled = intent.getBooleanExtra(INTENT_KEY_SWITCH_CONTRACT, true);
        // The group flag comes from the name table, not from the intent, and stays 0 when the
        // contract is not listed.
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(marketId,
                contractId);
        if (nameTableItem != null)
        {
            groupFlag = nameTableItem.GroupFlag;
        }

        // The order matters. The class tables must exist before loadFragment instantiates from
        // them, and initData must compute stockRecord and viewType before that. initView must bind
        // the header views before any refresh or fragment callback uses them.
        initPortraitFragmentClasses();
        initLandscapeFragmentClasses();
        initData();
        initView();
        loadFragment();
        setFlingListener();
        registerLoginReceiver();

        // Strategy data is requested once per screen opening.
        preloadStrategies();
    }

    /**
     * Starts loading both strategy singletons. When the second one finishes, its callback adds a
     * sub-index to the index manager, with availability taken from hasLYZF.
     */
    private void preloadStrategies() {
        PbGDStrategy.getInstance().getStrategy();
        PbHWStrategy.getInstance().getStrategy(() -> PbIndexManager.getInstance().addLYZFSubIndex(
                "LieYing",
                PbHWStrategy.getInstance().hasLYZF()));
    }

    /**
     * Copies the global stock array so this screen keeps its own list. The first contract is then
     * loaded from the intent's ids, not from contractList[contractIndex].
     */
    private void initData() {

        // Sized to the source list, then filled with its items; changes to the global array after
        // this point do not affect the copy.
        contractList = new ArrayList<>(PbGlobalData.getInstance().mCurrentStockArray.size());
        contractList.addAll(PbGlobalData.getInstance().mCurrentStockArray);
        refreshStockRecord();

        // Runs after refreshStockRecord; the two flags it reads do not affect which contract is
        // loaded.
        readIntentFlags();
    }

    /**
     * Both flags are true only when their extra is exactly "1"; a missing intent leaves both
     * false.
     */
    private void readIntentFlags() {
        Intent intent = getIntent();
        if (intent != null) {
            String langFlag = intent.getStringExtra("langflag");
            disableLandscapeSwitch = !TextUtils.isEmpty(langFlag) && "1".equals(langFlag);
            String tradeHideFlag = intent.getStringExtra("hideflag");
            hiddenTrade = !TextUtils.isEmpty(tradeHideFlag) && "1".equals(tradeHideFlag);
        }
    }

    /**
     * Binds the header, popup and drawer views and attaches their listeners. The three trade
     * buttons start hidden and the self-select button starts visible, which
     * updateRightButtonVisibility then applies to the menu and drawer.
     */
    private void initView()
    {
        backImage = (ImageView)findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        View backText = findViewById(R.id.img_public_head_left_back_par);

        // The back tap area is the parent view, so its clicks reach onClick under the id
        // img_public_head_left_back_par.
        backText.setOnClickListener(this);

        headLayout = (ViewGroup)findViewById(R.id.ind_detail_head);

        // "1" is used when the preference was never stored; setTitleViewColors compares against
        // "0" and "1".
        optionDetailStyle = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application",
                "APP_CONFIG_PREFERENCE_OPTION_DETAIL_STYLE", "1");

        middleUpText = (PbTextView)findViewById(R.id.tv_llayout_middle_up);
        middleDownText = (PbTextView)findViewById(R.id.tv_llayout_middle_down);
        middleUpText.setOnClickListener(this);
        subtitleLayout = (PbLinearlayout) findViewById(R.id.ll_title_subtitle_qihuo);
        subtitleLayout.setOnClickListener(this);
        codeText = (TextView)findViewById(R.id.tv_title_code);
        mainText = (TextView)findViewById(R.id.tv_title_main);
        exchangeText = (TextView)findViewById(R.id.tv_title_exchange);

        // The trade buttons stay hidden until a fragment calls setQuickTradeBtn, setLineTradeMode
        // or setDrawingBtn.
        quickTradeButton = findViewByIdAutoCast(R.id.img_public_head_quick_trade);
        quickTradeButton.setOnClickListener(view -> onQuickTradeClick2(view));
        quickTradeButton.setVisibility(View.GONE);

        drawingQuitButton = findViewByIdAutoCast(R.id.img_public_head_quit_drawing);
        drawingQuitButton.setVisibility(View.GONE);
        drawingQuitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (mCurrentFragment instanceof PbHQDetailComFragment) {
                    ((PbHQDetailComFragment)mCurrentFragment).onDrawLineClick(false);
                }
            }
        });

        lineTradeButton = findViewByIdAutoCast(R.id.img_public_head_line_trade);
        lineTradeButton.setOnClickListener(view -> onLineTradeClick(view));
        lineTradeButton.setVisibility(View.GONE);

        lineTradeDeleteButton = findViewByIdAutoCast(R.id.img_public_head_line_trade_delete);
        lineTradeDeleteButton.setOnClickListener(view -> onLineTradeDeleteClick(view));
        lineTradeDeleteButton.setVisibility(View.GONE);

        addSelfButton = (PbHqDetailSelfButton) findViewById(R.id.img_public_head_add_self);
        addSelfButton.setVisibility(View.VISIBLE);

        rightMenuButton = (ImageView) findViewById(R.id.img_public_head_right_menu);
        rightMenuButton.setOnClickListener(view -> onRightMenuClick(view));

        drawerLayout = (DrawerLayout)findViewById(R.id.drawerlayout_hq_detail);
        // Dragging the drawer from closed attaches the current fragment's menu view before it
        // appears. In landscape, reaching the idle state closes the drawer again.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
        {
            @Override
            public void onDrawerStateChanged(int newState)
            {
                PbLog.d("Drawer", "onDrawerStateChanged, newState=" + newState);
                if (newState == DrawerLayout.STATE_DRAGGING
                        && !drawerLayout.isDrawerOpen(Gravity.END))
                { // 开始打开
                    // 根据当前页面添加不同的抽屉视图
                    attachDrawerMenu();
                } else if (newState == DrawerLayout.STATE_IDLE && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    closeSettingMenu();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);

                // Fragments that implement PbOnDrawerListener are told when the drawer finishes
                // opening or closing.
                if (mCurrentFragment != null
                        && mCurrentFragment instanceof PbOnDrawerListener)
                {
                    ((PbOnDrawerListener)mCurrentFragment).onDrawerOpened();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);

                if (mCurrentFragment != null
                        && mCurrentFragment instanceof PbOnDrawerListener)
                {
                    ((PbOnDrawerListener)mCurrentFragment).onDrawerClosed();
                }
            }
        });

        drawerEndLayout = (FrameLayout)findViewById(R.id.fl_drawer_end);

        // Runs only after all four right-side buttons are bound, because it reads their
        // visibility.
        updateRightButtonVisibility();

        offsetView = findViewById(R.id.offset_view);

        // Marker views are bound here; updateFuturesTitle and the closed-state methods decide
        // their visibility later.
        specialRootLayout = (RelativeLayout)findViewById(R.id.rl_special);
        temporaryRootLayout = (RelativeLayout)findViewById(R.id.rl_temporary);
        closedText = (TextView)findViewById(R.id.tv_closed);
        closedText.setVisibility(View.GONE);

        //弹框
        totalPopView = (PbLinearlayout)findViewById(R.id.ll_total_pop_view);

        dialogTopView = (PbLinearlayout)findViewById(R.id.ll_dialog_top);

        //特
        specialContainer = (LinearLayout)findViewById(R.id.ll_special);
        //临
        temporaryContainer = (LinearLayout)findViewById(R.id.ll_temporary);

        topNameText = (PbTextView)findViewById(R.id.tv_top_name);
        bottomNameText = (PbTextView)findViewById(R.id.tv_bottom_name);

        specialText = (PbTextView)findViewById(R.id.tv_special);
        temporaryText = (PbTextView)findViewById(R.id.tv_temporary);

        grayView = findViewById(R.id.gray_view);

    }

    /**
     * Logs the FragmentState stored in bundle under INTENT_FRAGMENT_STATE, or notes that none is
     * stored.
     */
    private void logFragmentState(Bundle bundle, String msg) {
        PbHQDetailComFragment.FragmentState state = (PbHQDetailComFragment.FragmentState)bundle.getSerializable(INTENT_FRAGMENT_STATE);
        if (state != null) {
            PbLog.d(LOG_TAG6, msg + " targetBundle fragmentState：" + state.toString());
        } else {
            PbLog.d(LOG_TAG6, msg + " targetBundle fragmentState==null");
        }
    }

    /**
     * Binds the list view from the layout and gives it the copied list and current index.
     * Selecting an item switches contracts. Stopping or showing the list subscribes quotes for its
     * visible range, and dismissing it returns to a single-contract subscription.
     */
    private void initContractList() {
        contractListView = (PbFFContractListView) findViewById(R.id.pb_contract_list_view);
        contractListView.setContracts(contractList, contractIndex, (position, object) -> onContractSelected(position, object));
        contractListView.setStopListener(() -> onContractListStop());
        contractListView.setOnShowListener(() -> onContractListShow());
        contractListView.setOnDismissListener(() -> onContractListDismiss());
    }

    private void onContractSelected(int position, Object object){
        showContractByPosition(position);
    }

    private void onContractListStop(){
        hqListSubscribe();
    }

    private void onContractListShow(){
        hqListSubscribe();
    }

    private void onContractListDismiss(){
        hqSingleSubscribe();
    }

    /**
     * Returns to quotes for the shown contract only. It acts only after the list view has been
     * created and while the fragment is a PbHQDetailComFragment.
     */
    public void hqSingleSubscribe() {
        if (mCurrentFragment instanceof PbHQDetailComFragment ) {
            if (contractListView != null) {
                ((PbHQDetailComFragment)mCurrentFragment).hqSingleSubscribe();
            }
        }
    }

    /**
     * Subscribes quotes for the list rows the list view reports as its start and end index, so
     * only the visible part of contractList is requested.
     */
    public void hqListSubscribe() {
        if (mCurrentFragment instanceof PbHQDetailComFragment ) {
            if (contractListView != null) {

                int startIndex = contractListView.getStartIndex();
                int endIndex = contractListView.getEndIndex();
                ((PbHQDetailComFragment)mCurrentFragment).hqListSubscribe(contractList, startIndex, endIndex);
            }
        }
    }

    /**
     * Shows the main contract's name in brackets in the subtitle code slot; null info or an empty
     * name is ignored.
     */
    public void updateMainContractSubCode(PbCodeInfo info)
    {
        if (info != null && !TextUtils.isEmpty(info.ContractName)) {
            codeText.setText("(" + info.ContractName + ")");
        }
    }

    /**
     * Ignores positions outside the list and the position already shown. With 5 contracts,
     * position 5 or -1 does nothing, and position 2 while index is 2 does nothing. Switches use no
     * animation.
     */
    public void showContractByPosition(int position)
    {
        int contractSize = contractList != null ? contractList.size() : 0;

        if (position >= 0 && position < contractSize && contractIndex != position) {
            contractIndex = position;
            switchContract(TYPE_NO_ANIMAL);
        }
    }

    /**
     * Style "0" uses the simple back icon. Otherwise, when the stored style is "1", the header
     * takes the c_24_6 theme color with the simple back icon. Every caller in this class passes
     * optionDetailStyle, so id and the field agree.
     */
    public void setTitleViewColors(String id){
        if ("0".equals(id)) { // 简洁模式
            backImage.setBackgroundResource(R.drawable.pb_public_head_left_back_simple_mode);
            applyHeaderDrawable(rightMenuButton, "pb_title_right_menu");
        } else if ("1".equals(optionDetailStyle)) {
            headLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_6"));
            setBackIconSimpleStyle();
            applyHeaderDrawable(rightMenuButton, "pb_title_right_menu");
        }
    }

    private void setBackIconSimpleStyle() {
        applyHeaderDrawable(backImage, "pb_public_head_left_back_simple_mode");
    }

    private void applyHeaderDrawable(ImageView ivSettingMenu, String key) {
        ivSettingMenu.setBackground(PbThemeManager.getInstance().getDrawableByResourceId(key));
    }

    /**
     * The statusColor argument is not read. The status bar always gets the c_24_6 theme color, the
     * same color the portrait header uses, with system bar backgrounds enabled.
     */
    @Override
    public void setStatusBarColor(int statusColor){
        Window window = getWindow();

        // Translucency has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set before
        // setStatusBarColor has any effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(PbThemeManager.getInstance().getColorById("c_24_6"));

        PbThemeManager.getInstance().fitSystemBarBackColor(this);

    }

    /**
     * Handles the back area and the title area. Back goes to the fragment when it implements
     * TitleBarIconClick and otherwise finishes the activity, and the popup is closed in both
     * cases. A title tap toggles the marker or closed-session popup, for futures only.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.img_public_head_left_back_par)
        {
            if ( mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick)mCurrentFragment).onIconClick(backImage.getId(), false);
            } else {
                finish();
            }
            closePop();
        } else if (id == middleUpText.getId() || id == subtitleLayout.getId())  { // 中间区域
            // Taps are ignored unless a temporary, special or closed marker is showing, so the
            // popup always has something to explain.
            if (isQh) {

                //特、临和闭市任一显示时才响应
                if (temporaryRootLayout.getVisibility() == View.VISIBLE ||
                        specialRootLayout.getVisibility() == View.VISIBLE ||
                        closedText.getVisibility() == View.VISIBLE) {
                    if (totalPopView.getVisibility() == View.VISIBLE) {
                        totalPopView.setVisibility(View.GONE);
                    } else {
                        showClosedTimePop();
                    }
                }
            }
        }
    }

    /**
     * Without a trade login, a bind listener is registered that opens the condition list once
     * account binding completes, and the method returns. Cancel and error do nothing. With a
     * login, the list opens at once.
     */
    public void onClickConditionList() {
        if (!PbYTZUtils.checkTradeLogin(this, stockRecord, GO_CONDITION_LOGIN_FROM_DETAIL)) {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickCondition();
                }

                @Override
                public void onBindingCancel() {
                }

                @Override
                public void onBindingError(String errorInfo, boolean settled) {
                }
            });
            return;
        }
        PbYTZUtils.onClickCondition();
    }

    /**
     * Same flow as onClickConditionList for the stop-loss and take-profit list, using
     * GO_ZSZY_LOGIN_FROM_DETAIL.
     */
    public void onClickZSZYList() {
        if (!PbYTZUtils.checkTradeLogin(this, stockRecord, GO_ZSZY_LOGIN_FROM_DETAIL)) {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickZSZY();
                }

                @Override
                public void onBindingCancel() {
                }

                @Override
                public void onBindingError(String errorInfo, boolean settled) {
                }
            });
            return;
        }
        PbYTZUtils.onClickZSZY();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Configuration changes not requested through switchOrientation do nothing here.
        if (toSwitchOri) {
            toSwitchOri = false;
            // Swapping fragments comes before the reconnect manager is told about the switch;
            // nothing is reported once the activity is finishing.
            handleOrientationChange();
            if (!isFinishing()) {
                PbNetReconnectManager.getInstance().switchOri();
            }
        }
    }

    /**
     * On a real change to landscape: enters full screen, shows the landscape fragment and locks
     * the drawer. Portrait does the reverse. The orientation field is updated only after the new
     * fragment is shown, so showFragment still sees a mismatch, treats the swap as a rotation and
     * uses switchOriBundle.
     */
    private void handleOrientationChange() {
        int newOri = getResources().getConfiguration().orientation;
        // A request that ends in the same orientation swaps nothing.
        if (newOri != orientation) { // 方向改变了
            if (newOri == Configuration.ORIENTATION_LANDSCAPE) {
                enterFullScreen();
                showLandscapeFragment(TYPE_NO_ANIMAL);
                lockDrawer(); // 横屏禁止抽屉
            } else if (newOri == Configuration.ORIENTATION_PORTRAIT) {
                exitFullScreen();
                showPortraitFragment(TYPE_NO_ANIMAL);
                unlockDrawer();
            }
        }
        orientation = newOri;
    }

    /**
     * Releases what this screen holds: both contract lists, callbacks posted on the trade buttons
     * and the login receiver.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (contractList != null)
        {
            contractList.clear();
            // The shared global list is cleared as well as the local copy.
            PbGlobalData.getInstance().mCurrentStockArray.clear();
        }

        if (null != lineTradeButton) {
            lineTradeButton.removeCallbacks(null);
        }

        if (null != quickTradeButton) {
            quickTradeButton.removeCallbacks(null);
        }

        // Unregistered once and set to null so it cannot be unregistered twice.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Stops the score tracker started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        PbYuncaifuScoreUtils.getInstance().stopSeeingHqForScore();
    }

    /**
     * The fragment's menu is attached before the drawer opens. Nothing happens if the drawer is
     * already open or not yet bound.
     */
    public void openSettingMenu() {
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.END)) {
            PbLog.d("Drawer", "openSettingMenu");
            attachDrawerMenu();

            drawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * Hides the marker or session popup if it is showing; safe to call before initView.
     */
    public void closePop() {
        if (totalPopView != null && totalPopView.getVisibility() == View.VISIBLE) {
            totalPopView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the end drawer; does nothing before initView has bound it.
     */
    public void closeSettingMenu() {
        if (drawerLayout != null) {
            PbLog.d("Drawer", "closeSettingMenu");
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Puts the current fragment's menu view into the drawer. Fragments that do not implement
     * PbOnDrawerListener, or that return null, leave the drawer content unchanged.
     */
    private void attachDrawerMenu() {
        if (mCurrentFragment == null
                || !(mCurrentFragment instanceof PbOnDrawerListener)) {
            return;
        }

        View menuView = ((PbOnDrawerListener)mCurrentFragment).getDrawerMenuView(this);
        if (menuView == null) {
            return;
        }
        // The container is rebuilt only when the fragment returns a different view, so repeated
        // drags reuse the view already attached.
        if (drawerMenuView != menuView) {
            drawerMenuView = menuView;
            drawerEndLayout.removeAllViews();
            drawerEndLayout.addView(drawerMenuView);
        }
    }

    /**
     * Completes a quick trade login that was started from this screen. With the custom login page
     * it completes only if an account is online; otherwise it completes unconditionally. The
     * pending flag is cleared in both cases, so each login is handled once. Then the header and
     * status bar are refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PbSdkData.getInstance().isUseCustomLoginPage()) {
            if (PbQuickTradeManager.getInstance().getQuickTradeLogin()) {
                PbQuickTradeManager.getInstance().setQuickTradeLogin(false);
                if (PbTradeAccount.isAccountOnline()) {

                    PbQuickTradeManager.getInstance().loginSuccess(PbQuickTradeManager.getInstance().getLoginType());
                }
            }
        } else {
            if (PbQuickTradeManager.getInstance().getQuickTradeLogin()) {
                PbQuickTradeManager.getInstance().setQuickTradeLogin(false);
                PbQuickTradeManager.getInstance().loginSuccess(PbQuickTradeManager.getInstance().getLoginType());
            }
        }

        // Paired with stopSeeingHqForScore in onPause.
        PbYuncaifuScoreUtils.getInstance().startSeeingHqForScore();

        refreshTitleAndStatusBar();
    }

    private void refreshTitleAndStatusBar() {
        updateSystemBar();
        refreshHeader();
    }

    /**
     * Registers, once, a receiver for "pbcounterloginaction". When the extra is "1" and the shown
     * fragment is the stock option portrait fragment, it runs this activity's and the fragment's
     * onResume again and passes stockRecord to updateSDKLogin. The receiver is unregistered in
     * onDestroy.
     */
    private void registerLoginReceiver() {
        if (null == loginReceiver) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The extra is read on the receiving thread; the fragment work is moved to the
                    // UI thread because it touches views.
                    String stringExtra = intent.getStringExtra("pbcounterloginmessageaction");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mCurrentFragment != null &&
                                    mCurrentFragment instanceof PbGPQiQuanPortDetailFragment) {

                                boolean result = TextUtils.equals(stringExtra, "1");
                                if (result) {
                                    onResume();
                                    PbGPQiQuanPortDetailFragment fragment = (PbGPQiQuanPortDetailFragment) mCurrentFragment;
                                    fragment.onResume();
                                    fragment.updateSDKLogin(stockRecord);

                                }
                            }
                        }
                    });
                }
            };
            IntentFilter qqbiaodilistenerIntentFilter = new IntentFilter();
            qqbiaodilistenerIntentFilter.addAction("pbcounterloginaction");
            registerReceiver(loginReceiver, qqbiaodilistenerIntentFilter);
        }
    }

    /**
     * Futures options and treasury options share one landscape class, but each view type gets its
     * own cached instance.
     */
    private void initLandscapeFragmentClasses()
    {
        landscapeFragmentClasses.put(VIEW_QIHUO, PbQiHuoLandDetailFragment.class);
        landscapeFragmentClasses.put(VIEW_QHQIQUAN, PbQHQiQuanLandDetailFragment.class);
        landscapeFragmentClasses.put(VIEW_GPQIQUAN, PbGPQiQuanLandDetailFragment.class);
        landscapeFragmentClasses.put(VIEW_GZQIQUAN, PbQHQiQuanLandDetailFragment.class);
        landscapeFragmentClasses.put(VIEW_XIANHUO, PbXianHuoLandDetailFragment.class);
        landscapeFragmentClasses.put(VIEW_WAIPAN, PbWaiPanLandDetailFragment.class);
        landscapeFragmentClasses.put(VIEW_GEGU, PbGeGuLandDetailFragment.class);
        landscapeFragmentClasses.put(VIEW_ZHISHU, PbZhiShuLandDetailFragment.class);
        landscapeFragmentClasses.put(VIEW_VIX, PbVixLandDetailFragment.class);
        landscapeFragmentClasses.put(VIEW_GUIJINSHU, PbGuiJinShuLandDetailFragment.class);
    }

    /**
     * Portrait counterpart of the landscape table. The same view types are covered, so any
     * viewType set by updateMarketFlags has a class in both tables.
     */
    private void initPortraitFragmentClasses()
    {
        portraitFragmentClasses.put(VIEW_QIHUO, PbQiHuoPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_QHQIQUAN, PbQHQiQuanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GPQIQUAN, PbGPQiQuanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GZQIQUAN, PbQHQiQuanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_XIANHUO, PbXianHuoPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_WAIPAN, PbWaiPanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GEGU, PbGeGuPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_ZHISHU, PbZhiShuPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_VIX, PbVixPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GUIJINSHU, PbGuiJinShuPortDetailFragment.class);
    }

    /**
     * The stop-loss code is ignored. The cycle-setting code notifies the fragment on RESULT_OK.
     * Every other code goes to the cached fragment for the current view type in the current
     * orientation, then to the base class. The base class is called only in that last case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == GO_ZSZY_LOGIN_FROM_DETAIL){//止损止盈
        } else if (requestCode == GO_CYCLE_SETTING) { //周期设置
            if (resultCode == RESULT_OK) {
                if (mCurrentFragment instanceof OnCycleSettingListener) {
                    ((OnCycleSettingListener) mCurrentFragment).onCycleSetting();
                    bQHCycleSettingChange = true;
                }
            }
        } else {
            // The lookup uses the cache, not mCurrentFragment, and a view type never shown in this
            // orientation has no fragment to receive the result.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Fragment f = (Fragment) portraitFragments.get(viewType);
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                Fragment f = (Fragment) landscapeFragments.get(viewType);
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Picks the portrait or landscape cache from the orientation field. Contract switches use
     * this, so they keep the current orientation.
     */
    private void showFragmentForOrientation(int animType) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitFragment(animType);
        } else {
            showLandscapeFragment(animType);
        }
    }

    /**
     * Handles three cases. On first show the fragment gets a default bundle and is added. The same
     * fragment instance (same view type, no rotation) is refreshed in place with
     * stockChangeBundle. A different fragment receives either the rotation bundle or the
     * contract-change bundle, falling back to defaults, and replaces the current one.
     */
    private void showFragment(PbHQDetailComFragment fragment, boolean isNewFragment, int animType) {

        // The orientation field still holds the previous orientation during a rotation, which is
        // how a rotation is told apart from a contract change.
        int currentOri = getResources().getConfiguration().orientation;
        boolean oriChanged = currentOri != orientation;

        guidePopFlags.updateShowFlags(currentOri, oriChanged);

        // buildDefaultBundle also sets both saved bundles, so later swaps have a fallback.
        if (mCurrentFragment == null) { // 首次
            Bundle firstBundle = buildDefaultBundle();
            fragment.setArguments(firstBundle);
            fragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, fragment, R.id.framelayout_detail_activity, null);
        } else if (mCurrentFragment == fragment) { // 同类型变化合约不用替换fragment
            Bundle bundle = stockChangeBundle;
            fragment.setArguments(bundle);
            fragment.updateStockData(stockRecord);
            fragment.updateBundleInSameFragment(bundle);
            fragment.clearAllDetailScreen();
            fragment.updateView();
        } else { // 切换到不同的fragment
            // After a rotation the state comes from switchOrientation; after a contract switch it
            // comes from the outgoing fragment.
            Bundle bundle;
            if (oriChanged) {
                bundle = switchOriBundle;
            } else {
                bundle = stockChangeBundle;
            }
            // Both saved bundles can be null if no state was captured, for example when
            // createStockChangeIntent returns null.
            if (bundle == null) {
                bundle = buildDefaultBundle();
            }
            //设置伸展动画的样式
            bundle.putInt(INTENT_FRAGMENT_ANIMAL_TYPE,animType);

            // The animation type was just stored in the bundle, so the fragment can read it from
            // its arguments.
            fragment.setArguments(bundle);

            fragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, fragment, R.id.framelayout_detail_activity, null);
            // Runs after the swap, so the new fragment restores the previous state with
            // isNewFragment telling it whether it was just created.
            fragment.updateViewFromPrevious(bundle, isNewFragment);
        }

        // Rotations show the new fragment without the switch animation.
        if (!oriChanged) {
            fragment.startSwitchAnimal(animType);
        }
    }

    //切换合约及横竖屏，都用此字段
    private Bundle buildDefaultBundle() {
        // Both saved bundles end up pointing to this same Bundle object, so a later putInt on one,
        // such as the animation type, also shows up through the other.
        Bundle bundle = new Bundle();
        PbHQDetailComFragment.FragmentState state = new PbHQDetailComFragment.FragmentState();
        state.viewType = defViewType;
        // The trend day count comes from the saved setting, so a default bundle still keeps the
        // last chosen chart span.
        state.drawDays = PbHQDetailComFragment.getTrendDaysFromSaved();
        bundle.putSerializable(INTENT_FRAGMENT_STATE, state);
        //横竖屏切换时使用的数据
        switchOriBundle = bundle;
        //切换合约时保留前一个fragment的状态
        stockChangeBundle = bundle;
        return bundle;
    }

    /**
     * Recomputes every market flag from marketId and groupFlag, then picks viewType from the first
     * matching branch. Stock options come first, then global indices before ordinary indices. A
     * spot contract that is neither cash futures nor cash stock assigns nothing, so viewType keeps
     * the previous contract's value.
     */
    private void updateMarketFlags() {
        isQh = PbDataTools.isStockQH(marketId, groupFlag);
        isQiQuan = PbDataTools.isStockQiQuan(marketId);
        isGzQiQuan = PbDataTools.isStockGZQiQuan(marketId, groupFlag);
        isQhQiQuan = PbDataTools.isStockQHQiQuan(marketId, groupFlag);
        isZq = PbDataTools.isStockZQ(marketId, groupFlag);
        isBkIndex  = PbDataTools.isStockBKIndex(marketId, groupFlag);
        isIndex = PbDataTools.isStockIndex(marketId, groupFlag);
        isGlobalIndex = PbDataTools.isGlobalIndex(marketId);
        isGjSxh = PbDataTools.isStockGJSXH(marketId, groupFlag);
        isShGoldXh = PbDataTools.isStockSHGoldXH(marketId, groupFlag);
        isShGoldTd = PbDataTools.isStockSHGoldTD(marketId, groupFlag);
        isCashQh = PbDataTools.isStockCash_QH(marketId, groupFlag);
        isCashGuPiao = PbDataTools.isStockCash_GuPiao(marketId);
        isXh = PbDataTools.isStockXH(marketId, groupFlag);
        isWpMarket = PbDataTools.isWPMarket(marketId);
        isWh = PbDataTools.isStockWH(marketId, groupFlag);

        isVix = PbDataTools.isVix(marketId, groupFlag);
        // The order of checks decides overlaps: an index in a global market gets VIEW_WAIPAN,
        // because isGlobalIndex is checked before isIndex.
        if (isQiQuan) {
            viewType = VIEW_GPQIQUAN;//股票期权
        } else if (isGlobalIndex) {
            // Global indices use the foreign-market view.
            viewType = VIEW_WAIPAN;
        }
        else if (isIndex) {
            viewType = VIEW_ZHISHU;
        } else if (isVix) {
            viewType = VIEW_VIX;
        } else if (isGjSxh && !isShGoldXh) {
            viewType =  VIEW_GUIJINSHU;
        } else if (isShGoldXh) {
            viewType =  VIEW_GUIJINSHU; //上海金
        } else if (isShGoldTd) {
            //上海黄金T+D
            viewType = VIEW_GUIJINSHU;
        } else if (isWh) {
            viewType = VIEW_GUIJINSHU;
        } else if (isXh) {
            //现货中仅银行间现货使用现货视图
            if (isCashQh || isCashGuPiao) {
                // Only these two spot kinds switch to the spot view.
                viewType = VIEW_XIANHUO;
            }
        } else if (isQh) {
            viewType = VIEW_QIHUO;//期货
        } else if(isQhQiQuan || isGzQiQuan){//期权
            viewType =  VIEW_QHQIQUAN;
        }  else if (isZq || isBkIndex) {//债券
            viewType = VIEW_GEGU;
        } else if (isWpMarket) {
            viewType = VIEW_WAIPAN;
        } else {
            // Anything not matched falls back to the futures view.
            viewType = VIEW_QIHUO;
        }
    }

    /**
     * is current fragment
     */
    public boolean isCurrentFragment(Fragment f) {
        // Reference comparison: true only for the exact fragment instance now shown.
        return  mCurrentFragment == f;
    }



    /**
     * 重新加载合约的协议数据
     */
    private void loadStockDetails() {
        // If cached quote data is unavailable, static fields are filled from the name table, the
        // market code from the market info, and the trading sessions from the group info. Nothing
        // is changed when the quote data was found.
        if (!PbHQDataManager.getInstance().getHQData(stockRecord, marketId, contractId, groupFlag)) {
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(marketId,
                    contractId);
            if (item != null) {
                stockRecord.PriceDecimal = item.PriceDecimal;
                stockRecord.PriceRate = item.PriceRate;
                stockRecord.VolUnit = item.VolUnit;
                stockRecord.ContractName = item.ContractName;
                stockRecord.GroupCode = item.GroupCode;
                stockRecord.GroupFlag = item.GroupFlag;
                stockRecord.GroupOffset = item.GroupOffset;
                stockRecord.ExchContractID = item.ExchContractID;
                stockRecord.Multiplier = item.Multiplier;
            }
            // Looked up by stockRecord's ids, which refreshStockRecord set just before.
            PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance()
                    .searchMarketGroupInfo(stockRecord.MarketID,
                            stockRecord.ContractID);
            PbMarketInfoRecord marketInfoRecord = PbHQDataManager.getInstance()
                    .getMarketInfoByMarket(stockRecord.MarketID);
            if (marketInfoRecord != null) {
                stockRecord.MarketCode = marketInfoRecord.Code;
            }
            if (groupInfoRecord != null) {
                stockRecord.TradeFields = groupInfoRecord.TradeFields;
                // Copies the first 4 entries of the session start and end arrays;
                // showClosedTimePop later reads up to TradeFields of them.
                PbSTD.memcpy(stockRecord.Start, groupInfoRecord.Start, 4);
                PbSTD.memcpy(stockRecord.End, groupInfoRecord.End, 4);
                // The group info flag replaces the name table flag set just above.
                stockRecord.GroupFlag = groupInfoRecord.Flag;
            } else {
                // Without group info the record has no sessions, so the closed popup's session
                // list is empty.
                PbLog.e(LOG_TAG6, "ERROR: MarketInfo.search failed,marketId=" + stockRecord.MarketID + ",code="
                        + stockRecord.ContractID);
            }

        }
    }

    /**
     * Takes the portrait fragment for viewType from the cache, or creates it by reflection and
     * caches it. If creation throws, nothing is shown and the current fragment stays.
     */
    private void showPortraitFragment(int animType) {
        Object fragment = portraitFragments.get(viewType);
        boolean isNewFragment = false;
        if (fragment == null) {
            try {
                // Reflection needs a public no-argument constructor on each fragment class in the
                // table.
                fragment = portraitFragmentClasses.get(viewType).newInstance();
                portraitFragments.put(viewType, fragment);
                isNewFragment = true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        // Reached when instantiation failed; the exception has already been printed.
        if (fragment == null) {
            return;
        }

        showFragment((PbHQDetailComFragment)fragment, isNewFragment, animType);
   }

    /**
     * Landscape counterpart of showPortraitFragment, which also logs instantiation errors under
     * LOG_TAG6.
     */
    private void showLandscapeFragment(int animType) {
        Object fragment = landscapeFragments.get(viewType);
        boolean isNewFragment = false;
        if (fragment == null) {
            try {
                fragment = landscapeFragmentClasses.get(viewType).newInstance();
                landscapeFragments.put(viewType, fragment);
                isNewFragment = true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                PbLog.e(LOG_TAG6,e.toString());
            } catch (InstantiationException e) {
                e.printStackTrace();
                PbLog.e(LOG_TAG6,e.toString());
            }
        }

        if (fragment == null) {
            return;
        }

        showFragment((PbHQDetailComFragment)fragment, isNewFragment, animType);
    }

    /**
     * True only when the launching intent carried langflag "1".
     */
    public boolean isBDisableLandscapeSwitch() {
        return disableLandscapeSwitch;
    }

    public boolean isHiddenTrade() {
        return hiddenTrade;
    }

    /**
     * Saves the outgoing fragment's state for the rotation, sets toSwitchOri, and requests the
     * opposite fixed orientation. onConfigurationChanged then swaps the fragment. Because a fixed
     * orientation is requested, sensor rotation no longer changes the screen afterwards.
     */
    public void switchOrientation(Bundle fragmentState) {
        switchOriBundle = fragmentState;
        toSwitchOri = true;
        int currentOri = getResources().getConfiguration().orientation;
        if (currentOri == Configuration.ORIENTATION_PORTRAIT) {
            PbLog.d(LOG_TAG6, "竖屏-----》横屏");

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (currentOri == Configuration.ORIENTATION_LANDSCAPE) {
            PbLog.d(LOG_TAG6, "横屏----》竖屏");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Copies new quote data into the existing records, replacing neither object. A null related
     * record clears relatedStockRecord, so the option title lines hide their lower line. Then the
     * header, status bar and page monitor are refreshed.
     */
    public void updateStockData(PbStockRecord stockRecord, PbStockRecord qqBiaodiRecord) {
        if (stockRecord != null) {
            // Every copied update is also saved as the recently browsed contract.
            this.stockRecord.copyData(stockRecord);

            PbGlobalData.getInstance().saveRecentBrowerContract(this.stockRecord);
        }

        if (qqBiaodiRecord != null) {
            if (relatedStockRecord == null){
                relatedStockRecord = new PbStockRecord();
            }
            relatedStockRecord.copyData(qqBiaodiRecord);
        } else {
            relatedStockRecord = null;
        }

        refreshTitleAndStatusBar();

        startBaiduSdk();
    }

    /**
     * Moves the page monitor to a new page only when the contract name is non-empty and differs
     * from the current page name. The old page is ended before the new one starts.
     */
    @Override
    public void startBaiduSdk() {
        String newPageName = PbViewTools.getStringByFieldID(stockRecord,
                PbHQDefine.FIELD_HQ_NAME_ANSI);
        if (!TextUtils.isEmpty(newPageName) && !newPageName.equals(pageName))
        {
            //结束上一个页面
            PbBaiduMonitor.switchMonitorPage(false, this, pageName);
            //保存新的页面标记
            pageName = newPageName;
            //开始新页面
            PbBaiduMonitor.switchMonitorPage(true, this, pageName);
        }
    }

    /**
     * Stores the fragment's trade support flag; this class only keeps it in the public field.
     */
    public void showSupportTrade(boolean property) {
        supportTrade = property;
    }

    /**
     * Returns the title as displayed, so for bonds and indices it includes "(code)|flags", and for
     * stocks "|flags".
     */
    public String getCurrentRecordName() {
        return middleUpText.getText().toString();
    }

    public void onElderChanged() {
        PbViewTools.traversalViewTheme(drawerEndLayout);
    }

    /**
     * Replaces any earlier external listener; passing null removes it.
     */
    public void setTouchListener(MyOnTouchListener listener)
    {
        externalTouchListener = listener;
    }

    /**
     * Both listeners see every event before normal dispatch. Their results are ignored, so a
     * detected fling never stops the touch from reaching the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        if (externalTouchListener != null)
        {
            externalTouchListener.onTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fades the window in and re-applies theme colors to the header, contract list, popup and
     * notch spacer. The list view may still be null here if it was never shown.
     */
    public void onThemeChanged() {

        PbLog.d(LOG_TAG6, "qh detail change themed");
        fadeInWindow();
        PbViewTools.traversalViewTheme(headLayout);
        PbViewTools.traversalViewTheme(contractListView);
        PbViewTools.traversalViewTheme(totalPopView);

        offsetView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
    }

    /**
     * Decides the temporary marker from the contract's future base info. If the info is not
     * cached, it is requested and the marker stays hidden. When cached and the market is open, the
     * day count to OiExpireDate picks the state: 0 up to the configured limit gives toPosition,
     * below 0 gives toDelivery, and above the limit hides it. With a limit of 5: 3 gives
     * toPosition, -1 gives toDelivery and 8 hides the marker.
     */
    public void setTemporaryVisible() {
        temporaryState = "";
        temporaryRootLayout.setVisibility(View.GONE);
        PbFutureBaseInfoRecord infoRecord = new PbFutureBaseInfoRecord();
        // The record is filled only when cached data exists; a false return means nothing is
        // cached yet.
        if (!PbHQDataManager.getInstance().getFutureBaseInfo(infoRecord,
                stockRecord.MarketID,
                stockRecord.ContractID)) {

            PbHQDataManager.getInstance().requestFutureBaseInfo(new PbCodeInfo(stockRecord.MarketID,
                    stockRecord.ContractID));
        } else {
            // Callers set the closed label before calling this method, so a closed market always
            // hides the marker.
            if (closedText.getVisibility() == View.VISIBLE) {//闭市期间，不显示临
                temporaryRootLayout.setVisibility(View.GONE);
            } else {
                // An expire date of 0 means no date, and the marker is hidden; temporaryState
                // stays "" from the reset at the start.
                if (infoRecord.OiExpireDate != 0) {
                    int day = PbViewTools.getDaysDruationFromToday2(PbHQDataManager.getInstance().getMarketTradeDate(stockRecord.MarketID), infoRecord.OiExpireDate);
                    if (day >= 0 &&
                            day <= PbCommonConfigJson.getInstance().getholdEndExpireDate()) {
                        temporaryRootLayout.setVisibility(View.VISIBLE);
                        temporaryState = "toPosition";
                    } else if (day < 0) {
                        // A negative day count means the date has already passed.
                        temporaryRootLayout.setVisibility(View.VISIBLE);
                        temporaryState = "toDelivery";
                    } else {
                        temporaryRootLayout.setVisibility(View.GONE);
                        temporaryState = "";
                    }
                } else {
                    temporaryRootLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Futures title: the exchange code, a main or second-main contract label, and the exchange
     * name from the futures market settings, followed by the closed-state update.
     */
    private void updateFuturesTitle() {
        if (stockRecord == null) {
            return;
        }
        subtitleLayout.setVisibility(View.VISIBLE);
        String content;
        if (!TextUtils.isEmpty(stockRecord.ExchContractID)) {
            content = stockRecord.ExchContractID;
        } else {
            content = stockRecord.ContractID;
        }
        codeText.setText(content);
        // 1 marks the main contract and 2 the second main contract; any other value hides the
        // label.
        int mainType = PbDataTools.getStockZhlyFlag(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
        if (mainType == 1) {//主力
            mainText.setText(getString(R.string.IDS_HQ_DETAIL_MAIN));
            mainText.setVisibility(View.VISIBLE);
        } else if (mainType == 2) {//次主力
            mainText.setText(getString(R.string.IDS_HQ_DETAIL_MAIN_CI));
            mainText.setVisibility(View.VISIBLE);
        } else {
            mainText.setVisibility(View.GONE);
        }

        //交易所名称，跳过id为812的市场配置
        String marketName = null;
        // Takes the first settings entry whose market id list contains this market and whose id is
        // not "812". Entries without an id list are skipped, and no match hides the exchange
        // label.
        ArrayList<PbCUserMarket> markets = PbFuturesConfigBean.getInstance().getSettingList();
        if (markets != null) {
            for (PbCUserMarket cUserMarktItem : markets) {
                if (cUserMarktItem.getMarketIdList() == null) {
                    continue;
                }
                if (cUserMarktItem.getMarketIdList().contains(String.valueOf(stockRecord.MarketID))) {
                    if (!cUserMarktItem.mIds.equals("812")) {
                        marketName = cUserMarktItem.mName;
                        break;
                    }
                }
            }
        }


        if (!TextUtils.isEmpty(marketName)) {
            exchangeText.setText(marketName);
            exchangeText.setVisibility(View.VISIBLE);
        } else {
            exchangeText.setVisibility(View.GONE);
        }

        // Runs last, so the marker views reflect the closed state after the title texts are set.
        updateMarketClosedState();
    }

    /**
     * Futures only: shows the closed label, then updates the temporary and special markers, which
     * both hide while closed. An open popup is redrawn with the session list.
     */
    public void showClosedMarket() {
        if (isQh) {

            // Must come before setTemporaryVisible and updateSpecialVariety, because both read the
            // closed label's visibility.
            closedText.setVisibility(View.VISIBLE);
            setTemporaryVisible();//闭市时，单独处理特临

            //显示闭市时，更新特殊品种
            String breedCode = PbDataTools.getStrWithNoSpecial(stockRecord.ExchContractID);
            updateSpecialVariety(breedCode);

            if (totalPopView != null && totalPopView.getVisibility() == View.VISIBLE) {
                showClosedTimePop();
            }
        }
    }

    /**
     * A contract state of 0 is treated as closed; any other value as open.
     */
    private void updateMarketClosedState() {
        if (PbHQController.getInstance().GetContractState(stockRecord.MarketID, stockRecord.ContractID)
                == 0) {
            showClosedMarket();
        } else {
            deleteClosedMarket();
        }
    }

    /**
     * Futures only: hides the closed label, then updates both markers for an open market. An open
     * popup is redrawn if a marker is still showing and is closed otherwise.
     */
    public void deleteClosedMarket() {
        if (isQh) {
            closedText.setVisibility(View.GONE);
            // The label is hidden first so setTemporaryVisible evaluates the open-market case.
            setTemporaryVisible();//开市时，单独处理特临

            //开市时，也要更新特殊品种
            String breedCode = PbDataTools.getStrWithNoSpecial(stockRecord.ExchContractID);
            updateSpecialVariety(breedCode);

            if (totalPopView != null && totalPopView.getVisibility() == View.VISIBLE
                    && (temporaryRootLayout.getVisibility() == View.VISIBLE || specialRootLayout.getVisibility() == View.VISIBLE)) {
                //弹窗显示时 如果有特或临则刷新
                showClosedTimePop();
            } else {
                closePop();
            }
        }
    }

    /**
     * Gives fragments access to the header's self-select button.
     */
    public PbHqDetailSelfButton getAddSelf () {
        return addSelfButton;
    }

    /**
     * Refreshes the self-select button for record with both animation values set to 0.
     */
    public void refreshSelf(PbStockRecord stockRecord) {
        if (addSelfButton != null) {
            // 时间都设置为0，不播放动画
            addSelfButton.refreshData(stockRecord, 0 ,0);
        }

    }

    /**
     * Answers from the flags that showFragment last updated.
     */
    public boolean needShowGuidePop(boolean isPort) {
        return guidePopFlags.shouldShowGuide(isPort);
    }

    /**
     * Opens the related-variety screen with the current list position and the exchange code with
     * special characters removed.
     */
    public void toRelatedVariety() {
        String varietyCode = PbDataTools.getStrWithNoSpecial(stockRecord.ExchContractID);

        Intent intent = new Intent(this, PbRelatedVarietyActivity.class);
        intent.putExtra("pos", contractIndex);
        intent.putExtra("breedCode", varietyCode);
        startActivity(intent);
    }

    /**
     * 旧详情页头部收起后，副标题显示最新价和涨跌（字段 5、32）；展开时恢复原标题
     */
    public void changeSubTitle(boolean collapsed, PbStockRecord record) {
        // Expanding the header, or a null record, restores the normal title through a full
        // refresh.
        if (!collapsed || record == null) {
            refreshHeader();
            return;
        }
        // Collapsed: the lower line shows the latest price and the change sign text, colored from
        // the latest price field.
        middleDownText.setText(PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_NOW) + "  " + PbViewTools.getStringByFieldID(record, PbHQDefine.FIELD_HQ_ZD_SIGN));
        middleDownText.setTextColor(PbViewTools.getHeadPankouColorByFieldID(record, PbHQDefine.FIELD_HQ_NOW));
        middleDownText.setVisibility(View.VISIBLE);
    }

    /**
     * 码表更新后当前期权已不存在时，旧期权详情页请求重新加载详情页
     */
    public void reLoadQQDetailFragment(Fragment fragment) {
        // The fragment argument is not read; this shows the portrait fragment for the current
        // viewType again.
        loadFragment();
    }

    /**
     * 当前详情页的快速交易窗口（旧详情页经活动取用）；当前页没有时为 null
     */
    public PbQuickTradePopWindow getQuickTradePopWindow() {
        // Null when the current fragment is not a PbHQDetailComFragment, or when that fragment has
        // no quick trade window.
        return mCurrentFragment instanceof PbHQDetailComFragment ? ((PbHQDetailComFragment) mCurrentFragment).mPbQuickTradePopWindow : null;
    }
}
