/*
 * Binds a trading account to the cloud user through account management. The test first logs in to
 * trading and signs in to the cloud, then opens the page and taps 绑定账号. It picks 绑定 in the dialog,
 * confirms the cloud's prompt, and waits for the account list to show a 解绑 row. Bringing the page
 * to front and clicking by label come from PbMarketDetailActivityTest.
 */
package com.galrero.fenrira.settings;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.stockdetail.PbMarketDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Account management (805011): 绑定账号 → 绑定 binds the logged-in option account to the signed-in cloud user and lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.accountbind")
public class PbAccountManagementActivityTest {

    @Test
    public void bindsTheLoggedInOptionAccountAndListsIt() throws Exception {
        PbAppStart start = new PbAppStart();
        // A null from tradeLogin counts as a successful login.
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "6", "60000001", "666666"));
        PbAppStart.cloudSignIn();
        Activity page = start.openPage(805011, new Intent());
        PbMarketDetailActivityTest.front(start, page);     // the bind's dialogs show on the activity in front
        PbAppStart.find(page.getWindow().getDecorView(), "account_bind_account").performClick();
        // Waits until the latest dialog, the one the tap raised, shows 绑定.
        PbAppStart.settleUntil(() -> ShadowDialog.getLatestDialog() != null && PbAppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("绑定"), 5000);
        PbMarketDetailActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定");
        // The next dialog is told apart by its text starting with 是否绑定当前交易账号.
        PbAppStart.settleUntil(() -> PbAppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("是否绑定当前交易账号"), 5000);
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();      // the cloud's prompt, confirmed
        View list = PbAppStart.find(page.getWindow().getDecorView(), "account_list");
        PbAppStart.settleUntil(() -> PbAppStart.texts(list).contains("解绑"), 10000);
        // The list must hold exactly one row: the account masked as a 6, digits, asterisks and
        // digits, then its 解绑 button.
        assertTrue(PbAppStart.texts(list), PbAppStart.texts(list).matches("6\\d*\\*+\\d*\\|解绑\\|"));
    }
}
