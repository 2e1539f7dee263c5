package com.galrero.fenrira.hq;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.galrero.fenrira.PbAppStart;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbOutsideDelayConfigBean;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbWaiPanFragmentTest {

    /** The rows of the market list that page shows, name, code, then the quote columns. */
    static String rows(PbAppStart app, int pageId) {
        return PbAppStart.texts(PbAppStart.find(app.openPage(pageId, new Intent()).getWindow().getDecorView(), "listView_right"));
    }

    /** B6: the foreign futures pages, real time and delayed, list their contracts with prices. */
    @Test
    public void theForeignPagesListTheirContractsWithPrices() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        String realTime = rows(app, 801700);
        assertTrue(realTime, realTime.matches("(.*\\|)?COMEX黄金2602\\|GC2602\\|\\d+\\.\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
        assertTrue(realTime, ("|" + realTime).contains("|标普500迷你2603|ES2603|"));
        String delayed = rows(app, 801705);
        assertTrue(delayed, delayed.matches("(.*\\|)?LME铜3个月\\|CA3M\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
    }

    /** B6: on the quote-account login, a saved password that the user clears is not sent; the page asks for one. */
    @Test
    public void theQuoteLoginAsksForAPasswordOnceTheSavedOneIsCleared() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        PbGlobalData.getInstance().setIsSaveLoginHQInfo(true);
        PbGlobalData.getInstance().setJGAccount("88000001");
        PbGlobalData.getInstance().setJGPwd("111111");
        View root = app.openPage(801704, new Intent()).getWindow().getDecorView();
        PbAppStart.find(root, "iv_mima_clear").performClick();
        PbAppStart.find(root, "btn_trade_login").performClick();
        PbAppStart.settle(500);
        String dialog = PbAppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("密码不能为空!"));
    }

    /** B6: a market of one titled group whose last menu has no title lists that group's contracts, real time and delayed. */
    @Test
    public void aMarketEndingInAnUntitledMenuListsItsOneGroup() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        ArrayList<PbCUserMarketMenu> menus = PbOutsideConfigBean.getInstance().getSettingList().get(0).getMarketMenuList();
        ArrayList<PbCUserMarketMenu> delayedMenus = PbOutsideDelayConfigBean.getInstance().getSettingList().get(0).getMarketMenuList();
        ArrayList<PbCUserMarketMenu> given = new ArrayList<>(menus);
        ArrayList<PbCUserMarketMenu> delayedGiven = new ArrayList<>(delayedMenus);
        menus.subList(1, menus.size()).clear();
        menus.add(new PbCUserMarketMenu(null, null, null, new ArrayList<>()));
        delayedMenus.subList(1, delayedMenus.size()).clear();
        delayedMenus.add(new PbCUserMarketMenu(null, null, null, new ArrayList<>()));
        try {
            String realTime = rows(app, 801700);
            assertTrue(realTime, ("|" + realTime).contains("|标普500迷你2603|ES2603|"));
            String delayed = rows(app, 801705);
            assertTrue(delayed, delayed.contains("|CA3M|"));
        } finally {
            menus.clear();
            menus.addAll(given);
            delayedMenus.clear();
            delayedMenus.addAll(delayedGiven);
        }
    }
}
