/*
 * Shows a full-width popup of actions for one contract. The constructor inflates the menu layout
 * and calls initMenus, which resolves the contract through the quote name table, picks which
 * action entries apply and builds one text row plus one divider per entry. menuItems and
 * menuTextViews are filled in the same order, and onClick finds the tapped row's index, reads its
 * menu id and runs the matching self-list, trade, alert or condition action before or after
 * dismissing. Showing dims the host window to half alpha and dismiss restores it, so the context
 * must be an Activity; callers set the self-change and quick-trade dismiss listeners before a
 * click happens.
 */
package com.galrero.fenrira.selfstock.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.fenrira.PbActivityStack;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbAlertDialog;
import com.galrero.fenrira.customui.PbLinearlayout;
import com.galrero.fenrira.customui.PbTextView;
import com.galrero.fenrira.customui.PbThemeView;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.selfstock.PbNewSelfUIManager;
import com.galrero.fenrira.selfstock.PbOnSelfChangeListener;
import com.galrero.fenrira.trade.quick.PbQuickTradeManager;
import com.galrero.fenrira.utils.PbBaiduMonitor;
import com.galrero.fenrira.utils.PbYuncaifuScoreUtils;
import com.galrero.fenrira.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * 合约下方弹出快捷菜单
 */
public class PbContractMenuWindow extends PopupWindow implements View.OnClickListener,
        PbOnThemeChangedListener {
    /**
     * Host context; setBackgroundAlpha and showConditionDetail cast it to Activity, so showing,
     * dismissing and the condition action need it to be an Activity.
     */
    private Context context = null;
    /**
     * Public so callers can reach the header views; initMenus writes the resolved contract name
     * here in bold.
     */
    public PbTextView contractNameView = null;
    public View closeButton = null;
    /**
     * Root of the rounded panel; its background is built from theme colors in the constructor and
     * built again in onThemeChanged.
     */
    private PbLinearlayout containerLayout = null;

    // 菜单列表
    private PbLinearlayout menuItemContainer = null;
    private View contentView = null;
    /**
     * Built by initMenus from the name table entry, not the caller's object; stays null until
     * initMenus finds the contract, and every action reads MarketID, ContractID and GroupFlag from
     * it.
     */
    private PbCodeInfo codeInfo = null;
    /**
     * Page id handed to quickTrade and quickXunJia; jumpToTrade and the stock and gold routes use
     * fixed page ids instead.
     */
    private int pageId;
    /**
     * Selects the menu variant in initMenus: true gives the delete entry and possibly
     * CHANGE_TO_ZL, false gives add or delete-from-all depending on whether the contract is
     * already in the self list.
     */
    private boolean fromSelfPage = false;
    /**
     * Also the group used by add, delete, top and changeToZL; updateContract overwrites it after
     * rebuilding the menu.
     */
    private int plateId;                                //加自选页点击加自选对应到板块ID

    /**
     * Parallel to menuTextViews: entry i here describes the row at index i there, and onClick
     * relies on that pairing to map a tapped view to its menuId. Both lists are replaced on every
     * successful initMenus.
     */
    private ArrayList<PbContractMenuItem> menuItems = null;
    private ArrayList<PbTextView> menuTextViews = null;

    /**
     * Menu ids dispatched by the switch in onClick; they only need to differ from each other,
     * since rows are matched by view identity and not by view id.
     */
    public static final int BTN_MENU_TOP_SELF = 100;
    public static final int BTN_MENU_ADD_SELF = 101;
    public static final int BTN_MENU_DELETE_SELF = 102;
    public static final int BTN_MENU_DELETE_ALL_GROUP_SELF = 103;
    public static final int BTN_MENU_ADD_SELF_GROUP = 104;
    public static final int BTN_MENU_EDIT_SELF_GROUP = 105;
    public static final int BTN_MENU_QUICK_BUY = 106;
    public static final int BTN_MENU_QUICK_SELL = 107;
    public static final int BTN_MENU_TRADE = 108;
    public static final int BTN_MENU_QUERY_PRICE = 109;
    public static final int BTN_MENU_ALERT = 110;
    public static final int BTN_MENU_CONDITION_TRADE = 111;
    public static final int BTN_MENU_CHANGE_TO_ZL = 112;

    /**
     * Notified after add, delete, top and changeToZL so the owning page can refresh; may stay
     * null, in which case nothing is notified.
     */
    private PbOnSelfChangeListener selfChangeListener = null;
    /**
     * Passed to the quick-trade manager just before quickTrade and quickXunJia open their dialogs.
     */
    private DialogInterface.OnDismissListener quickTradeDismissListener = null;

    /**
     * Default variant: not opened from the self page and targeting the default self group.
     */
    public PbContractMenuWindow(Context mContext, int pageId, PbCodeInfo codeInfo) {
        this(mContext, pageId, codeInfo, false, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
    }


    //根据给定的code初始化其菜单选项
    public PbContractMenuWindow(final Context mContext, int pageId, PbCodeInfo codeInfo, boolean fromSelfPage, int plateId) {
        super(mContext);
        this.context = mContext;
        this.pageId = pageId;
        this.fromSelfPage = fromSelfPage;
        this.plateId = plateId;

        // Inflated with no parent, so the popup's own width and height set below govern its size.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_contract_quick_menu, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The transparent drawable set just above lets the rounded panel's own shape show; the
        // resize mode lets the window adjust when a soft keyboard appears.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        containerLayout = (PbLinearlayout) contentView.findViewById(R.id.pll_contract_quick_menu);
        // Same call and arguments as in onThemeChanged, so the panel looks the same after a theme
        // switch.
        containerLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(
                20, 0, "c_22_4", "c_22_4"));

        // 控件
        closeButton = contentView.findViewById(R.id.btn_close);
        // The close button shares this class's onClick, which recognizes it by its view id before
        // scanning the menu rows.
        closeButton.setOnClickListener(this);

        contractNameView = (PbTextView) contentView.findViewById(R.id.ptv_contract_name);

        menuItemContainer = (PbLinearlayout) containerLayout.findViewById(R.id.pll_menu_item_container);


        // Runs last because it writes into contractNameView and menuItemContainer, which must
        // already be looked up, and it reads fromSelfPage, which is assigned above.
        initMenus(codeInfo);
    }

    /**
     * Adds the contract to the group in plateId, awards the self-list score, shows a short toast
     * on the current top Activity and notifies the listener; does nothing when no contract was
     * resolved.
     */
    private void addContractToSelf() {
        if (codeInfo != null) {
            PbNewSelfDataManager.getInstance().addContractToGroup(codeInfo, plateId);

            // 添加自选增加积分
            PbYuncaifuScoreUtils.getInstance().addScoreByAddingSelf();

            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "已添加到自选", Toast.LENGTH_SHORT).show();

            if (selfChangeListener != null) {
                selfChangeListener.onSelfContractChange();
            }
        }
    }

    /**
     * Relies on initMenus having set codeInfo, since the ALERT entry only exists after a
     * successful build.
     */
    private void openAlert() {
        PbYTZUtils.onAlertClick(context, codeInfo.MarketID, codeInfo.ContractID);
    }

    /**
     * Delegates to the self UI manager with the current plateId and listener; onClick dismisses
     * the popup before calling this.
     */
    private void switchToMainForce() {
        if (codeInfo != null) {
            PbNewSelfUIManager.getInstance().changeToZL(codeInfo, plateId, selfChangeListener);
        }
    }

    /**
     * Fills a fresh PbStockRecord with the contract's quote data and opens the condition screen,
     * passing -1 as the last argument; the cast requires context to be an Activity.
     */
    private void showConditionDetail() {
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupFlag);
        PbYTZUtils.onLoginConditionDetail((Activity) context, stockRecord, -1);
    }

    /**
     * Copies the contract with the five-field constructor, so ExchContractID from initMenus is not
     * carried over, and submits it as a one-element list to addToSelf with the fixed arguments -1,
     * -1 and "3".
     */
    private void addToSelfWithType(int iType){
        if (codeInfo != null) {
            PbCodeInfo tempCodeInfo = new PbCodeInfo(codeInfo.MarketID, codeInfo.ContractID, codeInfo.GroupOffset,
                    codeInfo.ContractName, codeInfo.GroupFlag);

            ArrayList<PbCodeInfo> codeInfos = new ArrayList<>(1);
            codeInfos.add(tempCodeInfo);
            PbNewSelfDataManager.getInstance().addToSelf(-1, -1, "3", codeInfos);
        }
    }

    //Gold 交易的品种在 Config中添加
    private boolean checkGoldTradeable(PbCodeInfo aCodeInfo) {
        // Gold 交易的品种在 Config中添加
        boolean bFind = false;
        // The whitelist comes from the gold config; an empty list means no gold contract passes.
        ArrayList<PbCodeInfo> goldCodeList = PbGoldConfigBean.getInstance().getGoldCanTradeList();
        for (int i = 0; i < goldCodeList.size(); i++) {
            PbCodeInfo info = goldCodeList.get(i);
            // A match needs the same MarketID and a ContractID equal ignoring case, e.g. a
            // whitelist entry "ab" matches a code "AB" on the same market but not on another
            // market.
            if (info.MarketID == aCodeInfo.MarketID && info.ContractID.equalsIgnoreCase(aCodeInfo.ContractID)) {
                bFind = true;
                break;
            }
        }
        // When nothing matched, a notice dialog with a do-nothing OK button is shown on the
        // current Activity and false tells the caller to stop, which openQuickTrade does.
        if (!bFind) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder().setTitle("提示").setMsg("该合约暂时不支持交易!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

            return false;
        }
        return true;
    }

    /**
     * 查看是否正常股票
     */
    private boolean isNormalStock(PbCodeInfo codeInfo) {
        // A null code counts as normal, so only codes whose attribute resolves to something other
        // than STOCK_NORMAL are filtered out.
        boolean isNormal = true;
        if (codeInfo == null) return isNormal;
        // The market id is passed as its decimal string, e.g. MarketID 12 becomes "12".
        PbHQDefine.STOCK_ATTR stockAttr = PbDataTools.getStockAttr(String.valueOf(codeInfo.MarketID), codeInfo.ContractID);
        if (stockAttr != PbHQDefine.STOCK_ATTR.STOCK_NORMAL) {
            isNormal = false;
        }
        return isNormal;
    }

    /******************************************************************************
     * 交易相关
     ******************************************************************************/
    //跳转到交易窗口
    private void jumpToTrade() {
        //如果需要显示开户页面，则直接跳转到开户页面
        if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
            return;
        }

        // A fresh record is filled with the contract's quote data before the jump; unlike
        // openQuickTrade there is no gold whitelist check and no dismiss listener, and the buy
        // flag is always true with the futures order page.
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID,
                codeInfo.ContractID, codeInfo.GroupFlag);

        PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_FUTURE_XD);
    }

    /**
     * Unlike the trade paths, this skips the register-page check; the dismiss listener is set on
     * the shared manager before the price-query dialog is opened.
     */
    private void quickInquiry() {
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID,
                codeInfo.ContractID, codeInfo.GroupFlag);

        PbQuickTradeManager.getInstance().setDialogOnDismissListener(quickTradeDismissListener);
        PbQuickTradeManager.getInstance().quickXunJia(stockRecord, pageId);
    }

    private void quickBuy() {
        openQuickTrade(true);
    }

    private void quickSell() {
        openQuickTrade(false);
    }

    /**
     * bMMLB is true for the buy entry and false for sell. Order: register check, quote snapshot,
     * gold whitelist for either gold kind, then routing, so a rejected gold contract never reaches
     * the trade manager.
     */
    private void openQuickTrade(boolean bMMLB) {
        //如果需要显示开户页面，则直接跳转到开户页面
        if (PbRegisterManager.getInstance().needShowRegisterPage(PbUIPageDef.PBPAGE_ID_TRADE)) {
            return;
        }

        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, codeInfo.MarketID,
                codeInfo.ContractID, codeInfo.GroupFlag);

        //金交所交易
        if (PbDataTools.isStockSHGoldTD(codeInfo.MarketID, codeInfo.GroupFlag) || PbDataTools.isStockSHGoldXH(codeInfo.MarketID, codeInfo.GroupFlag)) {
            if (!checkGoldTradeable(codeInfo)) {
                return;
            }
        }

        // Routing: ZQ codes jump to the stock buy or sell page chosen by bMMLB; gold XH jumps to
        // the gold order page in both directions; everything else, including gold TD that passed
        // the whitelist, opens the quick trade dialog with pageId.
        if (PbDataTools.isStockZQ(codeInfo.MarketID, codeInfo.GroupFlag)) {
            PbQuickTradeManager.getInstance().quickJumpTrade(bMMLB, stockRecord, bMMLB ? PbUIPageDef.PBPAGE_ID_TRADE_STOCK_BUY : PbUIPageDef.PBPAGE_ID_TRADE_STOCK_SELL);
        } else if (PbDataTools.isStockSHGoldXH(codeInfo.MarketID, codeInfo.GroupFlag)) {
            PbQuickTradeManager.getInstance().quickJumpTrade(bMMLB, stockRecord, PbUIPageDef.PBPAGE_ID_TRADE_GOLD_XD);
        } else {
            PbQuickTradeManager.getInstance().setDialogOnDismissListener(quickTradeDismissListener);
            PbQuickTradeManager.getInstance().quickTrade(bMMLB, stockRecord, pageId);
        }
    }

    /**
     * True takes the removeFromSelf path with -1, -1 and an empty string, used for
     * DELETE_ALL_GROUP_SELF; false removes the contract only from plateId's group. Both paths
     * toast and notify the listener.
     */
    private void deleteSelf(boolean bDelAllGroup) {
        if (codeInfo != null) {
            if (bDelAllGroup) {
                PbNewSelfDataManager.getInstance().removeFromSelf(-1, -1, "", codeInfo);
            } else {
                PbNewSelfDataManager.getInstance().removeContractInGroup(codeInfo, plateId);
            }
            Toast.makeText(PbActivityStack.getInstance().currentActivity(), "该自选已删除", Toast.LENGTH_SHORT).show();
            if (selfChangeListener != null) {
                selfChangeListener.onSelfContractChange();
            }
        }
    }

    /**
     * Attaches this as the listener to each row built in initMenus; the close button was wired in
     * the constructor, so both kinds of tap arrive in onClick.
     */
    private void bindMenuClickListeners() {
        if (menuTextViews == null) {
            return;
        }
        int count = menuTextViews.size();
        for (int i = 0; i < count; i++) {
            View view = menuTextViews.get(i);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Moves the contract to the top of plateId's group and notifies the listener; unlike add and
     * delete it shows no toast.
     */
    private void topSelfContract() {
        if (codeInfo != null) {
            PbNewSelfDataManager.getInstance().topContractInGroup(codeInfo, plateId);
            if (selfChangeListener != null) {
                selfChangeListener.onSelfContractChange();
            }
        }
    }

    /**
     * Restores full window alpha before the platform dismiss, undoing the 0.5 set in
     * showAtLocation; every menu action and the close button pass through here.
     */
    @Override
    public void dismiss() {
        setBackgroundAlpha(1);
        super.dismiss();
    }

    /**
     * Can be called again to reuse the popup for another contract. Returns early, leaving the old
     * rows and codeInfo untouched, when the code is null or missing from the quote name table.
     */
    public void initMenus(PbCodeInfo codeInfo) {
        if (codeInfo == null) {
            return;
        }
        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(codeInfo.MarketID, codeInfo.ContractID);
        if (nameTableItem == null) {
            return;
        }
        // The stored code is rebuilt from the name table entry, so ExchContractID, GroupOffset and
        // name come from the quote data, whatever the caller passed.
        this.codeInfo = new PbCodeInfo(nameTableItem.MarketID, nameTableItem.ContractID,
                nameTableItem.ExchContractID, nameTableItem.GroupOffset, nameTableItem.ContractName, nameTableItem.GroupFlag);

        // Both lists are new, so references from an earlier build are dropped; the container is
        // then emptied so the new rows replace the old ones instead of stacking below them.
        menuItems = new ArrayList<>();
        menuTextViews = new ArrayList<>();

        // 先清理一下之前的菜单
        menuItemContainer.removeAllViews();

        contractNameView.setText(this.codeInfo.ContractName);
        contractNameView.getPaint().setFakeBoldText(true);

        // 修改菜单支持项
        if (fromSelfPage) {
            // Self-page entries: delete from the current group always; CHANGE_TO_ZL only for a QH
            // code that is not a virtual futures contract and whose getStockZhlyFlag is not 1.
            menuItems.add(new PbContractMenuItem(BTN_MENU_DELETE_SELF, "删除"));
            if (PbDataTools.isStockQH(this.codeInfo.MarketID, this.codeInfo.GroupFlag)
                    && !PbDataTools.isFutureVirtualContract(this.codeInfo.MarketID)
                    && PbDataTools.getStockZhlyFlag(this.codeInfo.MarketID, this.codeInfo.ContractID, this.codeInfo.GroupFlag) != 1) {
                menuItems.add(new PbContractMenuItem(BTN_MENU_CHANGE_TO_ZL, "切换成主力"));
            }
        } else {
            // Outside the self page the first entry depends on membership: not yet present gives
            // an add entry, the group variant when more than one group exists (2 groups give
            // ADD_SELF_GROUP, 1 gives ADD_SELF); already present gives DELETE_ALL_GROUP_SELF.
            if (!PbNewSelfDataManager.getInstance().isExistInSelf(this.codeInfo)) {
                if (PbNewSelfDataManager.getInstance().getSelfGroupCount() > 1) {
                    menuItems.add(new PbContractMenuItem(BTN_MENU_ADD_SELF_GROUP, "加自选"));
                } else {
                    menuItems.add(new PbContractMenuItem(BTN_MENU_ADD_SELF, "加自选"));
                }
            } else {
                menuItems.add(new PbContractMenuItem(BTN_MENU_DELETE_ALL_GROUP_SELF, "删自选"));
            }
        }

        // When trade is hidden globally, the trade, alert and condition entries are all skipped,
        // leaving only the self-list entries.
        if (!PbGlobalData.getInstance().isNeedHideTrade()) {
            if (PbGlobalData.getInstance().getSupportTrade(this.codeInfo.MarketID, this.codeInfo.GroupFlag)) {
                // QH codes get one TRADE entry unless virtual; other supported markets branch
                // below by instrument kind.
                if (PbDataTools.isStockQH(this.codeInfo.MarketID, this.codeInfo.GroupFlag)) {
                    if (!PbDataTools.isFutureVirtualContract(this.codeInfo.MarketID)) {
                        menuItems.add(new PbContractMenuItem(BTN_MENU_TRADE, "交易"));
                    }
                } else {
                    if (PbDataTools.isStockGZQiQuan(this.codeInfo.MarketID, this.codeInfo.GroupFlag)
                            || PbDataTools.isStockQHQiQuan(this.codeInfo.MarketID, this.codeInfo.GroupFlag)) {
                        PbStockRecord stockRecord = new PbStockRecord();
                        PbHQDataManager.getInstance().getHQData(stockRecord, this.codeInfo.MarketID, this.codeInfo.ContractID, this.codeInfo.GroupFlag);
                        // 字段5的值为0时提供询价
                        String nowPrice=PbViewTools.getStringByFieldID(stockRecord, PbHQDefine.FIELD_HQ_NOW);
                        double nowPriceValue=PbSTD.StringToValue(nowPrice);
                        // Exact zero compare: a now-price string that converts to 0 adds
                        // QUERY_PRICE ahead of TRADE, giving two rows; any nonzero price gives
                        // TRADE alone.
                        if(nowPriceValue==0){
                            menuItems.add(new PbContractMenuItem(BTN_MENU_QUERY_PRICE, "询价"));
                        }

                        menuItems.add(new PbContractMenuItem(BTN_MENU_TRADE, "交易"));
                    } else if (PbDataTools.isStockSHGoldXH(this.codeInfo.MarketID, this.codeInfo.GroupFlag) || PbDataTools.isStockZQ(this.codeInfo.MarketID, this.codeInfo.GroupFlag)) {
                        // Gold XH and ZQ codes get buy and sell entries; the remaining supported
                        // codes get the quick buy and sell labels with the same two ids, so both
                        // go through openQuickTrade with the direction flag.
                        menuItems.add(new PbContractMenuItem(BTN_MENU_QUICK_BUY, "买入"));
                        menuItems.add(new PbContractMenuItem(BTN_MENU_QUICK_SELL, "卖出"));
                    } else {
                        menuItems.add(new PbContractMenuItem(BTN_MENU_QUICK_BUY, "快买"));
                        menuItems.add(new PbContractMenuItem(BTN_MENU_QUICK_SELL, "快卖"));
                    }
                }
            }

            // Alert and condition entries are checked apart from trade support, so a code without
            // trade support can still show them.
            if (PbGlobalData.getInstance().checkAlertTradeSupport(this.codeInfo.MarketID, this.codeInfo.GroupFlag)
                    && isNormalStock(this.codeInfo)) {
                menuItems.add(new PbContractMenuItem(BTN_MENU_ALERT, "预警"));
            }
            if (PbGlobalData.getInstance().checkMelvaDorSupport(this.codeInfo.MarketID, this.codeInfo.GroupFlag)
                    && !PbDataTools.isFutureVirtualContract(this.codeInfo.MarketID)
                    && isNormalStock(this.codeInfo)) {
                menuItems.add(new PbContractMenuItem(BTN_MENU_CONDITION_TRADE, "条件单"));
            }
        }

        // These two params objects are shared by every row and divider; each iteration rewrites
        // the same fields with the same values, so all rows end up 50dp high and all dividers
        // 0.5dp high.
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PbViewTools.dip2px(0.5f));
        int menuItemCount = menuItems.size();
        for (int i = 0; i < menuItemCount; i++) {
            PbContractMenuItem item = menuItems.get(i);
            PbTextView menuTextView = new PbTextView(context);
            textViewParams.height = PbViewTools.dip2px(context, 50);
            textViewParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            menuTextView.setSingleLine(true);
            menuTextView.setGravity(Gravity.CENTER);
            if (item != null) {
                menuTextView.setText(item.menuText);
                menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                menuTextView.setPbTextColor("c_21_1");
            }
            // Adding to menuTextViews in the same loop step that reads menuItems keeps the two
            // lists index-aligned.
            menuTextViews.add(menuTextView);
            menuItemContainer.addView(menuTextView, textViewParams);

            // Every row, including the last, is followed by a divider, so the container holds
            // twice as many children as entries, e.g. three entries give six views.
            PbThemeView divider = new PbThemeView(context);
            dividerParams.leftMargin = PbViewTools
                    .dip2px(context, context.getResources().getDimension(R.dimen.pb_contract_menu_divider_margin_left_right));
            dividerParams.rightMargin = PbViewTools
                    .dip2px(context, context.getResources().getDimension(R.dimen.pb_contract_menu_divider_margin_left_right));
            divider.setLayoutParams(dividerParams);
            divider.setBgColor("c_22_5");
            menuItemContainer.addView(divider, dividerParams);
        }

        bindMenuClickListeners();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The close button is found by id; menu rows get no id here, so they are found by identity
        // in the loop below.
        if (viewId == R.id.btn_close) {
            dismiss();
        } else {
            // Bounding by both sizes keeps the index valid in both lists; the loop does not break
            // on a match, but only one row can equal v.
            for (int i = 0; i < menuTextViews.size() && i < menuItems.size(); i++) {
                View view = menuTextViews.get(i);
                if (v == view) {
                    // Most cases run the action and then dismiss; ADD_SELF_GROUP, EDIT_SELF_GROUP
                    // and CHANGE_TO_ZL dismiss first, so the window alpha is already restored when
                    // their follow-up starts. The first six cases report under the self statistics
                    // ids and the rest under the quotes ids, each labelled with the entry's
                    // original menuText.
                    switch (menuItems.get(i).menuId) {
                        case BTN_MENU_TOP_SELF: {
                            topSelfContract();
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_self_long, R.string.statis_label_self_long, menuItems.get(i).menuText);
                            dismiss();
                            break;
                        }
                        case BTN_MENU_ADD_SELF:
                            addContractToSelf();
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_self_long, R.string.statis_label_self_long, menuItems.get(i).menuText);
                            dismiss();
                            break;
                        case BTN_MENU_DELETE_SELF:
                            deleteSelf(false);
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_self_long, R.string.statis_label_self_long, menuItems.get(i).menuText);
                            dismiss();
                            break;
                        case BTN_MENU_DELETE_ALL_GROUP_SELF:
                            deleteSelf(true);
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_self_long, R.string.statis_label_self_long, menuItems.get(i).menuText);
                            dismiss();
                            break;
                        case BTN_MENU_ADD_SELF_GROUP:
                            dismiss();
                            addToSelfWithType(0);
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_self_long, R.string.statis_label_self_long, menuItems.get(i).menuText);
                            break;
                        case BTN_MENU_EDIT_SELF_GROUP:
                            dismiss();
                            addToSelfWithType(1);
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_self_long, R.string.statis_label_self_long, menuItems.get(i).menuText);
                            break;
                        case BTN_MENU_QUICK_BUY:
                            // The click is reported before quickBuy, so it is counted even when
                            // the register check or the gold whitelist stops the trade.
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_quotes_long, R.string.statis_label_quotes_long, menuItems.get(i).menuText);
                            quickBuy();
                            dismiss();
                            break;
                        case BTN_MENU_QUICK_SELL:
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_quotes_long, R.string.statis_label_quotes_long, menuItems.get(i).menuText);
                            quickSell();
                            dismiss();
                            break;
                        case BTN_MENU_TRADE:
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_quotes_long, R.string.statis_label_quotes_long, menuItems.get(i).menuText);
                            jumpToTrade();
                            dismiss();
                            break;
                        case BTN_MENU_QUERY_PRICE:
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_quotes_long, R.string.statis_label_quotes_long, menuItems.get(i).menuText);
                            quickInquiry();
                            dismiss();
                            break;
                        case BTN_MENU_ALERT:
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_quotes_long, R.string.statis_label_quotes_long, menuItems.get(i).menuText);
                            openAlert();
                            dismiss();
                            break;
                        case BTN_MENU_CONDITION_TRADE:
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_quotes_long, R.string.statis_label_quotes_long, menuItems.get(i).menuText);
                            showConditionDetail();
                            dismiss();
                            break;
                        case BTN_MENU_CHANGE_TO_ZL:
                            dismiss();
                            switchToMainForce();
                            PbBaiduMonitor.onButtonClick(context, R.string.statis_id_quotes_long, R.string.statis_label_quotes_long, menuItems.get(i).menuText);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        containerLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(
                20, 0, "c_22_4", "c_22_4"));
        PbViewTools.traversalViewTheme(containerLayout);
    }

    /**
     * 设置窗口的透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Without a context nothing changes; otherwise the context is cast to Activity and its
        // whole-window alpha is set, where 1 is opaque and 0.5 half transparent.
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Out-of-range indices, and any index before a successful build, are ignored. Only the visible
     * label changes: onClick still dispatches by the item's menuId and reports the original
     * menuText.
     */
    public void setMenuItemText(int index, String text) {
        if (menuTextViews != null && index >= 0 && index < menuTextViews.size()) {
            PbTextView menuTextView = menuTextViews.get(index);
            menuTextView.setText(text);
        }
    }

    /**
     * Takes effect on the next quick trade or price query, since it is handed to the manager when
     * those open.
     */
    public void setOnQuickTradeDismissListener(DialogInterface.OnDismissListener dismissListener) {
        quickTradeDismissListener = dismissListener;
    }

    public void setOnSelfChangeListener(PbOnSelfChangeListener l) {
        this.selfChangeListener = l;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A second call while visible returns early, so the window is not dimmed again and show is
        // not repeated.
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        // Dimming happens after the show call; dismiss undoes it.
        setBackgroundAlpha(0.5f);
    }

    /**
     * plateId is reset to the default group after the rebuild; initMenus does not read plateId, so
     * only later click actions see the new value.
     */
    public void updateContract(PbCodeInfo codeInfo) {
        initMenus(codeInfo);
        this.plateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF;
    }

    /**
     * Same as above, but keeps the caller's group for add, delete, top and changeToZL.
     */
    public void updateContract(PbCodeInfo codeInfo, int plateId) {
        initMenus(codeInfo);
        this.plateId = plateId;
    }
}
