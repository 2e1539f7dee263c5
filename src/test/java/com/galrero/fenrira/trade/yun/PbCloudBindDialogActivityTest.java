/*
 * Three Robolectric tests drive the cloud-bind page (page id 802340) through PbAppStart and read
 * the outcome from the PbBindAccountManager and PbGlobalData singletons, which the app writes to
 * as it runs. The first two tests log in a trade account, confirm the settlement statement if the
 * login shows it, and sign in to the cloud. They then call startBindingAccount and poll until the
 * bind user is known, so they can hand it to the page as the current_user_info extra. The third
 * test opens the page with only an error message and checks how its reconnect progress dialog
 * closes. Each test polls with bounded settle loops rather than waiting a fixed time.
 */
package com.galrero.fenrira.trade.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.galrero.fenrira.PbAppStart;
import com.galrero.fenrira.register.PbRegisterManager;
import com.galrero.fenrira.trade.PbTradeJSDActivity;
import com.galrero.fenrira.trade.login.PbTradeLoginFragmentTest;
import com.galrero.pbkit.cloud.ConditionStandInServer;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.melvador.PbBindAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * One-key cloud bind (E2, 802340): a futures account logged in while a cloud user is signed in is
 * bound to that user on the cloud condition stand-in when the user confirms the bind page's prompt;
 * the account's next login then signs that cloud user in by the trade server's token (one key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "sandbox.cloudbind")
public class PbCloudBindDialogActivityTest {

    @Test
    public void bindsTheTradeAccountToTheSignedInCloudUser() throws Exception {
        PbAppStart start = new PbAppStart();
        assertNull(PbAppStart.tradeLogin(start.toMainScreen(), "8", "80000001", "888888"));
        Activity shown = start.run(null, null, 2000);
        // run returns the activity shown after up to 2000 ms of settling; when that is the
        // settlement statement, btn_jyjsd confirms it before the cloud steps start.
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        PbAppStart.cloudSignIn();
        PbBindAccountManager bind = PbBindAccountManager.getInstance();
        bind.startBindingAccount();
        // Up to 100 rounds of settle(200) end early once a bind user exists and its bindStatus
        // reads -20; the null check comes first because the user is unset until the manager's
        // answer arrives.
        for (int i = 0; i < 100 && (bind.getCurrentBindUser() == null || bind.getCurrentBindUser().bindStatus != -20); i++) {
            PbAppStart.settle(200);
        }
        // No bind id yet, so the id that appears later can only come from the page's bind.
        assertTrue(TextUtils.isEmpty(bind.getCurrentBindId()));

        // The page shows its prompt dialog as it opens, so the latest dialog is that prompt.
        Activity page = start.openPage(802340, new Intent().putExtra("current_user_info", bind.getCurrentBindUser()));
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Passing texts(prompt) as the message prints every text of the dialog when the check
        // fails.
        assertTrue(PbAppStart.texts(prompt), PbAppStart.texts(prompt).contains("是否绑定当前的交易账号"));
        PbAppStart.find(prompt, "btn_pos").performClick();
        // Waits for the bind id for at most 100 rounds of 200 ms; the page is expected to finish
        // once the bind is done.
        for (int i = 0; i < 100 && TextUtils.isEmpty(bind.getCurrentBindId()); i++) {
            PbAppStart.settle(200);
        }
        assertTrue(page.isFinishing());
        assertTrue(bind.isCurrentUserBind());

        // both signed out, the next futures login on the login page signs the bound cloud user in by its token
        PbRegisterManager.getInstance().logoutRegister(false);
        // The account list page (802011) lists the logged-in accounts; the first row's logout asks
        // for confirmation, which btn_pos gives.
        ListView accounts = (ListView) PbAppStart.find(start.openPage(802011, new Intent()).getWindow().getDecorView(), "lv_trade_account_switch");
        PbAppStart.find(accounts.getChildAt(0), "btn_already_acc_logout").performClick();
        PbAppStart.settle(200);
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        PbAppStart.settle(500);
        // The token is empty before the new login, so any token found afterwards was set by that
        // login.
        assertTrue(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()));
        Activity main = start.openPage(902000, new Intent());
        // The permission is granted before the login fragment is driven, so the login runs without
        // a permission request.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PbTradeLoginFragmentTest.chooseType(start, main, "期货交易");
        PbTradeLoginFragmentTest.logIn(main, "80000001", "888888");
        for (int i = 0; i < 50 && TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()); i++) {
            PbAppStart.settle(200);
        }
        assertFalse(TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken()));
        // The login name shows which cloud user the token signed in.
        assertEquals("13800000001", PbGlobalData.getInstance().getLoginName());
    }

    /** 替换绑定: the binding of the futures account is deleted and the current option account bound instead. */
    @Test
    @Config(instrumentedPackages = "sandbox.cloudrebind")
    public void replacingTheBindingOfAnotherAccountBindsTheCurrentOne() throws Exception {
        PbAppStart start = new PbAppStart();
        Activity main = start.toMainScreen();
        assertNull(PbAppStart.tradeLogin(main, "8", "80000001", "888888"));
        Activity shown = start.run(null, null, 2000);
        if (shown instanceof PbTradeJSDActivity) {
            PbAppStart.find(shown.getWindow().getDecorView(), "btn_jyjsd").performClick();
            PbAppStart.settle(500);
        }
        PbAppStart.cloudSignInAndBind();
        PbBindAccountManager bind = PbBindAccountManager.getInstance();
        // The futures account's binding id, kept so the replace request can name it and the final
        // check can look for it.
        String futuresBinding = bind.getCurrentBindId();
        assertFalse(futuresBinding, TextUtils.isEmpty(futuresBinding));
        // Login type 6 makes the option account the current one; the bind flow below then runs for
        // it.
        assertNull(PbAppStart.tradeLogin(main, "6", "60000001", "666666"));
        bind.startBindingAccount();
        for (int i = 0; i < 100 && (bind.getCurrentBindUser() == null || bind.getCurrentBindUser().bindStatus != -20); i++) {
            PbAppStart.settle(200);
        }
        assertTrue(TextUtils.isEmpty(bind.getCurrentBindId()));

        // isReplace and bindID tell the page to delete the named binding as part of binding the
        // current account.
        start.openPage(802340, new Intent().putExtra("current_user_info", bind.getCurrentBindUser())
                .putExtra("isReplace", true).putExtra("bindID", futuresBinding));
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_pos").performClick();
        for (int i = 0; i < 100 && TextUtils.isEmpty(bind.getCurrentBindId()); i++) {
            PbAppStart.settle(200);
        }
        assertTrue(bind.isCurrentUserBind());
        PbGlobalData data = PbGlobalData.getInstance();
        // The server class is asked directly for the signed-in user's bindings; the id is matched
        // with its quotes so that it cannot match part of a longer id.
        String bindings = ConditionStandInServer.handle("GET", "android/0/binding/list", null, data.getCloudCertifyUserId(), data.getCloudCertifyToken()).toJSONString();
        assertFalse(bindings, bindings.contains("\"" + futuresBinding + "\""));
    }

    /**
     * 重新连接 on the page's certification error: the page closes at once, and the progress that it
     * shows while the cloud certification runs is closed when the answer comes.
     */
    @Test
    @Config(instrumentedPackages = "sandbox.cloudreconnect")
    public void reconnectProgressClosesWhenTheAnswerComes() throws Exception {
        PbAppStart start = new PbAppStart();
        start.toMainScreen();
        // Only auth_errMsg is passed, so the page opens on its certification-error prompt.
        Activity page = start.openPage(802340, new Intent().putExtra("auth_errMsg", "认证失败"));
        assertTrue(String.valueOf(page), page instanceof PbCloudBindDialogActivity);
        // btn_neg is the prompt's reconnect button; tapping it replaces the prompt with a progress
        // dialog, which becomes the latest dialog.
        PbAppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_neg").performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(page.isFinishing());
        // The progress is still showing while the page is already finishing, and it must close
        // within 10000 ms of settling.
        assertTrue(PbAppStart.settleUntil(() -> !progress.isShowing(), 10000));
    }
}
