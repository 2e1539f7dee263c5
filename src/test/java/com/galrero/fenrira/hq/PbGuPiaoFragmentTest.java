package com.galrero.fenrira.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.hqunit.jni.HQStandInMarket;
import com.galrero.uimanager.data.PbTopRankData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    /** B2: the overview's sector cards show a sector, its change and its leading stock; a ranking's "more" opens the whole ranking (801107) with its stocks in its order. */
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
        PbAppStart.settle(2000);    // the ranking's order, which comes after its rows
        String shown = PbAppStart.texts(ranking.getWindow().getDecorView());
        assertTrue(shown, shown.matches("^\\|涨幅榜\\|.*\\|浦发银行\\|600000\\|\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
        // the rows as shown follow the ranking: each stock's change is at most the one above it
        java.util.regex.Matcher row = java.util.regex.Pattern.compile("\\|\\d{6}\\|\\d+\\.\\d\\d\\|([-+]?\\d+\\.\\d\\d)%").matcher(shown);
        double above = Double.MAX_VALUE;
        int rowCount = 0;
        for (; row.find(); rowCount++) {
            double change = Double.parseDouble(row.group(1));
            assertTrue(shown, change <= above);
            above = change;
        }
        assertTrue(shown, rowCount > 2);
    }

    /** B2: a slow pull down the overview, a few pixels a move, still brings its header down and refreshes it on release. */
    @Test
    public void aSlowPullRefreshesTheOverview() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801100, new Intent());
        PbAppStart.settle(1000);
        View refresh = PbAppStart.find(main.getWindow().getDecorView(), "refresh_view");
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 306; y <= 600; y += 6) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertEquals("更新中...", ((TextView) PbAppStart.find(refresh, "state_tv")).getText().toString());
    }

    /** B2: a sector card opens the sector (801107, scene 5) with its members from its block file; a column tap ranks just those members, up then down. */
    @Test
    public void aSectorCardListsItsMembersAndSortsThem() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity main = app.openPage(801100, new Intent());
        View decor = main.getWindow().getDecorView();
        PbAppStart.settleUntil(() -> PbAppStart.texts(PbAppStart.find(decor, "incl_lzhybk1")).contains("板块|"), 20000);
        String members = PbAppStart.texts(PbAppStart.find(decor, "incl_lzhybk1")).startsWith("银行") ? "[000001, 600000]" : "[000858, 600519]";
        PbAppStart.find(decor, "incl_lzhybk1").performClick();
        View page = app.run(null, null, 3000).getWindow().getDecorView();
        java.util.function.Function<Integer, Boolean> shownInOrder = (sign) -> {
            java.util.regex.Matcher row = java.util.regex.Pattern.compile("\\|(\\d{6})\\|\\d+\\.\\d\\d\\|([-+]?\\d+\\.\\d\\d)%").matcher(PbAppStart.texts(page));
            java.util.TreeSet<String> codes = new java.util.TreeSet<>();
            double last = -sign * Double.MAX_VALUE;
            boolean ordered = true;
            while (row.find()) {
                codes.add(row.group(1));
                ordered &= sign * Double.parseDouble(row.group(2)) >= sign * last;
                last = Double.parseDouble(row.group(2));
            }
            return codes.toString().equals(members) && ordered && PbAppStart.texts(page).split("\\|\\d{6}\\|", -1).length == 3;
        };
        assertTrue(PbAppStart.texts(page), PbAppStart.settleUntil(() -> shownInOrder.apply(0), 20000));
        View change = null;
        for (int i = 2; change == null; i++) {
            View item = PbAppStart.find(page, "item" + i);
            change = PbAppStart.texts(item).equals("涨幅|") ? item : null;
        }
        change.performClick();      // ascending
        assertTrue(PbAppStart.texts(page), PbAppStart.settleUntil(() -> shownInOrder.apply(1), 20000));
        change.performClick();      // descending
        assertTrue(PbAppStart.texts(page), PbAppStart.settleUntil(() -> shownInOrder.apply(-1), 20000));
    }

    /** B2: with both rankings of the overview open, a stock of the first opens its detail, and a swipe up there shows the next stock of that ranking. */
    @Test
    @Config(instrumentedPackages = "sandbox.gailanrank")
    public void aRankedStockPagesThroughItsOwnRanking() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        View decor = app.openPage(801100, new Intent()).getWindow().getDecorView();
        ExpandableListView rankings = (ExpandableListView) PbAppStart.find(decor, "expandableListView");
        for (int g = 0; g < 2; g++) {       // 涨幅榜, then 跌幅榜, whose rows come last
            int group = g;
            int flat = rankings.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            rankings.performItemClick(rankings.getChildAt(flat - rankings.getFirstVisiblePosition()), flat, group);
            assertTrue(PbAppStart.settleUntil(() -> rankings.getExpandableListAdapter().getChildrenCount(group) > 2, 20000));
        }
        String second = ((PbTopRankData) rankings.getExpandableListAdapter().getChild(0, 1)).code;
        int flat = rankings.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        rankings.performItemClick(rankings.getChildAt(flat - rankings.getFirstVisiblePosition()), flat, 0);
        Activity detail = app.run(null, null, 3000);
        long t = SystemClock.uptimeMillis();
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1200, 0));
        for (int i = 1; i <= 5; i++) {
            detail.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, 1200 - i * 120, 0));
        }
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 500, 600, 0));
        PbAppStart.settle(2000);
        String shown = PbAppStart.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.matches("^[^|]+\\(" + second + "\\)\\|.*"));
    }

    /** B2: an industry whose members are no stocks has no leading stock; its row still shows the industry's own change. */
    @Test
    @Config(instrumentedPackages = "sandbox.bknolead")
    public void anIndustryWithoutALeadingStockShowsItsChange() {
        HQStandInMarket.get().find(20000, "BK0102").members = java.util.Collections.singletonList("1000,510050");
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        View decor = app.openPage(801111, new Intent()).getWindow().getDecorView();
        PbAppStart.settleUntil(() -> PbAppStart.texts(PbAppStart.find(decor, "listView_right")).contains("|BK0102|"), 20000);
        String rows = PbAppStart.texts(PbAppStart.find(decor, "listView_right"));
        assertTrue(rows, rows.matches("(.*\\|)?酿酒板块\\|BK0102\\|[-+]?\\d+\\.\\d\\d%\\|.*"));
    }
}
