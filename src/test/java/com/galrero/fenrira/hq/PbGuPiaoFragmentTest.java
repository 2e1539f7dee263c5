package com.galrero.fenrira.hq;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.galrero.fenrira.PbAppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PbGuPiaoFragmentTest {

    /** B2: the stocks page's 个股 tab lists the A-shares with their prices. */
    @Test
    public void theStocksTabListsTheSharesWithPrices() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801100, new Intent());
        TabLayout tabs = (TabLayout) PbAppStart.find(main.getWindow().getDecorView(), "pb_tabs_layout");
        tabs.getTabAt(1).select();
        PbAppStart.settle(2000);
        String rows = PbAppStart.texts(PbAppStart.find(main.getWindow().getDecorView(), "listView_right"));
        assertTrue(rows, rows.matches("(.*\\|)?浦发银行\\|600000\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
        assertTrue(rows, rows.contains("|平安银行|000001|"));
    }

    /** B2: the overview's sector cards show a sector, its change and its leading stock; a ranking's "more" opens the whole ranking (801107) with its stocks. */
    @Test
    public void theOverviewShowsSectorsAndOpensTheWholeRanking() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801100, new Intent());
        View decor = main.getWindow().getDecorView();
        PbAppStart.settleUntil(() -> PbAppStart.texts(PbAppStart.find(decor, "incl_lzhybk1")).contains("板块|"), 20000);
        String card = PbAppStart.texts(PbAppStart.find(decor, "incl_lzhybk1"));
        assertTrue(card, card.matches("^(银行|酿酒)板块\\|[-+]?\\d+\\.\\d\\d%\\|(浦发银行|平安银行|贵州茅台|五粮液)\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|$"));
        PbAppStart.find(decor, "group_more").performClick();
        Activity ranking = app.run(null, null, 3000);
        PbAppStart.settleUntil(() -> PbAppStart.texts(ranking.getWindow().getDecorView()).contains("|浦发银行|600000|"), 20000);
        String shown = PbAppStart.texts(ranking.getWindow().getDecorView());
        assertTrue(shown, shown.matches("^\\|涨幅榜\\|.*\\|浦发银行\\|600000\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
    }
}
