/*
 * Builds the trading home screen from a per-login-type module list in PbTradeHome.json and keeps
 * the funds figures on it current. initView inflates the layout and runs bindViews, which sets up
 * the header, loads the config and turns each module entry into an account row, a funds grid, a
 * horizontal icon strip or a vertical menu list. Visibility and lifecycle callbacks re-read the
 * current user, request money data and redraw the grid. When the grid shows fields 1108 or 1109,
 * updateValues starts a position lookup; onHQDataAllReturn later writes the computed sums back
 * into the cached money data and redraws with bFromHQ true, which stops the lookup from starting
 * again. Every module group is kept in moduleGroups so onThemeChanged can pass theme changes to
 * each of them.
 */
package com.galrero.fenrira.trade.home;

import app.hq.callback.ReferenceMessageSender;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.fenrira.PbBaseThemeFragment;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.OneTimeClickListener;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbRelativeLayout;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.customui.menu.PbMenuItemText;
import com.galrero.fenrira.hq.ReferenceHandlerInterface;
import com.galrero.fenrira.hq.ReferencePbHandler;
import com.galrero.fenrira.trade.PbTradeAccountSwitchActivity;
import com.galrero.fenrira.trade.ProfitCheckManager;
import com.galrero.fenrira.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.fenrira.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;
import com.galrero.uimanager.uidefine.PbUIPageDef;
import com.galrero.pbkit.PbKitDefine;

/**
 * Handles its own header clicks and receives trade and quote callbacks through the
 * ReferencePbHandler created in initView. That handler is registered with PbJYDataManager only
 * while the page is visible and logged in.
 */
public class PbTradeHomeFragment extends PbBaseThemeFragment implements IPbTradeHomePage, ReferenceHandlerInterface, View.OnClickListener
{
    /**
     * UI
     **/
    private View rootView;
    /**
     * Root of the inflated layout; onThemeChanged recolours it directly.
     */
    private PbRelativeLayout tradeHomeLayout;
    /**
     * Vertical container that receives every module view, in config order.
     */
    private PbLinearlayout contentLayout;
    private View headIndicator;
    private TextView titleView;
    private ImageView userButton;
    private ImageView updateButton;
    private ImageView backButton;
    private RotateAnimation refreshAnimation;

    /**
     * Whole parsed config object; its keys are login types and each value is that type's module
     * array.
     */
    private JSONObject configJson;

    /**
     * data
     */
    private JSONArray moduleItems;
    /**
     * Each module group built from the config, in the order it was built, so that theme changes
     * reach all of them. It stays null when the config file is empty.
     */
    private ArrayList<ITypeModuleGroup> moduleGroups;
    /**
     * Funds grid that refreshZJView and refreshPage update; null when the config has no GongGe
     * module.
     */
    private GongGeTypeGroup gongGeGroup;
    /**
     * Account row whose text is rebuilt when the user changes or after a type "9" grid update;
     * null when the config has no acc module.
     */
    private AccountTypeGroup accountGroup;
    /**
     * Position list returned by PbTradeDetailUtils.detailCCDataAndRequest in the type "8" branch
     * of updateValues and read back when quote data arrives.
     */
    private ArrayList<PbFutureOption> futureOptions;

    private PbWebViewTool webViewTool;
    /**
     * Login type that picks both the module array in loadConfig and the branch taken in
     * updateValues and buildContent.
     */
    private String loginType;
    /**
     * User last seen by this page; updateCurrentUser compares cids against it to detect an account
     * switch.
     */
    private PbUser currentUser;
    /**
     * Uptime in ms of the last manual refresh; 0 means no manual refresh has happened yet.
     */
    private long lastRefreshTime = 0;

    /**
     * Returns true only when the data manager has a non-null user whose cid differs from the
     * stored one; it then adopts that user and its login type. A null current user leaves the
     * stored user in place and returns false.
     */
    private boolean updateCurrentUser() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        boolean changed = false;
        if (user != null && (currentUser == null || !user.getCid().equals(currentUser.getCid()))) {
            currentUser = user;
            loginType = currentUser.getLoginType();
            changed = true;
        }
        return changed;
    }

    /**
     * Order matters: initViewColors needs titleView from setupHeader, and buildModules needs both
     * moduleItems from loadConfig and contentLayout from the lookups above.
     */
    private void bindViews() {
        tradeHomeLayout = rootView.findViewById(R.id.rlayout_trade_home);
        headIndicator = rootView.findViewById(R.id.ind_trade_home_head);
        contentLayout = rootView.findViewById(R.id.ll_trade_home_content);

        setupHeader();
        initViewColors();
        loadConfig();
        buildModules();
    }

    private void setupHeader() {
        initHeaderViews();
    }

    private void initHeaderViews() {
        titleView = rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.IDS_JiaoYi);

        backButton = (ImageView) rootView.findViewById(R.id.img_public_head_left_back);
        // The back arrow shows only for the with-back page id, and it closes the host activity.
        // Every other page id hides it.
        if (mPagerId == PbUIPageDef.PBPAGE_ID_TRADE_HOMEPAGE_WITHBACK) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mActivity) {
                        mActivity.finish();
                    }
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        userButton = (ImageView) rootView.findViewById(R.id.img_public_head_right_user);
        userButton.setVisibility(View.VISIBLE);
        userButton.setOnClickListener(this);

        updateButton = (ImageView) rootView.findViewById(R.id.img_public_head_right_update);
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setOnClickListener(this);

        // One full clockwise turn about the icon centre in 320 ms at constant speed; fill-after
        // keeps the final frame instead of snapping back.
        refreshAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        refreshAnimation.setInterpolator(new LinearInterpolator());
        refreshAnimation.setDuration(320);
        refreshAnimation.setFillAfter(true);
    }

    /**
     * Seeding currentUser here means the first refreshPage after creation finds no change, so it
     * does not reset the grid to "--".
     */
    private void loadConfig() {
        currentUser = PbJYDataManager.getInstance().getCurrentUser();

        PbFileService fileService = new PbFileService(mActivity);
        // Reads PbTradeHome.json from the resource config path. An empty or missing text returns
        // early, leaving configJson, moduleItems and moduleGroups unset.
        String configText = fileService.readFileWithPath(PbGlobalData.getInstance().getPbresConfPathWithFileName("PbTradeHome.json"));
        if (TextUtils.isEmpty(configText)) {
            return;
        }
        configJson = (JSONObject)JSONValue.parse(configText);
        if (configJson != null) {
            // When no login type was set through setLoginType, the current trade data's mLoginType
            // is used instead.
            if (TextUtils.isEmpty(loginType)) {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null) {
                    loginType = tradeData.mLoginType;
                }
            }
            if (!TextUtils.isEmpty(loginType)) {
                // Picks the module array for this login type; a type with no entry leaves
                // moduleItems null, and buildModules then adds nothing.
                moduleItems = (JSONArray) configJson.get(loginType);
            }
        }

        // Created only after a non-empty config was read, so consumers null-check it.
        moduleGroups = new ArrayList<>();
    }

    /**
     * Modules are added to contentLayout in array order, and the type match ignores case. Null
     * entries and unknown types are skipped without error.
     */
    private void buildModules() {
        if (moduleItems == null || moduleItems.size() <= 0) {
            return;
        }

        for (int i = 0; i < moduleItems.size(); i++) {
            JSONObject jModule = (JSONObject) moduleItems.get(i);
            if (jModule != null) {
                String type = jModule.getAsString("type");
                if ("acc".equalsIgnoreCase(type)) {
                    addAccountModule(jModule);
                } else if ("GongGe".equalsIgnoreCase(type)) {
                    addGongGeModule(jModule);
                } else if ("horizontal".equalsIgnoreCase(type)) {
                    addHorizontalModule(jModule);
                } else if ("vertical".equalsIgnoreCase(type)) {
                    addVerticalModule(jModule);
                }
            }
        }
    }

    private void logout() {
        loginType = null;
        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();
        PbTradeLogoutUtils.procLogout(true, false);
    }

    /**
     * Only the view is built here; the module's own JSON is not read. If the config lists several
     * acc modules, accountGroup keeps the last one.
     */
    private void addAccountModule(JSONObject module) {
        if (module == null) {
            return;
        }
        AccountTypeGroup group = new AccountTypeGroup();
        contentLayout.addView(group.menuItem);
        accountGroup = group;
        moduleGroups.add(group);
    }

    private void addGongGeModule(JSONObject module) {
        if (module == null) {
            return;
        }
        // The group limits itself to six fields, and attachViews adds its grid followed by its
        // divider to contentLayout.
        GongGeTypeGroup group = new GongGeTypeGroup(contentLayout, (JSONArray)module.get("items"));
        group.attachViews();
        gongGeGroup = group;
        moduleGroups.add(group);
    }

    private void addHorizontalModule(JSONObject module) {
        if (module == null) {
            return;
        }
        JSONArray items = (JSONArray) module.get("items");
        if (items == null || items.size() <= 0) {
            return;
        }
        // Each non-null entry becomes one tab item holding name, image base name and jump url.
        ArrayList<HorizontalTypeItem> layoutItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject jItem = (JSONObject) items.get(i);
            if (jItem != null) {
                String name = jItem.getAsString("name");
                String imageName = jItem.getAsString("image");
                String url = jItem.getAsString("url");
                HorizontalTypeItem layoutItem = new HorizontalTypeItem(name, imageName, url);
                layoutItems.add(layoutItem);
            }
        }
        HorizontalTypeGroup group = new HorizontalTypeGroup(contentLayout, layoutItems);
        group.attachViews();
        moduleGroups.add(group);
    }

    private void addVerticalModule(JSONObject module) {
        if (module == null) {
            return;
        }
        JSONArray items = (JSONArray) module.get("items");
        if (items == null || items.size() <= 0) {
            return;
        }
        VerticalTypeGroup group = new VerticalTypeGroup();
        // The group's divider goes in before its rows, so it sits above the first row with a 10 dp
        // top margin.
        contentLayout.addView(group.divider);
        for (int i = 0; i < items.size(); i++) {
            JSONObject jItem = (JSONObject) items.get(i);
            if (jItem != null) {
                String title = jItem.getAsString("name");
                String url = jItem.getAsString("url");
                VerticalTypeItem item;
                // Only the entry at the final index gets the outer divider style; every earlier
                // one gets the inner divider.
                if (i == items.size() - 1) {//item 是最后一个
                    item = new VerticalTypeItem(title, url, true);
                } else {
                    item = new VerticalTypeItem(title, url);
                }
                group.addItem(item);
                contentLayout.addView(item.menuItem);
            }
        }
        moduleGroups.add(group);
    }


    /**
     * On an account switch, the account text is rebuilt and all grid values drop to "--" before
     * new data arrives. A new money request and a redraw from the cached data then follow in every
     * case.
     */
    private void refreshPage() {
        if (updateCurrentUser()) {
            if (accountGroup != null) {
                accountGroup.refreshText();
            }
            if (gongGeGroup != null) {
                gongGeGroup.resetValues();
            }
        }
        requestMoney();
        refreshZJView(false);
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColor(headIndicator, "c_2_1");
        PbThemeManager.getInstance().setTextColor(titleView, "c_1_4");
    }

    /**
     * Stamps the time used by the 5-second guard in onClick, then asks for money data.
     */
    private void refreshData() {
        lastRefreshTime = SystemClock.uptimeMillis();
        requestMoney();
    }

    /**
     * Does nothing when no user is current, so no request is sent before login.
     */
    private void requestMoney() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user != null) {
            PbJYDataManager.getInstance().Request_Money(user.getCid(), mPagerId, mPagerId, null, null);
        }
    }

    /**
     * Redraws the funds grid from cached money data. bFromHQ is true only when the call comes
     * after quote-based sums were written.
     */
    private void refreshZJView(boolean bFromHQ) {
        if (gongGeGroup != null) {
            gongGeGroup.updateValues(bFromHQ);
        }
    }

    @Override
    public View initView() {

        // Inflated with a null parent, so the root's layout params come from whatever container
        // the fragment is placed in.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_home_fragment, null);

        // A page id of 0 means none was set through setPagerID, so the future trade page id is
        // used.
        if (mPagerId == 0) {
            mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_FUTURE;
        }

        // A single handler object is both the page's base handler and the target that the web view
        // tool posts to.
        ReferencePbHandler handler = new ReferencePbHandler(this);
        mBaseHandler = handler;
        webViewTool = new PbWebViewTool(handler);
        bindViews();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (userButton.getId() == view.getId()) {
            // Once an account is switched, updateCurrentUser re-reads the type from the newly
            // current user.
            Intent intent = new Intent(mActivity, PbTradeAccountSwitchActivity.class);
            startActivity(intent);
        } else if (updateButton.getId() == view.getId()) {
            // The spin plays on every tap, even when the refresh is then refused.
            updateButton.startAnimation(refreshAnimation);

            // The first manual refresh always runs. Later taps are measured against the last run
            // that actually happened, because refused taps do not update lastRefreshTime.
            if (lastRefreshTime == 0) {
                refreshData();
            } else {
                long interval = SystemClock.uptimeMillis() - lastRefreshTime;
                // Example: the last refresh was at uptime 10000 and the tap comes at 13000, so the
                // interval is 3000, under 5000. A dialog appears and no request is sent.
                if (interval < 5000) {
                    PbAlertDialog alertDialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("提示")
                            .setMsg("刷新过于频繁，两次查询需间隔5秒")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    alertDialog.show();
                    return;
                }
                refreshData();
            }
        }
    }

    @Override
    public void onOriginalMsg(Message msg) {
        // Passes the raw handler message to ReferenceMessageSender, with this fragment as the
        // receiver.
        ReferenceMessageSender.sendMessage(this, msg);
    }

    @Override
    public void onDataCurStatus(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nStatus, JSONObject jData) {

    }

    @Override
    public void onDataAllReturn(int nModuleId, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jData) {
        // Function numbers 6012 and 9701 on the trade module only lead to a redraw from cached
        // data; jData itself is not read here.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE) {
            if (nFunctionNo == 6012 || nFunctionNo == 9701) {
                refreshZJView(false);
            }
        }
    }

    @Override
    public void onDataPush(int nModuleId, int nReqNo, int functionNo, long error, int nReservid, JSONObject data) {
        // A pushed 6012 on the trade module redraws the grid the same way a completed reply does.
        if (nModuleId == PbKitDefine.PBKIT_MODULE_ID.PBKIT_MODULE_ID_TRADE && functionNo == 6012) {
            refreshZJView(false);
        }
    }

    @Override
    public void onHQDataAllReturn(int ModulID, int Reservid, int hOwner, int hRecv, int reqno, int FuncNo, long lErrorNo, int iNext, int iReservse, JSONObject jBody) {
        if (mActivity != null) {
            // The work runs on the UI thread, because it reads and writes fragment fields and
            // views.
            mActivity.runOnUiThread(() -> {
                if (FuncNo == 10) {
                    PbLog.d("TradeMoney", "onHQDataAllReturn. reqNO:" + reqno + " funcNO:" + FuncNo);
                    // With no stored positions there is nothing to sum, so neither the money data
                    // nor the grid is touched.
                    if (futureOptions != null && futureOptions.size() > 0) {
                        double dQQSZ = 0;

                        for (int i = 0; i < futureOptions.size(); i++) {
                            PbFutureOption model = futureOptions.get(i);
                            if (model == null) {
                                continue;
                            }
                            // When getMMBZ() is true, the position's value is added to the sum,
                            // otherwise subtracted. Example: price 2.5, MSSL 10 and CcNum 3 give
                            // 2.5 × 30 = 75.
                            if (model.getMMBZ()) {
                                PbStockRecord record = new PbStockRecord();
                                // A position whose quote is not in the local cache is left out of
                                // the sum.
                                boolean result = PbHQDataManager.getInstance().getHQData(record, model.getHqMarket(), model.getHqCode(), model.getGroupFlag());
                                if (result) {
                                    double dPrice = PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(5, record));
                                    double dKPHYS = model.getMSSL() * PbSTD.StringToInt(model.getCcNum().toString());
                                    dQQSZ += dPrice * dKPHYS;
                                }

                            } else {
                                PbStockRecord record = new PbStockRecord();
                                boolean result = PbHQDataManager.getInstance().getHQData(record, model.getHqMarket(), model.getHqCode(), model.getGroupFlag());
                                if (result) {
                                    double dPrice = PbSTD.StringToDouble(PbViewTools.getStrNowPriceWithBasePrice(5, record));
                                    double dKPHYS = model.getMSSL() * PbSTD.StringToInt(model.getCcNum().toString());
                                    dQQSZ = dQQSZ - dPrice * dKPHYS;
                                }
                            }

                        }

                        // The double sum is wrapped once so that both written fields use the same
                        // value.
                        BigDecimal bdQQSZ = new BigDecimal(dQQSZ);

                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                        if (tradeData != null) {
                            JSONObject data = tradeData.GetMoney();
                            if (data != null) {
                                JSONArray array = (JSONArray) data.get("data");
                                if (array != null && array.size() > 0) {
                                    JSONObject jItem = (JSONObject) array.get(0);
                                    if (jItem != null) {
                                        // The first entry of the money data is changed in place:
                                        // field 1108 gets dQQSZ, and field 1109 gets dQQSZ plus
                                        // field 7129. A missing or empty 7129 counts as 0.
                                        jItem.put("1108", bdQQSZ.toPlainString());
                                        String strZQZSZ = jItem.getAsString("7129");
                                        BigDecimal bdZQZSZ = TextUtils.isEmpty(strZQZSZ) ? BigDecimal.ZERO : new BigDecimal(strZQZSZ);
                                        BigDecimal bdZQQY = bdQQSZ.add(bdZQZSZ);
                                        String strZQQY = bdZQQY.toPlainString();
                                        jItem.put("1109", strZQQY);
                                        PbLog.d("TradeMoney", "onHQDataAllReturn  dQQSZ:" + dQQSZ + " SZQY:" + strZQQY);
                                    }
                                }
                            }
                            // Writes the changed money object back. It runs even when data or its
                            // array was null, passing that same value on.
                            tradeData.SetMoney(data);
                        }

                        // Passing true makes updateValues skip a new position request, which would
                        // otherwise loop back here.
                        refreshZJView(true);
                    }

                }
            });
        }
    }

    @Override
    public void onOtherMessage(int nMessageId, Bundle bdata) {
        // Message id 504 logs this page out: the login type, the current cid and the contract map
        // are cleared before the shared logout routine runs.
        if (nMessageId == 504) {
            logout();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Becoming visible repeats what onResume does, because a shown or hidden fragment does not
        // get resume or pause.
        if (!hidden) {
            refreshPage();

            // Trade callbacks go to this page only when trade data exists and its login flag is
            // set.
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                PbJYDataManager.getInstance().setHandler(mBaseHandler);
            }
        } else {
            // Hiding removes the handler from the data manager, so trade callbacks no longer reach
            // this page.
            PbJYDataManager.getInstance().setHandler(null);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausing clears the handler in the same way hiding does.
        PbJYDataManager.getInstance().setHandler(null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // A resumed fragment that is still hidden does not refresh or register, because
        // onHiddenChanged will do that when it is shown.
        if (!isHidden()) {
            refreshPage();
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                PbJYDataManager.getInstance().setHandler(mBaseHandler);
            }
        }
    }

    /**
     * Reapplies the header colours, then lets the root layout and every module group recolour
     * themselves.
     */
    @Override
    public void onThemeChanged() {

        initViewColors();
        tradeHomeLayout.onThemeChanged();
        if (moduleGroups != null) {
            for (ITypeModuleGroup group : moduleGroups) {
                group.onThemeChanged();
            }
        }
    }

    @Override
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public void setPagerID(int pagerID) {
        // Zero or negative ids are ignored, so an earlier id, or the default from initView, stays
        // in place.
        if (pagerID > 0) {
            this.mPagerId = pagerID;
        }
    }

    /**
     * Marker type that lets moduleGroups hold every module kind behind one theme callback.
     */
    public interface ITypeModuleGroup extends PbOnThemeChangedListener {

    }

    /**
     * Single 40 dp row showing the account label as the title and, for login type "9", a currency
     * note as the content.
     */
    public class AccountTypeGroup implements ITypeModuleGroup {
        public PbMenuItemText menuItem;

        public AccountTypeGroup() {
            menuItem = new PbMenuItemText(mActivity);
            menuItem.setRootHeight(PbViewTools.dip2px(mActivity, 40), PbViewTools.dip2px(mActivity, 40));
            menuItem.setIconVisible(false);
            refreshText();

            menuItem.setTitleTextSize(14);
            menuItem.setTitlePbTextSize(PbViewTools.dip2px(mActivity, 14));
            menuItem.setTitleTextColor("c_21_2");

            menuItem.setContentTextSize(14);
            menuItem.setContentPbTextSize(PbViewTools.dip2px(mActivity, 14));
            menuItem.setContentTextColor("c_21_6");

            menuItem.setArrowVisible(false);
            menuItem.setDividerOuter(true);
            menuItem.setOuterDividerMargin(PbViewTools.dip2px(mActivity, 15), PbViewTools.dip2px(mActivity, 15));
        }

        /**
         * Builds "login type name + account type name + full-width colon", then the masked
         * account, then the masked client name in full-width brackets. With no trade data, "--"
         * follows instead.
         */
        private String buildTitle() {
            StringBuilder builder = new StringBuilder();

            PbUser user = PbJYDataManager.getInstance().getCurrentUser();

            if (user != null) {
                String loginTypeString = PbDataTools.getLoginTypeName(user.getLoginType());
                String accTypeString = PbDataTools.getAccTypeName(user.getAccountType());
                builder.append(loginTypeString);
                builder.append(accTypeString);
                builder.append("：");
            }

            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                String zjzh = tradeData.getZjzh();
                if (!TextUtils.isEmpty(zjzh)) {
                    builder.append(PbTradeDetailUtils.secrityAccount(zjzh));
                }
                String khmc = tradeData.getKhmc();
                if(!TextUtils.isEmpty(khmc)) {
                    // The name is skipped when it equals the account ignoring case, so the same
                    // text is not shown twice.
                    if(!khmc.equalsIgnoreCase(zjzh)) {
                        StringBuilder sb = new StringBuilder(khmc);
                        int length = khmc.length();
                        // More than two characters: the last two become '*', so "ABCD" becomes
                        // "AB**". Exactly two: only the last does. A single character is left as
                        // is.
                        if (length>2) {
                            sb.setCharAt(length-1, '*');
                            sb.setCharAt(length-2, '*');
                        } else if (length == 2) {
                            sb.setCharAt(length-1, '*');
                        }
                        builder.append("（");
                        builder.append(sb);
                        builder.append("）");
                    }
                }

            } else {
                builder.append("--");
            }

            return builder.toString();
        }

        /**
         * Content stays empty unless the page login type is "9" and trade data exists.
         */
        private String buildContent() {
            String content = "";

            if("9".equalsIgnoreCase(loginType)) {
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                if (tradeData != null) {
                    // Reads funds field 56 with -1 as the extra argument and turns that code into
                    // a currency name for the label.
                    String bizcode = tradeData.getZJWithFieldNo(PbSTD.StringToInt("56"), -1);
                    String coinName = PbDataTools.getHBNameFromHBDM(bizcode, "");
                    content = "基币（" + coinName + "）";
                }
            }

            return content;
        }

        public void refreshText() {
            menuItem.setTitleText(buildTitle());
            menuItem.setContentText(buildContent());
        }

        @Override
        public void onThemeChanged() {
            if (menuItem != null) {
                menuItem.onThemeChanged();
            }
        }
    }

    /**
     * Grid of up to six named funds fields. Each SimpleZJ holds a field number and its display
     * text, and updateValues fills them from the current money data.
     */
    public class GongGeTypeGroup implements ITypeModuleGroup {
        private ViewGroup parent;
        private ArrayList<SimpleZJ> items;
        private ZJFieldAdapter adapter;
        private PbRelativeLayout container;
        private GridView gridView;

        public PbThemeView divider;

        public GongGeTypeGroup(ViewGroup parent, JSONArray jItems) {
            this.parent = parent;
            items = new ArrayList<>();
            if (jItems != null && jItems.size() > 0) {
                for (int i = 0; i < jItems.size(); i++) {
                    JSONObject jItem = (JSONObject) jItems.get(i);
                    if (jItem != null) {
                        // Entries past the sixth non-null one are dropped.
                        if (items.size() >= 6) {
                            break;
                        }
                        String name = jItem.getAsString("name");
                        // fieldNo comes from the config as a string and is converted to an int for
                        // the lookups.
                        int fieldNo = PbSTD.StringToInt(jItem.getAsString("fieldNo"));
                        SimpleZJ item = new SimpleZJ(name, fieldNo);
                        items.add(item);
                    }
                }
            }

            adapter = new ZJFieldAdapter(mActivity, items);

            container = (PbRelativeLayout) View.inflate(mActivity, R.layout.pb_trade_home_type_gongge, null);
            // Two columns per line, so rows = (n + 1) / 2 at 70 dp each, with a floor of 140 dp.
            // Example: 5 fields give 3 rows and 210 dp; 1 field gives 70, raised to 140.
            int lineCount = (items.size() + 1) / 2;
            int height = lineCount * 70;
            if (height < 140) {
                height = 140;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, height));
            container.setLayoutParams(params);
            gridView = (GridView) container.findViewById(R.id.gridview);

            gridView.setAdapter(adapter);

            // Half-dp line that attachViews adds below the grid.
            divider = new PbThemeView(mActivity);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, 0.5f));
            divider.setLayoutParams(params1);
            divider.setBgColor("c_22_5");
        }

        public void attachViews() {
            if (parent != null) {
                parent.addView(container);
                parent.addView(divider);
            }
        }

        /**
         * Only used when the user changes, so a new account's figures start blank rather than
         * showing the old ones.
         */
        public void resetValues() {
            if (items != null) {
                for (SimpleZJ item : items) {
                    item.setValue("--");
                }
            }
            if (adapter != null) {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Chooses the source entry by login type. For "9" it is the first entry whose field 7106
         * is "2" and field 56 is "B"; for "8" it is the first entry. Any other type leaves the
         * values unchanged before the adapter is refreshed.
         */
        public void updateValues(boolean bFromHQ) {

            JSONObject jData = new JSONObject();
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                jData = tradeData.GetMoney();
            }

            // With trade data present, GetMoney may still return null, and the method then stops
            // without touching the adapter.
            if (jData == null) {
                return;
            }
            if ("9".equalsIgnoreCase(loginType)) {
                JSONArray array = (JSONArray) jData.get("data");
                JSONObject jItem = null;
                if (array != null) {
                    int iCount = array.size();
                    for (int i = 0; i < iCount; i++) {
                        JSONObject jTmp = (JSONObject) array.get(i);
                        String bzdm = jTmp.getAsString("56");
                        String typeCode = jTmp.getAsString("7106");
                        // If no entry matches, jItem stays null and each field is still looked up
                        // against it.
                        if ("2".equals(typeCode) && "B".equals(bzdm)) {
                            jItem = jTmp;
                            break;
                        }
                    }

                    for (int i = 0; i < items.size(); i++) {
                        SimpleZJ item = items.get(i);
                        int fieldNo = item.fieldNo;

                        String value = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, jItem);
                        if (!TextUtils.isEmpty(value)) {
                            // Fields 345 and 1107 are shown as returned. Other values containing
                            // "%" are also kept, and everything else is shown to two decimals.
                            if (fieldNo == PbSTD.StringToInt("345")) {
                                item.setValue(value);
                            } else if (fieldNo == PbSTD.StringToInt("1107")) {
                                item.setValue(value);
                            } else {
                                if (value.contains("%")) {
                                    item.setValue(value);
                                } else {
                                    double dValue = PbSTD.StringToDouble(value);
                                    BigDecimal bdValue = new BigDecimal(dValue);
                                    // Rounds to two places with HALF_DOWN, then prints with %.2f.
                                    // Example: "1234.5" becomes "1234.50".
                                    bdValue = bdValue.setScale(2, RoundingMode.HALF_DOWN);
                                    item.setValue(String.format("%.2f", bdValue.doubleValue()));
                                }
                            }
                        } else {
                            item.setValue("--");
                        }
                    }
                }
                // The type "9" account content depends on the same trade data, so it is rebuilt
                // together with the grid.
                if (accountGroup != null) {
                    accountGroup.refreshText();
                }

            } else if ("8".equalsIgnoreCase(loginType)) {
                // Set when any configured field is 1108 or 1109, the two fields that
                // onHQDataAllReturn fills.
                boolean bQuery = false;
                JSONArray array = (JSONArray) jData.get("data");
                JSONObject jItem = null;
                if (array != null) {
                    int iCount = array.size();
                    if (iCount > 0) {
                        jItem = (JSONObject) array.get(0);
                    }

                }

                if (jItem != null) {
                    for (int i = 0; i < items.size(); i++) {
                        SimpleZJ item = items.get(i);
                        int fieldNo = item.fieldNo;

                        if (fieldNo == PbSTD.StringToInt("1108") || fieldNo == PbSTD.StringToInt("1109")) {
                            bQuery = true;
                        }

                        String value = PbTradeData.GetFieldValueStringWithBackup(fieldNo, 0, jItem);
                        if (!TextUtils.isEmpty(value)) {

                            // Unlike the type "9" branch, the comparison uses the absolute field
                            // number, so -345 and -1107 are also kept as returned.
                            if (Math.abs(fieldNo) == PbSTD.StringToInt("345")) {
                                item.setValue(value);
                            } else if (Math.abs(fieldNo) == PbSTD.StringToInt("1107")) {
                                item.setValue(value);
                            } else {
                                if (value.contains("%")) {
                                    item.setValue(value);
                                } else {
                                    double dValue = PbSTD.StringToDouble(value);
                                    BigDecimal bdValue = new BigDecimal(dValue);
                                    bdValue = bdValue.setScale(2, RoundingMode.HALF_DOWN);
                                    item.setValue(String.format("%.2f", bdValue.doubleValue()));
                                }
                            }
                        } else {
                            item.setValue("--");
                        }
                    }

                    // A position request starts only on a trade-driven update. With no positions
                    // returned, the grid is redrawn at once with bFromHQ true, which ends the
                    // chain.
                    if(!bFromHQ && bQuery) {
                        futureOptions = PbTradeDetailUtils.detailCCDataAndRequest();
                        if (futureOptions == null || futureOptions.size() <= 0) {
                            refreshZJView(true);
                        }
                    }
                }
            }
            // The adapter receives the same list object that was just changed, then is told to
            // rebind.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onThemeChanged() {
            if (container != null) {
                container.onThemeChanged();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (divider != null) {
                divider.onThemeChanged();
            }
        }
    }

    /**
     * Adapter for the funds grid that shares its item list with the group that owns it.
     */
    public class ZJFieldAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<SimpleZJ> items;

        public ZJFieldAdapter(Context context, ArrayList<SimpleZJ> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public SimpleZJ getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public ArrayList<SimpleZJ> getItems() {
            return items;
        }

        public void setItems(ArrayList<SimpleZJ> items) {
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and then reused, with their text views kept in a tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.pb_trade_home_type_gongge_item, null);
                holder.nameView = (PbTextView) convertView.findViewById(R.id.tv_name);
                holder.valueView = (PbTextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String name = items.get(position).name;
            String value = items.get(position).value;

            holder.nameView.setText(name);
            holder.valueView.setText(value);


            // Colours are set on every bind because recycled rows may still carry the red or green
            // of another field.
            holder.nameView.setPbTextColor("c_21_2");
            holder.valueView.setPbTextColor("c_21_1");

            int fieldNo = items.get(position).fieldNo;
            // Fields 101 and 102 are coloured by sign: above zero c_21_4, below zero c_21_5, zero
            // c_21_1.
            if (fieldNo == 101 || fieldNo == 102) {
                float fValue = PbSTD.StringToValue(value);
                if (fValue > 0) {
                    holder.valueView.setPbTextColor("c_21_4");
                } else if (fValue < 0) {
                    holder.valueView.setPbTextColor("c_21_5");
                } else {
                    holder.valueView.setPbTextColor("c_21_1");
                }
            }

            return convertView;
        }

        public class ViewHolder {
            public PbTextView nameView;
            public PbTextView valueView;
        }
    }

    /**
     * Horizontally scrolling strip of icon tabs between two thin dividers, with edge arrows that
     * appear only when it can scroll.
     */
    public class HorizontalTypeGroup implements ITypeModuleGroup {
        public ArrayList<HorizontalTypeItem> items;
        public PbThemeView topDivider;

        private ViewGroup parent;
        private PbRelativeLayout scrollContainer;
        private PbTabLayout tabLayout;
        private View leftArrow;
        private View rightArrow;

        public PbThemeView bottomDivider;

        /**
         * The item list is kept as given, and each item's prebuilt view becomes the custom view of
         * one tab.
         */
        public HorizontalTypeGroup(ViewGroup parent, ArrayList<HorizontalTypeItem> items) {
            this.parent = parent;
            this.items = items;


            topDivider = new PbThemeView(mActivity);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, 0.5f));
            params2.setMargins(0, PbViewTools.dip2px(mActivity, 10), 0, 0);
            topDivider.setLayoutParams(params2);
            topDivider.setBgColor("c_22_5");

            scrollContainer = (PbRelativeLayout) View.inflate(mActivity, R.layout.pb_trade_home_type_hscroll, null);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PbViewTools.dip2px(mActivity, 80));
            scrollContainer.setLayoutParams(params1);

            tabLayout = (PbTabLayout) scrollContainer.findViewById(R.id.pb_tab_layout);
            leftArrow = scrollContainer.findViewById(R.id.pb_left_arrow);
            rightArrow = scrollContainer.findViewById(R.id.pb_right_arrow);

            for (int i = 0; i < items.size(); i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setCustomView(items.get(i).container);
                tabLayout.addTab(tab);
            }
            int count = items.size();
            // Each item is a quarter of the screen wide, so up to four fit and both arrows stay
            // hidden. With more items, the scroll listener shows an arrow only on a side that can
            // still scroll.
            if (count <= 4) {
                setArrowVisibility(false, false);
            } else {
                tabLayout.setOnScrollChangedListener(new PbTabLayout.OnScrollChangedListener() {
                    @Override
                    public void onScrollToLeftEdge() {
                        setArrowVisibility(false, true);
                    }

                    @Override
                    public void onScrollToMiddle() {
                        setArrowVisibility(true, true);
                    }

                    @Override
                    public void onScrollToRightEdge() {
                        setArrowVisibility(true, false);
                    }
                });
            }

            bottomDivider = new PbThemeView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, 0.5f));
            bottomDivider.setLayoutParams(params);
            bottomDivider.setBgColor("c_22_5");
        }

        private void setArrowVisibility(boolean isShowLeft, boolean isShowRight) {
            if (isShowLeft) {
                leftArrow.setVisibility(View.VISIBLE);
            } else {
                leftArrow.setVisibility(View.GONE);
            }
            if (isShowRight) {
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                rightArrow.setVisibility(View.GONE);
            }
        }

        /**
         * Only appends to items; tabs are created in the constructor alone.
         */
        public void addItem(HorizontalTypeItem item) {
            items.add(item);
        }

        /**
         * Adds top divider, strip and bottom divider to the parent in that order. With a null
         * parent nothing is added.
         */
        public void attachViews() {
            if (parent != null) {
                parent.addView(topDivider);
                parent.addView(scrollContainer);
                parent.addView(bottomDivider);
            }
        }

        /**
         * Items reload their icons for the new theme before the strip and dividers recolour.
         */
        @Override
        public void onThemeChanged() {
            if (items != null) {
                for (HorizontalTypeItem item : items) {
                    item.onThemeChanged();
                }
            }
            if (bottomDivider != null) {
                bottomDivider.onThemeChanged();
            }
            if (scrollContainer != null) {
                scrollContainer.onThemeChanged();
            }
            if (topDivider != null) {
                topDivider.onThemeChanged();
            }
        }
    }

    /**
     * One tab in the horizontal strip: an icon and a label that open the item url through the web
     * view tool when tapped.
     */
    public class HorizontalTypeItem implements PbOnThemeChangedListener {
        public String name;
        public String imagePath;
        public String url;

        public PbRelativeLayout container;
        public ImageView iconView;
        public PbTextView nameView;

        public HorizontalTypeItem(String name, String imagePath, String url) {

            this.name = name;
            this.imagePath = imagePath;
            this.url = url;

            container = (PbRelativeLayout) View.inflate(mActivity, R.layout.pb_trade_home_type_hscroll_item, null);
            DisplayMetrics dm = PbViewTools.getScreenSize(mActivity);

            // Width is a quarter of the screen in pixels and height is 80 dp.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dm.widthPixels/4, PbViewTools.dip2px(mActivity, 80));

            container.setLayoutParams(params);

            iconView = (ImageView) container.findViewById(R.id.btn_icon);
            nameView = (PbTextView) container.findViewById(R.id.tv_name);
            nameView.setText(name);

            container.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webViewTool.jumpToNative(mActivity, HorizontalTypeItem.this.url);
                }
            }));
            loadIcon();
        }

        /**
         * Path is files dir + CONF_PATH + "/pbImage/" + image name + theme suffix. Example: image
         * "x" on the black theme gives ".../pbImage/x_Theme_Black.png".
         */
        public void loadIcon() {

            StringBuilder builder = new StringBuilder();
            builder.append(mActivity.getFilesDir());
            builder.append(PbGlobalData.CONF_PATH + "/pbImage/");
            builder.append(imagePath);
            if (PbThemeManager.getInstance().isBlackTheme()) {
                builder.append("_Theme_Black.png");
            } else {
                builder.append("_Theme_White.png");
            }
            // Drawable.createFromPath returns null when the file cannot be decoded, which leaves
            // the icon empty.
            Drawable drawable = Drawable.createFromPath(builder.toString());

            // The existing params object is resized in place to 30 dp square.
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            params.width = PbViewTools.dip2px(mActivity, 30);
            params.height = PbViewTools.dip2px(mActivity, 30);

            iconView.setImageDrawable(drawable);
        }

        /**
         * The icon is reloaded rather than recoloured, because each theme has its own image file.
         */
        @Override
        public void onThemeChanged() {
            if (container != null) {
                container.onThemeChanged();
            }
            if (iconView != null) {
                loadIcon();
            }
            if (nameView != null) {
                nameView.onThemeChanged();
            }
        }
    }

    /**
     * Holds the divider and the rows of one vertical menu. The rows are added to contentLayout by
     * addVerticalModule, not by this group.
     */
    public class VerticalTypeGroup implements ITypeModuleGroup {
        public ArrayList<VerticalTypeItem> items = new ArrayList<>();

        public PbThemeView divider;

        public VerticalTypeGroup() {

            divider = new PbThemeView(mActivity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(mActivity, 0.5f));
            params.setMargins(0, PbViewTools.dip2px(mActivity, 10), 0, 0);
            divider.setLayoutParams(params);
            divider.setBgColor("c_22_5");
        }

        public void addItem(VerticalTypeItem item) {
            items.add(item);
        }

        @Override
        public void onThemeChanged() {
            if (items != null) {
                for (VerticalTypeItem item : items) {
                    item.onThemeChanged();
                }
            }
            if (divider != null) {
                divider.onThemeChanged();
            }
        }
    }

    /**
     * One menu row that opens its url through the web view tool when tapped.
     */
    public class VerticalTypeItem implements PbOnThemeChangedListener {
        public PbMenuItemText menuItem;
        public String title;
        public String url;

        public VerticalTypeItem(String title, String url) {
            this(title, url, false);
        }

        public VerticalTypeItem(String title, String url, boolean isLast) {
            this.title = title;
            this.url = url;

            menuItem = new PbMenuItemText(mActivity);
            menuItem.setIconVisible(false);
            menuItem.setTitleText(this.title);
            // The final row uses the outer divider; every other row gets inner divider type 1 so
            // the rows look grouped.
            if (isLast) {
                menuItem.setDividerOuter(true);
            } else {
                menuItem.setInnerDividerType(1);
                menuItem.setDividerOuter(false);
            }

            menuItem.setOnClickListener(new OneTimeClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    webViewTool.jumpToNative(mActivity, VerticalTypeItem.this.url);
                }
            }));
        }

        @Override
        public void onThemeChanged() {
            if (menuItem != null) {
                menuItem.onThemeChanged();
            }
        }
    }

    /**
     * One grid cell: a label, the funds field number it reads, and the text shown, which is "--"
     * until a value is set.
     */
    public class SimpleZJ {
        public String name;
        public int fieldNo;
        public String value;

        public SimpleZJ(String name, int fieldNo) {
            this(name, fieldNo, "--");
        }

        public void setValue(String value) {
            this.value = value;
        }

        public SimpleZJ(String name, int fieldNo, String value) {
            this.name = name;
            this.fieldNo = fieldNo;
            this.value = value;
        }
    }
}
