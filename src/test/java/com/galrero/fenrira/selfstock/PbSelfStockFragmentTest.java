/*
 * Covers the watchlist in several ways: adding contracts from the quick-search page, removing them
 * from a row's long-press menu or from search, reordering them on the edit page, cancelling a sort
 * while changing group, and recovering a watchlist file that was cut short. Contracts always enter
 * through firstResult(), which types into the search page and returns its first row for the add or
 * remove button. watchlist() reopens page 803000 and returns its list as |-separated text, so
 * every read reflects the latest change. Two tests run in their own sandbox packages, so the
 * groups and files they change stay apart.
 */
package com.galrero.fenrira.selfstock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.customui.PbTabLayout;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PbSelfStockFragmentTest {

    /** The first row of the search list for what the user types. */
    static View firstResult(Activity search, String typed) {
        ((EditText) PbAppStart.find(search.getWindow().getDecorView(), "edit_public_head_middle")).setText(typed);
        // One second for the results to follow the typed text.
        PbAppStart.settle(1000);
        ListView list = (ListView) PbAppStart.find(search.getWindow().getDecorView(), "fast_search_lv");
        // Row 0 is built fresh by the adapter with a null convertView; its add and remove buttons
        // act on that result's contract.
        return list.getAdapter().getView(0, null, list);
    }

    static String watchlist(PbAppStart app) {
        // Reopening the page rebuilds the list from the current watchlist; the two-second settle
        // lets its rows and prices fill in.
        Activity main = app.openPage(803000, new Intent());
        PbAppStart.settle(2000);
        return PbAppStart.texts(PbAppStart.find(main.getWindow().getDecorView(), "lv_pb_mystock_listview"));
    }

    /** C1: a long press on a watchlist row opens the contract menu, whose 删除 removes it from the list. */
    @Test
    public void theWatchlistMenuRemovesTheContract() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        // The add button on the first result for 600000 puts that contract on the watchlist.
        PbAppStart.find(firstResult(app.openPage(801003, new Intent()), "600000"), "img_btn_item_add_minus").performClick();
        Activity main = app.openPage(803000, new Intent());
        PbAppStart.settle(2000);
        ListView list = (ListView) PbAppStart.find(main.getWindow().getDecorView(), "lv_pb_mystock_listview");
        assertTrue(PbAppStart.texts(list).contains("浦发银行"));
        // The long-press listener is called directly, with position 1 used for the child view, the
        // position and the item id alike.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        // The contract menu is a PopupWindow; the shadow application keeps the latest one shown.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A | is put in front so that |删除| only matches the whole label, not a longer text that
        // starts or ends with it.
        assertTrue(PbAppStart.texts(menu), ("|" + PbAppStart.texts(menu)).contains("|删除|"));
        click(menu, "删除");
        PbAppStart.settle(1000);
        assertFalse(PbAppStart.texts(list).contains("浦发银行"));
    }

    /**
     * Walks the view tree depth-first and clicks every TextView whose whole text equals the label,
     * so duplicate labels are all clicked. Views that neither match nor are groups are left alone.
     */
    static void click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                click(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    /** C2: a contract found by search is added to the watchlist, which shows it with its price, is dragged to another place on the edit page, and removed again. */
    @Test
    public void aSearchedContractIsAddedToTheWatchlistAndRemoved() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        // The watchlist starts without the contract, so finding it later can only come from the
        // add.
        assertFalse(watchlist(app).contains("浦发银行"));
        Activity search = app.openPage(801003, new Intent());
        PbAppStart.find(firstResult(search, "600000"), "img_btn_item_add_minus").performClick();
        String shown = watchlist(app);
        // The list text must start with a two-decimal price and a signed two-decimal percentage,
        // and end with this contract's name and code.
        assertTrue(shown, shown.matches("^\\d+\\.\\d\\d\\|[-+]?\\d+\\.\\d\\d%\\|.*\\|浦发银行\\|600000\\|$"));
        // a second contract comes in on top; on the edit page the user drags 浦发银行 back above it by its handle
        PbAppStart.find(firstResult(app.openPage(801003, new Intent()), "000001"), "img_btn_item_add_minus").performClick();
        // Waits below until both rows are laid out, since the drag needs their positions.
        Activity edit = app.openPage(803001, new Intent());
        ListView rows = (ListView) PbAppStart.find(edit.getWindow().getDecorView(), "pb_self_edit_dslvlist");
        PbAppStart.settleUntil(() -> rows.getChildCount() == 2, 5000);
        // Drags the row at position 1 by its handle to position 0.
        PbAppStart.dragByHandle(rows, 1, 0);
        shown = watchlist(app);
        // 浦发银行 must now come before the other contract, whose code 000001 ends the text.
        assertTrue(shown, shown.matches("^(.*\\|)?浦发银行\\|600000\\|.*\\|000001\\|$"));
        search = app.openPage(801003, new Intent());
        // Both contracts leave again through the _del buttons of their search rows.
        PbAppStart.find(firstResult(search, "600000"), "img_btn_item_add_minus_del").performClick();
        PbAppStart.find(firstResult(app.openPage(801003, new Intent()), "000001"), "img_btn_item_add_minus_del").performClick();
        assertFalse(watchlist(app).contains("浦发银行"));
    }

    /** C1: a column sorted on one group, then another group of as many contracts chosen: 取消排序 shows that group's contracts. */
    @Test
    @Config(instrumentedPackages = "sandbox.selfstock.groups")   // a sandbox of its own: the group it adds stays there
    public void cancellingASortShowsTheGroupNowChosen() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        PbAppStart.find(firstResult(app.openPage(801003, new Intent()), "600000"), "img_btn_item_add_minus").performClick();
        PbAppStart.find(firstResult(app.openPage(801003, new Intent()), "PAYH"), "img_btn_item_add_minus").performClick();
        // 000001 moves to a group of its own, as the group edit page moves it
        PbNewSelfDataManager self = PbNewSelfDataManager.getInstance();
        // addSelfGroup returns the new group's id, which is used below as the target when moving
        // the contract.
        int plate = self.addSelfGroup("银行");
        // Only the contract with ContractID 000001 is moved; 600000 stays in the default group.
        for (PbCodeInfo code : self.getSelfGroupContractList(PbSelfGroup.PLATE_ID_DEFAULT_SELF)) {
            if ("000001".equals(code.ContractID)) {
                self.removeContractInGroup(code, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
                self.addContractToGroup(code, plate);
            }
        }
        Activity main = app.openPage(803000, new Intent());
        PbAppStart.settle(2000);
        View page = main.getWindow().getDecorView();
        ListView list = (ListView) PbAppStart.find(page, "lv_pb_mystock_listview");
        assertTrue(PbAppStart.texts(list), PbAppStart.texts(list).contains("浦发银行"));
        // Tapping a column head in the head row sorts the list, which is what later turns the left
        // header button into 取消排序.
        PbAppStart.find(PbAppStart.find(page, "hv_head"), "item2").performClick();
        ((PbTabLayout) PbAppStart.find(page, "pb_self_groups_tab_layout")).getTabAt(1).select();
        // After tab 1, the group added above, is selected, each group holds one contract.
        PbAppStart.settle(1000);
        TextView edit = (TextView) PbAppStart.find(page, "tv_public_head_left");
        // The sort must still be active after the group switch, which the left header's text
        // shows.
        assertTrue(edit.getText().toString(), "取消排序".equals(edit.getText().toString()));
        edit.performClick();
        PbAppStart.settle(1000);
        // After cancelling, the list must show the chosen group's 平安银行 and no longer the default
        // group's 浦发银行.
        assertTrue(PbAppStart.texts(list), PbAppStart.texts(list).contains("平安银行"));
        assertFalse(PbAppStart.texts(list), PbAppStart.texts(list).contains("浦发银行"));
    }

    /** A watchlist file cut short (a save broken off) is read back from its backup at the next load: the contract stays listed. */
    @Test
    @Config(instrumentedPackages = "sandbox.selfstock.backup")   // a sandbox of its own: its watchlist stays there
    public void aWatchlistFileCutShortIsReadBackFromItsBackup() {
        PbAppStart app = new PbAppStart();
        app.toMainScreen();
        PbAppStart.find(firstResult(app.openPage(801003, new Intent()), "600000"), "img_btn_item_add_minus").performClick();
        PbNewSelfDataManager.getInstance().init();      // a load, as at a start: it backs the file up
        PbFileService files = new PbFileService(RuntimeEnvironment.getApplication());
        // The file is read whole, at its current size.
        byte[] saved = new byte[files.getFileSize(PbNewSelfDataManager.NEW_MYSTOCK_PATH)];
        files.readFile(PbNewSelfDataManager.NEW_MYSTOCK_PATH, saved);
        // Writing back only the first half leaves the file cut short, as a broken-off save would.
        files.saveToFile(PbNewSelfDataManager.NEW_MYSTOCK_PATH, saved, saved.length / 2);
        // This second load finds the file damaged. The check below passes only if it falls back to
        // the backup made by the first init.
        PbNewSelfDataManager.getInstance().init();
        assertTrue(watchlist(app), watchlist(app).contains("浦发银行"));
    }
}
