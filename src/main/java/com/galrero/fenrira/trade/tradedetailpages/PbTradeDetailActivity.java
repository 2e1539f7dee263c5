/*
 * Hosts the trading screens for the logged-in account and swaps fragments inside one container
 * according to the account's login type: option, futures, outside market, stock, margin, gold or
 * spot. Creation reads the intent into pending fields (contract, price hints, page id) and a
 * per-family page index. onStart then sets up the header tabs for that type and calls the matching
 * showXxPage, which builds the fragment lazily, hands it the pending arguments once, and adds it
 * or switches to it. Later tab clicks arrive in onCheckedChanged. currentFragment is the shared
 * record of what is visible; switching, refresh, back handling, theme updates and quote push all
 * read it.
 */
package com.galrero.fenrira.trade.tradedetailpages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbQQTradeDetailMenuDrawer;
import com.galrero.fenrira.customui.PbRadioGroup;
import com.galrero.fenrira.home.PbOnHScrollListener;
import com.galrero.fenrira.trade.PbGJSTradeCJFragment;
import com.galrero.fenrira.trade.PbGJSTradeChiCangFragment;
import com.galrero.fenrira.trade.PbGJSTradeOrderFragment;
import com.galrero.fenrira.trade.PbGJSTradeWTFragment;
import com.galrero.fenrira.trade.PbQQNewTradeOrderFragment;
import com.galrero.fenrira.trade.PbTradeAccountSwitchActivity;
import com.galrero.fenrira.trade.PbXHTradeCJFragment;
import com.galrero.fenrira.trade.PbXHTradeChiCangFragment;
import com.galrero.fenrira.trade.PbXHTradeOrderFragment;
import com.galrero.fenrira.trade.PbXHTradeWTFragment;
import com.galrero.fenrira.trade.PbZQTradeBuyFragment;
import com.galrero.fenrira.trade.PbZQTradeSellFragment;
import com.galrero.fenrira.trade.PbZqRZRQBuyFragment;
import com.galrero.fenrira.trade.PbZqRZRQSellFragment;
import com.galrero.fenrira.trade.PbZqRZRQTradeCCFragment;
import com.galrero.fenrira.trade.PbZqRZRQTradeCJFragment;
import com.galrero.fenrira.trade.PbZqRZRQTradeWTFragment;
import com.galrero.fenrira.trade.optionandstockpages.stocks.PbZQTradeChengJiaoFragment;
import com.galrero.fenrira.trade.optionandstockpages.stocks.PbZQTradeChiCangFragment;
import com.galrero.fenrira.trade.optionandstockpages.stocks.PbZQTradeWTFragment;
import com.galrero.fenrira.trade.threev.PbOption3VFragment;
import com.galrero.fenrira.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.fenrira.trade.yun.PbYunJYManager;
import com.galrero.fenrira.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbTradeConstants;
import com.galrero.uimanager.uidefine.PbUIPageDef;

public class PbTradeDetailActivity extends PbBaseActivity implements RadioGroup.OnCheckedChangeListener,
        PbAutoRefreshHqWithNetworkInter, PbOnHScrollListener, PbOnThemeChangedListener {

    /**
     * Request code checked in onActivityResult; a result of
     * PbTradeAccountSwitchActivity.FINISH_TRADE_PAGE arriving under this code finishes the
     * activity.
     */
    private static final int REQUEST_FINISH = 321;
    /**
     * Page indexes for each trade family. Values repeat across families: TRADE_3v and TRADE_QHJY
     * are both 4, and TRADE_KC and TRADE_QHWT are both 5. They do not clash because each family
     * keeps its index in its own field below and is only compared inside its own switch.
     */
    public static final int TRADE_JY = 0;
    public static final int TRADE_WT = 1;
    public static final int TRADE_CJ = 2;
    public static final int TRADE_CC = 3;
    public static final int TRADE_3v = 4;
    public static final int TRADE_KC = 5;
    public static final int TRADE_QHJY = 4;
    public static final int TRADE_QHWT = 5;
    public static final int TRADE_QHCJ = 6;
    public static final int TRADE_QHCC = 7;
    public static final int TRADE_GP_BUY = 8;
    public static final int TRADE_GP_SELL = 9;
    public static final int TRADE_GP_WT = 10;
    public static final int TRADE_GP_CJ = 11;
    public static final int TRADE_GP_CC = 12;
    public static final int TRADE_GPRZRQ_BUY = 13;
    public static final int TRADE_GPRZRQ_SELL = 14;
    public static final int TRADE_GPRZRQ_WT = 15;
    public static final int TRADE_GPRZRQ_CJ = 16;
    public static final int TRADE_GPRZRQ_CC = 17;
    public static final int TRADE_GJSJY = 18;
    public static final int TRADE_GJSWT = 19;
    public static final int TRADE_GJSCJ = 20;
    public static final int TRADE_GJSCC = 21;
    public static final int TRADE_XHJY = 22;
    public static final int TRADE_XHWT = 23;
    public static final int TRADE_XHCJ = 24;
    public static final int TRADE_XHCC = 25;
    public static final int TRADE_WPJY = 26;
    public static final int TRADE_WPWT = 27;
    public static final int TRADE_WPCJ = 28;
    public static final int TRADE_WPCC = 29;

    /**
     * Current page of each family, set by the setCurrentXxPage methods and read by the matching
     * showXxPage when onStart runs. Setting one of these does not change what is on screen by
     * itself. showQhPage and showWpPage do not read their index at all.
     */
    private int qqPage = TRADE_JY;
    private int qhPage = TRADE_QHJY;
    private int gpPage = TRADE_GP_BUY;
    private int rzrqPage = TRADE_GPRZRQ_BUY;
    private int gjsPage = TRADE_GJSJY;
    private int xhPage = TRADE_XHJY;
    private int wpPage = TRADE_WPJY;

    /**
     * Drawer holding the settings menu; mMenuLayout is the frame inside it that initDrawerMenu
     * fills with a fresh PbQQTradeDetailMenuDrawer.
     */
    public DrawerLayout mDrawerlayout;
    public FrameLayout mMenuLayout;
    private PbQQTradeDetailMenuDrawer menuDrawer;
    private TextView titleView;
    /**
     * Header views whose visibility onStart sets per login type. navTab1 to navTab5 each host one
     * radio group, in the order option, futures, stock, gold, spot.
     */
    private View headView;
    private RelativeLayout headNavTabLayout;
    private LinearLayout navTab1;
    private LinearLayout navTab2;
    private LinearLayout navTab3;
    private LinearLayout navTab4;
    private LinearLayout navTab5;

    /**
     * One tab group per family, all created in initView with this activity as their listener.
     * Stock and margin accounts share zqRadioGroup, and onStart initialises qhRadioGroup for both
     * futures and outside-market accounts.
     */
    private PbRadioGroup qqRadioGroup;
    private PbRadioGroup qhRadioGroup;
    private PbRadioGroup zqRadioGroup;
    private PbRadioGroup gjsRadioGroup;
    private PbRadioGroup xhRadioGroup;

    private PbCodeInfo pendingCodeInfo;  // 中转， 用于传递给其他fragment
    /**
     * Page id taken from the intent's pageId extra; -1 means nothing is pending.
     * applyPendingArguments passes it to the next fragment shown under the key PageId and then
     * resets it, and replaceFragment discards it.
     */
    private int pendingPageId = -1;
    /**
     * Price and quantity hints from the intent. They are copied into the fragment arguments
     * together with pendingCodeInfo, so they travel only when a contract was also given.
     */
    private String customerPriceType;
    private String customerPrice;
    private String customerOrderNum;
    private boolean customerPriceTypeChaoYi;
    /**
     * Intent flag mmlb, defaulting to true when the extra is absent, forwarded to the fragment
     * under the same key.
     */
    private boolean mmlbEnabled;
    private boolean isFromHqDetail; // 由行情详情进入交易页
    /**
     * Fragment currently shown in the container. Every add, show, switch or replace path sets it
     * before committing. The refresh button, back handling, theme refresh and quote push all
     * dispatch on its type.
     */
    private Fragment currentFragment;

    /**
     * Support FragmentManager, fetched lazily by whichever fragment helper runs first and then
     * reused by the others.
     */
    private FragmentManager fragmentManager13; // 兼容v4的FragmentManger

    /**
     * Cached fragments, one per page, built on first use and kept so that switching tabs hides and
     * shows the same instances. onActivityResult swaps in new instances for the option order,
     * stock buy and stock sell pages.
     */
    private PbNewTradeOrderFragment newOrderFragment;
    private PbQQNewTradeOrderFragment qqOrderFragment;
    private PbQHTradeEntrustFragment qhEntrustFragment;
    private PbQHTradeDealingsFragment qhDealingsFragment;
    private PbQHTradeStockFragment qhStockFragment;
    private PbZQTradeBuyFragment zqBuyFragment; // 股票买入
    private PbZQTradeSellFragment zqSellFragment; // 股票卖出
    private PbZQTradeWTFragment zqWTFragment;
    private PbZQTradeChiCangFragment zqChiCangFragment;
    private PbZQTradeChengJiaoFragment zqChengJiaoFragment;
    private PbZqRZRQBuyFragment rzrqBuyFragment; // 融资融券买入
    private PbZqRZRQSellFragment rzrqSellFragment; // 融资融券卖出
    private PbZqRZRQTradeWTFragment rzrqWTFragment;
    private PbZqRZRQTradeCJFragment rzrqCJFragment;
    private PbZqRZRQTradeCCFragment rzrqCCFragment;
    private PbGJSTradeOrderFragment gjsOrderFragment;
    private PbGJSTradeWTFragment gjsWTFragment;
    private PbGJSTradeCJFragment gjsCJFragment;
    private PbGJSTradeChiCangFragment gjsChiCangFragment;
    private PbXHTradeOrderFragment xhOrderFragment;
    private PbXHTradeWTFragment xhWTFragment;
    private PbXHTradeCJFragment xhCJFragment;
    private PbXHTradeChiCangFragment xhChiCangFragment;
    private PbWPTradeOrderFragment wpOrderFragment;
    private PbOption3VFragment option3VFragment;

    /**
     * Header buttons found in initView; the option 3V page hides both. updateAnimation spins the
     * refresh icon.
     */
    private View updateButton;
    private View settingButton;
    /**
     * Theme id captured in onCreate. onResume compares the current id with it to decide whether
     * the views need recolouring.
     */
    private String themeId;
    private RotateAnimation updateAnimation;

    /**
     * Static accessors that return the cached fragment fields of the given activity. Each returns
     * null until its page has been built by a showXxPage or by a tab click.
     */
    public static PbXHTradeOrderFragment getXhOrderFragment(PbTradeDetailActivity activity) {
        return activity.xhOrderFragment;
    }

    public static PbXHTradeWTFragment getXhWTFragment(PbTradeDetailActivity activity) {
        return activity.xhWTFragment;
    }

    public static PbXHTradeCJFragment getXhCJFragment(PbTradeDetailActivity activity) {
        return activity.xhCJFragment;
    }

    public static PbXHTradeChiCangFragment getXhChiCangFragment(PbTradeDetailActivity activity) {
        return activity.xhChiCangFragment;
    }

    public static PbQHTradeEntrustFragment getQhEntrustFragment(PbTradeDetailActivity activity) {
        return activity.qhEntrustFragment;
    }

    public static PbQHTradeDealingsFragment getQhDealingsFragment(PbTradeDetailActivity activity) {
        return activity.qhDealingsFragment;
    }

    public static PbQHTradeStockFragment getQhStockFragment(PbTradeDetailActivity activity) {
        return activity.qhStockFragment;
    }

    public static PbQQNewTradeOrderFragment getQqOrderFragment(PbTradeDetailActivity activity) {
        return activity.qqOrderFragment;
    }

    public static PbZqRZRQSellFragment getRzrqSellFragment(PbTradeDetailActivity activity) {
        return activity.rzrqSellFragment;
    }

    public static PbZQTradeSellFragment getZqSellFragment(PbTradeDetailActivity activity) {
        return activity.zqSellFragment;
    }

    public static PbZqRZRQBuyFragment getRzrqBuyFragment(PbTradeDetailActivity activity) {
        return activity.rzrqBuyFragment;
    }

    /**
     * Copies the launch intent's contract and order hints into fields. A contract is pending only
     * when MarketID is non-zero and ContractID is present. For example, MarketID 0 leaves
     * pendingCodeInfo null even when a ContractID is given, so no contract bundle reaches the
     * fragment. Absent string extras stay null and are forwarded as null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        short marketID = intent.getShortExtra("MarketID", (short) 0);
        String contractID = intent.getStringExtra("ContractID");
        mmlbEnabled = intent.getBooleanExtra("mmlb", true);
        isFromHqDetail = intent.getBooleanExtra("IsFromHQDetail", false);
        customerPriceType = intent.getStringExtra("customerPriceType");
        customerPrice = intent.getStringExtra("customerPrice");
        customerOrderNum = intent.getStringExtra("customerOrderNum");
        customerPriceTypeChaoYi = intent.getBooleanExtra("customerPriceTypeChaoYi", false);
        if (marketID != 0 && contractID != null) {
            this.pendingCodeInfo = new PbCodeInfo(marketID, contractID);
        }
    }

    /**
     * Maps the intent's pageId to a page index within the family of the current user's login type,
     * and also stores it as pendingPageId. Nothing happens without a current user or without
     * extras. Ids that match none of a type's cases leave that family's index at its default.
     */
    private void selectPageByLoginType() {
        // 当前用户为空，直接返回
        if (PbJYDataManager.getInstance().getCurrentUser() == null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // getInt returns 0 when the key is absent. A bundle without pageId therefore stores 0,
        // which is not the -1 sentinel and is still passed on as PageId.
        int pageId = bundle.getInt("pageId");
        pendingPageId = pageId;
        // 期权交易
        if (PbTradeConstants.PTK_TRADE_OPTION.equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            // In showQqPage every option page except TRADE_3v is served by the same order
            // fragment; only the 3V case selects a different fragment.
            switch (pageId) {

                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_XD:
                    setCurrentQQPage(TRADE_JY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CJ:
                    setCurrentQQPage(TRADE_CJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_WT:
                    setCurrentQQPage(TRADE_WT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_CC:
                    setCurrentQQPage(TRADE_CC);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_3V:  //3v
                    setCurrentQQPage(TRADE_3v);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_OPTION_KC:
                    setCurrentQQPage(TRADE_KC);
                    break;
                default:
                    break;
            }
        }
        // 期货交易
        else if (PbTradeConstants.PTK_TRADE_FUTURE.equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD:
                    setCurrentQHPage(TRADE_QHJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_WT:
                    setCurrentQHPage(TRADE_QHWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CJ:
                    setCurrentQHPage(TRADE_QHCJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_CC:
                    setCurrentQHPage(TRADE_QHCC);
                    break;
                default:
                    break;
            }
        }
        // 外盘
        else if (PbTradeConstants.PTK_TRADE_OUTSIDE.equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_XD:
                    setCurrentWPPage(TRADE_WPJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_WT:
                    setCurrentWPPage(TRADE_WPWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CJ:
                    setCurrentWPPage(TRADE_WPCC);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_WAIPAN_CC:
                    setCurrentWPPage(TRADE_WPCJ);
                    break;
                default:
                    break;
            }
        }

        // 股票交易
        else if (PbTradeConstants.PTK_TRADE_STOCK.equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY:
                    setCurrentGPPage(TRADE_GP_BUY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL:
                    setCurrentGPPage(TRADE_GP_SELL);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_WT:
                    setCurrentGPPage(TRADE_GP_WT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CJ:
                    setCurrentGPPage(TRADE_GP_CJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_CC:
                    setCurrentGPPage(TRADE_GP_CC);
                    break;
                default:
                    break;
            }
        }
        // 融资融券交易
        else if (PbTradeConstants.PTK_TRADE_MARGIN.equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            // Margin accounts accept both the plain stock buy and sell ids and the margin-specific
            // ids. Each group of four ids folds onto either the buy page or the sell page.
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_BUY:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ:
                    setCurrentRZRQPage(TRADE_GPRZRQ_BUY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_SELL:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC:
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK:
                    setCurrentRZRQPage(TRADE_GPRZRQ_SELL);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_WT:
                    setCurrentRZRQPage(TRADE_GPRZRQ_WT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CC:
                    setCurrentRZRQPage(TRADE_GPRZRQ_CC);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_STOCK_RZRQ_CJ:
                    setCurrentRZRQPage(TRADE_GPRZRQ_CJ);
                    break;
                default:
                    break;
            }
        }
        // 贵金属交易
        else if (PbTradeConstants.PTK_TRADE_GOLD.equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD:
                    setCurrentGJSPage(TRADE_GJSJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_WT:
                    setCurrentGJSPage(TRADE_GJSWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CJ:
                    setCurrentGJSPage(TRADE_GJSCJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_GOLD_CC:
                    setCurrentGJSPage(TRADE_GJSCC);
                    break;
                default:
                    break;
            }
        }
        // 现货交易
        else if (PbTradeConstants.PTK_TRADE_SPOT.equals(PbJYDataManager.getInstance().getCurrentUser().getLoginType())) {
            switch (pageId) {
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_XD:
                    setCurrentXHPage(TRADE_XHJY);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_WT:
                    setCurrentXHPage(TRADE_XHWT);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_CJ:
                    setCurrentXHPage(TRADE_XHCJ);
                    break;
                case PbUIPageDef.PBPAGE_ID_TRADE_CASH_CC:
                    setCurrentXHPage(TRADE_XHCC);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the option page chosen by qqPage. Every page except 3V reuses qqOrderFragment, and the
     * pages differ only through the PageId argument handed over by applyPendingArguments. A qqPage
     * value outside these cases shows nothing.
     */
    private void showQqPage() {
        switch (qqPage) {
            case TRADE_JY:
            case TRADE_WT:
            case TRADE_CJ:
            case TRADE_CC:
            case TRADE_KC:
                if (qqOrderFragment == null) {
                    qqOrderFragment = new PbQQNewTradeOrderFragment();
                }
                // The first showing after creation takes the pending contract and page id. On
                // later onStart calls they have already been cleared, so the arguments are left
                // alone.
                applyPendingArguments(qqOrderFragment);
                if (currentFragment != null) {
                    switchFragment(currentFragment, qqOrderFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, qqOrderFragment);
                }
                break;
            // The 3V page hides the refresh and setting buttons and retitles the header even when
            // get3vEnable is false. In that case no fragment change happens and the previous
            // fragment stays visible. Pending arguments are not applied on this path, so they stay
            // pending.
            case TRADE_3v:
                if (option3VFragment == null) {
                    option3VFragment = new PbOption3VFragment();
                }
                if (updateButton != null) {
                    updateButton.setVisibility(View.GONE);
                }
                if (settingButton != null) {
                    settingButton.setVisibility(View.GONE);
                }
                titleView.setText("期权3V");
                if (PbTradeConfigJson.getInstance().get3vEnable()) {
                    if (currentFragment != null) {
                        switchFragment(currentFragment, option3VFragment, null);
                    } else {
                        addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, option3VFragment);
                    }
                }
                break;
        }
    }

    /**
     * Hands the pending intent data to a fragment once. The contract bundle replaces the
     * fragment's arguments, and the page id is then merged into whatever arguments the fragment
     * has. Example: with both a contract and a pageId pending, the fragment ends with the seven
     * keys of the first bundle plus PageId. With only a page id pending and existing arguments,
     * PageId is added to those. Both pending values are cleared even when frag is null, so later
     * calls pass nothing.
     */
    private void applyPendingArguments(Fragment frag) {
        if (pendingCodeInfo != null) {
            Bundle extra = new Bundle();
            // The intent's MarketID and ContractID are passed on under the keys STOCK_MARKET and
            // STOCK_CODE.
            extra.putShort("STOCK_MARKET", pendingCodeInfo.MarketID);
            extra.putString("STOCK_CODE", pendingCodeInfo.ContractID);
            extra.putBoolean("mmlb", mmlbEnabled);
            extra.putString("customerPriceType",customerPriceType);
            extra.putString("customerPrice",customerPrice);
            extra.putString("customerOrderNum",customerOrderNum);
            extra.putBoolean("customerPriceTypeChaoYi",customerPriceTypeChaoYi);
            if (frag != null) {
                frag.setArguments(extra);
            }
            // Cleared so that the contract reaches only the first fragment shown after creation,
            // not each later tab.
            pendingCodeInfo = null;
        }

        // Runs after the contract block so that PageId lands in the bundle just set, instead of
        // being overwritten by it.
        if ( pendingPageId != -1 ) {
            Bundle extra = new Bundle();
            extra.putInt("PageId", pendingPageId);
            if (frag != null) {
                Bundle fragArgs = frag.getArguments();
                if (fragArgs != null) {
                    fragArgs.putAll(extra);
                } else {
                    frag.setArguments(extra);
                }
            }
            pendingPageId = -1;
        }
    }

    /**
     * Shows the gold page chosen by gjsPage, then checks the tab at the same position (order 0,
     * entrust 1, deals 2, positions 3) so the tab strip matches the fragment. If checking fires
     * onCheckedChanged, the switchFragment call there sees the same class on both sides and
     * returns without a transaction.
     */
    private void showGjsPage() {
        switch (gjsPage) {
            case TRADE_GJSJY:
                if (gjsOrderFragment == null) {
                    gjsOrderFragment = new PbGJSTradeOrderFragment();
                }
                applyPendingArguments(gjsOrderFragment);
                if (currentFragment != null) {
                    switchFragment(currentFragment, gjsOrderFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, gjsOrderFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case TRADE_GJSWT:
                if (gjsWTFragment == null) {
                    gjsWTFragment = new PbGJSTradeWTFragment();
                }

                applyPendingArguments(gjsWTFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, gjsWTFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, gjsWTFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(1)).setChecked(true);
                break;
            case TRADE_GJSCJ:
                if (gjsCJFragment == null) {
                    gjsCJFragment = new PbGJSTradeCJFragment();
                }

                applyPendingArguments(gjsCJFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, gjsCJFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, gjsCJFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(2)).setChecked(true);
                break;
            case TRADE_GJSCC:
                if (gjsChiCangFragment == null) {
                    gjsChiCangFragment = new PbGJSTradeChiCangFragment();
                }

                applyPendingArguments(gjsChiCangFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, gjsChiCangFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, gjsChiCangFragment);
                }
                ((RadioButton) gjsRadioGroup.getChildAt(3)).setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Stock counterpart of showGjsPage with five tabs: buy, sell, entrust, deals and positions, at
     * child positions 0 to 4 of zqRadioGroup.
     */
    private void showZqPage() {
        switch (gpPage) {
            case TRADE_GP_BUY:
                if (zqBuyFragment == null) {
                    zqBuyFragment = new PbZQTradeBuyFragment();
                }

                applyPendingArguments(zqBuyFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, zqBuyFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, zqBuyFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case TRADE_GP_SELL:
                if (zqSellFragment == null) {
                    zqSellFragment = new PbZQTradeSellFragment();
                }

                applyPendingArguments(zqSellFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, zqSellFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, zqSellFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(1)).setChecked(true);
                break;
            case TRADE_GP_WT:
                if (zqWTFragment == null) {
                    zqWTFragment = new PbZQTradeWTFragment();
                }

                applyPendingArguments(zqWTFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, zqWTFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, zqWTFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(2)).setChecked(true);
                break;
            case TRADE_GP_CJ:
                if (zqChengJiaoFragment == null) {
                    zqChengJiaoFragment = new PbZQTradeChengJiaoFragment();
                }

                applyPendingArguments(zqChengJiaoFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, zqChengJiaoFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, zqChengJiaoFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(3)).setChecked(true);
                break;
            case TRADE_GP_CC:
                if (zqChiCangFragment == null) {
                    zqChiCangFragment = new PbZQTradeChiCangFragment();
                }

                applyPendingArguments(zqChiCangFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, zqChiCangFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, zqChiCangFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(4)).setChecked(true);

                break;
            default:
                break;
        }
    }

    /**
     * Futures accounts always get the order fragment here, whatever qhPage holds. The other
     * futures fragments are reached only through onCheckedChanged.
     */
    private void showQhPage() {
        if (newOrderFragment == null) {
            newOrderFragment = new PbNewTradeOrderFragment();
        }

        applyPendingArguments(newOrderFragment);

        if (currentFragment != null) {
            switchFragment(currentFragment, newOrderFragment, null);
        } else {
            addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, newOrderFragment);
        }
    }

    /**
     * Margin pages reuse zqRadioGroup, which onStart initialises with the stock type, so the five
     * tab positions match those of showZqPage.
     */
    private void showRzrqPage() {
        switch (rzrqPage) {
            case TRADE_GPRZRQ_BUY:
                if (rzrqBuyFragment == null) {
                    rzrqBuyFragment = new PbZqRZRQBuyFragment();
                }

                applyPendingArguments(rzrqBuyFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, rzrqBuyFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, rzrqBuyFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case TRADE_GPRZRQ_SELL:
                if (rzrqSellFragment == null) {
                    rzrqSellFragment = new PbZqRZRQSellFragment();
                }

                applyPendingArguments(rzrqSellFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, rzrqSellFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, rzrqSellFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(1)).setChecked(true);
                break;
            case TRADE_GPRZRQ_WT:
                if (rzrqWTFragment == null) {
                    rzrqWTFragment = new PbZqRZRQTradeWTFragment();
                }

                applyPendingArguments(rzrqWTFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, rzrqWTFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, rzrqWTFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(2)).setChecked(true);
                break;
            case TRADE_GPRZRQ_CJ:
                if (rzrqCJFragment == null) {
                    rzrqCJFragment = new PbZqRZRQTradeCJFragment();
                }

                applyPendingArguments(rzrqCJFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, rzrqCJFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, rzrqCJFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(3)).setChecked(true);
                break;
            case TRADE_GPRZRQ_CC:
                if (rzrqCCFragment == null) {
                    rzrqCCFragment = new PbZqRZRQTradeCCFragment();
                }

                applyPendingArguments(rzrqCCFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, rzrqCCFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, rzrqCCFragment);
                }
                ((RadioButton) zqRadioGroup.getChildAt(4)).setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Outside-market accounts always get the order fragment here; wpPage is not consulted.
     */
    private void showWpPage() {
        if (wpOrderFragment == null) {
            wpOrderFragment = new PbWPTradeOrderFragment();
        }

        applyPendingArguments(wpOrderFragment);

        if (currentFragment != null) {
            switchFragment(currentFragment, wpOrderFragment, null);
        } else {
            addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, wpOrderFragment);
        }
    }

    /**
     * Spot counterpart of showGjsPage, checking children 0 to 3 of xhRadioGroup.
     */
    private void showXhPage() {
        switch (xhPage) {
            case TRADE_XHJY:
                if (xhOrderFragment == null) {
                    xhOrderFragment = new PbXHTradeOrderFragment();
                }

                applyPendingArguments(xhOrderFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, xhOrderFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, xhOrderFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(0)).setChecked(true);
                break;
            case TRADE_XHWT:
                if (xhWTFragment == null) {
                    xhWTFragment = new PbXHTradeWTFragment();
                }

                applyPendingArguments(xhWTFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, xhWTFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, xhWTFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(1)).setChecked(true);
                break;
            case TRADE_XHCJ:
                if (xhCJFragment == null) {
                    xhCJFragment = new PbXHTradeCJFragment();
                }

                applyPendingArguments(xhCJFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, xhCJFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, xhCJFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(2)).setChecked(true);
                break;
            case TRADE_XHCC:
                if (xhChiCangFragment == null) {
                    xhChiCangFragment = new PbXHTradeChiCangFragment();
                }

                applyPendingArguments(xhChiCangFragment);

                if (currentFragment != null) {
                    switchFragment(currentFragment, xhChiCangFragment, null);
                } else {
                    addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, xhChiCangFragment);
                }
                ((RadioButton) xhRadioGroup.getChildAt(3)).setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Asks PbJYDataManager whether the current user is still valid. If not, it starts the logout
     * flow with both flags set before returning false.
     */
    private boolean checkUserValid() {
        boolean isValid = PbJYDataManager.getInstance().checkCurrentUserValid();
        if (!isValid) {
            PbTradeLogoutUtils.procLogout(true, true);
        }
        return isValid;
    }

    /**
     * Replaces the container's content with targetFragment, tagged by class name, after dropping
     * any pending intent data and clearing the global current option. onActivityResult, its caller
     * here, always passes a newly constructed fragment, so isAdded is false and the replace branch
     * runs. Replacing removes the other fragments from the container. Their cached fields are then
     * detached, and a later switchFragment adds them again.
     */
    private void replaceFragment(int container, Fragment targetFragment) {
        this.pendingCodeInfo = null;
        this.pendingPageId = -1;
        PbGlobalData.getInstance().setCurrentOption(null);
        if (fragmentManager13 == null) {
            fragmentManager13 = getSupportFragmentManager();
        }

        String targetTag = targetFragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager13.beginTransaction();
        if (targetFragment.isAdded()) {
            transaction.remove(targetFragment);
        } else {
            transaction.replace(container, targetFragment, targetTag);
        }
        currentFragment = targetFragment;
        transaction.commit();
    }

    /**
     * Applies a per-user header style on top of the default. A non-empty node title replaces the
     * text onStart has just set. When the user requires it, the header background and the status
     * bar take the node colour. onStart calls it only for option, stock and margin accounts.
     */
    private void applyUserNavStyle() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        String nodeNavTitle = user.getNodeNavTitle();
        if (!TextUtils.isEmpty(nodeNavTitle)) {
            titleView.setText(nodeNavTitle);
        }
        if (user.needChangeNavColor()) {
            int color = user.getNodeNavColor();
            findViewById(R.id.pb_qq_trade_head).setBackgroundColor(color);
            setStatusBarColor(color);
        }
    }

    /**
     * Spins the refresh icon and schedules stopUpdateAnimation three seconds later. The animation
     * is built only if the field is empty. initView already creates one with a 320 ms turn, so the
     * 500 ms setup here applies only if this runs first. With RESTART and a repeat count of 1, the
     * icon turns twice, about 640 ms with initView's animation. fillAfter keeps the final angle
     * until the delayed clearAnimation resets it.
     */
    private void runUpdateAnimation(int repeatTimes) {
        if (updateAnimation == null) {
            updateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            updateAnimation.setInterpolator(new LinearInterpolator());   //设置插值器，匀速旋转
            updateAnimation.setDuration(500);
            updateAnimation.setFillAfter(true);
        }
        updateAnimation.setRepeatMode(Animation.RESTART);
        updateAnimation.setRepeatCount(1);
        updateButton.startAnimation(updateAnimation);

        // The Handler is bound to the calling thread's looper, so stopUpdateAnimation runs on that
        // same thread.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                stopUpdateAnimation();
            }
        };
        handler.postDelayed(r, 3000);//毫秒
    }

    /**
     * Hides from and shows to in one faded transaction, adding to under its class-name tag the
     * first time. With no from, it falls back to addOrShowFragment. Fragments of the same class
     * count as the same page, so switching to the visible class does nothing and currentFragment
     * stays unchanged. Non-empty extras are merged into to's arguments, or copied into a new
     * bundle if it has none.
     */
    private void switchFragment(Fragment from, Fragment to, Bundle extras) {
        if (from == null) {
            addOrShowFragment(R.id.pb_framelayout_trade_detail_activity, to);
            currentFragment = to;
            return;
        }

        if (fragmentManager13 == null) {
            fragmentManager13 = getSupportFragmentManager();
        }

        String fromTag = from.getClass().getName();
        String targetTag = to.getClass().getName();
        if (fromTag.equalsIgnoreCase(targetTag)) {
            return;
        }

        if (extras != null && !extras.isEmpty()) {
            Bundle targetArgs = to.getArguments();
            if (targetArgs == null) {
                to.setArguments(new Bundle(extras));
            } else {
                targetArgs.putAll(extras);
            }
        }

        FragmentTransaction transaction = fragmentManager13.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

        // Flushes earlier commits first so that isAdded and findFragmentByTag reflect fragments
        // added by previous calls. Without it, a fragment committed moments ago could still look
        // unadded and be added a second time.
        fragmentManager13.executePendingTransactions();
        if (!to.isAdded()) {    // 先判断是否被add过
            // A different fragment already registered under the same tag is removed before this
            // one is added, which keeps one fragment per class tag in the container.
            Fragment targetFragment = fragmentManager13.findFragmentByTag(targetTag);
            if (targetFragment != null) {
                transaction.remove(targetFragment);
            }
            transaction.hide(from).add(R.id.pb_framelayout_trade_detail_activity, to, targetTag);
        } else {
            transaction.hide(from).show(to);
        }

        currentFragment = to;
        transaction.commit();
    }

    /**
     * Adds targetFragment under its class-name tag, or shows it if it is already added, and
     * records it as current. Unlike switchFragment it hides nothing, so it fits the case where no
     * current fragment needs hiding.
     */
    private void addOrShowFragment(int containerViewId, Fragment targetFragment) {
        if (fragmentManager13 == null) {
            fragmentManager13 = getSupportFragmentManager();
        }

        String targetTag = targetFragment.getClass().getName();
        FragmentTransaction transaction = fragmentManager13.beginTransaction();
        if (targetFragment.isAdded()) {
            transaction.show(targetFragment);
        } else {
            transaction.add(containerViewId, targetFragment, targetTag);
        }
        currentFragment = targetFragment;
        transaction.commit();
    }

    private void initData() {

    }

    /**
     * Finds the header views and builds the five radio groups, one per nav tab, all reporting to
     * onCheckedChanged; onStart decides which tab is visible and re-initialises its group. It also
     * wires the back, settings and refresh buttons. It must run after setContentView because every
     * view comes from findViewById.
     */
    private void initView() {
        headView = findViewById(R.id.pb_qq_trade_head);
        headNavTabLayout = (RelativeLayout) findViewById(R.id.pb_head_navigation_tab_lay);

        navTab1 = (LinearLayout) findViewById(R.id.pb_head_navigation_tab);
        mDrawerlayout = (DrawerLayout) findViewById(R.id.pb_qq_jy_detail_drawer_layout);   // 下单页的抽屉
        mMenuLayout = (FrameLayout) findViewById(R.id.pb_qq_jy_detail_drawer_frag);
        qqRadioGroup = new PbRadioGroup(this);
        qqRadioGroup.initRadioButton(this, PbTradeConstants.PTK_TRADE_OPTION);// 期权
        navTab1.addView(qqRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        qqRadioGroup.setOnCheckedChangeListener(this);

        navTab2 = (LinearLayout) findViewById(R.id.pb_head_navigation_tab2);
        qhRadioGroup = new PbRadioGroup(this);
        qhRadioGroup.initRadioButton(this, PbTradeConstants.PTK_TRADE_FUTURE);// 期货
        navTab2.addView(qhRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        qhRadioGroup.setOnCheckedChangeListener(this);

        navTab3 = (LinearLayout) findViewById(R.id.pb_head_navigation_tab3);
        zqRadioGroup = new PbRadioGroup(this);
        zqRadioGroup.initRadioButton(this, PbTradeConstants.PTK_TRADE_STOCK);// 证券
        navTab3.addView(zqRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        zqRadioGroup.setOnCheckedChangeListener(this);

        navTab4 = (LinearLayout) findViewById(R.id.pb_head_navigation_tab4);
        gjsRadioGroup = new PbRadioGroup(this);
        gjsRadioGroup.initRadioButton(this, PbTradeConstants.PTK_TRADE_GOLD);// 贵金属
        navTab4.addView(gjsRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        gjsRadioGroup.setOnCheckedChangeListener(this);

        navTab5 = (LinearLayout) findViewById(R.id.pb_head_navigation_tab5);
        xhRadioGroup = new PbRadioGroup(this);
        xhRadioGroup.initRadioButton(this, PbTradeConstants.PTK_TRADE_SPOT);// 现货
        navTab5.addView(xhRadioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        xhRadioGroup.setOnCheckedChangeListener(this);

        View backButton = findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            // Back in the header finishes the activity directly, without the drawer and search
            // checks that onBackPressed makes.
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        settingButton = findViewById(R.id.img_public_head_right_myhq_setting);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingMenu();
            }
        });

        // 刷新按键
        updateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        updateAnimation.setInterpolator(new LinearInterpolator());   //设置插值器，匀速旋转
        // A 320 ms turn. runUpdateAnimation keeps this instance because it builds one only when
        // the field is null.
        updateAnimation.setDuration(320);
        updateAnimation.setFillAfter(true);
        updateButton = findViewById(R.id.img_public_head_right_update);
        updateButton.setVisibility(View.VISIBLE);
        // Refresh handler: it throttles presses and then calls selfUpdate on the cached fragment
        // that matches the class of the one shown.
        updateButton.setOnClickListener(new View.OnClickListener() {

            // Uptime of the last accepted press; 0 means none yet, so the first press is always
            // accepted.
            public long lastClickTime = 0;

            @Override
            public void onClick(View view) {
                if (lastClickTime == 0) {
                    lastClickTime = SystemClock.uptimeMillis();
                } else {
                    long currentTime = SystemClock.uptimeMillis();
                    // A press less than 5000 ms after the last accepted one shows a warning and
                    // does nothing else, and a rejected press does not move lastClickTime.
                    // Example: a press accepted at 10000 makes one at 13000 rejected (3000 <
                    // 5000), while one at 15500 is accepted (5500) and becomes the new reference.
                    if (currentTime - lastClickTime < 5000) {
                        new PbAlertDialog(PbTradeDetailActivity.this).builder()
                                .setTitle("提示")
                                .setMsg("刷新过于频繁，两次查询需间隔5秒")
                                .setCancelable(false).setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", v -> {})
                                .show();
                        return;
                    }
                    lastClickTime = currentTime;
                }
                // The spin starts before the fragment check, so it runs even when no branch below
                // matches.
                beginUpdateAnimation(PbTradeDetailActivity.this, 1);

                // Each branch tests the current fragment's class and calls selfUpdate on the
                // cached field of that type. For stock and margin pages, the margin check is
                // nested inside the stock check. It therefore runs only for fragments that are
                // also instances of the stock class, and the margin refresh depends on that type
                // relation.
                if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbNewTradeOrderFragment) { // 期货下单
                    getNewOrderFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbQHTradeEntrustFragment) {// 委托
                    getQhEntrustFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbQHTradeDealingsFragment) {// 成交
                    getQhDealingsFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbQHTradeStockFragment) {// 持仓
                    getQhStockFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbQQNewTradeOrderFragment) {// 期权
                    getQqOrderFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbZQTradeSellFragment) {// 股票卖出
                    if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbZqRZRQSellFragment) {    // 融资融券卖出刷新
                        if (getRzrqSellFragment(PbTradeDetailActivity.this) != null) {
                            getRzrqSellFragment(PbTradeDetailActivity.this).selfUpdate();
                        }
                    } else {
                        if (getZqSellFragment(PbTradeDetailActivity.this) != null) {
                            getZqSellFragment(PbTradeDetailActivity.this).selfUpdate();
                        }
                    }
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbZQTradeBuyFragment) {// 股票买入
                    if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbZqRZRQBuyFragment) {    // 融资融券买入刷新
                        if (getRzrqBuyFragment(PbTradeDetailActivity.this) != null) {
                            getRzrqBuyFragment(PbTradeDetailActivity.this).selfUpdate();
                        }
                    } else {
                        if (getZqBuyFragment(PbTradeDetailActivity.this) != null) {
                            getZqBuyFragment(PbTradeDetailActivity.this).selfUpdate();
                        }
                    }
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbZQTradeWTFragment) {// 委托
                    if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbZqRZRQTradeWTFragment) {    // 融资融券委托刷新
                        getRzrqWTFragment(PbTradeDetailActivity.this).selfUpdate();
                    } else {
                        getZqWTFragment(PbTradeDetailActivity.this).selfUpdate();
                    }
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbZQTradeChengJiaoFragment) {// 成交
                    if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbZqRZRQTradeCJFragment) {    // 融资融券成交刷新
                        getRzrqCJFragment(PbTradeDetailActivity.this).selfUpdate();
                    } else {
                        getZqChengJiaoFragment(PbTradeDetailActivity.this).selfUpdate();
                    }
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbZQTradeChiCangFragment) {// 持仓
                    if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbZqRZRQTradeCCFragment) {    // 融资融券持仓刷新
                        getRzrqCCFragment(PbTradeDetailActivity.this).selfUpdate();
                    } else {
                        getZqChiCangFragment(PbTradeDetailActivity.this).selfUpdate();
                    }
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbGJSTradeOrderFragment) {// 贵金属下单
                    getGjsOrderFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbGJSTradeWTFragment) {// 贵金属委托
                    getGjsWTFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbGJSTradeCJFragment) {    // 贵金属成交
                    getGjsCJFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbGJSTradeChiCangFragment) {    // 贵金属持仓
                    getGjsChiCangFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbXHTradeOrderFragment) {// 现货下单
                    getXhOrderFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbXHTradeWTFragment) {// 现货委托
                    getXhWTFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbXHTradeCJFragment) {    // 现货成交
                    getXhCJFragment(PbTradeDetailActivity.this).selfUpdate();
                } else if (getCurrentFragment(PbTradeDetailActivity.this) instanceof PbXHTradeChiCangFragment) {    // 现货持仓
                    getXhChiCangFragment(PbTradeDetailActivity.this).selfUpdate();
                }
            }
        });

        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);

    }

    /**
     * Static entry for starting the spin. Unlike startUpdateAnimation it leaves the button
     * clickable, so the 5 s throttle in the click handler is the only guard.
     */
    public static void beginUpdateAnimation(PbTradeDetailActivity activity, int repeatTimes) {
        activity.runUpdateAnimation(repeatTimes);
    }

    /**
     * Applies theme colours by palette id to the root layout, the header background and the title
     * text. onResume calls it again after a theme change.
     */
    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.rl_jy_detail, "c_6_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.pb_qq_trade_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
    }

    /**
     * Returns whatever is visible in the container, which is null before any page has been shown.
     */
    public static Fragment getCurrentFragment(PbTradeDetailActivity activity) {
        return activity.currentFragment;
    }

    /**
     * More static accessors over the cached fragments. Like those above, each returns null until
     * its page has been built.
     */
    public static PbZQTradeBuyFragment getZqBuyFragment(PbTradeDetailActivity activity) {
        return activity.zqBuyFragment;
    }

    public static PbZqRZRQTradeWTFragment getRzrqWTFragment(PbTradeDetailActivity activity) {
        return activity.rzrqWTFragment;
    }

    public static PbZQTradeWTFragment getZqWTFragment(PbTradeDetailActivity activity) {
        return activity.zqWTFragment;
    }

    public static PbZqRZRQTradeCJFragment getRzrqCJFragment(PbTradeDetailActivity activity) {
        return activity.rzrqCJFragment;
    }

    public static PbZQTradeChengJiaoFragment getZqChengJiaoFragment(PbTradeDetailActivity activity) {
        return activity.zqChengJiaoFragment;
    }

    public static PbZqRZRQTradeCCFragment getRzrqCCFragment(PbTradeDetailActivity activity) {
        return activity.rzrqCCFragment;
    }

    public static PbZQTradeChiCangFragment getZqChiCangFragment(PbTradeDetailActivity activity) {
        return activity.zqChiCangFragment;
    }

    public static PbGJSTradeOrderFragment getGjsOrderFragment(PbTradeDetailActivity activity) {
        return activity.gjsOrderFragment;
    }

    public static PbGJSTradeWTFragment getGjsWTFragment(PbTradeDetailActivity activity) {
        return activity.gjsWTFragment;
    }

    public static PbGJSTradeCJFragment getGjsCJFragment(PbTradeDetailActivity activity) {
        return activity.gjsCJFragment;
    }

    public static PbNewTradeOrderFragment getNewOrderFragment(PbTradeDetailActivity activity) {
        return activity.newOrderFragment;
    }

    public static PbGJSTradeChiCangFragment getGjsChiCangFragment(PbTradeDetailActivity activity) {
        return activity.gjsChiCangFragment;
    }

    /**
     * Overrides the base class hook with a string resource naming this screen.
     */
    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_TRAD_DETAIL);
    }

    /**
     * Closes every open drawer in the settings layout and does nothing before initView has found
     * it.
     */
    public void closeSettingMenu() {
        if (mDrawerlayout != null) {
            mDrawerlayout.closeDrawers();
        }
    }

    /**
     * Builds a new menu drawer on each call and stores it in menuDrawer, replacing any earlier
     * one. Theme refreshes and account refreshes therefore reach the latest instance.
     */
    public View getDrawerView() {
        menuDrawer = new PbQQTradeDetailMenuDrawer(this, mDrawerlayout, null);
        menuDrawer.setCondeInfo(isFromHqDetail);
        return menuDrawer;
    }

    /**
     * Replaces the drawer frame's content with a fresh menu. It must run after initView, which
     * finds mMenuLayout; otherwise it does nothing. The frame is then told about the theme if it
     * implements the theme listener.
     */
    public void initDrawerMenu() {
        if (mMenuLayout != null) {
            mMenuLayout.removeAllViews();
            mMenuLayout.addView(getDrawerView());

            if (mMenuLayout instanceof PbOnThemeChangedListener) {
                PbOnThemeChangedListener listener = (PbOnThemeChangedListener) mMenuLayout;
                listener.onThemeChanged();
            }
        }

    }

    /**
     * Handles two result cases. The account-switch result finishes this screen. The 111 and 222
     * pair rebuilds the visible order fragment: for the option order page, or for a stock buy or
     * sell page, the cached instance is replaced by a new one and put in place through
     * replaceFragment, which also drops pending intent data. Any other current fragment is left as
     * it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FINISH && resultCode == PbTradeAccountSwitchActivity.FINISH_TRADE_PAGE) {
            finish();

        } else if (requestCode == 111 && resultCode == 222) {
            if (currentFragment != null && currentFragment instanceof PbQQNewTradeOrderFragment) { // 期权下单
                if (qqOrderFragment != null) {
                    qqOrderFragment = null;
                }
                qqOrderFragment = new PbQQNewTradeOrderFragment();
                // currentFragment is cleared here, and replaceFragment sets it to the new fragment
                // before committing.
                if (currentFragment != null) {
                    currentFragment = null;
                }
                replaceFragment(R.id.pb_framelayout_trade_detail_activity, qqOrderFragment);
            } else if (currentFragment != null && currentFragment instanceof PbZQTradeBuyFragment) {
                // 重新切换一下fragment
                if (currentFragment instanceof PbZQTradeSellFragment) {
                    if (zqSellFragment != null) {
                        zqSellFragment = null;
                    }
                    // Reached only when the current fragment passes both the buy and the sell
                    // class checks. Any other buy-class fragment gets a fresh stock buy fragment
                    // in the branch below.
                    zqSellFragment = new PbZQTradeSellFragment();
                    if (currentFragment != null) {
                        currentFragment = null;
                    }
                    replaceFragment(R.id.pb_framelayout_trade_detail_activity, zqSellFragment);
                } else {
                    if (zqBuyFragment != null) {
                        zqBuyFragment = null;
                    }
                    zqBuyFragment = new PbZQTradeBuyFragment();
                    if (currentFragment != null) {
                        currentFragment = null;
                    }
                    replaceFragment(R.id.pb_framelayout_trade_detail_activity, zqBuyFragment);
                }
            }
        }
    }

    /**
     * Back first closes the end drawer of the futures order fragment, then lets that fragment
     * leave its search layout, and only otherwise performs the default back. The local
     * mDrawerlayout is looked up inside newOrderFragment's view holder and is separate from the
     * activity's settings drawer field of the same name.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerlayout = null;
        if (newOrderFragment != null) {
            mDrawerlayout = (DrawerLayout) newOrderFragment.viewHolder.findViewById(R.id.drawer_layout);
        }
        if (mDrawerlayout != null && mDrawerlayout.isDrawerOpen(Gravity.END)) {
            mDrawerlayout.closeDrawer(Gravity.END);
        } else if (newOrderFragment != null
                && currentFragment instanceof PbNewTradeOrderFragment
                && newOrderFragment.isSearchLayoutShowing()
                && !newOrderFragment.isDirectBack()) {//搜索中
            newOrderFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tab selection handler shared by all radio groups. It branches on the user's login type,
     * creates the fragment for the tab if needed, switches to it, and records the tab in that
     * family's page index, so a later onStart shows the same page. checkedId is matched per family
     * as 0, 1, 2 and so on.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals(PbTradeConstants.PTK_TRADE_OPTION)) {
            switch (checkedId) {

                case 0: //买入/卖出
                    if (qqOrderFragment == null) {
                        qqOrderFragment = new PbQQNewTradeOrderFragment();
                    }
                    qqOrderFragment.getArguments();

                    // Tabs 0 to 3 and 5 all target qqOrderFragment. When it is already visible,
                    // switchFragment returns early and only qqPage changes.
                    switchFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_JY);
                    break;
                case 1: //委托
                    if (qqOrderFragment == null) {
                        qqOrderFragment = new PbQQNewTradeOrderFragment();
                    }
                    switchFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_WT);
                    break;
                case 2: //成交
                    if (qqOrderFragment == null) {
                        qqOrderFragment = new PbQQNewTradeOrderFragment();
                    }
                    switchFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_CJ);
                    break;
                case 3: //持仓
                    if (qqOrderFragment == null) {
                        qqOrderFragment = new PbQQNewTradeOrderFragment();
                    }
                    switchFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_CC);
                    break;
                case 4: //期权3V
                    if (option3VFragment == null) {
                        option3VFragment = new PbOption3VFragment();
                    }
                    switchFragment(currentFragment, option3VFragment, null);
                    setCurrentQQPage(TRADE_3v);
                    break;
                case 5:
                    if (qqOrderFragment == null) {
                        qqOrderFragment = new PbQQNewTradeOrderFragment();
                    }
                    switchFragment(currentFragment, qqOrderFragment, null);
                    setCurrentQQPage(TRADE_KC);
                    break;
                default:
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals(PbTradeConstants.PTK_TRADE_FUTURE)) {
            switch (checkedId) {
                case 0: //买入/卖出
                    if (newOrderFragment == null) {
                        newOrderFragment = new PbNewTradeOrderFragment();
                    }
                    switchFragment(currentFragment, newOrderFragment, null);
                    setCurrentQHPage(TRADE_QHJY);
                    break;
                case 1: //委托
                    if (qhEntrustFragment == null) {
                        qhEntrustFragment = new PbQHTradeEntrustFragment();
                    }
                    switchFragment(currentFragment, qhEntrustFragment, null);
                    setCurrentQHPage(TRADE_QHWT);
                    break;
                case 2: //成交
                    if (qhDealingsFragment == null) {
                        qhDealingsFragment = new PbQHTradeDealingsFragment();
                    }
                    switchFragment(currentFragment, qhDealingsFragment, null);
                    setCurrentQHPage(TRADE_QHCJ);
                    break;
                case 3: //持仓
                    if (qhStockFragment == null) {
                        qhStockFragment = new PbQHTradeStockFragment();
                    }
                    switchFragment(currentFragment, qhStockFragment, null);
                    setCurrentQHPage(TRADE_QHCC);
                    break;
                // Tab 4 opens the condition list web page through PbYTZUtils instead of a
                // fragment; currentFragment and qhPage stay as they were.
                case 4:
                    // 条件单跳转至Web页面
                    PbYTZUtils.startConditionListPage(this, "web0/modules/condition/index.html#/mobileList/1");
                    break;
                default:
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals(PbTradeConstants.PTK_TRADE_OUTSIDE)) {
            switch (checkedId) {
                case 0: //买入/卖出
                    if (wpOrderFragment == null) {
                        wpOrderFragment = new PbWPTradeOrderFragment();
                    }
                    switchFragment(currentFragment, wpOrderFragment, null);
                    setCurrentWPPage(TRADE_WPJY);
                    break;
                // Outside-market accounts reuse the futures entrust, deal and position fragments
                // and record them in qhPage, not in wpPage.
                case 1: //委托
                    if (qhEntrustFragment == null) {
                        qhEntrustFragment = new PbQHTradeEntrustFragment();
                    }
                    switchFragment(currentFragment, qhEntrustFragment, null);
                    setCurrentQHPage(TRADE_QHWT);
                    break;
                case 2: //成交
                    if (qhDealingsFragment == null) {
                        qhDealingsFragment = new PbQHTradeDealingsFragment();
                    }
                    switchFragment(currentFragment, qhDealingsFragment, null);
                    setCurrentQHPage(TRADE_QHCJ);
                    break;
                case 3: //持仓
                    if (qhStockFragment == null) {
                        qhStockFragment = new PbQHTradeStockFragment();
                    }
                    switchFragment(currentFragment, qhStockFragment, null);
                    setCurrentQHPage(TRADE_QHCC);
                    break;
                case 4:
                    // 条件单跳转至Web页面
                    PbYTZUtils.startConditionListPage(this, "web0/modules/condition/index.html#/mobileList/1");
                    break;
                default:
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals(PbTradeConstants.PTK_TRADE_STOCK)) {
            switch (checkedId) {
                case 0: //买入
                    if (zqBuyFragment == null) {
                        zqBuyFragment = new PbZQTradeBuyFragment();
                    }
                    switchFragment(currentFragment, zqBuyFragment, null);
                    setCurrentGPPage(TRADE_GP_BUY);
                    break;
                case 1: //卖出
                    if (zqSellFragment == null) {
                        zqSellFragment = new PbZQTradeSellFragment();
                    }
                    switchFragment(currentFragment, zqSellFragment, null);
                    setCurrentGPPage(TRADE_GP_SELL);
                    break;
                case 2: //委托
                    if (zqWTFragment == null) {
                        zqWTFragment = new PbZQTradeWTFragment();
                    }
                    switchFragment(currentFragment, zqWTFragment, null);
                    setCurrentGPPage(TRADE_GP_WT);
                    break;
                case 3: //成交
                    if (zqChengJiaoFragment == null) {
                        zqChengJiaoFragment = new PbZQTradeChengJiaoFragment();
                    }
                    switchFragment(currentFragment, zqChengJiaoFragment, null);
                    setCurrentGPPage(TRADE_GP_CJ);
                    break;
                case 4: //持仓
                    if (zqChiCangFragment == null) {
                        zqChiCangFragment = new PbZQTradeChiCangFragment();
                    }
                    switchFragment(currentFragment, zqChiCangFragment, null);
                    setCurrentGPPage(TRADE_GP_CC);
                    break;
                default:
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals(PbTradeConstants.PTK_TRADE_MARGIN)) { //融资融券
            switch (checkedId) {
                case 0: //买入
                    if (rzrqBuyFragment == null) {
                        rzrqBuyFragment = new PbZqRZRQBuyFragment();
                    }
                    switchFragment(currentFragment, rzrqBuyFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_BUY);
                    break;
                case 1: //卖出
                    if (rzrqSellFragment == null) {
                        rzrqSellFragment = new PbZqRZRQSellFragment();
                    }
                    switchFragment(currentFragment, rzrqSellFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_SELL);
                    break;
                case 2: //委托
                    if (rzrqWTFragment == null) {
                        rzrqWTFragment = new PbZqRZRQTradeWTFragment();
                    }
                    switchFragment(currentFragment, rzrqWTFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_WT);
                    break;
                case 3: //成交
                    if (rzrqCJFragment == null) {
                        rzrqCJFragment = new PbZqRZRQTradeCJFragment();
                    }
                    switchFragment(currentFragment, rzrqCJFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_CJ);
                    break;
                case 4: //持仓
                    if (rzrqCCFragment == null) {
                        rzrqCCFragment = new PbZqRZRQTradeCCFragment();
                    }
                    switchFragment(currentFragment, rzrqCCFragment, null);
                    setCurrentRZRQPage(TRADE_GPRZRQ_CC);
                    break;
                default:
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals(PbTradeConstants.PTK_TRADE_GOLD)) { //贵金属
            switch (checkedId) {
                case 0: //买入/卖出
                    if (gjsOrderFragment == null) {
                        gjsOrderFragment = new PbGJSTradeOrderFragment();
                    }
                    switchFragment(currentFragment, gjsOrderFragment, null);
                    setCurrentGJSPage(TRADE_GJSJY);
                    break;
                case 1: //委托
                    if (gjsWTFragment == null) {
                        gjsWTFragment = new PbGJSTradeWTFragment();
                    }
                    switchFragment(currentFragment, gjsWTFragment, null);
                    setCurrentGJSPage(TRADE_GJSWT);
                    break;
                case 2: //成交
                    if (gjsCJFragment == null) {
                        gjsCJFragment = new PbGJSTradeCJFragment();
                    }
                    switchFragment(currentFragment, gjsCJFragment, null);
                    setCurrentGJSPage(TRADE_GJSCJ);
                    break;
                case 3: //持仓
                    if (gjsChiCangFragment == null) {
                        gjsChiCangFragment = new PbGJSTradeChiCangFragment();
                    }
                    switchFragment(currentFragment, gjsChiCangFragment, null);
                    setCurrentGJSPage(TRADE_GJSCC);
                    break;
                default:
                    break;
            }
        } else if (PbJYDataManager.getInstance().getCurrentUser().getLoginType().equals(PbTradeConstants.PTK_TRADE_SPOT)) { //现货
            switch (checkedId) {
                case 0: //买入/卖出
                    if (xhOrderFragment == null) {
                        xhOrderFragment = new PbXHTradeOrderFragment();
                    }
                    switchFragment(currentFragment, xhOrderFragment, null);
                    setCurrentXHPage(TRADE_XHJY);
                    break;
                case 1: //委托
                    if (xhWTFragment == null) {
                        xhWTFragment = new PbXHTradeWTFragment();
                    }
                    switchFragment(currentFragment, xhWTFragment, null);
                    setCurrentXHPage(TRADE_XHWT);
                    break;
                case 2: //成交
                    if (xhCJFragment == null) {
                        xhCJFragment = new PbXHTradeCJFragment();
                    }
                    switchFragment(currentFragment, xhCJFragment, null);
                    setCurrentXHPage(TRADE_XHCJ);
                    break;
                case 3: //持仓
                    if (xhChiCangFragment == null) {
                        xhChiCangFragment = new PbXHTradeChiCangFragment();
                    }
                    switchFragment(currentFragment, xhChiCangFragment, null);
                    setCurrentXHPage(TRADE_XHCC);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records the theme id at creation for the comparison in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeId = PbThemeManager.getInstance().getCurrentThemeId();
    }

    /**
     * Clears the UI handler set on PbYunJYManager, then closes the settings drawer without
     * animation if it is still open.
     */
    @Override
    public void onDestroy() {
        PbYunJYManager.getInstance(null).setUIHandler(null);
        super.onDestroy();

        if (mDrawerlayout != null && mMenuLayout != null) {
            if (mDrawerlayout.isDrawerOpen(mMenuLayout)) {
                mDrawerlayout.closeDrawer(mMenuLayout, false);
            }
        }
    }

    /**
     * Stores the new intent so that later getIntent calls see it. readIntentExtras and
     * selectPageByLoginType are called only from onSuccessfulCreate, so this intent's extras are
     * not read again here.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Pauses the quote subscription for this activity through the base class, using owner and
     * receiver fields it inherits, before the normal pause.
     */
    @Override
    public void onPause() {
        pauseHQSubscribe(mOwner, mReceiver, 0, null);
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * When the theme has changed since the last check, recolours the menu, header, status bar, tab
     * groups, and the current fragment if it listens for theme changes. The account name in the
     * menu is then refreshed on every resume, independent of the theme check, but only while a
     * user is logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        String newId = PbThemeManager.getInstance().getCurrentThemeId();
        if (themeId != newId) {
            themeId = newId;
            if (menuDrawer != null) {
                menuDrawer.refreshMenuItemUiTheme();
            }

            initViewColors();
            setStatusBarColor(PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
            if (qhRadioGroup != null) {
                qhRadioGroup.refreshWithTheme();
            }
            if (zqRadioGroup != null) {
                zqRadioGroup.refreshWithTheme();
            }
            if (gjsRadioGroup != null) {
                gjsRadioGroup.refreshWithTheme();
            }
            if (xhRadioGroup != null) {
                xhRadioGroup.refreshWithTheme();
            }

            if (currentFragment != null && currentFragment instanceof PbOnThemeChangedListener) {
                PbOnThemeChangedListener listener = (PbOnThemeChangedListener) currentFragment;
                listener.onThemeChanged();
            }
        }

        if (PbJYDataManager.getInstance().getCurrentUser() == null) {
            return;
        }
        // 刷新用户昵称
        if (menuDrawer != null) {
            menuDrawer.refreAccount();
        }
    }

    /**
     * Runs on every start. For the current login type it sets the header and tab visibility,
     * re-initialises that family's radio group, sets the title, and shows the family's current
     * page. Without a current user nothing changes. The showXxPage call consumes the pending
     * intent data on the first start.
     */
    @Override
    public void onStart() {
        super.onStart();

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        if (PbTradeConstants.PTK_TRADE_OPTION.equals(user.getLoginType())) { //期权
            headView.setVisibility(View.VISIBLE);
            headNavTabLayout.setVisibility(View.GONE);
            navTab2.setVisibility(View.GONE);
            navTab1.setVisibility(View.VISIBLE);
            navTab3.setVisibility(View.GONE);
            navTab4.setVisibility(View.GONE);
            navTab5.setVisibility(View.GONE);
            // Option accounts show the header and the first tab strip, but hide headNavTabLayout,
            // which the stock, margin, gold and spot branches show.
            qqRadioGroup.initRadioButton(PbTradeDetailActivity.this, PbTradeConstants.PTK_TRADE_OPTION);
        } else if (PbTradeConstants.PTK_TRADE_FUTURE.equals(user.getLoginType())) { // 期货
            // Futures and outside-market accounts hide the header view and every tab strip, so
            // their radio group is initialised but not on screen. A programmatic check such as
            // setOrderPageChecked still drives it.
            headView.setVisibility(View.GONE);
            headNavTabLayout.setVisibility(View.GONE);
            navTab1.setVisibility(View.GONE);
            navTab2.setVisibility(View.GONE);
            navTab3.setVisibility(View.GONE);
            navTab4.setVisibility(View.GONE);
            navTab5.setVisibility(View.GONE);
            qhRadioGroup.initRadioButton(PbTradeDetailActivity.this, PbTradeConstants.PTK_TRADE_FUTURE);
        } else if (PbTradeConstants.PTK_TRADE_OUTSIDE.equals(user.getLoginType())) { // 外盘
            headView.setVisibility(View.GONE);
            headNavTabLayout.setVisibility(View.GONE);
            navTab1.setVisibility(View.GONE);
            navTab2.setVisibility(View.GONE);
            navTab3.setVisibility(View.GONE);
            navTab4.setVisibility(View.GONE);
            navTab5.setVisibility(View.GONE);
            // Outside-market accounts also initialise qhRadioGroup with the futures type.
            qhRadioGroup.initRadioButton(PbTradeDetailActivity.this, PbTradeConstants.PTK_TRADE_FUTURE);
        } else if (PbTradeConstants.PTK_TRADE_STOCK.equals(user.getLoginType())) { //证券
            // Stock and margin accounts share navTab3 and a zqRadioGroup initialised with the
            // stock type. showRzrqPage relies on this layout for its tab positions.
            headView.setVisibility(View.VISIBLE);
            headNavTabLayout.setVisibility(View.VISIBLE);
            navTab1.setVisibility(View.GONE);
            navTab2.setVisibility(View.GONE);
            navTab3.setVisibility(View.VISIBLE);
            navTab4.setVisibility(View.GONE);
            navTab5.setVisibility(View.GONE);
            zqRadioGroup.initRadioButton(PbTradeDetailActivity.this, PbTradeConstants.PTK_TRADE_STOCK);
        } else if (PbTradeConstants.PTK_TRADE_MARGIN.equals(user.getLoginType())) { //融资融券
            headView.setVisibility(View.VISIBLE);
            headNavTabLayout.setVisibility(View.VISIBLE);
            navTab1.setVisibility(View.GONE);
            navTab2.setVisibility(View.GONE);
            navTab3.setVisibility(View.VISIBLE);
            navTab4.setVisibility(View.GONE);
            navTab5.setVisibility(View.GONE);
            zqRadioGroup.initRadioButton(PbTradeDetailActivity.this, PbTradeConstants.PTK_TRADE_STOCK);
        } else if (PbTradeConstants.PTK_TRADE_GOLD.equals(user.getLoginType())) { //贵金属
            headView.setVisibility(View.VISIBLE);
            headNavTabLayout.setVisibility(View.VISIBLE);
            navTab1.setVisibility(View.GONE);
            navTab2.setVisibility(View.GONE);
            navTab3.setVisibility(View.GONE);
            navTab4.setVisibility(View.VISIBLE);
            navTab5.setVisibility(View.GONE);
            gjsRadioGroup.initRadioButton(PbTradeDetailActivity.this, PbTradeConstants.PTK_TRADE_GOLD);
        } else if (PbTradeConstants.PTK_TRADE_SPOT.equals(user.getLoginType())) { //现货
            headView.setVisibility(View.VISIBLE);
            headNavTabLayout.setVisibility(View.VISIBLE);
            navTab1.setVisibility(View.GONE);
            navTab2.setVisibility(View.GONE);
            navTab3.setVisibility(View.GONE);
            navTab4.setVisibility(View.GONE);
            navTab5.setVisibility(View.VISIBLE);
            xhRadioGroup.initRadioButton(PbTradeDetailActivity.this, PbTradeConstants.PTK_TRADE_SPOT);
        }

        // The option title is set in a separate if before the chain below. applyUserNavStyle may
        // then replace the title and recolour the header for option, stock and margin users.
        if (PbTradeConstants.PTK_TRADE_OPTION.equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_QiQuanJY));
            applyUserNavStyle();
        }
        if (PbTradeConstants.PTK_TRADE_FUTURE.equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_QiHuoJiaoYi));
        } else if (PbTradeConstants.PTK_TRADE_STOCK.equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_ZhengQuanJiaoYi));
            applyUserNavStyle();
        } else if (PbTradeConstants.PTK_TRADE_MARGIN.equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_XinYongJiaoYi));
            applyUserNavStyle();
        } else if (PbTradeConstants.PTK_TRADE_GOLD.equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_GuiJingShuJiaoYi));
        } else if (PbTradeConstants.PTK_TRADE_SPOT.equals(user.getLoginType())) {
            titleView.setText(getResources().getString(R.string.IDS_XianHuoJiaoYi));
        } else if (PbTradeConstants.PTK_TRADE_OUTSIDE.equals(user.getLoginType())) {
            titleView.setText("外盘交易");
        }

        if (PbTradeConstants.PTK_TRADE_OPTION.equals(user.getLoginType())) { //期权
            showQqPage();
        } else if (PbTradeConstants.PTK_TRADE_FUTURE.equals(user.getLoginType())) { // 期货
            showQhPage();
        } else if (PbTradeConstants.PTK_TRADE_STOCK.equals(user.getLoginType())) { //证券
            showZqPage();
        } else if (PbTradeConstants.PTK_TRADE_MARGIN.equals(user.getLoginType())) { //融资融券
            showRzrqPage();
        } else if (PbTradeConstants.PTK_TRADE_GOLD.equals(user.getLoginType())) { //贵金属
            showGjsPage();
        } else if (PbTradeConstants.PTK_TRADE_SPOT.equals(user.getLoginType())) { //现货
            showXhPage();
        } else if (PbTradeConstants.PTK_TRADE_OUTSIDE.equals(user.getLoginType())) { // 外盘
            showWpPage();
        }
    }

    /**
     * Builds the screen after the base class's creation: layout, views, intent-driven page choice
     * and pending data, colours, and the settings menu. initView must come after setContentView
     * and before initDrawerMenu. selectPageByLoginType and readIntentExtras fill separate fields,
     * so their relative order does not matter. The fragments themselves are shown from onStart.
     */
    @Override
    public void onSuccessfulCreate(Bundle savedInstanceStat) {
        super.onSuccessfulCreate(savedInstanceStat);
        setContentView(R.layout.pb_jy_detail_activity);
        initData();
        initView();

        selectPageByLoginType();
        readIntentExtras();
        initViewColors();
        initDrawerMenu();
    }

    /**
     * Forwards theme changes to the menu drawer when it implements the listener.
     */
    @Override
    public void onThemeChanged() {
        if (menuDrawer instanceof PbOnThemeChangedListener) {
            PbOnThemeChangedListener listener = (PbOnThemeChangedListener) menuDrawer;
            listener.onThemeChanged();
        }
    }

    /**
     * Opens the drawer on the end side and re-applies the theme to the menu so it matches the
     * current palette when shown.
     */
    public void openSettingMenu() {
        if (mDrawerlayout != null) {
            mDrawerlayout.openDrawer(Gravity.END);
        }
        if (menuDrawer != null) {
            menuDrawer.onThemeChanged();
        }
    }

    /**
     * After the network recovers, asks the visible fragment to resubscribe to quotes if it
     * supports that; otherwise nothing happens.
     */
    @Override
    public void requestHqPush() {
        if (currentFragment != null
                && currentFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            PbLog.d("交易页==>网络连接恢复,重新订阅行情信息,当前fragment:" + currentFragment);
            ((PbAutoRefreshHqWithNetworkInter) currentFragment).requestHqPush();
        }
    }

    /**
     * Page setters only store the index; the matching showXxPage uses it on the next onStart. An
     * equal value is left untouched.
     */
    public void setCurrentGJSPage(int page) {
        if (gjsPage != page) {
            gjsPage = page;
        }
    }

    public void setCurrentGPPage(int page) {
        if (gpPage != page) {
            gpPage = page;
        }
    }

    public void setCurrentQHPage(int page) {
        if (qhPage != page) {
            qhPage = page;
        }
    }

    public void setCurrentQQPage(int page) {
        if (qqPage != page) {
            qqPage = page;
        }
    }

    public void setCurrentRZRQPage(int page) {
        if (rzrqPage != page) {
            rzrqPage = page;
        }
    }
    public void setCurrentWPPage(int page) {
        if (wpPage != page) {
            wpPage = page;
        }
    }

    public void setCurrentXHPage(int page) {
        if (xhPage != page) {
            xhPage = page;
        }
    }

    /**
     * Checks the order tab of the current family, which fires onCheckedChanged and switches to the
     * order fragment. For stock and margin, mmflag 0 picks buy (child 0) and any other value picks
     * sell (child 1). For outside-market accounts no tab is checked.
     */
    public void setOrderPageChecked(int mmflag) {
        String loginType = PbJYDataManager.getInstance().getCurrentUser().getLoginType();
        if (loginType.equals(PbTradeConstants.PTK_TRADE_OPTION)) { //期权
            RadioButton rb = (RadioButton) qqRadioGroup.getChildAt(0);
            rb.setChecked(true);
        } else if (loginType.equals(PbTradeConstants.PTK_TRADE_FUTURE)) { //期货
            RadioButton rb = (RadioButton) qhRadioGroup.getChildAt(0);
            rb.setChecked(true);
        } else if (loginType.equals(PbTradeConstants.PTK_TRADE_STOCK)) { //证券
            RadioButton rb = mmflag == 0 ? (RadioButton) zqRadioGroup.getChildAt(0) : (RadioButton) zqRadioGroup.getChildAt(1);
            rb.setChecked(true);
        } else if (loginType.equals(PbTradeConstants.PTK_TRADE_MARGIN)) { //融资融券
            RadioButton rb = mmflag == 0 ? (RadioButton) zqRadioGroup.getChildAt(0) : (RadioButton) zqRadioGroup.getChildAt(1);
            rb.setChecked(true);
        } else if (loginType.equals(PbTradeConstants.PTK_TRADE_GOLD)) { //贵金属
            RadioButton rb = (RadioButton) gjsRadioGroup.getChildAt(0);
            rb.setChecked(true);
        } else if (loginType.equals(PbTradeConstants.PTK_TRADE_SPOT)) { //现货
            RadioButton rb = (RadioButton) xhRadioGroup.getChildAt(0);
            rb.setChecked(true);
        }
    }

    /**
     * Spins the refresh icon and disables the button until stopUpdateAnimation runs three seconds
     * later from runUpdateAnimation's delayed post.
     */
    public void startUpdateAnimation(int repeatTimes) {
        runUpdateAnimation(repeatTimes);
        updateButton.setClickable(false);
    }

    /**
     * Clears the spin and makes the button clickable again. The delayed post calls it even when
     * the spin was started with the button still clickable.
     */
    public void stopUpdateAnimation() {
        updateButton.clearAnimation();
        updateButton.setClickable(true);
    }
}
