/*
 * Exercises the quick-search page (801003) in three ways: typing codes and pinyin initials into
 * its header box, keeping a long-named contract in the search history, and opening a result after
 * the 长辈版 theme is switched off again. search() sets the typed text, waits a second, and renders
 * every adapter row to text with PbAppStart.texts, one line per row. Each test builds its own
 * PbAppStart and reaches the main screen before opening the page.
 */
package com.galrero.fenrira.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PbStockSearchActivityTest {

    /** The rows the search list shows for what the user types, name and code a row. */
    static String search(Activity page, String typed) {
        ((EditText) PbAppStart.find(page.getWindow().getDecorView(), "edit_public_head_middle")).setText(typed);
        // Waits a second so the list reflects the typed text before it is read.
        PbAppStart.settle(1000);
        ListView list = (ListView) PbAppStart.find(page.getWindow().getDecorView(), "fast_search_lv");
        StringBuilder rows = new StringBuilder();
        // getView with a null convertView builds a fresh row for each position, so every row the
        // adapter holds is read, including ones not laid out on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(PbAppStart.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return rows.toString();
    }

    /** C5: search by code and by pinyin initials finds the stand-in's contract, by each reading of a character that has several. */
    @Test
    public void searchByCodeAndByPinyinFindsTheContract() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        Activity page = app.openPage(801003, new Intent());
        assertEquals(PbStockSearchActivity.class, page.getClass());
        // startsWith requires the matching contract to be the first row, and the trailing newline
        // requires its row to end right after the code.
        assertTrue(search(page, "600000").startsWith("浦发银行（个股）|600000|\n"));
        assertTrue(search(page, "GZMT").startsWith("贵州茅台（个股）|600519|\n"));
        assertTrue(search(page, "PAYH").startsWith("平安银行（个股）|000001|\n"));     // 行: háng, and xíng
        // The other reading of 行 must bring up the same contract as the first row.
        assertTrue(search(page, "PAYX").startsWith("平安银行（个股）|000001|\n"));
    }

    /** C5: an opened contract of a long name goes into the search history, which the search page lists. */
    @Test
    public void aContractOfALongNameIsKeptInTheHistory() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        PbStockSearchDataItem fund = new PbStockSearchDataItem();
        fund.market = 1000;
        fund.code = "513050";
        fund.extcode = "513050";
        fund.name = "易方达中证海外中国互联网50交易型开放式指数证券投资基金联接基金";
        // The fund is added to the history loaded from file before the page opens, so the page
        // must list it as soon as it starts.
        PbSearchHistoryTool.addToHistory(PbSearchHistoryTool.initHistorySearchResultFromFile(), fund);
        Activity page = app.openPage(801003, new Intent());
        PbAppStart.settle(1000);
        // texts covers the whole history list, so contains finds the name in any row; the assert
        // message prints the list when it fails.
        String history = PbAppStart.texts(PbAppStart.find(page.getWindow().getDecorView(), "lv_fast_search_history"));
        assertTrue(history, history.contains(fund.name));
    }

    /** C5: the 长辈版 row of the results tapped and 长辈版 left again, a tapped result opens its own contract. */
    @Test
    public void aResultTappedAfterLeavingTheElderStyleOpensItsContract() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        // Elder style is switched on before the page opens, so the results carry the 长辈版 row at
        // position 0.
        PbThemeManager.getInstance().openElderStyle();
        Activity page = app.openPage(801003, new Intent());
        search(page, "600000");
        ListView list = (ListView) PbAppStart.find(page.getWindow().getDecorView(), "fast_search_lv");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);    // the 长辈版 row opens its page
        // Taking the started intent clears it from the shadow, so the later run picks up the
        // contract page rather than the 长辈版 page.
        Shadows.shadowOf(page).getNextStartedActivity();
        PbThemeManager.getInstance().closeElderStyle();                          // where the user leaves it
        assertTrue(search(page, "PAYH").contains("平安银行（个股）|000001|\n"));
        // The adapter of a ListView with headers counts header views first, so the first result
        // sits at the header count.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        Activity detail = app.run(null, null, 3000);
        // The detail page's intent must carry the tapped row's code, not 600000 from the earlier
        // search.
        assertEquals("000001", detail.getIntent().getStringExtra("code"));
    }
}
